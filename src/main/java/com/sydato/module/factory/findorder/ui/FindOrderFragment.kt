/*
 * Shows a paged list of enquiry items in one of three modes, picked by the page-type argument, and
 * drives it through a presenter that reports back via onShowEnquiryListData and
 * onIsOfferDetailType. initView sets up the adapter, header banner, pull-to-refresh and load-more,
 * keyboard search and the empty state; the first onResume starts the first load. Search text, the
 * location popup and two sort toggles write filter fields on the presenter and then call
 * refreshData. Pull-to-refresh and the empty-state action instead reset the widgets and call
 * resetFiltrateAndRefreshData. An EventBus subscriber reloads the list after a successful offer.
 */
package com.sydato.module.factory.findorder.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.WechatSubscribeManager
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.R
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.module.factory.enter.ui.activity.FactoryEnterActivity
import com.sydato.module.factory.findorder.contract.FindOrderListContract
import com.sydato.module.factory.findorder.model.EnquiryItemBean
import com.sydato.module.factory.inquiry.eventbus.FactoryInquiryMessage
import com.sydato.module.factory.inquiry.model.InquiryDetailModel
import com.sydato.module.factory.inquiry.ui.FactoryInquiryDetailActivity
import com.sydato.module.home.popup.FactoryAddressPopup
import com.sydato.module.home.popup.FactoryBasePopup
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The view side of FindOrderListContract: the presenter is created from attachPresenter and is
 * reached as mPresenter.
 */
class FindOrderFragment : PPBaseMvpFragment<FindOrderListContract.Presenter>(), FindOrderListContract.IView {

    companion object {
        /**
         * Page-type values stored by newInstance and read in both attachPresenter and initView.
         * The adapter treats any other value like TYPE_ALL_ENQUIRY, but onIsOfferDetailType opens
         * nothing for it.
         */
        const val TYPE_ALL_ENQUIRY = 0              //全部询价列表
        const val TYPE_MINE_ENQUIRY = 1             //工厂询价报价俱乐部（我已加入的）
        const val TYPE_COOPERATION_ENQUIRY = 2      //工厂询价报价俱乐部(我已合作的)

        private const val KEY_PAGE_TYPE = "key_page_type"

        /**
         * Keeps the page type in the fragment arguments, not in a field, so it is read back from
         * the same Bundle the framework restores.
         */
        @JvmStatic
        fun newInstance(pageType:Int): Fragment {
            return FindOrderFragment().apply {
                arguments = Bundle().apply {
                    putInt(KEY_PAGE_TYPE, pageType)
                }
            }
        }
    }

    /**
     * Set to true once the first load has been started, so only the first onResume loads; later
     * resumes keep the current list.
     */
    private var isFirstLoading = false

    /**
     * Copy of the page type used by the click handlers, onIsOfferDetailType, onInquiryEvent and
     * the adapter. It stays 0 until initView runs.
     */
    private var mEnterType = 0

    @BindView(R.id.recyclerview)
    lateinit var mContentRv: RecyclerView

    @BindView(com.galvito.pilaipiwang.R.id.multistatuslayout)
    lateinit var mMultiStatesLayout: PUIMultiStatesLayout

    @BindView(com.galvito.pilaipiwang.R.id.refreshlayout)
    lateinit var mRefreshLayout: RefreshLayout

    /**
     * Made visible only when a replacing load returns an empty list and hidden on any non-empty
     * replace. Its click runs the same branch as the list's header banner.
     */
    @BindView(com.galvito.pilaipiwang.R.id.view_empty_status_header_banner)
    lateinit var mEmptyStatusHeaderView: View

    /**
     * Shown only in TYPE_ALL_ENQUIRY mode; in the other modes it keeps whatever visibility the
     * layout gives it.
     */
    @BindView(com.galvito.pilaipiwang.R.id.ll_topbar_search_container)
    lateinit var mSearchContainerLl: View

    @BindView(com.galvito.pilaipiwang.R.id.et_topbar_search_content)
    lateinit var mSearchEt: EditText

