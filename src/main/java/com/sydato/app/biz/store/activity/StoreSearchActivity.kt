/*
 * Builds a search screen where each keystroke in the search bar turns into fixed search-type
 * suggestion rows. Input passes through a character filter and then a text watcher. The watcher
 * updates the keyword in StoreSearchAdapter and then reloads the two labels in mSearchTextList, so
 * every row shows the current keyword.
 */
package com.sydato.app.biz.store.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.adapter.StoreSearchAdapter
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.SearchBarView
import com.sydato.app.lib.utils.InputUtil

class StoreSearchActivity : PPBaseActivity() {

    private var mRecyclerView: RecyclerView? = null
    private lateinit var mAdapter: StoreSearchAdapter
    private lateinit var mSearchBarView: SearchBarView
    /**
     * Holds the fixed suggestion labels, one per row. They are added in initView, and the same
     * list is passed to setNewData on each keystroke.
     */
    private val mSearchTextList = ArrayList<String>()

    override fun attachLayoutRes(): Int {
        return R.layout.biz_store_activity_store_search
    }

    override fun initView() {
        mSearchTextList.add("商品名称")
        mSearchTextList.add("商品货号")
        findViewById<View>(R.id.tv_topbar_close).setOnClickListener {
            finish()
        }
        mRecyclerView = findViewById(R.id.recycle_search_new_order)
        mAdapter = StoreSearchAdapter()
        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mRecyclerView?.layoutManager = manager
        mRecyclerView?.adapter = mAdapter
        // Tapping a row only shows its zero-based position as a toast, for example 1 for the
        // second label.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            PPToast.show(position.toString())

        }
        mSearchBarView = findViewById(R.id.search_bar)
        // Typed or pasted text that contains a character outside the listed Unicode ranges is
        // rejected by the filter before the watcher below sees it.
        InputUtil.addFilter(mSearchBarView.mEditText, InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"))
        mSearchBarView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Lengths 1 to 32 refresh the suggestions, for example typing "ab" gives two rows
                // that start with “ab”. At 33 characters or more, only the toast is shown and the
                // rows stay as they were.
                if (s.isNotEmpty() && s.length < 33) {
                    // The keyword must be set before setNewData, because rebinding the rows reads
                    // it in convert.
                    mAdapter.setKeyword(s.toString())
                    mAdapter.setNewData(mSearchTextList)
                } else if (s.isEmpty()) {
                    // Clearing the field empties the list, so no suggestions remain.
                    mAdapter.setNewData(null)
                }else{
                    PPToast.show("最多只能输入33个字")
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

}
