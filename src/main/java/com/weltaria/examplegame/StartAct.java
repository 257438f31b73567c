package com.weltaria.examplegame;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.valdarix.ad.DbtSplashAd;
import com.valdarix.ad.listener.DbtSplashListener;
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
 * alert, the permission request, the launch splash) and then hands over to the game page.
 */
public class StartAct extends StartTemplate {
    private PermissionHelper mPermissionHelper;
    private DbtSplashAd mSplashAd;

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
                EligibleAgeHelper.showEligibleAgeAlert(getAct());
                if (code == -1) {
                    showSplash();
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
                showSplash();
            }

            @Override
            public void requestPermissionsFail() {
                // A denial opens the frequency window: no new request for the next two days.
                DBTClient.getManager(PrivacyManager.class).resetPermissionFrequencyControlStartTime();
                showSplash();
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

    // After the permission outcome (or at once where none is asked): what starts after consent,
    // so that the device id is fixed with the permission answered; then the launch splash, which
    // the game page follows when it closes or has nothing to show.
    private void showSplash() {
        UserApp.getInstance().initAfterPrivacy(getAct());
        mSplashAd = new DbtSplashAd(getAct(), null, new DbtSplashListener() {
            @Override
            public void onReceiveAdFailed(String errorMsg) {
                toGame();
            }

            @Override
            public void onCloseAd() {
                toGame();
            }
        });
    }

    // The splash may end on an ad thread, or before its constructor returns.
    private void toGame() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mSplashAd.destroy(getAct());
                notifyPushAction();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSplashAd != null) {
            mSplashAd.StarActResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSplashAd != null) {
            mSplashAd.StarActPause();
        }
    }
}
