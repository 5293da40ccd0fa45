/*
 * Binds each ConsultManagerModel to one item_consult_manager row, showing user name, phone number,
 * consult time and content.
 */
package com.sydato.module.factory.consult.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.module.factory.consult.model.ConsultManagerModel

class ConsultManagerAdapter : BaseQuickAdapter<ConsultManagerModel, BaseViewHolder>(R.layout.item_consult_manager) {
    override fun convert(helper: BaseViewHolder, item: ConsultManagerModel) {
        helper.setText(R.id.tv_user_name, item.userName)
            .setText(R.id.tv_phone_no, item.phoneMob)
            .setText(R.id.tv_consult_time, item.timeStr)
            .setText(R.id.tv_consult_content, item.content)
            .addOnClickListener(R.id.tv_contact,R.id.tv_phone)

    }
}
