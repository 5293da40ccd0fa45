/*
 * Shows the detail screen for one after-sale case, either a refund keyed by ppOrderId or a
 * replacement keyed by replacementid, and lets the user act on it. Intent extras are read first,
 * then header and footer views are inflated into a RecyclerView whose body rows hold goods images,
 * and the presenter is created before any load. loadData picks the refund or replacement request,
 * and the presenter answers through the IView callbacks, which bind header text, footer images and
 * up to three action buttons according to flowStatus and identiyType. Clicks are routed by the
 * button's displayed label, so labels set while binding must match the strings in OnStatusListener
 * and showDialog exactly. Successful actions reload the detail, and replacement actions also post
 * a ReplacementEventMessage on EventBus.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.refund

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectRefundDetailBean
import com.galvito.pilaipiwang.goodselect.model.UselectReplacementDetailBean
import com.galvito.pilaipiwang.goodselect.presenter.UselectRefundDetailResultContrat
import com.galvito.pilaipiwang.goodselect.ui.activity.arbitration.UselectApplyArbitrationActivity
import com.galvito.pilaipiwang.goodselect.ui.activity.arbitration.UselectArbitationDetailActivity
import com.galvito.pilaipiwang.goodselect.ui.adapter.UselectImageAdapter
import com.galvito.pilaipiwang.goodselect.ui.adapter.UselectRefundDetailAdapter
import com.galvito.pilaipiwang.goodselect.view.UselectTopbarRefundDetailView
import com.galvito.pilaipiwang.model.eventbus.ReplacementEventMessage
import com.galvito.pilaipiwang.photoselector.model.PhotoModel
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity
import com.galvito.pilaipiwang.presenter.base.BaseMvpActivity
import com.galvito.pilaipiwang.ui.activity.other.WebShopgetMoneyActivity
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DateUtils
import com.sydato.app.lib.utils.StringUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tbruyelle.rxpermissions2.RxPermissions
import org.greenrobot.eventbus.EventBus
import java.io.Serializable
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Implements the presenter's IView contract; every lateinit view below is assigned in initView,
 * initHeader or initFooder during onCreate, so reading one earlier throws
 * UninitializedPropertyAccessException.
 */
