// Stand-in for Android-PickerView 4.1.9 (com.contrarywind:Android-PickerView + wheelview 4.1.0, JCenter only): not
// served here. Only the members the app calls.
// The library's own resource class: its one style used by the app is defined in the app's resources
// (src/main/res/values/stubsui.xml) and its id is taken from the app's R.
package com.bigkoo.pickerview;

public final class R {
    public static final class style {
        public static final int picker_view_slide_anim = com.belsara.racar.R.style.picker_view_slide_anim;
    }
}
