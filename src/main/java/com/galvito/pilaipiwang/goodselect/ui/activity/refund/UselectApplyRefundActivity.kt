/*
 * Collects an after-sale request for one order and submits it through the presenter. The request
 * is a full refund, a partial refund or a replacement, with a reason, an explanation and proof
 * images. onCreate reads the extras, builds the list with a header (type buttons, reason, price,
 * text) and a footer (proof strip), then asks the presenter for the order's goods. Choosing a type
 * in setUpGoodsType sets applyRefundType, which commintRefund uses to decide whether proofs come
 * from the footer strip or from each goods row. Images go through PPObs first, and only the
 * returned addresses are submitted; results return through the IView callbacks at the end.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.refund

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.IsUslectReplacementBean
import com.galvito.pilaipiwang.goodselect.model.UselectApplyRefundBean
import com.galvito.pilaipiwang.goodselect.model.UselectAttrBean
import com.galvito.pilaipiwang.goodselect.model.UselectBaseDialogBean
import com.galvito.pilaipiwang.goodselect.model.UselectGoodsBean
import com.galvito.pilaipiwang.goodselect.model.UselectRefundGoodsBean
import com.galvito.pilaipiwang.goodselect.model.UselectRefundReasonBean
import com.galvito.pilaipiwang.goodselect.model.UselectUpGoosBean
import com.galvito.pilaipiwang.goodselect.presenter.UselectApplyRefundResultContrat
import com.galvito.pilaipiwang.goodselect.ui.adapter.UselectAddImageAdapter
import com.galvito.pilaipiwang.goodselect.ui.adapter.UselectApplyRefundAdapter
import com.galvito.pilaipiwang.goodselect.ui.dialog.UselectBaseTextDialog
import com.galvito.pilaipiwang.presenter.base.BaseMvpActivity
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.ppbase.base.net.request.OkGoRequestUtil
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PermissionsUtils
import me.nereo.multi_image_selector.MultiImageSelectorActivity

/**
 * 申请退款
 */
class UselectApplyRefundActivity : BaseMvpActivity<UselectApplyRefundResultContrat.Presenter>(), UselectApplyRefundResultContrat.IView {

    companion object {

        /**
         * Keys of the intent extras; the companion builders write them and initIntent reads them
         * back.
         */
        var GOODS = "goods"
        var PPORDERID = "ppOrderId"
        var IDENTITYTYPE = "identityType"
        var ORDERTYPE = "ordertype" // 全单退 部分退

        /**
         * Intent carrying only one selected goods; initIntent stores it and onResume appends it to
         * the list.
         */
        @JvmStatic
        fun getGoods(context: Context, goods: UselectGoodsBean?): Intent {
            val intent = Intent(context, UselectApplyRefundActivity::class.java)
            intent.putExtra(GOODS, goods)
            return intent
        }

        /**
         * 退货退款
         */
        @JvmStatic
        fun getppOrderId(context: Context, ppOrderId: String?, identityType: Int): Intent {
            // The order id is the key for loadGoodsData, both submit calls and the detail screen
            // opened after success.
            val intent = Intent(context, UselectApplyRefundActivity::class.java)
            intent.putExtra(PPORDERID, ppOrderId)
            intent.putExtra(IDENTITYTYPE, identityType)
            return intent
        }

        /**
         * 退货退款
         */
        @JvmStatic
        fun getppOrderId(context: Context, ppOrderId: String?, identityType: Int, orderType: Boolean): Intent {
            // orderType true limits the screen to whole or partial refund: initBar changes the
            // title and initHeaderView hides the replacement button.
            val intent = Intent(context, UselectApplyRefundActivity::class.java)
            intent.putExtra(PPORDERID, ppOrderId)
            intent.putExtra(IDENTITYTYPE, identityType)
            intent.putExtra(ORDERTYPE, orderType)
            return intent
        }
    }

    lateinit var mTopBar: PUITopBar
    lateinit var mHeaderView: View
    lateinit var mFooterView: View
    lateinit var mRlAddImg: RelativeLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var mImgRecyclerView: RecyclerView
    lateinit var mImgAdapter: UselectAddImageAdapter
    lateinit var mAdapter: UselectApplyRefundAdapter
    lateinit var mTvCommint: PUIRoundTextView
    lateinit var mTvImgNum: TextView
    lateinit var mIvAddImg: ImageView
    lateinit var mTvAllSingle: TextView
    lateinit var mTvpart: TextView
    lateinit var mTvReplacement: TextView // 补发
    lateinit var mTvWhy: TextView // 退货理由
    lateinit var mTvTextNum: TextView
    lateinit var mTvPrice: TextView // 退款金额
    lateinit var mRightText: TextView // 选择商品
    lateinit var mLlPrice: LinearLayout // 申请退款显示
    lateinit var mLlWhy: LinearLayout // 申请退款显示
    lateinit var mLlReplacement: LinearLayout // 申请补发显示
    lateinit var mDialog: UselectBaseTextDialog
    /**
     * Goods delivered by the latest intent; onResume consumes it and resets it to null so it is
     * appended only once.
     */
    var goods: UselectGoodsBean? = null
    lateinit var mEtReason: EditText // 退款说明

