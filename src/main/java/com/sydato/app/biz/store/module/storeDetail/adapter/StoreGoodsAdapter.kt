/*
 * Renders a store's goods list in a RecyclerView with two kinds of row: goods cards and full-width
 * date rows. The adapter picks a provider from each item's getItemType(), and registers exactly
 * one goods provider and one date provider. Label data arrives separately through
 * setGoodsLabelData. The goods provider caches it by goods id and reads it back in convert when a
 * card is bound, so labels appear only once rows are rebound.
 */
package com.sydato.app.biz.store.module.storeDetail.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.google.android.material.internal.FlowLayout
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.model.GoodsLabelModel
import com.sydato.app.biz.store.module.storeDetail.model.IStoreGoodsModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreGoodsDateModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreGoodsModel
import com.sydato.app.biz.store.ui.ActivityGoodsInfoLayout
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil

/**
 * @description 品专货品列表适配器
 */
internal class StoreGoodsAdapter : MultipleItemRvAdapter<IStoreGoodsModel, BaseViewHolder>(null) {

    /**
     * Set in registerItemProvider and kept so label data can be pushed into the goods provider
     * later. Because it is lateinit, calling setGoodsLabelData before registration throws.
     */
    lateinit var mGoodsProvider: GoodsItemProvider

    init {
        // Triggers provider registration for this multi-type adapter, so mGoodsProvider is ready
        // as soon as the constructor returns.
        finishInitialize()
    }

    override fun getViewType(item: IStoreGoodsModel?): Int {
        // A null item maps to view type 0 instead of failing; other items report their own type
        // constant.
        return item?.getItemType() ?: 0
    }

    override fun registerItemProvider() {
        mGoodsProvider = GoodsItemProvider()
        mProviderDelegate.registerProvider(mGoodsProvider)
        mProviderDelegate.registerProvider(DateItemProvider())
    }

