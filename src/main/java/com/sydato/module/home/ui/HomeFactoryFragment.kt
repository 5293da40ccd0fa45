/*
 * Runs the factory-finding home tab: a header with inquiry and find-order shortcuts and count
 * badges, a row of top-category tabs, three filter popups (category, location, more), a
 * recommended-zone list, and a child list fragment that shows the factories. The presenter loads
 * configuration and counts and reports back through the IView methods. Category config fills the
 * tabs and then resets every filter. All filter state lives in this fragment's fields, and each
 * filter change ends in refreshFactoryData, which passes the whole set to the child list found by
 * TAG_FACTORY_LIST_FAGMENT. Zone-item exposure is reported by onUpdateFactoryStrict, which
 * remembers the last reported index range and is re-armed whenever the fragment becomes visible
 * again.
 */
package com.sydato.module.home.ui

import android.content.Intent
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.google.android.material.appbar.AppBarLayout
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.eventbus.AuthenticateMessage
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.ui.view.authentication.AuthenticationBottomHintView
import com.galvito.pilaipiwang.ui.view.home.PPFactoryTabLayout
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.factory.consult.model.ConsultVerifyModel
import com.sydato.module.factory.findorder.ui.FindOrderListActivity
import com.sydato.module.factory.home.model.FactoryPropertyBean
import com.sydato.module.factory.inquiry.ui.EnquiryRecordListActivity
import com.sydato.module.factory.inquiry.ui.activity.MyInquiryActivity
import com.sydato.module.factory.management.model.FactoryParentBean
import com.sydato.module.home.adapter.HomeFactoryZoneAdapter
import com.sydato.module.home.contract.HomeFactoryContract
import com.sydato.module.home.model.FactoryStrictWrapModel
import com.sydato.module.home.popup.FactoryAddressPopup
import com.sydato.module.home.popup.FactoryBasePopup
import com.sydato.module.home.popup.FactoryCatePopup
import com.sydato.module.home.popup.FactoryFilterMorePopup
import com.sydato.net.StoreApi
import com.scwang.smartrefresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindSource("首页-找工厂")
class HomeFactoryFragment : PPBaseMvpFragment<HomeFactoryContract.Presenter>(), HomeFactoryContract.IView {

    @BindView(R.id.refresh_layout)
    lateinit var mRefreshLayout: RefreshLayout

    @BindView(R.id.multistatuslayout)
    lateinit var mMultistatusLayout: PUIMultiStatesLayout

    @BindView(R.id.tv_enquiry_count)
    lateinit var mEnquiryCountTv: TextView

    @BindView(R.id.tv_find_order_count)
    lateinit var mFindOrderCountTv: TextView

    /**
     * Filter bar that every filter popup is shown against through showAtLocation.
     */
    @BindView(R.id.ll_factory_filtra_container)
    lateinit var mFactoryFiltraLl: View

    @BindView(R.id.tablayout)
    lateinit var mTabLayout: PPFactoryTabLayout

    @BindView(R.id.tv_filtra_cate)
    lateinit var mFiltraCateTv: TextView

    @BindView(R.id.iv_filtra_cate)
    lateinit var mFiltraCateIv: ImageView

    @BindView(R.id.tv_filtra_site)
    lateinit var mFiltraSiteTv: TextView

    @BindView(R.id.iv_filtra_site)
    lateinit var mFiltraSiteIv: ImageView

    /**
     * Badge with the number of More-filter values currently set; it is hidden when that number is
     * zero.
     */
    @BindView(R.id.tv_filtra_more_number)
    lateinit var mFiltraMoreNumberTv: TextView

    @BindView(R.id.tv_filtra_more)
    lateinit var mFiltraMoreTv: TextView

    @BindView(R.id.iv_filtra_more)
    lateinit var mFiltraMoreIv: ImageView

    @BindView(R.id.authentication_hint)
    lateinit var mBottomHintView: AuthenticationBottomHintView

    /**
     * Zone list, adapter and layout manager are assigned in initView. onUpdateFactoryStrict reads
     * the adapter data and asks the layout manager for item views.
     */
    private lateinit var mFactoryZoneRv: RecyclerView
    private lateinit var mFactoryZoneAdapter: HomeFactoryZoneAdapter
    private lateinit var mFactoryZoneLinearLayoutManager: LinearLayoutManager
    /**
     * Assigned in initView and only used there to register the offset listener.
     */
    private var mAppBarLayout: AppBarLayout? = null

