/*
 * Shows a month-by-month funds flow screen with income and outlay totals and a paged list of
 * entries. On create it requests the config command 21194, whose start and current timestamps fill
 * the year and month picker data and pick the current month. It then requests the totals (21195)
 * and the first page of entries (21196) together. Later pages send back the offsetId and
 * createdTime cursor from the last response, and offset 0 marks a first page that replaces the
 * list. Picking a month reloads totals and list, while picking a trade type or scrolling for more
 * reloads only the list.
 */
package com.galvito.pilaipiwang.ui.activity.income

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.incom.FundsBean
import com.galvito.pilaipiwang.model.incom.FundsBriefInfoBean
import com.galvito.pilaipiwang.model.incom.FundsConfigBean
import com.galvito.pilaipiwang.net.IncomeServerApi
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.ui.adapter.income.FundsAdapter
import com.galvito.pilaipiwang.ui.dialog.income.SelectMonthDialog
import com.galvito.pilaipiwang.ui.dialog.income.SelectTradeTypeDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.DateUtils
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.IApi
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

import kotlin.math.pow

class FundsNewActivity : BaseActivity() {
    //资金流水控件数据
    private lateinit var mTopBar: PUITopBar
    private var mTopBarTitleView: TextView? = null
    private var mTopBarCenterView : View? = null
    private var mTopBarRightTv : TextView? = null
    private lateinit var mIncomeTotalTv: TextView
    private lateinit var mOutlayTotalTv: TextView
    private lateinit var mFlowTypeTv: TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: FundsAdapter
    private var mMonthDialog: SelectMonthDialog? = null
    private var mTradeTypeDialog: SelectTradeTypeDialog? = null

    //请求管控
    private lateinit var mMultiStatesLayout: PUIMultiStatesLayout
    private lateinit var mOkGoRequestUtil: OkGoRequestUtil
    //获取List的参数大集合
    private var mOffsetId = 0       //拉取资金流水列表数据的偏移id----首次为 0
    /**
     * Sent together with mOffsetId in each 21196 request and replaced from the same response.
     */
    private var mCreatedTime = "0"      //记录使用的创建时间---首次为 0
    /**
     * mYearData and mMonthData are the same instances given to SelectMonthDialog. initMonthData
     * clears and refills them in place rather than assigning new ones.
     */
    private val mYearData = ArrayList<String>()
    private val mMonthData = HashMap<String,ArrayList<String>>()

