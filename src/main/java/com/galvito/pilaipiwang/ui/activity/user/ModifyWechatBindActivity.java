/*
 * Rebinds the signed-in user's WeChat account in three steps: an image captcha unlocks an SMS code
 * request, the entered SMS code is checked, and a WeChat authorization result then completes the
 * bind. onCreate registers the WeChat API and fetches the first image captcha, and initView wires
 * the clicks, the text watcher and the broadcast receiver. A successful SMS request starts a
 * Handler countdown that keeps the request button inert until it ends. After the SMS check passes,
 * the WeChat OAuth request goes out, and the returned code arrives through a broadcast whose
 * receiver calls bindWx; a successful bind closes the screen.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.PhoneInfoDB;
import com.galvito.pilaipiwang.model.user.ImageSeruityCode;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.utils.PPDeviceUtil;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ModifyWechatBindActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Message code for the countdown tick posted to mHandler.
     */
    private final static int COUNT_TINE = 1;
    /**
     * Latest image captcha from loadImageCode; it is needed to request the SMS code, so that
     * request stays blocked until one has loaded.
     */
    private ImageSeruityCode mCode;
    private EditText etImageCode;
    private EditText etPhoneCode;
    private TextView commit;
    private ExProgressDialog mDialog;
    private RoundedImageView rivImageCode;
    private UserServerApi mServerApi;
    /**
     * Seconds left in the countdown; the handler reduces it once per tick and resets it to 60 when
     * it runs out.
     */
    private int time = 60;
    private TextView tvTime;
    private PhoneCodeListener codeListener = new PhoneCodeListener();
    private LoginBroadCast registerLogin;
    /**
     * Each tick lowers time and shows the remaining seconds, then posts the next tick one second
     * later. Starting at 60, the first tick shows 59, and the sixtieth tick brings time to 0. That
     * tick restores the idle label, which onClick requires before it will send another SMS
     * request.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case COUNT_TINE:
                    time--;
                    if (time < 1) {
                        // Removes any tick still queued so that only one countdown chain can be
                        // pending.
                        mHandler.removeMessages(COUNT_TINE);
                        time = 60;
                        tvTime.setText(String.format("获取验证码", time));
                        tvTime.setTextColor(getResources().getColor(R.color.text_color_333333));
                    } else {
                        tvTime.setText(String.format("%d秒后重发", time));
                        tvTime.setTextColor(getResources().getColor(R.color.text_color_999999));
                        mHandler.sendEmptyMessageDelayed(COUNT_TINE, 1000);
                    }
                    break;

            }
            // Returning false lets the Handler's own handleMessage run as well, which adds nothing
            // here.
            return false;
        }
    });
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_wechat_bind);
        mServerApi = new UserServerApi(this);
        // Builds the WeChat API client and registers the app id with it before any authorization
        // request is sent.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        initView();
        loadImageCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the progress dialog that showWXLogin opened, but only when the base class flag
        // allows it, for example on returning from WeChat.
        if(isBaseResume) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued ticks so the handler no longer updates views after the activity is
        // destroyed.
        mHandler.removeMessages(COUNT_TINE);
        etPhoneCode.removeTextChangedListener(codeListener);
        if (registerLogin != null) {
            // Pairs with the registration in registerWxCode; the null check skips unregistering if
            // no receiver was ever created.
            unregisterReceiver(registerLogin);
        }
    }

    private void initView() {

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");

        Topbar titleBar = (Topbar) findViewById(com.sydato.app.biz.store.R.id.topbar);
        titleBar.setCenterContent("修改绑定微信");
        titleBar.setBackgroundResource(R.drawable.bg_white_topbar);

        tvTime = (TextView) findViewById(R.id.tv_get_auth_code);
        etImageCode = (EditText) findViewById(R.id.et_auto_image_code);
        rivImageCode = (RoundedImageView) findViewById(R.id.riv_auth_code);
        etPhoneCode = (EditText) findViewById(R.id.et_input_phone_recieve_code);
        tvTime.setOnClickListener(this);
        commit = (TextView) findViewById(R.id.commit);
        commit.setOnClickListener(this);
        // The selected state serves as the enabled flag for submit; PhoneCodeListener sets it, and
        // onClick reads it.
        commit.setSelected(false);
        TextView tvCheckPhone = (TextView) findViewById(R.id.tv_check_phone);
        User user = AccountManager.getInstance().getUser();
        // Shows the phone to be verified only when a user is signed in and has a non-empty phone
        // number.
        if (user != null && !TextUtils.isEmpty(user.getPhone())) {
            tvCheckPhone.setText(String.format("您需要先验证手机%s", user.getPhone()));
        }

        rivImageCode.setOnClickListener(this);
        etPhoneCode.addTextChangedListener(codeListener);
        registerWxCode();
    }

    /**
     * 加载图片验证码
     */
    private void loadImageCode() {
        mServerApi.loadImageSingCode(new ApiListener<ImageSeruityCode>() {
            @Override
            public void onResponse(ApiResponse<ImageSeruityCode> response) {
                // On error the old image and mCode stay in place; tapping the image calls this
                // method again.
                if (response.hasError()) {
                    PPToast.show("图片验证码加载失败，请点击重试");
                    return;
                }
                ImageSeruityCode value = response.get();
                if (value != null) {
                    bindImageCode(value);
                }
            }
        });
    }

    /**
     * 绑定图片验证码
     */
    private void bindImageCode(ImageSeruityCode imageSeruityCode) {
        mCode = imageSeruityCode;
        String url = imageSeruityCode.getUrl();
        // A null URL becomes an empty string so the loader is never handed null.
        ImageUtils.loadImageWithGlide(this, rivImageCode, url == null ? "" : url);
    }

    /**
     * 请求手机验证码
     */
    private void requestPhoneCode(User user, ImageSeruityCode mCode, String code) {
        mServerApi.modifyWxBind(user, mCode, code, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                if (response.hasError()) {
                    // A failed SMS request fetches a new image captcha so the user can try again
                    // with a fresh one.
                    loadImageCode();
                    return;
                }
                Boolean value = response.get();
                if (value != null && value) {
                    PPToast.show("发送成功");
                    // Sends the first tick at once, so the label changes right away to the
                    // remaining-seconds text.
                    mHandler.sendEmptyMessage(COUNT_TINE);
                }
            }
        });

    }

    private void showWXLogin() {
        // Stops early, with only a toast, when WeChat isn't installed, so the dialog is never
        // shown.
        if (!api.isWXAppInstalled()) {
            PPToast.show(getString(R.string.not_install_wechat));
            return;
        }
        mDialog.setMessage("正在打开微信");
        mDialog.show();
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // Sets the shared static flag on NewLoginActivity before the request is sent.
        NewLoginActivity.IS_WX_LOGIN = true;
        api.sendReq(req);
    }

    private void registerWxCode() {
        if (registerLogin == null) {
            registerLogin = new LoginBroadCast();
        }
        // WeChat's authorization result is expected as a broadcast with this action, carrying a
        // "code" extra.
        IntentFilter intentFilter = new IntentFilter("com.galvito.pilaipiwang.ui.activity.user.wxlogin");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from inside this app.
        ContextCompat.registerReceiver(this, registerLogin, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_auth_code:
                String imageCode = etImageCode.getText().toString();
                if (TextUtils.isEmpty(imageCode)) {
                    PPToast.show("请填写图片验证码");
                    break;
                }
                // The label holds the idle text only while no countdown is running, so clicks
                // during a countdown do nothing.
                String text = tvTime.getText().toString();
                if (!text.equals("获取验证码")) {
                    break;
                }
                User user = AccountManager.getInstance().getUser();
                if (user == null) {
                    // With no signed-in user, this opens the login screen instead of requesting a
                    // code.
                    startActivity(NewLoginActivity.getIntent(this));
                    break;
                }
                // The local copy shadows the field; if no captcha has loaded yet, the request is
                // skipped.
                ImageSeruityCode mCode = this.mCode;
                if (mCode == null) {
                    break;
                }
                requestPhoneCode(user, mCode, imageCode);
                break;
            case R.id.riv_auth_code:
                loadImageCode();
                break;
            case R.id.commit:
                boolean isEnable = commit.isSelected();
                User mUser = AccountManager.getInstance().getUser();
                // Submits only when at least four characters have been entered and a user is
                // signed in. A true result opens WeChat; a false result or an error does nothing.
                if (isEnable && mUser != null) {
                    String deviceId = PPDeviceUtil.getIMEI(this);
                    // The device id count from PhoneInfoDB is sent with the SMS check; bindWx
                    // sends it again with the final bind.
                    int count = PhoneInfoDB.getDeviceIdCount();
                    mServerApi.wxBindCheckPhone(mUser, etPhoneCode.getText().toString(),
                            deviceId, count, new ApiListener<Boolean>() {
                                @Override
                                public void onResponse(ApiResponse<Boolean> response) {
                                    if (!response.hasError()) {
                                        Boolean value = response.get();
                                        if (value != null && value) {
                                            showWXLogin();
                                        }
                                    }
                                }
                            });
                }
                break;
        }
        // Records every click for analytics, including clicks that left the switch early.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Keeps submit enabled only while the SMS code field holds four or more characters.
     */
    private class PhoneCodeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the field directly rather than using s; it is the only field this watcher is
            // attached to.
            Editable editable = etPhoneCode.getText();
            if (editable != null && editable.length() >= 4) {
                commit.setSelected(true);
            } else {
                commit.setSelected(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * 绑定新的微信
     */
    private void bindWx(String code) {
        // Fails silently if the user signed out or the API is missing, so no bind is attempted.
        User user = AccountManager.getInstance().getUser();
        if (user == null || mServerApi == null)
            return;
        // The final bind sends the SMS code again, along with the WeChat code and device details.
        String verfyCode = etPhoneCode.getText().toString();
        String deviceId = PPDeviceUtil.getIMEI(this);
        int count = PhoneInfoDB.getDeviceIdCount();
        mServerApi.bindNewWechat(user, verfyCode, code, deviceId, count, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                if (!response.hasError()) {
                    Boolean value = response.get();
                    if (value != null && value) {
                        PPToast.show("绑定成功");
                        // Closes the screen only after a confirmed successful bind; an error
                        // leaves the user here.
                        finish();
                    }
                }
            }
        });
    }

    private class LoginBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Analytics hook that records the incoming broadcast before it is handled.
            PushAutoTrackHelper.onBroadcastReceiver(this,context, intent);
            if (intent != null) {
                String code = intent.getStringExtra("code");
                // An empty or missing code is ignored, so no bind request is made.
                if (!TextUtils.isEmpty(code)) {
                    bindWx(code);
                }
            }

        }
    }
}
