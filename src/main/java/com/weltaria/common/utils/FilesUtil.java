package com.weltaria.common.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class FilesUtil {

    public static boolean assetFileExists(Context ctx, String fileName) {
        try {
            InputStream in = ctx.getAssets().open(fileName);
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A Uri through which another app (the package installer) may read the file: from Android N on
     * a content Uri of the app's FileProvider (authority "<package>.fileprovider"), before that a
     * file Uri.
     */
    public static Uri getFileUri(Context ctx, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
