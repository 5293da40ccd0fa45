/*
 * Collects a number in an edit box and passes it to a listener when the OK button is tapped. A
 * sort number set before show pre-fills the box, and show raises the keyboard after a 300 ms
 * delay.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class UpdateNumDialog extends BaseDialog implements View.OnClickListener {

    private EditText mUpdateNum;

    private OnUpdateListener mListener;

    /**
     * Only read in show, so it must be set before show is called to pre-fill the box.
     */
    private String mSortNum;

    public UpdateNumDialog(Context context) {
        super(context);
        mUpdateNum = findViewById(R.id.edit_update_num);
        findViewById(R.id.live_update_eidt_ok).setOnClickListener(this);
    }


    public void setSortNum(String sortNum) {
        mSortNum = sortNum;
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        super.show();
        if(!TextUtils.isEmpty(mSortNum)){
            mUpdateNum.setText(mSortNum);
            // Puts the cursor after the pre-filled digits so that typing appends to them.
            mUpdateNum.setSelection(mUpdateNum.getText().length());
        }
        DeviceUtil.showKeyboardLate(mUpdateNum, 300);
    }

    @Override
    public int getContentView(int position) {
        return R.layout.dialog_live_update_num_layout;
    }

    @Override
    public void onClick(View v) {
        // With no listener or an empty box, a tap does nothing and the dialog stays open.
        if (mListener != null) {
            String num = mUpdateNum.getText().toString();
            if (!TextUtils.isEmpty(num)) {
                // Text that cannot be parsed as an int, such as "99999999999", leaves number at 0,
                // and the listener is still called with 0.
                int number = 0;
                try {
                    number = Integer.parseInt(num.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                mListener.onUpdate(number);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnUpdateListener {
        void onUpdate(int num);
    }
}
