/*
 * Shows a factory's attributes split into two lists: entries with layoutType 1 go to a
 * three-column grid, and all others go to a vertical list with alternating row colours. Data
 * arrives through updateData, possibly before the views are bound. It is cached and then bound
 * either at once or on the next onResume. Linear rows with layoutType 2 show a right arrow and
 * open a reused bottom sheet with the entry's name and value.
 */
package com.sydato.module.factory.home.ui

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.module.factory.home.dialog.FactoryInfoBtmSheet
import com.sydato.module.factory.home.model.FactoryShowBean

class FactoryInfoFragment : PPBaseFragment() {

    @BindView(R.id.rv_gridlayout)
    lateinit var mGridLayoutRv: RecyclerView
    @BindView(R.id.rv_linearlayout)
    lateinit var mLinearLayoutRv: RecyclerView

    private val mGridInfoAdapter = GridInfoAdapter()
    private val mLinearInfoAdapter = LinearInfoAdapter()
    /**
     * Latest data given to updateData; null until then, so onResume binds nothing before data
     * arrives.
     */
    private var mFactoryShowData: List<FactoryShowBean>? = null
    override fun attachLayoutRes(): Int {
        return R.layout.fragment_factory_info_layout
    }

    override fun initView(rootView: View) {
        mGridLayoutRv.layoutManager = GridLayoutManager(context, 3)
        mGridLayoutRv.adapter = mGridInfoAdapter
        mLinearLayoutRv.layoutManager = LinearLayoutManager(context)
        mLinearLayoutRv.adapter = mLinearInfoAdapter
    }

    override fun onResume() {
        super.onResume()
        mFactoryShowData?.run {
            bindInfoData()
        }
    }

    /**
     * A null argument is ignored and keeps the previous data. The isInitialized check prevents
     * binding before the views are injected; in that case onResume binds the cached data later.
     */
    fun updateData(data: List<FactoryShowBean>?) {
        if (data == null) {
            return
        }
        mFactoryShowData = data
        if (::mGridLayoutRv.isInitialized) {
            bindInfoData()
        }
    }

    /**
     * Rebuilds both lists from scratch on every call. Entries with a missing or blank name or
     * value are dropped, and any layoutType other than 1, including null, goes to the linear list.
     */
    private fun bindInfoData() {
        val data = mFactoryShowData ?: return
        val gridData: ArrayList<FactoryShowBean> = ArrayList()
        val linearData: ArrayList<FactoryShowBean> = ArrayList()
        data.forEach {
            if (it.name.isNullOrBlank() || it.showValue.isNullOrBlank()) {
                return@forEach
            }
            val layoutType = it.layoutType
            if (layoutType != null && layoutType == 1) {
                gridData.add(it)
            } else {
                linearData.add(it)
            }
        }
        // Each list is made visible only when it has entries; nothing here hides a list again when
        // a later call leaves it empty.
        if (gridData.isNotEmpty()) {
            mGridLayoutRv.visibility = View.VISIBLE
            mGridInfoAdapter.setNewData(gridData)
        }
        if (linearData.isNotEmpty()) {
            mLinearInfoAdapter.setNewData(linearData)
            mLinearLayoutRv.visibility = View.VISIBLE
        }
    }

    /**
     * Created on first use with the first title and content, then reused; each later call passes
     * the new title and content to show.
     */
    private var mDetailsInfoSheet: FactoryInfoBtmSheet? = null
    private fun showDetailsInfoSheet(title: String?, content: String?) {
        // isVisible also implies the fragment is added, so requireActivity below has an activity
        // to return; a tap arriving after the fragment was hidden does nothing.
        if (!this.isVisible) {
            return
        }
        if (mDetailsInfoSheet == null) {
            mDetailsInfoSheet = FactoryInfoBtmSheet(requireActivity(), title, content)
        }
        mDetailsInfoSheet!!.show(title, content)

    }

    /**
     * Grid cells show the name and the value with its unit appended, e.g. value "120" and unit
     * "kg" give "120kg"; a missing part becomes empty text.
     */
    private class GridInfoAdapter :
        BaseQuickAdapter<FactoryShowBean, BaseViewHolder>(
            R.layout.item_factory_info_grid_cell,
            null
        ) {
        override fun convert(helper: BaseViewHolder, item: FactoryShowBean) {
            helper.getView<TextView>(R.id.tv_name).text = item.name ?: ""
            helper.getView<TextView>(com.sydato.app.lib.R.id.tv_value).text =
                String.format("%s%s", item.showValue ?: "", item.unit ?: "")
        }

    }

    /**
     * An inner class, so that row clicks can call showDetailsInfoSheet on the enclosing fragment.
     */
    private inner class LinearInfoAdapter :
        BaseQuickAdapter<FactoryShowBean, BaseViewHolder>(
            R.layout.item_factory_info_linear_cell,
            null
        ) {
        override fun convert(helper: BaseViewHolder, item: FactoryShowBean) {
            val container = helper.getView<View>(R.id.ll_info_container)
            // Even adapter positions get white and odd positions the second colour, so rows
            // alternate starting with white at position 0.
            if (helper.adapterPosition % 2 == 0) {
                container.setBackgroundColor(
                    ContextCompat.getColor(
                        mContext,
                        com.sydato.app.lib.R.color.color_FFFFFF
                    )
                )
            } else {
                container.setBackgroundColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FBF5E8))
            }
            helper.getView<TextView>(R.id.tv_name).text = item.name ?: ""
            val valueTv = helper.getView<TextView>(com.sydato.app.lib.R.id.tv_value)
            valueTv.text =
                String.format("%s%s", item.showValue ?: "", item.unit ?: "")
            val rightArrow = helper.getView<View>(R.id.iv_right_arrow)
            val layoutType = item.layoutType
            // Only layoutType 2 with a non-blank value is clickable, single-line and shows the
            // arrow; every other row wraps with no arrow. Both branches set line mode and arrow
            // because a recycled row keeps the previous item's settings.
            if (layoutType == null || layoutType != 2 || item.showValue.isNullOrBlank()) {
                valueTv.setSingleLine(false)
                rightArrow.visibility = View.GONE
                // replaces any listener left on a recycled row
                container.setOnClickListener {
                }
            } else {
                valueTv.isSingleLine = true
                rightArrow.visibility = View.VISIBLE
                container.setOnClickListener {
                    showDetailsInfoSheet(item.name, item.showValue)
                }
            }
        }

    }

}
