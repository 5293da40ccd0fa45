/*
 * Drives the shopping-cart list, mixing valid goods rows, invalid goods rows, a recommendation
 * title and recommended goods in one multi-type adapter. Each goods row carries selection state on
 * its GoodsItem. The adapter keeps per-store caches of "every item selected" and "every item has
 * an error", plus discount and label lookups keyed by store or goods id, and rebuilds these
 * whenever the list or edit mode changes. Clicks on checkboxes change the selection, update the
 * caches and the subject-pass lock in mFristItemIsSubjectPass, then call checkIsAllGoodsState to
 * report the all-selected flag and summed price to OnShopCartItemListener. Outside edit mode, rows
 * with an error or the other subject-pass group get a blocking overlay instead of a live checkbox.
 */
package com.galvito.pilaipiwang.ui.adapter.shopcar

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.internal.FlowLayout
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shopcar.ShopCartAsyncDiscountItem
import com.galvito.pilaipiwang.model.shopcar.ShopCartItem
import com.galvito.pilaipiwang.model.shopcar.ShopCartMultiItem
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.goods.model.goods.GoodsLabelModel
import com.sydato.app.biz.goods.widget.ActivityGoodsInfoLayout
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.util.Hashtable

class ShopCartAdapter : BaseMultiItemQuickAdapter<ShopCartMultiItem, BaseViewHolder>(null),
    View.OnClickListener {

    /**
     * View types used by convert: 0 valid cart goods, 1 invalid cart goods, 2 recommendation
     * title, 3 recommended goods.
     */
    init {
        addItemType(
            0,
            R.layout.item_shop_cart
        )
        addItemType(
            1,
            R.layout.item_shop_cart_invalid
        )
        addItemType(
            2,
            R.layout.item_shop_cart_star_recommend_title
        )
        addItemType(
            3,
            R.layout.biz_goods_item_goods_layout
        )
    }

    /**
     * Receives selection-change and all-selected/total-price callbacks; while it is null,
     * checkIsAllGoodsState returns at once, so the subject-pass lock is then never cleared there.
     */
    private var mOnShopCartItemListener: OnShopCartItemListener? = null

    /**
     * Null while nothing is selected. It is set from the first goods item picked by a checkbox
     * click or by setAllGoodsSelected, and reset to null by checkIsAllGoodsState once no counted
     * item is selected.
     */
    private var mFristItemIsSubjectPass: Boolean? = null   //当前非编辑状态下可合并选中的是否伞下标识
    /**
     * Kept at zero or above by updateInvalidGoodsTotal, and shown in the invalid-goods group
     * title.
     */
    private var mInvalidGoodsTotal = 0

    /**
     * Used as a set through contains checks; convertCommShopCartGoods reads it to tick the store
     * checkbox, and click handling plus the reset and add methods keep it current.
     */
    private val mStoreIdAllSelectedBooks = ArrayList<String>(32)  //商品全部选中的店铺Id
    /**
     * Outside edit mode, a store in this list gets both disable overlays, so none of its items can
     * be selected.
     */
    private val mStoreIdAllErrorBooks = ArrayList<String>(8)  //商品全部有问题的店铺Id
    /**
     * Keyed by storeId. Hashtable does not accept null keys, which is why blank or null ids are
     * filtered before insertion; merged by notifyStoreDiscountDataChanged and emptied by
     * setNewData.
     */
    private val mStoreDiscountBooks = Hashtable<String, ShopCartAsyncDiscountItem.StoreDiscountItem>(64)
    /**
     * Discount details for stores with selected goods, keyed by storeId. It is replaced as a whole
     * by notifySelectedStoreDiscountDataChanged and emptied by setNewData.
     */
    private val mSelectedStoreDiscountBooks = Hashtable<String, ShopCartAsyncDiscountItem.StoreDiscountItem>(64)

    private var mIsEditMode = false   //是否为编辑模式
    //商品标签信息
    val mGoodsLabelDataCache = HashMap<String, GoodsLabelModel>()

    //当前是否为编辑状态
    fun setEditMode(toEditMode: Boolean) {
        // Switching mode clears the selection on every row where isCartTypeData() is true, so no
        // selection is carried from one mode into the other. The store caches are rebuilt for the
        // new mode before redraw and reporting; when a listener is set, the report also clears the
        // subject-pass lock, because nothing is selected any more.
        mIsEditMode = toEditMode
        data.forEach {
            if (it.isCartTypeData()) {
                it.data.isSeleted = false
            }
        }
        resetStoreAllSelectedCache()
        notifyDataSetChanged()
        checkIsAllGoodsState()
    }

    /**
     * The discount and label caches belong to the old list, so they are dropped before the base
     * class takes the new data. The store caches read `data`, so they are rebuilt only after
     * super.setNewData.
     */
    override fun setNewData(newData: MutableList<ShopCartMultiItem>?) {
        mStoreDiscountBooks.clear()
        mSelectedStoreDiscountBooks.clear()
        mGoodsLabelDataCache.clear()
        super.setNewData(newData)
        resetStoreAllSelectedCache()
        notifyDataSetChanged()
        checkIsAllGoodsState()
    }

    /**
     * Rebuilds both store lists from scratch. Only the first goods row seen for each store is
     * checked. A store enters the all-selected list only if that first row is selected and
     * isStoreAllGoodsSelected agrees.
     */
    private fun resetStoreAllSelectedCache() {
        mStoreIdAllSelectedBooks.clear()
        mStoreIdAllErrorBooks.clear()
        data.forEach {
            val storeIdss = ArrayList<String>(8)
            // storeIdss holds the stores already handled in this pass, so each store's whole-store
            // scans run once, not once per row.
            data.forEach { item ->
                if (item.itemType != 0) {
                    return@forEach
                }
                val goodsItem = item.data
                if (storeIdss.contains(goodsItem.storeId)) {
                    return@forEach
                }
                storeIdss.add(goodsItem.storeId)
                if (goodsItem.isSeleted) {
                    if (isStoreAllGoodsSelected(goodsItem.storeId) && !mStoreIdAllSelectedBooks.contains(goodsItem.storeId)) {
                        mStoreIdAllSelectedBooks.add(goodsItem.storeId)
                    }
                }
                if (isStoreAllGoodsError(goodsItem.storeId) && !mStoreIdAllErrorBooks.contains(
                        goodsItem.storeId
                    )
                ) {
                    mStoreIdAllErrorBooks.add(goodsItem.storeId)
                }
            }
        }
    }

    /**
     * Appends through the base class, then adds stores that now qualify to the two store lists.
     * Entries already in the lists are never removed here.
     */
    override fun addData(newData: Collection<ShopCartMultiItem>) {
        super.addData(newData)
        val storeIdss = ArrayList<String>(8)
        data.forEach { item ->
            if (item.itemType != 0) {
                return@forEach
            }
            val goodsItem = item.data
            if (storeIdss.contains(goodsItem.storeId)) {
                return@forEach
            }
            storeIdss.add(goodsItem.storeId)
            if (goodsItem.isSeleted) {
                if (isStoreAllGoodsSelected(goodsItem.storeId) && !mStoreIdAllSelectedBooks.contains(goodsItem.storeId)) {
                    mStoreIdAllSelectedBooks.add(goodsItem.storeId)
                }
            }
            if (isStoreAllGoodsError(goodsItem.storeId) && !mStoreIdAllErrorBooks.contains(goodsItem.storeId)) {
                mStoreIdAllErrorBooks.add(goodsItem.storeId)
            }
        }
        notifyDataSetChanged()
        checkIsAllGoodsState()
    }

    fun setOnShopCartItemListener(onShopCartItemListener: OnShopCartItemListener?) {
        mOnShopCartItemListener = onShopCartItemListener
    }

    /**
     * Sends each row to its binder by view type. Goods rows need item.data and recommended rows
     * need item.recommendGoods; a row missing these is left unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: ShopCartMultiItem?) {
        if (helper == null) {
            return
        }
        when (helper.itemViewType) {
            0 -> {
                item?.data?.let {
                    convertCommShopCartGoods(helper, it)
                }
            }
            1 -> {
                item?.data?.let {
                    convertInvaildShopCartGoods(helper, it)
                }
            }
            2 -> {
                convertStarRecommendTitle(helper)
            }
            3 -> {
                item?.recommendGoods?.let {
                    convertStarGoods(helper, it)
                }
            }
        }
    }

    //刷新店铺的优惠信息
    fun notifyStoreDiscountDataChanged(list: List<ShopCartAsyncDiscountItem.StoreDiscountItem>) {
        // Merges into the existing map: a store in the list replaces its old entry, and stores not
        // in the list keep theirs.
        for (storeDiscountItem in list) {
            if (!storeDiscountItem.storeId.isNullOrBlank()) {
                mStoreDiscountBooks[storeDiscountItem.storeId] = storeDiscountItem
            }
        }
        notifyDataSetChanged()
    }

    //刷新选中店铺的优惠信息
    fun notifySelectedStoreDiscountDataChanged(list: List<ShopCartAsyncDiscountItem.StoreDiscountItem>?) {
        // Unlike notifyStoreDiscountDataChanged, this clears the map first. A null or empty list
        // therefore removes every selected-store discount.
        mSelectedStoreDiscountBooks.clear()
        if (!list.isNullOrEmpty()) {
            for (storeDiscountItem in list) {
                if (!storeDiscountItem.storeId.isNullOrBlank()) {
                    mSelectedStoreDiscountBooks[storeDiscountItem.storeId] = storeDiscountItem
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Adds or overwrites labels by goodsId without clearing older ones. Entries with a null or
     * empty goodsId are skipped; setNewData is where the cache is emptied.
     */
    fun setGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
        goodsLabelDataList?.forEach {
            val goodsId = it.goodsId
            if (!goodsId.isNullOrEmpty()) {
                mGoodsLabelDataCache[goodsId] = it
            }
        }
        notifyDataSetChanged()
    }

    //获取已选择的有效商品集合信息
    val selectedValidGoodsList: List<ShopCartItem.GoodsItem>
        get() {
        // Collects selected valid goods rows (type 0). In edit mode every selected row counts;
        // otherwise only rows with errorType 0, because error rows cannot be checked out.
        val selectedGoodsList = ArrayList<ShopCartItem.GoodsItem>()
        data.forEach {
            if (it.itemType == 0) {
                val goodsItem = it.data
                if ((mIsEditMode || goodsItem.errorType == 0) && goodsItem != null && goodsItem.isSeleted) {
                    selectedGoodsList.add(goodsItem)
                }
            }
        }
        return selectedGoodsList
    }

    /**
     * 商品本身信息Layout
     */
    private fun convertCommShopCartGoods(holder: BaseViewHolder, commDto: ShopCartItem.GoodsItem) {
        // Every cart row spans the full width when a staggered grid layout manager is used.
        val commLayoutParams = holder.itemView.layoutParams
        if (commLayoutParams is StaggeredGridLayoutManager.LayoutParams) {
            commLayoutParams.isFullSpan = true
        }

        // Index into mData without header views, so the neighbouring rows can be read to group
        // goods by store.
        val position = holder.adapterPosition - headerLayoutCount
        //设置购物车分组信息
        val lastPositionCartItem = if (position == 0) null else mData[position - 1]
        // setGone's second argument means "visible". The store header shows only when the previous
        // row is not a goods row of the same store. For rows A1, A2, B1: A1 and B1 show a header,
        // A2 does not.
        holder.setGone(
            R.id.ll_store_top_bar,
            !(lastPositionCartItem != null && lastPositionCartItem.itemType == 0 && lastPositionCartItem.data.storeId == commDto.storeId)
        )
        // The store footer shows only when the next row is not a goods row of the same store. In
        // the A1, A2, B1 example, A2 and B1 show a footer and A1 does not.
        val nextPositionCartItem =
            if (position == mData.size - 1) null else mData[position + 1]
        holder.setGone(
            R.id.ll_store_bottom_bar,
            !(nextPositionCartItem != null && nextPositionCartItem.itemType == 0 && nextPositionCartItem.data.storeId == commDto.storeId)
        )

        //设置店铺信息
        holder.setText(R.id.tv_store_name, commDto.storeName)
        val tvMixBuyContent = holder.getView<TextView>(R.id.tv_mixbuy_content)
        // The mixed-batch hint appears only for a positive mixBuy count; for example, 3 gives
        // "3件混批".
        if (commDto.mixBuy > 0) {
            val text = String.format("%s件混批", commDto.mixBuy.toString())
            tvMixBuyContent.text = text
            tvMixBuyContent.visibility = View.VISIBLE
        } else {
            tvMixBuyContent.visibility = View.GONE
        }

        //商品信息
        val ivGoodsAvater = holder.getView<SimpleDraweeView>(R.id.iv_goods_avater)
        ivGoodsAvater.setImageURI(
            if (TextUtils.isEmpty(commDto.goodsImage)) "" else commDto.goodsImage
        )
        val tvGoodsDesc = holder.getView<PUISpanTextView>(R.id.tv_goods_desc)
        tvGoodsDesc.text = commDto.goodsName
        tvGoodsDesc.clearSpanConfig()  //数据复用时注意

        //商品价格
        holder.setText(
            R.id.tv_goods_price,
            PriceFormatUtil.getFormatPercentPrice(
                commDto.goodsPrice,
                16,
                12,
                ContextCompat.getColor(mContext, R.color.color_FF682F)
            )
        )
        // The quantity is shown with an "x" prefix, so a quantitySum of 5 reads "x5".
        holder.setText(R.id.tv_goods_num, String.format("x%s", commDto.quantitySum))
        val tvGoodsSpec = holder.getView<PUISpanTextView>(R.id.tv_goods_spce)
        tvGoodsSpec.clearSpanConfig()  //数据复用时注意
        tvGoodsSpec.text = commDto.skuDetail
        // The down-arrow icon is placed at the end of the spec text, after the recycled span
        // config has been cleared.
        tvGoodsSpec.setSpan(R.drawable.ic_shopcart_sku_arrow_down, tvGoodsSpec.text.length)
        //不能购买原因
        val tvErrorMsg = holder.getView<TextView>(R.id.tv_error_msg)
        // Error types 1 and 2 use fixed texts. Any other non-zero type shows the server errorMsg,
        // or hides the line when that message is blank.
        when (commDto.errorType) {
            0 -> {
                tvErrorMsg.visibility = View.GONE
            }
            1 -> {
                tvErrorMsg.visibility = View.VISIBLE
                tvErrorMsg.text = "库存不足"
            }
            2 -> {
                tvErrorMsg.visibility = View.VISIBLE
                tvErrorMsg.text = "未达起批量"
            }
            else -> {
                tvErrorMsg.visibility = if (commDto.errorMsg.isNullOrBlank()) View.GONE else View.VISIBLE
                tvErrorMsg.text = commDto.errorMsg
            }
        }
        //商品降价
        val tvGoodsChangePrice = holder.getView<TextView>(R.id.tv_goods_change_price)
        // downPrice is read as an integer and shown divided by 100 with two decimals: "250" gives
        // "距加入降2.50元". A value that does not parse as an Int, such as "2.5", hides the label.
        if ((commDto.downPrice.toIntOrNull() ?: 0) > 0) {
            tvGoodsChangePrice.visibility = View.VISIBLE
            val downPriceS = String.format(
                "距加入降%.2f元", (commDto.downPrice.toDoubleOrNull() ?: 0.0) / 100
            )
            tvGoodsChangePrice.text = downPriceS
        } else {
            tvGoodsChangePrice.visibility = View.GONE
        }
        // Every discount view is reset to gone first, because recycled holders may still show
        // another store's discounts.
        holder.setGone(R.id.tv_store_coupon, false)
        holder.setGone(R.id.ll_store_full_reduction_container, false)
        holder.setGone(R.id.tv_has_usable_coupon, false)
        holder.setGone(R.id.ll_store_coupon_together_container, false)
        holder.setGone(R.id.ll_store_level, false)
        holder.setGone(R.id.tv_discount, false)
        // Store-level discount data: a coupon badge, a full-reduction line, a member bar and the
        // first per-goods discount of type 101.
        if (mStoreDiscountBooks.containsKey(commDto.storeId)) {
            val storeDiscountItem = mStoreDiscountBooks[commDto.storeId]
            if (storeDiscountItem != null && storeDiscountItem.storeCoupon != null && storeDiscountItem.storeCoupon?.isExistCoupon == true) {
                holder.setGone(R.id.tv_store_coupon, true)
            }

            if (storeDiscountItem != null) {
                val fullSubtractInfo = storeDiscountItem.storeFullSubtract
                if (fullSubtractInfo != null && fullSubtractInfo.isFullSubtract) {
                    holder.setGone(R.id.ll_store_full_reduction_container, true)
                    holder.setText(R.id.tv_full_reduction_desc, fullSubtractInfo.description)
                }
            }

            val storeLevelInfo = storeDiscountItem?.storeLevelInfo
            if (storeLevelInfo != null && storeLevelInfo.isMember && storeLevelInfo.isShowVipBar) {
                holder.setGone(R.id.ll_store_level, true)
                holder.setText(R.id.tv_store_level, storeLevelInfo.rightsDescription)
                // The member bar is tagged with levelId and made clickable only when isShow is
                // true, so the click handler can read which level to open.
                if (storeLevelInfo.isShow) {
                    holder.setTag(
                        R.id.ll_store_level,
                        storeLevelInfo.levelId
                    )
                    holder.addOnClickListener(R.id.ll_store_level)
                }
            } else {
                holder.setGone(R.id.ll_store_level, false)
            }

            holder.setGone(R.id.tv_discount, false)
            // A new-zone goods gets the new-user price icon at the start of its name. Only the
            // first discount model of type 101 is shown; later ones are ignored.
            storeDiscountItem?.goodsDiscountMap?.let {
                val goodsDiscountInfo = it[commDto.goodsId]
                if (goodsDiscountInfo != null) {
                    if (goodsDiscountInfo.isNewZoneGoods) {
                        tvGoodsDesc.setSpan(R.drawable.icon_new_user_price, 0)
                    }
                    if (!goodsDiscountInfo.goodsDiscountModelList.isNullOrEmpty()) {
                        for (goodsDiscountModel in goodsDiscountInfo.goodsDiscountModelList) {
                            if (goodsDiscountModel.type == 101) {
                                holder.setGone(R.id.tv_discount, true)
                                holder.setText(R.id.tv_discount, goodsDiscountModel.msg)
                                break
                            }
                        }
                    }
                }
            }
        }
        //选中优惠信息
        val llSelectedFullReductionContainer = holder.getView<View>(R.id.ll_store_full_reduction_container)
        // The amount tag is cleared on each bind, so a recycled row never keeps another store's
        // full-reduction amount.
        llSelectedFullReductionContainer.tag = null
        val tvSelectedCouponFullReductionContainer = holder.getView<View>(R.id.ll_store_coupon_together_container)
        // Discount data for selected stores is applied after the general data and may show the
        // same full-reduction container again, this time with the amount in its tag.
        if (mSelectedStoreDiscountBooks.containsKey(commDto.storeId)) {
            val storeDiscountItem = mSelectedStoreDiscountBooks[commDto.storeId]
            // A usable coupon is flagged only on selected rows, and it then hides the price-drop
            // label for that row.
            if (commDto.isSeleted) {
                if (storeDiscountItem != null && storeDiscountItem.storeCoupon != null && storeDiscountItem.storeCoupon?.isExistCoupon == true) {
                    holder.setGone(R.id.tv_has_usable_coupon, true)
                    holder.setGone(R.id.tv_goods_change_price, false)
                }
            }
            if (storeDiscountItem != null) {
                val fullSubtractInfo = storeDiscountItem.storeFullSubtract
                if (fullSubtractInfo != null && fullSubtractInfo.isFullSubtract) {
                    llSelectedFullReductionContainer.visibility = View.VISIBLE
                    llSelectedFullReductionContainer.tag = storeDiscountItem.amount
                    holder.setText(R.id.tv_full_reduction_desc, fullSubtractInfo.description)
                }
            }
            if (storeDiscountItem != null) {
                val storeCouponTogetherInfo = storeDiscountItem.storeCouponCollectOrders
                if (storeCouponTogetherInfo != null) {
                    if (!storeCouponTogetherInfo.remark.isNullOrBlank()) {
                        tvSelectedCouponFullReductionContainer.visibility = View.VISIBLE
                        holder.setText(
                            R.id.tv_store_coupon_together_desc,
                            storeCouponTogetherInfo.remark
                        )
                    }
                }
            }
        }

        //全选相关
        val flSelectStoreAll = holder.getView<View>(R.id.fl_select_store_all)
        val cbSelectStoreAll = holder.getView<CheckBox>(R.id.cb_select_store_all)
        val ivDisableSelectStoreAll = holder.getView<View>(R.id.iv_disable_select_store_all)
        // Checkboxes and overlays carry the GoodsItem as their tag; onClick reads it back to know
        // which item or store was tapped.
        cbSelectStoreAll.tag = commDto
        cbSelectStoreAll.setOnClickListener(this)
        cbSelectStoreAll.isChecked = mStoreIdAllSelectedBooks.contains(commDto.storeId)
        flSelectStoreAll.setOnClickListener(this)
        ivDisableSelectStoreAll.tag = commDto
        ivDisableSelectStoreAll.setOnClickListener(this)
        // Both overlays start hidden, so in edit mode every checkbox stays usable.
        ivDisableSelectStoreAll.visibility = View.GONE
        //单个商品选择相关
        val cbSelectSoods = holder.getView<CheckBox>(R.id.cb_select_goods)
        val flSelectGoods = holder.getView<View>(R.id.fl_select_goods)
        val ivDisableSelectGoods = holder.getView<View>(R.id.iv_disable_select_goods)
        cbSelectSoods.tag = commDto
        cbSelectSoods.setOnClickListener(this)
        cbSelectSoods.isChecked = commDto.isSeleted
        flSelectGoods.setOnClickListener(this)
        ivDisableSelectGoods.tag = commDto
        ivDisableSelectGoods.setOnClickListener(this)
        ivDisableSelectGoods.visibility = View.GONE

        //非编辑模式下：当前店铺所有商品都有问题，全选不可编辑
        if (!mIsEditMode) {
            // Branch order matters: a store whose items all have errors blocks both checkboxes,
            // then a row's own error blocks only its own checkbox, and only then is the
            // subject-pass lock checked.
            when {
                mStoreIdAllErrorBooks.contains(commDto.storeId) -> {
                    ivDisableSelectStoreAll.visibility = View.VISIBLE
                    ivDisableSelectGoods.visibility = View.VISIBLE
                }
                commDto.errorType != 0 -> {
                    ivDisableSelectStoreAll.visibility = View.GONE
                    ivDisableSelectGoods.visibility = View.VISIBLE
                }
                mFristItemIsSubjectPass != null && mFristItemIsSubjectPass != commDto.isSubjectPass -> {  //非编辑模式下：是否伞下不是已选的标识时不可选
                    ivDisableSelectStoreAll.visibility = View.VISIBLE
                    ivDisableSelectGoods.visibility = View.VISIBLE
                }
                else -> {
                    ivDisableSelectStoreAll.visibility = View.GONE
                    ivDisableSelectGoods.visibility = View.GONE
                }
            }
        }

        //可点击View注册
        holder.addOnClickListener(R.id.ll_store_info_container)
        // Clicks on these views go to the base adapter's child-click listener, not to this class's
        // onClick.
        holder.addOnClickListener(R.id.ll_goods_info_container)
        holder.addOnClickListener(R.id.tv_store_coupon)
        holder.addOnClickListener(R.id.ll_store_full_reduction_container)
        holder.addOnClickListener(R.id.ll_store_coupon_together_container)
        holder.addOnClickListener(R.id.ll_goods_spec_container)
        holder.addOnClickListener(R.id.tv_goods_sku_edit)
    }

    /**
     * Negative totals are clamped to 0, and 0 makes the invalid title drop the count.
     */
    fun updateInvalidGoodsTotal(total: Int) {
        mInvalidGoodsTotal = if (total > 0) total else 0
        notifyDataSetChanged()
    }

    /**
     * 失效商品
     */
    private fun convertInvaildShopCartGoods(holder: BaseViewHolder, commDto: ShopCartItem.GoodsItem) {
        // Invalid rows are grouped as a single block. The group header appears only on the first
        // invalid row, where the previous row is not type 1.
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
        }
        val position = holder.adapterPosition - headerLayoutCount
        val lastPositionCartItem = if (position == 0) null else mData[position - 1]
        holder.setGone(
            R.id.ll_invalid_goods_top_bar,
            lastPositionCartItem == null || lastPositionCartItem.itemType != 1
        )
        holder.setText(R.id.tv_store_name, commDto.storeName)
        // A blank tip falls back to a fixed "can no longer be bought" message.
        if (!commDto.tip.isNullOrBlank()) {
            holder.setText(R.id.tv_invalid_tip, commDto.tip)
        } else {
            holder.setText(
                R.id.tv_invalid_tip,
                "商品已不能购买，请联系卖家"
            )
        }

        // The block footer shows on the last invalid row: either the last row of the list or one
        // followed by a row of another type.
        val nextPositionCartItem = if (position == mData.size - 1) null else mData[position + 1]
        holder.setGone(
            R.id.ll_invalid_goods_top_btm,
            position == mData.size - 1 || (nextPositionCartItem != null && nextPositionCartItem.itemType != 1)
        )
        //设置购物车分组信息
        val tvInvalidTitle = holder.getView<TextView>(R.id.tv_invalid_title)
        // For example, a total of 4 gives "失效商品4件"; 0 gives the bare title.
        if (mInvalidGoodsTotal > 0) {
            tvInvalidTitle.text = String.format("失效商品%d件", mInvalidGoodsTotal)
        } else {
            tvInvalidTitle.text = "失效商品"
        }
        //商品信息
        val ivGoodsAvater = holder.getView<ImageView>(R.id.iv_goods_avater)
        // A null image URL is passed as an empty string.
        Mario.with(mContext)
            .url(
                commDto.goodsImage ?: ""
            )
            .into(ivGoodsAvater)
        val tvGoodsDesc = holder.getView<PUISpanTextView>(R.id.tv_goods_desc)
        tvGoodsDesc.text = commDto.goodsName
        tvGoodsDesc.clearSpanConfig()  //数据复用时注意
        val tvGoodsInvalidStatus = holder.getView<TextView>(R.id.tv_goods_invalid_status)
        tvGoodsInvalidStatus.text = commDto.status ?: ""

        //可点击View注册
        holder.addOnClickListener(R.id.tv_clear_invalid_goods, R.id.ll_store_info_container)
    }

    /**
     * 推荐标题，占满整行
     */
    private fun convertStarRecommendTitle(holder: BaseViewHolder) {
        // The title row always spans the full width of a staggered grid.
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
        }
    }

    /**
     * 推荐商品
     *
     * @param holder
     * @param homeItemModel
     */
    private fun convertStarGoods(holder: BaseViewHolder, homeItemModel: HomeItemModel) {
        // Only HotGoodsModel payloads can be bound; any other payload leaves the recycled view as
        // it was.
        if (homeItemModel.dataModel !is HotGoodsModel) return
        val hotGoodsModel = homeItemModel.dataModel as HotGoodsModel
        val goodsLabelModel = mGoodsLabelDataCache[hotGoodsModel.goodsId]

        val ivGoodsImage = holder.getView<ImageView>(R.id.iv_goods_image)
        Mario.with(mContext).url(homeItemModel.imageUrl)
            .spec(SingleConfig.Spec.MIDDLE)
            .into(ivGoodsImage)
        // activityItem wins; otherwise the first entry of activityInfo is used, and if both are
        // missing or empty there is no activity.
        val activity =
            if (hotGoodsModel.activityItem != null) hotGoodsModel.activityItem else if (hotGoodsModel.activityInfo != null && hotGoodsModel.activityInfo!!.isNotEmpty())
                hotGoodsModel.activityInfo?.get(0) else null
        val explainVideoIcon = holder.getView<View>(R.id.ll_explain_video_flag)
        val activityInfoLayout =
            holder.getView<ActivityGoodsInfoLayout>(R.id.v_activity_layout)
        if (activity != null) {
            activityInfoLayout.visibility = View.VISIBLE
            explainVideoIcon.visibility = View.GONE
            activityInfoLayout.setData(activity)
        } else {
            activityInfoLayout.visibility = View.GONE
            // The video flag starts from whether explainVideoUrl is present, and a non-null
            // hasExplainVideo then overrides it.
            explainVideoIcon.visibility = if (hotGoodsModel.explainVideoUrl.isNullOrBlank()) View.GONE else View.VISIBLE
            hotGoodsModel.hasExplainVideo?.run {
                explainVideoIcon.visibility = if (this) View.VISIBLE else View.GONE
            }
        }
        val tvGoodsTitle = holder.getView<PUISpanTextView>(R.id.tv_goods_title)
        tvGoodsTitle.setText(hotGoodsModel.description ?: "")
        val tvGoodsPrice = holder.getView<TextView>(R.id.tv_goods_price)
        // The price comes from the activity's discountPackPriceDiv when there is an activity,
        // otherwise from packPrice, with 0 when that is null.
        val formatUnit =
            activity?.discountPackPriceDiv ?: (hotGoodsModel.packPrice ?: 0).toString()
        tvGoodsPrice.text = PriceFormatUtil.getFormatPrice(formatUnit, 18, 12)
        val tvSalesCount = holder.getView<TextView>(R.id.tv_sales_count)
        if (!hotGoodsModel.salesVolumeDesc.isNullOrEmpty()) {
            tvSalesCount.visibility = View.VISIBLE
            tvSalesCount.text = hotGoodsModel.salesVolumeDesc
        } else {
            tvSalesCount.visibility = View.GONE
        }

        val tvStoreName = holder.getView<PUISpanTextView>(R.id.tv_store_name)
        tvStoreName.clearSpanConfig()
        tvStoreName.text = hotGoodsModel.storeName ?: ""

        val flServiceContainer = holder.getView<FlowLayout>(R.id.fl_service_container)
        // Tags are rebuilt on every bind, because the FlowLayout is recycled along with the
        // holder.
        flServiceContainer.removeAllViews()

        val tvGoodsLabel = holder.getView<PUIRoundTextView>(R.id.tv_goods_label)
        tvGoodsLabel.visibility = View.GONE
        if (goodsLabelModel != null) {
            tvGoodsLabel.visibility = if (goodsLabelModel.newGoods == true) View.VISIBLE else View.GONE
            val lp = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The cross-store full-reduction tag is added first.
            val discountLabel = goodsLabelModel.crossStoreFullReductionLabel
            if (discountLabel != null && !TextUtils.isEmpty(discountLabel)) {
                flServiceContainer.addView(generateDiscountTagView(discountLabel), lp)
            }
            val labelList = goodsLabelModel.labelList
            if (labelList != null && labelList.size > 0) {
                // A non-empty labelList clears the container again, so the label list replaces the
                // full-reduction tag and the two are never shown together.
                flServiceContainer.removeAllViews()
                for (labelData in labelList) {
                    val tagView = generateTagView(labelData.label ?: "", labelData.type)
                    flServiceContainer.addView(tagView, lp)
                }
            }

            // For factory goods, a bitmap is fetched from ImageCacheManager by packageId and added
            // as a leading span; if no bitmap is found, no span is added.
            val titleSpanConfig = PUISpanTextView.SpanConfig()
            if (goodsLabelModel.isFactory == true) {
                var factory =
                    ImageCacheManager.getInstance().getBitmap(3, goodsLabelModel.packageId)
                if (factory != null) {
                    titleSpanConfig.addSpan(factory, 0)
                }
            }
            tvStoreName.spanConfig = titleSpanConfig
        }

        // The title's spans are cleared and set again here, so a recycled row keeps no factory
        // icon when there is no label data.
        tvGoodsTitle.clearSpanConfig()
        tvGoodsTitle.text = hotGoodsModel.description ?: ""
        if (goodsLabelModel != null) {
            val titleSpanConfig = PUISpanTextView.SpanConfig()
            if (goodsLabelModel.isFactory == true) {
                var factory =
                    ImageCacheManager.getInstance().getBitmap(3, goodsLabelModel.packageId)
                if (factory != null) {
                    titleSpanConfig.addSpan(factory, 0)
                }
            }
            tvGoodsTitle.spanConfig = titleSpanConfig
        }
        // The store name view ends up hidden whatever was set on it above.
        tvStoreName.visibility = View.GONE

        // Debug builds show the goodsTimeIntervalID, when present, above the store name in a
        // separate text view.
        if (PPBuildConfig.isDebug()) {
            val tvStoreNameDebug = holder.getView<TextView>(R.id.tv_store_name_debug)
            tvStoreNameDebug.visibility = View.VISIBLE
            if (hotGoodsModel.goodsTimeIntervalID != null) {
                tvStoreNameDebug.text =
                    hotGoodsModel.goodsTimeIntervalID + "\n" + hotGoodsModel.storeName
            } else {
                tvStoreNameDebug.text = hotGoodsModel.storeName ?: ""
            }

        }
    }

    //满减标签
    private fun generateDiscountTagView(content: String): View {
        // Builds an orange-bordered tag with a 2dp corner radius, 16dp-tall 12sp text and a
        // discount icon on the left.
        val puiLinearLayout = PUILinearLayout(mContext)
        puiLinearLayout.setBorderColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
        puiLinearLayout.borderWidth = DeviceUtil.dipToPx(mContext, 1f)
        puiLinearLayout.radius = DeviceUtil.dipToPx(mContext, 2f)
        val tv = PUIRoundTextView(mContext)
        tv.text = content
        tv.setTextSize(12f)
        tv.gravity = Gravity.CENTER_VERTICAL
        tv.height = DeviceUtil.dipToPx(mContext, 16f)
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_ic_goods_span_discount, 0, 0, 0)
        tv.compoundDrawablePadding = DeviceUtil.dipToPx(mContext, 4f)
        tv.setIsDrawableAdjustBounds(false)
        tv.setPadding(0, 0, DeviceUtil.dipToPx(mContext, 4f), 0)
        puiLinearLayout.addView(tv)
        return puiLinearLayout
    }

    //商品标签
    private fun generateTagView(content: String, type: Int?): View {
        val tv = PUIRoundTextView(mContext)
        // Type 1 makes a solid orange tag with white text; any other type, including null, makes a
        // white tag with a border of width 1 and orange text.
        if (type != null && type == 1) {
            tv.primaryColor = ContextCompat.getColor(mContext, R.color.color_FF682F)
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
        } else {
            tv.primaryColor = ContextCompat.getColor(mContext, R.color.color_FFFFFF)
            tv.borderWidth = 1
            tv.borderColor = ContextCompat.getColor(mContext, R.color.color_p40_FF682F)
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
        }

        tv.text = content
        tv.radius = DeviceUtil.dipToPx(mContext, 2f)
        tv.setTextSize(10f)
        val v1 = DeviceUtil.dipToPx(mContext, 3f)
        val v2 = DeviceUtil.dipToPx(mContext, 1f)
        tv.setPadding(v1, v2, v1, v2)
        return tv
    }

    /**
     * Checkbox clicks update selection, caches and the listener, and then fall through to the
     * shared refresh at the end. Overlay clicks only explain why selection is blocked and return
     * early without a refresh.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cb_select_goods -> {
                val commDto = v.tag as ShopCartItem.GoodsItem
                val checkBox = v as CheckBox
                // The checkbox has already toggled itself, so its new checked state becomes the
                // item's selection.
                commDto.isSeleted = checkBox.isChecked
                checkStoreAllGoodsSelected(commDto.storeId)
                mOnShopCartItemListener?.onItemSelectedChangled()
                // The first selected item sets the subject-pass group. The later refresh clears it
                // again if this click left nothing selected.
                if (mFristItemIsSubjectPass == null) {
                    mFristItemIsSubjectPass = commDto.isSubjectPass
                }
                if (checkBox.isChecked) {
                    SensorsDataUtil.trackCartOperation("单选选中商品")
                }
            }
            R.id.fl_select_store_all,
            R.id.fl_select_goods -> {
                // The frame's first child is expected to be the checkbox; clicking it re-enters
                // onClick with that checkbox, so the frame only enlarges the tap area.
                if (v is ViewGroup && v.childCount > 0 && v.getChildAt(0) is CheckBox) {
                    (v.getChildAt(0) as CheckBox).performClick()  //增大点击区域
                }
            }
            R.id.cb_select_store_all -> {
                val commDto = v.tag as ShopCartItem.GoodsItem
                val checkBox = v as CheckBox
                // Selects or clears every eligible item of the tapped row's store, following the
                // checkbox's new state.
                setStoreAllGoodsSelected(commDto.storeId, checkBox.isChecked)
                mOnShopCartItemListener?.onItemSelectedChangled()
                if (mFristItemIsSubjectPass == null) {
                    mFristItemIsSubjectPass = commDto.isSubjectPass
                }
            }
            R.id.iv_disable_select_store_all,
            R.id.iv_disable_select_goods -> {
                val commDto = v.tag as ShopCartItem.GoodsItem
                // Error types 1 to 4 get an explanation: a fixed message on the store overlay, or
                // the item's errorMsg on the item overlay when that message is not blank.
                // Otherwise a valid item from the other subject-pass group gets the "cannot merge
                // payment" toast.
                when (commDto.errorType) {
                    1, 2, 3, 4 -> {
                        if (v.id == R.id.iv_disable_select_store_all) {
                            PPToast.show("店铺商品存在未满足起批量、库存不足等情况，无法全部选中")
                        } else if (!commDto.errorMsg.isNullOrBlank()) {
                            PPToast.show(commDto.errorMsg)
                        }
                    }
                    else -> {
                        //非编辑模式下：是否伞下标识必须与当前已经选择是一致的
                        if (commDto.errorType == 0 && commDto.isSubjectPass != mFristItemIsSubjectPass) {
                            PPToast.show("暂不支持合并支付")
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            else -> {
            }
        }
        // The all-selected state is reported first and the list redrawn afterwards, so the caches
        // and the listener agree with what is shown.
        checkIsAllGoodsState()
        notifyDataSetChanged()
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置当前店铺商品操作
     *
     * @param storeId
     * @param isSelected 当前店铺所有商品是否全部选中
     */
    private fun setStoreAllGoodsSelected(storeId: String, isSelected: Boolean) {
        // Outside edit mode, error items are skipped, so they never change. Only rows of the given
        // store are set, while the store's entry in the all-selected list is added or removed to
        // match isSelected for each eligible row seen.
        data.forEach {
            if (it.itemType != 0) {
                return@forEach
            }
            val goodsItem = it.data
            //非编辑模式下：当前选中有问题的商品不再纳入全选范围
            if (!mIsEditMode && goodsItem.errorType != 0) {
                return@forEach
            }
            if (goodsItem.storeId == storeId) {
                goodsItem.isSeleted = isSelected
            }
            if (isSelected && !mStoreIdAllSelectedBooks.contains(storeId)) {
                mStoreIdAllSelectedBooks.add(storeId)
            } else if (!isSelected && mStoreIdAllSelectedBooks.contains(storeId)) {
                mStoreIdAllSelectedBooks.remove(storeId)
            }
        }
    }

    /**
     * Returns false and removes the store from the all-selected list as soon as an eligible item
     * of that store is unselected; otherwise it adds the store and returns true.
     */
    private fun checkStoreAllGoodsSelected(storeId: String): Boolean {
        data.forEach {
            if (it.itemType != 0) {
                return@forEach
            }
            val goodsItem = it.data
            //非编辑模式下：有问题的商品不计算在全选范围内
            if (!mIsEditMode && goodsItem.errorType != 0) {
                return@forEach
            }
            // Rows of other stores and already selected rows are skipped; reaching the next step
            // means an eligible item is unselected.
            if (goodsItem.storeId != storeId || goodsItem.isSeleted) {
                return@forEach
            }
            //当前店铺存在未选中的商品
            if (mStoreIdAllSelectedBooks.contains(storeId)) {
                mStoreIdAllSelectedBooks.remove(storeId)
            }
            return false
        }

        if (!mStoreIdAllSelectedBooks.contains(storeId)) {
            mStoreIdAllSelectedBooks.add(storeId)
        }
        return true
    }

    /**
     * 设置全部商品是否选中
     */
    fun setAllGoodsSelected(isSelected: Boolean): Boolean {
        // Outside edit mode, selecting all with nothing chosen yet is refused when the valid goods
        // mix isSubjectPass values, because it is unclear which group to take. The caller gets
        // false and nothing changes. Deselecting always proceeds.
        if (isSelected && !mIsEditMode && mFristItemIsSubjectPass == null && !checkIsAllStoreSubjectPassStatesSame()) {
            return false
        }
        // In non-edit mode, error items and items outside the locked subject-pass group are
        // skipped, so select-all only ever covers one group.
        data.forEach {
            if (it.itemType != 0) {
                return@forEach
            }
            val commDto = it.data
            //非编辑模式下：当前选中有问题的商品不再纳入全选范围
            if (!mIsEditMode && commDto.errorType != 0) {
                return@forEach
            }
            if (!mIsEditMode && mFristItemIsSubjectPass != null && mFristItemIsSubjectPass != commDto.isSubjectPass) {
                return@forEach
            }
            // With no lock yet, the first eligible item fixes the group; the check above ensures
            // all goods share that value at this point.
            if (isSelected && mFristItemIsSubjectPass == null) {
                mFristItemIsSubjectPass = commDto.isSubjectPass
            }
            commDto.isSeleted = isSelected
            val storeId = commDto.storeId
            if (isSelected && !mStoreIdAllSelectedBooks.contains(storeId)) {
                mStoreIdAllSelectedBooks.add(storeId)
            } else if (!isSelected && mStoreIdAllSelectedBooks.contains(storeId)) {
                mStoreIdAllSelectedBooks.remove(storeId)
            }
        }
        checkIsAllGoodsState()
        notifyDataSetChanged()
        return true
    }

    /**
     * 校验全部商品的当前选择状态
     */
    private fun checkIsAllGoodsState() {
        // Sums the prices of selected eligible items and decides whether all eligible items are
        // selected. For items priced "1000" and "250", both selected, the listener gets (true,
        // 1250).
        if (mOnShopCartItemListener == null) return
        var isAllHaseValidItem = false
        var isAllSelectedGood = true
        var hasSelectedItem = false
        var itempriceSum: Long = 0
        // Outside edit mode error items are ignored. Items from the other subject-pass group still
        // count as present, but cannot break the all-selected flag.
        data.forEach {
            if (it.itemType != 0) {
                return@forEach
            }
            val commDto = it.data
            //非编辑模式下：当前选中有问题的商品不再纳入全选范围
            if (!mIsEditMode && commDto.errorType != 0) {
                return@forEach
            }
            //非编辑模式下：是否伞下不是已选的标识不影响全选
            if (mIsEditMode || mFristItemIsSubjectPass == null || mFristItemIsSubjectPass == commDto.isSubjectPass) {
                if (commDto.isSeleted) {
                    // The price string is parsed as a Long and added once per item, not multiplied
                    // by quantity; an unparseable price adds 0.
                    itempriceSum += commDto.goodsPrice.toLongOrNull()?:0
                    hasSelectedItem = true
                } else {
                    isAllSelectedGood = false
                }
            }
            // Set for any eligible item, so an empty cart or one with only error items reports
            // false for all-selected.
            isAllHaseValidItem = true
        }
        // With nothing selected, the subject-pass lock is released so the next selection may come
        // from either group.
        if (!hasSelectedItem) {
            mFristItemIsSubjectPass = null
        }
        mOnShopCartItemListener?.onAllItemSelected(isAllHaseValidItem && isAllSelectedGood, itempriceSum);
    }

    /**
     * 检测当前中所有店铺的商品是否伞下标识都是一样的
     *
     * @return
     */
    private fun checkIsAllStoreSubjectPassStatesSame(): Boolean {
        // Returns false on the first goods row whose isSubjectPass differs from the first one
        // seen; with no goods rows, it returns true.
        var isStateSame: Boolean? = null
        data.forEach {
            if (it.itemType != 0) {
                return@forEach
            }
            val commDto = it.data
            if (isStateSame != null && isStateSame != commDto.isSubjectPass) {
                return false
            } else {
                isStateSame = commDto.isSubjectPass
            }
        }
        return true
    }

    /**
     * 判断当前店铺下所有商品是否都选中
     *
     * @param storeId
     * @return true 都选中  false 没有选中
     */
    private fun isStoreAllGoodsSelected(storeId: String): Boolean {
        // Outside edit mode, every goods row of the store must be selected, including rows with
        // errors. In edit mode no row is checked, so it returns true for any store.
        data.forEach {
            if (!mIsEditMode && it.itemType == 0 && it.data.storeId == storeId) {
                if (!it.data.isSeleted) {
                    return false
                }
            }
        }
        return true
    }

    private fun isStoreAllGoodsError(storeId: String): Boolean {
        // Outside edit mode, returns false once a row of the store has errorType 0. In edit mode
        // no row is checked, so it returns true for any store.
        data.forEach {
            if (!mIsEditMode && (it.itemType == 0 && it.data.storeId == storeId)) {
                if (it.data.errorType == 0) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * onItemSelectedChangled is called right after a checkbox change and before the redraw;
     * onAllItemSelected carries the all-selected flag and the summed price of selected items.
     */
    interface OnShopCartItemListener {
        fun onItemSelectedChangled()
        fun onAllItemSelected(isAllSelected: Boolean, totalPrice: Long)
    }
}
