/*
 * Runs an image search screen: a chosen picture appears in a crop view, the regions found in it
 * appear as a horizontal strip of thumbnails, and the goods matching the selected region fill a
 * two-column grid below. initView resolves the image path, wires every listener and then asks the
 * presenter for initial data. Results return through the view callbacks onShowInitData and
 * onShowGoodsList. Choosing a region or drawing a custom crop in the crop view starts a new
 * loadSearchData call. The presenter's label and advert caches, keyed by goodsId, feed the grid
 * cells, the click events and the exposure events. mHasCustomCrop and the thumbnail adapter's
 * selection together track which region the current results belong to.
 */
package com.sydato.app.biz.goods.module.search

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.internal.FlowLayout
import com.gyf.immersionbar.ImmersionBar
import com.sydato.app.biz.goods.R
import com.sydato.app.biz.goods.model.goods.ImageSearchModel
import com.sydato.app.biz.goods.model.goods.SearchGoodsAdvertExtModel
import com.sydato.app.biz.goods.sensor.SensorDataUtil
import com.sydato.app.biz.goods.widget.ActivityGoodsInfoLayout
import com.sydato.app.biz.goods.widget.PUIMajorCropView
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.app.lib.utils.RecyclerViewExposureUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.ArrayList
import kotlin.math.abs

@BindSource("图片搜索")
class ImageSearchActivity(): PPBaseMvpActivity<ImageSearchContract.Presenter>(), ImageSearchContract.IView, View.OnClickListener {

    companion object {

        private const val KEY_IMAGE_FILE_PATH = "key_image_file_path"

        /**
         * Puts the path under KEY_IMAGE_FILE_PATH. initView reads that key only when ARouter
         * injection left mFilePath null or blank, so a path sent as "searchImagePath" takes
         * precedence.
         */
        @JvmStatic
        fun getIntent(context: Context?, filePath: String): Intent {
            val intent = Intent(context, ImageSearchActivity::class.java)
            intent.putExtra(KEY_IMAGE_FILE_PATH, filePath)
            return intent
        }
    }

    // Filled in by ARouter injection from the "searchImagePath" extra
    @JvmField
    var mFilePath: String? = null

    // Filled in by ARouter injection from the "param_search_local" extra
    @JvmField
    var searchEnterType: String? = null

    /**
     * Guards setImmersionBar so that building the bar and hiding the status bar happen only on the
     * first call.
     */
    private var mImmersionBarInit = false
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mUnfoldFlagIv: ImageView
    private lateinit var mToolBarView: View
    private lateinit var mMajorCropView: PUIMajorCropView
    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mThumbBitmapRv: RecyclerView
    private var mThumbBitmapAdapter: ThumbImgAdapter? = null
    private lateinit var mSearchResultRv: RecyclerView
    private lateinit var mExposureUtils: RecyclerViewExposureUtils
    private var mGoodsAdapter: SearchGoodsAdapter? = null
    /**
     * True while the last thumbnail item is the user's custom crop rather than a detected region.
     * The thumbnail click handler and onCustomCropRect both rely on that last position.
     */
    private var mHasCustomCrop = false

    override fun attachLayoutRes(): Int {
        return R.layout.biz_goods_activity_image_search_layout
    }