    /**
     * Stays null until initMonthData succeeds. Months are kept unpadded, for example "5".
     */
    private var mCurrentYear: String? = null
    private var mCurrentMonth: String? = null
    private var mTradeType = 0  //当前用户请求交易流水类型(默认为全部，0 为全部，1 为收入，2 为支出)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_new)
        // Must exist before loadConfigData, which posts through it.
        mOkGoRequestUtil = OkGoRequestUtil()
        // initView has to run before loading, because the response callbacks use the layout, top
        // bar and adapter fields it sets.
        initView()
        //1.21194 :加载配置信息
        loadConfigData()
    }

    /**
     * 设置控件样式
     * */
    fun initView() {
        immersionBar
        // TopBar
        mTopBar = findViewById<PUITopBar>(com.sydato.app.biz.store.R.id.topbar).apply {
            // Hidden below and shown only when the config response has isShow true.
            mTopBarRightTv = addRightTextView("旧-资金流水")
            mTopBarRightTv?.setOnClickListener {
                intent = FundActivity.getIntent(this@FundsNewActivity, 0, false)
                startActivity(intent)
            }
            mTopBarRightTv?.visibility = View.GONE
        }
        mMultiStatesLayout = findViewById(R.id.multistatus_layout)

        // The inflated year-month title is centred inside the top bar and opens the month picker.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        mTopBar.addView(generateTopBarCenterView(),params)

        mIncomeTotalTv = findViewById(R.id.tv_income_total)
        mOutlayTotalTv = findViewById(R.id.tv_outlay_total)
        mFlowTypeTv = findViewById(R.id.tv_flow_type)
        mFlowTypeTv.setOnClickListener {
            onShowSelectFlowTypeDialot()
        }
        mFlowTypeTv.text = "全部"
        mRecyclerView = findViewById(R.id.recyclerview)
        mAdapter = FundsAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        // Load-more passes true, so only the next flow page is fetched and the totals are left
        // alone.
        mAdapter.setOnLoadMoreListener({ loadData(true) },mRecyclerView)
    }

    /**
     * 加载配置信息:
     * ----过滤年月数据
     * */
    private fun loadConfigData(){
        mMultiStatesLayout.showLoadingLayout()
        val map = com.sydato.ppbase.base.net.param.MapServerValue()
        map.addValue(IncomeServerApi.createCmd21194())
        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), map, PPApi({ data ->
            if (data.hasError()) {
                showToast(data.errorMsg)
                mMultiStatesLayout.showErrorLayout()
            } else {
                val fundsConfigBean = data.getData("21194") as FundsConfigBean
                // isShow is nullable, and only an explicit true shows the button.
                if (fundsConfigBean.isShow != null && fundsConfigBean.isShow!!)
                    mTopBarRightTv?.visibility = View.VISIBLE
                // If either timestamp is missing, no title is set and no data is requested.
                if (fundsConfigBean.startTime != null && fundsConfigBean.now != null) {
                    //初始化日期数据
                    initMonthData(fundsConfigBean.startTime!!, fundsConfigBean.now!!)
                    //设置title的显示内容
                    if(mCurrentYear!=null && mCurrentMonth!=null){
                        showTitleView(mCurrentYear!!,mCurrentMonth!!)
                        // Passing false requests both totals and the first page, since mOffsetId
                        // still holds its initial 0.
                        loadData(false)
                    }
                }
            }
        }) as IApi<com.sydato.ppbase.base.net.parse.ResponseData>)
    }

    /**
     * 刷新数据
     * */
    private fun refreshData(isOnlyLoadFlow:Boolean){
        // A full reload at offset 0 shows the loading layout, a flow-only reload at offset 0 shows
        // a dialog, and a nonzero offset shows neither. The trade-type path zeroes the offset
        // first, so it always gets the dialog.
        if(!isOnlyLoadFlow && mOffsetId == 0)
            mMultiStatesLayout.showLoadingLayout()
        else if(mOffsetId == 0)
            showLoadingDialog("加载中...",true,true)
        // Resetting the cursor makes the response replace the list instead of appending to it.
        mOffsetId = 0
        mCreatedTime = "0"
        loadData(isOnlyLoadFlow)
    }

    /**
     * 加载数据（获取流水的交易明细、流水明细）
     * */
    private fun loadData(isOnlyLoadFlow: Boolean){
        // Without a logged-in user it returns silently and sends no request.
        val user = AccountManager.getInstance().user ?: return
        val map = MapServerValue()
        if(!isOnlyLoadFlow)
            map.addValue(IncomeServerApi.createCmd21195(user,mCurrentYear,mCurrentMonth))   //日期辅助信息
        map.addValue(IncomeServerApi.createCmd21196(user,mCurrentYear,mCurrentMonth,mTradeType.toString(),mOffsetId.toString(),mCreatedTime))   //流水明细数据
        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(),map, PPApi { data ->
                dismissLoadingDialog()
                if( data.hasError()){
                    showToast(data.errorMsg)
                    // An error on a later page keeps the rows already loaded, and only a
                    // first-page error switches to the error layout.
                    if(mOffsetId == 0)
                        mMultiStatesLayout.showErrorLayout()
                }else{
                    mMultiStatesLayout.showContentLayout()
                    // Nullable because flow-only requests leave out 21195, in which case the
                    // totals keep their earlier values.
                    val fundsBriefInfoBean = data.getData("21195") as FundsBriefInfoBean?
                    //刷新收入、支出值
                    if(fundsBriefInfoBean != null){
                        // Two decimals, for example 12.5 becomes "12.50".
                        mIncomeTotalTv.text = "%.2f".format(fundsBriefInfoBean.totalIncome)
                        mOutlayTotalTv.text = "%.2f".format(fundsBriefInfoBean.totalOutgo)
                    }
                    val fundsBean = data.getData("21196") as FundsBean?
                    //获取列表数据并处理
                    val list = fundsBean?.list
                    // At offset 0 the page replaces the data and scrolls to the top.
                    if(mOffsetId == 0){
                        //第一次加载
                        mAdapter.setNewData(list)
                        if(mAdapter.data.size > 0)
                            mRecyclerView.scrollToPosition(0)
                    }else{
                        if(list != null){
                            mAdapter.addData(list)
                        }
                    }
                    //判断是否拉取结束或为空
                    if(list.isNullOrEmpty()) {
                        if(mOffsetId == 0)
                            mMultiStatesLayout.showEmptyLayout()
                        mAdapter.loadMoreEnd()
                    }else
                        mAdapter.loadMoreComplete()

                    //将拉取流水明细的offsetId赋值
                    mOffsetId = fundsBean?.offsetId?.toIntOrNull() ?: 0
                    mCreatedTime = fundsBean?.createdTime ?: "0"
                }
        })
    }

    /**
     * 根据时间戳过滤对应的年月数据---用于年月选择弹窗的数据
     *
     * startTime:开始日期-------时间戳
     * nowTime:现在时间----------时间戳
     * */
    private fun initMonthData(startTime:Long,nowTime:Long){
        // A zero timestamp leaves the lists and the current year and month unchanged.
        if(startTime == 0L || nowTime == 0L)
            return

        //秒级时间戳转换为毫秒
        val start = if(startTime <= 10.0.pow(12.0)) startTime * 1000 else startTime
        val now = if(nowTime <= 10.0.pow(12.0)) nowTime * 1000 else nowTime

        //切割成数组：["2017","05"]
        val startDataList = DateUtils.stampToString(start, "yyyy-MM").split("-")
        val startYear = startDataList[0].toInt()
        val startMonth = startDataList[1].toInt()
        val nowDataList = DateUtils.stampToString(now, "yyyy-MM").split("-")
        val nowYear = nowDataList[0].toInt()
        val nowMonth = nowDataList[1].toInt()

        // The newest month becomes the default selection.
        mCurrentYear = nowYear.toString()
        mCurrentMonth = nowMonth.toString()

        mYearData.clear()
        mMonthData.clear()
        // If the start comes after now, the lists stay empty even though the current year and
        // month are set.
        if(startYear <= nowYear){
            for(tempYear in startYear ..  nowYear){
                mYearData.add(tempYear.toString())

                // Start 2017-05 and now 2019-03 give 2017 → 5..12, 2018 → 1..12 and 2019 → 1..3.
                val startMonthByYear = if(tempYear == startYear) startMonth else 1
                val endMonthByYear = if(tempYear == nowYear) nowMonth else 12
                val monthsByYear = ArrayList<String>()
                for(tempMonth in startMonthByYear ..  endMonthByYear)
                    monthsByYear.add(tempMonth.toString())
                mMonthData[tempYear.toString()] = monthsByYear
            }
        }
    }

    /**
     * 生成 TopBar 的标题视图
     */
    private fun generateTopBarCenterView(): View {
        // Inflated once with no parent, and later calls return the same view.
        if(mTopBarCenterView == null){
            mTopBarCenterView = LayoutInflater.from(this).inflate(R.layout.include_moth_view,null)
            mTopBarCenterView?.setOnClickListener {
                onShowSelectMonthDialog()
            }
            mTopBarTitleView = mTopBarCenterView?.findViewById(R.id.tv_content)
            mTopBarTitleView?.text = "--年-月"
        }
        // Non-null here, because the branch above assigns it.
        return mTopBarCenterView!!
    }

    /**
     * 展示选择年月弹窗
     * */
    private fun onShowSelectMonthDialog(){
        // Created once over the shared year and month data, and later opens only sync its
        // selection with the current month.
        if(mMonthDialog == null){
            mMonthDialog = SelectMonthDialog(this,mYearData,mMonthData)
            mMonthDialog?.setOnMonthSelectedListener(object : SelectMonthDialog.OnMonthSelectedListener{
                override fun onSelected(year: String, month: String) {
                    mCurrentYear = year
                    mCurrentMonth = month
                    showTitleView(year,month)
                    // A new month needs fresh totals as well as a new first page, hence false.
                    refreshData(false)
                }
            })
        }
        mMonthDialog?.updateYearMonth(mCurrentYear,mCurrentMonth)
        mMonthDialog?.show()
    }

    private fun onShowSelectFlowTypeDialot(){
        if(mTradeTypeDialog == null){
            mTradeTypeDialog = SelectTradeTypeDialog(this)
            mTradeTypeDialog?.setOnSelectTypeListener(object : SelectTradeTypeDialog.OnSelectTypeListener{
                // Choosing the type already in use returns early without a reload.
                override fun onSelectType(type: SelectTradeTypeDialog.Type) {
                    when(type){
                        SelectTradeTypeDialog.Type.TYPE_ALL ->{
                            if(mTradeType == 0)
                                return
                            mTradeType = 0
                            mFlowTypeTv.text  = "全部"
                        }
                        SelectTradeTypeDialog.Type.TYPE_INCOME ->{
                            if(mTradeType == 1)
                                return
                            mTradeType = 1
                            mFlowTypeTv.text  = "收入"
                        }
                        SelectTradeTypeDialog.Type.TYPE_OUTLAY ->{
                            if(mTradeType == 2)
                                return
                            mTradeType = 2
                            mFlowTypeTv.text  = "支出"
                        }
                        else -> {}
                    }
                    // Zeroing the offset makes refreshData show the loading dialog and replace the
                    // list.
                    mOffsetId = 0
                    refreshData(true)
                }
            })
        }
        mTradeTypeDialog?.show()
    }

    /**
     * Pads one-digit months, so "2019" and "5" give "2019年05月". An empty value shows "--年-月".
     */
    private fun showTitleView(year:String,month:String){
        if(year.isNullOrEmpty() || month.isNullOrEmpty())
            mTopBarTitleView?.text = "%s年%s月".format("--","-")
        else{
            mTopBarTitleView?.text = "%s年%s月".format(year,if(month.length==1) "0$month" else month)
        }
    }
}
