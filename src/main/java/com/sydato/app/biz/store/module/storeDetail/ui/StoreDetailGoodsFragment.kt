/*
 * Shows a store's goods in a two-column staggered grid beneath a collapsible header that holds the
 * store notice, discounts, coupons and an optional live-room preview, and lets the user switch
 * among four sort modes. initView reads the StoreModel and decoration flag from the arguments and
 * binds the views. Only when the store's state is 1 does it render the header, apply the default
 * SALES sort (which starts the first page load) and install the scroll listeners. A sort choice
 * sets the request fields that loadGoodsData passes into the search param, and the adapter's
 * load-more callback fetches further pages through mPage. Scroll offsets from the AppBarLayout and
 * the RecyclerView are turned into calls on the hosting StoreDetailActivity that show or hide its
 * top bar and live indicator, but only while isFragmentVisible is true.
 */
package com.sydato.app.biz.store.module.storeDetail.ui

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.adapter.StoreGoodsAdapter
import com.sydato.app.biz.store.module.storeDetail.eventBus.StoreDetailMsg
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreGoodsModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreGoodsTagModel
import com.sydato.app.biz.store.module.storeDetail.model.IStoreGoodsModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreModel
import com.sydato.app.biz.store.module.storeDetail.widget.StoreLiveRoomPreView
import com.sydato.app.biz.store.net.GoodsApi
import com.sydato.app.biz.store.net.StoreApi
import com.sydato.app.biz.store.ui.StoreDetailHeadInfoLayout
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.DeviceUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.math.abs
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the adapter's load-more listener and as the single click handler for all four sort
 * controls.
 */
