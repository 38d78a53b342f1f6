/*
 * A tab bar built from plain tab names instead of columns, handed straight to TabBarView.setTabs.
 * No move view is set here, so a tap always highlights its tab unless SetMyMoveView is called.
 */
package com.galvovex.jiangsudianli.view;

import android.content.Context;
import android.util.AttributeSet;

import com.galvovex.jiangsudianli.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The tab bar of the member centre, with named tabs.
 */
public class MemberCenterBarView extends TabBarView {

	public MemberCenterBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTabBar(Context context, ArrayList<String> names, int selectedIndex, BaseActivity.ColumnCallBack cb) {
		setTabs(context, names, selectedIndex, cb);
	}
}
