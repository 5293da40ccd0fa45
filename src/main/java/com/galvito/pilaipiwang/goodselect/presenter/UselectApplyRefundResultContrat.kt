package com.galvito.pilaipiwang.goodselect.presenter

import com.galvito.pilaipiwang.goodselect.api.UselectSevice
import com.galvito.pilaipiwang.goodselect.model.IsUslectReplacementBean
import com.galvito.pilaipiwang.goodselect.model.UselectApplyRefundBean
import com.galvito.pilaipiwang.goodselect.model.UselectRefundGoodsBean
import com.galvito.pilaipiwang.goodselect.model.UselectRefundReasonBean
import com.galvito.pilaipiwang.goodselect.model.UselectUpGoosBean
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.sydato.app.bundle.account.model.User
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.IApi
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

import java.util.ArrayList
import java.util.HashMap

/**
 * Each request posts one numbered parameter set, and its result is read from the response map
 * under that same number.
 */
interface UselectApplyRefundResultContrat {
    interface IView : BaseView {
        fun onError(errorMessage: String)
        fun onLoadReasonDialogData(bean: UselectRefundReasonBean)
        fun onLoadGoodsData(bean: UselectRefundGoodsBean)
        fun onUpApplyRefundSuccess(bean: UselectApplyRefundBean)
        fun onUpApplyReplacement(bean: IsUslectReplacementBean)
    }

    class Presenter(iView: IView) : BasePresenter<IView>() {
        var requestUtil: OkGoRequestUtil

        init {
            requestUtil = OkGoRequestUtil()
            mView = iView
        }

        override fun getRequest(): OkGoRequestUtil? {
            return requestUtil
        }

        fun loadDialogData() {
            val value = MapServerValue()
            value.addValue(UselectSevice.creatParam51002())
            requestUtil.post(ApiURLConfig.goodsUrl(), value) { response ->
                if (response.hasError()) {
                    mView.onError(response.errorMessage)
                } else {
                    val map = response.get() as HashMap<String, Any>
                    // A missing 51002 entry makes this non-null cast throw instead of reaching
                    // onError.
                    val bean = map["51002"] as UselectRefundReasonBean
                    mView.onLoadReasonDialogData(bean)
                }
            }
        }

        fun upApplyRefund(user: User, ppOrderId: String, refundType: Int, refundReasonTypeId: String, reason: String, proofImages: ArrayList<String>, refundGoods: ArrayList<UselectUpGoosBean>) {
            val value = MapServerValue()
            value.addValue(UselectSevice.creatParam51000(user, ppOrderId, refundType, refundReasonTypeId, reason, proofImages, refundGoods))
            requestUtil.post(ApiURLConfig.goodsUrl(), value) { response ->
                if (response.hasError()) {
                    mView.onError(response.errorMessage)
                } else {
                    val map = response.get() as HashMap<String, Any>
                    val bean = map["51000"] as UselectApplyRefundBean
                    mView.onUpApplyRefundSuccess(bean)
                }
            }
        }

        fun loadGoodsData(user: User, ppOrderId: String) {
            val value = MapServerValue()
            value.addValue(UselectSevice.creatParam51009(user, ppOrderId))
            requestUtil.post(ApiURLConfig.goodsUrl(), value) { response ->
                if (response.hasError()) {
                    mView.onError(response.errorMessage)
                } else {
                    val map = response.get() as HashMap<String, Any>
                    // The nullable cast lets a missing 51009 entry pass silently. The view then
                    // gets neither onLoadGoodsData nor onError.
                    val bean = map["51009"] as UselectRefundGoodsBean?
                    if (bean != null) mView.onLoadGoodsData(bean)
                }
            }
        }

        fun upApplyReplacement(user: User, ppOrderId: String, reason: String, proofImages: ArrayList<String>) {
            val value = MapServerValue()
            value.addValue(UselectSevice.creatParam52000(user, ppOrderId, reason, proofImages))
            // Unlike the other requests, this uses postRequest with a PPApi callback, so the error
            // text comes from errorMsg rather than errorMessage.
            requestUtil.postRequest(ApiURLConfig.goodsUrl(), value, object : PPApi {
                override fun onResponse(response: ResponseData?) {
                    // A null response throws here rather than being reported to the view.
                    if (response!!.hasError()) {
                        mView.onError(response.errorMsg)
                    } else {
                        // The result is read with getData under 52000, and a missing or
                        // differently typed value makes the cast throw.
                        mView.onUpApplyReplacement(response.getData("52000") as IsUslectReplacementBean)
                    }
                }
            } as IApi<ResponseData>)
        }
    }
}
