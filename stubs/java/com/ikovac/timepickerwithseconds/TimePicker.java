/*
 * Stand-in for the view of the time-picker library com.ikovac.timepickerwithseconds, which no
 * registry serves: three number pickers, hours (0 to 23), minutes and seconds (0 to 59).
 */
package com.ikovac.timepickerwithseconds;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class TimePicker extends LinearLayout {
    final NumberPicker hour;
    final NumberPicker minute;
    final NumberPicker seconds;

    public TimePicker(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        hour = addPicker(23);
        minute = addPicker(59);
        seconds = addPicker(59);
    }

    private NumberPicker addPicker(int maxValue) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(maxValue);
        addView(picker);
        return picker;
    }
}
