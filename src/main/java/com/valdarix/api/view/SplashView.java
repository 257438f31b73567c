/*
 * Lays out a full-screen splash ad by overriding BaseView's layout hooks. addRootView fills the
 * view with a dimmed rootView. addImages then either builds a response-specific layout, a
 * stretched main image plus an optional centered sub image, or a single full-screen image with
 * logo, ad label and close button. HTML and GIF content get full-size centered layout params, and
 * image-text or text-only ads are turned down with RequestFail.
 */
package com.valdarix.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valdarix.api.base.BaseView;
import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.utils.Logger;
import com.weltaria.common.BaseActivityHelper;

public class SplashView extends BaseView {

    private static final String ADAPTERTYPE = "splash";

    public SplashView(Context context, int apiID, String appID, String locationID, DBTDelegate delegate) {
        super(context, ADAPTERTYPE, apiID, appID, locationID, delegate);
    }

    @Override
    protected void addRootView(RelativeLayout adView) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // An ARGB colour: black with alpha 0xb0, which dims whatever lies behind the ad. rootView
        // itself fills the whole view.
        rootView.setBackgroundColor(0xb0000000);
        super.addView(rootView, params);
    }

    /**
     * Full-size, centered and with no margins, so HTML content covers the whole splash.
     */
    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);
        return params;
    }

    /**
     * The layout depends on data.getDbtApiResponse(). True gives the main image plus an optional
     * sub image; false gives one full-screen image with logo, ad label, close button and touch
     * handling. Both branches end by calling the base with null instead of the bitmap.
     */
    @Override
    protected void addImages(Bitmap bitmap) {
        Logger.LogD(ADAPTERTYPE, "图片广告获取成功,开始填充图片广告");
        if (data.getDbtApiResponse()) {
            addDbtView(bitmap);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            params.setMargins(0, 0, 0, 0);
            ImageView imageView = new ImageView(ctx);

            imageView.setImageBitmap(bitmap);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setId(100);
            imageView.setPadding(0, 0, 0, 0);
            rootView.addView(imageView, params);
            addLogo(imageView);
            addAdsFont();
            addCloseButton(imageView);
            imageView.setOnTouchListener(onTouchListener);
        }
        super.addImages(null);
    }

    /**
     * The sub image is optional. It is added after the main image, so it is drawn on top in the
     * center.
     */
    private void addDbtView(Bitmap bitmap) {
        addDbtImages(bitmap);
        Bitmap subbitmap = data.getsubImgView();
        if (subbitmap != null) {
            addDbtSubImg(subbitmap);
        }
        addAdsFont();
    }

    /**
     * FIT_XY stretches the image to fill the screen without keeping its aspect ratio. The close
     * button is anchored to this view.
     */
    private void addDbtImages(Bitmap bitmap) {
        Logger.LogD(ADAPTERTYPE, " addDbtImages");
        ImageView imageView = new ImageView(ctx);
        imageView.setImageBitmap(bitmap);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setId(100);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setOnTouchListener(onTouchListener);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(imageView, params);
        addCloseButton(imageView);
    }

    /**
     * Wraps its content and is centered over the main image; the bitmap is first shrunk to fit the
     * screen.
     */
    private void addDbtSubImg(Bitmap bitmap) {
        Logger.LogD(ADAPTERTYPE, " addDbtSubImg");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ImageView imageView = new ImageView(ctx);
        imageView.setImageBitmap(resizeSubImage(bitmap));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setPadding(0, 0, 0, 0);
        imageView.setOnTouchListener(onTouchListener);
        rootView.addView(imageView, params);
    }

    /**
     * Splash ads do not accept image-text or plain-text formats and report RequestFail with a
     * message.
     */
    protected void doImageTxt(Bitmap bitmap) {
        this.setAdStatus(BaseView.AdStatus.RequestFail, "开屏暂不支持使用图文拼装广告");
    }

    protected void doTxt() {
        this.setAdStatus(BaseView.AdStatus.RequestFail, "开屏暂不支持使用文本拼装广告");
    }

    private Bitmap resizeSubImage(Bitmap bitmap) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Logger.LogD(ADAPTERTYPE, "resizeSubImage width : " + bitmapWidth + " height : " + bitmapHeight);
        int width = BaseActivityHelper.getScreenWidth(ctx);
        int heigth = BaseActivityHelper.getScreenHeight(ctx);
        float scaleWidth = (float) width / bitmapWidth;
        float scaleHeight = (float) heigth / bitmapHeight;
        // Example: a 1080x1920 screen and a 600x400 bitmap give a width ratio of 1.8 and a height
        // ratio of 4.8. The smaller, 1.8, wins, and 1.8 x 0.9 = 1.62 gives a 972x648 bitmap.
        if (scaleWidth < scaleHeight) {
            scaleHeight = scaleWidth;
        } else {
            scaleWidth = scaleHeight;
        }

        // fit inside the screen at 90% of the smaller ratio
        float scale = (float) (scaleWidth * 0.9);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
                bitmapHeight, matrix, true);
        Logger.LogD(ADAPTERTYPE, "resizeSubImage getWidth : " + resizeBitmap.getWidth() + " getHeight : " + resizeBitmap.getHeight());
        return resizeBitmap;
    }

    /**
     * Ignores the GIF bytes and returns the same full-size centered params used for HTML.
     */
    @Override
    protected RelativeLayout.LayoutParams getGifParams(byte[] b) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);
        return params;
    }
}
