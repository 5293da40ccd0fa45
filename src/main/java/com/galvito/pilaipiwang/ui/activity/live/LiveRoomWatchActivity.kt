/*
 * Shows a paged list of live rooms, mixed with home item pages, and plays them through a single
 * player and a single video view that every live page reuses. Intent extras are read in
 * prepareData, and onReady fills the adapter and sends PV and watch-tracking requests; the
 * presenter then adds more pages through onShowLiveData. onPageSelected handles a switch: it tells
 * the old and new fragments, reports how long the previous room was watched, and pauses playback
 * on pages that are not live rooms. onStartLivePlay hands out the shared video view, and
 * onPlayEvent sends a few player events on to the current fragment and starts the ad exposure
 * report on the first frame. Lifecycle callbacks pause the player and use a message handler to
 * show or hide a floating preview window; some broadcasts turn that window off.
 */
package com.galvito.pilaipiwang.ui.activity.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import butterknife.BindView

import com.badoo.mobile.util.WeakHandler
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.live.LiveRoomContract
import com.galvito.pilaipiwang.contract.live.LiveRoomWatchContract
import com.galvito.pilaipiwang.contract.live.LiveVideoContract
import com.galvito.pilaipiwang.logic.im.TCImGroupChatMgr
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.datastatis.BrandADGather
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.model.store.StoreLevelInfo
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.ui.adapter.live.LiveInfoAdapter
import com.galvito.pilaipiwang.ui.dialog.live.LivePermissionDialog
import com.galvito.pilaipiwang.ui.view.live.LivePreviewWindowManager
import com.galvito.pilaipiwang.ui.view.live.UnsaveChildStateFrameLayout
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.api.service.BizAdService
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.bundle.base.analysis.annotation.SourceType
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.net.CmdApi
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import kotlin.jvm.JvmStatic

/**
 * 直播间主页面，多个直播间复用同一个播放器
 */
@BindSource(type = SourceType.INTERNAL, value = "直播间")
class LiveRoomWatchActivity : PPBaseMvpActivity<LiveRoomWatchContract.Presenter>(), LiveRoomWatchContract.IView, ITXLivePlayListener {

    /**
     * The paging view that holds one fragment per entry in mLiveRoomAdapter; its currentItem is
     * the index used everywhere to find the active entry.
     */
    @BindView(R.id.viewpage2)
    lateinit var mLiveRoomPageView: ViewPager2

    /**
     * Container whose child state saving is switched off by onShowLiveData once the list grows
     * past 50 entries; its isInitialized state also serves there as a check that views were bound.
     */
    @BindView(R.id.fl_unsave_child_state)
    lateinit var mUnsaveChildStateFl: UnsaveChildStateFrameLayout
    // 腾讯直播播放器
    private var mTXLivePlayer: TXLivePlayer? = null

    // 音频焦点
    private var mAudioManager: AudioManager? = null
    // 原始直播数据
    private var mOriginalLive: Live? = null
    // 前台后台状态的监听
    private var mBroadCastReceiver: BroadcastReceiver? = null
    /**
     * Only created in debug builds, in initView; it mirrors the adapter data and the selected
     * position for the test panel.
     */
    private var mTestAdapter: LiveInfoAdapter? = null

    /**
     * One video view is created lazily and given to whichever live page is playing.
     * onStartLivePlay detaches it from its old parent before handing it out again.
     */
    private var mTxCloudVideoView: TXCloudVideoView? = null

    /**
     * Only ever holds the delayed ad exposure task from onUpdateAdsLiveExp, so clearing all its
     * callbacks cancels exactly that report.
     */
    private val mMainThreadHandler = Handler(Looper.getMainLooper())

    var mIsFloatAdsHidden: Boolean = false

