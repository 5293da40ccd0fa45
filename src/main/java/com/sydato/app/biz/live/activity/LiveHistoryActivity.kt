/*
 * Lists the current store's past live rooms page by page, lets the user pick exactly one, and on
 * confirm opens the add-goods route with that room's id and title before closing. loadData uses
 * mPage both as the request page and to decide whether results replace the list or extend it. The
 * adapter's load-more callback calls loadData again for the next page. The selection lives in each
 * model's isSelect flag, which the adapter binds to the row checkbox and toLiveGoodsPage reads
 * back.
 */
package com.sydato.app.biz.live.activity

import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.live.R
import com.sydato.app.biz.live.model.LiveHistoryModel
import com.sydato.app.biz.live.net.LiveApi
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.DateUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class LiveHistoryActivity : PPBaseActivity() {

    private lateinit var mStateLayout: PUIMultiStatesLayout
    private lateinit var mRvHistory: RecyclerView
    private lateinit var mTvConfirm: TextView
    private var mAdapter: HistoryAdapter? = null
    private val mPPRequest = PPRequest()
    /**
     * Next page to request, starting at 0. It advances only after a non-empty page, so a failed
     * load retries the same page.
     */
    private var mPage = 0

    override fun attachLayoutRes(): Int {
        return R.layout.biz_live_activity_history
    }

    override fun initView() {
        initImmersionBar().statusBarColor(R.color.color_FFFFFF).addTag(TAG).init()

        mStateLayout = findViewById(R.id.statesLayout)
        mRvHistory = findViewById(R.id.rv_history)
        mTvConfirm = findViewById(R.id.tv_confirm)

        mTvConfirm.setOnClickListener {
            //跳转直播间商品页面
            toLiveGoodsPage()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        initRecyclerView()
        // Runs after initRecyclerView because the response handler uses mAdapter.
        loadData()
    }

    private fun loadData() {
        if (mPage == 0) {
            mStateLayout.showLoadingLayout()
        }
        val param =
            LiveApi.createLiveRoomGoodsRecordListParam(AccountManager.getInstance().store.storeId!!, mPage)
        mPPRequest.excute(PPParamSet(param)) { response ->
            mStateLayout.showContentLayout()
            mAdapter?.loadMoreComplete()

            // A failed first page shows the empty layout; a failed later page marks load-more as
            // failed and keeps the loaded rows.
            if (response.hasException()) {
                if (mPage == 0) {
                    mStateLayout.showEmptyLayout()
                } else {
                    mAdapter?.loadMoreFail()
                }
                return@excute
            }

            val list = response.getData<ArrayList<LiveHistoryModel>>(param.tag)
            // For example, page 0 returning 10 rooms replaces the list and sets mPage to 1; if
            // page 1 then comes back empty, load-more is marked finished. An empty first page
            // shows the empty layout.
            if (list != null && list.isNotEmpty()) {
                if (mPage == 0) {
                    mAdapter?.setNewData(list)
                } else {
                    mAdapter?.addData(list)
                }
                mPage += 1
            } else {
                if (mPage == 0) {
                    mStateLayout.showEmptyLayout()
                } else {
                    mAdapter?.loadMoreEnd()
                }
            }
        }
    }

    class HistoryAdapter : PPBaseAdapter<LiveHistoryModel>(R.layout.biz_live_item_history_layout) {
        override fun convert(helper: PPBaseViewHolder, item: LiveHistoryModel) {
            helper.setText(R.id.tv_live_title, "直播标题：${item.roomName}")
                .setText(R.id.tv_live_date, "直播日期：${item.liveBtime?.let { DateUtils.stampToString(it * 1000) }}")
                .getView<CheckBox>(R.id.cb_choose).isChecked = item.isSelect

            // The whole row is registered as a child click target, handled by the listener in
            // initRecyclerView.
            helper.addOnClickListener(R.id.cl_container)
        }
    }

    private fun initRecyclerView() {
        mAdapter = HistoryAdapter()
        mAdapter?.setOnLoadMoreListener({
            loadData()
        }, mRvHistory)

        mRvHistory.layoutManager = LinearLayoutManager(this)
        mRvHistory.adapter = mAdapter

        //监听childView的点击事件
        mAdapter?.setOnItemChildClickListener { adapter, _, position ->
            var mAdapter = adapter as HistoryAdapter

            val mList = mAdapter.data
            //判断是否已经被选中，防止比较多余的操作
            if (!mList[position].isSelect) {
                for (model in mList) {
                    model.isSelect = false
                }
                mList[position].isSelect = true
                mAdapter.notifyDataSetChanged()

                //有选中的item后让确定按钮可以点
                mTvConfirm.isEnabled = true
            }
        }
    }

    /**
     * 去下一页面
     */
    private fun toLiveGoodsPage() {
        var roomId = ""
        var roomName = ""

        val mList = mAdapter?.data
        // Takes the first selected room. If none is selected, roomId stays empty and the tap does
        // nothing.
        for (model in mList!!) {
            if (model.isSelect) {
                roomId = model.roomId.toString()
                roomName = model.roomName.toString()
                break
            }
        }
        if (roomId.isNotEmpty()) {
            finish()
            ARouter.getInstance().build("/bizGoods/live/addGoods")
                .withString("roomId", roomId)
                .withString("roomTitle", roomName)
                .navigation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the outstanding request when the screen goes away.
        mPPRequest.cancel()
    }
}
