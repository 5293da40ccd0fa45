/*
 * Shows a live room's goods in a bottom sheet dialog: a paged, searchable list with store service
 * scores and coupons above it, which passes row actions to an OnOperateListener. Construction
 * sizes the window and wires clicks, and when both room and store ids are non-empty it loads
 * service info and the first page; every show() reloads page 0 again. loadGoodsListData is the
 * single loader: refresh, search, tab switching and load-more each reset or keep mPage and then
 * call it, and only its callback advances mPage. The first page also fetches the pinned goods and
 * the store coupons. The coupon list feeds matchOptimalCoupon, whose per-price cache is emptied
 * whenever a new list arrives, and the adapter reads both while binding rows.
 */
package com.sydato.module.live.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.internal.FlowLayout
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.chat.Handler2Chat
import com.galvito.pilaipiwang.net.coupon.CouponApi
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.activity.live.PlayActivity
import com.galvito.pilaipiwang.ui.activity.shopcar.ShopCartActivity
import com.galvito.pilaipiwang.ui.view.goods.StoreCouponListView
import com.galvito.pilaipiwang.util.AnimationUtils
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.utils.PPSystemBarUtils
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.KeyboardUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.live.model.LiveRoomGoodsModel
import com.sydato.module.seller.service.model.ServiceTargetBaseBean
import com.sydato.net.ActivityApi
import com.sydato.net.LiveApi
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

/**
 * mStoreId and mRoomId may be null. Without both, nothing is loaded at construction, and a null
 * mRoomId is sent to the goods list request as an empty string.
 */
