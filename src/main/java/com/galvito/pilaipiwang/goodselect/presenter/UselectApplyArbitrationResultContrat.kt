/*
 * Defines the view callbacks and presenter for submitting an arbitration request on an order. The
 * presenter builds a 51100 request with UselectSevice, posts it to goodsUrl, and reads the
 * response map entry under the same code as a Boolean. The view is bound in init, before any
 * request can be sent.
 */
package com.galvito.pilaipiwang.goodselect.presenter

import com.galvito.pilaipiwang.goodselect.api.UselectSevice
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.sydato.app.bundle.account.model.User
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

import java.util.ArrayList
import java.util.HashMap

interface UselectApplyArbitrationResultContrat {
    interface IView : BaseView {
        fun onError()
        fun onApplyArbitrationSuccess(data: Boolean)
    }

    open class Presenter(iView: IView) : BasePresenter<IView>() {
        var requestUtil: OkGoRequestUtil

        init {
            requestUtil = OkGoRequestUtil()
            mView = iView
        }

        override fun getRequest(): OkGoRequestUtil {
            return requestUtil
        }

        /**
         * Either a response error or a false result calls onError, so the view cannot tell the two
         * apart; only true reaches onApplyArbitrationSuccess.
         */
        fun applyArbitration(user: User, ppOrderId: String, reason: String, mSuccessImages: ArrayList<String>) {
            val value = MapServerValue()
            value.addValue(UselectSevice.creatParam51100(user, ppOrderId, reason, mSuccessImages))
            requestUtil.post(ApiURLConfig.goodsUrl(), value) { response ->
                if (response.hasError()) {
                    mView.onError()
                } else {
                    val map = response.get() as HashMap<String, Any>
                    // Casting to a non-null Boolean throws if the 51100 entry is missing or is not
                    // a Boolean.
                    val bean = map["51100"] as Boolean
                    if (bean) mView.onApplyArbitrationSuccess(bean) else mView.onError()
                }
            }
        }
    }
}
