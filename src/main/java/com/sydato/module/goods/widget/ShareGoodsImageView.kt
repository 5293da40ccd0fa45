/*
 * Builds a goods-sharing card: the view inflates a fixed layout into itself, fills text fields
 * from a goods detail model and a shop spec model, and shows up to five product images in one of
 * five grid layouts chosen by how many images there are. Callers register an OnViewSuccessListener
 * and then call setData, which stores the models and extra price and runs initView. initView fills
 * the text and hands the image URLs to one bindImageN method. Each of these inflates its grid,
 * sizes it to the display height left after the info block where needed, and starts one Mario
 * bitmap load per image. The listener is called once the last load has reported back, whether it
 * succeeded or failed.
 */
package com.sydato.module.goods.widget

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.mario.utils.ImageUtil
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.MathUtil
import com.sydato.module.goods.details.model.GoodsDetailModel
import com.sydato.module.goods.details.model.GoodsShopModel

import kotlin.math.min

class ShareGoodsImageView(context: Context) : PUILinearLayout(context) {

    /**
     * Receives the image grid returned by the chosen bindImageN. Its LayoutParams object is the
     * one that bindImage2 to bindImage5 resize and then hand to the grid.
     */
    private val frameLayout: FrameLayout
    private val tvGoodsDesc: TextView
    private val tvGoodsPrice: TextView
    private val tvStyleDesc: TextView
    private val tvColor: TextView
    private val tvSize: TextView
    private val tvCode: TextView

    /**
     * Held only so initView can read them, and setData replaces both on every call.
     */
    private var mGoodsModel: GoodsDetailModel? = null
    private var mGoodsSpec: GoodsShopModel? = null

    /**
     * The load callbacks read this field when they fire, so a listener set after setData only
     * hears loads that finish after it was set.
     */
    private var onViewSuccessListener: OnViewSuccessListener? = null

    /**
     * Passed with the retail price to MathUtil.add before the price is formatted.
     */
    private var mAddPrice = 0f


    /**
     * Not called when either model is null or the model has no images, because no load is started
     * then.
     */
    fun interface OnViewSuccessListener {
        fun onSuccess()
    }

    /**
     * The layout is inflated into this view itself, so findViewById here and in the bind methods,
     * including the lookup of layout_info, searches that inflated tree.
     */
    init {
        View.inflate(context, R.layout.activity_share_goods_image, this)

        frameLayout = findViewById(com.sydato.app.biz.live.R.id.fl_image)
        tvGoodsDesc = findViewById(R.id.tv_goods_desc)
        tvGoodsPrice = findViewById(R.id.tv_goods_price)
        tvStyleDesc = findViewById(R.id.tv_goods_style_price)
        tvColor = findViewById(R.id.tv_goods_style_color)
        tvSize = findViewById(R.id.tv_goods_style_size)
        tvCode = findViewById(R.id.tv_goods_code)
    }

    fun setOnViewSuccessListener(onViewSuccessListener: OnViewSuccessListener) {
        this.onViewSuccessListener = onViewSuccessListener
    }

    /**
     * Updates views directly, so it must be called on the main thread.
     */
    fun setData(goodsModel: GoodsDetailModel?, goodsSpec: GoodsShopModel?, addPrice: Float){
        mGoodsModel = goodsModel
        mGoodsSpec = goodsSpec
        mAddPrice = addPrice
        initView()
    }


