/*
 * Shows the store results of a search as a paged list, loading pages through mPPRequest and
 * reporting searches, exposures and clicks to SensorsDataUtil. initData reads the fragment
 * arguments and initView builds the list, its click routing and its scroll hook. onViewCreated
 * then starts firstLoadData, which sets mPage to 0 and replaces the list; loadMoreData appends the
 * page mPage points at, and each handled response moves mPage forward. onUpdateGoodsAnalysis
 * reports newly visible rows when scrolling stops, on resume and when the fragment becomes
 * visible, and uses mLastVisibleItemCache to skip rows still on screen. SearchStoreAdapter binds
 * each store row and registers the views whose clicks the fragment routes.
 */
package com.galvito.pilaipiwang.ui.fragment.search

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.findgoods.SearchStore
import com.galvito.pilaipiwang.model.findgoods.StoreListModel
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.net.StoreApi
import com.sydato.ppbase.base.net.request.OkGoRequestUtil
import kotlin.math.max

/**
 *
 * 搜索结果，店铺
 *
 */
class SearchStoreFragment : PPBaseFragment() {
    /**
     * Assigned in initView, so any code reading these views or the layout manager must run after
     * initView.
     */
    lateinit var mMultiStatesLayout : PUIMultiStatesLayout
    lateinit var mRecyclerView : RecyclerView
    lateinit var mLayoutManager : LinearLayoutManager
    private lateinit var mAdapter : SearchStoreAdapter
    /**
     * Page index for the next request; firstLoadData sets it to 0, and each handled response
     * increments it.
     */
    private var mPage = 1

    private var mParamKeyWord : String? = null
    private var mIsHotSearch = false
    private var mIsHistory = false
    private var mIsShading = false
    private var mFromPage = 0

    private var requestUtil : OkGoRequestUtil = OkGoRequestUtil()
    private var mPPRequest = PPRequest()

    override fun initData() {
        mParamKeyWord = arguments?.getString("param_key_word")
        mIsHotSearch = arguments?.getBoolean("is_hotsearch") ?: false
        mIsHistory = arguments?.getBoolean("is_history") ?: false
        mIsShading = arguments?.getBoolean("param_is_shading") ?: false
        mFromPage = arguments?.getInt("from_search") ?: 0
        //搜素入口
        mSearchEnterType = arguments?.getString("param_search_local")
    }

