/*
 * Shows a paged list of enquiries filtered by a status taken from the fragment arguments, fetching
 * through a StoreContract presenter whose status and offset fields drive each request. initView
 * wires item clicks, load-more, pull-to-refresh and retry to loadData, then shows the loading
 * layout and asks for the first page. The presenter answers through the IView callbacks, which
 * fill the adapter or switch the states layout and the adapter's load-more footer. Event bus
 * messages of three types force a reload from offset 0 when they carry true.
 */
package com.sydato.module.factory.inquiry.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.factory.inquiry.eventbus.FactoryInquiryMessage
import com.sydato.module.factory.inquiry.model.EnquiryList
import com.sydato.module.factory.inquiry.ui.FactoryInquiryDetailActivity
import com.sydato.module.factory.inquiry.ui.activity.MyInquiryActivity
import com.sydato.module.factory.inquiry.ui.adapter.MyInquiryAdapter
import com.sydato.mvp.StoreContract
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyInquiryFragment : PPBaseMvpFragment<StoreContract.Presenter>(), StoreContract.IView {
    companion object {
        private const val KEY_STATUS = "key_status"
        /**
         * Keeps the status in the arguments bundle, so the framework restores it when it recreates
         * the fragment.
         */
        fun newInstance(status: String): MyInquiryFragment {
            return MyInquiryFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_STATUS, status)
                }
            }
        }
    }

    @BindView(R.id.recycler_view)
    lateinit var mRecyclerView: RecyclerView

    @BindView(R.id.refresh_layout)
    lateinit var mRefreshLayout: SmartRefreshLayout

    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    @BindView(R.id.iv_empty_img)
    lateinit var mIvEmptyImg: ImageView

    /**
     * Built on first use inside initView and starts with an empty list, so data only ever arrives
     * through showEnquiryList.
     */
    private val mAdapter: MyInquiryAdapter by lazy {
        MyInquiryAdapter(ArrayList())
    }

    override fun initView(rootView: View) {
        // Registration must happen here, or onFactoryEvent never receives the reload messages.
        registerEventBus()
        // Set before the first request so every fetch uses it; a missing argument becomes empty,
        // the case onShowNoData checks.
        mPresenter.status = arguments?.getString(KEY_STATUS).orEmpty()

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mAdapter.data[position] as EnquiryList
            // A row click passes false, while the view-price child click below passes true to the
            // same intent builder.
            startActivity(FactoryInquiryDetailActivity.getEnquiryIntent(context,item.id,false))
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = mAdapter.data[position] as EnquiryList
            when (view.id) {
                R.id.tv_view_price -> {
                    startActivity(FactoryInquiryDetailActivity.getEnquiryIntent(context,item.id,true))
                }
            }
        }

        // Load-more calls loadData without refresh, so the presenter's current offset is kept and
        // the next page is fetched.
        mAdapter.setOnLoadMoreListener({ loadData() }, mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.setItemAnimator(null);

        // Retry from any state shows the loading layout again and restarts from offset 0.
        mStatesLayout.setOnMultiStatesActionListener(object : PUIMultiStatesLayout.OnMultiStatesActionListener {
            override fun onClick(view: View, type: PUIMultiStatesLayout.MultiStatesType) {
                mStatesLayout.showLoadingLayout()
                loadData(true)
            }
        })
        mRefreshLayout.setOnRefreshListener { loadData(true) }
        mStatesLayout.showLoadingLayout()
        loadData()
    }

    /**
     * Only a refresh resets the offset to 0 and asks the host to update its count; hosts other
     * than MyInquiryActivity are skipped by the safe cast.
     */
    fun loadData(refresh: Boolean = false) {
        if (refresh) {
            mPresenter.offset = 0
            (activity as? MyInquiryActivity)?.refreshEnquiryCount()
        }
        mPresenter.requestEnquiryList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFactoryEvent(event: FactoryInquiryMessage) {
        when (event.type) {
            FactoryInquiryMessage.INQUIRY_CONFIRM_COOPERATION_SUCCESS,
            FactoryInquiryMessage.INQUIRY_CANCEL,
            FactoryInquiryMessage.INQUIRY_PUBLISH_SUCCESS -> {
                // Reloads only when data is non-null and true; null or false leaves the list as it
                // is.
                if (event.data != null && (event.data as Boolean)) {
                    loadData(true)
                }
            }
        }
    }

    /**
     * Clears the refresh spinner and load-more state first; offset 0 replaces the list, while a
     * later offset such as 20 appends the page.
     */
    override fun showEnquiryList(list: ArrayList<EnquiryList>, offset: Int) {
        mIvEmptyImg.visibility = View.GONE
        mStatesLayout.showContentLayout()
        mRefreshLayout.finishRefresh()
        mAdapter.loadMoreComplete()
        if (offset == 0) {
            mAdapter.setNewData(list)
        } else {
            mAdapter.addData(list)
        }
    }

    override fun attachLayoutRes() = R.layout.fragment_my_inquiry

    override fun onShowLoadingView() {
        super.onShowLoadingView()
    }

    override fun onDismissLoadingView() {
        super.onDismissLoadingView()
    }

    override fun attachPresenter(): StoreContract.Presenter {
        return StoreContract.Presenter(this)
    }

    /**
     * Hides the empty image so it does not stay visible over the error layout.
     */
    override fun onShowErrorLayout() {
        mIvEmptyImg.visibility = View.GONE
        mStatesLayout.showErrorLayout()
    }

    /**
     * Marks the end of paging, so load-more stops requesting pages until the data is replaced.
     */
    override fun onShowNoMore() {
        mAdapter.loadMoreEnd()
    }

    override fun onShowNoData() {
        // The extra empty image appears only when the status is empty; any other status shows just
        // the empty layout.
        if (mPresenter.status == "") {
            mIvEmptyImg.visibility = View.VISIBLE
        }
        mStatesLayout.showEmptyLayout()
    }

    /**
     * Puts the load-more footer into its failed state while keeping the pages already shown.
     */
    override fun onShowMoreErrorLayout() {
        mAdapter.loadMoreFail()
    }

    override fun onRefreshList() {
        super.onRefreshList()
    }
}
