/*
 * Shows a bottom sheet that lists the goods of a live room page by page and lets the viewer open a
 * goods detail page, watch an explanation video or start a purchase. Pull-to-refresh and load-more
 * both go through loadGoodsListData, which uses mPage as the next page to request. On the first
 * page it also fetches the store's enabled coupons, replaces mStoreCouponList and empties
 * mOptimalCouponCache. While binding each row, the adapter uses that coupon list to pick a coupon
 * for the goods and to choose the button text. Explain and purchase clicks dismiss the sheet and
 * are passed to the OnOperateListener set by the caller.
 */
package com.galvito.pilaipiwang.ui.dialog.live

import android.content.Context
import android.graphics.Paint
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.internal.FlowLayout
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.net.coupon.CouponApi
import com.galvito.pilaipiwang.ui.activity.live.PlayActivity
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.bundle.base.utils.PPSystemBarUtils
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.live.model.LiveRoomGoodsModel
import com.sydato.net.ActivityApi
import com.sydato.net.LiveApi
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * 直播间讲解商品列表弹框
 */
class LiveExplainGoodsListSheet(val mContext: Context, val mStoreId: String?, val mRoomId: String?) : PPDialog(mContext, R.layout.dialog_live_explain_goods_list_layout, true) {

    /**
     * Both views are looked up once, when the dialog is constructed, and are used by every later
     * load and bind.
     */
    private val mGoodsContentRv = findViewById<RecyclerView>(R.id.rv_goods_content)
    private val mRefreshLayout = findViewById<SmartRefreshLayout>(R.id.refresh_layout)

    private val mRequest = PPRequest()
    /**
     * Maps a retail price to the coupon picked for it, so rows with equal prices share one lookup;
     * a null value is stored when no coupon is picked.
     */
    private val mOptimalCouponCache = HashMap<Double, StoreCouponModel?>(16)
    private var mAdapter: LiveGoodsAdapter? = null
    private var mOnOperateListener: OnOperateListener? = null

    /**
     * Number of the next page to request; it is reset to 0 on refresh and is raised only after a
     * response that has no goods-list error.
     */
    private var mPage = 0
    /**
     * Null until a first-page response with a store id arrives; later pages keep the list from the
     * last first-page load.
     */
    private var mStoreCouponList: List<StoreCouponModel>? = null

    /**
     * Implemented by the caller to react after the sheet dismisses itself on an explain or
     * purchase click.
     */
    interface OnOperateListener {
        fun onAddShopCart(item: LiveRoomGoodsModel)
        fun onCheckGoodsExplain(item: LiveRoomGoodsModel)
    }

    init {
        initDialog()

        // Tapping the decor view above the list closes the sheet.
        findViewById<View>(R.id.v_top_decor).setOnClickListener {
            PPSafeDialogUtils.dismissDialogSafely(this)
        }

        mGoodsContentRv.layoutManager = LinearLayoutManager(mContext)
        mAdapter = LiveGoodsAdapter()
        mGoodsContentRv.adapter = mAdapter

        // A row click records the goods id in PlayActivity.currentGoodsId and opens the goods
        // detail route; the room id is sent both as sourceRelatedId and as the second entry of the
        // biz data list, after "1".
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            (adapter.getItem(position) as? LiveRoomGoodsModel)?.let {
                PlayActivity.currentGoodsId = it.goodsId
                val sourceBizData = arrayListOf(
                    "1",
                    mRoomId
                )
                ARouter.getInstance().build("/goods/detail")
                    .withString("goodsId", it.goodsId)
                    .withInt("sourceType", 11)
                    .withString("sourceRelatedId", mRoomId)
                    .withStringArrayList(
                        "releate_source_biz_data",
                        sourceBizData
                    )
                    .navigation()
            }
        }

