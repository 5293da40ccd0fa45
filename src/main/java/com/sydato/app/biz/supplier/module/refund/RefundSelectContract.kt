/*
 * Defines the view callback and the presenter that load the data for the return-goods selection
 * screen. loadInitData sends the supplier-detail request and the purchase's goods-list request
 * together in one PPParamSet. In a single callback, it reads each result by its param's tag and
 * hands both to IView.onShowData. The presenter owns the request object and cancels it in
 * onDestroy.
 */
package com.sydato.app.biz.supplier.module.refund

import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.biz.supplier.module.refund.model.RefundGoodsModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

/**
 * 功能：退款货物选择
 */
class RefundSelectContract {
    interface IView : IBaseView {
        fun onShowData(
            supplierModel: SupplierModel?,
            refundGoodsList: List<RefundGoodsModel>?
        )
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private val mRequest = PPRequest()

        fun loadInitData(supplierId: String, purchaseId: String) {
            val supplierParam = StoreSaasApi.createSupplierDetailParam(supplierId)
            val refundGoodsParam = StoreSaasApi.createRefundGoodsListParam(purchaseId)

            mRequest.excute(PPParamSet(supplierParam, refundGoodsParam)) { response ->

                if (response.hasException()) {
                    // A failure only raises a toast. onShowData is still called with whatever each
                    // result yields, so the view decides between the error and content layouts.
                    mView.showToast(response.headExceptionMsg)
                }

                val supplierModel = response.getData<SupplierModel>(supplierParam.tag)
                val refundGoodsList = response.getData<List<RefundGoodsModel>>(refundGoodsParam.tag)

                mView.onShowData(supplierModel, refundGoodsList)
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }
}
