package com.telmerex.statistics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计数据库 telmerexAgent.db：按 TabObject 的事件类型保存待发送的事件
 */
public class AgentSQL {
	/**
	 * Singleton. Every public method is synchronized, and nothing runs until open succeeds.
	 */
	private static final String TAG = "AgentSQL";
	/** 事件条数超过时删除最早的2000条 */
	private static final int MAX_COUNT = 5000;
	private static AgentSQL instance;

	private AgentHelper helper;
	private SQLiteDatabase db;

	private AgentSQL() {
	}

	public static synchronized AgentSQL getInstance() {
		if (instance == null) {
			instance = new AgentSQL();
		}
		return instance;
	}

	/**
	 * Opens only when there is no open database. The application context keeps the singleton from
	 * holding an activity.
	 */
	public synchronized void open(Context context) {
		if (db == null || !db.isOpen()) {
			helper = new AgentHelper(context.getApplicationContext());
			db = helper.getWritableDatabase();
		}
	}

	/**
	 * Can be called repeatedly. Afterwards every operation does nothing until open is called
	 * again.
	 */
	public synchronized void close() {
		if (helper != null) {
			helper.close();
		}
		helper = null;
		db = null;
	}

	/**
	 * Errors are logged and swallowed, so callers never see a failed statement.
	 */
	private synchronized void execSQL(String sql) {
		if (db != null) {
			try {
				db.execSQL(sql);
			} catch (Exception e) {
				Log.w(e);
			}
		}
	}

	/**
	 * Values are placed straight into the SQL text, so single quotes are doubled. null becomes an
	 * empty string.
	 */
	private static String quote(String value) {
		return value == null ? "" : value.replace("'", "''");
	}

	public synchronized void deleteAll() {
		execSQL(SQLConfig.DEL_ALL);
	}

	/**
	 * 发送中和发送失败的数据恢复为未发送
	 */
	public synchronized void updateStateToNone() {
		// Resets the send state first, then runs RESTORE_STATE, in that order.
		execSQL(String.format(SQLConfig.UPDATE_SEND_STATE_TO_NONE, Constans.SQL_STATE_NONE, Constans.SQL_STATE_SEND));
		execSQL(SQLConfig.RESTORE_STATE);
	}

	/**
	 * 保存一条事件；1、2、3类或4、5类的条数过多时删除其中最早的
	 */
	public synchronized void insert(long date, String eventId, int eventType, String eventMessage, long count) {
		execSQL(String.format(SQLConfig.INSERT_SQL, date, quote(eventId), eventType, quote(eventMessage), count,
				Constans.SQL_STATE_NONE));
		// Types 4 and 5 share one cap and the other types another. Type 0 is never trimmed here.
		if (eventType == Constans.EVENT_TYPE_4 || eventType == Constans.EVENT_TYPE_5) {
			if (getCount(SQLConfig.COUNT_DATA_4) > MAX_COUNT) {
				execSQL(SQLConfig.DEL_MORE_DATA_4);
			}
		} else if (eventType != Constans.EVENT_TYPE_0) {
			if (getCount(SQLConfig.COUNT_DATA) > MAX_COUNT) {
				execSQL(SQLConfig.DEL_MORE_DATA);
			}
		}
	}

	/**
	 * 2类事件按天计数：当天已有该事件时次数加1，否则新增一条
	 */
	public synchronized void addCount(long date, String eventId) {
		// Only the first matching row is updated. For example, a count of 3 becomes 4.
		List<TabObject> list = getData(String.format(SQLConfig.GET_BY_EVENTID, quote(eventId), date));
		if (list.isEmpty()) {
			insert(date, eventId, Constans.EVENT_TYPE_2, "", 1);
		} else {
			execSQL(String.format(SQLConfig.UPDATE_COUNT, list.get(0).getCt() + 1, quote(eventId), date));
		}
	}

	/**
	 * Returns 0 when there is no database, no row, or an error.
	 */
	public synchronized int getCount(String sql) {
		int total = 0;
		if (db != null) {
			Cursor c = null;
			try {
				c = db.rawQuery(sql, null);
				if (c.moveToFirst()) {
					total = c.getInt(0);
				}
			} catch (Exception e) {
				Log.w(e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return total;
	}

	/**
	 * Returns an empty list when there is no database or on error. Columns are read by name.
	 */
	public synchronized List<TabObject> getData(String sql) {
		List<TabObject> list = new ArrayList<TabObject>();
		if (db != null) {
			Cursor c = null;
			try {
				c = db.rawQuery(sql, null);
				while (c.moveToNext()) {
					TabObject o = new TabObject();
					o.setDt(c.getLong(c.getColumnIndex("date")));
					o.setEi(c.getString(c.getColumnIndex("eventId")));
					o.setEt(c.getInt(c.getColumnIndex("eventType")));
					o.setEm(c.getString(c.getColumnIndex("eventMessage")));
					o.setCt(c.getLong(c.getColumnIndex("count")));
					list.add(o);
				}
			} catch (Exception e) {
				Log.w(e);
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return list;
	}

	/**
	 * 修改这些数据的发送状态
	 */
	public synchronized void updateState(List<TabObject> list, int state) {
		for (TabObject o : list) {
			// Rows are matched by date, eventId, eventType and eventMessage; count is not part of
			// the match.
			execSQL(String.format(SQLConfig.UPDATE_DATA_STATE, state, o.getDt(), quote(o.getEi()), o.getEt(),
					quote(o.getEm())));
		}
	}

	public synchronized void deleteSent() {
		execSQL(SQLConfig.DEL_BY_SEND_SUCCESS);
	}

	private static final class AgentHelper extends SQLiteOpenHelper {
		AgentHelper(Context context) {
			super(context, SQLConfig.DB_NAME, null, SQLConfig.DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQLConfig.CREAT_TABEL_AGENT);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.i(TAG, "onUpgrade " + oldVersion + " -> " + newVersion);
			db.execSQL("DROP TABLE IF EXISTS " + SQLConfig.TABLE_NAME);
			onCreate(db);
		}
	}
}
