/*
 * Screen where the user types an SMS code sent to mPhone, for one of three flows chosen by the
 * request-type extra: register, find password or change phone. onCreate reads the extras, starts a
 * 60-second resend countdown and registers a receiver that fills the code field. For register and
 * find password it also fetches mValidUrl, which the slide check dialog reads on resend. A Timer
 * thread counts mSecond down and posts each value to mHandler, which updates the resend label on
 * the main thread and also shows or hides the progress dialog. Resend and Next clicks branch on
 * mCurrentType to a per-flow request, and a successful check opens the next screen and finishes
 * this one.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.SlideLoginDialog;
import com.galvito.pilaipiwang.ui.receiver.VeriCodeReceiver;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.PPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 填写手机验证码有几个逻辑,
 * 1.修改绑定手机号码
 * 2.忘记密码
 * 3.注册
 */
public class SecurityCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 注册
     */
    public static final int TYPE_REGISTER = 0x00;

    /**
     * 找回密码
     **/
    public static final int TYPE_FIND_PASS = 0x01;

    /**
     * 更换手机号码
     **/
    public static final int TYPE_UPDATE_PHONE = 0x02;


    /**
     * Intent extra keys shared by the two getIntent builders and onCreate; changing one side alone
     * breaks the hand-off.
     */
    private static final String SESSION_CODE = "session_code";
    private static final String VALUE_PHONE = "phone";
    private static final String VALUE_REQUEST_TYPE = "request_type";

    private TextView mSecurityResend;

    private Button mNext;

    private Timer mTimer;

    /**
     * Countdown start in seconds; mSecond is reset to it on each resend and counted down once per
     * Timer tick.
     */
    private static final int SECOND = 60;
    /**
     * Written on the Timer thread and copied into arg2 of each message, so the handler reads the
     * message and never this field.
     */
    private int mSecond = SECOND;
    /**
     * Message codes handled by mHandler: a countdown tick, show the progress dialog, hide it.
     */
    private static final int TYPE_SECOND = 1;
    private static final int MESSAGE_EVENT_TYPE_SHOW = 3;
    private static final int MESSAGE_EVENT_TYPE_DIMISS = 4;
    /**
     * Next is enabled only when the field holds exactly this many characters.
     */
    private static final int SECURITY_CODE_LENGTH = 4;

    private String mPhone;

    private EditText inputSecureityCode;

    /**
     * One of the TYPE_ constants; when the extra is missing it defaults to 0, the register flow.
     */
    private int mCurrentType;
    private ExProgressDialog mDialog;
    private UserServerApi mServerApi;

    /**
     * Null unless the caller used the four-argument getIntent with a non-empty value; it is passed
     * on only in the register resend request.
     */
    private String sessionCode;

    /**
     * 需要验证时使用
     **/
    private String mValidUrl;
    /**
     * Carries the two posts to the login URL and is cancelled in onDestroy.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_code);
        Topbar.createTopbar(this, "填写验证码");
        mServerApi = new UserServerApi(this);
        mDialog = new ExProgressDialog(this);
        // Views must be bound before the timer starts, since startTimerReceiveSecurityCode
        // disables mNext and mSecurityResend.
        initViews();
        mPhone = getIntent().getStringExtra(VALUE_PHONE);
        mCurrentType = getIntent().getIntExtra(VALUE_REQUEST_TYPE, 0);
        sessionCode = getIntent().getStringExtra(SESSION_CODE);
        // The countdown starts at once, treating the code as just sent, so resend stays locked for
        // the first minute.
        startTimerReceiveSecurityCode();
        VeriCodeReceiver.registerVericodeReceiver(this, new VeriCodeReceiver.OnVeriCodeReceiverListener() {
            @Override
            public void onReceiveVericode(String vericode) {
                // Setting the text fires the TextWatcher, so a received 4-character code also
                // enables Next.
                inputSecureityCode.setText(vericode);
            }
        });
        // Only these two flows open the slide dialog on resend, and that dialog reads mValidUrl;
        // change phone resends without it.
        if (mCurrentType == TYPE_REGISTER || mCurrentType == TYPE_FIND_PASS) {
            loadVaildLoginUrl();
        }
    }

    /**
     * Builds the launch intent without a session code, so sessionCode is null in the new screen.
     */
    public static Intent getIntent(Context context, String phone, int requestType) {
        Intent intent = new Intent(context, SecurityCodeActivity.class);
        intent.putExtra(VALUE_PHONE, phone);
        intent.putExtra(VALUE_REQUEST_TYPE, requestType);
        return intent;
    }

    public static Intent getIntent(Context context, String phone, int requestType, String sessionCode) {
        Intent intent = new Intent(context, SecurityCodeActivity.class);
        intent.putExtra(VALUE_PHONE, phone);
        intent.putExtra(VALUE_REQUEST_TYPE, requestType);
        // An empty session code is left out, so the screen sees null, just as with the shorter
        // builder.
        if (!TextUtils.isEmpty(sessionCode)) {
            intent.putExtra(SESSION_CODE, sessionCode);
        }
        return intent;
    }


    /**
     * 初始化UI
     */
    private void initViews() {
        findViewById(R.id.register_voice_code_next).setOnClickListener(this);
        mSecurityResend = (TextView) findViewById(R.id.security_resend);
        mNext = (Button) findViewById(R.id.register_next);
        inputSecureityCode = (EditText) findViewById(R.id.security_code);

        mSecurityResend.setOnClickListener(this);
        mNext.setOnClickListener(this);

        inputSecureityCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Exact match: 3 or 5 characters both leave Next disabled.
                if (s.length() == SECURITY_CODE_LENGTH) {
                    mNext.setEnabled(true);
                } else {
                    mNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the SMS receiver, stop the timer so no new ticks are posted, drop
        // already queued messages so neither the label nor the dialog is touched after destroy,
        // then cancel pending network calls.
        VeriCodeReceiver.unRegisterVericodeReceiver(this);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        if (requestUtil != null) {
            requestUtil.cancel();
        }
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Register resend: shows the slide check dialog for mValidUrl and, once it reports a result,
     * asks the server to send the SMS again.
     */
    private void getRegisterCheckCode() {
        SlideLoginDialog slideLoginDialog = new SlideLoginDialog(this, mValidUrl);
        slideLoginDialog.show();
        slideLoginDialog.setListener(new SlideLoginDialog.OnVerifyCodeListener() {
            @Override
            public void toVerifyCode(String verifyCode) {
                // An empty result is sent as null rather than an empty string; for example ""
                // becomes null while "abc" passes through.
                if (TextUtils.isEmpty(verifyCode)) {
                    requestRepeatMsgCode(null);
                } else {
                    requestRepeatMsgCode(verifyCode);
                }
            }

            @Override
            public void loadEnd() {

            }
        });
    }

    private void requestRepeatMsgCode(String verifyCode) {
        // Uses the register type string and the session code from the intent; only a true result
        // gives feedback, so failures stay silent here.
        mServerApi.repeatMessageCode(mPhone, "regster", null, null, sessionCode, verifyCode, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> apiResponse) {
                if (!apiResponse.hasError()) {
                    Boolean success = apiResponse.get();
                    if (success != null && success) {
                        PPToast.show("发送成功");
                    }
                }
            }
        });
    }

    /**
     * Find-password resend, step one. It trades the slide result for a check code under key
     * "8014", then asks for the SMS with it. The dialog shown here is dismissed in
     * getUpdatePassCheckCode's callback, or here when this step yields no check code.
     */
    private void request8014(String phone, String verifyCode) {
        // Showing through the handler keeps dialog work on the main thread, matching the dismiss
        // posted later.
        mHandler.sendEmptyMessage(MESSAGE_EVENT_TYPE_SHOW);
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(UserServerApi.createServerValue8014(phone, verifyCode));
        requestUtil.post(ApiURLConfig.loginUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> apiResponse) {
                if (!apiResponse.hasError()) {
                    HashMap<String, Object> hashMap = apiResponse.get();
                    if (hashMap != null) {
                        // The value is passed on even if the key is absent, so with any non-null
                        // map the dismiss happens in getUpdatePassCheckCode.
                        String checkCode = (String) hashMap.get("8014");
                        getUpdatePassCheckCode(checkCode);
                        return;
                    }
                }
                // Reached on an error or a null map, the only paths where this method closes the
                // dialog itself.
                mHandler.sendEmptyMessage(MESSAGE_EVENT_TYPE_DIMISS);
            }
        });
    }

    /**
     * Created during field setup on the main thread, so it runs there and lets Timer ticks update
     * views.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_EVENT_TYPE_SHOW:
                    mDialog.setMessage("加载中...");
                    mDialog.show();
                    break;
                case MESSAGE_EVENT_TYPE_DIMISS:
                    mDialog.dismiss();
                    break;
                case TYPE_SECOND:
                    // arg2 holds the remaining seconds copied by the Timer task.
                    int second = msg.arg2;
                    // At zero the label resets, resend is re-enabled and the timer is stopped so
                    // no negative values follow.
                    if (second == 0) {
                        mSecurityResend.setText("重新发送");
                        mSecurityResend.setEnabled(true);
                        mTimer.cancel();
                        mTimer = null;
                    } else {
                        // Two-digit padding: 59 shows as "59s后重新获取" and 5 as "05s后重新获取".
                        String content = String.format("%02ds后重新获取", second);
                        mSecurityResend.setText(content);
                    }
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which adds nothing
            // here.
            return false;
        }
    });

    /**
     * Change phone confirm: sends mPhone and the typed code with the current user; without a
     * logged-in user nothing happens.
     */
    private void updatePhoneCheckCode() {
        final AccountManager accountManager = AccountManager.getInstance();
        final User user = accountManager.getUser();
        if (user != null) {
            mServerApi.updatePhoneInputCheckCode(mPhone, inputSecureityCode.getText().toString(), accountManager.getUser(), new ApiListener<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> apiResponse) {
                    if (!apiResponse.hasError()) {
                        Boolean success = apiResponse.get();
                        if (success != null && success) {
                            showToast("修改手机号成功");
                            // Only after the server accepts is the new number written to the
                            // cached user and saved back through AccountManager.
                            user.setPhone(mPhone);
                            AccountManager.getInstance().setUser(user);
                            finish();
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the slide check URL under key "28"; on an error or a null map mValidUrl keeps its
     * old value.
     */
    private void loadVaildLoginUrl() {
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(UserServerApi.createServerValue28());
        requestUtil.post(ApiURLConfig.loginUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> apiResponse) {
                if (!apiResponse.hasError()) {
                    HashMap<String, Object> hashMap = apiResponse.get();
                    if (hashMap != null) {
                        mValidUrl = (String) hashMap.get("28");
                    }
                }
            }
        });
    }

    /**
     * Find password step two: asks for the SMS using the check code from request8014.
     */
    private void getUpdatePassCheckCode(String checkCode) {
        mServerApi.findPassWordPhone(mPhone, checkCode, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> apiResponse) {
                // Dismiss comes first, so the dialog closes whatever the result.
                mHandler.sendEmptyMessage(MESSAGE_EVENT_TYPE_DIMISS);
                if (!apiResponse.hasError()) {
                    Boolean success = apiResponse.get();
                    if (success != null && success) {
                        PPToast.show("发送成功");
                    }
                }
            }
        });
    }

    /**
     * Change phone resend, passing an empty string as the second argument; skipped when no user is
     * logged in.
     */
    private void getChangePhoneCheckCode() {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            mServerApi.updatePhoneNumber(mPhone, "", user, new ApiListener<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> apiResponse) {
                    if (!apiResponse.hasError()) {
                        Boolean success = apiResponse.get();
                        if (success != null && success) {
                            PPToast.show("发送成功");
                        }
                    }
                }
            });
        }
    }

    /**
     * Find password resend entry: the slide result, empty or not, goes to request8014 unchanged,
     * unlike the register path.
     */
    private void showSlideDialog() {
        final SlideLoginDialog slideLoginDialog = new SlideLoginDialog(this, mValidUrl);
        slideLoginDialog.show();
        slideLoginDialog.setListener(new SlideLoginDialog.OnVerifyCodeListener() {
            @Override
            public void toVerifyCode(String verifyCode) {
                request8014(mPhone, verifyCode);
            }

            @Override
            public void loadEnd() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_voice_code_next:
                // Each flow maps to its own type string for the voice call dialog; an unknown
                // mCurrentType shows nothing.
                String type = null;
                if (mCurrentType == TYPE_REGISTER) {
                    type = "regster";
                } else if (mCurrentType == TYPE_FIND_PASS) {
                    type = "forgotpwd";
                } else if (mCurrentType == TYPE_UPDATE_PHONE) {
                    type = "renewphone";
                }
                if (type != null) {
                    PPUtil.showVoiceCallDialog(this, mPhone, type, "");
                }
                break;
            case R.id.security_resend:
                // The countdown restarts before the request and disables resend at once, so
                // repeated taps cannot fire a second request.
                startTimerReceiveSecurityCode();
                if (mCurrentType == TYPE_REGISTER) {
                    getRegisterCheckCode();
                } else if (mCurrentType == TYPE_FIND_PASS) {
                    showSlideDialog();
                } else if (mCurrentType == TYPE_UPDATE_PHONE) {
                    getChangePhoneCheckCode();
                }
                break;
            // Next is enabled only with a 4-character code, so each branch below sends exactly
            // that many characters.
            case R.id.register_next:
                if (mCurrentType == TYPE_REGISTER) {
                    inputCheckCode();
                } else if (mCurrentType == TYPE_FIND_PASS) {
                    findPassCheckCode();
                } else if (mCurrentType == TYPE_UPDATE_PHONE) {
                    updatePhoneCheckCode();
                }
                break;
        }
        // Runs after the switch, so every click on this listener is tracked whatever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Find password confirm: on success opens the password update screen with the phone and code,
     * then finishes.
     */
    private void findPassCheckCode() {
        mServerApi.sendCheckCode(mPhone, inputSecureityCode.getText().toString(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> apiResponse) {
                if (!apiResponse.hasError()) {
                    Boolean success = apiResponse.get();
                    if (success != null && success) {
                        // The field is read again at response time rather than captured before the
                        // request.
                        String checkCode = SecurityCodeActivity.this.inputSecureityCode.getText().toString();
                        Intent intent = UpdataPassWordActivity.getIntent(SecurityCodeActivity.this, mPhone, checkCode);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Register confirm: shows the progress dialog, checks the code and on success opens the
     * password and nickname screen.
     */
    private void inputCheckCode() {
        mDialog.show();
        mDialog.setMessage("正在验证...");
        // Captured before the call so the next screen gets exactly the code that was checked.
        final String checkCode = inputSecureityCode.getText().toString();
        mServerApi.inputSecuirtyCode(mPhone, checkCode, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> apiResponse) {
                // Dismissed before the result check, so the dialog also closes on failure.
                mDialog.dismiss();
                if (!apiResponse.hasError()) {
                    Boolean success = apiResponse.get();
                    if (success != null && success) {
                        Intent intent = SetPassNicknameActivity.getIntent(SecurityCodeActivity.this, mPhone, checkCode);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Restarts the countdown from 60 and may be called again while one is running.
     */
    private void startTimerReceiveSecurityCode() {
        mSecond = SECOND;
        // Next stays disabled until the code field changes again, even if it already holds 4
        // characters.
        mNext.setEnabled(false);
        mSecurityResend.setEnabled(false);
        mSecurityResend.setTextColor(getResources().getColor(R.color.text_color_FF682F));
        // Any running timer is cancelled first so only one task decrements mSecond.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        // First tick after 200 ms, then every 1000 ms: with mSecond at 60 the first message
        // carries 59, and the 60th, about 59.2 s in, carries 0 and stops the timer.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it touches no views and only posts the value.
                mSecond--;
                Message message = new Message();
                message.what = TYPE_SECOND;
                message.arg2 = mSecond;
                mHandler.sendMessage(message);
            }
        }, 200, 1000);
    }
}
