package com.sydato.module.goods.details.ui

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.activity.shopcar.ShopCartActivity
import com.galvito.pilaipiwang.ui.dialog.goods.GoodsDetailsOperateDialog
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.RecyclerViewExposureUtils
import com.sydato.model.goods.GoodsDecorationModel
import com.sydato.module.goods.details.adapter.GoodsMultiDescAdapter
import com.sydato.module.goods.details.contract.GoodsDetailsContract
import com.sydato.module.goods.details.dialog.PPGoodsDetailShareSheet
import com.sydato.module.goods.details.model.GoodsDetailModel
import com.sydato.module.goods.details.model.multi.MultiGoodsDescModel
import com.sydato.module.goods.widget.PPGoodsDetailsTopView

open class GoodsDetailsActivity : PPBaseMvpActivity<GoodsDetailsContract.Presenter>(), GoodsDetailsContract.IView, View.OnClickListener, GoodsMultiDescAdapter.OnGoodsRecommendClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Exposed as a plain field so callers can assign it directly. It must be set before initView
     * runs, or no data is loaded.
     */
    @JvmField
    var mGoodsId: String? = null
    private lateinit var mHeaderView: View
    private lateinit var mBtmRightOperateContainer: View
    private lateinit var mFooterView: View
    private lateinit var mAddCartTv: TextView
    private lateinit var mSettlementTv: TextView
    private lateinit var mStatusBarV: View
    private lateinit var mCollectIv: ImageView
    private lateinit var mStoreLabelContainer: View
    private lateinit var mServiceLabelContainer: View
    private lateinit var mCollectLabelContainer: View

    private lateinit var mLivingStatusView: View
    private lateinit var mTopBarView: PPGoodsDetailsTopView
    private lateinit var mRootTopBarContainer: View
    private lateinit var mTopBarBtmNaviContainer: View
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout

    private lateinit var mItemSoldOutTv: TextView
    private lateinit var mPlatformCouponContainer: View
    private lateinit var mPlatformCouponHintTv: TextView

    private lateinit var mGoodsDetailsRv: RecyclerView
    private var mAdapterHeaderView: View? = null
    private var mGoodsDetailsAdapter: GoodsMultiDescAdapter? = null
    private var mLinearLayoutManager: LinearLayoutManager? = null
    private val mNaviTextViewList = ArrayList<TextView>()
    private val mNaviIndicatorList = ArrayList<View>()
    private var mTopMoreOperateDialog: GoodsDetailsOperateDialog? = null

    /**
     * 顶部固定栏 滚动透明度动画
     */
    private val mScrollListener = ScrollListener()
    private var mExposureUtils: RecyclerViewExposureUtils? = null

    private var mGoodsInfo: GoodsDetailModel? = null

    override fun initView() {
        mHeaderView = initHeaderView()
        mPlatformCouponContainer = findViewById(R.id.ll_platform_discount_hint_container)
        mPlatformCouponHintTv = findViewById(R.id.tv_platform_discount_hint)
        mItemSoldOutTv = findViewById(R.id.tv_item_sold_out_hint)
        mLivingStatusView = findViewById(R.id.ll_living_status_container)
        mStatusBarV = findViewById(R.id.v_status_bar)
        // The status bar background starts fully transparent, and mScrollListener changes its
        // alpha as the list scrolls.
        mStatusBarV.background.alpha = 0
        //顶部固定栏
        mTopBarView = findViewById<PPGoodsDetailsTopView>(R.id.v_goods_details_top_view).apply {
            setOnViewClickListener(object : PPGoodsDetailsTopView.OnViewClickListener {
                override fun onShopCartClk() {
                    // The cart opens only after the login check passes.
                    if (checkLoginState()) {
                        val cartIntent = ShopCartActivity.getIntent(this@GoodsDetailsActivity)
                        startActivity(cartIntent)
                    }
                }

                override fun onShareClk() {
                    // Sharing does nothing until the presenter holds the loaded goods info.
                    val detailBean = mPresenter.mGoodsInfo
                    if (detailBean != null) {
                        val shareDialog = PPGoodsDetailShareSheet(this@GoodsDetailsActivity)
                        shareDialog.setGoodsData(detailBean)
                        shareDialog.show()
                    }
                }

                override fun onMoreOperateClk() {
                    // The dialog is built once and reused, but the unread count is refreshed on
                    // every open.
                    if (mTopMoreOperateDialog == null) {
                        mTopMoreOperateDialog = GoodsDetailsOperateDialog(this@GoodsDetailsActivity).apply {
                            setOnOperateClkListener(OperateClickListener(this@GoodsDetailsActivity))
                        }
                    }

                    val unReadMsgNum: Int = mTopBarView.getCurrentUnreadMsgNum()
                    mTopMoreOperateDialog!!.updateUnReadmsgNum(unReadMsgNum)
                    showDialogSafely(mTopMoreOperateDialog)
                }
            })
        }

        //顶部固定导航
        mTopBarBtmNaviContainer = findViewById<View>(R.id.ll_topbar_btm_navi_container).apply {
            // The fixed navigation starts invisible and is shown by the scroll listener.
            alpha = 0f
        }
        // The order here, goods, evaluate, store, desclist, is the index used by
        // onSwitchTopBarNaviType. mNaviIndicatorList must keep the same order.
        mNaviTextViewList.add(findViewById(R.id.tv_topbar_navi_goods))
        mNaviTextViewList.add(findViewById(R.id.tv_topbar_navi_evaluate))
        mNaviTextViewList.add(findViewById(R.id.tv_topbar_navi_store))
        mNaviTextViewList.add(findViewById(R.id.tv_topbar_navi_desclist))

        mNaviIndicatorList.add(findViewById(R.id.v_topbar_indicator_goods))
        mNaviIndicatorList.add(findViewById(R.id.v_topbar_indicator_evaluate))
        mNaviIndicatorList.add(findViewById(R.id.v_topbar_indicator_store))
        mNaviIndicatorList.add(findViewById(R.id.v_topbar_indicator_desclist))

        findViewById<View>(R.id.fl_topbar_navi_goods_container).setOnClickListener(this)
        findViewById<View>(R.id.fl_topbar_navi_evaluate_container).setOnClickListener(this)
        findViewById<View>(R.id.fl_topbar_navi_store_container).setOnClickListener(this)
        findViewById<View>(R.id.fl_topbar_navi_desclist_container).setOnClickListener(this)
        //初始定位到商品导航
        onSwitchTopBarNaviType(0)

        mGoodsDetailsRv = findViewById(R.id.rv_goods_img_desc_content)
        mGoodsDetailsAdapter = GoodsMultiDescAdapter().apply {
            setOnLoadMoreListener(this@GoodsDetailsActivity, mGoodsDetailsRv)
        }
        //设置商品推荐item点击回调接口
        mGoodsDetailsAdapter!!.setOnGoodsRecommendClickListener(this)
        mGoodsDetailsRv.adapter = mGoodsDetailsAdapter
        // Keeps the header visible while the adapter shows its empty view.
        mGoodsDetailsAdapter!!.setHeaderAndEmpty(true)
        mGoodsDetailsAdapter!!.setHeaderView(mHeaderView)

        // Read after setHeaderView, which is where the adapter holds the header it was given.
        mAdapterHeaderView = mGoodsDetailsAdapter!!.headerLayout
        // The footer is inflated without attaching it, and setFooterView then adds it to the
        // adapter.
        mFooterView = LayoutInflater.from(this)
                .inflate(R.layout.include_goods_details_desc_footer_layout, mGoodsDetailsAdapter!!.footerLayout, false)
        mGoodsDetailsAdapter!!.setFooterView(mFooterView)
        // Type 2 rows are decoration items and type 3 rows open the big image viewer. Clicks on
        // any other type are ignored.
        mGoodsDetailsAdapter!!.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as MultiGoodsDescModel
            when (item.itemType) {
                2 -> {
                    onDecorationItemClick(item.data as GoodsDecorationModel.DecorationItem)
                }
                3 -> {
                    onShowGoodsBigImage(position)
                }
            }


        }

        val callback = object : RecyclerViewExposureUtils.ViewExposureCallback {
            override fun exposurePosition(pos: Int) {
                onUpdateListExp(pos)
                PPLog.d("HomeTest", "ExposureCallback exposurePosition： $pos")
            }

            override fun exposurePosList(exposureList: ArrayList<Int>) {
            }
        }
        mExposureUtils = RecyclerViewExposureUtils(mGoodsDetailsRv, callback)
        mLinearLayoutManager = LinearLayoutManager(this)
        mGoodsDetailsRv.run {
            layoutManager = mLinearLayoutManager
            addOnScrollListener(mScrollListener)
        }

        mCollectIv = findViewById(R.id.iv_goods_collected)
        mAddCartTv = findViewById<TextView>(R.id.tv_add_to_shopcart).apply {
            setOnClickListener(this@GoodsDetailsActivity)
        }
        mSettlementTv = findViewById<TextView>(R.id.tv_settlement).apply {
            setOnClickListener(this@GoodsDetailsActivity)
        }

        //店铺
        mStoreLabelContainer = findViewById<View>(R.id.ll_btm_store_label).apply {
            setOnClickListener(this@GoodsDetailsActivity)
        }

        //服务
        mServiceLabelContainer = findViewById<View>(R.id.ll_btm_service_label).apply {
            setOnClickListener(this@GoodsDetailsActivity)
        }

        //收藏
        mCollectLabelContainer = findViewById<View>(R.id.ll_btm_collect_label).apply {
            setOnClickListener(this@GoodsDetailsActivity)
        }
        mBtmRightOperateContainer = findViewById(R.id.ll_btm_right_area_container)
        mRootTopBarContainer = findViewById(R.id.ll_root_topbar_container)
        mMultiStatusLayout = findViewById<PUIMultiStatesLayout>(R.id.multistatus_layout)

        // Without a goods id the loading layout is not shown and nothing is requested.
        if (mGoodsId != null) {
            mMultiStatusLayout.showLoadingLayout()
            mPresenter.loadInitData(mGoodsId!!)
        }

    }

    /**
     * 商品曝光监听
     */
    private fun onUpdateListExp(position: Int) {
        // The adapter position counts the header rows, so they are subtracted to index into data.
        // For example, with one header, position 3 maps to data[2]. Positions that fall in the
        // header or footer are dropped by the range check below.
        val listPosition = position - mGoodsDetailsAdapter!!.headerLayoutCount
        val listData = mGoodsDetailsAdapter!!.data

        if (listPosition < 0 || listPosition >= listData.size) return

        //商品item 分为2种  单列 以及 双列
        var multiModel = listData[listPosition] ?: return

        // Only type 4 rows are reported. Each holds one or two goods, and in a two-goods row the
        // second is reported as position + 1.
        if (multiModel.itemType == 4) {
            //子item的量可以为1或者2 【兼容写法】
            val subData = multiModel.data as List<HomeItemModel>
            if (subData.size == 2) {
                expGoods(subData[0], position)
                expGoods(subData[1], position + 1)
            }
            if (subData.size == 1) {
                expGoods(subData[0], position)
            }
        }
    }

    /**
     * Reports one goods exposure to SensorDataUtil under the detail page name, using the store,
     * goods and plan fields of its HotGoodsModel.
     */
    private fun expGoods(goods: HomeItemModel, position: Int) {
        val dataModel = goods.dataModel as HotGoodsModel
        //埋点
        SensorDataUtil.trackHomeGoodsResultExp(
                "商品详情页",
                position,
                dataModel?.storeId,
                dataModel?.storeName,
                dataModel?.goodsId,
                dataModel?.description,
                dataModel?.goodsTimeIntervalID,
                dataModel?.goodsPlanID,
                dataModel?.goodsTimeInterval
        )
    }

    /**
     * Picks the video to play, preferring the explain video, then the m3u8 transcode, then the
     * original videoUrl. For example, with all three set it returns explainVideoUrl. With only
     * videoUrl set it returns that. With none set it returns an empty string, not null.
     */
    private fun getCanPlayVideoUrl(): String {
        var url: String? = null
        val backupUrl = mPresenter.mGoodsInfo?.explainVideoUrl
        val m3u8Backup = mPresenter.mGoodsInfo?.videoM3u8Url
        //默认取原始地址
        url = mPresenter.mGoodsInfo?.videoUrl
        //其次取m3u8转码地址
        if (m3u8Backup != null) url = m3u8Backup
        //优先取讲解视频地址
        if (backupUrl != null) url = backupUrl
        return url ?: ""
    }
}
