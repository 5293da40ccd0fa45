/*
 * Drives a seller's live-room screen. The Presenter turns screen actions into batched backend
 * requests through one shared PPRequest, and turns their responses and incoming group-chat events
 * into calls on two views. The IView family (push, assistant and PC variants) receives
 * screen-level results such as closing, prompts and dialogs, while ILogicView receives room data
 * such as chat, goods, counts and ticker values. Callers must call initLogicView and then init
 * before anything else, since mLogicView and mCurrentLive are lateinit and later methods read
 * them. loadInitData loads the first data, joins the chat group and registers for EventBus;
 * onDestroy cancels requests, unregisters and leaves the group.
 */
package com.galvito.pilaipiwang.contract.live

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View

import com.google.gson.Gson
import com.galvito.pilaipiwang.contract.net.LiveRoomApi
import com.galvito.pilaipiwang.logic.im.TCImGroupChatMgr
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.cache.AppInfoGuidance
import com.galvito.pilaipiwang.model.discounts.FullReduceDetail
import com.galvito.pilaipiwang.model.eventbus.LiveEventMsg
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.live.AirSeedingBean
import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.model.live.LiveGoldModel
import com.galvito.pilaipiwang.model.live.LiveRankBean
import com.galvito.pilaipiwang.model.live.LiveRecommendGoodsModel
import com.galvito.pilaipiwang.model.live.LiveViewNum
import com.galvito.pilaipiwang.model.live.SellerLiveGoodsCountModel
import com.galvito.pilaipiwang.model.live.SellerLiveModel
import com.galvito.pilaipiwang.model.live.SellerLiveOrderCountModel
import com.galvito.pilaipiwang.model.live.SellerLivePunishModel
import com.sydato.app.biz.publish.model.GoodsColorSize
import com.galvito.pilaipiwang.model.user.UserLevelInfo
import com.galvito.pilaipiwang.net.live.LiveRealViewModel
import com.galvito.pilaipiwang.tencent.customer.BalckListUtils
import com.galvito.pilaipiwang.tencent.presenter.PPIMErrorInfoModel
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.upload.UploadCheckImageManager
import com.sydato.app.biz.flutter.eventbus.FlutterEventMsg
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.ImageUtils
import com.sydato.model.common.PlatformRuleModel
import com.sydato.module.live.model.LiveRecordAsyncModel
import com.sydato.module.live.model.LiveRecordAsyncResultModel
import com.sydato.module.live.model.LiveRecordTokenModel
import com.sydato.module.live.model.LiveScreenshotPublishModel
import com.sydato.net.ActivityApi
import com.sydato.net.GoodsApi
import com.sydato.net.LiveApi
import com.sydato.net.MonitorApi
import com.sydato.net.PlatformApi
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Collections
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Groups the view contracts, the presenters and the operate types for a seller live room; it holds
 * no state itself.
 */
class SellerLiveContract {

    /**
     * Screen-level callbacks from the presenter: end-of-live and force-close results, the
     * empty-live prompt, screenshots, air tickets and dialogs. The push, assistant and PC screens
     * each extend it.
     */
    interface IView : IBaseView {

        /**
         * isSuccess is true only when the force-close response carried a true result; totalSecs is
         * passed back unchanged from requestForceCloseLive.
         */
        fun onForceCloseLiveRoom(isSuccess : Boolean, totalSecs : Int)
        fun onLiveFinish()
        /**
         * loadTickerData calls this when the air-check result is true with a positive bouncedTime,
         * which arrives here as totalSecs.
         */
        fun onShowEmptyLivePrompt(totalSecs : Int)
        fun onDismissEmptyLivePrompt()
        /**
         * startScreenSnapshotAddGoods passes true; other callers may leave the default null.
         */
        fun onScreenSnapshot(toAddGoods : Boolean? = null)
        fun onSendAirTicket()
        fun onSendAirTicketCompleted()
        fun onLaunchTimer()
        fun onShowExitDialog()
        /**
         * onIMMessageEvent passes only the message content and leaves the listener at its default
         * null.
         */
        fun onShowViolationDialog(content : String, comfirmClkListener: View.OnClickListener? = null)
    }

    interface IPushView : IView {
        /**
         * Receives the interval read from the platform rule config, or 0 when the config has none.
         */
        fun onStartMonitorScreenshop(timeInterval : Int)
    }

    /**
     * Assistant screen view; adds a play-state display with an optional title and message.
     */
    interface IAssisLiveView : IView {
        fun onShowLivePlayState(stateTitle : String?, stateMsg : String?)
    }

    interface IPCLiveView : IView {
        fun onShowPcSettingView()
        fun onShowLivePlayState(stateTitle : String?, stateMsg: String?)
        /**
         * requestPcLiveStart calls this only with true; a failed request shows a toast instead.
         */
        fun onAddPcListenerComplete(isSuccess: Boolean)
    }

    /**
     * Room-data callbacks. The Presenter reaches this view through mLogicView, which is set by
     * initLogicView, so every callback here depends on that call having been made first.
     */
    interface ILogicView : IBaseView {
        fun init(presenter: Presenter)
        fun onShowAutoSendCoinSheet()
        fun onShowFullReduce(data: FullReduceDetail?)
        fun onShowRedEnvelope(data : LiveGoldModel?)
        fun onShowMenuSheet()
        fun onShowShareSheet()
        fun onShowSendGoldSheet()
        fun onShowFullDiscountSheet()
        fun onShowAddGoodsSheet(bitmap: Bitmap)
        fun onShowVideoResolutionDialog()
        fun onShowLiveGoodsListSheet(keyword : String? = null)
        fun onShowLiveOrderListSheet()
        fun onShowLiveNotification(notification : String?)
        fun onShowNoticeDialog(context: Context?)
        fun onUpdateTickerData(viewNum : String?, onlineView : String?, orderAmount : String?, liveRank : String?)
        fun onSaveLiveRoomChatRecord()
        fun onShowOrderCount(data: SellerLiveOrderCountModel)
        fun onShowGoodsCount(data: SellerLiveGoodsCountModel)
        fun onShowLiveInfo(live: SellerLiveModel?)
        fun onPushLiveChatQueue(message: ChatLive?)
        fun onShowBtmStickyLiveChat(forcedShow: Boolean = false, message: ChatLive?)
        /**
         * loadInitData passes the chat history here with isFirstLoad true; a single message that
         * has just been sent goes to the one-message overload below.
         */
        fun onShowLiveChat(list: List<ChatLive>?, isFirstLoad: Boolean)
        fun onShowLiveChat(message: ChatLive?)
        fun onShowLiveAnimation(message: ChatLive)
        fun onAddGoodsCompleted(isSuccess: Boolean)
        /**
         * goodsId is the one passed to requestLiveRecordStart; isSuccess is false on a request
         * error or when no token came back.
         */
        fun onLiveRecordStart(isSuccess: Boolean, goodsId : String?)
        /**
         * A failure with isContinueRetry false comes from an end or retry attempt whose retryCount
         * is below 3. A failure with true comes from the polling stage. The default null is used
         * for final failures and for success.
         */
        fun onLiveRecordCompleted(isSuccess: Boolean, isContinueRetry: Boolean? = null)
        fun onHeapLiveGoods(newGoodsMsg: Goods, isTop: Boolean)
        /**
         * isRealTime is false when the values come from the recommend-sales response and true when
         * they come from a type 59 group message; goodsName is empty in the first case.
         */
        fun onShowHotSellGoods(goodsId: String, goodsName: String, saleNum: String, isRealTime: Boolean)
        fun onAddLiveGoodsSuccess()
        fun onUpdateVideoBitrate(videoBitrate : Int)
        fun onUpdateRecommendGoodsData(updateNum : String, updatePrice : String)
        fun onLiveStorePunish(data: SellerLivePunishModel?)
        fun setHotSalesGoodsId(goodsId: String)
        fun onGoodsSaleStateChanged(goodsId: String, isSold: Boolean)
    }

