/*
 * Turns ad-server JSON into stored rows and ResponseData models, and builds models from local
 * platform config. saveResponseData checks the top-level status and stores each ad object as a
 * JSON row. getDBTResponseData maps one such ad object onto a ResponseData, field by field.
 * getApiResponseData picks platforms from an AdsList. It builds each model through
 * getPlatformData, which loads bitmaps from a language-specific document folder through
 * getApiImage.
 */
package com.valdarix.api.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.valdarix.api.config.bean.AdsList;
import com.valdarix.api.config.bean.Platform;
import com.valdarix.api.file.ComAssetsFile;
import com.valdarix.api.file.ComZipFile;
import com.weltaria.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtil {
	
	/**
	 * A null or empty json returns without doing anything. Otherwise the whole string must parse
	 * as a JSONObject, or a JSONException is thrown.
	 */
	public static void saveResponseData(String json,Context ctx) throws JSONException, SDKException {
		
		if(json != null && json.length()>0){
			
			JSONObject object = new JSONObject(json);
			
			// These defaults apply when the keys are absent. A response without a "status" key
			// therefore always ends in the SDKException branch, carrying the default message
			// unless "msg" is present.
			String status ="error";
			String msg = "没有获取到正确的服务器返回的信息";
			String adsType = "error";
			int adid = 0;
			System.currentTimeMillis();
			
			if(object.has("status")){
				status = object.getString("status");
			}
			
			if(object.has("msg")){
				 msg = object.getString("msg");
			}
			
			if(object.has("count")){
				 object.getInt("count");
			}
			
			if(object.has("type")){
				 adsType =  object.getString("type");
			}
			
			if(object.has("DBTChange")){
				object.getInt("DBTChange");
			}
			
			if(object.has("adid")){
				adid = object.getInt("adid");
			}
			if(object.has("adsReleaseTiem")){
				object.getLong("adsReleaseTiem");
			}
			if(object.has("adsTimeRange")){
				object.getLong("adsTimeRange");
			}
			
			// Rows are stored only when both conditions hold. A "success" status without "adsinfo"
			// still throws. A "success" status with an empty "adsinfo" array stores nothing and
			// throws nothing.
			if(object.has("adsinfo") && "success".equals(status)){
				
				JSONArray jsonArray = object.getJSONArray("adsinfo");
				
				Logger.LogD(adsType, "请求广告数量为:"+jsonArray.length());
				
				// Each ad element is stored as its own row, tagged with the same top-level adid
				// and type, so one response of 3 ads produces 3 inserts.
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					int num = i+1;
					
					Logger.LogD(adsType,"第"+num+"条存储到数据库");
					
					//保存单个广告到数据库
					SqliteHelper.getInstance(ctx.getApplicationContext()).insertAdData(adid,adsType, jsonObject.toString());
					
				}
				
			}else{
				
				SDKException adsException = new SDKException(msg);
				throw adsException;
			}
			
		}else{
			return;
		}
		
	}
	/**
	 * 获取响应的数据模型
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static ResponseData getDBTResponseData(JSONObject jsonObject) throws JSONException{
		
		// Only keys present in jsonObject are copied, so absent keys leave ResponseData at its own
		// defaults. A present key holding the wrong type makes getString, getInt or getBoolean
		// throw JSONException, which aborts the whole parse.
		ResponseData adsResponseData = new ResponseData();
		
		Map<String, Object> tracking =new HashMap<String,Object>();
		
		if(jsonObject.has("adtype")){
			String adstype = jsonObject.getString("adtype");
			adsResponseData.setAdType(adstype);
		}
		if(jsonObject.has("url")){
			String url = jsonObject.getString("url");
			adsResponseData.setUrl(url);
		}
		if(jsonObject.has("cbw")){
			int wdith = jsonObject.getInt("cbw");
			adsResponseData.setCloseBtnWdith(wdith);
		}
		if(jsonObject.has("cbh")){
			int h = jsonObject.getInt("cbh");
			adsResponseData.setCloseBtnHeight(h);
		}
		if(jsonObject.has("w")){
			// Width and height are read as strings and converted with -1 passed as the fallback
			// value.
			String width = jsonObject.getString("w");
			adsResponseData.setWidth(TypeUtil.ObjectToIntDef(width, -1));
		}
		if(jsonObject.has("h")){
			String height = jsonObject.getString("h");
			adsResponseData.setHeight(TypeUtil.ObjectToIntDef(height, -1));
		}
		if(jsonObject.has("LogoUrl")){
			String logoUrl = jsonObject.getString("LogoUrl");
			adsResponseData.setLogoUrl(logoUrl);
		}
		if(jsonObject.has("title")){
			String title = jsonObject.getString("title");
			adsResponseData.setTitle(title);
		}
		if(jsonObject.has("subhead")){
			String subhead = jsonObject.getString("subhead");
			adsResponseData.setSubhead(subhead);
		}
		if(jsonObject.has("text")){
			String text = jsonObject.getString("text");
			adsResponseData.setText(text);
		}
		if(jsonObject.has("bgcolor")){
			String bgcolor = jsonObject.getString("bgcolor");
			adsResponseData.setBgcolor(bgcolor);
		}
		jsonObject.has("rotate");
		if(jsonObject.has("Iconurl")){
			String url = jsonObject.getString("Iconurl");
			adsResponseData.setIconUrl(url);
		}

		if(jsonObject.has("h5data")){
			String h5data = jsonObject.getString("h5data");
			adsResponseData.setHtmlUrl(H5Utils.getHtmlData(h5data));
		}
		if(jsonObject.has("countdown")){
			String timeStr = jsonObject.getString("countdown");
			// The exact string "-1" hides the countdown. Any other value is converted with 5000 as
			// the fallback, and a result of 0 is also replaced by 5000. For example, "3000" gives
			// 3000 and "0" gives 5000.
			if (timeStr.equals("-1")) {
				adsResponseData.setHiddenCountDown(true);
			}else{
				adsResponseData.setHiddenCountDown(false);
				//广告显示时长。单位：ms。
				int countDown = TypeUtil
						.ObjectToIntDef(timeStr, 5000);
				adsResponseData.setCountDown((countDown==0)?5000:countDown);
			}
		}
		if(jsonObject.has("isCc")){
			boolean isCc = jsonObject.getBoolean("isCc");
			adsResponseData.setIsClickClose(isCc);
		}
		if(jsonObject.has("isCst")){
			boolean isCst = jsonObject.getBoolean("isCst");
			adsResponseData.setIsShowCloseButton(isCst);
		}
		if(jsonObject.has("isSW")){
			boolean isSw = jsonObject.getBoolean("isSW");
			adsResponseData.setIsShowWebView(isSw);
		}
		if(jsonObject.has("dbug")){
			boolean dbug = jsonObject.getBoolean("dbug");
			adsResponseData.setIsDeBug(dbug);
		}
		if(jsonObject.has("adsCloseType")){
			int adsCloseType = jsonObject.getInt("adsCloseType");
			adsResponseData.setCloseType(adsCloseType);
		}
		if (jsonObject.has("dl")) {
			adsResponseData.setAdDeepLink(jsonObject.getString("dl"));
		}
		//下载确认框
		if(jsonObject.has("dwconfrim")){
			// Only a real JSON boolean is applied. A string such as "true" fails the instanceof
			// check and leaves the setting unchanged.
			Object object = jsonObject.get("dwconfrim");
			if(object instanceof Boolean)
				adsResponseData.setShowDownloadConfirm((Boolean)object);
		}
		//是否点击请求下一个广告
		if (jsonObject.has("clickReqNext")) {
			String clickRquestNext = jsonObject
					.getString("clickReqNext");
			if (clickRquestNext!=null) {
				// Boolean.parseBoolean yields true only for "true", ignoring case, and false for
				// anything else.
				adsResponseData.setClickRquestNext(Boolean
						.parseBoolean(clickRquestNext));
			}
		}
		//点击的类型
		if (jsonObject.has("click_pos_type")) {
			String positionTypeStr = jsonObject
					.getString("click_pos_type");
			if (positionTypeStr!=null) {
				adsResponseData.setClickPositionType(TypeUtil
						.ObjectToIntDef(positionTypeStr, 0));
			}
		}
		
		// The atu value is wrapped in a fresh map under the key "atu". The same URL also yields a
		// file name, with ".apk" passed to getUrlFileName.
		if(jsonObject.has("action")){
			
			JSONObject actionObJsonObject = jsonObject.getJSONObject("action");
			Map<String, Object> map =new HashMap<String,Object>();
			
			if(actionObJsonObject.has("att")){
				String attString = actionObJsonObject.getString("att");
				adsResponseData.setActionType(attString);
			}
			
			if(actionObJsonObject.has("atu")){
				String atu = actionObJsonObject.getString("atu");
				map.put("atu", atu);
				adsResponseData.setUrlAction(map);
				String filName = SDKCommonFunc.getUrlFileName(atu, ".apk");
				adsResponseData.setAtuFileName(filName);
			}
			if(actionObJsonObject.has("dlpkg")){
				String dlpkg = actionObJsonObject.getString("dlpkg");
				adsResponseData.setDownloadPackageName(dlpkg);
			}
			if(actionObJsonObject.has("download_track")){
				JSONArray downLoadArray = actionObJsonObject.getJSONArray("download_track");

				// Download trackers share the tracking map with the "tracking" array below.
				// Entries without "tkt" are skipped. An entry without "tku", or with an empty one,
				// maps its type to an empty list.
				for (int i = 0; i < downLoadArray.length(); i++) {
					JSONObject trackObject = downLoadArray.getJSONObject(i);
					
					ArrayList<String> list = new ArrayList<>();
					if (trackObject.has("tkt")) {
						
						if (trackObject.has("tku")) {
							JSONArray jsonArray = trackObject.getJSONArray("tku");
							
							if(jsonArray!=null && jsonArray.length()>0){
								
								for (int j = 0; j < jsonArray.length(); j++) {
									
									//必须是String格式
									String tku = jsonArray.getString(j);
									
									list.add(tku);
								}
								
							}	
						}
						tracking.put(trackObject.getString("tkt"), list);
					}
				}
			}
		}
		// This loop runs after the download trackers, so a "tracking" entry whose tkt equals a
		// download tracker's replaces that list in the map.
		if(jsonObject.has("tracking")){
			JSONArray trackArray = jsonObject.getJSONArray("tracking");
		
			for (int i = 0; i < trackArray.length(); i++) {
				JSONObject trackObject = trackArray.getJSONObject(i);
				ArrayList<String> list = new ArrayList<>();
				
				if (trackObject.has("tkt")) {
					
					if (trackObject.has("tku")) {
						JSONArray jsonArray = trackObject.getJSONArray("tku");
						
						if(jsonArray!=null && jsonArray.length()>0){
							
							for (int j = 0; j < jsonArray.length(); j++) {
								
								//必须是String格式
								String tku = jsonArray.getString(j);
								
								list.add(tku);
							}
							
						}	
					}
					
					tracking.put(trackObject.getString("tkt"), list);
				}
				
				
			
			}
			
		}
		
		// The tracking map is set even when neither source had entries, so the model then holds an
		// empty map rather than none.
		adsResponseData.setTracking(tracking);
		
		// Each cAd entry becomes a map holding only the keys it contains, and all values are kept
		// as strings.
		if(jsonObject.has("cAd")){
			JSONArray cadJsonArray = jsonObject.getJSONArray("cAd");
			List<Map<String,Object>> cadObjectList = new ArrayList<>();
			for (int j = 0; j < cadJsonArray.length(); j++) {
				Map<String,Object> map = new HashMap<String,Object>();
				JSONObject object = cadJsonArray.getJSONObject(j);
				
				if(object.has("occasion")){
					String cadOccation = object.getString("occasion");
					map.put("occasion", cadOccation);
				}
				
				if(object.has("cAdRes")){
					String cadres = object.getString("cAdRes");
					map.put("cAdRes", cadres);
				}
				if(object.has("cAdType")){
					String cadType = object.getString("cAdType");
					map.put("cAdType", cadType);
				}
				if(object.has("cAdh")){
					String caDh = object.getString("cAdh");
					map.put("cAdh", caDh);
				}
				if(object.has("cAdw")){
					String caDw = object.getString("cAdw");
					map.put("cAdw", caDw);
				}	
				cadObjectList.add(map);
			}
			adsResponseData.setVideoCad(cadObjectList);
		}
		if(jsonObject.has("vDtl")){
			JSONObject vTlJsonObject = jsonObject.getJSONObject("vDtl");
			if (vTlJsonObject.has("delivery")) {
				String delivery = vTlJsonObject.getString("delivery");
				adsResponseData.setVideoDelivery(delivery);
			}
			if (vTlJsonObject.has("keep")) {
				int keep = vTlJsonObject.getInt("keep");
				adsResponseData.setVideoKeep(keep);
			}
			if (vTlJsonObject.has("format")) {
				int format = vTlJsonObject.getInt("format");
				adsResponseData.setVideoFormat(format);
			}
			if (vTlJsonObject.has("vDura")) {
				int vdura = vTlJsonObject.getInt("vDura");
				adsResponseData.setVideoVdura(vdura);
			}
			if (vTlJsonObject.has("hs")) {
				String hs = vTlJsonObject.getString("hs");
				adsResponseData.setVideoHs(hs);
			}
			if (vTlJsonObject.has("vaildTime")) {
				long vailTime = vTlJsonObject.getLong("vaildTime");
				adsResponseData.setVideoVaildTime(vailTime);
			}
			if (vTlJsonObject.has("vUrl")) {
				String vurl = vTlJsonObject.getString("vUrl");
				adsResponseData.setVideoVurl(vurl);
				// A non-empty video URL marks the ad as a video and forces close type 3. This
				// overrides any adsCloseType read earlier.
				if (!TextUtils.isEmpty(vurl)) {
					adsResponseData.setCloseType(3);
					adsResponseData.setIsVideoAd(true);
				}
			}
			if (vTlJsonObject.has("pgt")) {
				JSONObject pgtObject = vTlJsonObject.getJSONObject("pgt");
				if (pgtObject.has("pgty")) {
					String pgty = pgtObject.getString("pgty");
					adsResponseData.setVideoPgty(pgty);
				}
				if (pgtObject.has("pgtd")) {
					JSONObject pgtdJsonObject= pgtObject.getJSONObject("pgtd");
					Map<String, Object> dList =new HashMap<String,Object>();
					// Every pgtd value must be a JSON array of strings. If any value is not,
					// getJSONArray throws and the whole parse fails.
					Iterator keys = pgtdJsonObject.keys();
					while(keys.hasNext()){
						String key = (String)keys.next();
						JSONArray array = null;
						array = pgtdJsonObject.getJSONArray(key);
						List<String> values = new ArrayList<String>();
						for (int i = 0; i < array.length(); i++) {
							values.add(array.getString(i));
						}
						dList.put(key, values);
					}
					adsResponseData.setVideoPgtd(dList);
				}
			}
			if (vTlJsonObject.has("evt")) {
				JSONObject evtJsonObject = vTlJsonObject.getJSONObject("evt");
				Map<String, Object> evtMap =new HashMap<String,Object>();
				Iterator keys = evtJsonObject.keys();
				while(keys.hasNext()){
					String key = (String)keys.next();
					JSONArray array;
					List<String> eList = new ArrayList<String>(); 
					// Unlike pgtd, a failure here is swallowed. The key is still stored, holding
					// whatever strings were read before the failure, or an empty list.
					try {
						array = evtJsonObject.getJSONArray(key);
						for (int i = 0; i < array.length(); i++) {
							eList.add(array.getString(i));
						}
					}catch (Exception e) {
						
					}
					evtMap.put(key, eList);
				}
				adsResponseData.setVideoEvt(evtMap);
			}
		}
		return adsResponseData;
	}

	/* 获取广告数据模型
	 * @param aContext
	 * @param lists
	 * @return
	 */
	public static List<ResponseData> getApiResponseData(Context aContext , AdsList lists){
		// Platforms whose game id equals 0 are skipped in both branches. An empty or null platform
		// list returns null, not an empty list.
		String adtype = lists.getAdType();
		List<ResponseData> adsDatas = new ArrayList<>();
		ResponseData adsData = null;
		List<Platform> list = lists.getPlatform();
		if (list == null ||  list.size()<1){
			Logger.LogD(adtype,"list null");
			return null;
		}
		int gameId = 0;
		// For "feeds", every platform with a non-zero game id becomes a model, in list order.
		if (TextUtils.equals("feeds",adtype)){
			for(int i = 0 ; i < list.size();i++){
				Platform platform = list.get(i);
				if (gameId != platform.getGameId()) {
					adsData = getPlatformData(adtype, platform);
					adsDatas.add(adsData);
				}
			}
		} else {
			// Other types pick one platform at random, weighted by ratio. The first pass sums the
			// ratios of the eligible platforms.
			int sum = 0;
			Platform platform = null;
			for (int i = 0; i < list.size(); i++) {
				platform = list.get(i);
				if (gameId != platform.getGameId()) {
					sum += platform.getRatio();
				}
			}
			Logger.LogD(adtype, " sum : " + sum);
			// A sum of 0 or less, for example when every platform has game id 0 or all ratios
			// are 0, returns null in the same way as an empty platform list.
			if (sum <= 0) {
				Logger.LogD(adtype, "sum invalid");
				return null;
			}
			// Ratios are walked in order until d falls below the running total. For example,
			// ratios 2, 3 and 5 give sum 10. A draw of d = 4 passes 2, then stops at 5, so the
			// second platform is chosen.
			int d = new Random().nextInt(sum);
			Logger.LogD(adtype, " d : " + d);
			int size = 0;
			for (int i = 0; i < list.size(); i++) {
				platform = list.get(i);
				if (gameId != platform.getGameId()) {
					size += platform.getRatio();
					if (d < size) {
						break;
					}
				}
			}
			adsData = getPlatformData(adtype, platform);
			adsDatas.add(adsData);
		}
		return adsDatas;
	}
	/**
	 * Builds a model straight from platform config and marks it as an API response. A null
	 * platform yields null, which the caller still adds to its list.
	 */
	private static ResponseData getPlatformData(String aType, Platform pf){
		if (pf == null ){
			Logger.LogD(aType,"platform null");
			return null;
		}
		ResponseData adsData = new ResponseData();
		adsData.setDbtApiResponse(true);
		adsData.setAdType(aType);
		adsData.setId(pf.getId());
		adsData.setGameId(pf.getGameId());
		adsData.setPkg(pf.getPkg());
		adsData.setImg(pf.getImg());
		adsData.setsubImg(pf.getsubImg());
		adsData.setIcon(pf.getIcon());
		// Must run after setImg, setsubImg and setIcon, because it reads those names back from
		// adsData to load the bitmaps.
		addImageViewData(adsData, aType);
		Logger.LogD(aType,"adtype : " +aType);
		// Close type depends only on the ad type: "ban" gives 0, "splash" gives 1, and every other
		// type gives 3.
		if(TextUtils.equals("ban",aType)){
			adsData.setCloseType(0);
		} else if (TextUtils.equals("splash", aType)) {
			adsData.setCloseType(1);
		} else {
			adsData.setCloseType(3);
		}
		adsData.setActionType(String.valueOf(pf.getAtt()));
		Logger.LogD(aType,"platform.getAtu() : " + pf.getAtu());
		Map<String, Object> map =new HashMap<String,Object>();
		map.put("atu", pf.getAtu());
		adsData.setUrlAction(map);
		// The platform package serves both as the package and as the download package name.
		adsData.setDownloadPackageName(pf.getPkg());
		adsData.setAdDeepLink(pf.getDl());
		return adsData;
	}

	/*add img View data*/
	private static  void addImageViewData(ResponseData adsData , String aType){

		// Each of the three bitmaps is null when its name is empty, has no png or jpg ending, or
		// cannot be loaded by ComZipFile.
		adsData.setImgView(getApiImage(adsData.getImg(), aType));
		adsData.setsubImgView(getApiImage(adsData.getsubImg(), aType));
		adsData.setIconView(getApiImage(adsData.getIcon(), aType));

	}
	/*get image*/
	private static Bitmap getApiImage(String aName,String aType){

		Logger.LogD(aType ,"doDbtApiImage name : " + aName);
		if (TextUtils.isEmpty(aName)) {
			return null;
		}
		String imageName =aName ;
		// Only the last path segment is kept, so "img/banner.png" is looked up as "banner.png".
		if (aName.contains("/")){
			String [] names = imageName.split("/");
			imageName = names[names.length-1];
		}
		// The extension check is case-sensitive, so a name like "a.PNG" is rejected.
		if(!(imageName.endsWith(".png")||imageName.endsWith(".jpg"))){
			Logger.LogD(aType , "doDbtApiImage name is not png jpg: " + imageName);
			return null;
		}
		// The folder name is the ad type followed by a Chinese or English suffix from
		// ComAssetsFile, chosen by the current locale.
		String imagePath = aType;
		if (getAppLanguage()) {
			imagePath += ComAssetsFile._ZH;
		}else{
			imagePath += ComAssetsFile._EN;
		}
		imagePath = ComZipFile.getDocumentPath(imagePath,false);
		return ComZipFile.getImageFromFilePath(imageName, imagePath);
	}
	private static boolean getAppLanguage() {
		String language = null;
		boolean languageZh = false;
		// The check uses the default locale's string form. "zh", "zh_CN", "zh_TW" and "zh_HK"
		// count as Chinese, while "zh_SG" and "en_US" do not.
		language = Locale.getDefault().toString();
		if (TextUtils.isEmpty(language)) {
			return false;
		}
		if ("zh".equals(language) || language.startsWith("zh_CN") || language.startsWith("zh_TW") || language.startsWith("zh_HK")) {
			languageZh = true;
		}
		return languageZh;
	}
	
}
