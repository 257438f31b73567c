/*
 * Shows the privacy statement popup with an "agree and continue" button and an "exit app" text, on
 * top of UserPrivacyAlert. The constructor rejects null text, after the superclass has already
 * received it. onCreateContentView inflates the superclass view, binds its child views and wires
 * the two clicks, which report index 0 for confirm and 1 for exit. getDesireDialogSize derives the
 * dialog size from the screen, dp margins and a height-to-width ratio, and caches it in size.
 * getMainLayoutId and the ratio both prefer a named resource when one exists.
 */
package com.lorlatra.common.dbtprivacy.ui.privacyalert;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlatra.common.dbtprivacy.ResourceUtils;
import com.lorlatra.common.dbtprivacy.ui.BasePopUpAlert;
import com.lorlatra.common.dbtprivacy.ui.CustomBPWindow;
import com.valdarix.adjh.R;

/**
 * 作用：隐私声明弹窗，提供“同意继续”和“退出应用”两个选项
 */

public class UserPrivacyQuitAlert extends UserPrivacyAlert{
    /**
     * Read as height divided by width: portrait uses height = width * ratio and landscape uses
     * width = height / ratio. A string resource named Privacy_Quit_Alert_Ratio replaces it.
     */
    static final float QuitALERT_BG_DEFAULT_RATIO = (2000 / 2000.f);  // 背景图比例，需要参照背景图大小来设置


    public UserPrivacyQuitAlert(Context context, CustomBPWindow.ItemClickListener itemClick, AnchorTagClickListener anchorClickListener, String textContent) {
        super(context, itemClick, anchorClickListener, textContent);

        // Java requires super() to run first, so this check comes after the superclass has been
        // given the text; a null text ends construction with a RuntimeException.
        if (textContent == null) {
            throw new RuntimeException("文件加载异常，请联系开发确认资源文件");
        }
        setTextContent(textContent);
    }

    @Override
    public View onCreateContentView(Context context) {
        View mediaView = super.onCreateContentView(context);
        contentView = (LinearLayout) mediaView.findViewById(R.id.alertBackground);
        mTextV = (TextView) mediaView.findViewById(R.id.contentT);

        confirmBtn = (Button) mediaView.findViewById(R.id.alert_confirm);
        notAllowText = (TextView) mediaView.findViewById(R.id.alert_notAllow);
        scrollView = (ScrollView) mediaView.findViewById(R.id.scrollV);

        // These labels are set in code, so they replace whatever text the layout gives these two
        // views.
        confirmBtn.setText("同意继续");
        notAllowText.setText("退出应用");
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are forwarded only while a listener is set; index 0 marks the confirm
                // button and 1 the exit text.
                if(mItemClick != null) {
                    bindingClickWithView(v, 0);
                }
            }
        });
        notAllowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    bindingClickWithView(v, 1);
                }
            }
        });
        resetContentViewSize();
        return mediaView;
    }

    @Override
    protected BasePopUpAlert.Size getDesireDialogSize() {
        // The size is computed only while the field is null; later calls return the cached value,
        // even after the orientation changes.
        if (size == null) {
            float mRatio = QuitALERT_BG_DEFAULT_RATIO;
            ResourceUtils.ResourceBean ratioBean = new ResourceUtils.ResourceBean("Privacy_Quit_Alert_Ratio", "string");
            if (ResourceUtils.checkResourceIdExisted(getContext(), ratioBean)) {
                String resValue = ResourceUtils.getResourceStringValue(getContext(), ratioBean);
                // A resource value that is not a number makes parseFloat throw
                // NumberFormatException here.
                mRatio = Float.parseFloat(resValue);
            }

            int limit = dip2px(getContext(), MAX_WIDTH_HEIGHT_DP);
            int width, height;
            // Example: a 1080 px wide screen with a 40 px margin gives 1080 - 80 = 1000, and width
            // = min(1000, limit).
            int expectWidth = getScreenWidth_static(getContext()) - dip2px(getContext(), HEIGHT_MARGIN_HORIZON) * 2;
            width = Math.min(expectWidth, limit);
            // 竖屏
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                int expectHeight = getScreenHeight_static(getContext()) - dip2px(getContext(), HEIGHT_MARGIN_VERTICAL) * 2;
                // Example: width 900 with ratio 1.0 gives realHeight 900; height is the smaller of
                // that and the screen height minus both vertical margins.
                int realHeight = (int) (width * mRatio);
                height = Math.min(expectHeight, realHeight);
            } else {
                // Landscape caps the height first and then derives the width from it, replacing
                // the width computed above. With ratio 1.0 and height 600, width becomes 600.
                int expectHeight = getScreenHeight_static(getContext()) - dip2px(getContext(), HEIGHT_MARGIN_HORIZON) * 2;
                height = Math.min(expectHeight, limit);

                width = (int) (height / mRatio);
            }

            size = new BasePopUpAlert.Size(width, height);
            return size;
        }
        return size;
    }

    @Override
    protected int getMainLayoutId() {
        // A layout named userprivacyalert_l_replace, when present, is used instead of the
        // superclass layout.
        ResourceUtils.ResourceBean layoutBean = new ResourceUtils.ResourceBean("userprivacyalert_l_replace", "layout");
        if (ResourceUtils.checkResourceIdExisted(getContext(), layoutBean)) {
            return ResourceUtils.getResourceIdBy(getContext(), layoutBean);
        } else {
            return super.getMainLayoutId();
        }
    }
}
