/*
 * Popup window that shows an age notice with a title, a scrolling body and a close button. The
 * text arrives through the constructor and is applied to the views in onCreateContentView. The
 * window width is 89.2% of the screen width, and the scroll area is capped at 59% of the screen
 * height. Closing through the button first calls the click listener's viewDismiss and then
 * dismisses the window.
 */
package com.weltaria.common.eligibleage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatra.common.dbtprivacy.ui.BasePopUpAlert;
import com.lorlatra.common.dbtprivacy.ui.CustomBPWindow;
import com.weltaria.common.R;

public class EligibleAgeAlert extends CustomBPWindow {

	private String curTitle;
	private String curContent;

	/**
	 * 最外层内容的百分比
	 */
	static final float ALERT_WIDTH_RATIO = 0.892f;
	/**
	 * Share of screen height allowed for the scrolling body before it scrolls instead of growing.
	 */
	private static final float MAX_SCROLL_HEIGHT_RATIO = 0.59f;
	protected BasePopUpAlert.Size size;
	private TextView titleTv;
	private TextView contentTv;
	private ImageView closeIv;
	/**
	 * Scroll container whose maximum height is set in onCreateContentView.
	 */
	private MaxHeightScrollerView contentSv;

	public EligibleAgeAlert(Context ctx, CustomBPWindow.ItemClickListener itemClickListener) {
		super(ctx, itemClickListener);
	}

	/**
	 * The view fields have no initializers, so any value the superclass constructor assigned to
	 * them through onCreateContentView survives. In that case the views already exist, but they
	 * were filled before curTitle and curContent were set, so the text is applied here. Otherwise
	 * the views are still null and onCreateContentView applies the text later.
	 */
	public EligibleAgeAlert(Context ctx, String title, String content, CustomBPWindow.ItemClickListener itemClickListener) {
		super(ctx, itemClickListener);
		curTitle = title;
		// Turns the two-character sequence backslash plus n into a real line break, so text from
		// configuration can carry line breaks; a null body stays null.
		curContent = content == null ? null : content.replace("\\n", "\n");
		if (titleTv != null && !TextUtils.isEmpty(title)) {
			titleTv.setText(title);
		}
		if (contentTv != null && !TextUtils.isEmpty(curContent)) {
			contentTv.setText(curContent);
		}
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.eligible_age_alert_layout;
	}

	@Override
	protected boolean clickBackgroundDismiss() {
		return true;
	}

	@Override
	protected boolean allowBackPress() {
		return true;
	}

	@Override
	public View onCreateContentView(Context ctx) {
		View contentView = super.onCreateContentView(ctx);
		closeIv = (ImageView) contentView.findViewById(R.id.eligible_close_iv);
		titleTv = (TextView) contentView.findViewById(R.id.eligible_title_tv);
		contentTv = (TextView) contentView.findViewById(R.id.eligible_content_tv);
		contentSv = (MaxHeightScrollerView) contentView.findViewById(R.id.eligible_sv);
		if (!TextUtils.isEmpty(curTitle)) {
			titleTv.setText(curTitle);
		}
		if (!TextUtils.isEmpty(curContent)) {
			contentTv.setText(curContent);
		}

		// Example: a 2000 px screen height gives (int)(2000 * 0.59) = 1180 px as the scroll limit.
		int maxScrollHeight = (int)(BasePopUpAlert.getScreenHeight_static(getContext()) * MAX_SCROLL_HEIGHT_RATIO);
		contentSv.setMaxHeight(maxScrollHeight);
		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is told first, so in EligibleAgeHelper the caller's
				// OnEligibleDismissListener runs before the window closes.
				mItemClick.viewDismiss();;
				EligibleAgeAlert.this.dismiss();
			}
		});
		return contentView;
	}

	@Override
	protected BasePopUpAlert.Size getDesireDialogSize() {
		// The size is computed on the first call and reused afterwards. Example: a 1080 px wide
		// screen gives (int)(1080 * 0.892) = 963; the height is passed as 0.
		if (size == null) {
			int width = (int) (BasePopUpAlert.getScreenWidth_static(getContext()) * ALERT_WIDTH_RATIO);
			size = new BasePopUpAlert.Size(width, 0);
		}
		return size;
	}


	/**
	 * Supplied to EligibleAgeHelper.showEligibleAgeAlert and invoked from the ItemClickListener's
	 * viewDismiss.
	 */
	public interface OnEligibleDismissListener {

		void onEligibleDismiss();
	}
}
