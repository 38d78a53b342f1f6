package com.galvovex.jiangsudianli.firstissue.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * A support FragmentActivity with a SlidingMenu; the subclass fills the menu and sets it as its
 * content view.
 */
public class BaseSlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created only after super.onCreate. Subclasses must call getSlidingMenu after their own
		// super.onCreate, or they get null.
		slidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}
}
