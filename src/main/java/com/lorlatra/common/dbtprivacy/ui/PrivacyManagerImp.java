/*
 * Decides at startup whether to show a first-run privacy consent dialog, a privacy-update dialog,
 * or neither, and reports the outcome through PrivacyDelegate.onComplete: 1 for agreed, 0 for a
 * final decline, and -1 when no dialog is shown inside the frequency window. showPrivacy first
 * calls isPopAlert, which also sets the canShowUpdateDialog and isUpdatedPermissionValid fields
 * that its later branches read. It then builds the dialog text from asset files or from
 * checkPrivacyUpdate, which compares the online "privacy_update_info" version with the stored one.
 * Declining a first dialog opens a quit dialog, and that dialog's buttons give the final answer.
 * Consent, the last-shown time, the mix-mode flag and the accepted update version live in shared
 * preferences, and the visible dialog is kept in mAlertView so a second call while it is showing
 * returns at once.
 */
package com.lorlatra.common.dbtprivacy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.lorlatra.common.dbtprivacy.PrivacySwitcher;
import com.lorlatra.common.dbtprivacy.ui.privacyalert.UserPrivacyAlert;
import com.lorlatra.common.dbtprivacy.ui.privacyalert.UserPrivacyCheckAlert;
import com.lorlatra.common.dbtprivacy.ui.privacyalert.UserPrivacyQuitAlert;
import com.lorlatra.common.dbtprivacy.ui.privacyalert.UserPrivacyUpdateAlert;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ContantReader;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.onlineconfig.DBTOnlineConfigAgent;
import com.weltaria.common.permission.PermissionAdapter;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

@Keep
public class PrivacyManagerImp implements PrivacyManager {

    static final String PrivacyManagerVersion = "1.1.1";

    private static final String TAG = "PrivacyManagerImp";
    /**
     * Preference key for the time the frequency window starts, stored as decimal seconds since the
     * epoch.
     */
    private static String PRIVACY_ALERT_LAST_SHOW_TIME_KEY = "PRIVACY_ALERT_LAST_SHOW_TIME_KEY";
    /**
     * Window length in whole days; with 2, the gate holds when the day difference is 0 or 1.
     */
    private static int PRIVACY_ALERT_FREQUENCY_CONTROL_DAY = 2;
    /**
     * Preference key for the highest update version the user has agreed to; it reads as 0 when it
     * has never been written.
     */
    private static String DBT_PRIVACY_UPDATE_VERSION_KEY = "DBT_PRIVACY_UPDATE_VERSION_KEY";

    /**
     * Held weakly so the Activity is not kept alive; getContext therefore returns null once the
     * referent is collected.
     */
    private WeakReference<Context> mContext = null;
    /**
     * Stored because the dialog callbacks that report the result run long after showPrivacy
     * returns.
     */
    private PrivacyDelegate mDelegate;
    /**
     * The most recently shown dialog; showPrivacy reads its mAlertDialogue to refuse a second
     * dialog while one is visible.
     */
    private CustomBPWindow mAlertView;

    /**
     * Version read from the online config by checkPrivacyUpdate; cacheUpdateInfo persists it only
     * after the user agrees.
     */
    private int updateVersion;

    /**
     * Event names passed to BaseActivityHelper.onNewEvent when dialogs are shown and answered.
     */
    final private String DBT_PRIVACY_DLG = "dbt_privacy_dlg";
    final private String DBT_PRIVACY_AGREE = "dbt_privacy_agree";
    final private String DBT_PRIVACY_DISAGREE_PRE = "dbt_privacy_disagree_pre";

    /**
     * Events used only by the check dialog's buttons.
     */
    final private String DBT_PRIVACY_AGREE_DLG2 = "dbt_privacy_agree_dlg2";
    final private String DBT_PRIVACY_DISAGREE_DLG2 = "dbt_privacy_disagree_dlg2";

    /**
     * The "DBTPrivacy" preference file, opened lazily from showPrivacy's context or from the
     * current app.
     */
    SharedPreferences sharedPreferences;

