/*
 * Opens InnerWebView with the intent the home list produces for article 17554406, then checks
 * loading, the toolbar buttons, the progress bar, the back key, sharing and the events posted to
 * the server. openIntent starts the home screen, lets NewsAdapter.openArticle build the intent and
 * adds extras, while hasEvent reads the server's recorded events. The tests push WebView history
 * entries by hand through the shadow before pressing back or forward.
 */
package com.galvovex.jiangsudianli.web;

import static com.galvovex.jiangsudianli.TestSupport.nextStarted;
import static com.galvovex.jiangsudianli.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.TestSupport;
import com.galvovex.jiangsudianli.activity.InnerWebView;
import com.galvovex.jiangsudianli.activity.OneKeyShareCallback;
import com.galvovex.jiangsudianli.adapter.NewsAdapter;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** InnerWebView opened for the home list's outside page (article 17554406, page/summer.html). */
@RunWith(RobolectricTestRunner.class)
public class InnerWebViewTest {
	private static String url(String path) {
		return TestSupport.server().baseUrl() + path;
	}

	/** The intent NewsAdapter.openArticle gives for the row, with the extras added. */
	@SuppressWarnings("unchecked")
	private static Intent openIntent(String... extras) {
		HomeSideShowActivity home = TestSupport.startHome();
		ListView list = home.findViewById(R.id.poly_home_newslist);
		HashMap<String, String> row = null;
		// Walks the adapter from position 0 until a row's fileId is 17554406. The row must be in
		// the list, since the loop has no other end.
		for (int i = 0; row == null || !"17554406".equals(row.get("fileId")); i++)
			row = (HashMap<String, String>) list.getAdapter().getItem(i);
		ReaderApplication app = (ReaderApplication) home.getApplication();
		NewsAdapter.openArticle(home, null, row, 175544, app.artcleColumn.getColumnName(), app.artcleColumn);
		Intent intent = nextStarted(home);
		// Extras come as name, value pairs, so an odd count fails on the last name.
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		return intent;
	}

	private static WebView webView(InnerWebView web) {
		return (WebView) ((ViewGroup) web.findViewById(R.id.fl_web_view)).getChildAt(0);
	}

