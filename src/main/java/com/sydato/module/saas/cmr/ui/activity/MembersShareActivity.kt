/*
 * Lists exchange member data and, from a list row, opens either a store page or that store's live
 * room. initView binds the views, starts loadData and registers an adapter listener: helpDialog
 * explains the remaining exchange allowance in a reused DefaultDialog, and goStore passes the
 * store id to isLiveStatus. Both requests share mPPRequest. When the list is empty, the
 * multi-state layout shows its empty state, and that state's action sends the user to MainActivity
 * and closes this page.
 */
package com.sydato.module.saas.cmr.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.ui.MainActivity
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.util.intent.PPIntentUtils
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.saas.cmr.ui.adapte.MembersShareAdapter
import com.sydato.net.UserApi

/**
 * 会员分享页面
 */
class MembersShareActivity : PPBaseActivity() {

    lateinit var mRecyclerView: RecyclerView

    lateinit var mAdapter: MembersShareAdapter

    private lateinit var mMultiStateLayout: PUIMultiStatesLayout

    var mHelpDialog: DefaultDialog? = null //帮助弹窗UI

    var mPPRequest = PPRequest()//网络请求

    /** --------------------------------------- 业务逻辑 ----------------------------------------*/
    override fun attachLayoutRes() = R.layout.activity_members_share

    override fun initView() {
        initImmersionBar()

        mMultiStateLayout = findViewById(R.id.multistates_layout)
        // Only the empty-state action is handled; other action types do nothing.
        mMultiStateLayout.setOnMultiStatesActionListener { _, type ->
            //空状态去逛逛
            if (type == PUIMultiStatesLayout.MultiStatesType.STATES_EMPTY) {
                // Opens MainActivity with type 0 and then finishes this page, so going back does
                // not return to the empty list.
                val i = MainActivity.getIntentByType(this@MembersShareActivity, 0)
                startActivity(i)
                finish()
            }
        }

        mRecyclerView = findViewById(R.id.recycler_view)
        mAdapter = MembersShareAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter

        //请求服务器数据
        loadData()

        //帮助弹窗逻辑
        mAdapter.onMemberShareLister(object : MembersShareAdapter.OnMemberShareLister {
            override fun helpDialog() {
                // The dialog is created on the first tap and kept in mHelpDialog. Each later tap
                // reuses it and sets the title, message and button again before showing it.
                if (mHelpDialog == null) {
                    mHelpDialog = DefaultDialog(this@MembersShareActivity)
                }
                mHelpDialog?.hideCancelBtn()
                mHelpDialog?.setTitle("什么是剩余换货额度")
                mHelpDialog?.setMessage("近30天可申请换货的金额=（近30天确认收货的金额-售后退款的金额）*30%\n\n例如：近30天实际确认收货为330元，售后退款了30元，最多可申请金额：（330-30）*30%=90元。")
                mHelpDialog?.setOkButton("关闭") {
                    mHelpDialog?.dismiss()
                }
                mHelpDialog?.show()
            }

            override fun goStore(storeId: String) {
                isLiveStatus(storeId)
            }
        })
    }

    /**
     * 加载服务器数据
     */
    private fun loadData() {
        val param = UserApi.requestExchangeMembersData()
        mPPRequest.excute(PPParamSet(param)) {
            // The adapter receives the list even when it is null. The empty layout is shown for
            // both null and zero-item results, and no other layout state is set here.
            val list = it.getData(param.tag) as ArrayList<com.sydato.module.saas.cmr.model.ExchangeMembersBean>?
            mAdapter.setNewData(list)

            if (list == null || list.isEmpty()) { //显示空数据
                mMultiStateLayout.showEmptyLayout()
            }
        }
    }

    /**
     * 判断店铺是否在直播
     */
    private fun isLiveStatus(storeId: String) {
        val param = StoreServerApi.createParam13604(storeId)
        mPPRequest.excute(PPParamSet(param)) {
            // A failed live-status lookup only shows a toast and does not navigate.
            if (it.hasException()) {
                PPToast.show(it.headExceptionMsg)
            } else {
                // A missing or empty result is handled like a store that is not live: the user
                // goes to the store detail route with the store id.
                val list = it.getData(param.tag) as List<*>?
                if (list == null || list.isEmpty()) {
                    //进入店铺
                    PRouter.build("/store/detail")
                        .withString("storeId", storeId) //店铺id
                        .withInt("sourceType", 59)
                        .navigation()
                } else {
                    // Only the first returned item is checked. A phpLiveStatus of exactly "1"
                    // opens its room, and any other value falls back to the same store detail
                    // route.
                    val live = list[0] as Live
                    if ("1" == live.phpLiveStatus) {
                        //进入直播间
                        PPIntentUtils.toLiveRoomPage(this,
                            live.roomID,
                            object : PPIntentUtils.OnSkipListener {
                                // Both outcomes of the live-room jump close the loading dialog,
                                // and a failure also shows the returned message.
                                override fun onSuccess() {
                                    dismissLoadingDialog()
                                }

                                override fun onFail(msg: String) {
                                    showToast(msg)
                                    dismissLoadingDialog()
                                }
                            })
                    } else {
                        //进入店铺
                        PRouter.build("/store/detail")
                            .withString("storeId", storeId) //店铺id
                            .withInt("sourceType", 59)
                            .navigation()

                    }
                }

            }
        }
    }
}
