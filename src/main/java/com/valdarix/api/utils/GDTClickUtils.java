/*
 * Resolves a click link by requesting the URL stored under "atu" in ResponseData's action map,
 * then rewrites that ResponseData and reports the outcome to a GDTClickDelegate. On success the
 * action link and tracking URLs are replaced in place and code 1 is passed with the data; every
 * other outcome passes 0 and null.
 */
package com.valdarix.api.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GDTClickUtils {




	/**
	 * 广点通获取点击Url
	 * @param ctx
	 * @param instance
	 * @param data
	 * @param delegate
	 */
	public void getGDTApkUrl(Context ctx, VolleySingleton instance, final ResponseData data, final GDTClickDelegate delegate){
		//atu 当做路径
		String url = TypeUtil.ObjectToStringDef(data.getUrlAction().get("atu"), null);

		// Expects JSON like {"data":{"dstlink":...,"clickid":...}}; only when both values are
		// non-empty is data rewritten, and a missing key, parse error or network error all report
		// 0.
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("data")){
						JSONObject object = jsonObject.getJSONObject("data");
						String dstlink = "";
						if (object.has("dstlink")){
							dstlink = TypeUtil.ObjectToString(object.get("dstlink"));
						}

						String clickid = "";
						if (object.has("clickid")) {
							clickid = TypeUtil.ObjectToString(object.get("clickid"));
						}

						if (!TextUtils.isEmpty(dstlink) && !TextUtils.isEmpty(clickid)){
							//获取成功
							//替换点击上报链接
							data.setActionType(String.valueOf(2));
							Map<String, Object> urlMap = data.getUrlAction();
							urlMap.put("atu", dstlink);
							data.setUrlAction(urlMap);

							data.setTracking(replaceClickId(data, clickid));
							delegate.onComplate(1, data);
						}else{
							delegate.onComplate(0, null);
						}

					}else{
						delegate.onComplate(0, null);
					}

				}catch (Exception e){
					delegate.onComplate(0, null);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				delegate.onComplate(0, null);
			}
		};

		// A Volley GET whose callbacks run the listeners above.
		StringRequest stringRequest = new StringRequest(url, listener, errorListener);
		instance.addToRequestQueue(stringRequest);
	}



	/**
	 * 广点通替换点击上报链接
	 */
	public Map<String, Object> replaceClickId(ResponseData data, String clickId) {
		// Changes the tracking lists in place and returns the same map; each value must be an
		// ArrayList of strings, e.g. "t?c={DBT_CLICK_ID}" with clickId "abc" becomes "t?c=abc".
		// Null data or a null map returns null.
		if (data == null){
			return null;
		}

		Map<String, Object> trackMap = data.getTracking();
		if (trackMap == null){
			return null;
		}

		Iterator trackIt = trackMap.keySet().iterator();
		while (trackIt.hasNext()) {
			String key = (String)trackIt.next();
			ArrayList<String> value = (ArrayList<String>) trackMap.get(key);
			if (value != null && value.size() > 0) {
				for (int i = 0; i < value.size(); i++) {
					String str = value.get(i);
					if (str.contains("{DBT_CLICK_ID}")) {
						value.set(i, str.replace("{DBT_CLICK_ID}", clickId));
					}
				}
			}
		}
		return trackMap;
	}
}
