package com.sydato.module.goods.details.ui

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreSearchActivity
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.model.goods.GoodsDecorationModel
import com.sydato.module.goods.details.adapter.GoodsMultiDescAdapter
import com.sydato.module.goods.details.contract.GoodsDetailsContract
import com.sydato.module.goods.details.model.GoodsDetailModel
import com.sydato.module.store.StoreSearchContentActivity
import com.sydato.widget.player.PPGoodsVideoView

class GoodsDetailsActivity : PPBaseMvpActivity<GoodsDetailsContract.Presenter>(),
    GoodsDetailsContract.IView, View.OnClickListener,
    GoodsMultiDescAdapter.OnGoodsRecommendClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private var mGoodsVideoParentView: View? = null
    private var mGoodsVideoView: PPGoodsVideoView? = null
    private var mVideoPlaceholderIv: ImageView? = null
    private var mExplainCurrentProcess: Int = 0
    private var mGoodsVideoPb: ProgressBar? = null
    private var mGoodsVideoPlayIv: ImageView? = null
    private var mGoodsExplainIv: View? = null
    private lateinit var mHeaderView: View
    private lateinit var mRootTopBarContainer: View
    private lateinit var mEvaluateContainer: View
    private lateinit var mStoreInfoRootContainer: View

    /**
     * Bound to the main looper so delayed visibility changes run on the UI thread.
     */
    private val mMainThreadHandler: Handler = Handler(Looper.getMainLooper())
    private val mNaviOffsetValueList = Array<Int?>(4, { null })
    private lateinit var mGoodsNameTv: TextView
    private var mGoodsInfo: GoodsDetailModel? = null
    private lateinit var mStatusBarV: View

    // 更新
    private fun onUpdateNaviScrollOffsetValue() {
        // Each offset is a section's top minus the top bar height minus a 3 dp margin, so
        // scrolling there puts the section just under the bar. With top 1200 px, bar 150 px and 3
        // dp = 9 px, the offset is 1041.
        val offsetRange = DeviceUtil.dipToPx(this, 3f)
        val actionBarHeight = this.mRootTopBarContainer.measuredHeight
        this.mNaviOffsetValueList[0] = 0
        // Slots 1 and 2 are written only once their section has a positive top. Until then they
        // keep their previous value, which starts as null.
        if (this.mEvaluateContainer.top > 0) {
            this.mNaviOffsetValueList[1] =
                this.mEvaluateContainer.top - actionBarHeight - offsetRange
        }
        if (this.mStoreInfoRootContainer.top > 0) {
            this.mNaviOffsetValueList[2] =
                this.mStoreInfoRootContainer.top - actionBarHeight - offsetRange
        }
        this.mNaviOffsetValueList[3] =
            this.mHeaderView.bottom - actionBarHeight - offsetRange
    }

    // 跳转逻辑
    private fun onDecorationItemClick(goodsDecoration: GoodsDecorationModel.DecorationItem) {
        if (goodsDecoration.type.isNullOrBlank() || goodsDecoration.content.isNullOrEmpty()) {
            // When the type or content is missing, the image is previewed instead. Nothing happens
            // if imgUrl is null as well.
            val previewIntent = PhotoPreviewActivity.getIntent(this, 0, listOf(goodsDecoration.imgUrl ?: return))
            startActivity(previewIntent)
            return
        }
        when (goodsDecoration.type) {
            "50" -> {
                // 分类
                val storeId = this.mPresenter.mGoodsInfo?.storeId ?: return
                val gloodsCategoryId = goodsDecoration.content ?: return
                val startIntent = Intent(this, StoreSearchActivity::class.java).apply {
                    putExtra("store_id", storeId)
                    putExtra(
                        "PARAM_CATE_ID",
                        gloodsCategoryId
                    )
                    putExtra(
                        "PARAM_CATE_NAME",
                        ""
                    )
                }
                startActivity(startIntent)
            }
            "51" -> {
                // 二级分类
                val storeId = this.mPresenter.mGoodsInfo?.storeId ?: return
                val secondCategoryInfo = goodsDecoration.customCateDetails ?: return
                // An empty or "0" parentId makes this item the top label with no child. Otherwise
                // the parent becomes the label and this item's id the child.
                val labelId = if (TextUtils.isEmpty(secondCategoryInfo.parentId) || ("0" == secondCategoryInfo.parentId)) {
                    secondCategoryInfo.cateLabelId

                } else {
                    secondCategoryInfo.parentId
                }
                val childLabelId = if (TextUtils.isEmpty(secondCategoryInfo.parentId) || ("0" == secondCategoryInfo.parentId)) {
                    null
                } else {
                    secondCategoryInfo.cateLabelId
                }
                val storeDetailIntent = StoreSearchContentActivity.getIntent(
                    this,
                    storeId,
                    labelId,
                    childLabelId,
                    secondCategoryInfo.cateName
                )
                startActivity(storeDetailIntent)
            }
            "52" -> {
                // 其他商品
                val goodsId = goodsDecoration.content ?: return
                if (!TextUtils.isEmpty(goodsId)) {
                    ARouter.getInstance().build(
                        "/goods/detail"
                    ).withString("goodsId", goodsId).navigation()
                }
            }
        }
    }

    // 添加videoView
    private fun attachVideoView(
        toVideoParent: ViewGroup,
        videoUrl: String?,
        placheholderUrl: String?
    ): View {
        // The video view is inflated and its listener attached only on the first call. Later calls
        // only move it to the new parent, so their videoUrl and placeholderUrl are ignored.
        if (this.mGoodsVideoParentView == null) {
            val v = LayoutInflater.from(this)
                .inflate(R.layout.include_video_play_view_layout, null, false)
            this.mGoodsVideoParentView = v
            this.mVideoPlaceholderIv = v.findViewById(R.id.iv_video_placeholder)
            if (placheholderUrl.isNullOrBlank()) {
                this.mVideoPlaceholderIv!!.visibility = View.GONE
            } else {
                Mario
                    .with(this)
                    .url(placheholderUrl)
                    .placeHolder(R.drawable.ic_sydato_placeholder_square)
                    .spec(SingleConfig.Spec.Rect_960_1280)
                    .into(this.mVideoPlaceholderIv!!)
                this.mVideoPlaceholderIv!!.visibility = View.VISIBLE
            }
            this.mGoodsVideoPb = v.findViewById(R.id.pb_goods_video_play)
            this.mGoodsVideoView = v.findViewById(R.id.video_view)
            this.mGoodsVideoPlayIv = v.findViewById(R.id.iv_goods_video_play)
            // -1 is MATCH_PARENT in both directions.
            this.mGoodsVideoParentView!!.layoutParams = ViewGroup.LayoutParams(-1, -1)
            this.mGoodsVideoView!!.tag = videoUrl
            this.mGoodsVideoView!!.setOnVideoListener(object :
                PPGoodsVideoView.OnVideoListener {
                override fun onProgress(process: Int, totalProcess: Int) {
                    mGoodsVideoPb?.run {
                        max = process - 1
                        setProgress(totalProcess)
                        mExplainCurrentProcess = totalProcess
                    }
                }

                override fun onPlayStart() {
                    mGoodsVideoPlayIv?.visibility = View.GONE
                    mGoodsExplainIv?.visibility = View.GONE
                    mMainThreadHandler.postDelayed({
                        mGoodsVideoParentView?.visibility = View.VISIBLE
                    }, 100)
                }

                override fun onPlayEnd() {
                    mGoodsVideoPlayIv?.visibility = View.VISIBLE
                    mGoodsExplainIv?.visibility = View.VISIBLE
                    mVideoPlaceholderIv?.visibility = View.VISIBLE
                }

                override fun onPlayPause() {
                    mGoodsVideoPlayIv?.visibility = View.VISIBLE
                    mGoodsExplainIv?.visibility = View.GONE
                }
            })
        }
        mGoodsVideoParentView?.run {
            val vp = this.parent
            // A view may have only one parent, and addView on a view that already has one throws.
            // So it is detached first, and nothing changes if it already sits in toVideoParent.
            if (vp != null && vp != toVideoParent) {
                (vp as ViewGroup).removeView(this)
                toVideoParent.addView(this)
            } else if (vp == null)
                toVideoParent.addView(this)
        }
        // The container stays hidden after attaching and is shown 100 ms after onPlayStart.
        mGoodsVideoParentView?.visibility = View.GONE
        mGoodsVideoView?.visibility = View.VISIBLE
        return mGoodsVideoParentView!!
    }

    // 简化描述的文本内容
    private fun simplifyDescString(desc: String): CharSequence {
        // The cut-off is 1.5 times the measured width of the goods name view, measured one
        // character at a time. The character that crosses the limit is kept: at 400 px width the
        // limit is 600 px, and if the 30th character reaches 605 px, 30 characters plus "..." are
        // returned. Before layout the width is 0, so any non-empty text becomes its first
        // character plus "...".
        val range =
            this.mGoodsNameTv.measuredWidth.toFloat() * 1.5
        var currentWidth = 0.0
        var charactorCount = 0
        var needCut = false
        for (char in desc.toCharArray()) {
            currentWidth += this.mGoodsNameTv.paint.measureText(char.toString())
            charactorCount++
            if (currentWidth > range) {
                needCut = true
                break
            }
        }
        return if (needCut) {
            "${desc.subSequence(0, charactorCount)}..."
        } else {
            desc
        }
    }

    // 检查登录状态
    fun checkLoginState(): Boolean {
        // With no user, a login request is started and false tells the caller to stop.
        if (AccountManager.getInstance().getUser() == null) {
            LoginPresenter.requestLoginState(
                this,
                false,
                1
            )
            return false
        }
        return true
    }

    // 初始化状态栏高度
    private fun setImmersionBar() {
        // The bar is built once and stored under TAG; later calls only re-run init. mStatusBarV
        // must already be assigned here.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarView(mStatusBarV)
                .statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .addTag(TAG)
        }
        mImmersionBar?.getTag(TAG)?.init()
    }
}
