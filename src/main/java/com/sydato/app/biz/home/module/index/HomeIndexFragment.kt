/*
 * Runs the home goods-source screen: a label tab strip drives a ViewPager2 whose pages are built
 * from label models, inside a multi-state layout that switches between loading, network-error and
 * content. initView finds the views, wires the listeners, creates the adapter and binds it to the
 * tabs, shows loading and asks the presenter to load; it then seeds one local label right away.
 * The presenter answers through onShowTabData, onShowHomeData and onShowFloatAdsView, and EventBus
 * messages show or hide the authentication hint. The adapter must exist before onShowHomeData
 * runs, because that method feeds it the labels.
 */
package com.sydato.app.biz.home.module.index

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.galvito.pilaipiwang.model.eventbus.AuthenticateMessage
import com.galvito.pilaipiwang.model.main.AppConfigBean
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.ui.view.authentication.AuthenticationBottomHintView
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager
import com.sydato.app.biz.base.utils.PPPageSkipUtils
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.home.AppLabelModel
import com.sydato.app.biz.home.module.classify.ui.HomeGoodsListFragment
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.biz.home.widget.PPLabelTabLayout
import com.sydato.app.biz.home.widget.PUILottieAnimView
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.DateUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页-找货源
 */
@BindSource("首页-找货源")
class HomeIndexFragment : PPBaseMvpFragment<HomeIndexContract.Presenter>(), HomeIndexContract.IView {

    /**
     * Pages follow the tab layout only, because swiping is turned off in initView.
     */
    private lateinit var mContentVp: ViewPager2
    private lateinit var mLabelTabLayout: PPLabelTabLayout
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout

    /**
     * Nullable so the first call to onStrollTopVisible always applies, whether it passes true or
     * false; after that, repeated values are ignored.
     */
    private var mScrollTopVisible: Boolean? = null

    private lateinit var mBackToTop: ImageView

    private lateinit var mAuthenticationBottomHintView: AuthenticationBottomHintView

    /**
     * 全局浮窗
     */
    private lateinit var mFloatAdsContainer: View
    private lateinit var mFloatAdsView: PUILottieAnimView
    private lateinit var mFloatAdsClose: ImageView

    /**
     * Set in initView; its map of created fragments is what the back-to-top button scrolls.
     */
    private lateinit var mFragmentAdapter: HomeFragmentAdapter

    private lateinit var mLlClassify: View
    /**
     * Tinted together with mIvClassify by the normal tab color from onShowTabData.
     */
    private lateinit var mTvClassify: TextView
    private lateinit var mIvClassify: ImageView

    /**
     * Only onTopBarVisible, showAnimation and hideAnimation write this flag.
     */
    private var isShowTopBar = true

