/*
 * Builds a popup below an anchor view that offers two search types and reports the chosen label
 * and its index to a listener. init must be called first: it stores the context, anchor and
 * current type, fills the option list, then builds the popup and shows it at once next to the
 * anchor. A tap on an option passes that option's text and position to the registered listener and
 * then closes the popup. The listener field is read at tap time, so a listener set after init
 * still receives taps.
 */
package com.sydato.module.factory.management.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.tencent.ui.ScreenUtils
import com.sydato.module.factory.management.ui.adapter.SearchTypeItemAdapter

class SearchTypePopupWindow {

    /**
     * Filled by initSearchData, and each call appends, so every init call adds both labels again.
     */
    private val mData: ArrayList<String> =
        ArrayList()

    private var mPopupWindow: PopupWindow? = null
    private var mContext: Context? = null
    private var mView: View? = null
    private var mOnPopupWindowClicklister: OnPopupWindowClicklister? = null
    private var mSearchType : Int = 0

    /**
     * The fields must be assigned before initPopupWindow runs, because it reads mData, mSearchType
     * and mView.
     */
    fun init(context: Context, view: View, searchType: Int) {
        mContext = context
        mView = view
        mSearchType = searchType
        initSearchData()
        initPopupWindow()
    }

    private fun initSearchData() {
        mData.add("找货源")
        mData.add("找店铺")
    }


    fun OnPopupWindowClicklister(onPopupWindowClicklister: OnPopupWindowClicklister) {

        mOnPopupWindowClicklister = onPopupWindowClicklister
    }

    interface OnPopupWindowClicklister {
        fun onClick(text: String, position: Int)
    }

    fun initPopupWindow() {
        // Create the View
        val contentView: View = LayoutInflater.from(mContext).inflate(R.layout.menu_arbitration_detail_layout, null)
        // The last argument makes the popup focusable, so it takes key input such as back while it
        // is open.
        mPopupWindow = PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        // Set whether a PopupWindow can respond to user's touch events
        mPopupWindow!!.isTouchable = true
        // Touch events are passed on without being intercepted
        mPopupWindow!!.setTouchInterceptor { _, _ -> false }
        // A non-null background lets the popup close when the user touches outside it.
        mPopupWindow!!.setBackgroundDrawable(BitmapDrawable())

        // Initialize the controls
        val mRecyclerView = contentView.findViewById<RecyclerView>(com.sydato.app.lib.R.id.recyclerview)
        val adapter = SearchTypeItemAdapter(mData, mSearchType)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.adapter = adapter
        //处理点击事件
        adapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
            val tv = view as TextView
            mOnPopupWindowClicklister?.onClick(tv.text as String, i)
            // Dismisses after the callback, so the listener runs while the popup is still open.
            mPopupWindow?.dismiss()
        })
        val pos =
            calculatePopWindowPos(mView!!, contentView)
        // Shows the popup immediately with screen coordinates from calculatePopWindowPos; mView
        // must have been set through init.
        mPopupWindow?.showAtLocation(mView, Gravity.NO_GRAVITY, pos!![0], pos[1])
        mPopupWindow?.setOnDismissListener(PopupWindow.OnDismissListener { })
    }

    /**
     * 计算popWindow显示的位置
     *
     * @param anchorView  呼出window的view
     * @param contentView window的内容布局
     * @return window显示的左上角的xOff, yOff坐标
     */
    fun calculatePopWindowPos(anchorView: View, contentView: View): IntArray? {
        val windowPos = IntArray(2)
        val anchorLoc = IntArray(2)
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc)
        val anchorHeight = anchorView.measuredHeight
        val anchorx = anchorLoc[0]
        val anchory = anchorLoc[1]
        // 获取屏幕的高宽
        val screenHeight = ScreenUtils.getScreenHeight(anchorView.context)
        val screenWidth = ScreenUtils.getScreenWidth(anchorView.context)
        contentView.measure(0, 0)
        // 计算contentView的高宽
        val windowHeight = contentView.measuredHeight
        val windowWidth = contentView.measuredWidth
        // The popup's top-left corner is 15 px left of the anchor and 15 px above the anchor's
        // bottom edge. An anchor at (100, 300) with height 50 gives (85, 335).
        windowPos[0] = anchorx  - 15
        windowPos[1] = anchory + anchorHeight - 15
        return windowPos
    }

    fun backgroundAlpha(bgAlpha: Float) {
    }

    fun showAsDropDown(anchor: View?) {
        // From API 24 on, the popup height is set to the space between the anchor's visible bottom
        // and the bottom of the screen.
        if (Build.VERSION.SDK_INT >= 24) {
            //7.0以上
            val rect = Rect()
            anchor?.getGlobalVisibleRect(rect)
            // For example, with heightPixels 2000 and a visible rect bottom of 400, the popup
            // height becomes 1600.
            val h = anchor?.resources!!.displayMetrics.heightPixels - rect.bottom
            mPopupWindow?.height = h
        }
        mPopupWindow?.showAsDropDown(anchor)
    }

}
