/*
 * Shows one store's home page. On creation it reads the store id and asks the presenter for the
 * store detail and a page view record; when onShowDetailSuccess delivers the merged StoreModel, it
 * fills the header, rating, member bar and bottom bar and opens the home fragment. Two fragments
 * share one container and are switched by hiding every other fragment, and the tab row and bottom
 * bar change with them. The store header slides in and out under isShowTopBar, and a live badge or
 * preview window is toggled under isShowLiveState. Time between resume and pause is summed, saved
 * to preferences and handed to analytics on destroy.
 */
package com.sydato.app.biz.store.module.storeDetail.ui

import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.util.catche.SPUtils
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.api.service.BizLoginService
import com.sydato.app.biz.api.service.BizStoreService
import com.sydato.app.biz.api.service.IBizStoreService
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.contract.StoreDetailContract
import com.sydato.app.biz.store.module.storeDetail.eventBus.StoreDetailMsg
import com.sydato.app.biz.store.module.storeDetail.model.ShopCarCountModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreModel
import com.sydato.app.biz.store.sensor.SensorDataUtil
import com.sydato.app.biz.store.sensor.StoreConstants
import com.sydato.app.biz.store.ui.StoreDetailOperateDialog
import com.sydato.app.biz.store.ui.StoreDetailShareSheet
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.bundle.base.analysis.annotation.SourceType
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.bundle.base.utils.PPCustomerUserType
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.utils.DeviceUtil
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.ratingBar.PPLinearRatingBar
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 进店首页 */
@BindSource(type = SourceType.INTERNAL, value = "店铺首页")
class StoreDetailActivity : PPBaseMvpActivity<StoreDetailContract.Presenter>(), StoreDetailContract.IView, View.OnClickListener {

    /**
     * Intent keys, plus the tags under which the two content fragments are added to and found in
     * the fragment manager. The tags let onSwitchFragment reuse an existing fragment instead of
     * adding a second one.
     */
    companion object {
        /** 店铺ID */
        var KEY_STORE_ID: String = "storeId"
        var KEY_STORE_MODEL: String = "key_store_model"
        var KEY_SOURCE_TYPE: String = "key_source_type"
        /**
         * 商品分类页的Fragment标签
         */
        const val TAG_FRAGMENT_CLASSIFY = "tag_fragment_classify"
        /**
         * 店铺首页的Fragment标签
         */
        const val TAG_FRAGMENT_HOME_PAGE = "tag_fragment_home_page"
    }

    /**
     * Elapsed-realtime timestamp of the latest onStart or onResume; onPause measures the visible
     * span from it.
     */
    private var mStayTime = 0L
    /**
     * Sum of all measured spans in milliseconds, kept for the whole life of the activity.
     */
    private var mTotalStayTime = 0L
    /**
     * Exposed as a plain field so the route injector can set it before initView reads it. A null
     * id is sent to the presenter as an empty string.
     */
    @JvmField var mStoreId: String? = null
    /**
     * Set only in onShowDetailSuccess. Until then, most click handlers return early or pass nulls
     * along.
     */
    private var mStoreModel: StoreModel? = null
    /**
     * Built on the first tap of the more button and reused afterwards.
     */
    private var mTopMoreOperateDialog: StoreDetailOperateDialog? = null

    override fun attachPresenter(): StoreDetailContract.Presenter {
        return StoreDetailContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.biz_store_activity_store_detail
    }

    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout

    private lateinit var mVStatusBar: View
    private lateinit var mVStoreInfo: View
    private lateinit var mIvStoreLogo: ImageView
    private lateinit var mTvStoreName: TextView
    private lateinit var mTvTopBarStoreName: TextView
    private lateinit var mTvMsgCount: TextView

    private lateinit var mVStoreHome: View
    private lateinit var mVStoreClassify: View
    private lateinit var mVStoreFactory: View
    private lateinit var mVStoreFile: View
    private lateinit var mVStoreChat: View

    private lateinit var mTvStoreTradingArea: TextView
    private lateinit var mStoreServiceStarBar: PPLinearRatingBar
    private lateinit var mTvServiceScore: TextView
    private lateinit var mIvStoreBg: ImageView
    private lateinit var mVStoreBgContainer: PUIFrameLayout
    private lateinit var mStoreLevelContainer: View
    private lateinit var mTabLayout: TabLayout
    /**
     * Tab titles. Their count decides the tab row width, and their indices are the positions
     * passed to the home fragment's switchPage.
     */
    var mTitleList: Array<String> = arrayOf()

