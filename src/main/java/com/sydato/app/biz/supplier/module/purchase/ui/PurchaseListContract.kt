/*
 * A presenter that pages through one supplier's purchase records. attachSupplierId sets the
 * supplier, refreshData restarts at page 0, and loadData fetches mPage. Each page is sorted and
 * its items flagged so that items from the same month share one header and one footer. The page
 * counter and the in-flight flag make overlapping calls collapse into a single request.
 */
package com.sydato.app.biz.supplier.module.purchase.ui

import com.sydato.app.biz.supplier.module.purchase.model.PurchaseItemModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class PurchaseListContract {
    interface IView : IBaseView {
        fun onShowPurchaseData(replace: Boolean, list: List<PurchaseItemModel>?)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * Stays empty until attachSupplierId is called, and loadData sends whatever value it
         * holds.
         */
        private var mSupplierId = ""
        /**
         * Index of the next page to request. It advances only after a response without an
         * exception has been delivered.
         */
        private var mPage = 0
        private var mIsLoading = false
        private val mRequest = PPRequest()

        fun attachSupplierId(supplierId: String) {
            mSupplierId = supplierId
        }

        fun refreshData() {
            mPage = 0
            loadData()
        }

        fun loadData() {
            // A call made while a request is in flight is dropped. If a refresh reset the page
            // meanwhile, the stale response is discarded and page 0 is loaded instead.
            if (mIsLoading) return
            mIsLoading = true
            val page = mPage
            val param = StoreSaasApi.createPruchaseRecordListParam(mSupplierId, page)
            mRequest.excute(PPParamSet(param)) {
                mIsLoading = false
                if (page != mPage) {
                    loadData()
                    return@excute
                }

                // Page 0 replaces the displayed list, and later pages are appended.
                val replace = mPage == 0
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    mView.onShowPurchaseData(replace, null)
                    // Returning before mPage++ means the next loadData retries the same page.
                    return@excute
                }

                val data = it.getData(param.tag) as ArrayList<PurchaseItemModel>?
                if (data != null) {
                    mView.onShowPurchaseData(replace, handlerPaymentRecordList(data))
                } else {
                    mView.onShowPurchaseData(replace, null)
                }

                // Advances even when data was null, so an empty response still moves paging
                // forward.
                mPage++
            }
        }

        // Items of the same month share one header and one footer
        private fun handlerPaymentRecordList(list: List<PurchaseItemModel>): List<PurchaseItemModel> {
            // Sorting and the neighbour comparison cover only this page's items, so a month that
            // spans two pages is not merged across them.
            val sortList = list.sortedDescending()

            sortList.forEachIndexed { index, item ->
                val currentMonth = item.yearMonthText
                if (index > 0) {
                    val preItem = sortList[index - 1]
                    val preMonth = preItem.yearMonthText
                    // For months [A, A, B], the second A loses its header and the first A loses
                    // its footer. B keeps both. A blank month is never merged.
                    if (currentMonth.isNotBlank() && currentMonth == preMonth) {
                        item.showHeader = false
                    }
                }

                if (index < sortList.size - 1) {
                    val nextItem = sortList[index + 1]
                    val nextMonth = nextItem.yearMonthText
                    if (currentMonth.isNotBlank() && currentMonth == nextMonth) {
                        item.showFooter = false
                    }
                }
            }

            // Returns a new ArrayList holding the same flagged item objects.
            return ArrayList<PurchaseItemModel>(sortList)
        }
    }
}
