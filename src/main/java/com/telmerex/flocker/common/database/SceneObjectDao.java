/*
 * Stores scene elements as JSON text in rows at ElementColumns.CONTENT_URI, each row carrying a
 * scene id, an object type and an object id. Writes serialize a JsonElement with Gson into the
 * content column. Loads read a row back, deserialize it into a JsonElement, and then restore the
 * type, and for id lookups the id, from the query keys. Type-only lookups and updateElement match
 * on scene and type alone, while queryRecordById also filters on obj_id.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brilezo.lock.object.json.JsonElement;
import com.telmerex.flocker.common.provider.ElementColumns;

public final class SceneObjectDao {
	
	/**
	 * Removes every element row for the scene. Returns true only when at least one row was
	 * deleted, so a scene with no rows gives false.
	 */
	public static boolean deleteByScene(Context context, int sceneId) {
		ContentResolver cr = context.getContentResolver();
		int result = cr.delete(ElementColumns.CONTENT_URI, "scene_id=?", 
				new String[] { String.valueOf(sceneId) });
		return result > 0;
	}

	/**
	 * Copies type and id out of the element into their own columns so rows can be filtered without
	 * parsing the JSON. A new Gson is created on each call.
	 */
	public static boolean insertElement(Context context, JsonElement element, int sceneId) {
		SceneObjectRecord record = new SceneObjectRecord();
		record.setSceneId(sceneId);
		record.setObjType(element.getObjType());
		record.setObjId(element.getObjId());
		record.setContent(new Gson().toJson(element));
		return insertRecord(context, record);
	}

	/**
	 * Returns only the first row that matches scene and type, or null when none matches or the
	 * cursor is null.
	 */
	private static SceneObjectRecord queryRecordByType(Context context, int sceneId, int objType) {
		ContentResolver cr = context.getContentResolver();
		SceneObjectRecord so = null;
		Cursor c = cr.query(ElementColumns.CONTENT_URI, null, 
				"scene_id=? AND obj_type=?", 
				new String[] { String.valueOf(sceneId), String.valueOf(objType) }, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					so = new SceneObjectRecord();
					readRecord(c, so);
				}
			} finally {
				c.close();
			}
		}
		return so;
	}

	public static JsonElement loadElementByType(Context context,	int sceneId, int objectType) {
		SceneObjectRecord record = queryRecordByType(context, sceneId, objectType);
		JsonElement result;
		if (record == null) {
			result = null;
		} else {
			String content = record.getContent();
			// Treats an empty column and the literal text null the same way, returning null for
			// both.
			if (TextUtils.isEmpty(content) || "null".equals(content)) {
				result = null;
			} else {
				result = null;
				try {
					result = new Gson().fromJson(content, JsonElement.class);
					// Overwrites the type with the query key, so the element carries the row's
					// obj_type whatever the stored JSON held. A parse failure is logged and null
					// is returned.
					result.setObjType(objectType);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Unlike FastAppDao.readRow it catches nothing, so any read error propagates to the calling
	 * query method, whose finally block still closes the cursor.
	 */
	private static void readRecord(Cursor c, SceneObjectRecord so) {
		so.setSceneId(c.getInt(c.getColumnIndex("scene_id")));
		so.setObjType(c.getInt(c.getColumnIndex("obj_type")));
		so.setObjId(c.getInt(c.getColumnIndex("obj_id")));
		so.setContent(c.getString(c.getColumnIndex("content")));
	}

	/**
	 * Does not check for an existing row with the same keys before inserting; updateElement is the
	 * path for changing a stored element.
	 */
	public static boolean insertRecord(Context context, SceneObjectRecord record) {
		if (record == null) {
			return false;
		}
		ContentResolver cr = context.getContentResolver();
		return cr.insert(ElementColumns.CONTENT_URI, record.toContentValues()) != null;
	}

	public static boolean deleteByType(Context context, int sceneId,int objType) {
		ContentResolver cr = context.getContentResolver();
		int result = cr.delete(ElementColumns.CONTENT_URI, 
				"scene_id=? AND obj_type=?", 
				new String[] { String.valueOf(sceneId), String.valueOf(objType) });
		return result > 0;
	}

	/**
	 * Matches on scene and type alone and changes only content and obj_id, so the element's id is
	 * written onto the row rather than used to find it. Returns true only when exactly one row
	 * changed. Zero rows gives false, and so do two rows of the same type, even though both rows
	 * were overwritten.
	 */
	public static boolean updateElement(Context context,JsonElement element, int sceneId) {
		SceneObjectRecord record = new SceneObjectRecord();
		record.setSceneId(sceneId);
		record.setObjType(element.getObjType());
		record.setObjId(element.getObjId());
		record.setContent(new Gson().toJson(element));

		ContentValues values = new ContentValues();
		values.put("content", record.getContent());
		values.put("obj_id", record.getObjId());

		int updated = context.getContentResolver().update(ElementColumns.CONTENT_URI, values, 
				"scene_id=? AND obj_type=?", 
				new String[] { String.valueOf(record.getSceneId()), String.valueOf(record.getObjType()) });
		return (1 == updated);
	}

	/**
	 * Works like the type lookup but also filters on obj_id, and returns null when nothing
	 * matches.
	 */
	public static SceneObjectRecord queryRecordById(Context context, int sceneId, int objType, int objId) {
		ContentResolver cr = context.getContentResolver();
		SceneObjectRecord so = null;
		Cursor c = cr.query(ElementColumns.CONTENT_URI, null, 
				"scene_id=? AND obj_type=? AND obj_id=?", 
				new String[] { String.valueOf(sceneId), String.valueOf(objType), String.valueOf(objId) }, null);
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					so = new SceneObjectRecord();
					readRecord(c, so);
				}
			} finally {
				c.close();
			}
		}
		return so;
	}

	public static JsonElement loadElementById(Context context, int sceneId, int objType, int objId) {
		JsonElement result;
		SceneObjectRecord record = queryRecordById(context, sceneId, objType, objId);
		if (record == null) {
			result = null;
		} else {
			String content = record.getContent();
			if (TextUtils.isEmpty(content) || "null".equals(content)) {
				result = null;
			} else {
				result = null;
				try {
					result = new Gson().fromJson(content, JsonElement.class);
					// Sets type and id from the query keys rather than the JSON, so the returned
					// element carries the keys it was looked up by.
					result.setObjType(objType);
					result.setObjId(objId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
