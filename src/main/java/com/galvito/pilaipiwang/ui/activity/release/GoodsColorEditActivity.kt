/*
 * Lets the user build and edit a list of goods colors, each with a name and an optional image, and
 * hands the final list back to the calling screen as an activity result. Starting colors come from
 * the intent that getIntent builds. loadInitData fetches the system color catalog, and
 * initSystemColor turns it into a name-to-color map that the adapter uses to show a swatch next to
 * any matching name. Colors can be typed into the footer field, picked in GoodsColorEditSheet, or
 * changed row by row, and mPositionSelectedFlag remembers which row a sheet or gallery round trip
 * belongs to. On submit the list is filtered and checked for duplicates, local images are
 * uploaded, and onUpdateComplete returns copies under DATA_RESULT.
 */
package com.galvito.pilaipiwang.ui.activity.release

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.release.GoodsColorModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.galvito.pilaipiwang.ui.dialog.release.GoodsColorEditSheet
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.KeyboardUtil
import com.sydato.net.GoodsApi
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import me.nereo.multi_image_selector.MultiImageSelectorActivity

/**
 * Acts as the click listener only for the submit button registered in initView; every other view
 * has its own lambda listener.
 */
class GoodsColorEditActivity : PPBaseActivity(),View.OnClickListener {

    private lateinit var mBlankView: View
    private lateinit var mContentRv: RecyclerView
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    /**
     * Raw catalog from the server, null until loadInitData succeeds; a sheet opened before the
     * load finishes or after it fails receives null.
     */
    private var mSystemColorList: List<GoodsColorModel>? = null
    private var mCustomColorEt: EditText? = null
    internal lateinit var mAdapter: ColorEditAdapter
    /**
     * Maps a color name to its parsed ARGB int; initSystemColor rebuilds it and the adapter's text
     * watcher reads it to decide whether a row shows a swatch.
     */
    internal val mSystemColorBook = HashMap<String,Int>()

    /**
     * Index of the row whose child view was last tapped, kept so the sheet callback and
     * onActivityResult can write back to that row; -1 means no row, and it is reset to -1 only
     * after a gallery image is applied.
     */
    internal var mPositionSelectedFlag = -1
    private val mRequest = PPRequest()