    val REQUEST_CODE = 1
    /**
     * Request codes that tell onActivityResult whether the picker served the footer proof strip or
     * a single goods row.
     */
    var REQUEST_CODE_GOOD_IMAGE = 2
    var REQUEST_CODE_ADAPTER_IMAGE = 3
    /**
     * Proof mode set by setUpGoodsType: 4 full refund with footer proofs, 5 refund with proofs per
     * goods row, 6 partial refund with footer proofs, 7 replacement with footer proofs; 0 means no
     * type chosen yet.
     */
    var applyRefundType = 0
    var APPLY_REFUND_TYOE01 = 4
    var APPLY_REFUND_TYOE02 = 5
    var APPLY_REFUND_TYOE03 = 6
    var APPLY_REFUND_TYOE04 = 7
    var ppOrderId = ""
    var orderType = false
    /**
     * Amount from setGoodSku for the goods appended last in onResume.
     */
    var price = 0.00f
    /**
     * Still true in onCreate, because only onResume clears it, so the order's goods are requested
     * on every create.
     */
    var skuType = true
    var mQuanPrice: String = "" // 提交退款显示总价
    var identiyType = 0
    var refundReasonTypeId: String? = "" // 退款原因id
    var reason: String? = "" // 退款/补发原因
    /**
     * Holds the chosen reason's proofType; the value "2" selects per-goods proofs in
     * setUpGoodsType.
     */
    var reasonType = "" // 退款原因凭证类型
    var refundType = 0 // 0 默认 1 全额 2 部分 3 补发
    var imgType = false
    /**
     * Cap passed to the footer picker; the add button and the counter text use the literal 5
     * instead.
     */
    var maxNum = 5
    /**
     * Local paths for the footer strip; each footer picker result replaces the whole list.
     */
    var mImgList = arrayListOf<String>() // 上传凭证
    /**
     * Uploaded addresses of the footer proofs; cleared before each upload and sent with the
     * application.
     */
    var mSuccessImages = arrayListOf<String>()
    /**
     * All goods of the order as loaded by the presenter; addGoodsData and the partial-refund reset
     * copy from it.
     */
    var goodsSelectList: ArrayList<UselectGoodsBean> = arrayListOf()
    var mapGoodsImgs = hashMapOf<String, ArrayList<String>>()
    /**
     * One entry per goods row, built after uploads and sent with upApplyRefund.
     */
    var mUpGoodsList: ArrayList<UselectUpGoosBean> = arrayListOf()
    /**
     * Shrinks as goods are appended in onResume and grows back when a row is deleted.
     */
    var mSelectGoodsList: ArrayList<UselectGoodsBean> = arrayListOf()// 可选择的商品

    var okhttp = OkGoRequestUtil()

