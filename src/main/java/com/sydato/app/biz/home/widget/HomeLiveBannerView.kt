/*
 * Shows the home page live section in one of two modes, chosen each time data arrives: a
 * full-width animated placeholder banner, or a live module with a two-column grid, a horizontal
 * strip and an ad banner. Each constructor inflates the same layout, finds the views and attaches
 * the adapters and click listeners, so `setNewData` can be called as soon as the view exists.
 * `setNewData` uses the presence of `configBanner` to decide which of the two containers is
 * visible and which one gets filled. `onShowLiveData` splits the room list between the grid and
 * the strip. Taps on rooms in either list push a source label to `PPSensorSource` and then route
 * to the live detail screen with that room's `roomId`.
 */
package com.sydato.app.biz.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.home.HomeLivePolicyModel
import com.sydato.app.biz.home.model.home.HotBannerModel
import com.sydato.app.biz.home.model.live.LiveModel
import com.sydato.app.biz.home.module.classify.adapter.StarMainLiveAdapter
import com.sydato.app.biz.home.module.classify.adapter.StarOtherLiveAdapter
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.recyclerView.divider.PPGridItemDecoration
import com.sydato.app.lib.utils.DeviceUtil

import android.widget.ImageView

/**
 * The three constructors each repeat the whole setup, so any change to the wiring must be copied
 * into all three.
 */
class HomeLiveBannerView : PUILinearLayout {

    /**
     * Holds the grid, strip and ad banner. It is shown only when the policy model has no
     * `configBanner`.
     */
    private val mLiveModuleContainer: View

    /**
     * The placeholder frame and the live container are toggled as a pair in `setNewData`, so
     * exactly one of them is visible after each call. The frame is also the click target for the
     * placeholder.
     */
    private val mPlaceholderContainer: View
    private val mPlaceholderLav: PUILottieAnimView

    private val mMainLiveRv: RecyclerView
    /**
     * `lateinit`, but every constructor assigns both adapters, so `onShowLiveData` never reaches
     * them uninitialised.
     */
    private lateinit var mMainLiveAdapter: StarMainLiveAdapter
    private val mOtherLiveRv: RecyclerView
    private lateinit var mOtherLiveAdapter: StarOtherLiveAdapter

    private lateinit var mAdsBanner: PUIBanner<HotBannerModel>
    private var mLivePreviewBanner: PUIBanner<LiveModel>? = null


    @JvmOverloads
    constructor(context: Context) : super(context) {
        // `inflate` attaches the layout to this view, so every `findViewById` below must run after
        // it.
        inflate(context, R.layout.include_home_live_banner_layout, this)
        // The "more" icon records a tracking event, then routes to the shop main activity with
        // `page_type` 1.
        findViewById<View>(R.id.iv_live_more).setOnClickListener {
            SensorDataUtil.trackLiveSelectMoreClk()
            ARouter.getInstance().build("/shop/mainActivity").withInt("page_type", 1)
                .navigation()
        }

        mLiveModuleContainer = findViewById(R.id.cl_live_container)
        mPlaceholderContainer = findViewById(R.id.fl_placeholder_banner_container)
        mPlaceholderLav = findViewById(R.id.lav_placeholder_banner)

        mMainLiveRv = findViewById(R.id.rv_main_live)
        // Two spans per row, so the at most four rooms that `onShowLiveData` passes in fill a 2×2
        // grid.
        mMainLiveRv.layoutManager = GridLayoutManager(context, 2)
        mMainLiveRv.isFocusableInTouchMode = false
        mMainLiveRv.requestFocus()
        // The guard keeps the spacing decoration from being added twice. 5 dp is converted to
        // pixels for the current density.
        if (mMainLiveRv.itemDecorationCount == 0) {
            mMainLiveRv.addItemDecoration(
                PPGridItemDecoration(context, DeviceUtil.dipToPx(context, 5F))
            )
        }
        mMainLiveAdapter = StarMainLiveAdapter()
        mMainLiveRv.adapter = mMainLiveAdapter
        // `position` indexes the adapter's current list, which only ever holds the first four
        // rooms. The cast assumes that every item is a `LiveModel`.
        mMainLiveAdapter.setOnItemChildClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as LiveModel
            // Grid taps and strip taps push different source labels, so the two entry points can
            // be told apart in analytics.
            PPSensorSource.getInstance().push("直播精选-4宫格")
            ARouter.getInstance()
                .build("/live/detail").withString("roomId", model.roomId)
                .navigation()
        }

