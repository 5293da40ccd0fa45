/*
 * Fills one cell of a store's top-goods grid, the nested list built by UserFollowStoreAdapter,
 * with the goods' default image loaded through Picasso and its retail price.
 */
package com.sydato.module.buyer.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.module.buyer.model.FollowStoreGoodsModel
import com.sydato.ppbase.utils.imageload.ImageUtils

class UserFollowStoreGoodsAdapter(data: List<FollowStoreGoodsModel>):
    BaseQuickAdapter<FollowStoreGoodsModel, BaseViewHolder>(R.layout.item_follow_store_goods, data) {
    override fun convert(helper: BaseViewHolder, item: FollowStoreGoodsModel) {
        val ivGoodsImg = helper.getView<ImageView>(R.id.iv_goods_img)
        ImageUtils.loadImageWithPicasso(mContext, ivGoodsImg, item.defaultImage)
        // retailPrice is shown as given, after a "¥" sign, with no formatting.
        helper.setText(R.id.tv_goods_price, "¥" + item.retailPrice)
    }

}
