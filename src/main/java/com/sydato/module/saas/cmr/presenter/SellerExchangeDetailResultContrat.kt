/*
 * Defines the view and presenter contract for the seller's exchange detail screen. Each presenter
 * method sends one AfterSaleApi request through the presenter's PPRequest. On failure it toasts
 * the head exception message; otherwise it reads the result by the params tag. Detail loading
 * passes the bean to the view and then rebuilds the bottom buttons from its status. The delay,
 * reject and agree actions all report their boolean result through the same view callback,
 * getSellerDelayConfirmTime.
 */
package com.sydato.module.saas.cmr.presenter

import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.R
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.saas.cmr.model.BottomViewBean
import com.sydato.module.saas.cmr.model.SellerExchangeDetailBean
import com.sydato.net.AfterSaleApi

import java.util.ArrayList

/**
 * 卖家端 换货详情
 */
interface SellerExchangeDetailResultContrat {
    interface IView : IBaseView {
        fun addButtonView(buttonList:ArrayList<BottomViewBean>)
        fun deteilData(data: SellerExchangeDetailBean)
        /**
         * Receives the result of the delay, reject and agree requests alike, so the value alone
         * does not say which action finished.
         */
        fun getSellerDelayConfirmTime(boolean: Boolean)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        private val mRequest = PPRequest()

        /**
         * Cleared and refilled by getAddButtonView; the same instance reaches the view on each
         * call.
         */
        var mButtonList =ArrayList<BottomViewBean>()


        /**
         * 卖家端 换货详情
         */
        fun loadData(mReturnId:String) {
            val params = AfterSaleApi.createSellerExchangeDetailData()
            // Unlike the other requests here, the return id is not passed to the builder but set
            // afterwards under the "returnId" key, before the request is sent.
            params["returnId"] = mReturnId

            mRequest.excute(PPParamSet(params)) { response ->
                if (response.hasException()) {
                    mView.showToast(response.getHeadExceptionMsg());
                } else {
                    val data = response.getData<SellerExchangeDetailBean>(params.tag)
                    data?.let {
                        mView.deteilData(it)
                        // Runs after deteilData, so the view gets the detail before the buttons;
                        // nothing is called when the parsed data is null.
                        getAddButtonView(it.status)
                    }
                }
            }
        }

        /**
         *  延长收货时间 卖家
         */
        fun sellerDelayConfirmTime(orderId:String,returnId:String) {
            val params = AfterSaleApi.createSellerDelayConfirmTime(orderId,returnId)
            mRequest.excute(PPParamSet(params)) { response ->
                if (response.hasException()) {
                    mView.showToast(response.getHeadExceptionMsg());
                } else {
                    val data = response.getData<ResultData<Boolean>>(params.tag)
                    data?.let {
                        // The result is forwarded whether it is true or false; a null ResultData
                        // leads to no callback.
                        mView.getSellerDelayConfirmTime(it.getResult()!!)

                    }
                }
            }
        }

        /**
         * 拒绝换货申请 卖家
         */
        fun sellerRejectBarter(reason:String,orderId:String,returnId:String) {
            val params = AfterSaleApi.createSellerRejectBarter(reason,orderId,returnId)
            mRequest.excute(PPParamSet(params)) { response ->
                if (response.hasException()) {
                    mView.showToast(response.getHeadExceptionMsg());
                } else {
                    val data = response.getData<ResultData<Boolean>>(params.tag)
                    data?.let {
                        // Reuses the delay callback, so the view handles a rejection through the
                        // same method.
                        mView.getSellerDelayConfirmTime(it.getResult()!!)
                    }
                }
            }
        }

        /**
         * 同意换货申请 卖家
         */
        fun sellerAgreeConfirmBarter(orderId:String,returnId:String) {
            val params = AfterSaleApi.createSellerAgreeConfirmBarter(orderId,returnId)
            mRequest.excute(PPParamSet(params)) { response ->
                if (response.hasException()) {
                    mView.showToast(response.getHeadExceptionMsg());
                } else {
                    val data = response.getData<ResultData<Boolean>>(params.tag)
                    data?.let {
                        // Agreement also reports through the delay callback with the request's
                        // boolean result.
                        mView.getSellerDelayConfirmTime(it.getResult()!!)
                    }
                }
            }
        }


        fun getAddButtonView(status:String){
            mButtonList.clear();

            // Status "60" yields two buttons and "64" three; any other status leaves the list
            // empty, and the empty list is still passed to the view.
            when(status){
                "60"->{
                    mButtonList.add(BottomViewBean("拒绝换货", R.color.color_666666, R.color.color_666666))
                    mButtonList.add(BottomViewBean("同意换货申请", R.color.color_FF682F,R.color.color_FF682F))

                }
                "64"->{
                    mButtonList.add(BottomViewBean("联系客服", R.color.color_666666, R.color.color_666666))
                    mButtonList.add(BottomViewBean("延长收货", R.color.color_666666, R.color.color_666666))
                    mButtonList.add(BottomViewBean("确认收货", R.color.color_FF682F,R.color.color_FF682F))

                }
                else ->{
                    mButtonList.clear()
                }
            }

            mView.addButtonView(mButtonList)
        }

    }
}
