/*
 * Lets the user set a new password after giving the current one, which arrives in the
 * PARAM_OLD_PASS extra. Both fields take only letters and digits, and the button is enabled only
 * while both hold 6 to 15 characters. A press checks that the entries match, differ from the old
 * password and mix digits with letters. It then sends the change through SettingServerApi and
 * opens the settings screen on success.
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
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class InputNewPassActvity extends BaseActivity {
    private SettingServerApi mServerApi;
    private EditText mEditPassView;
    private EditText mEditPassView2;
    private Button btnNext;
    private ExProgressDialog mDialog;
    private User user;
    /**
     * Extra key for the current password; a missing extra leaves mOldPass null, and the "same as
     * old" check then never matches.
     */
    public static final String PARAM_OLD_PASS="PARAM_OLD_PASS";
    private String mOldPass;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_new_pass);
        Topbar.createTopbar(this, "修改密码");
        mServerApi = new SettingServerApi(this);
        mDialog = new ExProgressDialog(this);
        // Keeps the progress dialog up on outside touches until the change request answers.
        mDialog.setCanceledOnTouchOutside(false);
        mOldPass = getIntent().getStringExtra(PARAM_OLD_PASS);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.layout_agreement).setVisibility(View.GONE);
        mEditPassView = findViewById(R.id.user_update_login_pass_edit);
        String numRegex = "([a-z]|[A-Z]|[0-9])*";
        // The same letters-and-digits pattern is applied to both fields through InputUtil's
        // filter.
        InputUtil.addFilter(mEditPassView, new InputUtil.SetPattenFilter(numRegex));
        mEditPassView2 = findViewById(R.id.user_again_update_login_pass_edit);
        InputUtil.addFilter(mEditPassView2, new InputUtil.SetPattenFilter(numRegex));
        btnNext = findViewById(R.id.user_update_pass_btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String mPass1 = mEditPassView.getText().toString();//密码1
                String mPass2 = mEditPassView2.getText().toString();//密码2
                // Checks run in order: mismatch, reuse of the old password, then composition;
                // example: "abc123" and "abc124" stop at the mismatch toast, while "123456" twice
                // reaches the composition toast.
                if (!mPass1.equals(mPass2)) {
                    showToast("两次输入密码不一致");
                } else if (mPass1.equals(mOldPass)) {
                    showToast("新密码跟旧密码一致，请更换");
                } else {
                    boolean hasNum = VerifyUtil.hasNum(mPass1);
                    boolean hasLetter = VerifyUtil.hasLetter(mPass1);
                    if (!hasLetter || !hasNum) {
                        PPToast.show("密码必须是数字和字母的组合");
                    } else {
                        mDialog.setMessage("加载中...");
                        mDialog.show();
                        // The new password goes first and the old one second; the dialog is
                        // dismissed on any answer, and an error or false result shows no message.
                        mServerApi.changePass(mPass1, mOldPass, new ApiListener<Boolean>() {
                            @Override
                            public void onResponse(final ApiResponse<Boolean> response) {
                                mDialog.dismiss();
                                if (!response.hasError()) {
                                    Boolean mResult = response.get();
                                    // A null result counts as failure, which also avoids unboxing
                                    // null.
                                    if (mResult != null && mResult) {
                                        showToast("修改密码成功");
                                        user = AccountManager.getInstance().getUser();
                                        Intent intent = new Intent(InputNewPassActvity.this, UserSetingActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //监听密码1
        mEditPassView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                int size = s.length();
                // Each watcher tests its own new length and the other field's current length, so
                // editing either field re-evaluates the button; example: 8 and 5 characters keep
                // it disabled, 8 and 6 enable it.
                if (size >= 6 && size <= 15) {
                    if (mEditPassView2.getText().length() >= 6 && mEditPassView2.getText().length() <= 15) {
                        btnNext.setEnabled(true);
                    } else {
                        btnNext.setEnabled(false);
                    }
                } else {
                    btnNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
        //监听密码2
        mEditPassView2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                int size = s.length();
                // Mirrors the first watcher with the two fields swapped.
                if (size >= 6 && size <= 15) {
                    if (mEditPassView.getText().length() >= 6 && mEditPassView.getText().length() <= 15) {
                        btnNext.setEnabled(true);
                    } else {
                        btnNext.setEnabled(false);
                    }
                } else {
                    btnNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        });
    }
}
