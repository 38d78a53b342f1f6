package com.galvovex.jiangsudianli.firstissue.slidingmenu;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the content, the left menu and the right menu and shows exactly one of them at a time.
 * There is no dragging; the touch mode is only kept.
 */
public class SlidingMenu extends FrameLayout {

	private View content;
	private View menu;
	private View secondaryMenu;
	private int touchModeAbove;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		content = replace(content, view);
		showContent();
	}

	public void setMenu(View view) {
		menu = replace(menu, view);
	}

	public void setSecondaryMenu(View view) {
		secondaryMenu = replace(secondaryMenu, view);
	}

	private View replace(View old, View view) {
		if (old != null) {
			removeView(old);
		}
		view.setVisibility(GONE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	public void showContent() {
		show(content);
	}

	public void showMenu() {
		show(menu);
	}

	public void showSecondaryMenu() {
		show(secondaryMenu);
	}

	private void show(View shown) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(getChildAt(i) == shown ? VISIBLE : GONE);
		}
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}
}
