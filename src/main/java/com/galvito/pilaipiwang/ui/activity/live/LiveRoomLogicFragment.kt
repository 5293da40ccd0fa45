/*
 * Draws the interactive layer over a live-room video: the store header, the chat list, the coupon,
 * full-reduce and red-pack labels, recommended goods, and the entry points for sharing and unpaid
 * orders. The presenter is injected through newInstance and init. It pushes data in through the
 * ILogicView callbacks, and the fragment sends user actions back as presenter requests or IM group
 * messages. Chat messages either go straight into the adapter or are queued by onPushLiveChatQueue
 * and drained in batches by a timer that runs between onResume and onPause. Each label's entrance
 * animation plays at most once, because a flag in the presenter's mLabelAnimCache records that it
 * has been queued. Most callbacks first check that their lateinit view is initialized, so
 * presenter calls that arrive before the views are bound are dropped.
 */
package com.galvito.pilaipiwang.ui.activity.live

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick
import butterknife.OnLongClick

import com.airbnb.lottie.LottieAnimationView
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.MyApp
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.live.LiveRoomContract.ILogicView
import com.galvito.pilaipiwang.contract.live.LiveRoomContract.Presenter
import com.galvito.pilaipiwang.contract.live.PPIMSendCallback
import com.galvito.pilaipiwang.model.cache.AppInfoGuidance
import com.galvito.pilaipiwang.model.cache.LiveCache
import com.galvito.pilaipiwang.model.discounts.FullReduceDetail
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.model.live.CheckWelfare
import com.galvito.pilaipiwang.model.live.CouponInfo
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.model.live.LiveBoard
import com.galvito.pilaipiwang.model.live.UserStoreLevelInfo
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.model.user.UserLevelInfo
import com.galvito.pilaipiwang.net.coupon.CouponApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.activity.live.playback.LivePlayBackActivity
import com.galvito.pilaipiwang.ui.adapter.liveroom.LiveRoomChatAdapter
import com.galvito.pilaipiwang.ui.dialog.chat.ChatDialog
import com.galvito.pilaipiwang.ui.dialog.live.FullReduceDialog
import com.galvito.pilaipiwang.ui.dialog.live.LiveGoldWelfareDialog
import com.galvito.pilaipiwang.ui.dialog.live.PPLiveWaitPayOrderSheet
import com.galvito.pilaipiwang.ui.dialog.live.VipEquityDetailDialog
import com.galvito.pilaipiwang.ui.dialog.share.LiveShareDialog
import com.galvito.pilaipiwang.ui.view.chatview.LiveRoomAnimationView
import com.galvito.pilaipiwang.ui.view.chatview.LiveRoomRecommendView
import com.galvito.pilaipiwang.ui.view.live.LiveRedPackView
import com.galvito.pilaipiwang.ui.view.lottieview.PUILottieAnimView
import com.galvito.pilaipiwang.util.intent.PPIntentUtil
import com.galvito.pilaipiwang.util.sensorsdata.ModuleSourceHelper
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.base.utils.ImageSpecUtil
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.ui.StoreCouponListSheet
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.listener.IFinishListener
import com.sydato.module.goods.details.dialog.PPLiveRoomShopSheet
import com.sydato.module.live.dialog.LiveFollowCouponDialog
import com.sydato.module.live.dialog.LiveGoodsListSheet
import com.sydato.module.live.dialog.LiveReportTypeSheet
import com.sydato.module.live.model.LiveRoomGoodsModel
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.sydato.widget.lottie.PPLottieListAnimView
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage

import java.lang.ref.SoftReference

/**
 * Serves as the ILogicView for the presenter. Every callback that touches a view depends on
 * initView and the view binding having already run, which is why most of them start with an
 * isInitialized guard.
 */
class LiveRoomLogicFragment : PPBaseFragment(), ILogicView {

    /*** 成员变量 ***/
    lateinit var mPresenter: Presenter
    /**
     * Filled from the arguments in onCreate and replaced in onShowLiveInfo, but only when the new
     * live carries a non-empty store id. Many handlers dereference it with !!, so they assume a
     * live was supplied.
     */
    var mCurrentLive: Live? = null
    lateinit var mAdapter: LiveRoomChatAdapter
    /**
     * Used by the scroll listener and by isLatestMessageVisible. It stays null until initView
     * runs, and isLatestMessageVisible treats null as "already at the bottom".
     */
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var mLiveChatDialog: ChatDialog? = null
    private var mLottieListAnimView: PPLottieListAnimView? = null
    private var mLiveRoomShareDialog: LiveShareDialog? = null
    private var mWeChatShareBroadCast: BroadcastReceiver? = null
    /**
     * Queue of chat messages waiting to be shown. onPushLiveChatQueue adds to it and the refresh
     * timer drains it; both do so inside synchronized on this fragment.
     */
    private val mChatLiveCacheList = ArrayList<ChatLive>()
    private var mLiveWaitPayOrderSheet: PPLiveWaitPayOrderSheet? = null
    /**
     * Null means the list has not been fetched yet. After the first fetch it holds a list, which
     * is empty if the request failed. onShowLiveAnimationStartAnim skips the entrance animation
     * for any user whose id appears in it.
     */
    private var mBlankCustomerServiceList: List<UserLevelInfo>? = null
    private var mChatLiveRefreshTimer: PPSafeCountDownTimer? = null
    /**
     * One request object serves both the buyer-board request and the filtered-user list request.
     * onDestroy cancels whatever is still in flight on it.
     */
    private val mRequest: PPRequest = PPRequest()

    /**
     * Holds the label pop-in animation that is currently running. Starting a new one cancels the
     * old one, so at most one label scales in at a time.
     */
    private var mLabelShowAnimtion: AnimatorSet? = null

    /**
     * When the argument is missing, or the room or store id is blank, the only reaction is a
     * toast; the fragment goes on being created with that data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey(KEY_LIVE)) {
                // The cast matches the value newInstance stores with putSerializable under the
                // same key.
                mCurrentLive = it.get(KEY_LIVE) as Live
            }
        }

        if (mCurrentLive == null || mCurrentLive!!.getRoomID().isNullOrBlank() || mCurrentLive!!.getStoreID()
                        .isNullOrBlank()
        ) {
            showToast("直播间数据异常，请退出重试")
        }
    }

    /**
     * Builds the chat refresh timer during construction, before any lifecycle call. It is bound to
     * this fragment, started in onResume and paused in onPause.
     */
    init {
        mChatLiveRefreshTimer = PPSafeCountDownTimer.Builder(2000).bind(this@LiveRoomLogicFragment)
                .listener(object : PPSafeCountDownTimer.OnSafeTickListener {
                    override fun onFinish() {}
                    override fun onTick(millisUntilFinished: Long) {
                        // Returning when nothing is queued avoids taking the lock. A message added
                        // right after this check is picked up on the next tick.
                        if (mChatLiveCacheList.isEmpty()) {
                            return
                        }
                        synchronized(this@LiveRoomLogicFragment) {
                            // A copy is handed over, so clearing the queue on the next line cannot
                            // empty the list given to onShowLiveChat. Passing false appends the
                            // batch instead of replacing the chat list.
                            onShowLiveChat(ArrayList(mChatLiveCacheList), false)
                            mChatLiveCacheList.clear()
                        }
                    }
                }).build()
    }

