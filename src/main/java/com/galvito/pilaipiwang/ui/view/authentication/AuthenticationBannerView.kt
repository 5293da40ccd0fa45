/*
 * Shows or hides an authentication banner based on the user state held by
 * AuthenticationStateManager. initView is the only method that reads that state. It sets the inner
 * banner's visibility, background, text and click listener. It runs at construction, on a type 1
 * AuthenticateMessage whose data is true, and when a visibility change leaves this view really
 * visible. EventBus delivery lasts only from attach to detach. Hint clicks go to the optional
 * OnViewClickListener and are then tracked.
 */
package com.galvito.pilaipiwang.ui.view.authentication

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.galvito.pilaipiwang.model.eventbus.AuthenticateMessage
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager
import com.sydato.app.biz.home.R
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AuthenticationBannerView constructor(
    context: Context,
    attrs: AttributeSet?
) : PUILinearLayout(context, attrs), View.OnClickListener {
    private val clAuthenticationBanner: ConstraintLayout
    private val tvHint: PUIRoundTextView
    private val ivBg: ImageView
    private var mVisibility = false
    /**
     * Starts false, so the initView call made during construction never changes this view's own
     * visibility. A true value set later takes effect at the next initView call.
     */
    private var mIsParentVisible = false

    private var onViewClickListener: OnViewClickListener? = null

    interface OnViewClickListener {
        fun onViewClick()
    }

    init {
        inflate(getContext(), R.layout.biz_home_item_authentication_banner, this)
        clAuthenticationBanner = findViewById(R.id.cl_authentication_banner)
        tvHint = findViewById(R.id.tv_hint)
        ivBg = findViewById(R.id.iv_bg)
        initView()
    }

    fun setOnViewClickListener(onViewClickListener: OnViewClickListener?) {
        this.onViewClickListener = onViewClickListener
    }

    /**
     * 为 true 时，initView 会同时设置自身的 visibility
     */
    fun setIsParentVisible(isParentVisible: Boolean) {
        mIsParentVisible = isParentVisible
    }

    fun setViewMargin(left: Int, top: Int, right: Int, bottom: Int) {
        // Replaces the banner's layout params with MATCH_PARENT width and WRAP_CONTENT height.
        // Each argument is a dp value converted by DeviceUtil.dipToPx.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(
            DeviceUtil.dipToPx(context, left), DeviceUtil.dipToPx(context, top),
            DeviceUtil.dipToPx(context, right), DeviceUtil.dipToPx(context, bottom)
        )
        clAuthenticationBanner.layoutParams = layoutParams
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // An exception from registering is caught and ignored, so attaching does not fail on it.
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthenticateEvent(event: AuthenticateMessage) {
        // Only type 1 with data true triggers a refresh. Null data, false and all other types do
        // nothing.
        when (event.type) {
            1 -> if (event.data != null) {
                val updateEntity = event.data as Boolean
                if (updateEntity) {
                    initView()
                }
            }
            else -> {
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // visibility belongs to changedView, which may be this view or one of its ancestors.
        if (visibility == VISIBLE && isViewRealVisibility(changedView)) {
            mVisibility = true
            initView()
        } else {
            mVisibility = false
        }
    }

    /**
     * When changedView is this view, its own visibility decides. Otherwise the parents are
     * climbed: reaching changedView or a null parent gives true, and an ancestor that is not
     * VISIBLE gives false. Example: this → A (GONE) → B, with B changed. A is not B and A is GONE,
     * so the result is false.
     */
    private fun isViewRealVisibility(changedView: View): Boolean {
        var view: View = this
        if (changedView === view) {
            return view.visibility == VISIBLE
        }
        // 继续向上查找
        do {
            val parent = view.parent
            if (parent == null || parent === changedView) {
                return true
            }
            view = parent as View
        } while (view.visibility == VISIBLE)
        return false
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        val userState = AuthenticationStateManager.getInstance().userState
        // State -1 shows the banner only when isFirstStart is true. States 1, 3 and 5 always show
        // it, with 3 and 5 using the old-user background. Every other value hides it. The hint's
        // click listener is set only when showing and stays set after a later call hides the
        // banner.
        when (userState) {
            -1 -> if (AuthenticationStateManager.getInstance().isFirstStart) {
                clAuthenticationBanner.visibility = VISIBLE
                if (mIsParentVisible) {
                    visibility = VISIBLE
                }
                tvHint.text = "前往认证"
                ivBg.setImageResource(R.drawable.bg_authentication_banner_new_user)
                tvHint.setOnClickListener(this)
            } else {
                clAuthenticationBanner.visibility = GONE
                if (mIsParentVisible) {
                    visibility = GONE
                }
            }
            1 -> {
                clAuthenticationBanner.visibility = VISIBLE
                if (mIsParentVisible) {
                    visibility = VISIBLE
                }
                tvHint.setOnClickListener(this)
                ivBg.setImageResource(R.drawable.bg_authentication_banner_new_user)
                tvHint.text = "前往认证"
            }
            3, 5 -> {
                clAuthenticationBanner.visibility = VISIBLE
                if (mIsParentVisible) {
                    visibility = VISIBLE
                }
                tvHint.setOnClickListener(this)
                ivBg.setImageResource(R.drawable.bg_authentication_banner_old_user)
                tvHint.text = "前往认证"
            }
            else -> {
                clAuthenticationBanner.visibility = GONE
                if (mIsParentVisible) {
                    visibility = GONE
                }
            }
        }
    }

    override fun onClick(view: View?) {
        // Tracking runs whether or not a listener is set.
        if (onViewClickListener != null) {
            onViewClickListener!!.onViewClick()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
