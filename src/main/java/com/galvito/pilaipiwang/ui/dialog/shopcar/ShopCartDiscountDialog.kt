/*
 * Shows the promotion rows as a modal dialog: the list is fixed at construction and bound once in
 * init, rows are styled by styleType, and a cancel view closes the dialog. Unlike the in-page
 * overlay, rows here have no goods grid, arrow or expand toggle.
 */
package com.galvito.pilaipiwang.ui.dialog.shopcar

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shopcar.ShopCartAmountBean
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 促销栏目dialog
 */
class ShopCartDiscountDialog(
    context: Context?,
    discountList: List<ShopCartAmountBean.DiscountItem>
) : BaseDialog(context, R.style.myDialogTheme2) {
    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_shopcart_discount_layout
    }

    /**
     * Binds only the title and explanation, so an item's goodsModels and isExpand have no effect
     * in this dialog.
     */
    private class DiscountAdapter :
        BaseQuickAdapter<ShopCartAmountBean.DiscountItem, BaseViewHolder>(
            R.layout.item_shopcart_discount_layout, null
        ) {
        override fun convert(baseViewHolder: BaseViewHolder, item: ShopCartAmountBean.DiscountItem) {
            val tvTitle = baseViewHolder.getView<TextView>(R.id.tv_title)
            val tvExplain = baseViewHolder.getView<TextView>(R.id.tv_explain)
            // Null or empty text is written as an empty string, so recycled rows do not show stale
            // text.
            tvTitle.text = if (item.detailsTitle.isNullOrEmpty()) "" else item.detailsTitle
            tvExplain.text = if (item.amountExplain.isNullOrEmpty()) "" else item.amountExplain
            val color33: Int = ContextCompat.getColor(mContext, R.color.color_333333)
            val color1: Int = ContextCompat.getColor(mContext, R.color.color_FF682F)
            // styleType 2 keeps a normal black title with color_FF682F explanation text, 3 makes
            // the title bold with black text, and any other value is normal black throughout;
            // every branch sets both colors and the typeface, so recycled rows are fully reset.
            when {
                item.styleType == 2 -> {
                    // 标题颜色为黑色
                    tvTitle.setTextColor(color33)
                    // 内容颜色为粉色
                    tvExplain.setTextColor(color1)
                    //设置字体为常规
                    tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                item.styleType ==3-> {
                    // 标题颜色为黑色
                    tvTitle.setTextColor(color33)
                    // 内容颜色为黑色
                    tvExplain.setTextColor(color33)
                    //设置字体为粗体
                    tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
                else -> {
                    // 标题颜色为黑色
                    tvTitle.setTextColor(color33)
                    // 内容颜色为黑色
                    tvExplain.setTextColor(color33)
                    //设置字体为常规
                    tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }
        }
    }

    init {
        // findViewById here expects the layout named by getContentView to be in place already when
        // init runs.
        val mRvContent = findViewById<RecyclerView>(R.id.rv_content)
        mRvContent.layoutManager = LinearLayoutManager(context)
        val adapter = DiscountAdapter()
        adapter.setNewData(discountList)
        mRvContent.adapter = adapter
        // The cancel view dismisses the dialog, then reports the click to Sensors analytics.
        findViewById<View>(R.id.tv_cancel_dialog).setOnClickListener { v: View? ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
