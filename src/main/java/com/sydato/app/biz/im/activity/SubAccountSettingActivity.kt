/*
 * Lets the user pick one account from a list made of the current store plus sub-accounts fetched
 * from the server, then submits that choice and hands it back to the caller. The caller may pass a
 * preselected id and name as extras, which onCreate reads. That id is used to pre-check the
 * matching row once the list loads. Tapping a row's container moves the single selection and
 * enables the confirm button. Confirm sends the add request and, on a true result, returns
 * RESULT_OK with "id" and "name" extras and finishes. One PPRequest carries both calls and is
 * cancelled in onDestroy.
 */
package com.sydato.app.biz.im.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.sydato.app.biz.im.R
import com.sydato.app.biz.im.model.SubAccountModel
import com.sydato.app.biz.im.net.UserApi
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SubAccountSettingActivity : PPBaseActivity(), View.OnClickListener {

    private var mSubAccountAdapter: SubAccountAdapter? = null
    /**
     * Shared by the list load and the submit, so the cancel in onDestroy covers whichever call is
     * pending.
     */
    private val mPPRequest: PPRequest = PPRequest()

    private lateinit var mStatesLayout: PUIMultiStatesLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mTvConfirm: PUIRoundTextView

    /**
     * An empty string means nothing is chosen, and doSubAccount does nothing while it stays empty.
     */
    var mSelectSubAccountId: String = ""
    var mSelectSubAccountName: String = ""

    override fun attachLayoutRes(): Int {
        return R.layout.biz_im_activity_sub_account_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both extras are optional, and a missing or null value keeps the empty default.
        if (intent.hasExtra("accountId")) {
            intent.getStringExtra("accountId")?.apply {
                mSelectSubAccountId = this
            }
        }
        if (intent.hasExtra("accountName")) {
            intent.getStringExtra("accountName")?.apply {
                mSelectSubAccountName = this
            }
        }
    }

    override fun initView() {
        mStatesLayout = findViewById(R.id.multistatus_layout)
        mRecyclerView = findViewById(R.id.rv_sub)
        mTvConfirm = findViewById(R.id.tv_confirm)
        mTvConfirm.setOnClickListener(this)


        mSubAccountAdapter = SubAccountAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mSubAccountAdapter
        // Selection is single. A click on an already-selected row does nothing. Otherwise every
        // row's flag is rewritten so that only the clicked one is true: clicking row 2 of 4 gives
        // false, false, true, false.
        mSubAccountAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data
            val item = data[position] as SubAccountModel
            if (!item.isSelect) {
                mSelectSubAccountId = item.userId.toString()
                mSelectSubAccountName = item.userName.toString()
                val size = data.size
                for (i in 0 until size) {
                    (data[i] as SubAccountModel).isSelect = i == position
                }
                adapter.notifyDataSetChanged()
                // This is the only place in the shown code that enables confirm.
                mTvConfirm.isEnabled = true
            }
        }

        loadSubAccountData()
    }

    override fun onResume() {
        super.onResume()
        updateImmersionBar()
    }

    private fun updateImmersionBar() {
        // The bar is built once and kept. Calling init on every resume reapplies the status-bar
        // styling.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_FFFFFF)
                .statusBarDarkFont(true, 0.2f)
                .addTag(this.getTAG())
        }
        mImmersionBar!!.init()
    }

    private fun loadSubAccountData() {
        mStatesLayout.showLoadingLayout()
        val user = AccountManager.getInstance().user
        val store = AccountManager.getInstance().store

        val list: MutableList<SubAccountModel> = arrayListOf()
        // The store is always the first row, labelled with its name and phone in full-width
        // brackets. Server rows are appended after it.
        list.add(SubAccountModel(store.storeId, store.storeName + "（${store.returnInfo?.phoneMob}）"))


        val param = UserApi.createSubAccountParam(user)
        mPPRequest.excute(PPParamSet(param)) { response: PPResponse? ->
            mStatesLayout.showContentLayout()

            // An error is only toasted. The list is still shown afterwards, so at least the store
            // row appears.
            if (response!!.hasException()) {
                PPToast.show(response.headExceptionMsg)
            }
            var realList: MutableList<SubAccountModel>? =
                response.getData(param.tag) as MutableList<SubAccountModel>?
            if (realList != null && realList.isNotEmpty()) {
                list.addAll(realList)
            }

            // Only the first row whose userId equals the preselected id gets marked.
            if (mSelectSubAccountId.isNotEmpty()) {
                for (item in list) {
                    if (item.userId == mSelectSubAccountId) {
                        item.isSelect = true
                        break;
                    }
                }
            }

            mSubAccountAdapter?.setNewData(list);
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_confirm) {
            doSubAccount()
        }
        // Tracking runs for every click, whichever view it came from.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun doSubAccount() {
        // With nothing chosen, no request is sent and no dialog is shown.
        if (mSelectSubAccountId.isEmpty()) {
            return;
        }
        showLoadingDialog()
        val user = AccountManager.getInstance().user
        val param = UserApi.createAddSubAccountParam(user, mSelectSubAccountId)
        mPPRequest.excute(PPParamSet(param)) { response: PPResponse? ->
            dismissLoadingDialog()

            if (response!!.hasException()) {
                PPToast.show(response.headExceptionMsg)
                // On error the screen stays open so the user can retry.
                return@excute
            }

            var realData: Boolean? = response.getData(param.tag) as Boolean?
            if (realData != null && realData) {
                PPToast.show("设置成功")

                val data = Intent()
                // The result keys "id" and "name" differ from the input keys "accountId" and
                // "accountName".
                data.putExtra("id", mSelectSubAccountId)
                data.putExtra("name", mSelectSubAccountName)
                setResult(Activity.RESULT_OK, data)

                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPPRequest.cancel()
    }


    /**
     * Each row shows userName on a checkbox whose checked state mirrors isSelect. Clicks are
     * registered on the row container, which routes them to the activity's child-click listener.
     */
    class SubAccountAdapter : PPBaseAdapter<SubAccountModel>(R.layout.biz_im_item_sub_account) {

        override fun convert(helper: PPBaseViewHolder?, item: SubAccountModel?) {
            helper?.apply {
                val cbName = getView<CheckBox>(R.id.cb_sub_name)
                cbName.text = item?.userName
                cbName.isChecked = item!!.isSelect

                addOnClickListener(R.id.ll_container)
            }
        }
    }
}
