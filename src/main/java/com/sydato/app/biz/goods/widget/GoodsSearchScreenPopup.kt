/*
 * Popup that lists filter options in a two-column grid and passes the chosen option names to a
 * listener. setScreenData copies only displayed items into the adapter. Item taps toggle selection
 * in single- or multi-select mode, reset clears every item, and confirm collects the selected
 * names. initView must run before setScreenData, because the lateinit mAdapter is created in
 * initRecyclerView.
 */
package com.sydato.app.biz.goods.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.goods.R
import com.sydato.app.biz.goods.model.goods.GoodsSearchScreenModel
import com.sydato.app.biz.goods.model.goods.ScreenItemModel
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.popup.PPPopup

/**
 * 搜索页面 筛选利用
 */

class GoodsSearchScreenPopup(context: Context) : PPPopup<GoodsSearchScreenPopup>(context) {

    private var mData: GoodsSearchScreenModel? = null
    /**
     * When false, selecting an item first clears all others; a null flag from the model counts as
     * false.
     */
    private var multiSelect = false

    private lateinit var mRvScreen: RecyclerView
    private lateinit var mTvReset: TextView
    private lateinit var mTvConfirm: TextView

    private lateinit var mAdapter: ScreenAdapter

    private var mListener: OnConfirmListener? = null

    fun setOnConfirmListener(listener: OnConfirmListener) {
        mListener = listener
    }

    override fun attachLayoutRes(): Int {
        return R.layout.biz_goods_popup_search_screen_layout
    }


    override fun initView(rootView: View) {
        mRvScreen = rootView.findViewById(R.id.rv_screen)
        mTvReset = rootView.findViewById(R.id.tv_reset)
        mTvConfirm = rootView.findViewById(R.id.tv_confirm)

        mTvReset.setOnClickListener {
            onReset()
        }

        mTvConfirm.setOnClickListener {
            onConfirm()
        }

        initRecyclerView()

    }

    /**
     * New ScreenItemModel instances are built for the adapter, so toggles in the popup change
     * those copies, not the entries in data.itemList.
     */
    fun setScreenData(data: GoodsSearchScreenModel) {
        mData = data
        multiSelect = data.multiSelect ?: false

        val serverData = arrayListOf<ScreenItemModel>()
        if (!data.itemList.isNullOrEmpty()) {
            data.itemList!!.forEach {
                if (it.display) {
                    serverData.add(
                        ScreenItemModel(
                            it.itemName,
                            it.isSelect
                        )
                    )
                }
            }
        }

        mAdapter.setNewData(serverData)
    }

    private fun initRecyclerView() {
        mAdapter = ScreenAdapter()
        mRvScreen.adapter = mAdapter
        mRvScreen.layoutManager = GridLayoutManager(mRvScreen.context, 2)
        // Single-select example with A selected: tapping B clears A, then sets B. Tapping the
        // selected A again skips the clear and only deselects it, leaving nothing selected.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as ScreenItemModel
            if (!data.isSelect && !multiSelect) {
                (adapter.data as List<ScreenItemModel>).forEach {
                    it.isSelect = false
                }
            }
            data.isSelect = !data.isSelect
            // The whole list is refreshed because a tap in single-select mode can change several
            // rows.
            mAdapter.notifyDataSetChanged()
        }

    }

    /**
     * 重置
     */
    private fun onReset() {
        mAdapter.data.forEach {
            it.isSelect = false
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 确认
     */
    private fun onConfirm() {
        val selectItemList = arrayListOf<String>()
        mAdapter.data.forEach {
            if (it.isSelect) {
                // A null name is sent as an empty string, so the list has one entry per selected
                // item.
                selectItemList.add(it.itemName ?: "")
            }
        }
        // With no listener set, confirm does nothing; the popup is not dismissed here.
        mListener?.onConfirm(selectItemList)
    }

    /**
     * Only the v_container child is registered for clicks, which is what routes a row tap to the
     * item-child listener set in initRecyclerView.
     */
    private class ScreenAdapter : PPBaseAdapter<ScreenItemModel>(R.layout.biz_goods_item_search_screen_layout) {
        override fun convert(helper: PPBaseViewHolder, item: ScreenItemModel) {

            val nameView = helper.getView<TextView>(R.id.tv_name)
            nameView.text = item.itemName

            val selectView = helper.getView<ImageView>(R.id.iv_select)
            helper.addOnClickListener(R.id.v_container)

            if (item.isSelect) {
                selectView.visibility = View.VISIBLE
                nameView.setTextColor(ContextCompat.getColor(
                        mContext, R.color.color_FF682F))
            } else {
                selectView.visibility = View.GONE
                nameView.setTextColor(ContextCompat.getColor(
                        mContext, R.color.color_333333))
            }
        }
    }

    interface OnConfirmListener {
        fun onConfirm(selectItemList: ArrayList<String>)
    }
}
