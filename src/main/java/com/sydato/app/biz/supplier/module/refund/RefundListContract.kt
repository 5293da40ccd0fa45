/*
 * Loads the supplier's refund records page by page and hands each page to a view, grouping the
 * records by month. attachSupplierId should be called before the first load, because the request
 * parameters are built from the stored id and would otherwise use its initial value. The presenter
 * keeps three values that both the calling methods and the response callback read and change: the
 * next page number, a loading flag and a request sequence number. handlerRecordList sorts each
 * page and clears the header and footer flags, so that only the first and last records of a
 * same-month run show them.
 */
package com.sydato.app.biz.supplier.module.refund

import com.sydato.app.biz.supplier.module.refund.model.RefundItemModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class RefundListContract {

    interface IView : IBaseView {
        fun onShowRefundListData(replace: Boolean, list: List<RefundItemModel>?)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        private val mRequest = PPRequest()
        /**
         * Page to request next. It starts at 0, refreshData resets it, and it advances by one
         * after each response without an exception, even when that response carries no list.
         */
        private var mPage: Int = 0
        private var mIsLoading = false
        /**
         * Incremented for every request sent; the response callback compares its captured copy
         * with this value to drop responses that a later request has superseded.
         */
        private var mRequestSeq = 0
        private var mSupplierId: String = ""

        fun attachSupplierId(supplierId: String) {
            this.mSupplierId = supplierId
        }

        fun refreshData() {
            mPage = 0
            // Clearing the flag lets loadData send at once, even when an earlier page is still
            // pending.
            mIsLoading = false
            loadData()
        }

        /**
         * A call made while a request is still pending returns without sending anything. A refresh
         * supersedes a pending request, whose response is then ignored.
         */
        fun loadData() {
            if (mIsLoading) {
                return
            }

            mIsLoading = true
            val seq = ++mRequestSeq
            // The page is captured here because a refresh may reset mPage before this response
            // arrives.
            val page = mPage
            val param = StoreSaasApi.createRefundRecordListParam(mSupplierId, page)
            mRequest.excute(PPParamSet(param)) { it: PPResponse ->
                if (seq != mRequestSeq) {
                    return@excute
                }
                mIsLoading = false
                // This is the page the request was sent for: page 0 replaces the list and any
                // later page is appended.
                val replace = page == 0
                // On an exception mPage stays unchanged, so the next loadData asks for the same
                // page again, and the view receives null for this page.
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    mView.onShowRefundListData(replace, null)
                } else {
                    (it.getData(param.tag) as ArrayList<RefundItemModel>?)?.let { list ->
                        mView.onShowRefundListData(replace, handlerRecordList(list))
                    } ?: let {
                        mView.onShowRefundListData(replace, null)
                    }
                    mPage += 1
                }
            }
        }

        // Hides the month header/footer of items that share their month with the neighbouring item
        private fun handlerRecordList(sourceList: List<RefundItemModel>): List<RefundItemModel> {
            // sortedDescending uses the model's own ordering and sorts only within this page, so
            // month runs are never joined across page boundaries.
            val list = sourceList.sortedDescending()
            list.forEachIndexed { index, item ->
                val yearMonthText = item.yearMonthText
                if (index > 0) {
                    val preItem = list[index - 1]
                    // Blank month texts never count as a match. For example, months A, A, B leave
                    // the first A with its header but no footer, the second A with its footer but
                    // no header, and B with both.
                    if (yearMonthText.isNotBlank() && yearMonthText == preItem.yearMonthText) {
                        item.isShowHeader = false
                    }
                }

                if (index < list.size - 1) {
                    val nextItem = list[index + 1]
                    if (yearMonthText.isNotBlank() && yearMonthText == nextItem.yearMonthText) {
                        item.isShowFooter = false
                    }
                }
            }

            return ArrayList(list as List<RefundItemModel>)
        }
    }

}
