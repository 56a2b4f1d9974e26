/*
 * Holds one app row identified by package and class name, with a display name, a version and a
 * position, and turns it into ContentValues keyed by those column names. FastAppDao fills it from
 * cursor rows and uses toContentValues for inserts, and for updates after removing some keys.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentValues;

public final class FastAppRecord {
	
	/**
	 * FastAppDao treats a value above 0 as enabled and sorts by it. This record exposes it only
	 * through toContentValues.
	 */
	private int appPosition;
	private String name;
	private String packageName;
	private String className;
	private String version;
	
	public final String getName() {
		return name;
	}

	public final void setAppPosition(int appPosition) {
		this.appPosition = appPosition;
	}

	public final void setName(String name) {
		this.name = name;
	}
	
	public final String getPackageName() {
		return packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public final String getClassName() {
		return className;
	}

	public final void setClassName(String className) {
		this.className = className;
	}

	public final String getVersion() {
		return version;
	}

	public final void setVersion(String version) {
		this.version = version;
	}

	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("class_name", className);
		values.put("package_name", packageName);
		values.put("version", version);
		values.put("app_position", appPosition);
		return values;
	}
}
