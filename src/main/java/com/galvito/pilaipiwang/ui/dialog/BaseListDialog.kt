/*
 * Shows a titled, single-column list of DialogListBean items in a dialog and reports the tapped
 * item to a caller-supplied listener. The views and adapter are wired once during construction,
 * and mBeans is handed to the adapter at that point. onLoadBean later refills that same list
 * object, and the click handler reads from it by position, so mBeans must stay in step with what
 * the adapter displays.
 */
package com.galvito.pilaipiwang.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.dialog.DialogListBean
import com.galvito.pilaipiwang.ui.adapter.BaseListDialogAdapter
import com.sydato.app.lib.utils.ArrayUtil

class BaseListDialog(context: Context): BaseDialog(context, R.style.myDialogTheme2) {
    var mBeans = ArrayList<DialogListBean>()
    lateinit var mTitle: TextView
    private var mAdapter: BaseListDialogAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    private var mOnItemClickListener: OnItemClickListener? = null
    init {
        initView(context)
    }

    /**
     * Clears and refills mBeans in place rather than replacing it, so the list instance given to
     * the adapter in initView stays the one the click handler indexes.
     */
    fun onLoadBean(beans: ArrayList<DialogListBean>) {
        if (!ArrayUtil.isEmpty(mBeans)) {
            mBeans.clear()
        }
        mBeans.addAll(beans)
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_base_list_layout
    }

    fun setOnItemClickListener(l: OnItemClickListener?) {
        mOnItemClickListener = l
    }

    fun interface OnItemClickListener {
        fun onClick(position: Int, item: DialogListBean)
    }

    private fun initView(context: Context) {
        mRecyclerView = findViewById(R.id.recycle_view)
        mTitle = findViewById(R.id.tv_title)
        val linearLayoutManager = LinearLayoutManager(context)
        mRecyclerView?.layoutManager = linearLayoutManager
        mAdapter = BaseListDialogAdapter()
        mRecyclerView?.adapter = mAdapter
        mAdapter?.setNewData(mBeans)
        // The listener runs first, then every tap dismisses the dialog, whether or not a listener
        // is set.
        mAdapter?.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                val bean = mBeans[position];
                if (mOnItemClickListener != null) {
                    mOnItemClickListener?.onClick(position, bean)
                }
                dismiss()
            }
        }
    }

    fun setTitle(title: String) {
        // An empty title is ignored, leaving whatever text the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            mTitle.text = title;
        }
    }

    fun hideTitleView() {
        mTitle.visibility = View.GONE
    }
}
