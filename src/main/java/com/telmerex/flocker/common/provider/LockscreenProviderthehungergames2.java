/*
 * Exposes a fixed list of SQLite tables through content URIs and mirrors their reads and writes
 * onto a database helper that onCreate builds and every operation reuses. A static UriMatcher
 * gives each plain table path a code from 0 to 14 and each "table/segment" path that code plus 15;
 * query, update and delete turn the code back into a table name through tableNames. Plain codes
 * act on the whole table with the caller's selection, while suffixed codes add an equality test on
 * a per-table key column bound to the last path segment. Changes that reach the settings table
 * through insert or through update and delete on codes 12 and 27 raise a counter kept in
 * Settings.System by one. bulkInsert handles key/value batches for settings only, and call offers
 * an "increase" method that adds a number to one column of a table.
 */
package com.telmerex.flocker.common.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

/**
 * 数据部分
 */
public final class LockscreenProviderthehungergames2 extends ContentProvider {

    /**
     * Shared by every instance; match returns NO_MATCH (-1) for any URI not registered in the
     * static block below.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Order is a contract: the entry at index i is the table for code i and for code i + 15 (the
     * array has 15 entries), so adding or reordering names shifts every code in the static block
     * and every hard-coded number in the switches.
     */
    private static final String[] tableNames = {
            "res",
            "role",
            "scene",
            "scenery",
            "ad",
            "app",
            "feedback",
            "element",
            "message",
            "city",
            "saying",
            "qrcode_history",
            "settings",
            "popapp",
            "newpopapp",
    };