    /**
     * Shared presenter for all seller live screens; subclasses add push, assistant and PC specific
     * requests. Every request goes through mRequest, and every result reaches either the IView
     * given here (getMView) or the ILogicView set by initLogicView.
     */
    open class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * Single request runner for all calls in this presenter and its subclasses; onDestroy
         * cancels it.
         */
        protected val mRequest = PPRequest()
        /**
         * Set by init. Any method that reads it before init throws
         * UninitializedPropertyAccessException.
         */
        protected lateinit var mCurrentLive : SellerLiveModel
        /**
         * Token from the last successful record start. End and retry refuse to run while it is
         * null, and requestLiveRecordStart clears it before each new start.
         */
        private var mCurrentRecordData : LiveRecordTokenModel? = null
        internal lateinit var mLogicView : ILogicView
        /**
         * Trace strings. The first is rewritten for every group message event, including those
         * from other rooms; the second only for own-room type 1 messages. Each holds the date
         * followed by two message fields, joined by " : ".
         */
        var lastLiveRoomMessage = ""
        var lastLiveRoomTextMessage = ""
        /**
         * Posts work to the main looper; init uses it so onShowLiveInfo runs on the main thread
         * whatever thread init was called from.
         */
        private val mMainThreadHandler : Handler = Handler(Looper.getMainLooper())

        /**
         * User ids from the service list request in loadInitData; onIMMessageEvent skips the
         * animation for types 34, 16 and 60 sent by these users. The list only grows, and a
         * repeated loadInitData adds the same ids again.
         */
        private val mLiveRoomServiceList = ArrayList<String>()

        /**
         * Must be called before init and before any response arrives, because mLogicView is
         * lateinit.
         */
        fun initLogicView(logicView : ILogicView) {
            mLogicView = logicView
        }

        /**
         * Stores the live model and shows it at once. loadInitData later calls onShowLiveInfo
         * again with the fetched detail, but mCurrentLive keeps the model passed here.
         */
        fun init(live: SellerLiveModel) {
            mCurrentLive = live
            mMainThreadHandler.post(object : Runnable {
                override fun run() {
                    mLogicView.onShowLiveInfo(mCurrentLive)

                }
            })
        }

        /**
         * Sends six initial queries in one batch and reads each result back by its tag. The group
         * join, EventBus registration and notice load below start at once and do not wait for the
         * batch. Missing room or store ids become empty strings instead of stopping the call.
         */
        fun loadInitData(context: Context?) {
            val user = AccountManager.getInstance().getUser()
            val roomId = mCurrentLive.getRoomId() ?: ""
            val storeId = mCurrentLive.getStoreId() ?: ""
            val liveDetail = LiveApi.createSellerLiveDetailParam(roomId)
            val liveFullReduce = LiveRoomApi.create25025(user, storeId)
            val liveChat = LiveApi.createLiveHistoryMsgListParam(roomId)
            val liveService = MonitorApi.createLiveServiceListParam()
            val liveRecommend = LiveApi.createLiveRecommendParamV2(roomId, 1)
            val recommendGoodsSales = LiveRoomApi.createLiveRecommendGoodsSales(roomId)
            mRequest.excute(PPParamSet(liveDetail, liveChat, liveFullReduce, liveService, liveRecommend, recommendGoodsSales)) { response ->
                val sellerLiveInfo: SellerLiveModel? = response.getData(liveDetail.tag) as SellerLiveModel?

                mLogicView.onShowLiveInfo(sellerLiveInfo)
                // The history list goes to the view even when null.
                val liveChatList = response.getData(liveChat.tag) as List<ChatLive>?
                mLogicView.onShowLiveChat(liveChatList, true) //  刷新历史记录

                val fullReduce = response.getData(liveFullReduce.getTag()) as FullReduceDetail?
                mLogicView.onShowFullReduce(fullReduce)
                // Service user ids are appended here for the type 34, 16 and 60 filter in
                // onIMMessageEvent.
                val serviceList = response.getData(liveService.tag) as List<UserLevelInfo>?
                if(serviceList != null) {
                    for(item in serviceList) {
                        mLiveRoomServiceList.add(item.getUserId())
                    }
                }
                val goodsDataMap = response.getData(recommendGoodsSales.tag) as Map<String, Any>?
                val list = response.getData(liveRecommend.tag) as ArrayList<LiveRecommendGoodsModel>?
                list?.let {
                    // With two or more recommended goods, the element at index 1 is passed as
                    // handlerRecommendGoods's first argument and index 0 as its second; elements
                    // past index 1 are ignored. With exactly one, its detail is loaded directly.
                    // An empty or null list loads nothing.
                    if(it.size > 1) {
                        val secondGoods: LiveRecommendGoodsModel = it.get(1)
                        val firstGoods: LiveRecommendGoodsModel = it.get(0)
                        handlerRecommendGoods(secondGoods, firstGoods, goodsDataMap)
                    }
                    if(it.size == 1) {
                        val firstGoods: LiveRecommendGoodsModel = it.get(0)
                        val goodsId = firstGoods.getGoodsId()
                        if(goodsId != null) {
                            loadGoodsDetail(goodsId, LoadInitDataGoodsListener(firstGoods, this, goodsDataMap))
                        }

                    }
                }
            }
            joinLiveGroup(context)
            // The isRegistered check stops a second loadInitData call from registering twice,
            // which EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            loadGroupNotication()
        }

        /**
         * Loads the detail of its first argument and hands that goods, the sales map and its
         * second argument to HandlerRecommendGoodsListener. A null first argument or a null goods
         * id does nothing.
         */
        private fun handlerRecommendGoods(firstGoods: LiveRecommendGoodsModel?, secondGoods: LiveRecommendGoodsModel?, recommendGoodsData: Map<String, Any>?) {
            firstGoods?.let { goods ->
                val goodsId = goods.getGoodsId()
                goodsId?.let {
                    loadGoodsDetail(it, HandlerRecommendGoodsListener(goods, this, recommendGoodsData, secondGoods))
                }
            }
        }

        /**
         * Result of loadGoodsDetail: onSuccess only receives a non-null goods, and onFail receives
         * the response's head error message.
         */
        interface OnLoadGoodsListener {
            fun onSuccess(goods: Goods)
            fun onFail(errorMsg: String?)
        }

