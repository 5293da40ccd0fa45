/*
 * Shows a paged, pull-to-refresh list of suppliers under a statistics header, with a search bar
 * opened from the top bar and a popup on each row for editing a supplier or switching it between
 * enabled and disabled. initView wires the views and asks the presenter for the first page. The
 * presenter answers through onShowSupplierData, onShowSupplierStatisticData and
 * onNotificationSupplierStatus, which update the adapter and header in place. Row taps and popup
 * choices navigate through ARouter routes, and an enable or disable request reaches the presenter
 * only after a confirmation dialog. EventBus messages, handled on the main thread, either reload
 * the whole list or patch the one row that was edited elsewhere.
 */
package com.sydato.app.biz.supplier.module.manage.ui

import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.base.widget.popup.PPOperateListPopup
import com.sydato.app.biz.supplier.R
import com.sydato.app.biz.supplier.eventbus.SupplierEventMsg
import com.sydato.app.biz.supplier.module.manage.model.SupplierModel
import com.sydato.app.biz.supplier.module.manage.model.SupplierStatisticModel
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.KeyboardUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.ppbase.utils.ButtonClickUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 供应商 - 供应商管理页面
 */
class SupplierManageActivity : PPBaseMvpActivity<SupplierManageContract.Presenter>(), SupplierManageContract.IView {

    private lateinit var mTopBar: PUITopBar
    /**
     * Search bar container: the top bar search icon shows it and opens the keyboard, and its
     * cancel button hides it again.
     */
    private lateinit var mSearchTopBarLl: View
    private lateinit var mSearchEt: EditText

    private lateinit var mLoadStatusLayout: PUIMultiStatesLayout
    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mContentRv: RecyclerView

    private lateinit var mAdapter: SupplierAdapter
    /**
     * Header view that is visible only after a replacing load returns a null or empty list, and
     * hidden after any non-empty one.
     */
    private lateinit var mExceptStatusContainerLl: View
    private lateinit var mPendingSettleTv: TextView
    private lateinit var mUndeliveredCountTv: TextView

    /**
     * Built on first use in onShowOperatePopup and then reused; its items and click listener are
     * replaced on every show, so the listener always captures the row that was just tapped.
     */
    private var mOperateListPopup: PPOperateListPopup? = null

    override fun attachPresenter(): SupplierManageContract.Presenter = SupplierManageContract.Presenter(this)

    override fun attachLayoutRes(): Int = R.layout.activity_supplier_manage_layout

