/*
 * Shows one tab of a live list as a two-column staggered grid of live rooms, live goods and
 * recommended goods, under a header that holds a banner and a status strip. Tab id, type, title
 * and label arrive as arguments from newInstance and are handed to the presenter in initView; the
 * presenter then calls back onShowLiveListData, onShowTopBanner, onShowGoodsLabelData and the
 * layout-state methods. The first onResume while visible starts the initial load, and later
 * resumes re-report exposure and restore the back-to-top button from the stored scroll distance.
 * Pull-to-refresh, load-more and local login/logout broadcasts all go to the presenter, while
 * scroll events drive the back-to-top button, the banner visibility flag and exposure tracking.
 */
package com.sydato.app.biz.home.module.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.galvito.pilaipiwang.model.message.CustomerService
import com.sydato.app.biz.base.utils.PPPageSkipUtils
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.goods.GoodsLabelModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.model.live.LiveListMultiItem
import com.sydato.app.biz.home.model.live.LiveModel
import com.sydato.app.biz.home.module.classify.ui.HomeLiveFragment
import com.sydato.app.biz.home.module.live.adapter.LiveListAdapter
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.biz.home.utils.HomeLiveExposureUtils
import com.sydato.app.biz.home.widget.PUILottieAnimView
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.RecyclerViewExposureUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlin.math.max
import kotlin.math.min

class HomeLiveListFragment : PPBaseMvpFragment<HomeLiveListContract.Presenter>() , HomeLiveListContract.IView {

    //----------------------------view------------------------------------
    private lateinit var mContentRv: RecyclerView

    private lateinit var mBackToTop: ImageView

    /**
     * Banner container taken from the header view; it stays null until initHeadView runs, and its
     * VISIBLE state gates banner autoplay, banner exposure and the mBannerVisible update.
     */
    private var mBannerFragment: PUIFrameLayout? = null
    private var mBanner : PUIBanner<CustomerService>? = null

    private var mFollowLiveStatus : View? = null

    private var mFollowLiveStatusIcon : ImageView? = null

    private var mFollowLiveStatusTv : TextView? = null

    //----------------------------data------------------------------------

    private var mTabId: String = ""
    private var mTabType: String = ""
    private var mTabTitle: String = ""
    private var mStoreLabel: String? = ""

    /**
     * True while the summed scroll distance is below the banner container's measured height. It is
     * only recomputed while the container is VISIBLE, and onUpdateBannerExp reports banner
     * exposure only when it is true.
     */
    private var mBannerVisible : Boolean = true

    /**
     * Guards the first load in onResume so that it happens once per view; initView sets it back to
     * false when the view is built again.
     */
    private var mHasInitLoad : Boolean = false

    private var mLoadMoreLiveFooterView: View? = null

    /**
     * Back-to-top threshold of 1000dp converted to pixels on first use, so context must be
     * attached by the first scroll or resume.
     */
    private val mScrollToTopVisibleDistance by lazy { DeviceUtil.dipToPx(context, 1000F) }

    /**
     * Cached button state with three values: null means unknown, so the next onScrollTopVisible
     * call always applies the visibility instead of returning early.
     */
    private var mScrollTopVisible: Boolean? = null

    /**
     * Running sum of every vertical scroll delta since the last scrollToTop. For example, scrolls
     * of 400, 500 and -100 px leave 800.
     */
    private var mScrollDistance: Int = 0

    private var mLoginBroadcast: LoginStatusBroadcast? = null

    private lateinit var mExposureUtils: RecyclerViewExposureUtils

    private lateinit var mLiveAdapter: LiveListAdapter

    private lateinit var mRefreshLayout: SmartRefreshLayout

    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout


