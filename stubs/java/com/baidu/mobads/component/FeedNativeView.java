/*
 * Stand-in for the Baidu mobile ads SDK (com.baidu.mobads, com.baidu.mobad.feeds), which can't be
 * had here: only the members the adapters call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.baidu.mobads.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mobad.feeds.XAdNativeResponse;

/** Shows a feed ad's title. */
public class FeedNativeView extends TextView {

    public FeedNativeView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setAdData(XAdNativeResponse ad) {
        setText(ad.getTitle());
    }

    public void changeViewLayoutParams(StyleParams params) {
    }
}
