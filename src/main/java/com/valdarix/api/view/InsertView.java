/*
 * Builds the view for an interstitial ad. It covers the whole screen with a semi-transparent
 * overlay and centres an image, GIF or HTML view scaled to fit 80% of the screen width and height.
 * Text and image-text formats are reported as failures. Video ads are loaded through a
 * VideoController in doVideo and played in VideoAct by showView, which must run after doVideo. The
 * outcome comes back through onActivityResult as click and completion statuses, after which the
 * view closes. setClsBtn sets the close button's placement and size.
 */
package com.valdarix.api.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.valdarix.api.act.VideoAct;
import com.valdarix.api.base.BaseView;
import com.valdarix.api.utils.ClassUtil;
import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.utils.Logger;
import com.valdarix.api.video.VideoController;
import com.valdarix.api.video.VideoController.VideoStateListener;

public class InsertView extends BaseView {

	private static final String ADAPTERTYPE = "itst";

    // 1: close button inside the ad view, 2: outside the ad view
    private int mClsPosition = 0;

	/**
	 * Base width for the close button. It is used only when greater than 10, and the height is
	 * derived from it.
	 */
	private int mWidth = 0;

	private VideoController mVideoController;

	/**
	 * Call this before the close button is added so the overrides below see the values.
	 */
	public void setClsBtn(int position, int width) {
		mClsPosition = position;
		mWidth = width;

		Logger.LogD(ADAPTERTYPE, "mClsPosition : " + mClsPosition + " mWidth : " + mWidth);
	}
	public InsertView(Context ctx, int apiID, String appID, String locationID, final DBTDelegate delegate) {
		super(ctx, ADAPTERTYPE, apiID, appID, locationID, delegate);
	}