    companion object {

        private const val KEY_TAB_ID = "key_tab_id"
        private const val KEY_TAB_TYPE = "key_tab_type"
        private const val KEY_TAB_TITLE = "key_tab_title"

        private const val KEY_TAB_LABEL = "key_tab_label"


        /**
         * Builds the fragment with its tab arguments in a Bundle; initView reads them back, and an
         * empty or missing id or type stops the setup there.
         */
        @JvmStatic
        fun newInstance(tabId: String, tabType: String, tabTitle: String, storeLable: String?): Fragment {
            val args = Bundle()
            args.putString(KEY_TAB_ID, tabId)
            args.putString(KEY_TAB_TYPE, tabType)
            args.putString(KEY_TAB_TITLE, tabTitle)
            args.putString(KEY_TAB_LABEL, storeLable)
            return HomeLiveListFragment().apply {
                arguments = args
            }
        }
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_home_live_list_layout

    /**
     * The login/logout receiver is registered here and unregistered in onDestroy, so it lives for
     * the whole fragment and not only for the view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mLoginBroadcast = LoginStatusBroadcast()
        val intentFilter = IntentFilter().apply {
            addAction("com.pipi.action.login")
            addAction("com.pipi.action.logout")
        }
        context?.run {
            LocalBroadcastManager.getInstance(this).registerReceiver(mLoginBroadcast!!, intentFilter)
        }
    }

    /**
     * Runs only while visible to the user. The first time it shows the loading state and asks the
     * presenter for data. Later, unless the presenter reports that a refresh is needed, it
     * re-reports list exposure, restores the back-to-top button and reports banner exposure.
     */
    override fun onResume() {
        super.onResume()
        if(isVisibleToUser()){
            if (!mHasInitLoad){
                mMultiStatusLayout.showLoadingLayout()
                mPresenter.refreshData()
                mHasInitLoad = true
            } else {
                if (!checkIfNeedRefreshData()) {
                    onUpdateListExp(true)
                    // Clearing the cache forces onScrollTopVisible to set the button again,
                    // because the view may have been hidden while the cached value stayed the
                    // same.
                    mScrollTopVisible = null
                    onScrollTopVisible(mScrollDistance > mScrollToTopVisibleDistance)
                    onUpdateBannerExp()
                }
            }
        }
    }

    /**
     * Autoplay is switched off only when the banner container is shown; onUpdateBannerExp switches
     * it back on during a later resume.
     */
    override fun onPause() {
        super.onPause()//设置这个banner不自动轮播
        if(mBannerFragment != null && mBannerFragment!!.visibility == View.VISIBLE){
            mBanner?.setAutoPlayEnabled(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            if (null != context && null != mLoginBroadcast) {
                context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(mLoginBroadcast!!) }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Both tab id and tab type must be non-empty. Otherwise the method returns before the
     * presenter is set up and before any view, adapter or listener is bound.
     */
    override fun initView(rootView: View){
        mTabId = arguments?.getString(KEY_TAB_ID)?:""
        mTabType = arguments?.getString(KEY_TAB_TYPE)?:""
        mTabTitle = arguments?.getString(KEY_TAB_TITLE)?:""
        mStoreLabel = arguments?.getString(KEY_TAB_LABEL)

        if (mTabId.isEmpty() || mTabType.isEmpty()){
            return
        }

        mPresenter.setUp(mTabId,mTabType, mTabTitle, mStoreLabel)
        mContentRv = rootView.findViewById(R.id.rv_content)
        mContentRv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mLiveAdapter = LiveListAdapter()
        mContentRv.adapter = mLiveAdapter

        mBackToTop = rootView.findViewById(R.id.iv_scroll_back_top)
        mBackToTop.setOnClickListener {
            scrollToTop()
        }
        // Must run after mLiveAdapter is created, because the header view is added to that
        // adapter.
        initHeadView()

        mRefreshLayout = rootView.findViewById(R.id.refresh_layout)
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadData()
            }

        })

        // The exposure helper reports the adapter positions of visible items. Only the first
        // position and the count are passed on, on the assumption that the positions are
        // contiguous.
        mExposureUtils = HomeLiveExposureUtils(mContentRv, object : RecyclerViewExposureUtils.ViewExposureCallback{
            override fun exposurePosition(pos: Int) {

            }

            override fun exposurePosList(exposureList: ArrayList<Int>) {
               if(!exposureList.isNullOrEmpty()){
                   onUpdateListExp(exposureList[0], exposureList.size)
               }
            }

            override fun onScrollStateChanged() {
            }

        })
        mExposureUtils.setFirstExposure(false)
        mLiveAdapter.setEnableLoadMore(true)

        // Dispatch on the item type: live rooms open the live detail route, while both kinds of
        // goods item open the goods detail route when a non-blank goodsId exists.
        mLiveAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as? LiveListMultiItem ?: return@setOnItemClickListener
            when (item.mType) {
                // 直播间
                LiveListMultiItem.TYPE_COMMOM_LIVE -> {
                    item.mLiveModel?.roomId?.let {
                        ARouter.getInstance().build("/live/detail")
                            .withString("roomId",it)
                            .navigation()
                        // Room click reporting happens only when roomId is non-null, and the
                        // position passed is one-based. The module click below is tracked for
                        // every live item tap, even one without a room id.
                        mPresenter.updateLiveRoomClk(item.mLiveModel!!, position + 1)
                    }
                    SensorDataUtil.trackModuleClick("批批直播-直播列表")
                }
                // 直播商品
                LiveListMultiItem.TYPE_STAR_GOODS_RECOMMEND -> {
                    val goodsId = item.mLiveGoodsModel?.goodsId
                    if(!goodsId.isNullOrBlank()) {
                        ARouter.getInstance().build("/goods/detail")
                            .withString("goodsId", item.mLiveGoodsModel?.goodsId)
                            .navigation()
                    }
                }
                // 推荐商品
                LiveListMultiItem.TYPE_RECOMMEND_GOODS -> {
                    // Only recommended goods whose data model is a HotGoodsModel navigate and send
                    // click tracking; other model types are ignored.
                    item.mRecommendGoodsModel?.getDataModel()?.let { dataModel ->
                        if (dataModel is HotGoodsModel) {
                            val goodsId = dataModel.goodsId
                            if(!goodsId.isNullOrBlank()){
                                ARouter.getInstance().build("/goods/detail")
                                    .withString("goodsId", dataModel.goodsId)
                                    .navigation()
                                SensorDataUtil.trackHomeGoodsResultClk(
                                    "直播列表",
                                    position,
                                    dataModel.storeId,
                                    dataModel.storeName,
                                    dataModel.goodsId,
                                    dataModel.description,
                                    dataModel.goodsTimeIntervalID,
                                    dataModel.goodsPlanID,
                                    dataModel.goodsTimeInterval
                                )
                            }
                        }
                    }
                }
            }

        }

        mContentRv.addOnScrollListener(object : RecyclerView.OnScrollListener(){

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is signed, so scrolling up lowers the sum. This keeps the distance roughly
                // equal to the offset from the top.
                mScrollDistance += dy
                onScrollTopVisible(mScrollDistance > mScrollToTopVisibleDistance)
                if (null != mBannerFragment && mBannerFragment!!.visibility == View.VISIBLE){
                    // Example: with a 300px banner container, a distance of 250 marks the banner
                    // as visible and 350 marks it as scrolled away.
                    mBannerVisible = mScrollDistance < mBannerFragment!!.measuredHeight
                }

            }
        })

