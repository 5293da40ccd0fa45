/*
 * Ties the arrival detail screen to its presenter. The presenter sends the supplier detail request
 * and the arrival record request as one parameter set. It then hands both results, either of which
 * may be null, to IView.onShowData in a single callback.
 */
package com.sydato.app.biz.supplier.module.arrival.ui

import com.sydato.app.biz.supplier.module.arrival.model.ArrivalRecordDetailModel
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class ArrivalDetailContract {
    interface IView : IBaseView {
        fun onShowData(supplierModel: SupplierModel?, arrivalInfo: ArrivalRecordDetailModel?)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        private val mRequest = PPRequest()

        fun loadInitData(supplierId: String, refundId: String) {
            val supplierParam = StoreSaasApi.createSupplierDetailParam(supplierId)
            val arrivalDetailParam = StoreSaasApi.createArrivalRecordDetilParam(refundId)

            // Both requests go in one PPParamSet, so this callback runs once. An exception only
            // triggers a toast, and whatever data did arrive is still passed on, each result read
            // back by its param tag.
            mRequest.excute(PPParamSet(supplierParam, arrivalDetailParam)) { response ->
                if (response.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                }

                val supplierModel: SupplierModel? = response.getData(supplierParam.tag)
                val arrivalRecordModel: ArrivalRecordDetailModel? = response.getData(arrivalDetailParam.tag)

                mView.onShowData(supplierModel, arrivalRecordModel)
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Cancels the pending request when the presenter is destroyed.
            mRequest.cancel()
        }
    }
}
