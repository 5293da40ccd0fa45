/*
 * Binds each factory-management entry in the buyer's user page to an icon, a name and an optional
 * counter badge. The adapter receives its layout and backing list from the caller.
 */
package com.galvito.pilaipiwang.ui.adapter.buyer

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.util.getColour
import com.sydato.module.factory.enter.model.FactoryManageInfo

class UserFactoryAdapter(layoutId: Int, data: MutableList<FactoryManageInfo>) :
        BaseQuickAdapter<FactoryManageInfo, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: FactoryManageInfo) {

        helper.setImageResource(R.id.item_fragment_user_buyer_header_img, item.res)
        helper.setText(R.id.item_fragment_user_buyer_header_name, item.name)
        // The badge is shown only when the item's text is non-empty and is GONE otherwise, so it
        // takes no space.
        helper.setGone(R.id.tv_item_fragment_user_buyer_header_num, !TextUtils.isEmpty(item.text))
        // Size and colour are reapplied on every bind, which overrides whatever the layout
        // declared.
        helper.getView<TextView>(R.id.tv_item_fragment_user_buyer_header_num).run {
            text = item.text
            textSize = 10f
            setTextColor(getColour(R.color.color_19B360))
        }

    }
}
