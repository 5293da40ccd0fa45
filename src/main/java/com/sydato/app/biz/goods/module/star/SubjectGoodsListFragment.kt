/*
 * Shows the goods of one subject in a two-column staggered grid that loads page by page, and opens
 * a goods detail route when an item is tapped. newInstance packs the subject id and the optional
 * flags into the arguments, and initView reads them before wiring the list and starting the first
 * load. loadGoodsData sends the current page along with the public filter and sort fields, then
 * either replaces or extends the adapter data, requests label data for that batch and advances
 * mPage. refreshData starts again from page 0. The adapter keeps returned labels in its own map
 * keyed by goods id and draws them in convert when the rows rebind.
 */
package com.sydato.app.biz.goods.module.star

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.internal.FlowLayout
import com.sydato.app.biz.goods.R
import com.sydato.app.biz.goods.model.goods.GoodsLabelModel
import com.sydato.app.biz.goods.model.goods.GoodsModel
import com.sydato.app.biz.goods.net.ActivityApi
import com.sydato.app.biz.goods.net.GoodsApi
import com.sydato.app.biz.goods.widget.ActivityGoodsInfoLayout
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SubjectGoodsListFragment : PPBaseFragment() {

    companion object {

        private const val KEY_SUBJECT_ID = "key_subject_id"
        private const val KEY_IS_FROM_FACTORY_STRICT_ZONE = "key_is_from_factory"
        private const val KEY_EXT_MODULE_SOURCE = "key_ext_module_source"

        /**
         * A null flag or a null source is left out of the bundle, so initView falls back to false
         * and null for it.
         */
        fun newInstance(subjectId: String,
                        fromFactoryZone: Boolean?,
                        extModuleSource: String?): SubjectGoodsListFragment {
            return SubjectGoodsListFragment().apply {
                val bundle = Bundle()
                bundle.putString(KEY_SUBJECT_ID, subjectId)
                extModuleSource?.let {
                    bundle.putString(KEY_EXT_MODULE_SOURCE, it)
                }
                fromFactoryZone?.let {
                    bundle.putBoolean(KEY_IS_FROM_FACTORY_STRICT_ZONE, it)
                }
                arguments = bundle
            }
        }
    }

    /**
     * Set only when the arguments carry a subject id, and every load reads it.
     */
    private lateinit var mSubjectId: String
    var mSubjectTitle: String? = null
    /**
     * These public filter and sort fields are read on each load, so a change takes effect on the
     * next loadGoodsData call, for example through refreshData.
     */
    var mSelectedCateIds: List<String> = ArrayList()
    var mSortType = 0
    var mIsDesc = 0
    private var mIsFromFactoryZone: Boolean = false
    private var mExtModuleSource: String? = null
    /**
     * Zero-based page of the next request. While it is 0, the next successful answer replaces the
     * list instead of appending to it.
     */
    private var mPage: Int = 0

    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mRefreshLayout: SmartRefreshLayout
    private lateinit var mContentRv: RecyclerView
    private lateinit var mAdapter: GoodsAdapter
    private val mRequest = PPRequest()
    val mGoodsLabelDataCache: HashMap<String, GoodsLabelModel?> = HashMap()

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_star_goods_list_layout
    }

    override fun initView(rootView: View) {
        if (arguments != null) {
            // If the subject id is missing, a toast is shown and setup returns before any view is
            // bound or any load starts.
            mSubjectId = arguments?.getString(KEY_SUBJECT_ID) ?: run {
                showToast("专题id错误，请退出重试")
                return
            }
            mIsFromFactoryZone = requireArguments().getBoolean(KEY_IS_FROM_FACTORY_STRICT_ZONE, false)
            mExtModuleSource = requireArguments().getString(KEY_EXT_MODULE_SOURCE, null)
        }

        mMultiStatusLayout = rootView.findViewById(R.id.msl_content)
        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        mContentRv = rootView.findViewById(R.id.rv_content)

        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE, the layout manager does not move items between the two columns
        // to close gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mContentRv.layoutManager = layoutManager
        // The factory-zone flag is passed to the adapter as mIsShowStoreInfo.
        mAdapter = GoodsAdapter(mIsFromFactoryZone)
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val goodsModel = adapter.data[position] as GoodsModel
            // Items without a goodsId ignore taps. In the factory zone, an empty mExtModuleSource
            // falls back to a fixed label and otherwise is sent as is. Outside the zone, a subject
            // title "X" gives "分类专题-X", and a missing title gives the bare prefix.
            goodsModel.goodsId?.let { goodsId ->
                val sourceName: String? = if (mIsFromFactoryZone) {
                    //来自品牌工厂专区的查看数据增加标签
                    if (TextUtils.isEmpty(mExtModuleSource)) {
                        "工厂严选"
                    } else {
                        mExtModuleSource
                    }
                } else {
                    if (mSubjectTitle.isNullOrEmpty()) {
                        "分类专题"
                    } else {
                        "分类专题-$mSubjectTitle"
                    }
                }
                ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", goodsId)
                        .withString("storeId", goodsModel.storeId)
                        .withString("source_name", sourceName)
                        .navigation()
            }
        }
        mContentRv.adapter = mAdapter
        mContentRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Scroll states go to the host activity only when it implements
                // StarModuleContract.IView, and other hosts get nothing.
                this@SubjectGoodsListFragment.activity.let {
                    if (it is StarModuleContract.IView) {
                        it.onListScrollChanged(newState)
                    }
                }
            }
        })
        // Pull-to-refresh is off, so only load-more gestures reach loadGoodsData here. Reloading
        // from the top goes through refreshData.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener {
            loadGoodsData()
        }

        mMultiStatusLayout.showLoadingLayout()
        loadGoodsData()
    }

    fun refreshData() {
        mPage = 0
        // A pending load-more answer would see page 0 and replace the list, so it is dropped.
        mRequest.cancel()
        mRefreshLayout.finishLoadMore()
        // The loading dialog shown here is dismissed by the response handler on both success and
        // failure.
        showLoadingDialog()
        loadGoodsData()
    }

    private fun loadGoodsData() {
        val goodsListParams = ActivityApi.createSubjectGoodsParam(mSubjectId, mPage,
                mSelectedCateIds, mSortType, mIsDesc)
        mRequest.excute(PPParamSet(goodsListParams)) { response ->
            if (response.hasException()) {
                dismissLoadingDialog()
                // A failure on the first page swaps the whole view to the offline layout. A
                // failure on a later page only shows a toast and marks load-more as failed. mPage
                // is not advanced in either case, so the next attempt asks for the same page.
                if (mPage == 0) {
                    mMultiStatusLayout.showNetOffLayout()
                } else {
                    showToast(response.headExceptionMsg)
                    mRefreshLayout.finishLoadMore(false)
                }
                return@excute
            }
            dismissLoadingDialog()
            mMultiStatusLayout.showContentLayout()
            val goodsList: List<GoodsModel>? = response.getData(goodsListParams.tag)
            if (mPage == 0) {
                mAdapter.setNewData(goodsList)
                // Clears any earlier no-more-data state so paging works again after a refresh.
                mRefreshLayout.setNoMoreData(false)
                if (goodsList.isNullOrEmpty()) {
                    // An empty first page replaces the content layout shown just above with the
                    // empty layout.
                    mMultiStatusLayout.showEmptyLayout()
                }
            } else {
                if (goodsList.isNullOrEmpty()) {
                    // An empty later page ends paging. mPage is still advanced below.
                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    mAdapter.addData(goodsList)
                    mRefreshLayout.finishLoadMore()
                }
            }
            // Labels are requested only for the goods of this batch, even when the list is null or
            // empty.
            requestGoodsLabelData(goodsList)
            mPage++
        }
    }

    private fun requestGoodsLabelData(goodsList: List<GoodsModel>?) {
        val goodsIds: MutableList<String> = ArrayList()
        goodsList?.forEach { goodsModel ->
            val goodsId = goodsModel.goodsId ?: ""
            goodsIds.add(goodsId)
        }
        val labelParam = GoodsApi.createGoodsLabelListParam(goodsIds)
        // The handler does not check for an exception. A null label list leaves the cache
        // unchanged, but the rows are still rebound.
        mRequest.excute(PPParamSet(labelParam)) { resp ->
            val labelList = resp.getData<ArrayList<GoodsLabelModel>?>(labelParam.tag)
            mAdapter.setGoodsLabelData(labelList)
            mAdapter.notifyDataSetChanged()
        }
    }

    private class GoodsAdapter(val mIsShowStoreInfo: Boolean)
        : PPBaseAdapter<GoodsModel>(R.layout.biz_goods_item_goods_layout) {

        /**
         * Labels build up here across pages and refreshes. No entry is ever removed, and a later
         * model with the same goodsId replaces the earlier one.
         */
        val mGoodsLabelDataCache: HashMap<String, GoodsLabelModel?> = HashMap()

        fun setGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
            goodsLabelDataList?.forEach { model ->
                if (!model.goodsId.isNullOrEmpty()) {
                    mGoodsLabelDataCache[model.goodsId!!] = model
                }
            }
        }

        /**
         * Rows are recycled, so every visibility, text, tag container and store-name span is reset
         * before the early return. A row whose goods has no cached label shows none of the values
         * left from an earlier item.
         */
        override fun convert(holder: PPBaseViewHolder, item: GoodsModel) {
            val goodsLabelCacheData = mGoodsLabelDataCache[item.goodsId]
            val ivGoodsImage = holder.getView<ImageView>(R.id.iv_goods_image)
            Mario.with(mContext).url(item.defaultImage).into(ivGoodsImage)
            val llExplainVideoFlag = holder.getView<View>(R.id.ll_explain_video_flag)
            val layoutActivityInfo = holder.getView<ActivityGoodsInfoLayout>(R.id.v_activity_layout)
            val activityInfoList = item.activityInfo
            // Only the first activity entry is shown. While it is shown, the explain-video flag is
            // hidden.
            if (!activityInfoList.isNullOrEmpty()) {
                layoutActivityInfo.visibility = View.VISIBLE
                llExplainVideoFlag.visibility = View.GONE
                layoutActivityInfo.setData(activityInfoList[0])
            } else {
                layoutActivityInfo.visibility = View.GONE
                llExplainVideoFlag.visibility = if (item.hasExplainVideo == true) View.VISIBLE else View.GONE
            }

            val tvGoodsTitle = holder.getView<PUISpanTextView>(R.id.tv_goods_title)
            tvGoodsTitle.text = item.description ?: ""
            val tvPrice = holder.getView<TextView>(R.id.tv_goods_price)
            // Without activities, a null packPrice shows as "0". With activities, the first
            // entry's discount price is used.
            val priceStr = if (activityInfoList.isNullOrEmpty()) {
                (item.packPrice ?: 0).toString()
            } else {
                activityInfoList[0].discountPackPriceDiv
            }
            tvPrice.text = PriceFormatUtil.getFormatPrice(priceStr, 18, 12)
            val tvSalesCount = holder.getView<TextView>(R.id.tv_sales_count)
            if (!item.salesVolumeDesc.isNullOrEmpty()) {
                tvSalesCount.visibility = View.VISIBLE
                tvSalesCount.text = item.salesVolumeDesc
            } else {
                tvSalesCount.visibility = View.GONE
            }
            val tvStoreName = holder.getView<PUISpanTextView>(R.id.tv_store_name)
            tvStoreName.clearSpanConfig()
            tvStoreName.text = item.storeName ?: ""
            val flServiceContainer = holder.getView<FlowLayout>(R.id.fl_service_container)
            flServiceContainer.removeAllViews()

            val tvGoodsLabel = holder.getView<PUIRoundTextView>(R.id.tv_goods_label)
            tvGoodsLabel.visibility = View.GONE

            // Goods whose labels have not arrived yet stop here. They are drawn again after
            // notifyDataSetChanged once the label answer lands.
            if (goodsLabelCacheData == null) return
            // 新品展示
            if (goodsLabelCacheData.newGoods != null) {
                if (goodsLabelCacheData.newGoods!!) {
                    tvGoodsLabel.visibility = View.VISIBLE
                } else {
                    tvGoodsLabel.visibility = View.GONE
                }
            } else {
                tvGoodsLabel.visibility = View.GONE
            }

            //添加热销和满减标签
            val params: ViewGroup.LayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val crossFullReductionLabel = goodsLabelCacheData.crossStoreFullReductionLabel

            if (!crossFullReductionLabel.isNullOrEmpty()) {
                // The cross-store reduction tag is added before the other tags, so it always comes
                // first in the flow layout.
                flServiceContainer.addView(generateDiscountTagView(crossFullReductionLabel), params)
            }
            goodsLabelCacheData.labelList?.let {
                if (it.isNotEmpty()) {
                    for (tag in it) {
                        flServiceContainer.addView(generateTagView(tag.label, tag.type), params)
                    }
                }
            }
            val spanConfig = PUISpanTextView.SpanConfig()
            // The factory icon is taken from the image cache by packageId. If that bitmap is not
            // cached, no span is added and the store name shows plain text.
            if ((goodsLabelCacheData.isFactory != null) && (goodsLabelCacheData.isFactory!!)) {
                val factoryImg = ImageCacheManager.getInstance().getBitmap(ImageCacheManager.CacheType.FACTORY_BIG, goodsLabelCacheData.packageId)
                if (factoryImg != null) {
                    spanConfig.addSpan(factoryImg, 0)
                }
            }
            tvStoreName.setSpanConfig(spanConfig)
        }

        /**
         * Builds a bordered row with the discount icon to the left of the text, with height,
         * padding and border all converted from dp.
         */
        private fun generateDiscountTagView(content: String): View {
            val borderLayout = PUILinearLayout(mContext)
            borderLayout.setBorderColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            borderLayout.setBorderWidth(DeviceUtil.dipToPx(mContext, 1f))
            borderLayout.setRadius(DeviceUtil.dipToPx(mContext, 2f))

            val tv = PUIRoundTextView(mContext)
            tv.text = content
            tv.setTextSize(12f)
            tv.gravity = Gravity.CENTER_VERTICAL
            tv.setHeight(DeviceUtil.dipToPx(mContext, 16f))
            tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.base_ic_goods_span_discount, 0, 0, 0)
            tv.compoundDrawablePadding = DeviceUtil.dipToPx(mContext, 4f)
            tv.setIsDrawableAdjustBounds(false)
            tv.setPadding(0, 0, DeviceUtil.dipToPx(mContext, 4f), 0)

            borderLayout.addView(tv)
            return borderLayout
        }

        /**
         * Type 1 gives a filled tag with white text. Any other type, or a null type, gives a white
         * tag with a border. For example, type 2 is drawn outlined.
         */
        private fun generateTagView(content: String?, type: Int?): View {
            val tv = PUIRoundTextView(mContext)
            if (type == null || type != 1) {
                tv.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                tv.setBorderWidth(1)
                tv.setBorderColor(ContextCompat.getColor(mContext, R.color.color_p40_FF682F))
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))

            } else {
                tv.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))

            }
            tv.text = content
            tv.setRadius(DeviceUtil.dipToPx(mContext, 2f))
            tv.setTextSize(10f)
            val padding = DeviceUtil.dipToPx(mContext, 3f)
            val paddingVertical = DeviceUtil.dipToPx(mContext, 1f)
            tv.setPadding(padding, paddingVertical, padding, paddingVertical)
            return tv
        }
    }
}
