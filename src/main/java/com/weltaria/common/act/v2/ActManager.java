/*
 * Switches the host Activity's callbacks between two page templates: a start template first, then
 * a game template. registerContext binds an Activity, and init loads both templates by class name,
 * wires their content-view and push requests to that Activity, and makes the start template
 * current. Every lifecycle and input callback is forwarded, with its listener, to the current
 * template. When the start template requests a push, pushToGameTemplate makes the game template
 * current, replays its start-up callbacks and drops the start template. Start and game objects
 * registered separately are also kept here for other code to fetch.
 */
package com.weltaria.common.act.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.v2.itf.ActivityLifeCircleInterface;
import com.weltaria.common.act.v2.itf.GamePublicInterface;
import com.weltaria.common.act.v2.itf.NotifyCallListener;
import com.weltaria.common.act.v2.itf.NotifyStateListener;
import com.weltaria.common.act.v2.itf.StartPublicInterface;
import com.weltaria.common.act.v2.template.BaseTemplate;
import com.weltaria.common.act.v2.template.GameTemplate;
import com.weltaria.common.act.v2.template.StartTemplate;

import java.lang.ref.WeakReference;

public class ActManager implements ActivityLifeCircleInterface {

    private static final boolean MERGE_MODE = false;
    /**
     * Replaced on every registerContext call; getInstance creates a bare one, with no Activity,
     * only when none exists yet.
     */
    private static ActManager instance = null;
    private StartTemplate startTemplate;//启动加载页
    private GameTemplate gameTemplate;//游戏页面
    private Activity mAct;//代理activity核心方法做默认无效处理的代理
    private BaseTemplate currentTemplate;//代理activity核心方法的实际生效的模块
    /**
     * Kept from the host's onCreate so the game template can be created with the same bundle when
     * the start template hands over later.
     */
    private Bundle mSavedInstanceState;
    /**
     * Held weakly, while gameAct below is held strongly; these registrations are independent of
     * the startTemplate and gameTemplate fields.
     */
    private WeakReference<StartPublicInterface> startAct;
    private GamePublicInterface gameAct;

    private ActManager() {
    }

    public Activity getAct(){
        return mAct;
    }

    /**
     * True only after pushToGameTemplate has switched the current template; before that the start
     * template is current.
     */
    public boolean isGameActExist() {
        return gameTemplate != null && getCurrentTemplate() == gameTemplate;
    }

    //注册消息回调结构代理模块切换的逻辑
    public void init() {
        // Templates are found by convention: the app's package name plus ".StartAct" and
        // ".GameAct", each loaded through registerTemplateForClassName.
        String pack = UserAppHelper.curApp().getPackageName();
        BaseTemplate st = registerTemplateForClassName(pack + ".StartAct");
        BaseTemplate gt = registerTemplateForClassName(pack + ".GameAct");
        // A loaded class that is a BaseTemplate but not the matching subclass makes this cast
        // throw ClassCastException before the null check below is reached.
        startTemplate = (StartTemplate) st;
        gameTemplate = (GameTemplate) gt;

        // Either template failing to load, shown by a null from registerTemplateForClassName,
        // aborts startup with this exception.
        if (startTemplate == null || gameTemplate == null) {
            throw new RuntimeException("Act 页面模板加载异常，请联系平台开发");
        }
        // Content views set by either template go to the host Activity. Only the start template's
        // push request triggers the switch; the game template's push does nothing.
        startTemplate.setNotifyState(new NotifyStateListener() {
            @Override
            public void onContentViewSet(int resId) {
                getContext().setContentView(resId);
            }

            @Override
            public void onContentViewSet(View view) {
                getContext().setContentView(view);
            }

            @Override
            public void onStatePush() {
                pushToGameTemplate();
            }
        });
        gameTemplate.setNotifyState(new NotifyStateListener() {
            @Override
            public void onContentViewSet(int resId) {
                getContext().setContentView(resId);
            }

            @Override
            public void onContentViewSet(View view) {
                getContext().setContentView(view);
            }

            @Override
            public void onStatePush() {

            }
        });
        // The start template receives all routed callbacks until it requests the push.
        currentTemplate = st;

        //在游戏界面之前
        gameTemplate.preInit();//游戏在super.onCreate前调用的代码
    }

