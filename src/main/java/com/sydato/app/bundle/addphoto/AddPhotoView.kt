/*
 * Shows a photo picker: an add-picture panel that is visible while the list is empty, and a
 * DragSortGridView backed by an AddPhotoAdapter over the list held here. While the list is below
 * maxSize it ends with an "add" placeholder; setImageList and the delete handler add it, and
 * getPhotos strips it, so callers see only real photos. Styled attributes set the columns, drag
 * sorting, cover selection and the bottom tip when the view is built. setImageList only fills the
 * list; showImageViews switches panels and refreshes the grid.
 */
package com.sydato.app.bundle.addphoto

import android.annotation.SuppressLint
import android.content.Context
import com.galvito.pilaipiwang.R
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.sydato.app.bundle.addphoto.dragsortgridview.DragSortGridView
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.utils.DeviceUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 发布：包含添加图片和最底部的图片列表
 */
@SuppressLint("NewApi", "InflateParams")
class AddPhotoView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), View.OnClickListener {
    /**
     * The new limit applies from the next setImageList or delete. An "add" cell already in the
     * list stays there.
     */
    fun setMaxSize(value: Int) {
        mAdapter.setMaxSize(value)
        maxSize = value
    }

    /**
     * The limit counts entries before the placeholder is appended. With 29 images and a limit of
     * 30 the list gets a 30th "add" entry; with 30 images it gets none.
     */
    private var maxSize = 30

    private val mPhotos = arrayListOf<AddAssetModel>()
    private val mAddPicLayout: RelativeLayout
    private val mDragGridView: DragSortGridView
    private val mTvBotTip: TextView
    private lateinit var mAdapter: AddPhotoAdapter
    private var mFrontListener: OnAddPictureViewClickListener? = null
    var onDeleteImageListListener : OnDeleteImageListListener? = null

    /**
     * A null listener is stored but not passed to the grid, so any listener already on the grid
     * stays.
     */
    fun setOnDragAndDropListener(listener: DragSortGridView.OnDragAndDropListener?) {
        listener?.let {
            mDragGridView.setOnDragAndDropListener(it)
        }
        onDragAndDropListener = listener
    }

    private var onDragAndDropListener: DragSortGridView.OnDragAndDropListener? = null

    fun setHorizontalSpecing(value: Int) {
        mDragGridView.setHorizontalSpacing(value)
        horizontalSpecing = value
    }

    /**
     * This default is not applied to the grid; only setHorizontalSpecing passes a spacing to it.
     */
    private var horizontalSpecing: Int = DeviceUtil.dipToPx(PPContext.context, 10f)

    init {
        orientation = VERTICAL
        // Inflating with this view as root attaches the layout's children here, so the lookups
        // below find them.
        val view = View.inflate(context, R.layout.view_add_photo, this)
        mAddPicLayout = view.findViewById<View>(R.id.quick_release_add_pic_layout) as RelativeLayout
        mDragGridView = view.findViewById<View>(R.id.dragGridView) as DragSortGridView
        mTvBotTip = view.findViewById<View>(R.id.tv_bot_tip) as TextView

        val arr = context.obtainStyledAttributes(attrs, R.styleable.AddPicView)
        val columnNums = arr.getInt(R.styleable.AddPicView_apv_num_columns, 4)
        val dragSortEnabled = arr.getBoolean(R.styleable.AddPicView_apv_drag_sort_enabled, true)
        val coverEnabled = arr.getBoolean(R.styleable.AddPicView_apv_cover_enabled, true)
        val botTip = arr.getString(R.styleable.AddPicView_apv_bot_tip) ?: "(点击图片可设置为封面图，长按图片可更换位置)"
        arr.recycle()

        // The adapter receives mPhotos itself, not a copy.
        mAdapter = AddPhotoAdapter(context, mPhotos, maxSize)
        mAdapter.addOnPictureDeleteListener(object : AddPhotoAdapter.OnPictureDeleteListener {

            @SuppressLint("NewApi")
            override fun onDelete(position: Int) {
                // The listener gets the model while position still points at it, before removal.
                onDeleteImageListListener?.onDeleteBefore(mPhotos[position], position)
                mAdapter.removeItem(position)

                // If the removed entry was the cover, the first real photo takes the flag. For
                // example, deleting the cover A from [A,B,add] leaves [B,add] with B marked.
                if (coverEnabled && !mPhotos.isEmpty()) {
                    val hasCover = mPhotos.any { it.isCover }
                    if (!hasCover) {
                        mPhotos.firstOrNull { it.imageUrl != "add" }?.isCover = true
                    }
                }

                // An emptied list hides the grid and shows the add panel again. Otherwise a list
                // that has just dropped below maxSize regains its "add" cell: 30 photos with a
                // limit of 30, minus one, become 29 photos plus the placeholder.
                if (mPhotos.isEmpty()) {
                    mDragGridView.visibility = View.GONE
                    hideContainerPicLayoutView()
                } else if (mPhotos.size < maxSize && mPhotos.last().imageUrl != "add") {
                    mPhotos.add(AddAssetModel().apply { imageUrl = "add" })
                }

                onDeleteImageListListener?.onDeleteAfter()
            }
        })
        mDragGridView.adapter = mAdapter
        mAddPicLayout.setOnClickListener(this)

        mDragGridView.setNumColumns(columnNums)
        mDragGridView.setDragSortEnabled(dragSortEnabled)
        mAdapter.coverEnabled = coverEnabled
        mTvBotTip.text = botTip
    }

