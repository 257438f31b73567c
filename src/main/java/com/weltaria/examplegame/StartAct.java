package com.weltaria.examplegame;

import android.widget.TextView;

import com.weltaria.common.UserApp;
import com.weltaria.common.act.v2.template.StartTemplate;
import com.weltaria.common.eligibleage.EligibleAgeHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.managers.PrivacyManager;
import com.weltaria.common.permission.PermissionHelper;
import com.weltaria.common.permission.PermissionInterface;
import com.weltaria.common.permission.Permissions;

/**
 * The example game's start page: it runs the SDK's start (privacy consent, the eligible-age
 * alert, the permission request) and then hands over to the game page.
 */
public class StartAct extends StartTemplate {
    private PermissionHelper mPermissionHelper;

    @Override
    public void setContentView() {
        TextView text = new TextView(getAct());
        text.setText(R.string.start_text);
        setContentView(text);
    }

    @Override
    public void onStartRun() {
        super.onStartRun();
        // 1 agreed (or nothing to ask): permissions next; -1 inside the frequency window: no
        // permission request; 0 refused: the app ends.
        DBTClient.getManager(PrivacyManager.class).showPrivacy(getAct(), new PrivacyDelegate() {
            @Override
            public void onComplete(int code, String msg) {
                if (code == 0) {
                    finish();
                    return;
                }
                UserApp.getInstance().initAfterPrivacy(getAct());
                EligibleAgeHelper.showEligibleAgeAlert(getAct());
                if (code == -1) {
                    notifyPushAction();
                } else {
                    requestPermissions();
                }
            }
        });
    }

    private void requestPermissions() {
        mPermissionHelper = new PermissionHelper(getAct(), new PermissionInterface() {
            @Override
            public int getPermissionsRequestCode() {
                return 1000;
            }

            @Override
            public String[] getPermissions() {
                return Permissions.getPermissions();
            }

            @Override
            public void requestPermissionsSuccess() {
                notifyPushAction();
            }

            @Override
            public void requestPermissionsFail() {
                // A denial opens the frequency window: no new request for the next two days.
                DBTClient.getManager(PrivacyManager.class).resetPermissionFrequencyControlStartTime();
                notifyPushAction();
            }
        });
        mPermissionHelper.requestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionHelper != null) {
            mPermissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
