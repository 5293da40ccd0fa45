/*
 * Shows a paged list of brand license applications and lets the user open one or start a new
 * application. mPage counts pages loaded so far, and loadData asks for the next PAGE_SIZE items.
 * Pull-to-refresh, a retry from the error layout and a type-1 BrandLicenseEventMessage all reset
 * mPage to zero first. Each response either fills the adapter (replacing on page zero, appending
 * after that) or ends load-more, and switches the multi-state layout between loading, content,
 * empty and error. BrandAdapter turns each bean into a joined title line, a submit time and a
 * colored status note.
 */
package com.sydato.module.brandlicense.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.BindView
import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.eventbus.BrandLicenseEventMessage
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.DateUtils
import com.sydato.module.brandlicense.entity.BrandLicenseBean
import com.sydato.net.MonitorApi

import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BrandLicenseListActivity : PPBaseActivity() {

    @BindView(R.id.pull_recycleview)
    lateinit var mExPullRecyclerView: ExPullRecycleView

    @BindView(R.id.multistatus_layout)
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout

    /**
     * Index of the next page to request; it only advances when a response has no exception.
     */
    private var mPage: Int = 0
    private val mAdapter by lazy { BrandAdapter() }
    private val mRequest = PPRequest()

    companion object {
        const val PAGE_SIZE = 20
        @JvmStatic
        fun getIntent(context: Context?): Intent =
            Intent(context, BrandLicenseListActivity::class.java)
    }

    override fun attachLayoutRes(): Int = R.layout.activity_brand_license_list

    override fun initView() {
        // Registers with EventBus so that onEvent can receive reload messages while this screen
        // exists.
        registerEventBus()
        initImmersionBar()
        mExPullRecyclerView.mode = PullToRefreshBase.Mode.PULL_FROM_START
        mExPullRecyclerView.setOnRefreshListener {
            // Going back to zero before loading makes the response replace the list instead of
            // appending to it.
            mPage = 0
            loadData()
        }

        val recyclerView = mExPullRecyclerView.refreshableView

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter

        // Load-more calls loadData with the current mPage, so it asks for the page after the last
        // one that succeeded.
        mAdapter.setOnLoadMoreListener({ loadData() }, recyclerView)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as BrandLicenseBean
            // Opens the status screen for the clicked bean's brandId.
            startActivity(BrandLicenseStatusActivity.getIntent(this, item.brandId))
        }
        mMultiStatusLayout.setOnMultiStatesActionListener(object :
            PUIMultiStatesLayout.OnMultiStatesActionListener {
            override fun onClick(view: View, type: PUIMultiStatesLayout.MultiStatesType) {
                when (type) {
                    // The empty state's action leads to a new application, since there is nothing
                    // to list; any other state shows loading and requests the current page again.
                    PUIMultiStatesLayout.MultiStatesType.STATES_EMPTY -> {
                        startActivity(BrandLicenseApplyBriefActivity.getIntent(this@BrandLicenseListActivity))
                    }
                    else -> {
                        mMultiStatusLayout.showLoadingLayout()
                        loadData()
                    }
                }
            }
        })
        mMultiStatusLayout.showLoadingLayout()
        loadData()
    }

    private fun loadData() {
        // The offset is mPage * PAGE_SIZE; for example, mPage 2 asks for 20 items starting at
        // offset 40.
        val param = MonitorApi.createBrandListParam(mPage * PAGE_SIZE, PAGE_SIZE)

        mRequest.excute(PPParamSet(param)) { response ->
            when {
                response.hasException() -> {
                    mExPullRecyclerView.onRefreshComplete()
                    // Only a failed first page swaps the list for the error layout; a failed later
                    // page keeps the items shown, marks load-more as failed and toasts.
                    if (mPage == 0) {
                        mMultiStatusLayout.showErrorLayout()
                    } else {
                        mAdapter.loadMoreFail()
                    }
                    showToast(response.headExceptionMsg)
                }
                else -> {
                    mExPullRecyclerView.onRefreshComplete()
                    mMultiStatusLayout.showContentLayout()
                    // Load-more is marked complete before the data is checked, so loadMoreEnd
                    // below can still override it when a later page comes back empty.
                    mAdapter.loadMoreComplete()
                    val data =
                        response.getData<ArrayList<BrandLicenseBean>>(param.tag)
                    when {
                        // An empty first page shows the empty layout, while an empty later page
                        // tells the adapter that no more pages exist.
                        data.isNullOrEmpty() -> {
                            if (mPage == 0) {
                                mMultiStatusLayout.showEmptyLayout()
                            } else {
                                mAdapter.loadMoreEnd()
                            }
                        }
                        mPage == 0 -> {
                            mAdapter.setNewData(data)
                        }
                        else -> {
                            mAdapter.addData(data)
                        }
                    }
                    // Advances on every successful response, including empty ones.
                    mPage++
                }
            }
        }
    }

    @OnClick(R.id.tv_submit)
    fun onClickView(v: View?) {
        // v is nullable, and a null view matches no branch.
        when (v?.id) {
            R.id.tv_submit -> {
                startActivity(BrandLicenseApplyBriefActivity.getIntent(this))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: BrandLicenseEventMessage?) {
        if (message != null) {
            // Only type 1 reloads from the first page; any other type is ignored.
            if (message.type == 1) {
                mPage = 0
                loadData()
            }
        }
    }

    private class BrandAdapter :
        BaseQuickAdapter<BrandLicenseBean, BaseViewHolder>(
            R.layout.item_brand_license_list_layout,
            null
        ) {
        override fun convert(helper: BaseViewHolder, item: BrandLicenseBean) {
            val tvContent = helper.getView<TextView>(com.sydato.app.biz.ad.R.id.tv_content)
            // The title is brandName, followed by "-category" and "-join mode" when they are not
            // blank; for example, name "A", category "B" and a blank mode give "A-B".
            val sb = StringBuilder(item.brandName)
            if (!item.brandCateName.isNullOrBlank()) {
                sb.append("-${item.brandCateName}")
            }
            if (!item.joinModeName.isNullOrBlank()) {
                sb.append("-${item.joinModeName}")
            }
            tvContent.text = sb.toString()
            // The time after the label is left blank when applyTime is zero or negative; otherwise
            // it is treated as epoch milliseconds.
            helper.setText(
                R.id.tv_create_time,
                "提交时间：${if (item.applyTime > 0) DateUtils.dateToString(Date(item.applyTime)) else ""}"
            )
            val tvStatusDesc = helper.getView<TextView>(R.id.tv_status_desc)
            // Hidden first because a recycled holder may still be visible from a previous item.
            tvStatusDesc.visibility = View.GONE
            if (!item.brandDescTitle.isNullOrBlank()) {
                tvStatusDesc.visibility = View.VISIBLE
                tvStatusDesc.text = item.brandDescTitle
                // Status "1" colors the note green; any other status colors it red.
                if (item.status == "1") {
                    tvStatusDesc.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            com.sydato.app.lib.R.color.color_19B360
                        )
                    )
                } else {
                    tvStatusDesc.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            com.sydato.app.lib.R.color.color_FF2727
                        )
                    )
                }
            } else {
                tvStatusDesc.visibility = View.GONE
            }
        }
    }
}
