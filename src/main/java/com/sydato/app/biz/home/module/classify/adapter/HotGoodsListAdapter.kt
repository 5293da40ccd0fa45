/*
 * Binds a mixed list of recommendation rows (plain goods, ad goods, home-feed goods, home featured
 * images, banners with optional live-room info, fixed and custom subject cards, and a closing
 * decoration) by routing each item to an item provider chosen by the item's type number. The
 * adapter registers one provider per type at construction and keeps references to the three goods
 * providers and the featured-image provider. Callers push goods label data through the adapter,
 * which copies it into each goods provider's own map keyed by goods id. Each provider's convert
 * then reads that map while binding, so label-dependent parts (factory icon, new-goods mark, tag
 * row) appear only for goods whose labels have arrived. Every convert resets the views it fills
 * before writing them, because holders are reused across rows.
 */
package com.sydato.app.biz.home.module.classify.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.google.android.material.internal.FlowLayout
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.goods.GoodsLabelModel
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HotAdsGoodsModel
import com.sydato.app.biz.home.model.home.HotBannerModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.model.home.interfacee.IHotRecomendModel
import com.sydato.app.biz.home.model.live.LiveModel
import com.sydato.app.biz.home.model.star.StarCustomSubjectModel
import com.sydato.app.biz.home.model.star.StarFixSubjectModel
import com.sydato.app.biz.home.widget.ActivityGoodsInfoLayout
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil

/**
 * 热销商品列表Adapter
 */
