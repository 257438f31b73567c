/*
 * Popup with a checkbox, a confirm button and two tappable text views, reporting each tap to the
 * ItemClickListener. onCreateContentView finds and wires the views and sets only the width from
 * the screen. The constructor then applies the initial check state. For confirm the listener
 * receives the check state as its id instead of the view id, and a true return dismisses the
 * popup.
 */
package com.lorlatra.common.dbtprivacy.ui.privacyalert;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.dbtprivacy.ui.BasePopUpAlert;
import com.lorlatra.common.dbtprivacy.ui.CustomBPWindow;
import com.valdarix.adjh.R;

public class UserPrivacyCheckAlert extends CustomBPWindow  {

    /**
     * Width caps in dp, converted with UserPrivacyAlert.dip2px, with the 25 dp margin taken off
     * both sides of the screen.
     */
    final static int MAX_WIDTH_HEIGHT_DP = 350;
    final static int HEIGHT_MARGIN_HORIZEN = 25;
    final static float TEXT_WIDTH_RATIO = 0.7769f;

    final static float CONFIRM_BTN_WIDTH_RATIO = 0.763f;
    final static float CONFIRM_BTN_RATIO = 0.1934f;

    private TextView mClickView;
    private TextView mClickView2;
    private CheckBox mBox;
    private LinearLayout contentView;
    private Button comfirmBtn;

    private BasePopUpAlert.Size size;

    protected int alertWidth;
    protected int alertHeight;
    static final int HEIGHT_MARGIN_VERTICAL = 100;

    public UserPrivacyCheckAlert(Context ctx, CustomBPWindow.ItemClickListener itemClick, boolean initialCheckState) {
        super(ctx, itemClick);
        // mBox is assigned only in onCreateContentView, so that must have run before this line.
        mBox.setChecked(initialCheckState);
    }

    @Override
    public View onCreateContentView(Context ctx) {
        View v = super.onCreateContentView(ctx);
        contentView = (LinearLayout) v.findViewById(R.id.alertBackgroud);
        mBox = (CheckBox) v.findViewById(R.id.checkBox);
        comfirmBtn = (Button) v.findViewById(R.id.alert_confirm);
        mClickView = (TextView) v.findViewById(R.id.clickT);
        mClickView2 = (TextView) v.findViewById(R.id.clickT2);

        // Positions: 0 for confirm, 1 for the first text view, 2 for the second.
        comfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mItemClick != null) {
                    bindingClickWithView(view, 0);
                }
            }
        });
        mClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mItemClick != null) {
                    bindingClickWithView(view, 1);
                }
            }
        });
        mClickView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mItemClick != null) {
                    bindingClickWithView(v, 2);
                }
            }
        });
        resetContentViewSize();
        return v;
    }

    @Override
    protected void configuration() {

        super.configuration();
    }

    @Override
    protected BasePopUpAlert.Size getDesireDialogSize() {
       // Example at 1080 px wide and density 3: min(1080 - 150, 1050) = 930. Height is -1 and is
       // never applied here, so the container keeps its layout height.
       if (size == null){
            int limit_px = UserPrivacyAlert.dip2px(getContext(), MAX_WIDTH_HEIGHT_DP);
            int expectedWidth = UserPrivacyAlert.getScreenWidth_static(getContext()) - UserPrivacyAlert.dip2px(getContext(), HEIGHT_MARGIN_HORIZEN) * 2;
            int width = Math.min(expectedWidth, limit_px);

            size = new BasePopUpAlert.Size(width, -1);
        }
        return  size;
    }

    private void resetContentViewSize() {
        Context weakContext = getContext();
        if(weakContext == null){
            return;
        }
        // The cast requires contentView's parent to use RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)contentView.getLayoutParams();
        param.width = getDesireDialogSize().getWidth();
        contentView.setLayoutParams(param);

        //确认按钮尺寸
        LinearLayout.LayoutParams paramComfirmBtn = (LinearLayout.LayoutParams) comfirmBtn.getLayoutParams();
        // With a 930 px alert the button is 709 px wide and 137 px high.
        paramComfirmBtn.width = (int) (param.width * CONFIRM_BTN_WIDTH_RATIO);
        paramComfirmBtn.height = (int)(paramComfirmBtn.width * CONFIRM_BTN_RATIO);
        comfirmBtn.setLayoutParams(paramComfirmBtn);

        alertWidth = param.width;
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.userprivacycheck_l;
    }

    @Override
    protected boolean allowBackPress() {
        return false;
    }

    /**
     * Runs the callback at once without disabling the view; callers check mItemClick for null.
     */
    void bindingClickWithView(View view, int position){
        int id = view.getId();
        // 确认按钮以勾选状态作为回调 id
        if(position == 0){
            if(mBox.isChecked()) {
                id = 1;
            } else{
                id = 0;
            }
        }
        // Example: confirm with the box ticked calls itemClick(1, 0), and with it unticked
        // itemClick(0, 0); positions 1 and 2 pass the tapped view's id.
        boolean dismissBtn = mItemClick.itemClick(id, position);
        if (dismissBtn){
            mItemClick.viewDismiss();
            UserPrivacyCheckAlert.this.dismiss();
        }
    }
}
