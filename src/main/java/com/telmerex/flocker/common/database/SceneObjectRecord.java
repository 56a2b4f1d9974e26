/*
 * Holds one scene element row: the scene it belongs to, the object type and id, and the element's
 * JSON text. SceneObjectDao fills it from a cursor or from a JsonElement and inserts it with
 * toContentValues. The three ints are the keys that the DAO filters on.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentValues;

public final class SceneObjectRecord {

	private int sceneId;
	private int objType;
	private int objId;
	private String content;
	
	
	public final int getSceneId() {
		return sceneId;
	}
	public final void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}
	public final void setContent(String content) {
		this.content = content;
	}
	
	public final int getObjType() {
		return objType;
	}
	
	public final void setObjType(int objType) {
		this.objType = objType;
	}

	public final int getObjId() {
		return objId;
	}

	public final void setObjId(int objId) {
		this.objId = objId;
	}

	public final String getContent() {
		return content;
	}
	
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();

		values.put("obj_id", objId);
		values.put("content", content);
		values.put("scene_id", sceneId);
		values.put("obj_type", objType);

		return values;
	}
}
