/*
 * Keeps scenery entries at SceneryColumns.CONTENT_URI, each a JSON string stored under an
 * sdurlkey. Reads rebuild SdUrlRecord objects through fillRecord. saveScenery upserts by key: it
 * updates the json column first and inserts only when not exactly one row changed. deleteScenery
 * clears one key or the whole table.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.telmerex.flocker.common.provider.SceneryColumns;

import java.util.ArrayList;
import java.util.List;

public final class SceneryDao {

    /**
     * Returns every stored entry in provider order. The list is empty when the cursor is null.
     */
    public static ArrayList<SdUrlRecord> getAllScenery(Context cxt){
        Cursor c = cxt.getContentResolver().query(SceneryColumns.CONTENT_URI, null, null, null, null);
        ArrayList<SdUrlRecord> sceneryItems = new ArrayList<SdUrlRecord>();
        if(c != null){
            try{
                while(c.moveToNext()){
                    SdUrlRecord item = new SdUrlRecord();
                    fillRecord(item, c);
                    sceneryItems.add(item);
                }
            }finally{
                c.close();
            }
        }
        return sceneryItems;
    }

    private static void fillRecord(SdUrlRecord item, Cursor c) {
        try {
            item.setSdUrlKey(c.getString(c.getColumnIndex("sdurlkey")));
            item.setJson(c.getString(c.getColumnIndex("json")));
        } catch (Exception e) {
            Log.e("FLocker.Database", "setSceneryItem failed: ", e);
        }
    }

    /**
     * A null or empty key deletes all rows, so callers must pass a real key to remove a single
     * entry. Returns true whenever the delete does not throw.
     */
    public static boolean deleteScenery(Context cxt, String sdurlkey){
        if (TextUtils.isEmpty(sdurlkey)) {
            cxt.getContentResolver().delete(SceneryColumns.CONTENT_URI, null, null);
        } else {
            cxt.getContentResolver().delete(SceneryColumns.CONTENT_URI, "sdurlkey=?", new String[]{ sdurlkey });
        }
        return true;
    }

    /**
     * Returns false for a null or empty list or when a write throws. Rows written earlier in the
     * loop stay.
     */
    public static boolean saveScenery(Context cxt, List<SdUrlRecord> items){
        boolean result = false;
        if (items == null || items.size() == 0) {
            return false;
        }
        try {
            for (SdUrlRecord item: items) {
                String sdurlkey = item.getSdUrlKey();
                String json = item.getJson();
                ContentValues values = new ContentValues();
                values.put("json", json);
                // Only json is updated, so a stored row's key never changes. An update count of 0,
                // or more than 1 for a duplicated key, falls through to inserting the full record.
                boolean isSuccess = 1 == cxt.getContentResolver().update(SceneryColumns.CONTENT_URI, values, "sdurlkey=?",
                        new String[] { sdurlkey });
                if (!isSuccess && item != null) {
                    cxt.getContentResolver().insert(SceneryColumns.CONTENT_URI, item.toContentValues());
                }
            }
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Returns the first row for this key, or null when there is none.
     */
    public static SdUrlRecord getSceneryBySdurlKey(Context cxt, String sdurlkey){
        SdUrlRecord item = null;
        Cursor cursor = cxt.getContentResolver().query(SceneryColumns.CONTENT_URI, null, "sdurlkey=?", new String[] { sdurlkey }, null);
        if(cursor != null){
            try{
                if(cursor.moveToFirst()){
                    item = new SdUrlRecord();
                    fillRecord(item, cursor);
                }
            } finally{
                cursor.close();
            }
        }
        return item;
    }

}
