/*
 * Plays a locally stored video ad full screen with a countdown, a mute toggle and an optional skip
 * button, then replaces the video with an end card and a close button. onCreate copies the
 * launching intent's extras into fields, creates the tracker and builds the video, countdown and
 * mute views. Once the first frame renders, a one-second Timer counts down on the UI thread.
 * Reaching zero, tapping skip, or a playback error all run doTrackClose, stopVideo and showCadView
 * in that order. onPause and onResume save and restore the playback position and timer, and the
 * close button returns a result intent describing completion and clicks.
 */
package com.valdarix.api.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.valdarix.api.utils.FileUtils;
import com.valdarix.api.utils.Logger;
import com.valdarix.api.utils.Position;
import com.valdarix.api.utils.RequestUtil;
import com.valdarix.api.video.VideoController;
import com.valdarix.api.video.VideoEvent;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.valdarix.adapi.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VideoAct extends Activity {

	/**
	 * Serves as the log tag and is overwritten from the "positionType" extra; the skip button is
	 * attached only when it equals "itst".
	 */
	private String ADAPTERTYPE = "video";

	private String mVideoPath;
	private String mCadStartFile, mCadEndFile;
	/**
	 * Playback position in milliseconds saved by onPause. Zero means no pause has happened yet,
	 * which is how onResume and the rendering-start handler tell a first start from a resume.
	 */
	private int mSeekPosition = 0;
	private VideoView mWidgetVideoView;
	private MediaPlayer mMediaPlayer;
	private ImageView mMuteView;
	private Button mSkipView;
	/**
	 * Mute state is read by comparing the mute view's background with these exact instances by
	 * reference. mDrawableMute is the initial, sound-on state; mDrawableUnmute is shown while
	 * muted.
	 */
	private Drawable mDrawableMute, mDrawableUnmute;

	// 倒计时
	private int mCountDowntime = 15;
	/**
	 * Seconds of playback before the skip button appears, taken from the "keep" extra.
	 */
	private int mKeep = 5;
	private RelativeLayout rootView;
	private TextView mTimeText;
	private Timer mTimer;

	// VideoEvent
	private VideoEvent mVideoTrack;
	/**
	 * Countdown length in seconds from "videoDura"; doTrackClose later overwrites it with the
	 * remaining seconds.
	 */
	private int mVideoDura;
	// Video插播点击坐标
	private int mClickPosType;
	// EndCard信息
	private boolean mMoreEndCar;
	private String mIconFile, mTitle, mSubTitle;
	private int mUrlAtt, mApiID;
	/**
	 * Set only by the error listener; the close button then deletes the video file and reports the
	 * video as incomplete.
	 */
	private boolean mPlayError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initTrack must run before the views are built, because listeners call mVideoTrack, and
		// initLayout must run before initView, because every add method attaches to rootView.
		// Missing int extras read as 0.
		initBundle();
		initTrack();
		initLayout();
		initView();
	}

	private void initBundle() {
		Bundle bundle = this.getIntent().getExtras();
		ADAPTERTYPE = bundle.getString("positionType");
		mVideoPath = bundle.getString("videoPath");
		mCadStartFile = bundle.getString("cadStart");
		mCadEndFile = bundle.getString("cadEnd");
		mClickPosType = bundle.getInt("clickPosType");
		mUrlAtt = bundle.getInt("urlAtt");
		mApiID = bundle.getInt("apiId");
		mVideoDura = bundle.getInt("videoDura");
		mKeep = bundle.getInt("keep");

		mIconFile = bundle.getString("icon");
		mTitle = bundle.getString("title");
		mSubTitle = bundle.getString("subtitle");

		// Debug builds force a 5-second countdown whatever the extra says.
		if(UserAppHelper.isDebugVersion()) {
			mVideoDura = 5;
		}
		
	}

	private void initTrack() {
		mVideoTrack = new VideoEvent(this);
		// The tracker gets the same extras bundle this activity was started with.
		mVideoTrack.setBundle(this.getIntent().getExtras());
	}

	private void initLayout() {
		setContentView(R.layout.video_act_main);
		rootView = (RelativeLayout) findViewById(R.id.act_main);
		// The root layout receives touches for the whole screen, both during the video and on the
		// end card.
		rootView.setOnTouchListener(onTouchListener);
	}

	private void initView() {
		addVideoView();
		addTimerView();
		addMuteView();
	}

	/**
	 * 初始化视频播放组件
	 */
	private void addVideoView() {
		mWidgetVideoView = new VideoView(this);
		mWidgetVideoView.setBackgroundColor(Color.BLACK);
		mWidgetVideoView.setVideoPath(mVideoPath);
		mWidgetVideoView.setOnPreparedListener(mPreparedListener);
		mWidgetVideoView.setOnErrorListener(mOnErrorListener);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rootView.addView(mWidgetVideoView, params);
	}

	/**
	 * 初始化定时器
	 */
	private void addTimerView() {
		// The countdown starts at the full duration, and that number is shown until the first
		// tick.
		mCountDowntime = mVideoDura;

		mTimeText = new TextView(this);
		mTimeText.setText(Integer.toString(mCountDowntime));
		mTimeText.setTextSize(16);
		mTimeText.setTextColor(Color.WHITE);

		RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		text_params.setMargins(40, 30, 0, 0);
		rootView.addView(mTimeText, text_params);
	}

	private void addMuteView() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.setMargins(40, 0, 0, 30);

		mDrawableMute = getResources().getDrawable(R.drawable.ic_video_mute);
		mDrawableUnmute = getResources().getDrawable(
				R.drawable.ic_video_unmute);
		mMuteView = new ImageView(this);
		mMuteView.setBackgroundDrawable(mDrawableMute);
		mMuteView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// mMediaPlayer is assigned only when the first frame renders, so before that a tap
				// changes only the icon and sends the tracking event.
				if (v.getBackground() == mDrawableMute) {
					v.setBackgroundDrawable(mDrawableUnmute);
					if (mMediaPlayer != null)
						mMediaPlayer.setVolume(0, 0);
					mVideoTrack.doVideoEvtTrack("mtk");
				} else {
					v.setBackgroundDrawable(mDrawableMute);
					if (mMediaPlayer != null)
						mMediaPlayer.setVolume(1, 1);
					mVideoTrack.doVideoEvtTrack("umtk");
				}
			}
		});

		// The mute view is still built for API id 25, but it is not attached.
		if (mApiID != 25)
			rootView.addView(mMuteView, params);
	}

	/**
	 * 开启定时器
	 */
	private void startTimer() {
		mTimer = new Timer();
		// The first tick comes after 1000 ms, then once per second. The task runs on the Timer
		// thread, so the view work is posted to the UI thread. Example: with mVideoDura 15 and
		// mKeep 5, ticks show 14, 13 and so on, the skip button appears at 10, and the end card
		// appears after 15 seconds. With mKeep 0 the skip branch is never reached.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Drops ticks once the activity is finishing.
				if (isFinishing())
					return;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCountDowntime--;
						String timeString = String.valueOf(mCountDowntime);
						mTimeText.setText(timeString);
						mVideoTrack.doVideoTimeTrack(timeString);
						// The zero check comes first, so when mKeep equals mVideoDura the end card
						// wins over the skip button.
						if (mCountDowntime == 0) {
							doTrackClose();
							stopVideo();
							showCadView();
						} else if (mCountDowntime == mVideoDura - mKeep) {
							showSkipBtn();
						}
					}
				});
			}
		}, 1000, 1000);
	}

	/**
	 * 取消定时器
	 */
	private void cancelTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			// Nulled so that onResume's startTimer creates a fresh Timer; a cancelled Timer cannot
			// be reused.
			mTimer = null;
		}
	}

	private void doTrackClose() {
		// "petk" is sent only when the countdown ran out. Skip and error paths reach here with
		// seconds still remaining.
		if (mCountDowntime == 0)
			mVideoTrack.doVideoEvtTrack("petk");
		
		// Reports the remaining seconds with "pbktk". Example: a skip at 7 seconds left sends 7
		// and sets mVideoDura to 7.
		mVideoDura = mCountDowntime;
		mVideoTrack.doVideoEvtTrack("pbktk", mVideoDura);
	}

	/**
	 * 停止视频组件播放
	 */
	private void stopVideo() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimeText != null) {
			mTimeText.setVisibility(View.GONE);
		}

		if (mWidgetVideoView != null) {
			mWidgetVideoView.stopPlayback();
			mWidgetVideoView.setVisibility(View.GONE);
			rootView.removeView(mWidgetVideoView);
			// From here on, a null mWidgetVideoView is what onPause, onResume and the touch
			// listener treat as "end card showing".
			mWidgetVideoView = null;
		}
	}

	/**
	 * 展示cad，视频结束、跳过或出错时调用
	 */
	private void showCadView() {
		Logger.LogD(ADAPTERTYPE, "showCadView mSubTitle ： " + mSubTitle
				+ " mTitle ： " + mTitle + " mUrlAtt ： " + mUrlAtt
				+ " mIconFile ： " + mIconFile);
		if (mSkipView != null)
			rootView.removeView(mSkipView);
		if (mMuteView != null)
			rootView.removeView(mMuteView);
		addCloseButton(rootView);

		// The show-tracking event fires only for API id 23, or for id 22 when mUrlAtt is not 2.
		if (mApiID == 23
				|| (mApiID == 22 && mUrlAtt != 2)) {
			Logger.LogD(ADAPTERTYPE, "showCadView track show");
			mVideoTrack.doVideoShowTrack("Track_Show", null);
		}
		rootView.setBackgroundColor(Color.WHITE);
		final int width = BaseActivityHelper.getScreenWidth(this);

		RelativeLayout endCardLayout = new RelativeLayout(this);
		endCardLayout.setId(1000);
		endCardLayout.setBackgroundColor(Color.GRAY);

		// The card is a square 90% of the screen width, centred. Example: at 1080 px wide it is
		// 972×972, leaving 54 px on each side. Id 1000 lets the other views position themselves
		// ABOVE or BELOW it.
		int cad_width = (int) (0.9 * width);
		int cad_height = (int) (0.9 * width);

		RelativeLayout.LayoutParams endcard_params = new RelativeLayout.LayoutParams(
				cad_width, cad_height);
		endcard_params.addRule(RelativeLayout.CENTER_IN_PARENT,
				RelativeLayout.TRUE);
		rootView.addView(endCardLayout, endcard_params);

		//EndCard图片
		ImageView imageView = new ImageView(this);
		// The end image is decoded and scaled to the full screen width; the MATCH_PARENT ImageView
		// then fits it inside the smaller card.
		imageView.setImageBitmap(getImgByPath(mCadEndFile, width));
		RelativeLayout.LayoutParams imageView_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		endCardLayout.addView(imageView, imageView_params);

		//描述
		TextView tv_txt = new TextView(this);
		tv_txt.setId(1002);
		tv_txt.setText(mSubTitle);
		tv_txt.setTextSize(16);
		tv_txt.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams params_txt = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_txt.addRule(RelativeLayout.ABOVE, endCardLayout.getId());
		// The 5% left margin lines the subtitle up with the card's left edge, because the centred
		// 90% card leaves 5% on each side.
		params_txt.setMargins((int) (0.05 * width), 0, 0,
				RequestUtil.changeDensity(this, 10));

		rootView.addView(tv_txt, params_txt);

		//Icon
		ImageView iconView = new ImageView(this);
		iconView.setId(1003);
		// The icon is scaled to the width returned by RequestUtil.changeDensity(this, 100). Its
		// larger bottom margin stacks it above the subtitle, which is placed just above the card.
		iconView.setImageBitmap(getImgByPath(mIconFile,
				RequestUtil.changeDensity(this, 100)));
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.ABOVE, endCardLayout.getId());
		iconParams.setMargins((int) (0.05 * width), 0, 0,
				RequestUtil.changeDensity(this, 80));
		rootView.addView(iconView, iconParams);

		//title
		TextView tv_title = new TextView(this);
		tv_title.setId(1004);
		tv_title.setText(mTitle);
		tv_title.setTextSize(24);
		tv_title.setTextColor(Color.BLACK);
		RelativeLayout.LayoutParams params_title = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params_title.addRule(RelativeLayout.ABOVE, endCardLayout.getId());
		// With no icon file name the title is centred; otherwise it sits to the right of the icon,
		// aligned with the icon's top.
		if (TextUtils.isEmpty(mIconFile)) {
			params_title.addRule(RelativeLayout.CENTER_HORIZONTAL,
					RelativeLayout.TRUE);
			params_title.setMargins(0, 0, 0,
					RequestUtil.changeDensity(this, 80));
		} else {
			params_title.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
			params_title.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
			params_title.setMargins(RequestUtil.changeDensity(this, 10), 0, 0,
					RequestUtil.changeDensity(this, 80));
		}
		rootView.addView(tv_title, params_title);

		int drawbleStyle = R.drawable.btn_action;

		// mUrlAtt 2 selects a different action-button background; the button is centred below the
		// card.
		if (mUrlAtt == 2) {
			drawbleStyle = R.drawable.install_bn_normal_bg_img;
		}
		ImageView actionButton = new ImageView(this);
		actionButton.setBackgroundDrawable(getResources().getDrawable(
				drawbleStyle));

		RelativeLayout.LayoutParams params_button = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		params_button.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		params_button.addRule(RelativeLayout.BELOW, endCardLayout.getId());
		params_button.setMargins(0, RequestUtil.changeDensity(this, 80), 0, 0);

		rootView.addView(actionButton, params_button);

	}

	/**
	 * 关闭按钮
	 */
	private void addCloseButton(RelativeLayout root) {
		Drawable closeDrawable = getResources().getDrawable(
				R.drawable.ic_ad_close);
		ImageView button = new ImageView(this);
		button.setBackgroundDrawable(closeDrawable);
		button.setPadding(0, 0, 0, 0);
		button.setId(103);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Logger.LogD(ADAPTERTYPE, "CloseButton onClick");
				mVideoTrack.doVideoEvtTrack("lpcltk");
				// Reuses the launching intent as the result, so its original extras go back to the
				// caller along with these keys.
				Intent intent = getIntent();
				intent.putExtra("api_id", mApiID);
				intent.putExtra("position_type", ADAPTERTYPE);
				if (mPlayError) {
					if (mVideoPath != null) {
						File tmpVdeioFile = new File(mVideoPath);
						VideoController.deleteFile(tmpVdeioFile);
					}
					intent.putExtra("video_complete", false);
				} else
					intent.putExtra("video_complete", true);
				// "video_click" is added only when the tracker reports a click, so the caller must
				// treat a missing key as false.
				if (mVideoTrack.hasClicked()) // 判断视频是否被点击
					intent.putExtra("video_click", true);

				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.setMargins(0, 30, 40, 0);
		root.addView(button, params);
	}

	/**
	 * 将本地目录下的图片转换成BitMap，适配宽度
	 */
	private Bitmap getImgByPath(String pathName, int scaleWidth) {
		Bitmap bitmap = null;
		// pathName is relative to FileUtils.getLocatDirPath(). If the file does not exist, null is
		// returned and the ImageView stays empty.
		File imgFile = new File(FileUtils.getLocatDirPath() + File.separator
				+ pathName);
		if (imgFile.exists()) {
			bitmap = BitmapFactory.decodeFile(imgFile.getPath());
			bitmap = resizeSubImage(bitmap, scaleWidth);
		}
		return bitmap;
	}

	private Bitmap resizeSubImage(Bitmap bitmap, int scaleWidth) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Logger.LogD(ADAPTERTYPE, "resizeSubImage scaleWidth : " + scaleWidth);
		Logger.LogD(ADAPTERTYPE, "resizeSubImage width : " + width + " height : " + height);

		// One factor is used for both axes, which keeps the aspect ratio. Example: a 540×300 image
		// with scaleWidth 1080 gives a factor of 2.0 and a 1080×600 result; filtering is on.
		float scaleW = (float) scaleWidth / width;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleW); // 长和宽放大缩小的比例
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);

		Logger.LogD(ADAPTERTYPE, "resizeSubImage getWidth : " + newbm.getWidth()
				+ " getHeight : " + newbm.getHeight());
		return newbm;
	}

	/**
	 * 跳过按键
	 */
	private void showSkipBtn() {
		Drawable skipDrawable = getResources().getDrawable(
				R.drawable.ic_video_close);
		// The button is created on every call but attached only for the "itst" position type. Its
		// click sends "stk" and then runs the same end sequence as the countdown reaching zero.
		mSkipView = new Button(this);
		mSkipView.setBackgroundDrawable(skipDrawable);
		mSkipView.setPadding(0, 0, 0, 0);
		mSkipView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Logger.LogD(ADAPTERTYPE, "SkipBtn onClick");
				mVideoTrack.doVideoEvtTrack("stk");
				doTrackClose();
				stopVideo();
				showCadView();
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		params.setMargins(0, 30, 40, 0);
		if (TextUtils.equals("itst", ADAPTERTYPE))
			rootView.addView(mSkipView, params);
	}

	/*
	 * 视频组件监听错误
	 */
	private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Logger.LogD(ADAPTERTYPE, "showView onError");
			// Returning true tells VideoView the error is handled, so it shows no error dialog of
			// its own; the ad goes straight to the end card.
			mPlayError = true;
			doTrackClose();
			stopVideo();
			showCadView();
			return true;
		}
	};
	/*
	 * 视频组件初始化完毕，开始播放
	 */
	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			Logger.LogD(ADAPTERTYPE, "showView onPrepared");

			// The countdown waits for the first rendered frame rather than for onPrepared, so
			// buffering time is not counted.
			mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					Logger.LogD(ADAPTERTYPE, "showView what : " + what);
					if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
						mMediaPlayer = mp;
						Logger.LogD(ADAPTERTYPE, "showView mSeekPosition : "
								+ mSeekPosition);
						if (mSeekPosition == 0) {
							// Clears the black background so the rendered video shows through the
							// view.
							mWidgetVideoView.setBackgroundColor(0);
							mVideoTrack.doVideoEvtTrack("fstk");
							startTimer();
						} else if (mSeekPosition > 0) {
							if (mMuteView != null) {
								if (mMuteView.getBackground() == mDrawableUnmute)
									mMediaPlayer.setVolume(0, 0);
								else
									mMediaPlayer.setVolume(1, 1);
							}
						}
					}
					return true;
				}
			});
			mWidgetVideoView.start();
			// Playback starts right away; "pbtk" is sent at prepare time, before any frame has
			// rendered.
			mVideoTrack.doVideoEvtTrack("pbtk");
		}
	};

	/**
	 * 屏蔽返回键和Home键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back and home key presses so the ad cannot be left with these keys.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 跳回到当前播放页面
	 */
	@Override
	protected void onResume() {
		// Resumes only after a saved position. The timer restarts from mCountDowntime, which still
		// holds the seconds left at pause.
		if (mWidgetVideoView != null && mSeekPosition != 0
				&& !mWidgetVideoView.isPlaying()) {
			mWidgetVideoView.seekTo(mSeekPosition);
			mWidgetVideoView.start();
			mVideoTrack.doVideoEvtTrack("rstk");
			startTimer();
		}
		super.onResume();
	}

	/**
	 * 跳转到其他页面
	 */
	@Override
	protected void onPause() {
		if (mWidgetVideoView != null && mWidgetVideoView.isPlaying()) {
			mWidgetVideoView.pause();
			// The position is saved only if the video was playing, so pausing on the end card
			// saves nothing.
			mSeekPosition = mWidgetVideoView.getCurrentPosition();
			mVideoTrack.doVideoEvtTrack("ptk");
			cancelTimer();
		}
		super.onPause();
	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		// Kept across events, so the values from ACTION_DOWN are still there when ACTION_UP
		// arrives.
		Position position = new Position();
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			Logger.LogD(ADAPTERTYPE, "onTouch ");
			// Touches are consumed without tracking while the video plays: always for API id 23,
			// and for other ids unless mUrlAtt is 2. On the end card every touch goes through.
			if (mApiID == 23) {
				if (mWidgetVideoView != null) {
					return true;
				}
			}
			Logger.LogD(ADAPTERTYPE, "onTouch 1");
			if (mWidgetVideoView != null) {
				if (mUrlAtt != 2) {
					return true;
				}
			}

			Logger.LogD(ADAPTERTYPE, "onTouch 2");

			int location[] = new int[2];
			view.getLocationOnScreen(location);

			int scrSize[] = new int[2];
			scrSize[0] = view.getWidth();
			scrSize[1] = view.getHeight();

			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_CANCEL:
				return true;
			case MotionEvent.ACTION_DOWN: {
				// Type 1 records absolute screen coordinates (view origin plus event offset).
				// Other types record view-relative pixels plus per-mille ratios. Example: x 540 in
				// a 1080-wide view gives down_r_x 500.
				if(mClickPosType == 1){
					position.down_x = (int) (location[0] + motionEvent.getX());
					position.down_y = (int) (location[1] + motionEvent.getY());
				}else{
					position.down_x  = (int)(motionEvent.getX());
					position.down_y  = (int)(motionEvent.getY());
					position.down_r_x = (int)(motionEvent.getX() / scrSize[0] * 1000);
					position.down_r_y = (int)(motionEvent.getY() / scrSize[1] * 1000);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				if(mClickPosType == 1){
					position.up_x = (int) (location[0] + motionEvent.getX());
					position.up_y = (int) (location[1] + motionEvent.getY());
				}else{
					position.up_x = (int) (motionEvent.getX());
					position.up_y = (int) (motionEvent.getY());
					position.up_r_x =  (int)(motionEvent.getX() / scrSize[0] * 1000);
					position.up_r_y =  (int)(motionEvent.getY() / scrSize[1] * 1000);
				}
				// Only ACTION_UP reports a click, passing the down values stored by the previous
				// ACTION_DOWN.
				mVideoTrack.onClickAction(VideoAct.this, position);
				return true;
			default:
				break;
			}
			return true;
		}
	};

}
