/*
 * Stamps successfully loaded goods with the recommended item's sort number as text, then hands
 * them to the presenter's view with the flag false; failures are ignored.
 */
package com.galvito.pilaipiwang.contract.live

import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.goods.RoomRecommendGoodsV2Model

class FirstGoodsListener(
    private val firstGoods: RoomRecommendGoodsV2Model,
    private val presenter: LiveRoomContract.Presenter
):LiveRoomContract.Presenter.OnLoadGoodsListener{

    override fun onSuccess(goods: Goods) {
        goods.goodsNum = firstGoods.sort.toString()

        presenter.mLogicView.onHeapLiveGoods(goods,false)
    }

    override fun onFail(errorMsg: String?) {
    }
}
