/*
 * Background service that watches the chat SDK's connection while it lives: it registers a
 * connection listener in onCreate and removes it in onDestroy. The listener turns connection
 * events into app-wide broadcasts. A successful connect sends a status action, one disconnect code
 * sends an "elsewhere login" action, one is ignored, and any other code sends the start intent
 * again through startEMChatService. The static start and stop helpers address the service by
 * action, restricted to this app's package.
 */
package com.galvito.pilaipiwang.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.galvito.util.DeviceUtil;
import com.galvito.util.LogUtil;

public class PPEMChatService extends Service {
    /**
     * Action used by the start and stop helpers to address the service; the manifest ties it to a
     * component.
     */
    private static final String   EM_CHAT_LOGIN_SERVICE        = "com.pipifa.service.em.chat.service" ;
    public   static final String IM_CHAT_LOGIN_RECEIVER_ACTION = "com.pipifa.login.receive.login.action" ; // 登录环信
    public   static final String IM_CHAT_NEW_MESSAGE_ACTION    = "com.pipifa.has.new.message.action" ;     //收到消息
    public   static final String IM_CHAT_NEW_GROUP_MESSAGE_ACTION    = "com.pipifa.has.new.group.message.action" ;  //收到群消息
    public   static final String IM_MESSAGE = "message";
    /**
     * Kept in a field so onDestroy can remove the same listener instance it registered.
     */
    private MyEMConnectionListener connectionListener;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addConnectionListener() ;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the base Service restart behaviour unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 环信的链接监听
     */
    private class MyEMConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            //链接成功
            sendBroadcast(new Intent("com.galvito.pilaipiwang.status.connect")) ;
        }

        @Override
        public void onDisconnected(int error) {
            switch (error){
                // Code -1023 is ignored: it triggers neither a broadcast nor a restart.
                case  -1023:
                    break;
                case -1014:
                    sendBroadcast(new Intent("com.galvito.pilaipiwang.status.elsewgere.login")) ;
                    //账号在其他设备登录
                    break;
                default :
                    // Any other disconnect code sends the start intent again; if the service is
                    // already running, Android calls onStartCommand without a new onCreate.
                    startEMChatService(PPEMChatService.this) ;
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this removal the SDK would keep calling a listener whose service is already
        // destroyed.
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
        LogUtil.i("data","PPEMChatService onDestroy");
    }

    private void addConnectionListener(){
        connectionListener = new MyEMConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    /**
     * 开启 环信登录 关于接口
     * @param context
     */
    public static void startEMChatService(Context context){
        Intent emChatService = new Intent() ;
        emChatService.setAction(EM_CHAT_LOGIN_SERVICE) ;
        // Setting the package makes the action-only intent specific to this app, which Android
        // requires when starting or stopping a service.
        emChatService.setPackage(DeviceUtil.getPackageInfo(context).packageName);
        context.startService(emChatService) ;
    }

    /**
     * 关闭 环信 关于接口
     * @param context
     */
    public static void stopEMChatService(Context context){
        Intent emChatService = new Intent() ;
        emChatService.setAction(EM_CHAT_LOGIN_SERVICE) ;
        emChatService.setPackage(DeviceUtil.getPackageInfo(context).packageName);
        context.stopService(emChatService) ;
    }
}
