/*
 * Shows courier companies for the user to pick one and hands the choice back to the screen that
 * opened this one. onCreate builds the list first, then creates the presenter and asks it to load
 * data for the signed-in account user and ppOrderId. onLoadDataSuccess then fills the adapter. A
 * tap marks that row as the only selected one and finishes with RESULT_OK. If there is no
 * signed-in user, no load is requested and the list stays empty.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.refund

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectSelectCounierBean
import com.galvito.pilaipiwang.goodselect.presenter.UselectSelectCounierResultContrat
import com.galvito.pilaipiwang.goodselect.ui.adapter.UselectSelectCounierAdapter
import com.galvito.pilaipiwang.presenter.base.BaseMvpActivity
import com.sydato.app.bundle.account.AccountManager
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

/**
 * 选择快递公司
 */
class UselectSelectCounierActivity:BaseMvpActivity<UselectSelectCounierResultContrat.Presenter>(),UselectSelectCounierResultContrat.IView{

    lateinit var mRecyclerView: RecyclerView
    lateinit var mAdapter: UselectSelectCounierAdapter
    var ppOrderId:String  =""

    var counierId:String? = null
    var okhttp = OkGoRequestUtil()
    companion object{
        // Keys under which the caller reads the chosen courier's code and name from the result
        // Intent.
        @JvmStatic
        var COUNIER_ID = "counier_id"
        var COUNIER_NAME = "counier_name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uselect_select_counier)
        initView()

        // initView runs before this so that mAdapter is already set when onLoadDataSuccess uses
        // it.
        mPresenter = UselectSelectCounierResultContrat.Presenter(this)

        if (mPresenter!=null){
            val user = AccountManager.getInstance().user
            if (user != null) {
                mPresenter?.loadData(user, ppOrderId)
            }
        }
    }

    private fun initView() {
        mRecyclerView = findViewById(R.id.rv_select_counier)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = UselectSelectCounierAdapter()
        mRecyclerView.adapter= mAdapter

        mAdapter.setOnItemClickListener { adapter, view, position ->
            //点击事件
            val counier = mAdapter.data[position] as UselectSelectCounierBean.Counier
            //清除以前选中状态
            for (select in mAdapter.data){
                select.select = false
            }
            counier.select = true
            mAdapter.notifyDataSetChanged()

            //把选择到的快递公司回传
            val intent = Intent()
            // The courier's code, not its name, is returned as the id.
            intent.putExtra(COUNIER_ID,counier.code)
            intent.putExtra(COUNIER_NAME, counier.name)
            setResult(RESULT_OK, intent)
            // setResult must come before the screen closes so that the caller receives the extras.
            onBackPressed()
        }

        // A row is pre-marked only for a non-blank id; null or whitespace leaves every row
        // unmarked.
        if (null != counierId) {
            if (counierId!!.isNotBlank()) {
                mAdapter.selectPosition(counierId!!)
                mAdapter.notifyDataSetChanged()
            }
        }

    }

    override fun onLoadDataSuccess(bean: UselectSelectCounierBean) {
        // setNewData replaces the adapter's rows with the loaded list.
        mAdapter.setNewData(bean.list)
    }
}
