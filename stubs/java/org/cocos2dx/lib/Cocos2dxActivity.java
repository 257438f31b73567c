/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine's own Java library, not on Maven
 * Central; the engine is not rebuilt here). A Cocos game's Activity extends it: onCreate makes the
 * Activity the engine's context and opens its GL view (Cocos2dxGLSurfaceView). Only the members the
 * code calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        new Cocos2dxGLSurfaceView();
    }

    public static Context getContext() {
        return sContext;
    }
}
