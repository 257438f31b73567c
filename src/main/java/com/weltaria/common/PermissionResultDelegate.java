package com.weltaria.common;

/**
 * The game's side of the start's permission request: told whether the permissions were granted.
 */
public interface PermissionResultDelegate {
    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
