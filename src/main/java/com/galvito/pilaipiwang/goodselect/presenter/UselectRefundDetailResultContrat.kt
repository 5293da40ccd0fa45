/*
 * Drives the refund and return-exchange detail screen. Each Presenter method fills a
 * MapServerValue from one UselectSevice parameter builder and posts it to ApiURLConfig.goodsUrl()
 * through the shared requestUtil. It then casts the reply entry stored under the same number as
 * that builder into a bean or a Boolean for the IView. Codes 51001, 51005 and 51101 use the
 * lambda-based post with an ApiResponse map, while 52002, 52003 and 52004 use postRequest with a
 * PPApi callback. The view is bound in the constructor, and every callback dereferences mView with
 * !!, so each one throws if mView is null.
 */
package com.galvito.pilaipiwang.goodselect.presenter

import com.belreren.net.ApiResponse
import com.galvito.pilaipiwang.goodselect.api.UselectSevice
import com.galvito.pilaipiwang.goodselect.model.UselectRefundDetailBean
import com.galvito.pilaipiwang.goodselect.model.UselectReplacementDetailBean
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.toast.PPToast
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

import java.util.HashMap

interface UselectRefundDetailResultContrat {

    /**
     * Callbacks the Presenter invokes from its request handlers. onLoadError is the error path for
     * every request except undoArbitrationApply.
     */
    interface IView : BaseView {

        fun onLoadSuccess(bean: UselectRefundDetailBean)
        fun onLoadError(errorMsg: String)
//        点击了取消退款后增加的回调
        fun onCancelRefund(type: Boolean)
//        退换货详情请求信息回调
        fun onLoadReplacementSuccess(detailBeanUselect: UselectReplacementDetailBean)
        //        退换货取消退换货
        fun onCancelReplacement(type: Boolean)
        /**
         * Receives the 52004 Boolean as returned, whether true or false.
         */
        fun onConfirmGoods(type: Boolean)
    }

    class Presenter(iView: IView) : BasePresenter<IView>() {

        /**
         * Single request helper used by all six calls, and getRequest returns this same instance.
         */
        var requestUtil: OkGoRequestUtil = OkGoRequestUtil()

        init {
            mView = iView
        }

        override fun getRequest(): OkGoRequestUtil {
            return requestUtil
        }

        /**
         * On success, a null reply map produces no callback at all. A missing entry under 51001,
         * or one that is not a UselectRefundDetailBean, throws at the cast.
         */
        fun loadData(user: User, refundType: Int, ppOrderId: String) {
            var value = MapServerValue()
            value.addValue(UselectSevice.creatParam51001(user, refundType, ppOrderId))
            requestUtil.post(ApiURLConfig.goodsUrl(), value) {
                response: ApiResponse<HashMap<String, Any>> ->
                if (response.hasError()) {
                    mView!!.onLoadError(response.errorMsg)
                } else {
                    response.get()?.let {
                        val bean = it["51001"] as UselectRefundDetailBean
                        mView!!.onLoadSuccess(bean)
                    }
                }
            }
        }

        /**
         * Only a true result under 51005 reaches onCancelRefund, so the view always receives true
         * from here. A false result ends the request with no callback, and a null reply map throws
         * at the !!.
         */
        fun cancelRefund(user: User, ppOrderId: String) {
            var value = MapServerValue()
            value.addValue(UselectSevice.creatParam51005(user, ppOrderId))
            requestUtil.post(ApiURLConfig.goodsUrl(), value) {
                response: ApiResponse<HashMap<String, Any>> ->
                if (response.hasError()) {
                    mView!!.onLoadError(response.errorMsg)
                } else {
                    val it = response.get()
                    val hasRefunded = it!!["51005"] as Boolean
                    if (hasRefunded) {
                        mView!!.onCancelRefund(hasRefunded)
                    }

                }
            }
        }

        /**
         * Reports through onCancelRefund just like cancelRefund, and also only on true. The view
         * therefore gets the same call, with the same argument, from either request.
         */
        fun undoArbitrationApply(user: User, ppOrderId: String) {
            var value = MapServerValue()
            value.addValue(UselectSevice.creatParam51101(user, ppOrderId))
            requestUtil.post(ApiURLConfig.goodsUrl(), value) {
                response: ApiResponse<HashMap<String, Any>> ->
                if (response.hasError()) {
                    // Errors go to a toast using errorMessage rather than to onLoadError.
                    PPToast.show(response.errorMessage)
                } else {
                    val it = response.get()
                    val hasCancelPlayForArbitration = it!!["51101"] as Boolean
                    if (hasCancelPlayForArbitration) {
                        mView!!.onCancelRefund(hasCancelPlayForArbitration)
                    }

                }
            }
        }

        fun loadReplacement(user: User, refundType: Int, replacementid: String) {
            var value = MapServerValue()
            value.addValue(UselectSevice.creatParam52002(user, refundType, replacementid))
            requestUtil.postRequest(ApiURLConfig.goodsUrl(), value, object : PPApi {
                override fun onResponse(response: ResponseData?) {
                    // The PPApi style delivers a nullable ResponseData, which is forced with !!,
                    // so a null response throws instead of reaching either branch.
                    if (response!!.hasError()) {
                        mView!!.onLoadError(response.errorMsg)
                    } else {
                        // The 52002 entry is cast directly. A missing or differently typed value
                        // throws here, and onLoadReplacementSuccess is then never called.
                        val list: UselectReplacementDetailBean = response.getData("52002") as UselectReplacementDetailBean

                        mView!!.onLoadReplacementSuccess(list)
                    }
                }
            })
        }

        /**
         * 取消退货退款
         */
        fun cancelReplacement(user: User, replacementId: String) {
            // Unlike cancelRefund, the 52003 result is forwarded whether true or false, so
            // onCancelReplacement must handle both values.
            var value = MapServerValue()
            value.addValue(UselectSevice.creatParam52003(user, replacementId))
            requestUtil.postRequest(ApiURLConfig.goodsUrl(), value, object : PPApi {
                override fun onResponse(response: ResponseData?) {
                    if (response!!.hasError()) {
                        mView!!.onLoadError(response.errorMsg)
                    } else {
                        val hasRepealed = response.getData("52003") as Boolean
                        mView!!.onCancelReplacement(hasRepealed)

                    }
                }
            })
        }

        /**
         * Same flow as cancelReplacement, using builder and key 52004 and reporting through
         * onConfirmGoods.
         */
        fun confirmGoods(user: User, replacementId: String) {
            var value = MapServerValue()
            value.addValue(UselectSevice.creatParam52004(user, replacementId))
            requestUtil.postRequest(ApiURLConfig.goodsUrl(), value, object : PPApi {
                override fun onResponse(response: ResponseData?) {
                    if (response!!.hasError()) {
                        mView!!.onLoadError(response.errorMsg)
                    } else {
                        val hasConfirmed = response.getData("52004") as Boolean
                        mView!!.onConfirmGoods(hasConfirmed)
                    }
                }
            })
        }
    }
}
