/*
 * Builds a popup that drops down below an anchor view, optionally with a dimmed layer under the
 * subclass's layout. The constructor sets up one PopupWindow whose content is a FrameLayout
 * holding the dim view and the inflated layout, then hands it to initView. showAtLocation binds to
 * the anchor, sizes the window to the room below it when dimming, shows it and fades the dim view
 * in. Calls to dismiss() go through InternalPopupWindow, which hides the dim view first; the
 * dismiss listener then unbinds the anchor and notifies the status listener. Setters return the
 * self-typed T for chaining.
 */
package com.sydato.module.home.popup

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.sydato.app.lib.R
import java.lang.ref.WeakReference

/**
 *     desc  : 弹框基类
 *     给出弹框核心位置 {@link FactoryBasePopup#showAtLocation}，只支持popupView在另一个View底下的类型；
 *     弹框圆角、大小、阴影由子类完成；
 *     点击popupView外面如何消失由子类决定、配置；
 *     outside background是否设置背景由子类决定；
 *
 */
abstract class FactoryBasePopup<T : FactoryBasePopup<T>>(context: Context) {

    protected val mContext: Context = context
    protected val mWindowManager: WindowManager

    protected lateinit var mPopupWindow: PopupWindow

    /**
     * Weak so the popup does not keep the anchor alive; it is set in showAtLocation and cleared on
     * dismiss.
     */
    private var mAttachedViewRf: WeakReference<View>? = null
    private var mOnDismissListener: PopupWindow.OnDismissListener? = null
    private var mOnBasePopupStatusListener: OnBasePopupStatusListener? = null

    private val mRootView: FrameLayout
    private var mDimAmountBackgroundView: View? = null //暗色背景，如果有的话
    private val mPanelView: View
    /**
     * The inflated layout's declared height, which may be negative for MATCH_PARENT or
     * WRAP_CONTENT; it is kept so that each show can shrink the panel from this original value.
     */
    private val mPanelHeight: Int

    /**
     * Closes the popup as soon as the anchor leaves its window.
     */
    private val mOnAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewDetachedFromWindow(v: View) {
            this@FactoryBasePopup.dismiss()
        }

