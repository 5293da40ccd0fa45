/*
 * Drives a goods release form. onCreate binds the form views, applies the launch intent and starts
 * loading reference data: brands per group, seller services, custom category labels and
 * delivery-time options. The main video and the explain video each pass through permission prompts
 * into the picker, the system camera or RecorderVideoActivity. ReleasePresenter then reports back
 * through the IReleaseGoodsView callbacks, which swap between the record and preview layouts.
 * mRecorderType is set before a recording starts and decides which video a path arriving in
 * onNewIntent belongs to. Category attributes and sizes are cached per cateId. Supplier and
 * sale-type dialogs each keep two values: the chosen dialog item and the value that is submitted.
 */
package com.galvito.pilaipiwang.ui.activity.release

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import com.belreren.dialog.ExProgressDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.AttributeModel
import com.galvito.pilaipiwang.model.goods.ReleaseGoodsMessage
import com.galvito.pilaipiwang.model.release.Cate
import com.galvito.pilaipiwang.model.release.CateId
import com.galvito.pilaipiwang.model.release.SelectSize
import com.galvito.pilaipiwang.model.upload.AttrValue
import com.galvito.pilaipiwang.model.upload.NewAttrModel
import com.galvito.pilaipiwang.model.upload.SupplierDetail
import com.galvito.pilaipiwang.model.user.WeChatKeyWord
import com.galvito.pilaipiwang.net.GoodsServerApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.presenter.release.IReleaseGoodsView
import com.galvito.pilaipiwang.presenter.release.ReleasePresenter
import com.galvito.pilaipiwang.tencent.customer.BalckListUtils
import com.galvito.pilaipiwang.ui.BaseCoroutineActivity
import com.galvito.pilaipiwang.ui.activity.stroll.VideoEditActivity
import com.galvito.pilaipiwang.ui.activity.video.RecorderVideoActivity
import com.galvito.pilaipiwang.ui.dialog.goods.GetGoodVideoStepDialog
import com.galvito.pilaipiwang.ui.dialog.goods.OnSelectVideoListener
import com.galvito.pilaipiwang.ui.dialog.goods.SelectVideoDialog
import com.galvito.pilaipiwang.ui.dialog.release.SelectAttributeDialog
import com.galvito.pilaipiwang.ui.dialog.user.IMNotificationManager
import com.galvito.pilaipiwang.util.dp2px
import com.galvito.pilaipiwang.util.toast
import com.galvito.pilaipiwang.util.video.VideoTimeUtils
import com.sydato.app.biz.base.utils.PPFileManager
import com.sydato.app.biz.goods.model.goods.GoodsSaleTypeInfo
import com.sydato.app.biz.goods.model.goods.GoodsTimeDeliveryModel
import com.sydato.app.biz.store.model.SupplierModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.addphoto.AddPhotoView
import com.sydato.app.bundle.addphoto.dragsortgridview.DragSortGridView
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPParamSet.JavaParam
import com.sydato.app.lib.request.core.PPParamSet.Method
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.selector.PPMediaPicker
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.SelectDialogBuilder
import com.sydato.app.lib.uikit.widget.dialog.model.PPSelectItemData
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DateUtils
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.InputUtil
import com.sydato.app.lib.utils.PPTextWatcher
import com.sydato.module.brandlicense.entity.SpecialCateBean
import com.sydato.module.goods.publish.model.StoreCustomCateModel
import com.sydato.module.seller.service.model.SellerServiceItem
import com.sydato.net.GoodsApi
import com.sydato.net.MonitorApi
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.FileUtil
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.File
import java.io.FileOutputStream
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the IReleaseGoodsView callbacks (videoFirstFrame, explainVideoFirstFrame,
 * deleteVideo, deleteExplainVideo) that ReleasePresenter calls. The two open notify hooks let
 * subclasses react when custom categories or seller services arrive.
 */
open class BaseReleaseActivity : BaseCoroutineActivity(), IReleaseGoodsView {

    companion object {
        /**
         * Builds the launch intent with the main video's path, cover, duration and the explain
         * text. RECORDER_ERROR is written only when error is non-zero, and onNewIntent reads it
         * with a default of 0, so leaving it out and passing 0 read the same.
         */
        fun getIntent(
            context: Context?,
            activity: Class<*>?,
            videoPath: String?,
            coverPath: String?,
            totalTime: Int,
            error: Int,
            explainDesc: String
        ): Intent? {
            val intent = Intent(context, activity)
            intent.putExtra(VIDEO_PATH, videoPath)
            intent.putExtra(COVER_PATH, coverPath)
            intent.putExtra(RECORDER_TIME, totalTime)
            intent.putExtra(PARAM_EXPLAIN_DESC, explainDesc)
            //错误信息
            if (error != 0) {
                intent.putExtra(RECORDER_ERROR, error)
            }
            return intent
        }

        /**
         * Shorter form with only the path and the duration. Because PARAM_EXPLAIN_DESC is absent,
         * initIntent leaves mExplainDesc at its empty default.
         */
        fun getIntent(
            context: Context?, activity: Class<*>?, videoPath: String?, totalTime: Int
        ): Intent? {
            val intent = Intent(context, activity)
            intent.putExtra(VIDEO_PATH, videoPath)
            //录制时间
            intent.putExtra(RECORDER_TIME, totalTime)
            return intent
        }

        /**
         * Held in the companion, so it is shared by every instance of this activity. startCamera
         * assigns it and startEditVideoByPath reads it, so the read must follow a camera launch in
         * the same process or the lateinit access throws.
         */
        lateinit var mTmpFile: File  //临时文件

        /**
         * Request code passed to startCamera when the select-video dialog's record choice is
         * taken. REQUEST_OPEN_CAMERA_EXPLAIN is the code used on the explain path.
         */
        const val REQUEST_OPEN_CAMERA = 0x04//打开相机

        @JvmField
        protected val PARAM_EXPLAIN_DESC = "param_explain_desc"

        @JvmField
        protected val RECORDER_TIME = "recorder_time"

        @JvmField
        protected val VIDEO_PATH = "video_path"

        @JvmField
        protected val COVER_PATH = "cover_path"

        @JvmField
        protected val RECORDER_ERROR = "recorder_error"

        const val FROM_MAINACTIVITY = 0x02

        const val FROM_GOODS_MANAGER = 0x03

        const val MESSAGE_TYPE_HIDE_DIALOG = 7 //隐藏对话框

        /**
         * 最大张数 30
         */
        const val MAX_COUNT_IMAGE = 30

        /**
         * 图片张数 3
         */
        const val MAX_COUNT_SIZE_CHART = 3

        /**
         * 标题最大长度 60
         */
        const val MAX_TITLE_SIZE = 60

        /**
         * 描述最大长度 200
         */
        const val MAX_DESC_SIZE = 200

        /**
         * 售价/成本价最大位数 7
         */
        const val MAX_AMT_SIZE = 7


        //图库回调码
        const val REQUEST_CODE_IMAGE = 0x01//打开图库

        //上传图片
        const val UPLOAD_IMAGE_ERROR = 0x05//图片上传失败

        const val UPLOAD_IMAGE_SUCCESS = 0x06//图片上传成功

        const val TYPE_FROM_VIEW_PAGE = "from_view_page"

        /**
         * 尺码表 回调码
         */
        const val REQUEST_CODE_SIZE_CHART = 0x08

        /**
         * 商品颜色 回调码
         */
        const val REQUEST_CODE_GOODS_COLOR = 0x09

        /**
         * 视频 回调码
         */
        const val REQUEST_CODE_VIDEO = 0x20

        const val PARAM_GOODS_ID = "PARAM_GOODS_ID"

        const val PARAM_MODEL = "PARAM_MODEL"

        // 打开相机
        const val REQUEST_OPEN_CAMERA_EXPLAIN = 0x21 //讲解视频
    }

