/*
 * Shows up to MAX_MEDAL_SIZE medal images overlapping by half a cell, and rotates them
 * periodically when auto-play is on and the view is visible. setData rebuilds the children from
 * the URL list and adds one extra hidden child at index 0. Each cycle fades that child in, fades
 * the top child out and slides the middle ones right by half a cell. It then moves the faded child
 * back to index 0 and binds it to the next URL. mPosition cycles through the list, and an Adapter
 * does the image binding.
 */
package com.galvito.pilaipiwang.ui.view.medal

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.galvito.pilaipiwang.R
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.utils.DeviceUtil

import java.lang.ref.WeakReference
import kotlin.math.min

class PPMultiMedalView : FrameLayout {

    /**
     * Receives every bind; with no adapter, views are still created and animated but get no image.
     */
    private var mMedalAdapter: Adapter?=null

    private var mCellHeight = 0

    private var mCellWidth = 0

    private var mRadius = 0

    private var mBorderWidth = 0

    private var mBorderColor = 0

    private var mAutoPlay = false

    /**
     * Set by startPlay and by visibility changes; play() schedules only when both this flag and
     * mAutoPlay are true.
     */
    private var mIsRunnable = false

    private var mPlayInterval = DEFAULT_PLAY_INTERVAL

    private var mPlayTime = DEFAULT_PLAY_TIME

    /**
     * Index of the next URL to bind, wrapping modulo the list size.
     */
    private var mPosition = 0

    private var mUrls:List<String>? = null

    /**
     * Posted with postDelayed and holds the view only through a weak reference.
     */
    private val mAutoPlayTask = AutoPlayTask(this)

