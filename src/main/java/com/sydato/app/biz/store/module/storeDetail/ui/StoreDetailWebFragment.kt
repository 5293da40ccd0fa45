/*
 * Shows a store's decorated home page in a WebView inside a scroll view, with a live-room preview
 * and a header of notice, discount and coupon data above it, all taken from the StoreModel passed
 * in the arguments. initView reads the arguments and shows the error layout unless the store's
 * state is 1. Otherwise it loads the decoration URL, sets up scroll tracking that tells the
 * hosting StoreDetailActivity when to show its top bar and live state, and registers a JavaScript
 * bridge. Bridge calls from the page open goods, category, web, live and coupon pages, or send
 * coupon-claim and follow requests through one shared PPRequest that is cancelled in onDestroy.
 * sStoreId and sCooperationId are set by bridge calls and read later, when a coupon-claimed event
 * arrives, to follow those stores and then reload the coupon list.
 */
package com.sydato.app.biz.store.module.storeDetail.ui

import android.content.IntentFilter
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.galvito.pilaipiwang.ui.view.PPWebView
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.api.service.BizLoginService
import com.sydato.app.biz.base.utils.PPPageSkipUtils
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.eventBus.StoreDetailMsg
import com.sydato.app.biz.store.module.storeDetail.model.CustomerService
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreModel
import com.sydato.app.biz.store.module.storeDetail.widget.StoreLiveRoomPreView
import com.sydato.app.biz.store.net.StoreApi
import com.sydato.app.biz.store.ui.StoreDetailHeadInfoLayout
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.core.PPBaseFragment
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.DeviceUtil
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StoreDetailWebFragment : PPBaseFragment() {

    /**
     * Set true in onResume and false in onPause; while it is false the scroll listener returns at
     * once, so scrolling in a paused fragment changes nothing on the activity.
     */
    private var isFragmentVisible = false//fragment是否在前台
    /**
     * Set from the scroll offset: true while scrollY is below the live preview's height, false
     * once the preview has scrolled out. onHiddenChang reads it to restore the activity's live
     * state.
     */
    private var isRoomViewVisibleToWindow = false//直播间窗口是否在前台
    private lateinit var mWebView: PPWebView
    private lateinit var mScrollView: NestedScrollView
    private lateinit var mLivePreView: StoreLiveRoomPreView
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private lateinit var mHeadInfoLayout: StoreDetailHeadInfoLayout
    private val mPPRequest = PPRequest()

    /**
     * Set by the receive_coupon and toAttention bridge calls and never cleared, so
     * onEventMainThread works with the most recently recorded ids.
     */
    private var sStoreId: String? = null
    private var sCooperationId: String? = null
    /**
     * 80 dp converted to pixels on first use, because it needs the context. At a density of 3 this
     * is 240 px, and scrolling past it hides the activity's top bar.
     */
    private val mScrollToTopVisibleDistance by lazy { DeviceUtil.dipToPx(context, 80f) }

    private var mStoreModel: StoreModel? = null//店铺基础数据
    /**
     * Read from the arguments (default 0) and passed to the goods page by the two-argument toGoods
     * bridge call.
     */
    private var mSourceType = 0
    companion object{
        @JvmStatic
        fun newInstance(storeModel: StoreModel?, sourceType: Int): Fragment {
            val bundle = Bundle().apply {
                putSerializable(StoreDetailActivity.KEY_STORE_MODEL, storeModel)
                putInt(StoreDetailActivity.KEY_SOURCE_TYPE, sourceType)
            }
            return StoreDetailWebFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.biz_store_fragment_detail_web
    }

    override fun initView(rootView: View) {
        if (arguments != null) {
            // With no arguments the model stays null, and the state check below then shows the
            // error layout.
            mStoreModel = requireArguments().getSerializable(StoreDetailActivity.KEY_STORE_MODEL) as StoreModel?
        }
        if (arguments != null) {
            mSourceType = requireArguments().getInt(StoreDetailActivity.KEY_SOURCE_TYPE, 0)
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.pipi.action.login")
        // Runs before the state check, so it happens whether or not the page loads.
        registerEventBus()

        mScrollView = rootView.findViewById(R.id.scrollview)
        mLivePreView = rootView.findViewById(R.id.live_preview)
        mWebView = rootView.findViewById(R.id.webview)
        mMultiStatusLayout = rootView.findViewById(R.id.multistatus_layout)
        mHeadInfoLayout = rootView.findViewById(R.id.head_info_layout)
        // A null model or any state other than 1 stops here, before the WebView, bridge and scroll
        // listener are set up. The views are already bound, so onResume can still read
        // mScrollView.
        if (mStoreModel?.state!=1){
            mMultiStatusLayout.showErrorLayout()
            return
        }
        mMultiStatusLayout.showLoadingLayout()
        // WebView timers are shared by every WebView in the process, so they are resumed here in
        // case another page paused them.
        mWebView.resumeTimers()
        val webSettings = mWebView.settings
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets an HTTPS page load some insecure subresources; this setting exists only from
            // API 21.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.javaScriptEnabled = true
        val webClient: WebViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Swaps the loading layout for the content. It runs after each finished page,
                // including pages loaded in place by shouldOverrideUrlLoading.
                mMultiStatusLayout.showContentLayout()
            }

            // Links on the same host as the decoration URL (compared ignoring case) load in this
            // WebView; any other link opens the /web/detail route. It always returns true, so the
            // WebView never follows a link by itself, and a null URL is simply dropped.
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (url!=null){
                    if (isStoreHost(url)) {
                        mWebView.loadUrl(url)
                        // Every loadUrl in this file is followed by the same JSHookAop.loadUrl
                        // call with the same URL; keep the two calls paired.
                        JSHookAop.loadUrl(mWebView,url)
                    } else {
                        ARouter.getInstance().build("/web/detail")
                            .withString("url", url)
                            .navigation()
                    }
                }
                return true
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError) {
                super.onReceivedSslError(view, handler, error)
                // Any certificate error cancels the load, so such a page is not shown.
                handler?.cancel()
            }
        }
        mWebView.setWebViewClient(webClient)
        // With no decoration URL nothing loads and the loading layout stays.
        mStoreModel?.decorationUrl?.let {
            mWebView.loadUrl(it)
            JSHookAop.loadUrl(mWebView,it)
        }

        // Top bar: scrollY 0 shows it and anything above the 80 dp threshold hides it, while
        // values in between leave it as it is. Live state: with a 600 px preview, scrollY 650
        // tells the activity to show the live state and marks the room as out of view, while
        // scrollY 300 does the reverse.
        mScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (!isFragmentVisible) return@OnScrollChangeListener//去除fragment切换造成的影响

            if (scrollY==0){
                if (context is StoreDetailActivity){
                    (context as StoreDetailActivity).onTopBarVisible(true)
                }
            }else if (scrollY>mScrollToTopVisibleDistance){
                if (context is StoreDetailActivity){
                    (context as StoreDetailActivity).onTopBarVisible(false)
                }
            }
            // The height is 0 while the preview is GONE, so in that case the live state is never
            // touched.
            val livePreviewHeight = mLivePreView.height
            if (livePreviewHeight>0){
                if (scrollY>=livePreviewHeight){
                    if (context is StoreDetailActivity){
                        (context as StoreDetailActivity).onShowLiveState(true)
                    }
                    isRoomViewVisibleToWindow = false
                }else{
                    if (context is StoreDetailActivity){
                        (context as StoreDetailActivity).onShowLiveState(false)
                    }
                    isRoomViewVisibleToWindow = true
                }
            }
        })
        onShowLivePreview(mStoreModel?.liveInfo)
        onShowHeadInfo()
        initMethodListener()
    }

    override fun onResume() {
        super.onResume()
        isFragmentVisible = true
        if (context is StoreDetailActivity){
            //恢复可见后重置位置
            if (mScrollView.scrollY==0){
                if (!(context as StoreDetailActivity).getIsShowTopBar()){
                    mScrollView.scrollY = 1
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isFragmentVisible = false
    }

    /**
     * Acts only when the fragment is shown again. With the preview visible, the activity's live
     * state is set to the inverse of isRoomViewVisibleToWindow; with no preview it is always set
     * to true.
     */
    fun onHiddenChang(hidden: Boolean){
        if (!hidden){
            if (context is StoreDetailActivity){
                if (mLivePreView.visibility==View.VISIBLE){
                    (context as StoreDetailActivity).onShowLiveState(!isRoomViewVisibleToWindow)
                }else{
                    (context as StoreDetailActivity).onShowLiveState(true)
                }
            }
        }
    }

    private fun onShowHeadInfo() {
        // Each header part is filled only when its data is non-null. The discount part gets an
        // empty store id if the model has none.
        mStoreModel?.description?.let {
            mHeadInfoLayout.setNoticeData(it)
        }
        mStoreModel?.storeDiscountInfo?.let {
            mHeadInfoLayout.setFullDiscountData(mStoreModel?.storeId?:"", it)
        }
        mStoreModel?.couponList?.let {
            mHeadInfoLayout.setCouponData(it)
        }
    }

    private fun onShowLivePreview(liveInfo: StoreModel.LiveInfo?) {
        // The preview is shown only for liveStatus 1 with a non-blank room id and pull URL. The
        // checks here guarantee the !! operators below have values.
        if (liveInfo==null
            || liveInfo.liveStatus!=1
            || liveInfo.roomId.isNullOrBlank()
            || liveInfo.pullUrl.isNullOrBlank()){
            mLivePreView.visibility = View.GONE
            return
        }
        mLivePreView.visibility = View.VISIBLE
        // The preview starts in view at the top of the scroll view; the scroll listener updates
        // this value from then on.
        isRoomViewVisibleToWindow = true
        mLivePreView.attach(this, liveInfo.roomId!!, liveInfo.pullUrl!!)
        mLivePreView.setOnClickListener {
            PRouter.build("/live/detail")
                .withString("roomId",liveInfo.roomId!!)
                .navigation()
        }
    }

    private fun initMethodListener() {
        // Page script calls these methods by name on the bridge object, and overloads are chosen
        // by argument count. The WebView calls @JavascriptInterface methods on a background
        // thread, not on the main thread.
        mWebView.addJavascriptInterface(object : Any() {
            @JavascriptInterface
            fun toGoods(goodsID: String?, storeID: String?) {
                toGoodsActivity(goodsID, storeID,mSourceType)
            }

            @JavascriptInterface
            fun toGoods(goodsID: String?, storeID: String?, gold_banner: String?) {
                // This form ignores gold_banner and always passes source type 40, the same value
                // toStore uses.
                toGoodsActivity(goodsID, storeID,40)
            }

            @JavascriptInterface
            fun toStore(storeID: String?, gold_banner: String?) {
                // Pushes a source label onto PPSensorSource before opening the other store.
                // collectStores later reads the current source from PPSensorSource with
                // peekSourceJson.
                PPSensorSource.getInstance().push("店铺装修")
                ARouter.getInstance().build("/store/detail")
                    .withString("storeId", storeID)
                    .withInt("sourceType", 40)
                    .navigation()
            }

            @JavascriptInterface
            fun toCategory(cateId: String?, name: String?) {
                val topCateIDs: ArrayList<String> = ArrayList()
                topCateIDs.add(cateId.toString())
                // This form takes the store id from mStoreModel; the four-argument form uses the
                // store id the page passes in.
                PRouter.build("/biz_store/search_goods/result")
                    .withString("storeId", mStoreModel?.storeId)
                    .withString(StoreGoodsSearchResultActivity.KEY_CATE_NAME, name)
                    .withStringArray(StoreGoodsSearchResultActivity.KEY_SUB_CATE_IDS, topCateIDs)
                    .navigation()
            }

            @JavascriptInterface
            fun toCategory(cateId: String?, name: String?, parentId: String?, storeId: String?) {
                val topCateIDs: ArrayList<String> = ArrayList()
                val subCateIDs: ArrayList<String> = ArrayList()

                // A real parent makes it the top category and cateId the sub category. For
                // example, parent "12" and cate "34" give top [12] and sub [34], while parent "0"
                // or an empty parent gives top [34] and an empty sub list.
                if (!TextUtils.isEmpty(parentId) && parentId != "0") {
                    topCateIDs.add(parentId.toString())
                    subCateIDs.add(cateId.toString())
                } else {
                    topCateIDs.add(cateId.toString())
                }
                PRouter.build("/biz_store/search_goods/result")
                    .withString("storeId", storeId)
                    .withString(
                        StoreGoodsSearchResultActivity.KEY_CATE_NAME,
                        name
                    )
                    .withStringArray(
                        StoreGoodsSearchResultActivity.KEY_TOP_CATE_IDS,
                        topCateIDs
                    )
                    .withStringArray(
                        StoreGoodsSearchResultActivity.KEY_SUB_CATE_IDS,
                        subCateIDs
                    )
                    .navigation()
            }

            @JavascriptInterface
            fun toStoreCategory(parentId: String,
                                cateId: String,
                                cateName: String?,
                                storeId: String?) {
                val topCateIDs: ArrayList<String> = ArrayList()
                val subCateIDs: ArrayList<String> = ArrayList()
                // Splits the ids the same way as toCategory, but sends them under the
                // store-specific category keys.
                if (!TextUtils.isEmpty(parentId) && parentId!="0") {
                    topCateIDs.add(parentId)
                    subCateIDs.add(cateId)
                } else {
                    topCateIDs.add(cateId)
                }
                PRouter.build("/biz_store/search_goods/result")
                    .withString("storeId", storeId)
                    .withString(StoreGoodsSearchResultActivity.KEY_CATE_NAME,cateName)
                    .withStringArray(StoreGoodsSearchResultActivity.KEY_STORE_TOP_CATE_IDS,topCateIDs)
                    .withStringArray(StoreGoodsSearchResultActivity.KEY_STORE_SUB_CATE_IDS, subCateIDs)
                    .navigation()
            }

            @JavascriptInterface
            fun toWap(url: String) {
                // An empty URL does nothing, and the literal go_login opens login instead of a web
                // page.
                if (TextUtils.isEmpty(url)) return
                if (url == "go_login") {//登陆
                    BizLoginService.toLogin(context)
                    return
                }
                ARouter.getInstance().build("/web/detail")
                    .withString("url", url)
                    .navigation()
            }

            /**
             * 领取优惠券
             *
             * @param couponId 优惠券id
             */
            @JavascriptInterface
            fun getCoupon(couponId: String?) {
                // A user who is not logged in is sent to login; an empty coupon id is silently
                // ignored.
                val user = AccountManager.getInstance().user
                if (user == null) {//没登陆就跳登陆
                    BizLoginService.toLogin(context)
                    return
                }
                if (!couponId.isNullOrEmpty()) {//有登陆先领取优惠券
                    getCouponById(user, couponId)
                }
            }

            /**
             * 处理客服
             */
            @JavascriptInterface
            fun toBanner(json: String?) {
                if (TextUtils.isEmpty(json)) return
                // The page sends the jump data as JSON. The target uses dictValue, or relatedId
                // when dictValue is null or empty, and buttonType picks the kind of page.
                val customerService = Gson().fromJson(json, CustomerService::class.java)
                val pageContext = context
                val buttonType = customerService.buttonType
                val dictValue = customerService.dictValue
                PPPageSkipUtils.toPage(pageContext, buttonType, if (dictValue.isNullOrEmpty()) customerService.relatedId else customerService.dictValue)
            }
            /**
             * 处理单一个直播间
             */
            @JavascriptInterface
            fun handle_live(status: Int, roomId: String?) {
                // An empty room id does nothing; otherwise the live room opens.
                if (roomId.isNullOrEmpty()) {
                    return
                }
                loadLiveDetail(roomId)
            }
            /**
             * 处理存在合作和非合作的直播间
             */
            @JavascriptInterface
            fun handle_live(status: Int, roomId: String?, cooperationRoomId: String) {
                // The cooperation room wins unless it is empty, "0" or the text undefined. For
                // example, room "88" with cooperation "undefined" opens room 88.
                if (cooperationRoomId.isNotEmpty() && (cooperationRoomId != "0") && cooperationRoomId != "undefined") {
                    loadLiveDetail(cooperationRoomId)
                }else if (roomId.isNullOrEmpty()){
                    return
                }else{
                    loadLiveDetail(roomId)
                }
            }

            @JavascriptInterface
            fun receive_coupon(store_id: String) {
                // Recorded so that a later coupon-claimed event follows this store.
                sStoreId = store_id
                PRouter.build("/store_app/discount_coupon")
                    .withString("store_id", store_id)
                    .navigation()
            }

            @JavascriptInterface
            fun receive_coupon(store_id: String, cooperation_id: String) {
                sStoreId = store_id
                // The cooperation id replaces the store id on the coupon page, but both ids are
                // recorded for the later follow. In the else branch an earlier sCooperationId is
                // kept.
                if (cooperation_id.isNotEmpty()&&cooperation_id!="0"&&cooperation_id!="undefined") {
                    sCooperationId = cooperation_id
                    PRouter.build("/store_app/discount_coupon")
                        .withString("store_id", cooperation_id)
                        .navigation()
                } else {
                    PRouter.build("/store_app/discount_coupon")
                        .withString("store_id", store_id)
                        .navigation()
                }
            }

            @JavascriptInterface
            fun toAttention(storeId: String) {
                // The id is recorded before the login check, so it is kept even when the user is
                // sent to login.
                sStoreId = storeId
                val user = AccountManager.getInstance().user
                if (user == null) {//没登陆就跳登陆
                    BizLoginService.toLogin(context)
                    return
                }
                val stores = mutableListOf<String>()
                stores.add(storeId)
                collectStores(user,stores,1)
            }

            @JavascriptInterface
            fun toAttention(storeId: String, cooperationId: String) {
                sStoreId = storeId
                val user = AccountManager.getInstance().user
                if (user == null) {//没登陆就跳登陆
                    BizLoginService.toLogin(context)
                    return
                }
                val stores = mutableListOf<String>()
                stores.add(storeId)
                // The cooperation store is followed together with this store in one batch request.
                if (cooperationId.isNotEmpty()&&cooperationId!="0"&&cooperationId!="undefined") {
                    sCooperationId = cooperationId
                    stores.add(cooperationId)
                }
                collectStores(user,stores,1)
            }
        }, "pilaipiwang")
    }

    /**
     * Only the goods id and source type are sent; storeID is not used.
     */
    private fun toGoodsActivity(goodsID: String?, storeID: String?, type: Int) {
        ARouter.getInstance().build("/goods/detail")
            .withString("goodsId", goodsID)
            .withInt("sourceType", type)
            .navigation()
    }

    private fun getCouponById(user: User, couponId: String) {
        // Builds a request whose result is read as a Boolean; the user id and token identify the
        // claimer.
        val param = PPParamSet.PhpParam("31002", Boolean::class.javaPrimitiveType!!)
        param.put("user_id", user.userId)
        param.put("token", user.token)
        param.put("coupon_id", couponId)
        mPPRequest.excute(PPParamSet(param)) { response: PPResponse ->
            if (response.hasException()) {
                // On failure the header error message is shown and nothing else happens.
                PPToast.show(response.headExceptionMsg)
                return@excute
            }
            val success = response.getData(param.tag) as Boolean?
            if (success != null && success) {
                // The coupon id is inserted into the script as written, so coupon 123 gives
                // javascript:callback_reload(123), which tells the page to refresh.
                val callback = "javascript:callback_reload($couponId)"
                mWebView.loadUrl(callback)
                JSHookAop.loadUrl(mWebView,callback)
                // This event also reaches this fragment's own onEventMainThread, which follows the
                // recorded stores and reloads the coupon list.
                EventBus.getDefault()
                    .post(StoreDetailMsg(StoreDetailMsg.TYPE_STORE_GET_COUPON, couponId))
                PPToast.show("领取成功")
            }
        }
    }

    /**
     * type 1 shows a success toast; type 0 is silent and is used for the automatic follow after a
     * coupon claim. The current PPSensorSource source JSON is sent with the request.
     */
    private fun collectStores(user: User,stores: MutableList<String>,type: Int) {
        val param = StoreApi.createBatchCollectParam(user, stores,
            "0",PPSensorSource.getInstance().peekSourceJson())
        mPPRequest.excute(PPParamSet(param)) { response: PPResponse ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                return@excute
            }
            val isSuccess = response.getData(param.tag) as Boolean?
            if (isSuccess != null && isSuccess) {
                // The toast and the follow event are sent only while the fragment is attached to
                // an activity.
                if (activity != null) {
                    if (type==1)PPToast.show("关注成功")
                    EventBus.getDefault()
                        .post(StoreDetailMsg(StoreDetailMsg.TYPE_STORE_FOLLOW, null))
                }
            }
        }
    }

    /**
     * Handles only coupon-claimed events. Recorded ids that are empty or "0" are skipped: for
     * example, sStoreId "5" with no cooperation id follows store 5 only. If no user is logged in,
     * login opens instead, and no follow request is sent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(msg: StoreDetailMsg) {
        if (msg.type == StoreDetailMsg.TYPE_STORE_GET_COUPON) {//优惠券领取成功
            val ids: MutableList<String> = ArrayList()
            if (!sStoreId.isNullOrEmpty()&&sStoreId!="0") ids.add(sStoreId!!)
            if (!sCooperationId.isNullOrEmpty()&&sCooperationId!="0") ids.add(sCooperationId!!)
            val user =  AccountManager.getInstance().user
            if (ids.isNotEmpty()) {
                if (user == null) {
                    BizLoginService.toLogin(context)
                } else {
                    collectStores(user, ids, 0)
                }
            }
            // Runs after a delay of one second, whether or not any store was followed. The event
            // arrives on the main thread, so the Handler posts to the main looper.
            Handler().postDelayed({loadCouponListData() }, 1000)
        }
    }

    private fun loadCouponListData() {
        val param = StoreApi
            .createStoreCouponList(mStoreModel?.storeId)
        // Errors are dropped silently, and an empty or null list leaves the header's coupons as
        // they are.
        mPPRequest.excute(PPParamSet(param)) { response: PPResponse ->
            if (response.hasException()) {
                return@excute
            }
            val couponList = response.getData(param.tag) as ArrayList<StoreCouponModel>?
            if (!couponList.isNullOrEmpty()) {
                mHeadInfoLayout.notifyCouponData(couponList)
            }
        }
    }

    private fun isStoreHost(url: String): Boolean {
        // Returns false when either URL has no host or the model has no decoration URL.
        val host = Uri.parse(url).host ?: return false
        val storeHost = Uri.parse(mStoreModel?.decorationUrl ?: return false).host ?: return false
        return host.equals(storeHost, ignoreCase = true)
    }

    private fun loadLiveDetail(roomId: String) {
        // Adds a module source label to the live page, the same label toStore pushes to
        // PPSensorSource.
        ARouter.getInstance().build("/live/detail")
            .withString("roomId", roomId)
            .withString("moduleSource", "店铺装修")
            .navigation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the requests sent through the shared mPPRequest: coupon claims, follows and
        // coupon-list reloads.
        mPPRequest.cancel()
    }
}
