/*
 * Drives a screen where a user attaches qualification images for a brand license and then submits
 * them. initView reads the brand fields passed through getIntent, rejects incomplete input and
 * asks the presenter for the qualification types. onShowQualificationList merges earlier uploads
 * into those types and groups them into QualificationMergeModel rows shown by
 * QualificationAdapter. Row clicks, gallery results and the two bottom dialogs all edit the
 * QualificationItem behind a row in place and then refresh that row. Submitting validates every
 * row and has the presenter upload the images; onQualificationImgUpdateComplate then builds an
 * apply or edit request from the returned URLs, and a success callback opens the status screen and
 * finishes.
 */
package com.sydato.module.brandlicense.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.eventbus.BrandLicenseEventMessage
import com.galvito.pilaipiwang.photoselector.model.PhotoModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.galvito.pilaipiwang.ui.dialog.date.SelecteDateDialog
import com.galvito.pilaipiwang.ui.dialog.sheet.PPSimpleBtmListSheet
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.base.widget.PPPhotoSelectView
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.request.constact.PPRequestConfig
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.app.lib.utils.DateUtils
import com.sydato.module.brandlicense.contract.BrandLicenseQualificationContract
import com.sydato.module.brandlicense.entity.BrandLicenseBean
import com.sydato.module.brandlicense.entity.QualificationMergeModel
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils

import java.io.Serializable
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

import me.nereo.multi_image_selector.MultiImageSelectorActivity

import org.greenrobot.eventbus.EventBus

/**
 * Acts as the view side of BrandLicenseQualificationContract: the presenter calls back into
 * onShowQualificationList, onQualificationImgUpdateComplate and the two submit-success methods,
 * and the activity calls loadInitData, updateImageList, submitApply and submitEdit.
 */
