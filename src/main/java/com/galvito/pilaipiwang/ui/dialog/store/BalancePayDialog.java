/*
 * Runs a balance payment confirmed by an SMS verification code. Showing the dialog requests a code
 * from PayServerApi and starts a 60-second resend countdown, and OK submits the typed code with
 * the order id the server returned. A java.util.Timer drives the countdown and posts each
 * background tick to mHandler, which updates the resend button and re-enables it at zero. The time
 * field doubles as the running flag: it equals TIME when no countdown is in progress. The commit
 * outcome goes to CommitStatusListener, and destory must be called to stop the timer, since
 * dismiss does not.
 */
package com.galvito.pilaipiwang.ui.dialog.store;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.increment.BalancePayResult;
import com.galvito.pilaipiwang.net.PayServerApi;
import com.galvito.pilaipiwang.util.PPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BalancePayDialog extends Dialog implements View.OnClickListener{

    private EditText authCode;
    private PayServerApi mServerApi;
    private CommitStatusListener mListener;
    private ExProgressDialog mDialog;
    private Context mContext;
    /**
     * Order ids sent when requesting the code and passed to the voice-call dialog.
     */
    private ArrayList<String> orderIds;
    private final TextView message;
    private String mHbID;
    /**
     * Payment order id taken from the code request's response. It stays empty until that response
     * arrives, and ok refuses to submit without it.
     */
    private String orderID;
    private Timer timer;
    private static final int TIME = 60;
    /**
     * Seconds left on the resend countdown; TIME means idle.
     */
    private int time = TIME;
    private Button retransmission;
    private final Button okButton;

    public BalancePayDialog(Context context, ArrayList<String> orderIds, String price, String hbID){
        super(context, R.style.defaultDialogTheme);
        setContentView(R.layout.dialog_balance_pay);
        mHbID = hbID;
        mContext = context;
        this.orderIds = orderIds;
        TextView title = (TextView) findViewById(R.id.title);
        // Formats the price to two decimals, so "12.5" shows as ¥12.50. A price that is not a
        // number throws NumberFormatException here.
        title.setText(StringUtil.formatColor("余额支付 ["+"\u00A5" + String.format("%.2f", Double.parseDouble(price)) +"]",
                new int[]{context.getResources().getColor(R.color.text_color_FF682F)}));
        message = (TextView) findViewById(R.id.message);
        findViewById(R.id.voice_code).setOnClickListener(this);
        authCode = (EditText) findViewById(R.id.auth_code);
        retransmission = (Button) findViewById(R.id.retransmission);
        retransmission.setOnClickListener(this);
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(this);
        findViewById(R.id.btn_receipt_close).setOnClickListener(this);
        findViewById(R.id.pay_voice_code_next).setOnClickListener(this);
        mServerApi = new PayServerApi(context);
        // Back does not cancel the dialog. Within this class it closes only through the close
        // button or an empty code response.
        setCancelable(false);
        mDialog = new ExProgressDialog(context);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("加载中...");
    }

    public void setCommitStatusListener(CommitStatusListener listener) {
        mListener = listener;
    }
    /**
     * Created during construction, so it uses that thread's Looper. The TimerTask posts message 1
     * here so that the view updates run on this thread rather than on the Timer's thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // With time starting at 60, the first tick fires at once and shows 59. The
                    // 60th tick, about 59 seconds later, reaches 0; it stops the timer, resets
                    // time to TIME and re-enables the button.
                    time--;
                    retransmission.setText(String.valueOf(time));
                    if(time == 0) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        time = TIME;
                        retransmission.setEnabled(true);
                        retransmission.setText("获取验证码");
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public void show() {
        super.show();
        // A new code is requested only when no countdown is running, so reopening the dialog
        // within the 60 seconds keeps the previous code and timer.
        if(time == TIME){
            getCheckCode();
        }
    }

    /**
     * Removes any queued ticks and cancels the Timer. It leaves time unchanged, so callers that
     * want the next show to request a code reset it, as getCheckCode's empty-result branch does.
     */
    public void destory(){
        if(mHandler != null){
            mHandler.removeMessages(1);
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_receipt_close:
                dismiss();
                break;
            case R.id.ok:
                // ok runs only when ButtonClickUtils.isFastDoubleClick returns true; the same gate
                // guards the resend button below.
                if(ButtonClickUtils.isFastDoubleClick()) {
                    ok();
                }
                break;
            case R.id.pay_voice_code_next:
                // The voice-code option does nothing until the code request has returned an order
                // id, and it then passes the whole orderIds list.
                if(!TextUtils.isEmpty(orderID)) {
                    PPUtil.showVoiceCallDialog(mContext,
                            AccountManager.getInstance().getUser().getPhone(),"buypayorder" , orderIds);
                }
                break;
            case R.id.retransmission:
                // Hides the previous status line before the code is requested again.
                message.setVisibility(View.INVISIBLE);
                if(ButtonClickUtils.isFastDoubleClick()) {
                    getCheckCode();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void ok() {
        String code = authCode.getText().toString();
        // Only the length is checked, so "123" is rejected and "12345" is submitted as is.
        if(code.length() < 4){
            PPToast.show("请输入4位的验证码");
            return;
        }

        // orderID is still empty while the code request is in flight, so the user is told the SMS
        // is still being sent.
        if(TextUtils.isEmpty(orderID)){
            PPToast.show("短信发送中...");
            return;
        }

        // The progress dialog blocks input until the commit response arrives; both outcomes
        // dismiss it.
        mDialog.show();
        mServerApi.commitBalancePay(AccountManager.getInstance().getUser()
                , orderID, code, "buypayorder", new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                if(response.hasError()){
                    if(mListener != null){
                        mListener.onError(response.getErrorMsg());
                    }
                }else{
                    Boolean b = response.get();
                    // A success response whose value is false or null reports nothing to the
                    // listener, and neither branch closes this dialog.
                    if(b != null && b && mListener != null){
                        mListener.onSuccess();
                    }
                }
            }
        });
    }

    private void getCheckCode(){
        // Resets the counter and cancels any running Timer before creating a new one, so pressing
        // resend does not leave two timers ticking.
        time = TIME;
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The button stays disabled until the handler counts down to zero, whether or not the
        // request succeeds.
        retransmission.setEnabled(false);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        },0, 1000);
        message.setText("短信发送中...");
        mServerApi.getBalanceVericode(orderIds, AccountManager.getInstance().getUser(), mHbID, new ApiListener<BalancePayResult>() {
            @Override
            public void onResponse(ApiResponse<BalancePayResult> response) {
                // On error the countdown keeps running, so a retry waits for the button to
                // re-enable.
                if(response.hasError()){
                    message.setVisibility(View.VISIBLE);
                    message.setText("获取验证码失败，请重试");
                }else{
                    BalancePayResult result = response.get();
                    if(result != null) {
                        orderID = result.getOrderID();
                        if(PPBuildConfig.isDebug() && TextUtils.isEmpty(orderID)){
                            PPToast.show("orderID is null");
                        }
                        // The SMS-sent notice appears only when the status string equals "true";
                        // orderID has already been stored either way.
                        if (result.getStatus().equals("true")) {
                            message.setVisibility(View.VISIBLE);
                            message.setText("已发送了短信验证码，请查收");
                        }
                    }else{
                        // A response with no result stops the countdown and marks it idle, so the
                        // next show requests again, then closes the dialog.
                        destory();
                        time = TIME;
                        dismiss();
                    }
                }
            }
        });
    }

    public interface CommitStatusListener {
        void onSuccess();
        void onError(String message);
    }
}
