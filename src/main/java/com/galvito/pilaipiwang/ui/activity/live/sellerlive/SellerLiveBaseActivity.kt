/*
 * Runs a seller's live broadcast screen: it reads the live-room model from the launching intent,
 * builds a two-page ViewPager2 that opens on a SellerLiveFragment, and routes presenter callbacks
 * to dialogs, that fragment and analytics tracking. initView relies on the mOriginLive set by
 * prepareData, because it dereferences it with !! and hands it to both the fragment and the
 * presenter. onLaunchTimer starts one lazily built repeating timer. That timer calls
 * on10sTimeTicker on each tick and on30sTimeTicker on every third tick. The empty-live prompt and
 * the forced-close result share mCanShowEmptyLivePrompt, so the prompt stays closed while a close
 * request is pending. onDestroy removes the IM listener, destroys the timer and cancels the
 * delayed runnable.
 */
package com.galvito.pilaipiwang.ui.activity.live.sellerlive

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.live.SellerLiveContract
import com.galvito.pilaipiwang.logic.im.TCImGroupChatMgr
import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.model.live.SellerLiveModel
import com.galvito.pilaipiwang.ui.MainActivity
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerEmptyLivePromptDialog
import com.galvito.pilaipiwang.ui.dialog.live.seller.SellerLiveViolationDialog
import com.galvito.pilaipiwang.ui.fragment.live.EmplyFragment
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer
import com.sydato.module.live.model.SellerLiveType
import com.tencent.rtmp.ui.TXCloudVideoView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Subclasses pick the presenter type T, and their runtime class also decides the live type passed
 * to the fragment in initView.
 */
