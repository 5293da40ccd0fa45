/*
 * Runs a two-list factory-information form whose fields can hold a single image, several images or
 * videos, and uploads them before the subclass submits the data. A row's media-select listener
 * records which adapter, row and field asked, then opens the picker; the result callbacks write
 * the chosen paths into that field and flag it for upload. isCheckData walks mUploadData and stops
 * at the first field that fails verification or still needs compressing or uploading, starting one
 * async job for it. Each job posts message 2 on success, which reruns isCheckData, so fields are
 * handled one at a time. When nothing is pending, message 3 calls upLoadData.
 */
package com.sydato.module.factory.enter.ui.fragment

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.upload.GoodsMedia
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.selector.PPMediaPicker
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.module.factory.enter.ui.adapter.FactoryListAdapter
import com.sydato.module.factory.management.model.FactoryInfoMultiItem
import com.sydato.module.factory.management.model.FactoryList
import com.sydato.module.factory.management.model.UpFactoryInfoBean
import com.sydato.ppbase.utils.PermissionsUtils
import com.sydato.ppbase.utils.downloadZip.Constants
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.zenvenor.mediapick.entity.MediaEntity
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

open class BasePerfectFactoryFragment : PPBaseFragment() {

    /**
     * The request codes go to the picker's forResult. The TYPE strings are compared with
     * FactoryInfoMultiItem.type; getUpData also reads 31, 32 and 41 as numbers.
     */
    companion object {
        const val REQUEST_Video_CODE: Int = 21

        const val REQUEST_IMAGE_CODE: Int = 11
        const val REQUEST_MULTI_IMAGE_CODE: Int = 12

        const val TYPE_IMAGE: String = "31"
        const val TYPE_MULTI_IMAGE: String = "32"
        const val TYPE_VIDEO: String = "41"
    }

    @BindView(R.id.rv_first)
    lateinit var mRvFirst: RecyclerView

    @BindView(R.id.rv_second)
    lateinit var mRvSecond: RecyclerView

    @BindView(R.id.tv_first_title)
    lateinit var mTvFirstTitle: TextView

    @BindView(R.id.tv_second_title)
    lateinit var mTvSecondTitle: TextView

    @BindView(R.id.cl_bot_btn)
    lateinit var mBotBtnLayout: ConstraintLayout

    /**
     * Both adapters share the same select listener logic and differ only by the tag written into
     * mTag.
     */
    protected val mFirstAdapter: FactoryListAdapter by lazy { FactoryListAdapter(mutableListOf()) }
    protected val mSecondAdapter: FactoryListAdapter by lazy { FactoryListAdapter(mutableListOf()) }

    /**
     * mPos1 is the row index in the adapter and mPos2 the field index inside that row's list.
     * setImage, setMultiImage and setVideo read them with mTag, so they must still describe the
     * last selection when a result arrives.
     */
    private var mPos1 = 0
    private var mPos2 = 0
    private var mTag = ""

    /**
     * isCheckData walks this list, and the upload callbacks find their item in it by type and id,
     * so subclasses must fill it before checking.
     */
    protected var mUploadData: List<FactoryList> = emptyList()

