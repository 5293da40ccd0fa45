/*
 * Shows up to three medal images from a URL list as an overlapping row and rotates them with a
 * fade-and-slide animation. setData rebuilds the child ImageViews and binds each one through the
 * caller's Adapter. A posted AutoPlayTask then runs excutePlayAnim, whose end listener moves the
 * rightmost view to the back, binds the next URL to it and posts the task again through play().
 * Auto play runs only while the auto_play attribute is true and startPlay has set the running
 * flag. mPosition holds the index of the next URL to bind and wraps around the list.
 */
package com.sydato.app.biz.home.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.sydato.app.biz.home.R
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.utils.DeviceUtil
import java.lang.ref.WeakReference

/**
 * 多枚勋章展示自定义 view
 * 勋章允许重叠等间距显示，切换时带有水平平移与透明度渐变的动画叠加效果
 */
class BizHomePPMultiMedalView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * URLs set by setData; when null or empty, notifyDataSetChanged adds no children.
     */
    private var mUrls: List<String>? = null
    /**
     * Corner radius in px; when above 0, generateMedalView rounds each cell and switches it to
     * CENTER_CROP.
     */
    private var mRadius = 0

    // 切换动画时长，默认2000ms
    private var mPlayTime: Long = DEFAULT_PLAY_TIME

    // 切换之间的时间间隔，默认2000ms
    private var mPlayInterval: Long = DEFAULT_PLAY_INTERVAL

    // 勋章边框宽度
    private var mBorderWidth = 0

    // 勋章边框颜色
    private var mBorderColor = 0

    // 是否允许自动切换
    private var mAutoPlay = false

    // 勋章区域的宽、高
    private var mCellWidth = 0
    private var mCellHeight = 0

    // 是否存在下次任务轮询
    private var mIsRunnable = false
    /**
     * Index of the next URL to bind, always taken modulo the list size, so it cycles through lists
     * longer than the visible cells.
     */
    private var mPosition = 0
    /**
     * Animator of the switch currently running; setData cancels it before swapping data.
     */
    var mValueAnimator: ValueAnimator? = null
    private val mAutoPlayTask: AutoPlayTask
    private var mAdapter: Adapter? = null

    init {
        mAutoPlayTask = AutoPlayTask(this)
        initAttrs(context, attrs, defStyleAttr)
    }

    /**
     * Reads the styled attributes once at construction; cell width and height default to 40dp.
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = context.obtainStyledAttributes(
            attrs, R.styleable.BizHomePPMultiMedalView, defStyleAttr, 0
        )
        mRadius =
            ta.getDimensionPixelSize(R.styleable.BizHomePPMultiMedalView_bizHome_pp_multi_medal_cell_radius, 0)
        mBorderWidth =
            ta.getDimensionPixelSize(
                R.styleable.BizHomePPMultiMedalView_bizHome_pp_multi_medal_cell_borderWidth, 0
            )
        mBorderColor =
            ta.getColor(R.styleable.BizHomePPMultiMedalView_bizHome_pp_multi_medal_cell_borderColor, Color.TRANSPARENT)
        mCellWidth =
            ta.getDimensionPixelSize(
                R.styleable.BizHomePPMultiMedalView_bizHome_pp_multi_medal_cell_width, DeviceUtil.dipToPx(context, 40f)
            )
        mCellHeight =
            ta.getDimensionPixelSize(
                R.styleable.BizHomePPMultiMedalView_bizHome_pp_multi_medal_cell_height, DeviceUtil.dipToPx(context, 40f)
            )
        // An unset attribute reads as 0, so it falls back below: for example 0 becomes
        // DEFAULT_PLAY_INTERVAL (2000ms), and 300 also becomes 2000ms because it is below 500.
        mPlayInterval =
            ta.getInt(
                R.styleable.BizHomePPMultiMedalView_bizHome_pp_multi_medal_play_interval, 0
            ).toLong()
        // 使用默认值
        if (mPlayInterval < 500L) {
            mPlayInterval = DEFAULT_PLAY_INTERVAL
        }
        mPlayTime =
            ta.getInt(
                R.styleable.BizHomePPMultiMedalView_bizHome_pp_multi_medal_play_time, 0
            ).toLong()
        if (mPlayTime < 500L) {
            mPlayTime = DEFAULT_PLAY_TIME
        }
        mAutoPlay =
            ta.getBoolean(
                R.styleable.BizHomePPMultiMedalView_bizHome_pp_multi_medal_auto_play, false
            )
        ta.recycle()
    }

    /**
     * Rebuilds showSize + 1 children, one more than the visible count, because the inclusive range
     * 0..showSize runs once extra. Each view goes to index 0, so the first URL ends up last and
     * drawn on top. With five URLs and a cell width w, the views for i = 0 to 3 get offsets w,
     * w/2, 0 and 0. The i = 3 view sits hidden at index 0 and is what the next switch fades in.
     * After this loop mPosition is 4.
     */
    private fun notifyDataSetChanged() {
        mPosition = 0
        // 清除所有 view
        removeAllViews()
        val data = mUrls
        if (!data.isNullOrEmpty()) {
            val showSize = Math.min(data.size, MAX_MEDAL_SIZE)
            for (i in 0..showSize) {
                val reusableView = generateMedalView()
                // 倒序添加 view，这样可以保证右侧的勋章可见
                addView(reusableView, 0)
                mAdapter?.bindItem(reusableView, data[mPosition], mPosition)
                mPosition = (mPosition + 1) % data.size
                if (i == showSize) {
                    // 最后老 Item 的透明度置为 0，便于可见下次光效动画
                    if (i == MAX_MEDAL_SIZE) {
                        reusableView.alpha = 0f
                    }
                } else {
                    // 其他 Item 等间距水平错开
                    reusableView.translationX = ((showSize - i - 1) * mCellWidth / 2).toFloat()
                }
                if (i == showSize) {
                    break
                }
            }
        }
        requestLayout()
    }

    /**
     * Posts at most one pending task, because removeCallbacks drops any earlier one first. Without
     * both flags set, nothing is scheduled, and the rotation ends after the current animation.
     */
    private fun play() {
        if (!mAutoPlay || !mIsRunnable) {
            return
        }
        // 移除历史任务，执行下次延时任务
        removeCallbacks(mAutoPlayTask)
        postDelayed(mAutoPlayTask, mPlayInterval)
    }

    /**
     * 开始动画
     */
    fun startPlay() {
        mIsRunnable = true
        play()
    }

    /**
     * 停止动画
     */
    fun stopPlay() {
        // Only clears the flag. A task already posted still runs one more switch, and then its end
        // listener's play() stops rescheduling.
        mIsRunnable = false
    }

    /**
     * 执行播放动画
     */
    private fun excutePlayAnim() {
        mValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        mValueAnimator?.duration = mPlayTime
        val reControlViewTransLXs: MutableList<Float> = ArrayList()
        for (i in 0 until childCount) {
            reControlViewTransLXs.add(getChildAt(i).translationX)
        }
        val newFirstView = getChildAt(0)
        val oldLastView = getChildAt(childCount - 1)
        if (newFirstView === oldLastView) {
            return
        }
        // Fades in the hidden back view and fades out the front view. Every middle child slides
        // right from its recorded offset by up to half a cell.
        mValueAnimator?.addUpdateListener { animation ->
            val value = (animation.animatedValue as Float)
            newFirstView.alpha = value
            oldLastView.alpha = 1 - value
            val translationX = value * (mCellWidth / 2)
            for (i in 0 until childCount) {
                if (i > 0 && i < childCount - 1) {
                    val targetView = getChildAt(i)
                    targetView.translationX = reControlViewTransLXs[i] + translationX
                }
            }
        }
        mValueAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // The offsets go from [0, 0, w/2, w] to [0, w/2, w] plus the removed front view.
            // Re-adding that view at index 0 with offset 0 and alpha 0 restores the same shape for
            // the next run.
            override fun onAnimationEnd(animation: Animator) {
                // 复用最后一个光效 view，移到首位
                removeView(oldLastView)
                oldLastView.translationX = 0f
                addView(oldLastView, 0)
                // reset current view data
                val data = mUrls
                if (data != null) {
                    mAdapter?.bindItem(oldLastView as ImageView, data[mPosition], mPosition)
                    mPosition = (mPosition + 1) % data.size
                }
                play()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        mValueAnimator?.start()
    }

    /**
     * 勋章 item View
     */
    private fun generateMedalView(): ImageView {
        val medalView: ImageView = PUIRoundImageView(context)
        val layoutParams = LayoutParams(mCellWidth, mCellHeight)
        medalView.layoutParams = layoutParams
        medalView.scaleType = ImageView.ScaleType.FIT_CENTER
        if (mRadius > 0) {
            (medalView as PUIRoundImageView).setRadius(mRadius)
            medalView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        }
        if (mBorderWidth > 0 && mBorderColor != Color.TRANSPARENT) {
            (medalView as PUIRoundImageView).setBorderColor(mBorderColor)
            (medalView as PUIRoundImageView).setBorderWidth(mBorderWidth)
        }
        return medalView
    }

    /**
     * Also runs when an ancestor's visibility changes; every state other than GONE or INVISIBLE
     * restarts the rotation.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == GONE || visibility == INVISIBLE) {
            stopPlay()
        } else {
            startPlay()
        }
    }

    /**
     * When the view has children, the width is forced to half a cell per child. For example, four
     * children at 40px give 80px, the right edge of the front view at offset w. With no children,
     * the parent's spec is kept.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        val wrapContentSize = if (childCount > 0) {
            MeasureSpec.makeMeasureSpec(childCount * mCellWidth / 2, MeasureSpec.EXACTLY)
        } else {
            0
        }
        widthMeasureSpec = if (wrapContentSize == 0) {
            widthMeasureSpec
        } else {
            wrapContentSize
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 自定义数据源
     *
     * @param urls 勋章图片地址
     */
    fun setData(urls: List<String>?) {
        // 打破执行动画，取消时会回调 onAnimationEnd，需在替换数据前执行
        if (mValueAnimator != null) {
            mValueAnimator?.cancel()
        }
        mUrls = urls
        // Cancelling runs onAnimationEnd, whose play() posts a new task. This removal drops that
        // task before the data is rebuilt and play() posts again.
        removeCallbacks(mAutoPlayTask)
        notifyDataSetChanged()
        play()
    }

    fun getData(): List<String>? {
        return mUrls
    }

    fun setAdapter(adapter: Adapter?) {
        mAdapter = adapter
    }

    fun getAdapter(): Adapter? {
        return mAdapter
    }

    interface Adapter {
        fun bindItem(imageView: ImageView, url: String, position: Int)
    }

    /**
     * Holds the view weakly so that a pending posted task does not keep a detached view alive.
     */
    private class AutoPlayTask(view: BizHomePPMultiMedalView) : Runnable {
        private val mMedalView: WeakReference<BizHomePPMultiMedalView>

        init {
            mMedalView = WeakReference(view)
        }

        override fun run() {
            val medalView = mMedalView.get()
            medalView?.excutePlayAnim()
        }
    }

    companion object {
        /**
         * 允许展示的勋章最大数量
         */
        const val MAX_MEDAL_SIZE = 3

        /**
         * 默认切换动画时长
         */
        const val DEFAULT_PLAY_TIME: Long = 2000

        /**
         * 默认切换之间的时间间隔
         */
        const val DEFAULT_PLAY_INTERVAL: Long = 2000
    }
}
