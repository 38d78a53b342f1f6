package com.galvovex.jiangsudianli.firstissue.slidingmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the content, the left menu and the right menu; shows the content alone or beside one menu.
 * There is no dragging; the touch mode is only kept.
 */
public class SlidingMenu extends FrameLayout {

	private View content;
	private View menu;
	private View secondaryMenu;
	/**
	 * Stored only; nothing here reads it.
	 */
	private int touchModeAbove;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		content = replace(content, view);
		// Setting the content hides both menus.
		showContent();
	}

	public void setMenu(View view) {
		menu = replace(menu, view);
	}

	public void setSecondaryMenu(View view) {
		secondaryMenu = replace(secondaryMenu, view);
	}

	/**
	 * The new view starts hidden at full size; only show() makes it visible.
	 */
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

	/** An open menu takes its share of the width and the content moves aside, still in view. */
	private void show(View shown) {
		// The menu takes 0.64 of the width on the left and the content shifts right by that. The
		// secondary menu takes 0.84 on the right and the content shifts left. At width 1000 the
		// menu is 640 px and the content starts at x = 640.
		float rate = shown == menu ? 0.64f : shown == secondaryMenu ? -0.84f : 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(getChildAt(i) == shown || getChildAt(i) == content ? VISIBLE : GONE);
		}
		if (shown != content) {
			// Before the first layout getWidth() is 0, so the menu gets zero width and the content
			// does not move.
			shown.setLayoutParams(new LayoutParams((int) Math.abs(rate * getWidth()), LayoutParams.MATCH_PARENT,
					rate > 0 ? Gravity.LEFT : Gravity.RIGHT));
		}
		content.setTranslationX(rate * getWidth());
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}
}
