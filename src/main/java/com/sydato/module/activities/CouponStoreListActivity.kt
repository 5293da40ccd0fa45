/*
 * Shows the stores where a coupon can be used, as a paged list with pull-to-refresh and load-more.
 * initView reads the coupon id from the intent and finishes if it is missing. Otherwise it wires
 * the refresh callbacks to loadMoreData through the shared mPage counter. Each response replaces
 * or appends rows in StoreListAdapter and switches the multi-state layout between loading, content
 * and empty. Every store row fills its own nested grid of at most three goods through
 * StoreGoodsAdapter; callers build the launching intent with getIntent.
 */
package com.sydato.module.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.internal.FlowLayout
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.R
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.activities.model.UsableCouponStoreModel
import com.sydato.net.ActivityApi
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 优惠券适用的所有店铺页面
 */
class CouponStoreListActivity : PPBaseActivity() {

    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mContentRv: RecyclerView
    private lateinit var mAdapter: StoreListAdapter

    /**
     * One request object is reused for every page load and is cancelled in onDestroy.
     */
    private var mRequest = PPRequest()
    /**
     * Zero-based index of the next page to ask for, where 0 means the first page. It only advances
     * after a successful, non-empty response, so a failed or empty load asks for the same page
     * again. For example, after two non-empty pages it is 2, and a pull-to-refresh sets it back to
     * 0.
     */
    private var mPage = 0

    /**
     * Assigned in initView before any request is made; when the extra is missing, initView
     * finishes before this is set, and no load runs.
     */
    private lateinit var mCouponId: String

    override fun attachLayoutRes(): Int {
        return com.galvito.pilaipiwang.R.layout.activity_coupon_store_list_layout
    }

