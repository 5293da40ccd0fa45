/*
 * Edits one section of factory information, chosen by the title in the launch intent, which picks
 * both the request that loads the items and the request that saves them. Loaded items arrive in
 * getBasicItemList as groups of FactoryInfoMultiItem shown by FactoryInfoBaseAdapter. Tapping a
 * media item opens MediaPicker, and onActivityResult writes the chosen local paths into the item
 * named by mClickId and flags it for upload. Submitting posts REQUEST_CHECK_UP_DATA to mHandler,
 * and isCheckData handles at most one pending item per pass: it starts a compression or upload and
 * returns, and each successful completion posts the check again. Only a pass that finds nothing
 * pending posts REQUEST_UP_DATA, which sends the whole item list through the presenter.
 */
package com.sydato.module.factory.management.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.upload.GoodsMedia
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.module.factory.management.model.FactoryInfoMultiItem
import com.sydato.module.factory.management.model.UpFactoryInfoBean
import com.sydato.module.factory.management.presenter.BasicInfoResultContrat
import com.sydato.module.factory.management.ui.adapter.FactoryInfoBaseAdapter
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.downloadZip.Constants
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.zenvenor.mediapick.MediaPicker
import com.zenvenor.mediapick.entity.MediaEntity
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

class FactoryInfoBaseActivity : PPBaseMvpActivity<BasicInfoResultContrat.Presenter>(), BasicInfoResultContrat.IView {

    override fun attachPresenter(): BasicInfoResultContrat.Presenter {
        return BasicInfoResultContrat.Presenter(this)
    }

    @BindView(R.id.recycler_view)
    lateinit var mRecyclerView: RecyclerView

    /**
     * Holds the edited data: setRequestData, setValueOnCosComplete, isCheckData and getUpData all
     * read or change mAdapter.data in place.
     */
    lateinit var mAdapter : FactoryInfoBaseAdapter

    @BindView(R.id.top_bar)
    lateinit var mTopBar: PUITopBar

    @BindView(R.id.tv_submit)
    lateinit var mTvSubmit: PUIRoundTextView

    /**
     * Chosen in setActivityRequest from mTopBarTitle and handed to the presenter's loadData.
     */
    private lateinit var mRequestParam: PPParamSet.Param

    /**
     * Refers to the most recently created editor in isCompressionVideo; that editor is kept after
     * compression and released in onDestroy, while the earlier ones are released once every
     * generation has finished.
     */
    var mTXVideoEditer:TXVideoEditer? = null

    private var mMaxImageNum: Int = 9  // 最大可选择图片数量

    private var mMaxVideoNum: Int = 3  // 最大可选择视频数量

    private var mTopBarTitle: String = ""  // 标题

    /**
     * Id of the item whose picker is open; it is set just before MediaPicker starts, and
     * onActivityResult reads it to send the picked paths back to that item.
     */
    var mClickId: String = ""
    companion object {
        /**
         * The picker request codes 31, 32 and 41 share their digits with the item type strings
         * below, and getUpData treats type 31 as single-valued and types 32 and 41 as list-valued.
         */
        const val REQUEST_IMAGE_CODE = 31
        const val REQUEST_SELECT_IMAGE_CODE = 32
        const val REQUEST_SELECT_VIDEO_CODE = 41
        const val REQUEST_VIDEO_UP_DATA = 1
        const val REQUEST_CHECK_UP_DATA = 2
        const val REQUEST_UP_DATA = 3
        const val factoryImage= "31"  //图片标识
        const val factorySelectImage= "32"  //多选图片标识
        const val factorySelectVideo= "41"  //视频标识
        var TOP_BAR_TITLE: String = "top_bar_title"

        /**
         * The title must equal one of the titles matched in setActivityRequest and upLoadData for
         * data to be loaded and saved.
         */
        fun getActivityType(context: Context, title: String): Intent =
            Intent(context, FactoryInfoBaseActivity::class.java).apply {
                putExtra(TOP_BAR_TITLE, title)
            }
    }

