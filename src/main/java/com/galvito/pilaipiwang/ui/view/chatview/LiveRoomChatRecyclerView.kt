/*
 * RecyclerView that, on each ACTION_DOWN, clears its handled flag, records the touch Y and asks
 * its ancestors not to intercept the gesture, then dispatches the event normally.
 */
package com.galvito.pilaipiwang.ui.view.chatview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class LiveRoomChatRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    )

    private var mDownY: Float = 0F
    private var mHasHandleIntercept = false

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        if (ev?.action == MotionEvent.ACTION_DOWN) {
            mHasHandleIntercept = false

            // The request is passed up to the parent chain, so containers above do not take over
            // the rest of this gesture.
            requestDisallowInterceptTouchEvent(true)

            mDownY = ev.y
        }

        // Touches go through normal dispatch, so item views receive them.
        return super.dispatchTouchEvent(ev)
    }
}
