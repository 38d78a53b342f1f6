/*
 * Application object holding the server addresses, screen facts, column lists and current state
 * that the activities share, plus app-wide statics for the app ID, column server, site and login.
 * onCreate sets up the image loader with memory and disc caching and creates the event submitter
 * and the empty collections. It also copies the saved no-image and font settings into the list
 * adapters' static fields, so those hold before any list is drawn.
 */
package com.galvovex.jiangsudianli;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import com.galvovex.jiangsudianli.adapter.ImageAdapter;
import com.galvovex.jiangsudianli.adapter.NewsAdapter;
import com.galvovex.jiangsudianli.bean.Column;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用：服务器配置、栏目和当前状态
 */
public class ReaderApplication extends Application {
	public static String appID;
	public static String columnServer;
	public static int siteid;
	public static int columnVersion;
	/** 列表刷新的标识 */
	public static boolean isManualFlush;
	public static String cityCode;
	public static boolean isLogin;

	/** 由 ReaderHelper.setAppConfig 设置 */
	public volatile String configServer;
	public String pubServer;
	public String commentServer;
	/**
	 * Read by EventSubmitUtil on every event; while it is null, events are dropped.
	 */
	public String eventServer;
	public String memberServer;
	public String weatherServer;
	public String androidPushServer;
	public String adConfigServer;
	public String contentTemplate;
	public String shareAppAddressesUrl;

	public String screenResolution;
	public int screenWidth;
	public int screenHeight;
	public boolean isColumnThree;
	/** 显示的一级栏目 */
	public ArrayList<Column> columns;
	/** 隐藏的一级栏目 */
	public ArrayList<Column> unShowColumns;
	public ArrayList<Column> homeColumns;
	public Column polyColumn;
	public Column artcleColumn;
	public EventSubmitUtil eventSubmitUtil;
	public HashMap<String, Object> attColumnFilesCacheMap;
	public int thisColumnID;
	public String thisAttName;
	public Handler loginhandler_home_main_persion;
	public int currentCounter;
	/**
	 * Filled through addActivity; nothing in this class removes entries.
	 */
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// These options become the default for every displayImage call that passes none of its
		// own.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		// Must run before any ImageLoader.getInstance().displayImage call, such as the ones the
		// list adapters and the image viewer make.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		// Safe to create before the servers are known, since EventSubmitUtil reads eventServer
		// only when an event is submitted.
		eventSubmitUtil = new EventSubmitUtil(this);
		columns = new ArrayList<Column>();
		unShowColumns = new ArrayList<Column>();
		homeColumns = new ArrayList<Column>();
		attColumnFilesCacheMap = new HashMap<String, Object>();
		// 设置页保存的无图模式和字体
		NewsAdapter.isChecked = ImageAdapter.isChecked = getSharedPreferences("checkStateMsg", MODE_PRIVATE).getBoolean("checkState", false);
		// Style 0, the default face, when nothing was saved; style 1 switches NewsAdapter to the
		// bundled font.
		NewsAdapter.fontStyle = getSharedPreferences("fontSytleMsg", MODE_PRIVATE).getInt("fontSytle", 0);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
