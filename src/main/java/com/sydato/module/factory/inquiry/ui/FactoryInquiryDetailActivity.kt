/*
 * Shows one inquiry with a two-tab area and a bottom bar of action buttons, seen either from the
 * inquiring side or from the offering side depending on the entry type in the launching intent.
 * initView reads the intent extras, shows the loading layout and asks the presenter for the
 * matching detail. The presenter answers through the IView callbacks; onShowContentLayout stores
 * the model in mInquiryData, builds the tabs once and fills the info rows. initStateView turns
 * status, entry type, alreadyOffer and allowContact into the status label, the end-time text and
 * the visibility and labels of the buttons. Clicks are dispatched by each button's current label,
 * and EventBus messages and the deadline CountDownTimer change the status in place and re-run
 * initStateView.
 */
package com.sydato.module.factory.inquiry.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import butterknife.BindView
import butterknife.OnClick

import com.google.android.material.tabs.TabLayout
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DateUtils
import com.sydato.module.factory.home.widget.InfoItemLayout
import com.sydato.module.factory.inquiry.contract.FactoryInquiryDetailContract
import com.sydato.module.factory.inquiry.eventbus.FactoryInquiryMessage
import com.sydato.module.factory.inquiry.model.FactoryInquiryManager
import com.sydato.module.factory.inquiry.model.InquiryDetailModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tbruyelle.rxpermissions2.RxPermissions

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 詢價詳情
 */
class FactoryInquiryDetailActivity : PPBaseMvpActivity<FactoryInquiryDetailContract.Presenter>(),FactoryInquiryDetailContract.IView {