    /**
     * Each popup is created lazily by its makeSure method and kept. Its listeners are attached
     * once, and the same instance is reused on every tap.
     */
    private var mCateFilterPopup: FactoryCatePopup? = null
    private var mFactoryAddressPopup: FactoryAddressPopup? = null
    private var mMoreFilterPopup: FactoryFilterMorePopup? = null

    /**
     * Cached property config for the More popup. onLoadPropertyConfigComplete sets it, to null as
     * well when loading returned nothing, and in that case the next tap loads it again.
     */
    private var mPropertyConfigInfo: FactoryPropertyBean? = null

    /**
     * More-filter values. They are nullable because the popup can hand back null, and
     * resetAndRefreshFactoryData sets them to empty strings. Null and blank both count as unset in
     * the badge count.
     */
    var mFactoryTypeId: String? = ""      //工厂类型
    var mFactoryAcreageId: String? = ""   //公司占地面积
    var mEmployeeNum: String? = ""        //员工数量
    var mProcessMethod: String? = ""      //工艺处理方法
    var mFoundryModel: String? = ""       //代工模式

    /**
     * Category and location filters, where an empty string means no filter. mTopCategoryName
     * starts as the recommended label, which is used before any tab is picked.
     */
    var mTopCategoryId: String = ""      //一级分类
    var mSubCategoryId: String = ""      //二级分类
    var mTopCategoryName: String = "推荐工厂"
    var mSubCategoryName: String = ""
    var mProvinceId: String = ""          //省
    var mCityId: String = ""              //市


    /**
     * Top-level categories from the last onLoadCateConfigComplete. Tab positions index straight
     * into this list, and the category popup stays closed while the list is empty.
     */
    private var mCategoryConfigInfo = ArrayList<FactoryParentBean>()
    private var mCurrentIsRecommendCate: Boolean = true //当前一级分类是否选中推荐

    //曝光缓存
    //下标0：第一次可见item，1：最后item下标
    private var mLastUpdateIndexCache: ArrayList<Int> = arrayListOf(-1, -1)
    /**
     * Request helper used only by publishConsult.
     */
    private var mPPRequest: PPRequest? = PPRequest()

    override fun attachPresenter(): HomeFactoryContract.Presenter {
        return HomeFactoryContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_home_factory
    }

