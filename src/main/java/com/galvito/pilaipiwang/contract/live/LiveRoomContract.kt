/*
 * Defines the live-room contract in MVP style. IView takes room-level outcomes such as join
 * failures, shielding, status and switching. ILogicView renders the room content. Presenter loads
 * the data and relays IM group messages to both views. Presenter caches the current Live in
 * loadInitData, so that call and initLogicView must come before any other presenter method,
 * because the loaders read mCurrentLive and their callbacks write to mLogicView. switchLiveRoom
 * drives the visible lifecycle: it registers for EventBus, joins the IM group and refreshes data,
 * or it unregisters, quits the group and cancels pending requests. Incoming group messages reach
 * onIMMessageEvent, which routes them by numeric command type to animations, sticky chat, the chat
 * queue, goods reloads or notice reloads.
 */
package com.galvito.pilaipiwang.contract.live

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.galvito.pilaipiwang.MyApp
import com.galvito.pilaipiwang.PPBlackListManager
import com.galvito.pilaipiwang.TCConstants
import com.galvito.pilaipiwang.contract.net.LiveRoomApi
import com.galvito.pilaipiwang.logic.im.TCImGroupChatMgr
import com.galvito.pilaipiwang.model.buyer.UserBlackInfo
import com.galvito.pilaipiwang.model.cache.LiveCache
import com.galvito.pilaipiwang.model.discounts.FullReduceDetail
import com.galvito.pilaipiwang.model.eventbus.LiveEventMsg
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.goods.RoomRecommendGoodsV2Model
import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.model.live.CheckWelfare
import com.galvito.pilaipiwang.model.live.CouponInfo
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.model.live.LiveBoard
import com.galvito.pilaipiwang.model.live.LiveCoupon
import com.galvito.pilaipiwang.model.live.LiveGoodsCountBean
import com.galvito.pilaipiwang.model.live.LiveOrderCountModel
import com.galvito.pilaipiwang.model.live.LiveViewNum
import com.galvito.pilaipiwang.model.live.UserStoreLevelInfo
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.model.store.StoreLevelInfo
import com.galvito.pilaipiwang.net.OrderApi
import com.galvito.pilaipiwang.net.java.JavaCallbackManager
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.tencent.customer.BalckListUtils
import com.galvito.pilaipiwang.util.cache.ActivitiesTaskManager
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreFreeShippingModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.net.ActivityApi
import com.sydato.net.CmdApi
import com.sydato.net.StoreCrmApi
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Serves as a namespace that groups the two view interfaces, the presenter and the shared
 * animation tag constants.
 */
class LiveRoomContract {
    /**
     * These constants are keys into Presenter.mLabelAnimCache, which records whether a label
     * animation has played. loadRedEnvelopeData resets the gold key to false when it is asked to
     * animate.
     */
    companion object {
        /* 需要做逻辑处理的UI标识 */
        const val TAG_ANIMATION_COUPON: String = "tag_animation_coupon"
        const val TAG_ANIMATION_FULL_REDUCE: String = "tag_animation_full_reduce"
        const val TAG_ANIMATION_GOLD: String = "tag_animation_gold"
    }

    private val TAG = LiveRoomContract::class.java.simpleName

    /**
     * Room-level callbacks, reached through the presenter's mView. onJoinLiveError comes from the
     * IM join failure. onShieldWatchLive fires when the fetched black info has forbidLive above
     * zero.
     */
    interface IView: IBaseView{
        /* 加入直播间失败 */ 
        fun onJoinLiveError(code: Int, errorMsg: String?)
        /* 直播间被屏蔽了 */ 
        fun onShieldWatchLive()
        /* show live status if living end or living out */
        fun onShowLiveStatus(status: Int)

        /* on switch live room */
        fun onSwitchLiveRoom(visible: Boolean)
    }

    /**
     * Content-rendering callbacks, held by the presenter as mLogicView. They are called from
     * request callbacks, from IM event handling and once from the main-thread handler in
     * loadInitData.
     */
    interface ILogicView: IBaseView {
        fun init(presenter: Presenter)
        /* 设置直播间详情 */
        fun onShowLiveInfo(live: Live)
        /* 设置直播浏览量 */
        fun onShowLiveViews(views: String?)
        /* 设置直播商品数量 */
        fun onShowLiveGoodsCount(count: String)
        /* 设置直播间公告通知 */
        fun onShowLiveNotification(notification: String)
        /* 添加一条 IM 兴趣圈聊天内容 */
        fun onShowLiveChat(message: ChatLive)
        /* 添加 IM 兴趣圈新增聊天内容 */
        fun onShowLiveChat(messages: List<ChatLive>?, isReplace: Boolean)
        /* 将消息推送到 IM 兴趣圈消息队列 */
        fun onPushLiveChatQueue(message: ChatLive)
        /* show live chat in btm sticky */
        fun onShowBtmStickyLiveChat(forcedShow: Boolean = false, message: ChatLive)
        /* show live interact animation with label or gold */
        fun onShowLiveAnimation(message: ChatLive)
        /* on recommend goods data changed */
        fun onUpdateRecommendGoodsData(goodsNumber: String, updatePrice: String)
        /* 关注优惠券显示状态变化 */
        fun onFollowCouponVisibleChange(visible: Boolean)
        /* on receive follow coupon success */
        fun onReceiveFollowCouponSuccess(coupon: CouponInfo)
        /* 下架/上架推荐商品 */
        fun onHeapLiveGoods(goods: Goods, isReplace: Boolean)
        /* 显示热销商品 */
        fun onShowHotSellGoods(goodsId: String, goodsName: String, saleNum: String,  fromIM: Boolean)
        /* 分享直播间 */
        fun onShareLiveRoom(shareCoupon: CouponInfo?)
        /* 分享直播间后的优惠券信息 */
        fun onShowShareCouponInfo(shareCoupon: CouponInfo)
        /* 设置店铺优惠券 */
        fun onShowStoreCouponList(couponList: List<StoreCouponModel>?)
        /* 显示商品规格详情 */
        fun onShowGoodsSkuDetail(goodsId: String, goodsNumber: String?)
        /* init show mini label list */
        fun onInitShowSmallLabelList(couponList: List<StoreCouponModel>, checkWelfare: CheckWelfare, fullReduceData: FullReduceDetail)
        /* set hotsale goodsId */
        fun setHotSalesGoodsId(goodsId: String)
        /* on goods sale state changed */
        fun onGoodsSaleStateChanged(goodsId: String, isSaleOut: Boolean)
        /* 显示店铺免运费关键字 */
        fun onShowFreeShippingWords(freeShippingWords: String?)
        /* on live room anim view cancel */
        fun onLiveRoomAnimViewCancel()
        /* 显示关注信息 */
        fun onShowFollowInfo(isFollow: Boolean, followCoupon: CouponInfo?)
        /* 显示广告悬浮气泡 */
        fun onShowFloatAds(item: CustomerService)
        /* 显示打开抽奖 */
        fun onShowLotteryView()
        /* 显示店铺优惠券左下角悬浮窗 */
        fun onShowStoreCouponIcon(storeCouponList: List<StoreCouponModel>?)
        /* show full reduce data */
        fun onShowFullReduce(fullReduceData: FullReduceDetail?)
        /* show red envelope data */
        fun onShowRedEnvelope(checkWelfare: CheckWelfare?)
        /* show store level icon */
        fun onShowStoreLevelIcon(levelInfo: UserStoreLevelInfo?)
        /* show un paid order number */
        fun onShowUnPaidOrder(unPaidNum: Int)
        /* show live board */
        fun onShowLiveBoard(liveBoard: LiveBoard?)
    }

