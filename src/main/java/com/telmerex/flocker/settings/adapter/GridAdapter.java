package com.telmerex.flocker.settings.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 说明：把一个适配器的项按行分组（每行 columns 个）显示在 ListView 里的适配器 <br>
 */
public class GridAdapter<T extends BaseAdapter> extends BaseAdapter {
	private final Context context;

	private T adapter;

	private final int columns;

	private IndexSelectListener listener;

	/**
	 * Forwards the inner adapter's changes so the row count and cells refresh with it.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public GridAdapter(Context context, T adapter, int columns) {
		this.context = context;
		this.adapter = adapter;
		this.columns = columns;
		adapter.registerDataSetObserver(observer);
	}

	public final void setItemClickListener(IndexSelectListener listener) {
		this.listener = listener;
	}

	public final T getAdapter() {
		return adapter;
	}

	/**
	 * Once released, cell taps no longer reach a listener, because onClick reads the field at tap
	 * time.
	 */
	public final void release() {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		listener = null;
	}

	@Override
	public int getCount() {
		// Rounds up, and columns must be above 0: 7 items in 3 columns give 3 rows, and 0 items
		// give 0 rows.
		return (adapter.getCount() + columns - 1) / columns;
	}

	@Override
	public Object getItem(int position) {
		// A row stands for its first item: row 2 of 3 columns returns item 6.
		return adapter.getItem(position * columns);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		// A recycled row is reused only if it has the same number of cells.
		if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == columns) {
			row = (LinearLayout) convertView;
		} else {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < columns; i++) {
				// Plain View placeholders with equal weight, so each cell gets an even share of
				// the width.
				row.addView(new View(context), new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		int count = adapter.getCount();
		for (int i = 0; i < columns; i++) {
			final int index = position * columns + i;
			View old = row.getChildAt(i);
			View child;
			if (index < count) {
				// An exact View is a placeholder, so null is passed and the inner adapter builds a
				// fresh cell view.
				child = adapter.getView(index, old.getClass() == View.class ? null : old, row);
				child.setVisibility(View.VISIBLE);
				child.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onIndexSelected(index);
						}
					}
				});
			} else {
				child = old;
				// Hidden as INVISIBLE, not GONE, so the cells of a short last row keep their
				// width.
				child.setVisibility(View.INVISIBLE);
				child.setOnClickListener(null);
			}
			// Swapped only when the inner adapter returned a different view from the one in place.
			if (child != old) {
				row.removeViewAt(i);
				row.addView(child, i, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
		return row;
	}
}
