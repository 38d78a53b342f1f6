/*
 * Maps the screen density to a WebView zoom density: low-density screens get CLOSE, medium-density
 * screens get MEDIUM, and anything denser gets FAR.
 */
package com.galvovex.jiangsudianli.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

public class WebViewUtil {

	/** 按屏幕密度选择WebView缩放 */
	@SuppressWarnings("deprecation")
	public static WebSettings.ZoomDensity getWebViewZoomDensity(Context context) {
		// For example, 160 dpi passes the second check and gives MEDIUM, while 240 dpi passes
		// neither check and gives FAR.
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		if (dpi <= DisplayMetrics.DENSITY_LOW)
			return WebSettings.ZoomDensity.CLOSE;
		if (dpi <= DisplayMetrics.DENSITY_MEDIUM)
			return WebSettings.ZoomDensity.MEDIUM;
		return WebSettings.ZoomDensity.FAR;
	}
}
