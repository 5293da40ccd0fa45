/*
 * Screen that lists goods eligible for exchange and tracks how much of the user and store exchange
 * quota the chosen replacements use. It then hands the chosen items to
 * CommitCarefreeExchangeActivity as JSON. initView reads the order, store and return ids and wires
 * the adapter's recalculation callback. It then calls loadData, which fetches the goods list and
 * quota in one request. Each selection change re-sums the adapter totals and pushes the new
 * remaining quota into every SKU. An EventBus CAREFREE_EXCHANGE message closes the screen.
 */
package com.sydato.module.saas.cmr.ui.activity

import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.eventbus.SaasEventMessage
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.module.saas.cmr.model.BarterTotalAmountBean
import com.sydato.module.saas.cmr.model.ExchangeGoodsBean
import com.sydato.module.saas.cmr.ui.adapte.CarefreeExchangeAdapter
import com.sydato.net.AfterSaleApi

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CarefreeExchangeActivity : PPBaseActivity() {

    override fun attachLayoutRes(): Int {
        return R.layout.activity_carefree_exchange
    }

    var mRequest = PPRequest()

    companion object {
        public var ORDER_ID = "orderId"
        public var STORE_ID = "storeId"
        public var RETURN_ID = "returnId"

        // The returnId is not put on this intent, so mReturnId keeps its default "".
        fun getOrderId(context: Context, orderId: String, storeId: String): Intent {
            val intent = Intent(context, CarefreeExchangeActivity::class.java)
            intent.putExtra(ORDER_ID, orderId)
            intent.putExtra(STORE_ID, storeId)
            return intent
        }

        fun getOrderId(context: Context, orderId: String, storeId: String, returnId: String): Intent {
            val intent = Intent(context, CarefreeExchangeActivity::class.java)
            intent.putExtra(ORDER_ID, orderId)
            intent.putExtra(STORE_ID, storeId)
            intent.putExtra(RETURN_ID, returnId)
            return intent
        }
    }

    @JvmField
    var mOrderId = ""

    @JvmField
    var mStoreId = ""

    @JvmField
    var mReturnId = ""

    /*
     * 神策需要传的参数
     */
    @JvmField
    var sensorsOperationPlace = ""

    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    lateinit var mRecyclerView: RecyclerView

    lateinit var mAdapter: CarefreeExchangeAdapter

    lateinit var mTvTotalPrice: TextView
    lateinit var mTvRemainingPrice: TextView
    lateinit var mTvCommit: PUIRoundTextView

    var mTotalPrice = 0.0

    var mRemainingPrice = 0.0


    override fun initView() {
        // Injection fills the fields from the extras first. The hasExtra checks below then read
        // the same keys again, turning a present but null extra into "".
        ARouter.getInstance().inject(this)

        if (intent.hasExtra(ORDER_ID)) {
            mOrderId = intent.getStringExtra(ORDER_ID) ?: ""
        }
        if (intent.hasExtra(STORE_ID)) {
            mStoreId = intent.getStringExtra(STORE_ID) ?: ""
        }
        if (intent.hasExtra(RETURN_ID)) {
            mReturnId = intent.getStringExtra(RETURN_ID) ?: ""
        }

        // Stays on the loading layout until the loadData callback switches to the empty or content
        // layout.
        mStatesLayout.showLoadingLayout()

        registerEventBus()

        initImmersionBar()

        initIntent(intent)

        mRecyclerView = findViewById(R.id.recycler_view)
        mTvTotalPrice = findViewById(R.id.tv_total_price)
        mTvRemainingPrice = findViewById(R.id.tv_remaining_price)
        mTvCommit = findViewById(R.id.pui_commit)

        mAdapter = CarefreeExchangeAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter

        // The adapter calls this back when the chosen replacements change, so the totals and each
        // SKU's remaining quota stay current.
        mAdapter.onCalculateTotalPriceLister(object : CarefreeExchangeAdapter.OnCalculateTotalPriceLister {
            override fun calculate() {
                getAddTotalPrice()
            }
        })


        mTvCommit.setOnClickListener {

            // mTotalPrice is the sum of each item's addTotalPrice, so zero means nothing has been
            // chosen yet.
            if (mTotalPrice == 0.0) {
                PPToast.show("请先选择退货商品")
                return@setOnClickListener
            }

            val exchangeGoodsBeanList = ArrayList<ExchangeGoodsBean>()
            // Only goods with a non-empty addGoodsSkuList are serialized and sent on.
            for (data in mAdapter.data) {
                if (!ArrayUtil.isEmpty(data.addGoodsSkuList)) {
                    exchangeGoodsBeanList.add(data)
                }
            }


            val exchangeGoodsBeanToList = Gson().toJson(exchangeGoodsBeanList)


            // The totals are passed as the already formatted text of the two views, e.g. "¥55.50",
            // not as numbers.
            val intent = CommitCarefreeExchangeActivity.getExchangeJson(this, exchangeGoodsBeanToList, mTvTotalPrice.text.toString(), mTvRemainingPrice.text.toString(), mOrderId, mReturnId, sensorsOperationPlace)
            startActivity(Intent(intent))
        }

        loadData()
    }


    /**
     * Only the ids are updated here; the list is not reloaded.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initIntent(intent)
    }


    /**
     * 设置订单、店铺和售后编号
     */
    fun initIntent(intent: Intent) {
        if (intent.getStringExtra(ORDER_ID) != null) {
            mOrderId = intent.getStringExtra(ORDER_ID) ?: ""
        }

        if (intent.getStringExtra(STORE_ID) != null) {
            mStoreId = intent.getStringExtra(STORE_ID) ?: ""
        }
        if (intent.getStringExtra(RETURN_ID) != null) {
            mReturnId = intent.getStringExtra(RETURN_ID) ?: ""
        }
    }


    /**
     * Example: quota 100.0 with item totals 30.0 and 25.5 shows "¥55.50" and "剩余换货额度：¥44.50".
     * Every SKU then gets 44.5 as its remainingPrice. Going over the quota, say 120.0, gives a
     * negative remainder of -20.00.
     */
    private fun getAddTotalPrice() {
        var tempTotalPrice = 0.0

        for (data in mAdapter.data) {
            tempTotalPrice += data.addTotalPrice
        }

        mTotalPrice = tempTotalPrice

        mTvTotalPrice.text = String.format("¥%.2f", tempTotalPrice)
        mTvRemainingPrice.text = String.format("剩余换货额度：¥%.2f", mRemainingPrice - tempTotalPrice)

        val data = mAdapter.data
        bindAddSku(data, mRemainingPrice - tempTotalPrice)
        var format = String.format("剩余换货额度：¥%.2f", mRemainingPrice - tempTotalPrice)

        Log.e("fdasfas", "222===$format")
    }


    private fun loadData() {
        // Both requests go out in one PPParamSet, and the callback picks each result back out by
        // its param's tag.
        val canApplyBarterGoodsListParam = AfterSaleApi.createCanApplyBarterGoodsList(mOrderId, mReturnId)
        val userAndStoreBarterAmountParam = AfterSaleApi.createUserAndStoreBarterAmount(mStoreId)
        mRequest.excute(PPParamSet(canApplyBarterGoodsListParam, userAndStoreBarterAmountParam)) {
            if (it.hasException()) {
                PPToast.show(it.headExceptionMsg);
            } else {
                val data = it.getData(canApplyBarterGoodsListParam.tag) as ArrayList<ExchangeGoodsBean>?
                val barterTotalAmountBean = it.getData(userAndStoreBarterAmountParam.tag) as BarterTotalAmountBean?
                if (barterTotalAmountBean != null) {
                    mRemainingPrice = barterTotalAmountBean.barterTotalAmount
                }
                mTvRemainingPrice.text = String.format("剩余换货额度：¥%.2f", mRemainingPrice)
                mAdapter.setNewData(data)

                val data1 = mAdapter.data
                bindAddSku(data1, mRemainingPrice)
            }
            // This check also runs after an error, so a failed first load shows the empty layout.
            if (ArrayUtil.isEmpty(mAdapter.data)) {
                mStatesLayout.showEmptyLayout()
            } else {
                mStatesLayout.showContentLayout()
            }
        }
    }

    /**
     * Every SKU of every item gets the same remaining quota. An empty list does nothing.
     */
    fun bindAddSku(data: List<ExchangeGoodsBean>, remainingMoney: Double) {

        for (exchangeGoodsBean in data) {
            for (sku in exchangeGoodsBean.skuList) {
                sku.remainingPrice = remainingMoney
            }
        }
    }


    /**
     * 收到无忧换货事件时关闭当前页面
     * @param event SaasEventMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommentDialogEvent(event: SaasEventMessage) {
        // Only CAREFREE_EXCHANGE messages close the screen; other types are ignored. The
        // subscription is made by registerEventBus in initView.
        if (event.type == SaasEventMessage.CAREFREE_EXCHANGE) {
            finish()
        }
    }
}
