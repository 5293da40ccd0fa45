/*
 * Sets a login password for a phone number and binds that phone to the current account, using the
 * number and verification code passed in the intent. On submit, the click handler checks that the
 * password is 6 to 15 characters and that both fields match. It then calls bindPhone. Only a
 * non-error true result updates the stored user's phone, sends a broadcast and finishes with
 * RESULT_OK.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private TextView new_password;

    private TextView confirm_password;

    private Button btnCommint;

    /**
     * Extra keys shared by getIntent (writer) and getExtraData (reader).
     */
    private static final String PHONE_CODE = "phone";
    private static final String VERICODE_CODE = "veriCode";
    private String phone_number;
    private String check_code;

    private UserServerApi mServerApi;

    private ExProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        setContentView(R.layout.activity_set_password);
        initTopBar();
        getExtraData();
        mServerApi = new UserServerApi(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("正在提交...");
        // The dialog cannot be cancelled; only the response callback dismisses it.
        mDialog.setCancelable(false);
        initView();
    }

    private void getExtraData() {
        phone_number = getIntent().getStringExtra(PHONE_CODE);
        check_code = getIntent().getStringExtra(VERICODE_CODE);
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests before the base class tears the activity down.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    private void initTopBar() {
        Topbar.createTopbar(this, "设置登录密码");
    }

    private void initView() {
        new_password = (TextView) findViewById(R.id.new_password);
        confirm_password = (TextView) findViewById(R.id.confirm_password);

        btnCommint = (Button) findViewById(R.id.user_submit);
        btnCommint.setOnClickListener(this);
    }

    public static Intent getIntent(Context context, String phoneNumber, String code) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra(PHONE_CODE, phoneNumber);
        intent.putExtra(VERICODE_CODE, code);
        return intent;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.user_submit:
                String pass = new_password.getText().toString();
                String confirmPass = confirm_password.getText().toString();
                // Only length and equality are checked here; no character filter or
                // letter-and-digit rule applies to these fields.
                if (pass.length() < 6 || pass.length() > 15) {
                    showToast("请输入6~15位的密码");
                    // This break leaves the switch early, but click tracking below still runs.
                    break;
                }
                if (!pass.equals(confirmPass)) {
                    showToast("两次输入密码不一致");
                    break;
                }
                commit(pass);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sends the password exactly as typed, with no hashing. An error or a false result closes the
     * dialog and leaves the screen open for another try.
     */
    private void commit(String password) {
        mDialog.show();
        mServerApi.bindPhone(phone_number, password, check_code, new ApiListener<Boolean>() {

            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                if (!response.hasError() && response.get()) {
                    showToast("绑定成功");
                    // Saves the new phone onto the current user before the broadcast is sent, so
                    // the stored user already holds it.
                    User user = AccountManager.getInstance().getUser();
                    user.setPhone(phone_number);
                    AccountManager.getInstance().setUser(user);
                    sendBroadcast(new Intent("com.galvito.pilaipiwang.ui.activity.user.phonebind"));
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }
}
