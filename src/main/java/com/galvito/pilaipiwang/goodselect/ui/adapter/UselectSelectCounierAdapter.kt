/*
 * Lists courier options, drawing each with a selected or a normal marker by comparing the item's
 * id with the id stored in the adapter.
 */
package com.galvito.pilaipiwang.goodselect.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectSelectCounierBean
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter

class UselectSelectCounierAdapter : BaseSingleAdapter<UselectSelectCounierBean.Counier>(R.layout.uselect_item_select_counier) {
    /**
     * Id of the courier drawn as selected, compared as a string against each item's id.
     */
    var id = ""

    /**
     * Only stores the id; rows already on screen keep their marker until they are bound again, for
     * example after the adapter is notified of a change.
     */
    fun selectPosition(id: String) {
        this.id = id
    }

    override fun convert(helper: BaseViewHolder?, item: UselectSelectCounierBean.Counier?) {
        val tv_select_courier_title = helper!!.getView<TextView>(R.id.tv_select_courier_title)
        val iv_select_courier = helper.getView<ImageView>(R.id.iv_select_courier)
        tv_select_courier_title.text = item!!.name
        if (item.id == id)
            iv_select_courier.setBackgroundResource(R.drawable.ic_selector_style01_select)
        else
            iv_select_courier.setBackgroundResource(R.drawable.ic_selector_style01_normal)

    }

}
