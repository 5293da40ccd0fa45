/*
 * Binds one small-payment row per SmallPaymentModel: the user name, two limit lines and a status
 * section. The limit amounts are divided by 100 before display. The numeric status decides the
 * status label, its colour, whether the delete view is shown and the text of the toggle view.
 * Clicks on the toggle, delete and content views are registered on every bind.
 */
package com.sydato.app.biz.store.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.model.SmallPaymentModel
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class SmallPaymentAdapter : PPBaseAdapter<SmallPaymentModel>(R.layout.biz_store_item_small_payment) {

    override fun convert(holder: PPBaseViewHolder, item: SmallPaymentModel) {
        val tvLimit: TextView = holder.getView(R.id.tv_payment_day_limit)
        val tvOnceLimit: TextView = holder.getView(R.id.tv_payment_once_limit)
        val tvStatus: TextView = holder.getView(R.id.tv_status)
        val tvChangeStatus: TextView = holder.getView(R.id.tv_payment_change_status)
        val tvDelete: TextView = holder.getView(R.id.tv_payment_delete)

        holder.setText(R.id.tv_user_name, item.subUserName)
        // The amount that follows the label is the stored value divided by 100.
        val stringLimit = SpannableString("每日打款上限（元）：${item.dayLimitAmount?.div(100)}")
        val stringOnceLimit = SpannableString("单笔打款上限（元）：${item.timeLimitAmount?.div(100)}")
        // Offset 10 is the length of the label before the amount (10 characters, up to and
        // including the colon), so only the amount is coloured.
        stringLimit.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_333333)), 10, stringLimit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvLimit.text = stringLimit
        stringOnceLimit.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_333333)), 10, stringOnceLimit.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvOnceLimit.text = stringOnceLimit

        // There is no else branch. A status other than 0 or 1 leaves the status, delete and toggle
        // views as a recycled holder last set them.
        when (item.status) {
            // A disabled entry can be deleted, and its toggle offers to enable it.
            0 -> {
                tvStatus.text = "停用"
                tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                tvDelete.visibility = View.VISIBLE
                tvChangeStatus.text = "启用"
            }
            // An active entry hides delete, and its toggle offers to disable it.
            1 -> {
                tvStatus.text = "正常"
                tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_4A90E2))
                tvDelete.visibility = View.GONE
                tvChangeStatus.text = "停用"
            }
        }
        holder.addOnClickListener(R.id.tv_payment_change_status, R.id.tv_payment_delete,R.id.cl_content)
    }
}
