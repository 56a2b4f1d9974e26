/*
 * Caches the icon, title and selection-mark views of one app grid cell, along with the adapter
 * that created it.
 */
package com.telmerex.flocker.settings.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {

	ImageView icon;

	TextView label;

	ImageView selectMark;

	final AppGridAdapter adapter;
	
	 AppViewHolder(AppGridAdapter adapter) {
    	this.adapter = adapter;
  
    }

}