class UselectRefundDetailActivity : BaseMvpActivity<UselectRefundDetailResultContrat.Presenter>(),
    UselectRefundDetailResultContrat.IView {
    lateinit var mTopbar: UselectTopbarRefundDetailView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mRlRefresh: RelativeLayout
    lateinit var mBtRefresh: PUIRoundTextView
    /**
     * Main list adapter: its header is the inflated summary view, its footer holds proof images
     * and action buttons, and the rows between them come from goodsImagesArray in onLoadSuccess.
     */
    lateinit var mAdapter: UselectRefundDetailAdapter
    /**
     * Horizontal adapter for proof images in the footer; its data items are image paths that the
     * click handler turns into PhotoModel entries for the preview screen.
     */
    lateinit var mImgAdapter: UselectImageAdapter
    lateinit var mHearder: View
    lateinit var mFooder: View
    lateinit var mTvState: TextView
    lateinit var mTvAddTime: TextView
    lateinit var mTvOrderAddTime: TextView
    lateinit var mTvAgreedTime: TextView
    lateinit var mTvMchDisagreeTime: TextView
    lateinit var mTvGoodsType: TextView
    lateinit var mTvBuyerName: TextView
    lateinit var mTvSellerName: TextView
    lateinit var mTvRefundNum: TextView
    lateinit var mTvRefundtype: TextView
    lateinit var mTvRefundFee: TextView
    lateinit var mTvTypeContent: TextView
    lateinit var mTvProofreason: TextView
    lateinit var mLlImgList: LinearLayout
    lateinit var mLlGoodsList: LinearLayout
    lateinit var mImgRecyclerView: RecyclerView
    lateinit var mFlowStatusRemarks: TextView
    lateinit var mCopy: TextView
    /**
     * The three footer action buttons start hidden and share one OnStatusListener; the bind
     * methods set their visibility and label, and the label alone decides what a click does.
     */
    lateinit var mButton01: PUIRoundTextView
    lateinit var mButton02: PUIRoundTextView
    lateinit var mButton03: PUIRoundTextView
    lateinit var mTvSn: TextView
    lateinit var mllAgreedTime: LinearLayout
    lateinit var mLLMchDisagreeTime: LinearLayout
    /**
     * Refund order key read from PPORDERID; the refund load, cancel and arbitration calls use it
     * with !!, so a refund screen opened without this extra throws when those paths run.
     */
    var ppOrderId: String? = null
    var orderId: String? = null
    /**
     * Role value from IDENTIYTYPE, defaulting to 0; the order-detail menu sends 0 to the Flutter
     * route and any other value to SellerOrderDetailActivity, while several footer statuses hide
     * every action when it equals 1.
     */
    var identiyType = 0

    //是否是补发详情
    var refundType = false
    /**
     * When true, onCreate shows a sync dialog and delays the first load by three seconds instead
     * of loading at once.
     */
    var synchtype = false

    /**
     * Order matters: extras must be read before initView and initTopBar because both test
     * replacementid, and the presenter must exist before loadData, which the delayed path also
     * reaches later on the main thread.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uselect_refund_detail)
        val intent = intent
        initIntent(intent)
        initView()
        initTopBar()
        mPresenter = UselectRefundDetailResultContrat.Presenter(this)
        if (synchtype) {
            isFastDouble()
        } else {
            loadData()
        }
    }

    /**
     * Waits 3 * 1000L = 3000 ms on the shared timer, then hops to the main looper because a
     * TimerTask runs on the Timer's own background thread and dialogs and views may only be
     * touched on the UI thread. The loading dialog is dismissed in the same posted block, right
     * before the load starts.
     */
    fun isFastDouble() {
        showLoadingDialog("正在同步数据...", true, false)
        timer.schedule(object : TimerTask() {
            override fun run() {
                Handler(Looper.getMainLooper()).post {
                    dismissLoadingDialog()
                    loadData()
                }
            }
        }, 3 * 1000L)
    }

    /**
     * One Timer per activity, created at construction; it backs the delayed sync load and is
     * cancelled in onDestroy.
     */
    val timer =
        Timer()

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling discards a sync task that has not yet run, so a screen closed within the
        // three seconds does not post a load against a destroyed activity.
        if (timer != null) {
            timer.cancel()
        }
    }

    /**
     * Chooses the request by replacementid: a non-empty id loads replacement detail, anything
     * else, including the initial empty string, loads refund detail by ppOrderId. With no
     * logged-in user nothing is requested and the screen stays as it is, with no error panel
     * shown.
     */
    fun loadData() {
        val userData = AccountManager.getInstance().user
        if (userData != null) {
            when {
                !TextUtils.isEmpty(replacementid) -> {
                    //补发详情
                    mPresenter.loadReplacement(userData, identiyType, replacementid!!)
                }
                else -> {
                    mPresenter.loadData(userData, identiyType, ppOrderId!!)
                }
            }
        }
    }

    /**
     * Only the stored extras are refreshed here; no view is rebound and no load is issued, so the
     * new values are used by the next loadData call, such as the retry button or a result reload.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initIntent(intent)
    }

    /**
     * Single click listener shared by the three footer buttons.
     */
    private val listener =
        OnStatusListener()

    /**
     * ppOrderId and replacementid are overwritten only when their extras are present, so a later
     * intent without them keeps the earlier values; identiyType and synchtype are always
     * reassigned, falling back to 0 and false.
     */
    private fun initIntent(intent: Intent) {
        if (intent.getStringExtra(
                PPORDERID
            ) != null
        ) {
            ppOrderId =
                intent.getStringExtra(PPORDERID)
        }
        intent.getIntExtra(
            IDENTIYTYPE,
            0
        )
        identiyType = intent.getIntExtra(IDENTIYTYPE, 0)
        intent.getBooleanExtra(
            SYNCHTYPE,
            false
        )
        synchtype = intent.getBooleanExtra(SYNCHTYPE, false)
        if (intent.getStringExtra(
                REPLACEMENTID
            ) != null
        ) {
            replacementid =
                intent.getStringExtra(REPLACEMENTID)
        }
    }

    /**
     * Header and footer must be inflated before they are attached to the adapter, since
     * addHeaderView and addFooterView read the lateinit fields. The refresh panel starts hidden;
     * onLoadError shows it and its button retries loadData.
     */
    private fun initView() {
        mTopbar = findViewById<UselectTopbarRefundDetailView>(R.id.topbar_refund_detail)
        mRecyclerView =
            findViewById<RecyclerView>(R.id.rv_refund_detail)
        mRlRefresh =
            findViewById<RelativeLayout>(R.id.rl_empty_refresh)
        mBtRefresh = findViewById<PUIRoundTextView>(
            R.id.pui_button_delivery_refresh
        )
        mRlRefresh!!.visibility = View.GONE
        initHeader()
        initFooder()
        mRecyclerView!!.layoutManager = LinearLayoutManager(this)
        mAdapter =
            UselectRefundDetailAdapter()
        mRecyclerView!!.adapter = mAdapter
        mAdapter!!.addHeaderView(mHearder)
        mAdapter!!.addFooterView(mFooder)
        mBtRefresh!!.setOnClickListener { loadData() }
    }

    /**
     * Title and refundType follow replacementid: empty means refund detail, otherwise replacement
     * detail; refundType is then handed to showStore together with identiyType to shape the top
     * bar menu.
     */
    private fun initTopBar() {
        if (TextUtils.isEmpty(replacementid)) {
            mTopbar.setTitle("退款详情")
            refundType = false
        } else {
            refundType = true
            mTopbar.setTitle("补发详情")
        }
        mTopbar.showStore(
            identiyType,
            refundType,
            object : UselectTopbarRefundDetailView.MenuItemListener {
                // Opens the consultation record for the refund key ppOrderId and the current role.
                override fun onConsultationRecord() {
                    startActivity(
                        Intent(
                            UselectConsultationRecordActivity.getRefundId(
                                this@UselectRefundDetailActivity,
                                ppOrderId,
                                identiyType
                            )
                        )
                    )
                }

                override fun onOrderProcess() {}
                // identiyType 0 opens the Flutter order detail route with ppOrderId as orderId;
                // any other role opens the native seller order detail screen.
                override fun onOrderDetail() {
                    if (identiyType == 0) {
                        PPFlutterEngineBuilder.build("/flutter/order/detail")
                            .withString("orderId", ppOrderId)
                            .navigation(this@UselectRefundDetailActivity)
                    } else {
                        startActivity(
                            Intent(
                                SellerOrderDetailActivity.getIntent(
                                    this@UselectRefundDetailActivity,
                                    ppOrderId,
                                    true
                                )
                            )
                        )
                    }
                }
            })
        // The top bar back button just closes this screen.
        mTopbar.addOnBackClickListener(object : UselectTopbarRefundDetailView.OnBackClickListener {
            override fun OnClick() {
                finish()
            }
        })
    }

    /**
     * Inflated without a parent so it can be handed to the adapter as a header. The number label
     * and info section title switch between replacement and refund wording using the same
     * replacementid test as initTopBar.
     */
    private fun initHeader() {
        mHearder = LinearLayout.inflate(this, R.layout.uselect_item_header_refund_detail, null)
        mTvState = mHearder.findViewById<TextView>(R.id.tv_refund_detail_state)
        mTvAddTime = mHearder.findViewById<TextView>(R.id.tv_refund_detail_addTime)
        mTvOrderAddTime =
            mHearder.findViewById<TextView>(R.id.tv_refund_detail_orderAddTime)
        mTvAgreedTime = mHearder.findViewById<TextView>(R.id.tv_refund_detail_agreedTime)
        mTvMchDisagreeTime =
            mHearder.findViewById<TextView>(R.id.tv_refund_detail_mchDisagreeTime)
        mTvGoodsType =
            mHearder.findViewById<TextView>(R.id.tv_refund_detail_return_goods_type)
        mTvBuyerName =
            mHearder.findViewById<TextView>(R.id.tv_refund_detail_buyer_name)
        mTvSellerName =
            mHearder.findViewById<TextView>(R.id.tv_refund_detail_seller_name)
        mTvRefundNum = mHearder.findViewById<TextView>(R.id.tv_refund_detail_refund_num)
        mTvRefundtype =
            mHearder.findViewById<TextView>(R.id.tv_refund_detail_refundtype)
        mTvRefundFee = mHearder.findViewById<TextView>(R.id.tv_refund_detail_refundFee)
        mTvTypeContent =
            mHearder.findViewById<TextView>(R.id.tv_refund_detail_type_content)
        mTvProofreason =
            mHearder.findViewById<TextView>(R.id.tv_refund_detail_proofreason)
        mLlGoodsList =
            mHearder.findViewById<LinearLayout>(R.id.ll_refund_header_goodslist)
        mFlowStatusRemarks =
            mHearder.findViewById<TextView>(R.id.tv_refund_detail_flowStatusRemarks)
        mCopy = mHearder.findViewById<TextView>(R.id.tv_order_no_copy)
        mllAgreedTime =
            mHearder.findViewById<LinearLayout>(R.id.ll_refund_detail_agreedTime)
        mLLMchDisagreeTime =
            mHearder.findViewById<LinearLayout>(R.id.ll_refund_detail_mchDisagreeTime)
        val tvInfoType = mHearder.findViewById<TextView>(R.id.tv_info_type)
        mTvSn = mHearder.findViewById<TextView>(R.id.tv_refund_sn)
        if (!TextUtils.isEmpty(replacementid)) {
            mTvSn!!.text = "补发单号"
            tvInfoType!!.text = "补发信息"
        } else {
            mTvSn!!.text = "退款单号"
            tvInfoType!!.text = "退款信息"
        }
    }

    /**
     * Replacement key; it starts as an empty string, not null, so refund mode is the default, and
     * since property initializers run at construction, initIntent's later assignment is not
     * overwritten.
     */
    var replacementid: String?=""

    /**
     * Footer holds the proof image strip and the three action buttons, all hidden until a bind
     * method decides otherwise.
     */
    private fun initFooder() {
        mFooder = LinearLayout.inflate(
            this,
            R.layout.uselect_item_fooder_refund_detail,
            null
        )
        mLlImgList =
            mFooder.findViewById<LinearLayout>(R.id.ll_refund_header_imglist)
        mImgRecyclerView =
            mFooder.findViewById<RecyclerView>(R.id.rv_refund_detail_imglist)
        mButton01 = mFooder.findViewById<PUIRoundTextView>(R.id.pui_refund_button01)
        mButton02 = mFooder.findViewById<PUIRoundTextView>(R.id.pui_refund_button02)
        mButton03 = mFooder.findViewById<PUIRoundTextView>(R.id.pui_refund_button03)
        mButton01.visibility = View.GONE
        mButton02.visibility = View.GONE
        mButton03.visibility = View.GONE
        mButton01!!.setOnClickListener(listener)
        mButton02!!.setOnClickListener(listener)
        mButton03!!.setOnClickListener(listener)
        mImgRecyclerView!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mImgRecyclerView!!.adapter = UselectImageAdapter()
        mImgAdapter =
            UselectImageAdapter()
        mImgRecyclerView!!.adapter = mImgAdapter
        // Tapping any image opens PhotoPreviewActivity with the whole image list and the tapped
        // index, so the preview can page from that position; each data item is cast to String as
        // an image path, and non-string data would throw ClassCastException.
        mImgAdapter.setOnItemClickListener { adapter, view, position ->
            if (mImgAdapter.data.size > 0) {
                val list =
                    ArrayList<PhotoModel>()
                val intent = Intent(this, PhotoPreviewActivity::class.java)
                val bundle = Bundle()
                // For three image paths with the second one tapped, the bundle carries position 1
                // and a three-entry photos list in the same order as the adapter.
                for (i in 0 until mImgAdapter.data.size) {
                    val photoModel =
                        PhotoModel()
                    photoModel.originalPath = mImgAdapter!!.data[i] as String
                    list.add(photoModel)
                }
                bundle.putInt("position", position)
                bundle.putSerializable("photos", list as Serializable)
                intent.putExtras(bundle)
                startActivity(intent)

                examineImgStutas = false
            }
        }
    }


    var examineImgStutas: Boolean =true

    /**
     * Request code COURIERREFUND comes from the return-shipping button; only a RESULT_OK answer
     * from that screen triggers a reload, and other results or request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == COURIERREFUND) {
            loadData()
        }
    }

    /**
     * Server times are in seconds and Date needs milliseconds, hence the * 1000: a value of 90
     * becomes 90000 ms, 90 seconds after the epoch. The !! on each timestamp means a null time in
     * the bean throws here.
     */
    private fun bindHearderData(data: UselectRefundDetailBean) {
        mTvState.setText(data.flowStatusName)
        mTvAddTime.setText(
            DateUtils.dateToString(
                Date(data.orderAddTime!! * 1000),
                "yyyy-MM-dd HH:mm:ss"
            )
        )
        mTvOrderAddTime.setText(
            DateUtils.dateToString(
                Date(data.addTime!! * 1000),
                "yyyy-MM-dd HH:mm:ss"
            )
        )
        // A zero agree time means no agreement yet, so the whole row is hidden instead of printing
        // the epoch; the disagree row below follows the same rule.
        if (data.mchAgreeTime == 0L) {
            mllAgreedTime.visibility = View.GONE
        } else {
            mllAgreedTime.visibility = View.VISIBLE
            mTvAgreedTime.setText(
                DateUtils.dateToString(
                    Date(data.mchAgreeTime!! * 1000),
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
        }
        if (data.mchDisagreeTime == 0L) {
            mLLMchDisagreeTime.visibility = View.GONE
        } else {
            mLLMchDisagreeTime.visibility = View.VISIBLE
            mTvMchDisagreeTime.setText(
                DateUtils.dateToString(
                    Date(data.mchDisagreeTime!! * 1000),
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
        }
        // Codes 0 to 2 set a text, 3 hides the view, and any other value leaves the previous text
        // in place.
        when (data.returnGoodsType) {
            0 -> mTvGoodsType.setText("等待商家决定是否寄回")
            1 -> mTvGoodsType.setText("商家要求寄回")
            2 -> mTvGoodsType.setText("无需寄回")
            3 -> mTvGoodsType.visibility = View.GONE
            else -> {
            }
        }
        mTvBuyerName.setText(data.userName)
        mTvSellerName.setText(data.mchName)
        mTvRefundNum.setText(data.refundNo)
        // Only the exact string "1" selects the full-order wording; every other value, including
        // null, falls to the partial wording.
        if (data.refundType == "1") {
            mTvRefundtype.setText("全单退货,退款后订单结束")
        } else {
            mTvRefundtype.setText("部分退货,退款后订单继续")
        }
        mTvRefundFee.setText(data.refundFee)
        mTvTypeContent.setText(data.refundReasonTypeContent)
        mTvProofreason.setText(data.proofReason)
        // The goods section header is shown only when there are goods images; a null array throws
        // on the !!.
        if (data.goodsImagesArray!!.isEmpty()) {
            mLlGoodsList.visibility = View.GONE
        } else {
            mLlGoodsList.visibility = View.VISIBLE
        }
        // Remaining time until the deadline: overtime in seconds times 1000 minus the current time
        // in ms. For a deadline 3600 seconds away this passes 3600000 ms; the value goes negative
        // once the deadline has passed, and only the addTime text of the result is used.
        var addTime = DateUtils.getTimeDuring(
            data.overtime!! * 1000 - System.currentTimeMillis()
        ).addTime

        // Line breaks become <br> and the #OVERTIME# placeholder becomes the remaining time in
        // square brackets, so "X\n#OVERTIME#" turns into "X<br>[" + addTime + "]" before
        // formatColor applies the red and dark grey colors; a null remark throws.
        val spanned =
            StringUtil.formatColor(data.flowStatusRemarks!!.replace("\n", "<br>").replace("#OVERTIME#","["+addTime+"]"),
                ContextCompat.getColor(this, R.color.red_color),
                ContextCompat.getColor(this, R.color.color_333333)
            )

        mFlowStatusRemarks.setText(spanned)
        // The listener is replaced on each bind, so it copies the refund number of the most
        // recently loaded bean; the toast is shown before the copy itself runs.
        mCopy.setOnClickListener { v ->
            PPToast.show("复制成功")
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。

            cm.setPrimaryClip(ClipData.newPlainText(null, data.refundNo))
        }
    }


    /**
     * Fills the image strip and picks the footer buttons from flowStatus and identiyType. Each
     * listed status sets all three button visibilities, while an unlisted status leaves them as
     * the previous bind set them, which on first load means all hidden from initFooder.
     */
    fun bindFooterData(data: UselectRefundDetailBean?) {
        mImgAdapter!!.setNewData(data!!.imagesArray)

        if (data.imagesArray!!.isEmpty()) {
            mLlImgList.visibility = View.GONE
        } else {
            mLlImgList.visibility = View.VISIBLE
        }
        // For example, flowStatus "12" with identiyType 0 shows three buttons; the first one's
        // label makes OnStatusListener open a confirmation, and confirming starts
        // UselectApplyArbitrationActivity for ppOrderId.
        when (data.flowStatus) {
            "1"->{
                //待商家同意退款
                if (identiyType == 1) {
                    mButton01.visibility = View.GONE
                    mButton02.visibility = View.GONE
                    mButton03.visibility = View.GONE
                }else{
                    mTvState!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.text_color_FF682F
                        )
                    )
                    mButton01.visibility = View.VISIBLE
                    mButton02.visibility = View.GONE
                    mButton03.visibility = View.GONE
                    mButton01.text = "取消退款申请"
                    mllAgreedTime.visibility = View.GONE

                }
            }
            "10"->{
                if (identiyType == 1) {
                    mButton01.visibility = View.GONE
                    mButton02.visibility = View.GONE
                    mButton03.visibility = View.GONE
                }else{
                    mTvState!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.text_color_FF682F
                        )
                    )
                    // The first button opens the return shipping screen for a result, which
                    // reloads this screen on success; the second asks to cancel the refund through
                    // a confirmation dialog.
                    mButton01.visibility = View.VISIBLE
                    mButton02.visibility = View.VISIBLE
                    mButton03.visibility = View.GONE
                    mButton01.text = "寄回/查看退货地址"
                    mButton02.text = "取消退款申请"
                }
            }
            "12" -> {

                //商家不同意维权
                if (identiyType == 1) {
                    mButton01.visibility = View.GONE
                    mButton02.visibility = View.GONE
                    mButton03.visibility = View.GONE
                }else{
                    mTvState!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.bonus_red
                        )
                    )
                    mButton01.visibility = View.VISIBLE
                    mButton02.visibility = View.VISIBLE
                    mButton03.visibility = View.VISIBLE
                    mButton01.text = "申请平台介入"
                    mButton02.text = "取消退款申请"
                    mButton03.text = "联系平台客服"
                }
            }
            "30" -> {
                //商家同意退货
                mTvState!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_color_FF682F
                    )
                )
                // Shown to every role: a single logistics button that opens
                // UselectRefundExpressDetailActivity keyed by ppOrderId.
                mButton01.visibility = View.VISIBLE
                mButton02.visibility = View.GONE
                mButton03.visibility = View.GONE
                mButton01.text = "物流跟踪"

            }
            //退款/退货成功
            "50", "60" -> {
                // Finished statuses hide every action and leave the state text color as it was.
                mButton01.visibility = View.GONE
                mButton02.visibility = View.GONE
                mButton03.visibility = View.GONE
            }
            "101" -> {
                //平台维权介入中
                mTvState!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.bonus_red
                    )
                )
                // Every role sees the arbitration detail and customer service buttons here; the
                // second label is matched in OnStatusListener and opens the web page at mUdesk.
                mButton01.visibility = View.VISIBLE
                mButton02.visibility = View.VISIBLE
                mButton03.visibility = View.GONE
                mButton01.text = "查看申请平台介入详情"
                mButton02.text = "联系平台客服"
            }
            "102" -> {
                // Role 1 gets the first and third buttons with the middle one hidden; any other
                // role also gets the withdraw-arbitration button in the middle slot, which
                // confirms through showDialog before calling undoArbitrationApply.
                if (identiyType == 1) {
                    mTvState!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.bonus_red
                        )
                    )
                    mButton01.visibility = View.VISIBLE
                    mButton02.visibility = View.GONE
                    mButton03.visibility = View.VISIBLE
                    mButton01.text = "查看申请平台介入详情"
                    mButton03.text = "联系平台客服"
                }else{
                    mTvState!!.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.bonus_red
                        )
                    )
                    mButton01.visibility = View.VISIBLE
                    mButton02.visibility = View.VISIBLE
                    mButton03.visibility = View.VISIBLE
                    mButton01.text = "查看申请平台介入详情"
                    mButton02.text = "撤销平台介入申请"
                    mButton03.text = "联系平台客服"
                }
            }
            else -> {
            }
        }
    }

    /**
     * Replacement beans carry times as ready-made strings, so no conversion happens, and the agree
     * and disagree rows, refund fee, return type and goods section do not apply and are hidden or
     * shown as a dash placeholder. data!! throws on a null bean.
     */
    private fun bindReplacementHearderData(data: UselectReplacementDetailBean?) {
        mTvState!!.text = data?.flowStatusName
        mTvAddTime!!.text = data!!.orderAddTime
        mTvOrderAddTime!!.text = data.addTime
        mllAgreedTime!!.visibility = View.GONE
        mLLMchDisagreeTime!!.visibility = View.GONE
        mTvBuyerName!!.text = data.userName
        mTvSellerName!!.text = data.mchName
        mTvRefundNum!!.text = data.replacementNo
        mTvRefundtype!!.text = data.replacementTypeStr
        mTvRefundFee!!.text = "- -"
        mTvGoodsType!!.text = "- -"
        mTvTypeContent!!.text = data.replacementReasonStr
        mTvProofreason!!.text = data.reason
        mLlGoodsList!!.visibility = View.GONE

        // tipsMsg gets the same line-break conversion as the refund remarks but no #OVERTIME#
        // substitution; a null message throws.
        val spanned =StringUtil.formatColor(
            data.tipsMsg!!.replace("\n", "<br>"),
            ContextCompat.getColor(this, R.color.red_color),
            ContextCompat.getColor(this, R.color.color_333333))
        mFlowStatusRemarks!!.text = spanned
        // Copies the replacement number rather than the refund number.
        mCopy!!.setOnClickListener { v ->
            PPToast.show("复制成功")
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText(null, data.replacementNo))
        }
    }

    /**
     * Fills the image strip only when images exist and then sets the buttons for replacement
     * statuses "0" to "5", each branch setting all three visibilities; other statuses keep the
     * previous buttons.
     */
    fun bindReplacementFooterData(data: UselectReplacementDetailBean?) {
        // A null bean or null image list throws here, before any view changes.
        var list = data?.imagesArray!!
        when{
            list.isEmpty()->{
                mLlImgList.visibility = View.GONE
            }
            else ->{
                mImgAdapter.setNewData(data.imagesArray)
                mLlImgList.visibility = View.VISIBLE
            }
        }
        // For example status "1" with identiyType 0 shows confirm receipt, logistics and customer
        // service; confirm receipt goes through showDialog and then confirmGoods with
        // replacementid.
        when (data?.flowStatus) {
            "0" -> {
                //商家用户都处于待商家处理的状态
                mTvState!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_FC944D
                    )
                )
                if (identiyType == 1) {
                    mButton01.visibility = View.GONE
                    mButton02.visibility = View.GONE
                    mButton03.visibility = View.GONE
                }else{
                    mButton01.visibility = View.VISIBLE
                    mButton02.visibility = View.GONE
                    mButton03.visibility = View.GONE
                    mButton01.text = "取消申请"
                    mllAgreedTime!!.visibility = View.GONE
                }
            }
            "1" -> {
                mTvState!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.color_FC944D
                    )
                )
                // Role 1 has no confirm-receipt action here and only gets logistics and customer
                // service.
                if (identiyType == 1) {
                    mButton01.visibility = View.VISIBLE
                    mButton02.visibility = View.VISIBLE
                    mButton03.visibility = View.GONE
                    mButton01.text = "查看物流"
                    mButton02.text = "联系平台客服"
                }else{
                    mButton01.visibility = View.VISIBLE
                    mButton02.visibility = View.VISIBLE
                    mButton03.visibility = View.VISIBLE
                    mButton01.text = "确认收货"
                    mButton02.text = "查看物流"
                    mButton03.text = "联系平台客服"
                }
            }
            "2" -> {
                mTvState!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_color_19B360
                    )
                )
                mButton01.visibility = View.VISIBLE
                mButton02.visibility = View.GONE
                mButton03.visibility = View.GONE
                mButton01.text = "查看物流"
            }
            "3" -> {
                mTvState!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_color_FF2727
                    )
                )
                mButton01.visibility = View.VISIBLE
                mButton02.visibility = View.GONE
                mButton03.visibility = View.GONE
                mButton01.text = "联系平台客服"
            }
            "4" -> {
                mTvState!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.red_color
                    )
                )
                // Statuses "4" and "5" show no actions; only the state color differs between them.
                mButton01.visibility = View.GONE
                mButton02.visibility = View.GONE
                mButton03.visibility = View.GONE
                mButton01.text = "联系平台客服"
            }
            "5" -> {
                mTvState!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.text_color_999999
                    )
                )
                mButton01.visibility = View.GONE
                mButton02.visibility = View.GONE
                mButton03.visibility = View.GONE
                mButton01.text = "联系平台客服"
            }
            else -> {
            }
        }
    }

    /**
     * Customer service address from the last loaded bean, passed to WebShopgetMoneyActivity when a
     * customer-service label is chosen; mContactTel holds the bean's contact number.
     */
    var mUdesk: String? = ""
    var mContactTel: String? = ""


    /**
     * status is the button label that opened the dialog and selects the action on OK, after the
     * dialog is cancelled. Presenter calls need a logged-in user; the refund ones use ppOrderId!!
     * and the replacement ones replacementid!!. The cancel button only closes the dialog.
     */
    fun showDialog(status: String, msg: String) {
        val dialog =
            DefaultDialog(this)
        dialog.setMessage(msg)
        dialog.setTitle("提示")
        val user = AccountManager.getInstance().user
        dialog.setOkButton(
            "确定",
            View.OnClickListener {
                dialog.cancel()
                when (status) {
                    "联系平台客服" -> {
                        startActivity(WebShopgetMoneyActivity.getIntent(this@UselectRefundDetailActivity, mUdesk))
                    }
                    "确认收货" -> {
                        if (user != null && mPresenter != null) {
                            mPresenter.confirmGoods(user, replacementid!!)
                        }
                    }
                    "取消申请" -> {
                        if (user != null && mPresenter != null) {
                            mPresenter.cancelReplacement(user, replacementid!!)
                        }
                    }
                    "取消退款申请" -> if (user != null && mPresenter != null) {
                        mPresenter.cancelRefund(user, ppOrderId!!)
                    }
                    "申请平台介入" -> startActivity(
                        Intent(
                            UselectApplyArbitrationActivity.getRefundId(
                                this@UselectRefundDetailActivity,
                                ppOrderId
                            )
                        )
                    )
                    "撤销平台介入申请" -> if (user != null && mPresenter != null) {
                        mPresenter.undoArbitrationApply(
                            user,
                            ppOrderId!!
                        )
                    }
                    else -> {
                    }
                }
            })
        dialog.setCancelButton(
            "取消",
            View.OnClickListener { dialog.cancel() })
        dialog.show()
    }

    /**
     * Hides the error panel and shows the list, and stores uDesk before binding so customer
     * service buttons open the current address.
     */
    override fun onLoadSuccess(bean: UselectRefundDetailBean) {
        mRlRefresh!!.visibility = View.GONE
        mRecyclerView!!.visibility = View.VISIBLE
        mUdesk = bean.uDesk
        bindHearderData(bean)
        bindFooterData(bean)
        mContactTel = bean.contactTel
        // Goods images become the body rows between header and footer.
        mAdapter!!.setNewData(bean.goodsImagesArray)
    }

    /**
     * Unlike the refund path, the main adapter's body rows are not replaced here.
     */
    override fun onLoadReplacementSuccess(detailBeanUselect: UselectReplacementDetailBean) {
        mRlRefresh!!.visibility = View.GONE
        mRecyclerView!!.visibility = View.VISIBLE
        bindReplacementHearderData(detailBeanUselect)
        bindReplacementFooterData(detailBeanUselect)
        mUdesk = detailBeanUselect.uDesk
        mContactTel = detailBeanUselect.contactTel
    }

    /**
     * Each presenter action result shows a success toast and reloads, so the buttons follow the
     * new flowStatus.
     */
    override fun onCancelRefund(type: Boolean) {
        PPToast.show("操作成功")
        loadData()
    }

    /**
     * The EventBus post with code 1 and the replacement id lets subscribers elsewhere update their
     * copy of this replacement.
     */
    override fun onCancelReplacement(type: Boolean) {
        PPToast.show("操作成功")
        loadData()
        EventBus.getDefault().post(ReplacementEventMessage(1, replacementid))
    }

    override fun onConfirmGoods(type: Boolean) {
        PPToast.show("操作成功")
        loadData()
        EventBus.getDefault().post(ReplacementEventMessage(1, replacementid))
    }

    /**
     * Swaps the list for the refresh panel, whose button retries loadData, and shows the message
     * as a toast.
     */
    override fun onLoadError(onLoadError: String) {
        mRlRefresh!!.visibility = View.VISIBLE
        mRecyclerView!!.visibility = View.GONE
        PPToast.show(onLoadError)
    }

    /**
     * requestEach emits one result per requested permission; when granted, ACTION_CALL places the
     * call directly instead of opening the dialer, and when refused, with or without rationale,
     * the same toast is shown.
     */
    fun checkCallPhone(mPhone: String) {
        val rxPermission =
            RxPermissions(this@UselectRefundDetailActivity)
        rxPermission.requestEach(Manifest.permission.CALL_PHONE)
            .subscribe { permission ->
                if (permission.granted) {
                    val intent = Intent(Intent.ACTION_CALL)
                    val data = Uri.parse("tel:$mPhone")
                    intent.data = data
                    startActivity(intent)
                } else if (permission.shouldShowRequestPermissionRationale) {
                    PPToast.show("电话权限没有开启，不能拨打")
                } else {
                    PPToast.show("电话权限没有开启，不能拨打")
                }
            }
    }

    /**
     * Dispatches by the clicked button's current text, so a label not listed only reaches the
     * analytics call. Actions that change state go through showDialog first, while viewing actions
     * start their screens directly; the return shipping screen is started for result with
     * COURIERREFUND so its success reloads this one.
     */
    private inner class OnStatusListener : View.OnClickListener {
        override fun onClick(v: View) {
            val s = (v as TextView).text.toString()
            when (s) {
                "申请平台介入" -> showDialog(s, "是否确定执行此操作？")
                "取消退款申请" -> showDialog(s, "是否确定执行此操作？")
                "物流跟踪" -> startActivity(
                    Intent(
                        UselectRefundExpressDetailActivity.getRefundId(
                            this@UselectRefundDetailActivity,
                            ppOrderId,
                            identiyType
                        )
                    )
                )
                "联系平台客服" -> startActivity(WebShopgetMoneyActivity.getIntent(this@UselectRefundDetailActivity, mUdesk))
                "查看申请平台介入详情" -> startActivity(
                    Intent(
                        UselectArbitationDetailActivity.getArbitrationId(
                            this@UselectRefundDetailActivity,
                            ppOrderId,
                            identiyType
                        )
                    )
                )
                "确认收货" -> showDialog(s, "是否确认收货，确认后订单自动完成")
                "取消申请" -> showDialog(s, "是否确认取消申请？")
                "寄回/查看退货地址" -> startActivityForResult(
                    Intent(
                        UselectDeliveryActivity.getRefundId(
                            this@UselectRefundDetailActivity,
                            ppOrderId
                        )
                    ),
                    COURIERREFUND
                )
                "查看物流" -> startActivity(
                    Intent(
                        UselectRefundExpressDetailActivity.getReplacementid(
                            this@UselectRefundDetailActivity,
                            replacementid)
                    )
                )
                "撤销平台介入申请" -> showDialog(s,"撤回本次平台介入，则代表您同意并确认取消本次退款，是否确认此操作？")
            }
            // Reports the click to Sensors Data auto-tracking, for every label including unmatched
            // ones.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    /**
     * Intent extra keys and the request code shared by the factories, initIntent and
     * onActivityResult.
     */
    companion object {
        var PPORDERID = "ppOrderId"
        var IDENTIYTYPE = "identiyType"
        var COURIERREFUND = 1
        var SYNCHTYPE = "synchtype"

        //补发
        var REPLACEMENTID = "replacementId"

        /**
         * Plain refund entry: no replacement id is set, so replacementid stays empty and the
         * screen runs in refund mode with an immediate load.
         */
        @JvmStatic
        fun getRefundId(context: Context, ppOrderId: String?, identiyType: Int): Intent {
            val intent =
                Intent(context, UselectRefundDetailActivity::class.java)
            intent.putExtra(PPORDERID, ppOrderId)
            intent.putExtra(IDENTIYTYPE, identiyType)
            return intent
        }

        /**
         * Refund entry that can also set the sync flag, delaying the first load by three seconds.
         */
        @JvmStatic
        fun getRefundId(
            context: Context,
            ppOrderId: String?,
            identiyType: Int,
            synchtype: Boolean
        ): Intent {
            val intent =
                Intent(context, UselectRefundDetailActivity::class.java)
            intent.putExtra(PPORDERID, ppOrderId)
            intent.putExtra(IDENTIYTYPE, identiyType)
            intent.putExtra(SYNCHTYPE, synchtype)
            return intent
        }

        //补发逻辑
        @JvmStatic
        fun getRefundId(
            context: Context,
            replacementId: String?,
            ppOrderId: String?,
            identiyType: Int
        ): Intent {
            // Replacement entry; a null replacementId is stored as a null extra, which initIntent
            // skips, so the screen would fall back to refund mode on ppOrderId. ppOrderId is still
            // passed because the menu and arbitration paths use it.
            val intent =
                Intent(context, UselectRefundDetailActivity::class.java)
            intent.putExtra(PPORDERID, ppOrderId)
            intent.putExtra(IDENTIYTYPE, identiyType)
            intent.putExtra(REPLACEMENTID, replacementId)
            return intent
        }

        /**
         * Replacement entry with the sync delay; it is told apart from the refund sync overload by
         * taking two String? ids before the role.
         */
        @JvmStatic
        fun getRefundId(
            context: Context,
            replacementId: String?,
            ppOrderId: String?,
            identiyType: Int,
            synchtype: Boolean
        ): Intent {
            val intent =
                Intent(context, UselectRefundDetailActivity::class.java)
            intent.putExtra(REPLACEMENTID, replacementId)
            intent.putExtra(PPORDERID, ppOrderId)
            intent.putExtra(IDENTIYTYPE, identiyType)
            intent.putExtra(SYNCHTYPE, synchtype)
            return intent
        }
    }
}
