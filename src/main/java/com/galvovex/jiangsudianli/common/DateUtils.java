package com.galvovex.jiangsudianli.common;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/** 相对时间：刚刚 / N分钟前 / N小时前 / N天前 */
	public static String compressData(long now, long time) {
		long minutes = (now - time) / 60000;
		if (minutes < 1)
			return "刚刚";
		if (minutes < 60)
			return minutes + "分钟前";
		if (minutes < 24 * 60)
			return minutes / 60 + "小时前";
		return minutes / (24 * 60) + "天前";
	}

	/** 发布时间("yyyy-MM-dd HH:mm:ss")的相对时间，无法解析时原样返回 */
	public static String transRelativeTime(String publishTime) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(publishTime);
			return compressData(new Date().getTime(), date.getTime());
		} catch (Exception e) {
			return publishTime;
		}
	}
}
