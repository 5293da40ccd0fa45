/*
 * Binds one factory search result: its name, city, up to two main product categories, a single
 * line of tag chips and a grid of up to five images. Each bind gives the image grid a new
 * FactorySearchImgAdapter. With more than five images, only the first five are passed, along with
 * a flag that turns the fifth cell into a blurred see-more cell. Touches on the nested grid are
 * forwarded as a click on the whole row.
 */
package com.sydato.module.factory.management.ui.adapter

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.view.flowlayout.FlowLayout
import com.galvito.pilaipiwang.ui.view.recyclerViewDivider.ItemGridDecoration
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.module.factory.management.model.FactorySearchModel
import com.sydato.ppbase.utils.divideritem.Dp2Px

class SearchFactoryAdapter(data: List<FactorySearchModel>) :
    BaseQuickAdapter<FactorySearchModel, BaseViewHolder>(R.layout.item_search_factory, data) {

    override fun convert(holder: BaseViewHolder, data: FactorySearchModel) {
        val flTags = holder.getView<FlowLayout>(R.id.fl_tags)
        val rvImages = holder.getView<RecyclerView>(R.id.rv_factory_img)
        val tvFactoryCate = holder.getView<TextView>(R.id.tv_factory_cate)
        val tvFactoryCity = holder.getView<TextView>(R.id.tv_factory_city)
        holder.addOnClickListener(R.id.cl_factory)
        holder.setText(R.id.tv_factory_name, data.factoryName)
        if (data.city.isNullOrEmpty()) {
            tvFactoryCity.visibility = View.GONE
        } else {
            tvFactoryCity.visibility = View.VISIBLE
            tvFactoryCity.text = data.city
        }
        // 厂家主营产品类型（最多显示两个）
        var fPro = ""
        if (data.category.isNullOrEmpty()) {
            tvFactoryCate.visibility = View.GONE
        } else {
            // The labelled run block lets return@loop stop the whole forEachIndexed after index 1.
            // For [A, B, C] the text becomes "A | ", then "A | B", and C is skipped. For [A] the
            // separator test fails at once and the text is just A.
            run loop@{
                data.category?.forEachIndexed { i, s ->
                    fPro = if (i < data.category?.size!! - 1 && i < 1) fPro + s + " | "
                    else fPro + s
                    if (i == 1) return@loop
                }
            }
            tvFactoryCate.visibility = View.VISIBLE
            tvFactoryCate.text = fPro
        }
        // 厂家标签
        flTags.removeAllViews()
        if (data.tagsName.isNullOrEmpty()) {
            flTags.visibility = View.GONE
        } else {
            flTags.visibility = View.VISIBLE
            flTags.setOnlyLine(true)
            val size = data.tagsName!!.size
            for (index in 0 until size) {
                val childView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_factory_tag, flTags, false
                ) as PUIRoundTextView
                childView.text = data.tagsName!![index]
                val params = generateTagLayoutParam()
                flTags.addView(childView, params)
            }
        }
        // 厂家图片
        if (data.images.isNullOrEmpty()) {
            rvImages.visibility = View.GONE
        } else {
            rvImages.visibility = View.VISIBLE
            rvImages.layoutManager = GridLayoutManager(this.mContext, 5)
            // Added only once per RecyclerView, since recycled rows would otherwise stack a
            // spacing decoration on each bind.
            if (rvImages.itemDecorationCount == 0) {
                rvImages.addItemDecoration(
                    ItemGridDecoration(
                        this.mContext, Dp2Px.convert(mContext, 2.5f)
                    )
                )
            }
            // Elvis binds tighter than the comparison, so this reads (size or 0) > 5; seven images
            // give true and a five-item sublist.
            val showImagesMore = data.images?.size ?: 0 > 5
            val images = data.images
                ?.run {
                    if (showImagesMore) subList(0, 5) else this
                }
            val factorySearchImgAdapter = FactorySearchImgAdapter(showImgMore = showImagesMore)
            rvImages.adapter = factorySearchImgAdapter
            factorySearchImgAdapter.setNewData(images)
        }
        rvImages?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) holder.itemView.performClick()
            // Returning false leaves the event unconsumed, so the grid still handles it after the
            // row click fires on finger up.
            false
        }
    }

    /**
     * Builds wrap-content parameters with 2.5 dp margins on the left and right and none above or
     * below.
     */
    private fun generateTagLayoutParam(): FlowLayout.LayoutParams {
        val marginValue = DeviceUtil.dipToPx(mContext, 2.5f)
        val lp = FlowLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.setMargins(marginValue, 0, marginValue, 0)
        return lp
    }
}
