/*
 * Lists goods that carry the isSevenDay filter in a two-column staggered grid, with
 * pull-to-refresh and paging. initView sets up the list, shows the loading state and requests the
 * first page. onRefresh resets the paging to the first page and onLoadMoreRequested asks for the
 * next one, and both go through loadGoodsData. mCurrentPage is the shared state: at 0 a response
 * replaces the list and drives the status layout, while higher values append or tell the adapter
 * that paging has ended. GoodsAdapter binds each SearchGoodsBean to a card and opens the goods
 * detail route on tap.
 */
package com.sydato.module.goods.ui

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.internal.FlowLayout
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.SearchGoods
import com.sydato.app.biz.base.utils.ImageSpecUtil
import com.sydato.app.biz.goods.model.goods.GoodsFilterModel
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.model.goods.SearchGoodsBean
import com.sydato.net.GoodsApi.createSearchGoodsListParam
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout

class NoReasonRefundGoodsActivity : PPBaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private var mAdapter: GoodsAdapter? = null
    /**
     * One request object is reused for every page load.
     */
    private var mRequest: PPRequest = PPRequest()
    /**
     * The number of goods asked for per page.
     */
    private var mPageSize = 10
    /**
     * Index of the next page to request, counted from 0. It only advances after a non-empty page
     * arrives, so a failed load retries the same page.
     */
    var mCurrentPage = 0
    private val mStatusLayout by lazy { findViewById<PUIMultiStatesLayout>(R.id.mStatusLayout) }
    private val mRefresh by lazy { findViewById<SmartRefreshLayout>(R.id.mRefresh) }
    private val mRvGoods by lazy { findViewById<RecyclerView>(R.id.mRvGoods) }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_no_reason_refund_goods
    }

    override fun initView() {
        initImmersionBar().statusBarColor(com.sydato.app.lib.R.color.color_FFFFFF).addTag(getTAG()).init()

        initRecyclerView()
        // The loading state stays until loadGoodsData swaps it for the content, empty or error
        // layout.
        mStatusLayout.showLoadingLayout()
        loadGoodsData()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Going back to page 0 makes the next response replace the list instead of appending to
        // it.
        mCurrentPage = 0
        loadGoodsData()
    }

    override fun onLoadMoreRequested() {
        loadGoodsData()
    }

    private fun loadGoodsData() {
        // The only filter sent is isSevenDay = 1; the empty strings and the empty list leave the
        // other search criteria blank.
        var filters: ArrayList<GoodsFilterModel> = arrayListOf()
        filters.add(GoodsFilterModel("isSevenDay", "1"))

        val param = createSearchGoodsListParam(mCurrentPage, mPageSize
                , "", "", "", "", "", "", ArrayList(), filters)
        mRequest.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                // A failure on the first page ends the refresh spinner and shows the error layout.
                // A later failure only marks load-more as failed, and mCurrentPage is unchanged.
                if (mCurrentPage == 0) {
                    mRefresh.finishRefresh()
                    mStatusLayout.showErrorLayout()
                } else {
                    mAdapter?.loadMoreFail()
                }
            } else {
                val data = response.getData(param.tag) as SearchGoods?
                if (data == null || data.list.isEmpty()) {
                    if (mCurrentPage == 0) {
                        mRefresh.finishRefresh()
                        mStatusLayout.showEmptyLayout()
                    } else {
                        mAdapter?.loadMoreEnd()
                    }
                    // Returning here skips the increment, so the page index stays where it was.
                    return@excute
                }
                // For example, the first call uses page 0, replaces the data and moves
                // mCurrentPage to 1; the next scroll to the end requests page 1 and appends it.
                if (mCurrentPage == 0) {
                    mRefresh.finishRefresh()
                    mStatusLayout.showContentLayout()
                    mAdapter?.setNewData(data.list)
                } else {
                    mAdapter?.loadMoreComplete()
                    mAdapter?.addData(data.list)
                }
                mCurrentPage++
            }
        }
    }

    private fun initRecyclerView() {
        // The activity is both the refresh listener and the load-more listener, and both paths
        // lead into loadGoodsData.
        mRefresh.setOnRefreshListener(this)

        mAdapter = GoodsAdapter()
        // Load-more is bound to mRvGoods, so scrolling that list to the end calls
        // onLoadMoreRequested.
        mAdapter?.setOnLoadMoreListener(this, mRvGoods)
        mRvGoods.layoutManager = StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL)
        mRvGoods.adapter = mAdapter
    }

    private class GoodsAdapter : PPBaseAdapter<SearchGoodsBean>(R.layout.item_search_goods_layout) {
        override fun convert(helper: PPBaseViewHolder, goods: SearchGoodsBean) {
            helper.getView<TextView>(R.id.tv_store_name).text = goods.storeName
            helper.setText(R.id.search_goods_price, PriceFormatUtil.getFormatPrice(goods.packPrice.toString(), 16, 14))
            val goodsName = helper.getView<PUISpanTextView>(R.id.search_goods_name)
            val spanConfig = PUISpanTextView.SpanConfig()
            // 新款标签
            if (goods.isNewStyle()) {
                spanConfig.addSpan(R.drawable.icon_goods_new_style, 0)
            }

            // The factory badge image is looked up from ImageCacheManager by factoryGrade; a null
            // result leaves the badge out.
            if (goods.isFactory) {
                val factoryResId = ImageCacheManager.getInstance()!!.getBitmap(2, goods.factoryGrade)
                if (factoryResId != null) {
                    spanConfig.addSpan(factoryResId, 0)
                }
            }

            goodsName.spanConfig = spanConfig
            // A null description is shown as empty text, limited to two lines together with the
            // badges.
            goodsName.text = goods.description ?: ""
            goodsName.maxLines = 2
            val tradingAreaNameView = helper.getView<TextView>(R.id.tv_quan)
            // Cards are recycled, so both branches set the visibility to keep an earlier item's
            // state from showing.
            if (TextUtils.isEmpty(goods.storeTradingAreaName)) {
                tradingAreaNameView.visibility = View.GONE
            } else {
                tradingAreaNameView.visibility = View.VISIBLE
                tradingAreaNameView.text = goods.storeTradingAreaName
            }
            helper.setText(R.id.tv_store_name, goods.storeName)
            helper.setVisible(R.id.goods_play_video,false)
            // The comparison with true treats a null hasExplainVideo as false.
            if (goods.hasExplainVideo == true) {
                helper.setVisible(R.id.pui_layout, true)

            } else {
                helper.setVisible(R.id.pui_layout, false)
            }
            // An empty sales description hides the sales label; otherwise the label is shown with
            // the text.
            if (TextUtils.isEmpty(goods.salesVolumeDesc)) {
                helper.setGone(R.id.item_goods_selled,false)
            } else {
                helper.setGone(R.id.item_goods_selled,true)
                helper.setText(R.id.item_goods_selled, goods.salesVolumeDesc)
            }

            val goodsImageView = helper.getView<SimpleDraweeView>(R.id.search_goods_image)
            // Without an origin image, the default image URL is loaded as is. Otherwise the origin
            // image is requested in the Rect_450_600 spec.
            if (TextUtils.isEmpty(goods.originImage)) {
                ImageUtils.loadImageWithGlide(mContext, goodsImageView, goods.defaultImage)
            } else {
                val imageUrl = ImageSpecUtil.createImageUrl(goods.originImage,
                        ImageSpecUtil.Spec.Rect_450_600)
                ImageUtils.loadImageWithGlide(mContext, goodsImageView, imageUrl)
            }
            helper.getView<View>(R.id.search_goods_adapter_layout).setOnClickListener {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // The detail route receives goodsId and storeId as string extras.
                ARouter.getInstance()
                        .build("/goods/detail")
                        .withString("goodsId", goods.goodsId)
                        .withString("storeId", goods.storeId)
                        .navigation()
            }


            var flContainer = helper.getView<FlowLayout>(R.id.fl_service_container)
            val featureServiceList = goods.featureServiceList
            // Tags are rebuilt on every bind. removeAllViews runs first, so a recycled card does
            // not keep tags from earlier goods, and a null or empty list hides the container.
            if (featureServiceList != null && featureServiceList.size > 0) {
                flContainer.visibility = View.VISIBLE
                flContainer.removeAllViews()
                for (featureServiceBean in featureServiceList) {
                    var params  = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    flContainer.addView(generateTagView(featureServiceBean.serviceName), params)

                }
            } else {
                flContainer.visibility = View.GONE
            }

            // Debug builds also show the raw goods id on the card.
            if (PPBuildConfig.DEBUG) {
                val tvTestGoodsId = helper.getView<TextView>(R.id.tv_test_goods_id)
                tvTestGoodsId.text = goods.goodsId
                tvTestGoodsId.visibility = View.VISIBLE
            }


        }

        /**
         * Builds one rounded service tag with 10-size text, a 3dp corner radius, 3dp horizontal
         * padding and 1dp vertical padding.
         */
        private fun generateTagView(content: String): View {
            val puiRoundTextView = PUIRoundTextView(mContext)
            puiRoundTextView.setPrimaryColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FFE3C3))
            puiRoundTextView.text = content
            puiRoundTextView.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_AB5B00))
            puiRoundTextView.setRadius(DeviceUtil.dipToPx(mContext, 3f))
            puiRoundTextView.setTextSize(10f)
            val horizontalPadding = DeviceUtil.dipToPx(mContext, 3f)
            val verticalPadding = DeviceUtil.dipToPx(mContext, 1f)
            puiRoundTextView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)


            return puiRoundTextView
        }

    }
}
