/*
 * Binds the rows of the buyer chat status dialog. Each row shows one login status as an icon and
 * label, and a select mark appears on the row whose login type equals mType.
 */
package com.galvito.pilaipiwang.ui.adapter.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.model.chat.DialogBuyerChatBean

class BuyerChatDialogAdapter : BaseSingleAdapter<DialogBuyerChatBean>(R.layout.item_dialog_chat_layout) {
    /**
     * The login type to mark as selected; getType stores it, and rows reflect it only when they
     * are bound again.
     */
    var mType: Int = 0
    /**
     * These view fields are overwritten on each bind, so they point at the most recently bound
     * row.
     */
    lateinit var mIvSelect:ImageView
    lateinit var mIvLoginType:ImageView
    lateinit var mTvLoginType:TextView
    fun getType(type: Int) {
        mType = type
    }

    override fun convert(helper: BaseViewHolder?, item: DialogBuyerChatBean?) {
        mIvSelect = helper?.getView<ImageView>(R.id.iv_chat_login_select)!!
        mIvLoginType = helper?.getView<ImageView>(R.id.iv_chat_login_type)!!
        mTvLoginType = helper?.getView<TextView>(R.id.tv_chat_login_type)!!

        // The result is written back onto the item, so the list data records which row is
        // selected. Example: with mType 2, a row of loginType 2 gets true and the others false.
        item?.isSelectType = mType == item?.loginType
        if (item?.isSelectType!!) {
            mIvSelect.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the mark's space, so labels stay aligned across
            // rows.
            mIvSelect.visibility = View.INVISIBLE
        }

        // 1 = online, 2 = away, 3 = offline
        if (item.loginType == 1) {
            mIvLoginType.setImageResource(R.drawable.icon_buyer_chat_online)
            mTvLoginType.text = "在线"
        }else if (item.loginType == 2){
            mIvLoginType.setImageResource(R.drawable.icon_buyer_chat_leave)
            mTvLoginType.text = "离开"
        }else if (item.loginType == 3){
            mIvLoginType.setImageResource(R.drawable.icon_buyer_chat_offline)
            mTvLoginType.text = "离线"
        }

    }

}
