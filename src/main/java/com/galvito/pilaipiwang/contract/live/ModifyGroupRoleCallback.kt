/*
 * Prints the outcome of an IM group member role change to standard output, with the description on
 * error; nothing else happens.
 */
package com.galvito.pilaipiwang.contract.live

import com.tencent.imsdk.v2.V2TIMCallback

/**
 * 调用IM接口设置或者取消群组中成员的角色
 */
class ModifyGroupRoleCallback : V2TIMCallback {

    override fun onSuccess() {
        System.out.print("modifyGroupMemberInfoSetRole onSuccess")
    }

    override fun onError(code: Int, desc: String) {
        System.out.print("modifyGroupMemberInfoSetRole onError = $desc")
    }

}
