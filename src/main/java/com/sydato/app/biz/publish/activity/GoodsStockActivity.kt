/*
 * Lets the user edit stock counts for goods SKUs that arrive as one flat list, either through
 * ARouter injection into mOriginData or the Serializable extra. onReady groups that list by color
 * into one row each in mData, which the adapter shows. The batch field and the stepper buttons
 * share mBatchStock and overwrite every SKU's stock with it. commit flattens the rows back into
 * SKUs and returns the total and the list to the caller as the activity result.
 */
package com.sydato.app.biz.publish.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.publish.R
import com.sydato.app.biz.publish.adapter.GoodsStockAdapter
import com.sydato.app.biz.publish.model.GoodsColorSize
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PPTextWatcher
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.Serializable

/**
 * 商品库存Activity
 */
class GoodsStockActivity : PPBaseActivity(), View.OnClickListener {

    companion object {

        //入参 是否同步
        private const val PARAM_IS_USELECT_GOODS = "is_uselect_goods"

        //入参 商品sku库存
        const val STOCK_ARR_DATA = "stock_arr"

        //出参 商品库存
        const val STOCK_NUM = "stock_num"

        //出参 商品sku字段集
        const val STOCK_MAP = "stock_map"

        /**
         * Upper limit for the batch value, enforced both when it is typed and when the increase
         * button is pressed.
         */
        const val MAX_STOCK = 50000

        fun getIntent(context: Context?, stockArray: ArrayList<GoodsColorSize>): Intent {
            val intent = Intent(context, GoodsStockActivity::class.java)
            intent.putExtra(STOCK_ARR_DATA, stockArray as Serializable)
            return intent
        }

        /**
         * Unlike the two-argument variant, this one also sets the sync flag. Without it, isSync
         * reads false.
         */
        fun getIntent(context: Context?, stockArray: ArrayList<GoodsColorSize>?, isSync: Boolean): Intent {
            val intent = Intent(context, GoodsStockActivity::class.java)
            intent.putExtra(STOCK_ARR_DATA, stockArray as Serializable?)
            intent.putExtra(PARAM_IS_USELECT_GOODS, isSync)
            return intent
        }
    }

    //入参 商品sku字段集，由路由注入
    @JvmField
    var mOriginData: List<GoodsColorSize>? = null

    private lateinit var mBatchStockEditText: EditText
    private lateinit var mRecyclerView: RecyclerView

    private val mData: ArrayList<GoodsColorSize> = arrayListOf()
    private val mAdapter: GoodsStockAdapter by lazy {
        GoodsStockAdapter(R.layout.item_publish_goods_update_stock_ref, mData)
    }

    private var mBatchStock = 0
    private var isSync = false

    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_goods_stock
    }

    override fun initView() {
        mBatchStockEditText = findViewById(R.id.text_batch_stock_num)
        mRecyclerView = findViewById(R.id.release_goods_update_stock_list)

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter

        findViewById<View>(R.id.item_stepper_reduce).setOnClickListener(this)
        findViewById<View>(R.id.item_stepper_increase).setOnClickListener(this)
        findViewById<View>(R.id.btn_commit).setOnClickListener(this)

        mBatchStockEditText.setText("0")

        // The watcher is kept in the view's tag, so an earlier one is removed first and listeners
        // never stack if initView runs again.
        mBatchStockEditText.removeTextChangedListener(mBatchStockEditText.tag as? TextWatcher)
        mBatchStockEditText.tag = object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val fs = if (s.isEmpty()) "0" else s.toString()
                // Empty text counts as 0. Text that will not parse as a Long is treated as over
                // the limit. For example, "60000" becomes 50000, and toInt is only reached for
                // values up to 50000.
                mBatchStock = if ((fs.toLongOrNull() ?: Long.MAX_VALUE) > MAX_STOCK) {
                    MAX_STOCK
                } else {
                    fs.toInt()
                }
                batchSetStockData()
            }
        }
        mBatchStockEditText.addTextChangedListener(mBatchStockEditText.tag as TextWatcher)
    }

    override fun onReady() {
        ARouter.getInstance().inject(this)

        isSync = intent.getBooleanExtra(PARAM_IS_USELECT_GOODS, false)
        // Grouping uses a map that keeps first-seen order. For example, red/S, blue/M, red/L
        // becomes red [S, L] then blue [M].
        if (!mOriginData.isNullOrEmpty()) {
            val groupArr = mutableMapOf<String, MutableList<GoodsColorSize>>()
            mOriginData?.forEach { gcs ->
                groupArr[gcs.color]?.add(gcs)
                    ?: run { groupArr[gcs.color] = arrayListOf(gcs) }

            }

            groupArr.forEach {
                // Each color group becomes one adapter row built from the color and its SKUs.
                mData.add(GoodsColorSize(it.key, it.value))
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
        DeviceUtil.hideKeyboard(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_commit -> {
                commit()
            }
            R.id.item_stepper_reduce -> {
                batchSetStock(false)
            }
            R.id.item_stepper_increase -> {
                batchSetStock(true)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun batchSetStock(isAdd: Boolean) {
        if (isAdd) {
            mBatchStock++
            if (mBatchStock > MAX_STOCK) {
                mBatchStock = MAX_STOCK
            }
        } else {
            // Decrement stops at 0, just as increment stops at MAX_STOCK.
            mBatchStock--
            if (mBatchStock < 0) {
                mBatchStock = 0
            }
        }

        batchSetStockData()
    }

    private fun batchSetStockData() {
        // Every SKU in every row gets the same batch value. Any per-item edits made before are
        // overwritten.
        mData.forEach {
            it.detail?.forEach { stock ->
                stock.stock = mBatchStock
            }
        }
        mAdapter.notifyDataSetChanged()

        // setText fires the watcher again, which calls back here. The equality check ends that
        // loop, so typed text is only rewritten when it was clamped or normalised, such as "60000"
        // to "50000".
        if (mBatchStock.toString() != mBatchStockEditText.text.toString()) {
            mBatchStockEditText.setText(mBatchStock.toString())
        }
    }

    private fun commit() {
        val stockArr = mutableListOf<GoodsColorSize>()
        // Rows without a detail list add nothing.
        mData.map { it.detail }.forEach { sub ->
            sub?.apply {
                stockArr.addAll(this)
            }
        }
        val stockNum = stockArr.map { it.stock }.sum()
        // A total of zero blocks the commit, shows a toast and leaves the screen open.
        if (stockNum == 0) {
            PPToast.show("商品总库存不能为0")
            return
        }

        // The caller reads the total under STOCK_NUM and the flat SKU list under STOCK_MAP.
        val intent = Intent()
            .putExtra(STOCK_NUM, stockNum)
            .putExtra(STOCK_MAP, stockArr as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
