/*
 * Loads workshop and equipment data in one combined request and submits edits, reporting the
 * results to a view. loadData sends the assembly-line and machine-base-info params together in one
 * PPParamSet and reads each result back by its own tag. upLoadData follows the same pattern as the
 * basic-info upload: a ResultData<Boolean> goes to upLoadRequest, and an exception becomes a toast
 * plus errorMsg. Every view call goes through getMView()?, so a missing view drops the result
 * silently.
 */
package com.sydato.module.factory.management.presenter

import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.management.model.FactoryInfoMultiItem
import com.sydato.net.StoreApi

import java.util.ArrayList

interface WorkshopEquipmentResultContrat {

    interface IView : IBaseView {

        fun upLoadRequest(type: Boolean)

        fun getWorkshoptemList(headerData: ArrayList<FactoryInfoMultiItem>,data: ArrayList<ArrayList<FactoryInfoMultiItem>>)

        fun errorMsg()
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private val mRequest = PPRequest()
        fun loadData() {
            val bodyData = StoreApi.getFactoryAssemblyLine()
            val headerData = StoreApi.getFactoryMachineBaseInfo()
            // Both params share one request, so the view receives nothing unless the response
            // holds no exception and both tags return non-null data.
            mRequest.excute( PPParamSet(bodyData, headerData)){ response: PPResponse ->
                if ( response.hasException()) {
                        getMView()?.showToast(response.headExceptionMsg);
                } else {
                    val bodyDat = response.getData(bodyData.tag) as ArrayList<FactoryInfoMultiItem>?
                    val headerDat = response.getData(headerData.tag) as ArrayList<ArrayList<FactoryInfoMultiItem>>?
                    if (bodyDat != null && headerDat != null){
                        // The assembly-line list is passed as the first argument and the
                        // machine-base-info nested list as the second.
                        getMView()?.getWorkshoptemList(bodyDat,headerDat)
                    }
                }
            }
        }

        fun upLoadData(param: PPParamSet.Param) {
            mRequest.excute( PPParamSet(param)){ response: PPResponse ->
                if ( response.hasException()) {
                    getMView()?.showToast(response.headExceptionMsg);
                    // After the toast, errorMsg is called only on this upload path; a loadData
                    // failure just shows the toast.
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
