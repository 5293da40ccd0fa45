/*
 * Static helpers around the Tencent IM SDK. The blacklist helpers forward straight to
 * V2TIMManager's friendship manager and pass the caller's callback through, while the unread total
 * comes from IMUnReadCountManager. Two checks classify chats: one matches a fixed sender id, the
 * other compares the third segment of a conversation id with the logged-in account's store id.
 * OnImOperateListener receives the unread total, and onGetTotalUnreadListener routes that total to
 * an onUnread method.
 */
package com.galvito.pilaipiwang.util

import com.galvito.pilaipiwang.tencent.IMUnReadCountManager
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.Store
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * IM 聊天助手类
 */
class V2ImUtil {

    companion object {

        @JvmStatic
        fun getTotalUnreadMessage(l: OnImOperateListener?) {
            // The listener is passed on as given, even when it is null.
            IMUnReadCountManager.getIMUnReadTotalCount(l)
        }

        /**
         * 拉取黑名单列表
         */
        @JvmStatic
        fun getBlackList(callback: V2TIMValueCallback<MutableList<V2TIMFriendInfo>>?) {
            V2TIMManager.getFriendshipManager().getBlackList(callback)

        }

        /**
         * 加入黑名单
         * @param identifyIds 用户 ID 列表
         * @param callBack 操作回调
         */
        @JvmStatic
        fun addToBlackList(
            identifyIds: MutableList<String>,
            callBack: V2TIMValueCallback<MutableList<V2TIMFriendOperationResult>>
        ) {
            V2TIMManager.getFriendshipManager().addToBlackList(identifyIds, callBack)

        }

        /**
         * 删除黑名单
         * @param identifyIds 用户 ID 列表
         * @param callBack 操作回调
         */
        @JvmStatic
        fun deleteFromBlackList(
            identifyIds: MutableList<String>,
            callBack: V2TIMValueCallback<MutableList<V2TIMFriendOperationResult>>
        ) {
            V2TIMManager.getFriendshipManager().deleteFromBlackList(identifyIds, callBack)
        }


        /**
         * 判断是否是AI客服
         */
        @JvmStatic
        fun isAiCustomerService(sender: String): Boolean {
            // This is an exact string match, with no trimming or number parsing.
            return sender == "210"
        }

        /**
         * 会话 ID 按 "_" 分为三段且第三段是当前店铺 ID 时返回 true
         */
        @JvmStatic
        fun isGroupSeller(convId: String?): Boolean {
            // When the account has no store, the result is always false.
            val myStore: Store? = AccountManager.getInstance().store

            if (myStore == null) {
                return false
            } else {
                val storeId = myStore.storeId

                val strings: List<String>? =
                    convId?.split("_")
                // For example, "a_b_123" with storeId "123" returns true, while "a_123" and
                // "a_b_c_123" return false because they do not split into three segments. A null
                // convId also returns false, since the size is then null.
                if (strings?.size == 3) {
                    return if (storeId == strings[2]) {
                        return true
                    } else {
                        false
                    }
                } else {
                    return false
                }
            }

        }
    }

    interface OnImOperateListener {

        fun onUnreadMsgTotal(total: Int)

    }

    /**
     * The same callback under the name older callers use: the total arrives in onUnread.
     */
    interface onGetTotalUnreadListener : OnImOperateListener {

        fun onUnread(count: Int)

        /**
         * This default routes the total into onUnread, so implementers only need to override
         * onUnread.
         */
        override fun onUnreadMsgTotal(total: Int) {
            onUnread(total)
        }
    }


}
