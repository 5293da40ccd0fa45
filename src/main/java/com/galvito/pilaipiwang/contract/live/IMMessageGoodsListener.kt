package com.galvito.pilaipiwang.contract.live

import com.galvito.pilaipiwang.model.goods.Goods
import kotlin.jvm.internal.Ref

/**
 * IM商品消息回调
 * showNum 当前推送的商品编号
 * presenter 主讲人控制器
 */
class IMMessageGoodsListener(private val showNum: Ref.ObjectRef<String>,
                             private val presenter: SellerLiveContract.Presenter) : SellerLiveContract.Presenter.OnLoadGoodsListener {
    override fun onSuccess(goods: Goods) {
        // The Ref is read when the callback runs, so a value set on it after construction is the
        // one used.
        goods.goodsNum = showNum.element
        presenter.mLogicView.onHeapLiveGoods(goods, false)
    }

    override fun onFail(errorMsg: String?) {

    }

}
