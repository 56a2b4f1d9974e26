/*
 * Reads, inserts and counts message rows at MessageColumns.CONTENT_URI through the
 * ContentResolver, mapping each row to and from MessageRecord. Reads build one record per row, and
 * writes use each record's toContentValues.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.telmerex.flocker.common.provider.MessageColumns;

import java.util.ArrayList;
import java.util.List;

public final class MessageDao {	
	
	/**
	 * A failure while reading a column is caught per row, and the partly filled record is still
	 * added. Each row therefore yields exactly one list entry even when some of its columns could
	 * not be read.
	 */
	public static List<MessageRecord> queryAll(Context context) {
		List<MessageRecord> result = new ArrayList<MessageRecord>();

		ContentResolver cr = context.getContentResolver();
		Cursor c = null;
		try {
			c = cr.query(MessageColumns.CONTENT_URI, null, null, null, null);
			while (c.moveToNext()) {
				MessageRecord record = new MessageRecord();
				try {
					record.setMsgId(c.getLong(c.getColumnIndex("msg_id")));
					record.setTitle(c.getString(c.getColumnIndex("title")));
					record.setContent(c.getString(c.getColumnIndex("content")));
					record.setAction(c.getInt(c.getColumnIndex("action")));
					record.setActionParams(c.getString(c.getColumnIndex("action_params")));
					record.setCreateTime(c.getLong(c.getColumnIndex("createtime")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				result.add(record);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Inserts one row at a time and skips null entries. Returns false for null or empty input, or
	 * if any insert throws; rows inserted before the failure stay in the table.
	 */
	public static boolean insertAll(Context context, List<MessageRecord> records) {
		if (records == null || records.size() == 0) {
			return false;
		}
		boolean result = false;
		try {
			ContentResolver cr = context.getContentResolver();
			for (MessageRecord record : records) {
				if (record != null) {
					cr.insert(MessageColumns.CONTENT_URI, record.toContentValues());
				}
			}
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Returns 0 for a null cursor, no result row, or a read error.
	 */
	public static int countMessages(Context context) {
		ContentResolver cr = context.getContentResolver();
		int result = 0;
		Cursor c = cr.query(MessageColumns.CONTENT_URI, new String[] { "COUNT(*) AS r_count" }, null, null, null);
		if (c == null) {
			result = 0;
		} else {
			try {
				if (c.moveToFirst()) {
					result = c.getInt(0);
				}
			} catch (Exception e) {
			} finally {
				c.close();
			}
		}
		return result;
	}

}