        override fun onViewAttachedToWindow(v: View) {}
    }

    /**
     * 点击popupWindow外面，是否消失弹框
     */
    private val mOutsideTouchDismissListener = View.OnTouchListener { v, event ->
        if ( event != null && event.action == MotionEvent.ACTION_OUTSIDE ) {
            // ACTION_OUTSIDE reaches this interceptor only while isOutsideTouchable is true, and
            // returning true consumes the event.
            mPopupWindow.dismiss()
            true
        } else {
            false
        }

    }

    /**
     * 监听背景view的点击事件
     */
    private val mBackgroundViewClickListener = View.OnClickListener {
        // With dismissIfOutsideTouch(false), taps on the dim view also do nothing.
        if (mPopupWindow.isOutsideTouchable) {
            mDimAmountBackgroundView?.visibility = View.GONE

            mPopupWindow.dismiss()
        }
    }

    init {
        mWindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        mPopupWindow = InternalPopupWindow(context)
        (mPopupWindow as InternalPopupWindow).setOnInternalPopupListener(object : OnInternalPopupListener {
            // Runs inside InternalPopupWindow.dismiss before the window closes, so the dim view is
            // hidden first.
            override fun onPreDissmiss() {
                executeBackgroundViewAnim(false)
            }
        })
        mPopupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mPopupWindow.isFocusable = true
        mPopupWindow.isTouchable = true
        // Fires after the window has closed, so the anchor is unbound before onDismiss reaches the
        // status listener.
        mPopupWindow.setOnDismissListener {
            removeOldAttachStateChangeListener()
            mAttachedViewRf = null
            mOnBasePopupStatusListener?.onDismiss()
        }

        // Outside-touch dismissal is on by default; it only touches mPopupWindow, so it can run
        // before mRootView exists.
        dismissIfOutsideTouch(true)

        mRootView = FrameLayout(context)
        mRootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.WRAP_CONTENT)

        mPopupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        mPopupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mPopupWindow.contentView = mRootView

        if ( isNeedDimAmountBackground() ) {
            mDimAmountBackgroundView = View(mContext)
            // Added before the inflated layout so it draws underneath it; it fills the window, which
            // showAtLocation sizes to the room below the anchor.
            mDimAmountBackgroundView!!.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                    , FrameLayout.LayoutParams.MATCH_PARENT)
            mDimAmountBackgroundView!!.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_p50_000000))
            mDimAmountBackgroundView!!.visibility = View.VISIBLE
            mDimAmountBackgroundView!!.setOnClickListener(mBackgroundViewClickListener)

            mRootView.addView(mDimAmountBackgroundView)
        }


        // With attachToRoot set to true, inflate returns mRootView itself, so initView receives
        // the whole root, dim view included. attachLayoutRes, isNeedDimAmountBackground and
        // initView all run inside the base constructor, before any subclass property initializers
        // have run.
        val mPopupView = LayoutInflater.from(context).inflate(attachLayoutRes(), mRootView, true)
        // The last child is the inflated layout, because the dim view, if any, was added first.
        mPanelView = mRootView.getChildAt(mRootView.childCount - 1)
        mPanelHeight = mPanelView.layoutParams.height

        initView(mPopupView)


    }

    /**
     * 是否需要全背景遮罩
     */
    protected open fun isNeedDimAmountBackground() : Boolean {
        return true;
    }

    /**
     * 获取总底部布局ID
     */
    abstract fun attachLayoutRes() : Int

    /**
     * 给出弹框显示在目标View下的位置
     * [toView] 在哪个View的下面显示
     * [x] x轴点偏移量
     * [y] y轴点偏移量
     */
    open fun showAtLocation(toView: View, x : Int, y : Int) {
        // A detached anchor is ignored: nothing is shown and onShow is not called.
        if ( !ViewCompat.isAttachedToWindow(toView) ) {
            return
        }

        // Unbinds the previous anchor so only the current anchor holds the detach listener.
        removeOldAttachStateChangeListener()

        toView.addOnAttachStateChangeListener(mOnAttachStateChangeListener)
        mAttachedViewRf = WeakReference(toView)

        // With the dim view, the window is the room below the anchor, and a panel taller than that room shrinks to it.
        if (mDimAmountBackgroundView != null) {
            val frame = Rect()
            toView.getWindowVisibleDisplayFrame(frame)
            val at = IntArray(2)
            toView.getLocationOnScreen(at)
            // Example: if the visible frame ends at 1920, the anchor top is at 200, its height is
            // 100 and y is 0, the height is 1620. An anchor past the frame's bottom gives 0.
            mPopupWindow.height = maxOf(frame.bottom - at[1] - toView.height - y, 0)
            // For example, a 1800 px panel shrinks to 1620; a negative WRAP_CONTENT or
            // MATCH_PARENT value stays as it is, because it is the smaller one.
            mPanelView.layoutParams.height = minOf(mPanelHeight, mPopupWindow.height)
        }
        mPopupWindow.showAsDropDown(toView, x, y)
        executeBackgroundViewAnim(true)

        mOnBasePopupStatusListener?.onShow()
    }

    fun showAtLocation(toView: View) {
        showAtLocation(toView, 0, 0)
    }

    /**
     * The unchecked cast assumes the subclass passes itself as T.
     */
    fun dismissIfOutsideTouch(dismissIfOutsideTouch: Boolean): T {
        mPopupWindow.isOutsideTouchable = dismissIfOutsideTouch
        if (dismissIfOutsideTouch) {
            mPopupWindow.setTouchInterceptor(mOutsideTouchDismissListener)
        } else {
            mPopupWindow.setTouchInterceptor(null)
        }
        return this as T
    }

    fun setOnPopupStatusListener(l: OnBasePopupStatusListener?) : T {
        mOnBasePopupStatusListener = l
        return this as T
    }

    fun setTouchable(touchable : Boolean) : T {
        mPopupWindow.isTouchable = touchable
        return this as T
    }

    fun setFocusable(focusable : Boolean) : T {
        mPopupWindow.isFocusable = focusable
        return this as T
    }

    /**
     * Goes through InternalPopupWindow, so the dim view hides before the dismiss listener runs.
     */
    fun dismiss() {
        mPopupWindow.dismiss()
    }

    /**
     * 移除view上添加的监听器
     */
    private fun removeOldAttachStateChangeListener() {
        if ( mAttachedViewRf != null ) {
            // If the anchor has already been collected, there is nothing to unbind.
            val oldAchoredView = mAttachedViewRf!!.get()

            oldAchoredView?.removeOnAttachStateChangeListener(mOnAttachStateChangeListener)
        }
    }

    /**
     * 执行背景view的动画
     */
    private fun executeBackgroundViewAnim(isStart : Boolean) {
        if ( mDimAmountBackgroundView == null ) {
            return
        }

        // Fades in over 500 ms when shown, but hides at once with no fade-out.
        if ( isStart ) {
            val animation = AlphaAnimation(0.0f, 1.0f)
            animation.duration = 500

            mDimAmountBackgroundView!!.visibility = View.VISIBLE

            mDimAmountBackgroundView!!.startAnimation(animation)
        } else {
            mDimAmountBackgroundView!!.visibility = View.GONE
        }
    }

    /**
     * 初始化PopupLayout
     * [popupLayoutView] 总的根布局
     */
    abstract fun initView(popupLayoutView : View)


    /**
     * 弹框状态执行器
     */
    interface OnBasePopupStatusListener {

        /**
         * 开始展示
         */
        fun onShow()

        /**
         * 已隐藏
         */
        fun onDismiss()
    }

    /**
     * Overrides dismiss so a pre-dismiss hook runs before the window closes.
     */
    private class InternalPopupWindow constructor(context: Context) : PopupWindow(context) {

        private var mOnInternalPopupListener : OnInternalPopupListener? = null

        fun setOnInternalPopupListener(l : OnInternalPopupListener?) {
            mOnInternalPopupListener = l
        }

        override fun dismiss() {
            mOnInternalPopupListener?.onPreDissmiss()

            super.dismiss()
        }
    }

    private interface OnInternalPopupListener {
        fun onPreDissmiss()
    }


}
