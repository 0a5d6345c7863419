// Stand-in for Android-PickerView 4.1.9 (com.contrarywind:Android-PickerView + wheelview 4.1.0, JCenter only): not
// served here. Only the members the app calls: wheels for the chosen fields of a date, starting at now.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[][] RANGES = {{1900, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final NumberPicker[] mWheels = new NumberPicker[6];
    private final Calendar mDate = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        NumberPicker.OnValueChangeListener clampDay = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDayRange();
            }
        };
        for (int i = 0; i < 6; i++) {
            if (i >= options.type.length || !options.type[i]) continue;
            NumberPicker wheel = addWheel(LABELS[i]);
            wheel.setMinValue(RANGES[i][0]);
            wheel.setMaxValue(RANGES[i][1]);
            wheel.setValue(value(i));
            wheel.setWrapSelectorWheel(options.cyclic);
            if (i < 2) wheel.setOnValueChangedListener(clampDay);
            mWheels[i] = wheel;
        }
        updateDayRange();
    }

    /** The calendar value of field i as a wheel shows it (months 1-12). */
    private int value(int i) {
        return mDate.get(FIELDS[i]) + (i == 1 ? 1 : 0);
    }

    private Calendar selected() {
        Calendar date = (Calendar) mDate.clone();
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (mWheels[i] != null && i != 2) date.set(FIELDS[i], mWheels[i].getValue() - (i == 1 ? 1 : 0));
        }
        int day = mWheels[2] != null ? mWheels[2].getValue() : mDate.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return date;
    }

    private void updateDayRange() {
        if (mWheels[2] == null) return;
        Calendar date = selected();
        int max = date.getActualMaximum(Calendar.DAY_OF_MONTH);
        mWheels[2].setMaxValue(max);
        mWheels[2].setWrapSelectorWheel(mOptions.cyclic);
    }

    @Override
    protected void returnData() {
        // Hidden fields and the milliseconds keep the values from when the picker was built. The
        // library parses its result from a yyyy-MM-dd HH:mm:ss string, so its milliseconds are
        // always zero.
        if (mOptions.timeSelectListener != null) mOptions.timeSelectListener.onTimeSelect(selected().getTime(), mSubmit);
    }
}
