/*
 * Builds the view for a banner ad slot that is 100 density-scaled units tall, filling it with an
 * image, an icon with text, or text alone. Image ads are sized from the bitmap through
 * SDKCommonFunc.getBannerSize. In portrait, an image that would cover half the screen width or
 * less is shown instead as an icon-and-text ad. Image-text ads fetch their icon through Volley;
 * the success and error listeners fall back to a plain text ad when no bitmap arrives. Whether a
 * close button shows depends on showClose, so call showClose before the button is added.
 */
package com.valdarix.api.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.valdarix.api.base.BaseView;
import com.valdarix.api.utils.AdSize;
import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.utils.Logger;
import com.valdarix.api.utils.SDKCommonFunc;

public class BannerView extends BaseView {

	/**
	 * Passed to the base class as the slot type and used as the log tag.
	 */
	private static final String ADAPTERTYPE = "ban";

	/**
	 * Off by default, so banners get a hidden close button unless showClose(true) is called.
	 */
	private boolean showClose = false;

	public BannerView(final Context ctx, int apiID, final String appID, String locationID, final DBTDelegate delegate) {
		super(ctx, ADAPTERTYPE, apiID, appID, locationID, delegate);

	}

	@Override
	protected void addRootView(RelativeLayout clayout1) {
		// The root view is detached from any earlier parent first, because adding a view that
		// already has a parent throws.
		if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		// The height is fixed at 100 before density scaling, whatever the ad content is.
		int bannerHeight = dbtRequestUtil.changeDensity(ctx, 100);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, bannerHeight);
		addView(rootView, lp);
	}

	@Override
	protected LayoutParams getHtmlLayoutParams() {
		// In portrait the HTML view takes the full screen width. In landscape, where width is
		// greater than height, it is capped at 720 scaled units. On a 1920x1080 screen the width
		// therefore becomes changeDensity(720), not 1920.
		int screenWidth = dbtRequestUtil.getDeviceSceenWidth(ctx);
		int screenHeight = dbtRequestUtil.getDeviceSceenHeight(ctx);

        int width = screenWidth;
		if (width > screenHeight) {
			width = dbtRequestUtil.changeDensity(ctx,720);
		}
        // The height is logged as the unscaled 100, while the layout uses its density-scaled
        // value.
        int height = 100;
        LayoutParams imgLp = new LayoutParams(width, dbtRequestUtil.changeDensity(ctx,height));
        imgLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        imgLp.setMargins(0, 0, 0, 0);
        Logger.LogD(ADAPTERTYPE, "html webview size:" + width + "-" + height);
        return imgLp;
	}

	@Override
	protected void addImages(Bitmap bitmap) {
		// Stops when the context is gone or its Activity is finishing, so no views are added to a
		// closing screen.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		rootView.removeAllViews();
		// 用之前设计的比例生成的根据当前图片自适应宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		AdSize size = SDKCommonFunc.getBannerSize(ctx, width, height);
		boolean isPortrait = dbtRequestUtil.getDeviceSceenWidth(ctx) < dbtRequestUtil.getDeviceSceenHeight(ctx);
		// Example: on a portrait screen 1080 wide, a banner size of width 500 is at most 540, so
		// the ad is switched to "img_txt" and rebuilt from its icon URL. A width of 600 keeps the
		// image ad.
		if (isPortrait && size.width <= dbtRequestUtil.getDeviceSceenWidth(ctx) / 2) {
			Logger.LogD(ADAPTERTYPE, String.format("当前Banner图片宽高:(%d, %d), 不适合作为Banenr, 转为图文广告处理。", width, height));
			data.setAdType("img_txt");
			doImageTxt(null);
			return;
		}
		Logger.LogD(ADAPTERTYPE, "图片广告获取成功,开始填充图片广告");
		LayoutParams imgLp = new LayoutParams(size.width, size.height);
		imgLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imgLp.setMargins(0, 0, 0, 0);
		ImageView imageView = new ImageView(ctx);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ScaleType.FIT_XY);
		// The fixed id 100 lets text views be placed RIGHT_OF this image when it serves as an
		// anchor.
		imageView.setId(100);
		imageView.setPadding(0, 0, 0, 0);
		rootView.addView(imageView, imgLp);
		// 若不是dbt api添加logo
		if (!data.getDbtApiResponse()) {
			addLogo(imageView);
		}
		// 添加ads
		addAdsFont();
		// getCloseButtomType decides whether this button is visible.
		addCloseButton(imageView);
		imageView.setOnTouchListener(onTouchListener);
		// Passes null so the base class handles any follow-up without the bitmap.
		super.addImages(null);
	}

	@Override
	protected void doImageTxt(Bitmap bitmap) {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		rootView.removeAllViews();
		Logger.LogD(ADAPTERTYPE, "开始处理图文广告");

		// A null bitmap means the icon has not been loaded yet. It is fetched asynchronously, and
		// the listeners then call addIcon or doTxt.
		if (bitmap == null) {
			String url = data.getIconUrl();
			Logger.LogD(ADAPTERTYPE, "图文广告URL:" + url);

			// Passing 0 for max width and height requests the image without a size limit, decoded
			// as RGB_565 to save memory.
			ImageRequest imageRequest = new ImageRequest(url, doIconSuccess, 0, 0, ScaleType.FIT_XY,
					Bitmap.Config.RGB_565, doIconFail);
			volleySingleton.addToRequestQueue(imageRequest);
		} else {
			addIcon(bitmap);
		}
	}

	@Override
	protected void doTxt() {
		Logger.LogD(ADAPTERTYPE, "开始处理文本广告");
		// Passing a null anchor puts the text at the left edge and clears the root view first.
		addText(null, data.getTitle(), data.getText());
		rootView.setOnTouchListener(onTouchListener);
	}

	@Override
	protected void addIcon(Bitmap bitmap) {
		if (!ADAPTERTYPE.equals("ban")) {
			Logger.LogW(ADAPTERTYPE, "图文广告只适配banner广告位。");
			data.setAdType("txt");
            setAdStatus(AdStatus.RequestFail);
			return;
		}

		// The icon is resized to 100 before its width and height are scaled again by density for
		// the layout.
		bitmap = SDKCommonFunc.resizeImage(ctx, bitmap, 100);

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		LayoutParams imgLp;
		Logger.LogD(ADAPTERTYPE, "图文广告获取成功,开始填充图文广告");
		imgLp = new LayoutParams(dbtRequestUtil.changeDensity(ctx, width), dbtRequestUtil.changeDensity(ctx, height));
		
		imgLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		imgLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		// The margin of 10 is in raw pixels, not density-scaled.
		imgLp.setMargins(10, 0, 0, 0);
		ImageView imageView = new ImageView(ctx);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ScaleType.FIT_XY);
		// The same id 100 as in image ads, used by addText to place the text right of the icon.
		imageView.setId(100);
		imageView.setPadding(0, 0, 0, 0);

		rootView.addView(imageView, imgLp);
		// 添加广告说明
		addText(imageView, data.getTitle(), data.getText());
		// Touches on the whole banner, not only the icon, trigger the click handling.
		rootView.setOnTouchListener(onTouchListener);
	}

	@Override
	protected void addText(View anchorView, String title, String text) {
		// Fails only when both title and text are null or empty. If one of them is present, the ad
		// still renders.
		if ((title == null || title.length() == 0) && (text == null || text.length() == 0)) {
			setAdStatus(AdStatus.RequestFail, "文本(图文)广告请求错误,文本内容为空");
			return;
		}
		
		// One field present gives one bold line of up to two lines of wrap. Both present gives a
		// bold title at the top and smaller text at the bottom.
		if ((title == null || title.length() == 0) && (text != null && text.length() > 0)) {
			setTextOnlyOneLine(anchorView, text);
		} else if (title != null && title.length() > 0 && (text == null || text.length() == 0)) {
			setTextOnlyOneLine(anchorView, title);
		} else {
			setTextTwoLine(anchorView, title, text);
		}
		addLogo(null);
		addAdsFont();
		addCloseButton(null);
		rootView.setBackgroundColor(Color.WHITE);
		// Success is reported only after the text, logo, ads label and close button have been
		// added.
		setAdStatus(AdStatus.RequestSuccess);
	}

	private void setTextOnlyOneLine(View anchorView, String txt) {
		TextView tv_title = new TextView(ctx);
		tv_title.setText(txt);
		tv_title.setTextSize(16F);
		tv_title.setGravity(Gravity.CENTER_VERTICAL);
		tv_title.getPaint().setFakeBoldText(true);
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setMaxLines(2);
		tv_title.setTextColor(Color.parseColor("#333333"));

		// A -1 anchor id means there is no icon. The root view is then cleared and the text starts
		// at the left edge.
		int anchorId = -1;
		if (anchorView != null) {
			anchorId = anchorView.getId();
		} else {
			rootView.removeAllViews();
		}
		LayoutParams lp_title = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		if (anchorId != -1) {
			lp_title.addRule(RelativeLayout.RIGHT_OF, anchorId);
		}
		lp_title.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// A left margin of 15 px separates the text from the icon or from the edge.
		lp_title.setMargins(15, 2, 0, 0);

		rootView.addView(tv_title, lp_title);
	}

	private void setTextTwoLine(View anchorView, String title, String txt) {
		// title
		TextView tv_title = new TextView(ctx);
		tv_title.setText(title);
		tv_title.setTextSize(16F);
		tv_title.setGravity(Gravity.CENTER_VERTICAL);
		tv_title.getPaint().setFakeBoldText(true);
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setSingleLine();
		tv_title.setTextColor(Color.parseColor("#333333"));

		// text
		TextView tv_txt = new TextView(ctx);
		tv_txt.setTextSize(12F);
		// An empty body falls back to the title, so the second line is never blank.
		if (txt == null || txt.length() == 0) {
			txt = title;
		}
		tv_txt.setText(txt);
		tv_txt.setGravity(Gravity.CENTER_VERTICAL);
		tv_txt.setEllipsize(TextUtils.TruncateAt.END);
		tv_txt.setSingleLine();
		tv_txt.setTextColor(Color.parseColor("#333333"));

		int anchorId = -1;
		if (anchorView != null) {
			anchorId = anchorView.getId();
		} else {
			rootView.removeAllViews();
		}
		LayoutParams lp_title = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		if (anchorId != -1) {
			lp_title.addRule(RelativeLayout.RIGHT_OF, anchorId);
		}
		// The title is pinned to the top and the text to the bottom, keeping the two lines apart
		// within the banner height.
		lp_title.addRule(RelativeLayout.ALIGN_PARENT_TOP,  RelativeLayout.TRUE);
		lp_title.setMargins(15, 2, 0, 0);

		LayoutParams lp_txt = new LayoutParams(LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT);
		if (anchorId != -1) {
			lp_txt.addRule(RelativeLayout.RIGHT_OF, anchorId);
		}
		lp_txt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		lp_txt.setMargins(15, 0, 0, 2);

		rootView.addView(tv_title, lp_title);
		rootView.addView(tv_txt, lp_txt);
	}
	@Override
	protected CloseButtomType getCloseButtomType() {
	    if(!showClose){
	        return CloseButtomType.CLOSEBUTTONTYPE_HIDDEN;
	    }
		return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
	}

	/**
	 * Only sets the flag. It affects close buttons added after this call.
	 */
	public void showClose(boolean show){
	    showClose = show;
    }

    private Response.Listener<Bitmap> doIconSuccess = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap response) {
            // Volley callbacks can arrive after the Activity is finishing, so they are dropped at
            // that point.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // A null bitmap does not leave the slot empty; the ad is shown as text only.
            if (response == null) {
                Logger.LogW(ADAPTERTYPE, "图文广告bitmap为空,转为文字广告处理.");
                doTxt();
            } else {
                addIcon(response);
            }

        }
    };

    private Response.ErrorListener doIconFail = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error){
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Any network or decode error gives the same text-only fallback as a null bitmap.
            Logger.LogW(ADAPTERTYPE, "图文广告bitmap为空,转为文字广告处理." + "请求错误:" + error.getMessage());
            doTxt();
        }
    };

    @Override
    protected LayoutParams getGifParams(byte[] data) {
        // The raw GIF bytes are decoded only to read the first frame's size. A null return tells
        // the caller the data could not be decoded.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			return null;
		}
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Logger.LogD(ADAPTERTYPE,"width : " + width + " height : " + height);
        // 用之前设计的比例生成的根据当前图片自适应宽高
        AdSize size = SDKCommonFunc.getBannerSize(ctx, width, height);
        LayoutParams lp = new LayoutParams(size.width, size.height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        lp.setMargins(0, 0, 0, 0);
        return lp;
    }

}
