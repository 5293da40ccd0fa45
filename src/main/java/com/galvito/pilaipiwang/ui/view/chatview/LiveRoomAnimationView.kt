/*
 * Queues chat events and shows them one at a time in a banner that slides in from the right,
 * stays, then slides out to the left. excute appends to a queue capped at 30 and only starts
 * playback while the status is FREE. onShowTopAnimView polls the next item, styles the banner and
 * posts the hide step; the hide step posts the reset step, which loops back to poll again. Per
 * item: enter 0–500 ms, hold until 3000 ms, exit 3000–3500 ms, then the next item. cancel clears
 * the queue, animators and pending steps.
 */
package com.galvito.pilaipiwang.ui.view.chatview

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.util.sortSpan
import com.sydato.app.biz.base.utils.LiveImageResource
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import java.util.concurrent.ConcurrentLinkedQueue

class LiveRoomAnimationView : FrameLayout {

    /**
     * top view
     */
    private lateinit var mTopAnimViewContainer: View

    private lateinit var mTopContentTv: PUISpanTextView

    private var mTopEnterAnimator: ObjectAnimator? = null

    private var mTopExitAnimator: ObjectAnimator? = null

    private var mBtmEnterAnimator: ObjectAnimator? = null

    private var mBtmExitAnimator: ObjectAnimator? = null

    private enum class AnimStatus {
        FREE, ANIMING
    }

    /**
     * Set to ANIMING when an item is polled and back to FREE only when the queue is found empty or
     * cancel runs, so excute never starts a second chain.
     */
    private var mTopAnimStatus = AnimStatus.FREE

    /**
     * The exit animator is built once and reused; it moves the container from 0 to minus this
     * view's width, off the left edge.
     */
    private val mTopAnimViewHiddenRunnable = Runnable {
        if (mTopExitAnimator == null) {
            mTopExitAnimator = ObjectAnimator.ofFloat(mTopAnimViewContainer,
                    "translationX",
                    0f, -width.toFloat()).apply {
                duration = 500
            }
        }
        mTopExitAnimator?.start()
        // The 500 ms delay equals the exit duration, so the container is hidden only after it has
        // slid out.
        postDelayed(mTopAnimViewResetRunnable, 500)
    }

    /**
     * The only link from one item to the next: it hides the finished banner, then shows the next
     * queued item.
     */
    private val mTopAnimViewResetRunnable = Runnable {
        mTopAnimViewContainer.visibility = View.INVISIBLE

        onShowTopAnimView()
    }

    /**
     * ConcurrentLinkedQueue.size walks the whole queue, which stays cheap here because excute caps
     * it at 30.
     */
    private val animationQueue = ConcurrentLinkedQueue<ChatLive>()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private var mIsHideNickname = true

    private fun init(context: Context) {
        // Inflated with attachToRoot false, then added explicitly below.
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_live_room_chat_anim_view_layout, this, false)

        mTopAnimViewContainer = inflate.findViewById(R.id.fl_top_content_container)
        mTopContentTv = inflate.findViewById(R.id.tv_top_content)

