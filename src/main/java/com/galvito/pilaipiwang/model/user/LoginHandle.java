/*
 * Starts a login by trying a quick one-tap mobile login and falling back to a normal login
 * otherwise. toLogin posts to the main thread, shows a loading dialog and asks PPQuickLoginHelper
 * for authorisation. A returned token goes to a LoginPresenter, which reports back through the
 * ILoginView methods here. On success the handle logs into the IM service, records analytics and
 * broadcasts the login. On error, or when quick login is unavailable or skipped, defaultLogin
 * calls the supplied listener or routes to the login page.
 */
package com.galvito.pilaipiwang.model.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.logic.TCLoginMgr;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.activity.user.SetPassNicknameActivity;
import com.galvito.pilaipiwang.ui.activity.user.iview.ILoginView;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.sydato.app.bundle.sensors.PPSensors;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.BaseData;
import com.sydato.ppbase.base.ui.activity.PPBaseActivity;

import java.lang.ref.SoftReference;

public class LoginHandle implements ILoginView {
    /**
     * The garbage collector may clear this, so each use calls get() and skips context work when it
     * returns null.
     */
    final SoftReference<Context> mContext;
    /**
     * Set only by the three-argument constructor, and read only by defaultLogin when no listener
     * is present.
     */
    private String mNavigatePath;
    private String mModuleSource;
    private Handler mMainThreadHandler;
    private final LoginListener loginListener;


    public interface LoginListener {
        void onLogin();
    }

    public LoginHandle(Context context, LoginListener loginListener) {
        this.mContext = new SoftReference<>(context);
        this.loginListener = loginListener;
    }

    /**
     * 登录之后的跳转地址
     */
    public LoginHandle(Context context, String navigatePath, LoginListener loginListener) {
        this.mContext = new SoftReference<>(context);
        this.mNavigatePath = navigatePath;
        this.loginListener = loginListener;
    }

    public void toLogin(String moduleSource) {
        this.mModuleSource = moduleSource;
        // Read on the caller's thread before posting, so the captured source is the one current
        // when toLogin was called.
        final String sourceJson = PPSensorSource.getInstance().peekSourceJson();
        runOnMainThread(() -> {
            showLoadingDialog();
            // A false return means quick login cannot start, so the normal login runs at once. A
            // true return leaves the outcome to the callbacks below.
            boolean canQuickLogin = PPQuickLoginHelper.getInstance().loginAuth(new PPQuickLoginHelper.OnAuthLoginListener() {
                @Override
                public void onHandleCompleted() {
                    dismissLoadingDialog();
                }

                @Override
                public void onAuthLoginSuccess(String mobileToken) {
                    PPLog.d("LoginHandle", "一键登录成功： " + mobileToken);
                    Context context = mContext.get();
                    if (context != null) {
                        // This handle is the presenter's view, so the result arrives in
                        // loginSuccess or loginError.
                        LoginPresenter loginPresenter = new LoginPresenter(context, LoginHandle.this);
                        loginPresenter.mobileLogin(mobileToken, sourceJson);
                    }
                }

                @Override
                public void onSkipPlatformLoginPage() {
                    defaultLogin();
                }
            });
            if (!canQuickLogin) {
                defaultLogin();
            }
        });
    }

    private void showLoadingDialog() {
        if (mContext.get() instanceof PPBaseActivity) {
            ((PPBaseActivity) mContext.get()).showLoadingDialog();
        } else if (mContext.get() instanceof com.sydato.app.bundle.base.ui.core.PPBaseActivity) {
            ((com.sydato.app.bundle.base.ui.core.PPBaseActivity) mContext.get()).showLoadingDialog();
        }
    }

    final void dismissLoadingDialog() {
        if (mContext.get() instanceof PPBaseActivity) {
            ((PPBaseActivity) mContext.get()).dismissLoadingDialog();
        } else if (mContext.get() instanceof com.sydato.app.bundle.base.ui.core.PPBaseActivity) {
            ((com.sydato.app.bundle.base.ui.core.PPBaseActivity) mContext.get()).dismissLoadingDialog();
        }
    }

    /**
     * With a listener, the caller decides how to log in. Otherwise the /login/detail route opens,
     * with navigatePath and moduleSource extras added only when they are non-empty.
     */
    final void defaultLogin() {
        if (loginListener != null) {
            loginListener.onLogin();
        } else {
            Postcard postcard = ARouter.getInstance().build("/login/detail");
            if (!TextUtils.isEmpty(mNavigatePath)) {
                postcard.withString("navigatePath", mNavigatePath);
            }
            if (!TextUtils.isEmpty(mModuleSource)) {
                postcard.withString("moduleSource", mModuleSource);
            }
            postcard.navigation();
        }
    }

    /**
     * Always posts, even from the main thread, so the runnable runs on a later loop turn rather
     * than inline.
     */
    private void runOnMainThread(Runnable runnable) {
        if (mMainThreadHandler == null) {
            mMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        mMainThreadHandler.post(runnable);
    }

    @Override
    public void loginSuccess(User user, boolean isCheckUserName) {
        PPToast.show("登录成功");
        // This static flag is set on every quick-login success, whether or not the user is new.
        SetPassNicknameActivity.IS_NEW_USER = true;
        if (user != null) {
            bindLoginValue(user);
        }
        PPQuickLoginHelper.getInstance().quitAuthActivity();
    }

    @Override
    public void loginError(BaseData<User> baseData, String type) {
        // The failure toast shows only in debug builds; other users just get the fallback login.
        if (PPBuildConfig.isDebug()) {
            PPToast.show("登录失败");
        }
        PPQuickLoginHelper.getInstance().quitAuthActivity();
        defaultLogin();
    }

    /**
     * The IM login and analytics run even when the context is gone. Only the broadcast and the
     * identification flow need a live context.
     */
    private void bindLoginValue(User user) {
        loginTencentIM(user);
        PPSensors.login(user.getUserId());
        SensorsDataUtil.trackLogin("一键登录");
        if (mContext.get() != null) {
            Context context = mContext.get();
            Constants.sendLoginReceiver(context);
            AuthenticationStateManager.getInstance().toFirstIdentifyAc(context, mModuleSource);
        }
    }

    private void loginTencentIM(User user) {
        String userSig = user.getUserSig();
        // With no signature, the IM login is skipped and a toast is shown; the rest of
        // bindLoginValue still runs.
        if (TextUtils.isEmpty(userSig)) {
            PPToast.show("登录密钥为空，请联系客服");
        } else {
            TCLoginMgr lcLoginMgr = TCLoginMgr.getInstance();
            // Registered on the shared TCLoginMgr instance before loginIm so the success callback
            // is in place. onError does nothing.
            lcLoginMgr.setListener(new TCLoginMgr.LoginListener() {
                @Override
                public void onSuccess() {
                    if (mContext.get() != null) {
                        Constants.sendQuickLoginReceiver(mContext.get());
                    }
                }

                @Override
                public void onError(int code, String message) {

                }
            });
            lcLoginMgr.loginIm(user.getUserId(), user.getUserSig());
        }
    }

    @Override
    public void sendMessageStatus(Boolean status, boolean isCheckUserName) {

    }
}
