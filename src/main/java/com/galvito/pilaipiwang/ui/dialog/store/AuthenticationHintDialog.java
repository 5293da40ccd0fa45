/*
 * Builds a plain authentication hint dialog from a fixed layout and style, and sets its window
 * width from the screen width.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;

/**
 * 认证提示窗
 */

public class AuthenticationHintDialog extends Dialog{

    private TextView mAutoText;

    public AuthenticationHintDialog(Context context) {
        super(context, R.style.uploadDialogTheme);
        setContentView(R.layout.dialog_authentication_hint);
        Point point = DeviceUtil.getDisplaySize(context);
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        // The cast truncates, so a display 1080 wide gives 972, and one 1081 wide also gives 972
        // (972.9 truncated).
        localLayoutParams.width = (int) (point.x * 0.9);
    }
}
