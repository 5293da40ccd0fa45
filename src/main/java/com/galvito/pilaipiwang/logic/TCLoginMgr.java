/*
 * Singleton that logs the current account into Tencent IM and announces the result.
 * checkCacheAndLogin uses needLogin to find whether the SDK has a login user and, if not, logs in
 * through loginIm with the cached AccountManager user's id and signature. On success loginIm posts
 * LiveEvent(1, 1), marks the push token manager as logged in and uploads its token, broadcasts
 * through the Context given to init, and then notifies the optional LoginListener. On failure it
 * posts LiveEvent(1, 2, code, msg) and notifies the listener. logout posts LiveEvent(3) with
 * message type 1 on success or 2 with the error.
 */
package com.galvito.pilaipiwang.logic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galvito.pilaipiwang.doraemonKit.PseudoLoginManager;
import com.galvito.pilaipiwang.model.live.LiveEvent;
import com.galvito.pilaipiwang.tencent.ThirdPushTokenMgr;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.LogTag;
import com.sydato.app.lib.log.PPLog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import org.greenrobot.eventbus.EventBus;

public class TCLoginMgr {

    private static final String TAG = "TCLoginMgr";

    /**
     * Set by init. While it is null, a successful login skips the login broadcast.
     */
    private Context context;

    /**
     * A single listener; setListener replaces any earlier one, and null turns notification off.
     */
    private LoginListener mListener;

    private static final int LOCAL_ID = 2052;
    private static final int TIME_OUT = 8 * 1000;

    private TCLoginMgr() {

    }

    public void setListener(LoginListener listener) {
        this.mListener = listener;
    }

    public interface LoginListener {
        void onSuccess();
        void onError(int code, String errorMsg);
    }

    private static class TCLoginMgrHolder {
        private static TCLoginMgr instance = new TCLoginMgr();
    }

    public static TCLoginMgr getInstance() {
        return TCLoginMgrHolder.instance;
    }


    public void init(Context context) {
        this.context = context;
    }

    /**
     * True when the SDK login user is null or empty, because TextUtils.isEmpty treats both as
     * empty.
     */
    public boolean needLogin() {
        if (TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
            return true;
        }
        return false;
    }

    /**
     * In debug builds with pseudo login running, it returns without calling login or the callback.
     * loginIm then posts no events and never notifies its listener.
     */
    public static void loginTencentIm(String userId, String userSig, final V2TIMCallback callback) {
        if (PPBuildConfig.isDebug() && PseudoLoginManager.getInstance().isRunPseudoLogin()) {
            PPLog.i(LogTag.im, "伪登录，跳过IM登录");
            return;
        }
        V2TIMManager.getInstance().login(userId, userSig, callback);
    }



    public void loginIm(final String id, String userSig) {
        PPLog.i(LogTag.im, "登陆腾讯im id:" + id);
        loginTencentIm(id, userSig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                PPLog.i(LogTag.im, "登陆腾讯im onSuccess");

                // The login event is posted first, then the push token is handed to IM, then the
                // broadcast and listener run.
                EventBus.getDefault().post(new LiveEvent(1, 1));
                ThirdPushTokenMgr.getInstance().setIsLogin(true);
                ThirdPushTokenMgr.getInstance().setPushTokenToTIM();

                if (context != null) {
                    Constants.sendIMLoginReceiver(context);
                }
                if (mListener != null) {
                    mListener.onSuccess();
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                PPLog.i(LogTag.im, "登陆腾讯im onError status:" + code + " errorMsg:" + errorMsg);
                EventBus.getDefault().post(new LiveEvent(1, 2, code, errorMsg));
                if (mListener != null) {
                    mListener.onError(code, errorMsg);
                }
            }
        });
    }

    /**
     * Posts LiveEvent(4) carrying the given result string as its method name.
     */
    public void postStatusListener(String result) {
        LiveEvent liveEvent = new LiveEvent(4);
        liveEvent.setMethodName(result);
        EventBus.getDefault().post(liveEvent);
    }

    public void logout() {
        imLogout();
    }


    /**
     * Logout outcome event: LiveEvent(3) with message type 1 for success or 2 for failure, plus
     * the error code and message.
     */
    private void postLogout(int messageType, int code, String msg) {
        LiveEvent liveEvent = new LiveEvent(3);
        liveEvent.setMessageType(messageType);
        liveEvent.setErrorCode(code);
        liveEvent.setErrorMsg(msg);

        EventBus.getDefault().post(liveEvent);
    }


    private void imLogout() {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                postLogout(1, 0, null);
                Log.i("tencent_im_tclog", "IMLogout succ !");
            }

            @Override
            public void onError(int code, String message) {
                postLogout(2, code, message);
            }
        });
    }


    /**
     * Returns false without logging in when needLogin is false. Otherwise it logs in with the
     * cached user's id and signature and returns true.
     */
    public boolean checkCacheAndLogin() {
        if (!needLogin()) {
            PPLog.d("tencent_im_tclog", "checkCacheAndLogin needLogin false");
            return false;
        } else {
            PPLog.d("tencent_im_tclog", "checkCacheAndLogin loginIm");
            // Relies on a cached user; getUser's result is dereferenced directly. The true return
            // means the login request started, not that it succeeded.
            User user = AccountManager.getInstance().getUser();
            loginIm(user.getUserId(), user.getUserSig());
            return true;
        }
    }

}
