/*
 * Security-code step for a balance payment. onCreate reads the goods, order, bid price and check
 * type from the intent and starts a 60-second resend countdown. A Timer decrements mSecond on its
 * own thread and posts each value to a main-thread Handler that updates the resend button; mTimer
 * being null means the countdown is stopped. Resend restarts the countdown and requests pay info
 * again, which refreshes orderID. Next sends the typed code with orderID to commintBalanceBuy, and
 * on success broadcasts a pay-success action and closes the screen. onDestroy cancels the timer
 * and drops queued ticks.
 */
package com.galvito.pilaipiwang.ui.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.PayModel;
import com.galvito.pilaipiwang.net.IncrementServerApi;
import com.galvito.pilaipiwang.net.PayServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.PPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

public class PaySecurityCodeActivity extends BaseActivity implements View.OnClickListener {

    private static final String GOODSID_CODE = "goods_id";
    private static final String ORDER_ID_CODE = "order_id";
    private static final String PRICE_STRING_CODE = "price_string";
    private static final String BID_PRICE_CODE = "bid_price";
    private static final String ORIGIN_ORDER_ID = "origin_order_id";
    private static final String PARAM_CHECK_TYPE = "check_type";

    /**
     * Countdown start: the first tick arrives after 200 ms showing 59, and tick 60 arrives at 200
     * + 59 × 1000 = 59200 ms showing 0, which re-enables resend.
     */
    private static final int SECOND = 60;
    private static final int TYPE_SECOND = 1;
    /**
     * Next turns on only when the text is longer than this, so at least 4 characters;
     * inputCheckCode then rejects trimmed codes longer than 4.
     */
    private static final int SECURITY_CODE_LENGTH = 3; //有效长度
    private static final String IS_FROM_OFFLINE = "is_from_offline";
    private Button mSecurityResend;
    private Button mNext;

    /**
     * Decremented on the Timer thread and reset on the main thread by
     * startTimerReceiveSecurityCode.
     */
    private int mSecond = SECOND;

