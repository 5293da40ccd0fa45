/*
 * Second step of binding a phone number: the user enters the code sent to the phone and passes it
 * on to SetPasswordActivity. The resend control is disabled under a 60-second countdown when the
 * page opens and again after each resend. A voice-call code can also be requested. This page
 * finishes when the next step returns RESULT_OK.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.PPUtil;
import com.sydato.app.lib.toast.PPToast;

/**
 * 绑定手机号第二步: 填写发到该手机的验证码, 交设置密码页(SetPasswordActivity)绑定
 */
public class BindSecurityCodeActivity extends BaseActivity implements View.OnClickListener {

    private static final String VALUE_PHONE = "phone";
    private static final String VALUE_IMAGE_CODE = "image_code";

    private EditText mCodeView;
    private String mPhone;
    private TextView mSecurityResend;
    private UserServerApi mServerApi;
    // 60 s before 重新发送 can be tapped again, the seconds left shown in its place
    private final CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates; for example, 59,800 ms left shows "59".
            mSecurityResend.setText(String.valueOf(millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            mSecurityResend.setText("重新发送");
            // Only the countdown's end re-enables the resend control, so a resend tap cannot
            // restart the timer while it is running.
            mSecurityResend.setEnabled(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_code);
        Topbar.createTopbar(this, "填写验证码");
        mPhone = getIntent().getStringExtra(VALUE_PHONE);
        mCodeView = (EditText) findViewById(R.id.security_code);
        Button next = (Button) findViewById(R.id.register_next);
        next.setOnClickListener(this);
        mServerApi = new UserServerApi(this);
        mSecurityResend = (TextView) findViewById(R.id.security_resend);
        mSecurityResend.setOnClickListener(this);
        findViewById(R.id.register_voice_code_next).setOnClickListener(this);
        startTimerReceiveSecurityCode();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching mSecurityResend after the page is
        // gone; cancelAll is also called on the server API.
        mTimer.cancel();
        mServerApi.cancelAll();
        super.onDestroy();
    }

    /**
     * The control is disabled first, so it cannot be tapped before the first tick shows the
     * seconds.
     */
    private void startTimerReceiveSecurityCode() {
        mSecurityResend.setEnabled(false);
        mTimer.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.security_resend) {
            // the code again through the command BindPhoneActivity sent it with (9000); its answer is not shown
            startTimerReceiveSecurityCode();
            // The countdown was restarted before this request and keeps running whatever the
            // request returns.
            mServerApi.registerUser(mPhone, null, null, null, null, response -> { });
            return;
        }
        if (v.getId() == R.id.register_voice_code_next) {
            PPUtil.showVoiceCallDialog(this, mPhone, "regster", "");
            return;
        }
        String code = mCodeView.getText().toString().trim();
        // A blank code, including one of only spaces after trimming, is stopped here; no length or
        // format check is done.
        if (TextUtils.isEmpty(code)) {
            PPToast.show("请输入验证码");
            return;
        }
        // the last step (SetPasswordActivity) binds with the code and a password and tells the account page;
        // this page stays until it has bound, so that a wrong code can be typed again
        startActivityForResult(SetPasswordActivity.getIntent(this, mPhone, code), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK closes this page whatever the request code; other results leave it open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    public static Intent getIntent(Context context, String phone, String imageCode) {
        Intent intent = new Intent(context, BindSecurityCodeActivity.class);
        intent.putExtra(VALUE_PHONE, phone);
        intent.putExtra(VALUE_IMAGE_CODE, imageCode);
        return intent;
    }
}
