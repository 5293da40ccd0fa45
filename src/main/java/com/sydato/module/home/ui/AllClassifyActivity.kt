/*
 * Shows top-level categories in a vertical list and, beside it, a child fragment for the selected
 * category in fl_container. initView prepares the status bar and list, shows the loading state and
 * asks the presenter for data; the presenter answers through onShowCateData, onShowErrorLayout or
 * onShowNoData. Tapping a list item moves the choose flag to that item and shows the fragment
 * tagged with its tagName, hiding every other fragment, so each tag's fragment is created once and
 * then reused. Taps on the search bar open the search screen.
 */
package com.sydato.module.home.ui

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.activity.search.SearchActivity
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.bundle.base.analysis.annotation.SourceType
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.uikit.widget.SearchBarView
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.home.adapter.TopClassifyAdapter
import com.sydato.module.home.control.AllClassifyControl
import com.sydato.module.home.model.TopCateModel

/**
 * 分类搜索，一级分类界面
 */
@BindSource(type = SourceType.EXTERNAL, value = "分类搜索")
class AllClassifyActivity : PPBaseMvpActivity<AllClassifyControl.Presenter>(),
    AllClassifyControl.IView, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Starts with an empty list; setNewData fills it once the presenter delivers categories.
     */
    var mAdapter: TopClassifyAdapter? = null

    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    @BindView(R.id.rv_classify)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.search_bar)
    lateinit var mSearchBar: SearchBarView
    @BindView(R.id.v_status_bar)
    lateinit var mStatusBarV: View

    companion object {
        private const val TAG: String = "AllClassifyActivity"

        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, AllClassifyActivity::class.java)
        }
    }

    override fun attachPresenter() = AllClassifyControl.Presenter(this)

    override fun attachLayoutRes(): Int = R.layout.activity_all_classify

    /**
     * The list, adapter and retry listener are set up before the load request, because the
     * presenter callbacks use mStatesLayout and mAdapter.
     */
    override fun initView() {
        setImmersionBar()
        initRecyclerView()
        mStatesLayout.showLoadingLayout()
        mPresenter.loadCateLabelData()
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {
        mStatesLayout.setOnMultiStatesActionListener(object : PUIMultiStatesLayout.OnMultiStatesActionListener{
            // Any action from the error or empty state shows loading again and repeats the same
            // request.
            override fun onClick(view: View, type: PUIMultiStatesLayout.MultiStatesType) {
                mStatesLayout.showLoadingLayout()
                mPresenter.loadCateLabelData()
            }
        })
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = TopClassifyAdapter(ArrayList())
        mAdapter?.setOnItemChildClickListener(this)
        mRecyclerView.adapter = mAdapter

        mSearchBar.mEditText.setOnClickListener(View.OnClickListener {
                val i: Intent = SearchActivity.getIntent(this, "", null)
                // Both extras carry the same label for the search screen.
                i.putExtra("TYPE", "豆腐块货源分类顶部")
                i.putExtra("首页找货源", "豆腐块货源分类顶部")
                startActivity(i)
        })
        // the box's ends (its search mark, its padding) open the search as its text does
        mSearchBar.setOnClickListener { mSearchBar.mEditText.callOnClick() }

    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The cast holds because the adapter was built from an ArrayList of TopCateModel.
        val dataList: ArrayList<TopCateModel> = adapter?.data as ArrayList<TopCateModel>
        // The first chosen index is taken. If no item is chosen, the default is 0, so a click on
        // position 0 then returns without showing a fragment.
        var oldChoosePos = 0
        for (index in dataList.indices) {
            if (dataList[index].choose) {
                oldChoosePos = index
                break
            }
        }
        if (oldChoosePos == position) {
            return
        }
        val size = dataList.size
        // Exactly one item ends up chosen. For example, with four items and item 1 chosen, a click
        // on 3 sets item 3 true and items 0 to 2 false, and shows item 3's fragment.
        for (i in 0 until size) {
            if (position == i) {
                dataList[i].choose = true
                showSubFragment(dataList[i])
            } else {
                dataList[i].choose = false
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    @OnClick(R.id.iv_back)
    fun onViewClicked(view: View) {
        if (view.id == com.zenvenor.mediapick.R.id.iv_back) {
            finish()
        }
    }

    private fun setImmersionBar() {
        // The bar is built only once, tagged with TAG, and reused on later calls.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this).transparentStatusBar().statusBarView(mStatusBarV).statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(true, 0.2f).addTag(TAG)
        }
        // Applies the stored configuration found under TAG.
        if (mImmersionBar!!.getTag(TAG) != null) {
            mImmersionBar!!.getTag(TAG).init()
        }
    }

    private fun showSubFragment(topCateModel: TopCateModel) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        val tagName: String = topCateModel.tagName
        // Everything is hidden first, so only the fragment shown below stays visible.
        hideFragment(transaction)
        // tagName is the fragment tag, so returning to a category reuses its fragment and keeps
        // that fragment's state. Categories with the same tagName share one fragment.
        var fragment = fragmentManager.findFragmentByTag(tagName)
        if (fragment == null) {
            fragment = SubClassifyFragment.newInstance(topCateModel.subCateIdStr, topCateModel.tagName)
            transaction.add(R.id.fl_container, fragment, tagName)
        } else {
            transaction.show(fragment)
        }
        // Lets the commit run even after the activity state has been saved; such a change can be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss()
        // Records the category click with its tagName.
        SensorsDataUtil.trackNavigationClk("豆腐块货源一级分类", topCateModel.tagName)
    }

    private fun hideFragment(transaction: FragmentTransaction) {
        val fm = supportFragmentManager
        val fragments = getFragments(fm)
        val iteratorFragment = fragments.iterator()
        while (iteratorFragment.hasNext()) {
            val fragment = iteratorFragment.next()
            transaction.hide(fragment)
        }
    }

    private fun getFragments(fm: FragmentManager): List<Fragment> {
        // Returns every fragment currently added to this manager, including the ones that are
        // already hidden.
        return fm.fragments
    }

    //--------------------------------------------------------IView 实现
    override fun onShowErrorLayout() {
        mStatesLayout.showErrorLayout()
    }

    override fun onShowNoData() {
        mStatesLayout.showEmptyLayout()
    }

    /**
     * The list is replaced and the first category's fragment is opened. Which item appears chosen
     * depends on the choose flags the data already carries.
     */
    override fun onShowCateData(storeList: ArrayList<TopCateModel>) {
        mStatesLayout.showContentLayout()
        mAdapter?.setNewData(storeList)
        showSubFragment(storeList[0])
    }
}
