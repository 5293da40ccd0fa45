/*
 * Shows a confirm dialog about automatic renewal on expiry, with a checkbox, an OK button and an
 * optional cancel button. Checkbox taps go to the onSelectChangerListener with the new checked
 * state, and OK dismisses the dialog by default. setOkButton and setCancelButton replace those
 * buttons' click handling with thenDismiss. That wrapper runs the caller's listener and then
 * dismisses, so the caller's code always runs before the dialog closes. Touching outside does not
 * close it.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 到期自动续费弹窗
 */

public class AutoRenewHintDialog extends Dialog implements View.OnClickListener {
    TextView title;
    TextView content;
    Button cancel;
    Button ok;
    CheckBox select;
    View split;

    /**
     * This is the only receiver for checkbox changes. addOnSelectChangeListener replaces it rather
     * than adding a second one, and null leaves changes unreported.
     */
    private onSelectChangerListener mListener;

    public AutoRenewHintDialog(Context context) {
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_auto_renew_hint);

        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        cancel = (Button) findViewById(R.id.cancel);
        ok = (Button) findViewById(R.id.ok);
        // The dialog handles OK itself by dismissing; setOkButton keeps the dismiss and runs the caller's listener first.
        ok.setOnClickListener(this);
        select = (CheckBox) findViewById(R.id.select);
        select.setOnClickListener(this);
        split = findViewById(R.id.split);
        setCanceledOnTouchOutside(false);
    }

    public void addOnSelectChangeListener(onSelectChangerListener mListener) {
        this.mListener = mListener;
    }

    /**
     * This method is what makes the cancel button and its divider visible. A null listener still
     * gives a button that just dismisses.
     */
    public void setCancelButton(CharSequence text, final View.OnClickListener listener) {
        cancel.setVisibility(View.VISIBLE);
        split.setVisibility(View.VISIBLE);
        cancel.setText(text);
        cancel.setOnClickListener(thenDismiss(listener));
    }

    public void setOkButton(CharSequence text, final View.OnClickListener listener) {
        ok.setText(text);
        ok.setOnClickListener(thenDismiss(listener));
    }

    /** Runs the caller's listener, if any, and then closes the dialog. */
    private View.OnClickListener thenDismiss(final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        };
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                dismiss();
                break;
            // isChecked already reflects the toggle the click caused, so a tap on an unchecked box
            // reports true.
            case R.id.select:
                boolean b = select.isChecked();
                if (mListener != null) {
                    mListener.onSelectChange(b);
                }
                break;
        }
        // Runs after the switch, so an OK click is still tracked after the dialog has been
        // dismissed.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface onSelectChangerListener {
        void onSelectChange(boolean isSelect);
    }

}