class LiveGoodsListSheet(
    val mContext: Context, val mStoreName: String?, val mStoreId: String?, val mRoomId: String?
) : PPDialog(mContext, R.layout.dialog_live_goods_list_layout, true), View.OnClickListener {

    /**
     * Views are resolved once, during construction, from the layout passed to PPDialog.
     */
    private val mStoreNameTv: TextView = findViewById(R.id.tv_store_name)
    private val mStoreCouponListView: StoreCouponListView = findViewById(R.id.store_coupon_list_view)
    private val mStoreServiceContainer: View = findViewById(R.id.ll_store_service_container)
    private val mServiceTotalScoreTv: TextView = findViewById(R.id.tv_store_service_score)
    private val mServiceResponseTv: TextView = findViewById(R.id.tv_service_response)
    private val mServiceLogisticsTv: TextView = findViewById(R.id.tv_service_logistics)
    private val mNaviAllGoodsTv: TextView = findViewById(R.id.tv_navi_goods_all)
    private val mNaviSellingGoodsTv: TextView = findViewById(R.id.tv_navi_goods_selling)
    private val mGoodsContentRv: RecyclerView = findViewById(R.id.rv_goods_content)
    private val mRefreshLayout: SmartRefreshLayout = findViewById(R.id.refresh_layout)
    private val mSearchContainerLl: View = findViewById(R.id.ll_search_container)
    private val mSearchEt: EditText = findViewById(R.id.et_goods_search)

    /**
     * One request object serves both the store service call and every page load.
     */
    private val mRequest: PPRequest = PPRequest()
    /**
     * Maps a goods retail price to the best coupon found for it, null results included, so rows
     * with the same price share one CouponApi lookup; entries only hold for the current
     * mStoreCouponList.
     */
    private val mOptimalCouponCache = HashMap<Double, StoreCouponModel?>(16)

    /**
     * Index of the next page to request. It is 0 before the first page arrives and only the
     * request callback advances it, so it counts pages received, not pages requested.
     */
    private var mPage: Int = 0
    /**
     * Non-blank while a search is active. It turns off the pinned goods and coupon fetches and
     * adds the keyword to the list request.
     */
    private var mSearchKeyword: String? = null
    /**
     * Last coupon list shown, read by matchOptimalCoupon; null when the request returned none.
     */
    private var mStoreCouponList: List<StoreCouponModel>? = null
    /**
     * Set by the tab clicks, true for the on-sale tab, and reset to false in loadInitData.
     */
    private var mIsFilterSellOut: Boolean = false // 是否过滤缺货商品

    private var mAdapter: LiveGoodsAdapter? = null
    /**
     * Receives row actions; while it is null those actions are dropped.
     */
    private var mOnOperateListener: OnOperateListener? = null

    init {
        initDialog()
        mGoodsContentRv.layoutManager = LinearLayoutManager(mContext)
        mAdapter = LiveGoodsAdapter().apply {
            // Opens goods detail for the tapped row, tagging the source with the room id.
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position)
                if (item is LiveRoomGoodsModel) {
                    val bizDataList = arrayListOf("1", mRoomId)
                    ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", item.goodsId)
                        .withInt("sourceType", 11)
                        .withString("sourceRelatedId", mRoomId)
                        .withStringArrayList("releate_source_biz_data", bizDataList)
                        .navigation()
                }
            }
        }
        mGoodsContentRv.adapter = mAdapter
        // A null store name shows as empty text.
        mStoreNameTv.text = mStoreName ?: ""
        mStoreNameTv.setOnClickListener(this)
        mNaviAllGoodsTv.setOnClickListener(this)
        mNaviSellingGoodsTv.setOnClickListener(this)
        findViewById<View>(R.id.ll_to_service).setOnClickListener(this)
        findViewById<View>(R.id.ll_to_shopcart).setOnClickListener(this)
        findViewById<View>(R.id.ll_bref_search_bar).setOnClickListener(this)
        findViewById<View>(R.id.tv_cancel_search_bar).setOnClickListener(this)
        findViewById<View>(R.id.v_top_decor).setOnClickListener(this)
        // Only the IME search action starts a search. Returning false leaves the keyboard's own
        // handling of the action in place.
        mSearchEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The typed text is trimmed, so input made only of spaces hits the blank check in
                // searchGoodsList.
                searchGoodsList(mSearchEt.text.toString().trim())
            }
            return@setOnEditorActionListener false
        }
        // Pull-to-refresh restarts from page 0 without a keyword; load-more requests mPage, the
        // page after the last one received.
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshGoodsList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadGoodsListData()
            }
        })

        // Both ids are needed for this initial load, but show() still calls refreshGoodsList
        // whatever their values.
        if (!mRoomId.isNullOrEmpty() && !mStoreId.isNullOrEmpty()) {
            loadInitData(mStoreId)
        }
    }

    /**
     * Resets to the first page without a keyword: it clears the keyword and the search box, turns
     * load-more back on and loads page 0. mIsFilterSellOut is kept, so the chosen tab survives a
     * refresh.
     */
    private fun refreshGoodsList() {
        mSearchKeyword = null
        mSearchEt.setText("")
        mRefreshLayout.setNoMoreData(false)
        mPage = 0
        loadGoodsListData()
    }

    /**
     * A blank keyword only shows a hint toast; the current list and page stay as they are.
     */
    private fun searchGoodsList(keyword: String) {
        if (keyword.isBlank()) {
            PPToast.show("请输入商品序号、货号或名称")
            return
        }
        KeyboardUtil.hideKeyboard(context, mSearchEt)
        mSearchKeyword = keyword
        // Load-more is turned back on because the previous list may have ended with no more data.
        mRefreshLayout.setNoMoreData(false)
        mPage = 0
        loadGoodsListData()
    }

    /**
     * Each show collapses the search bar and reloads page 0 without a keyword.
     */
    override fun show() {
        super.show()
        switchSearchBarStatus(false)
        refreshGoodsList()
    }

    /**
     * Makes the sheet full width and as tall as the display minus the navigation bar height,
     * anchored at the bottom.
     */
    private fun initDialog() {
        val displaySize = DeviceUtil.getDisplaySize(context)
        val window = window
        window?.setWindowAnimations(R.style.SelectClassifydialogWindowAnim)
        window?.setGravity(Gravity.BOTTOM)
        window?.attributes?.run {
            width = displaySize.x
            height = displaySize.y - PPSystemBarUtils.mNavigationBarHeight
            onWindowAttributesChanged(this)
            // While the search box has focus, the soft keyboard neither resizes nor pans the
            // window.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
    }

    fun setOnOperateListener(l: OnOperateListener?) {
        mOnOperateListener = l
    }

    /**
     * Fetches store service metrics and separately refreshes the goods list with the on-sale
     * filter off; the two requests can complete in either order.
     */
    private fun loadInitData(storeId: String) {
        AccountManager.getInstance().getUser()
        val storeServiceParam = StoreApi.createServiceTargetBaseData(storeId)
        val paramSet = PPParamSet(storeServiceParam)
        mRequest.excute(paramSet) { response ->
            val serviceInfo = response.getData(storeServiceParam.tag) as ServiceTargetBaseBean?
            onStoreServiceInfo(serviceInfo)
        }
        mIsFilterSellOut = false
        refreshGoodsList()
    }

    /**
     * Builds one batched request for page mPage. Page 0 outside search mode also carries the
     * pinned goods and, when mStoreId is non-blank, the store's coupons.
     */
    private fun loadGoodsListData() {
        // Search mode depends only on the keyword, so an active on-sale filter still loads pinned
        // goods and coupons on page 0.
        val isSearchMode = !mSearchKeyword.isNullOrBlank()
        val goodsListParam = LiveApi.createLiveGoodsListParam(
            mRoomId ?: "", mSearchKeyword, mIsFilterSellOut, mPage
        )
        val paramSet = PPParamSet(goodsListParam)
        // Captured so the callback can tell whether mPage has moved on since this request was
        // sent.
        val requestPage = mPage

        // 直播间置顶商品
        val topmostGoodsParam = if (isSearchMode || mPage != 0) null
        else LiveApi.createSellerLiveTopmostParam(mRoomId).also { paramSet.addParam(it) }
        // 指定店铺的所有可用优惠券列表
        val storeCouponListParam = if (isSearchMode || mPage != 0) null
        else mStoreId.takeIf { !it.isNullOrBlank() }?.let {
            // The coupon param joins the batch only when a store id exists. Otherwise
            // storeCouponListParam stays null, which later skips the coupon view update and the
            // cache clear.
            ActivityApi.createAllEnabledCouponListParam(it).also { paramSet.addParam(it) }
        }

        mRequest.excute(paramSet) { response ->
            mRefreshLayout.finishRefresh()
            // Both indicators stop before the staleness check, so they also end when a response is
            // ignored.
            mRefreshLayout.finishLoadMore()
            // A response for a page that is no longer the current one is ignored.
            if (requestPage != mPage) {
                // Example: page 1 is loading when a refresh sets mPage to 0. The page 1 reply has
                // requestPage 1 and mPage 0, so it is dropped and only the page 0 reply rebuilds
                // the list.
                return@excute
            }
            // Only an error on the goods list entry aborts. A failed pinned goods or coupon entry
            // still lets the list show. mPage is not advanced here, so the next load retries the
            // same page.
            if (response.hasException() && response.getErrorException(goodsListParam.tag) != null) {
                PPToast.show(response.getHeadExceptionMsg())
                return@excute
            }

            // A missing list becomes empty, so a first page ends with no more data and a later
            // page stops load-more.
            val goodsList = response.getData(goodsListParam.tag) as ArrayList<LiveRoomGoodsModel>? ?: arrayListOf()
            if (mPage == 0) {
                // The coupon list is replaced and the cache cleared before setNewData, so the rows
                // bound next compute coupons against the new list.
                storeCouponListParam?.let {
                    onShowStoreCouponView(response.getData(storeCouponListParam.tag) as List<StoreCouponModel>?)
                    mOptimalCouponCache.clear()
                }
                topmostGoodsParam?.let {
                    val topmostGoods = response.getData(topmostGoodsParam.tag) as LiveRoomGoodsModel?
                    if (topmostGoods != null && !TextUtils.isEmpty(topmostGoods.goodsId)) {
                        // When the first listed goods is the pinned one it is only flagged;
                        // otherwise the pinned goods is inserted on top. Example: list [A, B] with
                        // A pinned stays [A(top), B]; with C pinned it becomes [C(top), A, B].
                        if (goodsList.isNotEmpty() && goodsList[0].goodsId == topmostGoods.goodsId) {
                            goodsList[0].isTop = true
                        } else {
                            topmostGoods.isTop = true
                            goodsList.add(0, topmostGoods)
                        }
                    }
                }
                // Page 0 replaces all rows; later pages append to them.
                mAdapter?.setNewData(goodsList)
                if (goodsList.isEmpty()) {
                    if (!mSearchKeyword.isNullOrEmpty()) {
                        PPToast.show("没有搜索到合适的商品，请重新输入")
                    }
                    // An empty first page turns off load-more, and with a keyword a hint toast is
                    // shown as well.
                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else {
                when {
                    // An empty later page marks the end of the list instead of appending anything.
                    goodsList.isNotEmpty() -> mAdapter?.addData(goodsList)
                    else -> mRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            // Incremented only after a handled response, so the next load-more asks for the page
            // after this one.
            mPage++
        }
    }

    /**
     * Hides the coupon strip when the list is null or empty. The list is stored afterwards, so a
     * null result also clears the coupons used for matching.
     */
    private fun onShowStoreCouponView(storeCouponList: List<StoreCouponModel>?) {
        when {
            storeCouponList.isNullOrEmpty() -> mStoreCouponListView.visibility = View.GONE
            else -> {
                mStoreCouponListView.visibility = View.VISIBLE
                mStoreCouponListView.bindCouponData(storeCouponList)
                mStoreCouponListView.setCouponSource(10004)
            }
        }
        mStoreCouponList = storeCouponList
    }

    /**
     * Shows the total score, the response rate from type 2 entries and the logistics hint from
     * type 3 entries; a missing, empty or "0" value keeps "--". Example: type 2 data "98" shows
     * "98%". The whole block is hidden when data is null.
     */
    private fun onStoreServiceInfo(data: ServiceTargetBaseBean?) {
        data?.let {
            mServiceTotalScoreTv.text = data.storeServiceTotalScore ?: "-"
            var response = "--"
            var logistics = "--"
            data.targetDataList?.run {
                forEach {
                    if (it.serviceTargetType == 2
                        && it.serviceTargetType == 2) {
                        if (!it.serviceTargetData.isNullOrEmpty() && it.serviceTargetData != "0") {
                            response = String.format("%s%%", it.serviceTargetData)
                        }
                    } else if (it.serviceTargetType == 3
                        && it.serviceTargetType == 3) {
                        if (!it.serviceTargetData.isNullOrEmpty() && it.serviceTargetData != "0") {
                            logistics = it.serviceTargetDataHint
                        }
                    }
                }
            }
            // Overwrites the score set above, so a null total score ends up showing "--".
            mServiceTotalScoreTv.text = data.storeServiceTotalScore ?: "--"
            mServiceResponseTv.text = response
            mServiceLogisticsTv.text = logistics
        }
        if (data != null) {
            mStoreServiceContainer.visibility = View.VISIBLE
        } else {
            mStoreServiceContainer.visibility = View.GONE
        }
    }

    /**
     * Single click handler for every view wired in the init block, dispatched by view id.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_store_name -> {
                // A null store id blocks navigation; an empty one still navigates.
                if (mStoreId != null) {
                    ARouter.getInstance().build("/store/detail")
                        .withString("storeId", mStoreId).navigation()
                }
            }
            R.id.tv_navi_goods_all, R.id.tv_navi_goods_selling -> {
                // Tab switching goes ahead only when isFastDoubleClick returns true; otherwise the
                // click is ignored.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    val isSellingGoods = v.id == R.id.tv_navi_goods_selling
                    when {
                        !isSellingGoods -> {
                            mNaviAllGoodsTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                            mNaviSellingGoodsTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                            PPToast.show("显示全部商品")
                        }
                        else -> {
                            mNaviAllGoodsTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                            mNaviSellingGoodsTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                            PPToast.show("仅显示上架中的商品")
                        }
                    }
                    // autoRefresh below fires onRefresh, which reloads page 0 with the new filter
                    // and clears any search keyword.
                    mIsFilterSellOut = isSellingGoods
                    mGoodsContentRv.scrollToPosition(0)
                    mRefreshLayout.autoRefresh()
                } else {
                    return
                }
            }
            R.id.ll_to_service -> {
                // The chat builder is used only with an Activity context; otherwise the click does
                // nothing.
                if (mContext is Activity) {
                    Handler2Chat.Builder(mContext).setStoreName(mStoreName ?: "")
                        .setStoreId(mStoreId ?: "").setRequestChatType(0)
                        .setView(v).build().startChat()
                }
            }
            R.id.ll_to_shopcart -> {
                // A logged-out user is sent to login and the sheet stays open; a logged-in user
                // goes to the cart and the sheet is dismissed.
                val isLogin = AccountManager.getInstance().getUser() != null
                if (!isLogin) {
                    context.startActivity(LoginPresenter.getLoginIntent(context, false))
                } else {
                    context.startActivity(ShopCartActivity.getIntent(context))
                    dismiss()
                }
            }
            R.id.ll_bref_search_bar -> switchSearchBarStatus(true)
            R.id.tv_cancel_search_bar -> {
                // Leaving search mode clears the box, then autoRefresh reloads the first page
                // without a keyword.
                switchSearchBarStatus(false)
                mRefreshLayout.autoRefresh()
            }
            // Tapping the area above the sheet closes it through the safe dismiss helper.
            R.id.v_top_decor -> PPSafeDialogUtils.dismissDialogSafely(this)
        }
    }

    /**
     * The visibility checks make a repeated call with the same value do nothing. Showing animates
     * the bar in over 200 ms and opens the keyboard; hiding clears the text, hides the bar without
     * animation and closes the keyboard.
     */
    private fun switchSearchBarStatus(toShow: Boolean) {
        if (toShow && mSearchContainerLl.visibility != View.VISIBLE) {
            AnimationUtils.showAndHiddenAnimation(
                mSearchContainerLl, AnimationUtils.AnimationState.STATE_SHOW, 200
            )
            KeyboardUtil.showInput(mSearchEt, context)
        } else if (!toShow && mSearchContainerLl.visibility == View.VISIBLE) {
            mSearchEt.setText("")
            mSearchContainerLl.visibility = View.GONE
            KeyboardUtil.hideKeyboard(context, mSearchEt)
        }
    }

    /**
     * Binds each goods row. It is inner so it can read the sheet's coupon list, cache, context and
     * listener.
     */
    private inner class LiveGoodsAdapter : PPBaseAdapter<LiveRoomGoodsModel>(
        R.layout.item_live_goods_list_layout
    ) {
        /**
         * Visibility, colors and texts are set on both branches because holders are recycled and a
         * row must not keep another goods' state.
         */
        override fun convert(
            holder: PPBaseViewHolder, item: LiveRoomGoodsModel
        ) {
            // Fills the coupon cache for this price; the later call in this method returns the
            // same cached result.
            matchOptimalCoupon(item)

            val rootContainer = holder.getView<View>(R.id.ll_root_goods_container)
            // Pinned goods get a tinted background; other rows get white.
            if (item.isTop) {
                rootContainer.setBackgroundColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FFF7F4))
            } else {
                rootContainer.setBackgroundColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FFFFFF))
            }
            val avatarView = holder.getView<ImageView>(R.id.iv_goods_avatar)
            Mario.with(mContext).url(item.defaultImage ?: "").into(avatarView)

            val sortNumView = holder.getView<TextView>(R.id.tv_goods_sort_num)
            sortNumView.visibility = if (!TextUtils.isEmpty(item.sortOrder)) {
                sortNumView.text = item.sortOrder
                View.VISIBLE
            } else {
                View.GONE
            }

            holder.getView<TextView>(R.id.tv_goods_name).text = item.description

            val numberView = holder.getView<TextView>(R.id.tv_goods_number)
            numberView.visibility = if (!TextUtils.isEmpty(item.goodsSn)) {
                numberView.text = String.format("商品货号：%s", item.goodsSn)
                View.VISIBLE
            } else {
                View.GONE
            }

            // Tags are cleared first because a recycled row may still hold the previous goods'
            // tags.
            val serviceContainerView = holder.getView<FlowLayout>(R.id.fl_service_container)
            val featureServiceList = item.featureServiceList
            if (featureServiceList.isNullOrEmpty()) {
                serviceContainerView.visibility = View.GONE
            } else {
                serviceContainerView.visibility = View.VISIBLE
                serviceContainerView.removeAllViews()
                featureServiceList.forEach {
                    val params = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    serviceContainerView.addView(
                        createServiceTagView(it.serviceName), params
                    )
                }
            }

            // 活动商品显示划线原价
            val priceView = holder.getView<TextView>(R.id.tv_goods_price)
            val originalPriceView = holder.getView<TextView>(R.id.tv_goods_original_price)
            // Prices are in cents: packPrice 1999 shows as ¥19.99 struck through. Only activity
            // goods show this original price.
            if (item.activityItem != null) {
                originalPriceView.visibility = View.VISIBLE
                val originPrice = String.format(
                    "%s%.2f", "¥", item.packPrice?.let { it.toDouble() / 100 })
                originalPriceView.text = originPrice
                originalPriceView.run {
                    paint.apply {
                        isAntiAlias = true
                        flags = Paint.STRIKE_THRU_TEXT_FLAG
                    }
                    setPaintFlags(Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG)
                }
            } else {
                originalPriceView.visibility = View.GONE
            }
            // Activity goods use the discounted strings from activityItem. Other goods format
            // cents to two decimals, and a missing price becomes null.
            val packPrice = if (item.activityItem != null) {
                item.activityItem!!.discountPackPriceDiv
            } else if (item.packPrice != null) {
                String.format("%.2f", item.packPrice?.let { it.toDouble() / 100 })
            } else {
                null
            }
            val retailPrice = if (item.activityItem != null) {
                item.activityItem!!.discountRetailPriceDiv
            } else if (item.retailPrice != null) {
                String.format("%.2f", item.retailPrice?.let { it.toDouble() / 100 })
            } else {
                null
            }
            // Shows the retail price alone when there is no distinct pack price, and otherwise the
            // pack price with a 12sp 起 suffix. Example: pack 15.00 and retail 19.99 give 15.00起; a
            // pack price equal to retail shows just 19.99, and a null retail price shows --.
            val formatPrice = if (packPrice.isNullOrEmpty() || packPrice == "0" || packPrice == retailPrice) {
                PriceFormatUtil.getFormatPrice(retailPrice ?: "--", 16, 12)
            } else {
                PriceFormatUtil.getFormatPrice(packPrice, 16, 12).apply {
                    append("起")
                    // The span covers only the appended last character.
                    setSpan(
                        AbsoluteSizeSpan(12, true), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            priceView.text = formatPrice

            val explainVideoFlagContainer = holder.getView<View>(R.id.ll_explain_video_flag)
            // The click listener is attached only when an explain video exists, which is also when
            // the flag is visible.
            explainVideoFlagContainer.visibility = if (item.explainVideoUrl.isNullOrEmpty()) {
                View.GONE
            } else {
                explainVideoFlagContainer.setOnClickListener {
                    onCheckGoodsExplain(item)
                }
                View.VISIBLE
            }

            // 答疑逻辑
            val operateBtnContainer = holder.getView<PUILinearLayout>(R.id.ll_operate_btn_container)
            val askExplainContainer = holder.getView<View>(R.id.ll_ask_explain_container)
            val askExplainImage = holder.getView<ImageView>(R.id.iv_ask_explain)
            val askExplainTextView = holder.getView<TextView>(R.id.tv_ask_explain)
            // True here disables the ask button: goods with an explain video or that are sold out
            // get grey styling and a non-clickable container.
            val canExplain = !item.explainVideoUrl.isNullOrEmpty() || item.isSoldOut
            if (canExplain) {
                operateBtnContainer.setBackgroundColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_F1F1F1))
                askExplainImage.setImageResource(R.drawable.ic_live_room_ask_explain_disable)
                askExplainTextView.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_999999))
                askExplainContainer.isClickable = false
            } else {
                operateBtnContainer.setBackgroundColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FFEDF0))
                askExplainImage.setImageResource(R.drawable.ic_live_room_ask_explain)
                askExplainTextView.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_F9325A))
                askExplainContainer.isClickable = true
                askExplainContainer.setOnClickListener {
                    onAskItemExplain(item)
                }
            }
            
            // 优惠券信息
            val couponDiscountHintView = holder.getView<TextView>(R.id.tv_coupon_discount_hint)
            // Shown by default, then hidden below when there is no positive coupon discount or the
            // goods is sold out.
            couponDiscountHintView.visibility = View.VISIBLE
            val optimalCoupon = matchOptimalCoupon(item)
            val couponDiscount = optimalCoupon?.discountAmount
            // An empty or "0" discount hides the hint. Otherwise the amount goes through
            // getPercentPrice, and the chosen coupon is stored on the item, which switches the buy
            // button text to 领券购 below.
            if (!couponDiscount.isNullOrEmpty() && couponDiscount != "0") {
                val discountHint = String.format(
                    "领券可优惠%s元", PriceFormatUtil.getPercentPrice(couponDiscount)
                )
                couponDiscountHintView.text = discountHint
                couponDiscountHintView.visibility = View.VISIBLE
                item.mOptimalCoupon = optimalCoupon
            } else {
                couponDiscountHintView.visibility = View.GONE
            }

            // 是否可购买
            val canNotBuyMask = holder.getView<View>(R.id.fl_goods_sold_out)
            val submitButton = holder.getView<PUIRoundTextView>(R.id.tv_submit)
            // Alpha for the disabled state; both branches leave the button enabled.
            submitButton.setDisableAlpha(0.5F)
            // Sold-out rows show a mask, keep the button enabled so it can request re-shelving,
            // and hide the coupon hint.
            if (item.isSoldOut) {
                canNotBuyMask.visibility = View.VISIBLE
                submitButton.text = "已抢完"
                submitButton.setOnClickListener {
                    onAskItemUpshelf(item)
                }
                submitButton.isEnabled = true
                couponDiscountHintView.visibility = View.GONE
            } else {
                canNotBuyMask.visibility = View.GONE
                // The default text depends on whether a coupon is stored on the item. A non-zero
                // goodsPurchaseType with non-blank button text overrides it, and a null type
                // counts as 0.
                val purchaseText = item.mOptimalCoupon?.let {
                    "领券购"
                } ?: "去抢购"
                val defaultPurchaseText = item.goodsPurchase?.let {
                    val type = it.goodsPurchaseType ?: 0
                    if (type != 0) {
                        val btnText = it.goodsPurchaseBottonText
                        if (!btnText.isNullOrBlank()) btnText else purchaseText
                    } else purchaseText
                } ?: run {
                    purchaseText
                }
                submitButton.text = defaultPurchaseText
                submitButton.setOnClickListener {
                    onAddShopCart(item)
                }
                submitButton.isEnabled = true
            }
        }

        /**
         * Builds one rounded tag view per feature service, with radius and padding converted from
         * dp for the current display.
         */
        private fun createServiceTagView(tagTitle: String): View {
            return PUIRoundTextView(mContext).apply {
                setPrimaryColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FFE3C3))
                text = tagTitle
                setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_AB5B00))
                setRadius(DeviceUtil.dipToPx(mContext, 3.0F))
                textSize = 10.0F
                val horizontalPadding = DeviceUtil.dipToPx(mContext, 3.0F)
                val verticalPadding = DeviceUtil.dipToPx(mContext, 1.0F)
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
            }
        }

        /**
         * Returns the best coupon for the item's retail price, computed by CouponApi over
         * mStoreCouponList and cached per price; containsKey lets a cached null skip the lookup.
         * Items without a retail price return null and are not cached. Example: two goods at 99.0
         * trigger one lookup.
         */
        private fun matchOptimalCoupon(item: LiveRoomGoodsModel?): StoreCouponModel? {
            item?.retailPrice?.toDouble()?.let {
                return if (mOptimalCouponCache.containsKey(it)) {
                    return mOptimalCouponCache[it]
                } else {
                    CouponApi.getMaxDiscountCoupon(mStoreCouponList, it).apply {
                        mOptimalCouponCache[it] = this
                    }
                }
            }
            return null
        }

        /**
         * Passes the item to the listener only when it is non-null and isFastDoubleClick returns
         * true.
         */
        private fun onAskItemExplain(item: LiveRoomGoodsModel?) {
            if (item != null && ButtonClickUtils.isFastDoubleClick()) {
                mOnOperateListener?.onAskItemExplain(item)
            }
        }

        /**
         * Same guard as onAskItemExplain, used by the sold-out button.
         */
        private fun onAskItemUpshelf(item: LiveRoomGoodsModel?) {
            if (item != null && ButtonClickUtils.isFastDoubleClick()) {
                mOnOperateListener?.onAskItemUpshelf(item)
            }
        }

        /**
         * Same guard, used by the explain video flag.
         */
        private fun onCheckGoodsExplain(item: LiveRoomGoodsModel?) {
            if (item != null && ButtonClickUtils.isFastDoubleClick()) {
                mOnOperateListener?.onCheckGoodsExplain(item)
            }
        }

        /**
         * Uses a 500 ms interval check. Goods without a spec list only get a toast. The goods id
         * is written to PlayActivity.currentGoodsId before the listener runs.
         */
        private fun onAddShopCart(item: LiveRoomGoodsModel?) {
            if (!ButtonClickUtils.isFastDoubleClick(500)) return
            if (item != null && !item.specList.isNullOrEmpty()) {
                PlayActivity.currentGoodsId = item.goodsId ?: ""
                mOnOperateListener?.onAddShopCart(item)
            } else {
                PPToast.show("商品信息待完善，暂时不能购买")
            }
        }
    }

    /**
     * Implemented by the host. The sheet calls these only for non-null items that pass the
     * click-interval check.
     */
    interface OnOperateListener {
        fun onCheckGoodsExplain(item: LiveRoomGoodsModel)
        fun onAskItemExplain(item: LiveRoomGoodsModel)
        fun onAskItemUpshelf(item: LiveRoomGoodsModel)
        fun onAddShopCart(item: LiveRoomGoodsModel)
    }
}
