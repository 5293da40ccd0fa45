/*
 * A bottom-sheet dialog shows a store's custom goods categories as first-level rows, each with a
 * two-column grid of second-level categories that the user toggles by tapping. The caller loads
 * the categories and any preselected ids through setNewData and registers a listener. Taps in
 * every grid edit the one shared mSelectedCateIds list, which the grids also read to colour their
 * cells. On submit the count is checked, a label is built from the first selected pair, and the
 * listener gets the ids and label before the dialog closes.
 */
package com.sydato.module.goods.publish.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.goods.publish.model.StoreCustomCateModel
import com.sydato.ppbase.utils.PPSafeDialogUtils

/**
 * desc:自定义商品分类-分类选择
 */
class CustomGoodsCateSheet(context: Context) : BaseDialog(context, R.style.myDialogTheme2) ,
    View.OnClickListener{
    /** 一级商品分类 **/
    private val mFristCateRv: RecyclerView = findViewById(com.sydato.app.lib.R.id.rv_content)
    private val mFristCateAdapter: FristCateAdapter = FristCateAdapter()

    /** 自定义商品分类数据 **/
    private var mCustomCateList: List<StoreCustomCateModel>? = null
    /** 选择的二级分类id **/
    private val mSelectedCateIds = arrayListOf<String>()

    private var mOnSelectCateListener: OnSelectCateListener? = null


    init {
        mFristCateRv.layoutManager = LinearLayoutManager(context)
        mFristCateRv.adapter = mFristCateAdapter
        findViewById<View>(R.id.tv_submit).setOnClickListener(this)
    }

    /**
     * Replaces any earlier selection with the given ids, or leaves it empty for null, before
     * rebinding the rows, so preselected cells come up highlighted; the caller's list is only
     * read.
     */
    fun setNewData(cateList: List<StoreCustomCateModel>?, selectedCateIds: List<String>?) {
        this.mCustomCateList = cateList
        mSelectedCateIds.clear()
        selectedCateIds?.forEach {
            mSelectedCateIds.add(it)
        }
        mFristCateAdapter.setNewData(cateList)
    }

    fun setOnSelectCateListener(l: OnSelectCateListener?) {
        mOnSelectCateListener = l
    }

    override fun getContentView(viewType: Int): Int = R.layout.dialog_custom_goods_layout

    override fun isBottomShow(): Boolean = true

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit -> {
                // Up to 20 ids pass. With 21, a toast is shown, the listener is not called and the
                // sheet stays open so the user can deselect.
                if(mSelectedCateIds.size > 20){
                    PPToast.show("添加类目超过数量限制")
                    return
                }
                // 筛选出一级分类名称
                var label = ""
                // Walks the categories in list order, not tap order, and stops at the first
                // second-level item whose id is selected. For example, first-level "A" holding a
                // selected "B" gives "A_B". The label stays empty when there is no data, no
                // selection or no match.
                mCustomCateList?.let {
                    if(mCustomCateList!!.isNotEmpty() && mSelectedCateIds.isNotEmpty()){
                        loop@ for(firstModel in it){
                            // First-level rows without a second-level list are skipped.
                            val secondModels = firstModel.cateLabelList ?: continue
                            for(secondModel in secondModels){
                                if(mSelectedCateIds.contains(secondModel.cateId)){
                                    label = firstModel.cateName + "_" + secondModel.cateName
                                    break@loop
                                }
                            }
                        }
                    }
                }
                // The listener receives a copy, so a list it keeps and hands back to setNewData is
                // not the one setNewData clears, and later taps in the sheet do not change it.
                mOnSelectCateListener?.onSelected(ArrayList(mSelectedCateIds), label)
                PPSafeDialogUtils.dismissDialogSafely(this)
            }
        }
    }

    /**
     * A row's nested grid gets its layout manager, adapter and click listener only the first time
     * that row view is bound. Later binds of a recycled row only swap in the new item's
     * second-level list, so one listener serves every item the row shows.
     */
    private inner class FristCateAdapter: PPBaseAdapter<StoreCustomCateModel>(R.layout.item_custom_goods_frist_cate_layout){
        override fun convert(holder: PPBaseViewHolder, item: StoreCustomCateModel) {
            holder.getView<TextView>(R.id.tv_cate_name).text = item.cateName ?: ""
            val recyclerView = holder.getView<RecyclerView>(R.id.rv_second_cate)
            if(recyclerView.adapter == null){
                recyclerView.layoutManager = GridLayoutManager(mContext, 2)
                val secondAdapter = SecondCateAdapter()
                recyclerView.adapter = secondAdapter
                secondAdapter.setOnItemClickListener { adapter, view, position ->
                    val cateId = (adapter.data[position] as StoreCustomCateModel).cateId ?: ""
                    if(mSelectedCateIds.contains(cateId)){
                        mSelectedCateIds.remove(cateId)
                    } else {
                        mSelectedCateIds.add(cateId)
                    }
                    // Only the tapped cell is rebound, and it is recoloured from the updated
                    // selection.
                    adapter.notifyItemChanged(position)
                }
            }
            val secondAdapter = recyclerView.adapter as SecondCateAdapter
            secondAdapter.setNewData(item.cateLabelList)
        }
    }

    private inner class SecondCateAdapter: PPBaseAdapter<StoreCustomCateModel>(R.layout.item_custom_goods_second_cate_layout){
        override fun convert(holder: PPBaseViewHolder, item: StoreCustomCateModel) {
            val cateNameTv = holder.getView<PUIRoundTextView>(R.id.tv_cate_name)
            cateNameTv.text = item.cateName ?: ""
            // Selected cells get the orange fill, border and text, and every other cell is reset
            // to grey, so a recycled cell never keeps an old highlight.
            if(mSelectedCateIds.contains(item.cateId)){
                cateNameTv.setPrimaryColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_p20_FF682F))
                cateNameTv.setBorderColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FF682F))
                cateNameTv.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FF682F))
            } else {
                cateNameTv.setPrimaryColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_E1E1E1))
                cateNameTv.setBorderColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_E1E1E1))
                cateNameTv.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_333333))
            }
        }
    }

    /**
     * 选择自定义商品分类回调
     */
    interface  OnSelectCateListener{
        /**
         * Gets the selected second-level ids and the label built on submit, which is empty when
         * nothing matched.
         */
        fun onSelected(cateList: List<String>, fristCateName: String)
    }
}
