/*
 * Loads the refundable specs of one order item, named by three intent extras, and lets the seller
 * enter an amount per spec and submit them as one partial payment request. initView reads the
 * extras first, then builds the adapter, then starts the info request, because the request needs
 * the ids and its callback fills mAdapter. Each amount edit in the adapter triggers onTotal to
 * redraw the total. onCheckData collects the entered amounts into an UploadPaymentModel and hands
 * it to onUploadData. Both network calls share mRequest, which onDestroy cancels.
 */
package com.sydato.app.biz.store.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.adapter.SmallPaymentGoodsAdapter
import com.sydato.app.biz.store.model.OrderGoodsModel
import com.sydato.app.biz.store.model.UploadPaymentModel
import com.sydato.app.biz.store.net.StoreApi
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

class SmallPaymentActivity : PPBaseActivity() {

    /**
     * Set in initRecyclerView, so it must not be read before initView has run; getGoodsInfo's
     * callback, onTotal and onCheckData all use it.
     */
    lateinit var mAdapter: SmallPaymentGoodsAdapter


    /**
     * One request object serves both the info load and the upload, and it is cancelled in
     * onDestroy.
     */
    private val mRequest: PPRequest by lazy { PPRequest() }
    private var mOrderGoodsData: OrderGoodsModel? = null

    /**
     * These ids stay null when the matching extra is absent and are then passed on as null to
     * StoreApi.
     */
    private var mOrderId:String? = null
    private var mGoodsId:String? = null
    private var mBuyerId:String? = null

    override fun attachLayoutRes(): Int {
        return R.layout.biz_store_activity_small_payment
    }

    override fun initView() {
        initExtraData()
        initRecyclerView()
        getGoodsInfo()
        findViewById<PUIRoundTextView>(R.id.tvConfirm).setOnClickListener{
            onCheckData()
        }

        findViewById<EditText>(R.id.etDesc).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Only the counter text changes here, for example 7 typed characters show "7/20"; the
            // empty branch gives the same text as a length of 0.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty()) {
                    findViewById<TextView>(R.id.tvDescLimit).text = "0/20"
                } else {
                    findViewById<TextView>(R.id.tvDescLimit).text = "${s.length}/20"
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    private fun initExtraData() {
        if (null != intent) {
            // Each extra is read only when present, so a missing key leaves the field at null.
            if (intent.hasExtra("order_id")) {
                mOrderId = intent.getStringExtra("order_id")
            }
            if (intent.hasExtra("order_goods_id")) {
                mGoodsId = intent.getStringExtra("order_goods_id")
            }
            if (intent.hasExtra("order_buyer_id")) {
                mBuyerId = intent.getStringExtra("order_buyer_id")
            }
        }
    }

    private fun getGoodsInfo() {
        findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showLoadingLayout()
        val param = StoreApi.createGetOrderGoodsSpecRefundableInfo(mOrderId,mGoodsId,mBuyerId)
        // On failure, the error layout and the server message are shown; otherwise the content
        // layout is shown and the typed data is passed to initGoodsData.
        mRequest.excute(PPParamSet(param)) { result ->
            if (result.hasException()) {
                findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showErrorLayout()
                PPToast.show(result.getHeadExceptionMsg())
            } else {
                findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showContentLayout()
                mOrderGoodsData = result.getData(param.tag) as OrderGoodsModel?
                initGoodsData()
            }
        }
    }

    private fun initGoodsData() {
        // With no data, the method returns before the confirm bar is made visible, so nothing can
        // be submitted.
        if (null == mOrderGoodsData){
            return
        }
        Mario.with(this).url(mOrderGoodsData?.goodsImage).into(findViewById<PUIRoundImageView>(R.id.ivGoodsImg))
        val goodName = mOrderGoodsData?.goodsName
        findViewById<TextView>(R.id.tvGoodsName).text = goodName
        // The spec list is handed to the adapter only when it has entries; otherwise the adapter
        // keeps its initial data.
        if (!mOrderGoodsData?.specs.isNullOrEmpty()){
            mAdapter.setNewData(mOrderGoodsData?.specs)
        }
        findViewById<ConstraintLayout>(R.id.clConfirm).visibility = View.VISIBLE
    }

    /**
     * 初始化商品规格的 recyclerview
     */
    private fun initRecyclerView() {
        mAdapter = SmallPaymentGoodsAdapter()
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.adapter = mAdapter
        recyclerview.layoutManager = LinearLayoutManager(this)
        // The adapter calls onChange after an amount edit, so the total label always follows the
        // current inputs.
        mAdapter.setOnAmountChangeListener(object : SmallPaymentGoodsAdapter.OnAmountChangeListener{
            override fun onChange() {
                onTotal()
            }

        })
    }

    /**
     * Specs without an amount are skipped. For example, amounts 12.5, null and 3 give 15.5, shown
     * as "15.50".
     */
    private fun onTotal() {
        val data = mAdapter.data
        var total : Double = 0.0
        if (!data.isNullOrEmpty()){
            for (element in data) {
                if (null != element.specsAmount){
                    total += element.specsAmount!!
                }
            }
        }
        findViewById<TextView>(R.id.tvTotal).text = "合计打款：¥${String.format("%.2f",total)}"
    }

    /**
     * Builds the request from the same amounts as onTotal, so the submitted total matches the
     * label.
     */
    private fun onCheckData() {
        val data = UploadPaymentModel()
        val list = mAdapter.data
        val listArray = ArrayList<UploadPaymentModel.Specs>()
        var total : Double = 0.0
        if (!list.isNullOrEmpty()){
            // Only specs with an amount become Specs entries. For example, 10.0 and null produce
            // one entry and an amount of 10.0.
            for (element in list) {
                if (null != element.specsAmount){
                    total += element.specsAmount!!
                    listArray.add(UploadPaymentModel.Specs(element.specsAmount,element.specId))
                }
            }
        }
        // When no amount was entered, a toast is shown and no request is sent.
        if (listArray.isEmpty()){
            PPToast.show("请至少输入一个打款金额")
            return
        }
        data.specs = listArray
        data.amount = total
        data.orderId = mOrderId
        // The remark is set only for non-blank input; otherwise the model keeps its default.
        if (findViewById<EditText>(R.id.etDesc).text.toString().isNotEmpty()){
            data.remark = findViewById<EditText>(R.id.etDesc).text.toString()
        }
        onUploadData(data)
    }


    /**
     * 上传数据
     */
    fun onUploadData(upLoadPaymentData: UploadPaymentModel){
        // The dialog is dismissed first in the callback, so it closes on both success and failure.
        showLoadingDialog()
        val param = StoreApi.createSellerPettyRefundPartApply(upLoadPaymentData)
        mRequest.excute(PPParamSet(param)) { result ->
            dismissLoadingDialog()
            if (result.hasException()) {
                PPToast.show(result.getHeadExceptionMsg())
            } else {
                val data = result.getData(param.tag) as ResultData<Boolean>?
                if (null != data){
                    // The screen closes only on a true result; a false or null result leaves it
                    // open without a message.
                    if (data.result){
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mRequest.cancel()
    }
}
