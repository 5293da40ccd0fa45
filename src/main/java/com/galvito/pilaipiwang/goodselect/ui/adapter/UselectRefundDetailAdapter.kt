/*
 * Binds one refunded goods row: cover image, name, price, refund quantity and SKU name, plus a
 * horizontal strip of the item's images held in a nested UselectImageAdapter. The strip's
 * container is hidden when there are no images. Tapping an image converts the nested adapter's
 * URLs into PhotoModel objects and opens PhotoPreviewActivity at the tapped position.
 */
package com.galvito.pilaipiwang.goodselect.ui.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectGoodsImagesBean
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.photoselector.model.PhotoModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.sydato.ppbase.utils.imageload.ImageUtils

class UselectRefundDetailAdapter : BaseSingleAdapter<UselectGoodsImagesBean>(R.layout.uselect_item_refund_detail) {
    override fun convert(helper: BaseViewHolder?, item: UselectGoodsImagesBean?) {
        val refund_detail_img = helper!!.getView<ImageView>(R.id.iv_refund_detail_img)
        val refund_detail_imglist = helper.getView<RecyclerView>(R.id.rv_refund_detail_imglist)
        val refund_detail_name = helper.getView<TextView>(R.id.tv_refund_detail_name)
        val refund_detail_price = helper.getView<TextView>(R.id.tv_refund_detail_price)
        val refund_detail_num = helper.getView<TextView>(R.id.tv_refund_detail_num)
        val tv_apply_refund_detail_specifications = helper.getView<TextView>(R.id.tv_apply_refund_detail_specifications)
        val ll_apply_refund_detail_imgList = helper.getView<LinearLayout>(R.id.ll_apply_refund_detail_imgList)

        ImageUtils.loadGlideRound(mContext, item?.coverPic, refund_detail_img, 4)
        refund_detail_name.text = item?.goodsName
        // The price appears as its string form after the currency symbol.
        refund_detail_price.text = "¥" + item?.payPrice
        // The count fills the %s slot, so a totalNum of 2 reads 退款2件.
        refund_detail_num.text = String.format("退款%s件", item?.totalNum)
        tv_apply_refund_detail_specifications.text = item?.skuName

        val linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        refund_detail_imglist.layoutManager = linearLayoutManager
        var imgAdapter: UselectImageAdapter? = null
        // As in the arbitration adapter, the null assignment makes the check pass, so each bind
        // creates a new image adapter.
        refund_detail_imglist.adapter = imgAdapter
        if (refund_detail_imglist.adapter == null) {
            imgAdapter = UselectImageAdapter()
            refund_detail_imglist.adapter = imgAdapter
        } else {
            imgAdapter = refund_detail_imglist.adapter as UselectImageAdapter
        }

        val images = item?.imagesArray
        if (images != null && images.size > 0) {
            // addData appends, so the list is cleared first and the strip shows only this item's
            // images.
            imgAdapter.data.clear()
            ll_apply_refund_detail_imgList.visibility = View.VISIBLE
            imgAdapter.addData(images)
        } else {
            // Hiding the surrounding LinearLayout rather than only the RecyclerView removes the
            // whole image area when the list is null or empty.
            ll_apply_refund_detail_imgList.visibility = View.GONE
        }

        // The listener reads the adapter's data at tap time; position is the tapped index, so with
        // four images a tap on the first opens the preview at 0.
        imgAdapter.setOnItemClickListener { adapter, view, position ->
            if (imgAdapter.data.size > 0) {
                val images = arrayListOf<PhotoModel>()
                val intent = Intent(mContext, PhotoPreviewActivity::class.java)
                val bundle = Bundle()
                for (index in 0 until imgAdapter.data.size) {
                    val photoModel = PhotoModel()
                    photoModel.originalPath = imgAdapter.data[index]
                    images.add(photoModel)
                }
                bundle.putInt("position", position)
                bundle.putSerializable("photos", images)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }
        }
    }


}
