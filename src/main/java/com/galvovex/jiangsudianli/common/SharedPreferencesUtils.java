package com.galvovex.jiangsudianli.common;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtils {

	/** 保存全部值并提交 */
	public static void sharedPreferencesSave(SharedPreferences sp, HashMap<String, Object> values) {
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, Object> e : values.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Integer)
				editor.putInt(e.getKey(), (Integer) v);
			else if (v instanceof Boolean)
				editor.putBoolean(e.getKey(), (Boolean) v);
			else if (v instanceof String)
				editor.putString(e.getKey(), (String) v);
		}
		editor.commit();
	}
}