    /**
     * The child list fragment has to be in place before any refresh, because refreshFactoryData
     * does nothing when it cannot find that fragment by tag.
     */
    override fun initView(rootView: View) {
        registerEventBus()
        val manager: FragmentManager = childFragmentManager
        var instance: Fragment? =
                manager.findFragmentByTag(TAG_FACTORY_LIST_FAGMENT)
        // A child already held by the child manager, such as one restored after recreation, is
        // only shown. Adding a second one would put two list fragments in the container.
        if (instance == null) {
            instance = HomeFactoryListFragment()
            manager
                    .beginTransaction()
                    .add(com.sydato.app.biz.im.R.id.fl_container, instance, TAG_FACTORY_LIST_FAGMENT)
                    .commit()
        } else {
            manager
                    .beginTransaction()
                    .show(instance)
                    .commit()
        }

        // Pull-to-refresh reloads the presenter data and resets every filter to default. It passes
        // false as showLoadStatus because the pull indicator is already visible. The indicator is
        // finished in onLoadCateConfigComplete or onLoadDataComplete.
        mRefreshLayout.setOnRefreshListener {
            mPresenter.refreshData()
            resetAndRefreshFactoryData(false)
        }

        //头部滑动时更新模块曝光
        mAppBarLayout = rootView.findViewById(R.id.app_bar_layout)

        // Each offset change of the app bar moves the zone list on screen, so exposure is checked
        // again on every change. The index cache keeps already reported items from being tracked
        // twice.
        mAppBarLayout!!.addOnOffsetChangedListener { _, _ ->
            onUpdateFactoryStrict()
        }

        // The retry action of the status layout reloads this fragment's data. When the fragment is
        // nested in MainFragment, it also reloads the parent's data. The view and type arguments
        // are ignored.
        mMultistatusLayout.setOnMultiStatesActionListener { view, type ->
            mPresenter.refreshData()
            if (parentFragment is MainFragment) {
                (parentFragment as MainFragment).refreshData()
            }
        }

        mTabLayout.setOnTabSelectedListener(object : PPFactoryTabLayout.OnTabSelectedListener {
            // Tab positions follow mCategoryConfigInfo order because setUp received the names in
            // that order. Out-of-range positions are ignored.
            override fun onSelected(position: Int) {
                //防止越界
                if (position < mCategoryConfigInfo.size) {
                    //一级分类 处理
                    val parentBean: FactoryParentBean = mCategoryConfigInfo[position]
                    // Switching the top category clears the sub-category and resets the category
                    // label. Location and More filters stay as they are.
                    mTopCategoryId = (parentBean.id ?: "")
                    mTopCategoryName = (parentBean.name ?: "")
                    //二级分类id
                    mSubCategoryId = ""
                    mSubCategoryName = ""
                    mFiltraCateTv.text = "主营类目"

                    //通过 推荐的id是否为空来判断是否选中推荐
                    mCurrentIsRecommendCate = mCategoryConfigInfo[position].id.isNullOrBlank()
                    // A tab whose id is null or blank is the recommended tab, and its name is
                    // replaced by the fixed recommended label for the list and tracking. Example:
                    // a tab with id null gives mTopCategoryId "" and mCurrentIsRecommendCate true.
                    if (mCurrentIsRecommendCate) {
                        mTopCategoryName = "推荐工厂"
                    }
                    //加载数据
                    refreshFactoryData(true)
                    SensorsDataUtil.trackNavigationClk("找工厂", mTopCategoryName)
                    SensorsDataUtil.trackModuleClick("找工厂-工厂列表")
                }
            }
        })

        mBottomHintView.setOnViewClickListener(object : AuthenticationBottomHintView.OnViewClickListener {
            override fun onViewClick() {
                // For a signed-out user, an extra tracking source is pushed before the
                // authentication flow opens. A signed-in user goes straight to that flow.
                if (AccountManager.getInstance().user == null) {
                    //未登录用户-点击:神策来源
                    PPSensorSource.getInstance()
                            .push("首页底部登录提示")
                }
                //点击认证
                AuthenticationStateManager.getInstance()
                        .toAuthenticationAc(context, "首页底部认证提示")
            }
        })

        // Initial hint state: hintView is called when isIsHomeBannerShow is true, otherwise
        // showView. onAuthenticateEvent can change it later.
        if (AuthenticationStateManager.getInstance().isIsHomeBannerShow) {
            mBottomHintView.hintView()
        } else {
            mBottomHintView.showView()
        }


        // Recommended-zone list with a vertical layout manager. Its items are filled by
        // onShowFactoryStrictList.
        mFactoryZoneRv = rootView.findViewById(R.id.rv_goods_select_module)
        mFactoryZoneAdapter = HomeFactoryZoneAdapter()
        //找工厂 栏目列表
        mFactoryZoneRv.adapter = mFactoryZoneAdapter
        //设置 layoutManager
        mFactoryZoneLinearLayoutManager = LinearLayoutManager(context)
        mFactoryZoneRv.layoutManager = mFactoryZoneLinearLayoutManager

        // 请求界面数据
        mMultistatusLayout.showLoadingLayout()
        // The loading layout stays until onLoadCateConfigComplete or onLoadDataComplete replaces
        // it.
        mPresenter.refreshData()
    }


    ///父界面方法：当前Fragment切换可见状态
    override fun onHiddenChanged(hidden: Boolean) {
        // When the fragment becomes visible again, the child list reports its exposure anew. The
        // cache is reset to -1,-1, so every zone item now on screen is tracked again. Being hidden
        // does nothing.
        super.onHiddenChanged(hidden)

        if (!hidden) {
            val instance =
                    childFragmentManager.findFragmentByTag(TAG_FACTORY_LIST_FAGMENT)
            if (instance is HomeFactoryListFragment) {
                instance.onUpdateListExp()
            }
            // Example: with the cache at -1,-1 and items 0 to 2 on screen, none lies inside
            // -1..-1, so all three are tracked.
            mLastUpdateIndexCache = arrayListOf(-1, -1)
            onUpdateFactoryStrict()
        }
    }

    ///父界面方法：当前操作面板状态切换
    override fun onParentHiddenChanged(pVisible: Boolean) {
        // Acts only when the parent reports visible and this fragment is itself visible and
        // resumed, so a hidden tab reports no exposure.
        if (pVisible && isVisible && isResumed) {
            val instance =
                    childFragmentManager.findFragmentByTag(TAG_FACTORY_LIST_FAGMENT)
            if (instance is HomeFactoryListFragment) {
                instance.onUpdateListExp()
            }
            mLastUpdateIndexCache = arrayListOf(-1, -1)
            onUpdateFactoryStrict()
        }
    }


