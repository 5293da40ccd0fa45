/*
 * Refund-detail top bar with a title, a back button and a "more" area that drops down a menu
 * popup. The back button forwards to OnBackClickListener. Each menu entry forwards to
 * MenuItemListener, then closes the popup. Either constructor inflates the layout and wires the
 * clicks through init. The popup is only built by showStore, so showStore must run before the more
 * area is tapped, because that click dereferences popupWindow.
 */
package com.galvito.pilaipiwang.goodselect.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class UselectTopbarRefundDetailView : RelativeLayout, View.OnClickListener {

    //添加右侧弹框
    lateinit var mTvRecord: TextView
    lateinit var mTvProcess: TextView
    /**
     * Anchor for the dropdown popup, also used for its horizontal offset.
     */
    private var moreLayout: View? = null
    private var isMenu = false
    private var mListner: MenuItemListener? = null

    private var popupWindow: PopupWindow? = null //菜单项弹窗

    private var main:RelativeLayout? = null
    private var btnBack: ImageView? = null

    private var mContext: Context? = null
    private var mTitle: TextView? = null
    private var mOnBackListener: OnBackClickListener? = null
    /**
     * Natural width of the popup content, measured in initDialog and used to right-align the popup
     * with the more area.
     */
    private var mPopupContentViewWidth = 0

    private fun init(context: Context) {
        mContext = context
        inflate(context, R.layout.uselect_topbar_refund_detail_layout, this)
        //添加右侧画面
        moreLayout = findViewById(R.id.more_layout)
        moreLayout!!.setOnClickListener(this)
        //标题
        mTitle = findViewById<View>(R.id.title) as TextView
        //返回键
        btnBack = findViewById<View>(R.id.back) as ImageView
        btnBack!!.setOnClickListener(this)
    }

    fun getCenterView():View?{
        return main
    }

    /**
     * @param listener 返回键回调接口
     */
    fun addOnBackClickListener(listener: OnBackClickListener) {
        mOnBackListener = listener
    }

    /**
     * 设置标题
     */
    fun setTitle(title: String) {
        mTitle!!.text = title
    }

    /**
     * The back tap does nothing but tracking when no back listener has been added.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                if (mOnBackListener != null) {
                    mOnBackListener!!.OnClick()
                }
            }
            // The x offset equals the anchor width minus the popup width, which lines up their
            // right edges. For example, a 300px popup under a 100px anchor gets x = -200, shifting
            // it 200px left. It sits 5px below the anchor.
            R.id.more_layout -> popupWindow!!.showAsDropDown(
                moreLayout!!,
                -mPopupContentViewWidth + moreLayout!!.width,
                5
            )
            else -> {
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Each call replaces the menu listener and builds a new popup, so the latest call's arguments
     * decide which entries show.
     */
    fun showStore(userType: Int, refundType: Boolean, listener: MenuItemListener) {
        mListner = listener
        isMenu = true
        initDialog(userType, refundType)
    }

    private fun initDialog(userType: Int, refundType: Boolean) {
        val handleMenuClick = HandleMenuClick()
        //初始化弹出菜单项
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.uselect_menu_refund_detail_layout, null)
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size before
        // it is ever shown. This gives the width the dropdown offset needs.
        inflate.measure(0, 0)
        mPopupContentViewWidth = inflate.measuredWidth
        mTvRecord = inflate.findViewById(R.id.dialog_menu_consultation_record)
        mTvRecord.setOnClickListener(handleMenuClick)
        mTvProcess = inflate.findViewById(R.id.dialog_menu_refund_process)
        mTvProcess.setOnClickListener(handleMenuClick)
        inflate.findViewById<View>(R.id.dialog_menu_order_detail).setOnClickListener(handleMenuClick)
        if (userType == 0) {
            mTvProcess.visibility = View.GONE
        } else {
            mTvProcess.visibility = View.GONE
        }
        // A true refundType hides the consultation-record entry; false shows it.
        if (refundType) {
            mTvRecord.visibility = View.GONE
        }else{
            mTvRecord.visibility = View.VISIBLE
        }
        // Wraps the content at its own size and passes true as the focusable flag.
        popupWindow = PopupWindow(inflate, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        popupWindow!!.isTouchable = true
        // Returning false leaves every touch to the popup's normal handling.
        popupWindow!!.setTouchInterceptor { v: View?, event: MotionEvent? ->
            //不拦截触摸事件
            false
        }
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())
    }

    interface OnBackClickListener {
        fun OnClick()
    }

    /**
     * Shared by all three entries; it tells them apart by view id.
     */
    private inner class HandleMenuClick : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.dialog_menu_consultation_record -> if (mListner != null) {
                    mListner!!.onConsultationRecord()
                }
                R.id.dialog_menu_refund_process -> if (mListner != null) {
                    mListner!!.onOrderProcess()
                }
                R.id.dialog_menu_order_detail -> if (mListner != null) {
                    mListner!!.onOrderDetail()
                }
            }
            // The popup closes after any entry tap, even when no menu listener is set.
            popupWindow!!.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Both constructors run init, so the bar works when created in code or inflated from XML.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    interface MenuItemListener {
        fun onConsultationRecord()
        fun onOrderProcess()
        fun onOrderDetail()
    }
}
