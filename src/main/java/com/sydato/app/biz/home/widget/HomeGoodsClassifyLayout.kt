/*
 * Shows goods categories in a RecyclerView grid, with a small scroll indicator bar underneath, and
 * reports taps on categories as selections. setNewData picks one of two grids. Up to ten items go
 * in a five-column vertical grid, and more items go in a two-row horizontal grid. After layout,
 * setNewData works out how far the list can scroll, which decides whether the indicator shows. The
 * scroll listener maps the list's horizontal offset onto the indicator's translation. The inner
 * adapter sizes each cell to a fifth of the layout width, tracks one selected position and passes
 * the chosen item, or null, to the listener.
 */
package com.sydato.app.biz.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.cate.GoodsCateModel
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.utils.DeviceUtil

class HomeGoodsClassifyLayout : PUILinearLayout {

    companion object {
        const val MAX_HORIZONTAL_NUMBER = 5
        const val INDICATOR_CONTAINER_WIDTH = 48f
    }

    private var mOnSelectedListener: OnSelectedListener? = null
    /**
     * Largest horizontal scroll offset of the list in pixels. It stays 0 until the block posted by
     * setNewData runs, and while it is 0 the scroll listener skips the division.
     */
    private var mScrollContentOffsetRang = 0
    private lateinit var mIndicatorContainer: PUIFrameLayout
    private lateinit var mIndicatorView: PUIFrameLayout
    /**
     * How far the indicator can slide inside its track, in pixels, set in initLayout as the track
     * width minus the indicator width.
     */
    private var mIndicatorOffsetRang = 0
    /**
     * Property initializers run before any constructor body, so this view already exists when
     * initLayout attaches the adapter to it.
     */
    private var mContentRv = RecyclerView(context)
    private val mCateAdapter by lazy { CateTagAdapter() }

