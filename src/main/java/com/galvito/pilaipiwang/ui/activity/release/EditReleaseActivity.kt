/*
 * Edits an existing goods listing. On creation it reads the goods id from the intent and loads the
 * category tree, goods detail, color list and sale type in one batched request. It then fills the
 * inherited form views, the color, size and stock selections, attributes, brand, services and
 * custom categories. The user changes these through dialogs and picker screens whose results
 * rewrite the shared selection lists and refresh the summary texts. mStockList, mSelectColors and
 * mSelectSizes are combined by getGoodsColorSizes into the color-by-size stock matrix used for
 * display, for the stock editor and for the submitted specs. Submitting runs setReleaseModel,
 * validation and postGoodsInfo, which either uploads local media through PPObs first or goes
 * straight to postGoodsDetail to build the NewGoodsInfo payload.
 */
package com.galvito.pilaipiwang.ui.activity.release

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.AttributeModel
import com.galvito.pilaipiwang.model.goods.ReleaseGoodsMessage
import com.galvito.pilaipiwang.model.live.LiveEvent
import com.galvito.pilaipiwang.model.main.ReleaseModel
import com.galvito.pilaipiwang.model.release.Cate
import com.galvito.pilaipiwang.model.release.GoodsColorModel
import com.sydato.app.biz.publish.model.GoodsColorSize
import com.galvito.pilaipiwang.model.release.SelectColor
import com.galvito.pilaipiwang.model.release.SelectSize
import com.galvito.pilaipiwang.model.store.GoodsCateData
import com.galvito.pilaipiwang.model.upload.ColorImgInfo
import com.galvito.pilaipiwang.model.upload.GoodsMedia
import com.galvito.pilaipiwang.model.upload.GoodsSpec
import com.galvito.pilaipiwang.model.upload.NewGoodsInfo
import com.galvito.pilaipiwang.model.upload.SaleInfo
import com.sydato.app.biz.publish.model.ServiceItem
import com.galvito.pilaipiwang.net.GoodsServerApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.ui.dialog.release.SelectSizeDialog
import com.galvito.pilaipiwang.ui.dialog.sheet.PPSimpleBtmListSheet
import com.galvito.pilaipiwang.ui.dialog.store.GoodsAllClassifyDialog
import com.galvito.pilaipiwang.ui.view.Topbar
import com.galvito.pilaipiwang.ui.view.live.LivePreviewWindowManager
import com.galvito.pilaipiwang.util.getColour
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.biz.goods.model.goods.GoodsSaleTypeInfo
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.addphoto.AddAssetModel
import com.sydato.app.bundle.addphoto.AddPhotoView
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.excutor.PPObsTempUrlExcutor
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.selector.PPMediaPicker
import com.sydato.app.lib.utils.NetworkUtil
import com.sydato.module.brandlicense.entity.SpecialCateBean
import com.sydato.module.goods.publish.dialog.CustomGoodsCateSheet
import com.sydato.module.goods.publish.model.StoreCustomCateModel
import com.sydato.net.GoodsApi
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sydato.ppbase.utils.imageload.LuBanUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import io.github.anotherjack.avoidonresult.AvoidOnResult

import java.math.BigDecimal

import me.nereo.multi_image_selector.MultiImageSelectorActivity

import org.greenrobot.eventbus.EventBus

/**
 * 编辑商品
 *
 * @see EditReleaseActivity.getIntent
 *
 */
class EditReleaseActivity : BaseReleaseActivity(), View.OnClickListener {
    /**
     * The PARAM_COME_FROM_* keys are public constants for callers. The builders below write
     * PARAM_GOODS_ID, PARAM_MODEL, ACTIVITY_Sensors and intent_activity_type, and onCreate reads
     * the goods id and the sensors value.
     */
    companion object {
        const val PARAM_COME_FROM_LIVE = "PARAM_COME_FROM_LIVE"
        const val PARAM_COME_FROM_MANAGER = "PARAM_COME_FROM_MANAGER"

        /**
         * The only builder that writes extras into the Intent. Every public overload funnels into
         * it, so any new extra has to be added here.
         */
        private fun getIntent(
            context: Context,
            goodsId: String?,
            model: ReleaseModel?,
            comeFrom: String?,
            activitySensors: String?,
            activityType: Int
        ): Intent {
            val intent = Intent(context, EditReleaseActivity::class.java)
            intent.putExtra("PARAM_MODEL", model)
            intent.putExtra("PARAM_GOODS_ID", goodsId)
            intent.putExtra("ACTIVITY_Sensors", activitySensors)
            intent.putExtra("intent_activity_type", activityType)
            return intent
        }


        /**
         * @param goodsId 商品编号
         * @param isEdit  是编辑商品还是新界面
         * @param pos     商品位置
         */
        @JvmStatic
        fun getIntent(context: Context, goodsId: String?, isEdit: Boolean, pos: Int): Intent {
            // Delegates with a null comeFrom to the five-argument overload.
            return getIntent(context, goodsId, isEdit, pos, null)
        }

        /**
         * @param goodsId 商品编号
         * @param isEdit  是编辑商品还是新界面
         * @param pos     商品位置
         */
        fun getIntent(context: Context, goodsId: String?, isEdit: Boolean, pos: Int, comeFrom: String?): Intent {
            // Puts goodsId into the intent together with fixed sensors and activity-type values,
            // and attaches no model.
            return getIntent(context, goodsId, null, "", "", 0)
        }

        /**
         * @param goodsId 商品编号
         * @param isEdit  是编辑商品还是新界面
         * @param pos     商品位置
         */
        fun getIntent(
            context: Context,
            goodsId: String?,
            isEdit: Boolean,
            pos: Int,
            comeFrom: String?,
            activitySensors: String?,
            activityType: Int
        ): Intent {
            // Puts goodsId, activitySensors and activityType into the intent, and attaches no
            // model.
            return getIntent(context, goodsId, null, null, activitySensors, activityType)
        }
    }

    /**
     * Set to true in onResume and to false in onPause. The handler, saveAndSendQueue and the login
     * check in postGoodsInfo all consult it, so their UI work is skipped while the screen is in
     * the background.
     */
    private var isShow = false //页面是否在前台如果不在前台则不弹出toast

    /**
     * Analytics value read from the ACTIVITY_Sensors extra and passed to every video edit call. It
     * stays "0" when the extra is absent.
     */
    private var mActivitySensors = "0"

    // 当前是否正在直播
    private var mCurrentIsLiving = false


    /**
     * 商品分类弹框
     */
    private var mCateDialog: GoodsAllClassifyDialog? = null

    /**
     * 所有分类数据
     */
    private var mGoodsCateData: ArrayList<GoodsCateData> = ArrayList()

    /**
     * Cached singleton that postGoodsInfo uses to make sure a user is logged in before building
     * the upload.
     */
    private val mAccountManager = AccountManager.getInstance()

