/*
 * Defines the view callbacks and the presenter for a screen that lists an order's packages. The
 * presenter picks a buyer or a seller package-list request by user type and runs it through one
 * shared PPRequest. It then maps the outcome to an error, empty or content layout. The deliver and
 * clear-print-express actions each show a loading dialog and send one request, and they ask the
 * view to refresh only when the server result is true. The shared request is cancelled in
 * onDestroy.
 */
package com.sydato.app.biz.order.unpack.contract

import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.order.unpack.model.OrderManager
import com.sydato.app.biz.order.unpack.model.OrderPackModel
import com.sydato.app.biz.order.unpack.net.OrderApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast

class OrderPackInfoContract {

    /**
     * Callbacks the presenter drives; each loadPackData response leads to exactly one of the three
     * layout methods.
     */
    interface IView : IBaseView {

        fun onShowErrorLayout()

        fun onShowEmptyLayout()

        fun onShowContentLayout(packList: ArrayList<OrderPackModel>)

        /**
         * Requested after a package action succeeds, so the view can reload its list.
         */
        fun onRefreshData()
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * One request object shared by all three calls in this presenter, and it is the one
         * onDestroy cancels.
         */
        private var mRequest = PPRequest()

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }

        /**
         * userType is compared only with USER_TYPE_BUYER (0); any other value, USER_TYPE_SELLER
         * (1) or an unknown one, takes the seller request.
         */
        fun loadPackData(orderId: String, userType: Int) {
            val param = if (userType == OrderManager.USER_TYPE_BUYER) {
                OrderApi.createBuyerOrderPackageList(orderId)
            } else {
                OrderApi.createSellerOrderPackageList(orderId)
            }
            mRequest.excute(PPParamSet(param)) { response ->
                if (response.hasException()) {
                    // On failure the header message is toasted and the error layout is shown, and
                    // no list is read.
                    PPToast.show(response.headExceptionMsg)
                    mView.onShowErrorLayout()
                } else {
                    // The result is looked up by the request's tag; a null list and an empty one
                    // both show the empty layout, so zero packages never reaches
                    // onShowContentLayout.
                    val list = response.getData(param.tag) as ArrayList<OrderPackModel>?
                    if (list == null || list.isEmpty()) {
                        mView.onShowEmptyLayout()
                    } else {
                        mView.onShowContentLayout(list)
                    }
                }
            }
        }

        /**
         * The dialog is shown before sending and dismissed first in the callback, so it closes on
         * both success and failure.
         */
        fun orderPackageDeliver(orderPackageId: String) {
            mView.showLoadingDialog()
            val param = OrderApi.createOrderPackageDeliver(orderPackageId)
            mRequest.excute(PPParamSet(param)) { response ->
                mView.dismissLoadingDialog()
                if (response.hasException()) {
                    PPToast.show(response.headExceptionMsg)
                } else {
                    // A null body or a false result only closes the dialog; a refresh happens only
                    // when result is true.
                    val data = response.getData(param.tag) as ResultData<Boolean>?
                    if (data != null) {
                        if (data.result)
                            mView.onRefreshData()
                    }
                }
            }
        }

        /**
         * Same flow as orderPackageDeliver, but it sends the clear-print-express request.
         */
        fun orderClearOrderPrintExpress(orderPackageId: String) {
            mView.showLoadingDialog()
            val param = OrderApi.createClearOrderPrintExpressRecord(orderPackageId)
            mRequest.excute(PPParamSet(param)) { response ->
                mView.dismissLoadingDialog()
                if (response.hasException()) {
                    PPToast.show(response.headExceptionMsg)
                } else {
                    val data = response.getData(param.tag) as ResultData<Boolean>?
                    if (data != null) {
                        if (data.result)
                            mView.onRefreshData()
                    }
                }
            }
        }

    }
}
