/*
 * Collects an appeal reason and picked images or videos, compresses every proof, uploads the files
 * to object storage, then posts the appeal. The picker result fills mSelectList and the grid.
 * Submitting builds mUpBean from mSelectList. setVideoCompression sends images to Luban all at
 * once and passes videos one by one through a single TXVideoEditer. Each finished proof calls
 * onCompressionDone, which counts down mVideoSize. When the count reaches zero, onCompressionDone
 * swaps in the compressed video paths and calls upFildImg. A successful upload replaces local
 * paths with access URLs, and upLoadData then posts the bean.
 */
package com.galvito.pilaipiwang.ui.activity.seller.riskcontrol

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.ppbase.utils.PermissionsUtils
import com.sydato.ppbase.utils.downloadZip.Constants
import com.sydato.ppbase.utils.imageload.LuBanUtils
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.zenvenor.mediapick.MediaPicker
import com.zenvenor.mediapick.entity.MediaEntity
import java.io.File
import top.zibin.luban.OnCompressListener

/**
 * Description: 商家申诉详情
 */
class ComplaintActivity : PPBaseActivity(), TXVideoEditer.TXVideoGenerateListener {
    /**
     * Picked media. It is the source of proofs at submit time, and it is handed back to the picker
     * so earlier picks stay selected.
     */
    private val mSelectList = ArrayList<MediaEntity>()
    /**
     * Upper limit on how many items the picker lets the user choose.
     */
    val mSelectUrlNum = 9
    lateinit var mAddIamgeView: AddImageGridView
    lateinit var mEtReason: EditText
    var mTXVideoEditer: TXVideoEditer? = null
    var mComplaintId = ""
    /**
     * Proofs of the current submission not yet compressed. After a video failure it is set to -1,
     * so late image callbacks drive it to -2, -3 and so on, and it never hits zero or starts an
     * upload.
     */
    var mVideoSize = 0
    var REQUEST_PHOTO_CODE = 1
    var request = PPRequest()
/**
 * The submission in progress. Compression callbacks compare against it by identity so results from
 * an older submit are dropped.
 */
var mUpBean=UpComplaintBean()
    /**
     * Video proofs waiting for the editor. Only one is generated at a time.
     */
    private val mVideoQueue = ArrayList<ProofListBean>()

