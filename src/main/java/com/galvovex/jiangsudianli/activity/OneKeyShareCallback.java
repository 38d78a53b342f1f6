package com.galvovex.jiangsudianli.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.galvovex.jiangsudianli.ReaderApplication;

/**
 * Receives the result of sharing an article: a finished share is submitted as the share event,
 * an error or a cancel is told in a short toast (on the main thread: the SDK may call from another).
 */
public class OneKeyShareCallback implements PlatformActionListener {

	/**
	 * Passed on unchanged to submitShareEvent, which leaves a null value out of the event.
	 */
	private String newsId;
	private String fullNodeName;

	public OneKeyShareCallback(String newsId, String fullNodeName) {
		this.newsId = newsId;
		this.fullNodeName = fullNodeName;
	}

	/**
	 * Only a finished share is sent as an event. The application context must be a
	 * ReaderApplication.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		((ReaderApplication) platform.getContext().getApplicationContext()).eventSubmitUtil
				.submitShareEvent(newsId, fullNodeName);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		toast(platform.getContext(), "分享失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		toast(platform.getContext(), "分享已取消");
	}

	private void toast(final Context context, final String text) {
		// A new Handler on the main looper works from any calling thread, even one without a
		// looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
