/*
 * Shows the followed-store list page by page, with loading done by the presenter and results
 * returned through the IView callbacks. On the first onResume the fragment shows the loading state
 * and requests data. Pull-to-refresh sets the presenter's mPage to 0 before requesting, and
 * load-more requests again from the presenter's current state. A page 0 result replaces the list
 * and any other page is appended, while the error, empty and no-more callbacks each end the
 * matching spinner. Rows reported as exposed are sent to analytics, and child clicks open the
 * store detail route.
 */
package com.sydato.module.buyer.ui

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.RecyclerViewExposureUtils
import com.sydato.module.buyer.adapter.UserFollowStoreAdapter
import com.sydato.module.buyer.control.UserFollowAllStoreControl
import com.sydato.module.buyer.model.FollowStoreModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class UserFollowAllStoreFragment : PPBaseMvpFragment<UserFollowAllStoreControl.Presenter>(), UserFollowAllStoreControl.IView, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {
    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return UserFollowAllStoreFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }
    /**
     * Stays true until the first onResume completes, and decides between the initial load and
     * re-reporting exposure on later resumes.
     */
    var isFirstVisible = true

    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    @BindView(R.id.refreshLayout)
    lateinit var mRefreshLayout: SmartRefreshLayout

    @BindView(R.id.rv_all_store)
    lateinit var mRecyclerView: RecyclerView

    /**
     * Stays null until initRecyclerView runs, which is why every use goes through a safe call.
     */
    var mRecyclerViewExposureUtils: RecyclerViewExposureUtils? = null

    var mAdapter: UserFollowStoreAdapter? = null

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_user_follow_all_store
    }

    override fun attachPresenter(): UserFollowAllStoreControl.Presenter {
        return UserFollowAllStoreControl.Presenter(this)
    }

    override fun initView(rootView: View) {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = UserFollowStoreAdapter(arrayListOf())
        // Binding load-more to the RecyclerView lets the adapter call onLoadMoreRequested when the
        // list end is reached.
        mAdapter?.setOnLoadMoreListener(this, mRecyclerView)
        mAdapter?.setOnItemChildClickListener(this)
        mRecyclerView.adapter = mAdapter
        mRefreshLayout.setOnRefreshListener(this)
        // The listener ignores the view and type, so any action on the error or empty state shows
        // loading and reloads without resetting mPage.
        mStatesLayout.setOnMultiStatesActionListener(object : PUIMultiStatesLayout.OnMultiStatesActionListener {
            override fun onClick(view: View, type: PUIMultiStatesLayout.MultiStatesType) {
                mStatesLayout.showLoadingLayout()
                mPresenter.loadStoreData()
            }
        })
        mRecyclerViewExposureUtils = RecyclerViewExposureUtils(mRecyclerView, object :RecyclerViewExposureUtils.ViewExposureCallback{
            override fun exposurePosition(pos: Int) {
                // pos indexes the adapter data directly, and the reported rank is 1-based, so pos
                // 0 is sent as "1".
                val model=mAdapter?.data?.get(pos)
                PPLog.d("曝光店铺",model?.storeName)
                SensorsDataUtil.trackStoreListExp("我的关注店铺列表",
                    "全部",
                    model?.storeId,
                    model?.storeName,
                    (pos+1).toString()
                )
            }

            override fun exposurePosList(exposureList: ArrayList<Int>?) {

            }
        })
    }

    /**
     * Only the pull-to-refresh spinner is ended here; a failed load-more goes to
     * onShowMoreErrorLayout instead.
     */
    override fun onShowErrorLayout() {
        mRefreshLayout.finishRefresh()
        mStatesLayout.showErrorLayout()
    }

    override fun onShowMoreErrorLayout() {
        mAdapter?.loadMoreFail()
    }

    override fun onShowNoData() {
        mRefreshLayout.finishRefresh()
        mStatesLayout.showEmptyLayout()
    }

    override fun onShowNoMoreData() {
        mAdapter?.loadMoreEnd()
    }

    /**
     * Both spinners are stopped and content is shown before rows are applied, whichever request
     * produced the result.
     */
    override fun onShowStoreData(storeList: ArrayList<FollowStoreModel>, page: Int) {
        mAdapter?.loadMoreComplete()
        mRefreshLayout.finishRefresh()
        mStatesLayout.showContentLayout()
        if(page == 0){
            mAdapter?.setNewData(storeList)

            // The list has just been replaced, so visible rows are checked again for exposure;
            // appended pages skip this.
            mRecyclerViewExposureUtils?.getVisibleViews(true)
        } else {
            mAdapter?.addData(storeList)
        }

    }

    override fun onLoadMoreRequested() {
        mPresenter.loadStoreData()
    }

    /**
     * The cast expects every row to be a FollowStoreModel. The module click gets the 0-based
     * position and the list click gets position+1, so the third row sends 2 and "3".
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val itemData = adapter?.data?.get(position) as FollowStoreModel
        PRouter.build("/store/detail")
            .withString("storeId", itemData.storeId)
            .withInt("sourceType",3)
            .navigation()
        SensorsDataUtil.trackAppModuleClick("关注频道", position, itemData.storeName)
        SensorsDataUtil.trackStoreListClk("我的关注店铺列表",
            "全部",
            itemData.storeId,
            itemData.storeName,
            (position+1).toString()
        )
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting the page first makes the result come back as page 0, which onShowStoreData
        // treats as a full replacement.
        mPresenter.mPage = 0
        mPresenter.loadStoreData()
    }

    override fun onResume() {
        super.onResume()
        // Later resumes, such as after coming back from another screen, do not reload; they only
        // report the currently visible rows again.
        if (isFirstVisible) {
            mStatesLayout.showLoadingLayout()
            mPresenter.loadStoreData()
        } else {
            mRecyclerViewExposureUtils?.getVisibleViews(true)
        }

        isFirstVisible = false
    }
}
