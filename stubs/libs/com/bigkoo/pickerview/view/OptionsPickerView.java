// Stand-in for Android-PickerView 4.1.9 (com.contrarywind:Android-PickerView + wheelview 4.1.0, JCenter only): not
// served here. Only the members the app calls: one wheel per option level; the second level follows the first.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<List<T>> mOptions2Items;
    private NumberPicker mWheel1, mWheel2;

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    /**
     * In this stub the wheels are Android NumberPicker widgets rebuilt on each call, unlike the
     * library, which draws its own WheelView wheels.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        mOptions2Items = options2Items;
        mWheels.removeAllViews();
        mWheel1 = addWheel(mOptions.label1);
        fill(mWheel1, options1Items, mOptions.option1, mOptions.cyclic1);
        if (options2Items != null) {
            mWheel2 = addWheel(mOptions.label2);
            fill(mWheel2, level2(mWheel1.getValue()), mOptions.option2, mOptions.cyclic2);
            mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(mWheel2, level2(newVal), mWheel2.getValue(), mOptions.cyclic2);
                }
            });
        }
    }

    private List<T> level2(int option1) {
        return option1 < mOptions2Items.size() ? mOptions2Items.get(option1) : null;
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected, boolean cyclic) {
        int count = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(1, count)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
        wheel.setWrapSelectorWheel(cyclic);
    }

    @Override
    protected void returnData() {
        if (mOptions.optionsSelectListener == null || mWheel1 == null) return;
        mOptions.optionsSelectListener.onOptionsSelect(mWheel1.getValue(), mWheel2 != null ? mWheel2.getValue() : 0, 0, mSubmit);
    }
}