    override fun initView() {
        setImmersionBar()
        // Injection must run before the fallback below, which fills mFilePath only when the
        // injected value is null or blank.
        ARouter.getInstance().inject(this)
        if (mFilePath.isNullOrBlank() && intent.hasExtra(KEY_IMAGE_FILE_PATH)) {
            mFilePath = intent.getStringExtra(KEY_IMAGE_FILE_PATH)
        }

        // The header container only reports the click
        findViewById<View>(R.id.ll_header_suspend_container).setOnClickListener { view ->
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        findViewById<View>(R.id.iv_left_back).setOnClickListener(this)
        mMultiStatusLayout = findViewById(R.id.multi_status_layout)
        mUnfoldFlagIv = findViewById(R.id.iv_unfold_flag)
        // The tag holds the expanded state as a Boolean: true means expanded, with the arrow
        // pointing up. The offset listener and onClick both cast it, so it must be set before
        // either can run.
        mUnfoldFlagIv.tag = true
        mUnfoldFlagIv.setOnClickListener(this)
        mToolBarView = findViewById(R.id.toolbar)

        mMajorCropView = findViewById(R.id.major_crop_view)
        mAppBarLayout = findViewById(R.id.app_bar_layout)
        // Switches the arrow when the scroll passes half the bar height. With a 600px bar, an
        // offset of -299 keeps the expanded state and -300 switches to collapsed. The tag check
        // sets each drawable only once per crossing.
        mAppBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val halfHeight = appBarLayout.height / 2
            val rect = mUnfoldFlagIv.tag as Boolean
            if (abs(verticalOffset) < halfHeight) {
                if (!rect) {
                    mUnfoldFlagIv.setImageResource(R.drawable.biz_goods_gray_arrow_up)
                    mUnfoldFlagIv.tag = true
                }
            } else {
                if (rect) {
                    mUnfoldFlagIv.setImageResource(R.drawable.biz_goods_gray_arrow_down)
                    mUnfoldFlagIv.tag = false
                }
            }
        })
        mAppBarLayout.setExpanded(true)

        mThumbBitmapRv = findViewById(R.id.rv_thumb_bitmap)
        mThumbBitmapAdapter = ThumbImgAdapter()
        mThumbBitmapRv.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mThumbBitmapRv.adapter = mThumbBitmapAdapter
        // Tapping the item that is already selected does nothing. When mHasCustomCrop is set, the
        // last item is the custom crop and goes back to the crop view as its crop rectangle. Any
        // other item becomes the crop view's current detected point. The adapter's selection is
        // not changed here; setCurrentSelectedItem is called only from the crop view listener
        // below.
        mThumbBitmapAdapter!!.setOnItemClickListener { _, _, position ->
            val findIdentifyRect = mThumbBitmapAdapter!!.data.get(position)
            if (mThumbBitmapAdapter!!.getCurrentSelectedItem() == findIdentifyRect) {
                // 重复点击相同的项
                return@setOnItemClickListener
            }
            if (mHasCustomCrop && position == mThumbBitmapAdapter!!.data.size - 1) {
                // 自定义裁剪图片项
                mMajorCropView.setCustomCropRect(findIdentifyRect)
            } else {
                // 非自定义裁剪图片项
                //识别出来的项
                if(mThumbBitmapAdapter!!.getCurrentSelectedItem() != findIdentifyRect) {//此处点击后的选中前的选中项不同，一次正常的点击：用户主动去切换物品
                    mMajorCropView.setCurrentIdentifyPoint(findIdentifyRect)
                }
            }

        }
        mSearchResultRv = findViewById(R.id.rv_search_result)
        mGoodsAdapter = SearchGoodsAdapter()
        mSearchResultRv.adapter = mGoodsAdapter
        mSearchResultRv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        // Passes the cached label and advert data for the goodsId to the click event, then opens
        // the detail route with that goodsId. The advert entry is cast to a nullable type, so a
        // missing entry is passed as null.
        mGoodsAdapter!!.setOnItemClickListener { adapter, view, position ->

            var goodsItem = adapter.getItem(position) as ImageSearchModel.GoodsItem

            val goodsLabelModel =
                mPresenter.mGoodsLabelDataCache.get(goodsItem.goodsId)

            val searchGoodsAdvertExtModel =
                mPresenter.mGoodsAdvertExtDataCache.get(goodsItem.goodsId) as SearchGoodsAdvertExtModel?

            SensorDataUtil.trackImageSearchResultClk(
                goodsItem,
                goodsLabelModel,
                searchGoodsAdvertExtModel,
                position,
                searchEnterType
            )

            ARouter.getInstance()
                .build("/goods/detail")
                .withString("goodsId", goodsItem.goodsId)
                .navigation()
        }



