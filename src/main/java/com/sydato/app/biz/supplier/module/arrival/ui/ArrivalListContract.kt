/*
 * Loads one supplier's purchase records page by page and hands each page to the view after
 * filtering, sorting and marking where each month group starts and ends. The view calls
 * attachSupplierId first, then refreshData or loadData. The mPage, mIsLoading and mPendingRefresh
 * fields allow only one request at a time. A refresh asked for while a request is running is
 * replayed from page zero once that request returns.
 */
package com.sydato.app.biz.supplier.module.arrival.ui

import com.sydato.app.biz.supplier.module.purchase.model.PurchaseItemModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class ArrivalListContract {
    interface IView : IBaseView {
        /**
         * 显示列表数据
         */
        fun onShowArrivalData(replace: Boolean, list: List<PurchaseItemModel>?)
    }

    class Presenter(view: ArrivalListContract.IView) : IBasePresenter<ArrivalListContract.IView>(view) {
        /**
         * Zero-based index of the next page to fetch. While it is zero, the next response replaces
         * the list instead of appending to it.
         */
        private var mPage: Int = 0
        private var mIsLoading = false
        /**
         * Set when refreshData arrives mid-request. The response that comes back next is then
         * discarded, and page zero is fetched instead.
         */
        private var mPendingRefresh = false
        private var mSupplierId: String = ""

        private val mRequest: PPRequest = PPRequest()


        fun attachSupplierId(supplierId: String) {
            this.mSupplierId = supplierId
        }

        fun refreshData() {
            if (mIsLoading) {
                mPendingRefresh = true
                return
            }
            mPage = 0
            loadData()
        }

        /**
         * 加载数据
         */
        fun loadData() {
            // A call made while a request is pending is dropped; refreshData instead defers its
            // reload until the pending response arrives.
            if (mIsLoading) {
                return
            }
            mIsLoading = true

            val param = StoreSaasApi.createPruchaseRecordListParam(mSupplierId, mPage)
            mRequest.excute(PPParamSet(param)) {
                mIsLoading = false
                if (mPendingRefresh) {
                    mPendingRefresh = false
                    mPage = 0
                    loadData()
                    return@excute
                }
                // Read before mPage++ runs. For example, the response for mPage 0 replaces the
                // list, while mPage 1 and later append to it.
                val isRefresh = mPage == 0
                // On error the page counter is left unchanged, so the next loadData asks for the
                // same page again.
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    mView.onShowArrivalData(isRefresh, null)
                    return@excute
                }
                val dataList = it.getData(param.tag) as ArrayList<PurchaseItemModel>?
                if (dataList != null) {
                    val sortedList = handlerPaymentRecordList(dataList)
                    mView.onShowArrivalData(isRefresh, sortedList)
                } else {
                    mView.onShowArrivalData(isRefresh, null)
                }
                // Advances even when the page had no data. The view treats a null or empty page as
                // the end of the list.
                mPage++
            }
        }

        /**
         * 处理列表头的合并逻辑,相邻月份的数据合并
         */
        private fun handlerPaymentRecordList(sourceList: List<PurchaseItemModel>): List<PurchaseItemModel> {
            val validRecords = mutableListOf<PurchaseItemModel>()

            for (item in sourceList) {
                val status = item.status
                // Records with no status, or with status "20", are left out of the list entirely.
                if (status == null || status == "20") {
                    continue
                }
                validRecords.add(item)
            }

            // Order comes from PurchaseItemModel's own compareTo, reversed.
            val sortedRecords = validRecords.sortedDescending()

            // Only neighbours within this one page are compared, so the last item of one page and
            // the first item of the next are never merged. The flags are only cleared here, never
            // set, so each item starts from the model's defaults. For months A, A, B: item 0 keeps
            // its header but loses its footer, item 1 loses its header but keeps its footer, and
            // item 2 keeps both. Null or blank months never merge.
            for (index in sortedRecords.indices) {
                val currentItem = sortedRecords[index]
                val currentMonth = currentItem.yearMonthText

                // 处理header可见性
                if (index > 0) {
                    val previousItem = sortedRecords[index - 1]
                    if (!currentMonth.isNullOrBlank() && currentMonth == previousItem.yearMonthText) {
                        currentItem.isShowHeader = false
                    }
                }

                // 处理footer可见性
                if (index < sortedRecords.size - 1) {
                    val nextItem = sortedRecords[index + 1]
                    if (!currentMonth.isNullOrBlank() && currentMonth == nextItem.yearMonthText) {
                        currentItem.isShowFooter = false
                    }
                }
            }

            return ArrayList(sortedRecords)
        }
    }

}