    /**
     * Replaced with a fresh adapter in onNewIntent, so fragments and data from the old room list
     * are not reused.
     */
    private var mLiveRoomAdapter = FragmentAdapter(this)
    // 当前观看的直播间
    var mCurrentWatchLive: Live? = null
    // 直播间列表信息
    private var mLiveList: ArrayList<Live>? = null
    // 首个直播间
    private var mIsFirstLiveRoom = false
    // 是否没有更多直播间了
    private var mIsNoMoreLiveRoom = false
    // 上一个直播间的位置
    private var mLastLivePosition = 0
    // 第一次的调用
    private var mHasCallOnSwitchLiveRoom = false
    /**
     * Read from KEY_IS_FROM_ACTIVITY on each prepareData; it is passed to every LiveRoomFragment
     * and to watch tracking.
     */
    private var mIsFromActivity = false
    // 商品ID 用于计算来自与哪个商品
    private var mFromGoodsId: String? = null
    // 判断是否开始浮窗播放的handler
    private val mHandler: WeakHandler = WeakHandler { msg ->
        when (msg.what) {
            // The preview window is shown only while the global flag allows it and the activity is
            // alive. From API 23 onward, the overlay permission is checked first, and without it
            // the permission dialog activity is opened instead.
            MSG_CODE_SHOW_PREVIEW_WINDOW -> {
                if (IS_SHOW_LIVE_PREVIEW_WINDOW && Build.VERSION.SDK_INT > 20 && !isDestroyed) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (Settings.canDrawOverlays(this)) {
                            onShowPreviewWindow()
                        } else {
                            startActivity(Intent(this, LivePermissionDialog::class.java))
                        }
                    } else {
                        onShowPreviewWindow()
                    }
                }
            }
            // Sent from onResume, so the window is hidden and any pending show message is dropped
            // when the user comes back.
            MSG_CODE_HIDE_PREVIEW_WINDOW -> {
                onHidePreviewWindow()
            }
            else -> {}
        }
        // Returning false tells the handler that the callback did not consume the message.
        false
    }
    /**
     * Filled from KEY_SOURCE_MODULE when that extra is present; otherwise it keeps its empty
     * default.
     */
    private var mModuleSourceOld = ""
    private var mLiveListType = ""
    private var mLiveListName = ""
    // 当前直播开始观看的时间
    private var mLastLiveStartTimeStream = System.currentTimeMillis()
    // 广告直播，只有在可见位置。才弹出广告曝光
    private var mIsAdsLiveNeedExp = true

    /**
     * One request object carries all batched requests of this screen, so the single cancel in
     * onDestroy stops any response callbacks still pending.
     */
    private var mPPRequest:PPRequest = PPRequest()

    override fun attachPresenter(): LiveRoomWatchContract.Presenter {
        return LiveRoomWatchContract.Presenter(this)
    }

    override fun prepareData() {
        prepareData(intent)
    }


    /**
     * Called on first creation and again from onNewIntent. Each call adds the IM message listener
     * and registers a new broadcast receiver, so callers must remove and unregister the previous
     * ones first, as onNewIntent does.
     */
    private fun prepareData(targetIntent: Intent?) {
        super.prepareData()
        //设置事件监听
        TCImGroupChatMgr.get().addMessageListener()
        onRegisterBroadcastReceiver()
        targetIntent?.apply {
            // The list is cleared before reading extras, so a list from an earlier intent never
            // mixes with a new single-room intent.
            mLiveList = null
            if (hasExtra(KEY_LIVE)) {
                mOriginalLive = getSerializableExtra(KEY_LIVE) as Live
            }
            if (hasExtra(KEY_LIVE_LIST)) {
                mLiveList = getSerializableExtra(KEY_LIVE_LIST) as ArrayList<Live>?
            }
            if (hasExtra(KEY_SOURCE_MODULE)) {
                mModuleSourceOld = getStringExtra(KEY_SOURCE_MODULE) ?: ""
            }
            mIsFromActivity = getBooleanExtra(KEY_IS_FROM_ACTIVITY, false)
            mFromGoodsId = getStringExtra(KEY_FROM_GOODS_ID)
        }
        // A start with neither a live nor a non-empty list cannot show anything, so the screen
        // closes. onReady checks isFinishing to skip its work in that case.
        if (mOriginalLive == null) {
            // True when the list is null or empty: a null list gives null, which is not equal to
            // false.
            if (mLiveList?.isEmpty() != false) {
                showToast("直播间数据异常，请重试")
                finish()
                return
            }
        }

    }

    /**
     * 构造一个是否首单的param
     */
    private fun createFirstOrderParam(sellerId: String):PPParamSet.JavaParam{
        // The TypeToken keeps the generic type ResultData<Boolean> so the response can be parsed
        // into it. Both callers only build this request after a logged-in user was found, since
        // buyerId comes from that user.
        val params = PPParamSet.JavaParam(
            JavaUrl.checkIsStoreFirstOrder,
            object : TypeToken<ResultData<Boolean>?>() {}.type
        )
        params.method(PPParamSet.Method.GET)
        params.put("buyerId", AccountManager.getInstance().getUser().userId)
        params.put("sellerId", sellerId)
        return params
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent for the room already being watched is ignored. A different room tears down
        // the listeners, rebuilds the adapter and presenter, and runs onReady again as if freshly
        // opened.
        if (intent?.hasExtra(KEY_LIVE) == true) {
            val newLive = intent.getSerializableExtra(KEY_LIVE) as Live?
            if (null != newLive && newLive.roomID != mCurrentWatchLive?.roomID) {
                // Reset so the first selection in the new list notifies its fragment again; see
                // the check in onPageSelected.
                mHasCallOnSwitchLiveRoom = false
                TCImGroupChatMgr.get().removeMessageListener()
                mBroadCastReceiver?.let { unregisterReceiver(it) }
                prepareData(intent)
                mLiveRoomAdapter = FragmentAdapter(this)
                mLiveRoomPageView.adapter = mLiveRoomAdapter
                mPresenter = LiveRoomWatchContract.Presenter(this)
                onReady()
            }
        }
    }


    override fun initView() {
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // 通知音乐播放器暂停
        val pauseMusicIntent = Intent()
        // Sends a pause command broadcast, which music player apps that listen for this action may
        // act on, so their audio does not overlap the stream.
        pauseMusicIntent.action = "com.android.music.musicservicecommand.pause"
        pauseMusicIntent.putExtra("command", "pause")
        sendBroadcast(pauseMusicIntent)
        if (PPBuildConfig.isDebug()) {
            showToast("外部来源：$mModuleSource  内部来源：$mInternalSource")
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initImmersionBar().transparentStatusBar().addTag(TAG).init()
        mLiveRoomPageView.adapter = mLiveRoomAdapter
        // Keeps one page on each side of the current one created, so neighbour fragments exist
        // when the user swipes.
        mLiveRoomPageView.offscreenPageLimit = 1
        //监听用户滑动和直播间切换
        mLiveRoomPageView.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // Toasts only when scrolling settles. At the first or last entry, every settle
                // shows the hint again.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    if (mIsFirstLiveRoom) {
                        showToast("这是第一个直播")
                    } else if (mIsNoMoreLiveRoom) {
                        showToast("没有更多直播了")
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Drops a pending ad exposure, so a room the user swiped away from within the
                // delay is not reported.
                mMainThreadHandler.removeCallbacksAndMessages(null)
                mIsFirstLiveRoom = position == 0
                // Example: with 10 entries, selecting position 9 marks the end of the list;
                // selecting 0 marks the start.
                mIsNoMoreLiveRoom = position == mLiveRoomAdapter.getData().size - 1
                mTestAdapter?.setChoosePosition(position)
                when (val live = mLiveRoomAdapter.getData()[position]) {
                    is Live-> {
                        mCurrentWatchLive = live
                        // The switch notification and the stay report run only when the position
                        // really changed from the last recorded one.
                        val lastPosition = mLastLivePosition
                        if (position != lastPosition) {
                            onSwitchLiveRoom(mLastLivePosition, position)
                            val previousLive =
                                mLiveRoomAdapter.getData()[mLastLivePosition] as? Live
                            previousLive?.apply {
                                // 计算时长
                                val liveStayStreamTime = System.currentTimeMillis() - mLastLiveStartTimeStream
                                val user = AccountManager.getInstance().user
                                if(null != user){
                                    val params = PPParamSet(
                                        CmdApi.create5050(user,previousLive.getStoreID()),
                                        CmdApi.create5017(user,previousLive.getStoreID())
                                    )
                                    // 没有请求过首单，则构造一个请求
                                    if(null == AccountManager.getInstance()
                                        .isStoreFirstBuy(previousLive.getStoreID()))
                                    {
                                        params.addParam(createFirstOrderParam(previousLive.getStoreID()))
                                    }
                                    // When the first-order check is included, its result wins over
                                    // the cached value. The merged value, which may still be null,
                                    // is written back to the account cache before tracking.
                                    mPPRequest.excute(params){response->
                                        val isGuard = response.getData("5050") as Boolean?
                                        val levelInfo = response.getData("5017") as StoreLevelInfo?
                                        val firstOrder = response.getData(JavaUrl.checkIsStoreFirstOrder) as ResultData<Boolean>?
                                        val isFirstOrder = firstOrder?.getResult()
                                            ?: AccountManager.getInstance().isStoreFirstBuy(previousLive.getStoreID())
                                        AccountManager.getInstance().setStoreFirstBuy(isFirstOrder,previousLive.getStoreID())
                                        // 拿不到，默认false
                                        SensorsDataUtil.trackNextLive(
                                            previousLive,
                                            (liveStayStreamTime / 1000).toInt(),
                                            isFirstOrder ?: false,
                                            isGuard,
                                            levelInfo
                                        )
                                    }
                                }else{
                                    // Without a logged-in user, no guard, level or first-order
                                    // data can be fetched, so the event is sent with nulls.
                                    SensorsDataUtil.trackNextLive(
                                        previousLive,
                                        (liveStayStreamTime / 1000).toInt(),
                                        null,
                                        null,
                                        null
                                    )
                                }

                                // Updated only after the stay report, so the next switch measures
                                // from this room's start.
                                mLastLivePosition = position
                                mLastLiveStartTimeStream = System.currentTimeMillis()
                            }
                        }
                        // On a selection where position equals the last position (as with 0 at
                        // first load), the block above is skipped. This flag makes sure the
                        // fragment at position 0 is still told it became active, once per load.
                        if (!mHasCallOnSwitchLiveRoom) {
                            onSwitchLiveRoom(-1, 0)
                            mHasCallOnSwitchLiveRoom = true
                        }
                        // Lets the next first-frame event report one ad exposure for the newly
                        // selected room.
                        mIsAdsLiveNeedExp = true
                        // 加载下一页的数据
                        if (position > 0 && position+20 > mLiveRoomAdapter.getData().size) {
                            mPresenter.loadLiveListData(mOriginalLive?.roomID)
                        }
                    }
                    is HomeItemModel->{
                        // Home item pages do not use the shared live player, so it is paused
                        // before the page's own video starts.
                        onStopPlayCurrentLive()
                        // 埋点
                        val model = live.getDataModel()
                        if(model is HotGoodsModel){
                            SensorDataUtil.trackHomeGoodsResultExp(
                                "直播翻页",
                                position,
                                model.storeId,
                                model.storeName,
                                model.goodsId,
                                model.description,
                                model.goodsTimeIntervalID,
                                model.goodsPlanID,
                                model.goodsTimeInterval
                            )
                        }
                        // The fragment may not exist yet; in that case, or when it does not
                        // implement the video view contract, no call is made.
                        mLiveRoomAdapter.findFragmentByPosition(position)
                            .takeIf { it is LiveVideoContract.IView }
                            ?.let { it as LiveVideoContract.IView }
                            ?.onSwitchVideo(true)

                    }
                    else -> onStopPlayCurrentLive()
                }
            }
        })
        // Debug-only test panel: a list of all entries plus a button that steps to the next page.
        if (PPBuildConfig.isDebug()) {
            findViewById<View>(R.id.ll_test_live_list_container).visibility = View.VISIBLE
            val textLiveList = findViewById<RecyclerView>(R.id.rc_text_live_list)
            mTestAdapter = LiveInfoAdapter()
            textLiveList.layoutManager = LinearLayoutManager(this)
            textLiveList.adapter = mTestAdapter
            val nextBtn = findViewById<View>(R.id.btn_test_switch)
            nextBtn.setOnClickListener {
                if (mLiveRoomPageView.currentItem < mLiveRoomAdapter.getData().size - 1) {
                    // The button clicks itself again 100 ms later, so one tap walks page by page
                    // until the last entry.
                    mLiveRoomPageView.currentItem = mLiveRoomPageView.currentItem + 1
                    it.postDelayed({ it.performClick() }, 100)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            val llContainer = findViewById<View>(R.id.ll_test_container)
            findViewById<View>(R.id.iv_test_live_list).setOnClickListener {
                if (textLiveList.visibility == View.GONE) {
                    textLiveList.visibility = View.VISIBLE
                    llContainer.visibility = View.VISIBLE
                } else {
                    textLiveList.visibility = View.GONE
                    llContainer.visibility = View.GONE
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    override fun onReady() {
        if (isFinishing) return // opened without a live: closed with a hint in prepareData
        super.onReady()
        // 发起PV请求
        mPresenter.requestLivePV(mOriginalLive?.roomID, mOriginalLive?.getStoreID())
        // The seller is taken from the opening live, else from the first list entry. If neither
        // gives a value, no guard, level or first-order request is made and no watch event is
        // tracked.
        val sellerId = if (mOriginalLive != null)
                mOriginalLive!!.getStoreID()
            else if(mLiveList?.isEmpty() == false)
                mLiveList!!.first().getStoreID()
            else
                ""
        if(sellerId.isNotEmpty()){
            AccountManager.getInstance().getUser()?.let{
                // 查询守护和等级
                val params = PPParamSet(
                    CmdApi.create5050(it,sellerId),
                    CmdApi.create5017(it,sellerId)
                )
                // 没有请求过首单，则构造一个请求
                if(null == AccountManager.getInstance()
                        .isStoreFirstBuy(sellerId))
                {
                    // The first-order check is only added while the cache holds no answer for this
                    // seller, so later openings reuse the stored value.
                    params.addParam(createFirstOrderParam(sellerId))
                }
                mPPRequest.excute(
                    params
                ){response->
                    val firstOrder = response.getData(JavaUrl.checkIsStoreFirstOrder) as ResultData<Boolean>?
                    val isFirstOrder = firstOrder?.getResult()
                        ?: AccountManager.getInstance().isStoreFirstBuy(sellerId)
                    // A null from both the server and the cache is stored back and tracked as
                    // false below.
                    AccountManager.getInstance().setStoreFirstBuy(isFirstOrder,sellerId)

                    val isGuard = response.getData("5050") as Boolean?
                    val levelInfo = response.getData("5017") as StoreLevelInfo?
                    // 这里有可能有多个直播间，统计首个直播间即可
                    mLiveList?.takeIf { it.isNotEmpty() }?.let {
                        SensorsDataUtil.trackAppWatchLive(
                            it[0],
                            mModuleSource,
                            mInternalSource,
                            mIsFromActivity,
                            mLiveListType,
                            mLiveListName,
                            isFirstOrder ?: false,
                            isGuard,
                            levelInfo
                        )
                    }?: kotlin.run {
                        SensorsDataUtil.trackAppWatchLive(
                            mOriginalLive!!,
                            mModuleSource,
                            mInternalSource,
                            mIsFromActivity,
                            mLiveListType,
                            mLiveListName,
                            isFirstOrder ?: false,
                            isGuard,
                            levelInfo
                        )
                    }
                }
            }?: kotlin.run {
                // No logged-in user: the watch event is still tracked, with null order, guard and
                // level data.
                mLiveList?.takeIf { it.isNotEmpty() }?.let {
                    SensorsDataUtil.trackAppWatchLive(
                        it[0],
                        mModuleSource,
                        mInternalSource,
                        mIsFromActivity,
                        mLiveListType,
                        mLiveListName,
                        null,
                        null,
                        null
                    )
                }?: kotlin.run {
                    SensorsDataUtil.trackAppWatchLive(
                        mOriginalLive!!,
                        mModuleSource,
                        mInternalSource,
                        mIsFromActivity,
                        mLiveListType,
                        mLiveListName,
                        null,
                        null,
                        null
                    )
                }
            }
        }


        // Restarts stay timing at the first page, so a later switch measures from here.
        mLastLivePosition = 0
        mLastLiveStartTimeStream = System.currentTimeMillis()
        mLiveList?.let {
            // 清空广告计划和单元id
            it.forEach { live ->
                live.planId = ""
                live.unitId = ""
            }
            onShowLiveData(it, true)
        } ?: kotlin.run {
            // 清空广告计划和单元id
            mOriginalLive?.planId = ""
            mOriginalLive?.unitId = ""
            // A single-room start shows just that room, then asks the presenter for more entries,
            // which arrive through onShowLiveData with isReplace false.
            onShowLiveData(listOf(mOriginalLive!!), true)
            //分页第一页的下一页直播数据
            mPresenter.loadLiveListData(mOriginalLive!!.roomID)
        }
    }

    override fun onStart() {
        super.onStart()
        // Home item pages have their own video, so the shared live player is not resumed for them.
        if (mLiveRoomAdapter.getData()[mLiveRoomPageView.currentItem] is HomeItemModel) {
            return
        }
        mTXLivePlayer?.resume()
    }

    override fun onResume() {
        super.onResume()
        // sIsLiveRoomPlaying is set true on every resume but only cleared in onDestroy, not on
        // pause.
        sIsLiveRoomPlaying = true
        IS_SHOW_LIVE_PREVIEW_WINDOW = true
        // Hiding also removes any show message queued by onPause, so returning within 1000 ms
        // shows no window.
        mHandler.sendEmptyMessage(MSG_CODE_HIDE_PREVIEW_WINDOW)
        mAudioManager?.requestAudioFocus(null, AudioManager.STREAM_MUSIC, 2)
    }

    override fun onPause() {
        super.onPause()
        // 暂停播放当前直播
        onStopPlayCurrentLive()
        mAudioManager?.abandonAudioFocus(null)
        // 如果在播放，则 1s 后显示播放浮窗
        mTXLivePlayer?.takeIf { it.isPlaying }?.let {
            // Queues the floating preview window 1000 ms later when the player reports isPlaying;
            // the handler then checks the flag and overlay permission.
            mHandler.sendEmptyMessageDelayed(MSG_CODE_SHOW_PREVIEW_WINDOW, 1000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Requests are cancelled first, so no batched response reaches the tracking code after
        // teardown.
        mPPRequest.cancel();
        mMainThreadHandler.removeCallbacksAndMessages(null)
        sIsLiveRoomPlaying = false
        TCImGroupChatMgr.get().removeMessageListener()
        // Stops playback and detaches this activity as listener before the video view is
        // destroyed.
        mTXLivePlayer?.stopPlay(true)
        mTXLivePlayer?.setPlayListener(null)
        mTxCloudVideoView?.onDestroy()
        // Reports the stay time of the room on screen, in whole seconds. Example: 65,400 ms gives
        // 65.
        mCurrentWatchLive?.apply {
            // 计算时长
            val liveStayStreamTime = System.currentTimeMillis() - mLastLiveStartTimeStream
            // 秒
            SensorsDataUtil.trackAppDropOutlive(this, (liveStayStreamTime /1000).toInt())
            SensorsDataUtil.taskWatchLiveOperation(this.getStoreID(),this.getStoreName(),"关闭直播间")
        }
        mBroadCastReceiver?.let { unregisterReceiver(it) }
        // Clears the flag and hides the window, so the handler or a broadcast cannot leave a
        // preview showing after the screen closes.
        IS_SHOW_LIVE_PREVIEW_WINDOW = false
        LivePreviewWindowManager.getInstance().hide()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_live_room_watch
    }


    /**
     * 通知直播间切换状态，并上报直播间PV
     */
    private fun onSwitchLiveRoom(lastPosition: Int, selectPosition: Int) {
        // Passing the same position twice would deactivate and reactivate the same fragment, so
        // that call does nothing.
        if (lastPosition == selectPosition) return
        // 第一次进入时 lastPosition 为 -1
        if (lastPosition >= 0) {
            val lastFragment = mLiveRoomAdapter.findFragmentByPosition(lastPosition)
            if (lastFragment is LiveRoomContract.IView) {
                (lastFragment as LiveRoomContract.IView).onSwitchLiveRoom(false)
            }
        }
        val selectFragment = mLiveRoomAdapter.findFragmentByPosition(selectPosition)
        if (selectFragment is LiveRoomContract.IView) {
            (selectFragment as LiveRoomContract.IView).onSwitchLiveRoom(true)
        }
        // 直播间pv
        mPresenter.requestLivePV(mCurrentWatchLive?.roomID,mCurrentWatchLive?.getStoreID())
    }

    //开始直播
    override fun onStartLivePlay(live: Live?): View? {
        // No smooth stream URL means nothing to play, and the caller gets null instead of a view.
        if (null == live?.getPullUrls() || null == live.getPullUrls().smooth) {
            return null
        }
        val livePlayer = makeSureTXLivePlayer()
        // The shared player is reused across rooms, so any recording from the previous room is
        // stopped before the new stream starts.
        livePlayer.stopRecord()
        val startResult = livePlayer.startLivePlay(live.getPullUrls().smooth, 1)
        // A non-zero start result is treated as failure and no view is returned.
        if (startResult != 0) {
            return null
        }
        val cloudVideo = makeSureTXCloundVideoView()
        // A view can only have one parent, and the shared view may still sit in the previous
        // room's layout, so it is detached before the caller adds it elsewhere.
        if (cloudVideo.parent is ViewGroup) {
            val parent = cloudVideo.parent as ViewGroup
            parent.removeView(cloudVideo)
        }
        return cloudVideo
    }

    //显示数据
    override fun onShowLiveData(liveList: List<Any>, isReplace: Boolean) {
        // If views were never bound, the later container access would throw, so the update is
        // dropped.
        if (!this::mUnsaveChildStateFl.isInitialized) {
            //已经退出
            return
        }
        if (isReplace) {
            mLiveRoomAdapter.setNewData(liveList)
        } else {
            mLiveRoomAdapter.addData(liveList)
        }
        // After more than 50 entries, the container is switched to intercept child state saving;
        // nothing shown here switches it back.
        if (mLiveRoomAdapter.getData().size > 50) {
            mUnsaveChildStateFl.setInterceptChildsSaveInstance(true)
        }
        mTestAdapter?.setNewData(mLiveRoomAdapter.getData())
        mTestAdapter?.setChoosePosition(mLiveRoomPageView.currentItem)
    }

    // 停止播放直播流
    override fun onStopPlayCurrentLive() {
        mTXLivePlayer?.pause()
    }

    // 广告曝光
    override fun onUpdateAdsLiveExp() {
        // 更新广告曝光
        val currentLive = mCurrentWatchLive
        // Only rooms with both a plan id and a unit id count as ads; others never start the
        // delayed report.
        if (currentLive?.planId.isNullOrBlank() || currentLive?.unitId.isNullOrBlank()) {
            return
        }
        // The flag allows one report per selection; onPageSelected sets it true again.
        if (!mIsAdsLiveNeedExp) {
            return
        }
        mIsAdsLiveNeedExp = false
        // currentLive is captured now, so the exposure names the room whose first frame arrived.
        // The 2-second wait is checked against the watch start time. If the user switches pages
        // within that time, onPageSelected removes this pending report, so nothing is reported.
        mMainThreadHandler.postDelayed({
            // 计算时长
            val liveStayStreamTime = System.currentTimeMillis() - mLastLiveStartTimeStream
            // Example: first frame 500 ms after the switch, task runs 2000 ms later, elapsed 2500
            // ms, report says 2 seconds. If the start time was reset in between, the elapsed time
            // falls below 2000 and nothing is sent.
            if (liveStayStreamTime < 2000) {
                return@postDelayed
            }
            // 秒
            SensorsDataUtil.trackNextLiveExp(currentLive, (liveStayStreamTime/1000).toInt())
            BrandADGather.getInstance().brandExposure(
                currentLive?.unitId,
                currentLive?.getStoreID(),
                currentLive?.getLiveEndTime(),
                currentLive?.planId,
                currentLive?.unitId,
                "",
                currentLive?.getReleaseCategory()
            )

            BizAdService.saveExposureAd(
                currentLive?.getStoreID(),
                null,
                BizAdService.ExpType.LIVE
            )
        }, 2000)
    }

    override fun onSwitchPreLiveRoom() {
        val currentIndex = mLiveRoomPageView.currentItem
        // Nothing happens at the first entry.
        if (currentIndex > 0) {
            mLiveRoomPageView.setCurrentItem(currentIndex - 1, true)
        }
    }

    override fun onSwitchNextLiveRoom() {
        val currentIndex = mLiveRoomPageView.currentItem
        // Nothing happens at the last entry.
        if (currentIndex < mLiveRoomAdapter.getData().size - 1) {
            mLiveRoomPageView.setCurrentItem(currentIndex + 1, true)
        }
    }

    override fun onShowPreviewWindow() {
        // The window is told which room to show before it appears.
        LivePreviewWindowManager.getInstance().setLive(mCurrentWatchLive)
        LivePreviewWindowManager.getInstance().show()
    }

    override fun onHidePreviewWindow() {
        // Removing the queued show message prevents a delayed show right after this hide.
        mHandler.removeMessages(MSG_CODE_SHOW_PREVIEW_WINDOW)
        LivePreviewWindowManager.getInstance().hide()
    }

    override fun onRegisterBroadcastReceiver() {
        // Each call creates a new receiver, and the field keeps only the latest one, so a previous
        // receiver must be unregistered before calling again.
        mBroadCastReceiver = BackgroundReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        //分享弹窗点击事件
        intentFilter.addAction("com.galvito.share.click")
        intentFilter.addAction("com.galvito.pilaipiwang.status.foreground")
        registerReceiver(mBroadCastReceiver, intentFilter)
    }

    //类似单例保证是同一个播放器
    private fun makeSureTXLivePlayer(): TXLivePlayer {
        // Created once and reused for every room; settings are applied only at creation, so later
        // rooms inherit them.
        if (mTXLivePlayer == null) {
            mTXLivePlayer = TXLivePlayer(this)
            mTXLivePlayer?.setMute(false)
            mTXLivePlayer?.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
            mTXLivePlayer?.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
            mTXLivePlayer?.enableHardwareDecode(false)
            // 配置调整
            val config = TXLivePlayConfig()
            // 自动调整
            config.setAutoAdjustCacheTime(true)
            // With automatic cache adjustment on, the cache time is kept between 1 and 5.
            config.setMinAutoAdjustCacheTime(1f)
            config.setMaxAutoAdjustCacheTime(5f)
            mTXLivePlayer?.setConfig(config)
            // The player is bound to the shared video view here, which is why onStartLivePlay only
            // needs to move that view between layouts.
            mTXLivePlayer?.setPlayerView(makeSureTXCloundVideoView())
            mTXLivePlayer?.setPlayListener(this)
        }
        return mTXLivePlayer!!
    }

    private fun makeSureTXCloundVideoView(): TXCloudVideoView {
        if (mTxCloudVideoView == null) {
            mTxCloudVideoView = TXCloudVideoView(this)
            mTxCloudVideoView!!.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return mTxCloudVideoView!!
    }

    override fun onNetStatus(bundle: Bundle?) {}

    override fun onPlayEvent(event: Int, param: Bundle?) {
        // Events go only to the fragment on the current page, and only if it implements the player
        // listener.
        val fragment = mLiveRoomAdapter.findFragmentByPosition(mLiveRoomPageView.currentItem)
        (fragment as? ITXLivePlayListener)?.apply {
            //播放器播放事件
            if (event == -2301
                || event == 2006
                || event == 2003
                || event == 2004
            ) {
                // Only these four event codes are passed on to the fragment; all others are
                // handled here or ignored.
                onPlayEvent(event, param)
            }
        }
        // 收到首帧
        if (event == 2003) {
            // The first frame is the trigger for the ad exposure check.
            onUpdateAdsLiveExp()
        }
    }

    /**
     * Inner class, so createFragment can read mFromGoodsId and mIsFromActivity as they are when
     * each fragment is built.
     */
    private inner class FragmentAdapter constructor(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        private var mLiveList = ArrayList<Any>()
        val mFragmentManager = fragmentActivity.supportFragmentManager

        fun setNewData(liveList: List<Any>) {
            // Copies the given list, so later changes to the caller's list do not alter the pages.
            mLiveList = ArrayList<Any>(liveList)
            notifyDataSetChanged()
        }

        fun findFragmentByPosition(position: Int): Fragment? {
            // FragmentStateAdapter tags its fragments "f" plus the item id. getItemId is not
            // overridden, so the id is the position, giving tags such as "f3".
            val tag = "f" + getItemId(position)
            return mFragmentManager.findFragmentByTag(tag)
        }

        fun addData(liveList: List<Any>) {
            mLiveList.addAll(liveList)
            notifyDataSetChanged()
        }

        /**
         * Returns the live backing list, not a copy; callers index it with ViewPager positions.
         */
        fun getData(): List<Any> {
            return mLiveList
        }

        override fun getItemCount(): Int {
            return mLiveList.size
        }

        /**
         * Live entries become room fragments, with the goods id passed only when non-blank. Home
         * items become video fragments, and anything else gets an empty video fragment.
         */
        override fun createFragment(position: Int): Fragment {
            return when (val item = mLiveList[position]) {
                is Live->{
                    if(mFromGoodsId.isNullOrBlank()){
                        LiveRoomFragment.newInstance(item, mIsFromActivity)
                    }else{
                        LiveRoomFragment.newInstance(item, mIsFromActivity,mFromGoodsId!!)
                    }
                }
                is HomeItemModel->{
                    LiveVideoFragment.newInstance(item)
                }
                else->{
                    LiveVideoFragment()
                }
            }
        }
    }

    /**
     * Not an inner class, so it only reaches the companion flag and the preview manager. Any of
     * the three registered actions turns the preview window off until the next onResume.
     */
    private class BackgroundReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            when (intent.action) {
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS, "com.galvito.share.click", "com.galvito.pilaipiwang.status.foreground" -> {
                    IS_SHOW_LIVE_PREVIEW_WINDOW = false
                    LivePreviewWindowManager.getInstance().hide()
                }
                else -> {}
            }
        }
    }

    companion object {
        private const val KEY_LIVE = "key_live"
        private const val KEY_LIVE_LIST = "key_live_list"
        private const val KEY_SOURCE_MODULE = "key_source_module"
        const val KEY_IS_FROM_ACTIVITY = "key_is_from_activity"
        const val KEY_FROM_GOODS_ID = "key_from_goods_id"
        private const val MSG_CODE_SHOW_PREVIEW_WINDOW = 1
        private const val MSG_CODE_HIDE_PREVIEW_WINDOW = 2
        /**
         * JvmField exposes these as plain static fields for Java callers. The preview manager and
         * the receiver share the IS_SHOW_LIVE_PREVIEW_WINDOW flag with this activity.
         */
        @JvmField
        var sIsLiveRoomPlaying = false
        @JvmField
        var IS_SHOW_LIVE_PREVIEW_WINDOW = true

        @JvmStatic
        fun getIntent(context: Context?, live: Live): Intent {
            val intent = Intent(context, LiveRoomWatchActivity::class.java)
            intent.putExtra(Companion.KEY_LIVE, live)
            return intent
        }

        @JvmStatic
        fun getIntent(context: Context?, live: Live, sourceModule: String?): Intent {
            val intent = Intent(context, LiveRoomWatchActivity::class.java)
            intent.putExtra(Companion.KEY_LIVE, live)
            if (sourceModule != null) {
                intent.putExtra(Companion.KEY_SOURCE_MODULE, sourceModule)
            }
            return intent
        }

        /**
         * 用于多个直播
         */
        @JvmStatic
        fun getIntent(
            context: Context?,
            liveList: ArrayList<Live>,
            sourceModule: String?
        ): Intent {
            // Multi-room start: the list is shown as given, with its first entry used for watch
            // tracking.
            val intent = Intent(context, LiveRoomWatchActivity::class.java)
            intent.putExtra(Companion.KEY_LIVE_LIST, liveList)
            if (sourceModule != null) {
                intent.putExtra(Companion.KEY_SOURCE_MODULE, sourceModule)
            }
            return intent
        }
    }
}
