/*
 * Handles tracking and clicks on the playing side of a video ad. setBundle loads the video path,
 * duration, progress, event and click track maps and the click action from a Bundle, and it must
 * run before the other methods, which read those fields. Playback code reports times through
 * doVideoTimeTrack and named events through doVideoEvtTrack, and each fires its listed URLs
 * through TrackUtils. onClickAction tries a deep link, then the click URL, then opens it by action
 * type, and the click track is reported at most once per instance.
 */
package com.valdarix.api.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleySingleton;
import com.valdarix.api.act.InAppWebViewAct;
import com.valdarix.api.utils.DownLoadUtils;
import com.valdarix.api.utils.Logger;
import com.valdarix.api.utils.Position;
import com.valdarix.api.utils.RequestUtil;
import com.valdarix.api.utils.SDKCommonFunc;
import com.valdarix.api.utils.TrackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoEvent {
    private int mVideoDura;
    private String mVideoPath;
    private Map<String, Object> mVideoPgtMap = new HashMap<>();
    private Map<String, Object> mVideoEvtMap = new HashMap<>();
    private Map<String, Object> mTrackMap = new HashMap<>();

    private VolleySingleton volleySingleton;

    private DownLoadUtils mDownLoadUtils;
    private String ADAPTERTYPE = "video";
    private String mPositionType;
    private String mUrlAtu;
    private String mDeepLink;
    private int mClickPosType;
    private int mUrlAtt;
    private long mClickTime;
    private String mDlPkg;
    private TrackUtils trackUtils;
    /**
     * Stays true until the first click track is sent; hasClicked returns its inverse.
     */
    private boolean canReportClick = true;
    private RequestUtil dbtRequestUtil;
    private Context mContext;

    public VideoEvent(Context context) {
        mContext = context;
        volleySingleton = VolleySingleton.getInstance(context.getApplicationContext());
        // Created with api id -1 only as a first value; setBundle replaces it.
        if (trackUtils == null)
            trackUtils = new TrackUtils(context, volleySingleton, -1, ADAPTERTYPE);

        dbtRequestUtil = new RequestUtil();
        dbtRequestUtil.initParams(context);

    }

    public void setBundle(Bundle bundle) {
        mVideoPath = bundle.getString("videoPath");
        mVideoDura = bundle.getInt("videoDura");

        mVideoPgtMap = getSerializableMap(bundle, "videoPgtMap");
        mVideoEvtMap = getSerializableMap(bundle, "videoEvtMap");

        mUrlAtt = bundle.getInt("urlAtt");
        mUrlAtu = bundle.getString("urlAtu");
        mDeepLink = bundle.getString("dpUrl");
        mClickPosType = bundle.getInt("clickPosType");

        mTrackMap = getSerializableMap(bundle, "trackMap");
        mPositionType = bundle.getString("positionType");
        ADAPTERTYPE = mPositionType;
        // The SDK's own track URLs carry the ad's api id and position type.
        trackUtils = new TrackUtils(mContext, volleySingleton, bundle.getInt("apiId"), mPositionType);

        mDlPkg = bundle.getString("dlpkg");

    }

    private Map<String, Object> getSerializableMap(Bundle bundle, String key) {
        // A missing key gives null from the Bundle, so getMap throws NullPointerException. Every
        // map key must be present.
        SerializableMap serializableMap = (SerializableMap) bundle.getSerializable(key);
        return serializableMap.getMap();
    }

    private void doVideoPgtTrack(String time) {

        // Values must be List<String>; any other type fails the cast.
        List<String> mlistUrl = (List<String>) mVideoPgtMap.get(time);

        if (mlistUrl != null && mlistUrl.size() > 0) {
            for (String url : mlistUrl) {
                trackUtils.doTrack(url);
            }
        }
    }

    public void doVideoEvtTrack(String eveType) {
        // Passes -1 as the time given to replaceUrl.
        doVideoEvtTrack(eveType, -1);
    }

    public void doVideoEvtTrack(String eveType, int time) {

        if (mVideoEvtMap == null)
            return;

        List<String> mlistUrl = (ArrayList<String>) mVideoEvtMap.get(eveType);

        if (mlistUrl != null && mlistUrl.size() > 0) {
            for (String url : mlistUrl) {
                url = TrackUtils.replaceUrl(url, time);
                trackUtils.doTrack(url);
            }
        }
    }

    public void doVideoTimeTrack(String time) {
        // Keys match only as exact strings, so "15" fires but "15.0" does not.
        if (mVideoPgtMap.containsKey(time)) {
            doVideoPgtTrack(time);
        }
    }

    private void doVideoClickTrack(String Track, Position position) {
        if (!canReportClick) {
            return;
        }
        // The flag flips before tracking, so any later click track is dropped.
        canReportClick = false;

        trackUtils.doTrack(mTrackMap,Track,position);
    }

    public void doVideoShowTrack(String showTrack, Position position) {
        // Unlike clicks, show tracks are not limited and fire on every call.
        trackUtils.doTrack(mTrackMap,showTrack,position);
    }

    public void onClickAction(Context context, Position position) {
        // Clicks less than one second apart are ignored.
        if (System.currentTimeMillis() - mClickTime < 1000)
            return;

        mClickTime = System.currentTimeMillis();

        Logger.LogW(ADAPTERTYPE, "onClickAction");

        int ret = SDKCommonFunc.deepLink(context, mDeepLink);
        //深度链接成功打开应用则不执行后续操作
        if (ret == 1) {//只有明确返回1才表示深度链接成功
            // The deep-link track is sent only if no click track has been reported yet.
            if (canReportClick) {
                trackUtils.doTrack(mTrackMap, "Track_deeplink", (Position) null);
            }
            //添加点击事件
            this.doVideoClickTrack("Track_Click", position);
            return;
        }

        // The APK name comes from the URL before replaceUrl rewrites it.
        String apkName = SDKCommonFunc.getUrlFileName(mUrlAtu, ".apk");
        // The rewritten URL is stored back into mUrlAtu, so later clicks start from it.
        mUrlAtu = TrackUtils.replaceUrl(mUrlAtu, position);
        if (TextUtils.isEmpty(mUrlAtu)) {
            Logger.LogW(mPositionType, "点击广告URL为空");
            return;
        }
        if (!mUrlAtu.startsWith("http")) {
            ret = SDKCommonFunc.deepLink(context, mUrlAtu);
            if (ret == 1) {
                this.doVideoClickTrack("Track_Click", position);
                return;
            } else if (ret == 2) {
                String[] prefix = mUrlAtu.split("://");
                if (prefix.length > 1) {
                    mUrlAtu = mUrlAtu.replace(prefix[0], "http");
                }
            }
        }
        // 1 opens the in-app web view, 2 downloads an APK, and any other value hands the URL to
        // the system viewer.
        if (1 == mUrlAtt) {
            Intent intent = new Intent(context, InAppWebViewAct.class);
            intent.putExtra("url", mUrlAtu);
            context.startActivity(intent);
        } else if (2 == mUrlAtt) {
            downloadAppAction(context, mUrlAtu, apkName);
        } else {
            Uri uri = Uri.parse(mUrlAtu);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }

        //添加点击事件
        this.doVideoClickTrack("Track_Click", position);


    }

    private void downloadAppAction(Context context, String url, String fileName) {
        // Created once, with the first URL. Later calls reuse it and only update the package,
        // track map and file name.
        if (mDownLoadUtils == null) {
            mDownLoadUtils = new DownLoadUtils(context.getApplicationContext(), url, null,
                    trackUtils);
        }

        mDownLoadUtils.setValue(mDlPkg, mTrackMap, fileName);
        mDownLoadUtils.downloadAPK();

    }

    public boolean hasClicked() {
        return !canReportClick;
    }

}
