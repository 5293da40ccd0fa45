/*
 * Draws parent entries as text rows. The row whose id equals the stored parentId gets a white
 * background, and every other row gets the app background colour.
 */
package com.sydato.module.factory.management.ui.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.module.factory.management.model.FactoryParentBean

class FactoryParentAdapter :
    BaseSingleAdapter<FactoryParentBean>(R.layout.item_factory_parent_layout) {


    /**
     * Empty until set, so no row matches and none is highlighted.
     */
    var parentId = ""

    /**
     * Only stores the id; rows already bound keep their old background until they are bound again.
     */
    fun getParentId(id: String) {
        parentId = id
    }

    override fun convert(helper: BaseViewHolder?, item: FactoryParentBean?) {
        if (item != null) {
            if (parentId == item.id) {
                helper?.getView<TextView>(R.id.tv_text)
                    ?.setBackgroundColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.white))
            } else {
                helper?.getView<TextView>(R.id.tv_text)
                    ?.setBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            com.sydato.app.biz.ad.R.color.app_background_color
                        )
                    )
            }
        }
        helper?.getView<TextView>(R.id.tv_text)?.text = item?.name
    }

}