class HotGoodsListAdapter :
    MultipleItemRvAdapter<IHotRecomendModel, BaseViewHolder>(null) {

    /**
     * Assigned only inside registerItemProvider, which runs from the init block, so these are set
     * before any caller can reach them; the goods providers are kept so label data can be pushed
     * into them later.
     */
    lateinit var mGoodsProvider: HotGoodsItemProvider
    lateinit var mHomeGoodsProvider: HomeGoodsItemProvider
    lateinit var mHomeStarProvider: HomeStarItemProvider
    lateinit var mAdsGoodsProvider: AdsGoodsItemProvider

    /**
     * In this adapter library finishInitialize sets up the provider delegate and calls
     * registerItemProvider; without it no type has a provider and the lateinit fields stay unset,
     * so setGoodsLabelData would throw UninitializedPropertyAccessException.
     */
    init {
        finishInitialize()
    }

    /**
     * The returned number must equal some provider's viewType() for the row to bind; a null item
     * maps to 0.
     */
    override fun getViewType(t: IHotRecomendModel?): Int {
        return t?.getItemType() ?: 0
    }


    /**
     * Each provider answers for the single type number returned by its viewType(); the item's
     * getItemType() picks which one binds a row.
     */
    override fun registerItemProvider() {

        mGoodsProvider = HotGoodsItemProvider()
        mProviderDelegate.registerProvider(mGoodsProvider)

        mHomeGoodsProvider = HomeGoodsItemProvider()
        mProviderDelegate.registerProvider(mHomeGoodsProvider)

        mHomeStarProvider = HomeStarItemProvider()
        mProviderDelegate.registerProvider(mHomeStarProvider)

        mAdsGoodsProvider = AdsGoodsItemProvider()
        mProviderDelegate.registerProvider(mAdsGoodsProvider)

        // These providers are registered without a field because nothing in the adapter calls them
        // again after registration.
        mProviderDelegate.registerProvider(HotBannerItemProvider())
        mProviderDelegate.registerProvider(HotFixSubjectItemProvider2())
        mProviderDelegate.registerProvider(HotCustomSubjectItemProvider2())


        mProviderDelegate.registerProvider(MoreGoodsDecorationProvider())
    }

    override fun setOnItemClickListener(listener: BaseQuickAdapter.OnItemClickListener?) {
        super.setOnItemClickListener(listener)
    }

    /**
     * Merges the labels into the caches of the plain, ad and home goods providers, then rebinds
     * every visible row so icons and tags show at once; the featured-image provider takes no
     * labels. For example, pushing labels for goods "A" and "B" after the list is shown makes both
     * cards redraw with their tags.
     */
    fun setGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
        mGoodsProvider.setGoodsLabelData(goodsLabelDataList)
        mHomeGoodsProvider.setGoodsLabelData(goodsLabelDataList)
        mAdsGoodsProvider.setGoodsLabelData(goodsLabelDataList)
        notifyDataSetChanged()
    }

    /**
     * Same merge as setGoodsLabelData but without notifyDataSetChanged, so rows already on screen
     * keep their old label state until they are bound again by scrolling or by a refresh the
     * caller starts itself.
     */
    fun setGoodsLabelDataNoReloadData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
        mGoodsProvider.setGoodsLabelData(goodsLabelDataList)
        mHomeGoodsProvider.setGoodsLabelData(goodsLabelDataList)
        mAdsGoodsProvider.setGoodsLabelData(goodsLabelDataList)
    }

    /**
     * 分类商品
     */
    class HotGoodsItemProvider : BaseItemProvider<HotGoodsModel, BaseViewHolder>() {

        /**
         * Maps goods id to its label data; filled only through setGoodsLabelData and read once per
         * bind in convert.
         */
        val mGoodsLabelDataCache: HashMap<String, GoodsLabelModel> = HashMap()

        /**
         * Merge rule: a null list changes nothing, entries with a null or empty goodsId are
         * skipped, a repeated id keeps the last entry seen, and nothing is removed here. With ids
         * ["1", "", "1"], the map ends with one entry, the third element, under "1".
         */
        fun setGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
            goodsLabelDataList?.apply {
                forEach { data ->
                    val goodsId = data.goodsId
                    if (goodsId.isNullOrEmpty()){return@forEach}
                    mGoodsLabelDataCache[goodsId] = data
                }
            }
        }
        /**
         * Matches the type number that plain hot goods items report, so the adapter routes them
         * here.
         */
        override fun viewType(): Int {
            return IHotRecomendModel.TYPE_HOT_GOODS
        }

        /**
         * The ad and home goods providers inflate this same layout, so every view id looked up in
         * convert has to exist in it for all three.
         */
        override fun layout(): Int {
            return R.layout.biz_home_item_goods_layout
        }

        override fun convert(
            helper: BaseViewHolder,
            item: HotGoodsModel,
            position: Int
        ) {

            // A null or empty goodsId finds nothing, since the merge never stores such keys; the
            // factory icon, new-goods mark and tag row then stay empty.
            val goodsId = item.goodsId
            val goodsLabelData = mGoodsLabelDataCache[goodsId]

            val iv_goods_image = helper.getView<ImageView>(R.id.iv_goods_image)
            // The goods picture comes from originImage; the ad provider reads defaultImage
            // instead.
            Mario.with(mContext).url(item.originImage).into(iv_goods_image)

            // 解説 / 活動
            val ll_explain_video_flag = helper.getView<View>(R.id.ll_explain_video_flag)

            // 活動
            val acitivtyLayout = helper.getView<ActivityGoodsInfoLayout>(R.id.v_activity_layout)
            // Only the first entry of activityInfo is used; a null or empty list means no
            // activity. The same choice also sets the price: the activity's discountPackPriceDiv
            // when present, otherwise packPrice as text, otherwise "0", formatted with the
            // arguments 18 and 12.
            val activityItem = item.activityInfo?.takeIf { it.isNotEmpty() }?.get(0)
            // The activity block and the explain-video flag never show together; when an activity
            // exists it wins and the flag is hidden.
            if (activityItem != null) {
                acitivtyLayout.visibility = View.VISIBLE
                ll_explain_video_flag.visibility = View.GONE
                acitivtyLayout.setData(activityItem)
            } else {
                acitivtyLayout.visibility = View.GONE
                // 解説
                ll_explain_video_flag.visibility = if (item.explainVideoUrl.isNullOrBlank()) View.GONE else View.VISIBLE
                // A true hasExplainVideo forces the flag visible even when explainVideoUrl is
                // blank; false or null leaves the URL-based choice as it is. So a blank URL with
                // hasExplainVideo true shows the flag, and a set URL with hasExplainVideo false
                // still shows it.
                item.hasExplainVideo?.let {
                    if (it) {
                        ll_explain_video_flag.visibility = View.VISIBLE
                    }
                }
            }

            // 商品名
            helper.getView<PUISpanTextView>(R.id.tv_goods_title).text = item.description ?: ""

            // 現在価格
            helper.getView<TextView>(R.id.tv_goods_price).let { tv_goods_price ->

                (if (activityItem == null) item.packPrice?.toString() ?: "0" else activityItem.discountPackPriceDiv)
                    .let { currentPrice ->
                        tv_goods_price.text = PriceFormatUtil.getFormatPrice(currentPrice, 18, 12)
                    }

            }

            // 販売量
            helper.getView<TextView>(R.id.tv_sales_count).let { tv_sales_count ->
                if (item.salesVolumeDesc.isNullOrEmpty()){
                    // Hidden rather than left with old text when the description is null or empty,
                    // so a reused holder does not show another goods' sales figure.
                    tv_sales_count.visibility = View.GONE
                }else {
                    tv_sales_count.visibility = View.VISIBLE
                    tv_sales_count.text = item.salesVolumeDesc
                }
            }

            // 店舗
            helper.getView<PUISpanTextView>(R.id.tv_store_name).let { tv_store_name ->
                tv_store_name.clearSpanConfig()
                // Spans are cleared above before the new text is set, so a holder that earlier
                // showed a factory goods does not keep its icon on a goods without one.
                tv_store_name.text = item.storeName ?: ""
                goodsLabelData?.let { data ->
                    val spanConfig = PUISpanTextView.SpanConfig()
                    // The icon is added only when isFactory is true and a bitmap for packageId is
                    // already cached; otherwise an empty span config is applied and the plain
                    // store name remains.
                    if (data.isFactory == true) {
                        val bitmap = ImageCacheManager.getInstance().getBitmap(ImageCacheManager.CacheType.FACTORY_BIG, data.packageId)
                        if (bitmap != null) {
                            spanConfig.addSpan(bitmap, 0)
                        }
                    }
                    tv_store_name.setSpanConfig(spanConfig)
                }

            }

            // 商品ラベル
            helper.getView<PUIRoundTextView>(R.id.tv_goods_label).let { tv_goods_label ->
                tv_goods_label.visibility = View.GONE
                // Hidden by default and shown only when the cached label says newGoods is true; a
                // missing label entry keeps it hidden.
                goodsLabelData?.let { data ->
                    tv_goods_label.visibility = if (data.newGoods == true) View.VISIBLE else View.GONE
                }
            }

            // 特徴ラベル
            helper.getView<FlowLayout>(R.id.fl_service_container).let { fl_service_container ->
                fl_service_container.removeAllViews()
                // The container was emptied just above; tags are then added in a fixed order, the
                // cross-store discount tag first and the label list after it. Labels with a
                // discount text "X" and two list entries give three children, the discount tag in
                // front.
                goodsLabelData?.let { data ->
                    val params = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    // An empty string adds no tag, but any non-empty text, even spaces only, does.
                    data.crossStoreFullReductionLabel?.takeIf { it.isNotEmpty() }?.let {
                        fl_service_container.addView(generateDiscountTagView(it), params)
                    }


                    // One tag per entry, in list order; each entry's type decides filled or
                    // outlined style.
                    data.labelList?.takeIf { it.isNotEmpty() }?.forEach {
                        fl_service_container.addView(generateTagView(it.label, it.type), params)
                    }

                }
            }

        }

        /**
         * 跨店满减标签
         */
        private fun generateDiscountTagView(content: String): View {
            // Builds a bordered rounded box holding one text view, so the border wraps both the
            // discount icon and the text.
            val layout = PUILinearLayout(mContext).apply {
                setBorderColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                setBorderWidth(DeviceUtil.dipToPx(mContext, 1f))
                setRadius(DeviceUtil.dipToPx(mContext, 2f))
            }
            // The text view sits on the icon's right with a 4 dp gap and 4 dp padding only on its
            // right end, so the text ends inside the border while the icon touches the left edge.
            val roundTagView = PUIRoundTextView(mContext).apply {
                setText(content)
                setTextSize(12f)
                setGravity(Gravity.CENTER_VERTICAL)
                setHeight(DeviceUtil.dipToPx(mContext, 16f))
                setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.base_ic_goods_span_discount,
                    0,
                    0,
                    0
                )
                compoundDrawablePadding = DeviceUtil.dipToPx(mContext, 4f)
                setIsDrawableAdjustBounds(false)
                setPadding(0, 0, DeviceUtil.dipToPx(mContext, 4f), 0)
            }
            layout.addView(roundTagView)
            return layout
        }

        /**
         * 特殊标签
         */
        private fun generateTagView(content: String?, type: Int?): View {
            return PUIRoundTextView(mContext).apply {
                // Type 1 gives a filled tag with white text; any other type, null included, gives
                // a white tag with a thin border and colored text.
                if (type == 1) {
                    setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                } else {
                    setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                    setBorderWidth(1)
                    setBorderColor(ContextCompat.getColor(mContext, R.color.color_p40_FF682F))
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                }
                // Height is pinned to 16 dp, with 3 dp horizontal and 1 dp vertical padding around
                // 10 sp text.
                setHeight(DeviceUtil.dipToPx(mContext, 16f))
                setText(content)
                setRadius(DeviceUtil.dipToPx(mContext, 2f))
                setTextSize(10f)
                val horizontalPadding =
                    DeviceUtil.dipToPx(mContext, 3f)
                val verticalPadding =
                    DeviceUtil.dipToPx(mContext, 1f)
                setPadding(
                    horizontalPadding,
                    verticalPadding,
                    horizontalPadding,
                    verticalPadding
                )
            }
        }
    }


    /**
     * 推荐广告商品
     */
    class AdsGoodsItemProvider : BaseItemProvider<HotAdsGoodsModel, BaseViewHolder>() {

        /**
         * Same cache and merge rules as the plain goods provider, filled by the same adapter
         * calls.
         */
        val mGoodsLabelDataCache: HashMap<String, GoodsLabelModel> = HashMap()

        fun setGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
            goodsLabelDataList?.apply {
                forEach { data ->
                    val goodsId = data.goodsId
                    if (goodsId.isNullOrEmpty()){return@forEach}
                    mGoodsLabelDataCache[goodsId] = data
                }
            }
        }
        /**
         * Matches the type number that ad goods items report.
         */
        override fun viewType(): Int {
            return IHotRecomendModel.TYPE_ADS_GOODS
        }

        override fun layout(): Int {
            return R.layout.biz_home_item_goods_layout
        }

        override fun convert(
            helper: BaseViewHolder,
            item: HotAdsGoodsModel,
            position: Int
        ) {
            // As in the plain goods provider, a goods id with no cached entry leaves every
            // label-dependent part empty.
            val goodsId = item.goodsId
            val goodsLabelData = mGoodsLabelDataCache[goodsId]

            val iv_goods_image = helper.getView<ImageView>(R.id.iv_goods_image)
            // Ad goods use defaultImage for the picture rather than originImage.
            Mario.with(mContext).url(item.defaultImage).into(iv_goods_image)

            // 解説 / 活動
            val ll_explain_video_flag = helper.getView<View>(R.id.ll_explain_video_flag)

            // 活動
            val acitivtyLayout = helper.getView<ActivityGoodsInfoLayout>(R.id.v_activity_layout)
            // Only the first activity counts; the price chooses activity discount, packPrice or
            // "0" the same way as the plain goods provider, but is formatted with the arguments 16
            // and 14 instead of 18 and 12.
            val activityItem = item.activityInfo?.takeIf { it.isNotEmpty() }?.get(0)
            if (activityItem != null) {
                acitivtyLayout.visibility = View.VISIBLE
                ll_explain_video_flag.visibility = View.GONE
                acitivtyLayout.setData(activityItem)
            } else {
                acitivtyLayout.visibility = View.GONE
                // Here only hasExplainVideo decides the flag; explainVideoUrl is not read, so a
                // null flag hides it.
                ll_explain_video_flag.visibility = if (item.hasExplainVideo == true) View.VISIBLE else View.GONE
            }

            // 商品名
            helper.getView<PUISpanTextView>(R.id.tv_goods_title).text = item.description ?: ""

            // 現在価格
            helper.getView<TextView>(R.id.tv_goods_price).let { tv_goods_price ->

                (if (activityItem == null) item.packPrice?.toString() ?: "0" else activityItem.discountPackPriceDiv)
                    .let { currentPrice ->
                        tv_goods_price.text = PriceFormatUtil.getFormatPrice(currentPrice, 16, 14)
                    }

            }

            // 販売量
            helper.getView<TextView>(R.id.tv_sales_count).let { tv_sales_count ->
                if (item.salesVolumeDesc.isNullOrEmpty()){
                    tv_sales_count.visibility = View.GONE
                }else {
                    tv_sales_count.visibility = View.VISIBLE
                    tv_sales_count.text = item.salesVolumeDesc
                }
            }

            // 店舗
            helper.getView<PUISpanTextView>(R.id.tv_store_name).let { tv_store_name ->
                tv_store_name.clearSpanConfig()
                // Store name and factory icon follow the plain provider: spans cleared, text set,
                // icon only for a factory goods with a cached bitmap.
                tv_store_name.text = item.storeName ?: ""
                goodsLabelData?.let { data ->
                    val spanConfig = PUISpanTextView.SpanConfig()
                    if (data.isFactory == true) {
                        val bitmap = ImageCacheManager.getInstance().getBitmap(ImageCacheManager.CacheType.FACTORY_BIG, data.packageId)
                        if (bitmap != null) {
                            spanConfig.addSpan(bitmap, 0)
                        }
                    }
                    tv_store_name.setSpanConfig(spanConfig)
                }

            }

            // This provider adds no cross-store discount tag; the new-goods mark and the label
            // tags are both handled inside this block.
            helper.getView<FlowLayout>(R.id.fl_service_container).let { fl_service_container ->
                fl_service_container.removeAllViews()
                // The mark is turned off first so a reused holder does not keep it; it turns back
                // on only when newGoods is true.
                helper.setVisible(R.id.tv_goods_label, false)
                goodsLabelData?.let { data ->
                    helper.setVisible(R.id.tv_goods_label, data.newGoods == true)
                    // 特徴ラベル
                    data.labelList?.takeIf { it.isNotEmpty() }?.let { labelList ->

                        fl_service_container.removeAllViews()
                        // A new LayoutParams is built for each tag, and tags keep the order of
                        // labelList.
                        labelList.forEach {
                            val params = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            fl_service_container.addView(generateTagView(it.label, it.type), params)
                        }

                    }
                }
            }

        }


        /**
         * 特殊标签
         */
        private fun generateTagView(content: String?, type: Int?): View {
            // Unlike the tag builders of the other two goods providers, this one sets no fixed
            // height, so each tag's height follows its text size and padding.
            return PUIRoundTextView(mContext).apply {
                if (type == 1) {
                    setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                } else {
                    setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                    setBorderWidth(1)
                    setBorderColor(ContextCompat.getColor(mContext, R.color.color_p40_FF682F))
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                }

                setText(content)
                setRadius(DeviceUtil.dipToPx(mContext, 2f))
                setTextSize(10f)
                val horizontalPadding =
                    DeviceUtil.dipToPx(mContext, 3f)
                val verticalPadding =
                    DeviceUtil.dipToPx(mContext, 1f)
                setPadding(
                    horizontalPadding,
                    verticalPadding,
                    horizontalPadding,
                    verticalPadding
                )
            }
        }

    }



    /************************************************************************
     ***********************************************************************
     *
     * 首页商品ItemProvider
     ***********************************************************************
     *******************************************************************/

    class HomeGoodsItemProvider : BaseItemProvider<HomeItemModel, BaseViewHolder>() {

        /**
         * Same cache and merge rules as the other goods providers.
         */
        val mGoodsLabelDataCache: HashMap<String, GoodsLabelModel> = HashMap()
        fun setGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
            goodsLabelDataList?.apply {
                forEach { data ->
                    val goodsId = data.goodsId
                    if (goodsId.isNullOrEmpty()){return@forEach}
                    mGoodsLabelDataCache[goodsId] = data
                }
            }
        }
        /**
         * Matches the type number that home-feed goods rows report; their real goods data sits
         * inside the wrapper model.
         */
        override fun viewType(): Int {
            return IHotRecomendModel.TYPE_HOME_GOODS
        }

        override fun layout(): Int {
            return R.layout.biz_home_item_goods_layout
        }

        override fun convert(
            helper: BaseViewHolder,
            model: HomeItemModel,
            position: Int
        ) {

            // Only a wrapped HotGoodsModel is bound; any other payload returns before any view is
            // touched, so the holder keeps whatever it showed before.
            val item =  model.getDataModel() as? HotGoodsModel ?: return
            val goodsId = item.goodsId
            val goodsLabelData = mGoodsLabelDataCache[goodsId]

            val iv_goods_image = helper.getView<ImageView>(R.id.iv_goods_image)
            Mario.with(mContext).url(item.originImage).into(iv_goods_image)

            // 解説 / 活動
            val ll_explain_video_flag = helper.getView<View>(R.id.ll_explain_video_flag)

            // 活動
            val acitivtyLayout = helper.getView<ActivityGoodsInfoLayout>(R.id.v_activity_layout)
            // A single activityItem on the goods takes priority over the first entry of
            // activityInfo.
            val activityItem = item.activityItem ?: item.activityInfo?.takeIf { it.isNotEmpty() }?.get(0)
            if (activityItem != null) {
                acitivtyLayout.visibility = View.VISIBLE
                ll_explain_video_flag.visibility = View.GONE
                acitivtyLayout.setData(activityItem)
            } else {
                acitivtyLayout.visibility = View.GONE
                // 解説
                ll_explain_video_flag.visibility = if (item.explainVideoUrl.isNullOrBlank()) View.GONE else View.VISIBLE
                item.hasExplainVideo?.let {
                    if (it) {
                        ll_explain_video_flag.visibility = View.VISIBLE
                    }
                }
            }
            // おすすめ
            helper.getView<TextView>(R.id.tv_goods_recommend).apply {
                // Only the exact string "true" shows the mark; any other value, null included, hides it.
                visibility = View.GONE
                item.showRecommendMark?.let {
                    if(it == "true"){
                        visibility = View.VISIBLE
                    }else{
                        visibility = View.GONE
                    }
                }


            }

            // 商品名
            helper.getView<PUISpanTextView>(R.id.tv_goods_title).let {
                // The title is set here and set again further down, where spans and line limits
                // are applied.
                it.text = item.description ?: ""
            }

            // 現在価格
            helper.getView<TextView>(R.id.tv_goods_price).let { tv_goods_price ->

                (activityItem?.discountPackPriceDiv ?: item.packPrice?.toString() ?: "0")
                    .let { currentPrice ->
                        tv_goods_price.text = PriceFormatUtil.getFormatPrice(currentPrice, 18, 12)
                    }
            }

            // 販売量
            helper.getView<TextView>(R.id.tv_sales_count).let { tv_sales_count ->
                if (item.salesVolumeDesc.isNullOrEmpty()){
                    tv_sales_count.visibility = View.GONE
                }else {
                    tv_sales_count.visibility = View.VISIBLE
                    tv_sales_count.text = item.salesVolumeDesc
                }
            }

            // 店舗
            helper.getView<PUISpanTextView>(R.id.tv_store_name).let { tv_store_name ->
                tv_store_name.clearSpanConfig()
                // The store name is filled here but hidden further down in this method, where the
                // factory icon moves onto the title.
                tv_store_name.text = item.storeName ?: ""
                goodsLabelData?.let { data ->
                    val spanConfig = PUISpanTextView.SpanConfig()
                    if (data.isFactory == true) {
                        val bitmap = ImageCacheManager.getInstance().getBitmap(ImageCacheManager.CacheType.FACTORY_BIG, data.packageId)
                        if (bitmap != null) {
                            spanConfig.addSpan(bitmap, 0)
                        }
                    }
                    tv_store_name.setSpanConfig(spanConfig)
                }

            }

            // 商品ラベル
            helper.getView<PUIRoundTextView>(R.id.tv_goods_label).let { tv_goods_label ->
                tv_goods_label.visibility = View.GONE
                goodsLabelData?.let { data ->
                    tv_goods_label.visibility = if (data.newGoods == true) View.VISIBLE else View.GONE
                }
            }

            // 特徴ラベル
            helper.getView<FlowLayout>(R.id.fl_service_container).let { fl_service_container ->
                fl_service_container.removeAllViews()
                // The discount tag comes first, then the label tags, as in the plain goods
                // provider.
                goodsLabelData?.let { data ->
                    val params = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )

                    data.crossStoreFullReductionLabel?.takeIf { it.isNotEmpty() }?.let {
                        fl_service_container.addView(generateDiscountTagView(it), params)
                    }


                    data.labelList?.takeIf { it.isNotEmpty() }?.forEach {
                        fl_service_container.addView(generateTagView(it.label, it.type), params)
                    }

                }
            }

            // 商品名
            helper.getView<PUISpanTextView>(R.id.tv_goods_title).let { tv_goods_title ->

                tv_goods_title.clearSpanConfig()
                // Spans are cleared before the text is reset so an earlier goods' factory icon
                // does not stay on this title.
                tv_goods_title.text = item.description ?: ""

                /**
                 * 展示工厂标识
                 */
                goodsLabelData?.let { data ->
                    val spanConfig = PUISpanTextView.SpanConfig()
                    // The factory icon is shown at the start of the title instead of beside the
                    // store name.
                    if (data.isFactory == true) {
                        val bitmap = ImageCacheManager.getInstance().getBitmap(ImageCacheManager.CacheType.FACTORY_BIG, data.packageId)
                        if (bitmap != null) {
                            spanConfig.addSpan(bitmap, 0)
                        }
                    }
                    tv_goods_title.setSpanConfig(spanConfig)
                }

                // With the store name hidden, the title is fixed at exactly two lines, so one-line
                // and long titles take the same height.
                helper.getView<PUISpanTextView>(R.id.tv_store_name).visibility = View.GONE
                tv_goods_title.setMaxLines(2)
                tv_goods_title.setMinLines(2)

                // This check has to stay after the tag row is filled above, since it reads
                // childCount; with no tags the row is INVISIBLE, which keeps its space, rather
                // than GONE.
                val fl_service_container = helper.getView<FlowLayout>(R.id.fl_service_container)
                if (fl_service_container.childCount > 0) {
                    fl_service_container.visibility = View.VISIBLE
                } else {
                    fl_service_container.visibility = View.INVISIBLE
                }
            }

            // Only debug builds reveal this extra text view.
            if (PPBuildConfig.isDebug()) {
                helper.getView<TextView>(R.id.tv_store_name_debug).let {
                    it.visibility = View.VISIBLE
                    // With an interval id of 7 and store "S", the debug text reads "7" on one line
                    // and "S" on the next; without an id only the store name appears.
                    if (item.goodsTimeIntervalID!=null){
                        val text = "${item.goodsTimeIntervalID}\n${item.storeName}"
                        it.text = text
                    }else{
                        it.text = item.storeName ?: ""
                    }

                }

            }
        }

        /**
         * 跨店满减标签
         */
        private fun generateDiscountTagView(content: String): View {
            // Same bordered discount tag as the plain goods provider: icon on the left, 4 dp gap,
            // 4 dp right padding.
            val layout = PUILinearLayout(mContext).apply {
                setBorderColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                setBorderWidth(DeviceUtil.dipToPx(mContext, 1f))
                setRadius(DeviceUtil.dipToPx(mContext, 2f))
            }
            val roundTagView = PUIRoundTextView(mContext).apply {
                setText(content)
                setTextSize(12f)
                setGravity(Gravity.CENTER_VERTICAL)
                setHeight(DeviceUtil.dipToPx(mContext, 16f))
                setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.base_ic_goods_span_discount,
                    0,
                    0,
                    0
                )
                compoundDrawablePadding = DeviceUtil.dipToPx(mContext, 4f)
                setIsDrawableAdjustBounds(false)
                setPadding(0, 0, DeviceUtil.dipToPx(mContext, 4f), 0)
            }
            layout.addView(roundTagView)
            return layout
        }

        /**
         * 特殊标签
         */
        private fun generateTagView(content: String?, type: Int?): View {
            return PUIRoundTextView(mContext).apply {
                // Type 1 gives a filled tag; anything else, null included, gives the outlined
                // style.
                if (type == 1) {
                    setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                } else {
                    setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                    setBorderWidth(1)
                    setBorderColor(ContextCompat.getColor(mContext, R.color.color_p40_FF682F))
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                }
                setHeight(DeviceUtil.dipToPx(mContext, 16f))
                setText(content)
                setRadius(DeviceUtil.dipToPx(mContext, 2f))
                setTextSize(10f)
                val horizontalPadding =
                    DeviceUtil.dipToPx(mContext, 3f)
                val verticalPadding =
                    DeviceUtil.dipToPx(mContext, 1f)
                setPadding(
                    horizontalPadding,
                    verticalPadding,
                    horizontalPadding,
                    verticalPadding
                )
            }
        }
    }


    /**
     * 首页精选推荐
     */
    class HomeStarItemProvider : BaseItemProvider<HomeItemModel, BaseViewHolder>() {

        override fun viewType(): Int {
            return IHotRecomendModel.TYPE_HOME_STAR
        }

        override fun layout(): Int {
            return R.layout.biz_home_item_star_layout
        }

        override fun convert(
            helper: BaseViewHolder?,
            data: HomeItemModel?,
            position: Int
        ) {
            // Helper and data are both nullable here; only the image is bound, from the wrapper's
            // imageUrl.
            val iv_image = helper?.getView<ImageView>(R.id.iv_image)
            val imageUrl = data?.imageUrl
            Mario.with(mContext).url(imageUrl).into(iv_image)
        }

    }


    /************************************************************************
     ***********************************************************************
     *
     * 热销推荐
     ***********************************************************************
     *******************************************************************/

    /**
     * BannerItemProvider
     */
    private class HotBannerItemProvider : BaseItemProvider<HotBannerModel, BaseViewHolder>() {

        override fun viewType(): Int {
            return IHotRecomendModel.TYPE_BANNER
        }

        override fun layout(): Int {
            return R.layout.item_home_hot_banner_layout
        }

        override fun convert(
            helper: BaseViewHolder,
            item: HotBannerModel,
            position: Int
        ) {


            // A null banner url becomes an empty string before it is passed to the loader.
            val iv_banner_image = helper.getView<ImageView>(R.id.iv_banner_image)
            Mario.with(mContext).url(item?.url ?: "").into(iv_banner_image)

            // 直播
            val liveRoomInfo : LiveModel? = item.liveRoomInfo

            val lv_living_anim01 = helper.getView<LottieAnimationView>(R.id.lv_living_anim01)
            val lv_living_anim02 = helper.getView<LottieAnimationView>(R.id.lv_living_anim02)

            // The live section is shown only when the live room info has a non-null roomId;
            // otherwise the run branch below hides it.
            liveRoomInfo?.roomId?.let {
                // 直播间观看人数
                helper.getView<TextView>(R.id.tv_live_room_views).let {
                    // A missing viewer count shows as "0" followed by the fixed viewer suffix.
                    val viewer = liveRoomInfo?.viewer ?: "0"
                    val text = "${viewer}观看".let { s -> String.format(s) }
                    it.text = text
                }

                helper.getView<ImageView>(R.id.iv_store_logo).let {
                    Mario.with(mContext).url(liveRoomInfo?.storeLogo ?: "").spec(SingleConfig.Spec.SMALL).into(it)
                }

                // The store name comes from the banner model, not from the live room info.
                helper.getView<TextView>(R.id.tv_store_name).let {
                    it.text = item.storeName ?: ""
                }

                helper.getView<TextView>(R.id.tv_room_name).let {
                    it.text = liveRoomInfo?.roomName ?: ""
                }

                // Animations play only while the live block is visible; the other branch pauses
                // them so a reused holder from a live banner does not keep animating.
                lv_living_anim01.playAnimation()
                lv_living_anim02.playAnimation()
                helper.setVisible(R.id.cl_live_container, true)
            }?: kotlin.run {
                lv_living_anim01.pauseAnimation()
                lv_living_anim02.pauseAnimation()
                helper.setVisible(R.id.cl_live_container, false)
            }
        }

    }

    /**
     * 固定专题
     */
    private class HotFixSubjectItemProvider2 :
        BaseItemProvider<StarFixSubjectModel, BaseViewHolder>() {

        override fun viewType(): Int {
            return IHotRecomendModel.TYPE_FIX_STAR_SUBJECT
        }

        override fun layout(): Int {
            return R.layout.item_star_module_fix_subject_layout_2
        }

        override fun convert(
            helper: BaseViewHolder,
            item: StarFixSubjectModel,
            position: Int
        ) {
            // Only under a staggered grid layout manager does the card take the full row width;
            // under other layout managers nothing changes.
            val layoutParams = helper.itemView.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }

            // The new tag shows only when fixedType is exactly 1.
            helper.setVisible(R.id.tv_new_tag, item.fixedType == 1)

            helper.getView<TextView>(R.id.tv_module_title).text = item.title

            val i_goodsImages = arrayOf(R.id.iv_goods_img_1, R.id.iv_goods_img_2, R.id.iv_goods_img_3)
            val i_goodsPrices = arrayOf(R.id.tv_goods_price_1, R.id.tv_goods_price_2, R.id.tv_goods_price_3)
            val i_goodsTitles = arrayOf(R.id.tv_goods_title_1, R.id.tv_goods_title_2, R.id.tv_goods_title_3)

            // Every slot is emptied first, so a reused holder shows no goods of its earlier subject.
            for (i in i_goodsImages.indices) {
                helper.getView<ImageView>(i_goodsImages[i]).setImageDrawable(null)
                helper.getView<TextView>(i_goodsPrices[i]).text = null
                helper.getView<TextView>(i_goodsTitles[i]).visibility = View.GONE
            }
            if (!item.goodsList.isNullOrEmpty()) {
                // At most the first three goods fill the three fixed slots. With 5 goods slots 1
                // to 3 are filled; with 2 goods only slots 1 and 2 are written, slot 3 stays empty.
                val goodsList = item.goodsList!!.subList(0, 3.coerceAtMost(item.goodsList!!.size))
                for (i in goodsList.indices) {
                    Mario.with(mContext).url(goodsList[i].goodsImage).into(helper.getView(i_goodsImages[i]))
                    // A goods with a null price leaves its price text empty; otherwise the price
                    // is formatted with the arguments 14 and 12.
                    helper.getView<TextView>(i_goodsPrices[i]).text =  goodsList[i].price?.let { PriceFormatUtil.getFormatPrice(it, 14, 12) }
                    // The price color is set on every filled slot.
                    helper.getView<TextView>(i_goodsPrices[i]).setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.color_FE4C00
                        )
                    )
                    // Titles were hidden during the reset, so only filled slots show one.
                    helper.getView<TextView>(i_goodsTitles[i]).let {
                        it.visibility = View.VISIBLE
                        it.text = goodsList[i].description
                    }
                }
            }
        }
    }

    /**
     * 自定义专题
     */
    private class HotCustomSubjectItemProvider2 :
        BaseItemProvider<StarCustomSubjectModel, BaseViewHolder>() {

        override fun viewType(): Int {
            return IHotRecomendModel.TYPE_CUSTOM_STAR_SUBJECT
        }

        override fun layout(): Int {
            return R.layout.item_star_module_custom_subject_style_layout_2
        }

        override fun convert(
            helper: BaseViewHolder,
            item: StarCustomSubjectModel,
            position: Int
        ) {
            // Full row width under a staggered grid, as in the fixed subject card.
            val layoutParams = helper.itemView.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }

            val iv_goods_img_1 = helper.getView<ImageView>(R.id.iv_goods_img_1)
            val iv_goods_img_2 = helper.getView<ImageView>(R.id.iv_goods_img_2)
            val iv_goods_img_3 = helper.getView<ImageView>(R.id.iv_goods_img_3)

            val tv_goods_price_1 = helper.getView<TextView>(R.id.tv_goods_price_1)
            val tv_goods_price_2 = helper.getView<TextView>(R.id.tv_goods_price_2)
            val tv_goods_price_3 = helper.getView<TextView>(R.id.tv_goods_price_3)

            val i_goodsImages = arrayListOf(iv_goods_img_1, iv_goods_img_2, iv_goods_img_3)
            val i_goodsPrices = arrayListOf(tv_goods_price_1, tv_goods_price_2, tv_goods_price_3)

            // Emptied first as in the fixed subject, so a reused holder shows no earlier goods.
            for (i in i_goodsImages.indices) {
                i_goodsImages[i].setImageDrawable(null)
                i_goodsPrices[i].text = null
            }
            if (!item.goodsList.isNullOrEmpty()) {
                // At most three goods fill the three slots; fewer goods leave the remaining slots
                // empty from the reset.
                val goodsList = item.goodsList!!.subList(0, 3.coerceAtMost(item.goodsList!!.size))
                for (i in goodsList.indices) {
                    Mario.with(mContext).url(goodsList[i].goodsImage).into(i_goodsImages[i])

                    // A null price leaves the slot's price text empty; this card has no title
                    // views to fill.
                    i_goodsPrices[i].text =  goodsList[i].price?.let { PriceFormatUtil.getFormatPrice(it, 14, 12) }
                }
            }

            val iv_bg = helper.getView<ImageView>(R.id.iv_bg)
            // A null or blank banner falls back to the bundled subject background drawable, so a
            // reused holder does not keep an earlier banner.
            if (!item.banner.isNullOrBlank()) {
                Mario.with(mContext).url(item.banner).spec(SingleConfig.Spec.Rect_2106_954).into(iv_bg)
            } else {
                iv_bg.setImageResource(R.drawable.base_bg_subject_banner)
            }

            val iv_topic_icon = helper.getView<ImageView>(R.id.iv_topic_icon)
            // A null or blank icon clears the view rather than keeping an earlier subject's icon.
            if (!item.topicIcon.isNullOrBlank()) {
                Mario.with(mContext).url(item.topicIcon).into(iv_topic_icon)
            } else {
                iv_topic_icon.setImageDrawable(null)
            }

        }
    }


    /**
     * 专题商品底部标题
     */
    private class MoreGoodsDecorationProvider :
        BaseItemProvider<IHotRecomendModel, BaseViewHolder>() {

        override fun viewType(): Int {
            return IHotRecomendModel.TYPE_MORE_GOODS_DECORATION
        }

        override fun layout(): Int {
            return R.layout.item_star_module_bottom_title_layout
        }

        override fun convert(
            helper: BaseViewHolder,
            item: IHotRecomendModel?,
            position: Int
        ) {

            // The decoration has no data to bind; convert only makes it span the full row under a
            // staggered grid.
            val layoutParams = helper.itemView.layoutParams
            if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                layoutParams.isFullSpan = true
            }
        }
    }
}
