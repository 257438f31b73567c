/*
 * Downloads zip archives from URLs on an eight-thread pool and unpacks each stream with
 * ComZipFile.unPackZipFile. Each task that unpacks, or that has an empty URL, bumps a synchronized
 * per-instance counter. The task whose bump reaches exactly 8 persists "8" under KEY_LOAD_ZIP. It
 * then copies files between the two document paths and, if that copy succeeds, calls the listener
 * on its pool thread. The listener must be set before that eighth count to be called.
 */
package com.valdarix.api.file;

import android.content.Context;

import com.valdarix.api.utils.ClassUtil;
import com.valdarix.api.utils.Logger;
import com.weltaria.common.UserApp;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoaderUtil {


    public final static String KEY_LOAD_ZIP = "key_load_zip";
    private static String TAG = "DownLoaderTask";


    ExecutorService fixedThreadPool;
    /**
     * Incremented only through synchronized countLoadedZip, while setDownLoadValue assigns it
     * directly.
     */
    private int loadZipCount = 0;
    /**
     * Holds only the most recently submitted task.
     */
    DownLoadTask mTask;
    private CompleteListener mCompleteListener;




    public DownLoaderUtil(Context ctx){
        fixedThreadPool = Executors.newFixedThreadPool(8);

    }

    /**
     * Gives null if no download round has ever completed.
     */
    public String getDownLoadValue() {
        return ClassUtil.getSharePrefParamValue(UserApp.curApp(), KEY_LOAD_ZIP, null);
    }

    public void setDownLoadValue(int value) {
        loadZipCount = value;
        ClassUtil.setSharePrefParamValue(UserApp.curApp(), KEY_LOAD_ZIP , String.valueOf(value));
    }

    /**
     * Returns at once; the download and unpack run on a pool thread, with up to eight at the same
     * time.
     */
    public void unPackLoadZip(final Context ctx, String resUrl, final String type) {
        if (fixedThreadPool != null) {
            mTask = new DownLoadTask(resUrl, type);
            fixedThreadPool.execute(mTask);
        }

    }

    class DownLoadTask implements Runnable {
        private String mUrl;
        private String mType;

        public DownLoadTask(String resUrl, String type) {
            mUrl = resUrl;
            mType = type;
        }

        @Override
        public void run() {
            try {
                Logger.LogD(TAG, "download mUrl=" + mUrl);
                boolean loadSuccess = false;
                boolean allLoaded = false;
                // A null or empty URL still counts toward the eight, without any network access.
                if (mUrl != null && mUrl.length() != 0) {
                    URL url = new URL(mUrl);
                    URLConnection connection = url.openConnection();
                    InputStream stream = connection.getInputStream();

                    loadSuccess = ComZipFile.unPackZipFile(mType, true, stream);
                    Logger.LogD(TAG, "download loadSuccess=" + loadSuccess);
                    // A failed unpack is not counted, so if any of eight tasks fails, the counter
                    // never reaches 8 and no copy or callback happens.
                    if (loadSuccess) {
                        allLoaded = countLoadedZip();
                    }

                } else {
                    allLoaded = countLoadedZip();
                }
                // Only the task that makes the counter exactly 8 gets here; later bumps give 9, 10
                // and so on, which fail the equality.
                if (allLoaded) {
                    setDownLoadValue(8);
                    // Copies from the path got with flag true, the flag these downloads are
                    // unpacked with, to the path got with flag false.
                    String backupPath = ComZipFile.getDocumentPath("", true);
                    String path = ComZipFile.getDocumentPath("", false);
                    boolean copyImgSuccess = ComZipFile.CopyFilePath(backupPath, path);
                    Logger.LogD(TAG, "download copyImgSuccess=" + copyImgSuccess);
                    if (copyImgSuccess && mCompleteListener != null) {
                        mCompleteListener.onComplete();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger.LogD(TAG, "download e=" + e.getMessage());
            }
        }
    }

    private synchronized boolean countLoadedZip() {
        loadZipCount++;
        return loadZipCount == 8;
    }

    public void setCompleteListener(CompleteListener complete) {
        mCompleteListener = complete;
    }

    public interface CompleteListener {
        void onComplete();
    }



}
