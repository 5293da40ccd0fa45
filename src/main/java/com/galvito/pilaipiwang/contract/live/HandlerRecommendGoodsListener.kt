/*
 * Handles the detail of the first recommended goods. It stamps the goods with the first item's
 * sort, stores it with the true flag and passes any pushed recommend data to the presenter. It
 * then requests the second item's detail, which SecondGoodsLoadListener receives.
 */
package com.galvito.pilaipiwang.contract.live

import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.live.LiveRecommendGoodsModel

/**
 * 请求单个商品回调，存储第一件商品详情和处理推荐商品数据
 */
class HandlerRecommendGoodsListener(private val firstGoods: LiveRecommendGoodsModel,
                                    private val presenter: SellerLiveContract.Presenter,
                                    private val recommendGoodsData: Map<String, Any>?,
                                    private val secondGoods: LiveRecommendGoodsModel?): SellerLiveContract.Presenter.OnLoadGoodsListener {

    override fun onSuccess(goods: Goods) {
        // A missing sort becomes an empty string, never null.
        goods.goodsNum = firstGoods.sort ?: ""

        // 首次存第1件待推介
        presenter.mLogicView.onHeapLiveGoods(goods, true)

        // 如果有最近推送的商品数据，处理下
        recommendGoodsData?.let {
            presenter.handleRecommendGoodsData(it)
        }

        secondGoods?.let {
            val goodsId = it.goodsId
            // A second item with no id is skipped, and no request is made for it.
            if (goodsId != null) {
                // 请求第2件商品
                presenter.loadGoodsDetail(goodsId, SecondGoodsLoadListener(it, presenter))
            }
        }

    }

    override fun onFail(errorMsg: String?) {

    }

}
