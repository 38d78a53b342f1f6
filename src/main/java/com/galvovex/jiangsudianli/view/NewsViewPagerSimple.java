package com.galvovex.jiangsudianli.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the column-button pages on the home page.
 */
public class NewsViewPagerSimple extends ViewPager {

	public NewsViewPagerSimple(Context context, AttributeSet attrs) {
		// Only the XML constructor exists, so this view is built by inflation.
		super(context, attrs);
	}
}
