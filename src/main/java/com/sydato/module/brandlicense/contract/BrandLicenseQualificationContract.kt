/*
 * Loads brand qualification data, submits brand add and edit requests, and uploads local
 * qualification images before the view reports the outcome. The view and presenter talk through
 * IView callbacks. Every network call goes through one shared PPRequest, which is cancelled on
 * destroy. Image upload runs one category at a time by recursion, and each step starts only after
 * the previous category has finished. Results are collected into one map that is keyed by
 * qualification category id.
 */
package com.sydato.module.brandlicense.contract

import android.content.Context
import android.util.Log

import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.brandlicense.entity.BrandLicenseBean
import com.sydato.net.MonitorApi

class BrandLicenseQualificationContract {

    interface IView : IBaseView {
        fun onShowExpireTimeDialog(index: Int)

        fun onShowExpireTimeTypeDialog(index: Int)

        fun onShowQualificationList(brandInfo: BrandLicenseBean?, list: List<BrandLicenseBean.QualificationItem>?)

        fun onQualificationImgUpdateComplate(isAllSuccess: Boolean, resultMap: HashMap<String, ArrayList<PPObsResult>>)

        fun onSubmitApplySuccess(brandId: String)

        fun onSubmitEditSuccess()
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private val mRequest = PPRequest()

        /**
         * Sends the qualification list request, plus the brand detail request when a brandId is
         * given, as one batch. Any exception clears the list by calling back with both values
         * null.
         */
        fun loadInitData(brandId: String?, cateId: String, joinModeId: String) {
            val listParam = MonitorApi.createQualificationListParam(cateId, joinModeId)
            val paramSet = PPParamSet(listParam)
            // The detail param is kept so its tag can read the detail result later. When brandId
            // is null it is never added to the batch.
            val detailParam = if (brandId != null) MonitorApi.createQualificationBrandDetailParam(brandId).apply { paramSet.addParam(this) } else null
            mRequest.excute(paramSet) {
                if (it.hasException()) {
                    mView.onShowQualificationList(null, null)
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                val brandInfo = if (detailParam != null) it.getData<BrandLicenseBean>(detailParam.tag) else null
                val data = it.getData<ArrayList<BrandLicenseBean.QualificationItem>>(listParam.tag)
                mView.onShowQualificationList(brandInfo, data)
            }
        }

        fun submitApply(requestBean: BrandLicenseBean) {
            val edParam = MonitorApi.createQualificationBrandAddParam(requestBean)
            // The loading dialog is dismissed before the result is checked, so it closes on
            // failure as well as on success.
            mRequest.excute(PPParamSet(edParam)) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                val data = it.getData<BrandLicenseBean>(edParam.tag)
                // A null response also lands here because isNullOrBlank is true for null. That
                // check is what makes the non-null assertions below hold.
                if (data?.brandId.isNullOrBlank()) {
                    mView.showToast("提交失败，请重试")
                } else {
                    mView.onSubmitApplySuccess(data!!.brandId!!)
                }
            }
        }

        fun submitEdit(requestBean: BrandLicenseBean) {
            val edParam = MonitorApi.createQualificationBrandEditParam(requestBean)
            mRequest.excute(PPParamSet(edParam)) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                // Only a result of exactly true counts as success. A null body or false shows the
                // edit-failed toast.
                val data = it.getData<ResultData<Boolean>>(edParam.tag)
                if (data?.result == true) {
                    mView.onSubmitEditSuccess()
                } else {
                    mView.showToast("编辑失败，请重试")
                }
            }
        }

        fun updateImageList(context: Context, listData: List<BrandLicenseBean.QualificationItem>) {
            // Starts the recursive walk at index 0, with an empty map sized to the list.
            updateImageList(context, 0, listData, HashMap(listData.size))
        }

        fun updateImageList(context: Context, index: Int, listData: List<BrandLicenseBean.QualificationItem>, resultMap: HashMap<String, ArrayList<PPObsResult>>) {
            // Reaching the end of the list means no category reported a failed upload, so
            // completion is reported as true.
            if (index >= listData.size) {
                mView.onQualificationImgUpdateComplate(true, resultMap)
                return
            }
            val cateId = listData[index].qualificationCateId
            val imgList = listData[index].qualificationFileList
            // Items without a category id or without images are skipped and get no entry in the
            // map.
            if (cateId == null || imgList.isNullOrEmpty()) {
                updateImageList(context, index + 1, listData, resultMap)
                return
            }
            val resList = ArrayList<PPObsResult>()
            //需要上传的本地图片
            val localList = ArrayList<String>()
            // Walks backwards, so remote entries land in reverse order and uploaded results are
            // appended after them. For example, remote A, local b, remote C gives resList [C, A]
            // and localList [b].
            for (i in imgList.indices.reversed()) {
                // Any path with the "http" prefix is treated as already uploaded. It is wrapped
                // with accessUrl only.
                if (imgList[i].startsWith("http")) {
                    val obsResult = PPObsResult("")
                    obsResult.accessUrl = imgList[i]
                    resList.add(obsResult)
                } else {
                    localList.add(imgList[i])
                }
            }
            if (localList.size == 0) {
                resultMap[cateId] = resList
                updateImageList(context, index + 1, listData, resultMap)
                return
            } else {
                PPObs.getInstance().excute(localList, 1024, PPObsEnum.ObsScenario.MONITOR_PRIVATE,
                        PPObsEnum.PathPrefix.MONITOR_BRAND_IDENTITY, object : IPPObsListener {
                    override fun onUploadSuccess(result: PPObsResult) {
                        resList.add(result)
                    }

                    // Failed files are only logged and never added to resList.
                    override fun onUploadFail(result: PPObsResult) {
                        Log.d("PPCosUpdate", "上传失败 " + result.srcPath)
                    }

                    override fun onUploadComplete(isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>) {
                        // The map is updated even on partial failure, so it holds this category's
                        // successful results.
                        resultMap[cateId] = resList
                        // A failure stops the walk. Later categories are not uploaded and have no
                        // map entry.
                        if (!isAllSuccess) {
                            mView.onQualificationImgUpdateComplate(false, resultMap)
                        } else {
                            updateImageList(context, index + 1, listData, resultMap)
                        }
                    }
                })
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Cancels outstanding network requests made through mRequest.
            mRequest.cancel()
        }
    }
}