    private lateinit var mVContainer: LinearLayout
    /**
     * Fragment last shown by onSwitchFragment; tab selection drives it only when it is the home
     * fragment.
     */
    private var mCurrentFragment: Fragment? = null

    private lateinit var mIvBottomStoreLogo: ImageView
    private lateinit var mIvStoreFollow: ImageView
    private lateinit var mLlStoreBottomHome: View
    private lateinit var mIvStoreClassify: ImageView
    private lateinit var mTvStoreClassify: TextView

    /**
     * Counts handed to the more-operations dialog when it is first built; the unread count also
     * drives the message badge.
     */
    private var mShopCarCount = 0
    private var mUnreadMsgCount = 0

    /**
     * Whether the live badge or preview window was last asked to show. It lets onShowLiveState
     * ignore repeated requests for the same state.
     */
    private var isShowLiveState = false
    private lateinit var mLivingStatusView: View
    private lateinit var mLivingAnimView: LottieAnimationView
    private lateinit var mVStoreClose: View

    private lateinit var mVStoreBottom: View
    private lateinit var mIvTopSearch: View
    private lateinit var mIvTopShare: View

    override fun initView() {
        // Injection runs first so that mStoreId holds the routed value before anything reads it.
        ARouter.getInstance().inject(this)
        registerEventBus()

        // The direct extra, when present, overrides whatever the injector set.
        if (intent.hasExtra("storeId")) {
            mStoreId = intent.getStringExtra("storeId")
        }
        // Must run before any view field is used, since every lateinit view is assigned there.
        initViewId()
        mMultiStatusLayout.showLoadingLayout()

        getUnReadMsgCount()
        // The result arrives later through onShowDetailSuccess or onShowDetailError, so the
        // loading layout stays until then.
        mPresenter.loadStoreDetail(mStoreId.orEmpty())
        mPresenter.requestStorePV(mStoreId.orEmpty())
    }

    override fun onResume() {
        super.onResume()
        // Both onStart and onResume reset the timestamp, so each measured span starts at the later
        // of the two and time spent stopped is never counted.
        mStayTime = SystemClock.elapsedRealtime()
        setImmersionBar()
    }

    override fun onStart() {
        super.onStart()
        mStayTime = SystemClock.elapsedRealtime()
    }

    override fun onPause() {
        super.onPause()
        // Adds the span since the last onResume, so the total accumulates over every resume-to-pause
        // span while the activity lives.
        mTotalStayTime += SystemClock.elapsedRealtime() - mStayTime
        // 统计进入首页的时长
        if (mTotalStayTime > 1000) {
            // Totals of one second or less are not stored. For example, 800 ms is skipped, while
            // 1500 ms overwrites the saved value.
            SPUtils.setLong("key_stay_fragment_store_main", mTotalStayTime)
        }
    }

