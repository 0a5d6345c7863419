// Stand-in for Android-PickerView 4.1.9 (com.contrarywind:Android-PickerView + wheelview 4.1.0, JCenter only): not
// served here. Only the members the app calls.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/** The settings a builder collects for its picker view. */
public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public String textContentConfirm = "确定", textContentCancel = "取消", textContentTitle = "";
    public int textSizeSubmitCancel = 17, textSizeContent = 18;
    public int textColorConfirm = 0xFF057DFF, textColorCancel = 0xFF057DFF;
    public int bgColorTitle = 0xFFF5F5F5, bgColorWheel = 0xFFFFFFFF;
    public String label1, label2;
    public boolean cyclic1, cyclic2;
    public int option1, option2;
    public boolean cancelable = true;
    public ViewGroup decorView;
    public boolean isDialog;
    public boolean[] type = {true, true, true, false, false, false};
    public boolean cyclic;
}
