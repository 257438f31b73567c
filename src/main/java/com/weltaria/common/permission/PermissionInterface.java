package com.weltaria.common.permission;

/**
 * One runtime permission request for PermissionHelper: which permissions, under which request
 * code, and where the outcome goes.
 */
public interface PermissionInterface {
    int getPermissionsRequestCode();

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
