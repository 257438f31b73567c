/*
 * One ad type from the config: its two asset package addresses and its list of own ads, filled
 * from JSON and read through getters only.
 */
package com.valdarix.api.config.bean;

import java.util.List;

/**
 * 一个广告位类型的素材包和平台列表
 */
public class AdsList {
	private String adType;
	private String resUrlCn;
	private String resUrlEn;
	private List<Platform> platform;

	public String getAdType() {
		return adType;
	}

	public String getResUrlCn() {
		return resUrlCn;
	}

	public String getResUrlEn() {
		return resUrlEn;
	}

	public List<Platform> getPlatform() {
		return platform;
	}
}
