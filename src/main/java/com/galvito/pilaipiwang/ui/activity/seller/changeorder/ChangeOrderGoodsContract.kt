/*
 * Presenter and view contract for editing an order's goods. The presenter loads the current goods
 * info for an order and submits a change request, then reports each outcome back to the view. Both
 * calls build a param through OrderApi, run it on one shared PPRequest, and branch on whether the
 * returned value carries an exception. onDestroy cancels that shared request after the base
 * teardown.
 */
package com.galvito.pilaipiwang.ui.activity.seller.changeorder

import com.galvito.pilaipiwang.model.changeorder.ChangeOrderRequestBody
import com.galvito.pilaipiwang.model.seller.changeorder.OrderModifyGoodsModel
import com.galvito.pilaipiwang.net.OrderApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

/**
 * 修改订单商品
 */
class ChangeOrderGoodsContract {

    interface IView : IBaseView {
        /**
         * Receives null when the load fails, so implementations need a null branch as well as the
         * model case.
         */
        fun onShowData(modifyGoodsInfo: OrderModifyGoodsModel?)
        /**
         * Only ever called with true here; failures are reported through a toast instead.
         */
        fun onSubmitChangeDataComplete(success: Boolean)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * One request object serves both loading and submitting, so the single cancel in onDestroy
         * covers both.
         */
        private val mRequest = PPRequest()


        fun loadInitData(orderId: String){
            val param = OrderApi.createOrderModifyGoodsInfoParam(orderId)
            mRequest.excute(PPParamSet(param)){returnValue ->
                if (returnValue.hasException()){
                    mView.onShowData(null)
                    mView.showToast(returnValue.headExceptionMsg)
                }else{
                    // The result is read back using the tag of the same param that was sent.
                    val model = returnValue.getData(param.tag) as OrderModifyGoodsModel?
                    mView.onShowData(model)
                }
            }
        }

        fun submitChangeData(requestBody: ChangeOrderRequestBody){
            val param = OrderApi.createChangeOrderParam(requestBody)
            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(param)){returnValue ->
                mView.dismissLoadingDialog()
                if (returnValue.hasException()){
                    mView.showToast(returnValue.headExceptionMsg)
                }else{
                    mView.showToast("提交修改成功")
                    mView.onSubmitChangeDataComplete(true)
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }

}
