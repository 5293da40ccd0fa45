/*
 * Draws a horizontal scroll indicator: a rounded track that fills the view, and a rounded thumb
 * half the view's width that slides right by progress times half the width. setProgress keeps
 * progress in 0..1. bindRecyclerView calls setProgress on each horizontal scroll of a
 * RecyclerView, and each change triggers a redraw.
 */
package com.sydato.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sydato.app.lib.R

class HIndicatorView : View {

    /**
     * 背景画笔
     */
    private var mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var mRadius = 0f
    private val mRect = RectF()
    private val mBgRect = RectF()

    /**
     * Fraction of the scrollable range; 0 puts the thumb at the left edge and 1 at the right.
     */
    private var progress = 0f

    /**
     * Each constructor sets the same two paint colors, so a change in one must be repeated in the
     * others.
     */
    constructor(context: Context) : super(context) {
        mBgPaint.color = ContextCompat.getColor(context, R.color.color_D8D8D8)
        mPaint.color = ContextCompat.getColor(context, R.color.color_FF682F)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mBgPaint.color = ContextCompat.getColor(context, R.color.color_D8D8D8)
        mPaint.color = ContextCompat.getColor(context, R.color.color_FF682F)

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mBgPaint.color = ContextCompat.getColor(context, R.color.color_D8D8D8)
        mPaint.color = ContextCompat.getColor(context, R.color.color_FF682F)
    }

    fun setProgress(progress: Float) {
        // The check compares the raw argument, not the clamped one: with 1 stored, passing 1.5
        // still stores 1 again and redraws.
        if (this.progress == progress) {
            return
        }
        this.progress = if (progress < 0) {
            0f
        } else if (progress > 1) {
            1.0f
        } else {
            progress
        }
        invalidate()
    }

    fun bindRecyclerView(recyclerView: RecyclerView) {
        // 动态获取当前Recyclerview需要宽度 超过一屏之后有滚动 去动态控制滚动条的滚动
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: a range of 1000 px, an extent of 400 px and an offset of 300 px give
                // 300 / 600 = 0.5.
                val scrollRange = recyclerView.computeHorizontalScrollRange() -
                        recyclerView.computeHorizontalScrollExtent()
                // 内容不足一屏时无可滚动距离，进度为0
                val progress = if (scrollRange > 0) {
                    (recyclerView.computeHorizontalScrollOffset()) * 1.0f / scrollRange
                } else {
                    0f
                }
                setProgress(progress)
            }
        })
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null) {
            return
        }
        val allWidth = measuredWidth
        val allHeight = measuredHeight
        // With a width of 200 and a height of 8 the radius is 4, so both ends are fully rounded.
        mRadius = Math.min(allWidth, allHeight) / 2f
        //背景的大矩形——进度条背景色
        mBgRect.set(0f, 0f, 1f * allWidth, 1f * allHeight)
        // 圆角矩形:半径是宽高较小值的1/2
        canvas.drawRoundRect(mBgRect, mRadius, mRadius, mBgPaint)
        //中心进度矩形
        val progressWidth = allWidth * 0.5f
        // 进度条的滑动距离
        val xOffset = progressWidth * progress
        // A width of 200 and progress 0.5 give a 100 px thumb shifted by 50, spanning 50..150; at
        // progress 1 it spans 100..200.
        mRect.set(
            xOffset,
            mBgRect.top,
            xOffset + progressWidth,
            mBgRect.bottom
        )
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint)
    }
}
