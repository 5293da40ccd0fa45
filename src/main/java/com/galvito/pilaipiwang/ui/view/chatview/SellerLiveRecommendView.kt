/*
 * Renders a live-stream seller's recommended goods strip: a primary slot for the goods being
 * presented now, a secondary slot for the previous one, and a hot-sale badge with a counting
 * number over the primary slot. The Goods shown in each slot is kept as the tag of its container
 * views, and click handlers, price and sale-state updates and the explain-button labels all read
 * those tags. onShowPrimaryGoods and onShowSecondaryGoods are the only methods that write the
 * tags. push and showHotSaleGoods go through pushGoods, which animates the primary slot and posts
 * its re-render, so the primary tag changes only when that posted task runs. Hot-sale state lives
 * in mHotSalesGoodsId and mHotSalesNumber and is applied to the primary slot by
 * onUpdatePrimaryGoodsTheme after each posted render.
 */
package com.galvito.pilaipiwang.ui.view.chatview

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieAnimationView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.ui.view.widget.NumberTextView
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.app.lib.utils.StringUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Callers attach an OnGoodsOperateListener to receive clicks; without one, clicks are only
 * reported to the analytics helper.
 */
class SellerLiveRecommendView : LinearLayout {

    private lateinit var mHotSaleContainer: View

    private lateinit var mHotSaleXTv: TextView

    private lateinit var mHotSaleAnimView: LottieAnimationView

    private lateinit var mHotSaleNumberTv: NumberTextView

    private lateinit var mPrimaryGoodsContainer: View

    private lateinit var mPrimaryGoodsExceptionFl: View

    private lateinit var mPrimaryGoodsAvatarIv: ImageView

    private lateinit var mPrimaryGoodsNameTv: TextView

    private lateinit var mPrimaryGoodsNumberTv: TextView

    private lateinit var mPrimaryGoodsPriceTv: TextView

    private lateinit var mPrimaryExplainRecordTv: TextView

    private lateinit var mPrimaryExplainContainer: View

    private lateinit var mPrimaryModifyPriceContainer: View


    private lateinit var mSecondaryGoodsContainer: View

    private lateinit var mSecondaryGoodsExplainTv: TextView

    /**
     * Receives click callbacks; null is allowed and makes every click handler skip the callback
     * while still reporting the click to SensorsDataAutoTrackHelper.
     */
    private var mOnGoodsOperateListener: OnGoodsOperateListener? = null

    /**
     * Ids the caller reported as already having a recorded explanation, kept without duplicates
     * for the view's lifetime; updateRecordFlag uses it so such goods get the re-record label even
     * when their explainVideoUrl is blank.
     */
    private val mHasRecordExplainIds = ArrayList<String>()

    /**
     * Id and sale count of the hot-sale goods. They may be set before that goods reaches the
     * primary slot, and push clears both when a different goods is pushed; the badge shows only
     * when the rendered primary id equals mHotSalesGoodsId.
     */
    private var mHotSalesGoodsId: String? = null
    private var mHotSalesNumber: String? = null

