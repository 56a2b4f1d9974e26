/*
 * Receives the time picked in the dialog, stores the hour and minute on the preference and then
 * calls saveTime, so the save sees the new values.
 */
package com.telmerex.flocker.settings.widget;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final MyTimePreference preference;

    TimeSetListener(MyTimePreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onTimeSet(TimePicker picker, int hour, int min) {
        this.preference.minute = min;
        this.preference.hour = hour;
        this.preference.saveTime();
    }
}
