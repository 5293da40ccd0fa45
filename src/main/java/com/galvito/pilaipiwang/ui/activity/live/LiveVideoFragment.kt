/*
 * Plays the recorded explanation video of one goods item and shows, on top of it, the store, a
 * goods card with its price, a sales counter, store labels and a feed of buyer evaluation
 * messages. newInstance stores a HomeItemModel in the arguments, and initData turns it into
 * mGoods. initView binds the views, creates the TXVodPlayer on the cloud video view and fills the
 * store and goods data. onResume asks the presenter for messages and user actions, and the
 * presenter answers through the IView callbacks. A WeakHandler swaps the loading overlay for the
 * video and reveals stored messages one at a time. onSwitchVideo(true) starts playback, onPause
 * pauses it and stops the ticking, and onDestroy cancels the handler messages and releases the
 * player.
 */
package com.galvito.pilaipiwang.ui.activity.live

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.badoo.mobile.util.WeakHandler
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.live.LiveVideoContract
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.goods.GoodsImage
import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.model.live.GoodsDetailUserOptModel
import com.galvito.pilaipiwang.model.live.GoodsEvaluateMessageModel
import com.galvito.pilaipiwang.model.live.UserStoreLevelInfo
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.adapter.PPBaseViewHolder
import com.galvito.pilaipiwang.ui.adapter.live.GoodsEvaluateMessageAdapter
import com.galvito.pilaipiwang.ui.dialog.live.VipEquityDetailDialog
import com.galvito.pilaipiwang.ui.view.CircleImageView
import com.galvito.pilaipiwang.ui.view.chatview.LiveRoomAnimationView
import com.galvito.pilaipiwang.ui.view.widget.NumberTextView
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.ui.StoreCouponListSheet
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.goods.details.dialog.PPLiveRoomShopSheet
import com.sydato.module.live.dialog.LivePlayBackShareDialog
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.sydato.widget.lottie.PPLottieListAnimView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import java.util.ArrayList

/**
 * 直播回放播放页
 * @property mStorePortrait PUIRoundImageView
 * @property mStoreCouponContainer View
 * @property mVideoLayout FrameLayout
 * @property mPublishName TextView
 * @property mCouponSmallLav LottieAnimationView
 * @property mIvClose ImageView
 * @property mVideoProgress SeekBar
 * @property mIvPlayStatue ImageView
 * @property mFreeShippingWordsContainer View
 * @property mFreeShippingWordsTv TextView
 * @property mVideoUserOptAnimation LiveRoomAnimationView
 * @property mRecyclerView RecyclerView
 * @property mGoodsImage PUIRoundImageView
 * @property mGoodsDesc TextView
 * @property mGoodsPrice TextView
 * @property mUserStoreLevelIconLayout View
 * @property mUserStoreLevelIv ImageView
 * @property mUserStoreLevelDescTv TextView
 * @property mWaitVideoPlayLayout RelativeLayout
 * @property mBlurredView ImageView
 * @property mWaitAvaterImage CircleImageView
 * @property mWaitStoreName TextView
 * @property mVodPlayer TXVodPlayer?
 * @property mVideoUrl String
 * @property mLinearLayoutManager LinearLayoutManager
 * @property mAdapter GoodsEvaluateMessageAdapter
 * @property mGoodsEvaluateList ArrayList<GoodsEvaluateMessageModel>
 * @property mGoodsEvaluaChunkedList ArrayList<GoodsEvaluateMessageModel>
 * @property goodsIndex Int
 * @property lastVisibleItemPosition Int
 * @property allowAutoScroll Boolean
 * @property mHandler WeakHandler
 * @property mTxCloudVideoView TXCloudVideoView?
 * @property mImmersionBar ImmersionBar?
 */