    /**
     * Owns a single PPRequest. Each loader builds a PPParamSet of several params, sends it as one
     * batch, and reads each result back by the tag string that matches its param. A null result is
     * treated as absent: the view call is skipped, or the view receives null.
     */
    class Presenter(view: IView): IBasePresenter<IView>(view){
        /* 缓存的数据 */
        private lateinit var mCurrentLive: Live
        /**
         * This is a lateinit property, so touching it before initLogicView throws
         * UninitializedPropertyAccessException. That includes the first post in loadInitData.
         */
        internal lateinit var mLogicView: ILogicView
        /**
         * Shared by every loader. cancel() in switchLiveRoom and in onDestroy therefore drops all
         * in-flight batches together, not just one.
         */
        private val mRequest = PPRequest()
        /**
         * Overwritten from the 44448 result. A positive forbidLive triggers onShieldWatchLive on
         * the room view.
         */
        private var mUserBlackInfo: UserBlackInfo?=null
        /**
         * Lets loadInitData post its first onShowLiveInfo onto the main looper, whichever thread
         * loadInitData itself runs on.
         */
        private val mMainThreadHandler = Handler(Looper.getMainLooper())
        /* 缓存的店铺等级数据 */
        private val mStoreLevelInfoBooks = HashMap<String, StoreLevelInfo>()
        /* 存储标签的动画，true 播过了 false 没有播过 */
        val mLabelAnimCache = HashMap<String, Boolean>()
        /* 当前用户在直播间榜单的排名 */
        var mCurrentUserLiveListRank: String  = ""
        /* 加入直播间失败信息 */ 
        var imErrorCode: String = ""
        var imErrorMsg: String = ""

        /**
         * Must run before loadInitData, because loadInitData posts a call on mLogicView straight
         * away and every response callback uses it.
         */
        fun initLogicView(view: ILogicView) {
            mLogicView = view
        }

        /* 从商品跳转过来时需要定位到的商品 */
        var mFromGoodsId: String?=null
        /* 从活动页面过来的 */
        var mIsFromActivity: Boolean = false
        /* 是否是广告直播间 */
        private var mIsAdsLiveRoom: Boolean?=null

        /**
         * load init data
         */
        fun loadInitData(live: Live) {
            // Every other loader reads mCurrentLive. Calling any of them before this assignment
            // throws, because the property is lateinit.
            mCurrentLive = live
            //先显示直播间信息
            mMainThreadHandler.post {
                // Shows the passed-in Live at once. The fresh 11502 result later replaces it
                // through the same callback.
                mLogicView.onShowLiveInfo(mCurrentLive)
            }
            // Decided only on the first load, so later loadInitData calls with another Live keep
            // the first answer. For example, a Live with both planId and unitId non-empty gives
            // true; if either one is null or empty, the result is false.
            if(mIsAdsLiveRoom == null) {
                mIsAdsLiveRoom = !live.planId.isNullOrEmpty() && !live.unitId.isNullOrEmpty()
            }

            /* 加载平台黑名单配置 */
            PPBlackListManager.get().loadPlatformBlackConfig()
            
            val roomId = live.roomID
            val storeId = live.storeID
            val user = AccountManager.getInstance().getUser()
            // The batch always starts with the room detail and the cached free-shipping request.
            // The float-ad and level requests are added conditionally below.
            val param = PPParamSet(
                LiveRoomApi.create11502(user, roomId)
                    ,JavaCallbackManager.getStoreFreeShippingFromCache(storeId)
            )

           //如果缓存中没有 banner 数据则请求悬浮广告
            if (TextUtils.isEmpty(LiveCache.getBannerData(MyApp.getContext()))) {
                // Once banner data is cached, the float-ad request is skipped, so onShowFloatAds
                // does not fire for that load.
                param.addParam(LiveRoomApi.create1014())
            }

            // The level request needs a logged-in user. Without one, nothing is cached and
            // getStoreLevelInfo returns null.
            if(user != null) {
                param.addParam(LiveRoomApi.create5017(user, storeId))
            }

            /* 发送请求 */
            mRequest.excute(param) { response ->
                if(response.hasException()) {
                    // Only an 11502 error is shown as a toast. The other results in the batch are
                    // still read below.
                    response.getErrorException("11502")?.let { mView.showToast(it.message)  }
                }

                /* 获取直播间详情 */
                response.getData<Live>("11502")?.let { mLogicView.onShowLiveInfo(it) }
                // Only the first ad in the returned list is shown. An empty list shows nothing.
                response.getData<ArrayList<CustomerService>>("1014")?.let {
                    if(!it.isNullOrEmpty()) {
                        mLogicView.onShowFloatAds(it[0])
                    }
                }
                //保存用户等级
                response.getData<StoreLevelInfo>("5017")?.let {
                    // user is captured before the request is sent, so the level is stored under
                    // the user who was logged in at send time.
                    if(user != null) {
                        mStoreLevelInfoBooks[user.userId] = it
                    }
                }
                //店铺免运费标识
                mLogicView.onShowFreeShippingWords(
                    response.getData<StoreFreeShippingModel>(JavaUrl.GET_STORE_FREESHIPPING_FROM_CACHE)
                        ?.let {
                            // Null or blank words become null, which the view receives exactly as
                            // it would if the whole free-shipping result were missing.
                            it.freeShippingWords.takeIf { words -> !words.isNullOrBlank() }
                        })
            }

            // Sent as a separate request, independent of the batch above. It returns early when
            // the room has no group id.
            loadGroupNotication()
        }

