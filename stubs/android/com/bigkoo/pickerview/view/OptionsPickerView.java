// Stands in for Android-PickerView 4.1.x (com.bigkoo.pickerview.view.OptionsPickerView): one to three
// linked wheels (the second lists the children of the first's choice, the third of the second's);
// submit reports the chosen indexes to the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener selectListener;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(Options options, OnOptionsSelectListener selectListener) {
        super(options);
        this.selectListener = selectListener;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        wheels.removeAllViews();
        wheel1 = addWheel();
        wheel2 = items2 != null ? addWheel() : null;
        wheel3 = items3 != null ? addWheel() : null;
        wheel1.setOnValueChangedListener((p, o, n) -> refill(2));
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener((p, o, n) -> refill(3));
        }
        fill(wheel1, items1);
        setSelectOptions(options.option1);
    }

    public void setSelectOptions(int option1) {
        options.option1 = option1;
        if (wheel1 != null && option1 >= 0 && option1 <= wheel1.getMaxValue()) {
            wheel1.setValue(option1);
        }
        refill(2);
    }

    private void refill(int fromLevel) {
        if (fromLevel <= 2 && wheel2 != null) {
            fill(wheel2, childList(items2, wheel1.getValue()));
        }
        if (wheel3 != null) {
            List<List<T>> level = childList(items3, wheel1.getValue());
            fill(wheel3, childList(level, wheel2.getValue()));
        }
    }

    private static <E> List<E> childList(List<List<E>> lists, int index) {
        if (lists == null || index < 0 || index >= lists.size() || lists.get(index) == null) {
            return Collections.emptyList();
        }
        return lists.get(index);
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        wheel.setDisplayedValues(null);
        int count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(1, count)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            // Labels here come only from String.valueOf. The library's wheel shows
            // getPickerViewText() for items that implement its IPickerViewData interface, so such
            // items read differently in this stub.
            labels[i] = String.valueOf(items.get(i));
        }
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
    }

    @Override
    protected void returnData(View clickView) {
        if (selectListener != null && wheel1 != null) {
            selectListener.onOptionsSelect(wheel1.getValue(),
                    wheel2 != null ? wheel2.getValue() : 0,
                    wheel3 != null ? wheel3.getValue() : 0, clickView);
        }
    }
}
