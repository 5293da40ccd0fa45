package com.galvito.pilaipiwang.presenter.live

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.presenter.base.BasePresenter
import com.galvito.pilaipiwang.presenter.base.BaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

/**
 * 更多直播合约
 *
 */
interface LiveMoreResultContrat {

    /**
     * Presenter
     */
    class Presenter(iView: IView) :
        BasePresenter<IView>() {
        var requestUtil: OkGoRequestUtil = OkGoRequestUtil()
        /**
         * Room IDs already passed to the view, used to drop repeats across pages. Only a hot-list
         * reload of page 0 clears it.
         */
        private val mLiveDataCache = ArrayList<String>()

        override fun getRequest(): OkGoRequestUtil {
            return requestUtil
        }

        init {
            mView = iView
        }

        /**
         * 加载直播数据
         */
        fun loadLiveData(isLoadHotLive: Boolean, page: Int) {
            // Both branches query the same endpoint and differ only in the liveLogicLabel value
            // they send.
            if (isLoadHotLive) {
                loadLiveMore(page)
            } else {
                loadOrdinaryLiveMore(page)
            }
        }

        /**
         * 热门直播
         */
        private fun loadLiveMore(page: Int) {
            val request = PPRequest()
            val beanType = object : TypeToken<ArrayList<Live>>() {}.type
            val fetchParam7101 = PPParamSet.JavaParam("/live/broadcasting/list", beanType)
            val map7101 = HashMap<String, Any>()
            fetchParam7101.put("liveLogicLabel", "7")
            map7101["limit"] = PAGE_SIZE
            // Pages are zero-based: page 2 with PAGE_SIZE 25 gives offset 50, so items 50 to 74
            // are fetched.
            map7101["offset"] =
                PAGE_SIZE * page
            fetchParam7101.put("pointer", map7101)
            request.excute(PPParamSet(fetchParam7101)) {
                if (it.hasException()) {
                    mView.onShowLoadError(it.headExceptionMsg)
                } else {
                    val data = it.getData("/live/broadcasting/list") as ArrayList<Live>?
                    if (page == 0) {
                        // A first-page load starts a fresh list, so room IDs from an earlier load
                        // must not filter it out.
                        mLiveDataCache.clear()
                    }
                    val resultList: ArrayList<Live> = ArrayList()
                    data?.let {
                        it.forEach { live ->
                            if (!mLiveDataCache.contains(live.roomID)) {
                                mLiveDataCache.add(live.roomID)
                                resultList.add(live)
                            }
                        }
                    }
                    // A null or fully duplicated result still reaches the view, as an empty list.
                    mView.onShowLiveData(resultList, true, page)
                }
            }
        }

        /**
         * 普通直播
         */
        private fun loadOrdinaryLiveMore(page: Int) {
            val request = PPRequest()
            val beanType = object : TypeToken<ArrayList<Live>>() {}.type
            val fetchParam7101 = PPParamSet.JavaParam("/live/broadcasting/list", beanType)
            val map7101 = HashMap<String, Any>()
            fetchParam7101.put("liveLogicLabel", "8")
            map7101["limit"] = PAGE_SIZE
            map7101["offset"] =
                PAGE_SIZE * page
            fetchParam7101.put("pointer", map7101)
            request.excute(PPParamSet(fetchParam7101)) {
                if (it.hasException()) {
                    mView.onShowLoadError(it.headExceptionMsg)
                } else {
                    val data = it.getData("/live/broadcasting/list") as ArrayList<Live>?
                    val resultList: ArrayList<Live> = ArrayList()
                    data?.let {
                        it.forEach { live ->
                            if (!mLiveDataCache.contains(live.roomID)) {
                                mLiveDataCache.add(live.roomID)
                                resultList.add(live)
                            }
                        }
                    }
                    mView.onShowLiveData(data, false, page)
                }
            }
        }


        companion object {
            /**
             * Sent as the limit, and also the step between the offsets of consecutive pages.
             */
            const val PAGE_SIZE = 25
        }
    }

    /**
     * IView
     */
    interface IView : BaseView {
        fun onShowLiveData(list: List<Live>?, isLoadHotLive: Boolean, page: Int)
        fun onShowLoadError(errorMsg: String?)
    }
}