        /**
         * on live room pause
         */
        fun onLiveRoomPause() {
            /* live room anim view cancel first */
            mLogicView.onLiveRoomAnimViewCancel()
        }

        /**
         * resume live Room
         */
        fun resumeLiveRoom() {
            // Refreshes the viewer count, hot-sale goods, follow state, coupons, full-reduce data
            // and red envelope on each resume. The level and from-goods requests are guarded so
            // they are not repeated once satisfied.
            val roomId = mCurrentLive.roomID
            val storeId = mCurrentLive.storeID
            val hotSaleCouponParam = ActivityApi.createStoreEnabledCouponListParam(storeId)
            val recommendedHotSalesParam = LiveRoomApi.createLiveRecommendGoodsSales(roomId)
            val user = AccountManager.getInstance().getUser()
            // These five requests go out even for guests. create25025 and create11523 receive the
            // user, which may be null here.
            val param = PPParamSet(
                LiveRoomApi.create21040(roomId),recommendedHotSalesParam, hotSaleCouponParam
                    ,LiveRoomApi.create25025(user, storeId),LiveRoomApi.create11523(user, mCurrentLive.roomID)
            )
            // The follow coupon, follow state, level and from-goods position all need a login.
            // Without one, the follow info falls to not followed with no coupon.
            if(user != null) {
                param.addParam(LiveRoomApi.create31103(user, roomId))
                param.addParam(CmdApi.create5050(user, storeId))
                // Skipped once this user's level is in mStoreLevelInfoBooks.
                if(!mStoreLevelInfoBooks.containsKey(user.userId)) {
                    param.addParam(LiveRoomApi.create5017(user, storeId))
                }
                /* 如果是从直播间的商品跳转过来，则请求该商品的信息，跳转到该位置 */
                mFromGoodsId?.let {
                    // Requested on every resume until a goods result comes back and clears
                    // mFromGoodsId below.
                    param.addParam(LiveRoomApi.create53006(roomId, it))
                }
            }

            /* 发送请求 */
            mRequest.excute(param){
                // A missing viewer result passes null to the view.
                mLogicView.onShowLiveViews(it.getData<LiveViewNum>("21040")?.viewer)
                it.getData<HashMap<String, Any>>(recommendedHotSalesParam.tag)?.let { data ->
                    if(data["showHotSaleUi"] == true) {
                        data["goodsId"]?.let { id ->
                            data["recommendGoodsSales"]?.let {  hotSaleNum ->
                                if(id is String && hotSaleNum is Double) {
                                    // The hot-sale map is untyped, so goodsId must be a String and
                                    // recommendGoodsSales a Double, or nothing is shown. toInt()
                                    // truncates: 12.0 and 12.7 both show as "12". The name is
                                    // passed empty and fromIM is false.
                                    mLogicView.onShowHotSellGoods(id, "", hotSaleNum.toInt().toString(), false)
                                }
                            }
                        }
                    }
                }
                val liveCoupon = it.getData<LiveCoupon>("31103")
                // A missing follow result counts as not followed.
                val isFollow = it.getData<Boolean>("5050") ?: false
                // The follow coupon is passed only when its showStatus is 1. Any other status, a
                // missing coupon or a missing 31103 result shows the follow state without a
                // coupon.
                if(liveCoupon != null && liveCoupon.collectCoupon != null && liveCoupon.collectCoupon?.showStatus == 1) {
                    mLogicView.onShowFollowInfo(isFollow, liveCoupon.collectCoupon)
                } else {
                    mLogicView.onShowFollowInfo(isFollow, null)
                }
                liveCoupon?.shareCoupon?.let {share ->
                    //分享直播间优惠券
                    mLogicView.onShowShareCouponInfo(share)
                }
                //店铺优惠券左下角悬浮窗
                mLogicView.onShowStoreCouponIcon(it.getData<List<StoreCouponModel>>(hotSaleCouponParam.tag))
                //满减
                val data25025 = it.getData<FullReduceDetail>("25025")
                mLogicView.onShowFullReduce(data25025)
                //红包
                mLogicView.onShowRedEnvelope(it.getData<CheckWelfare>("11523"))
                /* 从商品跳转过来 如果有返回商品则提示商品所在链接 */
                it.getData<Goods>("53006")?.let {  goods ->
                    mView.showToast("该商品在"+goods.sortOrder+"号链接，快去看看吧")
                    /* 避免切换到后台或者息屏后重复请求 */
                    mFromGoodsId = null
                }
                // A 5017 result can exist only if the level was requested, which happened only
                // inside the non-null user branch above. That is why user is asserted non-null
                // here.
                it.getData<StoreLevelInfo>("5017")?.let { levelInfo ->
                    mStoreLevelInfoBooks[user!!.userId] = levelInfo
                }
            }
        }

