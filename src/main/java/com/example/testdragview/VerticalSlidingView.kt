/*
 * A LinearLayout that the user can drag up and down by touch. onMeasure records the view's size
 * and the display size. onTouchEvent moves the view with layout() on each move past a 3-pixel
 * threshold and keeps it inside the display: the top limit is the status bar height plus 44 dp,
 * and the bottom limit is 44 dp above the display bottom. isDrag tells callers whether the current
 * gesture has moved the view.
 */
package com.example.testdragview

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import com.sydato.app.lib.utils.DeviceUtil
import kotlin.math.abs

class VerticalSlidingView : LinearLayout {
    private var mWidth = 0
    private var mHeight = 0
    private var maxWidth = 0
    /**
     * Display width and height in pixels, refreshed on every measure pass; they bound the drag in
     * onTouchEvent, so they stay 0 until the first measure.
     */
    private var maxHeight = 0

    private var downX = 0f
    /**
     * Touch point from ACTION_DOWN in view-local coordinates; it is not updated on moves, so each
     * move shifts the view by the finger's distance from this point inside the view.
     */
    private var downY = 0f

    var isDrag = false
        private set

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?) : super(context)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mWidth = measuredWidth
        mHeight = measuredHeight
        val point: Point = DeviceUtil.getDisplaySize(context)
        maxWidth = point.x
        maxHeight = point.y
    }

    // 获取statusbar的高度
    val statusBarHeight: Int
        get() {
            val resources: Resources = this.resources
            val resourceId =
                resources.getIdentifier("status_bar_height", "dimen", "android") //获取status_bar_height资源的ID
            return resources.getDimensionPixelSize(resourceId)
        }

    private fun initView() {}

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        if (isEnabled) {
            when(event.action) {
                MotionEvent.ACTION_DOWN -> {
                    isDrag = false
                    downX = event.x
                    downY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    val deltaX = event.x - downX
                    val deltaY = event.y - downY
                    // Moves of 3 pixels or less on both axes leave the view in place and report no
                    // drag.
                    if (abs(deltaX) > 3 || abs(
                            deltaY
                        ) > 3
                    ) {
                        //定位控件（只在竖直方向移动）
                        var l = left
                        var r = l + width
                        var t = (top + deltaY).toInt()
                        var b = t + height
                        //防止出界
                        if (l < 0) {
                            r = 0 + width
                            l = 0
                        } else if (r > maxWidth) {
                            r = maxWidth
                            l = maxWidth - width
                        }
                        // Example: with a 60 px status bar and 44 dp = 132 px, dragging above the
                        // screen top puts the view at t = 192; with maxHeight 2000 and height 300,
                        // a bottom past 1868 becomes b = 1868 and t = 1568.
                        if (t < 0) {
                            t =
                                statusBarHeight + DeviceUtil.dipToPx(context, 44f)
                            b = t + height
                        } else if (b > maxHeight - DeviceUtil.dipToPx(context, 44f)) {
                            b =
                                maxHeight - DeviceUtil.dipToPx(context, 44f)
                            t = b - height
                        }

                        //套用位置
                        layout(l, t, r, b)
                        isDrag = true
                    } else {
                        isDrag = false
                    }
                }
                MotionEvent.ACTION_UP -> isPressed = false
                MotionEvent.ACTION_CANCEL -> isPressed = false
            }
            // Returning true while enabled keeps the rest of the gesture coming to this view; a
            // disabled view returns false so events pass on.
            return true
        }
        return false
    }
}