        addView(inflate)
    }

    fun setIsHideNickname(isHide: Boolean) {
        mIsHideNickname = isHide
    }


    private var mIsShowLevel = false

    fun setIsShowLevel(isShowLevel: Boolean) {
        mIsShowLevel = isShowLevel
    }

    fun excute(item: ChatLive?) {
        if (item == null) return

        // Counts only waiting items; the one on screen was already polled. With 30 waiting, a 31st
        // is dropped.
        if (animationQueue.size >= 30) return

        animationQueue.add(item)

        // While ANIMING, the reset step will pick up the new item, so nothing more is needed here.
        if (mTopAnimStatus == AnimStatus.FREE) {
            onShowTopAnimView()
        }
    }

    /**
     * 取消动画播放
     */
    fun cancel() {
        animationQueue.clear()
        mTopEnterAnimator?.cancel()
        mTopExitAnimator?.cancel()
        mBtmEnterAnimator?.cancel()
        mBtmExitAnimator?.cancel()
        // Cleared so the next run builds new animators from the current width.
        mTopEnterAnimator = null
        mTopExitAnimator = null
        mBtmEnterAnimator = null
        mBtmExitAnimator = null
        removeCallbacks(mTopAnimViewHiddenRunnable)
        removeCallbacks(mTopAnimViewResetRunnable)
        mTopAnimViewContainer.visibility = View.INVISIBLE
        // Back to FREE so the next excute starts playback at once.
        mTopAnimStatus = AnimStatus.FREE
    }

    private fun onShowTopAnimView() {
        // An empty queue ends the chain; the container stays invisible because the reset step
        // already hid it.
        val domain = animationQueue.poll() ?: run {
            mTopAnimStatus = AnimStatus.FREE
            return
        }

        mTopAnimStatus = AnimStatus.ANIMING

        mTopAnimViewContainer.visibility = View.VISIBLE

        onUpdateAnimView(mTopAnimViewContainer, mTopContentTv, domain)

        mTopContentTv.setSpanConfig(createChatSpanConfig(domain))

        if (mTopEnterAnimator == null) {
            // Starts one view-width to the right, off screen, and slides to its resting place.
            mTopEnterAnimator = ObjectAnimator.ofFloat(mTopAnimViewContainer, "translationX", width.toFloat(), 0f)
        }

        mTopEnterAnimator?.duration = 500
        mTopEnterAnimator?.start()
        // Removed first so only one hide step is ever pending.
        removeCallbacks(mTopAnimViewHiddenRunnable)
        postDelayed(mTopAnimViewHiddenRunnable, 3000)
    }


    /**
     * Picks background and text from the type code; a missing or non-numeric type maps to 0, so
     * res stays null and the container keeps its previous background and text.
     */
    private fun onUpdateAnimView(containerView: View, contentTv: PUISpanTextView, item: ChatLive) {

        var res: Int? = null
        var msg: String = ""

        // chat message type codes
        when (item.type?.toIntOrNull() ?: 0) {
            3 -> {
                res = R.drawable.bg_conner_gradient_ff91b4_to_f9325a_p80
                msg = "来了"

            }
            34 -> {
                msg = "刚抢了主播的红包"
                res = R.drawable.bg_conner_gradient_ff91b4_to_f9325a_p80

            }
            33 -> {
                msg = "主播刚发了一个金币红包"
                res = R.drawable.bg_conner_gradient_ff91b4_to_f9325a_p80

            }
            60->{
                res = R.drawable.bg_conner_gradient_ff5275_to_ff6827_p80

                msg = "正在观看讲解"
            }

            16 -> {
                res = R.drawable.bg_conner_gradient_ff5275_to_ff6827_p80

                msg = "正在去买"
            }


        }
        res?.let {
            containerView.setBackgroundResource(it)



            contentTv.setText(msg)
            contentTv.setSpanConfig(createChatSpanConfig(item))
        }


    }

    fun showAnimation(item: ChatLive?) {
        excute(item)
    }

    private fun createChatSpanConfig(chatLive: ChatLive): PUISpanTextView.SpanConfig {
        var config: PUISpanTextView.SpanConfig = PUISpanTextView.SpanConfig()

        var newUserName = chatLive.userName ?: ""
        // Example: a 16-character name becomes its first 12 characters plus "...", and with
        // masking on becomes its first character plus "***"; a one-character name is never masked.
        if (newUserName.length > 12) {
            newUserName = newUserName.substring(0, 12) + "..."
        }
        if (mIsHideNickname && newUserName.length > 1) {
            newUserName = newUserName.substring(0, 1) + "***"
        }

        newUserName += " "
        val tColor = ContextCompat.getColor(context, R.color.color_FFFFFF)
        val vipBitmap = if (mIsShowLevel) {
            LiveImageResource.getIdentifyRes(chatLive.buyerIdentify)
        } else {
            null
        }

        val gradeIcon = if (mIsShowLevel) {
            // ugrade "1" is used directly; otherwise vipLevel, or null when blank. A null image
            // result becomes 0.
            val level = if (chatLive.ugrade == "1") {
                chatLive.ugrade
            } else {
                chatLive.vipLevel.takeUnless { it.isNullOrBlank() }
            }
            LiveImageResource.getImageRes(level, chatLive.superVip) ?: 0
        } else {
            0
        }


        config.addSpan(newUserName, tColor, 0)

        config.sortSpan(vipBitmap, gradeIcon, null, null)

        val res = when (chatLive.type.toIntOrNull()) {
            60 -> R.drawable.ic_live_room_anim_msg_type_explain
            16 -> R.drawable.ic_live_room_anim_msg_type_shopping
            34 -> R.drawable.ic_live_room_anim_msg_type_get_gold
            33 -> {
                // anchor red packet: drop the user name spans
                config = PUISpanTextView.SpanConfig()
                R.drawable.ic_live_room_anim_msg_type_get_gold
            }
            3 -> R.drawable.ic_live_room_anim_msg_type_into
            else -> null
        }

        // The type icon is appended after any name and badge spans; an unmatched type adds no
        // icon.
        res?.let { config.addSpan(it, 0) }

        return config
    }
}
