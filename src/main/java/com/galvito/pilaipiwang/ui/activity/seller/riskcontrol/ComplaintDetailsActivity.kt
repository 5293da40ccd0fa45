/*
 * Shows the details of one appeal, looked up by an id passed in the launching Intent, and lets the
 * seller copy its id, open its proof images or videos and withdraw it. initView reads the id
 * first, binds the views, builds two three-column grids and then requests the details. The
 * response goes to setData, which fills the views, applies styling by appeal status and hands the
 * same data to setAdapterClick, so grid taps index into the loaded lists. withdrawComplaint sends
 * the same id and closes the screen only when the server returns true.
 */
package com.galvito.pilaipiwang.ui.activity.seller.riskcontrol

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.photoselector.model.PhotoModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.galvito.pilaipiwang.ui.activity.video.PlayVideoActivity
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPParamSet.JavaParam
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import java.io.Serializable

class ComplaintDetailsActivity : PPBaseActivity() {
    lateinit var mtvComplaintId: TextView
    lateinit var mTvAppealStatus: TextView
    lateinit var mTvComplaintReason: TextView
    lateinit var mComplaintRecycleView: RecyclerView
    lateinit var mtvCopy: TextView
    lateinit var mTvPunishmentPoints: TextView
    lateinit var mTvPunishmentReason: TextView
    lateinit var mTvComplainRejectReason: PUIRoundTextView
    lateinit var mPunishmentRecycleView: RecyclerView
    lateinit var mComplaintAdapter: ComplaintListImageAdapter
    lateinit var mPunishmentAdapter: ComplaintListImageAdapter

    /**
     * 申诉id
     */
    var mComplaintId: String = ""
    /**
     * Holds the id from the most recently loaded record and is what the copy button puts on the
     * clipboard; it stays at its initial value until setData runs, while requests use mComplaintId
     * instead.
     */
    var code =""

    override fun attachLayoutRes(): Int {
        return R.layout.activity_complaint_details
    }


    override fun initView() {
        initImmersionBar()
        // Calling onNewIntent with the launch intent routes it through initIntent, so mComplaintId
        // is set before loadDetailsData runs at the end of this method.
        val intent = intent
        onNewIntent(intent)
        mtvComplaintId = findViewById(R.id.tv_complaint_id)
        mtvCopy = findViewById(R.id.tv_copy)
        mTvAppealStatus = findViewById(R.id.tv_appeal_status)
        mTvComplaintReason = findViewById(R.id.tv_complain_reason)
        mComplaintRecycleView = findViewById(R.id.recycle_complaint)
        mTvPunishmentPoints = findViewById(R.id.tv_punishment_points)
        mTvPunishmentReason = findViewById(R.id.tv_punishment_reason)
        mTvComplainRejectReason = findViewById(R.id.tv_complain_reject_reason)
        // Starts hidden; only appeal statuses 2 and 3 in setData make this banner visible.
        mTvComplainRejectReason.visibility = View.GONE
        mPunishmentRecycleView = findViewById(R.id.recycle_punishment)
        mComplaintAdapter = ComplaintListImageAdapter()
        // Both proof grids show three items per row, each with its own adapter instance.
        mComplaintRecycleView.layoutManager = GridLayoutManager(this, 3)
        mComplaintRecycleView.adapter = mComplaintAdapter

        mPunishmentAdapter = ComplaintListImageAdapter()
        mPunishmentRecycleView.layoutManager = GridLayoutManager(this, 3)
        mPunishmentRecycleView.adapter = mPunishmentAdapter

        // Runs after both adapters exist, because the response callback calls setData, which fills
        // these views and adapters.
        loadDetailsData()

        // The withdraw button's visibility is decided later in setData, where it is shown only for
        // appeal status 1.
        findViewById<PUIRoundTextView>(R.id.pui_commit).setOnClickListener {
            withdrawComplaint()
        }

        // The toast is shown before the clipboard write, and the copied text is the field `code`,
        // not the text currently shown in the id view.
        findViewById<TextView>(R.id.tv_copy).setOnClickListener {
            PPToast.show("复制成功")
            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText(null, code))
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initIntent(intent)
    }

