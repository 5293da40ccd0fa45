/*
 * Drives the supplier list screen: paged loading, keyword search, totals on the first page, and
 * switching a supplier's status. mPage holds the next page to fetch. The refresh methods reset it
 * to 0, and loadData advances it only after the list part of a response succeeds. mLoadSeq tags
 * each load so that an older response arriving late is dropped. All requests share one PPRequest.
 */
package com.sydato.app.biz.supplier.module.manage.ui

import android.view.View
import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.biz.supplier.module.manage.model.SupplierStatisticModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class SupplierManageContract {
    interface IView : IBaseView {
        //显示警告弹窗
        fun onShowWranTipDialog()
        //请求成功，修改状态成功
        fun onNotificationSupplierStatus(targetSupplierId: String, isOpen: Boolean)
        //展示对话框
        fun onShowSupplierSwitchDialog(supplierId: String, toOpen: Boolean)
        //展示操作弹窗
        fun onShowOperatePopup(dropView: View, supplierItem: SupplierModel)
        //展示供应商数据
        fun onShowSupplierData(replace : Boolean, list: MutableList<SupplierModel>?)
        //展示供应商统计数据
        fun onShowSupplierStatisticData(data: SupplierStatisticModel?)
    }

    class Presenter(view : IView) : IBasePresenter<IView>(view) {

        /**
         * Next page to fetch; 0 means the first page, whose results replace the list rather than
         * append.
         */
        private var mPage = 0

        private val mRequest = PPRequest()

        /**
         * Kept for later loadData calls, so further pages use the same search.
         */
        private var mSearchKeyword: String = ""

        private var mLoadSeq = 0


        fun refreshDataByKeyword(keyword: String) {
            mSearchKeyword = keyword
            mPage = 0
            loadData()
        }

        /**
         * Clears any search before reloading from the first page.
         */
        fun refreshData() {
            mSearchKeyword = ""
            mPage = 0
            loadData()
        }

        fun loadData() {
            // Example: loads 1 and 2 are in flight and 1 returns last; its seq 1 is not the
            // current 2, so it is ignored.
            val seq = ++mLoadSeq
            val supplierListParam = StoreSaasApi.createSupplierListParam(mPage, mSearchKeyword)
            val paramSet = PPParamSet(supplierListParam)
            var staticsParam: PPParamSet.Param? = null
            /*只有在第一页的时候请求统计数据*/
            if (mPage == 0) {
                staticsParam = StoreSaasApi.createAllSupplierStatisticsParam()
                paramSet.addParam(staticsParam)
            }
            mRequest.excute(paramSet) { response ->
                // Only the response of the latest list request is handled.
                if (seq != mLoadSeq) return@excute
                val isNetError = response.hasException()
                // Any error shows a toast, but only a failed list request stops here with null
                // data; if only the statistics failed, the list is still shown.
                if (isNetError) {
                    getMView().showToast(response.getHeadExceptionMsg())
                    if (response.getErrorException(supplierListParam.tag) != null) {
                        // mPage == 0 tells the view whether to replace or append.
                        getMView().onShowSupplierData(mPage == 0, null)
                        return@excute
                    }
                }
                val supplierList = response.getData(supplierListParam.tag) as ArrayList<SupplierModel>?
                getMView().onShowSupplierData(mPage == 0, supplierList)
                // A failed page does not advance mPage, so the next loadData asks for the same
                // page again.
                mPage++
                staticsParam?.let {
                    val statisticsData = response.getData(it.tag) as SupplierStatisticModel?
                    getMView().onShowSupplierStatisticData(statisticsData)
                }

            }
        }

        fun requestSwitchSupplierStatus(supplierId: String, toOpen: Boolean) {
            getMView().showLoadingDialog()
            val param = StoreSaasApi.createSupplierStatusParam(supplierId, toOpen)
            mRequest.excute(PPParamSet(param)) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    it.getHeadExceptionMsg()?.let {
                        getMView().showToast(it)
                    }
                    return@excute
                }

                val data = it.getData(param.tag) as ResultData<*>?
                if (data?.result == true) {
                    getMView().onNotificationSupplierStatus(supplierId, toOpen)
                    return@excute
                }
                mView.showToast("请求失败，请重试~")
            }
        }

    }
}
