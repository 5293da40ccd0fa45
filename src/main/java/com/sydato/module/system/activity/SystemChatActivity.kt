/*
 * Shows store messages from one fixed C2C conversation in the Tencent IM SDK as a paged list, and
 * marks that conversation as read. Each request fetches up to 20 history messages and converts
 * them to SystemChatModel rows. The first page replaces the adapter data and later pages are
 * appended. The last raw message of each page is kept as the paging anchor. Store ids on each new
 * page that have not been looked up yet are sent to a live-status request, which fills a map of
 * store id to room id that the adapter reads while binding rows.
 */
package com.sydato.module.system.activity

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.StoreLiveStateBean
import com.galvito.pilaipiwang.tencent.model.MessageFactory
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.bundle.base.analysis.annotation.BindSource
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.module.system.adapter.SystemChatGoodsAdapter
import com.sydato.module.system.model.SystemChatModel
import com.sydato.net.LiveApi
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback

/**
 * 商家动态
 */
@BindSource("商家动态")
class SystemChatActivity: PPBaseActivity(),OnRefreshListener,OnLoadMoreListener{

    /**
     * These views are assigned in initView, so touching them before that throws.
     */
    lateinit var mTopBar: PUITopBar
    lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout
    lateinit var mRecyclerView: RecyclerView
    private lateinit var mAdapter: SystemChatAdapter

    /**
     * Paging anchor passed to the history call. A null anchor means the next result replaces the
     * list instead of being appended.
     */
    private var mLastTIMMessage:V2TIMMessage? = null
    /**
     * Having a key means the store has already been looked up, even when its value is null. A null
     * value means the store is not live or has no room id.
     */
    private val mStoreLiveStateMap = HashMap<String, String?>()
    private val mRequest = PPRequest()

    override fun attachLayoutRes(): Int {
        return R.layout.activity_system_chat
    }

