/*
 * Shows a picture article as swipeable pages. The screen is a bare ViewPager, and an AsyncTask
 * fetches the article JSON for the intent's fileId from the config server. Each entry of its
 * images array becomes one inflated page, with the picture loaded by ImageLoader and the summary
 * as caption. The pages are handed to a TopArticlePageAdapter.
 */
package com.galvovex.jiangsudianli.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.adapter.TopArticlePageAdapter;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The screen of a picture article: its pictures with their captions, one a page.
 */
public class ImageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ViewPager pager = new ViewPager(this);
		setContentView(pager);
		final String fileId = getIntent().getStringExtra("fileId");
		// Read on the main thread before the task starts, so the worker only receives plain
		// strings.
		final String configServer = ((ReaderApplication) getApplication()).configServer;
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				return ReaderHelper.getArticleContent(configServer, fileId);
			}

			@Override
			protected void onPostExecute(JSONObject article) {
				// A null result means the fetch or parse gave nothing; a long toast is shown and
				// the pager stays empty.
				if (article == null) {
					Toast.makeText(ImageViewActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
					return;
				}
				JSONArray images = article.optJSONArray("images");
				ArrayList<View> pages = new ArrayList<View>();
				for (int i = 0; i < images.length(); i++) {
					// attachToRoot is false because the adapter's instantiateItem adds each page
					// to the pager itself.
					View page = getLayoutInflater().inflate(R.layout.image_view_page, pager, false);
					ImageLoader.getInstance().displayImage(images.optJSONObject(i).optString("imageUrl"),
							(ImageView) page.findViewById(R.id.image_view_image));
					((TextView) page.findViewById(R.id.image_view_caption))
							.setText(images.optJSONObject(i).optString("summary"));
					pages.add(page);
				}
				TopArticlePageAdapter adapter = new TopArticlePageAdapter();
				adapter.setViews(pages);
				// The adapter is set only after every page is built, so the count it reports is
				// complete.
				pager.setAdapter(adapter);
			}
		}.execute();
	}
}
