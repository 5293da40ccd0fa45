/*
 * The presenter pages through live rooms related to a room id and gives the view one mixed list
 * per response. Each page is appended to a live queue and then merged with a goods queue, and a
 * counter kept across pages spaces the goods items. A flag blocks overlapping list requests, and
 * the shared request object also sends page-view reports and is cancelled on destroy.
 */
package com.galvito.pilaipiwang.contract.live

import android.view.View
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.live.Live
import com.sydato.app.biz.api.service.BizAdService
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.net.PlatformApi

class LiveRoomWatchContract {

    /**
     * Within this file the presenter only calls onShowLiveData, always with isReplace false.
     */
    interface IView : IBaseView{
        fun onShowLiveData(liveList:List<Any>,isReplace:Boolean)
        fun onStartLivePlay(live:Live?): View?
        fun onRegisterBroadcastReceiver()
        fun onStopPlayCurrentLive()
        fun onSwitchNextLiveRoom()
        fun onSwitchPreLiveRoom()
        fun onShowPreviewWindow()
        fun onHidePreviewWindow()
        fun onUpdateAdsLiveExp()
    }

    open class Presenter(view: IView): IBasePresenter<IView>(view) {
        protected val mRequest = PPRequest()

        /**
         * Advanced only after a response without exception, so a failed page is asked for again.
         */
        private var mPage = 1
        private var mGoodsPage = 0
        /**
         * Counts lives added since the last goods slot and is kept across pages; starting at 1
         * makes the first slot come one live early.
         */
        private var mDataCounter = 1
        private var mLivesList = ArrayList<Live>()
        private var mGoodsList = ArrayList<HomeItemModel>()
        private var mIsEnableLoadMore = true

        /**
         * 加载直播间列表数据
         */
        fun loadLiveListData(roomId: String?) {
            if (roomId.isNullOrBlank() || !mIsEnableLoadMore) {
                return
            }

            val type = object : TypeToken<ArrayList<Live>>() {}.type
            val getLiveList = PPParamSet.JavaParam("/live/turnpage/getLiveTurnPageListV3", type)
            getLiveList.put("roomId", roomId)
            getLiveList.put("page", mPage)
            getLiveList.put("exposeLimitStoreIds", BizAdService.getMaxExposureList(BizAdService.ExpType.LIVE))

            // Set back to true in the callback whether or not the response failed; calls made in
            // the meantime return at the guard above.
            mIsEnableLoadMore = false
            mRequest.excute(PPParamSet(getLiveList)) { response ->
                mIsEnableLoadMore = true
                if (!response.hasException()) {
                    val liveList = response.getData("/live/turnpage/getLiveTurnPageListV3") as ArrayList<Live>?
                    if (!liveList.isNullOrEmpty()) {
                        mLivesList.addAll(liveList)
                    }
                    // Runs even for an empty page, so the view may receive an empty list.
                    handleData()

                    mPage++
                    mGoodsPage++
                }
            }
        }

        /**
         * Moves every queued live into a new list, adding one goods item each time mDataCounter
         * reaches the interval. Example with interval 3, counter 1, lives L1 to L4 and goods G
         * queued: the result is L1, L2, G, L3, L4, and the counter is left at 2. Since && binds
         * tighter than ||, the loop runs while lives remain; when the live queue started empty, it
         * adds one goods item per pass until that queue is empty.
         */
        private fun handleData() {
            // 每隔 recommendForLiveIntervalNum 个条款插一条推广商品
            val recommendForLiveIntervalNum = PPCache.getInt("recommendForLiveIntervalNum") ?: 3
            // 为 false 时表示需要插入一条推广商品, 跨循环保留
            var loopStoreFlag = true

            val goodsForLiveList = ArrayList<Any>()

            val isOriListEmpty = mLivesList.isEmpty()
            // 现在 mLivesList 的大小为本次返回的大小
            do {
                // 店铺有内容就先塞一条店铺数据
                if (mLivesList.isNotEmpty()) {
                    goodsForLiveList.add(mLivesList.removeFirst())
                    mDataCounter++
                    if (mDataCounter >= recommendForLiveIntervalNum) {
                        mDataCounter = 0
                        loopStoreFlag = false
                    }
                } else {
                    loopStoreFlag = false
                }
                if (!loopStoreFlag && mGoodsList.isNotEmpty()) {
                    goodsForLiveList.add(mGoodsList.removeFirst())
                    loopStoreFlag = true
                }

            } while (
                (isOriListEmpty && mGoodsList.isNotEmpty() ) // 原始的店铺列表没内容, 把广告无脑塞进去
                || (!isOriListEmpty || mGoodsList.isNotEmpty()) // 原始的店铺列表有内容, 或广告还有内容
                && (mGoodsList.isNotEmpty() || mLivesList.isNotEmpty()) // 这 2 个列表不同时为empty
                && (mLivesList.isNotEmpty())
            )

            mView.onShowLiveData(goodsForLiveList, false)
        }

        fun requestLivePV(roomId: String?, storeId: String?) {
            val param = PlatformApi.createDataStatusSubmit(roomId ?: "", "LIVE", storeId ?: "")
            mRequest.excute(PPParamSet(param)) {}
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }

        companion object {
            const val PAGE_SIZE = 50
        }
    }
}
