/*
 * Receives the second recommended goods that HandlerRecommendGoodsListener requests after the
 * first. It copies that item's sort into goodsNum, or an empty string when null, and stores it
 * with false, unlike the first item's true.
 */
package com.galvito.pilaipiwang.contract.live

import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.live.LiveRecommendGoodsModel

/**
 * 推荐商品第2件商品回调
 */
class SecondGoodsLoadListener(private val secondGoods: LiveRecommendGoodsModel,
                              private val presenter: SellerLiveContract.Presenter) : SellerLiveContract.Presenter.OnLoadGoodsListener {
    override fun onSuccess(goods: Goods) {
        goods.goodsNum = secondGoods.sort ?: ""
        presenter.mLogicView.onHeapLiveGoods(goods, false)
    }

    override fun onFail(errorMsg: String?) {

    }

}
