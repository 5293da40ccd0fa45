/*
 * Wraps a PopupWindow that shows a vertical menu of text rows, each with an optional left icon,
 * and reports which row was tapped. The init block inflates the layout, attaches an inner adapter
 * to the RecyclerView and builds a focusable window; rows are then supplied through setNewData or
 * setMenuData. A row tap passes the window and position to the registered listener and then
 * dismisses the popup. showAsTop places the popup above an anchor, working out the content height
 * from the row count times a fixed row height instead of measuring the view.
 */
package com.sydato.app.biz.base.widget.popup

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.base.R
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.utils.DeviceUtil

class PPOperateListPopup(context: Context) {

    /**
     * An iconResId of -1 means no icon, and convert then clears the row's compound drawables.
     */
    data class MenuItem(
        var iconResId: Int,
        var name: String
    )

    interface OnItemClickListener {
        fun onItemClick(popupWindow: PopupWindow, position: Int)
    }

    companion object {
        /**
         * Row height in dp, converted to px once in init and used both for every row and for the
         * height estimate in showAsTop.
         */
        const val CONST_CELL_ITEM_HEIGHT = 50f
    }

    private var mDownArrowIv: ImageView? = null

    private var mAdapter: SimpleTextAdapter? = null
    private var mPopupWindow: PopupWindow? = null
    private var mOnItemClickListener: OnItemClickListener? = null
    private val mCellViewHeight: Int

    init {
        val contentView = LayoutInflater.from(context)
            .inflate(R.layout.include_list_popup_layout, null)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv_content)
        mDownArrowIv = contentView.findViewById(R.id.iv_down_arrow)

        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = SimpleTextAdapter()
        recyclerView.adapter = mAdapter

        // The final true makes the window focusable, so it takes focus while shown.
        mPopupWindow = PopupWindow(
            contentView,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            true
        )
        mPopupWindow!!.contentView = contentView
        mPopupWindow!!.isTouchable = true
        // Returning false leaves each touch to the window's normal handling.
        mPopupWindow!!.setTouchInterceptor { _, _ -> false }
        mPopupWindow!!.setBackgroundDrawable(BitmapDrawable())


        // Runs for clicks on child views registered with addOnClickListener, which is tv_content
        // here; the listener is called before dismiss, so it gets the window while it is still
        // showing.
        mAdapter!!.setOnItemChildClickListener { _, _, position ->
            if (null != mOnItemClickListener) {
                mOnItemClickListener!!.onItemClick(
                    mPopupWindow!!,
                    position
                )
            }

            dismiss()
        }

        mCellViewHeight = DeviceUtil.dipToPx(context, CONST_CELL_ITEM_HEIGHT)
    }

    fun setDownArrowVisible(needShow: Boolean) {
        mDownArrowIv?.visibility = if (needShow) View.VISIBLE else View.GONE
    }

    fun setNewData(newData: MutableList<String>) {
        val realList = ArrayList<MenuItem>()
        for (s in newData) {
            // Plain strings become items with iconResId -1, meaning no icon.
            realList.add(MenuItem(-1, s))
        }

        mAdapter?.setNewData(realList)
    }

    fun setMenuData(newData: List<MenuItem>) {
        mAdapter?.setNewData(newData.toMutableList())
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        mOnItemClickListener = listener
    }

    fun showAsDropDown(view: View) {
        mPopupWindow?.showAsDropDown(view)
    }

    fun showAsDropDown(view: View, xoff: Int, yoff: Int) {
        mPopupWindow?.showAsDropDown(view, xoff, yoff)
    }

    fun showAsTop(view: View, xoff: Int, yoff: Int) {
        // Posting waits until the anchor has been laid out, so view.height holds its real value.
        view.post {
            var viewContentHeight = measuredPopupContentHeight()
            // Adds 8dp for the arrow image when it is visible.
            if (null != mDownArrowIv && mDownArrowIv!!.visibility == View.VISIBLE) {
                viewContentHeight += DeviceUtil.dipToPx(mDownArrowIv!!.context, 8f)
            }
            // The negative y offset lifts the popup from below the anchor to above it: a 40px
            // anchor, three 100px rows, no arrow and yoff 0 give -340.
            showAsDropDown(view, xoff, 0 - view.height - viewContentHeight + yoff)
        }
    }

    fun dismiss() {
        mPopupWindow?.dismiss()
    }

    /**
     * Returns rows times mCellViewHeight, or 0 when there is no adapter or no data.
     */
    private fun measuredPopupContentHeight(): Int {
        return if (null != mAdapter && null != mAdapter!!.data) {
            mCellViewHeight * mAdapter!!.data.size
        } else {
            0
        }
    }

    private inner class SimpleTextAdapter
        : PPBaseAdapter<MenuItem>(R.layout.item_cell_list_popup_layout) {
        override fun convert(holder: PPBaseViewHolder, item: MenuItem) {
            val itemTvContent = holder.getView<TextView>(R.id.tv_content)
            val lp = itemTvContent.layoutParams
            if (null != lp) {
                // Each row is forced to the fixed height, so the estimate in
                // measuredPopupContentHeight matches what is drawn.
                lp.height = mCellViewHeight
            }
            holder.setText(R.id.tv_content, item.name)
            if (-1 != item.iconResId) {
                itemTvContent.setCompoundDrawablesWithIntrinsicBounds(
                    item.iconResId,
                    0,
                    0,
                    0
                )
            } else {
                itemTvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            // Registers the row text for the child click callback set up in init.
            holder.addOnClickListener(R.id.tv_content)
        }
    }


}
