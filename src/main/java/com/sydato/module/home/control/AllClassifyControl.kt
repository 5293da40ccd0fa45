/*
 * Fetches the recommended top-level category list through GoodsApi and reports the result to the
 * view as an error layout, an empty state, or the list itself. The Presenter runs the call on its
 * own PPRequest, marks the first entry chosen before passing the list on, and cancels that request
 * when destroyed.
 */
package com.sydato.module.home.control

import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.home.model.TopCateModel
import com.sydato.net.GoodsApi

class AllClassifyControl {

    interface IView : IBaseView {

        fun onShowErrorLayout()

        fun onShowNoData()

        fun onShowCateData(storeList: ArrayList<TopCateModel>)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private val mRequest: PPRequest = PPRequest()

        fun loadCateLabelData() {
            val request = GoodsApi.requestCateRecommendLabelList()
            // The exception check comes first, so the list is read by the request's tag only when
            // the response has no exception.
            mRequest.excute(PPParamSet(request)) { response ->
                if (response.hasException()) {
                    mView.onShowErrorLayout()
                } else {
                    val list = response.getData<ArrayList<TopCateModel>>(request.tag)
                    if (list.isNullOrEmpty()) {
                        mView.onShowNoData()
                        return@excute
                    }
                    // The first category starts out selected
                    list[0].choose = true
                    mView.onShowCateData(list)
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Stops the call that loadCateLabelData may still have pending.
            mRequest.cancel()
        }
    }

}