    @BindView(com.galvito.pilaipiwang.R.id.tv_topbar_search)
    lateinit var mSearchTv: TextView

    @BindView(com.galvito.pilaipiwang.R.id.ll_filtra_container)
    lateinit var mFiltraContainerLl: View

    @BindView(com.galvito.pilaipiwang.R.id.tv_filtra_location)
    lateinit var mFiltraLocationTv: TextView

    @BindView(com.galvito.pilaipiwang.R.id.iv_filtra_location)
    lateinit var mFiltraLocationIv: ImageView

    /**
     * The tags on this icon and on mFiltraEndtimeIv hold the sort state as 0, 2 or 1, matching the
     * strings "", "2" and "1" that onViewClick writes to the presenter.
     */
    @BindView(com.galvito.pilaipiwang.R.id.iv_filtra_number)
    lateinit var mFiltraNumberIv: ImageView

    @BindView(com.galvito.pilaipiwang.R.id.iv_filtra_endtime)
    lateinit var mFiltraEndtimeIv: ImageView

    /**
     * Created once by makeSureSelectAddressPopup and then reused, so its listeners are attached
     * only once.
     */
    private var mAddressPopup: FactoryAddressPopup? = null

    /**
     * Assigned in initView; onShowEnquiryListData and the click listeners depend on that having
     * run.
     */
    private lateinit var mAdapter: InquiryAdapter

    override fun attachLayoutRes(): Int {
        return com.galvito.pilaipiwang.R.layout.fragment_findorder_list_layout
    }

    override fun attachPresenter(): FindOrderListContract.Presenter {
        // Falls back to TYPE_ALL_ENQUIRY when arguments are missing, the same default initView
        // uses for mEnterType, so presenter and view agree on the mode.
        return FindOrderListContract.Presenter(this, arguments?.getInt(KEY_PAGE_TYPE, TYPE_ALL_ENQUIRY) ?: TYPE_ALL_ENQUIRY)
    }

