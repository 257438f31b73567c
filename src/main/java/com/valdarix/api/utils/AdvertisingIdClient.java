/*
 * Reads the Google advertising ID by binding to the Play services ID service and calling it with a
 * raw Binder transaction. The wait for the connection can block for up to 10 seconds. It returns
 * an empty string if binding fails, the wait times out, the call throws or no id comes back.
 */
package com.valdarix.api.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Google 广告 ID: 绑定 Google Play 服务的广告 ID 服务读取，没有该服务时为空字符串。不能在主线程调用。
 */
public class AdvertisingIdClient {

	private static final String GMS_PACKAGE = "com.google.android.gms";
	private static final String SERVICE_ACTION = "com.google.android.gms.ads.identifier.service.START";
	private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

	public static String getGoogleAdId(Context ctx) {
		// Connection callbacks arrive on the main thread, so waiting here on that thread could
		// never receive the binder and would always time out.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return "";
		}
		// A one-slot queue hands the binder from the callback to this waiting thread.
		final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				if (service != null) {
					binders.offer(service);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(SERVICE_ACTION);
		intent.setPackage(GMS_PACKAGE);
		try {
			if (!ctx.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
				return "";
			}
			IBinder binder = binders.poll(10, TimeUnit.SECONDS);
			if (binder == null) {
				return "";
			}
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				// The interface token goes first, then the first transaction code. readException
				// rethrows a remote failure into the catch below, before the id string is read.
				data.writeInterfaceToken(SERVICE_DESCRIPTOR);
				binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
				reply.readException();
				String id = reply.readString();
				return id == null ? "" : id;
			} finally {
				reply.recycle();
				data.recycle();
			}
		} catch (Exception e) {
			Logger.LogD("AdvertisingIdClient", "getGoogleAdId e : " + e.getMessage());
			return "";
		} finally {
			// Runs on every exit, including the early returns; an error from unbinding is ignored.
			try {
				ctx.unbindService(connection);
			} catch (Exception e) {
				// not bound
			}
		}
	}
}
