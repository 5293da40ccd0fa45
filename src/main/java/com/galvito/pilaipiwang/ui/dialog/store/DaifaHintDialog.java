/*
 * Shows three caller-supplied explanation texts in a dialog anchored to the bottom of the screen.
 * It spans the full display width, uses a window animation, and closes from its close button.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class DaifaHintDialog extends Dialog {

    TextView content1;
    TextView content2;
    TextView content3;

    public DaifaHintDialog(Context context, String text1,String text2,String text3) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_daifa_hint);

        content1 = (TextView) findViewById(R.id.expalain_text1);
        content2 = (TextView) findViewById(R.id.expalain_text2);
        content3 = (TextView) findViewById(R.id.expalain_text3);
        content1.setText(text1);
        content2.setText(text2);
        content3.setText(text3);

        // Window settings are applied in the constructor, before any show, so the first display
        // already uses them.
        initDialog();

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(getContext());

        Window localWindow = getWindow();
        localWindow.setWindowAnimations(R.style.SelectClassifydialogWindowAnim);
        localWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // The width equals the display width from DeviceUtil. The changed attributes are written
        // back with setAttributes so that they are applied to the window.
        localLayoutParams.width = point.x;
        localWindow.setAttributes(localLayoutParams);
    }

}
