/*
 * Hosts a seller's live room where the stream is pushed from a computer, and the app plays it back
 * as a viewer would. initView builds a state overlay and a setting panel, and binds a live player
 * to mVideoView. The seller copies the push address from the panel and confirms. Once the
 * presenter reports success through onAddPcListenerComplete, the player pulls mPullUrl and a timer
 * starts. Each 30-second tick snapshots the picture, updates the live status and saves the chat.
 * Player callbacks hide or show the overlay, and the exit dialogs hand off to the presenter before
 * the screen finishes.
 */
package com.galvito.pilaipiwang.ui.activity.live.sellerlive

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.live.SellerLiveContract.IPCLiveView
import com.galvito.pilaipiwang.contract.live.SellerLiveContract.SellerPcLivePresenter
import com.galvito.pilaipiwang.model.live.SellerLiveModel
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.utils.ClipboardUtil
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl
import java.io.Serializable

class SellerPcLiveActivity : SellerLiveBaseActivity<SellerPcLivePresenter>(), IPCLiveView {
    /**
     * Created in initView and used by the lifecycle overrides without a check, so those overrides
     * expect initView to have run first.
     */
    private lateinit var mLivePlayer: V2TXLivePlayer
    private lateinit var mLivePlayStateView: View
    private lateinit var mLiveStateTitleTv: TextView
    private lateinit var mLiveStateContentTv: TextView
    private lateinit var mPcSettingView: View
    override fun prepareData() {
        super.prepareData()
    }

    override fun initView() {
        super.initView()
        val livePlayStateView = findViewById<View>(R.id.v_live_play_state_layout)
        mLivePlayStateView = livePlayStateView
        val playStateLogoIv = livePlayStateView.findViewById<ImageView>(R.id.iv_live_state_store_logo)
        val playStateBackgroundIv = livePlayStateView.findViewById<ImageView>(R.id.iv_live_room_state_background)
        // Uses the room cover, blurred under a half-transparent black tint, as the overlay
        // backdrop; a missing cover falls back to an empty URL rather than null.
        Mario.with(this)
            .url(mOriginLive?.roomCover ?: "")
            .blur(25, Color.argb(127, 0, 0, 0))
            .into(playStateBackgroundIv)
        mLiveStateTitleTv = livePlayStateView.findViewById<TextView>(R.id.tv_live_state_title_name)
        mLiveStateContentTv = livePlayStateView.findViewById<TextView>(R.id.tv_live_state_store_content)
        Mario.with(this)
            .url(mOriginLive?.storeLogo ?: "")
            .into(playStateLogoIv)
        mPcSettingView = findViewById<View>(R.id.v_pc_live_setting_layout)
        // The observer is a property initialized at construction, so it already exists when it is
        // attached here.
        mLivePlayer = V2TXLivePlayerImpl(this)
        mLivePlayer.setRenderView(mVideoView);
        mLivePlayer.setObserver(mLivePlayObserver)
        // The setting panel starts visible; it is only hidden when onVideoPlaying fires.
        onShowPcSettingView()
    }

    override fun onResume() {
        super.onResume()
        mLivePlayer.resumeAudio()
        mLivePlayer.resumeVideo()
    }

    override fun onPause() {
        super.onPause()
        mLivePlayer.pauseAudio()
        mLivePlayer.pauseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        mLivePlayer.stopPlay()
    }

    override fun attachPresenter(): SellerPcLivePresenter {
        return SellerPcLivePresenter(this)
    }

    override fun onShowLivePlayState(stateTitle: String?, stateMsg: String?) {
        // Presenter callbacks may arrive before initView; reading an uninitialized lateinit would
        // throw, so the call is dropped instead.
        if (!::mLivePlayStateView.isInitialized) {
            return
        }
        val livePlayStateView = mLivePlayStateView
        // Passing two nulls hides the overlay. If only one argument is null, the overlay is still
        // shown, with that text left empty.
        if (stateTitle == null && stateMsg == null) {
            livePlayStateView.visibility = View.GONE
        } else {
            mLiveStateTitleTv.text = stateTitle
            mLiveStateContentTv.text = stateMsg
            livePlayStateView.visibility = View.VISIBLE
        }
    }

    override fun onScreenSnapshot(toAddGoods: Boolean?) {
        super.onScreenSnapshot(toAddGoods)
        // The bitmap arrives later through onSnapshotComplete in mLivePlayObserver.
        mLivePlayer.snapshot()
    }

    override fun onShowPcSettingView() {
        // Same guard as onShowLivePlayState, since this can run before the panel view is looked
        // up.
        if (!::mPcSettingView.isInitialized) {
            return
        }
        val pcSettingView = mPcSettingView
        pcSettingView.visibility = View.VISIBLE
        val roomBgIv = pcSettingView.findViewById<ImageView>(R.id.iv_live_room_background)
        Mario.with(this)
            .url(mOriginLive?.roomCover ?: "")
            .blur(25, Color.argb(127, 0, 0, 0))
            .into(roomBgIv)
        // Listeners are set again each time the panel is shown, which replaces the earlier ones
        // instead of stacking them.
        pcSettingView.findViewById<View>(R.id.tv_copy_live_push_url).setOnClickListener(View.OnClickListener { view: View? ->
            copyPushUrl(view)
        })
        pcSettingView.findViewById<View>(R.id.tv_comfirm_has_setting).setOnClickListener(View.OnClickListener { view: View? ->
            confirmSetting(view)
        })
    }

