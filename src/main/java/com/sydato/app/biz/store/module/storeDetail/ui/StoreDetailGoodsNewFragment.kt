/*
 * Shows a store's goods as a two-column staggered grid, loaded page by page from the server and
 * grouped under date headers for the last 7 days, the last 30 days and older. initView reads the
 * StoreModel from the arguments and loads page 0 only when its state is 1. Each successful page
 * goes first through toGoodsDateClassify, which inserts the headers and hands the items to the
 * adapter, then through requestExtGoodsData, which fetches labels for the same goods. Further
 * pages come from the adapter's load-more callback, and both kinds of request share mPPRequest,
 * which is cancelled in onDestroy. A scroll listener sums the vertical offset and tells a
 * StoreDetailActivity host to hide or show its top bar.
 */
package com.sydato.app.biz.store.module.storeDetail.ui

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.adapter.StoreGoodsAdapter
import com.sydato.app.biz.store.module.storeDetail.model.IStoreGoodsModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreGoodsDateModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreGoodsModel
import com.sydato.app.biz.store.module.storeDetail.model.GoodsLabelModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreModel
import com.sydato.app.biz.store.net.GoodsApi
import com.sydato.app.biz.store.net.StoreApi
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.DateUtils
import com.sydato.app.lib.utils.DeviceUtil