        /**
         * Shows the hot-sale badge only when showHotSaleUi is exactly true and goodsId and
         * recommendGoodsSales hold a String and a Double. The sales value is truncated, so 12.9 is
         * shown as "12". Values of any other type are dropped by the safe casts.
         */
        internal fun handleRecommendGoodsData(recommendGoodsData: Map<String, Any>) {
            val showState : Boolean?   = recommendGoodsData.get("showHotSaleUi") as? Boolean
            if(showState == true) {
                val goodsId : String?    = recommendGoodsData.get("goodsId") as? String
                val goodsSales : Double? = recommendGoodsData.get("recommendGoodsSales") as? Double
                if (goodsId != null && goodsSales != null) {
                    mLogicView.onShowHotSellGoods(goodsId, "", goodsSales.toInt().toString(), false)
                }
            }
        }

        /**
         * Refreshes the ticker and room status with one batch of ten queries, and returns without
         * a request when the room or store id is null. onUpdateTickerData is called on every
         * response, so any value that is missing arrives as null.
         */
        fun loadTickerData() {
            val roomId   = mCurrentLive.getRoomId() ?: return
            val storeId  = mCurrentLive.getStoreId()?: return
            val liveView = LiveApi.createLiveViewsParam(roomId)
            val liveOnlineView = LiveApi.createLiveOnlineViewsParam(roomId)
            val liveOrderAmount = LiveApi.createLiveOrderAmountParam(roomId)
            val sellerLiveRank   = LiveApi.createSellerLiveRankParam(storeId)
            val sellerLiveGoodsCount = LiveApi.createLiveGoodsCount(roomId)
            val sellerLiveOrderCount = LiveApi.createLiveOrderCount(roomId)
            val checkAirBean = LiveApi.createCheckAirLiveParam(roomId)
            val liveCloseState  = LiveApi.createCheckLiveWasClose(roomId)
            val goldRedEnvelope = ActivityApi.createGetLiveRedPacketsParam(roomId)
            val liveStorePunish = LiveApi.createLiveStorePunishParam(roomId)
            mRequest.excute(PPParamSet(liveOrderAmount, sellerLiveRank, liveView, liveOnlineView, sellerLiveGoodsCount, sellerLiveOrderCount, checkAirBean, goldRedEnvelope, liveCloseState, liveStorePunish)) { response ->
                var viewNum : String?   = null
                var onlineNum : String? = null
                var orderAmount : String? = null
                var liveRankStr : String? = null

                // Only the first entry of each viewer list is used.
                val liveViewBeanList : List<LiveViewNum>? = response.getData(liveView.tag) as List<LiveViewNum>?
                viewNum = liveViewBeanList?.firstOrNull()?.getViewer()

                val liveIMOnline : List<LiveRealViewModel>? = response.getData(liveOnlineView.tag) as List<LiveRealViewModel>?
                onlineNum = liveIMOnline?.firstOrNull()?.getViewer()
                val orderAmountData = response.getData(liveOrderAmount.tag) as Map<String, Any>?
                orderAmountData?.let {
                    val v = it.get("orderAmount") as String?
                    val amount = v?.toIntOrNull() ?: 0
                    // Amounts of one million or more are divided by 1,000,000 and get the 万
                    // suffix; smaller amounts are divided by 100. For example, "1234567" gives
                    // "1.23万" and "12345" gives "123.45". A missing, non-numeric or
                    // Int-overflowing value counts as 0 and shows "0.00". format uses the default
                    // locale, so the decimal separator can differ by device.
                    orderAmount = if (amount >= 1000000) {
                        "%.2f万".format(amount / 1000000f);
                    } else {
                        "%.2f".format(amount / 100f);
                    }
                }

                val liveRank : LiveRankBean? = response.getData(sellerLiveRank.tag) as LiveRankBean?
                liveRank?.let {
                    liveRankStr = liveRank.getRank();
                }
                mLogicView.onUpdateTickerData(viewNum, onlineNum, orderAmount, liveRankStr)
                val sellerLiveGoodsCountModel = response.getData(sellerLiveGoodsCount.tag) as SellerLiveGoodsCountModel?
                sellerLiveGoodsCountModel?.let {
                    mLogicView.onShowGoodsCount(it)
                }

                val sellerLiveOrderCountModel = response.getData(sellerLiveOrderCount.tag) as SellerLiveOrderCountModel?
                sellerLiveOrderCountModel?.let {
                    mLogicView.onShowOrderCount(it)
                }
                val airBean = response.getData(checkAirBean.tag) as AirSeedingBean?
                airBean?.let {
                    if(it.result && it.bouncedTime > 0) {   // 触发放空逻辑
                        getMView().onShowEmptyLivePrompt(it.bouncedTime)
                    }
                }
                val checkLiveClose = response.getData(liveCloseState.tag) as Map<String, Any>?
                checkLiveClose?.let {
                    // The finish callback fires only when status is the Boolean true; any other
                    // value, including the string "true", is ignored.
                    if(it.get("status") == true) {
                        getMView().onLiveFinish()
                    }
                }
                // The red-envelope and punish results are passed on even when null, so the logic
                // view receives a null when either is missing.
                var goldGift = response.getData(goldRedEnvelope.tag) as LiveGoldModel?
                mLogicView.onShowRedEnvelope(goldGift)
                var liveStorePunishModel : SellerLivePunishModel? = response.getData(liveStorePunish.tag) as SellerLivePunishModel?
                mLogicView.onLiveStorePunish(liveStorePunishModel)
            }
        }

        /**
         * Reloads only the red-envelope state; onIMMessageEvent calls it for type 33 messages.
         */
        fun loadRedEnvelopeData() {
            val roomId = mCurrentLive.getRoomId() ?: return
            val goldRedEnvelope = ActivityApi.createGetLiveRedPacketsParam(roomId)
            mRequest.excute(PPParamSet(goldRedEnvelope)) { response ->
                var goldGift = response.getData(goldRedEnvelope.tag) as LiveGoldModel?
                mLogicView.onShowRedEnvelope(goldGift)
            }
        }

        /**
         * Reports an operate action using the enum's string value. The response is ignored, and
         * nothing is sent when the room id is null.
         */
        fun requestLiveOperate(operate: LiveOperateType) {
            val roomId = mCurrentLive.getRoomId() ?: return
            val request = LiveApi.createLiveOperateParam(roomId, operate.value)
            mRequest.excute(PPParamSet(request)) {

            }
        }

