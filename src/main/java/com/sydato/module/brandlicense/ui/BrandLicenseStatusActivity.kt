/*
 * Shows the review status of one brand certification, identified by a brand id passed in the
 * launching intent. initView reads the id, then loadInitData fetches the brand detail and switches
 * the multi-state layout between loading, error and content. showBrandStatus fills the views and
 * picks an icon, prompt visibility and button label from the status code. The button label also
 * serves as state: the click handler compares its text to decide whether to open the detail screen
 * or the apply screen. The screen finishes itself when a brand license event of type 1 arrives on
 * the main thread.
 */
package com.sydato.module.brandlicense.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.eventbus.BrandLicenseEventMessage
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.DateUtils
import com.sydato.module.brandlicense.entity.BrandLicenseBean
import com.sydato.net.MonitorApi
import com.sydato.ppbase.utils.ButtonClickUtils
import java.util.Date
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 认品牌-我的认证-状态展示
 */
class BrandLicenseStatusActivity : PPBaseActivity() {
    /**
     * Request helper reused for each detail load of this screen.
     */
    private val mRequest = PPRequest()

    @BindView(R.id.multistatus_layout)
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    @BindView(R.id.iv_status_icon)
    lateinit var mStatusIconIv: ImageView
    @BindView(R.id.tv_status)
    lateinit var mStatusTv: TextView
    @BindView(R.id.tv_status_desc)
    lateinit var mStatusDescTv: TextView
    @BindView(com.sydato.app.biz.ad.R.id.tv_content)
    lateinit var mContentTv: TextView
    @BindView(R.id.tv_create_time)
    lateinit var mCreateTimeTv: TextView
    @BindView(R.id.tv_service_prompt)
    lateinit var mServicePromptTv: TextView
    @BindView(R.id.tv_submit)
    lateinit var mSubmitTv: TextView

    /**
     * Set once in initView from the intent; later code dereferences it with !!, relying on
     * initView having finished the screen when the extra is absent.
     */
    private var mBrandId: String? = null

    override fun attachLayoutRes(): Int {
        return R.layout.activity_brand_license_apply_status
    }

    override fun initView() {
        // This call comes before the id check, so it runs even when the screen finishes at once.
        registerEventBus()
        initImmersionBar()
        // A missing extra shows a toast and finishes; the return leaves initView so no request is
        // sent without an id.
        mBrandId = intent.getStringExtra(KEY_BRAND_ID) ?: run {
            showToast("数据异常，请重试")
            finish()
            return
        }
        mMultiStatusLayout.showLoadingLayout()
        loadInitData()
    }

    private fun loadInitData() {
        mMultiStatusLayout.showLoadingLayout()
        // The param's tag is the key used below to pull the typed result out of the response.
        val param = MonitorApi.createQualificationBrandDetailParam(mBrandId!!)
        mRequest.excute(PPParamSet(param)) {
            // On a failed request the error layout and the head exception message are shown, and
            // no views are filled.
            if(it.hasException()) {
                mMultiStatusLayout.showErrorLayout()
                showToast(it.headExceptionMsg)
                return@excute
            }
            // A null result is handled like an error, so the content layout only appears once a
            // bean exists.
            val brandInfo = it.getData<BrandLicenseBean>(param.tag) ?: run {
                showToast("数据异常，请重试")
                mMultiStatusLayout.showErrorLayout()
                return@excute
            }
            mMultiStatusLayout.showContentLayout()
            showBrandStatus(brandInfo)
        }
    }

