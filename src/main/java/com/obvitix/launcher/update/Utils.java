package com.obvitix.launcher.update;

public class Utils {

	/**
	 * 字符串是否为空: null, empty or only white space.
	 */
	public static boolean strIsBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
