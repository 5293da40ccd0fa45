/*
 * Loads one page of live entries for the new-user indicator screen by posting request 50302 to the
 * store URL and reading the list back under the key "50302". Every response ends in exactly one
 * view callback: onLoadLiveList with a non-empty list, or onLoadNull on an error or an empty
 * result.
 */
package com.galvito.pilaipiwang.presenter.user

import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.net.UserServerApi
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

interface NewUserIndicatorResultContrat {

    interface IView : BaseView {
        fun onLoadLiveList(liveList: ArrayList<Live>)
        fun onLoadNull()
    }

    class Presenter(iView: IView) : BasePresenter<IView>() {

        override fun getRequest(): OkGoRequestUtil {
            return requestUtil
        }

        /**
         * The base class's mView is set here, and the response handler calls back through it.
         */
        init {
            mView = iView
        }

        var requestUtil: OkGoRequestUtil = OkGoRequestUtil()


        /**
         * page is passed straight to the request builder; the presenter keeps no paging state of
         * its own.
         */
        fun loadLiveList(user: User, page : Int) {
            val values = MapServerValue()
            values.addValue(UserServerApi.createServerValue50302(user,page))
            requestUtil.postRequest(ApiURLConfig.storeUrl(), values, object: PPApi{
                override fun onResponse(response: ResponseData) {
                    if (response.hasError()) {
                        PPToast.show(response.errorMsg)
                        mView.onLoadNull()
                    } else {
                        val liveList: ArrayList<Live>? = response.getData("50302") as java.util.ArrayList<Live>?
                        if (!ArrayUtil.isEmpty(liveList)) {
                            mView.onLoadLiveList(liveList!!)
                        } else {
                            mView.onLoadNull()
                        }
                    }
                }
            })
        }
    }

}
