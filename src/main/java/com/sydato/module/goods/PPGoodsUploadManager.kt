/*
 * Keeps a queue of goods drafts, filled from NewGoodsInfoDao and by add or refresh, and publishes
 * them one at a time through a single background thread. excute submits GoodsUploadRunnable only
 * while isRun is false, so only one upload chain is scheduled at a time. Each run picks the next
 * eligible draft from mIndex and sends its local files through PPObs. It then swaps local paths
 * for the returned access URLs, reads the default image's size and posts the goods data. Success
 * and failure outcomes call excute(false) to move on, and progress or errors reach
 * onProgressChangeListener keyed by draft id.
 */
package com.sydato.module.goods

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.galvito.pilaipiwang.MyApp
import com.galvito.pilaipiwang.model.upload.GoodsMedia
import com.galvito.pilaipiwang.model.upload.NewGoodsInfo
import com.galvito.pilaipiwang.net.GoodsServerApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.util.deletePic
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum.ObsScenario
import com.sydato.app.bundle.obs.constant.PPObsEnum.PathPrefix
import com.sydato.app.bundle.obs.constant.PPObsEnum.UPLOAD_FILE_TYPE
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.excutor.PPObsTempUrlExcutor
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.ppbase.utils.imageload.LuBanUtils
import java.util.LinkedList
import java.util.concurrent.Executors

/**
 * Process-wide singleton: the private constructor leaves getInstance as the only way to reach it,
 * so data, mIndex and isRun are shared by every caller.
 */
class PPGoodsUploadManager private constructor() {
    
    companion object {
        
        /**
         * Tags for GoodsMedia entries; uploadGood maps each tag to an OBS scenario and path
         * prefix, and onUploadComplete sorts the uploaded files back into lists by the same tags.
         */
        const val UPDATE_TYPE_IMAGE = "image"
        const val UPDATE_TYPE_LIVE_VIDEO = "liveVideo"
        const val UPDATE_TYPE_VIDEO = "video"
        const val UPDATE_TYPE_SIZE_CHART = "sizeChart"
        
        /**
         * SingletonHolder is a Kotlin object, so its holder is created on first access under the
         * JVM's class-initialisation lock.
         */
        fun getInstance() = SingletonHolder.holder
        
    }
    
    private object SingletonHolder {
        
        val holder = PPGoodsUploadManager()
        
    }
    
    val TAG = "PPGoodsUploadManager"
    /**
     * True while an upload chain is scheduled or running; excute checks it so a second call does
     * not queue the runnable again.
     */
    private var isRun = false
    /**
     * Position in data of the draft being handled. Failure paths increment it so the next scan
     * starts after that draft, and it may then point past the end.
     */
    private var mIndex = 0
    /**
     * Guards init so the DAO rows are loaded into data only once.
     */
    private var init = true
    /**
     * Submitted runnables run one after another on this one thread.
     */
    private val mSingleThread = Executors.newSingleThreadExecutor()
    /**
     * The same runnable instance is reused for every submission; it keeps no state of its own, all
     * state lives in the outer manager.
     */
    private val mRunnable by lazy { GoodsUploadRunnable() }
    /**
     * Shared by every goods post; destory cancels it.
     */
    private val mRequest by lazy { PPRequest() }
    
    /**
     * In-memory queue of drafts mirroring the DAO rows; a draft leaves it only after a successful
     * post, a name match in tryToDeleteUploadGoodsByName, clear or destory.
     */
    val data = LinkedList<NewGoodsInfo>()
    // 监听上传状态
    var onProgressChangeListener: ((id: Int, progress: Int, failMsg: String) -> Unit)? =
        null // 第一个参数是商品id
    
    // 初始化dao内的数据
    fun init() {
        // Only the first call loads anything. It appends every stored row as-is, whereas refresh
        // skips ids already present.
        if (init) {
            val list = NewGoodsInfoDao.findAll()
            PPLog.d(TAG, "PPGoodsUploadManager init -> ${list.size}")
            data.addAll(list)
            excute()
            init = false
        }
        
    }
    
    fun add(goodsInfo: NewGoodsInfo) {
        // The draft is persisted first, and a draft the DAO refuses is not queued.
        if (NewGoodsInfoDao.save(goodsInfo)) {
            this.data.add(goodsInfo)
            excute()
        }
        
    }
    
    fun get(id: Int): NewGoodsInfo {
        // first throws NoSuchElementException when no queued draft has this id.
        return this.data.first { it.id == id }
    }
    
