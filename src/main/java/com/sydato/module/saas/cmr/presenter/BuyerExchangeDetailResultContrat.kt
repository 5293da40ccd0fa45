/*
 * Defines the view and presenter contract for the buyer's exchange detail screen. The presenter
 * sends requests built by AfterSaleApi through its one PPRequest, reads each successful result by
 * the request's tag, and calls back into the view. A failed request only shows the head exception
 * message as a toast. After detail data arrives, the presenter derives the bottom buttons from the
 * returned status and hands them to the view.
 */
package com.sydato.module.saas.cmr.presenter

import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.R
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.saas.cmr.model.BottomViewBean
import com.sydato.module.saas.cmr.model.BuyterExchangeDetailBean
import com.sydato.net.AfterSaleApi

import java.util.ArrayList

/**
 * 买家端 换货详情
 */
interface BuyerExchangeDetailResultContrat {
    interface IView : IBaseView {
        fun addButtonView(buttonList:ArrayList<BottomViewBean>)
        fun deteilData(data: BuyterExchangeDetailBean)
        fun getRevokeBarter(resultData: ResultData<Boolean>?)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        private val mRequest = PPRequest()

        /**
         * Rebuilt by getAddButtonView on each call; the same list instance is passed to the view
         * every time.
         */
        var mButtonList =ArrayList<BottomViewBean>()


        /**
         * 买家端 换货详情
         */
        fun loadData(returnId:String) {
            val params = AfterSaleApi.createBuyerExchangeDetailData(returnId)
            mRequest.excute(PPParamSet(params)) { response ->
                if (response.hasException()) {
                    mView.showToast(response.getHeadExceptionMsg());
                } else {
                    // The result is looked up by the tag of the params object that made the
                    // request.
                    val data = response.getData<BuyterExchangeDetailBean>(params.tag)
                    data?.let {
                        mView.deteilData(it)

                        // Buttons are recomputed from the status only after the view has received
                        // the detail data, and not at all when the parsed data is null.
                        getAddButtonView(it.status)
                    }
                }
            }
        }

        /**
         * 撤销换货申请 买家
         */
        fun buyerRevokeBarter(returnId:String) {
            val params = AfterSaleApi.createBuyerRevokeBarter(returnId)
            mRequest.excute(PPParamSet(params)) { response ->
                if (response.hasException()) {
                    mView.showToast(response.getHeadExceptionMsg());
                } else {
                    val data = response.getData<ResultData<Boolean>>(params.tag)
                    data?.let {
                        // Only a true result records the tracking event and notifies the view; a
                        // false result gives the view no callback.
                        if (it.getResult()!!) {
                            SensorsDataUtil.taskBuyerOrderManagementOperation("换货详情-撤销申请")

                            mView.getRevokeBarter(it)
                        }
                    }
                }
            }
        }

        fun getAddButtonView(status:String){
            mButtonList.clear();

            // Status "61" yields two buttons, "60" one and "63" two; every other status leaves the
            // list empty, and the view still receives that empty list.
            when(status){
                "61"->{
                    mButtonList.add(BottomViewBean("填写物流", R.color.color_666666, R.color.color_666666))
                    mButtonList.add(BottomViewBean("撤销换货申请", R.color.color_FF682F,R.color.color_FF682F))
                }
                "60"->{
                    mButtonList.add(BottomViewBean("撤销换货申请", R.color.color_FF682F,R.color.color_FF682F))
                }
                "63"->{
                    mButtonList.add(BottomViewBean("修改换货申请", R.color.color_666666, R.color.color_666666))
                    mButtonList.add(BottomViewBean("撤销换货申请", R.color.color_FF682F,R.color.color_FF682F))

                }
                else ->{
                    mButtonList.clear()
                }
            }

            mView.addButtonView(mButtonList)
        }

    }
}