        /**
         * Fetches one goods detail, read back by the fixed tag "1001", and the room's
         * recommend-sales data in one GET batch. onSuccess fires only for a non-null goods, so a
         * null goods without an exception calls neither listener method. When showHotSaleUi is
         * true, the badge is set 300 ms later on a Handler bound to the calling thread's looper.
         */
        internal fun loadGoodsDetail(goodsId : String, l: OnLoadGoodsListener) {
            val liveDetail = LiveRoomApi.create1001(goodsId)
            val user = AccountManager.getInstance().getUser()
            user?.let {
                // User id and token are added only when a user is logged in.
                liveDetail.put("user_id", user.getUserId())
                liveDetail.put("token", user.getToken())
            }
            liveDetail.method(PPParamSet.Method.GET)
            val roomId = mCurrentLive.getRoomId() ?: ""
            var recommendGoodsSales = LiveRoomApi.createLiveRecommendGoodsSales(roomId)
            recommendGoodsSales.method(PPParamSet.Method.GET)
            mRequest.excute(PPParamSet(recommendGoodsSales, liveDetail)) { response ->
                if (!response.hasException()) {
                    val goods = response.getData("1001") as Goods?
                    goods?.let {
                        l.onSuccess(it)
                    }
                    val goodsDataMap = response.getData(recommendGoodsSales.tag) as Map<String, Any>?
                    val showState : Boolean? = goodsDataMap?.get("showHotSaleUi") as? Boolean
                    showState?.let {
                        if (it == true) {
                            val goodsId: String? = goodsDataMap?.get("goodsId") as? String
                            val goodsSales: Double? = goodsDataMap?.get("recommendGoodsSales") as? Double
                            if (goodsId != null && goodsSales != null) {
                                Handler().postDelayed(object : Runnable {
                                    override fun run() {
                                        mLogicView.setHotSalesGoodsId(goodsId)
                                        mLogicView.onShowHotSellGoods(goodsId, "", goodsSales.toInt().toString(), false)
                                    }
                                }, 300L)
                            }
                        }
                    }
                } else {
                    // On an exception no hot-sale data is read.
                    l.onFail(response.headExceptionMsg)
                }
            }
        }

        /**
         * Sends a trimmed chat text to the room group and echoes it into the local chat list only
         * after the IM SDK reports success. Returns silently when no user is logged in.
         */
        fun sendTextMessage(content : String, context: Context?) {
            val user = AccountManager.getInstance().getUser() ?: return
            val store = AccountManager.getInstance().store
            val msg = ChatLive.createCmdTextMessage(mCurrentLive.getGroupId(), mCurrentLive.getStoreId(), content.trim(), user, null)
            // The sender is tagged as seller or sub-seller only when the account's own store is
            // the one running this room. Anyone else, including an account with no store, is
            // tagged as buyer.
            if(store != null && store.getStoreId() == mCurrentLive.getStoreId()) {
                if(user.isSubAccount) {
                    msg.put("userType", ChatLive.UserType.SUB_SELLER.getUserType())
                } else {
                    msg.put("userType", ChatLive.UserType.SELLER.getUserType())
                }
            } else {
                msg.put("userType", ChatLive.UserType.BUYER.getUserType())
            }

            sendGroupMessage(msg, context, object : V2TIMSendCallback<V2TIMMessage> {
                override fun onSuccess(p0: V2TIMMessage?) {
                    mLogicView.onShowLiveChat(ChatLive.createChatLive(msg.toString()))
                }

                override fun onError(p0: Int, p1: String?) {
                    // Error 80003 gets a retry toast and skips onIMSendError, so it is not logged.
                    if (p0 == 80003) {
                        PPToast.show("发送失败, 请重试 [80003]")
                        return
                    }
                    onIMSendError(context, p0, p1)
                }

                override fun onProgress(p0: Int) {
                }

            })
        }

        /**
         * Every outgoing group message passes through here. Net-police accounts may send only
         * plain text and police-enter commands; other types are dropped, with a toast only in
         * debug builds. A blank group id stops the send with a toast. Without a callback, failures
         * go to onIMSendError.
         */
        fun sendGroupMessage(
            msg       : JSONObject,
            context   : Context?,
            callback  : V2TIMSendCallback<V2TIMMessage>? = null
        ) {
            val user = AccountManager.getInstance().getUser()
            if(user != null && user.isPPNetPolice) {
                val chatLive = ChatLive.createChatLive(msg.toString())
                if(chatLive.getType() != ChatLive.CHAT_TYPE_CMD_TEXT && chatLive.getType() != ChatLive.CHAT_TYPE_CMD_POLICE_ENTER) {
                    if(PPBuildConfig.isDebug()) {
                        getMView().showToast("debug 只有网监进入和普通文本消息可以被发送出去")
                    }
                    return
                }
            }
            if(mCurrentLive.getGroupId().isNullOrBlank()) {
                getMView().showToast("群聊id为空，请退出重试")
                return
            }
            val callbackQuery = callback ?: object : V2TIMSendCallback<V2TIMMessage> {
                override fun onSuccess(p0: V2TIMMessage?) {
                }

                override fun onError(p0: Int, p1: String?) {
                    onIMSendError(context, p0, p1)
                }

                override fun onProgress(p0: Int) {
                }

            }

            TCImGroupChatMgr.get().sendGroupMessage(mCurrentLive.getGroupId(), msg, callbackQuery)
        }

        /**
         * Turns an IM send failure into UI feedback by parsing desc as JSON into
         * PPIMErrorInfoModel. Handle types 3 and 4 open a dialog with the server message, types 1
         * and 2 show nothing, and any other type shows a toast. If desc does not parse, the catch
         * shows the raw code and desc.
         */
        private fun onIMSendError(context: Context?, code: Int, desc: String?) {
            PPLog.e("IM", "消息发送失败：code=" + code + ", msg=" + desc)
            if (code == 80003) {
                //回调包超时
                if (PPBuildConfig.isDebug()) {
                    PPToast.show("[测试toast] 80003 回调失败或回包超时")
                }
                return
            }
            try {
                val errorInfo =
                    Gson().fromJson<PPIMErrorInfoModel>(desc, PPIMErrorInfoModel::class.java)
                if (errorInfo.getHandleType() == 3 || errorInfo.getHandleType() == 4) {
                    val errDialog = DefaultDialog(context)
                    errDialog.setTitle("提示")
                    errDialog.setMessage(errorInfo.getMsg())

                    val isShowCancelBtn =
                        errorInfo.getHandleType() == 3
                    // Type 4 logs the account out before the dialog appears, and its button reads
                    // 知道了 instead of 确认. For both types the button only dismisses the dialog.
                    if (!isShowCancelBtn) {
                        AccountManager.getInstance().logout()
                    }
                    errDialog.setOkButton(if (isShowCancelBtn) "确认" else "知道了") {
                        errDialog.dismiss()
                    }
                    errDialog.show()
                } else if (errorInfo.getHandleType() != 1 && errorInfo.getHandleType() != 2) {
                    PPToast.show("消息发生失败 code=$code, msg=" + errorInfo.getMsg())
                }
            } catch (e: Exception) {
                PPToast.show("消息发生失败 code=$code, msg=$desc")
            }
        }

        /**
         * Asks the screen for a snapshot flagged for adding goods.
         */
        fun startScreenSnapshotAddGoods() {
            getMView().onScreenSnapshot(true)
        }

        /**
         * Requests an air ticket and tells the screen only when the result is exactly true; errors
         * and a false result are ignored.
         */
        fun requestSendAirTicket() {
            val sendAirBean = LiveApi.createSendAirTicketParam()
            mRequest.excute(PPParamSet(sendAirBean)) { response ->
                if(!response.hasException()) {
                    var result = response.getData(sendAirBean.tag) as Boolean?
                    if(result == true) {
                        getMView().onSendAirTicketCompleted()
                    }
                }
            }
        }

