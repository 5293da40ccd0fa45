// Stand-in for the Tencent IM SDK v2 (its server can't be had here): the entry point: initSDK, login and
// logout (a sig is accepted only for the user it was issued for, IMServerStandIn.userSig), groups the user
// joins or quits (a group the app's own server would have made is made on first join), profiles, and
// the simple message listeners.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMGroupManager GROUP_MANAGER = new V2TIMGroupManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();

    V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMGroupManager getGroupManager() {
        return GROUP_MANAGER;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return FRIENDSHIP_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    /** The stand-in serves the one app that starts it, whatever its app id (the app's is 0: its IM ids are not in the tree). */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        if (context == null) {
            return false;
        }
        synchronized (IMServerStandIn.LOCK) {
            IMServerStandIn.initialized = true;
        }
        // Unlike the real SDK, no connection is made: every registered SDK listener hears
        // onConnecting and then onConnectSuccess at once, rather than as a link to Tencent's
        // servers comes up.
        IMServerStandIn.post(() -> {
            List<V2TIMSDKListener> listeners;
            synchronized (IMServerStandIn.LOCK) {
                listeners = new ArrayList<>(IMServerStandIn.sdkListeners);
            }
            for (V2TIMSDKListener l : listeners) {
                l.onConnecting();
                l.onConnectSuccess();
            }
        });
        return true;
    }

    public void addIMSDKListener(V2TIMSDKListener listener) {
        synchronized (IMServerStandIn.LOCK) {
            if (listener != null && !IMServerStandIn.sdkListeners.contains(listener)) {
                IMServerStandIn.sdkListeners.add(listener);
            }
        }
    }

    public String getVersion() {
        // A fixed text, where the real SDK returns its version number.
        return "stand-in";
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        List<V2TIMConversationListener> listeners;
        synchronized (IMServerStandIn.LOCK) {
            if (!IMServerStandIn.initialized) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_INITIALIZED, "sdk not init");
                return;
            }
            if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_INVALID_PARAMETERS, "userID or userSig is empty");
                return;
            }
            String issuedFor = IMServerStandIn.userSigs.get(userSig);
            if (!userID.equals(issuedFor)) {
                IMServerStandIn.fail(callback, issuedFor == null ? IMServerStandIn.ERR_USER_SIG_INVALID
                        : IMServerStandIn.ERR_USER_SIG_OTHER_USER, issuedFor == null ? "userSig is invalid" : "userSig is not of this userID");
                return;
            }
            IMServerStandIn.loginStatus = V2TIM_STATUS_LOGINING;
            IMServerStandIn.user(userID);
            IMServerStandIn.loginUser = userID;
            IMServerStandIn.loginStatus = V2TIM_STATUS_LOGINED;
            listeners = IMServerStandIn.listenersOf(IMServerStandIn.conversationListeners, userID);
        }
        IMServerStandIn.ok(callback);
        IMServerStandIn.post(() -> {
            for (V2TIMConversationListener l : listeners) {
                l.onSyncServerStart();
                l.onSyncServerFinish();
            }
        });
        // What arrived while the user was not logged in here is handed over now, and the conversation
        // listeners hear of the conversations it changed (one made by it as new).
        synchronized (IMServerStandIn.LOCK) {
            List<V2TIMMessage> waiting = IMServerStandIn.user(userID).undelivered;
            java.util.Map<V2TIMConversation, Boolean> changed = new java.util.LinkedHashMap<>();
            for (V2TIMMessage message : new ArrayList<>(waiting)) {
                IMServerStandIn.handOver(userID, message);
                boolean group = message.groupID != null;
                V2TIMConversation conversation = IMServerStandIn.conversation(userID, group ? V2TIMConversation.V2TIM_GROUP
                        : V2TIMConversation.V2TIM_C2C, group ? message.groupID : message.sender, false);
                if (conversation != null) {
                    changed.put(conversation, waiting.containsAll(conversation.messages));
                }
            }
            for (java.util.Map.Entry<V2TIMConversation, Boolean> c : changed.entrySet()) {
                IMServerStandIn.conversationChanged(userID, c.getKey(), c.getValue());
            }
            waiting.clear();
        }
    }

    public void logout(V2TIMCallback callback) {
        synchronized (IMServerStandIn.LOCK) {
            IMServerStandIn.loginUser = null;
            IMServerStandIn.loginStatus = V2TIM_STATUS_LOGOUT;
        }
        IMServerStandIn.ok(callback);
    }

    public String getLoginUser() {
        return IMServerStandIn.loginUser;
    }

    public int getLoginStatus() {
        return IMServerStandIn.loginStatus;
    }

    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            if (TextUtils.isEmpty(groupID)) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_INVALID_PARAMETERS, "groupID is empty");
                return;
            }
            V2TIMGroupManager.join(groupID, me);
        }
        IMServerStandIn.ok(callback);
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            IMServerStandIn.Group group = IMServerStandIn.groups.get(groupID);
            if (group == null || group.members.remove(me) == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_NOT_GROUP_MEMBER, "not a group member");
                return;
            }
        }
        IMServerStandIn.ok(callback);
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        IMServerStandIn.add(IMServerStandIn.simpleListeners, listener);
    }

    public void removeSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        IMServerStandIn.remove(IMServerStandIn.simpleListeners, listener);
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            // Only the nickname and face URL are taken over here, while the real SDK's setSelfInfo
            // also updates other profile fields such as the signature and gender.
            V2TIMUserFullInfo profile = IMServerStandIn.user(me).profile;
            if (info.nickName != null) {
                profile.nickName = info.nickName;
            }
            if (info.faceUrl != null) {
                profile.faceUrl = info.faceUrl;
            }
        }
        IMServerStandIn.ok(callback);
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> result = new ArrayList<>();
        synchronized (IMServerStandIn.LOCK) {
            for (String id : userIDList) {
                V2TIMUserFullInfo profile = IMServerStandIn.user(id).profile;
                V2TIMUserFullInfo copy = new V2TIMUserFullInfo();
                copy.userID = profile.userID;
                copy.nickName = profile.nickName;
                copy.faceUrl = profile.faceUrl;
                result.add(copy);
            }
        }
        IMServerStandIn.value(callback, result);
    }
}
