/*
 * Defines the view and presenter contract for a supplier's paged payment history. The presenter
 * requests pages of payment records for the attached supplier id. It sorts each page and marks
 * which rows start or end a year-month group. It then hands the page to the view, saying whether
 * it replaces or extends the list. It also fetches a single record's detail for the detail dialog.
 * Refresh and load-more share the page counter, the loading flag and the request sequence, and
 * attachSupplierId must be called before the first load.
 */
package com.sydato.app.biz.supplier.module.payment.ui

import com.sydato.app.biz.supplier.module.payment.model.SupplierPaymentModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class SupplierPayListContract {

    interface IView : IBaseView {

        /**
         * 展示支付记录数据
         */
        fun onShowPaymentData(replace: Boolean, paymentList: List<@JvmSuppressWildcards SupplierPaymentModel>?)

        /**
         * 展示支付记录详情的弹窗
         */
        fun onShowPaymentDetailDialog(detailItem: SupplierPaymentModel?)

    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private var mIsLoading = false

        /**
         * Zero-based index of the next page to request. It advances only after a response without
         * an exception.
         */
        private var mPage = 0

        /**
         * Sequence number of the latest list request. A response from an older request is dropped.
         */
        private var mLoadSeq = 0

        private var mSupplierId = ""

        private val mRequest: PPRequest = PPRequest()

        /**
         * 传递入供应商ID
         */
        fun attachSupplierId(supplierId: String) {
            mSupplierId = supplierId
        }

        /**
         * 加载第一页数据
         */
        fun refreshData() {
            // Clearing the loading flag lets a refresh start even while a load-more is in flight,
            // and the sequence check in loadData then drops the older response. For example, a
            // load-more runs with seq 3 and a refresh takes seq 4, so when response 3 arrives it
            // is ignored.
            mPage = 0
            mIsLoading = false
            loadData()
        }

        /**
         * 加载支付记录
         */
        fun loadData() {

            if (mIsLoading) {
                return
            }

            mIsLoading = true
            val seq = ++mLoadSeq

            val param = StoreSaasApi.createPaymentRecordListParam(mSupplierId, mPage)
            val paramSet = PPParamSet(param)

            //请求列表数据.
            mRequest.excute(paramSet) { response ->
                if (seq != mLoadSeq) {
                    return@excute
                }
                mIsLoading = false
                // Page 0 means this response replaces the list, and later pages are appended.
                val isRefresh = mPage == 0
                when {
                    response.hasException() -> {
                        //访问发生错误
                        mView.showToast(response.headExceptionMsg)
                        mView.onShowPaymentData(isRefresh, null)
                    }
                    else -> {

                        val paymentList = response.getData(param.tag) as ArrayList<SupplierPaymentModel>?
                        if (paymentList != null) {

                            val handlerResultList = handlerPaymentRecordList(paymentList)
                            mView.onShowPaymentData(isRefresh, handlerResultList)
                        } else {
                            mView.onShowPaymentData(isRefresh, null)
                        }


                        // Advances even when the list is null, so the next load-more asks for the
                        // following page.
                        mPage++
                    }
                }
            }

        }

        /**
         * 加载详情
         */
        fun requestPaymentDetail(paymentId: String) {
             // The loading dialog is dismissed in the callback whatever the outcome. Detail
             // responses carry no sequence check.
             mView.showLoadingDialog()
            val param = StoreSaasApi.createPaymentDetailParam(paymentId)
            val paramSet = PPParamSet(param)

            //请求详情.
            mRequest.excute(paramSet) { response ->
                 mView.dismissLoadingDialog()
                when {
                    response.hasException() -> mView.showToast(response.headExceptionMsg)
                    else -> {
                        val detailItem = response.getData(param.tag) as SupplierPaymentModel?
                        mView.onShowPaymentDetailDialog(detailItem)
                    }
                }
            }
        }


        /**
         * 处理支付记录列表数据
         */
        private fun handlerPaymentRecordList(sourceList: List<SupplierPaymentModel>): List<SupplierPaymentModel> {

            //自带降序
            val copyList = sourceList.sortedDescending()

            // sortedDescending uses the model's natural ordering and returns a new list, so the
            // flags are set on the elements of the sorted copy. Flags are only ever cleared here,
            // and blank year-month text never groups. For example, with months [Mar, Mar, Feb] the
            // first row loses its footer, the second loses its header, and the Feb row keeps both
            // as they came.
            copyList.forEachIndexed { index, element ->

                val curYearMonthText = element.yearMonthText

                //与相邻项年月相同时隐藏对应的头部或尾部.
                if(index > 0) {
                    val lastItem = copyList[index - 1]
                    if (curYearMonthText.isNotBlank() && curYearMonthText == lastItem.yearMonthText) {
                        element.isShowHeader = false
                    }
                }

                if(index < copyList.size - 1) {
                    val nextItem = copyList[index + 1]
                    if (curYearMonthText.isNotBlank() && curYearMonthText == nextItem.yearMonthText) {
                        element.isShowFooter = false
                    }
                }


            }

            return ArrayList(copyList)
        }


        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }

    }

}
