/*
 * Shows each SKU of a submitted exchange as text only: the spec name, or a fixed placeholder label
 * when the spec name is null or empty, and its exchange quantity.
 */
package com.sydato.module.saas.cmr.ui.adapte

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.module.saas.cmr.model.ExchangeSkuBean

class CommitExchangeGoodsSkuAdapter : BaseQuickAdapter<ExchangeSkuBean, BaseViewHolder>(R.layout.item_commit_carefree_exchange_sku_layout,null){

    override fun convert(helper: BaseViewHolder, item: ExchangeSkuBean?) {
        // Null SKU entries leave the recycled row's previous text in place.
        if (item == null) return


        helper.setText(R.id.tv_goods_spec,if (item.specName.isNullOrEmpty()) "如图  均码" else item.specName)
        helper.setText(R.id.tv_goods_stock,"换货数：${item.quantity}")
    }
}
