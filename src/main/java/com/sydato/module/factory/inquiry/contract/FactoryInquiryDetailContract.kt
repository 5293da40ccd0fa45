/*
 * Loads an inquiry or offer detail and its offer count, and cancels an inquiry, reporting each
 * result to the view. The three detail loaders differ only in which StoreApi parameter they build.
 * Each maps an exception to the error layout, a null model to the no-data layout, and anything
 * else to the content layout. The count and cancel calls report only on success, apart from the
 * cancel error toast. Every call goes through one shared PPRequest, which onDestroy cancels.
 */
package com.sydato.module.factory.inquiry.contract

import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.inquiry.model.InquiryDetailModel
import com.sydato.module.factory.inquiry.model.OfferListCountModel
import com.sydato.net.StoreApi

class FactoryInquiryDetailContract {

    interface IView : IBaseView {
        fun onShowContentLayout(enquiryDetailModel: InquiryDetailModel)
        fun onShowNoDataLayout()
        fun onShowErrorLayout()
        fun onShowOfferCount(totalCount: Int)
        fun onCancelInquirySuccess()
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * A single request object serves every load here, so the cancel in onDestroy reaches
         * whatever call used it.
         */
        private var mRequest = PPRequest()

        fun loadOfferDetailData(offerId: String) {
            val param = StoreApi.createFactoryOfferEntrance(offerId)
            mRequest.excute(PPParamSet(param)) { response ->
                if (response.hasException()) {
                    mView.onShowErrorLayout()
                } else {
                    // The declared nullable type supplies getData's type argument; the same
                    // pattern repeats in the other loaders.
                    val recordModel: InquiryDetailModel? = response.getData(param.tag)
                    if (recordModel == null) {
                        mView.onShowNoDataLayout()
                    } else {
                        mView.onShowContentLayout(recordModel)
                    }
                }
            }
        }

        fun loadMyOfferDetailData(offerId: String) {
            val param = StoreApi.createFactoryMyOfferEntrance(offerId)
            mRequest.excute(PPParamSet(param)) { response ->
                if (response.hasException()) {
                    mView.onShowErrorLayout()
                } else {
                    val recordModel: InquiryDetailModel? = response.getData(param.tag)
                    if (recordModel == null) {
                        mView.onShowNoDataLayout()
                    } else {
                        mView.onShowContentLayout(recordModel)
                    }
                }
            }
        }

        fun loadInquiryDetailData(inquiryId: String) {
            val param = StoreApi.createFactoryEnquiryDetail(inquiryId)
            mRequest.excute(PPParamSet(param)) { response ->
                if (response.hasException()) {
                    mView.onShowErrorLayout()
                } else {
                    val recordModel: InquiryDetailModel? = response.getData(param.tag)
                    if (recordModel == null) {
                        mView.onShowNoDataLayout()
                    } else {
                        mView.onShowContentLayout(recordModel)
                    }
                }
            }
        }

        fun loadOfferCount(inquiryId: String) {
            // The arguments 20 and 0 are fixed here; of the response, only the total field is
            // used.
            val param = StoreApi.createFactoryOfferListCount(inquiryId, 20, 0)
            mRequest.excute(PPParamSet(param)) { response ->
                if (!response.hasException()) {
                    val offerListCountModel: OfferListCountModel? = response.getData(param.tag)
                    if (offerListCountModel != null) {
                        offerListCountModel.total?.let { total ->
                            mView.onShowOfferCount(total)
                        }
                    }
                }
            }
        }

        fun loadCancelEnquiry(inquiryId: String) {
            // The dialog is shown before the request and dismissed first in the callback, so it
            // closes on both success and failure.
            mView.showLoadingDialog()
            val param = StoreApi.createFactoryCancelEnquiry(inquiryId)
            mRequest.excute(PPParamSet(param)) { response ->
                mView.dismissLoadingDialog()
                if (response.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                } else {
                    val recordModel: ResultData<Boolean>? = response.getData(param.tag)
                    if (recordModel != null) {
                        // Only a true result reports success; a false result or a null model
                        // produces no callback and no toast.
                        if (recordModel.result) {
                            mView.onCancelInquirySuccess()
                        }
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
