/*
 * Callback that receives the index of the value the user selected.
 */
package com.telmerex.flocker.settings.widget;

public interface OnValueSelectedListener {
    public abstract void onValueSelected(int index);
}
