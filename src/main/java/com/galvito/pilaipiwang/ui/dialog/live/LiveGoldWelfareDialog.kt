/*
 * Shows a live-room gold-reward dialog whose content depends on `mCheckWelfare.status`. Status 0
 * shows store info and a claim button over a one-shot Lottie animation, status 1 shows the claimed
 * gold over a looping animation, and any other status shows a static sold-out view. A claim click
 * sends a request, and when the server returns data the dialog redraws itself from that data. If
 * the claim fails, a follow-up status query runs, and only a status of 2 redraws the dialog and
 * notifies the listener. A single reusable 5-second countdown rewrites the submit button label
 * from its tag each tick and closes the dialog when it finishes.
 */
package com.galvito.pilaipiwang.ui.dialog.live

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.net.LiveRoomApi
import com.galvito.pilaipiwang.model.live.CheckWelfare
import com.galvito.pilaipiwang.util.AnimationUtils
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.net.CmdApi
import com.sydato.ppbase.utils.PPSafeDialogUtils

/**
 *
 * function:点击右侧金币福利弹框
 *
 */
@SuppressLint("SetTextI18n")
class LiveGoldWelfareDialog constructor(
    val mContext: Context,
    private var mCheckWelfare: CheckWelfare,
    private val mRoomId: String,
    private val mStoreLogo: String,
    private val mStoreName: String,
) : PPDialog(mContext, R.layout.dialog_live_room_show_live_welfare, false) {
    /**
     * Built lazily by makeSureTimer and reused for every countdown; dismiss() cancels it so it
     * stops ticking once the dialog is closed.
     */
    private var mCountDownTimer: PPSafeCountDownTimer? = null

    /**
     * Created on the first claim click and reused for the status query, which only runs from
     * inside the claim callback.
     */
    private var mRequest: PPRequest? = null
    /**
     * Blocks repeat claims. It is set before the claim request and cleared on a normal response,
     * after the status query answers, or when no user is found.
     */
    private var mIsLoading: Boolean = false

    private val mWelfareLav: LottieAnimationView = findViewById(R.id.lav_welfare)
    private val mStaticBackgroundIv: ImageView = findViewById(R.id.ic_static_background)
    private val mStoreInfoAppearContainer: View = findViewById(R.id.ll_appear_store_container)
    private val mStoreInfoResultContainer: View = findViewById(R.id.ll_result_store_container)
    private val mSubmitTv: TextView = findViewById(R.id.tv_submit)

    /**
     * Receives the gold amount as a string when a claim yields gold > 0, or null when the status
     * query reports the reward as used up.
     */
    private var mOnGetGoldCompletedListener: ((gold: String?) -> Unit)? = null

    init {
        findViewById<View>(R.id.iv_close).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this)
        }
    }

    fun setOnGoldCompletedListener(listener: ((gold: String?) -> Unit)?) {
        this.mOnGetGoldCompletedListener = listener
    }

    /**
     * Every show re-renders from whatever `mCheckWelfare` currently holds.
     */
    override fun show() {
        super.show()
        onShowGoldWelfareStatus()
    }

    override fun dismiss() {
        super.dismiss()
        mCountDownTimer?.cancel()
    }

    /**
     * Hides all four foreground views first so that only the chosen branch's views end up visible.
     * For example, after a claim moves status from 0 to 1, the appear container is hidden before
     * the result container fades in.
     */
    private fun onShowGoldWelfareStatus() {
        hideAllStoreForeView()
        // 0: 初始状态, 1: 领取成功, 其他: 已领完
        when (mCheckWelfare.status) {
            0 -> onShowGoldWelfareAppearAnim()
            1 -> onShowGoldGetSuccessAnim()
            else -> onShowGoldGetFailAnim()
        }
    }



    private fun onShowGoldWelfareAppearAnim() {
        //初始化展示优品页面
        val storeAvatarIv =
                mStoreInfoAppearContainer.findViewById<ImageView>(R.id.iv_appear_store_avatar)
        val storeNameTv =
                mStoreInfoAppearContainer.findViewById<TextView>(R.id.tv_appear_store_name)
        Mario.with(context).url(mStoreLogo).into(storeAvatarIv)
        storeNameTv.text = mStoreName
        mStoreInfoAppearContainer.findViewById<TextView>(R.id.tv_appear_btm_remark).text =
                mCheckWelfare.bottomRemark ?: ""
        mStoreInfoAppearContainer.findViewById<View>(R.id.v_get_gold)
                .setOnClickListener { requestGetGoldWelfare() }
        // The appear animation plays once (repeatCount 0). The store container fades in over 100
        // ms, starting 300 ms after this is posted.
        mWelfareLav.visibility = View.VISIBLE
        mWelfareLav.setImageAssetsFolder("live_room/welfare_receive/images")
        mWelfareLav.setAnimation("live_room/welfare_receive/data.json")
        mWelfareLav.repeatCount = 0
        mWelfareLav.repeatMode = LottieDrawable.RESTART
        mWelfareLav.postDelayed({
            AnimationUtils.showAndHiddenAnimation(mStoreInfoAppearContainer, AnimationUtils.AnimationState.STATE_SHOW, 100L)
        }, 300L)
        mWelfareLav.playAnimation()
    }

    private fun onShowGoldGetSuccessAnim() {
        val storeAvatarIv =
                mStoreInfoResultContainer.findViewById<ImageView>(R.id.iv_result_store_avatar)
        val goldCountTv =
                mStoreInfoResultContainer.findViewById<TextView>(R.id.tv_result_content)
        Mario.with(context).url(mStoreLogo).into(storeAvatarIv)
        goldCountTv.text = mCheckWelfare.goldNum ?: ""
        mStoreInfoResultContainer.findViewById<TextView>(R.id.tv_hint_top).text = "收到店家金币红包"
        mStoreInfoResultContainer.findViewById<TextView>(R.id.tv_hint_bottom).text = "个金币"
        mWelfareLav.visibility = View.VISIBLE
        // Clears animator listeners before switching to the success animation, which loops forever
        // (repeatCount -1).
        mWelfareLav.removeAllAnimatorListeners()
        mWelfareLav.setImageAssetsFolder("live_room/welfare_success/images")
        mWelfareLav.setAnimation("live_room/welfare_success/data.json")
        mWelfareLav.repeatCount = -1
        mWelfareLav.repeatMode = LottieDrawable.RESTART
        AnimationUtils.showAndHiddenAnimation(
                mStoreInfoResultContainer,
                AnimationUtils.AnimationState.STATE_SHOW,
                100L
        )
        mWelfareLav.playAnimation()

        // Tapping the button closes the dialog at once, even while a countdown is running.
        mSubmitTv.setOnClickListener { onTimerFinish() }
        // The tag must be set before the timer starts because onTimerTick casts it to String and
        // uses it as the label. The first display after a claim gets a 5-second auto-close; later
        // displays only show "好的".
        if (mCheckWelfare.isFristReceive) {
            mSubmitTv.tag = "收下啦"
            mSubmitTv.text = String.format("收下啦(5s)")
            makeSureTimer().start()
        } else {
            mSubmitTv.tag = "好的"
            mSubmitTv.text = String.format("好的")
        }
    }

    private fun onShowGoldGetFailAnim() {
        val storeAvatarIv =
                mStoreInfoResultContainer.findViewById<ImageView>(R.id.iv_result_store_avatar)
        val goldCountTv =
                mStoreInfoResultContainer.findViewById<TextView>(R.id.tv_result_content)
        Mario.with(context).url(mStoreLogo).into(storeAvatarIv)
        goldCountTv.text = "手慢了"
        mStoreInfoResultContainer.findViewById<TextView>(R.id.tv_hint_top).text =
                "关注我，下次继续！"
        mStoreInfoResultContainer.findViewById<TextView>(R.id.tv_hint_bottom).text = "红包抢完了"
        // The fail state uses the static background instead of Lottie, so mWelfareLav stays hidden
        // from hideAllStoreForeView.
        mStaticBackgroundIv.visibility = View.VISIBLE
        AnimationUtils.showAndHiddenAnimation(
                mStoreInfoResultContainer,
                AnimationUtils.AnimationState.STATE_SHOW,
                200L
        )
        // In the fail state the countdown is started every time, so the dialog closes itself after
        // 5 seconds.
        mSubmitTv.tag = "知道了"
        mSubmitTv.text = String.format("知道了(5s)")
        mSubmitTv.setOnClickListener { onTimerFinish() }
        makeSureTimer().start()
    }

    //        创建不重复点击的 Request
    private fun requestGetGoldWelfare() {
        if (mRequest == null) {
            mRequest = PPRequest()
        }
        // Login is checked before the loading flag, so a logged-out tap shows a toast without
        // locking further clicks.
        if (AccountManager.getInstance().user == null) {
            PPToast.show("请先登录")
            return
        }
        if (mIsLoading) {
            PPToast.show("请勿重复点击")
            return
        }
        mIsLoading = true
        val paramSet = CmdApi.createRequest11522(AccountManager.getInstance().user, mRoomId)
        mRequest!!.excute(PPParamSet(paramSet)) { response ->
            if (response.hasException()) {
                val errorMsg = response.headExceptionMsg
                requestGetGoldWelfareStatus(errorMsg)
                return@excute
            }
            mIsLoading = false
            // If data is null, loading is cleared but the dialog keeps its current view.
            val data = response.getData(paramSet.tag) as CheckWelfare?
            if (data != null) {
                mCheckWelfare = data
                // With gold > 0 the response is marked status 1 and first-receive so the redraw
                // shows the success view with a countdown. For example, gold 30 gives goldNum "30"
                // and listener("30"). With gold ≤ 0 the server's own status decides the view.
                if (mCheckWelfare.gold > 0) {
                    //金币领取成功
                    val goldCount = mCheckWelfare.gold.toString()
                    mCheckWelfare.goldNum = goldCount
                    mCheckWelfare.status = 1
                    mCheckWelfare.isFristReceive = true
                    mOnGetGoldCompletedListener?.invoke(goldCount)
                }
                onShowGoldWelfareStatus()
            }
        }
    }

    private fun requestGetGoldWelfareStatus(defaultErrorMsg: String) {
        // Without a user there is nothing to query, so the lock is released and the original error
        // is shown.
        val user: User = AccountManager.getInstance().user ?: run {
            mIsLoading = false
            PPToast.show(defaultErrorMsg)
            return
        }
        val param = LiveRoomApi.create11523(user, mRoomId)
        mRequest?.excute(PPParamSet(param)) { t ->
            mIsLoading = false
            val checkWelfare: CheckWelfare? = t.getData(param.tag) as CheckWelfare?
            if (checkWelfare != null && checkWelfare.status == 2) {
                mCheckWelfare = checkWelfare
                onShowGoldWelfareStatus()
                //通知当前直播中金币红包已领取完成没有金额
                mOnGetGoldCompletedListener?.invoke(null)
            } else {
                PPToast.show(defaultErrorMsg)
            }
        }
    }

    //    view构建防抖动的5秒倒计时
    private fun makeSureTimer(): PPSafeCountDownTimer {
        // The timer runs 5000 ms in total and ticks every 1000 ms.
        if (mCountDownTimer == null) {
            mCountDownTimer = PPSafeCountDownTimer.Builder(5000L, 1000L)
                .listener(object : PPSafeCountDownTimer.OnSafeTickListener {
                    override fun onTick(millisUntilFinished: Long) {
                        onTimerTick(millisUntilFinished)
                    }

                    override fun onFinish() {
                        onTimerFinish()
                    }

                }).build()
        }
        // Cancelling before returning means the caller's start() begins a fresh 5 seconds instead
        // of overlapping a countdown already running.
        mCountDownTimer!!.cancel()
        return mCountDownTimer!!
    }

    private fun onTimerTick(millisUntilFinished: Long) {
        val btnText: String = mSubmitTv.tag as String
        // Seconds shown are floor(ms/1000)+1. For example, 4300 ms shows "(5s)" and 900 ms shows
        // "(1s)", so the label never reads 0.
        mSubmitTv.text = String.format(
            "%s(" + ((millisUntilFinished / 1000).toInt() + 1) + "s)", btnText
        )
    }

    /**
     * Shared by the timer's onFinish and both submit-button click handlers.
     */
    private fun onTimerFinish() {
        PPSafeDialogUtils.dismissDialogSafely(this)
    }

    /**
     * Resets visibility so each status branch starts from an empty foreground.
     */
    private fun hideAllStoreForeView() {
        mStoreInfoAppearContainer.visibility = View.GONE
        mStoreInfoResultContainer.visibility = View.GONE
        mStaticBackgroundIv.visibility = View.GONE
        mWelfareLav.visibility = View.GONE
    }
}
