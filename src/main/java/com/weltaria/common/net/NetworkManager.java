/*
 * Reports whether the device is online, in two stages: first the system's own connectivity state,
 * then an optional ping of a host. Both the blocking and the callback-based checks run the
 * connectivity test first and ping only if it passes, so an offline device never starts a ping
 * process. An empty host makes the ping fall back to one of two fixed public DNS addresses, chosen
 * by the "AppLocation" config value. A single shared instance is handed out by getInstance.
 */
package com.weltaria.common.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.weltaria.common.ContantReader;
import com.weltaria.common.UserAppHelper;

public class NetworkManager {
	/**
	 * Volatile so that a thread skipping the lock in getInstance never sees a partly built
	 * instance.
	 */
	private static volatile NetworkManager mInstance = null;
	private static Object lock = new Object();
	
	public static NetworkManager getInstance() {
		//确保在多线程时
		//只有第一次进入的线程才进行初始化，后续要进来，就会被阻塞
		if (mInstance == null) {
			synchronized (lock) {
				// Checked again inside the lock because another thread may have created the
				// instance while this one waited.
				if (mInstance == null) {
					mInstance = new NetworkManager();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * On API 23 and above a network counts as connected only when the system has marked it
	 * VALIDATED, meaning it was seen to reach the internet; a network that is merely attached,
	 * such as one behind a captive portal, returns false.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public boolean isConnect(Context context) {
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(mConnectivityManager.getActiveNetwork());
				// Null capabilities, for example when there is no active network, fall through to
				// the final false.
				if (networkCapabilities != null) {
					return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
				}
			} else {
				// Older API levels have no validation flag, so an attached network in the
				// CONNECTED state is enough.
				NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
				if (mNetworkInfo != null && mNetworkInfo.isConnected() && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} catch (Exception e) {

		}

		// Reached when no network is found, on any exception such as a missing permission, and
		// when validation fails.
		return false;
	}
	
	/**
	 * 判断是否有网络连接
	 *
	 */
	public boolean isConnectingNet(Context context) {
		return isConnect(context);
	}
	
	/**
	 * 判断是否有网络连接
	 *
	 */
	public void isConnectingNetAsy(Context context,String ip,NetConnectCallback callback) {
		// With no callback there is nobody to report to, so not even the connectivity check runs.
		if(callback == null){
			return;
		}
		boolean isConnect = isConnectingNet(context);
		if(isConnect){
			// The ping blocks for up to its two-second deadline, so it runs on the shared pool and
			// the callback fires on a pool thread.
			UserAppHelper.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					boolean result = isPingConnecting(ip);
					callback.onResult(result);
				}
			});
		}else{
			// When offline, the callback runs at once on the caller's thread, not on the pool.
			callback.onResult(false);
		}
		
	}
	
	/**
	 * 判断是否有网络连接
	 *
	 */
	public boolean isConnectingNetSyc(Context context,String ip) {
		// Blocks the caller for the whole ping when connected.
		boolean isConnect = isConnectingNet(context);
		if(isConnect){
			boolean isPingConnect = isPingConnecting(ip);
			return isPingConnect;
		}else{
			return false;
		}
		
	}
	
	//输入要检测的域名地址 返回是否联通
    public boolean isPingConnecting(String ip){
    	if(ip == null || ip.length()<=0){
    		// The config value 1 selects the first address; any other value, including the default
    		// 0, selects the second.
    		boolean  isForeign = ContantReader.getAdsContantValueInt("AppLocation",0) == 1;
    		if(isForeign){
        		ip = "8.8.8.8";//google 公共DNS
        	}else{
        		ip = "223.5.5.5";  //阿里公共DNS
        	}
    	}
    	Runtime runtime = Runtime.getRuntime();
    	Process process = null;
        try {
        	// "-c 1" sends one packet and "-w 2" caps the wait at two seconds; passing an argument
        	// array keeps the host from being split or read by a shell.
        	process = runtime.exec(new String[]{"ping", "-c", "1", "-w", "2", ip});
        	// ping exits with 0 only when a reply arrived, so a non-zero code or an interrupted
        	// wait gives false.
        	int result = process.waitFor();
        	if(result == 0){
        		return true;
        	}return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
        	if(process != null) {
        	    process.destroy();
            }
            runtime.gc();
        }
    }
}
