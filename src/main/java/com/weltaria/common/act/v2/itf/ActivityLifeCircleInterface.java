/*
 * Declares the methods through which the manager behind ProxyAct receives the forwarded callbacks:
 * each takes the callback's own arguments plus a listener. An implementation decides when the
 * listener runs, or whether it runs at all, which lets it act before or after the Activity's
 * default behaviour or suppress it. The listener's type follows the callback's return: Object for
 * void callbacks, whose listener returns null; Boolean for event callbacks, whose result goes back
 * to Android; Resources for getResources.
 */
package com.weltaria.common.act.v2.itf;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * The Activity callbacks that the proxy Activity forwards, each with the listener that runs its own
 * super call.
 */
public interface ActivityLifeCircleInterface {
    void onCreate(Bundle s, NotifyCallListener<Object> notifyCallListener);

    void onRestoreInstanceState(Bundle savedInstanceState, NotifyCallListener<Object> notifyCallListener);

    void onStart(NotifyCallListener<Object> notifyCallListener);

    void onResume(NotifyCallListener<Object> notifyCallListener);

    void onPause(NotifyCallListener<Object> notifyCallListener);

    void onStop(NotifyCallListener<Object> notifyCallListener);

    void onDestroy(NotifyCallListener<Object> notifyCallListener);

    /**
     * true means the key event was consumed; returning without calling the listener keeps the
     * Activity's default dispatch from running.
     */
    boolean dispatchKeyEvent(KeyEvent event, NotifyCallListener<Boolean> notifyCallListener);

    boolean onKeyDown(int keyCode, KeyEvent event, NotifyCallListener<Boolean> notifyCallListener);

    boolean onKeyUp(int keyCode, KeyEvent event, NotifyCallListener<Boolean> notifyCallListener);

    boolean dispatchTouchEvent(MotionEvent ev, NotifyCallListener<Boolean> notifyCallListener);

    void onWindowFocusChanged(boolean hasFocus, NotifyCallListener<Object> notifyCallListener);

    void onConfigurationChanged(Configuration newConfig, NotifyCallListener<Object> notifyCallListener);

    /**
     * The only getter here; its listener yields the host's Resources, so an implementation can
     * pass them on or return others.
     */
    Resources getResources(NotifyCallListener<Resources> notifyCallListener);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, NotifyCallListener<Object> notifyCallListener);

    void onActivityResult(int requestCode, int resultCode, Intent data, NotifyCallListener<Object> notifyCallListener);

    void onRestart(NotifyCallListener<Object> notifyCallListener);

    void onNewIntent(Intent intent, NotifyCallListener<Object> notifyCallListener);

    void onSaveInstanceState(Bundle outState, NotifyCallListener<Object> notifyCallListener);

    void onBackPressed(NotifyCallListener<Object> notifyCallListener);

    void onTrimMemory(int level, NotifyCallListener<Object> notifyCallListener);

    void onLowMemory(NotifyCallListener<Object> notifyCallListener);

    boolean onGenericMotionEvent(MotionEvent event, NotifyCallListener<Boolean> notifyCallListener);

    boolean onTouchEvent(MotionEvent event, NotifyCallListener<Boolean> notifyCallListener);
}