    /**
     * initView ends by loading the first page.
     */
    override fun initView() {
        initImmersionBar()
        mTopBar = findViewById(R.id.pui_bar)
        mTopBar.setTitle("店铺消息")
        mRefreshLayout = findViewById(R.id.refresh_replacemert)
        mRefreshLayout.setOnRefreshListener(this).setOnLoadMoreListener(this)
        mMultiStatusLayout = findViewById(R.id.multistatus_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter = SystemChatAdapter()
        mRecyclerView.adapter = mAdapter

        getConversationListener()
    }

    /**
     * Loads one page of history messages. The read marking below runs as soon as the request is
     * started, not after it returns, and it also runs on every load-more.
     */
    private fun getConversationListener() {
        V2TIMManager.getMessageManager().getC2CHistoryMessageList("209", 20, mLastTIMMessage,
                object : V2TIMValueCallback<List<V2TIMMessage>> {
                    override fun onSuccess(timMessages: List<V2TIMMessage>?) {
                        // If the page is null or empty, the list and the anchor stay unchanged and
                        // only the refresh state is updated.
                        if (timMessages != null && timMessages.isNotEmpty()) {
                            val tempList = ArrayList<SystemChatModel>(timMessages.size)
                            for (msg in timMessages) {
                                // The message is converted before its status is checked, so
                                // skipped messages are converted too.
                                val systemChatMessage = MessageFactory.getV2SystemChatMessage(msg)

                                // 跳过已删除的消息 (status 4)
                                if (msg.status == 4) {
                                    continue
                                }
                                if (systemChatMessage != null) {
                                    tempList.addAll(listOf(systemChatMessage.systemChatMassage))
                                }
                            }

                            if (mLastTIMMessage == null) {
                                mAdapter.setNewData(tempList)
                            } else {
                                mAdapter.addData(tempList)
                            }
                            // The anchor comes from the raw list, which includes skipped messages.
                            // For example, a page of 20 messages with 3 skipped adds 17 rows but
                            // still anchors on the 20th message, so paging keeps moving forward.
                            mLastTIMMessage = timMessages[timMessages.size - 1]

                            // Only the rows from this page are checked, so stores seen on earlier
                            // pages are not requested again.
                            checkStoreLiveStates(tempList)
                        }

                        setRefreshState()
                    }

                    override fun onError(code: Int, desc: String?) {
                        PPToast.show(desc)
                        setRefreshState()
                    }

                })
        V2TIMManager.getMessageManager().markC2CMessageAsRead("209",null)
    }

    /**
     * Builds a request for each store id on this page that is not in the map yet. A store id that
     * appears twice on the same page is added twice.
     */
    private fun checkStoreLiveStates(messageList:List<SystemChatModel>) {
        // 检测直播状态
        val storeIdList = ArrayList<String>()
        messageList.forEach {
            val storeId = it.storeId
            if (storeId != null && storeId.isNotEmpty() && !mStoreLiveStateMap.containsKey(storeId)) {
                storeIdList.add(storeId)
            }
        }

        if (storeIdList.isNotEmpty()) {
            val param = LiveApi.createCheckStoreLiveStatusParam(storeIdList)
            // The response is read back by the param's tag. Only stores in the response get an
            // entry in the map.
            mRequest.excute(PPParamSet(param)) {
                val stateList = it.getData<List<StoreLiveStateBean>>(param.tag)
                if (stateList != null && stateList.isNotEmpty()) {

                    stateList.forEach {
                        val storeId = it.storeId
                        if (storeId != null && storeId.isNotEmpty()) {
                            // A room id is kept only when the store is live and the room id is not
                            // empty. Otherwise null is stored, which still marks the store as
                            // checked until the next refresh.
                            val currentRoomId = if (it.isStoreLiving) {
                                val roomId = it.roomId

                                if (roomId != null && roomId.isNotEmpty()) roomId else null
                            } else {
                                null
                            }

                            mStoreLiveStateMap.put(storeId, currentRoomId)
                        }
                    }

                }

                // Rebinds every row, even when the response was empty, so the live badges pick up
                // the new map entries.
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Both finish calls run no matter whether a refresh or a load-more started the request. The
     * empty or content view is picked after the adapter data has been updated.
     */
    private fun setRefreshState() {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (mAdapter.data.isEmpty()) {
            mMultiStatusLayout.showEmptyLayout()
        } else {
            mMultiStatusLayout.showContentLayout()
        }
    }

    /**
     * Clearing the anchor makes the next result replace the list. Clearing the map makes every
     * store's live state be requested again.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        mLastTIMMessage = null
        mStoreLiveStateMap.clear()
        getConversationListener()
    }

    /**
     * Keeps the anchor, so the result is appended after the rows already shown.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getConversationListener()
    }

    /**
     * Declared as an inner class so binding can read the activity's live-state map.
     */
    private inner class SystemChatAdapter: PPBaseAdapter<SystemChatModel>(R.layout.item_system_chat_layout) {
        override fun convert(helper: PPBaseViewHolder, item: SystemChatModel?) {
            if (item!=null){
                //初始化商品信息
                val coverRecyclerView = helper.getView<RecyclerView>(R.id.recycler_view)
                // The nested goods adapter is created once per recycled view holder and reused on
                // later binds.
                val goodsAdapter =
                if (coverRecyclerView.adapter == null) {
                    val adapter = SystemChatGoodsAdapter()
                    coverRecyclerView.adapter = adapter
                    coverRecyclerView.layoutManager = LinearLayoutManager(mContext)
                    adapter
                } else {
                    (coverRecyclerView.adapter) as SystemChatGoodsAdapter
                }
                val rlDirection  = helper.getView<RelativeLayout>(R.id.rl_direction)
                var tvDirection = helper.getView<TextView>(R.id.tv_direction)
                var ivDirection = helper.getView<ImageView>(R.id.iv_direction)

                //初始化其他信息
                helper.getView<TextView>(R.id.pui_time).text = item.goodsTime
                helper.getView<TextView>(R.id.tv_store_name).text = item.storeName
                helper.getView<TextView>(R.id.tv_goods_content).text = item.message
                // goodsList must be non-null here. More than 3 goods shows the expand toggle. The
                // nested list itself shows openList.
                if (item.goodsList!!.size>3){
                    rlDirection.visibility = View.VISIBLE
                }else{
                    rlDirection.visibility = View.GONE
                }

                item.storeId?.let { goodsAdapter.getStoreId(it) }
                goodsAdapter.setNewData(item.openList)

                if (!item.isOpenType){
                    tvDirection.text ="展开"
                    ivDirection.setImageResource(R.drawable.ic_arrow_down_gray)
                }else{
                    tvDirection.text ="收起"
                    ivDirection.setImageResource(R.drawable.ic_arrow_up_gray)
                }
                // The listener is set again on every bind. It flips the flag on the model and
                // rebinds this row, so the label and the arrow change.
                rlDirection.setOnClickListener {
                    item.isOpenType = !item.isOpenType
                    notifyItemChanged(helper.layoutPosition)
                }

                // 跳转到对应店铺详情
                helper.getView<PUILinearLayout>(R.id.pui_ll_click).setOnClickListener {
                    // Clicking does nothing when storeId is null or empty.
                    if (!TextUtils.isEmpty(item.storeId)){
                        PPSensorSource.getInstance().push("商家动态")
                        PRouter.build("/store/detail").withString("storeId",item.storeId).navigation()
                    }
                }

                // 直播状态
                val currentRoomId = if (item.storeId != null && mStoreLiveStateMap.containsKey(item.storeId)) {
                    mStoreLiveStateMap[item.storeId]
                } else {
                    null
                }

                val llLiveStatusContainer = helper.getView<View>(R.id.ll_live_status_container)
                // The badge and its click target appear only when there is a non-empty room id,
                // and the click uses the room id from this bind.
                if (!currentRoomId.isNullOrEmpty()) {
                    llLiveStatusContainer.setOnClickListener {
                        ARouter.getInstance().build("/live/detail").withString("roomId", currentRoomId).navigation()
                    }
                    llLiveStatusContainer.visibility = View.VISIBLE
                } else {
                    llLiveStatusContainer.visibility = View.GONE
                }
            }
        }
    }
}