    override fun initView() {
        initImmersionBar(R.color.color_FFFFFF)

        // isNullOrEmpty smart-casts couponId to a non-null String, which allows the plain
        // assignment to mCouponId below.
        var couponId: String? = intent.getStringExtra(KEY_COUPON_ID)
        if (couponId.isNullOrEmpty()) {
            showToast("优惠券id不可为空，请刷新重试")
            finish()
            // Returning here skips all view setup, so a finishing activity never starts a request.
            return
        }
        mCouponId = couponId

        mMultiStatusLayout = findViewById(com.galvito.pilaipiwang.R.id.multistatuslayout)
        mRefreshLayout = findViewById(com.galvito.pilaipiwang.R.id.refreshlayout)
        mContentRv = findViewById(R.id.recyclerview)

        mContentRv.layoutManager = LinearLayoutManager(this)
        mAdapter = StoreListAdapter()
        // A 6dp spacer is placed above the first store row.
        mAdapter.setHeaderView(generateHeaderSpaceView())
        mContentRv.adapter = mAdapter

        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshDate()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadMoreData()
            }
        })

        // The loading layout stays up until the first page answers; loadMoreData then swaps it for
        // the content or empty layout.
        mMultiStatusLayout.showLoadingLayout()
        refreshDate()
    }

    /**
     * Binds one store row: the click to store detail, the live ring, the logo, the name, the
     * service tags, up to three goods and a rank badge.
     */
    private class StoreListAdapter() :
        PPBaseAdapter<UsableCouponStoreModel>(com.galvito.pilaipiwang.R.layout.item_coupon_store_list_layout) {

        override fun convert(helper: PPBaseViewHolder, item: UsableCouponStoreModel) {
            // The listener is set again on every bind so it captures the current item; a null
            // storeId leaves only the tracking call.
            helper.getView<View>(com.galvito.pilaipiwang.R.id.cl_store_info_container).setOnClickListener {
                item.storeId?.let {
                    ARouter.getInstance().build("/store/detail").withString("storeId", it).navigation()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }

            val iv = helper.getView<ImageView>(com.galvito.pilaipiwang.R.id.iv_store_avatar)
            val v = helper.getView<View>(com.galvito.pilaipiwang.R.id.fl_live_status_border)
            val live_status_hint = helper.getView<View>(com.galvito.pilaipiwang.R.id.iv_live_status_hint)
            // Only liveStatus 1 shows the ring and the hint. INVISIBLE keeps their layout space,
            // so the avatar does not move between live and non-live rows.
            if (item.liveStatus == 1) {
                v.visibility = View.VISIBLE
                live_status_hint.visibility = View.VISIBLE
            } else {
                v.visibility = View.INVISIBLE
                live_status_hint.visibility = View.INVISIBLE
            }
            Mario.with(mContext)
                .url(item.storeLogo)
                .spec(SingleConfig.Spec.Square_150)
                .into(iv)

            helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_store_name).text = item.storeName ?: ""

            val tagContainer = helper.getView<View>(com.galvito.pilaipiwang.R.id.fl_service_root_container)
            val tagFlow = helper.getView<FlowLayout>(com.galvito.pilaipiwang.R.id.fl_service_container)

            // The row view may be recycled, so the previous store's tags are removed before new
            // ones are added.
            tagFlow.removeAllViews()
            val tagList = item.tagList

            tagList?.forEach { tag ->
                if (tag.isNotEmpty()) {
                    tagFlow.addView(generateServiceTagView(tag))
                }
            }

            // Visibility follows the list itself, not the number of views added, so a list holding
            // only empty strings leaves an empty, visible container.
            tagContainer.visibility = if (tagList.isNullOrEmpty()) View.GONE else View.VISIBLE

            val goodsListView = helper.getView<RecyclerView>(com.sydato.app.biz.home.R.id.rv_goods_list)
            val goodsAdapter: StoreGoodsAdapter
            // The nested adapter and its 3-column grid are created once per row view; later binds
            // of a recycled view reuse them and only swap the data.
            if (goodsListView.adapter == null) {
                goodsAdapter = StoreGoodsAdapter()
                goodsListView.adapter = goodsAdapter

                val manager = GridLayoutManager(mContext, 3)
                goodsListView.layoutManager = manager
            } else {
                goodsAdapter = goodsListView.adapter as StoreGoodsAdapter
            }

            // 最多展示3个商品
            val goodsList = ArrayList<UsableCouponStoreModel.GoodsItem>(4)
            // Takes the first three items in order. For example, 5 goods show the first 3, and a
            // null goodsList gives an empty grid.
            item.goodsList?.forEach {
                if (goodsList.size < 3) {
                    goodsList.add(it)
                }
            }
            goodsAdapter.setNewData(goodsList)
            // The listener reads adapter.data, so a click resolves against whatever list the last
            // bind set.
            goodsAdapter.setOnItemClickListener { adapter, view, position ->
                val goodsItem = adapter.data[position] as UsableCouponStoreModel.GoodsItem

                goodsItem.goodsId?.run {
                    ARouter.getInstance().build("/goods/detail").withString("goodsId", this).navigation()
                }
            }

            val topListContainer = helper.getView<View>(com.galvito.pilaipiwang.R.id.ll_store_toplist_container)
            val topListIv = helper.getView<ImageView>(com.galvito.pilaipiwang.R.id.iv_store_toplist)
            val topListHint = helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_store_toplist)

            // rankType 1 and 2 each choose a gradient and an icon; any other value hides the
            // badge.
            when (item.rankType) {
                1 -> {
                    topListContainer.visibility = View.VISIBLE
                    topListContainer.setBackgroundResource(com.galvito.pilaipiwang.R.drawable.bg_conner_gradient_ab90f0_to_9147ef)
                    topListIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_coupon_store_good_reputation_list)
                    topListHint.text = item.rankTypeTxt ?: ""
                }
                2 -> {
                    topListContainer.visibility = View.VISIBLE
                    topListContainer.setBackgroundResource(com.galvito.pilaipiwang.R.drawable.bg_conner_gradient_ff8f8f_to_ff5c56)
                    topListIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_coupon_store_popularity_list)
                    topListHint.text = item.rankTypeTxt ?: ""
                }
                else -> topListContainer.visibility = View.GONE
            }
        }

        private fun generateServiceTagView(serviceText: String): View {
            val line = DeviceUtil.dpToPx(mContext, 1f)
            val vPad = line * 2
            val hPad = line * 4
            val tag = PUIRoundTextView(mContext)
            tag.text = serviceText
            tag.setTextSize(10f)
            tag.setTextColor(ContextCompat.getColor(mContext, R.color.color_808080))
            tag.setRadius(vPad)
            tag.setBorderColor(ContextCompat.getColor(mContext, R.color.color_p30_808080))
            tag.setBorderWidth(line)
            tag.setPadding(hPad, vPad, hPad, vPad)

            return tag
        }
    }

    /**
     * Binds one goods cell: the image, at most one tag and the price.
     */
    private class StoreGoodsAdapter() :
        PPBaseAdapter<UsableCouponStoreModel.GoodsItem>(com.galvito.pilaipiwang.R.layout.item_coupon_store_goods_cell_layout) {

        override fun convert(helper: PPBaseViewHolder, item: UsableCouponStoreModel.GoodsItem) {
            // 显示商品图片
            val iv = helper.getView<ImageView>(com.galvito.pilaipiwang.R.id.iv_goods_avatar)
            Mario.with(mContext)
                .url(item.defaultImage)
                .spec(SingleConfig.Spec.Rect_450_600)
                .into(iv)

            // 显示商品tag： 店铺推荐、热销
            val tvTag = helper.getView<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.tv_goods_tag)
            var visibility = View.GONE

            // When both flags are true, only the recommend tag shows because the first matching
            // branch wins; null flags count as false through == true.
            when {
                // 店铺推荐
                item.storeRecommend == true -> {
                    tvTag.text = String.format("推荐")
                    tvTag.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_9147EF))
                    tvTag.setSecondaryColor(ContextCompat.getColor(mContext, R.color.color_AB90F0))
                    visibility = View.VISIBLE
                }

                // 热销
                item.hotSales == true -> {
                    tvTag.text = String.format("热销")
                    tvTag.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FF9200))
                    tvTag.setSecondaryColor(ContextCompat.getColor(mContext, R.color.color_FE3B3B))
                    visibility = View.VISIBLE
                }

                else -> visibility = View.GONE
            }
            tvTag.visibility = visibility

            // 价格：优先显示打包价，其次零售价
            val tvPrice = helper.getView<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.tv_goods_price)
            val priceText: CharSequence
            val packPrice = item.packPrice
            // A non-blank packPrice wins, then a non-blank retailPrice, otherwise "--". For
            // example, packPrice "" with retailPrice "12.5" shows the formatted retail price.
            priceText = if (packPrice?.isNotBlank() == true) {
                PriceFormatUtil.getFormatPrice(packPrice, 12, 12)
            } else {
                val retailPrice = item.retailPrice
                if (retailPrice?.isNotBlank() == true) {
                    PriceFormatUtil.getFormatPrice(retailPrice, 12, 12)
                } else {
                    "--"
                }
            }
            tvPrice.text = priceText
        }
    }

    /**
     * The view has width 0 and only supplies 6dp of vertical space.
     */
    private fun generateHeaderSpaceView(): View {
        val space = View(this)
        space.layoutParams = ViewGroup.LayoutParams(0, DeviceUtil.dipToPx(this, 6f))
        return space
    }

    /**
     * Resetting to page 0 makes the response replace the list instead of appending to it.
     */
    private fun refreshDate() {
        mPage = 0
        loadMoreData()
    }

    private fun loadMoreData() {
        // The param is built from the current mPage; its tag is used below to pull the list out of
        // the response.
        val param = ActivityApi.createCouponScopeStoreParam(mCouponId, mPage)
        mRequest.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                showToast(response.headExceptionMsg)
                // A failure on the first page switches to the empty layout. A failure on a later
                // page keeps the rows already shown and shows the toast.
                if (mPage == 0) {
                    mMultiStatusLayout.showEmptyLayout()
                    mRefreshLayout.finishRefresh()
                } else {
                    mRefreshLayout.finishLoadMore()
                }
            } else {
                mMultiStatusLayout.showContentLayout()

                // Read before the increment below, so it reflects the page that was just
                // requested.
                val isFirstPage = mPage == 0
                val dataList = response.getData(param.tag) as ArrayList<UsableCouponStoreModel>?
                if (dataList.isNullOrEmpty()) {
                    if (isFirstPage) {
                        // Clearing the rows means an empty refresh leaves no stale stores behind
                        // the empty layout.
                        mAdapter.setNewData(null)
                        mMultiStatusLayout.showEmptyLayout()
                        mRefreshLayout.finishRefresh()
                    } else {
                        // An empty later page marks the end of paging instead of showing the empty
                        // layout, so the rows already loaded stay visible.
                        mRefreshLayout.finishLoadMoreWithNoMoreData()
                    }
                } else {
                    if (isFirstPage) {
                        mAdapter.setNewData(dataList)
                        mRefreshLayout.finishRefresh()
                    } else {
                        mAdapter.addData(dataList)
                        mRefreshLayout.finishLoadMore()
                    }

                    // This is the only increment, reached only when a page returned at least one
                    // store.
                    mPage ++
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared request is cancelled once the activity is destroyed.
        mRequest.cancel()
    }

    companion object {

        private const val KEY_COUPON_ID = "couponId"

        @JvmStatic
        fun getIntent(context: Context, couponId: String): Intent {
            val intent = Intent(context, CouponStoreListActivity::class.java)
            intent.putExtra(KEY_COUPON_ID, couponId)
            return intent
        }
    }
}
