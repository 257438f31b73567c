/*
 * Privacy-update popup that adds no behaviour of its own: the constructor passes context,
 * listeners and text straight to UserPrivacyAlert.
 */
package com.lorlatra.common.dbtprivacy.ui.privacyalert;

import android.content.Context;

import com.lorlatra.common.dbtprivacy.ui.CustomBPWindow;

public class UserPrivacyUpdateAlert extends UserPrivacyAlert {

    public UserPrivacyUpdateAlert(Context context, CustomBPWindow.ItemClickListener itemClick, AnchorTagClickListener anchorClickListener, String textContent) {
        super(context, itemClick, anchorClickListener, textContent);
    }
}
