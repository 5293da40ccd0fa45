/*
 * Lets the user pick one reason from a caller-supplied list on a single wheel and passes the
 * chosen string to the listener when OK is tapped. Both constructors inflate the same layout, set
 * the same title, wire cancel and OK to onClick and call setData, which wraps the list in a
 * SimpleWheelAdapter. Cancel only dismisses the dialog; OK reports the selection and then
 * dismisses it.
 */
package com.galvito.pilaipiwang.ui.dialog.order;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.adapter.SimpleWheelAdapter;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class SelectReasonDialog extends Dialog implements View.OnClickListener {
    private WheelVerticalView mWheel;
    private SimpleWheelAdapter mAdapter;
    private ArrayList<String> reasons;
    private OnSelctReasonListener mlistener;
    public SelectReasonDialog(Context context, ArrayList<String> reasons) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_select_freight);
        mWheel = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_freight);

        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("选择理由");
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        this.reasons = reasons;
        setData();
    }
    public SelectReasonDialog(Context context, ArrayList<String> reasons, boolean cancle) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_select_freight);
        mWheel = (WheelVerticalView) findViewById(R.id.dialog_verticalwheel_wheel_freight);

        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText("选择理由");
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        this.reasons = reasons;
        setData();
    }

    private void setData(){
        mAdapter = new SimpleWheelAdapter(getContext(),reasons);
        mWheel.setViewAdapter(mAdapter);
    }

    /**
     * Optional; without a listener, OK just closes the dialog.
     */
    public void setListener(OnSelctReasonListener listener) {
        this.mlistener = listener;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                if (mlistener != null) {
                    try {
                        // Looks up the reason at the wheel's current index. Any exception from the
                        // lookup or from the listener is caught and ignored, so an empty reasons
                        // list, for example, closes the dialog without a callback.
                        mlistener.onSelect(reasons.get( mWheel.getCurrentItem()));
                    }catch (Exception e){
                    }
                }
                // The dialog is dismissed after the callback whether or not the callback
                // succeeded.
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Receives the selected reason text exactly as it appears in the list passed to the
     * constructor.
     */
    public interface OnSelctReasonListener {
        public void onSelect(String reason);
    }
}
