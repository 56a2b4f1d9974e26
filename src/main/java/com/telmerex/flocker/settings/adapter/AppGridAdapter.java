/*
 * Shows one page of up to 16 ThemeDetail entries in a grid. Each cell has an icon, a title and a
 * selected or unselected mark. The constructor copies that page's slice out of the full list once,
 * so adding or removing items in the caller's list later does not change the adapter. getView
 * binds each cell through an AppViewHolder kept in the view's tag.
 */
package com.telmerex.flocker.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.model.ThemeDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：app 展示layout <br>
 */
public final class AppGridAdapter extends BaseAdapter {

	private List<ThemeDetail> apps;

	private Context context;

	public AppGridAdapter(Context context, List<ThemeDetail> apps,
			int pageSize) {
		this.context = context;
		this.apps = new ArrayList<ThemeDetail>();

		// 每页16个
		int pageIndex = pageSize;
		// The pageSize argument is used as a zero-based page number. Page 2 gives index 32 and max
		// 48, so items 32 to 47 are copied. With only 40 items the loop stops after 39, and a page
		// past the end leaves the adapter empty.
		int index = pageIndex * 16;
		int max = index + 16;

		for (; index < apps.size() && index < max; index++) {
			this.apps.add(apps.get(index));
		}

	}

	@Override
	public final int getCount() {
		return apps.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.apps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		final ThemeDetail app = this.apps.get(position);
		AppViewHolder holder = null;
		// A cell is inflated only when no recycled view is passed in; otherwise the holder stored
		// in its tag is reused.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.brilezo_launcherapp_list_item_layout, null);
			holder = new AppViewHolder(this);
			holder.icon = (ImageView) view.findViewById(R.id.appsetting_image);
			holder.label = (TextView) view.findViewById(R.id.appsetting_appname);
			holder.selectMark = (ImageView) view.findViewById(R.id.appsetting_select);
			view.setTag(holder);
		} else {
			holder = (AppViewHolder) view.getTag();
		}
        // Entries without an icon get the default app icon, so a recycled cell never keeps an
        // earlier icon.
        if (app.getIcon() == null) {
        	holder.icon.setImageResource(R.drawable.defaultappicon);
        }
        else {
        	holder.icon.setImageDrawable(app.getIcon());
        }
        
		holder.label.setText(app.getTitle());

		if (app.isSelected()) {
			holder.selectMark.setImageResource(R.drawable.appselected);
		} else {
			holder.selectMark.setImageResource(R.drawable.appnoselect);
		}
		return view;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
