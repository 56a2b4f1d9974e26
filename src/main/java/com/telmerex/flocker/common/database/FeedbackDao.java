/*
 * Stores and reads feedback messages at FeedbackColumns.CONTENT_URI, each identified by msg_id.
 * Every read path turns rows into FeedbackRecord objects through fillRecord, and list reads put
 * the highest msg_id first. updateFeedback tries an update by id and falls back to an insert, so
 * callers can pass both new and already stored messages.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.telmerex.flocker.common.provider.FeedbackColumns;

import java.util.ArrayList;
import java.util.List;

public final class FeedbackDao {

    /**
     * Queries the item uri for this id. A missing row yields null, and so does any read error,
     * which is swallowed.
     */
    public static FeedbackRecord getFeedback(Context context, long msgId) {
        FeedbackRecord item = null;
        Cursor c = context.getContentResolver().query(
                ContentUris.withAppendedId(FeedbackColumns.CONTENT_URI, msgId), null, null, null,
                "msg_id DESC");
        if(c != null) {
            try {
                if (c.moveToFirst()) {
                    item = new FeedbackRecord();
                    fillRecord(item, c);
                }
            } catch (Exception e) {

            } finally {
                c.close();
            }
        }
        return item;
    }

    /**
     * Returns only rows whose reply_status is 2, highest msg_id first. The list is empty, never
     * null, when nothing matches or the cursor is null.
     */
    public static List<FeedbackRecord> getPendingFeedback(Context context) {
        ArrayList<FeedbackRecord> items = new ArrayList<FeedbackRecord>();
        Cursor c = context.getContentResolver().query(FeedbackColumns.CONTENT_URI, null,
                "reply_status=?", new String[]{"2"},
                "msg_id DESC");
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    FeedbackRecord item = new FeedbackRecord();
                    fillRecord(item, c);
                    items.add(item);
                }
            } finally {
                c.close();
            }
        }
        return items;
    }

    /**
     * A failing column read is logged and leaves the remaining fields unset.
     */
    private static void fillRecord(FeedbackRecord item, Cursor c) {
        try {
            item.setMsgId(c.getLong(c.getColumnIndex("msg_id")));
            item.setFeedbackContent(c.getString(c.getColumnIndex("feedback_content")));
            item.setFeedbackTime(c.getLong(c.getColumnIndex("feedback_time")));
            item.setReplyContent(c.getString(c.getColumnIndex("reply_content")));
            item.setReplyTime(c.getLong(c.getColumnIndex("reply_time")));
            item.setReplyStatus(c.getInt(c.getColumnIndex("reply_status")));
        } catch (Exception ex) {
            Log.e("FLocker.Database", "setFeedbackItem exception: ", ex);
        }
    }

    /**
     * Returns false for a null or empty list, or when any write throws. Null entries are skipped.
     */
    public static boolean updateFeedback(Context context, List<FeedbackRecord> items) {
        boolean result = false;
        if (items == null || items.size() == 0) {
            return false;
        }
        try {
            for (FeedbackRecord item: items) {
                boolean isSuccess = false;
                if (item != null) {
                    ContentValues values = item.toContentValues();
                    // the id is given by the uri
                    values.remove("msg_id");
                    // Success means exactly one row changed. Zero rows, for example for a msg_id
                    // not yet stored, leads to the insert below, which writes the full values
                    // including msg_id.
                    isSuccess = 1 == context.getContentResolver().update(
                            ContentUris.withAppendedId(FeedbackColumns.CONTENT_URI, item.getMsgId()),
                            values, null, null);
                }
                if (!isSuccess && item != null) {
                    context.getContentResolver().insert(FeedbackColumns.CONTENT_URI, item.toContentValues());
                }
            }
            result = true;
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Unlike getPendingFeedback, a null cursor here throws from moveToNext. The exception reaches
     * the caller after the finally block runs.
     */
    public static List<FeedbackRecord> getAllFeedback(Context context) {
        ArrayList<FeedbackRecord> items = new ArrayList<FeedbackRecord>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(FeedbackColumns.CONTENT_URI, null, null, null, "msg_id DESC");
            while (c.moveToNext()) {
                FeedbackRecord item = new FeedbackRecord();
                fillRecord(item, c);
                items.add(item);
            }
        } finally {
            if(c != null){
                c.close();
            }
        }
        return items;
    }

}
