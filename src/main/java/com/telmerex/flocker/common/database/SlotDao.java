/*
 * Manages slot rows at PopAppColumns.CONTENT_URI, each linking an app id and position to a num
 * counter and a text. takeTopSlots reads up to five rows with the lowest num and raises num for
 * each, so rows not yet returned move ahead on later calls. The other methods insert slots, list
 * them all or by app ids, and report the lowest num. Every read fills SlotItem fields through
 * fillRecord.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.telmerex.flocker.common.provider.PopAppColumns;

import java.util.ArrayList;

public final class SlotDao {

    /**
     * Returns 0 when the cursor is null or the read throws.
     */
    public static int getMinSlotNum(Context context) {
        Cursor cursor = context.getContentResolver().query(PopAppColumns.CONTENT_URI, new String[]{ "MIN(num)" },
                null, null, null);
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

    /**
     * Builds one appid=? test per id, joined by OR. For example, {"3","8"} gives "appid=? OR
     * appid=?" with the ids bound as arguments. An empty array gives an empty selection. Results
     * are ordered by apppos, and a read error returns the slots read so far.
     */
    public static ArrayList<SlotItem> getSlotsByAppIds(Context context, String[] appIds) {
        ArrayList<SlotItem> items = new ArrayList<SlotItem>();
        StringBuffer selection = new StringBuffer();
        int len = appIds.length;
        for (int i = 0; i < len; i++) {
            if (i < len - 1) {
                selection.append("appid=? OR ");
            } else {
                selection.append("appid=?");
            }
        }
        String appIdSelection = selection.toString();
        Cursor c = context.getContentResolver().query(PopAppColumns.CONTENT_URI, null, appIdSelection,
                appIds, "apppos ASC");
        if (c != null) {
            try {
                while(c.moveToNext()) {
                    SlotItem item = new SlotItem();
                    fillRecord(item, c);
                    items.add(item);
                }
            } catch (Exception e) {

            } finally {
                c.close();
            }
        }
        return items;
    }

    /**
     * Copies _id into slotId and the other columns into the matching fields. Only
     * NumberFormatException is caught, so other errors reach the caller's catch.
     */
    private static void fillRecord(SlotItem item, Cursor c) {
        try {
            item.slotId = c.getInt(c.getColumnIndex("_id"));
            item.appId = c.getInt(c.getColumnIndex("appid"));
            item.appPos = c.getInt(c.getColumnIndex("apppos"));
            item.num = c.getInt(c.getColumnIndex("num"));
            item.text = c.getString(c.getColumnIndex("text"));
        } catch (NumberFormatException e) {
            Log.e("FLocker.Database", "setResItem failed: ", e);
        }
    }

    /**
     * slotId is not written. Returns true when the insert yields a uri, and false for a null item.
     */
    public static boolean insertSlot(Context context, SlotItem item) {
        boolean result = false;
        if (item != null) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = PopAppColumns.CONTENT_URI;
            ContentValues values = new ContentValues();
            values.put("appid", item.appId);
            values.put("apppos", item.appPos);
            values.put("num", item.num);
            values.put("text", item.text);
            result = contentResolver.insert(uri, values) != null;
        }
        return result;
    }

    /**
     * A read error stops the loop and returns the slots read so far.
     */
    public static ArrayList<SlotItem> getAllSlots(Context context){
        ArrayList<SlotItem> items = new ArrayList<SlotItem>();
        Cursor c = context.getContentResolver().query(PopAppColumns.CONTENT_URI, null, null, null, null);
        if(c != null){
            try{
                while(c.moveToNext()){
                    SlotItem item = new SlotItem();
                    fillRecord(item, c);
                    items.add(item);
                }
            }catch (Exception e) {

            }finally{
                c.close();
            }
        }
        return items;
    }

    public static ArrayList<SlotItem> takeTopSlots(Context context) {
        Cursor cursor = null;
        ArrayList<SlotItem> items = null;
        // Sorts by num, then apppos, and keeps at most five rows. For example, nums 0,0,1,2,2,3
        // return the first five in that order.
        String sortOrder = "num , apppos ASC LIMIT 5";
        cursor = context.getContentResolver().query(PopAppColumns.CONTENT_URI, null,
                null, null, sortOrder);
        if(cursor != null){
            items = new ArrayList<SlotItem>();
            try{
                while(cursor.moveToNext()){
                    SlotItem item = new SlotItem();
                    fillRecord(item, cursor);
                    items.add(item);

                    // raise the use count of each returned slot
                    int appId = item.appId;
                    int num = item.num;
                    num++;
                    ContentValues values = new ContentValues();
                    values.put("num", num);
                    String where = "appid=?";
                    // The update matches by appid, not _id, so every row sharing this app id gets
                    // this row's num plus one. The returned item still holds the old num.
                    context.getContentResolver().update(PopAppColumns.CONTENT_URI, values,
                            where, new String[]{ String.valueOf(appId) });
                }
            }catch (Exception e) {e.printStackTrace();}finally{
                cursor.close();
            }
        }
        // Null only when the resolver gives no cursor. An error mid-loop returns the slots read so
        // far, with their updates already applied.
        return items;
    }

}
