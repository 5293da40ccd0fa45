/*
 * Drives a supplier detail screen through an MVP contract. The presenter fetches supplier detail
 * and statistics and hands them to the view, and it submits a payment record. Before submitting,
 * it uploads any local voucher images through PPObs and merges the returned URLs with those
 * already online, keeping the original order. A loading dialog is shown when a submit starts and
 * is dismissed when the upload fails or when the payment request returns.
 */
package com.sydato.app.biz.supplier.module.manage.ui

import android.content.Context

import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.biz.supplier.module.manage.model.SupplierStatisticModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class SupplierDetailContract {

    interface IView : IBaseView {

        /**
         * Either argument may be null: the single-part refresh methods pass null for the part they
         * did not fetch, and a failed fetch can also leave a part null.
         */
        fun onShowSupplierData(supplierData: SupplierModel?, statisticData: SupplierStatisticModel?)

        fun onShowSupplierPaySheet()

        fun onSupplierPayCompleted(success: Boolean)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * One request object serves every load and submit in this presenter and is cancelled in
         * onDestroy.
         */
        private val mRequest = PPRequest()

        fun loadInitData(supplierId: String) {
            val supplierDetailParam = StoreSaasApi.createSupplierDetailParam(supplierId)
            val supplierStatisticParam = StoreSaasApi.createSupplierStatisticsParam(supplierId)
            // Both params go in one set, so the view gets a single callback with detail and
            // statistics together.
            mRequest.excute(PPParamSet(supplierDetailParam, supplierStatisticParam)) { response ->
                if (response.hasException()) {
                    // An error toast does not stop the update: the data is still read and passed
                    // on, possibly as null.
                    mView.showToast(response.headExceptionMsg)
                }
                val supplierData = response.getData(supplierDetailParam.tag) as SupplierModel?
                val statisticData = response.getData(supplierStatisticParam.tag) as SupplierStatisticModel?
                mView.onShowSupplierData(supplierData, statisticData)
            }
        }

        fun updateSupplierDetailData(supplierId: String) {
            val supplierDetailParam = StoreSaasApi.createSupplierDetailParam(supplierId)
            mRequest.excute(PPParamSet(supplierDetailParam)) { response ->
                if (response.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                }
                val supplierData = response.getData(supplierDetailParam.tag) as SupplierModel?
                mView.onShowSupplierData(supplierData, null)
            }
        }

        fun updateSupplierStaticData(supplierId: String) {
            val supplierStatisticParam = StoreSaasApi.createSupplierStatisticsParam(supplierId)
            mRequest.excute(PPParamSet(supplierStatisticParam)) { response ->
                if (response.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                }
                val statisticData = response.getData(supplierStatisticParam.tag) as SupplierStatisticModel?
                mView.onShowSupplierData(null, statisticData)
            }
        }

        fun submitPayData(
            context: Context,
            supplierId: String,
            alipayAmount: Long,
            wechatPayAmount: Long,
            cashPayAmount: Long,
            bankPayAmount: Long,
            remarkText: String?,
            imgFileList: MutableList<String>?
        ) {
            mView.showLoadingDialog()
            // A null list skips uploading and submits an empty image list. A non-null empty list
            // goes through updateImgList, which finds no local files and submits it directly.
            if (imgFileList != null) {
                updateImgList(context, supplierId, alipayAmount, wechatPayAmount, cashPayAmount, bankPayAmount, remarkText, imgFileList)
            } else {
                onSubmitData(supplierId, alipayAmount, wechatPayAmount, cashPayAmount, bankPayAmount, remarkText, mutableListOf())
            }
        }

        private fun updateImgList(
            context: Context,
            supplierId: String,
            alipayAmount: Long,
            wechatPayAmount: Long,
            cashPayAmount: Long,
            bankPayAmount: Long,
            remarkText: String?,
            updateList: MutableList<String>
        ) {
            // Already-uploaded images keep their original position; only local files get uploaded
            val onlineImgMarkBooks = HashMap<Int, String>(updateList.size)
            // Holds only local file paths, in their original relative order, since only these are
            // uploaded.
            val urlList = mutableListOf<String>()
            for (i in updateList.indices) {
                val url = updateList[i]
                // Any string starting with "http", including "https", counts as already online and
                // is kept at its index.
                if (url.startsWith("http")) {
                    onlineImgMarkBooks[i] = url
                } else {
                    urlList.add(url)
                }
            }
            // Nothing local to upload, so the original list is submitted unchanged.
            if (urlList.size == 0) {
                onSubmitData(supplierId, alipayAmount, wechatPayAmount, cashPayAmount, bankPayAmount, remarkText, updateList)
                return
            }
            PPObs.getInstance().excute(urlList, 512, PPObsEnum.ObsScenario.STORE, PPObsEnum.PathPrefix.SUPPLIER_VOUCHER, object : IPPObsListener {

                override fun onUploadComplete(isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>) {
                    // On a partial or full upload failure the flow stops here, and
                    // onSupplierPayCompleted is not called.
                    if (!isAllSuccess) {
                        mView.dismissLoadingDialog()
                        mView.showToast("图片上传失败，请检查网络后重试")
                        return
                    }
                    val onlineUrlList = ArrayList<String>()
                    for (resultData in urlList) {
                        // A missing access URL becomes an empty string, so each upload result
                        // still takes up one slot.
                        val url = resultData.accessUrl ?: ""
                        onlineUrlList.add(url)
                    }
                    // This puts online URLs back at their original indices. For example, [A local,
                    // B http, C local] gives {1: B} and uploads [A, C]; results [a, c] then become
                    // [a, B, c]. The merge relies on results arriving in urlList order and on keys
                    // being visited in ascending order.
                    for (key in onlineImgMarkBooks.keys) {
                        onlineUrlList.add(key, onlineImgMarkBooks.getValue(key))
                    }
                    onSubmitData(supplierId, alipayAmount, wechatPayAmount, cashPayAmount, bankPayAmount, remarkText, onlineUrlList)
                }

            })
        }

        private fun onSubmitData(
            supplierId: String,
            alipayAmount: Long,
            wechatPayAmount: Long,
            cashPayAmount: Long,
            bankPayAmount: Long,
            remarkText: String?,
            imgList: MutableList<String>
        ) {
            val param = StoreSaasApi.createAddPaymentParam(
                supplierId, alipayAmount, wechatPayAmount, cashPayAmount, bankPayAmount, remarkText, imgList
            )
            // The loading dialog is dismissed first on every outcome of the payment request.
            mRequest.excute(PPParamSet(param)) { response ->
                mView.dismissLoadingDialog()
                if (response.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                    // On a request error, a toast is shown and the view is told the payment
                    // failed.
                    mView.onSupplierPayCompleted(false)
                    return@excute
                }
                val resultData = response.getData(param.tag) as ResultData<*>?
                if (resultData?.result == true) {
                    mView.showToast("提价支付记录成功")
                    mView.onSupplierPayCompleted(true)
                } else {
                    mView.onSupplierPayCompleted(false)
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // Cancels the shared request so that pending loads and submits are stopped when the
            // presenter is destroyed.
            mRequest.cancel()
        }

    }

}
