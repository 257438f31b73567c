/*
 * Base for the page templates that ActManager routes the host Activity's callbacks to. Each
 * callback comes in two forms. The form taking a NotifyCallListener, called by ActManager, stores
 * the listener in its own field and calls the plain form. The plain form, which subclasses may
 * override, invokes that stored listener, and the create, restore, resume, pause and stop forms
 * add app-state or helper bookkeeping. Accessors such as findViewById and getWindow forward to the
 * Activity held by ActManager, while content-view and push requests go out through the
 * NotifyStateListener that ActManager.init sets.
 */
package com.weltaria.common.act.v2.template;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.ActManager;
import com.weltaria.common.act.v2.itf.ActivityLifeCircleInterface;
import com.weltaria.common.act.v2.itf.ActivityLifeTemplateInterface;
import com.weltaria.common.act.v2.itf.CustomInterface;
import com.weltaria.common.act.v2.itf.NotifyCallListener;
import com.weltaria.common.act.v2.itf.NotifyStateListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public abstract class BaseTemplate implements ActivityLifeCircleInterface, ActivityLifeTemplateInterface , CustomInterface {

    /**
     * Set by ActManager.init; both setContentView overloads and notifyPushAction dereference it,
     * so it must be set before they are used.
     */
    private NotifyStateListener mStateListener;
    protected BaseActivityHelper baseHelper = null;
    /**
     * Becomes true in onStartRun, so that onResume calls onStartRun only on the first resume.
     */
    protected boolean bStarted = false;

    public void setNotifyState(NotifyStateListener listener) {
        mStateListener = listener;
    }

    /**
     * 若该模块希望设置页面view，则需要重写该方法，并调用
     * setContentView。若是希望动态的给当前的类添加内容
     * 的话也可重写该方法，并选择合适的取值区间结合;
     * setContentView实现。
     */
    @Override
    public void setContentView() {

    }

    @Override
    public void setContentView(View v) {
        mStateListener.onContentViewSet(v);
    }

    @Override
    public void setContentView(int resLayoutid){
        mStateListener.onContentViewSet(resLayoutid);
    }

    /**
     * Each listener field holds the listener from the most recent wrapper call. The matching plain
     * form invokes it, so calling a plain form before its wrapper has ever run meets a null
     * listener, and an override of a plain form that skips super never invokes the listener.
     */
    private NotifyCallListener<Object> onCreateCall;

    @Override
    public void onCreate(Bundle s,NotifyCallListener<Object> notifyCallListener) {
        onCreateCall = notifyCallListener;
        onCreate(s);
    }

    /**
     * Order matters: saved app info is restored only when the bundle is non-null, the listener
     * runs next, and only then does initControls set the content view and build the helper.
     */
    @Override
    public void onCreate(Bundle s) {
        if (s != null) {
            UserAppHelper.getInstance().restoreAppInfo();
        }
        onCreateCall.onCall();
        initControls();
    }

    private NotifyCallListener<Object> onRestoreInstanceStateCall;

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState,NotifyCallListener<Object> notifyCallListener) {
        onRestoreInstanceStateCall = notifyCallListener;
        onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Unlike onCreate, the listener runs before app info is restored here, and the restore happens
     * every time.
     */
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        onRestoreInstanceStateCall.onCall();
        UserAppHelper.getInstance().restoreAppInfo();
    }

    private NotifyCallListener<Object> onStartCall;

    @Override
    public void onStart(NotifyCallListener<Object> notifyCallListener) {
        onStartCall = notifyCallListener;
        onStart();
    }

    @Override
    public void onStart() {
        onStartCall.onCall();
    }

    private NotifyCallListener<Object> onResumeCall;

    @Override
    public void onResume(NotifyCallListener<Object> notifyCallListener) {
        onResumeCall = notifyCallListener;
        onResume();
    }

    /**
     * The listener runs before the app and helper resume hooks, which both receive the Activity
     * from getAct. Example: on the first resume bStarted is false, so onStartRun runs and sets it
     * true; every later resume sees true and skips it.
     */
    protected void onResume() {
        onResumeCall.onCall();
        UserAppHelper.getInstance().onResume(getAct());
        BaseActivityHelper.onResume(getAct());
        if (!bStarted) {
            onStartRun();
        }
    }

    private NotifyCallListener<Object> onPauseCall;

    @Override
    public void onPause(NotifyCallListener<Object> notifyCallListener) {
        onPauseCall = notifyCallListener;
        onPause();
    }

    private NotifyCallListener<Object> onRestartCall;

    @Override
    public void onRestart(NotifyCallListener<Object> notifyCallListener) {
        onRestartCall = notifyCallListener;
        onRestart();
    }

    protected void onRestart() {
        onRestartCall.onCall();
    }

    private NotifyCallListener<Object> onNewIntentCall;

    @Override
    public void onNewIntent(Intent intent,NotifyCallListener<Object> notifyCallListener) {
        onNewIntentCall = notifyCallListener;
        onNewIntent(intent);
    }

    protected void onNewIntent(Intent intent) {
        onNewIntentCall.onCall();
    }

    /**
     * Listener first, then the helper's static pause hook for the Activity.
     */
    protected void onPause() {
        onPauseCall.onCall();
        BaseActivityHelper.onPause(getAct());
    }

    private NotifyCallListener<Object> onStopCall;

    @Override
    public void onStop(NotifyCallListener<Object> notifyCallListener) {
        onStopCall = notifyCallListener;
        onStop();
    }

    /**
     * App info is saved before the listener runs, so the save happens ahead of whatever the
     * listener triggers.
     */
    protected void onStop() {
        UserAppHelper.getInstance().saveAppInfo();
        onStopCall.onCall();
    }

    private NotifyCallListener<Object> onDestroyCall;

    @Override
    public void onDestroy(NotifyCallListener<Object> notifyCallListener) {
        onDestroyCall = notifyCallListener;
        onDestroy();
    }

    protected void onDestroy() {
        onDestroyCall.onCall();
    }

    /**
     * Both finishAct and finish close the host Activity obtained through ActManager.
     */
    @Override
    public void finishAct() {
        finish();
    }

    @Override
    public void finish() {
        this.getAct().finish();
    }

    private NotifyCallListener<Boolean> dispatchKeyEventCall;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event,NotifyCallListener<Boolean> notifyCallListener) {
        dispatchKeyEventCall = notifyCallListener;
        return dispatchKeyEvent(event);
    }

    /**
     * Returns the listener's result, so whether the event counts as handled is decided by the
     * listener; the other boolean events below work the same way.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return dispatchKeyEventCall.onCall();
    }

    private NotifyCallListener<Boolean> onKeyDownCall;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event,NotifyCallListener<Boolean> notifyCallListener) {
        onKeyDownCall = notifyCallListener;
        return onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
        return onKeyDownCall.onCall();
    }

    private NotifyCallListener<Boolean> onKeyUpCall;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event,NotifyCallListener<Boolean> notifyCallListener) {
        onKeyUpCall = notifyCallListener;
        return onKeyUp(keyCode,event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return onKeyUpCall.onCall();
    }

    private NotifyCallListener<Boolean> dispatchTouchEventCall;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev,NotifyCallListener<Boolean> notifyCallListener) {
        dispatchTouchEventCall = notifyCallListener;
        return dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchEventCall.onCall();
    }

    private NotifyCallListener<Object> onWindowFocusChangedCall;

    @Override
    public void onWindowFocusChanged(boolean hasFocus,NotifyCallListener<Object> notifyCallListener) {
        onWindowFocusChangedCall = notifyCallListener;
        onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        onWindowFocusChangedCall.onCall();
    }

    private NotifyCallListener<Object> onRequestPermissionsResultCall;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,NotifyCallListener<Object> notifyCallListener) {
        onRequestPermissionsResultCall = notifyCallListener;
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        onRequestPermissionsResultCall.onCall();
    }

    private NotifyCallListener<Object> onActivityResultCall;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data,NotifyCallListener<Object> notifyCallListener) {
        onActivityResultCall = notifyCallListener;
        onActivityResult(requestCode, resultCode, data);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResultCall.onCall();
    }

    /**
     * Reads the Activity through ActManager's singleton on every call, so it is null until
     * registerContext has bound one; every forwarding accessor below depends on it.
     */
    public Activity getAct() {//在插件没有获取到具体的act前不可使用
        return ActManager.getInstance().getAct();
    }

    /**
     * The listener form ignores its listener and returns null; the plain getResources below asks
     * the Activity instead.
     */
    @Override
    public Resources getResources(NotifyCallListener<Resources> notifyCallListener) {
        return null;
    }

    public Resources getResources() {
        return this.getAct().getResources();
    }

    private NotifyCallListener<Object> onConfigurationChangedCall;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        onConfigurationChangedCall.onCall();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig,NotifyCallListener<Object> notifyCallListener) {
        onConfigurationChangedCall = notifyCallListener;
        onConfigurationChanged(newConfig);
    }

    private NotifyCallListener<Object> onSaveInstanceStateCall;

    @Override
    public void onSaveInstanceState(Bundle outState,NotifyCallListener<Object> notifyCallListener) {
        onSaveInstanceStateCall = notifyCallListener;
        onSaveInstanceState(outState);
    }

    protected void onSaveInstanceState(Bundle outState) {
        onSaveInstanceStateCall.onCall();
    }

    private NotifyCallListener<Object> onBackPressedCall;

    @Override
    public void onBackPressed(NotifyCallListener<Object> notifyCallListener) {
        onBackPressedCall = notifyCallListener;
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        onBackPressedCall.onCall();
    }

    private NotifyCallListener<Object> onTrimMemoryCall;

    @Override
    public void onTrimMemory(int level, NotifyCallListener<Object> notifyCallListener) {
        onTrimMemoryCall = notifyCallListener;
        onTrimMemory(level);
    }

    @Override
    public void onTrimMemory(int level) {
        onTrimMemoryCall.onCall();
    }

    private NotifyCallListener<Object> onLowMemoryCall;

    @Override
    public void onLowMemory(NotifyCallListener<Object> notifyCallListener) {
        onLowMemoryCall = notifyCallListener;
        onLowMemory();
    }

    @Override
    public void onLowMemory() {
        onLowMemoryCall.onCall();
    }

    private NotifyCallListener<Boolean> onTouchEventCall;

    @Override
    public boolean onTouchEvent(MotionEvent event, NotifyCallListener<Boolean> notifyCallListener) {
        onTouchEventCall = notifyCallListener;
        return onTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return onTouchEventCall.onCall();
    }

    private NotifyCallListener<Boolean> onGenericMotionEventCall;

    @Override
    public boolean onGenericMotionEvent(MotionEvent event, NotifyCallListener<Boolean> notifyCallListener) {
        onGenericMotionEventCall = notifyCallListener;
        return onGenericMotionEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return onGenericMotionEventCall.onCall();
    }

    /**
     * Subclasses overriding this should call super; otherwise bStarted stays false and onResume
     * calls it again on every resume.
     */
    @Override
    public void onStartRun() {
        bStarted = true;
    }

    @Override
    public BaseActivityHelper getBaseHelper() {
        return baseHelper;
    }

    /**
     * Builds a new helper on each call, replacing the previous one; initControls calls it from
     * every onCreate.
     */
    @Override
    public void initBaseActivityHelper() {
        baseHelper = new BaseActivityHelper();
        baseHelper.init(this.getAct());
    }

    @Override
    public View findViewById(int id) {
        return this.getAct().findViewById(id);
    }

    @Override
    public Intent getIntent(){
        return this.getAct().getIntent();
    }

    @Override
    public String getString(int resId) {
        return this.getAct().getString(resId);
    }

    @Override
    public boolean isFinishing(){
        return this.getAct().isFinishing();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return this.getAct().getApplicationInfo();
    }

    /**
     * setContentView() runs before the helper is built and initialised with the Activity.
     */
    protected void initControls(){
        setContentView();
        initBaseActivityHelper();
    }

    @Override
    public boolean isTaskRoot() {
        return this.getAct().isTaskRoot();
    }

    @Override
    public Window getWindow() {
        return this.getAct().getWindow();
    }

    @Override
    public Object getSystemService(String name){
        return this.getAct().getSystemService(name);
    }

    @Override
    public void addContentView(View view,ViewGroup.LayoutParams params){
        this.getAct().addContentView(view,params);
    }

    @Override
    public File getFilesDir(){
        return this.getAct().getFilesDir();
    }

    @Override
    public FileOutputStream openFileOutput(String name,int mode) throws FileNotFoundException {
        return this.getAct().openFileOutput(name, mode);
    }

    @Override
    public AssetManager getAssets(){
        return this.getAct().getAssets();
    }

    @Override
    public void setResult(int id,Intent intent){
        this.getAct().setResult(id,intent);
    }

    public void sendBroadcast(Intent intent) {
        this.getAct().sendBroadcast(intent);
    }

    /**
     * For the start template this makes ActManager switch to the game template; the game
     * template's listener ignores it.
     */
    protected void notifyPushAction() {
        mStateListener.onStatePush();
    }

    public void setVolumeControlStream(int pid){
        this.getAct().setVolumeControlStream(pid);
    }
}
