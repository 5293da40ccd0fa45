/*
 * Shows the modification log of an order's goods. The order id arrives through the intent built by
 * getIntent. initView checks it, shows a loading state and asks the presenter to load. onShowData
 * then switches the multi-state layout to empty or content. Each log entry is bound by an outer
 * adapter, and each of its rows holds its own nested RecyclerView. That nested list shows the
 * goods changed in that entry, with before and after remarks.
 */
package com.galvito.pilaipiwang.ui.activity.seller.changeorder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.seller.changeorder.OrderModifyLogModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout

/**
 * 订单商品修改日志详情
 */
class ChangeOrderGoodsLogActivity : PPBaseMvpActivity<ChangeOrderGoodsLogContract.Presenter>(), ChangeOrderGoodsLogContract.IView {

    companion object {

        /**
         * Extra key shared by getIntent and initView; both must use it for the id to arrive.
         */
        private const val KEY_ORDER_ID = "key_order_id"

        @JvmStatic
        fun getIntent(context: Context, orderId: String): Intent {
            return Intent(context, ChangeOrderGoodsLogActivity::class.java).apply {
                putExtra(KEY_ORDER_ID, orderId)
            }
        }
    }

    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mContentRv: RecyclerView

    private lateinit var mAdapter: ModifyLogAdapter

    private var mOrderId: String? = null

    override fun initView() {
        initImmersionBar(R.color.color_FFFFFF)
        mOrderId = intent.getStringExtra(KEY_ORDER_ID)

        // A missing or empty id closes the screen before any view is looked up, so the lateinit
        // fields stay unset in that case.
        if (mOrderId.isNullOrEmpty()) {
            showToast("订单id不可为空")
            finish()
            return
        }

        mMultiStatusLayout = findViewById(R.id.msl_content)
        mContentRv = findViewById(R.id.rv_content)

        mContentRv.layoutManager = LinearLayoutManager(this)
        mAdapter = ModifyLogAdapter()
        mContentRv.adapter = mAdapter

        // The loading state stays until onShowData picks the empty or content layout.
        mMultiStatusLayout.showLoadingLayout()

        // The non-null assertion holds because the empty check above returned early.
        mPresenter.loadInitData(mOrderId!!)
    }

    override fun attachPresenter(): ChangeOrderGoodsLogContract.Presenter {
        return ChangeOrderGoodsLogContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_change_order_goods_log_layout
    }

    override fun onShowData(list: List<OrderModifyLogModel>?) {
        // A null list from a failed request and an empty list both end in the empty layout.
        if (list.isNullOrEmpty()) {
            mMultiStatusLayout.showEmptyLayout()
            return
        }
        mMultiStatusLayout.showContentLayout()
        mAdapter.setNewData(list)
    }

    private class ModifyLogAdapter : PPBaseAdapter<OrderModifyLogModel>(R.layout.item_change_order_goods_modify_log_layout){
        override fun convert(holder: PPBaseViewHolder, item: OrderModifyLogModel) {
            holder.getView<TextView>(R.id.tv_operate_name).text = item.operatorName ?: ""
            holder.getView<TextView>(R.id.tv_operate_time).text = item.getDetailsTimeText()

            val contentRv = holder.getView<RecyclerView>(R.id.rv_goods_content)
            // Row views are recycled, so the nested list's adapter and layout manager are created
            // only the first time a row is bound. Later binds reuse that adapter and only replace
            // its data.
            var contentAdapter: ModifyGoodsAdapte? = null
            if (contentRv.adapter == null){
                contentAdapter = ModifyGoodsAdapte()
                contentRv.layoutManager = LinearLayoutManager(mContext)
                contentRv.adapter = contentAdapter
            }else{
                contentAdapter = contentRv.adapter as ModifyGoodsAdapte
            }
            contentAdapter.setNewData(item.modifyGoodsList)
        }
    }

    private class ModifyGoodsAdapte : PPBaseAdapter<OrderModifyLogModel.ModifyGoodsItem>(R.layout.item_change_order_goods_modify_log_cell_layout){
        override fun convert(holder: PPBaseViewHolder, item: OrderModifyLogModel.ModifyGoodsItem) {
            // Subtracting the header count makes the first goods item of each nested list index 0.
            // With no header, adapterPosition 0 gives index 0 and hides the divider, while
            // positions 1 and up show it.
            val index = holder.adapterPosition - getHeaderLayoutCount()
            holder.getView<View>(R.id.view_divider).visibility = if (index == 0) View.INVISIBLE else View.VISIBLE

            holder.getView<TextView>(R.id.tv_goods_name).text = item.goodsName ?: ""
            holder.getView<ImageView>(R.id.iv_cover).apply {

                // A null image url is passed on as an empty string.
                Mario.with(mContext).url(item.goodsImage ?: "").into(this)
            }
            holder.getView<TextView>(R.id.tv_after_modify_content).text = item.afterRemark ?: ""
            holder.getView<TextView>(R.id.tv_before_modify_content).text = item.beforeRemark ?: ""
        }
    }

}
