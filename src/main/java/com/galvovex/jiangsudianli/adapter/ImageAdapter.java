package com.galvovex.jiangsudianli.adapter;

/**
 * Holds the no-image setting for the picture lists.
 */
public class ImageAdapter {

	/** No-image mode, set in the settings. */
	public static boolean isChecked = false;
}
