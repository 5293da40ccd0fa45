/*
 * Defines the list screen's view callbacks and a presenter that loads consult records page by
 * page. downloadData first checks for a signed-in user, then requests limit records starting at
 * offset * limit. It reports exactly one of three outcomes to the view: data, no data or error.
 * Only a non-empty page advances offset, so the next call fetches the following page. The view
 * resets offset to 0 to refresh, and onDestroy cancels the request the presenter owns.
 */
package com.sydato.module.factory.consult.presenter

import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.module.factory.consult.model.ConsultManagerModel
import com.sydato.net.StoreApi

class ConsultManagerContract {
    interface IView : IBaseView {
        /**
         * 请求数据成功 -> 有数据
         */
        fun onDownloadDataSuccess(list: ArrayList<ConsultManagerModel>)

        /**
         * 请求数据 无数据
         */
        fun onDownloadDataNoData()

        /**
         * 请求数据 失败
         */
        fun onDownloadDataError()
    }


    class Presenter(view: IView) : IBasePresenter<ConsultManagerContract.IView>(view) {
        private val mRequest = PPRequest()
        private var limit = 10
        /**
         * This is a page index, not a record count, because the server skip is offset * limit:
         * offset 2 with limit 10 starts at record 20. It is public so the view can reset it and
         * read it.
         */
        var offset = 0
        fun downloadData() {
            // With no user, the error callback fires so any running refresh or load-more indicator
            // is closed.
            if (AccountManager.getInstance().getUser() == null) {
                getMView().showToast("账号登出，请重新登录")
                getMView().onDownloadDataError()
                return
            }
            val request: PPParamSet.JavaParam =
                StoreApi.requestConsultManagerList(limit, offset * limit)
            // The lambda runs when the request completes, and the data is looked up by the tag of
            // this same request.
            mRequest.excute(PPParamSet(request)) { response ->
                if (response.hasException()) {
                    PPToast.show(response.headExceptionMsg)
                    getMView().onDownloadDataError()
                } else {
                    val data =
                        response.getData<ArrayList<ConsultManagerModel>>(request.tag)
                    // A null body and an empty list are treated alike, so neither advances offset.
                    if (data == null || data.isEmpty()) {
                        getMView().onDownloadDataNoData()
                    } else {
                        getMView().onDownloadDataSuccess(data)
                        // Incremented after the view callback, so inside onDownloadDataSuccess
                        // offset still holds the page just delivered, which is 0 for the first
                        // page.
                        offset++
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
