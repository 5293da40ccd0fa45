/*
 * Defines the contract for a factory detail screen: IView is the set of callbacks the screen
 * offers, and Presenter sends batched network requests through one PPRequest and passes the parsed
 * results to those callbacks. loadInitData must run first. It records the factory id and fetches
 * base info, banners and statistics. It then loads either store goods or the factory's own
 * products, depending on whether the base info has a store id. That choice is kept in
 * mIsLoadStoreGoods and mFactoryInfo, which loadProductListByCate reads later when a category is
 * picked.
 */
package com.sydato.module.factory.home.contract

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.findgoods.Category
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.goods.GoodsDetailLiveBean
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.module.factory.home.model.FactoryBannerWrapModel
import com.sydato.module.factory.home.model.FactoryDataBean
import com.sydato.module.factory.home.model.FactoryDetailBannerBean
import com.sydato.module.factory.home.model.FactoryInfoBean
import com.sydato.module.factory.home.model.FactoryMachineInfoBean
import com.sydato.module.factory.home.model.FactoryProductBean
import com.sydato.module.factory.home.model.FactoryProductCateBean
import com.sydato.module.factory.home.model.FactoryShowBean
import com.sydato.module.factory.management.model.FactoryVerifyEnquiryUserModel
import com.sydato.net.StoreApi

class FactoryDetailsContract {
    interface IView : IBaseView {
        fun onShowFactoryData(dataBean: FactoryDataBean?)

        fun onShowFactoryDetailsData(factoryInfo: FactoryInfoBean?)

        fun onShowBannerData(bannerWrapList: List<FactoryBannerWrapModel>)

        fun onShowComprehensiveData(comprehensiveData: List<FactoryShowBean>?, productInfoData: List<FactoryShowBean>?, cooperationData: List<FactoryShowBean>?, machineInfoData: FactoryMachineInfoBean?)

        fun onShowProductCateData(isStoreGoods: Boolean, cateList: List<FactoryProductCateBean>)

        fun onShowProductListData(cateId: String?, productList: List<FactoryProductBean>?)

        fun onShowStoreLiveStatus(roomId: String?)

        fun onShowVerifyUserData(verifyData: FactoryVerifyEnquiryUserModel?)

        fun onSubmitEnquirySuccess(enquiryContent: String)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * Every request in this presenter goes through this one object, so onDestroy cancels them
         * with a single call.
         */
        private val mRequest = PPRequest()
        /**
         * Set by loadInitData. The factory-product requests read it, so they send an empty id if
         * they run before loadInitData.
         */
        private var mFactoryId: String = ""
        /**
         * Holds the base info from the last loadInitData. loadProductListByCate reads its storeId
         * to load store goods by category.
         */
        private var mFactoryInfo: FactoryInfoBean? = null
        /**
         * True when products come from the bound store and false for the factory's own product
         * list. It is set back to false when the store returns no goods for the unfiltered list.
         */
        private var mIsLoadStoreGoods = false

        /**
         * Base info, banner info and statistics go out as one PPParamSet, so the callback sees all
         * three results together.
         */
        fun loadInitData(factoryId: String) {
            mFactoryId = factoryId
            val baseInfoParam = StoreApi.createGetFactoryBaseInfoParam(factoryId)
            val publicityInfoParam = StoreApi.createPublicityInfoGroupDetailParam(factoryId)
            val dataParam = StoreApi.createQueryDataStatistics(factoryId)
            mRequest.excute(PPParamSet(baseInfoParam, publicityInfoParam, dataParam)) {
                // Any exception in the set shows a toast, but the message is taken only from the
                // base-info entry. The callback then goes on and renders whatever data did arrive.
                if (it.hasException()) mView.showToast(it.getErrorException(baseInfoParam.tag)?.message)
                val factoryData = it.getData<FactoryDataBean?>(dataParam.tag)
                mView.onShowFactoryData(factoryData)
                val baseInfo = it.getData<FactoryInfoBean>(baseInfoParam.tag)
                mFactoryInfo = baseInfo
                mView.onShowFactoryDetailsData(baseInfo)
                val bannerData = it.getData<FactoryDetailBannerBean>(publicityInfoParam.tag)
                // Videos are added before images. For example, 1 video and 3 images give a list of
                // 4 with the video at index 0. A missing banner response still passes an empty
                // list to the view.
                val bannerWrapList = ArrayList<FactoryBannerWrapModel>()
                bannerData?.run {
                    publicityVideoList?.takeIf { it.isNotEmpty() }?.mapTo(bannerWrapList) { FactoryBannerWrapModel.buildVideoTypeInstance(it) }
                    publicityImgList?.takeIf { it.isNotEmpty() }?.mapTo(bannerWrapList) { FactoryBannerWrapModel.buildImageTypeInstance(it) }
                }
                mView.onShowBannerData(bannerWrapList)
                // Products load only when base info came back. With null base info, no category or
                // product callback is made.
                if (mFactoryInfo != null) {
                    val storeId = mFactoryInfo!!.storeId
                    // A non-blank storeId selects the store path, which sends three separate
                    // requests: categories, the unfiltered goods list and the live status.
                    if (!storeId.isNullOrBlank()) {
                        mIsLoadStoreGoods = true
                        loadStoreGoodsCate(storeId)
                        loadStoreGoodsList(storeId, null)
                        loadStoreLiveStates(storeId)
                    } else {
                        mIsLoadStoreGoods = false
                        loadUnbindProductCate()
                        loadUnbindProductList(null)
                    }
                }
            }
            // This call is made right after the first set is queued, not from its callback, so
            // both batches are in flight at once.
            loadInitComprehensiveData(factoryId)
        }

