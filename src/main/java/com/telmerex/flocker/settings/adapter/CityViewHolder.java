/*
 * Caches the heading, name, sub-name and centred-label views of one city row.
 */
package com.telmerex.flocker.settings.adapter;

import android.widget.TextView;

final class CityViewHolder {

	TextView title;
	
	TextView name;
	
	TextView subname;
	
	TextView centerText;

	final CityAdapter adapter;

	CityViewHolder(CityAdapter adapter) {
		this.adapter = adapter;
	}
}
