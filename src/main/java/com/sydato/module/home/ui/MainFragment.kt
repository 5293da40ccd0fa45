/*
 * Drives the home screen: a search bar with a rotating hint word, header logo and background
 * images, and a child container that swaps between a goods home page and a factory home page.
 * initView finds the header views, registers for events, starts the presenter's first load, reads
 * a cached factory status and shows the goods page. The presenter answers through
 * onShowAppHeaderConfigData, onShowAppBgConfigData and onShowSearchHotWordData, and the hot word
 * list it supplies is kept and sampled again on each visible resume. onSwitchFragment sets
 * mIsFactory, which the search actions read to label where a search came from. The factory entry
 * icon keeps a Boolean eligibility flag in its view tag, written by initView, the register flow
 * and setFactoryEnterVisible, and read by onSwitchFragment when it decides visibility.
 */
package com.sydato.module.home.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.OnClick

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.eventbus.FactoryMessage
import com.galvito.pilaipiwang.model.main.AppBgConfig
import com.galvito.pilaipiwang.model.main.AppConfigBean
import com.galvito.pilaipiwang.ui.MainActivity
import com.galvito.pilaipiwang.ui.activity.search.SearchActivity
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity
import com.galvito.pilaipiwang.util.intent.PPIntentUtils
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.base.dialog.PPTopMessageDialog
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.biz.home.model.home.SearchKeyWordModel
import com.sydato.app.biz.home.module.index.HomeIndexFragment
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.module.factory.enter.ui.activity.FactoryEnterActivity
import com.sydato.module.home.contract.MainFContract.IView
import com.sydato.module.home.contract.MainFContract.Presenter
import com.sydato.net.StoreApi

import io.github.anotherjack.avoidonresult.AvoidOnResult

import java.util.ArrayList
import java.util.Random

import kotlin.jvm.JvmStatic

import me.nereo.multi_image_selector.MultiImageSelectorActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页
 */
class MainFragment : PPBaseMvpFragment<Presenter>(), IView {

    /**
     * These tags name the two child fragments in childFragmentManager, so onSwitchFragment can
     * find and reuse an existing instance instead of adding a second one with the same tag.
     */
    companion object {
        const val TAG_FRAGMENT_GOODS = "tag_fragment_goods"
        const val TAG_FRAGMENT_FACTORY = "tag_fragment_factory"

        /**
         * onActivityResult treats a result as an image pick only when it carries this request
         * code.
         */
        private const val REQUEST_CODE_PICK_PICTURE = 10

        @JvmStatic
        fun newInstance(): Fragment = MainFragment()
    }

    /**
     * Request helper used only for the relate-factory query after the factory entry screen
     * returns.
     */
    private val mRequest = PPRequest()

    /**
     * Found with findViewById in initView, not bound by ButterKnife. Any access before initView
     * throws. The container's tag also stores the URL of the background currently shown.
     */
    private lateinit var mActivityBackgroundIv: ImageView            /** 活动头部 背景图片*/
    private lateinit var mActivityContainerFl: PUIFrameLayout

    @BindView(R.id.v_status_bar)
    lateinit var mStatusBarV: View/** 状态栏*/

    @BindView(R.id.ll_search_bar)
    lateinit var mLlSearchBar: LinearLayout/** 搜索框*/

    @BindView(R.id.tv_searchbar_hint)
    lateinit var mTvSearchBarHint: TextView/** 搜索框文本*/

    @BindView(R.id.tv_search_bar_btn)
    lateinit var mTvSearchBarBtn: TextView/** 搜索按钮*/

    @BindView(R.id.iv_qualifications_rules) /*资质严审规则*/
    lateinit var mIvQualificationsRules: ImageView

    @BindView(R.id.iv_pp_logo)
    lateinit var mPPLogoIv: ImageView/** logo*/

    /**
     * Its tag holds a Boolean for whether the user may see the entry; a null tag is read as false
     * by onSwitchFragment.
     */
    @BindView(R.id.iv_factory_enter) /*商家工作台入口*/
    lateinit var mIvFactoryEnter : ImageView

    private var mImmersionBar: ImmersionBar? = null                 /** 沉浸式*/

    private var mAppHeaderConfig: AppConfigBean? = null           /** 产品头部功能设置*/

