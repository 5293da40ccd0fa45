/*
 * Lets the user fill in a factory's workshop header fields and up to 10 equipment forms, attach
 * images, upload them and submit everything. The presenter's getWorkshoptemList callback fills a
 * header RecyclerView and inflates one form view per equipment group into mAddView. Each form gets
 * its own FactoryInfoBaseAdapter, stored in mAdapterMap under a tag position. Image pickers record
 * the clicked item and form in mClickId and mTagPostion, and onActivityResult merges the picked
 * paths into that item and flags it for upload. Submitting posts a check message; isCheckData
 * uploads one pending image set at a time, each successful upload posts the check again, and once
 * nothing is pending REQUEST_UP_DATA builds and sends the payload.
 */
package com.sydato.module.factory.management.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.module.factory.management.model.FactoryInfoMultiItem
import com.sydato.module.factory.management.model.UpFactoryInfoBean
import com.sydato.module.factory.management.model.WorkshopEquipmentBean
import com.sydato.module.factory.management.presenter.WorkshopEquipmentResultContrat
import com.sydato.module.factory.management.ui.adapter.FactoryInfoBaseAdapter
import com.sydato.module.factory.management.ui.adapter.FactoryItemAdapter
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.PermissionsUtils
import com.zenvenor.mediapick.MediaPicker
import com.zenvenor.mediapick.entity.MediaEntity

