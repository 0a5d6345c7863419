// Stand-in for Android-PickerView 4.1.9 (com.contrarywind:Android-PickerView + wheelview 4.1.0, JCenter only): not
// served here. Only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
