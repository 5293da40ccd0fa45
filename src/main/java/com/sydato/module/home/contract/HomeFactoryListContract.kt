/*
 * Loads the factory search list one page at a time. Callers set the filter, category and address
 * fields, then call refreshData, which resets to page 0 and starts a load. Each later loadData
 * reads the fields as they are at that moment and asks for the next page. mIsLoading blocks
 * overlapping loads, and mRequestSeq drops responses that began before the latest refresh. The
 * view replaces its list when page 0 arrives and appends for later pages.
 */
package com.sydato.module.home.contract

import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.management.model.FactorySearchModel
import com.sydato.module.factory.management.model.FactorySearchRequestBody
import com.sydato.net.StoreApi

class HomeFactoryListContract {

    interface IView : IBaseView {

        fun onShowListData(replace: Boolean, list: List<FactorySearchModel>?)

    }


    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private val PAGE_SIZE: Int = 20

        /**
         * Index of the next page to request; it moves forward only after a successful response.
         */
        private var mPage: Int = 0

        /**
         * The filter fields are read on each loadData, so changing them without refreshData only
         * affects pages loaded after that.
         */
        var mFactoryTypeId: String? = ""

        var mFactoryAcreageId: String? = ""

        var mEmployeeNum: String? = ""

        var mProcessMethod: String? = ""

        var mFoundryModel: String? = ""

        var mTopCategoryId: String = ""

        var mSubCategoryId: String = ""

        var mTopCategoryName: String = "推荐工厂"

        var mSubCategoryName: String = ""

        var mProvinceId: String = ""

        var mCityId: String = ""

        val mRequest = PPRequest()

        private var mIsLoading: Boolean = false

        /**
         * Incremented by each refresh; every load captures it so older callbacks can tell they are
         * stale.
         */
        private var mRequestSeq: Int = 0

        fun refreshData() {
            mPage = 0
            // Clearing the flag lets a refresh start while an older request is still pending; that
            // older reply is then dropped by the sequence check.
            mIsLoading = false
            mRequestSeq++
            loadData()
        }

        fun loadData() {
            if (mIsLoading) {
                return
            }
            val requestBody = FactorySearchRequestBody()
            // For mPage 2 the first argument is 40 and the second is 20.
            requestBody.setPointer(mPage * PAGE_SIZE, PAGE_SIZE)
            requestBody.setFilterValue(
                mFactoryTypeId,
                mFactoryAcreageId,
                mEmployeeNum,
                mProcessMethod,
                mFoundryModel
            )
            requestBody.setCategoryValue(mTopCategoryId, mSubCategoryId)
            requestBody.setAddressValue(mProvinceId, mCityId)
            val param = StoreApi.createSearchFactoryListParam(requestBody)
            val paramSet = PPParamSet(param)

            mIsLoading = true
            val seq = mRequestSeq
            mRequest.excute(paramSet) { response ->
                if (seq != mRequestSeq) {
                    return@excute
                }
                mIsLoading = false
                if (response.hasException()) {
                    // mPage is not advanced on error, so the next loadData asks for the same page
                    // again.
                    mView.onShowListData(mPage == 0, null)
                    return@excute
                }
                val dataList = response.getData(param.tag) as ArrayList<FactorySearchModel>?
                mView.onShowListData(mPage == 0, dataList)
                // Advances even when the list is null or empty.
                mPage++
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Cancels pending requests so their callbacks do not reach a destroyed view.
            mRequest.cancel()
        }

    }

}
