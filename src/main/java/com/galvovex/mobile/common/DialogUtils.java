/*
 * Shows a confirm dialog: only the positive button runs the callback, and the negative button just
 * dismisses it.
 */
package com.galvovex.mobile.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框
 */
public class DialogUtils {

	public interface DialogCallBack {
		void callBack();
	}

	public static void dialogBuilder(Context context, String title, String message,
			final DialogCallBack callBack) {
		// show() needs a context able to host a window, such as an Activity, rather than an
		// application context.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.callBack();
					}
				}).setNegativeButton("取消", null).show();
	}
}
