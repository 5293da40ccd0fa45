/*
 * Binds leaderboard rows: the rank, a circular avatar, a masked nickname and a strip of badges.
 * The rank is coloured for places 1 to 3. The avatar URL is built at the Square_150 spec. The
 * badge strip can gather an identity image, a VIP image and a cached member-level image in a
 * PUISpanTextView, and it is hidden when none of them applies.
 */
package com.galvito.pilaipiwang.ui.adapter.live

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.LiveBoardInfo
import com.sydato.app.biz.base.utils.ImageSpecUtil
import com.sydato.app.biz.base.utils.LiveImageResource
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.manager.CacheMembersLevelManager

class LiveBoardAdapter(layoutId:Int, data:MutableList<LiveBoardInfo>)
    : BaseQuickAdapter<LiveBoardInfo, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: LiveBoardInfo) {
        // 排序字符串转化
        val tvSort = helper.getView<TextView>(R.id.tv_sort)
        // sort is matched as text. "1", "2" and "3" each get their own colour, and any other
        // value, "10" included, gets color_666666.
        val color = when(item.sort) {
            "1" -> ContextCompat.getColor(mContext, R.color.color_F9325A)
            "2" -> ContextCompat.getColor(mContext, R.color.color_FF5A16)
            "3" -> ContextCompat.getColor(mContext, R.color.color_F9D832)
            else -> ContextCompat.getColor(mContext, R.color.color_666666)
        }
        tvSort.text = item.sort
        tvSort.setTextColor(color)

        // 处理头像
        val imgUrl = ImageSpecUtil.createImageUrl(item.portrait,
                ImageSpecUtil.Spec.Square_150)
        Mario.with(mContext)
                .url(imgUrl)
                .asCircle()
                .into(helper.getView(R.id.iv_icon))

        // 昵称加*符号处理
        var encryptName = item.userName
        // Masking examples: an empty name becomes "***", "A" stays "A", "AB" becomes "A***", and
        // "Alice" becomes "A***e".
        if (TextUtils.isEmpty(encryptName)) {
            encryptName = "***"
        } else if (encryptName.length != 1) {
            when (encryptName.length) {
                2 -> encryptName = encryptName.first().toString() + "***"
                else -> {
                    val first = encryptName.first()
                    val last = encryptName.last()
                    encryptName = "$first***$last"
                }
            }
        }
        helper.getView<TextView>(R.id.tv_name).text = encryptName
        val spanTextView = helper.getView<PUISpanTextView>(R.id.tv_span_label)
        // Clearing the old config first drops badges left over from a recycled row.
        spanTextView.clearSpanConfig()
        val spanConfig = PUISpanTextView.SpanConfig()

        var isShowName = false

        //认证类型
        val structureResId = if (listOf("7", "8", "9").contains(item.identityTypeId)) {
            null
        } else {
            LiveImageResource.getIdentifyRes(item.identityTypeId)
        }
        // Identity types "7", "8" and "9" get no identity badge. Other types get a badge only when
        // getIdentifyRes returns one.
        if (structureResId != null){
            spanConfig.addSpan(structureResId,0)
            isShowName = true
        }

        //判断会员等级
        val imageIcon = LiveImageResource.getImageRes(item.vipGrade, item.isSuperVip)
        // An icon id of 0 is treated like null, so no VIP badge is added.
        if (imageIcon != null && imageIcon != 0){
            spanConfig.addSpan(imageIcon,0)
            isShowName = true
        }

        val levelDescription = item.levelDescription
        // A missing manager instance or a missing cached image both skip this badge.
        if (levelDescription != null && levelDescription.isNotBlank()){
            CacheMembersLevelManager.getInstance()
                ?.getImage(levelDescription)
                ?.let {
                    spanConfig.addSpan(it, 0)
                    isShowName = true
                }
        }

        spanTextView.setSpanConfig(spanConfig)
        // The view is given a single space and shown only when at least one badge was added.
        // Otherwise GONE removes it from the layout.
        if (isShowName){
            spanTextView.text = " "
            spanTextView.visibility = View.VISIBLE
        }else{
            spanTextView.visibility = View.GONE
        }
    }

    private fun createSpanConfig(helper: BaseViewHolder, userInfo: LiveBoardInfo) {
        val tvSpanName = helper.getView<PUISpanTextView>(R.id.tv_name)
    }

    private fun encryptName(helper: BaseViewHolder, userInfo: LiveBoardInfo) {
    }

    private fun setSort(helper: BaseViewHolder, userInfo: LiveBoardInfo) {
    }
}
