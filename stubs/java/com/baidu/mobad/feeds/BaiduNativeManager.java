/*
 * Stand-in for the Baidu mobile ads SDK (com.baidu.mobads, com.baidu.mobad.feeds), which can't be
 * had here: only the members the adapters call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.baidu.mobad.feeds;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import adstandin.Placeholder;

/** Feed loads answer later on the main thread: one placeholder ad, or onLoadFail (Placeholder.loadError). */
public class BaiduNativeManager {
    private final String adPlaceId;

    public interface NativeLoadListener {
        void onLoadFail(String message, String errorCode);

        void onLpClosed();

        void onNativeFail(NativeErrorCode errorCode);

        void onNativeLoad(List<NativeResponse> ads);

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();
    }

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void loadFeedAd(RequestParameters parameters, NativeLoadListener listener) {
        Placeholder.post(() -> {
            if (listener == null) {
                return;
            }
            String error = Placeholder.loadError("Baidu", adPlaceId);
            if (error != null) {
                listener.onLoadFail(error, "-1");
            } else {
                listener.onNativeLoad(Collections.singletonList(new XAdNativeResponse(adPlaceId)));
            }
        });
    }
}