        mMultiStatusLayout = rootView.findViewById(R.id.multistatuslayout)

        // Reset so that a rebuilt view loads again on its next visible resume.
        mHasInitLoad = false

    }

    private fun initHeadView(){
        val layoutInflater: LayoutInflater = LayoutInflater.from(requireActivity())
        // The header is inflated without a parent, so the adapter's header handling decides its
        // layout.
        val headView: View = layoutInflater.inflate(R.layout.biz_home_item_live_header_layout, null)
        mBannerFragment = headView.findViewById(R.id.fl_banner_container)
        mBanner = headView.findViewById(R.id.banner)

        mFollowLiveStatus = headView.findViewById(R.id.ll_follow_live_status)
        mFollowLiveStatusIcon = headView.findViewById(R.id.iv_follow_live_status_icon)
        mFollowLiveStatusTv = headView.findViewById(R.id.tv_follow_live_status_icon)

        mLiveAdapter.addHeaderView(headView)
        mLiveAdapter.setHeaderAndEmpty(true)
        setupBanner()

    }

    private fun setupBanner(){
        mBanner?.run {
            // Each page loads its animation from the zip image when there is one; otherwise
            // dictName is used as the URL.
            setUpAdapter(object : PUIBanner.Adapter<CustomerService>(R.layout.biz_home_item_buyer_center_bottom_banner) {
                override fun convert(holder: BaseViewHolder, item: CustomerService) {
                    val lottieViewImg = holder.getView<PUILottieAnimView>(R.id.pui_lottie_view)
                    if(!item.getZipImage().isNullOrBlank()){
                        lottieViewImg.setUrl(item.getZipImage())
                    } else {
                        lottieViewImg.setUrl(item.dictName)
                    }
                }
            })
            setOnPageSelectedListener(object : PUIBanner.OnPageSelectedListener {
                override fun onPageSelected(adapter: PUIBanner.Adapter<*>, itemView: View?, position: Int) {
                    // The selected position indexes the banner's own data list, and every page
                    // selection is tracked as one banner exposure.
                    val data = mBanner!!.data[position] as CustomerService
                    PPLog.d("直播关注列表banner曝光： ${data.getBannerName()}")
                    SensorDataUtil.trackBannerExp(data.buttonType, data.getId(), data.getBannerName(), "直播关注列表banner")
                }
            })
            setOnItemClickListener(object : PUIBanner.OnItemClickListener {
                override fun onItemClick(adapter: PUIBanner.Adapter<*>, itemView: View, position: Int) {
                    PPSensorSource.getInstance().push("直播关注列表banner")
                    adapter.let {
                        val data = it.data[position] as CustomerService
                        // For buttonType "23" the target id comes from getStoreId's fallback
                        // chain; every other type uses dictValue directly.
                        val clicId = if (data.buttonType == "23") getStoreId(data) else data.dictValue
                        PPPageSkipUtils.toPage(context, data.buttonType,clicId)
                        SensorDataUtil.trackBannerClk(data.buttonType, data.getId(), data.getBannerName(), "直播关注列表banner")

                    }
                }
            })
        }
    }

    /**
     * Reports exposure for the banner page shown now and turns autoplay back on. This happens only
     * when the container is visible and the list has not scrolled past it.
     */
    fun onUpdateBannerExp(){
        if ((null != mBannerFragment && mBannerFragment!!.visibility == View.VISIBLE)   && mBannerVisible){
            val position = mBanner!!.currentItem
            val data = mBanner!!.data[position] as CustomerService
            PPLog.d("直播关注列表banner曝光： ${data.getBannerName()}")
            SensorDataUtil.trackBannerExp(data.buttonType, data.getId(), data.bannerName, "直播关注列表banner")
            mBanner?.setAutoPlayEnabled(true)
        }
    }

    /**
     * Picks the first usable id in a fixed order: storeId unless it is null or "0", then
     * dictValue, then the related id. Example: storeId "0" with dictValue "a1" gives "a1"; storeId
     * null, dictValue null and related id "r9" give "r9".
     */
    fun getStoreId(data : CustomerService): String? {
        return if(data.storeId != null && data.storeId != "0") {
            data.storeId
        } else if (null != data.dictValue){
            data.dictValue
        } else if (null != data.getRelatedId()){
            data.getRelatedId()
        } else {
            null
        }
    }

    override fun attachPresenter(): HomeLiveListContract.Presenter = HomeLiveListContract.Presenter(this)

    fun refreshData(){
        mPresenter.refreshData()
    }

    /**
     * Sets the button visibility directly with no caching; the cached path is onScrollTopVisible.
     */
    fun onStrollTopVisible(visible: Boolean){
        mBackToTop.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Hides the button, jumps to the first item and resets the distance and cache to match. Later
     * scroll deltas then count from zero again.
     */
    fun scrollToTop() {
        try {
            mBackToTop.visibility = View.GONE
            mContentRv.scrollToPosition(0)
            mScrollTopVisible = false
            mScrollDistance = 0
        } catch (e: Exception) {
        }
    }

    /**
     * replace=true is a refresh: it tells a HomeLiveFragment parent to end its refresh, replaces
     * the data, re-enables load-more, picks the empty or content layout and queues exposure.
     * replace=false appends a page. In both cases a null or empty list finishes load-more with no
     * more data.
     */
    override fun onShowLiveListData(replace: Boolean, multiLiveList: ArrayList<LiveListMultiItem>?) {
        if(replace){
            parentFragment.run {
                if(this is HomeLiveFragment){
                    this.refreshComplete()
                }
            }
            mLiveAdapter.setNewData(multiLiveList)
            mRefreshLayout.finishRefresh()
            mRefreshLayout.setNoMoreData(false)
            if(multiLiveList.isNullOrEmpty()){
                onShowEmptyLayout()
            } else {
                onShowContentLayout()
            }
            // Posted so that exposure is measured after the RecyclerView has laid out the new
            // data.
            mContentRv.post {
                onUpdateListExp(true)
            }

        } else {
            mLiveAdapter.addData(multiLiveList ?: listOf())
        }

        // After a refresh that returns nothing, this overrides the setNoMoreData(false) above, so
        // load-more stays off until the next refresh.
        if(multiLiveList.isNullOrEmpty()){//没有更多直播间
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mRefreshLayout.finishLoadMore()
        }

    }

    override fun onShowContentLayout() {
        // For tab type "3" the header status strip is hidden whenever real content is shown.
        if(mTabType == "3"){
            mFollowLiveStatus?.visibility = View.GONE
        }
        mMultiStatusLayout.showContentLayout()
    }

    override fun onShowEmptyLayout() {
        // Tab type "3" keeps the content layout even when the list is empty, so the header status
        // strip set by onShowBannerStatusView stays visible.
        if(mTabType == "3"){
            mMultiStatusLayout.showContentLayout()
        } else {
            mMultiStatusLayout.showEmptyLayout()
        }
    }

    override fun onShowNetOffLayout() {
        // Both spinners are stopped first, so a network failure does not leave refresh or
        // load-more waiting.
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if(mTabType != "3"){
            mMultiStatusLayout.showNetOffLayout()
        } else {
            mMultiStatusLayout.showNetOffLayout()
        }
    }

    fun checkIfNeedRefreshData(): Boolean {
        return mPresenter.checkIfNeedRefreshData()
    }

    /**
     * Exposure is measured only while the fragment is both visible and resumed. reset is passed to
     * the helper, which decides whether earlier exposures count again.
     */
    override fun onUpdateListExp(reset: Boolean){

        //验证是否可以曝光
        if (!isVisible || !isResumed){
            return
        }

        mExposureUtils.getVisibleViews(reset)

    }

    /**
     * Converts header-inclusive adapter positions to data indices and clamps them to the data.
     * Example: one header, startPosition 3 and size 4 give start 2, and with 4 items end becomes
     * min(5, 3) = 3. Empty data gives end -1, so the loop is skipped and the presenter still gets
     * an empty list.
     */
    fun onUpdateListExp(startPosition: Int, size: Int) {
        val expList = ArrayList<LiveModel>(size)
        val data = mLiveAdapter.data
        //去掉列表head的数量
        val start = max(0, startPosition - mLiveAdapter.headerLayoutCount)
        val end = min(start + size - 1, data.size - 1)
        // Recommended goods exposure is tracked one item at a time here, while live rooms are
        // collected and sent to the presenter in one call.
        for (index in start..end) {
            val item = data[index]
            if (item.mType == LiveListMultiItem.TYPE_COMMOM_LIVE) {
                val liveItem = data[index].mLiveModel
                if (null != liveItem) {
                    expList.add(liveItem)
                }
            } else if (item.mType == LiveListMultiItem.TYPE_RECOMMEND_GOODS){
                item.mRecommendGoodsModel?.getDataModel()?.let {
                    if (it is HotGoodsModel){
                        SensorDataUtil.trackHomeGoodsResultExp(
                            "直播列表",
                            index,  //此索引为在多布局中的初始索引
                            it.storeId,
                            it.storeName,
                            it.goodsId,
                            it.description,
                            it.goodsTimeIntervalID,
                            it.goodsPlanID,
                            it.goodsTimeInterval
                        )
                    }
                }
            }
        }
        // The offset passed is one-based and still includes the header count.
        mPresenter.updateLiveRoomExp(expList, startPosition + 1)
    }

    override fun onScrollTopVisible(visible: Boolean) {
        // Returns early when nothing changed, so scroll events do not set the same visibility
        // again and again.
        if (mScrollTopVisible == visible) return
        mScrollTopVisible = visible
        onStrollTopVisible(mScrollTopVisible ?: false)
    }

    override fun onShowGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
        mLiveAdapter.setGoodsLabelData(goodsLabelDataList)
    }

    /**
     * Updates the status strip first. A null or empty list clears the banner, stops autoplay and
     * hides the container; otherwise the container is shown and sized from the first banner's
     * height.
     */
    override fun onShowTopBanner(list: List<CustomerService>?) {
        onShowBannerStatusView()
        if(list.isNullOrEmpty()){
            mBanner?.setNewData(listOf())
            mBanner?.setAutoPlayEnabled(false)
            mBannerFragment?.visibility = View.GONE
            return
        }
        var aspectRation = 3f

        if(list.first().getBannerHeight() > 0){

            // Example: a height of 125 gives 750/2/125 = 3.0, and a height of 250 gives 1.5. A
            // height of zero or less keeps the default of 3.
            aspectRation = 750f/2f/list.first().getBannerHeight()
        }
        mBannerFragment?.visibility = View.VISIBLE
        mBannerFragment?.setViewAspectRatio(aspectRation)
        mBanner?.setNewData(list)
        mBanner?.setAutoPlayEnabled(true)
    }

    /**
     * Only tab type "3" ever shows the strip. With no user it shows the login prompt; with an
     * empty adapter it shows the empty-list message; in every other case it is hidden. The adapter
     * data is read at the moment the banner arrives.
     */
    private fun onShowBannerStatusView(){
        // 直播关注的tab未登陆
        if(mTabType == "3" && AccountManager.getInstance().getUser() == null){
            mFollowLiveStatus?.visibility = View.VISIBLE
            mFollowLiveStatusTv?.text = "您还没有登录"
            mFollowLiveStatusIcon?.setImageDrawable(context?.let {
                ContextCompat.getDrawable(it, R.drawable.ic_login_out_icon)
            })
            return
        }
        if(mTabType == "3"){//直播关注List为空时
            if(mLiveAdapter.data.isNullOrEmpty()){
                mFollowLiveStatus?.visibility = View.VISIBLE
                mFollowLiveStatusTv?.text = "当前分类没有直播"
                mFollowLiveStatusIcon?.setImageDrawable(context?.let {
                    ContextCompat.getDrawable(it, R.drawable.ic_empty_live_list)
                })
                return
            }
        }
        // 其他情况给隐藏吧
        mFollowLiveStatus?.visibility = View.GONE
    }

    private fun checkLoginStatusLegal() = !(mTabType == "3" && AccountManager.getInstance().getUser() == null)


    private fun makeSureMoreLiveView(): View{
        val layoutInflater: LayoutInflater = LayoutInflater.from(context)
        val viewGroup = mContentRv.parent as ViewGroup
        val footView: View = layoutInflater.inflate(R.layout.footer_home_live_list_loadmore_layout,viewGroup, false)
        mLoadMoreLiveFooterView = footView
        footView.findViewById<View>(R.id.ll_load_live_more).setOnClickListener {
        }
        footView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return footView

    }

    /**
     * Both login and logout make tab type "3" refresh through the presenter; other tab types
     * ignore both broadcasts.
     */
    private inner class LoginStatusBroadcast : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or action ends the method before either action is compared.
            if (intent?.action == null) {
                return
            }

            if (intent.action == "com.pipi.action.login") {
                if (mTabType == "3"){
                    mPresenter.refreshData()
                }

            } else if (intent.action == "com.pipi.action.logout") {
                if (mTabType == "3"){
                    mPresenter.refreshData()
                }
            }
        }
    }

}
