/*
 * Lets the streamer pick one of four live video resolutions, highlighting the current one and
 * reporting the pick through a listener. Four text views map in fixed pairs to 640x360, 960x540,
 * 1280x720 and 1920x1080, and a tap passes the view's label and its resolution to the listener
 * before dismissing. mVideoResolution only drives the highlight: it starts at 1920x1080 and
 * changes through setVideoResolution, which reruns initStatus. Set the listener before the dialog
 * can be tapped, since a tap with no listener just closes it.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galvito.pilaipiwang.R
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.live2.V2TXLiveDef

/**
 * 分辨率选择
 */
class SellerLiveVideoResolutionDialog(context: Context) : PPDialog(context, R.layout.dialog_live_quality, false){

    /**
     * Receives the tapped option's label text together with its matching resolution; as a fun
     * interface it can be given as a Kotlin lambda.
     */
    fun interface OnVideoResolutionListener {
        fun resolution(content: String, videoResolution: V2TXLiveDef.V2TXLiveVideoResolution)
    }

    private val tvQualityStandard: TextView = findViewById(R.id.tv_live_quality_standard_defintion)
    private val tvQualityHigh: TextView = findViewById(R.id.tv_live_quality_high_defintion)
    private val tvQualitySupper: TextView = findViewById(R.id.tv_live_quality_supper_defintion)
    private val tvQualityUltra: TextView = findViewById(R.id.tv_live_quality_ultra_defintion)

    /**
     * Kotlin runs property initializers and init blocks in source order, so this default and the
     * four views exist before init calls initStatus, which at first highlights the 1920x1080
     * option.
     */
    private var mVideoResolution = V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080

    private var mListener: OnVideoResolutionListener? = null

    /**
     * Each handler calls the listener before dismiss, so the callback sees the choice while the
     * dialog is still showing; a tap does not update mVideoResolution or the highlight.
     */
    init {
        tvQualityStandard.setOnClickListener {
            mListener?.resolution(tvQualityStandard.text.toString(), V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x360)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tvQualityHigh.setOnClickListener {
            mListener?.resolution(tvQualityHigh.text.toString(), V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tvQualitySupper.setOnClickListener {
            mListener?.resolution(tvQualitySupper.text.toString(), V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tvQualityUltra.setOnClickListener {
            mListener?.resolution(tvQualityUltra.text.toString(), V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        initStatus()
    }

    fun setOnVideoResolutionListener(listener: OnVideoResolutionListener) {
        mListener = listener
    }

    /**
     * Changes only the stored value and the highlight; the listener is not called.
     */
    fun setVideoResolution(videoResolution: V2TXLiveDef.V2TXLiveVideoResolution) {
        mVideoResolution = videoResolution
        initStatus()
    }

    /**
     * Colors the option matching mVideoResolution with color_F9325A and the other three with
     * color_FFFFFF; for example, 1280x720 highlights tvQualitySupper. Any other resolution value
     * falls into the empty else branch and leaves the previous colors in place.
     */
    private fun initStatus() {
        when (mVideoResolution) {
            V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution640x360 -> {
                tvQualityStandard.setTextColor(ContextCompat.getColor(context, R.color.color_F9325A))
                tvQualityHigh.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
                tvQualitySupper.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
                tvQualityUltra.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
            }
            V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution960x540 -> {
                tvQualityStandard.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
                tvQualityHigh.setTextColor(ContextCompat.getColor(context, R.color.color_F9325A))
                tvQualitySupper.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
                tvQualityUltra.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
            }
            V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1280x720 -> {
                tvQualityStandard.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
                tvQualityHigh.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
                tvQualitySupper.setTextColor(ContextCompat.getColor(context, R.color.color_F9325A))
                tvQualityUltra.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
            }
            V2TXLiveDef.V2TXLiveVideoResolution.V2TXLiveVideoResolution1920x1080 -> {
                tvQualityStandard.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
                tvQualityHigh.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
                tvQualitySupper.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
                tvQualityUltra.setTextColor(ContextCompat.getColor(context, R.color.color_F9325A))
            }
            else -> {}
        }
    }
}
