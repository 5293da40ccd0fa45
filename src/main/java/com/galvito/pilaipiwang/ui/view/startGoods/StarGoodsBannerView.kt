package com.galvito.pilaipiwang.ui.view.startGoods

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.sydato.app.biz.home.model.home.CouponAmountModel
import com.sydato.app.biz.home.model.home.CouponModel
import com.sydato.app.biz.home.model.star.StarCustomSubjectModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

/**
 * Starga同款和新人专享券区域
 */
class StarGoodsBannerView constructor(
    context: Context, attrs: AttributeSet?
) : PUILinearLayout(context, attrs), View.OnClickListener {

    // The layout must be inflated before the views below are looked up
    init {
        inflate(context, R.layout.item_home_new_user_goods, this)
    }

    /**
     * Root of the whole section: both setup paths set it to GONE when there is no subject list, so
     * the section shows nothing until setStarSubjectData has supplied a non-empty list.
     */
    private val vContainer: View = findViewById(R.id.v_container)

    //Starga同款
    private val vStarModel: View = findViewById(R.id.v_star_model)
    private val ivMoreBtn: ImageView = findViewById(R.id.iv_more_btn)
    private val tvCouponAmount: TextView = findViewById(R.id.tv_new_user_coupon_amount)
    private val ivCouponAmountBg: ImageView = findViewById(R.id.iv_coupon_state_bg)
    private val rvStarGoods: RecyclerView = findViewById(R.id.rv_star_goods)

    //新人专享券
    private val vCouponModel: View = findViewById(R.id.v_coupon_model)
    private val llXrGoodsInfo: LinearLayout = findViewById(R.id.ll_xr_goods)
    private val ivXrMoreBtn: ImageView = findViewById(R.id.iv_xr_more_btn)
    private val ivXrGoodsImg1: ImageView = findViewById(R.id.iv_xr_goods_img_1)
    private val ivXrGoodsImg2: ImageView = findViewById(R.id.iv_xr_goods_img_2)
    private val ivXrGoodsImg3: ImageView = findViewById(R.id.iv_xr_goods_img_3)
    private val tvXrGoodsPrice1: TextView = findViewById(R.id.tv_xr_goods_price_1)
    private val tvXrGoodsPrice2: TextView = findViewById(R.id.tv_xr_goods_price_2)
    private val tvXrGoodsPrice3: TextView = findViewById(R.id.tv_xr_goods_price_3)
    /**
     * Filled in the init block with the three image views and the three price views in the same
     * order, so slot i of one array goes with slot i of the other in initNewUserView.
     */
    private var ivXrGoodsImgs = arrayOf<ImageView>()
    private var tvXrGoodsPrices = arrayOf<TextView>()

    /**
     * Set back to null by setStarSubjectData, so the next initStarGoodsView builds a new adapter
     * around the new list.
     */
    private var mStarSubjectAdapter: StarSubjectAdapter? = null
    private var mStarSubjectList: ArrayList<StarCustomSubjectModel>? = null
    private var mCouponAmountModel: CouponAmountModel? = null
    private var onViewClickListener: OnViewClickListener? = null

    /**
     * Runs after the property initializers above, so every view field is already bound here. The
     * listeners read onViewClickListener only when clicked, so a listener set after construction
     * still receives these clicks.
     */
    init {
        with(ivMoreBtn) {
            setOnClickListener {
                onViewClickListener?.onCheckMoreClick()
            }
        }

        ivXrGoodsImgs = arrayOf(ivXrGoodsImg1, ivXrGoodsImg2, ivXrGoodsImg3)
        tvXrGoodsPrices = arrayOf(tvXrGoodsPrice1, tvXrGoodsPrice2, tvXrGoodsPrice3)

        with(llXrGoodsInfo) {
            setOnClickListener {
                // The new-user goods row has no single item behind it, so every argument of
                // onGoodsClick is null here.
                onViewClickListener?.onGoodsClick(null, null, null, null)
            }
        }

        with(ivXrMoreBtn) {
            setOnClickListener {
                onViewClickListener?.onCheckMoreClick()
            }
        }

        // At construction both data fields are still null, so initView always ends in one of the
        // two setup paths with an empty list and hides vContainer.
        initView()
    }

    fun setOnViewClickListener(listener: OnViewClickListener?) {
        onViewClickListener = listener
    }

    private fun initView() {
        val user = AccountManager.getInstance().user

        // Guests and new buyers see the coupon area when there is an amount to claim
        if (user == null || user.isNewBuyer) {
            // Worked example: a guest with totalAmount "20" gets 20.0 > 0, so the coupon view is
            // shown; with "0" the star goods view is shown instead.
            if (mCouponAmountModel != null && mCouponAmountModel?.totalAmount!!.toDouble() > 0.0) {
                initNewUserView()
            } else {
                initStarGoodsView()
            }
        } else {
            initStarGoodsView()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // The callback also fires when an ancestor's visibility changes. The view is rebuilt only
        // when the whole chain is visible, so a change in login or new-buyer state is picked up
        // when the section shows again.
        if (visibility==VISIBLE&& isViewRealVisibility(changedView)){
            initView()
        }
    }

    /**
     * When this view changed, only its own flag counts. Otherwise it walks up from this view and
     * returns true on reaching changedView or the root. It returns false as soon as an ancestor in
     * between is not VISIBLE. Example: this → A (GONE) → changedView gives false.
     */
    private fun isViewRealVisibility(view: View): Boolean {
        if (view === this) {
            return view.visibility == VISIBLE
        }

        var next: View = this
        do {
            val parent = next.parent
            if (parent == null || parent == view) {
                return true
            }

            next = parent as View
        } while (next.visibility == VISIBLE)
        return false
    }

    private fun initStarGoodsView() {
        if(mStarSubjectList.isNullOrEmpty()){
            this.vContainer.visibility = GONE
            return
        }

        this.vContainer.visibility = VISIBLE
        vStarModel.visibility = VISIBLE
        vCouponModel.visibility = GONE

        // Gray icon for the star goods mode. initNewUserView sets the red one on the same button.
        with(ivMoreBtn) {
            setImageResource(R.drawable.ic_star_goods_more_gray)
        }

        // The adapter and horizontal layout manager are attached on the first call after new data
        // is set, and reused after that.
        if (mStarSubjectAdapter == null) {

            mStarSubjectAdapter = StarSubjectAdapter(mStarSubjectList).apply {
                // Child clicks come from v_container, which convert registers on every row. The
                // listener is called only when the subject id is not null, and the goods fields
                // come from the first goods item or are null.
                setOnItemChildClickListener { adapter, view, position ->

                    val subjectModel = adapter.data[position] as StarCustomSubjectModel
                    val goodsModel = subjectModel.goodsList?.firstOrNull()
                    subjectModel.id?.let {
                        onViewClickListener?.onGoodsClick(
                            it,
                            goodsModel?.goodsId, goodsModel?.storeId, goodsModel?.storeName
                        )
                    }
                }
            }
            with(rvStarGoods) {
                adapter = mStarSubjectAdapter
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            }
        }
    }

    /**
     * The coupon mode also needs a non-empty subject list, because its three goods slots are
     * filled from that list. Without it the whole section is hidden even when there is a coupon
     * amount.
     */
    private fun initNewUserView() {
        if(mStarSubjectList.isNullOrEmpty()){
            this.vContainer.visibility = GONE
            return
        }

        this.vContainer.visibility = VISIBLE
        vStarModel.visibility = GONE
        vCouponModel.visibility = VISIBLE

        with(ivMoreBtn) {
            setImageResource(R.drawable.ic_star_goods_more_red)
        }

        tvCouponAmount.text = mCouponAmountModel?.totalAmount

        // When every coupon is already received, a click sends null. Otherwise the click sends the
        // coupons that can still be received.
        if (mCouponAmountModel?.hasReceiveAllCoupon == true) {
            with(ivCouponAmountBg) {
                setImageResource(R.drawable.bg_home_new_user_coupon_received)
                setOnClickListener {
                    onViewClickListener?.onReceiveCoupon(null)
                }
            }
        } else {
            with(ivCouponAmountBg) {
                setImageResource(R.drawable.bg_home_new_user_coupon_unreceived)
                setOnClickListener {
                    // Each coupon becomes a CouponModel built from the string forms of its storeId
                    // and couponId, in list order. If the coupon list is empty, the click does
                    // nothing.
                    if (!mCouponAmountModel?.couponList.isNullOrEmpty()) {
                        val list = arrayListOf<CouponModel>()
                        val size = mCouponAmountModel?.couponList!!.size

                        for (index in 0 until size) {
                            list.add(
                                CouponModel(
                                    mCouponAmountModel?.couponList!![index].storeId.toString(),
                                    mCouponAmountModel?.couponList!![index].couponId.toString()
                                )
                            )
                        }
                        onViewClickListener?.onReceiveCoupon(list)
                    }
                }
            }

        }

        mStarSubjectList?.let {
            // Takes at most three subjects. Example: with 2 subjects, slots 0 and 1 are filled and
            // slot 2 keeps whatever it showed before.
            val subjectGoods = it.subList(0, minOf(3, it.size))

            for ((index, mIvXrGoodsImg) in ivXrGoodsImgs.withIndex()) {
                val goods = subjectGoods.getOrNull(index)?.goodsList

                // A slot whose subject is missing or has no goods is skipped. Its image and price
                // are left unchanged, not cleared.
                val goodsModel = goods?.firstOrNull() ?: continue

                Mario.with(context).url(goodsModel.goodsImage).into(mIvXrGoodsImg)

                // The discounted display price wins when it is not blank. Otherwise the plain
                // price is shown, both with a ¥ prefix.
                if (!goodsModel.discountDisplayPrice.isNullOrBlank()) {
                    tvXrGoodsPrices[index].text = "¥${goodsModel.discountDisplayPrice}"
                } else
                    tvXrGoodsPrices[index].text = "¥${goodsModel.price}"
            }
        }
    }

    /**
     * Null or empty input is ignored, so the previous list and adapter stay in place.
     */
    fun setStarSubjectData(subjectList: ArrayList<StarCustomSubjectModel>?) {
        if (subjectList.isNullOrEmpty())
            return

        this.mStarSubjectList = subjectList
        // Dropping the adapter forces initStarGoodsView to attach a new one bound to this list.
        // The RecyclerView then scrolls back to the first position.
        mStarSubjectAdapter = null
        rvStarGoods.smoothScrollToPosition(0)
        initView()
    }

    /**
     * Stores the amount and re-runs initView, which can switch between the coupon mode and the
     * star goods mode.
     */
    fun setCouponAmount(data: CouponAmountModel) {
        mCouponAmountModel = data
        initView()
    }

    override fun onClick(v: View) {
    }

    /**
     * onGoodsClick carries the subject id and the first goods item's fields from a star row, or
     * all nulls from the new-user goods row.
     */
    interface OnViewClickListener {
        fun onGoodsClick(
            subjectId: String?, goodsId: String?, storeId: String?, storeName: String?
        )

        fun onCheckMoreClick()
        fun onReceiveCoupon(couponList: List<CouponModel>?)
    }

    /**
     * Each row shows the first goods item's image and store name when the subject has goods.
     */
    class StarSubjectAdapter(data: ArrayList<StarCustomSubjectModel>?) :
        PPBaseAdapter<StarCustomSubjectModel>(R.layout.item_home_star_goods_layout, data) {
        override fun convert(holder: PPBaseViewHolder, item: StarCustomSubjectModel) {

            if (!item.goodsList.isNullOrEmpty()) {
                val goodsModel = item.goodsList!![0]

                Mario.with(mContext).url(goodsModel.goodsImage).into(holder.getView(R.id.iv_goods_img))

                holder.setText(R.id.tv_goods_name, goodsModel.storeName)
            }

            // Registered even when the subject has no goods, so such rows still send clicks, but
            // with null goods fields.
            holder.addOnClickListener(R.id.v_container)
        }

    }
}