    /**
     * Registers the share-result receiver, binds the manually found views through initViewId, then
     * wires up the chat list, the recommended-goods view, the goods list sheet and the buyer
     * board. initViewId must run before the medal banner and mLiveShareV are used, because those
     * fields are filled only there.
     */
    override fun initView(rootView: View) {
        if (activity != null) {
            mWeChatShareBroadCast = MyWeChatShareBroadcast(this)
            val filter = IntentFilter()
            filter.addAction("com.pipi.action.wechat.share.success")
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
            // onDestroy unregisters it.
            ContextCompat.registerReceiver(requireActivity(), mWeChatShareBroadCast, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        ImmersionBar.with(this).statusBarView(mStatusBarV).init()
        initViewId(rootView)
        mLinearLayoutManager = LinearLayoutManager(context)
        // Each medal URL is loaded into the item's image view, and only while the fragment is
        // attached to an activity.
        mActivityMedalBanner!!.setUpAdapter(object : PUIBanner.Adapter<String>(R.layout.item_simple_image_layout) {
            override fun convert(holder: BaseViewHolder, item: String) {
                activity?.let {
                    val view = holder.getView<ImageView>(R.id.iv_avatar)
                    Mario.with(it)
                            .url(item)
                            .into(view)
                }
            }
        })

        // The badge's tag stores the count of unseen messages as an Int. It must be set here,
        // before the scroll listener or onShowLiveChat read it back with an unchecked "as Int"
        // cast.
        mChatNewMsgNumTv.tag = 0
        mRecyclerView.layoutManager = mLinearLayoutManager
        mAdapter = LiveRoomChatAdapter()

        mCurrentLive?.getStoreID()
                ?.let { mAdapter.setStoreId(it) }

        // Only type 1 chat messages from a user other than the logged-in one open the report
        // sheet. The listener returns true in every case, so the long press is always consumed.
        mAdapter.setOnItemLongClickListener { adapter, _, position ->
            val chatLive: ChatLive = adapter?.getItem(position) as ChatLive
            when (chatLive.type.toIntOrNull()) {
                1 -> {
                    val user = AccountManager.getInstance().getUser()
                    if (user != null && user.getUserId() != chatLive.userId) {
                        showReportDialog(chatLive)
                    }
                }
                else -> {
                }
            }
            true
        }

        // Handles the operation button inside a chat row. Type 2 follows the store. Type 70 shares
        // the room with the share coupon that onShowShareCouponInfo left in mLiveShareV.tag.
        mAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            when (view?.id) {
                R.id.tv_operation -> {
                    val chatLive: ChatLive = baseQuickAdapter?.getItem(position) as ChatLive
                    when (chatLive.type.toIntOrNull()) {
                        2 -> { // focus
                            mPresenter.requestCollectStore(context)
                            SensorsDataUtil.taskWatchLiveOperation(mCurrentLive?.getStoreID(), mCurrentLive?.getStoreName(), "聊天-我也关注")
                        }
                        70 -> {
                            // 我也分享，此处需要传递直播间的优惠券
                            SensorsDataUtil.taskWatchLiveOperation(mCurrentLive?.getStoreID(), mCurrentLive?.getStoreName(), "聊天-我也分享")
                            var coupon: CouponInfo? = null
                            if (mLiveShareV.tag is CouponInfo) {
                                coupon = mLiveShareV.tag as CouponInfo
                            }
                            onShareLiveRoom(coupon)
                        }
                    }
                }
            }
        }

        mRecyclerView.adapter = mAdapter
        // Keeps the unseen-message badge in step with scrolling. newMsgNum is the number of items
        // below the last visible one. For example, with 120 items and the last visible at index
        // 110, newMsgNum is 9.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (mLinearLayoutManager == null) {
                    return
                }
                val lastVisibleItem = mLinearLayoutManager!!.findLastVisibleItemPosition()
                var lastNewMsgNum: Int = mChatNewMsgNumTv.tag as Int
                val newMsgNum = mAdapter.data.size - 1 - lastVisibleItem
                // The stored count can only go down here. For example, a tag of 5 with newMsgNum 9
                // stays 5; scrolling on to index 117 gives newMsgNum 2, and the tag drops to 2.
                // Only onShowLiveChat raises the count.
                if (newMsgNum < lastNewMsgNum) {
                    lastNewMsgNum = newMsgNum
                }
                mChatNewMsgNumTv.tag = lastNewMsgNum
                // The badge hides once the bottom is reached or the remembered count hits zero.
                if (newMsgNum <= 0 || lastNewMsgNum <= 0) {
                    mChatNewMsgNumTv.visibility = View.GONE
                    return
                }
                mChatNewMsgNumTv.visibility = View.VISIBLE
                mChatNewMsgNumTv.tag = lastNewMsgNum
                // Counts above 99 are shown as "99+".
                mChatNewMsgNumTv.text = "%s条新消息".format(if (lastNewMsgNum > 99) "99+" else lastNewMsgNum.toString())
            }
        })
        // This view is looked up by hand rather than bound. A goods click checks login and then
        // opens the SKU sheet with the goods id and its number.
        mRecomendGoodsView = rootView.findViewById(R.id.goods_recommend_view)
        mRecomendGoodsView.setOnGoodsClickListener(object : LiveRoomRecommendView.OnGoodsClickListener {
            override fun onClick(goods: Goods) {
                goods ?: return
                if (!checkLoginStatus()) {
                    return
                }
                onShowGoodsSkuDetail(goods.getGoodsdId(), goods.getGoodsNum())
            }
        })
        activity?.let {
            // The goods list sheet is created once per initView call. The goods button and the
            // buyer-board dialog reuse the same instance through showDialogSafely.
            mLiveGoodsListSheet = LiveGoodsListSheet(it, mCurrentLive?.getStoreName(), mCurrentLive?.getStoreID(), mCurrentLive?.getRoomID()).apply {
                setOnOperateListener(object : LiveGoodsListSheet.OnOperateListener {
                    // If the item has no optimal coupon, or it has already been received, the SKU
                    // sheet opens at once. Otherwise the coupon is claimed first with source code
                    // 10007, and the sheet opens whether the claim succeeds or fails.
                    override fun onAddShopCart(item: LiveRoomGoodsModel) {
                        if (!checkLoginStatus()) {
                            return
                        }
                        val goodsId = item.goodsId ?: return
                        val goodsSort = item.sortOrder
                        showLoadingDialog()
                        if (item.mOptimalCoupon == null || item.mOptimalCoupon == null || item.mOptimalCoupon?.isReceive == true) {
                            dismissLoadingDialog()
                            onShowGoodsSkuDetail(goodsId, goodsSort)
                            return
                        }
                        val coupon = item.mOptimalCoupon
                        CouponApi.getStoreCouponById(this@LiveRoomLogicFragment.context, coupon?.couponId, 10007, object : CouponApi.OnCouponGetCallback {
                            override fun onError(errorCode: Int, errorMsg: String?) {
                                dismissLoadingDialog()
                                onShowGoodsSkuDetail(goodsId, goodsSort)
                            }

                            override fun onSuccess() {
                                dismissLoadingDialog()
                                onShowGoodsSkuDetail(goodsId, goodsSort)
                            }
                        })
                    }

                    // Sends a command asking the host to replay the explanation for this goods
                    // number. Only when sending succeeds is the message echoed into the local
                    // chat, stamped with the user's id, name and portrait and marked as the user's
                    // own.
                    override fun onAskItemExplain(item: LiveRoomGoodsModel) {
                        if (!checkLoginStatus()) {
                            return
                        }
                        val user = AccountManager.getInstance().getUser()
                        val ipmMessage = ChatLive.createCmdRequestRecordPlay(user, mCurrentLive?.getStoreID(), item.sortOrder, mCurrentLive?.getGroupID(), mPresenter.getStoreLevelInfo())
                        mPresenter.sendGroupMessage(ipmMessage, this@LiveRoomLogicFragment.context, false, object : PPIMSendCallback<V2TIMMessage> {
                            override fun onError(code: Int, desc: String?) {
                                if (!desc.isNullOrEmpty()) {
                                    showToast(desc)
                                }
                            }
                            override fun showErrorMessage(errMessage: String?) {}

                            override fun onSuccess(message: V2TIMMessage?) {
                                val chatLive: ChatLive? = ChatLive.createChatLive(ipmMessage.toString())
                                showToast("已发送，请等待主播回复")
                                chatLive?.userId = user?.getUserId()
                                chatLive?.userName = user?.nickname
                                chatLive?.portrait = user?.portrait
                                chatLive?.isSelfMsg = true
                                chatLive?.let { this@LiveRoomLogicFragment.onShowLiveChat(it) }
                            }
                        })
                    }

                    // Sends a type 57 text message asking for the goods to be restocked, with
                    // goodsSn attached as "updateNum". The message is echoed locally right away,
                    // without waiting for the send result.
                    override fun onAskItemUpshelf(item: LiveRoomGoodsModel) {
                        if (!checkLoginStatus()) {
                            return
                        }
                        val user = AccountManager.getInstance().getUser()
                        val text = "我想要${item.sortOrder}号商品，麻烦主播赶紧补货"
                        val ipmMessage = ChatLive.createCmdTextMessage(57, mCurrentLive, text, user, mPresenter.getStoreLevelInfo())
                        ipmMessage.put("updateNum", item.goodsSn)
                        mPresenter.sendGroupMessage(ipmMessage, this@LiveRoomLogicFragment.context)
                        val chatLive = ChatLive.createChatLive(ipmMessage.toString())
                        onShowLiveChat(chatLive)
                    }

                    // Sends a playback notice to the group only when a user is logged in, then
                    // opens playback for this goods with the list ["1", roomId] and starting index
                    // 0. This relies on mCurrentLive being present.
                    override fun onCheckGoodsExplain(item: LiveRoomGoodsModel) {
                        val goodsId = item.goodsId ?: return
                        val user = AccountManager.getInstance().getUser()
                        if (user != null) {
                            val ipmMessage = ChatLive.createCmdBlackPlayMessage(mCurrentLive?.getGroupID(), user, mPresenter.getStoreLevelInfo())
                            mPresenter.sendGroupMessage(ipmMessage, this@LiveRoomLogicFragment.context)
                        }
                        val list = arrayListOf("1", mCurrentLive!!.getRoomID())
                        this@LiveRoomLogicFragment.context?.let { ctx ->
                            it.startActivity(LivePlayBackActivity.getIntent(ctx, goodsId, mCurrentLive!!.getRoomID(), list, 0))
                        }
                    }
                })
            }
        }
        // Opening the buyer board also reports the action to analytics.
        mRlLiveBoard.setOnClickListener {
            showLiveBoardDialog()
            SensorsDataUtil.taskWatchLiveOperation(mCurrentLive?.getStoreID(), mCurrentLive?.getStoreName(), "买家榜单")
        }
    }

    private fun initViewId(rootView: View) {
        mNoticeOnV = rootView.findViewById(R.id.v_notice_on)
        mNoticeOffV = rootView.findViewById(R.id.v_notice_off)
        mStoreFollowCouponLottie = rootView.findViewById(R.id.av_store_follow_coupon)
        mStoreFollowCouponV = rootView.findViewById(R.id.v_store_follow_coupon)
        mLiveShareV = rootView.findViewById(R.id.v_live_share)
        mLiveShareCommon = rootView.findViewById(R.id.pp_live_play_menu_share)
        mLiveShareCoupon = rootView.findViewById(R.id.pp_live_play_menu_share_coupon)
        mLiveShareCouponAmountTv = rootView.findViewById(R.id.tv_share_coupon_amount)
        mActivityMedalContainer = rootView.findViewById(R.id.rl_activity_medal_container)
        mActivityMedalBanner = rootView.findViewById(R.id.banner_activity_medal)
        mUserStoreLevelIv = rootView.findViewById(R.id.iv_user_store_level)
        mUserStoreLevelDescTv = rootView.findViewById(R.id.tv_user_store_level_desc)
        mLottieListAnimView = rootView.findViewById(R.id.ll_lottie_list_anim_view)
        // Drives the queued label entrance animations. When the queue is cancelled, every label
        // whose animation never ran is made visible directly so it does not stay hidden. When a
        // single animation finishes, its matching label pops in through onShowSmallLabelView.
        mLottieListAnimView?.let { view ->
            view.setOnAnimationListener(object : PPLottieListAnimView.OnAnimationListener {
                override fun onAnimationStart() {
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(unExcuteTagList: MutableList<String>) {
                    view.visibility = View.INVISIBLE

                    unExcuteTagList.forEach { tag ->
                        when (tag) {
                            "tag_animation_gold" -> {
                                mRedPackView.visibility = View.VISIBLE
                            }

                            "tag_animation_coupon" -> {
                                mStoreCouponContainer.visibility = View.VISIBLE
                            }

                            "tag_animation_full_reduce" -> {
                                mFullReduceContainerRl.visibility = View.VISIBLE
                            }
                        }
                    }
                }

                override fun onCellAnimationEnd(tag: String, isAllComplete: Boolean) {
                    when (tag) {
                        "tag_animation_coupon" -> {
                            onShowSmallLabelView(mStoreCouponContainer)
                        }

                        "tag_animation_full_reduce" -> {
                            onShowSmallLabelView(mFullReduceContainerRl)
                        }

                        "tag_animation_gold" -> {
                            onShowSmallLabelView(mRedPackView)
                        }
                    }
                    // The animation overlay hides only after the last queued animation has
                    // finished.
                    if (isAllComplete) {
                        view.visibility = View.INVISIBLE
                    }
                }
            })
        }

        mRedPackView = rootView.findViewById(R.id.view_red_pack)
        mRedPackView.setOnViewClickListener(RedPackViewClickHandler())
        mUnPaidOrderIv = rootView.findViewById(R.id.pp_live_order)
        mUnPaidOrderNumTv = rootView.findViewById(R.id.tv_live_order_num)
        // The two notice views toggle each other: tapping one hides it and shows the other.
        mNoticeOnV.setOnClickListener {
            mNoticeOffV.visibility = View.VISIBLE
            mNoticeOnV.visibility = View.GONE
        }
        mNoticeOffV.setOnClickListener {
            mNoticeOffV.visibility = View.GONE
            mNoticeOnV.visibility = View.VISIBLE
        }
    }

    /**
     * LiveRedPackView calls this with an enabled flag. When enabled, a logged-in user whose red
     * pack tag holds a CheckWelfare (set by onShowRedEnvelope) gets the gold welfare dialog, and a
     * completed claim hides the red pack. When disabled, a toast asks the user to keep watching.
     */
    private inner class RedPackViewClickHandler : Function1<Boolean, Unit> {
        override fun invoke(isEnable: Boolean) {
            // As everywhere in this file, the action runs only when isFastDoubleClick returns
            // true.
            if (!ButtonClickUtils.isFastDoubleClick()) {
                return
            }
            if (isEnable) {
                if (checkLoginStatus() && mRedPackView.tag is CheckWelfare) {
                    context?.let {
                        showDialogSafely(LiveGoldWelfareDialog(it,
                                mRedPackView.tag as CheckWelfare,
                                mCurrentLive?.getRoomID() ?: "",
                                mCurrentLive?.getStoreLogo() ?: "",
                                mCurrentLive?.getStoreName() ?: ""
                        ).apply {
                            setOnGoldCompletedListener { _ ->
                                mRedPackView.visibility = View.GONE
                            }
                        })
                    }
                }
            } else {
                showToast("请继续观看哦")
            }
        }
    }

    /**
     * Fetches the buyer board behind a loading dialog. A response error is shown as a toast. A
     * non-empty board opens LiveBoardDialog, whose callback closes it and opens the goods list
     * sheet.
     */
    private fun showLiveBoardDialog() {
        val userId = AccountManager.getInstance().getUser()?.getUserId() ?: ""
        showLoadingDialog()
        mRequest.excute(PPParamSet(createLiveBoardParam(userId))) { response ->
            dismissLoadingDialog()
            if (response.hasException()) {
                showToast(response.headExceptionMsg)
            } else {
                val data = response.getData<LiveBoard>(JavaUrl.LIVE_BUYER_LEADER_BOARD)
                // Checking activity first keeps requireActivity from throwing when the response
                // arrives after the fragment has detached.
                if (activity != null && ButtonClickUtils.isFastDoubleClick() && data != null && data.list.isNotEmpty()) {
                    LiveBoardDialog(requireActivity(), data) { dialog ->
                        dialog.dismiss()
                        showDialogSafely(mLiveGoodsListSheet)
                    }.show()
                }

            }
        }
    }

    /**
     * Builds a GET request with roomId and storeId. userId is added only when it is non-empty, and
     * showLiveBoardDialog passes an empty string when nobody is logged in.
     */
    private fun createLiveBoardParam(userId: String): PPParamSet.Param {
        val param = PPParamSet.JavaParam(JavaUrl.LIVE_BUYER_LEADER_BOARD, LiveBoard::class.java)
        param.method(PPParamSet.Method.GET)
        param.put("roomId", mCurrentLive?.getRoomID())
        param.put("storeId", mCurrentLive?.getStoreID())
        if (userId.isNotEmpty()) {
            param.put("userId", userId)
        }
        return param
    }

    /**
     * The float-ads hidden flag lives on the hosting activity, so an ad the user closed stays
     * hidden for this fragment. An open unpaid-order sheet is refreshed, and the chat refresh
     * timer restarts.
     */
    override fun onResume() {
        super.onResume()
        val user = AccountManager.getInstance().getUser()

        if (mFloatAdsContainer.visibility == View.VISIBLE && activity is LiveRoomWatchActivity) {
            val fullActivity = activity as LiveRoomWatchActivity
            if (fullActivity.mIsFloatAdsHidden) {
                mFloatAdsContainer.visibility = View.GONE
            }
        }

        mLiveWaitPayOrderSheet?.let {
            if (it.isShowing) {
                mLiveWaitPayOrderSheet?.refreshData()
            }
        }
        // With no user logged in, the entrance animations and the chat list are hidden, the
        // hot-sale goods are cleared and the login bar is shown. Logging in flips all of them back
        // on the next resume.
        if (user == null) {
            mLiveRoomAnimationView.visibility = View.GONE
            mChatMsgLayoutFl.visibility = View.INVISIBLE
            mRecomendGoodsView.showHotSaleGoods(null, null)
            mLoginBarContainer.visibility = View.VISIBLE
        } else {
            mLiveRoomAnimationView.visibility = View.VISIBLE
            mChatMsgLayoutFl.visibility = View.VISIBLE
            mLoginBarContainer.visibility = View.GONE
        }
        mChatLiveRefreshTimer?.start()
    }

    /**
     * Removes any scheduled hot-sale hide and pauses the chat timer, so queued messages wait until
     * the next resume. It also cancels the label animations; the cancel callback set up in
     * initViewId is where labels that never played are shown.
     */
    override fun onPause() {
        super.onPause()
        mRecomendGoodsView.removeCallbacks(mHideHotSellGoodsRunnable)
        onFollowCouponVisibleChange(false)
        mChatLiveRefreshTimer?.pause()
        mLottieListAnimView?.cancel()
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, so its failure is caught and
     * ignored. Requests still running on mRequest are then cancelled.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy")
        if (activity != null && mWeChatShareBroadCast != null) {
            try {
                activity?.unregisterReceiver(mWeChatShareBroadCast)
            } catch (e: Exception) {
            }
        }

        mRequest.cancel()
    }

    /**
     * 登录状态信息提示弹窗
     */
    fun showIMStatusDialog() {
        // Builds a diagnostic text from the group id, the app and IM login states, the user's
        // harass flag and the presenter's last IM error code and message. The dialog's click
        // listener does nothing.
        var msg = ""
        val isLogin = AccountManager.getInstance().isLogin()
        val isAccountLogin = (V2TIMManager.getInstance().loginStatus == V2TIMManager.V2TIM_STATUS_LOGINED)
        val isHarass = AccountManager.getInstance().getUser()?.isHarass()
        msg += "groupID(${mCurrentLive?.getGroupID()})"
        msg += "\nstatus($isLogin, $isAccountLogin)"
        msg += "\nb_u = ${isHarass}"
        msg += "\ncode = ${mPresenter.imErrorCode}"
        msg += "\nmsg = ${mPresenter.imErrorMsg}"
        PPDialog.MessageBuilder(requireActivity())
                .setTitle("提示")
                .setMessage(msg)
                .setLeftBtn("取消")
                .setRightBtn("确定")
                .setOnClickListener(object : MessageDialogBuilder.OnClickListener {
                    override fun onClick(dialog: PPDialog, text: String) {

                    }
                }).show()
    }

    /**
     * 长按显示IM状态
     */
    @OnLongClick(R.id.tv_login)
    fun onButtonLongClick(view: View?) {
        // Long-pressing the login label opens the IM status dialog.
        showIMStatusDialog()
    }

    /**
     * One throttled handler serves every listed view id. isFastDoubleClick is given 200 here,
     * while the other call sites use its default.
     */
    @SuppressLint("NonConstantResourceId")
    @OnClick(R.id.tv_login, R.id.iv_live_room_close, R.id.fl_store_container, R.id.tv_store_follow,
            R.id.tv_chat_new_msg_num, R.id.pp_live_play_chat, R.id.pp_live_play_goods, R.id.iv_float_ads_close,
            R.id.pp_live_order, R.id.v_store_follow_coupon, R.id.rl_store_coupon_container, R.id.ll_center_goods_container,
            R.id.pp_live_play_full_reduce, R.id.v_live_share, R.id.ll_lottie)
    fun onViewClick(v: View?) {
        if (!ButtonClickUtils.isFastDoubleClick(200)) {
            return
        }
        when (v?.id) {
            R.id.iv_live_room_close -> {
                activity?.finish()
            }
            // Opens the store detail page with source type 11, but only when a live is present.
            R.id.fl_store_container -> {
                // 进店逛逛
                if (mCurrentLive != null) {
                    PRouter.build("/store/detail")
                            .withString("storeId", mCurrentLive!!.getStoreID())
                            .withInt("sourceType", 11)
                            .navigation()
                }
            }
            // The follow text and the follow-coupon view trigger the same follow request. The
            // result returns to onShowFollowInfo.
            R.id.tv_store_follow, R.id.v_store_follow_coupon -> {
                // 关注
                if (!checkLoginStatus()) {
                    return
                }
                mPresenter.requestCollectStore(context)
                SensorsDataUtil.taskWatchLiveOperation(mCurrentLive?.getStoreID(), mCurrentLive?.getStoreName(), "关注店铺")
            }
            R.id.ll_center_goods_container -> {
                // 当前商品
                // 打开商品详情
                val goods = v.tag ?: return
                // The center goods container's tag is expected to hold the Goods to open; any
                // other tag is ignored.
                if (goods is Goods) {
                    onShowGoodsSkuDetail(goods.getGoodsdId(), goods.getGoodsNum())
                }
            }
            R.id.pp_live_play_chat -> {
                // 弹出聊天框
                if (!checkLoginStatus()) {
                    return
                }
                // The chat dialog is created on first use and reused afterwards. Sent text is
                // trimmed, and any text the presenter passes back is added as a system line. Chat
                // analytics are reported unless the logged-in account's store is the store of this
                // room.
                if (mLiveChatDialog == null) {
                    mLiveChatDialog = ChatDialog(activity).apply {
                        setListener {
                            mPresenter.sendTextMessage(it.trim(), this@LiveRoomLogicFragment.context) {
                                addSystemMessage(it)
                            }
                            val store = AccountManager.getInstance().getStore()
                            if (store == null) {
                                SensorsDataUtil.taskLiveRoomChat(mCurrentLive?.getStoreID(), mCurrentLive?.getStoreName(), mCurrentLive?.getRoomID())
                            } else {
                                if (store.getStoreId() != mCurrentLive?.getStoreID()) {
                                    SensorsDataUtil.taskLiveRoomChat(mCurrentLive?.getStoreID(), mCurrentLive?.getStoreName(), mCurrentLive?.getRoomID())
                                }
                            }
                        }
                    }
                }
                mLiveChatDialog!!.show()
            }
            R.id.pp_live_play_goods -> {
                showDialogSafely(mLiveGoodsListSheet)
            }
            // Asks the presenter for the store coupons. The answer arrives in
            // onShowStoreCouponList, which opens the sheet.
            R.id.rl_store_coupon_container -> {
                // 领取门店优惠券
                if (mCurrentLive != null) {
                    val storeId = mCurrentLive?.getStoreID() ?: return
                    mPresenter.requestStoreCouponList(storeId)
                }
            }
            // Jumps to the newest message. The scroll listener then clears the badge.
            R.id.tv_chat_new_msg_num -> {
                // 最新消息
                mRecyclerView.smoothScrollToPosition(mAdapter.data.size - 1)
            }
            // Persists the closed state and sets the activity flag that onResume checks, so the ad
            // does not reappear.
            R.id.iv_float_ads_close -> {
                // 关闭浮窗
                mFloatAdsContainer.visibility = View.GONE
                LiveCache.saveBannerData(MyApp.getContext())
                if (activity is LiveRoomWatchActivity) {
                    val fullActivity = activity as LiveRoomWatchActivity
                    fullActivity.mIsFloatAdsHidden = true
                }
            }
            // The first tap creates the sheet for this store; later taps refresh it with true. The
            // count string that onShowUnPaidOrder stored in the badge's tag is passed to the sheet
            // before it is shown.
            R.id.pp_live_order -> {
                // 待付款订单
                if (!checkLoginStatus()) {
                    return
                }
                if (mLiveWaitPayOrderSheet == null) {
                    val storeId = mCurrentLive?.getStoreID()
                    if (storeId != null && context != null) {
                        mLiveWaitPayOrderSheet = PPLiveWaitPayOrderSheet(requireContext(), storeId).apply {
                            setCanceledOnTouchOutside(true)
                            setCancelable(true)
                        }
                    }
                } else {
                    mLiveWaitPayOrderSheet?.refreshData(true)
                }
                if (mUnPaidOrderNumTv.tag != null) {
                    val orderNumStr = mUnPaidOrderNumTv.tag as String
                    mLiveWaitPayOrderSheet!!.updateOrderCount(orderNumStr)
                }
                showDialogSafely(mLiveWaitPayOrderSheet)
                SensorsDataUtil.taskWatchLiveOperation(mCurrentLive?.getStoreID(), mCurrentLive?.getStoreName(), "待付款订单")
            }
            // Opens the full-reduce dialog for the store only when a store id exists.
            R.id.pp_live_play_full_reduce -> {
                // 查看满减活动
                if (mCurrentLive?.getStoreID() != null) {
                    showDialogSafely(FullReduceDialog(context, mCurrentLive!!.getStoreID()))
                }
            }
            // Shares using the coupon stored in the share view's tag, or with no coupon if none is
            // stored.
            R.id.v_live_share -> {
                var coupon: CouponInfo? = null
                if (mLiveShareV.tag is CouponInfo) {
                    coupon = mLiveShareV.tag as CouponInfo
                }
                onShareLiveRoom(coupon)
            }
            R.id.tv_login -> {
                checkLoginStatus()
            }
        }
    }

    /*** controller ***/

    override fun init(presenter: Presenter) {
        // newInstance calls this before the fragment is attached, so mPresenter is set before any
        // lifecycle method uses it.
        mPresenter = presenter
    }

    /**
     * The board shows only when it has at least three entries; it then shows the first three
     * portraits at the Square_150 spec. For example, a board with two entries hides the row.
     */
    override fun onShowLiveBoard(liveBoard: LiveBoard?) {
        if (!::mRlLiveBoard.isInitialized) {
            return
        }
        if (liveBoard != null && liveBoard.list.size >= 3) {
            mRlLiveBoard.visibility = View.VISIBLE
            ImageUtils.loadImageWithGlide(activity,
                    mIvLiveBoard1,
                    ImageSpecUtil.createImageUrl(liveBoard.list[0].portrait, ImageSpecUtil.Spec.Square_150))
            ImageUtils.loadImageWithGlide(activity,
                    mIvLiveBoard2,
                    ImageSpecUtil.createImageUrl(liveBoard.list[1].portrait, ImageSpecUtil.Spec.Square_150))
            ImageUtils.loadImageWithGlide(activity,
                    mIvLiveBoard3,
                    ImageSpecUtil.createImageUrl(liveBoard.list[2].portrait, ImageSpecUtil.Spec.Square_150))
        } else {
            mRlLiveBoard.visibility = View.GONE
        }
    }

    /**
     * mCurrentLive is replaced only when the new live has a store id, but the header is always
     * filled from the passed live. The location suffix prefers the trading area, then the city,
     * and is otherwise empty. The ad tag is only ever shown here, never hidden. The medal banner
     * is filled only while its data is still empty.
     */
    override fun onShowLiveInfo(live: Live) {
        live ?: return
        if (!::mAdsLiveTagIv.isInitialized) {
            return
        }

        if (!live.getStoreID().isNullOrEmpty()) {
            mCurrentLive = live
        }
        if (!live.getStoreTradingAreaName().isNullOrEmpty()) {
            mTvQuan.text = " | " + live.getStoreTradingAreaName()
        } else if (!live.getCity().isNullOrEmpty()) {
            mTvQuan.text = " | " + live.getCity()
        } else {
            mTvQuan.text = ""
        }
        if (!live.planId.isNullOrBlank() && !live.unitId.isNullOrBlank()) {
            mAdsLiveTagIv.visibility = View.VISIBLE
        }
        mStoreNameTv.text = live.getStoreName() ?: ""
        if (!live.getStoreLogo().isNullOrBlank()) {
            ImageUtils.loadImageWithGlide(activity, mStoreAvaterIv, live.getStoreLogo())
        }

        mActivityMedalContainer?.let {
            if (live.getMedalUrlMulti().isNullOrEmpty()) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                if (mActivityMedalBanner!!.data.isNullOrEmpty()) {
                    mActivityMedalBanner?.setNewData(live.getMedalUrlMulti())
                }
            }
        }
    }

    override fun onShowLiveViews(views: String?) {
        if (!::mStoreLiveViewsTv.isInitialized) {
            return
        }
        // A null count falls back to "0 观看".
        mStoreLiveViewsTv.text = views ?: "0 观看"
    }

    // isFollow 为 true 表示已关注
    override fun onShowFollowInfo(isFollow: Boolean, followCoupon: CouponInfo?) {
        if (!::mStoreFollowTv.isInitialized) {
            return
        }
        if (isFollow) {
            mStoreFollowTv.visibility = View.GONE
            mStoreFollowCouponV.visibility = View.GONE
            mStoreFollowCouponLottie.pauseAnimation()
            mAdapter.setStoreFollowState(true)
        } else {
            mAdapter.setStoreFollowState(false)
            if (followCoupon != null) {
                mStoreFollowTv.visibility = View.GONE
                mStoreFollowCouponV.visibility = View.VISIBLE
                mStoreFollowCouponLottie.tag = followCoupon
                mStoreFollowCouponLottie.playAnimation()
            } else {
                mStoreFollowTv.visibility = View.VISIBLE
                mStoreFollowCouponV.visibility = View.GONE
                mStoreFollowCouponLottie.pauseAnimation()
            }
        }
    }

    // 显示优惠券，有优惠券时请求领取
    override fun onFollowCouponVisibleChange(visible: Boolean) {
        if (!::mStoreFollowCouponLottie.isInitialized) {
            return
        }
        if (!visible) {
            return
        }
        if (mStoreFollowCouponLottie.tag != null && mStoreFollowCouponLottie.tag is CouponInfo) {
            mPresenter.requestGetCoupon(mStoreFollowCouponLottie.tag as CouponInfo)
        }
    }

    /**
     * Shows the coupon dialog only while a context is still available.
     */
    override fun onReceiveFollowCouponSuccess(coupon: CouponInfo) {
        if (context != null) {
            LiveFollowCouponDialog(requireContext()).apply {
                setCouponData(coupon)
                show()
            }
        }
    }

    /**
     * Adds up every coupon's discountAmount and counts a null amount as zero. For example, amounts
     * 5 and null give 5.0, so the label is shown. The first time the label is shown, the container
     * stays hidden and the entrance animation is queued with the coupon tag. Once the flag is set
     * in the presenter's cache, later calls show the container directly.
     */
    override fun onShowStoreCouponIcon(couponList: List<StoreCouponModel>?) {
        if (!::mStoreCouponContainer.isInitialized) {
            return
        }

        var totalPrice = 0.0
        couponList?.forEach {
            totalPrice += it.discountAmount?.toDouble() ?: 0.0
        }

        // An empty or null list, or amounts that sum to zero, hide the coupon label.
        if (totalPrice > 0) {
            mCouponSmallLav.playAnimation()
            if (mPresenter.mLabelAnimCache["tag_animation_coupon"] != true) {
                mLottieListAnimView?.excute(
                        PPLottieListAnimView.AnimConfig
                        ("anim/live_room/enter/coupon_enter.zip", "tag_animation_coupon"))
                mPresenter.mLabelAnimCache["tag_animation_coupon"] = true
                mStoreCouponContainer.visibility = View.GONE
            } else {
                mStoreCouponContainer.visibility = View.VISIBLE
            }
        } else {
            mStoreCouponContainer.visibility = View.GONE
        }

    }

    override fun onInitShowSmallLabelList(couponList: List<StoreCouponModel>, checkWelfare: CheckWelfare, fullReduceData: FullReduceDetail) {

    }

    /**
     * 小标签动画执行
     */
    private fun onShowSmallLabelView(labelView: View, showByAnim: Boolean = false) {
        // Starting a new pop-in cancels the previous one. An Android Animator calls onAnimationEnd
        // after onAnimationCancel, so the cancelled label still ends up visible.
        if (mLabelShowAnimtion != null) {
            mLabelShowAnimtion?.cancel()
        }
        labelView.visibility = View.INVISIBLE
        // The pivot is taken from the view's current width and height, so it is the bottom-right
        // corner only if the view has already been laid out.
        labelView.pivotX = labelView.width.toFloat()
        labelView.pivotY = labelView.height.toFloat()
        val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(labelView, "scaleX", 0f, 1f)
        val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(labelView, "scaleY", 0f, 1f)
        mLabelShowAnimtion = AnimatorSet().apply {
            duration = 250
            play(scaleX).with(scaleY)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator) {

                }

                override fun onAnimationEnd(p0: Animator) {
                    labelView.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(p0: Animator) {

                }

                override fun onAnimationStart(p0: Animator) {

                }

            })
            start()
        }

    }

    /**
     * A non-blank return amount is shown as "返" followed by the value; otherwise that text is
     * hidden. The first time, the label follows the same play-once pattern as the coupon label,
     * using the full-reduce tag.
     */
    override fun onShowFullReduce(fullReduceData: FullReduceDetail?) {
        if (!::mFullReduceContainerRl.isInitialized) {
            return
        }

        if (fullReduceData == null) {
            mFullReduceContainerRl.visibility = View.GONE
        } else {
            val returnMoneyValue = fullReduceData.getEntryReturnAmount()
            if (!returnMoneyValue.isNullOrBlank()) {
                mFullReduceTv.visibility = View.VISIBLE
                mFullReduceTv.text = "返%s".format(returnMoneyValue)
            } else {
                mFullReduceTv.visibility = View.GONE
            }
            if (mPresenter.mLabelAnimCache["tag_animation_full_reduce"] != true) {
                mFullReduceContainerRl.visibility = View.GONE
                mLottieListAnimView?.excute(
                        PPLottieListAnimView.AnimConfig
                        ("anim/live_room/enter/full_enter.zip", "tag_animation_full_reduce"))
                mPresenter.mLabelAnimCache["tag_animation_full_reduce"] = true
            } else {
                mFullReduceContainerRl.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The tag is stored even when it is null, so the click handler always sees the latest welfare
     * state. Only status 0 shows the red pack and starts its countdown; any other status, or null,
     * hides it.
     */
    override fun onShowRedEnvelope(checkWelfare: CheckWelfare?) {
        // 判断是否可以领取
        if (!::mRedPackView.isInitialized) {
            return
        }
        mRedPackView.tag = checkWelfare
        if (checkWelfare != null && checkWelfare.getStatus() == 0) {
            if (mPresenter.mLabelAnimCache["tag_animation_gold"] != true) {
                mRedPackView.visibility = View.GONE
                mLottieListAnimView?.excute(
                        PPLottieListAnimView.AnimConfig
                        ("anim/live_room/enter/gold_enter.zip", "tag_animation_gold"))
                mPresenter.mLabelAnimCache["tag_animation_gold"] = true
            } else {
                mRedPackView.visibility = View.VISIBLE
            }
            mRedPackView.startTimeDown()
        } else {
            mRedPackView.visibility = View.GONE
        }
    }

    /**
     * Opens the coupon sheet with source code 10004. A null list, or a call made before the views
     * are bound, does nothing.
     */
    override fun onShowStoreCouponList(couponList: List<StoreCouponModel>?) {
        if (!::mStoreCouponContainer.isInitialized || couponList == null) {
            return
        }
        activity?.let {
            StoreCouponListSheet(it, couponList).apply {
                setCouponSource(10004)
                showDialogSafely(this)
            }
        }
    }

    override fun onLiveRoomAnimViewCancel() {
        if (!::mLiveRoomAnimationView.isInitialized) {
            return
        }
        mLiveRoomAnimationView.cancel()
    }

    /**
     * Makes the recommended-goods view visible and pushes the goods into it, replacing the current
     * one when isReplace is set.
     */
    override fun onHeapLiveGoods(goods: Goods, isReplace: Boolean) {
        if (!::mRecomendGoodsView.isInitialized) {
            return
        }
        mRecomendGoodsView.visibility = View.VISIBLE
        mRecomendGoodsView.push(goods, isReplace)
    }

    /**
     * A blank notification hides the notice bar.
     */
    override fun onShowLiveNotification(notification: String) {
        if (!::mGroupNotificationContainer.isInitialized) {
            return
        }
        if (!notification.isNullOrBlank()) {
            mGroupNotificationContainer.visibility = View.VISIBLE
            mGroupNotificationTv.text = notification
        } else {
            mGroupNotificationContainer.visibility = View.GONE
        }
    }

    override fun onShowLiveGoodsCount(count: String) {

    }

    /**
     * Wraps a single message so it goes through the append branch of the list overload.
     */
    override fun onShowLiveChat(message: ChatLive) {
        message?.let {
            onShowLiveChat(listOf(it), false)
        }
    }

    /**
     * Time at which the last bottom-sticky message was shown. onShowBtmStickyLiveChat uses it to
     * throttle these messages.
     */
    private var mLastBtmStickyMsgCacehTime: Long = 0L

    /**
     * A non-forced message that arrives within 500 ms of the last one shown is dropped. For
     * example, after one shown at t=1000, a message at t=1300 is dropped and one at t=1600 is
     * shown and becomes the new reference. A forced message is always shown and also resets the
     * reference time.
     */
    override fun onShowBtmStickyLiveChat(forcedShow: Boolean, message: ChatLive) {
        message?.let {
            val cacheTime = System.currentTimeMillis()
            if (!forcedShow && cacheTime - mLastBtmStickyMsgCacehTime < 500) { // 默认两个btmStic消息显示间隔不小于0.5s,即2s最多显示4个btmStic
                return
            }
            mLastBtmStickyMsgCacehTime = cacheTime
            onShowLiveChat(listOf(it), false)
        }
    }

    /**
     * Only queues the message; the refresh timer shows it on a later tick.
     */
    override fun onPushLiveChatQueue(message: ChatLive) {
        message?.let {
            synchronized(this) {
                mChatLiveCacheList.add(it)
            }
        }
    }

    override fun onUpdateRecommendGoodsData(goodsNumber: String, updatePrice: String) {
        if (!::mRecomendGoodsView.isInitialized) return
        mRecomendGoodsView.updateRecommendGoodsData(goodsNumber, updatePrice)
    }

    /**
     * In replace mode the list becomes the live notice followed by the given messages, the badge
     * hides, and the view scrolls to the end. In append mode, whether the user was at the bottom
     * is recorded before anything changes, and that decides between auto-scrolling and raising the
     * badge.
     */
    override fun onShowLiveChat(messages: List<ChatLive>?, isReplace: Boolean) {
        if (!::mChatNewMsgNumTv.isInitialized) {
            return
        }
        if (isReplace) {
            // 数据需要全部替换掉，同时显示直播间公告
            val newList = arrayListOf<ChatLive>(ChatLive.createSystemMessage(AppInfoGuidance.LIVE_NOTICE))
            if (!messages.isNullOrEmpty()) {
                newList.addAll(messages)
            }
            mAdapter.setNewData(newList)
            mChatNewMsgNumTv.visibility = View.GONE
            mRecyclerView.smoothScrollToPosition(mAdapter.data.size - 1)
        } else if (!messages.isNullOrEmpty()) {
            // 判断列表是否刷新到底部(最新的消息)
            val isFullyVisible = isLatestMessageVisible()
            val beforeAddMsgSize = mAdapter.data.size
            // 移除列表末尾的吸底消息
            if (beforeAddMsgSize > 0 && mAdapter.data[beforeAddMsgSize - 1].isBtmStickyMsg()) {
                mAdapter.remove(beforeAddMsgSize - 1)
            }

            val endPostion = mAdapter.data.size

            // 消息达到200条时，移除最早的50条并重新插入直播间公告
            if (endPostion >= 200) {
                val newList = arrayListOf<ChatLive>(ChatLive.createSystemMessage(AppInfoGuidance.LIVE_NOTICE))
                newList.addAll(mAdapter.data.subList(50, endPostion))
                newList.addAll(messages)
                mAdapter.setNewData(newList)
            } else {
                mAdapter.addData(messages)
            }

            // 如果已经是最新的消息，收到消息后刷新
            if (isFullyVisible) {
                mRecyclerView.smoothScrollToPosition(mAdapter.data.size - 1)
                mChatNewMsgNumTv.visibility = View.GONE
                // 如果不是最新的消息，则显示消息数量提示
            } else {
                // The unseen count grows by the batch size. For example, a tag of 3 plus 4 new
                // messages gives 7; a count above 99 is shown as "99+".
                val currentNum: Int = mChatNewMsgNumTv.tag as Int + messages.size
                mChatNewMsgNumTv.tag = currentNum
                mChatNewMsgNumTv.text = "%s条新消息".format(if (currentNum > 99) "99+" else currentNum.toString())
                mChatNewMsgNumTv.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Unlike chat batches, a system line always scrolls to the end, wherever the user is reading.
     */
    private fun addSystemMessage(text: String) {
        val text = ChatLive.createSystemMessage(text)
        mAdapter.addData(text)
        mRecyclerView.smoothScrollToPosition(mAdapter.data.size - 1)
    }

    /**
     * 判断是否处于滚动底部状态
     */
    private fun isLatestMessageVisible(): Boolean {
        if (mLinearLayoutManager == null) {
            return true
        }
        return mLinearLayoutManager!!.findLastVisibleItemPosition() == mAdapter.data.size - 1
    }

    /**
     * Plays the entrance animation only if the message's user id is not in the filtered list and
     * the fragment is visible. mBlankCustomerServiceList must already be set, which both callers
     * ensure.
     */
    private fun onShowLiveAnimationStartAnim(fragment: LiveRoomLogicFragment, message: ChatLive) {
        val isFilter = fragment.mBlankCustomerServiceList!!.find {
            it.getUserId() == message.userId
        } == null
        if (fragment.isVisible && isFilter) {
            fragment.mLiveRoomAnimationView.showAnimation(message)
        }
    }

    /**
     * Fetches the filtered-user list on the first call. On success, the triggering message is
     * animated once the list arrives. On an error or null data, the list is set to empty, so the
     * request is not repeated, and that message is not animated. Later calls use the stored list
     * right away.
     */
    override fun onShowLiveAnimation(message: ChatLive) {
        if (mBlankCustomerServiceList == null) {
            val url = JavaUrl.BLANK_CUSTOMER_SERVICE_LIST
            val type = object : TypeToken<ArrayList<UserLevelInfo>>() {}.type
            val param = PPParamSet.JavaParam(url, type)
            param.method(PPParamSet.Method.GET)
            mRequest.excute(PPParamSet(param)) { response ->
                if (response.hasException()) {
                    mBlankCustomerServiceList = listOf()
                } else {
                    val data = response.getData<ArrayList<UserLevelInfo>>(JavaUrl.BLANK_CUSTOMER_SERVICE_LIST)
                    if (data == null) {
                        mBlankCustomerServiceList = listOf()
                        return@excute
                    }
                    mBlankCustomerServiceList = data
                    onShowLiveAnimationStartAnim(this, message)
                }
            }
        } else {
            onShowLiveAnimationStartAnim(this, message)
        }
    }

    /**
     * Stores the room id and goods id in PlayActivity's static fields as the purchase source, then
     * opens the shop sheet with a source JSON of biz type "1" and the room id. Finally, if a user
     * is logged in and the room has a group id, it sends a shopping command to the group. Without
     * a live it returns before doing anything.
     */
    override fun onShowGoodsSkuDetail(goodsId: String, goodsNumber: String?) {
        // 记录来源
        mCurrentLive ?: return
        PlayActivity.goodsSourceRelatedId = mCurrentLive!!.getRoomID()
        PlayActivity.currentGoodsId = goodsId
        activity?.let {
            PlayActivity.goodsSourceRelatedId = mCurrentLive!!.getRoomID()
            val source = PPSensorSource.getInstance().peekSourceJson(mapOf("sourceBizType" to "1", "sourceBizId" to (mCurrentLive?.getRoomID()
                    ?: "")))
            PPLiveRoomShopSheet(it, goodsId, source).apply {
                mLiveGoodsNumber = goodsNumber
                showByLoadData()
            }
        }

        val user = AccountManager.getInstance().getUser()
        if (user != null && !mCurrentLive?.getGroupID().isNullOrBlank()) {
            val ipmMessage = ChatLive.createCmdShoppingMessage(mCurrentLive!!.getGroupID(), user, mPresenter.getStoreLevelInfo())
            mPresenter.sendGroupMessage(ipmMessage, context)
        }
    }

    /**
     * The image comes from the zip image when isZipImageUrl is true, and otherwise from dictName;
     * an empty value leaves the image untouched. Every call reports an exposure, and every click
     * records the module source before routing through PPIntentUtil.
     */
    override fun onShowFloatAds(item: CustomerService) {
        mFloatAdsContainer.visibility = View.VISIBLE
        mFloatAdsContainer.findViewById<PUILottieAnimView>(R.id.iv_float_ads).apply {
            if (item.isZipImageUrl()) {
                if (!TextUtils.isEmpty(item.getZipImage())) {
                    setUrl(item.getZipImage())
                }
            } else if (!TextUtils.isEmpty(item.dictName)) {
                setUrl(item.dictName)
            }

            setOnClickListener {
                ModuleSourceHelper.getInstance().setModuleSource("直播间浮窗")
                PPIntentUtil.toPage(activity, item, "", "")
                SensorsDataUtil.trackLiveFloWindowClk(item.storeId, item.storeName, item.getId4Sensors())
            }
            SensorsDataUtil.trackLiveFloWindowExp(item.storeId, item.storeName, item.getId4Sensors())
        }
    }

    /**
     * The count string kept in the tag is what the unpaid-order click passes to the sheet. A count
     * of zero or less hides the badge and icon and clears the tag.
     */
    override fun onShowUnPaidOrder(unPaidNum: Int) {
        if (!::mUnPaidOrderNumTv.isInitialized) {
            return
        }
        if (unPaidNum > 0) {
            mUnPaidOrderNumTv.text = unPaidNum.toString()
            mUnPaidOrderNumTv.tag = unPaidNum.toString()
            mUnPaidOrderNumTv.visibility = View.VISIBLE
            mUnPaidOrderIv.visibility = View.VISIBLE
        } else {
            mUnPaidOrderNumTv.visibility = View.GONE
            mUnPaidOrderIv.visibility = View.GONE
            mUnPaidOrderNumTv.tag = null
        }
    }

    /**
     * The coupon stored in the share view's tag is read by the share button and by the chat "share
     * too" action. Showing it swaps the plain share icon for the coupon icon with its amount.
     */
    override fun onShowShareCouponInfo(shareCoupon: CouponInfo) {
        if (shareCoupon != null) {
            mLiveShareV.tag = shareCoupon
            mLiveShareCoupon.visibility = View.VISIBLE
            mLiveShareCouponAmountTv.text = "¥" + shareCoupon.getDiscountAmount()
            mLiveShareCommon.visibility = View.GONE
        } else {
            mLiveShareCoupon.visibility = View.GONE
            mLiveShareCommon.visibility = View.VISIBLE
        }
    }

    /**
     * Creates a new share dialog on every call. The image is the share picture if present,
     * otherwise the store logo. The title is the hashtag, the store name, a line break and the
     * room name. The finish listener is attached after show and sends the share command with the
     * user's rank, then echoes it into the local chat.
     */
    override fun onShareLiveRoom(shareCoupon: CouponInfo?) {
        if (mCurrentLive == null) {
            return
        }
        mLiveRoomShareDialog = LiveShareDialog(activity, mCurrentLive, shareCoupon)
        val url = if (!mCurrentLive!!.getSharePic().isNullOrBlank()) {
            mCurrentLive!!.getSharePic()
        } else {
            mCurrentLive!!.getStoreLogo()
        }
        val title = "＃直播＃${mCurrentLive!!.getStoreName()}\n${mCurrentLive!!.getRoomName()}"
        val content = "＃直播＃${mCurrentLive!!.getRoomName()}"
        mLiveRoomShareDialog!!.apply {
            setTitle(title)
            setContent(content)
            setUrl(mCurrentLive!!.getShareUrl())
            setUrlImage(url)
            show()
            setListener(object : IFinishListener {
                override fun onFinish() {
                    val user = AccountManager.getInstance().getUser() ?: return
                    val groupID = mCurrentLive?.getGroupID() ?: return
                    val storeId = mCurrentLive?.getStoreID()
                    val ipmMessage = ChatLive.createCmdShareMessage(groupID, storeId, user, mPresenter.getStoreLevelInfo())
                    ipmMessage.put("liveListRank", mPresenter.mCurrentUserLiveListRank)
                    mPresenter.sendGroupMessage(ipmMessage, this@LiveRoomLogicFragment.context)
                    val chatLive = ChatLive.createChatLive(ipmMessage.toString())
                    onShowLiveChat(chatLive)
                }
            })
        }
    }

    /**
     * Passes the goods id straight to the recommended-goods view.
     */
    override fun setHotSalesGoodsId(goodsId: String) {
        mRecomendGoodsView.setHotSalesGoodsId(goodsId)
    }

    /**
     * Hot-sale updates that come from IM are ignored while logged out. Each shown update removes
     * the pending hide and schedules a new one 5 × 60 × 1000 = 300000 ms later, so the item stays
     * for five minutes after its latest update.
     */
    override fun onShowHotSellGoods(goodsId: String, goodsName: String, saleNum: String, fromIM: Boolean) {
        if (fromIM) {
            if (AccountManager.getInstance().getUser() == null) {
                return
            }
        }
        try {
            mRecomendGoodsView.showHotSaleGoods(goodsId, saleNum)
            mRecomendGoodsView.removeCallbacks(mHideHotSellGoodsRunnable)
            mRecomendGoodsView.postDelayed(mHideHotSellGoodsRunnable, 5 * 60 * 1000L)
        } catch (exception: Exception) {
        }

    }

    /**
     * Kept as a single property so the same instance can be both posted and removed, in
     * onShowHotSellGoods and in onPause.
     */
    private val mHideHotSellGoodsRunnable = Runnable {
        try {
            mRecomendGoodsView.showHotSaleGoods(null, null)
        } catch (exception: Exception) {
        }
    }

    /**
     * A blank text hides the free-shipping bar.
     */
    override fun onShowFreeShippingWords(freeShippingWords: String?) {
        if (!::mFreeShippingWordsContainer.isInitialized) {
            return
        }
        if (!freeShippingWords.isNullOrBlank()) {
            mFreeShippingWordsContainer.visibility = View.VISIBLE
            mFreeShippingWordsTv.text = freeShippingWords
        } else {
            mFreeShippingWordsContainer.visibility = View.GONE
        }
    }

    /**
     * The level bar hides when there is no info or isShowVipBar is false. Without a level icon, it
     * shows a default icon and a fixed slogan. A click listener is attached only when isShow is
     * true: a logged-out user is sent to login, and a logged-in user gets the VIP equity dialog,
     * which shows and hides the loading dialog around its load.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onShowStoreLevelIcon(levelInfo: UserStoreLevelInfo?) {
        if (levelInfo == null || !levelInfo.isShowVipBar()) {
            mUserStoreLevelIconLayout.visibility = View.GONE
        } else {
            mUserStoreLevelIconLayout.visibility = View.VISIBLE
            // 有店铺等级Icon则展示，没有店铺等级icon则取默认值
            if (!levelInfo.levelIcon.isNullOrBlank()) {
                ImageUtils.loadImageWithGlide(context, mUserStoreLevelIv, levelInfo.levelIcon, false)
                mUserStoreLevelDescTv.text = levelInfo.levelDescription ?: ""
            } else {
                mUserStoreLevelIv.setImageResource(R.drawable.ic_store_level_default)
                mUserStoreLevelDescTv.text = "会员享特权"
            }
            if (levelInfo.isShow()) {
                mUserStoreLevelIconLayout.setOnClickListener {
                    if (!ButtonClickUtils.isFastDoubleClick()) {
                        return@setOnClickListener
                    }
                    if (activity == null || mCurrentLive?.getStoreID() == null) {
                        return@setOnClickListener
                    }
                    if (AccountManager.getInstance().getUser() == null) {
                        LoginPresenter.requestLoginState(activity, null, true, 1, "")
                    } else {
                        VipEquityDetailDialog(activity as Context, mCurrentLive!!.getStoreID()!!, levelInfo.levelId, object : VipEquityDetailDialog.OnLoadStatusListener {
                            override fun loadBefore() {
                                showLoadingDialog()
                            }

                            override fun loadAfter() {
                                dismissLoadingDialog()
                            }
                        }).showWithRefreshData()
                    }
                }
            }
        }
    }

    /**
     * Forwards the sold-out state for the goods id to the recommended-goods view.
     */
    override fun onGoodsSaleStateChanged(goodsId: String, isSaleOut: Boolean) {
        if (!::mRecomendGoodsView.isInitialized) {
            return
        }
        mRecomendGoodsView.setGoodsSaleState(goodsId, isSaleOut)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_live_room_logic
    }

    /**
     * Nullable because initViewId fills them by lookup and onShowLiveInfo reads them through safe
     * calls.
     */
    private var mActivityMedalContainer: View? = null
    private var mActivityMedalBanner: PUIBanner<String>? = null
    lateinit var mUserStoreLevelIv: ImageView
    lateinit var mUserStoreLevelDescTv: TextView
    lateinit var mLiveShareV: View
    lateinit var mLiveShareCommon: View
    lateinit var mLiveShareCoupon: View
    lateinit var mLiveShareCouponAmountTv: TextView
    /**
     * Created in initView only when an activity is present. Stays null otherwise, and callers pass
     * it to showDialogSafely as is.
     */
    var mLiveGoodsListSheet: LiveGoodsListSheet? = null

    @BindView(R.id.cl_user_store_level_icon)
    lateinit var mUserStoreLevelIconLayout: View

    @BindView(R.id.fl_chat_msg_layout)
    lateinit var mChatMsgLayoutFl: View

    @BindView(R.id.iv_center_goods_avater)
    lateinit var mCenterGoodsAvaterIv: ImageView

    @BindView(R.id.tv_center_goods_name)
    lateinit var mCenterGoodsNameTv: TextView

    @BindView(R.id.v_status_bar)
    lateinit var mStatusBarV: View

    @BindView(R.id.tv_center_goods_price)
    lateinit var mCenterGoodsPriceTv: TextView

    @BindView(R.id.tv_center_goods_original_price)
    lateinit var mCenterGoodsOriginalPriceTv: TextView

    @BindView(R.id.tv_center_goods_number)
    lateinit var mCenterGoodsNumberTv: TextView

    @BindView(R.id.tv_free_shipping_words)
    lateinit var mFreeShippingWordsTv: TextView

    @BindView(R.id.ll_free_shipping_words_container)
    lateinit var mFreeShippingWordsContainer: View

    @BindView(R.id.ll_center_goods_container)
    lateinit var mCenterGoodsContainer: View

    @BindView(R.id.iv_store_avater)
    lateinit var mStoreAvaterIv: ImageView

    @BindView(R.id.tv_store_name)
    lateinit var mStoreNameTv: TextView

    @BindView(R.id.tv_room_views)
    lateinit var mStoreLiveViewsTv: TextView

    @BindView(R.id.tv_store_follow)
    lateinit var mStoreFollowTv: TextView

    /**
     * Found in initViewId. Shown in place of the follow text when a follow coupon is offered.
     */
    lateinit var mStoreFollowCouponV: View

    /**
     * Its tag holds the follow CouponInfo that onFollowCouponVisibleChange claims.
     */
    lateinit var mStoreFollowCouponLottie: LottieAnimationView

    @BindView(R.id.live_room_anmation_view)
    lateinit var mLiveRoomAnimationView: LiveRoomAnimationView

    lateinit var mUnPaidOrderIv: ImageView
    lateinit var mUnPaidOrderNumTv: TextView

    @BindView(R.id.recyclerview)
    lateinit var mRecyclerView: RecyclerView

    /**
     * Its tag holds the Int count of unseen messages that the scroll listener and onShowLiveChat
     * read and write.
     */
    @BindView(R.id.tv_chat_new_msg_num)
    lateinit var mChatNewMsgNumTv: TextView

    @BindView(R.id.iv_ads_live_tag)
    lateinit var mAdsLiveTagIv: ImageView

    @BindView(R.id.rl_float_ads)
    lateinit var mFloatAdsContainer: View

    @BindView(R.id.pp_live_play_full_reduce)
    lateinit var mFullReduceContainerRl: View

    @BindView(R.id.tv_show_return_full_price)
    lateinit var mFullReduceTv: TextView

    @BindView(R.id.rl_store_coupon_container)
    lateinit var mStoreCouponContainer: View

    @BindView(R.id.ll_login_bar_container)
    lateinit var mLoginBarContainer: View

    @BindView(R.id.v_notice_container)
    lateinit var mGroupNotificationContainer: View

    @BindView(R.id.tv_group_notification)
    lateinit var mGroupNotificationTv: TextView

    @BindView(R.id.lav_coupon_small)
    lateinit var mCouponSmallLav: LottieAnimationView

    lateinit var mNoticeOnV: View
    lateinit var mNoticeOffV: View
    private lateinit var mRecomendGoodsView: LiveRoomRecommendView

    /**
     * Found in initViewId. Its tag holds the latest CheckWelfare for the click handler.
     */
    lateinit var mRedPackView: LiveRedPackView

    @BindView(R.id.rl_live_board)
    lateinit var mRlLiveBoard: PUILinearLayout

    @BindView(R.id.iv_live_board_1)
    lateinit var mIvLiveBoard1: ImageView

    @BindView(R.id.iv_live_board_2)
    lateinit var mIvLiveBoard2: ImageView

    @BindView(R.id.iv_live_board_3)
    lateinit var mIvLiveBoard3: ImageView

    @BindView(R.id.iv_live_board_more)
    lateinit var mIvLiveBoardMore: ImageView

    @BindView(R.id.tv_quan)
    lateinit var mTvQuan: TextView

    /**
     * newInstance puts the live into the arguments and sets the presenter directly on the
     * instance. The presenter is not stored in the bundle.
     */
    companion object {
        private const val KEY_LIVE = "key_live"

        @JvmStatic
        fun newInstance(presenter: Presenter, live: Live): Fragment {
            val bundle = Bundle().apply {
                putSerializable(KEY_LIVE, live)
            }
            return LiveRoomLogicFragment().apply {
                arguments = bundle
                init(presenter)
            }
        }
    }

    override fun onShowLotteryView() {
    }

    /**
     * The report sheet receives the long-pressed message.
     */
    private fun showReportDialog(chatLive: ChatLive) {
        LiveReportTypeSheet(requireContext()).apply {
            setChatLive(chatLive)
            show()
        }
    }

    // 延迟推送推荐商品
    private class RecommendGoodsRunnable(
            recommendView: LiveRoomRecommendView,
            private var goods: Goods,
            private var isReplace: Boolean
    ) : Runnable {
        /**
         * Kept as a nullable field so run can skip the push when it is null.
         */
        private var recommendView: LiveRoomRecommendView? = recommendView

        /**
         * Pushes the stored goods with its replace flag into the recommended-goods view.
         */
        override fun run() {
            recommendView?.push(goods, isReplace)
        }
    }

    /**
     * The fragment is held through a soft reference, and nothing happens once it has been cleared.
     * As an inner class, the receiver reads mCurrentLive from the enclosing fragment directly.
     */
    private inner class MyWeChatShareBroadcast(fragment: Fragment) : BroadcastReceiver() {
        private var mFragmentReference: SoftReference<Fragment>? = SoftReference(fragment)
        override fun onReceive(context: Context?, intent: Intent?) {
            mFragmentReference ?: return
            mFragmentReference!!.get() ?: return

            // Reacts only inside LiveRoomWatchActivity, and only when that activity's watched room
            // matches this fragment's room, so only the fragment for the watched room handles the
            // share result.
            if (mFragmentReference!!.get()!!.activity is LiveRoomWatchActivity) {
                val activity = mFragmentReference!!.get()!!.activity as LiveRoomWatchActivity
                if (mCurrentLive?.getRoomID() != null
                        && mCurrentLive?.getRoomID() == activity.mCurrentWatchLive?.getRoomID()) {
                    if (intent?.action == "com.pipi.action.wechat.share.success") {
                        // Tells the share dialog the share succeeded, then sends the share command
                        // with the rank. Unlike the dialog's finish listener, it does not echo the
                        // message into the local chat.
                        mLiveRoomShareDialog?.shareWeChatSuccess()
                        val user = AccountManager.getInstance().getUser() ?: return
                        val groupID = mCurrentLive?.getGroupID() ?: return
                        val storeId = mCurrentLive?.getStoreID()
                        val ipmMessage = ChatLive.createCmdShareMessage(groupID, storeId, user, mPresenter.getStoreLevelInfo())
                        ipmMessage.put("liveListRank", mPresenter.mCurrentUserLiveListRank)
                        mPresenter.sendGroupMessage(ipmMessage, context)
                    }
                }
            }
        }
    }

    /**
     * 判断是否请求登录
     */
    private fun checkLoginStatus(): Boolean {
        if (AccountManager.getInstance().getUser() == null) {
            LiveRoomWatchActivity.IS_SHOW_LIVE_PREVIEW_WINDOW = false
            LoginPresenter.requestLoginState(activity, this@LiveRoomLogicFragment, true, 1, "")
            return false
        }
        return true
    }

}
