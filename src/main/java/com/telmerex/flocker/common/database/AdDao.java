/*
 * Reads, inserts and deletes ad rows at AdColumns.CONTENT_URI, each grouped by a position number.
 * Reads rebuild AdRecord objects column by column from a cursor. No method keeps state between
 * calls.
 */
package com.telmerex.flocker.common.database;

import android.content.Context;
import android.database.Cursor;

import com.brilezo.lock.util.Logger;
import com.telmerex.flocker.common.provider.AdColumns;

import java.util.ArrayList;
import java.util.List;

public final class AdDao {

    /**
     * Deletes every row whose position matches. The row count from the resolver is ignored, so the
     * result is true whenever the delete does not throw.
     */
    public static boolean deleteByPosition(Context cxt, int position){
        cxt.getContentResolver().delete(AdColumns.CONTENT_URI, "position=?",
                new String[]{ String.valueOf(position) });
        return true;
    }

    /**
     * Inserts each non-null record as its own row. Returns false for a null or empty list, and
     * also when any insert throws; rows inserted before the throw stay.
     */
    public static boolean insertAds(Context cxt, List<AdRecord> items){
        boolean result = false;
        if (items == null || items.size() == 0) {
            return false;
        }
        try {
            for (AdRecord item: items) {
                if (item == null) {
                    continue;
                }
                cxt.getContentResolver().insert(AdColumns.CONTENT_URI, item.toContentValues());
            }
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Never returns null. A null cursor or a query error is logged, and the list built so far is
     * returned.
     */
    public static List<AdRecord> getAdsByPosition(Context cxt, int position){
        List<AdRecord> items = new ArrayList<AdRecord>();
        Cursor c = null;
        try {
            c = cxt.getContentResolver().query(AdColumns.CONTENT_URI, null, "position=?",
                    new String[]{String.valueOf(position)}, null);
            while (c.moveToNext()) {
                AdRecord item = new AdRecord();
                // A failing column read is caught per row, so the record is still added with the
                // fields set before the failure.
                try {
                    item.setAdId(c.getLong(c.getColumnIndex("ad_id")));
                    item.setAdName(c.getString(c.getColumnIndex("ad_name")));
                    item.setImageSdUrl(c.getString(c.getColumnIndex("image_sdurl")));
                    item.setImageNetUrl(c.getString(c.getColumnIndex("image_neturl")));
                    item.setAction(c.getInt(c.getColumnIndex("action")));
                    item.setActionParams(c.getString(c.getColumnIndex("action_params")));
                    item.setPosition(c.getInt(c.getColumnIndex("position")));
                    item.setCreateTime(c.getLong(c.getColumnIndex("create_time")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                items.add(item);
            }
        }
        catch(Exception e){
            Logger.logException(e);
            e.printStackTrace();
        }
        finally{
            if(c!=null) c.close();
        }
        return items;
    }
}
