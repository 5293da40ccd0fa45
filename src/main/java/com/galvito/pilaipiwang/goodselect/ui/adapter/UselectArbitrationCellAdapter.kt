/*
 * Binds one arbitration record row: it picks an avatar icon and a name from the record's user
 * type, shows the reason and a formatted timestamp, and fills a horizontal strip of proof images
 * through a nested UselectImageAdapter. The strip is hidden when the record has no proof images.
 * Tapping any image turns the nested adapter's URL list into PhotoModel objects and opens
 * PhotoPreviewActivity at the tapped index.
 */
package com.galvito.pilaipiwang.goodselect.ui.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectProofListBean
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.photoselector.model.PhotoModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.sydato.app.lib.utils.DateUtils
import java.util.Date

class UselectArbitrationCellAdapter() : BaseSingleAdapter<UselectProofListBean>(R.layout.uselect_item_arbitration_cell_layout) {
    override fun convert(helper: BaseViewHolder?, item: UselectProofListBean?) {
        val iv_item_arbitration_img = helper?.getView<ImageView>(R.id.iv_item_arbitration_img)
        val iv_item_arbitration_name = helper?.getView<TextView>(R.id.iv_item_arbitration_name)
        val iv_item_arbitration_reason = helper?.getView<TextView>(R.id.iv_item_arbitration_reason)
        val item_arbitration_time = helper?.getView<TextView>(R.id.iv_item_arbitration_time)
        val rv_item_arbitration = helper?.getView<RecyclerView>(R.id.rv_item_arbitration)


        // A userType of 1 shows the buyer icon and 2 shows the seller icon, each with the record's
        // own name; any other value, a null item included, shows the platform icon with a fixed
        // customer-service label.
        if (item?.userType == 1) {
            iv_item_arbitration_img?.setBackgroundResource(R.drawable.icon_arbitretion_buyer)
            iv_item_arbitration_name?.text = item?.name
        } else if (item?.userType == 2) {
            iv_item_arbitration_img?.setBackgroundResource(R.drawable.icon_arbitretion_seller)
            iv_item_arbitration_name?.text = item?.name
        } else {
            iv_item_arbitration_img?.setBackgroundResource(R.drawable.icon_arbitretion_uselect)
            iv_item_arbitration_name?.text = "示例商城客服"
        }
        iv_item_arbitration_reason?.text = item?.reason
        // addTime is in seconds and must be non-null, or the !! throws while binding; multiplying
        // by 1000 gives the milliseconds Date expects, so 90 becomes 90000.
        item_arbitration_time?.text = DateUtils.dateToString(Date((item?.addTime!!) * 1000), "yyyy-MM-dd HH:mm:ss")

        val linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        rv_item_arbitration?.layoutManager = linearLayoutManager
        var imgAdapter: UselectImageAdapter? = null
        // Because null is assigned first, the check below always passes and every bind attaches a
        // new image adapter to the strip.
        rv_item_arbitration?.adapter = imgAdapter
        if (rv_item_arbitration?.adapter == null) {
            imgAdapter = UselectImageAdapter()
            rv_item_arbitration?.adapter = imgAdapter!!
        } else {
            imgAdapter = rv_item_arbitration?.adapter as UselectImageAdapter
        }
        val images = item?.proofJson

        // A null or empty proof list sets the strip to GONE so it takes no space in the row.
        if (images != null && images.size > 0) {
            imgAdapter.data.clear()
            rv_item_arbitration?.visibility = View.VISIBLE
            imgAdapter.setNewData(images)
        } else {
            rv_item_arbitration?.visibility = View.GONE
        }

        // The listener reads the adapter's data at tap time, so it sees the images set by the most
        // recent bind.
        imgAdapter?.setOnItemClickListener { adapter, view, position ->
            if (imgAdapter.data?.size!! > 0) {
                var images = arrayListOf<PhotoModel>()
                val intent = Intent(mContext, PhotoPreviewActivity::class.java)
                val bundle = Bundle()
                for (index in 0 until (imgAdapter?.data?.size)!!) {
                    val photoModel = PhotoModel()
                    photoModel.originalPath = imgAdapter.data?.get(index)
                    images.add(photoModel)
                }
                // "position" is the tapped index and "photos" is the full list, so with three
                // images a tap on the second opens the preview at index 1.
                bundle.putInt("position", position)
                bundle.putSerializable("photos", images)
                intent.putExtras(bundle)
                mContext.startActivity(intent)
            }
        }

    }


}
