/*
 * Binds one PartShipGoods row of item_erpgoods_layout. It looks up the row's views and loads the
 * goods image through ImageUtils. It fills in the name, a bracketed quantity and a formatted
 * price, and shows the SKU row only when ship-number detail text exists.
 */
package com.galvito.pilaipiwang.ui.adapter.refund

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.model.order.PartShipGoods
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.app.lib.utils.StringUtil
import com.sydato.ppbase.utils.imageload.ImageUtils

class ErpGoodsAdapter : BaseSingleAdapter<PartShipGoods>(R.layout.item_erpgoods_layout) {

    /**
     * These fields are reassigned on every convert call, so after binding they point at the views
     * of the most recently bound row.
     */
    lateinit var mGoodsImage: PUIRoundImageView
    lateinit var mGoodsDesc: TextView
    lateinit var mGoodsNumber: TextView
    lateinit var mGoodsPrice: TextView
    lateinit var mGoodsSpce: TextView
    lateinit var mGoodsSKU: LinearLayout

    override fun convert(helper: BaseViewHolder?, item: PartShipGoods?) {
        mGoodsImage = helper!!.getView(R.id.item_goods_image)
        mGoodsDesc = helper!!.getView(R.id.item_goods_desc)
        mGoodsNumber = helper!!.getView(R.id.item_goods_number)
        mGoodsPrice = helper!!.getView(R.id.item_goods_price)
        mGoodsSKU = helper.getView(R.id.ll_sku)
        mGoodsSpce = helper.getView(R.id.item_goods_spce)
        ImageUtils.loadImageWithGlide(mContext,mGoodsImage,item?.goodsImage)
        mGoodsDesc!!.text = item?.name
        // A null quantity is formatted as the text null inside the brackets.
        val amount = String.format("[%s]件", item?.quantity)
        mGoodsNumber!!.text = StringUtil.formatColor(amount, "#333333")
        val priceString = item!!.price
        mGoodsPrice!!.text = PriceFormatUtil.getFormatPrice(priceString, 16, 12)
        // TextUtils.isEmpty treats null and empty alike, so either one hides the SKU row, and the
        // text is still set below.
        if (TextUtils.isEmpty(item.shipNumberDetail)) {
            mGoodsSKU.visibility = View.GONE
        } else {
            mGoodsSKU.visibility = View.VISIBLE
        }
        mGoodsSpce.text = item.shipNumberDetail
    }

}
