/*
 * Adapts a list of values into single-choice rows, each with text, an optional icon and a check
 * box, and ticks the one row whose position equals checkedPosition. The adapter is also its own
 * item-click listener, so a tap on another row moves checkedPosition and redraws the list.
 * setCheckedPosition does the same from code. Rows are recycled through a ChoiceViewHolder stored
 * as the row view's tag.
 */
package com.telmerex.flocker.settings.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lock.thehungergames2.R;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener{

	/**
	 * Replaced by the caller's list when one is given, and that list is held, not copied. A null
	 * list leaves the adapter empty, with getCount returning 0.
	 */
	private List<T> items = new ArrayList<T>();
	private LayoutInflater inflater;
	
	private int checkboxDrawable = 0;
	/**
	 * Starts at 0, so the first row is ticked until set otherwise. A position outside the list
	 * ticks no row.
	 */
	private int checkedPosition = 0;
	
	public ChoiceAdapter(Context context, List<T> list){
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		checkboxDrawable = R.drawable.custom_dialog_checkbox_selector;
		if(list != null){
			items = list;	
		}		
	}
	
	public final void setCheckedPosition(int position) {
		checkedPosition = position;
		notifyDataSetChanged();
	}	
	
	
	public final int getCount(){
		return items.size();
	}

	public final T getItem(int i) {
		return items.get(i);
	}

	
	public final long getItemId(int i){
		return i;
	}
	
	public final View getView(int position, View contentView, ViewGroup parent) {
		ChoiceViewHolder holder;
		if(contentView == null){
			contentView = inflater.inflate(R.layout.brilezo_choice_list_item_layout, null);
			// The holder is built once per inflated row and saved as its tag, so recycled rows
			// skip the findViewById lookups.
			holder = new ChoiceViewHolder();
			holder.text = (TextView)contentView.findViewById(R.id.textView);
			holder.image = (ImageView)contentView.findViewById(R.id.imageView);
			holder.checkBox = (CheckBox)contentView.findViewById(R.id.checkBox);
			contentView.setTag(holder);
			if(checkboxDrawable != 0){
				holder.checkBox.setButtonDrawable(checkboxDrawable);
			}
		}else{
			holder = (ChoiceViewHolder)contentView.getTag();
		}

		// Set on every bind because a recycled row may still carry the tick of the position it
		// showed before.
		holder.checkBox.setChecked(checkedPosition == position);
		T t = this.getItem(position);
		// CharSequence items show as they are, a ChoiceItem shows its text and icon, and any other
		// value shows its toString().
		if(t instanceof CharSequence){			
			holder.text.setText((CharSequence)t);
		}else if(t instanceof ChoiceItem){
			ChoiceItem item = (ChoiceItem)t;
			holder.text.setText(item.text);
			if(item.icon != null){
				holder.image.setImageDrawable(item.icon);
				holder.image.setVisibility(View.VISIBLE);
			}
		}else{
			holder.text.setText(t.toString());
		}
		return contentView;
	}

	public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// Tapping the row that is already ticked changes nothing and skips the redraw.
		if(position != checkedPosition){
			checkedPosition = position;
			notifyDataSetChanged();
		}
	}
	
}