    override fun initView() {
        registerEventBus()
        initImmersionBar(R.color.color_FFFFFF)

        mTopBar = findViewById(R.id.topbar)
        // The lambda reads mSearchTopBarLl and mSearchEt, which are assigned further down; it only
        // runs on a click, after initView has assigned both.
        mTopBar.addRightImageButton(R.drawable.base_ic_topbar_groy_search_2).setOnClickListener {
            if (!mSearchTopBarLl.isVisible) {
                mSearchTopBarLl.visibility = View.VISIBLE
                KeyboardUtil.showInput(mSearchEt, this)
            }
        }

        mSearchTopBarLl = findViewById(R.id.ll_search_topbar)
        // Cancel hides the bar and the keyboard but leaves the typed text in place; only a
        // pull-to-refresh clears it.
        mSearchTopBarLl.findViewById<View>(R.id.tv_topbar_cancel).setOnClickListener {
            if (mSearchTopBarLl.visibility != View.GONE) {
                mSearchTopBarLl.visibility = View.GONE
            }
            KeyboardUtil.hideKeyboard(this, mSearchEt)
            mSearchEt.clearFocus()
        }

        mSearchEt = findViewById(R.id.et_topbar_search)
        mSearchEt.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is consumed; any other action returns false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch()
                    return true
                }
                return false
            }

        })

        mLoadStatusLayout = findViewById(R.id.multistates_layout)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mContentRv = findViewById(R.id.rv_content)

        mAdapter = SupplierAdapter()
        // Only fl_more_operate clicks arrive here, because convert registers that single child id.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as SupplierModel
            when (view?.id) {
                R.id.fl_more_operate -> {
                    onShowOperatePopup(view, model)
                }
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, i ->
            val supplierId = (adapter.getItem(i) as SupplierModel).id ?: ""

            // A null supplier id is passed on as an empty string, so navigation to the detail
            // route happens regardless.
            ARouter.getInstance()
                .build("/supplier/detail")
                .withString("supplierId", supplierId)
                .navigation()
        }

        initHeaderView()

        mContentRv.adapter = mAdapter
        mContentRv.layoutManager = LinearLayoutManager(this)

        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Clears the search field first, so a pull-to-refresh reloads the unfiltered list
            // through refreshData instead of repeating the last keyword search.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //重置搜索内容
                mSearchEt.setText("")
                mSearchEt.clearFocus()
                mPresenter.refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The next page comes back through onShowSupplierData with replace set to false.
                mPresenter.loadData()
            }
        })

        findViewById<View>(R.id.tv_submit).setOnClickListener {
            // Navigation to the edit route, with no supplierId extra, is gated on
            // ButtonClickUtils.isFastDoubleClick() returning true.
            if (ButtonClickUtils.isFastDoubleClick()) {
                ARouter.getInstance()
                    .build("/supplier/edit")
                    .navigation()
            }
        }

        //首次进入
        mLoadStatusLayout.showLoadingLayout()
        // The loading layout stays until the first replacing result reaches onShowSupplierData,
        // which switches to the content layout.
        mPresenter.refreshData()
    }

    /**
     * The header holds the exception container and the two statistic TextViews that
     * onShowSupplierStatisticData fills in.
     */
    private fun initHeaderView() {
        val headerView = LayoutInflater.from(this).inflate(R.layout.header_supplier_manager_layout, mAdapter.headerLayout)
        mAdapter.setHeaderView(headerView)
        mAdapter.setHeaderAndEmpty(true)
        mExceptStatusContainerLl = headerView.findViewById(R.id.ll_exception_container)
        mPendingSettleTv = headerView.findViewById(R.id.tv_pending_settle)
        mUndeliveredCountTv = headerView.findViewById(R.id.tv_undelivered_count)

    }

    /**
     * With replace true the list is swapped out and the refresh spinner, loading dialog and
     * loading layout are all ended; with replace false the result is a further page.
     */
    override fun onShowSupplierData(replace: Boolean, list: MutableList<SupplierModel>?) {
        if (replace) {
            dismissLoadingDialog()
            mRefreshLayout.finishRefresh()
            mLoadStatusLayout.showContentLayout()

            mAdapter.setNewData(list)

            // A null or empty replacing list shows the exception container and turns off further
            // load-more.
            if (list == null || list.isEmpty()) {
                mExceptStatusContainerLl.visibility = View.VISIBLE
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mExceptStatusContainerLl.visibility = View.GONE
            }

        } else {
            // An empty later page stops load-more and leaves the existing rows as they are; a
            // non-empty one is appended.
            if (list == null || list.isEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mRefreshLayout.finishLoadMore()
                mAdapter.addData(list)
            }
        }
    }

    override fun onShowSupplierStatisticData(data: SupplierStatisticModel?) {
        // With null data the amount is formatted from 0 and the undelivered count shows "--".
        val amount = data?.pendingSettlementAmount ?: 0L
        mPendingSettleTv.text = PriceFormatUtil.getFormatPercentPrice(amount, false)
        mUndeliveredCountTv.text = data?.undeliveredQuantity ?: "--"
    }

    override fun onShowOperatePopup(dropView: View, supplierItem: SupplierModel) {
        if (mOperateListPopup == null) {
            mOperateListPopup = PPOperateListPopup(this)
        }

        // Status 0 means enabled, so the second popup entry offers 停用; any other status, null
        // included, offers 启用.
        val isStateOpened = supplierItem.status == 0
        val operateDatum = if (isStateOpened) {
            mutableListOf("编辑", "停用")
        } else {
            mutableListOf("编辑", "启用")
        }
        mOperateListPopup?.setNewData(operateDatum)
        mOperateListPopup?.setOnItemClickListener(object : PPOperateListPopup.OnItemClickListener {
            override fun onItemClick(popupWindow: PopupWindow, position: Int) {
                // A supplier without an id makes every popup choice do nothing.
                val id = supplierItem.id ?: return
                if (position == 0) {
                    //编辑
                    ARouter.getInstance()
                        .build("/supplier/edit")
                        .withString("supplierId", id)
                        .navigation()
                } else {
                    //启用、停用
                    if (isStateOpened) {
                        //停用时，首先判断有无待结算和未发货的数量，有则不允许操作
                        val waitAmount = supplierItem.pendingSettlementAmount ?: 0L
                        // The quantity is a string: "3" parses to 3, while a null or non-numeric
                        // value counts as 0.
                        val undeliveredCount = supplierItem.undeliveredQuantity?.toIntOrNull() ?: 0
                        // For example, an amount of 0 with a quantity of "2" shows the warning
                        // dialog instead of the confirmation dialog.
                        if (waitAmount > 0 || undeliveredCount > 0) {
                            onShowWranTipDialog()
                        } else {
                            onShowSupplierSwitchDialog(id, false)
                        }
                    } else {
                        //启用
                        onShowSupplierSwitchDialog(id, true)
                    }
                }
            }
        })

        // Shifts the popup 15dp to the left, converted to pixels, and 10 pixels down from the
        // anchor.
        mOperateListPopup?.showAsDropDown(dropView, -DeviceUtil.dipToPx(this, 15f), 10);
    }

    override fun onShowSupplierSwitchDialog(supplierId: String, toOpen: Boolean) {
        // The title and message are picked from toOpen; the presenter call receives the same flag.
        var title = ""
        var message = ""
        if (toOpen) {
            title = "确认启用？"
            message = "您确定要启用当前供应商吗？"
        } else {
            title = "确认停用"
            message = "您确定要停用当前供应商吗？"
        }
        PPDialog.MessageBuilder(this)
            .setTitle(title)
            .setMessage(message)
            .setThemeStyle(PPDialog.ThemeStyle.SELLER)
            .setRightBtn("确定")
            .setLeftBtn("取消")
            .setOnClickListener(object : MessageDialogBuilder.OnClickListener {
                override fun onClick(dialog: PPDialog, text: String) {
                    // The button is recognised by its label, so the status switch is sent only
                    // when the "确定" button is pressed.
                    if (text == "确定") {
                        mPresenter.requestSwitchSupplierStatus(supplierId, toOpen)
                    }
                }
            }).show()
    }

    /**
     * A dialog with a single "好的" button that just dismisses itself; the status is left unchanged.
     */
    override fun onShowWranTipDialog() {
        PPDialog.MessageBuilder(this)
            .setTitle("停用失败")
            .setMessage("当前供应商待结算或商品数不为0，请处理后再操作。")
            .setThemeStyle(PPDialog.ThemeStyle.SELLER)
            .setRightBtn("好的")
            .setOnClickListener(object : MessageDialogBuilder.OnClickListener {
                override fun onClick(dialog: PPDialog, text: String) {
                    dialog.dismiss()
                }
            })
            .show()
    }

    override fun onNotificationSupplierStatus(targetSupplierId: String, isOpen: Boolean) {
        // Only the first row whose id matches is updated, with isOpen mapped to status 0 and
        // otherwise to 1; the whole list is then redrawn.
        val datum = mAdapter.data
        for (index in datum.indices) {
            if (datum[index].id == targetSupplierId) {
                datum[index].status = if (isOpen) 0 else 1
                mAdapter.notifyDataSetChanged()
                break
            }
        }
    }

    private fun onSearch() {
        KeyboardUtil.hideKeyboard(this, mSearchEt)
        mSearchEt.clearFocus()

        val keyword = mSearchEt.text.toString()
        // A blank keyword, such as "   ", shows a toast and sends no request.
        if (keyword.isNullOrBlank()) {
            showToast("请输入搜索关键词")
            return
        }
        // The loading dialog is dismissed in the replace branch of onShowSupplierData.
        showLoadingDialog()
        mPresenter.refreshDataByKeyword(keyword)
    }


    /**
     * Receives messages only after registerEventBus in initView; ThreadMode.MAIN lets the handler
     * touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSupplierEvent(event: SupplierEventMsg) {
        when (event.type) {
            // A new supplier reloads the list from its first page, showing the loading dialog
            // until the replacing result arrives.
            SupplierEventMsg.TYPE_SUPPLIER_NEW -> {
                //供应商列表刷新
                showLoadingDialog()
                mPresenter.refreshData()
            }
            SupplierEventMsg.TYPE_SUPPLIER_EDIT -> {
                //供应商详情刷新
                event.data?.let { supplier ->
                    val supplierList = mAdapter.data
                    var index = -1
                    for (k in supplierList.indices) {
                        // Kotlin's nullable equals also matches when both ids are null; only name,
                        // address and phone are copied, with null becoming an empty string, while
                        // status and amounts keep their listed values.
                        if (supplierList[k].id.equals(supplier.id)) {
                            index = k
                            supplierList[k].name = supplier.name ?: ""
                            supplierList[k].address = supplier.address ?: ""
                            supplierList[k].phoneMob = supplier.phoneMob ?: ""
                            break
                        }
                    }
                    // The adapter is notified only when a matching row was found.
                    if (index >= 0) {
                        mAdapter.notifyDataSetChanged()
                    }
                }

            }
        }

    }

    /**
     * Binds one supplier row and registers the more-operations button for the activity's
     * child-click listener.
     */
    private class SupplierAdapter() : PPBaseAdapter<SupplierModel>(R.layout.item_supplier_manage_list_layout) {
        override fun convert(holder: PPBaseViewHolder, item: SupplierModel) {
            val statusTv = holder.getView<PUIRoundTextView>(R.id.tv_status)
            // Any status other than 1, null included, is shown as enabled in green; 1 is shown as
            // disabled in red.
            if (item.status != 1) {
                statusTv.text = String.format("启用中")
                statusTv.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_19B360))
            } else {
                statusTv.text = String.format("已停用")
                statusTv.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FF2727))
            }

            val nameTv = holder.getView<TextView>(R.id.tv_name)
            nameTv.text = item.name ?: ""

            val addressTv = holder.getView<TextView>(R.id.tv_address)
            addressTv.text = item.address ?: ""

            val pendingSettleTv = holder.getView<TextView>(R.id.tv_pending_settle)
            // A null pending amount is formatted as 0, the same way the header formats it.
            pendingSettleTv.text = PriceFormatUtil.getFormatPercentPrice(item.pendingSettlementAmount ?: 0L, false)

            val undeliverCountTv = holder.getView<TextView>(R.id.tv_undelivered_count)
            undeliverCountTv.text = String.format(item.undeliveredQuantity ?: "")

            holder.addOnClickListener(R.id.fl_more_operate)
        }

    }
}