    // 刷新dao内的数据
    fun refresh() {
        // When data is empty all rows are taken; otherwise only rows with new ids are appended, so
        // existing in-memory drafts keep their state. Example: queue ids {1,2}, DAO ids {2,3} →
        // only 3 is added.
        val list = NewGoodsInfoDao.findAll()
        if (list.isNotEmpty()) {
            if (this.data.isEmpty()) {
                this.data.addAll(list)
            } else {
                list.forEach { newInfo ->
                    if (this.data.none { it.id == newInfo.id }) {
                        this.data.add(newInfo)
                    }
                }
            }
            
            // The chain is started only when the DAO returned rows.
            excute()
        }
        
    }
    
    /**
     * With the default isReset=true a running chain is respected. The chain passes false after
     * finishing a draft, while isRun is still true, to force the next run. Example: isRun=true,
     * excute() returns at once, while excute(false) clears the flag, sets it again and submits.
     */
    fun excute(isReset: Boolean = true) {
        if (!isReset) {
            isRun = false
        }
        if (isRun) {
            return
        }
        
        isRun = true
        mSingleThread.execute(mRunnable)
    }
    
    fun uploadAgain() {
        val user = AccountManager.getInstance().user
        val userId = user.userId
        // Only drafts of the current user that carry a failMsg are flagged. uploadGood treats the
        // flag as eligibility and clears it when it picks the draft.
        data.filter { it.userId == userId }.filter { it.failMsg.isNotEmpty() }.forEach {
            it.uploadAgain = true
        }
        excute()
    }
    
    fun uploadAgain(goodsInfo: NewGoodsInfo) {
        // The DAO row is updated first. The queued object is then replaced in place so queue order
        // is kept; if the id is not queued, only the DAO changes.
        NewGoodsInfoDao.updateNewGoodsInfo(goodsInfo)
        val index = this.data.indexOfFirst { it.id == goodsInfo.id }
        if (index != -1) {
            this.data[index] = goodsInfo
        }
        excute()
    }
    
    /**
     * 尝试删除相应名字的上传商品
     */
    fun tryToDeleteUploadGoodsByName(goodsName: String): Boolean {
        // Matches on description and removes the first match from both DAO and queue; mIndex is
        // left as is. An exception from one entry is swallowed and the scan goes on.
        for (i in data.indices) {
            try {
                if (data[i].description == goodsName) {
                    val deleteId = data[i].id
                    NewGoodsInfoDao.delete(deleteId)
                    data.removeAt(i)
                    return true
                }
            } catch (e: Exception) {
            }
        }
        return false
    }
    
