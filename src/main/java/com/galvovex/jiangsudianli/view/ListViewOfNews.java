package com.galvovex.jiangsudianli.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * An article list with pull-to-refresh: a downward drag from the top of the list, longer than
 * 60dp, asks for a refresh, and reaching the last row asks once for the next page.
 */
public class ListViewOfNews extends ListView implements AbsListView.OnScrollListener {

	public interface OnListViewRefreshListener {
		void onRefresh();
	}

	public interface OnListViewGetBottomListener {
		void onGetBottom();
	}

	private OnListViewRefreshListener refreshListener;
	private OnListViewGetBottomListener bottomListener;
	private boolean refreshing;
	private boolean loading;
	/** Where a drag at the top of the list began, or -1. */
	private float startY = -1;

	public ListViewOfNews(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list is its own scroll listener; replacing it stops bottom detection.
		setOnScrollListener(this);
	}

	public void setonRefreshListener(OnListViewRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnGetBottomListener(OnListViewGetBottomListener listener) {
		bottomListener = listener;
	}

	private boolean atTop() {
		// The first row must be at position 0 with its top edge not above the list; an empty list
		// also counts as the top.
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The drag is measured from where it first finds the list at the top, so one that
			// scrolls up to the top counts from there.
			if (startY < 0 && atTop()) {
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && !refreshing && refreshListener != null
					&& ev.getY() - startY > 60 * getResources().getDisplayMetrics().density) {
				refreshing = true;
				refreshListener.onRefresh();
			}
			startY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			break;
		}
		// Every event is still passed on, so the list scrolls normally.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer counts as a row here. loading blocks repeats until loadingStop or
		// onRefreshComplete.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading
				&& bottomListener != null) {
			loading = true;
			bottomListener.onGetBottom();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** Ends the loading of a next page; reaching the last row asks again. */
	public void loadingStop() {
		loading = false;
	}

	/** Ends the refresh; a new pull asks again, and so does the bottom of the reloaded list. */
	public void onRefreshComplete() {
		refreshing = false;
		loading = false;
	}

	/**
	 * The same as getFirstVisiblePosition, header rows included.
	 */
	public int getFirstItemIndex() {
		return getFirstVisiblePosition();
	}
}
