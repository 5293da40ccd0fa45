/*
 * Runs the first step of registration: the user enters an 11-digit phone number, fills in an image
 * captcha when the server asks for one, then passes a slide verification dialog. The code then
 * requests a message code and calls registerUser, and on success it moves to SecurityCodeActivity.
 * onCreate starts two independent requests, one for the slide-dialog URL and one for the
 * image-captcha state. loadImageSecurity and getRegisterCheckCode fill the shared fields status,
 * sessionString and secruityCode, and requestRegisterMsgCode reads them later, so they must be set
 * before the slide dialog reports back. The progress dialog is shown and dismissed only through
 * mHandler messages.
 */
package com.galvito.pilaipiwang.ui.activity.user;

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
import android.widget.ImageView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.SlideLoginDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText mPhoneNum;
    private Button mRegisterNext;

    private static final int MESSAGE_EVENT_TYPE_DIMISS_DIALOG = 1;
    private static final int MESSAGE_EVENT_TYPE_SHOW_DIALOG = 2;

    /**
     * Built with no Looper argument during field initialization, this Handler uses the looper of
     * the thread that creates the activity. Returning false lets the message fall through to
     * Handler.handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_EVENT_TYPE_DIMISS_DIALOG:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    break;
                case MESSAGE_EVENT_TYPE_SHOW_DIALOG:
                    if (mDialog != null) {
                        mDialog.show();
                    }
                    break;
            }
            return false;
        }
    });
    private View imageSecurityLayout;
    private ImageView securityImage;
    private String status;
    private String sessionString;
    private String secruityCode;
    private EditText editSecurityCode;
    private ExProgressDialog mDialog;
    private UserServerApi mServerApi;
    private String mValidUrl;
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Topbar.createTopbar(this, "注册批批网帐号");
        mServerApi = new UserServerApi(this);
        // Not cancelable, so only a dismiss message through mHandler closes it once a request
        // finishes.
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("正在获取验证码...");
        mDialog.setCancelable(false);
        initViews();
        loadVaildLoginUrl();
        loadImageSecurity();
    }

    private void initViews() {
        imageSecurityLayout = findViewById(R.id.image_security_layout);
        imageSecurityLayout.setVisibility(View.GONE);

        securityImage = findViewById(R.id.register_image_security);
        mPhoneNum = findViewById(R.id.register_phone_num);
        findViewById(R.id.register_change_security_code).setOnClickListener(this);
        editSecurityCode = (EditText) findViewById(R.id.edit_secruity_code);
        mPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the raw, untrimmed length, while onClick trims before it checks again.
                // Exactly 11 characters enables the button, and any other length disables it.
                if (11 == s.length()) {
                    mRegisterNext.setText("下一步");
                    mRegisterNext.setEnabled(true);
                } else {
                    mRegisterNext.setText("下一步");
                    mRegisterNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Assigned after the watcher is registered. This works only because the watcher first runs
        // on user input, after initViews returns.
        mRegisterNext = findViewById(R.id.user_register_next);
        mRegisterNext.setOnClickListener(this);
    }

    private void loadVaildLoginUrl() {
        MapServerValue serverValue = new MapServerValue();
        serverValue.addValue(UserServerApi.createServerValue28());
        // If this fails or returns no map, mValidUrl stays null and the slide dialog is later
        // created with null.
        requestUtil.post(ApiURLConfig.loginUrl(), serverValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> map = response.get();
                    if (map != null) {
                        mValidUrl = (String) map.get("28");
                    }
                }
            }
        });
    }

    /**
     * 用滑块验证结果请求接口，成功后发起注册
     *
     * @param phoneNum
     * @param session
     */
    private void requestMessageCode(final String phoneNum, final String session) {
        MapServerValue serverValue = new MapServerValue();
        serverValue.addValue(UserServerApi.createServerValue8014(phoneNum, session));
        // The dialog is shown before the request and stays up through the following registerUser
        // call. On success the return skips the dismiss here, and requestRegisterMsgCode dismisses
        // it instead.
        mHandler.sendEmptyMessage(MESSAGE_EVENT_TYPE_SHOW_DIALOG);
        requestUtil.post(ApiURLConfig.loginUrl(), serverValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (!response.hasError()) {
                    HashMap<String, Object> map = response.get();
                    if (map != null) {
                        // The value under key "8014" becomes the phone code sent with
                        // registration. It is passed on even if the value is null.
                        String msgCode = (String) map.get("8014");
                        requestRegisterMsgCode(phoneNum, msgCode);
                        return;
                    }
                }
                mHandler.sendEmptyMessage(MESSAGE_EVENT_TYPE_DIMISS_DIALOG);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_change_security_code://更换图形验证码
                loadImageSecurity();
                break;
            case R.id.user_register_next://下一步
                String phoneNum = mPhoneNum.getText().toString().trim();
                // Trimmed here, so a number with surrounding spaces can still pass this check.
                if (phoneNum.length() == 11) {
                    getRegisterCheckCode(phoneNum);
                } else {
                    showToast("请输入正确的手机号");
                }
                break;
        }
        // Every click is reported to analytics, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onDestroy() {
        // Both request channels are cancelled before the superclass teardown.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }

        if (requestUtil != null) {
            requestUtil.cancel();
        }
        super.onDestroy();
    }

    private void loadImageSecurity() {
        mServerApi.loadImageSeruityCode(new ApiListener<HashMap<String, String>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, String>> response) {
                if (!response.hasError()) {
                    HashMap<String, String> map = response.get();
                    // A successful response is assumed to carry a map. Each reload overwrites
                    // sessionString, so the session always matches the image shown last.
                    status = map.get("status");
                    String url = map.get("url");
                    sessionString = map.get("session_string");
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {//需要输入验证码
                        imageSecurityLayout.setVisibility(View.VISIBLE);
                        Picasso.with(RegisterActivity.this).load(url).into(securityImage);
                    } else {
                        imageSecurityLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void requestRegisterMsgCode(final String phoneNum, String phoneCode) {
        // Sends the status, session and captcha fields as they stand at call time. They are nulled
        // in getRegisterCheckCode when no captcha is needed. phoneCode is null when the slide
        // dialog returned an empty code.
        mServerApi.registerUser(phoneNum, status, sessionString, secruityCode, phoneCode,
                new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        // Dismissed for both success and error. On the empty-verify-code path the
                        // dialog was never shown.
                        mHandler.sendEmptyMessage(MESSAGE_EVENT_TYPE_DIMISS_DIALOG);
                        if (response.hasError()) {
                            PPLog.d("data", "error:" + response.getErrorMsg());
                            showToast("注册失败，请重试");
                        } else {
                            boolean result = response.get();
                            // A false result closes nothing and shows no message, so the user
                            // stays on this screen.
                            if (result) {
                                finish();
                                // This activity is finished first, so going back from the
                                // code-entry screen skips this one. The value 0 and the captcha
                                // text are passed along to it.
                                Intent intent = SecurityCodeActivity.getIntent(RegisterActivity.this, phoneNum, 0, secruityCode);
                                startActivity(intent);
                            }
                        }
                    }
                });
    }

    private void getRegisterCheckCode(final String phoneNum) {
        if (!TextUtils.isEmpty(status) && status.equals("1")) {//需要输入验证码
            // Reads the captcha text untrimmed, and only when status "1" marks the captcha as
            // required.
            secruityCode = editSecurityCode.getText().toString();
            if (TextUtils.isEmpty(secruityCode)) {
                PPToast.show("请输入右图中的验证码");
                return;
            }
        } else {
            // Clears any session left from a captcha the server no longer asks for, so
            // registerUser gets nulls instead of stale values.
            status = null;
            sessionString = null;
            secruityCode = null;
        }

        SlideLoginDialog loginDialog = new SlideLoginDialog(this, mValidUrl);
        loginDialog.show();
        // The listener is attached after show() and is what continues the flow once verification
        // ends.
        loginDialog.setListener(new SlideLoginDialog.OnVerifyCodeListener() {
            @Override
            public void loadEnd() {

            }

            @Override
            public void toVerifyCode(String verifyCode) {
                // An empty result skips the message-code request and registers with a null phone
                // code. Otherwise the verify code is sent as the session to requestMessageCode.
                if (TextUtils.isEmpty(verifyCode)) {
                    requestRegisterMsgCode(phoneNum, null);
                } else {
                    requestMessageCode(phoneNum, verifyCode);
                }
            }
        });
    }
}
