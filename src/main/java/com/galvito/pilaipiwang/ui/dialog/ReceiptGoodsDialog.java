/*
 * Confirms receipt of an order with a verification code. Constructing the dialog requests a code
 * for orderId and starts a 60-second countdown on the retransmission button. A Timer fires every
 * second and posts to mHandler, which counts down on the main thread and re-enables the button at
 * zero. The ok button sends the typed code to confirmReceipt and reports the outcome through
 * ReceiptStatusListener. The voice-code button asks PPUtil for a voice-call dialog for the
 * logged-in user's phone. With setCancelable(false), the buttons are the only way to close the
 * dialog.
 */
package com.galvito.pilaipiwang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.util.PPUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 确认收货（验证码）窗口
 */
public class ReceiptGoodsDialog extends Dialog implements View.OnClickListener {

    /**
     * 默认时长
     */
    private static final int TIME = 60;
    /**
     * 计时器
     */
    private Timer timer;
    /**
     * 秒
     */
    private int time = TIME;
    private Button retransmission;
    private EditText authCode;
    private String orderId;
    /**
     * 服务器请求类
     */
    private ShopCarServerApi mServerApi;
    /**
     * 请求进度条
     */
    private ExProgressDialog mDialog;
    /**
     * 回调接口
     */
    private ReceiptStatusListener mListener;

    /**
     * Callers should set a ReceiptStatusListener before ok is pressed, because the confirm
     * response calls mListener directly.
     */
    public ReceiptGoodsDialog(Context context, String orderId) {
        super(context, R.style.defaultDialogTheme);
        this.orderId = orderId;

        setContentView(R.layout.dialog_receipt_goods);
        findViewById(R.id.voice_code).setOnClickListener(this);
        authCode = (EditText) findViewById(R.id.auth_code);
        retransmission = (Button) findViewById(R.id.retransmission);
        retransmission.setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.btn_receipt_close).setOnClickListener(this);

        mServerApi = new ShopCarServerApi(context);
        // The code is requested as soon as the dialog is built, not when it is shown; mDialog is
        // created afterwards, but getCheckCode does not use it.
        getCheckCode();

        setCancelable(false);
        mDialog = new ExProgressDialog(context);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("加载中...");
    }

    /**
     * 设置验证码
     *
     * @param veriCode
     */
    public void setVeriCode(String veriCode) {
        if (!StringUtil.isEmpty(veriCode)) {
            authCode.setText(veriCode);
            authCode.setSelection(veriCode.length());
        }
    }

    /**
     * 设置确认收货后的回调接口
     *
     * @param listener
     */
    public void setReceiptStatusListener(ReceiptStatusListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.retransmission:// 验证码重传（重新获取验证码）
                getCheckCode();
                break;
            case R.id.ok: // 确认收货
                ok();
                break;
            case R.id.btn_receipt_close:
                dismiss();
                break;
            case R.id.voice_code:
                AccountManager accountManager = AccountManager.getInstance();
                User user = accountManager.getUser();
                if (user == null) {
                    return;
                }
                // The literal "buyerconfirmorder" is passed through unchanged to PPUtil together
                // with orderId; a missing user makes the button do nothing.
                PPUtil.showVoiceCallDialog(getContext(), user.getPhone(), "buyerconfirmorder", orderId);
                break;
            default:
                break;
        }
    }

    /**
     * 确认收货
     */
    private void ok() {
        mDialog.show();
        String checkCode = authCode.getText().toString();
        // Codes shorter than four characters are rejected locally, and the progress dialog shown
        // above is closed again. Longer codes go to the server unchanged.
        if (checkCode.length() < 4) {
            mDialog.dismiss();
            ToastUtil.show(getContext(), "请输入4位的验证码");
        } else {
            mServerApi.confirmReceipt(AccountManager.getInstance().getUser(), orderId, checkCode,
                    new ApiListener<Boolean>() {

                        @Override
                        public void onResponse(
                                ApiResponse<Boolean> response) {
                            // The progress dialog closes on any response. An error response does
                            // nothing more, so the dialog stays open for another try.
                            mDialog.dismiss();
                            if (!response.hasError()) {
                                Boolean check = response.get();
                                // A null or false result counts as a rejected code and calls
                                // onError while the dialog stays open. Only true dismisses it and
                                // calls onSuccess.
                                if (check != null && check) {
                                    // 成功了
                                    dismiss();
                                    ToastUtil.show(getContext(), "确认收货成功");
                                    mListener.onSuccess(orderId);
                                } else {
                                    // 验证失败
                                    mListener.onError(orderId);
                                }

                            }
                        }
                    });
        }

    }

    /**
     * 获取验证码
     */
    private void getCheckCode() {
        // Resetting time and cancelling the old timer keeps repeated requests from running two
        // countdowns at once.
        time = TIME;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);

        // The button stays disabled until the countdown ends; the send result is not inspected.
        retransmission.setEnabled(false);
        mServerApi.sendverificationCode(AccountManager.getInstance()
                        .getUser(), orderId,
                new ApiListener<Boolean>() {

                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                    }
                });
    }

    /**
     * Field initializers run before the constructor body, so this handler exists before
     * getCheckCode's timer first posts to it. Timer ticks arrive on a background thread, and the
     * handler moves the UI updates onto the thread that created it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                time--;
                retransmission.setText(String.valueOf(time));
                // At zero the timer is stopped and the label "获取验证码" replaces the number,
                // re-enabling manual retransmission.
                if (time == 0) {
                    timer.cancel();
                    timer = null;
                    retransmission.setEnabled(true);
                    retransmission.setText("获取验证码");
                }
            }
            return true;
        }
    });

    /**
     * 回调接口
     */
    public interface ReceiptStatusListener {
        /**
         * 成功
         *
         * @param orderId 订单ID
         */
        void onSuccess(String orderId);

        /**
         * 验证失败
         *
         * @param orderId 订单ID
         */
        void onError(String orderId);
    }

}
