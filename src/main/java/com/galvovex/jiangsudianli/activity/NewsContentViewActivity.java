package com.galvovex.jiangsudianli.activity;

import android.app.Activity;

/**
 * The article screen.
 */
public class NewsContentViewActivity extends Activity {

	/** Step of the article font size: the settings store -1 to 3 steps. */
	public static int fontSizeZoomRange = 5;
}