    companion object {
        //申诉id的Intent参数键
        var COMPLAINT_ID = "complaint_Id"

        // Builds the launch intent carrying the appeal id. If no id is passed, submitData later
        // sends "0".
        fun setComplaintId(context: Context, complaintId: String): Intent {
            val intent = Intent(context, ComplaintActivity::class.java)
            intent.putExtra(COMPLAINT_ID, complaintId)
            return intent
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_complaint
    }

    override fun initView() {
        initImmersionBar()
        // Reads the launching intent through the same path as later intents, so mComplaintId is
        // set before any submit.
        onNewIntent(intent)
        mAddIamgeView = findViewById(R.id.add_iamge_view)
        mAddIamgeView.setOnAddImageClicklister(object : AddImageGridView.OnAddImageClicklister {
            override fun addImageList() {
                checkPermissions()
            }

            override fun deteleImage(delImg: String, deteleUrlList: List<MediaEntity>) {
                // Replaces the selection with the grid's remaining list. An empty list empties
                // mSelectList.
                mSelectList.clear()
                if (!ArrayUtil.isEmpty(deteleUrlList)) {
                    mSelectList.addAll(deteleUrlList)
                }
            }
        })
        mEtReason = findViewById(R.id.et_reason)
        val mSubmitTv: PUIRoundTextView = findViewById(R.id.pui_submit)
        mSubmitTv.setOnClickListener {
            submitData()
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        MediaPicker.clearCache(this)
        if (mTXVideoEditer != null) {
            mTXVideoEditer!!.setThumbnailListener(null)
            mTXVideoEditer!!.setVideoProcessListener(null)
            mTXVideoEditer!!.cancel()
            mTXVideoEditer!!.release()
            mTXVideoEditer = null
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initIntent(intent)
    }

    fun initIntent(intent: Intent) {
        // A missing extra leaves the previous mComplaintId in place.
        if (intent.getStringExtra(COMPLAINT_ID) != null)
            mComplaintId = intent.getStringExtra(COMPLAINT_ID) ?: ""
    }

    fun checkPermissions() {
        PermissionsUtils.requestCameraPermissions(this) {
            addPictrue()
        }
    }

    private fun addPictrue() {
        // 媒体类型3：图片和视频
        MediaPicker.create(this as Activity)
            .setMaxPickNum(mSelectUrlNum)
            .setMediaType(3)
            .setSelectUrl(mSelectList)
            .forResult(REQUEST_PHOTO_CODE)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or another request code leaves the selection and the grid unchanged.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO_CODE) {
            val selectPaths = MediaPicker.obtainMediaResults(data)
            if (selectPaths != null) {
                mSelectList.clear()
                mSelectList.addAll(selectPaths)
                mAddIamgeView.addImageList(mSelectList)
            }
        }
    }

    /**
     * 提交数据
     */
    private fun submitData() {
        if (TextUtils.isEmpty(mEtReason.text.toString())) {
            PPToast.show("请填写申诉理由")
            return
        }
        // Requires at least two entries in the grid, although the proofs themselves are built from
        // mSelectList.
        if (!ArrayUtil.isEmpty(mAddIamgeView.getAddImageList()) && (mAddIamgeView.getAddImageList().size >= 2)) {
            mUpBean = UpComplaintBean()
            // An empty id (no extra) is sent as "0".
            if (TextUtils.isEmpty(mComplaintId)) {
                mUpBean.id="0"
            } else {
                mUpBean.id = mComplaintId
            }
            mUpBean.appealContent = mEtReason.text.toString()
            mUpBean.addProofList(getProofListBean())
            // Records how many proofs still await compression. The upload starts once this
            // reaches zero.
            mVideoSize = mUpBean.proofList.size
            setVideoCompression(mUpBean.proofList)
        } else {
            PPToast.show("请上传凭证，支持图片和视频，每张凭证不可超过50M")
        }
    }

    /**
     * 遍历图片视频集合并转化为appeal需要的参数类型
     */
    private fun getProofListBean(): ArrayList<ProofListBean> {
        val mProofList = ArrayList<ProofListBean>()
        for (element in mSelectList) {
            val mBean = ProofListBean()
            // fileType 1 becomes proofType 1, which setVideoCompression routes to the video
            // editor; any other fileType becomes 0 and is compressed as an image.
            if (element.fileType == 1) {
                mBean.proofType = 1
            } else {
                mBean.proofType = 0
            }
            mBean.proofUrl = element.path
            mProofList.add(mBean)
        }
        return mProofList
    }


    /**
     * 对图片视频进行处理。全部压缩完成之后再一块上传
     */
    private fun setVideoCompression(videoUrl: ArrayList<ProofListBean>) {
        showLoadingDialog("正在上传，请稍候...")
        // With no videos, compression is skipped entirely and the original image paths are
        // uploaded as picked.
        if (videoUrl.any { it.proofType == 1 }) {
            mVideoQueue.clear()
            videoUrl.forEach {
                if (it.proofType == 1) {
                    mVideoQueue.add(it)
                } else {
                    // Image compression starts right away and runs alongside the video chain; each
                    // image reports back through onCompressionDone.
                    lubanCompression(it)
                }
            }
            // Videos are generated one at a time on the same editor.
            compressionVideo(mVideoQueue.removeAt(0))
        } else {
            upFildImg(mUpBean)
        }

    }

    fun compressionVideo(bean: ProofListBean) {
        // The editor is created once and reused for later videos; onDestroy releases it.
        if (mTXVideoEditer == null) {
            mTXVideoEditer = TXVideoEditer(this)
            mTXVideoEditer!!.setVideoGenerateListener(this)
        }
        // Output keeps the source file name, e.g. "/sdcard/DCIM/clip.mp4" is written as "clip.mp4"
        // in the video folder.
        val mCutterPath = Constants.BLACKTECH_HOT_UPDATE_FILE_PATH + "/video"
        val mVideoFileName = getNameFromUrl(bean.proofUrl)
        val mFile = File(mCutterPath, mVideoFileName)
        mTXVideoEditer!!.setVideoPath(bean.proofUrl)
        // proofUrl keeps the source path until every proof is done; onCompressionDone then copies
        // videoUrl over it for videos.
        bean.videoUrl = mFile.path
        mTXVideoEditer!!.generateVideo(3, bean.videoUrl)
    }

    /**
     * 鲁班压缩图片
     */
    private fun lubanCompression(urlBean: ProofListBean) {
        // Binds the callbacks to this submission so a later submit ignores them.
        val upBean = mUpBean
        LuBanUtils.compressionImageSize(this, urlBean.proofUrl, object : OnCompressListener {
            override fun onStart() {
            }

            override fun onSuccess(file: File?) {
                if (file != null) {
                    // A null file keeps the original path. onError also counts down, so the upload
                    // still goes ahead with the uncompressed image.
                    urlBean.proofUrl = file.path
                }
                onCompressionDone(upBean)
            }

            override fun onError(e: Throwable?) {
                onCompressionDone(upBean)
            }

        })
    }

    private fun getNameFromUrl(url: String): String {
        // Text after the last slash, e.g. "a/b/c.mp4" gives "c.mp4"; a string without a slash is
        // returned whole.
        return url.substring(url.lastIndexOf("/") + 1)
    }

    override fun onGenerateProgress(progress: Float) {

    }

    override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult?) {
        // Only retCode 0 moves on; a null result or any other code ends this submission with a message.
        if (result == null || result.retCode != 0) {
            // Drops the remaining videos. Images still compressing finish without effect because
            // mVideoSize is already negative.
            mVideoQueue.clear()
            mVideoSize = -1
            dismissLoadingDialog()
            showToast("视频压缩失败")
            return
        }
        // Starts the next queued video before counting this one. The last video's count can
        // therefore reach zero only after the queue is empty.
        if (result.retCode == 0) {
            if (mVideoQueue.isNotEmpty()) {
                compressionVideo(mVideoQueue.removeAt(0))
            }
            onCompressionDone(mUpBean)
        }
    }

    private fun onCompressionDone(upBean: UpComplaintBean) {
        // Counts down one finished proof of the current submission; the last one starts the upload.
        if (upBean !== mUpBean) return
        mVideoSize--
        if (mVideoSize == 0) {
            // Only now are video proofs pointed at their compressed files, so every upload path is
            // final.
            mUpBean.proofList.forEach {
                if (it.proofType == 1)
                it.proofUrl = it.videoUrl
            }
            upFildImg(mUpBean)
        }
    }

    /**
     * 压缩完后上传图片
     */
    fun upFildImg(upComplaintBean: UpComplaintBean) {
        val mPathList = ArrayList<String>()
        // Upload order follows proofList; results are matched back by source path, not by
        // position.
        for (bean in upComplaintBean.proofList) {
            mPathList.add(bean.proofUrl)
        }
        PPObs.getInstance().excute(mPathList, 1024, PPObsEnum.ObsScenario.STORE, PPObsEnum.PathPrefix.STORE_COMPLAIN, object : IPPObsListener {
            override fun onUploadSuccess(result: PPObsResult) {
                //集合循环赋值
                for (bean in upComplaintBean.proofList) {
                    // Every proof whose path equals srcPath gets the access URL, so duplicate
                    // picks of one file are all updated.
                    if (result.srcPath == bean.proofUrl) {
                        bean.proofUrl=result.accessUrl
                    }
                }

            }

            override fun onUploadFail(result: PPObsResult) {
                Log.e(ComplaintActivity::class.java.simpleName, result.srcPath)
            }

            // The appeal is posted only if every file uploaded; otherwise the loading dialog
            // closes with a message and nothing is sent.
            override fun onUploadComplete(isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>) {
                dismissLoadingDialog()
                if (isAllSuccess) {
                    upLoadData(upComplaintBean)
                } else {
                    showToast("图片上传失败")
                }
            }
        })
    }

    fun upLoadData(upComplaintBean: UpComplaintBean) {
        // The response is parsed as ResultData<Boolean> under the SUBMIT_APPEAL key, which getData
        // reads back below.
        val param = PPParamSet.JavaParam(JavaUrl.SUBMIT_APPEAL, object : TypeToken<ResultData<Boolean>>() {}.type)
        param.putRequestBean(upComplaintBean)
        val mParamSet = PPParamSet(param)
        request.excute(mParamSet) {
            if (it.hasException()) {
                showToast(it.headExceptionMsg)
                return@excute
            }
            // Only a true result shows success and closes the screen. A false or null result
            // leaves the screen open with no message.
            val data = it.getData(JavaUrl.SUBMIT_APPEAL) as ResultData<Boolean>?
            if (data != null) {
                if (data.result == true) {
                    showToast("申诉成功")
                    finish()
                }
            }

        }

    }


}
