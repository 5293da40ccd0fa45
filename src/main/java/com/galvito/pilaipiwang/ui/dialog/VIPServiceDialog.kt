/*
 * Centered dialog, since isBottomShow returns false, with two image buttons that share one
 * onClick. The get-service button dismisses the dialog and, when a user is signed in, opens the
 * VIP page through PPWxShareUtils with the user id and the release flag. The close button only
 * dismisses. Every click is then reported to the auto-track helper.
 */
package com.galvito.pilaipiwang.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.lib.common.PPBuildConfig
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * describe:专属导购 弹窗
 */
class VIPServiceDialog(private val mContext: Context) :
    BaseDialog(mContext, R.style.newStyleDialogTheme2), View.OnClickListener {

    init {
        initView()
    }

    private fun initView() {

        findViewById<ImageView>(R.id.iv_get_vip_service).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_vip_service
    }

    override fun isBottomShow(): Boolean {
        return false
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_get_vip_service -> {
                dismiss()
                // With no signed-in user, the dialog just closes and nothing is opened.
                AccountManager.getInstance().user?.let {
                    PPWxShareUtils.toWxVipPage(
                        mContext,
                        it.userId,
                        PPBuildConfig.isRelease()
                    )
                }
            }

            R.id.iv_close -> {
                dismiss()
            }
        }
        // Runs after either branch and also for any other view id, so every click is tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
