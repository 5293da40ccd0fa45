/*
 * Pages through one of three enquiry lists and runs two one-off checks on an offer. The list to
 * load is chosen by the type given when the presenter is built. Each call builds request
 * parameters from StoreApi, runs them on one shared PPRequest and reports back through IView. The
 * list calls share a page counter, which refreshData and resetFiltrateAndRefreshData set back to
 * zero.
 */
package com.sydato.module.factory.findorder.contract

import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.findorder.model.EnquiryItemBean
import com.sydato.module.factory.inquiry.model.InquiryDetailModel
import com.sydato.net.StoreApi

class FindOrderListContract {

    interface IView: IBaseView {

        fun onShowEnquiryListData(isReplace: Boolean, enquiryList: List<EnquiryItemBean>)

        fun onIsOfferDetailType(data: InquiryDetailModel?)
    }

    /**
     * type picks the list: 1 and 2 load fixed lists, and any other value loads the full enquiry
     * list, the only branch that reads the filter fields below.
     */
    class Presenter(view: IView, val type: Int): IBasePresenter<IView>(view) {
        /**
         * Next page to request. Zero means the result replaces the shown list, and the counter
         * only moves forward after a successful load.
         */
        private var mPage = 0

        /**
         * Filter values passed only by the default branch of loadListData; the reset method sets
         * every one of them back to an empty string.
         */
        var mProvinceId = ""
        var mCityId = ""
        var mKeyWord = ""
        var mQuantitySort = ""
        var mOfferDeadlineSort = ""

        /**
         * Clears every filter first, so the reload starts at page 0 with no filter values carried
         * over.
         */
        fun resetFiltrateAndRefreshData() {
            mKeyWord = ""
            mProvinceId = ""
            mCityId = ""
            mQuantitySort = ""
            mOfferDeadlineSort = ""
            refreshData()
        }

        fun refreshData() {
            mPage = 0
            loadListData()
        }

        /**
         * Loads the page at mPage. Calling it directly appends the next page; go through
         * refreshData for a fresh list. For example, after two successful loads mPage is 2, so the
         * view gets page 2 with isReplace false.
         */
        fun loadListData() {
            val param = when(type) {
                // 我的报价列表
                1 -> {
                    StoreApi.createFactoryOfferMineOfferListParam(mPage)
                }
                // 达成合作列表
                2 -> {
                    StoreApi.createFactoryOfferCooperationListParam(mPage)
                }
                else -> {
                    StoreApi.createFactoryOfferAllEnquiryListParam(mPage, mKeyWord, mProvinceId, mCityId,
                            mQuantitySort, mOfferDeadlineSort)
                }
            }

            mRequest.excute(PPParamSet(param)) { mResponse ->
                if (mResponse.hasException()) {
                    // Any failure sends an empty list; only the first page replaces the shown rows.
                    // mPage is left as is, so the next load requests the same page again.
                    mView.onShowEnquiryListData(mPage == 0, listOf())
                    mView.showToast(mResponse.headExceptionMsg ?: "")
                    return@excute
                }
                // A null payload counts as an empty page, and mPage still moves forward after it.
                val enquiryList = mResponse.getData(param.tag) as MutableList<EnquiryItemBean>?
                        ?: mutableListOf()
                mView.onShowEnquiryListData(mPage == 0, enquiryList)
                // The counter moves only here, so it stays in step with the pages actually handed
                // to the view.
                mPage++
            }
        }

        /**
         * Shows a loading dialog, fetches the entrance data for one offer and hands the possibly
         * null model to the view. The dialog is dismissed before either outcome is reported.
         */
        fun isOfferDetailType(offerId: String) {
            mView.showLoadingDialog()
            val param = StoreApi.createFactoryOfferEntrance(offerId)
            mRequest.excute(PPParamSet(param)) { mResponse ->
                mView.dismissLoadingDialog()

                if (mResponse.hasException()) {
                    mView.showToast(mResponse.headExceptionMsg)
                    return@excute
                }
                val data = mResponse.getData(param.tag) as InquiryDetailModel?
                mView.onIsOfferDetailType(data)
            }
        }

        /**
         * On a failed request with the error code below, failCallback runs. With any other error
         * neither callback runs and only a toast is shown.
         */
        fun checkIsOfferValid(successCallback: () -> Unit, failCallback: () -> Unit) {
            mView.showLoadingDialog()
            val param = StoreApi.createCheckOfferParam()
            mRequest.excute(PPParamSet(param)) { mResponse ->
                if (mResponse.hasException()) {
                    mView.dismissLoadingDialog()
                    val exception = mResponse.getErrorException(param.tag)
                    // This error code is treated as a failed offer check
                    if (exception != null && exception.code == 11101100) {
                        failCallback.invoke()
                        return@excute
                    }
                    mView.showToast(mResponse.headExceptionMsg)
                    return@excute
                }
                // Only a non-null payload whose result is true counts as valid. A null payload or
                // a false result goes to failCallback.
                val resultData = mResponse.getData(param.tag) as ResultData<*>?
                if (resultData != null && resultData.result == true) {
                    successCallback.invoke()
                } else {
                    mView.dismissLoadingDialog()
                    failCallback.invoke()
                }
            }
        }

        /**
         * One request object serves every call above; onDestroy cancels it.
         */
        private val mRequest = PPRequest()

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }
}
