/*
 * Loads the seller's setting for limiting buyer refund time, lets the user pick one option in a
 * bottom sheet, and saves it. On creation it shows a loading state, fetches the options with the
 * currently selected id, and marks the matching option. Submitting first runs a check request. If
 * the check asks for it, a warning dialog lists the enabled services that will be closed, and
 * saving waits for confirmation; otherwise saving starts at once. The load, check and save
 * requests share one PPRequest, and mSelectedOption is the state that the sheet, check and save
 * all read.
 */
package com.galvito.pilaipiwang.ui.activity.mine

import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.mine.LimitRefundCheckModel
import com.galvito.pilaipiwang.model.mine.LimitRefundConfModel
import com.galvito.pilaipiwang.ui.dialog.mine.LimitRefundConfSheet
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 描述: 限制买家退款时间
 */
class LimitRefundConfigActivity : PPBaseActivity(), View.OnClickListener {

    /**
     * Shared by the load, check and save requests.
     */
    private val mRequest = PPRequest()

    /**
     * 配置选项
     */
    private var mOptionList: List<LimitRefundConfModel.OptionItem>? = null

    /**
     * 已选中的配置项
     */
    private var mSelectedOption: LimitRefundConfModel.OptionItem? = null

    /**
     * Shows the desc of mSelectedOption.
     */
    private lateinit var mConfigSelectedTv: TextView

    /**
     * 选择配置项的底部弹窗
     */
    private var mOptionSelectSheet: LimitRefundConfSheet? = null

    private lateinit var mContentDescTv: TextView

    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout


    override fun attachLayoutRes(): Int = R.layout.activity_limit_refund_config_layout

    override fun initView() {
        findViewById<View>(R.id.ll_selected_container).setOnClickListener(this)
        findViewById<View>(R.id.tv_submit).setOnClickListener(this)
        mMultiStatusLayout = findViewById(R.id.multistatus_layout)
        mContentDescTv = findViewById(R.id.tv_note_desc)
        mConfigSelectedTv = findViewById(R.id.tv_selected)
        // The loading layout stays until loadInitData's response swaps it for the content or error
        // layout.
        mMultiStatusLayout.showLoadingLayout()
        loadInitData()
    }

    override fun onResume() {
        super.onResume()
        initImmersionBar(R.color.color_FFFFFF)
    }

