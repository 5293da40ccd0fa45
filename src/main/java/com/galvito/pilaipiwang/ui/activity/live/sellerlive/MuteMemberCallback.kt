/*
 * Tencent IM callback for a group-mute call that only prints the success or the error description
 * to standard output.
 */
package com.galvito.pilaipiwang.ui.activity.live.sellerlive

import com.tencent.imsdk.v2.V2TIMCallback

internal class MuteMemberCallback : V2TIMCallback {
    override fun onSuccess() {
        System.out.print("muteGroupMember onSuccess")
    }

    override fun onError(code: Int, desc: String?) {
        System.out.print("muteGroupMember onError $desc")
    }
}
