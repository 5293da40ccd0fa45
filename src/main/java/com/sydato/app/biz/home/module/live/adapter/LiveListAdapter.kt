/*
 * Binds a mixed RecyclerView list of live-room cards, an empty placeholder, a title row and two
 * kinds of goods cards, each view type mapped to its own layout and binder. convert routes every
 * row by its view type to one private binder, which fills views from the row's model; live, empty
 * and title rows are stretched across all columns of a staggered grid. Goods label data arrives
 * apart from the rows through setGoodsLabelData and is kept in a map keyed by goods id that both
 * goods binders read. setNewData empties that map, so labels must be supplied after each new list
 * or they are lost.
 */
package com.sydato.app.biz.home.module.live.adapter

import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.internal.FlowLayout
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.goods.GoodsLabelModel
import com.sydato.app.biz.home.model.goods.LiveListGoodsModel
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.model.live.LiveListMultiItem
import com.sydato.app.biz.home.model.live.LiveModel
import com.sydato.app.biz.home.widget.ActivityGoodsInfoLayout
import com.sydato.app.biz.home.widget.PUILottieAnimView
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil

class LiveListAdapter :
    BaseMultiItemQuickAdapter<LiveListMultiItem, BaseViewHolder>(null) {

    /**
     * Registers the five view types this adapter renders, each with its own layout; convert
     * handles the same five types.
     */
    init {
        addItemType(LiveListMultiItem.TYPE_COMMOM_LIVE, R.layout.item_home_live_list_layout_2)
        addItemType(LiveListMultiItem.TYPE_EMPTY_LIVE, R.layout.item_home_empty_live)
        addItemType(LiveListMultiItem.TYPE_RECOMMEND_TITLE, R.layout.biz_base_item_recommend_title)
        addItemType(LiveListMultiItem.TYPE_STAR_GOODS_RECOMMEND, R.layout.biz_home_recommend_goods_layout)
        addItemType(LiveListMultiItem.TYPE_RECOMMEND_GOODS, R.layout.biz_home_item_goods_layout)
    }

    /**
     * Label data keyed by goods id; entries whose id is null or empty are never stored, and a
     * later entry with the same id replaces the earlier one.
     */
    private val mGoodsLabelDataCache = HashMap<String, GoodsLabelModel>()

    /**
     * The cache is cleared before the new rows are handed to the base adapter, so labels of the
     * previous list cannot attach to rows of the new one.
     */
    override fun setNewData(data: MutableList<LiveListMultiItem>?) {
        mGoodsLabelDataCache.clear()
        super.setNewData(data)
    }

    /**
     * Merges into the cache instead of replacing it, so repeated calls add up until the next
     * setNewData; even a null list still triggers a full redraw through notifyDataSetChanged.
     */
    fun setGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
        goodsLabelDataList?.forEach {
            val goodsId = it.goodsId ?: return@forEach
            if (goodsId.isNotEmpty()) {
                mGoodsLabelDataCache[goodsId] = it
            }
        }
        this.notifyDataSetChanged()
    }

    /**
     * The title and empty rows need no item data; the other types return early when the item or
     * the model for their type is null.
     */
    override fun convert(helper: BaseViewHolder?, item: LiveListMultiItem?) {
        helper ?: return
        when (helper.itemViewType) {
            LiveListMultiItem.TYPE_COMMOM_LIVE -> {
                item ?: return
                val liveModel = item.mLiveModel ?: return
                convertLiveData(helper, liveModel)
            }
            LiveListMultiItem.TYPE_RECOMMEND_TITLE -> {
                convertStarRecommendTitle(helper)
            }
            LiveListMultiItem.TYPE_STAR_GOODS_RECOMMEND -> {
                item ?: return
                val liveGoodsModel = item.mLiveGoodsModel ?: return
                convertStarGoods(helper, liveGoodsModel)
            }

            LiveListMultiItem.TYPE_RECOMMEND_GOODS -> {
                item ?: return
                val model = item.mRecommendGoodsModel ?: return
                convertRecommendGoods(helper, model)
            }

            LiveListMultiItem.TYPE_EMPTY_LIVE -> {
                convertEmptyLive(helper)
            }
        }

    }

    /**
     * Full span makes the empty placeholder take the whole width of a staggered grid instead of a
     * single column.
     */
    private fun convertEmptyLive(helper: BaseViewHolder) {
        val lp = helper.itemView.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan = true
        }
    }

    /**
     * Binds one live room: full-width card, overlay icons, cover, store info, medal span, shipping
     * text and up to three goods thumbnails; the live indicator animation is restarted on every
     * bind.
     */
    private fun convertLiveData(holder: BaseViewHolder, item: LiveModel) {
        val lp = holder.itemView.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan = true
        }
        holder.getView<LottieAnimationView>(R.id.lav_living_anim).playAnimation()

        // Picks the icon for each slot by type; if the list holds several icons of one type,
        // forEach overwrites, so the last one wins.
        var safeMiddleIconModel: LiveModel.LiveIconSizeModel? = null
        var safeRightIconModel: LiveModel.LiveIconSizeModel? = null
        item.fixedIconList?.forEach iconForEach@{ iconModel ->
            when (iconModel.iconType) {
                LiveModel.LiveIconSizeModel.ICON_TYPE_SUPERIOR_STORE -> {
                    safeMiddleIconModel = iconModel
                }
                LiveModel.LiveIconSizeModel.ICON_TYPE_GOLD -> {
                    safeRightIconModel = iconModel
                }
            }
        }

        val factoryTopAnimationView =
            holder.getView<PUILottieAnimView>(R.id.lav_right_anim_label)
        val topAnimationContainer =
            holder.getView<PUIFrameLayout>(R.id.fl_right_anim_label_container)
        // The right slot is shown whenever a gold icon exists, without checking its url; the
        // container ratio is width over length, e.g. 120 and 40 give 3.0, and a missing or zero
        // size falls back to 2.
        if (safeRightIconModel != null) {
            factoryTopAnimationView.setUrl(safeRightIconModel?.url)
            factoryTopAnimationView.playAnimation()
            topAnimationContainer.isVisible = true
            val wide = safeRightIconModel?.wideSize ?: 0f
            val length = safeRightIconModel?.longSize ?: 0f
            val ratio = if (wide > 0f && length > 0f) {
                wide / length
            } else {
                2f
            }
            topAnimationContainer.setViewAspectRatio(ratio)
        } else {
            // Pausing the animation on the hidden path keeps a recycled holder from running the
            // previous row's animation.
            factoryTopAnimationView.pauseAnimation()
            topAnimationContainer.isVisible = false
        }


        val factoryCatAnim = holder.getView<PUIFrameLayout>(R.id.fl_superior_store_container)
        val lotty = holder.getView<PUILottieAnimView>(R.id.lav_superior_store)

        // Unlike the right slot, the middle one also needs a non-blank url; its fallback ratio is
        // 3, e.g. wideSize 90 and longSize 30 give 3.0 as well.
        if (safeMiddleIconModel != null && safeMiddleIconModel?.url?.isNotBlank() == true) {
            lotty.setUrl(safeMiddleIconModel?.url)
            lotty.playAnimation()
            factoryCatAnim.isVisible = true
            val wide = safeMiddleIconModel?.wideSize ?: 0f
            val length = safeMiddleIconModel?.longSize ?: 0f
            val ratio = if (wide > 0f && length > 0f) {
                wide / length
            } else {
                3f
            }
            factoryCatAnim.setViewAspectRatio(ratio)
            factoryCatAnim.isVisible = true
        } else {
            lotty.pauseAnimation()
            factoryCatAnim.isVisible = false
        }
        val coverImage = holder.getView<ImageView>(R.id.iv_live_cover)
        // A null cover url is passed on as an empty string.
        Mario.with(mContext).url(item.roomCover ?: "").into(coverImage)

        val storeNameTextView = holder.getView<TextView>(R.id.tv_store_name)
        storeNameTextView.text = item.storeName ?: ""

        val storeLogoView = holder.getView<PUIRoundImageView>(R.id.iv_store_logo)
        // A blank logo clears the drawable so a recycled holder does not keep the previous store's
        // logo.
        if (!item.storeLogo.isNullOrBlank()) {
            Mario.with(mContext).url(item.storeLogo).into(storeLogoView)
        } else {
            storeLogoView.setImageDrawable(null)
        }

        val factoryLevelView = holder.getView<ImageView>(R.id.iv_factory_logo)
        val topView = holder.getView<ImageView>(R.id.iv_top_bg)

        // Factory rooms get the top background; the grade badge is shown only when no gold icon
        // took the right slot, and its bitmap comes from the image cache by factoryGrade, left
        // unchanged when the cache returns nothing.
        if (item.isFactory == true) {
            topView.visibility = View.VISIBLE
            if (safeRightIconModel == null) {
                factoryLevelView.visibility = View.VISIBLE

                ImageCacheManager.getInstance().getBitmap(
                    ImageCacheManager.CacheType.FACTORY_BIG,
                    item.factoryGrade
                )?.also {
                    factoryLevelView.setImageBitmap(it)
                }
            } else {
                factoryLevelView.isVisible = false
            }
        } else {
            factoryLevelView.isVisible = false
            // INVISIBLE keeps the background's space in the layout, while the badge is removed
            // from view.
            topView.visibility = View.INVISIBLE
        }

        val liveRoomDesc: TextView = holder.getView(R.id.tv_live_room_desc)
        liveRoomDesc.text = item.roomName ?: ""
        val roomIconTextView: PUISpanTextView = holder.getView(R.id.tv_live_room_icon)
        // Spans are cleared first because the medal bitmap loads asynchronously; only the first
        // medal is used and it is inserted at position 0 once loaded, while a failed load leaves
        // the text without a span.
        roomIconTextView.clearSpanConfig()

        val deductIconModel = item.medalIconList?.firstOrNull()
        if (deductIconModel != null && !deductIconModel.url.isNullOrBlank()) {
            Mario.with(mContext).url(deductIconModel.url!!)
                .asBitmap(object : SingleConfig.BitmapListener {
                    override fun onSuccess(resource: Bitmap?) {
                        resource ?: return
                        roomIconTextView.setSpan(resource, 0)
                    }

                    override fun onFail() {
                    }
                })
        }
        val freeShippingWord: TextView = holder.getView(R.id.tv_free_shipping_word)
        val freeShippingWords = item.freeShippingWords
        // Visibility follows the text, so rows without shipping words collapse the view instead of
        // showing an empty label.
        if (!freeShippingWords.isNullOrEmpty()) {
            freeShippingWord.isVisible = true
            freeShippingWord.text = item.freeShippingWords
        } else {
            freeShippingWord.isVisible = false
        }

        // 商品缩略图
        val previewImg = item.getPreviewGoodsImg()
        // Always three slots: with two preview urls the third view is INVISIBLE, keeping the row's
        // layout width, and an empty url in any slot hides that slot as well.
        val goodsImageViewList = listOf(
            holder.getView<ImageView>(R.id.iv_goods_image01),
            holder.getView<ImageView>(R.id.iv_goods_image02),
            holder.getView<ImageView>(R.id.iv_goods_image03)
        )
        for (i in 0..2) {
            val imageView = goodsImageViewList[i]
            if (i < previewImg.size && previewImg[i].isNotEmpty()) {
                imageView.isVisible = true
                Mario.with(mContext).url(previewImg[i]).into(imageView)
            } else {
                imageView.visibility = View.INVISIBLE
            }
        }
    }

    private fun convertStarRecommendTitle(helper: BaseViewHolder) {
        val lp = helper.itemView.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan = true
        }
    }

    /**
     * Binds a goods card from LiveListGoodsModel; label extras come from the cache by goods id and
     * are skipped entirely when no entry exists.
     */
    private fun convertStarGoods(holder: BaseViewHolder, item: LiveListGoodsModel) {

        val labelData = mGoodsLabelDataCache[item.goodsId]

        // 商品图片
        val goodsImage: ImageView = holder.getView(R.id.iv_goods_image)
        val defaultImg = item.defaultImage
        Mario.with(mContext)
            .url(defaultImg)
            .spec(SingleConfig.Spec.MIDDLE)
            .into(goodsImage)

        // 状态标签
        val explainFlagLayout = holder.getView<View>(R.id.ll_explain_video_flag)
        val activityLayout: ActivityGoodsInfoLayout =
            holder.getView(R.id.v_activity_layout)
        val activityInfo = item.activityInfo
        // An activity takes precedence over the explain-video flag, and only its first entry is
        // shown.
        if (!activityInfo.isNullOrEmpty()) {
            activityLayout.visibility = View.VISIBLE
            explainFlagLayout.visibility = View.GONE
            activityLayout.setData(activityInfo[0])
        } else {
            activityLayout.visibility = View.GONE
            explainFlagLayout.visibility = if (item.hasExplainVideo == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        // 商品标题
        val goodsTitle: PUISpanTextView = holder.getView(R.id.tv_goods_title)
        goodsTitle.text = item.description ?: ""

        // 商品价格
        val goodsPrice: TextView = holder.getView(R.id.tv_goods_price)
        // The price string is the first activity's discounted pack price, otherwise packPrice as
        // text, with "0" when packPrice is null; the string is then formatted by PriceFormatUtil.
        val price =
            if (activityInfo.isNullOrEmpty()) "${item.packPrice ?: 0}" else activityInfo[0].discountPackPriceDiv
        goodsPrice.text = PriceFormatUtil.getFormatPrice(price, 18, 12)

        // 商品销量
        val goodsSales = holder.getView<TextView>(R.id.tv_sales_count)
        val saleCount = item.salesVolumeDesc
        // The sales view is hidden when the description is null or empty, so no blank space is
        // left in the card.
        if (!saleCount.isNullOrEmpty()) {
            goodsSales.visibility = View.VISIBLE
            goodsSales.text = item.salesVolumeDesc
        } else {
            goodsSales.visibility = View.GONE
        }

        val storeName = holder.getView<PUISpanTextView>(R.id.tv_store_name)
        // Spans are cleared before new text so a recycled holder drops a factory badge from a
        // previous row.
        storeName.clearSpanConfig()
        storeName.text = item.storeName ?: ""

        // 标签信息
        val serviceTagContainer = holder.getView<FlowLayout>(R.id.fl_service_container)
        // Tags are removed and the new-goods label hidden before the cache lookup, so rows without
        // label data show neither.
        serviceTagContainer.removeAllViews()
        holder.setVisible(R.id.tv_goods_label, false)
        if (labelData != null) {
            // The label is visible only when newGoods is true; null and false both hide it.
            if (labelData.newGoods == null) {
                holder.setVisible(R.id.tv_goods_label, false)
            } else {
                if (labelData.newGoods as Boolean) {
                    holder.setVisible(R.id.tv_goods_label, true)
                } else {
                    holder.setVisible(R.id.tv_goods_label, false)
                }
            }

            // One tag view is built per label, each wrapped to its content inside the flow layout.
            labelData.labelList?.apply {
                if (this.size > 0) {
                    serviceTagContainer.removeAllViews()
                    this.forEach {
                        serviceTagContainer.addView(
                            generateTagView(it.label, it.type),
                            ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }
                }
            }

            // A fresh span config is applied even when empty, so a non-factory row ends up with no
            // badge; for factory rows the badge bitmap is looked up by packageId and placed at
            // position 0.
            val spanConfig = PUISpanTextView.SpanConfig()
            if (labelData.isFactory ?: false) {
                // 加载 bitmap
                ImageCacheManager.getInstance().getBitmap(ImageCacheManager.CacheType.FACTORY_BIG, labelData.packageId)?.also {
                    spanConfig.addSpan(it, 0)
                }
            }

            storeName.setSpanConfig(spanConfig)
        }

    }

    /**
     * Binds a recommended goods card; rows whose dataModel is not a HotGoodsModel return without
     * binding.
     */
    private fun convertRecommendGoods(holder: BaseViewHolder, recommendGoodsModel: HomeItemModel) {
        val goodsModel = recommendGoodsModel.dataModel as? HotGoodsModel ?: return
        val labelData = mGoodsLabelDataCache[goodsModel.goodsId]

        // 商品图片
        val goodsImage: ImageView = holder.getView(R.id.iv_goods_image)
        val originImg = goodsModel.originImage
        Mario.with(mContext).url(originImg).into(goodsImage)

        // 状态标签
        val explainFlagLayout = holder.getView<View>(R.id.ll_explain_video_flag)
        val activityLayout: ActivityGoodsInfoLayout =
            holder.getView(R.id.v_activity_layout)
        // activityItem is preferred; otherwise the first activityInfo entry is used, and an empty
        // list counts as no activity.
        val activityItem = goodsModel.activityItem
            ?: goodsModel.activityInfo?.takeIf { it.isNotEmpty() }?.first()
        if (activityItem != null) {
            activityLayout.visibility = View.VISIBLE
            explainFlagLayout.visibility = View.GONE
            activityLayout.setData(activityItem)
        } else {
            activityLayout.visibility = View.GONE
            // The explain flag shows when either a non-blank video url exists or hasExplainVideo
            // is true; the second check can only turn it on.
            explainFlagLayout.isVisible = !goodsModel.explainVideoUrl.isNullOrBlank()
            if (goodsModel.hasExplainVideo == true) {
                explainFlagLayout.visibility = View.VISIBLE
            }
        }

        // 商品标题
        val goodsTitle: PUISpanTextView = holder.getView(R.id.tv_goods_title)
        val goodsPrice: TextView = holder.getView(R.id.tv_goods_price)
        // Same price rule as the star goods card: discounted price when an activity exists, else
        // packPrice or "0".
        val price = activityItem?.discountPackPriceDiv
            ?: "${goodsModel.packPrice ?: 0}"
        goodsPrice.text = PriceFormatUtil.getFormatPrice(price, 18, 12)
        val goodsSales = holder.getView<TextView>(R.id.tv_sales_count)
        val saleCount = goodsModel.salesVolumeDesc
        if (!saleCount.isNullOrEmpty()) {
            goodsSales.visibility = View.VISIBLE
            goodsSales.text = goodsModel.salesVolumeDesc
        } else {
            goodsSales.visibility = View.GONE
        }
        val storeName = holder.getView<PUISpanTextView>(R.id.tv_store_name)
        storeName.clearSpanConfig()
        storeName.text = goodsModel.storeName ?: ""

        // 标签部分
        val serviceTagContainer = holder.getView<FlowLayout>(R.id.fl_service_container)
        serviceTagContainer.removeAllViews()
        // The label is hidden before the lookup so a recycled holder does not keep a previous
        // row's new-goods state.
        val labelView = holder.getView<PUIRoundTextView>(R.id.tv_goods_label)
        labelView.visibility = View.GONE
        // 标签信息
        if (labelData != null) {
            if (labelData.newGoods == null) {
                labelView.visibility = View.GONE
            } else {
                if (labelData.newGoods as Boolean) {
                    labelView.visibility = View.VISIBLE
                } else {
                    labelView.visibility = View.GONE
                }
            }

            val layoutParams =
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            // The cross-store reduction tag is added first, so it appears before the regular
            // labels in the flow layout.
            labelData.crossStoreFullReductionLabel?.takeIf { it.isNotEmpty() }?.let {
                serviceTagContainer.addView(
                    generateDiscountTagView(it),
                    layoutParams
                )
            }
            // takeIf skips an empty list; each label becomes one tag view using the shared
            // wrap-content params.
            labelData.labelList?.takeIf { it.isNotEmpty() }?.forEach {
                serviceTagContainer.addView(
                    generateTagView(it.label, it.type),
                    layoutParams
                )
            }

            // 公店渲染
            val spanConfig = PUISpanTextView.SpanConfig()
            if (labelData.isFactory ?: false) {
                // 加载 bitmap
                ImageCacheManager.getInstance().getBitmap(ImageCacheManager.CacheType.FACTORY_BIG, labelData.packageId)?.also {
                    spanConfig.addSpan(it, 0)
                }
            }
            storeName.setSpanConfig(spanConfig)
        }

        // 商品标题
        goodsTitle.maxLines = 2
        goodsTitle.minLines = 2
        goodsTitle.clearSpanConfig()
        goodsTitle.text = goodsModel.description ?: ""

        // 官方渲染字段处理
        goodsModel.factoryGrade?.also {
            val spanConfig = PUISpanTextView.SpanConfig()
            // 加载 bitmap
            ImageCacheManager.getInstance().getBitmap(ImageCacheManager.CacheType.FACTORY_BIG, it)?.also { bitmap ->
                spanConfig.addSpan(bitmap, 0)
            }

            goodsTitle.setSpanConfig(spanConfig)
        }

        serviceTagContainer.isVisible = false

        // Only debug builds show the goods time-interval id above the store name; release builds
        // leave the debug view as the layout sets it.
        if (PPBuildConfig.isDebug()) {
            val storeAndDebugInfoView = holder.getView<TextView>(R.id.tv_store_name_debug)
            storeAndDebugInfoView.isVisible = true
            val id = goodsModel.goodsTimeIntervalID
            if (id != null) {
                storeAndDebugInfoView.text = "$id\n${goodsModel.storeName}"
            } else {
                storeAndDebugInfoView.text = goodsModel.storeName ?: ""
            }
        }
    }

    /**
     * 商品标签
     * */
    private fun generateDiscountTagView(content: String): View {
        // Builds a bordered box around the reduction text, with 1dp border and 2dp corners, and a
        // 12sp, 16dp-high text that has a leading discount icon 4dp from the text and 4dp right
        // padding.
        val wrapper = PUILinearLayout(mContext)
        wrapper.setBorderColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
        wrapper.setBorderWidth(DeviceUtil.dipToPx(mContext, 1f))
        wrapper.setRadius(DeviceUtil.dipToPx(mContext, 2f))

        val discountTextView = PUIRoundTextView(mContext)
        discountTextView.text = content
        discountTextView.textSize = 12f
        discountTextView.gravity = Gravity.CENTER_VERTICAL
        discountTextView.height = DeviceUtil.dipToPx(mContext, 16f)
        discountTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
        discountTextView.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.base_ic_goods_span_discount,
            0,
            0,
            0
        )
        discountTextView.compoundDrawablePadding = DeviceUtil.dipToPx(mContext, 4f)
        discountTextView.setIsDrawableAdjustBounds(false)
        discountTextView.setPadding(
            0,
            0,
            DeviceUtil.dipToPx(mContext, 4f),
            0
        )

        wrapper.addView(discountTextView)

        return wrapper
    }

    /**
     * labelType 1 gives a filled tag with white text; any other value, null included, gives a
     * white tag with a border and colored text; both use 10sp text, 2dp corners and 3dp by 1dp
     * padding.
     */
    private fun generateTagView(content: String?, labelType: Int?): View {
        val tagTextView = PUIRoundTextView(mContext)

        if (labelType != 1) {
            tagTextView.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
            tagTextView.setBorderWidth(1)
            tagTextView.setBorderColor(ContextCompat.getColor(mContext, R.color.color_p40_FF682F))
            tagTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
        } else {
            tagTextView.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            tagTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
        }


        tagTextView.text = content
        tagTextView.radius = DeviceUtil.dipToPx(mContext, 2f)
        tagTextView.textSize = 10f
        val paddingHorizontal = DeviceUtil.dipToPx(mContext, 3f)
        val paddingVertical = DeviceUtil.dipToPx(mContext, 1f)

        tagTextView.setPadding(
            paddingHorizontal,
            paddingVertical,
            paddingHorizontal,
            paddingVertical
        )

        return tagTextView
    }

}