    val mRequest: PPRequest = PPRequest()

    // True only while the blocked-word list's answer taps submit again, so a failed or empty
    // fetch lets that submit go on instead of fetching again.
    private var mBlackListAnswered = false

    /**
     * Set by deleteVideo when the presenter reports the main video removed, and cleared when a new
     * main recording arrives in onNewIntent. mDelExplainVideo below plays the same role for the
     * explain video.
     */
    var mIsDeleteVideo = false

    var mDelExplainVideo = false

    private val permissionList: MutableList<String> = ArrayList()

    protected lateinit var mScrollView: NestedScrollView

    internal lateinit var mAddPictureView: AddPhotoView

    protected lateinit var mEtWeight: EditText

    protected lateinit var mTvSelectColor: TextView

    protected lateinit var mTvSelectSize: TextView

    protected lateinit var mTvSelectStock: TextView

    protected lateinit var mEtGoodsCode: EditText

    protected lateinit var mEtTitle: EditText

    protected lateinit var mTvTitleSize: TextView

    protected lateinit var mTvDescSize: TextView

    protected lateinit var mAddSizeChart: AddPhotoView

    protected lateinit var mTvGoodsCategory: TextView

    protected lateinit var mTvGoodsAttribute: TextView

    protected lateinit var mEtGoodsGetPrice: EditText//售价

    protected lateinit var mEtGoodsPackagePrice: EditText//成本价

    internal lateinit var mEtPurchasePrice: EditText//采购价

    protected lateinit var mTvSubmit: TextView


    /**
     * Lazy, so the presenter, which takes this API, is built on first use after the activity
     * exists rather than during construction.
     */
    protected val mServerApi: GoodsServerApi by lazy {
        GoodsServerApi(this)
    }

    internal val mReleasePresenter: ReleasePresenter by lazy {
        ReleasePresenter(this, this, mServerApi)
    }

