/*
 * Backs a seller refund search screen: the Presenter sends a single POST that batches a refund
 * list request (7210) and a refund count request (7211), then routes the parsed results to the
 * IView callbacks. A second path fetches one refund's detail through RefundServerApi and hands it
 * back with the caller's list position. The Presenter keeps the view passed at construction and
 * its own OkGoRequestUtil, which getRequest exposes to the base class.
 */
package com.galvito.pilaipiwang.presenter.search

import androidx.fragment.app.FragmentActivity
import com.galvito.pilaipiwang.model.refund.NewRefundTotal
import com.galvito.pilaipiwang.model.refund.RefundInfo
import com.galvito.pilaipiwang.net.RefundServerApi
import com.galvito.pilaipiwang.net.SearchServerApi
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.toast.PPToast
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

class SearchSellerRefundFragmentResultContract {


    interface IView : BaseView {

        fun ongetRefundOederNum(bean: NewRefundTotal?)

        fun ongetRefundOederList(bean: ArrayList<RefundInfo>?)

        fun ongetOrderDetail(position: Int, bean: RefundInfo?)

        fun onError()

    }

    open class Presenter(vIew: IView) : BasePresenter<IView>() {

        init {
            mView = vIew
        }

        var requestUtil: OkGoRequestUtil = OkGoRequestUtil()

        override fun getRequest(): OkGoRequestUtil {
            return requestUtil
        }


        fun getRefundOrderList(
            user: User,
            stutas: ArrayList<String>,
            searchStatus: Int,
            searchText: String,
            mIsShip: String?,
            mReturnType: String?,
            page: Int
        ) {

            val fetchParams = MapServerValue()
            // Both request params go into the same MapServerValue, so one round trip returns both
            // results, keyed "7210" and "7211".
            fetchParams.addValue(SearchServerApi.createParam7210(user, stutas, searchStatus, searchText, mIsShip, mReturnType, page))
            // The count request uses only user, searchStatus, searchText and mIsShip. The status
            // list, return type and page do not affect the totals.
            fetchParams.addValue(SearchServerApi.createParam7211(user, searchStatus, searchText, mIsShip))
            requestUtil.postRequest(
                ApiURLConfig.storeUrl(),
                fetchParams,
                object : PPApi {
                    override fun onResponse(response: ResponseData?) {

                        if (response!!.hasError()) {
                            mView.onError()
                            PPToast.show(response.errorMsg)
                        } else {
                            //设置订单数量
                            val numBean = response.getData("7211") as NewRefundTotal?
                            numBean?.let {
                                mView.ongetRefundOederNum(it)
                            }
                            //设置订单列表
                            val list = response.getData("7210") as ArrayList<RefundInfo>?
                            list?.let {
                                mView.ongetRefundOederList(it)
                            } ?: kotlin.run {
                                mView.onError()
                            }
                        }
                    }
                })
        }


        /**
         * 获取单个reurn数据
         */
        fun loadAndUpdateOrderData(
            context: FragmentActivity?,
            position: Int,
            orderId: String,
            returnId: String
        ) {
            // A new RefundServerApi is built on every call from the given activity, which may be
            // null.
            var mRefundServerApi = RefundServerApi(context)
            mRefundServerApi.getSalerRefundDetail(orderId, returnId) {
                // On error the view gets no callback. position is passed back unchanged so the
                // view can update the row at that index.
                if (!it.hasError()) {
                    val refundInfo = it.get() as RefundInfo?
                    mView.ongetOrderDetail(position, refundInfo)

                }
            }
        }

    }

}
