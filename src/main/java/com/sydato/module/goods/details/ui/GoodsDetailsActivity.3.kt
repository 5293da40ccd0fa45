package com.sydato.module.goods.details.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.internal.FlowLayout
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.ui.activity.live.playback.LivePlayBackActivity
import com.galvito.pilaipiwang.ui.view.goods.StoreCouponListView
import com.galvito.pilaipiwang.ui.view.ratingBar.LinearRatingBar
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.module.evaluate.adapter.GoodsEvaluateAdapter
import com.sydato.module.goods.details.adapter.GoodsMultiDescAdapter
import com.sydato.module.goods.details.contract.GoodsDetailsContract
import com.sydato.module.goods.details.model.GoodsDetailModel
import com.sydato.module.goods.ui.SimilarGoodsAdapter
import com.sydato.module.video.ui.VideoDetailsActivity
import com.sydato.widget.player.PPGoodsVideoView

import java.util.ArrayList

/**
 * Product details screen. The header built by initHeaderView holds the banner, with an optional
 * video on its first page, plus prices, promotions, reviews, store info and similar goods.
 */
open class GoodsDetailsActivity : PPBaseMvpActivity<GoodsDetailsContract.Presenter>(),
    GoodsDetailsContract.IView, View.OnClickListener,
    GoodsMultiDescAdapter.OnGoodsRecommendClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    //商品banner
    private lateinit var mGoodsBanner: PUIBanner<String>
    //广告banner
    private lateinit var mAdsBannerView: View
    private lateinit var mAdsBannerFragment: PUIFrameLayout
    private lateinit var mAdsBanner: PUIBanner<CustomerService>
    //视频
    private var mGoodsVideoView: PPGoodsVideoView? = null
    private var mGoodsVideoPlayIv: ImageView? = null
    private var mGoodsExplainIv: View? = null
    /**
     * Becomes true the first time banner page 0 is selected with a playable video. After that,
     * page 0 never auto-plays again.
     */
    private var playedVideo = false
    //默认价格&库存
    private lateinit var mDefaultPriceLl: LinearLayout
    private lateinit var mRetailPriceTv: TextView
    private lateinit var mRetailNumberTv: TextView
    private lateinit var mPackPriceTv: TextView
    private lateinit var mPackNumberTv: TextView
    //商品信息
    private lateinit var mGoodsNameTv: TextView
    private lateinit var mGoodsSalesNum: TextView
    //ai生成商品标签
    private lateinit var mPuillAiDesc: PUILinearLayout
    private lateinit var mFlowLayoutAi: FlowLayout
    private lateinit var mTextExplainAiDesc: TextView
    //满减满折
    private lateinit var mFullReductionView: View
    private lateinit var mFullReductionTv: TextView
    private lateinit var mFullSubtractView: View
    private lateinit var mFullSubtractTv: TextView
    //活动商品信息
    private lateinit var mActivityInfoV: View
    private lateinit var mActivityInfoColorTv: PUIRoundTextView
    private lateinit var mActivityPriceTv: TextView
    private lateinit var mActivityOriginalPriceTv: TextView
    private lateinit var mActivitySaleNum: TextView
    private lateinit var mActivityImgIv: ImageView
    private lateinit var mActivityTypeNameTv: TextView
    private lateinit var mActivityCdLl: LinearLayout
    private lateinit var mActivityCdHourTv: TextView
    private lateinit var mActivityCdMinTv: TextView
    private lateinit var mActivityCdSecTv: TextView
    //优惠信息
    private lateinit var mSaleInfoContainer: ViewGroup
    //优惠卷
    private lateinit var mCouponListView: StoreCouponListView

    //规格信息
    private lateinit var mSpecInfoTv: TextView
    //参数信息
    private lateinit var mAttrInfoTv: TextView
    private lateinit var mAttrInfoContainer: View
    //服务标识
    private lateinit var mServiceContainer: View
    private lateinit var mServiceTitleTv: PUISpanTextView
    private lateinit var mServiceDescTv: TextView
    //售卖标识
    private lateinit var mSaleTypeContainer: View
    private lateinit var mSaleTypeTitleTv: TextView
    private lateinit var mSaleTypeSubtitleTv: TextView
    //第三方首页
    private lateinit var mThirdPlatformRootContainer: View
    private lateinit var mThirdPlatformContentFl: PUIFrameLayout
    private lateinit var mThirdPlatformIv: ImageView

    //店铺评价
    private lateinit var mEvaluateContainer: View
    private lateinit var mEvaluateContentRv: RecyclerView
    private lateinit var mEvaluateTitleTv: TextView
    private lateinit var mEvaluateEmptyTv: TextView
    private lateinit var mEvaluateAdapter: GoodsEvaluateAdapter
    //店铺信息
    private lateinit var mStoreInfoRootContainer: View
    private lateinit var mStoreInfoV: View
    private lateinit var mStoreBgIv: ImageView
    private lateinit var mStoreAvatarIv: ImageView
    private lateinit var mStoreLevelContainer: View
    private lateinit var mStoreNameTv: TextView
    private lateinit var mStoreServiceStarBar: LinearRatingBar
    private lateinit var mStoreTradingAreaTv: TextView

    //相似商品
    private lateinit var mSimilarGoodsV: View
    private lateinit var mSimilarGoodsRv: RecyclerView
    private var mSimilarGoodsAdapter: SimilarGoodsAdapter? = null

    //装修前截图
    private lateinit var mDecorateBeforeContainer: LinearLayout
    //生产等级标识
    private lateinit var mFactoryLevelV: View
    private lateinit var mFactoryLevelBgTv: PUIRoundTextView
    private lateinit var mFactoryLevelTv: PUISpanTextView

    //商品的信息
    private var mGoodsInfo: GoodsDetailModel? = null
    @JvmField
    var mGoodsId: String? = null
    @JvmField
    var mRelatedSourceBizData: ArrayList<String>? = null
    /**
     * Playback progress handed to LivePlayBackActivity when the explain video is opened. It stays
     * at -1 until something else assigns it.
     */
    private var mExplainCurrentProcess: Int = -1

    /**
     * 头部
     */
    private fun initHeaderView(): View {
        // Inflated with no parent, so the layout params on the root of the layout file are not
        // applied at this point.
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
        // A long press copies the product name to the clipboard. Returning true consumes the
        // press, so no click follows it.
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
        // This container, the spec, attribute and store views all route their clicks to this
        // activity's onClick.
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
        // Opens supplier reviews only when goods info is loaded and supplierId is not blank.
        // Otherwise the tap does nothing.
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
        // Similar goods are laid out three per row.
        mSimilarGoodsRv.layoutManager = GridLayoutManager(mSimilarGoodsRv.context, 3)
        mSimilarGoodsRv.isFocusableInTouchMode = false
        mSimilarGoodsRv.requestFocus()
        // A tap opens another details screen for the tapped item's id. A null item is ignored.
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
        setupBanner()
        mGoodsBanner.setUpAdapter(object :
            PUIBanner.Adapter<String>(R.layout.item_goods_details_banner_layout) {
            // Only adapter position 0 can host the video. Every other position hides the video
            // container and the explain flag. The cover image is loaded at every position,
            // including under the video.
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
                            // The play button toggles playback. It refuses with a toast while the
                            // presenter has no goods id.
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
        // Page 0 with a playable URL acts as a video control. Every other case opens the
        // large-image viewer for that position.
        mGoodsBanner.setOnItemClickListener(object : PUIBanner.OnItemClickListener {
            override fun onItemClick(adapter: PUIBanner.Adapter<*>, view: View, position: Int) {
                val goods = mPresenter.mGoodsInfo ?: return
                // 第一张是视频
                if (position == 0 && !getCanPlayVideoUrl().isNullOrEmpty()) {
                    // Nothing happens if the video view was never attached.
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
                            // The intent is chosen by which URL getCanPlayVideoUrl returned. The
                            // explain check runs second, so it wins when both URLs are equal. If
                            // neither matches, no activity starts.
                            if (getCanPlayVideoUrl() == goodsVideoUrl) {
                                intent = VideoDetailsActivity.getIntent(
                                    this@GoodsDetailsActivity, goodsVideoUrl
                                )
                            }
                            if (getCanPlayVideoUrl() == explianVideoUrl) {
                                // goods.goodsId is asserted non-null here and throws if it is
                                // missing.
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
        // Leaving page 0 always stops the video. Arriving at page 0 the first time plays it only
        // if autoPlayVideo is set. Later arrivals at page 0 keep it stopped.
        mGoodsBanner.setOnPageSelectedListener(object : PUIBanner.OnPageSelectedListener {
            override fun onPageSelected(adapter: PUIBanner.Adapter<*>, view: View?, position: Int) {
                if (position == 0) {
                    // With no goods info or no playable URL, page 0 leaves the player untouched.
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
        // Keeps the banner square. On every header layout change its height is reset to its
        // current width, for example 1080 px wide gives 1080 px tall.
        headerView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            val videoHeight = mGoodsBanner.width
            mGoodsBanner.layoutParams.height = videoHeight
            mGoodsBanner.requestLayout()
        }
        // Sets the first square height once the banner has been measured. Before that its width is
        // not yet known.
        mGoodsBanner.post {
            //设置Banner的高度
            mGoodsBanner.layoutParams.height = mGoodsBanner.width
        }
        return headerView
    }
}
