/*
 * Loads one supplier's details and submits a new or edited supplier. The presenter shows a loading
 * dialog, sends requests through its one PPRequest and passes results back to the view. A
 * submission goes from submitData to updateImgList when there are images, then to onSubmitData.
 * updateImgList uploads local files through PPObs first. The dialog opened in submitData is closed
 * either when the upload fails or in the final request callback.
 */
package com.sydato.app.biz.supplier.module.manage.ui

import android.content.Context
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class SupplierEditContract {
    interface IView : IBaseView{
        //展示详情数据
        fun onShowSupplierDetailsData(data: SupplierModel?)
        //提交
        fun onSubmitComplete()
    }

    class Presenter(view : IView) : IBasePresenter<IView>(view) {
        private val mRequest = PPRequest()

        // 加载详情
        fun loadSupplierData(supplierId: String) {
            getMView().showLoadingDialog()
            val param = StoreSaasApi.createSupplierDetailParam(supplierId)
            mRequest.excute(PPParamSet(param)) {

                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    it.getHeadExceptionMsg()?.let {
                        getMView().showToast(it)
                    }
                    return@excute
                }
                // The detail object is read from the response under this request's tag and may be
                // null, which the view must handle.
                getMView().onShowSupplierDetailsData(it.getData(param.tag) as SupplierModel?)
            }
        }

        // 执行提交
        // supplierId = null 的 视为新增
        fun submitData(context: Context, supplierId: String?, name : String, address : String, mobile : String?, imgList: List<String>?) {
            getMView().showLoadingDialog()
            // A null or empty image list skips uploading and is sent as null.
            if (imgList.isNullOrEmpty()) {
                onSubmitData(supplierId, name, address, mobile, null)
            } else {
                updateImgList(context, supplierId, name, address, mobile, imgList)
            }
        }

        private fun updateImgList(context: Context, supplierId: String?, name : String, address : String, mobile : String?, updateList: List<String>) {
            // Maps each remote URL's original index, so those URLs can go back into the same slots
            // after the uploaded files' URLs are collected. Example: [local a, http b, local c]
            // gives {1: b}; uploading [a, c] gives [A, C]; inserting at 1 yields [A, b, C].
            val onlineImgMarkBooks = HashMap<Int, String>(updateList.size)
            val uploadImgList = ArrayList<String>()
            for (i in updateList.indices) {
                val filePath = updateList[i]
                // Paths starting with "http" count as already online and are not uploaded again.
                if (filePath.startsWith("http")) {
                    onlineImgMarkBooks[i] = filePath
                    continue
                }
                uploadImgList.add(filePath)
            }
            // When every image is already online, the original list is submitted as it is, with no
            // upload.
            if (uploadImgList.size == 0) {
                onSubmitData(supplierId, name, address, mobile, updateList)
                return
            }
            PPObs.getInstance().excute(uploadImgList, 512, PPObsEnum.ObsScenario.STORE, PPObsEnum.PathPrefix.SUPPLIER_INFO,
                    object : IPPObsListener {
                        override fun onUploadComplete(isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>) {
                            // If any upload fails, nothing is submitted; the dialog closes and the
                            // user is asked to retry.
                            if (!isAllSuccess) {
                                mView.dismissLoadingDialog()
                                mView.showToast("图片上传失败，请检查网络后重试")
                                return
                            }
                            val accessUrlList = ArrayList<String>()
                            for (ossResult in urlList) {
                                // A missing accessUrl becomes an empty string, so the later
                                // index-based inserts still line up.
                                accessUrlList.add(ossResult.accessUrl ?: "")
                            }
                            for(it in onlineImgMarkBooks) {
                                // add(index, value) shifts later entries right; the index must not
                                // exceed the list's current size.
                                accessUrlList.add(it.key, it.value)
                            }
                            onSubmitData(supplierId, name, address, mobile, accessUrlList)
                        }
                    })
        }

        private fun onSubmitData(supplierId: String?, name : String, address : String, mobile : String?, imgList: List<String>?) {
           // A null or empty id means a new supplier; otherwise the edit request is built with
           // that id.
           val param = if (supplierId.isNullOrEmpty()) {
                StoreSaasApi.createAddSupplierParam(address, name, mobile, imgList)
            } else {
                StoreSaasApi.createEditSupplierParam(supplierId, address, name, mobile, imgList)
            }

            mRequest.excute(PPParamSet(param)) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.getHeadExceptionMsg())
                    return@excute
                }
                // The same id check picks the success message, then the view is told the
                // submission finished.
                if (supplierId.isNullOrEmpty()) {
                    mView.showToast("新增供应商成功")
                } else {
                    mView.showToast("修改供应商成功")
                }

                getMView().onSubmitComplete()
            }
        }
    }
}
