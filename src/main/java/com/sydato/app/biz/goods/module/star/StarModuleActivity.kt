/*
 * Shows one subject's goods page. It takes the subject id and title from route extras, hosts a
 * SubjectGoodsListFragment that renders the goods, and asks the presenter for subject details. The
 * presenter answers through the IView callbacks here, which fill in the title, share button, live
 * entry, coupons and category dialog. The sort bar and the category filter write sort type,
 * direction and selected categories straight into the fragment's fields, then call its
 * refreshData. List scroll states slide the live entry partly out of view and bring it back one
 * second after scrolling stops, using a Timer whose task posts to the main thread.
 */
package com.sydato.app.biz.goods.module.star

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.sydato.app.biz.api.service.BizLoginService
import com.sydato.app.biz.goods.R
import com.sydato.app.biz.goods.model.coupon.CouponModel
import com.sydato.app.biz.goods.model.star.NewUserCouponModel
import com.sydato.app.biz.goods.model.star.SubjectGoodsCateModel
import com.sydato.app.biz.goods.model.star.SubjectModel
import com.sydato.app.biz.goods.module.dialog.GoodsCateFilterDialog
import com.sydato.app.biz.goods.module.dialog.PPSubjectShareSheet
import com.sydato.app.biz.goods.module.star.adapter.NewUserCouponAdapter
import com.sydato.app.biz.goods.sensor.SensorDataUtil
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.Timer
import java.util.TimerTask

