/*
 * Plain in-memory holder for one configuration entry: a count, a kind, a level, and string fields
 * for a label, a title and some URLs. Unlike most of the other records here it has no
 * toContentValues. Level, label, iconUrl and sdUrl can be set but have no getter.
 */
package com.telmerex.flocker.common.database;

public final class ConfigRecord {

	private int count;
	private int kind;
	private int level;
	private String label;
	private String url;
	private String iconUrl;
	private String sdUrl;
	private String title;
	
	public final String getTitle() {
		return title;
	}
	
	public final void setKind(int kind) {
		this.kind = kind;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final int getKind() {
		return kind;
	}
	
	public final void setCount(int count) {
		this.count = count;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final int getCount() {
		return count;
	}
	
	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public final String getUrl() {
		return url;
	}

	public final void setSdUrl(String sdUrl) {
		this.sdUrl = sdUrl;
	}
	
	public final void setUrl(String url) {
		this.url = url;
	}
	
}
