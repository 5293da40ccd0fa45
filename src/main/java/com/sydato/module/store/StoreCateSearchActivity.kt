/*
 * Shows a store's category labels in two levels and starts product searches from them. initView
 * reads the store id from the intent and finishes if it is missing or empty. It wires both the
 * top-bar text and the keyboard search action to toSearch, builds the outer list and calls
 * loadCustomData. When the store's own labels come back empty, loadCustomData falls back to
 * loadPlatformData, which fetches weekly-update groups and system labels together and puts a built
 * weekly category in front. mIsCustomCate records which source filled the adapter, and the click
 * handlers in FristCateAdapter read it to choose the target screen and extras. mRequest serves
 * both loads and is cancelled in onDestroy.
 */
package com.sydato.module.store

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreSearchActivity
import com.sydato.app.biz.store.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.module.goods.publish.model.StoreCustomCateModel
import com.sydato.module.goods.publish.model.StoreWeeklyUpdateModel
import com.sydato.net.GoodsApi
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * @desc 按标签筛选
 */
class StoreCateSearchActivity : PPBaseActivity() {
    companion object {
        /**
         * Extra key written by getIntent and read back in initView, so the two must use the same
         * constant.
         */
        private const val KEY_STORE_ID = "key_store_id"

        @JvmStatic
        fun getIntent(context: Context, storeId: String): Intent {
            val intent = Intent(context, StoreCateSearchActivity::class.java)
            intent.putExtra(KEY_STORE_ID, storeId)
            return intent
        }
    }

    private lateinit var mAdapter: FristCateAdapter
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mContentRv: RecyclerView

    private lateinit var mTopBar: PUITopBar
    lateinit var mRightText: TextView
    private lateinit var mEtSearch: EditText
    /**
     * Stays null only until initView; past the empty check, code relies on it being non-empty and
     * dereferences it with !!.
     */
    private var mTargetStoreId: String? = null

    private val mRequest = PPRequest()
    /**
     * Starts true, set true when the store's own labels load and false when platform data loads;
     * the click handlers read it at click time, not at bind time.
     */
    private var mIsCustomCate: Boolean = true //是否是自定义的标签

    override fun attachLayoutRes(): Int = com.galvito.pilaipiwang.R.layout.activity_custom_cate_search_layout

    /**
     * Status bar settings are reapplied on every resume.
     */
    override fun onResume() {
        super.onResume()
        updateImmersionBar()
    }

