/*
 * Frame layout that keeps every touch gesture for itself, so none of its child views receive
 * touches.
 */
package com.sydato.app.biz.store.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import com.sydato.app.lib.uikit.layout.PUIFrameLayout

class DistouchFrameLayout : PUIFrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Returning true for every event, ACTION_DOWN included, sends the whole gesture to this
     * layout's own onTouchEvent instead of to any child.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // 拦截所有触摸事件
        return true
    }
}
