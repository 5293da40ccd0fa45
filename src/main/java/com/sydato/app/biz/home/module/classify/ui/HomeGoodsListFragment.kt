/*
 * Shows one home-page label's recommended items in a two-column staggered list, with a header that
 * holds a star banner, a star module container and a category picker. newInstance puts the
 * AppLabelModel into the arguments, and onCreate reads it back. attachPresenter uses its isHot
 * flag to choose a star or normal presenter, and initView wires the refresh layout, list, header
 * and click handlers. The first resume while visible starts loadInitData, and the presenter
 * answers through the IView callbacks such as onShowRecomendListData and onShowNetOffLayout.
 * Exposure callbacks report analytics for each position, and for the star category a scroll-state
 * change looks for a visible in-list banner and previews its live room once per room id.
 */
package com.sydato.app.biz.home.module.classify.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.api.service.BizAdService
import com.sydato.app.biz.base.utils.PPPageSkipUtils
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.cate.GoodsCateModel
import com.sydato.app.biz.home.model.goods.GoodsLabelModel
import com.sydato.app.biz.home.model.home.AppLabelModel
import com.sydato.app.biz.home.model.home.HotAdsGoodsModel
import com.sydato.app.biz.home.model.home.HotBannerModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel
import com.sydato.app.biz.home.model.star.StarBannerModel
import com.sydato.app.biz.home.model.star.StarCustomSubjectModel
import com.sydato.app.biz.home.model.star.StarFixSubjectModel
import com.sydato.app.biz.home.module.classify.adapter.HotGoodsListAdapter
import com.sydato.app.biz.home.module.classify.ui.HomeGoodsListContract.IHomeGoodsListPresenter
import com.sydato.app.biz.home.module.classify.ui.HomeGoodsListContract.IView
import com.sydato.app.biz.home.module.classify.ui.HomeGoodsListContract.NormalGoodsListerPresenter
import com.sydato.app.biz.home.module.classify.ui.HomeGoodsListContract.StarGoodsListPresenter
import com.sydato.app.biz.home.module.index.HomeIndexFragment
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.biz.home.utils.LivePreviewHelper
import com.sydato.app.biz.home.widget.HomeGoodsClassifyLayout
import com.sydato.app.biz.home.widget.PUILottieAnimView
import com.sydato.app.bundle.api.old.BrandAdGatherService
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.utils.ImageUtil
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.RecyclerViewExposureUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 商品列表
 */

class HomeGoodsListFragment : PPBaseMvpFragment<IHomeGoodsListPresenter>(), IView {

