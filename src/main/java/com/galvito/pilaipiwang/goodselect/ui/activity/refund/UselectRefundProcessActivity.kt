/*
 * Shows the progress steps of a refund in a list. It loads them once, when the screen is created.
 * If nobody is logged in, it opens the login screen and requests nothing. Otherwise it posts one
 * request built by creatParam51004 to the goods endpoint and puts the returned steps into the
 * adapter.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.refund

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager

import com.belreren.net.ApiResponse
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.api.UselectSevice
import com.galvito.pilaipiwang.goodselect.model.UselectProcessBean
import com.galvito.pilaipiwang.goodselect.ui.adapter.UselectRefundProcessAdapter
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.toast.PPToast
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

class UselectRefundProcessActivity : BaseActivity() {
    lateinit var mRecyclerView: ExPullRecycleView
    lateinit var mAdapter: UselectRefundProcessAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uselect_refund_process)

        initView()
        loadData()
    }

    private fun initView() {
        mRecyclerView = findViewById(R.id.rv_process)
        mAdapter = UselectRefundProcessAdapter()
        // ExPullRecycleView wraps the actual list, so the layout manager and adapter go on its
        // refreshableView.
        mRecyclerView.refreshableView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.refreshableView.adapter = mAdapter
    }

    private fun loadData() {
        val user = AccountManager.getInstance().user
        if (user == null) {
            startActivity(LoginPresenter.getLoginIntent(this, false))
            // no user to build the request with; the login screen takes over
            return
        }
        // The request parameters come from the current user plus the fixed argument "11".
        var param1 = MapServerValue()
        param1.addValue(UselectSevice.creatParam51004(user, "11"))
        OkGoRequestUtil().post(
            ApiURLConfig.goodsUrl(), param1
        ) { result: ApiResponse<HashMap<String, Any>> ->
            if (result.hasError()) {
                PPToast.show(result.errorMessage)
            } else {
                val bean = result.get() as HashMap<*, *>
                // The response map holds the parsed result under the same "51004" code used to
                // build the request. The value is cast straight to UselectProcessBean.
                val processBean = bean["51004"] as UselectProcessBean
                mAdapter.setNewData(processBean.list)
            }
        }
    }
}
