/*
 * One own ad from the config, filled from JSON and read through getters only. Note that the subImg
 * getter is spelled getsubImg, so callers and any name-based mapping must use that exact spelling.
 */
package com.valdarix.api.config.bean;

/**
 * 一条自有广告
 */
public class Platform {
	private String id;
	private int gameId;
	private String pkg;
	private String img;
	private String subImg;
	private String icon;
	private int att;
	private String atu;
	private String dl;
	private int ratio;

	public String getId() {
		return id;
	}

	public int getGameId() {
		return gameId;
	}

	public String getPkg() {
		return pkg;
	}

	public String getImg() {
		return img;
	}

	public String getsubImg() {
		return subImg;
	}

	public String getIcon() {
		return icon;
	}

	public int getAtt() {
		return att;
	}

	public String getAtu() {
		return atu;
	}

	public String getDl() {
		return dl;
	}

	public int getRatio() {
		return ratio;
	}
}
