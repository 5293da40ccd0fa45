/*
 * Defines the view callbacks and the presenter for a paged enquiry list. The presenter builds each
 * request from limit, offset and status, and after the response picks an error, empty or data
 * callback on the view. Whether offset is still 0 decides between the first-load and load-more
 * variant of each callback. Offset advances only after a non-empty page.
 */
package com.sydato.mvp

import com.galvito.pilaipiwang.util.toast
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.inquiry.model.EnquiryList
import com.sydato.net.StoreApi
import java.util.ArrayList

class StoreContract {
    interface IView : IBaseView {
        fun onShowLoadingView() {}

        fun onDismissLoadingView() {}

        fun onShowNoData()

        fun onShowMoreErrorLayout()

        fun onRefreshList() {}

        fun onShowNoMore()

        fun showEnquiryList(mGoodsList: ArrayList<EnquiryList>, offset: Int) {}

        fun onShowErrorLayout()
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        var limit = 20
        /**
         * Counts loaded pages: it is sent with each request and grows by one per non-empty page,
         * not by limit; setting it back to 0 makes the next request a first load.
         */
        var offset = 0
        var status = ""
        private val mRequest: PPRequest by lazy { PPRequest() }

        fun requestEnquiryList() {
            val param = StoreApi.createEnquiryList(limit, offset, status)
            mRequest.excute(PPParamSet(param)) { response ->
                if (response.hasException()) {
                    response.getHeadExceptionMsg().toast()
                    if (offset == 0) {
                        mView.onShowErrorLayout()
                    } else {
                        mView.onShowMoreErrorLayout()
                    }
                } else {
                    // A missing or null result is handled like an empty list.
                    val enquiryList = response.getData(param.tag) as ArrayList<EnquiryList>?
                    if (enquiryList.isNullOrEmpty()) {
                        if (offset == 0) {
                            mView.onShowNoData()
                        } else {
                            mView.onShowNoMore()
                        }
                    } else {
                        mView.showEnquiryList(enquiryList, offset)
                        // Incremented after the view receives the page, so showEnquiryList sees
                        // the offset the page was requested with, such as 0 for the first page.
                        offset++
                    }
                }
            }
        }
    }
}
