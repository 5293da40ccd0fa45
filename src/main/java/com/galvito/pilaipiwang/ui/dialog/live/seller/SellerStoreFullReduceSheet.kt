/*
 * Shows a dialog that fetches a FullReduceDetail for one store id and lists its gradient entries
 * under a header row that displays the detail's start and end time. The constructor wires the
 * RecyclerView and header, then starts the first request. show() requests again only while no data
 * has arrived, and mIsLoading stops the two paths from sending overlapping requests. On success
 * the detail is cached, its gradientList fills the adapter and the header time is set; on failure
 * a toast shows the error and the list is cleared.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.net.LiveRoomApi
import com.galvito.pilaipiwang.model.discounts.FullReduceDetail
import com.sydato.app.biz.base.utils.PPRequestProvider
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog

class SellerStoreFullReduceSheet(val mContext: Context, mStoreId: String) :
    PPDialog(mContext, R.layout.dialog_seller_live_store_full_redunce_sheet_layout, true, false) {

    /**
     * Set before a request is sent and cleared first thing in its callback, so any loadData call
     * made while a request is pending returns without effect.
     */
    private var mIsLoading = false
    val mStoreId: String
    private var mAdapter = FullReduceAdapter()
    /**
     * Stays null until a request succeeds with data; show() treats null as the cue to load again.
     */
    private var mFullReduceData: FullReduceDetail? = null
    private val mContentRv = findViewById<RecyclerView>(R.id.rv_content)
    private var mActivitiesTimeTv: TextView? = null

    init {
        this.mStoreId = mStoreId

        mContentRv.adapter = mAdapter
        mContentRv.layoutManager = LinearLayoutManager(mContext)

        // Header row showing the activity period, reusing the item layout
        val headerView = LayoutInflater.from(mContext)
            .inflate(R.layout.item_store_full_redunce_sheet_layout, null, false)

        val titleTv = headerView.findViewById<TextView>(R.id.tv_title)
        titleTv.text = String.format("活动时间")

        mActivitiesTimeTv = headerView.findViewById<TextView>(R.id.tv_content)
        mActivitiesTimeTv!!.setTextColor(
            ContextCompat.getColor(
                this.mContext,
                R.color.color_F9325A
            )
        )
        mAdapter.setHeaderView(headerView)
        mAdapter.setHeaderAndEmpty(true)


        // The request starts as soon as the dialog is built, before it is shown, so data may
        // already be present on the first show().
        loadData()
    }

    override fun show() {
        super.show()
        // Retries after a failed or empty earlier load; if the constructor's request is still
        // pending, loadData returns at once.
        if (mFullReduceData == null) {
            loadData()
        }
    }

    private fun loadData() {
        if (mIsLoading) {
            return
        }

        mIsLoading = true

        val request = LiveRoomApi.create25028(AccountManager.getInstance().user, mStoreId)

        // mIsLoading is reset before the result is checked, so a later show() can retry even after
        // an error.
        PPRequestProvider.get().mGlobalRequest.excute(PPParamSet(request)) { result ->
            mIsLoading = false

            if (result.hasException()) {
                PPToast.show(result.headExceptionMsg)
                mAdapter.setNewData(null)
            } else {
                // A null data result leaves mFullReduceData null, empties the list and leaves the
                // header time unchanged, so the next show() fetches again.
                mFullReduceData = result.getData(request.tag) as FullReduceDetail?
                mAdapter.setNewData(mFullReduceData?.gradientList)
                setActivitiesTime(mFullReduceData)
            }
        }
    }


    private fun setActivitiesTime(item: FullReduceDetail?) {
        if (item != null) {
            // With startTime A and endTime B the header reads "A~B"; a null detail keeps whatever
            // text was shown before.
            mActivitiesTimeTv?.text = String.format("%s~%s", item.startTime, item.endTime)
        }
    }

    private class FullReduceAdapter :
        PPBaseAdapter<FullReduceDetail.GradientPrice>(R.layout.item_store_full_redunce_sheet_layout) {

        override fun convert(helper: PPBaseViewHolder, item: FullReduceDetail.GradientPrice) {
            val titleTv = helper.getView<TextView>(R.id.tv_title)
            val contentTv = helper.getView<TextView>(R.id.tv_content)
            // Tiers are numbered from 1 after subtracting the header rows: with one header, the
            // first gradient sits at adapter position 1 and is labelled 阶段1.
            titleTv.text = String.format("阶段%s", (helper.adapterPosition - headerLayoutCount + 1).toString())
            contentTv.text = item.infoForNotMoreBuy
        }
    }
}
