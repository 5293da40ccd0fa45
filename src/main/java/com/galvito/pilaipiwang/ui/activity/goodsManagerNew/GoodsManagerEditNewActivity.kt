/*
 * A screen for batch editing a merchant's goods list, in one of three modes (listed, delisted,
 * explanation video) chosen by the launching intent. The activity builds the list and forwards
 * loads, selection checks and edits to the contract presenter, which calls back through the IView
 * methods here to fill or append rows, flip the select-all box and redraw. Delisting first queries
 * stock for the chosen goods and may show a saleable-stock sheet before switching status. The
 * presenter's offset and ifShow fields are shared state that this activity sets before it asks for
 * data.
 */
package com.galvito.pilaipiwang.ui.activity.goodsManagerNew

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.store.GoodsManagerListContract
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.goods.CommonGoodsModel
import com.galvito.pilaipiwang.net.GoodsServerApi
import com.galvito.pilaipiwang.ui.adapter.store.GoodsManagerAdapter
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.module.goods.details.dialog.GoodsSaleableStockSheet
import com.sydato.module.goods.details.model.GoodsStockModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Acts as its own refresh, load-more, row-child-click and button click listener, so every callback
 * is routed through the overrides below.
 */
class GoodsManagerEditNewActivity : PPBaseMvpActivity<GoodsManagerListContract.Presenter>()
    , GoodsManagerListContract.IView
    , OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener
    , BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    private lateinit var mChooseAll: CheckBox
    private lateinit var mRvGoods: RecyclerView
    private lateinit var mStatesLayout: PUIMultiStatesLayout
    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var tvUpDownGoods:TextView
    private lateinit var clEdit:ConstraintLayout

    // Holds one of the KEY_GOODS_* constants; it decides the title, the up/down button text and
    // whether the stock check runs.
    private var goods_type: Int = 0
    private var mGoodsManagerAdapter: GoodsManagerAdapter? = null
    private lateinit var topBar: PUITopBar

    override fun attachLayoutRes() = R.layout.activity_goods_manager_edit

    override fun attachPresenter() = GoodsManagerListContract.Presenter(this)
    override fun initView() {
        mRvGoods = findViewById(R.id.rv_goods)
        mStatesLayout = findViewById(R.id.multistatus_layout)
        mRefreshLayout = findViewById(R.id.refreshLayout)
        tvUpDownGoods = findViewById(R.id.tv_up_down_goods)
        topBar = findViewById(com.sydato.app.biz.store.R.id.topbar)
        mChooseAll = findViewById(R.id.cb_choose_all)
        clEdit = findViewById(R.id.cl_edit)

        tvUpDownGoods.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete_goods).setOnClickListener(this)
        mChooseAll.setOnClickListener(this)
        // A missing extra falls back to KEY_GOODS_PUT_WAY, so the screen opens in listed-goods
        // mode.
        goods_type = intent.getIntExtra(KEY_GOODS_TYPE, KEY_GOODS_PUT_WAY)
        when (goods_type) {
            KEY_GOODS_PUT_WAY -> {
                topBar.title = "编辑上架商品"
                tvUpDownGoods.text = "下架"
            }
            KEY_GOODS_SOLD_OUT -> {
                topBar.title = "编辑下架商品"
                tvUpDownGoods.text = "上架"
            }
            KEY_GOODS_VIDEO -> {
                topBar.title = "编辑商品讲解"
                tvUpDownGoods.visibility = View.GONE
            }
        }
        // Set before the first load so the presenter knows which list to fetch and onClick can
        // read the mode back.
        mPresenter.ifShow = goods_type
        initImmersionBar()
        initRecyclerView()
        initGoodsData()
    }

    private fun initRecyclerView() {
        mRefreshLayout.setOnRefreshListener(this)
        mRvGoods.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mGoodsManagerAdapter = GoodsManagerAdapter(this, ArrayList())
        mGoodsManagerAdapter?.onItemChildClickListener = this
        // Load-more is bound to the RecyclerView, so scrolling to the end calls
        // onLoadMoreRequested.
        mGoodsManagerAdapter?.setOnLoadMoreListener(this, mRvGoods)
        mRvGoods.adapter = mGoodsManagerAdapter
    }

    // Shows the loading state until the presenter answers with a list, an empty state or an error.
    private fun initGoodsData() {
        mStatesLayout.showLoadingLayout()
        mPresenter.loadGoodsData()
    }

    override fun onShowErrorLayout() {
        mStatesLayout.showErrorLayout()
    }

    // Called for the first page and for every later page, and stops both the pull-to-refresh and
    // load-more spinners before the rows change.
    override fun onShowGoodsList(mGoodsList: ArrayList<CommonGoodsModel>, offset: Int) {
        mStatesLayout.showContentLayout()
        // The bottom edit bar is revealed only once a list has arrived, and it stays visible after
        // that.
        if (clEdit.visibility == View.GONE) clEdit.visibility = View.VISIBLE
       
        mGoodsManagerAdapter?.loadMoreComplete()
        mRefreshLayout.finishRefresh()

        // Works on a copy of the list, so the flag changes below go onto the same model objects
        // but a new list is handed to the adapter.
        ArrayList(mGoodsList).apply {
            this.indices.forEach {
                // While select-all is checked, each newly loaded page arrives already selected, so
                // the bulk actions also cover rows loaded later.
                if (mChooseAll.isChecked) get(it).isChoose = true
                get(it).itemType = 2
            }
            // Offset 0 means a fresh load and replaces the data; any other offset appends a page.
            if (offset == 0) {
                mGoodsManagerAdapter?.setNewData(this)
            } else {
                mGoodsManagerAdapter?.addData(this)
            }
        }
    }

    override fun onShowNoMore() {
        mGoodsManagerAdapter?.loadMoreEnd()
    }

    override fun onShowNoData() {
        mStatesLayout.showEmptyLayout()
    }

    override fun onShowMoreErrorLayout() {
        mGoodsManagerAdapter!!.loadMoreFail()
    }

    // The offset must be reset before loading, or the presenter would fetch the next page and the
    // result would be appended instead of replaced.
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPresenter.offset = 0
        // Unchecked first so rows from the reload are not marked selected by onShowGoodsList.
        mChooseAll.isChecked = false
        mPresenter.loadGoodsData()
    }

    // The presenter keeps its own offset, so this call fetches the next page.
    override fun onLoadMoreRequested() {
        mPresenter.loadGoodsData()
    }

    override fun onDeleteExplainVideoSuccess(goodsId: String) {
    }

    override fun onRecommendSuccess(goodsId: String, isRecommend: Boolean, changeGoodsIdList:ArrayList<String>?) {
       
    }
    override fun onShowRecommendHintDialog(msg:String,goodsId: String){
       
    }


    // Called by the presenter after it checks whether every row is selected.
    override fun onAllChoose(isAllChoose: Boolean) {
        mChooseAll.isChecked = isAllChoose
    }

    // Redraws after the presenter changes the rows in place, and falls back to the empty state
    // once no rows are left.
    override fun onRefreshList() {
        mGoodsManagerAdapter?.notifyDataSetChanged()
        if (mGoodsManagerAdapter!!.data.size == 0) mStatesLayout.showEmptyLayout() else mStatesLayout.showContentLayout()
    }

    // Confirming passes the full adapter list to editGoods with 1; the delete button is the only
    // caller here.
    fun showHintDialog( msg: String, type: Int) {
        var dialog = DefaultDialog(this)
        dialog.hideTitle()
        dialog.setMessage(msg)
        dialog.setOkButton("确定") {
            dialog.dismiss()
            mPresenter.editGoods(mGoodsManagerAdapter!!.data, 1)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        dialog.setCancelButton("取消") {
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        dialog.show()
    }

    // The analytics call at the end runs for every click id, including ids no branch matches.
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_up_down_goods -> {
                // Only listed goods go through the stock check before delisting; in delisted mode
                // the switch is sent at once.
                if (mPresenter.ifShow==KEY_GOODS_PUT_WAY){
                    requestQueryGoodsStock() //查询商品的库存
                }else{
                    requestSwitchGoodsStatus() //直接上架
                }
               
            }
            R.id.tv_delete_goods -> {

                showHintDialog( "确定删除吗？", 1)
            }
            // The box has already toggled itself by the time onClick runs, so its new state is
            // sent to the presenter to apply to all rows.
            R.id.cb_choose_all -> mPresenter.changeState(mGoodsManagerAdapter!!.data, mChooseAll.isChecked)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // Tapping the row container toggles that row's checkbox and its model flag together.
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        val model: CommonGoodsModel = adapter.data.get(position) as CommonGoodsModel
        if (view.id == R.id.fl_goods ) {
            // getViewByPosition yields null for a row with no bound view, and then the tap changes
            // nothing.
            val box = adapter.getViewByPosition(position, R.id.cb_goods_choose) as CheckBox?
            if (box != null) {
                box.isChecked = !box.isChecked
                model.isChoose = box.isChecked
                //判断是否调用全选方法
                mPresenter.isAllChoose(mGoodsManagerAdapter!!.data)
            }
        }
    }
    
    // Collects the ids of the selected rows and asks the server for their stock before delisting.
    private fun requestQueryGoodsStock() {
        showLoadingDialog()
        val goodsIds: ArrayList<String> = ArrayList()
        val data = mGoodsManagerAdapter!!.data
        for (i in data.indices) {
            if (data[i].isChoose) {
                goodsIds.add(data[i].goodsId)
            }
        }
        val param = GoodsServerApi.createGoodsStock(goodsIds)
        mPresenter.mRequest
            .excute(PPParamSet(param)) { response ->
                dismissLoadingDialog()
                if (response.hasException()) {
                    showCommonHintDialog()
                }else{
                    // An exception, a null list or an empty list all lead to the plain confirm
                    // dialog.
                    val data: List<GoodsStockModel>? = response.getData(param.tag)
                    if (data.isNullOrEmpty()) {
                        showCommonHintDialog()
                    } else {
                        val stockList = ArrayList<GoodsStockModel>()
                        for (model in data) {
                            // A row is kept only when isWhite is true and saleableStock parses
                            // above zero; for example "5" is kept, while "0" or a null value is
                            // dropped.
                            if (model.isWhite == true) {
                                val saleableStock = model.saleableStock
                                if (!saleableStock.isNullOrEmpty()) {
                                    if (saleableStock.toInt() > 0) {
                                        stockList.add(model)
                                    }
                                }
                            }
                        }
                        // Any kept row opens the stock sheet; if none is kept, the plain confirm
                        // dialog is shown.
                        if (stockList.isNotEmpty()) {
                            //有可售库存  弹出当前弹窗
                            showSaleableStockDialog(stockList, goodsIds)
                        } else {
                            //无库存，或没有可售库存  弹出提示弹窗
                            showCommonHintDialog()
                        }
                    }
                }
            }
    }

    // Confirming sends the status switch; the left button adds no handler here.
    private fun showCommonHintDialog() {
        PPDialog.MessageBuilder(this)
            .setTitle("提示")
            .setMessage("是否确认批量下架该商品")
            .setLeftBtn("取消")
            .setRightBtn("确认") { dialog, text ->
                requestSwitchGoodsStatus()
            }.show()
    }

    // The sheet offers two paths: delist now, or run changeStock with the same selected ids.
    private fun showSaleableStockDialog(data: List<GoodsStockModel>, goodsIds: ArrayList<String>) {
        val sheet = GoodsSaleableStockSheet(this)
        sheet.setStockListData(data)
        sheet.setStockClickListener(object : GoodsSaleableStockSheet.OnStockClickListener {
            override fun onDownOnline() {
                requestSwitchGoodsStatus()
            }
            override fun onChangeStock() {
                changeStock(goodsIds)
            }
        })
        sheet.show()
    }

    // Sends the warehouse stock change for the selected ids; it does not reload the list or delist
    // anything.
    private fun changeStock(goodsIds: ArrayList<String>) {
        showLoadingDialog()
        val wareHouseStock: PPParamSet.JavaParam = GoodsServerApi.createGoodsStockByWareHouseStock(goodsIds)
        mPresenter.mRequest.excute(PPParamSet(wareHouseStock)) { response ->
            dismissLoadingDialog()
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
            } else {
                val data: ResultData<Boolean>? = response.getData(wareHouseStock.tag)
                // A false or missing result shows no message.
                if (data?.result == true) {
                    PPToast.show("修改成功")
                }
            }
        }
    }

    // Passes the full adapter list with 0, so the presenter picks out the selected rows and sends
    // them for the status switch.
    private fun requestSwitchGoodsStatus() {
        mPresenter.editGoods(mGoodsManagerAdapter!!.data, 0)
    }

    // getIntent is the way to open this screen with a mode; the type should be one of the three
    // public constants.
    companion object {
        @JvmStatic
        fun getIntent(context: Context, type: Int): Intent {
            val intent = Intent(context, GoodsManagerEditNewActivity::class.java)
            intent.putExtra(KEY_GOODS_TYPE, type)
            return intent
        }

        const val KEY_GOODS_PUT_WAY = 1             //已上架
        const val KEY_GOODS_SOLD_OUT = 0            //已下架
        const val KEY_GOODS_VIDEO = 2               //视频
        private const val KEY_GOODS_TYPE = "key_goods_type"
    }
}
