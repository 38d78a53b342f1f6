/*
 * Shows an interaction column's posts in a pull-to-refresh list. load starts a task that, when
 * online, refreshes the column's sub-columns and stores the page of posts after lastFileId, then
 * reads the stored page. Its onPostExecute resets the refresh and footer state, replaces or
 * extends dataList, and creates MshdAdapter2 on the first result or refreshes it afterwards.
 * hasMore from each answer decides whether the bottom listener may load more and whether the
 * footer stays.
 */
package com.galvovex.jiangsudianli.sideshow;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.adapter.MshdAdapter2;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.common.FileUtils;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;
import com.galvovex.jiangsudianli.view.FooterView;
import com.galvovex.jiangsudianli.view.ListViewOfNews;
import com.galvovex.mobile.common.InfoHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The interaction column (type 104): its posts through MshdAdapter2, the first topNum picture rows
 * as header slides; pull to refresh, the next ten after the last fileId at the bottom.
 */
public class SideMshdFragment2 extends Fragment {

	private static final int COUNT = 10;
	private Activity activity;
	private int thisAttID;
	private String theParentColumnName;
	private HomeSideShowView myMoveView;
	private ListViewOfNews listView;
	private FooterView footerView;
	private MshdAdapter2 adapter;
	/**
	 * All rows loaded so far, in order; the last row's fileId marks where the next page starts.
	 */
	private ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
	/**
	 * False until an answer says "true", so the bottom listener loads nothing before then.
	 */
	private boolean hasMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		thisAttID = getArguments().getInt("thisAttID");
		theParentColumnName = getArguments().getString("theParentColumnName");
		myMoveView = getArguments().getParcelable("myMoveView");
		listView = new ListViewOfNews(activity, null);
		listView.setBackgroundResource(R.color.white);
		footerView = new FooterView(activity);
		footerView.setTextView(getString(R.string.newslist_more_text));
		footerView.setGravity(Gravity.CENTER);
		listView.setonRefreshListener(new ListViewOfNews.OnListViewRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh starts over from the first page, which replaces dataList.
				load(0);
			}
		});
		listView.setOnGetBottomListener(new ListViewOfNews.OnListViewGetBottomListener() {
			@Override
			public void onGetBottom() {
				if (hasMore) {
					footerView.setTextView(getString(R.string.newslist_more_loading_text));
					footerView.setProgressVisibility(View.VISIBLE);
					// With 20 rows whose last fileId is 345, this asks for the ten after 345.
					// fileId must parse as an integer.
					load(Integer.parseInt(dataList.get(dataList.size() - 1).get("fileId")));
				}
			}
		});
		load(0);
		return listView;
	}

	/** Fetches the page after lastFileId (0: the first page) when online, then shows the saved page. */
	private void load(final int lastFileId) {
		new AsyncTask<Void, Void, HashMap<String, Object>>() {
			@Override
			protected HashMap<String, Object> doInBackground(Void... params) {
				// Offline, only the stored page is read.
				if (InfoHelper.checkNetWork(activity)) {
					// the department columns that the rows' keyWords name (MshdAdapter2.dealContentItemClick)
					ReaderHelper.columnsDocGenerate(activity, ReaderApplication.columnServer,
							ReaderApplication.siteid, thisAttID, ReaderApplication.columnVersion);
					ReaderHelper.columnTextFilesDocGenerate(activity, ReaderApplication.columnServer, thisAttID,
							ReaderApplication.columnVersion, lastFileId, dataList.size() - 1, COUNT, thisAttID);
				}
				return ReaderHelper.getColumnAtricalsMap(activity, thisAttID, lastFileId, COUNT,
						FileUtils.getStorePlace(), thisAttID);
			}

			@Override
			protected void onPostExecute(HashMap<String, Object> map) {
				// Both stop calls run on every answer, so the refresh header and the bottom
				// loading end even when nothing arrived.
				listView.onRefreshComplete();
				listView.loadingStop();
				footerView.setTextView(getString(R.string.newslist_more_text));
				footerView.setProgressVisibility(View.GONE);
				// A null map leaves the rows and hasMore as they were.
				if (map == null) {
					return;
				}
				// lastFileId 0 means a first page, so the old rows are dropped.
				if (lastFileId == 0) {
					dataList.clear();
				}
				dataList.addAll(ReaderHelper.getColumnArticalsList(map));
				hasMore = "true".equals(map.get("hasMore"));
				if (adapter == null) {
					// topNum comes from the application's copy of this column, or stays 0 if none
					// matches; the adapter uses it for the header slides.
					int topNum = 0;
					for (Column column : ((ReaderApplication) activity.getApplication()).columns) {
						if (column.getColumnID() == thisAttID) {
							topNum = column.getColumnTopNum();
						}
					}
					adapter = new MshdAdapter2(activity, dataList, thisAttID, theParentColumnName, topNum, thisAttID);
					adapter.setMyMoveView(myMoveView);
					// The footer goes on before setAdapter, the first time the list is filled.
					listView.addFooterView(footerView);
					listView.setAdapter(adapter);
				} else {
					// Later answers pass the same, grown list and redraw it.
					adapter.setData(dataList);
					adapter.notifyDataSetChanged();
				}
				// Without more pages the footer is removed. When a refresh brings more pages
				// again, it is added back, only once.
				if (!hasMore) {
					listView.removeFooterView(footerView);
				} else if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footerView);
				}
			}
		}.execute();
	}
}
