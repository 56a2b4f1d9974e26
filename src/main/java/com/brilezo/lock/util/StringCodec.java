/*
 * md5Hex returns the MD5 digest of a string's platform-default bytes as 32 uppercase hex digits,
 * or null on failure. toIndexes and fromIndexes form a pair: "0110" gives "1-2-", and "1-2-"
 * applied to "abcd" picks "bc", the empty piece after the last dash being skipped.
 */
package com.brilezo.lock.util;

import java.security.MessageDigest;

public final class StringCodec {

	public final static String md5Hex(String originString) {
		final char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'A', 'B', 'C', 'D', 'E', 'F' };
		String result = null;
		try {
			byte[] source = originString.getBytes();
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(source);
			byte[] temp = algorithm.digest();
			char[] resultStr = new char[32];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = temp[i];
				// The byte is widened with sign extension, so the mask keeps just the high nibble;
				// 0xFF (-1) gives "F" then "F".
				resultStr[k++] = hexDigits[byte0 >>> 4 & 0xf];
				resultStr[k++] = hexDigits[byte0 & 0xf];
			}
			result = new String(resultStr);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public static String fromIndexes(String indexString, String src) {
		char[] since = src.toCharArray();
		StringBuffer result = new StringBuffer();
		String[] idxs = indexString.split("-");
		for (int i = 0; i < idxs.length; i++) {
			String x = idxs[i];
			if (x != null && !x.trim().equals("")) {
				result.append(since[Integer.parseInt(x)]);
			}
		}
		return result.toString();
	}

	public static String toIndexes(char[] array) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < array.length; i++) {
			final char c = array[i];
			switch (c) {
			case '1':
				sb.append(i + "-");
				break;
			}
		}
		return sb.toString();
	}
}
