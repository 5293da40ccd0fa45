/*
 * Builds and shows a long-press menu popup for a chat message, whose copy and withdraw entries
 * report codes 1 and 2 to a registered listener and then dismiss the popup. init stores the
 * context and anchor view and builds and shows the popup at once. copyVisibility is only read
 * during that build, so it must be set before init. The listener is read at click time, so it may
 * be set before or after init. Placement comes from calculatePopWindowPos, and showAsDropDown then
 * also anchors the popup below the view.
 */
package com.galvito.pilaipiwang.tencent.ui

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.sydato.app.lib.utils.DeviceUtil

class ChatPopuWindow {
    private var mPopupWindow: PopupWindow? = null
    private var mContext: Context? = null
    private var mView: View? = null
    private var mCopyVisibility = false
    fun init(context: Context, view: View) {
        mContext = context
        mView = view
        //初始化弹出窗口
        initPopupWindow()
    }

    fun copyVisibility(type: Boolean) {
        mCopyVisibility = type
    }

    interface OnChatPopupWindowClicklister{
        fun onLongpress(type: Int)
    }
    private var mChatOnPopupWindowClicklister: OnChatPopupWindowClicklister?=null
    fun OnChatPopupWindowClicklister(onChatPopupWindowClicklister: OnChatPopupWindowClicklister?){
        mChatOnPopupWindowClicklister=onChatPopupWindowClicklister
    }
    fun initPopupWindow() {
        val rootView = LayoutInflater.from(mContext).inflate(R.layout.menu_chat_popup_layout, null)
        mPopupWindow = PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopupWindow?.isTouchable = true
        var tv_copy = rootView.findViewById<TextView>(R.id.tv_copy)
        var view01 = rootView.findViewById<TextView>(R.id.view01)
        // Passing true to copyVisibility hides the copy entry and its divider, leaving only
        // withdraw.
        if(mCopyVisibility) {
            tv_copy.visibility= View.GONE
            view01.visibility= View.GONE
        }
        // Returning false lets every touch pass through to the popup's normal handling.
        mPopupWindow!!.setTouchInterceptor(View.OnTouchListener { v, event ->
            false
        })
        mPopupWindow!!.setBackgroundDrawable(BitmapDrawable())
        tv_copy.setOnClickListener {
            mChatOnPopupWindowClicklister?.onLongpress(1)
            mPopupWindow?.dismiss()
        }
        rootView.findViewById<TextView>(R.id.tv_withdraw).setOnClickListener {
            mChatOnPopupWindowClicklister?.onLongpress(2)
            mPopupWindow?.dismiss()
        }
        // Needs init to have set mView, or the forced unwrap throws.
        val pos = calculatePopWindowPos(mView!!, rootView)
        mPopupWindow?.showAtLocation(mView, Gravity.NO_GRAVITY, pos[0], pos[1])
        showAsDropDown(mView)
    }

    /**
     * Centers the content over the anchor and lifts it above the anchor. Example: an anchor at
     * (100, 800) with width 200 and height 60, content width 120, and 20dp = 40px gives x = 100 +
     * (100 − 60) = 140 and y = 800 − (60 + 40) = 700.
     */
    fun calculatePopWindowPos(anchorView: View, contentView: View): IntArray {
        val windowPos = IntArray(2)
        val anchorLoc = IntArray(2)
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc)
        val anchorHeight = anchorView.height
        val anchorLocX = anchorLoc[0]
        val anchorLocY = anchorLoc[1]
        // 获取屏幕的高宽
        val screenHeight: Int = ScreenUtils.getScreenHeight(anchorView.context)
        val screenWidth: Int = ScreenUtils.getScreenWidth(anchorView.context)
        // A zero spec means UNSPECIFIED, so the not-yet-shown content reports its natural size.
        contentView.measure(0, 0)
        val contentHeight = contentView.measuredHeight
        val contentWidth = contentView.measuredWidth
        // 在锚点上方水平居中显示
        windowPos[0] = anchorLocX + (anchorView.width / 2 - contentWidth / 2)
        windowPos[1] = anchorLocY - (anchorHeight+ DeviceUtil.dipToPx(mContext,20f))
        return windowPos
    }

    /**
     * On API 24 and up, sets the popup height to the space between the anchor's visible bottom and
     * the bottom of the display. A null anchor throws here.
     */
    fun showAsDropDown(anchor: View?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val outRect = Rect()
            anchor?.getGlobalVisibleRect(outRect)
            val height: Int = anchor!!.getResources().getDisplayMetrics().heightPixels - outRect.bottom
            mPopupWindow?.height = height
        }
        mPopupWindow?.showAsDropDown(anchor)
    }
}
