/*
 * Builds each followed-store card from a FollowStoreModel. The card shows a monthly-new and
 * repeat-rate line, the store logo, a live badge, a service score, and a three-column grid of top
 * goods. The coupon strip shows up to three coupon tags or, failing that, a seven-day buyer count.
 * Views in a recycled holder keep their old state, so every branch sets visibility explicitly and
 * the coupon container is cleared first. The goods grid passes releases of a tap back to the whole
 * item view.
 */
package com.sydato.module.buyer.adapter

import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.text.style.TypefaceSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.view.flowlayout.FlowLayout
import com.sydato.app.lib.uikit.layout.PUIConstraintLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.module.buyer.model.FollowStoreModel

class UserFollowStoreAdapter(data: List<FollowStoreModel>) :
    BaseQuickAdapter<FollowStoreModel, BaseViewHolder>(R.layout.item_user_follow_store, data) {

    override fun convert(helper: BaseViewHolder, item: FollowStoreModel) {
        val rvStoreGoods = helper.getView<RecyclerView>(R.id.rv_store_goods)
        val tvNewGoodsCount = helper.getView<TextView>(R.id.tv_new_goods_count)
        val ivStoreLogo = helper.getView<SimpleDraweeView>(R.id.iv_store_logo)
        val clIsLive = helper.getView<ConstraintLayout>(R.id.cl_is_live)
        val tvStoreCoupon = helper.getView<FlowLayout>(R.id.fl_store_coupon)
        val tvBuyCount = helper.getView<TextView>(R.id.tv_buy_count)
        val clStoreCoupon = helper.getView<PUIConstraintLayout>(R.id.cl_store_coupon)
        val tvStoreScore = helper.getView<PUIRoundTextView>(R.id.tv_store_score)

        helper.addOnClickListener(R.id.cl_store_info)
        helper.setText(R.id.tv_store_name, item.storeName)

        // For example, releaseNum "12" and repeat "0.35" give "本月上新12 | 复购率35.00%". Both fields
        // set to "0" leave the text empty.
        var round = ""
        if (item.releaseNum != "0") {
            round = "本月上新" + item.releaseNum
        }
        if (item.repeat != "0") {
            if (round.isEmpty())
                round = String.format("复购率%.2f%%", item.repeat.toDouble() * 100)
            else
                round = String.format("%s | 复购率%.2f%%", round, item.repeat.toDouble() * 100)
        }
        tvNewGoodsCount.text = round

        ivStoreLogo.setImageURI(item.storeLogo)

        // INVISIBLE hides the live badge but keeps its space, so the layout does not shift between
        // live and non-live stores.
        if (item.liveStatusCode != null) {
            clIsLive.visibility = View.VISIBLE
        } else {
            clIsLive.visibility = View.INVISIBLE
        }
        if (item.score != null && item.score.toDouble() > 0.0) {
            tvStoreScore.visibility = View.VISIBLE
            helper.setText(R.id.tv_store_score, String.format("综合服务 %.2f", item.score.toDouble()))
        } else {
            tvStoreScore.visibility = View.GONE
        }
        if (item.storeTopThreeGoodsResponseList.isNullOrEmpty()) {
            rvStoreGoods.visibility = View.GONE
        } else {
            rvStoreGoods.visibility = View.VISIBLE
            // Each bind creates a new grid manager and a new UserFollowStoreGoodsAdapter for that
            // store's goods list.
            rvStoreGoods.layoutManager = GridLayoutManager(mContext, 3)
            val adapter = UserFollowStoreGoodsAdapter(item.storeTopThreeGoodsResponseList)
            rvStoreGoods.adapter = adapter
            // Forward taps on the goods grid to the whole item
            rvStoreGoods?.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    helper.itemView.performClick()
                }
                // Returning false lets the inner RecyclerView still process the touch, for example
                // scrolling, after the click is forwarded.
                return@setOnTouchListener false
            }
        }
        // Coupon tags from a previous bind of this recycled holder are removed before new ones are
        // added.
        tvStoreCoupon.removeAllViews()
        if (item.storeAllCoupon.isNullOrEmpty().not()) {
            clStoreCoupon.visibility = View.VISIBLE
            tvStoreCoupon.visibility = View.VISIBLE
            tvBuyCount.visibility = View.GONE
            tvStoreCoupon.setOnlyLine(true)
            for (index in 0 until item.storeAllCoupon.size) {
                // The loop breaks at index 3, so at most the first three coupons are shown.
                if (index > 2) {
                    break
                }
                val tvCoupon: PUIRoundTextView =
                    LayoutInflater.from(mContext).inflate(R.layout.item_follow_store_coupon, tvStoreCoupon, false) as PUIRoundTextView
                tvCoupon.text = item.storeAllCoupon[index]
                tvStoreCoupon.addView(tvCoupon, generateTagLayoutParam())
            }

        } else if (item.buyerNum != null) {
            clStoreCoupon.visibility = View.VISIBLE
            tvStoreCoupon.visibility = View.GONE
            tvBuyCount.visibility = View.VISIBLE
            val spanStr = SpannableString(String.format("近7天  %s  用户都在这家店拿货", item.buyerNum))
            // The prefix "近7天  " is five characters, so offset 5 starts exactly at buyerNum. For
            // example, buyerNum "128" gets the style over characters 5 to 8.
            spanStr.setSpan(StyleSpan(Typeface.BOLD), 5, 5 + (item.buyerNum).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The font is loaded from assets on every bind of this branch.
            val typeface = Typeface.createFromAsset(mContext.assets, "fonts/Akrobat-Black.ttf")
            // The TypefaceSpan constructor that takes a Typeface needs API 28. Older devices keep
            // only the bold and size spans.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                spanStr.setSpan(TypefaceSpan(typeface), 5, 5 + (item.buyerNum).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // AbsoluteSizeSpan is given pixels here, so 16dp is converted first.
            val fontSize = DeviceUtil.dipToPx(mContext, 16f)
            spanStr.setSpan(AbsoluteSizeSpan(fontSize), 5, 5 + (item.buyerNum).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvBuyCount.text = spanStr
        } else {
            clStoreCoupon.visibility = View.GONE
        }


    }

    /**
     * Each coupon tag wraps its content, with 2.5dp of margin on the left and right and none above
     * or below.
     */
    private fun generateTagLayoutParam(): FlowLayout.LayoutParams {
        val lp = FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT)
        val margin = DeviceUtil.dipToPx(mContext, 2.5f)
        lp.setMargins(margin, 0, margin, 0)
        return lp
    }


}
