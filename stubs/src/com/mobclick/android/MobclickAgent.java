// Stands in for Umeng's com.mobclick.android.MobclickAgent (analytics SDK).
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	// There is no analytics service here, so these calls record nothing.

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
