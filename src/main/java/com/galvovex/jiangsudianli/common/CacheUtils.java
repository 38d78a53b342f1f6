package com.galvovex.jiangsudianli.common;

import android.content.Context;

import com.galvovex.jiangsudianli.bean.Collect;

import java.io.File;
import java.util.ArrayList;

public class CacheUtils {

	private static final String[] CACHE_FOLDERS = { "columns", "articles", "comments" };

	/** 栏目、文章、评论缓存目录(FounderReader下) */
	public static File[] getCacheFolders(Context context) {
		File[] dirs = new File[CACHE_FOLDERS.length];
		for (int i = 0; i < dirs.length; i++)
			dirs[i] = ReaderHelper.cacheFile(context, CACHE_FOLDERS[i]);
		return dirs;
	}

	/** 缓存文件的总字节数(收藏列表在本应用中总为空，不占文件) */
	public static long getCacheNewSize(Context context, String appId, ArrayList<Collect> collectIds) {
		long size = 0;
		for (File dir : getCacheFolders(context))
			size += FileUtils.getFilesAndFolderSize(dir);
		return size;
	}
}