	@Override
	protected void addRootView(RelativeLayout clayout1) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT , LayoutParams.MATCH_PARENT);
		// The high byte 0xb0 gives a semi-transparent black backdrop.
		rootView.setBackgroundColor(0xb0000000);
		rootView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returning true consumes every touch on the backdrop, so taps never reach the
				// views underneath.
				return true;
			}
		});
		addView(rootView, lp);
	}

	@Override
	protected LayoutParams getHtmlLayoutParams() {
		// Video ads skip the scaling and keep the base class layout.
		if (data.getIsVideoAd()) {
			return super.getHtmlLayoutParams();
		}
		int width = data.getWidth();
		int height = data.getHeight();
		// Missing or non-positive sizes fall back to 480x700.
		if (width <= 0 || height <= 0) {
			width = 480;
			height = 700;
		}

		// The sizing first fits the width, then fits the height if the result is too tall. Example
		// on a 1080x1920 screen, limits 864x1536: for 480x700 the ratio is 1.8, which gives
		// 864x1260. On a 1920x1080 screen, limits 1536x864: the ratio 3.2 would give a height of
		// 2240, so the ratio becomes 864/700 and the size is about 592x864.
		int maxWidth = (int)(dbtRequestUtil.getDeviceSceenWidth(ctx) * 0.8);
		int maxHeight = (int)(dbtRequestUtil.getDeviceSceenHeight(ctx) * 0.8);

		float proportion = ((float)maxWidth)/width;
		float newHeight = height * proportion;
		if (newHeight >= maxHeight) {
			proportion = ((float)maxHeight)/height;
		}
		width = (int) (width * proportion);
		height = (int) (height* proportion);
		LayoutParams imgLp = new LayoutParams(width, height);
		imgLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imgLp.setMargins(0, 0, 0, 0);
		Logger.LogD(ADAPTERTYPE, "html webview size:"+width+"-"+height);
		return imgLp;
	}

	@Override
	protected void addImages(Bitmap bitmap) {
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		Logger.LogD(ADAPTERTYPE, "图片广告获取成功,开始填充图片广告");
		// 用之前设计的比例生成的根据当前图片自适应宽高
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		int maxWidth = (int)(dbtRequestUtil.getDeviceSceenWidth(ctx) * 0.8);
		int maxHeight = (int)(dbtRequestUtil.getDeviceSceenHeight(ctx) * 0.8);

		float proportion = ((float)maxWidth)/width;
		float newHeight = height * proportion;
		if (newHeight >= maxHeight) {
			proportion = ((float)maxHeight)/height;
		}
		width = (int) (width * proportion);
		height = (int) (height* proportion);
		
		LayoutParams imgLp = new LayoutParams(width, height);
		imgLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imgLp.setMargins(0, 0, 0, 0);
		ImageView imageView = new ImageView(ctx);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setId(100);
		imageView.setPadding(0, 0, 0, 0);
		rootView.addView(imageView, imgLp);
		// 若不是dbt api添加logo
		if (!data.getDbtApiResponse()) {
			addLogo(imageView);
		}
		// 添加ads
		addAdsFont();
		addCloseButton(imageView);
		imageView.setOnTouchListener(onTouchListener);
		// Passes null so the base class finishes without the bitmap.
		super.addImages(null);
	}

	@Override
	protected LayoutParams getGifParams(byte[] data) {
		// Returns null when the bytes cannot be decoded. Otherwise it applies the same 80% fit
		// scaling to the first frame's size.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Logger.LogD(ADAPTERTYPE,"width : " + width + " height : " + height);
		int maxWidth = (int)(dbtRequestUtil.getDeviceSceenWidth(ctx) * 0.8);
		int maxHeight = (int)(dbtRequestUtil.getDeviceSceenHeight(ctx) * 0.8);

		float proportion = ((float)maxWidth)/width;
		float newHeight = height * proportion;
		if (newHeight >= maxHeight) {
			proportion = ((float)maxHeight)/height;
		}
		width = (int) (width * proportion);
		height = (int) (height* proportion);
		LayoutParams imgLp = new LayoutParams(width, height);
		imgLp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		imgLp.setMargins(0, 0, 0, 0);
		return imgLp;
	}

	@Override
	protected void doImageTxt(Bitmap bitmap) {
		// Interstitials report failure instead of building image-text or text ads.
		setAdStatus(AdStatus.RequestFail, "插屏暂不支持使用图文拼装广告");
	}

	@Override
	protected void doTxt() {
		setAdStatus(AdStatus.RequestFail, "插屏暂不支持使用文本拼装广告");
	}

    @Override
    protected CloseButtomType getCloseButtomType() {
        // 1 puts the close button inside the ad, 2 outside it, and any other value uses the base
        // class default.
        if (mClsPosition == 1) {
            return BaseView.CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
        } else if (mClsPosition == 2) {
            return BaseView.CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW;
        } else {
            return super.getCloseButtomType();
        }
    }

	@Override
	protected int getCloseBtnWidth() {
		Logger.LogD(ADAPTERTYPE, "getCloseBtnWidth  : " + mWidth);
		// Widths of 10 or less are treated as unset.
		if (mWidth > 10) {
			return mWidth;
		} else {
			return super.getCloseBtnWidth();
		}
	}

	@Override
	protected int getCloseBtnHeight() {
		Logger.LogD(ADAPTERTYPE, "getCloseBtnHeight  : " + mWidth);
		if (mClsPosition == 1) {
			return mWidth;
		} else if (mClsPosition == 2) {
			// A button outside the ad is taller than it is wide, in the ratio 53:32. For example,
			// a width of 64 gives a height of 106.
			return (mWidth * 53) / 32;
		}
        return super.getCloseBtnHeight();
	}

	@Override
	public void doVideo() {
		Logger.LogD(ADAPTERTYPE, "开始处理视频做插屏广告");

		// A new controller is made on each call, and it is the one showView later reads.
		mVideoController = new VideoController(ctx);
		mVideoController.setVideoData(data);
		mVideoController.setVideoStateListener(new VideoStateListener() {

			@Override
			public void LoadSuccess(Boolean success) {
				// Load success maps to RequestSuccess and failure to RequestFail.
				InsertView.this.setAdStatus(success ? AdStatus.RequestSuccess : InsertView.this.adStatus
						.RequestFail);

			}
		});
		mVideoController.load();
	}

	@Override
	public void showView() {
		Logger.LogD(ADAPTERTYPE, "showView");

		// Everything VideoAct needs is copied into the bundle: file path, duration, tracking maps,
		// deep link and the API id. The id and positionType let onActivityResult match the result
		// to this view.
		Bundle bundle = new Bundle();
		bundle.putString("videoPath",mVideoController.getFilePath());
		bundle.putInt("videoDura",mVideoController.getVideoDura());
		bundle.putSerializable("videoPgtMap",mVideoController.getPgtMap());
		bundle.putSerializable("videoEvtMap", mVideoController.getEvtMap());
		bundle.putString("cadStart", mVideoController.getCadStartFile());
		bundle.putString("cadEnd", mVideoController.getCadEndFile());
		bundle.putString("dpUrl", mVideoController.getDeepLink());
		bundle.putInt("urlAtt", mVideoController.getUrlAtt());
		bundle.putString("urlAtu", mVideoController.getUrlAtu());
        bundle.putInt("clickPosType", mVideoController.getClickPosType());
		bundle.putSerializable("trackMap", mVideoController.getTrackMap());
		bundle.putString("positionType", positionType);
		bundle.putInt("apiId", mApiID);
		bundle.putString("dlpkg",mVideoController.getDlPkg());
		bundle.putInt("keep",mVideoController.getKeepTime());

		ClassUtil.startActivityForResult(ctx, VideoAct.class, false, bundle);

		super.showView();
	}

	@Override
	public void removeVideo() {
		Logger.LogD(ADAPTERTYPE, "removeVideo");
		super.removeVideo();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.LogD(ADAPTERTYPE, "onActivityResult  requestCode : " + requestCode + "  resultCode : " + resultCode
				+ "  data : " + data);

		// The result is accepted only if it is OK and carries this view's API id and the "itst"
		// position type, so results from other ad views are ignored.
		int apiID = data.getIntExtra("api_id", -1);
		String positionType = data.getStringExtra("position_type");
		if (resultCode == Activity.RESULT_OK && mApiID == apiID && TextUtils.equals(positionType, ADAPTERTYPE)) {
		    Boolean click = data.getBooleanExtra("video_click", false);
		    if (click) {
		        // A click and a completion are reported separately. Both may be set, and the view
		        // is closed either way.
		        setAdStatus(AdStatus.ClickAPI, "");
            }
            Boolean close = data.getBooleanExtra("video_complete", false);
			if (close) {
				setAdStatus(AdStatus.Complete);
			}
			close();
		}
	}

}
