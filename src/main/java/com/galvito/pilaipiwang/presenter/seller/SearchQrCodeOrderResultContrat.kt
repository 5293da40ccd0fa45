/*
 * Looks up a seller's orders by a code (request 6550), splits the result into pending-shipment
 * orders and all other orders, and confirms shipment of a single order (request 6540). Both
 * requests are GETs to the goods URL through the presenter's own OkGoRequestUtil, and each
 * response arrives as a map keyed by request code. loadData hands a valid ShipmentsBean to
 * handleData, which calls onLoadWaitData and then onLoadOtherData. commit shows a loading dialog,
 * and its callback dismisses that dialog before reporting the result.
 */
package com.galvito.pilaipiwang.presenter.seller

import com.galvito.pilaipiwang.model.buyer.OrderGoods
import com.galvito.pilaipiwang.model.order.ShipmentsBean
import com.galvito.pilaipiwang.model.shopcar.Order
import com.galvito.pilaipiwang.net.OrderApi
import com.galvito.pilaipiwang.net.UserServerApi
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

interface SearchQrCodeOrderResultContrat {

    class Presenter(vIew: IView) :
        BasePresenter<IView>() {

        override fun getRequest(): OkGoRequestUtil {
            return requestUtil
        }

        private var requestUtil: OkGoRequestUtil = OkGoRequestUtil()

        init {
            mView = vIew
        }

        //加载订单商品的数据

        fun loadData(
            user: User,
            code: String
        ) {
            val fetchParams = MapServerValue()
            fetchParams.addValue(OrderApi.createRequest6550(user, code))
            requestUtil.get(ApiURLConfig.goodsUrl(), fetchParams) { it ->
                if (it.hasError()) {
                    PPToast.show(it.errorMessage)
                } else {
                    //订单集合
                    val map = it.get() as HashMap<String, Any?>
                    //订单数据
                    val bean = map["6550"]
                    // Anything that is not a ShipmentsBean, including a missing key or null,
                    // produces the empty view instead of the two lists.
                    if (bean is ShipmentsBean) {
                        handleData(bean)
                    } else {
                        mView.onEmptyView()

                    }


                }
            }
        }

        //对数据进行处理

        fun handleData(bean: ShipmentsBean) {
            //待发货数据
            val waitdata = ArrayList<OrderGoods>()
            val waitOrderMap = HashMap<String, Order>()
            // Each order's goods are appended in order into one flat list, and the order is stored
            // under its orderId. For example, orders with 2 and 3 goods give 5 list entries and 2
            // map entries. A repeated orderId keeps the last order in the map, but the list still
            // holds the goods of both.
            if (!ArrayUtil.isEmpty(bean.undeliveredOrder)
            ) {
                for (order in bean.undeliveredOrder) {
                    waitOrderMap[order.orderId] = order
                    waitdata.addAll(order.orderGoods)
                }
            }
            // This is called even when there are no pending orders, with an empty list and an
            // empty map. The count passed is the server's undeliveredOrderLimit, not the list
            // size.
            mView.onLoadWaitData(waitdata, waitOrderMap, bean.undeliveredOrderLimit)
            //其他数据
            val otherdata = ArrayList<OrderGoods>()
            val OtherOrderMap = HashMap<String, Order>()
            if (!ArrayUtil.isEmpty(bean.otherOrder)
            ) {
                for (order in bean.otherOrder) {
                    OtherOrderMap[order.orderId] = order
                    otherdata.addAll(order.orderGoods)
                }
            }
            // Same flattening as the pending group. The view always receives both callbacks, in
            // this order.
            mView.onLoadOtherData(otherdata, OtherOrderMap, bean.otherOrderLimit)


        }

        fun commit(user: User, order: Order) {
            val fetchParams = MapServerValue()
            fetchParams.addValue(UserServerApi.createRequest6540(user, order))
            requestUtil.get(ApiURLConfig.goodsUrl(), fetchParams) {
                // The dialog is dismissed before the error check, so it closes on both the success
                // and the failure path.
                mView.onDismissDialog()
                if (it.hasError()) {
                    PPToast.show(it.errorMessage)
                } else {
                    // A null map gives no onSendGoodsStatus call at all. A present but non-Boolean
                    // "6540" value is reported as false.
                    val map = it.get() as HashMap<String, Any?>?
                    if (map != null) {
                        val index = map["6540"]
                        if (index is Boolean) {
                            mView.onSendGoodsStatus(index)
                        } else
                            mView.onSendGoodsStatus(false)
                    }

                }
            }
            // This dialog is the one dismissed at the top of the callback above.
            mView.onShowDialog("请求中...")
        }


    }

    interface IView : BaseView {
        /**待发货列表**/
        fun onLoadWaitData(list: ArrayList<OrderGoods>,
                           orderMap: Map<String, Order>,
                           waitCount: Int)
        /**其他订单列表**/
        fun onLoadOtherData(other: ArrayList<OrderGoods>,
                            orderMap: Map<String, Order>,
                            otherSize: Int)
        /**暂无数据**/
        fun onEmptyView()

        /**确认发货**/

        fun onSendGoodsStatus(result :Boolean)
    }


}
