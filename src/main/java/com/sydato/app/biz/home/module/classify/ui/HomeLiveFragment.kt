/*
 * Shows a tabbed live-stream listing with a search bar. initView connects a tab layout to a
 * ViewPager, shows a loading state and asks the presenter for tab data. onShowLabelData then
 * either builds the tabs and pages or shows the offline layout, whose retry repeats the load. The
 * inner adapter records the page currently set as primary, so the visibility callbacks can tell
 * that page to refresh or to report exposure again. Search clicks are routed with ARouter
 * according to the hot word the presenter delivered, and an image picked through the picker is
 * sent on to image search.
 */
package com.sydato.app.biz.home.module.classify.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.sydato.app.biz.base.dialog.PPTopMessageDialog
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.home.HotWord
import com.sydato.app.biz.home.model.home.NewUserCouponModel
import com.sydato.app.biz.home.model.live.LiveNewTab
import com.sydato.app.biz.home.module.live.HomeLiveListFragment
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.biz.home.widget.PPLiveTabLayout
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import me.nereo.multi_image_selector.MultiImageSelectorActivity

@BindSource("直播列表")
class HomeLiveFragment : PPBaseMvpFragment<HomeLiveContract.Presenter>(), HomeLiveContract.IView, View.OnClickListener {
    companion object {
        /**
         * Passed to startActivityForResult and checked in onActivityResult, so that only the
         * picker's result is handled.
         */
        private const val REQUEST_CODE_PICK_PICTURE = 1
    }

    private lateinit var mStatusBarV: View
    private lateinit var mSearchbarHintTv: TextView
    private lateinit var mLabelTabLayout: PPLiveTabLayout
    private lateinit var mContentVp: ViewPager
    private lateinit var mFragmentAdapter: FragmentAdapter
    private lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    private var onRefreshLiveCountListener: OnRefreshLiveCountListener? = null

    private var mImmersionBar: ImmersionBar? = null
    /**
     * Holds the last hot word whose keyword was non-empty. It stays null until the presenter
     * delivers one, and the search handlers then fall back to the plain search page.
     */
    private var mHotWord: HotWord? = null

    fun setOnRefreshLiveCountListener(onRefreshLiveCountListener: OnRefreshLiveCountListener) {
        this.onRefreshLiveCountListener = onRefreshLiveCountListener
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_home_classify_layout
    }

    override fun initView(rootView: View) {
        mStatusBarV = rootView.findViewById(R.id.v_status_bar)
        mSearchbarHintTv = rootView.findViewById(R.id.tv_searchbar_hint)
        mLabelTabLayout = rootView.findViewById(R.id.tablayout)
        mContentVp = rootView.findViewById(R.id.vp_content)
        // Each tab selection sends two analytics events. The module title is built by inserting
        // the selected tab's text into a fixed template.
        mLabelTabLayout.setOnSelectListener { text, position ->
            val sensorsTitle = String.format("批批直播-直播列表-%s", text)
            SensorDataUtil.trackModuleClick(sensorsTitle)
            SensorDataUtil.trackNavigationClk("直播列表", text)
        }
        // The child fragment manager makes the pages children of this fragment, so they follow its
        // lifecycle.
        mFragmentAdapter = FragmentAdapter(childFragmentManager)
        mContentVp.adapter = mFragmentAdapter
        // Keeps one page on each side of the current one alive. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
        mContentVp.offscreenPageLimit = 1
        mMultiStatusLayout = rootView.findViewById(R.id.msl_content)
        // Any click on a state view shows loading again and repeats the initial load.
        mMultiStatusLayout.setOnMultiStatesActionListener(object : PUIMultiStatesLayout.OnMultiStatesActionListener {
            override fun onClick(view: View, type: PUIMultiStatesLayout.MultiStatesType) {
                mMultiStatusLayout.showLoadingLayout()
                mPresenter.loadInitData()
            }
        })

        rootView.findViewById<View>(R.id.ll_search_bar).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tv_search_bar_btn).setOnClickListener(this)

