package com.galvovex.jiangsudianli.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.galvovex.jiangsudianli.ReaderApplication;
import com.galvovex.jiangsudianli.bean.SplashPage;
import com.galvovex.mobile.common.InfoHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * 启动页广告：配置在 FounderReader/splash/pages.json，文件在 FounderReader/splash/ 下
 */
public class SplashUtils {

	private static File splashFile(Context context, String fileName) {
		return ReaderHelper.cacheFile(context, "splash/" + fileName);
	}

	/** 有网时先下载启动页配置，再解析缓存；没有时返回null */
	public static ArrayList<SplashPage> getSplashPages(Context context, int storePlace) {
		ReaderApplication app = (ReaderApplication) context.getApplicationContext();
		if (InfoHelper.checkNetWork(context) && app.configServer != null) {
			HttpUtils.download(app.configServer + "getSplashPages?appId=" + ReaderApplication.appID,
					splashFile(context, "pages.json"));
		}
		String text = ReaderHelper.read(splashFile(context, "pages.json"));
		if (text == null)
			return null;
		ArrayList<SplashPage> pages = new ArrayList<SplashPage>();
		try {
			JSONArray arr = new JSONObject(text).optJSONArray("pages");
			for (int i = 0; arr != null && i < arr.length(); i++) {
				JSONObject p = arr.getJSONObject(i);
				pages.add(new SplashPage(p.optString("fileName"), p.optString("fileUrl"), p.optInt("displayOrder"),
						p.optInt("pageType"), p.optString("residenceTime"), p.optString("webLinkURL"),
						p.optLong("articleId")));
			}
		} catch (Exception e) {
			return null;
		}
		return pages;
	}

	/** 下载每页的文件，失败的跳过 */
	public static void downSplashFiles(Context context, int storePlace, ArrayList<SplashPage> pages) {
		if (pages == null)
			return;
		for (SplashPage page : pages)
			HttpUtils.download(page.getFileUrl(), splashFile(context, page.getFileName()));
	}

	public static boolean isFileExist(Context context, String fileName, int storePlace) {
		return splashFile(context, fileName).exists();
	}

	public static byte[] getFileByteArray(Context context, String fileName, int storePlace) {
		File file = splashFile(context, fileName);
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] buf = new byte[(int) file.length()];
			int off = 0, n;
			while (off < buf.length && (n = in.read(buf, off, buf.length - off)) != -1)
				off += n;
			in.close();
			return buf;
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap getFilePicBitmap(Context context, String fileName, int storePlace) {
		return BitmapFactory.decodeFile(splashFile(context, fileName).getAbsolutePath());
	}

	public static String getFilePath(Context context, String fileName, int storePlace) {
		return splashFile(context, fileName).getAbsolutePath();
	}

	public static boolean isAPI17() {
		return Build.VERSION.SDK_INT >= 17;
	}
}
