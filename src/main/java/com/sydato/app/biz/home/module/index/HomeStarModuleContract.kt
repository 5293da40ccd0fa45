/*
 * Home-screen module presenter that sends network requests and passes each tagged result from the
 * response to an IView. refreshData sends one batch of requests for banners, cube, category, live
 * and coupon data, then reads each part back by its param's tag. The tab list it caches in
 * mStarTabLabelList gates the paged goods feed, so refreshData must succeed before
 * loadHomeGoodsListData does anything. The goods feed keeps two page counters: one for a fixed
 * feed on tab 0 and one for each tab's regular feed. The coupon actions and label lookups share
 * one PPRequest, which onDestroy cancels.
 */
package com.sydato.app.biz.home.module.index

import com.galvito.pilaipiwang.model.main.HomeClassifyBlockItem
import com.galvito.pilaipiwang.model.main.HomeCubeBean
import com.galvito.pilaipiwang.model.main.SubCateModel
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.api.service.BizAdService
import com.sydato.app.biz.home.model.goods.GoodsLabelModel
import com.sydato.app.biz.home.model.home.CouponAmountModel
import com.sydato.app.biz.home.model.home.CouponModel
import com.sydato.app.biz.home.model.home.CouponPlatformModel
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HomeLivePolicyModel
import com.sydato.app.biz.home.model.home.HotBannerModel
import com.sydato.app.biz.home.model.home.HotBannerWrapModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.model.home.TopBannerModel
import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel
import com.sydato.app.biz.home.model.live.LiveModel
import com.sydato.app.biz.home.model.star.StarTabModel
import com.sydato.app.biz.home.net.ActivityApi
import com.sydato.app.biz.home.net.AdsEngineApi
import com.sydato.app.biz.home.net.CouponApi
import com.sydato.app.biz.home.net.GoodsApi
import com.sydato.app.biz.home.net.LiveApi
import com.sydato.app.biz.home.net.NewUserApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast

class HomeStarModuleContract {

    /**
     * Callbacks the presenter uses to hand parsed data to the screen; most take nullable lists, so
     * implementations must handle a missing part of the response.
     */
    interface IView : IBaseView {

        fun onShowTopBannerData(bannerList: ArrayList<TopBannerModel>?)

        fun onShowCubeData(cubeData: ArrayList<HomeCubeBean>?)

        fun onShowClassifyBlockData(topLayerList: List<HomeClassifyBlockItem.CellItem>?, bottomLayerList: List<HomeClassifyBlockItem.CellItem>?)

        fun onShowRecomendListData(replace: Boolean, list: List<IHotRecomendModel>?)

        fun onShowGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?)

        fun onShowLabelData(starTabData: ArrayList<StarTabModel>)

        fun onShowNewUserCouponData(coupondata: CouponAmountModel)

        fun onShowLiveData(liveBannerList: ArrayList<HotBannerModel>?, mainLiveList: ArrayList<LiveModel>?, otherListList: ArrayList<LiveModel>?)

        fun onShowAuthenticationBanner()

        fun onRefreshCouponAmount(data: CouponAmountModel)

