package com.alvara.beautifulhair.utils;

public class StringUtils {
	/**
	 * True for null, "" and a string of white space only.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
