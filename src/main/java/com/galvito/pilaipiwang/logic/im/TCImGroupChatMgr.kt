/*
 * Listens for custom group messages from the Tencent IM SDK, turns each UTF-8 JSON payload into a
 * ChatLive and posts it on the EventBus, and also joins, quits and sends to live chat groups. The
 * singleton is itself the SDK listener, so addMessageListener must run before messages reach
 * onRecvGroupCustomMessage, which passes them through generateChatLive and then
 * parseCustomTypeTIMElem. joinGroup quits every id in mCurrentGroupIds before joining, and that
 * list changes only from SDK success callbacks.
 */
package com.galvito.pilaipiwang.logic.im

import android.util.Log
import com.galvito.pilaipiwang.logic.TCLoginMgr
import com.galvito.pilaipiwang.model.eventbus.LiveEventMsg
import com.galvito.pilaipiwang.model.live.ChatLive
import com.sydato.app.lib.log.PPLog
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupInfoResult
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class TCImGroupChatMgr private constructor() : V2TIMSimpleMsgListener() {
    companion object {
        private val TAG: String = "TCImGroupChatMgr"

        /**
         * Volatile together with the synchronized second check lets other threads see a fully
         * built instance without locking on every get.
         */
        @Volatile
        private var me: TCImGroupChatMgr? = null

        @JvmStatic
        fun get(): TCImGroupChatMgr {
            if (me == null) {
                synchronized(TCImGroupChatMgr::class.java) {
                    if (me == null) {
                        me = TCImGroupChatMgr()
                    }
                }
            }
            return me!!
        }
    }

    override fun onRecvGroupCustomMessage(
        msgID: String?,
        groupID: String?,
        sender: V2TIMGroupMemberInfo?,
        customData: ByteArray?
    ) {
        super.onRecvGroupCustomMessage(msgID, groupID, sender, customData)
        // Messages with no payload or no id are dropped without any event.
        if (customData != null && msgID !=  null) {
            parseCustomTypeTIMElem(generateChatLive(customData, msgID))
        }
    }


    /**
     * 接收解析自定义群聊消息：文字、弹幕、礼物...
     *
     * @param chatLive 自定义群聊消息对象
     */

    private fun parseCustomTypeTIMElem(chatLive: ChatLive?) {
        chatLive?.let {
            // The type string is read with toIntOrNull, so a null, non-numeric or unlisted type
            // posts nothing. The first group posts LiveEventMsg with only live set, and the second
            // passes 1 as the first argument. For example, type "71" posts LiveEventMsg(1, it),
            // while "abc" posts nothing.
            when (it.type?.toIntOrNull()) {
                1, 3, 2, 70, 4, 16, 33, 34, 35, 57, 67,
                32, 17, 60, 56, 59, 64, 58, 53 -> {
                    EventBus.getDefault()
                        .post(LiveEventMsg(live = it))
                }

                71, 63 -> {
                    EventBus.getDefault()
                        .post(LiveEventMsg(1, it))
                }
            }
        }
    }


    /**
     * Decodes the bytes as UTF-8, builds the object with ChatLive.createChatLive and stamps the
     * message id on it. It returns null only when the catch branch runs.
     */
    private fun generateChatLive(data: ByteArray, msgId: String?): ChatLive? {
        var live: ChatLive? = null
        try {
            val json = String(data, Charsets.UTF_8)
            live = ChatLive.createChatLive(json)
            live.msgId = msgId
            Log.i(TAG, "V2解析自定义群聊消息内容：json=$json")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return live
    }


    /**
     * Ids of groups joined with success and not yet quit with success. Writes go through the
     * synchronized add and remove methods below.
     */
    private val mCurrentGroupIds: ArrayList<String> = ArrayList(8)

    /**
     * 加入直播聊天群
     *
     * @param groupId
     * @param callback   加群回调
     */
    fun joinGroup(groupId: String, callback: V2TIMCallback) {
        // 未登录IM则尝试先登录IM，然后再加入群聊
        val loginUser = V2TIMManager.getInstance().loginUser
        // With no IM user logged in, it tries a cached login first. If that returns false, the
        // caller gets -4444 and no join is attempted.
        if (loginUser.isNullOrBlank()) {
            if (!TCLoginMgr.getInstance().checkCacheAndLogin()) {
                callback.onError(-4444, "IM 登录失败, 请重新登录")
                return
            }
        }
        // 先退出其他群
        val groupIds: List<String> = ArrayList(mCurrentGroupIds)
        // The loop runs over a copy because each quitGroup success callback removes its id from
        // mCurrentGroupIds. The quit calls are not awaited, so the join below can start before
        // they finish.
        for (gId in groupIds) {
            quitGroup(gId)
        }
        V2TIMManager.getInstance().joinGroup(groupId, "", object : V2TIMCallback {
            override fun onError(code: Int, error: String?) {
                callback.onError(code, error)
            }

            override fun onSuccess() {
                callback.onSuccess()
                // The caller's onSuccess runs before the id is cached.
                addGroupIdCache(groupId)
            }
        })
    }

    /**
     * 退出直播聊天群
     *
     * @param groupId
     */
    fun quitGroup(groupId: String) {
        // The id leaves the cache only on success. After a failed quit it stays cached, and the
        // next joinGroup tries to quit it again.
        V2TIMManager.getInstance().quitGroup(groupId, object : V2TIMCallback {
            override fun onSuccess() {
                PPLog.d(TAG, "退出群聊成功")
                removeGroupIdCache(groupId)
            }

            override fun onError(code: Int, error: String) {
                PPLog.d(TAG, "退出群聊失败  code:$code, error:$error")
            }
        })
    }

    @Synchronized
    fun addGroupIdCache(groupId: String) {
        mCurrentGroupIds.add(groupId)
    }

    @Synchronized
    private fun removeGroupIdCache(groupId: String) {
        mCurrentGroupIds.remove(groupId)
    }

    /**
     * 发送群Json
     *
     * @param groupId
     * @param data
     */
    fun sendGroupMessage(groupId: String?, data: JSONObject) {
        // Same as the three-argument overload with no send callback.
        sendGroupMessage(groupId, data, null)
    }

    /**
     * 发送群Json
     *
     * @param groupId
     * @param data
     * @param callback
     */
    fun sendGroupMessage(
        groupId: String?,
        data: JSONObject,
        callback: V2TIMSendCallback<V2TIMMessage>?
    ) {
        // A null group id returns silently, and no callback is invoked.
        if (groupId == null) {
            return
        }
        // The payload is the JSON text of data, encoded as UTF-8 bytes.
        val message: V2TIMMessage =
            V2TIMManager.getMessageManager().createCustomMessage(data.toString().toByteArray())

        //设置自定义消息云端存储的字段
        val tmpData = JSONObject()
        try {
            tmpData.put("client", "android")
            tmpData.put("version", "1")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Every message carries cloudCustomData {"client":"android","version":"1"}.
        message.cloudCustomData = tmpData.toString()
        // Arguments in order: no single receiver, the target group, default priority,
        // onlineUserOnly false, no offline push info, and the optional callback.
        V2TIMManager.getMessageManager().sendMessage(
            message,
            null,
            groupId,
            V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
            false,
            null,
            callback
        )
    }

    /**
     * 获取群公告
     * @param groupId 群ID
     * @param l 获取公告结果的回调
     */
    fun getGroupNotification(groupId: String, l: OnLoadGroupInfoListener) {
        V2TIMManager.getGroupManager().getGroupsInfo(listOf(groupId), object : V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
            override fun onSuccess(`object`: List<V2TIMGroupInfoResult>?) {
                if (`object` != null) {
                    // Only the first result's notification is delivered. onError does nothing, so
                    // the listener is not called on failure or on an empty list.
                    if (`object`.isNotEmpty()) {
                        l.onGroupNotification(`object`[0].groupInfo.notification)
                    }
                }
            }

            override fun onError(code: Int, desc: String?) {

            }

        })
    }

    fun addMessageListener() {
        V2TIMManager.getInstance().addSimpleMsgListener(get())
    }

    fun removeMessageListener() {
        // If the singleton was never created, there is no registered listener to remove.
        if (me != null) {
            V2TIMManager.getInstance().removeSimpleMsgListener(get())
        }
    }

    interface OnLoadGroupInfoListener {
        fun onGroupNotification(content: String?)
    }
}