    fun setBotTipMarginTop(top: Int) {
        val lp = mTvBotTip.layoutParams as LayoutParams
        lp.topMargin = top
        mTvBotTip.layoutParams = lp
    }

    fun showImageViews() {
        // A list holding only the "add" placeholder counts as non-empty and shows the grid.
        if (!mAdapter.mPhotos.isEmpty()) {
            mDragGridView.visibility = View.VISIBLE
            hideAddPicLayoutView()
        } else {
            mDragGridView.visibility = View.GONE
            hideContainerPicLayoutView()
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Returns "" when no entry is flagged as cover.
     */
    fun getDefaultImage() = mPhotos.find { it.isCover }?.let { it.imageUrl.toString() } ?: ""

    fun hideAddPicLayoutView() {
        mAddPicLayout.visibility = View.GONE
    }

    fun hideContainerPicLayoutView() {
        // Shows the add-picture panel.
        mAddPicLayout.visibility = View.VISIBLE

    }

    override fun onClick(v: View) {
        when (v.id) {
            // A front listener must be set before the panel is clicked. Without one, the click is
            // tracked and a RuntimeException is thrown, so the tracking call at the end is not
            // reached.
            R.id.quick_release_add_pic_layout -> if (mFrontListener == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                throw RuntimeException("FrontView OnAddPictureViewClickListener is null")
            } else {
                mFrontListener?.onClick()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun setFrontViewClickListener(mFrontViewListener: OnAddPictureViewClickListener?) {
        this.mFrontListener = mFrontViewListener
    }

    /**
     * Sets the listener for the adapter's "add" cell, which is separate from the panel listener
     * above.
     */
    fun setImageViewClickListener(mFrontViewListener: OnAddPictureViewClickListener?) {
        mAdapter.setImageViewListener(mFrontViewListener)
    }

    /**
     * 添加图片
     */
    fun setImageList(images: List<AddAssetModel>) {
        // The list is refilled in place, so the adapter keeps the same list; nothing is refreshed
        // here. For example, 3 images with a limit of 30 become 4 entries.
        mPhotos.clear()
        mPhotos.addAll(images)
        if (mPhotos.size < maxSize) {
            mPhotos.add(AddAssetModel().apply { imageUrl = "add" })
        }
    }

    /** Property forms of getPhotos/getCoverImages/getCoverIndex for Kotlin callers. */
    @get:JvmName("photosProperty")
    val photos: List<AddAssetModel> get() = getPhotos()
    @get:JvmName("coverImagesProperty")
    val coverImages: AddAssetModel? get() = getCoverImages()
    @get:JvmName("coverIndexProperty")
    val coverIndex: Int get() = getCoverIndex()

    /**
     * A trailing "add" cell is dropped into a new list, so [A,B,add] returns [A,B]. Otherwise the
     * live list is returned as is, not a copy.
     */
    fun getPhotos(): List<AddAssetModel> {
        return if (mPhotos.isEmpty() || mPhotos.last().imageUrl != "add") {
            mAdapter.mPhotos
        } else {
            mPhotos.dropLast(1)
        }
    }

    /**
     * Returns 0 both for an empty list and when nothing is flagged, so 0 alone cannot tell "first
     * is cover" from "no cover".
     */
    fun getCoverIndex() = if (!mPhotos.isEmpty()) {
        (mPhotos.indexOfFirst { it.isCover }).takeIf { it >= 0 }?:0
    } else {
        0
    }

    fun getCoverImages(): AddAssetModel? {
        return if (!mPhotos.isEmpty()) {
            mPhotos.find { it.isCover }
        } else {
            null
        }
    }

    /**
     * onDeleteBefore runs before removal, with the model and its index. onDeleteAfter runs after
     * the cover and placeholder handling.
     */
    interface OnDeleteImageListListener {
        fun onDeleteBefore(imageList: AddAssetModel, position: Int)
        fun onDeleteAfter()
    }

    /**
     * 监听添加图片的事件
     */
    interface OnAddPictureViewClickListener {
        fun onClick()
    }
}
