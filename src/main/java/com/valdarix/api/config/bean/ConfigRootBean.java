/*
 * Root of the ad config JSON: a status, a version number and the per-type AdsList entries, all
 * read through getters.
 */
package com.valdarix.api.config.bean;

import java.util.List;

/**
 * DbtAdsCfg.json 的根节点
 */
public class ConfigRootBean {
	private String status;
	private int adsVer;
	private List<AdsList> adsList;

	public String getStatus() {
		return status;
	}

	public int getAdsVer() {
		return adsVer;
	}

	public List<AdsList> getAdsList() {
		return adsList;
	}
}
