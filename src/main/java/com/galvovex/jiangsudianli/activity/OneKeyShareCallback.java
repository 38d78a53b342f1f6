package com.galvovex.jiangsudianli.activity;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Receives the result of sharing an article.
 */
public class OneKeyShareCallback implements PlatformActionListener {

	private String newsId;
	private String fullNodeName;

	public OneKeyShareCallback(String newsId, String fullNodeName) {
		this.newsId = newsId;
		this.fullNodeName = fullNodeName;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}
}
