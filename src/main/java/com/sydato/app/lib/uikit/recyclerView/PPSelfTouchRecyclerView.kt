/*
 * Keeps ancestor views from taking this list's gestures. On down, move and up events it asks the
 * parent chain to disallow interception, then dispatches normally. Other actions, such as cancel,
 * make no request.
 */
package com.sydato.app.lib.uikit.recyclerView

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView that keeps its parent from intercepting its touch events.
 */
class PPSelfTouchRecyclerView : RecyclerView {
    /**
     * Init view.
     */
    constructor(context: Context) : super(context)

    /**
     * Constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // A null event gives a null action, so no branch matches and only the super dispatch runs.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN ->
                // 按下时父布局不要拦截事件
                parent.requestDisallowInterceptTouchEvent(true)

            MotionEvent.ACTION_MOVE ->
                // 移动时父布局不要拦截事件
                parent.requestDisallowInterceptTouchEvent(true)

            MotionEvent.ACTION_UP ->
                // 抬起时父布局也不要拦截事件
                parent.requestDisallowInterceptTouchEvent(true)
        }

        // Dispatch always continues into RecyclerView, so its own scrolling and child handling
        // stay unchanged.
        return super.dispatchTouchEvent(ev)
    }
}
