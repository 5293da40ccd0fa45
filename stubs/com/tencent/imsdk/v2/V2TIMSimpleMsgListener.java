// Stand-in for the Tencent IM SDK v2 (its server can't be had here): hears group custom messages addressed to the user it was registered for.
package com.tencent.imsdk.v2;

public abstract class V2TIMSimpleMsgListener {
    public void onRecvGroupCustomMessage(String msgID, String groupID, V2TIMGroupMemberInfo sender, byte[] customData) {
    }
}
