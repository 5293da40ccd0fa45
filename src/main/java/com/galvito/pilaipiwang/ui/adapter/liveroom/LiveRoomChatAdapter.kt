/*
 * Renders live-room chat messages in a list. Each item gets one of four layouts chosen by its item
 * view type, and a PUISpanTextView is then filled according to the message's numeric type string.
 * convert dispatches on the view type. Each style method wipes the recycled holder's text and span
 * config before returning early on a null item. createChatSpanConfig builds the nickname prefix
 * and badge spans, and uses isHintUserName, which reads AccountManager and mStoreId, to decide
 * whether the nickname is masked. setStoreId should therefore be called before rows bind, and
 * setStoreFollowState refreshes the list when the follow state changes.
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
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.manager.CacheMembersLevelManager

/**
 * @Description: 直播间聊天列表适配器
 */
class LiveRoomChatAdapter : BaseMultiItemQuickAdapter<ChatLive, PPBaseViewHolder>(null) {
    /**
     * Whether the viewer already follows this store; only type 2 operation rows read it, to hide
     * their follow button.
     */
    private var mHasFollowStoreFlag: Boolean = false
    /**
     * Store id of this live room; isHintUserName compares it with the logged-in account's store so
     * that store sees every nickname unmasked.
     */
    private var mStoreId = ""

    init {
        // These view type numbers must match the cases in convert; an item with any other type
        // gets its layout from the base adapter's default handling and no convert branch.
        addItemType(1, R.layout.item_live_room_chat_style_default_layout)//默认样式
        addItemType(2, R.layout.item_live_room_chat_style_red_background_layout)//红色背景
        addItemType(3, R.layout.item_live_room_chat_style_operation)//操作类消息
        addItemType(4, R.layout.item_live_room_chat_record_explain_layout)
    }

    /**
     * 设置店铺关注状态
     * @param follow
     */
    fun setStoreFollowState(follow: Boolean) {
        // Rebinds the whole list only on an actual change, so repeated calls with the same state
        // cost nothing.
        if (mHasFollowStoreFlag != follow) {
            mHasFollowStoreFlag = follow
            notifyDataSetChanged()
        }
    }

    /**
     * 设置店铺id
     * @param storeId
     */
    fun setStoreId(storeId: String) {
        // Triggers no rebind, so rows already on screen keep the masking decided with the previous
        // id until they are bound again.
        mStoreId = storeId
    }

    override fun convert(helper: PPBaseViewHolder, item: ChatLive?) {
        when (helper.itemViewType) {
            1 -> convertChatDefaultStyle(helper, item)
            2 -> convertChatBlueBackgourndStyle(helper, item)
            3 -> convertChatOperationStyle(helper, item)
            4 -> convertChatRecordExplainStyle(helper, item)
        }
    }

    private fun convertChatDefaultStyle(helper: PPBaseViewHolder, item: ChatLive?) {
        val tv = helper.getView<PUISpanTextView>(R.id.tv_content)
        // Cleared before the null check so a recycled holder never shows the previous message's
        // text or badges.
        tv.setText(null)
        tv.clearSpanConfig()
        if (item == null) return

        // type is a string; a null or non-numeric value, or a number not listed below, leaves the
        // row blank.
        when (item?.type?.toIntOrNull()) {
            1 -> {
                tv.spanConfig = createChatSpanConfig(
                    chatLive = item,
                    isShowLevel = true,
                    isShowStoreLevel = true
                )
                tv.text = item.content
            }
            5 -> {
                tv.text = item.disableHintMsg
            }
            3 -> {
                tv.spanConfig = createChatSpanConfig(
                    chatLive = item,
                    isShowLevel = true,
                    isShowStoreLevel = true,
                    isAbbrNickname = true
                )
                tv.text = "来了"
            }
            35 -> {
                tv.setText("主播的金币红包被抢光了！")
            }
        }
    }


