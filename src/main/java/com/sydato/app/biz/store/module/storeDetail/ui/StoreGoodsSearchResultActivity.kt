/*
 * Shows a store's goods that match a keyword or category filters in a two-column grid, with New,
 * Sales and Price sort tabs and paged loading. initExtra copies the intent extras into fields, and
 * onSortState then sets the sort parameters and calls loadGoodsData(true). Scrolling to the end
 * calls loadGoodsData(false). Each page that arrives with items goes into the adapter, and a
 * follow-up request fetches labels for that page. A generation counter drops responses from
 * refreshes that a newer one has replaced. onNewIntent resets the sort and paging state and
 * reloads with the new extras.
 */
package com.sydato.app.biz.store.module.storeDetail.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.adapter.StoreGoodsAdapter
import com.sydato.app.biz.store.module.storeDetail.model.StoreGoodsModel
import com.sydato.app.biz.store.module.storeDetail.model.IStoreGoodsModel
import com.sydato.app.biz.store.module.storeDetail.model.GoodsLabelModel
import com.sydato.app.biz.store.net.GoodsApi
import com.sydato.app.biz.store.net.StoreApi
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class StoreGoodsSearchResultActivity : PPBaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {

    /**
     * onSortState maps each type to the API sort id: NEW to 4, SALES to 1 and PRICE to 3.
     */
    enum class SortType { NEW, SALES, PRICE }

    companion object {
        var KEY_KEYWORD = "key_keyword"
        var KEY_CATE_NAME = "key_cate_name"
        var KEY_TOP_CATE_IDS = "key_top_cate_ids"
        /**
         * initExtra reads KEY_TOP_CATE_IDS and KEY_STORE_TOP_CATE_IDS, but getIntent below never
         * puts them.
         */
        var KEY_SUB_CATE_IDS = "key_sub_cate_ids"
        var KEY_STORE_TOP_CATE_IDS = "key_store_top_cate_ids"
        var KEY_STORE_SUB_CATE_IDS = "key_store_sub_cate_ids"
        var KEY_ADD_END_TIME = "key_add_end_time"
        var KEY_ADD_START_TIME = "key_add_start_time"

        @JvmStatic
        fun getIntent(context: Context, storeId: String?, keyWord: String? = "",
                      cateName: String? = "", subCateIds: ArrayList<String>? = null,
                      storeSubCateIds: ArrayList<String>? = null,  startTime: String? = null,
                      endTime: String? = null): Intent {
            val intent = Intent(context, StoreGoodsSearchResultActivity::class.java)
            intent.putExtra(StoreDetailActivity.KEY_STORE_ID, storeId)
            if (!keyWord.isNullOrEmpty()) {
                intent.putExtra(KEY_KEYWORD, keyWord)
            }
            if (!cateName.isNullOrEmpty()) {
                intent.putExtra(KEY_CATE_NAME, cateName)
            }
            if (!subCateIds.isNullOrEmpty()) {
                intent.putExtra(KEY_SUB_CATE_IDS, subCateIds)
            }
            if (!storeSubCateIds.isNullOrEmpty()) {
                intent.putExtra(KEY_STORE_SUB_CATE_IDS, storeSubCateIds)
            }
            if (!startTime.isNullOrEmpty()) {
                intent.putExtra(KEY_ADD_START_TIME, startTime)
            }
            if (!endTime.isNullOrEmpty()) {
                intent.putExtra(KEY_ADD_END_TIME, endTime)
            }
            return intent
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.biz_store_activity_goods_search_result
    }

    private var mAdapter: StoreGoodsAdapter? = null

    private lateinit var mVSearchBar: View

    private lateinit var mTopBar: PUITopBar
    private lateinit var mRvGoods: RecyclerView
    private lateinit var mTvKeyword: TextView
    private lateinit var mStateLayout: PUIMultiStatesLayout
    private lateinit var mTvSortNew: TextView
    private lateinit var mTvSortSales: TextView
    private lateinit var mTvSortPrice: TextView
    private lateinit var mVSortPrice: View
    private lateinit var mIvSortPrice: ImageView

    private var mStoreId: String? = null
    private var mKeyword: String? = null
    private var mCateName: String? = null
    private var mStoreTopCateIds: ArrayList<String>? = null
    private var mStoreSubCateIds: ArrayList<String>? = null
    private var mTopCateIds: ArrayList<String>? = null
    private var mSubCateIds: ArrayList<String>? = null

    /**
     * Zero-based page index. It advances only after a page returns items, so a failed load-more
     * asks for the same page again.
     */
    private var mPage: Int = 0
    /**
     * Incremented on every refresh. Each request captures the value, and its response is ignored
     * if the value has moved on.
     */
    private var mLoadGeneration = 0
    private var mSortType: SortType = SortType.NEW
    /**
     * Starts at 4, the id that onSortState assigns for NEW, so it matches the initial mSortType.
     */
    private var mSortTypeId: Int = 4
    private var mGoodsType = 0
    private var mHasLiveExplainVideo = false
    private var mStoreRecommendTop = true
    private var mIsSortDesc = true

    /**
     * Kept non-null and sent as "" when the extra is missing or null.
     */
    private var mAddEndTime = ""
    private var mAddStartTime = ""

    /**
     * One request object carries both page and label requests, so onDestroy cancels both through
     * it.
     */
    private val mPPRequest = PPRequest()

    /**
     * initExtra must run before the keyword check. onSortState runs last because it starts the
     * first load, and that load needs the views and adapter to exist.
     */
    override fun initView() {
        val intent = intent
        initExtra(intent)
        initImmersionBar(R.color.color_F7F7F7)
        mTopBar = findViewById(R.id.topBar)
        mRvGoods = findViewById(R.id.rv_goods)
        mTvKeyword = findViewById(R.id.tv_search_keyword)
        mStateLayout = findViewById(R.id.states_layout)
        mTvSortNew = findViewById(R.id.tv_sort_new)
        mTvSortSales = findViewById(R.id.tv_sort_sales)
        mTvSortPrice = findViewById(R.id.tv_sort_price)
        mVSortPrice = findViewById(R.id.v_store_price)
        mIvSortPrice = findViewById(R.id.iv_sort_price)

        mVSearchBar = findViewById(R.id.v_search_bar)
        mVSearchBar.setOnClickListener(this)

        mTvSortNew.setOnClickListener(this)
        mVSortPrice.setOnClickListener(this)
        mTvSortSales.setOnClickListener(this)
        initRecyclerView()
        // With a keyword, the search bar shows it as a hint. Without one, the bar is hidden and
        // the category name, if any, becomes the title.
        if (!mKeyword.isNullOrEmpty()) {
            mTvKeyword.hint = mKeyword
            mVSearchBar.visibility = View.VISIBLE
        } else {
            mVSearchBar.visibility = View.GONE
            if (!mCateName.isNullOrEmpty()) {
                mTopBar.setTitle(mCateName.toString())
            }
        }
        mStateLayout.showLoadingLayout()
        onSortState(mSortType)
    }

    /**
     * Resets sort and paging fields to their initial values before reading the new extras.
     * Resetting mSortType to NEW keeps an earlier price toggle from carrying over. Clearing the
     * adapter means the refresh shows the state layout's loading view rather than the loading
     * dialog.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mSortType = SortType.NEW
        mPage = 0
        mHasLiveExplainVideo = false
        mIsSortDesc = true
        mStoreRecommendTop = true
        mSortTypeId = 4
        mGoodsType = 0
        mAdapter?.setNewData(null)
        initExtra(intent)
        if (!mKeyword.isNullOrEmpty()) {
            mTvKeyword.hint = mKeyword
            mVSearchBar.visibility = View.VISIBLE
        } else {
            mVSearchBar.visibility = View.GONE
            if (!mCateName.isNullOrEmpty()) {
                mTopBar.setTitle(mCateName.toString())
            }
        }
        mStateLayout.showLoadingLayout()
        onSortState(mSortType)
    }

    /**
     * mStoreId keeps its previous value when the new intent lacks the key. All other filters are
     * overwritten on every call.
     */
    private fun initExtra(intent: Intent) {
        if (intent.hasExtra(StoreDetailActivity.KEY_STORE_ID)) {
            mStoreId = intent.getStringExtra(StoreDetailActivity.KEY_STORE_ID)
        }
        mKeyword = if (intent.hasExtra(KEY_KEYWORD)) intent.getStringExtra(KEY_KEYWORD) else ""
        mCateName = if (intent.hasExtra(KEY_CATE_NAME)) intent.getStringExtra(KEY_CATE_NAME) else null
        mStoreTopCateIds = if (intent.hasExtra(KEY_STORE_TOP_CATE_IDS)) intent.getStringArrayListExtra(KEY_STORE_TOP_CATE_IDS) else null
        mStoreSubCateIds = if (intent.hasExtra(KEY_STORE_SUB_CATE_IDS)) intent.getStringArrayListExtra(KEY_STORE_SUB_CATE_IDS) else null
        mTopCateIds = if (intent.hasExtra(KEY_TOP_CATE_IDS)) intent.getStringArrayListExtra(KEY_TOP_CATE_IDS) else null
        mSubCateIds = if (intent.hasExtra(KEY_SUB_CATE_IDS)) intent.getStringArrayListExtra(KEY_SUB_CATE_IDS) else null

        mAddEndTime = if (intent.hasExtra(KEY_ADD_END_TIME)) intent.getStringExtra(KEY_ADD_END_TIME) ?: "" else ""
        mAddStartTime = if (intent.hasExtra(KEY_ADD_START_TIME)) intent.getStringExtra(KEY_ADD_START_TIME) ?: "" else ""
    }

    private fun initRecyclerView() {
        mAdapter = StoreGoodsAdapter()
        mAdapter?.setOnLoadMoreListener(this, mRvGoods)
        // Two columns with staggered heights, scrolling vertically.
        mRvGoods.layoutManager =  StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        mRvGoods.adapter = mAdapter

        // Only StoreGoodsModel items open the goods detail route. Any other item type in the list
        // does nothing on click.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val obj = adapter.data[position]
            when (obj) {
                is StoreGoodsModel -> {
                    PRouter.build("/goods/detail")
                        .withString("goodsId", obj.goodsId)
                        .navigation()
                }
            }
        }
    }

    /**
     * A refresh restarts at page 0 and invalidates in-flight responses. The dialog appears only
     * when items are already on screen, because a first load already shows the state layout's
     * loading view.
     */
    private fun loadGoodsData(isRefresh: Boolean) {
        if (isRefresh) {
            mPage = 0
            mLoadGeneration++
            if (!mAdapter?.data.isNullOrEmpty()) {
                showLoadingDialog()
            }
        }
        val param = StoreApi.createStoreShopGoodsListSearchParam(mStoreId, mPage , mSortTypeId, mGoodsType, mHasLiveExplainVideo, mIsSortDesc,
                mStoreRecommendTop, mKeyword, mAddStartTime, mAddEndTime, mStoreTopCateIds, mStoreSubCateIds,
                mTopCateIds, mSubCateIds)
        // Example: New is loading with generation 1 and the user taps Sales, so the counter
        // becomes 2. The New response still carries 1 and returns here without touching the list.
        // A load-more does not bump the counter, so a load-more in flight when a refresh starts is
        // dropped too.
        val generation = mLoadGeneration
        mPPRequest.excute(PPParamSet(param)){ response ->
            if (generation != mLoadGeneration) {
                return@excute
            }
            dismissLoadingDialog()
            // A failed refresh shows the empty layout. A failed load-more calls loadMoreFail so
            // the adapter can retry the same page.
            if (response.hasException()) {
                if (isRefresh) {
                    mStateLayout.showEmptyLayout()
                } else {
                    mAdapter?.loadMoreFail()
                }
            } else {
                // Both null and an empty list take the else branch below.
                val goodsList = response.getData(param.tag) as ArrayList<StoreGoodsModel>?
                if (!goodsList.isNullOrEmpty()) {
                    if (isRefresh) {
                        mAdapter?.setNewData(goodsList as List<IStoreGoodsModel>)
                        mStateLayout.showContentLayout()
                    } else {
                        mAdapter?.addData(goodsList)
                        mAdapter?.loadMoreComplete()
                    }
                    // Labels are requested once for each page that arrives with items, and the
                    // page counter is advanced only after that.
                    requestExtGoodsData(goodsList)
                    mPage++
                } else {
                    // An empty first page shows the empty layout. An empty later page calls
                    // loadMoreEnd to mark the end of the list.
                    if (isRefresh) {
                        mStateLayout.showEmptyLayout()
                    } else {
                        mAdapter?.loadMoreEnd()
                    }
                }
            }
        }
    }

    /**
     * Builds the id list in page order, with a null goodsId sent as "". The label result goes to
     * the adapter even when null and is not checked against mLoadGeneration.
     */
    private fun requestExtGoodsData(goodsList: ArrayList<StoreGoodsModel>) {
        val ids = arrayListOf<String>()
        goodsList.forEach {
            ids.add(it.goodsId ?: "")
        }
        val param = GoodsApi.createGoodsLabelListParam(ids)
        mPPRequest.excute(PPParamSet(param)){
            val labelList = it.getData(param.tag) as ArrayList<GoodsLabelModel>?
            mAdapter?.setGoodsLabelData(labelList)
        }
    }

    /**
     * Sets the API sort parameters and tab colours, then records the type and refreshes from page
     * 0. A tap on any tab, including the active one, reloads the list.
     */
    private fun onSortState(type: SortType) {
        val context = this@StoreGoodsSearchResultActivity
        when (type) {
            SortType.NEW -> {
                mSortTypeId = 4
                mIsSortDesc = true
                mStoreRecommendTop = true
                mTvSortNew.setTextColor(ContextCompat.getColor(context, R.color.color_FF682F))
                mTvSortPrice.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                mIvSortPrice.setBackgroundResource(R.drawable.icon_sort_default)
                mTvSortSales.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            }
            SortType.PRICE -> {
                // Re-selecting price sort toggles the order; switching to it starts descending
                mIsSortDesc = mSortType != type || !mIsSortDesc
                mSortTypeId = 3
                mStoreRecommendTop = false
                mTvSortPrice.setTextColor(ContextCompat.getColor(context, R.color.color_FF682F))
                // Trace: from New, the first price tap sees NEW != PRICE and sorts descending. A
                // second tap sees PRICE == PRICE and sets !true, so the sort is ascending, and a
                // third tap returns it to descending.
                mIvSortPrice.setBackgroundResource(if (mIsSortDesc) R.drawable.icon_sort_descend_orange else R.drawable.icon_sort_ascend_orange)
                mTvSortNew.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                mTvSortSales.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            }
            SortType.SALES -> {
                // Sales always sorts descending, and neither it nor Price puts store-recommended
                // goods first.
                mSortTypeId = 1
                mIsSortDesc = true
                mStoreRecommendTop = false
                mTvSortSales.setTextColor(ContextCompat.getColor(context, R.color.color_FF682F))
                mTvSortPrice.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
                mIvSortPrice.setBackgroundResource(R.drawable.icon_sort_default)
                mTvSortNew.setTextColor(ContextCompat.getColor(context, R.color.color_333333))
            }
        }
        // Assigned only after the branch, because the PRICE branch compares against the previous
        // type.
        mSortType = type
        loadGoodsData(true)
    }

    /**
     * The adapter calls this when the user scrolls to the end of the list, and it loads the next
     * page without resetting.
     */
    override fun onLoadMoreRequested() {
        loadGoodsData(false)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_sort_new -> {
                onSortState(SortType.NEW)
            }
            R.id.v_store_price -> {
                onSortState(SortType.PRICE)
            }
            R.id.tv_sort_sales -> {
                onSortState(SortType.SALES)
            }
            R.id.v_search_bar -> {
                // Opens the search screen for the same store and passes only the store id.
                startActivity(StoreGoodsSearchActivity.getIntent(this, mStoreId))
            }
        }
        // Runs for every click handled here, whichever branch matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown and applies to the request object shared by the page and
        // label loads.
        mPPRequest.cancel()
    }
}
