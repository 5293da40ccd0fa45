/*
 * Defines the view callback and the presenter for the refund detail screen. loadInitData sends the
 * supplier detail request and the refund record request together in one PPParamSet. A single
 * callback reads each result by its param tag and passes both to onShowData, and onDestroy cancels
 * the shared request object.
 */
package com.sydato.app.biz.supplier.module.refund

import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.biz.supplier.module.refund.model.RefundDetailModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class RefundDetailContract {

    interface IView : IBaseView {

        fun onShowData(supplierModel: SupplierModel?, refundInfo: RefundDetailModel?)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private val mRequest = PPRequest()

        fun loadInitData(supplierId: String, refundId: String) {
            val supplierModelParam = StoreSaasApi.createSupplierDetailParam(supplierId)
            val refundDetailParam = StoreSaasApi.createRefundRecordDetilParam(refundId)
            mRequest.excute(PPParamSet(supplierModelParam, refundDetailParam)) { response ->
                if (response.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                }
                val supplierModel = response.getData(supplierModelParam.tag) as SupplierModel?
                val refundInfo = response.getData(refundDetailParam.tag) as RefundDetailModel?
                mView.onShowData(supplierModel, refundInfo)
            }
        }

        /**
         * Cancels any outstanding requests on mRequest once the presenter is destroyed.
         */
        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }
}
