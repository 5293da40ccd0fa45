// Stand-in for the Easemob chat SDK 2.x (its server can't be had here): login, conversations and sending, over an in-memory store shared by the
// process. A sent message is kept in the sender's conversation and, as a received copy, in the
// receiver's (or each other group member's), counted unread there. Callbacks run on the caller's thread.
package com.easemob.chat;

import android.net.Uri;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMChatManager {
    static final int ERROR_INVALID_USER_NAME = 101;
    static final int ERROR_FILE_NOT_FOUND = 401;

    /** The in-memory server. */
    static final class Store {
        String loginUser;
        final Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<>();
        final Map<String, String> nicks = new HashMap<>();
        final Map<String, Group> groups = new HashMap<>();
        final List<EMConnectionListener> connectionListeners = new ArrayList<>();
        private final AtomicLong sequence = new AtomicLong();

        String nextId() {
            return "standin-" + sequence.incrementAndGet();
        }

        synchronized Hashtable<String, EMConversation> of(String user) {
            Hashtable<String, EMConversation> table = conversations.get(user);
            if (table == null) {
                table = new Hashtable<>();
                conversations.put(user, table);
            }
            return table;
        }

        synchronized EMConversation conversation(String user, String name, boolean group) {
            Hashtable<String, EMConversation> table = of(user);
            EMConversation conversation = table.get(name);
            if (conversation == null) {
                conversation = new EMConversation(name, group);
                table.put(name, conversation);
            }
            return conversation;
        }
    }

    static final class Group {
        final String id;
        final String owner;
        final LinkedHashSet<String> members = new LinkedHashSet<>();

        Group(String id, String owner) {
            this.id = id;
            this.owner = owner;
        }
    }

    static final Store store = new Store();
    private static final EMChatManager INSTANCE = new EMChatManager();

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Any non-empty user name logs in (no server here can check the password). */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName)) {
            callback.onError(ERROR_INVALID_USER_NAME, "user name is empty");
            return;
        }
        List<EMConnectionListener> listeners;
        synchronized (store) {
            store.loginUser = userName;
            listeners = new ArrayList<>(store.connectionListeners);
        }
        for (EMConnectionListener l : listeners) {
            l.onConnected();
        }
        callback.onSuccess();
    }

    /** Logs the current user out; a null callback is not told. */
    public void logout(EMCallBack callback) {
        synchronized (store) {
            store.loginUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Conversations are kept in memory, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public void addConnectionListener(EMConnectionListener listener) {
        boolean connected;
        synchronized (store) {
            store.connectionListeners.add(listener);
            connected = store.loginUser != null;
        }
        if (connected) {
            listener.onConnected();
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        synchronized (store) {
            store.connectionListeners.remove(listener);
        }
    }

    public boolean updateCurrentUserNick(String nick) {
        synchronized (store) {
            if (store.loginUser == null) {
                return false;
            }
            store.nicks.put(store.loginUser, nick);
            return true;
        }
    }

    /** The logged-in user's conversation with a user or group, made if absent. */
    public EMConversation getConversation(String userName) {
        synchronized (store) {
            return getConversation(userName, store.groups.containsKey(userName));
        }
    }

    public EMConversation getConversation(String userName, boolean isGroup) {
        synchronized (store) {
            if (store.loginUser == null) {
                return null;
            }
            return store.conversation(store.loginUser, userName, isGroup);
        }
    }

    public Hashtable<String, EMConversation> getAllConversations() {
        synchronized (store) {
            return store.loginUser == null ? new Hashtable<>() : store.of(store.loginUser);
        }
    }

    public void sendMessage(EMMessage message) throws EaseMobException {
        synchronized (store) {
            String me = store.loginUser;
            if (me == null) {
                throw new EaseMobException("not logged in");
            }
            if (TextUtils.isEmpty(message.to)) {
                throw new EaseMobException("no receiver");
            }
            boolean group = message.chatType == EMMessage.ChatType.GroupChat;
            List<String> receivers = new ArrayList<>();
            if (group) {
                Group g = store.groups.get(message.to);
                if (g == null || !g.members.contains(me)) {
                    throw new EaseMobException("not a member of group " + message.to);
                }
                receivers.addAll(g.members);
                receivers.remove(me);
            } else if (!message.to.equals(me)) {
                receivers.add(message.to);
            }
            message.from = me;
            message.direct = EMMessage.Direct.SEND;
            store.conversation(me, message.to, group).addMessage(message);
            for (String to : receivers) {
                store.conversation(to, group ? message.to : me, group).addMessage(message.copyReceived());
            }
        }
    }

    /** There is no file server here: only a file on this device (a path or file: URI) can be fetched. */
    public void downloadFile(String remoteUrl, String localFilePath, Map<String, String> headers, EMCallBack callback) {
        String path = remoteUrl == null ? null
                : remoteUrl.startsWith("file:") ? Uri.parse(remoteUrl).getPath() : remoteUrl;
        File source = path == null ? null : new File(path);
        if (source == null || !source.isFile()) {
            callback.onError(ERROR_FILE_NOT_FOUND, "file not found: " + remoteUrl);
            return;
        }
        File target = new File(localFilePath);
        if (!source.getAbsoluteFile().equals(target.getAbsoluteFile())) {
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                callback.onError(ERROR_FILE_NOT_FOUND, String.valueOf(e.getMessage()));
                return;
            }
        }
        callback.onProgress(100, "");
        callback.onSuccess();
    }
}
