package com.telmerex.flocker.settings.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * 说明：时间设置项，以 "时,分" 保存，点击弹出时间选择 <br>
 */
public class MyTimePreference extends Preference {
	int hour;

	int minute;

	/**
	 * Stored as "hour,minute" without padding, e.g. "7,5", which showTime shows as 07:05.
	 */
	private String defaultTime = "0,0";

	public MyTimePreference(Context context) {
		super(context);
	}

	public MyTimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		// The default time given in the preference's XML.
		defaultTime = a.getString(index);
		return defaultTime;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		if (defaultValue != null) {
			defaultTime = defaultValue.toString();
		}
		// The default is written only when there is no stored value to restore.
		if (!restorePersistedValue) {
			persistString(defaultTime);
		}
		parse(getTime());
	}

	/** 保存的时间 "时,分" */
	public final String getTime() {
		return getPersistedString(defaultTime);
	}

	/** 把时间显示在摘要里 */
	public final void showTime(String time) {
		parse(time);
		setSummary(String.format("%02d:%02d", hour, minute));
	}

	private void parse(String time) {
		if (time == null) {
			return;
		}
		// "8" alone gives 8:00, and null is ignored.
		String[] parts = time.split(",");
		try {
			hour = Integer.parseInt(parts[0].trim());
			minute = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
		} catch (NumberFormatException e) {
		}
	}

	@Override
	protected void onClick() {
		parse(getTime());
		// The picker opens in 24-hour mode at the stored time.
		new TimePickerDialog(getContext(), new TimeSetListener(this), hour, minute, true).show();
	}

	final void saveTime() {
		String time = hour + "," + minute;
		// Stored only if the change listener accepts it; notifyChanged then refreshes the shown
		// preference.
		if (callChangeListener(time)) {
			persistString(time);
			notifyChanged();
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.hour = hour;
		state.minute = minute;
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
		hour = saved.hour;
		minute = saved.minute;
	}

	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new TimeSavedStateCreator();

		int hour;

		int minute;

		SavedState(Parcel source) {
			super(source);
			// Must read in the same order as writeToParcel writes.
			hour = source.readInt();
			minute = source.readInt();
		}

		SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(hour);
			dest.writeInt(minute);
		}
	}
}
