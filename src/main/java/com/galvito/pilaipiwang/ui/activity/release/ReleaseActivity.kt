/*
 * Drives the screen where a seller lists a new goods item or edits one passed in the intent: it
 * collects photos, size charts, video, title, prices, category, attributes, colours, sizes, stock,
 * brand and custom categories. onCreate first clears the form through initData, then fetches
 * categories, and in edit mode refills every field from the passed NewGoodsInfo. Colours and sizes
 * live in mSelectColors and mSelectSizes, and getGoodsColorSizes crosses them with mStockList to
 * get per-spec stock for display, the stock page and submission. Picker and editor pages answer
 * through onActivityResult by request code. On submit, getReleaseMode and check run, then
 * postGoodInfo builds a NewGoodsInfo, asks the server to verify it and queues it with
 * PPGoodsUploadManager. Handler message 6 then opens the success page, which either finishes this
 * screen or resets the form.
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
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.AttributeModel
import com.galvito.pilaipiwang.model.main.ReleaseModel
import com.galvito.pilaipiwang.model.release.Cate
import com.galvito.pilaipiwang.model.release.GoodsColorModel
import com.sydato.app.biz.publish.model.GoodsColorSize
import com.galvito.pilaipiwang.model.release.SelectColor
import com.galvito.pilaipiwang.model.release.SelectSize
import com.galvito.pilaipiwang.model.store.GoodsCateData
import com.galvito.pilaipiwang.model.upload.ColorImgInfo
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
import com.galvito.pilaipiwang.util.deletePic
import com.galvito.pilaipiwang.util.getColour
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.addphoto.AddAssetModel
import com.sydato.app.bundle.addphoto.AddPhotoView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.selector.PPMediaPicker
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.module.brandlicense.entity.SpecialCateBean
import com.sydato.module.goods.PPGoodsUploadManager
import com.sydato.module.goods.publish.dialog.CustomGoodsCateSheet
import com.sydato.net.GoodsApi
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sydato.ppbase.utils.PermissionsUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import io.github.anotherjack.avoidonresult.AvoidOnResult
import java.math.BigDecimal
import me.nereo.multi_image_selector.MultiImageSelectorActivity

/**
 * 普通上架Activity
 */
class ReleaseActivity : BaseReleaseActivity(), View.OnClickListener {

    /**
     * Paths returned by the last photo pick; when videoImage is set it is put at index 0 before
     * the list is turned into assets.
     */
    private var selectImages: ArrayList<String>? = null
    /**
     * Paths returned by the last size-chart pick, which allows at most 3 images.
     */
    private var selectSizeCharts: ArrayList<String>? = null

    /**
     * Source page taken from "from_view_page"; it is only passed on to the success page.
     */
    private var mFromView = 0

    /**
     * Category groups that have at least one second-level category; it stays empty until
     * loadCateInfo answers, and showCateDialog refuses to open while it is empty.
     */
    private var mGoodsCateData: ArrayList<GoodsCateData> = ArrayList()

    /**
     * Replaced by a fresh getReleaseMode() result on every submit; postGoodInfo reads weight,
     * category, title and prices from it.
     */
    private var mModel: ReleaseModel? = null
    /**
     * Built on first use, which is the initData call in onCreate.
     */
    private val modelManager by lazy { ReleaseModelManager(this) }

    /**
     * Double-submit guard: saveAndSendQueue sets it before the request, and it is cleared on a
     * failed verification or when the success page returns a result other than 1.
     */
    private var isSave = false
    /**
     * When not empty, it is put first in the picked photo list and stops the first picked photo
     * from becoming the cover.
     */
    private var videoImage = ""

    /**
     * When true, the colour editor is opened with the current colours; it is set by edit-mode
     * loading and after the colour editor returns.
     */
    private var mColorEditFlag = false

    /**
     * Colour and size selections; their cross product gives the specs, so an empty list here means
     * no specs at all.
     */
    private var mSelectColors: ArrayList<SelectColor> = ArrayList()
    private var mSelectSizes: ArrayList<SelectSize> = ArrayList()
    /**
     * Stock entries per colour and size, filled from the edited goods or from the stock page;
     * pairs missing here fall back to defaults in getGoodsColorSizes.
     */
    private val mStockList: ArrayList<GoodsColorSize> = ArrayList()

    /**
     * Only carries cateName and parentName from the category dialog into the NewGoodsInfo that
     * postGoodInfo builds.
     */
    private val goodsInfo = NewGoodsInfo()

    //是否在当前页面
    private var mCurrentActivityShow = false

    /**
     * Tracking value from "ACTIVITY_Sensors"; passed to the video editing calls and to the success
     * page.
     */
    private var mActivitySensors = "0"
    private var mActivityType = 0

    // 专卖分类品牌列表
    private var mSpecialCateBrandList: List<SpecialCateBean.BrandItem>? = null
    // 品牌ID
    private var mBrandId: String? = null

