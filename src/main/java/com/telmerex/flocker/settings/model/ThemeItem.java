package com.telmerex.flocker.settings.model;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for one theme list item. The label and icon start null, the index starts at 0 and
 * selected starts false.
 */
public final class ThemeItem {
    private String label;
    private int index;
    private Drawable icon;
    private boolean selected;

    /**
     * @return the label
     */
    public final String getLabel() {
        return label;
    }

    /**
     * @param index the index to set
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * @param icon the icon to set
     */
    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    /**
     * @param label the label to set
     */
    public final void setLabel(String label) {
        this.label = label;
    }

    /**
     * @param selected the selected to set
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final int getIndex() {
        return index;
    }

    public final Drawable getIcon() {
        return icon;
    }

    public final boolean isSelected() {
        return selected;
    }
}