    fun initIntent(intent: Intent) {
        // The id is overwritten only when the extra is present, so an intent without it keeps the
        // previously stored id.
        if (intent.getStringExtra(COMPLAINT_ID) != null) {
            mComplaintId = intent.getStringExtra(COMPLAINT_ID).orEmpty()
        }
    }

    /**
     * 根据申诉id 拉去信息
     */
    fun loadDetailsData() {
        // The response is parsed into ComplaintDetailsBean and read back by the same URL key; on
        // failure only the head exception message is toasted and the views keep their current
        // contents.
        PPRequest().excute(PPParamSet(JavaParam(JavaUrl.QUERY_APPEAL_DETAIL, ComplaintDetailsBean::class.java).apply {
            put("id", mComplaintId)
        })) {
            if (it.hasException()) {
                showToast(it.headExceptionMsg)
            } else {
                val data = it.getData<ComplaintDetailsBean>(JavaUrl.QUERY_APPEAL_DETAIL)
                setData(data)
            }
        }
    }

    /**
     * 给控件赋值
     */
    fun setData(data: ComplaintDetailsBean?) {
         // A null result leaves `code` empty and sets the text views to null through the safe
         // calls below.
         code = data?.id.orEmpty()
        mtvComplaintId.text = data?.id
        mTvAppealStatus.text = data?.appealStatusStr
        mTvComplaintReason.text = data?.appealContent
        mTvPunishmentReason.text = data?.reason
        // Status 2 shows a fixed success message in orange, status 3 shows the server's reject
        // reason and turns the status text red, and any other status turns the status text orange
        // and hides the banner.
        if(data?.appealStatus ==2){
            mTvComplainRejectReason.setPrimaryColor(ContextCompat.getColor(this, R.color.color_P11_1CFF2727))
            mTvComplainRejectReason.setTextColor(ContextCompat.getColor(this, R.color.color_FF682F))
            mTvComplainRejectReason.visibility = View.VISIBLE
            mTvComplainRejectReason.text ="申诉成功,如果本次涉及扣分,将会恢复"
        }else if(data?.appealStatus ==3){
            mTvComplainRejectReason.setPrimaryColor(ContextCompat.getColor(this, R.color.color_P11_1CFF2727))
            mTvComplainRejectReason.setTextColor(ContextCompat.getColor(this, R.color.color_FF2727))
            mTvComplainRejectReason.visibility = View.VISIBLE
            mTvAppealStatus.setTextColor(ContextCompat.getColor(this, R.color.color_FF2727))
            mTvComplainRejectReason.text = data.rejectReason
        }else{
            mTvAppealStatus.setTextColor(ContextCompat.getColor(this, R.color.color_FF682F))
            mTvComplainRejectReason.visibility = View.GONE
        }
        // For example, a deductScore of 5 is shown as "-5分".
        mTvPunishmentPoints.text = String.format("-%s分", data?.deductScore)
        // Withdrawal is offered only while the appeal status is 1; every other status, including
        // null data, hides the button.
        if (data?.appealStatus == 1) {
            findViewById<PUIRoundTextView>(R.id.pui_commit).visibility = View.VISIBLE
        } else {
            findViewById<PUIRoundTextView>(R.id.pui_commit).visibility = View.GONE
        }
        // setNewData replaces each grid's items with the loaded lists, so a reload shows no
        // leftover entries.
        mComplaintAdapter.setNewData(data?.appealProofList)
        mPunishmentAdapter.setNewData(data?.deductImages)

        // adapter点击事件
        setAdapterClick(data)
    }