    /**
     * A reused instance gets the picked goods here; onResume then appends it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uselect_apply_refund)
        // Extras must be read before initView, because initHeaderView shows or hides the
        // replacement button from orderType.
        initIntent(intent)
        initView()
        // initBar creates mRightText, which setUpGoodsType touches, so no type may be applied
        // before this call.
        initBar()
        mPresenter = UselectApplyRefundResultContrat.Presenter(this)
        if (skuType) {
            if (mPresenter != null) {
                AccountManager.getInstance().user?.let { mPresenter.loadGoodsData(it, ppOrderId) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Appends the goods picked on the selection screen as a new row, at most once per
        // delivered intent.
        if (goods != null) {
            skuType = false
            // The picked goods leaves the pickable list so it cannot be added twice; deteleItem
            // puts it back.
            mSelectGoodsList.removeAll { it.goodsId == goods!!.goodsId }
            // With per-goods proofs (mode 5) the row's extra layout is hidden, otherwise shown.
            if (applyRefundType == APPLY_REFUND_TYOE02) {
                mAdapter.LinearLayoutVisibility(false)
            } else {
                mAdapter.LinearLayoutVisibility(true)
            }
            // setGoodSku must run before the goods is added, so the row shows the size and detail
            // text it computes.
            setGoodSku()
            mAdapter.data.add(goods!!)
            mAdapter.addImgVisibility(false)
            mAdapter.notifyDataSetChanged()
        }
        goods = null
    }

    private fun setGoodSku() {
        // price starts from 0, so the header shows the amount of this one goods; e.g. payPrice
        // "10.5" with specs of num 2 and 1 gives 3 × 10.5 = 31.50.
        price = 0f
        var totalNum = 0
        val detailBuilder = StringBuilder()
        goods!!.attr!!.forEach {
            // Specs with null or zero num are left out of both the count and the detail text.
            if (it.num != null && it.num != 0) {
                totalNum += it.num!!
                detailBuilder.append(String.format("%s*%s(编号:%s)", it.specName, it.num, it.specNo))
                detailBuilder.append(",")
            }
        }
        // A payPrice that does not parse as a number counts as 0.
        price += (goods!!.payPrice.toFloatOrNull() ?: 0f) * totalNum
        // Drops the trailing comma from "A*2(编号:x),B*1(编号:y),"; an empty builder stays empty.
        val detailString = if (detailBuilder.isNotEmpty()) {
            detailBuilder.substring(0, detailBuilder.length - 1)
        } else detailBuilder.toString()
        goods!!.size = totalNum
        goods!!.skuDetail = detailString
        mTvPrice.text = String.format("%.2f", price)
    }

    private fun initBar() {
        mTopBar = findViewById(R.id.top_bar_apply_refund)
        // orderType true shows the refund title, otherwise the refund/replacement title.
        if (orderType) {
            mTopBar.setTitle("申请退款")
        } else {
            mTopBar.setTitle("退款/补发")
        }
        // The goods picker button stays hidden until setUpGoodsType shows it for partial refunds.
        mRightText = mTopBar.addRightTextView("选择商品")
        mRightText.visibility = View.GONE
        mRightText.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F))
        mRightText.setOnClickListener {
            // The picker receives only goods not yet in the list.
            startActivity(UselectSelectGoodsActivity.getGoods(this, mSelectGoodsList))
        }
    }

    private fun initView() {
        mRecyclerView = findViewById(R.id.rv_apply_refund)
        mTvCommint = findViewById(R.id.pui_apply_refund_commit)
        mAdapter = UselectApplyRefundAdapter()
        initHeaderView()
        initFooderView()
        mAdapter.addHeaderView(mHeaderView)
        mAdapter.addFooterView(mFooterView)
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = mAdapter
        setAdapterOnclickList()

        // Validates in order: a type must be chosen, then for refunds a reason, then at least 5
        // characters of explanation; only then is confirmation asked.
        mTvCommint.setOnClickListener {
            if (refundType == 0) {
                dismissLoadingDialog()
                if (orderType) {
                    PPToast.show("请选择全单退或部分退货")
                } else {
                    PPToast.show("请选择退款/补发类型")
                }
                return@setOnClickListener
            }

            // Replacement needs no reason from the dialog, only the typed text.
            if (refundType == 3) {
                reason = mEtReason.text.toString()
                if (reason!!.length < 5) {
                    dismissLoadingDialog()
                    PPToast.show("必填，请如实告知需要补发的商品、补发数量并说明补发理由，支持5至255个字符")
                    return@setOnClickListener
                }
            } else {

                // refundReasonTypeId starts as "" and is set only by the reason dialog, so a blank
                // value means no reason was picked.
                if (refundReasonTypeId!!.isBlank()) {
                    dismissLoadingDialog()
                    PPToast.show("请选择退款原因")
                    return@setOnClickListener
                }
                // The typed text replaces the reason title the dialog stored in reason, so the
                // text is what gets submitted.
                reason = mEtReason.text.toString()
                if (reason!!.length < 5) {
                    dismissLoadingDialog()
                    PPToast.show("请输入说明理由，支持5至255个字符")
                    return@setOnClickListener
                }
            }
            // commintRefund runs only after the user confirms, with the loading dialog shown
            // first.
            val dialog = DefaultDialog(this)
            dialog.setTitle("提示")
            dialog.setMessage("是否确定执行此操作？")
            dialog.setOkButton(
                "确定"
            ) {
                dialog.cancel()
                showLoadingDialog("确定", false, false)
                commintRefund()
            }
            dialog.setCancelButton("取消") { dialog.cancel() }
            dialog.show()
        }
    }

    private fun setAdapterOnclickList() {
        mAdapter.OnGoodsItemClickLister(object :
            UselectApplyRefundAdapter.OnGoodsItemClickLister {
            // A deleted row becomes pickable again through mSelectGoodsList.
            override fun deteleItem(goods: UselectGoodsBean?) {
                mSelectGoodsList.add(goods!!)
                mAdapter.deteleImageList(true)
                mAdapter.data.remove(goods)
                mAdapter.notifyDataSetChanged()
            }

            // A row asks for proofs: the picker opens with that row's goodsSize as the maximum and
            // its current images preselected.
            override fun addItemImg(goodsSize: Int, images: ArrayList<String>?) {
                mAdapter.deteleImageList(false)
                addAdapterPictrue(goodsSize, images)
            }
        })
    }


    private fun initIntent(intent: Intent) {
        // Overwrites goods and ppOrderId only when those extras exist.
        if (null != intent.getSerializableExtra(GOODS)) {
            goods = intent.getSerializableExtra(GOODS) as UselectGoodsBean
        }
        if (null != intent.getStringExtra(PPORDERID)) {
            ppOrderId = intent.getStringExtra(PPORDERID) ?: ""
        }
        // identiyType and orderType fall back to 0 and false when absent, so a new intent carrying
        // only GOODS also sets them to those values.
        intent.getIntExtra(IDENTITYTYPE, 0)
        identiyType = intent.getIntExtra(IDENTITYTYPE, 0)
        intent.getBooleanExtra(ORDERTYPE, false)
        orderType = intent.getBooleanExtra(ORDERTYPE, false)
    }

    /**
     * Inflates the header holding the type buttons, reason, price and explanation field, and wires
     * its click handlers.
     */
    fun initHeaderView() {
        mHeaderView = LinearLayout.inflate(this, R.layout.uselect_apply_refund_header_layout, null)
        mTvAllSingle = mHeaderView.findViewById(R.id.tv_apply_refund_header_allsingle)
        mTvpart = mHeaderView.findViewById(R.id.tv_apply_refund_header_part)
        mTvReplacement = mHeaderView.findViewById(R.id.tv_apply_refund_header_replacement)
        mEtReason = mHeaderView.findViewById(R.id.et_apply_refund_header_reason)
        mTvPrice = mHeaderView.findViewById(R.id.tv_apply_refund_header_price)
        mTvWhy = mHeaderView.findViewById(R.id.tv_apply_refund_header_why)
        mTvTextNum = mHeaderView.findViewById(R.id.tv_refund_header_textnum)
        mLlPrice = mHeaderView.findViewById(R.id.ll_header_price)
        mLlWhy = mHeaderView.findViewById(R.id.ll_header_why)
        mLlReplacement = mHeaderView.findViewById(R.id.ll_header_replacement)
        if (orderType) {
            mTvReplacement.visibility = View.GONE
        } else {
            mTvReplacement.visibility = View.VISIBLE
        }
        // Keeps the RecyclerView from taking the gesture so the explanation field can scroll its
        // own text; returning false lets the field handle the touch normally.
        mEtReason.setOnTouchListener { v: View?, _: MotionEvent? ->
            v!!.parent.requestDisallowInterceptTouchEvent(true)
            false
        }
        mEtReason.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Beyond 255 characters only a toast appears and the counter keeps its last value; the
            // text itself is not cut.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if ((s!!.toString().length > 255)) {
                    PPToast.show("您输入的字数超过255个")
                } else {
                    mTvTextNum.text = String.format("%s/255", s.length)
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        setRefundClick()
    }