    /**
     * Built with the no-argument constructor while the activity is created, so it runs messages on
     * the main looper; the compression worker and upload callbacks post here instead of calling
     * isCheckData directly.
     */
    private val mHandler: Handler = object : Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                REQUEST_CHECK_UP_DATA -> isCheckData()
                REQUEST_UP_DATA -> { upLoadData() }
            }
        }
    }

    override fun initView() {
        initImmersionBar()
        initIntent(intent)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = FactoryInfoBaseAdapter()
        mRecyclerView.adapter = mAdapter
        // Each callback sets mClickId before opening the picker, and the result comes back in
        // onActivityResult under the matching request code.
        mAdapter.OnFactoryInfoItemClickLters(object : FactoryInfoBaseAdapter.OnFactoryInfoItemClickLters{
            override fun onClickImage(url:String ,position: Int,id: String) {
                mClickId = id
                // Picks at most one, so setRequestData can take the first returned path as the
                // item's value.
                MediaPicker.create(this@FactoryInfoBaseActivity)
                    .setMaxPickNum(1)
                    .setMediaType(1)
                    .forResult(REQUEST_IMAGE_CODE)
            }

            override fun onClickSelectImage(
                list: ArrayList<String>,
                position: Int,
                id: String,
                size: Int,
                tagPosition: Int
            ) {

                mClickId = id
                // Existing non-empty entries are passed to the picker as already selected; blank
                // strings are dropped.
                val mediaList = ArrayList<MediaEntity>()
                list.forEach { s ->
                    if (s.isNotEmpty()){
                        val mediaEntity = MediaEntity()
                        mediaEntity.path = s
                        mediaList.add(mediaEntity)
                    }
                }
                MediaPicker.create(this@FactoryInfoBaseActivity)
                    .setMaxPickNum(mMaxImageNum - size)
                    .setMediaType(1)
                    .setSelectUrl(mediaList)
                    .setImageMaxSize(10)
                    .forResult(REQUEST_SELECT_IMAGE_CODE)
            }

            override fun onClickSelectVideo(list: ArrayList<String>, position: Int, id: String, size: Int) {
                // Refuses before opening the picker when the item is full; size 3 with
                // mMaxVideoNum 3 shows the toast, while size 1 allows 3 - 1 = 2 more.
                if (mMaxVideoNum <= size) {
                    PPToast.show("最多可以上传${mMaxVideoNum}条")
                    return
                }
                mClickId = id
                val mediaList = ArrayList<MediaEntity>()
                list.forEach { s ->
                    if (s.isNotEmpty()){
                        val mediaEntity = MediaEntity()
                        mediaEntity.path = s
                        mediaList.add(mediaEntity)
                    }
                }
                MediaPicker.create(this@FactoryInfoBaseActivity)
                    .setMaxPickNum(mMaxVideoNum - size)
                    .setMediaType(2)
                    .setSelectUrl(mediaList)
                    .setVideoMaxSize(100)
                    .forResult(REQUEST_SELECT_VIDEO_CODE)
            }

        })


        // Submitting never saves directly: it queues a check so pending media are compressed and
        // uploaded first.
        findViewById<PUIRoundTextView>(R.id.tv_submit).setOnClickListener {
            mHandler.sendEmptyMessage(REQUEST_CHECK_UP_DATA)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initIntent(intent)
    }

    /**
     * A missing extra keeps the previous title; the request is then chosen again and the data
     * reloaded, which is why onNewIntent also comes through here.
     */
    private fun initIntent(intent: Intent?) {
        intent?.getStringExtra(TOP_BAR_TITLE)?.also {
            mTopBarTitle = it
        }
        setActivityRequest()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_basic_info
    }

    override fun onDestroy() {
        super.onDestroy()
        MediaPicker.clearCache(this)
        // Listeners are detached before cancel and release so no editor callback reaches this
        // activity during teardown.
        mTXVideoEditer?.let {
            it.setThumbnailListener(null)
            it.setVideoProcessListener(null)
            it.cancel()
            it.release()
        }
        mTXVideoEditer = null
        // Drops queued messages so a pending check or save does not run after the activity is
        // destroyed.
        mHandler.run {
            removeMessages(REQUEST_VIDEO_UP_DATA)
            removeMessages(REQUEST_CHECK_UP_DATA)
            removeMessages(REQUEST_UP_DATA)
        }
    }

    /**
     * 设置请求类型
     */
    private fun setActivityRequest() {
        mTopBar.setTitle(mTopBarTitle)
        // Each of the six titles maps to its own load request; the same titles choose the save
        // request in upLoadData.
        when (mTopBarTitle) {
            "基本信息" -> mRequestParam = StoreApi.requestFactoryBaseInfo()
            "合作方式" -> mRequestParam = StoreApi.getFactoryAppCooperationInfo()
            "综合概览" -> mRequestParam = StoreApi.requestComprehensiveInfo()
            "生产实力" -> mRequestParam = StoreApi.requestProductivityInfo()
            "工厂宣传" -> mRequestParam = StoreApi.getFactoryPublicityInfo()
            "车间设备" -> mRequestParam = StoreApi.getProductInfo()
            else -> {}
        }
        mPresenter.loadData(mRequestParam)
    }

    override fun getBasicItemList(data: ArrayList<ArrayList<FactoryInfoMultiItem>>) {
        // Caching runs before the adapter gets the data, so every item starts with cacheArrayValue
        // and its option selections set.
        setCacheArrayValue(data)
        mAdapter.setNewData(data)
    }


    /**
     * 上传回调
     */
    override fun upLoadRequest(type:Boolean) {
        // The dialog always closes; only a successful save (type true) closes the screen,
        // otherwise the edits stay and can be submitted again.
        dismissLoadingDialog()
        if (type) finish()
    }

    override fun errorMsg() {
        dismissLoadingDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Paths are collected before the result code is checked; on anything but RESULT_OK nothing
        // is written, but the list is still refreshed.
        val pathSelectList: ArrayList<String> = ArrayList()
        val selectList = MediaPicker.obtainMediaResults(data)
        selectList.forEach { pathSelectList.add(it.path) }
        when(resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    // The request code decides which item type setRequestData looks for, together
                    // with mClickId.
                    REQUEST_IMAGE_CODE -> {if (selectList != null) setRequestData(mClickId, factoryImage, pathSelectList)}
                    REQUEST_SELECT_IMAGE_CODE -> {if (selectList != null) setRequestData(mClickId, factorySelectImage, pathSelectList)}
                    REQUEST_SELECT_VIDEO_CODE -> {if (selectList != null) setRequestData(mClickId, factorySelectVideo, pathSelectList)}
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 设置数据
     */
    private fun setRequestData(id: String, type: String, data: ArrayList<String>) {
        // Every group is scanned; the break only leaves the current group, so the first item in
        // each group with a matching id and type receives the paths.
        mAdapter.data.forEach { lists ->
            for (item in lists) {
                if (factoryImage == type && item.id == id ) {
                    // For a single image only the first picked path is used, and the item is
                    // flagged for upload.
                    item.value = data[0]
                    item.isUpDataType = true
                    break
                }
                if (factorySelectImage == type && item.id == id ) {
                    item.arrayValue  = item.getArrayContains(data)
                    item.isUpDataType = true
                    break
                }
                if (factorySelectVideo == type && item.id == id) {
                    item.arrayValue  = item.getArrayContains(data)
                    item.isUpDataType = true
                    // Videos also get the compression flag, so isCheckData compresses them before
                    // uploading.
                    item.isVideoCompressionType = true
                    break
                }
            }
        }
    }


    /**
     * 压缩、上传图片
     */
    fun disposeCompressionImage(data: FactoryInfoMultiItem) {
        // On success the local path in value is replaced by the returned access URL, the upload
        // flag is cleared and the check is posted again for the next pending item. On failure or
        // an empty result only the dialog closes; the flag stays set, so the next submit retries
        // this item.
        showLoadingDialog()
        val urlPathList = data.value
        PPObs.getInstance().excute(listOf(urlPathList), 1024, PPObsEnum.ObsScenario.STORE_FACTORY, PPObsEnum.PathPrefix.STORE_INFO, object :IPPObsListener{
            override fun onUploadComplete(
                isAllSuccess: Boolean,
                urlList: ArrayList<PPObsResult>
            ) {
                dismissLoadingDialog()
                if (isAllSuccess && urlList.isNotEmpty()){
                    setValueOnCosComplete(type = factoryImage, id = data.id) {
                        it?.value = urlList[0].accessUrl ?: ""
                        it?.isUpDataType = false
                    }
                    mHandler.sendEmptyMessage(REQUEST_CHECK_UP_DATA)
                }
            }
        })
    }
    /**
     * 上传多选图片
     */
    fun disposeCompressionSelectImage(data: FactoryInfoMultiItem) {
        showLoadingDialog()
        // The result of the item's getArrayValueRepeat is what gets uploaded; the completion
        // handler rebuilds arrayValue from cacheArrayValue plus the new access URLs.
        val arrayValueRepeat = data.getArrayValueRepeat()
        PPObs.getInstance().excute(arrayValueRepeat, PPObsEnum.ObsScenario.STORE_FACTORY, PPObsEnum.PathPrefix.STORE_INFO, object : IPPObsListener{
            override fun onUploadComplete(
                isAllSuccess: Boolean,
                urlList: ArrayList<PPObsResult>
            ) {
                dismissLoadingDialog()
                if (isAllSuccess && urlList.isNotEmpty()){
                    // The new list is the cached entries followed by the returned URLs in result
                    // order, with a null accessUrl stored as an empty string; the rebuilt list
                    // then becomes the cache for the next upload.
                    setValueOnCosComplete(type = factorySelectImage, id = data.id) {
                        it?.arrayValue?.clear()
                        it?.arrayValue?.addAll(data.cacheArrayValue)
                        it?.arrayValue?.addAll(urlList.map { item->item.accessUrl ?: "" })
                        it?.cacheArrayValue = data.arrayValue
                        it?.isUpDataType = false
                    }
                    mHandler.sendEmptyMessage(REQUEST_CHECK_UP_DATA)
                }
            }
        })
    }

    /**
     * 上传视频
     */
    fun disposeCompressionVideo(data: FactoryInfoMultiItem) {
        // Runs only after compression has cleared isVideoCompressionType, so arrayValue holds the
        // output paths; no dialog is opened here because the one from isCheckData is still
        // showing.
        val arrayValueRepeat = data.getArrayValueRepeat()
        PPObs.getInstance().excute(arrayValueRepeat, PPObsEnum.ObsScenario.STORE_FACTORY, PPObsEnum.PathPrefix.STORE_INFO, object : IPPObsListener{
            override fun onUploadComplete(
                isAllSuccess: Boolean,
                urlList: ArrayList<PPObsResult>
            ) {
                dismissLoadingDialog()
                if (isAllSuccess && urlList.isNotEmpty()){
                    // Same rebuild as for multi-select images, keyed by the video type.
                    setValueOnCosComplete(type = factorySelectVideo, id = data.id) {
                        it?.arrayValue?.clear()
                        it?.arrayValue?.addAll(data.cacheArrayValue)
                        it?.arrayValue?.addAll(urlList.map { item->item.accessUrl ?: "" })
                        it?.cacheArrayValue = data.arrayValue
                        it?.isUpDataType = false
                    }
                    mHandler.sendEmptyMessage(REQUEST_CHECK_UP_DATA)
                }
            }
        })
    }

    /**
     * Pairs each source video with its compression output; the worker thread adds entries and
     * editor callbacks read them, so adds and lookups lock on the list.
     */
    private var mVideoList = ArrayList<GoodsMedia>()

    /**
     * 数据上传成功后设置到mAdapter.data
     */
    private fun setValueOnCosComplete(type: String, id: String, callback: (bean: FactoryInfoMultiItem?) -> Unit) {
        // Searches all groups as one flat list for the first item whose type and id both match;
        // the callback receives null when none does, hence the safe calls in callers.
        var bean: FactoryInfoMultiItem?
        mAdapter.data.apply { flatten().also { bean = it.find {item ->  type == item.type && id == item.id } } }
        callback(bean)
    }

    /**
     * 视频压缩
     */
    private fun isCompressionVideo(item: FactoryInfoMultiItem) {
        // Runs on a new single-thread executor so that waiting on the latch keeps the main thread
        // free. The latch starts at the number of paths and each editor counts it down once, so
        // await returns only after every video has finished or failed; with no paths it returns at
        // once.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute{
            try {
                val arrayValueRepeat = item.getArrayValueRepeat()
                val latch = CountDownLatch(arrayValueRepeat.size)
                val editers = ArrayList<TXVideoEditer>()
                mVideoList.clear()
                arrayValueRepeat.forEach {
                    val editer = TXVideoEditer(this)
                    editers.add(editer)
                    mTXVideoEditer = editer
                    mTXVideoEditer?.setVideoBitrate(2000)
                    mTXVideoEditer?.setVideoGenerateListener(object : TXVideoEditer.TXVideoGenerateListener{
                        // Called once per editor whether it succeeds or fails; counting down in
                        // both cases is what lets the worker's await return.
                        override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult?) {
                            if (result == null || result.retCode != 0) {
                                // 压缩失败时清空输出地址，后续改用原视频
                                val media = synchronized(mVideoList) { mVideoList.firstOrNull { item -> item.src == it } }
                                media?.url = ""
                            }
                            latch.countDown()
                        }
                        override fun onGenerateProgress(progress: Float) {}
                    })
                    val videoName = it
                    // Output goes to a video folder under
                    // Constants.BLACKTECH_HOT_UPDATE_FILE_PATH, named after the source file, so
                    // /sdcard/DCIM/a.mp4 becomes video/a.mp4 under that path.
                    val cacheVideoPath = Constants.BLACKTECH_HOT_UPDATE_FILE_PATH + "/video"
                    val fileName = getNameFromUrl(videoName)
                    val outputFiles = File(cacheVideoPath, fileName)
                    mTXVideoEditer?.setVideoPath(videoName)
                    synchronized(mVideoList) { mVideoList.add(GoodsMedia(videoName, outputFiles.path)) }
                    mTXVideoEditer?.generateVideo(1, outputFiles.path)
                }
                latch.await()
                // The last editor is still held in mTXVideoEditer and is released in onDestroy;
                // every earlier one is released here.
                editers.forEach { e -> if (e !== mTXVideoEditer) e.release() }
                item.isVideoCompressionType = false
                // Each source path in arrayValue is replaced in place by its output path, or kept
                // when compression failed. Clearing only the compression flag leaves isUpDataType
                // set, so the next check uploads the videos.
                mVideoList.forEach {
                    for (i in 0 until item.arrayValue.size) {
                        if (item.arrayValue[i] == it.src) {
                            item.arrayValue[i] = if (it.url.isEmpty()) it.src else it.url
                            break
                        }
                    }
                }
                // Posting, rather than calling isCheckData, moves the next pass back to the
                // handler's thread.
                mHandler.sendEmptyMessage(REQUEST_CHECK_UP_DATA)
            } catch (e: Exception) {
                e.printStackTrace()
                e.message.toast()
                dismissLoadingDialog()
            }
        }
        // The thread ends once the task is done.
        executor.shutdown()
    }

    private fun getNameFromUrl(url: String): String {
        // Takes the text after the last slash; with no slash lastIndexOf gives -1, so the whole
        // string is returned and "a.mp4" stays "a.mp4".
        return url.substring(url.lastIndexOf("/") + 1)
    }

    /**
     * 设置数据 缓存数据
     */
    private fun setCacheArrayValue(data: ArrayList<ArrayList<FactoryInfoMultiItem>>) {
        // For each item the loaded arrayValue becomes cacheArrayValue, the base that upload
        // completions rebuild from. Options in list whose id equals value or any arrayValue entry
        // are marked selected, so value "5" selects the option with id "5".
        data.forEach {
            it.forEach { factoryInfoMultiItem ->
                factoryInfoMultiItem.cacheArrayValue =  factoryInfoMultiItem.arrayValue
                if (factoryInfoMultiItem.value.isNotEmpty() && factoryInfoMultiItem.list.isNotEmpty()) {
                    factoryInfoMultiItem.list.firstOrNull { item-> item.id == factoryInfoMultiItem.value }?.isSelected = true
                }
                if (factoryInfoMultiItem.arrayValue.isNotEmpty() && factoryInfoMultiItem.list.isNotEmpty()) {
                    factoryInfoMultiItem.arrayValue.forEach { string ->
                        factoryInfoMultiItem.list.firstOrNull { item -> item.id == string }?.isSelected = true
                    }
                }
            }
        }
    }
    /**
     * 检查所有数据
     */
    fun isCheckData(): Boolean {
        // Scans groups and items in order and acts on the first item that is invalid or has
        // pending work, returning false; only a full pass with nothing pending posts the save and
        // returns true. The handler ignores the return value.
        showLoadingDialog("正在上传...请稍等")
        mAdapter.data.forEach { lists ->
            if (lists == null) {
                dismissLoadingDialog()
                return false
            }
            lists.forEach {
                // A failed check stops the submission with the dialog closed, and no later item is
                // looked at.
                if (!it.isDataVerification()){
                    dismissLoadingDialog()
                    return false
                }
                when (it.type) {
                    factorySelectVideo ->{
                        when {
                            // Compression is checked before upload, so a newly picked video is
                            // compressed first; that step clears the compression flag and posts
                            // the check again, and the next pass uploads the video.
                            it.isVideoCompressionType -> {
                                isCompressionVideo(it)
                                return false
                            }
                            it.isUpDataType -> {
                                disposeCompressionVideo(it)
                                return false
                            }
                        }
                    }
                    factorySelectImage ->{
                        if (it.isUpDataType) {
                            disposeCompressionSelectImage(it)
                            return false
                        }
                    }
                    factoryImage -> {
                        if (it.isUpDataType) {
                            disposeCompressionImage(it)
                            return false
                        }
                    }
                }

            }
        }
        mHandler.sendEmptyMessage(REQUEST_UP_DATA)
        return true
    }
    /**
     * 上传数据封装
     */
    private fun getUpData(arrayList: MutableList<ArrayList<FactoryInfoMultiItem>>): ArrayList<UpFactoryInfoBean> {
        // Flattens all groups into one list in display order; enums and id are copied for every
        // item.
        val result = ArrayList<UpFactoryInfoBean>()
        arrayList.forEach {
            it.forEach {item ->
                val mUpFBItem = UpFactoryInfoBean()
                mUpFBItem.enums = item.enums
                mUpFBItem.id = item.id
                // An empty type is treated as 0, as in the adapter's onItemClick. Types outside
                // both lists send only enums and id.
                when (if (item.type.isEmpty()) 0 else item.type.toInt()) {
                    11, 12, 13, 21, 31, 103, 104 -> {
                        mUpFBItem.value = item.value
                    }
                    22, 32, 41, 101, 102 -> {
                        mUpFBItem.arrayValue = item.arrayValue
                    }
                }
                result.add(mUpFBItem)
            }
        }
        return result
    }

    /**
     * 上传数据
     */
     fun upLoadData() {
        // The save request is chosen by the same title as the load; a title outside these six
        // sends nothing.
        when (mTopBarTitle) {
            "基本信息" -> mPresenter.upLoadData(StoreApi.saveFactoryBaseInfo(getUpData(mAdapter.data)))
            "合作方式" -> mPresenter.upLoadData(StoreApi.saveFactoryCooperationInfo(getUpData(mAdapter.data)))
            "综合概览" -> mPresenter.upLoadData(StoreApi.saveFactoryComprehensiveInfo(getUpData(mAdapter.data)))
            "生产实力" -> mPresenter.upLoadData(StoreApi.saveFactoryProductivityInfo(getUpData(mAdapter.data)))
            "工厂宣传" -> mPresenter.upLoadData(StoreApi.saveFactoryPublicityInfo(getUpData(mAdapter.data)))
            "车间设备" -> mPresenter.upLoadData(StoreApi.saveFactoryBaseInfo(getUpData(mAdapter.data)))
        }
    }
}
