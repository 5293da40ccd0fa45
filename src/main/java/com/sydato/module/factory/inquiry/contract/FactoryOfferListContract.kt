/*
 * Fetches the offers for an inquiry, either paged or as one list, and confirms cooperation on an
 * offer. loadAllFactoryOfferList uses the public offset as a page counter. Offset picks between
 * the full-page and load-more error or empty layouts, and it is incremented only after a non-empty
 * page is shown. loadOfferListData loads once and never changes offset, but passes its current
 * value to the view. All calls share one PPRequest, which onDestroy cancels.
 */
package com.sydato.module.factory.inquiry.contract

import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.inquiry.model.FactoryOfferListModel
import com.sydato.net.StoreApi

class FactoryOfferListContract {

    interface IView : IBaseView {
        fun onShowContent(offerList: ArrayList<FactoryOfferListModel>, page: Int)
        fun onShowNoDataLayout()
        fun onShowMoreErrorLayout()
        fun onShowErrorLayout()
        fun onShowNoMoreDataLayout()
        fun onConfirmCooperationSuccess()
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private var mRequest = PPRequest()
        /**
         * Sent as the page size with every paged request and never changed here.
         */
        private var limit = 20
        /**
         * Public and mutable, so code outside the presenter can reset it; at 0 the next paged load
         * is treated as the first.
         */
        var offset = 0

        fun loadAllFactoryOfferList(inquiryId: String) {
            val param = StoreApi.createAllFactoryOfferList(inquiryId, limit, offset)
            mRequest.excute(PPParamSet(param)) { response ->
                if (response.hasException()) {
                    if (offset == 0) {
                        mView.onShowErrorLayout()
                    } else {
                        mView.onShowMoreErrorLayout()
                    }
                } else {
                    val offerList: ArrayList<FactoryOfferListModel>? = response.getData(param.tag)
                    // Null and empty are handled alike. At offset 0 this means there are no offers
                    // at all; later it means the end of the list. Offset is not advanced, so
                    // another call asks for the same offset.
                    if (offerList == null || offerList.isEmpty()) {
                        if (offset == 0) {
                            mView.onShowNoDataLayout()
                        } else {
                            mView.onShowNoMoreDataLayout()
                        }
                    } else {
                        mView.onShowContent(offerList, offset)
                        // For example, after two non-empty pages offset is 2, so the third request
                        // passes limit 20 and offset 2.
                        offset++
                    }
                }
            }
        }

        fun loadOfferListData(inquiryId: String) {
            val param = StoreApi.createFactoryOfferList(inquiryId)
            mRequest.excute(PPParamSet(param)) { response ->
                if (response.hasException()) {
                    mView.onShowErrorLayout()
                } else {
                    val offerList: ArrayList<FactoryOfferListModel>? = response.getData(param.tag)
                    if (offerList == null || offerList.isEmpty()) {
                        mView.onShowNoDataLayout()
                    } else {
                        mView.onShowContent(offerList, offset)
                    }
                }
            }
        }

        fun loadConfirmCooperation(enquiryOfferId: String?) {
            mView.showLoadingDialog()
            // enquiryOfferId may be null and is passed through unchanged.
            val param = StoreApi.createFactoryConfirmCooperation(enquiryOfferId)
            mRequest.excute(PPParamSet(param)) { response ->
                mView.dismissLoadingDialog()
                if (response.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                } else {
                    // Any response without an exception counts as success; its data is not read.
                    mView.onConfirmCooperationSuccess()
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }

}