    override fun onResume() {
        super.onResume()
        // On resume, exposure is re-reported from a cleared cache, but only while
        // isVisibleToUser() returns true.
        if (isVisibleToUser()) {
            mLastUpdateIndexCache = arrayListOf(-1, -1)
            onUpdateFactoryStrict()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthenticateEvent(event: AuthenticateMessage) {
        // Type 4 with true calls showView, and type 5 with true calls hintView. False or null
        // data, and any other type, leave the hint unchanged. The data is cast to Boolean, so a
        // non-Boolean payload on these two types throws.
        if (event.type == 4) {//设置底部认证选项的隐藏与显示
            if (event.data != null) {
                if (event.data as Boolean) {
                    mBottomHintView.showView()
                }
            }
        } else if (event.type == 5) {
            if (event.data != null) {
                if (event.data as Boolean) {
                    mBottomHintView.hintView()
                }
            }
        }
    }

    @OnClick(R.id.fl_header_inquiry,
            R.id.fl_header_find_order,
            R.id.fl_header_inquiry_record,
            R.id.ll_factory_filtra_cate,
            R.id.ll_factory_filtra_site,
            R.id.ll_factory_filtra_more)
    fun onViewClick(view: View?) {
        when (view?.id) {

        //发布询价
            R.id.fl_header_inquiry -> {
                // Publishing an inquiry needs a signed-in user; without one the login screen opens
                // instead. The click is tracked in both cases.
                if (AccountManager.getInstance().user == null) {
                    activity?.let {
                        it.startActivity(
                                Intent(
                                        it,
                                        NewLoginActivity::class.java)
                        )
                    }
                } else {
                    publishConsult()
                }
                SensorsDataUtil.trackModuleClick("找工厂-发布订单")//神策埋点
            }
        //找订单
            R.id.fl_header_find_order -> {
                // Same login gate as the inquiry button. The order list opens only for a signed-in
                // user, and the click is tracked in both cases.
                if (AccountManager.getInstance().user == null) {
                    activity?.let {
                        it.startActivity(
                                Intent(
                                        it,
                                        NewLoginActivity::class.java)
                        )
                    }
                } else {
                    startActivity(FindOrderListActivity.getIntent(requireActivity()))
                }
                SensorsDataUtil.trackModuleClick("找工厂-找订单")//神策埋点
            }
        //询价记录
            R.id.fl_header_inquiry_record -> {
                // Inquiry records open without any login check.
                startActivity(Intent(activity, EnquiryRecordListActivity::class.java))
                SensorsDataUtil.trackModuleClick("找工厂-询价记录")//神策埋点
            }
        //分类
            R.id.ll_factory_filtra_cate -> {
                if (mCategoryConfigInfo.isEmpty()) {  //分类配置没加载的 不允许 使用顶部
                    return
                }
                // The popup receives the current ids and the recommended flag each time, so it can
                // mark the current selection. A null popup, when there is no context, means
                // nothing is shown.
                makeSureCateFilerPopup()?.apply {
                    updateCateConfigData(
                            mCategoryConfigInfo,
                            mTopCategoryId, mSubCategoryId,
                            mCurrentIsRecommendCate
                    )
                }?.showAtLocation(mFactoryFiltraLl, 0, 0)

            }
        //所在地
            R.id.ll_factory_filtra_site -> {
                // The current province and city ids are passed so the popup can preselect them.
                makeSureSelectAddressPopup()?.apply {
                    updateAddressData(mProvinceId, mCityId)
                }?.showAtLocation(mFactoryFiltraLl, 0, 0)
            }
        //更多
            R.id.ll_factory_filtra_more -> {
                // A cached config is fed straight into onLoadPropertyConfigComplete with
                // showPopupWindow true. That call returns Unit, which is never null, so the elvis
                // branch runs only when the cache is null. In that case the presenter loads the
                // config, given the same true flag.
                mPropertyConfigInfo?.run {
                    onLoadPropertyConfigComplete(this, true)
                } ?: run {
                    //开始网络请求
                    mPresenter.loadProperConfigData(true);
                }


            }

        }
    }


    /**
     * Caches the result, null included, and opens the More popup only when showPopupWindow is
     * true. A null result with the flag set shows a toast; a null result without it stays silent.
     * The popup gets the five current values so it can preselect them.
     */
    override fun onLoadPropertyConfigComplete(
            propertyBean: FactoryPropertyBean?,
            showPopupWindow: Boolean
    ) {
        mPropertyConfigInfo = propertyBean
        if (propertyBean == null) {
            if (showPopupWindow) {
                showToast("筛选配置数据为空")
            }
            return
        }
        //显示window
        if (showPopupWindow) {
            makeSureMoreFilerPopup()?.apply {
                updatePropertyData(
                        mPropertyConfigInfo,
                        mFactoryTypeId,
                        mFactoryAcreageId,
                        mEmployeeNum,
                        mProcessMethod,
                        mFoundryModel
                )
            }?.showAtLocation(mFactoryFiltraLl, 0, 0)
        }

    }

    /**
     * Ends the refresh and shows content, then replaces the category list. It rebuilds the tab
     * labels from the category names in order and resets every filter with the loading status.
     * mTopCategoryId survives the reset only when mCurrentIsRecommendCate is false.
     */
    override fun onLoadCateConfigComplete(cateListData: ArrayList<FactoryParentBean>) {
        mRefreshLayout.finishRefresh()
        mMultistatusLayout.showContentLayout()
        //装载一级分类数据。
        mCategoryConfigInfo = cateListData
        //刷新一级分类数据
        val itemStrArray = ArrayList<String?>(mCategoryConfigInfo.size)
        cateListData.forEach { itemStrArray.add(it.name) }
        // Tab labels come in the same order as mCategoryConfigInfo, which the tab listener depends
        // on.
        mTabLayout.setUp(itemStrArray as List<String>)
        if (itemStrArray.isNotEmpty()) {
            // A navigation event for the recommended label is tracked whenever there is at least
            // one tab.
            SensorsDataUtil.trackNavigationClk("找工厂", "推荐工厂")
        }
        mMultistatusLayout.showContentLayout()
        resetAndRefreshFactoryData(true)
    }

    /*********************************************工厂配置End************************************************************/
    /*********************************************工厂列表Start***********************************************************/


    override fun onLoadDataComplete(success: Boolean) {

        // Failure switches to the net-off layout, whose action reloads through the listener set in
        // initView. The pull indicator is finished either way.
        if (success) {
            mMultistatusLayout.showContentLayout()
            mRefreshLayout?.finishRefresh()
        } else {
            mMultistatusLayout.showNetOffLayout()
            mRefreshLayout?.finishRefresh()
        }
    }

    override fun onShowEnquiryRecordCount(enquiryCount: Int, findOrderCount: Int) {
        if (enquiryCount > 0) {
            // Counts of 10000 or more are capped: 12345 shows "9999+" and 9999 shows "9999". Zero
            // or a negative count hides the badge instead.
            mEnquiryCountTv.text =
                    if (enquiryCount < 10000) enquiryCount.toString() else "9999+"
            mEnquiryCountTv.visibility = View.VISIBLE
        } else {
            mEnquiryCountTv.visibility = View.GONE
        }

        if (findOrderCount > 0) {
            mFindOrderCountTv.text =
                    if (findOrderCount < 10000) findOrderCount.toString() else "9999+"
            mFindOrderCountTv.visibility = View.VISIBLE
        } else {
            mFindOrderCountTv.visibility = View.GONE
        }
    }

    /*********************************************工厂列表End***********************************************************/
    /*********************************************工厂推荐Start***********************************************************/
    override fun onShowFactoryStrictList(list: MutableList<FactoryStrictWrapModel>?) {
        // A null list and an empty list both hide the zone list and clear the adapter, which
        // leaves onUpdateFactoryStrict with nothing to scan.
        if (list.isNullOrEmpty()) {
            mFactoryZoneRv.visibility = View.GONE
            mFactoryZoneAdapter.setNewData(null)
        } else {
            mFactoryZoneRv.visibility = View.VISIBLE
            mFactoryZoneAdapter.setNewData(list)
        }
    }

    /*********************************************工厂推荐End***********************************************************/


    /**
     * 确认 工厂分类选择window 单例存在
     */

    private fun makeSureCateFilerPopup(): FactoryCatePopup? {
        // Returns null while the fragment has no context, so the caller's safe-call chain skips
        // showing. The popup and its two listeners are built only on the first call that has a
        // context.
        val context = context ?: return null

        if (mCateFilterPopup == null) {
            mCateFilterPopup = FactoryCatePopup(context)
            mCateFilterPopup!!.setOnFactoryCatePopupListener(object :
                    FactoryCatePopup.OnFactoryCatePopupListener {
                override fun onSelected(
                        topCategoryId: String,
                        subCategoryId: String,
                        topCateName: String,
                        subCateName: String
                ) {
                    // Stores the popup's choice and reloads the list before the label is worked
                    // out. mCurrentIsRecommendCate is not changed here; it still reflects the
                    // selected tab.
                    mTopCategoryId = topCategoryId
                    mSubCategoryId = subCategoryId
                    mTopCategoryName = topCateName
                    mSubCategoryName = subCateName
                    refreshFactoryData(true)
                    //displayName
                    var
                            // Under the recommended tab, the label is the sub name, otherwise the
                            // top name when both the top name and id are non-blank. Under a
                            // regular tab, only a sub name is shown. Example: recommended, top "A"
                            // with id "12", sub "" shows "A"; a regular tab with sub "" falls back
                            // to the default label.
                            displayName: String =
                            if (mCurrentIsRecommendCate) {
                                if (subCateName.isBlank()) {
                                    if (topCateName.isBlank() || topCategoryId.isBlank()) {
                                        ""
                                    } else {
                                        topCateName
                                    }
                                } else {
                                    subCateName
                                }
                            } else {
                                if (subCateName.isBlank()) "" else subCateName
                            }
                    if (displayName.isBlank()) {
                        mFiltraCateTv.text = "主营类目"
                    } else {
                        mFiltraCateTv.text = displayName
                    }
                }
            })
            mCateFilterPopup!!.setOnPopupStatusListener(object :
                    FactoryBasePopup.OnBasePopupStatusListener {
                // While the popup is open, the label and arrow are highlighted, and dismissing
                // reverts them. The colours use the context captured when the popup was built.
                override fun onShow() {
                    //红色
                    mFiltraCateTv.setTextColor(
                            ContextCompat.getColor(
                                    context,
                                    com.sydato.app.lib.R.color.color_FF682F
                            )
                    )
                    mFiltraCateIv.setImageResource(R.drawable.ic_factory_filtra_spread)
                }

                override fun onDismiss() {
                    //黑色
                    mFiltraCateTv.setTextColor(
                            ContextCompat.getColor(
                                    context,
                                    com.sydato.app.lib.R.color.color_333333
                            )
                    )
                    mFiltraCateIv.setImageResource(R.drawable.ic_factory_filtra_normal)
                }
            })
        }
        return mCateFilterPopup
    }

    /**
     * 确认 省份城市选择window 单例存在
     */
    private fun makeSureSelectAddressPopup(): FactoryAddressPopup? {
        // Same lazy pattern as the category popup: null without a context, built once with its
        // listeners.
        val context = context ?: return null

        if (mFactoryAddressPopup == null) {
            mFactoryAddressPopup = FactoryAddressPopup(context)
            mFactoryAddressPopup!!.setOnFactoryAddressPopupListener(object :
                    FactoryAddressPopup.OnFactoryAddressPopupListener {
                override fun onSelected(
                        provinceId: String,
                        cityId: String,
                        provinceName: String,
                        cityName: String
                ) {
                    // Only the ids are stored for filtering; the names are used only for the
                    // label.
                    mProvinceId = provinceId
                    mCityId = cityId

                    refreshFactoryData(true)
                    //displayName
                    var
                            // The city name wins when both the city id and name are non-blank,
                            // then the province name under the same rule, otherwise the default
                            // label. Example: province "P" with a blank city shows "P".
                            displayName: String =
                            if (cityId.isBlank() || cityName.isBlank()) {
                                if (provinceId.isBlank() || provinceName.isBlank()) {
                                    ""
                                } else {
                                    provinceName
                                }
                            } else {
                                cityName
                            }
                    if (displayName.isBlank()) {
                        mFiltraSiteTv.text = "所在地"
                    } else {
                        mFiltraSiteTv.text = displayName
                    }
                }
            })

            mFactoryAddressPopup!!.setOnPopupStatusListener(object :
                    FactoryBasePopup.OnBasePopupStatusListener {
                override fun onShow() {
                    //红色
                    mFiltraSiteTv.setTextColor(
                            ContextCompat.getColor(
                                    context,
                                    com.sydato.app.lib.R.color.color_FF682F
                            )
                    )
                    mFiltraSiteIv.setImageResource(R.drawable.ic_factory_filtra_spread)
                }

                override fun onDismiss() {
                    //黑色
                    mFiltraSiteTv.setTextColor(
                            ContextCompat.getColor(
                                    context,
                                    com.sydato.app.lib.R.color.color_333333
                            )
                    )
                    mFiltraSiteIv.setImageResource(R.drawable.ic_factory_filtra_normal)
                }
            })
        }
        return mFactoryAddressPopup
    }

    /**
     * 工厂 "更多"筛选
     */
    private fun makeSureMoreFilerPopup(): FactoryFilterMorePopup? {
        // Same lazy pattern as the other popups, for the five More-filter values.
        val context = context ?: return null

        if (mMoreFilterPopup == null) {
            mMoreFilterPopup = FactoryFilterMorePopup(context)
            mMoreFilterPopup!!.setOnFilterMoreListener(object : FactoryFilterMorePopup.OnFilterMoreListener {
                override fun onSelected(
                        factoryType: String?,
                        factoryAcreageId: String?,
                        employeeNum: String?,
                        processMethod: String?,
                        foundryModel: String?
                ) {
                    // Values are stored as given, null included, and the list is reloaded before
                    // the badge is updated.
                    mFactoryTypeId = factoryType
                    mFactoryAcreageId = factoryAcreageId
                    mEmployeeNum = employeeNum
                    mProcessMethod = processMethod
                    mFoundryModel = foundryModel
                    refreshFactoryData(true)

                    //展示筛选结果数量
                    var filterNum = 0
                    if (!factoryType.isNullOrBlank()) {
                        filterNum++
                    }
                    if (!factoryAcreageId.isNullOrBlank()) {
                        filterNum++
                    }
                    if (!employeeNum.isNullOrBlank()) {
                        filterNum++
                    }
                    if (!processMethod.isNullOrBlank()) {
                        filterNum++
                    }
                    if (!foundryModel.isNullOrBlank()) {
                        filterNum++
                    }

                    // Example: type "3" and employee count "2" set, with the other three null or
                    // blank, gives a badge of "2". With none set, the badge text becomes "0" and
                    // is hidden.
                    if (filterNum == 0) {
                        mFiltraMoreNumberTv.text = "0"
                        mFiltraMoreNumberTv.visibility = View.GONE
                    } else {
                        mFiltraMoreNumberTv.text = filterNum.toString()
                        mFiltraMoreNumberTv.visibility = View.VISIBLE
                    }

                }
            })
            mMoreFilterPopup!!.setOnPopupStatusListener(object : FactoryBasePopup.OnBasePopupStatusListener {
                override fun onShow() {
                    //红色
                    mFiltraMoreTv.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_FF682F))
                    mFiltraMoreIv.setImageResource(R.drawable.ic_factory_filtra_more_spread)

                }

                override fun onDismiss() {
                    //黑色
                    mFiltraMoreTv.setTextColor(ContextCompat.getColor(context, com.sydato.app.lib.R.color.color_333333))
                    mFiltraMoreIv.setImageResource(R.drawable.ic_factory_filtra_more_normal)
                }
            })
        }
        return mMoreFilterPopup
    }

