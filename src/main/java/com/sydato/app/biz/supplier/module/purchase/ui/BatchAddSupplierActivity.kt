/*
 * Lets the user tick goods items received as an extra and assign one supplier from a received list
 * to all ticked items at once, then returns the edited goods list as the activity result.
 * initExtra must run before the other setup steps, because it replaces both lists. The adapter
 * shows mGoodsList, and every handler edits those same model objects before refreshing the
 * adapter. Each item's isChoose flag is the shared selection state that the supplier dialog reads.
 */
package com.sydato.app.biz.supplier.module.purchase.ui

import android.content.Intent
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.module.manage.model.SupplierInfoModel
import com.sydato.app.biz.supplier.module.purchase.adapter.BatchAddSupplierAdapter
import com.sydato.app.biz.supplier.module.purchase.model.PurchasePreviewGoodsModel
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.SelectDialogBuilder
import com.sydato.app.lib.uikit.widget.dialog.model.PPSelectItemData
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

class BatchAddSupplierActivity : PPBaseActivity() {

    /**
     * Both lists are replaced by the extras in initExtra before any view or handler uses them.
     */
    private var mGoodsList = ArrayList<PurchasePreviewGoodsModel>()
    private var mSupplierList = ArrayList<SupplierInfoModel>()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_batch_add_supplier_layout
    }

    override fun initView() {
        initExtra()
        initViewData()
        initRecyclerView()
    }
    /**
     * Assigned in initRecyclerView. The click handlers registered earlier use it, and they can
     * only fire after initView has finished.
     */
    lateinit var mAdapter: BatchAddSupplierAdapter

    private fun initViewData() {
        findViewById<LinearLayout>(R.id.llCheckAll).setOnClickListener {
            onCheckAll()
        }
        findViewById<PUIRoundTextView>(R.id.tvBatchSetting).setOnClickListener {
            onShowSupplierDialog()
        }
        findViewById<PUIRoundTextView>(R.id.tvConfirm).setOnClickListener {
            val intent = Intent().apply {
                // The whole goods list is returned under the key it arrived with, including
                // unticked items and any supplier fields set here.
                putExtra("purchase_order_goods", mGoodsList)
            }
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    private fun onShowSupplierDialog() {
        // The dialog opens only if at least one item is ticked; otherwise a toast asks for goods
        // to be selected.
        var hasItemChoose = false
        mGoodsList.forEach {
            if (it.isChoose) {
                hasItemChoose = true
                return@forEach
            }
        }
        if (hasItemChoose) {
            val dataList = ArrayList<PPSelectItemData>()
            mSupplierList.forEach {
                dataList.add(PPSelectItemData(it.name.toString(), it.id.toString()))
            }
            PPDialog.SelectBuilder(this)
                .setTitle("选择供应商")
                .setData(dataList)
                .setThemeStyle(PPDialog.ThemeStyle.SELLER)
                .setSelectListener(object : SelectDialogBuilder.OnSelectListener {
                    override fun onSelect(dialog: PPDialog, listData: List<PPSelectItemData>) {
                        // first() needs at least one selected entry. The picked supplier goes to
                        // every ticked item, while unticked items keep their previous supplier.
                        listData.first().run {
                            mGoodsList.forEach {
                                if (it.isChoose) {
                                    it.supplierName = this.value
                                    it.supplierId = this.id
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }

                })
                .show()
        }else{
            PPToast.show("请选择商品")
        }

    }

    private fun onCheckAll() {
        // The click arrives on the containing row, so the check-all box is flipped by hand and its
        // new state is then copied to every item. For example, 3 of 5 ticked with the box clear
        // results in all 5 ticked.
        findViewById<CheckBox>(R.id.cbCheckAll)!!.isChecked = !findViewById<CheckBox>(R.id.cbCheckAll)!!.isChecked
        mGoodsList.forEach {
            it.isChoose = findViewById<CheckBox>(R.id.cbCheckAll)!!.isChecked
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun initExtra() {
        // Both extras must be present, because a missing one is null and the cast to a non-null
        // ArrayList throws.
        mGoodsList = intent.getSerializableExtra("purchase_order_goods") as ArrayList<PurchasePreviewGoodsModel>
        mSupplierList = intent.getSerializableExtra("purchase_supplier_list") as ArrayList<SupplierInfoModel>
    }


    private fun initRecyclerView() {
        mAdapter = BatchAddSupplierAdapter().apply {
            // A child click on a row toggles only that item, and the check-all box is not updated
            // to match.
            setOnItemChildClickListener { adapter, view, position ->
                (adapter.data[position] as PurchasePreviewGoodsModel).run {
                    isChoose = !isChoose
                    adapter.notifyDataSetChanged()
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.adapter = mAdapter
            it.layoutManager = LinearLayoutManager(this)
            mAdapter.setNewData(mGoodsList)
        }
    }


}
