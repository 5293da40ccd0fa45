/*
 * Draws a horizontal scroll indicator: a rounded background track filling the view and a rounded
 * thumb half the view wide that slides along it by a progress fraction in 0..1. Colors come from
 * the pp_indicator_foreground and pp_indicator_background attributes, falling back to two color
 * resources. Progress is set directly through setProgress or derived from a RecyclerView's
 * horizontal scroll position by bindRecyclerView. Each change invalidates the view so onDraw
 * repaints the thumb at its new place.
 */
package com.sydato.app.biz.base.widget.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.base.R
import kotlin.math.min

class PPHorizontalIndicatorView : View {

    private var mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mRadius = 0f

    private val mRect = RectF()
    private val mBgRect = RectF()

    private var progress = 0f

    constructor(context: Context?) : super(context) {
        // When the context is non-null, initAttrs overwrites these from the styled attributes,
        // using the same resources as fallbacks.
        mBgPaint.color = ContextCompat.getColor(this.context, R.color.color_D8D8D8)
        mPaint.color = ContextCompat.getColor(this.context, R.color.color_FF682F)
        initAttrs(context, null, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        mBgPaint.color = ContextCompat.getColor(this.context, R.color.color_D8D8D8)
        mPaint.color = ContextCompat.getColor(this.context, R.color.color_FF682F)
        initAttrs(context, attrs, 0)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mBgPaint.color = ContextCompat.getColor(this.context, R.color.color_D8D8D8)
        mPaint.color = ContextCompat.getColor(this.context, R.color.color_FF682F)
        initAttrs(context, attrs, defStyleAttr)
    }

    private fun initAttrs(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) {
        context ?: return

        // defStyleRes is 0, so values come only from the XML attrs, the theme and defStyleAttr.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.PPHorizontalIndicatorView,
            defStyleAttr,
            0
        )

        mPaint.color = typedArray.getColor(
            R.styleable.PPHorizontalIndicatorView_pp_indicator_foreground,
            ContextCompat.getColor(context, R.color.color_FF682F)
        )
        mBgPaint.color = typedArray.getColor(
            R.styleable.PPHorizontalIndicatorView_pp_indicator_background,
            ContextCompat.getColor(context, R.color.color_D8D8D8)
        )

        // The TypedArray must be recycled once its values are read.
        typedArray.recycle()
    }

    fun setProgress(progress: Float) {
        // An unchanged value skips clamping and invalidate, so repeated scroll callbacks with the
        // same fraction cause no redraw.
        if (this.progress == progress) {
            return
        }

        // Clamps to 0..1, e.g. 1.3 becomes 1 and -0.2 becomes 0, so the thumb never leaves the
        // track.
        if (progress < 0f) {
            this.progress = 0f
        } else if (progress > 1f) {
            this.progress = 1f
        } else {
            this.progress = progress
        }
        invalidate()
    }

    fun bindRecyclerView(recyclerView: RecyclerView) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Offset divided by (range - extent) is the scrolled fraction: offset 300, range
                // 1000 and extent 400 give 300 / 600 = 0.5.
                val scrollOffset = recyclerView.computeHorizontalScrollOffset() * 1f
                val scrollRange = (recyclerView.computeHorizontalScrollRange()
                        - recyclerView.computeHorizontalScrollExtent()) * 1f

                // 内容不可滚动时避免除以0
                if (scrollRange <= 0f) {
                    setProgress(0f)
                } else {
                    setProgress(scrollOffset / scrollRange)
                }
            }
        });
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas ?: return

        val width = measuredWidth
        val height = measuredHeight
        // Half the shorter side rounds the ends fully, e.g. a 200 x 8 view gets radius 4.
        mRadius = min(width, height) / 2f

        mBgRect.set(0f, 0f, width * 1f, height * 1f)
        canvas.drawRoundRect(mBgRect, mRadius, mRadius, mBgPaint)

        // The thumb is half the track wide, so its left edge moves from 0 to width / 2; at
        // progress 0.5 in a 200px view it spans 50 to 150.
        val rectWidth = width * 0.5f

        val left = progress * rectWidth
        val right = left + rectWidth
        mRect.set(left, mBgRect.top, right, mBgRect.bottom)

        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint)
    }
}
