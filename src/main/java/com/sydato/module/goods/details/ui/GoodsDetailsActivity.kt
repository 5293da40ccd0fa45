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

class GoodsDetailsActivity : PPBaseMvpActivity<GoodsDetailsContract.Presenter>(),
        GoodsDetailsContract.IView,
        View.OnClickListener,
        GoodsMultiDescAdapter.OnGoodsRecommendClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        /**
         * Number of images in the goods banner.
         */
        private const val GOODS_BANNER_IMAGE_SIZE = 6
        /**
         * The three keys below are intent-extra names read in prepareData.
         */
        private val KEY_GOODS_ID = "goodsId"
        private val KEY_SOURCE_NAME = "source_name"
        private val KEY_SOURCE_TYPE = "sourceType"
    }

    private var mFlowLayoutAi: FlowLayout? = null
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

    private val mMainThreadHandler = Handler(Looper.getMainLooper())

    private var mHasRecordVisit = false
    private var mPuillAiDesc: PUILinearLayout? = null


    private lateinit var mStatusBarV: View
    private lateinit var mTopBarView: PPGoodsDetailsTopView
    private lateinit var mTopBarBtmNaviContainer: View
    private var mRootTopBarContainer: View? = null
    private var mTextExplainAiDesc: TextView? = null
    //当前这个header用于后面计算上滑、下滑等操作的偏移量
    private var mAdapterHeaderView: View? = null
    private lateinit var mHeaderView: View
    private lateinit var mAdsBannerView: View
    private var mFooterView: View? = null
    private var mGoodsAttrListSheet: GoodsAttrListSheet? = null
    private var mTopMoreOperateDialog: GoodsDetailsOperateDialog? = null
    private var mServiceDetailSheet: GoodsServiceTextDialog? = null
    //服务说明/保障垂直容器
    private var mServiceContainer: View? = null
    //采销公司垂直容器
    private var mStoreInfoV: View? = null
    private var mStoreInfoRootContainer: View? = null
    // 关于【折扣优惠】区域，把容器View放这里
    private var mSaleInfoContainer: ViewGroup? = null
    private var mThirdPlatformRootContainer: View? = null
    private var mThirdPlatformContentFl: PUIFrameLayout? = null
    private var mThirdPlatformIv: ImageView? = null
    private var mGoodsExplainIv: View? = null
    private var mSimilarGoodsRv: RecyclerView? = null
    private var mSimilarGoodsV: View? = null

    private var mSimilarGoodsAdapter: SimilarGoodsAdapter? = null

    private var mGoodsInfo: GoodsDetailModel? = null

    private var mGoodsNameTv: TextView? = null
    private var mItemSoldOutTv: TextView? = null
    private var mDefaultPriceLl: LinearLayout? = null
    private var mRetailPriceTv: TextView? = null
    private var mPackPriceTv: TextView? = null
    private var mSaleTypeContainer: View? = null
    private var mSaleTypeTitleTv: TextView? = null
    private var mSaleTypeSubtitleTv: TextView? = null
    private var mRetailNumberTv: TextView? = null
    private var mPackNumberTv: TextView? = null

    private var mActivityInfoV: View? = null
    private var mActivityImgIv: ImageView? = null
    private var mActivityTypeNameTv: TextView? = null
    private var mActivityInfoColorTv: PUIRoundTextView? = null
    private var mActivitySaleNum: TextView? = null
    private var mActivityPriceTv: TextView? = null
    private var mActivityOriginalPriceTv: TextView? = null
    private var mActivityCdLl: LinearLayout? = null
    private var mActivityCdHourTv: TextView? = null
    private var mActivityCdMinTv: TextView? = null
    private var mActivityCdSecTv: TextView? = null

    private var mFullReductionView: View? = null
    private var mFullReductionTv: TextView? = null
    private var mFullSubtractView: View? = null
    private var mFullSubtractTv: TextView? = null

    private var mFactoryLevelV: View? = null
    private var mFactoryLevelTv: PUISpanTextView? = null
    private var mFactoryLevelBgTv: PUIRoundTextView? = null

    private var mDecorateBeforeContainer: LinearLayout? = null
    private var mCouponListView: StoreCouponListView? = null

    private var mGoodsSalesNum: TextView? = null
    private var mLivingStatusView: View? = null

    private var mLivingAnimView: LottieAnimationView? = null
    //平台活动视图
    private var mPlatformCouponContainer: View? = null
    //平台活动提示
    private var mPlatformCouponHintTv: TextView? = null

    //属性信息容器View
    private var mAttrInfoContainer: View? = null
    //规格内容TW
    private var mSpecInfoTv: TextView? = null
    //属性信息内容TW
    private var mAttrInfoTv: TextView? = null

    //标签的容器VIEW
    private var mStoreLabelContainer: View? = null
    //店铺名称TW
    private var mStoreNameTv: TextView? = null
    //店铺等级VIEW
    private var mStoreLevelContainer: View? = null
    //店铺所属行政区
    private var mStoreTradingAreaTv: TextView? = null
    //店铺头像
    private var mStoreAvatarIv: ImageView? = null
    //店铺背景
    private var mStoreBgIv: ImageView? = null
    private var mStoreServiceStarBar: LinearRatingBar? = null

    //服务标签的容器（总容器）
    private var mServiceLabelContainer: View? = null
    //服务标题
    private var mServiceTitleTv: PUISpanTextView? = null
    //服务描述
    private var mServiceDescTv: TextView? = null

    private var mEvaluateContainer: View? = null
    private var mEvaluateTitleTv: TextView? = null
    private var mEvaluateEmptyTv: TextView? = null
    private var mEvaluateContentRv: RecyclerView? = null
    private var mEvaluateAdapter: GoodsEvaluateAdapter? = null

    private var mBtmRightOperateContainer: View? = null
    private var mCollectLabelContainer: View? = null
    private var mCollectIv: ImageView? = null
    private var mAddCartTv: TextView? = null
    private var mSettlementTv: TextView? = null


    private var mGoodsVideoPb: ProgressBar? = null
    private var mGoodsVideoPlayIv: ImageView? = null
    private var mGoodsVideoParentView: View? = null
    private var mVideoPlaceholderIv: ImageView? = null
    private var playedVideo: Boolean = false

    private var mGoodsBanner: PUIBanner<String>? = null
    private lateinit var mAdsBanner: PUIBanner<CustomerService>

    private var mAdsBannerFragment: PUIFrameLayout? = null

    private var mGoodsBannerHeight = 0
    private var headerViewInitialTop = 0


    //区域容器位移的偏移量
    private val mNaviOffsetValueList: Array<Int> = arrayOf(0, 0, 0, 0)

    //滑动到该距离时顶部栏完全不透明（主要是状态栏和搜索栏渐变颜色）
    private val mTopBarThresholdValue:Float = DeviceUtil.dipToPx(
        MyApp.getContext(), 375F)
    //当前的状态栏透明度
    private var mTopBarCurrentAlpha = 0F

    private var mMultiStatusLayout: PUIMultiStatesLayout? = null
    private var mGoodsDetailsRv: RecyclerView? = null
    private var mGoodsDetailsAdapter: GoodsMultiDescAdapter? = null

    private val mNaviTextViewList = ArrayList<TextView>(4)
    private val mNaviIndicatorList = ArrayList<View>(4)

    private var mRecommendGoodsPage = 0
    private var isAddRecommendIcon = false

    /**
     * 滚动线性布局
     */
    private var mLinearLayoutManager: LinearLayoutManager? = null

    private var mHandler2Chat: Handler2Chat? = null

    private var mExposureUtils: RecyclerViewExposureUtils? = null

    private var mGoodsVideoView: PPGoodsVideoView? = null

    // 根据滑动距离调整顶部栏透明度、切换顶部导航、控制广告轮播与视频播放
    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val firstVisiblePosition = mLinearLayoutManager?.findFirstVisibleItemPosition() ?: 0
            // The scroll distance is taken from the header's top, not from the RecyclerView's own
            // offset. If there is no header view, it counts as 0, which keeps the top bar fully
            // transparent.
            val scrollY = Math.abs(mAdapterHeaderView?.top ?: 0)
            val alpha = if (scrollY <= 0) {
                0F
            } else if (scrollY >= mTopBarThresholdValue) {
                1F
            } else {
                // The alpha rises linearly over the threshold distance. For example, at density 3
                // the threshold is 1125 px, so a scrollY of 562 gives about 0.5.
                scrollY / mTopBarThresholdValue
            }
            // The views are only touched when the alpha actually changes. mutate() gives this
            // status bar its own drawable state, so drawables sharing the same background keep
            // their alpha.
            if (mTopBarCurrentAlpha != alpha) {
                // Maps alpha from 0..1 onto 0..255. For example, 0.5 becomes 127.
                mStatusBarV.background.mutate().alpha = (255F * alpha).toInt()
                mTopBarView.updateThemeAlpha(alpha)
                mTopBarBtmNaviContainer.alpha = alpha
                mTopBarCurrentAlpha = alpha
            }
            // The checks rely on the offsets being ascending: 3 and 2 are tested first, then
            // anything below offset 1 maps to 0. While all four offsets are still 0, every scroll
            // position maps to 3.
            val naviIndex = when {
                scrollY >= mNaviOffsetValueList[3] -> 3
                scrollY >= mNaviOffsetValueList[2] -> 2
                scrollY < mNaviOffsetValueList[1] -> 0
                else -> 1
            }
            onSwitchTopBarNaviType(naviIndex, false)
            if (mAdsBannerView.visibility == View.VISIBLE) {
                // Autoplay is only allowed while more than 300 px of the header remains below the
                // scrolled distance. Even then, the banner must be locally visible.
                if (mHeaderView.measuredHeight > scrollY + 300) {
                    mAdsBanner.setAutoPlayEnabled(getLocalVisibleRect(mAdsBannerView))
                } else {
                    mAdsBanner.setAutoPlayEnabled(false)
                }
            }
            if (firstVisiblePosition == 0) {
                recyclerView.getChildAt(0)?.let { child ->
                    val top = child.top
                    // A stored value of 0 means "not yet recorded". If the first child's top
                    // really is 0, it is recorded again on the next scroll.
                    if (headerViewInitialTop == 0) {
                        headerViewInitialTop = top
                    }
                    // 主图区域滑出屏幕后暂停视频
                    if (Math.abs(top) > mGoodsBannerHeight) {
                        mGoodsVideoView?.let {
                            if (it.isPlaying) {
                                it.pause()
                            }
                        }
                    }
                }
            }
        }
    }

    private var mIsFirstExposure = true



    override fun attachPresenter(): GoodsDetailsContract.Presenter {
        return GoodsDetailsContract.Presenter(this)
    }

    override fun onResume() {
        super.onResume()
        setImmersionBar()
        onUpdateBannerExp()
        mGoodsVideoView?.also {
            it.resume()
            // The video is resumed and then paused again 200 ms later, and only then unmuted. The
            // delayed pause targets whichever view is current when it runs, while the unmute
            // targets the instance captured here.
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
        // Injection must run before the receiver and event bus are registered, so callbacks see
        // the source fields already set.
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
        // Muting here pairs with the unmute posted in onResume.
        mGoodsVideoView?.also {
            it.pause()
            // 设置静音
            it.setMute(true)
        }
        // Stay time accumulates across visits, measured from onStart. elapsedRealtime is
        // monotonic, so wall-clock changes do not affect it. For example, 1500 ms in total is
        // stored, while 800 ms is not, because it is under the 1000 ms limit.
        mTotalStayTime += (SystemClock.elapsedRealtime() - mStayTime)
        if (mTotalStayTime > 1 * 1000L) {
            SPUtils.setLong("key_stay_activity_goods_detail", mTotalStayTime)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.mGoodsInfo?.also {
          // Reads the presenter's goods info, not this activity's field. Missing store id or name
          // are sent as empty strings. The stored stay time is cleared only when tracking reports
          // success.
          if(SensorsDataUtil.trackDepthOfUserAccess(it.storeId ?: "", it.storeName ?: "", "商品详情页", mTotalStayTime)) {
                SPUtils.setLong("key_stay_activity_goods_detail", 0L)
            }
        }

        unRegisterReceiver()
        mLivingAnimView?.cancelAnimation()
        mGoodsVideoView?.destroy()
        mHandler2Chat?.onDestory()
    }


    private inner class LoginStatusReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Lets the Sensors analytics SDK record the broadcast before it is handled.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val action = intent.action
            // A new message or a logout reloads the page data. Nothing is reloaded while the goods
            // id is still null.
            if ("com.galvito.pilaipiwang.new.message" == action
                || "com.pipi.action.logout" == action) {
                mGoodsId?.apply {
                    mPresenter.loadInitData(this)
                }
            }
        }
    }

    private var mLoginStatusReceiver: LoginStatusReceiver? = null

}
