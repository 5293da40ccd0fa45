/*
 * Shows a popup listing strings in a vertical RecyclerView near an anchor view and reports the
 * tapped entry. init stores the context, anchor and list, then initPopupWindow inflates the
 * layout, binds the adapter, and positions and shows the window in one pass. It needs init first,
 * since it dereferences mView with !!. The click listener is read only at tap time, so it may be
 * registered before or after init. A tap passes the entry's text on and dismisses the window.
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

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.tencent.ui.ScreenUtils
import com.galvito.pilaipiwang.ui.adapter.arbitration.PPWindowItemAdapter

class ArbitrationDetailPopupWindow {

    private var mContext: Context? = null

    private var mData: List<String>? = null

    private var mView: View? = null

    private var mPopupWindow: PopupWindow? = null

    private var mOnPopupWindowClicklister: OnPopupWindowClicklister? = null


    interface OnPopupWindowClicklister {
        fun onClick(text: String)
    }

    fun init(context: Context, view: View, data: List<String>) {
        this.mContext = context
        this.mView = view
        this.mData = data
        initPopupWindow()
    }

    fun OnPopupWindowClicklister(onPopupWindowClicklister: OnPopupWindowClicklister) {
        this.mOnPopupWindowClicklister = onPopupWindowClicklister
    }


    fun initPopupWindow() {
        val popupWindowView =
            LayoutInflater.from(mContext).inflate(R.layout.menu_arbitration_detail_layout, null)
        // The fourth argument makes the window focusable.
        mPopupWindow = PopupWindow(popupWindowView, WRAP_CONTENT, WRAP_CONTENT, true)
        mPopupWindow!!.isTouchable = true
        // Returning false leaves every touch to the window's normal handling.
        mPopupWindow!!.setTouchInterceptor(View.OnTouchListener { v, event ->
            false
        })
        mPopupWindow!!.setBackgroundDrawable(BitmapDrawable())

        val mRecyclerView = popupWindowView.findViewById<RecyclerView>(R.id.recyclerview)

        val adapter = PPWindowItemAdapter(mData)
        // 设置布局管理器
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(
            mContext, RecyclerView.VERTICAL, false
        )

        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter
        // The clicked child is cast to TextView, and its text is what the listener receives.
        adapter.setOnItemChildClickListener { adapter1, view, position ->
            val mTextView = view as TextView
            mOnPopupWindowClicklister?.onClick(mTextView.text as String)
            mPopupWindow?.dismiss()
        }

        val position = calculatePopWindowPos(mView!!, popupWindowView)
        mPopupWindow?.showAtLocation(mView, Gravity.NO_GRAVITY, position[0], position[1])



        mPopupWindow?.setOnDismissListener {
        }
        showAsDropDown(mView)
    }


    /**
     * Puts the popup's bottom edge on the anchor's top edge at the screen's left. An anchor top of
     * 1200 and a measured height of 400 give (0, 800), and content taller than the space above the
     * anchor yields a negative y.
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
        windowPos[0] = 0
        windowPos[1] = anchorY - windowHeight

        return windowPos
    }


    /**
     * On API 24 and above the height first becomes the space below the anchor's visible bottom,
     * such as 2000 − 1500 = 500 on a 2000-pixel display. The anchor must be non-null there because
     * of the !!.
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


    fun backgroundAlpha(bgAlpha: Float) {

    }

}
