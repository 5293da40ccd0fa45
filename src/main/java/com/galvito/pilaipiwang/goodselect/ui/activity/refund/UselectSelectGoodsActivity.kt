/*
 * Lists the goods handed in by the caller so the user can choose one for after-sales service, then
 * opens the SKU screen for that item. getGoods builds the launching Intent with the list stored as
 * a Serializable extra. onCreate reads it back in initIntent before initView, because loadData and
 * the click handler both read goodslist. setLoadingLayout starts in a loading state with a custom
 * empty view. loadData then switches to the content when the adapter has rows, or to the empty
 * view when it has none.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectGoodsBean
import com.galvito.pilaipiwang.goodselect.ui.adapter.UselectSelectGoodsAdapter
import com.galvito.pilaipiwang.ui.BaseActivity
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout
import java.io.Serializable

/**
 * 选择要售后的商品
 */
class UselectSelectGoodsActivity:BaseActivity(){

    lateinit var goodslist:ArrayList<UselectGoodsBean>
    lateinit var mAdapter:UselectSelectGoodsAdapter
    lateinit var mRecyclerView: RecyclerView
    lateinit var mTopbar: PUITopBar
    private lateinit var mLoadingLayout: LoadingLayout
    companion object{
        var GOODSLIST = "goodslist"
        @JvmStatic
        fun getGoods(context: Context, goodslist:ArrayList<UselectGoodsBean>):Intent{
            val intent = Intent(context,UselectSelectGoodsActivity::class.java)
            // The cast selects the putExtra(String, Serializable) overload, so the whole ArrayList
            // is written as one serialized extra.
            intent.putExtra(GOODSLIST,goodslist as Serializable)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uselect_select_goods)
        // The order matters: goodslist must be assigned before initView calls loadData and the
        // click handler indexes into it.
        initIntent(intent)
        initView()
    }

    private fun initIntent(intent: Intent){
        if (null != intent.getStringArrayListExtra(GOODSLIST)){
            goodslist = intent.getStringArrayListExtra(GOODSLIST) as ArrayList<UselectGoodsBean>
        }
    }

    private fun initView(){
        mTopbar = findViewById(R.id.topbar_select_goods)
        mRecyclerView = findViewById(R.id.content_layout)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = UselectSelectGoodsAdapter()
        mRecyclerView.adapter = mAdapter
        mTopbar.title = "选择商品"
        setLoadingLayout()
        loadData()

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = goodslist[position]
            // goodslist[position] matches the tapped row only because loadData gives the adapter
            // this same list in the same order.
            startActivity(Intent(UselectSelectSKUActivity.getGoods(this,bean)))
        }

    }

    private fun setLoadingLayout() {
        mLoadingLayout = this.findViewById(R.id.loading_layout)
        // The empty view is inflated with no parent; LoadingLayout takes it through setEmptyView
        // and shows it when there are no goods.
        val emptyView = layoutInflater.inflate(R.layout.empty_center_layout, null)
        val iv = emptyView.findViewById<ImageView>(R.id.iv_empty)
        val tv = emptyView.findViewById<TextView>(R.id.tv_empty)
        iv.setBackgroundResource(R.drawable.icon_empty_order)
        val layoutParams = iv.layoutParams
        tv.visibility = View.VISIBLE
        mLoadingLayout.setEmptyView(emptyView)
        // Loading is shown first, and loadData, called right after, swaps it for content or the
        // empty view.
        mLoadingLayout.showLoading()
    }

    private fun loadData(){
        // The adapter is given the list only when it has items; otherwise it keeps its initial
        // data.
        if (!ArrayUtil.isEmpty(goodslist)) {
            if (goodslist.size > 0) {
                mAdapter.setNewData(goodslist)
            }
        }
        // The state is decided from the adapter's rows. For example, 3 goods give size 3 and
        // showContent, while no goods give size 0 and showEmptyView.
        val size: Int = mAdapter.data.size
        if (size > 0) {
            mLoadingLayout.showContent()
        } else {
            mLoadingLayout.showEmptyView()
        }
    }
}