    override fun initView(rootView: View) {
        mMultiStatesLayout = rootView.findViewById(R.id.multistatus_layout)
        // Tapping any state view, such as empty or error, reloads from the first page.
        mMultiStatesLayout.setOnMultiStatesActionListener(object : PUIMultiStatesLayout.OnMultiStatesActionListener{
            override fun onClick(view: View, type: PUIMultiStatesLayout.MultiStatesType) {
                firstLoadData()
            }
        })

        mRecyclerView = rootView.findViewById(R.id.recyclerview)
        mAdapter = SearchStoreAdapter()
        mAdapter.setEnableLoadMore(true)
        mLayoutManager = LinearLayoutManager(context)
        mRecyclerView.run {
            layoutManager = mLayoutManager
            adapter = mAdapter
        }
        // Receives clicks only for the view ids that the adapter's convert registers with
        // addOnClickListener; position indexes the adapter data directly.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val storeBean = adapter.data[position] as SearchStore
            when(view?.id){
                R.id.sdv_avater -> {
                    // 直播中的店铺进入直播间，否则进入店铺详情
                    val path = if (storeBean.liveStatus == 1) "/live/detail" else "/store/detail"
                    PRouter.build(path)
                        .withString("storeId", storeBean.storeId)
                        .withInt("sourceType", 5)
                        .navigation()
                }
                R.id.ll_store_info_container -> {
                    PRouter.build("/store/detail")
                        .withString("storeId", storeBean.storeId)
                        .withInt("sourceType", 5)
                        .navigation()
                    // Only this branch reports a click event; position + 1 gives the same 1-based
                    // position that exposure tracking uses.
                    searchResultExp(position + 1, storeBean, "店铺", false)
                }
                // Each goods thumbnail opens the goods at its own index, and the size checks skip
                // slots with no goods behind them, e.g. a store with one image ignores taps on the
                // second and third.
                R.id.sdv_goods_avater01 -> {
                    val models = storeBean.goodsImageList
                    if (!models.isNullOrEmpty()) {
                        val goodsModel = models[0]
                        ARouter.getInstance().build("/goods/detail")
                            .withString("goodsId", goodsModel.goodsId)
                            .navigation()
                    }
                }
                R.id.sdv_goods_avater02 -> {
                    val models = storeBean.goodsImageList
                    if (!models.isNullOrEmpty() && models.size > 1) {
                        val goodsModel = models[1]
                        ARouter.getInstance().build("/goods/detail")
                            .withString("goodsId", goodsModel.goodsId)
                            .navigation()
                    }
                }
                R.id.sdv_goods_avater03 -> {
                    val models = storeBean.goodsImageList
                    if (!models.isNullOrEmpty() && models.size > 2) {
                        val goodsModel = models[2]
                        ARouter.getInstance().build("/goods/detail")
                            .withString("goodsId", goodsModel.goodsId)
                            .navigation()
                    }
                }
            }
        }
        // BaseQuickAdapter calls this listener when the list is scrolled to its end and load more
        // is still enabled.
        mAdapter.setOnLoadMoreListener({
            loadMoreData()
        }, mRecyclerView)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Reporting only when scrolling settles avoids running the exposure pass on every
                // scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onUpdateGoodsAnalysis()
                }
            }
        })

    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_search_store
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These two flags feed trackSearch in firstLoadData and are separate from mIsHotSearch and
        // mIsHistory, which searchResultExp reads.
        isHotSearch = arguments?.getBoolean("is_hotsearch") ?: false
        isHistory = arguments?.getBoolean("is_history") ?: false

        // The first load needs initView to have already created mMultiStatesLayout and mAdapter.
        firstLoadData()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment does not report exposure on resume.
        if (!isHidden) {
            onUpdateGoodsAnalysis()
        }
    }



    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // This can be called before initView; mLayoutManager is assigned after mRecyclerView
            // there, so this one check covers both lateinit fields onUpdateGoodsAnalysis touches.
            if (::mLayoutManager.isInitialized) onUpdateGoodsAnalysis()
        } else {
            // A range of -1 to -1 contains no position, so the next pass reports every visible row
            // again.
            mLastVisibleItemCache[0] = -1
            mLastVisibleItemCache[1] = -1
        }
    }
    //*******************************************Netcall*******************************************//
    private fun firstLoadData(){
        // Sets the counter so this request asks for page 0 and a later loadMoreData asks for page
        // 1.
        mPage = 0
        mMultiStatesLayout.showLoadingLayout()
        val param = StoreApi.createSearchStoreListParam(mParamKeyWord.toString(), mPage)
        mPPRequest.excute(PPParamSet(param)) {
            val data = it.getData(param.tag) as StoreListModel?
            val hasData = data?.storeList?.isNullOrEmpty()  == false
            if (data != null && hasData) {
                mAdapter.setNewData(data.storeList)
                mMultiStatesLayout.showContentLayout()
                mAdapter.loadMoreComplete()
                // total arrives as a string; "12" is reported as 12, and a null or non-numeric
                // total as 0.
                if (mPage == 0) {
                    SensorsDataUtil.trackSearch(mParamKeyWord, isHotSearch, isHistory, true, false, data.total?.toIntOrNull() ?: 0, "店铺")
                }
                ++mPage
            } else {
                // With no stores the empty view is shown and loadMoreEnd keeps the adapter from
                // asking for more pages.
                mMultiStatesLayout.showEmptyLayout()
                mAdapter.loadMoreEnd()
                if (mPage == 0) {
                    SensorsDataUtil.trackSearch(mParamKeyWord, isHotSearch, isHistory, false, false, 0, "店铺")
                }
                ++mPage
            }
        }
    }

    private fun loadMoreData() {
        val param = StoreApi.createSearchStoreListParam(mParamKeyWord.toString(), mPage)
        mPPRequest.excute(PPParamSet(param)) {
            // On failure mPage is not advanced, so the load-more retry requests the same page
            // again.
            if (it.hasException()) {
                mAdapter.loadMoreFail()
            } else {
                val data = it.getData(param.tag) as StoreListModel?
                val hasData = data?.storeList?.isNullOrEmpty() == false
                if (data != null && hasData) {
                    // hasData has already confirmed the list is non-null and non-empty here.
                    mAdapter.addData(data.storeList!!)
                    mAdapter.loadMoreComplete()
                } else {
                    // An empty page ends paging, although mPage is still incremented below.
                    mAdapter.loadMoreEnd()
                }
                ++mPage
            }
        }
    }

    /**
     * Holds the first visible position and the last visible position plus one from the previous
     * exposure pass; -1, -1 means no rows were on screen.
     */
    private val mLastVisibleItemCache = intArrayOf(-1, -1)


    private fun onUpdateGoodsAnalysis() {
        mRecyclerView.let { rv ->
            mLayoutManager.let { layoutManager ->
                val currentFirstPos = layoutManager.findFirstVisibleItemPosition()
                val currentLastPos = layoutManager.findLastVisibleItemPosition()
                // The layout manager returns -1 when nothing is laid out; clamping to 0 starts
                // from the top, and a last position of -1 leaves the loop empty.
                val startSearchPos = max(currentFirstPos, 0)
                // Reports exposure for positions from the first visible up to and including
                // the last visible one. Positions already inside the range kept from the previous
                // pass are skipped, so each item is reported once per stay on screen. Example: a
                // previous range of 0 to 5 and a current one of 3 to 8 reports only 5, 6, 7 and 8.
                for (pos in startSearchPos..currentLastPos) {
                    // Positions past the data, such as the load-more footer row, have no store to
                    // report.
                    if (pos >= mAdapter.data.size) break
                    if (pos >= mLastVisibleItemCache[0] && pos < mLastVisibleItemCache[1]) continue
                    val item = mAdapter.data[pos]
                    searchResultExp(pos+1,item, "店铺", true)
                }
                mLastVisibleItemCache[0] = currentFirstPos
                // The end is stored exclusive: a last visible position of 5 is stored as 6, so a
                // later pass skips 5 but reports 6.
                mLastVisibleItemCache[1] = currentLastPos + 1
            }
        }
    }
    //*******************************************SPM埋点*******************************************//
    private var mSearchEnterType : String? = null //搜素入口

    /*
     * 曝光/点击埋点
     */
    private fun searchResultExp(mCurrentPosition: Int, bean: SearchStore?, searchType : String, type : Boolean) {
        // Positions above 1000 and null beans are not tracked; type true sends an exposure event,
        // false a click event.
        if (mCurrentPosition > 1000 || bean == null) return
            if (type) {
                // The empty strings fill goods-level fields that a store result does not have.
                SensorsDataUtil.trackSearchResultExp(mParamKeyWord, bean.storeId, bean.storeName, "", "", "", "", "", "", searchType, mCurrentPosition, false, mSearchEnterType, "", "", "", "", mIsHotSearch, mIsHistory, mIsShading)
            } else {
                SensorsDataUtil.trackSearchResultClk(mParamKeyWord, bean.storeId, bean.storeName, "", "", "", "", "", "", searchType, mCurrentPosition, false, mSearchEnterType, "", "", "", "", mIsHotSearch, mIsHistory, mIsShading)
            }
    }
    private var isHotSearch = false
    private var isHistory = false

    override fun onDestroy() {
        super.onDestroy()
        // Cancels through mPPRequest, the same object that firstLoadData and loadMoreData send
        // their requests on.
        mPPRequest.cancel()
    }

    /**
     * Starts with null data; the fragment fills it through setNewData and addData.
     */
    private class SearchStoreAdapter : BaseQuickAdapter<SearchStore, BaseViewHolder>(R.layout.item_search_result_store_new, null){
        override fun convert(helper: BaseViewHolder, item: SearchStore) {
            // These ids are the ones the fragment's child-click listener handles.
            helper.addOnClickListener(R.id.sdv_avater, R.id.ll_store_info_container, R.id.sdv_goods_avater01, R.id.sdv_goods_avater02, R.id.sdv_goods_avater03)
            // 头像
            val avatar = helper.getView<PUIRoundImageView>(R.id.sdv_avater)
            Mario.with(mContext).url(item.storeLogo).into(avatar)
            // A liveStatus of 1 gives the avatar a colored border and shows the live badge; any
            // other value makes the border transparent and hides the badge.
            if (item.liveStatus == 1){
                avatar.setBorderColor(ContextCompat.getColor(mContext, R.color.color_F94C77))
                helper.setGone(R.id.iv_store_in_live, true)
            }else{
                avatar.setBorderColor(ContextCompat.getColor(mContext, R.color.color_transparent))
                helper.setGone(R.id.iv_store_in_live, false)
            }
            //店铺名称是否工厂
            val tv_store_name = helper.getView<PUISpanTextView>(R.id.tv_store_name)
            tv_store_name.text = item.storeName ?: ""
            // Rows are recycled, so a factory icon left by a previous store must be cleared; a new
            // span is set only for a factory whose bitmap is already cached.
            tv_store_name.clearSpanConfig()
            var config = PUISpanTextView.SpanConfig()
            if (item.isFactory == true) {
                val bitmap = ImageCacheManager.instance.getBitmap(2, item.factoryPackageId)
                if (bitmap != null){
                    config.addSpan(bitmap, 0)
                    tv_store_name.setSpanConfig(config)
                }
            }

            // 关注数量
            val followNum = item.fans
            // A null fan count leaves only the suffix text with no number.
            helper.setText(R.id.tv_collect_num, String.format("%s人关注", followNum ?: ""))
            //品牌版图
            val iv_brand_tag = helper.getView<ImageView>(R.id.iv_store_brand_tag)
            val tv_quan = helper.getView<TextView>(R.id.tv_quan)
            // A trading area name takes priority and hides the brand tag; without one, the brand
            // tag shows only when getStoreBrandDrawableRes returns a positive resource id.
            if (TextUtils.isEmpty(item.tradingAreaName)) {
                tv_quan.visibility = View.GONE
                if (item.getStoreBrandDrawableRes() <= 0){
                    iv_brand_tag.visibility = View.GONE
                }else {
                    iv_brand_tag.visibility = View.VISIBLE
                    iv_brand_tag.setImageResource(item.getStoreBrandDrawableRes())
                }
            } else {
                tv_quan.visibility = View.VISIBLE
                tv_quan.text = item.tradingAreaName
                iv_brand_tag.visibility = View.GONE
            }
            //店铺等级
            val iv_store_level = helper.getView<ImageView>(R.id.iv_store_level)
            if (item.storeCredit != null){
                if (!TextUtils.isEmpty(item.storeCredit?.levelIcon)){
                    iv_store_level.visibility = View.VISIBLE
                    // The level icon is fetched as a bitmap so that the view's width can be set
                    // from the image's aspect ratio.
                    Mario.with(mContext)
                        .url(item.storeCredit?.levelIcon)
                        .asBitmap(object: SingleConfig.BitmapListener {
                            override fun onSuccess(bitmap: Bitmap?) {
                                if (bitmap != null){
                                    // Posting waits until the view has been measured, so its
                                    // height is known. A 60×20 bitmap in a 30-pixel-high view gets
                                    // a width of 60 × 30 / 20 = 90.
                                    iv_store_level.post {
                                        val itemHeight = iv_store_level.height
                                        val scaleWidth = bitmap.width * itemHeight / bitmap.height.toFloat()
                                        iv_store_level.layoutParams.width = scaleWidth.toInt()
                                        iv_store_level.requestLayout()
                                        iv_store_level.setImageBitmap(bitmap)
                                    }
                                }
                            }
                            override fun onFail() {
                            }
                        })
                }else{
                    iv_store_level.visibility = View.GONE
                }
            }else{
                iv_store_level.visibility = View.GONE
            }

            //三张图片
            val llGoodsContainer = helper.getView<LinearLayout>(R.id.ll_goods_container)
            val models = item.goodsImageList
            // Each child of the container is one thumbnail slot, and images beyond the number of
            // slots are not shown.
            val childCount = llGoodsContainer.childCount
            if (models != null && models.isNotEmpty()) {
                llGoodsContainer.visibility = View.VISIBLE
                for (i in 0 until childCount) {
                    val childAt = llGoodsContainer.getChildAt(i)
                    // Slots with no image become INVISIBLE rather than GONE, so they keep their
                    // space. With two images and three slots, the third slot is blank.
                    if (i < models.size) {
                        val goodsModel = models[i]
                        childAt.visibility = View.VISIBLE
                        val defaultImage = goodsModel.defaultImage
                        if ((childAt is SimpleDraweeView) && defaultImage != null) {
                            childAt.setImageURI(defaultImage)
                        }
                    } else {
                        childAt.visibility = View.INVISIBLE
                    }
                }
            } else {
                // A store without images hides the whole thumbnail row.
                llGoodsContainer.visibility = View.GONE
            }
        }

    }

}
