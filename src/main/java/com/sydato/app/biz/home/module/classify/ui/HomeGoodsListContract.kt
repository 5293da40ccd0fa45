/*
 * Drives a home goods list screen in an MVP split: presenters build request parameters, run them
 * through one shared PPRequest, and push the parsed results into an IView.
 * NormalGoodsListerPresenter pages a recommended goods list for a label and optional sub-category,
 * and after each goods page it asks for labels for exactly those goods. StarGoodsListPresenter
 * sends ad goods, ad banners and star banner, fixed and custom subject requests together in one
 * refresh, keeps the ads in local buffers, then pages only custom subjects. A refresh resets every
 * page counter before loadData pages forward, and each counter advances only after a successful
 * page.
 */
package com.sydato.app.biz.home.module.classify.ui

import android.view.ViewGroup

import com.sydato.app.biz.api.service.BizAdService
import com.sydato.app.biz.home.model.cate.GoodsCateModel
import com.sydato.app.biz.home.model.goods.GoodsLabelModel
import com.sydato.app.biz.home.model.home.AppLabelModel
import com.sydato.app.biz.home.model.home.HotAdsGoodsModel
import com.sydato.app.biz.home.model.home.HotBannerModel
import com.sydato.app.biz.home.model.home.HotBannerWrapModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel
import com.sydato.app.biz.home.model.star.StarBannerModel
import com.sydato.app.biz.home.net.ActivityApi
import com.sydato.app.biz.home.net.AdsEngineApi
import com.sydato.app.biz.home.net.GoodsApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class HomeGoodsListContract {

    /**
     * Presenters pass true for replace on a refresh or first page and false when appending a later
     * page; a null list comes with failures or absent data.
     */
    interface IView : IBaseView {
        /**
         * 渲染分类列表数据（精选时）
         */
        fun onShowCateData(cateList: List<GoodsCateModel>?)

        /**
         * 渲染底部label数据（精选时）
         */
        fun onShowGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?)

        /**
         * 渲染主列表数据（精选时含insert广告）
         */
        fun onShowRecomendListData(replace: Boolean, list: List<IHotRecomendModel>?)

        /**
         * 渲染提货模块（精选时）
         */
        fun onShowStarBannerModule(bannerList: List<StarBannerModel>?)

        /**
         * 渲染断网提示（精选时）
         */
        fun onShowNetOffLayout()

        /**
         * 预览主播直播
         */
        fun onStarPreviewLive(parent: ViewGroup?, flvUrl: String?)

    }

    /**
     * The current label can be swapped by loadInitData, and every request of a presenter goes
     * through the one mRequest, so onDestroy only has to cancel that object.
     */
    abstract class IHomeGoodsListPresenter(view: IView, currentLabelModel: AppLabelModel) : IBasePresenter<IView>(view) {

        protected var mCurrentLabelModel = currentLabelModel
        protected val mRequest = PPRequest()

        /**
         * 外部首次调用清空列表数据，并加载数据
         */
        abstract fun loadInitData(labelModel: AppLabelModel)

        /**
         * 数据刷新(下拉刷新)
         */
        abstract fun refreshData(isInit: Boolean, subCateId: String?)

        /**
         * 分页加载数据(上拉加载)
         */
        abstract fun loadData()

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }

    /**
     * Pages recommended goods for the current label and sub-category, and chains a label request
     * after every goods page it renders.
     */
    class NormalGoodsListerPresenter(view: IView, currentLabelModel: AppLabelModel) : IHomeGoodsListPresenter(view, currentLabelModel) {

        /**
         * Index of the next page to request; 0 means no page has loaded yet. It grows only on
         * success, so a failed page is asked for again.
         */
        private var mGoodsPage = 0
        /**
         * Stored by refreshData so loadData keeps paging inside the same sub-category as the last
         * refresh.
         */
        var mSubCateId: String? = null

        /**
         * Clears the sub-category and refreshes with isInit true, so the sub-category list for the
         * new label is fetched as well.
         */
        override fun loadInitData(labelModel: AppLabelModel) {
            mCurrentLabelModel = labelModel
            mSubCateId = null
            refreshData(true, null)
        }

        override fun refreshData(isInit: Boolean, subCateId: String?) {
            mGoodsPage = 0
            mSubCateId = subCateId
            // Always starts at page 0, because the counter was just reset.
            val recommendParam = GoodsApi.createRecommendGoodsListParam(mCurrentLabelModel.id, mSubCateId, mGoodsPage)
            val paramSet = PPParamSet(recommendParam)
            // Captured by the callback below; it stays null unless isInit, so categories are
            // rendered only on an initial load.
            var subCateParam: PPParamSet.Param? = null
            if (isInit) {
                // A null subCateIdStr is sent as an empty string.
                subCateParam = GoodsApi.createGoodsSubCateParam(mCurrentLabelModel.subCateIdStr ?: "")
                paramSet.addParam(subCateParam)
            }
            // One response carries both parameters, each read back by its own tag.
            mRequest.excute(paramSet) { response ->
                if (subCateParam != null) {
                    //数据渲染-分类列表
                    val cateList = response.getData(subCateParam.tag) as List<GoodsCateModel>?
                    mView.onShowCateData(cateList)
                }
                // Categories were already rendered above, so a goods failure still shows them; the
                // list is cleared and the offline layout shown, and the page stays at 0.
                if (response.getErrorException(recommendParam.tag) != null) {
                    //数据渲染-空
                    mView.onShowRecomendListData(true, null)
                    //数据渲染-无网络
                    mView.onShowNetOffLayout()
                } else {
                    //数据渲染-商品列表
                    val goodsList = response.getData(recommendParam.tag) as List<HotGoodsModel>?
                    mView.onShowRecomendListData(true, goodsList)
                    //数据渲染-精选底部label数据
                    requestGoodsLabelData(goodsList)
                    // After a successful refresh the page becomes 1, so the next loadData asks for
                    // page 1.
                    mGoodsPage++
                }
            }
        }

        /**
         * Appends the next page. If the first refresh failed, mGoodsPage is still 0, and this call
         * acts as a retry of the first page.
         */
        override fun loadData() {
            val param = GoodsApi.createRecommendGoodsListParam(mCurrentLabelModel.id, mSubCateId, mGoodsPage)
            mRequest.excute(PPParamSet(param)) { response ->
                if (response.getErrorException(param.tag) != null) {
                    // With mGoodsPage at 0 nothing is on screen yet, so the failure replaces the
                    // list and shows the offline layout; on later pages it only appends nothing
                    // and toasts.
                    mView.onShowRecomendListData(mGoodsPage == 0, null)
                    if (mGoodsPage == 0) {
                        mView.onShowNetOffLayout()
                    }
                    // A fixed message is used when the exception carries no message.
                    mView.showToast(response.getErrorException(param.tag)?.message ?: "网路异常，请重试")
                } else {
                    //数据渲染-商品列表
                    val goodsList = response.getData(param.tag) as List<HotGoodsModel>?
                    mView.onShowRecomendListData(mGoodsPage == 0, goodsList)
                    //数据渲染-精选底部label数据
                    requestGoodsLabelData(goodsList)
                    mGoodsPage++
                }
            }
        }

        /**
         * Ids keep the order of the goods; a null goodsId is sent as an empty string, and a null
         * or empty list still sends a request with an empty id list.
         */
        private fun requestGoodsLabelData(goodsList: List<HotGoodsModel>?) {
            val goodsIds = ArrayList<String>()
            goodsList?.forEach {
                goodsIds.add(it.goodsId ?: "")
            }
            val param = GoodsApi.createGoodsLabelListParam(goodsIds)
            // The label list reaches the view as returned, including null.
            mRequest.excute(PPParamSet(param)) { response ->
                //数据渲染-精选底部label数据
                val goodsLabelDataList = response.getData(param.tag) as ArrayList<GoodsLabelModel>?
                mView.onShowGoodsLabelData(goodsLabelDataList)
            }
        }
    }

    /**
     * Refresh fills ad goods and ad banner buffers and shows star banners plus fixed and custom
     * subjects; later pages add only custom subjects.
     */
    class StarGoodsListPresenter(view: IView, currentLabelModel: AppLabelModel) : IHomeGoodsListPresenter(view, currentLabelModel) {

        private var mGoodsPage = 0
        /**
         * Next custom subject page; it advances only when a page comes back non-empty or loadData
         * succeeds.
         */
        private var mCustomSubPage = 0
        /**
         * Next ad goods page, shared by refreshData and loadAdsGoodsData.
         */
        private var mAdsGoodsPage = 0

        /**
         * Read cursors into the two buffers below; refreshData resets both to 0.
         */
        private var mAdsGoodsIndex = 0
        private var mAdsBannerIndex = 0

        /**
         * Buffers of ads waiting to be mixed into a list; the numbers are only initial capacities.
         */
        private val mAdsGoodsBooks: ArrayList<HotAdsGoodsModel> = ArrayList(16)
        private val mAdsBannerBooks: ArrayList<HotBannerModel> = ArrayList(32)

        /**
         * Turns false once an ad page comes back null or empty, which stops further ad prefetches.
         */
        private var canLoadMoreAdsGoods = true
        private var canLoadMoreCustomSub = true

        private var mNeedLoadAdsData = true

        override fun loadInitData(labelModel: AppLabelModel) {
            mCurrentLabelModel = labelModel
            refreshData(true, null)
        }

        /**
         * Resets the ad goods and custom subject counters, then bundles five parameters into one
         * request.
         */
        override fun refreshData(isInit: Boolean, subCateId: String?) {
            mGoodsPage = 0
            mAdsGoodsPage = 0
            mCustomSubPage = 0
            canLoadMoreAdsGoods = true
            val paramSet = PPParamSet()
            //广告商品列表
            val adsGoodsParam = AdsEngineApi.createHotAdsGoodsListParam(
                    mAdsGoodsPage,
                    BizAdService.getMaxExposureList(BizAdService.ExpType.HOME_GOODS)
            )
            paramSet.addParam(adsGoodsParam)
            //广告banner列表
            val adsBannerParam = AdsEngineApi.createHotAdsBannerListParam(
                    BizAdService.getMaxExposureList(BizAdService.ExpType.INSERT_BANNER)
            )
            paramSet.addParam(adsBannerParam)
            //提货-banner
            val starBannerParam = ActivityApi.createStarBannerParam()
            //提货-固定专题
            val starFixedSubParam = ActivityApi.createStarFixSubjectParam()
            //提货-精彩推荐
            val starCustomSubParam = ActivityApi.createStarCustomSubjectParam(mCustomSubPage, "")
            //组装
            paramSet.addParam(starBannerParam)
            paramSet.addParam(starFixedSubParam)
            paramSet.addParam(starCustomSubParam)
            mRequest.excute(paramSet) { response ->
                //广告商品列表
                mAdsGoodsBooks.clear()
                mAdsGoodsIndex = 0
                val adsGoodsOrigData = response.getData(adsGoodsParam.tag) as List<HotAdsGoodsModel>?
                adsGoodsOrigData?.let {
                    adsGoodsOrigData.forEach {
                        // Only effective ads are buffered, yet the page advances whenever the data
                        // is non-null, even if every item is filtered out.
                        if (it.isEffective()) {
                            mAdsGoodsBooks.add(it)
                        }
                    }
                    mAdsGoodsPage++
                }
                canLoadMoreAdsGoods = !adsGoodsOrigData.isNullOrEmpty()
                //广告banner列表
                mAdsBannerBooks.clear()
                mAdsBannerIndex = 0
                val adsBannerWrapData = response.getData(adsBannerParam.tag) as HotBannerWrapModel?
                adsBannerWrapData?.let {
                    mAdsBannerBooks.addAll(it.bannerList ?: arrayListOf())
                    // A flag value of "1" clears the INSERT_BANNER exposure list held by
                    // BizAdService.
                    if (it.resetExposeLimit == "1") {
                        BizAdService.cleanExposureList(BizAdService.ExpType.INSERT_BANNER)
                    }
                }
                //专题-列表
                val tempBooks = ArrayList<IHotRecomendModel>()
                val starBannerData = response.getData(starBannerParam.tag) as List<StarBannerModel>?
                //固定专题列表
                val starFixedSubData = response.getData(starFixedSubParam.tag) as List<IHotRecomendModel>?
                starFixedSubData?.let {
                    tempBooks.addAll(starFixedSubData)
                }
                //自定义专题列表
                val starCustomSubData = response.getData(starCustomSubParam.tag) as List<IHotRecomendModel>?
                starCustomSubData?.let {
                    if (starCustomSubData.isNotEmpty()) {
                        tempBooks.addAll(starCustomSubData)
                        mCustomSubPage++
                    }
                }
                // Subjects replace the list; the ad buffers are filled but not inserted into it
                // here.
                mView.onShowRecomendListData(true, tempBooks)
                //提货
                mView.onShowStarBannerModule(starBannerData)
            }
        }

        /**
         * Appends the next custom subject page; any exception in the response appends null and
         * leaves the page unchanged.
         */
        override fun loadData() {
            val starCustomSubParam = ActivityApi.createStarCustomSubjectParam(mCustomSubPage, "")
            mRequest.excute(PPParamSet(starCustomSubParam)) { response ->
                if (response.hasException()) {
                    mView.onShowRecomendListData(false, null)
                } else {
                    //自定义专题列表
                    val starCustomSubData = response.getData(starCustomSubParam.tag) as List<IHotRecomendModel>?
                    mView.onShowRecomendListData(false, starCustomSubData)
                    mCustomSubPage++
                }
            }
        }

        /**
         * Appends to the ad buffer without clearing it or moving the cursor, so items not yet
         * shown stay queued.
         */
        private fun loadAdsGoodsData() {
            //广告商品列表
            val adsGoodsParam = AdsEngineApi.createHotAdsGoodsListParam(
                    mAdsGoodsPage,
                    BizAdService.getMaxExposureList(BizAdService.ExpType.HOME_GOODS)
            )
            mRequest.excute(PPParamSet(adsGoodsParam)) { response ->
                //广告商品列表
                val tempData = response.getData(adsGoodsParam.tag) as List<HotAdsGoodsModel>?
                tempData?.let {
                    tempData.forEach {
                        if (it.isEffective()) {
                            mAdsGoodsBooks.add(it)
                        }
                    }
                    mAdsGoodsPage++
                }
                canLoadMoreAdsGoods = !tempData.isNullOrEmpty()
            }
        }

        /**
         * On a first page an ad goods item comes first, and then before goods insertAt and lastPos
         * a banner and an ad goods item are inserted when available. With 10 goods, insertAt is
         * 9/2 = 4 and lastPos is 9. With 1 good both are 0, so ads are inserted there only once.
         */
        private fun handleGoodsListData(goodsList: List<HotGoodsModel>?, isFirstPage: Boolean): List<IHotRecomendModel> {

            val data = ArrayList<IHotRecomendModel>()

            if (goodsList.isNullOrEmpty()) {
                return data
            }

            //额外数据的插入位置（包含广告banner和广告商品插入）
            val insertAt = (goodsList.size - 1) / 2
            //额外数据插入位置（包含广告banner和广告商品插入）
            val lastPos = goodsList.size - 1

            //首个插入
            if (isFirstPage) {
                val firstAdsGoodsItem = getEffectiveAdsGoodsItem()
                if (firstAdsGoodsItem != null) {
                    data.add(firstAdsGoodsItem)
                }
            }

            for (i in 0 until goodsList.size) {
                //商品列表中插入广告商品
                if (i == insertAt || i == lastPos) {
                    //添加插入banner
                    getEffectiveBannerItem()?.let {
                        data.add(it)
                    }
                    //添加广告商品
                    getEffectiveAdsGoodsItem()?.let {
                        data.add(it)
                    }
                }
                //正常商品添加
                data.add(goodsList[i])
            }

            //加载更多
            if (canLoadMoreAdsGoods && mAdsGoodsIndex >= mAdsGoodsBooks.size - 4) {
                loadAdsGoodsData()
            }

            return data
        }

        /**
         * 获取有效的广告banner数据
         */
        private fun getEffectiveBannerItem(): IHotRecomendModel? {
            // Banners recycle. With 3 banners and index 2, item 2 is returned and the index wraps
            // from 3 to 0. Because the index moves by one per call, the modulo only ever resets it
            // to 0.
            val size = mAdsBannerBooks.size
            var ret: HotBannerModel? = null
            if (size > 0) {
                if (mAdsBannerIndex < size) {
                    ret = mAdsBannerBooks[mAdsBannerIndex]
                    mAdsBannerIndex++
                }
                if (mAdsBannerIndex >= size) {
                    mAdsBannerIndex %= size
                }
            }
            return ret
        }

        /**
         * 获取有效的广告商品列表数据
         */
        private fun getEffectiveAdsGoodsItem(): IHotRecomendModel? {
            // Ad goods do not recycle; once the cursor reaches the end this returns null until
            // loadAdsGoodsData appends more.
            val size = mAdsGoodsBooks.size
            var ret: HotAdsGoodsModel? = null
            if (size > 0 && mAdsGoodsIndex < size) {
                ret = mAdsGoodsBooks[mAdsGoodsIndex]
                mAdsGoodsIndex++
            }
            return ret
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }
}