        // Refresh starts again from page 0, while load-more keeps the current mPage, so it
        // requests the page after the last one loaded.
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 0
                loadGoodsListData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadGoodsListData()
            }
        })

        // Without a room id no first load happens, and the list stays empty until the user pulls
        // to refresh.
        if (!mRoomId.isNullOrEmpty()) {
            mPage = 0
            loadGoodsListData()
        }
    }

    /**
     * The window is anchored to the bottom and sized to the full display width, with a height of
     * the display height minus the navigation bar height.
     */
    private fun initDialog() {
        val outScreenSizePoint = DeviceUtil.getDisplaySize(context)
        window?.apply {
            setWindowAnimations(R.style.SelectClassifydialogWindowAnim)
            setGravity(Gravity.BOTTOM)
            attributes?.apply {
                width = outScreenSizePoint.x
                height = outScreenSizePoint.y - PPSystemBarUtils.mNavigationBarHeight
                // The changed attributes are pushed back to the window here; otherwise the new
                // width and height would not be applied.
                this@LiveExplainGoodsListSheet.onWindowAttributesChanged(this)
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            }
        }
    }

    fun setOnOperateListener(l: OnOperateListener) {
        mOnOperateListener = l
    }

    /**
     * Builds one request set for the goods page and, on page 0 only, the coupon list, and handles
     * both in a single callback.
     */
    private fun loadGoodsListData() {
        // 商品列表
        val goodsListParam = LiveApi.createLiveGoodsListParam(mRoomId ?: "", null, true, mPage)
        val requestSet = PPParamSet(goodsListParam)

        // 可用优惠券列表
        var couponParam: PPParamSet.Param? = null
        // Coupons are requested only with the first page, so the coupon list and the price cache
        // are refreshed together and stay fixed while more pages load.
        if (mPage == 0 && !mStoreId.isNullOrBlank()) {
            couponParam = ActivityApi.createAllEnabledCouponListParam(mStoreId)
            requestSet.addParam(couponParam)
        }
        mRequest.excute(requestSet) { result ->
            mRefreshLayout.finishRefresh()
            mRefreshLayout.finishLoadMore()

            // Only a goods-list error stops processing: it shows the head error message and
            // returns before mPage changes, so the next attempt asks for the same page again. A
            // coupon-only error still lets the goods render.
            if (result.hasException()) {
                val exception = result.getErrorException(goodsListParam.tag)
                if (exception != null) {
                    PPToast.show(result.headExceptionMsg)
                    return@excute
                }
            }

            // A missing goods payload is treated as an empty list.
            val goodsList = result.getData<ArrayList<LiveRoomGoodsModel>>(goodsListParam.tag) ?: arrayListOf()
            // Page 0 replaces the adapter data, and an empty first page turns off load-more. Later
            // pages append their goods, and an empty page marks the end of the list.
            if (mPage == 0) {
                if (couponParam != null) {
                    mStoreCouponList = result.getData(couponParam.tag)
                    // The cache is emptied only when a fresh coupon list was requested, because
                    // cached picks depend on that list.
                    mOptimalCouponCache.clear()
                }
                mAdapter?.setNewData(goodsList)
                if (goodsList.isEmpty()) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else {
                if (goodsList.isNotEmpty()) {
                    mAdapter?.addData(goodsList)
                } else {
                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            // For example, a first refresh loads page 0 and leaves mPage at 1, so the next
            // load-more requests page 1.
            mPage += 1
        }
    }

    /**
     * 商品
     */
    private inner class LiveGoodsAdapter : PPBaseAdapter<LiveRoomGoodsModel>(R.layout.item_live_explain_goods_cell_layout) {

        /**
         * Rows are recycled, so each branch below sets visibility and text for both outcomes. This
         * stops a row from keeping the state of the goods it showed before.
         */
        override fun convert(holder: PPBaseViewHolder, item: LiveRoomGoodsModel) {
            // This call fills the price cache. The call further down, for the same price, reads
            // its result back from the cache.
            matchOptimalCoupon(item)

            // 背景
            val rootLayout = holder.getView<View>(R.id.ll_root_goods_container)
            if (item.isTop) {
                rootLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_FFF7F4))
            } else {
                rootLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
            }

            // 商品图
            Mario.with(mContext).url(item.defaultImage ?: "").into(holder.getView<ImageView>(R.id.iv_goods_avatar))
            // 序号
            val indexTv = holder.getView<TextView>(R.id.tv_goods_sort_num)
            if (!item.sortOrder.isNullOrEmpty()) {
                indexTv.text = item.sortOrder
                indexTv.visibility = View.VISIBLE
            } else {
                indexTv.visibility = View.GONE
            }
            // 名称
            holder.getView<TextView>(R.id.tv_goods_name).text = item.description
            // 编号
            val numberTv = holder.getView<TextView>(R.id.tv_goods_number)
            if (!item.goodsSn.isNullOrEmpty()) {
                numberTv.text = String.format("商品货号：%s", item.goodsSn)
                numberTv.visibility = View.VISIBLE
            } else {
                numberTv.visibility = View.GONE
            }

            // 服务 tag
            val serviceTagLayout = holder.getView<FlowLayout>(R.id.fl_service_container)
            val featureServiceList = item.featureServiceList
            if (!featureServiceList.isNullOrEmpty()) {
                serviceTagLayout.visibility = View.VISIBLE
                serviceTagLayout.removeAllViews()
                featureServiceList.forEach {
                    serviceTagLayout.addView(
                        generateServiceTagView(it.serviceName),
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    )
                }
            } else {
                serviceTagLayout.visibility = View.GONE
            }

            val discountPriceTv = holder.getView<TextView>(R.id.tv_goods_price)
            val originalPriceTv = holder.getView<TextView>(R.id.tv_goods_original_price)
            // 展示原价(划线价)
            if (item.activityItem != null) {
                originalPriceTv.visibility = View.VISIBLE
                originalPriceTv.text = String.format("¥%.2f", item.packPrice?.let { it / 100.0 })
                originalPriceTv.paint.apply {
                    isAntiAlias = true
                    flags = Paint.STRIKE_THRU_TEXT_FLAG
                }
                // This assignment sets both the anti-alias and strike-through flags on the paint,
                // overriding the flags set just above.
                originalPriceTv.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                originalPriceTv.visibility = View.GONE
            }

            // With an activity item, both prices come as ready-made strings from it; otherwise
            // they are made from the cent values, for example packPrice 1500 gives "15.00".
            val discountPackPriceDiv = if (item.activityItem != null) {
                item.activityItem!!.discountPackPriceDiv
            } else if (item.packPrice != null) {
                String.format("%.2f", item.packPrice?.let { it / 100.0 })
            } else {
                null
            }
            val discountRetailPriceDiv = if (item.activityItem != null) {
                item.activityItem!!.discountRetailPriceDiv
            } else if (item.retailPrice != null) {
                String.format("%.2f", item.retailPrice?.let { it / 100.0 })
            } else {
                null
            }

            // 显示折扣价
            if (!discountPackPriceDiv.isNullOrEmpty() && discountPackPriceDiv != "0" && discountPackPriceDiv != discountRetailPriceDiv) {
                val priceStr = PriceFormatUtil.getFormatPrice(discountPackPriceDiv, 16, 12)
                priceStr.append("起")
                priceStr.setSpan(AbsoluteSizeSpan(12, true), priceStr.length - 1, priceStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                discountPriceTv.text = priceStr
            } else {
                discountPriceTv.text = PriceFormatUtil.getFormatPrice(discountRetailPriceDiv
                    ?: "--", 16, 12)
            }

            // 讲解入口
            val explainVideoFlagLayout = holder.getView<View>(R.id.ll_explain_video_flag)
            // The explain entry is shown only when the goods has an explanation video URL.
            if (item.explainVideoUrl.isNullOrEmpty()) {
                explainVideoFlagLayout.visibility = View.GONE
            } else {
                explainVideoFlagLayout.visibility = View.VISIBLE
                explainVideoFlagLayout.setOnClickListener {
                    // 点击讲解
                    onCheckGoodsExplain(item)
                }
            }

            // 可优惠金额及去领券
            val couponHintTv = holder.getView<TextView>(R.id.tv_coupon_discount_hint)
            couponHintTv.visibility = View.VISIBLE
            // The coupon is stored on the item only when its discount is non-empty and not "0";
            // the button text below depends on that stored coupon.
            val toReceiveCoupon = matchOptimalCoupon(item)
            val couponDiscount = toReceiveCoupon?.discountAmount
            if (!couponDiscount.isNullOrEmpty() && couponDiscount != "0") {
                // 可获得的优惠券优惠金额
                couponHintTv.text = String.format("领券可优惠%s元", PriceFormatUtil.getPercentPrice(couponDiscount))
                couponHintTv.visibility = View.VISIBLE
                item.mOptimalCoupon = toReceiveCoupon
            } else {
                couponHintTv.visibility = View.GONE
            }

            // 售罄
            val goodsSoldCoverLayout = holder.getView<View>(R.id.fl_goods_sold_out)
            // 去抢购/已抢完/领券购
            val submitBtn = holder.getView<PUIRoundTextView>(R.id.tv_submit)
            submitBtn.setDisableAlpha(0.5f)
            // A sold-out row shows the cover, disables the button with an empty click listener and
            // hides the coupon hint, even if it was shown above.
            if (item.isSoldOut) {
                goodsSoldCoverLayout.visibility = View.VISIBLE
                submitBtn.text = "已抢完"
                // 售罄时点击不做处理
                submitBtn.setOnClickListener { }
                submitBtn.isEnabled = false
                couponHintTv.visibility = View.GONE
            } else {
                goodsSoldCoverLayout.visibility = View.GONE
                // The default text depends on whether a coupon is stored on the item. A non-zero
                // purchase type (a null type counts as 0) together with non-blank button text from
                // the server replaces it.
                var btnText = if (item.mOptimalCoupon != null) "领券购" else "去抢购"
                // 有购买类型且返回了按钮文案时使用该文案
                item.goodsPurchase?.apply {
                    if (goodsPurchaseType ?: 0 != 0 && !goodsPurchaseBottonText.isNullOrBlank()) {
                        btnText = goodsPurchaseBottonText!!
                    }
                }
                submitBtn.text = btnText
                submitBtn.setOnClickListener {
                    // 点击去抢购
                    onAddShopCart(item)
                }
                submitBtn.isEnabled = true
            }
        }

        /**
         * Builds one rounded tag view with fixed colors, a 3dp corner radius, 10sp text and 3dp by
         * 1dp padding.
         */
        private fun generateServiceTagView(content: String): View {
            val tagTv = PUIRoundTextView(mContext)
            tagTv.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFE3C3))
            tagTv.text = content
            tagTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_AB5B00))
            tagTv.radius = DeviceUtil.dipToPx(mContext, 3f)
            tagTv.textSize = 10f
            val paddingH = DeviceUtil.dipToPx(mContext, 3f)
            val paddingV = DeviceUtil.dipToPx(mContext, 1f)
            tagTv.setPadding(paddingH, paddingV, paddingH, paddingV)
            return tagTv
        }

        /**
         * 匹配最优惠的优惠券
         */
        private fun matchOptimalCoupon(item: LiveRoomGoodsModel?): StoreCouponModel? {
            // Goods without a retail price get no coupon, and that result is not cached.
            if (item?.retailPrice == null) {
                return null
            }
            val retailPrice = item.retailPrice!!.toDouble()
            // containsKey is checked instead of reading the value, so a cached null (no coupon for
            // this price) is returned without a new lookup.
            if (mOptimalCouponCache.containsKey(retailPrice)) {
                return mOptimalCouponCache[retailPrice]
            }
            val optimalCoupon = CouponApi.getMaxDiscountCoupon(mStoreCouponList, retailPrice)
            mOptimalCouponCache[retailPrice] = optimalCoupon
            return optimalCoupon
        }


        /**
         * 点击查看讲解
         */
        private fun onCheckGoodsExplain(item: LiveRoomGoodsModel?) {
            item ?: return
            // The sheet is dismissed and the listener notified only when
            // ButtonClickUtils.isFastDoubleClick() returns true.
            if (ButtonClickUtils.isFastDoubleClick()) {
                PPSafeDialogUtils.dismissDialogSafely(this@LiveExplainGoodsListSheet)
                mOnOperateListener?.onCheckGoodsExplain(item)
            }
        }

        /**
         * 点击 购买
         */
        private fun onAddShopCart(item: LiveRoomGoodsModel?) {
            // The purchase continues only when isFastDoubleClick(500) returns true.
            if (!ButtonClickUtils.isFastDoubleClick(500)) {
                return
            }
            // Goods without any spec are not passed on; a toast is shown instead. Otherwise the
            // sheet closes, the goods id (or "" when null) is recorded, and the listener is
            // called.
            if (item != null && !item.specList.isNullOrEmpty()) {
                PPSafeDialogUtils.dismissDialogSafely(this@LiveExplainGoodsListSheet)
                PlayActivity.currentGoodsId = item.goodsId ?: ""
                mOnOperateListener?.onAddShopCart(item)
            } else {
                PPToast.show("商品信息待完善，暂时不能购买")
            }
        }
    }
}
