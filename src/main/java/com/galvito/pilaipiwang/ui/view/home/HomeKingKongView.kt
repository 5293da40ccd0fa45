/*
 * Shows two rows of category cells in a horizontally scrolling grid, with a page indicator bound
 * to the same RecyclerView. Callers pass the two layers to setNewData. It either shows a single
 * layer in one row or interleaves both layers into a two-row grid. Each layout pass with a new
 * width resizes every cell through the adapter to 1/4.5 of the view width. Taps on cells that have
 * a name are forwarded to the listener set with setOnBlockClickListener.
 */
package com.galvito.pilaipiwang.ui.view.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.model.main.HomeClassifyBlockItem
import com.sydato.app.biz.base.widget.indicator.PPHorizontalIndicatorView
import com.sydato.app.biz.home.R
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.utils.DeviceUtil

class HomeKingKongView : PUIFrameLayout {

    private lateinit var mContentRv: RecyclerView

    private lateinit var mAdapter: MyAdapter

    private lateinit var mIndatorView: PPHorizontalIndicatorView

    /**
     * Null until a caller registers one; clicks are then dropped silently.
     */
    private var mBlockClkListener: OnBlockClickListener? = null

    /**
     * Starts at -1 so the first real layout width, which is never negative, always differs and
     * triggers a cell-width update.
     */
    private var mCacheLayoutWidth = -1

    /**
     * All three constructors run the same setup: inflate the layout, attach the adapter and a
     * two-row grid, bind the indicator, then install the click handler.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context)
            .inflate(R.layout.biz_home_include_kingkong_module_layout, this, true)
        mContentRv = findViewById(R.id.rv_king_kong)
        mAdapter = MyAdapter()
        mContentRv.adapter = mAdapter
        mContentRv.layoutManager = GridLayoutManager(context, 2,
            GridLayoutManager.HORIZONTAL, false)

        mIndatorView = findViewById(R.id.indicator)
        mIndatorView.bindRecyclerView(mContentRv)
        // Padding cells created by setNewData have no name, so the blank-name check keeps taps on
        // empty slots from reaching the listener.
        mAdapter.setOnItemClickListener { _, _, position ->
            val entity = mAdapter.getItem(position) as HomeClassifyBlockItem.CellItem
            if (entity.name.isNullOrBlank()) {
                return@setOnItemClickListener
            }
            mBlockClkListener?.onClick(entity)
        }
    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout.biz_home_include_kingkong_module_layout, this, true)
        mContentRv = findViewById(R.id.rv_king_kong)
        mAdapter = MyAdapter()
        mContentRv.adapter = mAdapter
        mContentRv.layoutManager = GridLayoutManager(context, 2,
            GridLayoutManager.HORIZONTAL, false)

        mIndatorView = findViewById(R.id.indicator)
        mIndatorView.bindRecyclerView(mContentRv)
        mAdapter.setOnItemClickListener { _, _, position ->
            val entity = mAdapter.getItem(position) as HomeClassifyBlockItem.CellItem
            if (entity.name.isNullOrBlank()) {
                return@setOnItemClickListener
            }
            mBlockClkListener?.onClick(entity)
        }
    }

    /**
     * Same setup again, with a default style attribute passed to the parent.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context)
            .inflate(R.layout.biz_home_include_kingkong_module_layout, this, true)
        mContentRv = findViewById(R.id.rv_king_kong)
        mAdapter = MyAdapter()
        mContentRv.adapter = mAdapter
        mContentRv.layoutManager = GridLayoutManager(context, 2,
            GridLayoutManager.HORIZONTAL, false)

        mIndatorView = findViewById(R.id.indicator)
        mIndatorView.bindRecyclerView(mContentRv)
        mAdapter.setOnItemClickListener { _, _, position ->
            val entity = mAdapter.getItem(position) as HomeClassifyBlockItem.CellItem
            if (entity.name.isNullOrBlank()) {
                return@setOnItemClickListener
            }
            mBlockClkListener?.onClick(entity)
        }
    }

    fun setOnBlockClickListener(l: OnBlockClickListener?) {
        mBlockClkListener = l
    }

    /**
     * A new GridLayoutManager is installed on every call, because the row count depends on how
     * many layers are non-empty.
     */
    fun setNewData(firstLayerList: List<HomeClassifyBlockItem.CellItem>?,
                   secondLayerList: List<HomeClassifyBlockItem.CellItem>?) {
        if (firstLayerList.isNullOrEmpty() || secondLayerList.isNullOrEmpty()) {
            // If only one layer has content it fills a single row. When the first layer is null or
            // empty, the second list is passed on as it is, even if it is also null or empty.
            if (!firstLayerList.isNullOrEmpty()) {
                mContentRv.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
                mAdapter.setNewData(firstLayerList)
            } else {
                mContentRv.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
                mAdapter.setNewData(secondLayerList)
            }
            return
        }

        val firstSize = firstLayerList.size
        val secondSize = secondLayerList.size
        val loopTime = Math.max(firstSize, secondSize)
        val total = firstSize + secondSize
        // The capacity is only a starting size. With first = [A,B,C] and second = [X], total is 4,
        // but the loop adds 6 cells: A,X,B,empty,C,empty.
        val orderList = ArrayList<HomeClassifyBlockItem.CellItem>(total)

        // Interleave both layers so each grid column holds one cell of each; the shorter layer is padded with empty cells
        for (index in 0 until loopTime) {
            if (index < firstLayerList.size) {
                orderList.add(firstLayerList[index])
            } else {
                orderList.add(HomeClassifyBlockItem.CellItem())
            }

            if (index < secondLayerList.size) {
                orderList.add(secondLayerList[index])
            } else {
                orderList.add(HomeClassifyBlockItem.CellItem())
            }
        }

        // A horizontal grid with span 2 fills each column top-to-bottom. Even indices (first
        // layer) land in the top row and odd indices (second layer) in the bottom row.
        mContentRv.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
        mAdapter.setNewData(orderList)
    }

