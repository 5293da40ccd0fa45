// Stand-in for the Tencent IM SDK v2 (its server can't be had here): the in-memory "server" that all the
// managers share: users with their conversations, profiles and blacklists, groups with their members,
// the login, the user signatures it has issued, and the listeners. This process is one device: its listeners hear what arrives for the user
// logged in on it; what arrives for another user waits and is handed over when that user logs in here.
// Callbacks and listeners run on the main thread, posted after the call returns.
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class IMServerStandIn {
    static final Object LOCK = new Object();

    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_IO = 6022;
    static final int ERR_MESSAGE_NOT_FOUND = 6008;
    static final int ERR_NOT_GROUP_MEMBER = 10007;
    static final int ERR_GROUP_NOT_FOUND = 10010;
    static final int ERR_GROUP_MUTED = 10017;
    static final int ERR_IN_PEER_BLACKLIST = 20007;
    static final int ERR_USER_SIG_INVALID = 70003;
    static final int ERR_USER_SIG_OTHER_USER = 70013;

    static final class User {
        final V2TIMUserFullInfo profile = new V2TIMUserFullInfo();
        final Map<String, V2TIMConversation> conversations = new LinkedHashMap<>();
        final LinkedHashSet<String> blackList = new LinkedHashSet<>();
        final List<V2TIMMessage> undelivered = new ArrayList<>();

        User(String id) {
            profile.userID = id;
        }
    }

    static final class Group {
        String notification;
        final Map<String, Integer> members = new LinkedHashMap<>();
        final Map<String, Long> mutedUntil = new HashMap<>();
    }

    static final Map<String, User> users = new HashMap<>();
    static final Map<String, Group> groups = new HashMap<>();
    static final Map<String, String> userSigs = new HashMap<>(); // signature -> the user it was issued for
    static final List<V2TIMSDKListener> sdkListeners = new ArrayList<>();
    static final List<V2TIMAdvancedMsgListener> advancedListeners = new ArrayList<>();
    static final List<V2TIMSimpleMsgListener> simpleListeners = new ArrayList<>();
    static final List<V2TIMConversationListener> conversationListeners = new ArrayList<>();
    static boolean initialized;
    static String loginUser;
    static int loginStatus = V2TIMManager.V2TIM_STATUS_LOGOUT;
    static long sequence;

    private IMServerStandIn() {
    }

    /** Forgets everything: users, groups, messages, listeners and the login (for tests). */
    public static void reset() {
        synchronized (LOCK) {
            users.clear();
            groups.clear();
            userSigs.clear();
            sdkListeners.clear();
            advancedListeners.clear();
            simpleListeners.clear();
            conversationListeners.clear();
            initialized = false;
            loginUser = null;
            loginStatus = V2TIMManager.V2TIM_STATUS_LOGOUT;
        }
    }

    /** Issues a new signature with which userID (and no other user) logs in, as the app's server hands it out. */
    public static String userSig(String userID) {
        synchronized (LOCK) {
            String sig = java.util.UUID.randomUUID().toString().replace("-", "");
            userSigs.put(sig, userID);
            return sig;
        }
    }

    /** Makes group groupID if it isn't there and adds the members it lacks, as the app's server makes its chat groups. */
    public static void makeGroup(String groupID, Iterable<String> members) {
        synchronized (LOCK) {
            for (String member : members) {
                V2TIMGroupManager.join(groupID, member);
            }
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void ok(V2TIMCallback callback) {
        if (callback != null) {
            post(callback::onSuccess);
        }
    }

    static void fail(V2TIMCallback callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    static <T> void value(V2TIMValueCallback<T> callback, T value) {
        if (callback != null) {
            post(() -> callback.onSuccess(value));
        }
    }

    static void fail(V2TIMValueCallback<?> callback, int code, String desc) {
        if (callback != null) {
            post(() -> callback.onError(code, desc));
        }
    }

    static User user(String id) {
        User user = users.get(id);
        if (user == null) {
            user = new User(id);
            users.put(id, user);
        }
        return user;
    }

    static <L> void add(List<L> list, L listener) {
        synchronized (LOCK) {
            if (listener != null && !list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    static <L> void remove(List<L> list, L listener) {
        synchronized (LOCK) {
            list.remove(listener);
        }
    }

    /** The listeners of a list that hear what arrives for userID: none unless userID is logged in here. */
    static <L> List<L> listenersOf(List<L> list, String userID) {
        return userID.equals(loginUser) ? new ArrayList<>(list) : new ArrayList<>();
    }

    /** Hands a received message to the receiver's listeners, or keeps it until the receiver logs in. Under LOCK. */
    static void handOver(String to, V2TIMMessage message) {
        if (!to.equals(loginUser)) {
            user(to).undelivered.add(message);
            return;
        }
        List<V2TIMAdvancedMsgListener> advanced = listenersOf(advancedListeners, to);
        List<V2TIMSimpleMsgListener> simple = message.groupID != null && message.getCustomElem() != null
                ? listenersOf(simpleListeners, to) : new ArrayList<>();
        post(() -> {
            for (V2TIMAdvancedMsgListener l : advanced) {
                l.onRecvNewMessage(message);
            }
            for (V2TIMSimpleMsgListener l : simple) {
                l.onRecvGroupCustomMessage(message.msgID, message.groupID, new V2TIMGroupMemberInfo(message.sender),
                        message.getCustomElem().getData());
            }
        });
    }

    /** Keeps a message in one user's conversation, counting it unread if asked, and tells that user. */
    static void store(String owner, int type, String id, V2TIMMessage message, boolean unread) {
        V2TIMConversation conversation = conversation(owner, type, id, true);
        boolean isNew = conversation.messages.isEmpty();
        conversation.messages.add(message);
        if (unread) {
            conversation.unreadCount++;
        }
        conversationChanged(owner, conversation, isNew);
    }

    static V2TIMConversation conversation(String owner, int type, String id, boolean create) {
        Map<String, V2TIMConversation> conversations = user(owner).conversations;
        String conversationID = V2TIMConversation.idOf(type, id);
        V2TIMConversation conversation = conversations.get(conversationID);
        if (conversation == null && create) {
            conversation = new V2TIMConversation(type, id);
            conversations.put(conversationID, conversation);
        }
        return conversation;
    }

    static void conversationChanged(String owner, V2TIMConversation conversation, boolean isNew) {
        List<V2TIMConversationListener> listeners = listenersOf(conversationListeners, owner);
        if (listeners.isEmpty()) {
            return;
        }
        long total = totalUnread(owner);
        List<V2TIMConversation> changed = new ArrayList<>();
        changed.add(conversation);
        post(() -> {
            for (V2TIMConversationListener l : listeners) {
                if (isNew) {
                    l.onNewConversation(changed);
                } else {
                    l.onConversationChanged(changed);
                }
                l.onTotalUnreadMessageCountChanged(total);
            }
        });
    }

    static long totalUnread(String owner) {
        long total = 0;
        for (V2TIMConversation c : user(owner).conversations.values()) {
            total += c.unreadCount;
        }
        return total;
    }
}