	private static boolean hasEvent(String type) {
		try {
			// Asks the server for all recorded events and matches type and newsId, since the stub
			// server stores each event as the request parameters it got. JSONException is rethrown
			// unchecked so callers need no throws clause.
			JSONArray list = new JSONObject(TestSupport.get("api/events")).getJSONArray("list");
			for (int i = 0; i < list.length(); i++)
				if (type.equals(list.getJSONObject(i).optString("type"))
						&& "17554406".equals(list.getJSONObject(i).optString("newsId")))
					return true;
			return false;
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void loadsThePageAndItsButtonsActOnIt() throws Exception {
		Intent intent = openIntent();
		InnerWebView web = Robolectric.buildActivity(InnerWebView.class, intent).setup().get();
		WebView webView = webView(web);
		ShadowWebView shadow = shadowOf(webView);
		assertEquals(url("page/summer.html"), shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.findViewById(R.id.tv_share).getVisibility());
		assertEquals(View.VISIBLE, web.findViewById(R.id.web_view_bottombar).getVisibility());

		shadow.pushEntryToHistory(url("page/summer.html")); // the history a WebView keeps of the pages it showed
		shadow.pushEntryToHistory(url("page/fee.html"));
		// With the history at fee.html, back must show summer.html and forward must show fee.html
		// again, while refresh must reload exactly once.
		web.findViewById(R.id.imageButton_web_back).performClick();
		assertEquals(url("page/summer.html"), webView.getOriginalUrl());
		web.findViewById(R.id.imageButton_web_forward).performClick();
		assertEquals(url("page/fee.html"), webView.getOriginalUrl());
		web.findViewById(R.id.imageButton_web_refresh).performClick();
		assertEquals(1, shadow.getReloadInvocations());

		ProgressBar progress = web.findViewById(R.id.web_progressBar);
		// The chrome client is driven by hand: at 40 the bar shows 40, and at 100 it hides.
		shadow.getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(40, progress.getProgress());
		shadow.getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, progress.getVisibility());
		waitFor("the article-view event", () -> hasEvent("articleView"));

		String apk = url("media/reader.apk");
		// An .apk link is taken away from the WebView: the client returns true and the activity
		// starts an ACTION_VIEW intent for that address.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, apk));
		Intent system = nextStarted(web);
		assertEquals(Intent.ACTION_VIEW, system.getAction());
		assertEquals(apk, system.getDataString());

		// The same intent, now with the string extras bottomBar and isHasShare set to "false",
		// hides the bottom bar and share button and shows the title row, whose return button
		// finishes the activity.
		web = Robolectric.buildActivity(InnerWebView.class, intent.putExtra("bottomBar", "false")
				.putExtra("isHasShare", "false")).setup().get();
		assertEquals(View.GONE, web.findViewById(R.id.web_view_bottombar).getVisibility());
		assertEquals(View.GONE, web.findViewById(R.id.tv_share).getVisibility());
		TextView title = web.findViewById(R.id.web_view_title);
		assertEquals(View.VISIBLE, title.getVisibility());
		assertEquals("专题：迎峰度夏进行时", title.getText().toString());
		web.findViewById(R.id.web_view_return).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void backKeyWalksTheHistoryThenClosesWithTheReturnEvent() throws Exception {
		ActivityController<InnerWebView> controller = Robolectric.buildActivity(InnerWebView.class, openIntent()).setup();
		InnerWebView web = controller.get();
		WebView webView = webView(web);
		ShadowWebView shadow = shadowOf(webView);
		shadow.pushEntryToHistory(url("page/summer.html"));
		// The client loads a followed link itself, and the entry is then pushed by hand so back
		// has a page to return to.
		shadow.getWebViewClient().shouldOverrideUrlLoading(webView, url("page/fee.html")); // a link in the page
		assertEquals(url("page/fee.html"), shadow.getLastLoadedUrl());
		shadow.pushEntryToHistory(url("page/fee.html"));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back key is consumed and moves to summer.html without finishing. The second
		// finishes the activity with the slide-right enter animation.
		assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(url("page/summer.html"), webView.getOriginalUrl());
		assertFalse(web.isFinishing());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(web.isFinishing());
		assertEquals(R.anim.slide_right_in, shadowOf(web).getPendingTransitionEnterAnimationResourceId());

		// After the activity is destroyed, the server must receive an articleReturn event for the
		// article.
		controller.pause().stop().destroy();
		waitFor("the return event", () -> hasEvent("articleReturn"));
	}

	@Test
	public void shareHandsTheTextToTheShareSheetAndSubmitsTheShareEvent() throws Exception {
		InnerWebView web = Robolectric.buildActivity(InnerWebView.class, openIntent()).setup().get();
		web.findViewById(R.id.tv_share).performClick();
		Intent chooser = nextStarted(web);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text sits in the chooser's wrapped intent and must hold the title, the
		// article address and the download page address on this server.
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("//分享来自  江苏电力 ") && text.contains("专题：迎峰度夏进行时") && text.contains(url("page/summer.html"))
				&& text.contains("客户端下载地址:" + url("download.html")));
		waitFor("the share event", () -> hasEvent("share"));

		// The callback is built directly for the article and called with the system share platform
		// and code 9, and cancel and error must each show their own toast.
		OneKeyShareCallback callback = new OneKeyShareCallback("17554406", "文章");
		callback.onCancel(ShareSDK.getPlatform(web, "SystemShare"), 9);
		waitFor("the cancel toast", () -> "分享已取消".equals(ShadowToast.getTextOfLatestToast()));
		callback.onError(ShareSDK.getPlatform(web, "SystemShare"), 9, new Exception());
		waitFor("the error toast", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
	}
}
