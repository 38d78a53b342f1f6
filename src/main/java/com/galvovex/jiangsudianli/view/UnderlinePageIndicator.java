/*
 * A View that registers itself as the pager's page listener. It moves the focused dot to the
 * selected page and forwards all three page events to the listener set through
 * setOnPageChangeListener. Call setViewPager before setCurrentItem, and setViewPagerData before
 * pages are selected, so that the dots exist.
 */
package com.galvovex.jiangsudianli.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.galvovex.jiangsudianli.R;

import java.util.ArrayList;

/**
 * Follows a pager: moves the focused dot to the selected page and passes the page events on to
 * its own listener.
 */
public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private ArrayList<View> dots;
	private int count;
	private int current;

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// This replaces any listener already on the pager, so other code must listen through
		// setOnPageChangeListener here.
		viewPager.setOnPageChangeListener(this);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** The dots never fade, so there is nothing to switch. */
	public void setFades(boolean fades) {
	}

	public void setViewPagerData(ArrayList<View> dots, int count) {
		this.dots = dots;
		this.count = count;
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// With a count of 0, no dots are touched and only the listener is told.
		if (count > 0) {
			// For example, with count 4, current 1 and position 6, dot 1 goes back to normal, dot
			// 2 becomes focused, and current becomes 6.
			dots.get(current % count).setBackgroundResource(R.drawable.normal);
			dots.get(position % count).setBackgroundResource(R.drawable.focused);
			current = position;
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
