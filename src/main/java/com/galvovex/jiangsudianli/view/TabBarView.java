/*
 * A horizontally scrolling row of text tabs, built in code inside one LinearLayout. setTabBar
 * turns columns into names. setTabs rebuilds one TextView per name, and each tap both highlights
 * the tab (when the side menu allows) and calls the callback with the tab's index.
 * freshAnimalScroll colours the selected tab and scrolls to its left edge. Every child of tabs is
 * a TextView, which the cast in freshAnimalScroll relies on.
 */
package com.galvovex.jiangsudianli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvovex.jiangsudianli.R;
import com.galvovex.jiangsudianli.activity.BaseActivity;
import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable bar of text tabs, one per column; a tap selects the tab and tells the callback.
 */
public class TabBarView extends HorizontalScrollView {

	private LinearLayout tabs;
	private HomeSideShowView myMoveView;

	public TabBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Hides the scroll bar; the bar can still be scrolled by dragging.
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setTabBar(Context context, ArrayList<Column> columns, int selectedIndex, int parentColumnId,
			HomeSideShowView moveView, BaseActivity.ColumnCallBack cb) {
		myMoveView = moveView;
		List<String> names = new ArrayList<String>();
		for (Column column : columns) {
			names.add(column.getColumnName());
		}
		setTabs(context, names, selectedIndex, cb);
	}

	protected void setTabs(Context context, List<String> names, int selectedIndex,
			final BaseActivity.ColumnCallBack cb) {
		// Clears the old tabs first, so repeated calls rebuild the bar rather than appending to
		// it.
		clearTabBarView();
		// 14dp of side padding per tab, converted to pixels.
		int padding = (int) (14 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < names.size(); i++) {
			// A final copy of i for the click listener, so each tab reports its own index.
			final int index = i;
			TextView tab = new TextView(context);
			tab.setText(names.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// While a side menu is open the tap only closes it (the callback does that).
					if (myMoveView == null || myMoveView.getNowState() == HomeSideShowView.MAIN) {
						freshAnimalScroll(index);
					}
					cb.callBack(index);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// A selectedIndex outside the tabs colours every tab as unselected and does not scroll.
		freshAnimalScroll(selectedIndex);
	}

	/** Highlights the tab at index and scrolls it into view. */
	public void freshAnimalScroll(int index) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(getResources().getColor(
					i == index ? R.color.title_bar_bg : R.color.text_dark));
		}
		// Guards getChildAt, so an out-of-range index only recolours the tabs.
		if (index >= 0 && index < tabs.getChildCount()) {
			smoothScrollTo(tabs.getChildAt(index).getLeft(), 0);
		}
	}

	public void SetMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	public void clearTabBarView() {
		tabs.removeAllViews();
	}
}