    private fun initFooderView() {
        mFooterView = LinearLayout.inflate(this, R.layout.uselect_apply_refund_fooder_layout, null)
        mRlAddImg = mFooterView.findViewById(R.id.rl_refund_header_addImg)
        mTvImgNum = mFooterView.findViewById(R.id.tv_refund_header_imgNum)
        mIvAddImg = mFooterView.findViewById(R.id.iv_refund_header_add_img)
        mImgRecyclerView = mFooterView.findViewById(R.id.rv_refund_header_imglist)
        val manager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mImgRecyclerView.layoutManager = manager
        mImgAdapter = UselectAddImageAdapter()
        mImgRecyclerView.adapter = mImgAdapter
        // A deleted proof leaves both the path list and the strip, and the counter is updated.
        mImgAdapter.onDeteleImgClickLister(object : UselectAddImageAdapter.onDeteleImgClickLister {
            override fun deteleImg(img: String) {
                mImgList.remove(img)
                mImgAdapter.data.remove(img)
                mImgAdapter.notifyDataSetChanged()
                mTvImgNum.text = String.format("%s/5", mImgList.size)
            }

        })
        mIvAddImg.setOnClickListener {
            // The add button stops at 5 images; otherwise the camera permission is requested
            // before the picker opens.
            if (mImgList.size >= 5) {
                PPToast.show("最多可以选择5张图片")
                return@setOnClickListener
            }
            checkPermissions()
        }
    }


