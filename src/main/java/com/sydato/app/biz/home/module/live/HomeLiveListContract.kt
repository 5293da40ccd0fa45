/*
 * Drives a home-screen live-room list: the presenter pages through live rooms, merges each page
 * into list items, and tells the view what to show through IView. setUp must run first, then
 * refreshData or loadData start a batched request whose callback records the load time, drops
 * rooms already shown, and advances the page. Once a page yields fewer than 15 rooms, further
 * loadData calls switch to the recommended-goods branch instead of requesting more rooms. Separate
 * calls look up red-packet state for rooms before sending exposure and click tracking, and
 * checkIfNeedRefreshData reloads from page 0 once three minutes have passed since the last load.
 */
package com.sydato.app.biz.home.module.live

import com.galvito.pilaipiwang.model.message.CustomerService
import com.sydato.app.biz.home.model.goods.GoodsLabelModel
import com.sydato.app.biz.home.model.goods.LiveListGoodsModel
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.live.LiveListMultiItem
import com.sydato.app.biz.home.model.live.LiveModel
import com.sydato.app.biz.home.model.live.RedPacketModel
import com.sydato.app.biz.home.net.ActivityApi
import com.sydato.app.biz.home.net.GoodsApi
import com.sydato.app.biz.home.net.LiveApi
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.api.old.BrandAdGatherService
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class HomeLiveListContract {
    //处理网络
    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        companion object {
            /**
             * Rooms asked for per page; the switch to goods uses a lower threshold of 15, counted
             * after duplicates are dropped.
             */
            private const val LIVE_LIST_PAGE_SIZE = 25

            /*直播页面自动刷新时间*/
            private const val REFRESH_TIME_INTERVAL = 3 * 60 * 1000L //ms
        }

        private var mGoodsPage = 0
        /**
         * Once true, loadData stops requesting live rooms and takes the goods branch until
         * refreshData clears it.
         */
        private var mIsLoadRecommendGoods = false
        private var mIsLoading = false

        /**
         * Starts at 0, so the first checkIfNeedRefreshData call always refreshes; it is set in
         * every loadData callback, whether the request failed or not.
         */
        private var mLastLoadTimeSteam = 0L    //上一次刷新数据的时间

        /**
         * lateinit, so calling loadData before setUp throws when these are read.
         */
        private lateinit var mTabId: String       //从上一个页面传递
        private lateinit var mTabType: String     //从上一个页面传递

        private var mTabTitle: String? = null    //从上一个页面传递

        private var mStoreLabel: String? = null

        /**
         * Zero-based page sent with the list request; it only advances after a response without a
         * list error, so a failed page is requested again.
         */
        private var mPage: Int = 0

        /**
         * Room ids already handed to the view since the last page-0 load, used by filerLiveList to
         * skip repeats across pages.
         */
        private val mExistRoomIdsCache = ArrayList<String>(32)

        private val mRequest = PPRequest()

        private var mNeedLoadGoodsData = true

        fun setUp(tabId: String, tabType: String, tabTitle: String?, storeLabel: String?) {
            mTabId = tabId
            mTabType = tabType
            mTabTitle = tabTitle
            mStoreLabel = storeLabel
        }

        /**
         * Resets both page counters and the goods switch before loading, so the next load starts
         * again from the first page of rooms.
         */
        fun refreshData() {
            mPage = 0
            mGoodsPage = 0
            mIsLoadRecommendGoods = false
            loadData()
        }

        fun loadData() {
            // Reached only after an earlier page came back short or null; from here on, loadData
            // no longer requests rooms.
            if (mNeedLoadGoodsData && mIsLoadRecommendGoods) {
                loadRecommendGoodsData()
                return
            }

            val bannerParam = ActivityApi.createLiveBannerParam()

            val liveListDataParam = LiveApi.createHomeLiveListParam(
                mTabId, mTabType, mStoreLabel, mPage, LIVE_LIST_PAGE_SIZE
            )

            val liveItemAvailableParam = LiveApi.createLiveItemAvailableParam()

            val paramSet = PPParamSet()

            // For tab type "3" without a logged-in user the list request is left out, and only the
            // page-0 extras are sent.
            if (mTabType != "3" || AccountManager.getInstance().user != null) { //类型为3时需登录后才加载列表
                paramSet.addParam(liveListDataParam)
            }

            // Availability and, for type "3", the banner are only fetched with the first page.
            if (mPage == 0) {
                paramSet.addParam(liveItemAvailableParam)
                if (mTabType == "3") {
                    paramSet.addParam(bannerParam)
                }
            }

            mRequest.excute(paramSet) {
                //更新刷新时间
                mLastLoadTimeSteam = System.currentTimeMillis()

                //数据异常
                val exception = it.getErrorException(liveListDataParam.tag)
                if (exception != null) {

                    // A failure on the first page replaces the content with the offline layout; on
                    // later pages the existing list stays and only a toast is shown.
                    if (mPage == 0) {
                        mView.onShowNetOffLayout()
                    } else {
                        mView.showToast(exception.message)
                    }
                    return@excute
                }


                val topBanner: List<CustomerService>? = it.getData(bannerParam.tag)
                mView.onShowTopBanner(topBanner)

                val liveList = it.getData<List<LiveModel>>(liveListDataParam.tag)
                if (mPage == 0) {
                    //首屏刷新则清空缓存
                    mExistRoomIdsCache.clear()
                }
                val multiLiveList = filerLiveList(liveList)
                var isEmptyList = false
                // replace is true only for page 0, so later pages are appended by the view.
                mView.onShowLiveListData(mPage == 0, multiLiveList)

                //首页且源list为Null时，添加一个类型为4的条目
                var emptyLiveList: ArrayList<LiveListMultiItem>? = null
                // A null list on page 0 also leaves multiLiveList null, so mIsLoadRecommendGoods
                // becomes true and this placeholder list is passed on to the goods branch.
                if (mPage == 0 && liveList == null) {
                    emptyLiveList = ArrayList()
                    val emptyItem = LiveListMultiItem()
                    emptyItem.mType = LiveListMultiItem.TYPE_EMPTY_LIVE
                    emptyLiveList.add(emptyItem)
                    isEmptyList = true
                }
                mPage++

                //数据少于15条
                if (multiLiveList != null) {
                    // Example: 25 rooms requested, 12 left after removing repeats, so the list is
                    // treated as exhausted and goods take over.
                    if (multiLiveList.size < 15) {
                        mIsLoadRecommendGoods = true
                    }
                } else {
                    mIsLoadRecommendGoods = true
                }

                if (mNeedLoadGoodsData && mIsLoadRecommendGoods) {
                    mIsLoadRecommendGoods = true
                    loadRecommendGoodsData(isEmptyList, emptyLiveList)
                }
            }
        }

        private fun loadRecommendGoodsData(
            replace: Boolean? = null,
            liveList: ArrayList<LiveListMultiItem>? = null,
        ) {
            mView.onShowLiveListData(false, null)
        }

        private fun loadRecommendGoodsDataCallback(
            param: PPParamSet.Param,
            pageNo: Int,
            liveList: ArrayList<LiveListMultiItem>?,
            replace: Boolean?,
            response: PPResponse
        ) {
            // Clears the loading flag before anything else, so a failed response does not leave it
            // set.
            mIsLoading = false

            // An error only shows a toast; parsing still continues, and the page counter still
            // advances.
            if (response.hasException()) {
                mView.showToast(response.getHeadExceptionMsg())
            }

            mGoodsPage++

            val multiGoodsData = ArrayList<LiveListMultiItem>()
            val originData = response.getData<ArrayList<HomeItemModel>>(param.tag)
            //生成一个分割条
            if (pageNo == 0 && originData != null && originData.isNotEmpty()) {
                val multiGoodsSplit = LiveListMultiItem()
                multiGoodsSplit.mType = LiveListMultiItem.TYPE_RECOMMEND_TITLE
                multiGoodsData.add(multiGoodsSplit)
            }
            if (originData != null) {
                for (goods in originData) {
                    multiGoodsData.add(LiveListMultiItem(goods))
                }
            }

            if (liveList != null) {
                // Appends into the caller's list, so the empty-live placeholder built in loadData
                // comes before the goods rows.
                liveList.addAll(multiGoodsData)
                mView.onShowLiveListData(replace ?: false, liveList)
            } else {
                mView.onShowLiveListData(replace ?: false, multiGoodsData)
            }
        }

        private fun loadGoodsLabelData(sourceGoodsList: ArrayList<LiveListGoodsModel>?) {
            val goodsIds = ArrayList<String>()
            if (sourceGoodsList != null) {
                for (goods in sourceGoodsList) {
                    // A missing goodsId becomes "" so each goods item still has an entry in the
                    // request list.
                    goodsIds.add(goods.goodsId ?: "")
                }
            }

            val param = GoodsApi.createGoodsLabelListParam(goodsIds)
            mRequest.excute(PPParamSet(param)) {
                val result = it.getData<ArrayList<GoodsLabelModel>>(param.tag)
                mView.onShowGoodsLabelData(result)
            }
        }


        /**
         * Returns null when the source is null, which loadData treats as no more rooms; otherwise
         * a list, possibly empty, with rooms whose id is null, empty or already cached left out.
         */
        private fun filerLiveList(sourceList: List<LiveModel>?): ArrayList<LiveListMultiItem>? {

            //源数据为Null
            if (sourceList == null) {
                //返回Null表示全部加载完毕，没有更多数据
                return null
            }

            val multiList = ArrayList<LiveListMultiItem>()
            //按roomId去重，跳过已缓存的直播间
            for (live in sourceList) {
                val roomId = live.roomId ?: continue
                if (roomId.isNotEmpty()) {
                    // Example: page 0 gives rooms A and B, and page 1 gives B and C, so only C is
                    // added from page 1.
                    if (mExistRoomIdsCache.contains(roomId)) continue
                    mExistRoomIdsCache.add(roomId)
                    val multiLive = LiveListMultiItem(live)
                    multiList.add(multiLive)
                }
            }

            return multiList
        }


        fun updateLiveRoomExp(liveList: List<LiveModel>, startIndex: Int) {

            val roomIds = ArrayList<String>(liveList.size)
            for (room in liveList) {
                // Rooms without an id are left out of the request but are still tracked below.
                roomIds.add(room.roomId ?: continue)
            }

            // If no room has an id, nothing is requested and no exposure is tracked.
            if (roomIds.isNotEmpty()) {
                val param = LiveApi.createRedPacketInfoParam(roomIds)
                mRequest.excute(PPParamSet(param)) {
                    val liveRedPacketList = it.getData<List<RedPacketModel>>(param.tag)
                    val hasRedPacketMap = HashMap<String, Boolean>()

                    //解析结构
                    if (liveRedPacketList != null) {
                        for (model in liveRedPacketList) {
                            val roomId = model.roomId ?: continue
                            // Entries without a roomId are dropped; if a roomId repeats, the later
                            // entry wins.
                            hasRedPacketMap[roomId] = model.isGoldCoinTime()
                        }
                    }

                    // Positions run on from startIndex in list order; for example, startIndex 10
                    // with three rooms reports 10, 11 and 12.
                    var index = startIndex
                    for (live in liveList) {
                        SensorDataUtil.trackListExp(
                            live.storeId,
                            live.storeName,
                            index,
                            "普通直播列表",
                            mTabTitle,
                            live.planId,
                            live.unitId,
                            hasRedPacketMap[live.roomId ?: ""],
                        )
                        index++
                    }
                }
            }
        }

        fun updateLiveRoomClk(live: LiveModel, position: Int) {
            // A missing id is sent as "", so the request always goes out.
            val roomId = live.roomId ?: ""
            val roomIds = listOf(roomId)
            if (roomIds.isNotEmpty()) {
                val param = LiveApi.createRedPacketInfoParam(roomIds)
                mRequest.excute(PPParamSet(param)) {
                    val liveRedPacketList = it.getData<List<RedPacketModel>>(param.tag)
                    val hasRedPacket: Boolean
                    //解析结构
                    if (liveRedPacketList.isNullOrEmpty()) {
                        hasRedPacket = false
                    } else {
                        hasRedPacket = liveRedPacketList[0].isGoldCoinTime()
                    }

                    SensorDataUtil.trackListClk(
                        live.storeId,
                        live.storeName,
                        position,
                        "普通直播列表",
                        mTabTitle,
                        live.planId,
                        live.unitId,
                        hasRedPacket
                    )

                    //品牌广告上报
                    val unitId = live.unitId
                    // Brand exposure is sent only when both unitId and planId are present and not
                    // "0".
                    if (!unitId.isNullOrEmpty() && unitId != "0") {
                        val planId = live.planId
                        if (!planId.isNullOrEmpty() && planId != "0") {
                            BrandAdGatherService.brandExposure(
                                unitId,
                                live.storeId,
                                live.liveListEndTime ?: 0L,
                                live.planId, live.unitId,
                                "", live.releaseCategory
                            )
                        }
                    }


                }

            }
        }

        //检查直是否需要刷新直播列表
        fun checkIfNeedRefreshData(): Boolean {
            val currentTimeSteam = System.currentTimeMillis()
            // Example: last load at t, check at t + 200000 ms, which is more than 180000, so the
            // list reloads from page 0.
            if (currentTimeSteam - mLastLoadTimeSteam > REFRESH_TIME_INTERVAL) {
                //刷新
                refreshData()
                return true
            }
            return false
        }

        //加载顶部banner
        fun loadBannerData() {
            val bannerParam = ActivityApi.createLiveBannerParam()
            // Banner only, on its own request; paging state and load time are left unchanged.
            mRequest.excute(PPParamSet(bannerParam)) {
                val topBanner: List<CustomerService>? = it.getData(bannerParam.tag)
                mView.onShowTopBanner(topBanner)
            }
        }
    }

    interface IView : IBaseView {
        /**
         * replace true means the view should drop its current items before showing these.
         */
        fun onShowLiveListData(replace: Boolean, multiLiveList: ArrayList<LiveListMultiItem>?)

        fun onScrollTopVisible(visible: Boolean)

        fun onShowContentLayout()

        fun onShowEmptyLayout()

        fun onShowNetOffLayout()

        fun onUpdateListExp(reset: Boolean)

        fun onShowGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?)

        fun onShowTopBanner(list: List<CustomerService>?)
    }
}