class LiveVideoFragment : PPBaseMvpFragment<LiveVideoContract.Presenter>(), ITXVodPlayListener,
    LiveVideoContract.IView, View.OnClickListener {
    private lateinit var mStorePortrait: PUIRoundImageView
    lateinit var mStoreCouponContainer: View
    lateinit var mVideoLayout: FrameLayout
    private lateinit var mPublishName: TextView
    lateinit var mCouponSmallLav: LottieAnimationView
    private lateinit var mIvClose: ImageView
    private lateinit var mVideoProgress: SeekBar
    private lateinit var mIvPlayStatue: ImageView
    lateinit var mFreeShippingWordsContainer: View
    lateinit var mFreeShippingWordsTv: TextView
    private lateinit var mVideoUserOptAnimation: LiveRoomAnimationView
    // 人气商品
    private lateinit var mHotSaleContainer: PUILinearLayout
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    lateinit var mRecyclerView: RecyclerView
    /**
     * Plays the queued entrance animations for labels such as the coupon one. It is nullable and
     * always used through safe calls, so a layout without this view just skips those animations.
     */
    private var mLottieListAnimView: PPLottieListAnimView? = null
    lateinit var mAdapter: GoodsEvaluateMessageAdapter

    lateinit var mGoodsImage: PUIRoundImageView
    lateinit var mGoodsDesc: TextView
    lateinit var mGoodsPrice: TextView

    //用户店铺等级
    lateinit var mUserStoreLevelIconLayout: View

    lateinit var mUserStoreLevelIv: ImageView

    lateinit var mUserStoreLevelDescTv: TextView
    /**
     * Holds the last scale-in set, so that a new label animation first cancels one still running.
     */
    private var mLabelShowAnimtion: AnimatorSet? = null

    lateinit var mWaitVideoPlayLayout: RelativeLayout
    lateinit var mBlurredView: ImageView
    lateinit var mWaitAvaterImage: CircleImageView
    lateinit var mWaitStoreName: TextView

    /**
     * The goods item this page shows. It is null when the arguments hold no HotGoodsModel, and
     * then configData, playVideo, onShowGoodsSkuDetail and the store level click all do nothing.
     */
    var mGoods: HotGoodsModel? = null

    /**
     * Created once by initPlayer. It is null before that and after onDestroyPlayer, which makes
     * each mVodPlayer?. call a no-op.
     */
    private var mVodPlayer: TXVodPlayer? = null
    /**
     * The address last passed to startVodPlay. m3u8 is preferred over mp4, and it stays empty when
     * the goods item has neither.
     */
    private var mVideoUrl = ""

    private lateinit var mPrimaryGoodsContainer: PUILinearLayout

    private lateinit var mHotSaleNumberTv: NumberTextView

    private lateinit var mHotSaleXTv: TextView

    private lateinit var mHotSaleAnimView: LottieAnimationView

    private lateinit var mPrimaryPriceContainer: PUILinearLayout
    private lateinit var mPrimaryGoodsPurchaseTv: PUIRoundTextView

    private lateinit var mPrimaryGoodsDividerView: View
    /**
     * The list the adapter displays, since it is handed to the adapter in initView. The handler
     * appends to it one entry per tick, and a new batch clears it.
     */
    private val mGoodsEvaluateList: ArrayList<GoodsEvaluateMessageModel> = ArrayList()

    /**
     * The whole batch from the presenter. Entries are copied from here into mGoodsEvaluateList in
     * order, starting at goodsIndex.
     */
    private val mGoodsEvaluaChunkedList: ArrayList<GoodsEvaluateMessageModel> = ArrayList()
    /**
     * Index in mGoodsEvaluaChunkedList of the next entry to reveal. It only grows while ticks run
     * and is set back to 0 by a new non-empty batch.
     */
    var goodsIndex = 0
    /**
     * Written by the scroll listener and used by playAnimation as the last position to check. It
     * keeps its old value until the list scrolls.
     */
    private var lastVisibleItemPosition: Int = 0
    /**
     * Whether a tick may scroll the feed to the new entry. The scroll listener sets it to true
     * only while the last item is visible, so a user reading older messages is not pulled back
     * down.
     */
    private var allowAutoScroll = true

    /**
     * 等待视频加载及评价消息逐条展示
     */
    private val mHandler = WeakHandler { msg ->
        when (msg.what) {
            // Sent 300 after onResume and 200 after PLAY_EVT_PLAY_BEGIN. It hides the blurred
            // loading overlay and shows the video layout. onPause reverses this.
            WAIT_LOADING_VIDEO -> {
                mVideoLayout.visibility = View.VISIBLE
                mWaitVideoPlayLayout.visibility = View.GONE
            }
            // Each tick reveals one entry and queues the next one 1000 later. With a batch of 3,
            // ticks reveal entries 0, 1 and 2, and the fourth tick finds goodsIndex == 3 and
            // queues nothing, so the chain stops until a new batch arrives or onResume starts it
            // again.
            MESSAGE_TYPE_INTERVAL_UPDATE -> {
                if (goodsIndex < mGoodsEvaluaChunkedList.size) {
                    mGoodsEvaluateList.add(mGoodsEvaluaChunkedList[goodsIndex])
                    mAdapter.notifyDataSetChanged()
                    if (allowAutoScroll) {
                        // Targets the entry that was just added, because the adapter's data grew
                        // by one above.
                        mRecyclerView.smoothScrollToPosition(mAdapter.data.size - 1)
                    }
                    goodsIndex++
                    sendIntervalMessage(1000)
                }
            }
        }
        false
    }

    /**
     * Runs when scrolling settles. It walks from the first visible position up to
     * lastVisibleItemPosition and lets the adapter decide whether each item animates. Only items
     * at adapter position 9 or later are passed on. Positions with no attached view return null
     * and are skipped.
     */
    private fun playAnimation() {
        var currentPosition =
            (mRecyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        while (currentPosition <= lastVisibleItemPosition) {
            // The position is incremented inside the call, so the loop moves forward even when no
            // view is found.
            val view = mRecyclerView.layoutManager?.findViewByPosition(currentPosition++)
            view?.let {
                val holder = mRecyclerView.getChildViewHolder(view) as PPBaseViewHolder
                if (holder.adapterPosition > 8) {
                    mAdapter.checkPlayAnimation(holder, mGoodsEvaluateList[holder.adapterPosition])
                }
            }
        }
    }

    /**
     * Reads the model stored by newInstance. The value is cast to HomeItemModel, and
     * getDataModel() is kept only if it is a HotGoodsModel; any other type leaves mGoods null.
     */
    override fun initData() {
        super.initData()
        if (arguments?.containsKey(KEY_MODEL) == true) {
            requireArguments().get(KEY_MODEL).let {
                mGoods = (it as HomeItemModel).getDataModel() as? HotGoodsModel
            }
        }
    }

    override fun attachPresenter(): LiveVideoContract.Presenter {
        return LiveVideoContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_live_video
    }

    /**
     * Binds every view the other methods use. It ends with initPlayer, which needs
     * mTxCloudVideoView bound first, and then configData, which fills the views from mGoods.
     */
    override fun initView(rootView: View) {
        initImmersionBar(rootView.findViewById<RelativeLayout>(R.id.rl_foreground_content))
        mVideoLayout = rootView.findViewById(R.id.fl_video_layout)
        // 回放视屏加载提示
        mWaitVideoPlayLayout = rootView.findViewById(R.id.pp_play_video_play_layout)
        // The loading overlay starts visible and is hidden only by the WAIT_LOADING_VIDEO message.
        mWaitVideoPlayLayout.visibility = View.VISIBLE
        mTxCloudVideoView = rootView.findViewById(R.id.player_back_view)
        mStorePortrait = rootView.findViewById(R.id.sdv_store_portrait)
        mPublishName = rootView.findViewById(R.id.tv_stroll_publish_name)
        mIvClose = rootView.findViewById(R.id.iv_close)
        mVideoProgress = rootView.findViewById(R.id.pb_video_play_progress)
        mIvPlayStatue = rootView.findViewById(R.id.iv_video_play_state)
        mVideoUserOptAnimation = rootView.findViewById(R.id.video_user_opt_anmation_view)
        mGoodsImage = rootView.findViewById(R.id.pui_goods_image)
        mGoodsDesc = rootView.findViewById(R.id.tv_goods_desc)
        mGoodsPrice = rootView.findViewById(R.id.tv_goods_price)
        mUserStoreLevelIconLayout = rootView.findViewById(R.id.cl_user_store_level_icon)
        mUserStoreLevelIv = rootView.findViewById(R.id.iv_user_store_level)
        mUserStoreLevelDescTv = rootView.findViewById(R.id.tv_user_store_level_desc)
        mFreeShippingWordsContainer = rootView.findViewById(R.id.ll_free_shipping_words_container)
        mFreeShippingWordsTv = rootView.findViewById(R.id.tv_free_shipping_words)
        mStoreCouponContainer = rootView.findViewById(R.id.rl_store_coupon_container)
        mCouponSmallLav = rootView.findViewById(R.id.lav_coupon_small)
        mLottieListAnimView = rootView.findViewById(R.id.ll_lottie_list_anim_view)
        mRecyclerView = rootView.findViewById(R.id.recyclerview)
        mLinearLayoutManager = LinearLayoutManager(context)
        // The adapter wraps mGoodsEvaluateList itself, so the handler only has to change that list
        // and call notifyDataSetChanged.
        mAdapter = GoodsEvaluateMessageAdapter(mGoodsEvaluateList)
        mRecyclerView.layoutManager = mLinearLayoutManager
        mRecyclerView.adapter = mAdapter
        mIvClose.setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.iv_video_play_state).setOnClickListener(this)
        rootView.findViewById<PUILinearLayout>(R.id.rl_store_info).setOnClickListener(this)
        mPrimaryGoodsContainer = rootView.findViewById(R.id.rl_goods_detail)
        mPrimaryGoodsContainer.setOnClickListener(this)
        rootView.findViewById<ImageView>(R.id.iv_live_play_back_share_2).setOnClickListener(this)

        // 人气商品
        mPrimaryPriceContainer = rootView.findViewById(R.id.ll_primary_goods_price_container)
        mPrimaryGoodsPurchaseTv = rootView.findViewById(R.id.tv_primary_goods_purchase)
        mPrimaryGoodsDividerView = rootView.findViewById(R.id.v_primary_goods_divider)

        //video recover page
        mBlurredView = mWaitVideoPlayLayout.findViewById(R.id.plau_live_blured_view)
        mWaitAvaterImage = mWaitVideoPlayLayout.findViewById(R.id.user_avater_image)
        mWaitStoreName = mWaitVideoPlayLayout.findViewById(R.id.user_avater)
        // The loading overlay is shared with the offline state. Here its close button is hidden
        // and the store info block is shown, so the overlay reads as video loading.
        rootView.findViewById<ImageView>(R.id.pp_play_offline_status_close_img).visibility =
            View.GONE
        rootView.findViewById<LinearLayout>(R.id.ll_load_store_info_container).visibility =
            View.VISIBLE
        rootView.findViewById<TextView>(R.id.txt_live_loading_state).text = "视频加载中，请稍后…"
        mHotSaleContainer =
            rootView.findViewById(R.id.ll_hot_sales_container)
        mHotSaleXTv = mHotSaleContainer.findViewById(R.id.tv_sale_num_x)
        mHotSaleAnimView = mHotSaleContainer.findViewById(R.id.lav_hot_sale_anim)
        mHotSaleNumberTv = mHotSaleContainer.findViewById(R.id.tv_sale_num)
        mHotSaleNumberTv.setEndString(" ")
        val activity = context

        // The font is applied only when a context is available; otherwise the two counters keep
        // their default typeface.
        activity?.let {
            val trebucFont =
                Typeface.createFromAsset(activity.assets, "fonts/Akrobat-Black.ttf")
            mHotSaleXTv.typeface = trebucFont
            mHotSaleNumberTv.typeface = trebucFont
        }

        mVideoProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            // Seeks only when the finger is lifted, not on every change. The bar's max and
            // progress come from the player's own progress events, so its value is passed to seek
            // in the same units.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mVideoProgress.progress = seekBar.progress
                mVodPlayer?.seek(seekBar.progress)
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar)
            }
        })

        // Asks the presenter for the store's coupons, which come back through
        // onShowStoreCouponList. mGoods must be non-null when this container is tapped.
        mStoreCouponContainer.setOnClickListener {
            mGoods!!.storeId?.let { storeId -> mPresenter.requestStoreCouponList(storeId) }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Hooks the label entrance animations to the label views.
        mLottieListAnimView?.setOnAnimationListener(object :
            PPLottieListAnimView.OnAnimationListener {
            override fun onAnimationStart() {
                mLottieListAnimView?.visibility = View.VISIBLE
            }

            // Tags whose animation never ran still get their label, shown directly and without the
            // scale-in.
            override fun onAnimationCancel(unExcuteTagList: MutableList<String>) {
                mLottieListAnimView?.visibility = View.INVISIBLE
                for (unExcuteTag in unExcuteTagList) {
                    when (unExcuteTag) {
                        "tag_animation_coupon" -> {
                            mStoreCouponContainer.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // When the coupon entrance finishes, the small coupon label scales in. The overlay
            // hides once the whole queue is done.
            override fun onCellAnimationEnd(model: String, isAllComplete: Boolean) {
                when (model) {
                    "tag_animation_coupon" -> {
                        onShowSmallLabelView(labelView = mStoreCouponContainer)
                    }
                }

                if (isAllComplete) {
                    mLottieListAnimView?.visibility = View.INVISIBLE
                }
            }
        })

        // Keeps lastVisibleItemPosition and allowAutoScroll in step with the list. For example,
        // with 20 items and item 19 visible, auto scroll is on. After the user scrolls up to show
        // item 12 it is off: new entries are still appended but not scrolled to, until the user
        // returns to the end.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()

                    val itemCount = layoutManager.itemCount
                    if (lastVisibleItemPosition == itemCount - 1) {
                        allowAutoScroll = true
                    } else {
                        allowAutoScroll = false

                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Checks item animations only once scrolling stops.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        playAnimation()
                    }
                }
            }
        })
        initPlayer()
        configData()
    }

    /**
     * Opens the SKU purchase sheet for the goods item, with an analytics source of biz type "1".
     * It does nothing when mGoods is null or the fragment is detached.
     */
    private fun onShowGoodsSkuDetail(goodsId: String, goodsNumber: String?) {
        mGoods ?: return
        activity?.let {
            val sourceJson = PPSensorSource.instance.peekSourceJson(
                mapOf(
                    "sourceBizType" to "1",
                    "sourceBizId" to ""
                )
            )
            val skuSheet = PPLiveRoomShopSheet(it, goodsId, sourceJson)
            skuSheet.mLiveGoodsNumber = goodsNumber
            skuSheet.showByLoadData()
        }
    }

    /**
     * Keeps at most one tick queued. When a tick is already waiting, the call is ignored, so a
     * later call cannot shorten or double the pending delay. Inside the handler the current tick
     * has already left the queue, so the handler can always queue the next one.
     */
    private fun sendIntervalMessage(interval: Long) {
        if (mHandler.hasMessages(MESSAGE_TYPE_INTERVAL_UPDATE)) {
            return
        }
        mHandler.sendEmptyMessageDelayed(
            MESSAGE_TYPE_INTERVAL_UPDATE,
            interval
        )
    }

    /**
     * Fills the store name, logo, loading overlay and goods card. It returns at once when mGoods
     * is null.
     */
    private fun configData() {
        val model = mGoods ?: return
        mPublishName.text = model.storeName
        activity?.let {
            Mario.with(it).url(model.storeLogo).into(mStorePortrait)
        }
        initWaitPlayConfig(model)
        onShowGoodsInfo(model)
    }

    /**
     * Chooses the card theme from the sales count. A non-numeric sales string counts as 0. For
     * example, "25" shows the container, switches to the hot theme and counts from 0 up to 25 over
     * 900, while "7" or "abc" hides the container and uses the plain theme. A null sales value
     * returns before either happens. It runs on every onResume, so the count replays.
     */
    private fun showSalesAnim() {
        val number = mGoods?.sales ?: return
        val intNumber = number.toIntOrNull() ?: 0
        if (intNumber < 10) {
            // INVISIBLE keeps the container's space, so the layout does not shift when the counter
            // is hidden.
            mHotSaleContainer.visibility = View.INVISIBLE
            updatePrimaryGoodsTheme(isHotSaleTheme = false)
            return
        }
        updatePrimaryGoodsTheme(isHotSaleTheme = true)
        mHotSaleContainer.visibility = View.VISIBLE
        mHotSaleAnimView.playAnimation()
        if (intNumber > 0) {
            mHotSaleNumberTv.start(0, intNumber, 900)
        } else {
            mHotSaleNumberTv.text = intNumber.toString()
        }
    }

    /**
     * Switches every part of the goods card between two palettes. The hot theme uses a gradient
     * card with white text and the price in the tip color on white. The plain theme uses a white
     * card with dark text and white price text on the main color. It does nothing without a
     * context.
     */
    private fun updatePrimaryGoodsTheme(isHotSaleTheme: Boolean) {
        val context = context ?: return

        val colorWhite = ContextCompat.getColor(context, R.color.color_FFFFFF)
        val colorMain = ContextCompat.getColor(context, R.color.color_F9325A)

        if (isHotSaleTheme) {
            val colorTip = ContextCompat.getColor(context, R.color.color_FF315A)
            mPrimaryGoodsContainer.setBackgroundResource(R.drawable.bg_conner_gradient_ff5f91_to_f9325a)
            mGoodsDesc.setTextColor(colorWhite)
            mGoodsPrice.setTextColor(colorTip)
            mPrimaryPriceContainer.setBackgroundColor(colorWhite)
            mPrimaryGoodsPurchaseTv.setTextColor(colorTip)
            mPrimaryGoodsDividerView.setBackgroundColor(colorTip)
        } else {
            val colorText = ContextCompat.getColor(context, R.color.color_333333)
            mPrimaryGoodsContainer.setBackgroundColor(colorWhite)
            mGoodsDesc.setTextColor(colorText)
            mGoodsPrice.setTextColor(colorWhite)
            mPrimaryPriceContainer.setBackgroundColor(colorMain)
            mPrimaryGoodsPurchaseTv.setTextColor(colorWhite)
            mPrimaryGoodsDividerView.setBackgroundColor(colorWhite)
        }
    }

    /**
     * Fills the loading overlay with the store name, the store logo and a blurred copy of the
     * goods image. The image loads only while the fragment has an activity.
     */
    fun initWaitPlayConfig(
        goods: HotGoodsModel
    ) {
        val model = goods
        activity?.let {
            mWaitStoreName.visibility = View.VISIBLE
            mWaitAvaterImage.visibility = View.VISIBLE
            mWaitStoreName.text = model.storeName
            Mario.with(it).url(model.storeLogo).into(mWaitAvaterImage)
            // 加载模糊背景图，蒙层为半透明黑色
            Mario.with(it).url(model.originImage).blur(25, Color.argb(127, 0, 0, 0))
                .into(mBlurredView)
        }
    }

    /**
     * Loads the goods image and description and builds the price text.
     */
    fun onShowGoodsInfo(
        goods: HotGoodsModel
    ) {

        // mGoodsImage
        activity?.let {
            Mario.with(it).url(goods.originImage).into(mGoodsImage)
        }

        // mGoodsDesc
        mGoodsDesc.text = goods.description

        // An activity discount takes priority: activityItem first, then the first activityInfo
        // entry. When there is neither, or it has no discount value, the goods item's own pack and
        // retail prices are used.
        val activityItem = goods.activityItem
            ?: (if (goods.activityInfo.isNullOrEmpty()) null else goods.activityInfo?.first())
        val packPrice = activityItem?.discountPackPriceDiv ?: goods.packPrice
        val retailPrice = activityItem?.discountRetailPriceDiv ?: goods.retailPrice

        // Shows only the retail price when no separate pack price applies. For example, pack
        // "9.90" with retail "12.00" gives "9.90起", with the 起 suffix at 12dp. Pack "12.00" with
        // retail "12.00", pack "0" or an empty pack price gives only the retail price, or "0" when
        // that is null too.
        val priceSpan = if (packPrice.isNullOrEmpty() || packPrice == "0" || packPrice == retailPrice) {
            PriceFormatUtil.getFormatPrice(retailPrice ?: "0", 16, 12)
        } else {
            val formatPrice = PriceFormatUtil.getFormatPrice(packPrice, 16, 12)
            formatPrice.append("起")
            formatPrice.setSpan(AbsoluteSizeSpan(12, true), formatPrice.length - 1, formatPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            formatPrice
        }
        // mGoodsPrice
        mGoodsPrice.text = priceSpan
    }

    /**
     * Each resume reloads the messages and user actions, but only when both the goods id and the
     * store id are known. It also replays the sales animation, resumes the player and queues the
     * overlay swap. The tick is queued only if none is waiting, so there is never a second chain.
     */
    override fun onResume() {
        super.onResume()
        // The stop drawable marks the playing state, matching onChangeVideoState.
        mIvPlayStatue.setImageResource(R.drawable.base_ic_live_video_stop)
        if (mPresenter != null) {
            val goodsId = mGoods?.goodsId
            val storeId = mGoods?.storeId
            if (goodsId != null && storeId != null) {
                mPresenter?.loadGoodsMessage(goodsId, storeId)
                mPresenter?.loadGoodsDetailUserOptList(goodsId)
            }
        }
        showSalesAnim()
        mVodPlayer?.resume()
        mHandler.sendEmptyMessageDelayed(WAIT_LOADING_VIDEO, 300)
        if (!mHandler.hasMessages(MESSAGE_TYPE_INTERVAL_UPDATE)) {
            mHandler.sendEmptyMessageDelayed(MESSAGE_TYPE_INTERVAL_UPDATE, 300)
        }
    }

    /**
     * Pauses the video and puts the loading overlay back, so the next onResume shows it again
     * until WAIT_LOADING_VIDEO fires. The queued tick is removed but goodsIndex is kept, so the
     * feed continues from the same entry after resume.
     */
    override fun onPause() {
        super.onPause()
        if (mVodPlayer != null) {
            mVodPlayer?.pause()
            mIvPlayStatue.setImageResource(R.drawable.base_ic_live_video_play)
        }
        mLottieListAnimView?.cancel()
        mVideoLayout.visibility = View.GONE
        mWaitVideoPlayLayout.visibility = View.VISIBLE
        mHandler.removeMessages(MESSAGE_TYPE_INTERVAL_UPDATE)
    }

    /**
     * Both message types are removed so that no handler callback touches the views after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeMessages(WAIT_LOADING_VIDEO)
        mHandler.removeMessages(MESSAGE_TYPE_INTERVAL_UPDATE)
        onDestroyPlayer()
    }

    /**
     * Stops playback and releases both the player and its view. Nulling them turns every later
     * safe call into a no-op, and a later initPlayer call would build a new player.
     */
    private fun onDestroyPlayer() {
        mVodPlayer?.stopPlay(true)
        mVodPlayer = null
        mTxCloudVideoView?.onDestroy()
        mTxCloudVideoView = null
    }

    /**
     * Only a true value starts playback. A false value does nothing here; pausing is done in
     * onPause.
     */
    override fun onSwitchVideo(visible: Boolean) {
        if (visible) {
            playVideo()
        }
    }

    /**
     * A non-empty batch replaces the stored list and clears the displayed list and the adapter's
     * animation state. goodsIndex is then reset, so the next tick replays from the first stored
     * entry, 100 ms later unless a tick is already queued.
     */
    override fun showGoodsEvaluteMessageList(list: List<GoodsEvaluateMessageModel>) {
        if (list.isNotEmpty()) {
            mGoodsEvaluaChunkedList.clear()
            for (i in list.indices) {
                val goods = list[i]
                // Ids are set to the entry's index in the batch, from 0 to size - 1.
                goods.id = i
                mGoodsEvaluaChunkedList.add(goods)
            }
            mGoodsEvaluateList.clear()
            mAdapter.clearAnimationList()
            goodsIndex = 0
        }
        // Called for an empty batch as well. In that case the stored list and goodsIndex are kept,
        // so ticking resumes where it stopped. For example, with 3 of 5 entries shown, it
        // continues from entry 3.
        sendIntervalMessage(100)
    }

    /**
     * Each user action becomes a ChatLive item of type "16" and is handed to the animation view
     * one by one. The whole list is passed on, with no limit on its size.
     */
    override fun showAnimation(list: List<GoodsDetailUserOptModel>) {
        for (model in list) {
            val item = ChatLive()
            item.type = "16"
            item.userId = model.userId
            item.userName = model.userName
            item.buyerIdentify = model.identifyType
            item.superVip = model.superVip
            item.vipLevel = model.vipGrade
            mVideoUserOptAnimation.excute(item)
        }
    }

    /**
     * 展示用户店铺会员等级
     *  @param levelInfo UserStoreLevelInfo
     */
    override fun onShowStoreLevelIcon(levelInfo: UserStoreLevelInfo?) {
        // Hides the level layout when levelInfo is null or isShowVipBar() is not true. With an
        // icon, the icon and its description are shown, and a null description becomes empty text.
        // Without an icon, the default drawable and fixed text are shown. A click listener is
        // attached only when isShow() is true.
        if (levelInfo?.isShowVipBar() == true) {
            mUserStoreLevelIconLayout.visibility = View.VISIBLE
            if (levelInfo.levelIcon.isNullOrBlank().not()) {
                ImageUtils.loadImageWithGlide(
                    context,
                    mUserStoreLevelIv,
                    levelInfo.levelIcon,
                    false
                )
                mUserStoreLevelDescTv.text = levelInfo.levelDescription ?: ""
            } else {
                mUserStoreLevelIv.setImageResource(R.drawable.ic_store_level_default)
                mUserStoreLevelDescTv.text = "会员享特权"
            }
            if (levelInfo.isShow()) {
                mUserStoreLevelIconLayout.setOnClickListener {
                    // As written, the rest of the handler runs only when isFastDoubleClick()
                    // returns true. When it returns false, the click is tracked and nothing else
                    // happens.
                    if (ButtonClickUtils.isFastDoubleClick().not()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        return@setOnClickListener
                    }
                    if (activity != null) {
                        val storeId = mGoods?.storeId
                        if (storeId != null) {
                            // A guest is sent to login instead of the dialog. A logged-in user
                            // gets the VIP equity dialog for this store and level.
                            if (AccountManager.getInstance().getUser() == null) {
                                LoginPresenter.requestLoginState(
                                    activity as Activity,
                                    null,
                                    true,
                                    1,
                                    ""
                                )
                                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                                return@setOnClickListener
                            } else {
                                activity?.let { it1 ->
                                    VipEquityDetailDialog(
                                        it1,
                                        storeId,
                                        levelInfo.levelId,
                                        StoreLevelLoadStatusListener(this)
                                    ).showWithRefreshData()
                                }
                            }
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        } else {
            mUserStoreLevelIconLayout.visibility = View.GONE
        }
    }

    /**
     * 展示包邮提示词
     *  @param freeShippingWords String?
     */
    override fun onShowFreeShippingWords(freeShippingWords: String?) {
        // Reading an unbound lateinit view would throw, so the callback is ignored until initView
        // has bound the container.
        if (!::mFreeShippingWordsContainer.isInitialized) return
        if (freeShippingWords.isNullOrBlank().not()) {
            mFreeShippingWordsContainer.visibility = View.VISIBLE
            mFreeShippingWordsTv.text = freeShippingWords
        } else {
            mFreeShippingWordsContainer.visibility = View.GONE
        }
    }

    /**
     * 展示店铺优惠券图标
     *  @param couponList List<StoreCouponModel>?
     */
    override fun onShowStoreCouponIcon(couponList: List<StoreCouponModel>?) {
        // Sums the discount amounts, with a null amount counting as 0. For example, amounts 5 and
        // 10 give 15, so the label is shown. A null or empty list gives 0 and hides it.
        if (!::mStoreCouponContainer.isInitialized) return
        var amount = 0.0
        //优惠券
        couponList?.let {
            for (couponItem in it) {
                amount += couponItem.discountAmount?.toDouble() ?: 0.0
            }
        }
        if (amount > 0) {
            mCouponSmallLav.playAnimation()
            // The presenter remembers whether the coupon entrance has already played. The first
            // time, it queues the entrance animation, marks the tag and keeps the label hidden
            // until onCellAnimationEnd scales it in. Later calls show the label directly.
            val isSkip = mPresenter.mLabelAnimCache["tag_animation_coupon"]
            if (isSkip == true) {
                mStoreCouponContainer.visibility = View.VISIBLE
            } else {
                val couponAnimConfig = PPLottieListAnimView.AnimConfig(
                    "anim/live_room/enter/coupon_enter.zip",
                    "tag_animation_coupon"
                )
                mLottieListAnimView?.excute(couponAnimConfig)
                mPresenter.mLabelAnimCache["tag_animation_coupon"] = true
                mStoreCouponContainer.visibility = View.GONE
            }
        } else {
            mStoreCouponContainer.visibility = View.GONE
        }
    }

    /**
     * A null list opens nothing. The sheet is shown through showDialogSafely only while the
     * fragment has an activity.
     */
    override fun onShowStoreCouponList(couponList: List<StoreCouponModel>?) {
        if (!::mStoreCouponContainer.isInitialized) return
        couponList?.let {
            activity?.let { activity ->
                val couponSheet = StoreCouponListSheet(activity, couponList)
                couponSheet.setCouponSource(10004)
                showDialogSafely(couponSheet)
            }
        }
    }

    /**
     * 标签显示动画
     *  @param labelView View
     *  @param showByAnim Boolean
     */
    private fun onShowSmallLabelView(labelView: View, showByAnim: Boolean = false) {
        mLabelShowAnimtion?.cancel()
        labelView.visibility = View.INVISIBLE
        labelView.pivotX = labelView.width.toFloat()
        labelView.pivotY = labelView.height.toFloat()
        val scaleX = ObjectAnimator.ofFloat(labelView, "scaleX", 0f, 1f)
        val scaleY = ObjectAnimator.ofFloat(labelView, "scaleY", 0f, 1f)
        mLabelShowAnimtion = AnimatorSet().apply {
            duration = 250L
            play(scaleX).with(scaleY)
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        labelView.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        labelView.pivotX = labelView.width.toFloat() / 2
                        labelView.pivotY = labelView.height.toFloat() / 2
                    }
                }
            )
            start()
        }
    }

    /**
     * Builds the player only once. It renders portrait, fills the screen, plays automatically,
     * loops and sends its events to this fragment. Auto play means startVodPlay in playVideo
     * begins playback without a separate start call. Looping means play end is not treated as a
     * stop.
     */
    private fun initPlayer() {
        if (mVodPlayer == null) {
            // 创建player对象
            mVodPlayer = TXVodPlayer(activity)
            mVodPlayer?.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
            mVodPlayer?.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
            val mPlayConfig = TXVodPlayConfig()
            mVodPlayer?.setConfig(mPlayConfig)
            // 自动播放
            mVodPlayer?.isAutoPlay = true
            mVodPlayer?.setVodListener(this)
            mVodPlayer?.enableHardwareDecode(true)

            mVodPlayer?.setPlayerView(mTxCloudVideoView)
            mVodPlayer?.isLoop = true
        }
    }

    /**
     * Created once by initImmersionBar and registered under TAG.
     */
    var mImmersionBar: ImmersionBar? = null
    /**
     * Bound in initView before initPlayer hands it to the player, and nulled in onDestroyPlayer.
     */
    private var mTxCloudVideoView: TXCloudVideoView? = null

    /**
     * Builds the bar once with a transparent status bar and fitBarView as its title bar. It then
     * applies it by looking it up through its tag.
     */
    private fun initImmersionBar(fitBarView: View) {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this).transparentStatusBar().titleBar(fitBarView)
                .addTag(TAG)
        }
        if (mImmersionBar?.getTag(TAG) != null) {
            mImmersionBar?.getTag(TAG)?.init()
        }
    }

    /**
     * Every branch ends at the final click tracking, except the goods card branch for a guest,
     * which tracks the click itself and returns early.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_close, R.id.tv_back_live -> {
                activity?.finish()
            }

            // 分享
            R.id.iv_live_play_back_share_2 -> {
                // Copies the share fields from mGoods. When mGoods is null, each field is null and
                // the dialog still opens.
                val goods = Goods()
                goods.explainVideoUrl = mGoods?.explainVideoMp4Url
                goods.goodsdId = mGoods?.goodsId
                goods.storeId = mGoods?.storeId
                goods.wapLink = mGoods?.wechatShareUrl
                goods.defaultImage = GoodsImage(mGoods?.originImage)
                goods.description = mGoods?.description

                val liveDialog = activity?.let { LivePlayBackShareDialog(it) }
                liveDialog?.setGoodsData(goods)
                liveDialog?.let { showDialogSafely(it) }
            }
            // 播放暂停
            R.id.iv_video_play_state -> {
                onChangeVideoState()
            }
            // Needs a logged-in user. The goods card then records the click for analytics, opens
            // the SKU sheet and reports the visit to the presenter. Nothing opens when mGoods or
            // its goods id is null.
            R.id.rl_goods_detail -> {
                if (AccountManager.getInstance().getUser() == null) {
                    LoginPresenter.requestLoginState(
                        activity as Activity,
                        this,
                        true,
                        1,
                        ""
                    )
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                mGoods?.let { goods ->
                    SensorDataUtil.trackHomeGoodsResultClk(
                        "直播翻页", 0,
                        goods.storeId, goods.storeName,
                        goods.goodsId, goods.description,
                        goods.goodsTimeIntervalID, goods.goodsPlanID, goods.goodsTimeInterval
                    )
                    goods.goodsId?.let {
                        onShowGoodsSkuDetail(it, null)
                        mPresenter.loadGoodsDetailVisit(it)
                    }
                }
            }

            R.id.rl_store_info -> {
                ARouter.getInstance().build("/store/detail")
                    .withString("storeId", mGoods?.storeId).navigation()
            }
            // Opens the shop sheet marked as coming from the live explanation, but only with a
            // non-empty goods id and a logged-in user.
            R.id.tv_add_shopcar -> {
                val goodsId = mGoods?.goodsId
                if (!goodsId.isNullOrEmpty() && checkLoginState()) {
                    val sourceJson = PPSensorSource.instance.peekSourceJson(mutableMapOf())

                    activity?.let {
                        PPLiveRoomShopSheet(it, goodsId, sourceJson).apply {
                            mFromLiveExplain = true
                            showByLoadData()
                        }
                    }
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Toggles between pause and resume. The icon shows the play drawable while paused and the stop
     * drawable while playing. Nothing happens before initPlayer or after destroy.
     */
    private fun onChangeVideoState() {
        if (mVodPlayer != null) {
            if (mVodPlayer?.isPlaying == true) {
                mIvPlayStatue.setImageResource(R.drawable.base_ic_live_video_play)
                mVodPlayer?.pause()
            } else {
                mIvPlayStatue.setImageResource(R.drawable.base_ic_live_video_stop)
                mVodPlayer?.resume()
            }
        }
    }

    /**
     * Starts the login flow and returns false when no user is logged in.
     */
    private fun checkLoginState(): Boolean {
        if (AccountManager.getInstance().getUser() == null) {
            LoginPresenter.requestLoginState(activity as Activity, false, 1)
            return false
        }
        return true
    }

    /**
     * Stops the current stream before starting a new one. The m3u8 address wins over mp4. When
     * both are missing, mVideoUrl is empty and the player stays stopped.
     */
    private fun playVideo() {

        if (mGoods == null) return
        val goods = mGoods
        mVodPlayer?.stopPlay(true)
        mVideoUrl = (goods?.explainVideoM3u8Url
            ?: goods?.explainVideoMp4Url ?: "").toString()
        if (!TextUtils.isEmpty(mVideoUrl)) {
            mVodPlayer?.startVodPlay(mVideoUrl)
        }
    }

    /**
     * 视频播放事件回调
     *
     * @param player
     * @param event
     * @param param
     */
    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
        PPLog.d(TAG, "onPlayEvent event:$event")
        // Resolution changes, reconnect warnings and play end are ignored. Since the player loops,
        // play end is not an error.
        if (event != TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION && event != TXLiveConstants.PLAY_WARNING_RECONNECT && event != TXLiveConstants.PLAY_EVT_PLAY_END) {
            if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {
                PPLog.d(TAG, "PLAY_EVT_RCV_FIRST_I_FRAME " + this.hashCode())
            } else if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED) {
                PPLog.d(TAG, "PLAY_EVT_VOD_PLAY_PREPARED resume")
                PPLog.d(TAG, "PLAY_EVT_VOD_PLAY_PREPARED " + this.hashCode())
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
                // Max is set before progress, so the new position is not clamped to the old max.
                // For example, duration 120 with progress 30 gives a bar at 30 of 120.
                val progress = param!!.getInt(TXLiveConstants.EVT_PLAY_PROGRESS)
                val duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION)
                mVideoProgress.max = duration
                mVideoProgress.progress = progress
            } else if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                PPLog.d(TAG, "PLAY_EVT_PLAY_BEGIN " + this.hashCode())
                // The first frames have started, so the loading overlay can give way to the video
                // 200 later.
                mHandler.sendEmptyMessageDelayed(WAIT_LOADING_VIDEO, 200)
            } else if (event < 0) {
                var desc: Any? = null
                if (mVodPlayer == player) {
                    PPLog.d(TAG, "onPlayEvent, event prepared, player = $player")
                    when (event) {
                        -2306 -> desc = "获取点播文件信息失败"
                        -2305 -> desc = "HLS解密key获取失败"
                        -2304 -> desc = "h265解码失败"
                        -2303 -> desc = "文件不存在"
                        -2302 -> desc = "获取加速拉流地址失败"
                        else -> {}
                    }
                    PPLog.d(TAG, "event:$event desc:$desc")
                }
                if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
                    PPToast.show("网络断连，且经多次重连亦不能恢复")
                } else {
                    PPToast.show("event:$event")
                }
            }
        }
    }

    /**
     * Network status reports are received but not used.
     */
    override fun onNetStatus(player: TXVodPlayer?, param: Bundle?) {
    }

    companion object {

        /**
         * Puts the model into the arguments under KEY_MODEL, where initData reads it back. The
         * model must be Serializable for putSerializable.
         */
        @JvmStatic
        fun newInstance(model: HomeItemModel): Fragment {
            val bundle = Bundle()
            bundle.putSerializable(KEY_MODEL, model)
            return LiveVideoFragment().apply {
                arguments = bundle
            }
        }

        /**
         * The handler's two message types: the overlay swap and the one-by-one message tick.
         */
        private const val WAIT_LOADING_VIDEO = 1
        private const val MESSAGE_TYPE_INTERVAL_UPDATE: Int = 2

        private const val KEY_MODEL = "key_model"
    }
}
