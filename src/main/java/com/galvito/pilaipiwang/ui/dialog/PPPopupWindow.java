/*
 * Thin PopupWindow subclass whose two constructors pass the content view and size, or only the
 * size, straight to PopupWindow.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

public class PPPopupWindow extends PopupWindow {
    public PPPopupWindow(View view, int width, int height) {
        super(view, width, height);
    }

    public PPPopupWindow(int width, int height) {
        super(width, height);
    }
}
