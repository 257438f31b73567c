/*
 * Copies a file into shared photo storage and reports the outcome through a CopyFileCallback code.
 * The code is 2 on success, 1 when the copy fails, and 0 only when the storage permission request
 * is denied. Below API 29, copy2SystemDCIM copies into DCIM/Camera with copyfile; if storage
 * permission is missing, it first requests it through a PermissionHelper. The activity must pass
 * its permission results to requestPermissionsResult for that request to complete. From API 29,
 * insert2Album creates a MediaStore image entry under Pictures, and write2File streams the file
 * into it.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.weltaria.common.permission.PermissionHelper;
import com.weltaria.common.permission.PermissionInterface;
import com.weltaria.common.permission.PermissionUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyFileUtil {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static CopyFileUtil instance;

    private static String TAG = "CopyFileUtil";

    private CopyFileUtil(){

    }

    public static CopyFileUtil getInstance(){
        if(instance == null){
            synchronized (CopyFileUtil.class){
                if(instance== null){
                   instance = new CopyFileUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the most recent permission request; each copy that lacks permission replaces it.
     */
    private PermissionHelper permissionHelper;

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    /**
     * Does nothing until copy2SystemDCIM has created a helper.
     */
    public void requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        DBTLogger.LogD(TAG, "requestPermissionsResult---requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);
        if(getPermissionHelper()!=null){
            getPermissionHelper().requestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void copy2SystemDCIM(final Context mContext, final String copyFile, final CopyFileCallback callback) {
        DBTLogger.LogD(TAG, "copy2SystemDCIM---copyFile:" + copyFile);
        // Keeps the leading slash: "/sdcard/a/pic.png" gives "/pic.png", which is appended
        // directly after "/Camera". The path must contain a slash, because lastIndexOf would
        // return -1 and substring(-1) throws.
        String fileNameString = copyFile.substring(copyFile.lastIndexOf("/"),copyFile.length());
        // API level 29 is Android 10, where writing to shared storage moves to MediaStore.
        if (Build.VERSION.SDK_INT < 29) {
            DBTLogger.LogD(TAG, "copy2SystemDCIM---10以下");
            if(PermissionUtil.hasPermission(mContext,"android.permission.WRITE_EXTERNAL_STORAGE")){
                DBTLogger.LogD(TAG, "copy2SystemDCIM---hasPermission");
                copyfile(mContext,new File(copyFile), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()+"/Camera"+fileNameString), false, callback);
            }else{
                // On this path the context must be an Activity, or the cast throws
                // ClassCastException.
                permissionHelper=new PermissionHelper((Activity) mContext, new PermissionInterface() {
                    @Override
                    public int getPermissionsRequestCode() {
                        return 2333;
                    }

                    @Override
                    public String[] getPermissions() {
                        return new String[]{
                                "android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"
                        };
                    }

                    @Override
                    public void requestPermissionsSuccess() {
                        DBTLogger.LogD(TAG, "requestPermissionsSuccess");
                        copyfile(mContext,new File(copyFile), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()+"/Camera"+fileNameString), false, callback);
                    }

                    @Override
                    public void requestPermissionsFail() {
                        DBTLogger.LogD(TAG, "requestPermissionsFail");
                        // Code 0 separates a permission denial from a copy failure (1).
                        callback.onCopyFileResult(0);
                    }
                });
                permissionHelper.requestPermissions();
            }
        }else{
            DBTLogger.LogD(TAG, "copy2SystemDCIM---10以上");
            try {
                // A missing or unopenable source reports 1 before any MediaStore entry is created.
                FileInputStream fis = new FileInputStream(copyFile);
                insert2Album(mContext,fis,fileNameString,callback);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                callback.onCopyFileResult(1);
            }
        }
    }

    private void insert2Album(Context mContext, InputStream inputStream, String fileName,CopyFileCallback callback) {
        if(inputStream == null){
            callback.onCopyFileResult(1);
            return;
        }
        // Strips the slash that copy2SystemDCIM leaves on the name, so "/pic.png" becomes the
        // display name "pic.png".
        if (fileName.startsWith("/")) {
            fileName = fileName.substring(1);
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // From Q the entry is placed by relative folder; the older branch stores an absolute path
        // in DATA instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            String dstPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator  + fileName;
            contentValues.put(MediaStore.Images.Media.DATA, dstPath);
        }
        // A null URI from insert is handled in write2File, which reports 1.
        Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        write2File(mContext,uri,inputStream,callback);
    }

    private static void write2File(Context mContext, Uri uri, InputStream inputStream, CopyFileCallback callback) {
        // Closes the source even on this early exit so the stream opened by copy2SystemDCIM is
        // released.
        if (uri == null || inputStream == null) {
            closeQuietly(inputStream);
            callback.onCopyFileResult(1);
            return;
        }
        OutputStream outputStream = null;
        try {
            outputStream = mContext.getContentResolver().openOutputStream(uri);
            byte[] in = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1, flushing each chunk as it is
            // written.
            do {
                len = inputStream.read(in);
                if (len != -1) {
                    outputStream.write(in, 0, len);
                    outputStream.flush();
                }
            } while (len != -1);
            // Reported after the streams are closed.
            inputStream.close();
            outputStream.close();
            callback.onCopyFileResult(2);
        } catch (Exception e) {
            // Any exception while opening, copying or closing reports 1.
            callback.onCopyFileResult(1);
           e.printStackTrace();
        } finally {
            // Closing again here also covers the error path, where the explicit closes above were
            // skipped.
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }

    }

    /**
     * Ignores null and only logs a failing close, so cleanup cannot mask the result already
     * reported.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void copyfile(Context mContext, File fromFile, File toFile, Boolean rewrite, CopyFileCallback callback) {
        if (!fromFile.exists()) {
            DBTLogger.LogD(TAG, "copyfile---!fromFile.exists");
            callback.onCopyFileResult(1);
            return;
        }

        if (!fromFile.isFile()) {
            DBTLogger.LogD(TAG, "copyfile---!fromFile.isFile");
            callback.onCopyFileResult(1);
            return;
        }
        if (!fromFile.canRead()) {
            DBTLogger.LogD(TAG, "copyfile---!fromFile.canRead");
            callback.onCopyFileResult(1);
            return;
        }
        // The target must have a parent path, since getParentFile is dereferenced here; any
        // missing folders are created.
        if (!toFile.getParentFile().exists()) {
            toFile.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing target anyway, so rewrite only decides whether
        // the old file is deleted first.
        if (toFile.exists() && rewrite) {
            toFile.delete();
        }

        FileInputStream fosfrom = null;
        FileOutputStream fosto = null;
        try {
            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);

            byte bt[] = new byte[1024];
            int c = 0;
            // Stops once read returns a non-positive count, which for a file at its end is -1.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); //将内容写到新文件当中
            }
            fosfrom.close();
            fosto.close();
            DBTLogger.LogD(TAG, "copy file success");
            // Reported only after both streams are closed, so the file is complete when the caller
            // hears 2.
            callback.onCopyFileResult(2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            callback.onCopyFileResult(1);
        } catch (IOException e) {
            e.printStackTrace();
            callback.onCopyFileResult(1);
        } finally {
            closeQuietly(fosfrom);
            closeQuietly(fosto);
        }

        // Runs after the try whether the copy succeeded or not; on success it lets the gallery
        // index the new file.
        MediaScannerConnection.scanFile(mContext, new String[]{toFile.getAbsolutePath()}, null, null);
    }

    /**
     * Receives 2 on success, 1 on a copy failure, or 0 when the permission request is denied.
     */
    public interface CopyFileCallback{
        void onCopyFileResult(int result);
    }
}
