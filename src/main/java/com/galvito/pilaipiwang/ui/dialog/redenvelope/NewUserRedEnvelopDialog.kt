/*
 * Shows a dialog whose container is stretched to the full display size, with an image loaded from
 * the URL in NewUserPromptUtils.getIndexBean() when that bean exists. Taps on the two image views
 * are forwarded to the registered listener: the close icon calls closeDialog and the image calls
 * goToLogin. Each tap is also reported to SensorsDataAutoTrackHelper. initView runs from init,
 * after the BaseDialog constructor returns, so the listener can only be attached after the views
 * are wired. Taps made before a listener is set are only tracked.
 */
package com.galvito.pilaipiwang.ui.dialog.redenvelope

import android.content.Context
import android.graphics.Point
import android.widget.ImageView
import android.widget.RelativeLayout
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.galvito.pilaipiwang.util.NewUserPromptUtils
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class NewUserRedEnvelopDialog(context: Context?) : BaseDialog(context, R.style.defaultDialogTheme) {

    lateinit var mIvDetele:ImageView
    lateinit var mIvBg:ImageView
    /**
     * Null until OnNewUserRedEnvelopClickListener(listener) is called; the click lambdas read it
     * on every tap, so setting it later still takes effect.
     */
    var mListener:OnNewUserRedEnvelopClickListener?=null
    lateinit var mRelayout:RelativeLayout

    init {
        initView()
    }

    /**
     * A setter whose name matches the interface name; it replaces any listener set earlier.
     */
    fun OnNewUserRedEnvelopClickListener(listener:OnNewUserRedEnvelopClickListener){
        mListener=listener
    }

    fun initView() {

        mIvDetele = findViewById<ImageView>(R.id.im_detele)
        mIvBg=findViewById<ImageView>(R.id.im_red_bao)
        mRelayout=findViewById<RelativeLayout>(R.id.rl_redbao_layout)
        // Sizes the container to the pixel size returned by DeviceUtil, e.g. a 1080x2340 display
        // gives a 1080x2340 layout.
        var displaySize: Point = DeviceUtil.getDisplaySize(getContext())
        val layoutParams=mRelayout.layoutParams
        layoutParams.height=displaySize.y
        layoutParams.width=displaySize.x
        mRelayout.layoutParams=layoutParams

        // When there is no index bean, no image is loaded and mIvBg keeps whatever its layout
        // defines.
        if (NewUserPromptUtils.getIndexBean()!=null){
            ImageUtils.loadImageWithGlide(getContext(), mIvBg, NewUserPromptUtils.getIndexBean()?.url)
        }

        mIvDetele.setOnClickListener {
            mListener?.closeDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mIvBg.setOnClickListener {
            mListener?.goToLogin()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun getContentView(layoutId: Int): Int {
        return R.layout.dialog_newuser_red_envelop
    }

    override fun isBottomShow(): Boolean {
        return false
    }

    interface  OnNewUserRedEnvelopClickListener{
        fun closeDialog()// 关闭
        fun goToLogin() //去登陆
    }
}
