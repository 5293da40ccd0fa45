/*
 * Draws an in-page overlay of promotion rows: a dimmed background fades in while the discount
 * panel slides up from below, and tapping the background plays the reverse, hiding the whole
 * container once the fade ends. setData hands the rows to DiscountAdapter, which styles each row
 * by styleType. For rows with goods it builds a nested GoodsAdapter grid that expands or collapses
 * on tap. The four animations are created once in init and reused by every show and dismiss.
 */
package com.galvito.pilaipiwang.ui.dialog.shopcar

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shopcar.ShopCartAmountBean
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 促销栏目view
 */
class ShopCarDiscountView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    /**
     * Root of the inflated layout; its visibility is what isShow reports and what show and dismiss
     * toggle.
     */
    private val mVContainer: View
    private val mVBg: View
    private val mVDiscountContainer: View
    private val mAdapter: DiscountAdapter
    private var alphaAniShow: AlphaAnimation? = null //透明显示动画
    private var alphaAniHide: AlphaAnimation? = null //透明隐藏动画
    private var translateAniShow: TranslateAnimation? = null //位移显示动画
    private var translateAniHide: TranslateAnimation? = null //位移隐藏动画

    private var discountList: List<ShopCartAmountBean.DiscountItem>? = null
    /**
     * Replaces every row at once; each item keeps its own isExpand flag, so expand state travels
     * with the items passed in.
     */
    fun setData(discountList: List<ShopCartAmountBean.DiscountItem>) {
        this.discountList = discountList;
        mAdapter.setNewData(discountList)
    }

    fun isShow(): Boolean {
        return mVContainer.visibility == View.VISIBLE
    }

    /**
     * Makes the container visible first so the slide and fade have something to draw; both run for
     * 200 ms.
     */
    fun show() {
        mVContainer.visibility = View.VISIBLE
        mVDiscountContainer.startAnimation(translateAniShow)
        mVBg.startAnimation(alphaAniShow)
    }

    /**
     * The container stays visible while the animations play and is set to GONE only when the
     * background fade ends, so isShow stays true during the 200 ms exit.
     */
    fun dismiss() {
        mVDiscountContainer.startAnimation(translateAniHide)
        mVBg.startAnimation(alphaAniHide)
        alphaAniHide?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                mVContainer.visibility = View.GONE
            }
        })
    }

    init {
        View.inflate(
            getContext(),
            R.layout.dialog_shopcart_discount_layout,
            this
        )
        mVContainer = findViewById(R.id.v_container)
        mVBg = findViewById(R.id.v_bg)
        mVDiscountContainer = findViewById(R.id.ll_discount_container)
        // Tapping the dimmed background closes the panel through the same animated dismiss.
        mVBg.setOnClickListener { v: View? ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        val mRvContent = findViewById<RecyclerView>(R.id.rv_content)
        mRvContent.layoutManager = LinearLayoutManager(getContext())
        mAdapter = DiscountAdapter()
        mRvContent.adapter = mAdapter
        alphaAnimation()
        translateAnimation()
    }

    private class DiscountAdapter :
        BaseQuickAdapter<ShopCartAmountBean.DiscountItem, BaseViewHolder>(
            R.layout.item_shopcart_discount_layout, null
        ) {
        override fun convert(baseViewHolder: BaseViewHolder, item: ShopCartAmountBean.DiscountItem) {
            val tvTitle = baseViewHolder.getView<TextView>(R.id.tv_title)
            val tvExplain = baseViewHolder.getView<TextView>(R.id.tv_explain)
            val rvGoods = baseViewHolder.getView<RecyclerView>(R.id.rv_goods)
            val llContainer = baseViewHolder.getView<View>(R.id.ll_container)
            // Null or empty text becomes an empty string, so a recycled row never keeps the
            // previous item's text.
            tvTitle.text = if (item.detailsTitle.isNullOrEmpty()) "" else item.detailsTitle
            tvExplain.text = if (item.amountExplain.isNullOrEmpty()) "" else item.amountExplain
            val color33: Int = ContextCompat.getColor(mContext, R.color.color_333333)
            var color1: Int = ContextCompat.getColor(mContext, R.color.color_FF682F)
            // Clears any arrow left from a recycled row; only rows with goods put one back below.
            tvExplain.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // styleType 2 gives a normal black title with the explanation in color_FF682F, 3 gives
            // a bold black title with black text, and any other value falls back to normal black
            // on both.
            when {
                item.styleType == 2 -> {
                    // 标题颜色为黑色
                    tvTitle.setTextColor(color33)
                    // 内容颜色为粉色
                    tvExplain.setTextColor(color1)
                    //标题字体为常规
                    tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
                item.styleType ==3-> {
                    // 标题颜色为黑色
                    tvTitle.setTextColor(color33)
                    // 内容颜色为黑色
                    color1 = ContextCompat.getColor(mContext, R.color.color_333333)
                    tvExplain.setTextColor(color1)
                    //标题字体为粗体
                    tvTitle.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                }
                else -> {
                    // 标题颜色为黑色
                    tvTitle.setTextColor(color33)
                    // 内容颜色为黑色
                    tvExplain.setTextColor(color33)
                    //标题字体为常规
                    tvTitle.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                }
            }
            // Rows without goods get no grid and lose any click listener a recycled row may carry,
            // so they cannot be toggled.
            if (item.goodsModels == null || item.goodsModels.isNullOrEmpty()) {
                rvGoods.visibility = View.GONE
                llContainer.setOnClickListener(null)
            } else {
                // Flips the item's own isExpand flag and rebinds every row, which redraws the
                // arrow and the grid visibility from that flag.
                llContainer.setOnClickListener { v: View? ->
                    item.isExpand = !item.isExpand
                    notifyDataSetChanged()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                tvExplain.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    if (item.isExpand) R.drawable.base_ic_arrow_up_pink else R.drawable.base_ic_arrow_down_pink,
                    0
                )
                //设置商品
                var goodsList = item.goodsModels
                // At most five goods are shown; for example, with 8 goods the grid gets the first
                // 5 while goodsCount stays 8, so the fifth cell can read 共8件.
                if (item.goodsModels.size > 5) {
                    goodsList = item.goodsModels.subList(0, 5)
                }
                // A fresh adapter and a five-column layout manager are set on each bind, so the at
                // most five goods fit in one row.
                val goodsAdapter = GoodsAdapter(goodsList)
                goodsAdapter.goodsCount = item.goodsModels.size
                rvGoods.visibility = if (item.isExpand) View.VISIBLE else View.GONE
                rvGoods.adapter = goodsAdapter
                //只显示最多5个商品
                rvGoods.layoutManager = GridLayoutManager(mContext, 5)
            }
        }
    }

    /**
     * Shows goods thumbnails for one promotion row; goodsCount must be set to the full, uncapped
     * size before binding for the total label to appear.
     */
    private class GoodsAdapter(list: List<ShopCartAmountBean.GoodsModels>) :
        PPBaseAdapter<ShopCartAmountBean.GoodsModels>(R.layout.item_shopcart_discount_goods, list) {
        var goodsCount = 0
        override fun convert(
            baseViewHolder: PPBaseViewHolder,
            item: ShopCartAmountBean.GoodsModels
        ) {
            val ivGoodsImg = baseViewHolder.getView<PUIRoundImageView>(R.id.iv_goods_img)
            val tvGoodsCount = baseViewHolder.getView<TextView>(R.id.tv_goods_count)
            Mario.with(mContext).url(item.goodsImage).into(ivGoodsImg)
            // Only the fifth cell, at position 4, carries the total, and only when more than five
            // goods exist; with exactly 5 goods, or with goodsCount left at 0, no label shows.
            if (baseViewHolder.adapterPosition == 4 && goodsCount > 5) {
                tvGoodsCount.visibility = View.VISIBLE
                tvGoodsCount.text = "共" + goodsCount + "件"
            } else {
                tvGoodsCount.visibility = View.GONE
            }
        }
    }

    // 描述：透明动画
    private fun alphaAnimation() {
        // Background fade in and fade out each last 200 ms, matching the slide so both finish
        // together.
        alphaAniShow = AlphaAnimation(0f, 1f)
        alphaAniShow?.duration = 200
        alphaAniHide = AlphaAnimation(1f, 0f)
        alphaAniHide?.duration = 200
    }

    private fun translateAnimation() {
        // Y offsets are fractions of the panel's own height: show moves from 1 (one full height
        // below) to 0, and hide moves from 0 back to 1.
        translateAniShow = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 1f,
            Animation.RELATIVE_TO_SELF, 0f
        )
        translateAniShow?.repeatMode = Animation.REVERSE
        translateAniShow?.duration = 200
        translateAniHide = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,        //X轴的开始位置
            Animation.RELATIVE_TO_SELF, 0f,        //X轴的结束位置
            Animation.RELATIVE_TO_SELF, 0f,        //Y轴的开始位置
            Animation.RELATIVE_TO_SELF, 1f
        )
        translateAniHide?.repeatMode = Animation.REVERSE
        translateAniHide?.duration = 200
    }
}
