/*
 * Binds a GoldSchedulePendingListModel as the header row (view type 1) of the pending auto-coin
 * list. It fills the name, status text, creation time and description, and colours brace-marked
 * parts of the description red via formatWithRedContent. Status 1 shows the preview view with red
 * status text. Any other status, including null data, hides the preview and greys the status. The
 * three providers here use distinct view types 1, 2 and 3.
 */
package com.galvito.pilaipiwang.ui.adapter.live

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.GoldSchedulePendingListModel

import java.util.regex.Pattern

class SellerLiveAutoCoinPendingListHeaderProvider : BaseItemProvider<GoldSchedulePendingListModel, BaseViewHolder>() {
    override fun viewType(): Int = 1

    override fun layout(): Int = R.layout.item_live_auto_send_coin_header

    override fun convert(helper: BaseViewHolder?, data: GoldSchedulePendingListModel?, position: Int) {
        val taskName = helper?.getView<TextView>(R.id.tv_task_name)
        val taskState = helper?.getView<TextView>(R.id.tv_task_state)
        val taskContent = helper?.getView<TextView>(R.id.tv_task_content)
        val taskDate = helper?.getView<TextView>(R.id.tv_task_date)
        val taskPreview = helper?.getView<TextView>(R.id.tv_task_preview)

        taskName?.text = data?.name
        taskState?.text = data?.statusDesc

        // A null data gives a null status, which falls into the else branch.
        when (data?.status) {
            1 -> {
                taskPreview?.visibility = View.VISIBLE
                taskState?.setTextColor(ContextCompat.getColor(mContext, R.color.red_color))
            }

            else -> {
                taskPreview?.visibility = View.GONE
                taskState?.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
            }
        }

        taskDate?.text = data?.createTimeStr
        // A null desc is turned into an empty string, so the content view is cleared rather than
        // left holding old text.
        taskContent?.text = formatWithRedContent(data?.desc ?: "")
    }

    // Text wrapped in {braces} is shown in red, with the braces removed.
    private fun formatWithRedContent(originalText: String): SpannableStringBuilder {
        val spannableBuilder = SpannableStringBuilder()
        // The reluctant .*? makes "{a} and {b}" give two separate red runs instead of one run from
        // the first brace to the last; an unmatched "{" is left as plain text.
        val pattern = Pattern.compile("\\{(.*?)\\}")
        val matcher = pattern.matcher(originalText)

        // Marks the index in originalText just past the previous match; text before it has already
        // been copied.
        var end = 0

        while (matcher.find()) {
            val regularText = originalText.substring(end, matcher.start())

            spannableBuilder.append(regularText)

            val redText = matcher.group(1)
            // Span offsets are taken from the builder, not originalText, because each removed
            // brace pair shifts later text left by two; e.g. "Send {100} coins" becomes "Send 100
            // coins" with red from 5 to 8.
            val start = spannableBuilder.length

            spannableBuilder.append(redText)

            val redEnd = spannableBuilder.length

            spannableBuilder.setSpan(
                ForegroundColorSpan(Color.RED),
                start,
                redEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            end = matcher.end()
        }

        // Appends the tail after the last match, or the whole text when nothing matched.
        val remainingText = originalText.substring(end)
        spannableBuilder.append(remainingText)

        return spannableBuilder
    }
}