    /**
     * Builds the tab row from the loaded model. A non-empty decoration URL adds a leading
     * recommend tab, giving three tabs in a 180 dp row instead of two in a 120 dp row.
     */
    private fun initTabView() {
        mTitleList = if (!mStoreModel?.decorationUrl.isNullOrEmpty()) {
            arrayOf("推荐", "商品", "新品")
        } else {
            arrayOf("商品", "新品")
        }
        val layoutParams = mTabLayout.layoutParams
        layoutParams.width = if (mTitleList.size > 2) DeviceUtil.dipToPx(this, 180F) else DeviceUtil.dipToPx(this, 120F)
        mTabLayout.layoutParams = layoutParams
        // Tabs are added before the listener is attached, so the automatic selection of the first
        // added tab reaches no listener. That is why getTabView styles position 0 as selected
        // itself.
        for (i in mTitleList.indices) {
            mTabLayout.addTab(getTabView(i))
        }
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val customView = tab.customView!!
                val tvTitleView = customView.findViewById<TextView>(R.id.tv_tab_title)
                val ivIndicator = customView.findViewById<PUIRoundTextView>(R.id.tv_tab_indicator)
                tvTitleView.setTextColor(ContextCompat.getColor(this@StoreDetailActivity, R.color.color_FF9444))
                tvTitleView.textSize = 20F
                tvTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                ivIndicator.visibility = View.VISIBLE
                // Only the raw position is passed on; its meaning depends on whether two or three
                // titles were built.
                if (mCurrentFragment is StoreDetailHomeFragment) {
                    (mCurrentFragment as StoreDetailHomeFragment).switchPage(tab.position)
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            // Restores the unselected style, the same one getTabView gives every position except
            // 0.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView
                val tvTitleView = customView!!.findViewById<TextView>(R.id.tv_tab_title)
                val ivIndicator = customView.findViewById<PUIRoundTextView>(R.id.tv_tab_indicator)
                tvTitleView.setTextColor(ContextCompat.getColor(this@StoreDetailActivity, R.color.color_FFFFFF))
                tvTitleView.textSize = 18F
                tvTitleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                ivIndicator.visibility = View.INVISIBLE
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
    }

    /**
     * Inflates one custom tab view. Position 0 gets the selected style (color_FF9444 text, 20 sp,
     * bold, indicator visible); every other position gets the unselected style.
     */
    private fun getTabView(position: Int): TabLayout.Tab {
        val tab = mTabLayout.newTab()
        val view = LayoutInflater.from(this).inflate(R.layout.biz_store_layout_tablayout_tab, null)
        val tvTitleView = view.findViewById<TextView>(R.id.tv_tab_title)
        val ivIndicator = view.findViewById<PUIRoundTextView>(R.id.tv_tab_indicator)

        tvTitleView.text = mTitleList[position]
        if (position == 0) {
            tvTitleView.setTextColor(ContextCompat.getColor(this, R.color.color_FF9444))
            tvTitleView.textSize = 20F
            tvTitleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            ivIndicator.visibility = View.VISIBLE
        } else {
            tvTitleView.setTextColor(ContextCompat.getColor(this, R.color.color_FFFFFF))
            tvTitleView.textSize = 18F
            tvTitleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            ivIndicator.visibility = View.INVISIBLE
        }
        tab.customView = view
        return tab
    }

    /**
     * Selects a tab by index from outside the activity. An index with no tab is ignored, and an
     * already selected tab is not selected again, so onTabSelected fires only on a real change.
     */
    fun switchTabPage(index: Int) {
        if (mTabLayout.getTabAt(index) == null) return
        if (!mTabLayout.getTabAt(index)!!.isSelected) {
            mTabLayout.getTabAt(index)?.select()
        }
    }

    /**
     * Builds the immersion bar once, tagged with TAG, and re-applies it from that tag on every
     * resume. This restores the transparent status bar with light text drawn over mVStatusBar.
     */
    private fun setImmersionBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarView(mVStatusBar)
                .statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(false, 0.2f)
                .addTag(TAG)
        }
        mImmersionBar?.getTag(TAG)?.init()
    }

    /**
     * Looks up every view used later and routes taps on the header, bottom bar and top buttons to
     * onClick.
     */
    private fun initViewId() {
        mVContainer = findViewById(R.id.v_container)
        mMultiStatusLayout = findViewById(R.id.states_layout)

        mVStatusBar = findViewById(R.id.v_status_bar)
        mTvTopBarStoreName = findViewById(R.id.tv_top_bar_store_name)
        mVStoreInfo = findViewById(R.id.v_store_info)
        mIvStoreLogo = findViewById(R.id.iv_store_logo)
        mTvStoreName = findViewById(R.id.tv_store_name)
        mTvStoreTradingArea = findViewById(R.id.tv_store_trading_area)
        mTvMsgCount = findViewById(R.id.tv_msg_count)

        mVStoreHome = findViewById(R.id.fl_store_home)
        mLlStoreBottomHome = findViewById(R.id.ll_store_home)
        mVStoreClassify = findViewById(R.id.ll_store_classify)
        mVStoreFactory = findViewById(R.id.ll_store_factory)
        mVStoreFile = findViewById(R.id.ll_store_file)
        mVStoreChat = findViewById(R.id.ll_store_chat)

        mTabLayout = findViewById(R.id.tablayout)
        mIvStoreClassify = findViewById(R.id.iv_store_classify)
        mTvStoreClassify = findViewById(R.id.tv_store_classify)
        mStoreLevelContainer = findViewById(R.id.fl_store_level_container)

        mStoreServiceStarBar = findViewById(R.id.lr_store_star_rating_bar)
        mTvServiceScore = findViewById(R.id.tv_service_score)
        mIvStoreBg = findViewById(R.id.iv_store_bg)
        mVStoreBgContainer = findViewById(R.id.fl_store_header_bg_container)

        mIvBottomStoreLogo = findViewById(R.id.iv_bottom_store_logo)
        mIvStoreFollow = findViewById(R.id.iv_store_follow)
        mLivingStatusView = findViewById(R.id.ll_living_status_container)
        mLivingAnimView = findViewById(R.id.av_store_living_status)
        mVStoreClose = findViewById(R.id.v_store_close)
        mVStoreBottom = findViewById(R.id.v_store_bottom)
        mIvTopSearch = findViewById(R.id.iv_top_search)
        mIvTopShare = findViewById(R.id.iv_top_share)

        mIvStoreLogo.setOnClickListener(this)
        mTvStoreName.setOnClickListener(this)
        mVStoreHome.setOnClickListener(this)
        mVStoreClassify.setOnClickListener(this)
        mVStoreFactory.setOnClickListener(this)
        mVStoreFile.setOnClickListener(this)
        mVStoreChat.setOnClickListener(this)
        mIvStoreFollow.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_top_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_top_more).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_top_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_top_search).setOnClickListener(this)
    }

    /**
     * Delivered on the main thread through the EventBus registration made in initView. Only follow
     * and unfollow events change the screen; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: StoreDetailMsg) {
        when (event.type) {
            StoreDetailMsg.TYPE_STORE_FOLLOW -> showFollowState(true)
            StoreDetailMsg.TYPE_STORE_UNFOLLOW -> showFollowState(false)
            else -> {
            }
        }
    }

    /**
     * Shows the home fragment when isHomePage is true, otherwise the classify fragment. Each
     * fragment is created and added under its tag only the first time it is needed.
     */
    fun onSwitchFragment(isHomePage: Boolean) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        val targetFragment =
                if (isHomePage) {
                    var fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_HOME_PAGE)
                    if (fragment == null) {
                        fragment = StoreDetailHomeFragment.newInstance(mStoreModel, 0)
                        transaction.add(R.id.fl_content, fragment, TAG_FRAGMENT_HOME_PAGE)
                    }
                    fragment
                } else if (!isHomePage) {
                    var fragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_CLASSIFY)
                    if (fragment == null) {
                        fragment = StoreDetailClassifyFragment.newInstance(mStoreModel)
                        transaction.add(R.id.fl_content, fragment, TAG_FRAGMENT_CLASSIFY)
                    }
                    fragment
                } else {
                    null
                }

        // Hides every fragment the manager holds except the target, so only one stays visible in
        // fl_content whatever was shown before.
        for (fragItem in fragmentManager.fragments) {
            if (fragItem != targetFragment) transaction.hide(fragItem)
        }
        transaction.show(targetFragment!!)
        // Commits even after state is saved instead of throwing; the change may then be lost if
        // the activity is restored.
        transaction.commitAllowingStateLoss()
        onSwitchViewState(isHomePage)
        // Updated after the commit, so tab selection drives the new fragment from now on.
        mCurrentFragment = targetFragment
    }

    /**
     * Home mode shows the tabs and bottom logo and hides the top bar name. Classify mode does the
     * reverse, highlights the classify button, slides the store header away and asks for the live
     * badge.
     */
    private fun onSwitchViewState(isHomePage: Boolean) {
        if (isHomePage) {
            mTabLayout.visibility = View.VISIBLE
            mTvTopBarStoreName.visibility = View.GONE
            mIvStoreClassify.setImageResource(R.drawable.biz_store_ic_detail_sort)
            mTvStoreClassify.setTextColor(ContextCompat.getColor(this, R.color.color_333333))
            mLlStoreBottomHome.visibility = View.GONE
            mIvBottomStoreLogo.visibility = View.VISIBLE
        } else {
            mTabLayout.visibility = View.GONE
            mTvTopBarStoreName.visibility = View.VISIBLE
            mIvStoreClassify.setImageResource(R.drawable.biz_store_ic_detail_sort_select)
            mTvStoreClassify.setTextColor(ContextCompat.getColor(this, R.color.color_FF682F))
            mLlStoreBottomHome.visibility = View.VISIBLE
            mIvBottomStoreLogo.visibility = View.GONE
            onTopBarVisible(false)
            onShowLiveState(true)
        }
    }

    /** 动画显示或隐藏头部 */
    fun onTopBarVisible(visible: Boolean) {
        // Guarded by isShowTopBar, so repeated calls with the same value start no new slide. The
        // flag flips when a slide starts, so a call during a running slide is judged against its
        // target state.
        if (visible) {
            if (!isShowTopBar) {
                PPLog.d("onTopBarVisible 1")
                showAnimation()
            }
        } else {
            if (isShowTopBar) {
                PPLog.d("onTopBarVisible 2")
                hideAnimation()
            }
        }
    }

    /**
     * True while the header is shown or sliding in; it starts true, so a first
     * onTopBarVisible(true) does nothing.
     */
    private var isShowTopBar = true

    /**
     * Slides the header down over 300 ms from one full height of itself above its place (-1
     * relative to self) into its place. At the end the animation is cleared, so the view rests at
     * its layout position, fully opaque.
     */
    fun showAnimation() {
        isShowTopBar = true
        mVStoreInfo.visibility = View.VISIBLE
        mVStoreInfo.alpha = 1f
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f)
        translateAnimation.duration = 300
        val animationSet = AnimationSet(true)
        animationSet.fillAfter = true
        animationSet.addAnimation(translateAnimation)
        mVStoreInfo.startAnimation(animationSet)

        translateAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                mVStoreInfo.alpha = 1f
                mVStoreInfo.clearAnimation()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    /**
     * Reverse slide over 300 ms, from its place to one height of itself above. At the end the view
     * is made transparent and GONE, so the space it took in the layout is released.
     */
    private fun hideAnimation() {
        isShowTopBar = false
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f)
        translateAnimation.duration = 300
        val animationSet = AnimationSet(true)
        animationSet.fillAfter = true
        animationSet.addAnimation(translateAnimation)
        mVStoreInfo.startAnimation(animationSet)

        translateAnimation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                mVStoreInfo.alpha = 0f
                mVStoreInfo.clearAnimation()
                mVStoreInfo.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
    }

    /**
     * Reports isShowTopBar, which changes at the start of each slide, not at its end.
     */
    fun getIsShowTopBar(): Boolean {
        return isShowTopBar
    }

    /**
     * Every path makes exactly one trackViewOnClick call: early returns make it themselves, and
     * the rest fall through to the call after the when.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_top_back -> finish()
            R.id.iv_top_more -> onShowMoreOperateDialog()
            R.id.iv_top_share -> {
                // The share sheet needs the loaded model; without it, the tap is only tracked.
                if (mStoreModel == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                StoreDetailShareSheet(this).also { dialog ->
                    dialog.setStoreData(mStoreModel)
                }.show()
            }
            R.id.iv_top_search -> {
                //搜索
                startActivity(StoreGoodsSearchActivity.getIntent(this, mStoreId))
            }
            R.id.iv_store_follow -> {
                // Following needs a logged-in user and a loaded model. Otherwise the tap starts
                // login or does nothing beyond tracking.
                if (AccountManager.getInstance().user == null) {
                    BizLoginService.toLogin(this)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                if (mStoreModel == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // Asks the presenter for the opposite of the current follow flag. The icon and
                // flag change only when onStoreFollowSuccess comes back.
                mPresenter.toFollowStore(mStoreModel?.storeId.orEmpty(), !mStoreModel?.follow!!)
            }
            R.id.fl_store_home -> {
                onSwitchFragment(true)
            }
            R.id.ll_store_classify -> {
                onSwitchFragment(false)
            }
            R.id.ll_store_factory -> {
                SensorDataUtil.trackPageOperation(StoreConstants.STORE_DETAIL_PAGE_NAME, StoreConstants.STORE_DETAIL_FACTORY)
                // factoryId is null while the model or its factory info is not loaded.
                ARouter.getInstance().build("/factory/detail")
                    .withString("factoryId", mStoreModel?.factoryInfo?.factoryId)
                    .navigation()
            }
            R.id.ll_store_file, R.id.iv_store_logo, R.id.tv_store_name -> {
                // Archives open only for state 1, which onShowDetailSuccess treats as an open
                // store; a null model also returns here.
                if (mStoreModel?.state != 1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                PRouter.build("/store_app/archives")
                    .withString("storeId", mStoreId).navigation()
            }
            R.id.ll_store_chat -> {
                BizStoreService.toChat(this, v, mStoreModel?.storeId, mStoreModel?.storeName)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun onShowMoreOperateDialog() {
        // Counts are handed over only when the dialog is first built. Later changes to
        // mShopCarCount or mUnreadMsgCount do not reach an existing dialog from here.
        if (mTopMoreOperateDialog == null) {
            mTopMoreOperateDialog = StoreDetailOperateDialog(this).apply {
                showShopCarCount(mShopCarCount)
                showUnreadMsgCount(mUnreadMsgCount)

                setOnOperateClkListener(object : StoreDetailOperateDialog.OnOperateClickListener {
                    override fun onHomeClk(view: View) {
                        PRouter.build("/shop/mainActivity").withInt("page_type", 0).navigation()
                    }

                    override fun onMessageClk(view: View) {
                        // The message list needs a logged-in user; otherwise the login flow starts
                        // instead.
                        if (AccountManager.getInstance().user == null) {
                            BizLoginService.toLogin(this@StoreDetailActivity)
                            return
                        }
                        PRouter.build("/im/list").navigation()
                    }

                    override fun onInformClk(view: View) {
                        PRouter.build("/buyer/report")
                            .withString("id", mStoreId)
                            .withString("type", "store")
                            .navigation()
                    }

                    override fun onFeedbackClk(view: View) {
                        PPDialog.MessageBuilder(this@StoreDetailActivity)
                            .setTitle("提示")
                            .setMessage("即将跳转到微信")
                            .setLeftBtn("取消")
                            .setRightBtn("跳转")
                            .setOnClickListener(object : MessageDialogBuilder.OnClickListener {
                                override fun onClick(dialog: PPDialog, text: String) {
                                    // Only the right button, labelled "跳转", opens the customer
                                    // page; the left button just closes.
                                    if (text == "跳转") {
                                        PPWxShareUtils.toWxCustomerPage(this@StoreDetailActivity, PPCustomerUserType.FEEDBACK.type, PPBuildConfig.isRelease())
                                    }
                                }
                            }).show()
                    }

                    override fun onShopCarClk(view: View) {
                        PRouter.build("/buyer/shop_car").navigation()
                    }
                })
            }
        }
        showDialogSafely(mTopMoreOperateDialog)
    }

    /**
     * A null result keeps the previous count, and a null total counts as 0.
     */
    override fun onShowShopCarCount(data: ShopCarCountModel?) {
        if (data != null) {
            this.mShopCarCount = data.total ?: 0
        }
    }

    override fun onStoreFollowSuccess(isFollow: Boolean) {
        if (isFollow) {
            PPToast.show("关注成功")
        } else {
            PPToast.show("已取消关注")
        }
        // The model's follow flag and the icon are updated together with the toast text.
        showFollowState(isFollow)
    }

    /**
     * Reports the store channel event from the current model; with no model loaded, the store
     * fields go out as null.
     */
    override fun onUpStoreSensorsData(isStoreFirstBuy: Boolean) {
        SensorDataUtil.trackStoreChannel(
                mStoreModel?.storeId,
                mStoreModel?.storeName,
                mModuleSource,
                mInternalSource,
                isStoreFirstBuy,
                mStoreModel?.follow,
                mStoreModel?.storeDiscountInfo?.memberRight?.isStoreMember())
    }

    /**
     * Also writes the flag into the model, so the next follow tap requests the opposite of what
     * the icon shows.
     */
    private fun showFollowState(isFollow: Boolean) {
        mStoreModel?.follow = isFollow
        if (isFollow) {
            mIvStoreFollow.setImageResource(R.drawable.biz_store_ic_follow)
        } else {
            mIvStoreFollow.setImageResource(R.drawable.biz_store_ic_not_follow)
        }
    }

    private fun getUnReadMsgCount() {
        // 未读消息
        BizStoreService.getUnreadMsgCount(object : IBizStoreService.OnUnreadMsgCountListener {
            override fun onUnreadMsgTotal(total: Int) {
                // The callback stores the total and redraws the badge through refreshMsgCount.
                mUnreadMsgCount = total
                refreshMsgCount()
            }
        })
    }

    fun onShowLiveState(visible: Boolean) {
        PPLog.d("onShowLiveState = $visible")
        // Acts only when the store is live, meaning liveStatus 1 with a non-blank room id and pull
        // URL. Otherwise it hides the badge and leaves isShowLiveState unchanged, so a later call
        // is checked again.
        if (visible == isShowLiveState) return
        val liveInfo = mStoreModel?.liveInfo
        if (liveInfo == null || liveInfo.liveStatus == null
            || liveInfo.liveStatus != 1 || liveInfo.roomId.isNullOrBlank() || liveInfo.pullUrl.isNullOrBlank()) {
            mLivingStatusView.visibility = View.GONE
            return
        }
        // When the service reports the preview window as active, that window is toggled instead of
        // the in-page badge, and the badge view is left as it is.
        val showLivePreviewWindowStatus = BizStoreService.onShowLivePreviewWindowStatus()
        if (!visible) {
            isShowLiveState = false
            if (showLivePreviewWindowStatus == true) {
                BizStoreService.onShowLivePreviewWindow(false)
            } else {
                mLivingStatusView.visibility = View.GONE
                mLivingAnimView.pauseAnimation()
            }
        } else {
            isShowLiveState = true
            if (showLivePreviewWindowStatus == true) {
                BizStoreService.onShowLivePreviewWindow(true)
            } else {
                mLivingStatusView.visibility = View.VISIBLE
                // The click uses the liveInfo captured here, so it opens the room this badge was
                // shown for.
                mLivingStatusView.setOnClickListener {
                    ARouter.getInstance().build("/live/detail")
                        .withString("roomId", liveInfo.roomId)
                        .navigation()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                mLivingAnimView.playAnimation()
            }
        }
    }

    /**
     * Hides the badge at zero and caps the text at 99: 42 shows "42", and 150 shows "99+".
     */
    private fun refreshMsgCount() {
        if (mUnreadMsgCount == 0) {
            mTvMsgCount.visibility = View.GONE
        } else {
            mTvMsgCount.visibility = View.VISIBLE
            mTvMsgCount.text =
                    if (mUnreadMsgCount > 99) "99+"
                    else mUnreadMsgCount.toString()
        }
    }

    override fun onShowDetailError() {
        mMultiStatusLayout.showErrorLayout()
    }

    override fun onShowDetailSuccess(data: StoreModel?, liveData: StoreModel.LiveInfo?, discountInfoData: StoreModel.StoreDiscountInfo?, couponListData: ArrayList<StoreCouponModel>?, followData: ResultData<Boolean>?) {
        // Merges the separately loaded live, discount, coupon and follow parts into the base
        // model, each only when non-null, so a missing part keeps what the base model holds. A
        // null base model shows only the empty layout.
        if (data == null) {
            mMultiStatusLayout.showEmptyLayout()
            return
        }
        if (liveData != null) data.liveInfo = liveData
        if (discountInfoData != null) data.storeDiscountInfo = discountInfoData
        if (couponListData != null) data.couponList = couponListData
        if (followData != null) data.follow = followData.result

        mStoreModel = data
        // initTabView reads the decoration URL from mStoreModel, so the model must be stored
        // first.
        initTabView()
        onSwitchFragment(true)

        // A store not in state 1 loses the bottom bar, search and share and shows the closed view.
        // Tabs and the home fragment are still set up.
        if (mStoreModel?.state != 1) {
            // 不是营业中
            mVStoreBottom.visibility = View.GONE
            mVStoreClose.visibility = View.VISIBLE

            mIvTopSearch.visibility = View.GONE
            mIvTopShare.visibility = View.GONE
        }

        mMultiStatusLayout.showContentLayout()
        mTvStoreName.text = data.storeName
        mTvTopBarStoreName.text = data.storeName
        showFollowState(data.follow ?: false)
        Mario.with(this).url(data.storeLogo).into(mIvStoreLogo)
        Mario.with(this).url(data.storeLogo).into(mIvBottomStoreLogo)
        // The banner's width-to-height ratio sizes the header background; for example, a 1080×540
        // bitmap gives 2.0. A failed load leaves the background as it was.
        Mario.with(this).url(data.storeBanner).asBitmap(object : SingleConfig.BitmapListener {
            override fun onSuccess(bitmap: Bitmap?) {
                if (bitmap != null) {
                    val scale = bitmap.width.toFloat() / bitmap.height.toFloat()
                    mVStoreBgContainer.setViewAspectRatio(scale)
                    mIvStoreBg.setImageBitmap(bitmap)
                }
            }

            override fun onFail() {
            }
        })
        val tradingAreaName = data.tradingAreaName
        val floor = data.floor
        // Joins both parts when both are present, e.g. "A | 3F". Otherwise it uses whichever one
        // is non-blank, or an empty string.
        val tradingAreaText: String? =
                if (!tradingAreaName.isNullOrBlank() && !floor.isNullOrBlank()) "$tradingAreaName | $floor"
                else if (!tradingAreaName.isNullOrBlank()) tradingAreaName
                else if (!floor.isNullOrBlank()) floor
                else ""
        mTvStoreTradingArea.text = tradingAreaText
        // 服务评分星级
        val userStar = mStoreModel?.comprehensiveServiceScore ?: 0f // 用户分数
        val fullStar = mStoreModel?.comprehensiveServiceScoreCap ?: 0f // 满分
        var userEvaluationStar = 0f // 用户星评
        if (userStar > 0 && fullStar > 0) {
            // Maps the score onto a 0–10 scale, truncates it and halves it into half-star steps.
            // For example, 4.3 of 5 gives 8, hence 4.0 stars, and 4.5 of 5 gives 9, odd, hence 4 +
            // 0.5 = 4.5 stars. A score or cap of 0 or below leaves 0 stars.
            val starNum = (userStar / fullStar * 10).toInt()
            userEvaluationStar =
                    if (starNum % 2 > 0) {
                        (starNum / 2 + 0.5f).toFloat()
                    } else {
                        (starNum / 2).toFloat()
                    }
        }
        mStoreServiceStarBar.setStar(userEvaluationStar)
        // Shows the raw score rather than the star value, e.g. "4.3".
        mTvServiceScore.text = userStar.toString()
        // 店铺等级
        val memberRightData = data.storeDiscountInfo?.memberRight
        // The member bar appears only when isShowVipBar is true. Members see their icon and right
        // text; non-members see a default invitation when right is blank.
        if (memberRightData?.isShowVipBar() == true) {
            mStoreLevelContainer.visibility = View.VISIBLE
            val storeLevelIcon = mStoreLevelContainer.findViewById<ImageView>(R.id.iv_store_level_icon)
            val storeLevelBg = mStoreLevelContainer.findViewById<ImageView>(R.id.iv_store_level_background)
            val storeLevelTv = mStoreLevelContainer.findViewById<TextView>(R.id.tv_store_level_desc)
            val checkEquityTv = mStoreLevelContainer.findViewById<TextView>(R.id.tv_check_equity)
            val rightArrowTv = mStoreLevelContainer.findViewById<View>(R.id.iv_store_level_right_arrow)

            // The level is kept on the view so the click handler below can read it back, where it
            // is cast to String?.
            mStoreLevelContainer.tag = memberRightData.level

            if (memberRightData.isStoreMember()) {
                // 是会员
                storeLevelIcon.visibility = View.VISIBLE
                Mario.with(this).url(memberRightData.icon ?: "").into(storeLevelIcon)
                Mario.with(this).url(memberRightData.iconBackground ?: "").placeHolder(R.drawable.biz_store_ic_fans_discount_bg).into(storeLevelBg)
                storeLevelTv.text = memberRightData.right ?: ""
                checkEquityTv.visibility = View.GONE
                rightArrowTv.visibility = if (memberRightData.isShowEquity()) View.VISIBLE else View.GONE
            } else {
                // 不是会员
                storeLevelIcon.visibility = View.GONE
                storeLevelTv.text = if (memberRightData.right.isNullOrBlank()) "立即下单成为店铺会员享受更多权益吧！" else memberRightData.right
                Mario.with(this).url(memberRightData.iconBackground ?: "").placeHolder(R.drawable.biz_store_ic_fans_discount_bg).into(storeLevelBg)
                checkEquityTv.visibility = if (memberRightData.isShowEquity()) View.VISIBLE else View.GONE
                rightArrowTv.visibility = View.GONE
            }

            if (memberRightData.isShowEquity()) {
                // Taps need a login. When logged in, the equity dialog opens through the service,
                // with the loading dialog shown between its loadBefore and loadAfter callbacks.
                mStoreLevelContainer.setOnClickListener {
                    if (AccountManager.getInstance().user == null) {
                        // 未登录
                        BizLoginService.toLogin(this)
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        return@setOnClickListener
                    }
                    val levelTag = mStoreLevelContainer.tag
                    BizStoreService.toShowVipEquityDetailDialog(this, mStoreId ?: "", levelTag as String?, object : IBizStoreService.OnLoadStatusListener{
                        override fun loadBefore() {
                            showLoadingDialog()
                        }

                        override fun loadAfter() {
                            dismissLoadingDialog()
                        }
                    })
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        } else {
            mStoreLevelContainer.visibility = View.GONE
        }

        // Factory stores show the factory entry instead of the archives entry, and other stores
        // show the reverse.
        if (mStoreModel?.factoryInfo?.isFactory == true) {
            mVStoreFactory.visibility = View.VISIBLE
            mVStoreFile.visibility = View.GONE
        } else {
            mVStoreFactory.visibility = View.GONE
            mVStoreFile.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the Lottie animation of the live badge along with the activity.
        mLivingAnimView.cancelAnimation()
        // Hands the total stay time to analytics; when that call returns true, the stored total is
        // reset to 0.
        if (SensorDataUtil.trackDepthOfUserAccess(mStoreModel?.storeId, mStoreModel?.storeName, "店铺首页", mTotalStayTime)) {
            SPUtils.setLong("key_stay_fragment_store_main", 0L)
        }
    }
}