    /**
     * Progress dialog for the category attribute and size loads. Outside taps do not close it, so
     * it stays up until the request callback dismisses it.
     */
    internal val mDialog: ExProgressDialog by lazy {
        ExProgressDialog(this).apply {
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Currently chosen attributes. showAttributeDialog clears and refills this same list instead
     * of swapping the reference, so anything holding the list sees the update.
     */
    internal var mAttributes: ArrayList<AttributeModel> = ArrayList()

    /**
     * Attribute trees keyed by cateId. loadCateAttr adds an entry only when the server returned at
     * least one attribute, and showAttributeDialog reads from it.
     */
    protected val attrWithCateIdMap = HashMap<String, ArrayList<AttributeModel>>()

    /**
     * Size lists keyed by cateId, filled by loadCateSize. Every stored list starts with the
     * one-size entry, which is already selected.
     */
    protected val sizeWithCateIdMap = HashMap<String, ArrayList<SelectSize>>()

    protected lateinit var mEtDesc: EditText

    protected lateinit var mCustomCateTv: TextView

    protected var videoPath = "" // 视频地址
    /**
     * Main video length. initIntent and onNewIntent replace it from RECORDER_TIME and fall back to
     * 0 when the extra is missing.
     */
    protected var mTotalTime = 10

    /**
     * Recorder error code taken from RECORDER_ERROR, or 0 when none was sent.
     */
    protected var videoEvent = 0

    protected var mExplainVideoPath: String = ""

    protected var mExplainTotalTime = 10

    protected var mExplainVideoEvent = 0

    internal val mPPRequest: PPRequest by lazy {
        PPRequest()
    }

    protected lateinit var mSpecialCateBrandLl: View
    protected lateinit var mBrandNameTv: TextView
    protected var mSelectedCustomCateIds: ArrayList<String> = ArrayList()
    /**
     * Decides where a video path arriving in onNewIntent goes. 1 sends it to the main video and is
     * set by the select dialog's record choice. 2 sends it to the explain video and is set by the
     * explain record and retry buttons. Any other value, including the initial 0, updates neither
     * video.
     */
    internal var mRecorderType: Int? = 0
    protected var mExplainDesc: String? = ""
    internal var mExplainVideoSource: String? = "2"

    protected open fun notifyCustomGoodsCateDataChanged() {

    }

    protected open fun notifySellerServiceDataChanged() {

    }

    /**
     * Requests issued on mPPRequest and on mRequest are cancelled here. loadSpecialCateInfo,
     * onShowSupplierDialog and getAllSensitiveWords send theirs through mRequest.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPPRequest.cancel()
        mRequest.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release)

        getImmersionBar()

        // Must run before initIntent and the loaders: every lateinit view is assigned here, and
        // loader callbacks such as loadServiceData's write to mServiceContainerLl.
        initViews()

        initIntent(intent)

        // This loader and the next two start at retry count 0; loadSpecialCateInfo explains the
        // attempt limit they share.
        loadSpecialCateInfo(0)

        loadServiceData(0)
        loadCustomCateData(0)
        // Fetched only once, with no retry; a failure just shows the server's message.
        loadSaleTypeTimeData()
        // onGoodsMessageEvent below is an EventBus subscriber, so it receives events only through
        // this registration.
        registerEventBus()
    }

    /**
     * Applies the launch extras. An empty or missing path leaves the video state alone. When the
     * path names a file that no longer exists, a toast is shown and the presenter is not told,
     * though videoPath still holds the string.
     */
    fun initIntent(intent: Intent) {
        videoPath = intent.getStringExtra(VIDEO_PATH) ?: ""
        if (videoPath.isNotEmpty()) {
            mTotalTime = intent.getIntExtra(RECORDER_TIME, 0)
            val file = File(videoPath)
            if (file.exists()) {
                mReleasePresenter.setVideoPath(videoPath, true)
            } else {
                PPToast.show("录制的视频无效，请删除再重新录制")
            }
        }
        // Checked with hasExtra so that a launch without the text keeps the empty default instead
        // of receiving null.
        if (intent.hasExtra(PARAM_EXPLAIN_DESC)) {
            mExplainDesc = intent.getStringExtra(PARAM_EXPLAIN_DESC)
        }
    }

    /**
     * Fetches the enabled qualification brands into mSpecialCateMap, keyed by groupId. Failures
     * retry recursively: counts 0, 1, 2 and 3 each send a request and count 4 stops, so there are
     * at most four attempts. A null list ends quietly. Entries without a groupId are skipped, and
     * a null brand list is stored as empty.
     */
    private fun loadSpecialCateInfo(retryCount: Int) {
        if (retryCount > 3) {
            return
        }
        val param = MonitorApi.createQualificationBrandGetEnabledBrandParam()
        mRequest.excute(PPParamSet(param)) { response: PPResponse ->
            if (response.hasException()) {
                loadSpecialCateInfo(retryCount + 1)
                return@excute
            }
            val list =
                response.getData(param.tag) as ArrayList<SpecialCateBean>?
            if (list == null) {
                return@excute
            }
            for (specialCateBean in list) {
                if (specialCateBean.groupId == null) {
                    continue
                }
                val brandItemList: List<SpecialCateBean.BrandItem> =
                    specialCateBean.brandList ?: emptyList()
                // A later entry with the same groupId overwrites the earlier one.
                mSpecialCateMap[specialCateBean.groupId!!] = brandItemList
            }
        }
    }

    protected lateinit var mLLVideo: LinearLayout
    protected lateinit var mServiceContainerLl: LinearLayout
    /**
     * Binds the main-video area. Tapping the preview opens the presenter's preview. Retry and
     * upload both go through the album-picker permission path. Delete asks the presenter to reset,
     * and the presenter then answers through deleteVideo.
     */
    private fun initVideoView() {

        findViewById<RelativeLayout>(R.id.push_goods_image_layout).setOnClickListener { view: View? ->
            mReleasePresenter.previewVideo(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mTextRecorderPreview = findViewById(R.id.image_push_goods_recorder_video)
        mRecorderLayout = findViewById(R.id.recorder_video_layout) //录制
        mCoverImage = findViewById(R.id.image_cover_push_goods_video) //预览
        mTextVideoDelete = findViewById(R.id.text_push_goods_delete_video) //删除视频
        mTextVideoRetry = findViewById(R.id.text_push_goods_retry_video) //重新录制
        mUploadVideoLayout = findViewById(R.id.ll_video_layout) //添加视频
        val mTextRecorderVideo: TextView =
            mUploadVideoLayout.findViewById(R.id.btn_to_recorder_local_video)
        // The record button inside the upload layout is relabelled for uploading. The explain
        // layout has a view with the same id, and initExplainVideoView sets that one up
        // separately.
        mTextRecorderVideo.setText("上传视频")
        // Must be assigned before initExplainVideoView runs, because that method looks up its
        // children inside this layout.
        mRecorderExplainLayout = findViewById(R.id.recorder_explain_layout)

        initExplainVideoView()

        mTextVideoCount = findViewById(R.id.push_goods_recorder_count)
        // The count label and, below, the play icon are hidden for the main video.
        mTextVideoCount.setVisibility(View.GONE)
        mPreviewLayout = findViewById(R.id.preview_video_layout) // 预览
        mLLVideo = findViewById(R.id.fl_recorder_video)
        // Assigned here because loadServiceData's callback fills this container.
        mServiceContainerLl = findViewById(R.id.ll_service_container)
        val addPlayIcon: View = findViewById<View>(R.id.text_push_goods_recorder_video)
        addPlayIcon.setVisibility(View.GONE)

        mTextRecorderPreview.setOnClickListener { view: View? ->
            mReleasePresenter.previewVideo(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mTextVideoRetry.setOnClickListener { view: View? ->
            checkSelectVideoPermissions()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mTextVideoDelete.setOnClickListener { view: View? ->
            mReleasePresenter.reset()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<TextView>(R.id.btn_to_recorder_local_video).setOnClickListener { view: View? ->
            //上传视频
            checkSelectVideoPermissions()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    /**
     * The explain-video controls are looked up inside their own layouts because those layouts
     * reuse the main video's view ids. Record and retry both set mRecorderType to 2 and request
     * permissions with recorder type 0. That routes to RecorderVideoActivity instead of the system
     * camera, and the resulting path is then applied in onNewIntent as the explain video.
     */
    private fun initExplainVideoView() {
        mLLExplainVideoLayout = findViewById(R.id.preview_explain_video_layout) //讲解视频预览
        mTextExplainDelete = mLLExplainVideoLayout.findViewById(R.id.text_push_goods_delete_video) //删除视频
        mTextExplainRetry = mLLExplainVideoLayout.findViewById(R.id.text_push_goods_retry_video) //重新录制
        // INVISIBLE keeps the retry button's space in the layout but never shows it, so
        // re-recording the explain video means deleting it and recording again.
        mTextExplainRetry.setVisibility(View.INVISIBLE)
        mTextExplainPreview = mLLExplainVideoLayout.findViewById(R.id.image_push_goods_recorder_video)
        mExplainCoverImage = mLLExplainVideoLayout.findViewById(R.id.image_cover_push_goods_video) //预览
        val mTextRecorderVideoCount: TextView =
            mRecorderExplainLayout.findViewById(R.id.push_goods_recorder_count)
        mTextRecorderVideoCount.setText(R.string.please_recorder_explain_video_hint)
        val mTextRecorderVideo: PUIRoundTextView =
            mRecorderExplainLayout.findViewById(R.id.btn_to_recorder_local_video)
        mTextRecorderVideo.setText("录制讲解")
        mTextRecorderVideo.setOnClickListener { view: View? ->
            mRecorderType = 2
            checkVideoPermissions(REQUEST_OPEN_CAMERA_EXPLAIN, 0)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mTextExplainDelete.setVisibility(View.VISIBLE)
        mTextExplainDelete.setOnClickListener { view: View? ->
            mReleasePresenter.resetExplainVideo()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mTextExplainRetry.setOnClickListener { view: View? ->
            mRecorderType = 2
            checkVideoPermissions(REQUEST_OPEN_CAMERA_EXPLAIN, 0)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mTextExplainPreview.setOnClickListener { view: View? ->
            mReleasePresenter.previewExplianVideo(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    protected lateinit var mTextVideoCount: TextView
    protected lateinit var mTextRecorderPreview: TextView
    protected lateinit var mTextExplainPreview: TextView
    private var mVideoStepDialog: GetGoodVideoStepDialog? = null

    //视频封面
    protected lateinit var mCoverImage: PUIRoundImageView
    protected lateinit var mExplainCoverImage: PUIRoundImageView
    protected lateinit var mTextVideoDelete: PUIRoundTextView
    protected lateinit var mTextVideoRetry: PUIRoundTextView
    protected lateinit var mTextBtnUploadVideo: PUIRoundTextView
    protected lateinit var mUploadVideoLayout: LinearLayout
    protected lateinit var mRecorderLayout: View
    protected lateinit var mRecorderExplainLayout: View
    protected lateinit var mTextExplainDelete: PUIRoundTextView
    protected lateinit var mTextExplainRetry: PUIRoundTextView

    //预览
    protected lateinit var mPreviewLayout: View
    protected lateinit var mLLExplainVideoLayout: RelativeLayout

    /**
     * The dialog and its click listener are created only on the first call, so the isWhiteList
     * value of that first call governs every later tap. true opens the select-video dialog; false
     * goes straight to the album picker.
     */
    private fun showGetGoodVideoStepDialog(isWhiteList: Boolean) {
        if (mVideoStepDialog == null) {
            mVideoStepDialog = GetGoodVideoStepDialog(this)
            mVideoStepDialog?.setOnClickListener {
                if (isWhiteList) {
                    mSelectVideoDialog.show()
                } else {
                    checkSelectVideoPermissions()
                }
            }
        }
        mVideoStepDialog?.show()
    }

    /**
     * Receives the result of a recording when this activity is brought back. The path is applied
     * to the main or explain video according to mRecorderType, and the matching deleted flag is
     * cleared so the new recording counts as present. Duration and error default to 0 when their
     * extras are missing.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            var newVideoPath = it.getStringExtra(VIDEO_PATH) ?: ""
            if (newVideoPath.isNotEmpty()) {
                val duration = it.getIntExtra(RECORDER_TIME, 0)
                val error = it.getIntExtra(RECORDER_ERROR, 0)
                val file = File(newVideoPath)
                // If the file is missing, only the toast is shown; the stored paths and durations
                // keep their previous values.
                if (file.exists()) {
                    if (mRecorderType == 1) {
                        mIsDeleteVideo = false
                        videoPath = newVideoPath
                        mTotalTime = duration
                        videoEvent = error
                        mReleasePresenter.setVideoPath(newVideoPath, true)
                    }
                    if (mRecorderType == 2) {
                        mDelExplainVideo = false
                        mExplainVideoPath = newVideoPath
                        mExplainTotalTime = duration
                        mExplainVideoEvent = error
                        mReleasePresenter.setExplainVideoPath(mExplainVideoPath, true)
                    }
                } else {
                    PPToast.show("录制的视频无效，请删除再重新录制")
                }
            }
            if (it.hasExtra(PARAM_EXPLAIN_DESC)) {
                mExplainDesc = it.getStringExtra(PARAM_EXPLAIN_DESC)
            }
        }
    }

    /**
     * Binds the form views and sets up their input rules: a character filter on code, title and
     * description, length caps with live counters, and disabling of the text fields while photos
     * are dragged. It also calls initVideoView, so the video views are bound once this returns.
     */
    private fun initViews() {
        mScrollView = findViewById(R.id.scroller_view_release)
        mAddPictureView = findViewById(R.id.add_view_picture)
        mEtWeight = findViewById(R.id.goods_weight)
        mTvSelectColor = findViewById(R.id.select_color)
        mTvSelectSize = findViewById(R.id.select_size)
        mTvSelectStock = findViewById(R.id.select_stock)
        mEtGoodsCode = findViewById(R.id.edit_release_goods_code)

        // The pattern admits printable ASCII 0x20–0x7f, General Punctuation, CJK Symbols and
        // Punctuation, CJK ideographs U+4E00–U+9FA5 and Halfwidth/Fullwidth Forms. How other
        // characters are handled is up to InputUtil.SetPattenFilter.
        InputUtil.addFilter(
            mEtGoodsCode, InputUtil.SetPattenFilter(
                "[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"
            )
        )
        mEtTitle = findViewById(R.id.goods_description)
        InputUtil.addFilter(
            mEtTitle, InputUtil.SetPattenFilter(
                "[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"
            )
        )
        mTvTitleSize = findViewById(R.id.tv_title_size)
        mTvDescSize = findViewById(R.id.text_size)
        mAddSizeChart = findViewById(R.id.add_size_chart)
        mTvGoodsCategory = findViewById(R.id.category_textview)
        mTvGoodsAttribute = findViewById(R.id.attribute_value)
        mEtGoodsGetPrice = findViewById(R.id.get_price)
        mEtGoodsPackagePrice = findViewById(R.id.package_price)
        mEtPurchasePrice = findViewById(R.id.etPurchasePrice)
        mTvSubmit = findViewById(R.id.submit_button)
        mEtDesc = findViewById(R.id.upload_goods_title)
        mCustomCateTv = findViewById(R.id.tv_store_custom_cate)
        mSpecialCateBrandLl = findViewById(R.id.ll_special_cate_brand_container)
        mBrandNameTv = findViewById(R.id.tv_special_cate_brand)
        mSaleTypeLl = findViewById(R.id.ll_sale_type)
        mSaleTypeTv = findViewById(R.id.tv_sale_type)

        mSaleTypeTimeLl = findViewById(R.id.ll_sale_type_time)
        mSaleTypeTimeTv = findViewById(R.id.tv_sale_type_time)

        // The sale-type row starts hidden. Its delivery-time sub-row is shown or hidden separately
        // by the sale-type setters and dialogs.
        mSaleTypeLl.visibility = View.GONE
        mSaleTypeLl.setOnClickListener {
            onShowSaleTypeDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mSaleTypeTimeLl.setOnClickListener {
            onShowSaleTypeTimeDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // The description allows the same characters plus newline, which the title's pattern does
        // not include.
        InputUtil.addFilter(
            mEtDesc, InputUtil.SetPattenFilter(
                "[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef\\n]*"
            )
        )
        initVideoView()
        // The size chart holds at most MAX_COUNT_SIZE_CHART, that is 3, pictures.
        mAddSizeChart.setMaxSize(MAX_COUNT_SIZE_CHART)
        mAddSizeChart.setHorizontalSpecing(0)
        mAddSizeChart.setBotTipMarginTop(dp2px(10f))
        // Caps the selling price at MAX_AMT_SIZE characters, and a decimal point counts as one.
        // Typing an eighth digit after 1234567 leaves 1234567. The setText call triggers this
        // watcher again, but the text is then exactly 7 long, so it stops there. The cursor is
        // moved to the end because setText resets it.
        mEtGoodsGetPrice.addTextChangedListener(object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                val length = s.length
                if (length > MAX_AMT_SIZE) {
                    mEtGoodsGetPrice.setText(str.subSequence(0, MAX_AMT_SIZE))
                    mEtGoodsGetPrice.setSelection(mEtGoodsGetPrice.length())
                }
            }
        })
        // Same 7-character cap for the cost price.
        mEtGoodsPackagePrice.addTextChangedListener(object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                val length = s.length
                if (length > MAX_AMT_SIZE) {
                    mEtGoodsPackagePrice.setText(str.subSequence(0, MAX_AMT_SIZE))
                    mEtGoodsPackagePrice.setSelection(mEtGoodsPackagePrice.length())
                }
            }
        })
        // Same cap for the purchase price, which setSupplierInfo and onShowSupplierDialog also
        // write.
        mEtPurchasePrice.addTextChangedListener(object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                val length = s.length
                if (length > MAX_AMT_SIZE) {
                    mEtPurchasePrice.setText(str.subSequence(0, MAX_AMT_SIZE))
                    mEtPurchasePrice.setSelection(mEtPurchasePrice.length())
                }
            }
        })
        // Caps the title at MAX_TITLE_SIZE and refreshes the counter, so pasting 65 characters
        // keeps the first 60 and shows 60/60. The "/60" in the counter text is written out
        // literally, so it has to be changed by hand if MAX_TITLE_SIZE changes.
        mEtTitle.addTextChangedListener(object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                val length = s.length
                if (length > MAX_TITLE_SIZE) {
                    mEtTitle.setText(str.subSequence(0, MAX_TITLE_SIZE))
                    mEtTitle.setSelection(mEtTitle.length())
                }
                mTvTitleSize.setText("${mEtTitle.length()}/60")
            }
        })
        // Same scheme for the description: cut to MAX_DESC_SIZE, with a literal "/200" in the
        // counter that must stay in step with that constant.
        mEtDesc.addTextChangedListener(object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val str = s.toString()
                val length = s.length
                if (length > MAX_DESC_SIZE) {
                    mEtDesc.setText(str.subSequence(0, MAX_DESC_SIZE))
                    mEtDesc.setSelection(mEtDesc.length())
                }
                mTvDescSize.setText("${mEtDesc.length()}/200")
            }
        })
        // Returns true, consuming the action, only when the editor event is an Enter key.
        // Otherwise it returns false and the default action runs; that includes a null event from
        // a soft-keyboard action.
        mEtTitle.setOnEditorActionListener { _, _, event -> event?.keyCode == KeyEvent.KEYCODE_ENTER }

        // The five text inputs are disabled for the length of a photo drag in the picture grid.
        // onDragEnd enables all five again, whatever their state was before the drag.
        mAddPictureView.setOnDragAndDropListener(object : DragSortGridView.OnDragAndDropListener {
            override fun onDragBegin() {
                mEtTitle.setEnabled(false)
                mEtGoodsGetPrice.setEnabled(false)
                mEtGoodsPackagePrice.setEnabled(false)
                mEtPurchasePrice.setEnabled(false)
                mEtWeight.setEnabled(false)
            }

            override fun onDragEnd() {
                mEtTitle.setEnabled(true)
                mEtGoodsGetPrice.setEnabled(true)
                mEtGoodsPackagePrice.setEnabled(true)
                mEtPurchasePrice.setEnabled(true)
                mEtWeight.setEnabled(true)
            }
        })
    }

    /**
     * Loads a category's attribute tree and converts it to AttributeModel. Each top-level entry
     * keeps its attrId and attrName and gets children built from attrValueList, and each child
     * carries the parent's attrId as parentId. The progress dialog is shown only while
     * isBaseResume holds, but every callback dismisses it.
     */
    protected fun loadCateAttr(cate: Cate, listener: ((List<AttributeModel>) -> Unit)? = null) {
        if (isBaseResume) {
            mDialog.setMessage("加载中...")
            mDialog.show()
        }
        val param = JavaParam(
            JavaUrl.QUERY_CATEGORY_ATTR_LIST, object : TypeToken<ArrayList<NewAttrModel>>() {}.type
        ).apply {
            // The body sends cateId as an Int, so cate.cateId must be a numeric string; otherwise
            // toInt throws NumberFormatException before the request is sent.
            putRequestBean(CateId(cate.cateId.toInt()))
        }
        mPPRequest.excute(PPParamSet(param)) { response ->
            mDialog.dismiss()
            if (response.hasException()) {
                toast(response.headExceptionMsg)
            } else {
                val newAttrList =
                    response.getData(JavaUrl.QUERY_CATEGORY_ATTR_LIST) as ArrayList<NewAttrModel>?
                        ?: ArrayList()
                // An empty result adds nothing to attrWithCateIdMap and the listener is not
                // called, so callers get no callback for a category without attributes.
                if (newAttrList.isNotEmpty()) {
                    val list = ArrayList<AttributeModel>()
                    newAttrList.forEach { newAttr ->
                        AttributeModel().apply {
                            // For example, attribute 12 with values 101 and 102 becomes one model
                            // "12" with two children "101" and "102", both with parentId "12".
                            attrId = newAttr.attrId.toString()
                            attrName = newAttr.attrName
                            val childList =
                                newAttr.attrValueList.map { newAttrValue: AttrValue ->
                                    AttributeModel().apply {
                                        attrId = newAttrValue.attrValueId.toString()
                                        attrName = newAttrValue.attrValue
                                        parentId = newAttr.attrId.toString()
                                    }
                                }
                            child = ArrayList(childList)
                            list.add(this)
                        }
                    }
                    attrWithCateIdMap[cate.cateId] = list
                    listener?.invoke(list)
                }
            }
        }
    }

    /**
     * Loads a category's size names with a GET that carries cateId and wraps each name in a
     * SelectSize, with the one-size entry prepended and selected. Server sizes [S, M] give [均码
     * (selected), S, M]; an empty or null result still gives that single entry. The listener runs
     * before the list is cached, so sizeWithCateIdMap does not yet hold it while the listener
     * runs.
     */
    protected fun loadCateSize(cate: Cate, listener: ((ArrayList<SelectSize>) -> Unit)? = null) {
        if (isBaseResume) {
            mDialog.setMessage("加载中...")
            mDialog.show()
        }
        val param = JavaParam(
            JavaUrl.QUERY_CATEGORY_SIZE_LIST, object : TypeToken<ArrayList<String>>() {}.type
        ).apply {
            method(Method.GET)
            put("cateId", cate.cateId)
        }
        mPPRequest.excute(PPParamSet(param)) { response ->
            mDialog.dismiss()
            if (response.hasException()) {
                toast(response.headExceptionMsg)
            } else {
                val sizeList = response.getData(JavaUrl.QUERY_CATEGORY_SIZE_LIST) as ArrayList<String>?
                    ?: ArrayList()
                val newList =
                    ArrayList<SelectSize>(sizeList.map { size: String -> SelectSize(size) })
                newList.add(0, SelectSize("均码"))
                newList.first().isSelect = true
                listener?.invoke(newList)
                sizeWithCateIdMap[cate.cateId] = newList
            }
        }
    }

    protected var mVideoSource = "2"

    /**
     * Maps each groupId to its brands, filled by loadSpecialCateInfo.
     */
    protected var mSpecialCateMap = HashMap<String, List<SpecialCateBean.BrandItem>>()

    /**
     * Fetches the store's custom category labels, with the same four-attempt limit as
     * loadSpecialCateInfo. On success the result, even null, replaces mCustomCateList and the
     * subclass hook runs. If all four attempts fail, the hook is never called.
     */
    private fun loadCustomCateData(retryCount: Int) {
        if (retryCount > 3) {
            return
        }

        val param = GoodsApi.createStoreSaasCateLabelListParam()
        mPPRequest.excute(PPParamSet(param)) { response: PPResponse ->
            if (response.hasException()) {
                loadCustomCateData(retryCount + 1)
                return@excute
            }
            mCustomCateList = response.getData(param.tag) as List<StoreCustomCateModel>?
            notifyCustomGoodsCateDataChanged()
        }
    }

    /**
     * Fetches the delivery-time options once. An empty or null list leaves mGoodsTimeDeliveryList
     * as it was. Each entry flagged selectedDefault sets both the dialog choice and the submitted
     * day, and the loop does not stop at a match, so the last flagged entry wins.
     */
    private fun loadSaleTypeTimeData() {
        val param = com.sydato.app.biz.goods.net.GoodsApi.createGoodsTimeDeliveryListParam()
        mPPRequest.excute(PPParamSet(param)) { response: PPResponse ->
            dismissLoadingDialog()
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
            } else {
                val saleTypeTimeList = response.getData(param.tag) as ArrayList<GoodsTimeDeliveryModel>?
                if (saleTypeTimeList.isNullOrEmpty()) {
                    return@excute
                }
                mGoodsTimeDeliveryList = saleTypeTimeList
                for (saleType in saleTypeTimeList) {
                    if (saleType.selectedDefault == true) {
                        mDialogSelectedSaleTypeTimeData =
                            PPSelectItemData("${saleType.dayDesc}\n${saleType.description}", saleType.day.toString())
                        mSelectedSaleTypeTimeData = saleType.day
                    }
                }
            }
        }
    }

    /**
     * Resets the sale type to in stock ("1"), keeping the dialog item, the submitted id and the
     * label in step, and hides the delivery-time row, which only applies to presale.
     */
    fun setSaleTimeData() {
        mDialogSelectedSaleTypeData = PPSelectItemData("现货", "1")
        mSelectedSaleTypeData = mDialogSelectedSaleTypeData?.id
        mSaleTypeTv.text = mDialogSelectedSaleTypeData?.value
        mSaleTypeTimeLl.visibility = View.GONE

    }

    /**
     * Fetches seller services with the four-attempt limit and rebuilds mServiceContainerLl as one
     * row per service with a divider between rows, so 3 services give 3 rows and 2 dividers. The
     * CheckBox cache is cleared first, so afterwards it holds exactly the switches on screen, in
     * list order. An empty list is still stored, but the container is left as it was and the hook
     * is skipped.
     */
    private fun loadServiceData(retryCount: Int) {
        if (retryCount > 3) {
            return
        }
        val param = StoreApi.createFeatureServiceParam()
        mPPRequest.excute(PPParamSet(param)) { response: PPResponse ->
            if (response.hasException()) {
                loadServiceData(retryCount + 1)
                return@excute
            }
            mServiceList = response.getData(param.tag) as List<SellerServiceItem>?
            val list = mServiceList
            if (list.isNullOrEmpty()) {
                return@excute
            }
            mServiceSwitchViewCache.clear()
            mServiceContainerLl.visibility = View.VISIBLE
            mServiceContainerLl.removeAllViews()
            var index = 0
            val size = list.size
            while (index < size) {
                val itemView = generateServiceItemView(list[index])
                mServiceContainerLl.addView(itemView)
                // Dividers go only between rows, never after the last one.
                if (index < list.size - 1) {
                    mServiceContainerLl.addView(generateHorizontalDividerView())
                }
                index++
            }
            notifySellerServiceDataChanged()
        }
    }

    /**
     * Requests MANAGE_EXTERNAL_STORAGE and, once granted, opens the media picker for a single
     * video with in-picker capture turned off; the choice returns under REQUEST_CODE_VIDEO. On
     * denial, the toast appears only if that permission is among those denied.
     */
    private fun checkSelectVideoPermissions() {
        PPPermission.with(this)
            .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) { //申请成功
                    //选择视频
                    PPMediaPicker.from(this@BaseReleaseActivity)
                        .choose(PPMediaPicker.PPImageSelectorType.VIDEO_ONLY)
                        .capture(false)
                        .maxSelectable(1)
                        .showSingleMediaType(true)
                        .forResult(REQUEST_CODE_VIDEO)
                        .show()
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) { //申请失败
                    for (permissionName in permissions) {
                        if (permissionName == "android.permission.MANAGE_EXTERNAL_STORAGE") {
                            PPToast.show("您没有授权读取权限")
                        }
                    }
                }
            })
    }

    /**
     * Starts RecorderVideoActivity with the presenter's srcType. checkVideoPermissions takes this
     * route for every recorderType other than 1.
     */
    private fun toRecordVideoActivity() {
        startActivity(RecorderVideoActivity.getIntent(this, mReleasePresenter.srcType))
    }

    /**
     * Inflates a service row without attaching it, since the caller adds it. The switch is tagged
     * with serviceId so that switches in mServiceSwitchViewCache can be mapped back to their
     * services.
     */
    private fun generateServiceItemView(item: SellerServiceItem): View {
        val itemView = LayoutInflater.from(this)
            .inflate(R.layout.item_seller_service_cell_layout, mServiceContainerLl, false)
        val tvServiceName = itemView.findViewById<TextView>(R.id.tv_name)
        val cbSwitcher = itemView.findViewById<CheckBox>(R.id.cb_switch)
        tvServiceName.text = item.serviceName
        cbSwitcher.tag = item.serviceId
        mServiceSwitchViewCache.add(cbSwitcher)
        return itemView
    }

    /**
     * A full-width divider line, 0.5 dp converted to pixels for its height.
     */
    private fun generateHorizontalDividerView(): View {
        val view = View(this)
        view.setBackgroundColor(ContextCompat.getColor(this, R.color.color_E1E1E1))
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dipToPx(this, 0.5f)
        )
        return view
    }

    /**
     * 检测权限
     */
    internal fun checkVideoPermissions(requestCode: Int, recorderType: Int) {
        PPPermission.with(this)
            .permission("android.permission.CAMERA")
            .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>?, all: Boolean) { //申请成功
                    if (recorderType == 1) startCamera(requestCode)
                    else toRecordVideoActivity()
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) { //申请失败
                    for (permissionName in permissions) {
                        if (permissionName == "android.permission.MANAGE_EXTERNAL_STORAGE") {
                            PPToast.show("您没有授权读取权限")
                        }
                    }
                }
            })
    }

