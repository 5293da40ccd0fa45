/*
 * Entry dialog for new-user authentication, showing an animated view loaded from imageUrl. show
 * records the time in PPCache and in mShowTime, marks the home banner as shown and posts
 * AuthenticateMessage(5, true). dismiss clears that mark and posts AuthenticateMessage(4, true).
 * Clicks on the animation or the cancel icon pass the whole seconds since show to an optional
 * listener. Cancel dismisses first, so the type-4 message is posted before the listener hears of
 * it.
 */
package com.galvito.pilaipiwang.ui.dialog.authentication

import android.content.Context
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.eventbus.AuthenticateMessage
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.galvito.pilaipiwang.ui.view.lottieview.PUILottieAnimView
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.request.core.PPRequest
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.EventBus

/**
 * 新用户认证中心入口 Dialog
 */
class NewUserDialog(context: Context, imageUrl: String) : BaseDialog(context, R.style.defaultDialogTheme) {
    lateinit var mIvCancel: ImageView
    lateinit var mAvAuthentication: PUILottieAnimView

    var mResult: PPRequest = PPRequest()

    // 展示的时间戳
    var mShowTime: Long = 0
    /**
     * Optional. When it is null, clicks are only tracked, and cancel still dismisses.
     */
    public var mListener : OnNewUserAuthenticationClickListener? = null


    // 曝光
    public interface OnNewUserAuthenticationClickListener {
        //param exposureTime 用户查看浮窗时长
        fun onDismiss(exposureTime: Long)
        /**
         * Receives the same exposure value as onDismiss, in whole seconds.
         */
        fun onViewClick(exposureTime: Long)
    }

    init {
        initDialog()
        initView(imageUrl)
    }

    /**
     * Setter with the same name as the interface. It only replaces mListener.
     */
    fun OnNewUserAuthenticationClickListener(listener: OnNewUserAuthenticationClickListener?) {
        mListener = listener
    }

    override fun show() {
        super.show()

        // Stores the show time under its own key, separate from mShowTime.
        PPCache.set("KEY_AUTHENTICATION_DIALOG", System.currentTimeMillis())
        AuthenticationStateManager.getInstance().setIsHomeBannerShow(true)
        EventBus.getDefault().post(AuthenticateMessage(5, true))

        mShowTime = System.currentTimeMillis()

    }

    override fun dismiss() {
        super.dismiss()
        AuthenticationStateManager.getInstance().setIsHomeBannerShow(false)
        EventBus.getDefault().post(AuthenticateMessage(4, true))
    }

    private fun initDialog() {
        val params = window?.attributes ?: WindowManager.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Forces the dialog to full screen width, whatever the style set.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
    }

    public fun initView(imageUrl: String) {
        mIvCancel = findViewById(R.id.iv_cancel)
        mAvAuthentication = findViewById(R.id.av_authentication)
        mAvAuthentication.setImageViewScaleType(ImageView.ScaleType.FIT_CENTER)
        mAvAuthentication.setUrl(imageUrl)

        mIvCancel.setOnClickListener { view ->
            dismiss()
            // Integer division truncates the time to whole seconds: 2500 ms after show gives 2.
            val exposureTime = (System.currentTimeMillis() - mShowTime) / 1000
            mListener?.onDismiss(exposureTime)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // This click does not dismiss the dialog. Closing is left to whoever handles onViewClick.
        mAvAuthentication.setOnClickListener { view ->
            val exposureTime = (System.currentTimeMillis() - mShowTime) / 1000
            mListener?.onViewClick(exposureTime)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_newuser_authentication
    }

    override fun isBottomShow(): Boolean {
        return false
    }
}
