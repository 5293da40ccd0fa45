/*
 * Binds each VipServiceBean to the supplied row layout by showing the drawable named by its resId
 * in image_view; nothing else is bound.
 */
package com.sydato.module.buyer.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydato.app.lib.R

/**
 *description : 指定VIP用户
 */
class AssignVipCustomerAdapter(layoutId: Int, data: List<VipServiceBean>) :
    BaseQuickAdapter<VipServiceBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, itemData: VipServiceBean) {
        helper.setImageResource(R.id.image_view, itemData.resId)
    }
}
