/*
 * Shows one factory's detail page. initView reads the factory id, wires the scroll-driven top bar
 * fade, banner, tabs and the two product lists, then asks the presenter for everything through
 * loadInitData. The presenter answers through the onShow callbacks, which fill the header,
 * statistics, live badge, info tabs, banner, categories and products. Banner videos share one
 * TXVodPlayer per banner position in mTXVodPlayerCache; the page-selection and click handlers
 * pause them and onDestroy stops them. An inquiry runs as: button click, login check,
 * loadVerifyEnquiryUser, onShowVerifyUserData, a hint or inquiry dialog, then submitEnquiry and
 * onSubmitEnquirySuccess.
 */
package com.sydato.module.factory.home.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import butterknife.BindView
import butterknife.OnClick
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.photoselector.model.PhotoModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreCategoryActivity
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager
import com.galvito.pilaipiwang.util.intent.PPIntentUtils
import com.galvito.pilaipiwang.util.sensorsdata.SensorsConstants.FactoryConstants
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.bundle.base.analysis.annotation.SourceType
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.module.factory.home.contract.FactoryDetailsContract
import com.sydato.module.factory.home.dialog.FactoryInquiryDialog
import com.sydato.module.factory.home.model.FactoryBannerWrapModel
import com.sydato.module.factory.home.model.FactoryDataBean
import com.sydato.module.factory.home.model.FactoryInfoBean
import com.sydato.module.factory.home.model.FactoryMachineInfoBean
import com.sydato.module.factory.home.model.FactoryProductBean
import com.sydato.module.factory.home.model.FactoryProductCateBean
import com.sydato.module.factory.home.model.FactoryShowBean
import com.sydato.module.factory.home.popup.FactoryProductCatePopup
import com.sydato.module.factory.management.model.FactoryVerifyEnquiryUserModel
import com.sydato.module.video.ui.VideoDetailsActivity
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import java.io.Serializable

/**
 * 工厂详情页面
 */