    /**
     * Inflates the layout into this view, binds the child views and wires the click handlers; the
     * other two constructors repeat exactly the same steps, so a change here must be made in all
     * three.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
            .inflate(R.layout.include_seller_live_recommend_goods_layout, this, true)

        mHotSaleContainer = findViewById(R.id.ll_hot_sales_container)
        // The badge starts hidden and only onUpdatePrimaryGoodsTheme shows it again.
        mHotSaleContainer.isVisible = false
        mHotSaleXTv = findViewById(R.id.tv_sale_num_x)
        mHotSaleAnimView = findViewById(R.id.lav_hot_sale_anim)
        mHotSaleNumberTv = findViewById(R.id.tv_sale_num)
        mHotSaleNumberTv.setEndString(" ")
        // The multiplier sign and the counter share one typeface, loaded from the app assets on
        // each construction.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/Akrobat-Black.ttf")
        mHotSaleXTv.typeface = typeface
        mHotSaleNumberTv.typeface = typeface


        mPrimaryGoodsContainer = findViewById(R.id.ll_primary_goods_container)
        mPrimaryGoodsExceptionFl = findViewById(R.id.fl_primary_goods_exception)
        mPrimaryGoodsAvatarIv = findViewById(R.id.iv_primary_goods_avatar)
        mPrimaryGoodsNameTv = findViewById(R.id.tv_primary_goods_name)
        mPrimaryGoodsNumberTv = findViewById(R.id.tv_primary_goods_number)
        mPrimaryGoodsPriceTv = findViewById(R.id.tv_primary_goods_price)
        mPrimaryExplainRecordTv = findViewById(R.id.tv_primary_explain_record)
        mPrimaryExplainContainer = findViewById(R.id.ll_primary_goods_explain_container)
        mPrimaryModifyPriceContainer = findViewById(R.id.ll_primary_goods_modify_price_container)

        mSecondaryGoodsContainer = findViewById(R.id.ll_second_goods_container)
        mSecondaryGoodsExplainTv = findViewById(R.id.tv_second_goods_record_explain)


        // Both slot containers pass the Goods from their own tag; the is-check makes a click on an
        // empty slot, whose tag is null, do nothing but the analytics call.
        mPrimaryGoodsContainer.setOnClickListener { view ->
            val tag = view.tag
            if (tag is Goods) {
                this.mOnGoodsOperateListener?.onClick(tag)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mSecondaryGoodsContainer.setOnClickListener { view ->
            val tag = view.tag
            if (tag is Goods) {
                this.mOnGoodsOperateListener?.onClick(tag)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // The secondary slot's record button carries no tag of its own, so it reads the goods from
        // the secondary container and sends only its id.
        findViewById<View>(R.id.ll_second_goods_record_explain).setOnClickListener { view ->
            val goods = mSecondaryGoodsContainer.tag as Goods?
            if (goods != null) {
                this.mOnGoodsOperateListener?.onExplainRecord(goods.goodsdId)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // The explain and modify-price buttons of the primary slot read their own tags, which
        // onShowPrimaryGoods sets to the same Goods as the container.
        mPrimaryExplainContainer.setOnClickListener { view ->
            val goods = mPrimaryExplainContainer.tag as Goods?
            if (goods != null) {
                this.mOnGoodsOperateListener?.onExplainRecord(goods.goodsdId)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mPrimaryModifyPriceContainer.setOnClickListener { view ->
            val goods = mPrimaryModifyPriceContainer.tag as Goods?
            if (goods != null) {
                this.mOnGoodsOperateListener?.onModifyPrice(goods)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout.include_seller_live_recommend_goods_layout, this, true)

        mHotSaleContainer = findViewById(R.id.ll_hot_sales_container)
        mHotSaleContainer.isVisible = false
        mHotSaleXTv = findViewById(R.id.tv_sale_num_x)
        mHotSaleAnimView = findViewById(R.id.lav_hot_sale_anim)
        mHotSaleNumberTv = findViewById(R.id.tv_sale_num)
        mHotSaleNumberTv.setEndString(" ")
        val typeface = Typeface.createFromAsset(context.assets, "fonts/Akrobat-Black.ttf")
        mHotSaleXTv.typeface = typeface
        mHotSaleNumberTv.typeface = typeface

        mPrimaryGoodsContainer = findViewById(R.id.ll_primary_goods_container)
        mPrimaryGoodsExceptionFl = findViewById(R.id.fl_primary_goods_exception)
        mPrimaryGoodsAvatarIv = findViewById(R.id.iv_primary_goods_avatar)
        mPrimaryGoodsNameTv = findViewById(R.id.tv_primary_goods_name)
        mPrimaryGoodsNumberTv = findViewById(R.id.tv_primary_goods_number)
        mPrimaryGoodsPriceTv = findViewById(R.id.tv_primary_goods_price)
        mPrimaryExplainRecordTv = findViewById(R.id.tv_primary_explain_record)
        mPrimaryExplainContainer = findViewById(R.id.ll_primary_goods_explain_container)
        mPrimaryModifyPriceContainer = findViewById(R.id.ll_primary_goods_modify_price_container)

        mSecondaryGoodsContainer = findViewById(R.id.ll_second_goods_container)
        mSecondaryGoodsExplainTv = findViewById(R.id.tv_second_goods_record_explain)

        mPrimaryGoodsContainer.setOnClickListener { view ->
            val tag = view.tag
            if (tag is Goods) {
                this.mOnGoodsOperateListener?.onClick(tag)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mSecondaryGoodsContainer.setOnClickListener { view ->
            val tag = view.tag
            if (tag is Goods) {
                this.mOnGoodsOperateListener?.onClick(tag)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        findViewById<View>(R.id.ll_second_goods_record_explain).setOnClickListener { view ->
            val goods = mSecondaryGoodsContainer.tag as Goods?
            if (goods != null) {
                this.mOnGoodsOperateListener?.onExplainRecord(goods.goodsdId)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mPrimaryExplainContainer.setOnClickListener { view ->
            val goods = mPrimaryExplainContainer.tag as Goods?
            if (goods != null) {
                this.mOnGoodsOperateListener?.onExplainRecord(goods.goodsdId)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mPrimaryModifyPriceContainer.setOnClickListener { view ->
            val goods = mPrimaryModifyPriceContainer.tag as Goods?
            if (goods != null) {
                this.mOnGoodsOperateListener?.onModifyPrice(goods)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Same setup again, for callers that pass a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context)
            .inflate(R.layout.include_seller_live_recommend_goods_layout, this, true)

        mHotSaleContainer = findViewById(R.id.ll_hot_sales_container)
        mHotSaleContainer.isVisible = false
        mHotSaleXTv = findViewById(R.id.tv_sale_num_x)
        mHotSaleAnimView = findViewById(R.id.lav_hot_sale_anim)
        mHotSaleNumberTv = findViewById(R.id.tv_sale_num)
        mHotSaleNumberTv.setEndString(" ")
        val typeface = Typeface.createFromAsset(context.assets, "fonts/Akrobat-Black.ttf")
        mHotSaleXTv.typeface = typeface
        mHotSaleNumberTv.typeface = typeface

        mPrimaryGoodsContainer = findViewById(R.id.ll_primary_goods_container)
        mPrimaryGoodsExceptionFl = findViewById(R.id.fl_primary_goods_exception)
        mPrimaryGoodsAvatarIv = findViewById(R.id.iv_primary_goods_avatar)
        mPrimaryGoodsNameTv = findViewById(R.id.tv_primary_goods_name)
        mPrimaryGoodsNumberTv = findViewById(R.id.tv_primary_goods_number)
        mPrimaryGoodsPriceTv = findViewById(R.id.tv_primary_goods_price)
        mPrimaryExplainRecordTv = findViewById(R.id.tv_primary_explain_record)
        mPrimaryExplainContainer = findViewById(R.id.ll_primary_goods_explain_container)
        mPrimaryModifyPriceContainer = findViewById(R.id.ll_primary_goods_modify_price_container)

        mSecondaryGoodsContainer = findViewById(R.id.ll_second_goods_container)
        mSecondaryGoodsExplainTv = findViewById(R.id.tv_second_goods_record_explain)

        mPrimaryGoodsContainer.setOnClickListener { view ->
            val tag = view.tag
            if (tag is Goods) {
                this.mOnGoodsOperateListener?.onClick(tag)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mSecondaryGoodsContainer.setOnClickListener { view ->
            val tag = view.tag
            if (tag is Goods) {
                this.mOnGoodsOperateListener?.onClick(tag)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        findViewById<View>(R.id.ll_second_goods_record_explain).setOnClickListener { view ->
            val goods = mSecondaryGoodsContainer.tag as Goods?
            if (goods != null) {
                this.mOnGoodsOperateListener?.onExplainRecord(goods.goodsdId)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mPrimaryExplainContainer.setOnClickListener { view ->
            val goods = mPrimaryExplainContainer.tag as Goods?
            if (goods != null) {
                this.mOnGoodsOperateListener?.onExplainRecord(goods.goodsdId)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mPrimaryModifyPriceContainer.setOnClickListener { view ->
            val goods = mPrimaryModifyPriceContainer.tag as Goods?
            if (goods != null) {
                this.mOnGoodsOperateListener?.onModifyPrice(goods)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * Replaces any previous listener; pass null to stop receiving callbacks.
     */
    fun setOnGoodsOperateListener(l: OnGoodsOperateListener?) {
        mOnGoodsOperateListener = l
    }

