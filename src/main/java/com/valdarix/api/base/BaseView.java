/*
 * Builds and manages one ad view for a given placement. After construction, load() creates the
 * message handler and a hidden root layout, then requests ad data. doApiData passes the response
 * to an html, image, gif, text or video path, and each path adds its views and reports success or
 * failure through setAdStatus. setAdStatus records the status, notifies the delegate and, for most
 * placements, calls show() at once; show() makes the root visible and queues show tracking.
 * Touches on the ad view become click handling (deep link, in-app page, download, store or
 * browser), and the close button, a skip countdown or close() tears the views down.
 */
package com.valdarix.api.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.valdarix.api.act.InAppWebViewAct;
import com.valdarix.api.file.ComAssetsFile;
import com.valdarix.api.gif.GifImageRequest;
import com.valdarix.api.gif.GifImageView;
import com.valdarix.api.utils.BaseDataDelegate;
import com.valdarix.api.utils.Constant;
import com.valdarix.api.utils.CustomWebView;
import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.utils.DownLoadUtils;
import com.valdarix.api.utils.FileUtils;
import com.valdarix.api.utils.Logger;
import com.valdarix.api.utils.Position;
import com.valdarix.api.utils.RequestUtil;
import com.valdarix.api.utils.ResponseData;
import com.valdarix.api.utils.SDKCommonFunc;
import com.valdarix.api.utils.TrackUtils;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.valdarix.adapi.R;
import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base for placement-specific ad views. Subclasses fill in the empty hooks (addRootView,
 * getGifParams, showView, doVideo, doTxt, doImageTxt, close button size) and can override
 * addImages. As the Handler.Callback, it receives its own delayed countdown and show-tracking
 * messages.
 */
@SuppressWarnings("deprecation")
public class BaseView extends RelativeLayout implements Handler.Callback{
	
	/**
	 * Parsed ad response. It is set in doApiData before any rendering path runs, and most later
	 * methods read it without a null check.
	 */
	protected ResponseData data;
	
	protected VolleySingleton volleySingleton;
	
	protected RequestUtil dbtRequestUtil;
	
	/**
	 * Receives the ad lifecycle callbacks. getDelegate replaces null with a logging-only listener,
	 * so callers never need to check for null.
	 */
	private DBTDelegate listener = null;
	
	protected Context ctx;
	
	public TrackUtils trackUtils;
	
    protected String positionType;
    
    DownLoadUtils mDownLoadUtils;
    
    /**
     * Container for all ad content (ad view, logo, label, close button). It stays GONE until
     * show() and is set to null by close(), or by onDestroy when it had a parent.
     */
    protected RelativeLayout rootView;
    
    /**
     * Created in load(); null both before load and after teardown. addCloseButton and
     * handleMessage do nothing while it is null.
     */
    protected Handler handler;
    
    private long mImgRequest = 0;
    
    /**
     * The ordinals are used as Message.what values, so handleMessage compares against ordinal().
     */
    protected enum MsgWhat{
    	MSG_SKIP_COUNTDOWN,
    	MSG_BANNER_ROTATE,
    	MSG_INSERT_ROTATE,
    	MSG_TRACK_SHOW,
    }
    
    /**
     * getCloseButtomType matches the server close-type integer against these ordinals (HIDDEN=0,
     * SKIP=1, TRNSPARENT=2, IN=3, OUT=4), so reordering the constants changes how server values
     * map.
     */
    public enum CloseButtomType{
    	CLOSEBUTTONTYPE_HIDDEN,
    	CLOSEBUTTONTYPE_SKIP,
    	CLOSEBUTTONTYPE_TRNSPARENT,
    	CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW,
    	CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW,
    }
    
    protected int mApiID;
    private String mAppID;
    private String mLocationID;
    
    protected AdStatus adStatus;
    
    /**
     * Declaration order matters. show() accepts any status whose ordinal is at or after
     * RequestSuccess, and isLoadAds accepts only RequestSuccess, ShowAPI and ClickAPI.
     */
    public enum AdStatus{
    	RequestStart,					//开始加载
    	LoadAPIFail,					//API数据加载失败
    	LoadAPICuccess,					//API数据加载成功
    	RequestFail,					//广告请求失败
    	RequestSuccess,					//广告请求成功
    	ShowAPI,						//广告展示
    	ClickAPI,						//广告点击
    	CloseAPI,						//广告关闭
    	Destory,						//广告销毁
    	Complete,					    //播放完毕
    }
    
    /**
     * ctx must be an Activity, because the callbacks cast it to Activity to check isFinishing().
     * The request queue is obtained from the application context so that it is not tied to this
     * view.
     */
    public BaseView(Context ctx, String positionType, int apiID, String appID,String locationID,DBTDelegate listener){	
         super(ctx);
 		this.ctx = ctx;
 		this.positionType = positionType;
 		this.listener = listener;
 		mApiID = apiID;    
 		mAppID = appID;
 		mLocationID = locationID;
 		Logger.LogD(positionType," mApiID : " + mApiID);
         dbtRequestUtil = new RequestUtil();
         dbtRequestUtil.initParams(ctx);
         volleySingleton = VolleySingleton.getInstance(this.ctx.getApplicationContext());
    }
    
    /**
     * Must be called before any rendering: it creates the handler that addCloseButton, show() and
     * the countdown need, and the root layout the content paths add to. Loading proceeds
     * asynchronously from here.
     */
    public void load()
    {
    	handler = new Handler(this);
 		//布局 parent
         rootView = new RelativeLayout(ctx);
         rootView.setVisibility(View.GONE);
         Logger.LogD(positionType,"load mApiID : " + mApiID);
         request(mApiID, mAppID,mLocationID);
         startRotateCountDown();
    }