    /**
     * Hands control from the start template to the game template, replaying the Activity's
     * start-up order on the game template: pause the start template, then create with the bundle
     * saved in onCreate, start, resume and gain focus. Each replayed call gets a listener that
     * does nothing and returns null. Setting startTemplate to null makes the guard false
     * afterwards, because the non-null gameTemplate never equals null, so later pushes are
     * ignored.
     */
    private void pushToGameTemplate() {
        if (getCurrentTemplate() == startTemplate) {
            currentTemplate.onPause(new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
            currentTemplate = gameTemplate;
            startTemplate = null;
            currentTemplate.onCreate(mSavedInstanceState,new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
            currentTemplate.onStart(new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
            currentTemplate.onResume(new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
            currentTemplate.onWindowFocusChanged(true, new NotifyCallListener<Object>() {
                @Override
                public Object onCall() {
                    return null;
                }
            });
        }
    }

    public BaseTemplate getCurrentTemplate() {
        return currentTemplate;
    }

    /**
     * 将指定模板类名进行注册处理
     * 参数就是新模板的类名
     * @param className 模板类名
     * @return 模板实例，加载失败时为null
     */
    BaseTemplate registerTemplateForClassName(String className) {
        // Uses Class.forName and newInstance, so the class must be loadable and have an accessible
        // no-argument constructor. A missing, abstract or inaccessible class, or one that is not a
        // BaseTemplate, has its stack trace printed and yields null.
        Class clazz = null;
        Object obj = null;
        try {
            clazz = Class.forName(className);
            obj = clazz.newInstance();
            return (BaseTemplate) obj;
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | ClassCastException e) {
            //异常是class转换异常,实例化异常,非法protect访问异常
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Must run before any routed lifecycle call: it builds a fresh manager bound to the given
     * Activity and loads both templates, and every routed method below dereferences the current
     * template that init sets.
     */
    static void registerContext(Activity act) {
        instance = new ActManager();
        instance.mAct = act;
        instance.init();
    }

    public static ActManager getInstance() {
        if (instance == null) {
            instance = new ActManager();
        }
        return instance;
    }

    private Activity getContext(){
        if(mAct != null){
            return mAct;
        }
        return null;
    }

    /**
     * The game template's two hooks run only while the start template is current, one before and
     * one after its onCreate. After the handover startTemplate is null, so the comparison is false
     * and a later onCreate goes straight to the game template.
     */
    @Override
    public void onCreate(Bundle s, NotifyCallListener<Object> notifyCallListener) {
        // Saved for pushToGameTemplate, which replays onCreate on the game template with this
        // bundle.
        mSavedInstanceState = s;
        if (gameTemplate != null && getCurrentTemplate() == startTemplate) {
            gameTemplate.preOnCreateBeforeSuper(s);//游戏在super.onCreate前插入的代码
        }
        getCurrentTemplate().onCreate(s,notifyCallListener);
        if (gameTemplate != null && getCurrentTemplate() == startTemplate) {
            gameTemplate.preOnCreate(s);//游戏在super.onCreate后插入的代码
        }
    }

    /**
     * This and the remaining callbacks forward to whichever template is current, pass the given
     * listener along and return the template's result.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState,NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onRestoreInstanceState(savedInstanceState, notifyCallListener);
    }

    @Override
    public void onStart(NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onStart(notifyCallListener);
    }

    @Override
    public void onResume(NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onResume(notifyCallListener);
    }

    @Override
    public void onPause(NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onPause(notifyCallListener);
    }

    @Override
    public void onStop(NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onStop(notifyCallListener);
    }

    @Override
    public void onDestroy(NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onDestroy(notifyCallListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event,NotifyCallListener<Boolean> notifyCallListener) {
        return getCurrentTemplate().dispatchKeyEvent(event, notifyCallListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event,NotifyCallListener<Boolean> notifyCallListener) {
        return getCurrentTemplate().onKeyDown(keyCode, event, notifyCallListener);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event,NotifyCallListener<Boolean> notifyCallListener) {
        return getCurrentTemplate().onKeyUp(keyCode, event, notifyCallListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev,NotifyCallListener<Boolean> notifyCallListener) {
        return getCurrentTemplate().dispatchTouchEvent(ev,notifyCallListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus,NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onWindowFocusChanged(hasFocus, notifyCallListener);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig,NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onConfigurationChanged(newConfig, notifyCallListener);
    }

    /**
     * Returns null without consulting any template.
     */
    @Override
    public Resources getResources(NotifyCallListener<Resources> notifyCallListener) {
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults,NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onRequestPermissionsResult(requestCode, permissions, grantResults, notifyCallListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data,NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onActivityResult(requestCode, resultCode, data, notifyCallListener);
    }

    @Override
    public void onRestart(NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onRestart(notifyCallListener);
    }

    @Override
    public void onNewIntent(Intent intent,NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onNewIntent(intent, notifyCallListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState,NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onSaveInstanceState(outState, notifyCallListener);
    }

    @Override
    public void onBackPressed(NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onBackPressed(notifyCallListener);
    }

    @Override
    public void onTrimMemory(int level, NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onTrimMemory(level, notifyCallListener);
    }

    @Override
    public void onLowMemory(NotifyCallListener<Object> notifyCallListener) {
        getCurrentTemplate().onLowMemory(notifyCallListener);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event, NotifyCallListener<Boolean> notifyCallListener) {
        return getCurrentTemplate().onGenericMotionEvent(event, notifyCallListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, NotifyCallListener<Boolean> notifyCallListener) {
        return getCurrentTemplate().onTouchEvent(event, notifyCallListener);
    }

    /**
     * Returns the object given to registerStartAct, or null once the weakly held object has been
     * collected; registerStartAct must have been called first.
     */
    public StartPublicInterface getStartTemplate(){
        return startAct.get();
    }

    public GamePublicInterface getGameTemplate(){
        return gameAct;
    }

    /**
     * Replaces any earlier registration and keeps only a weak reference.
     */
    public void registerStartAct(StartPublicInterface startTemplate){
        startAct = new WeakReference<>(startTemplate);
    }

    /**
     * Held strongly until replaced by another call.
     */
    public void registerGameAct(GamePublicInterface gameAct) {
        this.gameAct = gameAct;
    }
}
