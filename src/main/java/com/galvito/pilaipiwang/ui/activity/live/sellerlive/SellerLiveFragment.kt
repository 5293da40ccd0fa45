/*
 * Drives the seller's live-room overlay: it shows store info, live counters, the notice, the chat
 * list, recommended goods, red-pack state and video resolution or bitrate, and it opens the sheets
 * for goods, orders, menu actions, sharing, coin giving and price changes. User actions go to the
 * presenter given to init, which reports operations, sends group messages, records explanations
 * and adds goods, then calls back the ILogicView methods here to update the screen. Incoming chat
 * is shown at once or queued under a lock and flushed in batches by a timer that runs between
 * onResume and onPause. Punishment info from the presenter blocks many actions and shows its tip
 * instead.
 */
package com.galvito.pilaipiwang.ui.activity.live.sellerlive

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.live.SellerLiveContract
import com.galvito.pilaipiwang.contract.live.SellerLiveContract.ILogicView
import com.galvito.pilaipiwang.contract.live.SellerLiveContract.IView
import com.galvito.pilaipiwang.contract.live.SellerLiveContract.LiveOperateType
import com.galvito.pilaipiwang.model.cache.AppInfoGuidance
import com.galvito.pilaipiwang.model.discounts.FullReduceDetail
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.model.live.LiveGoldModel
import com.galvito.pilaipiwang.model.live.SellerLiveGoodsCountModel
import com.galvito.pilaipiwang.model.live.SellerLiveModel
import com.galvito.pilaipiwang.model.live.SellerLiveOrderCountModel
import com.galvito.pilaipiwang.model.live.SellerLivePunishModel
import com.sydato.app.biz.publish.model.GoodsColorSize
import com.galvito.pilaipiwang.ui.adapter.liveroom.SellerLiveRoomChatAdapter
import com.galvito.pilaipiwang.ui.dialog.chat.ChatDialog
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.ui.dialog.live.LiveModifyPriceSheet
import com.galvito.pilaipiwang.ui.dialog.live.seller.AddUserBlacklistDialog
import com.galvito.pilaipiwang.ui.dialog.live.seller.ConfirmCallback
import com.galvito.pilaipiwang.ui.dialog.live.seller.RecordExplainHintSheet
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveAddGoodsSheet
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveAutoSendCoinRecordSheet
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveAutoSendCoinSheet
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveGoldSheet
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveGoodsListSheet
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveMenuSheet
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveNoticeDialog
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveOrderSheet
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveShareSheet
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveVideoResolutionDialog
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerStoreFullReduceSheet
import com.galvito.pilaipiwang.ui.view.chatview.LiveRoomAnimationView
import com.galvito.pilaipiwang.ui.view.chatview.SellerLiveRecommendView
import com.galvito.pilaipiwang.ui.view.live.LiveRecordExplainView
import com.galvito.pilaipiwang.ui.view.live.LiveRedPackView
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder
import com.sydato.module.live.model.SellerLiveType
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.live2.V2TXLiveDef.V2TXLiveVideoResolution

/**
 * Besides the ILogicView callbacks, it is its own click listener, so every clickable view
 * registered in initView is routed through the when block in onClick.
 */
class SellerLiveFragment : PPBaseFragment(), ILogicView, View.OnClickListener {

    /**
     * Messages queued by onPushLiveChatQueue wait here until the refresh timer moves them into the
     * adapter; both sides lock on the fragment instance.
     */
    private val mChatLiveCacheList = arrayListOf<ChatLive>()
    /**
     * Time in milliseconds of the last accepted bottom-sticky message, used by
     * onShowBtmStickyLiveChat to drop messages arriving under 500 ms apart.
     */
    private var mLastBtmStickyMsgCacehTime = 0L
    /**
     * Null until onLiveStorePunish supplies it; while null, every punishment check below reads as
     * not limited and the action goes ahead.
     */
    private var mLivePunishmentInfo: SellerLivePunishModel? = null         //直播违规操作信息
    private var mLiveRoomRankTv: TextView? = null                       //直播排名TextView
    private var mStoreLiveViewsTv: TextView? = null                     //观看次数TextView
    private var mActivityMedalBanner: PUIBanner<String>? = null         //活动勋章
    private var mActivityMedalContainer: View? = null                   //活动勋章
    private var mStoreNameTv: TextView? = null                          //店铺名称TextView
    private var mTurnoverAmountTv: TextView? = null                     //成交金额TextView
    private var mTurnoverAmountContainer: View? = null                  //成交金额容器
    private var mStoreAvaterIv: ImageView? = null                       //店铺头像ImageView
    private var mChatNewMsgNumTv: TextView? = null                      //新聊天消息数量
    private var mFullReduceTv: TextView? = null                         //满返文本
    private var mFullReduceContainerRl: View? = null                    //满返容器
    private var mOnlineViewsTv: TextView? = null                         //线上观众
    private var mNotificContainer: View? = null                          //通知容器view
    private var mNotificContentTv: TextView? = null                     //通知
    private var mNotificOnContainer: View? = null                        //通知开启容器
    private var mNotificOffContainer: View? = null                       //通知关闭容器
    private var mLiveGoodsListLayout: FrameLayout? = null                         //商品管理
    private var mLiveOrderListLayout: FrameLayout? = null                         //订单管理
    private var mLiveVideoResolutionTv: TextView? = null                //直播视频清晰度TextView
    private var mLiveVideoResolutionV: View? = null                     //直播视频清晰度容器
    private var mLiveVideoBitrateTv: TextView? = null                   //直播视频比特率TextView
    private var mLiveGoodsListTv: TextView? = null                      //直播商品TextView
    private var mLiveOrderListTv: TextView? = null                      //直播订单TextView
    private var mLiveTypeTv: TextView? = null                           //直播类型TextView
    private var mOnlineViewsContainer: View? = null                      //线上观众View

    private var mRedPackView: LiveRedPackView? = null                       //红包menu
    private var mRecordExplainView: LiveRecordExplainView? = null           //录制讲解 Window
    private var mLiveRoomAnimationView: LiveRoomAnimationView? = null       //直播间动画
    /**
     * Filled from the arguments in initData; later code reads roomId, groupId and storeId from it,
     * and some sheet constructors use it with !!, so they expect it to be set.
     */
    internal var mOriginLive: SellerLiveModel? = null                       //直播间信息
    /**
     * Defaults to MOBILE and is replaced in initData; it picks the live-type label and whether the
     * menu sheet is built in mobile mode, and chat records are saved only for MOBILE and PC.
     */
    private var mLiveType: SellerLiveType = SellerLiveType.MOBILE   //直播间类型
    private var mAdapter: SellerLiveRoomChatAdapter? = null                        //聊天消息adapter
    internal var mRecomendGoodsView: SellerLiveRecommendView? = null            //商品推荐
    /**
     * Set only by init; every presenter call in this class uses ?., so calls made before init have
     * no effect.
     */
    internal var mPresenter: SellerLiveContract.Presenter? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var mRecyclerView: RecyclerView? = null
    // 状态栏高度占位
    private var mStatusBarV: View? = null

    /**
     * Built once on first use and reused; the auto-send-coin branch also reads its
     * mIsAutoSendCoinActive flag.
     */
    private var mMenuOperateSheet: SellerLiveMenuSheet? = null
    private var mSendGoldSheet: SellerLiveGoldSheet? = null
    internal var mLiveGoodsListSheet: SellerLiveGoodsListSheet? = null
    private var mLiveOrderListSheet: SellerLiveOrderSheet? = null
    private var mFullDiscountSheet: SellerStoreFullReduceSheet? = null
    private var mLiveChatDialog: ChatDialog? = null
    private var mLiveAddGoodsSheet: SellerLiveAddGoodsSheet? = null
    private var mLiveShareSheet: SellerLiveShareSheet? = null
    private var mLiveAutoSendCoinSheet: SellerLiveAutoSendCoinSheet? = null
    private var mLiveAutoSendCoinActiveSheet: SellerLiveAutoSendCoinRecordSheet? = null

