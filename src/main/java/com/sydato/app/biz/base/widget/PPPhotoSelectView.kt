/*
 * A photo picker that shows image paths as cells in a RecyclerView, either as a horizontal strip
 * or as a grid, plus one blank "add" cell. A blank string in the adapter data stands for the add
 * cell, and a non-blank string is a path that Glide loads. Layout attributes are read first and
 * decide the layout manager and cell width. Clicks on the add cell ask for camera and storage
 * permission before calling back. Deleting or replacing data calls checkEndAddBtn, which restores
 * the add cell while the count is under mMaxCount, and getData returns the paths without blanks.
 */
package com.sydato.app.biz.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydato.app.biz.base.R
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.DeviceUtil

class PPPhotoSelectView : FrameLayout {

    private val mContext: Context

    /**
     * Upper bound on the adapter size, the add cell included; checkEndAddBtn adds no add cell once
     * the data reaches it.
     */
    private var mMaxCount = 3

    private lateinit var mContentRv: RecyclerView

    /**
     * Only CONST_GRAVITY_GRIDLAYOUT picks a grid; any other value falls to the horizontal linear
     * layout in initView.
     */
    private var mGravityGravity = CONST_GRAVITY_LINEARLAYOUT
    /**
     * Values other than the two CONST_ADDBTN constants make checkEndAddBtn add no add cell.
     */
    private var mAddBtnLayoutGravity = CONST_ADDBTN_LAYOUT_GRAVITY_END

    /**
     * Cell width in pixels, used only by the linear layout.
     */
    private var mLinearSpanWidth = 0
    private var mGridSpanCount = 3
    private var mCellMarginHorizontal = 0
    private var mCellMarginVertical = 0

    private lateinit var mPhotoAdapter: PhotoAdapter

    //是否处于编辑状态
    private var mIsEditStatus = true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * initAttrs has to run before initView, because initView reads the gravity, span and margin
     * fields to build the layout manager and adapter.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mContext = context