    fun clear() {
        try {
            // Keeps indices 0..mIndex and drops the rest. Going from the end keeps the lower
            // indices valid while removing. Example: size 5, mIndex 1 → removes 4, 3, 2. DAO rows
            // stay, so refresh can bring them back.
            for (i in data.size - 1 downTo mIndex + 1) {
                data.removeAt(i)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * Empties the queue and cancels the request; isRun and mIndex are not touched.
     */
    fun destory() {
        data.clear()
        mRequest.cancel()
    }
    
    /**
     * 发布新商品任务
     */
    inner class GoodsUploadRunnable : Runnable {
        
        /**
         * With no user or an empty queue the flag is cleared and the chain ends here.
         */
        override fun run() {
            val user = AccountManager.getInstance().user
            if (user != null) {
                if (data.isNotEmpty()) {
                    uploadGood()
                    return
                }
            }
            isRun = false
        }
        
        private fun uploadGood() {
            val context = MyApp.getContext()
            val user = AccountManager.getInstance().user
            val userId = user.userId
            
            // An out-of-range mIndex, such as after mIndex++ on the last draft or after removals,
            // restarts the scan at 0.
            if (mIndex in 0 until data.size) {
            } else {
                mIndex = 0
            }
            var info: NewGoodsInfo? = null
            // Scans forward from mIndex, then wraps around to the start. Picks the first draft of
            // the current user that has not failed or was flagged for retry, and consumes the retry flag.
            for (i in (mIndex until data.size) + (0 until mIndex)) {
                // With four drafts and mIndex 2 the order is 2, 3, 0, 1. info is reset to null on
                // every miss, so it ends null when nothing qualifies.
                info = data[i]
                if (userId == info.userId &&
                    (info.failMsg.isEmpty() || info.uploadAgain)
                ) {
                    info.uploadAgain = false
                    mIndex = i
                    PPLog.d(TAG, "uploadGood 赋值 ${info.description}")
                    break
                } else {
                    info = null
                }
                
            }
            // No eligible draft: the chain stops until the next excute.
            if (info == null) {
                isRun = false
                return
            } else {
                isRun = true
            }
            
            // Each entry carries either src (a local path) or url (a remote address); upload
            // callbacks later fill url for the local entries.
            val uploadFiles = mutableListOf<GoodsMedia>()
            
            val photos = info.photo
            // 压缩本地图片，网络图片直接使用原地址
            uploadFiles.addAll(photos.map {
                GoodsMedia(type = UPDATE_TYPE_IMAGE,).apply {
                    // A leading "/" is the local-file test used throughout; any other value is
                    // treated as an address already uploaded.
                    if (it.startsWith("/")) {
                        src = LuBanUtils.compressionImageSize(context, it)
                        // defaultImage follows the rewritten src so onUploadComplete can find its
                        // entry in imageSrcList by src.
                        if (info.defaultImage == it) {
                            info.defaultImage = src
                        }
                    } else {
                        url = it
                    }
                }
            })
            
            val sizeChart = info.sizeChart
            uploadFiles.addAll(sizeChart.map {
                GoodsMedia(type = UPDATE_TYPE_SIZE_CHART).apply {
                    if (it.startsWith("/")) {
                        src = LuBanUtils.compressionImageSize(context, it)
                    } else {
                        url = it
                    }
                }
            })
            
            // Videos are queued only when local; remote video addresses pass through to the post
            // unchanged.
            if (info.videoUrl.startsWith("/")) {
                uploadFiles.add(
                    GoodsMedia(src = info.videoUrl, type = UPDATE_TYPE_VIDEO)
                )
            }
            if (info.explainVideoUrl.startsWith("/")) {
                uploadFiles.add(
                    GoodsMedia(src = info.explainVideoUrl, type = UPDATE_TYPE_LIVE_VIDEO)
                )
            }
            
            // One executor per uploadFiles entry, remote entries included, so the list is empty
            // only when there are no photos, no size charts and no local videos.
            val excutors = uploadFiles.mapTo(arrayListOf<PPObsTempUrlExcutor>()) {
                val (scenario, path, type) = when (it.type) {
                    
                    UPDATE_TYPE_IMAGE -> {
                        Triple(
                            ObsScenario.GOODS,
                            PathPrefix.GOODS_IMAGES,
                            null
                        )
                    }
                    UPDATE_TYPE_VIDEO -> {
                        Triple(
                            ObsScenario.GOODS,
                            PathPrefix.GOODS_VIDEO,
                            null
                        )
                    }
                    UPDATE_TYPE_SIZE_CHART -> {
                        Triple(
                            ObsScenario.GOODS,
                            PathPrefix.GOODS_DETAIL,
                            null
                        )
                    }
                    // Live videos are the only type sent with the VIDEO scenario and an explicit
                    // file type; the other types pass null for it.
                    UPDATE_TYPE_LIVE_VIDEO -> {
                        Triple(
                            ObsScenario.VIDEO,
                            PathPrefix.GOODS_LIVE_VIDEOS,
                            UPLOAD_FILE_TYPE.VIDEO
                        )
                    }
                    else -> Triple(ObsScenario.GOODS, null, null)
                    
                }
                
                PPObsTempUrlExcutor(it.src, scenario.value, path?.value, type?.value)
            }
            
            // Nothing to upload: the default image is moved to the front of the photo list.
            // Example: [a,b,c] with default b → [b,a,c]; a default not in the list is simply
            // prepended.
            if (excutors.isEmpty()) {
                val photo = ArrayList(info.photo)
                photo.remove(info.defaultImage)
                photo.add(0, info.defaultImage)
                postGoodsDetail(
                    info, info.defaultImage, info.videoUrl, info.explainVideoUrl,
                    photo, info.sizeChart
                )
            } else {
                PPLog.d(TAG, "准备上传图片...")
                // 监听上传图片进度
                PPObs.getInstance().excute(excutors, object : IPPObsListener {
                    // Held per upload; repeated values of the same progress are not reported
                    // twice.
                    var lastProgress = -1
                    
                    override fun onUploadProgress(progress: Int) {
                        if (lastProgress != progress) {
                            val newProgress: Int
                            // Capped at 99 so the listener sees 100 only after the goods post
                            // succeeds; info.progress still stores the raw value.
                            if (progress <= 99) {
                                newProgress = progress
                            } else {
                                newProgress = 99
                            }
                            PPLog.d(
                                TAG,
                                "图片进度 ${Thread.currentThread().name}, $mIndex, $newProgress"
                            )
                            info.progress = progress.toString()
                            onProgressChangeListener?.invoke(info.id, newProgress, "")
                            
                            lastProgress = progress
                        }
                        
                    }
                    
                    // Fills the first entry with a matching src whose url is still empty; the
                    // return leaves onUploadSuccess itself because forEach is inline. The same
                    // local file listed twice thus gets one result per entry.
                    override fun onUploadSuccess(result: PPObsResult) {
                        uploadFiles.forEach {
                            if (it.src == result.srcPath) {
                                if (it.url.isEmpty()) {
                                    it.url = result.accessUrl ?: ""
                                    return
                                }
                            }
                        }
                    }
                    
                    override fun onUploadFail(result: PPObsResult) {
                        PPLog.e(TAG, "PPGoodsUploadManager onUploadFail() result = $result")
                        // Clearing the flag and moving past the draft are left to onUploadComplete.
                    }
                    
                    override fun onUploadComplete(
                        isAllSuccess: Boolean,
                        urlList: ArrayList<PPObsResult>
                    ) {
                        if (isAllSuccess) {
                            
                            // Collects the local source paths so they can be removed, which
                            // happens only after the goods post succeeds.
                            val deleteFiles = arrayListOf<String>()
                            deleteFiles.addAll(info.photo.filter { it.startsWith("/") })
                            deleteFiles.addAll(info.sizeChart.filter { it.startsWith("/") })
                            if (info.videoUrl.startsWith("/")) {
                                deleteFiles.add(info.videoUrl)
                            }
                            if (info.explainVideoUrl.startsWith("/")) {
                                deleteFiles.add(info.explainVideoUrl)
                            }
                            
                            val imageSrcList = arrayListOf<GoodsMedia>()
                            val sizeChartSrcList = arrayListOf<GoodsMedia>()
                            val videoFiles = arrayListOf<GoodsMedia>()
                            val liveVideoFiles = arrayListOf<GoodsMedia>()
                            uploadFiles.forEach {
                                when (it.type) {
                                    UPDATE_TYPE_IMAGE -> imageSrcList.add(it)
                                    UPDATE_TYPE_VIDEO -> videoFiles.add(it)
                                    UPDATE_TYPE_SIZE_CHART -> sizeChartSrcList.add(it)
                                    UPDATE_TYPE_LIVE_VIDEO -> liveVideoFiles.add(it)
                                }
                            }
                            
                            // A local default is resolved to the uploaded url of the image entry
                            // whose src matches the rewritten defaultImage; a remote default is
                            // used as is.
                            val defImage = if (info.defaultImage.startsWith("/"))
                                imageSrcList.first { it.src == info.defaultImage }.url else info.defaultImage
                            
                            // Photo URLs keep the upload order, with the default moved to the
                            // front.
                            val photoAccess = ArrayList(imageSrcList.map { it.url })
                            photoAccess.remove(defImage)
                            photoAccess.add(0, defImage)
                            val sizeChartAccess = ArrayList(sizeChartSrcList.map { it.url })
                            // An empty video stays empty, a local one takes its uploaded url, and
                            // a remote one is kept.
                            val videoAccess = when {
                                info.videoUrl.isEmpty() -> {
                                    ""
                                }
                                info.videoUrl.startsWith("/") -> {
                                    videoFiles.firstOrNull()?.url ?: ""
                                }
                                else -> info.videoUrl
                            }
                            val explainVideoAccess = when {
                                info.explainVideoUrl.isEmpty() -> {
                                    ""
                                }
                                info.explainVideoUrl.startsWith("/") -> {
                                    // 如果是本地文件，此处排序应该就一个
                                    liveVideoFiles.firstOrNull()?.url ?: ""
                                }
                                else -> info.explainVideoUrl
                            }
                            
                            // 上传商品
                            postGoodsDetail(
                                info,
                                defImage,
                                videoAccess,
                                explainVideoAccess,
                                photoAccess,
                                sizeChartAccess,
                                deleteFiles
                            )
                            
                        } else {
                            // The failure is persisted so the draft stays ineligible until
                            // uploadAgain flags it, then the listener gets progress 0.
                            info.failMsg = "图片上传失败"
                            NewGoodsInfoDao.setFailMsg(info.id, info.failMsg)
                            onProgressChangeListener?.invoke(
                                info.id,
                                0,
                                "图片上传失败"
                            )
                            // Moves the next scan past this draft, then excute(false) restarts the
                            // chain even though isRun is still true.
                            mIndex++
                            excute(false)
                            
                        }
                    }
                    
                })
            }
            
        }
        
        /**
         * Same failure path as a failed upload, used when the default image cannot be loaded as a
         * bitmap.
         */
        private fun failDefaultImage(info: NewGoodsInfo) {
            info.failMsg = "图片上传失败"
            NewGoodsInfoDao.setFailMsg(info.id, info.failMsg)
            onProgressChangeListener?.invoke(info.id, 0, info.failMsg)
            mIndex++
            excute(false)
        }
        
        /**
         * Final step for one draft: checks the owner, stores the access values, reads the default
         * image's size and sends the create or update request.
         */
        fun postGoodsDetail(
            info: NewGoodsInfo,
            defImage: String,
            videoAccess: String,
            explainVideoAccess: String,
            photoAccess: List<String>,
            sizeChartAccess: List<String>,
            deleteFiles: List<String> = emptyList()
        ) {
            val user = AccountManager.getInstance().user
            // Without a user this returns without calling excute, so isRun keeps its value.
            if (user == null) return
            // The account changed since the draft was picked: it is skipped and the chain moves
            // on.
            if (user.userId != info.userId) {
                mIndex++
                excute(false)
                return
            }
            // Access values are written onto the queued object itself, so a later retry works from
            // the uploaded URLs instead of the local paths.
            info.defaultImage = defImage
            info.videoUrl = videoAccess
            info.explainVideoUrl = explainVideoAccess
            info.photo = photoAccess
            info.sizeChart = sizeChartAccess
            // When PPContext.context is null, nothing further happens for this draft.
            PPContext.context?.let {
                // The default image is loaded as a bitmap to take its width and height, which are
                // sent with the goods data.
                Mario.with(it).url(info.defaultImage)
                    .asBitmap(object : SingleConfig.BitmapListener {
                        override fun onSuccess(result: Bitmap?) {
                            if (result == null) {
                                failDefaultImage(info)
                                return
                            }
                            result?.let {
                                info.width = it.width
                                info.height = it.height
                                PPLog.d(TAG, "宽高${info.width} ${info.height}")
                                // A non-empty goodsId other than "0" updates existing goods;
                                // otherwise the draft is posted as new to SAVE_ADD_GOODS. Example:
                                // goodsId "0" → create.
                                val param = if (info.goodsId.isNotEmpty() && info.goodsId != "0") {
                                    GoodsServerApi.requestUpdateGoods(info)
                                } else {
                                    PPParamSet.JavaParam(
                                        JavaUrl.SAVE_ADD_GOODS,
                                        Any::class.java
                                    ).apply {
                                        putRequestBean(info)
                                    }
                                }
                                
                                mRequest.excute(PPParamSet(param)) {
                                    PPLog.d(TAG, "上传商品数据完成 hasError: ${it.hasException()}")
                                    if (it.hasException()) {
                                        // The server's message becomes the draft's failMsg, and
                                        // mIndex++ makes the next scan start after it.
                                        info.failMsg = it.headExceptionMsg ?: ""
                                        NewGoodsInfoDao.setFailMsg(
                                            info.id,
                                            info.failMsg
                                        )
                                        onProgressChangeListener?.invoke(
                                            info.id,
                                            0,
                                            it.headExceptionMsg ?: ""
                                        )
                                        mIndex++
                                    } else {
                                        // On success the DAO row and the queue entry are removed
                                        // and the local files deleted. Later drafts shift down one
                                        // place, so mIndex already points at the next draft.
                                        onProgressChangeListener?.invoke(info.id,100,"")
                                        NewGoodsInfoDao.delete(info.id)
                                        data.remove(info)
                                        deleteFiles.forEach {
                                            deletePic(it)
                                        }
                                        
                                        // The analytics event is sent only for goods with a video.
                                        if (info.videoUrl.isNotEmpty()) {
                                            SensorsDataUtil.taskAddGoods(
                                                info,
                                                info.videoSecond,
                                                "发布商品录制讲解"
                                            )
                                        }
                                        
                                    }
                                    // Both outcomes continue the chain with the next eligible
                                    // draft.
                                    excute(false)
                                }
                                
                            }
                        }
                        
                        // A load failure marks the draft failed and moves on, like a null bitmap
                        // in onSuccess.
                        override fun onFail() {
                            failDefaultImage(info)
                        
                        }
                    })
                
                Glide.with(it).asBitmap()
                    .load(info.defaultImage)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                        
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                        }
                        
                    })
            }
            
            
        }
        
        
    }
    
}
