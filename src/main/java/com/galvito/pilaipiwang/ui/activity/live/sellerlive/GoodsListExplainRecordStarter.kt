/*
 * Function object that, once invoked, asks the fragment's presenter to start live recording for
 * its goods id.
 */
package com.galvito.pilaipiwang.ui.activity.live.sellerlive

// 请求开始商品讲解录制
internal class GoodsListExplainRecordStarter(private val fragment: SellerLiveFragment, private val goodsId: String) :
    () -> Unit {
    override fun invoke() {
        startLiveRecord()
    }

    private fun startLiveRecord() {
        fragment.mPresenter?.requestLiveRecordStart(goodsId)
    }
}
