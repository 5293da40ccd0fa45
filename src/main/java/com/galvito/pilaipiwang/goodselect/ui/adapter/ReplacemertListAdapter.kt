/*
 * Binds each replacement-goods row. It loads the goods image with rounded corners and shows the
 * name, the formatted price and the quantity followed by 件.
 */
package com.galvito.pilaipiwang.goodselect.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectReplacementGoodsBean
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.ppbase.utils.imageload.ImageUtils

class ReplacemertListAdapter: BaseSingleAdapter<UselectReplacementGoodsBean>(R.layout.uselect_item_replacemert_list){
    /**
     * These fields are reassigned on every convert call, so they always refer to the most recently
     * bound row and not to any particular one.
     */
    lateinit var mIvPhoto: ImageView
    lateinit var mTvTitle: TextView
    lateinit var mTvPrice: TextView
    lateinit var mTvNumber:TextView
    override fun convert(helper: BaseViewHolder?, item: UselectReplacementGoodsBean?) {
        mIvPhoto = helper!!.getView(R.id.item_goods_image) as ImageView
        mTvTitle = helper!!.getView(R.id.item_goods_desc)as TextView
        mTvPrice = helper!!.getView(R.id.item_goods_price)as TextView
        mTvNumber = helper!!.getView(R.id.item_goods_number)as TextView
        ImageUtils.loadGlideRound(mContext,item!!.goodsImage,mIvPhoto,12)
        mTvTitle.text = item.goodsName
        val price  = item.price
        // The item's price must be non-null, because a null price throws here.
        mTvPrice.text = PriceFormatUtil.getFormatPrice(price!!,18,14)
        mTvNumber.text = "${item.quantity}件"
    }
}
