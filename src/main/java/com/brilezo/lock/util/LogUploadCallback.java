/*
 * Writes a batch of log lines to a file named from Logger.logTime, so day 5 at 14:03:09 gives
 * "5_14_3_9.txt", and empties the batch only if the write succeeded.
 */
package com.brilezo.lock.util;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

import java.util.Vector;

final class LogUploadCallback implements RunnerCallback {

	@Override
	public final void execute(Pair env) {
		try {
			Vector<String> data = (Vector<String>) env.payload;
			String fn = "";
			fn += Logger.logTime.monthDay + "_";
			fn += Logger.logTime.hour + "_";
			fn += Logger.logTime.minute + "_";
			fn += Logger.logTime.second + ".txt";
			boolean ok = AppUtils.writeLogFile(data, fn);
			if (ok) {
				data.clear();
			}
		} catch (Exception e) {
		}
	}
}
