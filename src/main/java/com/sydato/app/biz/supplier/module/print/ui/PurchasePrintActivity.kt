/*
 * Lists the print tags of one purchase order and sends the selected ones to the Bluetooth label
 * printer held by PPBltManagerNew. initView wires the printer picker, the row and select-all
 * toggles and the submit button, then asks the presenter for the tags of the purchaseId in the
 * intent. onShowTagListData fills the adapter. A printer chosen in the picker arrives as an
 * EventBus event that updates the label and opens the device's port. After printing, the presenter
 * reports the printed tag ids through onNotificationTagPrint and the outcome through
 * onPrintComplete. Each item's mIsSelected is the one selection state, read by the row drawing and
 * by the submit filter.
 */
package com.sydato.app.biz.supplier.module.print.ui

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.base.bluetooth.PPBltManagerNew
import com.sydato.app.biz.base.eventbus.impl.PrinterEventMsg
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.module.print.model.PrintTagItemModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 采购单标签打印：列出采购单的标签，选中后发到已连接的蓝牙标签打印机
 */
class PurchasePrintActivity : PPBaseMvpActivity<PurchasePrintContract.Presenter>(), PurchasePrintContract.IView {

    companion object {
        private const val KEY_PURCHASE_ID = "purchaseId"

        /**
         * Puts the purchase id under the key initView reads; if the extra is null or empty, the
         * screen closes itself.
         */
        fun getIntent(context: Context, purchaseId: String): Intent {
            return Intent(context, PurchasePrintActivity::class.java).putExtra(KEY_PURCHASE_ID, purchaseId)
        }
    }

    private lateinit var mPrinterNameTv: TextView
    private val mAdapter = PrintTagAdapter()

    override fun attachPresenter(): PurchasePrintContract.Presenter {
        return PurchasePrintContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_purchase_print_layout
    }

    override fun initView() {
        initImmersionBar(R.color.color_FFFFFF)
        // Required for onPrinterEvent to receive the picker's PrinterEventMsg; without it the
        // label would not change after a printer is chosen.
        registerEventBus()
        mPrinterNameTv = findViewById(R.id.tv_printer_name)
        mPrinterNameTv.setOnClickListener {
            startActivity(BluetoothSelectActivity.getIntent(this))
        }
        // Shows a printer already held by the manager and opens its port again; when there is no
        // device, the label keeps its layout text.
        PPBltManagerNew.getInstance().bltDevice?.let { onPrinterSelected(it.deviceName) }

        val contentRv = findViewById<RecyclerView>(R.id.rv_content)
        contentRv.layoutManager = LinearLayoutManager(this)
        contentRv.adapter = mAdapter
        // Toggles one row's selection and redraws only that row.
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = mAdapter.data[position]
            item.mIsSelected = !item.mIsSelected
            mAdapter.notifyItemChanged(position)
        }

        findViewById<TextView>(R.id.tv_select_all).setOnClickListener {
            // 已全选时再点为全不选
            val selectAll = mAdapter.data.any { !it.mIsSelected }
            mAdapter.data.forEach { it.mIsSelected = selectAll }
            mAdapter.notifyDataSetChanged()
        }

        findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            // Checked before the selection, so with no printer the user is sent to the picker
            // instead of being told the selection is empty.
            if (PPBltManagerNew.getInstance().bltDevice == null) {
                showToast("请先选择标签打印机")
                startActivity(BluetoothSelectActivity.getIntent(this))
                return@setOnClickListener
            }
            val selectedList = mAdapter.data.filter { it.mIsSelected }
            if (selectedList.isEmpty()) {
                showToast("请选择要打印的标签")
                return@setOnClickListener
            }
            // Passes the adapter's own item objects, in list order, so the selected rows are
            // exactly the ones whose mIsSelected is set.
            mPresenter.sendPrintData(selectedList)
        }

        // With no id there is nothing to load, so the screen finishes and loadInitData is not
        // called.
        val purchaseId = intent.getStringExtra(KEY_PURCHASE_ID)
        if (purchaseId.isNullOrEmpty()) {
            showToast("采购单不存在")
            finish()
            return
        }
        mPresenter.loadInitData(purchaseId)
    }

    /**
     * 选择打印机页选好（或失败为 null）后发出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrinterEvent(event: PrinterEventMsg?) {
        // A null event makes event?.type null, which never equals the picker type, so only picker
        // results reach onPrinterSelected.
        if (event?.type == PrinterEventMsg.FLUTTER_SELECT_BLT_PRINTER) {
            onPrinterSelected(event.data)
        }
    }

    private fun onPrinterSelected(deviceName: String?) {
        val device = PPBltManagerNew.getInstance().bltDevice
        // The label shows a name only when the manager also holds a device; if either is null, it
        // goes back to the prompt and no port is opened.
        if (deviceName == null || device == null) {
            mPrinterNameTv.text = "选择打印机"
            return
        }
        mPrinterNameTv.text = deviceName
        // The port is opened from the manager's device address, not from the name passed in, so
        // the name is only shown.
        PPBltManagerNew.getInstance().openPort(device.macAddress)
    }

    override fun onShowTagListData(list: List<PrintTagItemModel>) {
        // Copies the list into a new ArrayList, so the adapter works on its own mutable list
        // rather than the presenter's.
        mAdapter.setNewData(ArrayList(list))
    }

    override fun onNotificationTagPrint(printTagIds: List<String>) {
        mAdapter.data.forEach {
            // Matches rows by tagId: printed rows get status 1 and the printed text and are
            // unselected, so a second submit skips them unless they are picked again.
            if (printTagIds.contains(it.tagId)) {
                it.status = 1
                it.statusCN = "已打印"
                it.mIsSelected = false
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onPrintComplete(hasPrintNoList: List<String>, allSuccess: Boolean) {
        // Closes the loading dialog whatever the outcome, then shows one toast for full success
        // and another for anything less.
        dismissLoadingDialog()
        showToast(if (allSuccess) "打印完成" else "打印失败，请检查打印机后重试")
    }

    /**
     * Draws one tag row: the tick icon follows mIsSelected, and a null goods number, spec name or
     * status text is shown as empty.
     */
    private class PrintTagAdapter : PPBaseAdapter<PrintTagItemModel>(R.layout.item_purchase_print_tag_layout) {
        override fun convert(holder: PPBaseViewHolder, item: PrintTagItemModel) {
            holder.getView<ImageView>(R.id.iv_selected).setImageResource(
                if (item.mIsSelected) R.drawable.ic_selector_style01_select else R.drawable.ic_selector_style01_normal
            )
            holder.getView<TextView>(R.id.tv_goods_no).text = item.goodsNo ?: ""
            holder.getView<TextView>(R.id.tv_spec_name).text = item.specName ?: ""
            holder.getView<TextView>(R.id.tv_status).text = item.statusCN ?: ""
        }
    }
}
