/*
 * Lets the user type a keyword, pick the field to search it in, and then opens the results screen.
 * initView binds the list and calls initTopBar, which fills the field labels and attaches an input
 * filter and a text watcher to the search bar. Each text change either shows the labels under the
 * typed keyword or clears them. Tapping a label passes the current text and a type code to
 * SearchExcangeResultsActivity.
 */
package com.sydato.module.saas.cmr.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.adapter.search.SearchNewOrderAdapter
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.SearchBarView
import com.sydato.app.lib.utils.InputUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SearchExcangeActivity : PPBaseActivity() {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSearchBarView: SearchBarView
    private var mAdapter: SearchNewOrderAdapter? = null

    /**
     * Row labels in order: order number, buyer name, phone, logistics number. The row index
     * decides the type code sent on click. The list is filled in initTopBar, so a second call
     * would add duplicate rows.
     */
    private val mSearchTextList=ArrayList<String>()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_search_neworder
    }

    override fun initView() {
        initImmersionBar()
        initTopBar()
        mRecyclerView = findViewById(R.id.recycle_search_new_order)
        mAdapter = SearchNewOrderAdapter(null)
        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerView.setLayoutManager(manager)
        mRecyclerView.setAdapter(mAdapter)

        // The bar text is read at click time, not taken from the last text change.
        mAdapter?.setItemLister { _, position ->
            val text = mSearchBarView.getText()
            // The type code is the row index plus one: rows 0, 1 and 2 give "1", "2" and "3",
            // while row 3 (logistics number) gives "5".
            var mPosition = "${position + 1}"
            if (position == 3) {//物流编号对应的值是5
                mPosition = "${position + 2}"
            }
            startActivity(SearchExcangeResultsActivity.getSearch(this, text, mPosition))
        }



    }

    private fun initTopBar() {
        (findViewById<View>(R.id.tv_topbar_close)).setOnClickListener { view: View? ->
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mSearchBarView = findViewById<View>(R.id.search_bar) as SearchBarView
        mSearchBarView.setHint("买家名称/手机号/订单编号/物流编号")
        //设定访问类型格式
        mSearchTextList.add("订单编号")
        mSearchTextList.add("买家名称")
        mSearchTextList.add("手机号")
        mSearchTextList.add("物流编号")

        // Only characters in the listed ranges can be entered: printable ASCII, general
        // punctuation, CJK symbols, common CJK ideographs and full-width forms.
        InputUtil.addFilter(mSearchBarView.mEditText as TextView
                ,  InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*")
        )


        mSearchBarView.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Text of 1 to 32 characters shows the labels with the keyword, and empty text
                // clears the list. Longer text only shows a toast and leaves the current rows
                // unchanged.
                if(s.length in 1..32){
                    mAdapter?.setKeyword(s.toString())
                    mAdapter?.setNewData(mSearchTextList)
                }else if(s.isEmpty()){
                    mAdapter?.setNewData(null)
                }else{
                    PPToast.show("最多只能输入33个字")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }


        })
    }


}