    /**
     * Applies a new price to whichever slot shows the goods whose goodsNum equals goodsNumber,
     * changing the tagged Goods object in place and re-rendering that slot. If both slots match,
     * the secondary slot wins because its check runs second and overwrites playGoods; if neither
     * matches nothing happens.
     */
    fun updateRecommendGoodsData(goodsNumber: String, updatePrice: String) {
        var playGoods: Goods? =
            if (mPrimaryGoodsContainer.tag != null && (mPrimaryGoodsContainer.tag as Goods).goodsNum == goodsNumber) mPrimaryGoodsContainer.tag as Goods else null
        var showPrimary = true
        if (mSecondaryGoodsContainer.tag != null && (mSecondaryGoodsContainer.tag as Goods).goodsNum == goodsNumber) {
            playGoods = mSecondaryGoodsContainer.tag as Goods
            showPrimary = false
        }
        if (playGoods != null) {
            val finalData: String = run {
                return@run if (updatePrice.contains("¥")) updatePrice.replace("¥", "") else updatePrice
            }
            // Activity prices are written multiplied by 100 while plain prices are stored as
            // given: "12.5" gives discountRetailPrice and discountPackPrice of "1250.0", or
            // retailPrice and packPrice of "12.5". Setting both prices of a pair to one value also
            // drops the " 起" suffix the secondary slot adds when they differ.
            if (playGoods.activityInfo != null && !playGoods.activityInfo.isEmpty()) {
                val info = playGoods.activityInfo[0]
                info.discountRetailPrice = (finalData.toDouble() * 100).toString()
                playGoods.activityInfo[0].discountPackPrice = (finalData.toDouble() * 100).toString()
            } else {
                playGoods.retailPrice = finalData
                playGoods.packPrice = finalData
            }
            // The primary slot is re-rendered directly without animation, then its theme is
            // reapplied because onShowPrimaryGoods always hides the badge.
            if (showPrimary) {
                onShowPrimaryGoods(playGoods, true)
                onUpdatePrimaryGoodsTheme(playGoods.goodsdId == mHotSalesGoodsId)
            } else {
                onShowSecondaryGoods(playGoods)
            }
        }
    }

