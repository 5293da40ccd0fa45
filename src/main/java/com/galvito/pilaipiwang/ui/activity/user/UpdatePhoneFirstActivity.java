/*
 * First step of changing the phone number: the text in the input field is checked against the
 * logged-in user by checkPhoneNumber. Next is enabled once the field holds at least 6 characters.
 * On a true answer the user is stored back, UpdatePhoneSecondActivity opens with the typed text
 * and this screen finishes. A false or null answer shows a toast and keeps the screen open.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 修改手机第一个页面
 */
public class UpdatePhoneFirstActivity extends BaseActivity {


    private UserServerApi mServerApi;
    private EditText mPhoneView;
    private Button btnNext;
    /**
     * Fetched once at construction, while user is read from it again on every check.
     */
    private AccountManager accountManager = AccountManager.getInstance();
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_first);
        mServerApi = new UserServerApi(this);
        Topbar.createTopbar(this, "修改手机");
        mPhoneView = (EditText) findViewById(R.id.user_login_pass);
        btnNext = (Button) findViewById(R.id.btn_user_update_phone);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPhoneNumber();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mPhoneView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                // No upper bound: any length from 6 up enables Next.
                if (length >= 6) {
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void checkPhoneNumber() {
        user = accountManager.getUser();
        // Without a logged-in user the tap does nothing.
        if (user != null) {
            mServerApi.checkPhoneNumber(mPhoneView.getText().toString(), user, new ApiListener<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> apiResponse) {
                    // An error response shows nothing; only a non-error false or null result
                    // reaches the toast.
                    if (!apiResponse.hasError()) {
                        Boolean success = apiResponse.get();
                        if (success != null && success) {
                            accountManager.setUser(user);
                            // The field is read again here, so the next screen gets its text as of
                            // the response.
                            Intent intent = UpdatePhoneSecondActivity.getIntent(UpdatePhoneFirstActivity.this, 0, mPhoneView.getText().toString());
                            startActivity(intent);
                            finish();
                        } else {
                            showToast("登录密码不正确,请再次输入");
                        }
                    }
                }
            });
        }
    }
}
