/*
 * Holds one ad row's fields in memory and turns them into a ContentValues map keyed by column
 * name, which a caller can pass to a provider insert or update. Setters fill the fields one by one
 * and toContentValues reads them all, so it should be called after whichever setters the caller
 * needs.
 */
package com.telmerex.flocker.common.database;

import android.content.ContentValues;

public final class AdRecord {

	private long adId;
	private int position;
	private String adName;
	private int action;
	private String actionParams;
	private String imageSdUrl;
	private String imageNetUrl;
	private long createTime;

	public final long getAdId() {
		return adId;
	}

	public final void setAction(int action) {
		this.action = action;
	}

	public final void setAdId(long adId) {
		this.adId = adId;
	}

	public final void setAdName(String adName) {
		this.adName = adName;
	}

	public final int getAction() {
		return action;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public final void setActionParams(String actionParams) {
		this.actionParams = actionParams;
	}

	public final String getActionParams() {
		return actionParams;
	}

	public final void setImageNetUrl(String imageNetUrl) {
		this.imageNetUrl = imageNetUrl;
	}

	public final String getImageNetUrl() {
		return imageNetUrl;
	}

	public final void setImageSdUrl(String imageSdUrl) {
		this.imageSdUrl = imageSdUrl;
	}

	public final String getImageSdUrl() {
		return imageSdUrl;
	}

	/**
	 * Writes all eight fields on every call, including position and createTime, which have no
	 * getter. A field that was never set goes out as 0 or null rather than being left out of the
	 * map.
	 */
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("ad_id", adId);
		values.put("ad_name", adName);
		values.put("action", action);
		values.put("action_params", actionParams);
		values.put("image_sdurl", imageSdUrl);
		values.put("image_neturl", imageNetUrl);
		values.put("create_time", createTime);
		values.put("position", position);
		return values;
	}
}
