/*
 * Sets a new password for the phone number and verification code carried by the launching Intent,
 * which getIntent builds. Each field has its own watcher that marks the field ready at six or more
 * characters, and submit is enabled only when both are ready. The checkboxes switch each field
 * between masked and plain text. On submit, check enforces length, equality and a
 * letter-plus-digit mix before updateNewPwd sends phone, code and password. A reply carrying a
 * user id logs the user out everywhere and returns to the main screen's mine tab so they sign in
 * again.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.logic.TCLoginMgr;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 设置新密码
 */
public class UpdataPassWordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys shared by getIntent, which writes them, and onCreate, which reads them.
     */
    private static final String PHONE_NUMBER = "phone_number";
    private static final String CHECK_CODE = "check_code";
    private EditText mPassEdit;
    private EditText reInput;
    private ImageView ivClearpass;
    private ImageView ivClearNewpass;
    private Button submit;
    /**
     * Readiness flags, one per field. They are written only by the watchers and combined in
     * setBtnState.
     */
    private boolean passState = false;
    private boolean passNewState = false;
    private String mPhoneNumber;
    private String mCheckCode;
    private UserServerApi mServerApi;
    private ExProgressDialog mDialog;
    private CheckBox cbPassword;
    private CheckBox cbNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_update_pass_word);
        Topbar.createTopbar(this, "设置密码");
        initViews();
        mServerApi = new UserServerApi(this);
        // getStringExtra returns null when the extra is absent, so launching without getIntent
        // leaves these null.
        mPhoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
        mCheckCode = getIntent().getStringExtra(CHECK_CODE);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("修改密码...");
        mDialog.setCancelable(false);
    }

    private void initViews() {
        mPassEdit = (EditText) findViewById(R.id.user_input_pass);
        // Only ASCII letters and digits can be typed, so check's mix rule only has to confirm that
        // both kinds are present.
        InputUtil.addFilter(mPassEdit, new InputUtil.SetPattenFilter("([a-z]|[A-Z]|[0-9])*"));
        reInput = (EditText) findViewById(R.id.user_input_reinput);
        InputUtil.addFilter(reInput, new InputUtil.SetPattenFilter("([a-z]|[A-Z]|[0-9])*"));
        submit = (Button) findViewById(R.id.user_submit);
        submit.setOnClickListener(this);
        ivClearpass = (ImageView) findViewById(R.id.iv_user_update_clearpass);
        ivClearNewpass = (ImageView) findViewById(R.id.iv_user_update_clearnewpass);
        ivClearpass.setOnClickListener(this);
        ivClearNewpass.setOnClickListener(this);
        mPassEdit.addTextChangedListener(passWatcher);
        reInput.addTextChangedListener(passNewWatcher);
        cbPassword = findViewById(R.id.cb_update_password);
        cbNewPassword = findViewById(R.id.cb_update_newpassword);
        cbPassword.setOnClickListener(this);
        cbNewPassword.setOnClickListener(this);
    }

    /**
     * Runs from onClick, after the checkbox has already toggled, so the checked state means show
     * the password as plain text.
     */
    private void setPassChenBox() {
        if (cbPassword.isChecked()){
            mPassEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else {
            mPassEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private void setNewPassChenBox(){
        if (cbNewPassword.isChecked()){
            reInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else {
            reInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    private TextWatcher passWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Six or more characters shows the clear icon and marks the field ready. For example,
            // "abc12" (5) hides it and "abc123" shows it.
            if (s.toString().length()>5){
                ivClearpass.setVisibility(View.VISIBLE);
                passState =true;
            }else {
                ivClearpass.setVisibility(View.GONE);
                passState =false;
            }
            // Passes both flags because either watcher can complete or break the pair.
            setBtnState(passState,passNewState);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher passNewWatcher =new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.toString().length()>5){
                ivClearNewpass.setVisibility(View.VISIBLE);
                passNewState =true;
            }else {
                ivClearNewpass.setVisibility(View.GONE);
                passNewState =false;
            }
            setBtnState(passState,passNewState);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Submit is enabled only when both fields hold at least six characters. Other rules wait for
     * check.
     */
    private void setBtnState(boolean pass,boolean newpass){
        if (pass && newpass){
            submit.setEnabled(true);
        }else {
            submit.setEnabled(false);

        }

    }

    /**
     * Factory that packs the phone and code extras onCreate reads back.
     */
    public static final Intent getIntent(Context context, String phoneNumber, String checkCode) {
        Intent intent = new Intent(context, UpdataPassWordActivity.class);
        intent.putExtra(PHONE_NUMBER, phoneNumber);
        intent.putExtra(CHECK_CODE, checkCode);
        return intent;
    }

    /**
     * Rules are tested in order, and the first failure shows its message. "abc123"/"abc123"
     * passes. "123456" passes length and equality but fails the mix. A 16-character entry fails
     * length even though the watchers enabled submit.
     */
    private boolean check(String pass, String rePass) {
        if (!(pass.length() >= 6 && pass.length() <= 15)) {
            showToast("请输入6~15位的密码");
            return false;
        }

        if (!pass.equals(rePass)) {
            showToast("两次输入密码不一致");
            return false;
        }
        boolean hasNum = VerifyUtil.hasNum(pass);
        boolean hasLetter = VerifyUtil.hasLetter(pass);
        // Both a digit and a letter are required.
        if(hasLetter != true || hasNum != true){
            PPToast.show("密码必须是数字和字母的组合");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_submit:
                String editFirstString = mPassEdit.getText().toString();
                String editSecondString = reInput.getText().toString();
                if (check(editFirstString, editSecondString)) {
                    // Re-reads the first field, which holds the same text as editFirstString.
                    updatePassWord(mPassEdit.getText().toString());
                }
                break;
            case R.id.iv_user_update_clearpass:
                mPassEdit.setText("");
                break;
            case R.id.iv_user_update_clearnewpass:
                reInput.setText("");
                break;
            case R.id.cb_update_password:
                setPassChenBox();
                break;
            case R.id.cb_update_newpassword:
                setNewPassChenBox();
                break;
            default:
                break;
        }
        // Reached for every id, including the default branch, so every click is tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updatePassWord(String pass) {
        mDialog.show();
        mServerApi.updateNewPwd(mPhoneNumber, mCheckCode, pass, new ApiListener<User>() {
            @Override
            public void onResponse(ApiResponse<User> response) {
                mDialog.dismiss();
                // Errors return quietly here after the dialog closes. No toast is shown in this
                // handler.
                if (response.hasError()) {
                    return;
                }
                User user = response.get();
                // A reply without a user id is treated as a failure and leaves the screen open.
                if(user == null || user.getUserId() == null){
                    return;
                }
                // Logs out before navigating so the main screen opens in a logged-out state.
                logout();
                showToast("密码修改成功，请重新登录");
                finish();
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward on the mine
                // tab and removes the activities above it.
                Intent intent = MainActivity.getIntentByType(UpdataPassWordActivity.this, MainActivity.FRAGMENT_MINE, true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Clears the account session, sets the user state to 0, logs out of TCLoginMgr, sends the
     * logout broadcast, and resets the authentication state.
     */
    private void logout() {
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.logout();
        accountManager.setCurrentUserState(0);
        TCLoginMgr.getInstance().logout();
        Constants.sendLogoutReceiver(this);
        AuthenticationStateManager.getInstance().initUserState();
    }
}
