/*
 * Holds one choice row's label and optional icon, which ChoiceAdapter binds.
 */
package com.telmerex.flocker.settings.widget;

import android.graphics.drawable.Drawable;

public final class ChoiceItem {
	public String text;
	public Drawable icon;
}
