/*
 * Shows the comment list for one news item inside a fragment. onCreateView wires the views, reads
 * the arguments, starts the first load and binds events, and onResume reloads. Each load has two
 * steps. A background step asks ReaderHelper.CommentDocGenerate to fetch comments from
 * readApp.commentServer into local storage. A main-thread step then reads them back with
 * getComments and updates the adapter, the "no comments" header and the "more" footer. Paging
 * continues from lastCommentID and lastRowNumber, which every load leaves pointing at the last
 * comment loaded.
 */
package com.galvovex.jiangsudianli.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.activity.CommentCommitActivity;
import com.galvovex.jiangsudianli.activity.NewLoginActivity;
import com.galvovex.jiangsudianli.bean.Comment;
import com.galvovex.jiangsudianli.common.MapUtils;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.jiangsudianli.view.FooterView;
import com.galvovex.mobile.common.InfoHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class LiveChartFragment extends Fragment {
	/**
	 * Passed through unchanged to CommentCommitActivity.
	 */
	private boolean isBollet;
	private String columnId;
	protected Activity activity;
	private Context mContext;
	private Button commentBackBtn = null;
	private ImageButton commentBtn = null;
	private ListView comment_list = null;
	private ImageView comment;
	/**
	 * The list the adapter holds; each first-page load replaces it, and getNextData appends to it
	 * in place.
	 */
	ArrayList<Comment> commentList = null;
	private int theNewsID;
	private LiveChartAdapter mCommentAdapter;
	/**
	 * Last hasMore flag read back; it decides whether the "more" footer stays in the list.
	 */
	private boolean hashMore = false;
	private int commentCount = 0;
	/**
	 * Id of the last loaded comment, the cursor getNextData sends for the next page; the
	 * first-page loads pass 0 instead.
	 */
	private int lastCommentID = 0;
	/**
	 * Index of the last loaded comment in commentList, sent along with lastCommentID.
	 */
	private int lastRowNumber = 0;
	private int currentCommentCount = 0;
	/**
	 * Set while a next-page load runs, so footer taps during it are ignored.
	 */
	private boolean isLoadingNext = false;
	/**
	 * Tappable "查看更多评论" row that triggers getNextData; hidden until a load reports more.
	 */
	private FooterView footerView = null;
	/**
	 * "暂无评论" header shown when a load finds no comments or there is no network.
	 */
	private FooterView headerview = null;
	private String theNewsTitle;
	private String theShareUrl;
	private int currentID;
	private int colectID;
	private boolean isCollect = false;
	private InputMethodManager inputMgr = null;
	/**
	 * When true, the next back press in onKeyDown only clears it.
	 */
	boolean isCommentStatus = false;
	private int theParentColumnId = 0;
	private String theParentColumnName = "";
	private boolean isFromImage;// 是否是从图片新闻进入的评论
	protected String TAG = "XDKBCommentListActivity";
	/**
	 * Server total from getCommentCountOfNews, filled by initData.
	 */
	private int commnetCount = 0;

	protected LinearLayout linear_layout;
	protected ReaderApplication readApp = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters: initView builds the views and adapter, getData reads theNewsID, and only then
	 * can initData load comments and initEvent attach listeners to those views.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.xdkb_comment_list, container, false);
		initView(view);
		getData();
		initData();
		initEvent();


		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the first page each time the fragment resumes, so comments posted in the
		// meantime appear; on first display this runs after the load started from onCreateView.
		initData();
	}


	/**
	 * @description 初始化界面
	 * 
	 */
	private void initView(View view) {
		mContext = getActivity();
		activity = getActivity();

		readApp = (ReaderApplication)activity.getApplication();
		commentBackBtn = (Button) view.findViewById(R.id.view_btn_left);
		commentBtn = (ImageButton) view.findViewById(R.id.view_btn_commentlist);
		comment = (ImageView) view.findViewById(R.id.comment);
		// The write-comment icon and the title bar start hidden.
		comment.setVisibility(View.GONE);
		View viewTitleBar = (View) view.findViewById(R.id.xdkb_comment_title);
		viewTitleBar.setVisibility(View.GONE);

		// Created without a list; getCount is 0 until a load calls setData.
		mCommentAdapter = new LiveChartAdapter(mContext);

		headerview = new FooterView(mContext);
		headerview.setTextView("暂无评论");
		headerview.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		headerview
				.setBackgroundResource(R.drawable.list_selector);
		headerview.setVisibility(View.GONE);

		footerView = new FooterView(mContext);
		footerView.setTextView("查看更多评论");
		footerView.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		footerView
				.setBackgroundResource(R.drawable.list_selector);
		footerView.setVisibility(View.GONE);
		comment_list = (ListView) view.findViewById(R.id.xdkb_comment_list);
		// Header and footer are attached before setAdapter, as older ListView versions require.
		comment_list.addHeaderView(headerview);
		comment_list.addFooterView(footerView);
		comment_list.setAdapter(mCommentAdapter);
		comment_list.setSelector(android.R.color.transparent);
		comment_list.setBackgroundResource(R.color.newslist_bg_light_gray);

		inputMgr = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Starts empty so getNextData's addAll has a list even before a load replaces it.
		commentList = new ArrayList<Comment>();

	}

	/**
	 * 
	 * @description 取得传入的参数数据
	 */
	public void getData() {

		// Requires an arguments Bundle: getArguments returns null when none was set, and the first
		// read would then throw. Missing keys read as 0, false or null.
		Bundle bundle = getArguments();
		isBollet = bundle.getBoolean("isBollet");
		System.out.println("CommentListActivity--"+isBollet);
		columnId = bundle.getString("columnId");
		theNewsID = bundle.getInt("newsid");
		theNewsTitle = bundle.getString("newsTitle");
		theShareUrl = bundle.getString("shareUrl");
		currentID = bundle.getInt("currentID");
		colectID = bundle.getInt("colectID");
		isCollect = bundle.getBoolean("isCollect");
		theParentColumnId = bundle.getInt("theParentColumnId");
		theParentColumnName = bundle.getString("theParentColumnName");
		isFromImage = bundle.getBoolean("isFromImage", false);
	}

	/**
	 * @description 网络有请求数据，无请求数据
	 */
	private void initData() {

		// Online, the background step fetches the first 10 comments into local storage and asks
		// for the server total; offline, it shows the empty header on the main thread.
		// onPostExecute runs in both cases and reads the first page back with getComments.
		new AsyncTask<Void, Void, Void>() {
			@SuppressWarnings("static-access")
			@Override
			protected Void doInBackground(Void... params) {
				if (InfoHelper.checkNetWork(mContext)) {
					// Same call getNextData makes, but with 0 in place of lastCommentID and
					// lastRowNumber, asking for the first page of 10.
					ReaderHelper.CommentDocGenerate(mContext, readApp.commentServer,
							theNewsID, 0, 0, 10, 1);
					commnetCount = ReaderHelper.getCommentCountOfNews(
							 readApp.commentServer, theNewsID, 0, 0, 1);
				} else {
					// 界面操作须在主线程执行
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							headerview.setVisibility(View.VISIBLE);
							if (comment_list.getFooterViewsCount() > 0) {
								comment_list.removeFooterView(footerView);
							}
						}
					});
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				HashMap<String, Object> mCommentData = ReaderHelper
						.getComments(mContext, theNewsID, 0, 10);
				// If the result has no comments key, the previous commentList is kept.
				if (mCommentData.containsKey("comments")) {
					commentList = (ArrayList<Comment>) mCommentData
							.get("comments");
				}
				commentCount = MapUtils.getInteger(mCommentData, "totalCount");
				if (mCommentData != null && mCommentData.containsKey("hasMore")) {
					// The value is parsed from its string form: only "true", in any letter case,
					// gives true.
					hashMore = new Boolean(String.valueOf(mCommentData
							.get("hasMore")));
				}
				if (commentList != null && commentList.size() != 0) {
					// Comments exist, so the empty-state header is taken out of the list.
					if (comment_list.getHeaderViewsCount() > 0) {
						comment_list.removeHeaderView(headerview);
					}

					currentCommentCount = commentList.size();
					mCommentAdapter.setData(commentList);
					mCommentAdapter.setCommentCount(commentCount);
					mCommentAdapter.notifyDataSetChanged();

					// With 10 comments, lastRowNumber is 9 and lastCommentID is the id of the
					// tenth, where the next page starts.
					lastRowNumber = currentCommentCount - 1;
					lastCommentID = commentList.get(lastRowNumber)
							.getCommentId();

					Log.i(TAG, "hashMore===" + hashMore);
					if (hashMore) {

						footerView.setVisibility(View.VISIBLE);
						// Re-adds the footer only when it is not already the single footer, so
						// repeated loads do not stack copies.
						if (comment_list.getFooterViewsCount() != 1) {
							comment_list.addFooterView(footerView);
						}

					} else {
						if (comment_list.getFooterViewsCount() > 0) {
							comment_list.removeFooterView(footerView);
						}
					}
				} else {

					headerview.setVisibility(View.VISIBLE);
					if (comment_list.getFooterViewsCount() > 0) {
						comment_list.removeFooterView(footerView);
					}
				}
			}
		}.execute();

	}

	/**
	 * @description 从服务器请求最新评论并刷新列表
	 */
	private void getNewcommentData() {
		// Same two steps as initData, but it neither asks the server for the total count nor
		// passes a count to the adapter, and offline it also shows a network error toast.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (InfoHelper.checkNetWork(mContext)) {
					ReaderHelper.CommentDocGenerate(mContext,readApp.commentServer,
							theNewsID, 0, 0, 10, 1);
				} else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							headerview.setVisibility(View.VISIBLE);
							if (comment_list.getFooterViewsCount() > 0) {
								comment_list.removeFooterView(footerView);
							}
							Toast.makeText(mContext, R.string.network_error, Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				HashMap<String, Object> mCommentData = ReaderHelper
						.getComments(mContext, theNewsID, 0, 10);
				if (mCommentData.containsKey("comments")) {
					commentList = (ArrayList<Comment>) mCommentData
							.get("comments");
				}
				commentCount = MapUtils.getInteger(mCommentData, "totalCount");
				if (mCommentData != null && mCommentData.containsKey("hasMore")) {
					hashMore = new Boolean(String.valueOf(mCommentData
							.get("hasMore")));
				}

				if (commentList != null && commentList.size() != 0) {
					if (comment_list.getHeaderViewsCount() > 0) {
						comment_list.removeHeaderView(headerview);
					}

					currentCommentCount = commentList.size();
					mCommentAdapter.setData(commentList);
					mCommentAdapter.notifyDataSetChanged();

					lastRowNumber = currentCommentCount - 1;
					lastCommentID = commentList.get(lastRowNumber)
							.getCommentId();

					if (hashMore) {
						footerView.setVisibility(View.VISIBLE);
						if (comment_list.getFooterViewsCount() != 1) {
							comment_list.addFooterView(footerView);
						}

					} else {
						if (comment_list.getFooterViewsCount() > 0) {
							comment_list.removeFooterView(footerView);
						}
					}
				} else {
					headerview.setVisibility(View.VISIBLE);
					if (comment_list.getFooterViewsCount() > 0) {
						comment_list.removeFooterView(footerView);
					}
				}
			}
		}.execute();

	}

	/**
	 * @description 更多数据
	 */
	private void getNextData() {
		// A worker thread fetches the page after lastCommentID into local storage. The handler
		// then reads it back and appends it to the list. Taps while a page loads are ignored.
		if (isLoadingNext) return;
		isLoadingNext = true;
		ReaderApplication.isManualFlush = true;
		footerView.setTextView("数据获取中..");
		footerView.setProgressVisibility(View.VISIBLE);
		// A Handler built with no Looper binds to the calling thread, here the main thread via the
		// footer click, so handleMessage can touch the views.
		Handler nexthandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// The guard is released as soon as the worker reports back, whether or not the
					// page has comments.
					isLoadingNext = false;
					footerView.setProgressVisibility(View.GONE);
					ArrayList<Comment> commentMoreList = null;
					HashMap<String, Object> mCommentMoreData = ReaderHelper
							.getComments(mContext, theNewsID, lastCommentID, 10);
					if (mCommentMoreData.containsKey("comments")) {
						commentMoreList = (ArrayList<Comment>) mCommentMoreData
								.get("comments");
					}
					commentCount = MapUtils.getInteger(mCommentMoreData,
							"totalCount");
					if (mCommentMoreData != null
							&& mCommentMoreData.containsKey("hasMore")) {
						hashMore = new Boolean(String.valueOf(mCommentMoreData
								.get("hasMore")));
					}
					if (commentMoreList != null && commentMoreList.size() != 0) {

						// Appends into the list the adapter already holds; setData and
						// notifyDataSetChanged then redraw it.
						commentList.addAll(commentMoreList);
						mCommentAdapter.setData(commentList);
						mCommentAdapter.setCommentCount(commentCount);
						mCommentAdapter.notifyDataSetChanged();
						currentCommentCount = commentList.size();
						footerView.setProgressVisibility(View.INVISIBLE);
						lastRowNumber = currentCommentCount - 1;
						// The cursor moves to the new last comment, so the next tap continues from
						// there.
						lastCommentID = commentList.get(lastRowNumber)
								.getCommentId();
						if (hashMore) {
							footerView.setVisibility(View.VISIBLE);
							// Footer text changes from "数据获取中.." to "更多评论" for the next tap.
							footerView.setTextView("更多评论");

						} else {
							if (comment_list.getFooterViewsCount() > 0) {
								comment_list.removeFooterView(footerView);
							}
						}

					} else {
						// An empty page ends paging by removing the footer.
						if (comment_list.getFooterViewsCount() > 0) {
							comment_list.removeFooterView(footerView);
						}
					}
				}
			}
		};
		new Thread() {
			public void run() {

				// Runs off the main thread and reads lastCommentID and lastRowNumber as they are
				// when it starts.
				ReaderHelper.CommentDocGenerate(mContext,readApp.commentServer,
				theNewsID, lastCommentID, lastRowNumber, 10, 1);

				// Message 1 is the only one the handler acts on.
				nexthandler.sendEmptyMessage(1);

			}
		}.start();
	}

	/**
	 * @description 事件处理器
	 * 
	 */
	private void initEvent() {
		// The back button closes the host activity.
		commentBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getNextData();
			}
		});

		// Logged-out users are sent to NewLoginActivity; logged-in users go to
		// CommentCommitActivity with this news item's arguments plus isTopCommentBtn set to true.
		comment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!ReaderApplication.isLogin) {
					Intent intent = new Intent();
					intent.setClass(mContext, NewLoginActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isBollet",isBollet);
					bundle.putInt("newsid", theNewsID);
					bundle.putString("newsTitle", theNewsTitle);
					bundle.putString("shareUrl", theShareUrl);
					bundle.putInt("currentID", currentID);
					bundle.putInt("colectID", colectID);
					bundle.putBoolean("isCollect", isCollect);
					bundle.putBoolean("isTopCommentBtn", true);
					bundle.putInt("theParentColumnId", theParentColumnId);
					bundle.putString("columnId", columnId);
					bundle.putString("theParentColumnName", theParentColumnName);
					intent.putExtras(bundle);
					intent.setClass(mContext, CommentCommitActivity.class);
					startActivity(intent);

				}

			}
		});
	}

	/**
	 * Not a Fragment callback, so the host must forward key events. A back press with no repeat is
	 * consumed and only clears isCommentStatus when that flag is set; otherwise it finishes the
	 * activity. In those other cases the event is then passed to the activity's onKeyDown, and its
	 * result is returned.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 监听后退键
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isCommentStatus) {
				isCommentStatus = false;
				return true;
			}
			activity.finish();
		}
		return activity.onKeyDown(keyCode, event);
	}
}
