package com.sydato.module.goods.details.ui

import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.internal.FlowLayout
import com.galvito.pilaipiwang.ui.view.goods.StoreCouponListView
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.module.goods.details.adapter.GoodsMultiDescAdapter
import com.sydato.module.goods.details.contract.GoodsDetailsContract
import com.sydato.module.goods.details.model.GoodsDetailModel
import com.sydato.module.goods.details.model.multi.MultiGoodsDescModel

/**
 * 商品详情页
 */
open class GoodsDetailsActivity : PPBaseMvpActivity<GoodsDetailsContract.Presenter>(), GoodsDetailsContract.IView
    , View.OnClickListener, GoodsMultiDescAdapter.OnGoodsRecommendClickListener, BaseQuickAdapter.RequestLoadMoreListener {

  private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
  private lateinit var mGoodsBanner: PUIBanner<String>
  private lateinit var mRetailPriceTv: TextView
  private lateinit var mRetailNumberTv: TextView
  private lateinit var mPackNumberTv: TextView
  private lateinit var mPackPriceTv: TextView
  private lateinit var mCouponListView: StoreCouponListView
  private lateinit var mFullReductionTv: TextView
  private lateinit var mFullReductionView: View
  private lateinit var mFullSubtractTv: TextView
  private lateinit var mFullSubtractView: View
  private lateinit var mGoodsNameTv: TextView
  private lateinit var mGoodsSalesNum: TextView
  private lateinit var mDefaultPriceLl: LinearLayout

  private lateinit var mActivityInfoV: View

  private lateinit var mActivitySaleNum: TextView

  private lateinit var mSpecInfoTv: TextView
  private lateinit var mFlowLayoutAi: FlowLayout

  private lateinit var mAttrInfoTv: TextView
  private lateinit var mSaleTypeTitleTv: TextView
  private lateinit var mSaleTypeSubtitleTv: TextView
  private lateinit var mAttrInfoContainer: View
  private lateinit var mSaleTypeContainer: View

  private lateinit var mServiceContainer: View
  private lateinit var mServiceDescTv: TextView

  private lateinit var mPlatformCouponContainer: View
  private lateinit var mPlatformCouponHintTv: TextView

  private lateinit var mStoreLabelContainer: View
  private lateinit var mServiceLabelContainer: View
  private lateinit var mCollectLabelContainer: View
  private lateinit var mFooterView: View

  private lateinit var mFactoryLevelBgTv: PUIRoundTextView
  private lateinit var mFactoryLevelV: View
  private lateinit var mFactoryLevelTv: PUISpanTextView

  private lateinit var mPuillAiDesc: PUILinearLayout
  private lateinit var mTextExplainAiDesc: TextView

  private lateinit var mAddCartTv: TextView
  private lateinit var mItemSoldOutTv: TextView
  private lateinit var mSettlementTv: TextView

  private var mRecommendGoodsPage = 1
  private var mGoodsDetailsAdapter: GoodsMultiDescAdapter? = null
  private var mGoodsInfo: GoodsDetailModel? = null

  override fun onShowGoodsDetails(goodsInfo: GoodsDetailModel?, goodsDescList: MutableList<MultiGoodsDescModel>?) {
    // A null model shows the empty state and returns early, so every view below keeps whatever it
    // showed before.
    if (goodsInfo == null) {
      mMultiStatusLayout.showEmptyLayout()
      return
    }
    mGoodsInfo = goodsInfo
    goodsInfo.cateId?.let {
      // Recommendations load only when a category id is present, starting from the current page,
      // which begins at 1.
      mPresenter.loadRecommendGoods(mRecommendGoodsPage, it)
    }
    mMultiStatusLayout.showContentLayout()

    // The activity panel replaces the default price row when either activity info or a cross-store
    // reduction exists.
    if (goodsInfo.activityInfo.isNullOrEmpty() && goodsInfo.crossStoreFullReduction == null) {
      mDefaultPriceLl.visibility = View.VISIBLE
      mActivityInfoV.visibility = View.GONE
    } else {
      mActivityInfoV.visibility = View.VISIBLE
      mDefaultPriceLl.visibility = View.GONE
      initActivityData(goodsInfo.activityInfo, goodsInfo.crossStoreFullReduction)
    }

//    最多显示6张
    val picList = ArrayList<String>()
    // Extra images are skipped rather than stopping the loop, so at most 6 reach the banner.
    goodsInfo.imageList?.forEach {
      if (picList.size < 6) {
        picList.add(it)
      }
    }
    mGoodsBanner.setNewData(picList)

    // price
    val retailPrice = goodsInfo.retailPrice ?: ""
    // A missing or non-numeric price shows as "0.00"; "12.5" shows as "12.50".
    mRetailPriceTv.text = String.format("%.2f", retailPrice.toFloatOrNull() ?: 0.0F)
    val retailNum = goodsInfo.retailNum?.toIntOrNull() ?: 0
    val packNum = goodsInfo.packNum?.toIntOrNull() ?: 0
    if (retailNum == packNum) {
      mRetailNumberTv.text = String.format("%d件", retailNum)
    } else {
      // The retail range ends one below the pack threshold, e.g. retailNum 2 and packNum 10 give
      // "2-9件".
      mRetailNumberTv.text = String.format("%d-%d件", retailNum, packNum - 1)
    }
    mRetailNumberTv.visibility = View.VISIBLE
    mPackNumberTv.text = String.format("%d件以上", packNum)
    mPackNumberTv.visibility = View.VISIBLE
    val packPrice = goodsInfo.packPrice
    // An empty or "0" pack price leaves the pack price view as it was, neither shown nor hidden
    // here.
    if (!packPrice.isNullOrEmpty() && packPrice != "0") {
      mPackPriceTv.text = String.format("%.2f", packPrice.toFloatOrNull() ?: 0.0F)
      mPackPriceTv.visibility = View.VISIBLE
      mPackNumberTv.visibility = View.VISIBLE
    }

    val couponInfoList = ArrayList<String>()
    // Order of chips is mixed-batch count, then free-express tip, then coupons; a mixBuy of 0 or
    // less adds nothing.
    goodsInfo.mixBuy?.let {
      if (it > 0) {
        couponInfoList.add(String.format("%s件混批", it.toString()))
      }
    }
    val discountInfo = goodsInfo.storeDiscountInfo
    discountInfo?.freeExpressTip?.let {
      if (it.isNotEmpty()) {
        couponInfoList.add(it)
      }
    }
    goodsInfo.couponInfoList?.let { couponInfoList.addAll(it) }
    if (couponInfoList.isNotEmpty()) {
      mCouponListView.bindCouponTestData(couponInfoList)
      mCouponListView.setOnMoreOperateListener(View.OnClickListener {
        // The shop page opens only when there is no store link and a store id exists; otherwise
        // the store link opens as a web page.
        if (goodsInfo.storeLink.isNullOrEmpty() && goodsInfo.storeId != null) {
          PPRouteUtil.goShopActivity(this, goodsInfo.storeId ?: "", "0")
        } else {
          PPRouteUtil.goToWebPage(this, "", goodsInfo.storeLink ?: "")
        }
      })
      mCouponListView.visibility = View.VISIBLE
    } else {
      mCouponListView.visibility = View.GONE
    }

    if (goodsInfo.crossStoreFullReduction != null) {
      mFullReductionTv.text = goodsInfo.crossStoreFullReduction?.crossStoreFullReductionLabel
      mFullReductionView.visibility = View.VISIBLE
    } else {
      mFullReductionView.visibility = View.GONE
    }
    val fullSubtractTip = discountInfo?.fullSubtractTip
    if (!fullSubtractTip.isNullOrEmpty()) {
      mFullSubtractTv.text = fullSubtractTip
      mFullSubtractView.visibility = View.VISIBLE
    } else {
      mFullSubtractView.visibility = View.GONE
    }
    mGoodsNameTv.text = goodsInfo.description ?: ""
    val salesVolumeDesc = goodsInfo.salesVolumeDesc
    if (!salesVolumeDesc.isNullOrEmpty()) {
      mGoodsSalesNum.visibility = View.VISIBLE
      mGoodsSalesNum.text = salesVolumeDesc
      //活动上的销量
      mActivitySaleNum.text = salesVolumeDesc
    } else {
      // INVISIBLE keeps the row's space; the activity sales text is not cleared in this branch.
      mGoodsSalesNum.visibility = View.INVISIBLE
    }
    onShowCollectState(goodsInfo.hasCollect != null && goodsInfo.hasCollect == 1)
    onShowStoreLevelInfo(discountInfo?.memberRight)

    // sku
    mSpecInfoTv.text = goodsInfo.skuInfo ?: ""

    val fullAttrList = ArrayList<GoodsDetailModel.AttrItem>()
    val attrStrBuilder = StringBuilder()
    goodsInfo.attrList?.let {
      fullAttrList.addAll(it)
    }
    // The item code is appended last, so it always follows the other attributes.
    if (goodsInfo.code != null) {
      val codeAttr = GoodsDetailModel.AttrItem().apply {
        parentName = "货号"
        attrName = goodsInfo.code
      }
      fullAttrList.add(codeAttr)
    }

    //添加ai描述
    if (!goodsInfo.aiDescription.isNullOrEmpty()) {
      mTextExplainAiDesc.text = goodsInfo.aiDescription
      mPuillAiDesc.visibility = View.VISIBLE
    }
    //添加ai标签
    if (!goodsInfo.aiLabel.isNullOrEmpty()) {
      mFlowLayoutAi.visibility = View.VISIBLE
      goodsInfo.aiLabel?.forEach {
        mFlowLayoutAi.addView(generateTagView(it))
      }
    } else {
      mFlowLayoutAi.visibility = View.GONE
    }


    fullAttrList.forEach {
      // Entries missing a name or a value are skipped; the result reads like "颜色:红 | 货号:A1" once
      // the trailing separator is removed.
      if (!it.attrName.isNullOrEmpty() && !it.parentName.isNullOrEmpty()) {
        attrStrBuilder.append(it.parentName + ":" + it.attrName)
        attrStrBuilder.append(" | ")
      }
    }
    if (attrStrBuilder.isNotEmpty()) {
      mAttrInfoTv.text = attrStrBuilder.removeSuffix(" | ")
      mAttrInfoContainer.visibility = View.VISIBLE
      mAttrInfoContainer.setOnClickListener(this)
    } else {
      mAttrInfoContainer.visibility = View.GONE
    }
//    第三方售卖信息
    onShowThirdPlaformSale(goodsInfo.thirdPlatformSale)
//    出售类型
    goodsInfo.saleInfo?.let {
      mSaleTypeContainer.visibility = View.VISIBLE
      mSaleTypeTitleTv.text = it.saleTypeTitle
      mSaleTypeSubtitleTv.text = it.saleTypeDesc
    } ?: run {
      mSaleTypeContainer.visibility = View.GONE
    }
//    服务信息
    val serviceStrBuilder = StringBuilder()
    goodsInfo.featureServiceList?.forEach {
      // Only services with status 1 are listed, joined with a full-width semicolon.
      if (it.status != null && it.status == 1) {
        if (!it.serviceName.isNullOrEmpty()) {
          serviceStrBuilder.append(it.serviceName.toString())
          serviceStrBuilder.append("；")
        }
      }
    }
    if (serviceStrBuilder.isNotEmpty()) {
      mServiceDescTv.text = serviceStrBuilder.removeSuffix("；")
      mServiceContainer.visibility = View.VISIBLE
      mServiceContainer.setOnClickListener(this)
    } else {
      mServiceContainer.visibility = View.GONE
    }

    //    平台优惠券的信息
    val systemDiscountTip = goodsInfo.systemDiscountTip
    if (!systemDiscountTip.isNullOrEmpty()) {
      mPlatformCouponHintTv.text = systemDiscountTip
      mPlatformCouponContainer.visibility = View.VISIBLE
    } else {
      mPlatformCouponContainer.visibility = View.GONE
    }

    // The bottom padding grows to 40dp only when the platform coupon bar is shown; it is never
    // reset here.
    if (mPlatformCouponContainer.visibility == View.VISIBLE) {
      var hPadding = DeviceUtil.dipToPx(this, 12f)
      var bPadding = DeviceUtil.dipToPx(this, 40f)
      mFooterView.setPadding(hPadding, hPadding, hPadding, bPadding)
    }
    //  ifShow 为 0 或 2 时不可购买
    if (goodsInfo.ifShow == 0 || goodsInfo.ifShow == 2) {
      mPlatformCouponContainer.visibility = View.GONE
      mAddCartTv.isEnabled = false
      mSettlementTv.isEnabled = false
      mItemSoldOutTv.visibility = View.VISIBLE
    } else {
      mAddCartTv.isEnabled = true
      mSettlementTv.isEnabled = true
      mItemSoldOutTv.visibility = View.GONE
    }

    // Only an explicit false hides the add-to-cart button; null shows it.
    if (goodsInfo.allowAddCart == false) {
      mAddCartTv.visibility = View.GONE
    } else {
      mAddCartTv.visibility = View.VISIBLE
    }
    // A null or blank price text falls back to the default buy label.
    val transactionPriceInfo = goodsInfo.transactionPriceInfo.let {
      if (it.isNullOrBlank()) {
        "立即购买"
      } else {
        it
      }
    }

    mSettlementTv.text = transactionPriceInfo

    // These labels are reset to visible before the rush-buy block, which may hide them again.
    mServiceLabelContainer.visibility = View.VISIBLE
    mStoreLabelContainer.visibility = View.VISIBLE
    mCollectLabelContainer.visibility = View.VISIBLE
    onBtmRightOperateAreaLayout(false)

    //抢购
    goodsInfo.rushBuy?.let {
      if (it.isRush == true) {
        mAddCartTv.visibility = View.GONE
        mSettlementTv.text = it.text ?: "立即抢购"
        if (it.status == true) {
          mSettlementTv.isEnabled = true
          mSettlementTv.alpha = 1.0F
        } else {
          mSettlementTv.isEnabled = false
          mSettlementTv.alpha = 0.5F
          mServiceLabelContainer.visibility = View.GONE
          mStoreLabelContainer.visibility = View.GONE
          mCollectLabelContainer.visibility = View.GONE
          onBtmRightOperateAreaLayout(true)
        }
      }
    }

    val isFactoryFlag = goodsInfo.isFactory()
    // The factory badge needs both isFactory() equal to 1 and a cached bitmap for the package id;
    // otherwise it is hidden.
    if (isFactoryFlag == null || isFactoryFlag != 1) {
      mFactoryLevelV.visibility = View.GONE
    } else {
      val factoryLevelBitmap = ImageCacheManager.getInstance().getBitmap(3, goodsInfo.packageId)
      if (factoryLevelBitmap != null) {
        mFactoryLevelV.visibility = View.VISIBLE
        mFactoryLevelTv.setSpan(factoryLevelBitmap, 0)
        mFactoryLevelTv.text = "找服装工厂，拿源头好货"
        // Package ids outside these lists keep the previously set colors.
        when (goodsInfo.packageId) {
          "1", "5" -> {
            mFactoryLevelBgTv.setPrimaryColor(Color.parseColor("#1A1E50"))
            mFactoryLevelBgTv.setSecondaryColor(Color.parseColor("#A9AADD"))
          }
          "2", "6" -> {
            mFactoryLevelBgTv.setPrimaryColor(Color.parseColor("#5C2C0D"))
            mFactoryLevelBgTv.setSecondaryColor(Color.parseColor("#E6C18E"))
          }
          "3", "4", "7" -> {
            mFactoryLevelBgTv.setPrimaryColor(Color.parseColor("#AD6747"))
            mFactoryLevelBgTv.setSecondaryColor(Color.parseColor("#FFDFD1"))
          }
        }
      } else {
        mFactoryLevelV.visibility = View.GONE
      }
    }
    // Description items are handed to the adapter last; nothing happens while the adapter is null.
    mGoodsDetailsAdapter?.setNewData(goodsDescList)
  }

}