    private fun copyPushUrl(view: View?) {
        val pushUrlsPc: String? = mOriginLive?.pushUrlsPc
        if (pushUrlsPc.isNullOrBlank()) {
            showToast("推流链接为空，请联系客服")
        } else {
            val reg = "live/"
            val urlIndex = pushUrlsPc.indexOf(reg)
            // Split the push URL into server address and stream name
            val text = String.format(
                "URL = %s\n流名称 = %s",
                pushUrlsPc.substring(0, urlIndex + reg.length),
                pushUrlsPc.substring(urlIndex + reg.length)
            )
            ClipboardUtil.copyText(this, text)
            showToast("已复制到剪贴板")
        }
        // The analytics click is recorded whether or not the copy happened.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun confirmSetting(view: View?) {
        if (ButtonClickUtils.isFastDoubleClick()) {
            mPresenter.requestPcLiveStart()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onAddPcListenerComplete(success: Boolean) {
        if (success) {
            // Playback and the 30-second timer start only after the presenter reports success; on
            // failure nothing happens here.
            mLivePlayer.startLivePlay(mPullUrl)
            onLaunchTimer()
        }
    }


    override fun on30sTimeTicker() {
        super.on30sTimeTicker()
        onScreenSnapshot()
        // The argument values are passed to the presenter as they stand.
        mPresenter.requestModifyLiveStatus(1, 2)
        onSaveLiveRoomChatRecord()
    }

    /**
     * The first dialog only picks a path. Each button opens a second confirmation through
     * showComfirmDialog, with 0 meaning leave for now and 1 meaning end, before closing itself.
     */
    override fun onShowExitDialog() {
        val messageBuilder = PPDialog.MessageBuilder(this)
            .setThemeStyle(PPDialog.ThemeStyle.SELLER_PINK)
            .setTitle("是否退出直播？")
            .setMessage("请先停止电脑推流，再退出直播间")
            .setLeftBtn("暂时离开",
                object : MessageDialogBuilder.OnClickListener {
                    override fun onClick(dialog: PPDialog, text: String) {
                        showComfirmDialog(0)
                        dismissDialogSafely(dialog);
                    }
                })
            .setRightBtn("结束直播",
                object : MessageDialogBuilder.OnClickListener {
                    override fun onClick(dialog: PPDialog, text: String) {
                        showComfirmDialog(1)
                        dismissDialogSafely(dialog);
                    }
                })
        messageBuilder.show()
    }

    /**
     * @param type 0:暂时离开， 1：结束直播
     */
    private fun showComfirmDialog(type: Int) {
        val title = if (type == 1) "确定结束直播？" else "是否退出直播？"
        val message: String = if (type == 1) "结束直播后，直播间的实时数据会被清零"
        else "请先结束电脑推流后，再离开直播间，离开超过3小时，直播间将自动结束"
        val rightBtnText = if (type == 1) "结束直播" else "暂时离开"
        // The left button has no listener, so "return to live" just closes the dialog. Only the
        // right button acts on the chosen type.
        PPDialog.MessageBuilder(this)
            .setThemeStyle(PPDialog.ThemeStyle.SELLER_PINK)
            .setTitle(title)
            .setMessage(message)
            .setLeftBtn("返回直播")
            .setRightBtn(rightBtnText, object : MessageDialogBuilder.OnClickListener {
                override fun onClick(dialog: PPDialog, text: String) {
                    if (type == 1) {
                        // finish runs in the presenter's callback, so the screen stays open until
                        // the end request hands control back.
                        mPresenter.requestPcLiveEnd { finish() }
                    } else {
                        // This is the leave path for any type other than 1, so any value besides 1
                        // is treated like 0.
                        mPresenter.requestPcLeave { finish() }
                    }
                    dismissDialogSafely(dialog);
                }
            }).show()
    }

    private val mLivePlayObserver = object : V2TXLivePlayerObserver() {
        override fun onWarning(player: V2TXLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) {
            super.onWarning(player, code, msg, extraInfo)
        }

        // The first frame means the computer push is live, so the state overlay and the setting
        // panel are both removed, and onSendAirTicket runs.
        override fun onVideoPlaying(player: V2TXLivePlayer?, firstPlay: Boolean, extraInfo: Bundle?) {
            super.onVideoPlaying(player, firstPlay, extraInfo)
            onShowLivePlayState(null, null)
            mPcSettingView.visibility = View.GONE
            onSendAirTicket()
        }

        override fun onError(player: V2TXLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) {
            super.onError(player, code, msg, extraInfo)
            // Any player error shows the "host has left" overlay; the code and message are not
            // examined.
            onShowLivePlayState("主播已离开", "请检查主播端设备是否正常")
        }

        override fun onConnected(player: V2TXLivePlayer?, extraInfo: Bundle?) {
            super.onConnected(player, extraInfo)
        }

        override fun onVideoLoading(player: V2TXLivePlayer?, extraInfo: Bundle?) {
            super.onVideoLoading(player, extraInfo)
        }

        override fun onSnapshotComplete(player: V2TXLivePlayer?, image: Bitmap?) {
            super.onSnapshotComplete(player, image)
            // Passes the frame, which may be null, to the base class handler that follows
            // onScreenSnapshot.
            onScreenSnapshotComplete(image)
        }
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context?, live: SellerLiveModel, isInitLive: Boolean): Intent {
            val intent = Intent(context, SellerPcLiveActivity::class.java)
            // The cast selects the Serializable overload of putExtra; the key strings must match
            // what the base activity reads.
            intent.putExtra("key_live", live as Serializable)
            intent.putExtra("key_is_init_live", isInitLive)
            return intent
        }
    }
}
