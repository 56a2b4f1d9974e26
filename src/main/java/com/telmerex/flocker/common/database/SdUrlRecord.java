/*
 * Pairs a key string with a JSON text and converts the pair into ContentValues under the sdurlkey
 * and json columns, for a provider insert or update.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentValues;

public final class SdUrlRecord {

	private String sdUrlKey;
	private String json;

	public final String getSdUrlKey() {
		return sdUrlKey;
	}

	public final void setSdUrlKey(String sdUrlKey) {
		this.sdUrlKey = sdUrlKey;
	}

	public final String getJson() {
		return json;
	}

	public final void setJson(String json) {
		this.json = json;
	}

	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("sdurlkey", sdUrlKey);
		values.put("json", json);
		return values;
	}

}
