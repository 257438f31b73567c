/*
 * Routes each lifecycle, input, result and memory callback of this Activity through the ActManager
 * singleton instead of handling it here. onCreate registers this Activity before forwarding, so
 * the manager holds a context when the create call reaches it. Every override wraps its own super
 * call in a NotifyCallListener and hands it over with the arguments; whether and when super runs
 * is up to ActManager, and the boolean callbacks return whatever ActManager returns. Parameters
 * are final so the anonymous listeners can capture them.
 */
package com.weltaria.common.act.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weltaria.common.act.v2.itf.NotifyCallListener;

/**
 * The launcher Activity. It registers itself with ActManager, which loads the game's StartAct and
 * GameAct templates, and forwards every callback to the current template; each listener runs this
 * Activity's own super call.
 */
public class ProxyAct extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Must come before getInstance().onCreate so the manager sees this Activity when the
        // create call arrives.
        ActManager.registerContext(this);
        // The framework requires super.onCreate to run inside onCreate, so ActManager has to call
        // the listener before this returns or Android throws SuperNotCalledException.
        ActManager.getInstance().onCreate(savedInstanceState, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                // The qualified ProxyAct.super is needed inside the anonymous class; a plain super
                // there would refer to Object.
                ProxyAct.super.onCreate(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // super restores the saved view state from the bundle; if the listener is never called,
        // views keep their default state.
        ActManager.getInstance().onRestoreInstanceState(savedInstanceState, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onRestoreInstanceState(savedInstanceState);
                return null;
            }
        });
    }

    @Override
    protected void onStart() {
        ActManager.getInstance().onStart(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onStart();
                return null;
            }
        });
    }

    @Override
    protected void onResume() {
        // The same super rule holds for onStart, onResume, onPause, onStop, onDestroy and
        // onRestart: the framework checks that super ran, so the listener must be invoked
        // synchronously.
        ActManager.getInstance().onResume(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onResume();
                return null;
            }
        });
    }

    @Override
    protected void onPause() {
        ActManager.getInstance().onPause(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onPause();
                return null;
            }
        });
    }

    @Override
    protected void onStop() {
        ActManager.getInstance().onStop(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onStop();
                return null;
            }
        });
    }

    @Override
    protected void onDestroy() {
        ActManager.getInstance().onDestroy(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onDestroy();
                return null;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // super passes the key to the window's views and then to onKeyDown or onKeyUp, which are
        // forwarded again below; returning true without calling the listener stops that chain.
        return ActManager.getInstance().dispatchKeyEvent(event, new NotifyCallListener<Boolean>() {
            @Override
            public Boolean onCall() {
                return ProxyAct.super.dispatchKeyEvent(event);
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return ActManager.getInstance().onKeyDown(keyCode, event, new NotifyCallListener<Boolean>() {
            @Override
            public Boolean onCall() {
                return ProxyAct.super.onKeyDown(keyCode, event);
            }
        });
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return ActManager.getInstance().onKeyUp(keyCode, event, new NotifyCallListener<Boolean>() {
            @Override
            public Boolean onCall() {
                return ProxyAct.super.onKeyUp(keyCode, event);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // super hands the touch to the window's views and falls back to onTouchEvent when none
        // takes it, and that call is forwarded too, so the manager can see one touch twice.
        return ActManager.getInstance().dispatchTouchEvent(ev, new NotifyCallListener<Boolean>() {
            @Override
            public Boolean onCall() {
                return ProxyAct.super.dispatchTouchEvent(ev);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        ActManager.getInstance().onWindowFocusChanged(hasFocus, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onWindowFocusChanged(hasFocus);
                return null;
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        ActManager.getInstance().onConfigurationChanged(newConfig, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onConfigurationChanged(newConfig);
                return null;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The same array references go to ActManager and super; an entry of 0 (PERMISSION_GRANTED)
        // in grantResults means that permission was granted.
        ActManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return null;
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // data may be null, for example when the started activity finishes with RESULT_CANCELED
        // and sets no intent.
        ActManager.getInstance().onActivityResult(requestCode, resultCode, data, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onActivityResult(requestCode, resultCode, data);
                return null;
            }
        });
    }

    @Override
    protected void onRestart() {
        ActManager.getInstance().onRestart(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onRestart();
                return null;
            }
        });
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        // super.onNewIntent does not replace getIntent(), so UserAppHelper.onResume keeps reading
        // the launch intent unless something calls setIntent.
        ActManager.getInstance().onNewIntent(intent, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onNewIntent(intent);
                return null;
            }
        });
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // super writes the view hierarchy's state into outState, which later comes back to
        // onCreate and onRestoreInstanceState.
        ActManager.getInstance().onSaveInstanceState(outState, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onSaveInstanceState(outState);
                return null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // By default super finishes this Activity, so whether back closes the page depends on
        // ActManager calling the listener.
        ActManager.getInstance().onBackPressed(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onBackPressed();
                return null;
            }
        });
    }

    @Override
    public void onTrimMemory(final int level) {
        // level carries values such as 20 (TRIM_MEMORY_UI_HIDDEN), sent when the UI is no longer
        // visible.
        ActManager.getInstance().onTrimMemory(level, new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onTrimMemory(level);
                return null;
            }
        });
    }

    @Override
    public void onLowMemory() {
        ActManager.getInstance().onLowMemory(new NotifyCallListener<Object>() {
            @Override
            public Object onCall() {
                ProxyAct.super.onLowMemory();
                return null;
            }
        });
    }

    @Override
    public boolean onGenericMotionEvent(final MotionEvent event) {
        return ActManager.getInstance().onGenericMotionEvent(event, new NotifyCallListener<Boolean>() {
            @Override
            public Boolean onCall() {
                return ProxyAct.super.onGenericMotionEvent(event);
            }
        });
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Reached from super.dispatchTouchEvent when no view consumed the touch.
        return ActManager.getInstance().onTouchEvent(event, new NotifyCallListener<Boolean>() {
            @Override
            public Boolean onCall() {
                return ProxyAct.super.onTouchEvent(event);
            }
        });
    }
}
