/*
 * Presenter contract for the log of goods changes on an order. loadInitData requests the log list
 * for an order and passes it to the view, and onDestroy cancels the pending request. On failure
 * the view gets a toast and then null. On success the list is filtered before display.
 */
package com.galvito.pilaipiwang.ui.activity.seller.changeorder

import com.galvito.pilaipiwang.model.seller.changeorder.OrderModifyLogModel
import com.galvito.pilaipiwang.net.OrderApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class ChangeOrderGoodsLogContract {

    interface IView : IBaseView{
        fun onShowData(list: List<OrderModifyLogModel>?)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view){

        private val mRequest = PPRequest()

        fun loadInitData(orderId: String){
            val param = OrderApi.createOrderGoodsModifyLogParam(orderId)
            mRequest.excute(PPParamSet(param)){returnValue ->
                if (returnValue.hasException()){
                    mView.showToast(returnValue.headExceptionMsg)
                    mView.onShowData(null)
                }else{
                    // 只保留修改商品列表不为空的记录
                    val newList = mutableListOf<OrderModifyLogModel>()
                    // A null response still yields an empty list rather than null.
                    val responseList = returnValue.getData(param.tag) as List<OrderModifyLogModel>?
                    responseList?.let {
                        // Entries whose goods list is null or empty are dropped, and the rest keep
                        // their order. For example, entries with lists of size 2, 0 and null leave
                        // only the first.
                        it.forEach { orderModifyLogModel ->
                            orderModifyLogModel.modifyGoodsList?.let { goodsList ->
                                if (goodsList.isNotEmpty()){
                                    newList.add(orderModifyLogModel)
                                }
                            }
                        }
                    }
                    mView.onShowData(newList)
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }
}
