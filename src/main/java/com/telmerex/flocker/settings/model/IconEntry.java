/*
 * Pairs an app's package name with the label and icon drawable to show for it; fields start null
 * and each setter stores the reference it is given.
 */
package com.telmerex.flocker.settings.model;

import android.graphics.drawable.Drawable;

public final class IconEntry {
    private Drawable icon;
    private String label;
    private String packageName;

    public final Drawable getIcon() {
        return icon;
    }

    public final void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getPackageName() {
        return packageName;
    }
}
