/*
 * Shows one selectable sub-category row: the name text, plus a checkbox whose checked state comes
 * from item.selectType. Selected rows get an orange text colour and unselected rows a grey one.
 */
package com.sydato.module.factory.management.ui.adapter

import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.util.getColour
import com.sydato.module.factory.management.model.FactorySubCateBean

class FactoryCateAdapter : BaseSingleAdapter<FactorySubCateBean>(R.layout.item_factory_cate_layout) {
    override fun convert(helper: BaseViewHolder, item: FactorySubCateBean) {
        helper.setText(R.id.tv_text, item.name)
        helper.getView<CheckBox>(R.id.iv_select).isChecked = item.selectType == true
        // The checkbox does not toggle when tapped, so its state changes only when selectType
        // changes and the row is bound again; a null selectType counts as unselected.
        helper.getView<CheckBox>(R.id.iv_select).isClickable = false
        if (item.selectType == true) {
            helper.getView<CheckBox>(R.id.iv_select)?.isChecked = true
            helper.getView<TextView>(R.id.tv_text)?.setTextColor(getColour(com.sydato.app.lib.R.color.color_FF682F))
        } else {
            helper.getView<CheckBox>(R.id.iv_select)?.isChecked = false
            helper.getView<TextView>(R.id.tv_text)?.setTextColor(getColour(com.sydato.app.lib.R.color.color_666666))

        }



    }
}
