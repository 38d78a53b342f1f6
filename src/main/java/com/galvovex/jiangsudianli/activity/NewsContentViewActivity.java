package com.galvovex.jiangsudianli.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.Toast;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.jiangsudianli.firstissue.CommentListFragment;

import org.json.JSONObject;

/**
 * The article screen: the article from the server in the downloaded template, at the font size
 * and font saved in the settings, with its comments below.
 */
public class NewsContentViewActivity extends FragmentActivity {

	/** Step of the article font size: the settings store -1 to 3 steps. */
	public static int fontSizeZoomRange = 5;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_content_view);
		webView = (WebView) findViewById(R.id.news_content_webview);
		Intent intent = getIntent();
		// 0 when the extra is absent; the comment list and the request then both use id 0.
		final int newsId = intent.getIntExtra("theNewsID", 0);
		// The comment list reads the same extras under its own names.
		Bundle args = new Bundle(intent.getExtras());
		args.putInt("newsid", newsId);
		args.putString("newsTitle", intent.getStringExtra("title"));
		args.putInt("theParentColumnId", intent.getIntExtra("thisParentColumnId", 0));
		args.putString("theParentColumnName", intent.getStringExtra("thisParentColumnName"));
		CommentListFragment comments = new CommentListFragment();
		comments.setArguments(args);
		// The comments are added before the article loads, so they appear even if the request
		// fails.
		getSupportFragmentManager().beginTransaction().add(R.id.news_content_comments, comments).commit();

		final String configServer = ((ReaderApplication) getApplication()).configServer;
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				// The id is sent as a string, "0" when the intent carried none.
				return ReaderHelper.getArticleContent(configServer, "" + newsId);
			}

			@Override
			protected void onPostExecute(JSONObject article) {
				if (article == null) {
					Toast.makeText(NewsContentViewActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
				} else {
					showArticle(article);
				}
			}
		}.execute();
	}

	private void showArticle(JSONObject article) {
		// 16 plus the saved step. For example, a saved 2 gives 18 and a saved -1 gives 15.
		int fontSize = 16 + getSharedPreferences("readerMsg", MODE_PRIVATE).getInt("contentViewFontSize", 0);
		int fontStyle = getSharedPreferences("fontSytleMsg", MODE_PRIVATE).getInt("fontSytle", 0);
		// Every occurrence of each placeholder is replaced, and a missing article field becomes an
		// empty string.
		String html = ReaderHelper.getNewsTemplate(this).replace("{{title}}", article.optString("title"))
				.replace("{{source}}", article.optString("source"))
				.replace("{{publishtime}}", article.optString("publishtime"))
				.replace("{{content}}", article.optString("content"))
				.replace("{{fontSize}}", "" + fontSize)
				.replace("{{fontFamily}}", fontStyle == 1 ? "FZLTZHUNH" : "sans-serif");
		// The assets are the base, so the template's @font-face finds fonts/FZLTZHUNH_GB18030_YS.ttf.
		webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
	}
}
