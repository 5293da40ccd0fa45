/*
 * Screen that creates or edits a small-payment quota for a sub-account, with a daily and a
 * per-order limit. initView first reads an optional SmallPaymentModel extra. If it is present, the
 * screen switches to edit mode, fills in the fields and locks the sub-account. If it is absent,
 * tapping the name fetches sub-accounts and offers them in a pick dialog. Text edits and dialog
 * picks recompute whether Save is enabled. Save validates the limits, then sends an add or update
 * request through the shared mRequest; on success it returns RESULT_OK and finishes.
 */
package com.sydato.app.biz.store.activity

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.model.SmallPaymentModel
import com.sydato.app.biz.store.model.SubUserModel
import com.sydato.app.biz.store.net.StoreApi
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.SelectDialogBuilder
import com.sydato.app.lib.uikit.widget.dialog.model.PPSelectItemData
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar

class NewPaymentActivity : PPBaseActivity() {

    /**
     * Set to true only in initPaymentData when a quota was passed in; savePayment uses it to
     * choose update over add.
     */
    private var mIsEdit: Boolean = false
    /**
     * In edit mode this holds the quota's own id and name, and that id is sent as the update id.
     * In add mode it holds the picked sub-account's subId. Save stays disabled while it is null.
     */
    private var mSelectSubUser: PPSelectItemData? = null
    private var mSmallPaymentData: SmallPaymentModel? = null
    /**
     * One PPRequest shared by the add, update and sub-account list calls; onDestroy cancels it.
     */
    private val mRequest by lazy { PPRequest() }

    override fun attachLayoutRes(): Int {
        return R.layout.biz_store_activity_new_payment
    }

