/*
 * Plays a muted live FLV stream preview and overlays the room's recommended goods card and its
 * chat list. `attach` hooks the view to a fragment's lifecycle, starts playback and loads goods
 * and chat in one batched request. It also starts a countdown timer (built with 30000L) whose
 * ticks reload the same data for the stored room id. The player and its video view are created
 * lazily, once, and reused by later `attach` calls. Lifecycle events are forwarded to the video
 * view, and on destroy the timer and player are stopped.
 */
package com.sydato.app.biz.store.module.storeDetail.widget

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.base.utils.LiveImageResource
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.model.live.preview.LiveChatModel
import com.sydato.app.biz.store.module.storeDetail.model.live.preview.LiveGoodsModel
import com.sydato.app.biz.store.net.LiveApi
import com.sydato.app.bundle.base.utils.PPSafeCountDownTimer
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

class StoreLiveRoomPreView : PUIFrameLayout, LifecycleObserver, ITXLivePlayListener {

    /**
     * The three constructors inflate the same layout and bind the same children. Property
     * initializers such as `mVideoParentView = null` run before this body, so they do not
     * overwrite these lookups.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.biz_store_live_preview_root_layout, this, true)

        mVideoParentView = findViewById(R.id.fl_video_container)
        mGoodsContainer = findViewById(R.id.v_live_recommend_goods_root_layout)
        mGoodsAvatarIv = findViewById(R.id.iv_goods_avatar)
        mGoodsSortTv = findViewById(R.id.tv_goods_number)
        mGoodsNameTv = findViewById(R.id.tv_goods_name)
        mGoodsPriceTv = findViewById(R.id.tv_goods_price)
        mGoodsPriceRangTv = findViewById(R.id.tv_goods_price_range_flag)
        mChatListRv = findViewById(R.id.rv_chat_list)

        mChatAdapter = ChatAdapter()
        mChatListRv.layoutManager = LinearLayoutManager(context)
        mChatListRv.adapter = mChatAdapter
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.biz_store_live_preview_root_layout, this, true)

        mVideoParentView = findViewById(R.id.fl_video_container)
        mGoodsContainer = findViewById(R.id.v_live_recommend_goods_root_layout)
        mGoodsAvatarIv = findViewById(R.id.iv_goods_avatar)
        mGoodsSortTv = findViewById(R.id.tv_goods_number)
        mGoodsNameTv = findViewById(R.id.tv_goods_name)
        mGoodsPriceTv = findViewById(R.id.tv_goods_price)
        mGoodsPriceRangTv = findViewById(R.id.tv_goods_price_range_flag)
        mChatListRv = findViewById(R.id.rv_chat_list)

        mChatAdapter = ChatAdapter()
        mChatListRv.layoutManager = LinearLayoutManager(context)
        mChatListRv.adapter = mChatAdapter
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.biz_store_live_preview_root_layout, this, true)

        mVideoParentView = findViewById(R.id.fl_video_container)
        mGoodsContainer = findViewById(R.id.v_live_recommend_goods_root_layout)
        mGoodsAvatarIv = findViewById(R.id.iv_goods_avatar)
        mGoodsSortTv = findViewById(R.id.tv_goods_number)
        mGoodsNameTv = findViewById(R.id.tv_goods_name)
        mGoodsPriceTv = findViewById(R.id.tv_goods_price)
        mGoodsPriceRangTv = findViewById(R.id.tv_goods_price_range_flag)
        mChatListRv = findViewById(R.id.rv_chat_list)

        mChatAdapter = ChatAdapter()
        mChatListRv.layoutManager = LinearLayoutManager(context)
        mChatListRv.adapter = mChatAdapter
    }

    /**
     * Set by `attach` and read on every timer tick through `updateData`.
     */
    private var mRoomId: String? = null

    /**
     * One request object serves both the first load and every periodic reload.
     */
    private val mRequest = PPRequest()
    private lateinit var mGoodsContainer: View
    private lateinit var mGoodsAvatarIv: ImageView
    private lateinit var mGoodsSortTv: TextView
    private lateinit var mGoodsNameTv: TextView
    private lateinit var mGoodsPriceTv: TextView
    private lateinit var mGoodsPriceRangTv: TextView

    /**
     * Built on the first `attach`; later `attach` calls restart this same instance.
     */
    private var mCountDownTimer: PPSafeCountDownTimer? = null
    private lateinit var mChatListRv: RecyclerView
    private lateinit var mChatAdapter : ChatAdapter

