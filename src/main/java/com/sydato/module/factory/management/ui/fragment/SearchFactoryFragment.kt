/*
 * Shows the factory results for one search keyword in a paged list and reports list, exposure and
 * click events to analytics. Launch arguments fill the keyword and tracking flags in initData,
 * then initView sets up the list and asks the presenter for data. The presenter answers through
 * the IView callbacks: page 0 replaces the list and later pages are appended. Scrolling to the
 * end, or tapping retry on the error view, goes back to the same presenter call. Row exposures and
 * row clicks both go through searchResultExp, which adds the stored search context to each event.
 */
package com.sydato.module.factory.management.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.RecyclerViewExposureUtils
import com.sydato.module.factory.home.ui.FactoryDetailsActivity
import com.sydato.module.factory.management.control.SearchFactoryControl
import com.sydato.module.factory.management.model.FactorySearchModel
import com.sydato.module.factory.management.ui.adapter.SearchFactoryAdapter

/**
 * @description 搜索-工厂
 */
class SearchFactoryFragment: PPBaseMvpFragment<SearchFactoryControl.Presenter>(), SearchFactoryControl.IView,
    BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {


    /**
     * Created in initRecyclerView, so it is null until initView has run, and the presenter
     * callbacks use safe calls on it.
     */
    var mAdapter: SearchFactoryAdapter? = null

    private var mParamKeyWord: String? = null

    private var mSearchEnterType: String? = null // 搜索来源

    @BindView(R.id.rv_factory)
    lateinit var mRecyclerView : RecyclerView

    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    private var mRecyclerViewExposureUtils: RecyclerViewExposureUtils? = null

    /**
     * These three flags come only from the launch arguments and are passed unchanged to every
     * analytics call.
     */
    private var mIsHotSearch = false
    private var mIsHistory = false
    private var mIsShading = false

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_search_factory
    }

    override fun attachPresenter(): SearchFactoryControl.Presenter {
        return SearchFactoryControl.Presenter(this)
    }

    /**
     * Bundle.getBoolean already returns false for a missing key, and the elvis gives false when
     * there are no arguments at all, so each flag defaults to false.
     */
    override fun initData() {
        super.initData()
        mParamKeyWord = arguments?.getString("param_key_word")
        mSearchEnterType = arguments?.getString("param_search_local")
        mIsHotSearch = arguments?.getBoolean("is_hotsearch") ?: false
        mIsHistory = arguments?.getBoolean("is_history") ?: false
        mIsShading = arguments?.getBoolean("param_is_shading") ?: false
    }

    override fun onResume() {
        super.onResume()
        // Asks the exposure helper to check the visible rows again when the fragment resumes;
        // before initView has run the helper is still null and the call is skipped.
        mRecyclerViewExposureUtils?.getVisibleViews(true)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs only when the fragment is shown again, for fragments that are swapped with show and
        // hide rather than resumed.
        if(!hidden) {
            mRecyclerViewExposureUtils?.getVisibleViews(true)
        }
    }


    override fun initView(rootView: View) {
        // The adapter and the state listener must exist before the first request, because the
        // presenter's callbacks write into them.
        initRecyclerView()
        mStatesLayout.showLoadingLayout()
        mPresenter.loadFactoryData(mParamKeyWord)
    }

    private fun initRecyclerView() {
        // The error layout's action button reloads with the same keyword and shows the loading
        // view again.
        mStatesLayout.setOnMultiStatesActionListener { _, _ ->
            // 点击刷新按钮
            mStatesLayout.showLoadingLayout()
            mPresenter.loadFactoryData(mParamKeyWord)
        }
        mRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mAdapter = SearchFactoryAdapter(ArrayList())
        // Binding the load-more listener to the RecyclerView makes onLoadMoreRequested fire when
        // the user scrolls to the end.
        mAdapter?.setOnLoadMoreListener(this, mRecyclerView)
        mAdapter?.setOnItemChildClickListener(this)
        mRecyclerView.adapter = mAdapter
        mRecyclerViewExposureUtils = RecyclerViewExposureUtils(mRecyclerView, object : RecyclerViewExposureUtils.ViewExposureCallback{
            override fun exposurePosition(pos: Int) {
                // pos is a zero-based index into the adapter data, and each row is expected to be
                // a FactorySearchModel.
                val model = mAdapter!!.data[pos] as FactorySearchModel
                // The reported position is one-based, so the first row is sent as 1, and the true
                // flag sends it as an exposure.
                searchResultExp(pos + 1, model.storeId, model.storeName, model.factoryId, model.factoryName, "工厂", true)
            }

            override fun exposurePosList(exposureList: ArrayList<Int>?) {
            }
        })
    }

    override fun onShowErrorLayout() {
        // 加载失败
        mStatesLayout.showErrorLayout()
    }

    override fun onShowMoreErrorLayout() {
        // Only the load-more footer shows the failure; rows already loaded stay on screen.
        mAdapter?.loadMoreFail()
    }

    override fun onShowNoDataLayout() {
        // 空数据
        mStatesLayout.showEmptyLayout()
    }

    override fun onShowNoMoreDataLayout() {
        // 没有更多数据
        mAdapter?.loadMoreEnd()
    }

    override fun onShowContent(factoryList: ArrayList<FactorySearchModel>, page: Int) {
        // Clears the footer's loading state before the data is used, so another load-more can be
        // started.
        mAdapter?.loadMoreComplete()
        // Page 0 is a fresh result: it leaves the loading or empty view, replaces all rows and
        // re-checks exposure for the new rows.
        if(page == 0) {
            mStatesLayout.showContentLayout()
            mAdapter?.setNewData(factoryList)
            mRecyclerViewExposureUtils?.getVisibleViews(true)
        } else {
            mAdapter?.addData(factoryList)
        }
    }

    override fun onShowListCount(count: String) {
        // count is parsed with toInt, so the presenter must pass a decimal integer string.
        SensorsDataUtil.trackSearch(mParamKeyWord, mIsHotSearch, mIsHistory, true, false, count.toInt(),"工厂")
    }


    override fun onLoadMoreRequested() {
        mPresenter.loadFactoryData(mParamKeyWord)
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        // The row at the tapped position must be a FactorySearchModel, or the cast throws.
        var model = adapter!!.data[position] as FactorySearchModel
        var factoryId = model?.factoryId
        // Opens the factory page only when factoryId is non-null, but the click below is tracked
        // either way.
        factoryId?.let { startActivity(FactoryDetailsActivity.getIntent(activity, it)) }
        // false selects the click event rather than the exposure event. The position is one-based,
        // as for exposure.
        searchResultExp(position + 1, model.storeId, model.storeName, model.factoryId, model.factoryName, "工厂", false)
    }

    /**
     * 搜索结果页-工厂-结果点击or曝光
     */
    private fun searchResultExp(mCurrentPosition: Int, storeId: String?, storeName: String?, factoryId: String?, factoryName: String?, searchType: String, type: Boolean){
        // Positions above 1000 are never reported, so the 1001st row and later send neither
        // exposure nor click events.
        if(mCurrentPosition > 1000) return
        if(type) {
            SensorsDataUtil.trackSearchResultExp(
                mParamKeyWord, storeId, storeName, "", factoryId, factoryName, "", "", "", searchType,
                mCurrentPosition, false, mSearchEnterType, "", "", "", "",
                mIsHotSearch, mIsHistory, mIsShading
            )
        } else {
            SensorsDataUtil.trackSearchResultClk(
                mParamKeyWord, storeId, storeName, "", factoryId, factoryName, "", "", "", searchType ,
                mCurrentPosition, false, mSearchEnterType, "", "", "", "",
                mIsHotSearch, mIsHistory, mIsShading
            )
        }
    }
}
