/*
 * Copies bundled asset files into a local directory, reads and writes UTF-8 text files there, and
 * unpacks bundled zip archives into local storage one time. readFileContent first compares the
 * current local directory with the root path stored in shared preferences. If they differ, it
 * clears the zip marker and records the new path, so the next initZipFile call unpacks again.
 * initZipFile tries eight asset zips and hands each stream to ComZipFile.unPackZipFile. It then
 * stores the success count as the marker, and any non-empty marker makes later calls return at
 * once.
 */
package com.valdarix.api.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.valdarix.api.utils.ClassUtil;
import com.valdarix.api.utils.FileUtils;
import com.valdarix.api.utils.Logger;
import com.weltaria.common.UserApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class ComAssetsFile {

    private static final String TAG = "ComAssetsFile";

    /**
     * The four base names are joined with _EN or _ZH and _ZIP to form asset names, for example
     * "banner" + "_en" + ".zip" gives "banner_en.zip".
     */
    private static String BANNER = "banner";
    private static String INSERT = "insert";
    private static String SPLASH = "splash";
    private static String FEED = "feed";
    /**
     * Static and not reset in this class, so it counts every successful unpack in the process, not
     * just those of the latest initZipFile run.
     */
    private static int loadZipCount = 0;
    public static String _EN = "_en";
    public static String _ZH = "_zh";
    public static String _ZIP = ".zip";


    private static final String KEY_ROOT_PATH = "key_root_path";
    private static final String KEY_ASSETS_ZIP = "key_assets_zip";

    private static void setRootPath(String value) {
        ClassUtil.setSharePrefParamValue(UserApp.curApp(), KEY_ROOT_PATH, value);
    }

    /**
     * Gives null when no path has been stored yet, and that never equals a real path in
     * readFileContent.
     */
    private static String getRootPath() {
        String rootPath = ClassUtil.getSharePrefParamValue(UserApp.curApp(), KEY_ROOT_PATH, null);
        return rootPath;
    }

    /**
     * Removes the whole local directory through ComZipFile.deleteFile; any exception is logged and
     * swallowed.
     */
    public static void deleteOldSource() {
        try {
            String path = FileUtils.getLocatDirPath();
            File file = new File(path);
            ComZipFile.deleteFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogD(TAG, "deleteOldSource e : " + e);
        }
    }


    public static String readFileContent(Context ctx, String filepath) throws IOException {
        String rootPath = FileUtils.getLocatDirPath();
        // A null stored path or a moved directory clears the marker, and TextUtils.isEmpty(null)
        // is true, so initZipFile runs again.
        if (!TextUtils.equals(rootPath, getRootPath())) {
            setZipFileExists(null);
            setRootPath(rootPath);
        }

        File file = new File(rootPath + File.separator + filepath);
        Logger.LogD(TAG, "readFileContent file: " + file);
        Logger.LogD(TAG, "readFileContent file.exists(): "+file.exists());
        if (!file.exists()) {
            // The asset with the same relative name seeds the file. A failed copy is ignored here,
            // and opening a still-missing file below throws FileNotFoundException to the caller.
            copyAssets(ctx, filepath, file);
        }
        StringBuffer strBuffer= new StringBuffer();
        try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF-8"))) {
            String temp = null;
            // readLine drops line terminators, so lines are joined with nothing between them:
            // "a\nb" comes back as "ab".
            while ((temp = bufReader.readLine()) != null) {
                strBuffer.append(temp);
            }
        }
        Logger.LogD(TAG, "readFileContent strBuffer: " + strBuffer);
        return strBuffer.toString();
    }

    /**
     * Streams the asset to outFile in 1024-byte chunks, returning true on success, or logging and
     * returning false on any IOException.
     */
    private static boolean copyAssets(Context ctx, String filename,File outFile) {
        AssetManager assets = ctx.getAssets();
        try (InputStream in  = assets.open(filename);
             OutputStream out = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[1024];
            int read = 0;
            while((read=in.read(buffer))!=-1){
                out.write(buffer, 0, read);
            }
            out.flush();
            return true;
        } catch(IOException e) {
            Logger.LogD(TAG, "copyAssets e: "+e.getMessage());
            return false;
        }
    }

    /**
     * Overwrites the whole file, since FileOutputStream is not opened in append mode. It returns
     * true or throws; a missing parent directory makes createNewFile throw IOException.
     */
    public static boolean writeFileContent(String filepath, String content) throws IOException{
        File file = new File(FileUtils.getLocatDirPath() + File.separator + filepath);
        Logger.LogD(TAG, "writeFileContent file.exists(): "+file.exists());
        if (!file.exists()) {
            file.createNewFile();
        }
        try (FileOutputStream fos = new FileOutputStream(file);
             OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8")) {
            osw.write(content);
            osw.flush();// write storage
        }
        return true;
    }

    public static void initZipFile(Context ctx) {
        String loadNum = ClassUtil.getSharePrefParamValue(UserApp.curApp(), KEY_ASSETS_ZIP, null);
        Logger.LogD(TAG, "initLocalImg loadNum : " + loadNum);
        // Any stored value, even "0" when no archive unpacked, skips all eight loads.
        if (!TextUtils.isEmpty(loadNum)) {
            return;
        }

        // The second argument is the type given to unPackZipFile; it keeps the requested language
        // even when the fallback below opens the other one.
        loadLocalImg(ctx, BANNER + _EN + _ZIP, "ban" + _EN);
        loadLocalImg(ctx, BANNER + _ZH + _ZIP, "ban" + _ZH);
        loadLocalImg(ctx, INSERT + _EN + _ZIP, "itst" + _EN);
        loadLocalImg(ctx, INSERT + _ZH + _ZIP, "itst" + _ZH);
        loadLocalImg(ctx, SPLASH + _EN + _ZIP, "splash" + _EN);
        loadLocalImg(ctx, SPLASH + _ZH + _ZIP, "splash" + _ZH);
        loadLocalImg(ctx, FEED + _EN + _ZIP, "feeds" + _EN);
        loadLocalImg(ctx, FEED + _ZH + _ZIP, "feeds" + _ZH);
        Logger.LogD(TAG, "initLocalImg loadZipCount : " + loadZipCount);
        setZipFileExists(String.valueOf(loadZipCount));
    }

    public static void setZipFileExists(String value) {
        ClassUtil.setSharePrefParamValue(UserApp.curApp(), KEY_ASSETS_ZIP, value);
    }

    private static void loadLocalImg(Context ctx, String zipName, String type) {
        InputStream stream = null;
        try {
            stream = ctx.getAssets().open(zipName);
        } catch (IOException e) {
            Logger.LogD(TAG, "loadLocalImg error 1 : " + e.getMessage());
        }

        if (stream == null) {
            // replaceAll takes a regex, but "_en" and "_zh" hold no metacharacters, so
            // "banner_en.zip" becomes "banner_zh.zip".
            if (zipName.contains(_EN)) {
                zipName = zipName.replaceAll(_EN, _ZH);
            } else if (zipName.contains(_ZH)) {
                zipName = zipName.replaceAll(_ZH, _EN);
            }
            try {
                stream = ctx.getAssets().open(zipName);
            } catch (Exception e) {
                Logger.LogD(TAG, "loadLocalImg error 2 : " + e.getMessage());
            }
        }

        // When neither language's archive opens, the count stays unchanged and nothing is
        // unpacked.
        if (stream == null) {
            return;
        }


        boolean loadSuccess = ComZipFile.unPackZipFile(type, false, stream);
        if (loadSuccess) {
            loadZipCount++;
        }
    }

}
