package com.sydato.module.goods.details.ui

import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.utils.ClipboardUtil
import com.sydato.module.goods.R
import com.sydato.module.goods.details.adapter.GoodsMultiDescAdapter
import com.sydato.module.goods.details.contract.GoodsDetailsContract
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 商品详情页
 *
 */
open class GoodsDetailsActivity : PPBaseMvpActivity<GoodsDetailsContract.Presenter>(),
    GoodsDetailsContract.IView,
    View.OnClickListener,
    GoodsMultiDescAdapter.OnGoodsRecommendClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * 商品id
     */
    @JvmField
    var mGoodsId: String? = null

    // region [View]

    /**
     * 商品名称控件
     */
    private lateinit var mGoodsNameTv: TextView

    private val mQualityCheckInterval: Int = 60 * 1000

    private val mBtnShare by lazy { findViewById<View>(R.id.btn_share) }
    private val mGoodsInsureLayout by lazy { findViewById<View>(R.id.goods_insure_layout) }
    /**
     * 购物车控件
     */
    private val mCartTv by lazy { findViewById<TextView>(R.id.mCartTv) }
    /**
     * 按钮关注控件
     */
    private val mFocusTv by lazy { findViewById<View>(R.id.mFocusTv) }
    /**
     * 按钮关注控件的文字按钮控件
     */
    private val mFocusTextTv by lazy { findViewById<TextView>(R.id.mFocusTextTv) }

    /**
     * 图库
     */
    private lateinit var mGoodsBanner: PUIBanner<String>
    /** 图库控件的高度 */
    private var mGoodsBannerHeight: Int = 0

    /**
     * 轮播广告
     */
    private lateinit var mAdsBanner: PUIBanner<CustomerService>
    private lateinit var mAdsBannerView: View

    // endregion

    // region [Target]

    private val mOnGoodsNameLongClickListener: View.OnLongClickListener =
        View.OnLongClickListener {
            // The name is read at press time, so it reflects whatever text the view shows then;
            // blank text copies nothing.
            val goodsName = mGoodsNameTv.text.toString()
            if (goodsName.isNotBlank()) {
                ClipboardUtil.copyText(this, goodsName)
                showToast("复制成功")
            }
            // Returning true consumes the long press, whether or not anything was copied.
            true
        }

    /**
     * 点击了评价
     */
    private val mOnEvaluateClickListener: View.OnClickListener =
        View.OnClickListener { v ->
            if (ButtonClickUtils.isFastDoubleClick()) {
                PPFlutterEngineBuilder.build("/flutter/goods/detail/evaluate")
                    .withString("goodsId", mPresenter.mGoodsId ?: "")
                    .navigation(this)
            }
            // Click tracking runs on every tap, whether or not the evaluate page was opened.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }



    private val mOnGoodsItemClickListener: BaseQuickAdapter.OnItemClickListener =
        BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val goods = adapter.data[position] as Goods

            // Opens another detail page for the tapped recommendation's goods id.
            ARouter.getInstance().build("/goods/detail")
                .withString("goodsId", goods.goodsdId)
                .navigation()
        }

    // endregion

    // region [Nav Barrier]

    private val mOnNavScrollListener: View.OnScrollChangeListener =
        View.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            PPLog.d(TAG, "$v onScrollChange($scrollX, $scrollY, $oldScrollX, $oldScrollY)")
            onUpdateNaviScrollOffsetValue()
        }

    private val mOnLayoutChangeListener: View.OnLayoutChangeListener =
        View.OnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            runOnUiThread {
                // The offset recompute runs via runOnUiThread, so it always happens on the UI
                // thread.
                Log.d(TAG, "onLayoutChange 位置修改了")
                onUpdateNaviScrollOffsetValue()
            }
        }

    // endregion

    // region [Slider Image Target]

    private val mOnGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        ViewTreeObserver.OnGlobalLayoutListener {
            // Height stays 0 until the banner has been laid out, and is refreshed on every global
            // layout.
            mGoodsBannerHeight = mGoodsBanner.height
        }

    // endregion

    // region [拍卖结束通知 Observer]

    private val mAuctionOverObserver: Observer<Boolean> = Observer<Boolean> { overResult ->
        mCartTv.isEnabled = overResult == true

        // 更换关注按钮的样式为开拍提醒
        if (overResult == true) {
            // Only an explicit true counts as over; a null value falls to the gray style, like
            // false.
            mFocusTv.setBackgroundResource(R.drawable.pp_auction_button_background_gradient)
            mFocusTextTv.text = "开拍提醒"
        } else {
            mFocusTv.setBackgroundResource(R.drawable.pp_auction_button_background_gray)
            mFocusTextTv.text = "更多推荐"
        }

        // The description is requested again after every auction-state change, once the buttons
        // are restyled.
        mPresenter.getGoodsDescription()
    }

    // endregion

    private fun setupBanner() {
        mAdsBanner.setUpAdapter(AdsBannerAdapter())
        mAdsBanner.setOnPageSelectedListener(object : PUIBanner.OnPageSelectedListener {
            override fun onPageSelected(adapter: PUIBanner.Adapter<*>, view: View?, position: Int) {
                // Page selection reports exposure for the item at that position, so each page turn
                // yields one tracking event.
                val item = mAdsBanner.data[position] as CustomerService
                PPLog.d("商品详情banner曝光： ${item.bannerName}")
                SensorsDataUtil.trackBannerExp(
                    item.buttonType,
                    item.id,
                    item.bannerName,
                    "商品详情活动banner"
                )
            }
        })
        mAdsBanner.setOnItemClickListener(AdsBannerItemClickListener(mAdsBanner))
    }

    private fun onUpdateBannerExp() {
        // Exposure is reported only while the ads view is visible and auto-play is on; otherwise
        // nothing is tracked or restarted.
        if (mAdsBannerView.visibility == View.VISIBLE) {
            if (mAdsBanner.isAutoPlay) {
                // Indexes data by currentItem without a bounds check, so data must hold at least
                // currentItem + 1 items; empty data throws here. Items are cast to
                // CustomerService.
                val currentItem: CustomerService =
                    mAdsBanner.data[mAdsBanner.currentItem] as CustomerService
                PPLog.d("商品详情banner曝光： ${currentItem.bannerName}")
                SensorsDataUtil.trackBannerExp(
                    currentItem.buttonType,
                    currentItem.id,
                    currentItem.bannerName,
                    "商品详情活动banner"
                )
                // Turns auto-play back on after recording the exposure of the page now shown.
                mAdsBanner.setAutoPlayEnabled(true)
            }

        }
    }

}
