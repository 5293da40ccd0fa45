package com.sydato.module.privacypolicy

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.OnClick
import com.galvito.pilaipiwang.MyApp
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PrivacyPolicyFragment : PPBaseFragment() {

    @BindView(R.id.tv_privacy_content) lateinit var mPrivacyContentTv: TextView
    @BindView(R.id.ll_privacy_container) lateinit var mPirvacyContainerLl: View
    @BindView(R.id.ll_first_prompt_container) lateinit var mFirstPromptContainerLl: View
    @BindView(R.id.ll_second_prompt_container) lateinit var mSecondPromptContainerLl: View

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_privacy_policy_layout
    }

    override fun initView(rootView: View) {
        val activity = activity ?: return
        // 隐私协议内容
        var agreenmentStr = activity.getString(R.string.user_agreenment) ?: ""
        val agreenmentLabel = "《隐私协议》"
        var startPos = agreenmentStr.indexOf(agreenmentLabel)
        val agreenmentSpannalbe = SpannableStringBuilder(agreenmentStr)
        // Tapping the label opens the policy page through the host activity. The color span covers
        // the same range.
        agreenmentSpannalbe.setSpan(TextClickableSpan(View.OnClickListener{ view ->
            startPrivacyWebFragment()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }), startPos, startPos + agreenmentLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        agreenmentSpannalbe.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_FF682F)), startPos, startPos + agreenmentLabel.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mPrivacyContentTv.text = agreenmentSpannalbe
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        mPrivacyContentTv.movementMethod = LinkMovementMethod.getInstance()
    }

    private inner class TextClickableSpan(private val mOnClickListener: View.OnClickListener) : ClickableSpan(), View.OnClickListener {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // 去掉下划线
            ds.isUnderlineText = false
        }

        override fun onClick(v: View) {
            mOnClickListener.onClick(v)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Hides all three containers, then fades in only the target over 200 ms. A null target leaves
     * all of them hidden.
     */
    private fun showContentContainer(toView: View?) {
        mPirvacyContainerLl.visibility = View.GONE
        mFirstPromptContainerLl.visibility = View.GONE
        mSecondPromptContainerLl.visibility = View.GONE
        if (toView != null) {
            toView.visibility = View.VISIBLE
            val animation = AlphaAnimation(0f, 1f)
            animation.duration = 200L
            toView.startAnimation(animation)
        }
    }

    /**
     * Refusing leads to the first prompt, and its negative button leads to the second. The second
     * negative closes without agreeing. Either positive button returns to the policy text.
     */
    @OnClick(R.id.tv_privacy_agree, R.id.tv_privacy_refused, R.id.tv_first_prompt_negative, R.id.tv_first_prompt_positive, R.id.tv_second_prompt_negative, R.id.tv_second_prompt_positive)
    fun onViewClick(view: View?) {
        if (!ButtonClickUtils.isFastDoubleClick(200L)) {
            return
        }
        when(view?.id) {
            R.id.tv_privacy_agree -> {
                // Agreement is reported to the app before the activity closes.
                MyApp.getInstance().notifyPrivacyPolicyAgree(activity, true)
                activity?.finish()
            }
            R.id.tv_privacy_refused -> {
                showContentContainer(mFirstPromptContainerLl)
            }
            R.id.tv_first_prompt_negative -> {
                showContentContainer(mSecondPromptContainerLl)
            }
            R.id.tv_second_prompt_negative -> {
                activity?.finish()
            }
            R.id.tv_first_prompt_positive, R.id.tv_second_prompt_positive -> {
                showContentContainer(mPirvacyContainerLl)
            }
        }
    }

    private fun startPrivacyWebFragment() {
        val activity = activity
        // Only PrivacyPolicyActivity can host the web fragment. Under any other host the tap does
        // nothing.
        if (activity?.let{it is PrivacyPolicyActivity}?: false) {
            (activity as PrivacyPolicyActivity).startPrivacyWebFragment()
        }
    }
}
