/*
 * Invoking it asks the fragment's presenter to start live recording for goodsId; a null presenter
 * makes the call a no-op.
 */
package com.galvito.pilaipiwang.ui.activity.live.sellerlive

internal class InitViewExplainRecordStarter(private val fragment: SellerLiveFragment, private val goodsId: String) :
    () -> Unit {
    override fun invoke() {
        startLiveRecord()
    }

    private fun startLiveRecord() {
        fragment.mPresenter?.requestLiveRecordStart(goodsId)
    }
}