        /**
         * Four display sections are fetched in one batch. Only the comprehensive list falls back
         * to an empty list; the other three reach the view as null when absent.
         */
        private fun loadInitComprehensiveData(factoryId: String) {
            val comprehensiveParam = StoreApi.createFactoryComprehensiveParam(factoryId)
            val productInfoParam = StoreApi.createFactoryProductInfoParam(factoryId)
            val cooperationParam = StoreApi.createCooperationInfoParam(factoryId)
            val machineInfoParam = StoreApi.factoryGetMachineInfo(factoryId)
            mRequest.excute(PPParamSet(comprehensiveParam, productInfoParam, cooperationParam, machineInfoParam)) {
                val comprehensiveData = it.getData<ArrayList<FactoryShowBean>?>(comprehensiveParam.tag) ?: ArrayList()
                val productInfoData = it.getData<ArrayList<FactoryShowBean>?>(productInfoParam.tag)
                val cooperationData = it.getData<ArrayList<FactoryShowBean>?>(cooperationParam.tag)
                val machineInfoData = it.getData<FactoryMachineInfoBean?>(machineInfoParam.tag)
                mView.onShowComprehensiveData(comprehensiveData, productInfoData, cooperationData, machineInfoData)
            }
        }

        /**
         * A room is reported only when the response marks the store as live and has a non-blank
         * roomId. Otherwise the view is not called.
         */
        private fun loadStoreLiveStates(storeId: String) {
            val param = PPParamSet.PhpParam("11554", GoodsDetailLiveBean::class.java)
            param.put("store_id", storeId)
            mRequest.excute(PPParamSet(param)) {
                val result = it.getData<GoodsDetailLiveBean?>(param.tag)
                if (result?.isLive == true) {
                    val roomId = result.roomId
                    if (!roomId.isNullOrBlank()) {
                        mView.onShowStoreLiveStatus(result.roomId)
                    }
                }
            }
        }

        /**
         * The loading dialog shown here is dismissed inside the list loaders' callbacks. The
         * request goes to the store list or the factory list according to the mode set by
         * loadInitData, and a null cateId means no category filter.
         */
        fun loadProductListByCate(cateId: String?) {
            mView.showLoadingDialog()
            if (mIsLoadStoreGoods) {
                loadStoreGoodsList(mFactoryInfo?.storeId, cateId)
            } else {
                loadUnbindProductList(cateId)
            }
        }

        //未绑定商店商品类别
        private fun loadUnbindProductCate() {
            // The product list in this batch is requested with a null category, so the unfiltered
            // list is shown together with the categories.
            val productCateParam = StoreApi.createFactoryProductCateParam(mFactoryId)
            val productListParam = StoreApi.createFactoryProductListParam(mFactoryId, null)
            mRequest.excute(PPParamSet(productCateParam, productListParam)) {
                val productList = it.getData<ArrayList<FactoryProductBean>?>(productListParam.tag)
                val productCate = it.getData<ArrayList<FactoryProductCateBean>?>(productCateParam.tag) ?: ArrayList()
                // A leading entry with an empty id and the name 全部 is added only when real
                // categories exist. For example, 2 categories become 3 entries, with the new one
                // at index 0. An empty result stays empty.
                if (productCate.isNotEmpty()) {
                    val firstOpt = FactoryProductCateBean()
                    firstOpt.id = ""
                    firstOpt.name = "全部"
                    productCate.add(0, firstOpt)
                }
                mView.onShowProductCateData(false, productCate)
                //显示初始化商品列表数据
                mView.onShowProductListData("", productList)
            }
        }

