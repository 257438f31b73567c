/*
 * Full-screen video ad that plays in a separate VideoAct activity rather than inside this view.
 * doVideo loads the ad through a VideoController and turns the load result into RequestSuccess or
 * RequestFail. showView packs the controller's fields into a Bundle and starts VideoAct for a
 * result. onActivityResult reads the click and completion flags back and closes the view. showView
 * reads mVideoController, which only doVideo assigns, so doVideo must run first.
 */
package com.valdarix.api.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.valdarix.api.act.VideoAct;
import com.valdarix.api.base.BaseView;
import com.valdarix.api.utils.ClassUtil;
import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.utils.Logger;
import com.valdarix.api.video.VideoController;

public class VideoView extends BaseView {
    private static final String ADAPTERTYPE = "video";
    private VideoController mVideoController;

    public VideoView(Context context, int apiID, String appID, String locationID, DBTDelegate delegate) {
        super(context, ADAPTERTYPE, apiID, appID, locationID, delegate);
    }

    @Override
    protected void addRootView(RelativeLayout adView) {
        Logger.LogD(ADAPTERTYPE, "addRootView");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Black root that fills the view.
        rootView.setBackgroundColor(Color.BLACK);
        // swallow all touches on the video root
        rootView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        super.addView(rootView, params);
    }

    protected RelativeLayout.LayoutParams getHtmlLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.setMargins(0, 0, 0, 0);
        return params;
    }

    /**
     * Unlike the feed view, the status here comes from the load callback: true gives
     * RequestSuccess and false gives RequestFail.
     */
    @Override
    public void doVideo() {
        mVideoController = new VideoController(ctx);
        mVideoController.setVideoData(data);
        mVideoController.setVideoStateListener(new VideoController.VideoStateListener() {

            @Override
            public void LoadSuccess(Boolean state) {
                VideoView.this.setAdStatus(state ? AdStatus.RequestSuccess : adStatus.RequestFail);
            }
        });
        mVideoController.load();
    }

    /**
     * Uses the same keys as NativeAds.getBundle. The activity is started for a result, and its
     * outcome arrives in onActivityResult.
     */
    @Override
    public void showView() {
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

        ClassUtil.startActivityForResult(ctx, VideoAct.class, false, bundle);
        super.showView();
    }


    /**
     * Only logs and then hands over to the base implementation.
     */
    @Override
    public void removeVideo() {
        Logger.LogD(ADAPTERTYPE, "removeVideo");
        super.removeVideo();
    }

    /**
     * Left empty: this view holds no player of its own, and playback runs in the launched
     * activity.
     */
    public void onResume() {

    }

    public void onPause() {

    }


    /**
     * -1 is Activity.RESULT_OK. The api id and position type must also match, so results meant for
     * another ad view are ignored. A click is reported before completion. Any matching OK result
     * closes the view even when neither flag is set, while cancelled or mismatched results leave
     * it open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.LogD(ADAPTERTYPE, "onActivityResult  requestCode : " + requestCode + "  resultCode : " + resultCode + "  data : " + data);
        int apiId = data.getIntExtra("api_id", -1);
        String posiType = data.getStringExtra("position_type");
        if (resultCode == -1 && mApiID == apiId && TextUtils.equals(posiType, ADAPTERTYPE)) {
            Boolean isClick = data.getBooleanExtra("video_click", false);
            if (isClick) {
                this.setAdStatus(AdStatus.ClickAPI, "");
            }
            Boolean isClose = data.getBooleanExtra("video_complete", false);
            if (isClose) {
                this.setAdStatus(AdStatus.Complete);
            }
            this.close();
        }
    }
}
