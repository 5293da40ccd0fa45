/*
 * Binds a phone number to an account and logs in, with a code from the intent joined to the user's
 * phone and SMS code. A server time is fetched first because the SMS-request key is built from it.
 * The two text watchers share the setPhoneLength and setCodeLength flags, and setLoginBtn enables
 * login only when both hold. Getting a code posts an AES-encrypted phone number plus an
 * RSA-encrypted key, and success starts a 60-second countdown. Login sends an AES-encrypted JSON
 * payload with device data, updates AccountManager, broadcasts the login and finishes or moves to
 * identity verification.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.Gson;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.PhoneInfoDB;
import com.galvito.pilaipiwang.model.shopcar.OrderTime;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.PPUtil;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.sydato.app.bundle.base.utils.PPDeviceUtil;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sydato.ppbase.utils.PanicCounterUtils;
import com.sydato.ppbase.utils.encrypt.AESUtils;
import com.sydato.ppbase.utils.encrypt.RSAUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.HashMap;

public class NewBindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private Topbar topBarTitle;
    private EditText etPhone, etCode;
    private TextView btnGetcode, btnVoice, btnHint, btnLogin;
    /**
     * paramsPhone and paramsCode are read from the fields on each click; code is the intent extra
     * "code" and goes into the login payload as "code".
     */
    private String paramsCode, paramsPhone, code;
    /**
     * Created anew by setPanicCounter each time a code request succeeds.
     */
    private PanicCounterUtils panicCounterUtils;//倒计时
    /**
     * Countdown length in seconds; setPanicCounter multiplies it by 1000, so 60 gives a 60000 ms
     * timer ticking every 1000 ms.
     */
    private int maxTime = 60;
    private PPRequest mRequest;
    /**
     * Server time from getTimeload; it stays null until that response arrives, or if the call
     * fails.
     */
    private Long codeTime;
    private AESUtils mAes;
    private ExProgressDialog mDialog;
    /**
     * Set by setPhoneWatcher when the phone has at least 11 characters; read by setLoginBtn and by
     * the countdown's onFinish.
     */
    private boolean setPhoneLength = false;
    /**
     * Set by setCodeWatcher when the code has at least 4 characters.
     */
    private boolean setCodeLength = false;
    /**
     * Intent extra passed on to the identity-verification page after a new user logs in.
     */
    private String moduleSource;
    private ImageView photoClear;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_newbindphone);
        code = getIntent().getStringExtra("code");
        moduleSource = getIntent().getStringExtra("moduleSource");
        mAes = new AESUtils();
        mRequest = new PPRequest();
        // Fetches the server time into codeTime, which the SMS-request key is built from. A code
        // asked for before this returns fetches it again instead of being sent.
        getTimeload();
        initView();
        mDialog = new ExProgressDialog(this);
    }

    /**
     * Dismisses the progress dialog only when the activity is finishing, so a login result that
     * calls finish() leaves no dialog showing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing() && mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void initView() {
        topBarTitle = (Topbar) findViewById(R.id.top_bar_user_newbindphone);
        etPhone = (EditText) findViewById(R.id.et_user_newbindphone_phone);
        etCode = (EditText) findViewById(R.id.et_user_newbindphone_code);
        btnGetcode = (TextView) findViewById(R.id.btn_user_newbindphone_getcode);
        btnVoice = (TextView) findViewById(R.id.btn_user_newbindphone_voice);
        btnHint = (TextView) findViewById(R.id.btn_user_newbindphone_hint);
        btnLogin = (TextView) findViewById(R.id.btn_user_newbindphone_login);

        topBarTitle.setCenterContent("绑定手机号");
        // 清空手机号
        photoClear = (ImageView) findViewById(R.id.iv_user_newbindphone_phone_clear);

        // The voice button starts hidden and is shown only when a countdown finishes.
        btnVoice.setVisibility(View.GONE);//隐藏语音验证码
        //  同意协议的模块
        String format = String.format("注册即视为同意[%s]", "优选网协议");
        Spanned test_agree = StringUtil.formatColor(format, new String[]{"#4A90E2"});
        btnHint.setText(test_agree);

        btnGetcode.setOnClickListener(this);
        btnVoice.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnHint.setOnClickListener(this);
        photoClear.setOnClickListener(this);
        etPhone.addTextChangedListener(setPhoneWatcher);
        etCode.addTextChangedListener(setCodeWatcher);
    }

    /**
     * Length above 10, i.e. 11 or more characters, enables the get-code button and shows the clear
     * icon; anything shorter disables both. Each change also rechecks the login button.
     */
    private TextWatcher setPhoneWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 10) {
                setPhoneLength = true;
                btnGetcode.setTextColor(getResources().getColor(R.color.text_color_FF682F));
                btnGetcode.setEnabled(true);
                photoClear.setVisibility(View.VISIBLE);

            } else {
                setPhoneLength = false;
                btnGetcode.setEnabled(false);
                photoClear.setVisibility(View.GONE);
            }
            setLoginBtn(setPhoneLength, setCodeLength);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * A code of 4 or more characters counts as complete; e.g. "123" keeps login disabled and
     * "1234" enables it if the phone is also long enough.
     */
    private TextWatcher setCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length() > 3) {
                setCodeLength = true;
            } else {
                setCodeLength = false;
            }
            setLoginBtn(setPhoneLength, setCodeLength);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Switches both background and enabled state together, so the drawable always matches whether
     * login can be tapped.
     */
    private void setLoginBtn(boolean len, boolean code) {
        if (len && code) {
            btnLogin.setBackgroundResource(R.drawable.user_btn_bg_newlogin02);
            btnLogin.setEnabled(true);
        } else {
            btnLogin.setBackgroundResource(R.drawable.user_btn_bg_newlogin01);
            btnLogin.setEnabled(false);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Builds a JSON map with only the non-empty values among phone, SMS code and intent
            // code, encodes it as UTF-8, and AES-encrypts it with encryptKey; the result is passed
            // to goLogin.
            case R.id.btn_user_newbindphone_login:
                paramsPhone = etPhone.getText().toString();
                paramsCode = etCode.getText().toString();

                String param = "";
                try {
                    HashMap map = new HashMap();
                    if (!TextUtils.isEmpty(paramsPhone)) {
                        map.put("phone_number", paramsPhone);
                    }
                    if (!TextUtils.isEmpty(paramsCode)) {
                        map.put("check_code", paramsCode);
                    }
                    if (!TextUtils.isEmpty(code)) {
                        map.put("code", code);
                    }
                    Gson gson = new Gson();
                    String s = gson.toJson(map);
                    byte[] bytes = s.getBytes("UTF8");
                    // If JSON building or encryption throws, the exception is dropped and param
                    // stays the empty string.
                    param = mAes.encryptKey(bytes);
                } catch (Exception e) {

                }

                if (ButtonClickUtils.isFastDoubleClick()) {
                    // Login is disabled while the request runs; goLogin's callback enables it
                    // again.
                    btnLogin.setEnabled(false);
                    goLogin(param);
                }
                break;
            case R.id.btn_user_newbindphone_getcode:
                // Without a server time no key can be built, so the time is fetched again and the
                // user is asked to retry instead of sending the request.
                if (codeTime == null) {
                    getTimeload();
                    PPToast.show("请稍后重试");
                    break;
                }
                // Disabled until getPhoneCode's response either starts the countdown or re-enables
                // it on failure.
                btnGetcode.setEnabled(false);
                String keys;
                String phone = etPhone.getText().toString();
                String key;
                if (!TextUtils.isEmpty(phone)) {
                    try {
                        mPhone = phone.getBytes("UTF8");
                        // The key is "sydato" plus the server time, e.g. codeTime 12345 gives
                        // "sydato12345". The phone is AES-encrypted with it and sent as keys. The
                        // key itself is then RSA-encrypted with the embedded public key and sent
                        // as key.
                        key = "sydato" + codeTime;
                        keys = mAes.encrypt(mPhone, key);
                        try {
                            String phoneKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnUiIoL1d4Dtw0tD3nwxWfOPPj\n" +
                                    "mSGDybW/nqVJyhtO4NlPmCAB8oltEzfuaxk1R9Yse1eM2ut5H7wsHy/GG09E5QCJ\n" +
                                    "HiEiK00B4S30RoZauw6ZtK98o29BN5u0WcI2rIJTFrELIwuHcWMz1+nq8zIJdaUh\n" +
                                    "hvgcWQe2Kd0b3I9lawIDAQAB";
                            String str = RSAUtil.encrypt(phoneKey, key);
                            // Newlines in the RSA output are removed so the key goes out as one
                            // line.
                            str = str.replaceAll("\n", "");
                            key = str;
                        } catch (Exception e) {
                            key = "";
                        }
                    } catch (Exception e) {
                        key = "";
                        keys = "";
                    }
                } else {
                    keys = "";
                    key = "";
                }

                getPhoneCode(key, keys);
                break;
            case R.id.btn_user_newbindphone_voice:
                paramsPhone = etPhone.getText().toString();
                if (!TextUtils.isEmpty(paramsPhone)) {
                    // Opens the voice-call dialog only for a non-empty phone, passing the fixed
                    // type "regster".
                    PPUtil.showVoiceCallDialog(this, paramsPhone, "regster", "");
                }
                break;
            case R.id.iv_user_newbindphone_phone_clear:
                etPhone.setText("");
                break;
            default:
                break;
        }
        // Every click, whatever its case, is reported to the Sensors analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Holds the phone's UTF-8 bytes between the get-code click and the AES call.
     */
    byte[] mPhone = null;

    /**
     * 获取服务器时间
     */
    private void getTimeload() {
        // Posts the request built by createServreValue5 and reads the "5" entry as OrderTime; on
        // error or a missing entry codeTime is left unchanged.
        MapServerValue mapServreValue5 = new MapServerValue();
        mapServreValue5.addValue(UserServerApi.createServreValue5());
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), mapServreValue5, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> responseValue = response.get();
                    if (responseValue.containsKey("5")) {
                        OrderTime time = (OrderTime) responseValue.get("5");
                        codeTime = time.getServerTime();
                    }
                }
            }
        });
    }


    /**
     * 获取验证码
     */
    private void getPhoneCode(String key, String keys) {
        // key and keys come from onClick; on an error response the message is shown and the
        // get-code button is enabled again.
        MapServerValue mapServreValue9013 = new MapServerValue();
        mapServreValue9013.addValue(UserServerApi.createServreValue9013(key, keys));
        okGoRequestUtil.post(ApiURLConfig.loginUrl(), mapServreValue9013, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                    btnGetcode.setEnabled(true);
                } else {
                    HashMap<String, Object> responseValue = response.get();
                    // A true "9013" value starts the countdown, which leaves the button disabled
                    // until it finishes; false or null shows the message and re-enables it.
                    if (responseValue.containsKey("9013")) {
                        Boolean responses = (Boolean) responseValue.get("9013");
                        if (responses != null && responses) {
                            PPToast.show(response.getErrorMessage());
                            setPanicCounter();
                        } else {
                            PPToast.show(response.getErrorMessage());
                            btnGetcode.setEnabled(true);
                        }
                    }

                }
            }
        });
    }


    /**
     * 倒计时
     */
    private void setPanicCounter() {
        // maxTime seconds in ms with a 1000 ms tick; each tick shows the remaining seconds as two
        // digits, e.g. 5 becomes "05s".
        panicCounterUtils = new PanicCounterUtils(maxTime * 1000, 1000L);
        panicCounterUtils.setCountDownTimerListeners(new PanicCounterUtils.CountDownTimerListener() {
            @Override
            public void onSuccess(PanicCounterUtils.TimeBean timeBean) {
                String sec = String.format("%02ds", timeBean.getSec());
                // A reading of "00s" is shown as "60s" instead.
                if (sec.equals("00s")) {
                    sec = "60s";
                }
                Spanned span = StringUtil.formatColor(sec, new int[]{R.color.text_color_FF682F});
                btnGetcode.setText(span);
            }

            @Override
            public void onFinish() {
                btnGetcode.setText("获取验证码");
                btnVoice.setVisibility(View.VISIBLE);//显示语音验证码
                if (setPhoneLength) {

                    btnGetcode.setEnabled(true);
                } else {

                    btnGetcode.setEnabled(false);
                }
            }
        });
    }

    /**
     * code is the encrypted payload from onClick, not the intent extra. The IMEI fills both
     * device-id arguments, with the stored device-id count and the current analytics source JSON.
     */
    private void goLogin(String code) {
        mDialog.setMessage("登录中...");
        mDialog.show();

        String imei = PPDeviceUtil.getIMEI(this);
        PPParamSet.PhpParam phpParam = UserServerApi.createServreValue9011(code, imei, imei,
                PhoneInfoDB.getDeviceIdCount(), PPSensorSource.getInstance().peekSourceJson(this));
        mRequest.excute(new PPParamSet(phpParam), response -> {
            // The dialog is dismissed and login re-enabled before the result is checked, so both
            // happen on success and on failure.
            mDialog.dismiss();
            btnLogin.setEnabled(true);
            if (response.hasException()) {
                ExtensionsKt.toast(response.getHeadExceptionMsg());
            } else {
                User user = (User) response.getData("9011");
                // A null user leaves the activity open with no message.
                if (user != null) {
                    // A new user is stored and sent to identity verification with moduleSource; an
                    // existing user first has the saved account restored and its state set from
                    // user.getType().
                    if (user.isNewUser()) {

                        //发送登录成功的广播
                        Constants.sendLoginReceiver(this);

                        AccountManager.getInstance().setUser(user);
                        // 跳转到实名认证页面
                        AuthenticationStateManager.getInstance().toFirstIdentifyAc(this, moduleSource);
                    } else {
                        AccountManager.getInstance().restore();
                        if (AccountManager.getInstance() != null) {
                            // Type 0 and 2 only set the state; type 1 also marks the store as
                            // open; any other type leaves the state as restored.
                            switch (user.getType()) {
                                case 0:
                                    AccountManager.getInstance().setCurrentUserState(0);
                                    break;
                                case 1:
                                    AccountManager.getInstance().setCurrentUserState(1);
                                    AccountManager.getInstance().setOpenStore(true);
                                    break;
                                case 2:
                                    AccountManager.getInstance().setCurrentUserState(2);
                                    break;
                            }
                        }
                        //发送登录成功的广播
                        Constants.sendLoginReceiver(this);

                        AccountManager.getInstance().setUser(user);
                    }
                    // Closes the screen for both new and existing users once the user is stored.
                    finish();
                }


            }

        });
    }

    @Override
    protected void onDestroy() {
        // Cancels the login request so its callback doesn't run against a destroyed activity.
        super.onDestroy();
        if (mRequest != null) {
            mRequest.cancel();
        }
    }
}