    private fun initView() {
        val goodsModel = mGoodsModel
        val goodsSpec = mGoodsSpec
        // Both models are required: if either is null, no text is filled in, no load starts and
        // the listener never fires.
        if (goodsModel == null || goodsSpec == null) {
            return
        }

        tvGoodsDesc.text = goodsModel.description
        // retailPrice must be non-null, or the !! throws. If MathUtil.add returns the plain sum, a
        // retail price of 12.5 with addPrice 3 shows as 15.50, since %.2f always keeps two
        // decimals in the default locale.
        val price = goodsModel.retailPrice!!
        val sumPrice = MathUtil.add(price.toFloat(), mAddPrice)
        tvGoodsPrice.text = String.format("%.2f", sumPrice)

        // Unlike the description above, these read mGoodsModel again with a safe call, so a null
        // descriptionText or code leaves the text empty.
        tvStyleDesc.text = mGoodsModel?.descriptionText

        tvCode.text = mGoodsModel?.code

        // When colorSpecList is null or empty, the color and size views keep whatever text they
        // already had.
        goodsSpec.colorSpecList?.let {
            if (it.isNotEmpty()) {
                val colorList = ArrayList<String>()
                val sizeList = ArrayList<String>()
                val colorBuffer = StringBuffer()
                val sizeBuffer = StringBuffer()
                // Colors are taken in list order with duplicates kept, while sizes are merged
                // across all color specs in first-seen order without duplicates. For example,
                // specs Red [S, M] and Blue [M, L] give colors "Red , Blue" and sizes "S , M , L".
                it.forEach { colorSpec ->
                    colorSpec.color?.let { color ->
                        colorList.add(color)
                    }
                    colorSpec.specList?.let { specList ->
                        if (specList.isNotEmpty()) {
                            specList.forEach { spec ->
                                if (spec.size != null && !sizeList.contains(spec.size)) {
                                    // A null size is skipped, so only non-null sizes are stored.
                                    sizeList.add(spec.size!!)
                                }
                            }
                        }
                    }
                }
                // The separator goes only between items, so one size prints alone and an empty
                // list prints an empty string.
                for (s in 0 until sizeList.size) {
                    sizeBuffer.append(sizeList[s])
                    if (s != sizeList.size - 1) {
                        sizeBuffer.append(" , ")
                    }
                }
                for (s in 0 until colorList.size) {
                    colorBuffer.append(colorList[s])
                    if (s != colorList.size - 1) {
                        colorBuffer.append(" , ")
                    }
                }
                tvColor.text = colorBuffer.toString()
                tvSize.text = sizeBuffer.toString()
            }
        }


        // Only the first five URLs are kept and later ones are ignored, which keeps the count
        // within the five layouts below.
        val images = ArrayList<String>()
        mGoodsModel?.imageList?.forEach {
            if (images.size < 5) images.add(it)
        }

        if (images.isNotEmpty()) {
            // The chosen layout has exactly as many image views as the list has URLs, which keeps
            // every index used inside bindImageN in range.
            val view = when (min(5, images.size)) {
                1 -> bindImage1(images)
                2 -> bindImage2(images)
                3 -> bindImage3(images)
                4 -> bindImage4(images)
                5 -> bindImage5(images)
                else -> null
            }
            frameLayout.addView(view)
        }
    }

