/*
 * Popup that shows the privacy notice as HTML with tappable links, plus a confirm and a decline
 * control. onCreateContentView wires the controls and sizes the layout from the screen, and the
 * constructor then renders the text, so mTextV must already exist by then. Clicks go through
 * bindingClickWithView to the ItemClickListener with position 0 for confirm and 1 for decline. A
 * true return dismisses the popup. Link taps go to AnchorTagClickListener with the link's URL.
 */
package com.lorlatra.common.dbtprivacy.ui.privacyalert;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorlatra.common.dbtprivacy.ui.BasePopUpAlert;
import com.lorlatra.common.dbtprivacy.ui.CustomBPUtils;
import com.lorlatra.common.dbtprivacy.ui.CustomBPWindow;
import com.valdarix.adjh.R;

public class UserPrivacyAlert extends CustomBPWindow  {
    final static String TAG = "UserPrivacyAlert";

    protected TextView mTextV;
    protected Button confirmBtn;
    protected Button confirmBtnReplace;
    protected Button notAllowTextReplace;
    protected LinearLayout contentView;
    protected TextView notAllowText;

    protected ScrollView scrollView;

    /**
     * Receives the href of each link in the rendered text; may be null, in which case link taps do
     * nothing.
     */
    private AnchorTagClickListener anchorListener;

    /**
     * Cached result of getDesireDialogSize; computed once, so later screen changes do not resize
     * an existing popup.
     */
    protected BasePopUpAlert.Size size;

    /**
     * Layout ratios: confirm width to alert width, confirm height to confirm width, and text width
     * to alert width.
     */
    final static float CONFIRM_BTN_WIDTH_RATIO = 0.756f;
    final static float CONFIRM_BTN_RATIO = 0.2056f;
    final static float TEXT_WIDTH_RATIO = 0.8416f;
    /**
     * Portrait height is the width times this, before the screen-height cap.
     */
    private final static float ALERT_BG_DEFAULT_RATIO = 1.505f;
    /**
     * Size caps in dp, converted with dip2px: 350 bounds the width and the landscape height, and
     * each margin is taken off both sides of the screen.
     */
    final static int MAX_WIDTH_HEIGHT_DP = 350;
    final static int HEIGHT_MARGIN_VERTICAL = 100;
    final static int HEIGHT_MARGIN_HORIZON = 25;

    protected int alertWidth;
    protected int alertHeight;

    /**
     * Alert height in dp divided by 379, used to scale the content view's padding.
     */
    private double scaleFactor;

    public UserPrivacyAlert(Context ctx, ItemClickListener leftClick
            , AnchorTagClickListener anchorTagClickListener, String content) {

        this(ctx, leftClick, anchorTagClickListener, null, null, content, null);
    }

    /**
     * Null text arguments fall back to the private defaults; the resolved mainContent is what
     * setTextContent renders.
     */
    public UserPrivacyAlert(Context context, ItemClickListener leftClick
            , AnchorTagClickListener anchorTagClickListener
            ,String header, String prefixContent, String mainContent, String suffixContnet) {
        super(context, leftClick);
        if (header == null) {
            header = getHeader();
        }
        if (prefixContent == null){
            prefixContent = getPrefixContent();
        }
        if (mainContent == null){
            mainContent = getContent();
        }
        if (suffixContnet == null) {
            suffixContnet = getSuffixContent();
        }
        this.anchorListener = anchorTagClickListener;
        // mTextV is assigned only in onCreateContentView, so that must have run before this call.
        this.setTextContent(mainContent);
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.userprivacyalert_l;
    }

