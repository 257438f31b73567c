/*
 * Checks runtime permissions for the current process and narrows a list down to the ones not yet
 * granted, which PermissionHelper uses to decide whether to prompt.
 */
package com.weltaria.common.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static boolean hasPermission(Context ctx, String permission) {
        // The check uses this process's pid and uid, so it reports the app's own grant.
        return ctx.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The permissions of the list not granted yet, or null when every one is granted.
     */
    public static String[] getDeniedPermissions(Activity act, String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!hasPermission(act, permission)) {
                    denied.add(permission);
                }
            }
        }
        // A null list, like an empty one, also gives null; for example, {CAMERA, INTERNET} with
        // only INTERNET granted gives {CAMERA}.
        return denied.isEmpty() ? null : denied.toArray(new String[denied.size()]);
    }
}
