/*
 * Shows a paged list of payment quota entries and lets the seller enable, disable or delete one
 * through a confirmation dialog, or open the editor route to create or edit one. The presenter
 * holds the paging offset. loadData and onRefreshData reset it to 0, and onShowContentLayout uses
 * the returned offset to choose between replacing and appending the list. The editor is opened
 * with request code 100, and an OK result reloads the first page. Presenter results come back
 * through the IView callbacks, which switch the state layout or the adapter's load-more footer.
 */
package com.sydato.app.biz.store.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.adapter.SmallPaymentAdapter
import com.sydato.app.biz.store.contract.SmallPaymentSettingContract
import com.sydato.app.biz.store.model.SmallPaymentModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView

import java.io.Serializable

class SmallPaymentSettingActivity : PPBaseMvpActivity<SmallPaymentSettingContract.Presenter>(),
    SmallPaymentSettingContract.IView,
    BaseQuickAdapter.OnItemChildClickListener,BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Created in initRecyclerView, which initView runs before loadData, so the presenter callbacks
     * find it set.
     */
    lateinit var mAdapter: SmallPaymentAdapter

    override fun attachPresenter(): SmallPaymentSettingContract.Presenter {
        return SmallPaymentSettingContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.biz_store_activity_small_payment_setting
    }

    override fun initView() {
        initRecyclerView()

        // Opens the editor with no data, which creates a new entry; the result arrives in
        // onActivityResult.
        findViewById<PUIRoundTextView>(R.id.tvNewPayment).setOnClickListener{
            ARouter.getInstance()
                .build("/store_tmp/small_payment_new").navigation(this,100)
        }

        loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so any screen started from here that returns OK
        // triggers a reload.
        if (resultCode == RESULT_OK){
            loadData()
        }
    }

    private fun loadData() {
        // Shows the full-page loading state and resets the offset, so the first page replaces the
        // current list.
        findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showLoadingLayout()
        mPresenter.offset = 0
        mPresenter.getPaymentList()
    }

    /**
     * 初始化配额列表 recyclerview
     */
    private fun initRecyclerView() {
        mAdapter = SmallPaymentAdapter()
        mAdapter.setOnItemChildClickListener(this)
        // The adapter calls onLoadMoreRequested when the list reaches its end.
        mAdapter.setOnLoadMoreListener(this,findViewById<RecyclerView>(R.id.recyclerView))
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
    }

    override fun onShowErrorLayout() {
        findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showErrorLayout()
    }

    /**
     * A failed later page is shown on the adapter footer, so the loaded items stay visible.
     */
    override fun onShowMoreErrorLayout() {
        mAdapter.loadMoreFail()
    }

    override fun onShowEmptyLayout() {
        findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showEmptyLayout()
    }

    override fun onShowNoMoreLayout() {
        mAdapter.loadMoreEnd()
    }

    override fun onShowContentLayout(smallPaymentList: ArrayList<SmallPaymentModel>, offset: Int) {
        findViewById<PUIMultiStatesLayout>(R.id.statusLayout).showContentLayout()
        // The footer is reset before adding data so that further pages can be requested.
        mAdapter.loadMoreComplete()
        // An offset of 0 means a first page, which replaces the list; any other offset appends to
        // it.
        if (offset == 0){
            mAdapter.setNewData(smallPaymentList)
        } else {
            mAdapter.addData(smallPaymentList)
        }
    }

    /**
     * Same reset as loadData, but without switching to the loading layout.
     */
    override fun onRefreshData() {
        mPresenter.offset = 0
        mPresenter.getPaymentList()
    }

    override fun onLoadMoreRequested() {
        // The offset is not reset here, so the presenter continues from its current page.
        mPresenter.getPaymentList()
    }

    /**
     * 打开弹窗
     * 1 代表启用
     * 2 代表停用
     * 3 代表删除
     */
    fun onShowHintDialog(type: Int, id: String){
        var title = ""
        var message = ""
        // Any other type leaves the title and message empty, but the dialog still shows and
        // confirming does nothing.
        when(type){
            1->{
                title = "启用客服配额"
                message = "是否确认启用"
            }
            2->{
                title = "停用客服配额"
                message = "是否确认停用"
            }
            3->{
                title = "删除客服配额"
                message = "是否确认删除"
            }
        }
        PPDialog.MessageBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setLeftBtn("取消")
            .setRightBtn("确认")
            .setOnClickListener(object : MessageDialogBuilder.OnClickListener{
                override fun onClick(dialog: PPDialog, text: String) {
                    // Buttons are matched by their label, so changing the right button text
                    // requires changing this case as well.
                    when(text){
                        "确认"->{
                            when(type){
                                1->{
                                    mPresenter.startPayment(id)
                                }
                                2->{
                                    mPresenter.stopPayment(id)
                                }
                                3->{
                                    mPresenter.deletePayment(id)
                                }
                            }
                        }
                    }
                }
            }).show()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val data = adapter.data[position] as SmallPaymentModel
        when(view.id){
            R.id.tv_payment_change_status -> {
                // Status 0 offers enable (type 1) and any other status offers disable (type 2); an
                // entry with a null id opens no dialog.
                if (data.status == 0){
                    data.id?.let { onShowHintDialog(1, it) }
                } else {
                    data.id?.let { onShowHintDialog(2, it) }
                }
            }
            R.id.tv_payment_delete -> {
                data.id?.let { onShowHintDialog(3, it) }
            }
            R.id.cl_content -> {
                // Opens the same editor route with the clicked entry under "small_payment_data"
                // and request code 100, so saving reloads the list.
                ARouter.getInstance()
                    .build("/store_tmp/small_payment_new").withSerializable("small_payment_data",data as Serializable?).navigation(this,100)
            }
        }
    }

}
