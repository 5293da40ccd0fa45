package com.sydato.module.goods.details.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.dialog.live.VipEquityDetailDialog
import com.galvito.pilaipiwang.ui.view.live.LivePreviewWindowManager
import com.galvito.pilaipiwang.ui.view.ratingBar.LinearRatingBar
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.model.goods.GoodsDecorationModel
import com.sydato.module.goods.details.adapter.GoodsMultiDescAdapter
import com.sydato.module.goods.details.contract.GoodsDetailsContract
import com.sydato.module.goods.details.model.GoodsDetailModel
import com.sydato.module.store.model.StoreDetailModel
import com.sydato.module.store.model.StoreSaleConfModel

open class GoodsDetailsActivity :
        PPBaseMvpActivity<GoodsDetailsContract.Presenter>(),
                GoodsDetailsContract.IView,
                View.OnClickListener,
                GoodsMultiDescAdapter.OnGoodsRecommendClickListener,
                BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var mDecorateBeforeContainer: LinearLayout

    private lateinit var mStoreBgIv: ImageView

    private lateinit var mStoreAvatarIv: ImageView

    private lateinit var mStoreLevelContainer: View

    private lateinit var mStoreNameTv: TextView

    private lateinit var mStoreTradingAreaTv: TextView

    private lateinit var mSaleInfoContainer: ViewGroup

    // 拍品直播状态view
    private lateinit var mLivingStatusView: View

    // [店铺模块] 拍品讲解中 Lottie view
    private var mLivingAnimView: LottieAnimationView? = null

    // [店铺模块] 综合服务评分
    private lateinit var mStoreServiceStarBar: LinearRatingBar

    override fun onShowStoreDetails(storeInfo: StoreDetailModel?) {
        // The store header views may not be bound in this layout, so skip instead of touching an
        // uninitialized lateinit.
        if (!this::mStoreNameTv.isInitialized) {
            return
        }
        if (storeInfo == null) {
            return
        }
        Mario.with(this).url(storeInfo.storeBanner ?: "").spec(SingleConfig.Spec.BIG).into(mStoreBgIv)
        Mario.with(this).url(storeInfo.storeLogo ?: "").into(mStoreAvatarIv)
        mStoreNameTv.text = storeInfo.storeName ?: ""
        if (storeInfo.tradingAreaName.isNullOrBlank()){
            mStoreTradingAreaTv.visibility = View.GONE
        } else {
            mStoreTradingAreaTv.text = storeInfo.tradingAreaName ?: ""
            mStoreTradingAreaTv.visibility = View.VISIBLE
        }
        var storeStar = 0f
        val score = storeInfo.comprehensiveServiceScore ?: 0F
        val scoreCap = storeInfo.comprehensiveServiceScoreCap ?: 0F
        // A missing or zero score or cap leaves 0 stars, and the cap check also keeps the division
        // off zero.
        if (score > 0 && scoreCap > 0) {
            // 服务评分转换为半星精度的星级
            val starFloat = score / scoreCap
            // Scale the score/cap ratio to tenths and halve it, giving stars on a 0–5 scale in
            // half steps, rounded down. For example, 4.3/5 is 0.86, which becomes 8 and then 4.0
            // stars, while 4.5/5 is 0.9, which becomes 9 (odd) and then 4.5 stars.
            val storeStarCount = (starFloat * 10).toInt()
            storeStar = if (storeStarCount % 2 > 0) storeStarCount / 2 + 0.5f else (storeStarCount / 2).toFloat()
        }
        mStoreServiceStarBar.setStar(storeStar)
    }

    override fun onShowSaleInfo(list: List<StoreSaleConfModel>?) {
        if (list == null || list.isEmpty()) {
            mSaleInfoContainer.removeAllViews()
            mSaleInfoContainer.visibility = View.GONE
            return
        }
        // Rebuilt from scratch each call so repeated updates do not duplicate cells.
        mSaleInfoContainer.removeAllViews()
        for (saleInfoModel in list) {
            // With a null parent, the cell root's layout_* attributes are ignored and addView
            // applies the container's default params.
            val contentView = LayoutInflater.from(this).inflate(
                    R.layout.include_goods_details_sale_cell_layout,
                    null,
                    false,
            )
            val titleTv = contentView.findViewById<TextView>(com.sydato.app.biz.ad.R.id.tv_title)
            titleTv.text = saleInfoModel.title ?: ""
            val contentTv = contentView.findViewById<TextView>(com.sydato.app.biz.ad.R.id.tv_content)
            contentTv.text = saleInfoModel.content ?: ""
            mSaleInfoContainer.addView(contentView)
        }
        mSaleInfoContainer.visibility = View.VISIBLE
    }

    override fun onShowLiveStatus(isLiving: Boolean, roomId: String?) {
        // The edit subclass never shows live status, even when the view is bound.
        if (!this::mLivingStatusView.isInitialized || this is GoodsDetailsEditActivity) {
            return
        }

        // 直播小窗隐藏的时候才显示直播状态view
        val isValidLiving = isLiving && !LivePreviewWindowManager.getInstance().isShowWindow && !roomId.isNullOrBlank()
        // Only a non-blank roomId counts as live, so the router always receives a usable room id.
        if (isValidLiving) {
            mLivingStatusView.setOnClickListener {
                ARouter.getInstance()
                        .build("/live/detail")
                        .withString("roomId", roomId)
                        .navigation()

            }
            // The Lottie view is looked up again and restarted on every live update.
            mLivingAnimView = findViewById<LottieAnimationView>(R.id.av_store_living_status)
            mLivingAnimView!!.playAnimation()
        }
        // Set on every call so a stale live badge is hidden once the room ends or the preview
        // window appears.
        mLivingStatusView.visibility = if (isValidLiving) View.VISIBLE else View.GONE
    }

    override fun onShowBeforeDecorate(before: MutableList<GoodsDecorationModel.DecorationItem>?) {
        if (!this::mDecorateBeforeContainer.isInitialized) {
            return
        }
        // Clear before the empty check so an empty update also drops items from a previous call.
        mDecorateBeforeContainer.removeAllViews()
        if (before.isNullOrEmpty()) {
            mDecorateBeforeContainer.visibility = View.GONE
            return
        }
        mDecorateBeforeContainer.visibility = View.VISIBLE
        before?.forEach { item ->
            val decorateView = LayoutInflater.from(this).inflate(R.layout.item_goods_details_decorate_layout, mDecorateBeforeContainer, false)
            val contentContainer = decorateView.findViewById<PUIFrameLayout>(R.id.fl_content_container)
            val decorateImageView = decorateView.findViewById<ImageView>(R.id.iv_decorate_image)
            var ratio = 2f
            decorateImageView.setImageResource(com.sydato.app.lib.R.drawable.default_image_pp)
            val imgUrl = item.imgUrl ?: ""
            // The bitmap arrives asynchronously, and the default image stays until then. A null
            // bitmap keeps the default. A 1080×540 image gives ratio 2.0.
            Mario.with(this).url(imgUrl).asBitmap {
                val image = it ?: return@asBitmap
                ratio = image.width / (image.height * 1F)
                contentContainer?.setWHRatio(ratio)
                decorateImageView.setImageBitmap(image)
            }
            // Items are added in list order.
            mDecorateBeforeContainer.addView(decorateView)
            decorateView.setOnClickListener {
                onDecorationItemClick(item)
            }
        }
    }

    override fun onShowStoreLevelInfo(storeMemberRight: GoodsDetailModel.MemberRight?) {
        if (!this::mStoreLevelContainer.isInitialized) {
            return
        }
        // Hidden when there is no member data or the backend turns the VIP bar off.
        if (storeMemberRight == null || !storeMemberRight.isShowVipBar) {
            mStoreLevelContainer.visibility = View.GONE
            return
        }

        mStoreLevelContainer.visibility = View.VISIBLE

        val iconImg = mStoreLevelContainer.findViewById<ImageView>(R.id.iv_store_level_icon)
        val bgImg = mStoreLevelContainer.findViewById<ImageView>(R.id.iv_store_level_background)
        val desTv = mStoreLevelContainer.findViewById<TextView>(R.id.tv_store_level_desc)
        val checkTv = mStoreLevelContainer.findViewById<TextView>(R.id.tv_check_equity)
        val rightArrow = mStoreLevelContainer.findViewById<View>(R.id.iv_store_level_right_arrow)

        // 查看会员权益点击事件的判断标识
        val level = storeMemberRight.level
        // The click handler reads this back and casts it to String.
        mStoreLevelContainer.tag = level
        // Members get their icon, benefit text and an optional arrow. Non-members get fallback
        // text and an optional "check" label instead.
        if (storeMemberRight.isStoreMember) {
            iconImg.visibility = View.VISIBLE
            Mario.with(this)
                .url(storeMemberRight.icon ?: "")
                .into(iconImg)
            Mario.with(this)
                .url(storeMemberRight.iconBackground ?: "")
                .placeHolder(R.drawable.ic_fans_discount_bg)
                .into(bgImg)
            desTv.text = storeMemberRight.right ?: ""
            checkTv.visibility = View.GONE
            rightArrow.visibility = if (storeMemberRight.isShowEquity) View.VISIBLE else View.GONE
        } else {
            iconImg.visibility = View.GONE
            desTv.text = if (storeMemberRight.right.isNullOrBlank())
                "立即下单成为店铺会员享受更多权益吧！"
            else storeMemberRight.right!!

            Mario.with(this)
                .url(storeMemberRight.iconBackground ?: "")
                .placeHolder(R.drawable.ic_fans_discount_bg)
                .into(bgImg)
            if (storeMemberRight.isShowEquity) {
                checkTv.visibility = View.VISIBLE
            } else {
                checkTv.visibility = View.GONE
            }
            rightArrow.visibility = View.GONE
        }

        if (storeMemberRight.isShowEquity) {
            mStoreLevelContainer.setOnClickListener {
                // Users who are not logged in are sent to login and no dialog opens.
                if (AccountManager.getInstance().user == null) {
                    LoginPresenter.requestLoginState(this, null, true, 1, "")
                    return@setOnClickListener
                }
                val storeLevel = if (this.mStoreLevelContainer.tag != null) this.mStoreLevelContainer.tag as String else null
                val storeId = mPresenter.mGoodsInfo?.storeId
                // The dialog needs a store id, so nothing opens while goods info or its storeId is
                // missing.
                if (!storeId.isNullOrEmpty()) {
                    VipEquityDetailDialog(this, storeId, storeLevel, StoreEquityLoadStatusListener(this)).showWithRefreshData()
                }
            }
        }
    }

}
