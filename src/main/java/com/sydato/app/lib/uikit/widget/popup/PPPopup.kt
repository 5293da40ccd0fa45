/*
 * Builds a drop-down popup whose content sits in a full-width frame, optionally over a dim
 * overlay, and which closes when its anchor view leaves the window. Construction wires the window,
 * touch handling and overlay, then calls the subclass's attachLayoutRes and initView. Each show
 * path records the anchor weakly and registers a detach listener. dismiss() runs through
 * InternalPopupWindow: the overlay is hidden, then the dismiss listener drops the anchor and
 * notifies OnBasePopupStatusListener.
 */
package com.sydato.app.lib.uikit.widget.popup

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.PopupWindow

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.sydato.app.lib.uikit.R
import com.sydato.app.lib.uikit.utils.DeviceUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.lang.ref.WeakReference

/**
 * T is the concrete subclass, so setters can return it for chaining; a subclass must declare
 * itself as T for the casts below to hold.
 */
abstract class PPPopup<T : PPPopup<T>>(context: Context) {

    /**
     * Weak so the popup does not keep the anchor alive; it is kept only to remove the detach
     * listener later.
     */
    private var mAttachedViewRf: WeakReference<View?>? = null

    protected lateinit var mPopupWindow: PopupWindow
    protected val mContext: Context
    protected val mWindowManager: WindowManager
    private val mRootView: FrameLayout
    private var mOnBasePopupStatusListener: OnBasePopupStatusListener? =
        null
    private var mOnDismissListener: PopupWindow.OnDismissListener? = null
    private var mDimAmountBackgroundView: View? = null

    @LayoutRes
    abstract fun attachLayoutRes(): Int
    abstract fun initView(rootView: View)

    /**
     * 点击 popup 外部区域时是否关闭 popup
     */
    protected open fun isDismissOutsideTouch(): Boolean {
        return true
    }

