/*
 * Lets a user signed in through WeChat attach a phone number, as the first of two screens. On
 * create it reads the id, token and modulesource extras, then asks the server whether a picture
 * captcha is needed; that answer is stored in status and sessionString, and the same request runs
 * again when the user taps to change the image. On submit the 11-digit phone is checked, and the
 * captcha text is sent only if status requires it. The server then sends a code, and on a true
 * reply control passes to WechatBindSecurityCodeActivity and this screen closes.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class WechatBindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private Button btnCommit;
    private EditText user_login_pass;
    private ImageView securityImage;
    private UserServerApi mServerApi;
    private EditText editSecurityCode;

    /**
     * Captcha flag from the last image load: "1" shows the image, while empty or "0" means no
     * captcha is needed. It stays null until the first load answers.
     */
    private String status;
    private String secruityCode;
    /**
     * Server session tied to the captcha image. It is sent with the typed text so the server can
     * match the two, and it is reset to null when no captcha is required.
     */
    private String sessionString;

    private ExProgressDialog mDialog;
    private View imageSecurityLayout;
    /**
     * Extra keys must match the ones WechatBindSecurityCodeActivity uses, because the same values
     * are forwarded there.
     */
    private static final String ID_CODE = "id";
    private static final String TOKEN_CODE = "toekn";
    private ImageView clear_phone;
    private String userID;
    private String token;
    private String modulesource;
    private static final String MODULESOURCE = "modulesource";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_bind_phone);
        initTopBar();
        initViews();
        getExtras();

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("正在获取验证码...");
        mDialog.setCancelable(false);

        mServerApi = new UserServerApi(this);
        loadImageSecurity();
    }

    /**
     * Runs after initViews and before the captcha load. Missing extras leave the fields null, and
     * the nulls are passed on to the server calls as they are.
     */
    private void getExtras() {
        Intent intent = getIntent();
        userID = intent.getStringExtra(ID_CODE);
        token = intent.getStringExtra(TOKEN_CODE);
        modulesource = intent.getStringExtra(MODULESOURCE);
    }

    /**
     * Builds the launch intent, pairing each value with the key that getExtras reads back.
     */
    public static Intent getIntent(Context context, String id, String token, String modulesource) {
        Intent intent = new Intent(context, WechatBindPhoneActivity.class);
        intent.putExtra(ID_CODE, id);
        intent.putExtra(TOKEN_CODE, token);
        intent.putExtra(MODULESOURCE, modulesource);
        return intent;
    }

    private void initViews() {
        btnCommit = (Button) findViewById(R.id.btn_user_update_phone);
        findViewById(R.id.wechat_change_security_code).setOnClickListener(this);
        imageSecurityLayout = findViewById(R.id.image_security_layout);
        securityImage = (ImageView) findViewById(R.id.wechat_bind_image_security);
        editSecurityCode = (EditText) findViewById(R.id.edit_secruity_code);
        // Stays disabled until the phone field holds exactly 11 characters.
        btnCommit.setEnabled(false);
        btnCommit.setOnClickListener(this);

        clear_phone = (ImageView) findViewById(R.id.clear_phone);
        clear_phone.setOnClickListener(this);

        user_login_pass = (EditText) findViewById(R.id.user_login_pass);
        user_login_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text shows the clear icon, and only a length of exactly 11 enables submit.
                // For example, 10 digits keeps it off and the 11th turns it on. An empty field
                // hides the icon but leaves the button state alone, which is why commit checks the
                // length again.
                if (!StringUtil.isEmpty(s.toString())) {
                    clear_phone.setVisibility(View.VISIBLE);
                    if (s.toString().length() == 11) {
                        btnCommit.setEnabled(true);
                    } else {
                        btnCommit.setEnabled(false);
                    }
                } else {
                    clear_phone.setVisibility(View.GONE);
                }


            }
        });
    }

    private void initTopBar() {
        Topbar.createTopbar(this, "绑定手机");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_user_update_phone:
                commit();
                break;
            case R.id.wechat_change_security_code:
                loadImageSecurity();
                break;
            case R.id.clear_phone:
                user_login_pass.setText("");
                clear_phone.setVisibility(View.GONE);
                break;
            default:
                break;

        }
        // Runs after every branch, so each click is reported to analytics, including clicks on
        // unknown ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Can be called many times. Each reply overwrites status and sessionString, so a refreshed
     * image always pairs with its new session. A reply with an error changes nothing.
     */
    private void loadImageSecurity() {
        mServerApi.loadImageSeruityCode(new ApiListener<HashMap<String, String>>() {
            /**
             * 加载图形验证码
             */
            @Override
            public void onResponse(ApiResponse<HashMap<String, String>> response) {
                if (!response.hasError()) {
                    HashMap<String, String> hashMap = response.get();
                    status = hashMap.get("status");
                    String imageUrl = hashMap.get("url");
                    sessionString = hashMap.get("session_string");
                    // Only the exact value "1" shows the image, and anything else hides the
                    // layout.
                    if (!TextUtils.isEmpty(status) && status.equals("1")) {  //需要
                        imageSecurityLayout.setVisibility(View.VISIBLE);
                        Picasso.with(WechatBindPhoneActivity.this).load(imageUrl).into(securityImage);
                    } else {  //不需要
                        imageSecurityLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Guards against an empty or wrong-length phone, since submit can stay enabled after the field
     * is cleared.
     */
    private void commit() {
        String phone = this.user_login_pass.getText().toString();
        if (StringUtil.isEmpty(phone) || phone.length() != 11) {
            PPToast.show("请输入正确的手机号");
            return;
        }

        getWechatBindCheckCode(phone);
    }

    private void getWechatBindCheckCode(final String phone) {
        secruityCode = editSecurityCode.getText().toString();

        // Any status that is neither empty nor "0" requires typed captcha text. If status is null
        // (no answer yet) or "0", the captcha is skipped.
        if (!TextUtils.isEmpty(status) && !status.equals("0")) {    //需要图形验证码
            if (TextUtils.isEmpty(secruityCode)) {
                PPToast.show("请输入右图中的验证码");
                return;
            }
        } else {  //不需要图形验证码，清空之前留下的值
            // Clears both values so the server gets no stale session or text from an earlier
            // captcha.
            sessionString = null;
            secruityCode = null;
        }
        mDialog.show();

        mServerApi.getWechatBindPhoneCode(phone, userID, token, sessionString, secruityCode, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                // Dismissed before any branch, so the dialog never stays up once a reply arrives.
                mDialog.dismiss();
                if (response.hasError()) {
                    PPLog.d("data", "error:" + response.getErrorMsg());
                    PPToast.show(response.getErrorMessage());
                } else {
                    // Only a true reply moves on. A false reply without an error just leaves the
                    // user on this screen.
                    if (response.get()) {
                        // Passes the captcha text in the position the next screen reads as its
                        // session code. finish() removes this screen, so going back skips it.
                        Intent intent = WechatBindSecurityCodeActivity.getIntent(WechatBindPhoneActivity.this, phone, userID, token, secruityCode, modulesource);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
    }


}
