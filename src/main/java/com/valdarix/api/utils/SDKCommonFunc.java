/*
 * Static helpers for ad views and links. They turn a URL into a file name, write HTML to a local
 * file and return its file: URI, find a child view by id, and open deep links with a numeric
 * result. They also check whether a string has a URL scheme, compute banner and image sizes, check
 * whether a package is installed, and show a short toast.
 */
package com.valdarix.api.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * 自有广告的公共方法
 */
public class SDKCommonFunc {

	private static final String TAG = "SDKCommonFunc";

	/**
	 * 地址最后一段作为文件名(去掉参数)，没有 suffix 结尾时补上，如 http://a/b/c.png?x=1 得 c.png
	 */
	public static String getUrlFileName(String url, String suffix) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		if (!name.endsWith(suffix)) {
			name = name + suffix;
		}
		return name;
	}

	/**
	 * 把 html 写到本地目录下的 fileName，返回可加载的 file 地址
	 */
	public static String writeHtml2File(Context ctx, String fileName, String html) {
		File file = new File(FileUtils.getLocatDirPath(), fileName);
		OutputStreamWriter out = null;
		try {
			// Any failure is only logged, and the file: URI below is still returned, so the file
			// may be missing or only partly written.
			out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			out.write(html == null ? "" : html);
		} catch (Exception e) {
			Logger.LogD(TAG, "writeHtml2File e : " + e.getMessage());
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					Logger.LogD(TAG, "writeHtml2File close e : " + e.getMessage());
				}
			}
		}
		return Uri.fromFile(file).toString();
	}

	/**
	 * 按 id 查找 layout 的直接子View，没有时返回 null
	 */
	public static View getChildViewByTag(RelativeLayout layout, int id) {
		if (layout == null) {
			return null;
		}
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			// Only direct children are compared, by View id, and the first match wins.
			if (child.getId() == id) {
				return child;
			}
		}
		return null;
	}

	/**
	 * 打开深度链接: 1 打开成功, 2 没有能打开的应用, 0 链接为空
	 */
	public static int deepLink(Context ctx, String url) {
		if (TextUtils.isEmpty(url)) {
			return 0;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Checking resolveActivity first returns 2 instead of letting startActivity throw when
			// no app handles the link. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start
			// it.
			if (intent.resolveActivity(ctx.getPackageManager()) == null) {
				return 2;
			}
			ctx.startActivity(intent);
			return 1;
		} catch (Exception e) {
			Logger.LogD(TAG, "deepLink e : " + e.getMessage());
			return 2;
		}
	}

	/**
	 * 带协议头的地址(http、https 或深度链接)
	 */
	public static boolean isUrl(String url) {
		return url != null && url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.+");
	}

	/**
	 * Banner 尺寸: 高为设计高度 100，宽按图片比例，超出屏幕宽时按屏幕宽缩放
	 */
	public static AdSize getBannerSize(Context ctx, int width, int height) {
		AdSize size = new AdSize();
		int screenWidth = ParamUtil.getInstance().getScreenWidth(ctx);
		size.height = RequestUtil.changeDensity(ctx, 100);
		// Integer math truncates here, and a height of 0 throws ArithmeticException. For example,
		// if the scaled height is 300, a 640x100 image gives width 1920. On a 1080-wide screen
		// that becomes width 1080 and height 100*1080/640=168.
		size.width = width * size.height / height;
		if (size.width > screenWidth) {
			size.width = screenWidth;
			size.height = height * screenWidth / width;
		}
		return size;
	}

	/**
	 * 按比例缩放图片到高为 height
	 */
	public static Bitmap resizeImage(Context ctx, Bitmap bitmap, int height) {
		// A bitmap 200 wide and 100 high, scaled to height 50, gives width 100. A source height of
		// 0 throws ArithmeticException.
		int width = bitmap.getWidth() * height / bitmap.getHeight();
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static boolean checkInstallPkg(Context ctx, String pkg) {
		if (TextUtils.isEmpty(pkg)) {
			return false;
		}
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which is
			// mapped to false.
			ctx.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void showToast(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}
}
