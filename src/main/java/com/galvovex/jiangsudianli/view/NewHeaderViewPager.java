/*
 * A ViewPager holding the rows and column details behind a header's pages, whose height can follow
 * its width. setDataList and setDate store the data, and setDate also records a position. setRatio
 * stores the ratio and asks for a new layout. onMeasure forces an exact height of width divided by
 * ratio when ratio is positive; otherwise it keeps the parent's height spec.
 */
package com.galvovex.jiangsudianli.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.galvovex.jiangsudianli.bean.Column;
import com.galvovex.jiangsudianli.firstissue.HomeSideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The headline pager of a list header; it keeps the rows behind its pages and is as high as its
 * width divided by the ratio.
 */
public class NewHeaderViewPager extends ViewPager {

	private ArrayList<HashMap<String, String>> dataList;
	private int parentColumnId;
	private String parentColumnName;
	private String columnId;
	private List topArticleListIndex;
	private Column column;
	private HomeSideShowView myMoveView;
	/**
	 * Starts at 0, which means no height is forced.
	 */
	private float ratio;
	private int position;

	public NewHeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDataList(Context context, ArrayList<HashMap<String, String>> dataList, int parentColumnId,
			String parentColumnName, String columnId, List topArticleListIndex, Column column) {
		this.dataList = dataList;
		this.parentColumnId = parentColumnId;
		this.parentColumnName = parentColumnName;
		this.columnId = columnId;
		this.topArticleListIndex = topArticleListIndex;
		this.column = column;
	}

	public void setMyMoveView(HomeSideShowView myMoveView) {
		this.myMoveView = myMoveView;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
		// Without a new layout pass, the new ratio would only apply on the next unrelated measure.
		requestLayout();
	}

	/**
	 * Replaces the rows and column ids but leaves topArticleListIndex and column as they were.
	 */
	public void setDate(int position, ArrayList<HashMap<String, String>> dataList, int parentColumnId,
			String parentColumnName, String columnId) {
		this.position = position;
		this.dataList = dataList;
		this.parentColumnId = parentColumnId;
		this.parentColumnName = parentColumnName;
		this.columnId = columnId;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio > 0) {
			// For example, width 720 with ratio 2.0 gives exactly 360. The int cast truncates, so
			// 1000 with ratio 3 gives 333.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					(int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
