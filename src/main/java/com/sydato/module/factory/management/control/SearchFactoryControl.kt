/*
 * An MVP contract for a paged factory search. Each loadFactoryData call sends one batched request
 * for a page of results, and on the first page it also fetches the total count. The callback then
 * picks a content, empty, error or end-of-list state for the view. offset is the page index; it
 * advances only after a non-empty page, and callers can reset the public var to 0 to start over.
 */
package com.sydato.module.factory.management.control

import com.google.gson.reflect.TypeToken
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.management.model.FactorySearchCountModel
import com.sydato.module.factory.management.model.FactorySearchModel
import com.sydato.module.factory.management.model.FactorySearchRequestBody

class SearchFactoryControl {

    interface IView : IBaseView {
        fun onShowContent(factoryList: ArrayList<FactorySearchModel>, page: Int)

        fun onShowNoDataLayout()

        fun onShowErrorLayout()

        fun onShowMoreErrorLayout()

        fun onShowNoMoreDataLayout()

        fun onShowListCount(count: String)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private var mRequest = PPRequest()
        /**
         * Page size used both as the request's item count and as the multiplier for the start
         * position.
         */
        private var limit = 20

        var offset = 0

        fun loadFactoryData(keyword: String?) {
            val set = PPParamSet()
            val body = FactorySearchRequestBody()
            body.setKeyword(keyword)
            // The start is the page index times the page size: offset 2 gives start 40 with 20
            // items.
            body.setPointer(offset * limit, limit)
            val factoryListTypeToken = object : TypeToken<ArrayList<FactorySearchModel>>() {}.type
            val listParam = PPParamSet.JavaParam("/store/factory/factory/searchFactoryList", factoryListTypeToken)
            listParam.putRequestBean(body)
            val countParam = PPParamSet.JavaParam("/store/factory/factory/searchFactoryListCount", FactorySearchCountModel::class.java)
            countParam.put("keyword", keyword)
            set.addParam(listParam)
            // The total count is only requested for the first page
            if (offset == 0) {
                set.addParam(countParam)
            }
            // The callback reads offset when the response arrives, not when the request was sent.
            mRequest.excute(set) {
                if (it.hasException()) {
                    // A failure on the first page shows the full error layout, and a later page
                    // shows the load-more error. offset is left as it was, so the next call asks
                    // for the same page again.
                    if (offset == 0) {
                        mView.onShowErrorLayout()
                    } else {
                        mView.onShowMoreErrorLayout()
                    }
                } else {
                    if (offset == 0) {
                        // If the count data or its total is null, no count is shown and the list
                        // is still handled.
                        val listCount = it.getData<FactorySearchCountModel>(countParam.tag)?.total
                        listCount?.also { countString ->
                            mView.onShowListCount(countString)
                        }
                    }
                    val factoryList = it.getData<ArrayList<FactorySearchModel>>(listParam.tag)
                    // An empty first page means no results at all, and an empty later page means
                    // the end of the list.
                    if (factoryList.isNullOrEmpty()) {
                        if (offset == 0) {
                            mView.onShowNoDataLayout()
                        } else {
                            mView.onShowNoMoreDataLayout()
                        }
                    } else {
                        // Post-increment passes the page that was just loaded, so the first page
                        // is reported as 0 and offset becomes 1.
                        mView.onShowContent(factoryList, offset++)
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
