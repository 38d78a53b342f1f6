/*
 * An Android activity that shows a web page in a WebView, set up from the launching intent's
 * extras. onCreate reads the extras and decides whether the bottom bar, title and share button are
 * shown. getIntentData fills the share fields and fullNodeName, and initWebBar wires the back,
 * refresh and forward buttons before the page is loaded. When loading reaches 100 percent an
 * article-view event is submitted. The share listener builds a OnekeyShare dialog from the stored
 * fields, and onDestroy submits a matching return event before detaching and destroying the
 * WebView.
 */
package com.galvovex.jiangsudianli.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.common.SplashUtils;

public class InnerWebView extends BaseActivity {
	/**
	 * When true, a bundled asset page is loaded instead of url.
	 */
	private boolean isScore;
	String url = "";
	private String title;
	private Activity instance = null;

	WebView webView;
	ProgressBar webProgressBar;
	private FrameLayout fl_web_view;// 网页加载控件

	private int theNewsID;// 文章id
	private int thisParentColumnId;// 文章所属栏目id
	private String thisParentColumnName;// 文章所属栏目名称
	private String theTitle;// 文章标题
	private String theShareUrl;// 文章分享地址
	private String imageUrl;// 文章图片地址
	/**
	 * Taken from the passed Column when present, otherwise the parent column name; used as the tag
	 * for the view, return and share events.
	 */
	private String fullNodeName;// 文章去除标题栏目名称
	private Column column;
	View bottombar;

