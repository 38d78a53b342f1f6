/*
 * Two small helpers: one reports whether an active network is connected, and one looks up a layout
 * resource id by its name.
 */
package com.galvovex.mobile.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InfoHelper {

	/** 网络是否连接 */
	public static boolean checkNetWork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity manager is treated the same as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 按名称取布局资源id */
	public static int getLayoutID(Context context, String layoutName) {
		// getIdentifier returns 0 when no layout has that name.
		return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
	}
}
