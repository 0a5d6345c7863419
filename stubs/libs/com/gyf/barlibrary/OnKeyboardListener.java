// Stand-in for ImmersionBar 2.3.x (com.gyf.barlibrary:barlibrary, JCenter only): not served here (Central's 3.x
// uses the package com.gyf.immersionbar).
package com.gyf.barlibrary;

public interface OnKeyboardListener {
    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
