/*
 * Plays Lottie assets one after another in a single LottieAnimationView inside this FrameLayout,
 * driven by a FIFO queue of AnimConfig entries. excute enqueues an entry and, when the view is
 * idle, startAnim plays the head of the queue. The listener each constructor installs then polls
 * the next entry on every end and reports the finished tag. On a cancel while running, it instead
 * drains the queue and reports the unplayed tags. mCurrentStatus gates all these paths, so the
 * callbacks caused by the view's own cancelAnimation calls, made while the status is PREPARE, are
 * ignored.
 */
package com.sydato.widget.lottie

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView
import com.galvito.pilaipiwang.R

import java.util.concurrent.ConcurrentLinkedQueue

class PPLottieListAnimView : FrameLayout {

    /**
     * onAnimationStart fires once per run of the queue. onCellAnimationEnd fires per finished
     * cell, with isAllComplete true only for the last one. onAnimationCancel gets the current tag
     * first and then the queued tags in order. Null tags arrive as empty strings.
     */
    interface OnAnimationListener {
        fun onAnimationStart()
        fun onCellAnimationEnd(tag: String, isAllComplete: Boolean)
        fun onAnimationCancel(unExcuteTagList: MutableList<String>)
    }

    private var mOnAnimationListener: OnAnimationListener? = null

    fun setOnAnimationListener(l: OnAnimationListener?) {
        mOnAnimationListener = l
    }

    /**
     * Size of the inner Lottie view. Both start as WRAP_CONTENT, and initAttrs may replace them
     * from XML.
     */
    private var mLayoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var mLayoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Holds only configs still waiting to play, because the playing config has already been polled
     * into mCurrentAnimConfig.
     */
    private val mAnimationQueue = ConcurrentLinkedQueue<AnimConfig>()

    private val mLottieAnimView = LottieAnimationView(context);

    /**
     * Config now playing, whose tag the end and cancel callbacks report. It keeps its last value
     * after the queue finishes.
     */
    private var mCurrentAnimConfig: AnimConfig? = null

    data class AnimConfig(val assentName: String, val tag: String?)

    private enum class STATUS {
        // 待命
        PREPARE,
        // 运行
        RUNNING,
    }

    private var mCurrentStatus: STATUS = STATUS.PREPARE

