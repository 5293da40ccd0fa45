/*
 * Lets a store owner review, reorder, number and delete the goods lined up for a prepared live
 * room, then submit the ordering to the server. Rows are loaded once in initView through loadData,
 * or replaced wholesale in onNewIntent, and goods can be inserted at the top through a
 * FlutterEventMsg. Each GoodsModel's sortOrder is both the number shown on its row and the value
 * submitted, and the rows are kept in descending sortOrder. GoodsAdapter.isEditState switches
 * between the numbering mode (number badges and the save bar) and the batch-delete mode
 * (checkboxes and the delete bar). commit sends every goodsId with its number and finishes with
 * RESULT_OK on success.
 */
package com.galvito.pilaipiwang.ui.activity.live

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.ui.dialog.live.UpdateNumDialog
import com.galvito.pilaipiwang.ui.view.SwipeListLayout
import com.galvito.pilaipiwang.ui.view.SwipeListLayout.OnSwipeStatusListener
import com.galvito.pilaipiwang.ui.view.SwipeListLayout.Status
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.base.model.ActivityInfoModel
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.biz.flutter.PPFlutterEngineManager
import com.sydato.app.biz.flutter.eventbus.FlutterEventMsg
import com.sydato.app.biz.goods.model.goods.GoodsModel
import com.sydato.app.biz.goods.net.LiveApi
import com.sydato.app.biz.live.ui.LiveSettingGoodsPopup
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.request.OkGoRequestUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EditLiveGoodsActivity : PPBaseActivity() {

    private lateinit var mVDragHint: View
    private lateinit var mIvDragHInt2: ImageView
    private lateinit var mTopBar: PUITopBar
    private lateinit var mVBottomSave: View
    private lateinit var mVBottomDelete: View
    private lateinit var mTvTopRight: TextView
    private lateinit var viewDatumMark: View
    private lateinit var mMultiStatesLayout: PUIMultiStatesLayout
    private lateinit var mVStateEmpty: View
    private lateinit var mIvEmptyAddGoodsHistory: ImageView
    private lateinit var mIvEmptyAddGoodsStore: ImageView
    private lateinit var mTvDelete: TextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mCbAllSelect: CheckBox
    /**
     * Holds pages collected by loadGoodsData across its recursive calls; onNewIntent clears it
     * before a new fetch so pages from an earlier fetch are not mixed in.
     */
    private var mGoodsData: ArrayList<GoodsModel> = ArrayList()
    private var mAdapter: GoodsAdapter? = null
    /**
     * Zero-based page index for loadGoodsData, reset in onNewIntent and increased after each
     * non-empty page.
     */
    private var mPage: Int = 0
    private val mOkGoRequestUtil = OkGoRequestUtil()
    private val mPPRequest = PPRequest()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_live_edit_goods
    }


    override fun initView() {
        // Registers this activity for the @Subscribe onEvent handler, which receives the goods
        // inserted at the top of the list.
        registerEventBus()

        initImmersionBar()
            .statusBarColor(R.color.color_FFFFFF)
            .init()
        mVDragHint = findViewById(R.id.v_drag_hint)
        mIvDragHInt2 = findViewById(R.id.iv_drag_hint_2)
        mTopBar =findViewById(com.sydato.app.biz.store.R.id.topbar)
        viewDatumMark=findViewById(R.id.view_datum_mark)
        // mTopBar must be found before initTopBar runs, because initTopBar adds the right-hand
        // text and the back button to it; mTvTopRight, created there, is used further down in this
        // method.
        initTopBar()
        mVBottomSave = findViewById(R.id.v_bottom_save)
        mVBottomDelete = findViewById(R.id.v_bottom_delete)
        mMultiStatesLayout = findViewById(R.id.multistatus_layout)
        mVStateEmpty = findViewById(R.id.v_state_empty)
        mIvEmptyAddGoodsHistory = findViewById(R.id.iv_empty_add_goods_history)
        mIvEmptyAddGoodsStore = findViewById(R.id.iv_empty_add_goods_store)
        mTvDelete = findViewById(R.id.tv_delete)
        mCbAllSelect = findViewById(R.id.cb_all_choose)
        // 从历史添加
        mIvEmptyAddGoodsHistory.setOnClickListener {
            addGoodsFromHistory()
        }
        // 从货品库添加
        mIvEmptyAddGoodsStore.setOnClickListener {
            addGoodsFromStore()
        }
        // 提交
        findViewById<View>(R.id.tv_submit).setOnClickListener {
            checkDataLegality()
        }
        // 删除
        mTvDelete.setOnClickListener {
            doGoodsDelete()
        }
        // 全选
        mCbAllSelect.setOnClickListener {
            // The box has already toggled its check state when this runs, so that state is
            // applied. doAllChoose only acts when the list has rows.
            doAllChoose(mCbAllSelect.isChecked)
        }

        // 列表
        mRecyclerView = findViewById(R.id.recyclerview)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = GoodsAdapter()
        mRecyclerView.adapter = mAdapter

        // drag
        val itemDragAndSwipeCallback = ItemDragAndSwipeCallback(mAdapter)
        // ItemTouchHelper drives the row dragging, and the adapter moves its own data as a row is
        // dragged.
        val itemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback)
        itemTouchHelper.attachToRecyclerView(mRecyclerView)
        // 开启拖动
        mAdapter!!.enableDragItem(itemTouchHelper, R.id.ll_container, true)
        mAdapter!!.setOnItemDragListener(object : OnItemDragListener {
            override fun onItemDragStart(source: RecyclerView.ViewHolder, pos: Int) {
                (source.itemView.findViewById(R.id.ll_container) as PUILinearLayout).setBackgroundColor(resources
                        .getColor(R.color.color_FFF6F4))
            }

            override fun onItemDragMoving(
                source: RecyclerView.ViewHolder,
                from: Int,
                target: RecyclerView.ViewHolder,
                to: Int
            ) {
            }

            override fun onItemDragEnd(source: RecyclerView.ViewHolder, pos: Int) {
                (source.itemView.findViewById(R.id.ll_container) as PUILinearLayout).setBackgroundColor(resources
                        .getColor(R.color.color_FFFFFF))
                // After a drop, the numbers follow the new positions: with 3 rows the top row
                // becomes 3, then 2, then 1.
                onResetListNum()
            }
        })
        val headerView = TextView(this)
        headerView.text = "编辑序号可调整商品顺序，左滑可删除商品"
        headerView.textSize = 14f
        val padding1 = DeviceUtil.dipToPx(this, 14f)
        val padding2 = DeviceUtil.dipToPx(this, 5f)
        headerView.setPadding(padding1, padding2, padding1, padding2)
        mAdapter!!.addHeaderView(headerView)
        // The item is read from the adapter's data by position, so the header TextView added above
        // is not part of the data.
        mAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter!!.data[position] as GoodsModel
            when (view.id) {
                // Tapping a row toggles its selection only in batch-delete mode (isEditState
                // false); in numbering mode the tap does nothing here.
                R.id.ll_container -> {
                    if (!mAdapter!!.isEditState) {
                        item.isSelect = !item.isSelect
                        mAdapter!!.notifyDataSetChanged()
                        calculateSelectCount()
                    }
                }
                R.id.tv_goods_num -> {
                    val tv = view as TextView
                    val dialog = UpdateNumDialog(this)
                    dialog.setSortNum(item.sortOrder.toString())
                    // The number from the dialog is rejected when another row already has it;
                    // isExists lets 0 through, so a row's number can be cleared.
                    dialog.setOnUpdateListener { number ->
                        if (isExists(number)) {
                            PPToast.show("该序号已存在")
                        } else {
                            DeviceUtil.hideKeyboard(this)
                            dialog.dismiss()
                            item.sortOrder = number
                            // An ascending sort followed by reverse leaves the rows in descending
                            // order, e.g. numbers 2, 5, 1 end as 5, 2, 1; a null number sorts as
                            // 0.
                            mAdapter!!.data.sortWith(Comparator { o1, o2 ->
                                (o1.sortOrder ?: 0).compareTo(o2.sortOrder ?: 0)
                            })
                            mAdapter!!.data.reverse()
                            mAdapter!!.notifyDataSetChanged()
                        }
                    }
                    dialog.show()
                }
                R.id.iv_delete -> {
                    PPDialog.MessageBuilder(this)
                        .setTitle("提示")
                        .setMessage("确定移除当前商品？")
                        .setLeftBtn("取消")
                        .setRightBtn("确定", object : MessageDialogBuilder.OnClickListener {
                            override fun onClick(dialog: PPDialog, tag: String) {
                                // Any open swipe row is closed before the removal so that no row
                                // is left slid open once the rows shift.
                                mAdapter!!.closeAllSlipLayout()
                                mAdapter!!.remove(position)
                                // The selection count and delete label are refreshed only in
                                // batch-delete mode, where they are on screen.
                                if (!mAdapter!!.isEditState) {
                                    calculateSelectCount()
                                }
                            }
                        })
                        .show()
                }
            }
        }

        mTvTopRight.setOnClickListener {
            val text = (it as TextView).text
            // The mode is read from the label that changeState writes: the "更多" label opens the
            // popup menu and the "完成" label returns to numbering mode.
            if (text == "更多") {
                val mLiveSettingGoodsPopup = LiveSettingGoodsPopup(this)
                mLiveSettingGoodsPopup.setListener(object : LiveSettingGoodsPopup.OnViewClickListener {
                    override fun onAddGoods() {
                        addGoodsFromStore()
                    }

                    override fun onAddHistory() {
                        addGoodsFromHistory()
                    }

                    override fun onCleanNum() {
                        showClearSortNumDialog()

                    }

                    override fun onBatchDelete() {
                        // Enters batch-delete mode; changeState(1) is the way back.
                        changeState(2)
                    }
                })
                mLiveSettingGoodsPopup.showAtLocation(viewDatumMark)
            } else if (text == "完成") {
                changeState(1)
            }
        }
        showDragHintView()
        loadData()
    }


    companion object {

        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, EditLiveGoodsActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Caches an engine for the same Flutter route that addGoodsFromStore opens, so it is ready
        // before that page is launched.
        PPFlutterEngineManager.getInstance().cacheEngine("/flutter/subject/add/goods")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FlutterEventMsg?) {
        if (event == null) {
            return
        }

        // Only type 2 messages with a non-empty JSON array are handled; a payload that fails to
        // parse is ignored and the list is left unchanged.
        if (event.type == 2) {
            if (!event.data.isNullOrEmpty()) {
                try {
                    var gson = Gson()
                    val mData = gson.fromJson<ArrayList<GoodsModel>>(event.data, object : TypeToken<ArrayList<GoodsModel>>() {}.type)
                    // The payload is reversed and then inserted at index 0, so the new goods end
                    // up above the current rows in reverse payload order; onResetListNum then
                    // renumbers every row from the list size down to 1.
                    mData.reverse()
                    mMultiStatesLayout.showContentLayout()
                    mVStateEmpty.visibility = View.GONE
                    mAdapter?.addData(0, mData)
                    onResetListNum()
                } catch (e: Exception) {
                }

            }
        }

    }

    private fun initTopBar() {
        //右侧文字
        mTvTopRight = TextView(this)
        mTvTopRight.text = "更多"
        mTvTopRight.gravity = Gravity.CENTER
        mTvTopRight.textSize = 14f
        // The padding values are raw pixels, not dip.
        mTvTopRight.setPadding(15, 15, 15, 15)

        mTvTopRight.setTextColor(resources.getColor(R.color.color_333333))
        mTopBar.addRightView(mTvTopRight)

        //左侧按钮
        mTopBar.addLeftBackImageButton().setOnClickListener {
            onShowCancelDialog()
        }
    }

    /**
     * The hardware back key goes through the same confirmation as the top-bar back button instead
     * of closing the page at once.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.action == KeyEvent.ACTION_UP) {
            onShowCancelDialog()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * 可用于从外部跳回该页面
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Both the room id and a non-empty list of goods ids are needed; the fetch then replaces
        // the current rows, which is the removal addGoodsFromHistory warns about.
        if (intent.hasExtra("roomSelectGoods")) {
            val roomId = intent.getStringExtra("roomId")
            val goodsId: ArrayList<String> = intent.getSerializableExtra("roomSelectGoods") as ArrayList<String>
            if (goodsId.isNotEmpty() && roomId != null) {
                mPage = 0
                mGoodsData.clear()
                // Starts paging from page 0; loadGoodsData calls itself until it gets an empty
                // page.
                loadGoodsData(roomId, goodsId)
            }
        }
    }

    /**
     * 从货品库添加
     */
    internal fun addGoodsFromStore() {
        // Collects the ids of every row already listed and passes them to the Flutter picker as a
        // JSON array of strings, e.g. ["12","7"].
        val mData = mAdapter?.data
        val mProductIds: ArrayList<String> = ArrayList()
        if (mData != null && !mData.isEmpty()) {
            for (item in mData) {
                mProductIds.add(item.goodsId.toString())
            }
        }
        val nativeGoodsIdList = Gson().toJson(mProductIds)

        PPFlutterEngineBuilder
            .build("/flutter/subject/add/goods")
            .withString("nativeGoodsIdList", nativeGoodsIdList)
            .navigation(this)
    }

    /**
     * 从历史直播添加
     */
    internal fun addGoodsFromHistory() {
        val mData = mAdapter?.data
        // With rows present, the user must confirm first, because goods taken from history replace
        // the current list; with no rows the history page opens at once.
        if (!mData.isNullOrEmpty()) {
            PPDialog.MessageBuilder(this)
                .setTitle("提示")
                .setMessage("从历史添加商品后，将会移除当前已选商品")
                .setLeftBtn("取消")
                .setRightBtn("确定", object : MessageDialogBuilder.OnClickListener {
                    override fun onClick(dialog: PPDialog, tag: String) {
                        PRouter.build("/bizLive/history").navigation()
                    }
                })
                .show()
        } else {
            PRouter.build("/bizLive/history").navigation()
        }
    }

    /**
     * Type 1 is numbering mode (isEditState true): number badges and the save bar are shown. Any
     * other value is batch-delete mode: checkboxes and the delete bar are shown, and every
     * selection is cleared through doAllChoose(false).
     */
    internal fun changeState(type: Int) {
        if (type == 1) {
            mTvTopRight.text = "更多"
            mVBottomSave.visibility = View.VISIBLE
            mVBottomDelete.visibility = View.GONE
            mAdapter?.isEditState = true
            mAdapter?.notifyDataSetChanged()
        } else {
            mTvTopRight.text = "完成"
            mVBottomSave.visibility = View.GONE
            mVBottomDelete.visibility = View.VISIBLE
            mAdapter?.isEditState = false
            mAdapter?.notifyDataSetChanged()
            doAllChoose(false)
        }

    }

    /**
     * Does nothing on an empty list. Only rows whose isEffective() is true are changed, so other
     * rows keep their selection and are left out of the count.
     */
    private fun doAllChoose(isChoose: Boolean) {
        val mData = mAdapter?.data
        if (mData != null && !mData.isEmpty()) {
            mCbAllSelect.isSelected = isChoose
            for (item in mData) {
                if (item.isEffective()) {
                    item.isSelect = isChoose
                }
            }
            mAdapter?.notifyDataSetChanged()
            calculateSelectCount()
        }
    }

    private fun doGoodsDelete() {
        PPDialog.MessageBuilder(this)
            .setTitle("提示")
            .setMessage("确定移除当前商品？")
            .setLeftBtn("取消")
            .setRightBtn("确定", object : MessageDialogBuilder.OnClickListener {
                override fun onClick(dialog: PPDialog, tag: String) {
                    // Every selected row is removed, including rows that are not effective, and
                    // the count and empty view are then refreshed.
                    val mData = mAdapter?.data
                    if (mData != null && !mData.isEmpty()) {
                        val mRemoveList: MutableList<GoodsModel> = ArrayList<GoodsModel>()
                        for (item in mData) {
                            if (item.isSelect) {
                                mRemoveList.add(item)
                            }
                        }
                        mData.removeAll(mRemoveList)
                        mAdapter?.notifyDataSetChanged()
                        calculateSelectCount()
                    }
                }
            })
            .show()
    }

    /**
     * Refreshes the delete label, the delete button's enabled state and the select-all box from
     * the effective rows. Example: effective rows with selections true, false, true give "删除(2)"
     * and leave the box unchecked. When the list is empty, or no row is effective, the count is 0
     * and the box is checked, because isAllSelected starts as true and is never cleared.
     */
    internal fun calculateSelectCount() {
        val mData = mAdapter?.data
        var selectCount = 0
        var isAllSelected = true
        // An empty list shows the empty view instead of the content.
        if (mData == null || mData.isEmpty()) {
            mVStateEmpty.visibility = View.VISIBLE
        } else {
            mMultiStatesLayout.showContentLayout()
            mVStateEmpty.visibility = View.GONE
            for (item in mData) {
                if (item.isEffective()) {
                    if (item.isSelect) {
                        selectCount++
                    } else {
                        isAllSelected = false
                    }
                }
            }
        }
        mTvDelete.isEnabled = selectCount != 0
        mTvDelete.text = "删除($selectCount)"
        mCbAllSelect.isChecked = isAllSelected
    }

    /**
     * ======================================列表逻辑======================================
     */

    private fun showDragHintView() {
        // The hint is shown once: the flag is saved as soon as the hint appears, not when it is
        // dismissed.
        val isGuide = PPCache.getBoolean("KEY_LIVE_GOODS_SHOW_DRAG_HINT", false)
        if (isGuide != null && !isGuide) {
            mVDragHint.visibility = View.VISIBLE
            mIvDragHInt2.setOnClickListener {
                mVDragHint.visibility = View.GONE
            }
            PPCache.set("KEY_LIVE_GOODS_SHOW_DRAG_HINT", true)
        }
    }

    /**
     * Numbers rows by position from the top: row i gets size - i, so the top row has the highest
     * number and the bottom row has 1.
     */
    private fun onResetListNum() {
        val mData = mAdapter?.data
        if (mData != null && !mData.isEmpty()) {
            for (i in mData.indices) {
                mData[i].sortOrder = mData.size - i
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    private fun loadData() {
        val store = AccountManager.getInstance().store
        // Without a logged-in store, nothing is requested and the loading layout is never shown.
        if (store == null) {
            showToast("请先登录")
            return
        }
        mMultiStatesLayout.showLoadingLayout()
        val paramSet = LiveApi.createGetPreparedRoomUpGoodsListParam(store.storeId)
        // The content layout is shown before the error check, so a failed request still moves from
        // loading to the error layout.
        mPPRequest.excute(PPParamSet(paramSet)) { baseRequestData ->
            mMultiStatesLayout.showContentLayout()
            if (baseRequestData.hasException()) {
                PPToast.show(baseRequestData.headExceptionMsg)
                mMultiStatesLayout.showErrorLayout()
            } else {
                val response = baseRequestData.getData<Any>(paramSet.tag) as ArrayList<GoodsModel>?
                if (response != null && !response.isEmpty()) {
                    // Missing numbers are filled in and the list is sorted ascending; reversing it
                    // puts the highest number on top, as everywhere else on this page.
                    autoGenerateSortNum(response)
                    response.reverse()
                    mAdapter?.setNewData(response)
                } else {
                    mVStateEmpty.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * 自动生成序号
     */
    private fun autoGenerateSortNum(response: ArrayList<GoodsModel>) {
        // A null number also passes this check and is added to the list of taken numbers, which
        // has no effect on the search below because it only looks for numbers 1 to size.
        val mOldNumList: MutableList<Int?> = ArrayList() //保存所有非0的序号

        for (item in response) {
            if (item.sortOrder != 0) {
                mOldNumList.add(item.sortOrder)
            }
        }

        val size: Int = response.size

        for (i: Int in response.indices) {
            // Rows with a null, zero or negative number get the highest free number from size down
            // to 1. Example: numbers [3, 0, 0] in 3 rows become [3, 2, 1]. If no number in 1 to
            // size is free, the row keeps its value.
            if ((response[i].sortOrder ?: 0) <= 0) {
                for (mNewNum in size downTo 1) {
                    if (!mOldNumList.contains(mNewNum)) {
                        response[i].sortOrder = mNewNum
                        mOldNumList.add(mNewNum)
                        break
                    }
                }
            }
        }
        response.sortWith(Comparator { o1, o2 ->
            //按序号升序排列
            (o1.sortOrder ?: 0).compareTo(o2.sortOrder ?: 0)
        })
    }

    /**
     * 检查数据合法性
     */
    private fun checkDataLegality() {
        val mData = mAdapter?.data ?: return
        // The page requires at least 3 goods before anything is submitted.
        if (mData.size < 3) {
            showToast("直播商品不能少于3款")
            return
        }
        var isAutoCorrect = false // 是否需要自动更正
        // Only an exact 0, the value left by showClearSortNumDialog, counts as missing here; the
        // user is then asked whether numbers should be filled in before commit runs.
        for (item in mData) {
            if (item.sortOrder == 0) {
                isAutoCorrect = true
                break
            }
        }

        if (isAutoCorrect) {
            showClearSoreNumDialog()
        } else {
            commit()
        }

    }

    private fun commit() {
        val sortOrderList: ArrayList<String> = ArrayList()
        val mData = mAdapter?.data ?: return
        if (mData.size < 3) {
            showToast("您最少需要选择3个商品")
            return
        }
        // Numbers are filled in the same way as autoGenerateSortNum does, but in list order and
        // only for rows whose number is exactly 0. Example: [4, 0, 2, 0] become [4, 3, 2, 1].
        val mNewOrderSort: MutableList<Int?> = ArrayList()
        var isAutoCorrect = false // 是否需要自动更正
        for (item in mData) {
            if (item.sortOrder != 0) {
                mNewOrderSort.add(item.sortOrder)
            }
        }
        val size = mData.size
        for (item in mData) {
            if (item.sortOrder == 0) {
                //自动更正未选择的序号
                for (idx in size downTo 1) {
                    if (!mNewOrderSort.contains(idx)) {
                        item.sortOrder = idx
                        mNewOrderSort.add(idx)
                        isAutoCorrect = true
                        break
                    }
                }
            }
            // Each row is submitted as "goodsId_sortOrder", e.g. "88_3", in list order.
            sortOrderList.add(java.lang.String.format("%s_%s", item.goodsId, item.sortOrder.toString()))
        }

        if (isAutoCorrect) {
            showToast("所有商品均已分配序号")
        }

        showLoadingDialog("加载中，请稍后...", true, true)
        val gUser = AccountManager.getInstance().user
        val value = MapServerValue()
        value.addValue(StoreServerApi.createParam53004(gUser, sortOrderList))
        // On an error the page stays open so the user can try again; on success it returns
        // RESULT_OK with an empty Intent.
        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), value, PPApi { data ->
            dismissLoadingDialog()
            if (data.hasError()) {
                if (data.errorMsg != null) {
                    showToast(data.errorMsg)
                }
            } else {
                setResult(RESULT_OK, Intent())
                finish()
            }
        })
    }

    /**
     * Sets every row's number to 0, so the badges go blank and checkDataLegality will later offer
     * to fill them in.
     */
    internal fun showClearSortNumDialog() {

        val dialog = DefaultDialog(this)
        dialog.setTitle("提示")
        dialog.setMessage("确定清除序号？")
        dialog.setCancelButton("取消") {
            dialog.dismiss()
        }
        dialog.setOkButton("确定") {
            dialog.dismiss()
            val mData = mAdapter?.data
            if (mData != null) {
                for (item in mData) {
                    item.sortOrder = 0
                }
            }
            mAdapter?.notifyDataSetChanged()
        }
        dialog.show()
    }

    private fun showClearSoreNumDialog() {

        val dialog = DefaultDialog(this)
        dialog.setTitle("注意")
        dialog.setMessage("部分商品未输入序号，是否需要自动分配？")
        dialog.setCancelButton("取消") {
            dialog.dismiss()
        }
        // Confirming runs commit, which fills in the missing numbers before sending.
        dialog.setOkButton("确定") {
           dialog.dismiss()
            commit()
        }
        dialog.show()
    }

    private fun isExists(num: Int): Boolean {
        // A number of 0 is never reported as taken, so several rows may have no number.
        if (num == 0) {
            return false
        }
        val mData = mAdapter?.data
        if (mData != null && !mData.isEmpty()) {
            for (item in mData) {
                // The row being edited is also checked, so re-entering its own current number is
                // rejected as already taken.
                if (item.sortOrder != null && item.sortOrder == num) {
                    return true
                }
            }

        }
        return false
    }

    fun onShowCancelDialog() {
        val mData = mAdapter?.data
        // With no rows there is nothing to lose, so the page closes without asking.
        if (mData.isNullOrEmpty()) {
            finish()
        } else {
            PPDialog.MessageBuilder(this)
                .setTitle("提示")
                .setMessage("返回上一页后，此次添加的商品将不会保存在直播商品列表，是否确认返回？")
                .setLeftBtn("取消")
                .setRightBtn("确认", object : MessageDialogBuilder.OnClickListener {
                    override fun onClick(dialog: PPDialog, tag: String) {
                        finish()
                    }
                })
                .show()
        }
    }

    //从外部商品选择页面过来时，拉取商品列表，并按id过滤
    private fun loadGoodsData(roomId: String, ids: ArrayList<String>) {
        showLoadingDialog()
        val param = LiveApi.createRoomLiveGoodsListParam(roomId, mPage)
        mPPRequest.excute(PPParamSet(param)) { baseRequestData ->
            if (baseRequestData.hasException()) {
                // On a failed request the fetch stops and the current rows are left as they are.
                dismissLoadingDialog()
            } else {
                val response = baseRequestData.getData<Any>(param.tag) as ArrayList<GoodsModel>?
                if (response.isNullOrEmpty()) {
                    dismissLoadingDialog()
                    if (mGoodsData.isNotEmpty()) {
                        val mList: ArrayList<GoodsModel> = ArrayList()
                        for (item in mGoodsData) {
                            if (ids.contains(item.goodsId)) {
                                mList.add(item)
                            }
                        }
                        // 重置列表
                        mMultiStatesLayout.showContentLayout()
                        mVStateEmpty.visibility = View.GONE
                        autoGenerateSortNum(mList)
                        mList.reverse()
                        mAdapter?.setNewData(mList)
                    }
                } else {
                    // Each non-empty page is added to mGoodsData and the next page is requested,
                    // so the loading dialog stays up until an empty page or a failure arrives.
                    mGoodsData.addAll(response)
                    mPage++
                    loadGoodsData(roomId, ids)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels requests made through mPPRequest, so loadData and loadGoodsData callbacks do not
        // run after the page is destroyed.
        mPPRequest.cancel()
    }

    /**
     * ======================================列表适配器======================================
     */
    internal class GoodsAdapter :
        BaseItemDraggableAdapter<GoodsModel, BaseViewHolder>(R.layout.item_edit_live_goods, null) {
        /**
         * 页面是否处于编辑状态
         */
        var isEditState: Boolean = true

        /**
         * Holds the swipe rows currently open, so that opening one row closes the others.
         */
        private val sets: HashSet<SwipeListLayout> = HashSet()

        /**
         * Views are reused, so every bind sets each field again, both the visibility of the badge
         * and checkbox and the texts. The three clickable children are routed to the activity's
         * setOnItemChildClickListener.
         */
        override fun convert(helper: BaseViewHolder, item: GoodsModel) {
            val mTvOriginalPrice: TextView = helper.getView(R.id.tv_original_price)
            val mTvPrice: TextView = helper.getView(R.id.tv_goods_price)
            val mTvNum: TextView = helper.getView(R.id.tv_goods_num)
            val cbSelect: CheckBox = helper.getView(R.id.cb_goods_select)
            if (isEditState) {
                mTvNum.visibility = View.VISIBLE
                cbSelect.visibility = View.GONE
            } else {
                mTvNum.visibility = View.GONE
                cbSelect.visibility = View.VISIBLE
            }
            cbSelect.isChecked = item.isSelect

            helper.addOnClickListener(R.id.iv_delete)
                .addOnClickListener(R.id.tv_goods_num)
                .addOnClickListener(R.id.ll_container)

            val avater = helper.getView<PUIRoundImageView>(R.id.sdv_avater)
            Mario.with(mContext)
                .url(item.defaultImage)
                .into(avater)
            // A null or non-positive number shows an empty badge rather than "0".
            mTvNum.text = if ((item.sortOrder ?: 0) > 0) item.sortOrder.toString() else ""//初始化序号

            helper.setText(R.id.tv_goods_title, item.description)

            // When the goods has an activity, its discount price is shown and the pack price is
            // displayed struck through as the original price; otherwise only the pack price is
            // shown, or nothing when it is null.
            if (item.activityItem != null) {
                val activity: ActivityInfoModel = item.activityItem!!
                mTvPrice.text = PriceFormatUtil.getFormatPrice(activity.discountPackPriceDiv, 14, 12)
                mTvOriginalPrice.visibility = View.VISIBLE
                mTvOriginalPrice.text = String.format("¥%s", item.packPrice)
                val paint = mTvOriginalPrice.paint
                paint.isAntiAlias = true
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                mTvOriginalPrice.paintFlags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                mTvPrice.text = if (item.packPrice == null) null else PriceFormatUtil
                    .getFormatPrice(item.packPrice!!, 14, 12)
                mTvOriginalPrice.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(item.salesVolumeDesc)) {
                helper.setText(R.id.tv_goods_sales, item.salesVolumeDesc)
            } else {
                helper.setText(R.id.tv_goods_sales, "")
            }
            if (!TextUtils.isEmpty(item.code)) {
                helper.setText(R.id.tv_goods_sn, java.lang.String.format("货号：%s", item.code))
            } else {
                helper.setText(R.id.tv_goods_sn, "")
            }

            val slipLayout: SwipeListLayout = helper.getView<SwipeListLayout>(R.id.swipe_layout)
            // A new listener is set on each bind so that a reused layout reports changes for its
            // current row to the shared sets.
            slipLayout.setOnSwipeStatusListener(MyOnSlipStatusListener(slipLayout))
        }

        /**
         * Closes every open swipe row with animation and forgets it.
         */
        fun closeAllSlipLayout() {
            if (sets.size > 0) {
                for (layout in sets) {
                    layout.setStatus(Status.Close, true)
                    sets.remove(layout)
                }
            }
        }

        private inner class MyOnSlipStatusListener(private val slipListLayout: SwipeListLayout) :
            OnSwipeStatusListener {
            override fun onStatusChanged(status: Status) {
                // When one row opens, every other open row is closed and the set is left holding
                // only this row; when a row closes or changes to any other state, it is removed
                // from the set.
                if (status == Status.Open) {
                    //若有其他的item的状态为Open，则Close，然后移除
                    if (sets.size > 0) {
                        for (layout in sets) {
                            layout.setStatus(Status.Close, true)
                            sets.remove(layout)
                        }
                    }
                    sets.add(slipListLayout)
                } else {
                    if (sets.contains(slipListLayout)) {
                        sets.remove(slipListLayout)
                    }
                }
            }

            override fun onStartCloseAnimation() {
            }

            override fun onStartOpenAnimation() {
            }
        }
    }
}