    override fun initView(rootView: View) {

        //注册事件
        registerEventBus()

        mEnterType = arguments?.getInt(KEY_PAGE_TYPE, TYPE_ALL_ENQUIRY) ?: TYPE_ALL_ENQUIRY
        if (mEnterType == TYPE_ALL_ENQUIRY) {
            mSearchContainerLl.visibility = View.VISIBLE
            mFiltraContainerLl.visibility = View.VISIBLE
        }

        // recyclerview
        mAdapter = InquiryAdapter()
        mContentRv.layoutManager = LinearLayoutManager(mContentRv.context)
        mContentRv.adapter = mAdapter
        // Whole-item tap. Nothing happens when enquiryId is null. In all-enquiry mode
        // checkIsOfferValid gets two callbacks: the first asks isOfferDetailType, whose answer
        // arrives in onIsOfferDetailType, and the second opens FactoryEnterActivity. The other
        // modes open the detail screen straight away with flags true, false.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val itemBean = adapter.data[position] as EnquiryItemBean
            itemBean.enquiryId?.let {
                if (mEnterType == TYPE_ALL_ENQUIRY) {
                    mPresenter.checkIsOfferValid({
                        mPresenter.isOfferDetailType(itemBean.enquiryId)
                    }, {
                        startActivity(Intent(context, FactoryEnterActivity::class.java))
                    })
                } else {
                    startActivity(FactoryInquiryDetailActivity.getOfferIntent(context, itemBean.enquiryId, true, false))
                }
            }
        }
        // Fires only for the two child ids registered by addOnClickListener at the end of convert.
        // The quote button runs the same checkIsOfferValid path as an all-mode item tap; the check
        // button opens the detail screen directly.
        mAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            val itemBean = adapter.data[position] as EnquiryItemBean
            when (view?.id) {
                com.galvito.pilaipiwang.R.id.tv_btm_operation_inquiry -> {  //立即报价
                    mPresenter.checkIsOfferValid({
                        mPresenter.isOfferDetailType(itemBean.enquiryId)
                    }, {
                        startActivity(Intent(context, FactoryEnterActivity::class.java))
                    })
                }
                com.galvito.pilaipiwang.R.id.tv_btm_operation_check -> {    //查看询价
                    startActivity(FactoryInquiryDetailActivity.getOfferIntent(context, itemBean.enquiryId, true, false))
                }
            }
        }

        //添加头部的banner widget
        val inflater: LayoutInflater = LayoutInflater.from(activity)
        // Inflated against headerLayout only for layout params (attachToRoot is false);
        // addHeaderView attaches it further down.
        val headerBanner = inflater.inflate(com.galvito.pilaipiwang.R.layout.item_factory_findorder_banner_layout, mAdapter.headerLayout, false).apply {
            setOnClickListener {
                activity?.let {
                    // When checkIsBanWechat() is true, jumpToLink is called with a flag that is
                    // true only if AccountManager has a store. Otherwise needToMiniWx is set
                    // before bindWechat() is called.
                    if (WechatSubscribeManager.getInstance().checkIsBanWechat()) {
                        if (AccountManager.getInstance().getStore() != null) {
                            WechatSubscribeManager.getInstance().jumpToLink(it, true)
                        } else {
                            WechatSubscribeManager.getInstance().jumpToLink(it, false)
                        }
                    } else {
                        //重定向公众号
                        WechatSubscribeManager.getInstance().needToMiniWx = true
                        WechatSubscribeManager.getInstance().bindWechat()
                    }
                }
            }
        }
        // Same handler as the header banner, for the banner view that shows above the empty state.
        mEmptyStatusHeaderView.setOnClickListener {
            activity?.let {
                if (WechatSubscribeManager.getInstance().checkIsBanWechat()) {
                    if (AccountManager.getInstance().getStore() != null) {
                        WechatSubscribeManager.getInstance().jumpToLink(it, true)
                    } else {
                        WechatSubscribeManager.getInstance().jumpToLink(it, false)
                    }
                } else {
                    //重定向公众号
                    WechatSubscribeManager.getInstance().needToMiniWx = true
                    WechatSubscribeManager.getInstance().bindWechat()
                }
            }
        }
        mAdapter.addHeaderView(headerBanner)

        //下拉刷新和加载更多
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Puts the search box, location label and both sort icons back to their defaults, and
            // the tags back to 0, so the widgets match the filters the presenter resets. The next
            // sort tap then starts again at descending.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mSearchEt.setText("")
                mFiltraLocationTv.text = "工厂地址"
                mFiltraNumberIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_default_sort_normal_style)
                mFiltraNumberIv.tag = 0
                mFiltraEndtimeIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_default_sort_normal_style)
                mFiltraEndtimeIv.tag = 0
                mMultiStatesLayout.showLoadingLayout()
                mPresenter.resetFiltrateAndRefreshData()
            }

            // Asks the presenter for the next page; the result comes back with isReplace false and
            // is appended.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadListData()
            }
        })

        //软键盘Action事件
        mSearchEt.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Goes through onViewClick so keyboard search and the search button share the same
                // code.
                mSearchTv.performClick()
            }
            return@setOnEditorActionListener true
        }

        //空状态唤起刷新
        mMultiStatesLayout.setEmptyLayout("暂无相关数据内容", "刷新", true)
        mMultiStatesLayout.setOnMultiStatesActionListener(PUIMultiStatesLayout.OnMultiStatesActionListener { view, type ->

            if (type == PUIMultiStatesLayout.MultiStatesType.STATES_EMPTY) {
                mSearchEt.setText("")
                mFiltraLocationTv.text = "工厂地址"
                mFiltraNumberIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_default_sort_normal_style)
                mFiltraNumberIv.tag = 0
                mFiltraEndtimeIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_default_sort_normal_style)
                mFiltraEndtimeIv.tag = 0
                mMultiStatesLayout.showLoadingLayout()
                mPresenter.resetFiltrateAndRefreshData()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs once per fragment instance, after initView has bound the views and created the
        // adapter.
        if (!isFirstLoading) {
            isFirstLoading = true
            mMultiStatesLayout.showLoadingLayout()
            mPresenter.refreshData()
        }
    }

    /**
     * Shows content and ends both the refresh and load-more animations whichever one started the
     * request. A replace with an empty list then switches to the empty layout. An append with an
     * empty list marks that there is no more data.
     */
    override fun onShowEnquiryListData(isReplace: Boolean, enquiryList: List<EnquiryItemBean>) {
        mMultiStatesLayout.showContentLayout()
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (isReplace) {
            mAdapter.setNewData(enquiryList)
            if (enquiryList.isEmpty()) {
                mMultiStatesLayout.showEmptyLayout()
                mEmptyStatusHeaderView.visibility = View.VISIBLE
            } else {
                mEmptyStatusHeaderView.visibility = View.GONE
            }
        } else {
            mAdapter.addData(enquiryList)
            if (enquiryList.isEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        }

    }

    /**
     * ButterKnife sends all four ids here; the when picks the action by view id.
     */
    @OnClick(com.galvito.pilaipiwang.R.id.tv_topbar_search, com.galvito.pilaipiwang.R.id.ll_filtra_location, com.galvito.pilaipiwang.R.id.ll_filtra_number, com.galvito.pilaipiwang.R.id.ll_filtra_endtime)
    fun onViewClick(view: View?) {
        when (view?.id) {
            com.galvito.pilaipiwang.R.id.tv_topbar_search -> {
                // The keyword is trimmed, and an empty result clears it. Location and sort filters
                // stay as they are, and refreshData reloads with all current presenter fields.
                val searchWords = mSearchEt.text.toString().trim()
                mPresenter.mKeyWord = searchWords
                mMultiStatesLayout.showLoadingLayout()
                mPresenter.refreshData()
                // Hides the keyboard only while the fragment still has a context.
                context?.let { DeviceUtil.hideKeyboard(activity) }
            }
            com.galvito.pilaipiwang.R.id.ll_filtra_location -> {    //选择地址
                // The popup is null when the fragment has no context, and the ?. calls below then
                // do nothing.
                val selectPopup = makeSureSelectAddressPopup()
                val provinceId = mPresenter.mProvinceId
                val cityId = mPresenter.mCityId
                // Hands the presenter's current province and city ids to the popup before showing
                // it under the filter bar.
                selectPopup?.updateAddressData(provinceId, cityId)
                selectPopup?.showAtLocation(mFiltraContainerLl, 0, 0)
            }
            com.galvito.pilaipiwang.R.id.ll_filtra_number -> {  //按数量排序
                // A tag that was never set counts as 0. Each tap moves one step: 0 to 2 (sort
                // "2"), 2 to 1 (sort "1"), then 1 or any other tag to 0 (sort cleared).
                val mOrderNumTag = (mFiltraNumberIv.tag ?: 0)
                when (mOrderNumTag) {
                    0 -> {
                        mFiltraNumberIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_default_sort_descending_style)
                        mFiltraNumberIv.tag = 2
                        mPresenter.mQuantitySort = "2"
                    }
                    2 -> {
                        mFiltraNumberIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_default_sort_ascending_style)
                        mFiltraNumberIv.tag = 1
                        mPresenter.mQuantitySort = "1"
                    }
                    else -> {
                        mFiltraNumberIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_default_sort_normal_style)
                        mFiltraNumberIv.tag = 0
                        mPresenter.mQuantitySort = ""
                    }
                }
                // Every sort change reloads from the first page through refreshData, keeping the
                // keyword and location.
                mMultiStatesLayout.showLoadingLayout()
                mPresenter.refreshData()
            }
            com.galvito.pilaipiwang.R.id.ll_filtra_endtime -> { //按截止时间排序
                // Same three-step cycle as the quantity sort, here writing mOfferDeadlineSort.
                val mEndTimeSortTag = (mFiltraEndtimeIv.tag ?: 0)
                when (mEndTimeSortTag) {
                    0 -> {
                        mFiltraEndtimeIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_default_sort_descending_style)
                        mFiltraEndtimeIv.tag = 2
                        mPresenter.mOfferDeadlineSort = "2"
                    }
                    2 -> {
                        mFiltraEndtimeIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_default_sort_ascending_style)
                        mFiltraEndtimeIv.tag = 1
                        mPresenter.mOfferDeadlineSort = "1"
                    }
                    else -> {
                        mFiltraEndtimeIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_default_sort_normal_style)
                        mFiltraEndtimeIv.tag = 0
                        mPresenter.mOfferDeadlineSort = ""
                    }
                }
                mMultiStatesLayout.showLoadingLayout()
                mPresenter.refreshData()
            }
        }
    }

    /**
     * Returns null with no context; otherwise builds the popup on the first call and returns the
     * cached one after that.
     */
    private fun makeSureSelectAddressPopup(): FactoryAddressPopup? {
        val popupContext = context ?: run {
            return null
        }
        if (mAddressPopup == null) {
            mAddressPopup = FactoryAddressPopup(popupContext).apply {
                setOnFactoryAddressPopupListener(object : FactoryAddressPopup.OnFactoryAddressPopupListener {
                    // Stores the ids first, then picks the label. The city name is used if cityId
                    // and cityName are both non-blank, else the province name under the same test,
                    // else the default label. For example, province "A" with an empty cityId shows
                    // "A".
                    override fun onSelected(provinceId: String, cityId: String, provinceName: String, cityName: String) {
                        mPresenter.mProvinceId = provinceId
                        mPresenter.mCityId = cityId
                        val displayContent: String = when {
                            cityId.isNotBlank() && cityName.isNotBlank() -> cityName
                            provinceId.isNotBlank() && provinceName.isNotBlank() -> provinceName
                            else -> ""
                        }
                        if (displayContent.isBlank()) {
                            mFiltraLocationTv.text = "工厂地址"
                        } else {
                            mFiltraLocationTv.text = displayContent
                        }
                        mMultiStatesLayout.showLoadingLayout()
                        mPresenter.refreshData()
                    }
                })
                // Highlights the label and arrow while the popup is open and restores them on
                // dismiss. Both colours come from the context captured when the popup was built.
                setOnPopupStatusListener(object : FactoryBasePopup.OnBasePopupStatusListener {
                    override fun onShow() {
                        mFiltraLocationTv.setTextColor(ContextCompat.getColor(popupContext, R.color.color_FF682F))
                        mFiltraLocationIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_factory_filtra_spread)
                    }

                    override fun onDismiss() {
                        mFiltraLocationTv.setTextColor(ContextCompat.getColor(popupContext, R.color.color_333333))
                        mFiltraLocationIv.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_factory_filtra_normal)
                    }
                })
            }
        }
        return mAddressPopup
    }

    /**
     * Answer to isOfferDetailType. A blocked account gets a dialog with only an OK button and
     * blockReason, and no screen opens. Otherwise all-enquiry mode opens the detail screen with
     * flag true when alreadyOffer is true and false when not; the two club modes always pass true.
     */
    override fun onIsOfferDetailType(data: InquiryDetailModel?) {
        if (data?.block == true) {  //封禁账号处理
            val okDialog = DefaultDialog(activity)
            okDialog.setTitle("无法报价")
            okDialog.hideCancelBtn()
            okDialog.setMessage(data.blockReason)
            okDialog.setCanceledOnTouchOutside(false)
            okDialog.setOkButton("我知道了") { okDialog.dismiss() }
            okDialog.show()
            return
        }

        when (mEnterType) {
            TYPE_ALL_ENQUIRY -> {   //全部询价情况处理（再询价，查询价）
                if (data?.alreadyOffer == true) {
                    startActivity(FactoryInquiryDetailActivity.getOfferIntent(context, data.enquiryId, true, false))
                } else {
                    startActivity(FactoryInquiryDetailActivity.getOfferIntent(context, data?.enquiryId, false, false))
                }
            }
            TYPE_MINE_ENQUIRY, TYPE_COOPERATION_ENQUIRY -> {    //已加入俱乐部（查询价，已合作的查询价）
                startActivity(FactoryInquiryDetailActivity.getOfferIntent(context, data?.enquiryId, true, false))
            }
        }
    }

    /**
     * Delivered on the main thread. After a posted offer, all-enquiry and joined-club lists reload
     * so the item's offered state updates; the cooperation list does not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInquiryEvent(event: FactoryInquiryMessage) {
        if (event.type == FactoryInquiryMessage.OFFER_POST_OFFER_SUCCESS) {
            if (mEnterType == TYPE_ALL_ENQUIRY || mEnterType == TYPE_MINE_ENQUIRY) {
                mPresenter.refreshData()
            }
        }
    }


    /**
     * Inner class so that convert can read mEnterType. It starts with no data, and setNewData and
     * addData fill it.
     */
    private inner class InquiryAdapter : BaseQuickAdapter<EnquiryItemBean, BaseViewHolder>(com.galvito.pilaipiwang.R.layout.item_factory_findorder_list, null) {

        /**
         * Views are recycled, so every conditional part is reset first: texts and spans cleared,
         * status and buttons set to GONE. The status and mode branches then turn back on only what
         * the item needs.
         */
        override fun convert(helper: BaseViewHolder, item: EnquiryItemBean) {
            //标题
            helper.getView<TextView>(com.sydato.app.biz.ad.R.id.tv_title).text = item.title ?: ""

            //图片
            helper.getView<ImageView>(com.galvito.pilaipiwang.R.id.iv_cover_avater).let {
                ImageUtils.loadImageWithGlide(mContext, it, item.processImage ?: "")
            }

            //目标单价：
            helper.getView<TextView>(com.sydato.app.biz.home.R.id.tv_price).let {
                // A price that is null or not numeric counts as 0. The parsed value is divided by
                // 100, so "1250" shows 12.50, and anything not above 0 shows the negotiable text.
                val originalPrice: Double = item.price?.toDoubleOrNull() ?: 0.00
                val showPrice = originalPrice / 100

                val showPriceStr: CharSequence
                if (showPrice > 0) { //价格内容
                    showPriceStr = String.format("目标单价：%.2f元", showPrice)
                } else {    //商议内容
                    showPriceStr = "目标单价：商议"
                }

                it.text = showPriceStr
            }

            //订单数量：
            helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_quantity).let {
                val showOrderNumStr: CharSequence = String.format("订单数量：" + item.quantity + "件")
                it.text = showOrderNumStr
            }

            //加工地点：
            helper.getView<PUISpanTextView>(com.galvito.pilaipiwang.R.id.tv_location).let {
                it.clearSpanConfig()

                //地点名称
                val builder = StringBuilder()
                // Ids that fail to parse become 0. Only when both ids are -1 is the no-limit label
                // shown; otherwise province and city names that are not null are joined with a
                // space.
                val tmpProvinceId = item.provinceId?.toIntOrNull() ?: 0
                val tmpCityId = item.cityId?.toIntOrNull() ?: 0
                if (tmpProvinceId == -1 && tmpCityId == -1) {
                    builder.append("不限").append(" ")
                } else {
                    item.provinceName?.let {
                        builder.append(it).append(" ")
                    }
                    item.cityName?.let {
                        builder.append(it)
                    }
                }
                it.text = builder.toString()

                //右侧图标
                it.setSpan(com.galvito.pilaipiwang.R.drawable.ic_factory_findorder_location, 0)
            }

            //订单倒计时（红色）
            helper.getView<PUISpanTextView>(com.galvito.pilaipiwang.R.id.tv_deadline_days).let {
                it.text = ""
                it.clearSpanConfig()
            }

            //订单底部描述文案
            helper.getView<PUISpanTextView>(com.galvito.pilaipiwang.R.id.tv_btm_operation_desc).let {
                it.text = ""
                it.clearSpanConfig()
            }

            //订单状态
            helper.getView<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.tv_status).let {
                it.visibility = View.GONE
            }

            //底部操作 查询价
            helper.getView<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.tv_btm_operation_check).let {
                it.visibility = View.GONE
            }

            //底部操作 已报价
            helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_already_offer).let {
                it.visibility = View.GONE
            }

            //底部操作 立即询价：
            helper.getView<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.tv_btm_operation_inquiry).let {
                it.visibility = View.GONE
            }

            //布局显示
            helper.setGone(com.galvito.pilaipiwang.R.id.ll_top_container, false)
                    .setGone(com.galvito.pilaipiwang.R.id.ll_btm_operation_container, false)
            when (item.status) {
                "0" -> {    //报价中
                    helper.setGone(com.galvito.pilaipiwang.R.id.ll_top_container, true)
                            .setGone(com.galvito.pilaipiwang.R.id.ll_btm_operation_container, true)

                    //截止倒计时
                    helper.getView<PUISpanTextView>(com.galvito.pilaipiwang.R.id.tv_deadline_days).let {
                        it.text = "报价截止剩余 "
                        // Negative or unparseable remaining days show as 0; for example "-3" shows
                        // 0天. The count is appended as a coloured span after the prefix text.
                        val tmpRemainDeadlineDay: Int = item.offerDeadlineRemainDays?.toIntOrNull() ?: 0
                        val showRemainDeadlineDay = if (tmpRemainDeadlineDay < 0) 0 else tmpRemainDeadlineDay
                        it.setSpan("${showRemainDeadlineDay}天", ContextCompat.getColor(mContext, R.color.color_FF682F), it.length())
                    }

                    //剩余报价数
                    helper.getView<PUISpanTextView>(com.galvito.pilaipiwang.R.id.tv_btm_operation_desc).let {
                        it.text = "剩余报价数 "
                        // Unparseable or null counts show as 0个.
                        val remainOfferNumber: Int = item.remainOfferNumber?.toIntOrNull() ?: 0
                        it.setSpan("${remainOfferNumber}个", ContextCompat.getColor(mContext, R.color.color_FF682F), it.length())
                    }
                }
                "10" -> {    //已合作
                    helper.setGone(com.galvito.pilaipiwang.R.id.ll_btm_operation_container, true)

                    //状态
                    helper.getView<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.tv_status).let {
                        it.visibility = View.VISIBLE
                        it.text = "达成合作"
                        it.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_p50_4A90E2))
                    }

                    //提示文案
                    helper.getView<PUISpanTextView>(com.galvito.pilaipiwang.R.id.tv_btm_operation_desc).let {
                        // For cooperated items the bottom text is the server hint, or empty when
                        // null.
                        it.text = item.hint ?: ""
                    }
                }
                "20" -> {   //报价结束
                    //状态
                    helper.getView<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.tv_status).let {
                        it.visibility = View.VISIBLE
                        it.text = "报价结束"
                        it.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_p50_000000))
                    }
                }
                "30" -> {   //已关闭
                    //状态
                    helper.getView<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.tv_status).let {
                        it.visibility = View.VISIBLE
                        it.text = "已关闭"
                        it.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_p50_000000))
                    }
                }
            }

            //查询价
            when (mEnterType) {
                // Club modes always show the check button. Otherwise an item already offered shows
                // the check button and the offered label, and any other item shows the quote
                // button.
                TYPE_MINE_ENQUIRY,
                TYPE_COOPERATION_ENQUIRY -> {
                    helper.getView<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.tv_btm_operation_check)?.visibility = View.VISIBLE
                }
                else -> {
                    if (item.alreadyOffer == true) {
                        helper.getView<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.tv_btm_operation_check)?.visibility = View.VISIBLE
                        helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_already_offer)?.visibility = View.VISIBLE
                    } else {
                        helper.getView<PUIRoundTextView>(com.galvito.pilaipiwang.R.id.tv_btm_operation_inquiry)?.visibility = View.VISIBLE
                    }
                }
            }

            //设置Item子控件点击
            helper.addOnClickListener(com.galvito.pilaipiwang.R.id.tv_btm_operation_check, com.galvito.pilaipiwang.R.id.tv_btm_operation_inquiry)
        }
    }
}