    /**
     * Inflated without a parent, so the root's XML layout attributes are dropped and frameLayout
     * gives the view default params. Unlike the other counts, no height is computed here.
     */
    private fun bindImage1(goodsImages: List<String>): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_share_goods_image_1, null) as LinearLayout
        val imageView = view.findViewById(R.id.iv_share_goods_iamge_1) as ImageView

        val imageUrl = ImageUtil.createImageUrl(goodsImages[0], SingleConfig.Spec.Square_450)
        // The listener fires once this one image finishes loading, whether it loads or fails.
        Mario.with(context)
                .url(imageUrl)
                .asBitmap(object : SingleConfig.BitmapListener {
                    override fun onSuccess(bitmap: Bitmap) {
                        imageView.setImageBitmap(bitmap)
                        this@ShareGoodsImageView.onViewSuccessListener?.onSuccess()
                    }

                    // A failed load reports back too.
                    override fun onFail() {
                        this@ShareGoodsImageView.onViewSuccessListener?.onSuccess()
                    }
                })
        return view
    }

    private fun bindImage2(goodsImages: List<String>): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_share_goods_image_2, null) as FrameLayout
        // This is frameLayout's own params object, not a copy, so setting its height below resizes
        // frameLayout as well as the grid that then receives the same object.
        val layoutParams = frameLayout.layoutParams as LinearLayout.LayoutParams
        val position = DeviceUtil.getDisplaySize(context)
        val layoutInfo = this@ShareGoodsImageView.findViewById<LinearLayout>(R.id.layout_info)
        // Measured within the display width so text wraps, with unspecified height so the info
        // block reports its natural height.
        layoutInfo.measure(MeasureSpec.makeMeasureSpec(position.x, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val infoHeight = layoutInfo.measuredHeight
        // For example, a display height of 2000 and an info height of 600 leave 1400 for the image
        // area.
        layoutParams.height = position.y - infoHeight
        view.layoutParams = layoutParams

        val imageView1 = view.findViewById(R.id.iv_share_goods_iamge_1) as ImageView
        val imageView2 = view.findViewById(R.id.iv_share_goods_iamge_2) as ImageView
        val imageViews = arrayListOf(imageView1, imageView2)
        // Failures also add to the count, so the listener fires once every callback has
        // arrived, whatever the outcome.
        var successCount = 0
        // index lines up with imageViews because initView only calls this with exactly two URLs.
        goodsImages.forEachIndexed { index, s ->
            val imageUrl = ImageUtil.createImageUrl(s, SingleConfig.Spec.Square_450)
            Mario.with(context)
                    .url(imageUrl)
                    .asBitmap(object : SingleConfig.BitmapListener {
                        override fun onSuccess(bitmap: Bitmap) {
                            successCount += 1
                            imageViews[index].setImageBitmap(bitmap)
                            // With two images where the first fails and the second loads, the
                            // count reaches 2 only on the second callback, so the listener fires
                            // then and not before.
                            if (successCount == goodsImages.size) {
                                this@ShareGoodsImageView.onViewSuccessListener?.onSuccess()
                            }
                        }

                        override fun onFail() {
                            successCount += 1
                            if (successCount == goodsImages.size) {
                                this@ShareGoodsImageView.onViewSuccessListener?.onSuccess()
                            }
                        }
                    })
        }

        return view
    }

    /**
     * Loads images the same way as bindImage2 but with three views. The height comes from
     * calImageLayoutHeight, which measures the info block without a width limit.
     */
    private fun bindImage3(goodsImages: List<String>): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_share_goods_image_3, null) as LinearLayout
        calImageLayoutHeight(view)

        val imageView1 = view.findViewById(R.id.iv_share_goods_iamge_1) as ImageView
        val imageView2 = view.findViewById(R.id.iv_share_goods_iamge_2) as ImageView
        val imageView3 = view.findViewById(R.id.iv_share_goods_iamge_3) as ImageView
        val imageViews = arrayListOf(imageView1, imageView2, imageView3)
        // Failures also add to the count, so the listener fires once every callback has
        // arrived, whatever the outcome.
        var successCount = 0
        goodsImages.forEachIndexed { index, s ->
            val imageUrl = ImageUtil.createImageUrl(s, SingleConfig.Spec.Square_450)
            Mario.with(context)
                    .url(imageUrl)
                    .asBitmap(object : SingleConfig.BitmapListener {
                        override fun onSuccess(bitmap: Bitmap) {
                            successCount += 1
                            imageViews[index].setImageBitmap(bitmap)
                            if (successCount == goodsImages.size) {
                                this@ShareGoodsImageView.onViewSuccessListener?.onSuccess()
                            }
                        }

                        override fun onFail() {
                            successCount += 1
                            if (successCount == goodsImages.size) {
                                this@ShareGoodsImageView.onViewSuccessListener?.onSuccess()
                            }
                        }
                    })
        }
        return view
    }

    /**
     * Sizes the image area inline with the same steps as calImageLayoutHeight. It measures the
     * info block with both width and height unspecified, rather than the display-width limit used
     * in bindImage2.
     */
    private fun bindImage4(goodsImages: List<String>): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_share_goods_image_4, null) as LinearLayout
        val position = DeviceUtil.getDisplaySize(context)
        val layoutInfo = this@ShareGoodsImageView.findViewById<LinearLayout>(R.id.layout_info)
        layoutInfo.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val layoutParams = frameLayout.layoutParams as LinearLayout.LayoutParams
        val infoHeight = layoutInfo.measuredHeight
        layoutParams.height = position.y - infoHeight
        view.layoutParams = layoutParams

        val imageView1 = view.findViewById<ImageView>(R.id.iv_share_goods_iamge_1)
        val imageView2 = view.findViewById<ImageView>(R.id.iv_share_goods_iamge_2)
        val imageView3 = view.findViewById<ImageView>(R.id.iv_share_goods_iamge_3)
        val imageView4 = view.findViewById<ImageView>(R.id.iv_share_goods_iamge_4)
        val imageViews = arrayListOf(imageView1, imageView2, imageView3, imageView4)
        // Failures also add to the count, so the listener fires once every callback has
        // arrived, whatever the outcome.
        var successCount = 0
        // Each callback updates the view at the same position as its URL, so the first URL always
        // fills iv_share_goods_iamge_1.
        goodsImages.forEachIndexed { index, s ->
            val imageUrl = ImageUtil.createImageUrl(s, SingleConfig.Spec.Square_450)
            Mario.with(context)
                    .url(imageUrl)
                    .asBitmap(object : SingleConfig.BitmapListener {
                        override fun onSuccess(bitmap: Bitmap) {
                            successCount += 1
                            imageViews[index].setImageBitmap(bitmap)
                            if (successCount == goodsImages.size) {
                                this@ShareGoodsImageView.onViewSuccessListener?.onSuccess()
                            }
                        }

                        override fun onFail() {
                            successCount += 1
                            if (successCount == goodsImages.size) {
                                this@ShareGoodsImageView.onViewSuccessListener?.onSuccess()
                            }
                        }
                    })
        }

        return view
    }

    /**
     * Five-image grid, sized through calImageLayoutHeight like the three-image one.
     */
    private fun bindImage5(goodsImages: List<String>): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_share_goods_image_5, null) as LinearLayout
        calImageLayoutHeight(view)

        val imageView1 = view.findViewById(R.id.iv_share_goods_iamge_1) as ImageView
        val imageView2 = view.findViewById(R.id.iv_share_goods_iamge_2) as ImageView
        val imageView3 = view.findViewById(R.id.iv_share_goods_iamge_3) as ImageView
        val imageView4 = view.findViewById(R.id.iv_share_goods_iamge_4) as ImageView
        val imageView5 = view.findViewById(R.id.iv_share_goods_iamge_5) as ImageView
        val imageViews = arrayListOf(imageView1, imageView2, imageView3, imageView4, imageView5)
        // Failures also add to the count, so the listener fires once every callback has
        // arrived, whatever the outcome.
        var successCount = 0
        // These URLs use the SMALL spec through the createImageUrl overload that also takes
        // ImageUtil.DEFAULT_OBS_DEAL_PARAM_Q_80, whereas one to four images use Square_450.
        goodsImages.forEachIndexed { index, s ->
            val imageUrl = ImageUtil.createImageUrl(ImageUtil.DEFAULT_OBS_DEAL_PARAM_Q_80, s, SingleConfig.Spec.SMALL)
            Mario.with(context)
                    .url(imageUrl)
                    .asBitmap(object : SingleConfig.BitmapListener {
                        override fun onSuccess(bitmap: Bitmap) {
                            successCount += 1
                            imageViews[index].setImageBitmap(bitmap)
                            if (successCount == goodsImages.size) {
                                this@ShareGoodsImageView.onViewSuccessListener?.onSuccess()
                            }
                        }

                        override fun onFail() {
                            successCount += 1
                            if (successCount == goodsImages.size) {
                                this@ShareGoodsImageView.onViewSuccessListener?.onSuccess()
                            }
                        }
                    })
        }
        return view
    }

    // Image area takes the display height left after the measured info block
    private fun calImageLayoutHeight(view: View) {
        // With unspecified width, the info block's text is not wrapped to the display width when
        // its height is measured, unlike in bindImage2.
        val position = DeviceUtil.getDisplaySize(context)
        val layoutInfo = this@ShareGoodsImageView.findViewById<LinearLayout>(R.id.layout_info)
        layoutInfo.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val layoutParams = frameLayout.layoutParams as LinearLayout.LayoutParams
        val infoHeight = layoutInfo.measuredHeight
        // Writing into frameLayout's shared params object resizes frameLayout itself as well as
        // the view passed in.
        layoutParams.height = position.y - infoHeight
        view.layoutParams = layoutParams
    }


}
