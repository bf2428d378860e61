// Stands in for Android-PickerView 4.1.x (com.bigkoo.pickerview.view.TimePickerView): year, month and
// day wheels starting at the builder's date; submit reports the chosen date to the
// OnTimeSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Built on the platform's NumberPicker wheels rather than the library's own WheelView, so the
 * wheels look and scroll differently from the library's picker.
 */
public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener selectListener;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public TimePickerView(Options options, Calendar date, OnTimeSelectListener selectListener) {
        super(options);
        this.selectListener = selectListener;
        Calendar start = date != null ? date : Calendar.getInstance();
        year = addWheel();
        // The year wheel is fixed at 1900 to 2100, the library's default range; the library can
        // narrow that range, but this stub takes no range from the builder.
        year.setMinValue(1900);
        year.setMaxValue(2100);
        year.setValue(start.get(Calendar.YEAR));
        month = addWheel();
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(start.get(Calendar.MONTH) + 1);
        day = addWheel();
        day.setMinValue(1);
        fitDays();
        day.setValue(start.get(Calendar.DAY_OF_MONTH));
        year.setOnValueChangedListener((p, o, n) -> fitDays());
        month.setOnValueChangedListener((p, o, n) -> fitDays());
    }

    private void fitDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void returnData(View clickView) {
        if (selectListener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(year.getValue(), month.getValue() - 1, day.getValue());
            selectListener.onTimeSelect(c.getTime(), clickView);
        }
    }
}