class StoreDetailGoodsNewFragment : PPBaseFragment(), BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        var KEY_STORE_ID = "key_store_id"
        @JvmStatic
        fun newInstance(storeModel: StoreModel?): Fragment {
            val fragment = StoreDetailGoodsNewFragment()
            val args = Bundle()
            // Stored under StoreDetailActivity.KEY_STORE_MODEL, which is the same key initView
            // reads it back with.
            args.putSerializable(StoreDetailActivity.KEY_STORE_MODEL, storeModel)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mRvGoods: RecyclerView
    private lateinit var mStateLayout: PUIMultiStatesLayout
    private var mAdapter: StoreGoodsAdapter? = null
    private var mStoreModel: StoreModel? = null
    /**
     * Index of the next page to request. It is reset to 0 on refresh and advanced only after a
     * non-empty page.
     */
    private var mPage: Int = 0
    private val mPPRequest = PPRequest()
    /**
     * True between onResume and onPause. Scroll callbacks do nothing while it is false.
     */
    private var isFragmentVisible = false
    /**
     * RecyclerView滚动的总距离
     */
    private var mTotalDy = 0

    /**
     * 滚动多少距离后，显示回到顶部的布局
     */
    private val mScrollToTopVisibleDistance by lazy { DeviceUtil.dipToPx(context, 80f) }

    override fun attachLayoutRes() = R.layout.biz_store_fragment_detail_goods_new

    override fun initView(rootView: View) {
        arguments?.apply {
            mStoreModel = getSerializable(StoreDetailActivity.KEY_STORE_MODEL) as StoreModel?
        }
        mRvGoods = rootView.findViewById(R.id.rv_goods)
        mStateLayout = rootView.findViewById(R.id.states_layout)
        initRecyclerView()
        // A null model or any state other than 1 shows the error layout and sends no request.
        if (mStoreModel?.state == 1) {
            mStateLayout.showLoadingLayout()
            onLoadData(true)
        } else {
            mStateLayout.showErrorLayout()
        }
    }

    override fun onResume() {
        super.onResume()
        isFragmentVisible = true
    }

    override fun onPause() {
        super.onPause()
        isFragmentVisible = false
    }

    private fun initRecyclerView() {
        mAdapter = StoreGoodsAdapter()
        mAdapter?.setOnLoadMoreListener(this, mRvGoods)
        //商品列表为网格布局
        mRvGoods.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRvGoods.adapter = mAdapter
        // Header rows are not StoreGoodsModel, so taps on them are ignored. Taps on goods open the
        // detail route with their goodsId.
        mAdapter?.setOnItemChildClickListener { adapter, _, position ->
            val m = adapter.data[position]
            if (m is StoreGoodsModel) {
                PRouter.build("/goods/detail").withString("goodsId", m.goodsId).navigation()
            }
        }
        mRvGoods.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!isFragmentVisible) {
                    return
                }
                PPLog.d("onScrolled = $mTotalDy")
                // Upward scrolls give a negative dy, so the sum falls again as the user scrolls
                // back.
                mTotalDy += dy
                val activity = context
                // For example, at a density of 3 the threshold is 240 px. Once the sum passes it,
                // every further scroll event repeats the hide call.
                if ((activity is StoreDetailActivity && mTotalDy > mScrollToTopVisibleDistance)) {
                    //向下滚动超过指定距离后显示回到顶部布局
                    activity.onTopBarVisible(false)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!isFragmentVisible) {
                    return
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The sum is reset only here, at rest at the very top, and the top bar is
                    // shown again.
                    if (!recyclerView.canScrollVertically(-1)) {
                        // 不能向顶部滚动说明滚动到顶部
                        mTotalDy = 0
                        //滚动到顶部，隐藏回到顶部的布局
                        val activity = context
                        if (activity is StoreDetailActivity) {
                            activity.onTopBarVisible(true)
                        }
                    }
                }
            }
        })
    }

    /**
     * Only the shown case (hidden == false) reaches the activity. Hiding does nothing here.
     */
    fun onHiddenChang(hidden: Boolean) {
        val activity = context
        if (!hidden && activity is StoreDetailActivity) {
            activity.onShowLiveState(true)
        }
    }

    private fun onLoadData(isRefresh: Boolean) {
        // Replaces the loading layout before the response arrives.
        mStateLayout.showContentLayout()
        if (isRefresh) {
            mPage = 0
        }
        val param = StoreApi.createStoreShopNewsGoodsListParam(mStoreModel?.storeId, mPage)
        mPPRequest.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                if (isRefresh) {
                    mStateLayout.showEmptyLayout()
                } else {
                    mAdapter?.loadMoreFail()
                }
            } else {
                val goodsList: ArrayList<StoreGoodsModel>? = response.getData(param.tag) as ArrayList<StoreGoodsModel>?
                if (goodsList != null && goodsList.isNotEmpty()) {
                    toGoodsDateClassify(isRefresh, goodsList)
                    requestExtGoodsData(goodsList)
                    // Counted only after a non-empty page has been added.
                    mPage++
                } else {
                    // An empty first page shows the empty layout. An empty later page ends
                    // load-more.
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
     * 请求扩展商品数据
     *
     * @param goodsList
     */
    private fun requestExtGoodsData(goodsList: ArrayList<StoreGoodsModel>) {
        val goodsIds = ArrayList<String>()
        for (model in goodsList) {
            // A null id becomes an empty string, so the id list keeps the length and order of
            // goodsList.
            goodsIds.add(model.goodsId ?: "")
        }
        val param = GoodsApi.createGoodsLabelListParam(goodsIds)
        // No exception check is made here: whatever getData returns is passed to the adapter.
        mPPRequest.excute(PPParamSet(param)) { response ->
            val serverList = response.getData(param.tag) as ArrayList<GoodsLabelModel>?
            mAdapter?.setGoodsLabelData(serverList)
        }
    }

    private fun toGoodsDateClassify(isRefresh: Boolean, goodsList: ArrayList<StoreGoodsModel>) {
        // Holds the items already shown. Every header this method adds is followed by a goods
        // item, so the last entry is a StoreGoodsModel, which the cast below relies on.
        val serverList = mAdapter!!.data as ArrayList<IStoreGoodsModel>
        val cityList = ArrayList<IStoreGoodsModel>()
        // A header goes before each goods item whose bucket differs from the item before it. For
        // the first item of a page, that earlier item is the last one already shown. Example: last
        // shown item in bucket 1, new page buckets [1,2,2,3] gives [g1, H2, g2, g3, H3, g4].
        for (i in goodsList.indices) {
            if (i == 0) {
                if (serverList.isEmpty()) {
                    cityList.add(goodsDateModel(dateClassify(goodsList[i].addTime?.toLong() ?: 0L)))
                    cityList.add(goodsList[i])
                } else {
                    if (dateClassify((serverList[serverList.size - 1] as StoreGoodsModel).addTime?.toLong() ?: 0L)
                        != dateClassify(goodsList[i].addTime?.toLong() ?: 0L)) {
                        cityList.add(goodsDateModel(dateClassify(goodsList[i].addTime?.toLong() ?: 0L)))
                        cityList.add(goodsList[i])
                    } else {
                        cityList.add(goodsList[i])
                    }
                }
            } else {
                if (dateClassify(goodsList[i - 1].addTime?.toLong() ?: 0L) !=
                    dateClassify(goodsList[i].addTime?.toLong() ?: 0L)) {
                    cityList.add(goodsDateModel(dateClassify(goodsList[i].addTime?.toLong() ?: 0L)))
                    cityList.add(goodsList[i])
                } else {
                    cityList.add(goodsList[i])
                }
            }
        }
        // A refresh replaces the whole list. A later page is appended and the load-more state is
        // completed.
        if (isRefresh) {
            mAdapter?.setNewData(cityList)
        } else {
            mAdapter?.addData(cityList)
            mAdapter?.loadMoreComplete()
        }
    }

    /**
     * Returns 1 when addTime is above the 7-day value, 2 when it is at or above the 30-day value
     * and below the 7-day value, and 3 otherwise. A null addTime arrives as 0L.
     */
    private fun dateClassify(addTime: Long): Int {
        val LAST_7_DAY_TIME = DateUtils.getTimeFromDay(7)
        val LAST_30_DAY_TIME = DateUtils.getTimeFromDay(30)
        return when {
            addTime > LAST_7_DAY_TIME -> 1
            (LAST_30_DAY_TIME <= addTime) and (addTime < LAST_7_DAY_TIME) -> 2
            else -> 3
        }
    }

    /**
     * Only 1 to 3 come from dateClassify. Any other type leaves date unset.
     */
    private fun goodsDateModel(type: Int): StoreGoodsDateModel {
        val model = StoreGoodsDateModel()
        when (type) {
            1 -> model.date = "近7天上新"
            2 -> model.date = "近30天上新"
            3 -> model.date = "30天前上新"
        }
        return model
    }

    /**
     * Called by the adapter when the list reaches its end, and loads the page at mPage.
     */
    override fun onLoadMoreRequested() {
        onLoadData(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the shared request object used by both onLoadData and requestExtGoodsData.
        mPPRequest.cancel()
    }
}
