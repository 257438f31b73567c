package com.weltaria.common.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.tallara.feedback.FeedbackAPI;

import java.util.List;

public class UserFeedbackUtils {

    public static void showFeedback(Context ctx) {
        FeedbackAPI.showFeedback(ctx);
    }

    /**
     * 跳转进应用所在的市场
     * param ctx
     * param packageName 去评论的包名
     * param maketPackageName 市场的包名
     * param isComment 是否是评论
     * return 是否成功调用
     */
    public static boolean gotoMaket(Context ctx, String packageName, String maketPackageName, boolean isComment) {
        // Called before any branch, so it takes effect even when no store can be opened.
        UserAppHelper.setAllowShowInter(false);
        boolean bStartComment = false;
        boolean bSetMarket = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because ctx may be a non-activity context such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        String pubChannelApp = maketPackageName;
        boolean install = UserAppHelper.checkInstallPkg(ctx, pubChannelApp);
        UserAppHelper.LogD("即将跳转市场：pubChannelApp："+pubChannelApp+", is install:"+install+", 当前设备系统："+ OSUtils.getRomType().ordinal());

        // A null or uninstalled market package leaves the intent unpinned, so the system chooses
        // any handler for the market link.
        if (pubChannelApp != null && install) {
            intent.setPackage(pubChannelApp);
            bSetMarket = true;
        } else {
            UserAppHelper.LogD("即将跳转市场：原渠道不存在");
            // On EMUI, a comment request whose channel market is absent shows the feedback screen
            // instead and returns true without opening any store.
            if (isComment) {  // 用户点击好评时，使用的渠道不存在，绑定了该渠道并且是华为平台，需要给用户反馈
                DBTClient.getManager(BuglyManager.class).postCatchedException(new Throwable("跳转评价时，安装渠道非当前市场渠道"));
                if (OSUtils.getRomType().ordinal() == OSUtils.ROM.EMUI.ordinal() ) {
                    BaseActivityHelper.showFeedback(ctx);
                    return true;
                }
            }
        }

        try {
            ctx.startActivity(intent);
            bStartComment = true;
            UserAppHelper.LogD("好评1启动");
        } catch (Exception e) {
            // Only a pinned intent gets the fallbacks; an unpinned failure goes straight to the
            // no-market hint.
            if (bSetMarket) {
                if (UserAppHelper.getInstance().doOpenApp(pubChannelApp)) {
                    bStartComment = true;
                    UserAppHelper.LogD("好评2启动");
                } else {
                    // 不指定市场包名再次尝试
                    intent.setPackage(null);
                    try {
                        ctx.startActivity(intent);
                        bStartComment = true;
                        UserAppHelper.LogD("好评3启动");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        UserAppHelper.showMessage(ctx, ctx.getString(R.string.hint), ctx.getString(R.string.no_market_hint));
                    }
                }
            } else {
                e.printStackTrace();
                UserAppHelper.showMessage(ctx, ctx.getString(R.string.hint), ctx.getString(R.string.no_market_hint));
            }
        }
        // True when some activity was started, false when only the hint was shown.
        return bStartComment;
    }

    public static boolean showComment(Context ctx) {
        // Uses this app's package name and the channel market package from CommonUtil, with the
        // comment flag set so the EMUI feedback path can apply.
        return gotoMaket(ctx, UserAppHelper.getAppPkgName(ctx), CommonUtil.getChannelApp(), true);
    }

    /**
     * 显示应用评论页面
     *
     * param: act
     *
     * return 是否显示成功
     */
    public static boolean showCommentForResult(Activity act) {
        boolean bStartComment = false;
        // Falls back to the top activity because startActivityForResult needs an Activity; with
        // neither available, nothing is started and false is returned.
        Activity relatedActivity = act;
        if (relatedActivity == null) {
            relatedActivity = UserAppHelper.getTopAct();
        }

        if (relatedActivity == null) {
            return false;
        }

        boolean bSetMarket = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + UserAppHelper.curApp().getPackageName()));
        String pubChannelApp = CommonUtil.getChannelApp();
        if (pubChannelApp != null && UserAppHelper.checkInstallPkg(relatedActivity, pubChannelApp)) {
            intent.setPackage(pubChannelApp);
            bSetMarket = true;
        }

        try {
            // Request code 119 must match the check in commentResult, or the comment time is never
            // recorded.
            relatedActivity.startActivityForResult(intent, 119);
            bStartComment = true;
            UserAppHelper.LogD("好评1启动");
        } catch (Exception e) {
            if (bSetMarket) {
                boolean bOpen = false;
                try {
                    PackageManager pm = relatedActivity.getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(pubChannelApp, 0);
                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    resolveIntent.setPackage(pi.packageName);
                    List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
                    // Takes the first launcher activity of the market app. An empty list throws
                    // here and is caught below, which leads to the unpinned retry.
                    ResolveInfo ri = apps.iterator().next();
                    if (ri != null) {
                        String packageName = ri.activityInfo.packageName;
                        String className = ri.activityInfo.name;
                        Intent intent2 = new Intent(Intent.ACTION_MAIN);
                        intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                        ComponentName cn = new ComponentName(packageName, className);
                        intent2.setComponent(cn);
                        relatedActivity.startActivityForResult(intent2, 119);
                        bOpen = true;
                        bStartComment = true;
                        UserAppHelper.LogD("好评2启动");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                if (!bOpen) {
                    // 不指定市场包名再次尝试
                    try {
                        intent.setPackage(null);
                        relatedActivity.startActivityForResult(intent, 119);
                        bStartComment = true;
                        UserAppHelper.LogD("好评3启动");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        // Shows a toast through the application context, whereas gotoMaket shows a
                        // message dialog.
                        UserAppHelper.showToastInThread(UserAppHelper.curApp(), relatedActivity.getString(R.string.no_market_hint),true);
                    }
                }
            } else {
                e.printStackTrace();
                UserAppHelper.showToastInThread(UserAppHelper.curApp(), relatedActivity.getString(R.string.no_market_hint),true);
            }
        }
        return bStartComment;
    }

    /** 评论后处理结果记录时间
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static boolean commentResult(int requestCode, int resultCode, Intent data) {
        // Returns true for request code 119 whatever the result code, so the time is recorded even
        // if the user left the store without rating. Only the first time is kept, because an
        // existing value is never overwritten.
        if(119 == requestCode) {
            String comment = UserAppHelper.getSharePrefParamValue("COMMENT", "");
            if(comment==null || "".equals(comment)) {
                UserAppHelper.setSharePrefParamValue("COMMENT", TypeUtil.getCurDateTimeStr());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 跳转进应用所在的市场
     *
     * @param ctx
     * @param packageName 去评论的包名
     * @param channel 市场的包名
     *
     * @return 是否成功调用
     */
    public static boolean gotoMaket(Context ctx, String packageName, String channel) {
        // Passes false for the comment flag, so a missing market never triggers the EMUI feedback
        // path.
        return gotoMaket(ctx, packageName, channel, false);
    }
}
