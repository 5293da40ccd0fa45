/*
 * Shows a two-column category picker: the left list holds top-level categories and the right list
 * holds the chosen category's subcategories, with an extra first row meaning all of them.
 * updateCateConfigData fills both lists and restores a previous choice, and clicking a left row
 * rebuilds the right list. Clicking a right row turns the two selected positions back into ids and
 * names, passes them to the listener and dismisses the popup. The left adapter's selection indexes
 * mCateConfigData directly, while the right adapter's selection is one ahead of the subcategory
 * index.
 */
package com.sydato.module.home.popup

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.module.factory.management.model.FactoryParentBean

class FactoryCatePopup(context: Context) : FactoryBasePopup<FactoryCatePopup>(context) {

    private var mFirstCateRv: RecyclerView? = null
    private lateinit var mFirstCateAdapter: FirstCateAdapter
    private var mSecondCateRv: RecyclerView? = null
    private lateinit var mSecondCateAdapter: SecondCateAdapter

    private var mOnFactoryCatePopupListener: OnFactoryCatePopupListener? = null

    /**
     * Holds the same categories, in the same order, as the left list's rows, so a left-row
     * position can be used as an index here.
     */
    private val mCateConfigData: ArrayList<FactoryParentBean> = ArrayList()

    override fun initView(rootView: View) {
        mFirstCateRv = rootView.findViewById(R.id.rv_first_cate)
        mFirstCateRv!!.layoutManager = LinearLayoutManager(mContext)
        mFirstCateAdapter = FirstCateAdapter()
        mFirstCateRv!!.adapter = mFirstCateAdapter

        mSecondCateRv = rootView.findViewById(R.id.rv_second_cate)
        mSecondCateRv!!.layoutManager = LinearLayoutManager(mContext)
        mSecondCateAdapter = SecondCateAdapter()
        mSecondCateRv!!.adapter = mSecondCateAdapter

        // Clicking a left row only rebuilds the right list and resets its selection to the all
        // row; nothing is reported until a right row is picked.
        mFirstCateAdapter.setOnItemClickListener { adapter, view, position ->
            mFirstCateAdapter.selectedPosition = position
            mFirstCateAdapter.notifyDataSetChanged()

            val secondCateList: MutableList<String> = mutableListOf()
            secondCateList.add("所有类目")
            mCateConfigData[position].factorySubCateBean?.forEach {
                secondCateList.add(it.name)
            }

            mSecondCateAdapter.selectedPosition = 0
            mSecondCateAdapter.setNewData(secondCateList)
        }

        mSecondCateAdapter.setOnItemClickListener { adapter, view, position ->
            mSecondCateAdapter.selectedPosition = position
            mSecondCateAdapter.notifyDataSetChanged()

            // Each value stays empty when it can't be resolved, so a caller gets "" rather than
            // null.
            var topCateId = ""
            var topCateName = ""
            var subCateId = ""
            var subCateName = ""

            if (mFirstCateAdapter.selectedPosition in mCateConfigData.indices) {
                val firstCatePostion = mFirstCateAdapter.selectedPosition
                // the first row of the second list is the "all" entry
                val secondCatePostion = mSecondCateAdapter.selectedPosition - 1
                topCateId = mCateConfigData[firstCatePostion].id ?: ""
                topCateName = mCateConfigData[firstCatePostion].name ?: ""
                val subCateBean = mCateConfigData[firstCatePostion].factorySubCateBean
                if (secondCatePostion >= 0 && secondCatePostion < subCateBean!!.size) {
                    subCateId = subCateBean[secondCatePostion].id ?: ""
                    subCateName = subCateBean[secondCatePostion].name ?: ""
                }
            }

            mOnFactoryCatePopupListener?.onSelected(topCateId, subCateId, topCateName, subCateName)

            // Dismisses after every right-row click, even when the ids stay empty.
            dismiss()
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.popup_home_factory_filter_cate_layout
    }

    fun setOnFactoryCatePopupListener(listener: OnFactoryCatePopupListener?) {
        this.mOnFactoryCatePopupListener = listener
    }

    /**
     * Needs initView to have run first, because the lateinit adapters are only set there. Ids that
     * match nothing leave both selections at row 0.
     */
    fun updateCateConfigData(
        cateConfigData: List<FactoryParentBean>?,
        topCateIdSelected: String,
        subCateIdSelected: String,
        showTwoLevel: Boolean
    ) {
        mCateConfigData.clear()

        val firstCateList: MutableList<String> = mutableListOf()
        var selectedFirstCatePosition = 0
        cateConfigData?.let {
            mCateConfigData.addAll(it)
            for (i in 0 until it.size) {
                val item = it[i]
                firstCateList.add(item.name)
                // There is no break, so if ids repeat, the last matching index wins.
                if (item.id == topCateIdSelected) {
                    selectedFirstCatePosition = i
                }
            }
        }

        mFirstCateAdapter.selectedPosition = selectedFirstCatePosition
        mFirstCateAdapter.setNewData(firstCateList)


        val secondCateList: MutableList<String> = mutableListOf()
        secondCateList.add("所有分类")
        var selectedSecondCatePosition = 0
        // The bounds check covers null or empty input. With no categories, the right list gets
        // only the all row.
        val subCateList = if (selectedFirstCatePosition in mCateConfigData.indices) mCateConfigData[selectedFirstCatePosition].factorySubCateBean else null
        subCateList?.let {
            for (i in 0 until it.size) {
                val item = it[i]
                secondCateList.add(item.name)
                if (subCateIdSelected == item.id) {
                    // Adds one to skip the all row. For subcategory ids [a, b, c] and
                    // subCateIdSelected "b", i is 1 and the selected row is 2.
                    selectedSecondCatePosition = i + 1
                }
            }
        }

        mSecondCateAdapter.selectedPosition = selectedSecondCatePosition
        mSecondCateAdapter.setNewData(secondCateList)


        // The left column is hidden only when one level was asked for and a top category is
        // already chosen. A blank id keeps it visible, so a top category can still be picked.
        if (!showTwoLevel && topCateIdSelected.isNotBlank()) {
            mFirstCateRv?.visibility = View.GONE
        } else {
            mFirstCateRv?.visibility = View.VISIBLE
        }
    }

    interface OnFactoryCatePopupListener {
        fun onSelected(topCategoryId: String, subCategoryId: String, topCateName: String, subCateName: String)
    }

    private class FirstCateAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_factory_first_cate_layout) {

        /**
         * Compared with each row's adapter position on bind, so callers must call
         * notifyDataSetChanged or setNewData after changing it for the highlight to move.
         */
        var selectedPosition: Int = 0

        override fun convert(helper: BaseViewHolder, item: String?) {
            val tvContent = helper.getView<TextView>(R.id.tv_content)
            tvContent.text = item
            // Only the selected row gets the F1F1F1 background; every other row is reset to
            // E8E8E8, so recycled views don't keep an old highlight.
            if (helper.adapterPosition == selectedPosition) {
                tvContent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_F1F1F1))
            } else {
                tvContent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_E8E8E8))
            }
        }

    }

    private class SecondCateAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_factory_second_cate_layout) {

        var selectedPosition: Int = 0

        override fun convert(helper: BaseViewHolder, item: String) {
            val tvContent = helper.getView<TextView>(R.id.tv_content)
            if (helper.adapterPosition == selectedPosition) {
                tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                // setGone's flag means visible here, so the check icon and the FF682F text colour
                // appear only on the selected row.
                helper.setGone(R.id.iv_selected_icon, true)
            } else {
                tvContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                helper.setGone(R.id.iv_selected_icon, false)
            }
            tvContent.text = item
        }

    }

}
