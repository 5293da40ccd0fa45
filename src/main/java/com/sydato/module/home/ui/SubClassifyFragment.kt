/*
 * Shows the sub-categories of one category in a three-column grid, with a header row that carries
 * the category name. The sub-category id and category name come in through the fragment arguments
 * and are read before the first load. The presenter is asked for data after the states layout
 * shows loading, and reports back through the error, empty and content callbacks. Tapping a
 * sub-category opens the search screen limited to that sub-category and records a tracking event.
 */
package com.sydato.module.home.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.activity.search.SearchContentActivity
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.home.adapter.SubClassifyAdapter
import com.sydato.module.home.control.SubClassifyControl
import com.sydato.module.home.model.SubCateModel
import java.io.Serializable

class SubClassifyFragment : PPBaseMvpFragment<SubClassifyControl.Presenter>(),
    SubClassifyControl.IView, BaseQuickAdapter.OnItemChildClickListener {
    companion object {
        private val KEY_SUB_CATE_ID = "KEY_SUB_CATE_ID"
        private val KEY_CATE_NAME = "KEY_CATE_NAME"

        @JvmStatic
        fun newInstance(subCateIdStr: String, cateName: String): Fragment {

            val fragment = SubClassifyFragment()
            val bundle = Bundle()
            bundle.putString(KEY_SUB_CATE_ID, subCateIdStr)
            bundle.putString(KEY_CATE_NAME, cateName)
            fragment.arguments = bundle
            return fragment
        }
    }

    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    @BindView(R.id.rv_sub_classify)
    lateinit var mRecyclerView: RecyclerView

    private var mSubCateIdStr: String? = null
    private var mCateName: String? = null
    private var mAdapter: SubClassifyAdapter? = null
    private var mTvCateName: TextView? = null

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_sub_classify
    }

    override fun attachPresenter(): SubClassifyControl.Presenter {
        return SubClassifyControl.Presenter(this)
    }

    override fun initView(rootView: View) {
        // Without arguments both fields stay null, and the null id is passed to the presenter as
        // it is.
        mSubCateIdStr = arguments?.getString(KEY_SUB_CATE_ID)
        mCateName = arguments?.getString(KEY_CATE_NAME)


        initRecyclerView()

        // Loading is shown before the request so that one of the three result callbacks can
        // replace it later.
        mStatesLayout.showLoadingLayout()
        mPresenter.loadSubCateData(mSubCateIdStr)
    }

    private fun initRecyclerView() {
        // The states layout's action callback goes back to loading and repeats the same request
        // with the same id.
        mStatesLayout!!.setOnMultiStatesActionListener { _, _ ->
            mStatesLayout!!.showLoadingLayout()
            mPresenter.loadSubCateData(mSubCateIdStr)
        }

        mRecyclerView.layoutManager = GridLayoutManager(context, 3)
        // The adapter starts with an empty list; onShowCateData later replaces it as a whole.
        mAdapter = SubClassifyAdapter(ArrayList())
        mAdapter?.setOnItemChildClickListener(this)
        mRecyclerView.adapter = mAdapter
        initHeadView()
    }

    private fun initHeadView() {
        val inflater = LayoutInflater.from(context)

        // The parent is passed only so the header gets layout params; attachToRoot is false
        // because the adapter adds the view itself.
        val view = inflater.inflate(
            R.layout.head_sub_classify,
            mRecyclerView.parent as ViewGroup,
            false
        )

        // The reference is kept because the name is filled in only when data arrives, so the
        // header stays blank while loading.
        mTvCateName = view.findViewById(R.id.tv_cate_name)

        mAdapter?.addHeaderView(view)
    }

    override fun onShowErrorLayout() {
        mStatesLayout.showErrorLayout()
    }

    override fun onShowNoData() {
        mStatesLayout.showEmptyLayout()
    }

    override fun onShowCateData(cateList: ArrayList<SubCateModel>) {
        mStatesLayout!!.showContentLayout()

        mTvCateName?.setText(mCateName)
        mAdapter?.setNewData(cateList)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // The sub-category name is the search keyword, and the title joins the two names with
        // nothing between them, so "Fruit" and "Apples" give "FruitApples".
        val rsSubCateModel = adapter?.getData()?.get(position) as SubCateModel
        val searchKey = rsSubCateModel.getCateName()
        val showTitle = mCateName + rsSubCateModel.getCateName()

        //在该二级分类下继续搜索
        val subCateIdList = ArrayList<Int>()
        // The search screen gets a one-element id list, sent as a Serializable extra.
        subCateIdList.add(rsSubCateModel.getCateId())
        val intent = Intent(context, SearchContentActivity::class.java).apply {
            putExtra("param_key_word", searchKey)
            putExtra("param_key_show_title", showTitle)
            putExtra(
                "param_sub_cate_ids",
                subCateIdList as Serializable
            )
            putExtra(
                "param_search_local",
                "\u8c46\u8150\u5757\u6d3b\u52a8\u5206\u7c7b\u70b9\u51fb"
            )
        }
        startActivity(intent)

        // The event is recorded after the launch, with a label joined by a dash, for example
        // "Fruit-Apples".
        SensorsDataUtil.trackNavigationClk(
            "\u8c46\u8150\u5757\u8d27\u6e90\u4e8c\u7ea7\u5206\u7c7b",
            String.format("%s-%s", mCateName, rsSubCateModel.getCateName())
        )

    }
}
