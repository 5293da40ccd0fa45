/*
 * Feeds the new-user price screen with three independent loads: a chat list, a page of goods for a
 * classify id, and coupons. Each builds one numbered request, posts it to the store URL through
 * requestUtil, and reads the result back with that number as the key. On an error each only shows
 * a toast and calls no view method, so the screen keeps whatever it already shows. The loads share
 * no presenter state besides requestUtil.
 */
package com.galvito.pilaipiwang.presenter.user

import com.galvito.pilaipiwang.model.user.newuser.NewUserChatBean
import com.galvito.pilaipiwang.model.user.newuser.NewUserCouponsBean
import com.galvito.pilaipiwang.model.user.newuser.NewUserGoods
import com.galvito.pilaipiwang.net.UserServerApi
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.toast.PPToast
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

interface NewUserPriceResultContrat {

    interface IView : BaseView {
        fun onAddChatText(chatList: ArrayList<NewUserChatBean>)
        fun onCouponsBean(couponsBean: NewUserCouponsBean?)
        fun onGoodList(goodBean: NewUserGoods?)
    }

    class Presenter(iView: IView) : BasePresenter<IView>() {

        override fun getRequest(): OkGoRequestUtil {
            return requestUtil
        }

        init {
            mView = iView
        }

        /**
         * Returned by getRequest and used by all three loads.
         */
        var requestUtil: OkGoRequestUtil = OkGoRequestUtil()

        /**
         * A null chat list becomes an empty one, so onAddChatText always gets a non-null list on
         * success.
         */
        fun loadChatList(user: User) {
            val values = MapServerValue()
            values.addValue(UserServerApi.createServerValue50301(user))
            requestUtil.postRequest(ApiURLConfig.storeUrl(), values, object: PPApi{
                override fun onResponse(response: ResponseData) {
                    if (response.hasError()) {
                        PPToast.show(response.errorMsg)
                    } else {
                        val chatList: ArrayList<NewUserChatBean>? = response.getData("50301") as java.util.ArrayList<NewUserChatBean>?
                        mView.onAddChatText(chatList ?: ArrayList())
                    }
                }
            })
        }

        /**
         * page and classifyId go straight into the 50300 request; a null goods result is passed on
         * to onGoodList as null.
         */
        fun loadGoodList(user: User, page: Int, classifyId: String) {
            val values = MapServerValue()
            values.addValue(UserServerApi.createServerValue50300(user, page, classifyId))
            requestUtil.postRequest(ApiURLConfig.storeUrl(), values, object: PPApi{
                override fun onResponse(response: ResponseData) {
                    if (response.hasError()) {
                        PPToast.show(response.errorMsg)
                    } else {
                        val goodList: NewUserGoods? = response.getData("50300") as NewUserGoods?
                        mView.onGoodList(goodList)
                    }
                }
            })
        }

        /**
         * The coupon bean may be null and is handed to onCouponsBean unchanged.
         */
        fun loadCoupons(user: User) {
            val values = MapServerValue()
            values.addValue(UserServerApi.createServerValue50303(user))
            requestUtil.postRequest(ApiURLConfig.storeUrl(), values, object: PPApi{
                override fun onResponse(response: ResponseData) {
                    if (response.hasError()) {
                        PPToast.show(response.errorMsg)
                    } else {
                        val couponsBean : NewUserCouponsBean? = response.getData("50303") as NewUserCouponsBean?
                        mView.onCouponsBean(couponsBean)
                    }
                }
            })
        }


    }

}
