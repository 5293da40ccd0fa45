/*
 * Runs an SMS verification-code step for a payment: it asks its CommitStatusListener to send a
 * code, locks the resend button behind a 60-second countdown driven by a Handler, and forwards the
 * typed code on submit. The countdown state lives in time, which equals TIME only while no
 * countdown runs. show() and the resend button both go through getCheckCode(). Set the listener
 * before show(), because show() may request a code at once and a null listener then receives
 * nothing.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.toast.PPToast;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class YeepayCheckCodeDialog extends Dialog implements View.OnClickListener {

    /**
     * Countdown length in seconds; time holding this value means no countdown is running.
     */
    private static final int TIME = 60;
    private CommitStatusListener mListener;
    private EditText authCode;
    private String orderID;
    private Context mContext;
    private int time = TIME;
    private final Button okButton;
    private final TextView message;
    private Button retransmission;

    /**
     * Each what==1 message is one tick. Starting from 60, the first tick shows 59 and reschedules
     * itself a second later. The tick that brings time to 0 resets it to 60, re-enables the button
     * and restores its label, and posts no further tick because time equals TIME again.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    time--;
                    retransmission.setText(String.valueOf(time));
                    if (time == 0) {
                        time = TIME;
                        retransmission.setEnabled(true);
                        retransmission.setText("获取验证码");
                        mHandler.removeMessages(1);
                    }
                    if (time != TIME) {
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    public YeepayCheckCodeDialog(Context c) {
        super(c, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_balance_pay);
        mContext = c;
        ((TextView) this.findViewById(R.id.title)).setText("批批支付");
        message = findViewById(R.id.message);
        findViewById(R.id.voice_code).setOnClickListener(this);
        authCode = (EditText) this.findViewById(R.id.auth_code);
        retransmission = findViewById(R.id.retransmission);
        retransmission.setOnClickListener(this);
        okButton = (Button) this.findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        findViewById(R.id.btn_receipt_close).setOnClickListener(this);
        findViewById(R.id.pay_voice_code_next).setOnClickListener(this);
        // Back presses and outside touches do not close the dialog; only the close button does.
        this.setCancelable(false);
    }

    public void setCommitStatusListener(CommitStatusListener l) {
        this.mListener = l;
    }

    @Override
    public void show() {
        super.show();
        // A running countdown means a code was requested recently, so reopening skips a new
        // request; reset() still clears the input and re-enables OK.
        if (time == TIME) getCheckCode();
        reset();
    }

    /**
     * Removes queued ticks so the Handler stops touching the views; time keeps whatever value it
     * had.
     */
    public void destory() {
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
    }

    public void reset() {
        if (okButton != null) {
            okButton.setEnabled(true);
        }
        if (authCode != null) {
            authCode.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                ok();
                break;
            case R.id.btn_receipt_close:
                this.dismiss();
                break;
            case R.id.pay_voice_code_next:
                if (mListener != null) mListener.onGetVoiceMessage();
                break;
            case R.id.retransmission:
                message.setVisibility(View.INVISIBLE);
                getCheckCode();
                break;
        }
        // Every click, close included, is reported to the analytics tracker after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void ok() {
        String code = authCode.getText().toString();
        // Fewer than four characters is rejected with a toast; longer input passes without further
        // checks.
        if (code.length() < 4) {
            PPToast.show("请输入4位的验证码");
            return;
        }
        message.setText("短信发送中...");
        // OK stays disabled until reset() runs, so the code cannot be submitted twice from this
        // button in the meantime.
        okButton.setEnabled(false);
        if (mListener != null) {
            mListener.onCommit(code);
        }
    }

    /**
     * Lets the caller put its own status text in the message view after a listener callback.
     */
    public void updateMessageContent(String content) {
        if (message != null) {
            message.setText(content);
        }
    }

    private void getCheckCode() {
        // The immediate message starts the countdown, and only then is the listener asked to send
        // the code.
        time = TIME;
        retransmission.setEnabled(false);
        message.setText("短信发送中...");
        mHandler.sendEmptyMessage(1);
        if (mListener != null) {
            mListener.getCheckCode();
        }
    }

    public interface CommitStatusListener {
        void onGetVoiceMessage();

        void onCommit(String code);

        void getCheckCode();
    }

}