    static {
        // 针对普通的查询
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "res", 0);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "role", 1);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "scene", 2);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "scenery", 3);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "ad", 4);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "app", 5);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "feedback", 6);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "element", 7);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "message", 8);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "city", 9);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "saying", 10);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "qrcode_history", 11);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "settings", 12);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "popapp", 13);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "newpopapp", 14);
        // 针对Uri带后缀的查询
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "res/#", 15);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "role/*", 16);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "scene/#", 17);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "scenery/#", 18);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "ad/#", 19);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "app/#", 20);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "feedback/#", 21);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "element/#", 22);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "message/#", 23);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "city/#", 24);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "saying/#", 25);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "qrcode_history/*", 26);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "settings/*", 27);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "popapp/*", 28);
        uriMatcher.addURI("com.brilezo.lock.thehungergames2", "newpopapp/*", 29);
    }

    /**
     * Rejects -1 and any code of 30 or more with IllegalArgumentException, so callers always get a
     * code between 0 and 29 and an unknown URI fails before any database work.
     */
    private static int matchUri(Uri uri) {
        final int i = uriMatcher.match(uri);
        if (i < 0 || i >= tableNames.length * 2) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return i;
    }

    private static final String TAG = "FLocker.Database";

    private DatabaseHelper dbHelper;

    /**
     * Reads the counter with a default of 0 and writes it back plus one, so the first bump on a
     * device stores 1.
     */
    private void bumpSettingsVersion() {
        final long version = Settings.System.getLong(getContext().getContentResolver(),
                "flocker_settings_version", 0);
        Settings.System.putLong(getContext().getContentResolver(),
                "flocker_settings_version", version + 1);
    }

    // Appends the URI's last path segment as an extra bound argument
    private static String[] appendArg(String[] args, String arg) {
        // With no caller arguments the result holds only the path segment, matching a where clause
        // whose sole placeholder is the added key test.
        if (args == null) {
            return new String[]{arg};
        }
        // Caller arguments keep their order and the segment goes last, because the added "column =
        // ?" is always the final placeholder; e.g. {"a"} with "5" gives {"a", "5"}.
        final String[] result = Arrays.copyOf(args, args.length + 1);
        result[args.length] = arg;
        return result;
    }

    /**
     * Accepts a letter or underscore followed by letters, digits or underscores; null, empty
     * strings and names with spaces, dots, quotes or semicolons fail, e.g. "saying" passes and
     * "saying;x" does not.
     */
    private static boolean isIdentifier(String name) {
        return name != null && name.matches("[A-Za-z_][A-Za-z0-9_]*");
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;
        // FIXME: bulkInsert目前只对setting表内容生效
        if (12 == matchUri(uri)) {
            final ContentResolver contentResolver = getContext().getContentResolver();
            for (ContentValues value : values) {
                // A row carrying "value" is stored through insert, which can fall back to an
                // update when the row also carries the update_on_insert_failure keys; a row
                // without it removes the setting named by "name".
                if (value.containsKey("value")) {
                    final Uri result = insert(uri, value);
                    if (result != null) {
                        ++count;
                        // Observers get one notification per stored key on the URI with the name
                        // appended, e.g. .../settings/some_key, plus the table-wide one after the
                        // loop.
                        final Uri notifyUri = Uri.withAppendedPath(uri, value.getAsString("name"));
                        // notify for each key-value pair
                        contentResolver.notifyChange(notifyUri, null);
                    }
                } else {
                    final Uri result = Uri.withAppendedPath(SettingsColumns.CONTENT_URI,
                            value.getAsString("name"));

                    if (delete(result, null, null) > 0) {
                        ++count;
                    }
                }
            }
            // insert already raises the version for each settings row it stores, so this single
            // bump and table-wide notification come on top of those and happen only when at least
            // one row changed.
            if (count > 0) {
                bumpSettingsVersion();
                contentResolver.notifyChange(uri, null);
            }
        } else {
            count = super.bulkInsert(uri, values);
        }
        return count;
    }

    @Override
    public Bundle call(String method, String request, Bundle args) {
        if ("increase".equals(method)) {
            final Bundle bundle = new Bundle();
            // args must hold "table", "field" and "increment"; a missing increment reads as 0.
            final boolean result = incrementField(args);
            bundle.putBoolean("result", result);
            return bundle;
        } else if ("getSetting".equals(method)) {
            // nothing to do
        } else if ("putSetting".equals(method)) {
            // nothing to do
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        final int match = matchUri(uri);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (match < tableNames.length) {
            try {
                count = db.delete(tableNames[match], selection, selectionArgs);
                if (12 == match && count > 0) {
                    bumpSettingsVersion();
                }
            } catch (Exception e) {
                Log.d(TAG, "delete from " + tableNames[match] + " where " + selection + " " + selectionArgs + " failed: ", e);
            }
        } else {
            // Example: "scene/7" matches 17, giving tableNames[2] = "scene", column scene_id,
            // clause "scene_id = ?" and arguments {"7"}.
            final String table = tableNames[match - tableNames.length];
            // Codes with no case below (15 res, 18 scenery, 20 app, 25 saying, 28 popapp) keep _id
            // as the key column.
            String column = "_id";
            switch (match) {
                case 16: // role/*
                    column = "name";
                    break;
                case 17: // scene/#
                    column = "scene_id";
                    break;
                case 19: // ad/#
                    column = "ad_id";
                    break;
                case 21: // feedback/#
                    column = "msg_id";
                    break;
                case 22: // element/#
                    column = "obj_id";
                    break;
                case 23: // message/#
                    column = "msg_id";
                    break;
                case 24: // city/#
                    column = "code";
                    break;
                case 26: // qrcode_history/*
                    column = "text";
                    break;
                case 27: // settings/*
                    column = "name";
                    break;
                case 29: // newpopapp/*
                    column = "app_id";
                    break;
                default:
                    break;
            }
            String whereClause;
            // The caller's selection is joined with AND ahead of the key test, e.g. "type = ?"
            // becomes "type = ? AND scene_id = ?".
            if (TextUtils.isEmpty(selection)) {
                whereClause = column + " = ?";
            } else {
                whereClause = selection + " AND " + column + " = ?";
            }
            final String[] whereArgs = appendArg(selectionArgs, uri.getLastPathSegment());
            try {
                count = db.delete(table, whereClause, whereArgs);
                if (27 == match && count > 0) {
                    bumpSettingsVersion();
                }
            } catch (Exception e) {
                Log.d(TAG, "delete from " + table + " where " + whereClause + " " + selectionArgs + " failed: ", e);
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Only code 1, the plain role path, has a MIME type; every other URI, matched or not,
        // throws.
        switch (uriMatcher.match(uri)) {
            case 1: {
                return "vnd.android.cursor.dir/com.telmerex.flocker.provider.role";
            }
            default: {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final int match = matchUri(uri);
        Uri result = null;

        final boolean updateOnInsertFailure;
        final String updateOnInsertFailureKey;
        final String updateOnInsertFailureValue;
        // The control keys are removed before the values reach SQLite, since they are not table
        // columns. The key column's value is read out first and the column itself stays in values,
        // so the fallback update writes it too; e.g. key "name" and name "x" lead to an update
        // where name = "x".
        if (values.containsKey("update_on_insert_failure")) {
            updateOnInsertFailure = values.getAsBoolean("update_on_insert_failure");
            values.remove("update_on_insert_failure");
            updateOnInsertFailureKey = values.getAsString("update_on_insert_failure_key");
            updateOnInsertFailureValue = values.getAsString(updateOnInsertFailureKey);
            values.remove("update_on_insert_failure_key");
        } else {
            updateOnInsertFailure = false;
            updateOnInsertFailureKey = null;
            updateOnInsertFailureValue = null;
        }

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (db != null) {
            try {
                // Passing "_id" as the null-column hack lets an empty values set still insert a
                // row. SQLiteDatabase.insert returns -1 on a constraint conflict instead of
                // throwing, so the id check, not only the catch, sends a failed insert on to the
                // fallback.
                final long id = db.insert(tableNames[match], "_id", values);
                if (id > 0) {
                    if (12 == match) {
                        bumpSettingsVersion();
                    }
                    return uri.buildUpon().appendPath(String.valueOf(id)).build();
                }
            } catch (Exception e) {
                Log.d(TAG, "insert into " + tableNames[match] + " failed: ", e);
            }
            // The fallback runs only when the flag was set and both the key name and its value are
            // non-empty.
            if (updateOnInsertFailure && !TextUtils.isEmpty(updateOnInsertFailureKey)
                    && !TextUtils.isEmpty(updateOnInsertFailureValue)) {
                try {
                    // 插入进有UNIQUE约束的表时，如果发生冲突则更新该表的信息
                    final int count = db.update(tableNames[match], values,
                            updateOnInsertFailureKey + "=?", new String[]{updateOnInsertFailureValue});
                    if (count > 0) {
                        if (12 == match) {
                            bumpSettingsVersion();
                        }
                        result = uri.buildUpon().appendPath(updateOnInsertFailureValue).build();
                    }
                } catch (Exception ex) {
                    Log.d(TAG, "update " + tableNames[match] + " failed: ", ex);
                }
            }
        }

        return result;
    }

    /**
     * Builds "UPDATE table SET field=field+increment" with no WHERE clause, so every row of the
     * table changes; e.g. table "saying", field "NUM", increment 2 gives "UPDATE saying SET
     * NUM=NUM+2". A negative increment yields "NUM+-1", which SQLite reads as subtraction.
     */
    private boolean incrementField(Bundle bundle) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean result = false;
        try {
            final String sql = "UPDATE ";
            final String set = " SET ";
            final String assign = "=";
            final String plus = "+";
            final StringBuilder builder = new StringBuilder(64);
            final String table = bundle.getString("table");
            final String field = bundle.getString("field");
            final int increment = bundle.getInt("increment");
            // table and field go into the SQL text, so only plain identifiers are accepted
            if (!isIdentifier(table) || !isIdentifier(field)) {
                throw new IllegalArgumentException("Invalid table or field: " + table + ", " + field);
            }
            builder.append(sql).append(table).append(set).append(field).append(assign).append(field).append(plus)
                    .append(increment);
            db.execSQL(builder.toString());
            result = true;
        } catch (Exception e) {
            // Invalid names, missing tables or columns all end here and make call report false.
            Log.e(TAG, "Excution of method increase failed", e);
        }

        return result;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(this.getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final int match = matchUri(uri);
        final Cursor cursor;
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        // When no database is available, an empty cursor with the requested columns, or just _id,
        // stands in; 1 is only its initial capacity and it holds no rows.
        if (db == null) {
            cursor = new MatrixCursor(projection != null ? projection : new String[]{"_id"}, 1);
        } else {
            if (match < tableNames.length) {
                // The "_id ASC" default applies only to plain table queries; suffixed queries pass
                // sortOrder as given.
                if (TextUtils.isEmpty(sortOrder)) {
                    sortOrder = "_id ASC";
                }
                try {
                    cursor = db.query(tableNames[match], projection, selection, selectionArgs, null, null, sortOrder);
                } catch (Exception e) {
                    Log.d(TAG, "select from " + tableNames[match] + " where " + selection + " " + selectionArgs + " failed: ", e);
                    // Query errors return null rather than throw, so callers must check for a null
                    // cursor.
                    return null;
                }
            } else {
                final String table = tableNames[match - tableNames.length];
                String column = "_id";
                switch (match) {
                    case 16: // role/*
                        column = "name";
                        break;
                    case 17: // scene/#
                        column = "scene_id";
                        break;
                    case 19: // ad/#
                        column = "ad_id";
                        break;
                    case 21: // feedback/#
                        column = "msg_id";
                        break;
                    case 22: // element/#
                        column = "obj_id";
                        break;
                    case 23: // message/#
                        column = "msg_id";
                        break;
                    case 24: // city/#
                        column = "code";
                        break;
                    case 26: // qrcode_history/*
                        column = "text";
                        break;
                    case 27: // settings/*
                        column = "name";
                        break;
                    case 29: // newpopapp/*
                        column = "app_id";
                        break;
                    default:
                        break;
                }
                String whereClause;
                if (TextUtils.isEmpty(selection)) {
                    whereClause = column + " = ?";
                } else {
                    whereClause = selection + " AND " + column + " = ?";
                }
                final String[] whereArgs = appendArg(selectionArgs, uri.getLastPathSegment());
                try {
                    cursor = db.query(table, projection, whereClause, whereArgs, null, null, sortOrder);
                } catch (Exception e) {
                    Log.d(TAG, "update " + table + " where " + whereClause + " " + selectionArgs + " failed: ", e);
                    return null;
                }
            }
            if (null != cursor) {
                // Registering the requested URI lets notifyChange calls on it, such as those
                // bulkInsert sends, reach observers of this cursor.
                cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
            }
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        final int match = matchUri(uri);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (match < tableNames.length) {
            try {
                count = db.update(tableNames[match], values, selection, selectionArgs);
                if (12 == match && count > 0) {
                    bumpSettingsVersion();
                }
            } catch (Exception e) {
                Log.d(TAG, "update " + tableNames[match] + " where " + selection + " " + selectionArgs + " failed: ", e);
            }
        } else {
            final String table = tableNames[match - tableNames.length];
            String column = "_id";
            switch (match) {
                case 16: // role/*
                    column = "name";
                    break;
                case 17: // scene/#
                    column = "scene_id";
                    break;
                case 19: // ad/#
                    column = "ad_id";
                    break;
                case 21: // feedback/#
                    column = "msg_id";
                    break;
                case 22: // element/#
                    column = "obj_id";
                    break;
                case 23: // message/#
                    column = "msg_id";
                    break;
                case 24: // city/#
                    column = "code";
                    break;
                case 25: // saying/#
                    // A saying URI with no values increments that row's NUM and returns early; the
                    // segment is numeric because "#" only matches digits. execSQL gives no row
                    // count, so 1 is reported even when no row has that _id. With values it falls
                    // through to a plain _id update.
                    if (null == values || values.size() == 0) {
                        // no values given: bump the saying's counter
                        try {
                            db.execSQL("UPDATE saying SET NUM=NUM+1 WHERE _id=" + uri.getLastPathSegment());
                            count = 1;
                        } catch (Exception e) {
                            count = 0;
                        }
                        return count;
                    }
                    break;
                case 26: // qrcode_history/*
                    column = "text";
                    break;
                case 27: // settings/*
                    column = "name";
                    break;
                case 29: // newpopapp/*
                    column = "app_id";
                    break;
                default:
                    break;
            }
            String whereClause;
            if (TextUtils.isEmpty(selection)) {
                whereClause = column + " = ?";
            } else {
                whereClause = selection + " AND " + column + " = ?";
            }
            final String[] whereArgs = appendArg(selectionArgs, uri.getLastPathSegment());
            try {
                count = db.update(table, values, whereClause, whereArgs);
                if (27 == match && count > 0) {
                    bumpSettingsVersion();
                }
            } catch (Exception e) {
                Log.d(TAG, "update " + table + " where " + whereClause + " " + selectionArgs + " failed: ", e);
            }
        }
        return count;
    }
}
