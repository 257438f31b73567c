/*
 * Builds the own-ad request, config and tracking addresses as query strings. Its values come from
 * the ParamUtil singleton, which initParams hands the context. getURL and getConfigURL share one
 * parameter set from getAdParams and send it to different hosts. The static getDobestTrackURL
 * sends a short set with a timestamp. toQuery encodes the values in insertion order, getUrlParams
 * parses a query back into a map, and changeDensity scales design sizes to the screen.
 */
package com.valdarix.api.utils;

import android.content.Context;
import android.net.Uri;

import com.weltaria.common.net.UrlConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自有广告的请求地址：广告请求、配置请求和上报地址，参数来自 ParamUtil 收集的设备信息。
 */
public class RequestUtil {

	private static final String AD_REQUEST_PATH = "/api/getAds.do";
	private static final String CONFIG_PATH = "/api/getConfig.do";
	private static final String TRACK_PATH = "/api/track.do";

	public void initParams(Context ctx) {
		ParamUtil.getInstance().initParams(ctx);
	}

	/**
	 * 广告请求地址
	 */
	public String getURL(Context ctx, String positionType, int apiId, String appId, String pid) {
		return UrlConstants.DBT_ADREQ_MOBSTAR_URL + AD_REQUEST_PATH + "?" + toQuery(getAdParams(ctx, positionType, apiId, appId, pid));
	}

	/**
	 * 自有广告配置(素材包)请求地址
	 */
	public String getConfigURL(Context ctx, String positionType, int apiId, String appId, String pid) {
		return UrlConstants.ADSCFG_TOGOTHERMANY_URL + CONFIG_PATH + "?" + toQuery(getAdParams(ctx, positionType, apiId, appId, pid));
	}

	/**
	 * SDK自己的上报地址, tcktype 为上报类型
	 */
	public static String getDobestTrackURL(Context ctx, String positionType, String trackType, int apiId) {
		ParamUtil param = ParamUtil.getInstance();
		// LinkedHashMap keeps the parameters in the order they were put, and the query follows
		// that order.
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("tcktype", trackType);
		params.put("posType", positionType);
		params.put("apiId", apiId);
		params.put("pkg", param.getAppPackageName());
		params.put("uuid", param.getDeviceUUID());
		params.put("ts", System.currentTimeMillis());
		return UrlConstants.DBT_ADSUP_MOBSTAR_URL + TRACK_PATH + "?" + toQuery(params);
	}

	private Map<String, Object> getAdParams(Context ctx, String positionType, int apiId, String appId, String pid) {
		ParamUtil param = ParamUtil.getInstance();
		Map<String, Object> params = new LinkedHashMap<>();
		params.put("posType", positionType);
		params.put("apiId", apiId);
		params.put("appId", appId);
		params.put("pid", pid);
		params.put("pkg", param.getAppPackageName());
		params.put("appVer", param.getAppVersion());
		params.put("net", param.getDeviceNetWork());
		params.put("opt", param.getDeviceOperators());
		params.put("aid", param.getAndroidID());
		params.put("imei", param.getDeviceIMEI());
		params.put("imsi", param.getDeviceIMSI());
		params.put("uuid", param.getDeviceUUID());
		params.put("mac", param.getMac());
		params.put("gaid", param.getGoogleADSID());
		params.put("dType", param.getDeviceType());
		params.put("density", param.getDeviceDensity());
		// The screen size comes through this class's own getters, which pass the context on to
		// ParamUtil.
		params.put("sw", getDeviceSceenWidth(ctx));
		params.put("sh", getDeviceSceenHeight(ctx));
		params.put("ori", param.getOrientation());
		params.put("chnl", param.getAppChannel());
		return params;
	}

	private static String toQuery(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			// An & goes before every pair except the first; for example, posType=ban and apiId=3
			// become posType=ban&apiId=3. Keys are not encoded.
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value becomes an empty one, so its key is still sent; for example, a null pid
			// gives pid=.
			String value = e.getValue() == null ? "" : e.getValue().toString();
			try {
				// Form encoding applies: "a b&c" becomes "a+b%26c".
				value = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
				// UTF-8 is always there
			}
			sb.append(e.getKey()).append('=').append(value);
		}
		return sb.toString();
	}

	/**
	 * 地址的查询参数
	 */
	public Map<String, String> getUrlParams(String url) {
		// A repeated key keeps only its first value, because getQueryParameter returns the first;
		// an address without a query gives an empty map.
		Map<String, String> map = new HashMap<>();
		Uri uri = Uri.parse(url);
		for (String key : uri.getQueryParameterNames()) {
			map.put(key, uri.getQueryParameter(key));
		}
		return map;
	}

	public String getDeviceUA(Context ctx) {
		return ParamUtil.getInstance().getDeviceUA();
	}

	public int getDeviceSceenWidth(Context ctx) {
		return ParamUtil.getInstance().getScreenWidth(ctx);
	}

	public int getDeviceSceenHeight(Context ctx) {
		return ParamUtil.getInstance().getScreenHeight(ctx);
	}

	/**
	 * 设计尺寸(按 720 宽、密度 2.0 设计的像素)换算成当前屏幕的像素, 如 banner 高 100 在密度 3.0 上为 150
	 */
	public static int changeDensity(Context ctx, int size) {
		float density = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel before the cast truncates; for example, 101 at
		// density 1.5 gives 75.75 + 0.5, which becomes 76.
		return (int) (size * density / 2 + 0.5f);
	}
}
