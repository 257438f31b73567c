/*
 * A WebView that sets itself up in its constructor. It enables JavaScript, DOM storage and media
 * playback without a user gesture, and allows mixed content from API 21. It hides both scrollbars.
 * Any download link the page starts goes to an external app through an ACTION_VIEW intent, and the
 * stored context sends it.
 */
package com.valdarix.api.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

@SuppressLint({"InlinedApi", "SetJavaScriptEnabled"})
public class CustomWebView extends WebView {

    private static final String Tag = "API CustomWebView";

    // Kept so the download listener can start the external viewer activity.
    private Context ctx;

    public CustomWebView(Context context) {
        super(context);
        this.ctx = context;
        initWebView();
    }

    @SuppressWarnings("deprecation")
    public void initWebView() {
        setWebViewSetting(this);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.setDownloadListener(new CustomWebViewDownLoadListener());
        // Removes itself on the first pre-draw pass and returns true, so that first draw goes
        // ahead and later draws never call it.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Remove the listener before proceeding
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    private void setWebViewSetting(WebView mWebView) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21; ALWAYS_ALLOW lets https pages load http
        // subresources.
        if (Build.VERSION.SDK_INT >= 21) {// LOLLIPOP
            mWebView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    private class CustomWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength) {
            // A null or empty URL is logged and ignored.
            if (url == null || url.length() == 0) {
                Logger.LogD("API", "onDownloadStart url is null");
                return;
            }
            try {
                Logger.LogD("API", "onDownloadStart url :" + url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Needed because ctx may not be an Activity, and starting an activity from such a
                // context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
