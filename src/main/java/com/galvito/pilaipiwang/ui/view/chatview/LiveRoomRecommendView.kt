/*
 * Drives a live-room panel that shows a large primary goods card, a smaller secondary card and a
 * hot-sales banner with a rolling sales counter. Each card keeps the Goods it displays in its view
 * tag, and every public method reads those tags back to find which card a goods id or number
 * belongs to. push animates a new goods into the primary card through pushGoods and can move the
 * previous one to the secondary card. showHotSaleGoods and setHotSalesGoodsId record
 * mHotSalesGoodsId and mHotSalesNumber, which onUpdatePrimaryGoodsTheme compares with the primary
 * goods to choose hot-sale or plain styling. Clicks on either card pass the tagged Goods to the
 * registered listener.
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

import com.airbnb.lottie.LottieAnimationView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.ui.view.widget.NumberTextView
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * All three constructors repeat the same inflation, view binding and click wiring, so a change to
 * layout ids or listeners must be made in each of them.
 */
class LiveRoomRecommendView : LinearLayout {


    /**
     * Hidden by the constructors and by every onShowPrimaryGoods call; only the hot-sale branch of
     * onUpdatePrimaryGoodsTheme makes it visible.
     */
    private lateinit var mHotSaleContainer: View
    private lateinit var mHotSaleXTv: TextView
    private lateinit var mHotSaleAnimView: LottieAnimationView
    private lateinit var mHotSaleNumberTv: NumberTextView

    private lateinit var mPrimaryGoodsContainer: View
    private lateinit var mPrimaryGoodsExceptionFl: View
    private lateinit var mPrimaryGoodsAvatarIv: ImageView
    private lateinit var mPrimaryGoodsNameTv: TextView
    private lateinit var mPrimaryGoodsPriceTv: TextView
    private lateinit var mPrimaryPriceContainer: View
    private lateinit var mGoodsPriceSymbolView: TextView
    /**
     * Shown when the pack and retail prices differ, marking the primary price as a starting price.
     */
    private lateinit var mPrimaryGoodsPriceRnagFlagView: TextView
    private lateinit var mPrimaryGoodsNumberTv: TextView
    private lateinit var mPrimaryGoodsDividerView: View
    private lateinit var mPrimaryGoodsPurchaseTv: PUIRoundTextView

    private lateinit var mSecondaryGoodsContainer: View

    /**
     * Id of the goods currently on hot sale; the primary card takes the hot-sale theme only when
     * its goods id equals this value.
     */
    private var mHotSalesGoodsId: String? = null
    /**
     * Kept as a string and parsed with toIntOrNull when the counter is drawn, so null or
     * non-numeric values count as 0.
     */
    private var mHotSalesNumber: String? = null
    private var mOnGoodsClickListener: OnGoodsClickListener? = null

