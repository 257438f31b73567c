/*
 * Holds every attribute of one ad in private fields behind getters and setters, with no logic of
 * its own: each setter stores its argument as given, and each getter returns the stored value or
 * reference. Unset fields keep Java defaults, so strings, the list, the bitmaps and every map
 * except urlAction are null, numbers are 0 and flags are false. The fields are named for text,
 * image addresses, sizes, countdown and close settings, deep link and download details, tracking
 * and a group of video values, and three fields can hold Bitmaps.
 */
package com.valdarix.api.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一条广告的数据，由 ResponseUtil 从服务器返回的 JSON 解析
 */
public class ResponseData {

	/**
	 * Every String field starts null, and no setter validates or trims what it receives, so null
	 * and empty strings are stored alike and callers must check both.
	 */
	private String adType;
	private String url;
	private int closeBtnWdith;
	private int closeBtnHeight;
	/**
	 * width and height stay 0 until set. Any code that divides by them needs a nonzero value
	 * first, as getBannerSize does with its own width and height arguments.
	 */
	private int width;
	private int height;
	private String logoUrl;
	private String title;
	private String subhead;
	private String text;
	private String bgcolor;
	private String iconUrl;
	private String htmlUrl;
	private boolean hiddenCountDown;
	/**
	 * countDown is stored unchanged, and nothing here keeps it non-negative.
	 */
	private int countDown;
	private boolean isClickClose;
	private boolean isShowCloseButton;
	private boolean isShowWebView;
	private boolean isDeBug;
	private int closeType;
	private String adDeepLink;
	private boolean showDownloadConfirm;
	private boolean clickRquestNext;
	private int clickPositionType;
	private String actionType;
	/**
	 * This is the only collection with an initial value, so getUrlAction returns an empty, mutable
	 * HashMap rather than null until setUrlAction replaces it. Passing null to setUrlAction makes
	 * the getter return null again.
	 */
	private Map<String, Object> urlAction = new HashMap<>();
	private String atuFileName;
	private String downloadPackageName;
	/**
	 * Like videoCad, videoPgtd and videoEvt, this starts null and holds whatever map reference its
	 * setter is given.
	 */
	private Map<String, Object> tracking;
	private List<Map<String, Object>> videoCad;
	private String videoDelivery;
	private int videoKeep;
	private int videoFormat;
	private int videoVdura;
	private String videoHs;
	/**
	 * This field is a long, unlike the int video fields, so it holds values beyond the int range
	 * without overflow.
	 */
	private long videoVaildTime;
	private String videoVurl;
	private boolean isVideoAd;
	private String videoPgty;
	private Map<String, Object> videoPgtd;
	private Map<String, Object> videoEvt;
	private boolean dbtApiResponse;
	private String id;
	private int gameId;
	private String pkg;
	private String img;
	private String subImg;
	private String icon;
	/**
	 * The Bitmap fields start null. getImgView and getsubImgView return the stored Bitmap object
	 * itself, not a copy.
	 */
	private Bitmap imgView;
	private Bitmap subImgView;
	private Bitmap iconView;
	private String positionType;

