/*
 * Shows the member center page. onCreateView inflates the layout, looks up its views, fills the
 * middle tab bar with four fixed labels and places the message page in the side container.
 * Choosing a tab replaces that container's child fragment with the page that matches the tab's
 * label. The fragment manager used for these transactions comes from setFragmentManager, so it
 * must be set before the view is created.
 */
package com.galvovex.jiangsudianli.firstissue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.activity.BaseActivity;
import com.galvovex.jiangsudianli.view.MemberCenterBarView;

import java.util.ArrayList;

public class MemberCenterFragment extends Fragment {
	private ImageView userPhoto;
	private TextView userName;
	private ImageView userNameChange;
	private TextView userCurrency;
	private RelativeLayout userConvertible;
	private Activity activity;
	private Context mContext;
	/**
	 * Read from the arguments. The parceled copy holds no data or panels, so its moves act on the
	 * home activity stored last in the shared static context.
	 */
	private HomeSideShowView myMoveView;
	private View view;
	
	private FragmentManager fm;
	private MemberCenterBarView mTabBarView = null;// 会员中心中间栏目条
	private ArrayList<String> datas = new ArrayList<String>();
	private int lastBarIndex = 0;
	private int thisBarIndex = 0;
	private ReaderApplication readApp = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		readApp.addActivity(activity);// Added to activity stack
		// 获得容器提供的myMoveView对象
		myMoveView = (HomeSideShowView) getArguments().getParcelable(
				"myMoveView");
		// These fields are static, so this reset is seen by all other code that reads them, not
		// only by this page.
		HomeSideShowView.startPosition = 0;
		HomeSideShowView.columnsize = 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.member_center_activity, container,
				false);
		// initView must run first, because initColumnTab calls setTabBar on the bar view that
		// initView looks up.
		initView();
		loadingData();
		showMyInfor();
		return view;
	}
	public void setFragmentManager(FragmentManager fm) {
		this.fm = fm;
	}
	/**
	 * 加载我的消息
	 */
	private void showMyInfor() {
		// Fills the container with the message page, which matches the tab bar's first selection
		// of index 0.
		FragmentTransaction ft = fm.beginTransaction();
		MyInforFragment myInfor = new MyInforFragment();
		ft.replace(R.id.member_center_side_container, myInfor);
		ft.commit();
	}

	// 加载数据
	private void loadingData() {
		initColumnTab();
	}

	/**
	 * 初始化会员中心中部栏目
	 */
	private void initColumnTab() {
		// The view may be recreated while this fragment instance is kept
		datas.clear();
		datas.add(0,"我的消息");
		datas.add(1,"我的百宝库");
		datas.add(2,"我的爆料");
		datas.add(3,"我的活动");
		lastBarIndex = 0;

		if (datas != null && datas.size() != 0) {
			// Clamps the chosen tab to the last label. With lastBarIndex reset to 0 and four
			// labels, the bar always starts on tab 0.
			if (lastBarIndex >= datas.size()) {
				thisBarIndex = datas.size() - 1;
			} else {
				thisBarIndex = lastBarIndex;
			}
		}

		mTabBarView.setTabBar(mContext, datas, thisBarIndex,
				new BaseActivity.ColumnCallBack() {

					@Override
					public void callBack(int columnIndex) {
						// Pages are chosen by label text, not by index. Any label other than the
						// first three opens the activity page.
						String name = datas.get(columnIndex);
						FragmentTransaction ft = fm.beginTransaction();
						if (name.equals("我的消息")) {
							MyInforFragment myInfor = new MyInforFragment();
							ft.replace(R.id.member_center_side_container, myInfor);
						}else if(name.equals("我的百宝库")){
							MyHundredFragment myHundred = new MyHundredFragment();
							ft.replace(R.id.member_center_side_container, myHundred);
						}else if(name.equals("我的爆料")){
							MyDiscloseFragment myDisclose = new MyDiscloseFragment();
							ft.replace(R.id.member_center_side_container, myDisclose);
						}else{
							MyActivityFragment myActivity = new MyActivityFragment();
							ft.replace(R.id.member_center_side_container, myActivity);
						}
						ft.commit();
					}
				});

	}

	private void initView() {
		userPhoto = (ImageView) view.findViewById(R.id.member_center_top_userphoto);
		userName = (TextView) view.findViewById(R.id.member_center_top_username);
		userNameChange = (ImageView) view.findViewById(R.id.member_center_top_change);
		userCurrency = (TextView) view.findViewById(R.id.member_center_top_currency);
		userConvertible = (RelativeLayout) view.findViewById(R.id.member_center_top_convertible);
		mTabBarView = (MemberCenterBarView) view.findViewById(R.id.member_center_bar);
	}
}
