/*
 * Keeps article lists in memory in static maps, keyed by column id or by a string key for the poly
 * home lists, plus a current counter. Every method is synchronized on the class, so a put and a
 * get from different threads never interleave.
 */
package com.galvovex.jiangsudianli.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文章列表的内存存储
 */
public class DataAdapterFactory {
	/**
	 * Lists are stored by reference; a caller that changes one changes what later getDataList
	 * calls return.
	 */
	private static HashMap<Integer, ArrayList<HashMap<String, String>>> dataLists = new HashMap<Integer, ArrayList<HashMap<String, String>>>();
	private static HashMap<String, ArrayList<HashMap<String, String>>> polyLists = new HashMap<String, ArrayList<HashMap<String, String>>>();
	private static int currentCounter;

	public static synchronized void sePolyHometDataList(Context context, ArrayList<HashMap<String, String>> list, String key) {
		polyLists.put(key, list);
	}

	public static synchronized void setDataList(Context context, ArrayList<HashMap<String, String>> list, int columnId) {
		dataLists.put(columnId, list);
	}

	/** 栏目的文章列表，没有时为空列表 */
	public static synchronized ArrayList<HashMap<String, String>> getDataList(Context context, int columnId) {
		ArrayList<HashMap<String, String>> list = dataLists.get(columnId);
		// A missing column gives a fresh empty list on each call; the list is not stored, so
		// adding to it stores nothing.
		return list == null ? new ArrayList<HashMap<String, String>>() : list;
	}

	public static synchronized void setCurrentCounter(Context context, int count) {
		currentCounter = count;
	}

	public static synchronized int getCurrentCounter(Context context) {
		return currentCounter;
	}
}
