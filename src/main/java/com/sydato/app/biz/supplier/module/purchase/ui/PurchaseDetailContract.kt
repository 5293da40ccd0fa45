/*
 * An MVP contract for the purchase detail screen. IView receives the results, and Presenter sends
 * requests through a single PPRequest and routes each response back to the view. Adding a remark
 * is a two-step chain: after the add request succeeds, the detail is fetched again to refresh only
 * the remark list. The loading dialog stays up across both requests. onDestroy cancels mRequest,
 * which all requests share.
 */
package com.sydato.app.biz.supplier.module.purchase.ui

import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseDetailModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class PurchaseDetailContract {
    /**
     * Of these callbacks, the presenter calls only onShowPurchaseDetail, onUpdateRemarkListData
     * and onAbandonPurchaseComplete. The popup, sheet and dialog methods are never called here.
     */
    interface IView : IBaseView {
        fun onShowPurchaseDetail(purchaseData: PurchaseDetailModel?)
        fun onShowOperateListPopup()
        fun onShowAddRemarkBtmSheet()
        fun onUpdateRemarkListData(list: List<PurchaseDetailModel.RemarkItem>)
        fun onAbandonPurchaseComplete(success: Boolean)
        fun onShowAbandonPurchaseDialog()
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        private val mRequest = PPRequest()
        fun loadInitData(purchaseId: String) {
            val param = StoreSaasApi.createPurchaseDetailParam(purchaseId)
            mRequest.excute(PPParamSet(param)) {
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    // A null detail tells the view the load failed, after the error message has
                    // been shown.
                    mView.onShowPurchaseDetail(null)
                    return@excute
                }
                val data = it.getData(param.tag) as PurchaseDetailModel?
                mView.onShowPurchaseDetail(data)
            }
        }

        fun requestAddPurchaseRemark(purchaseId: String, remarkContent: String) {
            val param = StoreSaasApi.createPurchaseAddRemarkParam(purchaseId, remarkContent)
            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(param)) {
                if (it.hasException()) {
                    // The dialog is dismissed on each failure branch but not on success. On
                    // success, loadRemarkListData dismisses it when the reload finishes.
                    mView.dismissLoadingDialog()
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                val data = it.getData(param.tag) as ResultData<*>?
                if (data?.result == true) {
                    // A reported success starts the reload. A null response or a false result
                    // counts as failure.
                    loadRemarkListData(purchaseId)
                } else {
                    mView.showToast("添加失败，请重试")
                    mView.dismissLoadingDialog()
                }
            }
        }

        fun requestAbandonPurchase(purchaseId: String) {
            val param = StoreSaasApi.createAbandonPurchaseParam(purchaseId)
            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(param)) {
                // The dialog is dismissed before branching, so both outcomes leave it closed.
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                val data = it.getData(param.tag) as ResultData<*>?
                if (data?.result == true) {
                    mView.onAbandonPurchaseComplete(true)
                } else {
                    mView.showToast("操作失败，请重试")
                    // false is reported along with the toast, so the view learns of the failure
                    // either way.
                    mView.onAbandonPurchaseComplete(false)
                }
            }
        }

        /**
         * The request uses the same parameters as loadInitData but keeps only remarkList from the
         * response. A null model or a null list ends the call silently, while an exception clears
         * the detail through onShowPurchaseDetail(null).
         */
        private fun loadRemarkListData(purchaseId: String) {
            val param = StoreSaasApi.createPurchaseDetailParam(purchaseId)
            mRequest.excute(PPParamSet(param)) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    mView.onShowPurchaseDetail(null)
                    return@excute
                }
                val data = (it.getData(param.tag) as PurchaseDetailModel?)?.remarkList ?: return@excute
                mView.onUpdateRemarkListData(data)
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Requests still pending on mRequest are cancelled once the presenter is destroyed.
            mRequest.cancel()
        }
    }
}
