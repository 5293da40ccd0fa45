/*
 * Defines the view callbacks and the presenter for the refund edit screen. loadInitData fetches
 * the supplier detail and the refundable goods for a purchase and its chosen spec ids in one
 * batched request, and it passes both results to onShowData even after showing an error toast.
 * submitData posts a RefundSubmitRequestBody behind a loading dialog and reports success through
 * onSubmitComplete with the new record id. Both methods share one PPRequest, which onDestroy
 * cancels.
 */
package com.sydato.app.biz.supplier.module.refund

import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.biz.supplier.module.refund.model.RefundGoodsModel
import com.sydato.app.biz.supplier.module.refund.model.RefundSimpleModel
import com.sydato.app.biz.supplier.module.refund.model.RefundSubmitRequestBody
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class RefundEditContract {

    interface IView : IBaseView {

        fun onShowData(supplierModel: SupplierModel?, refundGoodsList: List<RefundGoodsModel>?)

        fun onShowInputDialog(item: RefundGoodsModel, position: Int)

        fun onSubmitComplete(refundId: String)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private val mRequest = PPRequest()

        fun loadInitData(supplierId: String, purchaseId: String, goodsSpecIdList: List<String>) {
            val supplierModelParam = StoreSaasApi.createSupplierDetailParam(supplierId)
            val refundGoodsListParam = StoreSaasApi.createRefundGoodsListParam(purchaseId, goodsSpecIdList)
            mRequest.excute(PPParamSet(supplierModelParam, refundGoodsListParam)) { response ->
                if (response.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                }
                val supplierModel = response.getData(supplierModelParam.tag) as SupplierModel?
                val refundGoodsList = response.getData(refundGoodsListParam.tag) as List<RefundGoodsModel>?
                mView.onShowData(supplierModel, refundGoodsList)
            }
        }

        fun submitData(requestBody: RefundSubmitRequestBody) {
            val submitParam = StoreSaasApi.createRefundSubmitDataParam(requestBody)
            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(submitParam)) { response ->
                mView.dismissLoadingDialog()
                if (response.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                    return@excute
                }
                val data = response.getData(submitParam.tag) as RefundSimpleModel?
                if (data?.id.isNullOrEmpty()) {
                    mView.showToast("数据提交失败，请重试")
                    return@excute
                }
                mView.showToast("数据提交成功")
                mView.onSubmitComplete(data!!.id!!)
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }
}