    /**
     * onCreate sets this to "0" when the intent has no id. It is used by the detail request, by
     * the delete request and by the events posted after deletion or after the upload-started
     * message.
     */
    private var mGoodsId = "" // 商品id
    /**
     * Colors chosen for the goods, each with an optional SKU image path. Their order sets the
     * summary text and the color order of the stock matrix.
     */
    private var mSelectColors: ArrayList<SelectColor> = ArrayList()

    /**
     * Sizes chosen for the goods. It is internal rather than private, so other classes in the
     * module can reach it. Combined with the colors, it forms the stock matrix.
     */
    internal var mSelectSizes: ArrayList<SelectSize> = ArrayList()

    /**
     * Stock entries per color/size pair, as last loaded from the detail or returned by the stock
     * editor. getGoodsColorSizes looks each pair up here and falls back to defaults when the pair
     * is missing.
     */
    private val mStockList = ArrayList<GoodsColorSize>()

    /**
     * 特殊类目下所有品牌
     */
    private var mSpecialCateBrandList: List<SpecialCateBean.BrandItem>? = null

    /**
     * 商品详情中的服务列表
     */
    private var mGoodsDetailServiceListCache: List<ServiceItem>? = null

    /**
     * Read by setReleaseModel, which uses its category fields only when no category has been
     * chosen.
     */
    private var mReleaseModel: ReleaseModel? = null

    /**
     * 商品信息
     */
    private var mModel: ReleaseModel? = null