    /**
     * If `fragment` is null, no lifecycle observer is registered, so `onResume`, `onPause` and
     * `onDestroy` are not driven by any lifecycle.
     */
    fun attach(fragment: Fragment?, roomId: String, pullUrl: String) {
        fragment?.lifecycle?.addObserver(this)
        mRoomId = roomId

        startPlay(pullUrl)

        loadInitData(roomId)

        // A second `attach` skips building and only calls `start` again on the existing timer.
        if (mCountDownTimer == null) {
            mCountDownTimer = PPSafeCountDownTimer.Builder(30000L)
                .listener(object : PPSafeCountDownTimer.OnSafeTickListener {
                    override fun onTick(millisUntilFinished: Long) {
                        updateData()
                    }

                    override fun onFinish() {
                    }

                })
                .build()
        }

        mCountDownTimer!!.start()
    }

    private fun updateData() {
        // Returns without loading if no room id has been attached yet.
        val roomId = mRoomId ?: return
        loadInitData(roomId)
    }


    private fun loadInitData(roomId: String){
        val goodsParam = LiveApi.createRoomRecommendGoodsParam(roomId)
        val chatParam = LiveApi.createRoomChatRecord(roomId)
        // Goods and chat are fetched in one `PPParamSet`, and each result is read back from the
        // response by its param's tag.
        mRequest.excute(PPParamSet(goodsParam,  chatParam)) { response ->
            onShowRecommendGoods(response.getData(goodsParam.tag) as LiveGoodsModel?)
            // A null list is passed straight to `setNewData`. The scroll is posted so it runs
            // after the new rows are laid out; for example, 8 messages scroll to position 7.
            val chatList = response.getData(chatParam.tag) as List<LiveChatModel>?
            mChatAdapter.setNewData(chatList)
            if (!chatList.isNullOrEmpty()) {
                // 滚动到最新一条聊天记录
                post { mChatListRv.scrollToPosition(chatList.size - 1) }
            }
        }
    }

    private fun onShowRecommendGoods(data: LiveGoodsModel?) {
        // A null model hides the goods card entirely.
        if (data == null) {
            mGoodsContainer.visibility = View.GONE
            return
        }

        mGoodsContainer.visibility = View.VISIBLE

        // A missing image or name falls back to an empty string.
        Mario.with(context).url(data.defaultImage ?: "").into(mGoodsAvatarIv)
        mGoodsSortTv.text = data.sortName ?: ""
        mGoodsNameTv.text = data.goodsName ?: ""
        // Discounted prices take precedence over base prices, and both values are formatted to two
        // decimals before comparing. Because the comparison uses the formatted strings, 12.5 and
        // 12.50 count as equal.
        val packPrice = (data.discountPackPrice?.toDouble() ?: data.packPrice?.toDouble()).let { String.format("%.2f", it) }
        val retailPrice = (data.discountRetailPrice?.toDouble() ?: data.retailPrice?.toDouble()).let { String.format("%.2f", it) }
        // Differing prices, such as pack 10.00 and retail 12.50, show the pack price with the
        // range flag. Equal prices show the retail price and hide the flag.
        if(packPrice != retailPrice){
            mGoodsPriceTv.text = packPrice
            mGoodsPriceRangTv.visibility = View.VISIBLE
        }else{
            mGoodsPriceTv.text = retailPrice
            mGoodsPriceRangTv.visibility = View.GONE
        }
    }

    // 直播播放器
    private var mTXLivePlayer: TXLivePlayer? = null
    /**
     * Container from the layout; the single `TXCloudVideoView` is added into it.
     */
    private var mVideoParentView: ViewGroup? = null
    private var mTxCloudVideoView: TXCloudVideoView? = null

