/*
 * Renders the seller-side live room chat list by mapping four item view types to four layouts,
 * then filling each row according to the message's numeric type code. convert picks a per-layout
 * renderer from the view type. That renderer resets the recycled views and switches on
 * ChatLive.type. Rows that carry a sender prefix get it from createChatSpanConfig, which builds a
 * nickname span plus level, store-level and rank badges. When the sender is a seller, that prefix
 * is replaced by a blue name and a seller flag.
 */
package com.galvito.pilaipiwang.ui.adapter.liveroom

import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.ui.adapter.PPBaseViewHolder
import com.galvito.pilaipiwang.util.sortSpan
import com.sydato.app.biz.base.utils.LiveImageResource
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.manager.CacheMembersLevelManager

/**
 * description： 主播端聊天列表适配器
 */
class SellerLiveRoomChatAdapter : BaseMultiItemQuickAdapter<ChatLive, PPBaseViewHolder>(null) {
    /**
     * View type keys 1 to 4 must match what each ChatLive reports as its item type, and convert
     * below switches on the same four values.
     */
    init {
        addItemType(1, R.layout.item_live_room_chat_style_default_layout)
        addItemType(2, R.layout.item_live_room_chat_style_red_background_layout)
        addItemType(3, R.layout.item_live_room_chat_style_operation)
        addItemType(4, R.layout.item_live_room_chat_record_explain_layout)
    }

    private var mStoreId: String = ""
    fun setStoreId(storeId: String) {
        this.mStoreId = storeId
    }

    /**
     * Dispatch uses the layout's view type only. The message type code is checked again inside
     * each renderer, so a type that doesn't fit its layout leaves the row blank.
     */
    override fun convert(helper: PPBaseViewHolder, item: ChatLive?) {
        when (helper.itemViewType) {
            1 -> convertChatDefaultStyle(helper, item)
            2 -> convertChatBlueBackgourndStyle(helper, item)
            //关注或者分享
            3 -> convertChatOperationStyle(helper, item)

            //让主播录制商品讲解
            4 -> convertChatRecordExplainStyle(helper, item)
        }
    }

    private fun convertChatDefaultStyle(helper: PPBaseViewHolder, item: ChatLive?) {
        val tvContent = helper.getView<PUISpanTextView>(R.id.tv_content)
        // Text and span config are cleared first because holders are recycled, and a previous
        // row's name prefix would otherwise stay on a row that sets no span.
        tvContent.setText(null)
        tvContent.clearSpanConfig()
        // A type that is non-numeric or unlisted becomes null here and matches no branch, which
        // leaves the content empty.
        when (item?.type?.toIntOrNull()) {
            3 -> {
                // Entry messages show full badges, a store level and a nickname cut to 12
                // characters, followed by the fixed word for arriving.
                val spanConfig = createChatSpanConfig(item, true, true, true)
                tvContent.setSpanConfig(spanConfig)
                tvContent.setText("来了")
            }

            1 -> {
                // Ordinary chat shows level badges and the store level, but the nickname is not
                // shortened.
                val spanConfig = createChatSpanConfig(item, true, true, false)
                tvContent.setSpanConfig(spanConfig)
                tvContent.setText(item?.content)
            }

            5 -> {
                tvContent.setText(item?.disableHintMsg)
            }

            35 -> {
                tvContent.setText("主播的金币红包被抢光了！")
            }
        }
    }

