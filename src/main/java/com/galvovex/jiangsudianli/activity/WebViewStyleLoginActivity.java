/*
 * Reads one saved user-info value, choosing the getter by a type name given as a string.
 */
package com.galvovex.jiangsudianli.activity;

import android.content.Context;
import android.content.SharedPreferences;

public class WebViewStyleLoginActivity {

	/** 读取"user_info"中的用户信息，type 为 "String"、"int" 或 "boolean" */
	public static Object GetUserInfo(String key, String type, Context context) {
		SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// Results are boxed: a missing key gives null, 0 or false, and any other type string
		// returns null without reading anything.
		if ("String".equals(type))
			return sp.getString(key, null);
		if ("int".equals(type))
			return sp.getInt(key, 0);
		if ("boolean".equals(type))
			return sp.getBoolean(key, false);
		return null;
	}
}
