/*
 * Callback for an IM goods message: the loaded goods takes the pushed number showNum and is stored
 * through the logic view with the false flag.
 */
package com.galvito.pilaipiwang.contract.live

import com.galvito.pilaipiwang.model.goods.Goods

/**
 * IM商品消息回调
 * showNum 当前推送的商品编号
 * presenter 主讲人控制器
 */
class IMMessageGoodsListener(private val showNum: String,
                             private val presenter: SellerLiveContract.Presenter) : SellerLiveContract.Presenter.OnLoadGoodsListener {
    override fun onSuccess(goods: Goods) {
        goods.goodsNum = showNum
        presenter.mLogicView.onHeapLiveGoods(goods, false)
    }

    override fun onFail(errorMsg: String?) {

    }

}