    private fun convertChatBlueBackgourndStyle(helper: PPBaseViewHolder, item: ChatLive?) {
        val tvContent = helper.getView<PUISpanTextView>(R.id.tv_content)
        tvContent.setText(null)
        tvContent.clearSpanConfig()
        when (item?.type?.toIntOrNull()) {
            32 -> {
                val userName = item?.userName ?: ""
                // A missing user name becomes an empty string, so the text starts with a space.
                tvContent.setText(String.format("%s 商品被抢光了！", userName))

            }
            //修改价格
            17 -> {
                val updatePrice = item?.updatePrice
                val updateNum = item?.updateNum ?: ""
                // updateNum falls back to an empty string, but updatePrice has no fallback.
                tvContent.setText(String.format("主播将 %s号 商品修改为￥%s元", updateNum, updatePrice))
            }
            58 -> {
                val updateNum = item?.updateNum
                // When no item number is given, the server-supplied content is shown instead of
                // the stock-added template.
                if (!updateNum.isNullOrBlank()) {
                    val str = String.format("主播已增加 %s号 商品库存，赶快抢！", updateNum)
                    tvContent.setText(str)
                } else {
                    tvContent.setText(item?.content)
                }
            }
            57 -> {
                // The prefix carries only the name and rank badge, with no level or store badges
                // and no shortening.
                val sConfig = createChatSpanConfig(item, false)
                val updateNum = item?.updateNum
                if (updateNum.isNullOrBlank()) {
                    tvContent.setText(item?.content)
                } else {
                    tvContent.setText(String.format("想要 %s号 商品，麻烦主播赶紧补货", item?.updateNum
                        ?: ""))
                }
                tvContent.setSpanConfig(sConfig)
            }
        }

    }



    //让主播录制商品讲解
    private fun convertChatRecordExplainStyle(helper: PPBaseViewHolder, item: ChatLive?) {
        // Registering the button lets the adapter's item-child click listener receive taps on the
        // record action.
        helper.addOnClickListener(R.id.tv_to_record_explain)
        val rlSellerOperate = helper.getView<View>(R.id.ll_seller_operate)
        // The seller action area is forced visible on every bind, so a recycled row never keeps a
        // hidden state.
        rlSellerOperate.visibility = View.VISIBLE

        val tvContent = helper.getView<PUISpanTextView>(R.id.tv_content)
        tvContent.setText(null)

        tvContent.clearSpanConfig()
        val tv_explain_content = helper.getView<TextView>(R.id.tv_explain_content)
        val tv_to_record_explain = helper.getView<TextView>(R.id.tv_to_record_explain)
        when (item?.type?.toIntOrNull()) {
            67 -> {
                val sConfig = createChatSpanConfig(item, false)
                tvContent.setText(String.format("请主播"))
                tvContent.setSpanConfig(sConfig)

                // An empty item number still produces the sentence, only without a number before
                // the suffix.
                tv_explain_content.setText(String.format("录制一下%s号商品讲解", item?.updateNum ?: ""))
                tv_to_record_explain.setText(String.format("去录制"))
            }
        }
    }

    private fun convertChatOperationStyle(helper: PPBaseViewHolder, item: ChatLive?) {
        helper.addOnClickListener(R.id.tv_operation)

        val tvContent = helper.getView<PUISpanTextView>(R.id.tv_content)
        tvContent.setText(null)
        // The follow or share sentence is capped at two lines.
        tvContent.setMaxLines(2)
        tvContent.clearSpanConfig()
        val tvOpeation = helper.getView<TextView>(R.id.tv_operation)
        when (item?.type?.toIntOrNull()) {
            2 -> {
                tvContent.setText("关注了主播")
                val sconfig = createChatSpanConfig(item, false, false, true)
                tvContent.setSpanConfig(sconfig)
                tvOpeation.setText("我也关注")
                // The button text is set, then the button is hidden, so the row shows only the
                // sentence.
                tvOpeation.setVisibility(View.GONE)
            }
            //观众分享直播间
            70 -> {
                tvContent.setText("分享了直播间")
                val sconfig = createChatSpanConfig(item, false, false, true)
                tvContent.setSpanConfig(sconfig)
                tvOpeation.setText("我也分享")
                tvOpeation.setVisibility(View.GONE)
            }
        }
    }

    /**
     * This shorthand turns off store level and nickname shortening.
     */
    private fun createChatSpanConfig(chatLive: ChatLive?, isShowLevel: Boolean): PUISpanTextView.SpanConfig {
        return createChatSpanConfig(chatLive, isShowLevel, false, false)
    }

