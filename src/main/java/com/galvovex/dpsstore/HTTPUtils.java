/*
 * Answers whether the device is online by delegating to InfoHelper.checkNetWork with the given
 * context.
 */
package com.galvovex.dpsstore;

import android.content.Context;

import com.galvovex.mobile.common.InfoHelper;

public class HTTPUtils {

	public static boolean isOnline(Context context) {
		return InfoHelper.checkNetWork(context);
	}
}
