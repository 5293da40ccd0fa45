/*
 * Binds the sectioned attribute list, where header rows show their title and each content row
 * hosts a nested flow-laid RecyclerView of its AttributeModel values through
 * SelectAttributeDetailAdapter. Taps write isSelect straight into the row's own list and then
 * redraw that nested list.
 */
package com.galvito.pilaipiwang.ui.adapter.release

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.util.FlowLayoutManager

/**
 * 发布产品 添加属性adapter
 * */

class SelectAttributeAdapter(layoutId: Int,headerId : Int, data: MutableList<AttributeSection>):
    BaseSectionQuickAdapter<AttributeSection,BaseViewHolder>(layoutId,headerId,data) {

    /**
     * One decoration instance is shared by every nested list this adapter binds.
     */
    private val mItemDecoration = SelectAttrDecoration()

    override fun convertHead(helper: BaseViewHolder, item: AttributeSection) {
        helper.setText(R.id.tv_title,item.header)
    }

    override fun convert(helper: BaseViewHolder, item: AttributeSection) {
        val mAttributeRecyclerView = helper.getView<RecyclerView>(R.id.recycler_view)

        val mAttributeAdapter = SelectAttributeDetailAdapter(R.layout.item_select_attribute_detail, item.t)
        mAttributeAdapter.setOnItemClickListener { _, _, i ->
            //点击的
            val model = item.t[i]
            // Picking an unselected value first clears the whole row, so a row keeps at most one
            // selection. Tapping the selected value only deselects it, which leaves none selected.
            if (!model.isSelect) {
                //是否有选中的,有的话
                for (childModel in item.t){
                    childModel.isSelect = false
                }
            }
            model.isSelect = !model.isSelect

            mAttributeAdapter.notifyDataSetChanged()

        }

        mAttributeRecyclerView.layoutManager = FlowLayoutManager()
        mAttributeRecyclerView.adapter = mAttributeAdapter
        mAttributeRecyclerView.itemAnimator = null
        // Row views are reused, so the first existing decoration is removed before the shared one
        // is added again, which keeps spacing from stacking.
        if (mAttributeRecyclerView.itemDecorationCount >0){
            mAttributeRecyclerView.removeItemDecorationAt(0)
        }
        mAttributeRecyclerView.addItemDecoration(mItemDecoration)
    }
}
