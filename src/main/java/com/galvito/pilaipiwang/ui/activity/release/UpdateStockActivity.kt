/*
 * Lets the user edit stock counts for goods variants and returns the result to the caller. The
 * intent delivers a flat list of color-size entries, which initView groups by color into rows of
 * mData. mData is the list UpdateStockAdapter displays, so batch values written by the dialog
 * appear after notifyDataSetChanged. commit flattens the rows back into one list, sums the stock
 * and returns both through setResult, refusing a total of zero.
 */
package com.galvito.pilaipiwang.ui.activity.release

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.sydato.app.biz.publish.model.GoodsColorSize
import com.galvito.pilaipiwang.ui.adapter.goods_manage.UpdateStockAdapter
import com.galvito.pilaipiwang.ui.dialog.goods_publish.BatchSetStockDialog
import com.galvito.pilaipiwang.ui.view.Topbar
import com.galvito.pilaipiwang.util.compareTo
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.DeviceUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class UpdateStockActivity : PPBaseActivity(), View.OnClickListener {

    companion object {
        private const val PARAM_IS_USELECT_GOODS = "is_uselect_goods"

        const val STOCK_ARR_DATA = "stock_arr"
        const val STOCK_NUM = "stock_num"
        const val STOCK_MAP = "stock_map"

        /**
         * This overload adds no sync flag, so prepareData reads it as false.
         */
        fun getIntent(context: Context?, stockArray: ArrayList<GoodsColorSize>): Intent{
            val i = Intent(context, UpdateStockActivity::class.java)
            i.putExtra(STOCK_ARR_DATA, stockArray)
            return i
        }

        fun getIntent(context: Context?, stockArray: ArrayList<GoodsColorSize>?, isSync: Boolean): Intent{
            val i = Intent(context, UpdateStockActivity::class.java)
            i.putExtra(STOCK_ARR_DATA, stockArray)
            i.putExtra(PARAM_IS_USELECT_GOODS, isSync)
            return i
        }
    }

    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mTvSaleable: TextView
    private val mData = ArrayList<GoodsColorSize>()
    private val mAdapter by lazy {
        UpdateStockAdapter(R.layout.item_release_goods_update_stock_ref, mData)
    }

    /**
     * Becomes true when any incoming entry has a non-null saleableStock, and decides whether the
     * saleable stock header is shown.
     */
    private var isShowSaleableStock = false
    private var isSync = false

    override fun prepareData() {
        isSync = intent.getBooleanExtra(PARAM_IS_USELECT_GOODS, false)
    }

    override fun attachLayoutRes() = R.layout.activity_update_stock

    override fun initView() {
        initImmersionBar()
        findViewById<Topbar>(com.sydato.app.biz.store.R.id.topbar).setCenterContent("修改库存")
        mRecyclerView = findViewById(R.id.release_goods_update_stock_list)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        findViewById<Button>(R.id.btn_batch_set).setOnClickListener(this)
        findViewById<View>(R.id.btn_commit).setOnClickListener(this)
        mTvSaleable = findViewById(R.id.tv_saleable_stock)


        @Suppress("UNCHECKED_CAST")
        val stockList = intent.getSerializableExtra(STOCK_ARR_DATA) as ArrayList<GoodsColorSize>?
        if (!stockList.isNullOrEmpty()){
            // group the sizes by color, keeping the original order
            val deal = LinkedHashMap<String, ArrayList<GoodsColorSize>>()
            // The LinkedHashMap keeps colors in the order they first appear. For example, entries
            // red-S, blue-M, red-L become the rows red [S, L] and then blue [M].
            for (i in stockList){
                if (i.saleableStock != null) isShowSaleableStock = true
                if (deal[i.color] == null){
                    deal[i.color] = arrayListOf(i)
                }else{
                    deal[i.color]?.add(i)
                }
            }
            for (entry in deal.entries){
                mData.add(GoodsColorSize(entry.key, entry.value))
            }
            mAdapter.notifyDataSetChanged()
        }

        // INVISIBLE rather than GONE keeps the header's space in the layout when it is hidden.
        mTvSaleable.visibility = if (isShowSaleableStock) View.VISIBLE else View.INVISIBLE
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard, which stock input may have opened, whenever the screen is
        // paused.
        DeviceUtil.hideKeyboard(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_commit -> commit()
            R.id.btn_batch_set -> showBatchSetStockDialog()
        }
        // Click tracking runs after whichever action the button started.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun showBatchSetStockDialog() {
        val dialog = BatchSetStockDialog()
        // Empty input shows a toast, and so does a value that compareTo ranks above "50000"
        // (result 1); in both cases the dialog stays open. Any other value is parsed and written
        // to every size row under every color, and then the dialog closes.
        dialog.setOnStockChangedListener { stock ->
            if (stock.isEmpty()){
                toast("请填写库存数量")
            } else if (compareTo(stock, "50000") == 1) {
                toast("商品库存必须小于等于50000")
            }else{
                mData.forEach {
                    it.detail?.forEach {
                        it.stock = stock.toInt()
                    }
                }
                mAdapter.notifyDataSetChanged()
                dialog.dismiss()
            }
        }
        dialog.show(supportFragmentManager, "")
    }

    private fun commit() {
        val data = arrayListOf<GoodsColorSize>()
        // Rows whose detail is null are skipped, and the remaining size lists are joined into one
        // flat list.
        mData.mapNotNull { it.detail }.forEach { data.addAll(it) }
        // For example, sizes with stock 3, 5 and 0 give 8, which is returned under STOCK_NUM
        // together with the flat list under STOCK_MAP.
        val stock = data.sumBy { it.stock }
        if (stock != 0){
            val intent = Intent().putExtra(STOCK_NUM, stock).putExtra(STOCK_MAP, data)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // A total of zero keeps the screen open with a toast and sets no result.
            PPToast.show("商品总库存不能为0")
        }

    }

}
