// Stand-in for the Tencent IM SDK v2 (its server can't be had here): hears the group custom messages that arrive for the logged-in user.
package com.tencent.imsdk.v2;

public abstract class V2TIMSimpleMsgListener {
    public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
    }
}