    fun setGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
        mGoodsProvider.setGoodsLabelData(goodsLabelDataList)
        // Rebinds every row so cards that are already visible pick up the labels just merged into
        // the cache.
        notifyDataSetChanged()
    }

    class GoodsItemProvider : BaseItemProvider<StoreGoodsModel, BaseViewHolder>() {

        /**
         * Entries are only added or overwritten, never removed, so labels from earlier calls
         * survive later calls that leave those ids out.
         */
        val mGoodsLabelDataCache = HashMap<String, GoodsLabelModel>()

        fun setGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
            goodsLabelDataList?.forEach {
                // Null or empty ids are skipped. When the same id appears twice, the later label
                // replaces the earlier one.
                it.goodsId?.let { goodsId ->
                    if (!goodsId.isNullOrEmpty()) {
                        mGoodsLabelDataCache[goodsId] = it
                    }
                }
            }
        }

        override fun viewType(): Int {
            return IStoreGoodsModel.TYPE_GOODS
        }

        override fun layout(): Int {
            return R.layout.biz_store_item_goods_layout
        }

        override fun convert(holder: BaseViewHolder, item: StoreGoodsModel, position: Int) {
            // Null when no label has arrived yet for this goods id. A null goodsId also finds
            // nothing, because no null key is ever stored.
            var goodsLabel = mGoodsLabelDataCache[item.goodsId]
            // Taps on the header and info areas go to the adapter's child-click listener, not to
            // the whole row.
            holder.addOnClickListener(R.id.fl_header_container)
                    .addOnClickListener(R.id.v_info_container)

            val ivGoodsImage = holder.getView<ImageView>(R.id.iv_goods_image)
            Mario.with(mContext)
                    .url(item.defaultImage)
                    .spec(SingleConfig.Spec.MIDDLE)
                    .into(ivGoodsImage)

            val vVideoFlag = holder.getView<View>(R.id.ll_explain_video_flag)
            val vActivityLayout = holder.getView<ActivityGoodsInfoLayout>(R.id.v_activity_layout)
            // An activity item wins: the activity layout shows and the video flag is hidden.
            // Without one, the flag shows only when hasExplainVideo is exactly true.
            if (item.activityItem != null) {
                vActivityLayout.visibility = View.VISIBLE
                vVideoFlag.visibility = View.GONE
                vActivityLayout.setData(item.activityItem!!)
            } else {
                vActivityLayout.visibility = View.GONE
                vVideoFlag.visibility = if (item.hasExplainVideo == true) View.VISIBLE else View.GONE
            }
            holder.getView<PUISpanTextView>(R.id.tv_goods_title).text = item.description ?: ""

            val tvGoodsPrice = holder.getView<TextView>(R.id.tv_goods_price)
            // The price source depends on the activity. With an activity, discountPackPriceDiv is
            // used, or "0" if it is null. Otherwise price is used with null treated as 0, so a
            // goods item with no price and no activity displays "0".
            val originPrice = if (item.activityItem != null) item.activityItem?.discountPackPriceDiv
                    ?: "0"
            else (item.price ?: 0).toString()
            tvGoodsPrice.text = PriceFormatUtil.getFormatPrice(originPrice, 18, 12)

            val tvSalesCount = holder.getView<TextView>(R.id.tv_sales_count)
            // Hidden for both null and empty descriptions, so a recycled row never keeps a stale
            // sales count.
            if (item.salesVolumeDesc.isNullOrEmpty()) {
                tvSalesCount.visibility = View.GONE
            } else {
                tvSalesCount.visibility = View.VISIBLE
                tvSalesCount.text = item.salesVolumeDesc
            }

            val tvGoodsLabel = holder.getView<PUIRoundTextView>(R.id.tv_goods_label)
            tvGoodsLabel.visibility = View.GONE
            // The label shows only when a cached label exists and its hasShopkeeperRecommend is
            // true.
            if (goodsLabel != null && goodsLabel.hasShopkeeperRecommend == true) {
                tvGoodsLabel.visibility = View.VISIBLE
            } else {
                tvGoodsLabel.visibility = View.GONE
            }

            val flServiceConatiner = holder.getView<FlowLayout>(R.id.fl_service_container)
            // Rows are recycled, so old tags must be cleared here. Otherwise tags from previously
            // bound goods would pile up.
            flServiceConatiner.removeAllViews()
            // At most one service tag is added, and only for a non-empty serviceName.
            goodsLabel?.serviceName?.takeIf { !it.isNullOrEmpty() }?.let {
                flServiceConatiner.addView(generateTagView(it))
            }
        }

        /**
         * Builds a rounded 10sp tag with a 1px border, a 2dp corner radius and 3dp by 1dp padding,
         * using the colors below.
         */
        private fun generateTagView(content: String): View {
            val label = PUIRoundTextView(mContext)
            label.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
            label.setBorderWidth(1)
            label.setBorderColor(ContextCompat.getColor(mContext, R.color.color_p40_FF682F))
            label.text = content
            label.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            label.setRadius(DeviceUtil.dipToPx(mContext, 2f))
            label.setTextSize(10f)
            val paddingWidth = DeviceUtil.dipToPx(mContext, 3f)
            val paddingHight = DeviceUtil.dipToPx(mContext, 1f)
            label.setPadding(paddingWidth, paddingHight, paddingWidth, paddingHight)
            return label
        }

    }


    ///////////////////////////////////////////////////////////////////////////
    // 日期的
    ///////////////////////////////////////////////////////////////////////////

    private class DateItemProvider : BaseItemProvider<StoreGoodsDateModel, BaseViewHolder>() {

        override fun viewType(): Int {
            return IStoreGoodsModel.TYPE_GOODS_DATE
        }

        override fun layout(): Int {
            return R.layout.biz_store_item_goods_date_layout
        }

        override fun convert(helper: BaseViewHolder, item: StoreGoodsDateModel, position: Int) {
            // The safe cast leaves the row unchanged under any layout manager other than a
            // staggered grid. Under a staggered grid, the date row spans every column.
            val params = helper.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams
            params?.isFullSpan = true
            helper.setText(R.id.tv_date, item.date)
        }

    }


}
