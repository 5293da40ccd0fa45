/*
 * Shows a popup of four options near an anchor view and reports the chosen one to a listener as an
 * integer code. init stores the context and anchor, then initPopupWindow builds, positions and
 * shows the window at once, so init must come first because mView is dereferenced with !!. Each
 * option's handler reads the listener only when tapped, sends its code and dismisses the window.
 * With no listener a tap only dismisses.
 */
package com.galvito.pilaipiwang.ui.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.tencent.ui.ScreenUtils

class OrderScreeningPopupWindow {

    private var mContext: Context? = null


    private var mView: View? = null

    private var mPopupWindow: PopupWindow? = null


    /**
     * Receives 1 for tv_time_sequence, 2 for tv_time_trans, 3 for tv_time_remaining_sequence and 4
     * for tv_time_remaining_trans.
     */
    interface OnPopupWindowClicklister {
        fun orderScreening(type: Int)
    }

    private var mOnPopupWindowClicklister: OnPopupWindowClicklister? = null
    fun init(context: Context, view: View) {
        this.mContext = context
        this.mView = view
        initPopupWindow()
    }

    /**
     * Accepts null, which clears any registered listener.
     */
    fun OnPopupWindowClicklister(onPopupWindowClicklister: OnPopupWindowClicklister?) {
        this.mOnPopupWindowClicklister = onPopupWindowClicklister
    }


    fun initPopupWindow() {
        val popupWindowView =
            LayoutInflater.from(mContext).inflate(R.layout.menu_order_screening_layout, null)
        // Focusable window sized to its content; the touch interceptor below returns false,
        // leaving touches to the window's normal handling.
        mPopupWindow = PopupWindow(popupWindowView, WRAP_CONTENT, WRAP_CONTENT, true)
        mPopupWindow!!.isTouchable = true
        mPopupWindow!!.setTouchInterceptor(View.OnTouchListener { v, event ->
            false
        })
        mPopupWindow!!.setBackgroundDrawable(BitmapDrawable())


        popupWindowView.findViewById<TextView>(R.id.tv_time_sequence).setOnClickListener {
            mOnPopupWindowClicklister?.orderScreening(1)
            mPopupWindow?.dismiss()
        }


        popupWindowView.findViewById<TextView>(R.id.tv_time_trans).setOnClickListener {
            mOnPopupWindowClicklister?.orderScreening(2)
            mPopupWindow?.dismiss()
        }

        popupWindowView.findViewById<TextView>(R.id.tv_time_remaining_sequence)
            .setOnClickListener {
                mOnPopupWindowClicklister?.orderScreening(3)
                mPopupWindow?.dismiss()
            }


        popupWindowView.findViewById<TextView>(R.id.tv_time_remaining_trans).setOnClickListener {
            mOnPopupWindowClicklister?.orderScreening(4)
            mPopupWindow?.dismiss()
        }


        // Shows at the computed screen position first, then passes through showAsDropDown, which
        // on API 24 and above sets the height.
        val position = calculatePopWindowPos(mView!!,popupWindowView)
        mPopupWindow?.showAtLocation(mView,Gravity.NO_GRAVITY,position[0],position[1])


        showAsDropDown(mView)
    }



    /**
     * The content is measured with UNSPECIFIED specs so its natural size drives the position, and
     * a popup wider than the screen gets a negative x.
     */
    fun calculatePopWindowPos(anchorView: View, contentView: View): IntArray {
        val windowPos = IntArray(2)
        val anchorLoc = IntArray(2)
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc)
        val anchorY = anchorLoc[1]
        val anchorX = anchorLoc[0]
        // 获取屏幕的高宽
        val screenHeight: Int = ScreenUtils.getScreenHeight(anchorView.context)

        val screenWidth: Int = ScreenUtils.getScreenWidth(anchorView.context)


        // 测量contentView
        contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        // 计算contentView的高宽
        val windowHeight = contentView.measuredHeight
        val windowWidth = contentView.measuredWidth

        // x puts the popup's right edge at the screen's right edge. y puts its bottom at
        // the anchor's top: 800 − 300 gives 500.
        windowPos[0] = screenWidth - windowWidth
        windowPos[1] = anchorY - windowHeight
        return windowPos
    }


    /**
     * Before API 24 the window keeps its content height. From 24 it takes the display height minus
     * the anchor's visible bottom, for example 1920 − 1400 = 520, and a null anchor fails at the
     * !!.
     */
    fun showAsDropDown(anchor: View?) {
        if (Build.VERSION.SDK_INT >= 24) {
            //7.0系统适配
            val rect = Rect()
            anchor?.getGlobalVisibleRect(rect)
            val h: Int = anchor?.resources!!.displayMetrics.heightPixels - rect.bottom
            mPopupWindow?.height = h
        }
        mPopupWindow?.showAsDropDown(anchor)
    }

}