    /**
     * Property initializers run before this body, so mLottieAnimView exists and the params use the
     * WRAP_CONTENT defaults. With null attrs, initAttrs keeps those defaults, so nothing needs
     * reapplying.
     */
    constructor(context: Context) : super(context) {
        val lp = FrameLayout.LayoutParams(mLayoutWidth, mLayoutHeight)
        removeAllViews()
        addView(mLottieAnimView, lp)
        mLottieAnimView.repeatCount = 0

        mLottieAnimView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {
            }

            // Example with A playing and B queued: when A ends, B is polled and started, and then
            // A is reported with false. When B ends, the poll returns null, the status returns to
            // PREPARE, and B is reported with true. Each end is therefore reported after the next
            // cell has started.
            override fun onAnimationEnd(animator: Animator?) {
                // Lottie also ends on every cancel; only a cell that ends while RUNNING advances.
                if (mCurrentStatus != STATUS.RUNNING) return
                val tag = mCurrentAnimConfig?.tag ?: ""
                var isAllComplete = false
                val currentAnim = mAnimationQueue.poll()
                if (currentAnim == null) {
                    // 已全部完成
                    isAllComplete = true
                    mCurrentStatus = STATUS.PREPARE
                    mLottieAnimView.cancelAnimation()
                } else {
                    excuteCellAnimConfig(currentAnim)
                    mLottieAnimView.playAnimation()
                }
                mOnAnimationListener?.onCellAnimationEnd(tag, isAllComplete)
            }

            override fun onAnimationCancel(animator: Animator?) {
                // Status becomes PREPARE before cancelAnimation on completion, and startAnim
                // cancels before setting RUNNING, so those internal cancels (and the end that
                // Lottie sends after each) neither drain the queue nor report.
                if (mCurrentStatus == STATUS.RUNNING) {
                    // Example: cancelling while A plays with B and C queued reports [A, B, C] and
                    // empties the queue, so a later excute starts a fresh run.
                    val unExcuteTagList: MutableList<String> =
                        mutableListOf()
                    unExcuteTagList.add(mCurrentAnimConfig?.tag ?: "")
                    var nextAnim = mAnimationQueue.poll()
                    while (nextAnim != null) {
                        unExcuteTagList.add(nextAnim.tag ?: "")
                        nextAnim = mAnimationQueue.poll()
                    }
                    mCurrentStatus = STATUS.PREPARE
                    mOnAnimationListener?.onAnimationCancel(unExcuteTagList)
                }
            }

            override fun onAnimationRepeat(animator: Animator?) {
            }
        })

        mCurrentStatus = STATUS.PREPARE
        initAttrs(context, null, 0)
    }

    /**
     * Same wiring as the single-argument constructor. Afterwards the size read from attrs is
     * reapplied, because the params passed to addView were built before initAttrs ran.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val lp = FrameLayout.LayoutParams(mLayoutWidth, mLayoutHeight)
        removeAllViews()
        addView(mLottieAnimView, lp)
        mLottieAnimView.repeatCount = 0

        mLottieAnimView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {
            }

            override fun onAnimationEnd(animator: Animator?) {
                // Lottie also ends on every cancel; only a cell that ends while RUNNING advances.
                if (mCurrentStatus != STATUS.RUNNING) return
                val tag = mCurrentAnimConfig?.tag ?: ""
                var isAllComplete = false
                val currentAnim = mAnimationQueue.poll()
                if (currentAnim == null) {
                    // 已全部完成
                    isAllComplete = true
                    mCurrentStatus = STATUS.PREPARE
                    mLottieAnimView.cancelAnimation()
                } else {
                    excuteCellAnimConfig(currentAnim)
                    mLottieAnimView.playAnimation()
                }
                mOnAnimationListener?.onCellAnimationEnd(tag, isAllComplete)
            }

            override fun onAnimationCancel(animator: Animator?) {
                if (mCurrentStatus == STATUS.RUNNING) {
                    val unExcuteTagList: MutableList<String> =
                        mutableListOf()
                    unExcuteTagList.add(mCurrentAnimConfig?.tag ?: "")
                    var nextAnim = mAnimationQueue.poll()
                    while (nextAnim != null) {
                        unExcuteTagList.add(nextAnim.tag ?: "")
                        nextAnim = mAnimationQueue.poll()
                    }
                    mCurrentStatus = STATUS.PREPARE
                    mOnAnimationListener?.onAnimationCancel(unExcuteTagList)
                }
            }

            override fun onAnimationRepeat(animator: Animator?) {
            }
        })

        mCurrentStatus = STATUS.PREPARE
        initAttrs(context, attrs, 0)
        mLottieAnimView.layoutParams = FrameLayout.LayoutParams(mLayoutWidth, mLayoutHeight)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val lp = FrameLayout.LayoutParams(mLayoutWidth, mLayoutHeight)
        removeAllViews()
        addView(mLottieAnimView, lp)
        mLottieAnimView.repeatCount = 0

        mLottieAnimView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {
            }

            override fun onAnimationEnd(animator: Animator?) {
                // Lottie also ends on every cancel; only a cell that ends while RUNNING advances.
                if (mCurrentStatus != STATUS.RUNNING) return
                val tag = mCurrentAnimConfig?.tag ?: ""
                var isAllComplete = false
                val currentAnim = mAnimationQueue.poll()
                if (currentAnim == null) {
                    // 已全部完成
                    isAllComplete = true
                    mCurrentStatus = STATUS.PREPARE
                    mLottieAnimView.cancelAnimation()
                } else {
                    excuteCellAnimConfig(currentAnim)
                    mLottieAnimView.playAnimation()
                }
                mOnAnimationListener?.onCellAnimationEnd(tag, isAllComplete)
            }

            override fun onAnimationCancel(animator: Animator?) {
                if (mCurrentStatus == STATUS.RUNNING) {
                    val unExcuteTagList: MutableList<String> =
                        mutableListOf()
                    unExcuteTagList.add(mCurrentAnimConfig?.tag ?: "")
                    var nextAnim = mAnimationQueue.poll()
                    while (nextAnim != null) {
                        unExcuteTagList.add(nextAnim.tag ?: "")
                        nextAnim = mAnimationQueue.poll()
                    }
                    mCurrentStatus = STATUS.PREPARE
                    mOnAnimationListener?.onAnimationCancel(unExcuteTagList)
                }
            }

            override fun onAnimationRepeat(animator: Animator?) {
            }
        })

        mCurrentStatus = STATUS.PREPARE
        initAttrs(context, attrs, defStyleAttr)
        mLottieAnimView.layoutParams = FrameLayout.LayoutParams(mLayoutWidth, mLayoutHeight)
    }

    /**
     * getLayoutDimension accepts a dimension or the match_parent and wrap_content constants, and
     * an absent attribute falls back to WRAP_CONTENT. The typed array must be recycled after
     * reading.
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PPLottieListAnimView, defStyleAttr, 0)

        // styleable index 1: layout width, index 0: layout height
        mLayoutWidth = ta.getLayoutDimension(1,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        mLayoutHeight = ta.getLayoutDimension(0,
            ViewGroup.LayoutParams.WRAP_CONTENT)

        ta.recycle()
    }

    /**
     * Drops a config equal to one still waiting, using data-class equality on assentName and tag.
     * The playing config has already left the queue, so it can be enqueued again. From PREPARE,
     * playback starts at once.
     */
    fun excute(anim: AnimConfig) {
        if (anim in mAnimationQueue) {
            return
        }
        mAnimationQueue.add(anim)
        if (mCurrentStatus == STATUS.PREPARE) {
            startAnim()
        }
    }

    /**
     * Does nothing while PREPARE. Otherwise, the cancel callback drains the queue and reports the
     * unplayed tags.
     */
    fun cancel() {
        if (mCurrentStatus == STATUS.RUNNING) {
            mLottieAnimView.cancelAnimation()
        }
    }

    /**
     * Cancels leftover playback while the status is still PREPARE, so that the cancel and its end
     * callback are ignored. Only then does it switch to RUNNING, notify the listener, and play the
     * head that excute just queued.
     */
    private fun startAnim() {
        mLottieAnimView.cancelAnimation()
        mCurrentStatus = STATUS.RUNNING
        mOnAnimationListener?.onAnimationStart()
        excuteCellAnimConfig(mAnimationQueue.poll())
    }

    /**
     * Loads the named asset into the shared Lottie view and plays it once. repeatCount is reset to
     * 0 so that each cell ends, and drives the end callback, a single time.
     */
    private fun excuteCellAnimConfig(animConfig: AnimConfig?) {
        if (animConfig == null) {
            mLottieAnimView.cancelAnimation()
            mCurrentStatus = STATUS.PREPARE
        }
        mCurrentAnimConfig = animConfig
        mLottieAnimView.setAnimation(animConfig!!.assentName)
        mLottieAnimView.repeatCount = 0
        mLottieAnimView.playAnimation()
    }
}
