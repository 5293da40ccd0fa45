/*
 * Runs the network work of an arbitration screen. The presenter loads the detail of one
 * arbitration, pages through the buyer or seller arbitration list, and sends score, revoke and
 * refund actions, reporting each outcome through IView callbacks. userType chooses both the buyer
 * (0) or seller (1) request and the JavaUrl key used to read its response, so it must be set
 * before any list, score or revoke call. A successful action posts an ARBITRATION_REFRESH
 * ArbitrationMessage on the default EventBus, and onDestroy cancels the shared PPRequest.
 */
package com.galvito.pilaipiwang.contract.order.arbitration

import com.galvito.pilaipiwang.model.arbitration.ArbitrationDetailData
import com.galvito.pilaipiwang.model.arbitration.ArbitrationOrderModel
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.eventbus.ArbitrationMessage
import com.galvito.pilaipiwang.net.OrderApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import org.greenrobot.eventbus.EventBus

class ArbitrationOrderInfoContract {

    /**
     * Callbacks with empty default bodies are optional for a view. onShowNoData,
     * onShowErrorLayout, onCommentSuccess and onRevokeArbitrationSuccess have no body, so every
     * view must implement them.
     */
    interface IView : IBaseView {

        fun onShowDetailData(data: ArbitrationDetailData) {}

        fun onShowNoData()

        fun onShowErrorLayout()

        /**
         * offset is the page counter value before it is advanced, so 0 marks the first page.
         */
        fun onShowOrderData(orderList: ArrayList<ArbitrationOrderModel>, offset: Int) {}

        fun onShowNoMore() {}

        fun onRefreshData() {}

        fun onShowMoreErrorLayout() {}

        fun onCommentSuccess(arbitrationId: String)

        fun onRevokeArbitrationSuccess(arbitrationId: String)

        fun onAgreeRefundSuccess() {}

    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * Page counter sent with each list request. loadOrderData adds one after each non-empty
         * page, so it counts pages, not items. Setting it to 0 makes the next call fetch the first
         * page again and treat an error or an empty result as one for the whole list.
         */
        var offset = 0

        /**
         * Page size sent as the limit on every list request.
         */
        private var limit = 20

        /**
         * arbitrationId and buyerId are passed to the detail request as they stand, so they should
         * be set before loadDetailData runs.
         */
        var arbitrationId: String? = null

        var buyerId: String? = null

        var returnId: String? = null

        var storeId: String? = null

        var orderId: String? = null

        /**
         * Passed unchanged to both the buyer and seller list requests.
         */
        var orderType: Int = 0

        /**
         * One request object serves every call of this presenter and is cancelled in onDestroy.
         */
        private val mRequest: PPRequest = PPRequest()

        // 0: buyer, 1: seller
        var userType: Int = 0

        fun loadDetailData() {
            // With no logged-in user, only a toast is shown; no request is sent and the view gets
            // no other callback.
            if (AccountManager.getInstance().getUser() == null) {
                mView.showToast("账号登出，请重新登录")
                return
            }
            mRequest.excute(PPParamSet(OrderApi.requestArbitrationDetail(arbitrationId, buyerId))) {
                if (it.hasException()) {
                    PPToast.show(it.getHeadExceptionMsg())
                    mView.onShowErrorLayout()
                } else {
                    // The cast is to a nullable type, so a missing result goes to onShowNoData
                    // instead of throwing.
                    val data =
                        it.getData(JavaUrl.APPARBITRATIONDETAIL) as ArbitrationDetailData?
                    if (data != null) {
                        // Keeps the order, return and store ids from the detail response in the
                        // presenter's public fields.
                        orderId = data.orderId
                        returnId = data.returnId
                        storeId = data.storeId
                        mView.onShowDetailData(data)
                    } else {
                        mView.onShowNoData()
                    }
                }
            }
        }

        fun loadOrderData() {
            if (AccountManager.getInstance().getUser() == null) {
                mView.showToast("账号登出，请重新登录")
                return
            }
            // Only one of the two list requests is added, chosen by userType.
            val paramSet = PPParamSet()
            when (userType) {
                0 -> paramSet.addParam(
                    OrderApi.requestBuyerArbitrationList(
                        orderType,
                        limit,
                        offset
                    )
                )
                1 -> paramSet.addParam(
                    OrderApi.requestSellerArbitrationList(
                        orderType,
                        limit,
                        offset
                    )
                )
            }
            mRequest.excute(paramSet) {
                if (it.hasException()) {
                    PPToast.show(it.getHeadExceptionMsg())
                    // A failure on the first page replaces the whole screen, while a later page
                    // shows a load-more error. offset is not advanced in either case, so a retry
                    // asks for the same page.
                    if (offset == 0) {
                        mView.onShowErrorLayout()
                    } else {
                        mView.onShowMoreErrorLayout()
                    }
                } else {
                    // Starts empty so that a null response falls through to the no-data branch
                    // below.
                    var list = ArrayList<ArbitrationOrderModel>()
                    when (userType) {
                        0 -> {
                            val data = it.getData<Any>(JavaUrl.BUYER_ARBITRATIONLIST)
                            if (data != null) {
                                list = data as ArrayList<ArbitrationOrderModel>
                            }
                        }
                        1 -> {
                            val data = it.getData<Any>(JavaUrl.SELLER_ARBITRATIONLIST)
                            if (data != null) {
                                list = data as ArrayList<ArbitrationOrderModel>
                            }
                        }
                    }
                    val size = list.size
                    if (size > 0) {
                        // Stamps every item with the current time in milliseconds before it
                        // reaches the view.
                        for (i in list.indices) list[i].setDataTime(
                            System.currentTimeMillis()
                        )
                        mView.onShowOrderData(list, offset)
                        // Example: after pages 0 and 1 return items, offset is 2. An empty page
                        // then gives onShowNoMore, whereas an empty first page gives onShowNoData.
                        offset++
                    } else {
                        if (offset == 0) {
                            mView.onShowNoData()
                        } else {
                            mView.onShowNoMore()
                        }
                    }
                }
            }
        }