        fun onShowHotLiveData(liveConfModel: HomeLivePolicyModel?)
    }

    /**
     * Every request goes through mRequest, and every result is passed to mView from inside the
     * request callbacks.
     */
    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * Page index of the current tab's regular feed; it is reset on refresh and advanced after
         * each regular-feed response.
         */
        private var mPage: Int = 0
        /**
         * Page index of the fixed feed that only tab 0 loads; it is reset on refresh and advanced
         * after each fixed-feed response.
         */
        private var mSpecPage: Int = 0
        private val mRequest = PPRequest()
        /**
         * Set only when a refresh returns a non-empty tab list; while it is null or empty,
         * loadHomeGoodsListData returns without requesting anything.
         */
        private var mStarTabLabelList: ArrayList<StarTabModel>? = null

        /**
         * Stays true until a fixed-feed page comes back empty; after that, tab 0 switches to its
         * regular feed until the next refresh.
         */
        private var hasMoreSpecGoodsData: Boolean = true

        fun refreshData() {

            val params = PPParamSet()

            val starTabLabelParam = LiveApi.createXingXuanBannerNavParam()
            val topBannerParam = AdsEngineApi.createHotBannerParam()
            val classifyBlockParam = ActivityApi.createBlockDiamondParam()
            val cubeModuleParam = ActivityApi.createParam33000()
            val hotCateListParam = ActivityApi.createHotCateList()
            val liveAdsListParam = AdsEngineApi.createHotAdsBannerV3ListParam(BizAdService.getMaxExposureList(BizAdService.ExpType.MAIN_BANNER))
            val livePolicyParam = LiveApi.createLiveCherryPickParam()
            val liveListParam = LiveApi.createStarBannerLiveListParam()

            val newUserCouponParam = NewUserApi.createNewExclusiveCouponAmount()
            // The tab list is requested only until it has been cached; on later refreshes, the tab
            // branch in the callback replaces the cache only if the response carries non-empty tab
            // data.
            if (mStarTabLabelList.isNullOrEmpty()) params.addParam(starTabLabelParam)

            params.addParam(topBannerParam)
                    .addParam(cubeModuleParam)
                    .addParam(hotCateListParam)
                    .addParam(livePolicyParam)
                    .addParam(liveAdsListParam)
                    .addParam(liveListParam)
                    .addParam(newUserCouponParam)
                    .addParam(classifyBlockParam)

            // All added params go in one request, and each result is looked up by the tag of the
            // param that asked for it.
            mRequest.excute(params) { res ->
                val topBannerData = res.getData(topBannerParam.tag) as ArrayList<TopBannerModel>?
                mView.onShowTopBannerData(topBannerData)
                // Called on every refresh, whether or not banner data came back.
                mView.onShowAuthenticationBanner()
                var cubeData = res.getData(cubeModuleParam.tag) as ArrayList<HomeCubeBean>?
                val classifyBlockBeans = res.getData(classifyBlockParam.tag) as ArrayList<HomeClassifyBlockItem>?
                mView.onShowClassifyBlockData(if (classifyBlockBeans?.size?: 0 >= 1) classifyBlockBeans?.get(0)?.itemList else null, if (classifyBlockBeans?.size?: 0 >= 2) classifyBlockBeans?.get(1)?.itemList else null)
                val cateData = res.getData(hotCateListParam.tag) as ArrayList<SubCateModel>?
                val list: ArrayList<String> = ArrayList()
                // Icons are attached only when both the cube and the hot-category data are
                // non-empty; categories with a null cateIcon are skipped.
                if (!cubeData.isNullOrEmpty()){
                    if (!cateData.isNullOrEmpty()){
                        for(data in cateData){
                            data.cateIcon?.let {
                                list.add(it)
                            }
                        }
                        // Only the first cube item of button type "28" in each cube gets the hot category icons
                        for (data in cubeData){
                            for(model in data.list){
                                if (model.buttonType == "28"){
                                    // Every matched model gets a reference to the same icon list.
                                    model.hotImages = list
                                    break
                                }
                            }
                        }
                    }
                }

                // Passed on even when null or empty, so the view decides how to show a missing
                // cube.
                mView.onShowCubeData(cubeData)
                val starTabData = res.getData(starTabLabelParam.tag) as ArrayList<StarTabModel>?
                if (!starTabData.isNullOrEmpty()) {
                    mStarTabLabelList = starTabData
                    mView.onShowLabelData(starTabData)
                }
                var liveBannerList: ArrayList<HotBannerModel> = ArrayList()
                var mainLiveList: ArrayList<LiveModel> = ArrayList()
                var otherListList: ArrayList<LiveModel> = ArrayList()
                val bannerData = res.getData(liveAdsListParam.tag) as HotBannerWrapModel?
                val liveData = res.getData(liveListParam.tag) as List<LiveModel>?

                bannerData?.let {
                    if (it.bannerList.isNullOrEmpty().not()) {
                        liveBannerList.addAll(it.bannerList!!)
                    }
                    // Clearing the MAIN_BANNER exposure list changes what getMaxExposureList
                    // returns when the next refresh builds the banner param.
                    if (it.resetExposeLimit.isNullOrEmpty().not() && it.resetExposeLimit == "1") {
                        BizAdService.cleanExposureList(BizAdService.ExpType.MAIN_BANNER)
                    }
                }
                // The first four live items are the main ones, the rest go to the secondary list
                if (liveData.isNullOrEmpty().not()){
                    for(index in liveData!!.indices){
                        if (index < 4){
                            mainLiveList.add(liveData[index])
                        }else{
                            otherListList.add(liveData[index])
                        }
                    }
                }
                // The live policy is passed to the view even when null.
                var liveConfData = res.getData(livePolicyParam.tag) as HomeLivePolicyModel?

                mView.onShowHotLiveData(liveConfData)

                // New-user coupon data is shown only when present; nothing is called when it is
                // missing.
                val newCouponData = res.getData(newUserCouponParam.tag) as CouponAmountModel?
                if (newCouponData != null) {
                    mView.onShowNewUserCouponData(newCouponData)
                }

            }
        }

        /**
         * Same as loadHomeGoodsListData, with the same arguments.
         */
        fun loadStarModelListData(index : Int, refresh : Boolean ){
            loadHomeGoodsListData(index, refresh)
        }

        private fun loadStarModelListDataResult(fixedRecommond: PPParamSet.Param, cusRecommend: PPParamSet.Param,
                                        isRefresh: Boolean, res: PPResponse){
            val list: ArrayList<IHotRecomendModel> = ArrayList()

            val fixedGoods = res.getData(fixedRecommond.tag) as List<IHotRecomendModel>?
            fixedGoods?.let {
                list.addAll(it)
            }
            val customGoods = res.getData(cusRecommend.tag) as List<IHotRecomendModel>?
            if (customGoods.isNullOrEmpty().not()) {
                list.addAll(customGoods!!)
                mPage++
            }

            mView.onShowRecomendListData(isRefresh, list)

        }

        /**
         * index must be a valid position in mStarTabLabelList, or get throws. A refresh resets
         * both page counters and re-enables the fixed feed.
         */
        fun loadHomeGoodsListData( index : Int,  refresh: Boolean) {
            if (mStarTabLabelList.isNullOrEmpty()) return

            if (refresh) {
                mPage = 0
                mSpecPage = 0
                hasMoreSpecGoodsData = true
            }

            // The tab id is used only for the regular feed; the fixed feed ignores it.
            val label = mStarTabLabelList!!.get(index).id
            val params = PPParamSet()
            var customParam : PPParamSet.Param? = null
            var fixedParam : PPParamSet.Param? = null

            // Each call sends exactly one param: tab 0 uses the fixed feed while it has more data,
            // and any other case uses the regular feed. So only one of the two tag branches in the
            // callback runs.
            if (hasMoreSpecGoodsData && index == 0) {
                fixedParam = ActivityApi.createHomeGoodsIndexParam(mSpecPage)
                params.addParam(fixedParam)
            } else {
                customParam = ActivityApi.createHomeGoodsParam(mPage, label)
                params.addParam(customParam)
            }
            mRequest.excute(params) { res ->
                val list: ArrayList<IHotRecomendModel> = ArrayList()

                // The regular-feed page advances even when the response is empty.
                customParam?.tag?.run {
                    val customGoods = res?.getData(this) as List<IHotRecomendModel>?
                    if (!customGoods.isNullOrEmpty()) {
                        list.addAll(customGoods)
                        val goodsIdList = ArrayList<String>()
                        for (one in customGoods) {
                            // Every item must be a HomeItemModel, or this cast throws; items whose
                            // dataModel is not a HotGoodsModel are skipped when collecting ids.
                            val goodsModel = (one as HomeItemModel).dataModel as? HotGoodsModel ?: continue
                            goodsIdList.add(goodsModel.goodsId ?: "")
                        }
                        // Labels are fetched in a separate request after each non-empty page, and
                        // the view receives them through onShowGoodsLabelData.
                        requestGoodsLabelData(goodsIdList)
                    }
                    mPage++
                }

                fixedParam?.tag?.run {
                    val fixedGoods = res?.getData(this) as List<IHotRecomendModel>?
                    if (!fixedGoods.isNullOrEmpty()) {
                        list.addAll(fixedGoods)
                        val goodsIdList = ArrayList<String>()
                        for (one in fixedGoods) {
                            val goodsModel = (one as HomeItemModel).dataModel as? HotGoodsModel ?: continue
                            goodsIdList.add(goodsModel.goodsId ?: "")
                        }
                        requestGoodsLabelData(goodsIdList)
                    }
                    // Example: a refresh on tab 0 resets mSpecPage to 0. Page 0 returns 20 items,
                    // which are shown with replace true, and mSpecPage becomes 1. A later call
                    // gets an empty page 1, so mSpecPage becomes 2 and hasMoreSpecGoodsData
                    // becomes false. The nested call then loads regular page mPage for tab 0's id.
                    val hasMoreData = fixedGoods.isNullOrEmpty().not()
                    mSpecPage++
                    hasMoreSpecGoodsData = hasMoreData
                    // Once the fixed feed is exhausted, continue with the tab's regular feed
                    if (hasMoreData.not()){
                        if (refresh) mView.onShowRecomendListData(true, list)
                        loadHomeGoodsListData(index, false)
                        // On a refresh the old list is cleared first. The nested call fetches and
                        // shows the regular feed instead, passing `refresh` as false.
                        return@excute
                    }
                }
                // Reached when the regular feed answered or the fixed feed still has data; refresh
                // decides whether the list replaces or extends the shown one.
                mView.onShowRecomendListData(refresh, list)

            }
        }



        /**
         * The result is passed to the view even when it is null.
         */
        private fun requestGoodsLabelData(goodsIdList: ArrayList<String>){
            val param = GoodsApi.createGoodsLabelListParam(goodsIdList)
            val params = PPParamSet(param)
            mRequest.excute(params) {
                val goodsLabelList = it.getData(param.tag) as ArrayList<GoodsLabelModel>?
                mView.onShowGoodsLabelData(goodsLabelList)
            }
        }

        /**
         * The loading dialog opened here is dismissed in the callback. On success,
         * refreshCouponAmount runs a second request, whose callback dismisses the dialog again.
         */
        fun receiveCoupon(couponList : List<CouponModel>){
            mView.showLoadingDialog()
            val param = CouponApi.create21051(couponList, 10003)
            val params = PPParamSet(param)
            mRequest.excute(params){
                mView.dismissLoadingDialog()
                if (it.hasException()){
                    PPToast.show(it.headExceptionMsg)
                }else{
                    refreshCouponAmount()
                }
            }
        }

        /**
         * Marks the returned amount as having received all coupons before handing it on. The view
         * is not called when the result is null or the request fails.
         */
        fun refreshCouponAmount(){
            val param = NewUserApi.createNewExclusiveCouponAmount()
            val params = PPParamSet(param)
            mRequest.excute(params){
                mView.dismissLoadingDialog()
                if (it.hasException()){
                    PPToast.show(it.headExceptionMsg)
                }else{
                    val result = it.getData(param.tag) as CouponAmountModel?
                    result?.let {
                        it.hasReceiveAllCoupon = true
                        mView.onRefreshCouponAmount(it)
                    }
                }
            }
        }

        /**
         * Navigates to the web detail route only when the response has non-empty content, which is
         * passed as the url; errors are shown as a toast.
         */
        fun loadNewUserReceiveCoupon(){
            mView.showLoadingDialog()
            val param = NewUserApi.createNewUserReceiveCouponParam()
            val params = PPParamSet(param)
            mRequest.excute(params){
                mView.dismissLoadingDialog()
                if (it.hasException()){
                    PPToast.show(it.headExceptionMsg)
                }else{
                    val result = it.getData(param.tag) as CouponPlatformModel?
                    if (result != null&&!result.dataValue?.content.isNullOrEmpty()){
                        val pos = PRouter.build("/web/detail")
                        pos.withString("url", result.dataValue?.content)
                                .navigation()
                    }
                }
            }
        }

        /**
         * The base cleanup runs first, then the shared request object is cancelled.
         */
        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }
}
