// Stands in for ShareSDK's cn.sharesdk.framework.PlatformDb (stored account data of a platform).
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	/**
	 * Memory only; ShareSDK persists it.
	 */
	private HashMap<String, String> data = new HashMap<String, String>();
	private String token;

	public String get(String key) {
		return data.get(key);
	}

	public void put(String key, String value) {
		data.put(key, value);
	}

	public String getToken() {
		return token;
	}

	public void putToken(String token) {
		this.token = token;
	}
}
