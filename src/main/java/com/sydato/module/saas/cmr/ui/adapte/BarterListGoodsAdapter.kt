/*
 * Binds one goods row inside a barter list entry: cover image, name, formatted amount and
 * quantity. It also hides the SKU detail line. BuyerBarterListAdapter creates one of these for
 * each entry's nested goods list.
 */
package com.sydato.module.saas.cmr.ui.adapte

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.saas.cmr.model.BarterListGoodsBean
import com.sydato.ppbase.utils.imageload.ImageUtils

class BarterListGoodsAdapter : BaseSingleAdapter<BarterListGoodsBean>(R.layout.include_conmen_buyer_exchange_goods_layout) {
    override fun convert(helper: BaseViewHolder?, item: BarterListGoodsBean?) {

        ImageUtils.loadGlideRound(mContext, item?.goodsImage, helper?.getView(R.id.pui_goods_conver), 4)

        helper?.getView<TextView>(R.id.tv_goods_name)?.text = item?.goodsName

        // A null goodsAmount skips formatting and sets null text, which a TextView shows as empty.
        helper?.getView<TextView>(R.id.tv_goods_price)?.text = item?.goodsAmount?.let { PriceFormatUtil.getFormatPercentPrice(it, 16, 12) }

        // The quantity is followed by the 件 suffix.
        helper?.getView<TextView>(R.id.tv_goods_count)?.text = String.format("%s件", item?.goodsQuantity)

        // The shared row layout has a SKU line that this list never fills, so it is hidden on
        // every bind.
        helper?.getView<TextView>(R.id.tv_goods_sku_detail)?.visibility = View.GONE
    }

}