    var mValueAnimator: ValueAnimator? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs, defStyleAttr)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.PPMultiMedalView, defStyleAttr, 0)
        mRadius = attributes.getDimensionPixelSize(R.styleable.PPMultiMedalView_ppm_radius, 0)
        mBorderWidth = attributes.getDimensionPixelSize(R.styleable.PPMultiMedalView_ppm_border_width, 0)
        mBorderColor = attributes.getColor(R.styleable.PPMultiMedalView_ppm_border_color, 0)
        mCellWidth = attributes.getDimensionPixelSize(R.styleable.PPMultiMedalView_ppm_cell_width, DeviceUtil.dipToPx(context, DEFAULT_WIDTH))
        mCellHeight = attributes.getDimensionPixelSize(R.styleable.PPMultiMedalView_ppm_cell_height, DeviceUtil.dipToPx(context, DEFAULT_HEIGHT))
        mPlayInterval = attributes.getInt(R.styleable.PPMultiMedalView_ppm_play_interval, 0).toLong()
        // Missing or sub-500 ms values fall back to the 2000 ms default; play time below 500 ms is
        // handled the same way.
        if (mPlayInterval < 500) {
            mPlayInterval =
                DEFAULT_PLAY_INTERVAL
        }
        mPlayTime = attributes.getInt(R.styleable.PPMultiMedalView_ppm_play_time, 0).toLong()
        if (mPlayTime < 500) {
            mPlayTime =
                DEFAULT_PLAY_TIME
        }
        mAutoPlay = attributes.getBoolean(R.styleable.PPMultiMedalView_ppm_auto_play, false)
        attributes.recycle()
    }

    fun getData(): List<String>? {
        return mUrls
    }

    fun setData(urls: List<String>?) {
        // Cancelling a running animator also triggers its onAnimationEnd, which rebinds against
        // the old list and calls play(). The removeCallbacks below runs after that to drop the
        // posted task before rebuilding.
        mValueAnimator?.cancel()
        mUrls = urls
        removeCallbacks(mAutoPlayTask)
        notifyDataSetChanged()
        play()
    }

    private fun notifyDataSetChanged() {
        mPosition = 0
        removeAllViews()
        // Null or empty data leaves no children, so onMeasure falls back to the default
        // measurement.
        if (mUrls != null && !mUrls!!.isEmpty()) {
            // Builds i + 1 views: for 5 URLs, i = 3 and j runs from 0 to 3.
            val i = min(mUrls!!.size, MAX_MEDAL_SIZE)
            var j = 0
            while (j >= 0) {
                val imageView = generateMedalView()
                // Inserting at index 0 puts each new view below the earlier ones, so the first
                // bound URL ends up last and is drawn on top.
                addView(imageView, 0)

                mMedalAdapter?.bindItem(imageView, mUrls!![mPosition], mPosition)

                mPosition = (mPosition + 1) % mUrls!!.size
                if (j < i) {
                    // With i = 3 and a 40 px cell, j = 0, 1 and 2 get offsets 40, 20 and 0, while
                    // j = 3 is the invisible spare that the animation fades in. Positions wrap, so
                    // a single URL is bound to both views.
                    imageView.translationX = ((i - j - 1) * mCellWidth / 2).toFloat()
                } else if (j == i) {
                    imageView.alpha = 0f
                }
                j++
                if (j > i) {
                    break
                }
            }
        }
        requestLayout()
    }

    private fun play() {
        // Only schedules; the rotation itself happens when AutoPlayTask runs excutePlayAnim.
        if (this.mAutoPlay && this.mIsRunnable) {
            removeCallbacks(mAutoPlayTask)
            postDelayed(mAutoPlayTask, mPlayInterval)
        }
    }

    fun startPlay() {
        mIsRunnable = true
        play()
    }

    fun stopPlay() {
        // Does not remove an already posted task, so one more cycle may still run; play() then
        // stops rescheduling.
        mIsRunnable = false
    }

    private fun excutePlayAnim() {
        mValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        mValueAnimator?.duration = mPlayTime
        val values = ArrayList<Float>()
        // Offsets are snapshotted before the animation, so each frame adds to the start values
        // instead of accumulating.
        for (i in 0 until getChildCount()) {
            values.add(getChildAt(i).translationX)
        }
        val beginView = getChildAt(0)
        val endView = getChildAt(getChildCount() - 1)
        // With no children, both lookups return null and compare equal, so the method returns
        // without calling play(). Auto-play then stays idle until setData or startPlay schedules
        // it again.
        if (beginView == endView) {
            return
        }
        mValueAnimator?.addUpdateListener { animator ->
            val fraction = animator.animatedValue as Float
            beginView.alpha = fraction
            endView.alpha = 1 - fraction
            // Middle children move by half a cell: with 40 px cells, offsets 0 and 20 become 20
            // and 40, which is the layout the next cycle starts from.
            val offset = (fraction * (mCellWidth / 2)).toFloat()
            for (i in 0 until childCount) {
                if (i > 0 && i < childCount - 1) {
                    getChildAt(i).translationX = values[i] + offset
                }
            }
        }
        mValueAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The faded-out top view is recycled as the new hidden spare at index 0, keeping
                // its final alpha of 0, and is bound to the next URL.
                removeView(endView)
                endView.translationX = 0f
                addView(endView, 0)

                if (mUrls != null) {
                    mMedalAdapter?.bindItem(endView as ImageView, mUrls!![mPosition], mPosition)

                    mPosition = (mPosition + 1) % mUrls!!.size
                }
                // Chains the next cycle after mPlayInterval, provided scheduling is still allowed.
                play()
            }
        })
        mValueAnimator?.start();
    }

    private fun generateMedalView(): ImageView {
        val context = context
        val roundImageView = PUIRoundImageView(context)
        roundImageView.layoutParams = LayoutParams(mCellWidth, mCellHeight)
        roundImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        if (mRadius > 0) {
            roundImageView.radius = mRadius
            // Rounded corners switch to centre-crop so the image fills the clipped shape.
            roundImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        // A border needs both a positive width and a non-zero colour.
        if (mBorderWidth > 0 && mBorderColor != 0) {
            roundImageView.setBorderColor(mBorderColor)
            roundImageView.setBorderWidth(mBorderWidth)
        }
        return roundImageView
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Also runs when an ancestor's visibility changes, so hiding a parent stops further
        // scheduling.
        if (visibility == VISIBLE) {
            startPlay()
        } else {
            stopPlay()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measureSpec = 0
        if (getChildCount() > 0) {
            // Width is half a cell per child: four children at 40 px give 80 px, exactly covering
            // three medals at offsets 0, 20 and 40.
            measureSpec = MeasureSpec.makeMeasureSpec(getChildCount() * mCellWidth / 2, MeasureSpec.EXACTLY)
        }
        if (measureSpec == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(measureSpec, heightMeasureSpec)
        }
    }

    /**
     * Once the view is collected, the weak reference makes a still-posted task do nothing.
     */
    private class AutoPlayTask(medalView: PPMultiMedalView) : Runnable {

        private val mMedalView: WeakReference<PPMultiMedalView> = WeakReference(medalView)

        override fun run() {
            val medalView: PPMultiMedalView? = mMedalView.get()
            medalView?.excutePlayAnim()
        }
    }

    interface Adapter{
        /**
         * Called for each created and recycled view; position is the URL's index in the data list.
         */
        fun bindItem(imageView: ImageView, url: String, position:Int)
    }

    companion object {
        private const val DEFAULT_WIDTH: Float = 40f
        private const val DEFAULT_HEIGHT: Float = 40f
        const val MAX_MEDAL_SIZE: Int = 3
        const val DEFAULT_PLAY_INTERVAL = 2 * 1000L
        const val DEFAULT_PLAY_TIME = 2 * 1000L
    }

    fun setAdapter(adapter: Adapter?) {
        mMedalAdapter = adapter
    }

    fun getAdapter(): Adapter? {
        return mMedalAdapter
    }

}
