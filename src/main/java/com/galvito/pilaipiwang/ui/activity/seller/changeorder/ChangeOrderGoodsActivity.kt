/*
 * Loads one order's goods through the presenter, lets the seller edit the quantity of each spec,
 * and sends the full new set of quantities back. initView checks the order id, binds the views and
 * asks the presenter for data. onShowData merges each goods item's addable specs into its spec
 * list and hands the list to the adapter. The nested spec rows write typed quantities straight
 * into those same spec objects, and submit reads them from mAdapter.data into a
 * ChangeOrderRequestBody. The screen closes with RESULT_OK only when the presenter reports
 * success.
 */
package com.galvito.pilaipiwang.ui.activity.seller.changeorder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.changeorder.ChangeOrderRequestBody
import com.galvito.pilaipiwang.model.seller.changeorder.OrderModifyGoodsModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout

/**
 * 修改订单商品: the order's goods with the quantity of each spec, and the specs that can be added
 */
class ChangeOrderGoodsActivity : PPBaseMvpActivity<ChangeOrderGoodsContract.Presenter>(), ChangeOrderGoodsContract.IView {

    companion object {

        private const val KEY_ORDER_ID = "key_order_id"

        @JvmStatic
        fun getIntent(context: Context, orderId: String): Intent {
            return Intent(context, ChangeOrderGoodsActivity::class.java).apply {
                putExtra(KEY_ORDER_ID, orderId)
            }
        }
    }

    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mContentRv: RecyclerView
    private lateinit var mSubmitTv: TextView

    private val mAdapter = ModifyGoodsAdapter()

    private var mOrderId: String? = null

    override fun initView() {
        initImmersionBar(R.color.color_FFFFFF)
        mOrderId = intent.getStringExtra(KEY_ORDER_ID)
        // A missing or empty id ends the screen before any view is looked up or any data is
        // requested.
        if (mOrderId.isNullOrEmpty()) {
            showToast("订单id不可为空")
            finish()
            return
        }

        mMultiStatusLayout = findViewById(R.id.msl_content)
        mContentRv = findViewById(R.id.rv_content)
        mSubmitTv = findViewById(R.id.tv_submit)

        mContentRv.layoutManager = LinearLayoutManager(this)
        mContentRv.adapter = mAdapter
        mSubmitTv.setOnClickListener { submit() }

        mMultiStatusLayout.showLoadingLayout()
        mPresenter.loadInitData(mOrderId!!)
    }

    override fun attachPresenter(): ChangeOrderGoodsContract.Presenter {
        return ChangeOrderGoodsContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_change_order_goods_layout
    }

    override fun onShowData(modifyGoodsInfo: OrderModifyGoodsModel?) {
        // filterNotNull drops null goods; a null model, a null list, or a list of only nulls each
        // show the empty layout.
        val goodsList = modifyGoodsInfo?.getOrderGoodsList()?.filterNotNull()
        if (goodsList.isNullOrEmpty()) {
            mMultiStatusLayout.showEmptyLayout()
            return
        }
        // Specs that can be added are listed after the order's own, with quantity 0.
        for (goods in goodsList) {
            // Every goods item must carry a non-null modifySpecList; the merge below adds to it in
            // place, so the adapter and submit both see the added specs.
            val specs = goods.modifySpecList!!
            goods.canAddSpecList?.forEach { add ->
                if (specs.none { it.specId == add.specId }) {
                    // The copy, not the offered item, gets quantity 0.
                    specs.add(add.copy().apply { quantity = 0 })
                }
            }
        }
        mMultiStatusLayout.showContentLayout()
        mAdapter.setNewData(goodsList)
    }

    private fun submit() {
        val goodsList = mAdapter.data
        var total = 0
        for (goods in goodsList) {
            for (spec in goods.modifySpecList!!) {
                // A null quantity counts as 0. Example: A at 2 and B at 0 give a total of 2, which
                // passes; all zeros are refused.
                total += spec.quantity ?: 0
            }
        }
        if (total <= 0) {
            showToast("订单商品数量不能为0")
            return
        }
        val body = ChangeOrderRequestBody()
        body.orderId = mOrderId
        for (goods in goodsList) {
            // Every spec is sent, zero quantities included, each as a decimal string, so A at 2
            // and B at 0 become "2" and "0".
            body.addGoods(goods.goodsId, goods.goodsSn, goods.modifySpecList!!.map { spec ->
                ChangeOrderRequestBody.ChangeSpecItem().apply {
                    specId = spec.specId
                    quantity = (spec.quantity ?: 0).toString()
                }
            })
        }
        mPresenter.submitChangeData(body)
    }

    override fun onSubmitChangeDataComplete(success: Boolean) {
        if (success) {
            // Only success closes the screen; on failure it stays open with the edits intact.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    private class ModifyGoodsAdapter : PPBaseAdapter<OrderModifyGoodsModel.ModifyGoodsItem>(R.layout.item_change_order_goods_layout) {
        override fun convert(holder: PPBaseViewHolder, item: OrderModifyGoodsModel.ModifyGoodsItem) {
            holder.getView<TextView>(R.id.tv_goods_name).text = item.goodsName ?: ""
            holder.getView<TextView>(R.id.tv_goods_sn).text = item.goodsSn ?: ""
            Mario.with(mContext).url(item.goodsImage ?: "").into(holder.getView<ImageView>(R.id.iv_cover))
            val specRv = holder.getView<RecyclerView>(R.id.rv_spec)
            val specAdapter: ModifySpecAdapter
            // A recycled goods row keeps its nested adapter and layout manager and only swaps the
            // spec data.
            if (specRv.adapter == null) {
                specAdapter = ModifySpecAdapter()
                specRv.layoutManager = LinearLayoutManager(mContext)
                specRv.adapter = specAdapter
            } else {
                specAdapter = specRv.adapter as ModifySpecAdapter
            }
            specAdapter.setNewData(item.modifySpecList)
        }
    }

    private class ModifySpecAdapter : PPBaseAdapter<OrderModifyGoodsModel.ModifySpecItem>(R.layout.item_change_order_goods_spec_layout) {
        override fun convert(holder: PPBaseViewHolder, item: OrderModifyGoodsModel.ModifySpecItem) {
            holder.getView<TextView>(R.id.tv_spec_name).text = item.specName ?: ""
            val quantityEt = holder.getView<EditText>(R.id.et_quantity)
            // A recycled row drops the watcher of the spec it showed before.
            (quantityEt.tag as? TextWatcher)?.let { quantityEt.removeTextChangedListener(it) }
            // The text is set before the new watcher is attached, so filling the field does not
            // write back into the item.
            quantityEt.setText((item.quantity ?: 0).toString())
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Empty or non-numeric text stores 0; for example, " 3 " stores 3 and "3a"
                    // stores 0.
                    item.quantity = s?.toString()?.trim()?.toIntOrNull() ?: 0
                }
            }
            quantityEt.addTextChangedListener(watcher)
            // The tag keeps the watcher so the next bind of this row can find and remove it.
            quantityEt.tag = watcher
        }
    }
}
