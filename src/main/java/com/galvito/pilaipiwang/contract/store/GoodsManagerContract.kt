/*
 * Loads a goods count summary and a goods category list from the store server and passes each
 * non-empty result to the view through the IView callbacks. Both loads use one shared request
 * object, and onDestroy cancels it after the base teardown.
 */
package com.galvito.pilaipiwang.contract.store

import com.galvito.pilaipiwang.model.store.GoodsCateData
import com.galvito.pilaipiwang.model.store.GoodsManagerCount
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class GoodsManagerContract {
    interface IView : IBaseView {
        fun onShowCateData(cateList: ArrayList<GoodsCateData>)
        fun onRefreshGoodsCount(goodsCountData: GoodsManagerCount)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        private var mRequest = PPRequest()

        fun loadGoodsCount() {
            // The count load runs quietly: there is no loading dialog, and a failed or null
            // response changes nothing on screen and shows no toast.
            mRequest.excute(PPParamSet(StoreServerApi.requestQueryGoodsCount())) { result: PPResponse ->
                if (!result.hasException()) {
                    val goodsCountData = result.getData(JavaUrl.QUERYGOODSLISTCOUNT) as GoodsManagerCount?
                    if (goodsCountData != null) {
                        mView.onRefreshGoodsCount(goodsCountData)
                    }
                }
            }
        }

        fun loadGoodsClassifyData(ifShow: String) {
            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(StoreServerApi.requestGoodsCate(ifShow))) { result: PPResponse ->
                mView.dismissLoadingDialog()
                if (result.hasException()) {
                    mView.showToast(result.headExceptionMsg)
                } else {
                    val cateList = result.getData(JavaUrl.QUERYSTOREGOODSCATE)
                            as ArrayList<GoodsCateData>?
                    if (cateList != null && cateList.isNotEmpty()) {
                        // A null or empty category list is ignored, so the view keeps the
                        // categories it already shows.
                        mView.onShowCateData(cateList)
                    }
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }
}
