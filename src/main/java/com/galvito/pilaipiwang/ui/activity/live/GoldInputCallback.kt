/*
 * Reacts to a gold amount entered in the live room. A null or empty value is ignored; otherwise it
 * sends a get-gold command to the current live's group and plays the same message as a live
 * animation.
 */
package com.galvito.pilaipiwang.ui.activity.live

import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.model.live.CheckWelfare
import com.sydato.app.bundle.account.AccountManager

/**
 * 输入金币回调
 */
class GoldInputCallback(private val fragment: LiveRoomLogicFragment) : (String?) -> Unit {
    override fun invoke(goldNum: String?) {
        if (!goldNum.isNullOrEmpty()) {
            val user = AccountManager.getInstance().user
            val check = fragment.mRedPackView.tag as? CheckWelfare
            check?.apply {
                status = 1
                this.goldNum = goldNum
                isFristReceive = false
            }
            // mCurrentLive must be set by this point, because the !! throws if it is null.
            val msg = ChatLive.createCmdGetGold(fragment.mCurrentLive!!.groupID, user, goldNum)
            val chatLive = ChatLive.createChatLive(msg.toString())

            fragment.mPresenter.sendGroupMessage(msg, fragment.context)
            fragment.onShowLiveAnimation(chatLive)
        }
    }
}