    private fun convertChatBlueBackgourndStyle(helper: PPBaseViewHolder, item: ChatLive?) {
        val tv = helper.getView<PUISpanTextView>(R.id.tv_content)
        tv.setText(null)
        tv.clearSpanConfig()
        if (item == null) return

        when (item?.type?.toIntOrNull()) {
            57 -> {
                //求补货
                val spanConfig = createChatSpanConfig(item, false)
                // Without a product number the raw content is shown instead of the formatted
                // request.
                if (item.updateNum.isNullOrBlank()) {
                    tv.text = item.content
                } else {
                    // For example, updateNum "12" gives "想要 12号 商品，麻烦主播赶紧补货".
                    tv.text = String.format("想要 %s号 商品，麻烦主播赶紧补货", item.updateNum)
                }
                tv.spanConfig = spanConfig
            }
            67 -> {
                //请主播录制一下 xx 号商品讲解
                val spanConfig = createChatSpanConfig(item, false)
                tv.text = String.format("请主播录制一下 %s号 商品讲解", item.updateNum ?: "")
                tv.spanConfig = spanConfig
            }
            17 -> {
                // No span config is set here, so price-change messages carry no nickname prefix.
                val newPrice = item.updatePrice
                tv.text = String.format("主播将 %s号 商品修改为￥%s元", item.updateNum ?: "", newPrice)
            }
            58 //增加库存
            -> {
                // Same fallback as type 57: a blank updateNum shows the raw content.
                if (item.updateNum.isNullOrBlank()) {
                    tv.text = item.content
                } else {
                    tv.text = String.format("主播已增加 %s号 商品库存，赶快抢！", item.updateNum ?: "")
                }
            }
            32//xx商品被抢光
            -> {
                // The userName field fills the slot; a null value leaves it empty.
                tv.text = String.format("%s 商品被抢光了！", item.userName ?: "")
            }
        }
    }

    private fun convertChatRecordExplainStyle(helper: PPBaseViewHolder, item: ChatLive?) {
        //卖家操作隐藏
        helper.getView<View>(R.id.ll_seller_operate).visibility = View.GONE
        val tv = helper.getView<PUISpanTextView>(R.id.tv_content)
        tv.setText(null)
        tv.clearSpanConfig()
        if (item == null) return
        when (item?.type?.toIntOrNull()) {
            67 -> {
                //请主播录制一下 xx 号商品讲解
                val spanConfig = createChatSpanConfig(item, false)
                tv.text = String.format("请主播录制一下 %s号 商品讲解", item.updateNum ?: "")
                tv.spanConfig = spanConfig
            }
        }

    }

    private fun convertChatOperationStyle(helper: PPBaseViewHolder, item: ChatLive?) {

        // Registered before the null check, so clicks on tv_operation reach the adapter's child
        // click listener for every operation row.
        helper.addOnClickListener(R.id.tv_operation)
        val tv = helper.getView<PUISpanTextView>(R.id.tv_content)
        tv.setText(null)
        tv.clearSpanConfig()
        val operateTv = helper.getView<TextView>(R.id.tv_operation)
        if (item == null) return
        when (item?.type?.toIntOrNull()) {
            2 -> {//关注
                tv.text = "关注了主播"
                val spanConfig = createChatSpanConfig(
                    chatLive = item,
                    isShowLevel = false,
                    isShowStoreLevel = false,
                    isAbbrNickname = true
                )
                tv.spanConfig = spanConfig
                operateTv.text = "我也关注"
                // Depends on setStoreFollowState calling notifyDataSetChanged so that
                // already-bound follow rows update.
                operateTv.visibility = if (mHasFollowStoreFlag) View.GONE else View.VISIBLE
            }
            70 //直播间被分享
            -> {
                tv.text = "分享了直播间"
                val spanConfig = createChatSpanConfig(
                    chatLive = item,
                    isShowLevel = false,
                    isShowStoreLevel = false,
                    isAbbrNickname = true
                )

                tv.spanConfig = spanConfig
                val user = AccountManager.getInstance().user
                // The share button is hidden only on the viewer's own share message; with nobody
                // logged in it is always shown.
                if (user != null && item.userId == user.userId) {
                    operateTv.visibility = View.GONE
                } else {
                    operateTv.text = "我也分享"
                    operateTv.visibility = View.VISIBLE
                }
            }
        }
    }

    //消息设置
    private fun createChatSpanConfig(chatLive: ChatLive, isShowLevel: Boolean) =
        createChatSpanConfig(chatLive, isShowLevel, false, false)

    private fun createChatSpanConfig(
        chatLive: ChatLive,
        isShowLevel: Boolean,
        isShowStoreLevel: Boolean
    ) = createChatSpanConfig(chatLive, isShowLevel, isShowStoreLevel, false)