    /**
     * Handler() binds to the looper of the thread that builds the fragment, so the background
     * video thread's messages run isCheckData back on that thread. Message 2 continues the check
     * loop after a finished step, and message 3 starts the final upload.
     */
    protected val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                2 -> {
                    isCheckData()
                }
                3 -> {
                    upLoadData()
                }
            }
        }
    }

    override fun attachLayoutRes() = R.layout.fragment_perfect_factory_base

    override fun initView(rootView: View) {
        // The picker opens only inside the camera-permission callback, and the position and tag
        // are stored there as well.
        mFirstAdapter.onSelectMediaListener = { type, itemViewType, pos1, pos2 ->
            PermissionsUtils.requestCameraPermissions(activity) {
                selectMedia(type, itemViewType)
                mTag = "mFirstAdapter"
                mPos1 = pos1
                mPos2 = pos2
            }
        }

        mSecondAdapter.onSelectMediaListener = { type, itemViewType, pos1, pos2 ->
            PermissionsUtils.requestCameraPermissions(activity) {
                selectMedia(type, itemViewType)
                mTag = "mSecondAdapter"
                mPos1 = pos1
                mPos2 = pos2
            }
        }

        // Item animations are turned off on both lists; notifyItemChanged redraws the whole row
        // after each media result.
        mRvFirst.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mFirstAdapter
            itemAnimator = null
        }

        mRvSecond.run {
            layoutManager = LinearLayoutManager(activity)
            adapter = mSecondAdapter
            itemAnimator = null
        }
    }

    /**
     * Opens the picker for one field, chosen by the type string. A type that matches none of the
     * three constants does nothing.
     */
    private fun selectMedia(type: String, itemData: FactoryInfoMultiItem) {
        when (type) {
            TYPE_MULTI_IMAGE -> {
                val mediaEntityList = mutableListOf<MediaEntity>()
                if (itemData.arrayValue.isNotEmpty()) {
                    val arrayList = mutableListOf<MediaEntity>()
                    for (value in itemData.arrayValue) {
                        val element = MediaEntity()
                        element.path = value
                        arrayList.add(element)
                    }
                    mediaEntityList.addAll(arrayList)
                }

                // maxSelectable subtracts what is already cached and what is pending. For example,
                // max 9 with 3 cached and 2 returned by getArrayValueRepeat() allows 4 more.
                PPMediaPicker.from(activity)
                    .choose(PPMediaPicker.PPImageSelectorType.IMAGE_ONLY)
                    .capture(true)
                    .countable(true)
                    .maxSelectable(itemData.limit.max - itemData.cacheArrayValue.size - itemData.getArrayValueRepeat().size)
                    .originalEnable(true)
                    .showSingleMediaType(true)
                    .forResult(REQUEST_MULTI_IMAGE_CODE)
                    .show()
            }
            // A single image field allows one pick, and setImage keeps only the first path.
            TYPE_IMAGE -> {
                PPMediaPicker.from(activity)
                    .choose(PPMediaPicker.PPImageSelectorType.IMAGE_ONLY)
                    .capture(true)
                    .maxSelectable(1)
                    .showSingleMediaType(true)
                    .forResult(REQUEST_IMAGE_CODE)
                    .show()
            }
            TYPE_VIDEO -> {
                // Stops with a toast once cached videos already reach limit.max. The picker is
                // never opened with a zero or negative count from cache alone.
                if (itemData.limit.max <= itemData.cacheArrayValue.size) {
                    PPToast.show("最多可以上传${itemData.limit.max}条")
                    return
                }

                val mediaEntityList = mutableListOf<MediaEntity>()
                if (itemData.arrayValue.isNotEmpty()) {
                    val arrayList = mutableListOf<MediaEntity>()
                    for (value in itemData.arrayValue) {
                        val element = MediaEntity()
                        element.path = value
                        arrayList.add(element)
                    }
                    mediaEntityList.addAll(arrayList)
                }

                // Capture is off here, so only existing videos can be chosen. The count uses the
                // same subtraction as the multi-image case.
                PPMediaPicker.from(activity)
                    .choose(PPMediaPicker.PPImageSelectorType.VIDEO_ONLY)
                    .countable(true)
                    .capture(false)
                    .maxSelectable(itemData.limit.max - itemData.cacheArrayValue.size - itemData.getArrayValueRepeat().size)
                    .originalEnable(true)
                    .showSingleMediaType(true)
                    .forResult(REQUEST_Video_CODE)
                    .show()
            }
        }
    }

    /**
     * 相机回调
     */
    fun setImage(imageList: List<String>) {
        // An empty result leaves the field unchanged. Any mTag other than "mFirstAdapter",
        // including the initial empty string, targets the second adapter.
        if (ArrayUtil.isEmpty(imageList)) return

        if (mTag == "mFirstAdapter") {
            mFirstAdapter.getData()[mPos1].list[mPos2].run {
                // Replaces the value with the first returned path. The isUpDataType flag makes the
                // next isCheckData pass upload it.
                value = imageList[0]
                isUpDataType = true
            }
            mFirstAdapter.notifyItemChanged(mPos1)
        } else {
            mSecondAdapter.getData()[mPos1].list[mPos2].run {
                value = imageList[0]
                isUpDataType = true
            }
            mSecondAdapter.notifyItemChanged(mPos1)
        }
    }

    /**
     * 相集回调
     */
    fun setMultiImage(imageList: List<String>) {
        if (ArrayUtil.isEmpty(imageList)) return

        if (mTag == "mFirstAdapter") {
            mFirstAdapter.getData()[mPos1].list[mPos2].run {
                // The new paths are appended to the list returned by getArrayValueRepeat(), and
                // the result of getArrayContains on that list becomes arrayValue.
                val arrayList = getArrayValueRepeat()
                arrayList.addAll(imageList)
                arrayValue = getArrayContains(arrayList)
                isUpDataType = true
            }
            mFirstAdapter.notifyItemChanged(mPos1)
        } else {
            mSecondAdapter.getData()[mPos1].list[mPos2].run {
                val arrayList = getArrayValueRepeat()
                arrayList.addAll(imageList)
                arrayValue = getArrayContains(arrayList)
                isUpDataType = true
            }
            mSecondAdapter.notifyItemChanged(mPos1)
        }
    }

    /**
     * 相集回调
     */
    fun setVideo(imageList: List<String>) {
        if (ArrayUtil.isEmpty(imageList)) return

        if (mTag == "mFirstAdapter") {
            mFirstAdapter.getData()[mPos1].list[mPos2].run {
                val arrayList = getArrayValueRepeat()
                arrayList.addAll(imageList)
                arrayValue = getArrayContains(arrayList)
                // Videos are also flagged for compression, so isCheckData compresses them before
                // the upload step, which isUpDataType triggers.
                isVideoCompressionType = true
                isUpDataType = true
            }
            mFirstAdapter.notifyItemChanged(mPos1)
        } else {
            mSecondAdapter.getData()[mPos1].list[mPos2].run {
                val arrayList = getArrayValueRepeat()
                arrayList.addAll(imageList)
                arrayValue = getArrayContains(arrayList)
                isVideoCompressionType = true
                isUpDataType = true
            }
            mSecondAdapter.notifyItemChanged(mPos1)
        }
    }

    /**
     * Flattens every field of every group into one bean carrying enums and id. The type string is
     * parsed as an Int, so a non-numeric type throws NumberFormatException.
     */
    protected fun getUpData(arrayList: List<FactoryList>): ArrayList<UpFactoryInfoBean> {
        val returnArrayList = ArrayList<UpFactoryInfoBean>()
        for (data in arrayList) {
            for (data in data.list) {
                val upFactoryInfoBean = UpFactoryInfoBean()
                upFactoryInfoBean.setEnums(data.enums)
                upFactoryInfoBean.setId(data.id)

                // For example, type "31" copies value and "32" copies arrayValue. A type in
                // neither group yields a bean with only enums and id.
                when (data.type.toInt()) {
                    11, 12, 13, 21, 31, 103, 104 -> upFactoryInfoBean.setValue(data.value)
                    22, 32, 41, 101, 102 -> upFactoryInfoBean.setArrayValue(data.arrayValue)
                }
                returnArrayList.add(upFactoryInfoBean)
            }
        }
        return returnArrayList
    }

    /**
     * 压缩图处理
     */
    fun disposeCompressionImage(data: FactoryInfoMultiItem) {
        // Uploads the single value. When the upload succeeds, it writes the first accessUrl back
        // into the matching mUploadData item.
        PPObs.getInstance()
            .excute(
                listOf(data.value),
                1024,
                PPObsEnum.ObsScenario.STORE_FACTORY,
                PPObsEnum.PathPrefix.STORE_INFO,
                object : IPPObsListener {
                    override fun onUploadFail(result: PPObsResult) {
                        super.onUploadFail(result)
                        // When the exception or its message is null, the listener returns without
                        // a toast.
                        showToast(result.exception?.message ?: return)
                    }

                    override fun onUploadComplete(
                        isAllSuccess: Boolean,
                        urlList: ArrayList<PPObsResult>
                    ) {
                        if (isAllSuccess && urlList.isNotEmpty()) {
                            // The item is found by image type and id. Clearing isUpDataType makes
                            // the rerun of isCheckData skip it and move to the next field.
                            mUploadData.flatMap { it.list }.firstOrNull { factoryInfo -> factoryInfo.type == TYPE_IMAGE && factoryInfo.id == data.id }?.run {
                                value = urlList[0].accessUrl ?: ""
                                isUpDataType = false
                            }
                            mHandler.sendEmptyMessage(2)
                        } else {
                            // On failure no message is posted, so the check loop ends here and the
                            // dialog is closed.
                            dismissLoadingDialog()
                            PPToast.show("上传失败")
                        }
                    }
                })
    }

    /**
     * 压缩集图处理
     */
    fun disposeCompressionSelectImage(data: FactoryInfoMultiItem) {
        // Uploads only the entries from getArrayValueRepeat(); already cached URLs are not sent
        // again.
        PPObs.getInstance()
            .excute(
                data.getArrayValueRepeat(),
                1024,
                PPObsEnum.ObsScenario.STORE_FACTORY,
                PPObsEnum.PathPrefix.STORE_INFO,
                object : IPPObsListener {
                    override fun onUploadComplete(
                        isAllSuccess: Boolean,
                        urlList: ArrayList<PPObsResult>
                    ) {
                        if (isAllSuccess && urlList.isNotEmpty()) {
                            mUploadData.flatMap { it.list }.firstOrNull { factoryInfo -> factoryInfo.type == TYPE_MULTI_IMAGE && factoryInfo.id == data.id }?.run {
                                // arrayValue is refilled with the cacheArrayValue entries followed
                                // by the new accessUrls, using an empty string for a null URL.
                                // cacheArrayValue is then pointed at that same list object.
                                arrayValue.clear()
                                arrayValue.addAll(cacheArrayValue)
                                arrayValue.addAll(urlList.map { it.accessUrl ?: "" })
                                cacheArrayValue = arrayValue
                                isUpDataType = false
                            }
                            mHandler.sendEmptyMessage(2)
                        } else {
                            dismissLoadingDialog()
                            PPToast.show("上传失败")
                        }
                    }
                })
    }

    /**
     * 压缩视频处理
     */
    fun disposeCompressionVideo(data: FactoryInfoMultiItem) {
        // This is the same flow as the multi-image upload, but it calls the excute overload that
        // takes no numeric argument.
        PPObs.getInstance()
            .excute(
                data.getArrayValueRepeat(),
                PPObsEnum.ObsScenario.STORE_FACTORY,
                PPObsEnum.PathPrefix.STORE_INFO,
                object : IPPObsListener {
                    override fun onUploadComplete(
                        isAllSuccess: Boolean,
                        urlList: ArrayList<PPObsResult>
                    ) {
                        if (isAllSuccess && urlList.isNotEmpty()) {
                            mUploadData.flatMap { it.list }
                                .firstOrNull { factoryInfo -> factoryInfo.type == TYPE_VIDEO && factoryInfo.id == data.id }
                                ?.run {
                                    arrayValue.clear()
                                    arrayValue.addAll(cacheArrayValue)
                                    arrayValue.addAll(urlList.map { it.accessUrl ?: "" })
                                    cacheArrayValue = arrayValue
                                    isUpDataType = false
                                }
                            mHandler.sendEmptyMessage(2)
                        } else {
                            dismissLoadingDialog()
                            PPToast.show("上传失败")
                        }
                    }
                }
            )
    }

    /**
     * 处理 COS 的回调数据
     */
    private fun setValueOnCosComplete(
        type: String,
        it: String,
        returnCallBack: (item: FactoryInfoMultiItem?) -> Unit
    ) {
        // Finds the first field in mUploadData with the given type and id and passes it, or null
        // when none matches, to the callback.
        val item =
            mUploadData.flatMap { bean -> bean.list }
                .firstOrNull { factoryInfo -> factoryInfo.type == type && factoryInfo.id == it }
        returnCallBack.invoke(item)
    }


    /**
     * Holds the most recently created editor; editers keeps every editor from a run so all of them
     * are released.
     */
    private var mTXVideoEditer: TXVideoEditer? = null
    private fun isCompressionVideo(listItem: FactoryInfoMultiItem) {
        // Compression runs on a new single-thread executor, so the latch await does not block the
        // caller.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute {
            try {
                // The latch counts one per pending video. With no pending videos it starts at zero
                // and await returns at once.
                val countDownLatch = CountDownLatch(listItem.getArrayValueRepeat().size)
                val editers = ArrayList<TXVideoEditer>()
                // mVideoList is shared with the completion callbacks and is cleared at the start
                // of each run.
                mVideoList.clear()
                for (video in listItem.getArrayValueRepeat()) {
                    mTXVideoEditer = TXVideoEditer(activity).also { editers.add(it) }
                    mTXVideoEditer?.setVideoBitrate(2000)
                    mTXVideoEditer?.setVideoGenerateListener(object :
                        TXVideoEditer.TXVideoGenerateListener {
                        override fun onGenerateProgress(p0: Float) {
                            //要显示进度条时可从这里获取当前编辑视频的进度
                        }

                        override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult?) {
                            try {
                                if (result != null && result.retCode == 0) {
                                } else {
                                    // On a failed or null result, the matching record's url is
                                    // blanked so the original path is kept later.
                                    mVideoList.firstOrNull { it.src == video }?.run {
                                        this.url = ""
                                    } ?: return
                                }
                            } finally {
                                // countDown sits in finally, so every completion releases one
                                // latch count even on the early return.
                                countDownLatch.countDown()
                            }
                        }
                    })
                    // The output file sits under Constants.BLACKTECH_HOT_UPDATE_FILE_PATH plus
                    // "/video" and keeps the source file name.
                    val file = File(
                        Constants.BLACKTECH_HOT_UPDATE_FILE_PATH + "/video",
                        getNameFromUrl(video)
                    )
                    mTXVideoEditer?.setVideoPath(video)
                    // The source path and output path are recorded before generation starts, so
                    // the callback can find the record by src.
                    mVideoList.add(GoodsMedia(video, file.path))
                    mTXVideoEditer?.generateVideo(1, file.path)
                }
                // The thread blocks until every editor has reported completion; only then are the
                // editors released and paths swapped.
                countDownLatch.await()
                for (editer in editers) {
                    editer.release()
                }
                // Clearing the compression flag makes the next isCheckData pass move on to the
                // upload, which isUpDataType still requests.
                listItem.isVideoCompressionType = false
                for (media in mVideoList) {
                    // Each compressed record replaces the first arrayValue entry equal to its
                    // source. When url is empty, the entry stays as the source.
                    for (index in 0 until listItem.arrayValue.size) {
                        if (listItem.arrayValue[index] == media.src) {
                            listItem.arrayValue[index] =
                                if (media.url.isEmpty()) media.src else media.url
                            break
                        }
                    }
                }

                mHandler.sendEmptyMessage(2)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // Any exception stops the check loop: no message is posted, the message is shown,
                // and the dialog is dismissed.
                PPToast.show(e.message)
                dismissLoadingDialog()
            }
        }
        // shutdown still lets the submitted task finish; the executor then takes no new work and
        // its thread ends.
        executor.shutdown()
    }

    private fun getNameFromUrl(videoPath: String): String {
        // Returns the text after the last "/". For example "a/b/c.mp4" gives "c.mp4", and a path
        // with no slash is returned whole.
        return videoPath.substring(videoPath.lastIndexOf("/") + 1)
    }

    /**
     * Holds one GoodsMedia per video in the current compression run, matched back to arrayValue by
     * src.
     */
    internal var mVideoList = ArrayList<GoodsMedia>()

    /**
     * This runs once per step: it shows the loading dialog, starts at most one async job, and
     * returns false while anything is pending. Each job's success message 2 calls it again.
     */
    fun isCheckData(): Boolean {
        showLoadingDialog("正在上传，请稍等...")
        for (data in mUploadData) {
            for (listItem in data.list) {
                // The first field that fails isDataVerification ends the check with the dialog
                // dismissed.
                if (!listItem.isDataVerification()) {
                    dismissLoadingDialog()
                    return false
                }

                when (listItem.type) {
                    TYPE_IMAGE -> {
                        if (listItem.isUpDataType) {
                            disposeCompressionImage(listItem)
                            return false
                        }
                    }
                    TYPE_MULTI_IMAGE -> {
                        if (listItem.isUpDataType) {
                            disposeCompressionSelectImage(listItem)
                            return false
                        }
                    }
                    TYPE_VIDEO -> {
                        // A video needs two passes: compression first, then upload once
                        // isVideoCompressionType has been cleared.
                        if (listItem.isVideoCompressionType) {
                            isCompressionVideo(listItem)
                            return false
                        }

                        if (listItem.isUpDataType) {
                            disposeCompressionVideo(listItem)
                            return false
                        }
                    }
                }
            }

        }
        // This is reached only when no field fails verification or has pending work; message 3
        // then runs upLoadData.
        mHandler.sendEmptyMessage(3)
        return true
    }

    /**
     * Does nothing here. Subclasses override it to submit the data, typically through
     * getUpData(mUploadData).
     */
    open fun upLoadData() {}

    /**
     * Seeds cacheArrayValue from loaded data and marks option selections. Call it before showing
     * the data, since selectMedia counts against the cache.
     */
    protected fun dataPreprocess(data: List<FactoryList>) {
        for (factoryList in data) {
            for (factoryInfo in factoryList.list) {
                when (factoryInfo.type) {
                    TYPE_IMAGE -> {
                        // A single-image field gets a fresh cache holding its value, or an empty
                        // cache when the value is empty.
                        factoryInfo.cacheArrayValue = ArrayList()
                        if (factoryInfo.value.isNotEmpty()) {
                            factoryInfo.cacheArrayValue.add(factoryInfo.value)
                        }
                    }

                    TYPE_MULTI_IMAGE -> {
                        // For multi-image and video fields, the cache is the same list object as
                        // arrayValue, not a copy.
                        factoryInfo.cacheArrayValue = factoryInfo.arrayValue
                    }

                    TYPE_VIDEO -> {
                        factoryInfo.cacheArrayValue = factoryInfo.arrayValue
                    }
                }

                if (factoryInfo.value.isNotEmpty() && factoryInfo.list.isNotEmpty()) {
                    // An option whose id equals value, or any arrayValue entry in the next step,
                    // is marked selected. Ids with no matching option are ignored.
                    factoryInfo.list.firstOrNull { it.id == factoryInfo.value }?.isSelected = true
                }

                if (factoryInfo.arrayValue.isNotEmpty() && factoryInfo.list.isNotEmpty()) {
                    for (value in factoryInfo.arrayValue) {
                        factoryInfo.list.firstOrNull { it.id == value }?.isSelected = true
                    }
                }
            }
        }
    }

}