        fun arbitrationScore(
            arbitrationId: String,
            buyerId: String,
            score: Int,
            scoreContent: String
        ) {
            // The dialog is dismissed first thing in the callback, on both success and failure.
            mView.showLoadingDialog()
            val paramSet = PPParamSet()
            when (userType) {
                0 -> paramSet.addParam(
                    OrderApi.requestBuyerScore(
                        arbitrationId, buyerId, score, scoreContent
                    )
                )
                1 -> paramSet.addParam(
                    OrderApi.requestSellerScore(
                        arbitrationId, buyerId, score, scoreContent
                    )
                )
            }
            mRequest.excute(paramSet) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    PPToast.show(it.getHeadExceptionMsg())
                } else {
                    // Only a result equal to true counts as success. A null response or a false
                    // result closes the dialog without any toast or callback.
                    var data: ResultData<*>? = null
                    when (userType) {
                        0 -> data =
                            it.getData(JavaUrl.ARBITRATION_BUYERSCORE) as ResultData<*>?
                        1 -> data =
                            it.getData(JavaUrl.ARBITRATION_SELLERSCORE) as ResultData<*>?
                    }
                    if (data != null && data.result == true) {
                        // The view callback comes first, then the refresh event is broadcast to
                        // other EventBus subscribers.
                        mView.onCommentSuccess(arbitrationId)
                        EventBus.getDefault()
                            .post(ArbitrationMessage(ArbitrationMessage.ARBITRATION_REFRESH, true))
                    }
                }
            }
        }

        /**
         * 撤回仲裁
         */
        fun revokeArbitration(arbitrationId: String, buyerId: String) {
            // A buyer revoke sends only arbitrationId; a seller revoke also sends buyerId.
            mView.showLoadingDialog()
            val paramSet = PPParamSet()
            when (userType) {
                0 -> paramSet.addParam(OrderApi.requestBuyerRevokeArbitration(arbitrationId))
                1 ->
                    paramSet.addParam(
                        OrderApi.requestSellerRevokeArbitration(
                            arbitrationId, buyerId
                        )
                    )
            }
            mRequest.excute(paramSet) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    PPToast.show(it.getHeadExceptionMsg())
                } else {
                    var data: ResultData<*>? = null
                    when (userType) {
                        0 ->
                            data = it.getData(JavaUrl.BUYERREVOKEARBITRATION) as ResultData<*>?
                        1 ->
                            data = it.getData(JavaUrl.SELLERREVOKEARBITRATION) as ResultData<*>?
                    }
                    if (data != null && data.result == true) {
                        mView.onRevokeArbitrationSuccess(arbitrationId)
                        EventBus.getDefault()
                            .post(ArbitrationMessage(ArbitrationMessage.ARBITRATION_REFRESH, true))
                    }
                }
            }
        }

        fun applyRefund(arbitrationId: String, buyerId: String, type: Int) {
            mView.showLoadingDialog()
            val paramSet = PPParamSet()
            // type 1 chooses a refund with goods returned, and any other value chooses refund
            // only. The response key below follows the same choice, unlike the other actions,
            // which branch on userType.
            if (type == 1) {
                paramSet.addParam(OrderApi.requestRefundNeedReturnGoods(arbitrationId, buyerId))
            } else {
                paramSet.addParam(OrderApi.requestOnlyRefund(arbitrationId, buyerId))
            }
            mRequest.excute(paramSet) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    PPToast.show(it.getHeadExceptionMsg())
                } else {
                    var data: ResultData<*>? = null
                    if (type == 1) {
                        data = it.getData(JavaUrl.TERMIN_ATIONARBITRATION_NEED_RETURN_GOODS)
                                as ResultData<*>?
                    } else {
                        data = it.getData(JavaUrl.TERMIN_ATIONARBITRATION_ONLY_REFUND)
                                as ResultData<*>?
                    }
                    // On success the view is told the refund was agreed, then the same refresh
                    // event as the other actions is posted.
                    if (data != null && data.result == true) {
                        mView.onAgreeRefundSuccess()
                        EventBus.getDefault()
                            .post(ArbitrationMessage(ArbitrationMessage.ARBITRATION_REFRESH, true))
                    }
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Cancels any request still running, so its callback cannot reach a view that is being
            // torn down.
            mRequest.cancel()
        }

    }

}
