/*
 * Deletes the cache folders listed by CacheUtils, plus everything inside the image loader's cache
 * directory. Once all deletions have been attempted, it sends an empty message 0 to the handler.
 * The return values of the deletes are ignored, so the message comes whatever the outcome.
 */
package com.galvovex.jiangsudianli.thread;

import android.content.Context;
import android.os.Handler;

import com.galvovex.jiangsudianli.bean.Collect;
import com.galvovex.jiangsudianli.common.CacheUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 清理栏目、文章、评论缓存和图片缓存，完成后通知handler
 */
public class CacheDeleteThread implements Runnable {
	private Context context;
	private Handler handler;

	public CacheDeleteThread(Context context, String appId, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		for (File dir : CacheUtils.getCacheFolders(context))
			delete(dir);
		// Only the contents of the image directory are removed; the directory itself stays.
		// listFiles gives null when the path is not a readable directory, and the loop is then
		// skipped.
		File[] images = StorageUtils.getCacheDirectory(context).listFiles();
		if (images != null)
			for (File f : images)
				delete(f);
		handler.sendEmptyMessage(0);
	}

	/**
	 * Deletes depth first, children before the parent, because File.delete fails on a directory
	 * that still has entries.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				delete(f);
		file.delete();
	}

	public static ArrayList<Collect> getCollectIDs(Context context) {
		// Nothing in this app saves collections, so there are no collect ids to read.
		return new ArrayList<Collect>();
	}
}