        /**
         * Starts recording a clip for one goods. The loading dialog is dismissed in every outcome.
         * On success the token is kept for end or retry, the goods is removed from the interrupt
         * cache so a later poll is not cut short, and the goods is pinned to the top even when the
         * token came back null.
         */
        fun requestLiveRecordStart(goodsId : String) {
            getMView().showLoadingDialog()
            mCurrentRecordData = null
            val request = LiveApi.createLiveRoomRecordStartParam(mCurrentLive.getRoomId() ?: "", goodsId)
            mRequest.excute(PPParamSet(request)) { res ->
                getMView().dismissLoadingDialog()
                if(res.hasException()) {
                    getMView().showToast(res.headExceptionMsg)
                    mLogicView.onLiveRecordStart(false, goodsId)
                    return@excute
                }

                mCurrentRecordData = res.getData(request.tag) as LiveRecordTokenModel?
                mLogicView.onLiveRecordStart(mCurrentRecordData != null, goodsId)
                mRecordInterruptGoodsIdCache.remove(goodsId)
                requestSetGoodsTop(goodsId)

            }
        }

        /**
         * Ends the current recording. When the server returns an async key, it is handed to
         * requestCheckoutByAsyncKey starting at count 0. retryCount only decides how a failure is
         * reported; it is not incremented here, so the caller passes the attempt number.
         */
        fun requestLiveRecordEnd(targetGoodsId : String?, retryCount : Int) {
            if(targetGoodsId == null || mCurrentRecordData == null) {
                getMView().showToast("当前没有有效的录制信息")
                mLogicView.onLiveRecordCompleted(false)
                return
            }
            val request = LiveApi.createLiveRoomRecordEndParam(mCurrentRecordData!!.getRoomId(), mCurrentRecordData!!.getToken())
            mRequest.excute(PPParamSet(request)) { res ->
                var isUploadError = retryCount < 3
                if(res.hasException()) {
                    if(!isUploadError) {
                        getMView().showToast(res.headExceptionMsg)
                        mLogicView.onLiveRecordCompleted(false)
                    }
                } else {
                    val endResultData = res.getData(request.tag) as LiveRecordAsyncModel?
                    endResultData?.let {
                        isUploadError = false
                        requestCheckoutByAsyncKey(targetGoodsId, it, 0)
                    } ?: run {
                        if(!isUploadError) {
                            mLogicView.onLiveRecordCompleted(false)
                        }
                    }
                }

                if(isUploadError) {
                    mLogicView.onLiveRecordCompleted(false, false)
                }
            }
        }

        /**
         * Goods ids whose recording was cancelled; polling for such a goods stops at its next
         * step. Collections.synchronizedList makes each single add, remove and contains call
         * synchronized.
         */
        private val mRecordInterruptGoodsIdCache : MutableList<String> = Collections.synchronizedList(ArrayList<String>(8))
        /**
         * Same flow and failure reporting as requestLiveRecordEnd, but it sends the retry request
         * with the same token. The goods id is first removed from the interrupt cache, so a goods
         * that was cancelled earlier can be polled again.
         */
        fun reqestLiveRecordRetry(targetGoodsId : String?, retryCount : Int) {
            if (targetGoodsId == null || mCurrentRecordData == null) {
                getMView().showToast("当前没有有效的录制信息")
                mLogicView.onLiveRecordCompleted(false)
                return
            } else {
                mRecordInterruptGoodsIdCache.remove(targetGoodsId)
            }

            val request = LiveApi.createLiveRoomRecordRetryParam(mCurrentRecordData!!.getRoomId(), mCurrentRecordData!!.getToken())
            mRequest.excute(PPParamSet(request)) { res ->
                var isUploadError = retryCount < 3

                if(res.hasException()) {
                    if(!isUploadError) {
                        getMView().showToast(res.headExceptionMsg)
                        mLogicView.onLiveRecordCompleted(false)
                    }
                } else {
                    val endResultData = res.getData(request.tag) as LiveRecordAsyncModel?
                    endResultData?.let {
                        isUploadError = false
                        requestCheckoutByAsyncKey(targetGoodsId, it, 0)
                    } ?: run {
                        if(!isUploadError) {
                            mLogicView.onLiveRecordCompleted(false)
                        }
                    }
                }

                if(isUploadError) {
                    mLogicView.onLiveRecordCompleted(false, false)
                }
            }
        }

        private val mMainHandler = Handler(Looper.getMainLooper())
        /**
         * Polls the transcode result for an async key. Statuses 10 and 20 schedule another poll
         * with the count raised by one; 40 shows the server's message and fails; any other status,
         * and a null result, report success. Polling stops when the count passes 30, which allows
         * at most 31 requests, or when the goods is in the interrupt cache.
         */
        private fun requestCheckoutByAsyncKey(targetGoodsId: String, asyncData : LiveRecordAsyncModel, retryCount: Int) {
            if(retryCount > 30 || mRecordInterruptGoodsIdCache.contains(targetGoodsId)) {   // 到达最大尝试次数
                mLogicView.onLiveRecordCompleted(false, true)
                return
            }

            val request = LiveApi.createRecordMediaTransResultParam(asyncData.getRoomId(), asyncData.getAsyncKey())
            mRequest.excute(PPParamSet(request)) { res ->
                if(res.hasException()) {
                    getMView().showToast(res.headExceptionMsg)
                    mLogicView.onLiveRecordCompleted(false, true)
                    return@excute
                }

                val resultData = res.getData(request.tag) as LiveRecordAsyncResultModel?
                if(resultData?.getAsyncStatus() == 10 ||
                    resultData?.getAsyncStatus() == 20) {
                    // The next poll is posted to the main looper about 1000 ms later.
                    mMainHandler.postDelayed(object : Runnable {
                        override fun run() {
                            requestCheckoutByAsyncKey(targetGoodsId, asyncData, retryCount + 1)
                        }
                    }, 1000L)
                } else if(resultData?.getAsyncStatus() == 40) {
                    if(resultData?.getAsyncMsg() != null) {
                        resultData?.getAsyncMsg()?.getMessage()?.let {
                            getMView().showToast(it)
                        }
                    }
                    mLogicView.onLiveRecordCompleted(false, true)
                } else {
                    mLogicView.onLiveRecordCompleted(true)
                }
            }
        }

        /**
         * Marks the goods as interrupted before sending the cancel, so a poll already scheduled
         * for it ends with onLiveRecordCompleted(false, true). The goods id is cached even when
         * the room id is null and no cancel is sent.
         */
        fun cancelRecordVideo(goodsId: String?) {
            goodsId?.let {
                mRecordInterruptGoodsIdCache.add(goodsId)
            }
            val roomId = mCurrentLive.getRoomId() ?: return
            val cancelRecord = LiveApi.createRecordCancelParam(roomId)
            mRequest.excute(PPParamSet(cancelRecord)) {

            }
        }