@BindSource(type = SourceType.INTERNAL, value = "工厂详情页")
class FactoryDetailsActivity : PPBaseMvpActivity<FactoryDetailsContract.Presenter>(),
    FactoryDetailsContract.IView {

    /**
     * Scroll distance over which the top bar fades in: 255dp converted to pixels, so about 510px
     * at density 2. It is lazy because the conversion needs this activity as a Context, which is
     * only usable once the activity is attached.
     */
    private val mGradientThresholdValue by lazy {
        DeviceUtil.dipToPx(this, 255f)
    }

    /**
     * Bottom bar holding the store and inquiry buttons. onShowFactoryDetailsData makes it visible
     * only for a factory that is open.
     */
    @BindView(R.id.ll_btm_operation_container)
    lateinit var mBtmOperationContainerLl: View

    @BindView(R.id.v_status_bar)
    lateinit var mStatusBarV: View

    @BindView(R.id.tv_factory_name)
    lateinit var mFactoryNameTv: PUISpanTextView

    @BindView(R.id.tv_factory_cate)
    lateinit var mFactoryCateTv: TextView

    @BindView(R.id.ll_spread_cate_detail_container)
    lateinit var mSpreadCateDetailLl: View

    @BindView(R.id.tv_spread_cate_detail)
    lateinit var mSpreadCateTv: TextView

    @BindView(R.id.iv_spread_cate_detail)
    lateinit var mSpreadCateIv: ImageView

    @BindView(R.id.tv_factory_address)
    lateinit var mFactoryAddressTv: PUISpanTextView

    @BindView(R.id.iv_factory_address)
    lateinit var mFactoryAddressFlagIv: ImageView

    /**
     * Label made visible by onShowFactoryDetailsData when isFactoryOpen() returns false.
     */
    @BindView(R.id.tv_factory_close)
    lateinit var mFactoryCloseFlagTv: TextView

    @BindView(R.id.fl_factory_tag_container)
    lateinit var mFactoryTagsContainerFl: ViewGroup

    @BindView(R.id.iv_inquiry_price)
    lateinit var mIvInquiryPrice: ImageView

    @BindView(R.id.tv_inquiry_price)
    lateinit var mTvInquiryPrice: TextView

    @BindView(R.id.ll_btm_inquiry_price)
    lateinit var mLlInquiryPrice: PUILinearLayout

    @BindView(R.id.tablayout)
    lateinit var mTabLayout: TabLayout

    @BindView(R.id.viewpager)
    lateinit var mViewPager: ViewPager

    /**
     * True until the first onTabSelected call. That first selection is then not reported to
     * SensorsDataUtil as a user operation.
     */
    private var mIsFirstTabSelect = true

    @BindView(R.id.banner)
    lateinit var mBanner: PUIBanner<FactoryBannerWrapModel>

    @BindView(R.id.tv_banner_indicator_video)
    lateinit var mBannerIndicatorVideoTv: PUIRoundTextView

    @BindView(R.id.tv_banner_indicator_photo)
    lateinit var mBannerIndicatorPhotoTv: PUIRoundTextView

    @BindView(R.id.topbar)
    lateinit var mTopBar: PUITopBar

    @BindView(R.id.ll_topbar_container)
    lateinit var mTopBarContainerLl: View

    @BindView(R.id.scrollview)
    lateinit var mScrollView: NestedScrollView

    @BindView(R.id.tv_location_map)
    lateinit var mFactoryMapLocationTv: TextView

    @BindView(R.id.ll_btm_entry_store)
    lateinit var mBtmOperationEnterStoreLl: View

    @BindView(R.id.ll_factory_product_container)
    lateinit var mFactoryProductContainerLl: View

    @BindView(R.id.rv_product_cate)
    lateinit var mProductCateRv: RecyclerView

    @BindView(R.id.multistatus_layout)
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout

    @BindView(R.id.fl_product_cate_container)
    lateinit var mProductCateContainerFl: View

    @BindView(R.id.iv_product_cate_more)
    lateinit var mProductCateMoreIv: ImageView

    @BindView(R.id.v_product_cate_top_baseline)
    lateinit var mProductCateTopBaseline: View

    /**
     * Kept as a field so onShowProductCateData can ask for the last completely visible category
     * and decide whether to show the "more" icon.
     */
    private lateinit var mProductCateLinearLayoutManager: LinearLayoutManager

    @BindView(R.id.rv_produce_photo)
    lateinit var mProducePhotoRv: RecyclerView

    @BindView(R.id.product_list_multistatus_layout)
    lateinit var mProductListMultistatusLayout: PUIMultiStatesLayout

    @BindView(R.id.lv_store_live_status)
    lateinit var mStoreLiveStatusLv: LottieAnimationView

    @BindView(R.id.tv_all_store_goods)
    lateinit var mAllStoreGoodsTv: TextView

    /**
     * Shown only when the factory has no grade; hidden when a grade badge is appended to the name.
     */
    @BindView(R.id.tv_infringement_prompt)
    lateinit var mInringementPromptTv: TextView

    @BindView(R.id.tv_btm_more_store_goods)
    lateinit var mBtmMoreStoreGoodsTv: TextView

    /** 查看更多分类 */
    private var mProductCateMorePopup: FactoryProductCatePopup? = null

    /**
     * Category chip adapter. Its mSelectedCateId is shared with the chip click handler, the popup
     * listener and the popup's initial selection.
     */
    private val mProductCateAdapter = ProduceCateAdapter()
    /**
     * Product grid adapter. Its data is replaced by onShowProductListData whenever a category is
     * loaded.
     */
    private val mProduceAdapter = ProduceAdapter()

    /**
     * One video player per banner adapter position. Entries are created in the banner's convert,
     * reused when the same position is bound again, paused on page change or click, and all
     * stopped in onDestroy.
     */
    private val mTXVodPlayerCache = HashMap<Int, TXVodPlayer>(4)
    /**
     * Video view of the currently selected banner page, or null when a photo page is selected. Its
     * tag holds the page position, which the next page change uses to find the player to pause.
     */
    private var mCurrentVideoView: TXCloudVideoView? = null
    /**
     * Play icon of the currently selected video page. It is shown again whenever another page is
     * selected, so the paused video can be resumed.
     */
    private var mVideoPlaySwitchIv: ImageView? = null
    /** 标志是否播放过首个视频 */
    private var mHasFirstVideoPlay = false

    /**
     * Read from the KEY_FACTORY_ID extra in initView. initView finishes the activity when it is
     * null or blank, so later code dereferences it with !!.
     */
    var mFactoryId: String? = null

    /** 工厂简要信息展示 */
    private var mFactoryInfo: FactoryInfoBean? = null

    /** 询价对话框 */
    private var mFactoryInquiryDialog: FactoryInquiryDialog? = null

    /** 工厂统计数据 */
    lateinit var mFactoryDataContainerLl: View
    lateinit var mFactoryDataEnquiryIv: ImageView
    lateinit var mFactoryDataEnquiryTv: TextView
    lateinit var mFactoryDataDealIv: ImageView
    lateinit var mFactoryDataDealTv: TextView

    /** 工厂主营 */
    lateinit var mFactoryMainCateTv: TextView
    /**
     * Row for secondary categories. Its visibility, set from the size of categoryList, later
     * decides whether the collapsible category text is laid out.
     */
    lateinit var mFactorySubCateV: View

    /**
     * Factory for the launch intent. Callers should build the intent here so the extra key always
     * matches the one initView reads.
     */
    companion object {

        /**
         * Extra key shared by getIntent and initView.
         */
        private const val KEY_FACTORY_ID = "key_factory_id"

        /**
         * Builds an explicit intent to this activity carrying the factory id. A blank id still
         * builds an intent, but the page closes itself with a toast.
         */
        @JvmStatic
        fun getIntent(context: Context?, factoryId: String): Intent {
            val intent = Intent(context, FactoryDetailsActivity::class.java)
            intent.putExtra(KEY_FACTORY_ID, factoryId)
            return intent
        }
    }

    /**
     * Creates the presenter that serves every mPresenter call here. Its results come back through
     * the FactoryDetailsContract.IView overrides below.
     */
    override fun attachPresenter(): FactoryDetailsContract.Presenter {
        return FactoryDetailsContract.Presenter(this)
    }

    /**
     * Order matters here. The id is validated first, listeners and adapters are installed next,
     * and only then is the data requested, so every presenter callback finds the views and
     * adapters ready.
     */
    override fun initView() {
        ARouter.getInstance().inject(this)
        // The extra overrides whatever mFactoryId held before, such as a value set by the ARouter
        // injection just above.
        if (intent.hasExtra(KEY_FACTORY_ID)) {
            mFactoryId = intent.getStringExtra(KEY_FACTORY_ID)
        }
        // Without an id nothing can be loaded, so the page shows "factory id is empty, please
        // retry" and closes. The return skips the rest of the setup.
        if (mFactoryId.isNullOrBlank()) {
            showToast("工厂id为空，请重试")
            finish()
            return
        }
        // These ids have no @BindView field, so they are resolved by hand. This must happen before
        // any presenter callback writes to them.
        mFactoryDataContainerLl = findViewById(R.id.ll_factory_data_container)
        mFactoryDataEnquiryIv = findViewById(R.id.iv_factory_data_enquiry)
        mFactoryDataEnquiryTv = findViewById(R.id.tv_factory_data_enquiry)
        mFactoryDataDealIv = findViewById(R.id.iv_factory_data_deal)
        mFactoryDataDealTv = findViewById(R.id.tv_factory_data_deal)
        mFactoryMainCateTv = findViewById(R.id.tv_factory_main_cate)
        mFactorySubCateV = findViewById(R.id.v_factory_sub_cate)

        // 顶部条渐变色适配
        mTopBarContainerLl.background.mutate().alpha = 0
        // Maps the scroll offset y to top bar opacity. At 0 the bar is hidden, above the threshold
        // it is opaque, and in between it fades linearly. With a 510px threshold and y = 255, the
        // background alpha is 255*255/510 = 127 and the bar alpha is 0.5.
        mScrollView.setOnScrollChangeListener { _: NestedScrollView, _: Int, y: Int, _: Int, _: Int ->
            if (y == 0) {
                mTopBarContainerLl.background.mutate().alpha = 0
                mTopBar.alpha = 0f
                mTopBar.visibility = View.GONE
            } else if (y > mGradientThresholdValue) {
                // 重置颜色
                mTopBarContainerLl.background.mutate().alpha = 255
                mTopBar.alpha = 1f
                mTopBar.visibility = View.VISIBLE
            } else {
                // The multiplication comes before the integer division so that small y values do
                // not round to 0. For example, y = 10 with a 510px threshold gives 2550/510 = 5.
                mTopBarContainerLl.background.mutate().alpha = y * 255 / mGradientThresholdValue
                mTopBar.alpha = y.toFloat() / mGradientThresholdValue
                mTopBar.visibility = View.VISIBLE
            }
        }

        // Banner配置
        mBanner.setUpAdapter(object : PUIBanner.Adapter<FactoryBannerWrapModel>(
            R.layout.item_factory_banner_layout
        ) {
            // Binds one banner page. A video page shows a cover frame, a play icon and a player
            // view; a photo page shows only the image loaded with Glide.
            override fun convert(holder: BaseViewHolder, item: FactoryBannerWrapModel) {
                if (item.isVideoType()) {
                    holder.setGone(R.id.fl_video_play_container, false)
                        .setGone(R.id.iv_avater, true)

                    // This local shares its name with the field mVideoPlaySwitchIv but is a
                    // separate variable, captured by the listeners below. The field is only
                    // updated in onPageSelected.
                    val mVideoPlaySwitchIv =
                        holder.getView<ImageView>(R.id.iv_video_play_switch)
                    mVideoPlaySwitchIv.visibility = View.VISIBLE
                    val videoCoverIv = holder.getView<ImageView>(R.id.iv_video_cover)
                    videoCoverIv.visibility = View.VISIBLE
                    ImageUtils.loadVideoFirstFrame(videoCoverIv, item.url)
                    val mVideoPlayView = holder.getView<TXCloudVideoView>(R.id.videoview)
                    // The position is the key into mTXVodPlayerCache, so rebinding the same page
                    // finds the player already created for it.
                    val adapterPosition = holder.adapterPosition
                    val txVodPlayer = mTXVodPlayerCache[adapterPosition]
                    val player: TXVodPlayer
                    // A cached player is reused as is. Otherwise a new player is created that is
                    // muted, does not autoplay and restores the cover when playback ends, and it
                    // is stored under this position.
                    if (mTXVodPlayerCache.containsKey(adapterPosition) && txVodPlayer != null) {
                        player = txVodPlayer
                    } else {
                        player = TXVodPlayer(context)
                        player.setVodListener(object : ITXVodPlayListener {
                            override fun onPlayEvent(vodPlayer: TXVodPlayer?, event: Int, param: Bundle?) {
                                // 播放结束后恢复封面和播放图标
                                if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
                                    mVideoPlaySwitchIv.visibility = View.VISIBLE
                                    videoCoverIv.visibility = View.VISIBLE
                                }
                            }

                            override fun onNetStatus(vodPlayer: TXVodPlayer?, status: Bundle?) {
                            }
                        })
                        // 静音
                        player.setMute(true)
                        player.setAutoPlay(false)
                        mTXVodPlayerCache[adapterPosition] = player
                    }
                    // The player is attached to the view on every bind, because the holder's view
                    // may not be the one the cached player was last drawing into.
                    player.setPlayerView(mVideoPlayView)
                    // Tapping the play icon resumes the player and hides the cover and icon. The
                    // end-of-play listener brings them back.
                    mVideoPlaySwitchIv.setOnClickListener {
                        player.resume()
                        mVideoPlaySwitchIv.visibility = View.GONE
                        videoCoverIv.visibility = View.GONE
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                    // 只播放第一个首位置的视频
                    if (!mHasFirstVideoPlay && adapterPosition == 0) {
                        player.setAutoPlay(true)
                        // 隐藏封面和播放图标
                        videoCoverIv.visibility = View.GONE
                        mVideoPlaySwitchIv.visibility = View.GONE
                        mHasFirstVideoPlay = true
                    }
                    // Reference check: only a player created in this bind starts loading the URL.
                    // A cached player keeps its current stream and playback position.
                    if (player !== txVodPlayer) {
                        player.startVodPlay(item.url)
                    }
                } else {
                    holder.setGone(R.id.fl_video_play_container, true)
                        .setGone(R.id.iv_avater, false)

                    ImageUtils.loadImageWithGlide(
                        context,
                        holder.getView<ImageView>(R.id.iv_avater),
                        item.url
                    )
                }
            }
        })
        // On page change, the previous video is paused through the position stored in its view
        // tag, and its play icon is shown again. The indicators are then recoloured and the
        // current video references are updated for the new page.
        mBanner.setOnPageSelectedListener(object : PUIBanner.OnPageSelectedListener {
            override fun onPageSelected(adapter: PUIBanner.Adapter<*>, view: View?, position: Int) {
                mCurrentVideoView?.let { videoView ->
                    val tag = videoView.tag
                    if (tag is Int) {
                        val player = mTXVodPlayerCache[tag]
                        player?.pause()
                    }
                }
                mVideoPlaySwitchIv?.visibility = View.VISIBLE
                // The banner adapter holds FactoryBannerWrapModel items, as set in
                // onShowBannerData, so the cast matches the data.
                val model = adapter.data[position] as FactoryBannerWrapModel
                val isVideo = model.isVideoType()
                if (isVideo) {
                    mBannerIndicatorVideoTv.setPrimaryColor(
                        ContextCompat.getColor(this@FactoryDetailsActivity, R.color.color_DA9C1C)
                    )
                    mBannerIndicatorPhotoTv.setPrimaryColor(Color.TRANSPARENT)

                    mCurrentVideoView = view?.findViewById(R.id.videoview)
                    mVideoPlaySwitchIv = view?.findViewById(R.id.iv_video_play_switch)
                    // Stores the position in the view tag so the next onPageSelected can look up
                    // this page's player in mTXVodPlayerCache.
                    mCurrentVideoView?.tag = position
                } else {
                    // The photo indicator is only highlighted when the video indicator is visible,
                    // meaning the banner has both kinds. With photos only, the colours keep their
                    // defaults.
                    if (mBannerIndicatorVideoTv.visibility == View.VISIBLE) {
                        mBannerIndicatorPhotoTv.setPrimaryColor(
                            ContextCompat.getColor(
                                this@FactoryDetailsActivity,
                                R.color.color_DA9C1C
                            )
                        )
                        mBannerIndicatorVideoTv.setPrimaryColor(Color.TRANSPARENT)
                    }

                    // A photo page has no video to pause later, so both references are cleared.
                    mCurrentVideoView = null
                    mVideoPlaySwitchIv = null
                }
            }
        })

        // A video item opens the video detail page with its URL (empty string if the URL is null)
        // and pauses the inline player. A photo item opens a preview of the photos only, at the
        // matching index.
        mBanner.setOnItemClickListener(object : PUIBanner.OnItemClickListener {
            override fun onItemClick(adapter: PUIBanner.Adapter<*>, view: View, position: Int) {
                val data = adapter.data as List<FactoryBannerWrapModel>
                val model = data[position]
                val isVideo = model.isVideoType()
                if (isVideo) {
                    startActivity(
                        VideoDetailsActivity.getIntent(
                            this@FactoryDetailsActivity,
                            model.url ?: ""
                        )
                    )
                    val videoPlaySwitchIv =
                        view.findViewById<View>(R.id.iv_video_play_switch)
                    if (videoPlaySwitchIv.visibility != View.VISIBLE) {
                        videoPlaySwitchIv.visibility = View.VISIBLE
                    }
                    // The player is looked up by banner position, the same key used when the
                    // player was cached in convert.
                    mTXVodPlayerCache[position]?.pause()
                } else {
                    // The click position counts videos, so it is shifted down for each video item.
                    // For example, with [video, photo, photo] and position 2, photoPos becomes 1
                    // and the preview opens the second of two photos.
                    var photoPos = position
                    val photoList = ArrayList<PhotoModel>()
                    val intent =
                        Intent(this@FactoryDetailsActivity, PhotoPreviewActivity::class.java)
                    val bundle = Bundle()
                    for (i in data.indices) {
                        if (data[i].isVideoType()) {
                            // 视频需要排除在照片列表外
                            photoPos--
                            continue
                        }
                        val photo = PhotoModel()
                        photo.setOriginalPath(data[i].url)
                        photoList.add(photo)
                    }
                    // The index and the photo list are passed under the keys "position" and
                    // "photos". The list is cast to Serializable for the Bundle.
                    bundle.putInt("position", photoPos)
                    bundle.putSerializable(
                        "photos",
                        photoList as Serializable
                    )
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            }
        })

        // Keeps up to 5 pages on each side alive. onShowComprehensiveData builds at most 5 tabs,
        // so switching tabs never recreates a fragment.
        mViewPager.offscreenPageLimit = 5
        mTabLayout.setupWithViewPager(mViewPager)
        // Every selection goes to the auto-track helper. Only selections after the first are also
        // logged as a page operation, using the tab title.
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // 避免在显示第一个Tab时记录点击埋点
                if (mIsFirstTabSelect) {
                    mIsFirstTabSelect = false
                } else {
                    SensorsDataUtil.trackPageOperation(
                        FactoryConstants.FACTORY_DETAIL_PAGE_NAME,
                        tab.text.toString()
                    )
                }
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // 产品分类
        mProductCateLinearLayoutManager = LinearLayoutManager(
            this@FactoryDetailsActivity,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        mProductCateRv.layoutManager = mProductCateLinearLayoutManager
        mProductCateRv.adapter = mProductCateAdapter
        // Adds a 30dp-wide empty footer after the last category chip, using a horizontal footer
        // orientation.
        mProductCateAdapter.setFooterView(
            generateHorizontalSpaceView(DeviceUtil.dipToPx(this, 30f)),
            -1,
            LinearLayout.HORIZONTAL
        )
        // Selecting a chip stores its id (or "" for a null id), redraws every chip so the
        // highlight moves, and reloads the product grid for that category through the presenter.
        mProductCateAdapter.setOnItemClickListener { adapter, _, position ->
            SensorsDataUtil.trackPageOperation(
                FactoryConstants.FACTORY_DETAIL_PAGE_NAME,
                FactoryConstants.FACTORY_DETAIL_GOODS_CLASSIFY
            )
            val item = adapter.data[position] as FactoryProductCateBean
            val cateId = item.id ?: ""
            mProductCateAdapter.mSelectedCateId = cateId
            mProductCateAdapter.notifyDataSetChanged()
            mPresenter.loadProductListByCate(cateId)
        }

        // 产品列表
        mProducePhotoRv.layoutManager = GridLayoutManager(this@FactoryDetailsActivity, 3)
        mProducePhotoRv.adapter = mProduceAdapter
        // Navigates to the goods detail route only when the product has a non-blank goodsId, and
        // only then records the image-click operation.
        mProduceAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as FactoryProductBean
            if (!item.goodsId.isNullOrBlank()) {
                ARouter.getInstance()
                    .build("/goods/detail")
                    .withString("goodsId", item.goodsId)
                    .withString("source_name", "工厂详情")
                    .navigation()
                SensorsDataUtil.trackPageOperation(
                    FactoryConstants.FACTORY_DETAIL_PAGE_NAME,
                    FactoryConstants.FACTORY_DETAIL_GOODS_IMAGE
                )
            }
        }

        // The page stays in its loading state until onShowFactoryDetailsData switches it to
        // content. The !! is safe because the blank-id case already returned.
        mMultiStatusLayout.showLoadingLayout()
        mPresenter.loadInitData(mFactoryId!!)
    }

    /**
     * The status bar is set up again on every resume. setImmersionBar creates the bar
     * configuration only once.
     */
    override fun onResume() {
        super.onResume()
        setImmersionBar()
    }

    /**
     * Releases the players: each cached player is stopped, the current video view is destroyed and
     * the Lottie animation is cancelled, so nothing keeps playing after the page is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTXVodPlayerCache.values.forEach {
            it.stopPlay(true)
        }
        mCurrentVideoView?.onDestroy()

        // 移除时释放
        mStoreLiveStatusLv.cancelAnimation()
    }

    @OnClick(
        R.id.tv_location_map,
        R.id.ll_btm_entry_store,
        R.id.ll_btm_inquiry_price,
        R.id.tv_btm_more_store_goods,
        R.id.tv_all_store_goods,
        R.id.iv_product_cate_more,
        R.id.tv_factory_address,
        R.id.tv_banner_indicator_video,
        R.id.tv_banner_indicator_photo
    )
    /**
     * Handles the ButterKnife-bound clicks. A return inside the inline let exits this whole
     * method.
     */
    fun onViewClick(view: View?) {
        view?.let {
            when (view.id) {
                R.id.ll_btm_entry_store -> {
                    SensorsDataUtil.trackPageOperation(
                        FactoryConstants.FACTORY_DETAIL_PAGE_NAME,
                        FactoryConstants.FACTORY_DETAIL_ENTER_STORE
                    )
                    // A missing or empty storeId shows "the factory has no valid store bound" and
                    // skips navigation.
                    val storeId = mFactoryInfo?.storeId ?: ""
                    if (storeId.isEmpty()) {
                        showToast("工厂未绑定有效店铺")
                        return
                    }
                    PRouter.build("/store/detail")
                        .withString("storeId", storeId)
                        .navigation()
                }

                // A factory known to be closed ignores the tap. While mFactoryInfo is still null,
                // the comparison with false fails and the flow continues.
                R.id.ll_btm_inquiry_price -> {
                    SensorsDataUtil.trackPageOperation(
                        FactoryConstants.FACTORY_DETAIL_PAGE_NAME,
                        FactoryConstants.FACTORY_DETAIL_INQUIRY
                    )
                    // 重要判断-若工厂未营业则无法操作
                    if (mFactoryInfo?.isFactoryOpen() == false) {
                        return
                    }
                    // Without a logged-in user, a login request is started instead, and no
                    // verification is requested.
                    if (AccountManager.getInstance().getUser() == null) {
                        LoginPresenter.requestLoginState(this, false, 1)
                        return
                    }
                    // The verification result comes back in onShowVerifyUserData, which decides
                    // between the hint dialog and the inquiry dialog.
                    mPresenter.loadVerifyEnquiryUser(mFactoryId)
                }

                // Both links open the store category page with the store id (an empty string if
                // unknown). They differ only in the analytics event they record.
                R.id.tv_btm_more_store_goods,
                R.id.tv_all_store_goods -> {

                    val storeId = mFactoryInfo?.storeId ?: ""
                    val intent = Intent(this, StoreCategoryActivity::class.java)
                    intent.putExtra("store_id", storeId)
                    startActivity(intent)

                    if (view.id == R.id.tv_all_store_goods) {
                        SensorsDataUtil.trackPageOperation(
                            FactoryConstants.FACTORY_DETAIL_PAGE_NAME,
                            FactoryConstants.FACTORY_DETAIL_ALL_GOODS
                        )
                    } else {
                        SensorsDataUtil.trackPageOperation(
                            FactoryConstants.FACTORY_DETAIL_PAGE_NAME,
                            FactoryConstants.FACTORY_DETAIL_MORE_GOODS
                        )
                    }
                }

                // The popup exists only after onShowProductCateData has run, so earlier taps do
                // nothing. It opens with the current chip selection, anchored at the category
                // baseline view.
                R.id.iv_product_cate_more -> {
                    mProductCateMorePopup?.apply {
                        setSelectedId(mProductCateAdapter.mSelectedCateId)
                        showAtLocation(mProductCateTopBaseline)
                    }
                }

                // The address is copied only when the map link is hidden. While the map link is
                // visible, tapping the address does nothing.
                R.id.tv_factory_address -> {
                    if (mFactoryMapLocationTv.visibility == View.VISIBLE) {
                        return
                    }
                    val address = mFactoryInfo?.address ?: return
                    DeviceUtil.copyText(this, address)
                    showToast("地址复制成功！")
                }

                // Opens the map URL through a chooser when some app can handle the VIEW intent,
                // and otherwise in the in-app web page.
                R.id.tv_location_map -> {
                    val mapUrl = mFactoryInfo?.mapUrl ?: return
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    intent.data = Uri.parse(mapUrl)

                    val chooserTitle = "请选择浏览器"
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(Intent.createChooser(intent, chooserTitle))
                    } else {
                        startActivity(ActivityDetailActivity.getIntent(this, mapUrl))
                    }
                }

                // futureVideoIndex ends as the index of the last video (0 if there is none). The
                // banner jumps to page 0 only when the current page lies after that. For example,
                // with [video, video, photo, photo] on page 3: 3 > 1, so it jumps to 0.
                R.id.tv_banner_indicator_video -> {
                    var futureVideoIndex = 0
                    val data = mBanner.data
                    for (i in data.indices) {
                        if (data[i].isVideoType()) {
                            futureVideoIndex = i
                        }
                    }
                    if (mBanner.currentItem > futureVideoIndex) {
                        mBanner.setCurrentItem(0)
                    }
                }

                // The first photo is taken to be the page right after the last video. For [video,
                // video, photo, photo] on page 0, firstPhotoIndex is 2, so the banner moves to 2.
                // Being on a photo page already leaves it unchanged.
                R.id.tv_banner_indicator_photo -> {
                    val data = mBanner.data
                    var lastVideoIndex = 0
                    for (i in data.indices) {
                        if (data[i].isVideoType()) {
                            lastVideoIndex = i
                        }
                    }
                    val firstPhotoIndex = lastVideoIndex + 1
                    if (mBanner.currentItem < firstPhotoIndex) {
                        mBanner.setCurrentItem(firstPhotoIndex)
                    }
                }
            }
        }
    }

    /**
     * The ImmersionBar configuration is created once and tagged with this activity's TAG. Every
     * call re-initialises it from that tag, so the transparent status bar with dark font is
     * restored after each resume.
     */
    private fun setImmersionBar() {
        if (null == getMImmersionBar()) {
            setMImmersionBar(
                ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarView(mStatusBarV)
                    .statusBarColor(android.R.color.transparent)
                    .statusBarDarkFont(true, 0.2f)
                    .addTag(getTAG())
            )
        }
        getMImmersionBar()?.getTag(getTAG())?.init()
    }

    /**
     * Always leaves the loading state, even for null data. Storing factoryInfo here is what the
     * store, inquiry, address and map click handlers read later.
     */
    override fun onShowFactoryDetailsData(factoryInfo: FactoryInfoBean?) {
        mMultiStatusLayout.showContentLayout()
        mFactoryInfo = factoryInfo
        if (factoryInfo == null) {
            return
        }

        mFactoryNameTv.setText(factoryInfo.factoryName ?: "")
        // A non-blank grade loads a bitmap through ImageCacheManager and appends it as a span
        // after the name. The infringement prompt is shown only when there is no grade.
        if (!factoryInfo.grade.isNullOrBlank()) {
            ImageCacheManager.getInstance().getBitmap(3, factoryInfo.grade)?.let {
                mFactoryNameTv.setSpan(it, mFactoryNameTv.length())
            }
            mInringementPromptTv.visibility = View.GONE
        } else {
            mInringementPromptTv.visibility = View.VISIBLE
        }

        // 判断展示样式
        val factoryMainCateStringBuilder = StringBuilder("主营：")
        val factorySubCateStringBuilder = StringBuilder("兼营：")
        // The first category goes to the main line and the others to the secondary line, separated
        // by spaces. For ["A", "B", "C"], this gives "主营：A" and "兼营：B C ", with the secondary row
        // visible because there are more than 1. A null or empty list leaves the main line as just
        // its prefix.
        factoryInfo.categoryList?.let {
            if (it.isNotEmpty()) {
                if (it.size > 1) {
                    mFactorySubCateV.visibility = View.VISIBLE
                } else {
                    mFactorySubCateV.visibility = View.GONE
                }
                it.forEachIndexed { index, cateStr ->
                    when (index) {
                        0 -> {
                            factoryMainCateStringBuilder.append(cateStr)
                        }
                        else -> {
                            factorySubCateStringBuilder.append(cateStr)
                                .append(" ")
                        }
                    }
                }
            }
        }
        mFactoryMainCateTv.text = factoryMainCateStringBuilder.toString()
        // The secondary text is first limited to 2 lines. After layout, the number of characters
        // ellipsized on the last line decides whether the expand/collapse control is needed.
        if (mFactorySubCateV.visibility == View.VISIBLE) {
            // 若 -> 兼营 设置内容
            val fullSubCateContent = factorySubCateStringBuilder.toString()

            mFactoryCateTv.maxLines = 2
            mFactoryCateTv.text = fullSubCateContent

            // post waits for the TextView to be laid out, because its layout is null before that.
            mFactoryCateTv.post {
                var remainCount = 0
                // If reading the layout throws, remainCount stays 0 and the toggle row is hidden.
                try {
                    remainCount = mFactoryCateTv.layout.getEllipsisCount(
                        mFactoryCateTv.lineCount - 1
                    )
                } catch (ex: Exception) {
                    // ignore 避免空指针异常
                }
                // 需要收起
                if (remainCount > 0) {
                    // 动态裁剪换行
                    val packUpContent = generatePackUpCateContent(
                        StringBuilder(fullSubCateContent)
                            .subSequence(0, fullSubCateContent.length - remainCount)
                            .toString(),
                        mFactoryCateTv,
                        DeviceUtil.dipToPx(this, 40f)
                    )
                    // 开始预览
                    mFactoryCateTv.text = packUpContent
                    // The tag on the toggle row is the state flag: true means collapsed, so the
                    // next tap expands.
                    mSpreadCateDetailLl.visibility = View.VISIBLE
                    mSpreadCateDetailLl.tag = true
                    mSpreadCateDetailLl.setOnClickListener {
                        val statePacked = it.tag as Boolean
                        // Expanding shows the full text without a line limit and switches the
                        // control to "收起" (collapse). Collapsing restores the trimmed text and
                        // "展开" (expand).
                        if (statePacked) {
                            // 全面展示
                            mFactoryCateTv.text = fullSubCateContent
                            mFactoryCateTv.maxLines = Int.MAX_VALUE
                            mSpreadCateTv.text = "收起"
                            mSpreadCateIv.setImageResource(R.drawable.ic_factory_cate_content_packup)

                            // 添加换行
                            mFactoryCateTv.post {
                                val mFactoryCateLayout = mFactoryCateTv.layout
                                // The last line runs from that line's start offset to the end of
                                // the full text.
                                val bottomLineStr = fullSubCateContent.substring(
                                    mFactoryCateLayout.getLineStart(
                                        mFactoryCateLayout.lineCount - 1
                                    ),
                                    fullSubCateContent.length
                                )
                                val bottomLineTextWidth =
                                    mFactoryCateTv.paint.measureText(
                                        bottomLineStr
                                    )

                                val bottomLineTextWidthThreshold =
                                    (mFactoryCateTv.measuredWidth - DeviceUtil.dipToPx(
                                        this,
                                        50f
                                    )).toFloat()
                                if (bottomLineTextWidth > bottomLineTextWidthThreshold) {
                                    mFactoryCateTv.text = "${fullSubCateContent} \n"
                                }
                            }
                        } else {
                            // 收起内容
                            mFactoryCateTv.text = packUpContent
                            mSpreadCateTv.text = "展开"
                            mSpreadCateIv.setImageResource(R.drawable.ic_factory_cate_content_expain)
                        }

                        // 更新标志位
                        it.tag = !statePacked
                    }
                } else {
                    // Everything fits in 2 lines, so no toggle is shown.
                    mSpreadCateDetailLl.visibility = View.GONE
                }
            }
        }

        // 详细地址
        if (!factoryInfo.address.isNullOrBlank()) {
            // The address row and its icon are shown together, and only for a non-blank address.
            mFactoryAddressTv.text = factoryInfo.address
            mFactoryAddressTv.visibility = View.VISIBLE
            mFactoryAddressFlagIv.visibility = View.VISIBLE
        } else {
            mFactoryAddressTv.visibility = View.GONE
            mFactoryAddressFlagIv.visibility = View.GONE
        }
        // 查看地图
        if (!factoryInfo.mapUrl.isNullOrEmpty()) {
            // The map link is shown whenever mapUrl is non-empty. That visibility also decides, in
            // onViewClick, whether tapping the address copies it.
            mFactoryMapLocationTv.visibility = View.VISIBLE
        } else {
            mFactoryMapLocationTv.visibility = View.GONE
        }
        // 判断是否隐藏分割线
        if (factoryInfo.address.isNullOrBlank() && factoryInfo.mapUrl.isNullOrEmpty()) {
            // The divider is hidden only when both the address and the map link are missing.
            // Nothing here shows it again.
            findViewById<View>(R.id.v_factory_info_horizontal_divider).visibility = View.GONE
        }

        var tempView: View
        // Clearing first means repeated calls do not duplicate tags. Each tag is followed by a
        // 10dp spacer.
        mFactoryTagsContainerFl.removeAllViews()
        val tagList = factoryInfo.tagList
        if (!tagList.isNullOrEmpty()) {
            mFactoryTagsContainerFl.visibility = View.VISIBLE
            tagList.forEach { tag ->
                tempView = generateFactoryTagView(tag)
                mFactoryTagsContainerFl.addView(tempView)
                tempView = generateHorizontalSpaceView(DeviceUtil.dipToPx(this, 10f))
                mFactoryTagsContainerFl.addView(tempView)
            }
        } else {
            mFactoryTagsContainerFl.visibility = View.GONE
        }

        // 判断是否关厂
        if (!factoryInfo.isFactoryOpen()) {
            // A closed factory shows the closed label and leaves the bottom bar at its layout
            // default. An open factory shows the bottom bar, with the store entry only when
            // storeId is not blank.
            mFactoryCloseFlagTv.visibility = View.VISIBLE
        } else {
            // 底部操作按钮
            mBtmOperationContainerLl.visibility = View.VISIBLE

            // 未绑定店铺时隐藏进店入口
            if (mFactoryInfo?.storeId.isNullOrBlank()) {
                mBtmOperationEnterStoreLl.visibility = View.GONE
            } else {
                mBtmOperationEnterStoreLl.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The statistics block is shown only when both counts are present and at least one is
     * positive. For example, inquiryCount 0 and orderCount 5 shows the block with "暂无数据" (no data)
     * and the empty icon for inquiries, and "5" with the normal icon for deals.
     */
    override fun onShowFactoryData(dataBean: FactoryDataBean?) {
        dataBean?.let {
            if (it.inquiryCount == null || it.orderCount == null) {
                return
            }
            if (it.inquiryCount!! <= 0 && it.orderCount!! <= 0) {
                return
            }
            mFactoryDataContainerLl.visibility = View.VISIBLE
            mFactoryDataEnquiryTv.text = "${it.inquiryCount}"
            mFactoryDataDealTv.text = "${it.orderCount}"
            // 判断空数据，切换图标
            if (it.inquiryCount!! > 0) {
                mFactoryDataEnquiryIv.setImageResource(R.drawable.ic_factory_enquiry)
            } else {
                mFactoryDataEnquiryTv.text = "暂无数据"
                mFactoryDataEnquiryIv.setImageResource(R.drawable.ic_factory_enquiry_empty)
            }
            if (it.orderCount!! > 0) {
                mFactoryDataDealIv.setImageResource(R.drawable.ic_factory_deal)
            } else {
                mFactoryDataDealTv.text = "暂无数据"
                mFactoryDataDealIv.setImageResource(R.drawable.ic_factory_deal_empty)
            }
        }
    }

    /**
     * The live badge is always shown and animated. The click that opens the live room, with a
     * loading dialog dismissed by the skip callback, is attached only when roomId is non-null.
     */
    override fun onShowStoreLiveStatus(roomId: String?) {
        mStoreLiveStatusLv.visibility = View.VISIBLE
        mStoreLiveStatusLv.playAnimation()
        roomId?.let {
            mStoreLiveStatusLv.setOnClickListener { clickView ->
                showLoadingDialog()
                PPIntentUtils.toLiveRoomPage(
                    this@FactoryDetailsActivity,
                    roomId,
                    PPIntentUtils.OnSkipListener {
                        dismissLoadingDialog()
                    }
                )
                SensorsDataAutoTrackHelper.trackViewOnClick(clickView)
            }
        }
    }

    /**
     * Builds the info tabs. Titles and fragments are appended in pairs, so their indexes always
     * match in FactoryInfoAdapter. A section gets a tab only if it holds at least one entry with
     * both a non-blank name and a non-blank showValue.
     */
    override fun onShowComprehensiveData(
        comprehensiveData: List<FactoryShowBean>?,
        productInfoData: List<FactoryShowBean>?,
        cooperationData: List<FactoryShowBean>?,
        machineInfoData: FactoryMachineInfoBean?
    ) {
        val fragmentList = mutableListOf<Fragment>()
        val pageTitleList = mutableListOf<String>()

        // 标签
        // *****************************************************************************
        // 综合情况
        if (!comprehensiveData.isNullOrEmpty() && comprehensiveData.any {
                !it.name.isNullOrBlank() && !it.showValue.isNullOrBlank()
            }) {
            pageTitleList.add("综合概览")
            FactoryInfoFragment().let {
                it.updateData(comprehensiveData)
                fragmentList.add(it)
            }
        }

        // 生产信息
        if (!productInfoData.isNullOrEmpty() && productInfoData.any {
                !it.name.isNullOrBlank() && !it.showValue.isNullOrBlank()
            }) {
            pageTitleList.add("生产实力")
            FactoryInfoFragment().let {
                it.updateData(productInfoData)
                fragmentList.add(it)
            }
        }

        // 合作方式
        if (!cooperationData.isNullOrEmpty() && cooperationData.any {
                !it.name.isNullOrBlank() && !it.showValue.isNullOrBlank()
            }) {
            pageTitleList.add("合作方式")
            FactoryInfoFragment().let {
                it.updateData(cooperationData)
                fragmentList.add(it)
            }
        }

        // The workshop tab needs a non-empty flow-line URL or a non-empty machine group.
        machineInfoData?.let {
            val flowLineUrl = machineInfoData.flowLineUrl
            val machineGroup = machineInfoData.machineGroup
            if (!flowLineUrl.isNullOrEmpty() || !machineGroup.isNullOrEmpty()) {
                pageTitleList.add("车间设备")
                FactoryWorkshopFragment().let {
                    it.updateMachineInfoData(machineInfoData)
                    fragmentList.add(it)
                }
            }
        }

        // *****************************************************************************

        // 证书
        pageTitleList.add("企业诚信")
        fragmentList.add(FactoryCertificationFragment.newInstance(mFactoryId!!))

        // Fragments are handed over already created. The adapter only returns them by position
        // from the supplied lists.
        val adapter =
            FactoryInfoAdapter(
                supportFragmentManager,
                fragmentList,
                pageTitleList
            )
        mViewPager.adapter = adapter
    }

    /**
     * Counts videos and photos to label the two indicators, for example "视频1" and "图片3". Each
     * indicator is hidden when its count is 0.
     */
    override fun onShowBannerData(bannerWrapList: List<FactoryBannerWrapModel>) {
        var videoCount = 0
        for (i in bannerWrapList.indices) {
            if (bannerWrapList[i].isVideoType()) {
                videoCount++
            }
        }
        val photoCount = bannerWrapList.size - videoCount
        if (videoCount > 0) {
            mBannerIndicatorVideoTv.visibility = View.VISIBLE
            mBannerIndicatorVideoTv.text = String.format("${"视频"}$videoCount")
        } else {
            mBannerIndicatorVideoTv.visibility = View.GONE
        }
        if (photoCount > 0) {
            mBannerIndicatorPhotoTv.visibility = View.VISIBLE
            mBannerIndicatorPhotoTv.text = String.format("${"图片"}$photoCount")
        } else {
            mBannerIndicatorPhotoTv.visibility = View.GONE
        }
        // With both kinds present, the video indicator starts highlighted, matching the first page
        // when videos come first.
        if (videoCount > 0 && photoCount > 0) {
            mBannerIndicatorVideoTv.setPrimaryColor(
                ContextCompat.getColor(this@FactoryDetailsActivity, R.color.color_DA9C1C)
            )
            mBannerIndicatorPhotoTv.setPrimaryColor(Color.TRANSPARENT)
        } else {
            // With only one kind present, these listeners replace the ButterKnife click binding on
            // the indicators, so later taps are only tracked and no longer move the banner.
            mBannerIndicatorVideoTv.setOnClickListener {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            mBannerIndicatorPhotoTv.setOnClickListener {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

        // After the data is set, an empty list reveals the placeholder image. Nothing here hides
        // it again.
        mBanner.setNewData(bannerWrapList)
        if (bannerWrapList.isEmpty()) {
            findViewById<View>(R.id.iv_banner_placeholder).visibility = View.VISIBLE
        }
    }

    /**
     * Identity type -1 or 7 leads to the hint dialog. Any other value, including null, opens the
     * inquiry dialog with the user's phone number. A null verifyData does nothing.
     */
    override fun onShowVerifyUserData(verifyData: FactoryVerifyEnquiryUserModel?) {
        verifyData?.run {
            if (identityTypeId != null &&
                (identityTypeId == -1 ||
                    identityTypeId == 7)
            ) {
                onShowVerifyHintDialog(identityTypeId)
            } else {
                onShowInquiryDialog(phoneMob)
            }
        }
    }

    /**
     * Called after submitEnquiry succeeds. It shows a toast and dismisses the stored inquiry
     * dialog through PPSafeDialogUtils.
     */
    override fun onSubmitEnquirySuccess(enquiryContent: String) {
        showToast("提交询价成功")
        PPSafeDialogUtils.dismissDialogSafely(mFactoryInquiryDialog)
    }

    /**
     * A new dialog is created on every call and kept in mFactoryInquiryDialog so
     * onSubmitEnquirySuccess can close it. Submitting forwards the phone, SMS code and content
     * with the factory id, but only if the id is non-null.
     */
    private fun onShowInquiryDialog(phoneMob: String?) {
        mFactoryInquiryDialog = FactoryInquiryDialog(this@FactoryDetailsActivity, phoneMob).apply {
            show()
            OnViewClickListener(object : FactoryInquiryDialog.OnViewClickListener {
                override fun onSubmit(phoneMod: String, smsCode: String, content: String) {
                    mFactoryId?.let {
                        mPresenter.submitEnquiry(phoneMod, smsCode, content, it)
                    }
                }
            })
        }
    }

    /**
     * 用户认证提示框
     */
    private fun onShowVerifyHintDialog(identityTypeId: Int?) {
        // -1 shows "identity not yet verified" with cancel and "去认证" (go verify), which opens
        // authentication with the "工厂询价" source. 7 shows a single acknowledge button for a
        // self-use identity. Any other value shows the dialog with no message set.
        val dialog = DefaultDialog(this@FactoryDetailsActivity)
        dialog.hideTitle()
        when (identityTypeId) {
            -1 -> {
                dialog.setMessage("用户身份尚未认证，暂时无法咨询")
                dialog.setCancelButton("取消") {
                    dialog.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
                dialog.setOkButton("去认证") {
                    dialog.dismiss()
                    AuthenticationStateManager.getInstance()
                        .toAuthenticationAc(this@FactoryDetailsActivity, "工厂询价")
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }

            7 -> {
                dialog.setMessage("自用身份暂无法联系工厂，有疑问请咨询平台客服。")
                dialog.hideCancelBtn()
                dialog.setOkButton("我知道了") {
                    dialog.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }

            else -> {

            }
        }
        dialog.show()
    }

    /**
     * Fills the chip row and rebuilds the popup with the same list. Choosing in the popup updates
     * the chip highlight, reloads products and scrolls the row to the first chip whose id matches.
     */
    override fun onShowProductCateData(
        isStoreGoods: Boolean,
        cateList: List<FactoryProductCateBean>
    ) {
        mProductCateAdapter.setNewData(cateList)

        mProductCateMorePopup = FactoryProductCatePopup(this@FactoryDetailsActivity).apply {
            setOnProductCatePopupListener(object : FactoryProductCatePopup.OnProductCatePopupListener {
                    override fun onSelected(productCateId: String) {
                        SensorsDataUtil.trackPageOperation(
                            FactoryConstants.FACTORY_DETAIL_PAGE_NAME,
                            FactoryConstants.FACTORY_DETAIL_GOODS_CLASSIFY
                        )
                        // 同步RecyclerView
                        mProductCateAdapter.mSelectedCateId = productCateId
                        mProductCateAdapter.notifyDataSetChanged()
                        // 更新商品列表
                        mPresenter.loadProductListByCate(productCateId)
                        // 定位到RecyclerView指定位置
                        val cateData = mProductCateAdapter.data
                        for (index in cateData.indices) {
                            if (productCateId == cateData[index].id) {
                                mProductCateRv.smoothScrollToPosition(index)
                                break
                            }
                        }
                    }
                })
            updateCateList(cateList)
        }

        // 分类超出一屏时显示更多按钮
        mProductCateRv.postDelayed({
            // After 500ms, to let the row lay out, the more icon is shown when the last fully
            // visible chip is past index 0 but before the last index. For example, 10 categories
            // with the last visible at 4 shows it. It is never hidden here.
            mProductCateLinearLayoutManager.findLastCompletelyVisibleItemPosition()
                .let { lastPos ->
                    if (lastPos > 0 && lastPos < cateList.size - 1) {
                        mProductCateMoreIv.visibility = View.VISIBLE
                    }
                }
        }, 500)

        // Both "all store goods" links follow the isStoreGoods flag supplied by the presenter.
        if (isStoreGoods) {
            mAllStoreGoodsTv.visibility = View.VISIBLE
            mBtmMoreStoreGoodsTv.visibility = View.VISIBLE
        } else {
            mAllStoreGoodsTv.visibility = View.GONE
            mBtmMoreStoreGoodsTv.visibility = View.GONE
        }
    }

    /**
     * A null or empty list switches the product area to its empty state. The adapter is still
     * given the list, so old products are cleared.
     */
    override fun onShowProductListData(cateId: String?, productList: List<FactoryProductBean>?) {
        if (productList.isNullOrEmpty()) {
            // 切换空状态
            mProductListMultistatusLayout.showEmptyLayout()
        } else {
            mProductListMultistatusLayout.showContentLayout()
        }
        mProduceAdapter.setNewData(productList)
    }

    /**
     * 动态生成 品类裁剪规则
     */
    private fun generatePackUpCateContent(
        sourceContet: String,
        targetTextView: TextView,
        marginSpace: Int
    ): String {
        // Removes characters from the end one at a time until the removed tail is wider than
        // marginSpace, then returns the remaining prefix plus "...". For example, "ABCDEFG" at
        // 12px per character with a 40px margin: "EFG" measures 36px, which is not enough, "DEFG"
        // measures 48px, so i = 3 and the result is "ABC...".
        var i = sourceContet.length
        val sourceTextLength = i
        var removeTempSourceStr: String
        do {
            i--
            removeTempSourceStr =
                sourceContet.subSequence(i, sourceTextLength).toString()
        } while (i >= 0 && !(targetTextView.paint.measureText(removeTempSourceStr) > marginSpace))

        return if (i in 0 until sourceTextLength) {
            sourceContet.subSequence(0, i).toString() + "..."
        } else {
            sourceContet
        }
    }

    /**
     * Draws each category chip. The chip whose id equals mSelectedCateId gets a white fill with a
     * coloured border and text; the others are flat grey. mSelectedCateId starts as "", so no chip
     * is highlighted until one is chosen.
     */
    private class ProduceCateAdapter :
        BaseQuickAdapter<FactoryProductCateBean, com.chad.library.adapter.base.BaseViewHolder>(
            R.layout.item_factory_details_product_cate_layout,
            null
        ) {

        var mSelectedCateId: String = ""

        override fun convert(helper: com.chad.library.adapter.base.BaseViewHolder, item: FactoryProductCateBean) {
            val contentTv = helper.getView<PUIRoundTextView>(R.id.tv_content)
            contentTv.text = item.name

            val colorWhite = ContextCompat.getColor(mContext, R.color.color_FFFFFF)
            val colorF7 = ContextCompat.getColor(mContext, R.color.color_F7F7F7)
            val colorDA9C1C = ContextCompat.getColor(mContext, R.color.color_DA9C1C)
            val color999 = ContextCompat.getColor(mContext, R.color.color_999999)
            if (mSelectedCateId == item.id) {
                contentTv.setPrimaryColor(colorWhite)
                contentTv.setBorderColor(colorDA9C1C)
                contentTv.setTextColor(colorDA9C1C)
            } else {
                contentTv.setPrimaryColor(colorF7)
                contentTv.setBorderColor(colorF7)
                contentTv.setTextColor(color999)
            }
        }
    }

    /**
     * Draws a product cell with its name, or an empty string, and its cover. A blank cover URL
     * shows a plain colour drawable instead.
     */
    private class ProduceAdapter :
        BaseQuickAdapter<FactoryProductBean, com.chad.library.adapter.base.BaseViewHolder>(
            R.layout.item_factory_details_produce_cell,
            null
        ) {

        override fun convert(helper: com.chad.library.adapter.base.BaseViewHolder, item: FactoryProductBean) {
            helper.getView<TextView>(R.id.tv_goods_name).text = item.name ?: ""
            val goodsAvatar = helper.getView<ImageView>(R.id.iv_goods_avatar)
            if (!item.coverUrl.isNullOrBlank()) {
                ImageUtils.loadImageWithGlide(mContext, goodsAvatar, item.coverUrl, false)
            } else {
                goodsAvatar.setImageDrawable(
                    ColorDrawable(
                        ContextCompat.getColor(
                            mContext, R.color.color_F1F1F1
                        )
                    )
                )
            }
        }
    }

    /**
     * Pager adapter over fragments and titles supplied in matching order. getPageTitle and getItem
     * index both lists with the same position, so they must have equal length.
     */
    private inner class FactoryInfoAdapter(
        fm: FragmentManager,
        private val mFragments: MutableList<out Fragment>,
        private val mPageTitle: MutableList<String>
    ) : FragmentPagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence? {
            return mPageTitle[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }

    /**
     * 根据 Flag 实例化标签UI
     * @param flag 标签
     */
    private fun generateFactoryTagView(flag: String): PUIRoundTextView {
        // Builds one tag chip in code: 10 text size, 4dp horizontal and 2dp vertical padding,
        // tinted fill and text, 2dp corner radius, sized to its content.
        val mFactoryTagView = PUIRoundTextView(this)
        mFactoryTagView.setTextSize(10f)
        val paddingLR = DeviceUtil.dipToPx(this, 4f)
        val paddingTB = DeviceUtil.dipToPx(this, 2f)
        mFactoryTagView.setPadding(paddingLR, paddingTB, paddingLR, paddingTB)
        mFactoryTagView.text = flag
        mFactoryTagView.gravity = Gravity.CENTER
        mFactoryTagView.setPrimaryColor(
            ContextCompat.getColor(this@FactoryDetailsActivity, R.color.color_E6F1FF)
        )
        mFactoryTagView.setTextColor(
            ContextCompat.getColor(
                this@FactoryDetailsActivity,
                R.color.color_4A90E2
            )
        )
        mFactoryTagView.setRadius(DeviceUtil.dipToPx(this@FactoryDetailsActivity, 2f))
        mFactoryTagView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        return mFactoryTagView
    }

    /**
     * dpWidth is used directly as a pixel width with zero height. Every caller passes a value
     * already converted with dipToPx.
     */
    private fun generateHorizontalSpaceView(dpWidth: Int): View {
        val vSpace = View(this)
        vSpace.layoutParams = ViewGroup.LayoutParams(dpWidth, 0)
        return vSpace
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_factory_details_layout
    }
}