        // Only single-position exposures are tracked, each through onUpdateListExp. The list and
        // scroll-state callbacks are left empty.
        mExposureUtils = RecyclerViewExposureUtils(mSearchResultRv, object
            : RecyclerViewExposureUtils.ViewExposureCallback {

            override fun exposurePosition(pos: Int) {
                onUpdateListExp(pos)
            }

            override fun exposurePosList(exposureList: ArrayList<Int>) {
            }

            override fun onScrollStateChanged() {
            }

        })

        // This check runs after the views are wired but before any loading. Without a path the
        // screen shows a toast and closes, so the code below can treat mFilePath as non-null.
        if (mFilePath.isNullOrBlank()) {
            showToast("选择图片异常，请重新选择")
            finish()
            return
        }

        mMajorCropView.setOnIdentifyRectListener(object : PUIMajorCropView.OnIdentifyRectListener {

            override fun onInitIdentifyRectData(
                identifyRectArray: List<PUIMajorCropView.IdentifyRectModel>,
                customCropRect: PUIMajorCropView.IdentifyRectModel?
            ) {
                // Replaces the thumbnails with the detected regions. A custom crop, when present,
                // is appended last and selected, which matches the position rule behind
                // mHasCustomCrop.
                mThumbBitmapAdapter?.setNewData(identifyRectArray)
                mHasCustomCrop = null != customCropRect
                // 展示自定义裁剪的图片
                if (null != customCropRect) {
                    mThumbBitmapAdapter!!.addData(customCropRect!!)
                    mThumbBitmapAdapter!!.setCurrentSelectedItem(customCropRect!!)
                }
            }

            // A detected region was chosen. It is marked selected, and the search runs with its
            // rectangle in original-image pixels. The call differs from the custom crop path only
            // in its third argument.
            override fun onIdentifyRectClk(identifyRect: PUIMajorCropView.IdentifyRectModel) {
                mThumbBitmapAdapter?.setCurrentSelectedItem(identifyRect)
                mPresenter.loadSearchData(identifyRect.pixelOrigRect, false, true)
            }

            override fun onCustomCropRect(identifyRect: PUIMajorCropView.IdentifyRectModel) {
                val thumbAdapter = mThumbBitmapAdapter
                if (thumbAdapter != null) {
                    val itemCount = thumbAdapter.data.size
                    // Keeps at most one custom crop item by removing the old one at the end before
                    // appending the new one. For example, [A, B, C(custom)] followed by a new crop
                    // D becomes [A, B, D]. Without an adapter, neither the thumbnails nor the
                    // search are touched.
                    if (itemCount > 0 && mHasCustomCrop) {
                        thumbAdapter.remove(itemCount - 1)
                    }
                    thumbAdapter.addData(identifyRect)
                    mHasCustomCrop = true
                    thumbAdapter.setCurrentSelectedItem(identifyRect)
                    mPresenter.loadSearchData(identifyRect.pixelOrigRect, false, false)
                }
            }
        })
        // Glide shows the local file in the crop view at once. onShowRemoteBitmap later sets a
        // bitmap on the same view through setMajorImageBitmap.
        Glide.with(this)
            .load(mFilePath)
            .into(mMajorCropView)
        // The non-null assertion holds because a null or blank path already returned above.
        mPresenter.loadInitData(this, mFilePath!!)
    }

    override fun attachPresenter(): ImageSearchContract.Presenter {
        return ImageSearchContract.Presenter(this)
    }

    override fun onShowRemoteBitmap(realBitmap: Bitmap) {
        mMajorCropView.setMajorImageBitmap(realBitmap)
    }

    /**
     * Initial data arrives in one call: the rectangles go to the crop view and the goods list goes
     * through the same path as later searches.
     */
    override fun onShowInitData(identifyRectArray: List<RectF>, goodsList: MutableList<ImageSearchModel.GoodsItem>?) {
        mMajorCropView.setIdentifyRectArray(identifyRectArray)
        onShowGoodsList(goodsList)
    }

    override fun onShowGoodsList(goodsList: MutableList<ImageSearchModel.GoodsItem>?) {
        mGoodsAdapter?.setNewData(goodsList)
        // The adapter receives the list as given. Only a non-empty list scrolls the grid back to
        // the top, so new results start at their first item. The scroll is posted through
        // runOnUiThread.
        if (!goodsList.isNullOrEmpty()) {
            runOnUiThread {
                mSearchResultRv.scrollToPosition(0)
            }
        }
    }

    override fun notifyExtDataSetChanged() {
        // Rebinds every goods cell without replacing the data, so each convert re-reads
        // mGoodsLabelDataCache and picks up labels cached after the first bind.
        mGoodsAdapter?.notifyItemRangeChanged(0, mGoodsAdapter!!.data.size)
    }

    private fun onUpdateListExp(position: Int) {
        val goodsList = mGoodsAdapter?.data
        if (goodsList != null) {
            // Positions at or past the current size are ignored. For example, an exposure for
            // position 10 after the list shrank to 8 items is dropped.
            if (position < goodsList.size) {
                val goodsInfoModel = goodsList[position]
                val goodsLabelModel =
                    mPresenter.mGoodsLabelDataCache.get(goodsInfoModel.goodsId)

                val searchGoodsAdvertExtModel =
                    mPresenter.mGoodsAdvertExtDataCache.get(goodsInfoModel.goodsId) as SearchGoodsAdvertExtModel?
                SensorDataUtil.trackImageSearchResultExp(
                    goodsInfoModel,
                    goodsLabelModel,
                    searchGoodsAdvertExtModel,
                    position,
                    searchEnterType
                )
            }
        }
    }


    /**
     * Builds the transparent, dark-font bar once and registers it under TAG. Every call then looks
     * the bar up by that tag and re-initialises it.
     */
    private fun setImmersionBar() {
        if (!mImmersionBarInit) {
            mImmersionBar = ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarColor(android.R.color.transparent)
                    .statusBarDarkFont(true, 0.2F)
                    .addTag(TAG)
            window?.let {
                ImmersionBar.hideStatusBar(it)
            }
            mImmersionBarInit = true
        }
        mImmersionBar?.getTag(TAG)?.init()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_left_back -> {
                finish()
            }
            // The arrow's Boolean tag picks the direction: collapsed expands and expanded
            // collapses, both animated. The offset listener then updates the tag and the arrow.
            R.id.iv_unfold_flag -> {
                val unfold = mUnfoldFlagIv.tag as Boolean
                if (!unfold) {
                    // 当前未展开，点击则展开
                    mAppBarLayout.setExpanded(true, true)
                } else {
                    // 当前已展开，点击后折叠
                    mAppBarLayout.setExpanded(false, true)
                }
            }
        }
        // Every click is reported to the analytics helper, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Thumbnail strip that holds one selected region, compared with ==. Changing the selection
     * rebinds all items, so both the old and the new selection redraw.
     */
    private class ThumbImgAdapter : PPBaseAdapter<PUIMajorCropView.IdentifyRectModel>(R.layout.biz_goods_item_image_search_thumb_image_layout) {

        private var cSelectedItem: PUIMajorCropView.IdentifyRectModel? = null

        fun getCurrentSelectedItem(): PUIMajorCropView.IdentifyRectModel? {
            return cSelectedItem
        }

        fun setCurrentSelectedItem(identifyRect: PUIMajorCropView.IdentifyRectModel) {
            cSelectedItem = identifyRect
            notifyDataSetChanged()
        }

        override fun convert(helper: PPBaseViewHolder, item: PUIMajorCropView.IdentifyRectModel) {
            var thumbImg = helper.getView<ImageView>(R.id.iv_avatar)
            if (item.mThumbBitmap != null) {
                thumbImg.setImageBitmap(item.mThumbBitmap)
            }
            // The selected item gets a 3dp margin on each side and all others get none. Margins
            // are set on every bind because holders are reused. Layout params that are not
            // MarginLayoutParams are left alone.
            val margin = DeviceUtil.dipToPx(mContext, 3F)

            var params = thumbImg.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                if (cSelectedItem != null && cSelectedItem == item) {
                    params.setMargins(margin, margin, margin, margin)
                } else {
                    params.setMargins(0, 0, 0, 0)
                }
                thumbImg.requestLayout()
            }
        }

    }

    /**
     * Declared inner so that convert can read the activity's presenter caches.
     */
    private inner class SearchGoodsAdapter(): PPBaseAdapter<ImageSearchModel.GoodsItem>(R.layout.biz_goods_item_goods_layout) {

        override fun convert(holder: PPBaseViewHolder, item: ImageSearchModel.GoodsItem) {

            // Null when no labels are cached for this goodsId. In that case the tag, the service
            // labels and the store-name spans stay in the cleared state set below.
            var goodsLabelModel = mPresenter.mGoodsLabelDataCache[item.goodsId]

            var goodsIv = holder.getView<ImageView>(R.id.iv_goods_image)
            var goodsImageUrl = item.goodsImageUrl
            Mario.with(mContext)
                .url(goodsImageUrl)
                .spec(SingleConfig.Spec.MIDDLE)
                .into(goodsIv)

            var expFlagLl = holder.getView<View>(R.id.ll_explain_video_flag)
            var activityLayout = holder.getView<ActivityGoodsInfoLayout>(R.id.v_activity_layout)

            var goodsPriceStr: String
            var activityModel = item.activityItem
            // Activity goods show the activity's discounted price and the activity strip, and hide
            // the explain-video flag. Other goods show packPrice, or "0" when it is null, and show
            // the flag only when hasExplainVideo is true.
            if (activityModel != null) {
                goodsPriceStr = activityModel.discountPackPriceDiv
                activityLayout.visibility = View.VISIBLE
                expFlagLl.visibility = View.GONE
                activityLayout.setData(activityModel)
            } else {
                goodsPriceStr = (item.packPrice ?: 0).toString()
                activityLayout.visibility = View.GONE
                expFlagLl.visibility = if (item.hasExplainVideo == true) View.VISIBLE else View.GONE
            }

            var goodsPriceTv = holder.getView<TextView>(R.id.tv_goods_price)
            goodsPriceTv.text = PriceFormatUtil.getFormatPrice(goodsPriceStr, 18, 12)

            var goodsDescTv = holder.getView<PUISpanTextView>(R.id.tv_goods_title)
            goodsDescTv.text = item.description ?: ""

            var goodsSellCountTv = holder.getView<TextView>(R.id.tv_sales_count)

            if (!item.salesVolumeDesc.isNullOrBlank()) {
                goodsSellCountTv.text = item.salesVolumeDesc
                goodsSellCountTv.visibility = View.VISIBLE
            } else {
                goodsSellCountTv.visibility = View.GONE
            }

            var storeNameTv = holder.getView<PUISpanTextView>(R.id.tv_store_name)
            // Spans, service tags and the new-goods tag are reset before any label data is
            // applied, since holders are reused.
            storeNameTv.clearSpanConfig()
            storeNameTv.text = item.storeName ?: ""

            var serviceTagContainer = holder.getView<FlowLayout>(R.id.fl_service_container)
            serviceTagContainer.removeAllViews()

            val newTagIcon = holder.getView<PUIRoundTextView>(R.id.tv_goods_label)
            newTagIcon.visibility = View.GONE

            if (goodsLabelModel != null) {
                newTagIcon.visibility = if (goodsLabelModel.newGoods != null) {
                    if (goodsLabelModel.newGoods == true) View.VISIBLE else View.GONE
                } else {
                    View.GONE
                }

                val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

                // Flow layout order is the cross-store reduction tag first, then each labelList
                // entry in list order, all wrap-content.
                if (!TextUtils.isEmpty(goodsLabelModel.crossStoreFullReductionLabel))
                    serviceTagContainer.addView(
                        generateDiscountTagView(goodsLabelModel.crossStoreFullReductionLabel!!),
                        layoutParams
                    )

                if (goodsLabelModel.labelList != null && goodsLabelModel.labelList!!.size > 0) {
                    goodsLabelModel.labelList!!.forEach {
                        serviceTagContainer.addView(
                            generateTagView(it.label, it.type),
                            layoutParams
                        )
                    }
                }

                // The factory icon is looked up in the image cache by packageId. If it is not
                // cached, the store name shows no icon. setSpanConfig still runs with the empty
                // config.
                val spanConfig = PUISpanTextView.SpanConfig()
                //添加“工厂”标签
                if (goodsLabelModel.isFactory != null) {
                    val isFactory = goodsLabelModel.isFactory == true
                    if (isFactory) {
                        val manufacturerTag = ImageCacheManager.getInstance()
                            .getBitmap(
                                ImageCacheManager.CacheType.FACTORY_BIG,
                                goodsLabelModel.packageId
                            )

                        if (manufacturerTag != null) {
                            spanConfig.addSpan(manufacturerTag, 0)
                        }
                    }
                }
                storeNameTv.setSpanConfig(spanConfig)
            }

        }

        /**
         * A bordered container with 2dp corners holds 16dp-tall, 12sp text that follows a leading
         * discount icon. The border and the text share one orange colour resource.
         */
        private fun generateDiscountTagView(content: String): View {

            val spanContainer = PUILinearLayout(mContext)
            spanContainer.setBorderColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            spanContainer.setBorderWidth(DeviceUtil.dipToPx(mContext, 1F))
            spanContainer.setRadius(DeviceUtil.dipToPx(mContext, 2F))

            val contentView = PUIRoundTextView(mContext)
            contentView.setText(content)
            contentView.setTextSize(12F)
            contentView.setGravity(Gravity.CENTER_VERTICAL)
            contentView.setHeight(DeviceUtil.dipToPx(mContext, 16F))

            contentView.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            contentView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.base_ic_goods_span_discount,
                0,
                0,
                0
            )
            contentView.setCompoundDrawablePadding(DeviceUtil.dipToPx(mContext, 4F))
            contentView.setIsDrawableAdjustBounds(false)
            contentView.setPadding(0, 0, DeviceUtil.dipToPx(mContext, 4F), 0)

            spanContainer.addView(contentView)
            return spanContainer
        }


        private fun generateTagView(content: String?, type: Int?): View {

            val contentView = PUIRoundTextView(mContext)
            // Type 1 gives a filled orange tag with white text. A null or any other type gives a
            // white tag with an orange border and orange text.
            if (type == null || type != 1) {
                // 默认(type=1为，实心的标签)
                contentView.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                contentView.setBorderWidth(1)
                contentView.setBorderColor(ContextCompat.getColor(mContext, R.color.color_p40_FF682F))
                contentView.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            } else {
                contentView.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                contentView.setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
            }

            contentView.setText(content)
            contentView.setRadius(DeviceUtil.dipToPx(mContext, 2F))
            contentView.setTextSize(10F)

            val marginLeft = DeviceUtil.dipToPx(mContext, 3F)
            val marginTop = DeviceUtil.dipToPx(mContext, 1F)
            contentView.setPadding(marginLeft, marginTop, marginLeft, marginTop)

            return contentView
        }
    }

}
