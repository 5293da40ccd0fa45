/*
 * Binds one goods row on an exchange detail screen: cover image, name, formatted price, and
 * quantity with the 件 suffix. Unlike BarterListGoodsAdapter, it fills the SKU line with
 * specInfoList instead of hiding it. It reads goodsImg and goodsPrice from
 * DetailExchangeGoodsBean.
 */
package com.sydato.module.saas.cmr.ui.adapte

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.saas.cmr.model.DetailExchangeGoodsBean
import com.sydato.ppbase.utils.imageload.ImageUtils

class BuyerExchangeDetailAdapter : BaseSingleAdapter<DetailExchangeGoodsBean>(R.layout.item_buyer_exchange_detail_layout) {
    override fun convert(helper: BaseViewHolder?, item: DetailExchangeGoodsBean?) {
        ImageUtils.loadGlideRound(mContext, item?.goodsImg, helper?.getView(R.id.pui_goods_conver), 4)

        helper?.getView<TextView>(R.id.tv_goods_name)?.text = item?.goodsName

        // A null goodsPrice skips formatting and leaves the price text empty.
        helper?.getView<TextView>(R.id.tv_goods_price)?.text = item?.goodsPrice?.let { PriceFormatUtil.getFormatPercentPrice(it, 16, 12) }

        // Same quantity text as BarterListGoodsAdapter, built with a string template instead of
        // String.format.
        helper?.getView<TextView>(R.id.tv_goods_count)?.text = "${item?.goodsQuantity}件"

        // specInfoList is assigned as the SKU text directly, with no formatting or joining.
        helper?.getView<TextView>(R.id.tv_goods_sku_detail)?.text = item?.specInfoList
    }
}
