/*
 * Drives one home-page screen: a collapsing header inside an AppBarLayout (activity banner,
 * quick-entry grid, cube layout, a live section and a tab strip) above a two-column staggered
 * recommendation list that pages in more items as it scrolls. The presenter fetches data and hands
 * it back through the onShow* view methods, which fill, show or hide each header block and replace
 * or append list pages. Local login and logout broadcasts, pull-to-refresh and the first visible
 * onResume all call refreshData, and tab selection reloads the list for the chosen tab index. The
 * list's scroll listener and the AppBarLayout offset listener drive the parent's top bar and
 * scroll-to-top button and pause or resume banner autoplay through shared flags and counters.
 * Exposure tracking runs on resume, on visibility changes, on banner page selection and whenever
 * live lists are bound.
 */
package com.sydato.app.biz.home.module.index

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gcssloop.widget.PagerConfig
import com.gcssloop.widget.PagerGridLayoutManager
import com.gcssloop.widget.PagerGridSnapHelper
import com.google.android.material.appbar.AppBarLayout
import com.galvito.pilaipiwang.model.main.HomeClassifyBlockItem
import com.galvito.pilaipiwang.model.main.HomeCubeBean
import com.galvito.pilaipiwang.tencent.live.LivePreviewConfig
import com.galvito.pilaipiwang.ui.view.authentication.AuthenticationBannerView
import com.galvito.pilaipiwang.ui.view.home.HomeKingKongView
import com.galvito.pilaipiwang.ui.view.home.MainHomeCubeLayout
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.api.service.BizAdService
import com.sydato.app.biz.api.service.BizLoginService
import com.sydato.app.biz.base.utils.PPPageSkipUtils
import com.sydato.app.biz.base.widget.indicator.PPHorizontalIndicatorView
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.goods.GoodsLabelModel
import com.sydato.app.biz.home.model.home.CouponAmountModel
import com.sydato.app.biz.home.model.home.CouponModel
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HomeItemStarModel
import com.sydato.app.biz.home.model.home.HomeLivePolicyModel
import com.sydato.app.biz.home.model.home.HotBannerModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.model.home.StarNewUserCouponModel
import com.sydato.app.biz.home.model.home.TopBannerModel
import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel
import com.sydato.app.biz.home.model.live.LiveModel
import com.sydato.app.biz.home.model.star.StarCustomSubjectModel
import com.sydato.app.biz.home.model.star.StarFixSubjectModel
import com.sydato.app.biz.home.model.star.StarTabModel
import com.sydato.app.biz.home.module.classify.adapter.HotGoodsListAdapter
import com.sydato.app.biz.home.module.classify.adapter.StarMainLiveAdapter
import com.sydato.app.biz.home.module.classify.adapter.StarOtherLiveAdapter
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.biz.home.widget.NewUserCouponSuccessDialog
import com.sydato.app.biz.home.widget.PPHomeSubjectTabLayout
import com.sydato.app.biz.home.widget.PUILottieAnimView
import com.sydato.app.biz.home.widget.StarNewUserCouponView
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.recyclerView.divider.PPGridItemDecoration
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.DateUtils
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.RecyclerViewExposureUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import kotlin.math.abs

/**
 * Serves as the MVP view for HomeStarModuleContract.Presenter and as the load-more listener of the
 * recommendation adapter. The presenter calls back into the onShow* overrides, while this class
 * owns view wiring, banner autoplay state and tracking calls.
 */
