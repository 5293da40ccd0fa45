/*
 * Lists the store's goods page by page and returns the tapped item to the caller as a Serializable
 * extra under GOODS_DATA with RESULT_OK. initView sets up the list and loads the first page.
 * Pull-to-refresh resets offset to 0 and reloads, and load-more fetches the page offset now points
 * to. Every response goes through loadGoodsData, which uses offset both to build the request and
 * to decide whether the rows are replaced or appended.
 */
package com.sydato.module.goods.ui

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.CommonGoodsModel
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import java.io.Serializable

/**
 * 选择要添加讲解视频的商品,点击后将商品返回给调用页面
 */

class AddVideoGoodsListActivity : PPBaseActivity(),OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.rv_goods)
    lateinit var mRvGoods: RecyclerView
    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    private lateinit var mLinearLayoutManager: LinearLayoutManager

    @BindView(R.id.refreshLayout)
    lateinit var mRefreshLayout: SmartRefreshLayout

    private lateinit var mGoodsManagerAdapter: AddVideoGoodsAdapter

    /**
     * Advances by one after each non-empty response, not by limit. A value of 0 means the response
     * replaces the list and drives the refresh and empty states.
     */
    var offset = 0
    var limit = 10

    /**
     * One request object is reused for every load.
     */
    private var mRequest: PPRequest = PPRequest();

    companion object{
        const val GOODS_DATA = "data"
    }


    override fun attachLayoutRes(): Int = R.layout.activity_video_goods_list

    override fun initView() {
        initImmersionBar()
        initRecyclerView()
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecyclerView() {

        mRefreshLayout.setOnRefreshListener(this)
        mLinearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRvGoods.layoutManager = mLinearLayoutManager

        mGoodsManagerAdapter = AddVideoGoodsAdapter()
        mGoodsManagerAdapter.setOnLoadMoreListener(this, mRvGoods)
        mRvGoods.adapter = mGoodsManagerAdapter
        // Tapping a non-null item ends the screen with that item as the result.
        mGoodsManagerAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as CommonGoodsModel?
            if(data!=null){
                val intent = Intent()
                intent.putExtra(GOODS_DATA,data as Serializable)
                setResult(RESULT_OK,intent
                )
                finish()
            }

        }
        loadGoodsData()

    }


    /**
     * 加载商品数据
     */
    private fun loadGoodsData() {

        val param = PPParamSet();
        var status =  listOf(0, 1, 2, 3, 4, 8, 9)

        var request = StoreServerApi.requestQueryGoodsList(offset, limit, status)
        param.addParam(request)
        mRequest.excute(param){
            if(it.hasException()){
                PPToast.show(it.headExceptionMsg)
                // On failure offset is not changed, so a retry asks for the same page. The first
                // page ends the refresh as failed, and later pages mark load-more failed.
                if (offset == 0) mRefreshLayout.finishRefresh(false) else mGoodsManagerAdapter.loadMoreFail()
            }else{
                val datas: java.util.ArrayList<CommonGoodsModel>? = it.getData(JavaUrl.QUERYGOODSLIST) as java.util.ArrayList<CommonGoodsModel>?
                if (datas.isNullOrEmpty()) {
                    if (offset == 0) {
                        onShowNoData()
                    } else {
                        onShowNoMore()
                    }
                } else {
                    // The value before the increment is passed, so after a refresh 0 makes
                    // setNewData replace the old rows; the next load-more then uses 1.
                    onShowGoodsList(datas, offset)
                    offset++
                }
            }
        }

    }

    /**
     * 展示货品数据返回
     */
    private fun onShowGoodsList(
        mGoodsList: ArrayList<CommonGoodsModel>,
        offset: Int
    ) {

        // The refresh and load-more states are both closed on every successful page, whichever one
        // started the load.
        mStatesLayout.showContentLayout()
        mRefreshLayout.finishRefresh()
        mGoodsManagerAdapter.loadMoreComplete()
        // Only the list is copied, so itemType is set on the same model objects the response
        // returned.
        val list = arrayListOf<CommonGoodsModel>()
        list.addAll(mGoodsList)
        val size = list.size
        for (i in 0 until size) {
            list[i].itemType = 1
        }
        if (offset == 0) {
            mGoodsManagerAdapter.setNewData(list)
        } else {
            mGoodsManagerAdapter.addData(list)
        }

    }

    /**
     * 加载到底部
     */
    private fun onShowNoMore() {
        mGoodsManagerAdapter.loadMoreEnd()
    }

    /**
     * 加载为空
     */
    private fun onShowNoData() {
        mStatesLayout.showEmptyLayout()
        mRefreshLayout.finishRefresh()
    }


    /**
     * The old rows stay visible until the first page arrives and replaces them.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        offset = 0
        loadGoodsData()
    }

    /**
     * offset already points past the last loaded page.
     */
    override fun onLoadMoreRequested() {
        loadGoodsData()
    }




}
