/*
 * Shows a list of image URLs from the launching Intent as a three-column grid. Tapping a cell
 * opens the "/goods/bigImage" route with the whole list and the tapped position. getIntent builds
 * the Intent under the key that initView reads.
 */
package com.sydato.app.biz.supplier.module.manage.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydato.app.biz.supplier.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class SupplierImgListActivity : PPBaseActivity() {

    companion object {
        private const val KET_IMG_LIST = "key_img_list"

        @JvmStatic
        fun getIntent(context: Context, imgList : ArrayList<String>) : Intent {
            return Intent(context, SupplierImgListActivity::class.java).apply {
                putStringArrayListExtra(KET_IMG_LIST, imgList)
            }
        }
    }

    private lateinit var mContentRv : RecyclerView

    private var mImgList : ArrayList<String>? = null

    /**
     * This adapter is replaced by a new instance in initView before it is attached.
     */
    private var mAdapter = ImageAdapter()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_supplier_image_list_layout
    }

    override fun initView() {
        initImmersionBar()
        // Without the extra, mImgList stays null, the grid stays empty and taps do nothing.
        if (intent.hasExtra(KET_IMG_LIST)) {
            mImgList = intent.getStringArrayListExtra(KET_IMG_LIST)
        }

        mAdapter = ImageAdapter()
        mContentRv = findViewById(R.id.rv_content)
        mContentRv.adapter = mAdapter
        mContentRv.layoutManager = GridLayoutManager(this, 3)
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (!mImgList.isNullOrEmpty()) {
                    // Passing the full list plus the position lets the viewer open at the tapped
                    // image and page through the rest.
                    ARouter.getInstance().build("/goods/bigImage")
                            .withStringArrayList("photoList", mImgList)
                            .withInt("position", position)
                            .navigation()
                }
            }

        })
        mImgList?.let {
            mAdapter.setNewData(it)
        }
    }


    /**
     * Each item is a URL string that Mario loads into the cell's iv_content image view.
     */
    private class ImageAdapter : PPBaseAdapter<String>(R.layout.item_supplier_cell_image_layout) {
        override fun convert(holder: PPBaseViewHolder, item: String) {
            val contentIv = holder.getView<ImageView>(R.id.iv_content)
            Mario.with(mContext).url(item).into(contentIv)
        }

    }

}
