package com.galvovex.jiangsudianli.sideshow;

import com.galvovex.jiangsudianli.adapter.NewsAdapter;

/**
 * The news list of a column: whether it is the home view, and the adapter of the list on show.
 */
public class SideNewsFragment {

	/** False on the polymer home page. */
	public static boolean isNewsView;
	/** The adapter of the list on show, or null. */
	public static NewsAdapter adapter;
}
