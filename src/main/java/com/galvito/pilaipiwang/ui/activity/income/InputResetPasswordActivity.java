/*
 * Lets a signed-in user confirm the current six-character withdrawal password before setting a new
 * one. The only action is the text view added to the right of the top bar. Its click handler
 * checks login and input, shows a progress dialog and asks IncomeServerApi to validate the
 * password. A true reply closes this screen and opens CommitNewWithdrawPasswordActivity with the
 * checked password. onDestroy dismisses the dialog and calls cancelAll on the server API.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class InputResetPasswordActivity extends BaseActivity {

    private ExProgressDialog mDialog;
    private IncomeServerApi mServerApi;
    private EditText mPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_reset_password);
        initTopBar();
        mServerApi = new IncomeServerApi(this);
        initView();
    }

    private void initView() {
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("校验中...");
        mPassword = (EditText) findViewById(R.id.password);
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    private void initTopBar() {
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setCenterContent("重置提现密码");

        TextView tv_commit = new TextView(this);
        tv_commit.setText("下一步");
        tv_commit.setGravity(Gravity.CENTER);
        tv_commit.setPadding(6, 6, 6, 6);
        tv_commit.setTextColor(getResources().getColor(R.color.title_menu));
        tv_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Read at click time and trimmed, so surrounding spaces don't count toward the
                // six-character rule. It is final because the reply callback forwards it.
                final String passwordStr = mPassword.getText().toString().trim();
                // Login is checked before the input, so a signed-out user is sent to
                // NewLoginActivity even when the field is empty.
                if(AccountManager.getInstance().getUser()==null){
                    Intent intent=new Intent(InputResetPasswordActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Length is counted in chars only: a five- or seven-character entry gets a toast,
                // and no request is sent.
                if (StringUtil.isEmpty(passwordStr) || passwordStr.length() != 6) {
                    PPToast.show("请输入6位原密码");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                mDialog.show();
                mServerApi.validWithdrawPassword(passwordStr, new ApiListener<Boolean>() {

                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        // The dialog closes on every reply. An error reply, or a false or null
                        // result, leaves the user on this screen with no message.
                        mDialog.dismiss();
                        if (response.hasError()) {
                            return;
                        }
                        Boolean result = response.get();
                        if (result != null && result.booleanValue()) {
                            // finish is called before startActivity so this step drops out of the
                            // back stack; the next screen receives the password that was just
                            // validated.
                            finish();
                            Intent intent = CommitNewWithdrawPasswordActivity.getIntent(InputResetPasswordActivity.this, passwordStr);
                            startActivity(intent);
                        }
                    }

                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        topbar.setRightView(tv_commit);
    }
}