    override fun onLayout(
            changed: Boolean,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
    ) {
        super.onLayout(changed, left, top, right, bottom)

        val currentWidth = right - left
        // Skipping an unchanged width avoids calling notifyDataSetChanged on every layout pass.
        if (mCacheLayoutWidth == currentWidth) {
            return
        }
        mCacheLayoutWidth = currentWidth
        // Dividing by 4.5 shows four and a half cells across. For example, a 1080 px wide view
        // gives cells of 240 px.
        mAdapter.updateItemWidth((mCacheLayoutWidth / 4.5f).toInt())
    }

    interface OnBlockClickListener {

        fun onClick(item: HomeClassifyBlockItem.CellItem)
    }

    private inner class MyAdapter
        : PPBaseAdapter<HomeClassifyBlockItem.CellItem>(R.layout.biz_home_item_kingkong_cell_layout) {

        private var mCellWidth = 0

        // Rebinding all items makes convert apply the new width to cells already on screen.
        fun updateItemWidth(width: Int) {
            if (mCellWidth == width) {
                return
            }
            mCellWidth = width
            notifyDataSetChanged()
        }

        override fun convert(
                helper: PPBaseViewHolder,
                item: HomeClassifyBlockItem.CellItem?
        ) {
            val itemView = helper.itemView
            // The cell width is applied on every bind, since recycled views may still carry an
            // older width.
            val cellWidth = makeSureCellWidth()
            if (cellWidth != itemView.layoutParams.width) {
                itemView.layoutParams.width = cellWidth
                itemView.invalidate()
            }

            val mName = helper.getView<TextView>(R.id.tv_name)
            mName.text = item?.name ?: ""
            val mAvatar = helper.getView<ImageView>(R.id.iv_avatar)
            // Padding cells have no icon, so an empty URL is passed to the loader.
            Mario.with(mContext).url(item?.actionIcon ?: "").into(mAvatar)

            // INVISIBLE rather than GONE keeps the empty cell's space, so both rows stay aligned
            // column by column.
            if (item?.name.isNullOrEmpty()) {
                mName.visibility = View.INVISIBLE
                mAvatar.visibility = View.INVISIBLE
            } else {
                mName.visibility = View.VISIBLE
                mAvatar.visibility = View.VISIBLE
            }
        }

        // Before the first layout has set a width, a fixed width of 76 dp is used and cached. A
        // later updateItemWidth replaces it whenever the new width differs.
        private fun makeSureCellWidth(): Int {
            if (mCellWidth > 0) {
                return mCellWidth
            }
            mCellWidth = DeviceUtil.dipToPx(mContext, 76f)
            return mCellWidth
        }
    }

}
