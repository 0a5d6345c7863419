// Stand-in for Android-PickerView 4.1.9 (com.contrarywind:Android-PickerView + wheelview 4.1.0, JCenter only): not
// served here. Only the members the app calls.
package com.contrarywind.interfaces;

/** Text a picker wheel shows for an item. */
public interface IPickerViewData {
    String getPickerViewText();
}