    /**
     * Keeps the last non-empty hot word list. mHotWord is the entry picked from it and stays null
     * until a list arrives.
     */
    private var mShadingSearch: ArrayList<SearchKeyWordModel.ShadingSearch>? = null /** 搜索框热词柔化列表*/
    private var mHotWord: SearchKeyWordModel.ShadingSearch? = null

    /**
     * false means the goods page is shown, true the factory page. Only onSwitchFragment writes it.
     */
    private var mIsFactory = false                                  /** 0 - 找货源    1 - 找工厂*/

    override fun attachPresenter(): Presenter {
        return Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_main_layout
    }


    /**
     * Only TYPE_HOME_FACTORY events whose data is true switch to the factory page. false or null
     * data does nothing, so this handler never switches back to goods. Non-null data must be a
     * Boolean, or the cast throws ClassCastException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFactoryEvent(event: FactoryMessage) {
        if (FactoryMessage.TYPE_HOME_FACTORY == event.type) {
            if (event.data != null) {
                val goToFactory: Boolean = event.data as Boolean
                if (goToFactory) {
                    onSwitchFragment(true)
                }

            }
        }
    }

    /**
     * The header views are looked up before the presenter load starts, because
     * onShowAppBgConfigData uses them and throws if they are unset.
     */
    override fun initView(rootView: View) {
        mActivityContainerFl = rootView.findViewById(R.id.fl_activity_header_container)
        mActivityBackgroundIv = rootView.findViewById(R.id.iv_activity_background)
        registerEventBus()
        /** 搜索栏*/
        initSearchBarView()

        /** 资质规则跳转flutter*/
        mIvQualificationsRules.setOnClickListener {
            val router = PPFlutterEngineBuilder.build("/flutter/mine/platform/QualificationsRules")
            router.navigation(activity)
        }

        mPresenter.loadInitData()

        // Only a logged-in main account with a cached status of exactly 2 gets the tag set to
        // true. A sub-account, a logged-out user or any other cached value leaves the tag unset.
        val user = AccountManager.getInstance().user
        if (null != user && !user.isSubAccount) {
            val cacheStatus = PPCache.getInt("KEY_RELATE_FACTORY_STATUS_" + user.userId)
            if (cacheStatus == 2) {
                mIvFactoryEnter.tag = true
            }
        }
        // The goods page is always shown first. This also hides the factory icon, whatever its tag
        // says.
        onSwitchFragment(false)
    }

    /**
     * Nothing is done while hidden. A new random hint is picked on each visible resume, so the
     * hint can change each time the user comes back.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            setImmersionBar()
            randomHotWord()
        }
    }

    /**
     * The status bar setup is applied again each time the fragment becomes visible. The hint word
     * is re-picked only in onResume, not here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setImmersionBar()
        }
    }

    /**
     * Public entry to run the same presenter load as initView, for example when the host asks for
     * a refresh.
     */
    fun refreshData() {
        mPresenter.loadInitData()
    }


    private fun initSearchBarView() {

        mLlSearchBar.setOnClickListener {

            SensorsDataUtil.trackModuleClick("首页-搜索")
            startSearchAc()
        }

        // The cases are checked in this order. With no hot word, it opens the generic search page.
        // With a jumpType and a non-blank jumpConfig, it jumps straight to that page. With a blank
        // keyword, it opens the search page labelled by mode. Otherwise it opens the result page
        // with the keyword as a shading search.
        mTvSearchBarBtn.setOnClickListener {
            //跳转搜索结果页
            if (mHotWord == null) {
                ARouter.getInstance().build("/goods/search")
                    .withString("param_search_local", "分类顶部")
                    .navigation()
                return@setOnClickListener
            }
            val hotWord: String? = mHotWord?.keyword
            val jumpType: Int? = mHotWord?.jumpType
            val jumpConfig: String? = mHotWord?.jumpConfig
            // Example: jumpType 3 with jumpConfig "abc" calls toPage(context, "3", "abc", "abc").
            // A blank jumpConfig falls through to the keyword cases below.
            if (null != jumpConfig && null != jumpType && jumpConfig.isNotBlank() ) {
                SensorsDataUtil.trackSearch(hotWord, false, false, false, true, 0, "跳转")
                context?.let { it1 -> PPIntentUtils.toPage(it1, jumpType.toString(), jumpConfig, jumpConfig) }
                return@setOnClickListener
            }

            if (hotWord.isNullOrBlank()) {
                //如果是热词为空
                val postcard = ARouter.getInstance().build("/goods/search")
                if (mIsFactory) {
                    postcard.withString("param_search_local", "首页找工厂")
                } else {
                    postcard.withString("param_search_local", "首页找货源")
                }
                postcard.navigation()
            } else {
                PPSensorSource.getInstance().push("搜索热词")
                ARouter.getInstance().build("/search/result")
                    .withString("param_key_word", hotWord)
                    .withBoolean("is_hotsearch", false)
                    .withBoolean("param_is_shading", true)
                    .navigation()
            }
        }
    }

