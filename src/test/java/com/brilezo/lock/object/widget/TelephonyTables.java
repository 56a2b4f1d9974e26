package com.brilezo.lock.object.widget;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** The SMS ("sms") and call-log ("call_log") providers a phone has: one table each, changes notified. */
public class TelephonyTables extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each created provider has its own empty sms
        // and calls tables.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT, date INTEGER,"
                + " read INTEGER DEFAULT 0, type INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, date INTEGER, type INTEGER,"
                + " new INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        // Any authority other than "sms" maps to the calls table, for example "call_log".
        return "sms".equals(uri.getAuthority()) ? "sms" : "calls";
    }

    private static String where(Uri uri, String selection) {
        // An inbox URI adds type=1, the column's default, so rows inserted with no type match; for
        // example, "read=0" becomes "type=1 AND read=0".
        return "inbox".equals(uri.getLastPathSegment()) ? "type=1" + (selection == null ? "" : " AND " + selection)
                : selection;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        notifyChange(uri);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int n = db.update(table(uri), values, where(uri, selection), args);
        notifyChange(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Unlike insert and update, delete sends no change notification.
        return db.delete(table(uri), where(uri, selection), args);
    }

    /** Android matches observers by path segment; Robolectric by text prefix, so "calls/" needs the slash. */
    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(Uri.parse(uri + "/"), null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
