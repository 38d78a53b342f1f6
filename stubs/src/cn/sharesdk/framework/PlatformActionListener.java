// Stands in for ShareSDK's cn.sharesdk.framework.PlatformActionListener (third-party share SDK).
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onError(Platform platform, int action, Throwable t);

	void onComplete(Platform platform, int action, HashMap<String, Object> result);

	void onCancel(Platform platform, int action);
}