    /**
     * 构建span
     * @param chatLive 参数
     * @param isShowLevel
     * @param isShowStoreLevel
     * @param isAbbrNickname if abbr for user nickName
     */
    private fun createChatSpanConfig(chatLive: ChatLive?, isShowLevel: Boolean, isShowStoreLevel: Boolean, isAbbrNickname: Boolean): PUISpanTextView.SpanConfig {
        val spanConfig = PUISpanTextView.SpanConfig()
        // Example: a 15-character name with isAbbrNickname set becomes its first 12 characters
        // plus "...". Names of 12 or fewer characters stay as they are.
        var nickName = chatLive?.userName ?: ""
        if (isAbbrNickname && nickName.length > 12) {
            nickName = nickName.substring(0, 12) + "..."
        }
        // Only firstBuyType equal to 1 selects the green name color. Null or any other value
        // selects the gold one.
        val spanTextColor = if (chatLive?.firstBuyType == 1) {
            //第一次新购买买家 看到的是绿色
            ContextCompat.getColor(mContext, R.color.color_32E7C0)
        } else {
            ContextCompat.getColor(mContext, R.color.color_FFD47D)
        }
        spanConfig.addSpan(nickName + " ", spanTextColor, 0)
        var buyerIdentifyBitmap: Bitmap? = null
        var levelRes = 0
        var storeLevelBitmap: Bitmap? = null
        if (isShowLevel) {
            buyerIdentifyBitmap = LiveImageResource.getIdentifyRes(chatLive?.buyerIdentify)
            // ugrade "1" takes precedence over vipLevel. A blank vipLevel passes null, superVip
            // defaults to "0", and a null resource id becomes 0.
            levelRes = LiveImageResource.getImageRes(
                    if ("1" == chatLive?.ugrade) chatLive?.ugrade else if (!chatLive?.vipLevel.isNullOrBlank()) chatLive?.vipLevel else null,
                    chatLive?.superVip ?: "0") ?: 0
        }

        if (isShowStoreLevel) {
            val storeLevelDescription = chatLive?.storeLevelDescription
            // The store badge is looked up only for a non-blank description, and it stays null
            // when the cache has no image.
            if (!storeLevelDescription.isNullOrBlank()) {
                val storeLevel = CacheMembersLevelManager.getInstance()?.getImage(storeLevelDescription)
                if (storeLevel != null) {
                    storeLevelBitmap = storeLevel
                }
            }
        }

        var rankFanLevel = 0
        // A rank badge is added only with isShowLevel and a non-empty rank, and only when the
        // lookup returns a positive value.
        if (isShowLevel && !TextUtils.isEmpty(chatLive?.liveListRank)) {
            val rankFan = LiveImageResource.getLiveListRank(chatLive?.liveListRank)
            if (rankFan > 0) {
                rankFanLevel = rankFan
            }
        }
        // The badges are merged into spanConfig after the nickname span, and unset badges are
        // passed as null or 0.
        sortSpan(spanConfig, buyerIdentifyBitmap, levelRes, storeLevelBitmap, rankFanLevel)

        // For seller and sub-seller senders, every span built above is discarded and replaced by a
        // blue nickname and the seller flag icon.
        if (isStoreTypeIm(chatLive)) {
            spanConfig.clear()
            val spanBlueTextColor = ContextCompat.getColor(mContext, R.color.text_color_9ACAFF)
            spanConfig.addSpan(nickName + " ", spanBlueTextColor, 0)
            spanConfig.addSpan(R.drawable.ic_live_room_seller_type_flag, 0)
        }
        return spanConfig
    }

    private fun isStoreTypeIm(liveRoomIm: ChatLive?): Boolean {
        // The safe calls make a null message compare null with each user type, so the result is
        // false unless those values are null.
        return (liveRoomIm?.userType == ChatLive.UserType.SELLER.userType
                || liveRoomIm?.userType == ChatLive.UserType.SUB_SELLER.userType)
    }
}
