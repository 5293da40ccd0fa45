/*
 * Shows the account-security screen: the phone, login-password, withdrawal-password,
 * WeChat-binding and account-cancellation rows, each shown, hidden or labelled from the cached
 * User in onResume. initView sets up the progress dialog, the WeChat API, two server APIs and
 * three receivers, which onDestroy releases, so initView must have run before onDestroy. Each
 * onResume refreshes the withdrawal-password status from the server into mWithdrawyStatus, which
 * onClick then uses to pick the next screen. Phone and WeChat binding results arrive as
 * broadcasts, and their receivers update the affected rows through a one-off MyHandler message
 * instead of re-reading the whole user.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.IncomeServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.activity.seller.SetWithdrawalCodeActivity;
import com.galvito.pilaipiwang.ui.activity.vip.VIPCommitResultActivity;
import com.galvito.pilaipiwang.ui.activity.vip.VIPRequestResultActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.biz.flutter.PPFlutterEngineManager;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

/**
 * 账号安全
 */

public class AccountSecurityActivity extends PPBaseActivity implements View.OnClickListener {
    @BindView(com.sydato.app.biz.store.R.id.topbar)
    Topbar mTopBar;
    @BindView(R.id.user_update_phone)
    RelativeLayout updatePhone;
    @BindView(R.id.phone)
    TextView phoneTextView;
    @BindView(R.id.user_update_login_pass)
    RelativeLayout setPassword;
    @BindView(R.id.withdraw_password_layout)
    RelativeLayout withdrawPassLayout;
    @BindView(R.id.password_status)
    TextView mWithdrawPasswordStatus;
    @BindView(R.id.bind_phone_layout)
    RelativeLayout bindPhone;
    @BindView(R.id.wechat_layout)
    RelativeLayout wechat_layout;
    @BindView(R.id.cancel_account_layout)
    RelativeLayout cancelAccountLayout;
    @BindView(R.id.wechat)
    TextView wechat;
    @BindView(R.id.indicator2)
    ImageView indicator2;

    /**
     * Progress dialog shared by loadStatus and showWXLogin; initView makes it non-cancelable, so
     * only code can close it: onResume and the status response both dismiss it.
     */
    private ExProgressDialog mDialog;
    private IWXAPI api;
    private boolean wxAppInstalled;
    //微信广播
    private BindBroadCast bindBroadCast = new BindBroadCast();
    /**
     * Created together with the activity so the same instances can be registered in initView and
     * unregistered in onDestroy.
     */
    private BindPhoneBroadCast bindPhoneBroadCast = new BindPhoneBroadCast();

    /**
     * Action strings the two inner receivers listen for; on Android 13 and above they are
     * registered as not exported, so only broadcasts sent from inside this app reach them.
     */
    public static final String BIND_BROADCAST = "com.galvito.pilaipiwang.ui.activity.user.wxbind";
    public static final String BIND_PHONE_BROADCAST = "com.galvito.pilaipiwang.ui.activity.user.phonebind";

    private UserServerApi userServerApi;
    private IncomeServerApi mIncomeServerApi;
    /**
     * Withdrawal-password status codes as returned by getPasswordStatus; loadStatus maps each one
     * to a label and colour, and onClick maps each one to a destination screen.
     */
    private static final int STATUS_NO = 0;//未设置
    private static final int STATUS_SUCCESS = 1;//审核通过
    private static final int STATUS_FAILURE = 2;//审核未通过
    private static final int STATUS_AUDITING = 3;//审核中

    @Override
    public void initView() {
        mTopBar.setCenterContent("账号安全");
        mDialog = new ExProgressDialog(this);
        mDialog.setCancelable(false);

        // Registers with the WeChat SDK; the same api instance sends the auth request in
        // showWXLogin and is detached in onDestroy.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        userServerApi = new UserServerApi(this);
        mIncomeServerApi = new IncomeServerApi(this);

        // Each receiver registered here is unregistered in onDestroy; unregistering a receiver
        // that was never registered throws IllegalArgumentException, so this registration must
        // happen first.
        registerAppReceiver(bindBroadCast, new IntentFilter(BIND_BROADCAST));
        registerAppReceiver(bindPhoneBroadCast, new IntentFilter(BIND_PHONE_BROADCAST));

        // Listens for the account module's WeChat-bind-success action, which updates the WeChat
        // row through MyHandler message 0.
        registerAppReceiver(wxBindSuccessCast, new IntentFilter("com.sydato.app.bundle.account.wxbind_success"));
    }