    companion object {
        /**
         * JvmStatic lets Java callers write HomeIndexFragment.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(): Fragment {
            return HomeIndexFragment()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_home_index_layout
    }

    override fun attachPresenter(): HomeIndexContract.Presenter {
        return HomeIndexContract.Presenter(this)
    }

    override fun initView(rootView: View) {
        mMultiStatusLayout = rootView.findViewById(R.id.multi_status_layout)
        mLabelTabLayout = rootView.findViewById(R.id.tablayout)
        mContentVp = rootView.findViewById(R.id.vp_content)

        mFloatAdsContainer = rootView.findViewById(R.id.rl_home_float_ads)
        mFloatAdsView = rootView.findViewById(R.id.iv_home_float_ads)
        mFloatAdsView.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER)
        mFloatAdsClose = rootView.findViewById(R.id.iv_home_close_float_ads)

        mAuthenticationBottomHintView = rootView.findViewById(R.id.authentication_hint)

        mBackToTop = rootView.findViewById(R.id.iv_scroll_back_top)

        mTvClassify = rootView.findViewById(R.id.tv_classify)
        mIvClassify = rootView.findViewById(R.id.iv_classify)

        // Opens the "/goods/classify" route through ARouter, then records the click.
        rootView.findViewById<View>(R.id.ll_classify).setOnClickListener {
            ARouter.getInstance().build("/goods/classify").navigation()

            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Only HomeStarModuleFragment and HomeGoodsListFragment can scroll; the click is tracked
        // on every path, including when no fragment is recorded for the current item yet.
        mBackToTop.setOnClickListener { view ->
            val fragment = mFragmentAdapter.getCurrentFragment(mContentVp.currentItem)
            if (fragment == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@setOnClickListener
            }
            if (fragment is HomeStarModuleFragment) {
                fragment.onScrollToTop()
            } else if (fragment is HomeGoodsListFragment) {
                fragment.onScrollToTop()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mAuthenticationBottomHintView.setOnViewClickListener(object : AuthenticationBottomHintView.OnViewClickListener {
            override fun onViewClick() {
                // The source label is pushed only for a logged-out user; every click then goes to
                // the authentication flow.
                if (AccountManager.getInstance().user == null) {
                    PPSensorSource.getInstance().push("首页底部登录提示")
                }
                AuthenticationStateManager.getInstance().toAuthenticationAc(context, "首页底部认证提示")
            }
        })

        mFloatAdsClose.setOnClickListener { v: View? ->
            mFloatAdsContainer.visibility = View.GONE
            // Hides the ad first, then asks the presenter to cache a flag with the current
            // context.
            mPresenter.cacheMainHomeFloatAdsFlag(context)

            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // Sets the hint's starting state; onAuthenticateEvent keeps it in step afterwards.
        if (AuthenticationStateManager.getInstance().isIsHomeBannerShow) {
            mAuthenticationBottomHintView.hintView()
        } else {
            mAuthenticationBottomHintView.showView()
        }

        mFragmentAdapter = HomeFragmentAdapter(this)
        mContentVp.adapter = mFragmentAdapter
        // Keeps one page on each side of the current one alive.
        mContentVp.offscreenPageLimit = 1
        mContentVp.isUserInputEnabled = false
        mLabelTabLayout.setViewPager2(mContentVp)

        // Shows loading before the request, so a slow presenter answer leaves the loading layout
        // visible.
        mMultiStatusLayout.showLoadingLayout()
        mPresenter.loadInitData()

        // Seeds one local "推荐" label with isHot 1, so the adapter builds a HomeStarModuleFragment
        // straight away. onShowHomeData also shows the content layout, which replaces the loading
        // layout set just above until the presenter's labels replace this list.
        onShowHomeData(listOf(AppLabelModel().apply {
            isHot = 1
            tagName = "推荐"
        }))

        mMultiStatusLayout.setOnMultiStatesActionListener(object : PUIMultiStatesLayout.OnMultiStatesActionListener {
            // Every action from the multi-state layout, whatever its type, is treated as a retry:
            // show loading and load again.
            override fun onClick(view: View, type: PUIMultiStatesLayout.MultiStatesType) {
                mMultiStatusLayout.showLoadingLayout()
                mPresenter.loadInitData()
            }
        })
    }

    /**
     * Runs on the main thread because it touches views. A dismiss message with data true shows the
     * bottom hint, and a show message with data true hides it. Other types, and null or false
     * data, change nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthenticateEvent(event: AuthenticateMessage) {
        if (event.type == AuthenticateMessage.HOME_AUTHENTICATION_BANNER_DISMISS) {
            if (event.data != null && event.data as Boolean) {
                mAuthenticationBottomHintView.showView()
            }
        } else if (event.type == AuthenticateMessage.HOME_AUTHENTICATION_BANNER_SHOW) {
            if (event.data != null && event.data as Boolean) {
                mAuthenticationBottomHintView.hintView()
            }
        }
    }

    /**
     * Each color is applied only if it is non-empty and Color.parseColor accepts it. A malformed
     * string throws IllegalArgumentException, which is swallowed, so the earlier color stays. A
     * null config changes nothing.
     */
    override fun onShowTabData(appHeaderConfig: AppConfigBean?) {
        val normalFontColor = appHeaderConfig?.dataValue?.tabNormalFontColor
        if (!normalFontColor.isNullOrEmpty()) {
            try {
                val color = Color.parseColor(normalFontColor)
                mLabelTabLayout.setTabNormalColor(color)
                // The normal color also tints the classify text and icon, not just the tabs.
                mTvClassify.setTextColor(color)
                mIvClassify.setColorFilter(color)
            } catch (e: IllegalArgumentException) {
            }
        }
        val selectedFontColor = appHeaderConfig?.dataValue?.tabSelectedFontColor
        if (!selectedFontColor.isNullOrEmpty()) {
            try {
                val color = Color.parseColor(selectedFontColor)
                mLabelTabLayout.setTabSelectedColor(color)
            } catch (e: IllegalArgumentException) {
            }
        }
        val indicatorFontColor = appHeaderConfig?.dataValue?.tabIndicatorFontColor
        if (!indicatorFontColor.isNullOrEmpty()) {
            try {
                val color = Color.parseColor(indicatorFontColor)
                mLabelTabLayout.setTabIndicatorColor(color)
            } catch (e: IllegalArgumentException) {
            }
        }
    }

    override fun onShowHomeData(labelData: List<AppLabelModel>?) {
        // Null means the load failed: show the network-error layout and keep whatever pages are
        // already there.
        if (labelData == null) {
            mMultiStatusLayout.showNetOffLayout()
            return
        }

        // Labels with a null tagName get no tab title. An empty list gives zero tabs and zero
        // pages, yet still shows the content layout.
        val labels = labelData.mapNotNull { label -> label.tagName }
        mLabelTabLayout.setUpData(labels)
        mFragmentAdapter.setNewData(labelData)
        mMultiStatusLayout.showContentLayout()
    }

    override fun onShowFloatAdsView(floatAds: CustomerService) {
        // Guards against presenter callbacks that arrive after the fragment has left its activity.
        if (!isAdded) return
        mFloatAdsContainer.visibility = View.VISIBLE
        // The server zip animation wins when it is present; otherwise the local animation named by
        // dictName is used.
        if (!TextUtils.isEmpty(floatAds.zipImage)) {
            //显示服务器的动画
            mFloatAdsView.setUrl(floatAds.zipImage)
        } else {
            //显示本地配置的动画
            mFloatAdsView.setUrl(floatAds.dictName, 12)
        }
        val scheduleDateStr = floatAds.scheduleDate?.let { DateUtils.stampToString(it.toLong(), "yyyy-MM-dd") }
        // Null fields print as "null" inside the template, so with no period times this gives
        // "null~null".
        val timeStr = "${floatAds.periodTimeStart?.let { DateUtils.stampToString(it.toLong(), "HH:mm:ss") }}~${floatAds.periodTimeEnd?.let { DateUtils.stampToString(it.toLong(), "HH:mm:ss") }}"
        mFloatAdsView.setOnClickListener { view ->
            PPSensorSource.getInstance().push("首页浮窗")
            // For buttonType "23" the target comes from getStoreId; every other type passes
            // dictValue through as it is.
            val value = if (floatAds.buttonType == "23") getStoreId(floatAds) else floatAds.dictValue
            PPPageSkipUtils.toPage(context, floatAds.buttonType, value)
            //点击浮窗广告
            SensorDataUtil.trackHpFloWindowClk(
                    floatAds.storeId, floatAds.storeName,
                    floatAds.id4Sensors, scheduleDateStr, timeStr, floatAds.getId(), floatAds.locationType
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        //曝光
        SensorDataUtil.trackHpFloWindowExp(
                floatAds.storeId, floatAds.storeName,
                floatAds.id4Sensors, scheduleDateStr, timeStr, floatAds.getId(), floatAds.locationType
        )
    }

    /**
     * Keeps its own copy of the labels, plus a map from position to the fragment it created there.
     */
    private inner class HomeFragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        private var mLabelData = java.util.ArrayList<AppLabelModel>()

        private val fragments = HashMap<Int, Fragment>()

        fun setNewData(data: List<AppLabelModel>) {
            // Copying means later changes to the caller's list cannot change getItemCount;
            // notifyDataSetChanged rebinds every page.
            mLabelData = java.util.ArrayList(data)
            notifyDataSetChanged()
        }

        /**
         * Returns null when no fragment has been recorded at that position yet.
         */
        fun getCurrentFragment(position: Int): Fragment? {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return mLabelData.size
        }

        override fun createFragment(position: Int): Fragment {
            // isHot 1 gives HomeStarModuleFragment, and any other value gives
            // HomeGoodsListFragment for that label. Each created fragment is stored under its
            // position, replacing any earlier entry.
            return if (mLabelData[position].isHot != 1) {
                HomeGoodsListFragment.newInstance(mLabelData[position])
                    .apply {
                        fragments[position] = this
                    }
            } else {
                HomeStarModuleFragment.newInstance()
                    .apply {
                        fragments[position] = this
                    }
            }
        }
    }

    fun onStrollTopVisible(visible: Boolean) {
        // Visibility changes only when the value differs from the last call.
        if (mScrollTopVisible == visible) return
        mScrollTopVisible = visible
        mBackToTop.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Only updates the flag when the state changes; no view is touched here.
     */
    fun onTopBarVisible(visible: Boolean) {
        if (visible) {
            if (!isShowTopBar) {
                isShowTopBar = true
            }
        } else {
            if (isShowTopBar) {
                isShowTopBar = false
            }
        }
    }

    /**
     * Sets the flag and builds a 300 ms slide from one own-height above into place, with fillAfter
     * set on the set.
     */
    fun showAnimation() {
        isShowTopBar = true
        val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f
        )

        translateAnimation.duration = 300
        val mAnimationSet = AnimationSet(true)
        mAnimationSet.fillAfter = true
        mAnimationSet.addAnimation(translateAnimation)
    }

    /**
     * Mirrors showAnimation: clears the flag and builds a 300 ms slide from its place to one
     * own-height above.
     */
    private fun hideAnimation() {
        isShowTopBar = false
        val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f
        )
        translateAnimation.duration = 300
        val mAnimationSet = AnimationSet(true)
        mAnimationSet.fillAfter = true
        mAnimationSet.addAnimation(translateAnimation)
    }

    /**
     * Checks in this order: storeId unless it is null or "0", then dictValue, then relatedId. For
     * example, storeId "0" with dictValue "88" gives "88"; storeId null with dictValue null gives
     * relatedId, which may itself be null.
     */
    fun getStoreId(floatAds: CustomerService): String? {
        return when {
            floatAds.storeId != null && floatAds.storeId != "0" -> {
                floatAds.storeId
            }
            floatAds.dictValue != null -> {
                floatAds.dictValue
            }
            else -> {
                floatAds.relatedId
            }
        }
    }
}
