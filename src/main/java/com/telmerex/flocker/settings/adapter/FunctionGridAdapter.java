/*
 * Shows ThemeItem functions as square cells, three per row, each with an icon, a label and a
 * selection state. The cell side is computed once in the constructor from the screen width stored
 * in AppConfig. getView applies that size to each newly inflated cell. On every call it also
 * redraws the selection mark and the background from the item's selected flag.
 */
package com.telmerex.flocker.settings.adapter;

import com.brilezo.lock.config.AppConfig;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;
import com.telmerex.flocker.settings.model.ThemeItem;

import java.util.List;

/**
 * 说明：功能选择适配器 <br>
 */
public final class FunctionGridAdapter extends BaseAdapter {

	private List<ThemeItem> functions;

	private Activity activity;

	private int itemWidth;

	private int itemHeight;

	public FunctionGridAdapter(Activity activity, List<ThemeItem> functions) {
		this.activity = activity;
		this.functions = functions;
		
		// 每行三个，四个间距
		float width = AppConfig.screenWidth
				- activity.getResources().getDimension(
						R.dimen.function_choice_view_space)
				* 4.0F;

		// Four spacings are removed before splitting by three: the two outer edges and the two
		// gaps between three columns. A 1080-pixel screen with 30-pixel spacing gives (1080 - 120)
		// / 3 = 320 pixels, used for both width and height.
		itemWidth = (int) (width / 3.0F);
		itemHeight = itemWidth;
	}

	@Override
	public final int getCount() {
		return functions == null ? 0 : functions.size();
	}

	@Override
	public final Object getItem(int position) {
		return functions.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {

		// Nothing is bound when the list is null or empty, and the passed-in view is returned as
		// it is.
		if (functions != null && functions.size() > 0) {

			final ThemeItem item = functions.get(position);
			FunctionChoiceViewHolder holder = null;
			if (view == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.brilezo_function_choice_list_item_layout, null);
				holder = new FunctionChoiceViewHolder(this);
				holder.container = (RelativeLayout) view
						.findViewById(R.id.functionchoice_layout);
				holder.label = (TextView) view
						.findViewById(R.id.functionchoice_text);
				holder.icon = (ImageView) view
						.findViewById(R.id.functionchoice_icon);
				holder.selectMark = (ImageView) view
						.findViewById(R.id.functionchoice_select);
				AbsListView.LayoutParams params =new AbsListView.LayoutParams(itemWidth, itemHeight);
				view.setLayoutParams(params);
				view.setTag(holder);
			} else {
				holder = (FunctionChoiceViewHolder) view.getTag();
			}
			if (item.getIcon() != null) {
				holder.icon.setImageDrawable(item.getIcon());
			}
			// INVISIBLE rather than GONE keeps the mark's space, so the cell layout does not shift
			// when the selection changes.
			holder.selectMark.setVisibility(item.isSelected() ? View.VISIBLE
					: View.INVISIBLE);
			holder.container.setBackgroundResource(item.isSelected() ? R.drawable.function_choice_selected
							: R.drawable.function_choice_noselect);
			holder.label.setText(item.getLabel());
		}

		return view;
	}
}