        mOtherLiveRv = findViewById(R.id.rv_other_live)
        // Horizontal and not reversed, so rooms run left to right in list order, starting from the
        // fifth room.
        mOtherLiveRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mOtherLiveAdapter = StarOtherLiveAdapter()
        mOtherLiveRv.adapter = mOtherLiveAdapter
        mOtherLiveAdapter.setOnItemChildClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as LiveModel
            PPSensorSource.getInstance().push("直播精选-底部栏")
            ARouter.getInstance()
                .build("/live/detail").withString("roomId", model.roomId)
                .navigation()
        }

        mAdsBanner = findViewById(R.id.banner_ads_content)
        // Each `HotBannerModel` page is bound through `item_star_ads_live_banner`.
        mAdsBanner.setUpAdapter(object :
            PUIBanner.Adapter<HotBannerModel>(R.layout.item_star_ads_live_banner) {
            override fun convert(holder: BaseViewHolder, item: HotBannerModel) {
                val ivBanner = holder.getView<ImageView>(R.id.iv_banner_image)
                val llLiving = holder.getView<View>(R.id.ll_living)
                // A null `url` is passed to `Mario` as an empty string, not skipped.
                Mario.with(this.context)
                    .url(item.url ?: "")
                    .spec(SingleConfig.Spec.MIDDLE)
                    .into(ivBanner)

                // The "living" badge and viewer count appear only when `liveRoomInfo` and its
                // `roomId` are both non-null. Every bind sets the visibility one way or the other,
                // so a holder never keeps a badge from an earlier item.
                if (item.liveRoomInfo != null && item.liveRoomInfo?.roomId != null) {
                    llLiving.visibility = View.VISIBLE
                    holder.setText(R.id.tv_viewer, "${item.liveRoomInfo?.viewer}观看")
                } else {
                    llLiving.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Same setup as the single-argument constructor, passing the XML attributes to the parent.
     */
    @JvmOverloads
    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        inflate(context, R.layout.include_home_live_banner_layout, this)
        findViewById<View>(R.id.iv_live_more).setOnClickListener {
            SensorDataUtil.trackLiveSelectMoreClk()
            ARouter.getInstance().build("/shop/mainActivity").withInt("page_type", 1)
                .navigation()
        }

        mLiveModuleContainer = findViewById(R.id.cl_live_container)
        mPlaceholderContainer = findViewById(R.id.fl_placeholder_banner_container)
        mPlaceholderLav = findViewById(R.id.lav_placeholder_banner)

        mMainLiveRv = findViewById(R.id.rv_main_live)
        mMainLiveRv.layoutManager = GridLayoutManager(context, 2)
        mMainLiveRv.isFocusableInTouchMode = false
        mMainLiveRv.requestFocus()
        if (mMainLiveRv.itemDecorationCount == 0) {
            mMainLiveRv.addItemDecoration(
                PPGridItemDecoration(context, DeviceUtil.dipToPx(context, 5F))
            )
        }
        mMainLiveAdapter = StarMainLiveAdapter()
        mMainLiveRv.adapter = mMainLiveAdapter
        mMainLiveAdapter.setOnItemChildClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as LiveModel
            PPSensorSource.getInstance().push("直播精选-4宫格")
            ARouter.getInstance()
                .build("/live/detail").withString("roomId", model.roomId)
                .navigation()
        }

        mOtherLiveRv = findViewById(R.id.rv_other_live)
        mOtherLiveRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mOtherLiveAdapter = StarOtherLiveAdapter()
        mOtherLiveRv.adapter = mOtherLiveAdapter
        mOtherLiveAdapter.setOnItemChildClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as LiveModel
            PPSensorSource.getInstance().push("直播精选-底部栏")
            ARouter.getInstance()
                .build("/live/detail").withString("roomId", model.roomId)
                .navigation()
        }

        mAdsBanner = findViewById(R.id.banner_ads_content)
        mAdsBanner.setUpAdapter(object :
            PUIBanner.Adapter<HotBannerModel>(R.layout.item_star_ads_live_banner) {
            override fun convert(holder: BaseViewHolder, item: HotBannerModel) {
                val ivBanner = holder.getView<ImageView>(R.id.iv_banner_image)
                val llLiving = holder.getView<View>(R.id.ll_living)
                Mario.with(this.context)
                    .url(item.url ?: "")
                    .spec(SingleConfig.Spec.MIDDLE)
                    .into(ivBanner)

                if (item.liveRoomInfo != null && item.liveRoomInfo?.roomId != null) {
                    llLiving.visibility = View.VISIBLE
                    holder.setText(R.id.tv_viewer, "${item.liveRoomInfo?.viewer}观看")
                } else {
                    llLiving.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Same setup again, also passing the default style to the parent.
     */
    @JvmOverloads
    constructor(context: Context, attr: AttributeSet?, defStyle: Int) : super(
        context,
        attr,
        defStyle
    ) {
        inflate(context, R.layout.include_home_live_banner_layout, this)
        findViewById<View>(R.id.iv_live_more).setOnClickListener {
            SensorDataUtil.trackLiveSelectMoreClk()
            ARouter.getInstance().build("/shop/mainActivity").withInt("page_type", 1)
                .navigation()
        }

        mLiveModuleContainer = findViewById(R.id.cl_live_container)
        mPlaceholderContainer = findViewById(R.id.fl_placeholder_banner_container)
        mPlaceholderLav = findViewById(R.id.lav_placeholder_banner)

        mMainLiveRv = findViewById(R.id.rv_main_live)
        mMainLiveRv.layoutManager = GridLayoutManager(context, 2)
        mMainLiveRv.isFocusableInTouchMode = false
        mMainLiveRv.requestFocus()
        if (mMainLiveRv.itemDecorationCount == 0) {
            mMainLiveRv.addItemDecoration(
                PPGridItemDecoration(context, DeviceUtil.dipToPx(context, 5F))
            )
        }
        mMainLiveAdapter = StarMainLiveAdapter()
        mMainLiveRv.adapter = mMainLiveAdapter
        mMainLiveAdapter.setOnItemChildClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as LiveModel
            PPSensorSource.getInstance().push("直播精选-4宫格")
            ARouter.getInstance()
                .build("/live/detail").withString("roomId", model.roomId)
                .navigation()
        }

        mOtherLiveRv = findViewById(R.id.rv_other_live)
        mOtherLiveRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mOtherLiveAdapter = StarOtherLiveAdapter()
        mOtherLiveRv.adapter = mOtherLiveAdapter
        mOtherLiveAdapter.setOnItemChildClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as LiveModel
            PPSensorSource.getInstance().push("直播精选-底部栏")
            ARouter.getInstance()
                .build("/live/detail").withString("roomId", model.roomId)
                .navigation()
        }

        mAdsBanner = findViewById(R.id.banner_ads_content)
        mAdsBanner.setUpAdapter(object :
            PUIBanner.Adapter<HotBannerModel>(R.layout.item_star_ads_live_banner) {
            override fun convert(holder: BaseViewHolder, item: HotBannerModel) {
                val ivBanner = holder.getView<ImageView>(R.id.iv_banner_image)
                val llLiving = holder.getView<View>(R.id.ll_living)
                Mario.with(this.context)
                    .url(item.url ?: "")
                    .spec(SingleConfig.Spec.MIDDLE)
                    .into(ivBanner)

                if (item.liveRoomInfo != null && item.liveRoomInfo?.roomId != null) {
                    llLiving.visibility = View.VISIBLE
                    holder.setText(R.id.tv_viewer, "${item.liveRoomInfo?.viewer}观看")
                } else {
                    llLiving.visibility = View.GONE
                }
            }
        })
    }

    /**
     * The entry point for fresh data. It must run after construction, because it relies on the
     * adapters and containers that the constructors set up.
     */
    fun setNewData(liveConfModel: HomeLivePolicyModel) {
        if (liveConfModel.configBanner != null) {
            mPlaceholderContainer.visibility = View.VISIBLE
            mLiveModuleContainer.visibility = View.GONE
            // In placeholder mode the live lists are not touched, so they keep whatever they last
            // showed while hidden.
            onShowPlaceholderBanner(liveConfModel.configBanner)
        } else {
            mPlaceholderContainer.visibility = View.GONE
            mLiveModuleContainer.visibility = View.VISIBLE
            // A null `liveList` leaves the grid empty and hides the strip.
            onShowLiveData(liveConfModel.liveList)

            if (liveConfModel.advertBanner?.bannerList.isNullOrEmpty()) {
            }
        }
    }

    /**
     * When `banner` is null, nothing is changed, so a URL and click listener from an earlier call
     * stay in place.
     */
    private fun onShowPlaceholderBanner(banner: HomeLivePolicyModel.ConfigBanner?) {
        if (banner != null) {
            // A null `bannerUrl` becomes an empty string before it reaches the animation view.
            mPlaceholderLav.setUrl(banner.bannerUrl ?: "")
            // Tapping the placeholder only shows a toast and does not navigate.
            mPlaceholderContainer.setOnClickListener {
                PPToast.show("点击了占位图")
            }
        }
    }

    /**
     * Rooms go to the grid until it holds four, and every later room goes to the strip. For
     * example, six rooms give indices 0–3 to the grid and 4–5 to the strip. Three rooms give all
     * three to the grid and hide the strip.
     */
    private fun onShowLiveData(liveList: List<LiveModel>?) {
        // 前4个放入四宫格，其余放入底部横向列表
        val mainLiveData = arrayListOf<LiveModel>()
        val otherLiveData = arrayListOf<LiveModel>()
        liveList?.forEach {
            if (mainLiveData.size < 4) {
                mainLiveData.add(it)
            } else {
                otherLiveData.add(it)
            }
        }
        // The grid is always replaced, even with an empty list, so rooms from an earlier call are
        // cleared.
        mMainLiveAdapter.setNewData(mainLiveData)
        // With an empty remainder the strip is only hidden, and its adapter keeps the earlier
        // list.
        if (otherLiveData.size > 0) {
            mOtherLiveAdapter.setNewData(otherLiveData)
            mOtherLiveRv.visibility = View.VISIBLE
        } else {
            mOtherLiveRv.visibility = View.GONE
        }
    }

    private fun onShowAdsBanner(bannerList: List<HotBannerModel>) {
    }


}
