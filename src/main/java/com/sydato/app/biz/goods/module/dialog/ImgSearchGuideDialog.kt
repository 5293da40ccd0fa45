/*
 * Two-step full-screen guide. The first tap on the root hides the static step-one view and plays a
 * Lottie animation from an asset zip. Taps are ignored while it runs, and a tap after it ends
 * dismisses the dialog. mStepFlag and mIsCanNextClk are shared between the click handler and the
 * animator listener.
 */
package com.sydato.app.biz.goods.module.dialog

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT

import com.airbnb.lottie.LottieAnimationView
import com.sydato.app.biz.goods.R
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ImgSearchGuideDialog(context: Context) : PPDialog(
    context,
    R.layout.biz_goods_dialog_guilde_image_search_layout,
    false
) {

    private val mGuideStep01 = findViewById<View>(R.id.ll_guide_step01_container)
    private val mGuideStep02 = findViewById<LottieAnimationView>(R.id.lav_guide_step02)
    /**
     * 1 means step one is showing. It is incremented only when the animation ends, so after a
     * cancelled animation the next tap plays step two again.
     */
    var mStepFlag = 1
    var mIsCanNextClk = true

    init {
        initDialog()
        findViewById<View>(R.id.fl_root_view_container).setOnClickListener {
            // While the animation plays, a tap is only tracked and not acted on.
            if (!mIsCanNextClk) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            if (mStepFlag <= 1) {
                mGuideStep01.visibility = View.GONE
                mGuideStep02.visibility = View.VISIBLE
                mGuideStep02.setAnimation("search/imgsearch_guide.zip")
                mGuideStep02.playAnimation()
                mGuideStep02.addAnimatorListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        mIsCanNextClk = false
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        mStepFlag += 1
                        mIsCanNextClk = true
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        mIsCanNextClk = true
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            PPSafeDialogUtils.dismissDialogSafely(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Stretches the window to fill the screen in both directions. It does nothing if the window or
     * its attributes are null.
     */
    private fun initDialog() {
        val params = window?.attributes
        if (params != null) {
            params.width = MATCH_PARENT
            params.height = MATCH_PARENT
            window!!.attributes = params
        }
    }
}