    override fun initView() {
        // Unchecked cast; when the extra is absent the list is null and the adapter starts with no
        // rows.
        val colorList = if (intent.hasExtra(KEY_GOODS_INIT_COLORS))
            intent.getSerializableExtra(KEY_GOODS_INIT_COLORS) as ArrayList<GoodsColorModel> else null
        findViewById<View>(R.id.tv_submit).setOnClickListener(this)
        initImmersionBar(R.color.color_FFFFFF)
        mMultiStatusLayout = findViewById(R.id.multistatus_layout)
        mContentRv = findViewById(R.id.rv_content)
        mContentRv.layoutManager = LinearLayoutManager(this)
        mAdapter = ColorEditAdapter()
        mContentRv.adapter = mAdapter
        // The footer layout is used only to build layout params (attach is false); the view is
        // attached by setFooterView further down.
        val mFooterView = LayoutInflater.from(this)
            .inflate(R.layout.item_goods_color_edit_footer_layout,
                mAdapter.footerLayout as ViewGroup?,
                false)
        mBlankView = findViewById(R.id.v_blank)
        // Tapping the blank area commits any pending custom input, without the empty-input toast.
        mBlankView.setOnClickListener {
            onCustomInputComplete(); SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        mCustomColorEt = mFooterView.findViewById(R.id.et_custom_color)
        mCustomColorEt!!.imeOptions = EditorInfo.IME_ACTION_DONE
        mCustomColorEt!!.isSingleLine = true
        // Returning false leaves default editor-action handling in place; passing true means empty
        // input on Done shows the hint toast.
        mCustomColorEt!!.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onCustomInputComplete(true)
            }
            false
        }
        // Losing focus also commits the typed text, silently when the text is empty.
        mCustomColorEt!!.onFocusChangeListener =
            View.OnFocusChangeListener { _, focused ->
                if (!focused) {
                    onCustomInputComplete()
                }
            }
        mAdapter.setFooterView(mFooterView)
        mAdapter.setHeaderFooterEmpty(false, true) //数据为空时不显示头部，但显示尾部
        // Commits typed text first so the sheet's initial selection, taken from
        // getSelectedColorSet, already includes it.
        mFooterView.setOnClickListener {
            onCustomInputComplete()
            val sheet = GoodsColorEditSheet(this, mSystemColorList)
            sheet.setOnColorSelectedListener(object:GoodsColorEditSheet.OnColorSelectedListener{
                override fun onColorListSelected(
                    removeSysColor: List<String>,
                    newSysColorList: List<GoodsColorModel>?
                ) {

                    // The sheet reports the system colors to drop and the newly chosen ones, and
                    // handlerMergeColorData turns the current rows plus those two into the new
                    // adapter data.
                    val mergeColorList = handlerMergeColorData(mAdapter.data,
                            newSysColorList, removeSysColor)
                    mAdapter.setNewData(mergeColorList)
                }

            })

            sheet.setInitData(getSelectedColorSet())
            PPSafeDialogUtils.showDialogSafely(sheet)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The position is stored before the branch because the sheet callback and the gallery
        // result arrive later and need to know which row to update.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            mPositionSelectedFlag = position
            when (view?.id) {
                R.id.iv_delete -> {
                    mAdapter.remove(mPositionSelectedFlag)
                }
                R.id.iv_selecte_image -> {
                    // The chosen image path is written into this row in onActivityResult, keyed by
                    // request code 1.
                    openGallery()
                    onCustomInputComplete()
                }
                R.id.fl_color_value -> {
                    val sheet = GoodsColorEditSheet(this, mSystemColorList)
                    sheet.setOnColorSelectedListener(object:GoodsColorEditSheet.OnColorSelectedListener{
                        override fun onColorListSelected(
                            removeSysColor: List<String>,
                            newSysColorList: List<GoodsColorModel>?
                        ) {
                            // Only the first returned color is used, which replaces the row's name
                            // and value; an empty result leaves the row as it was, though the list
                            // is still refreshed.
                            var model:GoodsColorModel? = null
                            if(!newSysColorList.isNullOrEmpty()){
                                model = newSysColorList[0]
                            }
                            model?.let {
                                mAdapter.data[mPositionSelectedFlag].color = it.color
                                mAdapter.data[mPositionSelectedFlag].colorValue = it.colorValue
                            }
                            mAdapter.notifyDataSetChanged()

                        }

                    })

                    // 数据回显
                    val selectedColor = mAdapter.data[mPositionSelectedFlag]
                    // Sends this row's own name as the preselection, and the other rows' names
                    // (excluding this one) as the already-used set.
                    val sysCurrentSelected = ArrayList<String>(2)
                    if(!selectedColor.color.isNullOrEmpty()){
                        sysCurrentSelected.add(selectedColor.color ?: "")
                    }
                    sheet.setInitData(sysCurrentSelected, getSelectedColorSet(sysCurrentSelected),true)
                    PPSafeDialogUtils.showDialogSafely(sheet)

                }
            }
        }
        // 加载初始化数据
        colorList?.let { mAdapter.setNewData(it) }
        // 加载系统颜色数据列表
        mMultiStatusLayout.showLoadingLayout()
        // Runs after the initial colors are set, so the catalog refresh in initSystemColor rebinds
        // rows that already exist.
        loadInitData()
    }

    /**
     * 合并已编辑与新选中的颜色数据
     */
    fun handlerMergeColorData(
        sourceColorList: List<GoodsColorModel>,
        newColorList: List<GoodsColorModel>?,
        removeColorList: List<String>,
    ): List<GoodsColorModel> {
        // Example: source [Red, Blue], remove [Blue], new [Red, Green] gives [Red, Green]. Kept
        // source rows are the same objects and keep their imageUrl; each added color is a fresh
        // model carrying only color and colorValue.
        val mergeData = ArrayList<GoodsColorModel>()
        val sourceColorName = ArrayList<String>()
        // 先处理原始数据
        sourceColorList?.forEach {
            if(!removeColorList.contains(it.color)){
                mergeData.add(it)
                sourceColorName.add(it.color?:"")
            }
        }
        // 再把当前选中的新颜色加入列表
        newColorList?.forEach {
            // New colors are checked only against the kept source names (null names stored as ""),
            // not against one another.
            if(!sourceColorName.contains(it.color)){
                mergeData.add(GoodsColorModel().also { model->
                    model.color = it.color
                    model.colorValue = it.colorValue
                })
            }
        }
        return mergeData
    }

    /**
     * 处理自定义颜色输入完成，并添加数据列表中
     * */
    private fun onCustomInputComplete(shouldToastHint: Boolean = false) {
        // The body runs only when ButtonClickUtils.isFastDoubleClick() returns true and the footer
        // field exists.
        if (ButtonClickUtils.isFastDoubleClick() && mCustomColorEt != null) {
            KeyboardUtil.hideKeyboard(this)
            val inputColor = mCustomColorEt!!.text.toString().trim()
            if (inputColor.isNotBlank()) {
                // Exact, case-sensitive match against the trimmed input; for example "Red " trims
                // to "Red" and is rejected if a row named "Red" exists.
                var isInvalidColor = false //输入颜色重复
                mAdapter.data.forEach {
                    if (inputColor == it.color) {
                        isInvalidColor = true
                        // This only moves on to the next element, but the flag is already true, so
                        // the result is the same.
                        return@forEach
                    }
                }
                if (isInvalidColor) {
                    showToast("不能有重复颜色")
                    return
                }
                val colorModel = GoodsColorModel()
                colorModel.color = inputColor
                // Any exception from addData is swallowed, and the field is still cleared
                // afterwards.
                try {
                    mAdapter.addData(colorModel)
                }catch (ex:Exception){

                }
                // Posted so that clearing the field and scrolling happen after the RecyclerView
                // has handled the insert; once the text is cleared, a later Done or focus-loss
                // call finds blank input and adds nothing.
                mContentRv.post {
                    mCustomColorEt!!.setText("")
                    mContentRv.scrollToPosition(mAdapter.data.size - 1)
                }
            } else if (shouldToastHint) {
                showToast("请输入有效颜色")
            }
        }
    }


    private fun loadInitData() {
        val paramSet = PPParamSet()
        val param = GoodsApi.createGoodsColorListParam()
        paramSet.addParam(param)
        // The loading layout is replaced by content whether or not the request succeeds; on
        // failure mSystemColorList keeps its previous value and the book is not rebuilt.
        mRequest.excute(paramSet) { result ->
            mMultiStatusLayout.showContentLayout()
            if (result.hasException()) {
                showToast(result.headExceptionMsg)
                return@excute
            }
            // Unchecked cast of the tagged result to a list of models.
            mSystemColorList = result.getData(param.tag) as List<GoodsColorModel>?
            initSystemColor(mSystemColorList) // 加载颜色列表

        }
    }

    /**
     * 初始化颜色选择列表
     */
    private fun initSystemColor(systemColorList: List<GoodsColorModel>?) {
        // Cleared first so a reload drops stale names. Each top-level catalog item holds a nested
        // colorList, and entries with a missing name or value are skipped; later entries with the
        // same name overwrite earlier ones.
        mSystemColorBook.clear()
        systemColorList?.forEach {item->
            item.colorList?.forEach {
                val name = it.color
                if(name.isNullOrEmpty()){
                    return@forEach
                }
                val colorValue = it.colorValue
                if (colorValue.isNullOrEmpty()){
                    return@forEach
                }
                try {
                    // Example: colorValue "FF0000" becomes "#FF0000" and parses to opaque red; a
                    // value that Color.parseColor rejects throws and that entry is dropped.
                    val rgb = String.format("#%s", colorValue)
                    val color = Color.parseColor(rgb)
                    mSystemColorBook[name] = color
                }catch (ex:Exception){
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }


    /**
     * 获取当前已选颜色,可根据条件过滤获取
     * @param filterColorList 需要过滤的颜色列表
     */
    private fun getSelectedColorSet(filterColorList:List<String> = emptyList()):List<String>{
        // Returns a list, not a set, in adapter order; null, blank and filtered names are skipped.
        val set = ArrayList<String>()
        mAdapter.data?.forEach {
            it.color?.let {color->
                if(color.isNotBlank() && !filterColorList.contains(color)){
                    set.add(color)
                }
            }
        }
        return set
    }

    /**
     * 从相册选择图片
     */
    private fun openGallery() {
        // Camera and storage permissions are requested together; the selector opens from onGranted
        // without checking the all flag.
        PPPermission.with(this)
            .permission(Manifest.permission.CAMERA)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // 启动相册选择
                    val intent = Intent(this@GoodsColorEditActivity,
                        MultiImageSelectorActivity::class.java)
                    intent.putExtra("show_camera", true)
                    intent.putExtra("max_select_count", 1)
                    intent.putExtra("select_count_mode", 1)
                    // Request code 1 is the one onActivityResult matches to apply the picked
                    // image.
                    startActivityForResult(intent, 1)
                }

                // One toast is shown for each matching permission in the denied list.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    for (p in permissions) {
                        if (p == Manifest.permission.CAMERA) {
                            PPToast.show("您没有授权相机权限")
                        }
                        if (p == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
                            PPToast.show("您没有授权读取权限")
                        }
                    }
                }
            })
    }

    /**
     * 查看单张照片
     */
    private fun openCheckPhoto(imgPath: String) {

        val imgList = arrayListOf<String>()
        imgList.add(imgPath)
        startActivity(
            PhotoPreviewActivity.getIntent(this,
                0,
                imgList)
        )
    }


    /**
     * Commits pending input first so text typed but not yet confirmed is included in the submitted
     * list.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_submit) {
            onCustomInputComplete() //输入完成后，放入列表
            val colorList = mAdapter.data
            // The emptiness check uses the unfiltered rows, while the limit and duplicate checks
            // below use only the rows with non-blank names.
            if (colorList.isEmpty()) {
                PPToast.show("请选择有效颜色")
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return
            }
            val fullList = colorList.filter { !it.color.isNullOrBlank() }

            // The limit counts only named rows; for example 61 named rows plus 3 blank ones are
            // refused.
            if (fullList.size > 60) {
                showToast("最多添加60个颜色")
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return
            }
            if (checkParamIsLegal(fullList)) {
                requestUpdateImage(fullList)
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 验证数据有效性
     */
    private fun checkParamIsLegal(data: List<GoodsColorModel>): Boolean {
        // Example: [Red, Blue, Red, Red] gives repeatList [Red, Red], so the toast lists Red
        // twice.
        val colors = ArrayList<String>(data.size)
        val repeatList = ArrayList<String>()
        data.forEach {
            val color = it.color ?: ""
            if (colors.contains(color)) {
                repeatList.add(color)
            }
            colors.add(color)
        }
        if (repeatList.size > 0) {
            showToast("列表中存在相同的颜色：$repeatList")
            return false
        }
        return true
    }

    /**
     * 请求图片上传
     */
    private fun requestUpdateImage(data: List<GoodsColorModel>) {
        showLoadingDialog()
        // A path counts as local when it is non-empty and does not start with "http", so https
        // URLs are also treated as already uploaded.
        val localImgList = ArrayList<String>()
        data.forEach {
            val path = it.imageUrl ?: ""
            if (path.isNotEmpty()
                && !path.startsWith("http")
            ) {
                localImgList.add(path)
            }
        }
        if (localImgList.isNotEmpty()) {
            PPObs.getInstance()
                .excute(localImgList,
                    2048,
                    PPObsEnum.ObsScenario.GOODS,
                    PPObsEnum.PathPrefix.GOODS_SKU_IMAGES,
                    object : IPPObsListener {
                        override fun onUploadComplete(
                            isAllSuccess: Boolean,
                            urlList: ArrayList<PPObsResult>,
                        ) {
                            dismissLoadingDialog()
                            if (!isAllSuccess) {
                                showToast("图片上传失败，请重试")
                                return
                            }
                            // Upload results are matched to rows by order. Example: rows A
                            // (local), B (http), C (local) with two results: A gets urlList[0], B
                            // is untouched, C gets urlList[1], then the index reaches 2 and the
                            // loop stops.
                            var localImgIndex = 0
                            for (i in data.indices) {
                                val item = data[i]
                                val imgPath = item.imageUrl ?: ""
                                if (imgPath.isNotEmpty()
                                    && !imgPath.startsWith("http")
                                ) {
                                    // 上传成功，返回链接
                                    item.imageUrl = urlList[localImgIndex++].accessUrl
                                }
                                // Stops once every result is used, so the remaining rows keep
                                // their current imageUrl.
                                if (localImgIndex >= urlList.size) break
                            }
                            // The models in data have been changed in place, so the result built
                            // from them carries the remote URLs.
                            onUpdateComplete(data) // 所有图片上传完毕，回调结果
                        }

                        override fun onUploadFail(result: PPObsResult) {
                        }

                        override fun onUploadSuccess(result: PPObsResult) {
                        }

                    })
        } else {
            // When there is nothing to upload, the result is returned at once without calling
            // dismissLoadingDialog.
            onUpdateComplete(data) // 无需上传图片，直接回调结果
        }
    }

    private fun onUpdateComplete(data: List<GoodsColorModel>) {
        // Only color and imageUrl are copied into the result, so colorValue is not returned to the
        // caller.
        val resultList = ArrayList<GoodsColorModel>()
        data.forEach {
            val item = GoodsColorModel()
            item.color = it.color
            item.imageUrl = it.imageUrl
            resultList.add(item)
            PPLog.d(TAG, "${it.color} : ${it.imageUrl ?: "null"}")
        }
        val intent = Intent()
        intent.putExtra(DATA_RESULT, resultList)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Matches the gallery request from openGallery; only the first path in select_result
            // is used.
            if (requestCode == 1 && data != null && data.hasExtra("select_result")) {
                val pathList = data.getStringArrayListExtra("select_result")
                if (!pathList.isNullOrEmpty()) {
                    val imgPath = pathList[0]
                    // Stores a local file path, which requestUpdateImage later detects and uploads
                    // on submit.
                    mAdapter.data[mPositionSelectedFlag].imageUrl = imgPath
                    mAdapter.notifyItemChanged(mPositionSelectedFlag, 1)
                    mPositionSelectedFlag = -1
                }
            }

        }
    }


    override fun attachLayoutRes(): Int {
        return R.layout.activity_goods_color_edit_layout
    }

    /**
     * 颜色适配器
     */
    inner class ColorEditAdapter :
        PPBaseAdapter<GoodsColorModel>(R.layout.item_goods_color_edit_cell_layout){
        /**
         * Rows are recycled, so the previous watcher is kept in the view's tag and removed before
         * a new one is attached; otherwise an old watcher would keep writing text into an earlier
         * item.
         */
        override fun convert(helper: PPBaseViewHolder, item: GoodsColorModel) {
            val tvColorName = helper.getView<TextView>(R.id.et_color_name)
            val vColorValue = helper.getView<View>(R.id.v_color_value)
            val oldTextWatcher = tvColorName.tag
            if (oldTextWatcher != null && oldTextWatcher is TextWatcher) {
                tvColorName.removeTextChangedListener(oldTextWatcher)
            }
            val textWatcher = object :TextWatcher{
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {

                }

                // Typing writes straight into item.color, so row edits need no separate save. The
                // swatch is shown only when the name is in mSystemColorBook; otherwise it is set
                // to INVISIBLE, which keeps its space in the layout.
                override fun afterTextChanged(s: Editable?) {
                    val colorName = s.toString()
                    item.color = colorName
                    if(mSystemColorBook.containsKey(colorName)){
                        mSystemColorBook[colorName]?.let {
                            vColorValue.setBackgroundColor(it)
                        }
                        if(vColorValue.visibility != View.VISIBLE){
                            vColorValue.setVisibility(View.VISIBLE)
                        }
                    }else{
                        if(vColorValue.visibility != View.INVISIBLE){
                            vColorValue.visibility = View.INVISIBLE
                        }
                    }

                }

            }
            // The watcher is attached before the text is set, so setting the text below also
            // updates the swatch for this item.
            tvColorName.addTextChangedListener(textWatcher)
            tvColorName.tag = textWatcher
            val colorName = item.color
            // The text is replaced only when it differs from the model, which avoids re-triggering
            // the watcher and moving the cursor on every rebind.
            if (!tvColorName.text.equals(colorName)) {
                tvColorName.text = colorName
                tvColorName.clearFocus()
            }

            val ivSkuImage = helper.getView<ImageView>(R.id.iv_goods_sku_image)
            val imageUrl = item.imageUrl
            // Any non-empty URL is loaded, whether it is a local path from the gallery or a remote
            // address after upload.
            if (!imageUrl.isNullOrEmpty()) {

                Mario.with(mContext!!)
                    .url(imageUrl)
                    .into(ivSkuImage)
                ivSkuImage.visibility = android.view.View.VISIBLE
            } else {
                ivSkuImage.visibility = android.view.View.GONE
            }
            // These child clicks go to the listener set in initView, which dispatches on the view
            // id.
            helper.addOnClickListener(R.id.iv_delete)
                .addOnClickListener(R.id.iv_selecte_image)
                .addOnClickListener(R.id.fl_color_value)
        }
    }

    companion object {

        /**
         * Result extra holding an ArrayList of models that carry only color and imageUrl.
         */
        const val DATA_RESULT = "data_result"

        private const val KEY_GOODS_INIT_COLORS = "key_goods_init_colors"

        /**
         * @param goodsColorList 商品颜色列表；
         */
        @JvmStatic
        fun getIntent(context: Context, goodsColorList: ArrayList<GoodsColorModel>? = null): Intent {
            // The initial-colors extra is added only when a list is given; otherwise the screen
            // opens with no rows.
            val intent = Intent(context, GoodsColorEditActivity::class.java)
            goodsColorList?.let {
                intent.putExtra(KEY_GOODS_INIT_COLORS, it)
            }
            return intent
        }
    }
}
