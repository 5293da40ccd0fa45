/*
 * Collects a four-digit SMS code that confirms a withdrawal and submits it to the income server.
 * onCreate reads the extras set by getIntent or getAliIntent, builds the views, starts a 60-second
 * resend countdown and registers an SMS receiver that fills the input field. A Timer thread lowers
 * mSecond once a second and posts the value to mHandler, which updates the resend button on the
 * main thread and re-enables it at zero. Submitting and re-requesting a code only send requests
 * when withdraw_type is 0. onDestroy cancels the requests, the timer, queued messages and the
 * receiver.
 */
package com.galvito.pilaipiwang.ui.activity.income;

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
import android.widget.ImageView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.ConfirmDialog;
import com.galvito.pilaipiwang.ui.receiver.VeriCodeReceiver;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.PPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class WithdrawCodeActivity extends BaseActivity implements View.OnClickListener {
    private Topbar mTopbar;
    /**
     * Length of the resend countdown in seconds.
     */
    private static final int SECOND = 60;
    /**
     * The Next button is enabled only when the raw input has exactly this many characters, and
     * comitIncome checks the trimmed length against it again.
     */
    private static final int SECURITY_CODE_LENGTH = 4;

    private Button mNext;
    private Button mSecurityResend;
    private EditText inputSecureityCode;

    private Timer mTimer;
    /**
     * The TimerTask lowers this on the Timer thread. Each restart resets it to SECOND.
     */
    private int mSecond = SECOND;
    private ExProgressDialog mDialog;

    private String mPhone;
    /**
     * Marks countdown messages so that getIncomeCheckCode can remove the queued ones by this
     * value.
     */
    private static final int TYPE_SECOND = 1;
    private IncomeServerApi mServerApi;

    private String card_id;
    private static final String ID_CODE = "id";
    private String money;
    private static final String MOENY_CODE = "money";
    private String ali_receiver;
    private static final String RECEIVER_CODE = "receiver";
    private String account;
    private ImageView btn_clear;

    private static final String ACCOUNT_CODE = "account";
    private static final String Type_CODE = "type";
    /**
     * Read from the "type" extra and defaults to 0 when the extra is absent.
     */
    private int withdraw_type = 0; //申请类型 0:银行卡 1:支付宝

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_code);
        mTopbar = Topbar.createTopbar(this);
        mTopbar.setCenterContent("填写验证码");
        mServerApi = new IncomeServerApi(this);
        // Extras must be read before any request, because getIncomeCheckCode sends card_id and
        // money.
        getExtra();
        initViews();
        // Must follow initViews, because it enables and disables mNext and mSecurityResend. Only
        // the countdown starts here: getIncomeCheckCode runs only from the resend button.
        startTimerReceiveSecurityCode();

        // setText fires the TextWatcher, so a received four-character code enables Next without
        // typing. The receiver is unregistered in onDestroy.
        VeriCodeReceiver.registerVericodeReceiver(this, new VeriCodeReceiver.OnVeriCodeReceiverListener() {
            @Override
            public void onReceiveVericode(String code) {
                inputSecureityCode.setText(code);
            }
        });
    }

    private void initViews() {
        mDialog = new ExProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog.setMessage("正在获取，请稍候...");

        btn_clear = (ImageView) findViewById(R.id.btn_clear);
        btn_clear.setOnClickListener(this);

        mSecurityResend = (Button) findViewById(R.id.security_resend);
        mNext = (Button) findViewById(R.id.comit_income);
        inputSecureityCode = (EditText) findViewById(R.id.security_code);

        mSecurityResend.setOnClickListener(this);
        mNext.setOnClickListener(this);

        inputSecureityCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the untrimmed length. For example, "123" and "12345" disable Next and
                // "1234" enables it, while " 123" enables it but is then rejected by comitIncome
                // after trimming.
                if (s.length() == SECURITY_CODE_LENGTH) {
                    mNext.setEnabled(true);
                } else {
                    mNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear icon's space in the layout when the
                // field is empty.
                if (s.toString().length() > 0) {
                    btn_clear.setVisibility(View.VISIBLE);
                } else {
                    btn_clear.setVisibility(View.INVISIBLE);
                }
            }
        });


        findViewById(R.id.register_voice_code_next).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (mServerApi != null) {
            // Stops pending responses from touching the dialog and views after the screen is gone.
            mServerApi.cancelAll();
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The timer is cancelled first so that no new ticks arrive. Ticks already queued are then
        // dropped so that they do not update views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        VeriCodeReceiver.unRegisterVericodeReceiver(this);
        super.onDestroy();
    }

    private void getExtra() {
        card_id = getIntent().getStringExtra(ID_CODE);
        money = getIntent().getStringExtra(MOENY_CODE);
        ali_receiver = getIntent().getStringExtra(RECEIVER_CODE);
        account = getIntent().getStringExtra(ACCOUNT_CODE);
        withdraw_type = getIntent().getIntExtra(Type_CODE, 0);
    }

    private void startTimerReceiveSecurityCode() {
        // Resets the count and disables both buttons until the countdown ends.
        mSecond = SECOND;
        mNext.setEnabled(false);
        mSecurityResend.setEnabled(false);
        // An old timer is cancelled so that two tasks never lower mSecond twice per second.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        // The first tick comes after 200 ms and the rest every 1000 ms. The first message carries
        // 59, so the label runs from (59) down to (1) and turns into the resend text on the 60th
        // tick, about 59.2 s after the start.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mSecond--;
                // The task runs on the Timer's own thread, so views change only through mHandler.
                Message msg = new Message();
                msg.what = TYPE_SECOND;
                msg.arg2 = mSecond;
                mHandler.sendMessage(msg);
            }
        }, 200, 1000);
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there.
     */
    private Handler mHandler =
            new Handler(new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    if (TYPE_SECOND == msg.what) {
                        int second = msg.arg2;
                        // At zero the timer is stopped and released, and the button shows the
                        // resend text again.
                        if (second == 0) {
                            mSecurityResend.setText("重新发送");
                            mSecurityResend.setEnabled(true);
                            mTimer.cancel();
                            mTimer = null;
                        } else {
                            mSecurityResend.setText("(" +
                                    String.valueOf(second) + ")重新获取");
                        }
                    }
                    return false;
                }
            });

    /**
     * Bank-card variant with type 0. Account and receiver extras are left unset.
     */
    public static Intent getIntent(Context context, String card_id, String money) {
        Intent i = new Intent(context, WithdrawCodeActivity.class);
        i.putExtra(ID_CODE, card_id);
        i.putExtra(MOENY_CODE, money);
        i.putExtra(Type_CODE, 0);
        return i;
    }

    /**
     * Alipay variant with type 1. card_id is left unset.
     */
    public static Intent getAliIntent(Context context, String account, String receiver,
                                      String money) {
        Intent i = new Intent(context, WithdrawCodeActivity.class);
        i.putExtra(ACCOUNT_CODE, account);
        i.putExtra(RECEIVER_CODE, receiver);
        i.putExtra(MOENY_CODE, money);
        i.putExtra(Type_CODE, 1);
        return i;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comit_income:
                comitIncome();
                break;
            case R.id.security_resend:
                // The countdown starts before the request, so the button is already disabled while
                // the request is in flight.
                startTimerReceiveSecurityCode();
                getIncomeCheckCode();
                break;
            case R.id.btn_clear:
                inputSecureityCode.setText("");
                break;
            case R.id.register_voice_code_next:
                // Login is checked before getUser is read. The early return tracks the click
                // itself, because it skips the shared tracking call at the end.
                if (!AccountManager.getInstance().isLogin()) {
                    PPToast.show("请先登录");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mPhone = AccountManager.getInstance().getUser().getPhone();
                PPUtil.showVoiceCallDialog(this, mPhone, "userwithdraw", "");
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Rejects an empty input, then a trimmed length other than 4, and shows the error on the
     * field. A true response opens a confirmation whose OK button closes the screen. A false
     * response means the server refused the code.
     */
    private void comitIncome() {
        String code = inputSecureityCode.getText().toString();
        if (StringUtil.isEmpty(code)) {
            inputSecureityCode.setError("验证码不能为空");
            return;
        }
        if (code.trim().length() != SECURITY_CODE_LENGTH) {
            inputSecureityCode.setError("请输入4位正确的验证码");
            return;
        }
        if (withdraw_type == 0) {
            mDialog.setMessage("正在提交，请稍候...");
            mDialog.show();
            // The dialog is non-cancelable and is dismissed first in the callback, whatever the
            // outcome.
            mServerApi.comitIncomeSMS(code, new ApiListener<Boolean>() {

                @Override
                public void onResponse(final ApiResponse<Boolean> response) {
                    mDialog.dismiss();
                    if (response.hasError()) {
                        PPToast.show("网络异常，请稍候重试！");
                    } else {
                        if (response.get().booleanValue()) {
                            final ConfirmDialog confirmDialog = new ConfirmDialog(WithdrawCodeActivity.this);
                            confirmDialog.hideTitle();
                            confirmDialog.setMessage("申请提现成功，资金将在2个工作日内到账");
                            confirmDialog.setOkButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    WithdrawCodeActivity.this.finish();
                                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                }
                            });
                            confirmDialog.show();
                            sendNotifiMessage();
                        } else {
                            PPToast.show("提现失败，请检查验证码！");
                        }
                    }
                }
            });
        }
    }

    private void getIncomeCheckCode() {
        // On a network error the resend button is restored at once, undoing the countdown that
        // onClick started.
        if (withdraw_type == 0) {
            mDialog.setMessage("正在获验证码，请稍候...");
            mDialog.show();
            mServerApi.getIncomeSMS(card_id, money, new ApiListener<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> response) {
                    mDialog.dismiss();
                    if (response.hasError()) {
                        PPToast.show("网络异常，请稍候重试！");
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        // Without this, ticks already queued would overwrite the resend text with
                        // a countdown number.
                        mHandler.removeMessages(TYPE_SECOND);
                        mSecurityResend.setText("重新发送");
                        mSecurityResend.setEnabled(true);
                    }
                }
            });
        }
    }

    private void sendNotifiMessage() {
    }
}
