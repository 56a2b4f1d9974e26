/*
 * Collects log lines in memory and hands full batches to the task pool, where LogUploadCallback
 * writes them to a file. appendLog stamps each line and swaps buffers once 100 lines have
 * gathered; logError also keeps the raw message in pendingLogs, which logException sends along
 * with a stack trace to LockTracker and to the upload path.
 */
package com.brilezo.lock.util;

import android.text.format.Time;

import com.brilezo.lock.config.AppConfig;
import com.brilezo.lock.statistics.LockTracker;
import com.brilezo.lock.task.DaemonPool;
import com.brilezo.lock.task.Pair;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;

public final class Logger {

	private static Vector<String> pendingLogs = new Vector<String>();
	private static Vector<String> logBuffer = new Vector<String>();

	static Time logTime = new Time();
	public static boolean loggingEnabled = true;
	/**
	 * When true, appendLog drops every entry whose type is not "http".
	 */
	public static boolean httpOnly = false;

	public static synchronized void init() {

	}

	public static void pause() {

	}

	public static void resume() {

	}

	public static void release() {

	}

	public static void shutdown() {

	}

	public static synchronized void flush() {

	}

	public static void logError(String err) {
		appendLog("err", err);
		pendingLogs.add(err + "\r\n");
	}

	private static synchronized void appendLog(String type, String msg) {
		if (httpOnly && !"http".equals(type)) {
			return;
		}
		logTime.setToNow();
		// Time.month counts from 0 and no field is padded, so March 5 at 14:03:09 in process 1234
		// gives "[6-2-5 14:3:9 (pid=1234)]err , " before the message.
		String date = "[6-" + logTime.month + "-" + logTime.monthDay + " "
				+ logTime.hour + ":" + logTime.minute + ":" + logTime.second
				+ " (pid=" + android.os.Process.myPid() + ")" + "]";
		String logMsg = date + type + " , ";
		logMsg += msg;
		logMsg += "\r\n";
		logBuffer.add(logMsg);
		if (logBuffer.size() >= 100) {
			final Vector<String> temp = logBuffer; // backup logs
			logBuffer = new Vector<String>(); // a new vector
			uploadLogs(temp);
		}
	}

	public static void logException(Throwable ex) {

		try {
			StringBuffer sb = new StringBuffer();
			final StringWriter sw = new StringWriter();
			final PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			Throwable cause = ex.getCause();
			// Each nested cause is printed as well, adding its trace after the outer one.
			while (cause != null) {
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}
			pw.close();
			String str = sw.toString();
			sb.append(str + "\r\n");
			final Vector<String> pendingUploadLogs = new Vector<String>();
			if (pendingLogs.size() > 0) {
				pendingUploadLogs.addAll(pendingLogs);
			}
			pendingLogs.clear();
			pendingUploadLogs.add(sb.toString());
			logTime.setToNow();
			StringBuffer logsBuf = new StringBuffer();
			Iterator<String> iter = pendingUploadLogs.iterator();
			while (iter.hasNext()) {
				logsBuf.append(iter.next());
			}
			LockTracker.getInstance().reportError(logsBuf.toString());
			uploadLogs(pendingUploadLogs);
		} catch (Exception e) {

		}
	}

	private static void uploadLogs(Vector<String> data) {
		if (AppConfig.taskPool == null) {
			// The pool is created on first use if nothing else has set one.
			AppConfig.taskPool = new DaemonPool(2);
		}
		if (AppConfig.taskPool != null) {
			final Pair env = new Pair();
			env.payload = data;
			AppConfig.taskPool.submit(env, null, new LogUploadCallback());
		}
	}

}
