// Stands in for Getui's com.igexin.sdk.PushManager (push SDK); there is no push service here.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static PushManager instance = new PushManager();
	private boolean initialized;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		initialized = true;
	}
}
