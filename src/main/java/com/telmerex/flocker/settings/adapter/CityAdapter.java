/*
 * Lists cities from AppEntry records by reusing that type's fields: the package name holds the
 * city name, the class name holds a sub-city name and the name holds a section heading. For each
 * row getView picks one of two layouts. It uses a two-line name and subname pair when a sub-city
 * exists, and a single centred label otherwise. The heading is shown only when it is non-empty.
 * Row views are recycled through a CityViewHolder kept in the view's tag.
 */
package com.telmerex.flocker.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.model.AppEntry;

import java.util.ArrayList;

/**
 * 说明：本地城市配置adapter <br>
 */
public final class CityAdapter extends BaseAdapter {
	private ArrayList<AppEntry> cities;
	private Context context;

	public CityAdapter(Context mContext, ArrayList<AppEntry> cities) {
		this.context = mContext;
		this.cities = cities;
	}

	@Override
	public final int getCount() {
		if ((cities != null) && (cities.size() > 0)) {
			return cities.size();
		} else {
			return 0;
		}
	}

	@Override
	public final Object getItem(int position) {
		if ((cities != null) && (cities.size() > 0)) {
			return cities.get(position);
		} else {
			return null;
		}
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		CityViewHolder holder = null;
		
		if (view == null) {
			holder = new CityViewHolder(this);
			view = LayoutInflater.from(context).inflate(R.layout.brilezo_choosecity_list_item_layout, null);
			holder.title=(TextView)view.findViewById(R.id.choosecity_title);
			holder.name = (TextView) view.findViewById(R.id.chossecity_name);
			holder.subname = (TextView) view.findViewById(R.id.chossecity_subname);
			holder.centerText= (TextView)view.findViewById(R.id.chossecity_cnter);
			view.setTag(holder);
		} else {
			holder = (CityViewHolder) view.getTag();
		}
		
		// Rows are bound only when the list has entries; a null entry leaves the row's views as
		// they were.
		if ((cities != null) && (cities.size() > 0)) {
			final AppEntry entry = cities.get(position);
			if (entry != null) {
				final String cityname = entry.getPackageName();
				final String subcityname = entry.getClassName();
				// With a sub-city name, the name and subname views are shown and the centred label
				// is hidden; without one, only the centred label is shown. Each branch sets all
				// three visibilities because the row may be recycled from the other layout.
				if (!TextUtils.isEmpty(subcityname)) {
					if (!TextUtils.isEmpty(cityname)) {
						holder.name.setText(cityname);
					}
					holder.subname.setText(subcityname);
					holder.centerText.setVisibility(View.GONE);
					holder.subname.setVisibility(View.VISIBLE);
					holder.name.setVisibility(View.VISIBLE);
				} else {
					holder.centerText.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(cityname)) {
						holder.centerText.setText(cityname);
					}
					holder.name.setVisibility(View.GONE);
					holder.subname.setVisibility(View.GONE);
				}
				final String cityfirstchar=entry.getName();
				if (!TextUtils.isEmpty(cityfirstchar)) {
					holder.title.setText(cityfirstchar);
					holder.title.setVisibility(View.VISIBLE);
				}else {
					holder.title.setVisibility(View.GONE);
				}
			}
		}
 
		return view;
	}
}
