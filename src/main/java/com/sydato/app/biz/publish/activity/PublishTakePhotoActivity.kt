/*
 * Lets a seller create or edit a goods listing (photos, title, price, code, category, colors,
 * sizes, stock per color and size, and weight) and submits it through PublishApi. onReady injects
 * the route extras, seeds one default color and size, loads the categories and, when a goods id
 * was passed, the existing goods. The init* helpers fill the form only after both of those loads
 * have returned, whichever finishes last. Colors × sizes, merged with mStockList, give the spec
 * rows that check() and publishGoods() use. Submitting runs check(), uploads any local images
 * through PPObs, replaces their paths with remote URLs in mUploadedImages, then publishes; a new
 * goods is also added to the room in mRoomID.
 */
package com.sydato.app.biz.publish.activity

import android.Manifest
import android.content.Intent
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.publish.R
import com.sydato.app.biz.publish.dialog.GoodsCategoryDialog
import com.sydato.app.biz.publish.dialog.GoodsColorDialog
import com.sydato.app.biz.publish.dialog.GoodsSizeDialog
import com.sydato.app.biz.publish.model.Category
import com.sydato.app.biz.publish.model.GoodsCategory
import com.sydato.app.biz.publish.model.GoodsColor
import com.sydato.app.biz.publish.model.GoodsColorSize
import com.sydato.app.biz.publish.model.GoodsInfo
import com.sydato.app.biz.publish.model.GoodsSize
import com.sydato.app.biz.publish.model.GoodsSpec
import com.sydato.app.biz.publish.net.PublishApi
import com.sydato.app.bundle.addphoto.AddAssetModel
import com.sydato.app.bundle.addphoto.AddPhotoView
import com.sydato.app.bundle.addphoto.dragsortgridview.DragSortGridView
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.InputUtil
import com.sydato.app.lib.utils.PPTextWatcher
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class PublishTakePhotoActivity : PPBaseActivity(), View.OnClickListener {
    // 房间id
    @JvmField
    var mRoomID: String? = null

    // 商品id
    @JvmField
    var mGoodsID: String? = null

    /**
     * Image paths passed in through the route's "object_array" extra; onReady turns each one into
     * an initial photo.
     */
    @JvmField
    var mTakePhotoData: List<String>? = null

    /**
     * Goods loaded from mGoodsID. While it is null, publishGoods creates a new goods and the init*
     * helpers do nothing; once set, publishing sends an update of this goods.
     */
    private var mGoodsInfo: GoodsInfo? = null

    private lateinit var mScrollView: NestedScrollView

    private lateinit var mAddPictureView: AddPhotoView

    // 标题控件
    private lateinit var mEtTitle: EditText

    // 标题数量
    private lateinit var mTvTitleSize: TextView

    // 价钱
    private lateinit var mEtGoodsGetPrice: EditText

    //商品编码
    private lateinit var mEtGoodsCode: EditText

    // 分类信息
    private lateinit var mTvGoodsCategory: TextView
    /**
     * Built on first use in showCateDialog and reused afterwards, so its listener is attached only
     * once.
     */
    private var mCateDialog: GoodsCategoryDialog? = null

    /**
     * Size lists per category, keyed by cateId as text. loadCateSize fills an entry;
     * showSelectSizeDialog reads it and also rewrites its selection flags.
     */
    private val sizeWithCateIdMap = HashMap<String, ArrayList<GoodsSize>>()

    // 库存
    private lateinit var mTvSelectStock: TextView

    /**
     * Top-level categories from loadCateInfo, keeping only those with at least one second-level
     * category; stays empty until that request succeeds.
     */
    private var mGoodsCateData = ArrayList<GoodsCategory>()

    // 提交按钮
    private lateinit var mTvSubmit: TextView
    /**
     * Copy of the chosen second-level category. check() refuses to submit while it is null, and
     * showSelectSizeDialog needs it to find cached sizes.
     */
    private var mCate: Category? = null

    // 颜色
    private var mSelectColors = ArrayList<GoodsColor>()

    // 尺码
    private var mSelectSizes = ArrayList<GoodsSize>()

    // 重量
    private lateinit var mEtWeight: EditText

    private lateinit var mTvSelectColor: TextView
    private lateinit var mTvSelectSize: TextView

    /**
     * Stock rows per color/size pair, filled from the stock page result or from the loaded goods.
     * getGoodsColorSizes looks pairs up here, and any color or size change empties it because the
     * rows belong to the old pairs.
     */
    private val mStockList = ArrayList<GoodsColorSize>()

    // 商品属性
    private var mGoodsSpec = ArrayList<GoodsSpec>()

    // 提交用的图片地址，本地图片上传后替换为远程地址
    private var mUploadedImages: ArrayList<String> = ArrayList()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_publish_take_photo
    }

    override fun initView() {
        initImmersionBar()
        mScrollView = findViewById(R.id.scroller_view_release)
        mAddPictureView = findViewById(R.id.add_view_picture)

        mEtWeight = findViewById(R.id.goods_weight)
        mTvSelectColor = findViewById(R.id.select_color)
        mTvSelectSize = findViewById(R.id.select_size)
        mTvSelectStock = findViewById(R.id.select_stock)

        mEtGoodsCode = findViewById(R.id.edit_release_goods_code)

        // Restricts the goods code input to characters matched by this pattern; other characters
        // are not accepted.
        InputUtil.addFilter(
            mEtGoodsCode,
            InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*")
        )
        mEtTitle = findViewById(R.id.goods_description)
        InputUtil.addFilter(
            mEtTitle,
            InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*")
        )
        mTvTitleSize = findViewById(R.id.tv_title_size)

        mTvGoodsCategory = findViewById(R.id.category_textview)

        mEtGoodsGetPrice = findViewById(R.id.et_price)
        mTvSubmit = findViewById(R.id.submit_button)

        findViewById<View>(R.id.select_stock_layout).setOnClickListener(this)
        findViewById<View>(R.id.select_size_layout).setOnClickListener(this)
        findViewById<View>(R.id.select_color_layout).setOnClickListener(this)
        findViewById<View>(R.id.ll_category_textview).setOnClickListener(this)
        mTvSubmit.setOnClickListener(this)

        InputUtil.addFilter(
            mEtTitle,
            InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef\\n]*")
        )
        // Caps the price text at MAX_AMT_SIZE characters by cutting longer input back and moving
        // the cursor to the end. The setText call fires this watcher again, but the shortened text
        // no longer exceeds the limit, so it stops there.
        mEtGoodsGetPrice.addTextChangedListener(object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (s.length > MAX_AMT_SIZE) {
                    mEtGoodsGetPrice.setText(s.subSequence(0, MAX_AMT_SIZE).toString())
                    mEtGoodsGetPrice.setSelection(mEtGoodsGetPrice.length())
                }
            }
        })

        // Applies the same truncation to the title at MAX_TITLE_SIZE, then refreshes the counter;
        // for example, 12 characters shows "12/30".
        mEtTitle.addTextChangedListener(object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (s.length > MAX_TITLE_SIZE) {
                    mEtTitle.setText(s.subSequence(0, MAX_TITLE_SIZE).toString())
                    mEtTitle.setSelection(mEtTitle.length())
                }
                mTvTitleSize.text = "${mEtTitle.length()}/$MAX_TITLE_SIZE"
            }
        })
        // Returning true for an Enter key event consumes it, so Enter triggers no further editor
        // action.
        mEtTitle.setOnEditorActionListener { _, _, event -> event != null && event.keyCode == KeyEvent.KEYCODE_ENTER }
        // While a photo is dragged to a new position, the three text inputs are disabled; they are
        // enabled again when the drag ends.
        mAddPictureView.setOnDragAndDropListener(object : DragSortGridView.OnDragAndDropListener {
            override fun onDragBegin() {
                mEtTitle.isEnabled = false
                mEtGoodsGetPrice.isEnabled = false
                mEtWeight.isEnabled = false
            }

            override fun onDragEnd() {
                mEtTitle.isEnabled = true
                mEtGoodsGetPrice.isEnabled = true
                mEtWeight.isEnabled = true
            }
        })


    }

    override fun onReady() {
        super.onReady()
        // Injection fills mRoomID, mGoodsID and mTakePhotoData from the route extras, so it must
        // run before the code below reads them.
        ARouter.getInstance().inject(this)
        // Starts with one preselected default color and one preselected default size, so a new
        // goods has a single spec pair until the user changes them.
        mSelectColors.clear()
        mSelectColors.add(GoodsColor("如图", true))
        mSelectSizes.clear()
        mSelectSizes = arrayListOf(GoodsSize("均码", true))
        setSelectColorText()
        setSelectSizeText()
        // Starts the category request; its result later fills the category, stock and color/size
        // fields if goods info is also present by then.
        loadCateInfo()
        // Both the add button and a tap on an image go through the permission check before the
        // picker opens.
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
        val list = ArrayList<AddAssetModel>()
        if (mTakePhotoData != null) {
            // The cover is read before the new list is set; an incoming path is marked as cover
            // only when it equals the current cover's URL.
            val coverImages: AddAssetModel? = mAddPictureView.coverImages
            for (s in mTakePhotoData!!) {
                val addAssetModel = AddAssetModel()
                addAssetModel.imageUrl = s
                addAssetModel.isCover = (coverImages != null && coverImages.imageUrl == addAssetModel.imageUrl)
                list.add(addAssetModel)

            }
        }
        mAddPictureView.setImageList(list)
        mAddPictureView.showImageViews()


        // In edit mode, loading the goods replaces the photos just shown with the goods' own
        // images.
        if (mGoodsID != null) {
            loadGoodsInfo()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, so backing out of the picker or stock page
        // leaves photos and stock untouched.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            REQUEST_CODE_SELECT_IMAGE -> {

                // Picked paths come back under "object_array"; a null or empty list changes
                // nothing.
                val photos: ArrayList<String>? = data?.getStringArrayListExtra("object_array")
                if (photos.isNullOrEmpty()) return
                val images = ArrayList<AddAssetModel>()
                val coverImages: AddAssetModel? = mAddPictureView.coverImages
                for (url in photos) {
                    val addAssetModel = AddAssetModel()
                    addAssetModel.imageUrl = url
                    addAssetModel.isCover =
                        (coverImages != null
                                && coverImages.imageUrl == addAssetModel.imageUrl)

                    images.add(addAssetModel)
                }
                if (images.isEmpty()) return

                // Existing photos are placed first and the newly picked images after them; for
                // example, 2 existing and 3 picked give 5 photos in that order.
                images.addAll(0, mAddPictureView.photos)
                mAddPictureView.setImageList(images)
                mAddPictureView.showImageViews()
            }

            REQUEST_CODE_STOCK -> {
                // The stock page returns the total count for the label and the full list of rows,
                // which replaces mStockList.
                val integer = data?.getIntExtra(STOCK_NUM, 0)
                val arr = data?.getSerializableExtra(STOCK_MAP) as ArrayList<GoodsColorSize>?
                mTvSelectStock.text = integer.toString()
                mStockList.clear()
                arr?.let { mStockList.addAll(it) }
            }

        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // 分类
            R.id.ll_category_textview -> showCateDialog()
            // 提交
            R.id.submit_button -> {
                if (check()) {
                    // Every photo URL goes into mUploadedImages in photo order. Those not starting
                    // with "http" are also collected as local files that need uploading; if there
                    // are none, the goods is published straight away.
                    val addImages = mutableListOf<String>()
                    if (mAddPictureView.photos.isNotEmpty()) {
                        mUploadedImages.clear()
                        for (photo in mAddPictureView.photos) {
                            val src = photo.imageUrl ?: continue
                            if (!src.startsWith("http")) {
                                addImages.add(src)
                            }
                            mUploadedImages.add(src)
                        }
                    }
                    PPLog.d(addImages)
                    if (addImages.isEmpty()) {
                        publishGoods()
                    } else {
                        uploadImages()
                    }
                }
            }
            // 颜色
            R.id.select_color_layout -> showSelectColorDialog()
            // 尺码
            R.id.select_size_layout -> showSelectSizeDialog()
            // 库存
            R.id.select_stock_layout -> ARouter.getInstance().build("/publish/goods_stock")
                .withObject(
                    "object_array",
                    getGoodsColorSizes()
                )
                .navigation(this, REQUEST_CODE_STOCK)

        }
        // Reports each click to the Sensors analytics helper after the action has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Builds one row per color × size pair; for example, 2 colors and 3 sizes give 6 rows. A pair
     * found in mStockList takes that row's stock, spec code and empty flag; otherwise it gets
     * stock 0, an empty spec code and isEmpty true. A row is skipped when the list already
     * contains an equal one, which matters because initColorAndSize can add the same color or size
     * more than once.
     */
    private fun getGoodsColorSizes(): ArrayList<GoodsColorSize> {
        val arrayList = ArrayList<GoodsColorSize>()

        for (i in mSelectColors.indices) {
            for (j in mSelectSizes.indices) {
                val color = mSelectColors[i].colorName
                val size = mSelectSizes[j].sizeName
                var stock = 0
                var specCode = ""
                var isEmpty = true
                for (stockItem in mStockList) {
                    if (stockItem.color == color && stockItem.size == size) {
                        isEmpty = stockItem.isEmpty
                        stock = stockItem.stock
                        specCode = stockItem.specCode.toString()
                        break
                    }
                }
                val goodsColorSize = GoodsColorSize(color, size, stock, specCode)
                goodsColorSize.isEmpty = isEmpty
                if (!arrayList.contains(goodsColorSize)) {
                    arrayList.add(goodsColorSize)
                }
            }
        }
        return arrayList
    }

    /**
     * Expects mUploadedImages to hold final URLs in photo order, since the cover is taken from it
     * at the view's cover index. It is called directly from onClick or from the upload callback.
     */
    private fun publishGoods() {
        showLoadingDialog("正在上传，请稍候...")
        val coverImageUrl = mUploadedImages[mAddPictureView.coverIndex]
        val weight = mEtWeight.text.toString()
        val cateID = mCate?.cateId.toString()
        val goodsTitle = getGoodsTitle()
        val price = mEtGoodsGetPrice.text.toString()
        val goodsCode = mEtGoodsCode.text.toString()
        // Spec rows are rebuilt on every call from the current color × size pairs, each with id 0.
        mGoodsSpec.clear()
        for (goodsColorSize in getGoodsColorSizes()) {
            val color = goodsColorSize.color
            val size = goodsColorSize.size.toString()
            val stock = goodsColorSize.stock.toString()
            val specCode = goodsColorSize.specCode.toString()
            val goodsSpec = GoodsSpec(0, color, size, specCode, stock)
            mGoodsSpec.add(goodsSpec)
        }
        // A null mGoodsInfo means a new goods is created; otherwise the loaded goods is passed so
        // the request updates it.
        val paramSet: PPParamSet.Param = if (mGoodsInfo == null) {
            PublishApi.createPublishGoodsParam(
                mUploadedImages,
                coverImageUrl,
                goodsTitle,
                price,
                cateID,
                mGoodsSpec,
                weight,
                goodsCode
            )
        } else {
            PublishApi.createUpdateGoodsParam(
                mGoodsInfo!!,
                mUploadedImages,
                coverImageUrl,
                goodsTitle,
                price,
                cateID,
                mGoodsSpec,
                weight,
                goodsCode
            )
        }
        val request = PPRequest()
        request.excute(PPParamSet(paramSet)) { result: PPResponse ->
            dismissLoadingDialog()
            // On error only the message is shown and the screen stays open for another try.
            if (result.hasException()) {
                PPToast.show(result.headExceptionMsg)
                return@excute
            }
            // A new goods is read from the response under its save path and, if it has an id,
            // added to the live room. The screen then closes without waiting for that second
            // request.
            if (mGoodsInfo == null) {
                PPToast.show("上传成功")
                val data = result.getData("/goods/front/saveAddGoods") as GoodsInfo?
                data?.goodsId?.let { addGoodsToLiveRoom(it) }
            } else {
                PPToast.show("修改成功")
            }
            finish()
        }
    }

    /**
     * Sends the room id and the new goods id; the response is ignored, so a failure here is never
     * shown to the user.
     */
    private fun addGoodsToLiveRoom(goodsID: String) {
        val addGoodsToLiveRoomParam = PublishApi.addGoodsToLiveRoom(mRoomID, goodsID)
        val request = PPRequest()
        request.excute(PPParamSet(addGoodsToLiveRoomParam)) { _: PPResponse ->
        }
    }

    /**
     * Uploads only the local photos, chosen by the same "http" prefix rule as onClick, under the
     * GOODS scenario and path prefix.
     */
    private fun uploadImages() {
        val images: MutableList<String> = ArrayList()

        for (addAssetModel in mAddPictureView.photos) {
            val src = addAssetModel.imageUrl ?: continue
            if (src.startsWith("http")) {
                continue
            }
            images.add(src)
        }
        showLoadingDialog("正在上传，请稍候...", false, false)
        PPObs.getInstance().excute(
            images, PPObsEnum.ObsScenario.GOODS,
            PPObsEnum.PathPrefix.GOODS_TAKE_UPDATE,
            object : IPPObsListener {
                override fun onUploadProgress(progress: Int) {
                    super.onUploadProgress(progress)
                }

                override fun onUploadSuccess(obsResult: PPObsResult) {
                    super.onUploadSuccess(obsResult)
                }

                override fun onUploadFail(obsResult: PPObsResult) {
                    // A failed file closes the loading dialog; onUploadComplete still decides
                    // whether anything is published.
                    dismissLoadingDialog()
                }

                // Any failure shows a toast, closes the dialog and publishes nothing. On full
                // success, each result's source path is looked up in mUploadedImages and the first
                // matching entry is replaced by its access URL, or by empty text if there is none;
                // for example, [remote, "/x/b.jpg"] becomes [remote, URL of b]. publishGoods then
                // runs.
                override fun onUploadComplete(
                    isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>
                ) {
                    if (!isAllSuccess) {
                        PPToast.show("图片上传失败")
                        dismissLoadingDialog()
                        return
                    }
                    run {
                        for (result in urlList) {
                            var targetIndex = -1
                            for (i in 0 until mUploadedImages.size) {
                                if (mUploadedImages[i] == result.srcPath) {
                                    targetIndex = i
                                    break
                                }
                            }
                            if (targetIndex >= 0) {
                                mUploadedImages[targetIndex] = result.accessUrl ?: ""
                            }
                        }
                    }
                    publishGoods()
                }
            })
    }

    /**
     * Validates in this order and stops at the first failure with a toast: at least one photo, a
     * non-empty title within MAX_TITLE_SIZE, a price, a category, total stock above 0 across all
     * color × size pairs, and a weight of at most 10.
     */
    private fun check(): Boolean {
        val imgList = ArrayList<String>()
        if (mAddPictureView.photos.isNotEmpty()) {
            for (addAssetModel in mAddPictureView.photos) {
                imgList.add(addAssetModel.imageUrl.toString())
            }
        }
        if (imgList.size < 1) {
            PPToast.show("请至少上传一张图片")
            return false
        }
        val title = getGoodsTitle()
        if (title.isEmpty()) {
            PPToast.show("商品标题不能为空")
            return false
        }
        if (title.length > MAX_TITLE_SIZE) {
            PPToast.show("标题长度超过字数限制")
            return false
        }
        val price = mEtGoodsGetPrice.text.toString()
        if (price.isEmpty()) {
            PPToast.show("请填写价格")
            return false
        }
        if (mCate == null) {
            PPToast.show("分类不能为空")
            return false
        }


        var totalStock = 0
        for (goodsColorSize in getGoodsColorSizes()) {
            totalStock += goodsColorSize.stock
        }
        if (totalStock <= 0) {

            PPToast.show("库存不能为0")
            return false
        }
        val weight = mEtWeight.text.toString()
        // Weight text that does not parse counts as 0 and passes; "10" passes and "10.5" fails.
        if ((weight.toFloatOrNull() ?: 0f) > 10) {
            PPToast.show("重量不能超过10公斤")
            return false
        }

        return true
    }

    /**
     * Trims characters at or below a space (spaces and control characters) from both ends, both
     * before and after the replace step.
     */
    private fun getGoodsTitle(): String {
        return mEtTitle.text.toString().trim { it <= ' ' }.replace(
            "/[\u1f60-\u1f64]|[\u2702-\u27b0]|[\u1f68-\u1f6c]|[\u1f30-\u1f70]{\u2600-\u26ff]/g",
            ""
        ).trim { it <= ' ' }
    }

    private fun showCateDialog() {
        // Without category data, a tap retries the load and tells the user there are no categories
        // yet.
        if (mGoodsCateData.isEmpty()) {
            loadCateInfo()
            PPToast.show("暂无分类信息，不能选择")
            return
        }
        if (mCateDialog == null) {
            mCateDialog = GoodsCategoryDialog(this, mGoodsCateData)
            mCateDialog?.setListener(object : GoodsCategoryDialog.OnSelectCategoryListener {
                override fun onSelectCategory(
                    goodsCategory: GoodsCategory,
                    category: Category
                ) {
                    // The selection is copied into a new Category before being kept in mCate. Its
                    // weight also fills the weight input, and its sizes are fetched only when not
                    // already cached.
                    val cloneCategory = Category()
                    cloneCategory.cateId = category.cateId
                    cloneCategory.cateName = category.cateName
                    cloneCategory.weight = category.weight
                    cloneCategory.parentId = category.parentId
                    mTvGoodsCategory.text = cloneCategory.cateName
                    mCate = cloneCategory
                    mEtWeight.setText(cloneCategory.weight.toString())
                    if (!sizeWithCateIdMap.containsKey(cloneCategory.cateId.toString())) {
                        loadCateSize(cloneCategory)
                    }
                }
            })
        }
        mCateDialog?.show()
    }

    /**
     * Loads the goods for mGoodsID and fills the form from it. A failure only shows the message,
     * and the loading dialog closes either way.
     */
    private fun loadGoodsInfo() {
        showLoadingDialog()
        val param = PublishApi.requestGoodsDetail(mGoodsID)
        val request = PPRequest()
        request.excute(PPParamSet(param)) { result: PPResponse ->
            if (result.hasException()) {
                PPToast.show(result.headExceptionMsg)
            } else {
                mGoodsInfo = result.getData(param.tag) as GoodsInfo?
                setupGoodsInfo()
            }
            dismissLoadingDialog()
        }
    }

    /**
     * Shows the goods' photos, marking as cover the one equal to its default image. It then fills
     * category, stock and colors/sizes through the init* helpers, which act only once category
     * data has arrived.
     */
    private fun setupGoodsInfo() {
        if (mGoodsInfo == null) return
        val photo = mGoodsInfo?.photo
        if (photo != null) {
            val images = ArrayList<AddAssetModel>()
            val coverImage = mGoodsInfo!!.defaultImage
            for (image in photo) {
                val imageAssets = AddAssetModel()
                imageAssets.imageUrl = image
                imageAssets.isCover = (coverImage == imageAssets.imageUrl)
                images.add(imageAssets)
            }
            if (images.size == 0) {
                return
            }
            mAddPictureView.setImageList(images)
            mAddPictureView.showImageViews()
        }
        mEtTitle.setText(mGoodsInfo?.description)
        mEtGoodsGetPrice.setText(mGoodsInfo?.retailPrice)
        initCategory()
        // Stock and color/size are filled only when the goods has a spec list.
        if (mGoodsInfo?.goodsSpec != null) {
            initStock()
            initColorAndSize()
        }
        mEtWeight.setText(mGoodsInfo?.weight)
        mEtGoodsCode.setText(mGoodsInfo?.code)
    }

    /**
     * Fetches all categories. On success it keeps those with second-level entries and reruns the
     * three init* helpers, which covers the case where the goods info arrived first.
     */
    private fun loadCateInfo() {
        val param = PublishApi.requestParamSetAllCategoryList()
        val request = PPRequest()
        request.excute(PPParamSet(param)) { result: PPResponse ->
            if (result.hasException()) {
                PPToast.show(result.headExceptionMsg)
            } else {
                val data = (result.getData(param.tag) as List<GoodsCategory>?).orEmpty()
                mGoodsCateData = ArrayList<GoodsCategory>(data.filter {
                    !it.twoCategoryList.isNullOrEmpty()
                })
                initCategory()
                initStock()
                initColorAndSize()
            }
        }
    }

    /**
     * Searches every second-level category for the goods' cateId; because the loop does not break,
     * the last match found is the one kept in mCate.
     */
    private fun initCategory() {
        if (mGoodsCateData.isEmpty()) return
        if (mGoodsInfo == null) return
        for (mGoodsCategory in mGoodsCateData) {
            if (mGoodsCategory.twoCategoryList == null) {
                continue
            }
            for (category in mGoodsCategory.twoCategoryList!!) {
                if (category.cateId == mGoodsInfo!!.cateId.toInt()) {
                    mTvGoodsCategory.text = category.cateName
                    val cloneCategory = Category()
                    cloneCategory.cateId = category.cateId
                    cloneCategory.cateName = category.cateName
                    cloneCategory.weight = category.weight
                    cloneCategory.parentId = category.parentId
                    mCate = cloneCategory
                }
            }
        }
    }

    /**
     * Adds one stock row per goods spec and shows their sum; for example, specs with stock 3 and 5
     * show 8. Rows are appended to whatever mStockList already holds.
     */
    private fun initStock() {
        if (mGoodsCateData.isEmpty()) return
        if (mGoodsInfo == null) return
        var allStock = 0
        val goodsSpecList = mGoodsInfo?.goodsSpec
        if (goodsSpecList != null) {
            val arrayList = ArrayList<GoodsColorSize>()
            for (goodsSpec in goodsSpecList) {
                arrayList.add(
                    GoodsColorSize(
                        goodsSpec.color,
                        goodsSpec.size, goodsSpec.stock.toInt(), goodsSpec.specCode
                    )
                )
                allStock += goodsSpec.stock.toInt()
            }
            mStockList.addAll(arrayList)
        }
        mTvSelectStock.text = allStock.toString()
    }

    /**
     * Selected colors and sizes get one entry per spec, so red/S and red/M add red twice. The
     * labels use de-duplicated lists instead, showing "red" and "S, M".
     */
    private fun initColorAndSize() {
        if (mGoodsCateData.isEmpty()) return
        if (mGoodsInfo == null) return
        mSelectColors.clear()
        mSelectSizes.clear()
        for (goodsSpec in mGoodsInfo?.goodsSpec.orEmpty()) {
            mSelectColors.add(GoodsColor(goodsSpec.color, true))
            mSelectSizes.add(GoodsSize(goodsSpec.size, true))
        }
        val colors = ArrayList<String?>()
        val sizes = ArrayList<String?>()
        for (goodsSpec in mGoodsInfo?.goodsSpec.orEmpty()) {
            if (!colors.contains(goodsSpec.color)) {
                colors.add(goodsSpec.color)
            }
            if (!sizes.contains(goodsSpec.size)) {
                sizes.add(goodsSpec.size)
            }
        }
        val colorString = StringBuilder()
        if (colors.isNotEmpty()) colorString.append(colors.first())
        for (i in 1 until colors.size) {
            colorString.append(", ").append(colors[i])
        }
        mTvSelectColor.text = colorString.toString()
        val sizeString = StringBuilder()
        if (sizes.isNotEmpty()) sizeString.append(sizes.first())
        for (i in 1 until sizes.size) {
            sizeString.append(", ").append(sizes[i])
        }
        mTvSelectSize.text = sizeString.toString()
        // If the goods' category sizes are not cached, they are loaded and those matching the
        // goods' sizes are marked selected before the list is cached.
        mCate?.let { cate ->
            if (!sizeWithCateIdMap.containsKey(cate.cateId.toString())) {
                loadCateSize(cate) {
                    for (goodsSize in it) {
                        goodsSize.isSelect = false
                        for (size in sizes) {
                            if (goodsSize.sizeName == size) {
                                goodsSize.isSelect = true
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Confirming new colors resets the stock list and count to zero, because the stored rows
     * belong to the previous pairs.
     */
    private fun showSelectColorDialog() {
        val dialog = GoodsColorDialog(this, mSelectColors)
        dialog.setOnColorChangedListener { selectColors: List<GoodsColor> ->
            mStockList.clear()
            mTvSelectStock.text = "0"
            mSelectColors.clear()
            mSelectColors.addAll(selectColors)
            setSelectColorText()
        }
        dialog.show()
    }

    /**
     * Joins the selected color names with ", ", or shows empty text when none are selected.
     */
    private fun setSelectColorText() {
        val colors = StringBuilder()
        if (!mSelectColors.isEmpty()) {
            colors.append(mSelectColors.first().colorName)
        }
        for (i in 1 until mSelectColors.size) {
            colors.append(", ").append(mSelectColors[i].colorName)
        }
        mTvSelectColor.text = colors.toString()
    }

    /**
     * Choosing sizes needs a category whose size list is cached and non-empty; otherwise the user
     * is told to pick a category or refresh.
     */
    private fun showSelectSizeDialog() {
        val cate = mCate ?: run {
            PPToast.show("请选择分类")
            return
        }
        val key = cate.cateId.toString()
        val sizes = sizeWithCateIdMap[key] ?: run {
            PPToast.show("请重新刷新页面")
            return
        }
        if (sizes.isEmpty()) {
            PPToast.show("请重新刷新页面")
            return
        }
        // The dialog works on copies, so the cached list changes only when the user confirms.
        val cloneList =
            ArrayList<GoodsSize>(sizes.map { GoodsSize(it.sizeName, it.isSelect) })
        val dialog = GoodsSizeDialog(this, cloneList)
        dialog.setOnSizeChangedListener { selectSizes ->
            mStockList.clear()
            mTvSelectStock.text = "0"
            mSelectSizes.clear()
            mSelectSizes.addAll(selectSizes)
            // On confirm, the cache's flags are cleared and set again from the chosen sizes; a
            // chosen size the cache does not contain is appended to it.
            for (size in sizes) {
                size.isSelect = false
            }
            for (size in selectSizes) {
                val indexOf = sizes.indexOf(size)
                if (-1 == indexOf) {
                    sizes.add(size)
                } else {
                    sizes[indexOf].isSelect = true
                }
            }
            setSelectSizeText()
        }
        dialog.show()
    }

    /**
     * Requests a category's size names and puts the default size first, marked selected. The
     * optional listener sees the list before it is stored in sizeWithCateIdMap, so any selection
     * flags it changes end up in the cache. On error nothing is cached.
     */
    protected fun loadCateSize(
        cate: Category, listener: ((ArrayList<GoodsSize>) -> Unit)? = null
    ) {
        showLoadingDialog("加载中...")
        val param = PublishApi.requestParamSetCategorySize(cate.cateId)
        val request = PPRequest()
        request.excute(PPParamSet(param)) { result: PPResponse ->
            dismissLoadingDialog()
            if (result.hasException()) {
                PPToast.show(result.headExceptionMsg)
            } else {
                val arrays = (result.getData(param.tag) as List<String>?).orEmpty()
                val sizes = ArrayList<GoodsSize>(arrays.map {
                    GoodsSize(it)
                })
                sizes.add(0, GoodsSize("均码"))
                sizes.first().isSelect = true
                listener?.invoke(sizes)
                sizeWithCateIdMap[cate.cateId.toString()] = sizes
            }
        }

    }

    private fun setSelectSizeText() {
        val sizes = StringBuilder()
        if (!mSelectSizes.isEmpty()) {
            sizes.append(mSelectSizes.first().sizeName)
        }
        for (i in 1 until mSelectSizes.size) {
            sizes.append(", ").append(mSelectSizes[i].sizeName)
        }
        mTvSelectSize.text = sizes.toString()
    }

    /**
     * Asks for camera and storage permission; the picker opens only if all of them are granted.
     */
    private fun checkPermissions() {
        PPPermission.with(this)
            .permission(Manifest.permission.CAMERA)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request { permissions, allGranted ->
                if (allGranted) {
                    showSelectPicture()
                } else {
                    PPToast.show("请同意权限")
                }
            }
    }

    /**
     * Passes the number of photos that have a URL as "count" to the picker screen; its result
     * arrives in onActivityResult.
     */
    private fun showSelectPicture() {
        var count = 0
        if (mAddPictureView.photos.isNotEmpty()) {
            for (addAssetModel in mAddPictureView.photos) {
                if (addAssetModel.imageUrl == null) continue
                count++
            }
        }
        ARouter.getInstance().build("/publish/take_photo")
            .withInt("count", count)
            .withBoolean("flag", true)
            .navigation(this, REQUEST_CODE_SELECT_IMAGE)
    }

    companion object {
        /**
         * Maximum length of the price text in characters.
         */
        const val MAX_AMT_SIZE = 7
        /**
         * Title length limit, used by the input watcher, the counter and check().
         */
        const val MAX_TITLE_SIZE = 30
        const val REQUEST_CODE_IMAGE = 1
        /**
         * Request codes for the stock page and the picker; STOCK_NUM and STOCK_MAP are the result
         * extras read in onActivityResult.
         */
        const val REQUEST_CODE_STOCK = 2
        const val REQUEST_CODE_SELECT_IMAGE = 3
        const val STOCK_NUM = "stock_num"
        const val STOCK_MAP = "stock_map"
        const val MAX_SELECT_IMAGE = 30
    }
}
