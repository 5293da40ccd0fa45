/*
 * Keeps the Tencent IM session logged in while the app has a user. onCreate registers a receiver
 * for the logout action, runs one check at once, and schedules CheckLogin on mHandler every TIME
 * seconds. Each run calls checklogin, which logs into IM when a user exists but IM reports no
 * login user, and stops the service when there is no user. loginIm counts attempts in the static
 * loginCount, which only startChatService resets, and retries some error codes after 2 seconds.
 * The service is started and stopped through an explicit action plus the app package, and
 * onDestroy cancels the periodic check and unregisters the receiver.
 */
package com.galvito.pilaipiwang.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.galvito.pilaipiwang.logic.TCLoginMgr;
import com.galvito.pilaipiwang.tencent.ThirdPushTokenMgr;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.LogTag;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import java.lang.ref.WeakReference;

/**
 * 定时检查登录状态并登录腾讯 IM
 */
public class IMChatService extends Service {
    private static final String TAG = "IMChatService";

    /**
     * Created with the service on the thread that builds it. Only runnables are posted to it: the
     * periodic CheckLogin and the 2-second login retries.
     */
    private  MyHandler mHandler = new MyHandler(this);

    /**
     * Assigned only after the first checklogin call in onCreate. During that first call it is
     * null, so the removeCallbacks there is skipped.
     */
    private CheckLogin checkLogin;

    private LoginStatusReceiver mStatusReceiver;

    //启动服务传入参数的键
    private static final String OPTION_TYPE = "option_type";

    //启动的方式，通过OPTION_TYPE这个提供参数
    public static final int OPTION_TYPE_LOGOUT = 0;
    public static final int OPTION_TYPE_LOGIN = 1;

    private final static String CHAT_LOGIN_SERVICE = "com.pipifa.chat.login.service";

    //检测是否登录成功
    private final static String CHAT_CHECK_LOGIN_SERVICE = "com.pipifa.chat.check.login.service";

    //检查登录的间隔，单位秒
    private static final int TIME = 20;
    /**
     * loginIm returns early once loginCount exceeds this. Counts 0 to 3 pass and each adds one, so
     * at most 4 attempts are made, periodic checks and retries together, until startChatService
     * resets the count.
     */
    private static final int IM_LOGIN_COUNT = 3;
    /**
     * Static, so the count carries over between service instances until startChatService sets it
     * back to 0.
     */
    public static int loginCount = 0;
    private boolean isInitPush;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mStatusReceiver = new LoginStatusReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pipi.action.logout");
        // Only the logout action is registered here.
        registerReceiver(mStatusReceiver, filter);

        // One check runs immediately. The first periodic check follows after 20 * 1000L = 20000
        // ms.
        checklogin();
        checkLogin = new CheckLogin(this);
        mHandler.postDelayed(checkLogin, TIME * 1000L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PPLog.d(TAG, "onDestroy");
        // Removing the pending CheckLogin ends the self-rescheduling cycle.
        if (checkLogin != null && mHandler != null) {
            mHandler.removeCallbacks(checkLogin);
        }
        if (mStatusReceiver != null) {
            unregisterReceiver(mStatusReceiver);
        }
    }