        // The loading layout stays until onShowLabelData replaces it with content or with the
        // offline layout.
        mMultiStatusLayout.showLoadingLayout()
        mPresenter.loadInitData()
    }

    override fun attachPresenter(): HomeLiveContract.Presenter {
        return HomeLiveContract.Presenter(this)
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs while this fragment is hidden by a fragment transaction, so the
        // status bar is restyled only when it is actually shown.
        if (!isHidden) {
            updateImmersionBar()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateImmersionBar()
            // Stays null until the pager has made a page primary, so before the tabs load this
            // whole block is skipped.
            mFragmentAdapter.getCurrentFragment()?.run {
                // When checkIfNeedRefreshData returns false, the current list re-reports its item
                // exposure. Banner exposure is reported in both cases.
                if(!checkIfNeedRefreshData()){
                    onUpdateListExp(true)
                }
                onUpdateBannerExp()
            }

        }
    }

    override fun onParentHiddenChanged(pVisible: Boolean) {
        super.onParentHiddenChanged(pVisible)
        if(pVisible){
            // A parent becoming visible matters only if this fragment is itself visible and
            // resumed. Unlike onHiddenChanged, banner exposure is not re-reported here.
            if(isVisible && isResumed){
                mFragmentAdapter.getCurrentFragment()?.run {
                    if(!checkIfNeedRefreshData()){
                        onUpdateListExp(true)
                    }
                }
            }
        }
    }

    override fun onShowLabelData(labelData: ArrayList<LiveNewTab>?) {
        // Null tab data counts as a failed load and shows the offline layout, whose retry calls
        // loadInitData again.
        if (labelData == null) {
            mMultiStatusLayout.showNetOffLayout()
            return
        }
        val tabs = ArrayList<PPLiveTabLayout.Tab>()
        labelData.forEach {
            tabs.add(PPLiveTabLayout.Tab(it.imageWidth, it.imageHeight, it.tabIcon, it.tabSelectIcon, it.tabTitle))
        }
        // The tabs and the adapter are built from the same list in the same order, so tab i
        // matches page i. An empty list gives zero pages but still shows the content layout.
        mLabelTabLayout.setUp(mContentVp, tabs)
        mFragmentAdapter.setNewData(labelData)
        mMultiStatusLayout.showContentLayout()
    }

    override fun onShowSearchHotWork(hotWork: HotWord?) {
        // If the hot word is null or its keyword is empty, the previous hot word and hint are
        // kept. The `!!` is therefore reached only when the keyword is non-empty.
        if (!TextUtils.isEmpty(hotWork?.keyword)) {
            mHotWord = hotWork
            mSearchbarHintTv.hint = hotWork!!.keyword
        }
    }

    override fun onShowNewUserCouponData(couponList: List<NewUserCouponModel>) {

    }

    override fun onReceiveCouponData(receiveList: List<NewUserCouponModel>) {

    }

    private fun updateImmersionBar() {
        // The ImmersionBar configuration is built only once, on first use. Later calls reuse it by
        // its tag.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this).transparentStatusBar()
                .statusBarView(mStatusBarV)
                .statusBarColor(android.R.color.transparent).statusBarDarkFont(true, 0.2f)
                .addTag(TAG)
        }
        // Reapplies the configuration stored under TAG each time the fragment becomes visible.
        mImmersionBar!!.getTag(TAG).init()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_search_bar -> {
                // Both values are null when no hot word has arrived. The search page then opens
                // without a prefilled key or URL.
                val sHotWord = mHotWord?.keyword
                val sSearchUrl = mHotWord?.dictValue
                ARouter.getInstance().build("/goods/search").withString("searchKey", sHotWord)
                    .withString("searchUrl", sSearchUrl).withString("param_search_local", "分类顶部").navigation()
            }
            // The button follows a fixed priority. No hot word opens plain search. A non-blank
            // dictValue opens the web page. Otherwise a non-blank keyword opens results flagged as
            // a hot search. Otherwise plain search opens. For example, keyword "abc" with
            // dictValue "" goes to /search/result.
            R.id.tv_search_bar_btn -> {
                if (mHotWord == null) {
                    ARouter.getInstance().build("/goods/search").withString("param_search_local", "分类顶部")
                        .navigation()
                } else {
                    val keyword = mHotWord!!.keyword
                    val url = mHotWord?.dictValue
                    if (!url.isNullOrBlank()) {
                        val path = "/web/detail"
                        ARouter
                            .getInstance()
                            .build(path)
                            .withString("url", url)
                            .navigation()
                    } else if (!keyword.isNullOrBlank()) {
                        // The source label is pushed only on the hot-word result route, before
                        // navigating.
                        PPSensorSource.getInstance().push("搜索热词")
                        ARouter.getInstance().build("/search/result")
                            .withString("param_key_word", keyword)
                            .withBoolean("is_hotsearch", true)
                            .navigation()
                    } else {
                        ARouter.getInstance().build("/goods/search").withString("param_search_local", "分类顶部")
                            .navigation()
                    }
                }
            }
        }
        // Runs for every click, including ids that no branch matched.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private inner class FragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Set in setPrimaryItem, so it follows the page the pager currently shows. It is null
         * before the first page is made primary.
         */
        private var homeLiveListFragment: HomeLiveListFragment? = null
        private var mTabList: ArrayList<LiveNewTab> = ArrayList()

        fun setNewData(list: List<LiveNewTab>) {
            // Copies the list, so later changes to the caller's list cannot change the page count.
            // notifyDataSetChanged makes the pager query getCount again.
            mTabList = ArrayList(list)
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return mTabList.size
        }

        override fun getPageTitle(position: Int): String {
            return mTabList[position].tabTitle
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for the position. Each
         * page gets its tab's id, type, title and store label.
         */
        override fun getItem(position: Int): Fragment {
            val data = mTabList[position]
            return HomeLiveListFragment.newInstance(data.tabId, data.tabType, data.tabTitle, data.storeLabel)
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            super.setPrimaryItem(container, position, obj)
            // The nullable cast lets a null object clear the field instead of throwing.
            homeLiveListFragment = obj as HomeLiveListFragment?
        }

        fun getCurrentFragment(): HomeLiveListFragment? {
            return homeLiveListFragment
        }
    }

    fun refreshComplete() {

    }

    interface OnRefreshLiveCountListener {
        fun onRefreshLiveCount()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Requires both RESULT_OK and the picker request code. A missing or empty select_result is
        // ignored. Only the first path is used, matching the picker's single-selection setup.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK_PICTURE) {
                if (data?.hasExtra("select_result") == true) {
                    val resultList = data.getStringArrayListExtra("select_result")
                    if (resultList == null || resultList.size == 0) {} else {
                        ARouter.getInstance().build("/bizGoods/imageSearch").withString("searchImagePath", resultList[0])
                            .withString("param_search_local", "分类顶部").navigation()
                    }
                }
            }
        }
    }

    private fun searchImageGoods() {
        var storagePermDialog: PPTopMessageDialog? = null
        // The explanatory dialog appears only when storage access is not yet granted. Otherwise
        // the variable stays null, and the dismiss calls in the callbacks receive null.
        if (!PPPermission.isGranted(activity as Context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            storagePermDialog = PPTopMessageDialog(activity as Context)
            storagePermDialog.setMessage("用于向您推荐与图片相类似的商品，帮助您更好的查找。")
            showDialogSafely(storagePermDialog as Dialog)
        }
        // Camera permission is read once, before the request, and only decides whether the picker
        // shows its camera entry. It is not requested here.
        val isGrantedCameraPerm = PPPermission.isGranted(activity as Context, Manifest.permission.CAMERA)
        // Requests only the storage permission. The picker opens from the granted callback, and
        // its result comes back through onActivityResult with REQUEST_CODE_PICK_PICTURE.
        PPPermission.with(activity as Context)
            .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    dismissDialogSafely(storagePermDialog)
                    val intent = Intent(activity as Context, MultiImageSelectorActivity::class.java)
                    intent.putExtra("show_camera", isGrantedCameraPerm)
                    // Together with the selection mode below, this limits the picker to a single
                    // image, so the result list holds one path.
                    intent.putExtra("max_select_count", 1)
                    intent.putExtra("select_count_mode", 1);
                    startActivityForResult(intent, REQUEST_CODE_PICK_PICTURE)
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    dismissDialogSafely(storagePermDialog)
                    // Shows one toast for each denied permission that matches camera or storage.
                    // Other entries are skipped.
                    permissions.forEach {
                        if (it == Manifest.permission.CAMERA) {
                            PPToast.show("您没有授权相机权限")
                        }
                        if (it == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
                            PPToast.show("您没有授权读取权限")
                        }
                    }
                }
            })
    }
}
