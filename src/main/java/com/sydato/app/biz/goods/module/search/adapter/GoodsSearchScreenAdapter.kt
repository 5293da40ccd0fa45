/*
 * Renders the search filter panel as one list that mixes two row kinds, picking each row's layout
 * by the item's itemType. Group header rows are bound by ScreenMultipleProvider and single option
 * chips by ScreenSingleProvider. Both providers take their state from the models (isClick,
 * isSelect, itemList) and register a child click on one view, so the host's child click listener
 * changes these flags and rebinds to update the look.
 */
package com.sydato.app.biz.goods.module.search.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.sydato.app.biz.goods.R
import com.sydato.app.biz.goods.model.goods.GoodsSearchScreenModel
import com.sydato.app.biz.goods.model.goods.IGoodsSearchScreenModel
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

class GoodsSearchScreenAdapter() : MultipleItemRvAdapter<IGoodsSearchScreenModel, BaseViewHolder>(null) {

    /**
     * A null item maps to view type 0; any other item supplies its own itemType, which must equal
     * one of the providers' viewType values to be bound.
     */
    override fun getViewType(item: IGoodsSearchScreenModel?): Int {
        if (item == null) return 0
        return item.itemType
    }

    /**
     * Each provider is matched to rows by its viewType(), so the two providers registered here
     * must return different types.
     */
    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(ScreenSingleProvider())
        mProviderDelegate.registerProvider(ScreenMultipleProvider())
    }

    /**
     * In this adapter library, finishInitialize creates mProviderDelegate and then calls
     * registerItemProvider, so it has to run during construction, before any row is bound.
     */
    init {
        finishInitialize()
    }

    /**
     * Binds one selectable option chip from a ScreenSubList entry.
     */
    class ScreenSingleProvider(): BaseItemProvider<GoodsSearchScreenModel.ScreenSubList, BaseViewHolder>() {

        override fun layout(): Int = R.layout.biz_goods_item_search_filter_single

        override fun viewType(): Int = IGoodsSearchScreenModel.TYPE_SINGLE

        override fun convert(helper: BaseViewHolder, data: GoodsSearchScreenModel.ScreenSubList, position: Int) {
            // The click is passed to the adapter's child click listener rather than handled here;
            // the host is expected to flip isSelect and refresh the row.
            helper.addOnClickListener(R.id.tv_title)
            val tv = helper.getView<PUIRoundTextView>(R.id.tv_title)
            tv.text = data.itemName
            if (data.isSelect) {
                tv.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFF7F4))
                tv.setBorderColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            } else {
                // When the chip is unselected, the border uses the same color as the fill, so no
                // separate outline shows.
                tv.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_F7F7F7))
                tv.setBorderColor(ContextCompat.getColor(mContext, R.color.color_F7F7F7))
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
            }
        }
    }

    /**
     * Binds a filter group header from a GoodsSearchScreenModel, whose title either shows the
     * group name or summarizes the group's selected options.
     */
    class ScreenMultipleProvider(): BaseItemProvider<GoodsSearchScreenModel, BaseViewHolder>() {

        override fun layout(): Int = R.layout.biz_goods_item_search_filter_multiple

        override fun viewType(): Int = IGoodsSearchScreenModel.TYPE_MULTIPLE

        override fun convert(helper: BaseViewHolder, data: GoodsSearchScreenModel, position: Int) {
            val tvTitle = helper.getView<TextView>(R.id.tv_title)
            tvTitle.text = data.configName
            helper.addOnClickListener(R.id.v_title_container)
            val vIndicator = helper.getView<View>(R.id.v_title_indicator)
            val vContainer = helper.getView<PUILinearLayout>(R.id.v_title_container)
            val ivMore = helper.getView<ImageView>(R.id.iv_more)
            // While isClick is set, the header shows the indicator and the plain configName in
            // neutral colors, whatever is selected. This branch passes 3 to setHideRadiusSide,
            // while both other branches pass 0.
            if (data.isClick) {
                tvTitle.text = data.configName
                vIndicator.visibility = View.VISIBLE
                tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                vContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_F7F7F7))
                vContainer.setBorderColor(ContextCompat.getColor(mContext, R.color.color_F7F7F7))
                vContainer.setHideRadiusSide(3)
                ivMore.setImageResource(R.drawable.icon_screen_sort)
            } else {
                vIndicator.visibility = View.INVISIBLE
                // Builds a comma-joined summary of the selected options. For example, options A
                // (selected), B and C (selected) give "A,C," here, and the trim below turns it
                // into "A,C".
                var buffer = ""
                var has = false
                data.itemList?.let {
                    if (it.isNotEmpty()) {
                        it.forEach {
                            if (it.isSelect) {
                                buffer += it.itemName + ","
                                has = true
                            }
                        }
                    }
                }
                if (has) {
                    // has only becomes true after at least one append, so the buffer always ends
                    // with a comma when this line drops its last character.
                    buffer = buffer.substring(0, buffer.length -1)
                    tvTitle.text = buffer
                    tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                    vContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_FFF7F4))
                    vContainer.setBorderColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                    vContainer.setHideRadiusSide(0)
                    ivMore.setImageResource(R.drawable.icon_screen_sort_select)
                } else {
                    // A null or empty itemList, or a list with nothing selected, falls back to the
                    // group's configName in the unselected style.
                    tvTitle.text = data.configName
                    tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    vContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_F7F7F7))
                    vContainer.setBorderColor(ContextCompat.getColor(mContext, R.color.color_F7F7F7))
                    vContainer.setHideRadiusSide(0)
                    ivMore.setImageResource(R.drawable.icon_screen_sort)
                }
            }

        }

    }

}
