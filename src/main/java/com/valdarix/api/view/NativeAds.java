/*
 * Plays a muted, looping feed video inside this view and swaps in an end-card layout if playback
 * fails. doVideo creates a VideoController, which loads the ad and reports success into isLoad
 * through its listener. It also creates a VideoEvent tracker fed with a Bundle built from that
 * controller. showView builds nothing until isLoad is true; it then copies the controller's
 * fields, adds a full-size VideoView and a duration label, and lets BaseView show the result.
 * Player callbacks drive the rest: preparation starts playback and sends "pbtk", an error builds
 * the end card, and a tap reports a click. onPause and onResume keep the playback position, and
 * removeVideo reports the close and sends "stk".
 */
package com.valdarix.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdarix.api.base.BaseView;
import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.utils.FileUtils;
import com.valdarix.api.utils.Logger;
import com.valdarix.api.utils.RequestUtil;
import com.valdarix.api.video.VideoController;
import com.valdarix.api.video.VideoEvent;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.valdarix.adapi.R;

import java.io.File;
import java.util.Timer;

@SuppressWarnings("deprecation")
public class NativeAds extends BaseView {
    /**
     * Passed to BaseView as the ad type and used as the log tag inside the player callbacks.
     */
    private static final String ADAPTERTYPE = "feeds";
    private VideoController mVideoController;
    private android.widget.VideoView mWidgetVideoView;
    private VideoEvent mVideoTrack;
    private String mVideoPath;
    private int mVideoDura;
    private MediaPlayer mMediaPlayer;
    /**
     * Written only by the controller's LoadSuccess callback; while false, showView returns without
     * building anything.
     */
    private boolean isLoad = false;

    // cad view elements
    private String mSubTitle;
    private String mTitle;
    private int mUrlAtt;
    private String mIconFile;
    private String mCadEndFile;

    private TextView mTimeText;
    private Timer mTimer;

    /**
     * Position saved by onPause. A value of 0 means nothing is saved: onResume then does nothing,
     * and the first rendered frame clears the black background.
     */
    private int mSeekPosition = 0;
    /**
     * The default 15 is replaced by the video duration in addTimerView before the label is
     * created.
     */
    private int mCountDowntime = 15;
    /**
     * Set by the error listener; removeVideo deletes the cached video file only when this is true.
     */
    private boolean mPlayError;

    public NativeAds(Context context, int apiID, String appID, String locationID, DBTDelegate delegate) {
        super(context, ADAPTERTYPE, apiID, appID, locationID, delegate);
    }

    /**
     * The controller must exist before initTrack runs, because the tracker's Bundle is read from
     * it. RequestSuccess is set right after load() is called, not from the load callback; whether
     * the ad is ready is checked later through isLoad.
     */
    @Override
    public void doVideo() {
        Logger.LogD(positionType, "doVideo");
        initVideoController();
        initTrack();
        this.setAdStatus(AdStatus.RequestSuccess);
    }

    private void initVideoController() {
        mVideoController = new VideoController(ctx);
        mVideoController.setVideoData(data);
        mVideoController.setVideoStateListener(new VideoController.VideoStateListener() {
            @Override
            public void LoadSuccess(Boolean state) {
                isLoad = state;
            }
        });
        mVideoController.load();
    }

    private void initTrack() {
        mVideoTrack = new VideoEvent(ctx);
        mVideoTrack.setBundle(getBundle());
    }

