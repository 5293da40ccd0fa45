// Stand-in for the Tencent IM SDK v2 (its server can't be had here): the logged-in user's conversation
// list (newest message first), unread counts and the conversation listeners.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        IMServerStandIn.add(IMServerStandIn.conversationListeners, listener);
    }

    /** A page of count conversations from nextSeq (the position in the list). */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        List<V2TIMConversation> page = new ArrayList<>();
        long end;
        boolean finished;
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            List<V2TIMConversation> all = new ArrayList<>(IMServerStandIn.user(me).conversations.values());
            all.sort((a, b) -> Long.compare(seqOf(b), seqOf(a)));
            end = Math.min(all.size(), Math.max(0, nextSeq) + (long) Math.max(0, count));
            for (long i = Math.max(0, nextSeq); i < end; i++) {
                page.add(all.get((int) i));
            }
            finished = end >= all.size();
        }
        IMServerStandIn.value(callback, new V2TIMConversationResult(page, end, finished));
    }

    /** The named conversations ("c2c_<userID>", "group_<groupID>") that the logged-in user has. */
    public void getConversationList(List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversation>> callback) {
        List<V2TIMConversation> result = new ArrayList<>();
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (String id : conversationIDList) {
                V2TIMConversation conversation = IMServerStandIn.user(me).conversations.get(id);
                if (conversation != null) {
                    result.add(conversation);
                }
            }
        }
        IMServerStandIn.value(callback, result);
    }

    /** Deletes the conversation and its messages for the logged-in user only. */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            IMServerStandIn.user(me).conversations.remove(conversationID);
        }
        IMServerStandIn.ok(callback);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        long total;
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            total = IMServerStandIn.totalUnread(me);
        }
        IMServerStandIn.value(callback, total);
    }

    private static long seqOf(V2TIMConversation conversation) {
        V2TIMMessage last = conversation.getLastMessage();
        return last == null ? 0 : last.seq;
    }
}
