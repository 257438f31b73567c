/*
 * Decides and records GDPR consent. Location comes from LocationUtils, and both entry points share
 * one flow. Outside the EEA the delegate gets 1 at once with no dialog. Inside it, the answer
 * comes only from the dialog's two buttons.
 */
package com.weltaria.third.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.weltaria.common.R;
import com.weltaria.common.managers.GDPRDelegate;
import com.weltaria.common.managers.GDPRManager;
import com.weltaria.common.utils.LocationUtils;

/**
 * GDPR: the app's location comes from its build config (LocationUtils). Outside the EEA there is
 * nothing to ask and the consent answers 1 at once; in it, a dialog answers 1 agreed or 0 refused.
 */
public class GDPRManagerImp implements GDPRManager {
    @Override
    public boolean locationInEeaOrUnknown() {
        // Reads the local config only; no network lookup is made here.
        return LocationUtils.isLocalConfigInEEA();
    }

    @Override
    public void showGDPRInApp(Activity act, GDPRDelegate delegate) {
        showGDPR(act, delegate);
    }

    @Override
    public void showGDPRInLuncher(Activity act, GDPRDelegate delegate) {
        showGDPR(act, delegate);
    }

    private void showGDPR(Activity act, final GDPRDelegate delegate) {
        if (!locationInEeaOrUnknown()) {
            // Returns before any dialog, so act is not used in this case.
            delegate.onComplete(1, "not in the EEA");
            return;
        }
        // Non-cancelable, so back and outside taps cannot close it. The delegate is called only
        // from the agree or refuse button.
        new AlertDialog.Builder(act).setTitle(R.string.gdpr_title).setMessage(R.string.gdpr_content).setCancelable(false)
                .setPositiveButton(R.string.gdpr_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delegate.onComplete(1, "agree");
                    }
                })
                .setNegativeButton(R.string.gdpr_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delegate.onComplete(0, "refuse");
                    }
                }).show();
    }
}
