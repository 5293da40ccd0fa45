/*
 * Shows a verification-code dialog that back and outside touches cannot close, with the given
 * phone number as the input hint. It has a 60-second resend countdown and a commit button enabled
 * only for inputs longer than three characters. A Runnable on the dialog's Handler ticks the
 * countdown once a second and shows a retry label at zero; tapping that label restarts the
 * countdown and asks the listener for a new code. Commit passes the dialog and the typed code to
 * the listener.
 */
package com.galvito.pilaipiwang.ui.dialog.user;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VerificaDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvCountDownTime;
    private PUIRoundTextView puiCommit;
    private EditText editText;
    private OnOptionListener listener;

    private static final int TIME = 60;
    private CountDownTimer countDownTimer;
    private Handler mHandler = new Handler();

    public VerificaDialog(Context context, String phone) {
        super(context, R.style.myDialogTheme2);
        tvCountDownTime = findViewById(R.id.tv_countdown_time);
        editText = findViewById(R.id.edit_input_verifica);
        editText.setHint(phone);
        tvCountDownTime.setOnClickListener(this);
        puiCommit = findViewById(R.id.pui_tv_commit);
        puiCommit.setOnClickListener(this);
        findViewById(R.id.iv_close_dialog).setOnClickListener(this);
        // With both disabled, the close icon is the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: "123" keeps commit disabled, "1234" enables it, and clearing the field
                // disables it again.
                String text = editText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    puiCommit.setEnabled(false);
                } else if (text.length() > 3) {
                    puiCommit.setEnabled(true);
                } else {
                    puiCommit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setListener cannot have run yet, so this first start calls no onRequestCode; only
        // restarts from the retry label do.
        startCountDownTime();
    }

    @Override
    public int getContentView(int type) {
        return R.layout.dialog_verifica_layout;
    }

    @Override
    public boolean isBottomShow() {
        return false;
    }


    @Override
    public void onClick(View v) {
        // With no listener set, every click, including close, is only tracked.
        if (listener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_countdown_time:
                if (ButtonClickUtils.isFastDoubleClick()){
                    String text = tvCountDownTime.getText().toString();
                    // A restart is allowed only from the stopped state that the retry label shows,
                    // so a running countdown never gets a second chain of ticks.
                    if (!TextUtils.isEmpty(text) && text.equals("重新获取")) {
                        startCountDownTime();
                    }
                }
                break;
            case R.id.iv_close_dialog:
                dismiss();
                break;
            case R.id.pui_tv_commit:
                // The commit runs only when ButtonClickUtils.isFastDoubleClick returns true.
                if (ButtonClickUtils.isFastDoubleClick()){
                    String code = editText.getText().toString();
                    listener.onCommit(VerificaDialog.this,code);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The posted tick is not removed here; on its next run it sees start false, shows the retry
     * label and resets the count.
     */
    public void onDestory() {
        if (countDownTimer!=null) {
            countDownTimer.setStart(false);
        }

    }

    private class CountDownTimer implements Runnable {
        private int count = TIME;
        private boolean start = true;

        public void setStart(boolean start) {
            this.start = start;
        }

        @Override
        public void run() {
            // Example: the first run shows "60s" and schedules the next; after 60 ticks count is
            // 0, and the following run stops, about 60 s after the initial 200 ms delay.
            if (start && count != 0 ) {
                mHandler.postDelayed(this, 1000);
                tvCountDownTime.setText(String.format("%ds", count));
                count--;
            } else {
                start = false;
                tvCountDownTime.setText("重新获取");
                // Drops any pending post of this runnable so no stray tick follows.
                mHandler.removeCallbacks(countDownTimer);
                count = TIME;
            }
        }
    }


    public void setListener(OnOptionListener listener) {
        this.listener = listener;
    }

    public interface OnOptionListener{
        void onRequestCode();
        void onCommit(Dialog dialog,String content);
    }

    /**
     * One timer is reused, so its count and flag carry over between starts; the input is cleared
     * and the first tick comes after 200 ms.
     */
    private void startCountDownTime() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer();
        }
        countDownTimer.setStart(true);
        if (listener != null) {
            listener.onRequestCode();
        }
        editText.setText("");
        mHandler.postDelayed(countDownTimer, 200);
    }
}
