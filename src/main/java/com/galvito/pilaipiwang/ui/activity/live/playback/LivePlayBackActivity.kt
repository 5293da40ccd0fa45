/*
 * Plays the recorded explanation video for one goods item and shows that item's product card, plus
 * store details when a live room id is given. getIntent packs the goods id, optional room id,
 * related source data and start position into extras, and prepareData reads them back. initView
 * then binds the views, schedules the prompt and product card to hide, creates the player and
 * starts two requests: one fills the goods and room info, the other picks the first playback
 * record to play. playVideo prefers an m3u8 address and falls back to mp4 if playback has not
 * begun after five seconds. onPlayEvent drives the seek bar and the finished flag, and onPause
 * reports the time spent on the page together with that flag.
 */
package com.galvito.pilaipiwang.ui.activity.live.playback

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.internal.FlowLayout
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.MyApp
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.net.LiveRoomApi
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity
import com.galvito.pilaipiwang.ui.dialog.live.LiveExplainGoodsListSheet
import com.galvito.pilaipiwang.ui.view.live.LivePreviewWindowManager
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.bundle.base.analysis.annotation.SourceType
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUIConstraintLayout
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.goods.details.dialog.PPLiveRoomShopSheet
import com.sydato.module.live.dialog.LivePlayBackShareDialog
import com.sydato.module.live.model.LiveRoomGoodsModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * 直播讲解回放
 */
@BindSource(type = SourceType.INTERNAL, value = "直播讲解")
class LivePlayBackActivity : PPBaseActivity(), ITXVodPlayListener, View.OnClickListener {
    /**
     * Wall-clock time of the latest onResume; onPause subtracts it from the current time to get
     * the stay duration, and a value of 0 means no resume has happened yet.
     */
    var stayTime: Long = 0

    /**
     * Goods id from the intent extras; when it stays empty, initView starts no request and the
     * loading state is never shown.
     */
    private var goodId: String = ""
    /**
     * Live room id, which is optional. When it is empty, the store header and bottom room controls
     * are hidden, the second share button is shown, the room-info request is skipped and the
     * goods-list button does nothing.
     */
    private var mRoomId: String = ""

    /**
     * Set to the moment startVodPlay is called in playVideo.
     */
    private var mStartTime: Long = 0

    /**
     * 相关业务数据
     */
    private var mRelatedSourceBizData: ArrayList<String>? = null

    private lateinit var mStorePortrait: PUIRoundImageView

    private lateinit var mPublishName: TextView

    private lateinit var mIvPlayStatue: ImageView

    private lateinit var mWatchNum: TextView

    /**
     * Becomes true once the player reports an end-of-playback event, and is passed to the
     * analytics call in onPause.
     */
    var isFinished = false

    lateinit var mTvGoodsNumber: TextView

    private lateinit var mIvClose: ImageView

    lateinit var mTvGoodsSortNum: TextView

    /**
     * Start position from the intent, 0 by default; playVideo hands it to setStartTime before
     * every startVodPlay.
     */
    private var mCurrentProcess = 0

    private lateinit var mSmallAvatarIv: ImageView

    private lateinit var mSmallNumberTv: TextView

    private lateinit var mSmallPriceTv: TextView

    lateinit var mBackLive: PUIRoundTextView


    private lateinit var mStoreInfoContainer: View

    private lateinit var mBtmLiveRoomOperateContainer: View

    lateinit var mTvQuan: TextView

    private lateinit var mIvShare2: ImageView

    /**
     * 腾讯视频控件
     */
    private var mTxCloudVideoView: TXCloudVideoView? = null

    /**
     * 腾讯播放器
     */
    private var mVodPlayer: TXVodPlayer? = null

    /**
     * 播放视频地址
     */
    private var mVideoUrl = ""

    /**
     * 播放视频地址mp4
     */
    private var mVideoUrlMp4 = ""

    private lateinit var mMultistatusLayout: PUIMultiStatesLayout

    /**
     * 当前商品
     */
    private var mGoods: Goods? = null

    private var goodList: ArrayList<Goods?> = ArrayList()

    private var mPage = 1

    private var mGoodsId = ""

    /**
     * 商品图片
     */
    lateinit var mGoodsImage: PUIRoundImageView

    /**
     * 视频进度
     */
    private lateinit var mVideoProgress: SeekBar

