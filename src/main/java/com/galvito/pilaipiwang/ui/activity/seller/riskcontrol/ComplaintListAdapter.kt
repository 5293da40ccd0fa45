/*
 * Binds one complaint record per row: a horizontal strip of proof thumbnails, the deduction time
 * and reason, and a status area that shows either an action button or a status icon. The row's
 * mode comes from mCurrentType, which the list fragment sets after each load. Mode 0 offers an
 * appeal screen keyed by the record id, and any other mode offers a details screen. Tapping a
 * proof opens an image in a previewer that holds all of the row's images, or opens a video in a
 * player.
 */
package com.galvito.pilaipiwang.ui.activity.seller.riskcontrol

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
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.photoselector.model.PhotoModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.galvito.pilaipiwang.ui.activity.video.PlayVideoActivity
import com.sydato.app.lib.utils.DateUtils

import java.util.Date

class ComplaintListAdapter : BaseSingleAdapter<ComplaintListBean>(R.layout.item_complaint_list_layout) {


    /**
     * 0 selects appeal mode for every row and any other value selects details mode. It is read
     * inside convert, so a change only shows once rows rebind.
     */
    var mCurrentType = 0

    fun setCurrentType(currentType: Int) {
        this.mCurrentType = currentType
    }

    /**
     * Replaced on every convert call, so after binding it points at the proof adapter of the most
     * recently bound row. Each row's click listener is attached to its own instance inside
     * convert.
     */
    lateinit var mAdapter: ComplaintListImageAdapter

    override fun convert(helper: BaseViewHolder?, item: ComplaintListBean?) {
        val nestedRecycleview = helper!!.getView<RecyclerView>(R.id.recycle_view)

        // A new inner adapter and layout manager are made on every bind, so a recycled row never
        // keeps the previous record's proofs or click handler. When proofList is null, the fresh
        // adapter simply stays empty.
        mAdapter = ComplaintListImageAdapter()
        nestedRecycleview.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        nestedRecycleview.adapter = mAdapter
        item?.proofList?.let { mAdapter.setNewData(it) }

        if (mCurrentType == 0) {
            helper.getView<LinearLayout>(R.id.ll_code).visibility = View.GONE
            helper.getView<LinearLayout>(R.id.ll_categories).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tv_complaint_status).text = item?.deductType
            helper.getView<TextView>(R.id.pui_status).text = "申诉"
            helper.getView<TextView>(R.id.pui_status).setOnClickListener {

                // The id is read at tap time from the record this row was bound with.
                mContext.startActivity(ComplaintActivity.setComplaintId(mContext, item!!.id))
            }
        } else {
            helper.getView<LinearLayout>(R.id.ll_code).visibility = View.VISIBLE
            helper.getView<LinearLayout>(R.id.ll_categories).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_complaint_code).text = item?.deductLogId
            helper.getView<TextView>(R.id.pui_status).text = "详情"
            helper.getView<TextView>(R.id.pui_status).setOnClickListener {
                mContext.startActivity(ComplaintDetailsActivity.getComplaintId(mContext, item!!.id))
            }
        }

        // A null deductTime falls back to 0L, which formats as the epoch instant in the device
        // time zone rather than as a blank field.
        val deductTime = DateUtils.dateToString(Date(item?.deductTime ?: 0L), "yyyy-MM-dd HH:mm")
        helper.getView<TextView>(R.id.tv_complaint_time).text = deductTime

        helper.getView<TextView>(R.id.tv_complaint_reason).text = item?.deductReason

        val appealStatus = item?.appealStatus
        // Statuses 0 to 3 keep the action button, and 4 and 5 swap it for a timeout or cancel
        // icon. Any other value, null included, sets neither view, so both keep whatever
        // visibility the holder last had.
        if (appealStatus == 0 || appealStatus == 1 || appealStatus == 2 || appealStatus == 3) {
            helper.getView<TextView>(R.id.pui_status).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.iv_status_logo).visibility = View.GONE
        } else if (appealStatus == 4) {
            helper.getView<TextView>(R.id.pui_status).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_status_logo).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.iv_status_logo).setBackgroundResource(R.drawable.icon_complaint_timeout)
        } else if (appealStatus == 5) {
            helper.getView<TextView>(R.id.pui_status).visibility = View.GONE
            helper.getView<ImageView>(R.id.iv_status_logo).visibility = View.VISIBLE
            helper.getView<ImageView>(R.id.iv_status_logo).setBackgroundResource(R.drawable.icon_complaint_cancel)
        }

        // position indexes the row's full proofList, with images and videos mixed, because the
        // inner adapter was given that same list.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val proofListBean = item?.proofList?.get(position)
            if (proofListBean != null) {
                if (proofListBean.proofType == 0) {
                    var imgList = ArrayList<PhotoModel>()

                    var intent = Intent(mContext, PhotoPreviewActivity::class.java)
                    var bundle = Bundle()
                    // The previewer gets every image proof of this row, with videos left out. The
                    // clicked image's index among those images goes with it as "position".
                    item?.proofList?.forEach { e ->
                        if (e.proofType == 0) {
                            var photoModel = PhotoModel()
                            photoModel.originalPath = e.proofUrl
                            imgList.add(photoModel)
                        }
                    }

                    // Example: proof types [1, 0, 0] and a tap at position 2. take(2) gives [1,
                    // 0], which holds one image, so the previewer opens at index 1. That is the
                    // second image, the one that was tapped.
                    bundle.putInt("position", item?.proofList?.take(position)?.count { it.proofType == 0 } ?: 0)
                    bundle.putSerializable("photos", imgList)
                    intent.putExtras(bundle)
                    mContext.startActivity(intent)
                } else {
                    // A video proof with no URL does nothing when tapped.
                    proofListBean.proofUrl?.let {
                        mContext.startActivity(PlayVideoActivity.getVideoUrl(mContext,
                            it))
                    }
                }
            }
        }
    }
}