    /**
     * 现讲商品，主推位置
     */
    fun push(goods: Goods?, replace: Boolean = false) {
        // Read before pushGoods, so it is the goods shown until now, the one moved down or dropped
        // below; a null goods changes nothing.
        val oldGoods = mPrimaryGoodsContainer.tag as Goods?
        if (goods == null) {
            return
        }

        // The out-animation plays only when a previous goods existed and the id changes, the
        // in-animation whenever the id changes; pushing the same id again just re-renders with no
        // animation.
        pushGoods(goods, oldGoods != null, goods.goodsdId != oldGoods?.goodsdId)

        // 推送商品，替换时清空第二商品栏，否则把原商品下移。
        if (replace) {
            onShowSecondaryGoods(null)
        } else if (goods.goodsdId != oldGoods?.goodsdId) {
            // Re-pushing the same id without replace leaves the secondary slot untouched, and a
            // first push moves null down, which empties it.
            onShowSecondaryGoods(oldGoods)
        }

        // Runs before the render posted by pushGoods, so that render already sees the cleared
        // state and shows no badge for a goods that is not the hot one.
        if(mHotSalesGoodsId != goods.goodsdId) {
            mHotSalesGoodsId = null
            mHotSalesNumber = null
        }
    }

    /**
     * 设置商品是否为售罄状态
     */
    fun setGoodsSaleState(goodsId: String, isSoltOut: Boolean) {
        // The primary slot is checked first and the method returns on the first match, so a goods
        // shown in both slots is updated only in the primary one.
        if (mPrimaryGoodsContainer.tag is Goods) {
            val goods = mPrimaryGoodsContainer.tag as Goods
            if (goods.goodsdId == goodsId) {
                // ifShow becomes "0" for sold out and "1" otherwise; the re-render then reads the
                // goods' isSoldOut for the overlay.
                goods.ifShow = if (isSoltOut) "0" else "1"
                onShowPrimaryGoods(goods)
                return
            }
        }

        if (mSecondaryGoodsContainer.tag is Goods) {
            val goods = mSecondaryGoodsContainer.tag as Goods
            if (goods.goodsdId == goodsId) {
                goods.ifShow = if (isSoltOut) "0" else "1"
                onShowSecondaryGoods(goods)
                return
            }
        }
    }

