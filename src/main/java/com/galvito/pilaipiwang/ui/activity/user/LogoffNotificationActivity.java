/*
 * Shows a non-cancellable notice that the account was signed in elsewhere, and lets the user
 * either sign in again or leave. onCreate builds both dialogs and both API clients before wiring
 * the buttons, so the click handlers, exit and login can rely on them being set. Re-login replays
 * the stored credentials through login, which on success may chain loadStoreDetail to refresh the
 * stored Store. The other paths end in exit or in opening NewLoginActivity.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.badoo.mobile.util.WeakHandler;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.chat.EMChatBaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 登出dialog
 *
 */
public class LogoffNotificationActivity extends EMChatBaseActivity {

    private AccountManager mAccountManager;
    /**
     * Runs the delayed navigation back to MainActivity in exit.
     */
    private WeakHandler mHandler = new WeakHandler();
    private DefaultDialog logoutBuilder;
    private UserServerApi mServerApi;
    private StoreServerApi storeServerApi;
    private ExProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mAccountManager = AccountManager.getInstance();
        logoutBuilder = new DefaultDialog(this);
        // Not cancellable, so back presses or outside taps cannot close it and leave this activity
        // with nothing on screen; only the two buttons lead out.
        logoutBuilder.setCancelable(false);
        // Progress dialog shown by login while the request runs and closed by whichever path ends
        // first.
        mDialog = new ExProgressDialog(this);
        mDialog.setCancelable(false);
        mDialog.setMessage("登录中...");
        mServerApi = new UserServerApi(this);
        storeServerApi = new StoreServerApi(this);

        logoutBuilder.setTitle("提示");
        logoutBuilder.setMessage("您的账号在别处登录，如非本人操作，请立即修改密码。");
        logoutBuilder.setOkButton("重新登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only login type 0 is retried with the stored account and password; any other
                // type goes to exit. Example: after MergeAccountActivity sets type 1, this button
                // behaves like the exit button.
                if (mAccountManager.getLoginType() == 0) {
                    User user = mAccountManager.getUser();
                    // Without a stored user there is no password to replay, so both dialogs are
                    // closed and the login screen is opened instead.
                    if (user != null) {    //有账号密码
                        login(mAccountManager.getAccount(), user.getPwd());
                    } else {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        if (logoutBuilder.isShowing()) {
                            logoutBuilder.dismiss();
                        }
                        finish();
                        startActivity(new Intent(LogoffNotificationActivity.this, NewLoginActivity.class));
                    }
                } else {
                    exit();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        logoutBuilder.setCancelButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        logoutBuilder.show();
    }

    /**
     * Closes both dialogs and resets the account through setCurrentUserState(0) and restore. Only
     * after 300 ms does it finish and open MainActivity's FRAGMENT_NEW_STYLE page.
     */
    private void exit() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (logoutBuilder.isShowing()) {
            logoutBuilder.dismiss();
        }
        mAccountManager.setCurrentUserState(0);
        mAccountManager.restore();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                Intent intent = MainActivity.getIntentByType(LogoffNotificationActivity.this, MainActivity.FRAGMENT_NEW_STYLE, false);
                // CLEAR_TOP brings an existing MainActivity in the task to the front and removes
                // the activities above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }, 300);
    }


    /**
     * The activity closes as soon as any response arrives. An error is only written to the log,
     * and no other screen is opened.
     */
    private void login(String account, final String pwd) {
        mDialog.show();
        mServerApi.loginForMD5(account, pwd, new ApiListener<User>() {
            @Override
            public void onResponse(ApiResponse<User> response) {
                mDialog.dismiss();
                logoutBuilder.dismiss();
                finish();
                if (response.hasError()) {
                    PPLog.d("data", "error:" + response.getErrorMsg());
                } else {
                    User user = response.get();
                    // A response with no error but a null user does nothing beyond the closing
                    // already done.
                    if (user != null) {
                        //登录成功
                        if (user.isOpenStore()) {
                            loadStoreDetail(user);
                        }
                        loginEMChat(user);
                    }
                }
            }
        });
    }

    private void loginEMChat(User user) {
    }

    private void loadStoreDetail(final User user) {
        // Runs after finish has been called; the callback writes only into AccountManager. An
        // error or a null store leaves the previously stored Store as it was.
        storeServerApi.getStoreDetail2(user.getUserId(), new ApiListener<Store>() {
            @Override
            public void onResponse(ApiResponse<Store> response) {
                if (response.hasError()) {
                    PPLog.d("data", "error:" + response.getErrorMsg());
                } else {
                    Store store = response.get();
                    if (store != null) {
                        mAccountManager.setStore(store);
                    }
                }
            }
        });
    }
}