    constructor(context: Context) : super(context) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initLayout()
    }

    private fun initLayout() {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val verticalPading = DeviceUtil.dipToPx(context, 5f)
        setPadding(0, verticalPading, 0, verticalPading)
        mIndicatorContainer = PUIFrameLayout(context)
        mIndicatorView = PUIFrameLayout(context)
        mContentRv.adapter = mCateAdapter

        val dp6 = DeviceUtil.dipToPx(context, 6f)
        mContentRv.layoutParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(dp6, 0, dp6, 0)
        }
        addView(mContentRv)

        val mScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Both ranges must be positive, or the division is by zero or there is nowhere to
                // move. For example, an offset of 150 in a range of 300, with a 72 px indicator
                // range, gives translationX 36, which puts the indicator halfway along.
                if (mScrollContentOffsetRang > 0 && mIndicatorOffsetRang > 0) {
                    val percent = mContentRv.computeHorizontalScrollOffset().toFloat()
                    mIndicatorView.translationX =
                        percent / mScrollContentOffsetRang * mIndicatorOffsetRang
                }
            }
        }
        mContentRv.addOnScrollListener(mScrollListener)

        val indicatorContainerWidth = DeviceUtil.dipToPx(context, INDICATOR_CONTAINER_WIDTH)
        val indicatorContainerHeight = DeviceUtil.dipToPx(context, 3f)
        val radius = indicatorContainerHeight / 2
        mIndicatorContainer.radius = radius
        mIndicatorContainer.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.color_E1E1E1
            )
        )
        mIndicatorContainer.layoutParams =
            LayoutParams(indicatorContainerWidth, indicatorContainerHeight).apply {
                topMargin = DeviceUtil.dipToPx(context, 8f)
            }
        addView(mIndicatorContainer)
        // The track stays hidden until setNewData finds that the list can actually scroll
        // sideways.
        mIndicatorContainer.visibility = View.GONE

        mIndicatorView.radius = radius
        mIndicatorView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.color_FF682F
            )
        )
        // The indicator is half the track width, so with the 48 dp track it is 24 dp wide and can
        // slide 24 dp.
        val viewWidth = indicatorContainerWidth / 2
        mIndicatorContainer.addView(
            mIndicatorView, ViewGroup.LayoutParams(
                viewWidth, indicatorContainerHeight
            )
        )

        mIndicatorOffsetRang = indicatorContainerWidth - viewWidth
    }

    fun setOnSelectedListener(listener: OnSelectedListener?) {
        mOnSelectedListener = listener
    }

    fun setNewData(cateList: MutableList<GoodsCateModel>) {
        // Up to ten categories fit in two rows of five with no sideways scrolling. Twelve
        // categories, for example, switch to a horizontal grid of two rows and six columns, which
        // scrolls.
        val layoutManager = if (cateList.size <= MAX_HORIZONTAL_NUMBER * 2) {
            GridLayoutManager(context, MAX_HORIZONTAL_NUMBER)
        } else {
            GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
        }
        layoutManager.isUsingSpansToEstimateScrollbarDimensions = true
        mContentRv.layoutManager = layoutManager
        // Clears the selection before new data arrives, so an old position does not mark an
        // unrelated new item.
        mCateAdapter.mSelectedPosition = -1
        mCateAdapter.setNewData(cateList)

        // The scroll range is only known once the list has been laid out
        post {
            // Range minus visible extent is the furthest the list can scroll. A vertical grid
            // cannot scroll horizontally, so this comes out as 0 and the track is hidden.
            mScrollContentOffsetRang =
                mContentRv.computeHorizontalScrollRange() - mContentRv.computeHorizontalScrollExtent()
            if (mScrollContentOffsetRang <= 0) {
                mIndicatorContainer.visibility = View.GONE
            } else {
                mIndicatorContainer.visibility = View.VISIBLE
            }

        }
    }

    inner class CateTagAdapter : BaseQuickAdapter<GoodsCateModel, BaseViewHolder>(
        R.layout.include_home_classify_cell_layout, null
    ) {
        var mSelectedPosition = -1

        override fun convert(helper: BaseViewHolder, item: GoodsCateModel) {
            val avaterIv = helper.getView<ImageView>(R.id.iv_avater)
            val contentTv = helper.getView<TextView>(R.id.tv_content)

            contentTv.text = item.cateName ?: ""
            Mario.with(mContext)
                .url(item.cateIcon ?: "")
                .into(avaterIv)

            // measuredWidth here is the outer layout's width, so in both grid modes every cell is
            // a fifth of it, and a horizontal grid shows five columns at a time. The layout params
            // are replaced only when the width differs.
            val width = measuredWidth / MAX_HORIZONTAL_NUMBER
            helper.itemView.run {
                if (layoutParams?.width != width) {
                    layoutParams = ViewGroup.LayoutParams(
                        width, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            }

            // The position is captured at bind time, and the click listener below reuses this
            // value.
            val adapterPosition = helper.adapterPosition
            val selectedView = helper.getView<View>(R.id.fv_decorate_selected)
            if (adapterPosition == mSelectedPosition) {
                selectedView.visibility = View.VISIBLE
                contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            } else {
                selectedView.visibility = View.INVISIBLE
                contentTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
            }

            helper.itemView.setOnClickListener {
                setSelectedPosition(adapterPosition)
            }


        }

        /**
         * Tapping the selected cell clears the selection. Tapping another cell moves the
         * selection, and both the previous cell (if any) and the new one are rebound so their
         * highlight and text colour update.
         */
        private fun setSelectedPosition(position: Int) {
            if (position == mSelectedPosition) {
                mSelectedPosition = -1
                notifyItemRangeChanged(position, 1)
            } else {
                val firstPosition = mSelectedPosition
                mSelectedPosition = position
                if (firstPosition >= 0) {
                    notifyItemChanged(firstPosition, 1)
                }
                notifyItemChanged(position, 1)
            }

            // This reads the field after the update, so the listener gets the newly selected item,
            // or null when the tap cleared the selection.
            val item = if (mSelectedPosition >= 0) {
                this.data[mSelectedPosition]
            } else {
                null
            }
            mOnSelectedListener?.onSelected(item)

        }
    }

    /**
     * Callback for the current selection. A null argument means no category is selected any more.
     */
    interface OnSelectedListener {
        fun onSelected(cateItem: GoodsCateModel?)
    }
}