    @Override
    public View onCreateContentView(Context ctx) {
        View contentView = super.onCreateContentView(ctx);
        this.contentView = (LinearLayout) contentView.findViewById(R.id.alertBackground);
        mTextV = (TextView) contentView.findViewById(R.id.contentT);
        this.confirmBtn = (Button) contentView.findViewById(R.id.alert_confirm);
        this.notAllowText = (TextView) contentView.findViewById(R.id.alert_notAllow);

        this.scrollView = (ScrollView) contentView.findViewById(R.id.scrollV);

        // The replacement controls are found by resource name, so layouts without them can still
        // be used; the null checks below skip their wiring whenever they are not found.
        confirmBtnReplace = (Button) contentView.findViewById(getContext().getResources().getIdentifier("alert_confirm_replace","id", getContext().getPackageName()));
        notAllowTextReplace = (Button) contentView.findViewById(getContext().getResources().getIdentifier("alert_notAllow_replace","id",getContext().getPackageName()));

        // Replacements reuse the same positions: 0 confirms, 1 declines.
        if (confirmBtnReplace != null){
            confirmBtnReplace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mItemClick != null) {
                        bindingClickWithView(view, 0);
                    }
                }
            });
            CustomBPUtils.addPressedAnimator(ctx, confirmBtnReplace);
        }

        if(notAllowTextReplace != null) {
            notAllowTextReplace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClick != null) {
                        bindingClickWithView(view, 1);
                    }
                }
            });
            CustomBPUtils.addPressedAnimator(ctx,notAllowTextReplace);
        }

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mItemClick != null) {
                    bindingClickWithView(view, 0);
                }
            }
        });
        notAllowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mItemClick != null) {
                    bindingClickWithView(view, 1);
                }
            }
        });

        // The pressed animator is only attached from API 21; below that the buttons get no press
        // effect.
        CustomBPUtils.addPressedAnimator(ctx, confirmBtn, notAllowText);

        // Sizing runs after all views are found because it resizes contentView, mTextV and
        // confirmBtn.
        resetContentViewSize();

        return contentView;
    }

    /**
     * LinkMovementMethod is what makes the ClickableSpans respond to taps.
     */
    void setTextContent(String mainContent){
        mTextV.setText(getClickableHtml(mainContent));
        mTextV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private String getComposedString(){
        return getHeader() + getPrefixContent() + getContent() + getSuffixContent();
    }

    private String getHeader(){
        return "<h4 style=\"text-align:center;color:red\">温馨提示</h4>";
    }

    private String getPrefixContent(){
        return "";
    }

    private String getContent(){
        return "";
    }

    private String getSuffixContent(){
        return "";
    }

    /**
     * Adds a ClickableSpan over the exact range and flags of the given URLSpan; the URLSpan itself
     * stays in the text.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                // 链接点击交给 AnchorTagClickListener 处理
                if (anchorListener != null){
                    anchorListener.tagClick(urlSpan.getURL());
                }
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
    }

    private CharSequence getClickableHtml(String content) {

        Spanned spannedHtml;
        // API 24 and later use the compact flag, which separates block elements with single
        // newlines; older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            spannedHtml = Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT);
        }
        else{
            spannedHtml = Html.fromHtml(content);
        }
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // Only URLSpans are gathered, so the ClickableSpans added in the loop are never revisited.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for(final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    @Override
    protected BasePopUpAlert.Size getDesireDialogSize() {
        // Example at 1080 x 2340 px and density 3: limit 1050, width min(1080 - 150, 1050) = 930,
        // portrait height min(2340 - 600, 930 * 1.505 = 1399) = 1399. Landscape at 2340 x 1080
        // gives width 1050 and height min(1080 - 150, 1050) = 930.
        if (size == null){
            int limit_px = dip2px(getContext(), MAX_WIDTH_HEIGHT_DP);
            int expectedWidth = getScreenWidth_static(getContext()) - dip2px(getContext(), HEIGHT_MARGIN_HORIZON) * 2;
            int width = Math.min(expectedWidth, limit_px);

            int height = 0;
            // Portrait uses the 100 dp vertical margin and the width-based ratio; landscape uses
            // the 25 dp margin and the 350 dp cap.
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                int expectedHeight = getScreenHeight_static(getContext()) - dip2px(getContext(), HEIGHT_MARGIN_VERTICAL) * 2;
                int default_height = (int) (width * ALERT_BG_DEFAULT_RATIO);
                height = Math.min(expectedHeight, default_height);
            }
            else {
                int expectedHeight = getScreenHeight_static(getContext()) - dip2px(getContext(), HEIGHT_MARGIN_HORIZON) * 2;
                height = Math.min(expectedHeight, limit_px);
            }

            size = new BasePopUpAlert.Size(width, height);
        }
        return size;
    }

    protected void resetContentViewSize() {
        Context weakContext = getContext();
        if (weakContext == null) {
            return;
        }
        // contentView's parent must use RelativeLayout.LayoutParams and confirmBtn's parent
        // LinearLayout.LayoutParams, or these casts throw ClassCastException.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        param.width = getDesireDialogSize().getWidth();
        param.height = getDesireDialogSize().getHeight();
        contentView.setLayoutParams(param);

        //mTextV  width
        ViewGroup.LayoutParams paramScrollview = mTextV.getLayoutParams();
        // With a 930 px alert the text is 782 px wide and the confirm button is 703 px wide and
        // 144 px high.
        paramScrollview.width = (int)(param.width * TEXT_WIDTH_RATIO);
        mTextV.setLayoutParams(paramScrollview);


        //确认按钮尺寸
        LinearLayout.LayoutParams paramconfirmBtn = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
        paramconfirmBtn.width = (int) (param.width * CONFIRM_BTN_WIDTH_RATIO);
        paramconfirmBtn.height = (int)(paramconfirmBtn.width * CONFIRM_BTN_RATIO);
        confirmBtn.setLayoutParams(paramconfirmBtn);

        // alertHeight is set before the hook and read back after it, so an override of
        // afterLayoutAlertContent that changes alertHeight also changes the scale factor.
        alertHeight = param.height;
        afterLayoutAlertContent(param.width, param.height);
        setScaleFactor(alertHeight);
    }

    /**
     * Hook for subclasses; the base version only records the final size.
     */
    protected void afterLayoutAlertContent(int width, int height) {
        alertWidth = width;
        alertHeight = height;
    }

    private void setScaleFactor(int alertHeight) {
        // Example: 1399 px at density 3 is 466 dp, giving a factor of about 1.23.
        double dip = px2dip(getContext(), alertHeight);
        scaleFactor = 1.0 * dip / 379;
        afterLayoutWithScaleFactor((float) scaleFactor);
    }

    protected void afterLayoutWithScaleFactor(float scaleFactor) {
        // Scales whatever padding the layout set; each call multiplies the current padding again,
        // so it relies on running once per content view.
        int paddingLeft = this.contentView.getPaddingLeft();
        int paddingRight = this.contentView.getPaddingRight();
        int paddingTop = this.contentView.getPaddingTop();
        int paddingBottom = this.contentView.getPaddingBottom();
        this.contentView.setPadding((int) (paddingLeft * scaleFactor), (int) (paddingTop * scaleFactor) ,(int) (paddingRight * scaleFactor),(int) (paddingBottom * scaleFactor));
    }

    @Override
    protected void configuration() {
        super.configuration();
    }

    /**
     * Callers check mItemClick for null; this method does not.
     */
    void bindingClickWithView(final View view, final int position){
        // From API 21 the callback runs 60 ms later on a Handler tied to the current thread's
        // Looper. The view stays disabled until then, so extra taps are ignored, and a false
        // result re-enables it.
        if (CustomBPUtils.getSupportStateListAnimator()){
            view.setEnabled(false);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean dismissBtn = mItemClick.itemClick(view.getId(), position);
                    // viewDismiss is called before the popup's own dismiss.
                    if (dismissBtn){
                        mItemClick.viewDismiss();
                        UserPrivacyAlert.this.dismiss();
                    }
                    else {
                        view.setEnabled(true);
                    }
                }
            },60);
        }
        else {
            // Below API 21 the callback runs at once and the view is never disabled.
            boolean dismissBtn = mItemClick.itemClick(view.getId(), position);
            if (dismissBtn){
                mItemClick.viewDismiss();
                UserPrivacyAlert.this.dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected boolean allowBackPress() {
        return false;
    }

    /**
     * 获取当前设备的屏幕宽度
     */
    public static int getScreenWidth_static(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取当前设备的屏幕高度
     */
    public static int getScreenHeight_static(Context context) {

        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.heightPixels;
    }

    public interface AnchorTagClickListener{
        /**
         * A 标签的链接回调
         * @param url A tag的链接
         */
        void tagClick(String url);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 25 dp at
     * density 2.75 is 68.75 + 0.5 = 69.25, giving 69.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding in the other direction: 1399 px at density 3 gives 466.33 + 0.5, so 466.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