    /**
     * The lateinit views below are filled by ButterKnife binding from attachLayoutRes's layout,
     * and reading one before binding throws.
     */
    @BindView(R.id.tablayout)
    lateinit var mTabLayout: TabLayout
    @BindView(R.id.multistates_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    @BindView(R.id.tv_inquiry_status)
    lateinit var mTvInquiryStatus: TextView
    @BindView(R.id.tv_end_time)
    lateinit var mTvEndTime: TextView
    @BindView(R.id.item_purchase_price)
    lateinit var mItemPurchasePrice: InfoItemLayout
    @BindView(R.id.item_purchase_count)
    lateinit var mItemPurchaseCount: InfoItemLayout
    @BindView(R.id.item_delivery_date)
    lateinit var mItemDeliveyDate: InfoItemLayout
    @BindView(R.id.item_purchase_desc)
    lateinit var mItemPurchaseDesc: InfoItemLayout
    @BindView(R.id.ll_bottom_view)
    lateinit var mLlBottomView: LinearLayout
    @BindView(R.id.ll_btn_call)
    lateinit var mLlBtnCall: LinearLayout
    @BindView(R.id.tv_btn_call)
    lateinit var mTvBtnCall: TextView
    @BindView(R.id.ll_btn_cancel_inquiry)
    lateinit var mLlBtnCancelInquiry: LinearLayout
    @BindView(R.id.tv_btn_cancel_inquiry)
    lateinit var mTvBtnCancelInquiry: TextView
    @BindView(R.id.ll_btn_offer)
    lateinit var mLlBtnOffer: LinearLayout
    @BindView(R.id.tv_btn_offer)
    lateinit var mTvBtnOffer: TextView

    /**
     * Placeholder with one empty title; initTabLayout replaces it with two titles, which
     * getTabView indexes by tab position.
     */
    private var mTitles = arrayOf("")
    /**
     *  是否是第一次可见
     */
    private var mIsFirstVisibility: Boolean = true
    /**
     * 查看詢價/報價 ID
     */
    private var mDetailId: String = ""
    /**
     * 进入类型
     * 0 询价详情
     * 1 报价详情
     */
    private var mEnterType: Int = 0
    /**
     * 是否查看我的报价
     */
    private var mIsMyOffer: Boolean = false
    /**
     * 是否查看工厂报价
     */
    private var mIsCheckOffer: Boolean = false

    /**
     * 詢價資訊
     */
    private var mInquiryData: InquiryDetailModel? = null

    //遍历所有Fragment并隐藏
    private fun hideFragment(transaction: FragmentTransaction) {
        // Hides every attached fragment, including the one about to be shown; showFragment's later
        // show() in the same transaction undoes that for the target, because a transaction applies
        // its operations in order.
        supportFragmentManager.fragments.forEach {
            transaction.hide(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFactoryEvent(event: FactoryInquiryMessage) {
        // Only these two message types are handled; any other type is ignored.
        when (event.getType()) {
            FactoryInquiryMessage.INQUIRY_CONFIRM_COOPERATION_SUCCESS -> {
                if (event.data != null) {
                    // The payload is cast to Boolean, and only true triggers an update.
                    val isSuccess = event.data as Boolean
                    if (isSuccess) {
                        // The status is changed locally to 10 without a reload; initStateView then
                        // renders the cooperation state from the cached model.
                        mInquiryData?.status = 10
                        initStateView()
                    }
                }
            }
            FactoryInquiryMessage.OFFER_POST_OFFER_SUCCESS -> {
                if (event.data != null) {
                    val isSuccess = event.data as Boolean
                    if (isSuccess) {
                        // The reload always goes through loadMyOfferDetailData, whatever the entry
                        // type; its result returns to onShowContentLayout, which re-renders
                        // without rebuilding the tabs.
                        mStatesLayout.showLoadingLayout()
                        this.mPresenter.loadMyOfferDetailData(mDetailId)
                    }
                }
            }
        }
    }

    /**
     * attach Presenter To View
     */
    override fun attachPresenter(): FactoryInquiryDetailContract.Presenter {
        return FactoryInquiryDetailContract.Presenter(this)
    }

    /**
     * initialize View
     */
    override fun initView() {
        // Extras must be read before initLoadData, because the request it chooses depends on
        // mEnterType, mIsMyOffer and mDetailId.
        initImmersionBar().statusBarColor(R.color.color_FFFFFF).addTag(TAG).init()
        registerEventBus()

        initExtraData()
        initLoadData()
    }

    private fun initLoadData() {
        mStatesLayout.showLoadingLayout()

        // If mEnterType matches neither constant, the loading layout is shown but no request is
        // made.
        when (mEnterType) {
            FactoryInquiryManager.ENTER_TYPE_ENQUIRY -> {
                //查询詢價详情
                this.mPresenter.loadInquiryDetailData(mDetailId)
            }
            FactoryInquiryManager.ENTER_TYPE_OFFER -> {
                //查看报价详情
                if (mIsMyOffer) {
                    this.mPresenter.loadMyOfferDetailData(mDetailId)
                } else {
                    this.mPresenter.loadOfferDetailData(mDetailId)
                }
            }
        }
    }

    private var mCountDownTimer: CountDownTimer? = null

    private fun initExtraData() {
        // Each field is overwritten only when its extra exists, so absent extras keep the
        // defaults: entry type 0, empty id and both flags false. A null id extra also becomes an
        // empty string.
        if (intent != null) {
            if (intent.hasExtra(KEY_ENTER_TYPE)) {
                mEnterType = intent.getIntExtra(KEY_ENTER_TYPE, 0)
            }
            if (intent.hasExtra(KEY_DETAIL_ID)) {
                mDetailId = intent.getStringExtra(KEY_DETAIL_ID) ?: ""
            }
            if (intent.hasExtra(KEY_IS_MY_OFFER)) {
                mIsMyOffer = intent.getBooleanExtra(KEY_IS_MY_OFFER, false)
            }
            if (intent.hasExtra(KEY_IS_CHECK_OFFER)) {
                mIsCheckOffer = intent.getBooleanExtra(KEY_IS_CHECK_OFFER, false)
            }
        }
    }

    private fun initTabLayout() {
        // The second tab's title depends on the entry type; the first tab is always the detail
        // tab.
        if (mEnterType == FactoryInquiryManager.ENTER_TYPE_ENQUIRY) {
            mTitles = arrayOf("查看详情", "工厂报价")
        } else {
            mTitles = arrayOf("查看详情", "所有报价")
        }


        val count = mTitles.size
        // TabLayout auto-selects the first tab added while none is selected, and this happens
        // before the listener below is registered, so no onTabSelected fires for it.
        for (index in 0 until count) {
            //添加tab选项卡
            mTabLayout.addTab(mTabLayout.newTab())
            val tab = mTabLayout.getTabAt(index)
            tab?.customView = getTabView(index)
        }

        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The !! relies on every tab having been given a custom view in the loop above.
                val customView = tab.customView!!
                val tvTabTitle = customView.findViewById<TextView>(R.id.tv_tab_title)
                val rvTabLine = customView.findViewById<PUIRoundTextView>(R.id.tv_tab_indicator)
                tvTabTitle.setTextColor(ContextCompat.getColor(this@FactoryInquiryDetailActivity,R.color.color_FF682F))
                rvTabLine.visibility = View.VISIBLE

                // Switching tabs swaps the visible fragment through showFragment.
                this@FactoryInquiryDetailActivity.showFragment(tab.position)
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView!!
                val tvTabTitle = customView.findViewById<TextView>(R.id.tv_tab_title)
                val rvTabLine = customView.findViewById<PUIRoundTextView>(R.id.tv_tab_indicator)
                tvTabTitle?.setTextColor(ContextCompat.getColor(this@FactoryInquiryDetailActivity,R.color.color_666666))
                rvTabLine.visibility = View.INVISIBLE
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // Selecting the last tab fires onTabSelected and shows that fragment. Tab 0 is already
        // selected, so select() on it only reaches the empty onTabReselected, which is why
        // showFragment(0) is called explicitly.
        if (mIsCheckOffer) {
            mTabLayout.getTabAt(mTitles.size - 1)?.select()
        } else {
            mTabLayout.getTabAt(0)?.select()
            showFragment(0)
        }
    }

    private fun showFragment(pos: Int) {
        PPLog.d("showFragment", pos.toString())

        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // The tag is the position as a string, "0" or "1", so each position's fragment is created
        // once and then reused.
        val tag = pos.toString()
        hideFragment(transaction)

        var fragment = fragmentManager.findFragmentByTag(tag)

        if (fragment == null) {
            // The detail fragment receives mInquiryData only when it is created; later reloads
            // show the cached fragment and do not pass it the new model.
            if (pos == 0) {
                //詢價詳情/報價詳情
                fragment = FactoryEnquiryInfoFragment.newInstance(mInquiryData, mEnterType)
            } else {
                //工廠報價/所有報價
                fragment = FactoryOfferListFragment.newInstance(mDetailId, mEnterType)
            }
            transaction.add(R.id.fl_container, fragment, tag)
        } else {
            transaction.show(fragment)
        }

        // Unlike commit(), this does not throw when the activity state has already been saved, but
        // the change may then be lost.
        transaction.commitAllowingStateLoss()
    }

    private fun getTabView(position: Int): View {
        val mContext = this@FactoryInquiryDetailActivity
        // Inflated with no parent. Position 0 is styled as selected to match the auto-selected
        // first tab, for which the listener never fires.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_tablayout_tab2, null)
        val tvTabTitle = view.findViewById<TextView>(R.id.tv_tab_title)
        val rvTabLine = view.findViewById<PUIRoundTextView>(R.id.tv_tab_indicator)
        tvTabTitle.text = mTitles[position]
        if (position == 0) {
            tvTabTitle.setTextColor(ContextCompat.getColor(mContext,R.color.color_FF682F))
            rvTabLine.visibility = View.VISIBLE
        } else {
            tvTabTitle.setTextColor(ContextCompat.getColor(mContext,R.color.color_666666))
            rvTabLine.visibility = View.INVISIBLE
        }
        return view
    }

    /**
     * attach Layout XML
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_factory_enquiry_detail
    }

    /**
     * All three buttons route through onHandleEvent by their label text, not by which button was
     * pressed.
     */
    @OnClick(R.id.ll_btn_call, R.id.ll_btn_offer, R.id.ll_btn_cancel_inquiry)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.ll_btn_call -> {
                onHandleEvent(mTvBtnCall.text.toString())
            }
            R.id.ll_btn_offer -> {
                onHandleEvent(mTvBtnOffer.text.toString())
            }
            R.id.ll_btn_cancel_inquiry -> {
                onHandleEvent(mTvBtnCancelInquiry.text.toString())
            }
        }
    }

    private fun onHandleEvent(btnStr: String) {
        // The labels here must match exactly the texts set in initStateView and onShowOfferCount;
        // a label that matches no branch does nothing.
        when (btnStr) {
            "立即报价" -> {
                //立即報價
                startActivity(mDetailId?.let { OfferImmediatelyActivity.getEnquiryId(this, it) })
            }
            "我的报价" -> {
                //查看我的報價
                onShowMyOfferInfoDialog()
            }
            "拨打电话" -> {
                //撥打電話
                mInquiryData?.let {
                    // No call is attempted when the model or its phone number is null.
                    val phone = it.enquiryUserPhoneMob
                    if (phone != null) {
                        checkCallPhone(phone)
                    }
                }
            }
            "取消询价" -> {
                //取消詢價
                onShowCancelInquiryDialog()
            }
        }
    }


    private fun onShowMyOfferInfoDialog() {
        // The dialog opens only when the model and its offerId are non-null.
        val mOfferId = mInquiryData?.offerId
        mOfferId?.let {
            MyImmediatelyDialog(this, mOfferId).show()
        }
    }

    private fun onShowCancelInquiryDialog() {
        val dialog = DefaultDialog(this)
        dialog.setTitle("确认取消询价？")
        dialog.setMessage("取消后，工厂将不能再进行报价了")
        // The cancelling action sits on the cancel button, while the OK button only dismisses. A
        // successful cancel reaches onCancelInquirySuccess.
        dialog.setCancelButton("确认取消") {
            dialog.dismiss()
            mPresenter.loadCancelEnquiry(mDetailId)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        dialog.setOkButton("考虑一下") {
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        dialog.show()
    }

    override fun onShowErrorLayout() {
        mStatesLayout.showErrorLayout()
    }

    override fun onShowNoDataLayout() {
        mStatesLayout.showEmptyLayout()
    }

    /**
     * Every successful detail load ends here, both the first load and the reload after an offer is
     * posted.
     */
    override fun onShowContentLayout(inquiryData: InquiryDetailModel) {
        this.mInquiryData = inquiryData
        mStatesLayout.showContentLayout()
        initInquiryOrderData()
    }

    override fun onShowOfferCount(offerCount: Int) {
        var isShow = false
        // The title of tab 1 gets the count appended, so 3 gives "工厂报价(3)". If tab 1 or its custom
        // view is missing, the title is left unchanged.
        val tab = mTabLayout.getTabAt(1)
        val custom = tab?.customView
        custom?.let {
            val tvTabTitle = custom.findViewById<TextView>(R.id.tv_tab_title)
            tvTabTitle.text = "工厂报价(${offerCount})"
        }
        // The bottom bar stays visible only when the count is 0, the status is 0 and the entry is
        // an inquiry. In every other case it is hidden, overriding what initStateView set, so an
        // inquiry that has offers loses its cancel button.
        if (offerCount == 0) {
            val status = mInquiryData?.status
            if (mInquiryData != null && status != null && status == 0) {
                if (mEnterType == FactoryInquiryManager.ENTER_TYPE_ENQUIRY) {
                    isShow = true
                    mLlBottomView.visibility = View.VISIBLE
                    mLlBtnCall.visibility = View.GONE
                    mLlBtnOffer.visibility = View.GONE
                    mLlBtnCancelInquiry.visibility = View.VISIBLE
                    mTvBtnCancelInquiry.text = "取消询价"
                }
            }
        }

        if (!isShow) {
            mLlBottomView.visibility = View.GONE
        }
    }

    override fun onCancelInquirySuccess() {
        // Tells other subscribers that the inquiry was cancelled, then closes this screen.
        EventBus.getDefault().post(
            FactoryInquiryMessage(FactoryInquiryMessage.INQUIRY_CANCEL,true)
        )
        finish()
    }

    private fun initInquiryOrderData() {
        // The tabs are built only on the first load, because initTabLayout adds tabs every time it
        // runs and a reload would duplicate them.
        if (mIsFirstVisibility) {
            //初始化TabLayout
            initTabLayout()
            mIsFirstVisibility = false
        }

        // The state view is rendered before the info rows are filled.
        initStateView()

        // A price that parses to more than 0 is divided by 100 and shown with two decimals, so
        // "12345" gives "不超过123.45元". A null, unparsable, zero or negative price shows "商议".
        val price = mInquiryData?.price?.toDoubleOrNull()
        if (price != null &&  price > 0) {
            mItemPurchasePrice.setValue(String.format("不超过%.2f元", price/100))
        } else {
            mItemPurchasePrice.setValue("商议")
        }

        // A null model or quantity is rendered by the string template as "null".
        mItemPurchaseCount.setValue("${mInquiryData?.quantity}")

        // The value is taken as epoch milliseconds for Date(long). The same fallback to "商议"
        // applies when it is null, unparsable or not positive.
        val deliveryDate = mInquiryData?.deliveryDate?.toLongOrNull()
        if (deliveryDate != null && deliveryDate > 0) {
            mItemDeliveyDate.setValue(DateUtils.dateToString(Date(deliveryDate), "yyyy年MM月dd日"))
        } else {
            mItemDeliveyDate.setValue("商议")
        }
        mItemPurchaseDesc.setValue(mInquiryData?.description)


        // Only the inquiry side requests the count, so in this flow onShowOfferCount runs only
        // there and always after initStateView.
        if (mEnterType == FactoryInquiryManager.ENTER_TYPE_ENQUIRY) {
            //查询该詢價下的报价数量
            this.mPresenter.loadOfferCount(mDetailId)
        }
    }

    internal fun initStateView() {
        // The old timer is cancelled first, because re-entry from events or from onFinish would
        // otherwise leave a previous timer still writing to mTvEndTime. A null model or an
        // unlisted status matches no branch, so the views stay as they were.
        mCountDownTimer?.cancel()
        when (mInquiryData?.status) {
            0 -> {
                //詢價中
                mTvInquiryStatus.text = "询价进行中"
                mLlBottomView.visibility = View.VISIBLE
                mTvEndTime.visibility = View.VISIBLE
                // A countdown starts only when the deadline value is non-null; onStartCountDown
                // reads it as remaining milliseconds.
                mInquiryData?.countdownOfferDeadline?.let {
                    onStartCountDown(it)
                }
                if (mEnterType == FactoryInquiryManager.ENTER_TYPE_ENQUIRY) {
                    mLlBtnCall.visibility = View.GONE
                    mLlBtnOffer.visibility = View.GONE
                    mLlBtnCancelInquiry.visibility = View.VISIBLE
                    mTvBtnCancelInquiry.text = "取消询价"
                } else {
                    mLlBtnCancelInquiry.visibility = View.GONE
                    // On the offer side, an existing offer shows "我的报价" plus a call button when
                    // allowContact is 1. With no offer, only "立即报价" is shown.
                    if (mInquiryData?.alreadyOffer == true) {
                        //有报价信息
                        mLlBtnOffer.visibility = View.VISIBLE
                        mTvBtnOffer.text = "我的报价"
                        val isCall = mInquiryData?.allowContact               //是否允許撥打電話(0不允許 1允許)
                        if (isCall == 1) {
                            mLlBtnCall.visibility = View.VISIBLE
                            mTvBtnCall.text = "拨打电话"
                        } else {
                            mLlBtnCall.visibility = View.GONE
                        }
                    } else {
                        //无报价信息
                        mLlBtnCall.visibility = View.GONE
                        mLlBtnOffer.visibility = View.VISIBLE
                        mTvBtnOffer.text = "立即报价"
                    }
                }
            }
            // Status 10 hides the end time. The inquiry side hides the whole bar, and the offer
            // side keeps only the buttons for an existing offer.
            10 -> {
                //已達成合作
                mTvInquiryStatus.text = "已达成合作"
                mTvEndTime.visibility = View.GONE
                if (mEnterType == FactoryInquiryManager.ENTER_TYPE_ENQUIRY) {
                    mLlBottomView.visibility = View.GONE
                }else  {
                    mLlBtnCancelInquiry.visibility = View.GONE

                    mLlBottomView.visibility = View.VISIBLE
                    if (mInquiryData?.alreadyOffer == true) {
                        //有报价信息
                        mLlBtnOffer.visibility= View.VISIBLE
                        mTvBtnOffer.text = "我的报价"
                        val isCall = mInquiryData?.allowContact               //是否允許撥打電話(0不允許 1允許)
                        if(isCall == 1){
                            mLlBtnCall.visibility = View.VISIBLE
                            mTvBtnCall.text = "拨打电话"
                        }else{
                            mLlBtnCall.visibility = View.GONE
                        }
                    } else {
                        //无报价信息
                        mLlBtnCall.visibility = View.GONE
                        mLlBtnOffer.visibility = View.GONE
                    }
                }
            }
            // Status 20 is also reached locally when the countdown finishes, and its end-time text
            // replaces any countdown text.
            20 -> {
                //报价结束
                mTvInquiryStatus.text = "报价结束"
                mTvEndTime.visibility = View.VISIBLE
                mTvEndTime.text = "已达截止时间"
                if (mEnterType == FactoryInquiryManager.ENTER_TYPE_ENQUIRY) {
                    mLlBottomView.visibility = View.GONE
                } else {
                    mLlBottomView.visibility = View.VISIBLE
                    mLlBtnCancelInquiry.visibility = View.GONE
                    if (mInquiryData?.alreadyOffer == true) {
                        //有报价信息
                        mLlBtnOffer.visibility= View.VISIBLE
                        mTvBtnOffer.text = "我的报价"

                        val isCall = mInquiryData?.allowContact               //是否允許撥打電話(0不允許 1允許)
                        if(isCall == 1){
                            mLlBtnCall.visibility = View.VISIBLE
                            mTvBtnCall.text = "拨打电话"
                        }else{
                            mLlBtnCall.visibility = View.GONE
                        }
                    } else {
                        //无报价信息
                        mLlBtnCall.visibility = View.GONE
                        mLlBtnOffer.visibility = View.GONE
                    }
                }
            }
            // Status 30 hides the end time and chooses buttons the same way as status 10.
            30 -> {
                //报价关闭
                mTvInquiryStatus.text = "报价关闭"
                mTvEndTime.visibility = View.GONE
                if (mEnterType == FactoryInquiryManager.ENTER_TYPE_ENQUIRY) {
                    mLlBottomView.visibility = View.GONE
                } else {
                    mLlBottomView.visibility = View.VISIBLE

                    mLlBtnCancelInquiry.visibility = View.GONE
                    if (mInquiryData?.alreadyOffer == true) {
                        //有报价信息
                        mLlBtnOffer.visibility= View.VISIBLE
                        mTvBtnOffer.text = "我的报价"

                        val isCall = mInquiryData?.allowContact               //是否允許撥打電話(0不允許 1允許)
                        if(isCall == 1){
                            mLlBtnCall.visibility = View.VISIBLE
                            mTvBtnCall.text = "拨打电话"
                        }else{
                            mLlBtnCall.visibility = View.GONE
                        }
                    } else {
                        //无报价信息
                        mLlBtnCall.visibility = View.GONE
                        mLlBtnOffer.visibility = View.GONE
                    }
                }
            }
        }
    }

    fun checkCallPhone(mPhone: String) {
        // requestEach emits one result per requested permission. ACTION_CALL dials immediately and
        // needs CALL_PHONE granted. Both denial branches show the same toast.
        val mRxPermission = RxPermissions(this)
        mRxPermission.requestEach(Manifest.permission.CALL_PHONE)
            .subscribe { permission ->
                if (permission.granted) {
                    startActivity(
                        Intent(
                            Intent.ACTION_CALL,//直接拨打
                            Uri.parse("tel:$mPhone")
                        )
                    )
                } else if (permission.shouldShowRequestPermissionRationale) {
                    PPToast.show("电话权限没有开启，不能拨打")
                } else {
                    PPToast.show("电话权限没有开启，不能拨打")
                }
            }
    }

    /**
     * 启动倒计时
     * 采购报价单截止倒计时：剩余毫秒数
     */
    private fun onStartCountDown(deliveryDate: String) {
        // The deadline must be a numeric string, because toLong throws on anything else. Zero or a
        // negative value starts no timer and leaves mTvEndTime's current text.
        val time = deliveryDate.toLong()
        if (time > 0) {
            // Ticks arrive about once every 1000 ms with the remaining milliseconds. These are cut
            // to whole seconds before formatting, so 90500 becomes 90.
            mCountDownTimer = object : CountDownTimer(time, 1 * 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    //倒计时，每秒更新一次
                    mTvEndTime.text = String.format(
                        "%s后截止",
                        DateUtils.formatCountDown(millisUntilFinished / 1000)
                    )
                }

                // When time runs out, the status is set locally to 20 and the ended state is
                // rendered without asking the server.
                override fun onFinish() {
                    mInquiryData?.status = 20
                    initStateView()
                }
            }.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the timer from updating views after the activity is destroyed.
        mCountDownTimer?.cancel()
    }

    companion object {
        /**
         * These extra keys are shared by the two intent factories and initExtraData.
         */
        private const val KEY_ENTER_TYPE = "KEY_ENTER_TYPE"
        private const val KEY_DETAIL_ID = "KEY_DETAIL_ID"
        private const val KEY_IS_MY_OFFER = "KEY_IS_MY_OFFER"
        private const val KEY_IS_CHECK_OFFER = "KEY_IS_CHECK_OFFER"

        /**
         * 詢價
         */
        @JvmStatic
        fun getEnquiryIntent(context: Context?, id: String?, isCheckOffer: Boolean): Intent {
            // The enquiry intent never sets KEY_IS_MY_OFFER, so that flag keeps its default of
            // false.
            val intent = Intent(context, FactoryInquiryDetailActivity::class.java)
            intent.putExtra(KEY_DETAIL_ID, id)
            intent.putExtra(KEY_ENTER_TYPE, FactoryInquiryManager.ENTER_TYPE_ENQUIRY)
            intent.putExtra(KEY_IS_CHECK_OFFER, isCheckOffer)
            return intent
        }

        /**
         * 報價
         */
        @JvmStatic
        fun getOfferIntent(
            context: Context?,
            id: String?,
            isMyOffer: Boolean,
            isCheckOffer: Boolean
        ): Intent {
            // A null id is still put as an extra, and initExtraData turns it into an empty string.
            val intent = Intent(context, FactoryInquiryDetailActivity::class.java)
            intent.putExtra(KEY_DETAIL_ID, id)
            intent.putExtra(KEY_ENTER_TYPE, FactoryInquiryManager.ENTER_TYPE_OFFER)
            intent.putExtra(KEY_IS_MY_OFFER, isMyOffer)
            intent.putExtra(KEY_IS_CHECK_OFFER, isCheckOffer)
            return intent
        }
    }
}
