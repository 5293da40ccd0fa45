// Stand-in for Android-PickerView 4.1 (com.contrarywind / com.bigkoo.pickerview, not served here): an item that gives its own wheel text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
