/*
 * Starts the Tencent IM SDK once, from an application context. init runs its steps in a fixed
 * order: it deletes stored IM data, calls initSDK, registers a connection listener, and then
 * starts the unread-count manager and the conversation event hub. Two listener callbacks have side
 * effects: a kick-offline and an expired user signature. Each one posts a status string to
 * TCLoginMgr and then calls AccountManager.restore, so the user has to log in again.
 */
package com.galvito.pilaipiwang.tencent;

import android.content.Context;

import com.galvito.pilaipiwang.logic.TCLoginMgr;
import com.galvito.pilaipiwang.tencent.event.V2ConversationEvent;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.LogTag;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.utils.DataCleanManager;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;

/**
 * 腾讯 IM 配置管理类
 */
public class TencentImConfig {

    private static String TAG = "TencentImConfig";

    /**
     * 先初始化IM
     *
     * @param applicationContext
     * @param sdkAppId
     */
    public static void init(Context applicationContext, int sdkAppId) {
        // 清理IM数据
        DataCleanManager.cleanIMData(applicationContext);

        // Runs after the cleanup so the SDK starts without earlier IM data on disk.
        initIM(applicationContext, sdkAppId);

        // These managers start only after initSDK and the listener registration above have run.
        IMUnReadCountManager.init();
        // the conversation listener that the conversation lists observe (new and changed conversations)
        V2ConversationEvent.getInstance().init();
    }

    /**
     * 集成IM
     */
    private static void initIM(final Context applicationContext, int sdkAppId) {

        V2TIMSDKConfig sdkConfig = new V2TIMSDKConfig();
        // Debug builds pass level 3 and release builds pass level 6, as the comments below say.
        if (PPBuildConfig.isDebug()){
            //开发环境下，设置sdk日志等级为 3
            sdkConfig.setLogLevel(3);
        }else{
            //生产环境下，设置sdk日志等级为 6
            sdkConfig.setLogLevel(6);
        }
        PPLog.i(LogTag.im, "初始化腾讯 IM SDK");
        // The same applicationContext and sdkAppId passed to init are handed to the SDK here,
        // together with the chosen log level.
        V2TIMManager.getInstance().initSDK(applicationContext, sdkAppId, sdkConfig);

        // 监听 IM 连接状态
        V2TIMManager.getInstance().addIMSDKListener(new V2TIMSDKListener() {

            @Override
            public void onConnecting() {
                // Connecting does nothing beyond the default callback.
                super.onConnecting();

            }

            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                PPLog.i(TAG,"IM连接成功",new Object[0]);
            }

            @Override
            public void onConnectFailed(int code, String error) {
                super.onConnectFailed(code, error);
                PPLog.i(TAG,"IM连接失败 code = "+code+", error = "+error,new Object[0]);
            }

            @Override
            public void onKickedOffline() {
                super.onKickedOffline();
                // Listeners receive "onForceOffline" before the account is restored, so they can
                // still react while the old session data exists.
                TCLoginMgr.getInstance().postStatusListener("onForceOffline");
                AccountManager.getInstance().restore();
                PPLog.i(TAG,"当前用户被踢下线",new Object[0]);
            }

            @Override
            public void onUserSigExpired() {
                // 用户签名过期了，需要重新登录
                super.onUserSigExpired();
                // Same sequence as a kick-offline, but listeners receive "onUserSigExpired" so
                // they can tell the two causes apart.
                TCLoginMgr.getInstance().postStatusListener("onUserSigExpired");
                AccountManager.getInstance().restore();
                PPLog.i(TAG,"登录票据已经过期",new Object[0]);
            }

        });
    }
}
