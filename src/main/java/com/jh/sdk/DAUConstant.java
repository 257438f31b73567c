/*
 * Builds and sends the SDK's ad report requests. setReportParams(ctx) gathers app, device, channel
 * and attribution values once into a cached query string. getParam appends per-ad fields and a
 * random uuid to that string, and getGameParam can add game fields. reportSever signs the finished
 * string and sends it on a background thread. setReportParams must run first: until then
 * reportParams is empty and mShowMoreDate is 0, so getGameParam returns an empty string.
 */
package com.jh.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jh.utils.ClassUtil;
import com.jh.utils.DAULogger;
import com.jh.utils.EncodeUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.newstatistic.SystemInformation;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.ChannelUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DevicesUtils;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.InstallUtils;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.common.utils.UnionIdUtils;
import com.weltaria.common.utils.VersionUtils;
import com.tallara.common.statistic.StatisticFilter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DAUConstant {
	
	public static final double SDK_VER = 6.36;
	private static String UP_VER = "2.8";
	static DAUConstant instance;
	public static final int Reprot_Server_Port = 7001;
	public static final String Reprot_Server_Ip = "203.0.113.10";
	public static final String Reprot_Server_Domain = "uNmL55WYtJXZoR3bn9GduAXdzRWY";
	/**
	 * Online switch add_more_game_data, refreshed in setReportParams. A value of 1 adds the extra
	 * device fields to the report string, and any nonzero value makes getGameParam return game
	 * fields.
	 */
	private int mShowMoreDate = 0;
	
	
	/**
	 * Cached query string of key=value pairs joined by '&'. Once built it always ends with
	 * devType=1, and it stays empty until setReportParams runs.
	 */
	private String reportParams = "";
	
	/**
	 * Shared pool for report sends; reportSever recreates it if it is null.
	 */
	ExecutorService service = Executors.newCachedThreadPool();
	
	
	/**
	 * Lazily creates the shared instance. The second null check inside the lock stops two racing
	 * threads from both constructing one.
	 */
	public static DAUConstant getInstance(){
		if(instance == null){
			synchronized (DAUConstant.class) {
				if(instance == null){
					instance = new DAUConstant();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Queues one report and returns at once. The signature is the lower-cased MD5 of param,
	 * appended as &sign=, so param must be complete before this call. Any exception during signing
	 * or sending is only printed and never reaches the caller.
	 */
	public void reportSever(final String param){
		if(null == service) {
			service = Executors.newCachedThreadPool();
		}
		
		service.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					String signString = EncryptUtil.getMD5String(param);
					String reqData = param+"&sign="+signString.toLowerCase();
					
					// The host name is kept encoded and is decoded on every send; the fixed IP and
					// port are passed to NetUtil along with it.
					String domain = EncodeUtil.getBase64Decode(Reprot_Server_Domain);
					NetUtil.sendDataByDbtClient(reqData, domain, Reprot_Server_Ip, Reprot_Server_Port);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Returns &gameName=..&modeName=..&modeLevel=.. built from StatisticFilter's game properties,
	 * or an empty string while mShowMoreDate is 0. Empty or missing names become empty text. For
	 * example, name "run", mode "easy" and level 3 give &gameName=run&modeName=easy&modeLevel=3.
	 */
	public String getGameParam() {
		String con = "";
		if(mShowMoreDate == 0) {
			return con;
		}
		
		HashMap<String , Object> game = StatisticFilter.getInstance().getGameProperties();
		String game_name = (String) game.get("game_name");
		if(TextUtils.isEmpty(game_name)) {
			game_name = "";
		}
		
		String mode_name = (String) game.get("mode_name");
		if(TextUtils.isEmpty(mode_name)) {
			mode_name = "";
		}
		String mode_level = String.valueOf(game.get("mode_level"));
		if(TextUtils.isEmpty(mode_level)) {
			mode_level = "";
		}
		con = "&gameName=" + game_name + "&modeName=" + mode_name +"&modeLevel=" + mode_level;
		return con;
	}
	
	/**
	 * Builds one report's parameters: the cached string from setReportParams plus ad type,
	 * platform and slot id. A fresh random uuid makes every call distinct, even for the same ad.
	 * The cached string ends with devType=1 and no trailing '&', so each appended field starts
	 * with '&'.
	 */
	public String getParam(int adzType , int platformId , String adzId){
		
		String param = getInstance().getReportParams()
				+"&adzType="+adzType
				+"&platformId="+platformId
				+"&adzId="+adzId
				+"&uuid="+UUID.randomUUID().toString();
		return param;
	}

	
	/**
	 * Collects the report fields into a map and flattens it into reportParams, so call it with a
	 * valid Context before any report is built. It also refreshes mShowMoreDate, which
	 * getGameParam reads later.
	 */
	public void setReportParams(Context ctx){
		Map<String, String> params = new HashMap<String, String>();
		params.put("appId", DAUAdzManager.getInstance().appId);
		params.put("appVer", VersionUtils.getInstance().getVersionName(ctx));
		params.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
		params.put("pkg", CommonUtil.getAppPkgName(ctx));
		params.put("tchnl", ChannelUtil.instance().getUmengChannel());
		params.put("insver", InstallUtils.getInstance().getInstallVersion(ctx));
		params.put("deviceId", DevicesUtils.getDeviceId(false));
		// Root status is sent as isbroken=1 or 0.
		if(DevicesUtils.isRootSystem()){
			params.put("isbroken", String.valueOf(1));
		}else{
			params.put("isbroken", String.valueOf(0));
		}
		
		params.put("aid", DevicesUtils.getAndroidId());
		// Free-text values such as model, brand, manufacturer and time zone are URL-encoded before
		// joining the query string; other values go in as returned.
		params.put("model", ClassUtil.toURLEncoded(DevicesUtils.getMode()));
		params.put("imei", DevicesUtils.getIMEI());
		params.put("imsi", DevicesUtils.getIMSI());
		params.put("mac", DevicesUtils.getLocalMacAddress(ctx));
		params.put("upVer", UP_VER);
		// The channel value is the app channel with the manager's chanl_TestAB suffix appended.
		params.put("chnl", ChannelUtil.instance().getAppChannel()+DAUAdzManager.getInstance().chanl_TestAB);
		params.put("afId", UnionIdUtils.getAppsflyerId(ctx));
		params.put("media", UnionIdUtils.getAppsflyerMedia(ctx));
		params.put("camp", UnionIdUtils.getAppsflyerCamp(ctx));
		params.put("siteId", UnionIdUtils.getAppsflyerSetid(ctx));
		params.put("gaid", AdvertisingId.getIntance().getGAID());
		params.put("dbtid", UnionIdUtils.getDbtId(ctx));
		
		// The online value is converted with 0 as the default passed to ObjectToIntDef.
		mShowMoreDate = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("add_more_game_data"), 0);
		if(mShowMoreDate == 1) {
			params.put("chnlFlag", ChannelUtil.instance().getCachedCHNL_FLAG());
			params.put("chnlCountry", ChannelUtil.instance().getCachedCHNL_COUNTRY());
			params.put("chnlAzb", ChannelUtil.instance().getCachedCHNL_AZB());
			params.put("chnlAb", ChannelUtil.instance().getCachedCHNL_AB());
			Map<String,Object> deviceInfo = SystemInformation.getInstance(ctx).getDeviceInfo();
			params.put("instTime", String.valueOf(InstallUtils.getInstance().getFirstInstallTime(ctx)));
			params.put("fstOpenTime",String.valueOf(InstallUtils.getInstance().getCurrentInstallTime(ctx)));
			params.put("brand", ClassUtil.toURLEncoded((String) (deviceInfo.get("_brand"))));
			if(DevicesUtils.isTabletDevice(ctx)) {
				params.put("ifTablet", "1");
			}else {
				params.put("ifTablet", "0");
			}
			
			params.put("manuFacturer", ClassUtil.toURLEncoded((String) (deviceInfo.get("_mfr"))));
			params.put("devModel", ClassUtil.toURLEncoded((String) (deviceInfo.get("_dev_model"))));
			params.put("osType", "1");
			params.put("lang", DevicesUtils.getOsLanguage(ctx));
			params.put("zone", ClassUtil.toURLEncoded(DevicesUtils.getOsTimeZone(ctx)));
		}
		
		// The string is reset before rebuilding so repeated calls do not append to the old one.
		// Pairs follow HashMap iteration order, so field order is not fixed. Each pair is followed
		// by '&' and devType=1 closes the string, e.g. appId=5&osVer=30&devType=1.
		reportParams = "";
        for (Map.Entry<String, String> entry : params.entrySet()) {
        	reportParams += entry.getKey()+"="+entry.getValue()+"&";
        }
        
        reportParams+="devType=1";
        
        DAULogger.LogDByDebug("setReportParams  reportParams : "+reportParams);
	}
	
	public String getReportParams(){
		return reportParams;
	}
}
