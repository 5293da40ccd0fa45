/*
 * Shows a hint text in a dialog anchored to the bottom of the screen, with a close button. The
 * constructor sets the layout, fills in the text, sizes the window and wires the close tap, which
 * dismisses the dialog and reports the tap to the click tracker.
 */
package com.galvito.pilaipiwang.ui.dialog.order;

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

public class FundHintDialog extends Dialog {

    TextView content;
    public FundHintDialog(Context context,String hint) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_fund_hint);
        content = (TextView)findViewById(R.id.expalain_text);
        content.setText(hint);
        initDialog();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Stretches the window to the full display width reported by DeviceUtil and leaves the height
     * at the window's current value; bottom gravity together with the animation style places it at
     * the bottom edge.
     */
    private void initDialog() {
        Point point = DeviceUtil.getDisplaySize(getContext());
        Window window = getWindow();
        window.setWindowAnimations(R.style.SelectClassifydialogWindowAnim); //添加动画
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = point.x;
        window.setAttributes(lp);
    }

}