    /**
     * Sets the primary price label only; the tagged Goods keeps its old price, so the next render
     * of the primary slot shows that again.
     */
    fun updateGoodsPrice(price: String) {
        mPrimaryGoodsPriceTv.text = price
    }

    /**
     * Marks the goods as explained by giving explainVideoUrl a non-empty value, so both the label
     * set here and any later render show the re-record text.
     */
    fun updateExplainState(goodsId: String?) {
        val primaryGoods = mPrimaryGoodsContainer.tag as Goods?
        if (primaryGoods != null && primaryGoods.goodsdId == goodsId) {
            primaryGoods.explainVideoUrl = "ok"
            mPrimaryExplainRecordTv.text = "重录讲解"
        }
        val secondGoods = mSecondaryGoodsContainer.tag as Goods?
        if (secondGoods != null && secondGoods.goodsdId == goodsId) {
            secondGoods.explainVideoUrl = "ok"
            mSecondaryGoodsExplainTv.text = "重录讲解"
        }
    }

    /**
     * 更新商品推荐栏上的录讲解按钮文案状态
     */
    fun updateRecordFlag(goodsId: String?) {
        // The goods matching goodsId is labelled as being explained; each other shown goods gets
        // the record label only if its explainVideoUrl is blank and its id is not in
        // mHasRecordExplainIds, else the re-record label.
        val primaryGoods = mPrimaryGoodsContainer.tag as Goods?
        if (primaryGoods != null) {
            mPrimaryExplainRecordTv.text = if (primaryGoods.goodsdId == goodsId) {
                "讲解中"
            } else {
                if (primaryGoods.explainVideoUrl.isNullOrBlank() && !mHasRecordExplainIds.contains(primaryGoods.goodsdId)) "录讲解" else "重录讲解"
            }
        }
        val secondGoods = mSecondaryGoodsContainer.tag as Goods?
        if (secondGoods != null) {
            mSecondaryGoodsExplainTv.text = if (secondGoods.goodsdId == goodsId) {
                "讲解中"
            } else {
                if (secondGoods.explainVideoUrl.isNullOrBlank() && !mHasRecordExplainIds.contains(secondGoods.goodsdId)) "录讲解" else "重录讲解"
            }
        }
    }

    /**
     * 记录有录过讲解的商品id
     */
    fun addHasRecordExplainGoodsId(goodsId: String?) {
        // Null ids and repeats are ignored; nothing is ever removed, and no label changes until
        // updateRecordFlag runs.
        if (goodsId != null && !mHasRecordExplainIds.contains(goodsId)) {
            mHasRecordExplainIds.add(goodsId)
        }
    }


