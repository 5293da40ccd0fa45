/*
 * A compact row that inflates one image button, decides once at construction whether to show it,
 * and forwards taps on it to a registered listener. With no signed-in user the button is shown. A
 * sub-account whose current state is not 0 hides it. Any other user triggers a factory-id request,
 * and the button is shown only if no factory info comes back.
 */
package com.sydato.module.factory.inquiry.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible

import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.inquiry.model.EnquiryFactoryInfoBean
import com.sydato.net.StoreApi
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class FastEnquiryView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener {
    private var onViewClickListener: OnViewClickListener? = null
    private val mPPRequest = PPRequest()
    private val mFastInquiry: ImageView

    init {
        inflate(context, R.layout.layout_fast_enquiry, this)
        mFastInquiry = findViewById(R.id.iv_fast_inquiry)
        mFastInquiry.setOnClickListener(this)
        // initView must run after mFastInquiry is assigned, because every branch writes its
        // visibility.
        initView()
    }

    fun setOnViewClickListener(onViewClickListener: OnViewClickListener?) {
        this.onViewClickListener = onViewClickListener
    }

    private fun initView() {
        val instance = AccountManager.getInstance()
        instance.user?.let { user ->
            if (user.isSubAccount == true && instance.currentUserState != 0) {
                mFastInquiry.isVisible = false
            } else {
                val param = StoreApi.createGetFactoryId()
                // The callback runs when the request finishes, so until then the button keeps
                // whatever visibility the layout gives it.
                mPPRequest.excute(PPParamSet(param)) {
                    val factoryInfo = it.getData<EnquiryFactoryInfoBean>(param.tag)
                    if (factoryInfo == null) {
                        mFastInquiry.isVisible = true
                    } else {
                        mFastInquiry.isVisible = false
                    }
                }
            }
        } ?: kotlin.run {
            // Case with no signed-in user.
            mFastInquiry.isVisible = true
        }
    }

    override fun onClick(v: View?) {
        // The listener runs before the analytics click is recorded. Without a listener, only the
        // tracking happens.
        onViewClickListener?.onViewClick()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    interface OnViewClickListener {
        fun onViewClick()
    }
}
