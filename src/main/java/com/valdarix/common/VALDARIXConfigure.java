/*
 * Exposes the SDK to the game as one set of static calls, most of which log and then pass straight
 * through to a manager, pay helper or statistics helper. The usual order is initSDK with the
 * application and app key, then initMainAct on the main activity, which shows the privacy dialog,
 * may request permissions, may start certification and initialises payment. Three static fields
 * are shared across calls: the privacy listener set by setPrivacyDialogListener, the permission
 * helper created once the user agrees, and the login configuration built by loginInit. loginInit
 * should run before login or switchLogin, and the activity's permission results must be forwarded
 * through requestPermissionsResult.
 */
package com.valdarix.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.valdarix.common.pay.ExitDelegate;
import com.valdarix.common.utils.AFInfoUtils;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.Constant;
import com.weltaria.common.PermissionResultDelegate;
import com.weltaria.common.PrivacyDialogResultDelegate;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.eligibleage.EligibleAgeHelper;
import com.weltaria.common.login.DBTLoginManager;
import com.weltaria.common.login.LoginConfigBean;
import com.weltaria.common.login.LoginDelegate;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.managers.CertificationManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.GDPRDelegate;
import com.weltaria.common.managers.GDPRManager;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.permission.PermissionHelper;
import com.weltaria.common.permission.PermissionInterface;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.sensitiveword.SensitiveWordUtil;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.RegisterActivityHandler;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.common.utils.UserFeedbackUtils;
import com.weltaria.pay.PayManagerCom;
import com.tallara.banhao.BanhaoAPI;
import com.tallara.feedback.FeedbackAPI;

import java.lang.reflect.Method;
import java.util.Set;

@Keep
public class VALDARIXConfigure {

    private static final String TAG = VALDARIXConfigure.class.getSimpleName();
    /**
     * Set only by setPrivacyDialogListener and read when the privacy dialog completes; while it is
     * null the game is not told whether the user agreed or refused.
     */
    private static PrivacyDialogResultDelegate resultDelegate;
    /**
     * Created only in the branch where the user agrees to the privacy policy; until then
     * requestPermissionsResult drops every result it receives.
     */
    private static PermissionHelper mPermissionHelper = null;

    /**
     * Built by loginInit; login and switchLogin pass this field unchanged, so calling either
     * before loginInit passes null.
     */
    private static LoginConfigBean loginConfigBean = null;

    /**
     * 调用此接口，先初始化SDK
     */

    public static void initSDK(Application application, String appKey) {
        // The app type is set before any argument check, so it stays set even when the call then
        // returns early; each failed check only logs and returns, leaving the init result unset.
        UserAppHelper.setAppType(AppType.SDK);
        if (application == null) {
            Log.e(TAG, "Application is empty");
            return;
        }

        if (!(application instanceof Application)) {
            Log.e(TAG, "app is not Application");
            return;
        }

        if (TextUtils.isEmpty(appKey)) {
            Log.e(TAG, "AppKey is empty");
            return;
        }

        // The id derived from the app key is stored before UserApp is initialised.
        UnionIdUtils.setDbtId(application, appKey);

        SharedPreferencesUtil.getInstance().setString(application, "GameID", "9999");

        UserApp.getInstance().initUserApp(application);

        // Reached only when the application is non-null and the app key is non-empty, and only
        // after initUserApp returns.
        UserApp.getInstance().setInitSDKResult(true);

        DBTLogger.PublicLogE("DBT_SDK init SDK_Version：2.0.0, Appkey：" + appKey + ", AppPackageName：" + application.getPackageName() + ", AppChannel：" + UserApp.getUmengChannel());
    }

    /**
     * 注册 Activity
     */
    public static void registerActivity(Activity act) {
        RegisterActivityHandler.getInstance().registerActivity(act);
    }

    public static void initMainAct(Activity activity) {
        // The steps below are not made to depend on the privacy or permission result, so payment
        // and game setup start whatever the user chooses, unless refusal with code 0 exits the
        // process first.
        requestPermissions(activity);
        // This is a substring test, so any local channel string containing "cn" starts the
        // certification check.
        if (ChannelUtil.instance().getChannelLocal().contains("cn")) { // 只有中国渠道需要初始化实名认证
            DBTClient.getManager(CertificationManager.class).startCheck(activity);
        }
        //初始化支付
        UserApp.initPayinit(activity);
        UserApp.initMainGameAct(activity);
        DBTLogger.PublicLogD("initMainAct");
        BaseActivityHelper.initGameStatic(activity);
    }

