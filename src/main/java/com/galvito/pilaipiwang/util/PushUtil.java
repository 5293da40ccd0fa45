/*
 * Turns incoming instant messages into alerts for the user. After register(), the singleton
 * observes V2MessageEvent. update() drops group messages whose ID lacks the p_ prefix, and
 * pushNotify() filters further and builds the summary text and a sender title, fetching the
 * nickname from the IM SDK when no friend profile supplies one. showMessage() then picks the
 * channel: with the app in the background it shows an IMNotificationManager popup, and in the
 * foreground it posts a system notification. HandleTitleRunable resolves titles on an IO thread,
 * reading buyer info from UserDB or loading it from the server and caching it.
 */
package com.galvito.pilaipiwang.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.TCConstants;
import com.galvito.pilaipiwang.db.UserDB;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.tencent.bean.GroupIDInfo;
import com.galvito.pilaipiwang.tencent.event.V2MessageEvent;
import com.galvito.pilaipiwang.tencent.model.CustomMessage;
import com.galvito.pilaipiwang.tencent.model.FriendProfile;
import com.galvito.pilaipiwang.tencent.model.FriendShipInfo;
import com.galvito.pilaipiwang.tencent.model.Message;
import com.galvito.pilaipiwang.tencent.model.MessageFactory;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.dialog.user.IMNotificationManager;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.ServiceInfo;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.BaseData;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.base.net.response.ApiResponse;
import com.sydato.ppbase.utils.rxutil.RxListener;
import com.sydato.ppbase.utils.rxutil.RxUtil;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 系统推送的工具类
 */
@SuppressWarnings("all")
public class PushUtil implements Observer {
    /**
     * Created lazily by getInstance() and cleared by destory(), so the next getInstance() builds a
     * new instance that is not yet registered.
     */
    private static PushUtil instance;
    private static int pushNum = 0;
    /**
     * Every notification uses this one ID, so each new message replaces the previous one in the
     * notification bar and a single cancel in reset() removes it.
     */
    private final int pushId = 1;
    private static final String TAG = PushUtil.class.getSimpleName();

    public static PushUtil getInstance() {
        if (instance == null) {
            synchronized (PushUtil.class) {
                if (instance == null) {
                    instance = new PushUtil();
                }
            }
        }
        return instance;
    }

    private PushUtil() {

    }

    /**
     * Must be called after getInstance(); until then this object receives no message events and
     * shows no alerts.
     */
    public void register() {
        V2MessageEvent.getInstance().addObserver(this);
    }

    /**
     * Unsubscribes and drops the singleton; a later getInstance() returns a new object that must
     * be registered again.
     */
    public void destory() {
        V2MessageEvent.getInstance().deleteObserver(this);
        instance = null;
    }

    /**
     * On Android 6.0 and later, nothing is shown without the overlay permission, whichever branch
     * showMessage() would later take. Messages sent by the current user and custom messages are
     * skipped. The identify passed on is the group ID for group messages and the sender ID
     * otherwise; for example, a message in group p_123 from user u9 yields identify p_123.
     */
    private void pushNotify(V2TIMMessage v2TIMMessage) {

        //没有悬浮窗权限时直接返回
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (MyApp.getContext() == null || !Settings.canDrawOverlays(MyApp.getContext())) {
                return;
            }
        }
        if (v2TIMMessage == null || v2TIMMessage.isSelf()) {
            return;
        }
        Message message = MessageFactory.getV2Message(v2TIMMessage);


