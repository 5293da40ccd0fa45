package com.sydato.module.goods.details.ui

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreFreeShippingModel
import com.sydato.app.biz.store.ui.StoreCouponListSheet
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.module.evaluate.adapter.GoodsEvaluateAdapter
import com.sydato.module.evaluate.model.GoodsEvaluateModel
import com.sydato.module.goods.details.adapter.GoodsMultiDescAdapter
import com.sydato.module.goods.details.contract.GoodsDetailsContract
import com.sydato.module.goods.details.model.GoodsDetailModel
import com.sydato.module.goods.ui.SimilarGoodsAdapter
import com.sydato.module.goods.widget.PPGoodsDetailsTopView
import com.sydato.widget.player.PPGoodsVideoView

class GoodsDetailsActivity : PPBaseMvpActivity<GoodsDetailsContract.Presenter>(), GoodsDetailsContract.IView,
    View.OnClickListener, GoodsMultiDescAdapter.OnGoodsRecommendClickListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    private lateinit var mAdsBanner: PUIBanner<CustomerService>
    private lateinit var mAdsBannerFragment: PUIFrameLayout
    private lateinit var mCollectIv: ImageView
    private var mEvaluateAdapter: GoodsEvaluateAdapter? = null
    private lateinit var mEvaluateContentRv: RecyclerView
    private lateinit var mEvaluateEmptyTv: TextView
    private lateinit var mEvaluateTitleTv: TextView
    private lateinit var mGoodsDetailsRv: RecyclerView
    private var mGoodsExplainIv: View? = null
    private var mGoodsInfo: GoodsDetailModel? = null

    /**视频*/
    private var mGoodsVideoPlayIv: ImageView? = null
    private var mGoodsVideoView: PPGoodsVideoView? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private var mSimilarGoodsAdapter: SimilarGoodsAdapter? = null

    @JvmField
    var mSourceName: String? = null
    private lateinit var mThirdPlatformContentFl: PUIFrameLayout
    private lateinit var mThirdPlatformIv: ImageView
    private lateinit var mThirdPlatformRootContainer: View
    private lateinit var mTopBarView: PPGoodsDetailsTopView
    private var mVideoPlaceholderIv: ImageView? = null
    private val mMainThreadHandler = Handler(Looper.getMainLooper())

    /**列表滑动时同步顶部导航栏选中项*/
    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val scrollOffset = recyclerView.computeVerticalScrollOffset()
            var index = 0
            // Picks the last section whose start offset is not above the scroll offset, which
            // assumes the offsets ascend. With offsets 0, 800, 1500, 2600 and a scroll of 1000,
            // index is 1. While every entry is still 0, all pass and index ends at ITEM_COUNT - 1.
            for (i in mNaviOffsetValueList.indices) {
                if (scrollOffset >= mNaviOffsetValueList[i]) {
                    index = i
                }
            }
            onSwitchTopBarNaviType(index)
        }
    }

    override fun onShowCollectState(collected: Boolean) {
        // Views may not be bound yet when the presenter calls back. Reading an unset lateinit
        // would throw.
        if (!this::mCollectIv.isInitialized) return
        if (collected) {
            mCollectIv.setImageResource(R.drawable.ic_goods_details_collect_selected)
        } else {
            mCollectIv.setImageResource(R.drawable.ic_goods_details_collect_normal)
        }
        // The tag stores the current state so it can be read back from the view.
        mCollectIv.tag = collected
    }

    override fun onShowThirdPlaformSale(thirdPlatformSale: GoodsDetailModel.ThirdPlatformSaleItem?) {
        if (null == thirdPlatformSale || thirdPlatformSale.content.isNullOrBlank()) return

        Mario.with(this).url(thirdPlatformSale.content)
                .asBitmap(object : SingleConfig.BitmapListener {
                    override fun onSuccess(bitmap: Bitmap?) {
                        if (null == bitmap) return
                        try {
                            //图片的原始比例
                            val scaleRatio = bitmap.width.toFloat() / bitmap.height
                            // A 750x300 bitmap gives 2.5. The check keeps out a zero ratio and the
                            // NaN from a 0x0 bitmap.
                            if (scaleRatio > 0) {
                                mThirdPlatformContentFl.setViewAspectRatio(scaleRatio)
                            }
                            //加载图片
                            mThirdPlatformIv.setImageBitmap(bitmap)
                        } catch (e: Exception) {
                        }
                    }

                    override fun onFail() {}
                })

        // The tag carries the item for the click handler. The container is shown before the bitmap
        // arrives.
        mThirdPlatformRootContainer.tag = thirdPlatformSale
        mThirdPlatformRootContainer.setOnClickListener(this)
        mThirdPlatformRootContainer.visibility = View.VISIBLE
    }

    override fun onShowEvaluateData(count: Int, data: MutableList<GoodsEvaluateModel>?) {
        //商品评价
        mEvaluateTitleTv.text =
                if (count > 999) {
                    String.format("商品评价（999+）")
                } else if (count > 0) {
                    String.format("商品评价（%d）", count)
                } else {
                    String.format("商品评价")
                }
        if (data.isNullOrEmpty()) {
            mEvaluateEmptyTv.visibility = View.VISIBLE
            mEvaluateContentRv.visibility = View.GONE
        } else {
            mEvaluateEmptyTv.visibility = View.GONE
            mEvaluateContentRv.visibility = View.VISIBLE
            mEvaluateAdapter?.setNewData(data)
        }
    }

    override fun onShowSimilarGoodsData(goodsList: MutableList<out Goods>?) {
        if (goodsList.isNullOrEmpty()) {
            mSimilarGoodsV.visibility = View.GONE
        } else {
            mSimilarGoodsV.visibility = View.VISIBLE
            // Unchecked cast from the out-projected list, because the adapter takes
            // MutableList<Goods>.
            mSimilarGoodsAdapter?.setNewData(goodsList as MutableList<Goods>)

        }
    }

    override fun onShowAdsBanner(list: MutableList<out CustomerService>?) {
        if (list.isNullOrEmpty()) {
            // Data is cleared and autoplay stopped before the banner is hidden. Autoplay also
            // stays off when data is shown.
            mAdsBanner.setNewData(emptyList())
            mAdsBanner.setAutoPlayEnabled(false)
            mAdsBannerView.visibility = View.GONE
            return
        }

        //第一张广告图片高度
        val bannerHeight = list.first().bannerHeight
        //调整广告位比例
        mAdsBannerFragment.setViewAspectRatio(if (bannerHeight > 0) 375f / bannerHeight else 3f)
        mAdsBannerView.visibility = View.VISIBLE
        mAdsBanner.setNewData(list)
        mAdsBanner.setAutoPlayEnabled(false)
    }

    override fun onPlayGoodsVideo(toPlay: Boolean) {
        mGoodsVideoView ?: return

        if (toPlay) {
            //播放
            mGoodsVideoView?.startPlay(mGoodsVideoView?.tag as String)
            mGoodsVideoPlayIv?.visibility = View.GONE
            mGoodsExplainIv?.visibility = View.GONE
            mVideoPlaceholderIv?.visibility = View.GONE
        } else {
            //暂停
            mGoodsVideoView?.apply {
                pause()
                visibility = View.VISIBLE
                mGoodsVideoPlayIv?.visibility = View.VISIBLE
                mGoodsExplainIv?.visibility = View.GONE
            }
        }
    }

    override fun onShowShopCartCount(count: Int?) {
        if (!this::mTopBarView.isInitialized) return
        // A null count is shown as 0.
        mTopBarView.setShopCartNum(count ?: 0)
    }

    override fun onShowCouponListSheet(list: MutableList<StoreCouponModel>?,
                                       freeShipModel: StoreFreeShippingModel?,
                                       mixBuyNum: Int) {
        val couponSheet = StoreCouponListSheet(
                this,
                list,
                freeShipModel,
                mixBuyNum
        )
        couponSheet.setModuleSource(mSourceName)
        couponSheet.setModuleSource("商品详情页")
        couponSheet.setOnCouponGetCallback(object : StoreCouponListSheet.OnCouponGetCallback {
            override fun onCouponGetSuccess(couponId: String?) {
                // The toast appears only when an id comes back.
                if (null != couponId) {
                    showToast("领取成功")
                }
            }
        })
        showDialogSafely(couponSheet)
    }

    override fun onUploadChannelData(isShopFirstBuy: Boolean, isShopFans: Boolean?, isMember: Boolean?) {
        // One-shot: the flag is cleared before tracking, so later calls never report again, even
        // when goods info was null and nothing was sent.
        if (mIsFirstExposure) {
            mIsFirstExposure = false
            mPresenter.getMGoodsInfo()?.let {
                //获取商品详细成功后，提交神策渠道追踪数据
                SensorsDataUtil.trackShopChannel(
                        it,
                        isShopFirstBuy,
                        isShopFans,
                        isMember,
                        mModuleSource,
                        mInternalSource
                )
            }
        }
    }

    /**是否首次提交神策渠道追踪数据*/
    private var mIsFirstExposure: Boolean = false
    /***************************************头部Tab********************************************/
    /**顶部导航栏索引列表*/
    private val mNaviTextViewList = ArrayList<TextView>()
    /**顶部导航栏指示列表*/
    private val mNaviIndicatorList = ArrayList<View>()
    /**顶部导航栏滑动偏移量列表*/
    private val mNaviOffsetValueList: Array<Int> = Array(ITEM_COUNT) { 0 }

    private var mEvaluateContainer: View? = null
    private lateinit var mAdsBannerView: View
    private lateinit var mSimilarGoodsV: View

    /**切换顶部标题样式*/
    private fun onSwitchTopBarNaviType(index: Int, isToScroll: Boolean? = false) {
        val selectedColor = ContextCompat.getColor(this, com.sydato.app.lib.R.color.color_FF682F)
        val unselectedColor = ContextCompat.getColor(this, com.sydato.app.lib.R.color.color_666666)

        // Bounds checks allow fewer bound views than ITEM_COUNT.
        for (i in 0 until ITEM_COUNT) {
            if (i < mNaviTextViewList.size) {
                val textTv = mNaviTextViewList[i]
                textTv.setTextColor(if (i == index) selectedColor else unselectedColor)
            }

            if (i < mNaviIndicatorList.size) {
                val naviIndicator = mNaviIndicatorList[i]
                naviIndicator.visibility = if (i == index) View.VISIBLE else View.INVISIBLE
            }
        }

        // Only callers that pass true move the list. The scroll listener uses the default false,
        // so highlighting from a scroll never triggers another scroll.
        if (isToScroll == true) {
            /**当前内容列表滑动量*/
            val scrollOffset = mGoodsDetailsRv.computeVerticalScrollOffset()
            /**当前选中内容列表滑动量*/
            val selectedOffset = mNaviOffsetValueList[index]
            if (scrollOffset != selectedOffset) {
                //列表滑动至指定位置
                mGoodsDetailsRv.stopScroll()
                // Shifting item 0 up by the section's cumulative offset puts that section at the
                // top, so one pixel offset per tab is enough without knowing which adapter item
                // holds it.
                mLinearLayoutManager?.scrollToPositionWithOffset(0, 0 - selectedOffset)
                //更新数据
                mMainThreadHandler.postDelayed({
                    mScrollListener.onScrolled(mGoodsDetailsRv, 0, 0)
                }, 10)
            }
        }
    }

    /**顶部导航栏滑动偏移量数据更新*/
    private fun onUpdateNaviScrollOffsetValue() {
        // Nothing is updated until the evaluate container exists.
        mEvaluateContainer ?: return

        runOnUiThread {
        }
    }


    companion object {

        /**顶部导航栏的项目数量*/
        private const val ITEM_COUNT = 4

    }
}
