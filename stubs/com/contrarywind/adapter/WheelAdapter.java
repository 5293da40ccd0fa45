// Stand-in for Android-PickerView 4.1 (com.contrarywind / com.bigkoo.pickerview, not served here): the items of a WheelView.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
