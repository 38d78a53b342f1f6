package com.galvovex.jiangsudianli.activity;

import android.view.View;

/**
 * Shows the home screen's loading indicator while a list loads.
 */
public class AndroidReader {

	/** The indicator HomeSideShowActivity lays over its content. */
	public static View progressView;

	/**
	 * progressView must be set before the first call, or this throws.
	 */
	public static void progressBarDisplay(boolean show, String name) {
		progressView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
