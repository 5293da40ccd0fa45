/*
 * Lays out a wrapping row of SKU spec labels, one inflated cell per SkuLabelItem, and tracks which
 * cell is selected. bindValue rebuilds every cell and stores each item in its view's tag. Click
 * listeners and updateSelectedLabelView read that tag back to restyle all cells and report the
 * chosen tagId. updateLabelCount edits one cell's count badge in place. Both of those methods act
 * only on cells that bindValue has built.
 */
package com.sydato.widget.goods

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.google.android.material.internal.FlowLayout
import com.galvito.pilaipiwang.R
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PPGoodSkuSpecView : FlowLayout {

    interface OnGoodsSkuSpecListener {
        fun onLabelSelected(tagId: String)
    }

    /**
     * selectedCount is the only mutable field. updateLabelCount writes it so that the item kept in
     * the view tag holds the latest count, while generateSkuLabelView reads it only when a cell is
     * built.
     */
    class SkuLabelItem(val tagId: String?, val labelText: String?, var selectedCount: Int, val isEnabled: Boolean)

    private var mOnGoodsSkuSpecListener: OnGoodsSkuSpecListener? = null

    /**
     * Tag id of the highlighted cell, or null for none. Because updateSelectedLabelView compares
     * against it, clicking the already-selected label neither restyles the cells nor notifies the
     * listener.
     */
    private var mSelectedTagId: String? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Replaces all cells with one per item, in list order, and a null list leaves the view empty.
     * The selection is reset first because the new cells start unselected, so an initSelectedTagId
     * equal to the old selection is still highlighted and reported instead of being skipped.
     */
    fun bindValue(skuLabelData: List<SkuLabelItem>?, initSelectedTagId: String?) {
        removeAllViews()
        mSelectedTagId = null
        skuLabelData?.forEach { skuLabel ->
            val labelView = generateSkuLabelView(skuLabel)
            addView(labelView)
            labelView.tag = skuLabel
            if (skuLabel.isEnabled) {
                labelView.setOnClickListener {
                    updateSelectedLabelView(skuLabel.tagId)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }

        if (initSelectedTagId != null) {
            updateSelectedLabelView(initSelectedTagId)
        }
    }

    fun setOnGoodsSkuSpecListener(l: OnGoodsSkuSpecListener?) {
        mOnGoodsSkuSpecListener = l
    }

    /**
     * Updates only the first cell whose tagId equals selectedTagId, and the return exits the whole
     * function because forEach is inline. A null count counts as 0. For example, 120 shows "99+",
     * 5 shows "5", and 0 or null hides the badge but keeps its old text.
     */
    fun updateLabelCount(selectedTagId: String?, count: Int?) {
        val childCount = childCount
        (0 until childCount).forEach { index ->
            val childView = getChildAt(index)
            // Every child must carry the SkuLabelItem tag set in bindValue, or this cast throws.
            val item = childView.tag as SkuLabelItem
            if (item.tagId == selectedTagId) item.selectedCount = count ?: 0
            val tvCount = childView.findViewById<PUIRoundTextView>(R.id.tv_count)
            if (item.tagId == selectedTagId) {
                val finalCount = count ?: 0
                if (finalCount > 0) {
                    tvCount.text = if (count!! > 99) "99+" else "${count}"
                }
                tvCount.visibility = if (finalCount > 0) {
                    VISIBLE
                } else {
                    GONE
                }
                return
            }
        }
    }

    /**
     * Restyles every cell in one pass. The matching tagId gets the selected colours, and other
     * cells get the enabled or disabled colours according to the isEnabled flag set in
     * generateSkuLabelView. The new id is stored after the loop, and the listener is told only of
     * a non-null id.
     */
    private fun updateSelectedLabelView(selectedTagId: String?) {
        if (mSelectedTagId == selectedTagId) {
            return
        }


        val childCount = childCount
        (0 until childCount).forEach { index ->
            val childView = getChildAt(index)
            val item = childView.tag as SkuLabelItem

            val labelTv = childView.findViewById<PUIRoundTextView>(R.id.tv_sku_label)

            if (item.tagId == selectedTagId) {
                labelTv.setPrimaryColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_FEF5F7))
                labelTv.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_F9325A))
                labelTv.setBorderColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_D62E50))
            } else if (childView.isEnabled) {
                labelTv.setPrimaryColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_F7F7F7))
                labelTv.setBorderColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_F7F7F7))
                labelTv.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_666666))
            } else {
                labelTv.setPrimaryColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_F1F1F1))
                labelTv.setBorderColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_F1F1F1))
                labelTv.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_999999))
            }
        }
        mSelectedTagId = selectedTagId
        if (selectedTagId != null) {
            mOnGoodsSkuSpecListener?.onLabelSelected(selectedTagId)
        }
    }

    /**
     * Inflates the cell unattached, because bindValue adds it, and replaces its layout params with
     * wrap-content ones. Enabled items show a badge only when selectedCount is above 0, capped at
     * "99+" above 99. Disabled items get the muted style and a disabled badge fixed to 缺货. The
     * root's isEnabled mirrors the item for later restyling.
     */
    private fun generateSkuLabelView(item: SkuLabelItem): View {
        val labelView = LayoutInflater.from(context).inflate(R.layout.include_goods_sku_label_cell_layout, this, false)
        labelView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val labelTv = labelView.findViewById<PUIRoundTextView>(R.id.tv_sku_label)
        labelTv.text = item.labelText ?: "--"

        val tvCount = labelView.findViewById<PUIRoundTextView>(R.id.tv_count)

        if (item.isEnabled) {
            if (item.selectedCount > 0 && item.isEnabled) {
                tvCount.text = if (item.selectedCount > 99) "99+" else "${item.selectedCount}"
                tvCount.visibility = VISIBLE
            } else {
                tvCount.text = "0"
                tvCount.visibility = GONE
            }
            labelTv.setPrimaryColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_F7F7F7))
            labelTv.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_666666))
            labelTv.setBorderColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_F7F7F7))
        } else {
            labelTv.setPrimaryColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_F1F1F1))
            labelTv.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_999999))
            labelTv.setBorderColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_F7F7F7))
            tvCount.text = "缺货"
            tvCount.visibility = VISIBLE
            tvCount.isEnabled = false
        }
        labelView.isEnabled = item.isEnabled

        return labelView
    }
}
