/*
 * Defines the view and the presenter for the split-package detail screen. getPackGoodsList batches
 * four requests into one PPParamSet: package goods, splittable packages, print express record and
 * split config. It reads each result from the single response by that request's tag.
 * confirmPackage sends a filled ConfirmPackageModel and reports success to the view only on a true
 * result.
 */
package com.sydato.app.biz.order.unpack.contract

import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.order.unpack.model.CanSplitPackageModel
import com.sydato.app.biz.order.unpack.model.ConfirmPackageModel
import com.sydato.app.biz.order.unpack.model.PackExpressModel
import com.sydato.app.biz.order.unpack.model.PackGoodsModel
import com.sydato.app.biz.order.unpack.model.PackageConfigModel
import com.sydato.app.biz.order.unpack.net.OrderApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast

class UnpackOrderDetailContract {

    interface IView : IBaseView {

        fun onShowErrorLayout()

        fun onShowEmptyLayout()

        fun onShowPackGoodsList(goodsList: ArrayList<PackGoodsModel>?)

        fun onShowPackCanSplitGoodsList(packageList: ArrayList<CanSplitPackageModel>)

        fun onShowExpressData(packExpressModel: PackExpressModel)

        fun onConfirmSuccess()

        fun onSetPackageConfig(packageConfig: PackageConfigModel)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private var mRequest = PPRequest()

        fun getPackGoodsList(orderId: String?) {
            // A null order id shows the empty layout and sends no request.
            if (orderId == null) {
                mView.onShowEmptyLayout()
                return
            }

            //包裹商品列表
            val goodsParam = OrderApi.createSplitPackageOrderGoods(orderId)

            //可拆包裹列表
            val canSplitGoodsParam = OrderApi.createOrderCanSplitPackageList(orderId)

            // 拆单获取物流信息
            val expressParam = OrderApi.createOrderPrintExpressRecord(orderId)

            // 拆单获取拆单信息
            val configParam = OrderApi.createSplitPackageConfig()

            // One execute call carries all four params, so the callback runs once for the batch;
            // results are read back by each param's tag, not by position.
            mRequest.excute(PPParamSet(
                    goodsParam,
                    expressParam,
                    configParam,
                    canSplitGoodsParam
            )
            ) { response ->
                if (response.hasException()) {
                    // The callback does not return after the toast; it still reads every tag, so
                    // any result that is non-null is still passed to the view.
                    PPToast.show(response.headExceptionMsg)
                }
                var data = response.getData(goodsParam.tag) as ArrayList<PackGoodsModel>?
                var canSplitData = response.getData(canSplitGoodsParam.tag) as ArrayList<CanSplitPackageModel>?
                var expressData = response.getData(expressParam.tag) as PackExpressModel?
                val configData = response.getData(configParam.tag) as PackageConfigModel?

                if (data != null) {
                    // The goods list is always reported, and null is passed when it is absent, so
                    // the view decides how to show a missing list.
                    mView.onShowPackGoodsList(data)
                } else {
                    mView.onShowPackGoodsList(null)
                }

                // The other three results are passed on only when non-null; a null result skips
                // its callback and leaves the view as it was.
                if (canSplitData != null) {
                    mView.onShowPackCanSplitGoodsList(canSplitData)
                }

                if (expressData != null) {
                    mView.onShowExpressData(expressData)
                }

                if (configData != null) {
                    mView.onSetPackageConfig(configData)
                }

            }
        }

        /**
         * The dialog closes on every response; onConfirmSuccess fires only when ResultData.result
         * is true, so a false result or a null body changes nothing else.
         */
        fun confirmPackage(packageData: ConfirmPackageModel) {
            mView.showLoadingDialog()
            val param = OrderApi.createConfirmOrderSplitPackage(packageData)
            mRequest.excute(PPParamSet(param)) { response ->
                mView.dismissLoadingDialog()
                if (response.hasException()) {
                    PPToast.show(response.headExceptionMsg)
                } else {
                    val data = response.getData(param.tag) as ResultData<Boolean>?
                    if (data != null) {
                        if (data.result)
                            mView.onConfirmSuccess()
                    }
                }
            }
        }

    }
}
