/*
 * Shows a feed of order messages and goods-review messages, choosing one of two row layouts by
 * item type. Both types bind the content view the same way. The view is reset, then given a span
 * config with the nickname (shortened past 7 characters) and identity and VIP badges, then given
 * the message text. Rows in the first eight positions slide and fade in once per position.
 * checkPlayAnimation does the same once per message id, and clearAnimationList resets both records
 * so the animations can play again.
 */
package com.galvito.pilaipiwang.ui.adapter.live

import android.graphics.Bitmap
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.GoodsEvaluateMessageModel
import com.galvito.pilaipiwang.ui.adapter.PPBaseViewHolder
import com.galvito.pilaipiwang.util.sortSpan
import com.sydato.app.biz.base.utils.LiveImageResource
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView

class GoodsEvaluateMessageAdapter(goodsEvaluateList: MutableList<GoodsEvaluateMessageModel>) :
    BaseMultiItemQuickAdapter<GoodsEvaluateMessageModel, PPBaseViewHolder>(goodsEvaluateList) {

    companion object {

        const val ORDER = 0//订单
        const val GOODS_EVALUATE = 1//商品评价相关
    }

    /**
     * Message ids that checkPlayAnimation has already animated.
     */
    private val animationList = arrayListOf<Int>()
    /**
     * Adapter positions below 8 that convert has already animated.
     */
    private val animationMinList = arrayListOf<Int>()

    /**
     * Maps each type constant to its row layout; convert branches on helper.itemViewType with the
     * same constants.
     */
    init {
        addItemType(GOODS_EVALUATE, R.layout.item_live_goods_evaluate_goods_layout)
        addItemType(ORDER, R.layout.item_live_goods_evaluate_order_layout)
    }

    override fun convert(helper: PPBaseViewHolder, item: GoodsEvaluateMessageModel?) {
        when (helper.itemViewType) {
            ORDER -> {
                convertOrder(helper, item)
            }
            GOODS_EVALUATE -> {
                convertGoods(helper, item)
            }
        }

        // Each of positions 0 to 7 animates only once until clearAnimationList runs. For example,
        // position 3 rebound after scrolling does not replay, and position 8 and beyond never
        // animate here.
        if ((helper.adapterPosition < 8 && !animationMinList.contains(helper.adapterPosition))) {
            setFadeAnimation(helper.itemView)
            animationMinList.add(helper.adapterPosition)
        }
    }

    fun setFadeAnimation(view: View) {
        // The row slides up from 100 px below its place over 300 ms while fading from transparent
        // to opaque over 800 ms. AnimationSet(true) makes both parts share one interpolator.
        val translateAnimation = TranslateAnimation(0F, 0F, 100F, 0F)
        translateAnimation.duration = 300
        val alphaAnimation = AlphaAnimation(0F, 1F)
        alphaAnimation.duration = 800
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(translateAnimation)
        animationSet.addAnimation(alphaAnimation)
        view.startAnimation(animationSet)

    }

    fun checkPlayAnimation(helper: PPBaseViewHolder, item: GoodsEvaluateMessageModel?) {
        //播放渐隐渐显
        if ((item != null) &&
            (!animationList.contains(item.id))
        ) {
            setFadeAnimation(helper.itemView)
            animationList.add(item.id)
        }
    }

    fun clearAnimationList(){
        animationList.clear()
        animationMinList.clear()
    }

    /*
    * 商品评论类
    * */
    private fun convertGoods(helper: PPBaseViewHolder, item: GoodsEvaluateMessageModel?) {
        with(helper.getView<PUISpanTextView>(R.id.tv_content)) {
            // Clearing the text and old spans first stops a recycled row from keeping badges from
            // the message it showed before.
            setText(null)
            this.clearSpanConfig()
            val spanConfig = item?.run {
                createChatSpanConfig(this, true, true, true)
            }
            this.setSpanConfig(spanConfig)
            text = item?.content
        }
    }

    /*
    * 订单类
    * */
    private fun convertOrder(helper: PPBaseViewHolder, item: GoodsEvaluateMessageModel?) {
        with(helper.getView<PUISpanTextView>(R.id.tv_content)) {
            setText(null)
            //需要先清空spanConfig
            this.clearSpanConfig()
            // A null item gives a null span config and null text.
            val spanConfig = item?.run {
                createChatSpanConfig(this, true, true, true)
            }
            this.setSpanConfig(spanConfig)
            text = item?.content
        }
    }

    private fun createChatSpanConfig(
        chatLive: GoodsEvaluateMessageModel,
        isShowLevel: Boolean,
        isShowStoreLevel: Boolean,
        isAbbrNickname: Boolean
    ): PUISpanTextView.SpanConfig {
        val spanConfig = PUISpanTextView.SpanConfig()
        var nickName = chatLive.userName ?: ""
        // For example, a 10-character nickname becomes its first 7 characters plus "...", while a
        // 7-character one stays whole. A null userName becomes an empty name.
        if (isAbbrNickname && nickName.length > 7) {
            nickName = nickName.substring(0, 7) + "..."
        }
        // The nickname goes in first, followed by a space, coloured color_FFD47D.
        spanConfig.addSpan(
            "$nickName ",
            ContextCompat.getColor(this.mContext, R.color.color_FFD47D),
            0
        )
        //判断会员等级
        var structureResId: Bitmap? = null
        var levelRes = 0
        if (isShowLevel) {
            structureResId = LiveImageResource.getIdentifyRes(chatLive.identifyType)
            // Any non-blank grade, "1" included, is passed on; a null or blank grade is passed as
            // null.
            val vipGrade = if (chatLive.vipGrade == "1" || chatLive.vipGrade?.isNotBlank() == true) {
                chatLive.vipGrade
            } else {
                null
            }
            val imageIcon = LiveImageResource.getImageRes(vipGrade, chatLive.superVip)
            // levelRes stays 0 when there is no VIP icon.
            if (imageIcon != null) {
                levelRes = imageIcon
            }
        }
        // The identity bitmap and level resource are handed to sortSpan, with null and 0 for the
        // last two arguments.
        sortSpan(spanConfig, structureResId, levelRes, null, 0)

        return spanConfig
    }

}
