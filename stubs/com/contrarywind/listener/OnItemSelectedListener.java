// Stand-in for Android-PickerView 4.1 (com.contrarywind / com.bigkoo.pickerview, not served here): told the index the user selected.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