    /**
     * Shows the main video's cover and switches from the record area to the preview. When type is
     * true, Glide loads the first frame from the path with disk caching turned off. When it is
     * false, a bitmap is decoded from the path; if that returns null, the method returns before
     * any visibility changes.
     */
    override fun videoFirstFrame(videoPath: String, type: Boolean) {
        if (type) {
            Glide.with(this)
                .load(videoPath)
                .placeholder(R.drawable.default_image_pp)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mCoverImage)
        } else {
            val bitmap = ImageUtils.getBitmapFormUrl(videoPath) ?: return
            mCoverImage.setImageBitmap(bitmap)
        }
        mTextVideoDelete.setVisibility(View.VISIBLE)
        mTextVideoRetry.setVisibility(View.VISIBLE)
        mPreviewLayout.setVisibility(View.VISIBLE) //预览
        mRecorderLayout.setVisibility(View.GONE) //录制
    }

    /**
     * The return inside let exits the whole method, so a null bitmap leaves the explain layouts
     * unchanged. A null path skips the image but still shows the preview layout.
     */
    override fun explainVideoFirstFrame(videoPath: String?, type: Boolean) {
        videoPath?.let {
            if (type) {
                Glide.with(this)
                    .load(it)
                    .placeholder(R.drawable.default_image_pp)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mExplainCoverImage)
            } else {
                val bitmap = ImageUtils.getBitmapFormUrl(it) ?: return
                mExplainCoverImage.setImageBitmap(bitmap)
            }
        }
        mLLExplainVideoLayout.visibility = View.VISIBLE
        mRecorderExplainLayout.visibility = View.GONE

    }

    /**
     * Presenter callback after a reset: marks the main video deleted and shows the record area
     * again. The cover image itself is not cleared.
     */
    override fun deleteVideo() {
        mIsDeleteVideo = true
        mPreviewLayout.setVisibility(View.GONE)
        mRecorderLayout.setVisibility(View.VISIBLE)
    }

    /**
     * Same for the explain video: raises mDelExplainVideo and shows the explain record area again.
     */
    override fun deleteExplainVideo() {
        mDelExplainVideo = true
        mLLExplainVideoLayout.visibility = View.GONE
        mRecorderExplainLayout.visibility = View.VISIBLE
    }

    /**
     * The supplier that will be submitted. mDialogSelectedSupplierData is the dialog item, whose
     * id is either the supplier's index in the last fetched list or "-1" for none.
     */
    internal var mSelectedSupplierData: SupplierModel? = null

    /**
     * Sale type id: "1" means in stock and "2" means presale. mSelectedSaleTypeTimeData below
     * holds the chosen delivery day as text.
     */
    protected var mSelectedSaleTypeData: String? = null

    protected var mSelectedSaleTypeTimeData: String? = null

    internal var mDialogSelectedSupplierData: PPSelectItemData? = null

    protected var mDialogSelectedSaleTypeData: PPSelectItemData? = null

    protected var mDialogSelectedSaleTypeTimeData: PPSelectItemData? = null

    protected lateinit var mSaleTypeLl: LinearLayout

    protected lateinit var mSaleTypeTv: TextView

    protected lateinit var mSaleTypeTimeLl: LinearLayout

    protected lateinit var mSaleTypeTimeTv: TextView

    protected var mServiceList: List<SellerServiceItem>? = null

    protected var mCustomCateList: List<StoreCustomCateModel>? = null

    protected var mGoodsTimeDeliveryList: List<GoodsTimeDeliveryModel>? = null

    /**
     * Built on first use. The record choice sets mRecorderType to 1 before requesting permissions,
     * so the returned path lands on the main video. The album choice goes to the picker and leaves
     * mRecorderType unchanged.
     */
    internal val mSelectVideoDialog: SelectVideoDialog by lazy {
        SelectVideoDialog(this).apply {
            setOnSelectVideoListener(object : OnSelectVideoListener {
                override fun onSelectByRecord() {
                    mRecorderType = 1
                    checkVideoPermissions(REQUEST_OPEN_CAMERA, 1)
                }

                override fun onSelectByAlbum() {
                    checkSelectVideoPermissions()
                }
            })
        }
    }

    /**
     * Filled by generateServiceItemView in row order and cleared at the start of each service
     * rebuild.
     */
    protected val mServiceSwitchViewCache = ArrayList<CheckBox>()

    //类目
    protected var mCate: Cate? = null

    /**
     * A category must be chosen first. The dialog receives the current selection and that
     * category's cached tree, which stays null until loadCateAttr has stored one. An empty result
     * clears both the list and the label; any other result refills the list in place and rebuilds
     * the label.
     */
    protected fun showAttributeDialog() {
        if (mCate == null) {
            PPToast.show("请先选择商品分类")
            return
        }
        val attrList = attrWithCateIdMap[mCate!!.cateId]
        val dialog = SelectAttributeDialog(this, mAttributes, attrList).apply {
            setOnAttrChangedListener { newAttrs ->
                if (newAttrs.isEmpty()) {
                    mAttributes.clear()
                    mTvGoodsAttribute.text = ""
                } else {
                    mAttributes.clear()
                    mAttributes.addAll(newAttrs)
                    setSelectAttributeText(mAttributes)
                }
            }
        }
        dialog.show()
    }

    /**
     * Joins attrName values by appending ", " after each one and then cutting the last two
     * characters, so [Cotton, Summer] gives "Cotton, Summer". The isNotEmpty guard keeps setLength
     * from receiving -2 on an empty list, which gives an empty label instead.
     */
    fun setSelectAttributeText(attrs: ArrayList<AttributeModel>) {
        val sb = StringBuilder()
        if (attrs.isNotEmpty()) {
            attrs.forEach {
                sb.append(it.attrName).append(", ")
            }
            sb.setLength(sb.length - 2)
        }
        mTvGoodsAttribute.text = sb.toString()
    }


    internal fun startCamera(requestCode: Int) {
        val captureIntent = Intent("android.media.action.VIDEO_CAPTURE")
        var uri: Uri? = null
        try {
            mTmpFile = FileUtil.createMp4File(this)
            uri = if (Build.VERSION.SDK_INT >= 23) {
                FileProvider.getUriForFile(this, applicationContext.packageName, mTmpFile)
            } else {
                Uri.fromFile(mTmpFile)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        // 1:高质量录制 0:低质量录制
        captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        // 录制完成后不自动返回
        captureIntent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, false)
        // 视频限时录制时长(单位s)
        captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 300)
        startActivityForResult(captureIntent, requestCode)
        IMNotificationManager.getInstance().setRecordActivity(true)
    }

    /**
     * Sends the last camera file to the editor. startCamera must have assigned mTmpFile first. If
     * the file no longer exists, a toast is shown instead.
     */
    fun startEditVideoByPath(activitySensors: String, activityType: Int) {
        if (!mTmpFile.exists()) {
            PPToast.show("录制 videoPath 路径出错，请联系客服")
            return
        }
        val path: String = mTmpFile.absolutePath
        toEditVideo(path, activitySensors, activityType)
    }

    /**
     * Copies the content at uri into a new cache file named after the current millisecond and
     * returns it; opening the editor is left to the caller. openInputStream can throw
     * FileNotFoundException, which is not caught here. A null stream means the file is never
     * created, so the exists check shows a toast and returns null.
     */
    fun startEditVideo(uri: Uri?, activitySensors: String, activityType: Int): File? {
        if (uri == null) {
            PPToast.show("录制 uri 路径出错，请联系客服")
            return null
        }
        val input = contentResolver.openInputStream(uri)
        val file = File(
            PPFileManager.getVideoCacheDir(), "/" + System.currentTimeMillis() + ".mp4"
        )
        if (input != null) {
            // use closes both streams even when a read or write throws.
            input.use { FileOutputStream(file).use { output ->
                val buffer = ByteArray(1024 * 4)
                var count: Int
                // read returns -1 at end of stream, which ends the loop. Each pass writes only the
                // count bytes just read from the 4 KiB buffer.
                while (input.read(buffer).also { count = it } >= 0) {
                    output.write(buffer, 0, count)
                }
                output.flush()
            } }
        }
        if (!file.exists()) {
            PPToast.show("录制 videoPath 路径出错，请联系客服")
            return null
        }
        return file
    }

    /**
     * A duration of 0 is dropped without a message, and anything under 5 shows the too-short
     * toast. Otherwise the editor receives the path, the tracking tag and the activity type in
     * string-keyed extras, which VideoEditActivity has to read under the same keys.
     */
    protected fun toEditVideo(path: String, activitySensors: String, activityType: Int) {
        //判断视频时长
        val timeStamp = VideoTimeUtils.getLocalVideoDuration(path)
        if (timeStamp == 0) return
        if (timeStamp < 5) {
            PPToast.show("您录制的视频小于5秒，请重新录制")
            return
        }
        val intent = Intent(this, VideoEditActivity::class.java)
        intent.putExtra("key_video_editer_path", path)
        intent.putExtra("ACTIVITY_Sensors", activitySensors)
        intent.putExtra("intent_activity_type", activityType)
        startActivity(intent)
    }

    /**
     * Fetches the store's valid suppliers and offers them after a leading "none" item with id
     * "-1"; every other id is a list index. Suppliers [A, B] give ids -1, 0 and 1, so picking B
     * reads list[1]. Either choice clears the purchase price and makes it editable, and "none"
     * also clears the name, the address and the selected supplier.
     */
    fun onShowSupplierDialog() {
        showLoadingDialog()
        val storeId = AccountManager.getInstance().store.storeId
        val param = com.sydato.app.biz.store.net.StoreApi.createQueryValidSupplierList(storeId)
        mRequest.excute(PPParamSet(param)) { response: PPResponse ->
            dismissLoadingDialog()
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
            } else {
                val list = response.getData(param.tag) as ArrayList<SupplierModel>?
                if (list.isNullOrEmpty()) {
                    PPToast.show("没有相关数据")
                } else {
                    val supplierList = arrayListOf<PPSelectItemData>()
                    supplierList.add(PPSelectItemData("不选择", "-1"))
                    list.forEachIndexed { index, supplierModel ->
                        supplierList.add(PPSelectItemData(supplierModel.name.toString(), index.toString()))
                    }
                    PPDialog.SelectBuilder(this).setTitle("选择供应商")
                        .setChooseData(mDialogSelectedSupplierData).setData(supplierList)
                        .setSelectListener(object : SelectDialogBuilder.OnSelectListener {
                            override fun onSelect(dialog: PPDialog, selectList: List<PPSelectItemData>) {
                                mDialogSelectedSupplierData = selectList[0]
                                if (mDialogSelectedSupplierData?.id.equals("-1")) {
                                    //刷新数据
                                    findViewById<TextView>(R.id.tvSupplierName).text = ""
                                    findViewById<TextView>(R.id.tvSupplierAddress).text = ""
                                    mEtPurchasePrice.setText("")
                                    mSelectedSupplierData = null
                                    setSupplierPriceStatus(true)
                                } else {
                                    // Every id other than "-1" is an index built above, so toInt
                                    // succeeds; the 0 fallback only covers a null id.
                                    val selectPosition = mDialogSelectedSupplierData?.id?.toInt() ?: 0
                                    mSelectedSupplierData = list[selectPosition]
                                    //刷新数据
                                    findViewById<TextView>(R.id.tvSupplierName).text = mSelectedSupplierData?.name
                                    findViewById<TextView>(R.id.tvSupplierAddress).text = mSelectedSupplierData?.address
                                    mEtPurchasePrice.setText("")
                                    setSupplierPriceStatus(true)
                                }

                            }
                        }).show()
                }
            }
        }
    }

    /**
     * Words are blocked only when both title and description are non-empty. With a filled cache, a
     * match returns false and the title is checked before the description for each word. With an
     * empty cache this returns false and fetches the list; its answer fills the cache and, when no
     * word matches (or no list came), taps submit again so the submit goes on.
     */
    open fun isTitleBlack(): Boolean {
        val title = mEtTitle.text.toString()
        val desc = mEtDesc.text.toString()
        if (title.length > 0 && desc.length > 0) {
            if (BalckListUtils.getBalckListName().isNotEmpty()) {
                BalckListUtils.getBalckListName().forEach {
                    val word = it as WeChatKeyWord
                    if (title.contains(word.keyword)) {
                        PPToast.show("标题包含敏感字[%s]".format(word.keyword))
                        return false
                    }
                    if (desc.contains(word.keyword)) {
                        PPToast.show("描述包含敏感字[%s]".format(word.keyword))
                        return false
                    }
                }
            } else if (!mBlackListAnswered) {
                getAllSensitiveWords(title, desc)
                return false
            }
        }
        return true
    }

    /**
     * GETs the blocked-word list, passing the current timestamp as currentTime. A non-empty list
     * is cached in BalckListUtils and checked word by word against the title and then the
     * description passed in, which are the texts from when the fetch started. The first match
     * shows a toast and returns without resubmitting. The resubmitted isTitleBlack reads the
     * fields again.
     */
    private fun getAllSensitiveWords(title: String, desc: String) {
        val param = JavaParam(
            JavaUrl.blackList, object : TypeToken<ArrayList<String?>?>() {}.type
        ).apply {
            method(Method.GET)
            put("currentTime", DateUtils.getTimestamp().toString())
        }
        mRequest.excute(PPParamSet(param)) { response ->
            if (!response.hasException()) {
                val nameList = response.getData(JavaUrl.blackList) as ArrayList<String>?
                if (!nameList.isNullOrEmpty()) {
                    BalckListUtils.setBalckListName(nameList)
                    nameList.forEach {
                        if (title.contains(it)) {
                            PPToast.show("标题包含敏感字[%s]".format(it))
                            return@excute
                        }
                        if (desc.contains(it)) {
                            PPToast.show("描述包含敏感字[%s]".format(it))
                            return@excute
                        }
                    }
                }
            }
            // No blocked word: the submit that waited for the list goes on.
            mBlackListAnswered = true
            // performClick runs the click listener right away, so the flag is still raised when
            // isTitleBlack is reached again, and lowering it afterwards restores the normal check.
            mTvSubmit.performClick()
            mBlackListAnswered = false
        }
    }

    /**
     * Restores saved sale settings. "1" shows in stock and hides the time row. "2" shows presale,
     * looks up the saved day among the loaded delivery options and shows its label. If the options
     * have not loaded or none matches, the previous dialog choice stays on screen while
     * mSelectedSaleTypeTimeData already holds the saved day. Any other type changes only the
     * stored ids.
     */
    fun setSaleTypeInfo(data: GoodsSaleTypeInfo) {
        mSelectedSaleTypeData = data.saleType
        val saleConfig = data.saleConfig

        mSelectedSaleTypeTimeData = saleConfig?.day

        if (mSelectedSaleTypeData.equals("1")) {
            mDialogSelectedSaleTypeData = PPSelectItemData("现货", "1")
            mSaleTypeTv.text = mDialogSelectedSaleTypeData?.value
            mSaleTypeTimeLl.visibility = View.GONE
        } else if (mSelectedSaleTypeData.equals("2")) {
            mDialogSelectedSaleTypeData = PPSelectItemData("预售", "2")
            if (!mGoodsTimeDeliveryList.isNullOrEmpty()) {
                for (saleType in mGoodsTimeDeliveryList!!) {
                    if (saleType.day == data.saleConfig?.day) {
                        mDialogSelectedSaleTypeTimeData =
                            PPSelectItemData("${saleType.dayDesc}\n${saleType.description}", saleType.day.toString())
                        break
                    }
                }
            }
            mSaleTypeTv.text = mDialogSelectedSaleTypeData?.value


            mSaleTypeTimeLl.visibility = View.VISIBLE
            mSaleTypeTimeTv.text = mDialogSelectedSaleTypeTimeData?.value
        }
    }

    /**
     * Choosing presale shows the time row and, if a delivery option was chosen earlier or set as
     * the default, reapplies it as the submitted day; with none, mSelectedSaleTypeTimeData keeps
     * its old value. Choosing in stock only hides the row and keeps the stored day.
     */
    fun onShowSaleTypeDialog() {
        val saleTypeList = arrayListOf(PPSelectItemData("现货", "1"), PPSelectItemData("预售", "2"))
        PPDialog.SelectBuilder(this).setTitle("发货模式").setData(saleTypeList).setChooseData(mDialogSelectedSaleTypeData)
            .setSelectListener(object : SelectDialogBuilder.OnSelectListener {
                override fun onSelect(dialog: PPDialog, selectList: List<PPSelectItemData>) {
                    mDialogSelectedSaleTypeData = selectList[0]
                    mSaleTypeTv.text = mDialogSelectedSaleTypeData?.value
                    mSelectedSaleTypeData = mDialogSelectedSaleTypeData?.id

                    if (mDialogSelectedSaleTypeData?.id.equals("1")) {
                        mSaleTypeTimeLl.visibility = View.GONE
                    } else {
                        mSaleTypeTimeLl.visibility = View.VISIBLE
                        if (mDialogSelectedSaleTypeTimeData != null) {
                            mSaleTypeTimeTv.text = mDialogSelectedSaleTypeTimeData?.value
                            mSelectedSaleTypeTimeData = mDialogSelectedSaleTypeTimeData?.id
                        }

                    }
                }
            }).show()
    }

    /**
     * Does nothing until the delivery options have loaded. Item ids are the day as text, so the
     * choice goes straight into mSelectedSaleTypeTimeData.
     */
    fun onShowSaleTypeTimeDialog() {
        if (mGoodsTimeDeliveryList.isNullOrEmpty()) return
        val saleTypeTimeList = arrayListOf<PPSelectItemData>()
        mGoodsTimeDeliveryList!!.forEach {
            saleTypeTimeList.add(PPSelectItemData("${it.dayDesc}\n${it.description}", it.day.toString()))
        }
        PPDialog.SelectBuilder(this).setTitle("发货时效").setData(saleTypeTimeList)
            .setChooseData(mDialogSelectedSaleTypeTimeData).setSelectListener(object : SelectDialogBuilder.OnSelectListener {
                override fun onSelect(dialog: PPDialog, selectList: List<PPSelectItemData>) {
                    mDialogSelectedSaleTypeTimeData = selectList[0]
                    mSaleTypeTimeTv.text = mDialogSelectedSaleTypeTimeData?.value
                    mSelectedSaleTypeTimeData = mDialogSelectedSaleTypeTimeData?.id
                }
            }).show()
    }


    /**
     * Status 0 rebuilds the selected supplier from the detail, shows its name and address, and
     * writes the purchase price with two decimals (12.5 becomes 12.50), leaving it editable. Any
     * other status writes only the price and locks the field, leaving mSelectedSupplierData as it
     * was. String.format follows the default locale, so some locales print a comma as the decimal
     * separator.
     */
    fun setSupplierInfo(data: SupplierDetail) {
        if (data.status == 0) {
            mSelectedSupplierData = SupplierModel(
                data.address, data.supplierId, data.supplierName, data.status
            )
            findViewById<TextView>(R.id.tvSupplierName).text = mSelectedSupplierData?.name
            findViewById<TextView>(R.id.tvSupplierAddress).text = mSelectedSupplierData?.address
            mEtPurchasePrice.setText("%.2f".format(data.purchasePrice.toDouble()))
            setSupplierPriceStatus(true)
        } else {
            mEtPurchasePrice.setText("%.2f".format(data.purchasePrice.toDouble()))
            setSupplierPriceStatus(false)
        }
    }


    /**
     * false greys the purchase-price label and makes the field unfocusable.
     * setFocusableInTouchMode(true) also makes a view focusable, so the true branch undoes both
     * settings of the false branch.
     */
    fun setSupplierPriceStatus(editable: Boolean) {
        if (editable) {
            //采购价
            findViewById<TextView>(R.id.tvPurchasePrice).setTextColor(
                ContextCompat.getColor(
                    this, R.color.color_333333
                )
            )
            mEtPurchasePrice.setFocusableInTouchMode(true)
        } else {
            //采购价
            findViewById<TextView>(R.id.tvPurchasePrice).setTextColor(
                ContextCompat.getColor(
                    this, R.color.color_999999
                )
            )
            mEtPurchasePrice.setFocusableInTouchMode(false)
            mEtPurchasePrice.setFocusable(false)
        }

    }

    /**
     * EventBus delivers this on the main thread. Type 1 closes the screen, and every other type is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoodsMessageEvent(event: ReleaseGoodsMessage) {
        if (event.type == 1) {
            finish()
        }
    }
}