        initAttrs(context, attrs, defStyleAttr)
        initView(context)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.PPPhotoSelectView,
            defStyleAttr, 0
        )
        mMaxCount = a.getInteger(
            R.styleable.PPPhotoSelectView_pp_photo_select_max_count,
            3
        )
        mGravityGravity = a.getInteger(
            R.styleable.PPPhotoSelectView_pp_photo_select_gravity,
            CONST_GRAVITY_LINEARLAYOUT
        )
        mAddBtnLayoutGravity = a.getInteger(
            R.styleable.PPPhotoSelectView_pp_photo_select_addbtn_layout_gravity,
            CONST_ADDBTN_LAYOUT_GRAVITY_END
        )
        // Defaults to 80dp converted to pixels.
        mLinearSpanWidth = a.getDimensionPixelSize(
            R.styleable.PPPhotoSelectView_pp_photo_select_linear_spanWidth,
            DeviceUtil.dipToPx(context, 80f)
        )
        mGridSpanCount = a.getInteger(
            R.styleable.PPPhotoSelectView_pp_photo_select_grid_spanCount,
            3
        )
        mCellMarginHorizontal = a.getDimensionPixelSize(
            R.styleable.PPPhotoSelectView_pp_photo_select_cell_marginHorizontal,
            DeviceUtil.dipToPx(context, 5f)
        )
        mCellMarginVertical = a.getDimensionPixelSize(
            R.styleable.PPPhotoSelectView_pp_photo_select_cell_marginVertical,
            DeviceUtil.dipToPx(context, 5f)
        )
        mIsEditStatus = a.getBoolean(
            R.styleable.PPPhotoSelectView_pp_photo_select_is_edit_status,
            true
        )

        a.recycle()
    }

    /**
     * Builds the RecyclerView, chooses its layout manager and adapter, wires the delete and cell
     * click handlers, and seeds the data.
     */
    private fun initView(context: Context) {
        mContentRv = RecyclerView(context)
        removeAllViews()
        addView(mContentRv, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        )

        var layoutManager: RecyclerView.LayoutManager? = null
        if (mGravityGravity == CONST_GRAVITY_GRIDLAYOUT) {
            layoutManager = GridLayoutManager(context, mGridSpanCount)
            // In the grid, MATCH_PARENT makes each cell fill its span, so the span count sets the
            // cell width.
            mPhotoAdapter =
                PhotoAdapter(ViewGroup.LayoutParams.MATCH_PARENT, mCellMarginHorizontal, mCellMarginVertical)
        } else {
            layoutManager = LinearLayoutManager(context)
            layoutManager.orientation = RecyclerView.HORIZONTAL
            mPhotoAdapter = PhotoAdapter(
                mLinearSpanWidth, mCellMarginHorizontal, mCellMarginVertical
            )
        }
        mContentRv.layoutManager = layoutManager
        mContentRv.adapter = mPhotoAdapter

        // Fires for the delete icon registered in convert; a blank item is the add cell and is
        // never removed.
        mPhotoAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as String?
            if (data == null || data.isNullOrBlank()) {
                return@setOnItemChildClickListener
            }
            adapter.remove(position)
            // After a removal the count may be under the limit again, so the add cell is put back
            // if it is missing.
            checkEndAddBtn()
            mOnPhotoSelectListener?.onDataSetChanged()
        }
        // In view mode every click goes to the photo listener with the raw position; in edit mode
        // only a blank (add) cell does anything.
        mPhotoAdapter.setOnItemClickListener { adapter, view, position ->
            if (!mIsEditStatus) {
                mOnPhotoClickListener?.onClick(position)
                return@setOnItemClickListener
            }

            val data = adapter.getItem(position) as String?
            if (data.isNullOrBlank()) {
                //只有当文件为空的时候才触发监听
                if (mContext != null && mOnPhotoSelectListener != null) {
                    try {
                        PPPermission.with(mContext)
                            .permission("android.permission.CAMERA")
                            .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                            .request(object : OnPermissionCallback {
                                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                    mOnPhotoSelectListener?.onAddBtnClick(view)
                                }

                                // Shows one toast for each listed permission that has a message,
                                // so a denial of both shows two.
                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                    for (permission in permissions) {
                                        if (permission == "android.permission.CAMERA") {
                                            PPToast.show("您没有授权相机权限")
                                        }
                                        if (permission == "android.permission.MANAGE_EXTERNAL_STORAGE") {
                                            PPToast.show("您没有授权读取权限")
                                        }
                                    }
                                }
                            })
                    } catch (e: Exception) {
                        // If the permission request throws, the listener is called without the
                        // permission result.
                        mOnPhotoSelectListener?.onAddBtnClick(view)
                    }
                }

            }
        }

        // Starts with a single blank add cell, whatever the edit status.
        mPhotoAdapter.setNewData(listOf(""))
    }

    /**
     * Adds an add cell at the configured end unless the data is full or that end is already blank.
     * With max 3 and END, ["a","b"] becomes ["a","b",""]; ["a","b","c"] is left as it is.
     */
    private fun checkEndAddBtn() {
        val adapterData = mPhotoAdapter.data

        if (adapterData.size >= mMaxCount) {
            return
        }

        if (mAddBtnLayoutGravity == CONST_ADDBTN_LAYOUT_GRAVITY_START) {
            // With START, ["","a"] already has its add cell at index 0, so nothing is added.
            if (adapterData.size != 0 && adapterData[0].isBlank()) {
                return
            }
            mPhotoAdapter.addData(0, "")
        } else if (mAddBtnLayoutGravity == CONST_ADDBTN_LAYOUT_GRAVITY_END) {
            if (adapterData.size != 0 && adapterData[adapterData.size - 1].isBlank()) {
                return
            }
            mPhotoAdapter.addData("")
            // Scrolls so the new trailing add cell is in view.
            mContentRv.scrollToPosition(mPhotoAdapter.data.size - 1)

        }

    }

    /**
     * Null or empty input clears the adapter; otherwise the list is copied, so later changes to
     * pathList don't reach the adapter. The add cell is restored only in edit mode.
     */
    fun setNewData(pathList: MutableList<String>?) {
        if (pathList == null || pathList.isEmpty()) {
            mPhotoAdapter.setNewData(null)
        } else {
            mPhotoAdapter.setNewData(ArrayList(pathList))
        }
        if (mIsEditStatus) {
            checkEndAddBtn()
        }
    }

    /** Property form of getData() for Kotlin callers. */
    @get:JvmName("dataProperty")
    val data: ArrayList<String> get() = getData()

    /**
     * Skips blank entries, so ["a","","b"] returns ["a","b"]; the result is a new list each call.
     */
    fun getData(): ArrayList<String> {
        val data = mPhotoAdapter.data
        val result = ArrayList<String>(data.size)

        for (path in data) {
            if (path.isNullOrBlank()) {
                continue
            }
            result.add(path)
        }

        return result
    }

    private var mOnPhotoSelectListener: OnPhotoSelectListener? = null

    fun setOnPhotoSelectListener(l: OnPhotoSelectListener?) {
        mOnPhotoSelectListener = l
    }

    private var mOnPhotoClickListener: OnPhotoClickListener? = null

    fun setOnPhotoClickListener(l: OnPhotoClickListener?) {
        mOnPhotoClickListener = l
    }

    /**
     * Values below 1 are clamped to 1. Existing cells are not rearranged; the new limit applies at
     * the next checkEndAddBtn.
     */
    fun setMaxLimitCount(max: Int) {
        if (mMaxCount == max) {
            return
        }
        mMaxCount = max
        if (mMaxCount < 1) {
            mMaxCount = 1
        }
    }

    /**
     * Only stores the flag; convert reads it at the next bind and the click handler reads it at
     * click time.
     */
    fun setEditStatus(isEditStatus: Boolean) {
        mIsEditStatus = isEditStatus
    }

    /**
     * Binds one path per cell with the cell width and padding chosen in initView.
     */
    private inner class PhotoAdapter(
        private var mCellWidth: Int,
        private var mMarginHorizontal: Int,
        private var mMarginVertical: Int
    ) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo_select_linear_layout, null) {
        /**
         * A blank item shows the add icon and no delete icon. A path is loaded by Glide without
         * disk caching and shows the delete icon.
         */
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.let {
                val ivImg = it.getView<ImageView>(R.id.iv_avater)
                val imgDelete = it.getView<ImageView>(R.id.iv_detele)
                //膜上图片
                if (item.isNullOrBlank()) {
                    ivImg.setImageResource(R.drawable.icon_add_iamge)
                    imgDelete.visibility = View.GONE
                } else {
                    Glide.with(mContext).load(item)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(ivImg)
                    imgDelete.visibility = View.VISIBLE
                }
                // View mode hides the delete icon on every cell, which overrides the branch above.
                if (!mIsEditStatus) {
                    imgDelete.visibility = View.GONE
                }
                val flContainer = it.getView<View>(R.id.fl_container)

                var layoutParams = flContainer.layoutParams
                // Builds FrameLayout params when the container has none; otherwise only the width
                // is replaced.
                if (layoutParams == null) {
                    layoutParams = FrameLayout.LayoutParams(mCellWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
                } else {
                    layoutParams.width = mCellWidth
                }
                flContainer.layoutParams = layoutParams

                // Padding on the container serves as the spacing between cells.
                flContainer.setPadding(mMarginHorizontal, mMarginVertical, mMarginHorizontal, mMarginVertical)

                // Registers the delete icon so taps on it reach setOnItemChildClickListener.
                it.addOnClickListener(R.id.iv_detele)
            }
        }
    }

    companion object {
        /**
         * Values for the pp_photo_select_gravity attribute.
         */
        const val CONST_GRAVITY_LINEARLAYOUT = 0
        const val CONST_GRAVITY_GRIDLAYOUT = 1

        /**
         * Values for the pp_photo_select_addbtn_layout_gravity attribute.
         */
        const val CONST_ADDBTN_LAYOUT_GRAVITY_END = 0
        const val CONST_ADDBTN_LAYOUT_GRAVITY_START = 1
    }

    /**
     * onAddBtnClick runs after the permission request is granted or fails; onDataSetChanged runs
     * after a cell is deleted.
     */
    interface OnPhotoSelectListener {
        fun onAddBtnClick(view: View)

        fun onDataSetChanged()
    }

    interface OnPhotoClickListener {
        fun onClick(position: Int)
    }

}
