/*
 * Drives the login screen, which runs in one of two modes: an SMS code mode that can also register
 * a new user, and a phone-plus-password mode. Text watchers keep per-field length flags that
 * enable the login button. A presenter sends the requests and calls back through loginSuccess,
 * loginError and sendMessageStatus. WeChat login sends an SDK auth request; the resulting code
 * arrives as a broadcast, and LoginBroadCast exchanges it with the server. After login, control
 * goes through a Handler message to toMainActivity, which picks the next screen from the launch
 * extras. Server time must be fetched before a code request can be built.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.cmic.gen.sdk.auth.GenAuthnHelper;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.UserSwitchManager;
import com.galvito.pilaipiwang.db.PhoneInfoDB;
import com.galvito.pilaipiwang.logic.TCLoginMgr;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.shopcar.OrderTime;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.service.IMChatService;
import com.galvito.pilaipiwang.tencent.model.IMBlacklistManager;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity;
import com.galvito.pilaipiwang.ui.activity.user.iview.ILoginView;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.live.LivePreviewWindowManager;
import com.galvito.pilaipiwang.util.ExtensionsKt;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.biz.base.eventbus.impl.LoginStateMessage;
import com.sydato.app.biz.base.eventbus.impl.UserInfoMessage;
import com.sydato.app.biz.home.model.home.authentication.QueryIdentificationData;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.sydato.app.bundle.base.utils.PPDeviceUtil;
import com.sydato.app.bundle.sensors.PPSensors;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.KeyboardUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.net.PlatformApi;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.BaseData;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.PanicCounterUtils;
import com.sydato.ppbase.utils.encrypt.AESUtils;
import com.sydato.ppbase.utils.encrypt.RSAUtil;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 新版登录页面，支持手机验证码登录/注册、手机密码登录和微信登录。
 */
public class NewLoginActivity extends BaseActivity implements View.OnClickListener, ILoginView {
    private static final String TAG = "NewLoginActivity";
    private static final String REQUEST_LOGIN = "request_login";
    /**
     * Set to true whenever a WeChat auth request is started, and never cleared in this class.
     */
    public static boolean IS_WX_LOGIN = false;
    /**
     * Action a broadcast must carry, with a serialized "user" extra, to reach BindPhoneBroadCast.
     */
    public static final String BIND_BROADCAST = "com.galvito.pilaipiwang.ui.activity.user.wxbind";
    /**
     * false means SMS code mode and true means password mode. setViewVisibility, setLoginBtn and
     * the login click all branch on it.
     */
    private boolean setCodeOrPas = false;
    private EditText etPhone, etCode, etPassword;
    private ImageView ivClearPassWord, ivClearPhone;
    private CheckBox cbPassWord;
    private TextView btnLogin;
    private RelativeLayout btnHideInput;
    private ImageView btnBlack;
    private TextView btnGetcode, btnFindPass, btnCodeOrPas;
    /**
     * Countdown length in seconds before a new SMS code can be requested.
     */
    private int TIME = 60;
    /**
     * These flags are set by the three text watchers and combined in setLoginBtn. The phone flag
     * also decides whether the code button is re-enabled when the countdown ends.
     */
    private boolean setPhoneLength = false;
    private boolean setCodeLength = false;
    private boolean setPassLength = false;
    private ExProgressDialog mDialog;
    private PanicCounterUtils panicCounter;
    private ImageView ivWeiXin;
    byte[] mPhone = null;
    private LoginPresenter mLoginPresenter;
    private TCLoginMgr mLoginMgr;
    private static final int MSG_COUNT_TIME = 3;
    private LoginBroadCast mLoginBroadCast = null;
    private AccountManager mAccountManager = AccountManager.getInstance();
    private ArrayList<String> urls = new ArrayList<>();
    private RelativeLayout rlVisibilityCode;
    private RelativeLayout rlVisibilityPassword;
    private IWXAPI api;
    private BindPhoneBroadCast mBind = new BindPhoneBroadCast();
    private UserServerApi serverApi;
    private static final int TENCENT_LOGIN_TYPE_ERROR = 1;
    private static final int TENCENT_LOGIN_TYPE_SUCCESS = 2;
    private final static int MESSAGE_EVENT_TYPE_MOBILE_LOGIN = 5;
    private LinearLayout setVisibilityWx;
    private User mUser;
    private CheckBox mPrivacyCb;
    private boolean wxAppInstalled;
    /**
     * True only between onResume and onPause. Dialog show and dismiss calls made from callbacks
     * check it.
     */
    private boolean isResume;
    public static String ADDRESS_PREFERENCES_NAME = "pipi_adress";
    private SharedPreferencesHelper spHelper;
    private boolean isLoginAgain;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    private AESUtils mAes;
    /**
     * Server time from getTimeload. It stays null until that response arrives, and while it is
     * null the code button only re-requests it.
     */
    private Long codeTime;

