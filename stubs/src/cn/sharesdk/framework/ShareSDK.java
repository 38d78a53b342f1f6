// Stands in for ShareSDK's cn.sharesdk.framework.ShareSDK (third-party share SDK entry point).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	private static HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	/**
	 * Empty in this stub, unlike ShareSDK, which initializes the SDK here.
	 */
	public static void initSDK(Context context) {
	}

	/** 每个名称一个平台对象 */
	public static synchronized Platform getPlatform(Context context, String name) {
		Platform platform = platforms.get(name);
		if (platform == null) {
			platform = new Platform(name);
			platforms.put(name, platform);
		}
		platform.context = context.getApplicationContext();
		return platform;
	}
}
