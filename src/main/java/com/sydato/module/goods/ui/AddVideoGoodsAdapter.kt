/*
 * Binds each goods row: the description as title, the formatted price, the default image when
 * there is one, and a mask shown only when the item already has a live explanation video.
 */
package com.sydato.module.goods.ui

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.model.goods.CommonGoodsModel
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.app.lib.utils.StringUtil
import com.sydato.ppbase.utils.imageload.ImageUtils

/**
 * desc:添加讲解视频的适配器(没有分组 顶掉子类)
 */
class AddVideoGoodsAdapter : BaseSingleAdapter<CommonGoodsModel>(com.galvito.pilaipiwang.R.layout.item_add_video_goods){

    /**
     * Both holder and item are asserted non-null, so every bound position must hold an item.
     */
    override fun convert(helper: BaseViewHolder?, item: CommonGoodsModel?) {
        helper!!.setText(com.galvito.pilaipiwang.R.id.tv_goods_title,item?.description)
        helper.setText(com.galvito.pilaipiwang.R.id.tv_goods_price, item?.price?.let {
            PriceFormatUtil.getFormatPrice(it, 18, 14)
        })
        if(!StringUtil.isEmpty(item!!.defaultImage))
            ImageUtils.loadImageWithGlide(mContext,helper.getView(R.id.iv_goods_img),item.defaultImage)
        // Visibility is set in both branches so a recycled row never keeps the mask of a previous
        // item.
        if(item.hasLiveExplainVideo){
            helper.getView<View>(com.galvito.pilaipiwang.R.id.iv_mask).visibility = View.VISIBLE
        }else{
            helper.getView<View>(com.galvito.pilaipiwang.R.id.iv_mask).visibility = View.GONE
        }
    }
}
