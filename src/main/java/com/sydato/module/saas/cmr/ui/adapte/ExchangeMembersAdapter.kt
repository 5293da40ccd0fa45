/*
 * Shows each member entry's store name in the row title; a null item sets the title to null, and a
 * null holder changes nothing.
 */
package com.sydato.module.saas.cmr.ui.adapte

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.module.saas.cmr.model.ExchangeMembersBean

class ExchangeMembersAdapter : BaseSingleAdapter<ExchangeMembersBean>(R.layout.item_exchange_members_layout)
{

    override fun convert(helper: BaseViewHolder?, item: ExchangeMembersBean?) {
        helper?.getView<TextView>(R.id.tv_title)?.text = item?.storeName
    }
}
