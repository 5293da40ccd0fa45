/*
 * Runs the screen where a seller prepares a live broadcast: it pages approved covers into a
 * horizontal list, loads the saved preparation so the title, cover and two coupon sections can be
 * prefilled, and saves everything on submit. initView wires every view before it starts the config
 * request and the first cover page, so both callbacks find their views and adapter ready. The two
 * requests share mRequest and can finish in either order. mSelectedLiveCoverBean links them: both
 * the config callback and the first cover page put that cover at the head of the list. Submitting
 * first asks for camera and microphone permission, then validates the form, saves, and moves on to
 * SellerLivePrepareActivity.
 */
package com.galvito.pilaipiwang.ui.activity.live

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.LivePrepareBean
import com.galvito.pilaipiwang.model.live.LivePrepareCoverBean
import com.galvito.pilaipiwang.ui.activity.live.prepare.SellerLivePrepareActivity
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.app.lib.utils.InputUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlin.jvm.JvmStatic

class LivePrepareActivity: PPBaseActivity(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, LivePrepareActivity::class.java)
        }


        /**
         * Serves both as the request limit and as the step for the offset, so every page covers a
         * fixed window of 15 covers.
         */
        private const val PAGE_SIZE = 15
    }

    override fun attachLayoutRes(): Int = R.layout.activity_live_prepare

    private val permissionList: MutableList<String> = mutableListOf()

    override fun initView() {
        initImmersionBar(R.color.color_FFFFFF)
        // The right-hand "live records" text gets a leading icon and opens LiveRecordActivity, and
        // the click is then reported to the analytics helper.
        findViewById<PUITopBar>(com.sydato.app.biz.store.R.id.topbar).run {
            addRightTextView("直播记录").apply { setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mine_live_record, 0, 0, 0) }
                .setOnClickListener {
                    startActivity(Intent(this@LivePrepareActivity, LiveRecordActivity::class.java))
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
        }
        findViewById<RecyclerView>(R.id.recyclerview).run {
            layoutManager = LinearLayoutManager(this@LivePrepareActivity, LinearLayoutManager.HORIZONTAL, false)
            mAdapter = LiveCoverAdapter()
            adapter = mAdapter
            // Tapping a cover makes it the selection that commit sends, and setSelectedCoverId
            // redraws every row so the old highlight goes away.
            mAdapter!!.setOnItemClickListener { adapter, view, position ->
                val liveCoverBean = adapter.data[position] as LivePrepareCoverBean
                mSelectedLiveCoverBean = liveCoverBean
                mAdapter!!.setSelectedCoverId(mSelectedLiveCoverBean!!.id)
            }
            // Inside run, this is the RecyclerView, which the adapter uses to decide when to fire
            // the next page load.
            mAdapter!!.setOnLoadMoreListener({
                loadLiveCoverData()
            }, this)
            mAdapter!!.setEnableLoadMore(true)
            mAdapter!!.setLoadMoreView(CoverLoadMoreView())
        }

        mLiveTitleEt = findViewById(R.id.et_live_title)
        // Limits what can be typed in the title to printable ASCII, general punctuation, CJK
        // symbols and punctuation, common CJK ideographs and fullwidth forms.
        InputUtil.addFilter(
                mLiveTitleEt,
                InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*")
        )
        findViewById<View>(R.id.tv_submit).setOnClickListener(this)

        mFollowDiscountContainer = findViewById(R.id.ll_follow_discount_container)
        mFollowDiscountCb = findViewById(R.id.cb_follow_discount_switch)
        mFollowDiscountConditionEt = findViewById(R.id.et_follow_discount_condition)
        mFollowDiscountCountEt = findViewById(R.id.et_follow_discount_count)
        mFollowDiscountMoneyEt = findViewById(R.id.et_follow_discount_money)
        // The listener reads mFollowDiscountLl, which is assigned a few lines below. This works
        // because the callback only runs on a later check change.
        mFollowDiscountCb.setOnCheckedChangeListener { buttonView, isChecked ->
            mFollowDiscountLl.visibility = if (isChecked) View.VISIBLE else View.GONE
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }

        mShareDiscountCb = findViewById(R.id.cb_share_discount_switch)
        mFollowDiscountLl = findViewById(R.id.ll_follow_discount_content)
        mShareDiscountContainer = findViewById(R.id.ll_share_discount_container)
        mShareDiscountContentLl = findViewById(R.id.ll_share_discount_content)
        mShareDiscountConditionEt = findViewById(R.id.et_share_discount_condition)
        mShareDiscountCountEt = findViewById(R.id.et_share_discount_count)
        mShareDiscountMoneyEt = findViewById(R.id.et_share_discount_money)
        mShareDiscountCb.setOnCheckedChangeListener { buttonView, isChecked ->
            mShareDiscountContentLl.visibility = if (isChecked) View.VISIBLE else View.GONE
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }

        // Both calls are asynchronous and neither waits for the other. Whichever finishes last
        // still leaves the chosen cover first in the list.
        loadConfig()
        loadLiveCoverData()
    }

    /**
     * Zero-based index of the next cover page to request. It grows only after a successful
     * response.
     */
    private var mPage = 0
    /**
     * Blocks a second cover request while one is in flight, so a load-more trigger cannot ask for
     * the same offset twice.
     */
    private var mIsLoading = false
    private var mAdapter: LiveCoverAdapter? = null
    /**
     * The cover commit sends. It is set by a tap, by the saved config, or automatically when the
     * first page holds exactly one cover.
     */
    private var mSelectedLiveCoverBean: LivePrepareCoverBean? = null

    private lateinit var mFollowDiscountContainer: LinearLayout
    private lateinit var mFollowDiscountCb: CheckBox
    private lateinit var mFollowDiscountLl: LinearLayout
    private lateinit var mFollowDiscountMoneyEt: EditText
    private lateinit var mFollowDiscountConditionEt: EditText
    private lateinit var mFollowDiscountCountEt: EditText

    private lateinit var mShareDiscountContainer: LinearLayout
    private lateinit var mShareDiscountCb: CheckBox
    private lateinit var mShareDiscountContentLl: LinearLayout
    private lateinit var mShareDiscountMoneyEt: EditText
    private lateinit var mShareDiscountConditionEt: EditText
    private lateinit var mShareDiscountCountEt: EditText
    
    private lateinit var mLiveTitleEt: EditText

    private val mRequest = PPRequest()

    private fun loadLiveCoverData() {
        if(mIsLoading) {
            return
        }
        val user = AccountManager.getInstance().getUser()
        val type = object : TypeToken<java.util.ArrayList<LivePrepareCoverBean>>() { }.type
        val param = PPParamSet.JavaParam("/live/cover/getApprovaledCovers", type)
        if(user != null) {
            param.put("userId", user.userId)
            param.put("token", user.token)
        }
        // 分页信息
        val pointer = hashMapOf<String, Any>()
        pointer["limit"] = PAGE_SIZE
        // For example, mPage 1 gives limit 15 and offset 15.
        pointer["offset"] = mPage * PAGE_SIZE
        param.put("pointer", pointer)
        mIsLoading = true
        mRequest.excute(PPParamSet(param)) { response ->
            mIsLoading = false
            if(response.hasException()) {
                // mPage is left as it is, so retrying the load asks for the same offset again.
                mAdapter?.loadMoreFail()
                return@excute
            }
            mAdapter?.loadMoreComplete()
            val list = response.getData(param.getTag()) as java.util.ArrayList<LivePrepareCoverBean>?
            if(list != null && list.size > 0) {
                // Takes the selected cover out of the page so it is not shown twice. On the first
                // page it is then put back at index 0.
                val newList = filterSelectedCover(list)
                if(mPage == 0) {
                    mSelectedLiveCoverBean?.let {
                        newList.add(0, it)
                    }
                    // When the first page leaves only one cover, that cover is selected
                    // automatically. For example, with no selection and a single approved cover
                    // returned, that cover becomes the selection.
                    if(newList.size == 1) {
                        mSelectedLiveCoverBean = newList[0]
                        mAdapter?.setSelectedCoverId(newList[0].id)
                    }
                    mAdapter?.setNewData(newList)
                } else {
                    mAdapter?.addData(newList)
                }
            } else {
                // A null or empty page tells the adapter there are no more covers to load.
                mAdapter?.loadMoreEnd()
            }
            // The page advances after every successful response, whether or not it held items. With PAGE_SIZE
            // 15, the third request (mPage 2) asks for offset 30.
            mPage++
        }
    }

    private class LiveCoverAdapter : BaseQuickAdapter<LivePrepareCoverBean, BaseViewHolder>(R.layout.item_live_prepare_cover, null) {

        /**
         * Id of the highlighted cover, compared against each item's id in convert.
         */
        private var mSelectedCoverId: String = ""

        fun setSelectedCoverId(id: String) {
            mSelectedCoverId = id
            notifyDataSetChanged()
        }

        override fun convert(helper: BaseViewHolder, item: LivePrepareCoverBean) {
            val container = helper.getView<PUIFrameLayout>(R.id.fl_container)
            // BaseQuickAdapter's setGone takes a visible flag, so only the selected row shows the
            // check icon and the orange border. Every other row hides the icon and gets a
            // transparent border.
            if (item.id == mSelectedCoverId) {
                helper.setGone(R.id.iv_select, true)
                container.setBorderColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            } else {
                helper.setGone(R.id.iv_select, false)
                container.setBorderColor(ContextCompat.getColor(mContext, R.color.transparent))
            }
            val avaterSdv = helper.getView<ImageView>(R.id.sdv_avater)
            // Uses the 180 spec image when one is present, otherwise an empty url.
            val url = if(item.urlSpecs != null && item.urlSpecs.spec180 != null) item.urlSpecs.spec180 else ""
            Mario.with(mContext)
                    .url(url)
                    .into(avaterSdv)
        }
    }

    /**
     * 加载直播配置信息
     */
    private fun loadConfig() {
        val user = AccountManager.getInstance().getUser()
        val param = PPParamSet.JavaParam("/live/broadcasting/getReadyLive", LivePrepareBean::class.java)
        // Fetched with GET, unlike the cover and save requests, which keep the default method.
        param.method(PPParamSet.Method.GET)
        if(user != null) {
            param.put("userId", user.userId)
            param.put("token", user.token)
        }
        mRequest.excute(PPParamSet(param)) { response ->
            if(response.hasException()) {
                return@excute
            }
            val data = response.getData(param.getTag()) as LivePrepareBean?
            data?.let {
                bindLivePrepareData(it)
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.tv_submit -> {
                // Submit does not save directly. It first goes through the permission request, and
                // commit runs only from the granted callback.
                checkVideoPermissions()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 申请权限
     */
    private fun checkVideoPermissions() {
        PPPermission.with(this)
                .permission("android.permission.CAMERA")
                .permission("android.permission.RECORD_AUDIO")
                .request(object : OnPermissionCallback{
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        commit()
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        // Shows one toast for each permission in the denied list, so denying both
                        // gives two messages.
                        for (permission in permissions) {
                            if ("android.permission.CAMERA" == permission) {
                                PPToast.show("您没有授权相机权限")
                            }
                            if ("android.permission.RECORD_AUDIO" == permission) {
                                PPToast.show("您没有授权音频录制权限")
                            }
                        }
                    }
                })
    }

    /**
     * 绑定数据
     */
    private fun bindLivePrepareData(bean: LivePrepareBean) {
        if(!TextUtils.isEmpty(bean.liveTitle)) {
            mLiveTitleEt.setText(bean.liveTitle)
        }
        // The saved cover is removed from the covers already loaded and placed at index 0 of that
        // same list, which then becomes the adapter data. If the first page arrives later, it also
        // filters and prepends this cover.
        if(bean.cover != null && bean.cover.id != null) {
            mSelectedLiveCoverBean = bean.cover
            val list = filterSelectedCover(mAdapter?.data as java.util.ArrayList<LivePrepareCoverBean>)
            list.add(0, bean.cover)
            mAdapter?.setSelectedCoverId(mSelectedLiveCoverBean!!.id)
            mAdapter?.setNewData(list)
        }
        if(bean.isSetFollowCoupon == 1) {
            // Checking the box in code fires its listener, which makes the coupon inputs visible
            // before they are filled.
            mFollowDiscountCb.isChecked = true
            if(bean.followCoupon != null) {
                mFollowDiscountMoneyEt.setText(bean.followCoupon.couponDiscountMoney)
                mFollowDiscountConditionEt.setText(bean.followCoupon.couponUseCondition)
                mFollowDiscountCountEt.setText(bean.followCoupon.couponGrantCount)
            }
        }
        if(bean.isSetShareCoupon == 1) {
            mShareDiscountCb.isChecked = true
            if(bean.shareCoupon != null) {
                mShareDiscountMoneyEt.setText(bean.shareCoupon.couponDiscountMoney)
                mShareDiscountConditionEt.setText(bean.shareCoupon.couponUseCondition)
                mShareDiscountCountEt.setText(bean.shareCoupon.couponGrantCount)
            }
        }
    }

    /**
     * 提交
     */
    private fun commit() {
        val param = PPParamSet.JavaParam("/live/broadcasting/saveReadyLive", Boolean::class.java)
        // With no selection, or a selection whose id is null, the code skips to the "please choose
        // a cover" toast at the end.
        mSelectedLiveCoverBean?.let { coverBean ->
            if(coverBean.id == null) {
                return@let
            }
            param.put("coverId", coverBean.id)
            val liveTitle = mLiveTitleEt.text.toString()
            if(TextUtils.isEmpty(liveTitle)) {
                showToast("请输入直播标题")
                // let is inline, so this plain return leaves commit itself. The cover toast below
                // is not shown.
                return
            }
            // Length is measured after trimming characters at or below a space and must be from 6
            // to 15. For example, "  abcdef  " trims to 6 characters and passes.
            if(liveTitle.trim { it <= ' ' }.length < 6) {
                showToast("标题长度小于6个字符")
                return
            }
            if(liveTitle.trim { it <= ' ' }.length > 15) {
                showToast("标题长度超过15个字符")
                return
            }
            // The untrimmed text is what gets sent.
            param.put("liveTitle", liveTitle)
            // Both coupon switches are sent as the strings "1" or "0". Coupon details are attached
            // only for switches that are checked.
            param.put("isSetFollowCoupon", if (mFollowDiscountCb.isChecked) "1" else "0")
            param.put("isSetShareCoupon", if (mShareDiscountCb.isChecked) "1" else "0")
            if(mFollowDiscountCb.isChecked) {
                val followMoney = mFollowDiscountMoneyEt.text.toString()
                val followCondition = mFollowDiscountConditionEt.text.toString()
                val followCount = mFollowDiscountCountEt.text.toString()
                if (TextUtils.isEmpty(followMoney) || TextUtils.isEmpty(followCondition) || TextUtils.isEmpty(followCount)) {
                    showToast("请完整填写优惠券信息")
                    return
                }
                val couponData = hashMapOf<String, String>()
                couponData["couponDiscountMoney"] = followMoney
                couponData["couponGrantCount"] = followCount
                couponData["couponUseCondition"] = followCondition
                // The coupon map is added before isCouponLegal runs. A failed check still returns
                // before any request is sent.
                param.put("followCoupon", couponData)
                if (!isCouponLegal(followCount, followCondition, followMoney)) {
                    return
                }
            }
            if(mShareDiscountCb.isChecked) {
                val shareMoney = mShareDiscountMoneyEt.text.toString()
                val shareCondition = mShareDiscountConditionEt.text.toString()
                val shareCount = mShareDiscountCountEt.text.toString()
                if (TextUtils.isEmpty(shareMoney) || TextUtils.isEmpty(shareCondition) || TextUtils.isEmpty(shareCount)) {
                    showToast("请完整填写优惠券信息")
                    return
                }
                val couponData = hashMapOf<String, String>()
                couponData["couponDiscountMoney"] = shareMoney
                couponData["couponGrantCount"] = shareCount
                couponData["couponUseCondition"] = shareCondition
                param.put("shareCoupon", couponData)
                if (!isCouponLegal(shareCount, shareCondition, shareMoney)) {
                    return
                }
            }

            // The dialog stays up until the save callback dismisses it, whether the save succeeded
            // or failed.
            showLoadingDialog("加载中，请稍后...", true, true)
            mRequest.excute(PPParamSet(param)) { response ->
                dismissLoadingDialog()
                if (response.hasException()) {
                    showToast(response.headExceptionMsg)
                    return@excute
                }
                // The result is read under the endpoint path, and only a true value counts as
                // success.
                val data = response.getData("/live/broadcasting/saveReadyLive") as Boolean?
                if (data != null && data) {
                    // Closes this screen and opens SellerLivePrepareActivity, so going back skips
                    // the preparation form.
                    finish()
                    startActivity(Intent(this@LivePrepareActivity, SellerLivePrepareActivity::class.java))
                } else {
                    showToast("数据异常，请重试")
                }
            }
            // Returning here stops the "choose a cover" toast from showing once the request has
            // been started.
            return
        }
        showToast("请选择直播封面")
    }

    /**
     * 过滤掉上次选择的直播封面
     */
    private fun filterSelectedCover(list: java.util.ArrayList<LivePrepareCoverBean>): java.util.ArrayList<LivePrepareCoverBean> {

        // With no current selection, the list is returned as it is.
        var currentCover: LivePrepareCoverBean = mSelectedLiveCoverBean?:return list

        //如果当前选中的封面ID为空，则直接返回
        if(currentCover.id == null || ArrayUtil.isEmpty(list)) {
            return list
        }
        (0 until list.size).forEach { i ->
            val coverBean = list[i]
            if (currentCover.id == coverBean.id) {
                list.removeAt(i)
                return list
            }
        }
        return list
    }

    /**
     * 提交前检测优惠劵的合法性
     */
    private fun isCouponLegal(count: String, condition: String, money: String): Boolean {
        // Count must parse as an Int. Condition and money must parse as Doubles.
        var number: Int = 0
        var financialCondition: Double = 0.0
        var reduceFinancialMoney: Double = 0.0
        // A value that fails to parse rejects the coupon.
        try {
            number = count.toInt()
            financialCondition = condition.toDouble()
            reduceFinancialMoney = money.toDouble()
        } catch (e: Exception) {
            showToast("请完整填写优惠券信息")
            return false
        }
        // At least one coupon must be issued.
        if(number <= 0) {
            showToast("优惠券数量必须大于1")
            return false
        }
        // The discount may not exceed the spending threshold. For example, condition 100 with
        // money 120 is rejected, while money 20 with count 5 passes every check.
        if (reduceFinancialMoney > financialCondition) {
            showToast("优惠金额不能超过使用金额")
            return false
        }
        // The discount is also capped at 10000, and exactly 10000 still passes.
        if (reduceFinancialMoney > 10000) {
            showToast("优惠金额必须小于等于10000")
            return false
        }
        return true
    }

    /**
     * Points the adapter's load-more footer at this layout's loading, failure and end views, which
     * loadMoreComplete, loadMoreFail and loadMoreEnd switch between.
     */
    private class CoverLoadMoreView : LoadMoreView() {

        override fun getLayoutId() = R.layout.include_live_cover_loadmore_view

        override fun getLoadingViewId() = R.id.ll_loading

        override fun getLoadFailViewId() = R.id.ll_fail

        override fun getLoadEndViewId() = R.id.ll_end
    }

}
