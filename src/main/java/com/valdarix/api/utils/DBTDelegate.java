/*
 * Callbacks an ad view sends to its owner, each carrying the view, plus onSpreadPrepareClosed,
 * which carries none.
 */
package com.valdarix.api.utils;

import android.view.View;

/**
 * 广告View的回调
 */
public interface DBTDelegate {

	void onRecieveSuccess(View view);

	void onRecieveFailed(View view, String error);

	void onDisplayed(View view);

	void onClicked(View view);

	void onClosedAd(View view);

	void onCompleted(View view);

	void onSpreadPrepareClosed();
}
