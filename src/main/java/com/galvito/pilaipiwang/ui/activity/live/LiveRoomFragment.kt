/*
 * Hosts a single live room. It reads the room from its arguments, asks the hosting
 * LiveRoomWatchActivity to start playback on every resume, and embeds the player view that comes
 * back. It also shows a status panel over the video, driven by player events and presenter
 * callbacks. A two-page ViewPager2 holds an empty page and the logic fragment, and it opens on the
 * logic page. onShowLiveStatus is the one switch for that panel; a delayed handler message, a
 * polling timer and a five-second shield countdown all feed into it. A local broadcast receiver
 * tracks login changes so the live group is rejoined on the next onResume.
 */
package com.galvito.pilaipiwang.ui.activity.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import butterknife.BindView
import butterknife.OnClick

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.live.LiveRoomContract
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.ui.fragment.live.EmplyFragment
import com.galvito.pilaipiwang.util.AnimationUtils
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.tencent.rtmp.ITXLivePlayListener

import java.lang.ref.SoftReference

/**
 *  直播间 Fragment
 */
class LiveRoomFragment : PPBaseMvpFragment<LiveRoomContract.Presenter>(),
    LiveRoomContract.IView,
    ITXLivePlayListener {

    /**
     * Argument keys and status codes for onShowLiveStatus; STATUS_LIVE_ROOM_LOADING_STORE_INFO is
     * also the `what` of the delayed handler message.
     */
    companion object {
        private const val KEY_FROM_GOODS_ID = "key_from_goods_id"
        private const val KEY_LIVE = "key_live"
        private const val KEY_IS_FROM_ACTIVITY = "key_is_from_activity"

        private const val STATUS_LIVE_ROOM_LIVING = 0//正常直播
        private const val STATUS_LIVE_ROOM_LOADING = 1//直播加载中
        private const val STATUS_LIVE_ROOM_LEAVING = 2//主播已离开
        private const val STATUS_LIVE_ROOM_LOADING_STORE_INFO = 3//延迟显示加载提示
        private const val STATUS_LIVE_ROOM_SHIELD = 4//被商家拉黑

        @JvmStatic
        fun newInstance(live: Live, isFromActivity: Boolean): Fragment {
            // Delegates with a null goods id, so no goods key is written to the arguments.
            return newInstance(live, isFromActivity, null)
        }

        @JvmStatic
        fun newInstance(live: Live, isFromActivity: Boolean, goodsId: String?): Fragment {
            // Builds the arguments that initData reads back; the goods id is stored only when it
            // is non-blank, so a blank id later reads back as null.
            val bundle = Bundle().also {
                it.putSerializable(KEY_LIVE, live)
                it.putSerializable(KEY_IS_FROM_ACTIVITY, isFromActivity)
                if (!goodsId.isNullOrBlank()) {
                    it.putSerializable(KEY_FROM_GOODS_ID, goodsId)
                }
            }
            val fragment = LiveRoomFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_live_room

    override fun attachPresenter(): LiveRoomContract.Presenter =
        LiveRoomContract.Presenter(this)

    @BindView(R.id.viewpager2) lateinit var mViewPager2: ViewPager2
    @BindView(R.id.v_live_status_container) lateinit var mStatusContainer: View
    @BindView(R.id.v_live_room_states_container) lateinit var mLiveRoomStateContainer: View
    @BindView(R.id.fl_live_view_container) lateinit var mLiveViewContainer: FrameLayout
    @BindView(R.id.iv_live_cover_blured) lateinit var mLiveCoverBluredIv: ImageView

    /**
     * View state
     */
    @BindView(R.id.tv_status_desc) lateinit var mStatusDescTv: TextView
    @BindView(R.id.ll_status_operate_containr) lateinit var mStatusOperateContainer: View
    @BindView(R.id.tv_next_live) lateinit var mNextRoomTv: TextView
    @BindView(R.id.iv_status_store_avater) lateinit var mStatusAvaterIv: PUIRoundImageView
    @BindView(R.id.tv_status_store_name) lateinit var mStatusStoreNameTv: TextView

    private var mCurrentLive: Live? = null
    private var mIsFromActivity: Boolean = false
    private var mFromGoodsId: String? = null

    private var mPPSafeCountDownTimer: PPSafeCountDownTimer? = null
    private var mShielCountDouwnTimer: PPSafeCountDownTimer? = null
    private val mMainHandler: LiveRoomHandler = LiveRoomHandler(this)

    /**
     * 登录状态改变后，在 onResume 中重新加入直播群
     */
    private var mIsLoginStatusChange: Boolean = false
    private var mHasBeenLiveRoomShield = false//拦截标志

    override fun initData() {
        super.initData()

        arguments?.run {
            if (containsKey(KEY_LIVE)) {
                // The cast assumes any value stored under KEY_LIVE is a Live.
                mCurrentLive = getSerializable(KEY_LIVE) as Live
            }
            mIsFromActivity = getBoolean(KEY_IS_FROM_ACTIVITY, false)

            mFromGoodsId = getString(KEY_FROM_GOODS_ID, null)
        }

        // A missing live, or a null or blank roomID or storeID, shows a toast and finishes the
        // activity, returning before the receiver is registered; later code relies on mCurrentLive
        // being non-null.
        if (mCurrentLive == null
            || mCurrentLive!!.roomID.isNullOrBlank()
            || mCurrentLive!!.storeID.isNullOrBlank()
        ) {
            showToast("直播间数据异常")
            activity?.finish()
            return
        }

        // Listens for the three login-related local broadcasts handled by mLoginBroadcast;
        // onDestroy unregisters it.
        val intentFilter = IntentFilter().also {
            it.addAction("com.pipi.action.login")
            it.addAction("com.pipi.action.im.login")
            it.addAction("com.pipi.action.logout")
        }
        activity?.run { LocalBroadcastManager.getInstance(this).registerReceiver(mLoginBroadcast, intentFilter) }
    }


    /**
     * Sets an empty click listener on the state panel so taps on it are consumed, builds the
     * pager, shows the blurred cover and store info, then hands the room to the presenter.
     */
    override fun initView(rootView: View) {
        /**
         * 拦截状态视图的点击事件
         */
        mLiveRoomStateContainer.setOnClickListener {   }
        val arrayList = ArrayList<Fragment>()

        // After recreation the child fragment manager already holds the pager's fragments, so they
        // are reused and any logic view is re-linked to the new presenter; otherwise a fresh empty
        // page and logic fragment are created.
        if (!childFragmentManager.fragments.isNullOrEmpty()) {
            childFragmentManager.fragments.forEach {
                if (it is LiveRoomContract.ILogicView) {
                    it.init(mPresenter)
                    mPresenter.initLogicView(it)
                }
                arrayList.add(it)
            }
        } else {
            // Page 0 is empty and page 1 is the logic fragment, which is why the pager starts at
            // index 1.
            arrayList.add(EmplyFragment())
            val logicFragment = LiveRoomLogicFragment.newInstance(mPresenter, mCurrentLive!!)
            if (logicFragment is LiveRoomContract.ILogicView) {
                mPresenter.initLogicView(logicFragment)
            }
            arrayList.add(logicFragment)
        }

        mViewPager2.adapter = FragmentAdapter(this, arrayList)

        mViewPager2.setCurrentItem(1)

        // The cover is blurred only when the activity exists, the fragment is added and a cover
        // URL is set; the overlay is black at alpha 127 of 255, about half opaque.
        activity?.run {
            if (isAdded
                && !mCurrentLive!!.roomCover.isNullOrBlank()
            ) {
                Mario.with(this)
                    .url(mCurrentLive!!.roomCover)
                    .blur(25, Color.argb(127, 0, 0, 0))
                    .into(mLiveCoverBluredIv)
            }
        }

        // A null store name shows as empty text, and the logo is loaded only when one is present.
        mStatusStoreNameTv.text = mCurrentLive!!.storeName?:""
        mCurrentLive!!.storeLogo?.also {
            ImageUtils.loadImageWithGlide(activity, mStatusAvaterIv, it)
        }
        // These flags are set before loadInitData so the presenter can use them during the initial
        // load.
        mPresenter.mIsFromActivity = mIsFromActivity
        mPresenter.mFromGoodsId = mFromGoodsId
        mPresenter.loadInitData(mCurrentLive!!)
    }

    @OnClick(R.id.iv_live_room_close, R.id.tv_pre_live, R.id.tv_next_live)
    fun onViewClick(view: View?) {
        // The previous and next buttons act only when the host is LiveRoomWatchActivity; the
        // shield countdown also reaches the next branch through performClick.
        when (view?.id) {
            R.id.iv_live_room_close -> {
                activity?.finish()
            }
            R.id.tv_pre_live -> {
                if (activity is LiveRoomWatchActivity) {
                    (activity as LiveRoomWatchActivity).onSwitchPreLiveRoom()
                }
            }
            R.id.tv_next_live -> {
                if (activity is LiveRoomWatchActivity) {
                    (activity as LiveRoomWatchActivity).onSwitchNextLiveRoom()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The host must be a LiveRoomWatchActivity, since it starts and stops playback.
        val playerContract = activity as LiveRoomWatchActivity

        // Once shielded, each resume shows the shield panel again (restarting its countdown) and
        // stops playback instead of starting it.
        if (mHasBeenLiveRoomShield) {
            onShowLiveStatus(STATUS_LIVE_ROOM_SHIELD)
            playerContract.onStopPlayCurrentLive()
            return
        }

        val playerView = playerContract.onStartLivePlay(mCurrentLive!!)

        // A null player view leaves the container unchanged.
        playerView?.run { mLiveViewContainer.addView(playerView) }

        // Set by the login broadcast; rejoins the live group and refreshes room data once, then
        // clears the flag.
        if (mIsLoginStatusChange) {
            mIsLoginStatusChange = false
            mPresenter.joinLiveGroup(context)
            mPresenter.updateLiveRoomData()
        }
        //延迟显示加载状态
        mMainHandler.sendEmptyMessageDelayed(STATUS_LIVE_ROOM_LOADING_STORE_INFO, 500L)

        //定时去请求数据
        makeSureRequestTimer().start()
        // Before this, a message is queued to show the loading panel after 500 ms unless a LIVING
        // event cancels it first, and the polling timer is started.
        mPresenter.resumeLiveRoom()
    }

    override fun onPause() {
        super.onPause()

        // makeSureRequestTimer returns the same instance started in onResume, so this stops the
        // polling.
        makeSureRequestTimer().cancel()

        mPresenter.onLiveRoomPause()
        //屏蔽倒计时
        mShielCountDouwnTimer?.run {
            // Cancelling and nulling the shield countdown means the next SHIELD status builds a
            // new timer, and the button label resets.
            cancel()
            mShielCountDouwnTimer = null
            mNextRoomTv.text = "下一个"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaves the live group and drops any pending delayed message so it can't update the panel
        // after destroy.
        mPresenter.quitLiveGroup()
        mMainHandler.removeMessages(STATUS_LIVE_ROOM_LOADING_STORE_INFO)
        // requireActivity throws when no activity is attached; any exception from unregistering is
        // ignored.
        try {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mLoginBroadcast)
        } catch (e: Exception) {
        }
    }

    override fun onSwitchLiveRoom(visible: Boolean) {
        // The loading panel is shown at once while the presenter switches rooms.
        mPresenter.switchLiveRoom(visible, activity)
        onShowLiveStatus(STATUS_LIVE_ROOM_LOADING)
    }

    override fun onShowLiveStatus(status: Int) {
        when (status) {
            // Cancels the pending delayed loading message and fades the panel out over 500 ms if
            // it isn't GONE; if a shield arrived meanwhile, the fade's end shows the shield panel
            // again.
            STATUS_LIVE_ROOM_LIVING -> {
                //隐藏视图状态
                mMainHandler.removeMessages(STATUS_LIVE_ROOM_LOADING_STORE_INFO)
                mLiveRoomStateContainer.takeUnless { it.visibility == View.GONE }?.apply {
                    AnimationUtils.showAndHiddenAnimation(
                        this, AnimationUtils.AnimationState.STATE_HIDDEN, 500,
                        object :  AnimationUtils.OnAnimationListener {
                            override fun onAnimationEnd() {
                                if (mHasBeenLiveRoomShield) {
                                    onShowLiveStatus(STATUS_LIVE_ROOM_SHIELD)
                                }
                            }
                        }
                    )
                }
            }
            STATUS_LIVE_ROOM_LOADING -> {
                //显示视图状态
                mLiveRoomStateContainer.visibility = View.VISIBLE
                mStatusDescTv.text = "直播加载中，请稍后…"
                mStatusOperateContainer.visibility = View.GONE
            }
            STATUS_LIVE_ROOM_LEAVING -> {
                //显示视图状态
                mLiveRoomStateContainer.visibility = View.VISIBLE
                mStatusDescTv.text = "主播已离开，先看看其他直播吧"
                mStatusOperateContainer.visibility = View.GONE
            }
            // The delayed message does nothing once the panel is GONE, so a room that started
            // playing quickly never shows this loading text.
            STATUS_LIVE_ROOM_LOADING_STORE_INFO -> {
                if (mLiveRoomStateContainer.visibility == View.GONE) {
                    return
                }
                //显示视图状态
                mLiveRoomStateContainer.visibility = View.VISIBLE
                mStatusDescTv.text = "直播加载中，请稍后…"
                mStatusOperateContainer.visibility = View.GONE
            }
            // Shows the blacklist text with the next-room button and counts down five seconds,
            // then clicks next; the timer is built once and restarted on later calls.
            STATUS_LIVE_ROOM_SHIELD -> {
                //显示视图状态
                mLiveRoomStateContainer.visibility = View.VISIBLE
                mStatusDescTv.text = "您已被商家拉入黑名单，无法进入直播间"
                mStatusOperateContainer.visibility = View.VISIBLE
                mNextRoomTv.text = "下一个"
                if (mShielCountDouwnTimer == null) {
                    mShielCountDouwnTimer = PPSafeCountDownTimer.Builder(5000, 1000)
                        .bind(this).listener(object : PPSafeCountDownTimer.OnSafeTickListener {
                            override fun onFinish() {
                                mNextRoomTv.text = "下一个"
                                mNextRoomTv.performClick()
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                // Rounds up to whole seconds: 4300 ms left gives 4300 / 1000 = 4,
                                // plus 1, so "5S"; 300 ms left gives 0 + 1, so "1S".
                                mNextRoomTv.text = String.format("下一个（%dS）", (millisUntilFinished / 1000).toInt() + 1)
                            }

                        }
                    ).build()
                } else {
                    mShielCountDouwnTimer!!.cancel()
                }
                mShielCountDouwnTimer!!.start()
            }
        }
    }

    /**
     * Events -2301 and 2006 both show the leaving panel, 2004 hides the panel, and all other
     * events are ignored.
     */
    override fun onPlayEvent(event: Int, param: Bundle?) {
        when (event) {
            -2301 -> {
                onShowLiveStatus(STATUS_LIVE_ROOM_LEAVING)
            }
            2004 -> {
                onShowLiveStatus(STATUS_LIVE_ROOM_LIVING)
            }
            2006 -> {
                onShowLiveStatus(STATUS_LIVE_ROOM_LEAVING)
            }
        }
    }

    /**
     * Playback is stopped only while resumed; otherwise the flag makes the next onResume stop it.
     * The flag is also read when the LIVING fade ends.
     */
    override fun onShieldWatchLive() {
        if (isResumed && activity is LiveRoomWatchActivity) {
            (activity as LiveRoomWatchActivity).onStopPlayCurrentLive()
        }
        onShowLiveStatus(STATUS_LIVE_ROOM_SHIELD)
        mHasBeenLiveRoomShield = true
    }

    /**
     * The error code and message are not shown; the user sees one fixed toast.
     */
    override fun onJoinLiveError(code: Int, errorMsg: String?) {
        showToast("加入直播群失败，请重新登录账号，如无效请联系批批客服")
    }

    /**
     * Login only sets a flag that onResume handles, logout leaves the group at once, and IM login
     * rejoins right away only while the fragment is resumed.
     */
    private val mLoginBroadcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action) {
                "com.pipi.action.login" -> {
                    //重新登录成功，回到页面时重新加入直播群
                    mIsLoginStatusChange = true
                }
                "com.pipi.action.logout" -> {
                    mPresenter.quitLiveGroup()
                }
                "com.pipi.action.im.login" -> {
                    if (isResumed) {
                        mPresenter.joinLiveGroup(context)
                    }
                }
            }
        }
    }


    /**
     * Network status updates from the player are ignored.
     */
    override fun onNetStatus(p0: Bundle?) {
    }

    /**
     * 定时轮询直播间数据
     */
    private fun makeSureRequestTimer() : PPSafeCountDownTimer {
        // Built lazily and reused, so onResume and onPause start and cancel one shared timer. Each
        // tick asks the presenter for ticker data, and finishing does nothing until the next
        // onResume starts it again.
        if (null == mPPSafeCountDownTimer) {
            mPPSafeCountDownTimer =
                PPSafeCountDownTimer.Builder(30000)
                    .listener(object : PPSafeCountDownTimer.OnSafeTickListener {
                        override fun onFinish() {
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            mPresenter.loadTickerData()
                        }
                    })
                    .bind(this)
                    .build()
        }
        return mPPSafeCountDownTimer!!
    }

    /**
     * 延迟显示加载状态，软引用持有 Fragment
     */
    private class LiveRoomHandler(f: LiveRoomFragment) : Handler() {
        /**
         * Soft reference to the fragment; if it has been cleared, the message is dropped silently.
         */
        private val mLiveRoomReference = SoftReference(f)

        /**
         * Overrides dispatchMessage directly, so only the loading-store-info message is acted on
         * and callbacks posted to this handler are not run.
         */
        override fun dispatchMessage(msg: Message) {
            if (msg.what == STATUS_LIVE_ROOM_LOADING_STORE_INFO) {
                mLiveRoomReference.get()?.onShowLiveStatus(STATUS_LIVE_ROOM_LOADING_STORE_INFO)
            }
        }
    }

    private inner class FragmentAdapter(fragment: Fragment, private var fragmentList: List<Fragment>): FragmentStateAdapter(fragment) {

        override fun createFragment(position: Int): Fragment {
            // Returns the prebuilt instances from the list instead of creating new fragments.
            return fragmentList[position]
        }

        override fun getItemCount(): Int {
            // The count is fixed at two, so only positions 0 and 1 are requested from the list.
            return 2
        }
    }

}
