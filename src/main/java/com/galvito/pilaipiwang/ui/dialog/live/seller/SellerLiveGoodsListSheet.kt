/*
 * Shows a bottom sheet that lists the goods of one seller live room, identified by mRoomId, and
 * lets the seller recommend, reprice, record an explanation for, restock, retitle, renumber or
 * remove each item. Data comes in pages from LiveApi through the shared mRequest, and mPage,
 * mSearchKeyword and mIsFilterSellOut together decide which page and which filter each request
 * asks for. Refresh, search and tab switches all reset mPage to 0 and call loadGoodsListData,
 * which on the first page also merges the item counts and the pinned top goods. Edits made through
 * child dialogs are written back into the adapter's models in place, and the host page is told
 * about them through OnOperateListener.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.internal.FlowLayout
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.live.ModifyGoodsSortModel
import com.galvito.pilaipiwang.model.live.SellerLiveGoodsCountModel
import com.galvito.pilaipiwang.model.live.SellerLivePunishModel
import com.galvito.pilaipiwang.ui.dialog.live.LiveModifyGoodsNumDialog
import com.galvito.pilaipiwang.ui.dialog.live.LiveModifyGoodsTitileDialog
import com.galvito.pilaipiwang.ui.dialog.live.LiveModifyPriceSheet
import com.galvito.pilaipiwang.util.AnimationUtils
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.base.widget.popup.PPOperateListPopup
import com.sydato.app.biz.store.net.GoodsApi
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.bundle.base.utils.PPSystemBarUtils
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.alpha.PUIAlphaLinearLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.KeyboardUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.live.model.LiveRoomGoodsModel
import com.sydato.net.LiveApi
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Bottom sheet for one live room; mRoomId is sent with every list, edit, remove and set-top
 * request below.
 */