class WorkshopEquipmentActivity : PPBaseMvpActivity<WorkshopEquipmentResultContrat.Presenter>(),
    WorkshopEquipmentResultContrat.IView {


    lateinit var mAddView: LinearLayout
    /**
     * Holds two meanings: the tag given to the newest form, and the tag of the form whose image
     * picker was last opened. setRequestData reads it to find the adapter that receives picked
     * images.
     */
    private var mTagPostion = 0 //复绑定

    /**
     * Backing list handed to mHeaderAdapter in initView, so getWorkshoptemList only appends to it
     * and then notifies.
     */
    private var mHeaderList = ArrayList<FactoryInfoMultiItem>()

    /**
     * Field template copied from the first loaded equipment group; each new form gets a fresh copy
     * of it without values.
     */
    private var mAddListModel = ArrayList<FactoryInfoMultiItem>()

    /**
     * Set before a picker opens so onActivityResult and setRequestData can find the item that
     * asked for images.
     */
    private var mClickId = "" //记录被点击item 的ID

    lateinit var mHeaderRecyclerView: RecyclerView

    lateinit var mHeaderAdapter: FactoryItemAdapter

    //添加储存添加的view 的adapter
    var mAdapterMap = HashMap<Int, FactoryInfoBaseAdapter>()

    lateinit var mLlAddEquipmentView: LinearLayout

    companion object {
        /**
         * The three request codes (1, 0x20) and message codes (2, 3) are kept apart by use: 1 and
         * 0x20 go to onActivityResult, while 2 and 3 are only used as Handler message codes.
         */
        const val REQUEST_IMAGE_CODE = 1
        const val REQUEST_CHECK_UP_DATA = 2
        const val REQUEST_UP_DATA = 3
        const val REQUEST_SELECT_IMAGE_CODE = 0x20
    }

    //校验与提交数据
    val mHandler = object : Handler() {
        // Messages are handled on the looper the handler was created on. Upload callbacks re-enter
        // the check through this handler instead of calling isCheckData directly.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                REQUEST_CHECK_UP_DATA -> { //校验数据
                    // The Boolean result is ignored; progress happens through the messages
                    // isCheckData posts.
                    isCheckData()
                }
                REQUEST_UP_DATA -> { //提交数据
                    upLoadData()
                }
            }
        }
    }

    override fun initView() {
        initImmersionBar()
        mHeaderRecyclerView = findViewById(R.id.recycler_view)
        mHeaderRecyclerView.layoutManager = LinearLayoutManager(this)

        mHeaderAdapter = FactoryItemAdapter(mHeaderList)
        mHeaderRecyclerView.adapter = mHeaderAdapter

        mAddView = findViewById(R.id.ll_add_view)
        mLlAddEquipmentView = findViewById(R.id.ll_add_equipment_view)

        mPresenter.loadData()

        findViewById<LinearLayout>(R.id.ll_add_equipment).setOnClickListener {
            // Takes the larger of mTagPostion and every stored key, plus one. For example, keys
            // {0, 1, 2} with mTagPostion reset to 0 by an image click give 3, so a new form never
            // reuses an existing key.
            mTagPostion = mAdapterMap.keys.fold(mTagPostion) { acc, key -> maxOf(acc, key) } + 1
            // Copies the template again so each form owns separate item objects. Passing true
            // stamps the new tag onto them.
            addEquipmentView(getAddListModel(mAddListModel), true)
        }


        findViewById<PUIRoundTextView>(R.id.tv_submit).setOnClickListener {
            mHandler.sendEmptyMessage(REQUEST_CHECK_UP_DATA)
        }

        mHeaderAdapter.onAddImageListener = {
            onItemClick(mHeaderAdapter.data[it])
        }
    }

    private fun onItemClick(item: FactoryInfoMultiItem) {
        // An empty type counts as 0. Only type 32, which isCheckData treats as the image type,
        // opens the picker.
        val type = if (item.type.isEmpty()) 0 else item.type.toInt()
        if (type == 32) {
            checkPermissions(item)
        }
    }

    private fun checkPermissions(item: FactoryInfoMultiItem) {
        PermissionsUtils.requestCameraPermissions(this) {
            mClickId = item.id
            val list = ArrayList<MediaEntity>()
            // Empty paths are dropped so the picker only preselects real images.
            item.arrayValue.forEach {
                if (it.isNotEmpty()) {
                    val mEntity = MediaEntity()
                    mEntity.path = it
                    list.add(mEntity)
                }
            }
            // The pick limit is 9 minus the images the item already had. For example, 3 cached
            // images allow up to 6 new ones. The result comes back under REQUEST_IMAGE_CODE.
            MediaPicker.create(this)
                .setMaxPickNum(9 - item.cacheArrayValue.size)
                .setMediaType(1)
                .setSelectUrl(list)
                .setVideoMaxSize(100)
                .forResult(REQUEST_IMAGE_CODE)

        }
    }

    /**
     * 添加设备信息View
     */
    private fun addEquipmentView(mDataModel: ArrayList<FactoryInfoMultiItem>, type: Boolean) {
        val mView = LinearLayout.inflate(this, R.layout.item_workshop_equipment_layout, null)
        val mRecyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)

        // Scrolling is turned off so each inner list grows to its full height inside the outer
        // layout.
        val mlLayoutManager = object : LinearLayoutManager(this@WorkshopEquipmentActivity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Only new forms (type true) are stamped here. Loaded groups are stamped by
        // getWorkshoptemList before the call.
        if (type) {
            mDataModel.forEach {
                it.tagPosition = mTagPostion
            }
        }
        mRecyclerView.layoutManager = mlLayoutManager
        val mAdapter = FactoryInfoBaseAdapter()
        mRecyclerView.adapter = mAdapter

        // The adapter is filled and its listener attached even when the limit blocks the view, but
        // then the adapter is not stored and is never used.
        mAdapter.addData(mDataModel)

        // The limit is counted by views already in mAddView, so the 11th attempt only shows the
        // toast. mTagPostion has already moved forward by then.
        if (mAddView.childCount >= 10) {
            PPToast.show("最多添加10个")
        } else {
            mAddView.addView(mView)
            // mTagPostion is the key for this view's adapter. The adapter is stored only when the
            // view is added.
            mAdapterMap[mTagPostion] = mAdapter
        }

        mAdapter.OnFactoryInfoItemClickLters(object :
            FactoryInfoBaseAdapter.OnFactoryInfoItemClickLters {
            override fun onClickImage(url: String, position: Int, id: String) {

            }

            override fun onClickSelectImage(
                list: ArrayList<String>,
                position: Int,
                id: String,
                size: Int, tagPosition: Int
            ) {
                // The picker result arrives later in onActivityResult, so both the item id and its
                // form tag are saved now.
                mClickId = id
                mTagPostion = tagPosition //绑定当前选择的view

                val mArrayList = ArrayList<MediaEntity>()
                list.forEach {
                    if (it.isNotEmpty()) {
                        val mEntity = MediaEntity()
                        mEntity.path = it
                        mArrayList.add(mEntity)
                    }
                }
                // Same preselection as checkPermissions, but the limit comes from the size the
                // adapter passes. The result returns under REQUEST_SELECT_IMAGE_CODE.
                MediaPicker.create(this@WorkshopEquipmentActivity)
                    .setMaxPickNum(9 - size)
                    .setMediaType(1)
                    .setSelectUrl(mArrayList)
                    .setImageMaxSize(10)
                    .forResult(REQUEST_SELECT_IMAGE_CODE)
            }


            override fun onClickSelectVideo(
                list: ArrayList<String>,
                position: Int,
                id: String,
                size: Int
            ) {

            }

        })

    }


    /**
     * 校验提交item 是否出现空字段
     */
    fun isCheckData(): Boolean {
        // The dialog stays open across the whole chain of uploads. It is dismissed on validation
        // failure, on a failed upload or in errorMsg.
        showLoadingDialog("正在上传，请稍等...")
        // Every header item is checked for pending images.
        mHeaderAdapter.data.forEach { data ->
            if (!ArrayUtil.isEmpty(data.arrayValue)) {
                // Only one upload starts per pass. Returning right away keeps a second upload from
                // starting before the first one posts the check again.
                if (data.isUpDataType) { //判断是否上传过图片
                    compressionHeaderImage(data)
                    return false
                }
            }
        }

        // Forms are walked in HashMap order. The first invalid item in any form stops the pass.
        mAdapterMap.forEach { entry ->
            entry?.value?.mAdapter?.data?.forEachIndexed { _, item ->
                if (!item.isDataVerification()) {  //判断item 是否为空
                    dismissLoadingDialog()
                    return false
                }
                if (item.type == "32") { //判断是否是图片类型
                    if (!ArrayUtil.isEmpty(item.arrayValue)) { //判断是否有图片
                        // Image items skip the upload when they are not flagged, so items whose
                        // images are already uploaded pass straight through.
                        if (item.isUpDataType) { //判断是否上传过图片
                            compressionListImage(item, item.tagPosition)
                            return false
                        }
                    }
                }
            }
        }
        // Reached only when no item is invalid and no upload is pending.
        mHandler.sendEmptyMessage(REQUEST_UP_DATA)
        return true
    }


    fun upLoadData() {
        val upLoadData = WorkshopEquipmentBean()
        // Headers come from the adapter's current data, which includes URLs written back by
        // completed uploads.
        upLoadData.handerList = getHeaderUpData(mHeaderAdapter.data)
        upLoadData.dataList = getUpData()
        // On a success result upLoadRequest(true) closes the screen, and errorMsg only dismisses
        // the dialog.
        mPresenter.upLoadData(StoreApi.saveFactorySaveMachine(upLoadData))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val mPathList = ArrayList<String>()
        // Paths are read before resultCode is checked but are only used when the result is
        // RESULT_OK.
        val mEntity = MediaPicker.obtainMediaResults(data)
        mEntity.forEach {
            mPathList.add(it.path)
        }
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_SELECT_IMAGE_CODE -> {
                    setRequestData(mPathList)
                }
                REQUEST_IMAGE_CODE -> {
                    // Rebuilds the item's list as cached images followed by new picks. For
                    // example, cache [a] plus picks [p1, p2] gives [a, p1, p2]. The true flag
                    // makes the next check upload it.
                    val mArrayList = ArrayList<String>()
                    mHeaderAdapter.data.forEach {
                        if (mClickId == it.id) {
                            mArrayList.addAll(it.cacheArrayValue)
                            mArrayList.addAll(mPathList)
                            it.arrayValue = mArrayList
                            it.isUpDataType = true
                        }
                    }
                    mHeaderAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun setRequestData(urlList: ArrayList<String>) {
        // Uses the tag saved in onClickSelectImage. When no adapter is stored under that tag,
        // nothing happens.
        val mAdapter = mAdapterMap[mTagPostion]
        mAdapter?.let { it ->
            run {
                val mArrayList = ArrayList<String>()
                outer@ for (mDataModel in it.getData()) {
                    for (item in mDataModel) {
                        // Matching both id and tag matters because every form is built from the
                        // same template, so ids repeat across forms.
                        if (item.id == mClickId && mTagPostion == item.tagPosition) { //判断是否是当前点击的item 并且是否是当前点击的view
                            mArrayList.addAll(item.cacheArrayValue)
                            mArrayList.addAll(urlList)
                            item.arrayValue = mArrayList
                            item.isUpDataType = true
                            // Stops after the first match so one pick updates exactly one item.
                            break@outer
                        }
                    }
                }
                it.notifyDataSetChanged()
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_workshop_equipment
    }

    override fun attachPresenter(): WorkshopEquipmentResultContrat.Presenter {
        return WorkshopEquipmentResultContrat.Presenter(this)
    }

    override fun getWorkshoptemList(
        headerData: ArrayList<FactoryInfoMultiItem>,
        data: ArrayList<ArrayList<FactoryInfoMultiItem>>
    ) {
        // Header items are appended, so calling this twice would duplicate them.
        this.mHeaderList.addAll(headerData)
        setCacheArrayValue(headerData, data)
        mHeaderAdapter.notifyDataSetChanged()

        // An empty group list hides the whole add-equipment section, including its add button,
        // since no template exists.
        if (ArrayUtil.isEmpty(data)) {
            mLlAddEquipmentView.visibility = View.GONE
        } else {
            mLlAddEquipmentView.visibility = View.VISIBLE
            val mDataModel = data[0]
            // Only the first group supplies the template for forms added later.
            mAddListModel = getAddListModel(mDataModel)
            for (index in data.indices) {
                mTagPostion = index
                data[index].forEach {
                    it.tagPosition = mTagPostion
                }
                addEquipmentView(data[index], false)
            }
        }

    }

    /**
     * 重新给添加的view 绑定数据
     */
    private fun getAddListModel(arrayList: ArrayList<FactoryInfoMultiItem>): ArrayList<FactoryInfoMultiItem> {
        val list = ArrayList<FactoryInfoMultiItem>()
        arrayList.forEach {
            // Only the field's schema is copied, not value, arrayValue or cacheArrayValue, so a
            // new form starts empty.
            val mFactoryInfoMultiItem = FactoryInfoMultiItem()
            mFactoryInfoMultiItem.id = it.id
            mFactoryInfoMultiItem.name = it.name
            mFactoryInfoMultiItem.subtitle = it.subtitle
            mFactoryInfoMultiItem.unit = it.unit
            mFactoryInfoMultiItem.required = it.required
            mFactoryInfoMultiItem.cateId = it.cateId
            mFactoryInfoMultiItem.showValue = it.showValue
            mFactoryInfoMultiItem.limit = it.limit
            mFactoryInfoMultiItem.list = it.list
            mFactoryInfoMultiItem.editor = it.editor
            mFactoryInfoMultiItem.valueType = it.valueType
            mFactoryInfoMultiItem.valueType = it.valueType
            mFactoryInfoMultiItem.type = it.type
            mFactoryInfoMultiItem.enums = it.enums
            // Uses the current mTagPostion. addEquipmentView overwrites it for new forms anyway.
            mFactoryInfoMultiItem.tagPosition = mTagPostion
            list.add(mFactoryInfoMultiItem)
        }
        return list
    }

    private fun setCacheArrayValue(
        headerData: ArrayList<FactoryInfoMultiItem>,
        data: ArrayList<ArrayList<FactoryInfoMultiItem>>
    ) {
        headerData.forEach {
            // Records the images an item arrived with. Picks and uploads rebuild arrayValue as
            // this cache plus new entries, so already-saved images are kept.
            it.cacheArrayValue = it.arrayValue
        }
        data.forEach { mDataModel ->
            mDataModel.forEach {
                it.cacheArrayValue = it.arrayValue
            }
        }
    }

    override fun upLoadRequest(type: Boolean) {
        // Only a true result closes the screen.
        if (type) finish()
    }

    override fun errorMsg() {
        dismissLoadingDialog()
    }


    fun compressionHeaderImage(item: FactoryInfoMultiItem) {
        // These paths are what gets uploaded. On success, the resulting URLs replace the local
        // paths in arrayValue.
        val mImgs = item.getArrayValueRepeat()
        PPObs.getInstance()
            .excute(
                filePaths = mImgs,
                scenario = PPObsEnum.ObsScenario.STORE_FACTORY,
                pathPrefix = PPObsEnum.PathPrefix.STORE_INFO,
                listener = object : IPPObsListener {
                    override fun onUploadProgress(progress: Int) {
                        super.onUploadProgress(progress)
                        // The dialog text is updated with the percentage on every progress report.
                        showLoadingDialog("正在上传，请稍等(${progress}%)...")
                    }

                    override fun onUploadComplete(
                        isAllSuccess: Boolean,
                        urlList: ArrayList<PPObsResult>
                    ) {
                        if (isAllSuccess && urlList.isNotEmpty()) {
                            //重新拼接图片地址
                            item.arrayValue.clear()
                            item.arrayValue.addAll(item.cacheArrayValue)
                            // A missing accessUrl becomes an empty string, so the URL count still
                            // equals the upload count. For example, cache [u1] plus two uploads
                            // gives [u1, r1, r2].
                            item.arrayValue.addAll(urlList.map { it.accessUrl ?: "" })
                            item.isUpDataType = false
                            mHeaderAdapter.notifyDataSetChanged()
                            // For the header, the check resumes only after a full success. On
                            // failure the loading dialog is dismissed.
                            mHandler.sendEmptyMessage(REQUEST_CHECK_UP_DATA)
                        } else {
                            dismissLoadingDialog()
                        }
                    }

                    override fun onUploadFail(result: PPObsResult) {
                        super.onUploadFail(result)
                        // Only a failure that carries an exception message shows a toast.
                        val error = result.exception
                        val message = error?.message
                        message?.let {
                            showToast(it)
                        }
                    }
                }
            )
    }

    fun compressionListImage(data: FactoryInfoMultiItem, tagPosition: Int) {
        val mImgs = data.getArrayValueRepeat()
        // With nothing to upload, the check is posted again at once instead of starting an upload.
        if (ArrayUtil.isEmpty(mImgs)) {
            mHandler.sendEmptyMessage(REQUEST_CHECK_UP_DATA)
            return
        }
        PPObs.getInstance()
            .excute(
                filePaths = mImgs,
                scenario = PPObsEnum.ObsScenario.STORE_FACTORY,
                pathPrefix = PPObsEnum.PathPrefix.STORE_INFO,
                listener = object : IPPObsListener {
                    override fun onUploadComplete(
                        isAllSuccess: Boolean,
                        urlList: ArrayList<PPObsResult>
                    ) {
                        if (isAllSuccess && urlList.isNotEmpty()) {
                            //重新拼接图片地址
                            data.arrayValue.clear()
                            data.arrayValue.addAll(data.cacheArrayValue)
                            data.arrayValue.addAll(urlList.map { it.accessUrl ?: "" })
                            data.isUpDataType = false
                            // Only the form whose tag was passed in is refreshed, not the other
                            // forms.
                            mAdapterMap[tagPosition]?.notifyDataSetChanged()
                            // The re-check is posted only after a full success. Otherwise
                            // isUpDataType stays true and the loading dialog is dismissed.
                            mHandler.sendEmptyMessage(REQUEST_CHECK_UP_DATA)
                        } else {
                            dismissLoadingDialog()
                        }
                    }

                }
            )
    }

    /**
     * 获取顶部的数据
     */
    private fun getHeaderUpData(arrayList: List<FactoryInfoMultiItem>): ArrayList<UpFactoryInfoBean> {
        val list = ArrayList<UpFactoryInfoBean>()
        arrayList.forEach {
            val mUpFactoryInfoBean = UpFactoryInfoBean()
            mUpFactoryInfoBean.enums = it.enums
            mUpFactoryInfoBean.id = it.id
            // An empty type is treated as 0, as in onItemClick. Types not listed in either branch
            // send only id and enums.
            when (if (it.type.isEmpty()) 0 else it.type.toInt()) {
                // Scalar types send value and list types send arrayValue.
                11, 12, 13, 21, 31, 103, 104 -> mUpFactoryInfoBean.value = it.value
                22, 32, 101, 102, 41 -> mUpFactoryInfoBean.arrayValue = it.arrayValue
            }
            list.add(mUpFactoryInfoBean)
        }
        return list
    }

    /**
     * 获取提交数据
     */
    private fun getUpData(): ArrayList<ArrayList<UpFactoryInfoBean>> {
        val mDataAdapter = ArrayList<ArrayList<UpFactoryInfoBean>>()
        // Iterating a copy lets entries be removed without touching mAdapterMap itself.
        val mAdapterMapIterator = HashMap(mAdapterMap).iterator()
        while (mAdapterMapIterator.hasNext()) {
            val entry = mAdapterMapIterator.next()
            val mAdapter = entry?.value?.mAdapter
            // An entry whose inner mAdapter is null adds no group to the payload.
            if (null != mAdapter) {
                val mData = mAdapter.data
                val mUpData = ArrayList<UpFactoryInfoBean>()
                mData.forEach {
                    val mUpFactoryInfoBean = UpFactoryInfoBean()
                    mUpFactoryInfoBean.enums = it.enums
                    mUpFactoryInfoBean.id = it.id
                    // Uses the same type-to-field mapping as getHeaderUpData.
                    when (if (it.type.isEmpty()) 0 else it.type.toInt()) {
                        11, 12, 13, 21, 31, 103, 104 -> mUpFactoryInfoBean.value = it.value
                        22, 32, 101, 102, 41 -> mUpFactoryInfoBean.arrayValue = it.arrayValue

                    }
                    mUpData.add(mUpFactoryInfoBean)
                }
                mDataAdapter.add(mUpData)
                // Each serialized entry is removed from a copy of mAdapterMap, so the map keeps its
                // adapters. HashMap iteration order is not guaranteed to follow tag
                // position.
                mAdapterMapIterator.remove()
            }
        }

        return mDataAdapter
    }
}