    /**
     * Rendering happens only once the status has reached RequestSuccess or a later state and
     * load() has created the handler. For an "itst" placement the image bitmap is kept back until
     * here and added now. Show tracking is queued as a message rather than run inline.
     */
    public boolean show()
    {
    	if( (adStatus != null) && (adStatus.ordinal() >= AdStatus.RequestSuccess.ordinal()) && (handler != null) )
		{
    		Logger.LogD(positionType," data.getIsVideoAd() : " + data.getIsVideoAd() + "  data.getAdType() : " + data.getAdType());
    		if(data.getIsVideoAd() && "video".equals(data.getAdType())){
    			showView();
    		}
    		else {
    			if("itst".equals(data.getPositionType()) && mIntersBitmap != null){
    				addImages(mIntersBitmap);
    			}
    			rootView.setVisibility(View.VISIBLE);
        		addRootView(rootView);
    		}
    		Logger.LogD(positionType, "广告View设置为Visible");

    		Message msg = new Message();
    		msg.what = MsgWhat.MSG_TRACK_SHOW.ordinal();
    		handler.sendMessage(msg);
    		return true; 
		}
    	else {
    		Logger.LogD(positionType, "广告未加载成功，请确定在加载成功之后在调用show函数");
    	}
    	return false;
    }

	public void showView(){

	}

    /**
     * Reports true only for RequestSuccess, ShowAPI or ClickAPI. Unlike show(), it treats closed,
     * destroyed or completed ads as not loaded.
     */
    public  boolean isLoadAds()
    {
    	return adStatus != null && (adStatus.ordinal() == AdStatus.RequestSuccess.ordinal() || adStatus.ordinal() == AdStatus.ShowAPI.ordinal() || adStatus.ordinal() == AdStatus.ClickAPI.ordinal());
    }
	
    protected void startRotateCountDown() {

    }
    
    /**
     * appID and locationID must be non-null, because both are trimmed. The tracker is created once
     * and reused across later requests. Both callbacks return early if the Activity is finishing,
     * so nothing is drawn into a dying screen.
     */
    protected void request(int apiID, String appID,String locationID)
    {
    	if(trackUtils == null) {
    		trackUtils = new TrackUtils(ctx, volleySingleton, apiID, positionType);
    	}
    	BaseData baseData = new BaseData(ctx, positionType);
		baseData.request(apiID, appID.trim(), locationID.trim(),
				RequestUtil.getDobestTrackURL(ctx, positionType, "Track_request", apiID), new BaseDataDelegate() {
					
					@Override
					public void onRecieveSuccess(ResponseData data) {
						if(ctx == null || ((Activity) ctx).isFinishing()) {
    			    		return;
    			    	}
						doApiData(data);
					}
					
					@Override
					public void onRecieveFailed(String msg) {
						if(ctx == null || ((Activity) ctx).isFinishing()) {
    			    		return;
    			    	}
						setAdStatus(AdStatus.LoadAPIFail,"API数据请求错误:" + msg);
					}
				});
    }
    
    /**
     * The status is set to LoadAPICuccess before data is stored, which causes no delegate call. A
     * getDbtApiResponse() response renders its embedded bitmap directly; without a bitmap it only
     * reinitialises the asset zip. Any other ad type string matches no branch, and the status
     * stays LoadAPICuccess.
     */
    private void doApiData(ResponseData _data) {
	 	setAdStatus(AdStatus.LoadAPICuccess);
    	this.data = _data;
    	this.data.setPositionType(positionType);
    	if(data.getDbtApiResponse()) {
			Bitmap img = data.getImgView();
    		if(img != null){
    			addImages(img);
    		}
    		else {
    			ComAssetsFile.setZipFileExists(null);
            	ComAssetsFile.initZipFile(ctx);
    		}
    		return;
    	}
    	 
    	//html 广告处理
        if("html".equals(data.getAdType())) {
        	doHtml();
        }
        //img 广告处理
        else if("img".equals(data.getAdType())) {
        	doImage();
        }
        else if("txt".equals(data.getAdType())) {
        	doTxt();
        }
        else if("img_txt".equals(data.getAdType())) {
        	doImageTxt(null);
        }
        else if("video".equals(data.getAdType())){
			doVideo();
        }
    }

	public void doVideo(){

	}
    
    /**
     * Per-load counters for the html path. They are reset at the start of each doHtml, and
     * errorCount gates the success and failure reports.
     */
    private int startCount = 0;
    private int finishCount = 0;
    private int errorCount = 0;
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void doHtml() {
	    Logger.LogD(positionType, "开始处理html广告");
	    
	    startCount = 0;
	    finishCount = 0;
	    errorCount = 0;
	    // The client intercepts every navigation, and only the first load or SSL error reports
	    // RequestFail. Later errors are counted but raise no further callbacks.
	    WebViewClient webviewclient = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.LogD(positionType, "点击html广告:" + url);

				// Online flag controlling navigations that arrive without a prior touch
				// (touchWebview false). A value of "1" swallows them; an empty value counts as
				// "0", which treats them as a real click.
				String params = BaseActivityHelper.getOnlineConfigParams(ctx, "ApiAutoJump");
				UserApp.LogD("AutoSkip","params："+params);
				if(TextUtils.isEmpty(params)) {
					params = "0";
				}
				if (touchWebview){
					UserApp.LogD("AutoSkip","点击html广告");
				}else {
					UserApp.LogD("AutoSkip","试图自动跳转的广告信息 mApiID:"+mApiID +" mAppID:"+mAppID +" mLocationID:"+mLocationID + " html:"+data.getHtmlUrl());
					BaseActivityHelper.onEvent("ApiAutoJumpTrack",TypeUtil.ObjectToString(mApiID));
					Throwable throwable = new Throwable("自动跳转的Html广告信息 mApiID:"+mApiID +" mAppID:"+mAppID +" mLocationID:"+mLocationID + " html:"+data.getHtmlUrl());
					if("1".equals(params)){
						return true;
					}
				}

				// The intercepted URL is passed as both the deep link and the landing URL.
				// Returning true in every case means the WebView itself never navigates away from
				// the ad page.
				adsClickAction(null,url,url);
				return true;
			}	

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				Logger.LogD(positionType, "shouldOverrideKeyEvent");
				return super.shouldOverrideKeyEvent(view, event);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				startCount++;
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Logger.LogD(positionType, "html广告，onReceivedError:code = " + errorCode + " description = " + description);
				if(errorCount == 0) {
					setAdStatus(AdStatus.RequestFail);
				}
				errorCount++;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				Logger.LogD(positionType, "html广告，onReceivedSslError = " + error.toString());
				
