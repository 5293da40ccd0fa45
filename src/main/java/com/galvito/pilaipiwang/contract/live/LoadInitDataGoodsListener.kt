/*
 * Goods-detail callback used while the live room's initial data loads. It sets goodsNum from the
 * first item's sort, or empty when absent, and stores the goods with the true flag. It then passes
 * any recommend data map to the presenter.
 */
package com.galvito.pilaipiwang.contract.live

import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.live.LiveRecommendGoodsModel

/**
 * 直播初始化数据商品信息回调
 */
class LoadInitDataGoodsListener(private val firstGoods: LiveRecommendGoodsModel,
                                private val presenter: SellerLiveContract.Presenter,
                                private val recommendGoodsData: Map<String, Any>?) : SellerLiveContract.Presenter.OnLoadGoodsListener {

    override fun onSuccess(goods: Goods) {
        goods.goodsNum = firstGoods.sort ?: ""
        presenter.mLogicView.onHeapLiveGoods(goods, true)

        // 如果有推荐商品数据，处理下
        recommendGoodsData?.let {
            presenter.handleRecommendGoodsData(it)
        }
    }

    override fun onFail(errorMsg: String?) {

    }

}