    override fun initView() {
        // Must run before initPaymentData, which branches on the mSmallPaymentData this sets.
        initExtraData()
        initPaymentData()
        // Only onTextChanged does work, so every keystroke in either limit field re-checks the
        // Save button.
        findViewById<EditText>(R.id.etDayLimit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                changeSaveViewStatus()
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<EditText>(R.id.etOnceLimit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                changeSaveViewStatus()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        findViewById<PUIRoundTextView>(R.id.tvSave).setOnClickListener {
            savePayment()
        }
    }

    private fun initPaymentData() {
        if (mSmallPaymentData != null) {
            mIsEdit = true
            findViewById<PUITopBar>(R.id.topBar).setTitle("编辑配额")
            // The id here is the quota record's id, not a sub-account id, so updatePaymentData
            // targets this record.
            mSelectSubUser =
                PPSelectItemData(
                    value = mSmallPaymentData?.subUserName.toString(),
                    id = mSmallPaymentData?.id.toString()
                )
            findViewById<TextView>(R.id.tvSubAccountName).apply {
                text = mSmallPaymentData?.subUserName
            }
            // No click listener is attached in edit mode, so the sub-account cannot be changed.
            findViewById<ImageView>(R.id.ivSubNameIcon).visibility = View.GONE
            // Stored amounts are divided by 100 before display, e.g. 50000 shows as 500.
            findViewById<EditText>(R.id.etDayLimit).setText((mSmallPaymentData?.dayLimitAmount?.div(100)).toString())
            findViewById<EditText>(R.id.etOnceLimit).setText((mSmallPaymentData?.timeLimitAmount?.div(100)).toString())
        } else {
            findViewById<ImageView>(R.id.ivSubNameIcon).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSubAccountName).setOnClickListener {
                getSubUserList()
            }
        }
    }

    private fun initExtraData() {
        if (intent != null && intent.hasExtra("small_payment_data")) {
            // The nullable cast leaves mSmallPaymentData null when the extra itself is null, which
            // keeps the screen in add mode.
            mSmallPaymentData =
                intent.getSerializableExtra("small_payment_data") as SmallPaymentModel?
        }
    }

    private fun savePayment() {
        // checkData shows its own toast when it rejects, so nothing more is shown here.
        if (checkData()) {
            if (mIsEdit) {
                updatePaymentData()
            } else {
                savePaymentData()
            }
        }
    }

    private fun savePaymentData() {
        showLoadingDialog()
        // The limits are sent as the text typed into the fields.
        val addOrderSmallPaymentQuotaPPParam = StoreApi.createAddOrderSmallPaymentQuota(
            subUserId = mSelectSubUser?.id,
            dayLimitAmount = findViewById<EditText>(R.id.etDayLimit).text.toString(),
            timeLimitAmount = findViewById<EditText>(R.id.etOnceLimit).text.toString()
        )
        // The loading dialog is dismissed first in every outcome. When the result is false or
        // missing, the screen stays open and shows no message.
        mRequest.excute(PPParamSet(addOrderSmallPaymentQuotaPPParam)) { pResponse: PPResponse ->
            dismissLoadingDialog()
            if (pResponse.hasException()) {
                PPToast.show(pResponse.headExceptionMsg)
            } else {
                val data =
                    pResponse.getData(addOrderSmallPaymentQuotaPPParam.tag) as ResultData<Boolean>?
                if (data != null && data.result!!) {
                    setResult(Activity.RESULT_OK)
                    finish()
                    PPToast.show("保存成功")
                }
            }
        }
    }


    private fun updatePaymentData() {
        showLoadingDialog()
        val updateOrderSmallPaymentQuotaPPParam = StoreApi.createUpdateOrderSmallPaymentQuota(
            id = mSelectSubUser?.id,
            dayLimitAmount = findViewById<EditText>(R.id.etDayLimit).text.toString(),
            timeLimitAmount = findViewById<EditText>(R.id.etOnceLimit).text.toString()
        )
        // Same flow as savePaymentData, but it calls the update command with the id taken from
        // mSelectSubUser.
        mRequest.excute(PPParamSet(updateOrderSmallPaymentQuotaPPParam)) { pResponse: PPResponse ->
            dismissLoadingDialog()
            if (pResponse.hasException()) {
                PPToast.show(pResponse.headExceptionMsg)
            } else {
                val data =
                    pResponse.getData(updateOrderSmallPaymentQuotaPPParam.tag) as ResultData<Boolean>?
                if (data != null && data.result!!) {
                    setResult(Activity.RESULT_OK)
                    finish()
                    PPToast.show("保存成功")
                }
            }
        }
    }

    /** 获取子账号数据 */
    private fun getSubUserList() {
        showLoadingDialog()
        val getSaasSubListByStoreIdPPParam = StoreApi.createQuerySaasSubListByStoreId()
        // On an exception the header message is toasted; a null or empty list opens no dialog and
        // shows no message.
        mRequest.excute(PPParamSet(getSaasSubListByStoreIdPPParam)) { pResponse: PPResponse ->
            dismissLoadingDialog()
            if (pResponse.hasException()) {
                PPToast.show(pResponse.headExceptionMsg)
            } else {
                val data =
                    pResponse.getData(getSaasSubListByStoreIdPPParam.tag) as ArrayList<SubUserModel>?
                if (!data.isNullOrEmpty()) {
                    showSubUserDialog(data)
                }
            }
        }
    }

    private fun showSubUserDialog(data: ArrayList<SubUserModel>) {
        val dialogList = ArrayList<PPSelectItemData>()

        // Each sub-account becomes one dialog item, with subUserName as the label and subId as the
        // id.
        data.forEachIndexed { index, subUserModel ->
            dialogList.add(
                PPSelectItemData(
                    value = data[index].subUserName.toString(),
                    id = data[index].subId.toString()
                )
            )
        }

        PPDialog.SelectBuilder(this)
            .setTitle("子账号选择")
            .setChooseData(mSelectSubUser)
            .setData(dialogList)
            .setSelectListener(object : SelectDialogBuilder.OnSelectListener {
                override fun onSelect(pDialog: PPDialog, pList: List<PPSelectItemData>) {
                    // Only the first selected item is kept; the label is updated to its name.
                    mSelectSubUser = pList[0]
                    findViewById<TextView>(R.id.tvSubAccountName).apply {
                        text = mSelectSubUser?.value
                    }
                    // Needed because picking a sub-account changes no text, so the watchers would
                    // not fire.
                    changeSaveViewStatus()
                }
            })
            .show()
    }

    private fun checkData(): Boolean {
        // Both limits are whole yuan in 1..5000, and the per-order limit may not exceed the daily
        // one: daily 100 with per-order 200 is rejected.
        val dayLimitAmount = findViewById<EditText>(R.id.etDayLimit).text.toString().toInt()
        // The daily limit is checked first, and both range checks show the same message, so a bad
        // daily value is reported even when the per-order value is also bad.
        if (dayLimitAmount < 1 || dayLimitAmount > 5000) {
            PPToast.show("设置范围为1-5000元")
            return false
        }
        val timeLimitAmount = findViewById<EditText>(R.id.etOnceLimit).text.toString().toInt()
        if (timeLimitAmount < 1 || timeLimitAmount > 5000) {
            PPToast.show("设置范围为1-5000元")
            return false
        }

        // 单笔上限设置不可超过每日上限
        if (timeLimitAmount > dayLimitAmount) {
            PPToast.show("单笔上限设置不能超过每日上限 ")
            return false
        }

        return true
    }

    /**
     * isBlank means spaces-only input counts as empty: with a sub-account chosen, daily "100" and
     * per-order " ", Save stays disabled.
     */
    private fun changeSaveViewStatus() {
        val dayLimitAmount = findViewById<EditText>(R.id.etDayLimit).text
        val timeLimitAmount = findViewById<EditText>(R.id.etOnceLimit).text
        findViewById<PUIRoundTextView>(R.id.tvSave).isEnabled =
            mSelectSubUser != null && !dayLimitAmount.isBlank() && !timeLimitAmount.isBlank()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels work on the shared mRequest once the screen is destroyed.
        mRequest.cancel()
    }
}