    /**
     * initData runs before initGoodsInfo so that, in edit mode, the server response overwrites the
     * cleared defaults and is not wiped by them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val topbar = Topbar.createTopbar(this, "普通上款")
        topbar.setBackgroundColor(getColour(R.color.color_F1F1F1))
        topbar.setOnLeftClickListener {
            showDefaultDialog()
        }
        // The extra is read twice; the ?: "" fallback only matters if the second read returns
        // null.
        if (intent.getStringExtra("ACTIVITY_Sensors") != null) {
            mActivitySensors = intent.getStringExtra("ACTIVITY_Sensors") ?: ""
        }
        mFromView = intent.getIntExtra("from_view_page", 0)
        mActivityType = intent.getIntExtra("intent_activity_type", 0)
        initViews()
        initData()
        loadCateInfo()
        initGoodsInfo()
        // Both the empty add slot and existing thumbnails lead to the camera permission request
        // and then the photo picker.
        mAddPictureView.setFrontViewClickListener(object : AddPhotoView.OnAddPictureViewClickListener {
            override fun onClick() {
                checkPermissions()
            }
        })
        mAddPictureView.setImageViewClickListener(object : AddPhotoView.OnAddPictureViewClickListener {
            override fun onClick() {
                checkPermissions()
            }

        })

        // Same flow for the size chart view, which leads to its own picker with request code 8.
        mAddSizeChart.setFrontViewClickListener(object : AddPhotoView.OnAddPictureViewClickListener {
            override fun onClick() {
                checkPermissionsOfSizeChart()
            }
        })
        mAddSizeChart.setImageViewClickListener(object : AddPhotoView.OnAddPictureViewClickListener {
            override fun onClick() {
                checkPermissionsOfSizeChart()
            }

        })
        mReleasePresenter.srcType = 1

        // Runs last so the video row is only made visible when a user is logged in.
        checkVideoRule()
    }

    override fun onResume() {
        super.onResume()
        mCurrentActivityShow = true
    }

    override fun onPause() {
        super.onPause()
        mCurrentActivityShow = false
    }

    // 判断视频上传权限
    private fun checkVideoRule() {
        // With no logged-in user the method returns and the video row keeps its layout visibility.
        AccountManager.getInstance().user ?: return
        val flVideo = findViewById<LinearLayout>(R.id.fl_recorder_video)
        flVideo.visibility = View.VISIBLE
    }

    /**
     * On success it keeps only groups with a non-empty twoCategoryList; a null payload becomes an
     * empty list, and an error only shows a toast.
     */
    private fun loadCateInfo() {
        mPPRequest.excute(
            PPParamSet(GoodsServerApi.requestParamSetAllCategoryList())
        ) { response ->
            if (response.hasException()) {
                toast(response.headExceptionMsg)
            } else {
                (response.getData<ArrayList<GoodsCateData>>(JavaUrl.QUERYALLCATEGORYLIST) ?: ArrayList()).let { list ->
                    mGoodsCateData = ArrayList(list.filter { it.twoCategoryList.isNullOrEmpty().not() })
                }
            }
        }
    }

    /**
     * Edit mode is decided by whether the KEY_GOODS_INFO extra is present; with no extra the form
     * stays as initData left it. The category list is fetched again here so the saved cateId can
     * be matched inside this callback.
     */
    private fun initGoodsInfo() {
        //传过来的要编辑的商品对象
        val editGoodsModel = intent.getSerializableExtra(KEY_GOODS_INFO) as NewGoodsInfo?

        if (editGoodsModel != null) {
            //编辑的类型
            mDialog.setMessage("加载中...")
            // Set before the request so the colour editor receives the goods' colours even if the
            // request later fails.
            mColorEditFlag = true
            mDialog.show()
            mRequest.excute(
                PPParamSet(GoodsServerApi.requestParamSetAllCategoryList())
            ) { response ->
                mDialog.dismiss()
                if (response.hasException()) {
                    toast(response.headExceptionMsg)
                } else {
                    val mData: ArrayList<GoodsCateData> =
                        (response.getData<ArrayList<GoodsCateData>>(JavaUrl.QUERYALLCATEGORYLIST) ?: ArrayList()).let { loadData ->
                            ArrayList(loadData.filter { it.twoCategoryList.isNullOrEmpty().not() })
                        }
                    // A photo is marked as cover when its URL equals defaultImage, so no photo is
                    // a cover when none matches.
                    val images = editGoodsModel.photo.mapIndexed { _, image ->
                        AddAssetModel().apply {
                            imageUrl = image
                            isCover = image == editGoodsModel.defaultImage
                        }
                    }
                    mAddPictureView.setImageList(ArrayList(images))
                    mAddPictureView.showImageViews()
                    // Duration is read asynchronously: onPrepared stores whole seconds (12500 ms
                    // gives 12) in mTotalTime, and the player is released in the prepared or error
                    // callback, or right away if setup throws.
                    if (editGoodsModel.videoUrl.isNotEmpty()) {
                        // 读取视频时长
                        val mediaPlayer = MediaPlayer()
                        mediaPlayer.setOnPreparedListener { player ->
                            mTotalTime = player.duration / 1000
                            player.release()
                        }
                        mediaPlayer.setOnErrorListener { player, _, _ ->
                            player.release()
                            true
                        }
                        try {
                            mediaPlayer.setDataSource(this, Uri.parse(editGoodsModel.videoUrl))
                            mediaPlayer.prepareAsync()
                        } catch (e: Exception) {
                            mediaPlayer.release()
                        }
                        // The video path goes to the presenter whether or not the duration could
                        // be read.
                        mReleasePresenter.setVideoPath(editGoodsModel.videoUrl, true)
                    }
                    val sizeChartModels = editGoodsModel.sizeChart.mapIndexed { _, image ->
                        AddAssetModel().apply {
                            imageUrl = image
                        }
                    }
                    mAddSizeChart.setImageList(ArrayList(sizeChartModels))
                    mAddSizeChart.showImageViews()
                    mEtTitle.setText(editGoodsModel.description)
                    mEtDesc.setText(editGoodsModel.descriptionText)
                    mEtGoodsGetPrice.setText(editGoodsModel.retailPrice)
                    mEtGoodsPackagePrice.setText(editGoodsModel.packPrice)
                    mEtWeight.setText(editGoodsModel.weight)
                    mEtGoodsCode.setText(editGoodsModel.code)
                    // Looks through every group's second-level list for a cateId whose string
                    // equals the saved cateId; break@loop leaves both loops at the first match.
                    loop@ for (goodsCateData in mData) {
                        val list = goodsCateData.twoCategoryList ?: continue@loop
                        for (subCateData in list) {
                            if (subCateData.cateId.toString() == editGoodsModel.cateId) {
                                val cate = Cate().apply {
                                    id = subCateData.cateId.toString()
                                    name = subCateData.cateName
                                    weight = subCateData.weight
                                    parentId = subCateData.parentId.toString()
                                }
                                mCate = cate
                                break@loop
                            }
                        }
                    }
                    // With no matching category the method stops here, so attributes, colours,
                    // sizes and stock keep the defaults from initData and only the label asks for
                    // a new choice.
                    if (mCate == null) {
                        mTvGoodsCategory.text = "类目失效，重新选择"
                        return@excute
                    }
                    val cate = mCate!!
                    mTvGoodsCategory.text = cate.name
                    mAttributes.clear()
                    // For each saved attribute id it searches every group; the break only leaves
                    // the child loop, so later groups are searched too before the labels are
                    // refreshed.
                    loadCateAttr(cate) { data ->
                        for (id in editGoodsModel.goodsAttr) {
                            for (attributeList in data) {
                                for (attribute in attributeList.child) {
                                    if (attribute.attrId == id) {
                                        mAttributes.add(
                                            AttributeModel().apply {
                                                attrId = attribute.attrId
                                                attrName = attribute.attrName
                                            }
                                        )
                                        break
                                    }
                                }
                            }
                        }
                        setSelectAttributeText(mAttributes)
                    }

                    // Linked sets drop duplicates by equals while keeping first-seen order,
                    // because goodsSpec repeats each size once per colour.
                    val colors = LinkedHashSet<SelectColor>()
                    val sizes = LinkedHashSet<SelectSize>()

                    editGoodsModel.colorImageList?.forEach { info ->
                        colors.add(SelectColor(info.color, info.imageUrl))
                    }
                    editGoodsModel.goodsSpec.forEach { spec ->
                        sizes.add(SelectSize(spec.size, true))
                    }
                    // Stock strings are parsed with toInt, which throws NumberFormatException on
                    // text that is not an integer.
                    mStockList.clear()
                    mStockList.addAll(editGoodsModel.goodsSpec.map { spec ->
                        GoodsColorSize(spec.color, spec.size).apply {
                            stock = spec.stock.toInt()
                            specCode = spec.specCode
                        }
                    })
                    mSelectColors.clear()
                    mSelectColors.addAll(colors.toList())
                    mSelectSizes.clear()
                    mSelectSizes.addAll(sizes.toList())
                    // When the category's first size is "均码" it is deselected first; then each
                    // saved size is marked in the category list, and a saved size the category
                    // lacks is appended as selected. For example saved [S, 38] against [均码, S, M]
                    // gives S selected and 38 added.
                    loadCateSize(cate) { data ->
                        if (data.isNotEmpty()) {
                            if (data.first().sizeName == "均码") {
                                data.first().isSelect = false
                            }
                        }
                        mSelectSizes.forEach { selectSize ->
                            var flag = false
                            loop@ for (listSize in data) {
                                if (listSize.sizeName == selectSize.sizeName) {
                                    flag = true
                                    listSize.isSelect = true
                                    break@loop
                                }
                            }
                            if (!flag) {
                                data.add(SelectSize(selectSize.sizeName, true))
                            }
                        }
                    }
                    // These run right after the two loads are started, without waiting for their
                    // callbacks.
                    setSelectColorText()
                    setSelectSizeText()
                    setStockCount()
                }
            }
        }
    }

