package com.weltaria.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Asks for the permissions of a PermissionInterface that are not granted yet. The Activity's
 * onRequestPermissionsResult must be forwarded to requestPermissionsResult.
 */
public class PermissionHelper {
    private final Activity mActivity;
    private final PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /**
     * Succeeds at once when everything is granted (always below API 23, where permissions are
     * granted at install).
     */
    public void requestPermissions() {
        String[] denied = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        if (Build.VERSION.SDK_INT < 23 || denied == null) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mActivity.requestPermissions(denied, mPermissionInterface.getPermissionsRequestCode());
        }
    }

    /**
     * A result of another request code is left alone. Success needs every asked permission
     * granted.
     */
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        for (int i = 0; granted && i < grantResults.length; i++) {
            granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mPermissionInterface.requestPermissionsFail();
        }
    }
}
