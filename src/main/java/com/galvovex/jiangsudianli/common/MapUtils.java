package com.galvovex.jiangsudianli.common;

import java.util.HashMap;
import java.util.Map;

public class MapUtils {

	/** 取值，没有时返回"" */
	public static String getString(HashMap<String, String> map, String key) {
		String value = map == null ? null : map.get(key);
		return value == null ? "" : value;
	}

	/** 取整数值，没有或不是数字时返回0 */
	public static int getInteger(Map<String, ?> map, String key) {
		try {
			return Integer.parseInt(String.valueOf(map.get(key)).trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
