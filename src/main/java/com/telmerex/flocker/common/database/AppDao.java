/*
 * Keeps app records at NewPopAppColumns.CONTENT_URI in step with lists from callers and turns rows
 * back into AppInfoRecord objects. Reads go through fillRecord, which also asks AppUtils whether
 * each app's package can be launched, so the enabled flag is computed at read time rather than
 * stored. Writes insert unknown app ids or update known ones by id. In markAppsInUse, hasApp runs
 * a count query before each write.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.telmerex.flocker.FLockerApp;
import com.telmerex.flocker.common.AppUtils;
import com.telmerex.flocker.common.provider.NewPopAppColumns;

import java.util.ArrayList;
import java.util.List;

public final class AppDao {

    /**
     * Returns the first row with this app id, or null when the cursor is null or empty.
     */
    public static AppInfoRecord getAppById(Context context, int appId) {
        AppInfoRecord item = null;
        Cursor c = context.getContentResolver().query(NewPopAppColumns.CONTENT_URI, null, "app_id=?",
                new String[] { String.valueOf(appId) }, null);
        if(c != null) {
            try {
                if (c.moveToFirst()) {
                    item = new AppInfoRecord();
                    fillRecord(item, c);
                }
            } finally {
                c.close();
            }
        }
        return item;
    }

    /**
     * Rows come back ordered by app_pos ascending. The result is null only when the resolver
     * returns no cursor. An exception mid-read returns the records gathered so far, and the
     * finally block still closes the cursor.
     */
    public static ArrayList<AppInfoRecord> getAllApps(Context context) {
        Cursor cursor = context.getContentResolver().query(NewPopAppColumns.CONTENT_URI, null,
                "app_id", null, "app_pos ASC ");
        ArrayList<AppInfoRecord> API_infos = null;
        if(cursor != null){
            try{
                API_infos = new ArrayList<AppInfoRecord>();
                while(cursor.moveToNext()){
                    AppInfoRecord info = new AppInfoRecord();
                    fillRecord(info, cursor);
                    API_infos.add(info);
                }
            } catch (Exception e) {
                return API_infos;
            } finally{
                cursor.close();
            }
        }
        return API_infos;
    }

    /**
     * Only NumberFormatException is caught here, so other cursor errors reach the caller.
     * setEnabled runs last because it needs the package name read from this row.
     */
    private static void fillRecord(AppInfoRecord item, Cursor c) {
        try {
            item.setAppId(c.getInt(c.getColumnIndex("app_id")));
            item.setAppPos(c.getInt(c.getColumnIndex("app_pos")));
            item.setAppName(c.getString(c.getColumnIndex("app_name")));
            item.setAppDescription(c.getString(c.getColumnIndex("app_description")));
            item.setAppSize(c.getString(c.getColumnIndex("app_size")));
            item.setAppTime(c.getLong(c.getColumnIndex("app_time")));
            item.setAppIconUrl(c.getString(c.getColumnIndex("appicon_url")));
            item.setAppUrl(c.getString(c.getColumnIndex("app_url")));
            item.setAppRemark(c.getString(c.getColumnIndex("app_remark")));
            item.setAppScreenUrl(c.getString(c.getColumnIndex("appscreen_url")));
            item.setAppPackage(c.getString(c.getColumnIndex("app_package")));
            item.setAppDetail(c.getString(c.getColumnIndex("app_detail")));
            item.setAppReason(c.getString(c.getColumnIndex("app_reason")));
            item.setEnabled(AppUtils.isAppLaunchable(FLockerApp.appContext, item.getAppPackage()));
        } catch (NumberFormatException e) {
            Log.e("FLocker.Database", "setResItem failed: ", e);
        }
    }

    /**
     * Counts rows with the record's app id. A null cursor, no first row or a read error all yield
     * false.
     */
    private static boolean hasApp(Context context, AppInfoRecord record) {
        Cursor c = context.getContentResolver().query(NewPopAppColumns.CONTENT_URI,
                new String[]{ "COUNT(*) AS r_count" } ,
                "app_id=?", new String[] { String.valueOf(record.getAppId()) }, null);
        if(c != null) {
            try{
                if(c.moveToFirst()) {
                    int count = c.getInt(0);
                    return count > 0;
                }
            }catch (Exception e) {
                e.printStackTrace();
            } finally{
                c.close();
            }
        }
        return false;
    }

    /**
     * For each record, inserts it when its id is absent. Otherwise it sets only app_in_use to 1 on
     * the stored row and leaves the other columns alone. Returns false if any step throws, such as
     * on a null list; writes made earlier are kept.
     */
    public static boolean markAppsInUse(Context context, List<AppInfoRecord> records) {
        boolean result = false;
        try {
            for (AppInfoRecord record : records) {
                boolean flag = hasApp(context, record);
                if (!flag) {
                    if (record != null) {
                        context.getContentResolver().insert(NewPopAppColumns.CONTENT_URI, record.toContentValues());
                    }
                } else {
                    int appId = record.getAppId();
                    ContentValues values = new ContentValues();
                    values.put("app_in_use", "1");
                    String where = "app_id=?";
                    context.getContentResolver().update(NewPopAppColumns.CONTENT_URI, values, where,
                            new String[]{String.valueOf(appId)});
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Overwrites stored fields by id. app_id is moved out of the values and into the uri, and
     * app_pos is removed so the stored position is kept. For example, a record with id 7 updates
     * CONTENT_URI/7. Returns false if anything throws.
     */
    public static boolean updateApps(Context context, List<AppInfoRecord> APP_infos){
        boolean result = false;
        try {
            for (AppInfoRecord API_info:APP_infos) {
                ContentValues values = API_info.toContentValues();
                int appId = values.getAsInteger("app_id");
                values.remove("app_id");
                values.remove("app_pos");
                context.getContentResolver().update(ContentUris.withAppendedId(NewPopAppColumns.CONTENT_URI, appId),
                        values, null, null);
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