				// Uses the same first-error-only rule as onReceivedError, so an SSL error and a
				// load error together still produce a single RequestFail.
				if(errorCount == 0) {
					setAdStatus(AdStatus.RequestFail);
				}
				errorCount++;
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
				super.doUpdateVisitedHistory(view, url, isReload);
			}
		};
		
	    // Completion is detected here, at progress 100, rather than in onPageFinished. If an error
	    // was already counted, success is never reported, so the ad ends up with exactly one of
	    // RequestFail or RequestSuccess.
	    WebChromeClient chromeclient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);

				if (newProgress == 100)
				{
					// Progress can reach 100 more than once per page. Only the first time marks
					// success and adds the logo and the "ad" label, and only if no error was reported.
					if(finishCount == 0 && errorCount == 0) {
						Logger.LogD(positionType, "html广告onPageFinished");
						
	    		    	setAdStatus(AdStatus.RequestSuccess);
	    		    	
    		    		addLogo(view);
    		    		
	    		    	addAdsFont();
					
					}
					finishCount++;
				}
			}
		};
		
	    // Clears any earlier content so a reload does not stack a second WebView. The WebView must
	    // be added to rootView before addHtml gives it id 101 and aligns the close button to it.
	    rootView.removeAllViews();
		//html webView
		CustomWebView webView = new CustomWebView(ctx);
		webView.setWebViewClient(webviewclient);
		webView.setWebChromeClient(chromeclient);
		Logger.LogD(positionType, "add WebView");
		
		RelativeLayout.LayoutParams params = getHtmlLayoutParams();
		rootView.addView(webView, params);
		addHtml(webView);
    }
    
    @SuppressWarnings("deprecation")
	private void doImage() {
    	String url = data.getUrl();
    	Logger.LogD(positionType, "开始处理图片广告 url ："+url);
    	
    	if(TextUtils.isEmpty(url)) {
    		return;
    	}
    	if(url.endsWith(".gif")){
    		RequestGifImage(url);
    	}else {
    		ImageRequest imgRequest = new ImageRequest(url,doImageSuccess, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,doImageFail);
    		volleySingleton.addToRequestQueue(imgRequest);
    	}
	}

	private void RequestGifImage(String url){
		GifImageRequest gifImageRequest = new GifImageRequest(url,doGifImageSuccess,doImageFail);
		Logger.LogD(positionType," RequestGifImage ");
		volleySingleton.addToRequestQueue(gifImageRequest);
	}

	/**
	 * Hands the raw GIF bytes on; addGifImages performs the context and null checks and reports
	 * success.
	 */
	private Response.Listener<byte[]> doGifImageSuccess = new Response.Listener<byte[]>() {
		@Override
		public void onResponse(byte[] gifBytes) {
			addGifImages(gifBytes);
		}
	};
    
    /**
     * For "itst" placements the bitmap is stored and success is reported without drawing, and
     * show() adds it later. Other placements draw immediately. A null bitmap only logs, leaving
     * the status unchanged.
     */
    private Response.Listener<Bitmap> doImageSuccess = new Response.Listener<Bitmap>() {

	    @Override
	    public void onResponse(Bitmap bitmap) {
	    	if(ctx == null || ((Activity) ctx).isFinishing()) {
	    		return;
	    	}
	    	if(bitmap == null){
	    		Logger.LogW(positionType, "图片广告bitmap为空");
	    		return;
	    	}
	    	if("itst".equals(data.getPositionType())){
	    		mIntersBitmap = bitmap;
				setAdStatus(AdStatus.RequestSuccess);
				return ;
			}
			addImages(bitmap);

	    }
	};

	/**
	 * Pending interstitial image, set by doImageSuccess and consumed by show().
	 */
	private Bitmap mIntersBitmap;
	    
	/**
	 * Shared by the bitmap and GIF requests. Any download error becomes RequestFail, carrying
	 * Volley's message.
	 */
	private Response.ErrorListener doImageFail = new Response.ErrorListener() {
	    @Override
	    public void onErrorResponse(VolleyError error) {
	    	
	    	if(ctx == null || ((Activity) ctx).isFinishing()) {
	    		return;
	    	}
	        // 图片下载失败
	    	setAdStatus(AdStatus.RequestFail,"图片广告请求错误:"+error.getMessage());
	    	
	    }
	};

	  /**
	   * Draws the downloaded logo first, then caches it as a PNG in the local directory under the
	   * name derived from the logo URL, so the next addLogo reads it from disk instead of the
	   * network. If getLogoFile rejects the name, the save is skipped.
	   */
	  private Response.Listener<Bitmap> doLogoSuccess = new Response.Listener<Bitmap>() {

	    @Override
	    public void onResponse(Bitmap bitmap) {
	    	if(ctx == null || ((Activity) ctx).isFinishing()) {
	    		return;
	    	}
	    	
	    	if(bitmap == null){
		    	Logger.LogD(positionType,"尝试获取网络Logo图片失败");
		    	return;
	    	}
	    	Logger.LogD(positionType,"尝试获取网络Logo图片成功");
	    	addLogoToView(bitmap);
	    	String path = FileUtils.getLocatDirPath();
			if(path != null) {
				String logoName = SDKCommonFunc.getUrlFileName(data.getLogoUrl(),".png");
				File file = getLogoFile(FileUtils.getLocatDirPath(), logoName);
				if(file == null) {
					return;
				}
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if(out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
	    }
	};
	    
	private Response.ErrorListener doLogoFail = new Response.ErrorListener() {
	    @Override
	    public void onErrorResponse(VolleyError error) {
	    	
	    	if(ctx == null || ((Activity) ctx).isFinishing()) {
	    		return;
	    	}
	        // 图片下载失败
	    	Logger.LogD(positionType,"尝试获取网络Logo图片失败");
	    }
	};
	
	 protected void doTxt(){
	
	}

	protected void doImageTxt(Bitmap bitmap){
		
	}
	
	/**
	 * Id 100 lets addAdsFont and the close button find and align to the GIF. With the base
	 * getGifParams returning null, this stops before adding anything and never reports success, so
	 * subclasses showing GIFs must override getGifParams.
	 */
	protected void addGifImages(byte[] gifBytes){
		Logger.LogD(positionType,"addGifImages ctx is null " + (ctx == null));
		if(ctx == null || ((Activity) ctx).isFinishing()) {
    		return;
    	}
		if(gifBytes == null){
			Logger.LogW(positionType,"gif 为空");
			return;
		}
		GifImageView gifImg = new GifImageView(ctx);
		gifImg.setId(100);
		gifImg.setGifResource(gifBytes);
		gifImg.play();
		RelativeLayout.LayoutParams params = getGifParams(gifBytes);
		if(params == null){
			Logger.LogW(positionType,"params 为空");
			return;
		}
		rootView.addView(gifImg, params);
		if(!data.getDbtApiResponse()){
			addLogo(gifImg);
		}

		addAdsFont();
		addCloseButton(gifImg);
		gifImg.setOnTouchListener(onTouchListener);
		setAdStatus(AdStatus.RequestSuccess);
	}

	protected  RelativeLayout.LayoutParams getGifParams(byte[] gifBytes){
		return null;
	}

	/**
	 * Full-size, centered layout for the html WebView, with zero margins.
	 */
	protected RelativeLayout.LayoutParams getHtmlLayoutParams(){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		params.setMargins(0,0,0,0);
		return params;
	}
	//===============================子类实现
	
	
	protected void addRootView(RelativeLayout rootView){
	}

    /**
     * The HTML content is written to a file named after the placement (for example "banner.html"
     * when positionType is "banner"), and the returned path is loaded. The id is set before
     * addCloseButton so the button aligns to this view rather than the root.
     */
    protected void addHtml(WebView webView){
    	String htmlUrl = data.getHtmlUrl();
    	String html = SDKCommonFunc.writeHtml2File(ctx, positionType + ".html", htmlUrl);
		webView.loadUrl(html);
    	webView.setId(101);
    	webView.setOnTouchListener(onTouchListener);
		addCloseButton(webView);
    }
	
	/**
	 * The base rendering only reports success, and for "itst" it reports nothing, because
	 * doImageSuccess has already done so. Overrides that draw the bitmap still need to report
	 * RequestSuccess.
	 */
	protected void addImages(Bitmap bitmap){
		if(!"itst".equals(data.getPositionType())){
			setAdStatus(AdStatus.RequestSuccess);
		}
	}

	protected void addIcon(Bitmap bitmap){
		
	}
	
	protected void addText(View img,String title, String txt){
		
	}
	
	/**
	 * Resolves the logo path and returns null if its canonical form lands outside the canonical
	 * directory. For example, a name of "../x.png" resolves to the parent directory and is
	 * rejected. An IOException while resolving also returns null.
	 */
	private static File getLogoFile(String dirPath, String logoName) {
		File dir = new File(dirPath + "/");
		File file = new File(dirPath + "/" + logoName);
		try {
			String dirCanonical = dir.getCanonicalPath();
			if(!dirCanonical.endsWith(File.separator)) {
				dirCanonical = dirCanonical + File.separator;
			}
			if(!file.getCanonicalPath().startsWith(dirCanonical)) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		return file;
	}

	/**
	 * A cached logo file is decoded and shown synchronously. Otherwise it is fetched over the
	 * network, and nothing is requested when the logo URL is empty. A file that exists but fails
	 * to decode is silently skipped.
	 */
	protected void addLogo(View alignView)
	{
		String logoName = SDKCommonFunc.getUrlFileName(data.getLogoUrl(),".png");
		File file = getLogoFile(FileUtils.getLocatDirPath(), logoName);
		Bitmap logo = null;
		if(file == null || !file.exists()) {
			
			String logoUrl = data.getLogoUrl();
			Logger.LogD(positionType,"本地logo不存在,尝试获取网络logo:" + logoUrl);
			if(TextUtils.isEmpty(logoUrl)) {
	    		return;
	    	}
			ImageRequest logoRequest = new ImageRequest(logoUrl, doLogoSuccess, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, doLogoFail);
			volleySingleton.addToRequestQueue(logoRequest);
		}
		else
		{
			Logger.LogD(positionType,"读取本地logo:" + logoName);
			logo = BitmapFactory.decodeFile(file.getPath());
			if(logo != null) {
				addLogoToView(logo);
			}
		}
	}

	
	/**
	 * 显示"广告"字样
	 */
	protected void addAdsFont(){
    	// Places the "ad" label at the bottom-left of the ad view: id 101 for html, id 100 for
    	// embedded or image ads. If no such child is found, it goes to the bottom of the root.
    	if(ctx == null) {
    		return;
    	}
    	TextView tv_adStr = new TextView(ctx);
    	tv_adStr.setBackgroundColor(Color.argb(180, 30, 30, 30));
    	tv_adStr.setTextColor(Color.rgb(180, 180, 180));
    	tv_adStr.setTextSize(9);
    	tv_adStr.setText(ctx.getResources().getString(R.string.valdarix_ads_ad));
    	int addType = -1;
    	if ("html".equals(data.getAdType())) {
    		View view = SDKCommonFunc.getChildViewByTag(rootView,101);
			addType = view != null ? view.getId() : -1;
    	}
    	else if (data.getDbtApiResponse() || "img".equals(data.getAdType())) {
	    	View view = SDKCommonFunc.getChildViewByTag(rootView,100);
	    	addType = view != null ? view.getId() : -1;
	    }
    	RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	if(addType == -1) {
    		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			param.addRule(RelativeLayout.ALIGN_LEFT, -1);
    	}
    	else {
			param.addRule(RelativeLayout.ALIGN_BOTTOM, addType);
			param.addRule(RelativeLayout.ALIGN_LEFT, addType);
    	}
    	if(rootView != null){
    		rootView.addView(tv_adStr, param);
    	}
	}
	
	//显示Logo
	private void addLogoToView(Bitmap logo) {
    	// Places the logo at the bottom-right of the ad view, found the same way as addAdsFont but
    	// only for html and img types. Without a match, it goes to the root's bottom-right corner.
    	int addType = -1;
    	if ("html".equals(data.getAdType())) {
    		View view = SDKCommonFunc.getChildViewByTag(rootView,101);
			addType = view != null ? view.getId() : -1;
    	}
    	else if ("img".equals(data.getAdType())) {
	    	View view = SDKCommonFunc.getChildViewByTag(rootView,100);
	    	addType = view != null ? view.getId() : -1;
	    }
    	RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
    	param.setMargins(0, 0, 0, 0);
    	if(addType == -1) {
    		//未找到广告View
    		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    	}
    	else {
			param.addRule(RelativeLayout.ALIGN_BOTTOM, addType);
			param.addRule(RelativeLayout.ALIGN_RIGHT, addType);
    	}
    	final ImageView logoImage = new ImageView(ctx);
    	logoImage.setImageBitmap(logo);
		logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
		logoImage.setPadding(0, 0, 0, 0);
    	if(rootView != null){
    		rootView.addView(logoImage, param);
    	}
	}
	
	/**
	 * 添加关闭按钮
	 */
	protected void  addCloseButton(View alignView)
	{
		// Does nothing before load() or after teardown, because the skip branch needs the handler
		// for its countdown.
		if(handler == null ) {
			return;
		}
		Logger.LogD(positionType,"开始添加关闭按钮");
		int addtype = -1;
		if(alignView != null)
		{
			addtype = alignView.getId();
		}
		int res = -1;
		CloseButtomType cbtype = getCloseButtomType();
		// TRNSPARENT has no branch below, so for that type no button is added either.
		if(CloseButtomType.CLOSEBUTTONTYPE_HIDDEN.equals(cbtype)) {
			Logger.LogD(positionType,"不添加关闭按钮");
			return;
		}
		else if(CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW.equals(cbtype)) {
			res = R.drawable.ic_ad_close;
			Drawable closeDr = ctx.getResources().getDrawable(res);
			Button btn_close = new Button(ctx);
			btn_close.setBackgroundDrawable(closeDr);
			btn_close.setPadding(0, 0, 0, 0);
			btn_close.setId(103);
			btn_close.setOnClickListener(closeClick); 
			int width = LayoutParams.WRAP_CONTENT;
			int height = LayoutParams.WRAP_CONTENT;
			// The subclass size is used only when both values are non-zero. For example, a width
			// of 60 with a height of 0 keeps wrap_content for both.
			int serverWdith = getCloseBtnWidth();
			int serverHeight = getCloseBtnHeight();
			if(serverWdith != 0 && serverHeight != 0) {
				width = serverWdith;
				height = serverHeight;
			}
			Logger.LogD(positionType,"关闭按钮在广告View内:" + width + "-" + height);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,height);
			if(addtype == -1) {
				param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
				
			} else {
				param.addRule(RelativeLayout.ALIGN_TOP, addtype);
				param.addRule(RelativeLayout.ALIGN_RIGHT, addtype);
			}
			param.setMargins(0, 0, 0, 0); 
			rootView.addView(btn_close, param);
		}
		else if(CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW.equals(cbtype)){
			Logger.LogD(positionType,"广告样式为：广告外部");
			res = R.drawable.ic_ad_close_outview;
			final Drawable closeDr = ctx.getResources().getDrawable(res);
			final Button close_btn = new Button(ctx);
			close_btn.setBackgroundDrawable(closeDr);
			close_btn.setId(104);
			close_btn.setPadding(0, 0, 0, 0);
			close_btn.setOnClickListener(closeClick);
			int width = LayoutParams.WRAP_CONTENT;
			int height = LayoutParams.WRAP_CONTENT;
			int serverWdith = getCloseBtnWidth();
			int serverHeight = getCloseBtnHeight();
			if(serverWdith != 0 && serverHeight != 0) {
				width = serverWdith;
				height = serverHeight;
			}
			Logger.LogD(positionType,"关闭按钮在广告View外:" + width + "-" + height);
			// Final, because the layout listener below changes it once the button has been
			// measured.
			final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,height);
			if(addtype == -1) {
				//未找到广告View
				param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			} else {
				param.addRule(RelativeLayout.ALIGN_TOP, addtype);
				param.addRule(RelativeLayout.ALIGN_RIGHT, addtype);
			}
			param.setMargins(0, 0, 0, 0);
			rootView.addView(close_btn, param);

			// 布局完成后把按钮上移自身高度，移到广告View外
			close_btn.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					// A negative top margin equal to the measured height lifts the button clear
					// above the ad's top edge; a 48 px button moves up 48 px. The listener removes
					// itself so this happens only once.
					param.setMargins(0, -close_btn.getHeight(), 0, 0);
					close_btn.setLayoutParams(param);
					close_btn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}else if(CloseButtomType.CLOSEBUTTONTYPE_SKIP.equals(cbtype)){
			Logger.LogD(positionType,"广告样式为：跳过广告");

			// Screen density converts the fixed dp paddings below into pixels.
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
            float screen_scale = dm.density;
			res = R.drawable.ic_ad_skip;
			final Drawable skipDr = ctx.getResources().getDrawable(res);
			RelativeLayout skip_layout = new RelativeLayout(ctx);
			skip_layout.setBackgroundDrawable(skipDr);
			skip_layout.setPadding(0, 0, 0, 0);
			skip_layout.setId(105);
			int width = skipDr.getIntrinsicWidth();
			int height = skipDr.getIntrinsicHeight();
			RelativeLayout.LayoutParams skip_param = new RelativeLayout.LayoutParams(width,height);
			skip_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			RelativeLayout parent_view = new RelativeLayout(ctx);
			parent_view.setOnClickListener(closeClick);
			// The clickable parent is larger than the skip image to enlarge the touch area. At
			// density 2.0 it is 40 px wider and 80 px taller than the drawable.
			RelativeLayout.LayoutParams parent_param = new RelativeLayout.LayoutParams(width+(int) (screen_scale * 20.0f),height+(int) (screen_scale * 40.0f));
			parent_param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			parent_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			parent_view.addView(skip_layout,skip_param);
			parent_param.setMargins(0, (int) (screen_scale * 10.0f) , (int) (screen_scale * 20.0f) , 0);
			rootView.addView(parent_view,parent_param);

			RelativeLayout.LayoutParams rdl_params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			rdl_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
			rdl_params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			rdl_params.setMargins((int) (width * 0.15f),0,0,0);
			TextView tv_countDown = new TextView(ctx);
			// Starts at whole seconds. A countdown of 5000 ms shows "5", and handleMessage
			// decrements it each second.
			tv_countDown.setText(Integer.toString(data.getCountDown()/ 1000));
			tv_countDown.setTextColor(0xffffffff);
			skip_layout.addView(tv_countDown,rdl_params );

			RelativeLayout.LayoutParams rdl_params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			rdl_params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
			rdl_params2.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
			rdl_params2.setMargins(0,0,(int) (width * 0.14f),0);
			TextView tv_skip = new TextView(ctx);
			tv_skip.setText(Constant.Ln_Skip);
			tv_skip.setTextColor(0xFFFFFFFF);
			skip_layout.addView(tv_skip,rdl_params2);
			tv_skip.setOnClickListener(closeClick);

			Message msg = new Message();
			msg.what= MsgWhat.MSG_SKIP_COUNTDOWN.ordinal();
			msg.obj = tv_countDown;
			// First tick after one second. The TextView travels in msg.obj, so handleMessage
			// updates exactly this label.
			handler.sendMessageDelayed(msg, 1000);
		}
	}

	/**
	 * Zero means "no override" and keeps wrap_content; subclasses return pixel sizes.
	 */
	protected int getCloseBtnWidth() {
		return 0;
	}
	   
    protected int getCloseBtnHeight() {
		return 0;
	}
	   
	//===============================用户点击处理接口
	
	private View.OnClickListener closeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.LogD(positionType,"手动关闭广告");
			close();
		}
	};
	
	/**
	 * Set by any touch on the ad and cleared by adsClickAction. shouldOverrideUrlLoading reads it
	 * to tell real clicks from navigations the page starts by itself.
	 */
	private boolean touchWebview;
	/**
	 * A single Position object is reused across gestures: DOWN fills the down fields, and UP fills
	 * the up fields and fires the click.
	 */
	protected View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		Position position = new Position(); 
		@Override
        public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
			if (!touchWebview){
				UserApp.LogD("AutoSkip","touchWebview = true");
                touchWebview = true;
            }
			String url = TypeUtil.ObjectToStringDef(data.getUrlAction().get("atu"),null);
			UserApp.LogD("AutoSkip","touchWebview url:"+url);
			// Without a valid "atu" URL the touch is not consumed, so the view (for example the
			// WebView) handles it itself.
			if (!SDKCommonFunc.isUrl(url)){
				return false;
			}
			if(data == null) {
	    		return false;
	    	}
			int[] location = new int[2];
			paramView.getLocationOnScreen(location);
			int[] wh= new int[]{paramView.getWidth(),paramView.getHeight()};
			
            switch (paramMotionEvent.getAction()) {
            case MotionEvent.ACTION_CANCEL:
				break;
			case MotionEvent.ACTION_DOWN:
				// Click position type 1 records absolute screen coordinates. Any other value
				// records view-local coordinates plus per-mille ratios: a touch at x=150 on a 600
				// px wide view gives down_r_x 250.
				if(data.getClickPositionType() == 1) {
					position.down_x = (int) (location[0] + paramMotionEvent.getX());
					position.down_y = (int) (location[1] + paramMotionEvent.getY());
				} else {
					position.down_x = (int) paramMotionEvent.getX();
	                position.down_y = (int) paramMotionEvent.getY();
	                position.down_r_x = (int) (paramMotionEvent.getX() / wh[0] * 1000.0f);
	                position.down_r_y= (int) (paramMotionEvent.getY() / wh[1] * 1000.0f);
				}
                break;

            case MotionEvent.ACTION_UP:
            	if(data.getClickPositionType() == 1) {
            		position.up_x = (int) (location[0] + paramMotionEvent.getX());
	                position.up_y = (int) (location[1] + paramMotionEvent.getY());
            	} else {
            		position.up_x= (int) paramMotionEvent.getX();
	                position.up_y = (int) paramMotionEvent.getY();
	                position.up_r_x = (int) (paramMotionEvent.getX() / wh[0] * 1000.0f);
	                position.up_r_y = (int) (paramMotionEvent.getY() / wh[1] * 1000.0f);
            	}
            	adsClickAction(position);
                break;

            default:
                break;
            }
            return true;
        }
    };
    

    
    /**
     * Spaces are stripped from both the deep link and the "atu" URL before dispatch.
     */
    protected void adsClickAction(Position position)
    {
    	if(data == null) {
    		return;
    	}

		String dpUrl = data.getAdDeepLink();
		if(dpUrl != null){
			dpUrl = dpUrl.replaceAll(" ","");
		}
		Logger.LogW(positionType,"dpUrl : " + dpUrl);

    	String url = TypeUtil.ObjectToStringDef(data.getUrlAction().get("atu"),null);
		if(url != null){
			url = url.replaceAll(" ","");
		}
		Logger.LogW(positionType,"url : " + url);

    	adsClickAction(position,dpUrl,url);
    }

    /**
     * Attempts run in order: the explicit deep link, then a non-http URL as a deep link, then the
     * actionType route. A deep link that succeeds records click tracking but returns before
     * ClickAPI, so the delegate's onClicked is not called on that path.
     */
    protected void adsClickAction(Position position,String dpUrl,String url){
		if (data == null) {
			return;
		}

		if (touchWebview){
			touchWebview = false;
			UserApp.LogD("AutoSkip","touchWebview = false");
		}

		// A return of 1 means the deep link opened, and the URL is then not used.
		if(SDKCommonFunc.deepLink(ctx,dpUrl) == 1){
			Logger.LogW(positionType,"deeplink成功，不在继续打开URL.");
			trackUtils.doTrack(data, "Track_deeplink");
			trackUtils.doTrack(data, "Track_Click", position);
			return;
		}

    	// Fills click coordinates into the URL template before deciding how to open it.
    	String dUrl = TrackUtils.replaceUrl(url, position);
		if( !TextUtils.isEmpty(dUrl) && !dUrl.startsWith("http")) {
			int ret = SDKCommonFunc.deepLink(ctx,dUrl);
			if(ret == 1){
				trackUtils.doTrack(data, "Track_Click", position);
				Logger.LogW(positionType,"url不是一个正常的url，尝试使用deeplink打开。");
				return;
			} else if(ret == 2) {
				String[] urls = dUrl.split("://");
				if(urls.length > 1) {
					dUrl = dUrl.replace(urls[0],"http");
				}
			}
		}

		if(TextUtils.isEmpty(dUrl)) {
			Logger.LogW(positionType,"点击广告URL为空");
			return;
		}

		if(position != null) {
			Logger.LogD(positionType,String.format("点击广告,位置为：down(%d, %d),up(%d, %d), url=%s",
					position.down_x,position.down_y,position.up_x,position.up_y,dUrl));
		}
		// getActionType() must be a numeric string, since Integer.parseInt throws on anything
		// else.
		if (1 == Integer.parseInt(data.getActionType()))// 1应用内网页打开，2下载，3跳转应用市场，其他用系统浏览打开
		{
			Intent intent = new Intent(ctx,InAppWebViewAct.class);
			intent.putExtra("url",dUrl);
			ctx.startActivity(intent);
		} 
		else if(2 == Integer.parseInt(data.getActionType()))
		{
			Logger.LogD("API","DOWNLOAD url: " + dUrl);
			downloadApp(ctx, dUrl, data);
		}
		else if(3 == Integer.parseInt(data.getActionType())) {
			BaseActivityHelper.gotoMaket(ctx, data.getDownloadPackageName(),BaseActivityHelper.getChannelApp());
		}
		else {
			Uri uri = Uri.parse(dUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			ctx.startActivity(intent);
		}
		// Every routed click records Track_Click and then sets ClickAPI, which notifies the
		// delegate.
		trackUtils.doTrack(data, "Track_Click", position);
		setAdStatus(BaseView.AdStatus.ClickAPI,"");
	}

	/**
	 * Tries a market URI restricted to the store app package first. If nothing resolves it, the
	 * https store page is used, but only when some activity can open it.
	 */
	private void startGooglePlay(Context context, String url){
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri =  Uri.parse("market://details?id=" + data.getPkg());
			Logger.LogD(positionType,"startGooglePlay uri : " + uri);
			intent.setData(uri);
			intent.setPackage("com.android.vending");
			Logger.LogD(positionType,"startGooglePlay intent : " + intent.resolveActivity(context.getPackageManager()));
			if (intent.resolveActivity(context.getPackageManager()) != null) {
				context.startActivity(intent);
			} else{
				Intent intent2  = new Intent(Intent.ACTION_VIEW);
				 uri =  Uri.parse("https://play.google.com/store/apps/details?id=" + data.getPkg());
				Logger.LogD(positionType,"startGooglePlay uri : " + uri);
				intent2.setData(uri);
				Logger.LogD(positionType,"startGooglePlay intent2 : " + intent2.resolveActivity(context.getPackageManager()));
				if(intent2.resolveActivity(context.getPackageManager()) != null){
					context.startActivity(intent2);
				}
			}
		}
		catch(ActivityNotFoundException e)
		{
			Logger.LogD(positionType, "GoogleMarket Intent not found");
		}
	}
	
	//---------------------------------------------
	
    private void downloadApp(final Context ctx, final String url, final ResponseData data) {
		// The confirmation dialog is needed only when the response asks for it; cancelling just
		// dismisses it without downloading.
		if(data.isShowDownloadConfirm()){
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage("下载提示框");
			builder.setPositiveButton("确定下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface paramDialogInterface,
						int paramInt) {
					downloadAppAction(ctx,url,data);
					paramDialogInterface.dismiss();
				}
			});
			
			builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface paramDialogInterface,
						int paramInt) {
					paramDialogInterface.dismiss();
				}
			});
			
			builder.create().show();
		}
		else {
			downloadAppAction(ctx,url,data);
		}
	}
	
	private void downloadAppAction(Context ctx, String url, ResponseData data){
		// Keeps the helper in a field so the download object outlives this call.
		mDownLoadUtils = new DownLoadUtils(ctx, url, data,trackUtils);
		mDownLoadUtils.downloadAPK();
	}
	
	//===============================广告状态

	protected void setAdStatus(AdStatus status){
		setAdStatus(status,"");
	}

	/**
	 * Every call overwrites adStatus before notifying. RequestStart, LoadAPICuccess and Destory
	 * notify no one. RequestSuccess also records Track_draw and calls show() itself, except for
	 * "itst" and "video" placements, which wait for an explicit show().
	 */
	protected void setAdStatus(AdStatus status,String info){
		adStatus = status;
		if(AdStatus.RequestStart.equals(status) || AdStatus.LoadAPICuccess.equals(status)) {
			
		}
		else if(AdStatus.LoadAPIFail.equals(status)){
			Logger.LogD(positionType, "API请求失败:" + info);
			getDelegate().onRecieveFailed(BaseView.this,info);
		}
		else if(AdStatus.RequestFail.equals(status)){
			Logger.LogD(positionType, "广告请求失败:" + info);
			getDelegate().onRecieveFailed(BaseView.this,info);
		}
		else if(AdStatus.RequestSuccess.equals(status)) {
			Logger.LogD(positionType, "广告请求成功");
			trackUtils.doTrack(data, "Track_draw");
			getDelegate().onRecieveSuccess(BaseView.this);
			if(!("itst".equals(positionType) || "video".equals(positionType))){
				show();
			}
		}
		else if(AdStatus.ShowAPI.equals(status)) {
			getDelegate().onDisplayed(BaseView.this);
		}
		else if(AdStatus.ClickAPI.equals(status)) {
			getDelegate().onClicked(BaseView.this);
		}
		else if(AdStatus.CloseAPI.equals(status)) {
			getDelegate().onClosedAd(this);
		}
		else if(AdStatus.Destory.equals(status)) {

		}else if(AdStatus.Complete.equals(status)){
			getDelegate().onCompleted(this);
		}
	}
	
	/**
	 * Any value outside 0 to 4 falls back to HIDDEN, so an unknown server close type shows no
	 * button.
	 */
	protected CloseButtomType getCloseButtomType(){
		int closeType = data.getCloseType();
		Logger.LogD(positionType," closeType : " + closeType);
		if(closeType == CloseButtomType.CLOSEBUTTONTYPE_HIDDEN.ordinal()){
			return CloseButtomType.CLOSEBUTTONTYPE_HIDDEN;
		}
		else if(closeType == CloseButtomType.CLOSEBUTTONTYPE_SKIP.ordinal()){
			return CloseButtomType.CLOSEBUTTONTYPE_SKIP;
		}
		else if(closeType == CloseButtomType.CLOSEBUTTONTYPE_TRNSPARENT.ordinal()){
			return CloseButtomType.CLOSEBUTTONTYPE_TRNSPARENT;
		}
		else if(closeType == CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW.ordinal()){
			return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_IN_ADVIEW;
		}
		else if(closeType == CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW.ordinal()){
			return CloseButtomType.CLOSEBUTTONTYPE_NORMAL_OUT_ADVIEW;
		}
		else {
			return CloseButtomType.CLOSEBUTTONTYPE_HIDDEN;
		}
	}
	
	/**
	 * Lazily installs a listener that only logs, so setAdStatus can always call it. After
	 * onDestroy clears the listener, later status changes go to this fallback.
	 */
	private DBTDelegate getDelegate()
	{
		if(listener == null )
		{
			listener = new DBTDelegate() {
				
				@Override
				public void onSpreadPrepareClosed() {
					Logger.LogD(positionType, "DBTListener onSpreadPrepareClosed");
				}
				
				@Override
				public void onRecieveSuccess(View spreadView) {
					Logger.LogD(positionType, "DBTListener onRecieveSuccess");
				}
				
				@Override
				public void onRecieveFailed(View spreadView,String errormsg) {
					Logger.LogD(positionType, "DBTListener onSpreadPrepareClosed");
				}
				
				@Override
				public void onDisplayed(View spreadView) {
					Logger.LogD(positionType, "DBTListener onDisplayed");
				}
				
				@Override
				public void onClosedAd(View spreadView) {
					Logger.LogD(positionType, "DBTListener onClosedAd");
				}
				
				@Override
				public void onClicked(View spreadView) {
					Logger.LogD(positionType, "DBTListener onClicked");
				}

				@Override
				public void onCompleted(View view) {
					Logger.LogD(positionType, "DBTListener onCompleted");
				}
			};
		}
		return listener;
	}
	
	/**
	 * The CloseAPI callback runs before teardown, and a second call still notifies even though
	 * rootView is already null. Clearing the handler drops any pending countdown or show-tracking
	 * messages and makes handleMessage return false.
	 */
	public void close() {
    	Logger.LogD(positionType, "关闭广告");
		removeVideo();
		setAdStatus(AdStatus.CloseAPI);
    	if(rootView == null) {
    		return;
    	}
    	if(data != null && "html".equals(data.getAdType())) {
    		//html webView
			WebView webView = (WebView) SDKCommonFunc.getChildViewByTag(rootView, 101);
			webView.clearHistory();
			webView.clearCache(true);
			webView.destroy();
		}
    	if(handler != null) {
	    	handler.removeCallbacksAndMessages(null);
	    	handler = null;
    	}
    	rootView.removeAllViews();
    	ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		
    	rootView = null;
	}

	public void removeVideo(){

	}

	public void onDestroy(){
		Logger.LogD(positionType, "销毁广告:onDestroy");
		setAdStatus(AdStatus.Destory);
		// Teardown runs on the UI thread and only while the Activity is still alive. rootView is
		// nulled only if it had a parent; ctx is cleared last, after the views are released.
		if(ctx != null && !((Activity)ctx).isFinishing()){
			((Activity)ctx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(listener != null)
					{
						listener = null;
					}
					if(rootView != null)
					{
						if(data != null && "html".equals(data.getAdType()))
						{
							//html webView
							WebView webView  = (WebView) SDKCommonFunc.getChildViewByTag(rootView,101);
							webView.clearHistory();
							webView.clearCache(true);
							webView.destroy();
						}
						
						rootView.removeAllViews();
						ViewGroup parent = (ViewGroup) rootView.getParent();
						if (parent != null) {
							parent.removeView(rootView);
							rootView = null;
						}
							
						
					}
					if(handler != null ) {
						handler.removeCallbacksAndMessages(null);
						handler = null;
					}
					ctx = null;
				}
			});
		}
	}

	/**
	 * Sends a fresh copy instead of the delivered message, because a Message that is being
	 * dispatched cannot be queued again. Only the skip countdown and show tracking are handled
	 * here; other what values just return false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if(handler == null){
			return false;
		}
		Message rtmsg = new Message();
    	rtmsg.what = msg.what;
    	rtmsg.obj = msg.obj;
		
    	if(msg.what == MsgWhat.MSG_SKIP_COUNTDOWN.ordinal()) {
    		TextView countDown = (TextView) msg.obj;
        	// With a start of "5", ticks show 4, 3, 2, 1, 0; the tick that reads "0" calls
        	// close(), six seconds after the button was added.
        	int nowValue = Integer.parseInt(countDown.getText().toString());
        	if(nowValue != 0) {
        		handler.sendMessageDelayed(rtmsg, 1000);
        		countDown.setText(Integer.toString(nowValue-1));
        	}else {
				close();
			}
    	} else if(msg.what == MsgWhat.MSG_TRACK_SHOW.ordinal()) {
    		Logger.LogD(positionType,"满足条件，开始上报展示.");
    		// Drops any duplicate show messages still queued, so one show() tracks once.
    		handler.removeMessages(msg.what);
			Logger.LogD(positionType,"mApiID ： " + mApiID + "  data.getActionType() : " + data.getActionType());
    		// For mApiID 23, or 22 with action type other than 2, the Track_Show request is
    		// skipped, but ShowAPI is still set and the delegate still hears onDisplayed.
    		if(mApiID == 23 || (mApiID == 22 && 2 != Integer.parseInt(data.getActionType()))){
    			Logger.LogD(positionType,"do not track show");
			}else {
				Logger.LogD(positionType,"track show");
				trackUtils.doTrack(data,"Track_Show");
			}
			setAdStatus(AdStatus.ShowAPI);
      	}
    	
		return false;
	}

	public void setRotate(boolean isRotate){

	}

}
