/*
 * First step of changing the login password: the user types the current password, and Next is
 * enabled only for 6 to 15 characters. A tap shows a progress dialog and sends the text to
 * changePassValidate. When the server answers true, InputNewPassActvity opens with the typed
 * password under the PARAM_OLD_PASS extra. No finish call is made, so this screen stays in the
 * back stack.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.SettingServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 修改登录密码
 */
public class UpdateLoginPassActivity extends BaseActivity {
    private SettingServerApi mServerApi;
    private Button btnNext;
    private EditText mEditPassView;
    private ExProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_update_login_pass);
        Topbar.createTopbar(this, "修改密码");
        mServerApi = new SettingServerApi(this);
        mDialog = new ExProgressDialog(this);
        // Taps outside do not dismiss it, so it stays up until the response arrives.
        mDialog.setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        mEditPassView = (EditText) findViewById(R.id.user_update_login_pass_edit);
        btnNext = (Button) findViewById(R.id.user_update_pass_btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.setMessage("加载中...");
                mDialog.show();
                // The text is read when the request is sent and read again when the response opens
                // the next screen.
                mServerApi.changePassValidate(mEditPassView.getText().toString(), new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> apiResponse) {
                        // Closed before the result check, so it also disappears on errors.
                        mDialog.dismiss();
                        if (!apiResponse.hasError()) {
                            Boolean success = apiResponse.get();
                            if (success) {
                                Intent intent = new Intent(UpdateLoginPassActivity.this, InputNewPassActvity.class);
                                intent.putExtra(
                                        "PARAM_OLD_PASS", mEditPassView.getText().toString());
                                startActivity(intent);
                            }
                        }
                    }
                });
                // Tracking runs right after the request is sent, not after the response.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mEditPassView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int strLength = s.length();
                // Bounds are inclusive: 5 characters disables Next, 6 and 15 enable it, and 16
                // disables it again.
                if (strLength >= 6 && strLength <= 15) {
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
}
