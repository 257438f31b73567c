package com.weltaria.common.permission;

import java.util.Set;

/**
 * The permissions the app asks for at start: those its manifest requests (PermissionHelper asks
 * only for the ones not granted yet, so install-time permissions never reach the prompt).
 */
public class Permissions {

    public static String[] getPermissions() {
        Set<String> permissions = ReplaceManagerTemplate.getInstance().getPermissions();
        return permissions.toArray(new String[permissions.size()]);
    }
}