    lateinit var mPuiLlPrompt: PUILinearLayout
    lateinit var mGoodsDesc: TextView
    lateinit var mGoodsPrice: TextView
    lateinit var mGoodsOriginalPrice: TextView

    /**
     * Single request object shared by loadData and loadGoodsPlayList, and cancelled in onDestroy
     * so neither callback runs after the activity is gone.
     */
    private var mRequest = PPRequest()

    /**
     * Created on the main thread, so the delayed mp4 fallback below runs on the main thread too.
     */
    private var mHandler = Handler()

    /**
     * Pending m3u8-to-mp4 fallback. It is kept so that a new playVideo call or onDestroyPlayer can
     * remove it before it fires.
     */
    private var mRunnable: Runnable? = null

    lateinit var mServiceTagContainer: FlowLayout

    /**
     * Large product card; it fades out six seconds after initView, while the small card stays in
     * place.
     */
    private lateinit var mBigGoodsView: View

    private lateinit var mSmallGoodsView: View

    /**
     * Fades the large card from opaque to transparent over 500 ms and only then sets it to GONE,
     * so it stops taking clicks once it is invisible.
     */
    private val mHideBigGoodsViewRunnable = Runnable {
        val objectAnimator =
            ObjectAnimator.ofFloat(mBigGoodsView, "alpha", 1f,0f)
        objectAnimator.duration = 500
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // Without GONE, the transparent card would still sit over the video and catch clicks
            // meant for the views below.
            override fun onAnimationEnd(animation: Animator) {
                mBigGoodsView.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        objectAnimator.start()
    }

    /**
     * Each extra is read only if present, so fields missing from the intent keep their defaults:
     * empty ids, null related data and a start position of 0.
     */
    override fun prepareData() {
        if (intent.hasExtra(KEY_GOOD_ID)) {
            goodId = intent.getStringExtra(KEY_GOOD_ID) ?: ""
        }
        if (intent.hasExtra(KEY_ROOM_ID)) {
            mRoomId = intent.getStringExtra(KEY_ROOM_ID) ?: ""
        }
        // Only the first two entries are used later, as sourceBizType and sourceBizId, and only
        // when the list has at least two items.
        if (intent.hasExtra(KEY_RELATED_SOURCE_BIZ_DATA)) {
            mRelatedSourceBizData =
                intent.getStringArrayListExtra(KEY_RELATED_SOURCE_BIZ_DATA)
        }
        if (intent.hasExtra(KEY_PROGRESS)) {
            mCurrentProcess = intent.getIntExtra(KEY_PROGRESS, 0)
        }
    }

    /**
     * Binding order matters here: views must be found before the seek listener, the delayed hides
     * and the requests that write into them are set up.
     */
    override fun initView() {
        // Turns off the floating live preview window while the playback page is open; onResume
        // hides it again if it has come back.
        LiveRoomWatchActivity.IS_SHOW_LIVE_PREVIEW_WINDOW = false
        LivePreviewWindowManager.getInstance().hide()
        val contentContainer = findViewById<RelativeLayout>(R.id.rl_foreground_content)
        initImmersionBar(contentContainer)
        mStorePortrait = findViewById(R.id.sdv_store_portrait)
        mPublishName = findViewById(R.id.tv_stroll_publish_name)

        mWatchNum = findViewById(R.id.tv_stroll_watch_num)

        mTvGoodsNumber = findViewById(R.id.tv_goods_number)

        mIvClose = findViewById(R.id.iv_close)

        mServiceTagContainer = findViewById(R.id.fl_service_container)

        mTvGoodsSortNum = findViewById(R.id.tv_goods_sort_num)

        mIvClose.setOnClickListener(this)

        findViewById<PUIRoundTextView>(R.id.tv_back_live).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_video_play_state).setOnClickListener(this)


        mIvPlayStatue = findViewById<ImageView>(R.id.iv_video_play_state)

        mBigGoodsView = findViewById(R.id.rl_goods_detail)
        mSmallGoodsView = findViewById(R.id.rl_goods_detail_small)

        mSmallAvatarIv = findViewById(R.id.iv_goods_image_small)

        mSmallNumberTv = findViewById(R.id.tv_goods_sort_num_small)

        mSmallPriceTv = findViewById(R.id.tv_goods_price_small)

        mSmallGoodsView.setOnClickListener(this)

        mMultistatusLayout = findViewById(R.id.multistatus_layout)
        mGoodsImage = findViewById(R.id.pui_goods_image)
        mGoodsDesc = findViewById(R.id.tv_goods_desc)
        mGoodsPrice = findViewById(R.id.tv_goods_price)
        mGoodsOriginalPrice = findViewById(R.id.tv_goods_original_price)
        mBackLive = findViewById(R.id.tv_back_live)

        mTxCloudVideoView = findViewById<TXCloudVideoView>(R.id.player_back_view)
        mVideoProgress = findViewById(R.id.pb_video_play_progress)
        mPuiLlPrompt = findViewById(R.id.pui_ll_prompt)
        mStoreInfoContainer = findViewById(R.id.rl_store_info)
        mBtmLiveRoomOperateContainer = findViewById(R.id.ll_live_room_operate_container)
        mTvQuan = findViewById(R.id.tv_quan)

        mIvShare2 = findViewById(R.id.iv_live_play_back_share_2)

        findViewById<PUIRoundTextView>(R.id.pp_live_play_goods).setOnClickListener(this)

        findViewById<PUIConstraintLayout>(R.id.rl_goods_detail).setOnClickListener(this)

        findViewById<PUIRoundTextView>(R.id.tv_add_shopcar).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_live_play_back_share).setOnClickListener(this)