    private static void requestPermissions(final Activity activity) {
        // The game passes no delegate here, so the outcome is only logged.
        requestPermissions(activity, new PermissionResultDelegate() {
            @Override
            public void requestPermissionsSuccess() {
                DBTLogger.PublicLogD("test requestPermissionsSuccess");
            }

            @Override
            public void requestPermissionsFail() {
                DBTLogger.PublicLogD("test requestPermissionsFail");
            }
        });
    }

    /**
     * 给游戏侧提供的设置用户是否同意隐私协议的接口。
     */
    public static void setPrivacyDialogListener(PrivacyDialogResultDelegate delegate) {
        resultDelegate = delegate;
    }

    /**
     * 请求隐私协议和android M以后的申请权限。
     */
    public static void requestPermissions(final Activity act, final PermissionResultDelegate delegate) {
        // The dialog result code selects the path: 0 means refusal and ends the process, -1 means
        // refusal but the game continues without a permission prompt, and any other value means
        // agreement and leads to the permission request.
        DBTClient.getManager(PrivacyManager.class).showPrivacy(act, new PrivacyDelegate() {
            @Override
            public void onComplete(int resultCode, String msg) {

                DBTLogger.LogD(TAG, "隐私政策协议弹框完成,code:" + resultCode + ",msg:" + msg);

                if (resultCode == 0) {
                    if (resultDelegate != null) {
                        resultDelegate.userRefuse();
                    }
                    // The delegate is used without a null check, so callers must always pass one;
                    // it is told of the failure before the process exits.
                    delegate.requestPermissionsFail();
                    DBTLogger.LogD(TAG, "隐私政策协议弹框，用户选择不同意，退出游戏");
                    System.exit(0);
                } else if (resultCode == -1) {
                    UserApp.LogD(TAG, "隐私政策协议弹框，用户选择不同意，直接进入游戏，不进行授权提示。");
                    delegate.requestPermissionsFail();
                    // initAfterPrivacy is called in each branch that does not exit: after code -1,
                    // after permissions are granted and after they are refused.
                    UserApp.getInstance().initAfterPrivacy(act);
                } else {
                    if (resultDelegate != null) {
                        resultDelegate.userAssent();
                    }
                    DBTLogger.LogD(TAG, "隐私政策协议弹框，用户选择同意，进行授权提示。");
                    // The helper is kept in the static field so that requestPermissionsResult can
                    // send the system's answer back to it, matched by request code 1000.
                    mPermissionHelper = new PermissionHelper(act, new PermissionInterface() {
                        @Override
                        public int getPermissionsRequestCode() {
                            return 1000;
                        }

                        @Override
                        public String[] getPermissions() {
                            return Permissions.getPermissions();
                        }

                        @Override
                        public void requestPermissionsSuccess() {
                            DBTLogger.LogD(TAG, "权限申请成功，获得用户授权");
                            delegate.requestPermissionsSuccess();
                            UserApp.getInstance().initAfterPrivacy(act);
                        }

                        @Override
                        public void requestPermissionsFail() {
                            DBTLogger.LogD(TAG, "协议申请成功，用户没有授权");
                            delegate.requestPermissionsFail();
                            UserApp.getInstance().initAfterPrivacy(act);

                            // Only the refusal path resets the permission frequency-control start
                            // time; granted permissions leave it unchanged.
                            DBTClient.getManager(PrivacyManager.class).resetPermissionFrequencyControlStartTime();

                        }
                    });
                    mPermissionHelper.requestPermissions();
                }
            }
        });
    }