class StoreDetailGoodsFragment : PPBaseFragment(), BaseQuickAdapter.RequestLoadMoreListener,
    View.OnClickListener {

    companion object {
        /**
         * Argument key for the decoration flag; the store model uses the activity's own
         * KEY_STORE_MODEL key instead.
         */
        private const val KEY_HAS_STORE_DECORATION = "key_has_store_decoration"

        @JvmStatic
        fun newInstance(storeModel: StoreModel?, hasStoreDecoration: Boolean = false): Fragment {
            val args = Bundle()
            args.putSerializable(StoreDetailActivity.KEY_STORE_MODEL, storeModel)
            args.putBoolean(KEY_HAS_STORE_DECORATION, hasStoreDecoration)
            val fragment = StoreDetailGoodsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * onSortState maps each value to request fields: SALES gives sort id 1, PRICE gives 3, EXPLAIN
     * gives 6 with the explain-video flag, and LIVE gives 6 with goods type 2.
     */
    enum class SortType {
        SALES,
        PRICE,
        EXPLAIN,
        LIVE
    }

    /**
     * When true, onShowStoreHeadInfo skips the live preview and the notice but still shows
     * discounts and coupons.
     */
    private var mHasStoreDecoration: Boolean = false //是否开启装修
    private var mStoreModel: StoreModel? = null

    private lateinit var mVContainer: View
    private lateinit var mVGoodsSort: View
    private lateinit var mRvGoods: RecyclerView
    private lateinit var mStateLayout: PUIMultiStatesLayout
    private lateinit var mLlHeadContainer: LinearLayoutCompat
    private lateinit var mTvSortSales: TextView
    private lateinit var mTvSortPrice: TextView
    private lateinit var mIvSortPrice: ImageView
    private lateinit var mTvSortExplain: TextView
    private lateinit var mTvSortLive: TextView
    private lateinit var mHeadInfoLayout: StoreDetailHeadInfoLayout
    private lateinit var mLivePreView: StoreLiveRoomPreView
    private lateinit var mClToolBarLayout: CollapsingToolbarLayout
    private lateinit var mAppBarLayout: AppBarLayout

    private var mAdapter: StoreGoodsAdapter? = null

    /**
     * Zero-based page index. It is reset to 0 on refresh and incremented only after a non-empty
     * page arrives, so a failed load-more asks again for the same page.
     */
    private var mPage: Int = 0
    private var mSortType: SortType = SortType.SALES
    /**
     * mSortTypeId, mGoodsType, mHasLiveExplainVideo, mStoreRecommendTop and mIsSortDesc are always
     * set together in onSortState and read together in loadGoodsData.
     */
    private var mSortTypeId = 1
    private var mGoodsType = 1
    private var mHasLiveExplainVideo = false
    private var mStoreRecommendTop = false

    /**
     * True between onResume and onPause. The scroll listeners return early while it is false, so a
     * paused fragment does not change the activity's top bar.
     */
    internal var isFragmentVisible = false
    /**
     * 80dp converted to pixels. It is lazy because the context is needed, and it is the scroll
     * distance past which the top bar is hidden.
     */
    private val mScrollToTopVisibleDistance: Int by lazy {
        DeviceUtil.dipToPx(context, 80f)
    }
    /**
     * Running sum of RecyclerView dy values. It is reset to 0 only in onScrollStateChanged, when
     * the list rests at its top.
     */
    internal var mTotalDy = 0
    internal var mLastOffset = 0 // 滚动过程中的即时坐标值

    /**
     * Direction of the price sort; repeated PRICE taps toggle it in onSortState.
     */
    private var mIsSortDesc = true
    /**
     * True while the live preview is still within the header's visible part. onHiddenChang uses it
     * to decide whether the activity should show its own live indicator.
     */
    private var isRoomViewVisibleToWindow = false

    /**
     * One request object carries the goods, label and coupon calls, so onDestroy can cancel all of
     * them at once.
     */
    private var mPPRequest = PPRequest()
    /**
     * Generation counter that only a refresh increments. A goods response whose captured value no
     * longer matches is dropped. Example: tapping SALES (seq 1) and then PRICE (seq 2) before the
     * first reply means the SALES reply sees 1 != 2 and is ignored. A load-more that was still
     * pending when a refresh started is discarded the same way.
     */
    private var mGoodsRequestSeq = 0

    override fun attachLayoutRes(): Int {
        return R.layout.biz_store_fragment_detail_goods
    }

    override fun initView(rootView: View) {
        arguments?.let {
            mHasStoreDecoration = it.getBoolean(KEY_HAS_STORE_DECORATION, false)
            mStoreModel =
                requireArguments().getSerializable(StoreDetailActivity.KEY_STORE_MODEL) as StoreModel?

        }
        // Registers the fragment for event-bus delivery so onEventMainThread receives
        // StoreDetailMsg.
        registerEventBus()

        mVContainer = rootView.findViewById(R.id.ll_container)
        mVGoodsSort = rootView.findViewById(R.id.v_goods_sort)
        mRvGoods = rootView.findViewById(R.id.rv_goods)
        mStateLayout = rootView.findViewById(R.id.states_layout)
        mTvSortSales = rootView.findViewById(R.id.tv_sort_sales)
        mTvSortPrice = rootView.findViewById(R.id.tv_sort_price)
        mIvSortPrice = rootView.findViewById(R.id.iv_sort_price)
        mTvSortExplain = rootView.findViewById(R.id.tv_sort_explain)
        mTvSortLive = rootView.findViewById(R.id.tv_sort_live)
        mHeadInfoLayout = rootView.findViewById(R.id.head_info_layout)
        mLivePreView = rootView.findViewById(R.id.head_live_preview)
        mAppBarLayout = rootView.findViewById(R.id.app_bar_layout)
        mClToolBarLayout = rootView.findViewById(R.id.cl_tool_bar_layout)
        mLlHeadContainer = rootView.findViewById(R.id.ll_head_container)


        mTvSortSales.setOnClickListener(this)
        // The price control is the container with id v_store_price, which holds both the text and
        // the arrow icon; onClick maps it to PRICE.
        rootView.findViewById<LinearLayout>(R.id.v_store_price).setOnClickListener(this)
        mTvSortExplain.setOnClickListener(this)
        mTvSortLive.setOnClickListener(this)

        // The adapter must exist before onSortState calls loadGoodsData, because the response
        // callback writes into mAdapter.
        initRecyclerView()

        // A missing store or state counts as 0. Any state other than 1 hides the sort bar, shows
        // the error layout and sends no request.
        val state = mStoreModel?.state ?: 0
        if (state != 1) {
            mVGoodsSort.visibility = View.GONE
            mStateLayout.showErrorLayout()
        } else {
            mStateLayout.showLoadingLayout()
            onShowStoreHeadInfo()
            // Applying SALES also calls loadGoodsData(true), so this is the first page load.
            onSortState(mSortType)
            addScrollListener()

        }
    }

    override fun onResume() {
        super.onResume()
        isFragmentVisible = true
        // If the header sits exactly at offset 0 while the activity's top bar is hidden, the
        // offset is moved one pixel up. This keeps the header off the fully expanded offset, which
        // is the only offset at which the listener below asks the activity to show the top bar.
        val params = mAppBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        if (behavior is AppBarLayout.Behavior) {
            (context as? StoreDetailActivity)?.let {
                if (behavior.topAndBottomOffset == 0) {
                    if (!it.getIsShowTopBar()) {
                        behavior.topAndBottomOffset = -1
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isFragmentVisible = false
    }

    /**
     * Public hook for the host. When the fragment becomes shown, the activity's live indicator is
     * turned on unless the preview is visible and still on screen; without a preview it is always
     * turned on.
     */
    fun onHiddenChang(hidden: Boolean) {
        if (!hidden && context is StoreDetailActivity) {
            //页面即将显示，展示时候TopBar
            if (mLivePreView.visibility == View.VISIBLE) {
                (context as StoreDetailActivity).let { activity ->
                    activity.onShowLiveState(!isRoomViewVisibleToWindow)
                }
            } else {
                (context as StoreDetailActivity).onShowLiveState(true)
            }
        }
    }
    /**
     * Reacts only to coupon-get messages that carry non-null data. It reloads the coupon list one
     * second later through a Handler on the current thread, which is the main thread because of
     * ThreadMode.MAIN.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreDetailMsg) {
        if (event.type == StoreDetailMsg.TYPE_STORE_GET_COUPON) {
            // Null data ends the handling here; the string itself is not used any further.
            event.data as String? ?: return
            // 异步刷新网络数据
            Handler().postDelayed({
                loadCouponListData()
            }, 1000)
        }
    }

    private fun addScrollListener() {
        // Waits for the first layout so the header container's height is known. The listener
        // removes itself, so this setup runs only once.
        mLlHeadContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mLlHeadContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val topHeight: Int = mLlHeadContainer.height
                // The AppBar offset listener is attached only when the header has a non-zero
                // height; the RecyclerView listener below is added in either case.
                if (topHeight != 0) {
                    val listener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                        if (!isFragmentVisible) {
                            return@OnOffsetChangedListener
                        }
                        // verticalOffset is 0 when the header is fully expanded and grows more
                        // negative as it collapses. Example at density 3 (threshold 240px): offset
                        // -300 hides the top bar, offset 0 shows it, and offsets from -1 to -240
                        // leave it unchanged.
                        val value = abs(verticalOffset)
                        if (context is StoreDetailActivity) {
                            if (value > mScrollToTopVisibleDistance) {
                                (context as StoreDetailActivity).onTopBarVisible(false) //隐藏TopBar
                            } else if (value == 0) {
                                (context as StoreDetailActivity).onTopBarVisible(true) //展示TopBar
                            }
                        }

                        // The preview counts as scrolled away once the collapse distance reaches
                        // its height. Example: with a 400px preview, an offset of -400 shows the
                        // activity's live indicator and clears the flag, while -399 hides the
                        // indicator again.
                        val previewHeight = mLivePreView.height
                        if (previewHeight > 0) {
                            if (value >= previewHeight) {
                                if (context is StoreDetailActivity) {
                                    (context as StoreDetailActivity).onShowLiveState(true) //展示TopBar直播间
                                }
                                isRoomViewVisibleToWindow = false
                            } else {
                                if (context is StoreDetailActivity) {
                                    (context as StoreDetailActivity).onShowLiveState(false) //隐藏TopBar直播间
                                }
                                isRoomViewVisibleToWindow = true
                            }
                        }
                    }
                    mAppBarLayout.addOnOffsetChangedListener(listener)
                }

                // onScrolled only ever hides the top bar, once the summed dy passes the threshold,
                // and records that sum in mLastOffset. Showing the bar again happens only in
                // onScrollStateChanged or through the offset listener.
                mRvGoods.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        if (!isFragmentVisible) {
                            return
                        }
                        PPLog.d("onScrolled = $mTotalDy")
                        mTotalDy += dy
                        if (context is StoreDetailActivity) {
                            if (mTotalDy > mScrollToTopVisibleDistance) {
                                mLastOffset = mTotalDy
                                (context as StoreDetailActivity).onTopBarVisible(false) //隐藏TopBar
                            }
                        }
                    }

                    override fun onScrollStateChanged(
                        recyclerView: RecyclerView, newState: Int
                    ) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (!isFragmentVisible) {
                            return
                        }
                        // topHeight is captured from the layout pass. The bar is restored here
                        // only when the header measured 0 height (the case with no offset
                        // listener), the scroll has stopped and the list cannot scroll further up.
                        if (topHeight <= 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (!recyclerView.canScrollVertically(-1)) {
                                mTotalDy = 0
                                if (context is StoreDetailActivity) {
                                    (context as StoreDetailActivity).onTopBarVisible(true) //展示TopBar
                                }
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * 展示 店铺商品列表头部信息
     */
    private fun onShowStoreHeadInfo() {
        // In decoration mode, the live preview and the notice are left untouched.
        if (!mHasStoreDecoration) {
            //直播部分
            val liveStatus = mStoreModel?.liveInfo?.liveStatus
            var isShowLive = false
            if (liveStatus == 1) {
                isShowLive = true
            }
            // The preview is shown only when the live status is 1 and both the room id and the
            // pull url are non-blank; otherwise it is removed from layout.
            if (!isShowLive || mStoreModel?.liveInfo?.liveStatus != 1 || mStoreModel?.liveInfo?.roomId.isNullOrBlank() || mStoreModel?.liveInfo?.pullUrl.isNullOrBlank()) {
                mLivePreView.visibility = View.GONE
            } else {
                val roomId = mStoreModel?.liveInfo?.roomId!!
                val url = mStoreModel?.liveInfo?.pullUrl!!
                isRoomViewVisibleToWindow = true
                mLivePreView.visibility = View.VISIBLE
                mLivePreView.attach(this, roomId, url)
                mLivePreView.setOnClickListener {
                    // A tap opens the live detail route with the room id captured here, and the
                    // click is reported to the Sensors Data auto-track helper.
                    PRouter.build("/live/detail")
                        .withString("roomId", roomId)
                        .navigation()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }

            val noticeInfo = mStoreModel?.description
            noticeInfo?.let {
                mHeadInfoLayout.setNoticeData(noticeInfo)
            }
        }

        // Discount and coupon data are shown whether or not decoration is enabled.
        mStoreModel?.apply {
            storeDiscountInfo?.let {
                // The store id falls back to an empty string when the model has none.
                val storeId = mStoreModel?.storeId ?: ""
                mHeadInfoLayout.setFullDiscountData(storeId, it)
            }

            couponList?.let {
                mHeadInfoLayout.setCouponData(it)
            }
        }
    }

    /**
     * Applies the same visibility rule as onShowStoreHeadInfo to a given LiveInfo. Any other
     * result hides the preview.
     */
    private fun onShowLivePreview(liveInfo: StoreModel.LiveInfo) {
        val liveStatus = liveInfo.liveStatus
        if (liveStatus == 1 && !liveInfo.roomId.isNullOrBlank() && !liveInfo.pullUrl.isNullOrBlank()) {
            mLivePreView.visibility = View.VISIBLE
            val roomId = liveInfo.roomId!!
            val url = liveInfo.pullUrl!!
            isRoomViewVisibleToWindow = true
            mLivePreView.attach(this, roomId, url)
            mLivePreView.setOnClickListener {
                // The room id is read from liveInfo again at tap time rather than from the local
                // copy.
                PRouter.build("/live/detail")
                    .withString("roomId", liveInfo.roomId!!)
                    .navigation()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            mLivePreView.visibility = View.GONE
        }
    }

    /**
     * A refresh starts a new generation and restarts at page 0. A load-more reuses the current
     * generation and the next page index. Both build the search param from the current sort
     * fields.
     */
    private fun loadGoodsData(isRefresh: Boolean) {
        if (isRefresh) {
            mGoodsRequestSeq++
            mPage = 0
            // The blocking dialog appears only when items are already listed; on the first load
            // the state layout's loading view is already showing.
            if (!mAdapter?.data.isNullOrEmpty()) {
                showLoadingDialog()
            }
        }
        val param = StoreApi.createStoreShopGoodsListSearchParam(
            mStoreModel?.storeId,
            mPage,
            mSortTypeId,
            mGoodsType,
            mHasLiveExplainVideo,
            mIsSortDesc,
            mStoreRecommendTop
        )

        val requestSeq = mGoodsRequestSeq
        mPPRequest.excute(PPParamSet(param)) {
            if (requestSeq != mGoodsRequestSeq) {
                return@excute
            }
            // Every response that is still current dismisses the dialog, including load-more
            // responses, which never showed one.
            dismissLoadingDialog()
            // A failed refresh shows the empty layout rather than the error layout; a failed
            // load-more lets the adapter offer a retry.
            if (it.hasException()) {
                if (isRefresh) {
                    mStateLayout.showEmptyLayout()
                } else {
                    mAdapter?.loadMoreFail()
                }
            } else {
                val data = it.getData(param.tag) as ArrayList<StoreGoodsModel>?
                if (!data.isNullOrEmpty()) {
                    if (isRefresh) {
                        // A refresh replaces the whole list; a load-more appends the page and ends
                        // the adapter's loading state.
                        mAdapter?.setNewData(data as List<IStoreGoodsModel>)
                        mStateLayout.showContentLayout()
                    } else {
                        mAdapter?.addData(data)
                        mAdapter?.loadMoreComplete()
                    }
                    // Labels are requested for the goods of this page only.
                    requestExtGoodsData(data)
                    mPage++
                } else {
                    // An empty page means nothing to show on refresh, or no more pages on
                    // load-more.
                    if (isRefresh) {
                        mStateLayout.showEmptyLayout()
                    } else {
                        mAdapter?.loadMoreEnd()
                    }
                }
            }
        }
    }

    /**
     * A null goodsId becomes an empty string, so the id list has one entry per item of the page.
     * The label result is passed to the adapter even when null, and no generation check is applied
     * to it.
     */
    private fun requestExtGoodsData(goodsList: ArrayList<StoreGoodsModel>) {
        val goodsIds = arrayListOf<String>()
        goodsList.forEach {
            goodsIds.add(it.goodsId ?: "")
        }
        val param = GoodsApi.createGoodsLabelListParam(goodsIds)
        mPPRequest.excute(PPParamSet(param)) {
            val data = it.getData(param.tag) as ArrayList<StoreGoodsTagModel>?
            mAdapter?.setGoodsLabelData(data)
        }
    }

    /**
     * Load-more is bound to mRvGoods, and the grid uses two vertical columns.
     */
    private fun initRecyclerView() {
        mAdapter = StoreGoodsAdapter()
        mAdapter?.setOnLoadMoreListener(this, mRvGoods)

        mRvGoods.layoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        mRvGoods.adapter = mAdapter
        // Child clicks navigate only for StoreGoodsModel items; other IStoreGoodsModel entries are
        // ignored.
        mAdapter?.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.data[position]
            if (item is StoreGoodsModel) {
                onGoodsItemClick(item)
            }
        }
    }

    private fun onGoodsItemClick(goodsModel: StoreGoodsModel) {
        PRouter.build("/goods/detail")
            .withString("goodsId", goodsModel.goodsId)
            .navigation()
    }

    /**
     * A failed request or an empty result leaves the current coupon view unchanged.
     */
    private fun loadCouponListData() {
        val param = StoreApi.createStoreCouponList(mStoreModel?.storeId)
        mPPRequest.excute(PPParamSet(param)) {
            if (!it.hasException()) {
                val data = it.getData(param.tag) as ArrayList<StoreCouponModel>?
                if (!data.isNullOrEmpty()) {
                    //刷新优惠券视图
                    mHeadInfoLayout.notifyCouponData(data)
                }
            }
        }
    }

    /**
     * Uses the current mPage, which already points past the last page received.
     */
    override fun onLoadMoreRequested() {
        loadGoodsData(false)
    }

    /**
     * Sets the request fields for the chosen sort, colours the chosen label orange and the others
     * grey, records the type, and then refreshes from page 0. Tapping the current sort again also
     * reloads.
     */
    private fun onSortState(type: SortType) {
        when (type) {
            SortType.SALES -> {
                //1. 销量优先（默认排序）
                mSortTypeId = 1
                mIsSortDesc = true
                mHasLiveExplainVideo = false
                mGoodsType = 1
                // SALES is the only sort that sends the store-recommend-top flag.
                mStoreRecommendTop = true
                mTvSortSales.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_FF682F
                    )
                )
                mTvSortPrice.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_333333
                    )
                )
                // Any sort other than PRICE resets the price arrow to its neutral icon.
                mIvSortPrice.setBackgroundResource(R.drawable.icon_sort_default)
                mTvSortExplain.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_333333
                    )
                )
                mTvSortLive.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_333333
                    )
                )
            }
            SortType.PRICE -> {
                //3. 商品价格排序
                mIsSortDesc = (mSortType != type || !mIsSortDesc)
                mSortTypeId = 3
                mHasLiveExplainVideo = false
                mGoodsType = 1
                mStoreRecommendTop = false
                mTvSortSales.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_333333
                    )
                )
                mTvSortPrice.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_FF682F
                    )
                )
                // The arrow icon shows the direction just computed.
                mIvSortPrice.setBackgroundResource(
                    if (mIsSortDesc) {
                        R.drawable.icon_sort_descend_orange
                    } else {
                        R.drawable.icon_sort_ascend_orange
                    }
                )
                mTvSortExplain.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_333333
                    )
                )
                mTvSortLive.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_333333
                    )
                )
            }
            SortType.EXPLAIN -> {
                //6. 商品带讲解视频
                mSortTypeId = 6
                mIsSortDesc = true
                mHasLiveExplainVideo = true
                mGoodsType = 1
                mStoreRecommendTop = false
                mTvSortSales.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_333333
                    )
                )
                mTvSortPrice.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_333333
                    )
                )
                mIvSortPrice.setBackgroundResource(R.drawable.icon_sort_default)
                mTvSortExplain.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_FF682F
                    )
                )
                mTvSortLive.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_333333
                    )
                )
            }
            // LIVE shares sort id 6 with EXPLAIN but drops the explain-video filter and asks for
            // goods type 2.
            SortType.LIVE -> {
                //6. 商品带讲解视频
                mSortTypeId = 6
                mIsSortDesc = true
                mHasLiveExplainVideo = false
                //返回类型（1：普通商品 2：直播商品）
                mGoodsType = 2
                mStoreRecommendTop = false
                mTvSortSales.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_333333
                    )
                )
                mTvSortPrice.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_333333
                    )
                )
                mIvSortPrice.setBackgroundResource(R.drawable.icon_sort_default)
                mTvSortExplain.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_333333
                    )
                )
                mTvSortLive.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.color_FF682F
                    )
                )
            }
        }

        // The sort type is stored only after the when block, so the PRICE branch can compare
        // against the previous sort.
        mSortType = type
        loadGoodsData(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any goods, label or coupon request still pending.
        mPPRequest.cancel()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_sort_sales -> {
                onSortState(SortType.SALES)
            }
            R.id.v_store_price -> {
                onSortState(SortType.PRICE)
            }
            R.id.tv_sort_explain -> {
                onSortState(SortType.EXPLAIN)
            }
            R.id.tv_sort_live -> {
                onSortState(SortType.LIVE)
            }
        }
        // Every click is reported to the analytics helper, even one whose id matches no sort.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