    /**
     * The label travels in the fragment arguments as a Serializable under KEY_CATE, so the
     * fragment system keeps it across recreation; onCreate reads it back under the same key.
     */
    companion object {
        private const val KEY_CATE = "key_cate_id"
        fun newInstance(labelModel: AppLabelModel): Fragment {
            val bundle = Bundle()
            bundle.putSerializable(KEY_CATE, labelModel)
            return HomeGoodsListFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Assigned in onCreate from the arguments; attachPresenter, initView, the click handlers and
     * the exposure reporting all read it.
     */
    private lateinit var mLabelModel: AppLabelModel
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mContentRv: RecyclerView
    private lateinit var mClassifyLayout: HomeGoodsClassifyLayout
    private lateinit var mStarModuleContainer: LinearLayout // 明星工厂模块
    private lateinit var mAdapter: HotGoodsListAdapter
    private lateinit var mExposureUtils: RecyclerViewExposureUtils
    private lateinit var mLayoutManager: StaggeredGridLayoutManager
    /**
     * Created on first use in onStarPreviewLive, with the context current at that moment.
     */
    private val mLivePreviewHelper by lazy { LivePreviewHelper(context) }
    /**
     * Kept nullable and read with safe calls; initView assigns it after the header is inflated.
     */
    private var mStarBannerView: PUIBanner<StarBannerModel>? = null // 明星工厂banner
    /**
     * Room ids already handed to the live preview. onSearchCenterBanner skips any id found here,
     * and a replacing list load clears it, so each room previews at most once per list content.
     */
    private val mLiveRoomCacheIds = arrayListOf<String>()
    /**
     * initView resets this to false, so the first visible onResume after the view is built runs
     * the initial load, and later resumes only re-report exposure.
     */
    private var mHasInitLoad = false

    /**
     * Updated by onParentHiddenChanged and checked there before exposure is re-reported.
     */
    private var mIsParentFragmentVisible = true // 父fragment是否可见
    /**
     * The pixel threshold is 1000dp converted for the screen density, for example 3000px at
     * density 3; mScrollDistance is compared against it.
     */
    private val mScrollToTopVisibleDistance by lazy {
        DeviceUtil.dipToPx(
            context,
            1000f
        )
    } // 触发回首页按钮显示位置
    /**
     * Running sum of every dy seen by the scroll listener, so it tracks the offset from the top.
     * onScrollToTop and a visible onResume reset it to 0.
     */
    private var mScrollDistance = 0

    /**
     * If the stored value is not an AppLabelModel, a toast is shown and the method returns at
     * once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            val model = it.getSerializable(KEY_CATE)
            if (model !is AppLabelModel) {
                showToast("数据异常，请刷新重试")
                return
            }
            mLabelModel = model
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * An isHot value of 1 selects StarGoodsListPresenter, and any other value selects
     * NormalGoodsListerPresenter; both receive this view and the label.
     */
    override fun attachPresenter(): IHomeGoodsListPresenter {
        return when (mLabelModel.isHot) {
            1 -> { // 明星爆品
                StarGoodsListPresenter(this, mLabelModel)
            }
            else -> {
                NormalGoodsListerPresenter(this, mLabelModel)
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_home_goods_list_layout
    }

    override fun initView(rootView: View) {
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        // Load-more asks the presenter for the next page, and pull-down refresh calls refreshData
        // with true and no category id. Both end when onShowRecomendListData or onShowNetOffLayout
        // finishes the refresh and load-more states.
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPresenter.refreshData(true, null)
            }
        })
        mContentRv = rootView.findViewById(R.id.rv_content)
        // Two spans, vertical. onSearchCenterBanner sizes its position arrays and loops to exactly
        // 2, so a change to the span count has to be made there too.
        mLayoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mContentRv.layoutManager = mLayoutManager
        // Computed once here and captured by the exposure callback and the header visibility
        // branch below.
        val isStarCategory = mLabelModel.isHot == 1
        // Each exposed adapter position goes to onUpdateListExp. The list form of the callback
        // does nothing, and scroll-state changes start the live banner search only for the star
        // category.
        mExposureUtils =
            RecyclerViewExposureUtils(mContentRv, object :
                RecyclerViewExposureUtils.ViewExposureCallback {
                override fun exposurePosition(pos: Int) {
                    onUpdateListExp(pos)
                }

                override fun exposurePosList(exposureList: ArrayList<Int>) {
                }

                override fun onScrollStateChanged() {
                    if (isStarCategory) {
                        onSearchCenterBanner()
                    }
                }
            })

        mAdapter = HotGoodsListAdapter()
        mAdapter.setHeaderAndEmpty(true)
        mAdapter.setEmptyView(generateEmptyView())
        // Dispatches on the model type at the clicked position: goods, promoted goods, inserted
        // banners and the two subject kinds. Any other type is ignored.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.data[position]
            when (model) {
                // 普通商品
                is HotGoodsModel -> {
                    SensorDataUtil.trackHomeProductRecClk(
                        model.storeId,
                        model.storeName,
                        model.code,
                        model.goodsId,
                        model.description,
                        model.catePName,
                        model.cateName,
                        mLabelModel.tagName,
                        model.unitId,
                        model.planId,
                        model.adsStartTime
                    )
                    // The source name appends the label's tagName, or nothing when it is null. The
                    // source label is pushed to PPSensorSource after the navigation call.
                    ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", model.goodsId)
                        .withString("storeId", model.storeId)
                        .withString(
                            "source_name",
                            "首页商品推荐-${mLabelModel.tagName ?: ""}"
                        )
                        .navigation()
                    PPSensorSource.getInstance().push("找货源-${mLabelModel.tagName ?: ""}")
                }
                // 推广商品
                is HotAdsGoodsModel -> {
                    SensorDataUtil.taskPromProductClk(
                        model.storeId,
                        model.storeName,
                        model.goodsId,
                        model.description,
                        model.parentCateName,
                        model.cateName,
                        model.packPrice,
                        "首页推荐",
                        model.planId,
                        model.unitId,
                        model.materialId
                    )
                    // Same navigation and source push as for plain goods; only the tracking call
                    // differs.
                    ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", model.goodsId)
                        .withString("storeId", model.storeId)
                        .withString(
                            "source_name",
                            "首页商品推荐-${mLabelModel.tagName ?: ""}"
                        )
                        .navigation()
                    PPSensorSource.getInstance().push("找货源-${mLabelModel.tagName ?: ""}")
                }
                // 插播banner
                is HotBannerModel -> {
                    PPSensorSource.getInstance().push("逛逛插播banner")
                    // A null releaseEndDate is reported as 0L.
                    SensorDataUtil.trackInBannerClk(
                        model.storeId,
                        model.storeName,
                        model.materialId,
                        model.planId,
                        model.unitId,
                        model.materialId,
                        model.releaseEndDate ?: 0L
                    )
                    // For "0", a non-null live roomId opens the live page; otherwise a non-null
                    // storeId opens the store. For "1", the store always opens, and any other
                    // landType is tracked but does not navigate.
                    when (model.landType) {
                        // 直播
                        "0" -> {
                            if (model.liveRoomInfo?.roomId != null) {
                                ARouter.getInstance().build("/live/detail")
                                    .withString("roomId", model.liveRoomInfo!!.roomId)
                                    .navigation()
                            } else if (model.storeId != null) {
                                ARouter.getInstance().build("/store/detail")
                                    .withString("storeId", model.storeId)
                                    .navigation()
                            }
                        }
                        // 店铺
                        "1" -> {
                            ARouter.getInstance().build("/store/detail")
                                .withString("storeId", model.storeId)
                                .navigation()
                        }
                    }
                }
                // 明星专题-固定专题
                is StarFixSubjectModel -> {
                    // Null ids and titles are passed as empty strings. Both subject kinds open the
                    // same route with the same extras.
                    ARouter.getInstance().build("/subject/star/detail")
                        .withString("subjectId", model.id ?: "")
                        .withString(
                            "subjectTitle",
                            model.title ?: ""
                        ).navigation()
                }
                // 明星专题-自定义专题
                is StarCustomSubjectModel -> {
                    ARouter.getInstance().build("/subject/star/detail").withString(
                        "subjectId",
                        model.id ?: ""
                    ).withString(
                        "subjectTitle",
                        model.title ?: ""
                    ).navigation()
                }
            }
        }

        mContentRv.adapter = mAdapter
        // Every scroll event adds dy and tells the parent whether the threshold is passed. For
        // example, after 3100px down and 200px up the distance is 2900, which is still visible at
        // a 3000px threshold.
        mContentRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mScrollDistance += dy
                onScrollTopVisible(mScrollDistance > mScrollToTopVisibleDistance)
            }
        })

        // Inflated without a parent and set as the adapter header, so the data starts after
        // headerLayoutCount. onSearchCenterBanner and onUpdateListExp subtract that count from
        // adapter positions.
        val headerView = View.inflate(context, R.layout.header_home_classify_layout, null)
        mStarModuleContainer = headerView.findViewById(R.id.ll_star_module_container)
        val starBannerView = headerView.findViewById<PUIBanner<StarBannerModel>>(R.id.banner)
        starBannerView.setUpAdapter(object :
            PUIBanner.Adapter<StarBannerModel>(R.layout.item_star_module_banner_cell_layout) {
            override fun convert(holder: BaseViewHolder, item: StarBannerModel) {
                // Each banner cell loads the item's image URL, built at the BIG spec, into a
                // Lottie view; a null image becomes an empty path.
                holder.getView<PUILottieAnimView>(R.id.lottie_animation_view).apply {
                    this.setUrl(
                        ImageUtil.createImageUrl(
                            item.image ?: "",
                            SingleConfig.Spec.BIG
                        )
                    )
                }
            }
        })
        starBannerView.setOnItemClickListener(object : PUIBanner.OnItemClickListener {
            override fun onItemClick(adapter: PUIBanner.Adapter<*>, view: View, position: Int) {
                // Returns when the fragment has no context, since page skipping needs one.
                val context = context ?: return
                SensorDataUtil.trackStarTopBannerClk()
                // The adapter is typed with a wildcard, so the item is type-checked before its
                // buttonType and relatedId are used.
                val model = adapter.data[position]
                if (model is StarBannerModel) {
                    PPPageSkipUtils.toPage(context, model.buttonType, model.relatedId)
                }
            }
        })
        mStarBannerView = starBannerView
        mClassifyLayout = headerView.findViewById(R.id.classifylayout)
        // A category pick shows the loading dialog and refreshes without replacing, passing the
        // category id, or null when no item is given. onShowRecomendListData or onShowNetOffLayout
        // dismisses the dialog.
        mClassifyLayout.setOnSelectedListener(object : HomeGoodsClassifyLayout.OnSelectedListener {
            override fun onSelected(cateItem: GoodsCateModel?) {
                showLoadingDialog()
                mPresenter.refreshData(false, cateItem?.cateId)
            }
        })
        mAdapter.setHeaderView(headerView)
        mAdapter.setHeaderAndEmpty(true)

        // For the star category the picker is hidden and the star container is shown; otherwise
        // both keep their layout defaults. onShowCateData can still change the picker's visibility
        // later.
        if (isStarCategory) {
            mClassifyLayout.visibility = View.GONE
            mStarModuleContainer.visibility = View.VISIBLE
        }

        mMultiStatusLayout = rootView.findViewById(R.id.msl_content)
        mHasInitLoad = false
    }

    /**
     * Only a HomeIndexFragment parent is told; with any other parent the call does nothing.
     */
    fun onScrollTopVisible(visible: Boolean) {
        if (parentFragment is HomeIndexFragment) {
            (parentFragment as HomeIndexFragment).onStrollTopVisible(visible)
        }
    }


    /**
     * 回到顶部
     */
    fun onScrollToTop() {
        // The counter is cleared because the list returns to offset 0; scrollToPosition jumps
        // there without animating.
        mScrollDistance = 0

        mContentRv.scrollToPosition(0)
    }

    override fun onResume() {
        super.onResume()
        // Each visible resume clears the scroll counter and hides the parent's back-to-top button
        // before loading or reporting.
        if (isVisibleToUser()) {
            mScrollDistance = 0
            onScrollTopVisible(false)
            // 判断fragment是否可见时机
            if (!mHasInitLoad) {
                mMultiStatusLayout.showLoadingLayout()
                mPresenter.loadInitData(mLabelModel)
                mHasInitLoad = true
            } else {
                // On later resumes, the items on screen are reported as exposed again.
                mExposureUtils.getVisibleViews(true)
            }
        }
    }

    override fun onParentHiddenChanged(pVisible: Boolean) {
        super.onParentHiddenChanged(pVisible)
        mIsParentFragmentVisible = pVisible
        // Exposure is re-reported only when the parent is shown and this fragment is both visible
        // and resumed.
        if (mIsParentFragmentVisible && isVisible && isResumed) {
            mExposureUtils.getVisibleViews(true)
        }
    }

    /**
     * A null or empty list hides the picker; otherwise a mutable copy is handed to it and it is
     * shown.
     */
    override fun onShowCateData(cateList: List<GoodsCateModel>?) {
        if (cateList.isNullOrEmpty()) {
            mClassifyLayout.visibility = View.GONE
        } else {
            mClassifyLayout.setNewData(cateList.toMutableList())
            mClassifyLayout.visibility = View.VISIBLE
        }
    }

    /**
     * When replace is true, the refresh and load-more states end, a HomeLiveFragment parent is
     * told, the data is replaced and the preview cache is cleared. Exposure is posted so it runs
     * after the new items are laid out. When replace is false, an empty or null page marks no more
     * data, and a non-empty page is appended.
     */
    override fun onShowRecomendListData(replace: Boolean, list: List<IHotRecomendModel>?) {
        dismissLoadingDialog()
        // 缓存清理
        if (replace) {
            mRefreshLayout.finishRefresh()
            if (parentFragment is HomeLiveFragment) {
                (parentFragment as HomeLiveFragment).refreshComplete()
            }
            mRefreshLayout.finishLoadMore()
            mAdapter.setNewData(list)
            mLiveRoomCacheIds.clear()
            mContentRv.post { mExposureUtils.getVisibleViews(true) }
            mMultiStatusLayout.showContentLayout()
        } else {
            if (list.isNullOrEmpty())
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            else {
                mRefreshLayout.finishLoadMore()
                mAdapter.addData(list)
            }
        }
    }

    /**
     * Label data goes straight to the adapter, which renders with it.
     */
    override fun onShowGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
        mAdapter.setGoodsLabelData(goodsLabelDataList)
    }

    /**
     * On network failure the dialog and both loading states end and the parent is told, matching
     * the success path, before the net-off layout shows.
     */
    override fun onShowNetOffLayout() {
        dismissLoadingDialog()
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (parentFragment is HomeLiveFragment) {
            (parentFragment as HomeLiveFragment).refreshComplete()
        }
        mMultiStatusLayout.showNetOffLayout()
    }

    /**
     * 计算中间位置广告位视图，播放直播间视频
     */
    private fun onSearchCenterBanner() {
        // Posted so the layout manager reports positions from the finished layout. startPos is the
        // first non-negative position found in firstPos, then in lastPos, and endPos is the
        // largest of all four. For example, firstPos [4,5] and lastPos [9,8] give a range of 4 to
        // 9; if every value is -1, the range is just -1 and nothing matches.
        mContentRv.post {
            // 判断当前完整可见的position，目前只处理瀑布流的情况
            val firstPos = IntArray(2)
            val lastPos = IntArray(2)
            mLayoutManager.findFirstCompletelyVisibleItemPositions(firstPos)
            mLayoutManager.findLastCompletelyVisibleItemPositions(lastPos)
            // 求出完整可见列表的第一个位置
            var startPos = -1
            var endPos = -1
            for (i in 0 until 2) {
                if (startPos == -1 && firstPos[i] != -1) {
                    startPos = firstPos[i]
                }
                if (firstPos[i] > endPos) {
                    endPos = firstPos[i]
                }
            }
            for (i in 0 until 2) {
                if (startPos == -1 && lastPos[i] != -1) {
                    startPos = lastPos[i]
                }
                if (lastPos[i] > endPos) {
                    endPos = lastPos[i]
                }
            }
            if (startPos == -1) {
                startPos = endPos
            }

            // 寻找合适广告位
            var searchBanner: HotBannerModel? = null
            var startVisiblePosition = -1
            // Adapter positions are turned into data indexes by subtracting the header count; with
            // one header, position 5 reads data index 4. The first HotBannerModel in range wins.
            for (i in startPos..endPos) {
                val realIndex = i - mAdapter.headerLayoutCount
                if (realIndex >= 0 && realIndex < mAdapter.data.size) {
                    val model = mAdapter.data[realIndex]
                    if (model is HotBannerModel) {
                        startVisiblePosition = i
                        searchBanner = model
                        break
                    }
                }
            }
            if (searchBanner != null) {
                // 当前展示的item视图
                val curView = mLayoutManager.findViewByPosition(startVisiblePosition)
                // 播放直播视频
                val liveRoomInfo = searchBanner.liveRoomInfo
                // Only banners with a live roomId play. The id is cached before playback starts,
                // so a room is not tried again until a replacing load clears the cache. The
                // preview goes into the banner item's fl_preview_container.
                if (liveRoomInfo != null && liveRoomInfo.roomId != null) {
                    val roomId = liveRoomInfo.roomId!!
                    // 缓存过视频的话，不再缓存
                    if (mLiveRoomCacheIds.contains(roomId)) {
                        return@post
                    }
                    mLiveRoomCacheIds.add(roomId)
                    onStarPreviewLive(
                        curView!!.findViewById(R.id.fl_preview_container),
                        liveRoomInfo.getPullUrl()
                    )
                }
            }
        }
    }

    /**
     * Nothing happens for a null container or an empty URL. startPlay receives 4500L and a
     * callback that hides the container; when it returns a view, that view is added and the
     * container is shown.
     */
    override fun onStarPreviewLive(parent: ViewGroup?, flvUrl: String?) {
        val p = parent ?: return
        if (flvUrl.isNullOrEmpty()) {
            return
        }
        val vv = mLivePreviewHelper.startPlay(flvUrl, 4500L) {
            p.visibility = View.INVISIBLE
        }
        vv?.let {
            p.addView(vv)
            p.visibility = View.VISIBLE
        }
    }

    /**
     * A null or empty list hides the star banner; otherwise the banner is shown and given the new
     * data.
     */
    override fun onShowStarBannerModule(bannerList: List<StarBannerModel>?) {
        if (bannerList == null || bannerList.isEmpty()) {
            mStarBannerView?.visibility = View.GONE
            return
        }
        mStarBannerView?.visibility = View.VISIBLE
        mStarBannerView?.setNewData(bannerList)
    }

    /*
    *
    * 列表及banner曝光数据上报
    * */
    private fun onUpdateListExp(position: Int) {
        // The same header offset applies as in onSearchCenterBanner. Positions outside the data,
        // such as the header itself, are ignored.
        val realPosition = position - mAdapter.headerLayoutCount
        val list: List<IHotRecomendModel> = mAdapter.data
        if (realPosition < 0 || realPosition >= list.size) {
            return
        }
        val data: Any = list[realPosition]
        when (data) {
            // 普通商品曝光数据上报
            is HotGoodsModel -> {
                SensorDataUtil.trackHomeProductRecExp(
                    data.storeId,
                    data.storeName,
                    data.code,
                    data.goodsId,
                    data.description,
                    data.catePName,
                    data.cateName,
                    mLabelModel.tagName,
                    data.unitId,
                    data.planId,
                    data.adsStartTime
                )
            }
            // 推广商品曝光数据上报
            is HotAdsGoodsModel -> {
                // Promoted goods are reported three ways: sensor tracking, brand exposure and a
                // saved HOME_GOODS exposure.
                SensorDataUtil.taskPromProductExp(
                    data.storeId,
                    data.storeName,
                    data.goodsId,
                    data.description,
                    data.parentCateName,
                    data.cateName,
                    data.packPrice,
                    "首页推荐",
                    data.planId,
                    data.unitId,
                    data.materialId
                )
                BrandAdGatherService.brandExposure(
                    data.materialId,
                    data.storeId,
                    data.releaseEndDate?.toLongOrNull() ?: 0L,
                    data.planId,
                    data.unitId,
                    data.materialId,
                    data.releaseCategory
                )
                BizAdService.saveExposureAd(
                    data.storeId,
                    data.goodsId,
                    BizAdService.ExpType.HOME_GOODS
                )
            }
            // 逛逛插播banner数据上报
            is HotBannerModel -> {
                SensorDataUtil.trackInBannerExp(
                    data.storeId,
                    data.storeName,
                    data.materialId,
                    data.planId,
                    data.unitId,
                    data.materialId,
                    data.releaseEndDate ?: 0L
                )
                // For banners the end date is already a Long; a null one becomes 0L.
                BrandAdGatherService.brandExposure(
                    data.materialId,
                    data.storeId,
                    data.releaseEndDate ?: 0L,
                    data.planId,
                    data.unitId,
                    data.materialId,
                    data.releaseCategory
                )
                // Banner exposure has no goods id, so null is passed with the INSERT_BANNER type.
                BizAdService.saveExposureAd(data.storeId, null, BizAdService.ExpType.INSERT_BANNER)
            }
            // 明星专题数据上报
            is StarCustomSubjectModel -> {
                // Subjects report only sensor exposure, with a fixed type label for each kind.
                SensorDataUtil.trackClassificationSubjectExp(data.title, data.id, "自定义专题")
            }
            is StarFixSubjectModel -> {
                SensorDataUtil.trackClassificationSubjectExp(data.title, data.id, "固定专题")
            }
        }
    }

    /**
     * Inflated without a parent, so layout params are set explicitly: full width and wrapped
     * height, with 48dp of padding above and below the icon and text.
     */
    private fun generateEmptyView(): View {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.pui_include_default_multistates_exception_layout, null, false)
        view.findViewById<ImageView>(R.id.iv_exception_icon)
            .setImageResource(R.drawable.ic_home_goods_empty)
        view.findViewById<TextView>(R.id.tv_exception_text)
            .setText("暂无数据")
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val topMargin = DeviceUtil.dipToPx(context, 48f)
        view.setPadding(0, topMargin, 0, topMargin)
        return view
    }
}