    public static final String FROM_UP_CODE = "from_up";
    public static final String FROM_MINE_CODE = "from_mine";
    /**
     * Both flags come from boolean launch extras and pick the post-login route in toMainActivity.
     */
    private boolean isFromUp = false;
    private boolean isFromMine = false;
    private static final int MESSAGE_EVENT_TYPE_SHOW_DIALOG = 4;

    //跳转路径
    String mNavigatePath;
    /**
     * Filled by ARouter injection along with mNavigatePath. It is passed on to the identification
     * screen and the phone-binding screens.
     */
    String moduleSource;

    /**
     * Plain explicit intent with no extras, so the from-up, from-mine and routing fields keep
     * their defaults.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, NewLoginActivity.class);
    }

    @Override
    protected void onResume() {
        // Set before super so that callbacks fired during resume already see the screen as
        // resumed.
        isResume = true;
        super.onResume();
    }

    /**
     * Read from the request_login extra, and only when that extra is present; otherwise it stays
     * false.
     */
    private boolean isRequestLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before anything reads mNavigatePath or moduleSource.
        ARouter.getInstance().inject(this);
        getImmersionBar().statusBarColor(R.color.white).init();
        // Turns off and hides the floating live preview while the login screen is shown.
        LiveRoomWatchActivity.IS_SHOW_LIVE_PREVIEW_WINDOW = false;
        LivePreviewWindowManager.getInstance().hide();
        setContentView(R.layout.activity_user_newlogin);
        getImmersionBar();
        // Starts the server time fetch early so codeTime is usually ready before the user taps the
        // code button.
        getTimeload();
        mAes = new AESUtils();
        isFromUp = getIntent().getBooleanExtra(FROM_UP_CODE, false);
        isFromMine = getIntent().getBooleanExtra(FROM_MINE_CODE, false);
        if (getIntent().hasExtra(REQUEST_LOGIN)) {
            isRequestLogin = getIntent().getBooleanExtra(REQUEST_LOGIN, false);
        }
        mLoginMgr = TCLoginMgr.getInstance();
        mDialog = new ExProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        mLoginPresenter = new LoginPresenter(this, this);
        serverApi = new UserServerApi(this);
        // The same app id is used to create and to register the WeChat API. The instance is used
        // for the install check and for sending the auth request.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        spHelper = new SharedPreferencesHelper(this, ADDRESS_PREFERENCES_NAME);
        // Reloads the stored account before this screen logs out of chat and clears the blacklist
        // below.
        AccountManager.getInstance().restore();
        mDialog.setMessage("登录中...");
        // Only this receiver is guarded against double registration. Both receivers are
        // unregistered in onDestroy.
        if (mLoginBroadCast == null) {
            mLoginBroadCast = new LoginBroadCast();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.galvito.pilaipiwang.ui.activity.user.wxlogin");
            registerAppReceiver(mLoginBroadCast, intentFilter);
        }
        registerAppReceiver(mBind, new IntentFilter(BIND_BROADCAST));
        // Logs out of the chat login manager and clears the cached IM blacklist, so a fresh login
        // starts without the previous user's chat state.
        mLoginMgr.logout();
        IMBlacklistManager.getInstance().clear();
        initView();
    }

    /**
     * From API 33 on, receivers must declare their export state. These are registered as not
     * exported, so only broadcasts from this app reach them (before API 33 through a permission
     * that only this app holds).
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup runs only when the activity is finishing. It stops the countdown, closes the
        // progress dialog and cancels pending UserServerApi calls. A plain pause keeps all of
        // them.
        if (isFinishing()) {
            if (panicCounter != null) {
                panicCounter.cancel();
                panicCounter = null;
            }
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            if (serverApi != null) {
                serverApi.cancelAll();
            }
        }
        isResume = false;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the two registerAppReceiver calls in onCreate.
        super.onDestroy();
        if (mLoginBroadCast != null) {
            unregisterReceiver(mLoginBroadCast);
        }
        if (mBind != null) {
            unregisterReceiver(mBind);
        }
    }

    private void initView() {
        etPhone = (EditText) findViewById(R.id.et_user_newlogin_phone);
        etCode = (EditText) findViewById(R.id.et_user_newlogin_code);
        etPassword = (EditText) findViewById(R.id.et_user_newlogin_password);
        mPrivacyCb = findViewById(R.id.cb_privacy);
        // Password input only accepts ASCII letters and digits.
        InputUtil.addFilter(etPassword, new InputUtil.SetPattenFilter("([a-z]|[A-Z]|[0-9])*"));
        ivClearPassWord = (ImageView) findViewById(R.id.iv_user_newlogin_clear);
        ivClearPhone = (ImageView) findViewById(R.id.iv_user_newlogin_phone_clear);
        cbPassWord = (CheckBox) findViewById(R.id.cb_uesr_newlogin_password);
        btnLogin = (TextView) findViewById(R.id.btn_user_newlogin_login);
        btnBlack = (ImageView) findViewById(R.id.btn_user_newlogin_black);
        btnHideInput = (RelativeLayout) findViewById(R.id.rl_user_newlogin_hideInput);
        btnGetcode = (TextView) findViewById(R.id.btn_user_newlogin_getcode);
        btnFindPass = (TextView) findViewById(R.id.btn_user_newlogin_find_pass);
        btnCodeOrPas = (TextView) findViewById(R.id.btn_user_newlogin_code_or_password);
        ivWeiXin = (ImageView) findViewById(R.id.iv_user_newlogin_wx);
        rlVisibilityCode = (RelativeLayout) findViewById(R.id.rl_user_newlogin_code);
        rlVisibilityPassword = (RelativeLayout) findViewById(R.id.rl_user_newlogin_password);
        // The first call uses setCodeOrPas as false, so the screen opens in SMS code mode.
        setViewVisibility(setCodeOrPas);
        setVisibilityWx = (LinearLayout) findViewById(R.id.ll_user_newlogin_wx);

        btnHideInput.setOnClickListener(this);
        btnBlack.setOnClickListener(this);
        ivClearPhone.setOnClickListener(this);
        ivClearPassWord.setOnClickListener(this);
        cbPassWord.setOnClickListener(this);
        btnFindPass.setOnClickListener(this);
        btnCodeOrPas.setOnClickListener(this);
        btnGetcode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        ivWeiXin.setOnClickListener(this);
        etPhone.addTextChangedListener(watcherPhone);
        etCode.addTextChangedListener(watcherCode);
        etPassword.addTextChangedListener(watcherPas);
        // The WeChat entry is shown only when the WeChat app is installed. showWXLogin checks this
        // again at tap time.
        if (api != null && api.isWXAppInstalled()) {
            setVisibilityWx.setVisibility(View.VISIBLE);
        } else {
            setVisibilityWx.setVisibility(View.GONE);
        }

        TextView tvPrivacy = findViewById(R.id.tv_privacy);
        // The span ranges are character indexes into this string. Index 5 to 14 covers the first
        // bracketed agreement title and 15 to 22 the second, so changing the text means
        // recomputing both ranges.
        SpannableString ss = new SpannableString("登录即同意《批批网服务协议》、《隐私权政策》，未注册用户登录自动为您创建批批网账号");
        ss.setSpan(new PPNetClickText(this), 5, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new PrivacyClickText(this), 15, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacy.setHighlightColor(ExtensionsKt.getColour(android.R.color.transparent));
        tvPrivacy.setText(ss);

        // In debug builds the agreement box starts checked, so testers skip the consent gate.
        if (PPBuildConfig.isDebug()) {
            mPrivacyCb.setChecked(true);
        }
    }

    /**
     * true shows the password row and the find-password link; false shows the code row. Each
     * switch clears the field being shown, and the watcher on that field then resets its length
     * flag.
     */
    private void setViewVisibility(boolean state) {
        if (state == true) {
            btnCodeOrPas.setText("手机验证码登录");
            rlVisibilityCode.setVisibility(View.GONE);
            rlVisibilityPassword.setVisibility(View.VISIBLE);
            btnFindPass.setVisibility(View.VISIBLE);
            etPassword.setText("");
            btnLogin.setText("登录");
            // The keyboard opens on the password field only when a phone number has already been
            // typed.
            if (etPhone.length() > 0) {
                KeyboardUtil.showInput(etPassword, this);
            }
        } else {
            btnCodeOrPas.setText("手机密码登录");
            rlVisibilityCode.setVisibility(View.VISIBLE);
            rlVisibilityPassword.setVisibility(View.GONE);
            btnFindPass.setVisibility(View.GONE);
            etCode.setText("");
            btnLogin.setText("注册/登录");
        }
    }

    @Override
    public void onClick(View v) {
        // Login and WeChat taps return early while the agreement box is unchecked. The other cases
        // only update the UI or navigate.
        switch (v.getId()) {
            case R.id.cb_uesr_newlogin_password:
                setChenBox();
                break;
            case R.id.rl_user_newlogin_hideInput:
                hide_keyboard_from(this, btnHideInput);
                break;
            case R.id.iv_user_newlogin_phone_clear:
                etPhone.setText("");
                break;
            case R.id.iv_user_newlogin_clear:
                etPassword.setText("");
                break;
            case R.id.btn_user_newlogin_find_pass:
                startActivity(new Intent(this, FindPassWordActivity.class));
                break;
            case R.id.btn_user_newlogin_black:
                finish();
                break;
            // Either branch flips the mode and redraws the rows.
            case R.id.btn_user_newlogin_code_or_password://密码登录,或者验证码登录
                if (setCodeOrPas) {
                    setCodeOrPas = !setCodeOrPas;
                    setViewVisibility(setCodeOrPas);
                } else {
                    setCodeOrPas = !setCodeOrPas;
                    setViewVisibility(setCodeOrPas);
                }
                break;
            case R.id.btn_user_newlogin_getcode:
                //手机验证码登录，获取验证码操作
                if (codeTime == null) {
                    // A code request can't be built without server time, so the fetch is retried
                    // and the user is asked to try again.
                    getTimeload();
                    showToast("请稍后重试");
                    break;
                }
                // The button stays disabled until sendMessageStatus either starts the countdown or
                // restores it.
                btnGetcode.setEnabled(false);
                btnGetcode.setTextColor(getResources().getColor(R.color.text_color_999999));
                btnGetcode.setText("请稍后");
                // Strips the display spaces added by watcherPhone, so "138 1234 5678" is sent as
                // 11 digits.
                String mMobilePhone = etPhone.getText().toString().replaceAll(" ", "");
                String hostKey = "";
                if (!TextUtils.isEmpty(mMobilePhone)) {
                    try {
                        mPhone = mMobilePhone.getBytes("UTF8");
                        // The key material is a fixed prefix plus codeTime. It changes with every
                        // server time fetch.
                        String sKey = "sydato" + codeTime;
                        mAes.encrypt(mPhone, sKey);
                        String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnUiIoL1d4Dtw0tD3nwxWfOPPj\n" +
                                "mSGDybW/nqVJyhtO4NlPmCAB8oltEzfuaxk1R9Yse1eM2ut5H7wsHy/GG09E5QCJ\n" +
                                "HiEiK00B4S30RoZauw6ZtK98o29BN5u0WcI2rIJTFrELIwuHcWMz1+nq8zIJdaUh\n" +
                                "hvgcWQe2Kd0b3I9lawIDAQAB";
                        // hostKey is the RSA-encrypted key string with its line breaks removed. If
                        // the phone is empty or encryption throws, hostKey stays "" and the
                        // request still goes out.
                        hostKey = RSAUtil.encrypt(publicKey, sKey);
                        hostKey = hostKey.replaceAll("\n", "");
                    } catch (Exception e) {
                        PPLog.e("NewLoginActivity", "NewLoginActivity----catch");
                    }
                }
                mLoginPresenter.newgetMessageCode(mMobilePhone, hostKey);
                break;
            case R.id.btn_user_newlogin_login:
                DeviceUtil.hideKeyboard(this);
                // Consent is checked before any field is read or the button is disabled.
                if (!mPrivacyCb.isChecked()) {
                    showToast("请勾选同意下方《批批网服务协议》、《隐私权政策》");
                    return;
                }

                // email holds the text of the code field, not an email address.
                String phone = etPhone.getText().toString().replaceAll(" ", "");
                String email = etCode.getText().toString();
                String password = etPassword.getText().toString();
                try {
                    String info = PPSensorSource.getInstance().peekSourceJson(this);
                    // The button is disabled and the progress dialog is queued through the
                    // Handler. Each early-return path below must undo both.
                    btnLogin.setEnabled(false);
                    mHandler.sendEmptyMessage(MESSAGE_EVENT_TYPE_SHOW_DIALOG);
                    if (setCodeOrPas) {
                        // 密码登录
                        String jsonEntity = mLoginPresenter.createPassLoginToken(phone, password);
                        // Password login also sends the analytics source JSON peeked above.
                        mLoginPresenter.newAccountLogin(jsonEntity, info);
                    } else {
                        // 验证码登录或者注册
                        String jsonEntity = mLoginPresenter.createCheckCodeLoginToken(phone, email);
                        // The tag is null until a code has been sent, then a Boolean from
                        // sendMessageStatus: true means the number is registered and logs in,
                        // false means it registers.
                        Object obj = btnLogin.getTag();
                        // 等于空时，表示还没点过发送验证码
                        if (obj == null) {
                            // Undoes the disable and removes the queued show-dialog message before
                            // it runs.
                            btnLogin.setEnabled(true);
                            mHandler.removeMessages(MESSAGE_EVENT_TYPE_SHOW_DIALOG);
                            showToast("请先获取验证码");
                            return;
                        }
                        boolean isLogin = (boolean) obj;
                        if (isLogin) {
                            // 登录
                            mLoginPresenter.loginBySmsCode(jsonEntity);
                        } else {
                            // 注册
                            mLoginPresenter.registerBySmsCode(phone, email, info);
                        }
                    }
                } catch (Exception e) {
                    PPLog.e("NewLoginActivity", "NewLoginActivity----catch");
                }
                break;
            // WeChat login requires the same consent as the login button.
            case R.id.iv_user_newlogin_wx:
                if (!mPrivacyCb.isChecked()) {
                    showToast("请勾选同意下方《批批网服务协议》、《隐私权政策》");
                    return;
                }
                showWXLogin();
                break;
        }
    }

    /**
     * Hides the keyboard from whichever window holds the given view.
     */
    public void hide_keyboard_from(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * In password mode the button needs a complete phone and a password of six or more characters.
     * In code mode it needs a complete phone and a code of four or more characters.
     */
    private void setLoginBtn(boolean setPhone, boolean setCode, boolean setPass) {
        if (setCodeOrPas == true) {
            if (setPhone && setPass) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
        } else {
            if (setPhone && setCode) {
                btnLogin.setEnabled(true);
            } else {
                btnLogin.setEnabled(false);
            }
        }
    }

    private TextWatcher watcherPhone = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 13 characters is 11 digits plus the two separators of the 3-4-4 layout, so only a
            // fully typed number enables the code button.
            if (s.toString().length() == 13) {
                setPhoneLength = true;
                btnGetcode.setEnabled(true);
                btnGetcode.setTextColor(getResources().getColor(R.color.text_color_FF682F));
                ivClearPhone.setVisibility(View.VISIBLE);
            } else {
                setPhoneLength = false;
                btnGetcode.setEnabled(false);
                btnGetcode.setTextColor(getResources().getColor(R.color.text_color_999999));
                ivClearPhone.setVisibility(View.GONE);
            }
            // The flag and button updates above run even for empty text. Only the reformatting is
            // skipped.
            if (s == null || s.length() == 0) return;
            // Rebuilds the text, dropping every space except ones at index 3 or 8 and inserting a
            // space before the 4th and 9th character. For example, typing "1381" gives "138 1".
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                } else {
                    sb.append(s.charAt(i));
                    if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            // The rebuilt text equals s once it is already formatted, so the setText below
            // re-enters this watcher only once and then stops.
            if (!sb.toString().equals(s.toString())) {
                // Cursor fix-up. Typing the 4th digit gives start 3 and before 0; sb has a space
                // at index 3, so index goes from 4 to 5, after the new digit. Deleting next to a
                // separator moves the cursor back one instead.
                int index = start + 1;
                if (sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }

                // Calling setText here runs this method again, which recomputes the flags for the
                // formatted text.
                etPhone.setText(sb.toString());
                etPhone.setSelection(index);
            }
            // Runs on every change, including the nested one from setText above.
            setLoginBtn(setPhoneLength, setCodeLength, setPassLength);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher watcherCode = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A code of four or more characters counts as entered.
            if (s.toString().length() > 3) {
                setCodeLength = true;
            } else {
                setCodeLength = false;
            }
            setLoginBtn(setPhoneLength, setCodeLength, setPassLength);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher watcherPas = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A password of six or more characters counts as entered and shows the clear icon.
            if (s.toString().length() > 5) {
                setPassLength = true;
                ivClearPassWord.setVisibility(View.VISIBLE);
            } else {
                setPassLength = false;
                ivClearPassWord.setVisibility(View.GONE);
            }
            setLoginBtn(setPhoneLength, setCodeLength, setPassLength);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * A checked box shows the password in plain text; an unchecked box masks it.
     */
    private void setChenBox() {
        if (cbPassWord.isChecked()) {
            etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * Once set, the countdown never again replaces an "00s" label.
     */
    private boolean format = false;

    private void setpanicCounter() {
        // Counts down TIME seconds, 60000 ms, in 1-second ticks, and is created again for each
        // successful code send.
        panicCounter = new PanicCounterUtils(TIME * 1000, 1000L);
        panicCounter.setCountDownTimerListeners(new PanicCounterUtils.CountDownTimerListener() {
            @Override
            public void onSuccess(PanicCounterUtils.TimeBean bean) {
                btnGetcode.setTextColor(getResources().getColor(R.color.text_color_FF682F));
                String string = String.format("%02ds后重新获取", bean.getSec());
                // The first "00s" label seen in this activity's life is shown as "60s" instead.
                if (string.equals("00s后重新获取") && !format) {
                    format = true;
                    string = "60s后重新获取";
                }
                btnGetcode.setText(string);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled only if the phone field still
                // holds a complete number.
                btnGetcode.setText("获取验证码");
                if (setPhoneLength) {
                    btnGetcode.setEnabled(true);
                } else {
                    btnGetcode.setEnabled(false);
                }
            }
        });
    }

    /**
     * Posts the server-value request and reads key "5" of the response map as OrderTime. On error
     * or a missing key, codeTime keeps its old value.
     */
    private void getTimeload() {
        MapServerValue map = new MapServerValue();
        map.addValue(UserServerApi.createServreValue5());
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), map, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> res) {
                if (!res.hasError()) {
                    HashMap<String, Object> hashMap = res.get();
                    if (hashMap.containsKey("5")) {
                        OrderTime orderTime = (OrderTime) hashMap.get("5");
                        codeTime = orderTime.getServerTime();
                    }
                }
            }
        });
    }

    /**
     * 请求游客数据状态接口，结果不做处理
     */
    public void requestDataStatusVisitor() {
        PPParamSet.Param param = PlatformApi.createDataStatusVisitor();
        PPParamSet paramSet = new PPParamSet(param);
        new PPRequest().excute(paramSet, response -> {

        });
    }

    /**
     * 登陆完成之后的回调
     */
    @Override
    public void loginSuccess(User user, boolean isFirst) {

        // Closes the carrier one-tap auth screen if it is open.
        GenAuthnHelper.getInstance(NewLoginActivity.this).quitAuthActivity();

        SetPassNicknameActivity.IS_NEW_USER = true;
        // Shows the progress dialog through the Handler. bindLoginValue then dismisses it
        // synchronously.
        mHandler.sendEmptyMessage(MESSAGE_EVENT_TYPE_SHOW_DIALOG);
        if (user != null) {
            bindLoginValue(user);
        }
        //刷新开关配置
        UserSwitchManager.get().requestNewGoodsSwitchConfig(0);
        //游客接口
        requestDataStatusVisitor();
    }

    @Override
    public void sendMessageStatus(Boolean status, boolean isLogin) {
        // Clears the tag first, so a failed send leaves login blocked with "请先获取验证码" until a send
        // succeeds.
        btnLogin.setTag(null);
        if (status != null && status) {
            PPToast.show("发送成功");
            // The countdown starts only after the server confirms the send.
            setpanicCounter();
            KeyboardUtil.showInput(etCode, this);
            btnLogin.setTag(isLogin);
        } else {
            btnGetcode.setText("获取验证码");
            btnGetcode.setTextColor(getResources().getColor(R.color.text_color_FF682F));
            btnGetcode.setEnabled(true);
        }
    }

    /**
     * 登陆完成之后, 进行绑定操作
     */
    private void bindLoginValue(User user) {
        // Stores the user for the Handler, starts chat, logs analytics, broadcasts login and posts
        // EventBus messages, then routes on.
        mUser = user;
        IMChatService.startChatService(this);
        PPSensors.login(user.getUserId());
        Constants.sendLoginReceiver(this);
        EventBus.getDefault().post(new UserInfoMessage(1, user));
        EventBus.getDefault().post(new LoginStateMessage(1, mUser));
        spHelper.clear();
        // This message is handled only after this method returns, so finish() below has already
        // been called when toMainActivity runs.
        mHandler.sendEmptyMessage(TENCENT_LOGIN_TYPE_SUCCESS);
        mDialog.dismiss();
        // Hands off to the identification flow with moduleSource before an optional ARouter jump
        // to mNavigatePath.
        AuthenticationStateManager.getInstance().toFirstIdentifyAc(this, moduleSource);
        if (!TextUtils.isEmpty(mNavigatePath)) {
            ARouter.getInstance().build(mNavigatePath).navigation();
        }
        finish();
    }

    @Override
    public void loginError(BaseData<User> data, String type) {
        // Only status 1001 gets the dialog. Any error still re-enables login and dismisses the
        // progress dialog.
        if (data != null && data.getStatusCode() == 1001) {
            DefaultDialog defaultDialog = new DefaultDialog(this);
            defaultDialog.setTitle("提示");
            String mErrorMsg = data.getErrorMsg();
            // The message is split at the backtick. The tip is the text before it, minus the one
            // character just before it, and the call target is the text after it. For example,
            // "msg:`123" gives the tip "msg" and the number "123".
            int i = mErrorMsg.indexOf("`");
            String mErrorTip = mErrorMsg.substring(0, i - 1);
            String mTelPhone = mErrorMsg.substring(i + 1);
            defaultDialog.setMessage(mErrorTip);
            defaultDialog.setOkButton("联系客服", view -> {
                checkCallPhone(mTelPhone);
                defaultDialog.dismiss();
            });
            defaultDialog.setCancelButton("知道了", view -> {
                defaultDialog.dismiss();
            });
            defaultDialog.show();
        }
        btnLogin.setEnabled(true);
        mDialog.dismiss();
    }

    /**
     * Asks for CALL_PHONE and dials only if it is granted; a denial of either kind shows the same
     * toast.
     */
    private void checkCallPhone(String phoneNumber) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(@NonNull Permission permission) throws Exception {
                        if (permission.granted) {
                            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            PPToast.show("电话权限没有开启，不能拨打");
                        } else {
                            PPToast.show("电话权限没有开启，不能拨打");
                        }
                    }
                });
    }

    private void showWXLogin() {
        // The flag is set before the install check, so it is true even when the app is missing.
        IS_WX_LOGIN = true;
        wxAppInstalled = api.isWXAppInstalled();
        if (wxAppInstalled == false) {
            PPToast.show(getString(R.string.not_install_wechat));
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // Asks WeChat for user-info scope with a fixed state string. The response code arrives
        // through the wxlogin broadcast.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // Stops any SMS countdown and clears all three fields. The watchers then reset the length
        // flags, and the code button is force-enabled.
        if (panicCounter != null) {
            panicCounter.cancel();
        }
        etPhone.setText("");
        etPassword.setText("");
        etCode.setText("");
        btnGetcode.setEnabled(true);
        api.sendReq(req);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PPToast.show("已经选择url：" + urls.get(position) + " 请重启APP");
    }


    /**
     * Runs on the main looper. The two login-result cases go through toMainActivity only when
     * mUser is set; the other cases do nothing or only show the dialog.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNT_TIME:
                    break;
                case TENCENT_LOGIN_TYPE_ERROR://腾讯登录失败
                    if (mUser != null) {
                        toMainActivity(mUser);
                    }
                    break;
                case TENCENT_LOGIN_TYPE_SUCCESS://腾讯登录成功跳转首页
                    PPLog.d("tencent_im_tclog", "TENCENT_LOGIN_TYPE_SUCCESS");
                    if (mUser != null) {
                        toMainActivity(mUser);
                    }
                    break;
                case MESSAGE_EVENT_TYPE_MOBILE_LOGIN:
                    break;
                case MESSAGE_EVENT_TYPE_SHOW_DIALOG:
                    // isDestroy comes from BaseActivity and keeps the dialog from being shown on a
                    // destroyed activity.
                    if (mDialog != null && !isDestroy) {
                        mDialog.show();
                    }
                    break;
                default:
                    break;
            }
            // Returns false, so the Handler's own handleMessage also runs after this callback.
            return false;
        }
    });

    /**
     * The 200 ms delay lets the dismiss and any finish already requested go through before
     * routing.
     */
    private void toMainActivity(User user) {
        if (isResume) {
            mDialog.dismiss();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String extra = getIntent().getStringExtra("target_page_key");
                // A target_page_key extra of "PPFllowType" takes precedence over the from-up and
                // from-mine flags.
                if ("PPFllowType".equals(extra)) {
                    toMainLiveList();
                } else if (isFromUp && user.isOpenStore() == true) {
                    //开通档口，身份标示
                    mAccountManager.setCurrentUserState(1);
                    // The from-up store branch sets user state 1, opens MainActivity on tab 0 and
                    // then falls through to return RESULT_OK and finish.
                    Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("page_type", 0);
                    startActivity(intent);
                } else if (isFromMine) {//从我的页面进入登录，回到主页
                    mAccountManager.setCurrentUserState(user.getType());
                    Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (user.getType() == 2) {
                        intent.putExtra("page_type", 4);
                    } else {
                        intent.putExtra("page_type", 4);
                    }
                    startActivity(intent);
                    // The from-mine path opens page 4 and returns without setting a result.
                    return;
                }
                // Every other path returns RESULT_OK to the caller and closes this screen.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }, 200);
    }

    private void toMainLiveList() {
    }

    /**
     * Handles the WeChat auth code broadcast by exchanging it with the server. A user without a
     * phone is sent to phone binding; a user with a phone is logged in here.
     */
    private class LoginBroadCast extends BroadcastReceiver {
        private String code;

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // A missing code is passed on as null to wechatLogin.
            code = bundle.getString("code");
            if (mDialog == null) {
                mDialog = new ExProgressDialog(NewLoginActivity.this);
            }
            mDialog.setMessage("正在登录");
            if (isResume) {
                mDialog.show();
            }
            // The device id and its stored usage count are sent along with the code.
            String deviceId = PPDeviceUtil.getIMEI(NewLoginActivity.this);
            int usageTime = PhoneInfoDB.getDeviceIdCount();
            String info = PPSensorSource.getInstance().peekSourceJson();
            serverApi.wechatLogin(code, deviceId, usageTime, info, new ApiListener<User>() {
                @Override
                public void onResponse(ApiResponse<User> res) {
                    // Dialogs are dismissed only while resumed, so a response that lands while
                    // paused leaves the dialog to the onPause cleanup.
                    if (isResume) {
                        mDialog.dismiss();
                    }
                    if (res.hasError()) {
                        if (isResume) {
                            mDialog.dismiss();
                            PPLog.d("data", "error:" + res.getErrorMsg());
                        }
                    } else {
                        // quitAuthActivity is called on success only.
                        GenAuthnHelper.getInstance(context).quitAuthActivity();
                        User user = res.get();
                        mUser = user;
                        if (user != null) {
                            // An empty phone means the account must be bound first. isNew "0" uses
                            // the existing-user bind screen with id and token; any other value
                            // uses the new-user screen with the server code.
                            if (StringUtil.isEmpty(user.getPhone())) {
                                if (user.getIsNew().equals("0")) {
                                    Intent intent = WechatBindPhoneActivity.getIntent(context, user.getUserId(), user.getToken(), moduleSource);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    Intent intent = new Intent(NewLoginActivity.this, NewBindPhoneActivity.class);
                                    intent.putExtra("code", mUser.getCode());
                                    intent.putExtra("moduleSource", moduleSource);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // Debug builds show a success toast.
                                if (PPBuildConfig.isDebug()) {
                                    PPToast.show("友盟登录成功-->微信");
                                }
                                Map<String, String> value = new HashMap<>();
                                value.put("userid", user.getUserId());
                                // Sets the user and marks login done before the follow-up
                                // requests, which read it back.
                                mAccountManager.setUser(user);
                                mAccountManager.loginSuccess();
                                //游客接口
                                requestDataStatusVisitor();

                                // Always queries the identification result. The sub-account check
                                // is added only for store owners, and its Boolean result is stored
                                // as "1" or "0" on the current user.
                                PPParamSet.Param param = UserServerApi.requestParamSetQueryIdResult(user.getUserId());
                                PPParamSet paramSet = new PPParamSet(param);
                                if (user.isOpenStore()) {
                                    paramSet.addParam(UserServerApi.requestParamIsSubAccount(user.getUserId()));
                                }

                                // This callback may run after finish(); it only updates shared
                                // singletons.
                                new PPRequest().excute(paramSet, queryResponse -> {
                                    QueryIdentificationData queryData = (QueryIdentificationData) queryResponse.getData(JavaUrl.QUERY_IDENTIFICATION_RESULT);
                                    ResultData isSubAccount = (ResultData) queryResponse.getData(JavaUrl.IS_SUB_ACCOUNT);
                                    if (queryData != null) {
                                        AuthenticationStateManager.getInstance().setQueryIdentificationData(queryData);
                                    }
                                    if (isSubAccount != null) {
                                        User user1 = AccountManager.getInstance().getUser();
                                        if (user1 != null) {
                                            user1.setIsSub(((Boolean) isSubAccount.getResult()) ? "1" : "0");
                                        }
                                    }
                                    AuthenticationStateManager.getInstance().initUserState();
                                });

                                // New users go to the identification flow. Existing users start
                                // chat and analytics. Both set login type 1, send the login
                                // broadcast and finish.
                                if (user.isNewUser()) {
                                    mAccountManager.setLoginType(1);
                                    Constants.sendLoginReceiver(NewLoginActivity.this);
                                    AuthenticationStateManager.getInstance().toFirstIdentifyAc(NewLoginActivity.this, moduleSource);
                                    finish();
                                } else {
                                    mAccountManager.setLoginType(1);
                                    Constants.sendLoginReceiver(NewLoginActivity.this);
                                    IMChatService.startChatService(NewLoginActivity.this);
                                    PPSensors.login(mUser.getUserId());
                                    SensorsDataUtil.trackLogin("微信登录");
                                    toMainLiveList();
                                    finish();
                                }
                                // Clears the address preferences after a successful phone login,
                                // as bindLoginValue does.
                                if (spHelper != null) {
                                    spHelper.clear();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Receives the bound user after phone binding and routes it through toMainActivity. Store
     * owners also trigger the login broadcast.
     */
    private class BindPhoneBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // A bundle without a "user" entry gives null, and nothing else happens.
            User user = (User) bundle.getSerializable("user");
            mUser = user;
            if (user != null) {
                if (user.isOpenStore() == true) {
                    toMainActivity(user);
                    Constants.sendLoginReceiver(NewLoginActivity.this);
                } else {
                    toMainActivity(user);
                }
                if (spHelper != null) {
                    spHelper.clear();
                }
            }
        }
    }
}