class BrandLicenseQualificationActivity :
    PPBaseMvpActivity<BrandLicenseQualificationContract.Presenter>(),
    BrandLicenseQualificationContract.IView {

    /**
     * A null or blank id makes onQualificationImgUpdateComplate call submitApply; any other value
     * makes it call submitEdit, and onSubmitEditSuccess force-unwraps it.
     */
    private var mBrandId: String? = null

    private var mBrandName: String? = null
    private var mCateId: String? = null
    private var mCateName: String? = null
    private var mJoinModeId: String? = null
    private var mJoinModeName: String? = null
    /**
     * Stays 0 when the extra is absent; onSubmitApplySuccess then sends empty strings for the
     * start time and the duration to the tracking call.
     */
    private var mStartTimeStamp: Long = 0

    /**
     * Copied unchanged into brandFileList of the submitted request; initView finishes the screen
     * when it is null or empty.
     */
    private var mBrandImgList: List<String>? = null


    @BindView(com.sydato.app.lib.R.id.rv_content)
    lateinit var mContentRv: RecyclerView

    @BindView(R.id.multistatus_layout)
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout

    /**
     * Adapter position of the row that opened the gallery. openGallery sets it, and
     * onActivityResult reads it to find which row receives the chosen paths, so only one gallery
     * request can be pending at a time.
     */
    private var mPositionFlag = -1

    /**
     * Lazy, so the inner adapter is built the first time initView attaches it to the list.
     */
    private val mAdapter: QualificationAdapter by lazy {
        QualificationAdapter()
    }

    override fun attachPresenter(): BrandLicenseQualificationContract.Presenter =
        BrandLicenseQualificationContract.Presenter(this)

    override fun attachLayoutRes(): Int =
        R.layout.activity_brand_license_apply_qualification_submit

    override fun initView() {
        initImmersionBar()
        // Without the extra every brand field stays null, and the check below then finishes the
        // screen.
        if (intent.hasExtra(KEY_BRAND_INFO)) {
            val brandInfo = intent.getSerializableExtra(KEY_BRAND_INFO) as BrandLicenseBean?
            mBrandId = brandInfo?.brandId
            mBrandName = brandInfo?.brandName
            mCateId = brandInfo?.brandCateId
            mCateName = brandInfo?.brandCateName
            mJoinModeId = brandInfo?.joinModeId
            mJoinModeName = brandInfo?.joinModeName
            mBrandImgList = brandInfo?.brandFileList
        }
        // Defaults to 0 when the caller passed no start time.
        mStartTimeStamp = intent.getLongExtra(KEY_START_TIME_STAMP, 0)

        mContentRv.layoutManager = LinearLayoutManager(this)
        // Brand name, category id, join mode id and brand images are all needed to build the
        // request later; the id of the brand itself may be missing, since that only selects apply
        // over edit.
        if (mBrandName.isNullOrBlank() || mCateId.isNullOrBlank() || mJoinModeId.isNullOrBlank() || mBrandImgList.isNullOrEmpty()) {
            showToast("数据异常，请重试")
            finish()
            return
        }
        // The adapter is attached only after the check passes, so a finished screen never binds
        // rows.
        mContentRv.adapter = mAdapter
        mAdapter.apply {
            setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    // Only merged two-choice rows (itemType 1) change their selection: the first
                    // icon selects index 0 and the second selects index 1. The row is redrawn in
                    // every case.
                    R.id.iv_title_selected_icon01, R.id.iv_title_selected_icon02 -> {
                        val item = mAdapter.getItem(position) ?: return@setOnItemChildClickListener
                        if (item.itemType == 1) {
                            val selectPosition = if (view?.id == R.id.iv_title_selected_icon01) 0 else 1
                            item.setSelectedPositon(selectPosition)
                        }
                        mAdapter.notifyItemChanged(position)
                    }

                    R.id.ll_expire_time_container -> {
                        // The dialog opens only when ButtonClickUtils.isFastDoubleClick() returns
                        // true; the same guard is used for the expiry-type container below.
                        if (ButtonClickUtils.isFastDoubleClick()) {
                            onShowExpireTimeDialog(position)
                        }
                    }

                    R.id.ll_has_expire_time_container -> {
                        if (ButtonClickUtils.isFastDoubleClick()) {
                            onShowExpireTimeTypeDialog(position)
                        }
                    }

                    R.id.tv_check_sample -> {
                        val item = mAdapter.getItem(position) ?: return@setOnItemChildClickListener

                        // Sample images come from the single item of a plain row, or from
                        // whichever item the two-choice row has selected.
                        val sampleList = if (item.itemType == 0) {
                            (item.data[0] as BrandLicenseBean.QualificationItem).qualificationCateSampleFileList
                        } else { //二选一的 选中的
                            (item.data[item.selectedPosition] as BrandLicenseBean.QualificationItem).qualificationCateSampleFileList
                        }
                        if (sampleList != null) {
                            val intent = Intent(this@BrandLicenseQualificationActivity, PhotoPreviewActivity::class.java)
                            val photos = ArrayList<PhotoModel>(sampleList.size)
                            sampleList.forEach {
                                val photo = PhotoModel()
                                photo.originalPath = it
                                photos.add(photo)
                            }
                            // Each sample URL is wrapped as a PhotoModel with only originalPath
                            // set, and the list goes to PhotoPreviewActivity under the "photos"
                            // key.
                            intent.putExtra("photos", photos as Serializable)
                            startActivity(intent)
                        } else {
                            showToast("暂无示例图")
                        }
                    }

                    else -> {

                    }
                }
            }
        }

        mMultiStatusLayout.showLoadingLayout()
        // The `!!` operators cannot fail here because the check above returned early on blank
        // values; mBrandId may still be null and is passed on as is.
        mPresenter.loadInitData(mBrandId, mCateId!!, mJoinModeId!!)
    }

    /**
     * Called by the presenter with the brand's saved data, which may be null, and the full list of
     * qualification types; it fills the adapter and switches the layout state.
     */
    override fun onShowQualificationList(
        brandInfo: BrandLicenseBean?,
        qualificationList: List<BrandLicenseBean.QualificationItem>?
    ) {
        // A null or empty list shows the empty state and leaves the adapter without data.
        if (qualificationList.isNullOrEmpty()) {
            mMultiStatusLayout.showEmptyLayout()
            return
        }

        if (brandInfo != null) {
            //上次已经填写了部分资质时， 回显
            val uploadQualificationList = brandInfo.qualificationList
            if (!uploadQualificationList.isNullOrEmpty()) {
                qualificationList.forEach { rawQualifi ->
                    for (uploadQualifiItem in uploadQualificationList) {
                        // Matching is by qualificationCateId, and only the first saved entry for
                        // an id is applied. The saved file list, the has-expiry flag and the
                        // expiry time overwrite the fresh item, so the form opens already filled.
                        if (rawQualifi.qualificationCateId == uploadQualifiItem.qualificationCateId) {
                            rawQualifi.qualificationFileList = uploadQualifiItem.qualificationFileList
                            rawQualifi.isQualificationHasExpireTime = uploadQualifiItem.isQualificationHasExpireTime
                            rawQualifi.qualificationExpireTime = uploadQualifiItem.qualificationExpireTime
                            break
                        }
                    }
                }
            }
        }

        val chainList = mutableListOf<QualificationMergeModel>()
        //选择必须上传的 2选1的
        val chainUploadTypeChoiseList = mutableListOf<BrandLicenseBean.QualificationItem>()
        // Items whose upload type is 3 are set aside for one shared two-choice row; every other
        // item gets its own row with itemType 0.
        qualificationList.forEach { item ->
            if (item.qualificationCateUploadType == 3) {
                chainUploadTypeChoiseList.add(item)
            } else {
                chainList.add(QualificationMergeModel(0, listOf(item)))
            }
        }
        // The two-choice row is added only when at least two type-3 items exist, so a lone type-3
        // item gets no row. For example, types [1, 3, 2] produce two plain rows and nothing for
        // the single type-3 item.
        if (chainUploadTypeChoiseList.isNotEmpty() && chainUploadTypeChoiseList.size >= 2) {
            val mergeModel = QualificationMergeModel(1, chainUploadTypeChoiseList)
            // The first type-3 item that already has files becomes the selected one, so earlier
            // uploads are shown; if none has files, the selection keeps the model's default.
            for (position in chainUploadTypeChoiseList.indices) {
                val item = chainUploadTypeChoiseList[position]
                if (!item.qualificationFileList.isNullOrEmpty()) {
                    mergeModel.setSelectedPositon(position)
                    break
                }
            }
            chainList.add(mergeModel)
        }
        // The merged row always comes last, after the plain rows in their original order.
        mAdapter.setNewData(chainList)

        mMultiStatusLayout.showContentLayout()
    }

    /**
     * Opens the image picker for the row at position, pre-selecting that row's current files. The
     * result comes back in onActivityResult with request code 1, and mPositionFlag is recorded
     * first so the result can be matched to the row.
     */
    fun openGallery(position: Int, maxLimitCount: Int) {
        mPositionFlag = position
        var choosePhotoMaxNum = maxLimitCount

        // mPositionFlag is set before this check, so it keeps the new position even when no item
        // is found.
        val item = mAdapter.getItem(position) ?: return
        val defaultSelectList: List<String>? = when (item.itemType) {
            //正常的
            0 -> {
                (item.data[0] as BrandLicenseBean.QualificationItem).qualificationFileList
            }
            else -> { //二选一的 选中的
                val mergeDataItem = item.data[item.selectedPosition] as BrandLicenseBean.QualificationItem
                mergeDataItem.qualificationFileList
            }
        }

        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        intent.putExtra("show_camera", true)
        // The limit passed in is the qualification's upload limit, taken by the adapter from the
        // bound row.
        intent.putExtra("max_select_count", choosePhotoMaxNum)
        intent.putExtra(
            "select_count_mode",
            1
        )
        // The current files are passed as defaults only when the list's runtime type is ArrayList;
        // any other List implementation opens the picker with nothing pre-selected.
        if (defaultSelectList is ArrayList<String>) {
            val arrayList = defaultSelectList as ArrayList<String>
            intent.putExtra(
                "default_list",
                arrayList as Serializable
            )
        }

        startActivityForResult(intent, 1)
    }

    /**
     * Shows a two-entry bottom sheet for the row at position: entry 0 marks the qualification as
     * expiring, entry 1 marks it as not expiring.
     */
    override fun onShowExpireTimeTypeDialog(position: Int) {
        val items = arrayListOf("有过期时间", "无过期时间")
        val builder = PPSimpleBtmListSheet.Builder(this)
        builder.data(items).showCancelBtn(true)
            .listener(object : PPSimpleBtmListSheet.OnItemClickListener {
                override fun onClick(dialog: Dialog, position1: Int) {
                    val item = mAdapter.getItem(position) ?: return
                    // Same row-to-item lookup as elsewhere: a plain row uses data[0], a two-choice
                    // row uses the selected item.
                    val qualificationItem: BrandLicenseBean.QualificationItem = when (item.itemType) {
                        //正常的
                        0 -> {
                            (item.data[0] as BrandLicenseBean.QualificationItem)
                        }
                        else -> { //二选一的 选中的
                            item.data[item.selectedPosition] as BrandLicenseBean.QualificationItem
                        }
                    }
                    // position1 is the index of the tapped sheet entry, distinct from position,
                    // the adapter row captured from the outer call.
                    if (position1 == 0) {
                        qualificationItem.isQualificationHasExpireTime = true
                    } else {
                        qualificationItem.isQualificationHasExpireTime = false
                        // Clearing the time means that switching back to "expiring" later shows an
                        // empty date, and the submit check then asks for a new one.
                        qualificationItem.qualificationExpireTime = 0
                    }
                    mAdapter.notifyItemChanged(position)
                    PPSafeDialogUtils.dismissDialogSafely(dialog)
                }
            })

        PPSafeDialogUtils.showDialogSafely(builder.build())
    }

    /**
     * Opens a date picker starting at the adjusted current time and stores the picked timestamp on
     * the row's active qualification.
     */
    override fun onShowExpireTimeDialog(position: Int) {
        // Local clock minus timeStreamOffset times 1000, the same adjusted "now" the adapter uses;
        // with an offset of 5 the picker starts 5000 ms before the device time.
        val curTimeStamp =
            System.currentTimeMillis() - PPRequestConfig.getInstance().timeStreamOffset * 1000
        val dialog = SelecteDateDialog(this, curTimeStamp)
        dialog.setOnMonthSelectedListener(object : SelecteDateDialog.OnDaySelectedListener {
            override fun onSelected(timeSteam: Long) {
                // A pick earlier than the adjusted now is rejected with a toast and the dialog
                // stays open; any time from now onward is accepted.
                if (timeSteam < System.currentTimeMillis() - (PPRequestConfig.getInstance()
                        .timeStreamOffset * 1000)
                ) {
                    showToast("请设置一个有效时间")
                    return
                }
                val item = mAdapter.getItem(position) ?: return
                val qualificationItem: BrandLicenseBean.QualificationItem = when (item.itemType) {
                    //正常的
                    0 -> {
                        (item.data[0] as BrandLicenseBean.QualificationItem)
                    }
                    else -> { //二选一的 选中的
                        item.data[item.selectedPosition] as BrandLicenseBean.QualificationItem
                    }
                }
                qualificationItem.qualificationExpireTime = timeSteam
                mAdapter.notifyItemChanged(position)
                PPSafeDialogUtils.dismissDialogSafely(dialog)
            }
        })

        PPSafeDialogUtils.showDialogSafely(dialog)
    }


    /**
     * Called by the presenter after updateImageList. resultMap is keyed by qualificationCateId and
     * holds the upload results for that category's images.
     */
    override fun onQualificationImgUpdateComplate(
        isAllSuccess: Boolean,
        resultMap: HashMap<String, ArrayList<PPObsResult>>
    ) {
        // On failure no request is built; the loading dialog shown by onViewClick is dismissed
        // here, and on success it is left for the presenter's submit flow.
        if (isAllSuccess) {
            //构造参数
            val params = BrandLicenseBean().apply {
                brandName = mBrandName
                brandCateId = mCateId
                joinModeId = mJoinModeId
                brandFileList = mBrandImgList
            }
            val qualificationList = mutableListOf<BrandLicenseBean.QualificationItem>()
            // Walks every row, not only the rows validated in onViewClick, and builds a new
            // QualificationItem from each row's active qualification.
            mAdapter.data.forEach { mergeItem ->
                val curQualificationItem = BrandLicenseBean.QualificationItem()
                val qualificationItem = when (mergeItem.itemType) {
                    //正常的
                    0 -> {
                        mergeItem.data[0] as BrandLicenseBean.QualificationItem
                    }
                    else -> { //二选一的 选中的
                        mergeItem.data[mergeItem.selectedPosition] as BrandLicenseBean.QualificationItem
                    }
                }
                val qualificationCateId = qualificationItem.qualificationCateId
                curQualificationItem.qualificationCateId = qualificationCateId
                curQualificationItem.isQualificationHasExpireTime = qualificationItem.isQualificationHasExpireTime
                curQualificationItem.qualificationExpireTime = qualificationItem.qualificationExpireTime
                // The file list holds the uploaded accessUrl values, with "" for a null URL. A
                // category with no entry in resultMap keeps a null file list.
                resultMap[qualificationCateId]?.run {
                    curQualificationItem.qualificationFileList = map {
                        it.accessUrl ?: ""
                    }
                }

                // Only qualifications that end up with at least one URL are sent; for example, an
                // optional row the user left empty has no map entry and is dropped.
                if (curQualificationItem.qualificationFileList.isNullOrEmpty()) {
                    //上传的图片表为空
                } else {
                    //过滤出有图片的资质
                    qualificationList.add(curQualificationItem)
                }
            }

            params.qualificationList = qualificationList

            // The same params object goes to both paths; only the edit path sets brandId.
            if (mBrandId.isNullOrBlank()) {
                mPresenter.submitApply(params)
            } else {
                params.brandId = mBrandId
                mPresenter.submitEdit(params)
            }

        } else {
            dismissLoadingDialog()
            showToast("图片上传异常，请重试")
        }
    }

    /**
     * Opens the status screen for the new brand id, posts BrandLicenseEventMessage(1, "") on the
     * default EventBus, records a tracking event and closes this screen.
     */
    override fun onSubmitApplySuccess(brandId: String) {
        val intent = BrandLicenseStatusActivity.getIntent(this, brandId)
        startActivity(intent)
        EventBus.getDefault().post(BrandLicenseEventMessage(1, ""))
        // The start time is formatted only when one was passed in; 0 yields an empty string.
        val startTime = if (mStartTimeStamp > 0) {
            DateUtils.dateToString(Date(mStartTimeStamp))
        } else {
            ""
        }
        val endTimeStamp = System.currentTimeMillis()
        // Duration is sent in whole seconds using integer division; a start of 1,000,000 ms and an
        // end of 1,045,500 ms give 45.
        val durationTimeStamp = (endTimeStamp - mStartTimeStamp)
        SensorsDataUtil.trackStoreUploadQualification(
            mBrandName,
            mCateName,
            mJoinModeName,
            startTime,
            if (mStartTimeStamp > 0) (durationTimeStamp / 1000).toString() else ""
        )

        finish()
    }

    /**
     * Relies on mBrandId being non-null, which holds because submitEdit is only called when it is
     * not blank.
     */
    override fun onSubmitEditSuccess() {
        val intent = BrandLicenseStatusActivity.getIntent(this, mBrandId!!)
        startActivity(intent)
        EventBus.getDefault().post(BrandLicenseEventMessage(1, ""))
        finish()
    }

    /**
     * Validates every row in order and stops at the first problem, showing a toast and scrolling
     * to that row; if every row passes it shows the loading dialog and starts the upload.
     */
    @OnClick(R.id.tv_submit)
    fun onViewClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit -> {
                //遍历检测文件都不为空的
                val datas = mAdapter.data

                val chooseResultList =
                    mutableListOf<BrandLicenseBean.QualificationItem>()
                // Only the active qualification of each row is checked, so the unselected option
                // of a two-choice row is never validated or uploaded.
                datas.forEachIndexed { position, mergeItem ->
                    val qualificationItem =
                        when (mergeItem.itemType) {
                            //正常的
                            0 -> {
                                mergeItem.data[0] as BrandLicenseBean.QualificationItem
                            }
                            else -> {  //二选一的 选中的
                                mergeItem.data[mergeItem.selectedPosition] as BrandLicenseBean.QualificationItem
                            }
                        }
                    val filePathList = qualificationItem.qualificationFileList
                    // Upload type 2 with no files is skipped, so that row is left out of the
                    // upload list and is not treated as an error.
                    if (qualificationItem.qualificationCateUploadType == 2 && filePathList.isNullOrEmpty()) {
                        return@forEachIndexed
                    }
                    // Any other empty row, type-3 choices included, blocks submission. The message
                    // quotes the category name and its upload limit.
                    if (filePathList.isNullOrEmpty()) {
                        showToast("请上传${qualificationItem.qualificationCateName}，最少1份，最多${qualificationItem.qualificationCateUploadLimit}份")
                        mContentRv.smoothScrollToPosition(position)
                        return
                    }
                    // Only qualifications marked as expiring need a time above 0; the value itself
                    // is not compared with now here, because the date dialog already rejects past
                    // dates.
                    if (qualificationItem.isQualificationHasExpireTime) {
                        if ((qualificationItem.qualificationExpireTime!! <= 0)) {
                            showToast("请选择${qualificationItem.qualificationCateName}资质过期时间")
                            mContentRv.smoothScrollToPosition(position)
                            return
                        }
                    }
                    // Only rows that passed the checks are handed to updateImageList, which later
                    // answers through onQualificationImgUpdateComplate.
                    chooseResultList.add(qualificationItem)
                }
                showLoadingDialog()
                mPresenter.updateImageList(this, chooseResultList)
            }
            else -> {
            }
        }
    }


    /**
     * Handles only request code 1 from openGallery with RESULT_OK; a cancelled picker leaves the
     * row unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null && data.hasExtra("select_result")) {
                val path: List<String>? =
                    data.getStringArrayListExtra("select_result")
                // The row is the one recorded in mPositionFlag, and the picked paths replace its
                // file list completely; they are not appended.
                val item = mAdapter.getItem(mPositionFlag) ?: return
                when (item.itemType) {
                    //正常的
                    0 -> {
                        val qualificationItem = item.data[0] as BrandLicenseBean.QualificationItem
                        qualificationItem.qualificationFileList = path
                    }
                    else -> {
                        val qualificationItem =
                            item.data[item.selectedPosition] as BrandLicenseBean.QualificationItem
                        qualificationItem.qualificationFileList = path
                    }
                }
                // Redrawing the row updates its count title and its photo grid.
                mAdapter.notifyItemChanged(mPositionFlag)
            }
        }
    }

    /**
     * Inner class so that its listeners can call openGallery on the activity. Each row is drawn by
     * one of two helpers chosen by the merge model's itemType.
     */
    inner class QualificationAdapter :
        BaseQuickAdapter<QualificationMergeModel, BaseViewHolder>(R.layout.item_brand_license_qualification_list_layout, null) {
        override fun convert(helper: BaseViewHolder, item: QualificationMergeModel) {
            // These three child views forward taps to the item-child listener set in initView; the
            // two selection icons are registered only for two-choice rows.
            helper.addOnClickListener(R.id.tv_check_sample)
                .addOnClickListener(R.id.ll_has_expire_time_container)
                .addOnClickListener(R.id.ll_expire_time_container)

            // A row with no data keeps its click listeners but is not bound, so its views show
            // whatever was last drawn.
            if (ArrayUtil.isEmpty(item.data)) {
                return
            }
            if (item.itemType == 0) {
                val qualificationItem = item.data[0] as BrandLicenseBean.QualificationItem
                convertCommQualification(helper, qualificationItem)
            } else {
                // Only data[0] and data[1] are drawn as the two choices, whatever else the merge
                // model holds.
                convertChoiseQualification(
                    helper,
                    item.data[0] as BrandLicenseBean.QualificationItem,
                    item.data[1] as BrandLicenseBean.QualificationItem,
                    item.selectedPosition
                )
            }
        }

        /**
         * Binds a single-qualification row: hides the second title and the selection icon, then
         * fills the title, description, expiry section and photo grid.
         */
        private fun convertCommQualification(
            helper: BaseViewHolder,
            item: BrandLicenseBean.QualificationItem
        ) {
            // Views are recycled across both row kinds, so each binder sets the visibility of the
            // shared title and icon views explicitly.
            helper.setGone(R.id.ll_title_container02, false)
            helper.setGone(R.id.iv_title_selected_icon01, false)
            val photoSelectView = helper.getView<PPPhotoSelectView>(R.id.photo_select_view)

            //资质类型最大数量
            val qualificationCateUploadLimit = item.qualificationCateUploadLimit
            // A null file list counts as 0 chosen images.
            val chooseCount = item.qualificationFileList?.size ?: 0

            photoSelectView.setMaxLimitCount(qualificationCateUploadLimit)

            val titleView1 = helper.getView<TextView>(R.id.tv_photo_select_title01)
            val title_sb = StringBuilder()
            if (!item.qualificationCateName.isNullOrBlank()) {
                title_sb.append(item.qualificationCateName)
            }
            // Only upload type 1 gets the required tag; every other type, type 2 included, is
            // labelled optional.
            title_sb.append(
                if (item.qualificationCateUploadType == 1) {
                    "（必填项）"
                } else {
                    "（非必填项）"
                }
            )
            // The title reads "name (tag) chosen/limit"; for example, 2 images with a limit of 5
            // gives "... 2/5".
            titleView1.text = "%s %s/%s".format(title_sb.toString(), chooseCount, qualificationCateUploadLimit)

            val descriptionTv = helper.getView<TextView>(com.sydato.app.biz.home.R.id.tv_description)
            if (!item.qualificationCateDescription.isNullOrBlank()) {
                descriptionTv.text = item.qualificationCateDescription
                descriptionTv.visibility = View.VISIBLE
            } else {
                descriptionTv.visibility = View.GONE
            }


            val hasExpireTimeTv = helper.getView<TextView>(R.id.tv_has_expire_time)
            val expireTimeTipTv = helper.getView<View>(R.id.ll_expire_time_container)

            val expireTimeTv = helper.getView<TextView>(R.id.tv_expire_time)
            // When the qualification has no expiry, the date container and warning are hidden, and
            // the date text is left as it was.
            if (item.isQualificationHasExpireTime) {
                hasExpireTimeTv.text = "有过期时间"
                expireTimeTipTv.visibility = View.VISIBLE
                if (item.qualificationExpireTime > 0) {
                    expireTimeTv.text = com.sydato.ppbase.utils.DateUtils.timeStampToTime(item.qualificationExpireTime.toString())
                } else {
                    expireTimeTv.text = ""
                }

                val curTimeStamp =
                    System.currentTimeMillis() - PPRequestConfig.getInstance().timeStreamOffset * 1000
                // Adds 7 days, 604,800,000 ms, to the adjusted now to form the "expiring soon"
                // window.
                val curTimeAddStamp =
                    curTimeStamp + (1000L * 24 * 60 * 60 * 7)
                val waringTv = helper.getView<TextView>(com.chad.library.R.id.tv_prompt)
                // The warning is hidden first so that a recycled view does not keep an earlier
                // row's warning; it is shown again only when a date is set and falls in the past
                // or within the next 7 days.
                helper.setGone(R.id.ll_prompt_container, false)
                // With now at N, a date before N shows the expired warning, a date from N up to N
                // + 7 days shows the soon warning, and a later date shows nothing.
                if (item.qualificationExpireTime > 0) {
                    if (curTimeStamp > item.qualificationExpireTime!!) {
                        helper.setGone(R.id.ll_prompt_container, true)
                        waringTv.text = "此资质已过期，请尽快上传新资质并更新时间"
                    } else if (curTimeAddStamp > item.qualificationExpireTime!!) {
                        helper.setGone(R.id.ll_prompt_container, true)
                        waringTv.text = "此资质将在7天内过期，请尽快上传新资质并更新时间"
                    }
                }
            } else {
                hasExpireTimeTv.text = "无过期时间"
                expireTimeTipTv.visibility = View.GONE
                helper.setGone(R.id.ll_prompt_container, false)
            }
            // Position captured at bind time for the add button; onDataSetChanged reads the
            // holder's position when it fires instead.
            val curPosition = helper.adapterPosition
            photoSelectView.setOnPhotoSelectListener(object : PPPhotoSelectView.OnPhotoSelectListener {
                override fun onAddBtnClick(view: View) {
                    openGallery(curPosition, qualificationCateUploadLimit)
                }

                // Writes the grid's current list back to the qualification and redraws the row, so
                // the count in the title follows edits made inside the grid.
                override fun onDataSetChanged() {
                    item.qualificationFileList = photoSelectView.data
                    notifyItemChanged(helper.adapterPosition)
                }
            })
            photoSelectView.setNewData(item.qualificationFileList)
        }

        /**
         * Binds a merged two-choice row: both titles with their counts are always shown, and the
         * description, expiry and photo grid follow whichever item is selected.
         */
        private fun convertChoiseQualification(
            helper: BaseViewHolder,
            item1: BrandLicenseBean.QualificationItem,
            item2: BrandLicenseBean.QualificationItem,
            selectedPosition: Int
        ) {
            // Registered here only, so taps on the selection icons reach the item-child listener
            // only for two-choice rows.
            helper
                .addOnClickListener(R.id.iv_title_selected_icon01)
                .addOnClickListener(R.id.iv_title_selected_icon02)

            // Shows the second title and the first icon, which the single-row binder hides.
            helper.setGone(R.id.ll_title_container02, true)
            helper.setGone(R.id.iv_title_selected_icon01, true)
            val selectIconView01 = helper.getView<ImageView>(R.id.iv_title_selected_icon01)
            val selectIconView02 = helper.getView<ImageView>(R.id.iv_title_selected_icon02)

            val titleView1 = helper.getView<TextView>(R.id.tv_photo_select_title01)
            val titleView2 = helper.getView<TextView>(R.id.tv_photo_select_title02)

            val chooseCount1 = item1.qualificationFileList?.size ?: 0
            val title1_sb = StringBuilder()
            if (!item1.qualificationCateName.isNullOrBlank()) {
                title1_sb.append(item1.qualificationCateName)
            }
            title1_sb.append("（二选一）")
            titleView1.text = "%s %s/%s".format(title1_sb.toString(), chooseCount1, item1.qualificationCateUploadLimit)

            val chooseCount2 = item2.qualificationFileList?.size ?: 0
            val title2_sb = StringBuilder()
            if (!item2.qualificationCateName.isNullOrBlank()) {
                title2_sb.append(item2.qualificationCateName)
            }
            title2_sb.append("（二选一）")
            titleView2.text = "%s %s/%s".format(title2_sb.toString(), chooseCount2, item2.qualificationCateUploadLimit)

            // Any selectedPosition other than 0 picks the second item; the icons show which one is
            // active.
            val item = if (selectedPosition == 0) {
                selectIconView01.setImageResource(com.sydato.app.biz.im.R.drawable.ic_selector_style01_select)
                selectIconView02.setImageResource(com.sydato.app.biz.im.R.drawable.ic_selector_style01_normal)

                item1
            } else {
                selectIconView01.setImageResource(com.sydato.app.biz.im.R.drawable.ic_selector_style01_normal)
                selectIconView02.setImageResource(com.sydato.app.biz.im.R.drawable.ic_selector_style01_select)
                item2
            }

            val photoSelectView = helper.getView<PPPhotoSelectView>(R.id.photo_select_view)
            //资质类型最大数量
            val qualificationCateUploadLimit = item.qualificationCateUploadLimit
            photoSelectView.setMaxLimitCount(qualificationCateUploadLimit)


            val descriptionTv = helper.getView<TextView>(com.sydato.app.biz.home.R.id.tv_description)
            if (!item.qualificationCateDescription.isNullOrBlank()) {
                descriptionTv.text = item.qualificationCateDescription
                descriptionTv.visibility = View.VISIBLE
            } else {
                descriptionTv.visibility = View.GONE
            }

            val hasExpireTimeTv = helper.getView<TextView>(R.id.tv_has_expire_time)
            val expireTimeTipTv = helper.getView<View>(R.id.ll_expire_time_container)
            val expireTimeTv = helper.getView<TextView>(R.id.tv_expire_time)
            // The same expiry display and 7-day warning rules as in convertCommQualification,
            // applied to the selected item.
            if (item.isQualificationHasExpireTime) {
                hasExpireTimeTv.text = "有过期时间"
                expireTimeTipTv.visibility = View.VISIBLE
                if (item.qualificationExpireTime > 0) {
                    expireTimeTv.text = com.sydato.ppbase.utils.DateUtils.timeStampToTime(item.qualificationExpireTime.toString())
                } else {
                    expireTimeTv.text = ""
                }

                val curTimeStamp =
                    System.currentTimeMillis() - PPRequestConfig.getInstance().timeStreamOffset * 1000
                val curTimeAddStamp =
                    curTimeStamp + (1000L * 24 * 60 * 60 * 7)
                val waringTv = helper.getView<TextView>(com.chad.library.R.id.tv_prompt)
                helper.setGone(R.id.ll_prompt_container, false)
                if (item.qualificationExpireTime > 0) {
                    if (curTimeStamp > item.qualificationExpireTime!!) {
                        helper.setGone(R.id.ll_prompt_container, true)
                        waringTv.text = "此资质已过期，请尽快上传新资质并更新时间"
                    } else if (curTimeAddStamp > item.qualificationExpireTime!!) {
                        helper.setGone(R.id.ll_prompt_container, true)
                        waringTv.text = "此资质将在7天内过期，请尽快上传新资质并更新时间"
                    }
                }

            } else {
                hasExpireTimeTv.text = "无过期时间"
                expireTimeTipTv.visibility = View.GONE
                helper.setGone(R.id.ll_prompt_container, false)
            }
            // As in the single binder, the add button opens the gallery for the selected item of
            // this row, and grid edits write back to the selected item.
            val curPosition = helper.adapterPosition
            photoSelectView.setOnPhotoSelectListener(object : PPPhotoSelectView.OnPhotoSelectListener {
                override fun onAddBtnClick(view: View) {
                    openGallery(curPosition, qualificationCateUploadLimit)
                }

                override fun onDataSetChanged() {
                    item.qualificationFileList = photoSelectView.data
                    notifyItemChanged(helper.adapterPosition)
                }
            })
            photoSelectView.setNewData(item.qualificationFileList)
        }
    }

    companion object {
        private const val KEY_BRAND_INFO: String = "key_brand_info"
        private const val KEY_START_TIME_STAMP: String = "key_start_time_stamp"

        /**
         * Builds the launch intent. A null brandInfo adds no brand extra, which makes initView
         * finish the screen; starTimeStamp is always added and is used only for tracking.
         */
        @JvmStatic
        fun getIntent(
            context: Context,
            brandInfo: BrandLicenseBean?,
            starTimeStamp: Long
        ): Intent {
            return Intent(context, BrandLicenseQualificationActivity::class.java).also {
                if (brandInfo != null) {
                    it.putExtra(KEY_BRAND_INFO, brandInfo as Serializable)
                }
                it.putExtra(KEY_START_TIME_STAMP, starTimeStamp)

            }
        }
    }
}
