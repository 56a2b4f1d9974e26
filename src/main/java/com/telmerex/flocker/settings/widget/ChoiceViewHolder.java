/*
 * Caches a choice row's text, icon and check box views so ChoiceAdapter looks them up once per
 * inflated row.
 */
package com.telmerex.flocker.settings.widget;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ChoiceViewHolder {
	public TextView text;
	public ImageView image;
	public CheckBox checkBox;
}
