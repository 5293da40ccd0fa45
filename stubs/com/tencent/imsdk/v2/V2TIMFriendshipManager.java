// Stand-in for the Tencent IM SDK v2 (its server can't be had here): the logged-in user's blacklist. A
// one-to-one message from a user on the receiver's blacklist is refused.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {
    V2TIMFriendshipManager() {
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        List<V2TIMFriendInfo> result = new ArrayList<>();
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (String id : IMServerStandIn.user(me).blackList) {
                result.add(new V2TIMFriendInfo(IMServerStandIn.user(id).profile));
            }
        }
        IMServerStandIn.value(callback, result);
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, true, callback);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        change(userIDList, false, callback);
    }

    private void change(List<String> userIDList, boolean add, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        List<V2TIMFriendOperationResult> result = new ArrayList<>();
        synchronized (IMServerStandIn.LOCK) {
            String me = IMServerStandIn.loginUser;
            if (me == null) {
                IMServerStandIn.fail(callback, IMServerStandIn.ERR_SDK_NOT_LOGGED_IN, "not logged in");
                return;
            }
            for (String id : userIDList) {
                if (add) {
                    IMServerStandIn.user(me).blackList.add(id);
                } else {
                    IMServerStandIn.user(me).blackList.remove(id);
                }
                // Each ID is reported back with no result code or message, which the real SDK's
                // V2TIMFriendOperationResult carries for each user.
                result.add(new V2TIMFriendOperationResult(id));
            }
        }
        IMServerStandIn.value(callback, result);
    }
}
