/*
 * Loads courier tracking data into a UselectExpressBean for two flows. loadData posts the 51010
 * parameters through the lambda-based post, and replacementLoad posts 52005 through postRequest
 * with a PPApi callback. Both deliver success to the same onLoadSuccess but report failure
 * differently: one as a toast, the other through onEmptyView. The view is bound once in the
 * constructor.
 */
package com.galvito.pilaipiwang.goodselect.presenter

import com.belreren.net.ApiResponse
import com.galvito.pilaipiwang.goodselect.api.UselectSevice
import com.galvito.pilaipiwang.goodselect.model.UselectExpressBean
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

interface UselectRefundExpressResultContrat {

    interface IView : BaseView {
        fun onLoadSuccess(bean: UselectExpressBean)
        fun onEmptyView(msgerror: String)
    }

    /**
     * Declared open so it can be subclassed. Each callback dereferences mView with !!.
     */
    open class Presenter(iView: IView) : BasePresenter<IView>() {

        var requestUtil: OkGoRequestUtil = OkGoRequestUtil()

        init {
            mView = iView
        }

        override fun getRequest(): OkGoRequestUtil {
            return requestUtil
        }

        /**
         * The 51010 parameters take the refund id together with userType, and the reply is read
         * back under that same key.
         */
        fun loadData(user: User, refundId: String, userType: Int) {
            var value = MapServerValue()
            value.addValue(UselectSevice.creatParam51010(user, refundId, userType))
            requestUtil.post(ApiURLConfig.goodsUrl(), value) {
                response: ApiResponse<HashMap<String, Any>> ->
                if (response.hasError()) {
                    // Errors from this request never reach the view, so onEmptyView is only ever
                    // called by replacementLoad.
                    PPToast.show(response.errorMessage)
                } else {
                    val it = response.get()
                    // A null reply map throws at the !!, and a missing or differently typed entry
                    // throws at the cast.
                    val list = it!!["51010"] as UselectExpressBean
                    mView!!.onLoadSuccess(list)
                }
            }
        }
// 退换货物流信息获取
        fun replacementLoad(user: User, replacementid: String) {
            var value = MapServerValue()
            value.addValue(UselectSevice.creatParam52005(user, replacementid))
            requestUtil.postRequest(ApiURLConfig.goodsUrl(), value, object : PPApi {
                override fun onResponse(response: ResponseData?) {
                    if (response!!.hasError()) {
                        // Failure is passed to the view with errorMsg instead of being shown as a
                        // toast as in loadData.
                        mView!!.onEmptyView(response.errorMsg)
                    } else {
                        // The 52005 entry must be a UselectExpressBean, otherwise the cast throws
                        // before onLoadSuccess.
                        val list = response.getData("52005") as UselectExpressBean
                        mView!!.onLoadSuccess(list)
                    }
                }
            })
        }


    }
}
