/*
 * Binds one service-target row, writing its name, score, comparison sentence and a progress bar
 * driven by a fractional value.
 */
package com.sydato.module.seller.service.ui.adapter

import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.module.seller.service.model.TargetDataListBean

class TargetDataListAdapter : BaseSingleAdapter<TargetDataListBean>(R.layout.item_target_data_list_layout) {
    override fun convert(helper: BaseViewHolder, item: TargetDataListBean) {
        helper.getView<TextView>(R.id.tv_serviceTargetName)?.let {
            it.text = item.serviceTargetName
        }
        helper.getView<TextView>(R.id.tv_serviceTargetData)?.let {
            it.text = item.serviceTargetScore.toString()
        }
        // compare is joined into the sentence between the fixed prefix and suffix.
        helper.getView<TextView>(R.id.tv_compare).let { it.text = "高于"+item.compare+"的店铺" }
        item.progressBar?.let {
            // The value is scaled by 100 and truncated, so 0.456 becomes 45; when progressBar is
            // null the bar keeps whatever progress it already had.
            val p = (it*100).toInt()
            helper.getView<ProgressBar>(R.id.progressBar).progress = p
        }
    }
}