    /**
     * From API 33 (TIRAMISU) a dynamically registered receiver must declare whether it is
     * exported; RECEIVER_NOT_EXPORTED keeps other apps from sending to it. Older versions accept
     * no flag, so the plain overload is used.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pre-warms a Flutter engine for the same route that the cancel-account row navigates to.
        PPFlutterEngineManager.getInstance().cacheEngine("/flutter/mine/cancelAcount/agree");
        // Runs on every resume so the withdrawal-password label reflects changes made on the
        // screens opened from onClick.
        loadStatus();
        // Closes the "opening WeChat" dialog that showWXLogin left showing, once this screen
        // resumes.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
        // With no logged-in user no row gets a click listener here and the layout's default
        // visibilities stay.
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            phoneTextView.setText(user.getPhone());
            indicator2.setVisibility(View.VISIBLE);
            wechat_layout.setOnClickListener(this);
            withdrawPassLayout.setOnClickListener(this);
            cancelAccountLayout.setOnClickListener(this);
            if ("1".equals(user.getWx_bind())) {
                wechat.setText("已绑定");
                wechat.setTextColor(getResources().getColor(R.color.text_color_69B912));
            } else
                indicator2.setVisibility(View.VISIBLE);
            // An empty phone means the account has no phone: only the bind-phone row is clickable,
            // and the update-phone and login-password rows are hidden; otherwise the reverse.
            // MyHandler message 1 performs the same switch after a phone is bound.
            if (StringUtil.isEmpty(user.getPhone())) {
                bindPhone.setOnClickListener(this);
                updatePhone.setVisibility(View.GONE);
                setPassword.setVisibility(View.GONE);
            } else {
                bindPhone.setVisibility(View.GONE);
                updatePhone.setVisibility(View.VISIBLE);
                updatePhone.setOnClickListener(this);
                setPassword.setVisibility(View.VISIBLE);
                setPassword.setOnClickListener(this);
            }
            // When the user has no store, the withdrawal-password row keeps the visibility the
            // layout declares.
            if (user.isOpenStore()) {
                if (user.isSubAccount()) {
                    // 子账户不显示提现密码
                    withdrawPassLayout.setVisibility(View.GONE);
                } else {
                    withdrawPassLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    //四种，未设置，审核通过，审核不通过，审核中
    private int mWithdrawyStatus = STATUS_NO;

    /**
     * Fetches the withdrawal-password status for the current user and maps it to label text and
     * colour; for example a body of "3" sets mWithdrawyStatus to STATUS_AUDITING and shows 审核中 in
     * grey. An error response changes nothing, so mWithdrawyStatus keeps its previous value, which
     * is STATUS_NO before the first successful response.
     */
    private void loadStatus() {
        if (AccountManager.getInstance().getUser() != null) {
            mDialog.setMessage("加载中...");
            mIncomeServerApi.getPasswordStatus(AccountManager.getInstance().getUser(), new ApiListener<String>() {
                @Override
                public void onResponse(ApiResponse<String> response) {
                    mDialog.dismiss();
                    if (!response.hasError()) {
                        String result = response.get();
                        // An empty body is shown as unset but returns before mWithdrawyStatus is
                        // assigned, so a later click uses whatever status was stored before.
                        if (StringUtil.isEmpty(result)) {
                            mWithdrawPasswordStatus.setText("未设置");
                            mWithdrawPasswordStatus.setTextColor(getResources().getColor(R.color.color_666666));
                            return;
                        }
                        // A literal "null" string from the server is treated as status 0 (unset).
                        if ("null".equals(result)) {
                            result = "0";
                        }
                        mWithdrawyStatus = Integer.parseInt(result);

                        // A code outside 0–3 is stored but matches no case, leaving the label as
                        // it was; the withdrawal-password click then falls to the default branch
                        // and opens nothing.
                        switch (mWithdrawyStatus) {
                            case STATUS_NO:
                                mWithdrawPasswordStatus.setText("未设置");
                                mWithdrawPasswordStatus.setTextColor(getResources().getColor(R.color.color_666666));
                                break;
                            case STATUS_SUCCESS:
                                mWithdrawPasswordStatus.setText("已设置");
                                mWithdrawPasswordStatus.setTextColor(getResources().getColor(R.color.text_color_69B912));
                                break;
                            case STATUS_FAILURE:
                                mWithdrawPasswordStatus.setText("审核失败");
                                mWithdrawPasswordStatus.setTextColor(getResources().getColor(R.color.red_color));
                                break;
                            case STATUS_AUDITING:
                                mWithdrawPasswordStatus.setText("审核中");
                                mWithdrawPasswordStatus.setTextColor(getResources().getColor(R.color.color_666666));
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch that reaches the end records the click once through the Sensors Data
        // helper; a branch that returns early has to record it itself.
        switch (v.getId()) {
            case R.id.user_update_phone:
                // Confirms before changing the phone, because the new number becomes the login;
                // each dialog button records its own click since it is a separate view.
                final DefaultDialog dialog = new DefaultDialog(this);
                dialog.setTitle("提示");
                dialog.setMessage("修改手机后，请使用新的号码登录");
                dialog.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AccountSecurityActivity.this, UpdatePhoneFirstActivity.class);
                        AccountSecurityActivity.this.startActivity(intent);
                        dialog.cancel();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                dialog.show();
                break;
            case R.id.user_update_login_pass:
                this.startActivity(new Intent(AccountSecurityActivity.this, UpdateLoginPassActivity.class));
                break;
            case R.id.withdraw_password_layout:
                //跳转
                //0 未设置 1 已设置 2 审核失败 3 审核中

                switch (mWithdrawyStatus) {
                    // Unset and set both lead to the set-withdrawal-code screen; a failed review
                    // opens the request-result page with the status as a string ("2"), and an
                    // ongoing review opens the commit-result page.
                    case STATUS_NO:
                    case STATUS_SUCCESS:
                        this.startActivity(new Intent(AccountSecurityActivity.this, SetWithdrawalCodeActivity.class));
                        break;
                    case STATUS_FAILURE:
                        startActivity(VIPRequestResultActivity.getWithdrawIntent(this, String.valueOf(mWithdrawyStatus)));
                        break;
                    case STATUS_AUDITING:
                        startActivity(VIPCommitResultActivity.getIntent(this, 2));
                        break;
                    default:
                        break;
                }
                break;
            case R.id.bind_phone_layout:
                this.startActivity(new Intent(AccountSecurityActivity.this, BindPhoneActivity.class));
                break;
            case R.id.wechat_layout:
                User user = AccountManager.getInstance().getUser();
                // Returning here skips the tracking call at the end of onClick, so the click is
                // recorded before returning.
                if (user == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A bound account goes to the modify-binding screen; an unbound one starts WeChat
                // authorization.
                if ("1".equals(user.getWx_bind())) {
                    startActivity(new Intent(AccountSecurityActivity.this, ModifyWechatBindActivity.class));
                } else
                    showWXLogin();
                break;
            case R.id.cancel_account_layout:
                if (ButtonClickUtils.isFastDoubleClick()){
                    PRouter.build("/flutter/mine/cancelAcount/agree").navigation();
                }
                break;
            default:
                break;

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Starts WeChat authorization: if WeChat is not installed it shows a toast and stops,
     * otherwise it shows the progress dialog and sends a SendAuth request with the snsapi_userinfo
     * scope. The dialog stays up until onResume dismisses it.
     */
    private void showWXLogin() {
        wxAppInstalled = api.isWXAppInstalled();
        if (!wxAppInstalled) {
            PPToast.show(getString(R.string.not_install_wechat));
            return;
        }
        mDialog.setMessage("正在打开微信");
        mDialog.show();
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        // Releases what initView created; the three receivers passed to unregisterReceiver must be
        // the same instances registered there.
        if (userServerApi != null) {
            userServerApi.cancelAll();
        }
        if (mIncomeServerApi != null) {
            mIncomeServerApi.cancelAll();
        }
        if (api != null) {
            api.detach();
        }
        unregisterReceiver(bindBroadCast);
        unregisterReceiver(bindPhoneBroadCast);
        unregisterReceiver(wxBindSuccessCast);
        super.onDestroy();
    }

    /**
     * Applies binding results to views on the thread that creates it, which is the main thread
     * because the receivers run there. The weak reference lets the activity be collected while a
     * message is still queued, and messages are dropped once it has been. Each constructor fills
     * only the views one message needs: the four-argument one for what 0, the five-argument one
     * for what 1.
     */
    private static class MyHandler extends Handler {
        private TextView phoneTextView;
        private TextView wechatTextView;
        private RelativeLayout updatePhone;
        private RelativeLayout setPassword;
        private RelativeLayout bindPhone;
        private ImageView indicatorImageView;
        private RelativeLayout wechat_layout;
        private WeakReference<AccountSecurityActivity> reference;

        public MyHandler(AccountSecurityActivity activity, TextView wechatTextView, ImageView indicatorImageView, RelativeLayout layout) {
            this.reference = new WeakReference<>(activity);
            this.wechatTextView = wechatTextView;
            this.indicatorImageView = indicatorImageView;
            this.wechat_layout = layout;
        }

        public MyHandler(AccountSecurityActivity activity, RelativeLayout bindPhone, RelativeLayout updatePhone, RelativeLayout setPassword, TextView phoneTextView) {
            this.reference = new WeakReference<>(activity);
            this.bindPhone = bindPhone;
            this.updatePhone = updatePhone;
            this.setPassword = setPassword;
            this.phoneTextView = phoneTextView;
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() != null) {
                switch (msg.what) {
                    case 0:
                        PPToast.show("绑定成功！下次可直接用微信登录");
                        wechatTextView.setText("已绑定");
                        wechatTextView.setTextColor(reference.get().getResources().getColor(R.color.text_color_69B912));
                        // Hides the indicator and removes the listener so the bound row is not
                        // tappable until onResume reattaches its listener.
                        indicatorImageView.setVisibility(View.INVISIBLE);
                        wechat_layout.setOnClickListener(null);
                        break;
                    case 1:
                        // Mirrors the phone-present branch of onResume, re-reading the phone from
                        // AccountManager.
                        phoneTextView.setText(AccountManager.getInstance().getUser().getPhone());
                        bindPhone.setVisibility(View.GONE);
                        updatePhone.setVisibility(View.VISIBLE);
                        updatePhone.setOnClickListener(reference.get());
                        setPassword.setVisibility(View.VISIBLE);
                        setPassword.setOnClickListener(reference.get());
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Takes the "code" extra from a BIND_BROADCAST intent; an intent without extras is ignored,
     * and a missing or empty code shows an error toast.
     */
    private class BindBroadCast extends BroadcastReceiver {
        private String code;

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            Bundle bundle = intent.getExtras();
            if (bundle == null)
                return;
            code = bundle.getString("code");

            // Logs only whether a code arrived, never its value.
            Log.d("ApiRequest", "接收的Code:" + (StringUtil.isEmpty(code) ? "empty" : "<hidden>"));
            if (StringUtil.isEmpty(code))
                PPToast.show("获取信息出错");
        }
    }

    /**
     * Reacts to BIND_PHONE_BROADCAST by sending message 1 so the phone rows switch to their bound
     * state.
     */
    private class BindPhoneBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            new MyHandler(AccountSecurityActivity.this, AccountSecurityActivity.this.bindPhone, AccountSecurityActivity.this.updatePhone, AccountSecurityActivity.this.setPassword, AccountSecurityActivity.this.phoneTextView)
                    .sendEmptyMessage(1);
        }
    }

    /**
     * Initialised as a field so it exists before initView registers it and can be unregistered in
     * onDestroy.
     */
    private BroadcastReceiver wxBindSuccessCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            new MyHandler(AccountSecurityActivity.this, AccountSecurityActivity.this.wechat, AccountSecurityActivity.this.indicator2, AccountSecurityActivity.this.wechat_layout)
                    .sendEmptyMessage(0);
        }
    };

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_account_security;

    }
}
