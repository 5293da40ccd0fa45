/*
 * Shows the user's followed live rooms in a two-column grid and appends paged recommended rooms
 * below them. The presenter loads data and calls back into the onShow… methods, which rebuild or
 * extend the adapter list. Item type 0 is a followed room, type 1 a recommended room, type 2 an
 * entry with no data added when nothing is followed, and type 3 an entry with no data placed
 * before the first recommended page. Exposure callbacks ask the presenter for red packet info, and
 * onExposureData then records the exposure or click. Newly visible rooms play a short preview one
 * at a time through a queue of positions.
 */
package com.sydato.module.buyer.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.model.live.RedPacketInfo
import com.galvito.pilaipiwang.tencent.live.LivePreviewConfig
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.RecyclerViewExposureUtils
import com.sydato.module.buyer.adapter.UserFollowLiveAdapter
import com.sydato.module.buyer.control.UserFollowLiveControl
import com.sydato.module.buyer.model.FollowLiveModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class UserFollowLiveFragment : PPBaseMvpFragment<UserFollowLiveControl.Presenter>(),
    UserFollowLiveControl.IView, BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {

    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    @BindView(R.id.rv_follow_live)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.refreshLayout)
    lateinit var mRefreshLayout: SmartRefreshLayout

    var mAdapter: UserFollowLiveAdapter? = null

    var mLinearLayoutManager: GridLayoutManager? = null

    var mRecyclerViewExposureUtils: RecyclerViewExposureUtils? = null

    /**
     * Stays true until the first onResume, which does the initial load; later resumes only
     * re-check the visible items.
     */
    var isFirstVisible = true

    override fun attachPresenter(): UserFollowLiveControl.Presenter {
        return UserFollowLiveControl.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_user_follow_live
    }

    override fun onResume() {
        super.onResume()
        //是否第一次加载
         if (isFirstVisible) {
             mStatesLayout.showLoadingLayout()
             mPresenter.loadFollowLiveData()
         } else {
             // Reports the items currently on screen again after a return, so they are counted as
             // exposed once more.
             mRecyclerViewExposureUtils?.getVisibleViews(true)
         }
        isFirstVisible = false
    }

    override fun onPause() {
        super.onPause()
        // Any preview that ends while paused finds an empty queue, so it does not chain into the
        // next position.
        mReadyPlayLiveCache.clear()
    }

    override fun initView(rootView: View) {
        initRecyclerView()
    }

    /**
     * Records whether the list starts with followed rooms; onExposureData uses it to turn adapter
     * positions of recommended rooms into positions among live items.
     */
    var hasFollowLive = false

    private fun initRecyclerView() {
        mLivePreviewConfig = LivePreviewConfig(context)
        // Two columns, despite the field name.
        mLinearLayoutManager = GridLayoutManager(context, 2)
        mRecyclerView.layoutManager = mLinearLayoutManager
        mAdapter = UserFollowLiveAdapter(ArrayList())
        //设置加载更多回调
        mAdapter!!.setOnLoadMoreListener(this, mRecyclerView)
        //设置item点击监听
        mAdapter?.onItemChildClickListener = this
        //刷新
        mRefreshLayout.setOnRefreshListener(this)

        //绑定adapter
        mRecyclerView.adapter = mAdapter

        //监听曝光
        mRecyclerViewExposureUtils = RecyclerViewExposureUtils(mRecyclerView,
            object : RecyclerViewExposureUtils.ViewExposureCallback {
                override fun exposurePosition(pos: Int) {
                }

                // Pending previews are dropped on scroll, so only positions reported after the
                // scroll get queued.
                override fun onScrollStateChanged() {
                    mReadyPlayLiveCache.clear()
                }

                override fun exposurePosList(exposureList: ArrayList<Int>) {
                    // exposureList holds adapter positions. Only types 0 and 1 carry a Live, so
                    // roomIdList can be shorter than exposureList. The full position list is still
                    // passed, and onExposureData looks each item up again by position; 1 marks
                    // this as an exposure.
                    if (exposureList.size == 0) return
                    // 收集曝光直播间的roomID，查询红包信息
                    val roomIdList = ArrayList<String>()
                    for (index in exposureList.indices) {
                        val model = mAdapter?.data?.get(exposureList[index])
                        when (model?.itemType) {
                            //直播间
                            0 -> {
                                val live = (model.data as Live)
                                roomIdList.add(live.roomID)
                            }

                            1 -> {
                                val live = (model.data as Live)
                                roomIdList.add(live.roomID)
                            }
                        }
                    }
                    mPresenter.loadRedPacketInfo(roomIdList, exposureList, 1)
                }

                // These are positions that have just come into view; each live item that has not
                // yet been played gets a preview.
                override fun exposurePosListNoCache(exposureListNoCache: ArrayList<Int>) {
                    if (exposureListNoCache.size == 0) return
                    // 第一次进入或者重新滚动进入时开始播放
                    for (index in exposureListNoCache.indices) {
                        val model = mAdapter?.data?.get(exposureListNoCache[index])
                        when (model?.itemType) {
                            //直播间
                            0, 1 -> {
                                var hasPlay = false
                                // Membership check against positions whose preview has already
                                // finished.
                                for (j in mHasPlayLiveCache.indices) {
                                    if (mHasPlayLiveCache[j] == exposureListNoCache[index]) {
                                        hasPlay = true
                                        break
                                    }
                                }
                                if (!hasPlay) {
                                    startPreviewPlay(exposureListNoCache[index])
                                }
                            }
                        }

                    }
                }
            })

        mRecyclerViewExposureUtils?.setFirstExposure(false)
    }

    /**
     * Plays a preview into the item's play container, or queues the position if a player is
     * already busy. Example: positions 0, 1 and 2 appear together; 0 plays while 1 and 2 are
     * queued. When 0 ends it is marked played and the queue head, 1, starts; 1 stays queued until
     * its own end removes it, and then 2 plays.
     */
    private fun startPreviewPlay(pos: Int) {
        val view = mLinearLayoutManager?.findViewByPosition(pos)
        val model = mAdapter?.data?.get(pos)
        //查询预览播放的直播间
        val live = model?.data as Live
        val container = view?.findViewById<ViewGroup>(R.id.fl_play_container)
        PPLog.d("播放", live.roomID)
        if (mLivePreviewConfig?.isPlayer == true) {
            mReadyPlayLiveCache.add(pos)
        } else {
            PPLog.d("缓存大小：", "${mReadyPlayLiveCache.size}")
            // The lambda runs when the preview ends.
            val player = mLivePreviewConfig?.startPlay(live.pullUrls.smooth, 4500L) {
                PPLog.d("播放", "播放结束")
                mHasPlayLiveCache.add(pos)
                // remove takes the position value here, not an index.
                mReadyPlayLiveCache.remove(pos)
                // Hides the finished preview before the next one starts.
                container?.visibility = View.GONE
                if (mReadyPlayLiveCache.size > 0) {
                    //查询是否有播放的任务，有就执行
                    val nextPos = mReadyPlayLiveCache[0]
                    startPreviewPlay(nextPos)
                }
            }
            if (player != null) {
                // The player view fills the container.
                player.layoutParams =
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                container?.addView(player)

                container?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 已播放的直播间
     */
    val mHasPlayLiveCache = arrayListOf<Int>()

    /**
     * 缓存可以播放的任务
     */
    val mReadyPlayLiveCache = arrayListOf<Int>()

    override fun onLoadMoreRequested() {
        // Load-more only fetches recommended rooms.
        mPresenter.loadRecommendLiveData()
    }

    /**
     * A click does not navigate directly. It asks for the room's red packet info with type 2, and
     * onExposureData then tracks the click and opens the room.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val model = mAdapter?.data?.get(position)
        when (model?.itemType) {
            //直播间
            0, 1 -> {
                val live = (model.data as Live)
                val roomIdList = ArrayList<String>()
                val exposureList = ArrayList<Int>()
                roomIdList.add(live.roomID)
                exposureList.add(position)
                mPresenter.loadRedPacketInfo(roomIdList, exposureList, 2)
            }
        }
    }

    override fun onRefresh(refresh: RefreshLayout) {
        mPresenter.loadFollowLiveData()
    }

    override fun onShowNoFollowData() {
        mStatesLayout.showContentLayout()
        // Ends the pull-to-refresh and load-more states in case this result answers either of
        // them.
        mRefreshLayout.finishRefresh()
        mAdapter?.loadMoreComplete()

        // Both preview caches hold positions from the old list, so they are reset whenever the
        // list is replaced.
        mReadyPlayLiveCache.clear()
        mHasPlayLiveCache.clear()
        hasFollowLive = false
        val list = ArrayList<FollowLiveModel<*>>()
        // The list now holds a single entry with no data.
        list.add(FollowLiveModel(2, null))
        mAdapter?.setNewData(list)
    }

    override fun onShowFollowData(lives: ArrayList<Live>) {
        mStatesLayout.showContentLayout()
        mRefreshLayout.finishRefresh()
        mAdapter?.loadMoreComplete()

        mReadyPlayLiveCache.clear()
        mHasPlayLiveCache.clear()
        hasFollowLive = true
        val list = ArrayList<FollowLiveModel<*>>()
        for (index in lives.indices) {
            // Followed rooms become type 0 entries and replace the whole adapter list.
            list.add(FollowLiveModel(0, lives[index]))
        }
        mAdapter?.setNewData(list)
    }

    override fun onShowRecommendData(lives: ArrayList<Live>, page: Int) {
        mAdapter?.loadMoreComplete()
        val list = ArrayList<FollowLiveModel<*>>()
        // Page 0 is the first recommended page; it gets the type 3 entry in front and re-checks
        // visible items, so the newly shown rows are reported.
        if (page == 0) {
            list.add(FollowLiveModel(3, null))
            mRecyclerViewExposureUtils?.getVisibleViews(true)
        }

        for (index in lives.indices) {
            list.add(FollowLiveModel(1, lives[index]))
        }
        // Recommendations are appended and never replace the followed rooms.
        mAdapter?.addData(list)


    }

    /**
     * type 1 records exposures for a batch of positions; type 2 handles a single clicked position.
     * roomIdMap is keyed by roomID, and a null value is passed to tracking as is.
     */
    override fun onExposureData(
        roomIdMap: HashMap<String, RedPacketInfo?>,
        exposureList: ArrayList<Int>,
        type: Int
    ) {
        when (type) {
            1 -> {
                for (index in exposureList.indices) {
                    val model = mAdapter?.data?.get(exposureList[index])
                    when (model?.itemType) {
                        0 -> {
                            val live = (model.data as Live)
                            val pageName = "专属直播列表"
                            SensorsDataUtil.trackListExp(
                                live.storeID,
                                live.storeName,
                                exposureList[index],
                                pageName,
                                "我的关注",
                                live.planId,
                                live.unitId,
                                roomIdMap[live.roomID]
                            )
                            PPLog.d("直播列表曝光", "${live.storeName} ${exposureList[index]}")
                        }
                        1 -> {
                            val live = (model.data as Live)
                            val pageName = "专属直播列表"
                            // Counts among live items only. Without follows, the list is [type 2,
                            // type 3, recs…], so the first rec at 2 becomes 0. With three follows
                            // at 0–2 and the type 3 entry at 3, the first rec at 4 becomes 3.
                            val pos = if (hasFollowLive) exposureList[index] - 1 else exposureList[index] - 2
                            PPLog.d("直播列表曝光", "${live.storeName} ${exposureList[index]}")
                            SensorsDataUtil.trackListExp(
                                live.storeID,
                                live.storeName,
                                pos,
                                pageName,
                                "猜你喜欢",
                                live.planId,
                                live.unitId,
                                roomIdMap[live.roomID]
                            )
                        }
                    }


                }
            }
            // 直播点击
            2 -> {
                val model = mAdapter?.data?.get(exposureList[0])
                val live = (model?.data as Live)
                val pageName = "专属直播列表"
                when (model.itemType) {
                    0 -> {
                        SensorsDataUtil.trackListClk(
                            live.storeID,
                            live.storeName,
                            exposureList[0],
                            pageName,
                            "我的关注",
                            live.planId,
                            live.unitId,
                            roomIdMap[live.roomID]
                        )
                        // A followed room opens with a list of rooms starting at the clicked one,
                        // built by getRoomList.
                        val intentRoom = LiveRoomWatchActivity.getIntent(
                            context,
                            getRoomList(exposureList[0]),
                            "直播列表"
                        )
                        startActivity(intentRoom)
                    }
                    1 -> {
                        // Uses the same position shift as the exposure branch.
                        val pos = if (hasFollowLive) exposureList[0] - 1 else exposureList[0] - 2
                        SensorsDataUtil.trackListClk(
                            live.storeID,
                            live.storeName,
                            pos,
                            pageName,
                            "猜你喜欢",
                            live.planId,
                            live.unitId,
                            roomIdMap[live.roomID]
                        )
                        // A recommended room opens with only its own Live.
                        val intentRoom = LiveRoomWatchActivity.getIntent(
                            context,
                            live,
                            "直播列表"
                        )
                        startActivity(intentRoom)
                    }

                }
            }
        }

    }

    /**
     * Walks the adapter data from the given position to the end and collects the Live of each type
     * 0 or 1 entry. The size is checked before each add, so the list can reach 51 rooms before the
     * loop stops.
     */
    private fun getRoomList(position: Int): java.util.ArrayList<Live> {
        val lists = ArrayList<Live>()
        for (item in (mAdapter?.data as ArrayList<FollowLiveModel<*>>).listIterator(position)) {
            if (lists.size > 50) break
            when (item.itemType) {
                //直播间
                0, 1 -> {
                    val live = item.data as Live
                    lists.add(live)
                }
            }
        }
        return lists
    }

    override fun onShowNoRecommendData() {
        // Recommendations are exhausted; the adapter stops requesting more.
        mAdapter?.loadMoreEnd(false)
    }

    override fun onShowErrorLayout() {
        // A failure of the main load replaces the whole page with the error layout.
        mRefreshLayout.finishRefresh()
        mStatesLayout.showErrorLayout()
    }

    override fun onShowMoreErrorLayout() {
        // A failed later page only marks the load-more footer as failed and keeps the list.
        mAdapter?.loadMoreFail()
    }

    override fun onShowNoMoreData() {
        mAdapter?.loadMoreEnd()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases the preview player set up in initRecyclerView.
        mLivePreviewConfig?.destroy()
    }

    /**
     * Created in initRecyclerView and shared by startPreviewPlay and onDestroy.
     */
    var mLivePreviewConfig: LivePreviewConfig? = null

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            val fragment = UserFollowLiveFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

}
