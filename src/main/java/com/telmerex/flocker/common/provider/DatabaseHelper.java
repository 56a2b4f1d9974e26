/*
 * Creates and migrates the app's SQLite database, file qigamelock.db at schema version 7, through
 * the platform open helper. On first creation, onCreate builds the tables and indexes, fills the
 * city table from a bundled XML resource, and may seed one settings row from AppConfig. When the
 * stored version is below 4, onUpgrade rebuilds the schema and copies rows out of tables with
 * older names. Otherwise it enters a switch at the stored version and falls through, adding only
 * what later versions introduced. The constructor's context is kept because city seeding and the
 * preference copy both need it after construction.
 */
package com.telmerex.flocker.common.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.common.AppConfig;

import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Kept for the resource and shared-preferences access that onCreate and copySharedPreferences
     * need when the open helper calls them later.
     */
    private Context context;

    public DatabaseHelper(Context context) {
        // Version 7 is compared with the stored version, and raising it makes the next open call
        // onUpgrade with the old number.
        super(context, "qigamelock.db", null, 7);
        this.context = context;
    }

    /**
     * Creates the QR history table; its unique index on text makes a second insert of the same
     * text fail. Called from onCreate and from the version 4 upgrade step.
     */
    private static void createQrcodeHistoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE if NOT EXISTS qrcode_history ("
                + "_id INTEGER PRIMARY KEY, text TEXT, format TEXT, display TEXT, timestamp INTEGER, details TEXT "
                + ")");
        // The index has no IF NOT EXISTS guard, so this statement throws if an index of this name
        // already exists.
        db.execSQL("CREATE UNIQUE INDEX qrcode_history_text ON qrcode_history (text)");
    }

    /**
     * Creates the name/value settings table; its unique index on name allows at most one row per
     * setting name.
     */
    private static void createSettingsTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE if NOT EXISTS settings ("
                + "_id INTEGER PRIMARY KEY, name TEXT, value TEXT "
                + ")");
        db.execSQL("CREATE UNIQUE INDEX settings_name ON settings (name)");
    }

    /**
     * Copies every entry of the default shared preferences file (package name plus _preferences,
     * mode 0) into settings, one row per key. Boolean, Integer, Long and Float values go through
     * their typed put overloads, and anything else is cast to String.
     */
    private void copySharedPreferences(SQLiteDatabase db) {
        final Map<String, ?> all = context.getSharedPreferences(
                context.getPackageName() + "_preferences", 0).getAll();
        // A null or empty map inserts nothing.
        if (all != null && all.size() > 0) {
            ContentValues values = new ContentValues();
            Object value;
            for (String name : all.keySet()) {
                values.put("name", name);
                value = all.get(name);
                if (value instanceof Boolean) {
                    values.put("value", (Boolean) value);
                } else if (value instanceof Integer) {
                    values.put("value", (Integer) value);
                } else if (value instanceof Long) {
                    values.put("value", (Long) value);
                } else if (value instanceof Float) {
                    values.put("value", (Float) value);
                } else {
                    values.put("value", (String) value);
                }
                // Any exception from one row is ignored, so the remaining keys are still copied.
                try {
                    db.insert("settings",
                            "_id", values);
                } catch (Exception e) {
                }
                // The ContentValues object is reused, so it is emptied before the next key.
                values.clear();
            }
        }
    }

    /**
     * Runs when no database file exists, and onUpgrade also re-runs it for versions below 4.
     * Tables use IF NOT EXISTS, so a table left from an older schema is kept as is.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        Log.i("FLocker.Database", "Creating database ...");
        // Holds the resource version counters keyed by scene_id; numeric columns default to 0, so
        // columns left out of an insert read as zero.
        db.execSQL("CREATE TABLE if NOT EXISTS res ("
                + "_id INTEGER PRIMARY KEY, scene_id INTEGER DEFAULT 0, img_version INTEGER DEFAULT 0, media_version INTEGER DEFAULT 0, anim_version INTEGER DEFAULT 0,"
                + " script_version INTEGER DEFAULT 0, res_version INTEGER DEFAULT 0, update_res INTEGER DEFAULT 0, size INTEGER DEFAULT 0 "
                + ")");
        db.execSQL("CREATE INDEX res_scene_id ON res (scene_id)");
        db.execSQL("CREATE TABLE if NOT EXISTS role ("
                + "_id INTEGER PRIMARY KEY, role_id INTEGER DEFAULT 0, name TEXT, res_name TEXT, scene_list TEXT, "
                + "can_use INTEGER DEFAULT 0, description TEXT, icon TEXT "
                + ")");
        db.execSQL("CREATE INDEX role_role_id ON role (role_id)");
        db.execSQL("CREATE INDEX role_can_use ON role (can_use)");
        db.execSQL("CREATE TABLE if NOT EXISTS scene ("
                + "_id INTEGER PRIMARY KEY, scene_id INTEGER DEFAULT 0, name TEXT, name_en TEXT, icon TEXT, "
                + "icon_url TEXT, path TEXT, cur_version INTEGER DEFAULT 0, new_version INTEGER DEFAULT 0, update_scene INTEGER DEFAULT 0,"
                + " new_scene INTEGER DEFAULT 0, res_loading INTEGER DEFAULT 0, res_error INTEGER DEFAULT 0, res_state INTEGER DEFAULT 0, "
                + "can_use INTEGER DEFAULT 0, last_version INTEGER DEFAULT 0 "
                + ")");
        db.execSQL("CREATE INDEX scene_scene_id ON scene (scene_id)");
        db.execSQL("CREATE TABLE if NOT EXISTS scenery ("
                + "_id INTEGER PRIMARY KEY, sdurlkey TEXT, json TEXT "
                + ")");
        db.execSQL("CREATE INDEX scenery_sd_url ON scenery (sdurlkey)");
        // position defaults to 1, unlike the other numeric columns here, which default to 0.
        db.execSQL("CREATE TABLE if NOT EXISTS ad ("
                + "_id INTEGER PRIMARY KEY, ad_id INTEGER DEFAULT 0, ad_name TEXT, position INTEGER DEFAULT 1, image_neturl TEXT, "
                + "image_sdurl TEXT, action INTEGER DEFAULT 0, action_params TEXT, create_time INTEGER DEFAULT 0 "
                + ")");
        db.execSQL("CREATE INDEX ad_ad_id ON ad (ad_id)");
        db.execSQL("CREATE INDEX ad_postion ON ad (position)");
        db.execSQL("CREATE TABLE if NOT EXISTS app ("
                + "_id INTEGER PRIMARY KEY, name TEXT, class_name TEXT, package_name TEXT, version TEXT, app_position INTEGER "
                + ")");
        db.execSQL("CREATE TABLE if NOT EXISTS feedback ("
                + "_id INTEGER PRIMARY KEY, msg_id INTEGER DEFAULT 0, feedback_content TEXT, reply_content TEXT, feedback_time INTEGER DEFAULT 0, "
                + "reply_time INTEGER DEFAULT 0, reply_status INTEGER DEFAULT 0 "
                + ")");
        db.execSQL("CREATE INDEX feedback_msg_id ON feedback (msg_id)");
        db.execSQL("CREATE INDEX feedback_reply_status ON feedback (reply_status)");
        db.execSQL("CREATE TABLE if NOT EXISTS element ("
                + "_id INTEGER PRIMARY KEY, obj_type INTEGER DEFAULT 0, obj_id INTEGER DEFAULT 0, scene_id INTEGER DEFAULT 0, content TEXT "
                + ")");
        db.execSQL("CREATE INDEX element_scene_id ON element (scene_id)");
        db.execSQL("CREATE TABLE if NOT EXISTS message ("
                + "_id INTEGER PRIMARY KEY, msg_id INTEGER DEFAULT 0, title TEXT, content TEXT, action INTEGER DEFAULT 0, "
                + "action_params TEXT, createtime INTEGER DEFAULT 0 "
                + ")");
        db.execSQL("CREATE INDEX message_msg_id ON message (msg_id)");
        db.execSQL("CREATE TABLE if NOT EXISTS city ("
                + "_id INTEGER PRIMARY KEY, name TEXT, code INTEGER, parent_code INTEGER, quan_pinyin_num TEXT, quan_pinyin TEXT, title_pinyin TEXT, "
                + "province TEXT, level INTEGER, baidu_name TEXT "
                + ")");
        db.execSQL("CREATE TABLE if NOT EXISTS saying ("
                + "_id INTEGER PRIMARY KEY, word TEXT, type INTEGER, num INTEGER "
                + ")");
        // The shared helpers are used here so that a fresh install gets the same QR history and
        // settings tables that the version 4 upgrade adds.
        createQrcodeHistoryTable(db);
        createSettingsTable(db);
        // The same definition appears in onUpgrade for versions 5 and 6, so a column change must
        // be made in both places.
        db.execSQL("CREATE TABLE if NOT EXISTS newpopapp ("
                + "_id INTEGER PRIMARY KEY, app_id INTEGER, app_pos INTEGER, app_name TEXT, app_description TEXT, "
                + "app_status INTEGER, app_time INTEGER, app_size TEXT, app_package TEXT, app_version_name TEXT, "
                + "app_version_code INTEGER, app_update_info TEXT, app_remark TEXT, app_reason TEXT, app_detail TEXT, "
                + "app_type INTEGER, app_in_use INTEGER, app_url TEXT, appicon_url TEXT, appscreen_url TEXT "
                + ")");

        // Walks the bundled city list event by event and inserts one city row per <city> start
        // tag. Attributes are read by position, 1 through 9, and index 0 is not read, so the
        // attribute order in the XML must match these columns.
        XmlResourceParser xml = context.getResources().getXml(R.xml.brilezo_city_list);
        // A parse or read error ends seeding silently and keeps the cities already inserted, and
        // creation continues with popapp.
        try {
            ContentValues contentValues = new ContentValues();
            // The event type is checked before each next(), so the loop stops once the parser
            // reports END_DOCUMENT.
            while (xml.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xml.getEventType() == XmlResourceParser.START_TAG
                        && xml.getName().equals("city")) {
                    contentValues.clear();
                    contentValues.put("province", xml.getAttributeValue(1));
                    contentValues.put("name", xml.getAttributeValue(2));
                    contentValues.put("code", xml.getAttributeValue(3));
                    contentValues.put("parent_code", xml.getAttributeValue(4));
                    contentValues.put("quan_pinyin", xml.getAttributeValue(5));
                    contentValues.put("quan_pinyin_num", xml.getAttributeValue(6));
                    contentValues.put("title_pinyin", xml.getAttributeValue(7));
                    contentValues.put("level", xml.getAttributeValue(8));
                    contentValues.put("baidu_name", xml.getAttributeValue(9));
                    // SQLiteDatabase.insert returns -1 on a failed row instead of throwing, so
                    // seeding moves on to the next city.
                    db.insert("city", "_id", contentValues);
                }
                xml.next();
            }
        } catch (XmlPullParserException e) {
        } catch (IOException e) {
        }
        db.execSQL("CREATE TABLE if NOT EXISTS popapp ("
                + "_id INTEGER PRIMARY KEY, text TEXT, appid INTEGER, apppos INTEGER, num INTEGER "
                + ")");
        // Obtain initial values from AppConfig.
        if (AppConfig.pulldownMenuEnabled) {
            // Seeds one settings row named prefs_pulldown_menu_list with
            // AppConfig.pulldownMenuList, but only when the pulldown menu is enabled.
            ContentValues contentValues = new ContentValues(2);
            contentValues.put("name", "prefs_pulldown_menu_list");
            contentValues.put("value", AppConfig.pulldownMenuList);
            db.insert("settings", "_id", contentValues);
        }
    }

    /**
     * The open helper calls this when the stored version is below 7. Versions below 4 are rebuilt
     * and migrated wholesale, while versions 4 to 6 enter the switch at their own case and fall
     * through every later step.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("FLocker.Database", "Upgrading database from version " + oldVersion + " to "
                + newVersion + " ...");
        // onCreate runs first so that the new tables exist as targets for the INSERT ... SELECT
        // copies, and the old tables are dropped only after all copies.
        if (oldVersion < 4) {
            onCreate(db);
            // Columns are matched by position, and the NULL _id lets SQLite assign fresh row ids.
            // Unlike the app and scenery copies, this statement and the res, role, saying and
            // scene copies are not wrapped, so a missing source table ends the upgrade with an
            // exception.
            db.execSQL("INSERT INTO element SELECT NULL, objtype, objid, senceId, content FROM TabSetElementNew");
            try {
                // Only name, class_name and package_name are copied, so version and app_position
                // stay null.
                db.execSQL("INSERT INTO app (_id, name, class_name, package_name) SELECT NULL, apkname, classname, packetname FROM TabFastStartApk");
            } catch (Exception e) {
            }
            db.execSQL("INSERT INTO res SELECT NULL, sceneId, imgVersion, mediaVersion, animVersion, scriptVersion, resVersion, updateRes, totalSize FROM LOCK_TABLE_RES");
            db.execSQL("INSERT INTO role SELECT NULL, id, roleName, resName, sceneList, canUse, characterization, roleIcon FROM LOCK_TABLE_ROLE");
            db.execSQL("INSERT INTO saying SELECT NULL, word, type, num FROM goodword");
            db.execSQL("INSERT INTO scene SELECT NULL, sceneId, sceneName, sceneEnglishName, icon, iconDownLoadAddress, scenePath, curSceneVersion, newSceneVersion, updateScene, newScene, resLoading, resError, resState, canUsed, lastSceneVersion FROM LOCK_TABLE_SCENE");
            try {
                db.execSQL("INSERT INTO scenery SELECT NULL, sdurlkey, json FROM LOCK_TABLE_SCENERY");
            } catch (Exception e) {
            }

            // IF EXISTS skips absent legacy tables. TabAD, debugcity2, TabFeedBack and
            // TabSystemMsg are dropped without any of their data being copied.
            db.execSQL("DROP TABLE IF EXISTS TabAD;");
            db.execSQL("DROP TABLE IF EXISTS debugcity2;");
            db.execSQL("DROP TABLE IF EXISTS TabSetElementNew;");
            db.execSQL("DROP TABLE IF EXISTS TabFastStartApk;");
            db.execSQL("DROP TABLE IF EXISTS TabFeedBack;");
            db.execSQL("DROP TABLE IF EXISTS TabSystemMsg;");
            db.execSQL("DROP TABLE IF EXISTS LOCK_TABLE_RES;");
            db.execSQL("DROP TABLE IF EXISTS LOCK_TABLE_ROLE;");
            db.execSQL("DROP TABLE IF EXISTS goodword;");
            db.execSQL("DROP TABLE IF EXISTS LOCK_TABLE_SCENE;");
            db.execSQL("DROP TABLE IF EXISTS LOCK_TABLE_SCENERY;");
        } else {
            // Example: oldVersion 4 creates the QR history and settings tables and copies
            // preferences, then falls into cases 5 and 6 for newpopapp and the two app columns.
            // oldVersion 5 or 6 runs only that last part.
            switch (oldVersion) {
                case 4:
                    createQrcodeHistoryTable(db);
                    createSettingsTable(db);
                    // The preference copy must follow createSettingsTable, because it inserts into
                    // settings.
                    copySharedPreferences(db);// FALL_THROUGH
                case 5:
                case 6:
                    db.execSQL("CREATE TABLE if NOT EXISTS newpopapp ("
                            + "_id INTEGER PRIMARY KEY, app_id INTEGER, app_pos INTEGER, app_name TEXT, app_description TEXT, "
                            + "app_status INTEGER, app_time INTEGER, app_size TEXT, app_package TEXT, app_version_name TEXT, "
                            + "app_version_code INTEGER, app_update_info TEXT, app_remark TEXT, app_reason TEXT, app_detail TEXT, "
                            + "app_type INTEGER, app_in_use INTEGER, app_url TEXT, appicon_url TEXT, appscreen_url TEXT "
                            + ")");
                    // SQLite's ADD COLUMN fails if the column already exists in the table.
                    db.execSQL("ALTER TABLE app ADD COLUMN version TEXT ");
                    db.execSQL("ALTER TABLE app ADD COLUMN app_position INTEGER ");
                // Any version not listed changes nothing.
                default:
                    break;
            }
        }
    }

}
