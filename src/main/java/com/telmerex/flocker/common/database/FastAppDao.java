/*
 * Reads and writes FastAppRecord rows through the ContentResolver at AppColumns.CONTENT_URI, so
 * every call goes to whichever provider serves that URI. Query methods open a cursor, map each row
 * with readRow and close the cursor in a finally block. Count and exists methods request a single
 * COUNT(*) column and read column 0. A row counts as enabled when app_position is above 0, and
 * updates locate rows by package name plus class name.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.telmerex.flocker.common.provider.AppColumns;

import java.util.ArrayList;
import java.util.List;

public final class FastAppDao {

	/**
	 * Reads only the first matching row, so when several rows share a package, the one returned
	 * depends on the provider's default order. Returns null when nothing matches or the query
	 * gives no cursor.
	 */
	public static FastAppRecord queryByPackage(Context context, String packageName) {
		ContentResolver cr = context.getContentResolver();
		FastAppRecord app = null;
		Cursor c = cr.query(AppColumns.CONTENT_URI, null, "package_name=?",
				new String[] { packageName }, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					app = new FastAppRecord();
					readRow(app, c);
				}
			} finally {
				c.close();
			}
		}
		return app;
	}

	/**
	 * Copies five columns from the cursor's current row into the record. If any read throws, the
	 * catch logs it and the setters after it are skipped, so the record can come back partly
	 * filled instead of the caller failing.
	 */
	private static void readRow(FastAppRecord app, Cursor cursor) {
		try {
			app.setPackageName(cursor.getString(cursor.getColumnIndex("package_name")));
			app.setName(cursor.getString(cursor.getColumnIndex("name")));
			app.setClassName(cursor.getString(cursor.getColumnIndex("class_name")));
			app.setVersion(cursor.getString(cursor.getColumnIndex("version")));
			app.setAppPosition(cursor.getInt(cursor.getColumnIndex("app_position")));
		} catch (Exception e) {
			Log.e("FLocker.Database", "setFastAppItem faied: ", e);
		}
	}

	/**
	 * A null record returns false before the resolver is touched. Otherwise the result is true
	 * when the provider hands back a row URI.
	 */
	public static boolean insertApp(Context context, FastAppRecord record) {
		if (record == null) {
			return false;
		} else {
			ContentResolver cr = context.getContentResolver();
			return cr.insert(AppColumns.CONTENT_URI, record.toContentValues()) != null;
		}
	}

	/**
	 * True when at least one row has exactly this package and class. A null cursor, no result row,
	 * or any error while reading gives false.
	 */
	public static boolean existsByPackageAndClass(Context context, FastAppRecord record) {
		ContentResolver cr = context.getContentResolver();
		boolean result = false;
		Cursor c = cr.query(AppColumns.CONTENT_URI, new String[] { "COUNT(*) AS r_count" }, 
				"package_name=? AND class_name=?", 
				new String[] { record.getPackageName(), record.getClassName() }, null);
		if (c == null) {
			result = false;
		} else {
			try {
				if (c.moveToFirst()) {
					result = c.getInt(0) > 0;
				}
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				c.close();
			}
		}
		return result;
	}

	public static boolean updateByPackageAndClass(Context context,FastAppRecord record) {
		try {
			// Removing package_name, name and version leaves only class_name and app_position in
			// the update set. class_name is rewritten with the value it was just matched on, so
			// app_position is the field that actually changes.
			ContentValues values = record.toContentValues();
			values.remove("package_name");
			values.remove("name");
			values.remove("version");
			context.getContentResolver().update(AppColumns.CONTENT_URI, values, 
					"package_name=? AND class_name=?", 
					new String[] { record.getPackageName(), record.getClassName() });
			// True means the update call did not throw. The row count from update is not read, so
			// a record with no matching row also returns true.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Unlike existsByPackageAndClass, this matches on display name and also requires app_position
	 * > 0, so a row with the same package and name but position 0 gives false.
	 */
	public static boolean existsByPackageAndName(Context context, FastAppRecord record) {
		ContentResolver cr = context.getContentResolver();
		boolean result = false;
		Cursor c = cr.query(AppColumns.CONTENT_URI, new String[] { "COUNT(*) AS r_count" }, 
				"package_name=? AND name=? AND app_position>0 ", 
				new String[] { record.getPackageName(), record.getName() }, null);
		if (c == null) {
			result = false;
		} else {
			try {
				if (c.moveToFirst()) {
					result = c.getInt(0) > 0;
				}
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Keeps only rows with a positive position and sorts them ascending: rows at positions 3, 0
	 * and 1 come back as the row at 1, then the row at 3. The result is an empty list, never null,
	 * when nothing matches or the cursor is null.
	 */
	public static List<FastAppRecord> queryEnabledApps(Context context) {
		List<FastAppRecord> result = new ArrayList<FastAppRecord>();
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(AppColumns.CONTENT_URI, null,
				"app_position>0", null, "app_position ASC ");
		if (c != null) {
			try {
				while (c.moveToNext()) {
					FastAppRecord item = new FastAppRecord();
					readRow(item, c);
					result.add(item);
				}
			} finally {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Returns 0 for a null cursor, no result row, or an error while reading, because the catch
	 * leaves result at its initial value.
	 */
	public static int countEnabledApps(Context context) {
		ContentResolver cr = context.getContentResolver();
		int result = 0;
		Cursor c = cr.query(AppColumns.CONTENT_URI, new String[] { "COUNT(*) AS r_count" }, 
				"app_position>0", null, null);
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

	public static boolean insertApps(Context context, List<FastAppRecord> apps) {
		// Null or empty input returns false without calling the provider.
		if (apps == null || apps.size() == 0) {
			return false;
		}

		boolean result = true;

		ContentValues[] values = new ContentValues[apps.size()];
		int index = 0;
		for (FastAppRecord app : apps) {
			values[index] = app.toContentValues();
			index++;
		}

		ContentResolver cr = context.getContentResolver();
		// The count that bulkInsert returns is not read, so true is returned once the call
		// completes.
		cr.bulkInsert(AppColumns.CONTENT_URI, values);
		return result;
	}

	/**
	 * Has no filter and no ordering, so rows at position 0 or below are included, unlike
	 * queryEnabledApps.
	 */
	public static List<FastAppRecord> queryAllApps(Context context) {
		List<FastAppRecord> result = new ArrayList<FastAppRecord>();

		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(AppColumns.CONTENT_URI, null, null, null, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					FastAppRecord item = new FastAppRecord();
					readRow(item, c);
					result.add(item);
				}
			} finally {
				c.close();
			}
		}
		return result;
	}

	/**
	 * Counts every row regardless of position and returns 0 on a null cursor or a read error.
	 */
	public static int countApps(Context context) {
		ContentResolver cr = context.getContentResolver();
		int result = 0;
		Cursor c = cr.query(AppColumns.CONTENT_URI, new String[] { "COUNT(*) AS r_count" }, 
				null, null, null);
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
