/*
 * A ViewPager that keeps the rows behind its pages and opens the row shown when it is tapped. The
 * owner calls setDataList, and its page listener feeds setClickPosition. onTouchEvent hands each
 * event to a GestureDetector before the pager's own handling, so swipes still page while a single
 * tap calls NewsAdapter.openArticle for dataList at clickPosition. setDataList must run before the
 * first tap, and the context must be an Activity.
 */
package com.galvovex.jiangsudianli.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galvovex.jiangsudianli.adapter.NewsAdapter;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The headline pager of the home page; it keeps the rows behind its pages, and a tap opens the
 * headline shown.
 */
public class HomeTopNewsViewPager extends ViewPager {

	private ArrayList<HashMap<String, String>> dataList;
	private int columnId;
	private String parentColumnName;
	private String columnIdText;
	private int counter;
	private HomeSideShowView myMoveView;
	private int clickPosition;
	/**
	 * clickPosition is taken modulo the row count, so positions past the list wrap around: with 5
	 * rows, position 7 opens row 2. An empty dataList makes the modulo throw ArithmeticException.
	 */
	private GestureDetector tapDetector = new GestureDetector(getContext(),
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					NewsAdapter.openArticle((Activity) getContext(), myMoveView,
							dataList.get(clickPosition % dataList.size()), columnId, parentColumnName, null);
					return true;
				}
			});

	public HomeTopNewsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDataList(Context context, ArrayList<HashMap<String, String>> dataList, int columnId,
			String parentColumnName, String columnIdText, int counter) {
		this.dataList = dataList;
		this.columnId = columnId;
		this.parentColumnName = parentColumnName;
		this.columnIdText = columnIdText;
		this.counter = counter;
	}

	public void setMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	public void setClickPosition(int position) {
		clickPosition = position;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		tapDetector.onTouchEvent(ev);
		// The detector's result is ignored, so the pager receives every event and scrolling keeps
		// working.
		return super.onTouchEvent(ev);
	}
}
