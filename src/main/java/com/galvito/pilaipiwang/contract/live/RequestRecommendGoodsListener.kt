/*
 * Callback for a requested recommend goods: goodsNum becomes sortNum, or an empty string when
 * null, and the goods is stored through the logic view with the false flag.
 */
package com.galvito.pilaipiwang.contract.live

import com.galvito.pilaipiwang.model.goods.Goods

/**
 * 请求推荐商品回调
 */
class RequestRecommendGoodsListener(private val sortNum: String?,
                                    private val presenter: SellerLiveContract.Presenter) : SellerLiveContract.Presenter.OnLoadGoodsListener {

    override fun onSuccess(goods: Goods) {
        goods.goodsNum = sortNum ?: ""
        presenter.mLogicView.onHeapLiveGoods(goods, false)
    }

    override fun onFail(errorMsg: String?) {

    }

}
