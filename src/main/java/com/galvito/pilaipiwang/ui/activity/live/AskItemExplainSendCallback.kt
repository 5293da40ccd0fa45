/*
 * Handles the result of sending an IM message that asks for a goods item to be explained in the
 * live room. On success it rebuilds the sent JSON as a ChatLive and shows it in the fragment's
 * chat. It then toasts that the request was passed on and records an analytics event with room,
 * store and goods fields.
 */
package com.galvito.pilaipiwang.ui.activity.live

import com.galvito.pilaipiwang.contract.live.PPIMSendCallback
import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.account.model.User
import com.sydato.module.live.model.LiveRoomGoodsModel
import com.tencent.imsdk.v2.V2TIMMessage

import org.json.JSONObject

class AskItemExplainSendCallback(
    private val jsonObject: JSONObject,
    private val fragment: LiveRoomLogicFragment,
    private val user: User,
    private val item: LiveRoomGoodsModel) : PPIMSendCallback<V2TIMMessage> {
    override fun onSuccess(v: V2TIMMessage) {
        val chatLive = ChatLive.createChatLive(jsonObject.toString())
        fragment.onShowLiveChat(chatLive)
        fragment.showToast("已转达讲解请求")
        // Room and store values are read from the fragment's current live and are passed as null
        // when no live is set.
        SensorsDataUtil.trackLiveAskExplain(user.userId, fragment.mCurrentLive?.roomID, fragment.mCurrentLive?.storeID, fragment.mCurrentLive?.storeName, item.goodsId, item.description, item.goodsSn, item.packPriceDiv, item.retailPriceDiv)
    }

    override fun onError(errorCode: Int, errorMsg: String?) {
    }

    override fun showErrorMessage(errorMsg: String?) {
    }
}