    override fun initView() {
        if (intent.hasExtra(KEY_STORE_ID)) {
            mTargetStoreId = intent.getStringExtra(KEY_STORE_ID)
        }
        // Both a missing extra and an empty string end here, before any view is looked up, so the
        // rest of initView never runs for such an intent.
        if (mTargetStoreId.isNullOrEmpty()) {
            showToast("店铺id不可为空，请退出重试")
            finish()
            return
        }
        mTopBar = findViewById(R.id.topbar)
        mRightText = mTopBar.addRightTextView("搜索")
        mRightText.setTextColor(ContextCompat.getColor(this, com.sydato.app.lib.R.color.color_333333))
        mRightText.setOnClickListener { view ->
            toSearch()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mEtSearch = findViewById(com.galvito.pilaipiwang.R.id.et_search)
        // Only the search action is consumed by returning true; any other action returns false and
        // keeps its default handling.
        mEtSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                toSearch()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        mMultiStatusLayout = findViewById(com.galvito.pilaipiwang.R.id.multistatus_layout)
        mContentRv = findViewById(com.sydato.app.lib.R.id.rv_content)

        mContentRv.layoutManager = LinearLayoutManager(this)
        mAdapter = FristCateAdapter()
        // Zero-width spacer 6dp tall, added as a header so it sits above the first category and is
        // not part of the adapter's data.
        val headerView = View(this).apply {
            layoutParams = ViewGroup.LayoutParams(0, DeviceUtil.dipToPx(context, 6f))
        }
        mAdapter.addHeaderView(headerView)
        mContentRv.adapter = mAdapter

        loadCustomData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // One cancel covers whichever of the two loads is pending, since both go through mRequest.
        mRequest.cancel()
    }

    private fun toSearch() {
        val keyword = mEtSearch.text.toString()
        // TextUtils.isEmpty checks only for null or zero length, so a keyword of spaces still
        // starts a search.
        if (TextUtils.isEmpty(keyword)) {
            PPToast.show("请输入商品名称/商品货号")
            return
        }
        val intent = Intent(this, StoreSearchActivity::class.java)
        intent.putExtra("store_id", mTargetStoreId)
        intent.putExtra("PARAM_KEY_WORD", keyword)
        startActivity(intent)
    }

    /**
     * 加载店主自己的自定义数据
     */
    private fun loadCustomData() {
        // The loading layout stays up through the fallback request as well, until one of the
        // callbacks switches it.
        mMultiStatusLayout.showLoadingLayout()

        val customParam = GoodsApi.createStoreCateLabelListParam(mTargetStoreId)
        mRequest.excute(PPParamSet(customParam)) { response ->
            if (response.hasException()) {
                mMultiStatusLayout.showNetOffLayout()
            } else {
                val dataList = response.getData(customParam.tag) as List<StoreCustomCateModel>?
                if (dataList.isNullOrEmpty()) {
                    loadPlatformData()
                } else {
                    mIsCustomCate = true
                    mMultiStatusLayout.showContentLayout()
                    mAdapter.setNewData(dataList)
                }
            }
        }
    }

    /**
     * 加载每周上新分组和平台标签
     */
    private fun loadPlatformData() {
        val weeklyParam = GoodsApi.createWeeklyUpdateGroupListParam(mTargetStoreId)
        val customParam = GoodsApi.createStoreSystemCateLabelListParam(mTargetStoreId)

        // Both params go out in one set and each result is read back by its own tag; any exception
        // shows the net-off layout and no partial data.
        mRequest.excute(PPParamSet(weeklyParam, customParam)) { response ->
            if (response.hasException()) {
                mMultiStatusLayout.showNetOffLayout()
            } else {
                // Content is shown before the emptiness check; when both lists are empty the empty
                // layout replaces it just after.
                mMultiStatusLayout.showContentLayout()

                val weeklyList = response.getData(weeklyParam.tag) as ArrayList<StoreWeeklyUpdateModel>?
                val customList = response.getData(customParam.tag) as ArrayList<StoreCustomCateModel>?

                if (customList.isNullOrEmpty() && weeklyList.isNullOrEmpty()) {
                    mMultiStatusLayout.showEmptyLayout()
                    return@excute
                } else {
                    mIsCustomCate = false
                    // When customList is non-null, the insert below changes that same list rather
                    // than a copy.
                    val cateList = customList ?: ArrayList()
                    if (!weeklyList.isNullOrEmpty()) {
                        // The built category gets a name but no cateId, and its children carry
                        // only a name and the time range, so their cateId is null and clicks send
                        // "".
                        val weeklyCateModel = StoreCustomCateModel().apply {
                            cateName = "每周上新"
                            cateLabelList = weeklyList.map { weekInfo ->
                                StoreCustomCateModel().apply {
                                    cateName = weekInfo.title
                                    start = weekInfo.createTimeRange?.start
                                    end = weekInfo.createTimeRange?.end
                                }
                            }
                        }
                        cateList.add(0, weeklyCateModel)
                    }
                    mAdapter.setNewData(cateList)
                }
            }
        }
    }

    /**
     * 一级分类
     */
    private inner class FristCateAdapter : PPBaseAdapter<StoreCustomCateModel>(com.galvito.pilaipiwang.R.layout.item_store_search_frist_cate_layout) {
        override fun convert(holder: PPBaseViewHolder, item: StoreCustomCateModel) {
            holder.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_cate_name).text = item.cateName ?: ""

            val contentRv = holder.getView<RecyclerView>(com.galvito.pilaipiwang.R.id.rv_second_cate)
            val contentAdapter: SecondCateAdapter
            // Each outer holder gets its own 2-column grid adapter once; on rebind the existing
            // adapter is reused and only its data and click listener are replaced.
            if (contentRv.adapter == null) {
                contentRv.layoutManager = GridLayoutManager(mContext, 2)
                contentAdapter = SecondCateAdapter()
                contentRv.adapter = contentAdapter
            } else {
                contentAdapter = contentRv.adapter as SecondCateAdapter
            }

            // The listener is set again on each bind so it captures the current outer item, whose
            // cateId the custom branch passes on.
            contentAdapter.setOnItemClickListener { adapter, _, position ->
                val currentItem = adapter.data[position] as StoreCustomCateModel
                val curCateId = currentItem.cateId ?: ""
                var curCateName = currentItem.cateName
                // Custom labels open StoreSearchContentActivity with the outer and tapped ids;
                // platform labels open StoreSearchActivity with the label id and name, plus start
                // and end times only when they are not blank.
                if (mIsCustomCate) {
                    startActivity(StoreSearchContentActivity.getIntent(mContext, mTargetStoreId!!, item.cateId, curCateId, curCateName))
                } else {
                    val searchIntent = Intent(mContext, StoreSearchActivity::class.java)
                    searchIntent.putExtra("store_id", mTargetStoreId)
                    searchIntent.putExtra("PARAM_CATE_ID", curCateId)
                    searchIntent.putExtra("PARAM_CATE_NAME", curCateName)
                    if (!currentItem.start.isNullOrBlank()) {
                        searchIntent.putExtra("PARAM_KEY_START_TIME", currentItem.start)
                    }

                    if (!currentItem.end.isNullOrBlank()) {
                        searchIntent.putExtra("PARAM_KEY_END_TIME", currentItem.end)
                    }
                    startActivity(searchIntent)
                }
            }
            // The label list may be null and is passed as it is.
            contentAdapter.setNewData(item.cateLabelList)

            // 如果是非自定义则跳转到二级分类 跳转到所有二级标签；如果是自定义则跳转到二级分类 跳转到该一级标签
            holder.getView<View>(com.galvito.pilaipiwang.R.id.ll_frist_cate_container).setOnClickListener { view ->
                if (mIsCustomCate) {
                    startActivity(StoreSearchContentActivity.getIntent(mContext, mTargetStoreId!!, item.cateId, null, item.cateName))
                } else {
                    val searchIntent = Intent(mContext, StoreSearchActivity::class.java)
                    searchIntent.putExtra("store_id", mTargetStoreId)
                    searchIntent.putExtra("PARAM_CATE_NAME", item.cateName)
                    // The weekly category is recognised by the same name that loadPlatformData
                    // gives it, so the two strings must match.
                    if ("每周上新" == item.cateName) {
                        val dataList = item.cateLabelList
                        if (!dataList.isNullOrEmpty()) {
                            val start = dataList[0].start
                            // The range runs from the first group's start to the last group's end
                            // in list order; for groups [A(s1,e1), B(s2,e2)] it sends s1 and e2.
                            val end = dataList[dataList.size - 1].end
                            searchIntent.putExtra("PARAM_KEY_START_TIME", start)
                            searchIntent.putExtra("PARAM_KEY_END_TIME", end)
                        }
                    } else {
                        // Collects every label id for the category; this branch requires
                        // cateLabelList and every cateId to be non-null, because of the !!
                        // operators.
                        val ids = ArrayList<String>()
                        for (idx in item.cateLabelList!!.indices) {
                            ids.add(item.cateLabelList!![idx].cateId!!)
                        }
                        searchIntent.putExtra("PARAM_CATE_IDS", ids)
                    }
                    startActivity(searchIntent)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }

    /**
     * 二级分类
     */
    private class SecondCateAdapter : PPBaseAdapter<StoreCustomCateModel>(com.galvito.pilaipiwang.R.layout.item_store_search_second_cate_layout) {
        override fun convert(holder: PPBaseViewHolder, item: StoreCustomCateModel) {
            // Only the name is bound here; taps are handled by the listener that FristCateAdapter
            // sets on this adapter.
            holder.getView<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.tv_cate_name).text = item.cateName ?: ""
        }
    }

    private fun updateImmersionBar() {
        // The builder is created once and kept; init runs on every call so the settings are
        // applied again on each resume.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                    .fitsSystemWindows(true)
                    .statusBarColor(com.sydato.app.lib.R.color.color_FFFFFF)
                    .statusBarDarkFont(true, 0.2f)
                    .addTag(TAG)
        }
        mImmersionBar!!.init()
    }
}