        /**
         * switch live room
         */
        fun switchLiveRoom(visible: Boolean, context: Context?) {
            // The isRegistered check avoids registering twice when the room becomes visible again,
            // since EventBus throws for a subscriber that is already registered.
            if(visible) {
                if(!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this)
                }
                // Both steps are asynchronous, so the join callback and the data refresh may
                // finish in either order.
                joinLiveGroup(context)
                updateLiveRoomData()
            } else {
                // Unregistering stops onIMMessageEvent. The group is then left, and cancel drops
                // every pending batch, including ones started by resumeLiveRoom or loadTickerData.
                EventBus.getDefault().unregister(this)
                quitLiveGroup()
                mRequest.cancel()
            }
        }

        
        /**
         * update latest live room data when switch open live room
         */
        fun updateLiveRoomData() {
            val roomId = mCurrentLive.roomID
            val storeId = mCurrentLive.storeID
            val user = AccountManager.getInstance().getUser()
            // Requests recommended goods with argument 1. The response list is handled below
            // according to its size.
            val recommendParam = LiveRoomApi.createRoomRecommedGoodsV2(roomId, 1)
            val set = PPParamSet(
                LiveRoomApi.create11518(roomId), recommendParam, LiveRoomApi.create11553(user, roomId))

            if(user != null) {
                // Chat history and black info are requested only for a logged-in user, so a guest
                // never reaches the shield check.
                set.addParam(LiveRoomApi.create11528(user, roomId))
                set.addParam(LiveRoomApi.create44448(user, storeId))
                if(!mStoreLevelInfoBooks.containsKey(user.userId)) {
                    set.addParam(LiveRoomApi.create5017(user, storeId))
                }
            }

            /* get user store level icon data */
            val levelIconParam = StoreCrmApi.createUserStoreLevelInfo(storeId)
            // Added last and read back by its own tag rather than a literal key.
            set.addParam(levelIconParam)

            mRequest.excute(set) { response ->
                response.getData<LiveGoodsCountBean>("11518")?.liveGoodsCount?.let { count ->
                    mLogicView.onShowLiveGoodsCount("$count")
                }
                response.getData<ArrayList<RoomRecommendGoodsV2Model>>(recommendParam.tag)?.let {
                    // With two items, index 1 is loaded as the minor goods and index 0 is handed
                    // along as the primary. With one item, that goods is loaded with the hot-sale
                    // request. Any other size shows nothing.
                    if(it.size == 2) {
                        dealRecommendTwoGoods(it[1], it[0])
                    } 
                    if(it.size == 1) {
                        /* 如果只有一个则直接显示 */
                        it[0].goodsId?.let { id ->
                            loadGoodsDetail(id, FirstGoodsListener(it[0], this))
                        }
                    }
                    
                }
                // isReplace is true, so this history replaces the current chat list. A null list
                // is passed through unchanged.
                mLogicView.onShowLiveChat(response.getData<List<ChatLive>>("11528"), true)
                mUserBlackInfo = response.getData<UserBlackInfo>("44448")
                if(mUserBlackInfo != null) {
                    // Only a positive forbidLive shields the viewer; zero or a negative value lets
                    // them stay.
                    if(mUserBlackInfo!!.forbidLive > 0) {
                        /* 直播被屏蔽 */
                        mView.onShieldWatchLive()
                    }
                }
                response.getData<StoreLevelInfo>("5017")?.let {
                    if(user != null) {
                        mStoreLevelInfoBooks[user.userId] = it
                    }
                }

                /* set store level icon */
                mLogicView.onShowStoreLevelIcon(response.getData<UserStoreLevelInfo>(levelIconParam.tag))
                
            }
        }

        /**
         * Fetches only the minor goods detail, without the hot-sale request, and passes the
         * primary model unchanged to MinorGoodsListener. A minor model without goodsId means
         * neither goods is loaded.
         */
        private fun dealRecommendTwoGoods(minorGoods: RoomRecommendGoodsV2Model, primaryGoods: RoomRecommendGoodsV2Model) {
            minorGoods.goodsId?.let { id ->
                loadGoodsDetailNotRequestHotSale(id, MinorGoodsListener(minorGoods, this, primaryGoods))
            }
        }
        


        /**
         * 加载实时数据（订单、浏览量）
         */
        fun loadTickerData() {
            val roomId = mCurrentLive.roomID
            val storeId = mCurrentLive.storeID
            val user = AccountManager.getInstance().getUser()
            // Polled data: room detail and viewer count, joined below by the leaderboard and, for
            // a logged-in user, the unpaid order count.
            val param = PPParamSet(
                LiveRoomApi.create11502(user, roomId),
                LiveRoomApi.create21040(roomId),
            )

            /* 如果已经登录请求订单数量 */
            val orderCountParam = OrderApi.createLiveOrderCountParam(storeId)
            // For guests the order tag is never filled, so the unpaid count falls back to 0.
            if(user != null) param.addParam(orderCountParam)

            /* create live board param */
            val boardParam = createLiveBoardParam()
            param.addParam(boardParam)

            mRequest.excute(param){
                /* 获取直播详情 */
                val live = it.getData<Live>("11502")
                live?.let { l -> mLogicView.onShowLiveInfo(l)}
                mLogicView.onShowLiveViews(it.getData<LiveViewNum>("21040")?.viewer)
                mUserBlackInfo = it.getData<UserBlackInfo>("44448")
                if(mUserBlackInfo != null) {
                    if(mUserBlackInfo!!.forbidLive > 0) {
                        /* 直播被屏蔽 */
                        mView.onShieldWatchLive()
                    }
                }
                /* 获取订单数量 */
                val unPaidOrder = it.getData<LiveOrderCountModel>(orderCountParam.tag)?.total?.toIntOrNull() ?: 0
                // total is parsed with toIntOrNull, so a non-numeric or missing total shows 0. For
                // example, "3" shows 3, while "3.0" shows 0.
                mLogicView.onShowUnPaidOrder(unPaidOrder)

                /* set live board */
                val liveBoard = it.getData<LiveBoard>(boardParam.tag)
                // The user is read again at response time, so the board is matched against whoever
                // is logged in when it arrives.
                val currentUser = AccountManager.getInstance().getUser()
                if(currentUser != null) {
                    /* live board 前10 */
                    val list = liveBoard?.list ?: arrayListOf()
                    // Only the first 10 entries are searched; a 25-entry list is cut to indices 0
                    // through 9. A user ranked eleventh or lower keeps the previous rank value.
                    val subList = if(list.size > 10) {
                        list.subList(0, 10)
                    } else {
                        list
                    }
                    for (item in subList) {
                        if(currentUser.userId == item.userId) {
                            // The first matching userId wins, and its sort value is stored as
                            // given.
                            mCurrentUserLiveListRank = item.sort
                            break
                        }
                    }
                }
                // Called even when the board result is null, so the view must accept null.
                mLogicView.onShowLiveBoard(liveBoard)
            }
        }

