/*
 * Shows a list of image paths, each as a rounded thumbnail with a delete button. Tapping delete
 * passes that row's path to the listener; removing it from the data is left to that listener.
 */
package com.galvito.pilaipiwang.goodselect.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.ppbase.utils.imageload.ImageUtils

/**
 * 描述:上传图片的适配器
 *
 */

class UselectAddImageAdapter : BaseSingleAdapter<String>(R.layout.uselect_item_refund_add_image) {
    /**
     * Stays null until onDeteleImgClickLister is called, and delete taps do nothing until then.
     */
    var lister: onDeteleImgClickLister? = null;

    interface onDeteleImgClickLister {
        fun deteleImg(img:String)
    }
    fun onDeteleImgClickLister(deteleImgClickLiser:onDeteleImgClickLister){
        lister = deteleImgClickLiser
    }
    override fun convert(helper: BaseViewHolder?, item: String?) {
        val ivDetele: ImageView = helper!!.getView(R.id.iv_grid_img_detele) as ImageView
        val ivImg: ImageView = helper!!.getView(R.id.iv_grid_img) as ImageView
        ImageUtils.loadGlideRound(mContext,item, ivImg,4)

        // The listener captures the path bound in this call, and a recycled view gets a new
        // listener holding its new path.
        ivDetele.setOnClickListener {
            if (lister != null){
                if (lister != null){
                    lister!!.deteleImg(item!!)
                }
            }
        }

    }
}
