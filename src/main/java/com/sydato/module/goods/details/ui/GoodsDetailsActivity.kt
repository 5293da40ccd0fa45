/*
 * Shows one goods item. A detail presenter loads the goods, store, evaluation, banner and
 * recommendation data and calls the IView methods here. Those methods fill a header view that sits
 * above a RecyclerView of description images and paged recommended goods. initView binds the
 * header, top bar and bottom action bar before it asks the presenter for data, and several
 * callbacks still check that their lateinit views exist and return quietly if not. A scroll
 * listener fades the top bar in, selects one of four section tabs from offsets measured off the
 * header, and pauses the banner video or the ad autoplay when they leave view. The first banner
 * page hosts one reusable video view whose play, pause and mute state follows page selection, taps
 * and the activity lifecycle, while visit time is summed in onPause, kept in SPUtils and reported
 * on destroy.
 */
package com.sydato.module.goods.details.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.internal.FlowLayout
import com.galvito.pilaipiwang.MyApp
import com.galvito.pilaipiwang.model.chat.Handler2Chat
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.ui.dialog.goods.GoodsDetailsOperateDialog
import com.galvito.pilaipiwang.ui.view.goods.StoreCouponListView
import com.galvito.pilaipiwang.ui.view.ratingBar.LinearRatingBar
import com.galvito.pilaipiwang.util.catche.SPUtils
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.RecyclerViewExposureUtils
import com.sydato.module.evaluate.adapter.GoodsEvaluateAdapter
import com.sydato.module.goods.details.adapter.GoodsMultiDescAdapter
import com.sydato.module.goods.details.contract.GoodsDetailsContract
import com.sydato.module.goods.details.dialog.GoodsAttrListSheet
import com.sydato.module.goods.details.model.GoodsDetailModel
import com.sydato.module.goods.ui.SimilarGoodsAdapter
import com.sydato.module.goods.widget.PPGoodsDetailsTopView
import com.sydato.module.seller.service.ui.GoodsServiceTextDialog
import com.sydato.widget.player.PPGoodsVideoView
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import java.util.ArrayList
import android.view.LayoutInflater
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.activity.shopcar.ShopCartActivity
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.lib.log.PPLog
import com.sydato.model.goods.GoodsDecorationModel
import com.sydato.module.goods.details.dialog.PPGoodsDetailShareSheet
import com.sydato.module.goods.details.model.multi.MultiGoodsDescModel
import android.content.ClipData
import android.content.ClipboardManager
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.galvito.pilaipiwang.ui.activity.live.playback.LivePlayBackActivity
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder
import com.sydato.module.video.ui.VideoDetailsActivity
import android.util.Log
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import com.galvito.pilaipiwang.model.goods.Goods
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.lib.utils.ClipboardUtil
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import android.graphics.Color
import com.sydato.app.bundle.cache.ImageCacheManager
import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.sydato.app.biz.base.model.ActivityInfoModel
import com.sydato.app.lib.utils.PriceFormatUtil
import java.util.concurrent.TimeUnit
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.dialog.live.VipEquityDetailDialog
import com.galvito.pilaipiwang.ui.view.live.LivePreviewWindowManager
import com.sydato.app.bundle.account.AccountManager
import com.sydato.module.store.model.StoreDetailModel
import com.sydato.module.store.model.StoreSaleConfModel
import android.graphics.Bitmap
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreFreeShippingModel
import com.sydato.app.biz.store.ui.StoreCouponListSheet
import com.sydato.module.evaluate.model.GoodsEvaluateModel
import android.text.TextUtils
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreSearchActivity
import com.sydato.module.store.StoreSearchContentActivity
import com.galvito.pilaipiwang.model.dialog.DialogListBean
import com.galvito.pilaipiwang.ui.dialog.BaseListDialog
import com.galvito.pilaipiwang.ui.dialog.live.FullReduceDialog
import com.sydato.app.biz.home.model.goods.GoodsLabelModel
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.module.goods.details.dialog.PPGoodsDetailShopSheet
import com.sydato.module.goods.ui.AutoDistributionActivity
import com.sydato.ppbase.utils.PPSafeDialogUtils
import android.content.IntentFilter
import android.graphics.Point
import android.graphics.Rect
import com.galvito.pilaipiwang.model.eventbus.ShopCartEvent
import com.galvito.pilaipiwang.model.live.LiveEvent
import com.galvito.pilaipiwang.util.PhotoAlbumUtil
import com.sydato.app.lib.common.PPContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class GoodsDetailsActivity : PPBaseMvpActivity<GoodsDetailsContract.Presenter>(),
        GoodsDetailsContract.IView,
        View.OnClickListener,
        GoodsMultiDescAdapter.OnGoodsRecommendClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * getIntent and prepareData use the same keys, so an extra is read back under the name it was
     * written with. GOODS_BANNER_IMAGE_SIZE caps both the banner pages and the big-image preview
     * list, so a banner index and a preview index refer to the same picture.
     */
    companion object {
        private const val GOODS_BANNER_IMAGE_SIZE = 6
        private val KEY_GOODS_ID = "goodsId"
        private val KEY_SOURCE_NAME = "source_name"
        private val KEY_SOURCE_TYPE = "sourceType"
        /**顶部导航栏的项目数量*/
        private const val ITEM_COUNT = 4
        /**
         * The goods id is always written. The source name and type are written only when non-null,
         * so prepareData keeps its defaults (no name, type 0) for a missing extra. For example,
         * getIntent(ctx, "42") writes goodsId and sourceType 0 but no source_name, because
         * sourceType defaults to 0 and sourceName to null.
         */
        @JvmStatic
        fun getIntent(
            context: Context, goodsId: String,
            sourceName: String? = null, sourceType: Int? = 0
        ): Intent {
            return Intent(context, GoodsDetailsActivity::class.java).apply {
                putExtra(KEY_GOODS_ID, goodsId)
                sourceName?.let {
                    putExtra(KEY_SOURCE_NAME, sourceName ?: "")
                }
                sourceType?.let {
                    putExtra(KEY_SOURCE_TYPE, sourceType ?: 0)
                }
            }
        }
    }

    private lateinit var mFlowLayoutAi: FlowLayout
    /**
     * Holds the last value that the video listener stores in onProgress. When the banner's explain
     * video is opened full screen, this value is passed to LivePlayBackActivity.getIntent.
     */
    private var mExplainCurrentProcess = 0
    @JvmField
    var mGoodsId: String? = null

    @JvmField
    var mRelatedSourceBizData: ArrayList<String>? = null

    @Autowired
    @JvmField
    var mSourceType: Int = 0

    @Autowired
    @JvmField
    var mSourceRelatedId: String? = null

    @Autowired
    @JvmField
    var mSourceName: String? = null

    /**
     * Main-looper handler for the delayed steps: the pause and unmute after resume, the manual
     * re-run of the scroll listener after a tab jump, and showing the video layer after playback
     * starts.
     */
    private val mMainThreadHandler = Handler(Looper.getMainLooper())

    private var mHasRecordVisit = false
    private lateinit var mPuillAiDesc: PUILinearLayout


    private lateinit var mStatusBarV: View
    private lateinit var mTopBarView: PPGoodsDetailsTopView
    private lateinit var mTopBarBtmNaviContainer: View
    private lateinit var mRootTopBarContainer: View
    private lateinit var mTextExplainAiDesc: TextView
    //当前这个header用于后面计算上滑、下滑等操作的偏移量
    private var mAdapterHeaderView: View? = null
    private lateinit var mHeaderView: View
    private lateinit var mAdsBannerView: View
    private lateinit var mFooterView: View
    /**
     * The attribute sheet, the more-operate dialog and the service sheet are created on first use
     * and kept in these fields, so later taps reuse the same instance and the data it was built
     * with.
     */
    private var mGoodsAttrListSheet: GoodsAttrListSheet? = null
    private var mTopMoreOperateDialog: GoodsDetailsOperateDialog? = null
    private var mServiceDetailSheet: GoodsServiceTextDialog? = null
    //服务说明/保障垂直容器
    private lateinit var mServiceContainer: View
    //采销公司垂直容器
    private lateinit var mStoreInfoV: View
    private lateinit var mStoreInfoRootContainer: View
    // 关于【折扣优惠】区域，把容器View放这里
    private lateinit var mSaleInfoContainer: ViewGroup
    private lateinit var mThirdPlatformRootContainer: View
    private lateinit var mThirdPlatformContentFl: PUIFrameLayout
    private lateinit var mThirdPlatformIv: ImageView
    private var mGoodsExplainIv: View? = null
    private lateinit var mSimilarGoodsRv: RecyclerView
    private lateinit var mSimilarGoodsV: View

    private var mSimilarGoodsAdapter: SimilarGoodsAdapter? = null

    /**
     * Set by onShowGoodsDetails. onLoadMoreRequested reads its category id from here, while most
     * other code reads the presenter's mGoodsInfo instead.
     */
    private lateinit var mGoodsInfo: GoodsDetailModel

    private lateinit var mGoodsNameTv: TextView
    private lateinit var mItemSoldOutTv: TextView
    private lateinit var mDefaultPriceLl: LinearLayout
    private lateinit var mRetailPriceTv: TextView
    private lateinit var mPackPriceTv: TextView
    private lateinit var mSaleTypeContainer: View
    private lateinit var mSaleTypeTitleTv: TextView
    private lateinit var mSaleTypeSubtitleTv: TextView
    private lateinit var mRetailNumberTv: TextView
    private lateinit var mPackNumberTv: TextView

    private lateinit var mActivityInfoV: View
    private lateinit var mActivityImgIv: ImageView
    private lateinit var mActivityTypeNameTv: TextView
    private lateinit var mActivityInfoColorTv: PUIRoundTextView
    private lateinit var mActivitySaleNum: TextView
    private lateinit var mActivityPriceTv: TextView
    private lateinit var mActivityOriginalPriceTv: TextView
    private lateinit var mActivityCdLl: LinearLayout
    private lateinit var mActivityCdHourTv: TextView
    private lateinit var mActivityCdMinTv: TextView
    private lateinit var mActivityCdSecTv: TextView

    private lateinit var mFullReductionView: View
    private lateinit var mFullReductionTv: TextView
    private lateinit var mFullSubtractView: View
    private lateinit var mFullSubtractTv: TextView

    private lateinit var mFactoryLevelV: View
    private lateinit var mFactoryLevelTv: PUISpanTextView
    private lateinit var mFactoryLevelBgTv: PUIRoundTextView

    private lateinit var mDecorateBeforeContainer: LinearLayout
    private lateinit var mCouponListView: StoreCouponListView

    private lateinit var mGoodsSalesNum: TextView
    private lateinit var mLivingStatusView: View

    /**
     * Looked up only when a valid live room is shown. It stays null otherwise, so onDestroy
     * cancels an animation only after one was started.
     */
    private var mLivingAnimView: LottieAnimationView? = null
    //平台活动视图
    private lateinit var mPlatformCouponContainer: View
    //平台活动提示
    private lateinit var mPlatformCouponHintTv: TextView

    //属性信息容器View
    private lateinit var mAttrInfoContainer: View
    //规格内容TW
    private lateinit var mSpecInfoTv: TextView
    //属性信息内容TW
    private lateinit var mAttrInfoTv: TextView

    //标签的容器VIEW
    private lateinit var mStoreLabelContainer: View
    //店铺名称TW
    private lateinit var mStoreNameTv: TextView
    //店铺等级VIEW
    private lateinit var mStoreLevelContainer: View
    //店铺所属行政区
    private lateinit var mStoreTradingAreaTv: TextView
    //店铺头像
    private lateinit var mStoreAvatarIv: ImageView
    //店铺背景
    private lateinit var mStoreBgIv: ImageView
    private lateinit var mStoreServiceStarBar: LinearRatingBar

    //服务标签的容器（总容器）
    private lateinit var mServiceLabelContainer: View
    //服务标题
    private lateinit var mServiceTitleTv: PUISpanTextView
    //服务描述
    private lateinit var mServiceDescTv: TextView

    private lateinit var mEvaluateContainer: View
    private lateinit var mEvaluateTitleTv: TextView
    private lateinit var mEvaluateEmptyTv: TextView
    private lateinit var mEvaluateContentRv: RecyclerView
    private var mEvaluateAdapter: GoodsEvaluateAdapter? = null

    private lateinit var mBtmRightOperateContainer: View
    private lateinit var mCollectLabelContainer: View
    private lateinit var mCollectIv: ImageView
    private lateinit var mAddCartTv: TextView
    private lateinit var mSettlementTv: TextView


    private var mGoodsVideoPb: ProgressBar? = null
    private var mGoodsVideoPlayIv: ImageView? = null
    private var mGoodsVideoParentView: View? = null
    private var mVideoPlaceholderIv: ImageView? = null
    /**
     * Becomes true the first time banner page 0 is selected while a playable video URL exists.
     * After that, selecting page 0 pauses the video instead of starting autoplay.
     */
    private var playedVideo: Boolean = false

    private lateinit var mGoodsBanner: PUIBanner<String>
    private lateinit var mAdsBanner: PUIBanner<CustomerService>

    private lateinit var mAdsBannerFragment: PUIFrameLayout

    /**
     * Height of the goods banner, refreshed after each global layout. The scroll listener pauses
     * the video once the first list child has moved up by more than this.
     */
    private var mGoodsBannerHeight = 0
    private var headerViewInitialTop = 0


    //区域容器位移的偏移量
    private val mNaviOffsetValueList: Array<Int> = arrayOf(0, 0, 0, 0)

    //滑动到该距离时顶部栏完全不透明（主要是状态栏和搜索栏渐变颜色）
    private val mTopBarThresholdValue:Float = DeviceUtil.dipToPx(
        MyApp.getContext(), 375F).toFloat()
    //当前的状态栏透明度
    private var mTopBarCurrentAlpha = 0F

    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mGoodsDetailsRv: RecyclerView
    private var mGoodsDetailsAdapter: GoodsMultiDescAdapter? = null

    /**
     * Tab titles and their underline indicators in index order 0 to 3 (goods, evaluation, store,
     * description list). initView fills them, and onSwitchTopBarNaviType indexes them.
     */
    private val mNaviTextViewList = ArrayList<TextView>(4)
    private val mNaviIndicatorList = ArrayList<View>(4)

    /**
     * Next recommendation page to request. It starts at 0, is used for the first request in
     * onShowGoodsDetails and by onLoadMoreRequested, and goes up by one after each non-empty page
     * arrives.
     */
    private var mRecommendGoodsPage = 0
    /**
     * Ensures the recommendation title item is put in front of the first non-empty page only.
     */
    private var isAddRecommendIcon = false

    /**
     * 滚动线性布局
     */
    private var mLinearLayoutManager: LinearLayoutManager? = null

    /**
     * Built anew on each tap of the service label. Only the most recent helper is released in
     * onDestroy.
     */
    private var mHandler2Chat: Handler2Chat? = null

    /**
     * Reports list positions as they come into view. The callback set in initView turns each
     * position into goods exposure events.
     */
    private var mExposureUtils: RecyclerViewExposureUtils? = null

    /**
     * The single video view created by attachVideoView and placed inside banner page 0. It stays
     * null until a playable URL is first bound to that page.
     */
    private var mGoodsVideoView: PPGoodsVideoView? = null

    // 根据滑动距离调整顶部栏透明度、切换顶部导航、控制广告轮播与视频播放
    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Falls back to 0 when the layout manager is not yet set, which takes the header
            // branch further down.
            val firstVisiblePosition = mLinearLayoutManager?.findFirstVisibleItemPosition() ?: 0
            // The adapter's header layout is the first list child, so the absolute value of its
            // top is how far the list has scrolled through the header.
            val scrollY = Math.abs(mAdapterHeaderView?.top ?: 0)
            // Maps scroll distance to an opacity between 0 and 1. With a threshold of 1125 px, a
            // scroll of 450 px gives 0.4, and the status bar background alpha becomes 102 (255 ×
            // 0.4, truncated). Scrolling at or beyond the threshold gives 1.
            val alpha = if (scrollY <= 0) {
                0F
            } else if (scrollY >= mTopBarThresholdValue) {
                1F
            } else {
                scrollY / mTopBarThresholdValue
            }
            // The views are updated only when the opacity changes, so repeated scroll events at
            // the very top or past the threshold leave them alone.
            if (mTopBarCurrentAlpha != alpha) {
                // mutate gives this view its own drawable state, so changing the alpha does not
                // change other views that share the same background resource.
                mStatusBarV.background.mutate().alpha = (255F * alpha).toInt()
                mTopBarView.updateThemeAlpha(alpha)
                mTopBarBtmNaviContainer.alpha = alpha
                mTopBarCurrentAlpha = alpha
            }
            // Tabs are tested from the deepest section upward, so the deepest offset the scroll
            // has reached wins. With offsets 0, 1541, 2600 and 4000, a scroll of 3000 selects tab
            // 2 and a scroll of 1000 selects tab 0. Here the tab is only recoloured; isToScroll is
            // false, so no jump happens.
            val naviIndex = when {
                scrollY >= mNaviOffsetValueList[3] -> 3
                scrollY >= mNaviOffsetValueList[2] -> 2
                scrollY < mNaviOffsetValueList[1] -> 0
                else -> 1
            }
            onSwitchTopBarNaviType(naviIndex, false)
            // Ad autoplay stays on only while the header still reaches more than 300 px past the
            // scrolled distance and some part of the ad banner is on screen. Otherwise autoplay is
            // switched off.
            if (mAdsBannerView.visibility == View.VISIBLE) {
                if (mHeaderView.measuredHeight > scrollY + 300) {
                    mAdsBanner.setAutoPlayEnabled(getLocalVisibleRect(mAdsBannerView))
                } else {
                    mAdsBanner.setAutoPlayEnabled(false)
                }
            }
            // The video check runs only while the header is still the first visible item. Once
            // that child has moved up past the banner height, a playing video is paused.
            if (firstVisiblePosition == 0) {
                recyclerView.getChildAt(0)?.let { child ->
                    val top = child.top
                    if (headerViewInitialTop == 0) {
                        headerViewInitialTop = top
                    }
                    // 主图区域滑出屏幕后暂停视频
                    if (Math.abs(top) > mGoodsBannerHeight) {
                        mGoodsVideoView?.let {
                            if (it.isPlaying()) {
                                it.pause()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes onUploadChannelData send the channel tracking event at most once per activity
     * instance, even if the goods data is loaded again.
     */
    private var mIsFirstExposure = true



    override fun attachPresenter(): GoodsDetailsContract.Presenter {
        return GoodsDetailsContract.Presenter(this)
    }

    /**
     * Restarts the stay timer, reapplies the status bar setup and logs an exposure for the current
     * ad page. The video is resumed, then 200 ms later paused and unmuted, which reverses the mute
     * that onPause applied.
     */
    override fun onResume() {
        super.onResume()
        mStayTime = SystemClock.elapsedRealtime()
        setImmersionBar()
        onUpdateBannerExp()
        mGoodsVideoView?.also {
            it.resume()
            mMainThreadHandler.postDelayed(
                {
                    mGoodsVideoView?.pause()
                    // 取消静音
                    it.setMute(false)
                }, 200
            )
        }
    }

    private var mCountDownTimer: CountDownTimer? = null

    /**
     * 记录浏览开始时间
     */
    private var mStayTime = 0L
    /**
     * 总共浏览时间
     */
    private var mTotalStayTime = 0L

    override fun prepareData() {
        if (intent.hasExtra(KEY_GOODS_ID)) {
            mGoodsId = intent.getStringExtra(KEY_GOODS_ID)
        }
        if (intent.hasExtra(KEY_SOURCE_NAME)) {
            mSourceName = intent.getStringExtra(KEY_SOURCE_NAME)
        }
        if (intent.hasExtra(KEY_SOURCE_TYPE)) {
            mSourceType = intent.getIntExtra(KEY_SOURCE_TYPE, 0)
        }
        ARouter.getInstance().inject(this)
        registerReceiver()
        registerEventBus()
    }

    override fun onStart() {
        super.onStart()
        mStayTime = SystemClock.elapsedRealtime()
    }

    override fun onPause() {
        super.onPause()
        mGoodsVideoView?.also {
            it.pause()
            // 设置静音
            it.setMute(true)
        }
        // Stay time accumulates across visits, measured from onResume. elapsedRealtime is
        // monotonic, so wall-clock changes do not affect it. For example, 1500 ms in total is
        // stored, while 800 ms is not, because it is under the 1000 ms limit.
        mTotalStayTime += (SystemClock.elapsedRealtime() - mStayTime)
        if (mTotalStayTime > 1 * 1000L) {
            SPUtils.setLong("key_stay_activity_goods_detail", mTotalStayTime)
        }
    }

    /**
     * Reports the summed stay time together with the store id and name. When that tracking call
     * returns true the stored time is reset to 0; otherwise it stays in SPUtils. The receiver, the
     * live animation, the countdown timer, the video view and the chat helper are then released.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.mGoodsInfo?.also {
          if(SensorsDataUtil.trackDepthOfUserAccess(it.storeId ?: "", it.storeName ?: "", "商品详情页", mTotalStayTime)) {
                SPUtils.setLong("key_stay_activity_goods_detail", 0L)
            }
        }

        unRegisterReceiver()
        mLivingAnimView?.cancelAnimation()
        mCountDownTimer?.cancel()
        mGoodsVideoView?.destroy()
        mHandler2Chat?.onDestory()
    }


    /**
     * Reloads the whole goods page when either of the two actions it was registered for arrives,
     * provided a goods id is known. Both the logout action and the new-message action take this
     * path.
     */
    private inner class LoginStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val action = intent.action
            if ("com.galvito.pilaipiwang.new.message" == action
                || "com.pipi.action.logout" == action) {
                mGoodsId?.apply {
                    mPresenter.loadInitData(this)
                }
            }
        }
    }

    private var mLoginStatusReceiver: LoginStatusReceiver? = null

    /**
     * The header is inflated first because the listeners, the banner layout hook and the offset
     * code set up below all read its fields. Data loading starts last, so every view that a
     * presenter callback touches is already bound.
     */
    override fun initView() {
        mHeaderView = initHeaderView()
        mPlatformCouponContainer = findViewById(R.id.ll_platform_discount_hint_container)
        mPlatformCouponHintTv = findViewById(R.id.tv_platform_discount_hint)
        mItemSoldOutTv = findViewById(R.id.tv_item_sold_out_hint)
        mLivingStatusView = findViewById(R.id.ll_living_status_container)
        mStatusBarV = findViewById(R.id.v_status_bar)
        // The status bar strip starts fully transparent, and the scroll listener raises its alpha
        // as the list moves.
        mStatusBarV.background.mutate().alpha = 0
        //顶部固定栏
        mTopBarView = findViewById<PPGoodsDetailsTopView>(R.id.v_goods_details_top_view).apply {
            setOnViewClickListener(object : PPGoodsDetailsTopView.OnViewClickListener {
                // Opening the cart needs a logged-in user; checkLoginState starts the login flow
                // otherwise.
                override fun onShopCartClk() {
                    if (checkLoginState()) {
                        val cartIntent = ShopCartActivity.getIntent(this@GoodsDetailsActivity)
                        startActivity(cartIntent)
                    }
                }

                // The share sheet opens only after the presenter has loaded the goods, because it
                // is fed the loaded goods model.
                override fun onShareClk() {
                    val detailBean = mPresenter.mGoodsInfo
                    if (detailBean != null) {
                        val shareDialog = PPGoodsDetailShareSheet(this@GoodsDetailsActivity)
                        shareDialog.setGoodsData(detailBean)
                        shareDialog.show()
                    }
                }

                // The dialog is created once and reused. Each time it opens, the top bar's current
                // unread message count is copied into it before it is shown.
                override fun onMoreOperateClk() {
                    if (mTopMoreOperateDialog == null) {
                        mTopMoreOperateDialog = GoodsDetailsOperateDialog(this@GoodsDetailsActivity).apply {
                            setOnOperateClkListener(GoodsDetailsOperateClickListener(this@GoodsDetailsActivity))
                        }
                    }

                    val unReadMsgNum: Int = mTopBarView.getCurrentUnreadMsgNum()
                    mTopMoreOperateDialog!!.updateUnReadmsgNum(unReadMsgNum)
                    showDialogSafely(mTopMoreOperateDialog)
                }
            })
        }

        //顶部固定导航
        mTopBarBtmNaviContainer = findViewById<View>(R.id.ll_topbar_btm_navi_container).apply {
            // The section tabs start invisible and fade in together with the top bar as the list
            // scrolls.
            alpha = 0f
        }
        mNaviTextViewList.add(findViewById(R.id.tv_topbar_navi_goods))
        mNaviTextViewList.add(findViewById(R.id.tv_topbar_navi_evaluate))
        mNaviTextViewList.add(findViewById(R.id.tv_topbar_navi_store))
        mNaviTextViewList.add(findViewById(R.id.tv_topbar_navi_desclist))

        mNaviIndicatorList.add(findViewById(R.id.v_topbar_indicator_goods))
        mNaviIndicatorList.add(findViewById(R.id.v_topbar_indicator_evaluate))
        mNaviIndicatorList.add(findViewById(R.id.v_topbar_indicator_store))
        mNaviIndicatorList.add(findViewById(R.id.v_topbar_indicator_desclist))

        findViewById<View>(R.id.fl_topbar_navi_goods_container).setOnClickListener(this)
        findViewById<View>(R.id.fl_topbar_navi_evaluate_container).setOnClickListener(this)
        findViewById<View>(R.id.fl_topbar_navi_store_container).setOnClickListener(this)
        findViewById<View>(R.id.fl_topbar_navi_desclist_container).setOnClickListener(this)
        //初始定位到商品导航
        onSwitchTopBarNaviType(0)

        mGoodsDetailsRv = findViewById(R.id.rv_goods_img_desc_content)
        // Paging of recommended goods runs through this adapter's load-more callback, which calls
        // onLoadMoreRequested on this activity.
        mGoodsDetailsAdapter = GoodsMultiDescAdapter().apply {
            setOnLoadMoreListener(this@GoodsDetailsActivity, mGoodsDetailsRv)
        }
        //设置商品推荐item点击回调接口
        mGoodsDetailsAdapter!!.onGoodsRecommendClickListener = this
        mGoodsDetailsRv.adapter = mGoodsDetailsAdapter
        // Lets the header appear together with the adapter's empty view, so the goods header is
        // shown even while the list has no items.
        mGoodsDetailsAdapter!!.setHeaderAndEmpty(true)
        mGoodsDetailsAdapter!!.setHeaderView(mHeaderView)

        // headerLayout is the wrapper in which the adapter places the header. The scroll listener
        // reads its top as the scroll distance.
        mAdapterHeaderView = mGoodsDetailsAdapter!!.headerLayout
        mFooterView = LayoutInflater.from(this)
                .inflate(R.layout.include_goods_details_desc_footer_layout, mGoodsDetailsAdapter!!.footerLayout, false)
        mGoodsDetailsAdapter!!.setFooterView(mFooterView)
        // Item type 2 is a decoration entry and runs its jump logic. Type 3 is a description image
        // and opens the big-image preview at that position. Taps on other item types do nothing.
        mGoodsDetailsAdapter!!.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as MultiGoodsDescModel
            when (item.itemType) {
                2 -> {
                    onDecorationItemClick(item.data as GoodsDecorationModel.DecorationItem)
                }
                3 -> {
                    onShowGoodsBigImage(position)
                }
            }


        }

        // Only single positions are used. Each exposed position goes to onUpdateListExp, and the
        // batch callback does nothing.
        val callback = object : RecyclerViewExposureUtils.ViewExposureCallback {
            override fun exposurePosition(pos: Int) {
                onUpdateListExp(pos)
                PPLog.d("HomeTest", "ExposureCallback exposurePosition： $pos")
            }

            override fun exposurePosList(exposureList: ArrayList<Int>) {
            }
        }
        mExposureUtils = RecyclerViewExposureUtils(mGoodsDetailsRv, callback)
        mLinearLayoutManager = LinearLayoutManager(this)
        // Both the scroll listener and tab jumps go through mLinearLayoutManager, so it must be
        // attached here before any scrolling happens.
        mGoodsDetailsRv.run {
            layoutManager = mLinearLayoutManager
            addOnScrollListener(mScrollListener)
            // Each scroll and each header layout recomputes the section offsets that the tabs use.
            setOnScrollChangeListener(mOnNavScrollListener)
        }
        mHeaderView.addOnLayoutChangeListener(mOnLayoutChangeListener)
        // The banner height is recorded after every global layout, for the video pause check in
        // the scroll listener.
        mGoodsBanner.viewTreeObserver.addOnGlobalLayoutListener(mOnGlobalLayoutListener)

        mCollectIv = findViewById(R.id.iv_goods_collected)
        mAddCartTv = findViewById<TextView>(R.id.tv_add_to_shopcart).apply {
            setOnClickListener(this@GoodsDetailsActivity)
        }
        mSettlementTv = findViewById<TextView>(R.id.tv_settlement).apply {
            setOnClickListener(this@GoodsDetailsActivity)
        }

        //店铺
        mStoreLabelContainer = findViewById<View>(R.id.ll_btm_store_label).apply {
            setOnClickListener(this@GoodsDetailsActivity)
        }

        //服务
        mServiceLabelContainer = findViewById<View>(R.id.ll_btm_service_label).apply {
            setOnClickListener(this@GoodsDetailsActivity)
        }

        //收藏
        mCollectLabelContainer = findViewById<View>(R.id.ll_btm_collect_label).apply {
            setOnClickListener(this@GoodsDetailsActivity)
        }
        mBtmRightOperateContainer = findViewById(R.id.ll_btm_right_area_container)
        mRootTopBarContainer = findViewById(R.id.ll_root_topbar_container)
        mMultiStatusLayout = findViewById<PUIMultiStatesLayout>(R.id.multistatus_layout)

        // Without a goods id, no request is made and the status layout is not switched to loading.
        if (mGoodsId != null) {
            mMultiStatusLayout.showLoadingLayout()
            mPresenter.loadInitData(mGoodsId!!)
        }

    }

    /**
     * 商品曝光监听
     */
    private fun onUpdateListExp(position: Int) {
        // The exposure position is an adapter position, so the header count is subtracted to index
        // the data, and positions outside the data are ignored. A recommendation row holding two
        // goods reports them at position and position + 1; a row holding one reports it at
        // position. Other item types send nothing.
        val listPosition = position - mGoodsDetailsAdapter!!.headerLayoutCount
        val listData = mGoodsDetailsAdapter!!.data

        if (listPosition < 0 || listPosition >= listData.size) return

        //商品item 分为2种  单列 以及 双列
        var multiModel = listData[listPosition] ?: return

        if (multiModel.itemType == MultiGoodsDescModel.TYPE_GOODS_RECOMMEND) {
            //子item的量可以为1或者2 【兼容写法】
            val subData = multiModel.data as List<HomeItemModel>
            if (subData.size == 2) {
                expGoods(subData[0], position)
                expGoods(subData[1], position + 1)
            }
            if (subData.size == 1) {
                expGoods(subData[0], position)
            }
        }
    }

    /**
     * Sends one exposure event for a recommended goods item, with the detail page as location. It
     * expects the item's dataModel to be a HotGoodsModel and forwards its store, goods and
     * time-slot fields.
     */
    private fun expGoods(goods: HomeItemModel, position: Int) {
        val dataModel = goods.dataModel as HotGoodsModel
        //埋点
        SensorDataUtil.trackHomeGoodsResultExp(
                "商品详情页",
                position,
                dataModel?.storeId,
                dataModel?.storeName,
                dataModel?.goodsId,
                dataModel?.description,
                dataModel?.goodsTimeIntervalID,
                dataModel?.goodsPlanID,
                dataModel?.goodsTimeInterval
        )
    }

    /**
     * Picks the banner video source by priority: the explain video URL, else the m3u8 URL, else
     * the plain video URL, else an empty string. Only null is skipped, so a non-null explain URL
     * wins even when it is empty. Callers compare the result with videoUrl and explainVideoUrl to
     * choose the full-screen screen.
     */
    private fun getCanPlayVideoUrl(): String {
        var url: String? = null
        val backupUrl = mPresenter.mGoodsInfo?.explainVideoUrl
        val m3u8Backup = mPresenter.mGoodsInfo?.videoM3u8Url
        //默认取原始地址
        url = mPresenter.mGoodsInfo?.videoUrl
        //其次取m3u8转码地址
        if (m3u8Backup != null) url = m3u8Backup
        //优先取讲解视频地址
        if (backupUrl != null) url = backupUrl
        return url ?: ""
    }

    /**
     * 头部
     */
    private fun initHeaderView(): View {
        // Inflated without a parent because the adapter adds it later as its header. Every header
        // field is bound in this method, so it must run before any code that reads those fields.
        val headerView = LayoutInflater.from(this)
            .inflate(R.layout.include_goods_details_header_layout, null, false)
        mDefaultPriceLl = headerView.findViewById(R.id.ll_goods_price_default)
        mRetailPriceTv = headerView.findViewById(R.id.tv_retail_price)
        mRetailNumberTv = headerView.findViewById(R.id.tv_retail_number)
        mPackPriceTv = headerView.findViewById(R.id.tv_package_price)
        mPackNumberTv = headerView.findViewById(R.id.tv_package_number)
        mGoodsNameTv = headerView.findViewById(R.id.tv_goods_name)
        mPuillAiDesc = headerView.findViewById(R.id.pui_ll_ai_desc)
        mFlowLayoutAi = headerView.findViewById(R.id.flow_layout_ai_lable)
        mTextExplainAiDesc = headerView.findViewById(R.id.text_explain_ai_desc)
        // A long press copies the goods name to the clipboard as plain text without a label and
        // shows a toast.
        mGoodsNameTv.setOnLongClickListener {
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, mGoodsNameTv.text))
            showToast("复制成功")
            true
        }
        mGoodsSalesNum = headerView.findViewById(R.id.tv_sale_number)
        mStoreLevelContainer = headerView.findViewById(R.id.fl_store_level_container)
        //活动商品信息
        mActivityInfoV = headerView.findViewById(R.id.v_activity_info)
        mActivityInfoColorTv = headerView.findViewById(R.id.tv_activity_info_color)
        mActivityPriceTv = headerView.findViewById(R.id.tv_activity_price)
        mActivityOriginalPriceTv = headerView.findViewById(R.id.tv_activity_original_price)
        mActivitySaleNum = headerView.findViewById(R.id.tv_activity_sale_num)
        mActivityImgIv = headerView.findViewById(R.id.iv_activity_img)
        mActivityTypeNameTv = headerView.findViewById(R.id.tv_activity_type_name)
        mActivityCdLl = headerView.findViewById(R.id.ll_activity_cd)
        mActivityCdHourTv = headerView.findViewById(R.id.tv_activity_cd_hour)
        mActivityCdMinTv = headerView.findViewById(R.id.tv_activity_cd_min)
        mActivityCdSecTv = headerView.findViewById(R.id.tv_activity_cd_sec)
        //优惠卷
        mCouponListView = headerView.findViewById(R.id.coupon_list_view)
        //满减满折
        mFullReductionView = headerView.findViewById(R.id.ll_store_full_reduction_container)
        mFullReductionTv = headerView.findViewById(R.id.tv_full_reduction_desc)
        mFullSubtractView = headerView.findViewById(R.id.ll_store_full_subtract_container)
        mFullSubtractView.setOnClickListener(this)
        mFullSubtractTv = headerView.findViewById(R.id.tv_store_full_subtract)
        //规格信息
        mSpecInfoTv = headerView.findViewById(R.id.tv_goods_spec_info)
        headerView.findViewById<View>(R.id.ll_goods_spec_container).setOnClickListener(this)
        //参数信息
        mAttrInfoTv = headerView.findViewById(R.id.tv_goods_attr_info)
        mAttrInfoContainer = headerView.findViewById(R.id.ll_goods_attr_info_container)
        mAttrInfoContainer.setOnClickListener(this)
        //服务标识
        mServiceContainer = headerView.findViewById(R.id.ll_service_container)
        mServiceTitleTv = headerView.findViewById(R.id.tv_service_title)
        mServiceTitleTv.setSpan(R.drawable.ic_goods_service_flag, 0)
        mServiceDescTv = headerView.findViewById(R.id.tv_service_desc)
        //售卖标识
        mSaleInfoContainer = headerView.findViewById(R.id.ll_sale_info_container)
        mSaleTypeContainer = headerView.findViewById(R.id.ll_sale_type_container)
        mSaleTypeTitleTv = headerView.findViewById(R.id.tv_sale_type_title)
        mSaleTypeSubtitleTv = headerView.findViewById(R.id.tv_sale_type_subtitle)
        // 第三方首页模块
        mThirdPlatformRootContainer = headerView.findViewById(R.id.v_third_platform_root_container)
        mThirdPlatformContentFl = headerView.findViewById(R.id.fl_third_platform_containr)
        mThirdPlatformIv = headerView.findViewById(R.id.iv_third_platform)
        // 店铺评价模块
        mEvaluateContainer = headerView.findViewById(R.id.v_goods_evaluation_container)
        mEvaluateTitleTv = headerView.findViewById(R.id.tv_goods_evaluate_title)
        mEvaluateEmptyTv = headerView.findViewById(R.id.tv_goods_evaluate_empty)
        mEvaluateContentRv = headerView.findViewById(R.id.rv_goods_evaluate_content)
        mEvaluateContentRv.layoutManager = LinearLayoutManager(this)
        mEvaluateAdapter = GoodsEvaluateAdapter()
        mEvaluateContentRv.adapter = mEvaluateAdapter
        // Opens the supplier evaluation list only when the loaded goods has a non-blank supplier
        // id. Before data is loaded, the tap does nothing.
        mEvaluateContainer.setOnClickListener {
            mPresenter.mGoodsInfo?.let {
                if (it.supplierId.isBlank()) {
                    return@setOnClickListener
                }
                ARouter.getInstance()
                    .build(MouseRouterPath.ACTIVITY_SUPPLIER_GOODS_EVALUATE)
                    .withString("supplierId", it.supplierId)
                    .navigation()
            }
        }
        // 装修前截图
        mDecorateBeforeContainer =
            headerView.findViewById(R.id.v_goods_decorate_before_container)
        // 店铺信息模块
        mStoreInfoRootContainer = headerView.findViewById(R.id.v_goods_store_info_root_container)
        mStoreInfoV = headerView.findViewById(R.id.v_store_info)
        mStoreInfoV.setOnClickListener(this)
        mStoreBgIv = headerView.findViewById(R.id.iv_store_background_logo)
        mStoreAvatarIv = headerView.findViewById(R.id.iv_store_avatar)
        mStoreNameTv = headerView.findViewById(R.id.tv_store_name)
        mStoreTradingAreaTv = headerView.findViewById(R.id.tv_store_trading_area)
        mStoreServiceStarBar = headerView.findViewById(R.id.lr_store_star_rating_bar)
        //相似商品
        mSimilarGoodsV = headerView.findViewById(R.id.ll_similar_goods)
        mSimilarGoodsRv = headerView.findViewById(R.id.rv_similar_goods)
        mSimilarGoodsAdapter = SimilarGoodsAdapter()
        mSimilarGoodsRv.adapter = mSimilarGoodsAdapter
        // Similar goods appear in a three-column grid. A tap opens another goods detail through
        // the router, using the item's id.
        mSimilarGoodsRv.layoutManager = GridLayoutManager(mSimilarGoodsRv.context, 3)
        mSimilarGoodsRv.isFocusableInTouchMode = false
        mSimilarGoodsRv.requestFocus()
        mSimilarGoodsAdapter!!.setOnItemClickListener { adapter, _, position ->
            val item = (adapter as SimilarGoodsAdapter).getItem(position)
                ?: return@setOnItemClickListener
            ARouter.getInstance().build(MouseRouterPath.ACTIVITY_GOODS_DETAILS)
                .withString("id", item.id).navigation()
        }
        mFactoryLevelV = headerView.findViewById(R.id.v_factory_level)
        mFactoryLevelBgTv = headerView.findViewById(R.id.tv_factory_level_bg)
        mFactoryLevelTv = headerView.findViewById(R.id.tv_factory_level)
        /**
         * 商品轮播图
         */
        mGoodsBanner = headerView.findViewById(R.id.banner)
        mAdsBannerView = headerView.findViewById(R.id.v_goods_ads_banner)
        mAdsBannerFragment = headerView.findViewById(R.id.fl_banner_container)
        mAdsBanner = headerView.findViewById(R.id.ads_banner)
        // setupBanner reads mAdsBanner, so it must run right after the ad banner is looked up.
        setupBanner()
        mGoodsBanner.setUpAdapter(object :
            PUIBanner.Adapter<String>(R.layout.item_goods_details_banner_layout) {
            // Page 0 hosts the video when a playable URL exists. The single video view is attached
            // only while the container is still empty, and the play icon toggles between play and
            // pause. Other pages hide their video container and explain flag. Every page, page 0
            // included, loads its image into the banner picture.
            override fun convert(holder: BaseViewHolder, item: String) {
                //视频
                val video = mPresenter.mGoodsInfo?.videoUrl
                //解说视频
                val explainVideoUrl = mPresenter.mGoodsInfo?.explainVideoUrl
                //Banner位置
                val adapterPostion = holder.adapterPosition
                val bannerIv: ImageView = holder.getView(R.id.iv_avatar)
                val videoContainer: FrameLayout = holder.getView(R.id.fl_goods_video_container)
                val explainVideoFlagV = holder.getView<View>(R.id.v_explain_video_flag)
                // 如果是第一张
                if (adapterPostion == 0) {
                    if (!getCanPlayVideoUrl().isNullOrEmpty()) {
                        // 展示视频
                        videoContainer.visibility = View.VISIBLE

                        //如果有视频
                        if (videoContainer.childCount <= 0) {
                            attachVideoView(
                                videoContainer,
                                getCanPlayVideoUrl(),
                                item
                            )
                            // The play icon shows an error toast when the presenter has no goods
                            // id. Otherwise it flips the video between playing and paused.
                            mGoodsVideoPlayIv?.setOnClickListener {
                                if (mPresenter.mGoodsId.isNullOrEmpty()) {
                                    showToast("数据异常，请刷新重试")
                                    return@setOnClickListener
                                }
                                mGoodsVideoView?.run {
                                    if (isPlaying()) onPlayGoodsVideo(false)
                                    else onPlayGoodsVideo(true)
                                }
                            }
                            mGoodsExplainIv = null
                        }
                    } else {
                        mGoodsExplainIv = null
                        // 隐藏视频
                        videoContainer.visibility = View.GONE
                    }
                } else {
                    videoContainer.visibility = View.GONE
                    explainVideoFlagV.visibility = View.GONE
                }
                Mario.with(context).url(item)
                    .placeHolder(R.drawable.ic_sydato_placeholder_square)
                    .spec(SingleConfig.Spec.Rect_960_1280)
                    .into(bannerIv)
            }
        })
        // On page 0 with a video, a tap pauses a playing video. A paused video opens full screen
        // instead: VideoDetailsActivity when the chosen URL is the plain video, or
        // LivePlayBackActivity with the saved progress when it is the explain video. When the m3u8
        // URL was chosen, neither matches and nothing opens. On any other page, the image preview
        // opens at the same position.
        mGoodsBanner.setOnItemClickListener(object : PUIBanner.OnItemClickListener {
            override fun onItemClick(adapter: PUIBanner.Adapter<*>, view: View, position: Int) {
                val goods = mPresenter.mGoodsInfo ?: return
                // 第一张是视频
                if (position == 0 && !getCanPlayVideoUrl().isNullOrEmpty()) {
                    val videoView = mGoodsVideoView ?: return
                    // 正在播放则暂停
                    if (videoView.isPlaying()) {
                        videoView.pause()
                    } else {
                        if (!videoView.isPlaying()) {
                            //商品视频地址
                            val goodsVideoUrl = goods.videoUrl
                            // 解说视频地址
                            val explianVideoUrl = goods.explainVideoUrl
                            var intent: Intent? = null
                            if (getCanPlayVideoUrl() == goodsVideoUrl) {
                                intent = VideoDetailsActivity.getIntent(
                                    this@GoodsDetailsActivity, goodsVideoUrl
                                )
                            }
                            if (getCanPlayVideoUrl() == explianVideoUrl) {
                                intent = LivePlayBackActivity.getIntent(
                                    this@GoodsDetailsActivity,
                                    goods.goodsId!!,
                                    null,
                                    mRelatedSourceBizData,
                                    mExplainCurrentProcess
                                )
                            }
                            intent?.let { startActivity(it) }
                        }
                    }
                    return
                }
                // 否则就是大图
                onShowBannerBigImage(position)
            }
        })
        // The first arrival on page 0 plays the video only if the goods allows autoplay, and marks
        // playedVideo either way. Later arrivals on page 0, and any move to another page, pause
        // it.
        mGoodsBanner.setOnPageSelectedListener(object : PUIBanner.OnPageSelectedListener {
            override fun onPageSelected(adapter: PUIBanner.Adapter<*>, view: View?, position: Int) {
                if (position == 0) {
                    val goods = mPresenter.mGoodsInfo ?: return
                    // 说明有视频，则播放
                    if (getCanPlayVideoUrl().isNullOrEmpty()) return
                    val autoPlayVideo = goods.autoPlayVideo
                    if (!playedVideo) {
                        //判断是否自动播放
                        if (autoPlayVideo)
                            onPlayGoodsVideo(true)
                        playedVideo = true
                    } else onPlayGoodsVideo(false)
                }
                if (position != 0)
                    onPlayGoodsVideo(false)
            }
        })
        // Keeps the banner square. When a header layout leaves its height off its width, the height
        // is set to the width (1080 px wide gives 1080 px tall) and laid out once more; a square
        // banner asks for no further layout.
        headerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val videoHeight = mGoodsBanner.width
            if (mGoodsBanner.height != videoHeight) {
                mGoodsBanner.layoutParams.height = videoHeight
                mGoodsBanner.requestLayout()
            }
        }
        // After the first layout pass, the height is set once to the width without asking for
        // another layout. The header layout listener above handles later width changes.
        mGoodsBanner.post {
            //设置Banner的高度
            mGoodsBanner.layoutParams.height = mGoodsBanner.width
        }
        return headerView
    }

    // region [View]


    private val mQualityCheckInterval: Int = 60 * 1000

    private val mBtnShare by lazy { findViewById<View>(R.id.btn_share) }
    private val mGoodsInsureLayout by lazy { findViewById<View>(R.id.goods_insure_layout) }
    /**
     * 购物车控件
     */
    private val mCartTv by lazy { findViewById<TextView>(R.id.mCartTv) }
    /**
     * 按钮关注控件
     */
    private val mFocusTv by lazy { findViewById<View>(R.id.mFocusTv) }
    /**
     * 按钮关注控件的文字按钮控件
     */
    private val mFocusTextTv by lazy { findViewById<TextView>(R.id.mFocusTextTv) }

    // endregion

    // region [Target]

    private val mOnGoodsNameLongClickListener: View.OnLongClickListener =
        View.OnLongClickListener {
            val goodsName = mGoodsNameTv.text.toString()
            if (goodsName.isNotBlank()) {
                ClipboardUtil.copyText(this, goodsName)
                showToast("复制成功")
            }
            true
        }

    /**
     * 点击了评价
     */
    private val mOnEvaluateClickListener: View.OnClickListener =
        View.OnClickListener { v ->
            if (ButtonClickUtils.isFastDoubleClick()) {
                PPFlutterEngineBuilder.build("/flutter/goods/detail/evaluate")
                    .withString("goodsId", mPresenter.mGoodsId ?: "")
                    .navigation(this)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }



    private val mOnGoodsItemClickListener: BaseQuickAdapter.OnItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val goods = adapter.data[position] as Goods

            ARouter.getInstance().build("/goods/detail")
                .withString("goodsId", goods.goodsdId)
                .navigation()
        }

    // endregion

    // region [Nav Barrier]

    private val mOnNavScrollListener: View.OnScrollChangeListener =
        View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            PPLog.d(TAG, "$v onScrollChange($scrollX, $scrollY, $oldScrollX, $oldScrollY)")
            onUpdateNaviScrollOffsetValue()
        }

    private val mOnLayoutChangeListener: View.OnLayoutChangeListener =
        View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            runOnUiThread {
                Log.d(TAG, "onLayoutChange 位置修改了")
                onUpdateNaviScrollOffsetValue()
            }
        }

    // endregion

    // region [Slider Image Target]

    private val mOnGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            mGoodsBannerHeight = mGoodsBanner.height
        }

    // endregion

    // region [拍卖结束通知 Observer]

    private val mAuctionOverObserver: Observer<Boolean> = Observer<Boolean> { overResult ->
        mCartTv.isEnabled = overResult == true

        // 更换关注按钮的样式为开拍提醒
        if (overResult == true) {
            mFocusTv.setBackgroundResource(R.drawable.pp_auction_button_background_gradient)
            mFocusTextTv.text = "开拍提醒"
        } else {
            mFocusTv.setBackgroundResource(R.drawable.pp_auction_button_background_gray)
            mFocusTextTv.text = "更多推荐"
        }

        mPresenter.getGoodsDescription()
    }

    // endregion

    private fun setupBanner() {
        mAdsBanner.setUpAdapter(SetupBannerAdapter())
        // Each page shown sends one banner exposure event with the item's button type, id and
        // name. Taps go to SetupBannerItemClickListener, which is built around the same banner.
        mAdsBanner.setOnPageSelectedListener(object : PUIBanner.OnPageSelectedListener {
            override fun onPageSelected(adapter: PUIBanner.Adapter<*>, view: View?, position: Int) {
                val item = mAdsBanner.data[position] as CustomerService
                PPLog.d("商品详情banner曝光： ${item.bannerName}")
                SensorsDataUtil.trackBannerExp(
                    item.buttonType,
                    item.id,
                    item.bannerName,
                    "商品详情活动banner"
                )
            }
        })
        mAdsBanner.setOnItemClickListener(SetupBannerItemClickListener(mAdsBanner))
    }

    /**
     * Called from onResume. When the ad banner is shown and autoplay is on, the current page gets
     * an exposure event and autoplay is enabled again. The current item is read by index, so the
     * banner must hold data whenever it is visible, which onShowAdsBanner keeps true.
     */
    private fun onUpdateBannerExp() {
        if (mAdsBannerView.visibility == View.VISIBLE) {
            if (mAdsBanner.isAutoPlay) {
                val currentItem: CustomerService =
                    mAdsBanner.data[mAdsBanner.currentItem] as CustomerService
                PPLog.d("商品详情banner曝光： ${currentItem.bannerName}")
                SensorsDataUtil.trackBannerExp(
                    currentItem.buttonType,
                    currentItem.id,
                    currentItem.bannerName,
                    "商品详情活动banner"
                )
                mAdsBanner.setAutoPlayEnabled(true)
            }

        }
    }

  /**
   * Fills the whole header from one goods model. A null model shows the empty state and nothing
   * else changes. The first recommendation page is requested here when the goods has a category,
   * and the description list is set last.
   */
  override fun onShowGoodsDetails(goodsInfo: GoodsDetailModel?, goodsDescList: List<MultiGoodsDescModel>?) {
    if (goodsInfo == null) {
      mMultiStatusLayout.showEmptyLayout()
      return
    }
    mGoodsInfo = goodsInfo
    goodsInfo.cateId?.let {
      mPresenter.loadRecommendGoods(mRecommendGoodsPage, it)
    }
    mMultiStatusLayout.showContentLayout()

    // The plain retail and pack price block shows only when there is neither a shop activity nor a
    // cross-store reduction. Otherwise the activity block replaces it and initActivityData fills
    // it.
    if (goodsInfo.activityInfo.isNullOrEmpty() && goodsInfo.crossStoreFullReduction == null) {
      mDefaultPriceLl.visibility = View.VISIBLE
      mActivityInfoV.visibility = View.GONE
    } else {
      mActivityInfoV.visibility = View.VISIBLE
      mDefaultPriceLl.visibility = View.GONE
      initActivityData(goodsInfo.activityInfo, goodsInfo.crossStoreFullReduction)
    }

//    最多显示6张
    val picList = ArrayList<String>()
    // At most six images are kept, in list order, and any further images are dropped.
    // onShowBannerBigImage applies the same cap.
    goodsInfo.imageList?.forEach {
      if (picList.size < GOODS_BANNER_IMAGE_SIZE) {
        picList.add(it)
      }
    }
    mGoodsBanner.setNewData(picList)

    // price
    val retailPrice = goodsInfo.retailPrice ?: ""
    // Prices arrive as strings. For example, "12.5" shows as "12.50", and a missing or unparsable
    // value shows as "0.00".
    mRetailPriceTv.text = String.format("%.2f", retailPrice.toFloatOrNull() ?: 0.0F)
    val retailNum = goodsInfo.retailNum?.toIntOrNull() ?: 0
    val packNum = goodsInfo.packNum?.toIntOrNull() ?: 0
    // The retail range ends one below the pack quantity. For example, retailNum 2 and packNum 10
    // show "2-9件" and "10件以上", while equal values such as 5 and 5 show just "5件".
    if (retailNum == packNum) {
      mRetailNumberTv.text = String.format("%d件", retailNum)
    } else {
      mRetailNumberTv.text = String.format("%d-%d件", retailNum, packNum - 1)
    }
    mRetailNumberTv.visibility = View.VISIBLE
    mPackNumberTv.text = String.format("%d件以上", packNum)
    mPackNumberTv.visibility = View.VISIBLE
    val packPrice = goodsInfo.packPrice
    // The pack price is set only when it is present and is not the string "0". Otherwise the price
    // view keeps its laid-out text and visibility.
    if (!packPrice.isNullOrEmpty() && packPrice != "0") {
      mPackPriceTv.text = String.format("%.2f", packPrice.toFloatOrNull() ?: 0.0F)
      mPackPriceTv.visibility = View.VISIBLE
      mPackNumberTv.visibility = View.VISIBLE
    }

    // Coupon hints are built in this order: the mixed-batch minimum (3 gives "3件混批"), then the
    // free-shipping tip, then the server coupon texts. The list view is hidden when none of them
    // apply.
    val couponInfoList = ArrayList<String>()
    goodsInfo.mixBuy?.let {
      if (it > 0) {
        couponInfoList.add(String.format("%s件混批", it.toString()))
      }
    }
    val discountInfo = goodsInfo.storeDiscountInfo
    discountInfo?.freeExpressTip?.let {
      if (it.isNotEmpty()) {
        couponInfoList.add(it)
      }
    }
    goodsInfo.couponInfoList?.let { couponInfoList.addAll(it) }
    if (couponInfoList.isNotEmpty()) {
      mCouponListView.bindCouponTestData(couponInfoList)
      mCouponListView.setOnMoreOperateListener(View.OnClickListener {
        // The more button opens the native shop page when the goods has a store id and no store
        // link. In every other case it opens the web page at the store link.
        if (goodsInfo.storeLink.isNullOrEmpty() && goodsInfo.storeId != null) {
          PPRouteUtil.goShopActivity(this, goodsInfo.storeId ?: "", "0")
        } else {
          PPRouteUtil.goToWebPage(this, "", goodsInfo.storeLink ?: "")
        }
      })
      mCouponListView.visibility = View.VISIBLE
    } else {
      mCouponListView.visibility = View.GONE
    }

    if (goodsInfo.crossStoreFullReduction != null) {
      mFullReductionTv.text = goodsInfo.crossStoreFullReduction?.crossStoreFullReductionLabel
      mFullReductionView.visibility = View.VISIBLE
    } else {
      mFullReductionView.visibility = View.GONE
    }
    val fullSubtractTip = discountInfo?.fullSubtractTip
    if (!fullSubtractTip.isNullOrEmpty()) {
      mFullSubtractTv.text = fullSubtractTip
      mFullSubtractView.visibility = View.VISIBLE
    } else {
      mFullSubtractView.visibility = View.GONE
    }
    mGoodsNameTv.text = goodsInfo.description ?: ""
    val salesVolumeDesc = goodsInfo.salesVolumeDesc
    if (!salesVolumeDesc.isNullOrEmpty()) {
      mGoodsSalesNum.visibility = View.VISIBLE
      mGoodsSalesNum.text = salesVolumeDesc
      //活动上的销量
      mActivitySaleNum.text = salesVolumeDesc
    } else {
      mGoodsSalesNum.visibility = View.INVISIBLE
    }
    // Only hasCollect == 1 counts as collected. Null or any other value shows the normal icon.
    onShowCollectState(goodsInfo.hasCollect != null && goodsInfo.hasCollect == 1)
    onShowStoreLevelInfo(discountInfo?.memberRight)

    // sku
    mSpecInfoTv.text = goodsInfo.skuInfo ?: ""

    // The summary joins every entry that has both a name and a parent name as "parent:value", with
    // " | " after each, and the goods code is appended as 货号. The trailing separator is cut before
    // display, so two entries read "A:x | B:y".
    val fullAttrList = ArrayList<GoodsDetailModel.AttrItem>()
    val attrStrBuilder = StringBuilder()
    goodsInfo.attrList?.let {
      fullAttrList.addAll(it)
    }
    if (goodsInfo.code != null) {
      val codeAttr = GoodsDetailModel.AttrItem().apply {
        parentName = "货号"
        attrName = goodsInfo.code
      }
      fullAttrList.add(codeAttr)
    }

    //添加ai描述
    if (!goodsInfo.aiDescription.isNullOrEmpty()) {
      mTextExplainAiDesc.text = goodsInfo.aiDescription
      mPuillAiDesc.visibility = View.VISIBLE
    }
    //添加ai标签
    if (!goodsInfo.aiLabel.isNullOrEmpty()) {
      mFlowLayoutAi.visibility = View.VISIBLE
      // Chips are cleared before each rebuild, so loading the goods again does not duplicate the
      // labels.
      mFlowLayoutAi.removeAllViews()
      goodsInfo.aiLabel?.forEach {
        mFlowLayoutAi.addView(generateTagView(it))
      }
    } else {
      mFlowLayoutAi.visibility = View.GONE
    }


    fullAttrList.forEach {
      if (!it.attrName.isNullOrEmpty() && !it.parentName.isNullOrEmpty()) {
        attrStrBuilder.append(it.parentName + ":" + it.attrName)
        attrStrBuilder.append(" | ")
      }
    }
    if (attrStrBuilder.isNotEmpty()) {
      mAttrInfoTv.text = attrStrBuilder.removeSuffix(" | ")
      mAttrInfoContainer.visibility = View.VISIBLE
      mAttrInfoContainer.setOnClickListener(this)
    } else {
      mAttrInfoContainer.visibility = View.GONE
    }
//    第三方售卖信息
    onShowThirdPlaformSale(goodsInfo.thirdPlatformSale)
//    出售类型
    goodsInfo.saleInfo?.let {
      mSaleTypeContainer.visibility = View.VISIBLE
      mSaleTypeTitleTv.text = it.saleTypeTitle
      mSaleTypeSubtitleTv.text = it.saleTypeDesc
    } ?: run {
      mSaleTypeContainer.visibility = View.GONE
    }
//    服务信息
    val serviceStrBuilder = StringBuilder()
    // Only services with status 1 and a name are joined, each followed by "；", and the last
    // separator is cut. The container also becomes clickable, which opens the service sheet.
    goodsInfo.featureServiceList?.forEach {
      if (it.status != null && it.status == 1) {
        if (!it.serviceName.isNullOrEmpty()) {
          serviceStrBuilder.append(it.serviceName.toString())
          serviceStrBuilder.append("；")
        }
      }
    }
    if (serviceStrBuilder.isNotEmpty()) {
      mServiceDescTv.text = serviceStrBuilder.removeSuffix("；")
      mServiceContainer.visibility = View.VISIBLE
      mServiceContainer.setOnClickListener(this)
    } else {
      mServiceContainer.visibility = View.GONE
    }

    //    平台优惠券的信息
    val systemDiscountTip = goodsInfo.systemDiscountTip
    if (!systemDiscountTip.isNullOrEmpty()) {
      mPlatformCouponHintTv.text = systemDiscountTip
      mPlatformCouponContainer.visibility = View.VISIBLE
    } else {
      mPlatformCouponContainer.visibility = View.GONE
    }

    // When the platform hint is shown, the footer gets 12 dp padding on the sides and top and 40
    // dp at the bottom. This is decided before the ifShow check below, which can hide the hint.
    if (mPlatformCouponContainer.visibility == View.VISIBLE) {
      var hPadding = DeviceUtil.dipToPx(this, 12f)
      var bPadding = DeviceUtil.dipToPx(this, 40f)
      mFooterView.setPadding(hPadding, hPadding, hPadding, bPadding)
    }
    //  ifShow 为 0 或 2 时不可购买
    if (goodsInfo.ifShow == 0 || goodsInfo.ifShow == 2) {
      // Besides disabling both buy buttons and showing the sold-out hint, this hides the platform
      // coupon hint. Any other ifShow value enables both buttons again and hides the sold-out
      // hint.
      mPlatformCouponContainer.visibility = View.GONE
      mAddCartTv.isEnabled = false
      mSettlementTv.isEnabled = false
      mItemSoldOutTv.visibility = View.VISIBLE
    } else {
      mAddCartTv.isEnabled = true
      mSettlementTv.isEnabled = true
      mItemSoldOutTv.visibility = View.GONE
    }

    // Only an explicit false hides the add-to-cart button; null keeps it visible.
    if (goodsInfo.allowAddCart == false) {
      mAddCartTv.visibility = View.GONE
    } else {
      mAddCartTv.visibility = View.VISIBLE
    }
    // A null or blank transaction price text falls back to the default buy label.
    val transactionPriceInfo = goodsInfo.transactionPriceInfo.let {
      if (it.isNullOrBlank()) {
        "立即购买"
      } else {
        it
      }
    }

    mSettlementTv.text = transactionPriceInfo

    // The bottom labels and the right button area are reset to their normal layout first. The
    // rush-buy branch below then changes them only for this load.
    mServiceLabelContainer.visibility = View.VISIBLE
    mStoreLabelContainer.visibility = View.VISIBLE
    mCollectLabelContainer.visibility = View.VISIBLE
    onBtmRightOperateAreaLayout(false)

    //抢购
    goodsInfo.rushBuy?.let {
      if (it.isRush == true) {
        mAddCartTv.visibility = View.GONE
        mSettlementTv.text = it.text ?: "立即抢购"
        if (it.status == true) {
          mSettlementTv.isEnabled = true
          mSettlementTv.alpha = 1.0F
        } else {
          mSettlementTv.isEnabled = false
          mSettlementTv.alpha = 0.5F
          mServiceLabelContainer.visibility = View.GONE
          mStoreLabelContainer.visibility = View.GONE
          mCollectLabelContainer.visibility = View.GONE
          onBtmRightOperateAreaLayout(true)
        }
      }
    }

    // The factory badge needs isFactory == 1 and a cached type-3 bitmap for the package id;
    // without that bitmap, the badge stays hidden. Package ids 1 to 7 pick one of three colour
    // pairs, and any other id keeps the colours the background view already has.
    val isFactoryFlag = goodsInfo.isFactory
    if (isFactoryFlag == null || isFactoryFlag != 1) {
      mFactoryLevelV.visibility = View.GONE
    } else {
      val factoryLevelBitmap = ImageCacheManager.getInstance().getBitmap(3, goodsInfo.packageId)
      if (factoryLevelBitmap != null) {
        mFactoryLevelV.visibility = View.VISIBLE
        mFactoryLevelTv.setSpan(factoryLevelBitmap, 0)
        mFactoryLevelTv.text = "找服装工厂，拿源头好货"
        when (goodsInfo.packageId) {
          "1", "5" -> {
            mFactoryLevelBgTv.setPrimaryColor(Color.parseColor("#1A1E50"))
            mFactoryLevelBgTv.setSecondaryColor(Color.parseColor("#A9AADD"))
          }
          "2", "6" -> {
            mFactoryLevelBgTv.setPrimaryColor(Color.parseColor("#5C2C0D"))
            mFactoryLevelBgTv.setSecondaryColor(Color.parseColor("#E6C18E"))
          }
          "3", "4", "7" -> {
            mFactoryLevelBgTv.setPrimaryColor(Color.parseColor("#AD6747"))
            mFactoryLevelBgTv.setSecondaryColor(Color.parseColor("#FFDFD1"))
          }
        }
      } else {
        mFactoryLevelV.visibility = View.GONE
      }
    }
    // setNewData replaces the adapter's current items with the description list.
    mGoodsDetailsAdapter?.setNewData(goodsDescList)
  }


    /**
     * Switches the right-hand button area between full width and wrap-content and requests a new
     * layout. onShowGoodsDetails uses full width only when rush buying is closed.
     */
    private fun onBtmRightOperateAreaLayout(isLayoutMatchParent: Boolean) {
        val container = mBtmRightOperateContainer
        val layoutParams = container.layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = if (isLayoutMatchParent) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        mBtmRightOperateContainer.requestLayout()
    }

    /**
     * The cross-store reduction takes precedence over shop activities. If both arguments are null,
     * no view is touched. Only the first entry of the list is used; with a cross-store reduction,
     * an empty list counts as no activity.
     */
    private fun initActivityData(activityInfoList: List<ActivityInfoModel>?, crossStoreFullReduction:GoodsDetailModel.CrossStoreFullReduction?) {
        // Tag colours come from the cross-store reduction first. The first shop activity's colours
        // replace them when that activity has expand data. A parse failure keeps whatever was set
        // before the failing call, and the tag is recoloured only when both colours end up set.
        if (crossStoreFullReduction != null) {
            // 跨店满减
            Mario.with(this).url(crossStoreFullReduction.iconUrl).into(mActivityImgIv)
            mActivityTypeNameTv.text = crossStoreFullReduction.crossStoreFullReductionDesc
            var activityTagColorStart:Int? = null
            var activityTagColorEnd:Int? = null
            if (!crossStoreFullReduction.colorStart.isNullOrEmpty() && !crossStoreFullReduction.colorEnd.isNullOrEmpty()) {
                try {
                    activityTagColorStart = Color.parseColor(crossStoreFullReduction.colorStart)
                    activityTagColorEnd = Color.parseColor(crossStoreFullReduction.colorEnd)
                } catch (e: Exception) {
                }
            }
            if (!activityInfoList.isNullOrEmpty()) {
                val activityInfo = activityInfoList[0]
                val activityExpandData_2 = activityInfo.activityExpandData_2
                if (activityExpandData_2 != null) {
                    try {
                        activityTagColorStart = Color.parseColor(activityExpandData_2.colorStart)
                        activityTagColorEnd = Color.parseColor(activityExpandData_2.colorEnd)
                    } catch (e: Exception) {
                    }
                }

                // The activity price shows the pack and retail discount prices at sizes 24 and 12.
                // The goods' regular price is shown beside it with a strike-through.
                mActivityPriceTv.text = PriceFormatUtil.getFormatTwoPrice(activityInfo.discountPackPriceDiv, activityInfo.discountRetailPriceDiv, 24, 12, false)
                if (mPresenter.mGoodsInfo != null) {  // 划线价
                    mActivityOriginalPriceTv.text = mPresenter.mGoodsInfo?.price
                    mActivityOriginalPriceTv.paint.setAntiAlias(true) // 抗锯齿
                    mActivityOriginalPriceTv.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                    mActivityOriginalPriceTv.setPaintFlags(mActivityOriginalPriceTv.getPaintFlags() or Paint.ANTI_ALIAS_FLAG)
                }
            } else {
                // When there is no shop activity, the cross-store block shows the regular price as
                // the main price and hides the struck-through line.
                mActivityOriginalPriceTv.visibility = View.GONE
                mActivityPriceTv.text = mPresenter.mGoodsInfo?.price
            }
            if (activityTagColorStart != null && activityTagColorEnd != null) {
                mActivityInfoColorTv.setPrimaryColor(activityTagColorStart!!)
                mActivityInfoColorTv.setSecondaryColor(activityTagColorEnd!!)
            }

        } else if (activityInfoList != null) {
            // 店铺活动
            val activityInfo = activityInfoList[0]

            // Shop activity branch: the icon, the discount description and the price text are all
            // taken from the first activity in the list, and the price uses the same formatting as
            // the cross-store branch.
            Mario.with(this).url(activityInfo.activityIcon).into(mActivityImgIv)
            mActivityTypeNameTv.text = activityInfo.discountDesc
            mActivityPriceTv.text = PriceFormatUtil.getFormatTwoPrice(activityInfo.discountPackPriceDiv, activityInfo.discountRetailPriceDiv, 24, 12, false)
            if (mPresenter.mGoodsInfo != null) {  // 划线价
                mActivityOriginalPriceTv.text = mPresenter.mGoodsInfo?.price
                mActivityOriginalPriceTv.paint.setAntiAlias(true) // 抗锯齿
                mActivityOriginalPriceTv.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                mActivityOriginalPriceTv.setPaintFlags(mActivityOriginalPriceTv.getPaintFlags() or Paint.ANTI_ALIAS_FLAG)
            }

            val activityExpandData = activityInfo.activityExpandData_2
            if (activityExpandData != null) {
                if (!activityExpandData.colorStart.isNullOrEmpty() && !activityExpandData.colorEnd.isNullOrEmpty()) {
                    var activityTagColorStart:Int? = null
                    var activityTagColorEnd:Int? = null
                    try {
                        activityTagColorStart = Color.parseColor(activityExpandData.colorStart)
                        activityTagColorEnd = Color.parseColor(activityExpandData.colorEnd)
                    } catch (e: Exception) {
                    }
                    if (activityTagColorStart != null && activityTagColorEnd != null) {
                        mActivityInfoColorTv.setPrimaryColor(activityTagColorStart!!)
                        mActivityInfoColorTv.setSecondaryColor(activityTagColorEnd!!)
                    }
                }

                // timeRemaining is a count of milliseconds held as a string. It is drawn in
                // seconds at once, so the countdown is visible before the timer's first tick, and
                // the activity type name is hidden while the countdown row shows.
                val activityRemindTime = activityExpandData.timeRemaining
                if (!activityRemindTime.isNullOrEmpty()) {
                    // 倒计时
                    mActivityTypeNameTv.visibility = View.GONE
                    mActivityCdLl.visibility = View.VISIBLE
                    onShowCdTime(activityRemindTime.toLong() / 1000)
                    // Ticks every 1000 ms, and onTick gets the milliseconds left. onFinish does
                    // nothing, so the last drawn value stays on screen. A timer of an earlier
                    // showing is cancelled first.
                    mCountDownTimer?.cancel()
                    mCountDownTimer = object : CountDownTimer(activityRemindTime.toLong(), 1000) {
                        override fun onTick(l: Long) {
                            onShowCdTime(l / 1000)
                        }

                        override fun onFinish() {
                        }
                    }
                    mCountDownTimer?.start()
                }


            }



        }
    }

    /**
     * Builds one AI label chip: a light fill, dark 12 sp text, 3 dp corners and a leading icon,
     * with 4 dp start padding, 16 dp end padding and 2 dp vertical padding.
     */
    private fun generateTagView(tagName: String): View {
        val tagView = PUIRoundTextView(this)
        tagView.setPrimaryColor(ContextCompat.getColor(this, com.sydato.app.lib.R.color.color_ECF2FF))
        tagView.setText(tagName)
        tagView.setTextColor(ContextCompat.getColor(this, com.sydato.app.lib.R.color.color_333333))
        val radius = DeviceUtil.dipToPx(this, 3f)
        tagView.setRadius(radius)
        tagView.setTextSize(12f)
        tagView.setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.icon_goods_detail_lable), null, null, null)
        val paddingStart = DeviceUtil.dipToPx(this, 4f)
        val paddingEnd = DeviceUtil.dipToPx(this, 16f)
        val paddingTB = DeviceUtil.dipToPx(this, 2f)
        tagView.setPadding(paddingStart, paddingTB, paddingEnd, paddingTB)
        return tagView
    }

    // timestamp is in seconds; hours are not wrapped at a day
    private fun onShowCdTime(timestamp: Long) {

        // Example: 90061 s gives hour 25, minute 1 (90061 mod 86400 is 3661, mod 3600 is 61,
        // divided by 60 is 1) and second 1, shown as 25:01:01. Each part is padded to two digits.
        val hour = timestamp / TimeUnit.HOURS.toSeconds(1)
        val min = timestamp % TimeUnit.DAYS.toSeconds(1) % TimeUnit.HOURS.toSeconds(1) / TimeUnit.MINUTES.toSeconds(1)
        val sec = timestamp % TimeUnit.MINUTES.toSeconds(1)
        mActivityCdHourTv.text = String.format("%02d", hour)
        mActivityCdMinTv.text = String.format("%02d", min)
        mActivityCdSecTv.text = String.format("%02d", sec)
    }


    /**
     * Returns without effect until initHeaderView has bound the store views, and also when no
     * store is given. Missing names and image URLs fall back to empty strings.
     */
    override fun onShowStoreDetails(storeInfo: StoreDetailModel?) {
        if (!this::mStoreNameTv.isInitialized) {
            return
        }
        if (storeInfo == null) {
            return
        }
        Mario.with(this).url(storeInfo.storeBanner ?: "").spec(SingleConfig.Spec.BIG).into(mStoreBgIv)
        Mario.with(this).url(storeInfo.storeLogo ?: "").into(mStoreAvatarIv)
        mStoreNameTv.text = storeInfo.storeName ?: ""
        if (storeInfo.tradingAreaName.isNullOrBlank()){
            mStoreTradingAreaTv.visibility = View.GONE
        } else {
            mStoreTradingAreaTv.text = storeInfo.tradingAreaName ?: ""
            mStoreTradingAreaTv.visibility = View.VISIBLE
        }
        var storeStar = 0f
        val score = storeInfo.comprehensiveServiceScore ?: 0F
        val scoreCap = storeInfo.comprehensiveServiceScoreCap ?: 0F
        if (score > 0 && scoreCap > 0) {
            // 服务评分转换为半星精度的星级
            val starFloat = score / scoreCap
            val storeStarCount = (starFloat * 10).toInt()
            storeStar = if (storeStarCount % 2 > 0) storeStarCount / 2 + 0.5f else (storeStarCount / 2).toFloat()
        }
        mStoreServiceStarBar.setStar(storeStar)
    }

    /**
     * Rows are rebuilt from scratch on every call, and an empty or null list clears and hides the
     * container. Each row's title and content fall back to empty text.
     */
    override fun onShowSaleInfo(list: List<StoreSaleConfModel>?) {
        if (list == null || list.isEmpty()) {
            mSaleInfoContainer.removeAllViews()
            mSaleInfoContainer.visibility = View.GONE
            return
        }
        mSaleInfoContainer.removeAllViews()
        for (saleInfoModel in list) {
            val contentView = LayoutInflater.from(this).inflate(
                    R.layout.include_goods_details_sale_cell_layout,
                    null,
                    false,
            )
            val titleTv = contentView.findViewById<TextView>(com.sydato.app.biz.ad.R.id.tv_title)
            titleTv.text = saleInfoModel.title ?: ""
            val contentTv = contentView.findViewById<TextView>(com.sydato.app.biz.ad.R.id.tv_content)
            contentTv.text = saleInfoModel.content ?: ""
            mSaleInfoContainer.addView(contentView)
        }
        mSaleInfoContainer.visibility = View.VISIBLE
    }

    /**
     * Skipped for GoodsDetailsEditActivity and before the view is bound. The live entry shows only
     * when the store is live, the floating live window is not showing and the room id is not
     * blank. A tap then opens that live room.
     */
    override fun onShowLiveStatus(isLiving: Boolean, roomId: String?) {
        if (!this::mLivingStatusView.isInitialized || this is GoodsDetailsEditActivity) {
            return
        }

        // 直播小窗隐藏的时候才显示直播状态view
        val isValidLiving = isLiving && !LivePreviewWindowManager.getInstance().isShowWindow && !roomId.isNullOrBlank()
        if (isValidLiving) {
            mLivingStatusView.setOnClickListener {
                ARouter.getInstance()
                        .build("/live/detail")
                        .withString("roomId", roomId)
                        .navigation()

            }
            mLivingAnimView = findViewById<LottieAnimationView>(R.id.av_store_living_status)
            mLivingAnimView!!.playAnimation()
        }
        mLivingStatusView.visibility = if (isValidLiving) View.VISIBLE else View.GONE
    }

    /**
     * Rebuilds the pre-decoration images on each call. Each image starts with the default picture
     * in a 2:1 frame, and when its bitmap loads the frame takes the bitmap's ratio (750 × 1500
     * gives 0.5). A tap runs the same jump logic as decoration list items.
     */
    override fun onShowBeforeDecorate(before: List<GoodsDecorationModel.DecorationItem>?) {
        if (!this::mDecorateBeforeContainer.isInitialized) {
            return
        }
        mDecorateBeforeContainer.removeAllViews()
        if (before.isNullOrEmpty()) {
            mDecorateBeforeContainer.visibility = View.GONE
            return
        }
        mDecorateBeforeContainer.visibility = View.VISIBLE
        before?.forEach { item ->
            val decorateView = LayoutInflater.from(this).inflate(R.layout.item_goods_details_decorate_layout, mDecorateBeforeContainer, false)
            val contentContainer = decorateView.findViewById<PUIFrameLayout>(R.id.fl_content_container)
            val decorateImageView = decorateView.findViewById<ImageView>(R.id.iv_decorate_image)
            var ratio = 2f
            decorateImageView.setImageResource(com.sydato.app.lib.R.drawable.default_image_pp)
            val imgUrl = item.imgUrl ?: ""
            Mario.with(this).url(imgUrl).asBitmap {
                val image = it ?: return@asBitmap
                ratio = image.width / (image.height * 1F)
                contentContainer?.setWHRatio(ratio)
                decorateImageView.setImageBitmap(image)
            }
            mDecorateBeforeContainer.addView(decorateView)
            decorateView.setOnClickListener {
                onDecorationItemClick(item)
            }
        }
    }

    /**
     * The member bar shows only when isShowVipBar is set. The store level is kept in the
     * container's tag so the click can read it back as a String. Members see their icon, their
     * right text and an arrow when equity can be shown. Non-members see the right text or a
     * default invitation, plus a check link. The click is set only when equity can be shown: it
     * asks a logged-out user to log in, and otherwise opens the equity dialog for the goods'
     * store.
     */
    override fun onShowStoreLevelInfo(storeMemberRight: GoodsDetailModel.MemberRight?) {
        if (!this::mStoreLevelContainer.isInitialized) {
            return
        }
        if (storeMemberRight == null || !storeMemberRight.isShowVipBar) {
            mStoreLevelContainer.visibility = View.GONE
            return
        }

        mStoreLevelContainer.visibility = View.VISIBLE

        val iconImg = mStoreLevelContainer.findViewById<ImageView>(R.id.iv_store_level_icon)
        val bgImg = mStoreLevelContainer.findViewById<ImageView>(R.id.iv_store_level_background)
        val desTv = mStoreLevelContainer.findViewById<TextView>(R.id.tv_store_level_desc)
        val checkTv = mStoreLevelContainer.findViewById<TextView>(R.id.tv_check_equity)
        val rightArrow = mStoreLevelContainer.findViewById<View>(R.id.iv_store_level_right_arrow)

        // 查看会员权益点击事件的判断标识
        val level = storeMemberRight.level
        mStoreLevelContainer.tag = level
        if (storeMemberRight.isStoreMember) {
            iconImg.visibility = View.VISIBLE
            Mario.with(this)
                .url(storeMemberRight.icon ?: "")
                .into(iconImg)
            Mario.with(this)
                .url(storeMemberRight.iconBackground ?: "")
                .placeHolder(R.drawable.ic_fans_discount_bg)
                .into(bgImg)
            desTv.text = storeMemberRight.right ?: ""
            checkTv.visibility = View.GONE
            rightArrow.visibility = if (storeMemberRight.isShowEquity) View.VISIBLE else View.GONE
        } else {
            iconImg.visibility = View.GONE
            desTv.text = if (storeMemberRight.right.isNullOrBlank())
                "立即下单成为店铺会员享受更多权益吧！"
            else storeMemberRight.right!!

            Mario.with(this)
                .url(storeMemberRight.iconBackground ?: "")
                .placeHolder(R.drawable.ic_fans_discount_bg)
                .into(bgImg)
            if (storeMemberRight.isShowEquity) {
                checkTv.visibility = View.VISIBLE
            } else {
                checkTv.visibility = View.GONE
            }
            rightArrow.visibility = View.GONE
        }

        if (storeMemberRight.isShowEquity) {
            mStoreLevelContainer.setOnClickListener {
                if (AccountManager.getInstance().user == null) {
                    LoginPresenter.requestLoginState(this, null, true, 1, "")
                    return@setOnClickListener
                }
                val storeLevel = if (this.mStoreLevelContainer.tag != null) this.mStoreLevelContainer.tag as String else null
                val storeId = mPresenter.mGoodsInfo?.storeId
                if (!storeId.isNullOrEmpty()) {
                    VipEquityDetailDialog(this, storeId, storeLevel, StoreLevelInfoLoadStatusListener(this)).showWithRefreshData()
                }
            }
        }
    }


    /**
     * The tag mirrors the icon state, and the collect click reads it to decide whether to collect
     * or uncollect.
     */
    override fun onShowCollectState(collected: Boolean) {
        if (!this::mCollectIv.isInitialized) return
        if (collected) {
            mCollectIv.setImageResource(R.drawable.ic_goods_details_collect_selected)
        } else {
            mCollectIv.setImageResource(R.drawable.ic_goods_details_collect_normal)
        }
        mCollectIv.tag = collected
    }

    /**
     * Nothing changes when the item or its image URL is missing, so the container keeps its
     * visibility. Once the image loads, the frame takes the image's width-to-height ratio. The
     * item is kept in the tag, and the click handler reads it to start auto distribution or show
     * its message.
     */
    override fun onShowThirdPlaformSale(thirdPlatformSale: GoodsDetailModel.ThirdPlatformSaleItem?) {
        if (null == thirdPlatformSale || thirdPlatformSale.content.isNullOrBlank()) return

        Mario.with(this).url(thirdPlatformSale.content)
                .asBitmap(object : SingleConfig.BitmapListener {
                    override fun onSuccess(bitmap: Bitmap?) {
                        if (null == bitmap) return
                        try {
                            //图片的原始比例
                            val scaleRatio = bitmap.width.toFloat() / bitmap.height
                            if (scaleRatio > 0) {
                                mThirdPlatformContentFl.setViewAspectRatio(scaleRatio)
                            }
                            //加载图片
                            mThirdPlatformIv.setImageBitmap(bitmap)
                        } catch (e: Exception) {
                        }
                    }

                    override fun onFail() {}
                })

        mThirdPlatformRootContainer.tag = thirdPlatformSale
        mThirdPlatformRootContainer.setOnClickListener(this)
        mThirdPlatformRootContainer.visibility = View.VISIBLE
    }

    /**
     * The title count works like this: 1200 shows 999+, 35 shows (35), and 0 or less shows the
     * bare title. A null or empty list shows the empty hint in place of the list.
     */
    override fun onShowEvaluateData(count: Int, data: List<GoodsEvaluateModel>?) {
        //商品评价
        mEvaluateTitleTv.text =
                if (count > 999) {
                    String.format("商品评价（999+）")
                } else if (count > 0) {
                    String.format("商品评价（%d）", count)
                } else {
                    String.format("商品评价")
                }
        if (data.isNullOrEmpty()) {
            mEvaluateEmptyTv.visibility = View.VISIBLE
            mEvaluateContentRv.visibility = View.GONE
        } else {
            mEvaluateEmptyTv.visibility = View.GONE
            mEvaluateContentRv.visibility = View.VISIBLE
            mEvaluateAdapter?.setNewData(data)
        }
    }

    /**
     * The similar goods section hides for a null or empty list; otherwise the adapter gets the
     * list.
     */
    override fun onShowSimilarGoodsData(goodsList: List<Goods>?) {
        if (goodsList.isNullOrEmpty()) {
            mSimilarGoodsV.visibility = View.GONE
        } else {
            mSimilarGoodsV.visibility = View.VISIBLE
            mSimilarGoodsAdapter?.setNewData(goodsList as MutableList<Goods>)

        }
    }

    /**
     * An empty list clears the ad banner, stops autoplay and hides it. Otherwise the frame ratio
     * is 375 over the first ad's height (125 gives 3), or 3 when that height is not positive.
     * Autoplay starts off, and the scroll listener turns it on.
     */
    override fun onShowAdsBanner(list: List<CustomerService>?) {
        if (list.isNullOrEmpty()) {
            mAdsBanner.setNewData(emptyList())
            mAdsBanner.setAutoPlayEnabled(false)
            mAdsBannerView.visibility = View.GONE
            return
        }

        //第一张广告图片高度
        val bannerHeight = list.first().bannerHeight
        //调整广告位比例
        mAdsBannerFragment.setViewAspectRatio(if (bannerHeight > 0) 375f / bannerHeight else 3f)
        mAdsBannerView.visibility = View.VISIBLE
        mAdsBanner.setNewData(list)
        mAdsBanner.setAutoPlayEnabled(false)
    }

    /**
     * Play starts the URL that attachVideoView stored in the video view's tag and hides the play
     * icon and the placeholder. Pause keeps the video view visible and shows the play icon.
     * Nothing happens when no video view has been attached.
     */
    override fun onPlayGoodsVideo(toPlay: Boolean) {
        mGoodsVideoView ?: return

        if (toPlay) {
            //播放
            mGoodsVideoView?.startPlay(mGoodsVideoView?.tag as String)
            mGoodsVideoPlayIv?.visibility = View.GONE
            mGoodsExplainIv?.visibility = View.GONE
            mVideoPlaceholderIv?.visibility = View.GONE
        } else {
            //暂停
            mGoodsVideoView?.apply {
                pause()
                visibility = View.VISIBLE
                mGoodsVideoPlayIv?.visibility = View.VISIBLE
                mGoodsExplainIv?.visibility = View.GONE
            }
        }
    }

    /**
     * Skipped before the top bar is bound; a null count shows as 0.
     */
    override fun onShowShopCartCount(count: Int?) {
        if (!this::mTopBarView.isInitialized) return
        mTopBarView.setShopCartNum(count ?: 0)
    }

    override fun onShowCouponListSheet(list: List<StoreCouponModel>?,
                                       freeShipModel: StoreFreeShippingModel?,
                                       mixBuyNum: Int) {
        val couponSheet = StoreCouponListSheet(
                this,
                list,
                freeShipModel,
                mixBuyNum
        )
        couponSheet.setModuleSource(mSourceName)
        couponSheet.setModuleSource("商品详情页")
        // The success toast shows only when the callback returns a coupon id.
        couponSheet.setOnCouponGetCallback(object : StoreCouponListSheet.OnCouponGetCallback {
            override fun onCouponGetSuccess(couponId: String?) {
                if (null != couponId) {
                    showToast("领取成功")
                }
            }
        })
        showDialogSafely(couponSheet)
    }

    /**
     * mIsFirstExposure makes only the first call count. The event is sent only if the goods is
     * already loaded at that moment; a first call made before loading still uses up the flag.
     */
    override fun onUploadChannelData(isShopFirstBuy: Boolean, isShopFans: Boolean?, isMember: Boolean?) {
        if (mIsFirstExposure) {
            mIsFirstExposure = false
            mPresenter.mGoodsInfo?.let {
                //获取商品详细成功后，提交神策渠道追踪数据
                SensorsDataUtil.trackShopChannel(
                        it,
                        isShopFirstBuy,
                        isShopFans,
                        isMember,
                        mModuleSource,
                        mInternalSource
                )
            }
        }
    }

    /***************************************头部Tab********************************************/

    /**切换顶部标题样式*/
    private fun onSwitchTopBarNaviType(index: Int, isToScroll: Boolean? = false) {
        // Recolours the four tabs and shows only the selected underline; the size checks skip tabs
        // that are not added yet. With isToScroll true, the list jumps so that the header's top
        // sits at minus the section offset (an offset of 1541 puts the header top at -1541). Then,
        // 10 ms later, the scroll listener is run by hand to refresh the top bar alpha and the
        // tab.
        val selectedColor = ContextCompat.getColor(this, com.sydato.app.lib.R.color.color_FF682F)
        val unselectedColor = ContextCompat.getColor(this, com.sydato.app.lib.R.color.color_666666)

        for (i in 0 until ITEM_COUNT) {
            if (i < mNaviTextViewList.size) {
                val textTv = mNaviTextViewList[i]
                textTv.setTextColor(if (i == index) selectedColor else unselectedColor)
            }

            if (i < mNaviIndicatorList.size) {
                val naviIndicator = mNaviIndicatorList[i]
                naviIndicator.visibility = if (i == index) View.VISIBLE else View.INVISIBLE
            }
        }

        if (isToScroll == true) {
            /**当前内容列表滑动量*/
            val scrollOffset = mGoodsDetailsRv.computeVerticalScrollOffset()
            /**当前选中内容列表滑动量*/
            val selectedOffset = mNaviOffsetValueList[index]
            if (scrollOffset != selectedOffset) {
                //列表滑动至指定位置
                mGoodsDetailsRv.stopScroll()
                mLinearLayoutManager?.scrollToPositionWithOffset(0, 0 - selectedOffset)
                //更新数据
                mMainThreadHandler.postDelayed({
                    mScrollListener.onScrolled(mGoodsDetailsRv, 0, 0)
                }, 10)
            }
        }
    }

    // 更新
    private fun onUpdateNaviScrollOffsetValue() {
        // Each tab offset is the section's top within the header, minus the top bar height and a 3
        // dp margin, so the section lands just below the bar. For example, an evaluation top of
        // 1800, a bar height of 250 and a 9 px margin give 1541. Sections whose top is still 0
        // keep their old offset, and tab 3 uses the header's bottom, where the description list
        // begins.
        val offsetRange = DeviceUtil.dipToPx(this, 3f)
        val actionBarHeight = this.mRootTopBarContainer.measuredHeight
        this.mNaviOffsetValueList[0] = 0
        if (this.mEvaluateContainer.top > 0) {
            this.mNaviOffsetValueList[1] =
                this.mEvaluateContainer.top - actionBarHeight - offsetRange
        }
        if (this.mStoreInfoRootContainer.top > 0) {
            this.mNaviOffsetValueList[2] =
                this.mStoreInfoRootContainer.top - actionBarHeight - offsetRange
        }
        this.mNaviOffsetValueList[3] =
            this.mHeaderView.bottom - actionBarHeight - offsetRange
    }

    // 跳转逻辑
    private fun onDecorationItemClick(goodsDecoration: GoodsDecorationModel.DecorationItem) {
        // Items with no type or no content only open a preview of their image, and do nothing
        // without an image URL. Type 50 opens the store search by category, 51 opens store search
        // content with parent and child labels, and 52 opens another goods by id. Other types do
        // nothing.
        if (goodsDecoration.type.isNullOrBlank() || goodsDecoration.content.isNullOrEmpty()) {
            val previewIntent = PhotoPreviewActivity.getIntent(this, 0, listOf(goodsDecoration.imgUrl ?: return))
            startActivity(previewIntent)
            return
        }
        when (goodsDecoration.type) {
            "50" -> {
                // 分类
                val storeId = this.mPresenter.mGoodsInfo?.storeId ?: return
                val gloodsCategoryId = goodsDecoration.content ?: return
                val startIntent = Intent(this, StoreSearchActivity::class.java).apply {
                    putExtra("store_id", storeId)
                    putExtra(
                        "PARAM_CATE_ID",
                        gloodsCategoryId
                    )
                    putExtra(
                        "PARAM_CATE_NAME",
                        ""
                    )
                }
                startActivity(startIntent)
            }
            "51" -> {
                // 二级分类
                val storeId = this.mPresenter.mGoodsInfo?.storeId ?: return
                val secondCategoryInfo = goodsDecoration.customCateDetails ?: return
                // A parentId that is empty or "0" makes the item itself the top label, with no
                // child. Otherwise the parent becomes the label and the item's own label id
                // becomes the child.
                val labelId = if (TextUtils.isEmpty(secondCategoryInfo.parentId) || ("0" == secondCategoryInfo.parentId)) {
                    secondCategoryInfo.cateLabelId

                } else {
                    secondCategoryInfo.parentId
                }
                val childLabelId = if (TextUtils.isEmpty(secondCategoryInfo.parentId) || ("0" == secondCategoryInfo.parentId)) {
                    null
                } else {
                    secondCategoryInfo.cateLabelId
                }
                val storeDetailIntent = StoreSearchContentActivity.getIntent(
                    this,
                    storeId,
                    labelId,
                    childLabelId,
                    secondCategoryInfo.cateName
                )
                startActivity(storeDetailIntent)
            }
            "52" -> {
                // 其他商品
                val goodsId = goodsDecoration.content ?: return
                if (!TextUtils.isEmpty(goodsId)) {
                    ARouter.getInstance().build(
                        "/goods/detail"
                    ).withString("goodsId", goodsId).navigation()
                }
            }
        }
    }

    // 添加videoView
    private fun attachVideoView(
        toVideoParent: ViewGroup,
        videoUrl: String?,
        placheholderUrl: String?
    ): View {
        // The video layout is inflated and wired once, then reused. Later calls only move it under
        // the new parent when it sits somewhere else, or add it when it has no parent. The layer
        // stays hidden until playback starts, and onPlayStart shows it 100 ms later. The video URL
        // is stored in the view's tag only on that first call, for onPlayGoodsVideo.
        if (this.mGoodsVideoParentView == null) {
            val v = LayoutInflater.from(this)
                .inflate(R.layout.include_video_play_view_layout, null, false)
            this.mGoodsVideoParentView = v
            this.mVideoPlaceholderIv = v.findViewById(R.id.iv_video_placeholder)
            if (placheholderUrl.isNullOrBlank()) {
                this.mVideoPlaceholderIv!!.visibility = View.GONE
            } else {
                Mario
                    .with(this)
                    .url(placheholderUrl)
                    .placeHolder(R.drawable.ic_sydato_placeholder_square)
                    .spec(SingleConfig.Spec.Rect_960_1280)
                    .into(this.mVideoPlaceholderIv!!)
                this.mVideoPlaceholderIv!!.visibility = View.VISIBLE
            }
            this.mGoodsVideoPb = v.findViewById(R.id.pb_goods_video_play)
            this.mGoodsVideoView = v.findViewById(R.id.video_view)
            this.mGoodsVideoPlayIv = v.findViewById(R.id.iv_goods_video_play)
            // -1 is MATCH_PARENT on both sides, so the video layer fills the banner page.
            this.mGoodsVideoParentView!!.layoutParams = ViewGroup.LayoutParams(-1, -1)
            this.mGoodsVideoView!!.tag = videoUrl
            this.mGoodsVideoView!!.setOnVideoListener(object :
                PPGoodsVideoView.OnVideoListener {
                override fun onProgress(process: Int, totalProcess: Int) {
                    mGoodsVideoPb?.run {
                        max = process - 1
                        setProgress(totalProcess)
                        mExplainCurrentProcess = totalProcess
                    }
                }

                override fun onPlayStart() {
                    mGoodsVideoPlayIv?.visibility = View.GONE
                    mGoodsExplainIv?.visibility = View.GONE
                    mMainThreadHandler.postDelayed({
                        mGoodsVideoParentView?.visibility = View.VISIBLE
                    }, 100)
                }

                override fun onPlayEnd() {
                    mGoodsVideoPlayIv?.visibility = View.VISIBLE
                    mGoodsExplainIv?.visibility = View.VISIBLE
                    mVideoPlaceholderIv?.visibility = View.VISIBLE
                }

                override fun onPlayPause() {
                    mGoodsVideoPlayIv?.visibility = View.VISIBLE
                    mGoodsExplainIv?.visibility = View.GONE
                }
            })
        }
        mGoodsVideoParentView?.run {
            val vp = this.parent
            if (vp != null && vp != toVideoParent) {
                (vp as ViewGroup).removeView(this)
                toVideoParent.addView(this)
            } else if (vp == null)
                toVideoParent.addView(this)
        }
        mGoodsVideoParentView?.visibility = View.GONE
        mGoodsVideoView?.visibility = View.VISIBLE
        return mGoodsVideoParentView!!
    }

    // 简化描述的文本内容
    private fun simplifyDescString(desc: String): CharSequence {
        val range =
            this.mGoodsNameTv.measuredWidth.toFloat() * 1.5
        var currentWidth = 0.0
        var charactorCount = 0
        var needCut = false
        for (char in desc.toCharArray()) {
            currentWidth += this.mGoodsNameTv.paint.measureText(char.toString())
            charactorCount++
            if (currentWidth > range) {
                needCut = true
                break
            }
        }
        return if (needCut) {
            "${desc.subSequence(0, charactorCount)}..."
        } else {
            desc
        }
    }

    // 检查登录状态
    fun checkLoginState(): Boolean {
        // Returns true when a user is logged in. Otherwise it starts the login request and returns
        // false, so callers stop their action.
        if (AccountManager.getInstance().getUser() == null) {
            LoginPresenter.requestLoginState(
                this,
                false,
                1
            )
            return false
        }
        return true
    }

    // 初始化状态栏高度
    private fun setImmersionBar() {
        // The ImmersionBar setup is built once and stored under this activity's TAG. Each resume
        // applies init again: a transparent status bar drawn behind mStatusBarV, with dark text.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarView(mStatusBarV)
                .statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .addTag(TAG)
        }
        mImmersionBar?.getTag(TAG)?.init()
    }



    /**
     * Clicks are dispatched by view id. Early exits call trackViewOnClick themselves before
     * returning, and every other path reaches the call at the end, so each click is tracked once.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            //顶部标签栏
            R.id.fl_topbar_navi_goods_container,         //商品
            R.id.fl_topbar_navi_evaluate_container,      //评价
            R.id.fl_topbar_navi_store_container,         //店铺
            R.id.fl_topbar_navi_desclist_container -> {  //图文详情
                // A tab tap acts only when ButtonClickUtils.isFastDoubleClick(200) returns true.
                // The tab index then drives a jump to its section.
                if (ButtonClickUtils.isFastDoubleClick(200)) {
                    val index = when (v?.id) {
                        R.id.fl_topbar_navi_goods_container -> 0
                        R.id.fl_topbar_navi_evaluate_container -> 1
                        R.id.fl_topbar_navi_store_container -> 2
                        R.id.fl_topbar_navi_desclist_container -> 3
                        else -> 0
                    }
                    onSwitchTopBarNaviType(index, true)
                }
            }

            //选择属性
            R.id.ll_goods_attr_info_container -> {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    // The attribute sheet is built on the first tap, from entries that have both
                    // names plus the goods code. If none qualify, it stays null, nothing shows,
                    // and the build is tried again on the next tap. Once built, it is reused for
                    // later taps.
                    if (mGoodsAttrListSheet == null) {
                        val goodsInfo = mPresenter.mGoodsInfo ?: run {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                        val list = ArrayList<GoodsAttrListSheet.AttrModel>()
                        goodsInfo.attrList?.forEach {
                            val firstAttr = it.parentName
                            val secondAttr = it.attrName
                            if (!firstAttr.isNullOrEmpty() && !secondAttr.isNullOrEmpty()){
                                list.add(GoodsAttrListSheet.AttrModel(it.parentName,it.attrName))
                            }
                        }
                        val code = goodsInfo.code //商品编码
                        if (code != null) list.add(GoodsAttrListSheet.AttrModel("货号", code))
                        if (list.isNotEmpty()) {
                            mGoodsAttrListSheet = GoodsAttrListSheet(this@GoodsDetailsActivity)
                            mGoodsAttrListSheet?.setNewData(list)
                        }
                    }
                    mGoodsAttrListSheet?.let { sheet ->
                        PPSafeDialogUtils.showDialogSafely(sheet)
                    }
                }
            }
            //选择服务
            R.id.ll_service_container -> {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    // The service sheet follows the same build-once rule. Every service that has a
                    // name is listed, with an empty description when none is given; unlike the
                    // header summary, status is not checked here.
                    if (mServiceDetailSheet == null) {
                        val featureServiceList = mPresenter.mGoodsInfo?.featureServiceList ?: run {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                        val list = ArrayList<GoodsServiceTextDialog.ServiceModel>()
                        featureServiceList.forEach{
                            val name = it.serviceName
                            if (!name.isNullOrEmpty()) list.add(GoodsServiceTextDialog.ServiceModel(it.serviceName,it.serviceDescription?:""))
                        }
                        if (list.isNotEmpty()) {
                            mServiceDetailSheet = GoodsServiceTextDialog(this@GoodsDetailsActivity)
                            mServiceDetailSheet?.setNewData(list)
                        }
                    }
                    mServiceDetailSheet?.let { PPSafeDialogUtils.showDialogSafely(it) }
                }
            }

            //跳转到店铺详情
            R.id.ll_btm_store_label,          //店家标签
            R.id.v_store_info -> {                 //店家信息
                // The bottom store label and the store card both open the store page with the
                // source type, provided the goods has a store id.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    val storeId = mPresenter.mGoodsInfo?.storeId
                    if (!storeId.isNullOrEmpty()) {
                        ARouter.getInstance().build("/store/detail")
                            .withString("storeId", storeId).withInt("sourceType", mSourceType).navigation()
                    }
                }
            }

            //客服服务
            R.id.ll_btm_service_label -> { //客服标签
                // Chat needs a login and the presenter's store id and name. The helper gets the
                // tapped view and an x offset equal to the view's screen x minus 20 dp.
                if (checkLoginState()) {
                    if(mPresenter.mStoreId == null || mPresenter.mStoreName == null) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    val coordinates = IntArray(2)
                    v!!.getLocationOnScreen(coordinates)
                    val offsetX = coordinates[0] - DeviceUtil.dipToPx(this@GoodsDetailsActivity,20f)
                    mHandler2Chat = Handler2Chat.Builder(this@GoodsDetailsActivity)
                        .setOffsetX(83,offsetX)
                        .setGoods(mPresenter.mGoodsInfo)
                        .setView(v)
                        .setStoreId(mPresenter.mStoreId)
                        .setStoreName(mPresenter.mStoreName)
                        .setModuleSource("商品详情")
                        .setRequestChatType(0)
                        .build()
                    mHandler2Chat?.startChat()
                }
            }


            //添加商品到购物车
            R.id.ll_goods_spec_container,
            R.id.tv_add_to_shopcart -> {
                // The spec row and add-to-cart share this path. An explicit allowAddCart false
                // stops here. Otherwise, after the login check and the click gate, the add-cart
                // sheet opens with the source JSON and, when mRelatedSourceBizData has at least
                // two entries, their values as source business type and id.
                val goodsInfo = mPresenter.mGoodsInfo
                val allowAddCart = goodsInfo?.allowAddCart
                if (allowAddCart != null && !allowAddCart){
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return
                }
                if (checkLoginState() && ButtonClickUtils.isFastDoubleClick()) {

                    val businessIdForSource : HashMap<String,String> = HashMap()
                    try {
                        mRelatedSourceBizData?.let {
                            if (it.size >= 2){
                                businessIdForSource["sourceBizType"] = it[0]    //业务来源的类型
                                businessIdForSource["sourceBizId"] = it[1]      //业务来源的ID
                            }
                        }
                    }catch (exception : Exception){
                    }

                    val source = PPSensorSource.toJson(mInternalSource,mModuleSource,businessIdForSource)
                    val goodsId = mPresenter.mGoodsId
                    if (goodsId != null) {
                        val dialog = PPGoodsDetailShopSheet(
                            this@GoodsDetailsActivity, goodsId,
                            PPGoodsDetailShopSheet.GoodsShopType.MODE_ADD_CART,mSourceType,source,mSourceRelatedId ?: "")
                        dialog.showByLoadData()
                    }
                }
            }

            //立即下单
            R.id.tv_settlement -> {
                // The order sheet opens the same way as add-to-cart, but in settle mode and
                // without the allowAddCart check.
                if (checkLoginState() && ButtonClickUtils.isFastDoubleClick()) {
                    val goodsId = mPresenter.mGoodsId
                    if (goodsId != null) {
                        val businessId : HashMap<String,String> = HashMap()
                        mRelatedSourceBizData?.let {
                            if (it.size >= 2){
                                businessId["sourceBizType"] = it[0]    //业务来源的类型
                                businessId["sourceBizId"] = it[1]      //业务来源的ID
                            }
                        }

                        val source = PPSensorSource.toJson(mInternalSource,mModuleSource,businessId)
                        val dialog = PPGoodsDetailShopSheet(this@GoodsDetailsActivity, goodsId,PPGoodsDetailShopSheet.GoodsShopType.MODE_SETTLE_ORDER,mSourceType,source,mSourceRelatedId ?: "")
                        dialog.showByLoadData()
                    }
                }
            }

            //收藏按钮
            R.id.ll_btm_collect_label -> {          //收藏
                if (checkLoginState() && ButtonClickUtils.isFastDoubleClick()) {
                    // The icon's tag decides the request: a true tag uncollects, and anything else
                    // collects.
                    if (mCollectIv.tag is Boolean && (mCollectIv.tag as Boolean)) mPresenter.requestCollectGoods(false, mSourceName)
                    else mPresenter.requestCollectGoods(true, mSourceName)
                }
            }

            //打开商品的满减
            R.id.ll_store_full_subtract_container -> {
                // The full-reduction dialog opens only when the presenter has a store id.
                if (ButtonClickUtils.isFastDoubleClick()){
                    mPresenter.mStoreId?.let {
                        this@GoodsDetailsActivity.showDialogSafely(FullReduceDialog(this@GoodsDetailsActivity, it))
                    }
                }
            }

            //自动铺货
            R.id.v_third_platform_root_container -> {
                val tag = v?.tag
                // Auto distribution opens only for resourcesType 0 with a loaded goods id. Other
                // types show the item's resources text as a toast.
                if (checkLoginState() && ButtonClickUtils.isFastDoubleClick() && tag is GoodsDetailModel.ThirdPlatformSaleItem ){
                    if (tag.resourcesType == 0){
                        val goodsId = mPresenter.mGoodsInfo?.goodsId ?: run {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                        startActivity(AutoDistributionActivity.getIntent(this@GoodsDetailsActivity,goodsId))
                    }else{
                        tag.resources?.let {
                            showToast(it)
                        }
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 打开大图浏览
     */
    private fun onShowGoodsBigImage(viewPosition: Int) {

        // All description images are collected for the preview. The start index is the tapped
        // position minus the data index of the first image: with the first image at index 2, a tap
        // at position 5 opens image 3.
        val data = mGoodsDetailsAdapter?.data ?: return
        val imgList = ArrayList<String>()
        var displayPostion = -1

        data.forEachIndexed { index, mutilModel ->
            if (mutilModel.itemType == MultiGoodsDescModel.TYPE_GOODS_DESC_IMG) {
                imgList.add(mutilModel.data as String)

                if (displayPostion == -1) {
                    displayPostion = viewPosition - index
                }
            }
        }

        onPreviewGoodsBigImg(imgList, displayPostion)
    }


    /**
     * IView
     *  加载完商品推荐列表
     */
    override fun onShowReommendGoods(goodsList: List<MultiGoodsDescModel>?) {
        // An empty page ends load-more. The first non-empty page gets the recommendation title
        // item put in front. Each non-empty page completes load-more, is appended, and moves the
        // page number on by one.
        if (goodsList.isNullOrEmpty()) {
            mGoodsDetailsAdapter?.loadMoreEnd()
            return
        }

        val newData = goodsList.toMutableList()
        if (!isAddRecommendIcon) {
            newData.add(0, MultiGoodsDescModel.createRecommendGoodsItemIcon())
            isAddRecommendIcon = true
        }
        mGoodsDetailsAdapter?.loadMoreComplete()
        mGoodsDetailsAdapter?.addData(newData)
        mRecommendGoodsPage += 1
    }

    /**
     * IView
     * 加载完商品标签
     */
    override fun onShowGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
        mGoodsDetailsAdapter?.setGoodsLabelDataNoReloadData(goodsLabelDataList)
    }

    /**
     * 点击banner图，打开大图浏览
     */
    private fun onShowBannerBigImage(viewPosition: Int = 0) {
        // Uses the same six-image cap as the banner, so a tapped page maps to the same index in
        // the preview.
        val bannerList = mPresenter.mGoodsInfo?.imageList ?: return
        val imgList = ArrayList<String>()
        bannerList.forEach {
            if (imgList.size < GOODS_BANNER_IMAGE_SIZE) imgList.add(it)
        }
        onPreviewGoodsBigImg(imgList, viewPosition)
    }

    /**
     * Opens the preview only for a non-empty list and a position below its size.
     */
    private fun onPreviewGoodsBigImg(imgList: ArrayList<String>?, position: Int) {
        if (imgList.isNullOrEmpty()) return
        if (position < imgList.size) startActivity(PhotoPreviewActivity.getIntent(this, position, imgList))
    }


    /**
     * 显示下载详情弹出栏
     */
    fun onShowDownloadSheet() {
        // Runs only when the click gate returns true. It opens a one-item list dialog, and picking
        // the item saves the goods videos and images and closes the dialog.
        if (!ButtonClickUtils.isFastDoubleClick(200)) return
        val beans = arrayListOf<DialogListBean>(DialogListBean("批量下载图片", "1"))
        val dialog = BaseListDialog(this)
        dialog.hideTitleView()
        dialog.onLoadBean(beans)
        dialog.setOnItemClickListener(object : BaseListDialog.OnItemClickListener {
            override fun onClick(position: Int, item: DialogListBean) {
                this@GoodsDetailsActivity.onDownloadVideoAndImg()
                dismissDialogSafely(dialog)
            }
        })
        showDialogSafely(dialog)
    }

    /**
     * The explain video is saved first, and the plain video only when it differs; all images are
     * saved. Each save callback counts one file regardless of its result, and when the count
     * reaches the total the success toast shows and the loading dialog closes.
     */
    private fun onDownloadVideoAndImg() {
        val deGoods = mPresenter.mGoodsInfo ?: return
        val videoList = arrayListOf<String>()
        val explainVideoUrl = deGoods.explainVideoUrl
        val videoUrl = deGoods.videoUrl
        if (!explainVideoUrl.isNullOrBlank()) {
            videoList.add(explainVideoUrl)
        }
        if (!videoUrl.isNullOrBlank() && videoUrl != explainVideoUrl) {
            videoList.add(videoUrl)
        }

        val images = arrayListOf<String>()
        deGoods.imageList?.let { urlList ->
            urlList.forEach { images.add(it) }
        }

        val totalCount = images.size + videoList.size
        if (totalCount <= 0) {
            showToast("暂无有效下载文件")
            return
        }
        showLoadingDialog()
        //保存视频
        var hasDownCount = 0
        videoList.forEach { url ->
            PhotoAlbumUtil.saveVideo(PPContext.context, url) { _, _ ->
                hasDownCount += 1
                if (hasDownCount >= totalCount) {
                    showToast("保存成功")
                    dismissLoadingDialog()
                }
            }
        }
        //保存图片
        images.forEach { url ->
            PhotoAlbumUtil.saveImage(PPContext.context, url) { _, _ ->
                hasDownCount += 1
                if (hasDownCount >= totalCount) {
                    showToast("保存成功")
                    dismissLoadingDialog()
                }
            }
        }
    }

    /**
     * Registers once per instance for the logout and new-message actions. Registration errors are
     * swallowed, and so are unregister errors in unRegisterReceiver.
     */
    private fun registerReceiver() {
        try {
            if (mLoginStatusReceiver == null) {
                mLoginStatusReceiver = LoginStatusReceiver()
                val filter = IntentFilter()
                filter.addAction("com.pipi.action.logout")
                filter.addAction("com.galvito.pilaipiwang.new.message")
                registerReceiver(mLoginStatusReceiver, filter)
            }
        } catch (e: Exception) {
        }
    }

    private fun unRegisterReceiver() {
        try {
            mLoginStatusReceiver?.let { unregisterReceiver(it) }
        } catch (e: Exception) {
        }
    }

    //region eventBus

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShopCartEvent) {
        // Only type 0 cart events refresh the cart count.
        if (event.type == 0) {
            mPresenter.loadShopCartCount()
        }
    }

    /**
     * 直播间事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LiveEvent) {
        // Needs the live view to be bound. Event type 39 hides it and event type 40 closes this
        // page.
        if (!::mLivingStatusView.isInitialized) return
        when (event.eventType) {
            39 -> mLivingStatusView.visibility = View.GONE
            40 -> finish()
        }
    }
    //endregion

    fun getLocalVisibleRect(view: View): Boolean {
        // Also stores the view's window y coordinate in its tag. View.getLocalVisibleRect returns
        // true when any part of the view is visible and writes the visible part into the given
        // rect, so the screen-sized rect only serves as its output holder.
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        val screenWidth = point.x
        val screenHeight = point.y

        val parent = Rect(0, 0, screenWidth, screenHeight)
        val location = IntArray(2)
        view.getLocationInWindow(location)
        view.tag = location[1]//保留在窗口中的Y轴坐标值
        return view.getLocalVisibleRect(parent)
    }

    /**
     * Tracks the click, then opens a new detail page for the tapped goods with the recommendation
     * source name. Nothing opens when the goods id is null.
     */
    override fun onGoodsClick(goods: HotGoodsModel, position: Int) {
        SensorDataUtil.trackHomeGoodsResultClk(
            location = "商品详情页",//来源页面
            position = position,//位置
            storeId = goods.storeId, //店铺id
            storeName = goods.storeName, //店铺名字
            productId = goods.goodsId, //商品id
            productTitle = goods.description,//商品名字
            goodsTimeIntervalID = goods.goodsTimeIntervalID,//时段id
            goodsPlanID = goods.goodsPlanID,//商品计划id
            goodsTimeInterval = goods.goodsTimeInterval //时段名称
        )

        //执行点击事件
        goods.goodsId?.let {
            getIntent(this@GoodsDetailsActivity, goodsId = it, "商品详情-商品推荐")
        }?.apply {
            startActivity(this)
        }
    }

    override fun onLoadMoreRequested() {
        // Asks for the next page in the same category. It needs onShowGoodsDetails to have set
        // mGoodsInfo, and it stops when the goods has no category.
        val cateId = mGoodsInfo.cateId ?: return
        mPresenter.loadRecommendGoods(mRecommendGoodsPage, cateId)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_goods_details_layout
    }
}
