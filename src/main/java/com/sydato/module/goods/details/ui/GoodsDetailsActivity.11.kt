package com.sydato.module.goods.details.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.eventbus.ShopCartEvent
import com.galvito.pilaipiwang.model.live.LiveEvent
import com.galvito.pilaipiwang.util.PhotoAlbumUtil
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.common.PPContext
import com.sydato.module.goods.details.adapter.GoodsMultiDescAdapter
import com.sydato.module.goods.details.contract.GoodsDetailsContract
import com.sydato.module.goods.details.model.GoodsDetailModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class GoodsDetailsActivity : PPBaseMvpActivity<GoodsDetailsContract.Presenter>(),
    GoodsDetailsContract.IView,
    View.OnClickListener,
    GoodsMultiDescAdapter.OnGoodsRecommendClickListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    companion object {
        /**
         * 商品id
         */
        @JvmStatic
        protected val KEY_GOODS_ID: String = "goods_id"

        /**
         * 来源名称
         */
        @JvmStatic
        protected val KEY_SOURCE_NAME: String = "source_name"

        /**
         * 来源类型
         */
        @JvmStatic
        protected val KEY_SOURCE_TYPE: String = "source_type"

        @JvmStatic
        fun getIntent(
            context: Context, goodsId: String,
            sourceName: String? = null, sourceType: Int? = 0
        ): Intent {
            // Source extras are written only when non-null. A null sourceName leaves
            // KEY_SOURCE_NAME absent rather than empty.
            return Intent(context, GoodsDetailsActivity::class.java).apply {
                putExtra(KEY_GOODS_ID, goodsId)
                sourceName?.let {
                    putExtra(KEY_SOURCE_NAME, sourceName ?: "")
                }
                sourceType?.let {
                    putExtra(KEY_SOURCE_TYPE, sourceType ?: 0)
                }
            }
        }
    }

    @JvmField
    var mGoodsId: String? = null
    private lateinit var mGoodsInfo: GoodsDetailModel
    private lateinit var mLivingStatusView: View
    private var mLoginStatusReceiver: LoginStatusReceiver? = null
    private var mRecommendGoodsPage = 0
    /**
     * Saves the goods' videos and images to the album, using the presenter's copy of the goods
     * info. Does nothing if that is null.
     */
    private fun onDownloadVideoAndImg() {
        val deGoods = mPresenter.mGoodsInfo ?: return
        val videoList = arrayListOf<String>()
        val explainVideoUrl = deGoods.explainVideoUrl
        val videoUrl = deGoods.videoUrl
        if (!explainVideoUrl.isNullOrBlank()) {
            videoList.add(explainVideoUrl)
        }
        if (!videoUrl.isNullOrBlank() && videoUrl != explainVideoUrl) {
            videoList.add(videoUrl)
        }

        val images = arrayListOf<String>()
        deGoods.imageList?.let { urlList ->
            urlList.forEach { images.add(it) }
        }

        // A repeated videoUrl is skipped, but images are not deduplicated. With one explain video,
        // the same videoUrl and 3 images, totalCount is 4.
        val totalCount = images.size + videoList.size
        if (totalCount <= 0) {
            showToast("暂无有效下载文件")
            return
        }
        showLoadingDialog()
        //保存视频
        var hasDownCount = 0
        videoList.forEach { url ->
            PhotoAlbumUtil.saveVideo(PPContext.context, url) { _, _ ->
                hasDownCount += 1
                // Every callback counts, whatever its two arguments carry, so the dialog closes
                // only after all saves report back. If one never reports, the dialog stays open.
                if (hasDownCount >= totalCount) {
                    showToast("保存成功")
                    dismissLoadingDialog()
                }
            }
        }
        //保存图片
        images.forEach { url ->
            PhotoAlbumUtil.saveImage(PPContext.context, url) { _, _ ->
                hasDownCount += 1
                if (hasDownCount >= totalCount) {
                    showToast("保存成功")
                    dismissLoadingDialog()
                }
            }
        }
    }

    private fun registerReceiver() {
        try {
            // The null check keeps the receiver from being registered twice. Failures are ignored.
            if (mLoginStatusReceiver == null) {
                mLoginStatusReceiver = LoginStatusReceiver()
                val filter = IntentFilter()
                filter.addAction("com.pipi.action.logout")
                filter.addAction("com.galvito.pilaipiwang.new.message")
                registerReceiver(mLoginStatusReceiver, filter)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Failures here, such as the receiver not being registered, are ignored.
     */
    private fun unRegisterReceiver() {
        try {
            mLoginStatusReceiver?.let { unregisterReceiver(it) }
        } catch (e: Exception) {
        }
    }

    private inner class LoginStatusReceiver : BroadcastReceiver() {
        /**
         * A logout or new-message broadcast reloads the page, but only once mGoodsId is set.
         */
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.galvito.pilaipiwang.new.message", "com.pipi.action.logout" -> {
                    mGoodsId?.let {
                        mPresenter.loadInitData(it)
                    }
                }
            }
        }
    }

    //region eventBus

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShopCartEvent) {
        // Only type 0 refreshes the cart count.
        if (event.type == 0) {
            mPresenter.loadShopCartCount()
        }
    }

    /**
     * 直播间事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: LiveEvent) {
        // Live events can arrive before the status view is assigned, and touching an uninitialized
        // lateinit property would throw.
        if (!::mLivingStatusView.isInitialized) return
        when (event.eventType) {
            39 -> mLivingStatusView.visibility = View.GONE
            40 -> finish()
        }
    }
    //endregion

    fun getLocalVisibleRect(view: View): Boolean {
        val point = Point()
        windowManager.defaultDisplay.getSize(point)
        val screenWidth = point.x
        val screenHeight = point.y

        val parent = Rect(0, 0, screenWidth, screenHeight)
        val location = IntArray(2)
        view.getLocationInWindow(location)
        // The tag is overwritten with the view's Y in the window as an Int, for later reads.
        view.tag = location[1]//保留在窗口中的Y轴坐标值
        // True when any part of the view lies within the screen-sized rect.
        return view.getLocalVisibleRect(parent)
    }

    override fun onGoodsClick(goods: HotGoodsModel, position: Int) {
        SensorDataUtil.trackHomeGoodsResultClk(
            from = "商品详情页",//来源页面
            goodsResultOrder = position,//位置
            shopId = goods.storeId, //店铺id
            shopName = goods.storeName, //店铺名字
            goodsId = goods.goodsId, //商品id
            goodsName = goods.description,//商品名字
            timeIntervalId = goods.goodsTimeIntervalID,//时段id
            goodsPlanId = goods.goodsPlanID,//商品计划id
            timeIntervalName = goods.goodsTimeInterval //时段名称
        )

        //执行点击事件
        goods.goodsId?.let {
            // Tracking above runs even when goodsId is null, but then no page opens.
            getIntent(this@GoodsDetailsActivity, goodsId = it, "商品详情-商品推荐")
        }?.apply {
            startActivity(this)
        }
    }

    override fun onLoadMoreRequested() {
        // Needs mGoodsInfo assigned first. A null cateId requests nothing.
        val cateId = mGoodsInfo.cateId ?: return
        mPresenter.loadRecommendGoods(mRecommendGoodsPage, cateId)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_goods_details_layout
    }
}
