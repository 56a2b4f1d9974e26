/*
 * Carries one app-listing row: its id and position, name and description, package and version,
 * download and image addresses, and text such as remark, reason and detail. Setters fill it, and
 * toContentValues copies sixteen fields into a ContentValues keyed by column name. The enabled
 * flag lives only in memory: it has a getter and a setter but is never written to the map.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentValues;

public final class AppInfoRecord {
	private int appId;
	private int appPos;
	private String appName;
	private String appDescription;
	private long appTime;
	private String appPackage;
	private String appVersionName;
	private int appVersionCode;
	private String appUpdateInfo;
	private String appSize;
	private String appUrl;
	private String appIconUrl;
	private String appScreenUrl;
	private String appRemark;
	private String appReason;
	private String appDetail;
	/**
	 * In-memory only, because toContentValues does not include it, so its value does not survive a
	 * round trip through the table.
	 */
	private boolean enabled;

	public final String getAppDetail() {
		return appDetail;
	}

	public final void setAppId(int appId) {
		this.appId = appId;
	}

	public final void setAppTime(long appTime) {
		this.appTime = appTime;
	}

	public final void setAppDetail(String appDetail) {
		this.appDetail = appDetail;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public final String getAppReason() {
		return appReason;
	}
	
	public final void setAppPos(int appPos) {
		this.appPos = appPos;
	}
	
	public final void setAppReason(String appReason) {
		this.appReason = appReason;
	}
	
	public final int getAppId() {
		return appId;
	}
	
	public final void setAppVersionCode(int appVersionCode) {
		this.appVersionCode = appVersionCode;
	}
	
	public final void setAppRemark(String appRemark) {
		this.appRemark = appRemark;
	}
    
	public final String getAppName() {
		return appName;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}
	
	public final void setAppDescription(String appDescription) {
		this.appDescription = appDescription;
	}
	
	public final String getAppSize() {
		return appSize;
	}

	public final void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public final String getAppUrl() {
		return appUrl;
	}

	public final void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public final String getAppIconUrl() {
		return appIconUrl;
	}

	public final void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public final String getAppScreenUrl() {
		return appScreenUrl;
	}

	public final void setAppScreenUrl(String appScreenUrl) {
		this.appScreenUrl = appScreenUrl;
	}

	public final String getAppPackage() {
		return appPackage;
	}

	public final void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	
	public final boolean isEnabled() {
		return enabled;
	}

	public final void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	/**
	 * Builds a new map on each call, so changing the record afterwards does not alter a map that
	 * was already returned. Some keys differ from the field names: appicon_url and appscreen_url
	 * have no underscore after app. Because the provider receives the keys as column names, a
	 * rename here has to match the table exactly.
	 */
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("app_id", appId);
		values.put("app_pos", appPos);
		values.put("app_name", appName);
		values.put("app_description", appDescription);
		values.put("app_time", appTime);
		values.put("app_size", appSize);
		values.put("app_package", appPackage);
		values.put("app_version_name", appVersionName);
		values.put("app_version_code", appVersionCode);
		values.put("app_update_info", appUpdateInfo);
		values.put("app_url", appUrl);
		values.put("appicon_url", appIconUrl);
		values.put("appscreen_url", appScreenUrl);
		values.put("app_remark", appRemark);
		values.put("app_reason", appReason);
		values.put("app_detail", appDetail);
		return values;
	}

}
