/*
 * Requests the 51008 data for an order and passes the resulting UselectSelectCounierBean to the
 * view, showing failures only as a toast. Presenter holds its own OkGoRequestUtil and receives the
 * view at construction.
 */
package com.galvito.pilaipiwang.goodselect.presenter

import com.belreren.net.ApiResponse
import com.galvito.pilaipiwang.goodselect.api.UselectSevice
import com.galvito.pilaipiwang.goodselect.model.UselectSelectCounierBean
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.toast.PPToast
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

import java.util.HashMap

interface UselectSelectCounierResultContrat {


    interface IView : BaseView {
        fun onLoadDataSuccess(bean: UselectSelectCounierBean)
    }

    open class Presenter(iView: IView) : BasePresenter<IView>() {

        var requestUtil: OkGoRequestUtil = OkGoRequestUtil()

        init {
            mView = iView
        }

        override fun getRequest(): OkGoRequestUtil {
            return requestUtil
        }

        /**
         * Success requires a non-null reply map holding a UselectSelectCounierBean under 51008;
         * otherwise the !! or the cast throws inside the callback.
         */
        fun loadData(user: User, ppOrderId: String) {
            val value = MapServerValue()
            value.addValue(UselectSevice.creatParam51008(user, ppOrderId))
            requestUtil.post(ApiURLConfig.goodsUrl(), value) { response: ApiResponse<HashMap<String, Any>> ->
                if (response.hasError()) {
                    // IView has no error callback, so on failure the view receives nothing and
                    // only the toast appears.
                    PPToast.show(response.errorMessage)
                } else {
                    val MyOrdersDetailBean = response.get()!!["51008"] as UselectSelectCounierBean
                    mView!!.onLoadDataSuccess(MyOrdersDetailBean)
                }
            }
        }

    }
}