    private fun createChatSpanConfig(
        chatLive: ChatLive,
        isShowLevel: Boolean,
        isShowStoreLevel: Boolean,
        isAbbrNickname: Boolean//是否简化昵称
    ): PUISpanTextView.SpanConfig {
        val spanConfig = PUISpanTextView.SpanConfig()
        //昵称
        var userName = chatLive.userName ?: ""
        // Abbreviation runs before masking. For example, a 10-character name becomes its first 7
        // characters plus "...", and if masking applies this becomes the first character plus
        // "***".
        if (isAbbrNickname && userName.length > 7) {
            userName = userName.substring(0, 7) + "..."
        }
        val hint = isHintUserName(chatLive)
        if (hint && userName.length > 1) {
            userName = userName.substring(0, 1) + "***"
        }
        spanConfig.addSpan(
            "$userName ",
            ContextCompat.getColor(mContext, R.color.color_FFD47D),
            0
        )
        //身份
        var identifyBitmap: Bitmap? = null

        //用户等级
        var levelRes = 0
        if (isShowLevel) {
            identifyBitmap = LiveImageResource.getIdentifyRes(chatLive.buyerIdentify)
            // Passes "1" when ugrade is "1", otherwise vipLevel, or null if vipLevel is blank; a
            // null resource becomes 0.
            levelRes =
                    LiveImageResource.getImageRes(
                        if (chatLive.ugrade == "1") chatLive.ugrade else if (chatLive.vipLevel.isNullOrBlank()) null else chatLive.vipLevel,
                        chatLive.superVip
                    ) ?: 0
        }

        //会员等级
        var storeLevelBitmap: Bitmap? = null

        // Store badges come from CacheMembersLevelManager; a missing instance or image leaves the
        // badge null.
        if (isShowStoreLevel) {
            if (!chatLive.storeLevelDescription.isNullOrBlank()) {
                val image = CacheMembersLevelManager.instance
                    ?.getImage(chatLive.storeLevelDescription)
                if (image != null) {
                    storeLevelBitmap = image
                }
            }
        }

        //人气等级
        val liveRank = if (isShowLevel && !TextUtils.isEmpty(chatLive.liveListRank)) {
            val liveListRank = LiveImageResource.getLiveListRank(chatLive.liveListRank)
            if (liveListRank > 0) liveListRank else 0
        } else 0
        //添加 Span 信息
        spanConfig.sortSpan(
            identifyBitmap,
            levelRes,
            storeLevelBitmap,
            liveRank
        )

        // Seller and sub-seller messages discard the badges and nickname built above. They get the
        // nickname in a separate colour plus the seller flag, still masked if isHintUserName
        // masked it.
        if (isStoreTypeIm(chatLive)) {
            spanConfig.clear()
            spanConfig.addSpan(
                "$userName ",
                ContextCompat.getColor(mContext, R.color.text_color_9ACAFF),
                0
            )
            spanConfig.addSpan(R.drawable.ic_live_room_seller_type_flag, 0)
        }

        return spanConfig
    }

    private fun isStoreTypeIm(chatLive: ChatLive): Boolean {
        // True only for the SELLER and SUB_SELLER user types; every other value, including null,
        // returns false.
        return chatLive.userType == ChatLive.UserType.SELLER.userType || chatLive.userType == ChatLive.UserType.SUB_SELLER.userType
    }

    /**
     * Checks run in order. With no logged-in user the name is masked. If the account's store
     * matches mStoreId, nothing is masked. Buyers are masked unless the message is the viewer's
     * own. Sellers and sub-sellers are not masked. Any other non-null type is masked. A null type
     * is masked unless the message is the viewer's own.
     */
    fun isHintUserName(chatLive: ChatLive): Boolean {
        //用户昵称隐藏处理
        val user = AccountManager.getInstance().user
        val store = AccountManager.getInstance().store
        if (user == null) {
            return true
        }
        if (store != null && store.storeId == mStoreId) {
            return false
        }
        if (chatLive.userType != null) {
            return when (chatLive.userType) {
                ChatLive.UserType.BUYER.userType -> user.userId != chatLive.userId
                ChatLive.UserType.SELLER.userType -> {
                    false
                }
                ChatLive.UserType.SUB_SELLER.userType -> false
                else -> true
            }
        }
        // Reached only when userType is null.
        return user.userId != chatLive.userId

    }

}
