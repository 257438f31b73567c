/*
 * Builds its screen in code, with a title line above a WebView that fills the rest of the screen.
 * It loads the online address when the intent carries one, and the offline address otherwise.
 */
package com.tallara.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A web page with a title: the extras "title", "onlineUrl" and "offlineUrl" (used when there is
 * no online address, e.g. file:///android_asset/privacy.html).
 */
public class FeedBackAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String onlineUrl = getIntent().getStringExtra("onlineUrl");
        String offlineUrl = getIntent().getStringExtra("offlineUrl");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleTv = new TextView(this);
        titleTv.setText(getIntent().getStringExtra("title"));
        // The text size is in scaled pixels; the padding values are raw pixels.
        titleTv.setTextSize(18);
        titleTv.setPadding(24, 24, 24, 24);
        root.addView(titleTv);
        WebView webView = new WebView(this);
        // With a WebViewClient set, links the page follows open inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // A null or empty onlineUrl selects offlineUrl.
        webView.loadUrl(!TextUtils.isEmpty(onlineUrl) ? onlineUrl : offlineUrl);
    }
}
