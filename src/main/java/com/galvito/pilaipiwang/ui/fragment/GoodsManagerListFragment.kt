/*
 * Shows one tab of the current seller's goods list, picked by the KEY_TYPE argument: listed,
 * delisted, goods for recorded explanation videos, or goods still uploading. For the first three
 * tabs, initView hands filter and sort fields to the presenter, the first onResume starts the
 * load, and results come back through the IView callbacks below. Pull-to-refresh, load-more and
 * the sort popup all lead to refresh or loadGoodsData. The uploading tab instead builds rows from
 * PPGoodsUploadManager's local data and installs a progress listener on that singleton, which
 * onDestroy clears. EventBus messages keep recommendation flags in step across instances and
 * trigger reloads.
 */
package com.galvito.pilaipiwang.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.store.GoodsManagerListContract
import com.galvito.pilaipiwang.model.eventbus.GoodsManagerMessage
import com.galvito.pilaipiwang.model.goods.CommonGoodsModel
import com.galvito.pilaipiwang.model.goods.ReleaseGoodsMessage
import com.galvito.pilaipiwang.ui.adapter.store.GoodsManagerAdapter
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.module.goods.PPGoodsUploadManager
import com.sydato.module.home.popup.BaseSignleSortPopup
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers itself as the refresh, load-more and item-child-click listener in initRecyclerView,
 * but only for tabs other than uploading.
 */
class GoodsManagerListFragment : PPBaseMvpFragment<GoodsManagerListContract.Presenter>(), GoodsManagerListContract.IView, OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {
    @BindView(R.id.refreshLayout)
    lateinit var mRefreshLayout: SmartRefreshLayout
    @BindView(R.id.rv_goods)
    lateinit var mRvGoods: RecyclerView
    /**
     * Not bound by BindView; initView assigns it with findViewById, so nothing may read it before
     * initView runs.
     */
    lateinit var mTvGoodsSort: TextView

    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    /**
     * Created on first access, which happens in initView or initRecyclerView. Server goods rows
     * get itemType 1 and local upload rows get itemType 3.
     */
    internal val mGoodsManagerAdapter by lazy {
        GoodsManagerAdapter(context, ArrayList())
    }

    /**
     * Holds the KEY_TYPE argument. Any value other than the four constants skips all filter, sort
     * and empty-state setup in initView.
     */
    private var enterType = 0
    /**
     * Makes sure initGoodsData runs only on the first onResume. Later resumes do not reload.
     */
    private var isFirstVisible = true
    /**
     * Set in initView. loadUploadGoods is public and returns at once until the view exists.
     */
    private var init = false
    private var sortList = arrayListOf<String>()
    /**
     * Index into sortList that the popup highlights. It starts at 0 to match the sortList[0] text
     * set in initView.
     */
    private var mSortSelectPos = 0

