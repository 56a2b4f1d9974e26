/*
 * Caches the icon, selection mark, label and background container of one function grid cell, along
 * with its adapter.
 */
package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class FunctionChoiceViewHolder {
	ImageView icon;

	ImageView selectMark;

	TextView label;

	RelativeLayout container;

	final FunctionGridAdapter adapter;

	FunctionChoiceViewHolder(FunctionGridAdapter adapter) {
		this.adapter = adapter;
	}
}
