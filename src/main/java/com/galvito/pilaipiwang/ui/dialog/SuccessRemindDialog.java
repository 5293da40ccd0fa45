/*
 * Dialog that shows dialog_success_remind in defaultDialogTheme and adds no behaviour beyond
 * Dialog's.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;

import com.galvito.pilaipiwang.R;

public class SuccessRemindDialog extends Dialog {

    public SuccessRemindDialog(Context context) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_success_remind);
    }
}
