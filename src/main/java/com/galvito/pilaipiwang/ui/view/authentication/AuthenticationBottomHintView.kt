/*
 * Shows one of three alternative panels inside a frame: a hint with one action button, an
 * expiring-coupon notice, or an authentication panel. initView picks the panel from the user state
 * in AuthenticationStateManager. It runs at construction, after a type 1 AuthenticateMessage whose
 * data is true, and when a visibility change leaves this view really visible. A type 2 message
 * goes straight to initCouponView. Each panel method hides the other panels before setting up its
 * own. showView and hintView toggle the outer frame independently of that choice.
 */
package com.galvito.pilaipiwang.ui.view.authentication

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.galvito.pilaipiwang.model.eventbus.AuthenticateMessage
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager
import com.sydato.app.biz.home.R
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DateUtils
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.StringUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthenticationBottomHintView constructor(
    context: Context?,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), View.OnClickListener {
    private val flView: FrameLayout
    private val rlHint: PUIRelativeLayout
    private val tvHint: TextView
    private val tvGo: PUIRoundTextView
    private val clCoupon: ConstraintLayout
    var tvCouponPrice: PUIRoundTextView
    var tvCountDownTime: TextView
    private val clAuthentication: ConstraintLayout
    private val tvToAuthentication: PUIRoundTextView
    private var mVisibility = false

    private var onViewClickListener: OnViewClickListener? = null

    interface OnViewClickListener {
        fun onViewClick()
    }

    init {
        inflate(getContext(), R.layout.layout_home_authentication_hint, this)
        flView = findViewById(R.id.fl_authentication)
        rlHint = findViewById(R.id.rl_authentication_hint)
        tvHint = findViewById(R.id.tv_hint)
        tvGo = findViewById(R.id.tv_go)
        clCoupon = findViewById(R.id.cl_authentication_coupon)
        tvCouponPrice = findViewById(R.id.tv_aut_coupon_price)
        tvCountDownTime = findViewById(R.id.tv_aut_countdown)
        clAuthentication = findViewById(R.id.cl_authentication_red_packet)
        tvToAuthentication = findViewById(R.id.tv_to_authentication)
        // Safe call: the close icon gets this listener only if the layout contains it.
        findViewById<View>(R.id.iv_cancel)?.setOnClickListener(this)
        initView()
    }

    fun setOnViewClickListener(onViewClickListener: OnViewClickListener?) {
        this.onViewClickListener = onViewClickListener
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthenticateEvent(event: AuthenticateMessage) {
        when (event.type) {
            1 -> if (event.data != null) {
                val updateEntity = event.data as Boolean
                if (updateEntity) {
                    initView()
                }
            }
            // Type 2 refreshes the coupon panel whatever the current user state is, so the coupon
            // can appear even when initView would pick another panel.
            2 -> {
                initCouponView()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered on attach and removed on detach, so events are handled only while the view is
        // in a window.
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The state is re-read only when every view from this one up to changedView is visible.
        if (visibility == VISIBLE && isViewRealVisibility(changedView)) {
            mVisibility = true
            initView()
        } else {
            mVisibility = false
        }
    }

    /**
     * Returns this view's own visibility when changedView is this view. Otherwise it climbs the
     * parents and returns false at the first one that is not VISIBLE. It returns true on reaching
     * changedView or a null parent.
     */
    private fun isViewRealVisibility(changedView: View): Boolean {
        var view: View = this
        if (changedView === view) {
            return view.visibility == VISIBLE
        }
        do {
            val parent = view.parent
            if (parent == null || parent === changedView) {
                return true
            }
            view = parent as View
        } while (view.visibility == VISIBLE)
        return false
    }

    fun setViewMargin(left: Int, top: Int, right: Int, bottom: Int) {
        // Replaces the frame's params with MATCH_PARENT width and WRAP_CONTENT height. Margins are
        // dp values converted by DeviceUtil.dipToPx.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(
            DeviceUtil.dipToPx(context, left), DeviceUtil.dipToPx(context, top),
            DeviceUtil.dipToPx(context, right), DeviceUtil.dipToPx(context, bottom)
        )
        flView.layoutParams = layoutParams
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // States -1, 3 and 5 go to initHintView and state 2 goes to initCouponView. Any other
        // value hides all three panels and leaves the outer frame's visibility unchanged.
        when (AuthenticationStateManager.getInstance().userState) {
            -1 -> {
                // 提示登录或认证
                initHintView()
            }
            2 -> {
                // 红包即将过期UI
                initCouponView()
            }
            3, 5 -> {
                // 提示登录或认证
                initHintView()
            }
            else -> {
                // 空UI
                rlHint.visibility = GONE
                clAuthentication.visibility = GONE
                clCoupon.visibility = GONE
            }
        }
    }

    /**
     * 红包即将过期UI
     */
    @SuppressLint("SetTextI18n")
    private fun initCouponView() {
        rlHint.visibility = GONE
        clAuthentication.visibility = GONE

        val couponData = AuthenticationStateManager.getInstance().authenticationCouponData
        if (couponData != null) {
            val expirationTime: Long = couponData.endTimestamp
            // 即将过期时间
            if (!(expirationTime in 1..86400)) {
                clCoupon.visibility = GONE
                return
            }
            clCoupon.visibility = VISIBLE
            tvCouponPrice.text = String.format(
                "%s元红包即将失效", couponData.discountPrice.toInt() / 100
            )
            // Narrowed to Int for DateUtils.converDate. The result is wrapped in square brackets
            // and passed with one color to StringUtil.formatColor.
            val time = couponData.endTimestamp.toInt()
            val formatColor = StringUtil.formatColor(
                "[" + DateUtils.converDate(time) + "]后过期",
                intArrayOf(ContextCompat.getColor(context, R.color.color_FF2727))
            )
            tvCountDownTime.setText(formatColor)
        } else {
            // With no coupon data this panel is hidden too. The other two were hidden above, so
            // nothing inside the frame is shown.
            clCoupon.visibility = GONE
        }
    }

    /**
     * 认证红包UI
     */
    private fun initAuthenticationView() {
        // Shows only the authentication panel. This is where tvToAuthentication gets this view as
        // its click listener.
        clCoupon.visibility = GONE
        rlHint.visibility = GONE
        clAuthentication.visibility = VISIBLE
        tvToAuthentication.setOnClickListener(this)
    }

    @SuppressLint("SetTextI18n")
    private fun initHintView() {
        clCoupon.visibility = GONE
        clAuthentication.visibility = GONE
        // Re-reads the state. States -1 and 3/5 set different texts on the same hint and button.
        // Any other value hides the hint, leaving no panel visible.
        when (AuthenticationStateManager.getInstance().userState) {
            -1 -> {
                tvHint.text = "登录后抢批发爆款"
                tvGo.text = "去登录"
                rlHint.visibility = VISIBLE
                tvGo.visibility = VISIBLE
                tvGo.setOnClickListener(this)
            }
            3, 5 -> {
                rlHint.visibility = VISIBLE
                tvHint.text = "30秒完成认证，匹配精准资源"
                tvGo.visibility = VISIBLE
                tvGo.text = "去认证"
                tvGo.setOnClickListener(this)
            }
            else -> {
                rlHint.visibility = GONE
            }
        }
    }

    /**
     * 展示整个气泡
     */
    fun showView() {
        flView.visibility = VISIBLE
    }

    /**
     * 隐藏整个气泡
     */
    fun hintView() {
        flView.visibility = GONE
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both action buttons report to the same listener, so the callback cannot tell which
            // one was pressed.
            R.id.tv_go, R.id.tv_to_authentication -> {
                if (onViewClickListener != null) {
                    onViewClickListener!!.onViewClick()
                }
            }
            // Closing hides only the hint panel. The frame stays visible, and the next initView
            // call, such as on a visibility change, shows the hint again.
            R.id.iv_cancel -> {
                rlHint.visibility = GONE
            }
            else -> {
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
