package com.galvovex.jiangsudianli.common;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;

public class XmlParseUtils {

	/** 每个tag元素一个Map，内容为该元素的属性 */
	public static ArrayList<HashMap<String, String>> getList(Context context, int xmlResId, String tag) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		XmlResourceParser parser = context.getResources().getXml(xmlResId);
		try {
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
					HashMap<String, String> map = new HashMap<String, String>();
					for (int i = 0; i < parser.getAttributeCount(); i++)
						map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					list.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		return list;
	}
}
