/*
 * Second step of changing the account's phone number: it reads a request type and a password from
 * the launching intent, takes a new number from the input field and sends it with the current user
 * to UserServerApi.updatePhoneNumber. Only when the server answers true without an error does it
 * open SecurityCodeActivity for that number and close itself; any other answer leaves the screen
 * as it is. Requests made through mServerApi are cancelled in onDestroy. The launching intent
 * should come from getIntent so the extra keys match the ones read here.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;

/**
 * 修改手机第二步: 输入新手机号, 发送验证码后进入填写验证码页面 (SecurityCodeActivity, 修改手机)
 */
public class UpdatePhoneSecondActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by getIntent and onCreate; both sides must use these constants.
     */
    private static final String REQUEST_TYPE = "request_type";
    private static final String REQUEST_PASS = "pass";

    private EditText mPhoneView;
    private UserServerApi mServerApi;
    private int mType;
    /**
     * Password handed over by the previous step; a missing extra is sent as an empty string.
     */
    private String mPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_second);
        Topbar.createTopbar(this, "修改手机");
        mServerApi = new UserServerApi(this);
        // Falls back to 0 when the intent carries no type.
        mType = getIntent().getIntExtra(REQUEST_TYPE, 0);
        mPass = getIntent().getStringExtra(REQUEST_PASS);
        mPhoneView = (EditText) findViewById(R.id.user_login_pass);
        Button next = (Button) findViewById(R.id.btn_user_update_phone);
        next.setOnClickListener(this);
        findViewById(R.id.image_security_layout).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        final String phone = mPhoneView.getText().toString().trim();
        // Only the length of the trimmed text is checked. An 11-character entry goes on; a
        // 10-character entry shows the toast and sends nothing.
        if (phone.length() != 11) {
            PPToast.show("请输入正确的手机号");
            return;
        }
        User user = AccountManager.getInstance().getUser();
        // With no logged-in user the click does nothing and shows no message.
        if (user == null) return;
        mServerApi.updatePhoneNumber(phone, mPass == null ? "" : mPass, user, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                Boolean ok = response.get();
                // ok may be null, so it is tested before unboxing; the next step needs both no
                // error and a true answer.
                if (!response.hasError() && ok != null && ok) {
                    startActivity(SecurityCodeActivity.getIntent(UpdatePhoneSecondActivity.this, phone, SecurityCodeActivity.TYPE_UPDATE_PHONE));
                    // Finishing here means Back from the code page does not return to this step.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mServerApi != null) {
            // Cancelling pending requests keeps the callback from starting SecurityCodeActivity
            // after this screen is gone.
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    public static Intent getIntent(Context context, int requestType, String pass) {
        Intent intent = new Intent(context, UpdatePhoneSecondActivity.class);
        intent.putExtra(REQUEST_TYPE, requestType);
        intent.putExtra(REQUEST_PASS, pass);
        return intent;
    }
}
