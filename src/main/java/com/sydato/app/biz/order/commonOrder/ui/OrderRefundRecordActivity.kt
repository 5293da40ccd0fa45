/*
 * Lists the after-sale return records of one order and opens a detail screen for the tapped
 * record. initView reads orderId, buyerId and is_saler from the launching intent, builds the outer
 * list, then queries the records through AfterSaleApi with one PPRequest that onDestroy cancels.
 * Each record row nests a second RecyclerView of its goods, bound by OrderGoodsAdapter. The
 * is_saler flag is only passed on to the refund detail route.
 */
package com.sydato.app.biz.order.commonOrder.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.order.R
import com.sydato.app.biz.order.commonOrder.model.OrderRefundRecordModel
import com.sydato.app.biz.order.net.AfterSaleApi
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout

class OrderRefundRecordActivity : PPBaseActivity() {

    /**
     * Filled from the intent extras in initExtraData; loadData dereferences orderId and buyerId
     * with !!, so both extras must be present before initView calls loadData.
     */
    private var mOrderId: String?=null
    private var mBuyerId: String?=null
    private var mIsSaler: Boolean = false
    lateinit var mAdapter: OrderRefundRecordAdapter
    /**
     * One request object for the activity's lifetime, so onDestroy can cancel whatever loadData
     * started.
     */
    private val mPPRequest: PPRequest = PPRequest()
    override fun attachLayoutRes(): Int {
        return R.layout.activity_order_refund_record
    }

    override fun initView() {
        initImmersionBar().statusBarColor(R.color.color_FFFFFF).addTag(TAG).init()
        // Extras must be read before loadData, which passes them to the query.
        initExtraData()
        initRecyclerView()
        loadData()
    }

    private fun initRecyclerView() {
        mAdapter = OrderRefundRecordAdapter()
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = mAdapter
            layoutManager = LinearLayoutManager(this@OrderRefundRecordActivity)
        }
        // Fires for views registered with addOnClickListener in the row adapter, here each
        // record's cl_container; position indexes the adapter's current data list.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val nowData = adapter.data[position] as OrderRefundRecordModel
            // returnType 9 is an exchange, everything else opens the refund detail
            if (nowData.returnType==9){
                ARouter.getInstance()
                        .build("/order_app/exchange_detail")
                        .withString("orderId", nowData.orderId)
                        .withString("returnId", nowData.id)
                        .navigation()
            }else{
                ARouter.getInstance()
                        .build("/seller/refund/detail")
                        .withString("orderId", nowData.orderId)
                        .withString("returnId", nowData.id)
                        .withBoolean("is_saler",mIsSaler)
                        .navigation()
            }
        }
    }

    private fun loadData() {
        // Loading is swapped for content when the response arrives, then for the error layout if
        // the response carries an exception.
        findViewById<PUIMultiStatesLayout>(R.id.statesLayout).showLoadingLayout()
        val param = AfterSaleApi.creatOrderDetailReturnRecord(mOrderId!!, mBuyerId!!)
        mPPRequest.excute(PPParamSet(param)) { response ->
            findViewById<PUIMultiStatesLayout>(R.id.statesLayout).showContentLayout()
            if (response.hasException()){
                PPToast.show(response.headExceptionMsg)
                findViewById<PUIMultiStatesLayout>(R.id.statesLayout).showErrorLayout()
            }else{
                // The list type comes from the TypeToken in AfterSaleApi, looked up by the param's
                // tag. A null or empty result leaves the adapter's data untouched under the
                // content layout.
                val res = response.getData(param.tag) as ArrayList<OrderRefundRecordModel>?
                if (!res.isNullOrEmpty()){
                    mAdapter.setNewData(res)
                }

            }
        }
    }

    private fun initExtraData() {
        // Each field keeps its default (null, or false for is_saler) when its extra is absent.
        if (intent != null) {
            if (intent.hasExtra("orderId")) {
                mOrderId = intent.getStringExtra("orderId")
            }
            if (intent.hasExtra("buyerId")) {
                mBuyerId = intent.getStringExtra("buyerId")
            }
            if(intent.hasExtra("is_saler")){
               mIsSaler =  intent.getBooleanExtra("is_saler",false)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPPRequest.cancel()
    }

    class OrderRefundRecordAdapter : PPBaseAdapter<OrderRefundRecordModel>(R.layout.item_order_refund_record_layout) {

        override fun convert(holder: PPBaseViewHolder, item: OrderRefundRecordModel) {
            // The nested list gets a fresh adapter on every bind; with no goodsList the adapter is
            // set to null, clearing goods left by a recycled row.
            val rv = holder.getView<RecyclerView>(R.id.rv_goods)
            rv.adapter = item.goodsList?.let { OrderGoodsAdapter(it) }
            rv.layoutManager = LinearLayoutManager(mContext)
            rv.isFocusableInTouchMode = false
            rv.requestFocus()
            // Return type 8 hides the order title; every other type shows it.
            if (item.returnType==8){
                holder.setGone(R.id.tv_order_title,true)
            }else{
                holder.setGone(R.id.tv_order_title,false)
            }
            holder.setText(R.id.tv_refund_statue, item.statusCN)
            val fee = if (item.actualReturnShippingFee != null) {
                val shippingFee = item.actualReturnShippingFee!!.toDouble()
                item.actualReturnGoodsAmount?.toDouble()?.plus(shippingFee)
            } else {
                item.actualReturnGoodsAmount?.toDouble()
            }
            // Amounts are in cents. Goods 1990 plus shipping 500 gives 2490, shown as ¥24.90. The
            // fee is null when the goods amount is null.
            holder.setText(R.id.tv_refund, String.format("退款金额¥%.2f元", (fee?.div(100))))

            holder.addOnClickListener(R.id.cl_container)
        }
    }

    class OrderGoodsAdapter(goodsList: ArrayList<OrderRefundRecordModel.GoodsList>) : PPBaseAdapter<OrderRefundRecordModel.GoodsList>(R.layout.item_order_refund_goods_layout, goodsList) {

        override fun convert(holder: PPBaseViewHolder, item: OrderRefundRecordModel.GoodsList) {
            Mario.with(mContext).url(item.goodsImage).into(holder.getView(R.id.iv_goods_Img))
            holder.setText(R.id.tv_goods_title, item.goodsName)
            if (item.specList != null && item.specList!!.isNotEmpty()) {
                // Specs are joined as name*quantity, each followed by a full-width semicolon, and
                // the last one is cut: (Red, 2) and (Blue, 1) give "Red*2；Blue*1". The text is
                // only set when the list has entries.
                var spec = ""
                for (i in 0 until item.specList!!.size) {
                    val info = item.specList!![i]
                    spec += "${info.specName}*${info.quantity}" + "；"
                }
                spec = spec.substring(0, spec.length - 1)
                holder.setText(R.id.tv_goods_spec, spec)
            }
            // A null or blank goodsSn leaves the tv_goods_sn text unchanged.
            if (!item.goodsSn.isNullOrBlank()) {
                holder.setText(R.id.tv_goods_sn, "货号：" + item.goodsSn)
            }
        }
    }
}