    /**
     * Returns every filter and its label to default, then reloads the list. showLoadStatus is
     * passed through unchanged.
     */
    private fun resetAndRefreshFactoryData(showLoadStatus: Boolean) {

        //分类默认
        mSubCategoryId = ""
        mSubCategoryName = ""
        // The top category is cleared only in recommended mode, so a selected regular tab keeps
        // its id and name through a pull-to-refresh.
        if (mCurrentIsRecommendCate) {
            mTopCategoryId = ""
            mTopCategoryName = "推荐工厂"
        }
        mFiltraCateTv.text = "主营类目"

        // 省市 默认
        mProvinceId = ""
        mCityId = ""
        mFiltraSiteTv.text = "所在地"

        //更多
        mFactoryTypeId = ""
        mFactoryAcreageId = ""
        mEmployeeNum = ""
        mProcessMethod = ""
        mFoundryModel = ""

        //更多 展示数量
        mFiltraMoreNumberTv.text = "0"
        mFiltraMoreNumberTv.visibility = View.GONE

        //刷新
        refreshFactoryData(showLoadStatus)
    }

    /**
     * Sends the names and all nine filter values to the child list. If no child with the tag is
     * attached, nothing happens.
     */
    private fun refreshFactoryData(showLoadStatus: Boolean) {
        (childFragmentManager.findFragmentByTag(TAG_FACTORY_LIST_FAGMENT) as? HomeFactoryListFragment)?.run {
            setCateName(mTopCategoryName, mSubCategoryName)
            refreshData(
                    showLoadStatus,
                    mTopCategoryId,
                    mSubCategoryId,
                    mProvinceId,
                    mCityId,
                    mFactoryTypeId,
                    mFactoryAcreageId,
                    mEmployeeNum,
                    mProcessMethod,
                    mFoundryModel
            )
        }
    }


