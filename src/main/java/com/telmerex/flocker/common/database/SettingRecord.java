/*
 * Holds one setting entry in memory: a type, a label, an int of flags and a sort order. It has no
 * ContentValues conversion, and flags and sort order can be set but not read back.
 */
package com.telmerex.flocker.common.database;

public final class SettingRecord {
	
	private int type;
	private String label;
	private int flags;
	private int sortOrder;
	
	public final int getType() {
		return type;
	}
	
	public final void setType(int type) {
		this.type = type;
	}
	
	public final void setLabel(String label) {
		this.label = label;
	}
	
	public final String getLabel() {
		return label;
	}

	public final void setSortOrder(int displayOrder) {
		this.sortOrder = displayOrder;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}
}
