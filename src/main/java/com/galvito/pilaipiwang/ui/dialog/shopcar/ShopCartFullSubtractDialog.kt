/*
 * Shows a store's full-subtract promotion in a dialog: the constructor fills a RecyclerView with
 * the bean's gradient tiers, shows the activity time and maximum return amount when they are
 * present, and wires a rule icon that opens a nested DefaultDialog with the rule text.
 * GradientAdapter colors each tier by whether it is satisfied and dims it when it is marked grey.
 * The submit button goes through onClick, which dismisses the dialog and reports the click to
 * Sensors auto-tracking.
 */
package com.galvito.pilaipiwang.ui.dialog.shopcar

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shopcar.CartStoreFullSubtractBean
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class ShopCartFullSubtractDialog : BaseDialog, View.OnClickListener {

    /**
     * Views are looked up right after the super call, so these lookups depend on the content
     * layout already being in place. Each optional field is checked for null or blank, and when it
     * is empty its view keeps what the layout defines.
     */
    constructor(context: Context,data: CartStoreFullSubtractBean): super(context, R.style.myDialogTheme2) {

        findViewById<View>(R.id.tv_submit).setOnClickListener(this)

        val rvContent = findViewById<RecyclerView>(R.id.rv_content)
        val gradientAdapter = GradientAdapter()

        rvContent.layoutManager = LinearLayoutManager(context)
        rvContent.adapter = gradientAdapter

        // Replaces the adapter's list with the bean's tiers, and each tier is then bound through
        // GradientAdapter.convert.
        gradientAdapter.setNewData(data.gradientList)

        val startTime = data.startTime
        val endTime = data.endTime
        // The time row appears only when both ends are present, so a start time or an end time is
        // never shown alone. The two values are joined with a tilde, so start A and end B give
        // text ending in A~B.
        if (!startTime.isNullOrBlank() && !endTime.isNullOrBlank()) {
            val tvFullSubtractTime = findViewById<TextView>(R.id.tv_full_subtract_time)
            tvFullSubtractTime.visibility = View.VISIBLE
            tvFullSubtractTime.text = String.format("活动时间：%s~%s",startTime,endTime)
        }

        if (!data.returnMaxAmount.isNullOrBlank()) {
            findViewById<TextView>(R.id.tv_full_subtract_amount).text = data.returnMaxAmount
        }

        // The rule icon gets a listener only when rule text exists. Otherwise tapping it does
        // nothing.
        if (!data.activityRule.isNullOrBlank()) {
            findViewById<View>(R.id.iv_full_activity_rule).setOnClickListener {
                val defaultDialog = DefaultDialog(this@ShopCartFullSubtractDialog.context)
                defaultDialog.setTitle("活动满返规则")
                defaultDialog.setMessage(data.activityRule)
                defaultDialog.hideCancelBtn()
                // The nested dialog has only this confirm button, which closes the nested dialog
                // and leaves the full-subtract dialog open.
                defaultDialog.setOkButton("确定") {
                    defaultDialog.dismiss()
                }
                defaultDialog.show()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

    }

    override fun onClick(v: View?) {

        // A null view or any other id skips the dismiss, but the click is still tracked below.
        when(v?.id) {
            R.id.iv_close, R.id.tv_submit -> dismiss()
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private inner class GradientAdapter : BaseQuickAdapter<CartStoreFullSubtractBean.GradientItem,BaseViewHolder>(R.layout.item_shopcart_full_subtract_gradient_layout,null) {
        override fun convert(helper: BaseViewHolder, item: CartStoreFullSubtractBean.GradientItem) {
            val tvFullsubtractContent = helper.getView<TextView>(R.id.tv_fullsubtract_content)
            val tvFullsubtractStatus = helper.getView<TextView>(R.id.tv_fullsubtract_status)

            // Null or empty info is set as an empty string, so a reused row never keeps the
            // previous tier's text.
            tvFullsubtractContent.text = if (item.info.isNullOrEmpty()) "" else item.info

            // Each branch sets both the status text and the colors, so a recycled holder never
            // carries over the previous tier's state.
            if (item.isSatisfy) {
                tvFullsubtractStatus.text = "已满足"
                tvFullsubtractStatus.setTextColor(ContextCompat.getColor(mContext,R.color.color_FF682F))
                tvFullsubtractContent.setTextColor(ContextCompat.getColor(mContext,R.color.color_FF682F))

            } else {
                tvFullsubtractStatus.text = "未满足"
                tvFullsubtractStatus.setTextColor(ContextCompat.getColor(mContext,R.color.color_333333))
                tvFullsubtractContent.setTextColor(ContextCompat.getColor(mContext,R.color.color_333333))
            }

            // Grey is independent of satisfied, so a satisfied tier can still be drawn at half
            // opacity. Alpha is reset to 1 in the other branch to undo a dimmed recycled row.
            if (item.isGrey) {
                tvFullsubtractStatus.alpha = 0.5f
                tvFullsubtractContent.alpha = 0.5f
            } else {
                tvFullsubtractStatus.alpha = 1.0f
                tvFullsubtractContent.alpha = 1.0f
            }
        }

    }

    override fun getContentView(viewType: Int): Int = R.layout.dialog_shopcart_full_subtract_layout

}
