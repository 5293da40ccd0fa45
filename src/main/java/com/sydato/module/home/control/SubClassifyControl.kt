/*
 * Loads the subcategories for a given category id through GoodsApi and reports the result to the
 * view as an error layout, an empty state, or the list. It works like the top-level category
 * presenter, except that a missing id goes straight to the empty state and the list is passed on
 * unchanged.
 */
package com.sydato.module.home.control

import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.home.model.SubCateModel
import com.sydato.net.GoodsApi

class SubClassifyControl {

    interface IView : IBaseView {

        fun onShowErrorLayout()

        fun onShowNoData()

        fun onShowCateData(cateList: ArrayList<SubCateModel>)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private val mRequest: PPRequest = PPRequest()

        fun loadSubCateData(mSubCateIdStr: String?) {
            // A null id never reaches the network; the view shows the empty state at once.
            if (mSubCateIdStr == null) {
                mView.onShowNoData()
                return
            }
            val request = GoodsApi.requestSubCate(mSubCateIdStr)
            mRequest.excute(PPParamSet(request)) { response ->
                if (response.hasException()) {
                    mView.onShowErrorLayout()
                } else {
                    val list = response.getData<ArrayList<SubCateModel>>(request.tag)
                    // A null list and an empty list both end in onShowNoData, so onShowCateData
                    // only ever receives at least one item.
                    if (list.isNullOrEmpty()) {
                        mView.onShowNoData()
                        return@excute
                    }
                    mView.onShowCateData(list)
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }

}
