package com.galvovex.jiangsudianli.digital;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtils {

	/** 一层JSON对象转Map，空或无效时为空Map */
	public static Map<String, String> json2Map(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject o = new JSONObject(json);
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, o.optString(key));
			}
		} catch (Exception e) {
			// blank or not JSON
		}
		return map;
	}
}