    /**
     * Resets the attempt budget before starting, so each explicit start gets up to 4 login
     * attempts. Exceptions from the package lookup or the start are printed and swallowed.
     */
    public static void startChatService(Context context) {
        try {
            loginCount = 0;
            Intent startService = new Intent();
            // The action equals CHAT_LOGIN_SERVICE. Setting the package makes the intent explicit,
            // which Android requires for starting services since API 21.
            startService.setAction("com.pipifa.chat.login.service");
            startService.setPackage(DeviceUtil.getPackageInfo(context).packageName);
            context.startService(startService);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopEMChatService(Context context) {
        Intent stopService = new Intent();
        stopService.setAction("com.pipifa.chat.login.service");
        stopService.setPackage(DeviceUtil.getPackageInfo(context).packageName);
        context.stopService(stopService);
    }

    /**
     * With no AccountManager or no user, the periodic check is cancelled and the service stopped.
     * With a user, IM login is attempted only when V2TIMManager has no login user.
     */
    private void checklogin() {
        User user = null;
        AccountManager sAccountManager = AccountManager.getInstance();
        if (sAccountManager == null) {
            if (mHandler != null && checkLogin != null) {
                mHandler.removeCallbacks(checkLogin);
            }
            stopEMChatService(this);
        }
        if (sAccountManager != null) {
            user = sAccountManager.getUser();
        }
        if (user != null) {
            if (TextUtils.isEmpty(V2TIMManager.getInstance().getLoginUser())) {
                loginIm(user);
            }
        } else {
            if (mHandler != null && checkLogin != null) {
                mHandler.removeCallbacks(checkLogin);
            }
            stopEMChatService(this);
        }
    }

    private void loginIm(User user) {
        PPLog.d(TAG, "loginCount:" + loginCount);
        // The limit is checked before the increment, and the increment happens before the
        // null-user check, so a null user still uses an attempt.
        if (loginCount > IM_LOGIN_COUNT) {
            return;
        }
        loginCount++;
        if (user == null) {
            return;
        }
        // On success this sends the IM-login broadcast, marks ThirdPushTokenMgr as logged in and
        // has it send the push token to IM.
        TCLoginMgr.loginTencentIm(user.getUserId(), user.getUserSig(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                String userId = "";
                if (user != null) {
                    userId = user.getUserId();
                }
                PPLog.i(LogTag.im, "loginIm IM登录成功 userId = " + userId);
                Constants.sendIMLoginReceiver(IMChatService.this);
                ThirdPushTokenMgr.getInstance().setIsLogin(true);
                ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                PPLog.i(LogTag.im, "loginIm errCode:" + errorCode + " errMsg:" + errorMsg);
                // 6206 calls AccountManager.restore(). The three grouped codes retry through
                // loginIm, so the retries also count against loginCount and stop once it exceeds
                // IM_LOGIN_COUNT. Other codes are only logged.
                switch (errorCode) {
                    case 6206:
                        AccountManager.getInstance().restore();
                        break;
                    case 6013:
                    case 6004:
                    case 6003:
                        // 登录失败或正处于重连过程中，2s 后再次重试
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loginIm(user);
                            }
                        }, 2 * 1000);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Handles no messages itself; the base Handler runs the posted runnables. Being static and
     * holding only a weak reference, it keeps no strong reference to the service.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Service> serviceWeakReference;

        public MyHandler(Service chatService) {
            serviceWeakReference = new WeakReference<>(chatService);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }


    /**
     * Static with a weak reference to the service, so delivery after the service is gone returns
     * early. On logout it cancels the periodic check and stops the service. The login case
     * restarts the 20-second countdown.
     */
    private static class LoginStatusReceiver extends BroadcastReceiver {
        private WeakReference<IMChatService> weakReference;

        public LoginStatusReceiver(IMChatService chatService) {
            weakReference = new WeakReference<>(chatService);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (intent != null) {
                String action = intent.getAction();
                PPLog.d(TAG, "onReceive");
                if (weakReference == null) {
                    return;
                }
                if (weakReference.get() == null) {
                    return;
                }
                switch (action) {
                    case "com.pipi.action.login":
                        if (weakReference.get().checkLogin != null && weakReference.get().mHandler != null) {
                            PPLog.d(TAG, "OPTION_TYPE_LOGIN");
                            weakReference.get().mHandler.removeCallbacks(weakReference.get().checkLogin);
                            weakReference.get().mHandler.postDelayed(weakReference.get().checkLogin, TIME * 1000L);
                        }
                        break;
                    case "com.pipi.action.logout":
                        PPLog.d(TAG, "ACTION_SYSTEM_LOGOUT");
                        if (weakReference.get().checkLogin != null && weakReference.get().mHandler != null) {
                            weakReference.get().mHandler.removeCallbacks(weakReference.get().checkLogin);
                            // Stopping the service leads to onDestroy, which also unregisters this
                            // receiver.
                            stopEMChatService(context);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each run checks the login state, then posts itself again for 20 seconds later. The cycle
     * ends only when removeCallbacks is called in onDestroy, checklogin or the logout handler, or
     * when the service has been collected.
     */
    private static class CheckLogin implements Runnable {
        private WeakReference<IMChatService> weakReference;

        public CheckLogin(IMChatService chatService) {
            weakReference = new WeakReference<>(chatService);
        }

        @Override
        public void run() {
            if (weakReference == null) {
                return;
            }
            if (weakReference.get() == null) {
                return;
            }
            weakReference.get().checklogin();
            // The repost comes after checklogin, so a checklogin that stops the service has
            // already removed the previous post. This new one remains until onDestroy removes it.
            weakReference.get().mHandler.postDelayed(this, TIME * 1000L);
        }
    }
}
