/*
 * Binds the rows of a goods detail description list. Each MultiGoodsDescModel's itemType picks one
 * of five registered item providers, and its untyped data field is cast to what that provider
 * expects: a title/description map, an image URL, a decoration item, a one- or two-item list of
 * recommended goods, or nothing. The two image providers load each picture once as a bitmap to
 * size its container to the image's aspect ratio, then load it again into the ImageView. Label
 * data for recommended goods is kept in a cache inside the one recommendation provider;
 * setGoodsLabelDataNoReloadData fills it, and each goods cell reads it when it binds. A click on a
 * goods cell goes through GoodsRecommendClickListener to onGoodsRecommendClickListener, which the
 * caller must assign before the first click.
 */
package com.sydato.module.goods.details.adapter

import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.google.android.material.internal.FlowLayout
import com.galvito.pilaipiwang.R
import com.sydato.app.biz.home.model.goods.GoodsLabelModel
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.widget.ActivityGoodsInfoLayout
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.model.goods.GoodsDecorationModel
import com.sydato.module.goods.details.model.multi.MultiGoodsDescModel

class GoodsMultiDescAdapter :
    MultipleItemRvAdapter<MultiGoodsDescModel, PPBaseViewHolder>(null) {
    /**
     * Assigned inside registerItemProvider, so it is only usable once finishInitialize has run;
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var goodsRecommendInfoProvider: GoodsRecommendInfoProvider

    init {
        // In the multi-item adapter library, finishInitialize is what calls registerItemProvider
        // and maps each provider's viewType to its layout, so it must run in the constructor
        // before any binding happens.
        finishInitialize()
    }

    override fun registerItemProvider() {
        // Each provider is matched to rows by its viewType() value, so every itemType used in the
        // data must belong to exactly one provider registered here.
        mProviderDelegate.registerProvider(TitleTextProvider())
        mProviderDelegate.registerProvider(GoodsDecorateProvider())
        mProviderDelegate.registerProvider(GoodsDescImgProvider())
        // A reference is kept only to this provider, because it is the one that holds the label
        // cache that setGoodsLabelDataNoReloadData writes into.
        goodsRecommendInfoProvider = GoodsRecommendInfoProvider()
        mProviderDelegate.registerProvider(goodsRecommendInfoProvider)
        mProviderDelegate.registerProvider(RecommendImageTitle())
    }

    /**
     * 只设置数据，不刷新界面
     */
    fun setGoodsLabelDataNoReloadData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
        // Only merges into the provider's cache; cells already on screen keep their old labels
        // until they are bound again, for example through a notify call or by scrolling.
        goodsRecommendInfoProvider.setGoodsLabelData(goodsLabelDataList)
    }

    override fun getViewType(item: MultiGoodsDescModel?): Int {
        // A null item maps to view type 0.
        return item?.itemType ?: 0
    }

    private class TitleTextProvider : BaseItemProvider<MultiGoodsDescModel, BaseViewHolder>() {
        override fun convert(helper: BaseViewHolder, data: MultiGoodsDescModel, position: Int) {
            val titleView: TextView = helper.getView(com.sydato.app.biz.ad.R.id.tv_title)
            val descTextView: TextView = helper.getView(R.id.tv_desc_content)
            // data must be a Map for this row type; a missing "key_title" shows as empty text, and
            // a missing "key_desc" hides the description.
            val titleInfoData = data.data as Map<String, Any>
            val title: String = (titleInfoData["key_title"] as String?)
                ?: ""
            val desc: String? =
                (titleInfoData["key_desc"] as String?)
            titleView.text = title
            if (desc.isNullOrBlank()) {
                descTextView.visibility = View.GONE
                // Clearing the text as well as hiding the view keeps a recycled holder from
                // carrying an earlier row's description.
                descTextView.text = ""
            } else {
                descTextView.visibility = View.VISIBLE
                descTextView.text = desc
            }
        }

        override fun viewType(): Int {
            return MultiGoodsDescModel.TYPE_GOODS_DESC_TITLE_TEXT
        }

        override fun layout(): Int {
            return R.layout.item_goods_details_desc_title_layout
        }
    }

    internal class GoodsDescImgProvider : BaseItemProvider<MultiGoodsDescModel, BaseViewHolder>() {
        override fun convert(helper: BaseViewHolder, data: MultiGoodsDescModel, position: Int) {
            val frameLayout: PUIFrameLayout = helper.getView(R.id.fl_content_container)
            val imageView: ImageView = helper.getView(R.id.iv_desc_image)
            // Default ratio, used when the load fails or the bitmap has no usable size; it is a
            // var because the listener below overwrites it with the real ratio.
            var toRatio = 1.8f
            // The placeholder is set first, so a recycled view never shows the previous row's
            // image while the new one loads.
            imageView.setImageResource(com.sydato.app.lib.R.drawable.default_image_pp)
            // The requested data is stored on the container under the image's id, so the async
            // callbacks can tell whether the holder has since been bound to another row; it is
            // stored even when the data is not a String, which makes any pending callbacks for an
            // earlier URL stale.
            frameLayout.setTag(R.id.iv_desc_image, data.data)
            if (data.data !is String) {
                return
            }
            val url = data.data as String

            Mario.with(mContext)
                .url(url)
                .asBitmap(object : SingleConfig.BitmapListener {
                    override fun onSuccess(bitmap: Bitmap?) {
                        // The holder was recycled for a different URL while loading, so this
                        // result is dropped rather than resizing the wrong row.
                        if (frameLayout.getTag(R.id.iv_desc_image) != url) {
                            return
                        }
                        if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
                            // Width over height; for example, a 750x1200 bitmap gives 0.625, a
                            // tall container, while a 1200x600 one gives 2.0.
                            toRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
                        }
                        frameLayout.setViewAspectRatio(toRatio)
                        // Only after the container has its final ratio is the image loaded again
                        // with the BIG spec into the ImageView.
                        Mario.with(mContext)
                            .url(url)
                            .spec(SingleConfig.Spec.BIG)
                            .into(imageView)

                    }

                    override fun onFail() {
                        if (frameLayout.getTag(R.id.iv_desc_image) != url) {
                            return
                        }
                        // On failure the container still gets the 1.8 default, so the row has a
                        // fixed height around the placeholder.
                        frameLayout.setViewAspectRatio(toRatio)
                    }

                })
        }

        override fun viewType(): Int {
            return MultiGoodsDescModel.TYPE_GOODS_DESC_IMG
        }

        override fun layout(): Int {
            return R.layout.item_goods_details_desc_img_layout
        }
    }

    internal class GoodsDecorateProvider : BaseItemProvider<MultiGoodsDescModel, BaseViewHolder>() {
        override fun convert(helper: BaseViewHolder, data: MultiGoodsDescModel, position: Int) {
            val frameLayout: PUIFrameLayout = helper.getView(R.id.fl_content_container)
            val imageView: ImageView = helper.getView(R.id.iv_decorate_image)
            // Default ratio for decoration images is 2, width twice the height, kept when the load
            // fails or the bitmap has no usable size.
            var toRatio = 2f
            imageView.setImageResource(com.sydato.app.lib.R.drawable.default_image_pp)
            // Any other data type leaves only the placeholder, and the container's ratio is not
            // changed.
            if (data.data !is GoodsDecorationModel.DecorationItem) {
                return
            }
            val decorationItem = data.data as GoodsDecorationModel.DecorationItem
            // A null imgUrl becomes an empty string, which is still passed to the loader.
            val url = decorationItem.imgUrl ?: ""
            Mario.with(mContext)
                .url(url)
                .asBitmap(object : SingleConfig.BitmapListener {
                    override fun onSuccess(bitmap: Bitmap?) {
                        if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
                            // Same width-over-height rule as the description image: for example,
                            // 1080x540 gives 2.0.
                            toRatio = bitmap.width.toFloat() / bitmap.height.toFloat()
                        }
                        frameLayout.setViewAspectRatio(toRatio)
                        Mario.with(mContext)
                            .url(url)
                            .spec(SingleConfig.Spec.BIG)
                            .into(imageView)

                    }

                    override fun onFail() {
                        // Unlike the description image provider, the callbacks here do not compare
                        // a tag before resizing the container.
                        frameLayout.setViewAspectRatio(toRatio)
                    }

                })
        }

        override fun viewType(): Int {
            return MultiGoodsDescModel.TYPE_GOODS_DECORATE
        }

        override fun layout(): Int {
            return R.layout.item_goods_details_decorate_layout
        }
    }

    interface OnGoodsRecommendClickListener {
        /**
         * position is the value GoodsRecommendClickListener was built with, so the right-hand cell
         * of a row reports the row's position plus one.
         */
        fun onGoodsClick(goods: HotGoodsModel, position: Int)
    }

    /**
     * Must be set by the owner before any goods cell is clicked, or onClick throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onGoodsRecommendClickListener: OnGoodsRecommendClickListener

    inner class GoodsRecommendClickListener(var position: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Depends on showGoodsInfo having stored the cell's HotGoodsModel as the clicked
            // view's tag; any other tag would fail this cast.
            val goodsModel = v!!.tag as HotGoodsModel
            onGoodsRecommendClickListener.onGoodsClick(goodsModel, position)
        }
    }

    /**
     * An inner class, so it can reach the adapter's listener field when wiring clicks.
     */
    inner class GoodsRecommendInfoProvider :
        BaseItemProvider<MultiGoodsDescModel, BaseViewHolder>() {
        /**
         * Goods label cache k-v: goodsId : goodsLabelData
         */
        val mGoodsLabelDataCache = HashMap<String, GoodsLabelModel>()

        /**
         * A null list is a no-op. Entries with a null or empty goodsId are skipped, and a later
         * entry with the same goodsId replaces the earlier one; the cache is only added to, never
         * cleared here.
         */
        fun setGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
            goodsLabelDataList?.let {
                for (labelData in goodsLabelDataList) {
                    if (labelData.goodsId.isNullOrEmpty()) {
                        continue
                    }
                    mGoodsLabelDataCache[labelData.goodsId!!] = labelData
                }
            }
        }

        override fun convert(helper: BaseViewHolder, data: MultiGoodsDescModel, position: Int) {
            // Each row holds one or two goods; a list of any other size leaves both cells as they
            // were left by the last binding.
            val goodsList = data.data as List<HomeItemModel>?
            val leftFrameLayout: FrameLayout = helper.getView<FrameLayout>(R.id.fl_left_recommend_goods)
            val rightFrameLayout: FrameLayout =
                helper.getView<FrameLayout>(R.id.fl_right_recommend_goods)
            if (goodsList!!.size == 2) {
                // 一行两个商品
                leftFrameLayout.visibility = View.VISIBLE
                rightFrameLayout.visibility = View.VISIBLE
                showGoodsInfo(goodsList[0], leftFrameLayout, position)
                // The right cell reports position + 1 to the click listener.
                showGoodsInfo(goodsList[1], rightFrameLayout, position + 1)
            } else if (goodsList.size == 1) {
                // 一行一个商品
                leftFrameLayout.visibility = View.VISIBLE
                // INVISIBLE rather than GONE keeps the empty right cell's space, so a lone goods
                // keeps the same width as in a full row.
                rightFrameLayout.visibility = View.INVISIBLE
                showGoodsInfo(goodsList[0], leftFrameLayout, position)
            }
        }

        private fun generateTagView(labelContent: String?, labelType: Int?): View {
            val tagView = PUIRoundTextView(mContext)
            // Type 1 gets a filled orange tag with white text; every other type, including null,
            // gets a white tag with a 1px light-orange border and orange text.
            if (labelType == 1) {
                tagView.primaryColor = ContextCompat.getColor(
                    mContext,
                    com.sydato.app.lib.R.color.color_FF682F
                )
                tagView.setTextColor(
                    ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FFFFFF)
                )
            } else {
                tagView.primaryColor =
                    ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FFFFFF)
                tagView.borderWidth = 1
                tagView.borderColor =
                    ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_p40_FF682F)
                tagView.setTextColor(
                    ContextCompat.getColor(
                        mContext,
                        com.sydato.app.lib.R.color.color_FF682F
                    )
                )
            }
            tagView.height = DeviceUtil.dipToPx(mContext, 16F)
            tagView.text = labelContent
            tagView.radius = DeviceUtil.dipToPx(mContext, 2F)
            // Set in sp, like any TextView textSize assignment.
            tagView.textSize = 10F
            val px6 = DeviceUtil.dipToPx(mContext, 3F)
            val px2 = DeviceUtil.dipToPx(mContext, 1F)
            // 3dp horizontal and 1dp vertical padding inside the 16dp-high tag.
            tagView.setPadding(px6, px2, px6, px2)
            return tagView
        }

        private fun generateDiscountTagView(labelContent: String): View {
            val puiDiscountLayout = PUILinearLayout(mContext)
            puiDiscountLayout.borderColor =
                ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FF682F)
            // The outer layout draws the border and rounded corners, and the inner text view
            // carries the discount icon and text.
            puiDiscountLayout.borderWidth = DeviceUtil.dipToPx(mContext, 1F)
            puiDiscountLayout.radius = DeviceUtil.dipToPx(mContext, 2F)

            // 创建 PUIRoundTextView 对象
            val roundTextView = PUIRoundTextView(mContext).apply {
                // 设置文本内容
                text = labelContent
                // 设置文本大小
                textSize = 12F
                // 设置文本对齐方式为垂直居中
                gravity = Gravity.CENTER_VERTICAL
                // 设置视图的高度
                height = DeviceUtil.dipToPx(mContext, 16F)
                // 设置文本颜色
                setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FF682F))
                // 设置 Drawable
                setCompoundDrawablesWithIntrinsicBounds(
                    com.sydato.app.biz.im.R.drawable.base_ic_goods_span_discount, 0, 0, 0
                )
                // 设置 Drawable 的填充
                compoundDrawablePadding = DeviceUtil.dipToPx(mContext, 4F)
                // Passed false before the right padding is set, so the icon keeps the intrinsic
                // bounds set just above.
                setIsDrawableAdjustBounds(false)
                // Only end padding is added, giving the text room before the right border; the
                // icon side relies on the border layout.
                setPadding(0, 0, DeviceUtil.dipToPx(mContext, 4F), 0)
            }

            // 添加 PUIRoundTextView 到 PUILinearLayout
            puiDiscountLayout.addView(roundTextView)

            // 返回创建的布局
            return puiDiscountLayout
        }

        private fun showGoodsInfo(goods: HomeItemModel, layout: FrameLayout, position: Int) {
            val goodsModel = goods.dataModel as HotGoodsModel
            // Labels are looked up by goodsId in the cache filled by setGoodsLabelData; a goods
            // with no entry shows no new-goods tag, label tags or factory icon.
            val labelData = mGoodsLabelDataCache[goodsModel.goodsId]

            // The tag carries the model to GoodsRecommendClickListener, and a fresh listener is
            // set on every bind so the reported position matches the current row.
            layout.tag = goodsModel
            layout.setOnClickListener(GoodsRecommendClickListener(position))

            /**
             * 显示主图
             */
            val imageView = layout.findViewById<ImageView>(R.id.iv_goods_image)
            Mario.with(mContext)
                .url(goodsModel.originImage)
                .into(imageView)

            /**
             * 显示商品视频讲解标签以及活动标签
             */
            val explainVideoFlag = layout.findViewById<View>(R.id.ll_explain_video_flag)
            val activityLayout = layout.findViewById<ActivityGoodsInfoLayout>(R.id.v_activity_layout)
            // Activity data is chosen in order: activityItem, then the first entry of
            // activityInfo, then none.
            val activityInfo = if (goodsModel.activityItem != null) {
                goodsModel.activityItem
            } else if (!goodsModel.activityInfo.isNullOrEmpty()) {
                goodsModel.activityInfo!![0]
            } else {
                null
            }

            if (activityInfo != null) {
                // 如果有活动信息，展示活动的标签, 隐藏视频讲解的标签
                activityLayout.visibility = View.VISIBLE
                explainVideoFlag.visibility = View.GONE
                activityLayout.setData(activityInfo)
            } else {
                // 如果无 活动信息，展示视频讲解标签， 隐藏活动标签
                activityLayout.visibility = View.GONE

                // 展示视频讲解的标签
                explainVideoFlag.visibility = if (goodsModel.explainVideoUrl.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                // hasExplainVideo set to true shows the flag even without a video URL; the flag is
                // shown when either this is true or the URL is not blank.
                if (goodsModel.hasExplainVideo == true) {
                    explainVideoFlag.visibility = View.VISIBLE
                }
            }
            /**
             * 商品名. 带角标
             */
            val textView = layout.findViewById<PUISpanTextView>(R.id.tv_goods_title)
            textView.text = goodsModel.description ?: ""

            /**
             * 商品包装价格
             */
            val priceView = layout.findViewById<TextView>(R.id.tv_goods_price)
            // The price string is the activity's discountPackPriceDiv, otherwise packPrice as
            // text, otherwise "0", so a goods with neither still shows a formatted zero.
            val priceStr = activityInfo?.discountPackPriceDiv
                ?: goodsModel.packPrice?.toString() ?: "0"
            priceView.text = PriceFormatUtil.getFormatPrice(
                priceStr,
                18,
                12
            )

            /**
             * 商品销量描述
             */
            val salesPackView = layout.findViewById<TextView>(R.id.tv_sales_count)
            // The flag is shown only for a non-null, non-empty description; anything else hides
            // it.
            if (goodsModel.salesVolumeDesc != null && goodsModel.salesVolumeDesc!!.isNotEmpty() && goodsModel.salesVolumeDesc!!.isNotEmpty()) {
                salesPackView.visibility = View.VISIBLE
                salesPackView.text = goodsModel.salesVolumeDesc
            } else {
                salesPackView.visibility = View.GONE
            }

            /**
             * 商家名字以及工厂店标ui
             */
            val storeNameTv = layout.findViewById<PUISpanTextView>(R.id.tv_store_name)
            // Spans are cleared before new text is set, so a recycled cell does not keep an
            // earlier goods's factory icon.
            storeNameTv.clearSpanConfig()
            storeNameTv.text = goodsModel.storeName ?: ""

            /**
             * 商品标签ui
             */
            val goodsLabelLayout = layout.findViewById<FlowLayout>(R.id.fl_service_container)
            // Tag views are rebuilt on every bind, so the old ones must be removed first, or
            // recycled cells would pile up tags.
            goodsLabelLayout.removeAllViews()
            val newGoodsCornerTagTV = layout.findViewById<PUIRoundTextView>(R.id.tv_goods_label)
            // Hidden by default, so a goods without label data never shows another goods's
            // new-goods tag.
            newGoodsCornerTagTV.visibility = View.GONE
            labelData?.let {
                //显示 新品 角标
                newGoodsCornerTagTV.visibility =
                    if (labelData?.newGoods == true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                // 显示标签, label 标签， 满减标签
                val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // 满减标签
                labelData.crossStoreFullReductionLabel?.let { crossStoreFullReductionLabel ->
                    if (crossStoreFullReductionLabel.isNotEmpty()) {
                        val discountItemView =
                            generateDiscountTagView(crossStoreFullReductionLabel)
                        goodsLabelLayout.addView(discountItemView, params)
                    }
                }

                // 展示标签
                labelData.labelList?.let { labelList ->
                    for (goodsTagData in labelList) {
                        val tagView = generateTagView(
                            goodsTagData.label,
                            goodsTagData.type
                        )
                        goodsLabelLayout.addView(tagView, params)
                    }
                }

                val spanConfig = PUISpanTextView.SpanConfig()
                // The factory icon comes from ImageCacheManager by packageId; if it is not cached
                // yet, a null drawable means the span config stays empty.
                if (labelData.isFactory == true) {
                    // 如果是工厂店铺
                    val factoryIconDrawable = ImageCacheManager.instance.getBitmap(
                        3,
                        labelData.packageId
                    )
                    if (factoryIconDrawable != null) {
                        spanConfig.addSpan(
                            factoryIconDrawable,
                            0
                        )
                    }
                }
                storeNameTv.setSpanConfig(spanConfig)
            }
            //重新初始化样式
            textView.clearSpanConfig()
            textView.text = goodsModel.description ?: ""

            labelData?.let {
                // 商品名称前面的icon
                val spanConfig = PUISpanTextView.SpanConfig()
                if (labelData.isFactory == true) {
                    // 如果是工厂店铺
                    val factoryIconDrawable = ImageCacheManager.instance.getBitmap(
                        3,
                        labelData.packageId
                    )
                    // The factory icon span is added at index 0, in front of the title text.
                    if (factoryIconDrawable != null) {
                        spanConfig.addSpan(
                            factoryIconDrawable,
                            0
                        )
                    }
                }
                textView.setSpanConfig(spanConfig)
            }

            //隐藏掉小店名的ui
            storeNameTv.visibility = View.GONE
            textView.maxLines = 2
            // Setting both max and min lines to 2 keeps the title exactly two lines tall, so the
            // left and right cells show the same title height.
            textView.minLines = 2
            goodsLabelLayout.visibility = View.GONE

            // Only debug builds touch this view; in other builds it keeps whatever visibility its
            // layout gives it.
            if (PPBuildConfig.isDebug()) {
                //开发环境显示时间段id
                val timeIdTv = layout.findViewById<TextView>(R.id.tv_store_name_debug)
                timeIdTv.visibility = View.VISIBLE
                if (goodsModel.goodsTimeIntervalID != null) {
                    // The time interval id and store name are shown on two lines; without an id
                    // only the store name is shown.
                    timeIdTv.text = goodsModel.goodsTimeIntervalID + "\n" + goodsModel.storeName
                } else {
                    timeIdTv.text = goodsModel.storeName ?: ""
                }
            }
        }


        override fun viewType(): Int {
            return MultiGoodsDescModel.TYPE_GOODS_RECOMMEND
        }

        override fun layout(): Int {
            return R.layout.item_goods_detail_recommed_goods_layout
        }
    }

    private class RecommendImageTitle : BaseItemProvider<MultiGoodsDescModel, BaseViewHolder>() {
        /**
         * The layout alone makes up this row, so there is nothing to bind.
         */
        override fun convert(helper: BaseViewHolder, data: MultiGoodsDescModel, position: Int) {
            // 纯图片标题，无需绑定数据
        }

        override fun viewType(): Int {
            return MultiGoodsDescModel.TYPE_GOODS_RECOMMEND_ICON
        }

        override fun layout(): Int {
            return R.layout.item_goods_details_recommend_icon
        }
    }
}