    /**
     * 更新 当前显示的模块曝光
     */
    private fun onUpdateFactoryStrict() {
        // Any exception in the scan or the tracking is printed and not rethrown, so callers such
        // as the offset listener are unaffected.
        try {
            //取出最新列表数据
            val recommendList = mFactoryZoneAdapter.data
            val itemSize = recommendList.size

            var displayTop = -1//第一个
            var displayBottom = -1//最后一个

            //筛选当前显示item
            for (index in 0 until itemSize) {
                // Scans every adapter position. findViewByPosition is null for a position without
                // a laid-out view, and getGlobalVisibleRect is true when part of the view is on
                // screen. The first and last such positions form the visible range.
                val findViewByPosition = mFactoryZoneLinearLayoutManager.findViewByPosition(index)
                val visible = findViewByPosition?.let {
                    it.getGlobalVisibleRect(Rect())
                } ?: false
                if (visible) {
                    if (displayTop < 0) {
                        displayTop = index
                    }
                    if (index > displayBottom) {
                        displayBottom = index
                    }
                }
            }
            //有效数据
            if (displayTop >= 0 && displayBottom >= 0 && displayTop <= displayBottom) {
                // Indices inside the previously cached range were reported last time and are
                // skipped. Example: cache 0..2 with 1..4 now visible tracks only 3 and 4.
                for (displayIndex in displayTop..displayBottom) {
                    //执行曝光
                    //过滤掉已经曝光过的索引
                    if (displayIndex >= mLastUpdateIndexCache[0] && displayIndex <= mLastUpdateIndexCache[1]) {
                        //所有已经导致曝光过了
                        continue
                    }
                    Log.d("HomeFactoryFragment", "执行曝光：" + displayIndex)
                    val itemDla: FactoryStrictWrapModel = recommendList[displayIndex]
                    when (itemDla.getItemType()) {
                        // A fixed module sends one exposure event per entry in mFixedList, each
                        // with its title and id.
                        1 -> { //固定模块
                            //神策埋点-筛选推荐-预曝光
                            itemDla.mFixedList?.forEach {
                                SensorsDataUtil.trackFactorySelectionExp(
                                        it.title ?: "",
                                        "固定专题专区",
                                        it.id
                                )
                            }
                        }
                        // A custom module sends one event. Its areaType "1", "2" or "3" maps to a
                        // zone label, any other value gives an empty label, and the id is null.
                        2 -> { //自定义模块
                            //神策埋点-筛选推荐-预曝光
                            itemDla.mCustomItem?.let {
                                SensorsDataUtil.trackFactorySelectionExp(
                                        it.title
                                                ?: "",
                                        when (it.areaType) {
                                            "1" -> "商品专区"
                                            "2" -> "商品列表专区"
                                            "3" -> "工厂店铺专区"
                                            else -> ""
                                        },
                                        null
                                )
                            }
                        }
                    }
                }
            }
            // The cache always takes the current range, even -1,-1 when nothing is visible, so
            // items that come back into view are reported again.
            mLastUpdateIndexCache[0] = displayTop
            mLastUpdateIndexCache[1] = displayBottom
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 发布询价
     */
    private fun publishConsult() {
        //点击发布询价
        val param = StoreApi.requestPrePostEnquiryVerify(0)
        // Runs a pre-check before opening the inquiry screen. The response is read by the
        // request's tag.
        mPPRequest?.excute(
                PPParamSet(param)
        ) { response ->
            val model = response.getData(param.tag) as ConsultVerifyModel?
            if (model == null) {
                // No model means the request failed, and the message of the header exception is
                // shown as a toast.
                val errorMsg = response.headException!!.message
                PPToast.show(errorMsg)
            } else {
                // A true result opens the inquiry screen directly. Otherwise a dialog shows the
                // server's hint.
                if (model.result) {
                    //跳转到询价定制
                    startActivity(
                            MyInquiryActivity.getIntent
                            (activity, "找工厂")
                    )
                } else {
                    val defaultDialog = DefaultDialog(activity)
                    defaultDialog.setTitle("提示")
                    defaultDialog.setMessage(model.hint)
                    // When identityTypeId is -1, the dialog offers dismissal plus a button that
                    // opens authentication. Any other value gets a single dismiss button.
                    if (model.identityTypeId == -1) {
                        defaultDialog.setCancelButton(
                                "我知道了"
                        ) { view: View? -> defaultDialog.dismiss() }
                        defaultDialog.setOkButton("去认证"
                        ) { view: View? ->
                            defaultDialog.dismiss()
                            //去认证页面
                            AuthenticationStateManager.getInstance()
                                    .toAuthenticationAc(activity, "发起询价")
                        }
                    } else {
                        defaultDialog.setOkButton("我知道了"
                        ) { view: View? -> defaultDialog.dismiss() }
                    }
                    defaultDialog.show()
                }
            }
        }
    }

    companion object {
        /**
         * Tag built from the list fragment's simple class name. It is used both to add the child
         * and to find it again for refreshes and exposure updates.
         */
        val TAG_FACTORY_LIST_FAGMENT: String = HomeFactoryListFragment::class.java.simpleName
    }
}
