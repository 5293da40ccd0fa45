/*
 * Binds the order icons in the user header from each item's own fields: a drawable resource, a
 * name, and a badge whose color, visibility and text all come from the item's identity and num
 * values. Taps on the whole item container are forwarded to the adapter's child click listener.
 */
package com.galvito.pilaipiwang.ui.adapter.userbuyer

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.buyeruser.UserBuyerHeaderOrderItem
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.utils.VerifyUtil

class MyOrderHeaderNewAdapter :
        PPBaseAdapter<UserBuyerHeaderOrderItem>(R.layout.item_fragment_user_header_icon) {
    override fun convert(holder: PPBaseViewHolder, item: UserBuyerHeaderOrderItem) {
        val img = holder.getView<ImageView>(R.id.item_fragment_user_buyer_header_img)
        val tvName = holder.getView<TextView>(R.id.item_fragment_user_buyer_header_name)
        val tvOrderNum = holder.getView<TextView>(R.id.tv_item_fragment_user_buyer_header_num)

        //tvOrderNum字体颜色
        if (item.identity) {
            tvOrderNum.setTextColor(ContextCompat.getColor(mContext,
                    R.color.text_color_FF682F))
        } else {
            tvOrderNum.setTextColor(ContextCompat.getColor(mContext,
                    R.color.buyer_text_color3))
        }

        // A num of "-1" hides the badge; any other value, including empty, keeps it visible.
        val num = item.num
        //订单角标显隐
        if (num == "-1") {
            tvOrderNum.visibility = View.GONE
        } else {
            tvOrderNum.visibility = View.VISIBLE
        }

        //订单角标赋值
        var numStr = if (TextUtils.isEmpty(num)) "0" else num
        if (VerifyUtil.isInteger(numStr) && numStr.toInt() > 9999) {
            tvOrderNum.text = "9999+"
        } else {
            tvOrderNum.text = numStr
        }

        img.setImageResource(item.res)
        tvName.text = item.name

        holder.addOnClickListener(R.id.item_fragment_user_buyer_header)
    }
}
