/*
 * Parses integer strings with fixed fallbacks and breaks text into lines that fit a pixel width
 * measured with a Paint.
 */
package com.brilezo.lock.util;

import android.graphics.Paint;
import android.text.TextUtils;

import java.util.ArrayList;

public final class TextUtil {
	/**
	 * Returns -1 for empty or non-numeric input and also when parseInt throws, as for
	 * "99999999999", which passes isNumeric but overflows int.
	 */
	public static int parseIntOrNegative(String number) {
		int ret = -1;
		try {
			if (!TextUtils.isEmpty(number)) {
				if (TextUtil.isNumeric(number)) {
					ret = Integer.parseInt(number);
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public static int parseIntOrZero(String number) {
		int ret = 0;
		try {
			if (!TextUtils.isEmpty(number)) {
				if (TextUtil.isNumeric(number)) {
					ret = Integer.parseInt(number);
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Accepts only digits with an optional leading minus; "-" alone and "" are rejected.
	 */
	public static boolean isNumeric(String str) {
		boolean ret = false;
		if (!TextUtils.isEmpty(str)) {
			char[] chars = str.toCharArray();
			int sz = chars.length;
			for (int i = 0; i < sz; i++) {
				char ch = str.charAt(i);
				// a leading '-' is allowed only when followed by digits
				if ((ch >= '0' && ch <= '9') || (sz > 1 && i == 0 && ch == '-')) {

				} else {
					return false;
				}
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns null for a non-positive width or empty text; otherwise lines end at each newline or
	 * where measured width reaches textWidth.
	 */
	public static String[] wrapText(String text, int textWidth,
			Paint paint) {
		if (textWidth <= 0 || text == null || text.equals("")) {
			return null;
		}
		String[] ret = null;
		float width = textWidth;
		if (width <= 0 || text == null || text.equals("")) {
			return new String[] { "" };
		}
		ArrayList<String> strList = new ArrayList<String>();
		int start = 0, end = 0;
		int sz = text.length();
		while (start < sz && end <= sz) {
			if (start >= 0 && end < sz && text.charAt(end) == '\n') {
				final float textMsrWidth = paint.measureText(text.substring(
						start, end));
				if (textMsrWidth <= width) {
					strList.add(text.substring(start, end));
					start = end + 1;
				} else {
					final String temp = text.substring(start, end - 1);
					strList.add(temp);
					start = --end;
				}
			} else if (start >= 0
					&& paint.measureText(text.substring(start, end)) >= width) {
				final String temp = text.substring(start, end - 1);
				strList.add(temp);
				start = end - 1;
			}
			end++;
		}
		if (start < sz) {
			strList.add(text.substring(start, sz));
		}
		ret = new String[strList.size()];
		strList.toArray(ret);
		strList.clear();
		return ret;
	}
}
