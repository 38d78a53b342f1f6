/*
 * Shows one column's articles in a pull-to-refresh list and loads them page by page in the
 * background. onCreateView builds the list, the footer and an adapter over the articles list, then
 * starts LoadTask for the first page. A pull reloads from fileId 0, and reaching the bottom while
 * isHashMore is set asks for the page after thisLastdocID. Each LoadTask calls
 * ReaderHelper.columnTextFilesDocGenerate only when the network check passes, then always builds
 * its result with getColumnAtricalsMap. onPostExecute merges the rows into articles and updates
 * the paging state and footer. Whichever fragment is visible publishes its adapter through
 * SideNewsFragment.adapter.
 */
package com.galvovex.jiangsudianli.sideshow;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.activity.AndroidReader;
import com.galvovex.jiangsudianli.adapter.NewsAdapter;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.common.FileUtils;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.jiangsudianli.view.FooterView;
import com.galvovex.jiangsudianli.view.ListViewOfNews;
import com.galvovex.mobile.common.InfoHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The news list of one column (a tab of a column's pager): pulling down reloads the first page,
 * reaching the bottom loads the page after the last fileId while there are more, as the home list.
 */
public class SideNewsCurrentColumnFragment extends Fragment {

	private Context context;
	private ReaderApplication readApp;
	private Column column;
	private int theParentColumnID;
	private ListViewOfNews listView;
	private FooterView footerView;
	private NewsAdapter adapter;
	/**
	 * The list handed to the adapter. LoadTask only changes it in place (clear, addAll) and then
	 * calls notifyDataSetChanged, so the adapter keeps seeing the same object.
	 */
	private ArrayList<HashMap<String, String>> articles = new ArrayList<HashMap<String, String>>();
	/**
	 * True only while the last answer had hasMore equal to "true". The bottom listener loads
	 * nothing when it is false.
	 */
	private boolean isHashMore;
	/**
	 * The fileId of the last row loaded, parsed as an int. It is sent as params[0] to fetch the
	 * following page.
	 */
	private int thisLastdocID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity().getApplicationContext();
		readApp = (ReaderApplication) getActivity().getApplication();
		column = (Column) getArguments().getSerializable("column");
		theParentColumnID = getArguments().getInt("theParentColumnID");
		listView = new ListViewOfNews(getActivity(), null);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		listView.setBackgroundColor(Color.WHITE);
		footerView = new FooterView(getActivity());
		footerView.setTextView(getString(R.string.newslist_more_text));
		footerView.setBackgroundResource(R.drawable.list_footer_view_bg);
		adapter = new NewsAdapter(getActivity(), articles, theParentColumnID,
				getArguments().getString("theParentColumnName"), 0, column.getColumnID(), column.getColumnType(), column);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		// A page that is already visible when its view is built publishes its adapter here. An
		// earlier setUserVisibleHint call found adapter null and skipped it.
		if (getUserVisibleHint()) {
			SideNewsFragment.adapter = adapter;
		}
		listView.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// Params (0, 0) mean the first page, so onPostExecute clears articles before
				// adding the fresh rows.
				new LoadTask().execute(0, 0);
			}
		});
		listView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			@Override
			public void onGetBottom() {
				if (isHashMore) {
					footerView.setTextView(getString(R.string.newslist_more_loading_text));
					footerView.setProgressVisibility(View.VISIBLE);
					// The second param is the row number of the last article, so with 20 rows
					// loaded it is 19. ListViewOfNews keeps its loading flag set until
					// loadingStop, so further scrolling does not start a second request.
					new LoadTask().execute(thisLastdocID, articles.size() - 1);
				}
			}
		});
		// Loads the first page as soon as the view exists, without waiting for a pull.
		new LoadTask().execute(0, 0);
		return listView;
	}

	/** The page on show in the pager holds the live list. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && adapter != null) {
			SideNewsFragment.adapter = adapter;
		}
	}

	/** Params: the last fileId (0 for the first page) and its row number. */
	private class LoadTask extends AsyncTask<Integer, Void, HashMap<String, Object>> {

		/**
		 * Kept from params[0] so that onPostExecute can tell a first-page load (0), which replaces
		 * the list, from a next-page load, which appends.
		 */
		private int lastFileId;

		@Override
		protected void onPreExecute() {
			AndroidReader.progressBarDisplay(true, readApp.thisAttName);
		}

		@Override
		protected HashMap<String, Object> doInBackground(Integer... params) {
			lastFileId = params[0];
			// The server is asked only with a connection. The page size is 20, matching the read
			// below.
			if (InfoHelper.checkNetWork(context)) {
				ReaderHelper.columnTextFilesDocGenerate(context, ReaderApplication.columnServer, column.getColumnID(),
						ReaderApplication.columnVersion, lastFileId, params[1], 20, theParentColumnID);
			}
			// This runs whether or not the network check passed, so offline the list shows
			// whatever this call returns for the store place.
			return ReaderHelper.getColumnAtricalsMap(context, column.getColumnID(), lastFileId, 20,
					FileUtils.getStorePlace(), theParentColumnID);
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> map) {
			// Both calls clear ListViewOfNews' refreshing and loading flags, so a new pull or a
			// new bottom can trigger again.
			listView.onRefreshComplete();
			listView.loadingStop();
			footerView.setTextView(context.getString(R.string.newslist_more_text));
			footerView.setProgressVisibility(View.GONE);
			AndroidReader.progressBarDisplay(false, readApp.thisAttName);
			ArrayList<HashMap<String, String>> list = ReaderHelper.getColumnArticalsList(map);
			if (lastFileId == 0) {
				articles.clear();
			}
			articles.addAll(list);
			if (list.size() > 0) {
				// An empty page leaves thisLastdocID unchanged. A fileId that is missing or not
				// numeric makes parseInt throw.
				thisLastdocID = Integer.parseInt(list.get(list.size() - 1).get("fileId"));
			}
			// A null map, or any hasMore value other than "true", ends paging.
			isHashMore = map != null && "true".equals(map.get("hasMore"));
			// The footer goes away at the last page. The count check re-adds it only when it is
			// absent, for example after a refresh brings more pages back, so it is never added
			// twice.
			if (!isHashMore) {
				listView.removeFooterView(footerView);
			} else if (listView.getFooterViewsCount() != 1) {
				listView.addFooterView(footerView);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