    private fun setRefundClick() {
        mTvAllSingle.setOnClickListener {
            // Each type button stores refundType and re-applies the layout with the current
            // reason's proof type.
            refundType = 1
            setUpGoodsType(1, reasonType)
        }
        mTvpart.setOnClickListener {
            refundType = 2
            setUpGoodsType(2, reasonType)
        }
        mTvReplacement.setOnClickListener {
            refundType = 3
            // Replacement passes "0", so any chosen reason's proof type is ignored and footer
            // proofs are used.
            setUpGoodsType(3, "0")
        }
        mTvWhy.setOnClickListener {
            if (ButtonClickUtils.isFastDoubleClick()) {
                // A new dialog is created on each open; the presenter fills it later through
                // onLoadReasonDialogData and setDialog.
                mDialog = UselectBaseTextDialog(this)
                mDialog.setTitleText("退款理由").show()
                // 设置弹框
                if (mPresenter != null) {
                    mPresenter.loadDialogData()
                }
            }
        }
    }

    /**
     * Fills the dialog created by the reason button; it depends on that dialog existing, since
     * mDialog is only assigned there.
     */
    fun setDialog(bean: UselectRefundReasonBean) {
        // Each reason becomes one entry: id, proofType as type, content as title.
        bean.list.forEach {
            val dialog = UselectBaseDialogBean()
            dialog.id = it.id.toString()
            dialog.type = it.proofType.toString()
            dialog.title = it.content.toString()
            mDialog.addBaseBeanData(dialog)
        }
        mDialog.setOnTitleClickListener(object : UselectBaseTextDialog.OnTitleClickListener {
            override fun onClick(id: String, title: String, type: String) {
                // Picking a reason stores its id, title and proof type, then re-applies the
                // current type so the proof mode follows the reason; with refundType 0 nothing
                // changes.
                mTvWhy.text = title
                refundReasonTypeId = id
                reason = title
                reasonType = type
                setUpGoodsType(refundType, reasonType)
                mAdapter.notifyDataSetChanged()
                mDialog.dismiss()
            }
        })
    }

