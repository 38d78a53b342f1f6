/*
 * A blank test: null, or a string that trim reduces to nothing, such as " \t".
 */
package com.galvovex.mobile.common;

public class StringUtils {

	/** null或只有空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