@BindSource("星选专题详情")
open class StarModuleActivity : PPBaseMvpActivity<StarModuleContract.Presenter>(),
    StarModuleContract.IView, View.OnClickListener {

    /**
     * Marked required, but injection only logs when it is missing. initView finishes the activity
     * when it is null or empty.
     */
    @Autowired(required = true, name = "subjectId")
    @JvmField
    var mSubjectId: String? = null

    @Autowired(required = true, name = "subjectTitle")
    @JvmField
    var mSubjectTitle: String? = null

    /**
     * Optional; it is only handed on to the goods list fragment.
     */
    @Autowired(required = false, name = "source_name")
    @JvmField
    var mExtModuleSource: String? = null

    override fun attachLayoutRes() = R.layout.activity_star_module_layout

    private lateinit var mTopBar: PUITopBar
    private lateinit var mHeaderBannerIv: ImageView

    // 直播相关
    private lateinit var mLiveStatusAnimLv: LottieAnimationView
    private lateinit var mLiveStatusRightAreaLv: View
    private lateinit var mLiveStatusContainer: View
    private lateinit var mLiveStatusCoverIv: ImageView

    /**
     * Time of the last switch to the idle scroll state. A drag starting within 1000 ms of it
     * cancels the pending slide-in.
     */
    private var upTime: Long = 0
    /**
     * A one-shot timer, replaced on every idle state and cancelled in onDestroy.
     */
    private var timer: Timer? = null
    /**
     * True while the live entry is fully slid in. It stops the hide and show animations from
     * replaying.
     */
    private var isShowFloatImage = true

    // 顶部导航
    private val mFilterTitleTvs = arrayOfNulls<TextView>(3) //默认，销量，价格
    private lateinit var mSortSalesIv: ImageView
    private lateinit var mSortPriceIv: ImageView

    private lateinit var mFilterMoreIv: ImageView
    private lateinit var mFilterMoreTv: TextView

    // 列表
    private var mGoodsListFragment: SubjectGoodsListFragment? = null

    // 星选专题信息
    private var mSubjectModel: SubjectModel? = null

    private lateinit var mGlobalMultiStatesLayout: PUIMultiStatesLayout

    // 筛选弹窗
    private var mGoodsCateFilterDialog: GoodsCateFilterDialog? = null

    private var mCouponAdapter: NewUserCouponAdapter? = null

    private lateinit var mCouponRv: RecyclerView

    /**
     * Nullable, but it is only compared with true, so null acts like false. It picks the page
     * name, skips subject click tracking and is passed to the fragment.
     */
    protected var mIsFromFactoryZone: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records the page name from whatever id and title are in the fields now.
        // onShowSubjectDetailData updates it once the server title arrives.
        updatePageSourceName(mSubjectId, mSubjectTitle)
    }

    override fun onResume() {
        super.onResume()
        onUpdateImmersionBar()
        // Checked on every resume, so a user who logs in as a non-new buyer meanwhile has the
        // coupon row hidden when returning.
        val user = AccountManager.getInstance().getUser()
        // 已登录的非新人用户不展示优惠券列表
        if (user != null && !user.isNewBuyer) {
            mCouponRv.visibility = View.GONE
        }
    }

    override fun initView() {
        // Injection must come before mSubjectId is read below.
        ARouter.getInstance().inject(this)
        mFilterMoreTv = findViewById(R.id.tv_filter_more)
        mFilterMoreIv = findViewById(R.id.iv_filter_more)
        mGlobalMultiStatesLayout = findViewById(R.id.msl_global_layout)
        mLiveStatusContainer = findViewById(R.id.ll_live_status_container)
        mLiveStatusCoverIv = findViewById(R.id.iv_live_status_cover)
        mLiveStatusAnimLv = findViewById(R.id.lv_live_status)
        mLiveStatusRightAreaLv = findViewById(R.id.ll_right_area_container)
        mCouponRv = findViewById(R.id.rv_coupon)
        // Must come after mCouponRv is bound, because initRecyclerView uses that lateinit field.
        initRecyclerView()
        mTopBar = findViewById(R.id.topbar)
        mFilterTitleTvs[0] = findViewById(R.id.tv_filter_default)
        mFilterTitleTvs[1] = findViewById(R.id.tv_filter_sales)
        mFilterTitleTvs[2] = findViewById(R.id.tv_filter_price)
        mSortSalesIv = findViewById(R.id.iv_filter_sales)
        mSortPriceIv = findViewById(R.id.iv_filter_price)
        findViewById<View>(R.id.rl_filter_default_container).setOnClickListener(this)
        findViewById<View>(R.id.rl_filter_sales_container).setOnClickListener(this)
        findViewById<View>(R.id.rl_filter_price_container).setOnClickListener(this)
        findViewById<View>(R.id.rl_filter_more_container).setOnClickListener(this)
        mHeaderBannerIv = findViewById(R.id.iv_header_banner)

        // All views, including the Lottie view used by onDestroy, are bound before this early
        // finish, so destroy never touches an uninitialised lateinit.
        if (mSubjectId.isNullOrEmpty()) {
            showToast("专题id异常，请刷新重试")
            finish()
            return
        }
        // The activity keeps this reference so it can push sort and filter state into the fragment
        // later.
        mGoodsListFragment = SubjectGoodsListFragment.newInstance(mSubjectId!!, mIsFromFactoryZone,mExtModuleSource)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, mGoodsListFragment!!).commit()
        // The loading layout stays up until onShowSubjectDetailData switches to content or to the
        // net-off layout.
        mGlobalMultiStatesLayout.showLoadingLayout()
        mPresenter.loadInitData(mSubjectId!!)

    }

    private fun initRecyclerView() {
        mCouponAdapter = NewUserCouponAdapter()
        mCouponRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mCouponRv.adapter = mCouponAdapter
        // Tapping a coupon child view sends a guest to login. Otherwise only a coupon with
        // isReceive() == 0 is submitted to the presenter, with its store id and id as strings and
        // the fixed code 10003.
        mCouponAdapter?.setOnItemChildClickListener { adapter, _, position ->
            if (AccountManager.getInstance().getUser() == null) {
                BizLoginService.toLogin(this)
                return@setOnItemChildClickListener
            }
            //领取优惠券
            val couponModel = adapter.data[position] as NewUserCouponModel
            if (couponModel.isReceive() == 0) {
                val couponModels =
                    arrayListOf(CouponModel(couponModel.storeId.toString(), couponModel.id.toString()))
                mPresenter.receiveCoupon(couponModels, 10003)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_filter_default_container -> {
                onClickSortNaviView(0)
            }
            R.id.rl_filter_sales_container -> {
                onClickSortNaviView(1)
            }
            R.id.rl_filter_price_container -> {
                onClickSortNaviView(2)
            }
            R.id.rl_filter_more_container -> {
                mPresenter.showCateDialog()
            }
        }
        // Click tracking runs for every click, including ids not matched above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun attachPresenter(): StarModuleContract.Presenter {
        return StarModuleContract.Presenter(this)
    }

    override fun onUpdateImmersionBar() {
        initImmersionBar()
            .statusBarColor(R.color.color_FFFFFF)
            .addTag(TAG)
            .init()
    }

    override fun onShowSubjectDetailData(subjectModel: SubjectModel?) {
        // Stored even when null, so shareStarModule stays a no-op until a model has loaded.
        this.mSubjectModel = subjectModel
        if (subjectModel == null) {
            mGlobalMultiStatesLayout.showNetOffLayout()
            return
        }
        mGlobalMultiStatesLayout.showContentLayout()
        val subTitle = subjectModel.title
        // A server-provided title replaces the routed one. It also refreshes the page name and the
        // fragment's copy.
        subTitle?.let {
            mSubjectTitle = it
            updatePageSourceName(mSubjectId, mSubjectTitle)
            mGoodsListFragment?.mSubjectTitle = mSubjectTitle
        }

        if (mIsFromFactoryZone != true) {
            // moduleType picks the tracking label: 0 or 2 gives "固定专题", 1 or 3 gives "自定义专题", and
            // any other value gives an empty string.
            SensorDataUtil.trackClassificationSubjectClk(
                mSubjectId, mSubjectTitle, when (subjectModel.moduleType) {
                    0, 2 -> "固定专题"
                    1, 3 -> "自定义专题"
                    else -> ""
                }, mModuleSource, mInternalSource
            )
        }

        // Falls back to "货品清单" when the subject has no title.
        mTopBar.setTitle(subTitle ?: "货品清单")
        mTopBar.addRightTextView("分享").setOnClickListener {
            shareStarModule()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        if (subjectModel.subTitle.isNullOrBlank()) {
            subjectModel.description
        } else {
            subjectModel.subTitle
        }

        mHeaderBannerIv.visibility = View.GONE

        // 直播入口
        val livingRoomId = subjectModel.livingRoomId
        // Both null and "0" mean no live room, and the container's visibility is then left as the
        // layout set it. For any other id the cover loads, the animation plays, and a tap opens
        // /live/detail with that roomId.
        if (livingRoomId != null && livingRoomId != "0") {
            mLiveStatusContainer.visibility = View.VISIBLE
            subjectModel.livingRoomPortrait?.let {
                Mario.with(this).url(it).into(mLiveStatusCoverIv)
            }
            mLiveStatusAnimLv.playAnimation()
            mLiveStatusContainer.setOnClickListener {
                ARouter.getInstance().build("/live/detail")
                    .withString("roomId", livingRoomId).navigation()
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        }
    }

    private fun shareStarModule() {
        // Returns silently until subject details have loaded.
        val model = mSubjectModel ?: return
        val dialog = PPSubjectShareSheet(this)
        dialog.setShareData(mSubjectId, model.title, model.subTitle, model.banner)
        showDialogSafely(dialog)
    }

    override fun onShowCouponData(couponList: ArrayList<NewUserCouponModel>?) {
        // A null or empty list leaves the coupon row's visibility unchanged.
        if (!couponList.isNullOrEmpty()) {
            mCouponRv.visibility = View.VISIBLE
            mCouponAdapter?.setNewData(couponList)
        }
    }

    override fun onRefreshCouponData(data: NewUserCouponModel) {
        // Throws NullPointerException if the adapter was never created. Every entry whose id
        // equals data.id copies its receive state, then the whole list redraws.
        val regionList = mCouponAdapter?.data ?: throw NullPointerException()
        for (i in regionList.indices) { // 同步对应优惠券的领取状态
            if ((regionList[i] as NewUserCouponModel).id == data.id) {
                regionList[i].setReceive(data.isReceive())
            }
        }
        mCouponAdapter?.notifyDataSetChanged()
    }

    /**
     * Example: a drag at t=0 hides the entry. Idle at t=100 ms sets upTime and schedules the
     * slide-in for about t=1100. A new drag at t=600 is within 1000 ms of upTime, so the timer is
     * cancelled and the entry stays hidden. Because isShowFloatImage is already false, no second
     * hide animation runs.
     */
    override fun onListScrollChanged(newState: Int) {
        when (newState) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                if (System.currentTimeMillis() - upTime < 1000) {
                    timer?.cancel()
                }
                if (isShowFloatImage) hideAnimation()
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                if (!isShowFloatImage) {
                    upTime = System.currentTimeMillis()
                    timer?.cancel()
                    timer = Timer().apply {
                        schedule(object : TimerTask() {
                            override fun run() {
                                showAnimation()
                                // this@apply is the Timer, so its thread is cancelled after this
                                // single run.
                                this@apply.cancel()
                            }
                        }, 1000)
                    }
                }
            }
        }
    }

    //展示直播动画
    fun showAnimation() {
        // The TimerTask runs on the timer's thread, so the flag change and view animation are
        // posted to the main looper.
        Handler(Looper.getMainLooper()).post {
            isShowFloatImage = true
            // Slides from 70% of the view's own width to the right back to its normal position.
            // fillAfter keeps the final position.
            val toLeftAnimation1 = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.7f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f
            )
            toLeftAnimation1.duration = 300L
            val aniSet = AnimationSet(true)
            aniSet.fillAfter = true
            aniSet.addAnimation(toLeftAnimation1)
            mLiveStatusContainer.startAnimation(aniSet)
        }
    }

    private fun updatePageSourceName(subjectId: String?, subjectName: String?) {
        // Example: not factory zone, id "12", title "Sale" gives "星选专题详情-12-Sale". A blank id or
        // title is left out, with its dash.
        val pageName = StringBuilder(
            if (mIsFromFactoryZone == true) {
                "工厂专题详情"
            } else {
                "星选专题详情"
            }
        )
        if (!subjectId.isNullOrBlank()) {
            pageName.append("-$subjectId")
        }
        if (!subjectName.isNullOrBlank()) {
            pageName.append("-$subjectName")
        }
        PPSensorSource.getInstance().update(this, pageName.toString())
    }

    private fun hideAnimation() {
        // Mirror of showAnimation: moves the entry 70% of its width to the right and holds it
        // there. It is called from the scroll callback on the main thread.
        isShowFloatImage = false
        val toRightAnimation1 = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0.7f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f
        )
        toRightAnimation1.duration = 300L
        val aniSet = AnimationSet(true)
        aniSet.fillAfter = true
        aniSet.addAnimation(toRightAnimation1)
        mLiveStatusContainer.startAnimation(aniSet)
    }

    override fun onShowGoodsCateDialog(cateList: List<SubjectGoodsCateModel>?) {

        // A null list means no dialog is shown.
        if (cateList == null) return

        // The dialog and its listener are created once and reused. After storing the chosen ids,
        // the listener reads them back from the fragment. An empty or missing selection restores
        // the gray style, and any selection turns the "more" filter orange.
        if (mGoodsCateFilterDialog == null) {
            mGoodsCateFilterDialog = GoodsCateFilterDialog(this)
            mGoodsCateFilterDialog?.setOnCateSelectedListener(object :
                GoodsCateFilterDialog.OnCateSelectedListener {
                override fun onSelected(cateIds: List<String>) {
                    mGoodsListFragment?.mSelectedCateIds = cateIds
                    mGoodsListFragment?.refreshData()
                    val cate = mGoodsListFragment?.mSelectedCateIds

                    if (cate.isNullOrEmpty()) {
                        mFilterMoreTv.setTextColor(ContextCompat.getColor(this@StarModuleActivity,R.color.color_333333))
                        mFilterMoreIv.setImageResource(R.drawable.ic_screen_gray)
                        return;
                    }
                    mFilterMoreTv.setTextColor(ContextCompat.getColor(this@StarModuleActivity,R.color.color_FF682F))
                    mFilterMoreIv.setImageResource(R.drawable.ic_screen_main)
                }
            })
        }

        // The immersion bar is set up for the dialog on each show. The fragment's current
        // selection is passed so the dialog opens showing it.
        ImmersionBar.with(this, mGoodsCateFilterDialog!!).init()
        val cate = mGoodsListFragment?.mSelectedCateIds
        mGoodsCateFilterDialog!!.show(cateList, cate)
    }

    /**
     * 设置筛选条件
     */
    override fun onClickSortNaviView(index: Int) {
        // index 0 is default, 1 is sales and 2 is price. mIsDesc holds 0 (ascending) or 1
        // (descending). Example: on sales ascending (type 1, desc 0), tapping sales flips desc to
        // 1 and shows the descending icon. Then tapping price starts price at desc 0, ascending.
        var curSortType = mGoodsListFragment?.mSortType ?: 0
        var curDesc = mGoodsListFragment?.mIsDesc ?: 0
        // Both arrows reset first, so only the active column shows a direction.
        mSortSalesIv.setImageResource(R.drawable.ic_sort_default)
        mSortPriceIv.setImageResource(R.drawable.ic_sort_default)
        when (index) {
            0 -> {
                if (curSortType == 0) {
                    // Tapping default while already default exits before recolouring or
                    // refreshing. Both arrows were already at their default icon in that state.
                    return
                }
                curSortType = 0
            }
            1 -> {
                curDesc = if (curSortType == 1) {
                    (curDesc + 1) % 2
                } else {
                    0
                }
                if (curDesc == 1) {
                    mSortSalesIv.setImageResource(R.drawable.ic_sort_descending)
                } else {
                    mSortSalesIv.setImageResource(R.drawable.ic_sort_ascending)
                }
                curSortType = 1
            }
            2 -> {
                curDesc = if (curSortType == 2) {
                    (curDesc + 1) % 2
                } else {
                    0
                }
                if (curDesc == 1) {
                    mSortPriceIv.setImageResource(R.drawable.ic_sort_descending)
                } else {
                    mSortPriceIv.setImageResource(R.drawable.ic_sort_ascending)
                }
                curSortType = 2
            }
        }

        val selColor = ContextCompat.getColor(this, R.color.color_FF682F)
        val unSelColor = ContextCompat.getColor(this, R.color.color_333333)
        // Only the tapped title is highlighted. Null slots are skipped by the safe calls.
        for (i in mFilterTitleTvs.indices) {
            val tv = mFilterTitleTvs[i]
            if (i == index) {
                tv?.setTextColor(selColor)
            } else {
                tv?.setTextColor(unSelColor)
            }
        }

        mGoodsListFragment?.mSortType = curSortType
        mGoodsListFragment?.mIsDesc = curDesc
        // Refresh runs only after both sort fields are written, so the fragment reloads with a
        // consistent pair.
        mGoodsListFragment?.refreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a pending task from posting showAnimation after the activity is
        // destroyed.
        timer?.cancel()
        timer = null
        mLiveStatusAnimLv.pauseAnimation()
        mLiveStatusAnimLv.cancelAnimation()
    }
}
