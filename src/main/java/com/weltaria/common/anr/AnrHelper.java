/*
 * Uses reflection to replace the static collection of finisher callbacks held by
 * android.app.QueuedWork with a proxy built around the collection already stored there. The field
 * name and collection type differ by platform level, so one method picks the branch at run time
 * and logs before and after the swap.
 */
package com.weltaria.common.anr;

import android.os.Build;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.ReflectUtils;

import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AnrHelper {

	public static void tryHookQueuedWorkFinishers() {
		try {
			DBTLogger.LogD("HookQueuedWorkANR", "hook start");
			ReflectUtils activityThreadRef = ReflectUtils.reflect("android.app.QueuedWork");
			String filisherField = "sPendingWorkFinishers";
			// Below API 26 the field is sPendingWorkFinishers and holds a ConcurrentLinkedQueue;
			// from 26 on it is sFinishers and holds a LinkedList, so each branch casts to the
			// matching type before wrapping.
			if (Build.VERSION.SDK_INT < 26) {
				ConcurrentLinkedQueue<Runnable> mPendingWorkFinishers = (ConcurrentLinkedQueue<Runnable>) activityThreadRef.field(filisherField).get();
				activityThreadRef.field(filisherField, new ConcurrentLinkedQueueProxy<Runnable>(mPendingWorkFinishers));
			} else {
				filisherField = "sFinishers";
				LinkedList<Runnable> mPendingWorkFinishers = (LinkedList<Runnable>) activityThreadRef.field(filisherField).get();
				activityThreadRef.field(filisherField, new LinkedListProxy<Runnable>(mPendingWorkFinishers));
			}
			DBTLogger.LogD("HookQueuedWorkANR", "hook finish");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