        /* request store coupon list */
        fun requestStoreCouponList(storeId: String) {
            val hotSaleCouponParam = ActivityApi.createStoreEnabledCouponListParam(storeId)
            mView.showLoadingDialog()
            mRequest.excute(PPParamSet(hotSaleCouponParam)){
                // The dialog is dismissed before the result is read, whether or not the request
                // failed. A failure passes null to onShowStoreCouponList.
                mView.dismissLoadingDialog()
                //店铺优惠券
                mLogicView.onShowStoreCouponList(it.getData<List<StoreCouponModel>>(hotSaleCouponParam.tag))
            }
        }

        /* create live board param */
        private fun createLiveBoardParam(): PPParamSet.Param {
            // Shared by loadTickerData and the successful-join path. It reads mCurrentLive, so it
            // needs loadInitData to have run, and it sends roomId and storeId as GET parameters.
            val param = PPParamSet.JavaParam(JavaUrl.LIVE_BUYER_LEADER_BOARD, LiveBoard::class.java)
            param.method(PPParamSet.Method.GET)
            param.put("roomId", mCurrentLive.roomID)
            param.put("storeId", mCurrentLive.storeID)
            return param
        }
        


        /* load group chat notication */
        private fun loadGroupNotication() {
            // With no group id, no notice is requested and the current notice text stays as it is.
            if (mCurrentLive.groupID.isNullOrBlank()) return
            val param = LiveRoomApi.createLiveSettingGetNotice(mCurrentLive.storeID)
            mRequest.excute(PPParamSet(param)) {
                // A missing notice is shown as an empty string, which clears any earlier notice.
                mLogicView.onShowLiveNotification(it.getData<String>("/live/notice/getNotice") ?: "")
            }
        }



        /* 加入群聊 */
        fun joinLiveGroup(context: Context?) {
            PPLog.d("joinLiveGroup", "加入直播间群聊 statues(${V2TIMManager.getInstance().loginStatus})" )

            // When the IM loginStatus equals 2, the join is skipped and the error fields keep
            // their previous values.
            if(V2TIMManager.getInstance().loginStatus == 2) {
                return
            }

            // Guests never join the group here and never send the enter message.
            if(!AccountManager.getInstance().isLogin){
                return
            }


            /* 清空加入直播失败的错误信息 */
            imErrorCode = ""
            // Cleared only after the two early returns above, so a skipped join leaves the last
            // error in place.
            imErrorMsg = ""

            /* 群聊id为空则提示 */
            if(mCurrentLive.groupID.isNullOrBlank()) {
                mView.showToast("群聊id为空，请退出重试")
                return
            }
            val groupId = mCurrentLive.groupID

            val tcMgr = TCImGroupChatMgr.get()
            // The callback is asynchronous. On success, the leaderboard request goes out before
            // the enter message is built.
            tcMgr.joinGroup(groupId, object: V2TIMCallback {
                override fun onSuccess() {
                    /* 加入成功后请求直播间榜单 */
                    mRequest.excute(PPParamSet(createLiveBoardParam())){
                        updateLiveListRank(it)
                        val user = AccountManager.getInstance().getUser()
                        /* 有用户才发送进入直播间的消息 */
                        if(user != null) {
                            /* 网监用户只做标记，不发送进入直播间的消息 */
                            if(TCConstants.policeArray != null && TCConstants.policeArray.contains(user.userId)) {
                                // Users listed in TCConstants.policeArray are only flagged
                                // isPPNetPolice and send no enter message. sendGroupMessage later
                                // uses the flag to restrict what they may send.
                                AccountManager.getInstance().getUser().isPPNetPolice = true
                            } else {
                                // storeID falls back to an empty string. mIsAdsLiveRoom falls back
                                // to false if loadInitData has not decided it.
                                val enterRoomMsg = ChatLive.createCmdIntoMessage(groupId, mCurrentLive.storeID ?: "", user,
                                        mIsAdsLiveRoom ?: false, getStoreLevelInfo())
                                enterRoomMsg.put("liveListRank", mCurrentUserLiveListRank)
                                sendGroupMessage(enterRoomMsg, context)
                                // The sticky chat is forced to show locally right after the send
                                // starts, without waiting for the send result.
                                val chatLive = ChatLive.createChatLive(enterRoomMsg.toString())
                                mLogicView.onShowBtmStickyLiveChat(true, chatLive)
                            }
                        }

                    }
                }

                override fun onError(code: Int, msg: String?) {
                    // Both values are stored as strings, so a null msg becomes the text "null".
                    imErrorCode = "$code"
                    imErrorMsg = "$msg"
                    mView.onJoinLiveError(code, msg)
                    PPLog.e("IM", "加入直播群失败：code=$code, msg=$msg");
                }

            })

        }