	private TextView webViewTitle, shareTV; // 标题、分享按钮

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inner_web_view);
		instance = this;
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(instance);
		Intent intent = getIntent();
		// The launching intent must carry an extras bundle, since every read here dereferences
		// getExtras() directly.
		isScore = intent.getExtras().getBoolean("isScore", false);
		url = intent.getExtras().getString("URL");
		title = intent.getExtras().getString("title");
		theNewsID = intent.getExtras().getInt("theNewsID");
		thisParentColumnId = intent.getExtras().getInt("thisParentColumnId");
		thisParentColumnName = intent.getExtras().getString(
				"thisParentColumnName");

		fl_web_view = (FrameLayout) findViewById(R.id.fl_web_view);
		// The WebView is built in code and placed inside fl_web_view so that onDestroy can detach
		// it from that container before destroying it.
		webView = new WebView(this);
		fl_web_view.addView(webView);
		webProgressBar = (ProgressBar) findViewById(R.id.web_progressBar);
		webViewTitle = (TextView) findViewById(R.id.web_view_title);
		webViewTitle.setText(title);
		shareTV = (TextView) findViewById(R.id.tv_share);
		String hasBottomBar = intent.getExtras().getString("bottomBar");
		// Only the exact string "false" hides the bar; a missing extra leaves it visible.
		if (hasBottomBar != null && hasBottomBar.equals("false")) {
			bottombar = findViewById(R.id.web_view_bottombar);
			bottombar.setVisibility(View.GONE);
		}

		String isHasShare = intent.getExtras().getString("isHasShare");
		// Only one of the title and the share button is visible at a time, and the share button
		// shows unless the extra is exactly "false".
		if (isHasShare != null && isHasShare.equals("false")) {
			shareTV.setVisibility(View.GONE);
			webViewTitle.setVisibility(View.VISIBLE);
		} else {
			webViewTitle.setVisibility(View.GONE);
			shareTV.setVisibility(View.VISIBLE);
			shareTV.setOnClickListener(new AlertClickListener());
		}

		// Must run before loading so that fullNodeName is set before the progress callback and the
		// share callback use it.
		getIntentData();// 获取分享数据
		initWebBar();

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.getSettings().setBuiltInZoomControls(true);
		// setMediaPlaybackRequiresUserGesture exists only from API level 17, hence the guard.
		if (SplashUtils.isAPI17()) {
			webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}
		
		if (isScore) {
			webView.loadUrl(" file:///android_asset/mallnote.html");
		} else {
			webView.loadUrl(url);
		}
		webView.setWebViewClient(new HelloWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Runs each time a load reaches 100, including links followed inside the view, so
				// one view event can be submitted per completed page.
				if (progress == 100) {
					readApp.eventSubmitUtil.submitArticleViewEvent(theNewsID
							+ "", fullNodeName);
					webProgressBar.setVisibility(View.GONE);
				} else {
					webProgressBar.setVisibility(View.VISIBLE);
					webProgressBar.setProgress(progress);
				}
			}
		});

		Button returnButton = (Button) findViewById(R.id.web_view_return);
		returnButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InnerWebView.this.finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);

			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back steps through the WebView history first and closes the activity only when there is
		// none; keys other than back are not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		} else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()) {
			InnerWebView.this.finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
		}
		return handled;

	}

	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();

		theTitle = bundle.getString("title");
		theShareUrl = bundle.getString("shareUrl");
		imageUrl = bundle.getString("imageUrl");
		column = (Column) bundle.getSerializable("column");
		if (column != null) {
			fullNodeName = column.getFullNodeName();
		} else {
			fullNodeName = thisParentColumnName;
		}
	}

	class AlertClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// 判断是否为4.0以上的系统 ，因为分享功能只支持4.0
			String strVer = android.os.Build.VERSION.RELEASE;
			// Cuts the release string at its second dot, for example "4.4.2" gives "4.4", which
			// parses to 4.4 and allows sharing, while "5" or "4.0" have no second dot and stay
			// unchanged.
			int nIndex = strVer.indexOf('.');
			nIndex = strVer.indexOf('.', nIndex + 1);
			if (-1 != nIndex)
				strVer = strVer.substring(0, nIndex);
			if (Double.parseDouble(strVer) < 3.9) {
				Toast.makeText(InnerWebView.this.getApplicationContext(),
						"此功能支持andriod4.0以上系统，请升级系统版本。", Toast.LENGTH_LONG).show();
			} else {
				showShare(false, null);
			}

		}

		private void showShare(boolean silent, String platform) {
			OnekeyShare oks = new OnekeyShare();
			// title标题，微信、QQ和QQ空间等平台使用
			oks.setTitle(theTitle);
			// text是分享文本，所有平台都需要这个字段
			String shareText = getString(R.string.shareText);
			String text;
			// The client download address is appended only when the application holds a non-empty
			// one.
			if (readApp.shareAppAddressesUrl != null
					&& !readApp.shareAppAddressesUrl.equals("")) {
				text = "	//分享来自  " + shareText + " 	" + theTitle + "\n" + url
						+ "	" + "\n客户端下载地址:" + readApp.shareAppAddressesUrl
						+ "	";
			} else {
				text = "	//分享来自  " + shareText + " 	" + theTitle + "\n" + url
						+ "	";
			}
			oks.setText(text);

			// The image and link URL are set together, and only when an image URL was passed in.
			if (imageUrl != null) {
				oks.setImageUrl(imageUrl);// 分享网络图片
				oks.setUrl(theShareUrl);
			}

			oks.setSilent(silent);
			if (platform != null) {
				oks.setPlatform(platform);
			}

			// 通过OneKeyShareCallback捕获分享的处理结果
			oks.setCallback(new OneKeyShareCallback(theNewsID + "",
					fullNodeName));
			// 启动分享
			oks.show(InnerWebView.this.getApplicationContext());
		}

	}

	private void initWebBar() {
		findViewById(R.id.imageButton_web_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (webView != null) {
							webView.goBack();
						}
					}
				});

		findViewById(R.id.imageButton_web_refresh).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (webView != null) {
							webView.reload();
						}
					}
				});

		findViewById(R.id.imageButton_web_forward).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (webView != null) {
							webView.goForward();
						}
					}
				});
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links ending in ".apk" are handed to the system as an ACTION_VIEW intent, and
			// everything else loads in this same view; returning true means this client handles
			// every navigation itself.
			if (url.endsWith(".apk")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				instance.startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			return true;

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity lifecycle to the WebView so that it pauses and resumes along with
		// the activity.
		webView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Pairs with the view event submitted on full load, using the same id and node name.
		readApp.eventSubmitUtil
				.submitArticleReturnEvent(theNewsID + "", fullNodeName);

		if (fl_web_view != null) {
			// The WebView is removed from its container before destroy() is called on it.
			fl_web_view.removeAllViews();
		}
		webView.removeAllViews();
		webView.destroy();
		System.gc();
	}

}
