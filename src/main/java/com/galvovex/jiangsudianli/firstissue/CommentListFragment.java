/*
 * Shows one news item's comments in a list. It reads the item id and its context from the fragment
 * arguments, then on creation and on every resume runs a background task that has ReaderHelper
 * build the hot and regular comment documents from the comment server, and reads the results back
 * on the main thread into the adapter. A header row stands in for an empty list, and a footer row
 * fetches the next page of 10. The first-page load and the footer's paging share commentList,
 * hashMore and the lastCommentID/lastRowNumber cursor, so each page continues from where the
 * previous one ended.
 */
package com.galvovex.jiangsudianli.firstissue;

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
import android.view.View.OnClickListener;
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
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.bean.Comment;
import com.galvovex.jiangsudianli.bean.XDKBComment;
import com.galvovex.jiangsudianli.common.MapUtils;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.jiangsudianli.view.FooterView;
import com.galvovex.mobile.common.InfoHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentListFragment extends Fragment {
	/**
	 * Values from here down to isCollect, together with the parent column fields, are copied from
	 * the arguments in getData. Most are used only to fill the bundle sent to
	 * CommentCommitActivity; theNewsID also keys every comment request.
	 */
	private boolean isBollet;
	private String columnId;
	private int theNewsID;
	private String theNewsTitle;
	private String theShareUrl;
	private int currentID;
	private int colectID;
	private boolean isCollect = false;
	/**
	 * Compose button; initView hides it, and only its click handler below decides between login
	 * and composing.
	 */
	private ImageView comment;
	private boolean isFromImage;

	private Button commentBackBtn = null;
	private ImageButton commentBtn = null;
	private ListView comment_list = null;
	/**
	 * The first-page load replaces this list and getNextData appends to it; this same list is
	 * handed to the adapter.
	 */
	ArrayList<Comment> commentList = null;
	/**
	 * Parsed from the "hasMore" entry; keeps its previous value when a result has no such key.
	 */
	private boolean hashMore = false;
	private int commentCount = 0;
	/**
	 * Paging cursor: the commentId of the last loaded comment, 0 until the first page arrives, so
	 * the first request starts from the beginning.
	 */
	private int lastCommentID = 0;
	// 评论最后一条的iIndex
	private int lastRowNumber = 0;
	// 当前评论个数
	private int currentCommentCount = 0;
	// Set while the next page loads, so footer taps in that time are ignored.
	private boolean isLoadingNext = false;
	//获取更多评论
	private FooterView footerView = null;
	/**
	 * A second FooterView used as the "no comments" row; it is removed from the list once any
	 * comments load.
	 */
	private FooterView headerview = null;
	private XDKBCommentAdapter mCommentAdapter;
	private InputMethodManager inputMgr = null;
	/**
	 * Only cleared here, by onKeyDown when back is pressed while it is set.
	 */
	boolean isCommentStatus = false;
	private int theParentColumnId = 0;
	private String theParentColumnName = "";
	protected LinearLayout linear_layout;
	protected Activity activity;
	protected String TAG = "XDKBCommentListActivity";
	private ArrayList<Comment> hotCommentList = new ArrayList<Comment>();
	private int commnetCount = 0;
	private Context mContext;
	private XDKBComment hotComments;
	private Column currentColumn = null;
	private String fullNodeName = null;
	protected ReaderApplication readApp=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.xdkb_comment_list, container, false);//加载布局文件
		// 获得控件对象
		initView(view);
		getData();
		initData();
		initEvent();

		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads the first page whenever the fragment comes back to the foreground, for example
		// after returning from CommentCommitActivity.
		initData();
	}

	/**
	 *初始化
	 */


	private void initView(View view ) {
		mContext = getActivity();
		activity = getActivity();
		readApp=(ReaderApplication) activity.getApplication();
		commentBackBtn = (Button) view.findViewById(R.id.view_btn_left);
		commentBtn = (ImageButton) view.findViewById(R.id.view_btn_commentlist);
		comment = (ImageView) view.findViewById(R.id.comment);
		// The compose button and the title bar are hidden for this embedded list.
		comment.setVisibility(View.GONE);
		View titleBar=(View)view. findViewById(R.id.xdkb_comment_title);
		titleBar.setVisibility(View.GONE);
		// footerview
		mCommentAdapter = new XDKBCommentAdapter(mContext);
		// Header and footer both start GONE; each load decides which of them to show.
		headerview = new FooterView(mContext);
		headerview.setTextView("暂无评论");
		headerview.setGravity(Gravity.CENTER);
		headerview.setBackgroundResource(R.drawable.list_selector);
		headerview.setVisibility(View.GONE);
		footerView = new FooterView(mContext);
		footerView.setTextView("查看更多评论");
		footerView.setGravity(Gravity.CENTER);
		footerView.setBackgroundResource(R.drawable.list_selector);
		footerView.setVisibility(View.GONE);

		// comment 数据的listview
		comment_list = (ListView) view.findViewById(R.id.xdkb_comment_list);
		// Both rows are added before setAdapter; on older Android versions ListView rejects
		// headers added after an adapter is set.
		comment_list.addHeaderView(headerview);
		comment_list.addFooterView(footerView);
		comment_list.setAdapter(mCommentAdapter);
		// 数据存储的对象初始
		inputMgr = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		commentList = new ArrayList<Comment>();
	}

	/**
	 * 获得之前页面传递的数据
	 */
	public void getData() {
		// The fragment must be created with an arguments Bundle. Missing int or boolean keys read
		// as 0 or false, missing strings as null.
		Bundle bundle = getArguments();
		isBollet = bundle.getBoolean("isBollet");
		System.out.println("CommentListActivity--" + isBollet);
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
		currentColumn = (Column) bundle.getSerializable("column");
		// Without a serialized Column, the parent column name serves as fullNodeName.
		if (currentColumn != null) {
			fullNodeName = currentColumn.getFullNodeName();
		} else {
			fullNodeName = theParentColumnName;
		}
	}
	/**
	 * 加载首页评论数据
	 */
	private void initData() {
		// The network work runs off the main thread. When offline nothing is fetched, but
		// onPostExecute still runs and reads back whatever ReaderHelper returns.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (InfoHelper.checkNetWork(mContext)) {
					// 生成缓存
					ReaderHelper.HotCommentDocGenerate(
							mContext,
							readApp.commentServer, theNewsID, 0, 0,
							10, 1);
					// Requests the first page: cursor id 0, row 0, page size 10.
					ReaderHelper.CommentDocGenerate(mContext, readApp.commentServer, theNewsID,
							0, 0, 10, 1);
					commnetCount = ReaderHelper
							.getCommentCountOfNews(readApp.commentServer,
									theNewsID,
									0,
									0, 1);

				} else {
					// 界面操作须在主线程执行
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							headerview.setVisibility(View.VISIBLE);
							if (comment_list.getFooterViewsCount() > 0) {
								comment_list.removeFooterView(footerView);
							}
							Toast.makeText(mContext, R.string.network_error,
									Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute runs on the main thread. If no hot comments come back,
				// hotCommentList keeps its previous contents.
				hotComments=ReaderHelper.getHotComments(mContext, theNewsID, 0, 10);
				if (hotComments != null) {
					hotCommentList = hotComments.getComments();
				}

				HashMap<String, Object> mCommentData = ReaderHelper.getComments(mContext, theNewsID, 0, 10);
				// If the map has no "comments" entry, commentList keeps its previous contents.
				if (mCommentData.containsKey("comments")) {
					commentList = (ArrayList<Comment>) mCommentData.get("comments");
				}
				commentCount = MapUtils.getInteger(mCommentData,"totalCount");

				if (mCommentData != null && mCommentData.containsKey("hasMore")) {
					// Parsed through its string form: "true" in any letter case gives true, and
					// anything else, such as "1" or "null", gives false.
					hashMore = new Boolean(String.valueOf(mCommentData.get("hasMore")));
				}
				// 设置当前评论个数
				if (commentList != null && commentList.size() != 0) {
					if (comment_list.getHeaderViewsCount() > 0) {
						comment_list.removeHeaderView(headerview);
					}
					currentCommentCount = commentList.size();
					mCommentAdapter.setData(commentList,
							hotCommentList);
					mCommentAdapter.setCommentCount(commentCount);
					mCommentAdapter.notifyDataSetChanged();
					// 当前评论列表中最后一条的index
					lastRowNumber = currentCommentCount - 1;
					// 当前评论列表最后一条的commentId
					lastCommentID = commentList.get(lastRowNumber)
							.getCommentId();
					Log.i(TAG, "hashMore===" + hashMore);
					if (hashMore) {
						footerView.setVisibility(View.VISIBLE);
						// The footer is added back only when the list does not already hold
						// exactly one footer, so repeated loads do not stack it.
						if (comment_list.getFooterViewsCount() != 1) {
							comment_list.addFooterView(footerView);
						}
					} else if (comment_list.getFooterViewsCount() > 0)
						comment_list.removeFooterView(footerView);
				} else {
					// No comments: show the "no comments" row and take away the paging footer.
					headerview.setVisibility(View.VISIBLE);
					if (comment_list.getFooterViewsCount() > 0) {
						comment_list.removeFooterView(footerView);
					}

				}
			}
		}.execute();
	}

	/**
	 * Works like initData but refreshes regular comments only: it reuses the current
	 * hotCommentList and does not pass the total count to the adapter.
	 */
	private void getNewcommentData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (InfoHelper.checkNetWork(mContext)) {
					// 生成缓存
					ReaderHelper.CommentDocGenerate(mContext,
							readApp.commentServer, theNewsID, 0, 0,
							10, 1);
				} else {
					// 界面操作须在主线程执行
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							headerview.setVisibility(View.VISIBLE);
							if (comment_list.getFooterViewsCount() > 0) {
								comment_list.removeFooterView(footerView);
							}
							Toast.makeText(mContext, R.string.network_error,
									Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				HashMap<String, Object> mCommentData = ReaderHelper.getComments(mContext, theNewsID, 0, 10);
				if (mCommentData.containsKey("comments")) {
					commentList = (ArrayList<Comment>) mCommentData.get("comments");
				}
				commentCount = MapUtils.getInteger(mCommentData,"totalCount");

				if (mCommentData != null && mCommentData.containsKey("hasMore")) {
					hashMore = new Boolean(String.valueOf(mCommentData.get("hasMore")));
				}
				// 设置当前评论个数
				if (commentList != null && commentList.size() != 0) {
					if (comment_list.getHeaderViewsCount() > 0) {
						comment_list.removeHeaderView(headerview);
					}
					currentCommentCount = commentList.size();
					mCommentAdapter.setData(commentList, hotCommentList);
					mCommentAdapter.notifyDataSetChanged();
					// 当前评论列表中最后一条的index
					lastRowNumber = currentCommentCount - 1;
					// 当前评论列表最后一条的commentId
					lastCommentID = commentList.get(lastRowNumber)
							.getCommentId();
					if (hashMore) {
						footerView.setVisibility(View.VISIBLE);
						if (comment_list.getFooterViewsCount() != 1) {
							comment_list.addFooterView(footerView);
						}
					} else if (comment_list.getFooterViewsCount() > 0)
						comment_list.removeFooterView(footerView);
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
	 * 获取热门跟帖数据
	 */

	private void getHotPlacardData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				if (InfoHelper.checkNetWork(mContext)) {
					// 生成缓存
					ReaderHelper.HotCommentDocGenerate(mContext,
							readApp.commentServer, theNewsID, 0, 0,
							10, 1);
				} else {
					// 提示须在主线程执行
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mContext, R.string.network_error,
									Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				hotComments=ReaderHelper.getHotComments(mContext, theNewsID, 0, 10);
				if (hotComments != null) {
					hotCommentList = hotComments.getComments();
				} else {
					Toast.makeText(mContext, "热门跟帖获取失败", Toast.LENGTH_LONG)
							.show();
				}
			}
		}.execute();
	}

	/**
	 * footview获取更多数据
	 */

	private void getNextData() {
		// Further footer taps are ignored until the handler below reports the page.
		if (isLoadingNext) return;
		isLoadingNext = true;
		ReaderApplication.isManualFlush = true;
		footerView.setTextView("数据获取中..");
		footerView.setProgressVisibility(View.VISIBLE);

		// Created on the main thread, since the footer click calls this, so handleMessage updates
		// views there once the worker thread sends message 1.
		final Handler nexthandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// The flag is cleared before the results are read, so a later tap can page
					// again even if this page turns out empty.
					isLoadingNext = false;
					footerView.setProgressVisibility(View.GONE);
					// Reads the page that follows lastCommentID, the cursor that the worker thread
					// just used.
					HashMap<String, Object> mCommentMoreData = ReaderHelper.getComments(mContext, theNewsID, lastCommentID, 10);
					ArrayList<Comment> moreCommentList=null;
					if (mCommentMoreData.containsKey("comments")) {
						moreCommentList = (ArrayList<Comment>) mCommentMoreData.get("comments");
					}
					commentCount = MapUtils.getInteger(mCommentMoreData,"totalCount");


					if (mCommentMoreData != null && mCommentMoreData.containsKey("hasMore")) {
						hashMore = new Boolean(String.valueOf(mCommentMoreData.get("hasMore")));
					}
					if (moreCommentList != null && moreCommentList.size() != 0) {
						// New comments are appended, and the cursor moves forward. Example: 10
						// loaded plus 10 more gives currentCommentCount 20 and lastRowNumber 19.
						commentList.addAll(moreCommentList);
						mCommentAdapter.setData(commentList,
								hotCommentList);
						mCommentAdapter.setCommentCount(commentCount);
						mCommentAdapter.notifyDataSetChanged();
						currentCommentCount = commentList.size();

						footerView.setProgressVisibility(View.INVISIBLE);
						lastRowNumber = currentCommentCount - 1; //当前评论列表中最后一条的iIndex
						lastCommentID = commentList.get(lastRowNumber) //当前评论列表最后一条的commentId
								.getCommentId();
						// 是否还有更多数据,
						if (hashMore) {
							footerView.setVisibility(View.VISIBLE);
							footerView.setTextView("更多评论");
						} else if (comment_list.getFooterViewsCount() > 0) {
							comment_list.removeFooterView(footerView);
						}

					} else {
						// An empty page ends paging: the footer is removed for good.
						if (comment_list.getFooterViewsCount() > 0) {
							comment_list.removeFooterView(footerView);
						}
					}
				}
			}
		};

		// 开线程拉数据
		new Thread() {
			@Override
			public void run() {
				// Unlike the first-page loaders, this fetch does no network check. It passes the
				// last comment's id and row index as the cursor, with page size 10.
				ReaderHelper.CommentDocGenerate(mContext,
						readApp.commentServer, theNewsID, lastCommentID,
						lastRowNumber, 10, 1);
				nexthandler.sendEmptyMessage(1);
			}
		}.start();
	}

	private void initEvent() {
		commentBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		footerView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				getNextData();
			}
		});

		comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Logged-out users go to the login screen. Otherwise CommentCommitActivity
				// receives the same context this fragment was given, plus isTopCommentBtn set to
				// true.
				if (!ReaderApplication.isLogin) {
					Intent intent = new Intent();
					intent.setClass(mContext, NewLoginActivity.class);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putBoolean("isBollet", isBollet);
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
					bundle.putSerializable("column", currentColumn);
					intent.putExtras(bundle);
					intent.setClass(mContext, CommentCommitActivity.class);
					startActivity(intent);
				}

			}
		});

	}

	/**
	 * Fragment has no key callback, so this runs only when called directly. For a first back press
	 * it clears isCommentStatus and consumes the event if that flag is set; otherwise it finishes
	 * the activity. Every path that doesn't consume the event passes it on to activity.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isCommentStatus) {
				isCommentStatus = false;
				return true;
			} else {
				activity.finish();
			}
		}
		return activity.onKeyDown(keyCode, event);
	}
}