        if (message instanceof CustomMessage) {
            return;
        }
        // A null result from MessageFactory ends processing here without any alert.
        if (message != null) {
            final String content = message.getSummary();
            String identify = v2TIMMessage.getSender();
            if (!TextUtils.isEmpty(v2TIMMessage.getGroupID())) {
                identify = v2TIMMessage.getGroupID();
            }
            String title = getSenderName(v2TIMMessage);
            PPLog.d(TAG, "content:" + content + " title:" + title + " identify:" + v2TIMMessage.getSender() + ", sender: " + v2TIMMessage.getSender());
            // With no friend-profile name (the case for any message without a user ID), the
            // sender's profile is requested from the IM SDK asynchronously, and LoadSenderProfile
            // continues into showMessage() once the nickname arrives.
            if (TextUtils.isEmpty(title)) {
                List<String> list = new ArrayList<>();
                list.add(v2TIMMessage.getSender());
                V2TIMManager.getInstance().getUsersInfo(list, new LoadSenderProfile(v2TIMMessage, message, content, identify));
            } else {
                showMessage(v2TIMMessage, message, content, title, identify);
            }

        }
    }

    /**
     * 从好友资料中获取发送者的推送名称，单聊消息以外返回null
     */
    private String getSenderName(final V2TIMMessage v2TIMMessage) {
        // Only messages that carry a user ID are looked up, and the name comes from the cached
        // friend list, so a sender who is not a friend yields null.
        if (!TextUtils.isEmpty(v2TIMMessage.getUserID())) {
            String identify = v2TIMMessage.getSender();
            FriendProfile friendProfile = FriendShipInfo.getInstance().getProfile(identify);
            if (friendProfile == null) {
                return null;
            }
            return friendProfile.getPushName();
        }
        return null;
    }

    /**
     * 显示信息
     *
     * @param v2TIMMessage
     * @param message
     * @param content
     * @param title
     * @param identify
     */
    private void showMessage(V2TIMMessage v2TIMMessage, Message message, String content, String title, String identify) {
        // Background branch: after the filters below, the title is always resolved again by
        // HandleTitleRunable from identify, so the title argument is not used here.
        if (!DeviceUtil.isAppRunningForeground(MyApp.getInstance())) {
            //不显示系统消息
            if (TCConstants.isSystemMeesage(v2TIMMessage.getSender())) {
                return;
            }
            //该类型的消息不提醒
            if (message.getMessageType() == Message.MESSAGE_TYPE_SENT_TXT) {
                return;
            }
            //只提醒p_开头的群组消息
            if (isGroup(v2TIMMessage)) {
                if (!v2TIMMessage.getGroupID().startsWith("p_")) {
                    return;
                }
            }
            //有悬浮窗权限时才显示提醒
            if (checkPermissions()) {
                // The lookup runs on an IO thread, and the listener is called back with the
                // buyer's push name, or with identify itself when none is found.
                RxUtil.execute(new HandleTitleRunable(identify, content, new OnLoadUserInfo() {
                    @Override
                    public void loadUserInfo(String identify, String content, String title) {
                        IMNotificationManager.getInstance().showNotificationMessage(identify, title, content);
                    }
                }));
            }
        } else {//在app的前台，显示通知栏消息
            //如果是群组，不显示
            if (isGroup(v2TIMMessage)) {
                return;
            }
            // The foreground branch handles only one-to-one chats; a title already known from the
            // friend list or the SDK nickname is used directly, and otherwise it is looked up as
            // in the background branch.
            if (TextUtils.isEmpty(title)) {
                RxUtil.execute(new HandleTitleRunable(identify, content, new OnLoadUserInfo() {
                    @Override
                    public void loadUserInfo(String identify, String content, String title) {
                        showNotification(identify, title, content);
                    }
                }));
            } else {
                showNotification(identify, title, content);
            }
        }
    }

    /**
     * 消息是否为群组的
     *
     * @param v2TIMMessage
     * @return
     */
    private boolean isGroup(V2TIMMessage v2TIMMessage) {
        return !TextUtils.isEmpty(v2TIMMessage.getGroupID());
    }

    /**
     * 检测是否有悬浮窗权限
     */
    private boolean checkPermissions() {
        // Same overlay test as at the top of pushNotify(); below Android 6.0 there is no runtime
        // check, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !(MyApp.getContext() == null || !Settings.canDrawOverlays(MyApp.getContext()));
        }
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only V2TIMMessage payloads from V2MessageEvent are handled; a null group ID means a
        // one-to-one message, which passes straight to pushNotify().
        if (observable instanceof V2MessageEvent) {
            if (data instanceof V2TIMMessage) {
                V2TIMMessage v2TIMMessage = (V2TIMMessage) data;
                if (v2TIMMessage.getGroupID() != null) {//非p_开头的群组消息直接返回
                    if (!v2TIMMessage.getGroupID().startsWith("p_")) {
                        return;
                    }
                }
                pushNotify(v2TIMMessage);
            }
        }
    }

    /**
     * Callback for the SDK profile lookup started in pushNotify(); it carries the message data
     * already built, so showMessage() can run once the nickname arrives.
     */
    private class LoadSenderProfile implements V2TIMValueCallback<List<V2TIMUserFullInfo>> {
        private V2TIMMessage v2TIMMessage;
        private Message message;
        private String content;
        private String identify;


        public LoadSenderProfile(V2TIMMessage v2TIMMessage, Message message, String content, String identify) {
            this.v2TIMMessage = v2TIMMessage;
            this.message = message;
            this.content = content;
            this.identify = identify;
        }

        @Override
        public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
            String title;
            // Only the first profile is read, since exactly one user ID was requested. A null
            // entry falls back to identify as the title, and a null or empty list shows nothing.
            if (v2TIMUserFullInfos != null && v2TIMUserFullInfos.size() > 0) {
                V2TIMUserFullInfo v2TIMUserFullInfo = v2TIMUserFullInfos.get(0);
                if (v2TIMUserFullInfo != null) {
                    title = v2TIMUserFullInfo.getNickName();
                } else {
                    title = identify;
                }
                showMessage(v2TIMMessage, message, content, title, identify);
            }
        }

        @Override
        public void onError(int i, String s) {

        }
    }

    /**
     * Resolves a display name for identify off the main thread and passes identify, content and
     * the name to an OnLoadUserInfo listener.
     */
    private class HandleTitleRunable extends RxListener<String, BuyerInfo> {
        private String identify;
        private String content;

        private OnLoadUserInfo userInfoListener;

        public HandleTitleRunable(String data, String content, OnLoadUserInfo userInfoListener) {
            super(data);
            this.content = content;
            identify = data;
            this.userInfoListener = userInfoListener;
        }

        @Override
        public BuyerInfo doInIOThread(String base) {
            BuyerInfo buyerInfo = null;
            //如果是群组，转化为自己专属的identify
            if (!TextUtils.isEmpty(base) && base.startsWith("p_")) {
                GroupIDInfo groupIDInfo = new GroupIDInfo(base);
                User user = AccountManager.getInstance().getUser();
                if (user != null) {
                    base = groupIDInfo.getCurrentIdentify(user);
                } else {
                    base = "";
                }
            }
            // The local cache is tried first; only a cache miss triggers the blocking network
            // request in loadBuyerInfo(), which is why this runs on the IO thread.
            buyerInfo = UserDB.getBuyerInfo(base);
            if (buyerInfo == null) {
                buyerInfo = loadBuyerInfo(base);
            }
            return buyerInfo;
        }

        @Override
        public void doInUIThread(RxUtil.RxData<BuyerInfo> baseRxData) {
            // With no buyer info, the original identify becomes the title (the group ID for group
            // messages, not the mapped key); otherwise the buyer's push name is used.
            if (baseRxData.data == null) {
                userInfoListener.loadUserInfo(identify, content, identify);
            } else {
                userInfoListener.loadUserInfo(identify, content, baseRxData.data.getPushName());
            }
        }

        /**
         * A reported error still produces an alert, titled with identify.
         */
        @Override
        public void onError(Throwable e) {
            userInfoListener.loadUserInfo(identify, content, identify);
        }
    }

    private interface OnLoadUserInfo {
        void loadUserInfo(String identify, String content, String title);
    }

    //加载买家信息，会更新本地数据库
    private BuyerInfo loadBuyerInfo(String loginId) {
        // Synchronous POST carrying the single ID in a user_id list; store_id and token are added
        // only when a user is logged in.
        OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
        ArrayList<String> sidList = new ArrayList<>();
        sidList.add(loginId);
        ServerValue requestVO;
        requestVO = new ServerValue();
        requestVO.setCmd("5000");
        requestVO.addParam("user_id", sidList);
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            requestVO.addParam("store_id", user.getUserId());
            requestVO.addParam("token", user.getToken());
        }
        ApiResponse<BaseData<ArrayList<BuyerInfo>>> respone = okGoRequestUtil.syncPost(ApiURLConfig.goodsUrl(), requestVO, new TypeToken<BaseData<ArrayList<BuyerInfo>>>() {
        }.getType());
        // A null response yields null; otherwise only the first returned record is used.
        if (respone != null) {
            ArrayList<BuyerInfo> buyerInfos = respone.get().getData();
            BuyerInfo buyerInfo = null;
            if (!ArrayUtil.isEmpty(buyerInfos)) {
                buyerInfo = buyerInfos.get(0);
            }
            if (buyerInfo != null) {
                // The record's loginId is set to the current user's ID, while the cache key used
                // below is the loginId parameter that was looked up.
                if (user != null) {
                    buyerInfo.setLoginId(user.getUserId());
                }
                // The contact fields on the record follow its ServiceInfo: they are copied when it
                // is present and cleared when it is absent.
                ServiceInfo serviceInfo = buyerInfo.getServiceInfo();
                if (serviceInfo == null) {
                    //如果是普通买家，清空其他信息
                    buyerInfo.setJob(null);
                    buyerInfo.setPhoneMob(null);
                    buyerInfo.setName(null);
                    buyerInfo.setWeixin(null);
                } else {
                    buyerInfo.setJob(serviceInfo.getJob());
                    buyerInfo.setPhoneMob(serviceInfo.getPhoneMob());
                    buyerInfo.setName(serviceInfo.getName());
                    buyerInfo.setWeixin(serviceInfo.getWeixin());
                }
                // Written back to UserDB under the requested key, the same key that doInIOThread
                // reads first.
                UserDB.update(loginId, buyerInfo);
                return buyerInfo;
            }
            return buyerInfo;
        }
        return null;
    }

    public static void resetPushNum() {
        pushNum = 0;
    }

    /**
     * Cancels the current message notification; since all notifications share pushId, one cancel
     * clears it.
     */
    public void reset() {
        NotificationManager notificationManager = (NotificationManager) MyApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(pushId);
    }

    private void showNotification(String identify, String title, String content) {
        NotificationManager notificationManager = (NotificationManager) MyApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later need a channel before posting; creating a channel with an existing
        // ID does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("pp_im_message",
                    "即时通信", NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(MyApp.getContext(), "pp_im_message");
        Intent intent = new Intent(MyApp.getContext(), MainActivity.class);
        intent.putExtra("notification_identify", identify);
        intent.putExtra("intent_type", 101);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and hands it the
        // extras instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by the latest identify.
        final PendingIntent pendingIntent = PendingIntent.getActivity(MyApp.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentTitle(title).setContentText(content)
                .setContentIntent(pendingIntent)
                .setTicker(title + ":" + content)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE) // 默认声音与振动
                .setSmallIcon(R.drawable.ic_launcher);
        Notification notification = builder.build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(pushId, notification);
    }
}
