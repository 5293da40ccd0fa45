/*
 * Pages through the enquiry record list. refreshData resets the page counter to 0 and then loads.
 * Each successful loadData advances the counter, so repeated loadData calls fetch successive
 * pages.
 */
package com.sydato.module.factory.inquiry.contract

import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.inquiry.model.EnquiryRecordModel
import com.sydato.net.StoreApi

class EnquiryListContract {

    interface IView : IBaseView {
        fun onShowRecordList(clear: Boolean, recordList: List<EnquiryRecordModel>?)
        fun onShowErrorLayout()
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        private val mRequest = PPRequest()

        /**
         * Page 0 is the first page: on success the view is told to clear its list, and on failure
         * it also shows the error layout instead of only a toast.
         */
        private var mPage = 0

        fun refreshData() {
            mPage = 0
            loadData()
        }

        fun loadData() {
            val param = StoreApi.createEnquiryRecordListParam(mPage)
            mRequest.excute(PPParamSet(param)) { response ->
                if (response.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                    if (mPage == 0) {
                        mView.onShowErrorLayout()
                    }
                } else {
                    val recordList = response.getData<List<EnquiryRecordModel>>(param.tag)
                    mView.onShowRecordList(mPage == 0, recordList)
                    // Advances even when recordList is null or empty; a failed request leaves the
                    // page unchanged, so the next call retries it.
                    mPage++
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }

    }

}
