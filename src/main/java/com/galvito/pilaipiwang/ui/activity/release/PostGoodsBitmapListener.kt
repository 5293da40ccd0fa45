/*
 * Once the goods image bitmap loads, records its width and height on goodsInfo and sends the goods
 * update request. The dialog is dismissed when loading fails and when the request returns. A
 * successful update posts message 6 to the activity's handler.
 */
package com.galvito.pilaipiwang.ui.activity.release

import android.graphics.Bitmap

import com.galvito.pilaipiwang.model.upload.NewGoodsInfo
import com.galvito.pilaipiwang.net.GoodsServerApi
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.request.core.PPParamSet

class PostGoodsBitmapListener(private val goodsInfo: NewGoodsInfo, private val activity: EditReleaseActivity) :
        SingleConfig.BitmapListener {
    override fun onFail() {
        activity.mDialog.dismiss()
        toast("图片加载失败")
    }

    override fun onSuccess(resource: Bitmap?) {
        // A null bitmap sends no request and leaves the dialog showing.
        if (resource != null) {
            goodsInfo.width = resource.width
            goodsInfo.height = resource.height
            PPLog.d(activity.TAG, "宽高" + goodsInfo.width + " " + goodsInfo.height)
            activity.mPPRequest.excute(PPParamSet(GoodsServerApi.requestUpdateGoods(goodsInfo))) {
                activity.mDialog.dismiss()
                if (it.hasException()) {
                    toast(it.headExceptionMsg)
                } else {
                    activity.mHandler.sendEmptyMessage(6)
                }
            }
        }
    }
}
