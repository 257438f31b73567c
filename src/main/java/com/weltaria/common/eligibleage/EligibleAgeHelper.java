/*
 * Chooses the text for the age notice and shows it in an EligibleAgeAlert on the UI thread. A
 * non-empty online value for "underage_limit_tips" wins. Otherwise the EligibleAgeContent.txt
 * asset is read as UTF-8, and its "_age_" placeholder is replaced by the age level. The level
 * comes from the ads constant "UnderageLimitLevel" (default 8), and an online
 * "underage_limit_level" of 8, 12 or 16 overrides it.
 */
package com.weltaria.common.eligibleage;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lorlatra.common.dbtprivacy.ui.CustomBPWindow;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class EligibleAgeHelper {

	/**
	 * Returns text only when the level is non-zero and the file contains "_age_"; any other case,
	 * or an IOException, gives null. Example: level 12 and "ages _age_ and up" give "ages 12 and
	 * up". replaceAll takes a regex, but "_age_" has no special characters, so it matches
	 * literally.
	 */
	private static String getEligibleAgeStringFromAsset(Activity ctx) {
		try {
			int level = EligibleAgeHelper.getUnderAgeLimitLevelStatic();
			InputStream in = ctx.getAssets().open("EligibleAgeContent.txt");
			if (in != null) {
				String content = getEligibleAgeString(in);
				if (level != 0 && !TextUtils.isEmpty(content) && content.contains("_age_")) {
					return content.replaceAll("_age_", "" + level);
				}
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads line by line and appends "\n" after each line, so non-empty output always ends with a
	 * line break and an empty stream gives "". A decoding or read failure returns null instead of
	 * partial text.
	 */
	private static String getEligibleAgeString(InputStream is) {
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		BufferedReader br = new BufferedReader(isr);

		String builder = "";
		StringBuffer sb = new StringBuffer();
		try {
			while ((builder = br.readLine()) != null) {
				sb.append(builder).append("\n");
			}
			is.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return sb.toString();
	}


	/**
	 * The asset is read even when the online tips will replace it. If both sources are empty, no
	 * alert is shown.
	 */
	public static void showEligibleAgeAlert(Activity ctx) {
		String defaultTips = getEligibleAgeStringFromAsset(ctx);
		String onlineTips = BaseActivityHelper.getOnlineConfigParams("underage_limit_tips");
		if (!TextUtils.isEmpty(onlineTips)) {
			defaultTips = onlineTips;
		}

		if (!TextUtils.isEmpty(defaultTips)) {
			showEligibleAgeAlert(ctx, null, defaultTips, null);
		}
	}

	/**
	 * Views must be created on the UI thread, so construction and display are posted there; this
	 * lets callers invoke it from any thread. itemClick returns false, and the only callback
	 * forwarded is viewDismiss.
	 */
	public static void showEligibleAgeAlert(final Activity ctx, @Nullable final String title, @Nullable final String content, @Nullable final EligibleAgeAlert.OnEligibleDismissListener listener) {
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EligibleAgeAlert eligibleAgeAlert = new EligibleAgeAlert(ctx, title, content, new CustomBPWindow.ItemClickListener() {
					@Override
					public boolean itemClick(int position, int childItemPos) {
						return false;
					}

					@Override
					public void viewDismiss() {
						if (listener != null) {
							listener.onEligibleDismiss();
						}
					}
				});
				eligibleAgeAlert.showPopupWindow();
			}
		});
	}



	/**
	 * Example: online "12" gives 12; online "10" is ignored and the constant (8 by default) is
	 * kept. The -1 fallback marks "no online value", which also leaves the constant in place.
	 */
	public static int getUnderAgeLimitLevelStatic() {
		int limitLevel = AdsContantReader.getAdsContantValueInt("UnderageLimitLevel", 8);
		int limitLevelPage = TypeUtil.ObjectToIntDef(BaseActivityHelper.getOnlineConfigParams("underage_limit_level"), -1);
		if (limitLevelPage != -1) {
			if (limitLevelPage == 8 || limitLevelPage == 12 || limitLevelPage == 16) {
				limitLevel = limitLevelPage;
			}
		}
		return limitLevel;
	}

}
