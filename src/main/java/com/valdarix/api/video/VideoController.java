/*
 * Prepares a video ad for playback from a ResponseData: load() downloads the video into the local
 * cache directory on an AsyncTask and, at the same time, queues Volley requests for the cover and
 * icon images. When the download task finishes on the main thread, loadVideoEndImage reads the
 * duration, saves a late frame as the fallback end image, builds the progress-tracking map and
 * reports through VideoStateListener. setVideoData must come before load(), because the file name,
 * log tag and event map come from it. The getters then hand file names, the duration and
 * SerializableMap-wrapped maps to the player.
 */
package com.valdarix.api.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.valdarix.api.utils.ClassUtil;
import com.valdarix.api.utils.FileUtils;
import com.valdarix.api.utils.Logger;
import com.valdarix.api.utils.ResponseData;
import com.valdarix.api.utils.SDKCommonFunc;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoController {
    /**
     * Days of the year that may pass before removeVideoFile wipes the cache directories.
     */
    private static final int VIDEO_FILE_REMOVE_DAY = 7;
    /**
     * Shared-preference key holding the day of the year of the last wipe; it defaults to 0 before
     * the first wipe.
     */
    private static final String KEY_VIDEO_FILE_LOAD_TIME = "key_video_file_load_time";
    /**
     * Log tag, replaced by the ad's position type in setVideoData.
     */
    private String ADAPTERTYPE = "video";
    private ResponseData mData;
    private String mVurlFileName;
    private String mCadStartFileName;
    private String mCadEndFileName;
    private String mIconFileName;
    /**
     * Keys are seconds remaining in the video, as strings; values come from the ad's
     * progress-track data. Only a successful loadVideoEndImage fills it, and only for the
     * "percent" type.
     */
    private Map<String, Object> mPgtMap = new HashMap<>();
    private Map<String, Object> mEvtMap = new HashMap<>();
    private VideoStateListener mVideoStateListener;
    /**
     * Duration in whole seconds, set by setVideoDura.
     */
    private int mVideoDura;
    private String mVideoEndFileName;

    public void setVideoStateListener(VideoStateListener videoStateListener) {
        this.mVideoStateListener = videoStateListener;
    }

    protected VolleySingleton volleySingleton;

    /**
     * The Volley queue is bound to the application context, so holding this controller does not
     * pin an Activity.
     */
    public VideoController(Context context) {
        volleySingleton = VolleySingleton.getInstance(context.getApplicationContext());
    }

    public interface VideoStateListener {

        /**
         * Called with false when the download or end-frame step fails, and with true only after
         * the end frame and progress map are done.
         */
        void LoadSuccess(Boolean isSuccess);
    }

    /**
     * Must run before load(): load and every getter read mData and the file names set here.
     */
    public void setVideoData(ResponseData mData) {
        this.mData = mData;
        ADAPTERTYPE = mData.getPositionType();
        setVideoFileName();
        setEvtMap();
    }

    private void setVideoFileName() {
        mVurlFileName = SDKCommonFunc.getUrlFileName(mData.getVideoVurl(), ".mp4");
    }

    private void setEvtMap() {
        mEvtMap = mData.getVideoEvt();
    }


    /**
     * The video task runs in the background while loadImage queues its image requests on the
     * calling thread, so the images and the video finish in any order.
     */
    public void load() {
        LoadVideoTask loadVideoTask = new LoadVideoTask();
        loadVideoTask.execute();
        loadImage();
    }

    /**
     * Raw AsyncTask: doInBackground returns a Boolean through Object, which onPostExecute casts
     * back.
     */
    private class LoadVideoTask extends AsyncTask {
        @Override
        protected Boolean doInBackground(Object[] objects) {
            // Runs before the exists check, so an expired cache is cleared first and the video is
            // downloaded again.
            removeVideoFile();
            Logger.LogD(ADAPTERTYPE, "开始处理视频广告 file : " + mVurlFileName);
            String PathName = FileUtils.getLocatDirPath() + File.separator + mVurlFileName;
            File file = new File(PathName);
            File part = new File(PathName + ".part");
            try {
                // Any existing file under the final name counts as a full cache hit; it is not
                // checked for size or content.
                if (file.exists()) {
                    Logger.LogD(ADAPTERTYPE, "file.exists() true ");
                    return true;
                } else {
                    // The download goes to a .part file that takes the video's name only when it
                    // is complete. The catch below deletes it, so a failed or cut-off download
                    // never looks cached.
                    part.createNewFile(); // 创建文件
                    URL url = new URL(mData.getVideoVurl());
                    // 获得连接
                    URLConnection conection = url.openConnection();
                    // 获得输入流
                    try (InputStream in = conection.getInputStream();
                         // 获得输出流
                         OutputStream out = new FileOutputStream(part)) {
                        byte[] b = new byte[1024];
                        int length = -1;
                        while ((length = in.read(b)) != -1) {
                            // 写到本地文件
                            out.write(b, 0, length);
                        }
                    }
                    // A failed rename throws, so the catch below removes the part file and reports
                    // failure.
                    if (!part.renameTo(file)) {
                        throw new IOException("rename " + part);
                    }
                    Logger.LogD(ADAPTERTYPE, "开始处理视频广告end : ");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (part.exists()) {
                    part.delete();
                }
                Logger.LogD(ADAPTERTYPE, "开始处理视频广告 e : " + e.getMessage());
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Object o) {
            Boolean result = (Boolean) o;
            if (result) {
                // onPostExecute runs on the main thread, so metadata and frame extraction happen
                // there.
                loadVideoEndImage();
            } else {
                if (mVideoStateListener != null)
                    mVideoStateListener.LoadSuccess(false);
            }

        }
    }

    private void loadVideoEndImage() {

        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();

            media.setDataSource(FileUtils.getLocatDirPath() + File.separator + mVurlFileName);

            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); // 播放时长单位为毫秒


            // The metadata is in milliseconds and integer division truncates: "15500" gives 15. A
            // null or non-numeric value throws, and the catch handles it.
            int time = Integer.valueOf(duration) / 1000;   //单位秒

            Logger.LogD(ADAPTERTYPE, "loadVideoEndImage time :" + time);

            // The server-given duration wins. This metadata value is only the fallback.
            setVideoDura(time);

            // mVideoDura is in seconds, and getFrameAtTime takes microseconds: 15 s becomes
            // 15,000,000 µs. The int product fits up to 2147 s. mVideoDura is set just above, so
            // the frame is taken at the video's end. CLOSEST_SYNC returns the nearest key frame,
            // not the exact time.
            Bitmap bitmap = media.getFrameAtTime(mVideoDura * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

            // The file name is cut at its first dot, so "abc.mp4" gives "abc.jpg". A name without
            // a dot makes substring throw, which goes to the catch.
            int index = mVurlFileName.indexOf(".");

            String cadEndName = mVurlFileName.substring(0, index);

            mVideoEndFileName = cadEndName + ".jpg";

            Logger.LogD(ADAPTERTYPE, "loadVideoEndImage mVideoEndFileName :" + mVideoEndFileName);

            File file = new File(FileUtils.getLocatDirPath() + File.separator + mVideoEndFileName);

            // An existing end frame is kept. A null frame is only logged in saveCadImg, and
            // loading still counts as success.
            if (!file.exists()) {
                saveCadImg(bitmap, mVideoEndFileName);
            }

            // Must follow setVideoDura, since the percent offsets are computed from mVideoDura.
            setPgtMap();

            if (mVideoStateListener != null)
                mVideoStateListener.LoadSuccess(true);

        } catch (Exception e) {

            // Any failure here deletes the cached video, so the next load downloads it again
            // rather than reusing a file that can't be read.
            Logger.LogD(ADAPTERTYPE, "loadVideoEndImage e :" + e.getMessage());

            String PathName = FileUtils.getLocatDirPath() + File.separator + mVurlFileName;

            File file = new File(PathName);

            if (file.exists()) {
                file.delete();
            }

            if (mVideoStateListener != null)
                mVideoStateListener.LoadSuccess(false);
        }
    }

    private void setVideoDura(int time) {

        // The server value is in milliseconds: 15000 gives 15. Anything under 1000, including 0,
        // rounds to 0 and falls back to the metadata duration.
        int index = mData.getVideoVdura();

        mVideoDura = index / 1000;

        Logger.LogD(ADAPTERTYPE, "setVideoDura mVideoDura :" + mVideoDura);

        if (mVideoDura < 1)
            mVideoDura = time;

    }

    private void setPgtMap() {

        // Any other progress type leaves mPgtMap empty, so no progress tracks fire.
        if (TextUtils.equals("percent", mData.getVideoPgty())) {
            Map<String, Object> pgtdMap = mData.getVideoPgtd();
            Iterator<Map.Entry<String, Object>> entries = pgtdMap.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<String, Object> entry = entries.next();
                String key = entry.getKey();
                // A non-numeric key throws NumberFormatException, which reaches
                // loadVideoEndImage's catch and fails the whole load.
                int data = Integer.parseInt(key);
                // For key "25" and a 20 s video: tkTime = 25*20/100 = 5, stored under "15", the
                // seconds remaining. Two keys that truncate to the same second keep the later
                // entry.
                int tkTime = data * mVideoDura / 100;
                mPgtMap.put(String.valueOf(mVideoDura - tkTime), entry.getValue());
            }
        }
    }

    private void loadImage() {

        // Only the first cover entry is used.
        List<Map<String, Object>> cadList = mData.getVideoCadType();

        if (cadList == null || (cadList.size() < 1)) {
            return;
        }

        Map<String, Object> map = cadList.get(0);
        String cadRes = (String) map.get("cAdRes"); //覆盖页
        Logger.LogD(ADAPTERTYPE, "loadImage cadRes : " + cadRes);

        if (!TextUtils.isEmpty(cadRes)) {
            // The name is set before the download ends; getCadEndFile checks that the file exists
            // before using it.
            mCadEndFileName = SDKCommonFunc.getUrlFileName(cadRes, ".jpg");
            downImg(cadRes,mCadEndFileName);
        }

        String iconRes = mData.getIconUrl();
        Logger.LogD(ADAPTERTYPE, "loadImage iconRes : " + iconRes);
        if (!TextUtils.isEmpty(iconRes)) {
            mIconFileName = SDKCommonFunc.getUrlFileName(iconRes, ".jpg");
            downImg(iconRes,mIconFileName);
        }

    }

    /**
     * Each request gets its own listener, so each response is saved under its own file name.
     */
    private class doImageSuccess implements Response.Listener<Bitmap> {

        private String filename;

        private void setPathName(String name) {
            filename = name;
        }

        @Override
        public void onResponse(Bitmap response) {
            Logger.LogD(ADAPTERTYPE, "网络请求视频覆盖页成功 filename : " + filename);
            saveCadImg(response, this.filename);
        }
    }

    /**
     * Failure is only logged. The file stays missing, and getCadEndFile falls back to the video's
     * end frame.
     */
    private Response.ErrorListener doCadFail = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Logger.LogD(ADAPTERTYPE, "网络请求视频覆盖页失败");
        }
    };

    private void downImg(String url,String filename) {

        File file = new File(FileUtils.getLocatDirPath() + File.separator + filename);
        // A file already on disk is reused, and no request is made.
        if (!file.exists()){
            doImageSuccess doImageSuccess = new doImageSuccess();
            doImageSuccess.setPathName(filename);
            // Width and height of 0 tell Volley not to scale the image down. RGB_565 uses two
            // bytes per pixel.
            ImageRequest imageRequest = new ImageRequest(url, doImageSuccess, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, doCadFail);
            volleySingleton.addToRequestQueue(imageRequest);
        }
    }


    private void saveCadImg(Bitmap bitmap, String filename) {

        if (bitmap == null) {
            Logger.LogD(ADAPTERTYPE, "获取视频覆盖页为空");
            return;
        }
        Logger.LogD(ADAPTERTYPE, "获取视频覆盖页成功");

        String fileDir = FileUtils.getLocatDirPath();

        // With no local directory, the bitmap is silently not saved.
        if (fileDir != null) {
            File file = new File(fileDir + File.separator + filename);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // The bytes are PNG whatever the file's extension, and PNG is lossless, so the
                // quality of 90 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void removeVideoFile() {
        // With the default 0, the first call on any day after the 7th triggers a wipe.
        int loadImgTime = ClassUtil.getSharePrefParamIntValue(UserApp.curApp(), KEY_VIDEO_FILE_LOAD_TIME, 0);

        Calendar cal = Calendar.getInstance();//使用日历类
        int DAY_OF_YEAR = cal.get(Calendar.DAY_OF_YEAR);//得到一年中的第几天
        // Math.abs makes a year change count too: stored day 360 and today 3 gives 357, which is
        // more than 7, so the cache is wiped.
        int i = Math.abs(DAY_OF_YEAR - loadImgTime);
        if (i > VIDEO_FILE_REMOVE_DAY) {

            String fileDir = FileUtils.getLocatDirPath();

            if (fileDir != null) {
                File fileVideo = new File(fileDir);
                deleteFile(fileVideo);
            }

            fileDir = FileUtils.getExternalDownload();

            if (fileDir != null) {
                File fileDownload = new File(fileDir);
                deleteFile(fileDownload);
            }

            Logger.LogD(ADAPTERTYPE, "DAY_OF_YEAR :" + DAY_OF_YEAR);
            // The day is stored only after a wipe, so the seven days count from the last wipe, not
            // from the last download.
            ClassUtil.setSharePrefParamIntValue(UserApp.curApp(), KEY_VIDEO_FILE_LOAD_TIME, DAY_OF_YEAR);
        }

    }

    /**
     * Deletes files only, recursing into subdirectories. The directories themselves stay. An empty
     * or unreadable directory returns at once.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length < 1) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                deleteFile(f);
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    /**
     * The path is built whether or not the download succeeded.
     */
    public String getFilePath() {
        return FileUtils.getLocatDirPath() + File.separator + mVurlFileName;
    }

    public String getCadStartFile() {
        return mCadStartFileName;
    }

    /**
     * Prefers the downloaded cover image once it is on disk and falls back to the video's end
     * frame. The result is null when neither has been set.
     */
    public String getCadEndFile() {
        if (TextUtils.isEmpty(mCadEndFileName)) {
            return mVideoEndFileName;
        }

        File file = new File(FileUtils.getLocatDirPath() + File.separator + mCadEndFileName);
        if (file.exists()) {
            return mCadEndFileName;
        } else {
            return mVideoEndFileName;
        }
    }

    public String getIconFile() {
        return mIconFileName;
    }

    public String getTitle() {
        return mData.getTitle();
    }

    public String getSubhead() {
        return mData.getSubhead();
    }

    public String getText() {
        return mData.getText();
    }

    public int getVideoDura() {
        return mVideoDura;
    }

    /**
     * The map is wrapped in a SerializableMap so it can go into a Bundle.
     */
    public Serializable getPgtMap() {
        return getSerializableMap(mPgtMap);
    }

    public Serializable getEvtMap() {
        return getSerializableMap(mEvtMap);
    }

    public static Serializable getSerializableMap(Map<String, Object> map) {
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(map);
        return serializableMap;
    }

    public String getDeepLink() {
        String dplink = mData.getAdDeepLink();
        // Spaces are stripped so the link can be parsed as a URI.
        if (dplink != null)
            dplink = dplink.replaceAll(" ", "");
        return dplink;
    }

    public String getUrlAtu() {
        String atu = TypeUtil.ObjectToStringDef(mData.getUrlAction().get("atu"), null);

        if (atu != null)
            atu = atu.replaceAll(" ", "");

        return atu;
    }

    public int getUrlAtt() {
        // Throws NumberFormatException when the action type is null or not numeric.
        return Integer.parseInt(mData.getActionType());
    }

    public int getClickPosType() {
        return mData.getClickPositionType();
    }

    public Serializable getTrackMap() {
        return getSerializableMap(mData.getTracking());
    }

    public String getDlPkg() {
        return mData.getDownloadPackageName();
    }

    public int getKeepTime(){
        return mData.getVideoKeep();
    }
}
