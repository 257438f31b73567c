package com.weltaria.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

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
}
