/*
 * Holds process-wide ad configuration in static fields: the active config parsed from
 * DbtAdsCfg.json and a backup config parsed from DbtAdsCfg_backup.json, both read with Gson into
 * ConfigRootBean. ReqTask asks the server for a fresh config. A response whose status is "success"
 * is written to the backup file, reparsed, and passed to loadApiZip, which queues Chinese and
 * English resource zips for each ad type. When the downloads complete, the backup file's text is
 * copied over the active file and the backup config becomes the active one. dbtRequestUtil and
 * mDownLoaderUtil must be created by their init helpers before requestConfig or loadApiZip
 * dereference them.
 */
package com.valdarix.api.config;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.valdarix.api.config.bean.AdsList;
import com.valdarix.api.config.bean.ConfigRootBean;
import com.valdarix.api.file.ComAssetsFile;
import com.valdarix.api.file.DownLoaderUtil;
import com.valdarix.api.utils.Logger;
import com.valdarix.api.utils.RequestUtil;
import com.google.gson.Gson;
import com.weltaria.common.UserApp;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class DobestAdsManager {
	private static final String TAG = "API DobestAdsManager";
	private static String ApiConfigPath = "DbtAdsCfg.json";
	private static String ApiBackupConfigPath = "DbtAdsCfg_backup.json";
	private static ConfigRootBean mApiConfig = null;
	private static ConfigRootBean mApiBackupConfig = null;
	private static DobestAdsManager instance = null;
	/**
	 * Creates the instance lazily and locks on the class only while it is still null; the config
	 * fields are static, so they are shared by the whole process regardless of the instance.
	 */
	public static DobestAdsManager getInstance() {
		if (instance == null) {
			synchronized (DobestAdsManager.class) {
				if (instance == null) {
					instance = new DobestAdsManager();
				}
			}
		}
		return instance;
	}


	private static final String KEY_API_UPDATE_VERSION = "key_api_update_version";
	private static final String KEY_API_FIRST_LOAD = "key_api_first_load";


	public void initSDK(Context ctx) {

	}

	private void initRequestUtil(Context ctx) {
		dbtRequestUtil = new RequestUtil();
		dbtRequestUtil.initParams(ctx);
	}

	/**
	 * readApiConfig yields null on any failure, so mApiConfig may stay null, and BaseData then
	 * treats the config as absent.
	 */
	private void initConfig(Context ctx){
		//首次加载本地配置
		mApiConfig = readApiConfig(ctx, ApiConfigPath);
	}


	private void initLocalImg(Context ctx){
		ComAssetsFile.initZipFile(ctx);
	}

	/**
	 * 下载管理器
	 */
	DownLoaderUtil mDownLoaderUtil;
	/**
	 * On completion the backup file's text is copied into the active path; on IOException or a
	 * failed write, mApiConfig keeps its old value, and on success the in-memory backup object
	 * becomes active without rereading the file.
	 */
	private void initBackupDowload(final Context ctx){
		mDownLoaderUtil = new DownLoaderUtil(ctx);
		//下载完成回调
		mDownLoaderUtil.setCompleteListener(new DownLoaderUtil.CompleteListener() {
			@Override
			public void onComplete() {
				boolean copyConfigSuccess = false;
				try {
					String content = ComAssetsFile.readFileContent(ctx,ApiBackupConfigPath);
					copyConfigSuccess = ComAssetsFile.writeFileContent(ApiConfigPath,content);

				} catch (IOException e) {
					e.printStackTrace();
				}

				Logger.LogD(TAG,"download copyConfigSuccess="+copyConfigSuccess);
				if(copyConfigSuccess){
					mApiConfig = mApiBackupConfig;
				}
			}
		});
	}

	/**
	 * 获取备份信息
	 */
	private void checkBackupConfig(Context ctx){
		// Example: an active version of 3 and a backup version of 5 trigger loadApiZip; equal
		// versions still trigger it unless getDownLoadValue() returns exactly "8". Nothing happens
		// if either config is null, and mDownLoaderUtil must already exist.
		mApiBackupConfig = readApiConfig(ctx, ApiBackupConfigPath);

		if(mApiBackupConfig!=null && mApiConfig!=null){

			Logger.LogD(TAG, "checkBackupConfig config ver : " + mApiConfig.getAdsVer());
			Logger.LogD(TAG, "checkBackupConfig backup ver : " + mApiBackupConfig.getAdsVer());
			Logger.LogD(TAG, "checkBackupConfig download value : " + mDownLoaderUtil.getDownLoadValue());

			if(mApiConfig.getAdsVer()<mApiBackupConfig.getAdsVer() || !TextUtils.equals("8",mDownLoaderUtil.getDownLoadValue())){
				loadApiZip(ctx);
			}
		}
	}

	/**
	 * ctx is ignored; the static field is returned as is, possibly null.
	 */
	public ConfigRootBean getConfig(Context ctx){
		return mApiConfig;
	}

	public ConfigRootBean getBackupConfig(Context ctx){
		return mApiBackupConfig;
	}

	public String getConfigPath(){
		return ApiConfigPath;
	}
	public String getBackupConfigPath(){
		return ApiBackupConfigPath;
	}

	private ConfigRootBean readApiConfig(Context ctx,String path) {
		ConfigRootBean rootBean = null;
		try {
			String json = ComAssetsFile.readFileContent(ctx,path);
			Gson gson = new Gson();
			rootBean = gson.fromJson(json,ConfigRootBean.class);//把json串转成CONFIGBEAN类

		} catch (Exception e) {
			// Any exception, whether from reading the file or from Gson, is logged and turns into
			// a null result.
			Logger.LogD(TAG,"readApiConfig e : "+e.getMessage());
		}


		return rootBean;
	}

	RequestUtil dbtRequestUtil;
	private void requestConfig(final Context ctx) throws Exception{
		//配置解析完成
		Response.Listener<String> configComplateListener = new Response.Listener<String>() {

			@Override
			public void onResponse(final String data) {
				Logger.LogD(TAG, "配置结果返回 data : " + data);
				ConfigRootBean jsonBean = null;
				try {
					Gson gson = new Gson();
					jsonBean = gson.fromJson(data, ConfigRootBean.class);
				} catch (Exception e) {
					e.printStackTrace();
					Logger.LogD(TAG, "Exception e : " + data);
				}
				// A parse failure or a status other than "success" drops the response silently,
				// and nothing retries it.
				if(jsonBean==null || !TextUtils.equals(jsonBean.getStatus(),"success"))
					return ;

				boolean isSuccess = false;
				try {
					// The fresh config goes to the backup file only, so the active config changes
					// only after the zip downloads complete.
					isSuccess = ComAssetsFile.writeFileContent(ApiBackupConfigPath,data);
				} catch (IOException e) {
					e.printStackTrace();
					Logger.LogD(TAG, "IOException e : " + e);
				}

				Logger.LogD(TAG, "配置结果返回 isSuccess : "+isSuccess);

				if(isSuccess){

					//备份解析
					mApiBackupConfig = readApiConfig(ctx,ApiBackupConfigPath);

					loadApiZip(ctx);

				}

			}
		};

		Response.ErrorListener configErrorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.LogD(TAG,"requestConfig onErrorResponse getMessage: "+error.getMessage());
			}
		};

		// dbtRequestUtil must already be set by initRequestUtil, or this line throws and the
		// exception propagates to ReqTask.
		String url = dbtRequestUtil.getConfigURL(ctx, "splash",
				21, "1", "1");

		Logger.LogD(TAG,"requestConfig url : "+url);

		StringRequest request = new StringRequest(url, configComplateListener, configErrorListener);
		VolleySingleton.getInstance(ctx).addToRequestQueue(request);
	}

	private void loadApiZip(Context ctx){
		// mApiBackupConfig must be non-null; a null or empty ads list returns before the download
		// value is reset.
		List<AdsList> adsList = mApiBackupConfig.getAdsList();
		if(adsList==null || adsList.size()<1)
			return ;

		// The download value is reset to 0 before queuing, so a completed batch is judged only by
		// this round's downloads.
		mDownLoaderUtil.setDownLoadValue(0);

		for(int i=0;i<adsList.size();i++){
			AdsList adsList1 = adsList.get(i);

			//load中国language
			mDownLoaderUtil.unPackLoadZip(ctx, adsList1.getResUrlCn(),adsList1.getAdType()+ComAssetsFile._ZH);
			//load 非中国language
			mDownLoaderUtil.unPackLoadZip(ctx, adsList1.getResUrlEn(),adsList1.getAdType()+ComAssetsFile._EN);

		}
	}


	private boolean isShenheOpen(Context ctx){
		// Applies the same rule as in BaseData: a non-null context with design mode exactly 1.
		if(ctx!=null && UserApp.getDesignMode(ctx)==1){
			Logger.LogD(TAG,"isShenheOpen shenhe 1 ");
			return true;
		}
		return false;
	}

	/**
	 * One-thread scheduled pool created with the manager, so tasks submitted to it run one at a
	 * time.
	 */
	ScheduledExecutorService service = Executors.newScheduledThreadPool(1);
	class ReqTask implements Runnable {
		private Context ctx = null;

		public ReqTask(Context ctx){
			this.ctx = ctx;
		}

		@Override
		public void run() {
			try{

				// requestConfig only queues the request and returns, so checkBackupConfig compares
				// against whatever backup is already on disk, not the response just requested;
				// catching every exception keeps a failure from escaping the executor thread.
				requestConfig(ctx);
				checkBackupConfig(ctx);

			}catch (Exception e){
				e.printStackTrace();
				Logger.LogD(TAG,"ReqTask Exception e : "+e.getMessage());
			}

		}
	}
}