    /**
     * Uses the same keys that VideoView hands to VideoAct. Values are read from the controller at
     * the moment this runs, which is inside initTrack.
     */
    public Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("videoPath", this.mVideoController.getFilePath());
        bundle.putInt("videoDura", this.mVideoController.getVideoDura());
        bundle.putSerializable("videoPgtMap", this.mVideoController.getPgtMap());
        bundle.putSerializable("videoEvtMap", this.mVideoController.getEvtMap());
        //endcard
        bundle.putString("cadStart", this.mVideoController.getCadStartFile());
        bundle.putString("cadEnd", this.mVideoController.getCadEndFile());
        bundle.putString("dpUrl", this.mVideoController.getDeepLink());
        bundle.putInt("urlAtt", this.mVideoController.getUrlAtt());
        bundle.putString("urlAtu", this.mVideoController.getUrlAtu());
        bundle.putInt("clickPosType", this.mVideoController.getClickPosType());
        bundle.putSerializable("trackMap", this.mVideoController.getTrackMap());
        bundle.putString("positionType", this.positionType);
        bundle.putInt("apiId", this.mApiID);
        // dlPkg
        bundle.putString("dlpkg", this.mVideoController.getDlPkg());
        bundle.putInt("keep", this.mVideoController.getKeepTime());
        // cad view elements
        bundle.putString("icon", this.mVideoController.getIconFile());
        bundle.putString("title", this.mVideoController.getTitle());
        bundle.putString("subtitle", this.mVideoController.getSubhead());
        bundle.putString("text", this.mVideoController.getText());
        return bundle;
    }

    /**
     * Without a successful load it returns before super.showView, so the ad is never shown.
     * addData must run before the two view builders, because they read mVideoPath and mVideoDura.
     */
    @Override
    public void showView() {
        if (!isLoad) {
            Logger.LogD(positionType, "showView false");
            return;
        }
        addData();
        addVideoView();
        addTimerView();
        super.showView();
    }

    /**
     * Caches the controller values that the video view, the label and the end card read later.
     */
    private void addData() {
        mVideoPath = this.mVideoController.getFilePath();
        mCadEndFile = this.mVideoController.getCadEndFile();
        mUrlAtt = this.mVideoController.getUrlAtt();
        mIconFile = this.mVideoController.getIconFile();
        mTitle = this.mVideoController.getTitle();
        mSubTitle = this.mVideoController.getSubhead();
        mVideoDura = this.mVideoController.getVideoDura();
    }

    private void addVideoView() {

        mWidgetVideoView = new android.widget.VideoView(ctx);
        mWidgetVideoView.setBackgroundColor(Color.BLACK);
        mWidgetVideoView.setVideoPath(mVideoPath);
        mWidgetVideoView.setOnPreparedListener(mPreparedListener);
        mWidgetVideoView.setOnErrorListener(mOnErrorListener);
        mWidgetVideoView.setOnClickListener(mOnClickListener);

        // Fills the parent and is centered. The black background covers the area until the first
        // frame renders.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.addView(mWidgetVideoView, params);
    }

    /**
     * Added after the video view, so RelativeLayout draws it on top. It shows the duration as a
     * whole number. The margins are raw pixels (40 left, 30 top) and are not scaled for density.
     */
    private void addTimerView() {
        mCountDowntime = mVideoDura;
        mTimeText = new TextView(ctx);
        mTimeText.setText(Integer.toString(mCountDowntime));
        mTimeText.setTextSize(16);
        RelativeLayout.LayoutParams text_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        text_params.setMargins(40, 30, 0, 0);
        this.addView(mTimeText, text_params);
    }

    /**
     * Same effect as tapping the video: the tracker's click action runs, then the status becomes
     * ClickAPI.
     */
    public void click() {
        mVideoTrack.onClickAction(ctx, null);
        this.setAdStatus(AdStatus.ClickAPI);
    }

    /**
     * Builds the fallback on rootView after a playback error. The fixed ids 1000 to 1004 let
     * sibling views be placed ABOVE, BELOW or RIGHT_OF the card and the icon.
     */
    private void showCadView() {
        Logger.LogD("feeds", "showCadView mSubTitle ： " + mSubTitle + " mTitle ： " + mTitle + " mUrlAtt ： " + mUrlAtt + " mIconFile ： " + mIconFile);
        rootView.setBackgroundColor(Color.WHITE);
        /**
         * 屏幕宽度
         */
        int widthScreen = BaseActivityHelper.getScreenWidth(ctx);

        /**
         * EndCard 图片宽高
         */
        RelativeLayout endCardLayout = new RelativeLayout(ctx);
        endCardLayout.setId(1000);
        endCardLayout.setBackgroundColor(Color.GRAY);

        /**
         * @method EndCard 图片父布局
         */
        RelativeLayout.LayoutParams endcard_params = new RelativeLayout.LayoutParams(
                (int) (0.9 * widthScreen), (int) (0.9 * widthScreen));
        endcard_params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootView.addView(endCardLayout, endcard_params);

        /**
         * @method EndCard 图片
         */
        ImageView imageView = new ImageView(ctx);
        // The bitmap is scaled to full screen width and then fitted into the card. It is null when
        // the file is missing or cannot be decoded.
        imageView.setImageBitmap(getImgByPath(mCadEndFile, widthScreen));
        RelativeLayout.LayoutParams imageView_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        endCardLayout.addView(imageView, imageView_params);

        /**
         * @method 文字
         */
        TextView tv_txt = new TextView(ctx);
        tv_txt.setId(1002);
        tv_txt.setText(mSubTitle);
        tv_txt.setTextSize(16);
        tv_txt.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams params_txt = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_txt.addRule(RelativeLayout.ABOVE, endCardLayout.getId());
        // A left margin of 5% of the screen width (54 px on a 1080 screen) matches the card's left
        // edge, since the card leaves 5% on each side; the bottom margin leaves a 10dp gap above
        // the card.
        params_txt.setMargins((int) (0.05 * widthScreen), 0, 0, RequestUtil.changeDensity(ctx, 10));
        rootView.addView(tv_txt, params_txt);

        /**
         * @method ICON 图标
         */
        ImageView iconView = new ImageView(ctx);
        iconView.setId(1003);
        // The icon is scaled to 100dp wide with its aspect ratio kept. It sits 80dp above the
        // card, which places it higher than the subtitle.
        iconView.setImageBitmap(getImgByPath(mIconFile, RequestUtil.changeDensity(ctx, 100)));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ABOVE, endCardLayout.getId());
        iconParams.setMargins((int) (0.05 * widthScreen), 0, 0, RequestUtil.changeDensity(ctx, 80));
        rootView.addView(iconView, iconParams);

        /**
         * @method 标题
         */
        TextView tv_title = new TextView(ctx);
        tv_title.setId(1004);
        tv_title.setText(mTitle);
        tv_title.setTextSize(24);
        tv_title.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams params_title = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_title.addRule(RelativeLayout.ABOVE, endCardLayout.getId());
        // The choice depends on whether the icon path string is empty, not on whether the icon
        // image could be loaded. With an icon, the title sits to its right with the tops aligned.
        if (TextUtils.isEmpty(mIconFile)) {
            params_title.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params_title.setMargins(0, 0, 0, RequestUtil.changeDensity(ctx, 80));
        } else {
            params_title.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            params_title.addRule(RelativeLayout.ALIGN_TOP, iconView.getId());
            params_title.setMargins(RequestUtil.changeDensity(ctx, 10), 0, 0, RequestUtil.changeDensity(ctx, 80));
        }
        rootView.addView(tv_title, params_title);

        /**
         * @method 安装or打开 button
         */
        int resid = R.drawable.btn_action;
        // A urlAtt of 2 picks the install drawable; any other value keeps the default action
        // drawable.
        if (mUrlAtt == 2) {
            resid = R.drawable.install_bn_normal_bg_img;
        }
        ImageView actionButton = new ImageView(ctx);
        actionButton.setBackgroundDrawable(getResources().getDrawable(resid));
        RelativeLayout.LayoutParams params_button = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params_button.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params_button.addRule(RelativeLayout.BELOW, endCardLayout.getId());
        params_button.setMargins(0, RequestUtil.changeDensity(ctx, 80), 0, 0);
        rootView.addView(actionButton, params_button);
    }


    /**
     * Resolves the name inside FileUtils' local directory. It returns null when the file is
     * absent; a failed decode also ends as null, because resizeSubImage passes null through.
     */
    private Bitmap getImgByPath(String mImagesPath, int scaleSize) {
        File cover = new File(FileUtils.getLocatDirPath() + File.separator + mImagesPath);
        if (cover.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(cover.getPath());

            Bitmap resizeBitmap = resizeSubImage(bitmap, scaleSize);
            return resizeBitmap;
        }
        return null;
    }

    /**
     * Scales uniformly to a target width. For example, a 500x300 image with a target of 1080 gets
     * a scale of 2.16 and comes out 1080x648, so the height follows the aspect ratio.
     */
    private Bitmap resizeSubImage(Bitmap bitmap, int scalewidth) {
        if (bitmap == null) {
            return null;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Logger.LogD("feeds", "resizeSubImage scaleWidth : " + scalewidth);
        Logger.LogD("feeds", "resizeSubImage width : " + bitmapWidth + " height : " + bitmapHeight);
        float scale = (float) scalewidth / bitmapWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
                bitmapHeight, matrix, true);
        Logger.LogD("feeds", "resizeSubImage getWidth : " + resizeBitmap.getWidth() + " getHeight : " + resizeBitmap.getHeight());
        return resizeBitmap;
    }

    /**
     * Reports CloseAPI first. "stk" is sent only if doVideo created the tracker. The cached video
     * is deleted only after a playback error, and only once addData has copied a path.
     */
    @Override
    public void removeVideo() {
        this.setAdStatus(AdStatus.CloseAPI);
        if (mVideoTrack != null) {
            mVideoTrack.doVideoEvtTrack("stk");
        }
        if (mPlayError) {
            if (mVideoPath != null) {
                File fVideo = new File(mVideoPath);
                VideoController.deleteFile(fVideo);
            }
        }
    }

    /**
     * Resumes only from a position that onPause saved, seeking there before starting.
     */
    public void onResume() {
        Logger.LogD(positionType, "onResume");
        if (mWidgetVideoView != null && mSeekPosition != 0) {
            if (!mWidgetVideoView.isPlaying()) {
                mWidgetVideoView.seekTo(mSeekPosition);
                mWidgetVideoView.start();
            }
        }
    }

    /**
     * The position is saved only while the video is playing, so pausing a stopped player keeps the
     * earlier saved value.
     */
    public void onPause() {
        Logger.LogD(positionType, "onPause");
        if (mWidgetVideoView != null) {
            if (mWidgetVideoView.isPlaying()) {
                mWidgetVideoView.pause();
                mSeekPosition = mWidgetVideoView.getCurrentPosition();
            }
        }
    }

    /**
     * Goes through removeVideo, so the close status and the "stk" event are also sent on destroy.
     */
    @Override
    public void onDestroy() {
        Logger.LogD(positionType, "销毁广告:onDestroy");
        removeVideo();
    }

    /**
     * Playback starts as soon as the player is prepared, and "pbtk" is sent then. Muting and
     * looping are applied through the info listener once the first frame renders, and the black
     * background is cleared only when playback starts from the beginning.
     */
    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            Logger.LogD(ADAPTERTYPE, "showView onPrepared");
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    Logger.LogD(ADAPTERTYPE, "showView what : " + what);
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        mMediaPlayer = mp;
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.setVolume(0, 0);
                        Logger.LogD(ADAPTERTYPE, "showView mSeekPosition : " + mSeekPosition);
                        if (mSeekPosition == 0) {
                            mWidgetVideoView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                    // Returning true marks every info event as handled.
                    return true;
                }
            });
            mWidgetVideoView.start();
            mVideoTrack.doVideoEvtTrack("pbtk");
        }
    };

    /**
     * Marks the flag so removeVideo will delete the file, and replaces the video with the end
     * card. Returning true tells the player that the error was handled here.
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Logger.LogD(ADAPTERTYPE, "showView onError");
            mPlayError = true;
            showCadView();
            return true;
        }
    };

    /**
     * Mirrors click(): the tracker's click action runs, then the status becomes ClickAPI.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mVideoTrack.onClickAction(ctx, null);
            NativeAds.this.setAdStatus(AdStatus.ClickAPI);
        }
    };
}
