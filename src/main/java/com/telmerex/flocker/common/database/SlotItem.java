/*
 * Mutable fields for one slot row, filled by SlotDao.fillRecord.
 */
package com.telmerex.flocker.common.database;

public final class SlotItem {
    public int slotId;

    public int appId;

    public int appPos;

    public int num;

    public String text;
}
