package com.telmerex.statistics;

/**
 * 统计模块的日志，LOG 打开时才输出（TelmerexAgent.openLog）
 */
public class Log {
	/**
	 * Off by default: nothing in this class prints until this is set true.
	 */
	public static boolean LOG = false;

	public static void i(String tag, String msg) {
		if (LOG) {
			// A null msg is printed as the text "null".
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (LOG) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}

	public static void w(Exception e) {
		if (LOG) {
			android.util.Log.w("TelmerexAgent", e);
		}
	}
}
