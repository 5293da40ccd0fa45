/*
 * Shows a top bar with a title, a back button and a "more" area that opens a drop-down menu popup.
 * init inflates the bar and sends back and more clicks to onClick, which passes back presses to
 * the OnBackClickListener. showProfile builds the popup and stores a MenuItemListener. Menu item
 * clicks go through HandleMenuClick, which calls that listener and then closes the popup.
 * showProfile has to run before the more area is tapped or blackListTypeGone is called, because
 * the popup and the menu views those use are only created there.
 */
package com.galvito.pilaipiwang.ui.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class TopBarProfileView : RelativeLayout, View.OnClickListener {

    private var mTitle: TextView? = null

    private var mContext: Context? = null

    /**
     * 后退按钮
     */
    private var mBtnBack: ImageView? = null
    private var mOnBackListener: OnBackClickListener? = null

    /**
     * Natural width of the popup content, measured in initDialog and used in onClick to
     * right-align the popup under the more area.
     */
    private var mPopupContentViewWidth: Int = 0
    private var moreLayout: View? = null
    private var popupWindow: PopupWindow? = null


    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        mContext = context
        // Inflates with this view as the parent, so the layout's children are attached directly
        // and the findViewById calls below search them.
        View.inflate(context, R.layout.topbar_profile_layout, this)
        moreLayout = findViewById<View>(R.id.rl_more_layout)
        moreLayout!!.setOnClickListener(this)
        mTitle = findViewById<View>(R.id.title) as TextView
        mBtnBack = findViewById<View>(R.id.back) as ImageView
        mBtnBack!!.setOnClickListener(this)
    }

    /**
     * Assigned only in initDialog, so reading either before showProfile throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mView: View
    lateinit var mTvBlackList: TextView
    fun blackListTypeGone() {
        mTvBlackList.visibility = View.GONE
        mView.visibility = View.GONE
    }

    fun setTitleText(title: String) {
        mTitle!!.text = title
    }

    fun addOnBackClickListener(listener: OnBackClickListener) {
        this.mOnBackListener = listener
    }

    /**
     * item click listener
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
               if (null != mOnBackListener) {
                    mOnBackListener!!.OnClick()
                }
            }

            // The x offset moves the popup left by its width minus the anchor's width so both
            // right edges line up. A 300 px popup under a 100 px anchor gets x = -200, and y = 5
            // puts it 5 px below the anchor.
            R.id.rl_more_layout -> popupWindow!!.showAsDropDown(moreLayout, -mPopupContentViewWidth + moreLayout!!.width, 5)
        }
        // Reports every click handled here, matched or not, to Sensors Data auto-tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private var mListner: MenuItemListener? = null

    /**
     * Each call replaces the stored listener and builds a new popup, which replaces the previous
     * PopupWindow reference.
     */
    fun showProfile(listener: MenuItemListener) {
        mListner = listener
        initDialog()
    }

    private fun initDialog() {
        val click = HandleMenuClick()

        val popContentView = LayoutInflater.from(mContext).inflate(R.layout.menu_profile_layout, null)
        val popupWindth = 0
        val popupHeight = 0
        // Zero specs are UNSPECIFIED mode, so measuredWidth is the content's unconstrained natural
        // width.
        popContentView.measure(popupWindth, popupHeight)
        mPopupContentViewWidth = popContentView.measuredWidth
        mTvBlackList = popContentView.findViewById(R.id.dialog_menu_black_list)
        mView = popContentView.findViewById(R.id.view_01)
        mTvBlackList.setOnClickListener(this)
        // Setting a listener here replaces the one set on the same view just above, so black-list
        // taps are handled by HandleMenuClick.
        popContentView.findViewById<View>(R.id.dialog_menu_black_list).setOnClickListener(click)
        popContentView.findViewById<View>(R.id.dialog_menu_report).setOnClickListener(click)
        // The popup is focusable (last argument true). The interceptor returns false, so touches
        // are handled by the popup itself, and the background drawable lets taps outside the popup
        // close it.
        popupWindow = PopupWindow(popContentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        popupWindow!!.isTouchable = true
        popupWindow!!.setTouchInterceptor { v, event -> false }
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())
    }

    interface MenuItemListener {
        fun onReport()

        fun onBlackList()
    }

    interface OnBackClickListener {
        fun OnClick()
    }

    private inner class HandleMenuClick : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.dialog_menu_black_list ->
                    if (null != mListner) {
                        mListner!!.onBlackList()
                    }
                R.id.dialog_menu_report ->
                    if (null != mListner) {
                        mListner!!.onReport()
                    }
                else -> {
                }
            }
            // Runs after every click, including ids not matched above, so any tap inside the menu
            // closes the popup.
            popupWindow!!.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

    }
}