        /**
         * Pins a goods to the top of the room's list; the response is ignored.
         */
        fun requestSetGoodsTop(goodsId: String) {
            val roomId = mCurrentLive.getRoomId() ?: return
            val topBean = LiveApi.createLiveSetTopGoodsParam(roomId, goodsId)
            mRequest.excute(PPParamSet(topBean)) {

            }
        }

        /**
         * Pins and recommends a goods in one batch, then on success tells the room with a goods
         * command message carrying sortNum, or "" when it is null. The loading dialog is shown and
         * dismissed only when isFromAddGoods is true. The goods detail is loaded for
         * RequestRecommendGoodsListener whatever the outcome of the batch.
         */
        fun requestRecommendGoods(context: Context?, goodsId: String, sortNum: String?, isFromAddGoods : Boolean? = false) {
            val roomId = mCurrentLive.getRoomId() ?: return
            val setTopBean = LiveApi.createLiveSetTopGoodsParam(roomId, goodsId)
            val resetRecommendBean = LiveApi.createLiveSetRecommendGoodsParam(roomId, goodsId)

            if(isFromAddGoods == true) {
                getMView().showLoadingDialog()
            }

            mRequest.excute(PPParamSet(setTopBean, resetRecommendBean)) { response ->
                if(isFromAddGoods == true) {
                    getMView().dismissLoadingDialog()
                }
                if(response.hasException()) {
                    getMView().showToast(response.headExceptionMsg)
                } else {
                    val msg = ChatLive.createCmdGoodsMessage(mCurrentLive.getGroupId(), mCurrentLive.getStoreId(), goodsId, sortNum ?: "")
                    sendGroupMessage(msg, context)
                }
                loadGoodsDetail(goodsId, RequestRecommendGoodsListener(sortNum, this))
            }
        }