    companion object {
        private const val KEY_TYPE = "KEY_TYPE"

        //上下架
        private const val KEY_TYPE_GOODS_PUT_AWAY = 0//已上架
        private const val KEY_TYPE_GOODS_SOLD_OUT = 1//已下架

        //录制直播视频时选择
        private const val KEY_MANAGER_GOODS_VIDEO = 2

        private const val KEY_TYPE_GOODS_UPLOADING = 3//上传中的商品

        private const val KEY_AC_TYPE = "KEY_AC_TYPE"
        private const val KEY_SEARCH_NAME = "KEY_SEARCH_NAME"
        private const val KEY_CATE_IDS = "KEY_CATE_IDS"

        @JvmStatic
        fun newInstance(pos: Int, acType: Int, searchName: String, cateIds: ArrayList<Int>): Fragment {
            val fragment = GoodsManagerListFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, pos)
            bundle.putInt(KEY_AC_TYPE, acType)
            bundle.putString(KEY_SEARCH_NAME, searchName)
            bundle.putIntegerArrayList(KEY_CATE_IDS, cateIds)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun attachPresenter(): GoodsManagerListContract.Presenter {
        return GoodsManagerListContract.Presenter(this)
    }

    override fun onAllChoose(isAllChoose: Boolean) {
        super.onAllChoose(isAllChoose)
    }

    override fun onRefreshList() {
        super.onRefreshList()
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_goods_manager_list
    }

    /**
     * EventBus is registered and the presenter fields are set here, before onResume triggers the
     * first load with those fields.
     */
    override fun initView(view: View) {
        registerEventBus()
        init = true
        enterType = requireArguments().getInt(KEY_TYPE)
        mPresenter!!.searchName = requireArguments().getString(KEY_SEARCH_NAME)!!
        mPresenter!!.cateIds = requireArguments().getIntegerArrayList(KEY_CATE_IDS)
        mTvGoodsSort = view.findViewById(R.id.tv_goods_sort)
        mTvGoodsSort.setOnClickListener { v ->
            showSortDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
        // Each tab sets the presenter's ifShow filter (1 listed, 0 delisted, 2 video), its
        // empty-state text and its sort options. The default sort always matches option 0 of that
        // tab's list.
        when (enterType) {
            KEY_TYPE_GOODS_PUT_AWAY -> {
                mPresenter!!.ifShow = 1
                mStatesLayout.setEmptyLayout(R.drawable.ico_search_goods_empty, "没有上架中的商品", null, null, false)
                mTvGoodsSort.visibility = View.VISIBLE
                sortList = arrayListOf("上架时间由近及远", "上架时间由远及近", "更新时间由近及远", "更新时间由远及近")
                mTvGoodsSort.text = sortList[0]
                // Option 0 of the listed tab is newest listing first, so add_time descending.
                mPresenter!!.sortField = "add_time"
                mPresenter!!.isSortDesc = true
            }
            KEY_TYPE_GOODS_SOLD_OUT -> {
                mPresenter!!.ifShow = 0
                mStatesLayout.setEmptyLayout(R.drawable.ico_search_goods_empty, "暂时没有下架商品", null, null, false)
                mTvGoodsSort.visibility = View.VISIBLE
                sortList = arrayListOf("下架时间由近及远", "下架时间由远及近")
                mTvGoodsSort.text = sortList[0]
                // The delisted tab sorts by last_update, not add_time.
                mPresenter!!.sortField = "last_update"
                mPresenter!!.isSortDesc = true
            }
            KEY_MANAGER_GOODS_VIDEO -> {
                mPresenter!!.ifShow = 2
                mStatesLayout.setEmptyLayout(R.drawable.icon_empty_video, "您还没有录制讲解哟", null, null, false)
                mTvGoodsSort.visibility = View.VISIBLE
                sortList = arrayListOf("上架时间由近及远", "上架时间由远及近", "更新时间由近及远", "更新时间由远及近")
                mTvGoodsSort.text = sortList[0]
                mPresenter!!.sortField = "add_time"
                mPresenter!!.isSortDesc = true
            }
            // The uploading tab sets no ifShow and hides the sort control. Long-pressing a local
            // upload row (itemType 3) offers to delete it by its description.
            KEY_TYPE_GOODS_UPLOADING -> {
                mStatesLayout.setEmptyLayout(R.drawable.icon_empty_video, "没有上传中的商品", null, null, false)
                mTvGoodsSort.visibility = View.GONE
                mGoodsManagerAdapter.setOnItemLongClickListener { adapter, view, i ->
                    val item = adapter.getItem(i)
                    if (item is CommonGoodsModel) {
                        if (item.itemType == 3) {
                            onShowDeleteUploadDialog(item.description)
                        }
                    }
                    // Returning true consumes the long press, including on rows that are not
                    // itemType 3.
                    true
                }
            }
        }
        initRecyclerView()
    }

    /**
     * Upload entries are matched by description. The adapter row is removed only if the manager
     * reports a successful delete, and only the first row with that name goes, so duplicate names
     * leave the later rows in place.
     */
    private fun onShowDeleteUploadDialog(goodsName: String) {
        if (context != null) {
            PPDialog.MessageBuilder(context!!).setMessage("是否删除发布中的商品：${goodsName}").setLeftBtn("取消").setRightBtn("删除")
                    .setOnClickListener { dialog, key ->
                        if (key == "删除") {
                            if (PPGoodsUploadManager.getInstance().tryToDeleteUploadGoodsByName(goodsName)) {
                                val data = mGoodsManagerAdapter.data
                                for (i in 0 until data.size) {
                                    if (data[i].description == goodsName) {
                                        mGoodsManagerAdapter.remove(i)
                                        break
                                    }
                                }
                            }
                        }
                    }.show()
        }
    }

    /**
     * Maps the chosen popup position to sortField and direction for the current tab, then refresh
     * reloads from offset 0. For example, picking position 1 on the delisted tab gives last_update
     * ascending, oldest delisting first. The uploading tab has no branch, and its sort control is
     * hidden anyway.
     */
    private fun showSortDialog() {
        val popup = BaseSignleSortPopup(requireContext())
        popup.setSortData(sortList)
        popup.setSelectItem(mSortSelectPos)
        popup.setOnItemClickListener(object : BaseSignleSortPopup.OnClickListener {
            override fun onClick(text: String, pos: Int) {
                mTvGoodsSort.text = text
                mSortSelectPos = pos
                when (enterType) {
                    KEY_TYPE_GOODS_SOLD_OUT -> {
                        //下架成功时间
                        when (pos) {
                            0 -> {
                                mPresenter!!.sortField = "last_update"
                                mPresenter!!.isSortDesc = true
                            }
                            1 -> {
                                mPresenter!!.sortField = "last_update"
                                mPresenter!!.isSortDesc = false
                            }
                        }
                    }
                    KEY_TYPE_GOODS_PUT_AWAY, KEY_MANAGER_GOODS_VIDEO -> {
                        //上架成功时间
                        when (pos) {
                            0 -> {
                                mPresenter!!.sortField = "add_time"
                                mPresenter!!.isSortDesc = true
                            }
                            1 -> {
                                mPresenter!!.sortField = "add_time"
                                mPresenter!!.isSortDesc = false
                            }
                            2 -> {
                                mPresenter!!.sortField = "last_update"
                                mPresenter!!.isSortDesc = true
                            }
                            3 -> {
                                mPresenter!!.sortField = "last_update"
                                mPresenter!!.isSortDesc = false
                            }
                        }
                    }
                }
                refresh()
            }
        })
        popup.showAtLocation(mTvGoodsSort, 0, 0)
    }

    /**
     * Loads lazily on the first resume rather than in initView. The flag is cleared
     * unconditionally afterwards.
     */
    override fun onResume() {
        super.onResume()
        if (isFirstVisible) {
            initGoodsData()
        }
        isFirstVisible = false
    }

    /**
     * Shows the loading state first. The uploading tab reads local data, appends a footer and
     * takes over the singleton's single progress listener, so the instance that installed it last
     * receives all updates.
     */
    private fun initGoodsData() {
        mStatesLayout.showLoadingLayout()
        if (enterType == KEY_TYPE_GOODS_UPLOADING) {
            loadUploadGoods()
            mGoodsManagerAdapter.addFooterView(layoutInflater.inflate(R.layout.footer_goods_manager_list, null))
            // The callback may arrive off the main thread, so it switches to the UI thread through
            // the activity. If the fragment is detached, activity is null and the update is
            // dropped.
            PPGoodsUploadManager.getInstance().onProgressChangeListener = { goodsId, progress, failMsg ->
                activity?.let {
                    it.runOnUiThread {
                        val data = mGoodsManagerAdapter.data
                        // Rows can be removed between events, so the row is found again by id each
                        // time. indexOfFirst returns -1 when the id is gone.
                        val index = mGoodsManagerAdapter.data.indexOfFirst { goods -> goods.id == goodsId }
                        if (index < 0 || index >= data.size) {
                            return@runOnUiThread
                        }
                        // A non-empty failMsg means the upload failed. The retry flag set by
                        // uploadAgain is cleared and the message is stored for the row to show.
                        if (failMsg.isNotEmpty()) {
                            if (data[index].isUploadAgain) {
                                data[index].isUploadAgain = false
                            }
                            data[index]?.apply {
                                this.failMsg = failMsg
                            }
                            mGoodsManagerAdapter.notifyItemChanged(index)
                        } else {
                            data[index].apply {
                                // Progress is stored as text for display.
                                this?.progress = progress.toString()
                            }
                            mGoodsManagerAdapter.notifyItemChanged(index)
                            // At 100 the row is removed after 200 ms. The runnable searches by id
                            // again because the list may have changed during the delay. For
                            // example, with two rows, the finished one is removed and one row
                            // remains; when the last row goes, the empty layout is shown.
                            if (progress == 100 && (index >= 0 && index < data.size)) {
                                mRvGoods.postDelayed({
                                    val current = mGoodsManagerAdapter.data
                                    val pos = current.indexOfFirst { goods -> goods.id == goodsId }
                                    if (pos >= 0) {
                                        current.removeAt(pos)
                                        mGoodsManagerAdapter.notifyItemRemoved(pos)
                                    }
                                    if (current.isEmpty()) onShowNoData()
                                }, 200)
                            }
                        }
                    }
                }
            }
        } else {
            mPresenter!!.loadGoodsData()
        }
    }

    /**
     * Only works on the uploading tab after initView. Each call replaces all rows with itemType 3
     * copies of the manager's current entries that belong to the logged-in user.
     */
    fun loadUploadGoods() {
        if (!init || enterType != KEY_TYPE_GOODS_UPLOADING) return
        if (PPGoodsUploadManager.getInstance().data.isEmpty()) {
            onShowNoData()
        } else {
            mStatesLayout.showContentLayout()
            val goodsList = arrayListOf<CommonGoodsModel>()
            val userId = AccountManager.getInstance().user.userId
            PPGoodsUploadManager.getInstance().data.filter {
                it.userId == userId
            }.forEach {
                goodsList.add(CommonGoodsModel().apply {
                    itemType = 3
                    id = it.id
                    description = it.description
                    packPrice = it.packPrice
                    retailPrice = it.retailPrice
                    defaultImage = it.defaultImage
                    code = it.code
                    // The video flag is derived from whether videoUrl is non-empty.
                    hasLiveExplainVideo = it.videoUrl.isNotEmpty()
                    progress = it.progress
                    failMsg = it.failMsg
                })
            }
            mGoodsManagerAdapter.setNewData(goodsList)
        }
    }

    /**
     * Marks every row that has a failure message as being retried. The progress listener clears
     * the mark when a new failure arrives for that row.
     */
    fun uploadAgain() {
        mGoodsManagerAdapter.data.forEach {
            if (!it.isUploadAgain && it.failMsg.isNotEmpty()) it.isUploadAgain = true
        }
    }

    /**
     * Drops the listener so the upload manager singleton stops calling into this fragment after it
     * is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        PPGoodsUploadManager.getInstance().onProgressChangeListener = null
    }

    private fun initRecyclerView() {
        mRvGoods.layoutManager = LinearLayoutManager(mRvGoods.context, RecyclerView.VERTICAL, false)
        mRvGoods.adapter = mGoodsManagerAdapter
        // With no item animator, the frequent notifyItemChanged calls from progress updates redraw
        // rows in place without change animations.
        mRvGoods.itemAnimator = null
        // Uploading rows come only from local data, so refresh and load-more are switched off and
        // no listeners are attached.
        if (enterType == KEY_TYPE_GOODS_UPLOADING) {
            mRefreshLayout.setEnableRefresh(false);
            mRefreshLayout.setEnableLoadMore(false);
            mRefreshLayout.setEnableAutoLoadMore(false);
        } else {
            mRefreshLayout.setOnRefreshListener(this);
            mGoodsManagerAdapter.setOnLoadMoreListener(this, mRvGoods)
            mGoodsManagerAdapter.onItemChildClickListener = this
        }
        // The video tab hides the recommend control on its rows.
        if (enterType == KEY_MANAGER_GOODS_VIDEO) {
            mGoodsManagerAdapter.setIsShowRecommend(false)
        }
    }

    /**
     * Every row is assumed to be a CommonGoodsModel. Un-recommending goes straight to the
     * presenter. Recommending first requests the config, and onShowRecommendHintDialog asks for
     * confirmation before doRecommendGoods(true).
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        val goods = adapter.data[i] as CommonGoodsModel
        when (view.id) {
            R.id.iv_recommend -> {
                //请求推荐商品配置值
                if (goods.isRecommendedStatus) {
                    mPresenter!!.doRecommendGoods(goods.goodsId, false)
                } else {
                    mPresenter!!.getGoodsRecommendConfig(goods.goodsId)
                }
            }
            R.id.tv_delete_video -> {
                //删除直播视频
                showDeleteVideoHintDialog(goods.goodsId)
            }
        }
    }

    private fun showDeleteVideoHintDialog(goodsId: String) {
        val msgBuild = PPDialog.MessageBuilder(requireContext())
        // Only the right button runs the delete. The left button just closes the dialog.
        msgBuild.setTitle("确认删除？").setMessage("直播间录制的视频讲解，被删除后，将不能恢复，也没有入口可以上传新的直播讲解视频！是否要继续删除？").setLeftBtn("取消").setRightBtn("删除") { dialog, name -> mPresenter!!.deleteExplainVide(goodsId) }
        msgBuild.show()
    }

    /**
     * Stops the refresh and load-more indicators and tags each item as itemType 1. The list is
     * copied, but the items are the same objects, so the caller's models are tagged too. An offset
     * of 0 replaces all rows, while any other offset, for example 20, appends to them.
     */
    override fun onShowGoodsList(mGoodsList: ArrayList<CommonGoodsModel>, offset: Int) {
        mStatesLayout.showContentLayout()
        mRefreshLayout.finishRefresh();
        mGoodsManagerAdapter.loadMoreComplete()
        val tempList = ArrayList(mGoodsList)
        tempList.forEach {
            it.apply {
                itemType = 1
            }
        }
        if (offset == 0) {
            mGoodsManagerAdapter.setNewData(tempList)
        } else {
            mGoodsManagerAdapter.addData(tempList)
        }
    }

    override fun onShowErrorLayout() {
        mStatesLayout.showErrorLayout()
    }

    /**
     * Signals that the last page was reached, so the adapter stops requesting more.
     */
    override fun onShowNoMore() {
        mGoodsManagerAdapter.loadMoreEnd()
    }

    override fun onShowNoData() {
        mStatesLayout.showEmptyLayout()
    }

    override fun onShowMoreErrorLayout() {
        mGoodsManagerAdapter.loadMoreFail()
    }

    /**
     * Updates every row with this goodsId, shows a toast and redraws the whole list. If the server
     * reports other changed goods, the first id is broadcast so listed and delisted instances
     * clear that goods' recommended flag.
     */
    override fun onRecommendSuccess(goodsId: String, isRecommend: Boolean, changeGoodsIdList: ArrayList<String>?) {
        val goodsList: ArrayList<CommonGoodsModel> = mGoodsManagerAdapter.data as ArrayList<CommonGoodsModel>
        for (goodsModel in goodsList) {
            if (goodsModel.goodsId == goodsId) {
                goodsModel.isRecommendedStatus = isRecommend
            }
        }
        if (isRecommend) {
            PPToast.show("已成功将商品设置为店铺推荐")
        } else {
            PPToast.show("已取消商品的店铺推荐设置")
        }
        //推荐成功
        mGoodsManagerAdapter.notifyDataSetChanged()

        if (!changeGoodsIdList.isNullOrEmpty()) {
            //刷新下架列表
            EventBus.getDefault().post(GoodsManagerMessage(GoodsManagerMessage.REFRESH_GOODS_LIST, changeGoodsIdList[0]))
        }
    }

    /**
     * Only the listed and delisted tabs react, and a null or blank goods id is ignored. Only the
     * first matching row is cleared. This instance also receives its own posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(message: GoodsManagerMessage) {
        if (message.type == GoodsManagerMessage.REFRESH_GOODS_LIST) {
            if (enterType == KEY_TYPE_GOODS_PUT_AWAY || enterType == KEY_TYPE_GOODS_SOLD_OUT) {
                val message_data = message.data
                if (message_data == null || message_data.isBlank()) {
                    return
                }
                //更新当前页面数据
                val goodsList = mGoodsManagerAdapter.data as ArrayList<CommonGoodsModel>
                for (goodsModel in goodsList) {
                    if (goodsModel.goodsId == message_data) {
                        goodsModel.isRecommendedStatus = false
                        break
                    }
                }
                mGoodsManagerAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Recommendation happens only when the button labelled with the confirm text is pressed.
     */
    override fun onShowRecommendHintDialog(msg: String, goodsId: String) {
        PPDialog.MessageBuilder(requireContext()).setMessage(msg).setLeftBtn("取消").setRightBtn("确定").setOnClickListener { dialog, name ->
            if ("确定" == name) {
                mPresenter!!.doRecommendGoods(goodsId, true)
            }
        }.show()
    }

    /**
     * Clears the video flag on the first row with this goodsId and redraws only that row.
     */
    override fun onDeleteExplainVideoSuccess(goodsId: String) {
        for (i in 0 until mGoodsManagerAdapter.data.size) {
            val goodsModel: CommonGoodsModel = mGoodsManagerAdapter.data.get(i)
            if (goodsModel.goodsId == goodsId) {
                goodsModel.hasLiveExplainVideo = false
                mGoodsManagerAdapter.notifyItemChanged(i)
                break
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    /**
     * Resets the presenter and its offset before loading page one. It also broadcasts
     * REFRESH_GOODS_COUNT with null data, a message type that onEventMainThread here ignores.
     */
    fun refresh() {
        mPresenter!!.init()
        mPresenter!!.offset = 0
        mPresenter!!.loadGoodsData()
        EventBus.getDefault().post(GoodsManagerMessage(GoodsManagerMessage.REFRESH_GOODS_COUNT, null))
    }

    /**
     * Loads the next page from the presenter's current offset. Only refresh resets that offset to
     * 0.
     */
    override fun onLoadMoreRequested() {
        mPresenter!!.loadGoodsData()
    }

    /**
     * Type 1 rebuilds the upload rows, and loadUploadGoods ignores it on other tabs. Type 3
     * reloads every tab except uploading from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoodsMessageEvent(message: ReleaseGoodsMessage) {
        when (message.type) {
            1 -> loadUploadGoods()
            3 -> if (enterType != KEY_TYPE_GOODS_UPLOADING) refresh()
        }
    }
}
