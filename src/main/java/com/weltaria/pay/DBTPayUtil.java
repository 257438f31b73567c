/*
 * Builds request beans for the pay server's endpoints and sends them through DBTNetUtil under one
 * base URL. Every request sets dbtId from the app type: SDK apps use the union dbt id, and other
 * apps use the Umeng app key. newOrder sends with the version pair apiVer=2.2. The two status
 * uploads run on the UI thread through DBTRetryNetUtil with 10 retries. Queries and the resend
 * report make a single attempt. getUserInfo keeps a local user identity in shared preferences as
 * encrypted JSON, and it creates and stores a tourist user when none can be read.
 */
package com.weltaria.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.login.UserInfo;
import com.weltaria.common.utils.AESCrypt;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.UnionIdUtils;

import java.util.Date;

/**
 *
 * 充值接口
 */

public class DBTPayUtil {

    /**
     * Every action path below is appended to this directly, so each path starts with "/".
     */
    private static final String BASEURL = "http://pay.payserver.example";
    /**
     * Key for the encrypted user record kept in shared preferences, used by both getUserInfo and
     * setLocalUserInfo.
     */
    private static final String PASSWORD = "YOUR_AES_KEY_16B";//AES密钥

    /**
     * 下单
     * @param ext     扩展参数
     */
    public static void newOrder(Context context, String prodId, String prodName, String prodDesc, float amount, String payChnl, String ext,final DBTNetCallback<DBTPayNewOrderOut> callback){
        // context must be an Activity, because it is cast for getUserInfo; any other Context
        // throws ClassCastException here.
        DBTPayNewOrderIn in = new DBTPayNewOrderIn();
        // The same SDK or non-SDK choice of dbtId is repeated in every request builder in this
        // class.
        if(AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        }else{
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setGameId(UserAppHelper.getGameId());
        in.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        in.setPkg(UserAppHelper.curApp().getPackageName());
        in.setChnl(UserAppHelper.getAppChannel());
        in.setModel(UserAppHelper.getMode());
        in.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        in.setDeviceId(UserAppHelper.getDeviceId(false));
        // The user id comes from the locally stored user. On a first call with nothing stored, a
        // tourist user is created and saved as a side effect.
        in.setUserId(getUserInfo((Activity) context).userId);
        in.setLang(UserAppHelper.getOsLanguage(UserAppHelper.curApp()));
        in.setProdId(prodId);
        in.setProdName(prodName);
        in.setBody(prodDesc);
        in.setAmount(amount);
        in.setPayChnl(payChnl);
        in.setInstVer(BaseActivityHelper.getInstallVersion(UserAppHelper.curApp()));
        in.setAndroidId(UserAppHelper.getAndroidId());
        // ext1 is taken by the platform key, so the caller's ext travels in ext2.
        in.setExt1(PayManagerCom.getPlatKeyStatic());
        in.setExt2(ext);
        in.setChnlFlag(ChannelUtil.instance().getCachedCHNL_FLAG());
        in.setChnlCountry(ChannelUtil.instance().getCachedCHNL_COUNTRY());
        in.setChnlAb(ChannelUtil.instance().getCachedCHNL_AB());
        in.setChnlAzb(ChannelUtil.instance().getCachedCHNL_AZB());
        in.setGaid(AdvertisingId.getIntance().getGAID());
        in.setAfid(UnionIdUtils.getAppsflyerId(context));
        in.setAfsource(UnionIdUtils.getAppsflyerMedia(context));
        in.setAfcampaign(UnionIdUtils.getAppsflyerCamp(context));
        in.setAfsite(UnionIdUtils.getAppsflyerSetid(context));
        in.setOaid(DevicesUtils.getOAID());
        in.setAdid(CommonUtil.getAdzConfigAppId());
        // This uses the versioned overload, so the server receives apiVer=2.2 rather than the
        // default pver=2.1.
        DBTNetUtil.post(in,BASEURL,"/PayServer/pay/v2/newOrder",new TypeToken<DBTPayNewOrderOut>(){}.getType(),
                "2.2", "apiVer",
                callback);
    }

    /**
     * 查询订单状态
     */
    public static void qryPayStatus(String orderNo , final DBTNetCallback<DBTPayQryStatusOut> callback){
        DBTPayQryStatusIn in = new DBTPayQryStatusIn();
        if(AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        }else{
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        // A single order number goes into the orderNos field; the request uses the default pver
        // version pair.
        in.setOrderNos(orderNo);
        DBTNetUtil.post(in,BASEURL,"/PayServer/pay/qryOrderStatus.do",new TypeToken<DBTPayQryStatusOut>(){}.getType(),callback);
    }

    /**
     * 游戏发货完成后,向服务器汇报发货状态,失败时重试
     */
    public static void upSendStatus(String orderNo, final String status, String platOrderNo, String resMsg, String receipt, final DBTNetCallback<DBTNetResultBean> callback){
        final DBTPaySendResultIn in = new DBTPaySendResultIn();
        if(AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        }else{
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        in.setOrderNo(orderNo);
        in.setStatus(status);
        in.setPlatOrderNo(platOrderNo);
        // Finish time is the current epoch milliseconds written as a decimal string.
        in.setFinishDate(""+new Date().getTime());
        in.setResMsg(resMsg);
        in.setReceipt(receipt);
        // DBTRetryNetUtil builds its Handler on the thread of its first postDelay call, with the
        // no-argument constructor, which needs a Looper. Posting to the UI thread binds the
        // handler to the main looper, so the delayed retries run there.
        UserAppHelper.getTopAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With 10 retries spaced one minute apart, there are up to 11 attempts. The
                // callback hears onFailed only after the last one fails.
                DBTRetryNetUtil.getInstance().postDelay(in,BASEURL,"/PayServer/pay/upSendResultNew.do",new TypeToken<DBTNetResultBean>(){}.getType(),10,callback);
            }
        });
    }

