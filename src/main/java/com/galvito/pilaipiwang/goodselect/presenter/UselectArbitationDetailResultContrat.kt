/*
 * Defines the view callbacks and presenter that load the arbitration details of an order. loadData
 * takes the signed-in user from AccountManager and builds a 51102 request from the order id and
 * refundType. It posts the request to goodsUrl and casts the response map entry under 51102 to
 * UselectArbitrationDetailBean. The view is bound in init.
 */
package com.galvito.pilaipiwang.goodselect.presenter

import com.galvito.pilaipiwang.goodselect.api.UselectSevice
import com.galvito.pilaipiwang.goodselect.model.UselectArbitrationDetailBean
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

import java.util.HashMap

interface UselectArbitationDetailResultContrat {
    interface IView : BaseView {
        fun onLoadDataSuccess(bean: UselectArbitrationDetailBean)
        fun onLoadDataErrorr(errorrMessage: String)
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

        fun loadData(ppOrderId: String, refundType: Int) {
            val user: User? = AccountManager.getInstance().user

            // With no signed-in user, no request is sent and the view gets no callback, so a
            // loading state waiting on onLoadDataSuccess or onLoadDataErrorr will not end.
            if (user == null) return

            val value = MapServerValue()
            value.addValue(UselectSevice.creatParam51102(user,ppOrderId, refundType))
            requestUtil.post(ApiURLConfig.goodsUrl(), value) { response ->
                if (response.hasError()) {
                    mView.onLoadDataErrorr(response.errorMessage)
                } else {
                    val map  = response.get() as HashMap<String,Any>
                    // A non-null cast, so a missing 51102 entry throws instead of reaching the
                    // view.
                    val bean = map["51102"] as UselectArbitrationDetailBean
                    mView.onLoadDataSuccess(bean)
                }
            }
        }
    }
}
