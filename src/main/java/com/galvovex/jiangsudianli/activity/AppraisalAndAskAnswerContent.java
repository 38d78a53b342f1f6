/*
 * Shows one interaction post. When the intent carries the list row as thisMap, the title, author
 * line and summary are filled at once; otherwise only the id from theNewsID is known. Either way
 * an AsyncTask fetches getArticleContent from the column server and replaces the title and body
 * with the server's HTML. A LiveChartFragment for the same id is added to list the replies.
 */
package com.galvovex.jiangsudianli.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.common.DateUtils;
import com.galvovex.jiangsudianli.common.HttpUtils;
import com.galvovex.jiangsudianli.common.MapUtils;
import com.galvovex.jiangsudianli.digital.JsonUtils;
import com.galvovex.jiangsudianli.live.LiveChartFragment;
import com.galvovex.mobile.common.StringUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The screen of an interaction post: the list row (thisMap) or only its id (theNewsID), the full
 * text from the server, and the replies in LiveChartFragment.
 */
public class AppraisalAndAskAnswerContent extends FragmentActivity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraisal_and_ask_answer_content);
		HashMap<String, String> thisMap = (HashMap<String, String>) getIntent().getSerializableExtra("thisMap");
		// The id comes from the row's fileId; without a row it is the theNewsID extra, or 0 when
		// that is absent too.
		final int newsId = thisMap != null ? MapUtils.getInteger(thisMap, "fileId") : getIntent().getIntExtra("theNewsID", 0);
		final TextView title = (TextView) findViewById(R.id.post_title);
		final TextView content = (TextView) findViewById(R.id.post_content);
		if (thisMap != null) {
			// The nickname sits in the JSON string under extproperty; a blank value or the literal
			// "null" is shown as 网友.
			String nickName = JsonUtils.json2Map(MapUtils.getString(thisMap, "extproperty")).get("nickName");
			title.setText(MapUtils.getString(thisMap, "title"));
			((TextView) findViewById(R.id.post_info)).setText((StringUtils.isBlank(nickName) || "null".equals(nickName) ? "网友" : nickName)
					+ "  " + DateUtils.transRelativeTime(MapUtils.getString(thisMap, "publishtime")) + "  "
					+ MapUtils.getString(thisMap, "keyWord") + "  " + MapUtils.getString(thisMap, "category"));
			content.setText(MapUtils.getString(thisMap, "attAbstract"));
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs on a worker thread; the returned string is parsed on the main thread in
				// onPostExecute.
				return new HttpUtils().doRequestGet2(ReaderApplication.columnServer + "getArticleContent?fileId=" + newsId);
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// A null or non-JSON answer throws here and is caught, so the text set from
					// thisMap stays, or the fields stay empty when only the id came.
					JSONObject article = new JSONObject(result);
					title.setText(article.optString("title"));
					// The content is HTML and is rendered through Html.fromHtml rather than shown
					// as raw markup.
					content.setText(Html.fromHtml(article.optString("content")));
				} catch (Exception e) {
					// no answer: the row's summary stays
				}
			}
		}.execute();
		Bundle args = new Bundle();
		// The reply fragment reads the post id under newsid and the parent column under
		// theParentColumnId and theParentColumnName, which default to 0 and null.
		args.putInt("newsid", newsId);
		args.putInt("theParentColumnId", getIntent().getIntExtra("theParentColumnId", 0));
		args.putString("theParentColumnName", getIntent().getStringExtra("theParentColumnName"));
		LiveChartFragment replies = new LiveChartFragment();
		replies.setArguments(args);
		// Added at once, without waiting for the article request.
		getSupportFragmentManager().beginTransaction().add(R.id.post_replies, replies).commit();
	}
}
