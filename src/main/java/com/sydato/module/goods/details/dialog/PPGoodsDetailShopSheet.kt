/*
 * Shows a bottom sheet on the goods detail page for choosing a quantity and then either adding the
 * goods to the cart or settling the order, depending on the GoodsShopType passed in. The base
 * sheet supplies the goods and shop data, and this class binds the header and footer layouts into
 * the slots it is given. The header shows the cover image, service and discount tags, and retail
 * and pack prices and counts. The footer shows the selected count, the total amount and the submit
 * button. The mode decides the button text, whether discount and rush-buy states are shown, and
 * the flag passed to requestGoodsShop.
 */
package com.sydato.module.goods.details.dialog

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.internal.FlowLayout
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.sydato.app.biz.base.utils.ImageSpecUtil
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.goods.details.model.GoodsShopModel
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 商品详情的购物车的 Bottom Dialog
 */
open class PPGoodsDetailShopSheet(
    context: Context,
    goodsId: String,
    private val mShopType: GoodsShopType,
    mSourceType: Int?,
    moduleSourceJson: String?,
    mSourceRelateId: String = ""
) : PPShopBaseSheet(context, goodsId), View.OnClickListener {

    /**
     * Chooses the footer button text and the flag passed to requestGoodsShop: MODE_ADD_CART shows
     * "确定" and passes false, while MODE_SETTLE_ORDER shows "立即结算" and passes true.
     */
    enum class GoodsShopType {
        MODE_ADD_CART,
        MODE_SETTLE_ORDER
    }

    /**
     * Passes 0 as the second source argument when mSourceRelateId is blank and 3 otherwise. The
     * init block reads the lateinit mSettlementTv, so attachBtmOperateView must have assigned it
     * before this block runs; otherwise Kotlin throws UninitializedPropertyAccessException.
     */
    init {
        setSourceData(moduleSourceJson,
            if (mSourceRelateId.isBlank()) 0 else 3,
            mSourceRelateId)
        if (mShopType == GoodsShopType.MODE_ADD_CART) {
            mSettlementTv.text = "确定"
        } else if (mShopType == GoodsShopType.MODE_SETTLE_ORDER) {
            mSettlementTv.text = "立即结算"
        }
    }


    /**
     * Open so subclasses can replace the submit action; the default submits as a settlement only
     * in MODE_SETTLE_ORDER.
     */
    protected open fun onGoodsShopSubmit() {
        requestGoodsShop(mShopType == GoodsShopType.MODE_SETTLE_ORDER)
    }

    /**
     * Assigned in attachBtmOperateView; none of these three footer views is checked with
     * isInitialized before use.
     */
    private lateinit var mSettlementTv: TextView
    private lateinit var mSettlementContainer: PUILinearLayout
    private lateinit var mCouponDiscountTv: TextView

    //region Override
    override fun attachTopHeaderView(headerParent: ViewGroup) {
        val topHeaderLayout = LayoutInflater.from(headerParent.context).inflate(
            R.layout.include_goods_detail_shop_sheet_header_layout, headerParent, true
        )
        mGoodsAvatarIv = topHeaderLayout.findViewById(R.id.iv_goods_avatar)
        mServiceTagContainer = topHeaderLayout.findViewById(R.id.fl_service_container)

        mRetailPriceTv = topHeaderLayout.findViewById(R.id.tv_retail_price)
        mRetailCountTv = topHeaderLayout.findViewById(R.id.tv_retail_count)
        mPackPriceTv = topHeaderLayout.findViewById(R.id.tv_package_price)
        mPackCountTv = topHeaderLayout.findViewById(R.id.tv_package_count)

        topHeaderLayout.findViewById<View>(R.id.fl_goods_avatar).setOnClickListener(this)
    }

    /**
     * Inflates the footer layout directly into btmOperateParent, which is why attachToRoot is
     * true, and binds the submit button and the totals views.
     */
    override fun attachBtmOperateView(btmOperateParent: ViewGroup) {
        val btmOperateLayout = LayoutInflater.from(btmOperateParent.context).inflate(
            R.layout.include_goods_detail_shop_sheet_footer_layout, btmOperateParent, true
        )
        mSettlementContainer = btmOperateLayout.findViewById(R.id.ll_settlement_container)
        mSettlementTv = btmOperateLayout.findViewById(R.id.tv_settlement)
        mCouponDiscountTv = btmOperateLayout.findViewById(R.id.tv_coupon_discount)
        // The submit action runs only when ButtonClickUtils.isFastDoubleClick(200) returns true,
        // while click tracking runs on every click.
        mSettlementContainer.setOnClickListener {
            if (ButtonClickUtils.isFastDoubleClick(200)) {
                onGoodsShopSubmit()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        mShopTotalCountTv = btmOperateLayout.findViewById(R.id.tv_total_count)
        mShopTotalAmountTv = btmOperateLayout.findViewById(R.id.tv_total_amount)
    }

    /**
     * Rebuilds the header and footer from one GoodsShopModel. Missing or non-numeric numbers fall
     * back to 0, and null strings fall back to empty.
     */
    override fun onShowGoodsInfo(goodsInfo: GoodsShopModel) {
        onShowGoodsCover(goodsInfo.defaultImage ?: "")
        val serviceList = goodsInfo.featureServiceList
        val serviceListIsEmpty = serviceList.isNullOrEmpty()
        val spanDiscountLabel = goodsInfo.crossStoreFullReductionLabel
        // Clears the tag container first so repeated calls do not stack duplicate tags. The
        // cross-store discount tag is always placed before the service tags, and a service with a
        // null name still gets an empty tag.
        run {
            if (serviceListIsEmpty && spanDiscountLabel.isNullOrEmpty()) {
                mServiceTagContainer.visibility = View.GONE
            } else {
                mServiceTagContainer.visibility = View.VISIBLE
                mServiceTagContainer.removeAllViews()
                val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                if (!spanDiscountLabel.isNullOrEmpty()) {
                    mServiceTagContainer.addView(
                        generateDiscountTagView(spanDiscountLabel),
                        layoutParams
                    )
                }
                serviceList?.forEach {
                    mServiceTagContainer.addView(
                        generateServiceTagView(it.serviceName ?: ""), layoutParams
                    )
                }
            }
        }

        val priceStr = goodsInfo.retailPrice ?: ""
        val price = priceStr.toFloatOrNull() ?: 0F
        mRetailPriceTv.text = PriceFormatUtil.getFormatPrice(price, 16, 12)
        // Shows the retail range as retailNum up to packNum minus one. For example, retailNum 1
        // and packNum 10 give "1-9件" and "≥10件", while equal values such as 5 and 5 give just
        // "5件".
        val retailNum = goodsInfo.retailNum?.toIntOrNull() ?: 0
        val packNum = goodsInfo.packNum?.toIntOrNull() ?: 0
        if (retailNum == packNum) {
            mRetailCountTv.text = String.format("%d件", retailNum)
        } else {
            mRetailCountTv.text = String.format("%d-%d件", retailNum, packNum - 1)
        }
        mRetailCountTv.visibility = View.VISIBLE

        mPackCountTv.text = String.format("≥%d件", packNum)
        mPackCountTv.visibility = View.VISIBLE

        // Sets the pack price only when it is non-empty and not the literal "0". This branch only
        // makes the view visible; otherwise its visibility stays as the layout or an earlier call
        // left it.
        val packPriceStr = goodsInfo.packPrice
        if (!packPriceStr.isNullOrEmpty() && packPriceStr != "0") {
            val packPrice = packPriceStr.toFloatOrNull() ?: 0F
            mPackPriceTv.text = PriceFormatUtil.getFormatPrice(packPrice, 16, 12)
            mPackPriceTv.visibility = View.VISIBLE
            mPackCountTv.visibility = View.VISIBLE
        }

        // The discount text appears only in settle mode. It has to be set before the rush-buy
        // block below, which hides it again during a rush sale.
        if (mShopType == GoodsShopType.MODE_SETTLE_ORDER) {
            val discountInfo = goodsInfo.discountInfo
            if (discountInfo.isNullOrBlank() == false) {
                mCouponDiscountTv.text = discountInfo
                mCouponDiscountTv.visibility = View.VISIBLE
            }
        }

        // In a rush sale, the button text comes from rushBuy.text, defaulting to "立即抢购". The
        // button is dimmed to half alpha and disabled unless status is true. Without a rush sale,
        // the normal settle text is restored and the button is re-enabled, which undoes any
        // earlier rush-buy state.
        if (mShopType == GoodsShopType.MODE_SETTLE_ORDER) {
            val rushBuy = goodsInfo.rushBuy
            if (rushBuy != null && rushBuy.isRush == true) {
                // 限时购时隐藏优惠信息
                mCouponDiscountTv.visibility = View.GONE

                mSettlementTv.text = rushBuy.text ?: "立即抢购"
                if (rushBuy.status == true) {
                    mSettlementContainer.isEnabled = true
                    mSettlementContainer.alpha = 1.0f
                } else {
                    mSettlementContainer.isEnabled = false
                    mSettlementContainer.alpha = 0.5f
                }
            } else {
                mSettlementTv.text = "立即结算"
                mSettlementContainer.isEnabled = true
                mSettlementContainer.alpha = 1.0f
            }
        }
    }

    private lateinit var mRetailPriceTv: TextView
    private lateinit var mRetailCountTv: PUIRoundTextView
    private lateinit var mPackPriceTv: TextView
    private lateinit var mPackCountTv: PUIRoundTextView

    /**
     * Updates the totals only when both footer views are bound, so an early call is ignored
     * instead of throwing. It returns true in both cases.
     */
    override fun onShowShopCountAndAmount(totalCount: Int, totalAmount: CharSequence): Boolean {
        if (this::mShopTotalCountTv.isInitialized && this::mShopTotalAmountTv.isInitialized) {
            mShopTotalCountTv.text = String.format("已选%d件", totalCount)
            mShopTotalAmountTv.text = totalAmount
        }
        return true
    }
    //endregion

    //region 视图对象
    private lateinit var mGoodsAvatarIv: ImageView
    /**
     * The last cover path passed to onShowGoodsCover, which onClick uses as the first choice for
     * the preview image.
     */
    private var mCurrentColorImagePath: String? = null

    private lateinit var mShopTotalCountTv: TextView
    private lateinit var mShopTotalAmountTv: TextView

    /**
     * Loads a Square_300 version of the cover only when the avatar view is bound. The raw path is
     * stored even when it is not, so the preview still works later.
     */
    override fun onShowGoodsCover(coverImg: String) {
        if (this::mGoodsAvatarIv.isInitialized) {
            val finalUrl = ImageSpecUtil.createImageUrl(coverImg, ImageSpecUtil.Spec.Square_300)
            Mario.with(mContext).url(finalUrl).into(mGoodsAvatarIv)
        }
        this.mCurrentColorImagePath = coverImg
    }

    private lateinit var mServiceTagContainer: FlowLayout

    /**
     * Builds a service tag that is 18dp tall with 12sp text, a 3dp corner radius and 4dp
     * horizontal padding, on a filled background colour.
     */
    private fun generateServiceTagView(content: String): View {
        val serviceTv = PUIRoundTextView(mContext)
        serviceTv.setPrimaryColor(
            ContextCompat.getColor(
                mContext,
                com.sydato.app.lib.R.color.color_FFF5EA
            )
        )
        serviceTv.text = content
        serviceTv.gravity = Gravity.CENTER_VERTICAL

        serviceTv.height = DeviceUtil.dipToPx(mContext, 18F)
        serviceTv.setTextColor(
            ContextCompat.getColor(
                mContext,
                com.sydato.app.lib.R.color.color_AB5B00
            )
        )
        serviceTv.radius = DeviceUtil.dipToPx(mContext, 3F)
        serviceTv.textSize = 12F
        val stdPad = DeviceUtil.dipToPx(mContext, 4F)
        serviceTv.setPadding(stdPad, 0, stdPad, 0)
        return serviceTv
    }

    /**
     * Builds the discount tag as a 1dp bordered container with a 2dp radius, wrapping a text view
     * with a leading icon. Only the right side gets 4dp padding, because the icon and its 4dp
     * drawable padding sit on the left.
     */
    private fun generateDiscountTagView(content: String): View {
        val puiContainerLayout = PUILinearLayout(mContext)
        puiContainerLayout.setBorderColor(
            ContextCompat.getColor(
                mContext,
                com.sydato.app.lib.R.color.color_FF682F
            )
        )
        puiContainerLayout.setBorderWidth(DeviceUtil.dipToPx(mContext, 1F))
        puiContainerLayout.radius = DeviceUtil.dipToPx(mContext, 2F)

        val serviceTv = PUIRoundTextView(mContext)
        serviceTv.text = content
        serviceTv.textSize = 12F

        serviceTv.gravity = Gravity.CENTER_VERTICAL
        serviceTv.height = DeviceUtil.dipToPx(mContext, 18F)
        serviceTv.setTextColor(
            ContextCompat.getColor(
                mContext,
                com.sydato.app.lib.R.color.color_FF682F
            )
        )
        serviceTv.setCompoundDrawablesWithIntrinsicBounds(
            com.sydato.app.biz.im.R.drawable.base_ic_goods_span_discount, 0, 0, 0)
        serviceTv.compoundDrawablePadding = DeviceUtil.dipToPx(mContext, 4F)
        serviceTv.setIsDrawableAdjustBounds(false)

        serviceTv.setPadding(0, 0, DeviceUtil.dipToPx(mContext, 4F), 0)
        puiContainerLayout.addView(serviceTv)
        return puiContainerLayout
    }

    //endregion

    //region 点击事件
    override fun onClick(v: View?) {
        // Previews the stored cover path if there is one, and otherwise falls back to the model's
        // defaultImage. The activity opens only when a non-empty path exists, and it receives a
        // one-item list and index 0.
        if (v?.id == R.id.fl_goods_avatar) {
            var path: String? = null
            if (!mCurrentColorImagePath.isNullOrEmpty()) {
                path = mCurrentColorImagePath
            } else {
                val defaultImage = mGoodsShopInfo?.defaultImage
                if (defaultImage.isNullOrEmpty() == false) {
                    path = defaultImage
                }
            }
            if (!path.isNullOrEmpty()) {
                val intent: Intent =
                    PhotoPreviewActivity.getIntent(
                        context,
                        0,
                        arrayListOf(path)
                    )
                context.startActivity(intent)
            }
        }
        // Tracking runs for every click routed here, including clicks on views other than the
        // avatar.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    //endregion
}
