// Stands in for ShareSDK's cn.sharesdk.framework.Platform (a share/sign-in platform).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class Platform {
	private static final int ACTION_AUTHORIZING = 1;
	private String name;
	Context context;
	private PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Context getContext() {
		return context;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 授权：没有登录服务，只有先保存过账号(nickname或token)时成功 */
	public void authorize() {
		if (listener == null)
			return;
		// Succeeds only when a nickname or token was stored beforehand, unlike ShareSDK, which
		// runs a real sign-in.
		if (db.get("nickname") != null || db.getToken() != null)
			listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
		else
			listener.onError(this, ACTION_AUTHORIZING, new Exception("no sign-in service for " + name));
	}
}