class SellerLiveGoodsListSheet(
    val mContext: Context,
    val mRoomId: String
) : PPDialog(mContext, R.layout.dialog_seller_live_goods_list_layout, true, false),
    View.OnClickListener {
    private val mNaviAllGoodsTv: TextView
    private val mNaviSellingGoodsTv: TextView
    private val mGoodsContentRv: RecyclerView
    private val mRefreshLayout: SmartRefreshLayout
    private val mSearchContainerLl: View
    private val mSearchEt: EditText
    /**
     * One request object is shared by every network call in this sheet, so list loading and edit
     * requests all go through it.
     */
    private val mRequest: PPRequest = PPRequest()

    /**
     * 是否只过滤没有卖完的商品
     */
    private var mIsFilterSellOut = false

    /**
     * Index of the next page to request. It is reset to 0 by refresh and search, and increased by
     * one only after a response that carried no list error.
     */
    private var mPage = 0
    /**
     * Null or blank means plain list mode. Any other value puts loadGoodsListData into search
     * mode, which skips the count and top-goods requests.
     */
    private var mSearchKeyword: String? = null

    /**
     * Punishment limits for the room. Each flag in punishTypeLimit that is true blocks the
     * matching row action and shows the tip text instead.
     */
    private var mLivePunishmentInfo: SellerLivePunishModel? = null

    private var mOnOperateListener: OnOperateListener? = null

    /**
     * Created once in init and never replaced. The edit callbacks change its data list in place
     * and then notify it.
     */
    private var mAdapter: LiveGoodsAdapter? = null

    /**
     * Created the first time showLoadingDialog runs and reused after that, so only one progress
     * dialog exists per sheet.
     */
    private var mProgressDialog: PPProgressDialog? = null

    /**
     *
     * 强制更新直播间商品列表
     */
    fun updateData(keyword: String? = null) {
        // A non-blank keyword opens the search bar, puts the keyword in the field and searches. A
        // null or blank keyword closes the bar and reloads the full list from page 0.
        if (keyword.isNullOrBlank().not()) {
            switchSearchBarStatus(true)
            mSearchEt.setText(keyword)
            searchGoodsList(keyword)
        } else {
            switchSearchBarStatus(false)
            refreshGoodsList()
        }
    }

    /**
     * Reloads from page 0 and keeps the search bar as it is, but refreshGoodsList still clears the
     * keyword and the search field.
     */
    fun refresh() {
        refreshGoodsList()
    }

    // 直播间禁播提示
    fun setLivePunishmentInfo(info: SellerLivePunishModel?) {
        // Only stored here. It is read each time a row action is tapped, so a new value applies
        // from the next tap on.
        mLivePunishmentInfo = info
    }

    /**
     * Passing null turns off every callback to the host, and the sheet still works on its own.
     */
    fun setOnOperateListener(l: OnOperateListener?) {
        this.mOnOperateListener = l
    }

    /**
     * Finds views, sets up the adapter and its click routing, and wires the tab, search and
     * refresh listeners. It loads no data; a caller must use updateData or refresh.
     */
    init {
        mNaviAllGoodsTv = findViewById(R.id.tv_navi_goods_all)
        mNaviSellingGoodsTv = findViewById(R.id.tv_navi_goods_selling)
        mGoodsContentRv = findViewById(R.id.rv_goods_content)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mSearchContainerLl = findViewById(R.id.ll_search_container)
        mSearchEt = findViewById(R.id.et_goods_search)

        //------------------------------ 初始化list ------------------------

        mGoodsContentRv.layoutManager = LinearLayoutManager(context)
        // The adapter is an inner class because it reads mContext for colors, images and tag
        // views.
        mAdapter = LiveGoodsAdapter()
        mGoodsContentRv.adapter = mAdapter

        //------------------------------  初始化点击事件 ------------------------

        mAdapter!!.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position)
            // A tap on the row itself, outside the child buttons registered in convert, opens the
            // goods edit page for that goodsId.
            if (item is LiveRoomGoodsModel) {
                // 跳转到商品编辑页
                PRouter.build("/goods/edit")
                    .withString("goodsId", item.goodsId)
                    .navigation()
            }
        }

        // Handles the child views that convert registers through addOnClickListener. Each branch
        // reads the tapped row's model by adapter position.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (!ButtonClickUtils.isFastDoubleClick(500)) {
                // The action goes on only when ButtonClickUtils.isFastDoubleClick(500) returns
                // true. Otherwise the tap is dropped.
                return@setOnItemChildClickListener
            }

            // The cast throws if the adapter holds a different type. That cannot happen here,
            // because the adapter is typed to LiveRoomGoodsModel.
            val model = adapter.getItem(position) as LiveRoomGoodsModel
            when (view?.id) {
                R.id.tv_recommend_goods -> {
                    // The recommend flag must be exactly true to block the action; null info or a
                    // null flag lets it through.
                    if (mLivePunishmentInfo?.punishTypeLimit?.recommend == true) {
                        PPToast.show(mLivePunishmentInfo?.tip)
                        return@setOnItemChildClickListener
                    }

                    // 设置推荐商品
                    mOnOperateListener?.onSetRecommendGoods(model.goodsId ?: "", model.sortOrder)
                    // The host gets the goodsId, or an empty string when it is null, along with
                    // sortOrder. Then the sheet closes itself.
                    PPSafeDialogUtils.dismissDialogSafely(this@SellerLiveGoodsListSheet)
                }

                R.id.ll_modify_goods_price -> {
                    // Repricing is blocked by the editPrice limit in the same way recommend is
                    // blocked above.
                    if (mLivePunishmentInfo?.punishTypeLimit?.editPrice == true) {
                        PPToast.show(mLivePunishmentInfo?.tip)
                        return@setOnItemChildClickListener
                    }

                    // A null or empty goodsId ends the click without opening the price sheet.
                    model.goodsId?.let { goodsId ->
                        if (goodsId.isNullOrEmpty()) {
                            return@setOnItemChildClickListener
                        }
                        // 改价
                        val dialog =
                            LiveModifyPriceSheet(
                                mContext,
                                goodsId,
                                model.retailPriceDiv,
                                model.packPriceDiv
                            )
                        dialog.setOnModifyPriceListener(object : LiveModifyPriceSheet.OnModifyPriceListener {
                            override fun onModify(price: String) {
                                // The host is told first, with sortOrder or an empty string. Then
                                // the row's own price fields are rewritten through
                                // notifyModifyGoodsPrice.
                                mOnOperateListener?.onModifyPriceSuccessed(model.sortOrder ?: "", price)

                                // The non-null assertion holds because this branch only runs
                                // inside goodsId?.let.
                                notifyModifyGoodsPrice(model.goodsId!!, price)
                            }
                        })
                        PPSafeDialogUtils.showDialogSafely(dialog)
                    }
                }

                // 录制讲解
                R.id.ll_record_goods_explain -> {
                    // Recording is blocked by the recordExplain limit, with the tip shown instead.
                    if (mLivePunishmentInfo?.punishTypeLimit?.recordExplain == true) {
                        PPToast.show(mLivePunishmentInfo?.tip)
                        return@setOnItemChildClickListener
                    }

                    // Shared by both paths below. It tells the host to start recording, makes this
                    // goods the room's top item on the server, and shows the sheet again.
                    val startRecord = {
                        mOnOperateListener?.onExplainRecord(model.goodsId ?: "")
                        // 设置该商品为主商品
                        requestSetTopGoods(model)
                        // 重新显示商品列表弹窗
                        PPSafeDialogUtils.showDialogSafely(this@SellerLiveGoodsListSheet)
                    }

                    // If the goods already has an explanation video, the seller must confirm
                    // re-recording first. With no video, recording starts at once.
                    if (!model.explainVideoUrl.isNullOrBlank()) {
                        PPDialog.MessageBuilder(mContext)
                            .setTitle("提示")
                            .setMessage("是否重新录制该商品讲解")
                            .setLeftBtn("取消")
                            .setRightBtn("确定", object : MessageDialogBuilder.OnClickListener {
                                override fun onClick(dialog: PPDialog, text: String) {
                                    // Only the right-hand confirm button runs the recording; the
                                    // left button just closes the dialog.
                                    startRecord()
                                }
                            })
                            .show()
                    } else {
                        startRecord()
                    }
                }

                // 改变库存
                R.id.ll_change_goods_stock -> {
                    // Stock editing is not checked against the punishment limits. It needs a
                    // non-empty goodsId.
                    model.goodsId?.let { goodsId ->
                        if (goodsId.isNullOrEmpty()) {
                            return@setOnItemChildClickListener
                        }
                        // 改库存
                        LiveModifyStockSheet(mContext, mRoomId, goodsId).let {
                            // The stock sheet gets sortOrder and goodsSn before showByLoadData, so
                            // they must be set before it shows.
                            it.setGoodsExtsData(model.sortOrder, model.goodsSn)
                            it.showByLoadData()
                        }
                    }
                }

                // 点击更多
                R.id.ll_more_container -> {
                    // The tapped view is the anchor that the more-actions popup is drawn above.
                    onShowOperatePopup(view, model)
                }
            }
        }

        //------------------------------ 初始化监听器 ------------------------
        mNaviAllGoodsTv.setOnClickListener(this)
        mNaviSellingGoodsTv.setOnClickListener(this)
        // Tapping the short search bar opens the full search container; see onClick.
        findViewById<View>(R.id.ll_bref_search_bar).setOnClickListener(this)
        findViewById<View>(R.id.tv_cancel_search_bar).setOnClickListener(this)
        findViewById<View>(R.id.tv_add_goods).setOnClickListener(this)
        // Only the IME search action starts a search, using the trimmed field text.
        mSearchEt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchGoodsList(mSearchEt.text.toString().trim())
            }
            // Returns false so the keyboard's default handling of the action still runs.
            return@setOnEditorActionListener false
        }
        mRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Pull-down, and autoRefresh from the tab switch, reload from page 0 through
            // refreshGoodsList.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshGoodsList()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more asks for the page in mPage. That value was already moved forward by
                // the last successful response.
                loadGoodsListData()
            }
        })
    }

    private fun initDialog() {
        val size = DeviceUtil.getDisplaySize(context)
        window?.let {
            it.setWindowAnimations(R.style.SelectClassifydialogWindowAnim) // 添加动画
            it.setGravity(Gravity.BOTTOM)
            val layoutParams = it.attributes
            layoutParams?.let { lp ->
                lp.width = size.x
                lp.height = size.y - PPSystemBarUtils.mNavigationBarHeight
                onWindowAttributesChanged(lp)
                it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            }
        }
    }

    /**
     * 刷新商品列表
     */
    private fun refreshGoodsList() {
        // Leaves search mode, so the next request is a plain list request and page 0 also fetches
        // counts and top goods.
        mSearchKeyword = null
        mSearchEt.setText("")
        // Clears any earlier no-more-data state so load-more works again after a reset.
        mRefreshLayout.setNoMoreData(false)

        mPage = 0
        loadGoodsListData()
    }

    /**
     * 根据关键字搜索 商品列表
     */
    private fun searchGoodsList(keyword: String?) {
        // Null and blank keywords both show the same hint and send no request.
        keyword?.let {
            if (it.isBlank()) {
                PPToast.show("请输入商品序号、货号或名称")
                return
            }
        } ?: run {
            PPToast.show("请输入商品序号、货号或名称")
            return
        }

        KeyboardUtil.hideKeyboard(context, mSearchEt)

        // From here on, every page request, including load-more, carries this keyword until a
        // refresh clears it.
        mSearchKeyword = keyword
        mRefreshLayout.setNoMoreData(false)
        mPage = 0
        loadGoodsListData()
    }

    /**
     * 加载商品列表
     */
    private fun loadGoodsListData() {
        // Search mode is worked out from mSearchKeyword at call time, so each later load-more
        // keeps the same mode.
        val isSearchMode = mSearchKeyword.isNullOrBlank().not()
        val param = LiveApi.createLiveGoodsListParam(mRoomId, mSearchKeyword, mIsFilterSellOut, mPage)
        val countParam = LiveApi.createLiveGoodsCount(mRoomId)
        val topParam = LiveApi.createSellerLiveTopmostParam(mRoomId)
        // The list request always goes in the set. Its tag is used below to read its data and
        // error apart from the other requests.
        val paramSet = PPParamSet(param)
        // 非搜索模式下并且第一页需要获取商品的统计数据和置顶商品
        if (!isSearchMode && mPage == 0) {
            paramSet.addParam(countParam)
            paramSet.addParam(topParam)
        }
        // Both refresh and load-more indicators are stopped before anything else, so an error
        // still ends the spinner.
        mRequest.excute(paramSet) { response ->
            mRefreshLayout.finishRefresh()
            mRefreshLayout.finishLoadMore()

            if (response.hasException()) {
                // Only an error on the list request itself aborts. An error on the count or top
                // request alone falls through, and the list is shown without them.
                response.getErrorException(param.tag)?.let {
                    PPToast.show(response.getHeadExceptionMsg())
                    return@excute
                }
            }

            // The list data is cast to the expected list type. A null list becomes an empty one,
            // which then counts as no data.
            @Suppress("UNCHECKED_CAST")
            val listData = (response.getData(param.tag) as ArrayList<LiveRoomGoodsModel>?) ?: ArrayList()
            // Page 0 replaces the adapter data; later pages append.
            if (mPage == 0) {
                // 显示在导航栏上的两个总数数据
                (response.getData(countParam.tag) as SellerLiveGoodsCountModel?)?.let {
                    // The counts fill the two tab labels, for example all goods 42 and on shelf
                    // 30.
                    setGoodsCountData(it)
                }
                // 处理置顶业务
                (response.getData(topParam.tag) as LiveRoomGoodsModel?)?.let { topModel ->
                    if (TextUtils.isEmpty(topModel.goodsId).not()) {
                        // Example: the top goods has id A. If the list starts with A, that row is
                        // marked as top and takes its explanation status from the top response. If
                        // it does not, the top model is marked and inserted at index 0.
                        if (listData.isNotEmpty() && listData[0].goodsId == topModel.goodsId) {
                            // 商品列表中已经返回了该商品详情
                            listData[0].isTop = true // 做角标样式
                            // 修改讲解状况（优先取接口上面的）
                            listData[0].videoExplanationStatus = topModel.videoExplanationStatus
                        } else {
                            // 商品列表中没有返回，需要填充该数据到列表中
                            topModel.isTop = true
                            // The inserted model adds one row to page 0, so the list shows one
                            // more item than the server page returned.
                            listData.add(0, topModel) // 添加到列表顶部
                        }
                    }
                }

                // 重新设置adapter
                mAdapter?.setNewData(listData)
                // 集合是空，根据是否搜索提示信息
                if (listData.isEmpty()) {
                    if (isSearchMode) {
                        PPToast.show("没有搜索到合适的商品，请重新输入")
                    }
                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            } else {
                // An empty later page is taken as the end of the list.
                if (listData.isNotEmpty()) {
                    mAdapter?.addData(listData)
                } else {
                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            }
            // Only reached when the list request had no error, so a failed load-more asks for the
            // same page again next time.
            mPage++
        }
    }

    private fun setGoodsCountData(data: SellerLiveGoodsCountModel) {
        // The labels show the counts in brackets, for example 全部(42) and 上架中(30).
        mNaviAllGoodsTv.text = String.format("全部(${data.goodsCount})")
        mNaviSellingGoodsTv.text = String.format("上架中(${data.goodsShowCount})")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_navi_goods_all,
            R.id.tv_navi_goods_selling -> {
                // The tab switch runs only when ButtonClickUtils.isFastDoubleClick() returns true.
                // Otherwise the click is tracked and nothing else happens.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    // The selling tab is bold with the darker color; the other tab is normal
                    // weight with the lighter color.
                    val selling = v?.id == R.id.tv_navi_goods_selling
                    if (!selling) {
                        mNaviAllGoodsTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        mNaviAllGoodsTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                        mNaviSellingGoodsTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        mNaviSellingGoodsTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                    } else {
                        mNaviAllGoodsTv.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        mNaviAllGoodsTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
                        mNaviSellingGoodsTv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        mNaviSellingGoodsTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                    }
                    // True limits the list to goods that are not sold out. The flag goes with
                    // every later request, including search and load-more.
                    mIsFilterSellOut = selling
                    // 滚动到list顶部
                    mGoodsContentRv.scrollToPosition(0)
                    // autoRefresh fires onRefresh, and onRefresh runs refreshGoodsList. That
                    // clears any search keyword, so a tab switch always shows the unsearched list.
                    mRefreshLayout.autoRefresh()
                } else {
                    // This branch tracks the click and returns early, so the shared tracking call
                    // at the end runs only once per click.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
            }
            R.id.ll_bref_search_bar -> {
                // 显示搜索栏
                switchSearchBarStatus(true)
            }
            R.id.tv_cancel_search_bar -> {
                // 获取更新数据(取消并且清空搜索栏信息)
                switchSearchBarStatus(false)
                // Closes the search bar first, then reloads the full list from page 0.
                refreshGoodsList()
            }

            R.id.tv_add_goods -> {
                // Adding goods is left to the host; the sheet does not reload the list by itself.
                mOnOperateListener?.onAddGoods()
            }
        }
        // Every click that reaches the end of onClick is reported to the analytics helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun switchSearchBarStatus(toShow: Boolean) {
        // Each branch acts only when visibility would change, so repeated calls do nothing.
        // Showing plays a 200 ms animation and raises the keyboard.
        if (toShow && mSearchContainerLl.visibility != View.VISIBLE) {
            AnimationUtils.showAndHiddenAnimation(mSearchContainerLl, AnimationUtils.AnimationState.STATE_SHOW, 200)
            KeyboardUtil.showInput(mSearchEt, context)
        } else if (toShow.not() && mSearchContainerLl.visibility == View.VISIBLE) {
            // Hiding clears the field text, removes the container from layout and closes the
            // keyboard.
            mSearchEt.setText("")
            mSearchContainerLl.visibility = View.GONE
            KeyboardUtil.hideKeyboard(context, mSearchEt)
        }
    }

    /**
     * Built on first use and kept for the life of the sheet.
     */
    private var mOperateListPopup: PPOperateListPopup? = null

    /**
     * Shows the more-actions menu. The three entries are retitle, renumber and delete, in that
     * order, and the click positions below depend on that order.
     */
    private fun onShowOperatePopup(dropView: View, goodsItem: LiveRoomGoodsModel) {
        // Menu items and the arrow are set only once, when the popup is created.
        if (mOperateListPopup == null) {
            mOperateListPopup = PPOperateListPopup(mContext)
            val dataList = listOf(
                PPOperateListPopup.MenuItem(R.drawable.icon_live_goods_more_change_num, "改标题"),
                PPOperateListPopup.MenuItem(R.drawable.icon_live_goods_more_change_num, "改序号"),
                PPOperateListPopup.MenuItem(R.drawable.icon_live_goods_more_delete, "删除")
            )
            mOperateListPopup?.setMenuData(dataList)
            mOperateListPopup?.setDownArrowVisible(true)
        }
        // The listener is replaced on every show, so it captures the goods of the row that was
        // just tapped and not an earlier one.
        mOperateListPopup?.setOnItemClickListener(object : PPOperateListPopup.OnItemClickListener {
            override fun onItemClick(popupWindow: PopupWindow, position: Int) {
                when (position) {
                    0 -> {
                        onShowModifyGoodsTitleDialog(goodsItem)
                    }

                    1 -> {
                        onShowModifyGoodsNumberDialog(goodsItem)
                    }
                    2 -> {
                        onConfirmDeletaeGoods(goodsItem.goodsId)
                    }
                }
            }
        })

        // Shown above the anchor, offset 10 pixels upward.
        mOperateListPopup?.showAsTop(dropView, 0, -10)
    }

    private fun onShowModifyGoodsNumberDialog(goodsItem: LiveRoomGoodsModel) {
        // The sheet is dismissed before the renumber dialog opens, and it is not shown again
        // afterwards.
        PPSafeDialogUtils.dismissDialogSafely(this@SellerLiveGoodsListSheet)

        val dialog = LiveModifyGoodsNumDialog(mContext, goodsItem.sortOrder ?: "")
        dialog.setOnModifyListener(object : LiveModifyGoodsNumDialog.OnModifyListener {
            override fun onModify(toTargetNum: String) {
                // The first attempt never forces. A conflict reported by the server leads to a
                // confirm step in requestModifyGoodsNum.
                requestModifyGoodsNum(goodsItem.goodsId ?: "", toTargetNum, false)
            }
        })

        PPSafeDialogUtils.showDialogSafely(dialog)
    }

    private fun onShowModifyGoodsTitleDialog(goodsItem: LiveRoomGoodsModel) {
        // Like renumbering, this closes the sheet before the title dialog opens.
        PPSafeDialogUtils.dismissDialogSafely(this@SellerLiveGoodsListSheet)

        val dialog = LiveModifyGoodsTitileDialog(mContext, goodsItem.description ?: "")
        dialog.setOnModifyListener(object : LiveModifyGoodsTitileDialog.OnModifyListener {
            override fun onModify(toTargetTitle: String) {
                requestModifyGoodsTitle(goodsItem, toTargetTitle)
            }
        })

        PPSafeDialogUtils.showDialogSafely(dialog)
    }

    private fun requestModifyGoodsTitle(goodsItem: LiveRoomGoodsModel, title: String) {
        showLoadingDialog()

        // A null goodsId returns right after the progress dialog is shown, with no request and no
        // dismissal.
        val param = GoodsApi.createLiveGoodsModifyGoodsTitleParam(goodsItem.goodsId ?: return, title)
        mRequest.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()

            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                return@excute
            }

            // A missing result and a false result both show the failure toast.
            val modifyResult = response.getData(param.tag) as ResultData<Boolean>?
            if (modifyResult == null) {
                PPToast.show("修改失败")
                return@excute
            }

            if (modifyResult.result) {
                // 刷新数据
                goodsItem.description = title
                mAdapter?.notifyDataSetChanged()
                PPToast.show("修改成功")
            } else {
                PPToast.show("修改失败")
            }
        }
    }

    /**
     * forceModify false asks the server to report a sort-number conflict. True asks it to swap the
     * two numbers.
     */
    private fun requestModifyGoodsNum(goodsId: String, toSortNo: String, forceModify: Boolean) {
        showLoadingDialog()
        val param = LiveApi.createLiveGoodsModifyNumParam(mRoomId, goodsId, toSortNo, forceModify)
        mRequest.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()

            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                return@excute
            }

            val modifyResult = response.getData(param.tag) as ModifyGoodsSortModel?
            if (modifyResult == null) {
                PPToast.show("修改失败")
                return@excute
            }

            // 序号冲突了
            if (modifyResult.sortConflict == true) {
                // On a conflict the seller is asked whether to swap. curGoodsSort is the number
                // that clashes and toSortNo is the number that was asked for.
                onConfirmModifyGoodsNum(goodsId, modifyResult.curGoodsSort ?: "", toSortNo)
            } else {
                // 通知页面改变序号
                onNotifyModifyGoodsNumUI(modifyResult)
                // On success the returned numbers are applied locally, with no reload.
                PPToast.show("修改成功")
            }
        }
    }

    /**
     * 通知页面，修改了序号
     */
    private fun onNotifyModifyGoodsNumUI(result: ModifyGoodsSortModel) {
        // 当前商品id
        val curGoodsId = result.curGoodsId
        // 当前商品要修正的序号
        val curSortNum = result.curGoodsSort ?: ""

        // 交换商品id
        val exchangeGoodsId = result.exchangeGoodsId
        // 交换后的商品序号
        val exchangeSortNum = result.exchangeGoodsSort ?: ""
        // 更新UI
        val dataList = mAdapter?.data
        // Example: the result has cur A with sort 5 and exchange B with sort 2. Row A gets 5 and
        // row B gets 2. Any other rows are untouched.
        dataList?.let {
            for (goodsModel in it) {
                if (goodsModel.goodsId == curGoodsId) {
                    // 修改当前商品序号
                    goodsModel.sortOrder = curSortNum
                    if (goodsModel.isTop) {
                    }
                }
                if (goodsModel.goodsId == exchangeGoodsId) {
                    // 修改交换商品序号
                    goodsModel.sortOrder = exchangeSortNum
                    if (goodsModel.isTop) {
                    }
                }
                mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Changes yuan text into fen and writes it into every row with this goodsId, covering both
     * retail and pack prices and any activity discount prices.
     */
    fun notifyModifyGoodsPrice(goodsId: String, price: String) {
        // Text with a decimal point is rounded, so 12.34 becomes 1234 and 9.999 becomes 1000. Text
        // without a point is multiplied by 100, so 12 becomes 1200. Text that is not a number
        // throws NumberFormatException.
        var priceFen = if (price.indexOf(".") != -1) {
            Math.round(price.toDouble() * 100)
        } else {
            price.toLong() * 100
        }

        val dataList = mAdapter?.data
        dataList?.let {
            for (goodsModel in it) {
                if (goodsModel.goodsId == goodsId) {
                    // 修改价格
                    goodsModel.retailPrice = priceFen
                    goodsModel.packPrice = priceFen
                    // The discount fields take the fen value as a string. When the row has no
                    // activityItem, they are skipped.
                    goodsModel.activityItem?.discountRetailPrice = priceFen.toString()
                    goodsModel.activityItem?.discountPackPrice = priceFen.toString()
                }
            }

        }
        mAdapter?.notifyDataSetChanged()
    }

    /**
     *  确认是否改商品序号。
     *  toSetNum 表示确认修改的序号
     * （确认后直接互换序号）
     */
    private fun onConfirmModifyGoodsNum(goodsId: String, conflictSortNo: String, toSetNum: String) {
        // Asks the seller to confirm swapping the clashing number with the requested one.
        PPDialog.MessageBuilder(mContext)
            .setTitle("序号重合")
            .setThemeStyle(PPDialog.ThemeStyle.SELLER_PINK)
            .setMessage(
                String.format(
                    "该序号已存在，是否将%s号与%s号互换",
                    conflictSortNo, toSetNum
                )
            )
            .setLeftBtn("取消")
            .setRightBtn("互换")
            .setOnClickListener(object : MessageDialogBuilder.OnClickListener {
                override fun onClick(dialog: PPDialog, text: String) {
                    // 发送请求修改序号
                    if (text == "互换") {
                        // The same request is sent again with force set, which makes the server
                        // swap the numbers. The response goes through the same handling.
                        requestModifyGoodsNum(goodsId, toSetNum, true)
                    }
                }
            })
            .show()
    }

    private fun onConfirmDeletaeGoods(goodsId: String?) {
        // A row without a goodsId gives no prompt and no request.
        if (goodsId == null) return
        PPDialog.MessageBuilder(mContext)
            .setTitle("提示")
            .setThemeStyle(PPDialog.ThemeStyle.SELLER_PINK)
            .setMessage("确定要把该商品从直播间中删除吗？")
            .setLeftBtn("取消")
            .setRightBtn("确定")
            .setOnClickListener(object : MessageDialogBuilder.OnClickListener {
                override fun onClick(dialog: PPDialog, text: String) {
                    // The delete request goes out only when the confirm button text matches
                    // exactly.
                    if (text == "确定") {
                        requestRemoveGoods(goodsId)
                    }
                }
            })
            .show()
    }

    /**
     * 移除商品请求
     */
    private fun requestRemoveGoods(goodsId: String) {
        showLoadingDialog()
        val param = LiveApi.createLiveRemoveGoodsParam(mRoomId, goodsId)
        mRequest.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()

            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                return@excute
            }

            val result = response.getData(param.tag) as ResultData<Boolean>?
            if (result == null || result.result != true) {
                PPToast.show("删除失败")
            } else {
                PPToast.show("删除成功")
                mAdapter?.let {
                    val goodsList = it.data
                    // 移除商品
                    for ((index, item) in goodsList.withIndex()) {
                        if (item.goodsId == goodsId) {
                            it.remove(index)
                            break
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the set-top request and ignores the response. The list only shows the new top item
     * after a later page-0 load.
     */
    internal fun requestSetTopGoods(goods: LiveRoomGoodsModel) {
        val param = LiveApi.createLiveSetTopGoodsParam(mRoomId, goods.goodsId ?: "")
        mRequest.excute(PPParamSet(param)) {
            // do nothing
        }
    }

    private fun showLoadingDialog() {
        // The dialog is cancelable by back and by outside touch, so a request may still finish
        // after the seller has closed it.
        mProgressDialog ?: run {
            mProgressDialog = PPProgressDialog(mContext)
        }
        mProgressDialog?.setCancelable(true)
        mProgressDialog?.setCanceledOnTouchOutside(true)
        mProgressDialog?.setMessage("加载中，请稍后…")
        PPSafeDialogUtils.showDialogSafely(mProgressDialog)
    }

    private fun dismissLoadingDialog() {
        // Dismisses only if the dialog was ever created.
        mProgressDialog?.let { dialog ->
            PPSafeDialogUtils.dismissDialogSafely(dialog)
        }
    }

    /**
     * Binds one goods row. Visibility and enabled state are set in every branch because rows are
     * recycled.
     */
    private inner class LiveGoodsAdapter :
        PPBaseAdapter<LiveRoomGoodsModel>(R.layout.item_seller_live_goods_list_layout) {
        override fun convert(helper: PPBaseViewHolder, item: LiveRoomGoodsModel) {
            // -----------------------------  商品容器设置 -----------------------------
            val containerLl = helper.getView<View>(R.id.ll_root_goods_container)
            val explainingTv = helper.getView<View>(R.id.ll_goods_explain_procing)
            // Top rows get a gradient background. The explaining badge shows only when
            // videoExplanationStatus is exactly true; other rows always hide it.
            if (item.isTop) {
                containerLl.setBackgroundResource(R.drawable.bg_conner_gradient_fff1f0_to_ffffff)
                // 显示正在录制
                explainingTv.visibility = if (item.videoExplanationStatus == true) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                containerLl.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                explainingTv.visibility = View.GONE
            }

            // Registers the child views whose taps reach the item child listener set up in init.
            helper.addOnClickListener(
                R.id.tv_recommend_goods, R.id.ll_modify_goods_price, R.id.ll_record_goods_explain,
                R.id.ll_change_goods_stock, R.id.ll_more_container
            )

            // -----------------------------  商品图 -----------------------------
            val goodsAvatarIv = helper.getView<ImageView>(R.id.iv_goods_avatar)
            // A null image URL is passed as an empty string.
            Mario.with(mContext)
                .url(item.defaultImage ?: "")
                .into(goodsAvatarIv)

            // -----------------------------  商品序号 -----------------------------
            val goodsSortNumTv = helper.getView<TextView>(R.id.tv_goods_sort_num)
            // The sort number is hidden when it is null or empty.
            if (!item.sortOrder.isNullOrEmpty()) {
                goodsSortNumTv.text = item.sortOrder
                goodsSortNumTv.visibility = View.VISIBLE
            } else {
                goodsSortNumTv.visibility = View.GONE
            }

            // -----------------------------  商品名称 -----------------------------
            val goodsNameTv = helper.getView<TextView>(R.id.tv_goods_name)
            goodsNameTv.text = item.description

            // -----------------------------  商品货号 -----------------------------
            val goodsNumberTv = helper.getView<TextView>(R.id.tv_goods_number)
            // The goods number is shown with its label prefix only when goodsSn is present.
            if (!item.goodsSn.isNullOrEmpty()) {
                goodsNumberTv.text = String.format("商品货号：%s", item.goodsSn)
                goodsNumberTv.visibility = View.VISIBLE
            } else {
                goodsNumberTv.visibility = View.GONE
            }

            // -----------------------------  零售价/箱规价/秒杀价 -----------------------------
            val originPriceTv = helper.getView<TextView>(R.id.tv_goods_original_price)
            val priceTv = helper.getView<TextView>(R.id.tv_goods_price)
            val activityItem = item.activityItem
            val packPrice: Long? = item.packPrice
            val retailPrice = item.retailPrice
            // When an activity is present, both prices come from its discount strings. Otherwise
            // fen is turned into yuan with two decimals, so 1250 becomes 12.50.
            val formatPackPrice = if (activityItem != null) {
                activityItem.discountPackPriceDiv
            } else {
                packPrice?.let {
                    String.format("%.2f", it.toDouble() / 100)
                }
            }
            val formatRetailPrice = if (activityItem != null) {
                activityItem.discountRetailPriceDiv
            } else {
                retailPrice?.let {
                    String.format("%.2f", it.toDouble() / 100)
                }
            }

            // The pack price is shown with a smaller 起 suffix only when it exists and differs from
            // the retail price. Example: retail 9.90 and pack 12.50 show as 12.50起. Otherwise the
            // retail price is shown, or -- when there is none.
            val priceDiv = if (!formatPackPrice.isNullOrEmpty()
                && formatPackPrice != "0"
                && formatPackPrice != formatRetailPrice
            ) {
                PriceFormatUtil.getFormatPrice(formatPackPrice, 16, 12).apply {
                    append("起")
                    // The 12 dp size span covers only the added last character, so the price keeps
                    // the sizes from getFormatPrice.
                    setSpan(AbsoluteSizeSpan(12, true), length - 1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else {
                PriceFormatUtil.getFormatPrice(formatRetailPrice ?: "--", 16, 12)
            }
            priceTv.text = priceDiv
            // During an activity, the plain pack price (packPrice fen divided by 100) is shown
            // struck through as the original price.
            if (activityItem != null) {
                originPriceTv.visibility = View.VISIBLE
                originPriceTv.text =
                    String.format("%s%.2f", "¥", packPrice?.toDouble()?.div(100))
                originPriceTv.paint.isAntiAlias = true
                originPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                originPriceTv.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            } else {
                originPriceTv.visibility = View.GONE
            }

            // -----------------------------  有视频图标 -----------------------------
            val explainVideoFlagLl = helper.getView<View>(R.id.ll_explain_video_flag)
            // The video flag shows only when an explanation URL exists. Its click listener only
            // reports the click to analytics.
            explainVideoFlagLl.visibility = if (item.explainVideoUrl.isNullOrEmpty()) {
                View.GONE
            } else {
                explainVideoFlagLl.setOnClickListener { v ->
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }
                View.VISIBLE
            }
            // -----------------------------  服务图标容器 -----------------------------
            val serviceContainerFl =
                helper.getView<FlowLayout>(R.id.fl_service_container)
            val featureServiceList =
                item.featureServiceList
            // Old tags are cleared first because a recycled row may still hold tags from other
            // goods.
            if (!featureServiceList.isNullOrEmpty()) {
                serviceContainerFl.visibility = View.VISIBLE
                // 清空 FlowLayout 中的数据
                serviceContainerFl.removeAllViews()
                // 循环设置数据
                for (serviceBean in featureServiceList) {
                    val layoutParam = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    serviceContainerFl.addView(generateServiceTagView(serviceBean.serviceName), layoutParam)
                }
            } else {
                serviceContainerFl.visibility = View.GONE
            }

            // -----------------------------  更改录制讲解文字 -----------------------------
            val recordExplainTv = helper.getView<TextView>(R.id.tv_record_goods_explain)
            // The button label switches between record and re-record with the same blank test the
            // click handler uses to ask for confirmation.
            recordExplainTv.text = if (item.explainVideoUrl.isNullOrBlank()) {
                "录讲解"
            } else {
                "重录讲解"
            }
            // -----------------------------   是否卖完 -----------------------------

            val soldOutContainerFl = helper.getView<View>(R.id.fl_goods_sold_out)
            val recommendTv = helper.getView<TextView>(R.id.tv_recommend_goods)
            val modifyPriceLL = helper.getView<PUIAlphaLinearLayout>(R.id.ll_modify_goods_price)
            // The disabled alpha is set on each bind so the disabled look below applies.
            modifyPriceLL.setDisableAlpha(0.67f)
            val recordExplainLL = helper.getView<PUIAlphaLinearLayout>(R.id.ll_record_goods_explain)
            recordExplainLL.setDisableAlpha(0.67f)
            val moreLL = helper.getView<PUIAlphaLinearLayout>(R.id.ll_more_container)
            moreLL.setDisableAlpha(0.67f)
            // Sold-out rows disable recommend, reprice and record. Stock and more stay enabled, so
            // a sold-out item can still be restocked, retitled, renumbered or deleted.
            if (item.isSoldOut) {
                // 已经卖完
                soldOutContainerFl.visibility = View.VISIBLE
                recommendTv.isEnabled = false
                recommendTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                modifyPriceLL.isEnabled = false
                recordExplainLL.isEnabled = false
            } else {
                // 还存在
                soldOutContainerFl.visibility = View.GONE
                recommendTv.isEnabled = true
                recommendTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_FFFFFF))
                modifyPriceLL.isEnabled = true
                recordExplainLL.isEnabled = true
            }
        }

        /**
         * Builds one service tag: a rounded 3 dp label with 10-size text and 3 dp by 1 dp padding.
         */
        private fun generateServiceTagView(content: String): View {
            val view = PUIRoundTextView(mContext)
            view.primaryColor = ContextCompat.getColor(mContext, R.color.color_FFE3C3)
            view.text = content
            view.setTextColor(ContextCompat.getColor(mContext, R.color.color_AB5B00))
            view.radius = DeviceUtil.dipToPx(mContext, 3f)
            view.setTextSize(10f)
            val dp3 = DeviceUtil.dipToPx(mContext, 3f)
            val dp1 = DeviceUtil.dipToPx(mContext, 1f)
            view.setPadding(dp3, dp1, dp3, dp1)
            return view
        }
    }

    /**
     * Callbacks to the host page. Each one runs after the sheet has done its own local part: a
     * price update, closing the sheet, a set-top request, or nothing.
     */
    interface OnOperateListener {
        // 改价成功
        fun onModifyPriceSuccessed(sortNum: String, price: String)

        // 设置推荐商品
        fun onSetRecommendGoods(goodsId: String, sortNum: String?)

        // 录制讲解
        fun onExplainRecord(goodsId: String)

        // 跳转到添加商品
        fun onAddGoods()
    }
}