    public static void requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Results received before the user agreed to the privacy policy, or when no dialog was
        // shown through this class, are ignored.
        if (mPermissionHelper != null) {

            mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void loginInit() {
        loginConfigBean = new LoginConfigBean();
        // QQ is configured only when both its id and key are non-empty, and WeChat only when both
        // its id and secret are non-empty; a missing value logs a note and leaves that platform
        // unset. The login manager is initialised in every case, and a later call replaces the
        // whole bean.
        String qqAppId = DBTConstantReader.getValue("qqAppId");
        String qqAppKey = DBTConstantReader.getValue("qqAppKey");
        String wxAppId = DBTConstantReader.getValue("wxAppId");
        String wxAppSecret = DBTConstantReader.getValue("wxAppSecret");
        if (!TextUtils.isEmpty(qqAppId) && !TextUtils.isEmpty(qqAppKey)) {
            loginConfigBean.setQq(new LoginConfigBean.PlatformConfigBean(qqAppId, qqAppKey));
        } else {
            DBTLogger.LogD(TAG, "DBT登录，QQ参数没有配置");
        }
        if (!TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(wxAppSecret)) {
            loginConfigBean.setWx(new LoginConfigBean.PlatformConfigBean(wxAppId, wxAppSecret));
        } else {
            DBTLogger.LogD(TAG, "DBT登录，微信参数没有配置");
        }
        DBTClient.getManager(DBTLoginManager.class).init();
    }

    public static void login(Activity act, LoginDelegate delegate) {
        DBTClient.getManager(DBTLoginManager.class).login(act, loginConfigBean, delegate);
    }

    public static UserInfo getUserInfo(Activity act){
        return  DBTClient.getManager(DBTLoginManager.class).getUserInfo(act);
    }

    public static void switchLogin(Activity act, LoginDelegate dalegate) {
        DBTClient.getManager(DBTLoginManager.class).switchLogin(act, loginConfigBean, dalegate);
    }

    public static void overrideUserInfo(Activity act){
        DBTClient.getManager(DBTLoginManager.class).overrideUserInfo(act,"01");
    }
    /**
     * 游戏退出时调用该方法
     */
    public static void exit(Activity act, ExitDelegate delegate) {
        DBTLogger.PublicLogD("exit");
        // When the pay manager handles exit itself, the game's delegate is not called at all;
        // otherwise the game shows its own exit UI through showExit.
        if (PayManagerTemplate.getInstance().supportExit()) {
            PayManagerTemplate.getInstance().exit(act);
        } else {
            delegate.showExit();
        }
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result reaches both the pay manager and the login manager, whatever the
        // request code; each one decides whether the result is its own.
        PayManagerTemplate.getInstance().onActivityResult(requestCode, resultCode, data);
        DBTClient.getManager(DBTLoginManager.class).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 在启动Activity中初始化计费
     */
    public static void initPayInStartAct(Context context) {
        UserApp.initPayInStartAct(context);
    }

    /**
     * 游戏首个场景加载完成后初始化计费
     */
    public static void initPayInGameFirstSceneLoadEnd(Activity activity) {
        UserApp.initPayInGameFirstSceneLoadEnd(activity);
    }

    /**
     * 将最新的 Activity 传给SDK，用以后面的操作。
     */

    public static void setPayActivity(Activity activity) {
        PayManagerTemplate.getInstance().setContext(activity);
    }

    /**
     * 获取购买商品的订单号
     *
     * @param productID    商品ID
     * @param cpOrderNo    CP提供的订单号
     * @param callBackInfo 回调所需要的参数
     */
    public static void buyProduct(String productID, String cpOrderNo, final PayManagerCom.NewOrderInfoCallback callBackInfo) {
        PayManagerTemplate.newOrderInfoByGameStatic(productID, cpOrderNo, callBackInfo);
    }

    /**
     * 通知商品购买结果。
     */
    public static void notifyProductResult(String orderNo) {
        PayManagerTemplate.buySuccessCallBackFormUserStatic(orderNo);
    }

    /**
     * 获取支付未成功的订单
     */
    public static void getFailedOrders(PayManagerCom.GetFailedOrdersByPlatCallback getFailedOrdersByPlatCallback) {
        PayManagerTemplate.getFailedOrdersByPlatStatic(getFailedOrdersByPlatCallback);
    }

    /**
     * 显示用户反馈界面
     */
    public static void showFeedback(Context ctx) {
        FeedbackAPI.showFeedback(ctx);
    }


    /**
     * 版号信息获取接口
     */
    public static String getGameBanhaoString() {
        return BanhaoAPI.getBanhaoString();
    }

    /**
     * 版号编码获取接口
     */
    public static String getGameBanhaoCode() {
        return BanhaoAPI.getBanhaoCode();
    }


    /**
     * 隐私协议
     *
     */
    public static void jumpToPrivacyPolicyView(Activity act) {
        PrivacyHelper.gotoPrivacyPolicyStatic(act);
    }

    /**
     * 用户协议
     *
     */
    public static void jumpToUserAgreementView(Activity act) {
        PrivacyHelper.gotoTermsServiceStatic(act);

    }

    /**
     * 获取在线参数，出错时返回空字符串。
     */
    public static String getOnlineConfigParams(String key) {
        // The empty-string default is returned only when the config agent throws; a null returned
        // by the agent is passed on to the caller as null.
        String paramValue = "";
        try {
            paramValue = DBTOnlineConfigAgent.getConfigParams(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramValue;
    }

    /**
     * 获取游戏包体渠道号
     */
    public static String getChannel(Context context) {
        DBTLogger.PublicLogD("CP调用了getChannel方法");
        return UserApp.getUmengChannel();
    }


    public static void setLogEnabled(boolean flag) {
        // Writes the shared Constant.DEBUGMODE flag directly, so the new value applies from that
        // moment and is not persisted by this class.
        Constant.DEBUGMODE = flag;
    }



    public static boolean isLocationInEea() {
        // The GDPR manager's answer is logged and then returned unchanged.
        boolean inEea = DBTClient.getManager(GDPRManager.class).locationInEeaOrUnknown();
        DBTLogger.PublicLogD("isLocationInEea:" + inEea);
        return inEea;
    }


    public static void showGDPRDialogInGame(Activity activity, GDPRDelegate delegate) {
        DBTLogger.PublicLogD("showGDPRDialogInGame");
        DBTClient.getManager(GDPRManager.class).showGDPRInApp(activity, delegate);

    }

    public static void showGDPRDialogInLuncher(Activity activity, GDPRDelegate delegate) {
        DBTLogger.PublicLogD("showGDPRDialogInLuncher");
        DBTClient.getManager(GDPRManager.class).showGDPRInLuncher(activity, delegate);
    }


    public static void jumpLeisureSubject() {
        DBTLogger.PublicLogD("jumpLeisureSubject");
        PayManagerTemplate.getInstance().jumpLeisureSubject();
    }

    public static String checkSensitiveWord(String string) {
        DBTLogger.LogD(TAG, "checkSensitiveWord,游戏调用敏感词检测");
        // Found words are joined with commas in the set's iteration order and the trailing comma
        // is cut off; for example, a set of "a" and "b" gives "a,b" or "b,a". A null or empty set
        // gives "".
        Set<String> sensitiveWord = SensitiveWordUtil.getSensitiveWord(string);
        if (sensitiveWord != null && !sensitiveWord.isEmpty()) {
            StringBuffer buffer = new StringBuffer();
            for (String word : sensitiveWord) {
                buffer.append(word);
                buffer.append(",");
            }

            String sensitiveWordsStr = buffer.toString();

            // The buffer always ends with a comma here because the set had at least one element,
            // so dropping the last character is safe from an index error.
            return sensitiveWordsStr.substring(0, sensitiveWordsStr.length() - 1);
        }
        return "";
    }

    public static void goEvaluate(final Activity activity) {
        // The local value defaults to 0 and the online value defaults to 1, and in-app review runs
        // only when both are 1. For example, a local value of 1 with the online parameter missing
        // resolves to 1 and 1, so review runs; if the local key is absent, the comment screen is
        // shown.
        int commentType = DBTConstantReader.getAdsContantValueInt("CommentType", 0);
        int commentTypeOnline = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("CommentType"), 1);

        DBTLogger.LogD(TAG, "commentType:" + commentType + ",commentTypeOnline:" + commentTypeOnline);

        if (commentType == 1 && commentTypeOnline == 1) {

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The review class is found by name at run time, so this class works even
                        // when it is not packaged. Any failure, such as a missing class or method,
                        // is only logged, and showComment is not tried as a fallback.
                        Class<?> calzz = Class.forName("com.weltaria.third.manager.DBTInAppReview");
                        Method method = calzz.getMethod("reviewToGooglePlay");
                        method.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DBTLogger.LogD("游戏调用inAppReviewStatic应用内评价报错：" + e.getMessage());
                    }
                }
            });

        } else {
            UserFeedbackUtils.showComment(activity);
        }
    }

    /**
     * 获取 是否是自然安装（ -1 未取到  0 Organic 1 非Organic）
     */
    public static int getOrganicInstall(){
        int organic  = -1;

        DBTLogger.LogD("游戏调用获取getOrganicInstallStatic");

        // The saved AF_STATUS string is mapped to a number: empty or missing gives -1, "Organic"
        // in any letter case gives 0, and any other non-empty text gives 1. For example, "organic"
        // gives 0 and "Non-organic" gives 1.
        String s = SharedPreferencesUtil.getInstance().getString(UserApp.curApp(), "AF_STATUS", "");
        if (TextUtils.isEmpty(s)){
            organic  = -1;
        }else if ("Organic".equalsIgnoreCase(s)){
            organic  = 0;
        }else {
            organic  = 1;
        }

        return organic;
    }

    /**
     * 取AB测试 ChannelId
     */
    public static int getABChannelId(){
        DBTLogger.LogD("游戏调用getABChannelId");
        return ChannelUtil.instance().getAdChannelId();
    }

    public static void onEvent(String event_id, String label, int value){
        DBTLogger.LogD("游戏调用onEvent:" + event_id);
        StatisticUtils.onEvent(UserApp.curApp(),event_id,label,value);
    }

    public static void onEventOnlyOnce(String event_id, String label, int value){
        DBTLogger.LogD("游戏调用onEventOnlyOnce:" + event_id);
        StatisticUtils.onEventOnlyOnce(event_id,label,value);
    }

    public static void onNewEvent(String eventId) {
        DBTLogger.LogD("游戏调用onNewEvent:" + eventId);
        StatisticUtils.onNewEvent(eventId);
    }

    public static void onNewEvent(String eventId, String jsonProperties) {
        DBTLogger.LogD("游戏调用onNewEvent:" + eventId + " json:" + jsonProperties);
        StatisticUtils.onNewEvent(eventId, jsonProperties);
    }

    public static void onNewEventDurationStart(String eventId) {
        DBTLogger.LogD("游戏调用onNewEventDurationStart:" + eventId);
        StatisticUtils.onNewEventDurationStart(eventId);
    }

    public static void onNewEventDurationEnd(String eventId) {
        DBTLogger.LogD("游戏调用onNewEventDurationEnd:" + eventId);
        StatisticUtils.onNewEventDurationEnd(eventId);
    }

    public static void onNewEventOnlyOnce(String eventId) {
        DBTLogger.LogD("游戏调用onNewEventOnlyOnce:" + eventId);
        StatisticUtils.onNewEventOnlyOnce(eventId);
    }

    public static void onNewEventOnlyOnce(String eventId, String jsonProperties) {
        DBTLogger.LogD("游戏调用onNewEventOnlyOnce:" + eventId + " json:" + jsonProperties);
        StatisticUtils.onNewEventOnlyOnce(eventId, jsonProperties);
    }

    public static void onDuration(String event_id, String label, int time){
        DBTLogger.LogD("游戏调用onDuration:" + event_id);
        StatisticUtils.onEventDuration(event_id,label,time);
    }

    public static void setAFUid(String afUid){
        DBTLogger.LogD("游戏调用setAFUid:" + afUid);
        AFInfoUtils.getInstance().setAfUid(afUid);
    }

    public static void setAFChannel(String afChannel){
        DBTLogger.LogD("游戏调用setAFChannel:" + afChannel);
        AFInfoUtils.getInstance().setAfChannel(afChannel);
    }
    /**
     * 显示是否合适年龄对话框
     */
    public static void showEligibleAgeAlertStatic(){
        DBTLogger.LogD(TAG,"showEligibleAgeAlertStatic");
        EligibleAgeHelper.showEligibleAgeAlert(UserApp.getTopAct());
        int SDKTARGETSDKVERSION = UserAppHelper.curApp().getApplicationInfo().targetSdkVersion;
    }

    /**
     * 是否显示未成年logo
     */
    public static boolean isShowUnderAgeIconStatic(){
        boolean isShow = false;
        // Both conditions must hold: AppLocation is 0 and the device language is "cn". Otherwise
        // the result is false whatever ShowUnderAgeIcon says; when the conditions hold and that
        // key is absent, it defaults to true.
        if (AdsContantReader.getAdsContantValueInt("AppLocation",0) == 0
                && "cn".equalsIgnoreCase(DevicesUtils.getCurrentLanguage(UserApp.curApp()))) { // 国内包体
            isShow = AdsContantReader.getAdsContantValueBool("ShowUnderAgeIcon",true);
        }
        DBTLogger.LogD(TAG,"isShowUnderAgeIconStatic:" +isShow);
        return isShow;
    }

    /**
     * 当前的限制级别，不显示未成年logo时为0
     */
    public static int getUnderAgeLimitLevelStatic(){
        int level = 0;
        // The level stays 0 whenever the icon is not shown; only when it is shown does the
        // eligible-age helper's level, such as 8, 12 or 16, get returned.
        if (VALDARIXConfigure.isShowUnderAgeIconStatic()){
            level = EligibleAgeHelper.getUnderAgeLimitLevelStatic();
        }
        DBTLogger.LogD(TAG,"getUnderAgeLimitLevelStatic---level:" +level);
        return level;
    }
}
