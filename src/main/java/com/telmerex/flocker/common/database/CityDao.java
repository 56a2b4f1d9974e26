/*
 * Looks up one city row at CityColumns.CONTENT_URI, either by exact name or by name prefix. It
 * copies the row's columns into a ConfigRecord through fillCity. Each lookup returns only the
 * first matching row, or null.
 */
package com.telmerex.flocker.common.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.telmerex.flocker.common.provider.CityColumns;

public final class CityDao {

    public static ConfigRecord queryCityByName(Context context, String name) {
        ConfigRecord item = null;
        String selection = "name = ?";
        String[] selectionArgs = new String[] { name };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CityColumns.CONTENT_URI, null, selection, selectionArgs, null);
            // A null cursor throws here and the exception reaches the caller; the finally block
            // still runs.
            if(cursor.moveToNext()) {
                item = new ConfigRecord();
                fillCity(item, cursor);
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Maps city columns onto ConfigRecord setters. Any read error is logged and leaves the fields
     * set so far.
     */
    private static void fillCity(ConfigRecord item, Cursor c) {
        try {
            item.setTitle(c.getString(c.getColumnIndex("name")));
            item.setKind(c.getInt(c.getColumnIndex("code")));
            item.setCount(c.getInt(c.getColumnIndex("parent_code")));
            item.setIconUrl(c.getString(c.getColumnIndex("quan_pinyin")));
            item.setSdUrl(c.getString(c.getColumnIndex("title_pinyin")));
            item.setLabel(c.getString(c.getColumnIndex("quan_pinyin_num")));
            item.setUrl(c.getString(c.getColumnIndex("province")));
            item.setLevel(c.getInt(c.getColumnIndex("level")));
        } catch (Exception e) {
            Log.e("FLocker.Database", "setCityItem failed: ", e);
        }
    }

    public static ConfigRecord queryCityByNamePrefix(Context context, String name) {
        ConfigRecord item = null;
        // Appending % makes both LIKE tests prefix matches. "Ab" becomes "Ab%", which matches rows
        // where either baidu_name or name starts with "Ab".
        name = name + "%";
        String selection = "baidu_name LIKE ? OR name LIKE ? ";
        String[] selectionArgs = new String[] { name, name };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CityColumns.CONTENT_URI, null, selection, selectionArgs, null);
            // With several matches, the first row the provider returns is taken, since no sort
            // order is given.
            if(cursor.moveToNext()) {
                item = new ConfigRecord();
                fillCity(item, cursor);
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return item;
    }
}