    /**
     * Applies a type: highlights its button, sets which header blocks and proof areas show, clears
     * the goods rows and sets applyRefundType.
     */
    fun setUpGoodsType(refundType: Int, type: String) {

        if (refundType == 1) {
            mTvAllSingle.setTextColor(ContextCompat.getColor(this, R.color.white))
            mTvpart.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F))
            mTvReplacement.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F))
            // The selected button is disabled so clicking it again does not clear the rows a
            // second time.
            mTvAllSingle.isEnabled = false
            mTvpart.isEnabled = true
            mTvReplacement.isEnabled = true
            mRightText.visibility = View.GONE
            mLlReplacement.visibility = View.GONE
            mLlPrice.visibility = View.VISIBLE
            mLlWhy.visibility = View.VISIBLE
            mEtReason.hint = "详细说明好让商家清楚你的情况，支持5~255个字符"
            mAdapter.deteleImageList(true)
            // Rows are cleared on every switch, so goods and row proofs picked under another type
            // are dropped.
            mAdapter.setNewData(null)
            // The header shows the order total from onLoadGoodsData when one was loaded.
            if (!mQuanPrice.isBlank()) {
                mTvPrice.text = String.format("%s", mQuanPrice)
            }
            // With per-goods proofs, full refund lists every goods of the order with its
            // refundable count; otherwise no rows are needed.
            if (type == "2") {
                applyRefundType = APPLY_REFUND_TYOE02
                mRlAddImg.visibility = View.GONE
                addGoodsData()
            } else {
                applyRefundType = APPLY_REFUND_TYOE01
                mRlAddImg.visibility = View.VISIBLE
                mAdapter.setNewData(null)
            }
            mRightText.visibility = View.GONE
        }
        if (refundType == 2) {
            mTvpart.setTextColor(ContextCompat.getColor(this, R.color.white))
            mTvAllSingle.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F))
            mTvReplacement.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F))
            mLlReplacement.visibility = View.GONE
            mLlPrice.visibility = View.VISIBLE
            mLlWhy.visibility = View.VISIBLE
            mTvpart.isEnabled = false
            mTvAllSingle.isEnabled = true
            mTvReplacement.isEnabled = true
            mEtReason.hint = "详细说明好让商家清楚你的情况，支持5~255个字符"
            if (applyRefundType != 0) {
                mRightText.visibility = View.VISIBLE
            }
            mAdapter.deteleImageList(true)
            mAdapter.setNewData(null)
            // Once a reason is chosen, every goods of the order becomes pickable again, since the
            // rows were just cleared.
            if (!refundReasonTypeId!!.isBlank()) {
                mRightText.visibility = View.VISIBLE
                mSelectGoodsList.clear()
                mSelectGoodsList.addAll(goodsSelectList)
            }
            // Per-goods proofs give mode 5 without the rows' extra layout; otherwise mode 6 with
            // footer proofs.
            if (type == "2") {
                applyRefundType = APPLY_REFUND_TYOE02
                mRlAddImg.visibility = View.GONE
                mAdapter.LinearLayoutVisibility(false)
            } else {
                applyRefundType = APPLY_REFUND_TYOE03
                mRlAddImg.visibility = View.VISIBLE
                mAdapter.LinearLayoutVisibility(true)
            }
            // Always true in this branch, so partial refund ends with the goods picker visible.
            if (refundType != 0) {
                mRightText.visibility = View.VISIBLE
            } else {
                mRightText.visibility = View.GONE
            }
        }
        if (refundType == 3) {
            mTvReplacement.setTextColor(ContextCompat.getColor(this, R.color.white))
            mTvpart.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F))
            mTvAllSingle.setTextColor(ContextCompat.getColor(this, R.color.text_color_FF682F))
            mTvReplacement.isEnabled = false
            mTvpart.isEnabled = true
            mTvAllSingle.isEnabled = true
            mRightText.visibility = View.GONE
            mRlAddImg.visibility = View.VISIBLE
            mLlPrice.visibility = View.GONE
            mLlWhy.visibility = View.GONE
            mLlReplacement.visibility = View.VISIBLE
            // Replacement hides price and reason and uses footer proofs with mode 7.
            applyRefundType = APPLY_REFUND_TYOE04
            mEtReason.hint = "必填，请如实告知需要补发的商品、补发数量并说明补发理由，支持5至255个字符"
            mAdapter.deteleImageList(true)
            mAdapter.LinearLayoutVisibility(true)
            mAdapter.setNewData(null)
        }
    }


    /**
     * Checks the proofs the current mode needs, then starts the upload; submission continues in
     * the upload callbacks.
     */
    private fun commintRefund() {
        // Modes 4 and 7 need at least one footer image; upFildImg then submits a refund or a
        // replacement.
        if (applyRefundType == APPLY_REFUND_TYOE01 || applyRefundType == APPLY_REFUND_TYOE04) {
            if (ArrayUtil.isEmpty(mImgList)) {
                dismissLoadingDialog()
                PPToast.show("请输入上传凭证，至少1至5张")
                return
            }
            showLoadingDialog("正在提交...", true, false)
            mSuccessImages.clear()
            upFildImg(mImgList)
        } else if (applyRefundType == APPLY_REFUND_TYOE02) {
            // Mode 5 needs at least one row, and each row's proofs are checked and uploaded on
            // their own.
            if (mAdapter.data.size > 0) {
                showLoadingDialog("正在提交...", true, false)
                mUpGoodsList.clear()
                for (goodItem in mAdapter.data) {
                    if (ArrayUtil.isEmpty(mAdapter.mImgageList)) {
                        dismissLoadingDialog()
                        PPToast.show("请输入上传凭证")
                        return
                    }
                    // Full refund: each unit of refundableNum needs one image, e.g. specs of 2 and
                    // 1 need 3 images for that row.
                    if (refundType == 1) {
                        var totalNum = 0
                        if (goodItem!!.attr!!.size > 0) {
                            for (attrItem in goodItem.attr!!) {
                                totalNum += if (attrItem.refundableNum != null) {
                                    attrItem.refundableNum!!
                                } else 0
                            }
                        }
                        goodItem.size = totalNum
                        if (totalNum == goodItem.images.size) {
                            upAdapterFildImg(
                                goodItem.goodsId, goodItem.attr,
                                goodItem.images
                            )
                        } else {
                            dismissLoadingDialog()
                            PPToast.show("输入的上传凭证数量和退款数必须一样")
                        }
                    } else {
                        // Partial refund compares with the size setGoodSku computed from the
                        // picked quantities.
                        if (goodItem.size == goodItem.images.size) {
                            showLoadingDialog("正在提交...", true, false)
                            upAdapterFildImg(
                                goodItem.goodsId, goodItem.attr,
                                goodItem.images
                            )
                        } else {
                            dismissLoadingDialog()
                            PPToast.show("输入的上传凭证数量和退款数必须一样")
                        }
                    }
                }
            } else {
                dismissLoadingDialog()
                PPToast.show("请选择退款商品")
            }
        } else if (applyRefundType == APPLY_REFUND_TYOE03) {
            // Mode 6 needs picked rows and footer proofs; the rows go into the request without
            // images.
            if (mAdapter.data.size > 0) {
                if (ArrayUtil.isEmpty(mImgList)) {
                    dismissLoadingDialog()
                    PPToast.show("请输入上传凭证，至少1至5张")
                    return
                }
                showLoadingDialog("正在提交...", true, false)
                imgType = true
                mSuccessImages.clear()
                upFildImg(mImgList)
            } else {
                dismissLoadingDialog()
                PPToast.show("请选择退款商品")
            }
        }
    }

    //  打开相机
    private fun checkPermissions() {
        // The picker opens only after the camera permission is granted.
        PermissionsUtils.requestCameraPermissions(this) {
            addPictrue()
        }
    }

    // 退货/补发 上传凭证
    private fun addPictrue() {
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true)
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxNum)
        // 选择模式
        intent.putExtra("select_count_mode", 1)
        // 默认选择图片,回填选项
        if (mImgList.size != 0) {
            // Current paths are preselected, so the returned selection already holds those the
            // user kept.
            intent.putExtra("default_list", mImgList)
        }
        startActivityForResult(intent, REQUEST_CODE_GOOD_IMAGE)
    }

    // 退货/补发 上传凭证
    private fun addAdapterPictrue(maxCount: Int, images: ArrayList<String>?) {
        // Same picker for one goods row, limited to that row's proof count.
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true)
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxCount)
        // 选择模式
        intent.putExtra("select_count_mode", 1)
        // 默认选择图片,回填选项
        if (images != null && images.size != 0) {
            intent.putExtra("default_list", images)
        }
        startActivityForResult(intent, REQUEST_CODE_ADAPTER_IMAGE)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers change nothing; empty or missing results are ignored too.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GOOD_IMAGE) {
                val select =
                    data!!.getStringArrayListExtra("select_result")
                if (select != null && select.size > 0) {
                    // The footer selection replaces the previous paths and any uploaded addresses.
                    mImgList.clear()
                    mSuccessImages.clear()
                    mImgAdapter.data.clear()
                    for (path in select) {
                        if (mImgList.contains(path)) {
                            mImgList.remove(path)
                        }
                    }
                    mImgList.addAll(select)
                    mImgAdapter.addData(mImgList)
                    mImgAdapter.notifyDataSetChanged()
                    mTvImgNum.text = String.format("%s/5", mImgList.size)
                }
            } else if (requestCode == REQUEST_CODE_ADAPTER_IMAGE) {
                val select =
                    data!!.getStringArrayListExtra("select_result")
                if (select != null && select.size > 0) {
                    // Row images go to the adapter, which keeps track of the row that asked.
                    mAdapter.addImageList(select)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }


    /**
     * Fills the rows with every goods of the order for a full refund; e.g. specs with
     * refundableNum 2 and 0 give size 2 and detail "A*2(编号:x)".
     */
    private fun addGoodsData() {
        mAdapter.addImgVisibility(true)
        mAdapter.LinearLayoutVisibility(false)
        if (!mQuanPrice.isBlank()) {
            mTvPrice.text = String.format("%s", mQuanPrice)
        }
        val list = arrayListOf<UselectGoodsBean>()
        var detailBuilder = StringBuilder()
        var totalNum = 0
        var detailString = ""
        for (goodsBean in goodsSelectList) {
            detailBuilder = StringBuilder()
            totalNum = 0
            for (attrBean in goodsBean.attr!!) {
                // Specs with null or zero refundableNum are skipped.
                if (attrBean.refundableNum != null && attrBean.refundableNum != 0) {

                    detailBuilder.append(String.format("%s*%s(编号:%s)", attrBean.specName, attrBean.refundableNum, attrBean.specNo))
                    detailBuilder.append(",")
                    totalNum += attrBean.refundableNum!!

                }

                detailString = if (detailBuilder.isNotEmpty()) {
                    detailBuilder.substring(0, detailBuilder.length - 1)
                } else detailBuilder.toString()

                // Rewritten after each spec, so it ends with the full text for the goods.
                goodsBean.skuDetail = detailString
            }

            goodsBean.size = totalNum
        }
        list.addAll(goodsSelectList)
        mAdapter.data.clear()
        mAdapter.addData(list)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Uploads one row's proofs and stores the goods id, its specs and the returned addresses as
     * one entry.
     */
    fun upAdapterFildImg(
        goodsId: String, attrInfolist: ArrayList<UselectAttrBean>?,
        data: List<String>
    ) {
        upImg(data) { urls ->
            val upGoods = UselectUpGoosBean(goodsId)
            upGoods.attr = attrInfolist
            upGoods.addImageAll(urls)
            mUpGoodsList.add(upGoods)
            // Each goods uploads its own proofs; the application goes once every goods has its addresses.
            if (mUpGoodsList.size == mAdapter.data.size) upApplyRefund()
        }
    }

    /**
     * Uploads the footer proofs and submits with their addresses.
     */
    fun upFildImg(data: List<String>) {
        upImg(data) { urls ->
            mSuccessImages.addAll(urls)
            if (applyRefundType == APPLY_REFUND_TYOE04) {
                // Replacement sends only the order id, the typed reason and the proof addresses.
                AccountManager.getInstance().user?.let { mPresenter.upApplyReplacement(it, ppOrderId, reason!!, mSuccessImages) }
            } else {
                // Refunds get one entry per row without images, since the proofs travel in
                // mSuccessImages.
                mUpGoodsList.clear()
                mAdapter.data.forEach { mUpGoodsList.add(UselectUpGoosBean(it.goodsId).apply { attr = it.attr }) }
                upApplyRefund()
            }
        }
    }

    /**
     * Sends the request only when AccountManager has a user.
     */
    private fun upApplyRefund() {
        AccountManager.getInstance().user?.let {
            mPresenter.upApplyRefund(it, ppOrderId, refundType, refundReasonTypeId!!, reason!!, mSuccessImages, mUpGoodsList)
        }
    }

    /**
     * Uploads proofs as the legacy refund form does and hands on their addresses; a failed upload
     * closes the loading dialog and says so.
     */
    private fun upImg(data: List<String>, onUploaded: (ArrayList<String>) -> Unit) {
        // Upload is asynchronous; callers continue only from onUploaded.
        PPObs.getInstance().excute(data, 1024, PPObsEnum.ObsScenario.AFTERSALE, PPObsEnum.PathPrefix.AFTERSALE_REFUND, object : IPPObsListener {
            override fun onUploadFail(result: PPObsResult) {
                // A single failed file is only logged; onUploadComplete decides the outcome.
                Log.e(UselectApplyRefundActivity::class.java.simpleName, result.srcPath, result.exception)
            }

            override fun onUploadComplete(isAllSuccess: Boolean, urlList: ArrayList<PPObsResult>) {
                // Any failed file stops the whole submission.
                if (!isAllSuccess) {
                    dismissLoadingDialog()
                    PPToast.show("图片上传失败")
                    return
                }
                // A result without accessUrl yields an empty string.
                onUploaded(ArrayList(urlList.map { it.accessUrl ?: "" }))
            }
        })
    }


    /**
     * Keeps the order's goods for later selection and shows the order total as the price hint.
     */
    override fun onLoadGoodsData(bean: UselectRefundGoodsBean) {
        goodsSelectList = bean.goodsBean
        // A blank total keeps the previous hint and mQuanPrice.
        if (!bean.totalPrice!!.isBlank()) {
            mQuanPrice = bean.totalPrice!!
            mTvPrice.hint = String.format("订单总价%s", mQuanPrice)
        }
        mSelectGoodsList.clear()
        mSelectGoodsList.addAll(goodsSelectList)
    }

    override fun onLoadReasonDialogData(bean: UselectRefundReasonBean) {
        setDialog(bean)
    }

    /**
     * Opens the refund detail and closes this screen, then reports the action to SensorsDataUtil.
     */
    override fun onUpApplyRefundSuccess(bean: UselectApplyRefundBean) {
        dismissLoadingDialog()
        startActivity(Intent(UselectRefundDetailActivity.getRefundId(this, bean.Id, identiyType, true)))
        onBackPressed()
        SensorsDataUtil.taskBuyerOrderManagementOperation("申请退款")
    }

    override fun onUpApplyReplacement(bean: IsUslectReplacementBean) {
        dismissLoadingDialog()
        // Replacement success opens the detail by replacement id and order id and closes this
        // screen.
        startActivity(UselectRefundDetailActivity.getRefundId(this, bean.replacementId, ppOrderId, identiyType, true))
        onBackPressed()
    }

    /**
     * Any presenter error closes the loading dialog and shows the message.
     */
    override fun onError(errorMessage: String) {
        dismissLoadingDialog()
        PPToast.show(errorMessage)
    }


}