        //商城商品类别
        private fun loadStoreGoodsCate(storeId: String) {
            // Store categories arrive as Category and are converted to FactoryProductCateBean,
            // copying only id and name. The view therefore gets one category type from either
            // path.
            val param = PPParamSet.PhpParam("3000", object : TypeToken<java.util.ArrayList<Category>>() {}.type)
            param.put("store_id", storeId)
            param.put("show", "2")
            mRequest.excute(PPParamSet(param)) {
                val cateData = it.getData<java.util.ArrayList<Category>?>(param.tag)
                val cateList = java.util.ArrayList<FactoryProductCateBean>()
                cateData?.forEach {
                    val factoryCate = FactoryProductCateBean()
                    factoryCate.id = it.cateId
                    factoryCate.name = it.cateName
                    cateList.add(factoryCate)
                }
                // The same leading empty-id entry as in loadUnbindProductCate is added, and only
                // when at least one store category exists.
                if (cateList.isNotEmpty()) {
                    val firstOpt = FactoryProductCateBean()
                    firstOpt.id = ""
                    firstOpt.name = "全部"
                    cateList.add(0, firstOpt)
                }
                mView.onShowProductCateData(true, cateList)
            }
        }

        /**
         * The dialog is dismissed in the callback, which pairs with loadProductListByCate. The
         * cateId is passed back so the view can match the result to the selected category.
         */
        private fun loadUnbindProductList(cateId: String?) {
            val param = StoreApi.createFactoryProductListParam(mFactoryId, cateId)
            mRequest.excute(PPParamSet(param)) {
                mView.dismissLoadingDialog()
                val result = it.getData<ArrayList<FactoryProductBean>?>(param.tag)
                mView.onShowProductListData(cateId, result)
            }
        }

        //商城商品列表
        private fun loadStoreGoodsList(storeId: String?, cateId: String?) {
            // category and store_id are sent only when non-blank, so a null cateId requests the
            // store's unfiltered goods.
            val param = PPParamSet.PhpParam("99994", object : TypeToken<ArrayList<Goods>>() {}.type)
            if (!cateId.isNullOrBlank()) {
                param.put("category", cateId)
            }
            if (!storeId.isNullOrBlank()) {
                param.put("store_id", storeId)
            }
            param.put("isOnlyNormalGoods", "1")
            param.put("page_size", 18)
            param.put("orderby", "add_time")
            mRequest.excute(PPParamSet(param)) {
                mView.dismissLoadingDialog()
                val goodsList = it.getData<ArrayList<Goods>?>(param.tag)
                // An empty or missing result for the unfiltered list switches the presenter to the
                // factory-product path for good and reloads categories and products from there. An
                // empty result for a specific category is shown as an empty list instead.
                if ((goodsList == null || goodsList.isEmpty()) && cateId.isNullOrEmpty()) {
                    mIsLoadStoreGoods = false
                    loadUnbindProductCate()
                    loadUnbindProductList(null)
                } else {
                    // Each Goods becomes a FactoryProductBean, with a null image, description or
                    // id replaced by an empty string.
                    val pList = ArrayList<FactoryProductBean>(16)
                    goodsList?.forEach {
                        val f = FactoryProductBean()
                        f.coverUrl = it.defaultImage?.imageSpec180 ?: ""
                        f.name = it.description ?: ""
                        f.goodsId = it.goodsdId ?: ""
                        pList.add(f)
                    }
                    mView.onShowProductListData(cateId, pList)
                }
            }
        }

        /**
         * A null factoryId returns before any dialog is shown. On an exception, the header message
         * is shown as a toast through the view and onShowVerifyUserData is not called.
         */
        fun loadVerifyEnquiryUser(factoryId: String?) {
            factoryId ?: return
            mView.showLoadingDialog()
            val param = StoreApi.verifyEnquiryUser(factoryId)
            mRequest.excute(PPParamSet(param)) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                } else {
                    val result = it.getData<FactoryVerifyEnquiryUserModel?>(param.tag)
                    mView.onShowVerifyUserData(result)
                }
            }
        }

        /**
         * Success is reported only when the response's result flag is true, and the submitted
         * content is passed back. A false or missing result gives neither a callback nor a toast.
         * An exception is shown through PPToast rather than through the view.
         */
        fun submitEnquiry(phoneMod: String, smsCode: String, content: String, factoryId: String) {
            mView.showLoadingDialog()
            val param = StoreApi.factorySubmitEnquiry(phoneMod, smsCode, content, factoryId)
            mRequest.excute(PPParamSet(param)) {
                mView.dismissLoadingDialog()
                if (it.hasException()) {
                    PPToast.show(it.headExceptionMsg)
                } else {
                    val result = it.getData<ResultData<Boolean>?>(param.tag)
                    if (result?.result == true) {
                        mView.onSubmitEnquirySuccess(content)
                    }
                }
            }
        }

        /**
         * Cancels the shared PPRequest that every method here uses, after the base class cleanup.
         */
        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }
}
