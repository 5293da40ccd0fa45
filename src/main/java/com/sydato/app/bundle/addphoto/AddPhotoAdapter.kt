/*
 * Turns a list of AddAssetModel into cells for a drag-sortable grid. An entry whose imageUrl is
 * "add" draws as the add button; every other entry draws as a thumbnail with a delete icon and a
 * cover marker. The list is the same object AddPhotoView owns, so edits on either side act on one
 * list. Tapping a thumbnail moves the single cover flag. Delete taps go to a listener by position.
 * Drag reorders rewrite the list through onReOrderContent.
 */
package com.sydato.app.bundle.addphoto

import android.annotation.SuppressLint
import android.content.Context
import com.galvito.pilaipiwang.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.sydato.app.bundle.addphoto.dragsortgridview.DragSortAdapter
import com.sydato.app.bundle.addphoto.dragsortgridview.ReorderArray
import com.sydato.app.lib.mario.loader.Mario
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.File

@SuppressLint("NewApi", "InflateParams")
class AddPhotoAdapter(private val mContext: Context, var mPhotos: ArrayList<AddAssetModel>, private var mMaxSize: Int) : DragSortAdapter() {

    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mDeleteListener: OnPictureDeleteListener ? = null
    private var mImageViewListener: AddPhotoView.OnAddPictureViewClickListener ? = null
    /**
     * When false, tapping a thumbnail leaves every cover flag unchanged.
     */
    var coverEnabled = true

    fun addOnPictureDeleteListener(listener: OnPictureDeleteListener?) {
        mDeleteListener = listener
    }

    override fun getCount(): Int {
        return mPhotos.size
    }

    override fun getItem(i: Int): Any {
        return mPhotos[i]
    }

    /**
     * Every row reports id 0, so ids cannot tell items apart.
     */
    override fun getItemId(i: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup?): View {
        // convertView is never reused: each call inflates a new row, and the "add" placeholder
        // gets its own layout.
        val imageModel = mPhotos[position]

        // 添加图片
        if ("add" == imageModel.imageUrl) {
            val view = mInflater.inflate(R.layout.view_add_photo_add_item, null)
            val imageView = view.findViewById<View>(R.id.add_image_view) as ImageView
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            imageView.setOnClickListener { v ->
                mImageViewListener?.onClick()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            return view
        }

        val view = mInflater.inflate(R.layout.view_add_photo_item, null)
        val v = view.findViewById<View>(R.id.quick_release_upload_img) as ImageView
        val imageViewDelete = view.findViewById<View>(R.id.quick_release_delete_imageview) as ImageView

        val imageCover = view.findViewById<View>(R.id.cover) as ImageView

        val imageUrl = imageModel.imageUrl
        // Values starting with "http" load as remote URLs and anything else loads as a local file.
        // A null imageUrl leaves the image unset.
        imageUrl?.let {
            if (it.startsWith("http")) {
                Mario.with(mContext)
                    .url(it)
                    .into(v)
            } else {
                Mario.with(mContext)
                    .file(File(it))
                    .into(v)
            }
        }

        if (imageModel.isCover) {
            imageCover.visibility = View.VISIBLE
        } else {
            // INVISIBLE, unlike GONE, keeps the marker's layout space.
            imageCover.visibility = View.INVISIBLE
        }

        v.setOnClickListener { v ->
            if (coverEnabled) {
                // Every flag is cleared before this one is set, so at most one entry is the cover
                // after a tap.
                for (model in mPhotos) {
                    model.isCover = false
                }
                imageModel.isCover = true
                notifyDataSetChanged()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        // Returning false leaves the long press unconsumed by this listener.
        v.setOnLongClickListener { v -> false }

        imageViewDelete.setOnClickListener { v ->
            mDeleteListener?.onDelete(position)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        return view
    }

    /**
     * For example, origin 1 and cur 3 on [A,B,C,D] removes B and inserts it at 3, giving
     * [A,C,D,B]. A cur at or past the size skips the move but still refreshes.
     */
    override fun onReOrderContent(origin: Int, cur: Int) {
        if (cur < mPhotos.size) {
            val model: AddAssetModel = mPhotos.removeAt(origin)
            mPhotos.add(cur, model)
        }
        notifyDataSetChanged()
    }

    override fun getReorderArray(): ReorderArray {
        // The array is built fresh and sized to the current count, which includes the "add" cell
        // when present.
        return MyReorderArray(count)
    }

    fun getPhotos(): ArrayList<AddAssetModel> {
        return mPhotos
    }

    /**
     * There is no bounds check, so position must be a valid index.
     */
    fun removeItem(position: Int) {
        mPhotos.removeAt(position)
        notifyDataSetChanged()
    }

    /**
     * 添加图片
     */
    interface OnAddPicViewClickListener {
        fun onClick()
    }

    /**
     * 删除图片
     */
    interface OnPictureDeleteListener {
        fun onDelete(position: Int)
    }

    /**
     * 添加图片
     */
    fun setImageViewListener(mFrontViewListener: AddPhotoView.OnAddPictureViewClickListener?) {
        this.mImageViewListener = mFrontViewListener
    }

    /**
     * 最大图片个数
     */
    fun setMaxSize(size: Int) {
        this.mMaxSize = size
    }
}
