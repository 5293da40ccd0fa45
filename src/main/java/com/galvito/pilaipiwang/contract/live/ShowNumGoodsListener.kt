/*
 * Tags successfully loaded goods with whatever string the shared ref holds at that moment, then
 * hands them to the presenter's view with the flag false.
 */
package com.galvito.pilaipiwang.contract.live

import com.galvito.pilaipiwang.model.goods.Goods

import kotlin.jvm.internal.Ref

class ShowNumGoodsListener(
    private val showNum: Ref.ObjectRef<String>,
    private val presenter: LiveRoomContract.Presenter
) : LiveRoomContract.Presenter.OnLoadGoodsListener {

    override fun onSuccess(goods: Goods) {
        goods.goodsNum = showNum.element
        presenter.mLogicView.onHeapLiveGoods(goods, false)
    }

    override fun onFail(errorMsg: String?) {}
}