        /**
         * 退出主房间直播间群组
         */
        fun quitLiveGroup() {
            // The fields are updated before the group check, so they change even when there is no
            // group to leave.
            imErrorCode = ""
            imErrorMsg = "quitLiveGroup"
            if(mCurrentLive.groupID.isNullOrBlank()) {
                return
            }
            val tcMgr = TCImGroupChatMgr.get()
            tcMgr.quitGroup(mCurrentLive.groupID)
            
        }
        
        /* 发送 IM 兴趣圈消息 */
        fun sendGroupMessage(jsonObject: JSONObject, context: Context?,showRetryText: Boolean = false, callback: PPIMSendCallback<V2TIMMessage> ?=null) {
            val user = AccountManager.getInstance().getUser()
            // A flagged user may send only CHAT_TYPE_CMD_TEXT and CHAT_TYPE_CMD_POLICE_ENTER
            // messages. Any other type returns without sending and without calling the callback; a
            // toast appears only in debug builds.
            if(user != null && user.isPPNetPolice) {
                val chatLive = ChatLive.createChatLive(jsonObject.toString())
                if(chatLive.getType() != ChatLive.CHAT_TYPE_CMD_TEXT && chatLive.getType() != ChatLive.CHAT_TYPE_CMD_POLICE_ENTER) {
                    if(PPBuildConfig.isDebug()) {
                        mView.showToast("debug 只有网监进入和普通文本消息可以被发送出去")
                    }
                    return
                }
            }

            // An empty group id stops the send after a toast, and the callback is not called.
            if(mCurrentLive.groupID.isNullOrBlank()) {
                mView.showToast("群聊id为空，请退出重试")
                return
            }
            // Written on each message that gets this far, replacing any liveListRank the caller
            // set earlier.
            jsonObject.put("liveListRank", mCurrentUserLiveListRank)
            val tcMgr = TCImGroupChatMgr.get()
            // The caller's callback, showRetryText and context are wrapped in
            // SendGroupMessageCallback and passed to the group manager with the group id.
            tcMgr.sendGroupMessage(mCurrentLive.groupID, jsonObject, SendGroupMessageCallback(callback, showRetryText, context))
        }
        
        /* 发送聊天 */
        fun sendTextMessage(content: String, context: Context?, callback: PPIMShowErrorMessageCallback?) {
            // Guests return without sending and without calling the callback.
            val user = AccountManager.getInstance().getUser()
                ?: return
            val sureStore = AccountManager.getInstance().getStore()
            val jsonObject = ChatLive.createCmdTextMessage(
                mCurrentLive,
                content.trim(),
                user,
                getStoreLevelInfo()
            )
            jsonObject.put("liveListRank", mCurrentUserLiveListRank)
            /* 用户是主播则传对应的字段 */
            if(sureStore != null && sureStore.storeId == mCurrentLive.storeID) {
                // The user is tagged as a seller or sub-seller only when their own store is this
                // room's store. Everyone else is tagged as a buyer.
                jsonObject.put("userType", if(user.isSubAccount) ChatLive.UserType.SUB_SELLER.userType else ChatLive.UserType.SELLER.userType)
            } else {
                jsonObject.put("userType", ChatLive.UserType.BUYER.userType)
            }
            // The only caller that passes showRetryText as true. The chat line is added locally
            // only after the send succeeds, built from the same JSON object that was sent.
            sendGroupMessage(jsonObject, context, true, object: PPIMSendCallback<V2TIMMessage>{
                override fun onSuccess(message: V2TIMMessage) {
                    val chatLive = ChatLive.createChatLive(jsonObject.toString())
                    mLogicView.onShowLiveChat(chatLive)
                }

                // Send errors go no further from here. Only showErrorMessage reaches the caller's
                // callback.
                override fun onError(code: Int, msg: String) {
                }

                override fun showErrorMessage(message: String) {
                    /* 显示 不合法的消息不能发送 */
                    callback?.showErrorMessage(message)
                }

            })
        }

        /* 加载商品详情（不请求热销数据） */
        private fun loadGoodsDetailNotRequestHotSale(goodsId: String, l: OnLoadGoodsListener,) {
            // Sends the goods detail request alone, as a GET, with user_id and token added only
            // for a logged-in user.
            val param = LiveRoomApi.create1001(goodsId)
            /* 传参 */
            val user = AccountManager.getInstance().getUser()
            if(user != null) {
                param.put("user_id", user.userId)
                param.put("token", user.token)
            }
            param.method(PPParamSet.Method.GET)
            mRequest.excute(PPParamSet(param)){
                // If the response has no exception but also no goods result, neither listener
                // method runs.
                if(!it.hasException()) {
                    it.getData<Goods>("1001")?.let { goods ->
                        l.onSuccess(goods)
                    }

                } else {
                    /* failed */ 
                    l.onFail(it.headExceptionMsg)
                }
            }
        }