    /**
     * Main-thread callback handler. What 6 shows the upload-started toast, posts LiveEvent 43 with
     * the goods id and closes the page. What 7 closes the progress dialog. Both are ignored while
     * the screen is not in the foreground. Returning false lets the Handler's own handleMessage
     * run as well.
     */
    internal val mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            6 -> {
                if (isShow) {
                    toast("商品已开始上传")
                    EventBus.getDefault().post(LiveEvent(43, mGoodsId))
                    finish()
                }
            }
            7 -> {
                if (isShow) {
                    mDialog!!.dismiss()
                }
            }
        }
        false
    })
    /**
     * Brand chosen for a special category. It is filled from the detail or from
     * showBrandListDialog and cleared on a category change. saveAndSendQueue requires it whenever
     * the brand row is visible.
     */
    private var mBrandId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing id becomes "0", and the detail request still runs with that value.
        mGoodsId = intent.getStringExtra("PARAM_GOODS_ID") ?: "0"
        // Snapshot taken once. initViews uses it to hide the video row while the store is live,
        // and it is not refreshed later.
        mCurrentIsLiving = LivePreviewWindowManager.IS_STORE_IN_LIVING
        if (intent.getStringExtra("ACTIVITY_Sensors") != null) {
            mActivitySensors = intent.getStringExtra("ACTIVITY_Sensors") ?: ""
        }
        // initViews needs the living flag read above, and loadInfo shows mDialog and then fills
        // views, so the flag is read first and loadInfo runs last.
        initTopBar()
        initViews()
        loadInfo()


        // The empty placeholder and an existing image both open the same picker. The picker
        // reselects the whole list rather than adding to it.
        mAddPictureView!!.setFrontViewClickListener(object : AddPhotoView.OnAddPictureViewClickListener {
            override fun onClick() {
                showSelectPicture()
            }
        })
        mAddPictureView!!.setImageViewClickListener(object : AddPhotoView.OnAddPictureViewClickListener {
            override fun onClick() {
                showSelectPicture()
            }
        })

        // The same pair of listeners serves the size chart, which opens its own picker with a
        // lower limit.
        mAddSizeChart.setFrontViewClickListener(object : AddPhotoView.OnAddPictureViewClickListener {
            override fun onClick() {
                showSelectSizeChart()
            }
        })
        mAddSizeChart.setImageViewClickListener(object : AddPhotoView.OnAddPictureViewClickListener {
            override fun onClick() {
                showSelectSizeChart()
            }
        })

        mReleasePresenter.setSrcType(2)
    }

    /**
     * Opens the multi-image selector in multi-select mode with up to 30 images and the current
     * images preselected. The result comes back under request code 1 and replaces the whole photo
     * list.
     */
    private fun showSelectPicture() {
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        // 是否显示照相按钮
        intent.putExtra("show_camera", true)
        // 最大选中图片数量
        intent.putExtra("max_select_count", 30)
        //设置模式 多选
        intent.putExtra("select_count_mode", 1)
        //设置已经选择过的文件
        val list = ArrayList<String>()
        if (mAddPictureView!!.photos.isNotEmpty()) {
            for (model in mAddPictureView!!.photos!!) {
                // Entries without a URL are skipped, so no null goes into the preselection list.
                list.add(model.imageUrl ?: continue)
            }
        }
        intent.putExtra("default_list", list)
        startActivityForResult(intent, 1)
    }

    /**
     * Same picker for the size chart, limited to 3 images, returning under request code 8.
     */
    private fun showSelectSizeChart() {
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        // 是否显示照相按钮
        intent.putExtra("show_camera", true)
        // 最大选中图片数量
        intent.putExtra("max_select_count", 3)
        //设置模式 多选
        intent.putExtra("select_count_mode", 1)
        //设置已经选择过的文件
        val list = ArrayList<String>()
        if (mAddSizeChart.photos!!.isNotEmpty()) {
            for (model in mAddSizeChart.photos!!) {
                list.add(model.imageUrl ?: continue)
            }
        }
        intent.putExtra("default_list", list)
        startActivityForResult(intent, 8)
    }

    override fun onResume() {
        super.onResume()
        isShow = true
    }

    override fun onPause() {
        super.onPause()
        isShow = false
    }


    /**
     * Routes each clickable row to onClick. The recorder entry is always hidden, and the video row
     * is shown only when the store was not live at creation.
     */
    private fun initViews() {
        findViewById<View>(R.id.ll_category_textview).setOnClickListener(this)
        findViewById<View>(R.id.ll_attribute_value).setOnClickListener(this)
        findViewById<View>(R.id.select_color_layout).setOnClickListener(this)
        findViewById<View>(R.id.select_size_layout).setOnClickListener(this)
        findViewById<View>(R.id.select_stock_layout).setOnClickListener(this)
        findViewById<View>(R.id.ll_special_cate_brand_container).setOnClickListener(this)
        findViewById<View>(R.id.ll_store_custom_cate_container).setOnClickListener(this)
        findViewById<View>(R.id.ll_supplier).setOnClickListener(this)
        mTvSubmit.setOnClickListener(this)
        findViewById<View>(R.id.text_push_goods_recorder_video).visibility = View.GONE
        if (mCurrentIsLiving) {
            mLLVideo.visibility = View.GONE
        } else {
            mLLVideo.visibility = View.VISIBLE
        }
    }

    /**
     * Builds the red delete action in the top bar. Confirming calls deleteGoods and closes the
     * dialog, and cancelling only closes it.
     */
    private fun initTopBar() {
        val rightView = LayoutInflater.from(this)
            .inflate(R.layout.buyer_topbar_right_text, null) as TextView
        rightView.text = "删除"
        rightView.setTextColor(getColour(R.color.red_color))
        rightView.setOnClickListener {
            val dialog = DefaultDialog(this)
            dialog.setTitle("提示")
            dialog.setMessage("确认删除商品吗?")
            dialog.setOkButton("确定") { _ ->
                deleteGoods()
                dialog.cancel()
            }
            dialog.setCancelButton("取消") { _ ->
                dialog.cancel()
            }
            dialog.show()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        val topBar = Topbar.createTopbar(this)
        topBar.setCenterContent("商品编辑")
        topBar.setRightView(rightView)
        topBar.setBackgroundColor(getColour(R.color.color_F1F1F1))
    }

    /**
     * Sends request 6005 for mGoodsId while the progress dialog is shown. After an error response
     * the dialog closes and nothing else happens. A true result posts LiveEvent 40 and
     * ReleaseGoodsMessage 2 and then finishes. A false result leaves the page open without a
     * message.
     */
    private fun deleteGoods() {
        mDialog!!.setMessage("删除中...")
        mDialog!!.show()

        val mapServerValue = MapServerValue()
        mapServerValue.addValue(GoodsServerApi.createParam6005(mGoodsId))

        requestUtil.postRequest(ApiURLConfig.storeUrl(), mapServerValue, object : PPApi {
            override fun onResponse(responseData: ResponseData) {
                mDialog!!.dismiss()
                if (responseData.hasError()) {
                    return
                }
                val result = responseData.getData("6005") as Boolean
                if (result) {
                    showToast("删除商品成功")
                    EventBus.getDefault().post(LiveEvent(40, mGoodsId))
                    EventBus.getDefault().post(ReleaseGoodsMessage(2))
                    finish()
                }
            }
        })
    }

    /**
     * Every exit goes through here, including the delete and upload-started paths, so they all use
     * the same closing animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_release_alpha_action_out, R.anim.push_bot_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are handled, so a cancelled picker leaves the current state
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 商品图片
                1 -> {
                    // The selection replaces the old photo list. A new entry keeps the cover flag
                    // only if its path equals the current cover's URL, so a reselection that drops
                    // the cover leaves no photo marked as cover.
                    val result = data!!.getStringArrayListExtra("select_result")
                    val models = ArrayList<AddAssetModel>()

                    // 原有封面的
                    val coverModel = mAddPictureView!!.coverImages
                    if (result != null) {
                        for (path in result) {
                            val model = AddAssetModel()
                            model.imageUrl = path
                            model.isCover = coverModel != null && coverModel.imageUrl == model.imageUrl
                            models.add(model)
                        }
                    }
                    mAddPictureView!!.setImageList(models)
                    mAddPictureView!!.showImageViews()
                }
                // 尺码表
                8 -> {
                    val result = data!!.getStringArrayListExtra("select_result")
                    val models = ArrayList<AddAssetModel>()
                    if (result != null) {
                        for (path in result) {
                            val model = AddAssetModel()
                            model.imageUrl = path
                            models.add(model)
                        }
                    }
                    mAddSizeChart.setImageList(models)
                    mAddSizeChart.showImageViews()
                }
                // Without data, request 4 goes to the path-based video edit. Otherwise the
                // returned URI is turned into a file and opened in the editor with the sensors
                // value.
                4 -> {
                    if (data == null) {
                        startEditVideoByPath(mActivitySensors, 2)
                    } else {
                        val file = startEditVideo(data.data, mActivitySensors, 2)
                        if (file != null) {
                            toEditVideo(file.absolutePath, mActivitySensors, 2)
                        }
                    }
                }
                // 相册选择的视频
                32 -> {
                    // Only the first picked video is used.
                    val videoPaths =
                        PPMediaPicker.obtainPathResult(data)
                    if (videoPaths != null) {
                        val videoPath = videoPaths[0]
                        val metadataRetriever = MediaMetadataRetriever()
                        metadataRetriever.setDataSource(videoPath)
                        var time = metadataRetriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toInt() ?: 0
                        metadataRetriever.release()
                        // Milliseconds become seconds rounded up, because rounding mode 0 is
                        // ROUND_UP. For example, 4200 ms gives 5 s and passes the lower bound,
                        // while 300400 ms gives 301 s and is rejected. A missing duration reads as
                        // 0 and is rejected.
                        time = BigDecimal(time.toLong())
                            .divide(BigDecimal(1000), 0).toInt()


                        // The accepted range is 5 to 300 seconds inclusive. Only then are the
                        // path, the duration and the video source "1" stored, and the path is
                        // passed to the presenter with the flag true.
                        if (time < 5) {
                            toast("请选择一个大于5秒的视频")
                        } else if (time > 300) {
                            toast("请选择一个小于5分钟的视频")
                        } else {
                            this.videoPath = videoPath
                            mTotalTime = time
                            mReleasePresenter.setVideoPath(this.videoPath, true)
                            mVideoSource = "1"
                        }
                    }
                }
                // Edits a picked video URI the same way as request 4, but does nothing when there
                // is no data.
                33 -> {
                    if (data != null) {
                        val resultUri = startEditVideo(data.data, mActivitySensors, 2)
                        if (resultUri != null) {
                            val videoPath = resultUri.absolutePath
                            toEditVideo(videoPath, mActivitySensors, 2)
                        }
                    }
                }
                // 颜色图编辑
                9 -> {
                    // Result from GoodsColorEditActivity. A missing list returns early and leaves
                    // the colors untouched. Otherwise the colors are replaced and the stock total
                    // is recomputed, because the matrix depends on them.
                    val dataList = data?.getSerializableExtra("data_result") as ArrayList<GoodsColorModel>?
                        ?: return
                    mSelectColors.clear()
                    for (model in dataList) {
                        mSelectColors.add(SelectColor(model.color, model.imageUrl))
                    }
                    setSelectColorText()
                    setStockCount()
                }
            }
        }
    }

    /**
     * 加载商品详情
     */
    private fun loadInfo() {
        // Shows progress, then sends the category list, goods detail, color list and sale type as
        // one PPParamSet, so a single callback sees all four results.
        mDialog!!.setMessage("加载中...")
        mDialog!!.show()
        // 商品详情接口
        val goodsDetailParam = GoodsServerApi.requestGoodsDetail(mGoodsId)

        // A user without a store id sends an empty store id to the color list request.
        val storeId = AccountManager.getInstance().user.storeId ?: ""
        // 商品颜色尺寸
        val colorListParam = GoodsApi.createGoodsColorListParam(storeId, mGoodsId)
        val saleTypeParam = com.sydato.app.biz.goods.net.GoodsApi.createGoodsSaleTypeInfo(mGoodsId)
        mPPRequest!!.excute(
            PPParamSet(
                GoodsServerApi.requestParamSetAllCategoryList(), goodsDetailParam, colorListParam, saleTypeParam
            )
        ) { response ->
            if (response.hasException()) {
                // Any exception stops the whole fill and leaves the form empty after showing the
                // message.
                mDialog!!.dismiss()
                toast(response.headExceptionMsg)
                return@excute
            }
            // Keeps only top-level categories that have second-level children, since the matching
            // below and the category dialog both work on the second level. A missing list becomes
            // an empty one.
            mGoodsCateData = ((response.getData(JavaUrl.QUERYALLCATEGORYLIST) as? ArrayList<GoodsCateData>)
                ?: ArrayList()).mapNotNull {
                if (it.twoCategoryList.isNullOrEmpty()) {
                    return@mapNotNull null
                }
                it
            } as ArrayList<GoodsCateData>

            val goodsInfo = response.getData(JavaUrl.QUERY_GOODS_DETAIL) as NewGoodsInfo?
            if (mModel == null) {
                mModel = ReleaseModel()
            }
            mModel!!.goodsId = goodsInfo?.goodsId
            mModel!!.addSource = goodsInfo?.addSoure
            val colorList =
                response.getData(colorListParam.tag) as ArrayList<GoodsColorModel>?
            val saleTypeInfo =
                response.getData(saleTypeParam.tag) as GoodsSaleTypeInfo?
            if (goodsInfo == null) {
                // Without a detail the dialog closes and the form is left as it was.
                mDialog!!.dismiss()
                return@excute
            }

            // Source of the existing video, sent back as it is unless a newly picked video
            // replaces it.
            mVideoSource = goodsInfo.videoSource

            val assetModels: MutableList<AddAssetModel> =
                goodsInfo.photo.map { AddAssetModel().apply { imageUrl = it } }.toMutableList()
            // The first server photo becomes the cover. The video setup below sits inside this
            // check, so a goods without photos gets no video paths or durations from here.
            if (assetModels.isNotEmpty()) {
                assetModels.first().isCover = true
                if (goodsInfo.videoUrl.isNotEmpty()) {
                    // The duration is read asynchronously, and mTotalTime keeps its old value
                    // until onPrepared runs. Integer division truncates, so 12900 ms gives 12 s.
                    // The player is released only in the prepared callback.
                    val mediaPlay = MediaPlayer()
                    mediaPlay.setDataSource(this, Uri.parse(goodsInfo.videoUrl))
                    mediaPlay.setOnPreparedListener {
                        mTotalTime = mediaPlay.duration / 1000
                        mediaPlay.release()
                    }
                    // An IllegalStateException from prepareAsync is caught and ignored, and the
                    // duration then stays at its previous value.
                    try {
                        mediaPlay.prepareAsync()
                    } catch (e: IllegalStateException) {

                    }
                    mReleasePresenter.setVideoPath(goodsInfo.videoUrl, false)
                    // The explain video path is set here and set again by the block below when it
                    // is present.
                    mReleasePresenter.setExplainVideoPath(goodsInfo.explainVideoUrl, false)
                }

                if (goodsInfo.explainVideoUrl.isNotEmpty()) {
                    // Same asynchronous duration read for the explain video, stored in
                    // mExplainTotalTime in whole seconds.
                    val mediaPlay = MediaPlayer()
                    mediaPlay.setDataSource(this, Uri.parse(goodsInfo.explainVideoUrl))
                    mediaPlay.setOnPreparedListener {
                        mExplainTotalTime = mediaPlay.duration / 1000
                        mediaPlay.release()
                    }
                    try {
                        mediaPlay.prepareAsync()
                    } catch (e: IllegalStateException) {

                    }
                    mReleasePresenter.setExplainVideoPath(goodsInfo.explainVideoUrl, false)
                }
            }
            mAddPictureView!!.setImageList(assetModels)
            mAddPictureView!!.showImageViews()


            // Size chart URLs become asset models without a cover flag.
            val sizeChartAssetModelList = goodsInfo.sizeChart.map { url -> AddAssetModel().apply { imageUrl = url } }.toMutableList()
            mAddSizeChart.setImageList(sizeChartAssetModelList)
            mAddSizeChart.showImageViews()

            mEtTitle.setText(goodsInfo.description)
            mEtDesc.setText(goodsInfo.descriptionText)
            mEtGoodsGetPrice.setText(goodsInfo.retailPrice)
            mEtGoodsPackagePrice.setText(goodsInfo.packPrice)
            mEtWeight.setText(goodsInfo.weight)
            mEtGoodsCode.setText(goodsInfo.code)

            // Supplier info is applied only when the detail contains it.
            goodsInfo.supplierDetail?.let {
                setSupplierInfo(it)
            }

            // Scans each top-level category for a second-level one whose id, as text, equals the
            // goods' cateId. The first match becomes mCate and return@run stops the scan. Without
            // a match, mCate is left unchanged.
            run {
                mGoodsCateData.forEach { goodsCateData ->
                    val matchNode = goodsCateData.twoCategoryList?.firstOrNull {
                        it.cateId.toString() == goodsInfo.cateId
                    } ?: return@forEach
                    mCate = Cate().apply {
                        id = matchNode.cateId.toString()
                        name = matchNode.cateName
                        weight = matchNode.weight
                        parentId = matchNode.parentId.toString()
                    }
                    return@run
                }
            }


            // When no category matched, only the hint text is shown. Brand, attributes, colors,
            // sizes, stock, sale type, services and custom categories are then not filled.
            if (mCate == null) {
                mTvGoodsCategory.text = "类目失效，重新选择"
            } else {
                mTvGoodsCategory.text = mCate!!.name

                val brandId = goodsInfo.brandId
                // The brand row is shown only when both the brand id and the brand name are
                // present.
                if (!brandId.isNullOrBlank() && !goodsInfo.brandName.isNullOrBlank()) {
                    mBrandNameTv.text = goodsInfo.brandName
                    mBrandId = goodsInfo.brandId
                    mSpecialCateBrandLl.visibility = View.VISIBLE
                }

                // Cleared before loadCateAttr, and the callback then works on whatever mAttributes
                // holds once loading completes.
                mAttributes.clear()
                loadCateAttr(mCate!!) {
                    // Adds each stored goodsAttr string that is not already an attrId in the list.
                    // The id is the string without its first and last characters. The name starts
                    // three characters after the first ':', and with no ':' indexOf is -1, so the
                    // name starts at index 2.
                    val attrIds = mAttributes.map { it.attrId }
                    goodsInfo.goodsAttr.forEach {
                        if (it !in attrIds && it.isNotBlank()) {
                            val attrId = it.substring(1, it.length - 1)
                            val attrName = it.substring(it.indexOf(":") + 3)
                            mAttributes.add(AttributeModel().apply {
                                this.attrValueId = attrId
                                this.attrValueName = attrName
                            })
                        }
                    }
                    // The summary shows the part after the last full-width colon of each name,
                    // joined with commas. Names without that colon show in full, and null names
                    // are dropped.
                    val attributeNames = mAttributes.mapNotNull {
                        it.attrValueName?.split("：")?.lastOrNull()
                    }.joinToString(separator = ",")
                    mTvGoodsAttribute.text = attributeNames
                }

                val groupId = goodsInfo.groupId
                if (groupId != null) {
                    if (mSpecialCateMap.containsKey(groupId)) {
                        mSpecialCateBrandLl.visibility = View.VISIBLE
                        mSpecialCateBrandList = mSpecialCateMap[groupId]
                    }
                }

                /**
                 * 商品详情 colors
                 */
                val selectColorList = LinkedHashSet<SelectColor>()
                /**
                 * 商品详情 sizes
                 */
                val selectSizeList = LinkedHashSet<SelectSize>()

                colorList?.forEach {
                    selectColorList.add(SelectColor(it.color, it.imageUrl))
                }
                goodsInfo.goodsSpec.forEach {
                    selectSizeList.add(SelectSize(it.size, true))
                }

                // The stock list is rebuilt from goodsSpec. Stock text is parsed with toInt, and
                // each entry keeps its spec code and saleable stock.
                mStockList.clear()
                val newStockList =
                    goodsInfo.goodsSpec.map { GoodsColorSize(it.color, it.size).apply {
                        stock = it.stock.toInt()
                        specCode = it.specCode
                        saleableStock = it.saleableStock
                    } }.toMutableList()
                mStockList.addAll(newStockList)

                mSelectColors.clear()
                mSelectColors.addAll(selectColorList.toList())
                mSelectSizes.clear()
                mSelectSizes.addAll(selectSizeList.toList())

                // After the category's sizes load, each selected size marks one not-yet-selected
                // entry with the same name. A repeated name therefore marks a different entry each
                // time.
                loadCateSize(mCate!!) {
                    val size = sizeWithCateIdMap[mCate!!.cateId]
                    mSelectSizes.forEach { itSelectSize ->
                        val findMatch: SelectSize? = size?.firstOrNull { it.sizeName == itSelectSize.sizeName && !it.isSelect }
                        findMatch?.isSelect = true
                    }
                }
                // The sale type is applied only when the batch returned one.
                if (saleTypeInfo != null) {
                    setSaleTypeInfo(saleTypeInfo)
                }
                setSelectColorText()
                setSelectSizeText()
                setStockCount()

                goodsInfo.featureServiceList?.let { list ->
                    if (list.isNotEmpty()) {
                        mGoodsDetailServiceListCache = list
                        notifySellerServiceDataChanged()
                    }
                }

                // Custom category ids replace the current selection. The description is rebuilt
                // after each id is added, so the final text covers the whole list.
                goodsInfo.cateLabelIdList?.let { list ->
                    if (list.isNotEmpty()) {
                        mSelectedCustomCateIds.clear()
                        list.forEach {
                            mSelectedCustomCateIds.add(it)
                            notifyCustomGoodsCateDataChanged()
                        }
                    }
                }
            }

            // Dismissed here on the normal path, while the early returns above dismiss it
            // themselves.
            mDialog!!.dismiss()
        }
    }

    /**
     * Turns every service switch off. Then, for each server service, it finds the switch whose tag
     * equals the serviceId and turns it on when status is 1. Services without a matching switch
     * are ignored.
     */
    override fun notifySellerServiceDataChanged() {
        mServiceSwitchViewCache.forEach {
            it.setChecked(false)
        }
        mGoodsDetailServiceListCache?.forEach { itFromServer ->
            for (box in mServiceSwitchViewCache) {
                if (itFromServer.serviceId == box.tag as String) {
                    box.setChecked(itFromServer.status == 1)
                    break
                }
            }
        }
    }

    /**
     * Lists "parent/child" for every child whose id is selected, in catalog order, separated by ",
     * ". Dropping the last two characters removes the trailing separator, so two matches give
     * "A/a1, B/b2". With no list or no selection, the text is cleared.
     */
    override fun notifyCustomGoodsCateDataChanged() {
        val customCateDesc = StringBuilder()
        if (!mCustomCateList.isNullOrEmpty() && mSelectedCustomCateIds.isNotEmpty()) {
            mCustomCateList!!.forEach { itDataParent: StoreCustomCateModel ->
                itDataParent.cateLabelList?.forEach { itDataChild: StoreCustomCateModel ->
                    if (mSelectedCustomCateIds.contains(itDataChild.cateId)) {
                        customCateDesc.append(itDataParent.cateName)
                            .append("/")
                            .append(itDataChild.cateName)
                            .append(", ")
                    }
                }
            }
        }
        val desc = if (customCateDesc.isNotEmpty()) {
            customCateDesc.substring(0, customCateDesc.length - 2)
        } else {
            ""
        }
        mCustomCateTv.text = desc
    }


    /**
     * 商品分类
     */
    private fun showCateDialog() {
        // Without category data the dialog cannot open.
        if (mGoodsCateData.isEmpty()) {
            toast("暂无分类信息，不能选择")
            return
        }

        // The dialog is built once, with the list loaded at that moment, and is reused on later
        // clicks.
        if (mCateDialog == null) {
            // Choosing a second-level category resets everything tied to the old one: weight from
            // the category, attributes, sizes, stock total and brand. Attributes and sizes are
            // loaded only when the cache has nothing for that category id.
            mCateDialog = GoodsAllClassifyDialog(this, mGoodsCateData) { cateData, twoCate ->
                mCate = Cate().apply {
                    this.id = twoCate.cateId.toString()
                    this.name = twoCate.cateName
                    this.weight = twoCate.weight
                    this.parentId = twoCate.parentId.toString()
                }


                mTvGoodsCategory.text = mCate!!.name
                mEtWeight.setText(mCate!!.weight)
                // 重置商品属性
                mTvGoodsAttribute.text = ""
                mAttributes.clear()
                if (!attrWithCateIdMap.containsKey(mCate!!.cateId)) {
                    loadCateAttr(mCate!!)
                }

                if (!sizeWithCateIdMap.containsKey(mCate!!.cateId)) {
                    loadCateSize(mCate!!)
                }

                // The group id is compared as text with the keys of mSpecialCateMap. A special
                // group with no brands still shows the row, along with the qualification hint.
                val groupId = cateData.groupId.toString()
                if (mSpecialCateMap.containsKey(groupId)) {
                    mSpecialCateBrandLl.visibility = View.VISIBLE
                    mSpecialCateBrandList = mSpecialCateMap[groupId]
                    if (mSpecialCateBrandList?.isNullOrEmpty() != false) {
                        showToast("暂无通过的品牌，请通过卖家个人中心-资质管理提交相关资质认证")
                    }
                } else {
                    mSpecialCateBrandLl.visibility = View.GONE
                }

                //重置尺寸
                mSelectSizes.clear()
                // Sizes are reset to a single selected "均码" entry, so the matrix becomes one entry
                // per color.
                mSelectSizes = arrayListOf(SelectSize("均码", true))
                setSelectSizeText()
                setStockCount()

                mBrandId = null
                mBrandNameTv.text = ""
            }
        }
        mCateDialog!!.show()
    }

    /**
     * 自定义分类弹框
     */
    private fun showCustomCateDialog() {
        if (mCustomCateList.isNullOrEmpty()) {
            showToast("暂无自定义分类，可前往批批管家去添加")
        } else {
            CustomGoodsCateSheet(this).apply {
                setOnSelectCateListener(object : CustomGoodsCateSheet.OnSelectCateListener {
                    override fun onSelected(
                        list: List<String>,
                        cateDescStr: String
                    ) {
                        mSelectedCustomCateIds.clear()
                        list.forEach {
                            mSelectedCustomCateIds.add(it)
                        }
                        mCustomCateTv.text = if (cateDescStr.length > 10) {
                            cateDescStr.substring(0, 10) + "..."
                        } else {
                            cateDescStr
                        }
                    }
                })
                // 商品的自定义分类列表
                setNewData(mCustomCateList!!, mSelectedCustomCateIds)
                PPSafeDialogUtils.showDialogSafely(this)
            }
        }
    }

    /**
     * Each row opens its editor. Submitting needs isTitleBlack() to pass and a network connection.
     * Every click is tracked after it is handled.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_category_textview -> {
                showCateDialog()
            }
            R.id.ll_attribute_value -> {
                showAttributeDialog()
            }
            R.id.ll_store_custom_cate_container -> {
                showCustomCateDialog()
            }
            R.id.select_color_layout -> {
                showSelectColorDialog()
            }
            R.id.select_size_layout -> {
                showSelectSizeDialog()
            }
            R.id.select_stock_layout -> {
                updateStock()
            }
            R.id.submit_button -> {
                if (isTitleBlack()) {
                    if (!NetworkUtil.isConnected(this)) {
                        toast(R.string.connect_failuer_toast)
                    } else {
                        saveAndSendQueue()
                    }
                }
            }
            R.id.ll_special_cate_brand_container -> {
                showBrandListDialog()
            }
            R.id.ll_supplier -> {
                onShowSupplierDialog()
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Opens UpdateStockActivity with the current matrix and waits for its result through
     * AvoidOnResult. A result with data replaces mStockList and shows the returned total. A
     * missing stock_map leaves the list empty.
     */
    private fun updateStock() {
        val intent = Intent(this, UpdateStockActivity::class.java)
            .putExtra("stock_arr", getGoodsColorSizes())

        AvoidOnResult(this).startForResult(intent)
            .subscribe {
                val data = it.data
                if (data != null) {
                    val countNum = data.getIntExtra("stock_num", 0)
                    val stockMap = data
                        .getSerializableExtra("stock_map") as ArrayList<GoodsColorSize>?
                    mTvSelectStock.text = countNum.toString()
                    mStockList.clear()
                    // 更新库存
                    if (stockMap != null) {
                        mStockList.addAll(stockMap)
                    }
                }
            }
    }

    /**
     * 获取商品的颜色尺寸
     */
    private fun getGoodsColorSizes(): ArrayList<GoodsColorSize> {
        // Builds the color-by-size matrix in color order, then size order, so 2 colors and 3 sizes
        // give up to 6 entries. Each pair takes stock, spec code, saleable stock and the empty
        // flag from the first matching mStockList entry. Without a match the pair gets stock 999
        // and an empty spec code. An entry equal to one already added is skipped.
        val newStockList = ArrayList<GoodsColorSize>()
        for (color in mSelectColors) {
            for (size in mSelectSizes) {
                val colorName = color.colorName
                val sizeName = size.sizeName
                var stock = 999
                var specCode = ""
                var saleableStock: String? = null
                // isEmpty takes the flag of the matching stock item and stays true when no item
                // matches.
                var isEmpty = true
                for (item in mStockList) {
                    if (item.color == colorName && item.size == sizeName) {
                        isEmpty = item.isEmpty
                        stock = item.stock
                        specCode = item.specCode ?: ""
                        if (item.saleableStock != null) {
                            saleableStock = item.saleableStock
                        }
                        break
                    }
                }
                val colorSize = GoodsColorSize(colorName, sizeName, stock, specCode)
                colorSize.saleableStock = saleableStock
                colorSize.isEmpty = isEmpty
                if (!newStockList.contains(colorSize)) {
                    newStockList.add(colorSize)
                }
            }
        }
        return newStockList
    }

    /**
     * 选择颜色添加颜色图
     */
    private fun showSelectColorDialog() {
        // Passes the current colors with their images to GoodsColorEditActivity. The edited list
        // comes back under request code 9.
        val modelList = ArrayList<GoodsColorModel>()
        mSelectColors.forEach { itData ->
            val model = GoodsColorModel()
            model.color = itData.colorName
            model.imageUrl = itData.skuImagePath
            modelList.add(model)
        }
        startActivityForResult(
            GoodsColorEditActivity.getIntent(this, modelList),
            9
        )
    }

    /**
     * 设置选择颜色文本
     */
    private fun setSelectColorText() {
        // Joins the color names with ", " in selection order. An empty list clears the text.
        val colorString = StringBuilder()
        if (mSelectColors.isNotEmpty()) {
            colorString
                .append(mSelectColors.first().colorName)
        }
        for (i in 1 until mSelectColors.size) {
            colorString
                .append(", ")
                .append(mSelectColors[i].colorName)
        }
        mTvSelectColor.text = colorString.toString()
    }

    /**
     * 设置库存个数
     */
    private fun setStockCount() {
        // Sums stock over the whole matrix, so each pair missing from mStockList adds 999. For
        // example, one color with sizes S and M, where only S is stored with 10, gives 1009.
        var total = 0
        val colorSizes = getGoodsColorSizes()
        for (color in colorSizes) {
            total += color.stock
        }
        mTvSelectStock.text = total.toString()
    }

    /**
     * 尺码分类
     */
    private fun showSelectSizeDialog() {
        // Requires a category, then works on that category's cached size list. With no cached
        // sizes, nothing opens.
        if (mCate == null) {
            toast("请选择分类")
            return
        }
        val sizes = sizeWithCateIdMap[mCate!!.cateId]
        if (sizes == null || sizes.isEmpty()) {
            return
        }

        // The dialog gets new SelectSize objects, so its edits do not touch the cached entries
        // until the listener runs.
        val selectSizeList = ArrayList(sizes.map {
            SelectSize(it.sizeName, it.isSelect)
        })
        val dialog = SelectSizeDialog(this, selectSizeList)
        // On confirm, the selection replaces mSelectSizes and the cache flags are reset. Each
        // chosen size then either marks its cache entry, found by equals, or is appended as a new
        // entry, so the sizes picked stay in this category's cache.
        dialog.setOnSizeChangedListener { selectSizes ->
            mSelectSizes.clear()
            mSelectSizes.addAll(selectSizes)
            sizes.forEach {
                it.isSelect = false
            }
            selectSizes.forEach { it ->
                val index = sizes.indexOf(it)
                if (-1 == index) {
                    sizes.add(it)
                } else {
                    sizes[index].isSelect = true
                }
            }
            setSelectSizeText()
            setStockCount()
        }
        dialog.show()
    }

    /**
     * 设置尺码文本
     */
    private fun setSelectSizeText() {
        // Joins the size names with ", " in selection order. An empty list clears the text.
        val sizeString = StringBuilder()
        if (mSelectSizes.isNotEmpty()) {
            sizeString.append(mSelectSizes.first().sizeName)
        }
        for (i in 1 until mSelectSizes.size) {
            sizeString
                .append(", ")
                .append(mSelectSizes[i].sizeName)
        }
        mTvSelectSize.text = sizeString.toString()
    }

    /**
     * setReleaseModel copies the form into mModel before check validates it. A visible brand row
     * needs a chosen brand. Saving starts only while the screen is in the foreground.
     */
    private fun saveAndSendQueue() {
        setReleaseModel()
        if (!mModel!!.check(this)) {
            return
        }
        if (mSpecialCateBrandLl.visibility == View.VISIBLE && mBrandId.isNullOrBlank()) {
            toast("请选择品牌")
            return
        }

        if (isShow) {
            mDialog!!.setMessage("保存中...")
            mDialog!!.show()
            postGoodsInfo()
        }
    }

    /**
     * 提交商品详情
     */
    private fun postGoodsInfo() {
        // Stops when there is no logged-in user while the screen is shown.
        if (mAccountManager.user == null && isShow) {
            toast("请先登录再进行操作")
            return
        }

        // Local files, meaning paths starting with "/", are compressed and placed in src for
        // upload. Remote URLs go to url unchanged. Photos and size charts are both handled this
        // way, while videos are added only when their path is local.
        val assetList = ArrayList<GoodsMedia>()
        // 商品图片
        for (model in mAddPictureView!!.photos) {
            val media = GoodsMedia()
            media.type = "image"
            if (model.imageUrl != null) {
                if (model.imageUrl!!.startsWith("/")) {
                    media.src = LuBanUtils.compressionImageSize(this, model.imageUrl!!)
                } else {
                    media.url = model.imageUrl!!
                }
            }
            assetList.add(media)
        }
        // 尺码表
        for (model in mAddSizeChart.photos) {
            val media = GoodsMedia()
            media.type = "sizeChart"
            if (model.imageUrl != null) {
                if (model.imageUrl!!.startsWith("/")) {
                    media.src = LuBanUtils.compressionImageSize(this, model.imageUrl!!)
                } else {
                    media.url = model.imageUrl!!
                }
            }
            assetList.add(media)
        }
        // 商品视频
        val videoPath = mReleasePresenter.videoPath
        val explainVideoPath = mReleasePresenter.explainVideoPath
        if (!videoPath.isNullOrEmpty() && videoPath.startsWith("/")) {
            assetList.add(
                GoodsMedia(
                    src = videoPath,
                    type = "video"
                )
            )
        }
        if (!explainVideoPath.isNullOrEmpty() && explainVideoPath.startsWith("/")) {
            assetList.add(
                GoodsMedia(
                    src = explainVideoPath,
                    type = "liveVideo"
                )
            )
        }

        val obsExcutors =
            ArrayList<PPObsTempUrlExcutor>(assetList.size)
        // Creates one upload task for each asset that has a src. The asset type picks the scenario
        // and path prefix, and only the explain video sets a file type.
        assetList.forEach forEach@{ asset ->
            if (asset.src.isNullOrBlank()) {
                return@forEach
            }
            val scenario: String
            var prefixPath: String? = null
            var fileType: String? = null
            when (asset.type) {
                "image" -> {
                    scenario = PPObsEnum.ObsScenario.GOODS.value
                    prefixPath = PPObsEnum.PathPrefix.GOODS_IMAGES.value
                }
                "video" -> {
                    scenario = PPObsEnum.ObsScenario.GOODS.value
                    prefixPath = PPObsEnum.PathPrefix.GOODS_VIDEO.value
                }
                "sizeChart" -> {
                    scenario = PPObsEnum.ObsScenario.GOODS.value
                    prefixPath = PPObsEnum.PathPrefix.GOODS_DETAIL.value
                }
                "liveVideo" -> {
                    scenario = PPObsEnum.ObsScenario.VIDEO.value
                    prefixPath = PPObsEnum.PathPrefix.GOODS_LIVE_VIDEOS.value
                    fileType = PPObsEnum.UPLOAD_FILE_TYPE.VIDEO.value
                }
                else -> {
                    scenario = PPObsEnum.ObsScenario.GOODS.value
                }
            }
            obsExcutors.add(
                PPObsTempUrlExcutor(
                    asset.src, scenario, prefixPath, fileType
                )
            )
        }
        // When there is nothing local to upload, the detail is posted right away with the current
        // URLs, cover first. Otherwise PPObs runs the tasks, and GoodsUploadListener receives the
        // asset list and this activity.
        if (obsExcutors.isEmpty()) {
            val coverImageUrl = mAddPictureView!!.photos?.firstOrNull {
                it.isCover
            }?.imageUrl ?: ""
            val videoUrl = mReleasePresenter.videoPath ?: ""
            val explainVideoUrl = mReleasePresenter.explainVideoPath ?: ""

            val copyImageList = arrayListOf<String>()
            mAddPictureView?.photos?.forEach {
                it.imageUrl?.run {
                    copyImageList.add(this)
                }
            }
            // Moves the cover to the front, so [a, b, c] with cover b becomes [b, a, c].
            copyImageList.remove(coverImageUrl)
            copyImageList.add(0, coverImageUrl)

            val copySizeChartList = arrayListOf<String>()
            mAddSizeChart.photos?.forEach {
                it.imageUrl?.run {
                    copySizeChartList.add(this)
                }
            }

            postGoodsDetail(
                coverImageUrl,
                videoUrl,
                explainVideoUrl,
                copyImageList,
                copySizeChartList
            )
            return
        }
        PPObs.getInstance()
            .excute(obsExcutors, GoodsUploadListener(assetList, this))
    }

    /**
     * Builds the NewGoodsInfo payload from the given URLs and the current screen state. It then
     * loads the default image as a bitmap through Mario and hands the payload to
     * PostGoodsBitmapListener.
     */
    internal fun postGoodsDetail(
        defImage: String,
        videoAccess: String,
        explainVideoAccess: String,
        photoAccess: List<String>,
        sizeChartAccess: List<String>
    ) {

        // Specs come from the same matrix shown to the user, so pairs missing from mStockList are
        // sent with stock 999.
        val colorSizes = getGoodsColorSizes()
        val goodsSpecs = ArrayList<GoodsSpec>(colorSizes.size)
        for (model in colorSizes) {
            val color = model.color
            val size = model.size
            val stock = model.stock.toString()
            val specCode = model.specCode
            goodsSpecs.add(
                GoodsSpec(
                    stock = stock,
                    color = color,
                    size = size ?: "",
                    specCode = specCode ?: ""
                )
            )
        }

        var selectServiceList: ArrayList<ServiceItem>? = null
        // Every switch that has a tag is sent with status 1 if checked and 0 if not. Without any
        // switches the list stays null.
        if (mServiceSwitchViewCache.isNotEmpty()) {
            selectServiceList = ArrayList(mServiceSwitchViewCache.size)
            for (box in mServiceSwitchViewCache) {
                if (box.tag == null) {
                    continue
                }
                selectServiceList.add(ServiceItem().apply {
                    this.serviceId = box.tag as String
                    this.status = if (box.isChecked) 1 else 0
                })
            }
        }


        val selectColorList: ArrayList<ColorImgInfo> = ArrayList()
        mSelectColors.forEach {
            selectColorList.add(ColorImgInfo().apply {
                color = it.colorName
                imageUrl = it.skuImagePath
            })
        }

        val saleInfo = SaleInfo().apply {
            saleType = mSelectedSaleTypeData
            day = mSelectedSaleTypeTimeData
        }

        val params = NewGoodsInfo().apply {
            this.defaultImage = defImage
            // 视频
            this.videoUrl = videoAccess
            // 讲解视频
            this.explainVideoUrl = explainVideoAccess
            // Durations in whole seconds, set either by the picker or by the asynchronous read in
            // loadInfo.
            this.videoSecond = mTotalTime.toString()
            this.explainVideoSecond = mExplainTotalTime.toString()

            this.weight = mModel?.weight ?: ""
            this.cateId = mModel?.classify?.id ?: ""
            this.description = mModel?.title ?: ""
            this.descriptionText = mEtDesc.text.toString()
            this.retailPrice = mModel?.retailPrice ?: ""
            this.packPrice = mModel?.packPrice ?: ""
            this.purchasePrice = mModel?.purchasePrice ?: ""
            this.addSoure = mModel?.addSource ?: ""

            this.photo = photoAccess

            // The code is trimmed of spaces and control characters at both ends.
            this.code = mEtGoodsCode.text.toString().trim { it <= ' ' }
            this.goodsSpec = goodsSpecs
            this.goodsAttr = mAttributes.map { it.attrId }
            this.goodsId = mModel?.goodsId ?: ""
            this.sizeChart = sizeChartAccess
            this.videoSource = mVideoSource

            brandId = mBrandId
            explainDesc = mExplainDesc
            explainVideoSource = mExplainVideoSource
            featureServiceList = selectServiceList
            val wrapList = mSelectedCustomCateIds
            // An empty custom category selection is sent as null rather than as an empty list.
            cateLabelIdList = if (wrapList.isEmpty()) null else wrapList
            this@EditReleaseActivity.mSelectedSupplierData?.let {
                this.supplierId = it.id.toString()
            }
            colorImageList = selectColorList
            this.saleInfo = saleInfo
            // The delete flags are written only when they are set, so otherwise the payload keeps
            // its own values.
            if (mIsDeleteVideo) {
                deleteVideo = mIsDeleteVideo
            }
            if (mDelExplainVideo) {
                delExplainVideo = 1
            }
        }

        val def = params.defaultImage
        Mario.with(this)
            .url(def)
            .asBitmap(PostGoodsBitmapListener(params, this))
    }

    /**
     * Copies the form into mModel: image URLs, category, title, description, prices and weight.
     * check and postGoodsDetail both read the result.
     */
    private fun setReleaseModel() {
        if (mModel == null) {
            mModel = ReleaseModel()
        }
        val imagePaths = ArrayList<String>()
        // Each photo URL is taken as text, in display order.
        for (model in mAddPictureView!!.photos) {
            imagePaths.add(model.imageUrl.toString())
        }

        mModel!!.images = imagePaths

        // When there is no mReleaseModel, or a category has been chosen, mModel.classify takes
        // mCate, which postGoodsDetail sends as cateId.
        val temp = mReleaseModel
        if (temp != null && mCate == null) {
            val cate =
                Cate()
            if (!TextUtils.isEmpty(temp.cateId) && !TextUtils.isEmpty(temp.cateName)) {
                cate.id = temp.cateId
                cate.name = temp.cateName
                temp.classify = cate
            }
        } else {
            mModel!!.classify = mCate
        }
        val title = mEtTitle.text.toString().trim { it <= ' ' }
        mModel!!.title = title
            .replace("/[\u1f60-\u1f64]|[\u2702-\u27b0]|[\u1f68-\u1f6c]|[\u1f30-\u1f70]{\u2600-\u26ff]/g", "")
            .trim { it <= ' ' }

        // Description and prices are copied as raw text, without trimming.
        mModel!!.setDesc(mEtDesc.text.toString())
        mModel!!.packPrice = mEtGoodsPackagePrice.text.toString()
        mModel!!.retailPrice = mEtGoodsGetPrice.text.toString()
        mModel!!.purchasePrice = mEtPurchasePrice.text.toString()
        mModel!!.weight = mEtWeight.text.toString()
    }

    /**
     * 特殊类目-品牌选择
     */
    private fun showBrandListDialog() {
        // Lists the brand names of the special category. Picking one closes the sheet and stores
        // the brand's name and id, which saveAndSendQueue then accepts.
        if (mSpecialCateBrandList.isNullOrEmpty()) {
            showToast("暂无通过的品牌，请通过卖家个人中心-资质管理提交相关资质认证")
        } else {
            PPSafeDialogUtils.showDialogSafely(
                PPSimpleBtmListSheet.Builder(this)
                    .showCancelBtn(true)
                    .title("请选择品牌")
                    .data(mSpecialCateBrandList!!.map { it.brandName })
                    .listener(object : PPSimpleBtmListSheet.OnItemClickListener {
                        override fun onClick(dialog: Dialog, position: Int) {
                            PPSafeDialogUtils.dismissDialogSafely(dialog)
                            val selectedBrand = mSpecialCateBrandList!![position]
                            mBrandNameTv.text = selectedBrand.brandName
                            mBrandId = selectedBrand.brandId
                        }
                    })
                    .build()
            )
        }
    }
}