    /**
     * 获取配置详情
     */
    private fun loadInitData() {
        val param = StoreApi.createLimitRefundConfParam()
        mRequest.excute(PPParamSet(param)) {
            if (it.hasException()) {
                mMultiStatusLayout.showErrorLayout()
                showToast(it.headExceptionMsg)
            } else {
                // Content is shown first and replaced by the error layout if the payload is null.
                mMultiStatusLayout.showContentLayout()
                val data = it.getData<LimitRefundConfModel>(param.tag)
                if (data == null) {
                    mMultiStatusLayout.showErrorLayout()
                    showToast("数据异常，请退出重试")
                } else {
                    mContentDescTv.text = data.note ?: ""
                    mOptionList = data.optionList
                    // The loop does not stop at a match, so if several items share selectedId the
                    // last one wins. If none match, mSelectedOption stays null and the label is
                    // left unchanged.
                    data.optionList?.forEach {item ->
                        if (data.selectedId == item.id) {
                            mSelectedOption = item
                        }
                    }
                    mSelectedOption?.let {
                        mConfigSelectedTv.text = it.desc ?: ""
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_selected_container -> {
                // Each action runs only when ButtonClickUtils.isFastDoubleClick() returns true.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    onShowOptionSelectSheet()
                }
            }
            R.id.tv_submit -> {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    checkLimitRefund()
                }
            }
        }

        //************神策埋点************//
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 显示配置项选择底部弹窗
     */
    private fun onShowOptionSelectSheet() {
        // The sheet is built once and reused, so its selection listener is registered only once.
        if (mOptionSelectSheet == null) {
            mOptionSelectSheet = LimitRefundConfSheet(this)
            mOptionSelectSheet?.setOptionSelectListener(object : LimitRefundConfSheet.OnOptionSelectListener {
                override fun onSelected(model: LimitRefundConfModel.OptionItem) {
                    mSelectedOption = model
                    mSelectedOption?.let {
                        mConfigSelectedTv.text = it.desc ?: ""
                    }
                }
            })
        }
        // Refreshed on every open so the sheet reflects the loaded options and the latest
        // selection.
        mOptionSelectSheet?.updateData(mOptionList, mSelectedOption?.id)
        (mOptionSelectSheet)?.let {
            showDialogSafely(it)
        }
    }

    /**
     * 检查是否限制买家退款时间
     */
    private fun checkLimitRefund() {
        // Catches a null option as well as a null or empty id, which is what the !! in
        // requestSaveConfig relies on.
        if (mSelectedOption?.id.isNullOrEmpty()) {
            showToast("请选择有效的配置项")
            return
        }
        // On the direct-save path this loading dialog stays open, and requestSaveConfig dismisses
        // it when its response arrives.
        showLoadingDialog()
        val param = StoreApi.createCheckLimitRefundParam()
        mRequest.excute(PPParamSet(param)) {
            if (it.hasException()) {
                dismissLoadingDialog()
                showToast(it.headExceptionMsg)
            } else {
                val data = it.getData<LimitRefundCheckModel>(param.tag)
                // A null payload or a showToast that is not true skips the warning and saves
                // directly.
                if (data != null && data.showToast == true) {
                    dismissLoadingDialog()
                    onShowPromptDialog(data)
                } else {
                    requestSaveConfig()
                }
            }
        }
    }

    /**
     * 弹出提示框
     */
    private fun onShowPromptDialog(result: LimitRefundCheckModel) {
        // The day count falls back to "15" when the response has none.
        val day = String.format("，且%s天内无法重新开启，是否确认限制买家退款时间？", result.day ?: "15")
        var serviceNameStr: CharSequence = ""
        StringBuilder().run {
            // Names are joined with "、" and the trailing separator is stripped, so ["A","B"] gives
            // "A、B". An empty or null list leaves serviceNameStr empty.
            result.featureServiceNameList?.iterator()?.forEach {
                append(it)
                append("、")
            }

            if (this.isNotEmpty()) {
                serviceNameStr = this.removeSuffix("、")
            }

            val spanStr = SpannableStringBuilder("您已开通")
                    .append(serviceNameStr)
                    .append("服务，如果限制买家申请退款时间，将")
                    .append("自动关闭该服务")
                    .append(day)
            // "您已开通" has 4 characters, so the service names start at index 4. For "A、B" (length 3)
            // the highlight covers 4..7.
            spanStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@LimitRefundConfigActivity, R.color.color_FF682F)), 4, 4 + serviceNameStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The 17 characters of "服务，如果限制买家申请退款时间，将" follow the names, then the 7 characters of
            // "自动关闭该服务", which are the range highlighted next.
            val commonStartIndex = 4 + serviceNameStr.length
            // 高亮“自动关闭该服务”
            spanStr.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@LimitRefundConfigActivity, R.color.color_FF682F)), commonStartIndex + 17, commonStartIndex + 17 + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            // Cancel only closes the dialog. Confirm saves with needShowDialog set to true,
            // because the loading dialog was dismissed before this prompt appeared.
            PPDialog.MessageBuilder(this@LimitRefundConfigActivity)
                    .setTitle("警告")
                    .setMessage(spanStr)
                    .setLeftBtn("取消")
                    .setRightBtn("确定", MessageDialogBuilder.OnClickListener { dialog, _ ->
                        requestSaveConfig(true)
                    }).show()
        }
    }

    /**
     * 提交配置
     */
    private fun requestSaveConfig(needShowDialog: Boolean = false) {
        // Pass true only when no loading dialog is already open.
        if (needShowDialog) {
            showLoadingDialog()
        }
        // Assumes checkLimitRefund has already verified that the selected id is non-empty.
        val param = StoreApi.createSaveLimitRefundParam(mSelectedOption!!.id!!)
        mRequest.excute(PPParamSet(param)) {
            // Dismissed on both success and failure.
            dismissLoadingDialog()
            if (it.hasException()) {
                showToast(it.headExceptionMsg)
            } else {
                showToast("保存成功")
                // On success the screen closes after the toast.
                finish()
            }
        }
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, LimitRefundConfigActivity::class.java)
        }
    }
}
