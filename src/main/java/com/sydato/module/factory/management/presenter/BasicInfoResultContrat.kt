/*
 * Fetches and submits factory basic-info data for a view: the presenter runs each request through
 * its own PPRequest and, in the callback, sends either an error toast or the typed result back
 * through getMView(). loadData hands a nested list of FactoryInfoMultiItem to getBasicItemList,
 * while upLoadData hands a boolean to upLoadRequest. Because every view call uses getMView()?, a
 * missing view silently drops the result.
 */
package com.sydato.module.factory.management.presenter

import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.management.model.FactoryInfoMultiItem

import java.util.ArrayList

interface BasicInfoResultContrat {

    interface IView : IBaseView {

        fun upLoadRequest(type: Boolean)

        fun getBasicItemList(data: ArrayList<ArrayList<FactoryInfoMultiItem>>)

        fun errorMsg()
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private val mRequest = PPRequest()
        fun loadData(param: PPParamSet.Param) {
            // The result is read back under the same param.tag that was sent, and getBasicItemList
            // is not called when nothing is stored under that tag.
            mRequest.excute( PPParamSet(param)){ response: PPResponse ->
                if ( response.hasException()) {
                        getMView()?.showToast(response.headExceptionMsg);
                } else {
                    val data = response.getData(param.tag) as ArrayList<ArrayList<FactoryInfoMultiItem>>?
                    if (data != null){
                        getMView()?.getBasicItemList(data)
                    }
                }
            }
        }

        fun upLoadData(param: PPParamSet.Param) {
            mRequest.excute( PPParamSet(param)){ response: PPResponse ->
                if ( response.hasException()) {
                    getMView()?.showToast(response.headExceptionMsg);
                    // An upload failure also calls errorMsg after the toast, whereas a failure in
                    // loadData only shows the toast.
                    getMView()?.errorMsg()
                }else {
                    val data = response.getData(param.tag) as ResultData<Boolean>?
                    if (data != null){
                        getMView()?.upLoadRequest(data.result)
                    }
                }
            }
        }

    }
}