    /**
     * Resets every field and selection to a blank form; it also runs after the success page
     * returns a result other than 1, so one screen can list several items.
     */
    private fun initData() {
        mModel = modelManager.getReleaseModel()
        mAddPictureView.setImageList(ArrayList())
        mAddPictureView.showImageViews()
        mTotalTime = 0
        mReleasePresenter.reset()
        mReleasePresenter.resetExplainVideo()
        mEtTitle.setText("")
        mEtDesc.setText("")
        mAddSizeChart.setImageList(ArrayList())
        mAddSizeChart.showImageViews()
        mEtGoodsGetPrice.setText("")
        mEtGoodsPackagePrice.setText("")
        mTvGoodsCategory.text = ""
        mTvGoodsAttribute.text = ""
        mStockList.clear()
        mSelectColors.clear()
        // A blank form starts with one colour "如图" and one size "均码", so getGoodsColorSizes gives
        // exactly one spec.
        mSelectColors.add(SelectColor("如图", true))
        setSelectColorText()
        mSelectSizes.clear()
        // A new list object replaces the old one.
        mSelectSizes = arrayListOf(SelectSize("均码", true))
        setSelectSizeText()
        setStockCount()
        mEtWeight.setText("")
        mEtGoodsCode.setText("")
        mScrollView.fullScroll(View.FOCUS_UP)


        // Clearing the category makes showSelectSizeDialog refuse until a category is chosen
        // again.
        mCate = null
        // 专卖分类
        mBrandNameTv.text = ""
        mSpecialCateBrandLl.visibility = View.GONE
        mCustomCateTv.text = ""
        mSelectedCustomCateIds.clear()
        setSaleTimeData()
    }

    private fun checkPermissions() {
        // The picker opens only from the permission callback.
        PermissionsUtils.requestCameraPermissions(this) {
            showSelectPicture()
        }
    }

