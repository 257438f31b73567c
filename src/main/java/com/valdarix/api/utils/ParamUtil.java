/*
 * Collects app, network, SIM, device, screen and Wi-Fi attributes into one process-wide singleton
 * and serves them through plain getters. initParams runs each private collector in a fixed order.
 * Each collector writes its own field and appends a label and value to a shared StringBuffer,
 * which is logged at the end. The user agent may be filled later on the main thread, and the
 * advertising ID is filled on a new background thread, so their getters can still return the empty
 * default right after initParams returns. getScreenWidth and getScreenHeight are computed on each
 * call and not stored.
 */
package com.valdarix.api.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.weltaria.common.utils.ChannelUtil;

import java.lang.reflect.Method;
import java.util.UUID;

public class ParamUtil {
	private static String TAG = "ParamUtil";
	
	/**
	 * volatile makes the double-checked locking in getInstance work, so no thread can see a partly
	 * built instance.
	 */
	private static volatile ParamUtil instance;
	
	/**
	 * The first check skips the lock once the instance exists; the second check, inside the lock,
	 * stops two racing threads from each creating an instance.
	 */
	public static ParamUtil getInstance() {
		if (instance == null) {
			synchronized (ParamUtil.class) {
				if (instance == null) {
					instance = new ParamUtil();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Holds the text that initParams logs. StringBuffer is synchronized, which matters because the
	 * advertising-ID thread and the screen-size getters also append to it, outside initParams.
	 */
	private StringBuffer mStringBuffer = new StringBuffer();
	
	private boolean mHasInit = false;
	
	private String mPackageName = null;
	private int mVersionCode = -1;
	private String mAppName = null;
	
	private String mNetworkType = "";
	private int mOperators = 0;
	private String mAndroidID = "";
	private String mDeviceIMEI = "";
	private String mDeviceSIM = "";
	private String mDeviceIMSI = "";
	private String mDeviceUUID = "";
	/**
	 * volatile because the user agent may be written from a runnable posted to the main thread
	 * while other threads read it.
	 */
	private volatile String mDeviceUA = "";//may need webView
	private int mDeviceType = 1;
	private float mDensity = 0E-5f;
	private String mICCID = "";
	private String mBssid = "";
	private int mRssi = 0;
	private String mSsid = "";
	private String mMac = "";
	private String mNumber = "";
	private String mOrientation = "0";
	private String mAppChannel = "";
	/**
	 * volatile because it is written from the background thread started in setGoogleADSID.
	 */
	private volatile String mGoogleADSID = "";
	
	public void initParams(Context ctx) {
		if(ctx == null) {
			Logger.LogD(TAG, "initParams ctx is null return");
			return;
		}
		
		// Repeated calls collect nothing again except the user agent, which is rebuilt with the
		// new context.
		if(mHasInit) {
			setDeviceUA(ctx);
			Logger.LogD(TAG, "initParams hasinit return ");
			return;
		}
		
		try {
			mStringBuffer.append("initParams");
			// The flag is set before collection starts. An identifier that needs the phone-state
			// permission keeps its default when the read is refused; if any other step throws, the
			// catch below ends the call, the remaining fields keep their defaults, and no later
			// call collects them again.
			mHasInit = true;
			//get package name
			setAppPackageName(ctx);
			
			//get device network
			setDeviceNetWork(ctx);
			
			//get operators
			setDeviceOperators(ctx);
			
			//get AndroidID
			setAndroidID(ctx);
			
			//get device imei
			setDeviceIMEI(ctx);
			
			//get device SIM
			setDeviceSIM(ctx);
			
			//get device imsi
			setDeviceIMSI(ctx);
			
			//get device uuid
			setDeviceUUID(ctx);
			
			//get device ua
			setDeviceUA(ctx);
			
			//get device type and density
			setDeviceType(ctx);
			
			//setICCID
			setICCID(ctx);
			
			//get wifi ssid
			setWifiSsID(ctx);
			
			//get mac address
			setMac(ctx);
			
			//get number
			setNumber(ctx);
			
			//set orientation
			setOrientation(ctx);
			
			//get channel
			setAppChannel(ctx);
			
			//get googleADSID
			setGoogleADSID(ctx);
			
			
			// This log runs before the advertising-ID thread can append its value, so that value
			// does not appear in this line.
			Logger.LogD(TAG, mStringBuffer.toString());
		}catch(Exception e) {
			Logger.LogD(TAG, " e : " + e.getMessage());
		}
		
	}

	/**
	 * If the package lookup fails, mVersionCode stays -1 and the package and app names stay null.
	 */
	private void setAppPackageName(Context ctx) {
		PackageManager packageManager = ctx.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(),0);
			mPackageName = packInfo.packageName;
			mVersionCode = packInfo.versionCode;
			ApplicationInfo appinfo = packageManager.getApplicationInfo(mPackageName, 0);
			mAppName = (String) packageManager.getApplicationLabel(appinfo);
			mStringBuffer.append(" mPackageName : " + mPackageName);
			mStringBuffer.append(" mAppName : " + mAppName);
			mStringBuffer.append(" mVersionCode : " + mVersionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Logger.LogD(TAG, " NameNotFoundException e: " + e.getMessage());
		}

	}
	
	private void setDeviceNetWork(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo() may return null, e.g. when no network is available,
		// so check for null before calling isConnected().
		NetworkInfo info = cm.getActiveNetworkInfo();
		if(info != null && info.isConnected()) {
			// Only Wi-Fi and mobile connections set a value; any other connection type, or no
			// connection, leaves the empty string.
			if(info.getType() == ConnectivityManager.TYPE_WIFI) {
				mNetworkType = "wifi";
			}else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
				String _strSubTypeName = info.getSubtypeName();
				int nNetType = info.getSubtype();
				switch(nNetType) {
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					mNetworkType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					mNetworkType = "4G";
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_IDEN:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					mNetworkType = "2G";
					break;
				// Subtypes missing from the cases above are classified by their reported name. For
				// example, a subtype named "WCDMA" becomes "3G", while an unmatched name leaves
				// the previous value.
				default:
					if(_strSubTypeName.equalsIgnoreCase("TD-SCDMA") ||
							_strSubTypeName.equalsIgnoreCase("WCDMA") ||
							_strSubTypeName.equalsIgnoreCase("CDMA2000")){
						mNetworkType = "3G";
					}
					break;
				
				}
			}
		}
		mStringBuffer.append(" mNetworkType : " + mNetworkType);
	}
	
	/**
	 * Maps the subscriber ID prefix to a carrier code: "46000" or "46002" gives 1, "46001" gives
	 * 2, and "46003" gives 3. Any other prefix, an empty ID or a refused read leaves 0. For
	 * example, an ID starting "46002" yields 1.
	 */
	private void setDeviceOperators(Context ctx) {
		TelephonyManager telephonyManager = 
				(TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = null;
		try {
			IMSI = telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
			Logger.LogD(TAG, " e : " + e.getMessage());
		}
		if (!TextUtils.isEmpty(IMSI)) {
			//根据国际移动用户识别码来区分移动和联通和电信
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				mOperators = 1;
			} else if (IMSI.startsWith("46001")) {
				mOperators = 2;
			} else if (IMSI.startsWith("46003")) {
				mOperators = 3;
			}
		}
		mStringBuffer.append(" mOperators : " + mOperators);
	}
	
	private void setAndroidID(Context ctx) {
		mAndroidID = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		mStringBuffer.append(" mAndroidID : " + mAndroidID);
	}
	
	private void setDeviceIMEI(Context ctx) {
		try {
			mDeviceIMEI = ((TelephonyManager) ctx.getSystemService(ctx.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			Logger.LogD(TAG, " e : " + e.getMessage());
		}
		mStringBuffer.append(" mDeviceIMEI : " + mDeviceIMEI);
	}
	
	private void setDeviceSIM(Context ctx) {
		try {
			mDeviceSIM = ((TelephonyManager) ctx.getSystemService(ctx.TELEPHONY_SERVICE)).getSimSerialNumber();
		} catch (SecurityException e) {
			Logger.LogD(TAG, " e : " + e.getMessage());
		}
		mStringBuffer.append(" mDeviceSIM : " + mDeviceSIM);
	}
	
	private void setDeviceIMSI(Context ctx) {
		//IMSI
		try {
			mDeviceIMSI = ((TelephonyManager) ctx.getSystemService(ctx.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (SecurityException e) {
			Logger.LogD(TAG, " e : " + e.getMessage());
		}
		mStringBuffer.append(" mDeviceIMSI : " + mDeviceIMSI);
	}
	
	/**
	 * Reuses the random ID stored under "uuid" in the private "API" preferences, so the same value
	 * returns across launches until app data is cleared. apply() writes the new value to disk
	 * asynchronously.
	 */
	private void setDeviceUUID(Context ctx) {
		SharedPreferences preferences = ctx.getSharedPreferences("API", 0);
		String uniqueId = preferences.getString("uuid", "");
		if (uniqueId == null || uniqueId.length() == 0) {
			// Generate a random value from the UUID class
			UUID uuid = UUID.randomUUID();
			uniqueId = uuid.toString();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("uuid", uniqueId);
			editor.apply();
		}
		mDeviceUUID = uniqueId;
		mStringBuffer.append(" mDeviceUUID : " + mDeviceUUID);
	}
	
	/**
	 * On the main thread the user agent is read at once and logged. From any other thread the read
	 * is posted to the main looper, so mDeviceUA keeps its old value until that runnable runs, and
	 * the posted path never appends to the log buffer.
	 */
	private void setDeviceUA(final Context ctx) {
		if (ctx == null) {
			return;
		}

			// WebSettings must be accessed from UI thread
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				// on UI thread
				WebView webview = new WebView(ctx);
				WebSettings settings = webview.getSettings();
				mDeviceUA = settings.getUserAgentString();
				mStringBuffer.append(" mDeviceUA : " + mDeviceUA);
			} else {
				// on possibly non UI thread
				Handler mainHandler = new Handler(Looper.getMainLooper());
				Runnable myRunnable = new Runnable() {
					@Override
					public void run() {
						// on UI thread
						WebView webview = new WebView(ctx);
						WebSettings settings = webview.getSettings();
						mDeviceUA = settings.getUserAgentString();
					}
				};
				mainHandler.post(myRunnable);
			}
	}
	
	/**
	 * Estimates the diagonal in inches from pixels divided by densityDpi. For 1080x1920 at 480
	 * dpi: sqrt(2.25² + 4²) ≈ 4.59, so the type stays 1. For 1440x2560 at 480 dpi: sqrt(3² +
	 * 5.33²) ≈ 6.12, so the type becomes 2.
	 */
	private void setDeviceType(Context ctx){
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		mDensity = dm.density;
	    int screenWidth = dm.widthPixels;
	    int screenHeight = dm.heightPixels;
	    int densityDpi = dm.densityDpi;
	    double x = Math.pow((double)screenWidth/densityDpi,2);
	    double y = Math.pow((double)screenHeight/densityDpi,2);
	    double screenInches = Math.sqrt(x+y);// 屏幕尺寸
	    if(screenInches>=5.0){
	        mDeviceType = 2;
	    }
	    mStringBuffer.append(" mDensity : " + mDensity);
	    mStringBuffer.append(" mDeviceType : " + mDeviceType);
	}
	
	/**
	 * Makes the same getSimSerialNumber call as setDeviceSIM, so mICCID and mDeviceSIM end up
	 * holding the same value.
	 */
	private void setICCID(Context ctx) {
		//ICCID 为全球公用集成电路卡身份识别码，就是我们所讲的SIM卡卡号
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			mICCID = tm.getSimSerialNumber();
		} catch (SecurityException e) {
			Logger.LogD(TAG, " e : " + e.getMessage());
		}
		mStringBuffer.append(" mICCID : " + mICCID);
	}
	
	/**
	 * Reads the current Wi-Fi connection info on every init, even when the active network found by
	 * setDeviceNetWork is mobile.
	 */
	private void setWifiSsID(Context ctx) {
		WifiManager wifi_service = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi_service.getConnectionInfo();
		mBssid = wifiInfo.getBSSID();
		mRssi = wifiInfo.getRssi();
		mSsid = wifiInfo.getSSID();
		mStringBuffer.append(" mBssid : " + mBssid);
		mStringBuffer.append(" mRssi : " + mRssi);
		mStringBuffer.append(" mSsid : " + mSsid);
	}
	
	/**
	 * Asks for the real metrics of the default display through reflection, which gives the full
	 * screen size including system bars. Nothing is cached.
	 */
	public int getScreenWidth(Context ctx)
	    {
		if(ctx == null) {
			return 0;
		}
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// If the reflective call fails, the result falls back to the width held by the freshly
		// constructed, unfilled DisplayMetrics.
		int width = displayMetrics.widthPixels;
		
	        try {
	            Class<?> c = Class.forName("android.view.Display");
	            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
	            method.invoke(display, displayMetrics);
	            width = displayMetrics.widthPixels;
	        }catch(Exception e) {
	        	e.printStackTrace();
	        }
	        mStringBuffer.append(" width : " + width);
		return width;
	}
	
	/**
	 * Works like getScreenWidth but reads heightPixels, with the same fallback to the unfilled
	 * metrics when reflection fails.
	 */
	public int getScreenHeight(Context ctx)
	{
		if(ctx == null) {
			return 0;
		}
		WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		int height = displayMetrics.heightPixels;
		
	        try {
	            Class<?> c = Class.forName("android.view.Display");
	            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
	            method.invoke(display, displayMetrics);
	            height = displayMetrics.heightPixels;
	        }catch(Exception e) {
	        	e.printStackTrace();
	        }
	        mStringBuffer.append(" height : " + height);
	    	return height;
	}
	
	private void setMac(Context ctx) {
		mMac = GetMacAddress.getMac(ctx);
		mStringBuffer.append(" mMac : " + mMac);
	}
	
	private void setNumber(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			mNumber = tm.getLine1Number();
		} catch (SecurityException e) {
			Logger.LogD(TAG, " e : " + e.getMessage());
		}
		mStringBuffer.append(" mNumber : " + mNumber);
	}
	
	/**
	 * Landscape gives "1" and portrait gives "0". Any other orientation value keeps the default
	 * "0".
	 */
	private void setOrientation(Context ctx) {
		Configuration mConfiguration = ctx.getResources().getConfiguration(); //获取设置的配置信息
		int ori = mConfiguration.orientation; //获取屏幕方向

		if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {
			mOrientation = "1";
		} else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {
			mOrientation = "0";
		}
		
		mStringBuffer.append(" mOrientation : " + mOrientation);
	}
	
	private static final String CHANNEL_KEY = "UMENG_CHANNEL";//自定义渠道ID键值
	/**
	 * Any exception from the channel lookup is swallowed, and the channel stays the empty string.
	 */
	private void setAppChannel(Context ctx) {
		try {
			mAppChannel = ChannelUtil.instance().getUmengChannel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mStringBuffer.append(" mAppChannel : " + mAppChannel);
	}
	
	/**
	 * The lookup runs on a new thread, so this method returns before the ID is known. Until the
	 * thread finishes, getGoogleADSID returns the empty default.
	 */
	private void setGoogleADSID(final Context ctx) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				mGoogleADSID = AdvertisingIdClient.getGoogleAdId(ctx);
				mStringBuffer.append(" mGoogleADSID : " + mGoogleADSID);
			}}).start();
		
	}
	
	public String getAppPackageName() {
		return mPackageName;
	}
	
	public String getAppName() {
		return mAppName;
	}
	
	/**
	 * Returns -1 until initParams has read the package info successfully.
	 */
	public int getAppVersion() {
		return mVersionCode;
	}
	
	public String getDeviceNetWork() {
		return mNetworkType;
	}
	
	public int getDeviceOperators() {
		return mOperators;
	}
	
	public String getAndroidID() {
		return mAndroidID;
	}
	
	public String getDeviceIMEI() {
		return mDeviceIMEI;
	}
	
	public String getDeviceSIM() {
		return mDeviceSIM;
	}
	
	public String getDeviceIMSI() {
		return mDeviceIMSI;
	}
	
	public String getDeviceUUID() {
		return mDeviceUUID;
	}
	
	/**
	 * The value can change after initParams returns, when a posted main-thread read completes or a
	 * later initParams call rebuilds it.
	 */
	public String getDeviceUA() {
		return mDeviceUA;
	}
	
	public int getDeviceType() {
		return mDeviceType;
	}
	
	public float getDeviceDensity() {
		return mDensity;
	}
	
	public String getICCID() {
		return mICCID;
	}
	
	public String getBssid() {
		return mBssid;
	}
	
	public int getRssi() {
		return mRssi;
	}
	
	public String getSsid() {
		return mSsid;
	}
	
	public String getMac() {
		return mMac;
	}
	
	public String getNumber() {
		return mNumber;
	}
	
	public String getOrientation() {
		return mOrientation;
	}
	
	public String getAppChannel() {
		return mAppChannel;
	}
	
	/**
	 * Returns the empty string until the background lookup started by initParams has finished.
	 */
	public String getGoogleADSID() {
		return mGoogleADSID;
	}
}