        mIvShare2.setOnClickListener(this)

        // The prompt strip hides itself after 3 × 1000 ms, which is 3 seconds.
        mPuiLlPrompt.postDelayed({
            mPuiLlPrompt.visibility = View.GONE
        }, 3 * 1000)
        mVideoProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {

            }

            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            // Seeks only when the finger is lifted, not on every drag step. The seek bar's max and
            // progress come from the player's progress events, so its value is in the same units
            // the player reports.
            override fun onStopTrackingTouch(p0: SeekBar?) {
                mVideoProgress.progress = p0!!.progress
                mVodPlayer?.seek(p0!!.progress)
                SensorsDataAutoTrackHelper.trackViewOnClick(p0);
            }
        })
        // With no room there is no store to show and no room goods list, so the store header and
        // room controls are hidden and the second share button takes their place.
        if (mRoomId.isEmpty()) {
            mStoreInfoContainer.visibility = View.GONE
            mBtmLiveRoomOperateContainer.visibility = View.GONE
            mIvShare2.visibility = View.VISIBLE
        }

        // 3 × 2 × 1000 ms gives a 6-second delay before the large card starts to fade.
        mBigGoodsView.postDelayed(mHideBigGoodsViewRunnable, 3 * 2 * 1000)

        // The player must exist before loadGoodsPlayList's callback calls playVideo; otherwise
        // mVodPlayer would still be null and the start call would be skipped.
        initPlayer()

        // Both requests run at the same time through the shared mRequest. Whichever returns first
        // switches away from the loading layout, and either one failing shows the error layout.
        if (!TextUtils.isEmpty(goodId)) {
            mMultistatusLayout.showLoadingLayout()
            //请求数据
            loadData(goodId, mRoomId)
            //请求看点回放列表
            loadGoodsPlayList(goodId)
        }
    }
    /**
     * Builds the player only once; later calls leave the existing player as it is. It auto-plays,
     * loops, uses hardware decoding, fills the screen in portrait and sends its events to this
     * activity's onPlayEvent and onNetStatus.
     */
    private fun initPlayer() {
        if (mVodPlayer == null) {
            mVodPlayer = TXVodPlayer(this)
            //设置竖屏渲染
            mVodPlayer?.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
            //设置全屏画面充满，边缘画面裁剪
            mVodPlayer?.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)

            // 实例化 TXVodPlayConfig 对象
            val config = TXVodPlayConfig()

            // 设置 Player 的点播配置信息
            mVodPlayer?.setConfig(config)


            //设置自动播放
            mVodPlayer?.setAutoPlay(true)

            //设置回调
            mVodPlayer?.setVodListener(this)

            // player 对象具备硬件解码的能力
            mVodPlayer?.enableHardwareDecode(true)

            //设置播放器渲染view
            mVodPlayer?.setPlayerView(mTxCloudVideoView)

            //设置循环播放
            mVodPlayer?.setLoop(true)
        }
    }

    /**
     * 请求数据
     */
    private fun loadData(goodsId: String, roomId: String) {
        // The logged-in user, possibly null, is passed into the room-info API.
        val user = AccountManager.getInstance().getUser()
        val api1001 = LiveRoomApi.create1001(goodsId)
        val paramSet = PPParamSet(api1001)
        // The room-info call is added to the same parameter set only when a room id exists, so
        // both results come back in a single callback.
        val api11502 = if (roomId.isNotEmpty()) {
            LiveRoomApi.create11502(user, roomId)
        } else {
            null
        }
        if (api11502 != null) {
            paramSet.addParam(api11502)
        }
        // On any exception the whole page switches to the error layout and shows the head error
        // message; neither result is then applied.
        mRequest.excute(paramSet) {
            if (it.hasException()) {
                mMultistatusLayout.showErrorLayout()
                showToast(it.getHeadExceptionMsg())
                return@excute
            }
            // Each result is looked up by its API tag and cast to the expected model. A null
            // result is ignored inside the show methods.
            onShowGoodsInfo(it.getData(api1001.tag) as Goods?) //商品详情
            if (api11502 != null) {
                onShowLiveRoomInfo(it.getData(api11502.tag) as Live?) //直播间详情
            }
            mMultistatusLayout.showContentLayout()
        }
    }

    /**
     * 请求看点回放数据
     */
    private fun loadGoodsPlayList(goodsId: String) {
        // Requests the list of playback records for the goods; only the first record is played.
        val api1003 = LiveRoomApi.createLivePlayBackList(goodsId)
        val paramSet = PPParamSet(api1003)
        mRequest.excute(paramSet) {
            if (it.hasException()) {
                mMultistatusLayout.showErrorLayout()
                showToast(it.getHeadExceptionMsg())
                return@excute
            }
            // An empty or null list leaves the player idle while the content layout is still
            // shown.
            val livePlayList = it.getData(api1003.tag) as ArrayList<LivePlayBackModel?>?
            mMultistatusLayout.showContentLayout()
            livePlayList?.apply {
                this.firstOrNull()?.let { livePlayBackModel ->
                    playVideo(livePlayBackModel)
                }
            }
        }


    }

    /**
     * 播放视频
     */
    private fun playVideo(livePlayBackModel: LivePlayBackModel) {
        // Stops any current video and removes any pending fallback before a new one starts, so an
        // old mp4 fallback cannot replace the new address.
        mVodPlayer?.stopPlay(true)
        mRunnable?.let { mHandler.removeCallbacks(it) }
        //播放地址
        val playerUrl = if (livePlayBackModel.hasM3u8Play) {
            livePlayBackModel.playM3u8Url
        } else {
            livePlayBackModel.mp4Url
        }
        // The mp4 address is always kept, so the fallback can switch to it even when the m3u8
        // address was chosen first.
        mVideoUrlMp4 = livePlayBackModel.mp4Url
        mVideoUrl = "$playerUrl"
        // When the chosen address is empty, nothing is played and no fallback is scheduled.
        if (!TextUtils.isEmpty(mVideoUrl)) {
            // Resumes from the position passed in the intent. For example, progress 30 becomes a
            // start time of 30f.
            mVodPlayer?.setStartTime(mCurrentProcess.toFloat())
            mVodPlayer?.startVodPlay(mVideoUrl)
            PPLog.d(TAG, "onPlayEvent 开始播放:$mVideoUrl")
            mStartTime = System.currentTimeMillis()
            // The fallback is scheduled only for m3u8. After 5 × 1000 ms it checks isPlaying, and
            // only if the player is not playing does it restart with the mp4 address.
            if (livePlayBackModel.hasM3u8Play) {
                // m3u8 5 秒内未开始播放时改用 mp4 地址
                mRunnable = Runnable {
                    if (mVodPlayer?.isPlaying == false) {
                        mVideoUrl = mVideoUrlMp4
                        mVodPlayer?.startVodPlay(mVideoUrl)
                        PPLog.d(TAG, "onPlayEvent 播放MP4:$mVideoUrl")
                    }
                }
                mHandler.postDelayed(mRunnable!!, 5 * 1000)
            }
        }

    }

    /**
     * Fills both the large and the small product card from the goods model and keeps it as mGoods
     * for sharing, navigation and add-to-cart. A null goods object leaves the previous card
     * unchanged.
     */
    private fun onShowGoodsInfo(goods: Goods?) {
        if (goods != null) {
            mGoods = goods
            val defaultImage = goods.defaultImage
            val url = defaultImage?.imageSpec180 ?: ""
            Mario.with(this).url(url).into(mSmallAvatarIv)
            Mario.with(this).url(url).into(mGoodsImage)

            if (!TextUtils.isEmpty(goods.goodsNum)) {
                mTvGoodsSortNum.text = goods.goodsNum
                mSmallNumberTv.text = goods.goodsNum
                mTvGoodsSortNum.visibility = View.VISIBLE
                mSmallNumberTv.visibility = View.VISIBLE
            } else {
                mTvGoodsSortNum.visibility = View.GONE
                mSmallNumberTv.visibility = View.GONE
            }

            mGoodsDesc.text = goods.description
            if (!TextUtils.isEmpty(goods.code)) {
                val formatDesc = "商品货号：%s"
                mTvGoodsNumber.text = String.format(formatDesc, goods.code)
                mTvGoodsNumber.visibility = View.VISIBLE
            } else {
                mTvGoodsNumber.visibility = View.GONE
            }

            // The struck-through original price, taken from packPrice, appears only when the goods
            // has activity info, that is, when a discounted price is what gets shown.
            if (goods.activityInfo.isNullOrEmpty()) {
                mGoodsOriginalPrice.visibility = View.GONE
            } else {
                mGoodsOriginalPrice.visibility = View.VISIBLE
                val originalPrice = "¥" + goods.packPrice
                mGoodsOriginalPrice.text = originalPrice
                val paint = mGoodsOriginalPrice.paint
                paint.isAntiAlias = true
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                mGoodsOriginalPrice.paintFlags =
                    Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            }
            //处理价格显示
            val activityPackPriceDiv: String
            val retailPriceDiv: String
            // Prices come from the first activity entry when there is one; otherwise the goods'
            // own pack and retail prices are used.
            if (!goods.activityInfo.isNullOrEmpty()) {
                activityPackPriceDiv =
                    goods.activityInfo.get(0).discountPackPriceDiv
                retailPriceDiv = goods.activityInfo.get(0).discountRetailPriceDiv
            } else {
                activityPackPriceDiv = goods.packPrice
                retailPriceDiv = goods.retailPrice
            }
            val priceString: SpannableStringBuilder

            // The pack price is shown with a small "起" suffix only when it is non-empty, not "0"
            // and different from the retail price. For example, pack "88" with retail "99" shows
            // 88起; pack "99" with retail "99", or pack "0", shows 99 with no suffix.
            if (!activityPackPriceDiv.isNullOrEmpty() && activityPackPriceDiv != "0" && activityPackPriceDiv != retailPriceDiv) {
                priceString = PriceFormatUtil.getFormatPrice(activityPackPriceDiv,16,12)
                priceString.append("起")
                priceString.setSpan(
                    AbsoluteSizeSpan(12, true), priceString.length-1, priceString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                priceString = PriceFormatUtil.getFormatPrice(retailPriceDiv,16,12)
            }

            mGoodsPrice.text = priceString
            mSmallPriceTv.text = priceString


            // Clears old tags before adding new ones, so a goods reload from the goods-list sheet
            // does not stack tags twice.
            if (!goods.featureServiceList.isNullOrEmpty()) {
                mServiceTagContainer.visibility = View.VISIBLE
                mServiceTagContainer.removeAllViews()
                for (service in goods.featureServiceList!!) {
                    val layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    mServiceTagContainer.addView(generateServiceTagView(service.serviceName), layoutParams)

                }
            } else {
                mServiceTagContainer.visibility = View.GONE
            }
        }
    }

    /**
     * 展示直播间信息
     */
    private fun onShowLiveRoomInfo(live: Live?) {

        // Shows the store logo, name and viewer count. The area label prefers the trading area
        // name, then the city, then nothing, and is prefixed with " | ".
        if (live != null) {
            val storeLogo = live.storeLogo

            Mario.with(this).url(storeLogo).into(mStorePortrait)
            mPublishName.text = live.storeName
            if (!TextUtils.isEmpty(live.storeTradingAreaName)) {
                mTvQuan.text = String.format(" | " + live.storeTradingAreaName)
            } else {
                if (!TextUtils.isEmpty(live.city)) {
                    mTvQuan.text = String.format(" | " + live.city)
                } else {
                    mTvQuan.text = ""
                }
            }

            mWatchNum.text = live.viewer
        }
    }

    /**
     * 生成商品标签
     */
    private fun generateServiceTagView(content: String): View {
        // Builds a small rounded tag with a 3dp corner radius, 10sp text, 3dp horizontal and 1dp
        // vertical padding, using the application context and fixed tag colours.
        val tagTv = PUIRoundTextView(MyApp.getContext())
        tagTv.primaryColor = ContextCompat.getColor(MyApp.getContext(), R.color.color_FFE3C3)
        tagTv.text = content
        tagTv.setTextColor(ContextCompat.getColor(MyApp.getContext(), R.color.color_AB5B00))
        tagTv.radius = DeviceUtil.dipToPx(MyApp.getContext(), 3f)
        tagTv.textSize = 10f
        val padding1 = DeviceUtil.dipToPx(MyApp.getContext(), 3f)
        val padding2 = DeviceUtil.dipToPx(MyApp.getContext(), 1f)
        tagTv.setPadding(padding1, padding2, padding1, padding2)
        return tagTv

    }
    /**
     * Creates the immersion bar only once, with a transparent status bar and this activity's tag,
     * and adjusts the content container as its title bar. The tagged instance is then looked up
     * and initialised.
     */
    private fun initImmersionBar(view: View?) {
        if (getMImmersionBar() == null) {
            setMImmersionBar(
                ImmersionBar.with(this).transparentStatusBar().titleBar(view!!).addTag(getTAG())
            )
        }
        if (getMImmersionBar()?.getTag(getTAG()) != null) {
            mImmersionBar!!.getTag(getTAG()).init()
        }
    }
    override fun attachLayoutRes(): Int = R.layout.activity_live_play_back

    /**
     * Marks the start of a new stay and resumes the player after any pause.
     */
    override fun onResume() {
        super.onResume()
        if(LivePreviewWindowManager.getInstance().isShowWindow){
            LivePreviewWindowManager.getInstance().hide()
        }
        stayTime = System.currentTimeMillis()
        mVodPlayer?.resume()
    }

    /**
     * Pausing also switches the icon to its play image, so a tap on it afterwards resumes
     * playback.
     */
    override fun onPause() {
        super.onPause()
        if (mVodPlayer != null) {
            mVodPlayer?.pause()
            mIvPlayStatue.setImageResource(R.drawable.base_ic_live_video_play)
        }
        // Reports the stay in whole seconds; integer division drops the remainder. For example, a
        // resume at 10,000 ms and a pause at 25,500 ms report 15.
        if(stayTime > 0) {
            //计算停留时长
            val durationInMillis = System.currentTimeMillis() - stayTime
            SensorsDataUtil.taskLivePlayBack(mGoods,mModuleSource,durationInMillis / 1000,isFinished)
        }
    }

    /**
     * Releases the player and cancels any in-flight requests so their callbacks do not touch views
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        onDestroyPlayer()
        mRequest.cancel()
    }

    /**
     * 销毁播放器
     */
    private fun onDestroyPlayer() {
        // Can run twice, from the close button and again from onDestroy. The second run only finds
        // nulls, and removing an absent callback does nothing.
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null

        mTxCloudVideoView?.onDestroy()
        mTxCloudVideoView = null
        mRunnable?.apply {
            mHandler.removeCallbacks(this)
        }
    }

    /**
     * Every branch ends with the click-tracking call at the bottom, except the early return in the
     * goods-list branch, which tracks the click itself before returning.
     */
    override fun onClick(it: View) {
        when (it.id) {
            // Releases the player before finish, so playback stops at once instead of waiting for
            // onDestroy.
            R.id.iv_close, R.id.tv_back_live -> {
                onDestroyPlayer()
                finish()
            }
            /// 分享
            R.id.iv_live_play_back_share,R.id.iv_live_play_back_share_2 -> {
                val shareDialog = LivePlayBackShareDialog(this@LivePlayBackActivity)
                shareDialog.setGoodsData(mGoods)
                showDialogSafely(shareDialog)
            }
            R.id.iv_video_play_state -> {
                onChangeVideoState()
            }
            // The goods-list sheet needs a room id; without one, the click is only tracked.
            R.id.pp_live_play_goods -> {
                if (mRoomId.isEmpty()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    return
                }
                val shopSheet =
                    LiveExplainGoodsListSheet(
                        this@LivePlayBackActivity,
                        null,
                        mRoomId
                    )
                // Adding to cart opens the shop sheet for the chosen item, but only when logged
                // in; otherwise checkLoginState starts the login flow.
                shopSheet.setOnOperateListener(object :LiveExplainGoodsListSheet.OnOperateListener{
                    override fun onAddShopCart(item: LiveRoomGoodsModel) {
                        if (checkLoginState()) {
                            val source = HashMap<String, String>()
                            // Source data is attached only when both the type and the id entries
                            // exist.
                            if (mRelatedSourceBizData != null && mRelatedSourceBizData!!.size >= 2) {
                                source["sourceBizType"] = mRelatedSourceBizData!![0]
                                source["sourceBizId"] = mRelatedSourceBizData!![1]
                            }
                            val sourceJson =
                                PPSensorSource.getInstance().peekSourceJson(source)
                            val shopDialog = PPLiveRoomShopSheet(
                                this@LivePlayBackActivity,
                                item.goodsId ?: "",
                                sourceJson
                            )
                            shopDialog.mFromLiveExplain = true
                            shopDialog.showByLoadData()
                        }
                    }

                    // Switches the whole page to another goods item: the product card is reloaded
                    // for the sheet's room, and the item's own explanation video plays if it has
                    // one.
                    override fun onCheckGoodsExplain(item: LiveRoomGoodsModel) {
                        item.goodsId?.let {
                            mMultistatusLayout.showLoadingLayout()
                            loadData(it,shopSheet.mRoomId ?: "")
                            item.goodsExplainVideoPlay?.let {
                                playVideo(it)
                            }
                        }
                    }

                })
                showDialogSafely(shopSheet)
            }
            // Both the large and the small card open the goods detail route, passing the goods id,
            // the room id as related source and the related source list.
            R.id.rl_goods_detail,  R.id.rl_goods_detail_small -> {
                ARouter.getInstance()
                    .build("/goods/detail")
                    .withString("goodsId", mGoods?.goodsdId)
                    .withString("source_name", "直播")
                    .withString("sourceRelatedId", mRoomId)
                    .withStringArrayList(
                        "releate_source_biz_data",
                        mRelatedSourceBizData
                    )
                    .navigation()
            }
            // Needs a goods id from the loaded goods and a logged-in user before opening the shop
            // sheet.
            R.id.tv_add_shopcar -> {
                val goodsId = mGoods?.goodsdId
                if(!goodsId.isNullOrEmpty()) {
                    if (checkLoginState()) {
                        val source = HashMap<String, String>()
                        if (mRelatedSourceBizData != null && mRelatedSourceBizData!!.size >= 2) {
                            source["sourceBizType"] = mRelatedSourceBizData!![0]
                            source["sourceBizId"] = mRelatedSourceBizData!![1]
                        }
                        val sourceJson =
                            PPSensorSource.getInstance().peekSourceJson(source)
                        val shopDialog =
                            PPLiveRoomShopSheet(
                                this@LivePlayBackActivity,
                                mGoods!!.goodsdId,
                                sourceJson
                            )
                        shopDialog.mFromLiveExplain = true
                        shopDialog.showByLoadData()
                    }
                }

            }
        }
        // Records the click for analytics after the branch above has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    override fun onNetStatus(p0: TXVodPlayer?, p1: Bundle?) {

    }

    /**
     * Handles player callbacks. Resolution changes and reconnect warnings are ignored, end events
     * set isFinished, progress events drive the seek bar, and negative codes are treated as
     * errors.
     */
    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
        PPLog.d(TAG, "onPlayEvent event:$event")
        // These two events return at once and never reach the checks below.
        if (event == TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION || event == TXLiveConstants.PLAY_WARNING_RECONNECT) {
            return
        }
        // Once the end is reached, only the finished flag is set; because the player loops,
        // playback goes on.
        if (event == TXLiveConstants.PLAY_EVT_PLAY_END || event == 6001) {
            //播放完毕
            val progress = param!!.getInt(TXLiveConstants.EVT_PLAY_PROGRESS)
            isFinished = true
            return
        }
        // Calls resume once the video is prepared. Unlike the other events, this case does not
        // return, so the checks below also run.
        if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
            mVodPlayer?.resume()
            PPLog.d(TAG, "PLAY_EVT_VOD_PLAY_PREPARED resume")
            PPLog.d(
                TAG,
                "PLAY_EVT_VOD_PLAY_PREPARED " + hashCode()
            )
        }
        if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
            PPLog.d(
                TAG,
                "PLAY_EVT_RCV_FIRST_I_FRAME " + hashCode()
            )
        } else if (event ==TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
            PPLog.d(
                TAG,
                "PLAY_EVT_PLAY_BEGIN " + hashCode()
            )
        } else if (event ==TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            // Sets max before progress so the bar always holds a progress no larger than its max.
            // For example, duration 120 and progress 45 put the thumb at 45 of 120.
            val progress = param!!.getInt(TXLiveConstants.EVT_PLAY_PROGRESS)
            val duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION)
            mVideoProgress.max = duration
            mVideoProgress.progress = progress
        } else if (event < 0) {
            // A description is logged only when the event comes from the current player; the error
            // toast below is shown either way.
            if (mVodPlayer === player) {
                PPLog.d(
                    TAG,
                    "onPlayEvent, event prepared, player = $player"
                )
                var desc: String? = null
                when (event) {
                    TXLiveConstants.PLAY_ERR_GET_PLAYINFO_FAIL ->  desc = "获取点播文件信息失败"
                    TXLiveConstants.PLAY_ERR_HLS_KEY ->  desc = "HLS解密key获取失败"
                    -2304 ->  desc = "h265解码失败"
                    TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND ->  desc = "文件不存在"
                    TXLiveConstants.PLAY_ERR_GET_RTMP_ACC_URL_FAIL ->  desc = "获取加速拉流地址失败"
                }
                PPLog.d(TAG, "event:$event desc:$desc")
            }

            // A network disconnect gets a readable message; any other error shows its raw event
            // code.
            if (event ==TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                PPToast.show("网络断连，且经多次重连亦不能恢复")
            } else {
                PPToast.show("event:$event")
            }
        }
    }

    /**
     * 改变视频播放状态
     */
    private fun onChangeVideoState() {
        // The icon shows the action the next tap will take: after a pause it shows the play image,
        // and after a resume the stop image.
        if (mVodPlayer != null) {
            val playing = mVodPlayer?.isPlaying
            if (playing == true) {
                mIvPlayStatue.setImageResource(R.drawable.base_ic_live_video_play)
                mVodPlayer?.pause()
            } else {
                mIvPlayStatue.setImageResource(R.drawable.base_ic_live_video_stop)
                mVodPlayer?.resume()
            }
        }
    }
    /**
     * 检查登录状态
     */
    private fun checkLoginState(): Boolean {
        // Starts the login flow when no user is logged in and returns false, so callers skip the
        // action that needed a login.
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

    private fun onShowGoodsListSheet() {

    }
    /**
     * Extra keys shared by getIntent and prepareData; both must use the same keys, or prepareData
     * falls back to its defaults.
     */
    companion object {
        private var KEY_GOOD_ID = "good_id"
        private var KEY_ROOM_ID = "room_id"
        private var KEY_RELATED_SOURCE_BIZ_DATA = "key_related_biz_data"
        private var KEY_PROGRESS = "key_progress"

        /**
         * Only non-null optional values are stored, so a null roomId, related list or progress is
         * simply absent, and prepareData keeps "", null or 0 for them.
         */
        @JvmStatic
        fun getIntent(context: Context, goodId: String,roomId:String?, relatedSourceBizData: ArrayList<String>?,progress:Int?): Intent {
            val intent = Intent(context, LivePlayBackActivity::class.java)
            intent.putExtra(KEY_GOOD_ID, goodId)
            roomId?.apply {
                intent.putExtra(KEY_ROOM_ID, this)
            }
            relatedSourceBizData?.apply {
                intent.putExtra(KEY_RELATED_SOURCE_BIZ_DATA, this)
            }
            progress?.apply {
                intent.putExtra(KEY_PROGRESS, this)
            }
            return intent
        }
    }


}
