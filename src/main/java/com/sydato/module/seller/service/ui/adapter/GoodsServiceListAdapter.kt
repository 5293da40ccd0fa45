/*
 * Fills one store-ranking row. rankType picks between two pairs of images and two board labels.
 * The numeric rank then decides whether the text shows the exact place, a top-20 note or nothing.
 * Both branches use the same three-range rule, so a change to the thresholds has to be made twice.
 */
package com.sydato.module.seller.service.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.module.seller.service.model.StoreRankBean

class GoodsServiceListAdapter : BaseSingleAdapter<StoreRankBean>(R.layout.item_store_rank_layout) {
    /**
     * Both arguments are nullable, so every view lookup and write goes through safe calls, and a
     * null holder simply skips the binding.
     */
    override fun convert(helper: BaseViewHolder?, item: StoreRankBean?) {
        // Only rankType 1 takes the word-of-mouth images and label; any other rankType, and also a
        // null item, falls through to the popularity branch.
        if (item != null && item.rankType==1) {
            helper?.getView<ImageView>(R.id.iv_rankType_logo)?.setImageResource(R.drawable.icon_goods_word_mouth)
            helper?.getView<ImageView>(R.id.iv_rankType)?.setImageResource(R.drawable.icon_list_word_mouth)
            // A rank of 10 or lower shows the exact place, 11 to 20 shows only "top 20", and above
            // 20 clears the text.
            when(Integer.valueOf(item.rank)){
                in Int.MIN_VALUE..10 -> {
                    helper?.getView<TextView>(R.id.tv_rank)?.let {
                        // saleType fills the first placeholder and rank the second, so rank 3 is
                        // shown as 第3名 after the board label.
                        String.format("%s店铺口碑榜  第%s名",item.saleType,item.rank).let { s ->
                            it.text = s
                        }
                    }
                }
                in 11..20 -> {
                    helper?.getView<TextView>(R.id.tv_rank)?.let {
                        String.format("%s店铺口碑榜  前20名",item.saleType).let { s ->
                            it.text = s
                        }
                    }
                }
                else -> { helper?.getView<TextView>(R.id.tv_rank)?.text = "" }
            }
        }else{
            helper?.getView<ImageView>(R.id.iv_rankType_logo)?.setImageResource(R.drawable.icon_goods_sentiment)
            helper?.getView<ImageView>(R.id.iv_rankType)?.setImageResource(R.drawable.icon_goods_sentiment_list)
            // A null item or null rank counts as 0 here, which lands in the exact-place range.
            when(item?.rank?.toInt()?:0) {
                in Int.MIN_VALUE..10 -> {
                    helper?.getView<TextView>(R.id.tv_rank)?.let {
                        String.format("%s店铺人气榜  第%s名",item?.saleType,item?.rank).let { s ->
                            it.text = s
                        }
                    }
                }
                in 11..20 -> {
                    helper?.getView<TextView>(R.id.tv_rank)?.let {
                        String.format("%s店铺人气榜  前20名",item?.saleType).let { s ->
                            it.text = s
                        }
                    }
                }
                else -> { helper?.getView<TextView>(R.id.tv_rank)?.text = "" }
            }
        }
    }
}