    /**
     * The listeners capture this data snapshot, and each setData call registers them again, so
     * taps always index into the latest loaded lists; position is used directly as an index into
     * those lists.
     */
    fun setAdapterClick(data: ComplaintDetailsBean?) {
        // proofType 0 opens the image preview; any other type, or a null entry, falls through to
        // the video branch, which needs a non-null proofUrl.
        mComplaintAdapter.setOnItemClickListener { adapter, view, position ->
            if (data?.appealProofList?.get(position)?.proofType == 0) {
                // 申诉图片
                val dataList = data.appealProofList
                if (dataList != null && dataList.size > 0) {
                    val photos: MutableList<PhotoModel> =
                        ArrayList()
                    val intent = Intent(this, PhotoPreviewActivity::class.java)
                    val bundle = Bundle()
                    // Only proofType 0 entries go into the preview list, so position is mapped
                    // to the index within that list.
                    var photoPosition = 0
                    // Example: for items [image, video, image] and a tap at position 2, two photos
                    // are collected and photoPosition becomes 1, the tapped image's index among
                    // the images only.
                    for ((index, mdata) in dataList.withIndex()) {
                        if (mdata.proofType == 0) {
                            if (index == position) photoPosition = photos.size
                            val photo =
                                PhotoModel()
                            photo.originalPath = mdata.proofUrl
                            photos.add(photo)
                        }
                    }
                    // The preview screen receives the start index and the whole image list through
                    // the "position" and "photos" extras.
                    bundle.putInt("position", photoPosition)
                    bundle.putSerializable(
                        "photos",
                        photos as Serializable?
                    )
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            } else {
                // 申诉视频
                if (data?.appealProofList?.get(position)?.proofUrl != null) {
                    // The video screen's intent is built by PlayVideoActivity.getVideoUrl from the
                    // tapped entry's URL.
                    startActivity(PlayVideoActivity.getVideoUrl(this, data.appealProofList?.get(position)?.proofUrl.orEmpty())
                    )
                }
            }
        }

        // Same handling as the appeal grid, applied to the punishment evidence list deductImages.
        mPunishmentAdapter.setOnItemClickListener { adapter, view, position ->
            if (data?.deductImages?.get(position)?.proofType == 0) {
                // 处罚图片
                val dataList = data.deductImages
                if (dataList != null && dataList.size > 0) {
                    val photos: MutableList<PhotoModel> =
                        ArrayList()
                    val intent = Intent(this, PhotoPreviewActivity::class.java)
                    val bundle = Bundle()
                    var photoPosition = 0
                    // The same index mapping as above, so tapping the nth image among mixed items
                    // opens the preview at that image.
                    for ((index, mdata) in dataList.withIndex()) {
                        if (mdata.proofType == 0) {
                            if (index == position) photoPosition = photos.size
                            val photo =
                                PhotoModel()
                            photo.originalPath = mdata.proofUrl
                            photos.add(photo)
                        }
                    }
                    bundle.putInt("position", photoPosition)
                    bundle.putSerializable(
                        "photos",
                        photos as Serializable?
                    )
                    intent.putExtras(bundle)
                    startActivity(intent)
                }
            } else {
                // 处罚视频
                if (data?.deductImages?.get(position)?.proofUrl != null) {
                    startActivity(PlayVideoActivity.getVideoUrl(this, data.deductImages?.get(position)?.proofUrl.orEmpty())
                    )
                }
            }
        }
    }

    /**
     * Withdraws the appeal identified by mComplaintId; the TypeToken makes the response parse as
     * ResultData<Boolean?>, so result can be read as a Boolean below.
     */
    fun withdrawComplaint() {
        val request = PPRequest()
        val params = JavaParam(
            JavaUrl.QUERY_ROLLBACK_APPEAL, object : TypeToken<ResultData<Boolean?>>() {}.type
        ).apply {
            put("id", mComplaintId)
        }
        request.excute(PPParamSet(params)) {
            if (it.hasException()) {
                showToast(it.headExceptionMsg)
            } else {
                val data = it.getData<ResultData<*>>(JavaUrl.QUERY_ROLLBACK_APPEAL)
                // Only an explicit true closes the screen; a false or null result leaves it open
                // without any message.
                if (data?.result as Boolean? == true) {
                    finish()
                }
            }
        }
    }

    companion object {
        /**
         * The extra key shared by getComplaintId, which writes it, and initIntent, which reads it.
         */
        var COMPLAINT_ID = "complaint_id"
        /**
         * Builds the intent that starts this screen for the given appeal id.
         */
        fun getComplaintId(context: Context, complaintId: String): Intent {
            val intent = Intent(context, ComplaintDetailsActivity::class.java)
            intent.putExtra(COMPLAINT_ID, complaintId)
            return intent
        }
    }
}
