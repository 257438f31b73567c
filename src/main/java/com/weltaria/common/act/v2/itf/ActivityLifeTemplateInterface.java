/*
 * Declares the Activity-style hooks a template overrides, taking plain arguments without
 * listeners. Three setContentView forms cover no argument, a View and a layout id, and onStartRun
 * has no Activity counterpart.
 */
package com.weltaria.common.act.v2.itf;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * The Activity-style callbacks a template overrides.
 */
public interface ActivityLifeTemplateInterface {
    void setContentView();

    void setContentView(View v);

    void setContentView(int resLayoutid);

    void onCreate(Bundle s);

    void onStart();

    boolean dispatchKeyEvent(KeyEvent event);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean dispatchTouchEvent(MotionEvent ev);

    void onWindowFocusChanged(boolean hasFocus);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onTrimMemory(int level);

    void onLowMemory();

    boolean onTouchEvent(MotionEvent event);

    boolean onGenericMotionEvent(MotionEvent event);

    void onStartRun();
}
