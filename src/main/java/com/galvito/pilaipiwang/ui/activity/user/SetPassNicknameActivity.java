/*
 * Lets a user set a password and nickname, then registers the account on the server and signs the
 * user in. Two text watchers enable the submit button only when both password fields hold at least
 * six characters. On submit, check() validates the input. The password is hashed with lower-case
 * MD5 and sent with the phone number, IMEI and device-id count. Whether a check code arrived in
 * the launching intent decides which server call is made and which response key is read. A
 * returned user is stored as current, the chat service is started and the main screen is opened.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.PhoneInfoDB;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.service.IMChatService;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.utils.PPDeviceUtil;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.app.lib.utils.VerifyUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.HashMap;

public class SetPassNicknameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static flag that bindUserValue sets to true once a user comes back; no code here sets it to
     * false again.
     */
    public static boolean IS_NEW_USER;

    private UserServerApi mServerApi;

    private ExProgressDialog mDialog;

    private EditText mPassEdit;

    private EditText mNickname;

    /**
     * Extra keys written by getIntent and read in onCreate; both sides must use the same key
     * strings.
     */
    private static final String PHONE_NUMBER = "phone_number";

    private static final String CHECK_CODE = "check_code";

    private String mPhoneNumber;

    private String mCheckCode;

    private ImageView ivClearPass;

    private ImageView ivClearNewPass;

    /**
     * Track whether the first and the repeat password fields each hold at least six characters;
     * setBtnState needs both to be true.
     */
    private boolean passState = false;
    private boolean passNewState = false;

    private EditText reInput;

    private Button submit;

    /**
     * Runs on every edit of the first password field. A length above 5 shows the clear icon and
     * sets passState. Typing "abc12" (5 chars) keeps submit disabled; a sixth character enables it
     * only if the repeat field also qualifies.
     */
    private TextWatcher passWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1,
                                  int i2) {
            if (charSequence.toString().length() > 5) {
                ivClearPass.setVisibility(View.VISIBLE);
                passState = true;
            } else {
                ivClearPass.setVisibility(View.GONE);
                passState = false;
            }
            setBtnState(passState, passNewState);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * Same rule as passWatcher, but for the repeat field, its clear icon and passNewState; each
     * edit recomputes the button from both flags.
     */
    private TextWatcher passNewWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                      int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1,
                                  int i2) {
            if (charSequence.toString().length() > 5) {
                ivClearNewPass.setVisibility(View.VISIBLE);
                passNewState = true;
            } else {
                ivClearNewPass.setVisibility(View.GONE);
                passNewState = false;
            }
            setBtnState(passState, passNewState);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass_nickname);
        Topbar.createTopbar(this, "设置密码");
        mServerApi = new UserServerApi(this);
        mPhoneNumber = getIntent().getStringExtra(PHONE_NUMBER);
        // Null when getIntent left the code out because it was empty; a null here later routes
        // submit to setNickName.
        mCheckCode = getIntent().getStringExtra(CHECK_CODE);

        mDialog = new ExProgressDialog(this);
        // Outside touches cannot close the dialog; only the response callbacks dismiss it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在注册...");

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending on this activity's API object when the screen goes away.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
    }

    private void initViews() {
        mPassEdit = (EditText) findViewById(R.id.user_input_pass);
        // Both password fields accept only ASCII letters and digits. The nickname accepts
        // printable ASCII plus general punctuation, CJK symbols, CJK ideographs and fullwidth form
        // ranges.
        InputUtil.addFilter(mPassEdit, new InputUtil.SetPattenFilter("([a-z]|[A-Z]|[0-9])*"));
        mNickname = (EditText) findViewById(R.id.user_input_nickname);
        reInput = (EditText) findViewById(R.id.user_input_reinput);
        InputUtil.addFilter(reInput, new InputUtil.SetPattenFilter("([a-z]|[A-Z]|[0-9])*"));
        InputUtil.addFilter(mNickname, new InputUtil.SetPattenFilter(
                "[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        findViewById(R.id.user_service_contract).setOnClickListener(this);
        submit = (Button) findViewById(R.id.user_submit);
        submit.setOnClickListener(this);
        ivClearPass = (ImageView) findViewById(R.id.iv_user_updata_clearpass);
        ivClearNewPass = (ImageView) findViewById(R.id.iv_user_updata_clearnewpass);
        ivClearPass.setOnClickListener(this);
        ivClearNewPass.setOnClickListener(this);

        // Watchers are attached after the clear icons are looked up, because they change those
        // icons' visibility.
        mPassEdit.addTextChangedListener(passWatcher);
        reInput.addTextChangedListener(passNewWatcher);
    }

    private void setBtnState(boolean a, boolean b) {
        if (a && b) {
            submit.setEnabled(true);
        } else {
            submit.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing a field fires its watcher, which hides that icon and disables submit.
        switch (v.getId()) {
            case R.id.iv_user_updata_clearnewpass:
                reInput.setText("");
                break;

            case R.id.iv_user_updata_clearpass:
                mPassEdit.setText("");
                break;

            case R.id.user_service_contract:
                startActivity(new Intent(this, ServiceContractActivity.class));
                break;

            case R.id.user_submit:
                // Runs only after check() passes. An empty or absent check code uses the server
                // overload without a code; otherwise the code is sent too.
                if (check()) {
                    if (TextUtils.isEmpty(mCheckCode)) {
                        setNickName();
                    } else {
                        setPwdNiceName();
                    }
                }
                break;
        }
        // Click tracking runs for every click, including ones that no case matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request code 5003 retries setPwdNiceName; a denial or any other code
        // does nothing.
        if (requestCode == 5003
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setPwdNiceName();
        }
    }

    /**
     * Shows the dialog and sends phone, check code, hashed password, nickname, IMEI and device-id
     * count. A successful response reads the user under key "9002". On error the dialog closes and
     * the screen stays open.
     */
    private void setPwdNiceName() {
        mDialog.show();
        // Only the lower-case MD5 hex digest of the password is sent, never the typed text.
        String password = StringUtil.md5Lcase(mPassEdit.getText().toString());
        String imei = PPDeviceUtil.getIMEI(this);
        int deviceIdCount = PhoneInfoDB.getDeviceIdCount();
        mServerApi.setPassWordNickname(mPhoneNumber, mCheckCode, password,
                mNickname.getText().toString(), imei, deviceIdCount,
                new ApiListener<ParseJson>() {
                    @Override
                    public void onResponse(ApiResponse<ParseJson> response) {
                        mDialog.dismiss();
                        if (!response.hasError()) {
                            User user = response.get().get("9002",
                                    User.class);
                            bindUserValue(user);
                        }
                    }
                });
    }

    /**
     * Same flow as setPwdNiceName, but without a check code; the user is read under key "9008".
     */
    private void setNickName() {
        mDialog.show();
        String password = StringUtil.md5Lcase(mPassEdit.getText().toString());
        String imei = PPDeviceUtil.getIMEI(this);
        int deviceIdCount = PhoneInfoDB.getDeviceIdCount();
        mServerApi.setPassWordNickname(mPhoneNumber, password,
                mNickname.getText().toString(), imei, deviceIdCount,
                new ApiListener<ParseJson>() {
                    @Override
                    public void onResponse(ApiResponse<ParseJson> response) {
                        mDialog.dismiss();
                        if (!response.hasError()) {
                            User user = response.get().get("9008", User.class);
                            bindUserValue(user);
                        }
                    }
                });
    }

    /**
     * Does nothing when the response held no user, so no toast appears. The account and its state
     * are stored before the chat service starts and the main screen opens.
     */
    private void bindUserValue(User user) {
        if (user != null) {
            showToast("注册成功");
            AccountManager.getInstance().setUser(user);
            AccountManager.getInstance().setCurrentUserState(0);
            IMChatService.startChatService(SetPassNicknameActivity.this);

            closeActivity(user);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            //隐藏软键盘
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);

            IS_NEW_USER = true;
            if (PPBuildConfig.isDebug()) {
                PPToast.show("友盟注册成功");
            }

            HashMap<String, Object> map = new HashMap<>();
            map.put("userid", user.getUserId());
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and returns false. For example,
     * "abcdef" typed twice passes length and match but fails the digit check. Only the nickname is
     * trimmed, so a nickname of spaces counts as empty. The 15-character limit is enforced only
     * here.
     */
    private boolean check() {
        String password = mPassEdit.getText().toString();
        String reInputStr = reInput.getText().toString();
        String nickname = mNickname.getText().toString().trim();
        if (password.length() < 6 || password.length() > 15) {
            showToast("请输入6~15位的密码");
            return false;
        }
        if (!password.equals(reInputStr)) {
            showToast("两次输入密码不一致");
            return false;
        }
        boolean num = VerifyUtil.hasNum(password);
        boolean letter = VerifyUtil.hasLetter(password);
        if (!letter || !num) {
            PPToast.show("密码必须是数字和字母的组合");
            return false;
        }
        if (nickname.length() == 0) {
            showToast("请设置昵称");
            return false;
        }
        return true;
    }

    /**
     * Opens the main screen with FLAG_ACTIVITY_CLEAR_TOP and page_type 4, then finishes this
     * activity.
     */
    private void closeActivity(User user) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("page_type", 4);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the launch intent. The check code is added only when it is non-empty, which decides
     * the submit path.
     */
    public final static Intent getIntent(Context context, String phoneNumber, String checkCode) {
        Intent intent = new Intent(context, SetPassNicknameActivity.class);
        intent.putExtra(PHONE_NUMBER, phoneNumber);
        if (!TextUtils.isEmpty(checkCode)) {
            intent.putExtra(CHECK_CODE, checkCode);
        }
        return intent;
    }
}
