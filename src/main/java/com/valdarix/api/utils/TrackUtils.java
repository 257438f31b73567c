/*
 * Sends ad tracking requests for one ad position and, in debug mode, counts certain tracking
 * events in the local SQLite store. A call enters through doTrack with a ResponseData, which only
 * lets click reports through after a show. The Map overload then picks the URL list for the event
 * type, appends the SDK's own track URL, fills click macros, and passes each URL to the String
 * overload. That overload queues a Volley request for URLs outside one fixed prefix and hands
 * every URL to trackData. The canReportClick flag carries state across calls, so events are
 * expected in the order request, show, click.
 */
package com.valdarix.api.utils;

import android.app.Activity;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackUtils {
    private Context ctx;

    private String positionType;
    private int apiID;

    protected VolleySingleton volleySingleton;

    /**
     * Set by a show and cleared by a request or by a click that is sent, so at most one click
     * report gets through per show.
     */
    protected boolean canReportClick = false;
    RequestUtil dbtRequestUtil;

    public TrackUtils(Context ctx, VolleySingleton volleySingleton, int apiID, String positionType) {
        this.ctx = ctx;
        this.volleySingleton = volleySingleton;
        this.apiID = apiID;
        this.positionType = positionType;
        dbtRequestUtil = new RequestUtil();
        dbtRequestUtil.initParams(ctx);
    }

    /**
     * 执行上报
     */
    public void doTrack(ResponseData resp, String type) {
        doTrack(resp, type, null);
    }

    /**
     * 执行上报
     */
    public void doTrack(ResponseData resp, String type, Position op) {
        if (resp == null) return;
        // ctx is cast to Activity, so it must be one. After clear() it is null and every call
        // returns here.
        if (ctx == null || ((Activity) ctx).isFinishing()) return;
        // Types other than these three are sent unchanged. For example, a request sets false and a
        // show sets true. The first click is then sent and resets the flag to false, so a second
        // click before another show returns without sending.
        switch (type) {
            case "Track_request":
                // 新请求时重置点击上报状态
                canReportClick = false;
                break;
            case "Track_Show":
                // 展示后才允许上报点击
                canReportClick = true;
                break;
            case "Track_Click":
                Logger.LogD(positionType, "TrackType.CLICK canReportClick : " + canReportClick);
                // 未展示时不上报点击，且每次展示只上报一次
                if (!canReportClick) {
                    return;
                }
                canReportClick = false;
                break;
        }
        doTrack(resp.getTracking(), type, op);
    }

    public void doTrack(Map<String, Object> tracking, String actionType, Position op) {
        Logger.LogD(positionType, actionType + ":" + "开始上报");
        if (tracking == null) return;
        List<String> list = new ArrayList<>();
        // The SDK's own track URL is appended to a copy of the stored list, so each call sends it
        // once. When the key is absent, the empty list means nothing is sent.
        if (tracking.containsKey(actionType)) {
            list = new ArrayList<>((ArrayList<String>) tracking.get(actionType));
            String url = RequestUtil.getDobestTrackURL(ctx, positionType, actionType, apiID);
            list.add(url);
        }

        // Click URLs get their coordinate macros filled from op. Other types are sent as stored.
        if (list != null && list.size() > 0) {
            Logger.LogD(positionType, actionType + ":" + "开始上报");
            for (String url : list) {
                if ("Track_Click".equals(actionType)) {
                    url = replaceUrl(url, op);
                }

                Logger.LogD(positionType, actionType + ":" + "开始上报:" + url);

                doTrack(url);
            }
        }
    }

    public void doTrack(String url) {
        // URLs beginning with the decoded fixed prefix are not sent over the network. Every URL,
        // sent or not, still goes to trackData.
        if (!url.startsWith(EncodeUtil.getBase64Decode("==wbk5yajFmc09iclZnclNVawF0ckF0LuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa"))) {
            StringRequest request = new StringRequest(url, null, null) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    // The User-Agent comes from RequestUtil, looked up when Volley asks for the
                    // headers.
                    headers.put("User-Agent", dbtRequestUtil.getDeviceUA(ctx));
                    return headers;
                }
            };
            volleySingleton.addToRequestQueue(request);
        }
        trackData(url);
    }

    private void trackData(String url) {
        // Only in debug mode, and only for URLs with that same prefix, the tcktype query parameter
        // is counted for the day under this apiID and positionType.
        if (Logger.isDebug && url.startsWith(EncodeUtil.getBase64Decode("==wbk5yajFmc09iclZnclNVawF0ckF0LuNmL55WYtJXZoR3bn9GdukGchNHZh9yL6MHc0RHa"))) {
            String trackType = dbtRequestUtil.getUrlParams(url).get("tcktype");
            SqliteHelper.getInstance(ctx.getApplicationContext())
                    .insertTrackData(apiID, positionType, trackType);
        }

    }

    /**
     * 替换宏url
     */
    public static String replaceUrl(String dstTrackUrl, Position op) {
        // Only the four absolute macros are checked here. A URL with only {DBT_R_...} macros comes
        // back unchanged, and so does any URL when op is null. For example, x={DBT_DOWN_X} with
        // down_x 120 becomes x=120.0 through Float.toString.
        if (!dstTrackUrl.contains("{DBT_DOWN_X}")
                && !dstTrackUrl.contains("{DBT_DOWN_Y}")
                && !dstTrackUrl.contains("{DBT_UP_X}")
                && !dstTrackUrl.contains("{DBT_UP_Y}")) {
            return dstTrackUrl;
        }

        if (op != null) {
            int absoluteCnt = 0;
            int relativeCnt = 0;
            if (dstTrackUrl.contains("{DBT_DOWN_X}")) {
                dstTrackUrl = dstTrackUrl.replace("{DBT_DOWN_X}", Float.toString(op.down_x));
                absoluteCnt++;
            }

            if (dstTrackUrl.contains("{DBT_DOWN_Y}")) {
                dstTrackUrl = dstTrackUrl.replace("{DBT_DOWN_Y}", Float.toString(op.down_y));
                absoluteCnt++;
            }

            if (dstTrackUrl.contains("{DBT_UP_X}")) {
                dstTrackUrl = dstTrackUrl.replace("{DBT_UP_X}", Float.toString(op.up_x));
                absoluteCnt++;
            }

            if (dstTrackUrl.contains("{DBT_UP_Y}")) {
                dstTrackUrl = dstTrackUrl.replace("{DBT_UP_Y}", Float.toString(op.up_y));
                absoluteCnt++;
            }

            // Relative macros take integer values, so down_r_x 35 gives 35.
            if (dstTrackUrl.contains("{DBT_R_DOWN_X}")) {
                dstTrackUrl = dstTrackUrl.replace("{DBT_R_DOWN_X}", Integer.toString(op.down_r_x));
                relativeCnt++;
            }

            if (dstTrackUrl.contains("{DBT_R_DOWN_Y}")) {
                dstTrackUrl = dstTrackUrl.replace("{DBT_R_DOWN_Y}", Integer.toString(op.down_r_y));
                relativeCnt++;
            }

            if (dstTrackUrl.contains("{DBT_R_UP_X}")) {
                dstTrackUrl = dstTrackUrl.replace("{DBT_R_UP_X}", Integer.toString(op.up_r_x));
                relativeCnt++;
            }

            if (dstTrackUrl.contains("{DBT_R_UP_Y}")) {
                dstTrackUrl = dstTrackUrl.replace("{DBT_R_UP_Y}", Integer.toString(op.up_r_y));
                relativeCnt++;
            }

        }

        return dstTrackUrl;
    }


    /**
     * Puts the play time in place of {DBT_PLAY_SEC}, so 15 gives 15. A value of -1 leaves the
     * macro in the URL.
     */
    public static String replaceUrl(String url, int VIDEO_PLAY_TIME) {
        if (url.contains("{DBT_PLAY_SEC}") && VIDEO_PLAY_TIME != -1) {
            url = url.replace("{DBT_PLAY_SEC}", Integer.toString(VIDEO_PLAY_TIME));
        }
        return url;
    }

    /**
     * With ctx dropped, later doTrack calls taking a ResponseData return early.
     */
    public void clear() {
        ctx = null;
    }
}