    /**
     * If the anchor leaves its window while the popup is showing, the popup is closed.
     */
    private val mOnAttachStateChangeListener: View.OnAttachStateChangeListener =
        object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                dismiss()
            }
        }
    /**
     * ACTION_OUTSIDE reaches this interceptor only while the window is outside-touchable; the
     * event is consumed after dismissing.
     */
    private val mOutsideTouchDismissListener = View.OnTouchListener { v, event ->
        if (event != null && event.action == MotionEvent.ACTION_OUTSIDE) {
            mPopupWindow.dismiss()
            return@OnTouchListener true
        }
        false
    }

    /**
     * 是否显示半透明背景
     */
    protected open fun isNeedDimAmountBackground() = true

    /**
     * Does nothing when there is no anchor yet or it has already been collected.
     */
    private fun removeOldAttachStateChangeListener() {
        if (mAttachedViewRf != null && mAttachedViewRf!!.get() != null) {
            mAttachedViewRf!!.get()!!.removeOnAttachStateChangeListener(mOnAttachStateChangeListener)
        }
    }

    /**
     * Showing fades the overlay in over 500 ms; hiding is immediate, with no animation.
     */
    private fun executeBackgroundViewAnim(isShow: Boolean) {
        if (mDimAmountBackgroundView == null) {
            return
        }
        if (isShow) {
            val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
            alphaAnimation.duration = 500L
            mDimAmountBackgroundView!!.visibility = View.VISIBLE
            mDimAmountBackgroundView!!.startAnimation(alphaAnimation)
        } else {
            mDimAmountBackgroundView!!.visibility = View.GONE
        }
    }

    open fun showAtLocation(toView: View, offsetX: Int, offsetY: Int) {
        // Returns without showing or notifying the listener.
        if (!ViewCompat.isAttachedToWindow(toView)) {
            // 尚未附着到窗口的 View 不显示 popup
            return
        }
        // The previous anchor's listener is removed first, so its later detach cannot close this
        // showing.
        removeOldAttachStateChangeListener()
        toView.addOnAttachStateChangeListener(mOnAttachStateChangeListener)
        mAttachedViewRf = WeakReference(toView)
        // Places the popup below the anchor, shifted by the given offsets.
        mPopupWindow.showAsDropDown(toView, offsetX, offsetY)
        executeBackgroundViewAnim(true)
        if (mOnBasePopupStatusListener != null) {
            mOnBasePopupStatusListener!!.onShow()
        }
    }

    open fun showLocation(toView: View) {
        // Positions the window so its bottom edge meets the anchor's top edge.
        val ps = calculatePopWindowPos(toView, mRootView)
        mPopupWindow.showAtLocation(
            toView, Gravity.TOP,
            ps[0], ps[1]
        );
        mPopupWindow.setOnDismissListener {
            removeOldAttachStateChangeListener()
            mAttachedViewRf = null
            if (mOnBasePopupStatusListener != null) {
                mOnBasePopupStatusListener!!.onDismiss()
            }
        }
        showAsDropDown(toView);
    }

    /**
     * @param anchorView  呼出window的view
     * @param contentView window的内容布局
     * @return window显示的左上角的xOff, yOff坐标
     */
    fun calculatePopWindowPos(anchorView: View, contentView: View): IntArray {
        val windowPos = IntArray(2)
        val anchorLoc = IntArray(2)
        anchorView.getLocationOnScreen(anchorLoc)
        // This is the anchor's top on screen, not its height.
        val anchorHeight: Int = anchorLoc[1]
        val anchorLeft: Int = anchorLoc[0]
        contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val windowHeight: Int = contentView.measuredHeight
        val windowWidth: Int = contentView.measuredWidth
        val xOff: Int = 0
        windowPos[0] = xOff
        // Example: anchor top at screen y 800 and content measured at 300 px tall gives y 500,
        // with x fixed at 0.
        windowPos[1] = anchorHeight - windowHeight
        return windowPos
    }

    fun showAsDropDown(anchor: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val rect = Rect()
            anchor?.getGlobalVisibleRect(rect)
            // On API 24 and higher the window is sized to run from the anchor's visible bottom to
            // the screen bottom; with a 2000 px screen and an anchor bottom of 600 the height
            // becomes 1400.
            val h = anchor?.resources?.displayMetrics?.heightPixels!! - rect.bottom
            mPopupWindow.height = h
        }
        mPopupWindow.showAsDropDown(anchor)
    }


    fun showAtLocation(toView: View) {
        showAtLocation(toView, 0, 0)
    }

    /**
     * 在 popup 之外区域的点击是否要关闭 popup
     */
    fun dismissIfOutsideTouch(dismissIfOutsideTouch: Boolean): T {
        // Outside-touchable and the interceptor are set together, so turning this off also stops
        // the interceptor from dismissing.
        mPopupWindow.isOutsideTouchable = dismissIfOutsideTouch
        if (dismissIfOutsideTouch) {
            mPopupWindow.setTouchInterceptor(mOutsideTouchDismissListener)
        } else {
            mPopupWindow.setTouchInterceptor(null)
        }
        return this as T
    }

    fun setOnPopupStatusListener(l: OnBasePopupStatusListener?): T {
        mOnBasePopupStatusListener = l
        return this as T
    }

    fun setTouchable(touchable: Boolean): T {
        mPopupWindow.isTouchable = touchable
        return this as T
    }

    fun setFocusable(focusable: Boolean): T {
        mPopupWindow.isFocusable = focusable
        return this as T
    }

    /**
     * Goes through InternalPopupWindow.dismiss, which hides the overlay before the window closes.
     */
    fun dismiss() {
        mPopupWindow.dismiss()
    }

    /**
     * The overlay fills the area under the content; tapping it closes the popup only when outside
     * touches are enabled. The click is always reported to the analytics helper.
     */
    private val mBackgroundViewClickListener: View.OnClickListener = View.OnClickListener {
        if (mPopupWindow.isOutsideTouchable) {
            mDimAmountBackgroundView?.visibility = View.GONE
            mPopupWindow.dismiss()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    // <editor-fold defaultstate="collapsed" desc="Popup Listener">
    interface OnBasePopupStatusListener {
        fun onDismiss()
        fun onShow()
    }

    private interface OnInternalPopupListener {
        fun onPreDissmiss()
    }

    /**
     * Adds a hook that runs before the normal dismiss and its OnDismissListener.
     */
    private class InternalPopupWindow(context: Context?) : PopupWindow(context) {
        private var mOnInternalPopupListener: OnInternalPopupListener? = null

        fun setOnInternalPopupListener(l: OnInternalPopupListener?) {
            mOnInternalPopupListener = l
        }

        override fun dismiss() {
            if (mOnInternalPopupListener != null) {
                mOnInternalPopupListener!!.onPreDissmiss()
            }
            super.dismiss()
        }
    }
    // </editor-fold>

    init {
        mContext = context
        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mPopupWindow = InternalPopupWindow(context)
        (mPopupWindow as InternalPopupWindow).setOnInternalPopupListener(object : OnInternalPopupListener {
            override fun onPreDissmiss() {
                executeBackgroundViewAnim(false)
            }
        })
        // A transparent background so only the overlay and content are visible.
        mPopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopupWindow.isFocusable = true
        mPopupWindow.isTouchable = true
        // Clears the anchor state on every dismiss, whatever triggered it, then notifies the
        // status listener.
        mPopupWindow.setOnDismissListener {
            removeOldAttachStateChangeListener()
            mAttachedViewRf = null
            if (mOnBasePopupStatusListener != null) {
                mOnBasePopupStatusListener!!.onDismiss()
            }
        }
        dismissIfOutsideTouch(
            isDismissOutsideTouch()
        )
        mRootView = FrameLayout(context)
        mRootView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        mPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopupWindow.height =
            ViewGroup.LayoutParams.WRAP_CONTENT

        mPopupWindow.contentView = mRootView
        if (isNeedDimAmountBackground()) {
            val dimAmountBackgroundView =
                View(mContext)
            mDimAmountBackgroundView = dimAmountBackgroundView
            // The overlay is as tall as the display, so it covers everything below the content.
            dimAmountBackgroundView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DeviceUtil.getDisplaySize(mContext).y
            )
            dimAmountBackgroundView.setBackgroundColor(
                ContextCompat.getColor(mContext, R.color.lib_uikit_color_p50_000000)
            )
            dimAmountBackgroundView.visibility = View.VISIBLE
            dimAmountBackgroundView.setOnClickListener(mBackgroundViewClickListener)
            mRootView.addView(dimAmountBackgroundView)
        }
        // With attachToRoot true, inflate returns mRootView, so initView receives the frame
        // holding both the overlay and the layout. The layout is added after the overlay and so is
        // drawn over it.
        val contentView: View = LayoutInflater.from(context).inflate(attachLayoutRes(), mRootView, true)
        initView(contentView)
    }
}
