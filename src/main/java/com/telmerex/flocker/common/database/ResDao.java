/*
 * Works on the rows at SayingColumns.CONTENT_URI, grouped by a type value and each holding a num
 * counter. popResItem takes the row with the lowest num for a type and then sends an update for
 * that row. The other two methods report how many rows of a type share one num, and the lowest num
 * for a type.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.telmerex.flocker.common.provider.SayingColumns;

public final class ResDao {

    public static SettingRecord popResItem(Context cxt, int type){
        Cursor cursor = cxt.getContentResolver().query(SayingColumns.CONTENT_URI, null,
                "type=?",
                new String[] { String.valueOf(type) }, "num ASC LIMIT 1");
        SettingRecord item = null;
        if(cursor != null){
            try {
                cursor.moveToFirst();
                item = new SettingRecord();
                try {
                    // The row's _id is kept in the type field so it can be read back below to
                    // build the item uri.
                    item.setType(cursor.getInt(cursor.getColumnIndex("_id")));
                    item.setLabel(cursor.getString(cursor.getColumnIndex("word")));
                    item.setSortOrder(cursor.getInt(cursor.getColumnIndex("type")));
                    item.setFlags(cursor.getInt(cursor.getColumnIndex("num")));
                } catch (NumberFormatException e) {
                    Log.e("FLocker.Database", "setResItem failed: ", e);
                }
                int id = item.getType();
                // update of the taken row without values
                cxt.getContentResolver().update(ContentUris.withAppendedId(SayingColumns.CONTENT_URI, id), null, null, null);
            } catch (Exception e) {
                // An empty result makes the column reads throw. That lands here and returns null
                // instead of a half-filled item.
                return null;
            } finally{
                cursor.close();
            }
        }

        return item;
    }

    /**
     * Returns 0 when the cursor is null or its read throws.
     */
    public static int countByTypeAndNum(Context cxt, int type, int num){
        Cursor cursor = cxt.getContentResolver().query(SayingColumns.CONTENT_URI, new String[]{ "COUNT(*) AS r_count" } ,
                "type=? AND num=?", new String[]{ String.valueOf(type), String.valueOf(num) } , null);
        int result = 0;
        if(cursor!=null) {
            try{
                cursor.moveToFirst();
                int c = cursor.getInt(0);
                result = c;
            }catch (Exception e) {
                result = 0;
            } finally{
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Returns 0 when the cursor is null or the read throws.
     */
    public static int getMinNum(Context cxt, int type){
        Cursor cursor = cxt.getContentResolver().query(SayingColumns.CONTENT_URI, new String[]{ "MIN(num)" },
                "type=?", new String[]{ String.valueOf(type) }, null);
        int num = 0;
        if(cursor != null) {
            try {
                cursor.moveToFirst();
                num = cursor.getInt(0);
            } catch (Exception e) { } finally {
                cursor.close();
            }
        }
        return num;
    }
}
