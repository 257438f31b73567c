/*
 * Reads the current app's requested permissions from the package manager on each call and returns
 * them as a set. If the package info cannot be found, the failure is logged and the set comes back
 * empty.
 */
package com.weltaria.common.permission;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.weltaria.common.UserAppHelper;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What the build of the app declares: the permissions its manifest requests.
 */
public class ReplaceManagerTemplate {
    private static ReplaceManagerTemplate instance;

    public static synchronized ReplaceManagerTemplate getInstance() {
        if (instance == null) {
            instance = new ReplaceManagerTemplate();
        }
        return instance;
    }

    public Set<String> getPermissions() {
        // LinkedHashSet keeps the manifest's order and drops repeated entries.
        Set<String> permissions = new LinkedHashSet<>();
        try {
            PackageInfo info = UserAppHelper.curApp().getPackageManager().getPackageInfo(
                    UserAppHelper.curApp().getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests none.
            if (info.requestedPermissions != null) {
                permissions.addAll(Arrays.asList(info.requestedPermissions));
            }
        } catch (PackageManager.NameNotFoundException e) {
            UserAppHelper.LogE("ReplaceManagerTemplate", "no package info: " + e);
        }
        return permissions;
    }
}
