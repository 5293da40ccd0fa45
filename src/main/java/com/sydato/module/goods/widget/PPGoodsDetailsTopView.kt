/*
 * Inflates the goods details top bar into this FrameLayout and wires its four buttons. Back
 * finishes the hosting Activity, and the other three report to the single listener set through
 * setOnViewClickListener. The page drives the bar by calling updateThemeAlpha and setShopCartNum.
 * The unread count is fetched from the Tencent IM conversation manager on each attach and stored
 * for getCurrentUnreadMsgNum.
 */
package com.sydato.module.goods.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * 商品详情顶部栏：返回、购物车（带数量）、分享、更多（带未读消息数）。
 * 背景随页面滚动由透明渐变为不透明（updateThemeAlpha）。
 */
class PPGoodsDetailsTopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnViewClickListener {
        fun onShopCartClk()
        fun onShareClk()
        fun onMoreOperateClk()
    }

    private var mListener: OnViewClickListener? = null
    private val mBackgroundView: View
    private val mShopCartNumTv: TextView
    private val mUnreadMsgNumTv: TextView
    private var mUnreadMsgNum = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.view_goods_details_top_layout, this, true)
        mBackgroundView = findViewById(R.id.v_top_view_background)
        mShopCartNumTv = findViewById(R.id.tv_top_view_shop_cart_num)
        mUnreadMsgNumTv = findViewById(R.id.tv_top_view_unread_msg_num)
        // Back works only when the Context is an Activity; otherwise the as? cast yields null and
        // the tap does nothing.
        findViewById<View>(R.id.iv_top_view_back).setOnClickListener { (context as? Activity)?.finish() }
        // Clicks made before a listener is set, or after it is cleared with null, are dropped.
        findViewById<View>(R.id.iv_top_view_shop_cart).setOnClickListener { mListener?.onShopCartClk() }
        findViewById<View>(R.id.iv_top_view_share).setOnClickListener { mListener?.onShareClk() }
        findViewById<View>(R.id.iv_top_view_more).setOnClickListener { mListener?.onMoreOperateClk() }
        // The bar starts fully transparent with both badges hidden until the page reports scroll
        // and counts.
        updateThemeAlpha(0f)
        setShopCartNum(0)
        showUnreadMsgNum(0)
    }

    fun setOnViewClickListener(listener: OnViewClickListener?) {
        mListener = listener
    }

    /** 0 为全透明（页面顶部），1 为不透明 */
    fun updateThemeAlpha(alpha: Float) {
        // Clamped to the 0 to 1 range, so a scroll ratio such as 1.4 gives 1 and a negative value
        // gives 0.
        mBackgroundView.alpha = alpha.coerceIn(0f, 1f)
    }

    fun setShopCartNum(num: Int) {
        // Hidden for zero or negative counts. Above 99 the text caps at 99+, so 120 shows as 99+.
        mShopCartNumTv.visibility = if (num > 0) View.VISIBLE else View.GONE
        mShopCartNumTv.text = if (num > 99) "99+" else num.toString()
    }

    fun getCurrentUnreadMsgNum(): Int = mUnreadMsgNum

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Runs on every attach, so the badge is fetched again each time the view returns to a
        // window.
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(object : V2TIMValueCallback<Long> {
            override fun onSuccess(count: Long?) {
                // A null count is treated as 0.
                showUnreadMsgNum((count ?: 0L).toInt())
            }

            override fun onError(code: Int, desc: String?) {
                // On error the stored count and the badge both reset to 0 instead of keeping an
                // older value.
                showUnreadMsgNum(0)
            }
        })
    }

    private fun showUnreadMsgNum(num: Int) {
        // The raw count is stored, so getCurrentUnreadMsgNum returns 150 while the badge reads
        // 99+.
        mUnreadMsgNum = num
        mUnreadMsgNumTv.visibility = if (num > 0) View.VISIBLE else View.GONE
        mUnreadMsgNumTv.text = if (num > 99) "99+" else num.toString()
    }
}