    /**
     * 展示爆款商品，null取消
     */
    fun showHotSaleGoods(goodsId: String?, saleNum: String?) {
        // Four cases: a null goodsId cancels the hot sale; with no primary goods yet the id and
        // count are kept for a later push; an id that is not the primary goods clears the state;
        // the primary goods' id applies or refreshes the badge.
        val primaryGoods = mPrimaryGoodsContainer.tag as Goods?
        if (goodsId == null) {
            // pushGoods is called while mHotSalesGoodsId still holds the id, but its render is
            // posted and runs after the two lines below clear it, so the re-render turns the badge
            // off after a full out-and-in animation.
            if (primaryGoods != null && mHotSalesGoodsId == primaryGoods.goodsdId) {
                pushGoods(primaryGoods, true, true)
            }
            this.mHotSalesGoodsId = null
            this.mHotSalesNumber = null
            return
        }
        // Kept so that a later push of this id, which does not clear matching state, renders with
        // the badge.
        if (primaryGoods == null) {
            this.mHotSalesGoodsId = goodsId
            this.mHotSalesNumber = saleNum
            return
        }
        if (primaryGoods.goodsdId != goodsId) {
            this.mHotSalesGoodsId = null
            this.mHotSalesNumber = null
            return
        }
        // Only a newly hot goods animates; repeated calls for the same id re-render without
        // animation to update the count, e.g. 12 then 20 counts up on the badge.
        val shouldPlayAnimation = mHotSalesGoodsId != goodsId
        mHotSalesGoodsId = goodsId
        mHotSalesNumber = saleNum
        pushGoods(primaryGoods, shouldPlayAnimation, shouldPlayAnimation)
    }

    /**
     * 设置一下当前爆款id
     */
    fun setHotSalesGoodsId(goodsId: String) {
        // Sets only the id; the stored count and the current display stay unchanged until the next
        // primary render.
        this.mHotSalesGoodsId = goodsId
    }

    /**
     * Animates the primary container and posts its re-render plus hot-sale theme; callers decide
     * which halves of the animation play.
     */
    private fun pushGoods(item: Goods, showOutAnim: Boolean, showInAnim: Boolean) {
        val maxWidth = mPrimaryGoodsContainer.width
        val maxHeight = mPrimaryGoodsContainer.height
        // Scaling pivots on the bottom-right corner; before layout the size is 0, so fixed
        // coordinates are used instead.
        mPrimaryGoodsContainer.pivotX = if (maxWidth > 0) maxWidth.toFloat() else 1200F
        mPrimaryGoodsContainer.pivotY = if (maxHeight > 0) maxHeight.toFloat() else 600F

        // Delay before the posted render: 0, or 200 ms when the out-animation runs, so the content
        // swaps once the container has faded out.
        var deley = 0L
        // In-animation: grow from 75% to full size while fading in, over 200 ms.
        val scaleX1 = ObjectAnimator.ofFloat(mPrimaryGoodsContainer, "scaleX", 0.75F, 1f)
        val scaleY1 = ObjectAnimator.ofFloat(mPrimaryGoodsContainer, "scaleY", 0.75F, 1f)
        val alpha1 = ObjectAnimator.ofFloat(mPrimaryGoodsContainer, "alpha", 0F, 1f)
        val set2 = AnimatorSet()
        set2.duration = 200
        val inAnimSet = set2.play(scaleX1).with(scaleY1).with(alpha1)
        if (showOutAnim && showInAnim) {
            val scaleX0 = ObjectAnimator.ofFloat(mPrimaryGoodsContainer, "scaleX", 1F, 0.75F)
            val scaleY0 = ObjectAnimator.ofFloat(mPrimaryGoodsContainer, "scaleY", 1F, 0.75F)
            val alpha0 = ObjectAnimator.ofFloat(mPrimaryGoodsContainer, "alpha", 1F, 0F)
            val outSet = AnimatorSet()
            outSet.duration = 200
            outSet.play(scaleX0).with(scaleY0).with(alpha0)
            outSet.start()
            // Chains the in-animation behind a 250 ms delay via after(250), so it follows the
            // out-animation started above instead of running alongside it.
            inAnimSet.after(250)
            deley = 200
        }
        // The render is always posted, even with zero delay, so it runs after the caller returns
        // and reads mHotSalesGoodsId at that time rather than at call time.
        postDelayed({
            onShowPrimaryGoods(item)
            onUpdatePrimaryGoodsTheme(item.goodsdId == mHotSalesGoodsId)
        }, deley)
        // Without showInAnim the container is neither scaled nor faded and simply shows the new
        // content.
        if (showInAnim) {
            set2.start()
        }
    }