    /**
     * Last counts from onShowOrderCount, handed to the order sheet each time it is shown; null
     * until the first count arrives.
     */
    private var mOrderCountData: SellerLiveOrderCountModel? = null        //订单数量

    /**
     * Clears the hot-sale highlight by passing nulls; posted on the recommend view five minutes
     * after a hot-sale event, and any exception from the view is swallowed.
     */
    private val mHideHotSellGoodsRunnable = Runnable {
        try {
            mRecomendGoodsView?.showHotSaleGoods(null, null)
        } catch (e: Exception) {
            //
        }
    }

    /**
     * Reads the room model and live-type code from the arguments written by newInstance and warns
     * with a toast when the room id is missing or blank.
     */
    override fun initData() {
        super.initData()
        val bundle = arguments
        bundle?.let {
            if (it.containsKey(KEY_LIVE)) {
                mOriginLive = it.getSerializable(KEY_LIVE) as SellerLiveModel?
            }
            // The integer code is mapped back to the enum; any value other than the PC or ASSIST
            // code, including a missing key, becomes MOBILE.
            val liveType = it.getInt(KEY_LIVE_TYPE, SellerLiveType.MOBILE.value)
            mLiveType = if (liveType == SellerLiveType.PC.value)
                SellerLiveType.PC
            else if (liveType == SellerLiveType.ASSIST.value)
                SellerLiveType.ASSIST
            else SellerLiveType.MOBILE
        }

        // A room id with at least one non-blank character is the only case without the warning; a
        // null model or null or blank id falls through to the toast.
        if (mOriginLive?.roomId?.isNotBlank() == true) {
            return
        }

        showToast("直播间数据异常，请退出重试")
    }

    /**
     * Diagnostic dialog shown on a long press of the store header: IM login state, group id and
     * the presenter's last received and last text message.
     */
    private fun showImInfo() {
        val loginStatus = V2TIMManager.getInstance().loginStatus
        var titleStr = "登录状态："
        // Login states are mapped to labels; any other status code is shown as the text null.
        titleStr += when(loginStatus) {
            V2TIMManager.V2TIM_STATUS_LOGINED -> "已登录"
            V2TIMManager.V2TIM_STATUS_LOGINING -> "登录中"
            V2TIMManager.V2TIM_STATUS_LOGOUT -> "无登录"
            else -> "null"
        }

        titleStr += "\nGroupId："
        titleStr += mOriginLive?.groupId

        titleStr += "\n最后一个消息："
        titleStr += mPresenter?.lastLiveRoomMessage

        titleStr += "\n最后文本消息："
        titleStr += mPresenter?.lastLiveRoomTextMessage

        val dialog = DefaultDialog(activity);
        dialog.setTitle("提示");
        dialog.setMessage(titleStr)
        // A re-login button is offered only while the IM SDK reports logged out; it closes the
        // dialog and asks the presenter to join the live group again.
        if (loginStatus == V2TIMManager.V2TIM_STATUS_LOGOUT) {
            dialog.setOkButton("重新登录", View.OnClickListener {
                dialog.cancel()
                mPresenter?.joinLiveGroup(activity)
            })
        }
        dialog.setCancelButton("取消", View.OnClickListener {
            dialog.cancel()
        })
        dialog.show()
    }