    /**
     * 跳转搜索界面
     */
    private fun startSearchAc() {
        // The intent is first built with an empty keyword. It is rebuilt with the hot word when
        // one has been picked. The TYPE extra then labels the source as factory or goods from
        // mIsFactory.
        var mIntent: Intent = SearchActivity.getIntent(activity, "", null)
        if (null != mHotWord) {
            mIntent = SearchActivity.getIntent(activity, mHotWord?.keyword, mHotWord)
        }
        if (mIsFactory) {
            mIntent.putExtra("TYPE", "首页找工厂")
        } else {
            mIntent.putExtra("TYPE", "首页找货源")
        }
        startActivity(mIntent)
    }

    /***
     * 首页图片搜索-选择相册图片搜索
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result is handled only with RESULT_OK, this request code and the selector's result
        // extra. Only the first path is used, so an empty list opens nothing.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CODE_PICK_PICTURE == requestCode && data != null && data.hasExtra(MultiImageSelectorActivity.EXTRA_RESULT)) {
                val imageList = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT)
                if (imageList != null) {
                    imageList.firstOrNull()?.let { path ->
                        val postcard = ARouter.getInstance().build("/bizGoods/imageSearch")
                        postcard.withString("searchImagePath",path)
                        if (mIsFactory)
                            postcard.withString("param_search_local","首页找工厂")
                        else
                            postcard.withString("param_search_local","首页找货源")
                        postcard.navigation()
                    }
                }
            }
        }
    }

    /***
     * 点击事件
     * @param view
     */
    @OnClick(R.id.iv_pp_logo, R.id.iv_factory_enter)
    fun onViewClick(view: View?) {
        // The logo opens the factory home route only in debug builds. In other builds the click is
        // ignored.
        when(view?.id) {
            R.id.iv_pp_logo -> {
                if (PPBuildConfig.DEBUG) {
                    PRouter.build("/factory/home").navigation()
                }
            }

            R.id.iv_factory_enter -> {
                // A logged-out user is sent to login. Otherwise the factory entry screen is
                // started through AvoidOnResult, whose subscriber gets the returned result instead
                // of onActivityResult.
                val user = AccountManager.getInstance().user
                if (null == user) {
                    startActivity(Intent(activity, NewLoginActivity::class.java))
                    return
                } else {
                    AvoidOnResult(activity).startForResult(FactoryEnterActivity::class.java).subscribe { result ->
                        result.getData()?.let { data ->
                            if (data.getBooleanExtra("KEY_REGISTER_FACTORY", false)) {
                                // This runs only when the returned intent has KEY_REGISTER_FACTORY
                                // set to true. The query result then decides the relate status.
                                val requestUserIsRelateFactory = StoreApi.requestUserIsRelateFactory()
                                mRequest.excute(PPParamSet(requestUserIsRelateFactory)) { pack ->
                                    val factoryResponse = pack.getData<ResultData<Boolean>>(requestUserIsRelateFactory.tag)
                                    factoryResponse?.let { relateResult ->
                                        val isFactory: Boolean = relateResult.result
                                        // A true result gives status 1 and false gives 2. The
                                        // status is passed to MainActivity, cached under the
                                        // per-user key that initView reads, and set on the user
                                        // object. A null response changes nothing.
                                        var status = 2
                                        if (isFactory) {
                                            status =1
                                        }
                                        (activity as? MainActivity)?.setFactoryEnterVisible(status)
                                        PPCache.set("KEY_RELATE_FACTORY_STATUS_" + user.userId , status)
                                        user.setRelateFactoryStatus(status)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


    /***
     * 显示产品配置信息
     * @param appHeaderConfig
     */
    override fun onShowAppHeaderConfigData(appHeaderConfig: AppConfigBean?) {
        // The config is stored even when null. The logo is loaded only when the config has a
        // non-empty logo URL and the fragment still has a context. Color.parseColor throws
        // IllegalArgumentException on a malformed color string.
        mAppHeaderConfig = appHeaderConfig
        if (appHeaderConfig == null) return
        val noSelectColor = Color.parseColor(
            mAppHeaderConfig?.dataValue?.normalFontColor ?: "#000000"
        )
        val selectColor = Color.parseColor(
            mAppHeaderConfig?.dataValue?.selectedFontColor ?: "#666666"
        )
        if (!mAppHeaderConfig?.dataValue?.appLogoUrl.isNullOrEmpty()) {
            val appLogoUrl = mAppHeaderConfig?.dataValue?.appLogoUrl
            context?.let {
                Mario.with(it)
                    .url(appLogoUrl)
                    .into(mPPLogoIv)
            }
        }
    }


    /***
     * 显示背景配置
     * @param appBgConfig
     */
    override fun onShowAppBgConfigData(appBgConfig: AppBgConfig?) {
        // Returns early on a missing config or URL, or when the fragment is detached.
        if (appBgConfig == null || appBgConfig.allImageUrl == null || !isAdded || context == null) {
            return
        }
        val bgImgUrl = appBgConfig.allImageUrl

        // Skips the load when this URL is already shown. The tag is written only on success, so a
        // failed load is tried again on the next callback.
        if (bgImgUrl == mActivityContainerFl.tag) {
            return
        }

        activity?.let {
            Mario.with(it)
                .url(bgImgUrl)
                .asBitmap(object : SingleConfig.BitmapListener {
                    override fun onSuccess(bitmap: Bitmap?) {
                        if (bitmap != null) {
                            // The height is converted to float to force float division. Example:
                            // 1080x540 gives 2.0, so the container keeps a 2:1 shape that matches
                            // the image.
                            val ratio = bitmap.width / bitmap.height.toFloat()
                            mActivityContainerFl.setViewAspectRatio(ratio)
                            mActivityBackgroundIv.setImageBitmap(bitmap)
                            mActivityContainerFl.tag = bgImgUrl
                        }
                    }

                    override fun onFail() {

                    }

                })
        }
    }


    /***
     * 显示搜索框热词数据
     * @param hotWordList
     */
    override fun onShowSearchHotWordData(hotWordList: ArrayList<SearchKeyWordModel.ShadingSearch>?) {
        // A null or empty list keeps the previous list. randomHotWord still runs and may pick a
        // different entry from the kept list.
        if (hotWordList?.isNullOrEmpty() == false) {
            mShadingSearch = hotWordList
        }
        randomHotWord()
    }

    private fun randomHotWord() {
        mShadingSearch?.let {
            // nextInt(size) returns 0 to size-1; for example, size 3 gives 0, 1 or 2. The list
            // cannot be empty here, because only non-empty lists are stored. An entry with an
            // empty keyword leaves the previous hint in place.
            val rand = Random().nextInt(it.size)
            mHotWord = it[rand]
            if (!TextUtils.isEmpty(mHotWord?.keyword)) {
                mTvSearchBarHint.hint = mHotWord?.keyword
            }
        }
    }

    /***
     * 设置沉浸式
     */
    private fun setImmersionBar() {
        // Returns before mStatusBarV has been bound. The bar is built once and cached, and each
        // call afterwards re-runs init through the instance registered under this fragment's TAG.
        if (!::mStatusBarV.isInitialized) return

        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                .transparentStatusBar()  //透明状态栏，不写默认透明色
                .statusBarView(mStatusBarV)
                .statusBarColor(android.R.color.transparent)     //状态栏颜色，不写默认透明色
                .statusBarDarkFont(true, 0.2f)
                .addTag(this.TAG)
        }
        mImmersionBar?.getTag(this.TAG)?.init();
    }



    /**
     * Finds the requested child by tag or creates and adds it, hides every other child, shows it,
     * and commits allowing state loss. This lets a switch made after onSaveInstanceState still
     * commit, but the change may be lost on restore.
     */
    override fun onSwitchFragment(isFactory: Boolean) {
        mIsFactory = isFactory
        val fragmentManager = childFragmentManager
        val transaction = fragmentManager.beginTransaction()

        var toShowFragment: Fragment? = null

        if (isFactory) {
            toShowFragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_FACTORY)
            if (null == toShowFragment) {
                toShowFragment = HomeFactoryFragment()
                transaction.add(com.sydato.app.biz.home.R.id.fl_content, toShowFragment , TAG_FRAGMENT_FACTORY)
            }

            // In factory mode, a sub-account hides nothing but never shows the icon. A logged-in
            // main account follows the tag. A logged-out user keeps showFactoryIcon true, so the
            // icon is shown. This branch only makes the icon visible and never hides it.
            val accountUser = AccountManager.getInstance().user
            var isSubAccount = false
            if (null != accountUser) {
                isSubAccount = accountUser.isSubAccount
            }

            var showFactoryIcon = true
            if (isSubAccount) {
                showFactoryIcon = false
            } else if (null != accountUser) {
                showFactoryIcon = mIvFactoryEnter.tag as? Boolean ?: false
            }

            if (showFactoryIcon) {
                mIvFactoryEnter.visibility = View.VISIBLE
            }
        } else if (!isFactory) {
            toShowFragment = fragmentManager.findFragmentByTag(TAG_FRAGMENT_GOODS)
            if (null == toShowFragment) {
                toShowFragment = HomeIndexFragment.newInstance()
                transaction.add(com.sydato.app.biz.home.R.id.fl_content, toShowFragment , TAG_FRAGMENT_GOODS)
            }
            // The goods page always hides the icon. Its tag is kept, so switching back to factory
            // can show it again.
            if (mIvFactoryEnter.visibility == View.VISIBLE) {
                mIvFactoryEnter.visibility = View.GONE
            }
        }



        val fragments = fragmentManager.fragments
        fragments.forEach { f ->
            if (f === toShowFragment) {
                return@forEach
            }
            transaction.hide(f)
        }

        // toShowFragment is non-null here, because both branches assign a found or newly created
        // fragment.
        transaction.show(toShowFragment!!)
        transaction.commitAllowingStateLoss()
        onSwitchTopNav(isFactory)
    }

    /**
     * 打开相册
     */
    private fun openGrallery() {
        var needTopMessage: Dialog? = null
        if (!PPPermission.isGranted(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            needTopMessage = PPTopMessageDialog(requireActivity()).apply {
                (this as? PPTopMessageDialog)?.setMessage("用于向您推荐与图片相类似的商品，帮助您更好的查找。")
            }
            showDialogSafely(needTopMessage)
        }

        val showCamera: Boolean = PPPermission.isGranted(
            activity,
            Manifest.permission.CAMERA
        )
        PPPermission.with(activity)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String?>, all: Boolean) {
                    dismissDialogSafely(needTopMessage)
                    val intent = Intent(activity, MultiImageSelectorActivity::class.java)
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera)
                    intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1)
                    intent.putExtra(
                        MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                        MultiImageSelectorActivity.MODE_SINGLE
                    )
                    startActivityForResult(intent, REQUEST_CODE_PICK_PICTURE)
                }

                override fun onDenied(permissions: List<String?>, never: Boolean) {
                    dismissDialogSafely(needTopMessage)
                    for (s in permissions) {
                        if (s == Manifest.permission.CAMERA) {
                            PPToast.show("您没有授权相机权限")
                        }
                        if (s == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
                            PPToast.show("您没有授权读取权限")
                        }
                    }
                }
            })
    }


    override fun onSwitchTopNav(isFactory: Boolean) {
        val noSelectColor = Color.parseColor(
            mAppHeaderConfig?.dataValue?.normalFontColor ?: "#000000"
        )
        val selectColor = Color.parseColor(
            mAppHeaderConfig?.dataValue?.selectedFontColor ?: "#666666"
        )
    }


    /*
    * 设置是否显示货源传送门
    * */
    fun setFactoryEnterVisible(relateStatus : Int ) {
        // A sub-account always ends with the tag false and the icon hidden. Status 0 or 2 marks
        // the user as eligible, and any other value, such as 1, does not. Example: status 2 on the
        // goods page sets the tag true but keeps the icon hidden, and a later
        // onSwitchFragment(true) shows it.
        val accountUser = AccountManager.getInstance().user
        if (null != accountUser && accountUser.isSubAccount) {
            mIvFactoryEnter.tag = false
            mIvFactoryEnter.visibility = View.GONE
            return
        }

        /*状态为 0 或 2 时，在找工厂页显示入口图标*/
        if (relateStatus == 0 || relateStatus == 2 ) {
            mIvFactoryEnter.tag = true
            mIvFactoryEnter.visibility = if(mIsFactory) View.VISIBLE else View.GONE
        } else {
            mIvFactoryEnter.tag = false
            mIvFactoryEnter.visibility = View.GONE
        }
    }

}
