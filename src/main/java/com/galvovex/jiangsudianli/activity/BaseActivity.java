package com.galvovex.jiangsudianli.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.galvovex.jiangsudianli.ReaderApplication;

/**
 * Common base of the app's plain activities: the shared fields they fill in onCreate and the
 * read-info task.
 */
public class BaseActivity extends Activity {

	/**
	 * A single static slot: whichever subclass sets it last is the one held.
	 */
	public static Activity instance;
	/**
	 * These stay null until the subclass's onCreate assigns them.
	 */
	protected Context mContext;
	protected SharedPreferences readerMsg;
	protected ReaderApplication readApp;

	/**
	 * 提交读取信息任务
	 */
	protected void taskSubmit(int type, boolean isShow) {
		// The login state saved by the login screen decides what the avatar and comment buttons do.
		ReaderApplication.isLogin = getSharedPreferences("user_info", MODE_PRIVATE).getBoolean("isLogin", false);
	}

	/** Tells a column bar's owner which tab was tapped. */
	public static interface ColumnCallBack {
		void callBack(int index);
	}
}