    private fun startPlay(pullUrl: String) {
        val videoView = makeSureTXCloundVideoView()
        // The same video view is reused across `attach` calls, so it is first removed from any
        // earlier parent. Android rejects adding a view that already has a parent.
        if (videoView.parent is ViewGroup) {
            (videoView.parent as ViewGroup).removeView(videoView)
        }
        mVideoParentView?.addView(videoView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        val player = makeSureTXLivePlayer()

        // Stops any stream from a previous `attach` before starting the new URL.
        player.stopPlay(false)
        player.startLivePlay(pullUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
    }

    /**
     * Configured only on creation: muted, portrait, full-fill rendering and hardware decoding off.
     * Cache time auto-adjusts between 1.0 and 5.0 seconds.
     */
    private fun makeSureTXLivePlayer(): TXLivePlayer {
        if (mTXLivePlayer == null) {
            mTXLivePlayer = TXLivePlayer(context)
            mTXLivePlayer?.setMute(true)
            mTXLivePlayer?.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
            mTXLivePlayer?.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
            mTXLivePlayer?.enableHardwareDecode(false)

            // 自动调节播放缓存时间
            val config = TXLivePlayConfig()
            config.setAutoAdjustCacheTime(true)
            config.setMinAutoAdjustCacheTime(1.0f)
            config.setMaxAutoAdjustCacheTime(5.0f)
            mTXLivePlayer?.setConfig(config)
            // Player and container share one video view, because both call
            // `makeSureTXCloundVideoView`.
            mTXLivePlayer?.setPlayerView(makeSureTXCloundVideoView())
            mTXLivePlayer?.setPlayListener(this)

        }
        return mTXLivePlayer!!
    }

    /**
     * Creates the video view at most once and returns the same instance on later calls.
     */
    private fun makeSureTXCloundVideoView(): TXCloudVideoView {
        if (mTxCloudVideoView == null) {
            mTxCloudVideoView = TXCloudVideoView(context)
            mTxCloudVideoView!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return mTxCloudVideoView!!
    }

    /**
     * Forwards the fragment's resume to the video view; nothing happens before a view exists.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        mTxCloudVideoView?.onResume()
    }

    /**
     * Forwards the fragment's pause to the video view.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mTxCloudVideoView?.onPause()
    }

    /**
     * Cancelling the timer first stops further reloads. The player is then stopped and its
     * listener cleared.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        mCountDownTimer?.cancel()
        mTxCloudVideoView?.onDestroy()
        mTXLivePlayer?.stopPlay(true)
        mTXLivePlayer?.setPlayListener(null)
    }

    /**
     * Network status callbacks are received but ignored.
     */
    override fun onNetStatus(p0: Bundle?) {
    }

    /**
     * Play events are received but ignored.
     */
    override fun onPlayEvent(event: Int, param: Bundle?) {

    }


    /**
     * Renders chat rows as one span text per message, built from the sender name, the VIP icon,
     * the identity icon and the content.
     */
    private class ChatAdapter : PPBaseAdapter<LiveChatModel>(R.layout.biz_store_live_preview_chat_layout) {
        override fun convert(helper: PPBaseViewHolder, item: LiveChatModel?) {
            val tv = helper.getView<PUISpanTextView>(R.id.tv_content)
            // Rows are recycled, so text and spans are cleared before binding. Otherwise a skipped
            // message would show the previous row's content.
            tv.text = null
            tv.clearSpanConfig()
            // A null item, or a type that is not exactly 1 (including non-numeric types), leaves
            // the row empty.
            if (item == null || item.type?.toIntOrNull() != 1) {
                return
            }

            tv.setSpanConfig(createChatSpanConfig(item))
            tv.text = item.content
        }

        private fun createChatSpanConfig(chatLive: LiveChatModel): PUISpanTextView.SpanConfig {
            val spanConfig = PUISpanTextView.SpanConfig()

            val context = mContext

            // Masks the sender name: "Alice" becomes "A***". A one-character name stays as is, and
            // null becomes an empty string.
            var name = "${chatLive.senderName ?: ""}"
            if (name.length > 1) {
                name = "${name.substring(0, 1)}***"
            }
            spanConfig.addSpan(
                "$name ",
                ContextCompat.getColor(context, R.color.color_FFD47D), 0
            )

            // A blank VIP level is passed as null; no icon is added when the lookup returns null.
            val vipLevel = LiveImageResource.getImageRes(if (chatLive.vipLevel.isNullOrBlank()) null else chatLive.vipLevel, null)
            if (vipLevel != null) {
                spanConfig.addSpan(vipLevel, 0)
            }
            // The identity icon is added only when `getIdentifyRes` returns a resource.
            val buyerIdentify = LiveImageResource.getIdentifyRes(chatLive.buyerIdentify.toString())
            if (buyerIdentify != null) {
                spanConfig.addSpan(buyerIdentify, 0)
            }

            return spanConfig
        }
    }


}
