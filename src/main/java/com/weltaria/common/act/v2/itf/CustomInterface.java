/*
 * Declares Activity and Context methods a template offers so game code can call them as on an
 * Activity, with matching signatures; finishAct and finish are separate members, and
 * BaseActivityHelper is reached through getBaseHelper and initBaseActivityHelper.
 */
package com.weltaria.common.act.v2.itf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.weltaria.common.BaseActivityHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The Activity helpers a template offers to game code, served by the host Activity.
 */
public interface CustomInterface {
    void finishAct();

    void finish();

    BaseActivityHelper getBaseHelper();

    void initBaseActivityHelper();

    View findViewById(int id);

    Intent getIntent();

    String getString(int resId);

    boolean isFinishing();

    ApplicationInfo getApplicationInfo();

    boolean isTaskRoot();

    Window getWindow();

    Object getSystemService(String name);

    void addContentView(View view, ViewGroup.LayoutParams params);

    File getFilesDir();

    /**
     * Mirrors Context.openFileOutput, so mode takes values such as MODE_PRIVATE (0) or MODE_APPEND
     * (0x8000).
     */
    FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException;

    AssetManager getAssets();

    void setResult(int id, Intent intent);
}
