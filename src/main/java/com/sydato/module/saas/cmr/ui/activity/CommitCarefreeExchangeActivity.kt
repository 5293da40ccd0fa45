/*
 * Shows a list of exchange goods passed in as JSON and submits the chosen SKU quantities as an
 * exchange application for one order. The companion's getExchangeJson packs the JSON, both price
 * strings, the order and return ids and a tracking place into Intent extras. initIntent copies
 * those extras into fields, initView shows the prices, and loadData parses the list into the
 * adapter. Tapping the commit button flattens the adapter's SKUs into spec beans and sends them
 * through mRequest. On a positive result it broadcasts an event, opens the exchange detail screen
 * and closes itself.
 */
package com.sydato.module.saas.cmr.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.eventbus.SaasEventMessage
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.module.saas.cmr.model.ApplyExchangeBean
import com.sydato.module.saas.cmr.model.CommitGoodsSpecsBean
import com.sydato.module.saas.cmr.model.ExchangeGoodsBean
import com.sydato.module.saas.cmr.model.ExchangeSkuBean
import com.sydato.module.saas.cmr.ui.adapte.CommitCarefreeExchangeAdapter
import com.sydato.net.AfterSaleApi
import org.greenrobot.eventbus.EventBus

class CommitCarefreeExchangeActivity : PPBaseActivity() {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mTvCommit: PUIRoundTextView
    lateinit var mTvTotalPrice: TextView
    lateinit var mTvRemainingPrice: TextView
    lateinit var mAdapter: CommitCarefreeExchangeAdapter
    var list = arrayListOf<ExchangeGoodsBean>()
    var mRequest = PPRequest()
    /**
     * Raw JSON array of ExchangeGoodsBean from the JSON_DATA extra, parsed only in loadData.
     */
    var mJsonData = ""
    var mTotalPrice = ""
    var mRemainingPrice = ""
    var mOrderId = ""
    var mReturnId = ""
    var mSensorsOperationPlace = ""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_commit_carefree_exchange
    }

    /**
     * initIntent has to run before the price texts are set and before loadData, since both read
     * the fields it fills.
     */
    override fun initView() {
        initImmersionBar()
        initIntent(intent)
        mRecyclerView = findViewById(R.id.recycler_view)
        mTvCommit = findViewById(R.id.pui_commit)
        mTvTotalPrice = findViewById(R.id.tv_total_price)
        mTvRemainingPrice = findViewById(R.id.tv_remaining_price)
        mAdapter = CommitCarefreeExchangeAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter

        mTvCommit.text = "提交订单"
        mTvTotalPrice.text = mTotalPrice
        mTvRemainingPrice.text = mRemainingPrice
        // The loading dialog opened here is dismissed inside the request callback of
        // commitExchangeData, on success and on failure alike.
        mTvCommit.setOnClickListener {
            showLoadingDialog("提交数据...")
            commitExchangeData()
        }
        loadData()
    }

    /**
     * Only the stored extras are replaced here; the price views and the adapter list keep what
     * initView set.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initIntent(intent)
    }

    private fun initIntent(intent: Intent?) {
        intent?.apply {
            mJsonData = getStringExtra(JSON_DATA) ?: ""
            mRemainingPrice = getStringExtra(REMAINING_PRICE) ?: ""
            mTotalPrice = getStringExtra(TOTAL_PRICE) ?: ""
            mOrderId = getStringExtra(ORDER_ID) ?: ""
            mReturnId = getStringExtra(RETURN_ID) ?: ""
            mSensorsOperationPlace = getStringExtra("sensorsOperationPlace")?:""
        }
        // When the intent also carries CarefreeExchangeActivity's RETURN_ID key, that value
        // overwrites the return id read just above.
        if (intent?.getStringExtra(CarefreeExchangeActivity.RETURN_ID) != null) {
            mReturnId = intent.getStringExtra(CarefreeExchangeActivity.RETURN_ID) ?: ""
        }
    }

    private fun loadData() {
        val type = object : TypeToken<ArrayList<ExchangeGoodsBean>>() {}.type
        // The result is typed as a non-null list, so every later step assumes the JSON parsed to
        // an array.
        val dataList: ArrayList<ExchangeGoodsBean> = Gson().fromJson<ArrayList<ExchangeGoodsBean>>(mJsonData, type)
        // Goods with added SKUs show those instead of their original SKU list
        dataList.forEach {
            if (!ArrayUtil.isEmpty(it.addGoodsSkuList)) {
                it.skuList = it.addGoodsSkuList
            }
        }
        mAdapter.setNewData(dataList)
    }

    /**
     * Builds the request from mAdapter.data, so the submitted quantities are whatever the
     * adapter's SKU beans hold when the button is tapped.
     */
    private fun commitExchangeData() {
        val mList = arrayListOf<ExchangeSkuBean>()
        mAdapter.data.forEach {
            mList.addAll(it.skuList)
        }
        val array = arrayListOf<CommitGoodsSpecsBean>()
        // Each SKU becomes one spec entry, with no merging by spec id. For example, goods holding
        // 2 and 1 SKUs yield 3 entries.
        mList.forEach {
            val bean = CommitGoodsSpecsBean().apply {
                quantity = it.quantity.toString()
                specId = it.goodsSpecId
            }
            array.add(bean)
        }
        val param = AfterSaleApi.createApplyBarter(mOrderId, mReturnId, array)
        // The callback first closes the dialog, then either shows the head exception message or
        // reads the ApplyExchangeBean stored under param.tag.
        mRequest.excute(PPParamSet(param)) {
            dismissLoadingDialog()
            if (it.hasException()) {
                PPToast.show(it.headExceptionMsg)
            } else {
                val data = it.getData(param.tag) as ApplyExchangeBean?
                if (data != null && data.isResult) {
                    EventBus.getDefault().post(SaasEventMessage(SaasEventMessage.CAREFREE_EXCHANGE, ""))
                    val returnId = data.returnId
                    val intent = BuyerCarefreeExchangeDetailActivity.getReturnId(this, returnId)
                    startActivity(intent)
                    // Tracking is sent only when the caller passed a non-empty operation place.
                    if (mSensorsOperationPlace.isNotEmpty()) {
                        SensorsDataUtil.taskBuyerOrderManagementOperation(mSensorsOperationPlace)
                    }
                    finish()
                }
            }
        }
    }


    companion object {
        var JSON_DATA = "json_data"
        var TOTAL_PRICE = "total_price"
        var REMAINING_PRICE = "remaining_price"
        var ORDER_ID = "orderId"
        var RETURN_ID = "returnId"
        /**
         * The literal "sensorsOperationPlace" key used here must match the one read in initIntent.
         */
        fun getExchangeJson(
            context: Activity,
            jsonData: String,
            totalPrice: String,
            remainingPrice: String,
            orderId: String,
            returnId: String,
            sensorsOperationPlace: String
        ): Intent {
            return Intent(context, CommitCarefreeExchangeActivity::class.java).apply {
                putExtra(JSON_DATA, jsonData)
                putExtra(TOTAL_PRICE, totalPrice)
                putExtra(REMAINING_PRICE, remainingPrice)
                putExtra(ORDER_ID, orderId)
                putExtra(RETURN_ID, returnId)
                putExtra("sensorsOperationPlace",sensorsOperationPlace)
            }
        }
    }

}
