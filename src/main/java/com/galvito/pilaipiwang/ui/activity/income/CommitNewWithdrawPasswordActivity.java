/*
 * Sets a new withdrawal password, taking the old one from the intent built by getIntent. The
 * top-bar submit view checks both fields on the device: each must be non-empty, six characters,
 * and pass StringUtil.hasNoCorrectPassword, and the two must match. Only then does it send the old
 * and new passwords through modifyWithdrawPassword. A true response finishes this screen and opens
 * VIPRequestResultActivity's withdraw result, and onDestroy dismisses progress and cancels pending
 * requests.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.Context;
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
import com.galvito.pilaipiwang.ui.activity.vip.VIPRequestResultActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class CommitNewWithdrawPasswordActivity extends BaseActivity {
    /**
     * Only getIntent sets this extra, so a launch that bypasses it leaves mOldPassword null.
     */
    private static final String OLD_PASSWORD_CODE = "old_password";
    private String mOldPassword;
    private IncomeServerApi mServerApi;
    private ExProgressDialog mDialog;
    private EditText mPassword;
    private EditText mConfrim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commit_new_withdraw_password);
        // mServerApi and mOldPassword are set before initTopBar, whose click handler uses both;
        // mDialog comes from initView, which also runs before any tap.
        mServerApi = new IncomeServerApi(this);
        mOldPassword = getIntent().getStringExtra(OLD_PASSWORD_CODE);

        initTopBar();
        initView();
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

    public static Intent getIntent(Context context, String oldPassword) {
        Intent intent = new Intent(context, CommitNewWithdrawPasswordActivity.class);
        intent.putExtra(OLD_PASSWORD_CODE, oldPassword);
        return intent;
    }

    private void initView() {
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("正在提交...");
        mPassword = (EditText) findViewById(R.id.password);
        mConfrim = (EditText) findViewById(R.id.confirm_password);
    }

    private void initTopBar() {
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setCenterContent("设置新提现密码");
        TextView submitView = new TextView(this);
        submitView.setText("提交");
        submitView.setGravity(Gravity.CENTER);
        submitView.setPadding(6, 6, 6, 6);
        submitView.setTextColor(getResources().getColor(R.color.title_menu));
        submitView.setOnClickListener(view -> {
            // Both inputs are trimmed, so spaces at either end do not count toward the six
            // characters.
            String password = mPassword.getText().toString().trim();
            String confirm = mConfrim.getText().toString().trim();
            // Each failed check records the click before returning, because the tracking call at
            // the end of the handler is then skipped.
            if (StringUtil.isEmpty(password)) {
                PPToast.show("请输入6位提现密码");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (password.length() != 6) {
                PPToast.show("请输入6位提现密码");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (StringUtil.isEmpty(confirm)) {
                PPToast.show("请输入6位确认密码");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (confirm.length() != 6) {
                PPToast.show("请输入6位确认密码");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // 提现密码校验正确性
            if (StringUtil.hasNoCorrectPassword(password)) {
                PPToast.show("您的密码组合过于简单，为资金安全起见，请更换其它密码组合。");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            if (StringUtil.hasNoCorrectPassword(confirm)) {
                PPToast.show("您的确认密码组合过于简单，为资金安全起见，请更换其它密码组合。");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // Equality is checked last, so two different passwords that are too simple get the
            // simplicity message first.
            if (!password.equals(confirm)) {
                PPToast.show("两次输入密码不一致");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            mDialog.show();
            // Only the new password goes to the server, together with the old one from the intent;
            // the confirm field is used only for the local check.
            mServerApi.modifyWithdrawPassword(mOldPassword, password, new ApiListener<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> apiResponse) {
                    mDialog.dismiss();
                    // Only an explicit true counts as success; an error, false or null just closes
                    // the progress dialog and leaves the user on this screen without a message.
                    if (!apiResponse.hasError()
                            && apiResponse.get() != null
                            && apiResponse.get()) {
                        finish();
                            Intent intent = VIPRequestResultActivity.getWithdrawIntent(CommitNewWithdrawPasswordActivity.this,"1");
                            startActivity(intent);
                    }
                }
            });

            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        topbar.setRightView(submitView);
    }
}
