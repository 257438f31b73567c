/*
 * Plays a decoded gif by redrawing itself every frame while playing; setGifResource supplies the
 * bytes and play starts the clock.
 */
package com.valdarix.api.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/**
 * 播放 gif 的 View, 按 View 的大小缩放每一帧
 */
@SuppressWarnings("deprecation")
public class GifImageView extends View {

	private Movie mMovie;
	private long mStart;
	private boolean mPlaying;

	public GifImageView(Context context) {
		super(context);
		// A software layer is used because Movie drawing needs a software canvas.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setGifResource(byte[] bytes) {
		mMovie = Movie.decodeByteArray(bytes, 0, bytes.length);
		requestLayout();
	}

	public void play() {
		mPlaying = true;
		mStart = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null || mMovie.width() == 0 || mMovie.height() == 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mStart == 0) {
			mStart = now;
		}
		int duration = mMovie.duration();
		// Example: with a 1000 ms duration, a draw 2500 ms after the first frame shows time 500. A
		// zero duration, or not playing, shows frame 0.
		mMovie.setTime(duration > 0 && mPlaying ? (int) ((now - mStart) % duration) : 0);
		canvas.save();
		// Each axis is scaled separately, so the gif stretches to the view's aspect ratio.
		canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (mPlaying) {
			invalidate();
		}
	}
}