        /**
         * Writes the frame to a file on an IO thread, then starts the check-image upload on the
         * main thread with the room name, the room id and 0. Missing names or ids become empty
         * strings.
         */
        fun updateImageToMonitor(bitmap : Bitmap) {
            Observable.create(object : ObservableOnSubscribe<File> {
                override fun subscribe(emitter: ObservableEmitter<File>) {
                    val imageFile = ImageUtils.liveUpbitmapToFile(PPContext.context, bitmap)
                    emitter.onNext(imageFile)
                    emitter.onComplete()
                }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { file ->
                    //上传
                    UploadCheckImageManager.getInstance().startUploadImage(
                        PPContext.context,
                        file,
                        mCurrentLive.getRoomName() ?: "",
                        mCurrentLive.getRoomId() ?: "",
                        0
                    )
                }
        }

        /**
         * Adds a goods from a screenshot. The bitmap is saved to a file off the main thread, then
         * the file path is uploaded through PPObs with an AddGoodsUploadListener that carries the
         * goods fields. The loading dialog shown here is dismissed in requestAddGoods's response
         * handler.
         */
        fun addGoods(context: Context?,
                     bitmap: Bitmap,
                     goodsName: String,
                     goodsPrice: String,
                     goodsSn: String?,
                     specList: List<GoodsColorSize>,
                     serviceIdList: List<String>?) {
            getMView().showLoadingDialog()
            Observable.create(object : ObservableOnSubscribe<String> {
                override fun subscribe(emitter: ObservableEmitter<String>) {
                    val file = ImageUtils.bitmapToFile(PPContext.context, bitmap)
                    emitter.onNext(file.path)
                    emitter.onComplete()
                }
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { path ->
                    val listener : IPPObsListener = AddGoodsUploadListener(this, context, goodsName, goodsPrice, goodsSn, specList, serviceIdList)
                    PPObs.getInstance().excute(
                        listOf(path),
                        PPObsEnum.ObsScenario.GOODS,
                        PPObsEnum.PathPrefix.GOODS_LIVE_IMAGES,
                        listener
                    );
                }
        }

        /**
         * Asks the server to close the room and reports success only when the wrapped result is
         * true. A null room id sends nothing and reports nothing.
         */
        fun requestForceCloseLive(totalSecs : Int) {
            val roomId = mCurrentLive.getRoomId() ?: return
            val forceClose = LiveApi.createForceCloseLiveParam(roomId, mCurrentLive.getStoreId() ?: "")
            mRequest.excute(PPParamSet(forceClose)) { response ->
                val responseData = response.getData(forceClose.tag) as ResultData<Boolean>?
                getMView().onForceCloseLiveRoom(responseData?.getResult() == true, totalSecs)
            }
        }

        /**
         * Creates the goods from an uploaded image path. When the response has data, it reports
         * completion and then recommends the new goods, using the returned goods id ("" when null)
         * and sortMax as its sort number. A response with no data shows a toast and does not call
         * onAddGoodsCompleted.
         */
        internal fun requestAddGoods(context: Context?,
                            urlPath: String,
                            goodsName: String,
                            goodsPrice: String,
                            goodsSn: String?,
                            specList: List<GoodsColorSize>,
                            serviceIdList: List<String>?) {
            // The spec list is copied into a new ArrayList before it is passed to the request
            // builder.
            val serviceModel = ArrayList<GoodsColorSize>()
            for (colorSize in specList) {
                serviceModel.add(colorSize)
            }
            val liveAddGoods = GoodsApi.createLiveAddGoodsParam(goodsName, urlPath, goodsPrice, serviceModel, goodsSn, serviceIdList)
            mRequest.excute(PPParamSet(liveAddGoods)) { response ->
                getMView().dismissLoadingDialog()
                if(response.hasException()) {
                    getMView().showToast(response.headExceptionMsg)
                    mLogicView.onAddGoodsCompleted(false)
                } else {
                    val uploadScreenShot = response.getData(liveAddGoods.tag) as LiveScreenshotPublishModel?
                    if (uploadScreenShot != null) {
                        mLogicView.onAddGoodsCompleted(true)
                        val goodsId = uploadScreenShot.getGoodsId()
                        val sortMax = uploadScreenShot.getSortMax()
                        requestRecommendGoods(context, goodsId ?: "", sortMax)
                    } else {
                        getMView().showToast("上款失败，请重试")
                    }
                }
            }
        }


        private fun isHitBannedWords(content: String?): String? {
            content?.let {
                val bannedWordsList = BalckListUtils.getBalckListName()
                for (i in bannedWordsList.indices) {
                    val word = bannedWordsList[i]
                    if (it.lowercase(Locale.getDefault()).contains(word.getKeyword().lowercase(Locale.getDefault()))) {
                        return word.getKeyword()
                    }
                }
                return null
            } ?: return null
        }

        /**
         * Fetches the store's notice and shows it, passing null when none came back. It runs from
         * loadInitData and again on type 53 messages.
         */
        private fun loadGroupNotication() {
            val storeId = mCurrentLive.getStoreId()?: ""
            val getNotification = LiveRoomApi.createLiveSettingGetNotice(storeId)
            mRequest.excute(PPParamSet(getNotification)) { response ->
                val notification = response.getData(getNotification.tag) as String?
                mLogicView.onShowLiveNotification(notification)
            }
        }

        /**
         * Joins the room's IM group and, on success, announces the current user to the group with
         * a modify message. A blank group id stops with a toast, and join errors are only logged.
         */
        fun joinLiveGroup(context: Context?) {
            if (mCurrentLive.getGroupId().isNullOrBlank()) {
                getMView().showToast("群聊id为空，请退出重试")
                return
            }

            val groupId = mCurrentLive.getGroupId()?: ""
            TCImGroupChatMgr.get().joinGroup(groupId, object:  V2TIMCallback {
                override fun onSuccess() {
                    // 加入群成功
                    val user = AccountManager.getInstance().getUser()
                    user?.let {
                        val modifyMsg = ChatLive.createModifyMessage(mCurrentLive.getGroupId(), it)
                        sendGroupMessage(modifyMsg, context)
                    }

                    PPLog.i("IM", "Seller Live 加入群聊成功 groupId = $groupId")
                }

                override fun onError(error: Int, message: String?) {
                    PPLog.i("IM", "Seller Live 加入群聊 error (code = $error, msg = $message)")
                }
            })
        }

        /**
         * Leaves the group unless its id is blank; onDestroy calls it.
         */
        fun quitLiveGroup() {
            if(mCurrentLive.getGroupId().isNullOrBlank()) {
                return
            }
            TCImGroupChatMgr.get().quitGroup(mCurrentLive.getGroupId()?: "")
        }

        /**
         * Updates the live status. The callback receives true when the response has no exception,
         * and a null room id is sent as "".
         */
        fun requestModifyLiveStatus(liveStatus: Int,  operateSceneType: Int?, callback: ((success: Boolean) -> Unit)? = null) {
            val request = LiveApi.createUpdateLiveStateParam(mCurrentLive.getRoomId() ?: "", liveStatus, operateSceneType)
            mRequest.excute(PPParamSet(request)) { response ->
                callback?.invoke(!response.hasException())
            }
        }

        /**
         * Saves the notice. On a true result it shows the notice locally and sends a group
         * introduction message to the room. Errors show a toast, and a false or missing result
         * does nothing.
         */
        fun saveLiveNotice(context: Context?, content: String) {
            val saveNotice = LiveApi.createLiveNotice(content)
            mRequest.excute(PPParamSet(saveNotice)) {  response ->
                if (response.hasException()) {
                    PPToast.show(response.headExceptionMsg)
                } else {
                    val isOk = response.getData(saveNotice.tag) as Boolean?

                    if(isOk == true) {
                        PPToast.show("公告设置成功")
                        mLogicView.onShowLiveNotification(content)
                        val modifyMsg =
                            ChatLive.createGroupIntroduction(AccountManager.getInstance().getUser(), mCurrentLive.getGroupId())
                        sendGroupMessage(modifyMsg, context)
                    }
                }
            }
        }

        /**
         * Uploads the chat history as a list of maps, and sends no request for an empty list.
         * type, content, senderName, vipLevel, userId and firstBuyType are in every map, with ""
         * for null names, levels and ids. The five fields below appear only when they are
         * non-empty.
         */
        fun saveLiveRoomChatRecord(messages: List<ChatLive>) {
            if (messages.isNotEmpty()) {
                val mapList = ArrayList<Any>()
                for (i in messages.indices) {
                    val message  = messages.get(i)
                    val messageMap = mutableMapOf<String?, Any?>()
                    messageMap.put("type", message.getType())
                    messageMap.put("content", message.getContent())
                    messageMap.put("senderName", message.getUsername() ?: "")
                    messageMap.put("vipLevel", message.vipLevel ?: "")
                    messageMap.put("userId", message.userId ?: "")
                    messageMap["firstBuyType"] = message.firstBuyType
                    if (!TextUtils.isEmpty(message.storeLevelDescription)) {
                        messageMap["levelDescription"] = message.storeLevelDescription
                    }
                    if (!TextUtils.isEmpty(message.superVip)) {
                        messageMap["isSuperVip"] = message.superVip
                    }
                    if (!TextUtils.isEmpty(message.buyerIdentify)) {
                        messageMap["buyerIdentify"] = message.buyerIdentify
                    }
                    if (!TextUtils.isEmpty(message.liveListRank)) {
                        messageMap["liveListRank"] = message.liveListRank
                    }
                    if (!TextUtils.isEmpty(message.userType)) {
                        messageMap["userType"] = message.userType
                    }
                    mapList.add(messageMap)
                }
                val request = LiveApi.createSaveLiveRoomChatRecordParam(mCurrentLive.getRoomId() ?: "", mapList)
                mRequest.excute(PPParamSet(request)) {

                }
            }
        }

        /**
         * Cancels pending requests, unregisters from EventBus and leaves the IM group.
         */
        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
            EventBus.getDefault().unregister(this)
            quitLiveGroup()
        }

        /**
         * Flutter events of type 3 report a successful goods add to the logic view; other types
         * are ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onFlutterEvent(event : FlutterEventMsg) {
            if(event.getType() == 3) {
                mLogicView.onAddLiveGoodsSuccess()
            }
        }

        /**
         * Dispatches this room's group messages by numeric type. Messages from other groups and
         * those with ppIdentify 1 are dropped, and a type that is not a number becomes null and
         * matches no branch. The earlier blocks return early; types 4, 53, 63 and 71 do not
         * return, but only one of them can match.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onIMMessageEvent(event: LiveEventMsg) {
            if(event.data == null) {
                return
            }
            val msg: ChatLive = event.data as ChatLive
            // Recorded before the group check, so it reflects the latest message from any room.
            lastLiveRoomMessage = "${Date().toString()} : ${msg.grouId} : ${msg.type}"
            if (!msg.isSelfLive(mCurrentLive.getGroupId())) {
                return
            }

            if (msg.ppIdentify == 1) {
                return
            }
            
            val msgType = msg.type.toIntOrNull()

            // Type 54 changes the sender's group role and shows nothing in the chat.
            if(msgType == 54) {
                val identifer = msg.userId
                modifyGroupMemberInfoSetRole(identifer)
                return
            }

            // Types 34, 16 and 60 only animate, and they are skipped for service users collected
            // in loadInitData.
            if(msgType == 34 || msgType == 16 || msgType == 60) {
                if(mLiveRoomServiceList.contains(msg.userId)) {
                    return
                }

                mLogicView.onShowLiveAnimation(msg)
                return
            }

            // Type 33 refreshes the red-envelope data before animating.
            if(msgType == 33) {
                loadRedEnvelopeData()
                mLogicView.onShowLiveAnimation(msg)
                return
            }

            // Type 3 goes to the sticky bottom chat line without forcing it, then animates.
            if(msgType == 3) {
                mLogicView.onShowBtmStickyLiveChat(false, msg)
                mLogicView.onShowLiveAnimation(msg)
                return
            }

            // These types go into the chat queue; types 17, 32 and 58 also update goods data
            // below.
            if(msgType == 1 ||
                    msgType == 2 ||
                    msgType == 70 ||
                    msgType == 35 ||
                    msgType == 32 ||
                    msgType == 17 ||
                    msgType == 67 ||
                    msgType == 58 ||
                    msgType == 57) {
                mLogicView.onPushLiveChatQueue(msg)
                if(msgType == 1) {
                    lastLiveRoomTextMessage = "${Date().toString()} : ${msg.userName} : ${msg.content}"
                }
                if(msgType == 17 && msg.updateNum != null && msg.updatePrice != null) {
                    mLogicView.onUpdateRecommendGoodsData(msg.updateNum?: "", msg.updatePrice ?: "")
                }

                // Type 32 marks the goods as sold and type 58 as not sold; both need a goods id.
                if (msgType == 32 || msgType == 58) {
                    val goodsId = msg.goodsId
                    goodsId?.let {
                        mLogicView.onGoodsSaleStateChanged(it, msgType == 32)
                    }
                }
                return
            }

            // Type 59 shows the real-time hot-sale badge only when the goods id, name and sales
            // are all non-blank.
            if(msgType == 59) {
                val goodsId : String? = msg.goodsId
                val goodsName : String? = msg.goodsName
                val goodsSales : String? = msg.recommendGoodsSales
                if (!goodsId.isNullOrBlank() && !goodsName.isNullOrBlank() && !goodsSales.isNullOrBlank()) {
                    mLogicView.onShowHotSellGoods(goodsId, goodsName, goodsSales, true)
                }
                return
            }

            if(msgType == 4) {
                val goodsId = msg.goodsId
                // A null or empty showNum becomes "0", so the !! below cannot fail.
                val sortNum = if(TextUtils.isEmpty(msg.showNum)) { "0" } else { msg.showNum }
                loadGoodsDetail(goodsId, IMMessageGoodsListener(sortNum!!, this))
            }

            if(msgType == 53) {
                loadGroupNotication()
            }

            if(msgType == 63) {   // 恢复直播
                getMView().onDismissEmptyLivePrompt()
            }

            // Type 71 shows the violation dialog only for this room id and only with non-blank
            // content, which becomes the dialog text.
            if(msgType == 71 && mCurrentLive.getRoomId() == msg.roomId) {
                val isBlock = !msg.content.isNullOrBlank()
                if (isBlock) {
                    mView.onShowViolationDialog(msg.content)
                }
            }
        }

        /**
         * Sets the role of the given user to 300 in this room's group through the IM group
         * manager, and leaves the result to ModifyGroupRoleCallback.
         */
        private fun modifyGroupMemberInfoSetRole(identifer: String) {
            V2TIMManager.getGroupManager().setGroupMemberRole(mCurrentLive.getGroupId(), identifer, 300, ModifyGroupRoleCallback())
        }

    }

    /**
     * Presenter for the pushing screen; adds ending the pushed live and reading the screenshot
     * monitor interval.
     */
    class SellerLivePushPresenter(val mPushView: IPushView) : Presenter(mPushView) {

        /**
         * Shows a loading dialog, ends the live, then dismisses the dialog and reports true when
         * there was no exception. A null room id sends nothing and never calls the callback.
         */
        fun requestPushLiveEnd(callback: ((success : Boolean) -> Unit)? = null) {
            val roomId = mCurrentLive.getRoomId() ?: return
            getMView().showLoadingDialog()
            val request = LiveApi.createRecordEndLiveParam(roomId)
            mRequest.excute(PPParamSet(request)) { response ->
                getMView().dismissLoadingDialog()
                callback?.invoke(!response.hasException())
            }
        }

        /**
         * Reads the live config rule. The interval, 0 when it is absent, is written to the global
         * AppInfoGuidance.CHECK_IMAGE_TIME before the view is told, so other readers of that field
         * see the same value. A null rule changes nothing.
         */
        fun requestLiveMonitorScreenshopConf() {
            var conf = PlatformApi.createPlatformRuleConfigParam(PlatformRuleModel.KEY_LIVE_CONFIG_SETTING)
            mRequest.excute(PPParamSet(conf)) { res ->
                //获取监控点数据成功
                var rule = res.getData(conf.tag) as PlatformRuleModel?
                rule?.let {
                    var interval = it.getDataValue()?.getLiveScreenUploadTimeInterval() ?: 0
                    AppInfoGuidance.CHECK_IMAGE_TIME = interval
                    mPushView.onStartMonitorScreenshop(interval)
                }
            }
        }
    }

    /**
     * Assistant screen presenter; it uses the shared Presenter behaviour unchanged.
     */
    class AssistPresenter(view: IAssisLiveView) : Presenter(view) {

    }


    /**
     * Presenter for PC streaming; each method batches a switch of the PC stream listener with a
     * change of live state.
     */
    class SellerPcLivePresenter(val mPCLiveView: IPCLiveView) : Presenter(mPCLiveView) {
        /**
         * Turns the PC listener on and sets live status 1 with scene 2 in one batch. Success calls
         * onAddPcListenerComplete(true), and failure shows a toast.
         */
        fun requestPcLiveStart() {
            val roomId = mCurrentLive.getRoomId() ?: return
            val pcListener = LiveApi.createModifyPcStreamListener(roomId, true)
            val setPcLiveState = LiveApi.createUpdateLiveStateParam(roomId, 1, 2)
            mRequest.excute(PPParamSet(pcListener, setPcLiveState)) { res ->
                if(res.hasException()) {
                    getMView().showToast(res.headExceptionMsg)
                } else {
                    mPCLiveView.onAddPcListenerComplete(true)
                }
            }
        }

        /**
         * Turns the PC listener off and ends the live in one batch; the callback gets true when no
         * exception came back.
         */
        fun requestPcLiveEnd(callback: ((success : Boolean) -> Unit)? = null) {
            val roomId = mCurrentLive.getRoomId() ?: return
            val pcListener = LiveApi.createModifyPcStreamListener(roomId, false)
            val liveEndApi = LiveApi.createRecordEndLiveParam(roomId)
            mRequest.excute(PPParamSet(pcListener, liveEndApi)) { res ->
                callback?.invoke(!res.hasException())
            }
        }

        /**
         * Turns the PC listener off and sets live status 0 with no scene. Unlike requestPcLiveEnd,
         * it does not send the end-live request.
         */
        fun requestPcLeave(callback: ((success : Boolean) -> Unit)? = null) {
            val roomId = mCurrentLive.getRoomId() ?: return
            val pcListener = LiveApi.createModifyPcStreamListener(roomId, false)
            val setPcLiveState = LiveApi.createUpdateLiveStateParam(roomId, 0, null)
            mRequest.excute(PPParamSet(pcListener, setPcLiveState)) { res ->
                callback?.invoke(!res.hasException())
            }
        }
    }

    /**
     * Action names for requestLiveOperate; value is the exact string put into the request.
     */
    enum class LiveOperateType(val value: String) {
        RECOMMENDED("recommended"),
        CHANGE_PRICE("changePrice"),
        LIVE_RECORDING("liveRecording"),
        ADD_GOODS("addGoods"),
        PREMIERE("premiere"),
        SCREENSHOT_ABOVE("screenshotAbove"),
        SHARE("share"),
        SEND_GOLD("sendRedEnvelope"),
        SET_ANNOUNCEMENT("setAnnouncement"),
        CONTINUE_LIVE("continueLive")
    }
}
