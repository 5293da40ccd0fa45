/*
 * Shows a titled grid of picked images and videos with an add tile, and keeps that tile and a
 * count label in step with the list. The adapter holds MediaEntity items. An entry whose path is
 * "-1" is the add tile, and it is inserted at index 0 while there are fewer items than the
 * maximum. All child clicks go through one listener set in init: the delete icon removes an entry
 * and reports the remaining real items, and the add tile asks the host to pick more. The host then
 * passes its full selection to addImageList, which replaces the data and re-adds the tile.
 */
package com.galvito.pilaipiwang.ui.activity.seller.riskcontrol

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.zenvenor.mediapick.entity.MediaEntity

/**
 * description：添加图片宫格
 */

class AddImageGridView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    PUILinearLayout(context, attrs, defStyleAttr) {
    private lateinit var mTitleImageNum: TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: AddImageGridViewAdapter
    private var mOnAddImageClicklister: OnAddImageClicklister? = null
    private var mTips: String = "上传凭证"
    /**
     * Used both in the label and to decide whether the add tile is shown.
     */
    private var mMaxImgCount = 9//最多可以选择的图片数

    init {
        val v = View.inflate(context, R.layout.item_add_image_grid_layout, this)
        mTitleImageNum = v.findViewById(R.id.tv_iamge_num)
        mRecyclerView = v.findViewById(R.id.recycle_view)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddImageGridView)
        // first styleable attribute: column count
        val spanCount = typedArray.getInt(0, 4)
        // The grid has 4 columns when the attribute is absent.
        mRecyclerView.layoutManager = GridLayoutManager(context, spanCount)
        mAdapter = AddImageGridViewAdapter()
        mRecyclerView.adapter = mAdapter
        // Seeds the add tile so the grid is not empty before any image is passed in.
        createAddData()
        mAdapter.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            if (view.id == R.id.iv_detele) {
                // The path is read before removal, because remove shifts later items down.
                val delImg = mAdapter.data[position].path
                mAdapter.remove(position)
                //只有最大数减一的时候就重新添加加号
                if (mAdapter.data.size < mMaxImgCount && (mAdapter.data.isEmpty() || mAdapter.data[0].path != "-1")) {
                    // For example, with a maximum of 9 and 9 real images and no tile, deleting one
                    // leaves 8, so the tile goes back at index 0 and the size is 9 again.
                    mAdapter.addData(0, MediaEntity().apply { path = "-1" })
                }
                //去除加号
                val list = ArrayList<MediaEntity>()
                // Builds a list without the tile, so both the label and the listener see only real
                // items.
                for (index in 0 until mAdapter.data.size) {
                    if (mAdapter.data[index].path != "-1") {
                        list.add(mAdapter.data[index])
                    }
                }
                mTitleImageNum.text = String.format("%s（%s/%s）", mTips, list.size, mMaxImgCount)
                mOnAddImageClicklister?.deteleImage(delImg, list)
            } else if (view.id == R.id.pui_background) {
                val addimag = baseQuickAdapter.data[position] as MediaEntity
                if (addimag.path.equals("-1")) {
                    //达到最大数隐藏加号
                    if (mAdapter.data.size > mMaxImgCount && mAdapter.data[0].path == "-1") {
                        mAdapter.remove(0)
                    }
                    //没达到最大数显示加号
                    if (mAdapter.data.size < mMaxImgCount && mAdapter.data[0].path != "-1") {
                        mAdapter.addData(0, MediaEntity().apply { path = "-1" })
                    }
                    // Subtracts one for the tile, which this branch expects at index 0.
                    mTitleImageNum.text = String.format("%s（%s/%s）", mTips, mAdapter.data.size - 1, mMaxImgCount)
                    mOnAddImageClicklister?.addImageList()
                }
            }
        }
        typedArray.recycle()
    }

    fun addImageList(imageList: ArrayList<MediaEntity>) {
        // Copies the caller's list, so the adapter does not share it as its backing list.
        mAdapter.setNewData(ArrayList(imageList))
        // The count is taken before the tile is added, so it counts only the passed entries.
        mTitleImageNum.text = String.format("%s（%s/%s）", mTips, mAdapter.data.size, mMaxImgCount)
        //达到最大数隐藏加号
        if (mAdapter.data.size > mMaxImgCount && mAdapter.data[0].path == "-1") {
            mAdapter.remove(0)
        }
        //没达到最大数显示加号
        if (mAdapter.data.size < mMaxImgCount && (mAdapter.data.isEmpty() || mAdapter.data[0].path != "-1")) {
            mAdapter.addData(0, MediaEntity().apply { path = "-1" })
        }
    }

    fun getAddImageList(): MutableList<MediaEntity> {
        // Returns the adapter's live list, which may still hold the tile entry at index 0.
        return mAdapter.data
    }

    fun setTips(tips: String) {
        this.mTips = tips
    }

    fun setMaxImgCount(count: Int) {
        this.mMaxImgCount = count
        // Writes a count of 0 whatever items are currently shown.
        mTitleImageNum.text = String.format("%s（0/%s）", mTips, mMaxImgCount)
    }

    fun setOnAddImageClicklister(onAddImageClicklister: OnAddImageClicklister) {
        this.mOnAddImageClicklister = onAddImageClicklister
    }


    /**
     * Seeds only an empty adapter, so existing data is never replaced here.
     */
    private fun createAddData() {
        if (mAdapter.data.size > 0) {
            return
        }
        val data = ArrayList<MediaEntity>()
        data.add(0, MediaEntity().apply { path = "-1" })
        mAdapter.setNewData(data)
    }


    private class AddImageGridViewAdapter : BaseSingleAdapter<MediaEntity>(R.layout.item_addiamge_layout) {
        lateinit var mImageView: PUIRoundImageView
        lateinit var mImageDetele: ImageView
        /**
         * The tile hides the delete icon and shows the add drawable. Other items with fileType 0
         * load through Glide with no disk cache, and any other type shows its video first frame.
         */
        override fun convert(helper: BaseViewHolder?, item: MediaEntity?) {
            mImageView = helper!!.getView(R.id.pui_background)
            mImageDetele = helper.getView(R.id.iv_detele)
            // Clicks on both views reach the child click listener registered in init.
            helper.addOnClickListener(R.id.pui_background).addOnClickListener(R.id.iv_detele)

            if (item?.path == "-1") {
                mImageDetele.visibility = View.GONE
                mImageView.setImageDrawable(mContext.resources.getDrawable(R.drawable.icon_add_iamge))
            } else {
                mImageDetele.visibility = View.VISIBLE
                if (item?.fileType == 0) {
                    Glide.with(mContext).load(item.path).placeholder(R.drawable.media_ic_place_holder).diskCacheStrategy(
                        DiskCacheStrategy.NONE
                    ).into(mImageView)
                } else {
                    ImageUtils.loadVideoFirstFrame(mImageView, item?.path)
                }

            }


        }

    }


    interface OnAddImageClicklister {
        fun addImageList()
        /**
         * Receives the removed path and the remaining items with the tile filtered out.
         */
        fun deteleImage(delImg: String, deteleUrlList: List<@JvmSuppressWildcards MediaEntity>)
    }

    /**
     * Expects a View visibility constant such as View.GONE.
     */
    fun setImageNumVisible(visible: Int) {
        mTitleImageNum.visibility = visible
    }
}
