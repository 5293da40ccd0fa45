/*
 * Builds the live-room purchase sheet on top of PPShopBaseSheet by overriding its hooks:
 * attachTopHeaderView and attachBtmOperateView inflate the header and footer and bind the lateinit
 * views, and onShowGoodsInfo then fills them from a GoodsShopModel. The footer's add-to-cart and
 * settlement clicks both go to requestGoodsShop and differ only in the boolean they pass. Tapping
 * the cover either previews the image or routes to goods detail, depending on mFromLiveExplain.
 * onShowGoodsCover records the last cover path in mCurrentColorImagePath, and onShowCoverDetail
 * reads it.
 */
package com.sydato.module.goods.details.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.internal.FlowLayout
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.galvito.pilaipiwang.ui.activity.live.PlayActivity
import com.sydato.app.biz.base.utils.ImageSpecUtil
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.goods.details.model.GoodsShopModel
import com.sydato.module.goods.widget.PPGoodsSkuEdtView
import com.sydato.ppbase.utils.ButtonClickUtils

/**
 * moudleSourceJson is only forwarded to setSourceData during construction and is not kept in a
 * field.
 */
class PPLiveRoomShopSheet(context: Context, goodsId: String, moudleSourceJson: String?) :
    PPShopBaseSheet(context, goodsId) {

    private lateinit var mGoodsSortTv: TextView

    /**
     * Nullable, unlike the other header views, so onShowGoodsCover skips image loading when it is
     * absent instead of throwing.
     */
    private var mGoodsAvatarIv: ImageView? = null
    private lateinit var mGoodsNameTv: TextView
    private lateinit var mServiceTagContainer: FlowLayout

    private lateinit var mRetailPriceTv: TextView
    private lateinit var mRetailCountTv: PUIRoundTextView

    private lateinit var mPackPriceTv: TextView
    private lateinit var mPackCountTv: PUIRoundTextView

    private lateinit var mCouponDiscountTv: TextView
    private lateinit var mAddCartBtn: View
    private lateinit var mSettlementTv: TextView
    private lateinit var mSettlementContainer: View

    /**
     * Raw cover path from the latest onShowGoodsCover call. The preview prefers it over the
     * model's defaultImage.
     */
    private var mCurrentColorImagePath: String? = null

    /**
     * Set by the caller. When true, an avatar tap opens the full-size preview; otherwise it
     * navigates to the goods detail page.
     */
    var mFromLiveExplain = false
    var mLiveGoodsNumber: String? = null

    init {
        // Reads PlayActivity.goodsSourceRelatedId once here. The avatar click reads the same
        // static value again at tap time.
        setSourceData(moudleSourceJson, 3, PlayActivity.goodsSourceRelatedId)
    }

    override fun attachTopHeaderView(headerParent: ViewGroup) {
        val rootView = LayoutInflater.from(headerParent.context).inflate(
            R.layout.include_live_room_shop_sheet_header_layout, headerParent, true
        )

        // These lateinit fields are only assigned here, so this hook must run before
        // onShowGoodsInfo, or reading them throws UninitializedPropertyAccessException.
        mGoodsSortTv = rootView.findViewById(R.id.tv_goods_sort_num)

        mGoodsAvatarIv = rootView.findViewById(R.id.iv_goods_avatar)
        mGoodsNameTv = rootView.findViewById(R.id.tv_goods_name)
        mServiceTagContainer = rootView.findViewById(R.id.fl_service_container)

        mRetailPriceTv = rootView.findViewById(R.id.tv_retail_price)
        mRetailCountTv = rootView.findViewById(R.id.tv_retail_count)

        mPackPriceTv = rootView.findViewById(R.id.tv_package_price)
        mPackCountTv = rootView.findViewById(R.id.tv_package_count)

        rootView.findViewById<View>(R.id.fl_goods_avatar).setOnClickListener {
            if (mFromLiveExplain) {
                onShowCoverDetail()
            } else {
                // Does nothing when no goods info has been loaded yet.
                mGoodsShopInfo?.let {
                    val goodsSourceRelatedId = PlayActivity.goodsSourceRelatedId
                    ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", it.goodsId)
                        .withInt("sourceType", 11)
                        .withString("sourceRelatedId", goodsSourceRelatedId)
                        .withStringArrayList(
                            "releate_source_biz_data",
                            ArrayList<String>().apply {
                                // The list holds exactly two entries, "1" followed by the related
                                // id, in that order.
                                add("1")
                                add(goodsSourceRelatedId)
                            }
                        )
                        .navigation()
                }
            }
        }
    }

    override fun attachBtmOperateView(btmOperateParent: ViewGroup) {
        val rootView = LayoutInflater.from(btmOperateParent.context).inflate(
            R.layout.include_live_room_shop_sheet_footer_layout, btmOperateParent, true
        )

        mCouponDiscountTv = rootView.findViewById(R.id.tv_coupon_discount)

        mAddCartBtn = rootView.findViewById(R.id.tv_add_shopcart)
        mAddCartBtn.setOnClickListener {
            // The click proceeds only when isFastDoubleClick(200) returns true. It passes false,
            // whereas the settlement container passes true.
            if (ButtonClickUtils.isFastDoubleClick(200)) {
                requestGoodsShop(false)
            }
        }


        mSettlementTv = rootView.findViewById(R.id.tv_settlement)

        mSettlementContainer = rootView.findViewById(R.id.ll_settlement_container)
        // The listener sits on the whole container, so the rush-buy branch of onShowGoodsInfo can
        // block it by toggling isEnabled.
        mSettlementContainer.setOnClickListener {
            if (ButtonClickUtils.isFastDoubleClick(200)) {
                requestGoodsShop(true)
            }
        }
    }

    override fun onShowGoodsInfo(goodsInfo: GoodsShopModel) {
        // The live sort number is hidden when it is null or empty, so a reused sheet must clear it
        // to drop a stale number.
        if (mLiveGoodsNumber.isNullOrEmpty()) {
            mGoodsSortTv.visibility = View.GONE
        } else {
            mGoodsSortTv.text = mLiveGoodsNumber
            mGoodsSortTv.visibility = View.VISIBLE
        }

        onShowGoodsCover(goodsInfo.defaultImage ?: "")

        mGoodsNameTv.text = goodsInfo.goodsName ?: ""

        val labels = goodsInfo.featureServiceList
        val fullReductionLabel = goodsInfo.crossStoreFullReductionLabel
        // The tag row is hidden only when both sources are empty. removeAllViews keeps repeated
        // calls from stacking tags. The full-reduction tag is always placed first, then the
        // service tags in list order. A null serviceName gives an empty tag.
        if (labels.isNullOrEmpty() && fullReductionLabel.isNullOrEmpty()) {
            mServiceTagContainer.visibility = View.GONE
        } else {
            mServiceTagContainer.visibility = View.VISIBLE
            mServiceTagContainer.removeAllViews()
            val labelViewParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (!fullReductionLabel.isNullOrEmpty()) {
                val discountView = generateDiscountTagView(fullReductionLabel)
                mServiceTagContainer.addView(discountView, labelViewParams)
            }
            labels?.forEach {
                val serviceName = it.serviceName ?: ""
                val labelView = generateServiceTagView(serviceName)
                mServiceTagContainer.addView(labelView, labelViewParams)
            }
        }

        // A missing or unparsable price is shown as 0.0.
        mRetailPriceTv.text = PriceFormatUtil.getFormatPrice(
            goodsInfo.retailPrice?.toDoubleOrNull() ?: 0.00,
            16,
            12
        )

        val retailTotalNum = goodsInfo.retailNum?.toIntOrNull() ?: 0
        val packageTotalNum = goodsInfo.packNum?.toIntOrNull() ?: 0
        // Example: retailNum "1" and packNum "10" give "1-9件" and "≥10件". Equal values such as 5
        // and 5 give "5件". Nulls give "0件" and "≥0件".
        if (retailTotalNum == packageTotalNum) {
            mRetailCountTv.text =
                String.format("%d件", retailTotalNum)
        } else {
            mRetailCountTv.text =
                String.format("%d-%d件", retailTotalNum, packageTotalNum - 1)
        }
        mRetailCountTv.visibility = View.VISIBLE

        mPackCountTv.text = String.format("≥%d件", packageTotalNum)
        mPackCountTv.visibility = View.VISIBLE

        val packagePriceString = goodsInfo.packPrice
        // The pack price text is written only for a non-empty value other than "0". Nothing here
        // hides the view in the other cases, so its visibility then comes from the layout or an
        // earlier call.
        if (!packagePriceString.isNullOrEmpty() && packagePriceString != "0") {
            mPackPriceTv.text = PriceFormatUtil.getFormatPrice(
                packagePriceString.toDoubleOrNull() ?: 0.00,
                16,
                12
            )
            mPackPriceTv.visibility = View.VISIBLE
            mPackCountTv.visibility = View.VISIBLE
        }

        val discountInfo = goodsInfo.discountInfo
        // The coupon text is shown only when non-blank. Its visibility otherwise comes from the
        // layout or an earlier call, unless the rush branch below hides it.
        if (!discountInfo.isNullOrBlank()) {
            mCouponDiscountTv.text = discountInfo
            mCouponDiscountTv.visibility = View.VISIBLE
        }

        val rushBuyInfo = goodsInfo.rushBuy

        // In rush-buy mode the cart button and coupon text are hidden, and the label falls back to
        // "立即抢购" when the model gives no text. Only status == true keeps the container clickable;
        // otherwise it is disabled and dimmed to half alpha.
        if (rushBuyInfo != null && rushBuyInfo.isRush == true) {
            mAddCartBtn.visibility = View.GONE
            mCouponDiscountTv.visibility = View.GONE
            mSettlementTv.text = rushBuyInfo.text ?: "立即抢购"
            if (rushBuyInfo.status == true) {
                mSettlementContainer.apply {
                    isEnabled = true
                    alpha = 1f
                }
            } else {
                mSettlementContainer.apply {
                    isEnabled = false
                    alpha = 0.5f
                }
            }
        } else {
            // A null allowAddCart counts as allowed. Only an explicit false hides the button.
            mAddCartBtn.visibility =
                if (goodsInfo.allowAddCart == false) View.GONE else View.VISIBLE
            // This branch leaves the container's isEnabled and alpha as they were, so they keep
            // any value an earlier rush-buy call set.
            mSettlementTv.text = "立即结算"
        }
    }

    override fun onShowGoodsCover(coverImg: String) {
        mGoodsAvatarIv?.let {
            // The Square_300 URL is used only for the thumbnail. The raw coverImg is what gets
            // stored for the preview.
            val imagePath = ImageSpecUtil.createImageUrl(coverImg, ImageSpecUtil.Spec.Square_300)
            Mario.with(mContext).url(imagePath).into(it)
        }
        mCurrentColorImagePath = coverImg
    }

    private fun onShowCoverDetail() {
        // Empty strings count as absent in both sources. If neither yields a path, no preview
        // opens. Otherwise the preview gets a one-item list starting at index 0.
        val imagePath = if (!mCurrentColorImagePath.isNullOrEmpty()) {
            mCurrentColorImagePath
        } else {
            mGoodsShopInfo?.defaultImage?.let {
                if (it.isNotEmpty()) it else null
            }
        }

        if (!imagePath.isNullOrEmpty()) {
            context.startActivity(PhotoPreviewActivity.getIntent(context, 0, arrayListOf(imagePath)))
        }
    }

    /**
     * Builds a fixed-height (18dp) rounded tag with 4dp horizontal padding, one per entry in
     * featureServiceList.
     */
    private fun generateServiceTagView(content: String): View {
        return PUIRoundTextView(mContext).apply {
            setPrimaryColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FFF5EA))
            text = content
            gravity = Gravity.CENTER_VERTICAL
            height = DeviceUtil.dipToPx(mContext, 18f)
            setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_AB5B00))
            setRadius(DeviceUtil.dipToPx(mContext, 3f))
            textSize = 12f
            val horizontalPadding = DeviceUtil.dipToPx(mContext, 4f)
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
        }
    }

    /**
     * Wraps the text in a bordered layout so that the 1dp border and 2dp radius frame both the
     * leading discount icon and the label. The text has right padding only, since the icon sits on
     * the left.
     */
    private fun generateDiscountTagView(content: String): View {
        return PUILinearLayout(mContext).apply {
            setBorderColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FF682F))
            setBorderWidth(DeviceUtil.dipToPx(mContext, 1f))
            setRadius(DeviceUtil.dipToPx(mContext, 2f))

            val discountTv = PUIRoundTextView(mContext)
            with(discountTv) {
                text = content
                textSize = 12f
                gravity = Gravity.CENTER_VERTICAL
                height = DeviceUtil.dipToPx(mContext, 18f)
                setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FF682F))
                setCompoundDrawablesWithIntrinsicBounds(
                    com.sydato.app.biz.im.R.drawable.base_ic_goods_span_discount,
                    0, 0, 0
                )
                compoundDrawablePadding = DeviceUtil.dipToPx(mContext, 4f)
                setIsDrawableAdjustBounds(false)
                setPadding(0, 0, DeviceUtil.dipToPx(mContext, 4f), 0)
            }
            addView(discountTv)
        }
    }

    /**
     * Picks the LIVE_ROOM style of PPGoodsSkuEdtView for this sheet.
     */
    override fun attachSkuEditViewStyle() = PPGoodsSkuEdtView.StyleTheme.LIVE_ROOM
}
