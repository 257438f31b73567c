/*
 * Downloads an app package through the system DownloadManager, installs it, and reports each stage
 * through TrackUtils using the tracking map from ResponseData. downloadAPK is the entry point. An
 * installed package is launched. A file already on disk is installed or treated as still
 * downloading. Otherwise a download is enqueued after its completion receiver is registered. On
 * completion, checkDownloadStatus marks the file as finished in shared preferences and starts
 * installation, which registers a package receiver that reports when the expected package appears;
 * track unregisters each receiver once its final event is reported.
 */
package com.valdarix.api.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 使用Download_manager 管理类
 */
public class DownLoadUtils {
	
	/**
	 * Static, so all instances share it and each constructor overwrites it; it holds the download
	 * folder of the most recently built instance, ending with a separator.
	 */
	private static String downloadRootDir = null;
	private String url;
	private String fileName;
	/**
	 * Id returned by enqueue; checkDownloadStatus filters its query by it, so it must be set
	 * before a completion broadcast is handled.
	 */
	private long mTaskId;
	
	private DownloadManager downloadManager;
	private Map<String, Object> mTrackMap;
	private boolean mHasRegisterInstall;
	private Context ctx;
	private final String KEY_LOAD_SUM = "key_load_sum";
	private boolean mHasRegisterDownload;
	/**
	 * Resets the KEY_LOAD_SUM preference to 0 on every broadcast it gets, before the action is
	 * even checked, and checks download status only for download-complete broadcasts.
	 */
	private BroadcastReceiver receiverDownload = new BroadcastReceiver() {
		
			@Override
			public void onReceive(Context ctx, Intent intent) {
				Logger.LogD(Logger.TAG, " receiverDownload  ");
				ClassUtil.setSharePrefParamIntValue(UserApp.curApp(), KEY_LOAD_SUM, 0);
				if( intent == null || intent.getAction() == null){
					return;
				}else if( TextUtils.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE, intent.getAction())){
					checkDownloadStatus( ctx );
				}
			}
    };
	private BroadcastReceiver receiverInstall = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}
			Logger.LogD(Logger.TAG, "receiverInstall intent.getAction() ： " + intent.getAction());
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				// Package broadcast data looks like "package:com.example.app"; splitting on ":"
				// and taking index 1 leaves "com.example.app" for the comparison with mDlpkg.
				String pkg = intent.getDataString();
				if (pkg.split(":").length > 1) {
					pkg = pkg.split(":")[1];
				}
				Logger.LogD(Logger.TAG, String.format("packageName = %s, 安装应用:%s", mDlpkg, pkg));
				if (TextUtils.equals(mDlpkg, pkg)) {
					track("download_install");
				}
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
				String pkg = intent.getDataString();
				Logger.LogD(Logger.TAG, String.format("packageName = %s, 覆盖安装应用 = %s", mDlpkg, pkg));
				if (pkg.split(":").length > 1) {
					pkg = pkg.split(":")[1];
				}
				if (TextUtils.equals(mDlpkg, pkg)) {
					track("download_install");	
				}
			}
		}
	};
	private TrackUtils trackUtils;
	/**
	 * When data is null the package name, tracking map and file name stay unset, and every later
	 * track call only logs an error.
	 */
	public DownLoadUtils(Context context, String url, ResponseData data, TrackUtils trackUtils){
		super();  
		ctx = context;
		this.url = url;
		this.trackUtils = trackUtils;
		if (data != null) {
			setValue(data.getDownloadPackageName(), data.getTracking(), data.getAtuFileName());
		}  
		Logger.LogD(Logger.TAG, "installAPK url: " + url);
		Logger.LogD(Logger.TAG, "installAPK fileName : " + fileName);  
		downloadRootDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator; 
		Logger.LogD(Logger.TAG, "installAPK downloadRootDir : " + downloadRootDir);
	}
	
	/**
	 * 设置上报参数的值
	 * @param dlpkg
	 * @param map
	 * @param filename
	 */
	public void setValue (String dlpkg, Map<String, Object> map, String filename){
		Logger.LogD(Logger.TAG, "setValue dlpkg: " + dlpkg);
		this.mDlpkg = dlpkg;
		this.mTrackMap = map;
		this.fileName = filename;
	}
	
	private String mDlpkg;
	
	public void downloadAPK(){
		Logger.LogD(Logger.TAG, "installAPK mDlpkg: " + mDlpkg);
		
		// Target already installed: report an open and launch it instead of downloading.
		if (SDKCommonFunc.checkInstallPkg(ctx, mDlpkg)) {//已安装
			track("download_open");
			// A package with no launcher activity gives a null intent, so nothing is started.
			Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(mDlpkg);  
			if (intent == null) {
				Logger.LogD(Logger.TAG, "无启动入口:" + mDlpkg);
				return;
			}
            // NEW_TASK lets the launch work when ctx is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            intent.setAction(Intent.ACTION_MAIN);
            if(ctx != null) ctx.startActivity(intent);
        }else{//不存在时
		
		// 安装
		File file = getDownloadFile();
		// Null when fileName resolves outside the download folder, as checked in getDownloadFile.
		if (file == null) {
			Logger.LogD(Logger.TAG, "文件路径无效:" + fileName);
			return;
		}
		Logger.LogD(Logger.TAG, "file.exists() : " + file.exists());
			if ( file.exists()) {
				Logger.LogD(Logger.TAG, "fileName : " + fileName);
				// The preference keyed by the file name is set to "1" only after a successful
				// download, so an existing file without it is taken as a download still in
				// progress and installAPK just shows a toast.
				String loadNum = ClassUtil.getSharePrefParamValue(ctx, fileName, null);
				Logger.LogD(Logger.TAG, "loadNum : " + loadNum);
				if (TextUtils.isEmpty(loadNum) ) {
					installAPK(file, false);
				}else{
					installAPK(file, true);
				}
			}else{
				// The completion receiver is registered before enqueue so a fast finish is not
				// missed; any exception while building or enqueuing the request unregisters it
				// again.
				try {
					Toast.makeText(ctx, "开始下载", 200).show();
					//上报下载广播
					track("download_begin");
					// 注册下载广播
					registerDownLoadReceiver();
					 // 建立下载连接
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
					// 漫游时不允许下载
					request.setAllowedOverRoaming(false);
					// 设置下载文件在本地的存储路径
					request.setDestinationUri(Uri.fromFile(file));
					// 设置下载文件的文件类型
					MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					// The MIME type is guessed from the URL's extension, e.g. a URL ending in
					// "app.apk" yields the type for "apk"; a URL with no recognizable extension
					// yields null.
					String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
					request.setMimeType(mimeString);
					request.setVisibleInDownloadsUi(true);
					// 获取DownloadManager服务
					downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
					request.setTitle(fileName);
					request.setDescription("");
					// 将下载任务加入下载队列，否则不会进行下载
					mTaskId = downloadManager.enqueue(request);
			    } catch (Exception e) {
			    	Logger.LogD(Logger.TAG, "下载异常" + e.getMessage());
			    	unregisterDownLoadReceiver();
			    	
			    }
			}
		}
	}

	
	/**
	 * 查看下载状态
	 * @param ctx
	 */
	private void checkDownloadStatus(Context ctx){
			// Relies on downloadManager and mTaskId set by downloadAPK in this instance;
			// downloadManager stays null if no download was enqueued here.
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(mTaskId);
			Cursor c = downloadManager.query(query);
			if ( c.moveToFirst() ){
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));				
				// A paused download reports download_fail, which also unregisters the download
				// receiver, then falls through the pending and running log lines to the break;
				// pending and running only log.
				switch (status) {
					case DownloadManager.STATUS_PAUSED:
						Logger.LogD(Logger.TAG, ">>>下载暂停");
						track("download_fail");
					case DownloadManager.STATUS_PENDING:
						Logger.LogD(Logger.TAG, ">>>下载延迟");
					case DownloadManager.STATUS_RUNNING:
						Logger.LogD(Logger.TAG, ">>>正在下载");
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						Logger.LogD(Logger.TAG, ">>>下载完成");
						// The path is rebuilt from fileName, so fileName must be the same as when
						// the download was enqueued.
						File downloadFile = getDownloadFile();
						//上报
						track("download_access");
						Logger.LogD(Logger.TAG, "STATUS_SUCCESSFUL  fileName : " + fileName);
						// Marks the file complete, so a later downloadAPK installs it directly
						// instead of treating it as in progress.
						ClassUtil.setSharePrefParamValue(ctx, fileName , "1");
						if (downloadFile != null) {
							installAPK(downloadFile, true);
						}
						break;
					case DownloadManager.STATUS_FAILED:
						Logger.LogD(Logger.TAG, ">>>下载失败");
						track("download_fail");
						break;					
				}
			}
			// Closed in every case, including an empty result.
			c.close();
	}
	
	/**
	 * Resolves fileName inside downloadRootDir and returns null when the canonical path leaves it;
	 * e.g. "../other.apk" canonicalizes to the parent folder, fails the prefix test and yields
	 * null, as does an IOException.
	 */
	private File getDownloadFile() {
		File file = new File(downloadRootDir + fileName);
		try {
			// The trailing separator stops a sibling folder such as "Download2" from passing the
			// prefix check for "Download".
			String base = new File(downloadRootDir).getCanonicalPath() + File.separator;
			if (file.getCanonicalPath().startsWith(base)) {
				return file;
			}
		} catch (IOException e) {
			Logger.LogD(Logger.TAG, "文件路径异常" + e.getMessage());
		}
		return null;
	}

	/**
	 * isDownload false means the file exists but is not known to be complete, so only a
	 * "downloading" toast is shown.
	 */
	protected void installAPK(File file, boolean  isDownload) {
		if (ctx == null) {
			Logger.LogD(Logger.TAG, "ctx为空");
			return;
		}
		if(!file.exists()) {
			Logger.LogD(Logger.TAG, "文件不存在:" + file.getPath());
			return;
		}
		
		if (!isDownload) {
			Toast.makeText(ctx, "正在下载", 200).show();
			return;
		}

		try {
			Logger.LogD(Logger.TAG, "installAPK : " + file.getPath());
			// The install receiver is registered before the installer starts, so the package-added
			// broadcast for mDlpkg can be caught.
			registerInstallReceiver();
			BaseActivityHelper.installApk(ctx, file);
		} catch (Exception e) {
			Logger.LogD(Logger.TAG, "安装异常" + e.getMessage());
		}
	}

	/**
	 * Reads the package name from an archive on disk; returns null when the archive cannot be
	 * parsed.
	 */
	public String getInstallPackageName(Context ctx, String file ) {
	    PackageInfo info = ctx.getPackageManager().getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES);  
	    String packageName = null;
	    if ( info != null ) {  
	        ApplicationInfo appInfo = info.applicationInfo;
	        packageName = appInfo.packageName;
	    }
	    return packageName;
	}
	
	/**
	 * Sends the event only when both trackUtils and mTrackMap are set; download_fail and
	 * download_access also end the download receiver, and download_install ends the install
	 * receiver.
	 */
	private void track(String type) {
		if(trackUtils != null && mTrackMap != null) {
			Logger.LogD(Logger.TAG, "下载类App上报：" + type);
			trackUtils.doTrack(mTrackMap, type, null);
	    } else {
	    	Logger.LogD(Logger.TAG, "下载类上报对象错误，请程序员检查代码.");
	    }
		if ("download_fail".equals(type) || "download_access".equals(type)) {
			unregisterDownLoadReceiver();
		}else if ("download_install".equals(type)) {
			unregisterInstallReceiver();
		}
	}

	private void registerDownLoadReceiver(){
		if( receiverDownload != null ){
			Logger.LogD(Logger.TAG, "注册下载广播");
			IntentFilter filterDownload = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			if(ctx != null) {
				ctx.registerReceiver(receiverDownload, filterDownload);
				mHasRegisterDownload = true;
			}
		}
	}
	
	/**
	 * Sets receiverDownload to null afterwards, so later register and unregister calls on this
	 * instance do nothing.
	 */
	private void unregisterDownLoadReceiver(){
		if( receiverDownload != null ){
			Logger.LogD(Logger.TAG, "解绑下载广播");
			if(ctx != null && mHasRegisterDownload) {
				ctx.unregisterReceiver(receiverDownload);
				mHasRegisterDownload = false;
			}
			receiverDownload = null;
		}
	} 
	
	private void registerInstallReceiver(){
		Logger.LogD(Logger.TAG, "注册安装广播");
		// The flag keeps the same receiver from being registered twice.
		if( ctx != null && receiverInstall != null && mHasRegisterInstall == false){
			Logger.LogD(Logger.TAG, "注册安装广播");
			IntentFilter filterInstall = new IntentFilter();
			filterInstall.addAction(Intent.ACTION_PACKAGE_ADDED);
			filterInstall.addAction(Intent.ACTION_PACKAGE_REPLACED);
			filterInstall.addDataScheme("package");
			ctx.registerReceiver(receiverInstall, filterInstall);
			mHasRegisterInstall = true;
		} 
	}
	
	/**
	 * Nulls the receiver after unregistering, so registerInstallReceiver no longer registers for
	 * this instance.
	 */
	private void unregisterInstallReceiver(){
		if(ctx != null && mHasRegisterInstall && receiverInstall != null){
			Logger.LogD(Logger.TAG, "解绑安装广播");
			ctx.unregisterReceiver(receiverInstall);
			mHasRegisterInstall = false;
			receiverInstall = null;
		}
	}
}