    /**
     * Binds every view, wires listeners, then fills the header from the room model, reports the
     * PREMIERE operation and restores the saved video resolution.
     */
    override fun initView(rootView: View) {
        rootView.findViewById<View>(R.id.fl_store_view_container).setOnLongClickListener {
            showImInfo()
            true
        }
        mStatusBarV = rootView.findViewById(R.id.v_status_bar)
        // ImmersionBar uses this placeholder view to match the status bar height.
        ImmersionBar.with(this).statusBarView(mStatusBarV).init()

        //直播类型
        mLiveTypeTv = rootView.findViewById(R.id.tv_live_type)
        mLiveTypeTv?.run {
            // The label follows the live type already resolved in initData, so initData must run
            // before initView.
            text = when(mLiveType) {
                SellerLiveType.PC -> String.format("PC直播")
                SellerLiveType.ASSIST -> String.format("辅播设备")
                else -> String.format("手机直播")
            }
        }

        //关闭
        rootView.findViewById<View>(R.id.iv_live_room_close).apply {
            setOnClickListener(this@SellerLiveFragment)
        }
        mStoreAvaterIv = rootView.findViewById(R.id.iv_store_avater)
        mStoreNameTv = rootView.findViewById(R.id.tv_store_name)
        mStoreLiveViewsTv = rootView.findViewById(R.id.tv_room_views)
        mOnlineViewsTv = rootView.findViewById(R.id.tv_online_views)
        mOnlineViewsContainer = rootView.findViewById(R.id.ll_online_views_container)
        mTurnoverAmountTv = rootView.findViewById(R.id.tv_turnover_amount)
        mTurnoverAmountContainer = rootView.findViewById(R.id.ll_turnover_amount_container)
        mLiveRoomRankTv = rootView.findViewById(R.id.tv_live_rank)

        //公告
        mNotificContainer = rootView.findViewById(R.id.v_notice_container)
        mNotificContentTv = rootView.findViewById(R.id.tv_group_notification)
        mNotificOnContainer = rootView.findViewById(R.id.v_notice_on_container)
        mNotificOffContainer = rootView.findViewById(R.id.v_notice_off_container)

        rootView.findViewById<View>(R.id.ll_notific_close).setOnClickListener(this)
        mNotificOffContainer?.setOnClickListener(this)

        //直播视频清晰度
        mLiveVideoResolutionTv = rootView.findViewById(R.id.tv_video_resolution)
        mLiveVideoResolutionV = rootView.findViewById(R.id.v_video_resolution)
        mLiveVideoBitrateTv = rootView.findViewById(R.id.tv_video_bitrate)
        rootView.findViewById<View>(R.id.v_video_resolution).setOnClickListener(this)

        //商品和订单管理
        mLiveGoodsListTv = rootView.findViewById(R.id.tv_live_goods_list)
        mLiveGoodsListTv?.setOnClickListener(this)
        mLiveGoodsListLayout = rootView.findViewById(R.id.fl_live_goods_list)
        mLiveGoodsListLayout?.setOnClickListener(this)
        mLiveOrderListTv = rootView.findViewById(R.id.tv_live_order_list)
        mLiveOrderListTv?.setOnClickListener(this)
        mLiveOrderListLayout = rootView.findViewById(R.id.fl_live_order_list)
        mLiveOrderListLayout?.setOnClickListener(this)

        //直播间动画
        mLiveRoomAnimationView = rootView.findViewById(R.id.live_room_anmation_view)
        mLiveRoomAnimationView?.setIsHideNickname(false)
        mLiveRoomAnimationView?.setIsShowLevel(true)

        //商品推荐
        mRecomendGoodsView = rootView.findViewById(R.id.goods_recommend_view)
        // Recommend-view callbacks: tapping opens goods editing, plus price changes and
        // explanation recording, each guarded by its punishment flag.
        mRecomendGoodsView?.setOnGoodsOperateListener(object : SellerLiveRecommendView.OnGoodsOperateListener {
            override fun onClick(goods: Goods?) {
                goods?.let {
                    val goodsdId = it.goodsdId
                    // Goods without an id are ignored, so no edit page opens for them.
                    if (goodsdId != null) {
                        PRouter.build("/goods/edit")
                            .withString("goodsId", goodsdId)
                            .navigation()
                    }
                }
            }

            override fun onModifyPrice(goods: Goods?) {
                // When price editing is limited, the punishment tip is shown and no sheet opens.
                if (mLivePunishmentInfo?.punishTypeLimit?.editPrice == true) {
                    PPToast.show(mLivePunishmentInfo?.tip)
                    return
                }

                goods?.let {
                    // A null or empty goods id ends here, which makes the !! below hold.
                    if (it.goodsdId.isNullOrEmpty()) {
                        return
                    }
                    activity?.let {
                        val modifyPriceSheet = LiveModifyPriceSheet(
                            it,
                            goods.goodsdId!!,
                            goods.retailPrice, goods.packPrice
                        )
                        modifyPriceSheet.setOnModifyPriceListener(object :
                            LiveModifyPriceSheet.OnModifyPriceListener {
                            override fun onModifyPrice(
                                goodsId: String?,
                                retailPrice: String,
                                cargoPrice: String
                            ) {
                                // After a successful change the recommend view is updated locally,
                                // the operation is reported, an update-price message is sent to
                                // the room group and the same message is appended to this chat
                                // list.
                                onUpdateRecommendGoodsData(goodsId!!, retailPrice)
                                mPresenter?.requestLiveOperate(LiveOperateType.CHANGE_PRICE)

                                val user = AccountManager.getInstance().user
                                var jsonObj = ChatLive.createUpdatePrice(user, mOriginLive?.groupId ?: "", goodsId, retailPrice)
                                mPresenter?.sendGroupMessage(jsonObj, activity)
                                onShowLiveChat(ChatLive.createChatLive(jsonObj.toString()))
                            }
                        })
                        PPSafeDialogUtils.showDialogSafely(modifyPriceSheet)
                    }
                }
            }

            // The LIVE_RECORDING operation is reported before the punishment check, so it is sent
            // even when recording turns out to be limited.
            override fun onExplainRecord(goodsId: String) {
                mPresenter?.requestLiveOperate(LiveOperateType.LIVE_RECORDING)
                if (mLivePunishmentInfo?.punishTypeLimit?.recordExplain == true) {
                    PPToast.show(mLivePunishmentInfo?.tip)
                    return
                }

                // Only one explanation can record at a time; a second request while recording only
                // shows a toast.
                if(mRecordExplainView?.isRecording() == true) {
                    showToast("当前有其他商品讲解正在录制中")
                } else {
                    //提示弹窗(只显示5次)
                    val getGoodVideoStepDialogCount = PPCache.getInt("KEY_GET_GOOD_VIDEO_STEP_DIALOG")
                    // The hint sheet appears while the cached counter is below 5 and a context
                    // exists; a null counter skips the hint and starts recording directly.
                    if (getGoodVideoStepDialogCount != null && getGoodVideoStepDialogCount < 5 && context != null) {
                        val recordExplainHintSheet = RecordExplainHintSheet(requireContext())
                        recordExplainHintSheet.setOnCallback {
                            // With the hint sheet, recording starts only from its callback, not
                            // when the sheet is shown.
                            mPresenter?.requestLiveRecordStart(goodsId)
                        }
                        showDialogSafely(recordExplainHintSheet)
                        // The counter rises each time the hint appears, so after the fifth showing
                        // every later request goes straight to requestLiveRecordStart.
                        PPCache.set("KEY_GET_GOOD_VIDEO_STEP_DIALOG", getGoodVideoStepDialogCount + 1)
                    } else {
                        mPresenter?.requestLiveRecordStart(goodsId)
                    }
                }
            }
        })

        //聊天消息列表
        mRecyclerView = rootView.findViewById(R.id.recyclerview)
        mChatNewMsgNumTv = rootView.findViewById(R.id.tv_chat_new_msg_num)
        // The tag holds the unread-message count as an Int; the scroll listener and onShowLiveChat
        // cast it with as Int, so it must be set here first.
        mChatNewMsgNumTv?.tag = 0
        mLinearLayoutManager = LinearLayoutManager(context)
        mRecyclerView?.layoutManager = mLinearLayoutManager

        mAdapter = SellerLiveRoomChatAdapter()
        mRecyclerView?.adapter = mAdapter

        // Recomputes the unread badge on scroll from how many items lie below the last visible
        // row.
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mLinearLayoutManager?.let { linearLayoutManager ->
                    val lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition()
                    // Example: 30 items with row 24 last visible gives 30 - 1 - 24 = 5 items
                    // below; a stored count of 8 is lowered to 5, while a stored 3 stays 3.
                    var cacheSize = mChatNewMsgNumTv?.tag as Int
                    val currentSize = if (mAdapter != null && mAdapter!!.data != null) {
                        mAdapter!!.data.size - 1 - lastVisibleItemPosition
                    } else 0

                    // The badge count can only fall while scrolling, so scrolling up never adds
                    // unread messages.
                    if (currentSize < cacheSize) {
                        cacheSize = currentSize
                    }

                    mChatNewMsgNumTv?.tag = cacheSize
                    // At the bottom currentSize is 0, which hides the badge and, through the
                    // minimum above, resets the stored count to 0; counts over 99 show as 99+.
                    if (currentSize > 0 && cacheSize > 0) {
                        mChatNewMsgNumTv?.visibility = View.VISIBLE
                        mChatNewMsgNumTv?.tag = cacheSize
                        mChatNewMsgNumTv?.text = String.format("%s条新消息", if (cacheSize > 99) "99+" else cacheSize.toString())
                    } else {
                        mChatNewMsgNumTv?.visibility = View.GONE
                    }
                }
            }
        })

        rootView.findViewById<View>(R.id.tv_live_chat_input_bar).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tv_chat_new_msg_num).setOnClickListener(this)

        rootView.findViewById<View>(R.id.ll_live_screenshot_upload_goods).setOnClickListener(this)
        // Only the record-explain button inside a chat item is handled, and only for messages
        // whose type parses to 67; its updateNum is used as the goods-list search keyword.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view?.id == R.id.tv_to_record_explain) {
                val liveGoods: ChatLive = adapter.getItem(position) as ChatLive
                val messageType = liveGoods.type.toIntOrNull()
                if (messageType != null && messageType == 67) {
                    onShowLiveGoodsListSheet(liveGoods.updateNum)
                }
            }
        }

        // Long-pressing a type-1 message sent by another user opens the blacklist dialog; the
        // seller's own messages and other types are ignored.
        mAdapter?.setOnItemLongClickListener { adapter, view, position ->
            val liveChat = adapter.getItem(position) as ChatLive
            liveChat.type.toIntOrNull()?.let {
                if (it == 1 && liveChat.userId != AccountManager.getInstance().user.userId) {
                    showAddBlacklistDialog(liveChat)
                }
            }
            true
        }

        //勋章
        mActivityMedalContainer = rootView.findViewById(R.id.rl_activity_medal_container)
        mActivityMedalBanner = rootView.findViewById(R.id.banner_activity_medal)
        // Each banner item is an image URL loaded with Mario into the simple image layout; nothing
        // is loaded once the fragment has no activity.
        mActivityMedalBanner!!.setUpAdapter(object :
            PUIBanner.Adapter<String>(R.layout.item_simple_image_layout) {
            override fun convert(holder: BaseViewHolder, item: String) {
                activity?.let {
                    Mario.with(it)
                        .url(item)
                        .into(holder.getView<ImageView>(R.id.iv_avatar))
                }
            }
        })

        //满返
        mFullReduceContainerRl = rootView.findViewById(R.id.rl_full_return_container)
        mFullReduceContainerRl?.setOnClickListener(this)
        mFullReduceTv = rootView.findViewById(R.id.tv_show_return_full_price)
        mRedPackView = rootView.findViewById(R.id.view_red_pack)
        // The red-pack view is set not to count down; it only shows or hides in onShowRedEnvelope.
        mRedPackView?.setNeedCountDown(false)
        // The toast appears only when ButtonClickUtils reports the tap as a fast double click.
        mRedPackView?.setOnViewClickListener{
            if (ButtonClickUtils.isFastDoubleClick()) {
                showToast("不能抢自己发的红包哦～")
            }
        }

        //录制讲解
        mRecordExplainView = rootView.findViewById(R.id.v_record_explain)
        // The record view's tag carries the goods id from onLiveRecordStart; each callback reads
        // it, and a missing id ends the recording as failed.
        mRecordExplainView?.setOnRecordExplainListener(object : LiveRecordExplainView.OnRecordExplainListener {

            override fun onUpdateRecord() {
                val goodsId = mRecordExplainView?.getTag() as String?
                if (goodsId != null) {
                    // Upload and retry start with retryCount 0; results come back through
                    // onLiveRecordCompleted.
                    mPresenter?.requestLiveRecordEnd(goodsId, retryCount = 0)
                } else {
                    mRecordExplainView?.completed(false)
                }
            }

            override fun onRetryUpdate() {
                val goodsId = mRecordExplainView?.getTag() as String?
                if (goodsId != null) {
                    mPresenter?.reqestLiveRecordRetry(goodsId, retryCount = 0)
                } else {
                    mRecordExplainView?.completed(false)
                }
            }

            // Cancelling hands the presenter the current id, which may be null, clears the tag and
            // removes the record marker from the recommend view.
            override fun onCancel() {
                val goodsId = mRecordExplainView?.getTag() as String?
                mPresenter?.cancelRecordVideo(goodsId)
                mRecordExplainView?.setTag(null)

                mRecomendGoodsView?.updateRecordFlag(null)
            }
        })

        //更多菜单选项
        rootView.findViewById<View>(R.id.v_live_menu).setOnClickListener(this)
        // Fills the header once the views exist; the presenter may call it again later with newer
        // room data.
        onShowLiveInfo(mOriginLive)
        mPresenter?.requestLiveOperate(LiveOperateType.PREMIERE)

        //读取历史直播视频清晰度的选项
        if (activity is SellerLivePushActivity) {
            val liveVideoResolution = PPCache.getInt("LiveVideoResolution_V2")
            // The cache holds the enum ordinal written by onShowVideoResolutionDialog; a missing
            // value or 0 leaves the current resolution unchanged.
            if (liveVideoResolution != null && liveVideoResolution != 0) {
                val videoResolution = V2TXLiveVideoResolution.values()[liveVideoResolution]
                (activity as SellerLivePushActivity).setLiveVideoResolution(videoResolution)

                var msg = ""
                // Only the four listed resolutions get a label; any other value sets the text to
                // an empty string.
                when(videoResolution) {
                    V2TXLiveVideoResolution.V2TXLiveVideoResolution640x360 -> {
                        msg = "标清 360P"
                    }
                    V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540 -> {
                        msg = "高清 540P"
                    }
                    V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720 -> {
                        msg = "超清 720P"
                    }
                    V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080 -> {
                        msg = "蓝光 1080P"
                    }
                    else -> {
                    }
                }
                mLiveVideoResolutionTv?.run { text = msg }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The queued-chat flush timer runs only while the fragment is resumed; messages pushed
        // while paused wait in the queue until the next onResume.
        mChatLiveRefreshTimer.start()
    }

    override fun onPause() {
        super.onPause()
        mChatLiveRefreshTimer.pause()
    }

    /**
     * Must be called to connect the presenter; it also registers this fragment as the presenter's
     * logic view.
     */
    override fun init(presenter: SellerLiveContract.Presenter) {
        mPresenter = presenter
        mPresenter?.initLogicView(this)
    }

    //通过腾讯云聊天接口处理逻辑, 屏蔽用户
    private fun showAddBlacklistDialog(chatLive: ChatLive) {
        // The user id is converted to a string, and an empty result closes nothing and opens no
        // dialog.
        val userId = chatLive.userId.toString()
        if (userId.isEmpty()) {
            return
        }
        val dlg = AddUserBlacklistDialog(requireContext(), userId, chatLive.userName)
        dlg.show()
        dlg.setListener(object : ConfirmCallback {
            override fun confirm(forbidChat: Boolean) {
                // Muting happens only when the dialog confirms with forbidChat set; its callbacks
                // ignore both success and failure.
                if (forbidChat) {
                    // 7 * 24 * 60 * 60 = 604800 seconds, passed to the SDK as the mute duration.
                    val timoutSecond = 7 * 24 * 60 * 60 //禁言7天
                    V2TIMManager.getGroupManager().muteGroupMember(mOriginLive?.groupId ?: "", userId, timoutSecond, object : V2TIMCallback {
                        override fun onSuccess() {
                        }

                        override fun onError(code: Int, desc: String?) {
                        }
                    })
                }
            }
        })
    }

    /**
     * Nothing happens while detached or when the model is null; the avatar view must also be
     * bound, as the whole body runs inside its let.
     */
    override fun onShowLiveInfo(live: SellerLiveModel?) {
        mStoreAvaterIv?.let {
            if (context == null || live == null) {
                return
            }
            Mario.with(requireContext())
                .url(live.storeLogo)
                .into(it)
            mStoreNameTv?.text = live.storeName
            //活动勋章
            mActivityMedalContainer?.let {
                // A null or empty medal list hides the container; otherwise the banner gets the
                // URLs only while it is empty, so later calls keep the first list.
                if (live.medalUrlMulti.isNullOrEmpty()) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                    if (mActivityMedalBanner!!.data.isNullOrEmpty()) {
                        mActivityMedalBanner!!.setNewData(live.medalUrlMulti!!)
                    }
                }
            }
        }
    }

    /**
     * The view count always updates and shows - when null; online count, turnover and rank update
     * and become visible only when non-blank, so a blank value leaves the previous text showing.
     */
    override fun onUpdateTickerData(viewNum: String?, onlineView: String?, orderAmount: String?, liveRank: String?) {
        mStoreLiveViewsTv?.run {
            text = String.format("${viewNum ?: "-"}观看")
        }

        if (!onlineView.isNullOrBlank()) {
            mOnlineViewsTv?.run {
                text = String.format("${onlineView}人在线")
            }
            mOnlineViewsContainer?.visibility = View.VISIBLE
        }

        if (!orderAmount.isNullOrBlank()) {
            mTurnoverAmountTv?.text = String.format("交易¥" + orderAmount)
            mTurnoverAmountContainer?.visibility = View.VISIBLE
        }

        if (!liveRank.isNullOrBlank()) {
            mLiveRoomRankTv?.text = String.format("直播排名：$liveRank")
            mLiveRoomRankTv?.visibility = View.VISIBLE
        }
    }

    override fun onShowLiveNotification(notification: String?) {
        // Blank or null notices clear the text and hide the notice area; onShowNoticeDialog later
        // reads this text to prefill the dialog.
        if (!notification.isNullOrBlank()) {
            mNotificContentTv?.text = notification
            mNotificContainer?.visibility = View.VISIBLE
        } else {
            mNotificContentTv?.text = ""
            mNotificContainer?.visibility = View.GONE
        }
    }

    /**
     * Single-message form that appends through the list form without replacing.
     */
    override fun onShowLiveChat(message: ChatLive?) {
        message?.let {
            onShowLiveChat(arrayListOf(it), false)
        }
    }

    override fun onShowLiveChat(messages: List<ChatLive>?, isReplace: Boolean) {
        // Replacing starts a fresh list with the seller-live system notice at the top, hides the
        // unread badge and scrolls to the newest item.
        if (isReplace) { //重置消息列表
            val list = arrayListOf(ChatLive.createSystemMessage(AppInfoGuidance.SELLER_LIVE_NOTICE))
            if (!messages.isNullOrEmpty()) {
                list.addAll(messages)
            }
            mAdapter?.setNewData(list)
            mChatNewMsgNumTv?.visibility = View.GONE
            mAdapter?.run {
                data?.let { mRecyclerView?.smoothScrollToPosition(it.size - 1) }
            }
        } else {
            //刷新数据
            if (!messages.isNullOrEmpty() && mAdapter != null) {
                // Checked before inserting, so the answer reflects where the user was reading
                // before the new batch arrived.
                val isOnTheLatest = isLatestMessageVisible()    //是否浏览最新消息

                var itemCount = mAdapter!!.data.size
                // A bottom-sticky message at the tail is removed before appending, so each new
                // batch takes its place and sticky messages do not pile up at the end.
                if (itemCount > 0 && mAdapter!!.getItem(itemCount - 1).isBtmStickyMsg()) {
                    mAdapter!!.remove(itemCount - 1)
                }

                itemCount = mAdapter!!.data.size
                // Example: with 200 items the first 50, including the old system notice, are
                // dropped, giving 1 new notice + 150 kept + the new batch.
                if (itemCount >= 200) { //聊天超出200条, 清除部分消息
                    val chatList = ArrayList<ChatLive>()
                    chatList.add(ChatLive.createSystemMessage(AppInfoGuidance.SELLER_LIVE_NOTICE))
                    chatList.addAll(mAdapter!!.data.subList(50, itemCount))
                    chatList.addAll(messages)
                    mAdapter!!.setNewData(chatList)
                } else {
                    mAdapter!!.addData(messages)
                }

                // Viewers at the newest message are scrolled along; otherwise the unread count in
                // the badge tag grows by the batch size and shows 99+ past 99.
                if (isOnTheLatest) {//最新消息
                    mRecyclerView?.smoothScrollToPosition(mAdapter!!.data.size - 1)
                    mChatNewMsgNumTv?.visibility = View.GONE
                } else { //处理新消息数量
                    var newMsgNum = mChatNewMsgNumTv?.tag as Int
                    newMsgNum += messages.size
                    mChatNewMsgNumTv?.tag = newMsgNum
                    mChatNewMsgNumTv?.text = String.format("%s条新消息", if (newMsgNum > 99) "99+" else newMsgNum.toString())
                    mChatNewMsgNumTv?.visibility = View.VISIBLE
                }
                // For MOBILE and PC rooms, a batch containing at least one type-1 message triggers
                // onSaveLiveRoomChatRecord; ASSIST rooms never save.
                if (mLiveType == SellerLiveType.MOBILE || mLiveType == SellerLiveType.PC) {
                    //判断这些消息是否包含聊天消息
                    var isContainChatRoom = false
                    for (i in 0 until messages.size) {
                        if (messages.get(i).getType() == 1) {
                            isContainChatRoom = true
                            break
                        }
                    }
                    if (isContainChatRoom) {
                        onSaveLiveRoomChatRecord()
                    }
                }
            }
        }
    }

    override fun onShowBtmStickyLiveChat(forcedShow: Boolean ,message: ChatLive?) {
        message?.let {
            val currentTimeMillis = System.currentTimeMillis()
            // Unless forced, a sticky message within 500 ms of the last accepted one is dropped;
            // for example, after one at 1000 ms, a call at 1300 ms is ignored and one at 1500 ms
            // is shown.
            if (forcedShow || currentTimeMillis - mLastBtmStickyMsgCacehTime >= 500L) {
                mLastBtmStickyMsgCacehTime = currentTimeMillis
                onShowLiveChat(arrayListOf(it), false)
            }
        }
    }

    override fun onPushLiveChatQueue(message: ChatLive?) {
        message?.let {
            // Locks the fragment instance, the same lock the timer's flush uses, so pushes and the
            // copy and clear in the timer do not interleave.
            synchronized(this) {
                mChatLiveCacheList.add(it)
            }
        }
    }

    override fun onShowFullReduce(fullReduceData: FullReduceDetail?) {
        // Null hides the whole full-return area; otherwise the area is shown, with the return
        // amount text hidden when blank.
        if (fullReduceData == null) {
            mFullReduceContainerRl?.visibility = View.GONE
            return
        }

        fullReduceData.entryReturnAmount.let {
            if (it.isNullOrBlank()) {
                mFullReduceTv?.visibility = View.GONE
            } else {
                mFullReduceTv?.visibility = View.VISIBLE
                mFullReduceTv?.text = String.format("返%s", it)
            }
        }

        mFullReduceContainerRl?.visibility = View.VISIBLE
    }

    override fun onShowRedEnvelope(liveGoldModel: LiveGoldModel?) {
        // Hidden when there is no model or its status is 2; any other status shows the red-pack
        // view.
        if (liveGoldModel == null || liveGoldModel.status == 2) {
            mRedPackView?.visibility = View.GONE
        } else {
            mRedPackView?.visibility = View.VISIBLE
        }
    }

    override fun onShowLiveAnimation(message: ChatLive) {
        // Animations are dropped while the fragment is not visible, not queued.
        if (!isVisible) {
            return
        }
        mLiveRoomAnimationView?.showAnimation(message)
    }

    override fun onShowMenuSheet() {
        context?.let {
            // The sheet is built once, using mobile mode and the store and room ids known at that
            // time, then refreshed with requestData on each opening.
            if (mMenuOperateSheet == null) {
                mMenuOperateSheet =
                    SellerLiveMenuSheet(it, mLiveType == SellerLiveType.MOBILE, mOriginLive?.storeId ?: "", mOriginLive?.roomId ?: "")
                mMenuOperateSheet?.setOnMenuItemClickListener(object :
                    SellerLiveMenuSheet.OnMenuItemClickListener {
                    override fun onClick(type: SellerLiveMenuSheet.MenuType) {
                        // Each limited action shows the punishment tip and returns from onClick;
                        // allowed actions report their operation type to the presenter before
                        // opening their UI.
                        when (type) {
                            SellerLiveMenuSheet.MenuType.CAMERA -> {
                                onChangeCamera()
                            }
                            SellerLiveMenuSheet.MenuType.MIRROR -> {
                                onChangeMirror()
                            }
                            SellerLiveMenuSheet.MenuType.SCREENSHOT -> {
                                if(mLivePunishmentInfo?.punishTypeLimit?.screenshotAddGoods == true) {
                                    PPToast.show(mLivePunishmentInfo?.tip)
                                    return
                                }
                                mPresenter?.requestLiveOperate(LiveOperateType.SCREENSHOT_ABOVE)
                                mPresenter?.startScreenSnapshotAddGoods()
                            }
                            SellerLiveMenuSheet.MenuType.BEAUTIFY -> {
                                if(mLivePunishmentInfo?.punishTypeLimit?.beautyOperation == true) {
                                    PPToast.show(mLivePunishmentInfo?.tip)
                                    return
                                }
                                onShowBeautyDialog()
                            }
                            SellerLiveMenuSheet.MenuType.GOLD -> {
                                if(mLivePunishmentInfo?.punishTypeLimit?.goldRedPacket == true) {
                                    PPToast.show(mLivePunishmentInfo?.tip)
                                    return
                                }
                                mPresenter?.requestLiveOperate(LiveOperateType.SEND_GOLD)
                                onShowSendGoldSheet()
                            }
                            SellerLiveMenuSheet.MenuType.SHARE -> {
                                if(mLivePunishmentInfo?.punishTypeLimit?.share == true) {
                                    PPToast.show(mLivePunishmentInfo?.tip)
                                    return
                                }
                                mPresenter?.requestLiveOperate(LiveOperateType.SHARE)
                                onShowShareSheet()
                            }
                            SellerLiveMenuSheet.MenuType.AUTO_SEND_COIN -> {
                                // Auto coin sending is gated by the same goldRedPacket flag as
                                // sending gold.
                                if(mLivePunishmentInfo?.punishTypeLimit?.goldRedPacket == true) {
                                    PPToast.show(mLivePunishmentInfo?.tip)
                                    return
                                }
                                onShowAutoSendCoinSheet()
                            }
                            SellerLiveMenuSheet.MenuType.NOTIFICATION -> {
                                if(mLivePunishmentInfo?.punishTypeLimit?.setUpNotice == true) {
                                    PPToast.show(mLivePunishmentInfo?.tip)
                                    return
                                }
                                mPresenter?.requestLiveOperate(LiveOperateType.SET_ANNOUNCEMENT)
                                onShowNoticeDialog(activity)
                            }
                            else -> {
                            }
                        }
                    }
                })
            }
            mMenuOperateSheet?.requestData()
            showDialogSafely(mMenuOperateSheet)
        }
    }

    /**
     * Mirror, camera and beauty changes are passed to SellerLivePushActivity and do nothing in any
     * other host activity.
     */
    private fun onChangeMirror() {
        if (activity is SellerLivePushActivity) {
            (activity as SellerLivePushActivity).setLiveMirror(true)
        }
    }

    private fun onChangeCamera() {
        if (activity is SellerLivePushActivity) {
            (activity as SellerLivePushActivity).setLiveCamera(true)
        }
    }

    private fun onShowBeautyDialog() {
        if (activity is SellerLivePushActivity) {
            (activity as SellerLivePushActivity).showBeautyDialog()
        }
    }

    override fun onShowSendGoldSheet() {
        context?.let {
            // Built once and reset on reuse; after a successful send, a welfare message goes to
            // the group, red-envelope data reloads and the animation plays here too.
            if (mSendGoldSheet == null) {
                mSendGoldSheet = SellerLiveGoldSheet(it, mOriginLive?.roomId ?: "")
                mSendGoldSheet?.setOnOperateListener(object :
                    SellerLiveGoldSheet.OnOperateListener {
                    override fun onSendGoldSuccessed() {
                        val user = AccountManager.getInstance().user
                        val jsonObj = ChatLive.createCmdLivePushWelfare(mOriginLive?.groupId ?: "", user)
                        mPresenter?.sendGroupMessage(jsonObj, activity)
                        mPresenter?.loadRedEnvelopeData()
                        onShowLiveAnimation(ChatLive.createChatLive(jsonObj.toString()))
                    }
                })
            } else {
                mSendGoldSheet?.resetData()
            }
            showDialogSafely(mSendGoldSheet)
        }
    }

    /**
     * keyword filters the list: null from the goods-list buttons, or a chat item's updateNum; the
     * sheet is built once, with the punishment info known at that time.
     */
    override fun onShowLiveGoodsListSheet(keyword: String?) {
        context?.let {
            if (mLiveGoodsListSheet == null) {
                // Uses mOriginLive with !!, so the room model must be loaded before the goods list
                // opens.
                mLiveGoodsListSheet =
                    SellerLiveGoodsListSheet(it, mOriginLive!!.roomId ?: "")
                mLiveGoodsListSheet!!.setLivePunishmentInfo(mLivePunishmentInfo)
                mLiveGoodsListSheet!!.setOnOperateListener(object :
                    SellerLiveGoodsListSheet.OnOperateListener {
                    // sortNum is used both as the goods number in the update-price message and as
                    // the key for updating the recommend view.
                    override fun onModifyPriceSuccessed(sortNum: String, price: String) {
                        //告诉推荐商品价格已改变
                        mPresenter?.requestLiveOperate(LiveOperateType.CHANGE_PRICE)

                        val user = AccountManager.getInstance().user
                        var jsonObj = ChatLive.createUpdatePrice(user, mOriginLive?.groupId ?: "", sortNum, price)
                        mPresenter?.sendGroupMessage(jsonObj, activity)
                        onShowLiveChat(ChatLive.createChatLive(jsonObj.toString()))

                        onUpdateRecommendGoodsData(sortNum, price)
                    }

                    override fun onExplainRecord(goodsId: String) {
                        mPresenter?.requestLiveOperate(LiveOperateType.LIVE_RECORDING)
                        if(mRecordExplainView?.isRecording() == true) {
                            showToast("当前有其他商品讲解正在录制中")
                        } else {
                            //提示弹窗(只显示1次)
                            val getGoodVideoStepDialogCount = PPCache.getInt("KEY_GET_GOOD_VIDEO_STEP_DIALOG")
                            // Shares the cached counter with the recommend-view path but uses a
                            // limit of 1, so the hint here appears only while the counter is still
                            // 0.
                            if (getGoodVideoStepDialogCount != null && getGoodVideoStepDialogCount < 1 && context != null) {
                                val recordExplainHintSheet = RecordExplainHintSheet(requireContext())
                                recordExplainHintSheet.setOnCallback {
                                    mPresenter?.requestLiveRecordStart(goodsId)
                                }
                                showDialogSafely(recordExplainHintSheet)
                                PPCache.set("KEY_GET_GOOD_VIDEO_STEP_DIALOG", getGoodVideoStepDialogCount + 1)
                            } else {
                                mPresenter?.requestLiveRecordStart(goodsId)
                            }
                        }
                    }

                    override fun onSetRecommendGoods(goodsId: String, sortNum: String?) {
                        // Asks the presenter to make the goods the recommended item, passing true
                        // as the last argument, then reports the RECOMMENDED operation.
                        mPresenter?.requestRecommendGoods(
                            activity, goodsId,
                            sortNum,
                            true
                        )
                        mPresenter?.requestLiveOperate(LiveOperateType.RECOMMENDED)
                    }

                    override fun onAddGoods() {
                        if(mLivePunishmentInfo?.punishTypeLimit?.addGoods == true) {
                            PPToast.show(mLivePunishmentInfo?.tip)
                            return
                        }

                        // Opens the Flutter add-goods page with the room id; the operation is
                        // reported after navigation starts.
                        PPFlutterEngineBuilder.build("/flutter/activity/apply/addGoods")
                            .withString("roomId", mOriginLive!!.roomId ?: "")
                            .navigation(activity)
                        mPresenter?.requestLiveOperate(LiveOperateType.ADD_GOODS)
                    }
                })
            }
            // The keyword is applied on every opening, including when the sheet already exists.
            mLiveGoodsListSheet!!.updateData(keyword)
            showDialogSafely(mLiveGoodsListSheet)
        }
    }

    override fun onAddLiveGoodsSuccess() {
        // Refreshes the list only if the goods sheet is open; a closed sheet is left as it is.
        if (mLiveGoodsListSheet?.isShowing == true) {
            mLiveGoodsListSheet?.refresh()
        }
    }

    override fun setHotSalesGoodsId(goodsId: String) {
        mRecomendGoodsView?.setHotSalesGoodsId(goodsId)
    }

    /**
     * Re-arming removes the pending hide first, so each new hot-sale event restarts the full 5 *
     * 60 * 1000 = 300000 ms window.
     */
    override fun onShowHotSellGoods(goodsId: String, goodsName: String, saleNum: String, fromIM: Boolean) {
        //客户端本地5分钟后自动取消
        mRecomendGoodsView?.showHotSaleGoods(goodsId, saleNum)
        mRecomendGoodsView?.removeCallbacks(mHideHotSellGoodsRunnable)
        mRecomendGoodsView?.postDelayed(mHideHotSellGoodsRunnable, 5 * 60 * 1000L)
    }

    /**
     * Stored for later checks and forwarded to the goods sheet if it already exists; a sheet built
     * later gets it at construction.
     */
    override fun onLiveStorePunish(data: SellerLivePunishModel?) {
        mLivePunishmentInfo = data
        mLiveGoodsListSheet?.setLivePunishmentInfo(data)
    }

    override fun onGoodsSaleStateChanged(goodsId: String, isSaleOut: Boolean) {
        mRecomendGoodsView?.setGoodsSaleState(goodsId, isSaleOut)
    }

    override fun onShowLiveOrderListSheet() {
        context?.let {
            // Built once; the latest order counts are set on every opening.
            if (mLiveOrderListSheet == null) {
                mLiveOrderListSheet = SellerLiveOrderSheet(it, mOriginLive!!.roomId ?: "")
            }
            mLiveOrderListSheet?.setOrderCount(mOrderCountData)
            showDialogSafely(mLiveOrderListSheet)
        }
    }

    override fun onShowFullDiscountSheet() {
        context?.let {
            if (mFullDiscountSheet == null) {
                mFullDiscountSheet = SellerStoreFullReduceSheet(it, mOriginLive!!.storeId ?: "")
            }
            showDialogSafely(mFullDiscountSheet)
        }
    }

    override fun onShowAddGoodsSheet(bitmap: Bitmap) {
        context?.let {
            // Built once; the submit handler disables the button until onAddGoodsCompleted
            // re-enables it, and each opening loads the new screenshot through update.
            if (mLiveAddGoodsSheet == null) {
                mLiveAddGoodsSheet = SellerLiveAddGoodsSheet(it)
                mLiveAddGoodsSheet?.setOnAddGoodsListener(object :
                    SellerLiveAddGoodsSheet.OnAddGoodsListener {
                    override fun onSubmit(
                        bitmap: Bitmap,
                        goodsName: String,
                        goodsPrice: String,
                        goodsSn: String?,
                        specList: List<GoodsColorSize>,
                        serviceIdList: List<String>?
                    ) {
                        mLiveAddGoodsSheet!!.setSubmitEnabled(false)
                        mPresenter?.addGoods(
                            activity,
                            bitmap,
                            goodsName, goodsPrice, goodsSn, specList, serviceIdList
                        )
                    }
                })
            }
            mLiveAddGoodsSheet!!.update(bitmap)
            showDialogSafely(mLiveAddGoodsSheet)
        }
    }

    /**
     * 保存直播间聊天记录
     */
    override fun onSaveLiveRoomChatRecord() {
        // Collects up to the last 20 chat messages of type 1 whose ppIdentify is not 1 and hands
        // them to the presenter in chronological order.
        val adapter = mAdapter ?: return
        if (adapter.data == null) {
            return
        }
        val chatList = mAdapter!!.data
        val reversedList = chatList.reversed()


        val filteredList = ArrayList<ChatLive>()
        //获取最后20条有用信息
        if (reversedList.isNotEmpty()) {
            // The list is walked newest first; for example, among 100 items with 30 qualifying,
            // the newest 20 are taken and the older 10 are skipped.
            for (i in 0 until reversedList.size) {
                if (filteredList.size >= 20) {
                    break
                }
                val item = reversedList[i]
                if (item.getType() == 1 && item.ppIdentify != 1) {
                    filteredList.add(item)
                }
            }
            //恢复消息原顺序
            filteredList.reverse()
            //记录
            mPresenter?.saveLiveRoomChatRecord(filteredList)
        }
    }

    //录制讲解
    override fun onLiveRecordStart(success: Boolean, goodsId: String?) {
        // On success, recording starts, the goods id goes into the record view's tag for the later
        // upload callbacks, the goods sheet closes and the recommend view marks the item; on
        // failure both marks are cleared.
        if (success) {
            mRecordExplainView?.startRecord()
            mRecordExplainView?.setTag(goodsId)

            dismissDialogSafely(mLiveGoodsListSheet)
            mRecomendGoodsView?.updateRecordFlag(goodsId)
        } else {
            mRecordExplainView?.setTag(null)
            mRecomendGoodsView?.updateRecordFlag(null)
        }
    }

    /**
     * Success marks the goods as explained; a retryable failure keeps the tag so onRetryUpdate can
     * use it; any other failure clears and releases the record view.
     */
    override fun onLiveRecordCompleted(success: Boolean, canRetry: Boolean?) {
        if (success) {
            showToast("讲解录制成功")
            mRecordExplainView?.completed(true)
            var goodsId = mRecordExplainView?.getTag() as String?
            mRecomendGoodsView?.addHasRecordExplainGoodsId(goodsId)
            mRecomendGoodsView?.updateExplainState(goodsId)
            mRecordExplainView?.setTag(null)
        } else if (canRetry == true) {
            mRecordExplainView?.completed(false)
        } else {
            showToast("讲解录制失败")
            mRecordExplainView?.setTag(null)
            mRecordExplainView?.release()
        }

        // The recording marker on the recommend view is cleared in all three cases.
        mRecomendGoodsView?.updateRecordFlag(null)
    }

    /**
     * The submit button is re-enabled whether or not adding succeeded; the sheet must already
     * exist, as it is used with !!.
     */
    override fun onAddGoodsCompleted(success: Boolean) {
        if (success) {
            dismissDialogSafely(mLiveAddGoodsSheet)
        }
        mLiveAddGoodsSheet!!.setSubmitEnabled(true)
    }

    override fun onShowShareSheet() {
        // Does nothing without a room model; the share sheet is built once from the model known at
        // that time.
        mOriginLive ?: return
        context?.let {
            if (mLiveShareSheet == null) {
                mLiveShareSheet = SellerLiveShareSheet(it, mOriginLive!!)
            }
            PPSafeDialogUtils.showDialogSafely(mLiveShareSheet)
        }
    }

    override fun onShowAutoSendCoinSheet() {
        mOriginLive ?: return
        context?.let {
            // A new sheet is built on every opening: the record sheet when the menu sheet reports
            // auto sending as active, otherwise the setup sheet, which is also chosen when the
            // menu sheet was never opened.
            if (mMenuOperateSheet?.mIsAutoSendCoinActive == true) {
                mLiveAutoSendCoinActiveSheet = SellerLiveAutoSendCoinRecordSheet(it, mOriginLive!!)
                PPSafeDialogUtils.showDialogSafely(mLiveAutoSendCoinActiveSheet)
            } else {
                mLiveAutoSendCoinSheet = SellerLiveAutoSendCoinSheet(it, mOriginLive!!)
                PPSafeDialogUtils.showDialogSafely(mLiveAutoSendCoinSheet)
            }
        }
    }

    /**
     * Prefills the dialog with the notice currently shown; the presenter saves whatever the seller
     * confirms.
     */
    override fun onShowNoticeDialog(context: Context?) {
        context?.let {
            val dialog = SellerLiveNoticeDialog(it)
            mNotificContentTv?.let { tv ->
                val text = tv.text
                if (text != null && text.isNotEmpty()) {
                    dialog.setNotice(text.toString())
                }
            }
            dialog.setNoticeListener(object : SellerLiveNoticeDialog.OnLiveNoticeListener {
                override fun setNotice(notice: String) {
                    mPresenter?.saveLiveNotice(context, notice)
                }
            })
            showDialogSafely(dialog)
        }
    }

    override fun onShowVideoResolutionDialog() {
        context?.let {
            val sheet = SellerLiveVideoResolutionDialog(it)
            // The dialog starts at the pusher's current resolution; a choice applies it to the
            // activity, caches its ordinal for the next start of initView and updates the label.
            if (activity is SellerLivePushActivity) {
                sheet.setVideoResolution((activity as SellerLivePushActivity).getLiveVideoResolution())
            }
            sheet.setOnVideoResolutionListener(object : SellerLiveVideoResolutionDialog.OnVideoResolutionListener {
                override fun resolution(content: String, videoResolution: V2TXLiveVideoResolution) {
                    if (activity is SellerLivePushActivity) {
                        (activity as SellerLivePushActivity).setLiveVideoResolution(videoResolution)
                    }
                    PPCache.set("LiveVideoResolution_V2", videoResolution.ordinal)
                    PPToast.show("已经成功切换至$content")
                    mLiveVideoResolutionTv?.run { text = content }
                }
            })
            showDialogSafely(sheet)
        }
    }

    override fun onUpdateVideoBitrate(videoBitrate: Int) {
        // The resolution and bitrate area stays hidden until the first bitrate report; for
        // example, 1200 shows as 1200kb/s.
        if (mLiveVideoResolutionV?.visibility != View.VISIBLE) {
            mLiveVideoResolutionV?.visibility = View.VISIBLE
        }
        mLiveVideoBitrateTv?.run { text = videoBitrate.toString() + "kb/s" }
    }

    /**
     * Makes the recommend view visible and hands it the goods; isReplace is passed through to the
     * view.
     */
    override fun onHeapLiveGoods(goods: Goods, isReplace: Boolean) {
        mRecomendGoodsView?.visibility = View.VISIBLE
        mRecomendGoodsView?.push(goods, isReplace)
    }

    override fun onUpdateRecommendGoodsData(goodsNumber: String, updatePrice: String) {
        mRecomendGoodsView?.updateRecommendGoodsData(goodsNumber, updatePrice)
    }

    override fun onShowGoodsCount(data: SellerLiveGoodsCountModel) {
        mLiveGoodsListTv?.text = data.getGoodsCount().toString()
    }

    override fun onShowOrderCount(data: SellerLiveOrderCountModel) {
        mOrderCountData = data
        // The order badge shows pending plus accepted orders, for example 3 + 4 = 7.
        mLiveOrderListTv?.text = (data.getOrderPending() + data.getOrderAccepted()).toString()
    }

    //最新消息是否显示
    private fun isLatestMessageVisible(): Boolean {
        // Without a layout manager the user counts as at the bottom, so new messages scroll into
        // view.
        if (mLinearLayoutManager == null) return true
        val lastVisibleItemPosition = mLinearLayoutManager!!.findLastVisibleItemPosition()
        val lastItemPosition = if (mAdapter?.data != null) {
            mAdapter?.data!!.size
        } else {
            0
        }
        // True when the last visible position is the final index; on an empty list both sides are
        // -1, because findLastVisibleItemPosition returns RecyclerView.NO_POSITION, so the result
        // is true.
        return lastVisibleItemPosition == lastItemPosition - 1
    }


    //定时把缓存的聊天消息刷新到列表
    private val mChatLiveRefreshTimer = PPSafeCountDownTimer.Builder(2000L).bind(this).bind(this).listener(object : PPSafeCountDownTimer.OnSafeTickListener {
        override fun onTick(millisUntilFinished: Long) {
            // The emptiness check is made before taking the lock, so an empty queue costs no
            // locking.
            if (mChatLiveCacheList.isNotEmpty()) {
                synchronized(this@SellerLiveFragment) {
                    onShowLiveChat(ArrayList(mChatLiveCacheList), false)
                    mChatLiveCacheList.clear()
                }
            }
        }
        override fun onFinish() {
        }
    }).build()

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_live_room_close -> {
                // Closing is passed to the host activity's exit dialog only when that activity
                // implements IView.
                if (activity is IView) {
                    (activity as IView).onShowExitDialog()
                }
            }

            // The two notice containers are swapped: this view shows the off container and hides
            // the on container, and the off container swaps them back.
            R.id.ll_notific_close -> { //展开通知
                mNotificOffContainer?.visibility = View.VISIBLE
                mNotificOnContainer?.visibility = View.GONE
            }

            R.id.v_notice_off_container -> { //关闭通知
                mNotificOffContainer?.visibility = View.GONE
                mNotificOnContainer?.visibility = View.VISIBLE
            }

            R.id.rl_full_return_container -> { //满减返
                onShowFullDiscountSheet()
            }

            R.id.v_video_resolution -> { //直播视频清晰度
                onShowVideoResolutionDialog()
            }

            R.id.tv_live_goods_list, R.id.fl_live_goods_list -> { //商品管理页
                onShowLiveGoodsListSheet(null)
            }

            R.id.tv_live_order_list, R.id.fl_live_order_list -> { //订单管理页
                onShowLiveOrderListSheet()
            }

            R.id.tv_live_chat_input_bar -> { //聊天输入框
                // The chat dialog is built once; each submitted text is trimmed and sent through
                // the presenter.
                if (mLiveChatDialog == null) {
                    mLiveChatDialog = ChatDialog(activity)
                    mLiveChatDialog?.setListener { it ->
                        mPresenter?.sendTextMessage(it.trim(), activity)
                    }
                }
                showDialogSafely(mLiveChatDialog)
            }

            R.id.ll_live_screenshot_upload_goods -> { //截屏上传商品
                // Same punishment check and operation report as the menu's screenshot entry, then
                // the presenter starts the screenshot that later opens the add-goods sheet.
                if(mLivePunishmentInfo?.punishTypeLimit?.screenshotAddGoods == true) {
                    PPToast.show(mLivePunishmentInfo?.tip)
                    return
                }

                mPresenter?.requestLiveOperate(LiveOperateType.SCREENSHOT_ABOVE)
                mPresenter?.startScreenSnapshotAddGoods()
            }

            // Scrolls to the newest message; the scroll listener then lowers the unread count to 0
            // and hides the badge.
            R.id.tv_chat_new_msg_num -> { //查看新消息
                mAdapter?.run {
                    mRecyclerView?.smoothScrollToPosition(data.size - 1)
                }
            }

            R.id.v_live_menu -> { //更多菜单
                onShowMenuSheet()
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_seller_live_room_layout
    }

    companion object {
        private const val KEY_LIVE = "key_live"
        private const val KEY_LIVE_TYPE = "key_live_type"

        @JvmStatic
        fun newInstance(live: SellerLiveModel, liveType: Int): SellerLiveFragment {
            val fragment = SellerLiveFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_LIVE, live)
            bundle.putInt(KEY_LIVE_TYPE, liveType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
