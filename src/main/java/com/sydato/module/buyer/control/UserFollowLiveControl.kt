/*
 * Loads live-stream lists for a follow page and reports each outcome to IView callbacks, all
 * through one shared PPRequest. The follow list is one fixed request for up to 25 entries. The
 * recommend list is paged by mPage, which advances only after a successful response, so repeated
 * calls walk successive pages. loadFollowLiveData resets mPage, so calling it before
 * loadRecommendLiveData restarts recommend paging from page 0. loadRedPacketInfo fetches red
 * packet data for the given rooms and returns it as a roomId-keyed map, along with the caller's
 * exposure list unchanged.
 */
package com.sydato.module.buyer.control

import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.model.live.RedPacketInfo
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.net.LiveApi

class UserFollowLiveControl {
    interface IView : IBaseView {
        fun onShowFollowData(lives: ArrayList<Live>)
        fun onShowNoFollowData()
        fun onShowErrorLayout()
        fun onShowRecommendData(lives: ArrayList<Live>, page: Int)
        fun onShowNoRecommendData()
        fun onShowNoMoreData()
        fun onShowMoreErrorLayout()
        fun onExposureData(roomIdMap: HashMap<String, RedPacketInfo?>, exposureList: ArrayList<Int>, type: Int)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        private var mRequest = PPRequest()
        /**
         * Page index for the recommend list; it is reset by loadFollowLiveData and incremented
         * after each successful recommend response.
         */
        private var mPage = 0
        private val mPageSize = 20

        fun loadFollowLiveData() {
            // Resetting here makes the next loadRecommendLiveData request page 0 again, so a
            // refresh that starts with the follow list also restarts recommendations.
            mPage = 0
            val set = PPParamSet()
            // Fixed page 0 and size 25; this request uses neither mPage nor mPageSize.
            set.addParam(LiveApi.requestListBroadcastinglist("3", 0, 25))
            mRequest.excute(set) { arrayjson ->
                arrayjson.apply {
                    //外网请求到的具体的参数解析完毕
                    if (hasException()) {
                        mView.showToast(headExceptionMsg)
                        mView.onShowErrorLayout()
                    } else {
                        //直播列表解析
                        var mList: ArrayList<Live>? = getData("/live/broadcasting/list") as ArrayList<Live>?
                        if (mList.isNullOrEmpty()) {
                            //无关注直播间
                            mView.onShowNoFollowData()
                        } else {
                            mView.onShowFollowData(mList)
                        }
                    }
                }
            }
        }

        fun loadRecommendLiveData() {
            val params = PPParamSet()
            params.addParam(LiveApi.requestListBroadcastinglist("6", mPage, mPageSize))
            mRequest.excute(params) { liveName ->
                liveName.apply {
                    //请求回调结束的回调解析方法
                    if (hasException()) {//网络请求出错
                        // mPage still holds the page just requested, because it only advances on
                        // success, so 0 means the first page failed and the whole section shows
                        // the empty state instead of a load-more error.
                        if (mPage == 0) {//第一页，展示整个页面无更多数据
                            mView.onShowNoRecommendData()
                        } else {//非第一页，刷新出错
                            mView.onShowMoreErrorLayout()
                        }
                    } else {
                        val mList = getData("/live/broadcasting/list") as ArrayList<Live>?
                        if (mList.isNullOrEmpty()) {//无数据，展示出来
                            if (mPage == 0) {
                                //没关注，刷新数据为空
                                mView.onShowNoRecommendData()
                            } else {
                                mView.onShowNoMoreData()
                            }
                        } else {
                            mView.onShowRecommendData(mList, mPage)
                        }
                        // This also advances after an empty page, so an empty page 2 leaves mPage
                        // at 3; the failure branch leaves it unchanged, so a retry asks for the
                        // same page.
                        mPage++
                    }
                }
            }
        }

        fun loadRedPacketInfo(roomIdList: ArrayList<String>, exposureList: ArrayList<Int>, type: Int) {
            // When exposureList is empty nothing is requested and onExposureData is never called,
            // even if roomIdList has entries.
            if (!ArrayUtil.isEmpty(exposureList)) {
                val mRedPacketParamSet = PPParamSet(LiveApi.requestPacketInfo(roomIdList))
                mRequest.excute(mRedPacketParamSet) { mRedUtils ->
                    mRedUtils.apply {
                        // The map starts empty, so on a failed request or an empty result the view
                        // still gets a callback in which no room has red packet info.
                        var mRedMap = HashMap<String, RedPacketInfo?>()
                        if (!hasException()) {
                            val mList: ArrayList<RedPacketInfo>? = getData(JavaUrl.Batch_Get_Red_Packet_Info) as ArrayList<RedPacketInfo>?
                            if (!mList.isNullOrEmpty()) {
                                for (bean in mList) {
                                    // Entries are keyed by roomId, and a later entry with the same
                                    // roomId replaces the earlier one.
                                    mRedMap.put(bean.roomId, bean)
                                }
                            }
                        }
                        mView.onExposureData(mRedMap, exposureList, type)
                    }
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            // One PPRequest serves all three loaders, so this cancel covers whichever of their
            // requests is in flight.
            mRequest.cancel()
        }
    }
}
