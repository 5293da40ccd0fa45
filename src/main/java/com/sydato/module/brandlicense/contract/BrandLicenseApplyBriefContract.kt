/*
 * Pairs the view callbacks and presenter of a brand license application brief screen. loadInitData
 * fetches the category config, plus the brand detail when an id is given, in one batched request
 * and hands both to the view. submit first asks the server whether the brand already exists, and
 * only when it does not does it move on to updateImageList. That method keeps remote URLs as they
 * are, uploads local paths and reports the merged list. The loading dialog shown in submit stays
 * up across both steps and is dismissed on every exit path.
 */
package com.sydato.module.brandlicense.contract

import android.content.Context

import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.brandlicense.entity.BrandLicenseBean
import com.sydato.module.brandlicense.entity.BrandLicenseCateBean
import com.sydato.net.MonitorApi

class BrandLicenseApplyBriefContract {

    interface IView : IBaseView {
        fun onShowInitData(brandInfo: BrandLicenseBean?, cateList: List<BrandLicenseCateBean>?)
        fun onBrandHasExist(brandId: String)
        fun onUpdateImgListComplete(isAllSuccess: Boolean, resultList: List<PPObsResult>)
        fun onShowBrandCateSheet(cateList: List<BrandLicenseCateBean>)
        fun onShowBrandJoinModeSheet(joinModeList: List<BrandLicenseCateBean.BrandJoinMode>)
        fun onShowBrandInfo(brandInfo: BrandLicenseBean)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * Shared by loadInitData and submit so that onDestroy can cancel whichever request is
         * pending.
         */
        private val mRequest = PPRequest()

        /**
         * With a null brandId only the category param is sent and brandInfo comes back null. On a
         * failed response the view still gets onShowInitData(null, null).
         */
        fun loadInitData(brandId: String?) {
            val cateConfigParam = MonitorApi.createBrandCateConfigParam()
            val paramSet = PPParamSet(cateConfigParam)
            val detailParam = brandId?.let { MonitorApi.createQualificationBrandDetailParam(it) }
            detailParam?.apply { paramSet.addParam(this) }

            mRequest.excute(paramSet) { response ->
                mView.dismissLoadingDialog()

                if (response!!.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                    mView.onShowInitData(null, null)
                    return@excute
                }

                // Each result is looked up by the tag of the param that requested it.
                val cateDataList = response.getData(cateConfigParam.tag) as ArrayList<BrandLicenseCateBean>?
                val brandInfo = detailParam?.let {
                    response.getData(it.tag) as BrandLicenseBean?
                }

                mView.onShowInitData(brandInfo, cateDataList)
            }
        }


        /**
         * The dialog shown here is left open when the brand is new, so updateImageList must
         * dismiss it.
         */
        fun submit(context: Context, brandName: String, brandCateId: String, joinModeId: String, imglIst: List<String>?) {
            val param = MonitorApi.createCheckBrandExistParam(brandName, brandCateId, joinModeId)

            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(param)) { response ->
                if (response!!.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                    mView.dismissLoadingDialog()
                    return@excute
                }

                val brandInfo = response.getData(param.tag) as BrandLicenseBean?
                val brandId = brandInfo?.brandId
                // A null, blank or "0" id means no existing brand; for example "0" falls through
                // to the upload step. Any other id stops the flow before any image is uploaded.
                if (!brandId.isNullOrBlank() && brandId != "0") {
                    mView.dismissLoadingDialog()
                    mView.onBrandHasExist(brandId!!)
                    return@excute
                }

                updateImageList(context, imglIst)
            }
        }


        /**
         * 上传图片列表，如果是当前已上传的图片则直接获取url
         */
        fun updateImageList(context: Context, imgList: List<String>?) {
            // Both a null list and an empty one end here with a toast, closing the dialog opened
            // by submit.
            if (imgList.isNullOrEmpty()) {
                mView.dismissLoadingDialog()
                mView.showToast("请选择品牌照片")
                return
            }
            val imgObsList = ArrayList<String>(imgList.size)
            val imgUploadedList = ArrayList<PPObsResult>(imgList.size)

            var index = imgList.size - 1
            while (index >= 0) {
                if (imgList[index].startsWith("http")) {
                    val obsResult = PPObsResult("")
                    obsResult.accessUrl = imgList[index]
                    imgUploadedList.add(obsResult)
                } else {
                    imgObsList.add(imgList[index])
                }
                index--
            }

            // When every image is already remote, completion is reported as a success without
            // starting any upload.
            if (imgObsList.size == 0) {
                mView.dismissLoadingDialog()
                mView.onUpdateImgListComplete(true, imgUploadedList)
                return
            }

            mView.showLoadingDialog()
            PPObs.getInstance().excute(imgObsList, 512, PPObsEnum.ObsScenario.MONITOR, PPObsEnum.PathPrefix.MONITOR_BRAND, object : IPPObsListener {
                override fun onUploadSuccess(obsResult: PPObsResult) {
                    // Successful uploads are appended after the remote URLs in the order they
                    // succeed; failed ones never enter the list.
                    imgUploadedList.add(obsResult)
                }

                // Reports the uploader's isAllSuccess flag but passes the accumulated
                // imgUploadedList instead of urlList.
                override fun onUploadComplete(isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>) {
                    mView.dismissLoadingDialog()
                    mView.onUpdateImgListComplete(isAllSuccess, imgUploadedList)
                }
            })
        }


        /**
         * Cancels the pending mRequest call so that no response reaches the view after the
         * presenter is destroyed.
         */
        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }

    }


}