    private fun showBrandStatus(brandInfo: BrandLicenseBean) {
        // Builds the content line from the name, then category and join mode, each added with a
        // dash only when not blank; e.g. name A, blank category, mode B gives "A-B".
        val sb = StringBuilder(brandInfo.brandName)
        if(!brandInfo.brandCateName.isNullOrBlank()) {
            sb.append("-${brandInfo.brandCateName}")
        }
        if(!brandInfo.joinModeName.isNullOrBlank()) {
            sb.append("-${brandInfo.joinModeName}")
        }
        mContentTv.text = sb.toString()
        // An apply time of zero or less leaves the time blank; positive values are read as epoch
        // milliseconds by Date.
        val time = if(brandInfo.applyTime > 0L) DateUtils.dateToString(Date(brandInfo.applyTime)) else ""
        mCreateTimeTv.text = String.format("提交时间：%s", time)
        mStatusTv.text = brandInfo.brandDescTitle
        mStatusDescTv.text = brandInfo.brandDescDetail
        // Defaults for prompt and button label are set first so each branch only overrides what
        // differs; statuses 2, 4, 5, 6 and 8 keep the edit label and the hidden prompt.
        mServicePromptTv.visibility = View.GONE
        mSubmitTv.text = String.format("修改资料")
        when(brandInfo.status) {
            //1：已通过
            "1" -> {
                mStatusIconIv.setImageResource(R.drawable.ic_brand_license_status_success)
                mServicePromptTv.visibility = View.VISIBLE
                mSubmitTv.text = String.format("查看资料")
            }
            //2：被驳回
            "2" -> {
                mStatusIconIv.setImageResource(R.drawable.ic_brand_license_status_fail)
            }
            //3：待审核
            "3" -> {
                mStatusIconIv.setImageResource(R.drawable.ic_brand_license_status_wait)
                mServicePromptTv.visibility = View.VISIBLE
                mSubmitTv.text = String.format("查看资料")
            }
            //4：被拒绝
            "4" -> {
                mStatusIconIv.setImageResource(R.drawable.ic_brand_license_status_fail)
            }
            //5：即将过期
            "5" -> {
                mStatusIconIv.setImageResource(R.drawable.ic_brand_license_status_will_expire)
            }
            //6：已经续签
            "6" -> {
                mStatusIconIv.setImageResource(R.drawable.ic_brand_license_has_new_qualification)
            }
            //7：已重新认证
            "7" -> {
                mStatusIconIv.setImageResource(R.drawable.ic_brand_license_status_fail)
                mServicePromptTv.visibility = View.VISIBLE
                mSubmitTv.text = String.format("查看资料")
            }
            //8：已过期
            "8" -> {
                mStatusIconIv.setImageResource(R.drawable.ic_brand_license_has_expire)
            }
            //其他：按待审核展示
            else -> {
                mStatusIconIv.setImageResource(R.drawable.ic_brand_license_status_wait)
                mServicePromptTv.visibility = View.VISIBLE
                mSubmitTv.text = String.format("查看资料")
            }
        }
    }


    @OnClick(R.id.tv_submit)
    fun onClickView(view: View?) {
        when(view?.id) {
            R.id.tv_submit -> {
                // The click is dropped whenever this check returns false.
                if(!ButtonClickUtils.isFastDoubleClick()) {
                    return
                }
                // The target screen is chosen by matching the button's current text, so these
                // strings must stay identical to those set in showBrandStatus; any other text does
                // nothing.
                if("查看资料" == mSubmitTv.text.toString()) {
                    startActivity(BrandLicenseDetailActivity.getIntent(this, mBrandId!!))
                } else if("修改资料" == mSubmitTv.text.toString()) {
                    startActivity(BrandLicenseApplyBriefActivity.getIntent(this, mBrandId!!))
                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BrandLicenseEventMessage?) {
        // Only type 1 closes the screen; null events and other types are ignored.
        if(event != null && event.type == 1) {
            finish()
        }
    }


    companion object {
        const val KEY_BRAND_ID = "KEY_BRAND_ID"

        @JvmStatic
        fun getIntent(context: Context?, brandId: String): Intent {
            val intent = Intent(context, BrandLicenseStatusActivity::class.java)
            intent.putExtra(KEY_BRAND_ID, brandId)
            return intent
        }
    }
}