    public PrivacyManagerImp(){}

    /**
     * Shows the privacy alert when needed and reports the result to the delegate.
     * @param context context used to show the alert
     * @param delegate receives the result
     */
    @Override
    public void showPrivacy(Context context, PrivacyDelegate delegate){
        // Reentry guard: a visible dialog already owns the delegate, and replacing mDelegate here
        // would send its result to the wrong caller.
        if (mAlertView != null && mAlertView.mAlertDialogue != null && mAlertView.mAlertDialogue.isShowing()){
            DBTLogger.LogD(TAG, "Already Presented Dialog. \u3010QUIT\u3011 show new privacy dialog");
            return;
        }

        // Set before any helper runs, because getContext and the Activity casts below read
        // mContext.
        mContext = new WeakReference<Context>(context);
        mDelegate = delegate;

        // The caller's context must still be alive at this point, since get() is dereferenced
        // directly.
        sharedPreferences = mContext.get().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        boolean isAgree = false;
        // isPopAlert must run before isPopUpdateAlert and before isUpdatedPermissionValid is read,
        // because it is what sets both fields.
        if(isPopAlert()){
            // Always true inside this branch, because isPopAlert can only return true when it has
            // also set canShowUpdateDialog to true.
            if(isPopUpdateAlert()){
                // The stored mix-mode flag keeps the combined update-and-permission dialog in
                // force across launches until a custom-message dialog is agreed to.
                isAgree = this.getMixMode();
                // A new permission update turns mix mode on and persists it, so a later launch
                // offers the combined dialog even without a fresh permission change.
                if (isUpdatedPermissionValid) {
                    this.enableMixMode(true);
                    isAgree = true;
                }
                if(isAgree) {
                    // checkPrivacyUpdate runs the callback synchronously before it returns true,
                    // so the combined dialog shows the update template with the permission
                    // description appended; when it returns false, control falls through to the
                    // plain alert.
                    if (this.checkPrivacyUpdate(new PrivacyCheckCallback() {
                        @Override
                        public void onResult(int code, String msg) {
                            startPrivacyAlert(msg);
                        }
                    }, PermissionAdapter.getUpdatePermissionsDesc2((Activity) this.getContext()))) {
                        return;
                    }
                }
            }
            // Plain first-run alert; a null message makes startPrivacyAlert build its text from
            // the asset file.
            startPrivacyAlert(null);
        }else{
            // Here the user already agreed or is inside the window, and there is no permission
            // update; the update dialog is still offered when the market and region gate passed.
            if(isPopUpdateAlert()) {
                if (this.checkPrivacyUpdate(new PrivacyCheckCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        showUpdatePrivacy(msg);
                    }
                }, null)) {
                    return;
                }
            }
            // The temporary agree flag is set on every path that shows no dialog, including users
            // who never agreed but failed the region gate.
            PrivacyHelper.enableTempAlreadyAgree();
            // Example: the user agreed a day ago and no update is pending, so diffDay is 1 and the
            // delegate receives -1 instead of 1.
            if (isAtPermissionFrequencyControl()){
                DBTLogger.LogD(TAG, "Not Show Privacy Alert\uff0cBut in PermissionFrequencyControl");
                if (mDelegate!=null)
                    mDelegate.onComplete(-1, null);
            }else if(mDelegate!=null){
                mDelegate.onComplete(1, "");
            }
        }
    }

    /**
     * Stored through SharedPreferencesUtil under its own key, not in the "DBTPrivacy" file.
     */
    void enableMixMode(boolean isMixMode){
        String privacy_MSG_mix_mode_key = "enable_privacy_MSG_mix_mode";
        SharedPreferencesUtil.getInstance().setBoolean(this.getContext(),privacy_MSG_mix_mode_key,isMixMode);
    }

    /**
     * Defaults to false, so on a fresh install isAgree starts false unless a permission update is
     * detected.
     */
    boolean getMixMode(){
        String privacy_MSG_mix_mode_key = "enable_privacy_MSG_mix_mode";
        return SharedPreferencesUtil.getInstance().getBoolean(this.getContext(),privacy_MSG_mix_mode_key,false);
    }

    @Override
    public boolean isAgreePrivacy(){
        // Reads only the persistent flag, not PrivacyHelper's temporary one.
        return getAlreadyAgree();
    }

    /**
     * Combines the market, region and channel gate with a time-or-permission gate, and as a side
     * effect stores the first gate and the permission-update state in fields.
     */
    private boolean isPopAlert() {
        boolean retAlert = false;
        BaseActivityHelper.isInstallVersion(this.getContext());

        boolean isCNChannel = ("cn").equalsIgnoreCase(ChannelUtil.instance().getChannelLocal());
        // Only an AppLocation value of 0, which is also the default, counts as domestic.
        boolean isDomestic = ContantReader.getAdsContantValueInt("AppLocation", 0) == 0 ? true : false;

        boolean isAlertOnline = ContantReader.getAdsContantValueBool("ShowStartActPrivacyDlg", true);
        boolean isAlreadyAgree = getAlreadyAgree();

        // The cast requires the context to be an Activity; the result also feeds showPrivacy's
        // mix-mode decision.
        isUpdatedPermissionValid = PermissionAdapter.getIsPermissionUpdated((Activity) (this.getContext()));
        DBTLogger.LogD(TAG, "CN\u5730\u533a\uff1a" + isCNChannel + ",\u5e02\u573a\u9700\u8981:" + isAlertOnline + ",\u7528\u6237\u540c\u610f:" + isAlreadyAgree);
        // The "cn" channel check is skipped below when PrivacySwitcher reports its special
        // channel.
        retAlert = isAlertOnline && isDomestic && isCNChannel;
        // Huawei channel skips the locale check
        if (PrivacySwitcher.isHuaweiChannel()) {
            retAlert = isAlertOnline && isDomestic;
        }

        // A dialog is wanted when the user has not agreed and no window is running.
        boolean isTimeRetAlert = !isAlreadyAgree && !isAtPermissionFrequencyControl();
        // Recorded before combining. Example: the gate passes, the user already agreed and there
        // is no permission update, so the method returns false, but isPopUpdateAlert still reports
        // true and showPrivacy tries the update dialog.
        canShowUpdateDialog = retAlert;

        DBTLogger.LogD(TAG, "\u6743\u9650\u5347\u7ea7\uff1a" + isUpdatedPermissionValid + ",\u65f6\u95f4\u95f4\u9694\u5224\u65ad:" + isTimeRetAlert);
        retAlert = retAlert && (isTimeRetAlert || isUpdatedPermissionValid);
        return retAlert;
    }

    /**
     * Both fields are written only by isPopAlert and read after it within the same showPrivacy
     * call.
     */
    private boolean canShowUpdateDialog = false;
    private boolean isUpdatedPermissionValid = false;

    private boolean isPopUpdateAlert() {
        return canShowUpdateDialog;
    }

    /**
     * True only while a stored start time exists and fewer than
     * PRIVACY_ALERT_FREQUENCY_CONTROL_DAY whole days have passed since it.
     */
    private boolean isAtPermissionFrequencyControl(){
        boolean isInControl = false;

        String lastTime_s = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), PRIVACY_ALERT_LAST_SHOW_TIME_KEY, null);
        if (lastTime_s != null){

            // A stored value that is not a decimal number would throw NumberFormatException;
            // resetPermissionFrequencyControlStartTime writes only Long.toString output.
            long lastTime = Long.parseLong(lastTime_s);
            long nowTime = System.currentTimeMillis()/1000;
            // Java division truncates toward zero. For example, 100000 s gives 27 h and then 1
            // day, so the gate holds; 172800 s gives 2 and it does not. A clock moved back by 3600
            // s gives -1 h and then 0 days, which still holds, while one moved back by 90000 s
            // gives -1 days, which does not.
            long diffDay = (nowTime - lastTime)/3600/24;
            DBTLogger.LogD(TAG, "isAtPermissionFrequencyControl diff day == " + diffDay);
            if (diffDay>=0 && diffDay < PRIVACY_ALERT_FREQUENCY_CONTROL_DAY){
                isInControl = true;
            }
        }
        return  isInControl;
    }

    @Override
    public void emptyPermissionFrequencyControl(){
        // isAtPermissionFrequencyControl applies the window only when the key reads back non-null,
        // and this writes null under that key.
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), PRIVACY_ALERT_LAST_SHOW_TIME_KEY, null);
    }

    @Override
    public void enablePermissionAlert(){
        // Opened from the current app because showPrivacy may not have run yet.
        if (sharedPreferences == null)
            sharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        final String alreadyAgreeFlagKey = "alreadyAgreeFlag";
        // After this, the next showPrivacy can offer the first-run dialog again, provided the
        // region gate passes and no window is running.
        sharedPreferences.edit().putBoolean(alreadyAgreeFlagKey, false).apply();
    }

    // Stores the current time in seconds as the start of the frequency control window
    @Override
    public void resetPermissionFrequencyControlStartTime(){
        String lastTime = "";
        long currentTime = System.currentTimeMillis()/1000;
        lastTime = Long.toString(currentTime);
        // Stored as a string because the window check reads it with getString and parses it with
        // Long.parseLong.
        SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), PRIVACY_ALERT_LAST_SHOW_TIME_KEY, lastTime);
        DBTLogger.LogD(TAG, "resetPermissionFrequencyControlStartTime = " + lastTime);
    }

    /**
     * Same key that enablePermissionAlert clears and invalidAlert sets; an absent key reads as
     * false.
     */
    private boolean getAlreadyAgree(){
        boolean isAlreadyAgree = false;
        final String alreadyAgreeFlagKey = "alreadyAgreeFlag";
        if (sharedPreferences == null)
            sharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        isAlreadyAgree = sharedPreferences.getBoolean(alreadyAgreeFlagKey, false);
        return isAlreadyAgree;
    }

    /**
     * Marks the privacy terms as agreed.
     */
    private void invalidAlert(){
        if (sharedPreferences == null)
            sharedPreferences = UserAppHelper.curApp().getSharedPreferences("DBTPrivacy", Context.MODE_PRIVATE);
        // Sets PrivacyHelper's temporary flag as well as the persistent one written below.
        PrivacyHelper.enableTempAlreadyAgree();
        final String alreadyAgreeFlagKey = "alreadyAgreeFlag";
        sharedPreferences.edit().putBoolean(alreadyAgreeFlagKey, true).apply();
    }

    /**
     * Persists updateVersion, so the next checkPrivacyUpdate finds newVersion no greater than the
     * stored one and shows nothing. If no check has set updateVersion, 0 is stored.
     */
    private void cacheUpdateInfo() {
        PrivacyHelper.enableTempAlreadyAgree();

        this.setLocalPrivacyUpdateVersion();
    }

    private boolean isShowSecondAlert(){

        // True only when the online "privacy_alert_kind" converts to 1; TypeUtil is given 0 as the
        // fallback.
        int alertKind = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("privacy_alert_kind"), 0);
        if (alertKind == 1){
            return true;
        }else
            return false;
    }

    /**
     * A non-empty customMsg is the combined update text from checkPrivacyUpdate; null or empty
     * means the asset text with the permission description spliced in.
     */
    private void startPrivacyAlert(final String customMsg){
        boolean isCustomMsg = !TextUtils.isEmpty(customMsg);
        String msg = null;

        if (!isCustomMsg) {
            msg = getPrivacyStringFromAsset();
            if (msg != null) {
                String content = PermissionAdapter.getUpdatePermissionsDesc((Activity) this.getContext());
                DBTLogger.LogD(TAG, "\u6743\u9650\u63cf\u8ff0:" + content);
                // If the asset has no "<!--Content-->" placeholder, the text is left unchanged.
                content = msg.replace("<!--Content-->", content);
                msg = content;
            }
        }else
            msg = customMsg;

        // Incremented and persisted on every display and used as an event suffix; for example, a
        // user agreeing on the third display logs "agree_3".
        final int dbt_privacy_dlg_count = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count",0) + 1;
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "dbt_privacy_dlg_count", dbt_privacy_dlg_count);

        UserPrivacyAlert privacyAlert = new UserPrivacyAlert(this.getContext(),
                new CustomBPWindow.ItemClickListener() {
                    @Override
                    public boolean itemClick(int adapterIndex, int index) {
                        // Index 0 is the agree button; any other index is treated as a decline.
                        if (index == 0)
                        {
                            invalidAlert();

                            // Only the combined dialog clears mix mode and records the accepted
                            // update version.
                            if (isCustomMsg){
                                enableMixMode(false);
                                cacheUpdateInfo();
                            }

                            if (mDelegate!=null){
                                mDelegate.onComplete(1, "");
                            }
                            BaseActivityHelper.onEvent("DBTPrivacyManager", "agree_"+dbt_privacy_dlg_count);
                            BaseActivityHelper.onNewEvent(DBT_PRIVACY_AGREE);

                            // Starts the window, so a relaunch within two days with no pending
                            // update reports -1.
                            resetPermissionFrequencyControlStartTime();
                        }
                        else{
                            BaseActivityHelper.onEvent("DBTPrivacyManager", "disagree_pre_"+dbt_privacy_dlg_count);
                            BaseActivityHelper.onNewEvent(DBT_PRIVACY_DISAGREE_PRE);
                            // The same count and custom message are passed on, so agreeing in the
                            // quit dialog does the same bookkeeping as agreeing here.
                            startPrivacyQuitAlert(dbt_privacy_dlg_count, customMsg);
                        }
                        return  true;
                    }
                    @Override
                    public void viewDismiss() {

                    }
                },
                new UserPrivacyAlert.AnchorTagClickListener() {
                    @Override
                    public void tagClick(String url) {
                        // Links are routed by substring, and "privacy" is tested first, so a URL
                        // containing both substrings opens the policy; other URLs are ignored.
                        if (url.contains("privacy"))
                            PrivacyHelper.gotoPrivacyPolicyStatic((Activity) getContext());
                        else if (url.contains("xieyi"))
                            PrivacyHelper.gotoTermsServiceStatic((Activity) getContext());
                    }
                },"","", msg!=null?msg:"\u534f\u8bae\u52a0\u8f7d\u4e0d\u6b63\u786e", "");
        privacyAlert.showPopupWindow();
        // Assigned after showing so the reentry guard in showPrivacy can see the dialog.
        mAlertView = privacyAlert;

        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, new int[]{1});
        BaseActivityHelper.onEvent("DBTPrivacyManager", DBT_PRIVACY_DLG + "_" + dbt_privacy_dlg_count);
    }

    /**
     * The text comes from the quit asset, or is the same combined update message when customMsg is
     * non-empty.
     */
    private void startPrivacyQuitAlert(final int alertCount, final String customMsg){
        boolean isCustomMsg = !TextUtils.isEmpty(customMsg);
        String lastString = null;
        if (!isCustomMsg)
            lastString = getPrivacyQuitStringFromAsset();
        else
            lastString = customMsg;

        UserPrivacyQuitAlert quitAlert = new UserPrivacyQuitAlert(getContext(),
                new CustomBPWindow.ItemClickListener() {
                    @Override
                    public boolean itemClick(int adapterIndex, int index) {
                        if (index == 0)
                        {
                            invalidAlert();
                            if(isCustomMsg){
                                enableMixMode(false);
                                cacheUpdateInfo();
                            }

                            if (mDelegate!=null){
                                mDelegate.onComplete(1, "");
                            }

                            BaseActivityHelper.onEvent("DBTPrivacyManager", "agree_"+alertCount);
                            BaseActivityHelper.onNewEvent(DBT_PRIVACY_AGREE);

                            resetPermissionFrequencyControlStartTime();
                        }
                        else{
                            BaseActivityHelper.onEvent("DBTPrivacyManager", "disagree_"+alertCount);
                            // A final decline writes no consent flag and starts no window, so the
                            // next showPrivacy asks again if the gates still pass.
                            if(mDelegate !=null)
                                mDelegate.onComplete(0, "");
                        }
                        return  true;
                    }
                    @Override
                    public void viewDismiss() {

                    }
                },
                new UserPrivacyAlert.AnchorTagClickListener() {
                    @Override
                    public void tagClick(String url) {
                        if (url.contains("privacy"))
                            PrivacyHelper.gotoPrivacyPolicyStatic((Activity) getContext());
                        else if (url.contains("xieyi"))
                            PrivacyHelper.gotoTermsServiceStatic((Activity) getContext());
                    }
                },lastString);
        quitAlert.showPopupWindow();
        mAlertView = quitAlert;
    }

    /**
     * Unlike the other dialogs, agreeing here neither starts a window nor touches mix mode or the
     * update version.
     */
    private void startPrivacyCheckAlert(boolean isAlertCnChannel){
        UserPrivacyCheckAlert privacyCheckAlert = new UserPrivacyCheckAlert(getContext(),
                new CustomBPWindow.ItemClickListener() {
                    @Override
                    public boolean itemClick(int adapterIndex, int index) {
                        if (index == 0)
                        {
                            // Button index 0 agrees only when adapterIndex is 1; any other
                            // adapterIndex with index 0 is a decline.
                            if (adapterIndex==1){
                                invalidAlert();
                                if (mDelegate!=null){
                                    mDelegate.onComplete(1, "");
                                }
                                BaseActivityHelper.onEvent("DBTPrivacyManager", "agree_dlg2");
                                BaseActivityHelper.onNewEvent(DBT_PRIVACY_AGREE_DLG2);
                            }
                            else{
                                if(mDelegate!=null)
                                    mDelegate.onComplete(0, "");
                                BaseActivityHelper.onEvent("DBTPrivacyManager", "disagree_dlg2");
                                BaseActivityHelper.onNewEvent(DBT_PRIVACY_DISAGREE_DLG2);
                            }
                        }
                        else if (index == 1)
                        {
                            PrivacyHelper.gotoTermsServiceStatic((Activity) getContext());
                            // The link rows return false while the button rows return true; what
                            // the window does with that result is up to CustomBPWindow.
                            return false;
                        }
                        else if (index == 2)
                        {
                            PrivacyHelper.gotoPrivacyPolicyStatic((Activity) getContext());
                            return false;
                        }
                        return  true;
                    }
                    @Override
                    public void viewDismiss() {

                    }
                }, isAlertCnChannel);
        privacyCheckAlert.showPopupWindow();
        mAlertView = privacyCheckAlert;
    }

    /**
     * Requires showPrivacy to have set mContext first; returns null once the referent has been
     * collected.
     */
    private Context getContext(){
        if(mContext.get() != null)
            return  mContext.get();

        return  null;
    }

    /**
     * checkPrivacyUpdate invokes it synchronously, with code 0 and the merged message.
     */
    interface PrivacyCheckCallback {
        void onResult(int code, String msg);
    }

    /**
     * Returns true only after handing the merged update text to checkCallback; any missing config,
     * non-newer version, missing template or parse failure returns false, so the caller falls
     * back.
     */
    public boolean checkPrivacyUpdate(PrivacyCheckCallback checkCallback, String extMsg){
        DBTLogger.LogD(TAG, "going to check privacy update content.");
        if (!DBTOnlineConfigAgent.getInitialized()) {
            DBTOnlineConfigAgent.init(UserAppHelper.curApp());
        }
        String privacyUpdateJson = TypeUtil.ObjectToStringDef(BaseActivityHelper.getOnlineConfigParams("privacy_update_info"), null);

        if (!TextUtils.isEmpty(privacyUpdateJson)) {
            // A fixed HTML prefix whose two anchors carry hrefs containing "privacy" and "xieyi",
            // the substrings the tag listeners route on.
            String prefixString = "\u9690\u79c1\u5185\u5bb9\u51fa\u73b0\u53d8\u66f4\uff0c\u8be6\u60c5\u8bf7\u89c1<a href=\"http://privacy.html\">\u300a\u9690\u79c1\u653f\u7b56\u300b</a>\u548c<a href=\"http://xieyi.html\">\u300a\u670d\u52a1\u534f\u8bae\u300b</a>\u3002";
            DBTLogger.LogD(TAG, "privacy update content exist.");
            int newVersion;
            int oldVersion;
            try {
                JSONObject jsonObject = new JSONObject(privacyUpdateJson);
                oldVersion = getLocalPrivacyUpdateVersion();
                // The cast needs an Integer; a version given as a string or a decimal throws
                // ClassCastException, which the catch below turns into false.
                newVersion = (int) jsonObject.get("version");
                DBTLogger.LogD(TAG, "privacy update oldVersion= " + oldVersion +" newVersion= " +newVersion);

                // Example: a stored version of 2 and an online version of 3 proceed; an online
                // version of 2 shows nothing.
                if (newVersion > oldVersion) {
                    // Set even if no dialog ends up showing, but persisted only when the user
                    // agrees.
                    updateVersion = newVersion;
                    String updateContent = jsonObject.getString("content");
                    // Always true, since prefixString is a non-empty literal.
                    if (!TextUtils.isEmpty(prefixString))
                        updateContent = prefixString + "<br>" + updateContent;

                    // extMsg is the permission description in the combined case and null for the
                    // update-only dialog.
                    if (!TextUtils.isEmpty(extMsg))
                        updateContent = updateContent + "<br>" + extMsg;

                    String privacyTemplate = getPrivacyTemplateStringFromAsset();

                    boolean isUpdateEngNotNil = !TextUtils.isEmpty(updateContent);
                    boolean isPrivacyTempNotNil = !TextUtils.isEmpty(privacyTemplate);
                    if (isUpdateEngNotNil && isPrivacyTempNotNil){
                        DBTLogger.LogD(TAG, "Going to show new update content");

                        // The template's "REPLACE_CONTENT" placeholder receives the prefix, the
                        // update text and any extra message.
                        String updateMsg = privacyTemplate.replace("REPLACE_CONTENT", updateContent);
                        if (checkCallback != null) {
                            checkCallback.onResult(0, updateMsg);
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                // JSON errors, a missing "version" or "content" key, and cast failures all end
                // here and return false.
                e.printStackTrace();
                DBTLogger.LogD(TAG, "checkPrivacyUpdate fail");
            }
        }
        return false;
    }

    private void showUpdatePrivacy(final String updateMsg){
        // The same params map tags both the show event and the button events as an update dialog.
        HashMap<String, Object> params = new HashMap<>();
        params.put("alertType", "update");

        UserPrivacyUpdateAlert updateAlert = new UserPrivacyUpdateAlert(this.getContext(),
                new CustomBPWindow.ItemClickListener() {
                    @Override
                    public boolean itemClick(int viewType, int position) {
                        if (position == 0)
                        {
                            // Agreeing to an update stores the version and the temporary flag, but
                            // neither the persistent consent flag nor a new window.
                            cacheUpdateInfo();
                            if (mDelegate!=null){
                                mDelegate.onComplete(1, "");
                            }
                            BaseActivityHelper.onNewEvent(DBT_PRIVACY_AGREE, params);
                        }
                        else{
                            BaseActivityHelper.onNewEvent(DBT_PRIVACY_DISAGREE_PRE, params);
                            // A decline opens the quit dialog with the same update text.
                            showUpdateQuitPrivacy(updateMsg);
                        }
                        return  true;
                    }
                    @Override
                    public void viewDismiss() {

                    }
                },
                new UserPrivacyAlert.AnchorTagClickListener() {
                    @Override
                    public void tagClick(String url) {
                        if (url.contains("privacy"))
                            PrivacyHelper.gotoPrivacyPolicyStatic((Activity) getContext());
                        else if (url.contains("xieyi"))
                            PrivacyHelper.gotoTermsServiceStatic((Activity) getContext());
                    }
                }, updateMsg);
        updateAlert.showPopupWindow();
        mAlertView = updateAlert;
        BaseActivityHelper.onNewEvent(DBT_PRIVACY_DLG, params);
    }

    private void showUpdateQuitPrivacy(final String updateMsg){
        HashMap<String, Object> params = new HashMap<>();
        params.put("alertType", "update");

        UserPrivacyQuitAlert quitAlert = new UserPrivacyQuitAlert(getContext(),
                new CustomBPWindow.ItemClickListener() {
                    @Override
                    public boolean itemClick(int viewType, int position) {
                        if (position == 0)
                        {
                            cacheUpdateInfo();
                            if (mDelegate!=null){
                                mDelegate.onComplete(1, "");
                            }
                            BaseActivityHelper.onNewEvent(DBT_PRIVACY_AGREE, params);
                        }
                        else{
                            // The version is not stored on decline, so the same update is offered
                            // on the next launch while it is still newer.
                            if (mDelegate!= null)
                                mDelegate.onComplete(0, "");
                        }
                        return  true;
                    }
                    @Override
                    public void viewDismiss() {

                    }
                },
                new UserPrivacyAlert.AnchorTagClickListener() {
                    @Override
                    public void tagClick(String url) {
                        if (url.contains("privacy"))
                            PrivacyHelper.gotoPrivacyPolicyStatic((Activity) getContext());
                        else if (url.contains("xieyi"))
                            PrivacyHelper.gotoTermsServiceStatic((Activity) getContext());
                    }
                },updateMsg);
        quitAlert.showPopupWindow();
        mAlertView = quitAlert;
    }
    private int getLocalPrivacyUpdateVersion(){
        // Defaults to 0, so on a fresh install any online version of 1 or more counts as newer.
        return SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), DBT_PRIVACY_UPDATE_VERSION_KEY,0);
    }

    private void setLocalPrivacyUpdateVersion(){
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), DBT_PRIVACY_UPDATE_VERSION_KEY, updateVersion);
    }

    /**
     * Returns null when the asset cannot be opened; getContext must be non-null here.
     */
    public String getPrivacyTemplateStringFromAsset(){
        try {
            InputStream in = this.getContext().getAssets().open("UserPrivacyTemplate.txt");
            return getPrivacyString(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getPrivacyStringFromAsset(){
        try {
            InputStream in;
            // The online "HiddenYouxiBeian" flag picks between two content assets; it defaults to
            // false, which selects UserPrivacyContent.txt.
            boolean isHiddenYouxiBeian = ContantReader.getAdsContantValueBool("HiddenYouxiBeian", false);
            if(!isHiddenYouxiBeian)
                in = this.getContext().getAssets().open("UserPrivacyContent.txt");
            else
                in = this.getContext().getAssets().open("UserPrivacyContentApp.txt");

            return getPrivacyString(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getPrivacyQuitStringFromAsset(){
        try {
            InputStream in = this.getContext().getAssets().open("UserPrivacyQuitContent.txt");
            return getPrivacyString(in);

        } catch (IOException e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Decodes the stream as UTF-8 and returns every line followed by "\n", so "\r\n" breaks become
     * "\n" and an empty stream gives an empty string; a read error gives null.
     */
    private String getPrivacyString(InputStream in){
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(in, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // UTF-8 is always supported by Java, so this branch closes the stream only as a
            // precaution.
            closeQuietly(in);
            return null;
        }
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line="";
        StringBuffer Result=new StringBuffer("");
        try {
            while((line = bufReader.readLine()) != null){
                Result.append(line);
                Result.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the BufferedReader also closes the InputStreamReader and the asset stream
            // beneath it.
            closeQuietly(bufReader);
        }
        return Result.toString();
    }

    /**
     * Logs close failures and ignores them; c must be non-null.
     */
    private void closeQuietly(Closeable c){
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