    /**
     * 选择上传照片
     */
    private fun showSelectPicture() {
        // Current photo URLs are sent as the picker's default selection so existing choices stay
        // ticked; assets with a null URL are skipped.
        val defaultList = ArrayList<String>()
        if (mAddPictureView.getPhotos().isNotEmpty()) {
            mAddPictureView.getPhotos().forEach {
                it.imageUrl?.let { url ->
                    defaultList.add(url)
                }
            }
        }
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        // 是否显示相机
        intent.putExtra("show_camera", true)
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 30)
        // 选择模式
        intent.putExtra("select_count_mode", 1)
        // 默认选择
        intent.putExtra("default_list", defaultList)
        // Request code 1 is read in onActivityResult, where the result replaces the whole photo
        // list.
        startActivityForResult(intent, 1)
    }

    private fun checkPermissionsOfSizeChart() {
        PermissionsUtils.requestCameraPermissions(this) {
            showSelectSizeChart()
        }
    }

    private fun showSelectSizeChart() {
        val defaultList = ArrayList<String>()
        if (mAddSizeChart.getPhotos().isNotEmpty()) {
            mAddSizeChart.getPhotos().forEach {
                // Unlike the photo picker, a null URL here becomes the string "null" through
                // toString.
                defaultList.add(it.imageUrl.toString())
            }
        }
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        // 是否显示相机
        intent.putExtra("show_camera", true)
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 3)
        // 选择模式
        intent.putExtra("select_count_mode", 1)
        // 默认选择
        intent.putExtra("default_list", defaultList)
        // Request code 8 is read in onActivityResult and replaces the size chart list.
        startActivityForResult(intent, 8)
    }

    /**
     * 显示退出提示框
     */
    private fun showDefaultDialog() {
        // Confirming finishes the screen and drops all entered data; cancelling only closes the
        // dialog.
        val dialog = DefaultDialog(this)
        dialog.setTitle("提示")
        dialog.setMessage("要放弃本次上款么？")
        dialog.setOkButton("确定") {
            dialog.dismiss()
            this.finish()
        }
        dialog.setCancelButton("取消") {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed so leaving always goes through the confirm dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDefaultDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        super.finish()
        // The exit animation is set after super.finish so it applies to this close.
        overridePendingTransition(R.anim.activity_release_alpha_action_out, R.anim.push_bot_out)
    }

    /**
     * Every clickable row, the submit button included, is routed to onClick.
     */
    private fun initViews() {
        findViewById<View>(R.id.ll_category_textview).setOnClickListener(this)
        findViewById<View>(R.id.ll_attribute_value).setOnClickListener(this)
        findViewById<View>(R.id.select_color_layout).setOnClickListener(this)
        findViewById<View>(R.id.select_size_layout).setOnClickListener(this)
        findViewById<View>(R.id.select_stock_layout).setOnClickListener(this)
        mTvSubmit.setOnClickListener(this)
        // 初始化专卖分类品牌view
        findViewById<View>(R.id.ll_special_cate_brand_container).setOnClickListener(this)
        // 店铺自定义分类
        findViewById<View>(R.id.ll_store_custom_cate_container).setOnClickListener(this)
        // 选择供应商
        findViewById<View>(R.id.ll_supplier).setOnClickListener(this)
    }

    /**
     * 普通上款
     * @param requestCode 请求码
     * @param resultCode 状态码
     * @param data 回调接收参数
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK are ignored for every request code.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    selectImages = data?.getStringArrayListExtra("select_result")
                    if (!TextUtils.isEmpty(videoImage)) {
                        if (selectImages == null) {
                            selectImages = arrayListOf(videoImage)
                        } else {
                            // 视频默认第一张
                            selectImages!!.add(0, videoImage)
                        }
                    }
                    val imageModels = ArrayList<AddAssetModel>()
                    // A previous cover stays the cover if its URL is still among the picked paths.
                    val coverImages = mAddPictureView.getCoverImages()
                    selectImages?.forEach {
                        val model = AddAssetModel()
                        model.imageUrl = it
                        model.isCover = (coverImages != null) && (coverImages.imageUrl == model.imageUrl)
                        imageModels.add(model)
                    }
                    // An empty pick returns early and leaves the current photos as they were.
                    if (imageModels.size == 0) return
                    // With no surviving cover and no video image, the first picked photo becomes
                    // the cover.
                    if (imageModels.firstOrNull { it.isCover } == null && TextUtils.isEmpty(videoImage)) {
                        imageModels[0].isCover = true
                    }
                    mAddPictureView.setImageList(imageModels)
                    mAddPictureView.showImageViews()
                }

                8 -> {
                    // The picked paths fully replace the size charts; an empty pick leaves the old
                    // ones.
                    selectSizeCharts = data?.getStringArrayListExtra("select_result")
                    val imageModels = ArrayList<AddAssetModel>()
                    selectSizeCharts?.forEach {
                        val model = AddAssetModel()
                        model.imageUrl = it
                        imageModels.add(model)
                    }
                    if (imageModels.size == 0) return
                    mAddSizeChart.setImageList(imageModels)
                    mAddSizeChart.showImageViews()
                }

                // 视频编辑
                4 -> {
                    // With no data the editor is started from a stored path; otherwise the
                    // returned URI is resolved to a file first, and nothing happens if that gives
                    // null.
                    if (data == null) {
                        startEditVideoByPath(mActivitySensors, 1)
                    } else {
                        val file = startEditVideo(data.data, mActivitySensors, 1)
                        file?.let { toEditVideo(it.absolutePath, mActivitySensors, 1) }
                    }
                }

                9 -> {
                    // The colour editor's list replaces all colours; the unchecked cast fails if
                    // the extra is not an ArrayList of GoodsColorModel. Stock for new colour pairs
                    // then falls back to defaults.
                    val colorModels = data?.getSerializableExtra("data_result")
                    colorModels?.let {
                        colorModels as ArrayList<GoodsColorModel>
                        mSelectColors.clear()
                        colorModels.forEach {
                            mSelectColors.add(SelectColor(it.color, it.imageUrl))
                        }
                        setSelectColorText()
                        setStockCount()
                        mColorEditFlag = true
                    }
                }

                32 -> {
                    // Only the first picked path is used.
                    val paths = PPMediaPicker.obtainPathResult(data)
                    if (paths != null) {
                        val path = paths[0]
                        val media = MediaMetadataRetriever()
                        // The retriever is released in finally even if setDataSource throws; a
                        // missing duration counts as 0 ms.
                        val duration = try {
                            media.setDataSource(path)
                            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        } finally {
                            media.release()
                        }
                        val mms = duration?.toInt() ?: 0
                        // 毫秒换算为秒，向上取整
                        val seconds = BigDecimal(mms).divide(BigDecimal(1000), 0).toInt()
                        if(seconds < 5) {
                            toast("请选择一个大于5秒的视频")
                            return
                        }
                        // 视频大于五分钟不能上传
                        if (seconds > 300) {
                            toast("请选择一个小于5分钟的视频")
                            return
                        }
                        videoPath = path
                        mTotalTime = seconds
                        mReleasePresenter.setVideoPath(videoPath, true)
                        // Marks the video as coming from the local picker; postGoodInfo sends this
                        // as videoSource.
                        mVideoSource = "1"
                    }
                }

                // 视频编辑
                33 -> {
                    // A null result is ignored here, unlike code 4.
                    data ?: return
                    val file = startEditVideo(data.data, mActivitySensors, 1)
                    file?.let { toEditVideo(it.absolutePath, mActivitySensors, 1) }
                }
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each row opens its own picker; the click is reported to tracking after any branch
            // runs.
            R.id.ll_category_textview -> showCateDialog()
            R.id.ll_attribute_value -> showAttributeDialog()
            R.id.select_color_layout -> showSelectColorDialog()
            R.id.select_size_layout -> showSelectSizeDialog()
            R.id.select_stock_layout -> updateStock()
            R.id.submit_button -> {
                // Submission stops when isTitleBlack() returns false.
                if (!isTitleBlack()) {
                    return
                }
                // At least one photo is required before the model is built.
                if (mAddPictureView.getPhotos().isNotEmpty()) {
                    saveAndSendQueue()
                } else {
                    showToast("请至少上传一张图片")
                }
            }
            R.id.ll_special_cate_brand_container -> showBrandListDialog()
            R.id.ll_store_custom_cate_container -> showCustomCateDialog()
            R.id.ll_supplier -> onShowSupplierDialog()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun updateStock() {
        // The stock page gets the current colour-size grid, and on return its total and list are
        // used as they are, without a recount.
        val intent = Intent(this, UpdateStockActivity::class.java).putExtra("stock_arr", getGoodsColorSizes())
        AvoidOnResult(this).startForResult(intent).subscribe { info ->
            val data = info.data
            if (data != null) {
                val stockNum = data.getIntExtra("stock_num", 0)
                val stockSizeList = data.getSerializableExtra("stock_map") as ArrayList<GoodsColorSize>?
                mTvSelectStock.text = stockNum.toString()
                mStockList.clear()
                // A result with no stock list leaves mStockList empty, so every pair falls back to
                // the default stock.
                stockSizeList?.let {
                    mStockList.addAll(stockSizeList)
                }
            }
        }
    }

    /**
     * Built once and reused, so it keeps the category list it was given on first open.
     */
    private var mCateDialog: GoodsAllClassifyDialog? = null

    private fun showCateDialog() {
        if (mGoodsCateData.isEmpty()) {
            toast("暂无分类信息，不能选择")
            return
        }
        // On selection the category, default weight and attribute reset are applied. Attributes
        // and sizes load only when a cache map exists and lacks the id, since a null map makes the
        // == false test fail.
        if (mCateDialog == null) {
            mCateDialog = GoodsAllClassifyDialog(this, mGoodsCateData) { parentModel, model ->
                val cate = Cate().apply {
                    id = model.cateId.toString()
                    name = model.cateName
                    weight = model.weight
                    parentId = model.parentId.toString()
                }
                mCate = cate
                mTvGoodsCategory.text = cate.name
                mEtWeight.setText(cate.weight)
                mTvGoodsAttribute.text = ""
                mAttributes.clear()
                if (attrWithCateIdMap?.containsKey(cate.cateId) == false) {
                    loadCateAttr(cate)
                }
                if (sizeWithCateIdMap?.containsKey(cate.cateId) == false) {
                    loadCateSize(cate)
                }
                // Names are copied into the field goodsInfo for postGoodInfo; an empty name keeps
                // the previous value.
                if (!TextUtils.isEmpty(model.cateName)) {
                    goodsInfo.cateName = model.cateName!!
                }
                if (!TextUtils.isEmpty(parentModel.groupName)) {
                    goodsInfo.parentName = parentModel.groupName!!
                }
                val parentId = parentModel.groupId.toString()
                // A parent group found in mSpecialCateMap shows the brand row, which
                // saveAndSendQueue then requires; a null or empty brand list shows the same
                // notice.
                if (mSpecialCateMap.containsKey(parentId)) {
                    mSpecialCateBrandLl.visibility = View.VISIBLE
                    mSpecialCateBrandList = mSpecialCateMap[parentId]
                    if (mSpecialCateBrandList == null) {
                        // 关联品牌为空
                        showToast("暂无通过的品牌，请通过卖家个人中心-资质管理提交相关资质认证")
                    } else if (mSpecialCateBrandList?.isEmpty() == true) {
                        showToast("暂无通过的品牌，请通过卖家个人中心-资质管理提交相关资质认证")
                    }
                } else {
                    mSpecialCateBrandLl.visibility = View.GONE
                }
                // 分类切换时需要将尺码和品牌置空
                mSelectSizes.clear()
                mSelectSizes = arrayListOf(SelectSize("均码", true))
                setSelectSizeText()
                setStockCount()
                // 当前值置空
                mBrandId = null
                mBrandNameTv.text = ""
            }
        }
        mCateDialog?.show()
    }

    /**
     * 显示自定义分类选择弹框
     */
    private fun showCustomCateDialog() {
        // The custom category sheet opens only when mCustomCateList has entries.
        if (mCustomCateList.isNullOrEmpty()) {
            showToast("暂无自定义分类，可前往批批管家去添加")
            return
        }
        val picker = CustomGoodsCateSheet(this)
        picker.setOnSelectCateListener(object : CustomGoodsCateSheet.OnSelectCateListener {
            override fun onSelected(cateList: List<String>, cateDesc: String) {
                // The sheet's ids replace the whole previous selection.
                mSelectedCustomCateIds.clear()
                for (s in cateList) {
                    mSelectedCustomCateIds.add(s)
                }
                // Long descriptions are cut for display: a 12-character text shows its first 10
                // characters plus "...".
                mCustomCateTv.text = if (cateDesc.length > 10) {
                    cateDesc.substring(0, 10) + "..."
                } else {
                    cateDesc
                }
            }
        })
        picker.setNewData(mCustomCateList, mSelectedCustomCateIds)
        PPSafeDialogUtils.showDialogSafely(picker)
    }

    private fun showBrandListDialog() {
        if (mSpecialCateBrandList.isNullOrEmpty()) {
            showToast("暂无通过的品牌，请通过卖家个人中心-资质管理提交相关资质认证")
            return
        }
        // Names are added in list order so a sheet position indexes straight back into
        // mSpecialCateBrandList for the id.
        val data = ArrayList<String>(mSpecialCateBrandList!!.size)
        mSpecialCateBrandList?.forEach {
            data.add(it.brandName)
        }
        val picker = PPSimpleBtmListSheet.Builder(this).apply {
            showCancelBtn(true)
            title("请选择品牌")
            data(data)
            listener(object : PPSimpleBtmListSheet.OnItemClickListener {
                override fun onClick(sheet: Dialog, position: Int) {
                    PPSafeDialogUtils.dismissDialogSafely(sheet)
                    mBrandNameTv.text = mSpecialCateBrandList!![position].brandName
                    mBrandId = mSpecialCateBrandList!![position].brandId
                }

            })
        }.build()
        PPSafeDialogUtils.showDialogSafely(picker)
    }

    /**
     * 颜色修改
     */
    private fun showSelectColorDialog() {
        val models = ArrayList<GoodsColorModel>()
        // For a new goods item whose colours were never edited, the editor gets an empty list, not
        // the "如图" default.
        if (mColorEditFlag) {
            // 编辑传数据
            mSelectColors.forEach {
                val model = GoodsColorModel()
                model.color = it.colorName
                model.imageUrl = it.skuImagePath
                models.add(model)
            }
        }
        startActivityForResult(GoodsColorEditActivity.getIntent(this, models), 9)
    }

    private fun setSelectColorText() {
        // Joins colour names with ", "; an empty list gives an empty label.
        mTvSelectColor.text = StringBuilder().also {
            if (!mSelectColors.isEmpty()) {
                it.append(mSelectColors.first().colorName)
            }
            for (i in 1 until mSelectColors.size) {
                it.append(", ")
                it.append(mSelectColors[i].colorName)
            }
        }.toString()
    }

    private fun showSelectSizeDialog() {
        if (mCate == null) {
            toast("请选择分类")
            return
        }
        // Returns silently when the category's sizes are not cached yet or are empty.
        val sizeList = sizeWithCateIdMap?.get(mCate!!.cateId) ?: return
        if (sizeList.isEmpty()) return
        // The dialog works on copies, so the cached list only changes when a selection is
        // confirmed.
        val mList = ArrayList<SelectSize>()
        mList.addAll(sizeList.map {
            SelectSize(it.sizeName, it.isSelect)
        })
        SelectSizeDialog(this@ReleaseActivity, mList).apply {
            setOnSizeChangedListener { selectSizes ->
                mSelectSizes.clear()
                mSelectSizes.addAll(selectSizes)
                // On confirm the cached list is redone: all are deselected, then each chosen size
                // is matched by equals and selected, or appended when not found.
                sizeList.forEach { it.isSelect = false }
                selectSizes.forEach { size ->
                    val index = sizeList.indexOf(size)
                    if (-1 == index) {
                        sizeList.add(size)
                    } else {
                        sizeList[index].isSelect = true
                    }
                }
                setSelectSizeText()
                setStockCount()

                // The keyboard is hidden after a 100 ms delay once the dialog has closed.
                mHandler.postDelayed({
                    DeviceUtil.hideKeyboard(this@ReleaseActivity)
                }, 100)
            }
        }.show()
    }

    private fun setSelectSizeText() {
        mTvSelectSize.text = StringBuilder().also {
            if (!mSelectSizes.isEmpty()) {
                it.append(mSelectSizes.first().sizeName)
            }
            for (i in 1 until mSelectSizes.size) {
                it.append(", ")
                it.append(mSelectSizes[i].sizeName)
            }
        }.toString()
    }

    /**
     * Sums stock over every colour-size pair; unmatched pairs count 999 each, so 2 colours by 3
     * sizes with no stock entries shows 5994.
     */
    private fun setStockCount() {
        var count = 0
        getGoodsColorSizes().forEach {
            count += it.stock
        }
        mTvSelectStock.text = count.toString()
    }

    // 上传商品
    private fun saveAndSendQueue() {
        // The submit order is: build and check the model, require a brand when its row is shown,
        // require a colour, set the isSave guard, then show progress and post.
        mModel = getReleaseMode()
        if (mModel!!.check(this)) {
            // A blank or missing brand id stops submission only while the brand row is visible.
            if (mSpecialCateBrandLl.visibility == View.VISIBLE && (mBrandId == null || mBrandId!!.isBlank())) {
                toast("请选择品牌")
                return
            }
            if (mSelectColors.isEmpty()) {
                toast("请选择颜色")
            } else {
                // A second tap while a submit is pending returns here.
                if (isSave) return else isSave = true
                // An empty size list gets "均码" so each colour still yields one spec.
                if (mSelectSizes.isEmpty()) {
                    mSelectSizes.add(SelectSize("均码", true))
                }
                mDialog.setMessage("保存中...")
                mDialog.show()
                postGoodInfo()
            }
        }
    }

    /**
     * 提交商品
     */
    private fun postGoodInfo() {
        // Nothing is sent when no user is logged in.
        val user = AccountManager.getInstance().user ?: return
        var replaceImgList: ArrayList<ColorImgInfo>? = null
        var serviceImgInfoList: ArrayList<ServiceItem>? = null
        // Each cached service switch with a tag gives one item: the tag is cast to String as
        // serviceId, and status is 1 when checked, 0 when not.
        if (mServiceSwitchViewCache.isNotEmpty()) {
            serviceImgInfoList = ArrayList(mServiceSwitchViewCache.mapNotNull { service ->
                service.tag?.let {
                    ServiceItem().apply {
                        serviceId = it as String
                        status = if (service.isChecked) 1 else 0
                    }
                }
            })

        }
        // Each selected colour becomes a colour-image entry in selection order.
        ArrayList<ColorImgInfo>().let { list ->
            mSelectColors.forEach { colorModel ->
                list.add(ColorImgInfo().apply {
                    color = colorModel.colorName
                    this.imageUrl = colorModel.skuImagePath
                })
            }
            replaceImgList = list
        }
        // This local goodsInfo shadows the field; the field's names are read through
        // this@ReleaseActivity.
        val goodsInfo = NewGoodsInfo().apply {
            photo = ArrayList(mAddPictureView.getPhotos().map { it.imageUrl.toString() })
            sizeChart = ArrayList(mAddSizeChart.getPhotos().map { it.imageUrl.toString() })
            videoUrl = mReleasePresenter.videoPath.orEmpty()
            explainVideoUrl = mReleasePresenter.explainVideoPath.orEmpty()
            // defaultImage is the first photo flagged as cover; with none flagged it keeps
            // NewGoodsInfo's default.
            for (asset in mAddPictureView.getPhotos()) {
                if (asset.isCover) {
                    defaultImage = asset.imageUrl.toString()
                    break
                }
            }
            colorImageList = replaceImgList
            cateName = this@ReleaseActivity.goodsInfo.cateName
            parentName = this@ReleaseActivity.goodsInfo.parentName
            // Video lengths are sent as whole seconds in strings.
            videoSecond = mTotalTime.toString()
            explainVideoSecond = mExplainTotalTime.toString()
            weight = mModel?.weight.orEmpty()
            cateId = mModel?.classify?.id.orEmpty()
            description = mModel?.title.orEmpty()
            descriptionText = mEtDesc.text.toString()
            retailPrice = mModel?.retailPrice.orEmpty()
            packPrice = mModel?.packPrice.orEmpty()
            purchasePrice = mModel?.purchasePrice.orEmpty()
            addSoure = "1"
            // Trims leading and trailing characters up to and including space.
            code = mEtGoodsCode.text.toString().trim { it <= ' ' }
            // One spec per colour-size pair, in the same order and with the same stock defaults
            // shown on screen.
            goodsSpec = ArrayList(getGoodsColorSizes().map { colorSize ->
                GoodsSpec().apply {
                    color = colorSize.color
                    size = colorSize.size ?: ""
                    stock = colorSize.stock.toString()
                    specCode = colorSize.specCode ?: ""
                }
            })
            if (mSelectedSupplierData != null) {
                // 供应商
                supplierId = mSelectedSupplierData?.id.toString()
            }
            goodsAttr = ArrayList(mAttributes.map { it.attrId })
            storeId = user.storeId
            userId = user.userId
            videoSource = mVideoSource
            brandId = this@ReleaseActivity.mBrandId
            // 上传讲解视频
            explainDesc = this@ReleaseActivity.mExplainDesc
            explainVideoSource = this@ReleaseActivity.mExplainVideoSource
            // 服务信息
            featureServiceList = serviceImgInfoList
            // 自定义商品分类
            cateLabelIdList = mSelectedCustomCateIds.let {
                // An empty custom category selection is sent as null, not as an empty list.
                if (it.isEmpty()) null else it
            }
            saleInfo = SaleInfo().apply {
                saleType = mSelectedSaleTypeData
                day = mSelectedSaleTypeTimeData
            }
        }
        // The item is first verified by the server; only a passing answer queues it for upload.
        val verifyParam = GoodsApi.checkGoodsIsLegitimate(goodsInfo)
        val verifyRequestParamSet = PPParamSet(verifyParam)
        mRequest.excute(verifyRequestParamSet) { response ->
            mDialog.dismiss()
            if (response.hasException()) {
                response.getErrorException(verifyParam.tag)?.let {
                    // Error code 1005 shows the server's message in a dialog; every other error is
                    // shown as a toast. Both paths clear isSave so the user can resubmit.
                    if (it.code == 1005) {
                        // 商品信息不合法
                        isSave = false
                        val msg = it.message
                        val dialog = DefaultDialog(this).apply {
                            setMessage(msg)
                            setHideTitle()
                            setOkButton("确定", View.OnClickListener {
                                PPSafeDialogUtils.dismissDialogSafely(this)
                            })
                        }
                        PPSafeDialogUtils.showDialogSafely(dialog)
                        return@excute
                    }
                }
                toast(response.headExceptionMsg)
                isSave = false
            } else {
                // 校验通过，加入上传队列
                var editGoodsInfo = intent.getSerializableExtra(KEY_GOODS_INFO) as NewGoodsInfo?
                if (editGoodsInfo == null) {
                    //如果是新发布
                    PPGoodsUploadManager.getInstance().add(goodsInfo)
                } else {
                    deleteOldFile(editGoodsInfo, goodsInfo)
                    goodsInfo.id = editGoodsInfo.id
                    //编辑状态
                    PPGoodsUploadManager.getInstance().uploadAgain(goodsInfo)
                }
                // Message 6 makes mHandler open the success page.
                mHandler.sendEmptyMessage(6)
            }
        }
    }

    /**
     * 有差异的修改的图片删除
     * @param old 原图
     * @param cur 修改后的
     */
    private fun deleteOldFile(old: NewGoodsInfo, cur: NewGoodsInfo) {
        // Deletes every photo or size chart path in old that is absent from cur: old [a, b] and
        // cur [b, c] deletes only a.
        val oldPaths = arrayListOf<String>().apply {
            addAll(old.photo)
            addAll(old.sizeChart)
        }
        val curPaths = arrayListOf<String>().apply {
            addAll(cur.photo)
            addAll(cur.sizeChart)
        }
        oldPaths.forEach {
            if (!curPaths.contains(it)) {
                deletePic(it)
            }
        }
    }

    /**
     * Builds specs colour by colour, then size by size: colours [红, 蓝] and sizes [S, M] give 红S,
     * 红M, 蓝S, 蓝M. The contains check drops a pair already present by equals.
     */
    private fun getGoodsColorSizes(): ArrayList<GoodsColorSize> {
        val mList = ArrayList<GoodsColorSize>()
        for (i in mSelectColors.indices) {
            for (j in mSelectSizes.indices) {
                val colorName = mSelectColors[i].colorName
                val sizeName = mSelectSizes[j].sizeName
                // A colour and size pair with no entry in mStockList gets stock 999 and an empty
                // specCode. isEmpty takes the flag of the matched entry and stays true when no
                // entry matches.
                var stock = 999
                var specCode = ""
                var isEmpty = true
                loop@ for (k in mStockList.indices) {
                    val colorSize = mStockList[k]
                    val currentColor = colorSize.color
                    val currentSize = colorSize.size
                    if (currentColor == colorName && currentSize == sizeName) {
                        isEmpty = colorSize.isEmpty
                        stock = colorSize.stock
                        specCode = colorSize.specCode ?: ""
                        break@loop
                    }
                }
                val colorSize = GoodsColorSize(colorName, sizeName, stock, specCode).apply {
                    this.isEmpty = isEmpty
                }
                if (!mList.contains(colorSize)) {
                    mList.add(colorSize)
                }
            }
        }
        return mList
    }

    /**
     * Collects the form into a ReleaseModel for check(); photo URLs go in display order and the
     * category is the chosen Cate or null.
     */
    private fun getReleaseMode(): ReleaseModel {
        val model = ReleaseModel()
        val images = ArrayList<String>()
        if(mAddPictureView.getPhotos().isNotEmpty()) {
            mAddPictureView.getPhotos().forEach {
                images.add(it.imageUrl.toString())
            }
        }

        model.images = images
        //这里是上传页面的Cate类
        model.classify = mCate

        // 展示标题不带表情
        var regex =
            "[\\x{1F600}-\\x{1F64F}]|[\\x{2702}-\\x{27B0}]|[\\x{1F680}-\\x{1F6CF}]|[\\x{1F300}-\\x{1F70F}]|[\\x{2600}-\\x{26FF}]"
        // The title is trimmed, has characters in the listed emoji ranges removed, and is trimmed
        // again, so text that is only emoji gives an empty title.
        val title = mEtTitle.text.toString().trim { it <= ' ' }
            .replace(Regex(regex), "").trim { it <= ' ' }
        model.title = title
        model.desc = mEtDesc.text.toString()
        model.packPrice = mEtGoodsPackagePrice.text.toString()
        model.retailPrice = mEtGoodsGetPrice.text.toString()
        // Purchase price is set only when non-blank, so blank input keeps ReleaseModel's default.
        if (!mEtPurchasePrice.text.toString().isBlank()) {
            model.purchasePrice = mEtPurchasePrice.text.toString()
        }
        model.weight = mEtWeight.text.toString()
        return model
    }

    /**
     * Runs on the thread whose looper this Handler is built on; returning false lets the Handler's
     * own handleMessage also run.
     */
    private val mHandler = Handler(Handler.Callback {
        when (it.what) {
            5 -> {
                // Shows the not_front_network string as a toast.
                PPToast.show(resources.getString(R.string.not_front_network))
            }
            6 -> {
                // Attributes are cleared before the success page opens.
                mAttributes.clear()
                AvoidOnResult(this).startForResult(
                    ReleaseGoodsSuccessActivity.getIntent(
                        this,
                        mActivitySensors,
                        mFromView
                    )
                ).subscribe {
                    // Result code 1 closes this screen; any other result resets the form and
                    // clears isSave for the next item.
                    if (it.resultCode == 1) {
                        finish()
                    } else {
                        initData()
                        isSave = false
                    }
                }
            }
        }
        false
    })

    companion object {
        // Extra key for the goods being edited; both initGoodsInfo and postGoodInfo use its
        // presence to choose edit mode.
        private const val KEY_GOODS_INFO: String = "key_goods_info"

        /** Only the page it is opened from; sensors and activity type keep their defaults. */
        @JvmStatic
        fun getIntent(context: Context, fromView: Int): Intent {
            return Intent(context, ReleaseActivity::class.java).apply {
                putExtra("from_view_page", fromView)
            }
        }

        fun getIntent(
            context: Context,
            fromView: Int,
            activitySensors: String,
            activityType: Int
        ): Intent {
            // Sets the source page, tracking value and activity type, all read in onCreate.
            return Intent(context, ReleaseActivity::class.java).apply {
                putExtra("from_view_page", fromView)
                putExtra("ACTIVITY_Sensors", activitySensors)
                putExtra("intent_activity_type", activityType)
            }
        }

        /**
         * 编辑已有商品
         * @param goodsInfo 要编辑的商品
         */
        fun getIntent(context: Context, goodsInfo: NewGoodsInfo): Intent {
            // Opening with this extra puts the screen in edit mode, so initGoodsInfo fills the
            // form and postGoodInfo re-uploads under the old id.
            return Intent(context, ReleaseActivity::class.java).apply {
                putExtra(KEY_GOODS_INFO, goodsInfo)
            }
        }
    }
}