        /* 加载商品详情及热销数据 */
        fun loadGoodsDetail(goodsId: String, l: OnLoadGoodsListener) {
            // Same goods request as loadGoodsDetailNotRequestHotSale, batched with this room's
            // hot-sale request. Both are sent as GET.
            val param = LiveRoomApi.create1001(goodsId)
            /* 传参 */
            val user = AccountManager.getInstance().getUser()
            if(user != null) {
                param.put("user_id", user.userId)
                param.put("token", user.token)
            }
            param.method(PPParamSet.Method.GET)
            val recommendedHotSalesParam = LiveRoomApi.createLiveRecommendGoodsSales(mCurrentLive.roomID)
            recommendedHotSalesParam.method(PPParamSet.Method.GET)
            // When the response reports an exception, neither part is read, and onFail receives
            // headExceptionMsg.
            mRequest.excute(PPParamSet(recommendedHotSalesParam,  param)){
                if(!it.hasException()) {
                    it.getData<Goods>("1001")?.let { goods ->
                        l.onSuccess(goods)
                    }
                    it.getData<HashMap<String, Any>>(recommendedHotSalesParam.tag)?.let { data ->
                        if(data["showHotSaleUi"] == true) {
                            /* 稍作延迟再显示热销商品 */
                            data["goodsId"]?.let { id ->
                                data["recommendGoodsSales"]?.let {  hotSaleNum ->
                                    if(id is String && hotSaleNum is Double) {
                                        // Waits 300 ms after the goods callback, then records the
                                        // hot-sale goods id before showing it, with an empty name
                                        // and fromIM false.
                                        Handler().postDelayed({
                                            mLogicView.setHotSalesGoodsId(id)
                                            mLogicView.onShowHotSellGoods(id, "", hotSaleNum.toInt().toString(), false)
                                        }, 300)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    /* failed */
                    l.onFail(it.headExceptionMsg)
                }
            }
        }

        /**
         * onFail receives the response's head exception message, which may be null. onSuccess runs
         * only when a goods result is present.
         */
        interface OnLoadGoodsListener {
            fun onSuccess(goods: Goods)
            fun onFail(errorMsg: String?)
        }

        

        /* 加载红包数据 */
        private fun loadRedEnvelopeData(showAnim: Boolean = false) {
            // Sends only the red-envelope request. With showAnim true, the gold animation flag is
            // reset before the view is updated.
            val user = AccountManager.getInstance().getUser()
            val param = LiveRoomApi.create11523(user, mCurrentLive!!.roomID)
            mRequest.excute(PPParamSet(param)){
                if (showAnim) {
                    // Setting the gold key to false marks its animation as not yet played before
                    // the new red-envelope data is shown.
                    mLabelAnimCache[TAG_ANIMATION_GOLD] = false
                }
                val it = it.getData<CheckWelfare>("11523")
                mLogicView.onShowRedEnvelope(it)
            }
        }


        /* 关注 */
        fun requestCollectStore(context: Context?) {
            // The source JSON is peeked once and used both in the follow request and in the
            // activity record below.
            val storeId = mCurrentLive!!.storeID
            val roomId = mCurrentLive!!.roomID
            val user = AccountManager.getInstance().getUser()
            val sourceJson = PPSensorSource.getInstance().peekSourceJson()
            mView.showLoadingDialog()
            mRequest.excute(
                PPParamSet(
                    LiveRoomApi.create5201(user, storeId, roomId, sourceJson)
                )
            ){
                mView.dismissLoadingDialog()
                // On failure, only the error toast appears. None of the follow-up steps below run.
                if(it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                /* 关注成功，刷新UI */
                mView.showToast("关注成功")
                /* 集客活动关注店铺请求任务 */
                requestActivityTaskFollowStore()

                /* 显示已关注 */
                mLogicView.onShowFollowInfo(true, null)
                /* 显示关注优惠券 */
                mLogicView.onFollowCouponVisibleChange(true)

                /* follow success chat message */
                if(user != null && !mCurrentLive.groupID.isNullOrEmpty()) {
                    // The follow message is sent to the group and also added to the local chat at
                    // once, without waiting for the send result.
                    val jsonObject = ChatLive.createCmdFollowMessage(mCurrentLive.groupID, mCurrentLive.storeID,
                            user, getStoreLevelInfo())
                    jsonObject.put("liveListRank", mCurrentUserLiveListRank)
                    sendGroupMessage(jsonObject, context)
                    mLogicView.onShowLiveChat(ChatLive.createChatLive(jsonObject.toString()))
                }


                /* 集客活动：保存关注记录，成功后增加抽奖次数 */
                val activityId = ActivitiesTaskManager.getInstance().getValidActivityId()
                // Recording needs a valid activity id, a user and a non-empty source. Only a
                // successful save adds a lottery chance, with mission type "1".
                if(!activityId.isNullOrEmpty() && user != null && !sourceJson.isNullOrEmpty()) {
                    val success = ActivitiesTaskManager.getInstance()
                        .saveFollowStore(activityId, user.userId, sourceJson)
                    if(success) {
                        requestAddLotteryCount(activityId, "1")
                    }
                }
            }
        }

        /* 集客活动关注店铺请求任务，不考虑结果 */
        fun requestActivityTaskFollowStore() {
            // The result is ignored, so a failure is silent.
            val storeId = mCurrentLive.storeID
            val expansionCouponParam = LiveRoomApi.createExpansionCouponFollowStore(storeId)
            mRequest.excute(PPParamSet(expansionCouponParam)){
            }
        }

        /* 优惠券领取 */
        fun requestGetCoupon(coupon: CouponInfo) {
            val user = AccountManager.getInstance().getUser()
            /* 判断登录 */
            if(user == null) {
                mView.showToast("请先登录")
                return
            }
            val couponId = coupon.id
            mRequest.excute(
                PPParamSet(
                    LiveRoomApi.create31002(user, couponId, 10001)
                )
            ){
                /* 失败展示原因 */
                if(it.hasException()) {
                    mView.showToast(it.headExceptionMsg)
                    return@excute
                }
                val success = it.getData<Boolean>("31002")
                // Only an explicit true counts as success. false or a missing result shows the
                // retry toast.
                if(success == true) {
                    /* 优惠券领取成功,切换关注状态 */
                    mLogicView.onFollowCouponVisibleChange(false)
                    mLogicView.onReceiveFollowCouponSuccess(coupon)
                } else {
                    mView.showToast("领取失败，请重试")
                }
            }
        }

        /**
         * 添加抽奖次数
         */
        fun requestAddLotteryCount(activityId: String, missionType: String) {
            // Guests return without sending a request.
            val user = AccountManager.getInstance().getUser() ?: return
            mRequest.excute(
              PPParamSet(
                LiveRoomApi.createAddLotteryCountParam(activityId, missionType)
              )
            ) {
                /* 失败静默处理 */
                if(it.hasException()) {
                    return@excute
                }
                // Mission "2" caches the view-live completion once per user. Any other mission
                // type only shows the follow-task toast.
                if("2" == missionType) {
                    if(!ActivitiesTaskManager.getInstance().isCompleteViewLive(user.userId)) {
                        /* 记录已完成观看直播任务 */ 
                        ActivitiesTaskManager.getInstance().cacheCompleteViewLive(user.userId, true)
                    }
                } else {
                    /* 显示关注直播间完成 */ 
                    mView.showToast("关注直播间任务已完成，稍后可抽奖")
                }
            }
        }
        
        

        /* 判断是否有敏感关键字 */
        private fun isHitBannedWords(content: String?): String? {
           return if(content == null) null
            else
                BalckListUtils.getBalckListName().firstOrNull { content.lowercase().contains(it.keyword.lowercase()) }?.keyword
        }

        /**
         * Returns the cached level only for the current user. No login, a blank userId or no
         * cached entry gives null.
         */
        fun getStoreLevelInfo(): StoreLevelInfo? {
            val user = AccountManager.getInstance().getUser()
            if (user != null && !user.userId.isNullOrBlank() && mStoreLevelInfoBooks.containsKey(user.userId)) {
                return mStoreLevelInfoBooks[user.userId]
            }
            return null
        }

        /**
         * Unregisters without checking first; EventBus only logs when the subscriber was not
         * registered. It then cancels the shared request runner.
         */
        override fun onDestroy() {
            super.onDestroy()
            EventBus.getDefault().unregister(this)
            mRequest.cancel()
        }
        
        private fun updateLiveListRank(response: PPResponse) {
            
        }

        /**
         * Delivered on the main thread. Only type-0 events that carry data are handled, and
         * messages for other groups or with ppIdentify 1 are dropped.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onIMMessageEvent(event: LiveEventMsg) {
            // or is the non-short-circuit boolean operator, so event.type is read even when data
            // is null.
            if ((event.data == null) or (event.type != 0)) {
                return
            }

            val chatLive = event.data as ChatLive
            if (!chatLive.isSelfLive(mCurrentLive.groupID)) {
                return
            }
            /* 网监的消息不进行显示 */
            if(chatLive.ppIdentify == 1) {
                return
            }


            /* 消息类型 */
            val cmdType = chatLive.type
            // A non-numeric type becomes 0, which matches no branch below, so the message is
            // ignored.
            val intCmdType = cmdType.toIntOrNull() ?: 0

            /* 仅做动画展示 */
            if(intCmdType == 34 ||
                    intCmdType == 16 ||
                    intCmdType == 60) {
                // Types 34, 16 and 60 only trigger the animation and do not enter the chat queue.
                mLogicView.onShowLiveAnimation(chatLive)
            } 
            /* 红包动画，并刷新红包数据 */
            else if(intCmdType == 33) {
                // The red-envelope data is reloaded with the gold flag reset, while the animation
                // starts at once, before that reload returns.
                loadRedEnvelopeData(true)
                mLogicView.onShowLiveAnimation(chatLive)
            } else if(intCmdType == 3) {
                // Type 3 goes to the bottom sticky chat unforced, unlike the forced call made
                // after joining.
                mLogicView.onShowBtmStickyLiveChat(false, chatLive)
            }
            /* 需要进入消息队列的消息 1,2,70,35,32,17,67,58,57 */
            else if(intCmdType == 1 || intCmdType == 2
                || intCmdType == 70 || intCmdType == 35
                || intCmdType == 32 || intCmdType == 17
                || intCmdType == 67 || intCmdType == 58
                || intCmdType == 57) {
                // Each of these types is queued. Types 17, 32 and 58 also carry the extra updates
                // below.
                mLogicView.onPushLiveChatQueue(chatLive)
                val updateNum = chatLive.updateNum
                val updatePrice = chatLive.updatePrice
                // Type 17 also updates the recommended goods, but only when both the number and
                // the price are present.
                if(intCmdType == 17 && updateNum != null && updatePrice != null) {
                    mLogicView.onUpdateRecommendGoodsData(updateNum, updatePrice)
                }
                
                // Type 32 passes isSaleOut as true and type 58 passes false. A message without
                // goodsId changes no state.
                if(intCmdType == 32 || intCmdType == 58) {
                    chatLive.goodsId?.let { id ->
                        mLogicView.onGoodsSaleStateChanged(id, intCmdType == 32)
                    }
                }
            }
            /* 热销商品消息 */
            else if(intCmdType == 59) {
                val id = chatLive.goodsId
                val name = chatLive.goodsName
                val num = chatLive.recommendGoodsSales
                // Id, name and count must all be non-blank. fromIM is true here, while the
                // request-driven calls pass an empty name and false.
                if(!id.isNullOrBlank() && !name.isNullOrBlank() && !num.isNullOrBlank()) {
                    mLogicView.onShowHotSellGoods(id, name, num, true)
                }
            }

            /* 商品变更，加载商品详情 */
            else if(intCmdType == 4) {
                // Without a goods id, handling of this message ends.
                val goodsId = chatLive.goodsId ?: return
                // The show number is wrapped in a Ref.ObjectRef handed to ShowNumGoodsListener. A
                // null or empty value becomes "0".
                val showNum = Ref.ObjectRef<String>()
                showNum.element = chatLive.showNum
                if(TextUtils.isEmpty(showNum.element)) showNum.element = "0"
                loadGoodsDetail(goodsId, ShowNumGoodsListener(showNum, this))
            }
            /* 直播间公告修改消息 */
            else if(intCmdType == 53) {
                // Refetches the notice. loadGroupNotication returns without a request when the
                // room has no group id.
                loadGroupNotication()
            }

        }

    }
}
