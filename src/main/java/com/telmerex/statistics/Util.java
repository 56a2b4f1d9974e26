package com.telmerex.statistics;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计数据的格式化与读取
 */
public class Util {

	/**
	 * 一条数据：时间、事件名称、事件类型
	 */
	public static String completeFormat(Long dt, String ei, int et) {
		// LinkedHashMap keeps insertion order, so the JSON always lists dt, ei, et, then em and ct
		// when given.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("dt", dt);
		map.put("ei", ei);
		map.put("et", et);
		return new Gson().toJson(map);
	}

	/**
	 * 一条数据：时间、事件名称、事件类型、数据
	 */
	public static String completeFormat(Long dt, String ei, int et, String em) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("dt", dt);
		map.put("ei", ei);
		map.put("et", et);
		map.put("em", em);
		return new Gson().toJson(map);
	}

	/**
	 * 一条数据：时间、事件名称、事件类型、数据、事件出现次数
	 */
	public static String completeFormat(Long dt, String ei, int et, String em, long ct) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("dt", dt);
		map.put("ei", ei);
		map.put("et", et);
		map.put("em", em);
		map.put("ct", ct);
		return new Gson().toJson(map);
	}

	/**
	 * 手机的MCC+MNC
	 */
	public static String getMCC_MNC(Context context) {
		String mccMnc = "";
		// Any failure getting the telephony service leaves the empty string, so callers get ""
		// rather than an exception.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			mccMnc = tm.getNetworkOperator();
		} catch (Exception e) {
		}
		return mccMnc;
	}

	/**
	 * 读出文件的全部内容，文件不存在时返回null
	 */
	public static byte[] getBytes(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Stops at the end of the file, when read returns -1.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			// A read error is logged only when Log.LOG is on, and returns null just as a missing
			// file does.
			Log.w(e);
			return null;
		}
	}
}
