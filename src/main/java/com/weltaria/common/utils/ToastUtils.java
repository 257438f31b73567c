/*
 * Shows short or long Android toasts, either for a given context or for the application from
 * UserAppHelper.curApp(). showToastEx chooses the duration from a flag. showToastInThread posts
 * the same call onto an Activity's UI thread, while the other methods call Toast on the caller's
 * thread.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.weltaria.common.UserAppHelper;

/**
 * 显示Toast类
 */
public class ToastUtils {
    public static final String TAG = "DBT-" + "ToastUtils";
    private static ToastUtils instances;

    private ToastUtils() {
        //限制产生一个对象
    }

    public static ToastUtils getInstances() {
        if (instances == null)                                //Single Checked
            instances = new ToastUtils();

        return instances;
    }

    /**
     * The duration is passed straight to Toast, unlike showToastEx, which picks LENGTH_SHORT or
     * LENGTH_LONG.
     */
    public void showToast(Context context, String text, int duration) {
        if (context == null)
            return;
        Toast.makeText(context, text, duration).show();
    }

    public void showToast(Context context, String text) {
        showToastEx(context,text,false);
    }

    public void showToastEx(Context context, String text, boolean isLongTime) {
        if (context == null)
            return;
        int duration = Toast.LENGTH_SHORT;
        if (isLongTime)
            duration = Toast.LENGTH_LONG;
        Toast.makeText(context, text, duration).show();
    }

    public void showToast(  String text) {
        showToastEx(UserAppHelper.curApp(),text,false);
    }

    public void showToastLong(Context context, String text) {
        showToastEx(context,text,true);
    }
    public void showToastLong(  String text) {
        showToastEx(UserAppHelper.curApp(),text,true);
    }

    public void showToastInThread(final Context ctx,final String text,final boolean isLongTime) {
        // Only a non-finishing Activity can post to its UI thread here; any other context,
        // including an Application, just logs that no valid activity exists.
        if(ctx!=null && (ctx instanceof Activity) && !((Activity)ctx).isFinishing() ) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastEx(ctx,text,isLongTime);
                }
            });
        }else{
            DBTLogger.LogD(TAG,"没有有效的activity");
        }
    }


}