    private fun onShowPrimaryGoods(item: Goods, changePrice: Boolean = false) {
        // Always hides the badge; onUpdatePrimaryGoodsTheme must follow to show it again for the
        // hot goods.
        mHotSaleContainer.isVisible = false
        mPrimaryGoodsExceptionFl.isVisible = item.isSoldOut
        item.defaultImage.let {
            val url = it.imageSpec450
            if (url != null) {
                Mario.with(context).url(url).into(mPrimaryGoodsAvatarIv)
            }
        }
        // An empty goodsNum hides the label but leaves its previous text in place.
        if (!item.goodsNum.isNullOrEmpty()) mPrimaryGoodsNumberTv.text = item.goodsNum
        mPrimaryGoodsNumberTv.isVisible = !item.goodsNum.isNullOrEmpty()
        mPrimaryGoodsNameTv.text = item.description ?: ""
        mPrimaryExplainRecordTv.text = if (item.explainVideoUrl.isNullOrEmpty()) "录讲解" else "重录讲解"
        // Activity goods show "¥" plus discountPackPriceDiv; otherwise packPrice is formatted to
        // two decimals without a sign, e.g. "12.5" gives "12.50", and a value that does not parse
        // is shown as it is.
        val packPriceDiv = when (!item.activityInfo.isNullOrEmpty()) {
            true -> "¥${item.activityInfo[0].discountPackPriceDiv}"
            else -> {
                try {
                    String.format("%.2f", item.packPrice.toDouble())
                } catch (e: Exception) {
                    item.packPrice.toString()
                }
            }
        }
        mPrimaryGoodsPriceTv.text = PriceFormatUtil.getFormatPrice(packPriceDiv, 16, 12)
        mPrimaryExplainContainer.tag = item
        mPrimaryGoodsContainer.isVisible = true
        // These tags are what the click handlers, push, the update methods and the hot-sale checks
        // read, so the slot counts as showing item only from here on.
        mPrimaryGoodsContainer.tag = item
        mPrimaryModifyPriceContainer.tag = item
    }

    /**
     * Applies or removes the hot-sale badge on the primary slot, using mHotSalesNumber as the
     * count.
     */
    private fun onUpdatePrimaryGoodsTheme(isHotSaleTheme: Boolean) {
        val white = ContextCompat.getColor(context, R.color.color_FFFFFF)
        val ff25a = ContextCompat.getColor(context, R.color.color_F9325A)


        if (isHotSaleTheme) {
            mHotSaleContainer.isVisible = true
            mHotSaleAnimView.playAnimation()
            val oldNoText = mHotSaleNumberTv.text.toString()
            // The counter starts from the number on screen; trim removes surrounding spaces, and
            // text that is not an integer counts as 0.
            val oldNo = oldNoText.trim().toIntOrNull() ?: 0
            val newNo = mHotSalesNumber?.toIntOrNull() ?: 0
            // Counts up only when the number grows, e.g. from 12 to 20 over 900 ms; an equal,
            // smaller or non-numeric count is set at once, a non-numeric one as 0.
            if (newNo > oldNo) {
                mHotSaleNumberTv.start(oldNo, newNo, 900L)
            } else {
                mHotSaleNumberTv.text = "$newNo"
            }
        } else {
            if (mHotSaleContainer.visibility != View.GONE) {
                mHotSaleContainer.isVisible = false
            }
            mHotSaleAnimView.pauseAnimation()
            // Reset so the next time the badge appears it counts up from 0.
            mHotSaleNumberTv.text = "0"
        }
    }