	public String getAdType() {
		return adType;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCloseBtnWdith(int closeBtnWdith) {
		this.closeBtnWdith = closeBtnWdith;
	}

	public void setCloseBtnHeight(int closeBtnHeight) {
		this.closeBtnHeight = closeBtnHeight;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubhead() {
		return subhead;
	}

	public void setSubhead(String subhead) {
		this.subhead = subhead;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public void setHiddenCountDown(boolean hiddenCountDown) {
		this.hiddenCountDown = hiddenCountDown;
	}

	public int getCountDown() {
		return countDown;
	}

	public void setCountDown(int countDown) {
		this.countDown = countDown;
	}

	public void setIsClickClose(boolean isClickClose) {
		this.isClickClose = isClickClose;
	}

	public void setIsShowCloseButton(boolean isShowCloseButton) {
		this.isShowCloseButton = isShowCloseButton;
	}

	public void setIsShowWebView(boolean isShowWebView) {
		this.isShowWebView = isShowWebView;
	}

	public void setIsDeBug(boolean isDeBug) {
		this.isDeBug = isDeBug;
	}

	public int getCloseType() {
		return closeType;
	}

	public void setCloseType(int closeType) {
		this.closeType = closeType;
	}

	public String getAdDeepLink() {
		return adDeepLink;
	}

	public void setAdDeepLink(String adDeepLink) {
		this.adDeepLink = adDeepLink;
	}

	public boolean isShowDownloadConfirm() {
		return showDownloadConfirm;
	}

	/**
	 * This setter takes a boxed Boolean but the field is a primitive, so the value is unboxed on
	 * assignment. Passing null throws a NullPointerException and leaves the old value in place.
	 */
	public void setShowDownloadConfirm(Boolean showDownloadConfirm) {
		this.showDownloadConfirm = showDownloadConfirm;
	}

	public void setClickRquestNext(boolean clickRquestNext) {
		this.clickRquestNext = clickRquestNext;
	}

	public int getClickPositionType() {
		return clickPositionType;
	}

	public void setClickPositionType(int clickPositionType) {
		this.clickPositionType = clickPositionType;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/**
	 * This returns the live map, not a copy, so entries a caller puts into it change this ad's
	 * data directly.
	 */
	public Map<String, Object> getUrlAction() {
		return urlAction;
	}

	public void setUrlAction(Map<String, Object> urlAction) {
		this.urlAction = urlAction;
	}

	public String getAtuFileName() {
		return atuFileName;
	}

	public void setAtuFileName(String atuFileName) {
		this.atuFileName = atuFileName;
	}

	public String getDownloadPackageName() {
		return downloadPackageName;
	}

	public void setDownloadPackageName(String downloadPackageName) {
		this.downloadPackageName = downloadPackageName;
	}

	public Map<String, Object> getTracking() {
		return tracking;
	}

	public void setTracking(Map<String, Object> tracking) {
		this.tracking = tracking;
	}

	/**
	 * This returns the list stored by setVideoCad, even though the names differ, and it is null
	 * until that setter has run.
	 */
	public List<Map<String, Object>> getVideoCadType() {
		return videoCad;
	}

	public void setVideoCad(List<Map<String, Object>> videoCad) {
		this.videoCad = videoCad;
	}

	public void setVideoDelivery(String videoDelivery) {
		this.videoDelivery = videoDelivery;
	}

	public int getVideoKeep() {
		return videoKeep;
	}

	public void setVideoKeep(int videoKeep) {
		this.videoKeep = videoKeep;
	}

	public void setVideoFormat(int videoFormat) {
		this.videoFormat = videoFormat;
	}

	public int getVideoVdura() {
		return videoVdura;
	}

	public void setVideoVdura(int videoVdura) {
		this.videoVdura = videoVdura;
	}

	public void setVideoHs(String videoHs) {
		this.videoHs = videoHs;
	}

	public void setVideoVaildTime(long videoVaildTime) {
		this.videoVaildTime = videoVaildTime;
	}

	public String getVideoVurl() {
		return videoVurl;
	}

	public void setVideoVurl(String videoVurl) {
		this.videoVurl = videoVurl;
	}

	public boolean getIsVideoAd() {
		return isVideoAd;
	}

	public void setIsVideoAd(boolean isVideoAd) {
		this.isVideoAd = isVideoAd;
	}

	public String getVideoPgty() {
		return videoPgty;
	}

	public void setVideoPgty(String videoPgty) {
		this.videoPgty = videoPgty;
	}

	public Map<String, Object> getVideoPgtd() {
		return videoPgtd;
	}

	public void setVideoPgtd(Map<String, Object> videoPgtd) {
		this.videoPgtd = videoPgtd;
	}

	public Map<String, Object> getVideoEvt() {
		return videoEvt;
	}

	public void setVideoEvt(Map<String, Object> videoEvt) {
		this.videoEvt = videoEvt;
	}

	/**
	 * The flag is false until set, and there is no third state, so a value that was never set and
	 * a value set to false look the same to callers.
	 */
	public boolean getDbtApiResponse() {
		return dbtApiResponse;
	}

	public void setDbtApiResponse(boolean dbtApiResponse) {
		this.dbtApiResponse = dbtApiResponse;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getsubImg() {
		return subImg;
	}

	public void setsubImg(String subImg) {
		this.subImg = subImg;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Bitmap getImgView() {
		return imgView;
	}

	public void setImgView(Bitmap imgView) {
		this.imgView = imgView;
	}

	public Bitmap getsubImgView() {
		return subImgView;
	}

	public void setsubImgView(Bitmap subImgView) {
		this.subImgView = subImgView;
	}

	public void setIconView(Bitmap iconView) {
		this.iconView = iconView;
	}

	public String getPositionType() {
		return positionType;
	}

	public void setPositionType(String positionType) {
		this.positionType = positionType;
	}
}
