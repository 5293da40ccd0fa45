/*
 * Runs the small-amount password-free payment settings screen: the View interface lists the screen
 * states, and the Presenter sends requests through one shared PPRequest and maps each result to a
 * View callback. getPaymentList loads pages of quota entries. The offset field tells a first load
 * apart from a load-more, and it moves forward only after a non-empty page. startPayment,
 * stopPayment and deletePayment share one flow: show a loading dialog, send the request, dismiss
 * the dialog, then either toast the error or ask the View to refresh.
 */
package com.sydato.app.biz.store.contract

import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.store.model.SmallPaymentModel
import com.sydato.app.biz.store.net.StoreApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast

/**
 * Describe:小额免密支付设置协议
 */

class SmallPaymentSettingContract {

    /**
     * View
     */
    interface IView : IBaseView {

        /**
         * offset is the presenter's counter before it is incremented, so the first page arrives
         * with 0 and the next with 1.
         */
        fun onShowContentLayout(smallPaymentList: ArrayList<SmallPaymentModel>, offset: Int)

        fun onShowEmptyLayout()

        fun onShowErrorLayout()

        fun onShowNoMoreLayout()

        fun onShowMoreErrorLayout()

        fun onRefreshData()
    }

    /**
     * Presenter
     */
    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * Created on first use and shared by the list request and all three action requests.
         */
        private val mRequest by lazy {
            PPRequest()
        }

        /**
         * Nothing here resets offset, so to reload from the start the caller must set it back to 0
         * before calling getPaymentList.
         */
        var offset = 0
        var limit = 20

        fun getPaymentList() {
            val createOrderSmallPaymentQuotaList = StoreApi.createOrderSmallPaymentQuotaList(limit, offset)
            mRequest.excute(PPParamSet(createOrderSmallPaymentQuotaList)) { result ->
                if (result.hasException()) {
                    // offset 0 means nothing has loaded yet, so a failure replaces the whole
                    // screen; a later failure only marks the load-more as failed.
                    if (offset == 0) {
                        mView.onShowErrorLayout()
                    } else {
                        mView.onShowMoreErrorLayout()
                    }
                } else {
                    // A missing or wrong-typed payload gives null here, which is treated the same
                    // as an empty page.
                    val listData = result.getData(createOrderSmallPaymentQuotaList.tag) as ArrayList<SmallPaymentModel>?
                    if(listData.isNullOrEmpty()){
                        // An empty result on the first request means there are no entries at all;
                        // on a later request it means the list is exhausted.
                        if (offset == 0) {
                            //为空布局
                            mView.onShowEmptyLayout()
                        } else {
                            //没有更多数据
                            mView.onShowNoMoreLayout()
                        }
                    }else{
                        mView.onShowContentLayout(listData, offset)
                        // Advances only after a non-empty page. For example, two successful loads
                        // move offset from 0 to 2, while an empty page leaves it unchanged.
                        offset++
                    }
                }
            }
        }

        fun startPayment(id: String){
            // The dialog is dismissed first in the callback, so it closes whether the request
            // fails or succeeds.
            mView.showLoadingDialog()
            val createOpenOrderSmallPaymentQuota = StoreApi.createOpenOrderSmallPaymentQuota(id)
            mRequest.excute(PPParamSet(createOpenOrderSmallPaymentQuota)) { result ->
                mView.dismissLoadingDialog()
                if(result.hasException()){
                    PPToast.show(result.headExceptionMsg)
                }else{
                    // Only an explicit true result triggers a refresh; a null payload or a false
                    // result ends the flow with no View callback and no toast.
                    val resultData = result.getData(createOpenOrderSmallPaymentQuota.tag) as ResultData<Boolean>?
                    if(resultData != null && resultData.result){
                        mView.onRefreshData()
                    }
                }
            }
        }

        /**
         * Same flow as startPayment, using the stop request.
         */
        fun stopPayment(id: String){
            mView.showLoadingDialog()
            val createStopOrderSmallPaymentQuota = StoreApi.createStopOrderSmallPaymentQuota(id)
            mRequest.excute(PPParamSet(createStopOrderSmallPaymentQuota)) { result ->
                mView.dismissLoadingDialog()
                if(result.hasException()){
                    PPToast.show(result.headExceptionMsg)
                }else{
                    val resultData = result.getData(createStopOrderSmallPaymentQuota.tag) as ResultData<Boolean>?
                    if(resultData != null && resultData.result){
                        mView.onRefreshData()
                    }
                }
            }
        }

        /**
         * Same flow as startPayment, using the delete request.
         */
        fun deletePayment(id: String){
            mView.showLoadingDialog()
            val createDeleteOrderSmallPaymentQuota = StoreApi.createDeleteOrderSmallPaymentQuota(id)
            mRequest.excute(PPParamSet(createDeleteOrderSmallPaymentQuota)) { result ->
                mView.dismissLoadingDialog()
                if(result.hasException()){
                    PPToast.show(result.headExceptionMsg)
                }else{
                    val resultData = result.getData(createDeleteOrderSmallPaymentQuota.tag) as ResultData<Boolean>?
                    if(resultData != null && resultData.result){
                        mView.onRefreshData()
                    }
                }
            }
        }
    }
}
