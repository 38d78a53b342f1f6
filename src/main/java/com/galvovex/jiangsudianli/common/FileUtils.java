package com.galvovex.jiangsudianli.common;

import android.content.Context;

import java.io.File;
import java.util.Locale;

public class FileUtils {

	/** 存储位置：每个值都表示应用的files目录 */
	public static int getStorePlace() {
		return 0;
	}

	/** 可读的文件大小，如 "0B"、"12.3KB"、"1.5MB" */
	public static String getFileSize(long size) {
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return String.format(Locale.US, "%.1fKB", size / 1024.0);
		return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
	}

	/** 文件或目录(递归)的总字节数 */
	public static long getFilesAndFolderSize(File file) {
		if (file == null || !file.exists())
			return 0;
		if (!file.isDirectory())
			return file.length();
		long size = 0;
		File[] files = file.listFiles();
		if (files != null)
			for (File f : files)
				size += getFilesAndFolderSize(f);
		return size;
	}

	public static File getFile(Context context, String folder, String fileName, int storePlace) {
		return new File(new File(context.getFilesDir(), folder), fileName);
	}
}
