/*
 * Builds statistics event URLs from the application's eventServer and sends them as GET requests.
 * Each public method names one event type and its name/value parameters, and submit URL-encodes
 * the values. A single-thread executor sends the requests one after another in submission order,
 * and the responses are ignored.
 */
package com.galvovex.jiangsudianli;

import com.galvovex.jiangsudianli.common.HttpUtils;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 统计事件提交：GET {eventServer}event?type=..，在一个后台线程上依次发送
 */
public class EventSubmitUtil {
	private ReaderApplication app;
	/**
	 * One worker thread, so events leave in the order they were submitted.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public EventSubmitUtil(ReaderApplication app) {
		this.app = app;
	}

	/** params: 名称、值交替；值为null的参数不发送 */
	private void submit(String type, String... params) {
		// Read once per event, so while eventServer is still null the event is dropped, not
		// queued.
		final String server = app.eventServer;
		if (server == null)
			return;
		final StringBuilder url = new StringBuilder(server).append("event?type=").append(type);
		try {
			// Walks name/value pairs: ("newsId","12","nodeName",null) yields only &newsId=12. An
			// odd count throws out of bounds here, is caught below, and nothing is sent.
			for (int i = 0; i < params.length; i += 2)
				if (params[i + 1] != null)
					url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		} catch (Exception e) {
			// Any encoding or pairing failure drops the event without a trace.
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				// The response bytes are discarded; a failed request is not retried.
				HttpUtils.getBytes(url.toString());
			}
		});
	}

	public void submitAppInitEvent() {
		submit("appInit", "appId", ReaderApplication.appID);
	}

	public void submitArticleViewEvent(String newsId, String fullNodeName) {
		submit("articleView", "appId", ReaderApplication.appID, "newsId", newsId, "nodeName", fullNodeName);
	}

	public void submitArticleReturnEvent(String newsId, String fullNodeName) {
		submit("articleReturn", "appId", ReaderApplication.appID, "newsId", newsId, "nodeName", fullNodeName);
	}

	public void submitColumnClickEvent(String fullNodeName) {
		submit("columnClick", "appId", ReaderApplication.appID, "nodeName", fullNodeName);
	}

	/**
	 * Sends the file id under newsId and the parent column name under nodeName, the same keys the
	 * view events use.
	 */
	public void submitArticleClickEvent(String fileId, String parentColumnName) {
		submit("articleClick", "appId", ReaderApplication.appID, "newsId", fileId, "nodeName", parentColumnName);
	}

	public void submitShareEvent(String newsId, String fullNodeName) {
		submit("share", "appId", ReaderApplication.appID, "newsId", newsId, "nodeName", fullNodeName);
	}
}
