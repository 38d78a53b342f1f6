/*
 * Shows the child columns of one parent column as swipeable pages, with the tab bar on
 * HomeMainView kept in step. onCreateView sets up the pager, then GetColumnsTask loads the column
 * list off the main thread and, back on it, builds one fragment per column, sets the adapter and
 * wires the tab bar. The column list and the column-id map are static, so every instance shares
 * them and each load clears them. Tab taps, swipes and a pending onClickIndex all update the same
 * selection state: thisColumnIndex, readApp.thisColumnID and the tab bar position.
 */
package com.galvovex.jiangsudianli.sideshow;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.activity.BaseActivity;
import com.galvovex.jiangsudianli.adapter.DMXAFragmentPagerAdapter;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.common.ReaderHelper;
import com.galvovex.jiangsudianli.firstissue.HomeMainView;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowActivity;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;
import com.galvovex.jiangsudianli.view.TabBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SideNewsMorePageFragment extends Fragment {

	private String TAG = "SideNewsMorePageFragment";
	private Context mContext;
	/**
	 * Static and shared by all instances; GetColumnsTask clears it and then replaces the reference
	 * with the freshly loaded list, so other code must not hold on to an old reference.
	 */
	public static ArrayList<Column> columns = new ArrayList<Column>(); //专栏列表，ViewpPager用的
	public static int chosePosition = -1;
	public static int currentIndex;
	/**
	 * Maps a column id to an int, seeded with 0 for every loaded column; columns that share an id
	 * collapse into one key.
	 */
	private static HashMap<Integer, Integer> indexs = new HashMap<Integer, Integer>();
	private View progressView;
	private ViewPager viewPager;
	private Activity activity;
	private ReaderApplication readApp = null;
	private HomeSideShowView myMoveView;

	private int theParentColumnId = 0; //父栏目的ID
	private String theParentColumnName = ""; //父栏目的名

	//TabBar专用
	private TabBarView tabBarView;
	private RelativeLayout show_left_bn;
	private View show_right;

	private int currentPosition = 0; //viewpager切换屏幕，获取新的索引

	private int lastColumnID = 0; //记录上一个版面的columnID
	private int lastColumnIndex = 0; //记录上一个版面的index
	private int thisColumnID = 0; //当前栏目的id
	private int thisColumnIndex = 0; //记录当前打开的栏目的index

	private Column currentColumn = null;
	private DMXAFragmentPagerAdapter pagerAdapter;
	private List<Fragment> fragmentList;
	protected ArrayList<Column> digitalColumns;
	protected boolean isLoadingDigital;

	//从自定义栏目返回时应显示的索引，-1表示无需切换
	public static int onClickIndex = -1;
	private int coverFlowParentColumnId = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = getActivity();
		this.activity = getActivity();

		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);

		// The same side view object is passed on to the 202 and 205 child fragments and to the tab
		// bar.
		myMoveView = (HomeSideShowView) getArguments().getParcelable("myMoveView");
		getParentColumnInfo();
		HomeSideShowActivity.isDestory = false;

		// Only the exact resource value "yes" hides the photo view and shows the slide-left image;
		// any other value marks the main and news views as active instead.
		String polymeryhomeString = getString(R.string.polymerization_home);
		if (polymeryhomeString != null && polymeryhomeString.equals("yes")) {
			HomeSideShowActivity.isMainView = false;
			SideNewsFragment.isNewsView = false;
			HomeMainView.photo.setVisibility(View.GONE);
			HomeMainView.slideLeftImageView.setVisibility(View.VISIBLE);

		} else {
			HomeSideShowActivity.isMainView = true;
			SideNewsFragment.isNewsView = true;
		}

	}

	private void getParentColumnInfo() {
		Bundle bundle = getArguments();
		// The parent id is read from the "thisAttID" key, the same key this fragment writes for
		// its own 202 and 205 children; a missing key gives 0 and a missing name gives "".
		theParentColumnId = bundle.containsKey("thisAttID") ? bundle.getInt("thisAttID") : 0;
		theParentColumnName = bundle.containsKey("theParentColumnName") ? bundle.getString("theParentColumnName") : "";
		// getString can still return null when the key is present with a null value, hence the
		// check before trim.
		if (theParentColumnName != null) {
			theParentColumnName = theParentColumnName.trim();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_newsmorepage, container, false);
		initView(view);
		// initView must run first, because the task's onPreExecute clears fragmentList and uses
		// progressView.
		new GetColumnsTask().execute();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "SideNewsMorePageFragment==onResume");
		Log.i(TAG, "thisColumnIndex==" + thisColumnIndex);
		// onClickIndex is a one-shot request set from outside; it must be a valid position in
		// columns, or columns.get below throws.
		if (onClickIndex != -1 && onClickIndex != thisColumnIndex) {
			Log.i(TAG, "从自定义栏目出来，应该显示的index===" + onClickIndex);
			//底部的栏目同时定位到正确的索引
			HomeMainView.tabBarView.freshAnimalScroll(onClickIndex);
			thisColumnIndex = onClickIndex;
			viewPager.setCurrentItem(onClickIndex);
			//重置封面流的位置
			HomeSideShowView.startPosition = onClickIndex;
			readApp.thisColumnID = columns.get(onClickIndex).getColumnID();
			// Resetting to -1 consumes the request, so a later resume does not switch the page
			// again.
			onClickIndex = -1;
		}

	}

	/**
	 * 初始化视图
	 */
	private void initView(View view) {
		//loading
		progressView = view.findViewById(R.id.progressinner);
		progressView.setBackgroundResource(R.drawable.background);
		//viewpager
		viewPager = (ViewPager) view.findViewById(R.id.newsmorepage_vp);
		// Keeps up to nine pages on each side of the current one alive, so nearby column fragments
		// are not rebuilt while swiping.
		viewPager.setOffscreenPageLimit(9);

		fragmentList = new ArrayList<Fragment>();
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Returns -1 both when the map is empty and when the id was never loaded, so callers cannot
	 * tell those cases apart.
	 */
	public static int getIndexs(int columnId) {
		if (indexs != null && indexs.size() > 0) {
			if (indexs.containsKey(columnId)) {
				return indexs.get(columnId);
			}
		}
		return -1;
	}

	/**
	 * Only ids already in the map are updated; an unknown id is silently ignored rather than
	 * added.
	 */
	public static void setIndexs(int columnId, int value) {
		if (indexs != null && indexs.size() > 0 && indexs.containsKey(columnId)) {
			indexs.put(columnId, value);
		}
	}

	/**
	 * Builds the same fragments, adapter and tab bar as GetColumnsTask.onPostExecute, but from
	 * whatever the static columns list holds right now.
	 */
	private void prepareData() {
		//根据栏目列表创建各个栏目的fragment
		if (columns != null && columns.size() > 0) {
			for (int i = 0; i < columns.size(); i++) {
				int columnId = columns.get(i).getColumnID();
				indexs.put(columnId, 0); //一开始都是0呀，
				Column column = columns.get(i);
				Log.i(TAG, "columnId===" + columnId + "的类型是" + column.getColumnType());
				Fragment fragment = getDMXAFragment(column);
				fragmentList.add(fragment);
			}
			// The adapter gets the child fragment manager, so the column pages are nested inside
			// this fragment.
			pagerAdapter = new DMXAFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
			viewPager.setAdapter(pagerAdapter);

			initColumnTab();

		} else {
			Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
			HomeMainView.tabBarView.setVisibility(View.GONE);
			HomeMainView.titleView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 布置Tabbar
	 */
	private void initColumnTab() {
		// Because this is set to 0 and the list is non-empty, the else branch below runs, so the
		// tab bar always opens on index 0 and lastColumnID becomes the first column's id.
		lastColumnIndex = 0;
		if (columns == null || columns.size() == 0) return;

		if (0 != lastColumnID) {
			thisColumnID = lastColumnID;
		} else {
			currentColumn = columns.get(0);
			thisColumnID = currentColumn.getColumnID();
		}

		if (lastColumnIndex >= columns.size()) {
			thisColumnIndex = columns.size() - 1;
			currentColumn = columns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		} else {
			thisColumnIndex = lastColumnIndex;
			currentColumn = columns.get(thisColumnIndex);
			lastColumnID = currentColumn.getColumnID();
		}

		// The callback runs on tab taps; index is a position in columns, the same one the pager
		// uses.
		HomeMainView.tabBarView.setTabBar(mContext, columns, thisColumnIndex, theParentColumnId, myMoveView,
				new BaseActivity.ColumnCallBack() {

			@Override
			public void callBack(int index) {
				// While the side view is opened to the left or right, a tap only slides it back to
				// the main view and does not change the column.
				int now_state = myMoveView.getNowState();
				if (now_state == HomeSideShowView.LEFT || now_state == HomeSideShowView.RIGHT) {
					myMoveView.moveToMain(true);
					return;
				}

				Log.i(TAG, "initColumnTab,点击栏目,index===" + index);
				thisColumnIndex = index;

				// The jump happens without animation; if the page actually changes, onPageSelected
				// also fires and repeats the id update.
				viewPager.setCurrentItem(index, false);
				readApp.thisColumnID = columns.get(index).getColumnID();
				Log.i(TAG, "columnId===" + readApp.thisColumnID + ",columnName===" + columns.get(index).getColumnName()
						+ ",类型是" + columns.get(index).getColumnType());
			}
		});

	}

	/**获取某个栏目的fragment*/
	public Fragment getDMXAFragment(Column column) {
		Fragment newfragment = null;
		// Type 202 pages pass their own column name as theParentColumnName, so they become parents
		// of their own sub-columns.
		if (column.getColumnType() == 202) {
			newfragment = new SideNewsCurrentColumnFragment();
			Bundle args = new Bundle();
			args.putInt("theParentColumnID", theParentColumnId);
			args.putSerializable("column", column);
			args.putInt("thisAttID", column.getColumnID()); //传递的避免为空
			args.putString("theParentColumnName", column.getColumnName());
			args.putParcelable("myMoveView", myMoveView);
			newfragment.setArguments(args);

		} else if (column.getColumnType() == 205) {
			// Type 205 pages get an empty activitytype and no parent id or name.
			newfragment = new SideColumnLocalFragment();
			Bundle args = new Bundle();
			args.putSerializable("column", column);
			args.putString("activitytype", "");
			args.putInt("thisAttID", column.getColumnID()); //传递的避免为空
			args.putParcelable("myMoveView", myMoveView);

			newfragment.setArguments(args);

		} else {
			// All other types get this fragment's parent id and name, with no thisAttID and no
			// side view.
			newfragment = new SideNewsCurrentColumnFragment();
			Bundle args = new Bundle();
			args.putInt("theParentColumnID", theParentColumnId);
			args.putString("theParentColumnName", theParentColumnName);
			args.putSerializable("column", column);
			newfragment.setArguments(args);
		}

		return newfragment;
	}

	/**
	 * Loads the columns for theParentColumnId, then fills the pager on the main thread.
	 */
	private class GetColumnsTask extends AsyncTask<Void, Void, ArrayList<Column>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressView.setVisibility(View.VISIBLE);
			// Clears the shared static state before loading; any other instance showing pages from
			// these lists sees them emptied.
			columns.clear();
			indexs.clear();
			fragmentList.clear();

		}

		@Override
		protected ArrayList<Column> doInBackground(Void... params) {
			// columnsDocGenerate runs first so that getColumnsByAttId can then read the columns
			// for this site and parent id.
			String server = ReaderApplication.columnServer;
			ReaderHelper.columnsDocGenerate(mContext, server, ReaderApplication.siteid, theParentColumnId, 0);
			// This assigns the static field from the background thread, so the shared list changes
			// before onPostExecute runs.
			columns = ReaderHelper.getColumnsByAttId(mContext, ReaderApplication.siteid, theParentColumnId);
			return columns;
		}

		@Override
		protected void onPostExecute(ArrayList<Column> columns) {
			// The screen may have been left while the columns loaded.
			if (!isAdded()) return;
			// An empty or null result shows a "no data" toast, hides the tab bar and shows the
			// title view instead.
			if (columns != null && columns.size() > 0) {
				for (int i = 0; i < columns.size(); i++) {
					int columnId = columns.get(i).getColumnID();
					indexs.put(columnId, 0);
					Column column = columns.get(i);
					Log.i(TAG, "columnId===" + columnId + ",columnName===" + column.getColumnName() + ",类型是"
							+ column.getColumnType());
					Fragment fragment = getDMXAFragment(column);
					fragmentList.add(fragment);
				}
				pagerAdapter = new DMXAFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
				viewPager.setAdapter(pagerAdapter);

				initColumnTab();
				// Only the first column is reported here; later selections are reported from
				// onPageSelected.
				readApp.eventSubmitUtil.submitColumnClickEvent(columns.get(0).getFullNodeName());

			} else {
				Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
				HomeMainView.tabBarView.setVisibility(View.GONE);
				HomeMainView.titleView.setVisibility(View.VISIBLE);
			}

			// The progress view is hidden in both branches, but not when the fragment is no longer
			// added, since that case returns early.
			progressView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only page selection is handled; the scroll callbacks are left empty.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Swipes and tab taps both end here, so the open column is kept for onResume.
			currentPosition = position;
			// columns.get needs position to be inside the list, which holds because the adapter
			// was built from the same list.
			thisColumnIndex = position;
			readApp.thisColumnID = columns.get(position).getColumnID();

			//底部的栏目同时定位到正确的索引
			HomeMainView.tabBarView.freshAnimalScroll(position);
			// Each selected page sends one column-click event with that column's full node name.
			readApp.eventSubmitUtil.submitColumnClickEvent(columns.get(position).getFullNodeName());

		}

	}

}