class HomeStarModuleFragment : PPBaseMvpFragment<HomeStarModuleContract.Presenter>(),
    HomeStarModuleContract.IView, BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return HomeStarModuleFragment()
        }
    }

    /**
     * Recommendation list adapter; mStarListHeadV is its header, so adapter positions and data
     * indices differ by headerLayoutCount.
     */
    private lateinit var mAdapter: HotGoodsListAdapter
    private lateinit var mLayoutManager: androidx.recyclerview.widget.StaggeredGridLayoutManager

    private lateinit var mContentRv: RecyclerView
    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mStarListHeadV: View
    private lateinit var mHeadContainer: View
    private lateinit var mVNewUserCoupon: StarNewUserCouponView
    private lateinit var mLabelTabLayout: PPHomeSubjectTabLayout

    private lateinit var mVBannerContainer: PUIFrameLayout
    private lateinit var mVLiveContainer: View
    private lateinit var mPlaceholderBannerContainer: View

    private lateinit var mPlaceholderBannerLav: PUILottieAnimView
    private lateinit var mTopBanner: PUIBanner<TopBannerModel>
    private lateinit var mLiveBanner: PUIBanner<HotBannerModel>
    private lateinit var mKingKongView: HomeKingKongView
    private lateinit var mVCubeLayout: MainHomeCubeLayout
    private lateinit var mRvMainLive: RecyclerView
    private lateinit var mAuthenticationBanner: AuthenticationBannerView

    private var mRvOtherLive: RecyclerView? = null
    private var mOtherLiveIndicatorView: PPHorizontalIndicatorView? = null
    private lateinit var mIvMoreLive: ImageView
    private lateinit var mHotLivePreviewBanner: PUIBanner<LiveModel>

    /**
     * Selected tab index. Every loadStarModelListData call passes it, and only index 0 shows the
     * list head view when a page replaces the list.
     */
    private var mStarModelIndex = 0

    private lateinit var mAppBarLayout: AppBarLayout

    private lateinit var mExposureUtils: RecyclerViewExposureUtils
    private lateinit var mStarMainLiveAdapter: StarMainLiveAdapter
    private var mStarOtherLiveAdapter: StarOtherLiveAdapter? = null
    /**
     * Compared with mScrollToTopVisibleDistance after each list scroll to decide whether the
     * parent shows its scroll-to-top control.
     */
    private var mScrollDistance = 0

    /**
     * Number of live banner page selections since its data was last set; once it reaches ten times
     * the banner size, autoplay is switched off and the offset listener will not resume it.
     */
    private var mLiveBannerScrollCount = 0
    /**
     * These two flags record whether the offset listener last resumed or paused each banner, so
     * pause and resume are only called when the state actually changes.
     */
    private var mIsTopBannerAutoPlay = true
    private var mIsLiveBannerAutoPlay = true

    /**
     * Page count reported by the other-live pager; while it is 0 the page listener leaves the
     * indicator untouched.
     */
    private var mTotalOtherLivePage = 0f//底部栏分页控制

    /**
     * Created on the first live preview in startLivePlay, reused for later previews and destroyed
     * in onDestroy.
     */
    private var mLivePreviewConfig: LivePreviewConfig? = null
    /**
     * 1000dp converted to pixels on first access, so context must be attached by then; at a
     * density of 3 this is 3000px.
     */
    private val mScrollToTopVisibleDistance: Int by lazy {
        DeviceUtil.dipToPx(context, 1000f)
    }

    private lateinit var mLoginBroadcast: LoginStatusBroadcast
    /**
     * Set on the first visible onResume so the loading layout and initial refreshData run only
     * once.
     */
    private var mHasInitLoad = false

    /**
     * Registers the login and logout receiver here; onDestroy unregisters it, so it stays
     * registered for the fragment's whole lifetime, including while its view is gone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //注册登录登出的全局监听广播
        mLoginBroadcast = LoginStatusBroadcast()
        // Only these two action strings reach onReceive; both cause a full header refresh.
        val filter = IntentFilter()
        filter.addAction("com.pipi.action.login")
        filter.addAction("com.pipi.action.logout")

        // Without an attached context the receiver is never registered and no login or logout
        // refresh will happen.
        context?.let { context ->
            LocalBroadcastManager.getInstance(context).registerReceiver(mLoginBroadcast, filter)
        }
    }

    /**
     * Inner class so it can reach mPresenter; it reacts the same way to login and logout.
     */
    private inner class LoginStatusBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Hands the broadcast to the analytics helper before any handling.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)

            // A null intent or action returns before any work; unknown actions fall into the empty
            // else branch.
            when (intent?.action ?: return) {
                "com.pipi.action.login" -> {
                    mPresenter.refreshData()
                }
                "com.pipi.action.logout" -> {
                    mPresenter.refreshData()
                }
                else -> {
                }
            }
        }
    }

    override fun attachLayoutRes() = R.layout.fragment_home_subject_layout

    override fun attachPresenter(): HomeStarModuleContract.Presenter {
        return HomeStarModuleContract.Presenter(this)
    }

    /**
     * Wires the refresh layout, the list, its header and the AppBarLayout listeners; the list head
     * view is inflated after initHeadView so its coupon view is bound before being added as the
     * adapter header.
     */
    override fun initView(rootView: View) {
        mHeadContainer = rootView.findViewById(R.id.v_head_container)

        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        // Pull-to-refresh reloads the header data and the first page of the current tab; the
        // replace reply in onShowRecomendListData is what calls finishRefresh.
        mRefreshLayout.setOnRefreshListener {
            mPresenter.refreshData()
            mPresenter.loadStarModelListData(mStarModelIndex, true)
        }
        // 设置刷新

        mContentRv = rootView.findViewById(R.id.rv_content)

        // Reports adapter positions, which include header rows; onUpdateListExp converts them to
        // data indices.
        mExposureUtils =
            RecyclerViewExposureUtils(mContentRv, object : RecyclerViewExposureUtils.ViewExposureCallback {
                override fun exposurePosition(pos: Int) {
                    onUpdateListExp(pos)
                    PPLog.d("HomeTest", "ExposureCallback exposurePosition： $pos")
                }

                override fun exposurePosList(exposureList: ArrayList<Int>?) {
                }
            })

        // Two columns laid out vertically, each item placed in the shorter column.
        mLayoutManager =
            androidx.recyclerview.widget.StaggeredGridLayoutManager(
                2,
                androidx.recyclerview.widget.StaggeredGridLayoutManager.VERTICAL
            )
        mContentRv.layoutManager = mLayoutManager

        mAdapter = HotGoodsListAdapter()
        // 设置Adapter
        mAdapter.setHeaderAndEmpty(true)

        // Registers this fragment, so reaching the list end calls onLoadMoreRequested for the next
        // page.
        mAdapter.setOnLoadMoreListener(this, mContentRv)
        //设置FooterView

        // 设置广告条
        initHeadView(rootView)

        // Inflated without a parent and added as the adapter header; onShowRecomendListData
        // toggles its visibility by tab.
        mStarListHeadV =
                LayoutInflater.from(context)
                    .inflate(R.layout.item_home_star_module_head2, null)
        initListHeadView(mStarListHeadV)
        mAdapter.addHeaderView(mStarListHeadV)

        mAdapter.setEmptyView(generateEmptyView())
        // Branches on the clicked item's model type; each branch tracks the click and then
        // navigates or claims coupons.
        mAdapter.setOnItemClickListener { adapter, view, position ->

            val data = adapter.data[position]
            // For HomeItemModel, type 1 tracks a subject click and type 2 a goods click, each only
            // when dataModel has the matching class; navigation afterwards uses the item's router
            // for both types.
            if (data is HomeItemModel) {
                if (data.type != null && data.type == 1) {
                    val subject = data.dataModel
                    if (subject is HomeItemStarModel) {
                        SensorDataUtil.trackClassificationSubjectClk(
                            subject.title,
                            subject.id,
                            subject.subjectType
                        )
                    }
                } else if (data.type != null && data.type == 2) {
                    val model = data.dataModel
                    if (model is HotGoodsModel) {
                        SensorDataUtil.trackHomeGoodsResultClk(
                            "首页",
                            position,
                            model.storeId,
                            model.storeName,
                            model.goodsId,
                            model.description,
                            model.goodsTimeIntervalID,
                            model.goodsPlanID,
                            model.goodsTimeInterval
                        )
                    }
                }
                // A null router, or a route the router cannot find (onLost), shows the same toast
                // instead of navigating.
                if (data.router != null) {
                    context?.let {
                        PRouter.build(data.router).withContext(activity)
                            .navigation(it, object : NavigationCallback {
                                override fun onFound(postcard: Postcard?) {

                                }

                                override fun onLost(postcard: Postcard) {
                                    PPToast.show("请尝试更新应用版本")
                                }

                                override fun onArrival(postcard: Postcard?) {
                                }

                                override fun onInterrupt(postcard: Postcard?) {
                                }

                            })
                    }
                } else {
                    PPToast.show("请尝试更新应用版本")
                }
            } else if (data is StarFixSubjectModel) {
                // Fixed and custom subjects open the same detail route; a null id or title is sent
                // as an empty string.
                ARouter.getInstance().build("/subject/star/detail")
                    .withString("subjectId", data.id ?: "")
                    .withString("subjectTitle", data.title ?: "")
                    .navigation()
                // The source label is pushed before the click is tracked, as in the other click
                // handlers.
                PPSensorSource.getInstance().push("星选专题列表")
                SensorDataUtil.trackModuleClick(String.format("首页-星选专题列表-%s", data.title ?: ""))
            } else if (data is StarCustomSubjectModel) {
                ARouter.getInstance().build("/subject/star/detail")
                    .withString("subjectId", data.id ?: "")
                    .withString("subjectTitle", data.title ?: "")
                    .navigation()
                PPSensorSource.getInstance().push("星选专题列表")
                SensorDataUtil.trackModuleClick(String.format("首页-星选专题列表-%s", data.title ?: ""))

            } else if (data is StarNewUserCouponModel) {
                // The click is tracked before the login check, so clicks from logged-out users are
                // still counted and then sent to the login page.
                SensorDataUtil.trackNewcomerEnjoyClkDiscount()
                if (AccountManager.getInstance().user == null) {
                    BizLoginService.toLogin(context)
                    return@setOnItemClickListener
                }

                // Claims coupons only when not all have been received; an empty or null coupon
                // list ends the click without a request.
                if (!data.couponData?.hasReceiveAllCoupon!!) {
                    if (data.couponData?.couponList.isNullOrEmpty()) {
                        return@setOnItemClickListener
                    }
                    // Store and coupon ids are converted to strings to build each CouponModel
                    // request entry.
                    val couponList = arrayListOf<CouponModel>().apply {
                        data.couponData?.couponList!!.forEach { coupon ->
                            this.add(CouponModel(coupon.storeId.toString(), coupon.couponId.toString()))
                        }
                    }
                    mPresenter.receiveCoupon(couponList)
                }
            }
        }
        mContentRv.adapter = mAdapter

        mMultiStatusLayout = rootView.findViewById(R.id.msl_content)

        //平移的距离
        mContentRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Visibility is re-sent to the parent on every scroll event, not only when the
            // threshold is crossed.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The distance is the running sum of dy since the last reset in onResume,
                // onScrollToTop or a list replacement, not an offset measured from the list.
                mScrollDistance += dy
                onScrollTopVisible(mScrollDistance > mScrollToTopVisibleDistance)
            }
        })

        mAppBarLayout = rootView.findViewById(R.id.app_bar_layout)
        // Runs on every header collapse step and uses live view heights, so thresholds track
        // layout changes. Example: head 800px, banner 400px, live block 300px gives a top-bar hide
        // point of 400, a top-banner stop point of 200 and a live-banner stop point of 800 - 150 =
        // 650.
        mAppBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val halfHeadHeight = (mHeadContainer.height / 2)
            val bannerHeight = mVBannerContainer.height
            val liveHeight = mVLiveContainer.height
            val liveBannerVisibleOffset = mHeadContainer.height - (liveHeight / 2)
            // The AppBarLayout top is zero or negative while collapsing, so its absolute value is
            // the collapsed distance.
            var distance = abs(appBarLayout.top)
            PPLog.d("addOnOffsetChangedListener = $distance")
            // Hides the top bar past half the head height but shows it again only 150px below
            // that, so between the two values (250 to 400 for an 800px head) the last state is
            // kept and does not flicker.
            if (distance > halfHeadHeight) {
                onTopBarVisible(false)
            } else if (distance < halfHeadHeight - 150) {
                onTopBarVisible(true)
            }
            //offset 滚动的距离
            if (distance >= bannerHeight / 2) {
                //如果 超出控件距离，banner停止滚动
                if (mIsTopBannerAutoPlay) {
                    PPLog.d("顶部banner：停止")
                    mTopBanner.pauseAutoPlay()
                    mIsTopBannerAutoPlay = false
                }
            } else {
                if (!mIsTopBannerAutoPlay) {
                    PPLog.d("顶部banner：开启")
                    mTopBanner.resumeAutoPlay()
                    mIsTopBannerAutoPlay = true
                }
            }

            // The live banner pauses once the header has collapsed to within half the live block's
            // height of its end.
            if (distance >= liveBannerVisibleOffset) {
                if (mIsLiveBannerAutoPlay) {
                    PPLog.d("直播banner：停止")
                    mLiveBanner.pauseAutoPlay()
                    mIsLiveBannerAutoPlay = false
                }
            } else {
                if (!mIsLiveBannerAutoPlay) {
                    // Resumes only below the page-selection cap, so a banner that has hit its cap
                    // stays still even when scrolled back into view.
                    if (mLiveBannerScrollCount < (mLiveBanner.data.size * 10)) {
                        PPLog.d("直播banner：开启")
                        mLiveBanner.resumeAutoPlay()
                        mIsLiveBannerAutoPlay = true
                    }
                }
            }
        })
    }


    /**
     * Forwards to the parent only when it is a HomeIndexFragment; otherwise nothing happens.
     */
    fun onScrollTopVisible(visible: Boolean) {
        if (parentFragment is HomeIndexFragment) {
            (parentFragment as HomeIndexFragment).onStrollTopVisible(visible)
        }
    }

    fun onTopBarVisible(visible: Boolean) {
        if (parentFragment is HomeIndexFragment) {
            (parentFragment as HomeIndexFragment).onTopBarVisible(visible)
        }
    }

    /**
     * 滚动到顶部
     */
    fun onScrollToTop() {
        // Setting the AppBarLayout behavior offset to 0 expands the header fully, then the list
        // returns to its first row; the distance is reset so the next scroll starts counting from
        // zero.
        val param =
            mAppBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = param.behavior
        if (behavior is AppBarLayout.Behavior) {
            behavior.topAndBottomOffset = 0
        }
        mScrollDistance = 0
        mContentRv.scrollToPosition(0)
    }

    /**
     * Binds all views inside the collapsing header and their click, page and visibility listeners.
     */
    private fun initHeadView(rootView: View) {
        mLabelTabLayout = rootView.findViewById(R.id.tablayout)

        mVBannerContainer = rootView.findViewById(R.id.fl_container)
        mVLiveContainer = rootView.findViewById(R.id.cl_live_container)
        mPlaceholderBannerContainer = rootView.findViewById(R.id.fl_placeholder_banner_container)
        mPlaceholderBannerLav = rootView.findViewById(R.id.lav_placeholder_banner)

        mTopBanner = rootView.findViewById(R.id.banner_main_home)
        mVCubeLayout = rootView.findViewById(R.id.cube_layout)
        mLiveBanner = rootView.findViewById(R.id.banner_content)
        mHotLivePreviewBanner = rootView.findViewById(R.id.banner_hot_live_preview)

        mRvMainLive = rootView.findViewById(R.id.rv_main_live)
        mRvOtherLive = rootView.findViewById(R.id.rv_other_live)
        mIvMoreLive = rootView.findViewById(R.id.iv_live_more)
        mOtherLiveIndicatorView = rootView.findViewById(R.id.indicator_other_live)

        mAuthenticationBanner = rootView.findViewById(R.id.authentication_banner)
        mKingKongView = rootView.findViewById(R.id.view_king_kong)
        mKingKongView.setOnBlockClickListener(object :
            HomeKingKongView.OnBlockClickListener {
            override fun onClick(item: HomeClassifyBlockItem.CellItem) {
                PPSensorSource.getInstance().push("金刚区-${item.name}")
                SensorDataUtil.trackQuickAccesAreaClk(item.name, item.buttonType)
                SensorDataUtil.trackModuleClick("首页-金刚区")
                // Buttons of type "36" or "1" jump with their url; every other type jumps with
                // relatedId.
                val jumpId = if (item.buttonType == "36"
                    || item.buttonType == "1"
                ) item.url else item.relatedId
                // The extra key_word map comes from the name for type "37" and from the router for
                // type "55"; other types pass a null map.
                var map: HashMap<String, String>? = null
                if (item.buttonType == "37" && !item.name.isNullOrEmpty()) {
                    map = hashMapOf("key_word" to item.name!!)
                }
                if (item.buttonType == "55" && !item.router.isNullOrEmpty()) {
                    map = hashMapOf("key_word" to item.router!!)
                }
                PPPageSkipUtils.toPage(context, item.buttonType, jumpId, map)
            }
        })
        // Page selection on the top banner is handled by TopBannerPageSelectedListener.
        mTopBanner.setUpAdapter(TopBannerLottieAdapter(R.layout.item_star_home_banner))
        mTopBanner.setOnPageSelectedListener(TopBannerPageSelectedListener())

        mTopBanner.setOnItemClickListener(object : PUIBanner.OnItemClickListener {
            override fun onItemClick(
                adapter: PUIBanner.Adapter<*>,
                view: View,
                position: Int
            ) {
                PPSensorSource.getInstance().push("活动banner")
                // The banner data must hold TopBannerModel items or this cast throws.
                val model = adapter.data[position] as TopBannerModel
                // The schedule date is formatted as yyyy-MM-dd, or stays null when absent.
                val s =
                    model.scheduleDate?.let {
                        DateUtils.stampToString(
                            it.toLong(), "yyyy-MM-dd"
                        )
                    }

                // The period text is start~end in HH:mm:ss; because a nullable string is
                // concatenated, a missing start or end shows up as the text null in that half.
                val t = model.periodTimeStart?.let {
                    DateUtils.stampToString(
                        it.toLong(), "HH:mm:ss"
                    )
                } + "~" + model.periodTimeEnd?.let {
                    DateUtils.stampToString(
                        it.toLong(), "HH:mm:ss"
                    )
                }

                SensorDataUtil.trackActivityBannerClk(
                    model.id,
                    model.storeName,
                    model.storeId,
                    model.jumpType,
                    model.locationType,
                    s,
                    t
                )
                SensorDataUtil.trackModuleClick("首页-活动banner")

                // Navigates with the banner's jumpType and jumpValue, after tracking.
                PPPageSkipUtils.toPage(context, model.jumpType, model.jumpValue)
            }
        })

        mAuthenticationBanner.setOnViewClickListener(object :
            AuthenticationBannerView.OnViewClickListener {
            override fun onViewClick() {
                AuthenticationStateManager.getInstance().toAuthenticationAc(context, "首页认证banner")
            }
        })

        mVCubeLayout.setOnHomeCubeCellClickListener { index, item ->
            val title = item.styleSubData?.title ?: ""
            // The cube index is zero-based, so one is added before tracking.
            SensorDataUtil.trackBlockClk(index + 1, title)
            SensorDataUtil.trackModuleClick("首页-豆腐块")

            // 获取对应的 path
            val path = when (item.buttonType) {
                "1" -> item.url
                "2" -> item.storeId
                "23" -> item.storeId
                "36" -> item.url
                "25" -> item.customLiveId
                else -> item.relatedId
            }

            PPSensorSource.getInstance().push(String.format("豆腐块-%s", title))
            PPPageSkipUtils.toPage(context, item.buttonType, path)
        }

        mIvMoreLive.setOnClickListener {
            SensorDataUtil.trackLiveSelectMoreClk()
            SensorDataUtil.trackModuleClick("首页-直播精选-查看更多")

            // Opens the shop main route with page_type 1.
            ARouter.getInstance().build("/shop/mainActivity")
                .withInt("page_type", 1)
                .navigation()
        }

        mLiveBanner.setUpAdapter(HotBannerAdapter(R.layout.item_star_ads_live_banner))
        mLiveBanner.setOnPageSelectedListener(object :
            PUIBanner.OnPageSelectedListener {

            override fun onPageSelected(
                adapter: PUIBanner.Adapter<*>,
                view: View?,
                position: Int
            ) {
                val data = adapter.data
                // Skips tracking when the banner has no data or the position is past the end.
                if (data.isNotEmpty() && position < data.size) {
                    val model = adapter.data[position] as HotBannerModel

                    //保存曝光的广告信息
                    SensorDataUtil.trackhpBnnrExp(
                        model.id,
                        model.storeId,
                        model.storeName,
                        model.planId,
                        model.unitId,
                        model.materialId,
                        model.releaseEndDate
                    )
                    BizAdService.saveExposureAd(
                        model.storeId,
                        null,
                        BizAdService.ExpType.MAIN_BANNER
                    )

                    // Example: with 3 banner items the 30th selection disables autoplay and clears
                    // the flag, so the offset listener's cap check keeps it paused.
                    mLiveBannerScrollCount++
                    PPLog.d("直播曝光：$position")
                    if (mLiveBannerScrollCount >= (mLiveBanner.data.size * 10)) {
                        mLiveBanner.setAutoPlayEnabled(false)
                        mIsLiveBannerAutoPlay = false
                    }
                }
            }
        })
        mLiveBanner.setOnItemClickListener(object : PUIBanner.OnItemClickListener {
            override fun onItemClick(
                adapter: PUIBanner.Adapter<*>,
                view: View,
                position: Int
            ) {
                val model = adapter.data[position] as HotBannerModel
                PPSensorSource.getInstance().push("直播精选-直播广告banner")
                SensorDataUtil.trackModuleClick("首页-直播精选")

                // Type "1" jumps with the url; every other type jumps with the store id.
                val jumpId = if (model.buttonType == "1") {
                    model.url
                } else {
                    model.storeId
                }

                PPPageSkipUtils.toPage(context, model.buttonType, jumpId)
                SensorDataUtil.trackHpBnnrClk(
                    model.id,
                    model.storeId,
                    model.storeName,
                    model.planId,
                    model.unitId,
                    model.materialId,
                    model.releaseEndDate
                )
            }
        })
        // 这里需要在页面可见的时候重新开始轮播
        mLiveBanner.setOnViewVisibilityListener(object : PUIBanner.OnViewVisibilityListener {
            // Resumes or pauses on visibility alone, without checking mIsLiveBannerAutoPlay or the
            // page-selection count.
            override fun onVisible() {
                mLiveBanner.resumeAutoPlay()
            }

            override fun onGone() {
                mLiveBanner.pauseAutoPlay()
            }
        })

        mHotLivePreviewBanner.setUpAdapter(LiveBannerAdapter(R.layout.biz_home_item_live_banner_preview))
        mHotLivePreviewBanner.setOnPageSelectedListener(object :
            PUIBanner.OnPageSelectedListener {
            // Each page selection starts a preview in that page's play container, but only when
            // the model has a pull url and the page view is a ViewGroup.
            override fun onPageSelected(
                adapter: PUIBanner.Adapter<*>,
                view: View?,
                position: Int
            ) {
                val model = adapter.data[position] as LiveModel
                val flvUrl = model.getPullUrl()
                if (flvUrl != null && view is ViewGroup) {
                    val container1: FrameLayout =
                        view.findViewById(R.id.fl_play_container)
                    startLivePlay(container1, flvUrl)
                }
            }
        })
        mHotLivePreviewBanner.setOnItemClickListener(LiveBannerClickListener())

        // Two-column grid for the first four live rooms with a 5dp spacing decoration.
        mRvMainLive.layoutManager = GridLayoutManager(context, 2)
        mRvMainLive.isFocusableInTouchMode = false
        mRvMainLive.requestFocus()
        // Adds the decoration only once, so repeated setup does not stack spacing.
        if (mRvMainLive.itemDecorationCount == 0) {
            val decoration = PPGridItemDecoration(
                context,
                DeviceUtil.dipToPx(context, 5F)
            )
            mRvMainLive.addItemDecoration(decoration)
        }

        mStarMainLiveAdapter = StarMainLiveAdapter()
        mRvMainLive.adapter = mStarMainLiveAdapter
        // A child click opens the live detail page for the item's roomId.
        mStarMainLiveAdapter.setOnItemChildClickListener { adapter, view, position ->
            val liveModel = adapter.getItem(position) as LiveModel
            PPSensorSource.getInstance().push("直播精选-4宫格")
            SensorDataUtil.trackModuleClick(String.format("首页-直播精选-4宫格-%s", liveModel.storeName))

            ARouter.getInstance()
                .build("/live/detail")
                .withString("roomId", liveModel.roomId)
                .navigation()
        }

        mStarOtherLiveAdapter = StarOtherLiveAdapter()
        mRvOtherLive?.adapter = mStarOtherLiveAdapter
        // These values are set on the PagerConfig class itself rather than on the layout manager
        // created below.
        PagerConfig.setMillisecondsPreInch(300f)
        PagerConfig.setFlingThreshold(500)
        // One row of five items per page, matching the indicator being shown only when there are
        // more than five other rooms.
        val layoutManager = PagerGridLayoutManager(1, 5, 1)
        mRvOtherLive?.layoutManager = layoutManager
        layoutManager.setPageListener(object : PagerGridLayoutManager.PageListener {
            override fun onPageSizeChanged(pageSize: Int) {
                mTotalOtherLivePage = pageSize.toFloat()
            }

            // Page 0 sets progress 0; otherwise progress is (pageIndex + 1) / pages, so with 3
            // pages page 1 gives about 0.67 and page 2 gives 1.0.
            override fun onPageSelect(pageIndex: Int) {
                if (mTotalOtherLivePage > 0) {
                    if (pageIndex <= 0) {
                        mOtherLiveIndicatorView?.setProgress(0f)
                    } else {
                        val progress = ((pageIndex + 1) / mTotalOtherLivePage).toFloat()
                        mOtherLiveIndicatorView?.setProgress(progress)
                    }
                }
            }
        })
        // Makes scrolls and flings settle on whole pages.
        val pageSnapHelper = PagerGridSnapHelper()
        pageSnapHelper.attachToRecyclerView(mRvOtherLive)

        mStarOtherLiveAdapter?.setOnItemChildClickListener { adapter, view1, position ->
            val liveModel = adapter.getItem(position) as LiveModel
            PPSensorSource.getInstance().push("直播精选-底部栏")
            SensorDataUtil.trackModuleClick(String.format("首页-直播精选-底部栏-%s", liveModel.storeName))
            ARouter.getInstance()
                .build("/live/detail")
                .withString("roomId", liveModel.roomId)
                .navigation()
        }
    }

    /**
     * Binds the new-user coupon view inside the list head; its click needs a logged-in user.
     */
    private fun initListHeadView(headV: View) {
        // 中部新用户优惠券
        mVNewUserCoupon = headV.findViewById(R.id.couponView)
        mVNewUserCoupon.setOnViewClickListener(object :
            StarNewUserCouponView.OnViewClickListener {
            override fun onViewClick(couponAmountModel: CouponAmountModel?) {
                PPSensorSource.getInstance().push("首页新人专区")
                SensorDataUtil.trackNewcomerEnjoyClkDiscount()
                if (AccountManager.getInstance().user == null) {
                    BizLoginService.toLogin(context)
                    return
                }

                // When all coupons have been received, the click only reloads coupon data;
                // otherwise it claims the listed coupons, and an empty list ends the click.
                if (couponAmountModel?.hasReceiveAllCoupon!!) {
                    //已领取，需要调用接口刷新优惠券估值信息
                    mPresenter.loadNewUserReceiveCoupon()
                } else {
                    if (couponAmountModel?.couponList.isNullOrEmpty()) {
                        return
                    }
                    val couponList = arrayListOf<CouponModel>().apply {
                        couponAmountModel?.couponList!!.forEach { coupon ->
                            this.add(CouponModel(coupon.storeId.toString(), coupon.couponId.toString()))
                        }
                    }
                    mPresenter.receiveCoupon(couponList)
                }
            }
        })
    }

    /**
     * Requests the next page for the current tab; replace is false, so the reply appends in
     * onShowRecomendListData.
     */
    override fun onLoadMoreRequested() {
        mPresenter.loadStarModelListData(mStarModelIndex, false)
    }


    /**
     * Called after coupons are claimed: refreshes the coupon view and then shows the success
     * dialog with the total amount.
     */
    override fun onRefreshCouponAmount(data: CouponAmountModel) {
        mVNewUserCoupon.setCouponAmount(data)
        onShowCouponSuccessDialog(data.totalAmount)
    }

    fun onShowCouponSuccessDialog(totalAmount: String?) {
        // requireContext throws if the fragment is no longer attached when the claim reply
        // arrives.
        val dialog = NewUserCouponSuccessDialog(requireContext())
        dialog.setCouponAmount(totalAmount)
        dialog.setOnDialogClickListener(object :
            NewUserCouponSuccessDialog.OnDialogClickListener {
            override fun onClick() {
                // Tapping the dialog reloads the new-user coupon data.
                mPresenter.loadNewUserReceiveCoupon()
            }
        })
        dialog.show()
    }

    /**
     * Builds one tab per model, with a length of 100 and a height of 44 when the model leaves them
     * null, then selects tab 0 and loads the list for mStarModelIndex.
     */
    override fun onShowLabelData(starTabData: ArrayList<StarTabModel>) {
        val tabList = ArrayList<PPHomeSubjectTabLayout.Tab>()
        for (model in starTabData) {
            val tab = PPHomeSubjectTabLayout.Tab(
                model.length ?: 100,
                model.height ?: 44,
                model.defaultImage,
                model.selectedImage,
                model.navTitle
            )
            tabList.add(tab)
        }
        mLabelTabLayout.setUp(tabList)
        mLabelTabLayout.updateTabSelectPosition(0)

        mPresenter.loadStarModelListData(mStarModelIndex, true)

        mLabelTabLayout.setOnSelectListener(object : PPHomeSubjectTabLayout.OnSelectListener {
            override fun onSelect(title: String, index: Int) {
                SensorDataUtil.trackModuleClick(
                    String.format(
                        "首页-星选专题列表-%s",
                        title
                    )
                )
                // Stored before loading so the reply's head-view check and later load-more calls
                // use the new tab.
                mStarModelIndex = index
                mPresenter.loadStarModelListData(index, true)
            }
        })
    }

    /**
     * On a visible resume, resets the scroll state, hides the scroll-to-top control and tracks
     * both banners; the very first visible resume also shows loading, starts refreshData and
     * returns before the list exposure scan.
     */
    override fun onResume() {
        super.onResume()

        if (isVisibleToUser()) {
            mScrollDistance = 0
            onScrollTopVisible(false)
            onTopBannerExp()
            onLiveBannerExp()

            if (!mHasInitLoad) {
                mMultiStatusLayout.showLoadingLayout()
                mPresenter.refreshData()
                mHasInitLoad = true
                return
            }
        }

        // Posted so the scan runs after pending layout, when visible rows are measured.
        mContentRv.post {
            mExposureUtils.getVisibleViews(true)
        }
    }

    /**
     * Unregisters the login receiver and releases the live preview player, if one was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        context?.let { context ->
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mLoginBroadcast)
        }
        mLivePreviewConfig?.destroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Re-tracks banner exposure each time the fragment becomes shown again.
        if (!hidden && isVisible) {
            onTopBannerExp()
            onLiveBannerExp()
        }
    }

    override fun onParentHiddenChanged(pVisible: Boolean) {
        super.onParentHiddenChanged(pVisible)

        // Re-tracks banners when the parent becomes visible, but only while this fragment is also
        // visible and resumed.
        if (pVisible && isVisible && isResumed) {
            onTopBannerExp()
            onLiveBannerExp()
        }
    }

    /**
     * 列表过度栏曝光
     * */
    private fun onUpdateListExp(position: Int) {
        // Example: with one header, position 3 maps to data index 2; header, footer or empty-view
        // positions fall outside the range and are ignored. The goods event still receives the raw
        // adapter position.
        val convertPos = position - mAdapter.headerLayoutCount
        val dataList = mAdapter.data
        if (convertPos >= 0 && convertPos < dataList.size) {
            val data = dataList[convertPos]

            if (data is HomeItemModel) {
                if (data.type != null && data.type == 1) {
                    val subject = data.dataModel
                    if (subject is HomeItemStarModel) {
                        SensorDataUtil.trackClassificationSubjectExp(
                            subject.title,
                            subject.id,
                            subject.subjectType
                        )
                    }
                } else if (data.type != null && data.type == 2) {
                    val model = data.dataModel
                    if (model is HotGoodsModel) {
                        SensorDataUtil.trackHomeGoodsResultExp(
                            "首页",
                            position,
                            model.storeId,
                            model.storeName,
                            model.goodsId,
                            model.description,
                            model.goodsTimeIntervalID,
                            model.goodsPlanID,
                            model.goodsTimeInterval
                        )
                    }
                }
            } else if (data is StarCustomSubjectModel) {
                SensorDataUtil.trackClassificationSubjectExp(
                    data.title,
                    data.id,
                    "自定义专题"
                )
            } else if (data is StarFixSubjectModel) {
                SensorDataUtil.trackClassificationSubjectExp(
                    data.title,
                    data.id,
                    "固定专题"
                )
            }
        }
    }

    /**
     * 顶部活动banner曝光
     */
    private fun onTopBannerExp() {
        // Tracks only the page currently shown, only when there is data and the banner is attached
        // to a window.
        if (mTopBanner.data.size == 0) {
            return
        }
        if (mTopBanner.isAttachedToWindow) {
            val position = mTopBanner.currentItem
            val model = mTopBanner.data[position] as TopBannerModel

            val s =
                model.scheduleDate?.let {
                    DateUtils.stampToString(
                        it.toLong(), "yyyy-MM-dd"
                    )
                }

            val t = model.periodTimeStart?.let {
                DateUtils.stampToString(
                    it.toLong(), "HH:mm:ss"
                )
            } + "~" + model.periodTimeEnd?.let {
                DateUtils.stampToString(
                    it.toLong(), "HH:mm:ss"
                )
            }

            SensorDataUtil.trackActivityBannerExp(
                model.id,
                model.storeName,
                model.storeId,
                model.jumpType,
                model.locationType,
                s,
                t
            )
        }
    }

    /**
     * Records the current live banner page both as a saved ad exposure and as a tracking event,
     * under the same data and attachment checks as the top banner.
     */
    private fun onLiveBannerExp() {
        if (mLiveBanner.data.size == 0) {
            return
        }
        if (mLiveBanner.isAttachedToWindow) {
            val position = mLiveBanner.currentItem
            val model = mLiveBanner.data[position] as HotBannerModel

            //保存曝光的广告信息
            BizAdService.saveExposureAd(
                model.storeId,
                null,
                BizAdService.ExpType.MAIN_BANNER
            )

            SensorDataUtil.trackhpBnnrExp(
                model.id,
                model.storeId,
                model.storeName,
                model.planId,
                model.unitId,
                model.materialId,
                model.releaseEndDate
            )
        }
    }

    /**
     * Tracks one live room in the list; callers pass 0 to 3 for the grid and 4 plus the position
     * for the bottom strip.
     */
    private fun onLiveListExp(
        live: LiveModel,
        index: Int,
        name: String
    ) {
        SensorDataUtil.trackListExp(
            live.storeId,
            live.storeName,
            index,
            "普通直播列表",
            name,
            live.planId,
            live.unitId,
            false
        )
    }

    /**
     * Hides the banner block for null or empty data. Otherwise the first banner's height sets the
     * aspect ratio 375 / height, so a height of 250 gives 1.5; a null or zero height leaves the
     * ratio unchanged. Autoplay and its flag are reset before the new data is set.
     */
    override fun onShowTopBannerData(bannerList: ArrayList<TopBannerModel>?) {
        if (bannerList == null || bannerList.isEmpty()) {
            mVBannerContainer.visibility = View.GONE
        } else {
            mVBannerContainer.visibility = View.VISIBLE
            bannerList[0].bannerHeight?.let { height ->
                if (height == 0) {
                    return@let
                }
                val ratio = 375f / height.toFloat()
                mVBannerContainer.setViewAspectRatio(ratio)
            }
            mTopBanner.resumeAutoPlay()
            mIsTopBannerAutoPlay = true
            mTopBanner.setNewData(bannerList)
        }
    }

    /**
     * The authentication banner shows only while AuthenticationStateManager reports a first start.
     */
    override fun onShowAuthenticationBanner() {
        if (AuthenticationStateManager.getInstance().isFirstStart) {
            mAuthenticationBanner.visibility = View.VISIBLE
            mAuthenticationBanner.setViewMargin(0, 5, 0, 5)
        } else {
            mAuthenticationBanner.visibility = View.GONE
        }
    }

    override fun onShowClassifyBlockData(
        topLayerList: List<HomeClassifyBlockItem.CellItem>?,
        bottomLayerList: List<HomeClassifyBlockItem.CellItem>?
    ) {
        // Hidden only when both layers are null or empty; one non-empty layer is enough to show
        // it.
        if ((topLayerList == null || topLayerList.isEmpty())
            && (bottomLayerList == null || bottomLayerList.isEmpty())
        ) {
            mKingKongView.visibility = View.GONE
        } else {
            mKingKongView.visibility = View.VISIBLE
            mKingKongView.setNewData(topLayerList, bottomLayerList)
        }
    }

    override fun onShowCubeData(cubeData: ArrayList<HomeCubeBean>?) {
        if (cubeData == null || cubeData.isEmpty()) {
            mVCubeLayout.visibility = View.GONE
        } else {
            mVCubeLayout.visibility = View.VISIBLE
            // Only the first cube bean is shown; any others are ignored.
            mVCubeLayout.setData(cubeData[0])
        }
    }

    override fun onShowLiveData(
        liveBannerList: ArrayList<HotBannerModel>?,
        mainLiveList: ArrayList<LiveModel>?,
        otherListList: ArrayList<LiveModel>?
    ) {
        // A non-null list, even an empty one, resets the page-selection cap and re-enables
        // autoplay before the new data is set.
        liveBannerList?.let {
            mLiveBannerScrollCount = 0
            mLiveBanner.setAutoPlayEnabled(true)
            mIsLiveBannerAutoPlay = true
            mLiveBanner.setNewData(liveBannerList)
        }
        // Replaces the grid data and tracks an exposure for each room immediately, without waiting
        // for it to be on screen.
        mainLiveList?.let {
            mStarMainLiveAdapter.setNewData(it)
            val mainListSize = it.size
            for (position in 0 until mainListSize) {
                onLiveListExp(it[position], position, "直播精选-4宫格")
            }
        }
        if (otherListList == null || otherListList.isEmpty()) {
            mRvOtherLive?.visibility = View.GONE
            mOtherLiveIndicatorView?.visibility = View.GONE
        } else {
            mRvOtherLive?.visibility = View.VISIBLE
            mStarOtherLiveAdapter?.setNewData(otherListList)
            val size = otherListList.size
            for (position in 0 until size) {
                otherListList[position].let {
                    // Bottom-strip indices start at 4 so tracking continues after the four grid
                    // slots.
                    onLiveListExp(it, 4 + position, "直播精选-底部栏")
                }
            }
            // The indicator shows only when there are more than five rooms, that is more than one
            // pager page.
            if (otherListList.size > 5) {
                mOtherLiveIndicatorView?.visibility = View.VISIBLE
            } else {
                mOtherLiveIndicatorView?.visibility = View.GONE
            }
        }

        // Ends the loading state once live data has been applied.
        mMultiStatusLayout.showContentLayout()
    }

    override fun onShowHotLiveData(liveConfModel: HomeLivePolicyModel?) {
        // Shows content before the null check, so a null policy still ends the loading state.
        mMultiStatusLayout.showContentLayout()
        if (liveConfModel == null) {
            return
        }
        //占位图优先级最高
        if (liveConfModel.configBanner != null) {
            mPlaceholderBannerContainer.visibility = View.VISIBLE
            mVLiveContainer.visibility = View.GONE
            onShowPlaceholderBanner(liveConfModel.configBanner)
        } else {
            mPlaceholderBannerContainer.visibility = View.GONE
            mVLiveContainer.visibility = View.VISIBLE
            onShowHotLiveData(
                liveConfModel.advertBanner?.bannerList,
                liveConfModel.liveList
            )
        }
    }

    /**
     * Switches the live area to ad mode: resets the cap, shows and starts the ad banner, and
     * empties, hides and pauses the preview banner.
     */
    private fun onShowAdsBanner(bannerList: List<HotBannerModel>) {
        mLiveBannerScrollCount = 0
        mLiveBanner.setAutoPlayEnabled(true)
        mIsLiveBannerAutoPlay = true
        mLiveBanner.setNewData(bannerList)
        mLiveBanner.visibility = View.VISIBLE
        mLiveBanner.resumeAutoPlay()

        mHotLivePreviewBanner.visibility = View.GONE
        mHotLivePreviewBanner.setNewData(emptyList())
        mHotLivePreviewBanner.pauseAutoPlay()
    }

    /**
     * Switches to preview mode: fills the preview banner with the given rooms and empties, hides
     * and pauses the ad banner.
     */
    private fun onShowLivePreview(liveList: List<LiveModel>) {
        mHotLivePreviewBanner.setAutoPlayEnabled(true)
        mHotLivePreviewBanner.setNewData(liveList)
        mHotLivePreviewBanner.visibility = View.VISIBLE
        mHotLivePreviewBanner.resumeAutoPlay()

        mLiveBanner.visibility = View.GONE
        mLiveBanner.setNewData(emptyList())
        mLiveBanner.pauseAutoPlay()
    }

    private fun onShowPlaceholderBanner(item: HomeLivePolicyModel.ConfigBanner?) {
        item?.let {
            // A null banner url is passed as an empty string.
            mPlaceholderBannerLav.setUrl(it.bannerUrl ?: "")
            mPlaceholderBannerContainer.setOnClickListener {
                // Navigates only when buttonType is set; the click is still reported to the
                // tracking helper either way.
                if (item.buttonType != null) {
                    SensorDataUtil.trackModuleClick("首页-直播精选")
                    PPPageSkipUtils.toPage(context, item.buttonType.toString(), item.relatedId)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    /**
     * Splits rooms in order: the first four go to the grid and the rest to the bottom strip.
     * Example: 7 rooms give 4 and 3 with the indicator hidden; 10 rooms give 4 and 6 with it
     * shown.
     */
    private fun onShowHotLiveData(adsBannerList: List<HotBannerModel>?, liveList: List<LiveModel>?) {
        val mainLiveList = arrayListOf<LiveModel>()
        val otherLiveList = arrayListOf<LiveModel>()
        liveList?.let {
            for (model in liveList) {
                if (mainLiveList.size < 4) {
                    mainLiveList.add(model)
                } else {
                    otherLiveList.add(model)
                }
            }
        }

        mStarMainLiveAdapter.setNewData(mainLiveList)
        val mainListSize = mainLiveList.size
        for (position in 0 until mainListSize) {
            onLiveListExp(mainLiveList[position], position, "直播精选-4宫格")
        }

        // The strip is only updated when its view exists; with no extra rooms it is hidden.
        mRvOtherLive?.let { otherRecycleView ->
            if (otherLiveList.size > 0) {
                otherRecycleView.visibility = View.VISIBLE
                mStarOtherLiveAdapter?.setNewData(otherLiveList)

                val otherListSize = otherLiveList.size
                for (position in 0 until otherListSize) {
                    otherLiveList[position]?.let { model ->
                        onLiveListExp(model, 4 + position, "直播精选-底部栏")
                    }
                }
            } else {
                otherRecycleView.visibility = View.GONE
            }
        }

        // Ad banners take priority; with none, the grid rooms are shown in the preview banner as
        // well.
        if (adsBannerList.isNullOrEmpty()) {
            onShowLivePreview(mainLiveList)
        } else {
            onShowAdsBanner(adsBannerList)
        }

        if (otherLiveList.isEmpty()) {
            mOtherLiveIndicatorView?.visibility = View.GONE
        } else if (otherLiveList.size > 5) {
            mOtherLiveIndicatorView?.visibility = View.VISIBLE
        } else {
            mOtherLiveIndicatorView?.visibility = View.GONE
        }
    }

    /**
     * Called with the new-user coupon data; sets the view's margins before filling it.
     */
    override fun onShowNewUserCouponData(coupondata: CouponAmountModel) {
        mVNewUserCoupon.setViewMargin(0, 5, 0, 5)
        mVNewUserCoupon.setCouponAmount(coupondata)
    }

    /**
     * Handles both the first page of a tab (replace) and later pages (append).
     */
    override fun onShowRecomendListData(replace: Boolean, list: List<IHotRecomendModel>?) {
        //去掉loading弹窗
        dismissLoadingDialog()

        if (replace) {
            // The list head view shows only for tab 0.
            if (mStarModelIndex == 0) {
                mStarListHeadV.visibility = View.VISIBLE
            } else {
                mStarListHeadV.visibility = View.GONE
            }

            // Ends the pull refresh, resets the scroll count and jumps to the top before swapping
            // in the data, then scans exposure after layout.
            mRefreshLayout.finishRefresh()
            mScrollDistance = 0
            mContentRv.scrollToPosition(0)
            mAdapter.loadMoreComplete()
            mAdapter.setNewData(list)

            mContentRv.post {
                mExposureUtils.getVisibleViews(true)
            }
        } else {
            // An empty or null page ends load-more; otherwise the items are appended and load-more
            // is reset for the next page.
            if (list.isNullOrEmpty()) {
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.loadMoreComplete()
                mAdapter.addData(list)
            }
        }
    }

    override fun onShowGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
        // The labels are set without reloading, so notifyDataSetChanged is what rebinds the
        // visible rows with them.
        mAdapter.setGoodsLabelDataNoReloadData(goodsLabelDataList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Reuses one LivePreviewConfig for all previews; the returned player view is added to the
     * container at full size. Without a context nothing plays.
     */
    private fun startLivePlay(parent: ViewGroup, flvUrl: String) {
        context?.let { context ->
            if (mLivePreviewConfig == null) {
                mLivePreviewConfig = LivePreviewConfig(context)
            }
            val view = mLivePreviewConfig!!.startPlay(
                flvUrl,
                6000L,
                LivePlayEndListener(parent)
            )
            parent.visibility = View.VISIBLE
            parent.addView(
                view, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            parent.invalidate()
        }
    }

    /**
     * 产生一个空的View
     */
    private fun generateEmptyView(): View {
        // Inflated without a parent, so the layout params are set by hand below.
        val emptyView = LayoutInflater.from(context).inflate(
            R.layout.pui_include_default_multistates_exception_layout,
            null, false
        )
        emptyView.findViewById<ImageView>(R.id.iv_exception_icon)
            .setImageResource(R.drawable.ic_star_list_empty)
        emptyView.findViewById<TextView>(R.id.tv_exception_text).text = "暂无数据"
        emptyView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Pads the empty view 48dp above and below.
        val padding = DeviceUtil.dipToPx(context, 48f)
        emptyView.setPadding(0, padding, 0, padding)
        return emptyView
    }
}