    constructor(context: Context) : super(context) {
        // attachToRoot is true, so the layout's views become children of this LinearLayout and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.include_live_room_recommend_goods_layout, this, true)

        mHotSaleContainer = findViewById(R.id.ll_hot_sales_container)
        mHotSaleContainer.visibility = GONE

        mHotSaleXTv = findViewById(R.id.tv_sale_num_x)
        mHotSaleAnimView = findViewById(R.id.lav_hot_sale_anim)
        mHotSaleNumberTv = findViewById(R.id.tv_sale_num)
        mHotSaleNumberTv.setEndString(" ")
        // One typeface instance is shared by the multiplication mark and the sales number so both
        // render in the same font.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/Akrobat-Black.ttf")
        mHotSaleXTv.typeface = typeface
        mHotSaleNumberTv.typeface = typeface

        mPrimaryGoodsContainer = findViewById(R.id.ll_primary_goods_container)
        mPrimaryGoodsExceptionFl = findViewById(R.id.fl_primary_goods_exception)
        mPrimaryGoodsAvatarIv = findViewById(R.id.iv_primary_goods_avatar)
        mPrimaryGoodsNameTv = findViewById(R.id.tv_primary_goods_name)
        mPrimaryGoodsPriceTv = findViewById(R.id.tv_primary_goods_price)
        mPrimaryPriceContainer = findViewById(R.id.ll_primary_goods_price_container)
        mGoodsPriceSymbolView = findViewById(R.id.tv_price_symbol)
        mPrimaryGoodsPriceRnagFlagView = findViewById(R.id.tv_goods_price_range_flag)
        mPrimaryGoodsNumberTv = findViewById(R.id.tv_primary_goods_number)
        mPrimaryGoodsDividerView = findViewById(R.id.v_primary_goods_divider)
        mPrimaryGoodsPurchaseTv = findViewById(R.id.tv_primary_goods_purchase)

        mSecondaryGoodsContainer = findViewById(R.id.ll_second_goods_container)
        // The tag is null until onShowPrimaryGoods first runs, so early clicks only reach the
        // tracking call, which runs whether or not a goods is tagged.
        mPrimaryGoodsContainer.setOnClickListener {
            val tag = it.tag
            if (tag is Goods) {
                mOnGoodsClickListener?.onClick(tag)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The tag is cleared when the secondary card is emptied, so clicks on an empty card are
        // tracked but not forwarded.
        mSecondaryGoodsContainer.setOnClickListener {
            val tag = it.tag
            if (tag is Goods) {
                mOnGoodsClickListener?.onClick(tag)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Same setup as the single-argument constructor; this is the one used when the view is
     * inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.include_live_room_recommend_goods_layout, this, true)

        mHotSaleContainer = findViewById(R.id.ll_hot_sales_container)
        mHotSaleContainer.visibility = GONE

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
        mPrimaryGoodsPriceTv = findViewById(R.id.tv_primary_goods_price)
        mPrimaryPriceContainer = findViewById(R.id.ll_primary_goods_price_container)
        mGoodsPriceSymbolView = findViewById(R.id.tv_price_symbol)
        mPrimaryGoodsPriceRnagFlagView = findViewById(R.id.tv_goods_price_range_flag)
        mPrimaryGoodsNumberTv = findViewById(R.id.tv_primary_goods_number)
        mPrimaryGoodsDividerView = findViewById(R.id.v_primary_goods_divider)
        mPrimaryGoodsPurchaseTv = findViewById(R.id.tv_primary_goods_purchase)

        mSecondaryGoodsContainer = findViewById(R.id.ll_second_goods_container)
        mPrimaryGoodsContainer.setOnClickListener {
            val tag = it.tag
            if (tag is Goods) {
                mOnGoodsClickListener?.onClick(tag)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mSecondaryGoodsContainer.setOnClickListener {
            val tag = it.tag
            if (tag is Goods) {
                mOnGoodsClickListener?.onClick(tag)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Same setup again, for callers that also pass a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.include_live_room_recommend_goods_layout, this, true)

        mHotSaleContainer = findViewById(R.id.ll_hot_sales_container)
        mHotSaleContainer.visibility = GONE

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
        mPrimaryGoodsPriceTv = findViewById(R.id.tv_primary_goods_price)
        mPrimaryPriceContainer = findViewById(R.id.ll_primary_goods_price_container)
        mGoodsPriceSymbolView = findViewById(R.id.tv_price_symbol)
        mPrimaryGoodsPriceRnagFlagView = findViewById(R.id.tv_goods_price_range_flag)
        mPrimaryGoodsNumberTv = findViewById(R.id.tv_primary_goods_number)
        mPrimaryGoodsDividerView = findViewById(R.id.v_primary_goods_divider)
        mPrimaryGoodsPurchaseTv = findViewById(R.id.tv_primary_goods_purchase)

        mSecondaryGoodsContainer = findViewById(R.id.ll_second_goods_container)
        mPrimaryGoodsContainer.setOnClickListener {
            val tag = it.tag
            if (tag is Goods) {
                mOnGoodsClickListener?.onClick(tag)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mSecondaryGoodsContainer.setOnClickListener {
            val tag = it.tag
            if (tag is Goods) {
                mOnGoodsClickListener?.onClick(tag)
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }


    /**
     * Passing null stops forwarding clicks; the click tracking in the card listeners still runs.
     */
    fun setOnGoodsClickListener(l: OnGoodsClickListener?) {
        mOnGoodsClickListener = l
    }

    /**
     * goodsNumber 商品编号
     * updatePrice 商品更新的价格
     */
    fun updateRecommendGoodsData(goodsNumber: String, updatePrice: String) {
        // Goods are matched by goods number, not by id. When both cards hold the same number, the
        // secondary card wins because it is checked second and overwrites goods.
        var isPrimaryGoods = true
        var item = mPrimaryGoodsContainer.tag
        var goods: Goods? = null
        if (item != null) {
            // Tags are written only by onShowPrimaryGoods and onShowSecondaryGoods, so a non-null
            // tag is expected to be a Goods.
            goods = item as Goods
            if (goods.getGoodsNum() != goodsNumber) {
                goods = null
            }
        }
        item = mSecondaryGoodsContainer.tag
        if (item != null) {
            val sGoods = item as Goods
            if (sGoods.getGoodsNum() == goodsNumber) {
                goods = sGoods
                isPrimaryGoods = false
            }
        }
        if (goods != null) {
            var price = updatePrice
            if (price.contains("¥")) {
                price = price.replace("¥", "")
            }
            val actInfoList = goods.activityInfo
            if (actInfoList != null && actInfoList.isNotEmpty()) {
                // Activity prices are stored multiplied by 100 as text, e.g. "12.5" becomes 1250.0
                // and is stored as "1250.0". Retail and pack are set to the same value, so the
                // price-range flag and the " 起" suffix disappear after an update.
                actInfoList.get(0).discountRetailPrice = (price.toDouble() * 100).toString()
                actInfoList.get(0).discountPackPrice = (price.toDouble() * 100).toString()
            } else {
                goods.setRetailPrice(price)
                goods.setPackPrice(price)
            }
            if (isPrimaryGoods) {
                // The card is redrawn in place without animation. The theme is reapplied
                // afterwards because onShowPrimaryGoods hides the hot-sale banner.
                onShowPrimaryGoods(goods, true)
                onUpdatePrimaryGoodsTheme(goods.getGoodsdId() == mHotSalesGoodsId)
            } else {
                onShowSecondaryGoods(goods)
            }
        }
    }

    /**
     * The primary tag is read before pushGoods, and pushGoods changes the tag only inside a posted
     * callback, so primaryGoods here is still the old goods. Example: primary A, push(B) hides A,
     * shows B and moves A to the secondary card; push(A) with A already primary skips both
     * animations and only redraws. A null goods does nothing.
     */
    fun push(goods: Goods?, replace: Boolean = false) {
        val primaryGoods = mPrimaryGoodsContainer.tag as Goods?;
        goods?.let {
            pushGoods(goods, primaryGoods != null, goods.getGoodsdId() != primaryGoods?.getGoodsdId())
            // replace empties the secondary card instead of moving the old primary goods into it.
            if (replace) {
                onShowSecondaryGoods(null)
            } else if (goods.getGoodsdId() != primaryGoods?.getGoodsdId()) {
                onShowSecondaryGoods(primaryGoods)
            }

            // 如果当前推荐或替换的商品不在热销页显示
            if (mHotSalesGoodsId != goods.getGoodsdId()) {
                mHotSalesGoodsId = null
                mHotSalesNumber = null
            }
        }
    }

    /**
     * A null goodsId ends the hot sale. A goods that is not primary yet is remembered, a goods
     * that differs from the primary clears the state, and the primary goods itself is redrawn in
     * hot-sale style.
     */
    fun showHotSaleGoods(goodsId: String?, saleNum: String?) {
        val primaryGoods = mPrimaryGoodsContainer.tag as Goods?
        if (goodsId == null) {
            if (primaryGoods != null) {
                if (mHotSalesGoodsId == primaryGoods.getGoodsdId()) {
                    // The ids are cleared on the next lines before the posted redraw in pushGoods
                    // runs, so the redraw sees no hot-sale id and applies the plain theme.
                    pushGoods(primaryGoods, true, true)
                }
            }
            mHotSalesGoodsId = null
            mHotSalesNumber = null
            return
        }
        if (primaryGoods == null) {
            // With no primary goods yet, id and count are kept so that a later push of this goods
            // keeps them and is drawn in hot-sale style.
            mHotSalesGoodsId = goodsId
            mHotSalesNumber = saleNum
            return
        }
        if (primaryGoods.getGoodsdId() != goodsId) {
            // 当前商品不在热销页显示
            mHotSalesGoodsId = null
            mHotSalesNumber = null
        } else {
            // Only the first call for a goods plays the hide and show animation. Repeated calls
            // with a new saleNum redraw in place, and the counter rolls up from the value already
            // on screen.
            val isNewHotSalesGoods = mHotSalesGoodsId != goodsId
            mHotSalesGoodsId = goodsId
            mHotSalesNumber = saleNum
            // 未执行主推 或 发生主推替换，则热销也执行替换
            pushGoods(primaryGoods, isNewHotSalesGoods, isNewHotSalesGoods)
        }
    }

    /**
     * Only stores the id, with no count and no redraw; it takes effect on the next pushGoods or
     * price update of the primary card.
     */
    fun setHotSalesGoodsId(goodsId: String) {
        mHotSalesGoodsId = goodsId
    }

    /**
     * The primary card is checked first and the method returns after the first match. "0" is
     * stored for sold out and "1" otherwise, and the matching card is redrawn so its sold-out
     * overlay follows isSoldOut.
     */
    fun setGoodsSaleState(goodsId: String, isSoltOut: Boolean) {
        if (mPrimaryGoodsContainer.tag is Goods) {
            val goods = mPrimaryGoodsContainer.tag as Goods
            if (goods.getGoodsdId() == goodsId) {
                goods.setIfShow(if (isSoltOut) "0" else "1")
                onShowPrimaryGoods(goods)
                return
            }
        }
        if (mSecondaryGoodsContainer.tag is Goods) {
            val goods = mSecondaryGoodsContainer.tag as Goods
            if (goods.getGoodsdId() == goodsId) {
                goods.setIfShow(if (isSoltOut) "0" else "1")
                onShowSecondaryGoods(goods)
                return
            }
        }
    }


    /**
     * needAnimHideLastOne has effect only together with needAnimShowNewOne. With both false, the
     * content and theme are updated in the next posted frame and nothing animates.
     */
    private fun pushGoods(
        item: Goods,
        needAnimHideLastOne: Boolean,
        needAnimShowNewOne: Boolean
    ) {
        val width = mPrimaryGoodsContainer.width
        val height = mPrimaryGoodsContainer.height

        // The scale pivot is the bottom-right corner. Before the first layout pass width and
        // height are 0, so fixed fallback pivots of 1200 and 600 pixels are used.
        mPrimaryGoodsContainer.pivotX = if (width > 0) width.toFloat() else 1200F
        mPrimaryGoodsContainer.pivotY = if (height > 0) height.toFloat() else 600F

        var needAnimShowDelay = 0L


        // 缩放动画
        val scaleXShow: ObjectAnimator =
            ObjectAnimator.ofFloat(mPrimaryGoodsContainer, "scaleX", 0.75f, 1.0f)
        val scaleYShow: ObjectAnimator =
            ObjectAnimator.ofFloat(mPrimaryGoodsContainer, "scaleY", 0.75f, 1.0f)
        //透明度动画
        val alphaShow = ObjectAnimator.ofFloat(mPrimaryGoodsContainer, "alpha", 0f, 1f)

        val animatorSetShowGoodsInfo = AnimatorSet()
        animatorSetShowGoodsInfo.setDuration(200)
        val playBuilder =
            animatorSetShowGoodsInfo.play(scaleXShow).with(scaleYShow).with(alphaShow)

        // Timeline when both flags are set: hide runs from 0 to 200 ms, content swaps at 200 ms
        // while the card is transparent, and show starts after a 250 ms delay.
        if (needAnimHideLastOne && needAnimShowNewOne) {
            // 缩放动画
            val scaleXHide: ObjectAnimator =
                ObjectAnimator.ofFloat(mPrimaryGoodsContainer, "scaleX", 1f, 0.75f)
            val scaleYHide: ObjectAnimator =
                ObjectAnimator.ofFloat(mPrimaryGoodsContainer, "scaleY", 1f, 0.75f)
            //透明度动画
            val alphaHide = ObjectAnimator.ofFloat(mPrimaryGoodsContainer, "alpha", 1f, 0f)
            val animatorSetHideGoodsInfo = AnimatorSet()
            animatorSetHideGoodsInfo.setDuration(200)
            animatorSetHideGoodsInfo.play(scaleXHide).with(scaleYHide).with(alphaHide)
            animatorSetHideGoodsInfo.start()
            needAnimShowDelay = 200
            playBuilder.after(needAnimShowDelay + 50)
        }

        // Posted even with a 0 delay, so the tag and theme change after the current call returns,
        // and mHotSalesGoodsId is read when the callback runs, not when it is posted.
        postDelayed({
            onShowPrimaryGoods(item)
            onUpdatePrimaryGoodsTheme(item.getGoodsdId() == mHotSalesGoodsId)
        }, needAnimShowDelay)

        // Without a hide phase, show starts at once while the content swap waits for the posted
        // callback.
        if (needAnimShowNewOne) {
            animatorSetShowGoodsInfo.start()
        }
    }

    /**
     * 主推或热销，替换商品容器的信息
     */
    private fun onShowPrimaryGoods(item: Goods, isChangePrice: Boolean = false) {
        // Every redraw hides the hot-sale banner; callers that want it must call
        // onUpdatePrimaryGoodsTheme afterwards.
        mHotSaleContainer.visibility = GONE
        mPrimaryGoodsExceptionFl.visibility =
            if (item.isSoldOut()) VISIBLE else GONE
        val avatar450Url = item.getDefaultImage().getImageSpec450()
        // With no 450 image url, no load is started and the image view keeps whatever it showed
        // before.
        avatar450Url?.let {
            Mario.with(context).url(avatar450Url).into(mPrimaryGoodsAvatarIv)
        }
        if (item.getGoodsNum() == null || item.getGoodsNum().isEmpty()) {
            mPrimaryGoodsNumberTv.visibility = GONE
        } else {
            mPrimaryGoodsNumberTv.text = item.getGoodsNum()
            mPrimaryGoodsNumberTv.visibility = VISIBLE
        }
        mPrimaryGoodsNameTv.text = item.getDescription() ?: ""
        var price: String
        if (!item.activityInfo.isNullOrEmpty()) {
            // The activity price is used as given, with no symbol, because the symbol has its own
            // view in the primary card.
            price = item.activityInfo.get(0).discountPackPriceDiv
            mPrimaryGoodsPriceRnagFlagView.visibility =
                if (item.activityInfo.get(0).discountPackPrice != item.activityInfo.get(0).discountRetailPrice) VISIBLE else GONE

        } else {
            // The pack price is formatted to two decimals, e.g. "12.5" becomes "12.50".
            price = String.format("%.2f", item.getPackPrice().toDouble())
            mPrimaryGoodsPriceRnagFlagView.visibility =
                if (item.getPackPrice() != item.getRetailPrice()) VISIBLE else GONE
        }
        mPrimaryGoodsPriceTv.text = price
        mPrimaryGoodsContainer.visibility = VISIBLE
        // The tag is set last, so click handling and later id or number lookups see the goods now
        // drawn.
        mPrimaryGoodsContainer.tag = item
    }

    /**
     * 根据热销id 切换热销主题UI
     */
    private fun onUpdatePrimaryGoodsTheme(isHotSaleTheme: Boolean) {
        // Sets every colour in both branches, so switching themes in either direction fully
        // overwrites the previous styling.
        val white = ContextCompat.getColor(context, R.color.color_FFFFFF)
        val color9325a = ContextCompat.getColor(context, R.color.color_F9325A)
        if (isHotSaleTheme) {
            val ff315a = ContextCompat.getColor(context, R.color.color_FF315A)
            mPrimaryGoodsContainer.setBackgroundResource(R.drawable.bg_conner_gradient_ff5f91_to_f9325a)
            mPrimaryGoodsNameTv.setTextColor(white)
            mPrimaryGoodsPriceTv.setTextColor(ff315a)
            mGoodsPriceSymbolView.setTextColor(ff315a)
            mPrimaryPriceContainer.setBackgroundColor(white)
            mPrimaryGoodsPriceRnagFlagView.setTextColor(ff315a)
            mPrimaryGoodsPurchaseTv.setTextColor(ff315a)
            mPrimaryGoodsDividerView.setBackgroundColor(ff315a)

            mHotSaleContainer.visibility = VISIBLE
            mHotSaleAnimView.playAnimation()
            // The shown text is trimmed before parsing so padding around the number does not make
            // it unparsable. Example: shown "120", new "150" rolls from 120 to 150 with duration
            // 900; new "100" is written directly because there is no increase.
            var fromHotSaleNumber = mHotSaleNumberTv.text.toString().trim().toIntOrNull() ?: 0
            val newHotSaleNumber = mHotSalesNumber?.toIntOrNull() ?: 0
            if (newHotSaleNumber > fromHotSaleNumber) { // 有增量才产生滚动动画
                mHotSaleNumberTv.start(fromHotSaleNumber, newHotSaleNumber, 900)
            } else {
                mHotSaleNumberTv.text = newHotSaleNumber.toString()
            }
        } else {
            val color333 = ContextCompat.getColor(context, R.color.color_333333)
            mPrimaryGoodsContainer.setBackgroundColor(white)
            mPrimaryGoodsNameTv.setTextColor(color333)
            mPrimaryGoodsPriceTv.setTextColor(white)
            mPrimaryPriceContainer.setBackgroundColor(color9325a)
            mGoodsPriceSymbolView.setTextColor(white)
            mPrimaryGoodsPriceRnagFlagView.setTextColor(white)
            mPrimaryGoodsPurchaseTv.setTextColor(white)
            mPrimaryGoodsDividerView.setBackgroundColor(white)
            if (mHotSaleContainer.visibility != GONE) {
                mHotSaleContainer.visibility = GONE
            }

            // Resetting the text to "0" makes the next hot-sale display roll up from zero.
            mHotSaleAnimView.pauseAnimation()
            mHotSaleNumberTv.text = "0"
        }
    }


    /**
     * 替换推荐商品容器的信息
     */
    private fun onShowSecondaryGoods(item: Goods?) {
        // The child views are looked up on every call instead of being kept in fields.
        val exceptionFl = mSecondaryGoodsContainer.findViewById<View>(R.id.fl_second_goods_exception)
        val avatarIv = mSecondaryGoodsContainer.findViewById<ImageView>(R.id.iv_second_goods_avatar)
        val numberTv = mSecondaryGoodsContainer.findViewById<TextView>(R.id.tv_second_goods_number)
        val priceTv = mSecondaryGoodsContainer.findViewById<TextView>(R.id.tv_second_goods_price)
        if (item == null) {
            numberTv.text = ""
            priceTv.text = ""
            // INVISIBLE keeps the card's space in the layout, and clearing the tag makes clicks
            // and number lookups ignore it.
            mSecondaryGoodsContainer.visibility = INVISIBLE
            mSecondaryGoodsContainer.tag = null
        } else {
            exceptionFl.visibility =
                if (item.isSoldOut()) VISIBLE else GONE
            val avatar180Url = item.getDefaultImage().getImageSpec180()
            avatar180Url?.let {
                // Loaded with the small spec, and only when a 180 url exists; otherwise the old
                // image stays.
                Mario.with(context).url(avatar180Url).spec(SingleConfig.Spec.SMALL).into(avatarIv)
            }
            if (item.getGoodsNum() == null || item.getGoodsNum().isEmpty()) {
                numberTv.visibility = GONE
            } else {
                numberTv.text = item.getGoodsNum()
                numberTv.visibility = VISIBLE
            }
            var price: String
            if (!item.activityInfo.isNullOrEmpty()) {
                // Unlike the primary card, the symbol is part of the text here because the
                // secondary card has no separate symbol view.
                price = "¥" + item.activityInfo.get(0).discountPackPriceDiv
                if (item.activityInfo.get(0).discountPackPrice != item.activityInfo
                        .get(0).discountRetailPrice
                ) {
                    price = String.format("%s 起", price)
                }

            } else {
                price = String.format("¥%.2f", item.getPackPrice().toDouble())
                // A differing retail price adds a starting-price suffix, e.g. pack "9.9" and
                // retail "19.9" give "¥9.90 起".
                if (item.getPackPrice() != item.getRetailPrice()) {
                    price = String.format("%s 起", price)
                }
            }
            priceTv.text = price
            mSecondaryGoodsContainer.visibility = VISIBLE
            mSecondaryGoodsContainer.tag = item
        }
    }

    /**
     * Receives the Goods taken from the clicked card's tag, so it is called only for cards
     * currently showing a goods.
     */
    public interface OnGoodsClickListener {
        fun onClick(goods: Goods)
    }
}
