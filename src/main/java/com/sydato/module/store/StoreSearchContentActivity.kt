/*
 * Shows one store's goods for a chosen category in a two-column staggered grid, with three sort
 * tabs and pull-to-refresh and load-more paging. getIntent puts the store id, category ids and
 * title into extras. initView reads them, closes the screen if the store id is missing, wires the
 * views and starts the first loadData. Sort-tab clicks and pull-down both go through refreshData,
 * which resets mPage to 0 so the loadData callback replaces the list instead of appending to it.
 * mPage only advances after a successful response, so a failed page is requested again with the
 * same number. SearchGoodsAdapter binds each item and clamps its image aspect ratio.
 */
package com.sydato.module.store

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.ui.view.IndicatorView
import com.sydato.app.biz.base.utils.ImageSpecUtil
import com.sydato.app.biz.goods.widget.ActivityGoodsInfoLayout
import com.sydato.app.biz.store.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.model.goods.StoreSearchGoodsModel
import com.sydato.net.GoodsApi
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotlin.jvm.JvmStatic

/**
 * Description: 店铺内搜索分类内容列表页面
 */
class StoreSearchContentActivity : PPBaseActivity() {
    private lateinit var mTopBar: PUITopBar
    private lateinit var mIndicatorView: IndicatorView
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mContentRv: RecyclerView
    private lateinit var mAdapter: SearchGoodsAdapter

    // 店铺id
    private var mTargetStoreId: String? = null

    // 类目id
    private var mTopCateId: String? = null

    // 二级类目id
    private var mSubCateId: String? = null

    // 排序字段：上新:4，价格:3，销量:1
    private var mSortTypeId = 4

    // 是否降序
    private var mIsSortDesc = true

    // 当前页，请求数据条件
    private var mPage = 0

    /**
     * A single request object is shared by every loadData call and is cancelled in onDestroy.
     */
    private val mRequest = PPRequest()

    override fun onResume() {
        super.onResume()
        // The status bar setup is applied again on every resume, not only on creation.
        updateImmersionBar()
    }

