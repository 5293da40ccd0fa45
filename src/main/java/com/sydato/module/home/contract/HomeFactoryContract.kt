/*
 * Backs the factory home screen. refreshData sends the category list, enquiry count and
 * strict-selection requests as one batch and handles them in a single callback, then starts a
 * separate property-config request. In that callback the view gets the counts first, then the
 * strict list, then the categories (only if they changed), then onLoadDataComplete(true). The last
 * category list shown is kept in mCateList, so the view rebuilds its category UI only when the ids
 * differ. Only a category error stops the callback; missing count or strict data fall back to zero
 * or an empty list.
 */
package com.sydato.module.home.contract

import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.home.model.FactoryPropertyBean
import com.sydato.module.factory.inquiry.model.EnquiryCountModel
import com.sydato.module.factory.management.model.FactoryParentBean
import com.sydato.module.home.model.FactoryStrictModel
import com.sydato.module.home.model.FactoryStrictWrapModel
import com.sydato.net.ActivityApi
import com.sydato.net.StoreApi

class HomeFactoryContract {

    interface IView : IBaseView {

        fun onLoadDataComplete(success: Boolean)

        fun onShowEnquiryRecordCount(enquiryCount: Int, findOrderCount: Int)

        fun onLoadCateConfigComplete(cateListData: ArrayList<FactoryParentBean>)

        fun onLoadPropertyConfigComplete(
            propertyBean: FactoryPropertyBean?,
            showPopupWindow: Boolean
        )

        /**
         * 展示严选集散地
         */
        fun onShowFactoryStrictList(list: MutableList<FactoryStrictWrapModel>?)

    }


    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private val mRequest = PPRequest()

        /**
         * Category list last pushed to the view, compared against each new response to decide
         * whether to notify again.
         */
        private var mCateList: List<FactoryParentBean>? = null


        fun refreshData() {
            val paramCate = StoreApi.getFactoryCategoryListParam()
            val paramCount = StoreApi.createEnquiryCountParam()
            val paramStrict = ActivityApi.createFactoryStrictParam()

            mRequest.excute(
                PPParamSet(
                    paramCate,
                    paramCount,
                    paramStrict
                )
            ) { response: PPResponse ->
                if (response.hasException()) {
                    // Only the category request's error is checked, so errors in the count or
                    // strict requests fall through to their defaults.
                    val exception = response.getErrorException(paramCate.tag)
                    if (exception != null) {
                        mView.showToast(exception.message)
                        mView.onLoadDataComplete(false)
                        return@excute
                    }
                }

                var enquiryRecordCount = 0
                var findOrderCount = 0
                val countData = response.getData(paramCount.tag) as EnquiryCountModel?
                if (countData != null) {
                    // A missing model or field gives 0, e.g. factoryEnquiryCount null and
                    // userEnquiryCount 3 shows (0, 3).
                    enquiryRecordCount = countData.factoryEnquiryCount ?: 0
                    findOrderCount = countData.userEnquiryCount ?: 0
                }
                mView.onShowEnquiryRecordCount(enquiryRecordCount, findOrderCount)

                val cateData = response.getData(paramCate.tag) as ArrayList<FactoryParentBean>?
                val cache = mCateList
                var needRefresh = false
                // An empty or null list on either side forces a refresh, so a failed category load
                // clears the cache and the view gets an empty list.
                if (cache == null || cache.isEmpty() || cateData == null || cateData.isEmpty()) {
                    needRefresh = true
                } else {
                    if (cache.size != cateData.size) {
                        needRefresh = true
                    } else {
                        // Compared by id and position only: the same ids in a new order count as a
                        // change, but renamed entries with unchanged ids do not.
                        for (i in cateData.indices) {
                            if (cache[i].id != cateData[i].id) {
                                needRefresh = true
                                break
                            }
                        }
                    }
                }
                // 严选车间和集散地
                val strictData = response.getData(paramStrict.tag) as FactoryStrictModel?
                val strictList = arrayListOf<FactoryStrictWrapModel>()
                if (strictData != null) {
                    strictData.fixedList?.let {
                        // The fixed list becomes one wrapped entry only when it has at least two
                        // items; a single item is dropped. Each zone then adds its own entry after
                        // it.
                        if (it.size >= 2) {
                            strictList.add(FactoryStrictWrapModel(it))
                        }
                    }
                    strictData.zoneList?.forEach {
                        strictList.add(FactoryStrictWrapModel(it))
                    }
                }
                // Called even with an empty list, so the view can clear entries from an earlier
                // load.
                mView.onShowFactoryStrictList(strictList)

                if (needRefresh) {
                    // The cache is updated before the view is notified, so the next refresh
                    // compares against what the view was given.
                    mCateList = cateData
                    mView.onLoadCateConfigComplete(cateData ?: arrayListOf())
                }
                mView.onLoadDataComplete(true)
            }

            // Started without waiting for the batch above and never shows the loading dialog.
            loadProperConfigData(false)

        }


        /**
         * 加载切换按钮配置数据
         */
        fun loadProperConfigData(showPopupWindow: Boolean) {
            val property = StoreApi.createFactoryPropertyListParam()
            if (showPopupWindow) mView.showLoadingDialog()
            mRequest.excute(PPParamSet(property)) { response ->
                mView.dismissLoadingDialog()
                // Null is passed through when the property data is missing, so the view must
                // handle a null bean.
                val propertyCache = response.getData(property.tag) as FactoryPropertyBean?
                mView.onLoadPropertyConfigComplete(propertyCache, showPopupWindow)
            }
        }


    }


}
