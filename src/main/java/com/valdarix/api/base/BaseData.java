/*
 * Fetches ad data for one position type and hands it to a BaseDataDelegate. The data comes from a
 * local SQLite cache, from an HTTP request queued on Volley, or from the parsed ad config held by
 * DobestAdsManager. request and requestFeed both fire a tracking call first, then report failure
 * without fetching if isShenheOpen is true. After a network success the raw response is saved
 * through ResponseUtil and then read back through readLocalData, so network results reach the
 * delegate only by way of the cache.
 */
package com.valdarix.api.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.valdarix.api.config.DobestAdsManager;
import com.valdarix.api.config.bean.AdsList;
import com.valdarix.api.config.bean.ConfigRootBean;
import com.valdarix.api.utils.BaseDataDelegate;
import com.valdarix.api.utils.Logger;
import com.valdarix.api.utils.RequestUtil;
import com.valdarix.api.utils.ResponseData;
import com.valdarix.api.utils.ResponseUtil;
import com.valdarix.api.utils.SDKException;
import com.valdarix.api.utils.SqliteHelper;
import com.valdarix.api.utils.TrackUtils;
import com.weltaria.common.UserApp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseData {
	
	/**
	 * Used for assets, the SQLite helper, the config lookup and the design-mode check.
	 */
	protected Context ctx;
	protected VolleySingleton volleySingleton;
	private long mRequestTime = 0L;
	/**
	 * Selects both the cached rows and the config entry for this position, and doubles as the log
	 * tag.
	 */
	protected String positionType;


	public BaseData(Context context,String positionType) {
		ctx = context;
		this.positionType = positionType;
		volleySingleton = VolleySingleton.getInstance(context);
	}

	/**
	 * Joins every line of the named asset with no separator, so line breaks are lost; on
	 * IOException the trace is printed and whatever was read so far, possibly "", is returned.
	 */
	public String readAssestConfig(Context ctx,String type) {
		AssetManager am = null;
		BufferedReader bf = null;
		StringBuilder stringBuilder = new StringBuilder();
		try {
			am = ctx.getAssets();
			bf = new BufferedReader(new InputStreamReader(
					am.open(type)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Reads the asset the same way as readAssestConfig, also returning the partial or empty text
	 * when an IOException occurs.
	 */
	private String readAssets(Context ctx,String type) {
		AssetManager am = null;
		StringBuilder stringBuilder = new StringBuilder();
		try {
			am = ctx.getAssets();
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					am.open(type)));
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}



	protected void request(final int apiID, final String positionTag, final String moduleTag, String url,
						   final BaseDataDelegate delegate){
		// Tracking uses the caller's url and happens before the isShenheOpen check, so it fires
		// even when the request is then refused.
		TrackUtils task = new TrackUtils(ctx, volleySingleton, apiID, this.positionType);
		task.doTrack(url);

		Response.Listener<String> requestApiSuccess = new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				Logger.LogD(positionType, "---------result" + result);

				try {
					// The response must be stored before readLocalData runs, because the delegate
					// only ever receives what comes back out of the cache; a null read means no
					// usable entry was stored.
					ResponseUtil.saveResponseData(result, ctx);
					final ResponseData data = readLocalData(apiID, positionType);

					if (data != null) {
						delegate.onRecieveSuccess(data);
					}else{
						delegate.onRecieveFailed("SDK返回错误广告数量为0");
					}
				} catch (SDKException e) {
					delegate.onRecieveFailed("SDK返回错误：" + e.getMessage());
					e.printStackTrace();
				} catch (JSONException e) {
					delegate.onRecieveFailed("解析JSON错误");
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener requestApiFail = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
					delegate.onRecieveFailed("API数据请求错误:"+error.getMessage());
			}
		};

		if (isShenheOpen(this.ctx)){
			delegate.onRecieveFailed("shen he kai");
			return;
		}
		// A cached entry is delivered synchronously and no network request is made.
		ResponseData responseData = readLocalData(apiID, positionType);
        // 优先加载本地数据
		if (responseData ==  null) {
			RequestUtil dbtRequestUtil = new RequestUtil();
			// The url parameter is overwritten here; the caller's value served only for tracking.
			url = dbtRequestUtil.getURL(this.ctx, this.positionType,apiID,positionTag,moduleTag);
			//请求
			StringRequest request = new StringRequest(url, requestApiSuccess, requestApiFail);
			volleySingleton.addToRequestQueue(request);
		}else {
			delegate.onRecieveSuccess(responseData);
		}
	}


	protected void requestFeed(final int apiID, final String positionTag, final String moduleTag,
							   final BaseDataDelegate delegate){

    	Logger.LogD(this.positionType,"-------------------开始请求"+apiID+"广告平台的数据");

		// The tracking URL is built here from "Track_request" rather than passed in by the caller.
		String url = RequestUtil.getDobestTrackURL(ctx,this.positionType,"Track_request",apiID);
		TrackUtils task = new TrackUtils(ctx, volleySingleton, apiID, this.positionType);
		task.doTrack(url);

		Response.Listener<String> requestApiSuccess = new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					ResponseUtil.saveResponseData(result, ctx);

					List<ResponseData> responseDataList = new ArrayList<>();
					ResponseData responseData;
					// Drains entries one by one until readLocalData returns null, so the loop ends
					// only if successive getAdData calls move on and eventually return null.
					while( (responseData = readLocalData(apiID,positionType)) !=null){
						responseDataList.add(responseData);
					}

					// 广告数量至少为 1
					if(responseDataList.size()>0){
						delegate.onRecieveSuccess(responseDataList);
					}else{
						delegate.onRecieveFailed("SDK返回错误广告数量为0");
					}



				} catch (SDKException e) {
					delegate.onRecieveFailed("SDK返回错误：" + e.getMessage());
					e.printStackTrace();
				} catch (JSONException e) {
					delegate.onRecieveFailed("解析JSON错误");
					e.printStackTrace();
				}
			}
		};

		Response.ErrorListener requestApiFail = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				delegate.onRecieveFailed("API数据请求错误:"+error.getMessage());
			}
		};

		if (isShenheOpen(this.ctx)){
			delegate.onRecieveFailed("shen he kai");
			return;
		}


		// Every apiID other than 21 goes straight to the network without checking the cache first,
		// unlike request; apiID 21 is served from the parsed ad config instead.
		if(apiID != 21 ){
			/*
			*   异步加载
			* */
			RequestUtil dbtRequestUtil = new RequestUtil();
			url = dbtRequestUtil.getURL(this.ctx, this.positionType,apiID,positionTag,moduleTag);
			//请求
			StringRequest request = new StringRequest(url, requestApiSuccess, requestApiFail);
			volleySingleton.addToRequestQueue(request);
		}else {
			List<ResponseData> responseDataList = getResponseList(positionType);
			// getResponseList returns null when there is no config or no ads list, and an empty
			// list when no entry matches; both cases count as failure.
			if (responseDataList == null || responseDataList.size() < 1) {
				delegate.onRecieveFailed("本地配置数据为空");
			} else {
				delegate.onRecieveSuccess(responseDataList);
			}
		}
	}

	/**
	 *  查询本地是否已经具有需要读取的数据
	 */
	private ResponseData readLocalData(int apiID,String positionType){
		// Malformed stored JSON is logged and returns null, the same result as having no row, so
		// callers cannot tell the two cases apart.
		Logger.LogD(positionType,"读取本地数据 readLocalData apiID : " + apiID);
		String adData = SqliteHelper.getInstance(ctx.getApplicationContext()).getAdData(apiID,positionType);
		if(adData !=null){
			Logger.LogD(positionType,"读取本地数据");
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(adData);
				ResponseData data = ResponseUtil.getDBTResponseData(jsonObject);
				Logger.LogD(positionType,"data : " + data);
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

		}
		return null;
	}


	private ResponseData getResponseData(final String positionType){
		List<ResponseData> list = getResponseList(positionType);
		// An entry is returned only when the list holds exactly one; zero or two or more entries
		// give null.
		if(list!=null && list.size()==1){
			return list.get(0);
		}
		return null;
	}

	private List<ResponseData> getResponseList(final String positionType){
		List<ResponseData> list = new ArrayList<ResponseData>();
		// Reads DobestAdsManager's static active config, which is null until a config file has
		// been parsed.
		ConfigRootBean config = DobestAdsManager.getInstance().getConfig(ctx);
		if(config==null)
			return null;

		List<AdsList> adsLists = config.getAdsList();
		if(adsLists==null || adsLists.size()<1){
			Logger.LogD("getResponseData","adsLists null");
			return null;
		}

		for(int i=0;i<adsLists.size();i++){
			AdsList splashAds = adsLists.get(i);
			// TextUtils.equals tolerates nulls, so a null positionType matches an entry whose ad
			// type is null.
			if(TextUtils.equals(positionType, splashAds.getAdType())){

				list = ResponseUtil.getApiResponseData(ctx, splashAds);
				if(list==null || list.size()<1){
					break;
				}
				// Both branches break, so only the first entry whose ad type matches is used even
				// if later entries share that type.
				break;

			}
		}

		return list;
	}




	// 审核开关
	private boolean isShenheOpen(Context ctx){
		// Returns false for a null context; only a design mode of exactly 1 blocks requests.
		if(ctx!=null && UserApp.getDesignMode(ctx)==1){
			Logger.LogD(this.positionType,"isShenheOpen shenhe 1 ");
			return true;
		}
		return false;
	}

}
