package com.galvovex.jiangsudianli.firstissue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.activity.AndroidReader;
import com.galvovex.jiangsudianli.activity.InnerWebView;
import com.galvovex.jiangsudianli.common.XmlParseUtils;
import com.galvovex.jiangsudianli.firstissue.slidingmenu.BaseSlidingFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The home screen: the main view of HomeSideShowView as content, with the left (columns) and
 * right (member centre, settings) views as menus.
 */
public class HomeSideShowActivity extends BaseSlidingFragmentActivity {

	public static String tuiSURL;
	public static boolean isDestory;
	public static boolean isMainView;
	public static boolean isRunning;
	public static boolean first = true;
	public static ScheduledExecutorService scheduledExecutor;
	// HomeMainView.showHomeView removes entries while it walks the key set, which this map allows.
	public static Map<String, Fragment> addedFragments = new ConcurrentHashMap<String, Fragment>();

	private HomeSideShowView sideShowView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReaderApplication readApp = (ReaderApplication) getApplication();
		Intent intent = getIntent();
		ArrayList<HashMap<String, String>> rightItems = new ArrayList<HashMap<String, String>>();
		for (String name : new String[] { "会员中心", "设置" }) {
			HashMap<String, String> item = new HashMap<String, String>();
			item.put("name", name);
			rightItems.add(item);
		}
		sideShowView = new HomeSideShowView(this, getSupportFragmentManager());
		sideShowView.setData(getSharedPreferences("readerMsg", MODE_PRIVATE).getInt("currentAttID", 0),
				XmlParseUtils.getList(this, R.xml.list_toolbar, "item"), rightItems, readApp);
		sideShowView.setSideData(intent.getIntExtra("currentCounter", 0),
				XmlParseUtils.getList(this, R.xml.listtool_bar_server_base, "item"), rightItems, readApp,
				"&columnId=" + readApp.columns.get(0).getColumnID());
		if ("yes".equals(getString(R.string.polymerization_home))) {
			sideShowView.IsPolymerHome(true);
			sideShowView.setPolymerHomeData(intent.getIntExtra("polyTheParentColumnId", 0),
					intent.getStringExtra("polyTheParentName"),
					(ArrayList<HashMap<String, String>>) intent.getSerializableExtra("dataList"),
					(ArrayList<HashMap<String, String>>) intent.getSerializableExtra("polyDataList"),
					(ArrayList<HashMap<String, String>>) intent.getSerializableExtra("articleDataList"),
					intent.getBooleanExtra("isHashMore", false));
		}
		sideShowView.initView();

		// The main view's own layout is the content: HomeMainView replaces it when laid out itself.
		FrameLayout content = new FrameLayout(this);
		content.addView(sideShowView.getMainView().getView());
		ProgressBar progressBar = new ProgressBar(this);
		progressBar.setVisibility(View.GONE);
		content.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		AndroidReader.progressView = progressBar;
		getSlidingMenu().setContent(content);
		getSlidingMenu().setMenu(sideShowView.getLeftView());
		getSlidingMenu().setSecondaryMenu(sideShowView.getRightView());
		setContentView(getSlidingMenu());

		// The avatar on the home title bar opens the right menu.
		HomeMainView.photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sideShowView.moveToRight(true);
			}
		});
		if (intent.getBooleanExtra("isTuiS", false)) {
			Intent web = new Intent(this, InnerWebView.class);
			web.putExtra("URL", tuiSURL);
			startActivity(web);
		}
	}

	public HomeSideShowView getSideShowView() {
		return sideShowView;
	}

	public void showLeftMenu() {
		getSlidingMenu().showMenu();
	}

	public void showRightMenu() {
		getSlidingMenu().showSecondaryMenu();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}

	/** Shows the member centre in the content area in place of the column shown there. */
	void showMemberCenter() {
		FragmentManager fm = getSupportFragmentManager();
		removeAddedFragments(fm);
		MemberCenterFragment member = new MemberCenterFragment();
		Bundle args = new Bundle();
		args.putParcelable("myMoveView", sideShowView);
		member.setArguments(args);
		member.setFragmentManager(fm);
		fm.beginTransaction().add(R.id.home_side_container, member, "member").commit();
		addedFragments.put("member", member);
		sideShowView.getMainView().setHomeTitle("会员中心");
		sideShowView.moveToMain(true);
	}

	/** Removes the fragments shown in the content area, so the home page below shows again. */
	public static void removeAddedFragments(FragmentManager fm) {
		FragmentTransaction ft = fm.beginTransaction();
		for (String key : addedFragments.keySet()) {
			Fragment fragment = fm.findFragmentByTag(key);
			if (fragment != null) {
				ft.remove(fragment);
			}
			addedFragments.remove(key);
		}
		ft.commit();
		fm.executePendingTransactions();
	}

	@Override
	public void onBackPressed() {
		// Back closes an open menu first.
		if (sideShowView.getNowState() != HomeSideShowView.MAIN) {
			sideShowView.moveToMain(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		isRunning = false;
		// The executors exist only when there was more than one picture to rotate.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
		if (sideShowView.getMainView().polyScheduledExecutor != null) {
			sideShowView.getMainView().polyScheduledExecutor.shutdown();
		}
		isDestory = true;
		super.onDestroy();
	}
}