    /**
     * 支付完成后,通知服务器支付状态,失败时重试
     * @param amount 订单实际金额
     * @param currency 币种
     */
    public static void upPayStatus(String orderNo, final String status, String platOrderNo, String resMsg, String receipt, float amount,
                                   String currency, final DBTNetCallback<DBTNetResultBean> callback){
        final DBTPayUpResultIn in = new DBTPayUpResultIn();
        if(AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        }else{
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setOrderNo(orderNo);
        in.setPayStatus(status);
        // Pay time is the current epoch milliseconds written as a decimal string.
        in.setPayDate(""+new Date().getTime());
        in.setPlatOrderNo(platOrderNo);
        in.setResMsg(resMsg);
        in.setReceipt(receipt);
        in.setAmount(amount);
        in.setCurrency(currency);
        UserAppHelper.getTopAct().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same retry path as upSendStatus: up to 11 attempts one minute apart, with
                // failure reported only at the end.
                DBTRetryNetUtil.getInstance().postDelay(in,BASEURL,"/PayServer/pay/upPayResultNew.do",new TypeToken<DBTNetResultBean>(){}.getType(),10,callback);
            }
        });
    }

    /**
     * 查询补单列表
     */
    public static void queryFixOrder(Context context, final DBTNetCallback<DBTPayQryFixOrderOut> callback){
        DBTPayQueryFixOrderIn in = new DBTPayQueryFixOrderIn();
        if(AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        }else{
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        in.setChnl(UserAppHelper.getAppChannel());
        in.setPkg(UserAppHelper.curApp().getPackageName());
        in.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        in.setDeviceId(UserAppHelper.getDeviceId(false));
        // As in newOrder, context must be an Activity; the user id can come from a newly generated
        // tourist user.
        in.setUserId(getUserInfo((Activity) context).userId);
        DBTNetUtil.post(in,BASEURL,"/PayServer/pay/qryFixOrder.do",new TypeToken<DBTPayQryFixOrderOut>(){}.getType(),callback);
    }

    /**
     * 补发后通知结果
     * @param orderNo 订单号
     * @param result 补发结果
     * @param failMsg 补发失败原因
     */
    public static void upResendResult(String orderNo,String result, String failMsg,  final DBTNetCallback<DBTNetResultBean> callback){
        DBTUpPayResultIn in = new DBTUpPayResultIn();
        if(AppType.SDK.equals(UserAppHelper.getAppType())) {
            in.setDbtId(UnionIdUtils.getDbtId(UserAppHelper.curApp()));
        }else{
            in.setDbtId(UserAppHelper.getUmengAppKey());
        }
        in.setAppId(UserAppHelper.getGameId());
        in.setOrderNo(orderNo);
        in.setResult(result);
        in.setFailMsg(failMsg);
        // This report is sent once, with no retry; a failure goes straight to the callback.
        DBTNetUtil.post(in,BASEURL,"/PayServer/pay/upResendResult.do",new TypeToken<DBTNetResultBean>(){}.getType(),callback);
    }

    /**
     * Any stored value that is empty, cannot be decrypted or cannot be parsed is replaced by a
     * fresh tourist user, which is also saved, so later calls return that same user.
     */
    public static UserInfo getUserInfo(Activity act) {
        String userInfo = SharedPreferencesUtil.getInstance().getString(act, "login_user_info", "");
        UserInfo userInfo_ = null;
        if (userInfo.equals("")) {
            userInfo_ = generateTourist(act);
        } else {
            try {
                String user_info = AESCrypt.decrypt(userInfo, PASSWORD, "0000000000000000");
                userInfo_ = new Gson().fromJson(user_info, UserInfo.class);
            } catch (Exception e) {
                userInfo_ = generateTourist(act);
            }
        }
        return userInfo_;
    }


    private static UserInfo generateTourist(Activity act) {
        UserInfo _userInfo = new UserInfo();
        // The suffix is a random double in [100000, 1000000), and its decimal fraction is kept.
        // For example, a random value of 0.4 gives (0.4*9+1)*100000 = 460000.0, so the id becomes
        // the device id followed by "-460000.0".
        _userInfo.userId = UserAppHelper.getDeviceId(false)+"-"+((Math.random() * 9 + 1) * 100000);
        _userInfo.nickName = "游客";
        _userInfo.userName = "游客";
        _userInfo.type = UserInfo.UserType.TOURIST;
        // The tourist is saved at once, so the next getUserInfo reads it back instead of creating
        // a new random id.
        setLocalUserInfo(act, _userInfo);
        return _userInfo;
    }


    private static void setLocalUserInfo(Activity activity, UserInfo currentUserInfo) {
        String user_info = "";
        // A null user is stored as the encryption of an empty string.
        if (currentUserInfo != null) {
            user_info = new Gson().toJson(currentUserInfo);
        }
        String save = AESCrypt.encrypt(user_info, PASSWORD, "0000000000000000");
        SharedPreferencesUtil.getInstance().setString(activity, "login_user_info", save);
    }
}