    /**
     * Fills the secondary slot from item, or empties it for null; unlike the primary slot it shows
     * no name, and its child views are looked up on each call.
     */
    private fun onShowSecondaryGoods(item: Goods?) {
        val secondImageIv = mSecondaryGoodsContainer.findViewById<ImageView>(R.id.iv_second_goods_avatar)
        val secondExceptionFl = mSecondaryGoodsContainer.findViewById<View>(R.id.fl_second_goods_exception)
        val secondNumberTv = mSecondaryGoodsContainer.findViewById<TextView>(R.id.tv_second_goods_number)
        val secondPriceTv = mSecondaryGoodsContainer.findViewById<TextView>(R.id.tv_second_goods_price)

        if (item == null) {
            secondNumberTv.text = ""
            secondPriceTv.text = ""
            // Invisible rather than gone, so the slot keeps its space; the null tag makes the
            // slot's click handlers do nothing but the analytics call.
            mSecondaryGoodsContainer.isInvisible = true
            mSecondaryGoodsContainer.tag = null
            return
        }

        secondExceptionFl.isVisible = item.isSoldOut

        // Uses the 180 image with the small loading spec; a null URL leaves the previous image in
        // place.
        item.defaultImage.let {
            it.imageSpec180?.let { url ->
                Mario.with(context).url(url).spec(SingleConfig.Spec.SMALL).into(secondImageIv)
            }
        }

        if (!item.goodsNum.isNullOrEmpty()) secondNumberTv.text = item.goodsNum
        secondNumberTv.isVisible = !item.goodsNum.isNullOrEmpty()

        // The price gets " 起" appended whenever the pack and retail prices differ, e.g. packPrice
        // "10" and retailPrice "12" show "¥10.00 起"; plain prices that are not numbers are shown
        // raw without the yuan sign.
        val packPriceDiv = when (!item.activityInfo.isNullOrEmpty()) {
            true -> {
                var priceString = "¥${item.activityInfo[0].discountPackPriceDiv}"
                if (item.activityInfo[0].discountPackPrice != item.activityInfo[0].discountRetailPrice) {
                    priceString = String.format("%s 起", priceString)
                }
                priceString
            }
            else -> {
                var priceString =
                    if (StringUtil.isDouble(item.packPrice)) "¥${String.format("%.2f", item.packPrice.toDouble())}" else item.packPrice
                if (item.packPrice != item.retailPrice) {
                    priceString = String.format("%s 起", priceString)
                }
                priceString
            }
        }
        mSecondaryGoodsExplainTv.text = if (item.explainVideoUrl.isNullOrEmpty()) "录讲解" else "重录讲解"
        secondPriceTv.text = packPriceDiv

        // Tag set last, so handlers see item only once the slot is filled.
        mSecondaryGoodsContainer.isVisible = true
        mSecondaryGoodsContainer.tag = item
    }


    /**
     * Callbacks for user actions on the strip; every goods or id passed comes from a slot's tag.
     */
    interface OnGoodsOperateListener {

        /**
         * Called when a slot's container is clicked, with the Goods shown there; not called for an
         * empty slot.
         */
        fun onClick(goods: Goods?)

        /**
         * Called from either slot's record-explain button with that goods' id.
         */
        fun onExplainRecord(goodsId: String)

        /**
         * Called from the primary slot's modify-price button with the Goods shown there.
         */
        fun onModifyPrice(goods: Goods?)

    }
}
