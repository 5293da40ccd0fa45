/*
 * Binds menu entries to rows by pushing the adapter's level into each item, then setting the title
 * colour, the title and the icon.
 */
package com.galvito.pilaipiwang.ui.adapter.live

import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.model.live.LiveEmergenceMenuBean

class LiveEmergenceMenuAdapter :
    BaseSingleAdapter<LiveEmergenceMenuBean>(R.layout.item_live_emergence_menu) {
    /**
     * Passed to every item on bind, and setLiveLevel changes it only for rows bound after the
     * call.
     */
    var mLevel: Int = 0

    fun setLiveLevel(level: Int) {
        mLevel = level
    }

    override fun convert(helper: BaseViewHolder?, item: LiveEmergenceMenuBean?) {
        // Set before getMenuImage(false) runs, so the bean already holds the current level when
        // its icon is looked up.
        item!!.setLevel(mLevel)

        // An item with ifShow gets the darker color_333333 title, and any other item gets
        // color_666666.
        if (item.ifShow) {
            helper!!.getView<TextView>(R.id.item_live_text_name)
                .setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
        } else {
            helper!!.getView<TextView>(R.id.item_live_text_name)
                .setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
        }

        helper.getView<TextView>(R.id.item_live_text_name).text = item.title

        helper.getView<ImageView>(R.id.item_live_icon_img).setImageResource(item.getMenuImage(false))

    }
}