    override fun initView() {
        mTargetStoreId = intent.getStringExtra(KEY_STORE_ID)
        mTopCateId = intent.getStringExtra(KEY_TOP_CATE_ID)
        mSubCateId = intent.getStringExtra(KEY_SUB_CATE_ID)
        val showName = intent.getStringExtra(KEY_SHOW_CATE_NAME)
        // A store id is required because loadData dereferences mTargetStoreId with !!. The return
        // stops the rest of the view setup once finish has been called.
        if (mTargetStoreId.isNullOrEmpty()) {
            showToast("店铺id为空，请退出重试")
            finish()
            return
        }
        mTopBar = findViewById(R.id.topbar)
        if (!showName.isNullOrEmpty()) {
            mTopBar.setTitle(showName)
        }
        mMultiStatusLayout = findViewById(com.galvito.pilaipiwang.R.id.multistatus_layout)
        mRefreshLayout = findViewById(com.galvito.pilaipiwang.R.id.refresh_layout)
        mContentRv = findViewById(com.sydato.app.lib.R.id.rv_content)
        mContentRv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mAdapter = SearchGoodsAdapter()
        // A 6dp-high empty header view adds spacing above the first row of the grid.
        val headSpace = View(this)
        val params = ViewGroup.LayoutParams(
            0,
            DeviceUtil.dipToPx(headSpace.context, 6f)
        )
        headSpace.layoutParams = params
        mAdapter.addHeaderView(headSpace)
        mContentRv.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val itemModel = adapter.data[position] as StoreSearchGoodsModel
            // A click only opens the goods detail page when the item has a goods id. Otherwise the
            // click does nothing.
            if (!itemModel.goodsId.isNullOrEmpty()) {
                ARouter.getInstance().build("/goods/detail")
                    .withString("goodsId", itemModel.goodsId)
                    .withString("source_name", "搜索")
                    .navigation()
            }
        }
        mIndicatorView = findViewById(com.galvito.pilaipiwang.R.id.indicator_view)
        mIndicatorView.setShowText(arrayListOf("新品", "价格", "销量"))
        mIndicatorView.showOrderImage(1)
        // Each tab position maps to a sort field. Position 0 sorts by newest (4) and position 2 by
        // sales (1), both descending. Position 1 sorts by price (3), and its direction comes from
        // the indicator: status 0 means ascending and any other value means descending. Every tab
        // click reloads from page 0 and shows the loading dialog.
        mIndicatorView.setListener { position ->
            when (position) {
                0 -> {
                    mSortTypeId = 4
                    mIsSortDesc = true
                }

                1 -> {
                    mSortTypeId = 3
                    mIsSortDesc = mIndicatorView.getCurrentOrderStatus() != 0
                }

                2 -> {
                    mSortTypeId = 1
                    mIsSortDesc = true
                }
            }
            refreshData(true)
        }
        // Pull-down reloads from page 0 without the loading dialog. Pull-up requests the next
        // page, using the current mPage unchanged.
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData(false)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
        // The first load shows the full-screen loading state rather than a dialog.
        mMultiStatusLayout.showLoadingLayout()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mRequest.cancel()
    }

    private fun refreshData(showLoadDialog: Boolean) {
        mPage = 0
        if (showLoadDialog) {
            showLoadingDialog()
        }
        // This turns load-more back on after an earlier finishLoadMoreWithNoMoreData, because a
        // new sort or refresh can have more pages again.
        mRefreshLayout.setNoMoreData(false)
        loadData()
    }

    private fun loadData() {
        val param = GoodsApi.createSearchCateLabelGoodsListParam(
            mTargetStoreId!!,
            mTopCateId,
            mSubCateId,
            mSortTypeId,
            mIsSortDesc,
            mPage
        )
        mRequest.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()
            // The content layout is shown first. The branches below replace it with the error or
            // empty state when needed.
            mMultiStatusLayout.showContentLayout()
            if (response.hasException()) {
                // A failure on page 0 shows the full error layout. A failure on a later page keeps
                // the existing list and shows a toast. The return skips mPage++, so the next
                // attempt asks for the same page again.
                if (mPage == 0) {
                    //首页
                    mRefreshLayout.finishRefresh()
                    mMultiStatusLayout.showErrorLayout()
                } else {
                    //加载更多
                    mRefreshLayout.finishLoadMore()
                    showToast(response.headExceptionMsg)
                }
                return@excute
            }
            // The response data for this request's tag is cast to a nullable list of goods.
            val dataList =
                response.getData(param.tag) as List<StoreSearchGoodsModel>?
            if (mPage == 0) {
                //第一页
                mRefreshLayout.finishRefresh()
                mAdapter.setNewData(dataList)
                // An empty first page still clears the adapter through setNewData, then shows the
                // empty layout.
                if (dataList.isNullOrEmpty()) {
                    mMultiStatusLayout.showEmptyLayout()
                }
            } else {
                //下一页
                if (dataList.isNullOrEmpty()) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    mRefreshLayout.finishLoadMore()
                    mAdapter.addData(dataList)
                }
            }
            // For example, after the first success mPage goes from 0 to 1, so the next load-more
            // requests page 1.
            mPage++
        }
    }

    private fun updateImmersionBar() {
        // The status bar builder is created once and reused. init is called on every resume.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(com.sydato.app.lib.R.color.color_FFFFFF)
                .statusBarDarkFont(true, 0.2f)
                .addTag(TAG)
        }
        mImmersionBar!!.init()
    }

    override fun attachLayoutRes(): Int {
        return com.galvito.pilaipiwang.R.layout.activity_store_search_content_layout
    }

    private class SearchGoodsAdapter :
        PPBaseAdapter<StoreSearchGoodsModel>(com.galvito.pilaipiwang.R.layout.item_store_search_goods_layout) {
        override fun convert(
            helper: PPBaseViewHolder,
            item: StoreSearchGoodsModel
        ) {
            val headerContainer = helper.getView<PUIFrameLayout>(com.sydato.app.biz.home.R.id.fl_header_container)
            val goodsImage = helper.getView<ImageView>(com.galvito.pilaipiwang.R.id.iv_goods_image)
            val width = item.width ?: 0
            val height = item.height ?: 0
            // The ratio is width over height. If either dimension is missing or 0, the ratio is 1.
            // For example, 600x800 gives 0.75, which is then clamped up to 0.791.
            val ratio = if (width > 0 && height > 0) {
                width.toFloat()  / height.toFloat()
            } else {
                1f
            }
            var realRatio = if (ratio < 0.791f) {
                0.791f
            } else if (ratio > 1.264f) {
                1.264f
            } else {
                ratio
            }
            headerContainer.setViewAspectRatio(realRatio)
            // The image spec follows the clamped ratio. Values below 0.8 use the tall spec, so a
            // clamped 0.791 becomes Rect_450_600. Values above 1.2 use the wide spec, so 1000x800
            // (1.25) becomes Rect_600_450. Everything between uses the square spec.
            val imageSpec = if (realRatio < 0.8) {
                ImageSpecUtil.Spec.Rect_450_600
            } else if (realRatio > 1.2) {
                ImageSpecUtil.Spec.Rect_600_450
            } else {
                ImageSpecUtil.Spec.Square_450
            }
            Mario.with(mContext)
                .url(
                    ImageSpecUtil.createImageUrl(item.defaultImage, imageSpec)
                )
                .into(goodsImage)

            val explainVideoFlag = helper.getView<View>(com.galvito.pilaipiwang.R.id.ll_explain_video_flag)
            val activityLayout = helper.getView<ActivityGoodsInfoLayout>(com.galvito.pilaipiwang.R.id.v_activity_layout)
            val activityList = item.activityInfo
            // When there is an activity, its first entry wins: the activity layout is shown and
            // the video flag is hidden. Without an activity, the video flag is shown only when
            // hasExplainVideo is exactly true. Both views get their visibility set in every
            // branch, so a reused holder never keeps another item's state.
            if (!activityList.isNullOrEmpty()) {
                activityLayout.visibility = View.VISIBLE
                explainVideoFlag.visibility = View.GONE
                activityLayout.setData(activityList[0])
            } else {
                activityLayout.visibility = View.GONE
                explainVideoFlag.visibility =
                    if (item.hasExplainVideo == true) View.VISIBLE else View.GONE
            }

            val goodsTitle = helper.getView<PUISpanTextView>(com.galvito.pilaipiwang.R.id.tv_goods_title)
            goodsTitle.setText(item.description ?: "")

            val goodsPrice = helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_goods_price)
            // The price comes from the first activity's discountPackPriceDiv when there is one.
            // Otherwise packPrice is used, or 0 if it is null, turned into a string.
            val showPackPrice = if (activityList.isNullOrEmpty()) {
                (item.packPrice ?: 0).toString()
            } else {
                activityList[0].discountPackPriceDiv
            }
            goodsPrice.text = PriceFormatUtil.getFormatPrice(showPackPrice, 16, 14)

            val salesCount = helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_sales_count)
            val salesCountText = item.salesVolumeDesc
            // The sales view is hidden when the text is null or empty, and made visible again
            // otherwise, for reused holders.
            if (!salesCountText.isNullOrEmpty()) {
                salesCount.visibility = View.VISIBLE
                salesCount.text = item.salesVolumeDesc
            } else {
                salesCount.visibility = View.GONE
            }
        }

    }

    companion object {
        private const val KEY_STORE_ID = "key_store_id"
        private const val KEY_TOP_CATE_ID = "key_top_cate_id"
        private const val KEY_SUB_CATE_ID = "key_sub_cate_id"
        private const val KEY_SHOW_CATE_NAME = "key_show_cate_name"

        /**
         * Every argument may be null. A null or empty store id makes initView show a toast and
         * finish the screen.
         */
        @JvmStatic
        fun getIntent(
            context: Context,
            storeId: String?,
            topCateId: String?,
            subCateId: String?,
            cateName: String?
        ): Intent {
            val intent = Intent(context, StoreSearchContentActivity::class.java)
            intent.putExtra(KEY_STORE_ID, storeId)
            intent.putExtra(KEY_TOP_CATE_ID, topCateId)
            intent.putExtra(KEY_SUB_CATE_ID, subCateId)
            intent.putExtra(KEY_SHOW_CATE_NAME, cateName)
            return intent
        }
    }
}