abstract class SellerLiveBaseActivity<T : SellerLiveContract.Presenter> : PPBaseMvpActivity<T>(),
    SellerLiveContract.IView {
    companion object {
        /**
         * Must carry a serializable SellerLiveModel. Without one, the room id stays null and
         * prepareData closes the screen.
         */
        const val KEY_LIVE = "key_live"
        const val KEY_IS_INIT_LIVE = "key_is_init_live"

        /**
         * 10 * 1000 = 10000 ms per tick, so three ticks make the 30 s cycle.
         */
        private const val TIME_TICKER_INTERVAL = 10 * 1000L
    }

    /**
     * 原始的直播间数据
     */
    protected var mOriginLive: SellerLiveModel? = null
    /**
     * 是否是要初始化直播
     */
    protected var mIsInitLive = false
    /**
     * 房间id
     */
    protected var mRoomId: String? = null

    override fun prepareData() {
        super.prepareData()
        if (intent.hasExtra(KEY_LIVE)) {
            // The nullable cast yields null for a null extra. An extra of another type throws
            // ClassCastException.
            mOriginLive = intent.getSerializableExtra(KEY_LIVE) as SellerLiveModel?
        }
        mIsInitLive = intent.getBooleanExtra(KEY_IS_INIT_LIVE, false)

        // All three values stay null when no model was passed.
        mRoomId = mOriginLive?.roomId
        mPushUrl = mOriginLive?.pushUrls
        mPullUrl = mOriginLive?.pullUrls

        // A null or empty room id shows a toast and finishes the activity. The return skips
        // registering the IM listener.
        if (mRoomId.isNullOrEmpty()) {
            showToast("直播间数据异常，请重试")
            finish()
            return
        }

        // 开启im监听
        TCImGroupChatMgr.get().addMessageListener()
    }

    private var mPPSafeCountDownTimer: PPSafeCountDownTimer? = null

    /**
     * 主线程handler
     */
    protected val mMainThreadHandler = Handler(Looper.getMainLooper())
    /**
     * 视频view
     */
    protected lateinit var mVideoView: TXCloudVideoView
    /**
     * 推流地址
     */
    protected var mPushUrl: String? = null
    /**
     * 拉流地址
     */
    protected var mPullUrl: String? = null
    /**
     * 定时器触发次数
     */
    private var mTickerTotalTimes = 0

    private lateinit var mViewPager: ViewPager2
    private val mFragments = ArrayList<Fragment>()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_base_seller_live_layout
    }

    override fun initView() {
        val window: Window = window
        // From API 27, setTurnScreenOn replaces the window flag. Together with KEEP_SCREEN_ON,
        // this keeps the display lit during the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        initImmersionBar()
            .transparentStatusBar()
            .addTag(TAG)
            .init()

        mVideoView = findViewById(R.id.video_view)
        mViewPager = findViewById(R.id.view_pager)

        mFragments.add(EmplyFragment())
        // SellerPcLiveActivity maps to PC and SellerAssistLiveActivity to ASSIST. Any other
        // subclass maps to MOBILE.
        val liveType = when (this) {
            is SellerPcLiveActivity -> SellerLiveType.PC
            is SellerAssistLiveActivity -> SellerLiveType.ASSIST
            else -> SellerLiveType.MOBILE
        }
        mSellerLiveFragment = SellerLiveFragment.newInstance(mOriginLive!!, liveType.value)
        // The presenter is handed to the fragment before the fragment is added to the pager list.
        mSellerLiveFragment!!.init(mPresenter)
        mFragments.add(mSellerLiveFragment!!)

        // The adapter reads mFragments, so the list must be filled first. currentItem 1 opens on
        // the live fragment and leaves the empty page at index 0 to swipe to.
        mViewPager.adapter = OptionFragmentAdapter(this)
        mViewPager.currentItem = 1

        // 初始化预加载数据
        mPresenter!!.init(mOriginLive!!)
        mPresenter!!.loadInitData(this@SellerLiveBaseActivity)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 主播端主播主动关播的时候，结束Activity
     */
    override fun onLiveFinish() {
        finish()
    }

    /**
     * 启动定时器
     */
    override fun onLaunchTimer() {
        // Calls start on the single timer instance kept in mPPSafeCountDownTimer.
        makeSureRequestTimer().start()
    }

    protected open fun on10sTimeTicker() {}

    /**
     * 找联系人是否响应
     */
    private var mHasSendAirTicket = false

    /**
     * 2分钟定时任务
     */
    private val mAirTicketRunnable = Runnable {
    }

    /**
     * 找联系人
     */
    override fun onSendAirTicket() {
        // Delay is 2 * 60 * 1000 = 120000 ms. onDestroy removes the pending callback.
        mMainThreadHandler.postDelayed(mAirTicketRunnable, 2*60*1000)
    }

    /**
     * 站内信响应了找联系人
     */
    override fun onSendAirTicketCompleted() {
        mHasSendAirTicket = true
    }

    /**
     * 空直播间提醒
     */
    private var mEmptyLivePromptDialog: SellerEmptyLivePromptDialog? = null
    /**
     * Set to false once a forced close is requested after no answer. Only a failed forced close
     * sets it back to true.
     */
    private var mCanShowEmptyLivePrompt = true
    /**
     * 显示空直播间提醒
     */
    override fun onShowEmptyLivePrompt(secs: Int) {
        if (!mCanShowEmptyLivePrompt) return

        // The dialog and its listener are built once and reused for every later prompt.
        if (mEmptyLivePromptDialog == null) {
            mEmptyLivePromptDialog = SellerEmptyLivePromptDialog(this)
            mEmptyLivePromptDialog!!.setOnEmptyLiveListener(object :SellerEmptyLivePromptDialog.OnEmptyLiveListener{
                override fun onOperateContinue() {
                    // The continue request is always sent. When groupId is null, the early return
                    // skips only the cancel-empty group message.
                    mPresenter!!.requestLiveOperate(SellerLiveContract.LiveOperateType.CONTINUE_LIVE)
                    showToast("继续直播操作成功，请勿长时间离开直播间。")
                    val groupId = mOriginLive?.groupId ?: return
                    val cancelMessage = ChatLive.createCancelEmptyMessage(groupId, AccountManager.getInstance().user)
                    mPresenter!!.sendGroupMessage(cancelMessage, this@SellerLiveBaseActivity)
                }

                override fun onNoAnswer(totalSecs: Int) {
                    // Blocks further prompts, then asks the presenter to force-close. The outcome
                    // arrives in onForceCloseLiveRoom.
                    mCanShowEmptyLivePrompt = false
                    mPresenter!!.requestForceCloseLive(totalSecs)
                }
            })
        }

        // Guarding on isShowing keeps repeated calls from reopening the dialog or tracking the
        // open event twice.
        if (!mEmptyLivePromptDialog!!.isShowing) {
            mEmptyLivePromptDialog!!.show(secs)
            // A null room id is tracked as an empty string.
            SensorsDataUtil.trackEmptyLiveWindowOpen(mOriginLive?.roomId ?: "")
        }
    }

    override fun onDismissEmptyLivePrompt() {
        mEmptyLivePromptDialog?.dismiss()
    }

    override fun onShowViolationDialog(content: String, comfirmClkListener: View.OnClickListener?) {
        showDialogSafely(SellerLiveViolationDialog(this, content, comfirmClkListener))
    }

    /**
     * 强制关闭直播间的结果
     */
    override fun onForceCloseLiveRoom(success: Boolean, totalSecs: Int) {
        // On success, the message embeds totalSecs and the current local time. For example,
        // totalSecs 120 gives "…未在120秒内响应巡查…". Confirming opens MainActivity with CLEAR_TOP and
        // page_type 4.
        if (success) {
            val dateStr = SimpleDateFormat("yyyy年MM月dd日 HH时mm分", Locale.getDefault()).format(Date())
            val content = "尊敬的商家，系统检测到主播长时间离开直播间，也未在${totalSecs}秒内响应巡查，本次直播已强制结束，检测时间：$dateStr。"
            onShowViolationDialog(content) {
                val intent = Intent(this@SellerLiveBaseActivity, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("page_type", 4)
                startActivity(intent)
            }
            SensorsDataUtil.trackEmptyLiveWindowClose(mOriginLive?.roomId)
        } else {
            // A failed close lets the empty-live prompt be shown again.
            mCanShowEmptyLivePrompt = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        TCImGroupChatMgr.get().removeMessageListener()

        mPPSafeCountDownTimer?.onDestroy()

        mHasSendAirTicket = true
        // Cancels the two-minute runnable if it has not run yet.
        mMainThreadHandler.removeCallbacks(mAirTicketRunnable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed and replaced by the exit dialog, so the default back handling never
        // runs for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onShowExitDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 是否是为了添加商品触发的截屏
     */
    private var mIsScreenSnapshotToAddGoods: Boolean? = null

    /**
     * 直播截屏==>需要知道是为了添加商品还是预警需求
     */
    override fun onScreenSnapshot(toAddGoods: Boolean?) {
        mIsScreenSnapshotToAddGoods = toAddGoods
    }

    /**
     * 当前截屏完成
     */
    protected fun onScreenSnapshotComplete(bitmap: Bitmap?) {
        // A failed capture shows a toast and clears the flag only for add-goods requests. Other
        // requests end silently.
        if (null == bitmap) {
            if (mIsScreenSnapshotToAddGoods == true) {
                showToast("屏幕截图异常，请重试")
                mIsScreenSnapshotToAddGoods = null
            }
            return
        }

        // An add-goods request hands the bitmap to the fragment's sheet and clears the flag. false
        // or null instead uploads the bitmap through updateImageToMonitor.
        if (mIsScreenSnapshotToAddGoods == true) {
            mSellerLiveFragment?.onShowAddGoodsSheet(bitmap)
            mIsScreenSnapshotToAddGoods = null
            return
        }

        mPresenter!!.updateImageToMonitor(bitmap)
    }

    /**
     * 保存聊天记录
     */
    protected fun onSaveLiveRoomChatRecord() {
        mSellerLiveFragment?.onSaveLiveRoomChatRecord()
    }

    protected fun onUpdateVideoBitrate(videoBitrate: Int) {
        mSellerLiveFragment?.onUpdateVideoBitrate(videoBitrate)
    }

    private var mSellerLiveFragment: SellerLiveFragment? = null

    /**
     * By default, refreshes ticker data through the presenter. Subclasses may override this.
     */
    protected open fun on30sTimeTicker() {
        mPresenter!!.loadTickerData()
    }

    private fun makeSureRequestTimer(): PPSafeCountDownTimer {
        // Built at most once and bound to this activity. Later calls return the same instance.
        if (null == mPPSafeCountDownTimer) {
            mPPSafeCountDownTimer = PPSafeCountDownTimer.Builder(TIME_TICKER_INTERVAL)
                .bind(this)
                .listener(object : PPSafeCountDownTimer.OnSafeTickListener {
                    override fun onFinish() {
                    }

                    // Runs every 10 s. on30sTimeTicker fires only when the count of ticks is a
                    // multiple of 3, so on every third tick.
                    override fun onTick(millisUntilFinished: Long) {
                        on10sTimeTicker()
                        // 计数为3的倍数时触发30s回调
                        if (mTickerTotalTimes % 3 == 0) {
                            on30sTimeTicker()
                        }
                        mTickerTotalTimes++
                    }
                })
                .bind(this)
                .build()
        }
        return mPPSafeCountDownTimer!!
    }

    private inner class OptionFragmentAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        override fun getItemCount(): Int {
            // This is 2 after initView: the empty page and the live fragment.
            return mFragments.size
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the pre-built instances kept in mFragments rather than creating new ones.
            return mFragments[position]
        }

    }
}
