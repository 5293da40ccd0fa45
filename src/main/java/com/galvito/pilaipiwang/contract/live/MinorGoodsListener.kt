/*
 * Chains two goods loads for a live room. When the minor goods detail arrives, it is tagged with
 * its sort number and shown with the flag true. The primary goods detail is then loaded, and after
 * a 220 ms delay it is shown with the flag false.
 */
package com.galvito.pilaipiwang.contract.live

import android.os.Handler

import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.goods.RoomRecommendGoodsV2Model

class MinorGoodsListener(
    private val minorGoods: RoomRecommendGoodsV2Model,
    private val presenter: LiveRoomContract.Presenter,
    private val primaryGoods: RoomRecommendGoodsV2Model
) : LiveRoomContract.Presenter.OnLoadGoodsListener {

    override fun onSuccess(goods: Goods) {
        goods.goodsNum = minorGoods.sort.toString()
        presenter.mLogicView.onHeapLiveGoods(goods, true)

        val goodsId = primaryGoods.goodsId
        // No primary request is made when its goodsId is null.
        if (goodsId != null) {
            presenter.loadGoodsDetail(goodsId, object: LiveRoomContract.Presenter.OnLoadGoodsListener {
                override fun onSuccess(goods: Goods) {
                    goods.goodsNum = primaryGoods.sort.toString()
                    Handler().postDelayed({
                        presenter.mLogicView.onHeapLiveGoods(goods, false)
                    }, 220)
                }

                override fun onFail(errorMsg: String?) {}
            })
        }
    }

    override fun onFail(errorMsg: String?) {}
}
