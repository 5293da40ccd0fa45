package com.galvito.pilaipiwang.tencent;

import com.galvito.pilaipiwang.util.V2ImUtil;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Total unread count of the messages tab. Conversations with users on the IM blacklist are left
 * out. The filtered total is kept until a conversation changes or needRefreshFilterUnReadCount
 * is called, then counted again from the conversation list.
 */
public class IMUnReadCountManager {

    private static final int PAGE = 100;

    private static volatile int sFilteredTotal = -1;

    private IMUnReadCountManager() {
    }

    /**
     * Called once after the SDK is initialised: any conversation change makes the total stale.
     */
    public static void init() {
        V2TIMManager.getConversationManager().addConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                needRefreshFilterUnReadCount();
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                needRefreshFilterUnReadCount();
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                needRefreshFilterUnReadCount();
            }
        });
    }

    public static void needRefreshFilterUnReadCount() {
        sFilteredTotal = -1;
    }

    /**
     * Hands the filtered total to the listener; counts it again when it is stale. A failed query
     * gives 0.
     */
    public static void getIMUnReadTotalCount(V2ImUtil.OnImOperateListener listener) {
        if (listener == null) {
            return;
        }
        int cached = sFilteredTotal;
        if (cached >= 0) {
            listener.onUnreadMsgTotal(cached);
            return;
        }
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> friendInfos) {
                Set<String> black = new HashSet<>();
                if (friendInfos != null) {
                    for (V2TIMFriendInfo info : friendInfos) {
                        black.add(info.getUserID());
                    }
                }
                count(0, 0, black, listener);
            }

            @Override
            public void onError(int code, String desc) {
                count(0, 0, new HashSet<>(), listener);
            }
        });
    }

    private static void count(long seq, int sum, Set<String> black, V2ImUtil.OnImOperateListener listener) {
        V2TIMManager.getConversationManager().getConversationList(seq, PAGE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                int total = sum;
                for (V2TIMConversation conversation : result.getConversationList()) {
                    String userId = conversation.getUserID();
                    if (userId != null && black.contains(userId)) {
                        continue;
                    }
                    total += conversation.getUnreadCount();
                }
                if (result.isFinished()) {
                    sFilteredTotal = total;
                    listener.onUnreadMsgTotal(total);
                } else {
                    count(result.getNextSeq(), total, black, listener);
                }
            }

            @Override
            public void onError(int code, String desc) {
                listener.onUnreadMsgTotal(sum);
            }
        });
    }
}