    /**
     * Created with the looper of the constructing thread, the main thread for an activity field,
     * so the button updates run on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A tick already on its way when the timer was stopped finds mTimer null and is
            // dropped.
            if (TYPE_SECOND == msg.what && null != mTimer) {
                // Zero ends the countdown: resend becomes clickable, and the timer is cancelled
                // and cleared.
                if (msg.arg2 == 0) { // 当倒计时完成是，将重新发送设置为可点击状态
                    mSecurityResend.setEnabled(true);
                    mSecurityResend.setText("重新发送");
                    mTimer.cancel();
                    mTimer = null;
                } else {
                    mSecurityResend.setText(String.valueOf(msg.arg2));
                }
            }
            return false;
        }
    });


    private String priceString;
    private EditText inputSecureityCode;
    private String goodsID;
    private String orderID;
    private String originOrderID;
    private String bidPrice;
    private String checkType;

    private IncrementServerApi mServerApi;

    /**
     * Non-null while a countdown runs.
     */
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_security_code);
        initTopBar();

        mServerApi = new IncrementServerApi(this);
        // getExtras runs before initViews, so goodsID and orderID are set before any click handler
        // can use them.
        getExtras();

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so no more ticks are posted, then removes ticks already queued, so none
        // reaches the views after destroy.
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void getExtras() {
        goodsID = getIntent().getStringExtra(GOODSID_CODE);
        orderID = getIntent().getStringExtra(ORDER_ID_CODE);
        // bid_price must be a numeric string, since Double.parseDouble throws on null or on other
        // text; for example, "12.5" is shown as ¥12.50.
        priceString = "¥" + String.format("%.2f", Double.parseDouble(getIntent().getStringExtra(BID_PRICE_CODE)));
        bidPrice = getIntent().getStringExtra(BID_PRICE_CODE);
        originOrderID = getIntent().getStringExtra(ORIGIN_ORDER_ID);
        checkType = getIntent().getStringExtra(PARAM_CHECK_TYPE);
    }

    private void initTopBar() {
        Topbar.createTopbar(this, "验证手机");

    }

    private void initViews() {
        mSecurityResend = (Button) findViewById(R.id.security_resend);
        mNext = (Button) findViewById(R.id.register_next);
        mNext.setText("提交");
        inputSecureityCode = (EditText) findViewById(R.id.security_code);

        mSecurityResend.setOnClickListener(this);
        mNext.setOnClickListener(this);


        inputSecureityCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 3 characters keep Next disabled and 4 characters enable it.
                if (s.length() > SECURITY_CODE_LENGTH) {
                    mNext.setEnabled(true);
                } else {
                    mNext.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        findViewById(R.id.register_voice_code_next).setOnClickListener(this);

        // The countdown starts as soon as the screen opens, without a new code request.
        startTimerReceiveSecurityCode();
    }

    private void startTimerReceiveSecurityCode() {
        mSecond = SECOND;
        // Next is disabled here too and stays off until the text changes again.
        mNext.setEnabled(false);
        mSecurityResend.setEnabled(false);
        // Cancels any running timer so two countdowns never tick at once.
        if (null != mTimer) { //如果定时器不为空则取消
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        // Ticks every 1000 ms after a 200 ms delay until the Handler cancels the timer at zero.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                --mSecond;
                Message msg = new Message();
                msg.what = TYPE_SECOND;
                msg.arg2 = mSecond;
                mHandler.sendMessage(msg);
            }
        }, 200, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.security_resend: //点击重新发送按钮,计时器重新开始计时并向服务器发送请求
                // The countdown restarts before the request, and getCheckCode stops it again if
                // the request fails.
                startTimerReceiveSecurityCode();
                getCheckCode();
                break;
            case R.id.register_next: //点击下一个按钮执行操作
                // Submission proceeds only when isFastDoubleClick returns true; Next stays
                // disabled until the response re-enables it.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    mNext.setEnabled(false);
                    inputCheckCode();
                }
                break;
            case R.id.register_voice_code_next:
                // Requires a logged-in user, because the phone is read directly from getUser();
                // the current orderID is passed along.
                PPUtil.showVoiceCallDialog(this, AccountManager.getInstance().getUser().getPhone(), "buypaypipiserve", orderID);
                break;
            default:
                break;
        }
        // Runs after every click, including ids with no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    private void getCheckCode() {
        // Asks for balance pay info again; on success the new order id replaces orderID, which
        // later submissions and the voice-call dialog use.
        mServerApi.getPayInfo(goodsID, PayServerApi.PAYMENT_TYPE.BALANCE, bidPrice, null, new ApiListener<PayModel>() {
            @Override
            public void onResponse(ApiResponse<PayModel> response) {
                if (!response.hasError()) {
                    PayModel model = response.get();
                    if (null != model) {
                        orderID = model.getOrderID();
                    }
                } else {
                    // On failure the countdown is stopped, its pending ticks are removed and
                    // resend is restored at once.
                    PPToast.show(response.getErrorMessage());
                    if (null != mTimer) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    mHandler.removeMessages(TYPE_SECOND);
                    mSecurityResend.setEnabled(true);
                    mSecurityResend.setText("重新发送");
                }
            }
        });
    }

    /**
     * Writes these five extras; bidPrice must parse as a number, as getExtras requires.
     */
    public static Intent getIntent(Context contexts, String goodsID, String orderId, String price_string, String bidPrice, String checkType) {
        Intent intent = new Intent(contexts, PaySecurityCodeActivity.class);
        intent.putExtra(GOODSID_CODE, goodsID);
        intent.putExtra(ORDER_ID_CODE, orderId);
        intent.putExtra(PRICE_STRING_CODE, price_string);
        intent.putExtra(BID_PRICE_CODE, bidPrice);
        intent.putExtra(PARAM_CHECK_TYPE, checkType);
        return intent;
    }


    /**
     * 输入验证码
     */
    private void inputCheckCode() {
        String str = inputSecureityCode.getText().toString();
        // Rejects empty input or a trimmed code longer than 4, but sends the untrimmed text.
        if (StringUtil.isEmpty(str) || str.trim().length() > 4) {
            PPToast.show("请输入正确的验证码");
            return;
        }

        showLoadingDialog("正在提交", false, false);

        mServerApi.commintBalanceBuy(str, orderID, checkType, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                // Next and the loading dialog are restored before branching, so every response
                // lets the user try again.
                mNext.setEnabled(true);
                dismissLoadingDialog();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    Boolean isSuccess = response.get();
                    // A false or null result is reported as a wrong code; a response error shows
                    // the server message instead.
                    if (isSuccess != null && isSuccess) {
                        PPToast.show("支付成功");
                        // Receivers registered for this action are told the payment succeeded, and
                        // the screen closes right after.
                        Intent intent = new Intent("com.pipi.action.pay.success");
                        sendBroadcast(intent);
                        finish();
                    } else {
                        PPToast.show("您输入的验证码不正确");
                    }
                }
            }
        });


    }
}
