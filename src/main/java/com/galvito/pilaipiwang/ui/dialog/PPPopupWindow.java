package com.galvito.pilaipiwang.ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Passes width and height straight to PopupWindow and adds no behaviour of its own.
 */
public class PPPopupWindow extends PopupWindow {
    public PPPopupWindow(View view, int i, int i2) {
        super(view, i, i2);
    }

    public PPPopupWindow(int i, int i2) {
        super(i, i2);
    }
}
