package com.telmerex.flocker.settings.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * 说明：单选列表设置项，选择即保存；可在代码里换选项和选中项 <br>
 */
public class MyListPreference extends ListPreference {
	/**
	 * -1 means nothing picked; set to the current selection whenever the dialog opens.
	 */
	int clickedIndex = -1;

	public MyListPreference(Context context) {
		super(context);
	}

	public MyListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setItemNames(String[] names) {
		setEntries(names);
	}

	public final void setItemValues(CharSequence[] values) {
		setEntryValues(values);
	}

	public final int getSelectedIndex() {
		return findIndexOfValue(getValue());
	}

	public final void setSelectedIndex(int index) {
		CharSequence[] values = getEntryValues();
		// Indexes outside the values, or a preference with no values, are ignored.
		if (values != null && index >= 0 && index < values.length) {
			setValue(values[index].toString());
		}
	}

	public final String getSelectedEntry() {
		CharSequence entry = getEntry();
		// Empty string when nothing is selected.
		return entry == null ? "" : entry.toString();
	}

	public final String getSelectedItemName() {
		return getSelectedEntry();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		clickedIndex = getSelectedIndex();
		builder.setSingleChoiceItems(getEntries(), clickedIndex, new ListPreferenceClickListener(this));
		// With no OK button, the choice is applied when an item is picked, as the header says.
		builder.setPositiveButton(null, null);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		CharSequence[] values = getEntryValues();
		// Saved only if the index is valid and the change listener accepts it; cancel or -1 leaves
		// the value unchanged.
		if (positiveResult && clickedIndex >= 0 && values != null && clickedIndex < values.length) {
			String value = values[clickedIndex].toString();
			if (callChangeListener(value)) {
				setValue(value);
			}
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.value = getValue();
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		// setValue makes the saved value current again.
		setValue(saved.value);
	}

	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new ListSavedStateCreator();

		String value;

		SavedState(Parcel source) {
			super(source);
			// Must read in the same order as writeToParcel writes.
			value = source.readString();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeString(value);
		}
	}
}
