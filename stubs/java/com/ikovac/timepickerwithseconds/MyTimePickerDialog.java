/*
 * Stand-in for the dialog of the time-picker library com.ikovac.timepickerwithseconds, which no
 * registry serves: a TimePicker set to the given time, and a button that hands the picked hours,
 * minutes and seconds to the OnTimeSetListener.
 */
package com.ikovac.timepickerwithseconds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    private final TimePicker timePicker;
    private final OnTimeSetListener callback;

    public MyTimePickerDialog(Context context, int theme, OnTimeSetListener callback, int hourOfDay,
                              int minute, int seconds, boolean is24HourView) {
        super(context, theme);
        this.callback = callback;
        timePicker = new TimePicker(getContext());
        timePicker.hour.setValue(hourOfDay);
        timePicker.minute.setValue(minute);
        timePicker.seconds.setValue(seconds);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, getContext().getText(android.R.string.ok), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Takes a value still being typed into a picker.
        timePicker.clearFocus();
        callback.onTimeSet(timePicker, timePicker.hour.getValue(), timePicker.minute.getValue(),
                timePicker.seconds.getValue());
    }
}
