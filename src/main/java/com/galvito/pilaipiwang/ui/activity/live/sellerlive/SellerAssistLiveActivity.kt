/*
 * Plays a live stream in a screen with a status overlay on top of the video. initView points the
 * player at mVideoView, attaches mLivePlayObserver, shows a loading state, then starts pulling
 * mPullUrl and launches the timer. Player callbacks switch the overlay between loading, hidden and
 * error states. Lifecycle callbacks pause, resume and stop the player, and snapshot requests come
 * back asynchronously through the observer.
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
import com.galvito.pilaipiwang.contract.live.SellerLiveContract
import com.galvito.pilaipiwang.model.live.SellerLiveModel
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.tencent.live2.V2TXLivePlayer
import com.tencent.live2.V2TXLivePlayerObserver
import com.tencent.live2.impl.V2TXLivePlayerImpl

class SellerAssistLiveActivity : SellerLiveBaseActivity<SellerLiveContract.AssistPresenter>(), SellerLiveContract.IAssisLiveView {

    private lateinit var mLiveStateTitleTv: TextView
    private lateinit var mLiveStateContentTv: TextView

    /**
     * Nullable so that onShowLivePlayState ignores any call made before initView has found the
     * layout.
     */
    private var mLivePlayStateView: View? = null

    /**
     * Assigned only in initView, so onResume, onPause, onDestroy and onScreenSnapshot throw
     * UninitializedPropertyAccessException if they run before initView.
     */
    private lateinit var mLivePlayer: V2TXLivePlayer

    override fun initView() {
        super.initView()
        mLivePlayStateView = findViewById(R.id.v_live_play_state_layout)
        val mLivePlayStoreLogoView = mLivePlayStateView!!.findViewById<ImageView>(R.id.iv_live_state_store_logo)
        val mLivePlayBackgroundView = mLivePlayStateView!!.findViewById<ImageView>(R.id.iv_live_room_state_background)
        // Blurs the room cover with a black overlay at alpha 127 of 255, about half opacity, which
        // darkens it behind the state texts. With no live model the URL is an empty string.
        Mario.with(this).url(mOriginLive?.roomCover ?: "").blur(25, Color.argb(127 , 0 , 0, 0)).into(mLivePlayBackgroundView)
        mLiveStateTitleTv = mLivePlayStateView!!.findViewById(R.id.tv_live_state_title_name)
        mLiveStateContentTv = mLivePlayStateView!!.findViewById(R.id.tv_live_state_store_content)
        Mario.with(this).url(mOriginLive?.storeLogo ?: "").into(mLivePlayStoreLogoView)
        mLivePlayer = V2TXLivePlayerImpl(this)
        // The render view and observer are set before startLivePlay so that the first loading or
        // error callback already reaches the overlay.
        mLivePlayer.setRenderView(mVideoView)
        mLivePlayer.setObserver(mLivePlayObserver)
        // The loading overlay stays visible until onVideoPlaying hides it.
        onShowLivePlayState(mOriginLive?.storeName ?: "", "直播加载中，请稍后...")
        mLivePlayer.startLivePlay(mPullUrl)
        onLaunchTimer()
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

    override fun attachPresenter(): SellerLiveContract.AssistPresenter {
        return SellerLiveContract.AssistPresenter(this)
    }

    // Both null hides the state overlay; otherwise it is shown with the given texts
    override fun onShowLivePlayState(stateTitle: String?, stateMsg: String?) {
        // Also guards observer callbacks that could fire before initView.
        if (mLivePlayStateView == null) return
        // For example, onVideoPlaying passes (null, null), which hides the overlay. onVideoLoading
        // with a null storeName still shows it, with an empty title.
        if (stateTitle == null && stateMsg == null) mLivePlayStateView!!.visibility = View.GONE
        else {
            mLiveStateTitleTv.text = stateTitle
            mLiveStateContentTv.text = stateMsg
            mLivePlayStateView!!.visibility = View.VISIBLE
        }
    }

    /**
     * This property initializer runs during construction, so the observer already exists when
     * initView hands it to the player.
     */
    private val mLivePlayObserver = object : V2TXLivePlayerObserver() {
        override fun onError(player: V2TXLivePlayer?, code: Int, msg: String?, extraInfo: Bundle?) {
            super.onError(player, code, msg, extraInfo)
            // Every error code shows the same left-room message and is logged at debug level only.
            onShowLivePlayState("主播已离开", "请检查主播端设备是否正常")
            PPLog.d(TAG, "onError, code: $code")
        }

        override fun onWarning(
            player: V2TXLivePlayer?,
            code: Int,
            msg: String?,
            extraInfo: Bundle?
        ) {
            super.onWarning(player, code, msg, extraInfo)
        }

        override fun onVideoPlaying(
            player: V2TXLivePlayer?,
            firstPlay: Boolean,
            extraInfo: Bundle?
        ) {
            super.onVideoPlaying(player, firstPlay, extraInfo)
            onShowLivePlayState(null, null)
        }

        override fun onVideoLoading(player: V2TXLivePlayer?, extraInfo: Bundle?) {
            super.onVideoLoading(player, extraInfo)
            onShowLivePlayState(mOriginLive?.storeName, "直播加载中，请稍后...")
        }

        override fun onSnapshotComplete(player: V2TXLivePlayer?, image: Bitmap?) {
            super.onSnapshotComplete(player, image)
            // The bitmap may be null and is passed through unchanged.
            onScreenSnapshotComplete(image)
        }
    }

    override fun onShowExitDialog() {
        PPDialog.MessageBuilder(this)
                .setTitle("提示")
                .setMessage("是否离开直播间？")
                .setLeftBtn("取消") { dialog: PPDialog, _: String ->
                    dismissDialogSafely(dialog)
                }
                .setRightBtn("离开直播") { dialog: PPDialog, _: String ->
                    dismissDialogSafely(dialog)
                    // Only the right button closes the activity. onDestroy then stops playback.
                    finish()
                }.show()
    }

    override fun onScreenSnapshot(toAddGoods: Boolean?) {
        super.onScreenSnapshot(toAddGoods)
        // Returns at once, and the image arrives later through onSnapshotComplete.
        mLivePlayer.snapshot()
    }

    companion object {
        @JvmStatic
        fun getIntent(context: Context?, live: SellerLiveModel): Intent {
            val intent = Intent(context, SellerAssistLiveActivity::class.java)
            // Stores the live model under "key_live", so whatever reads this extra must use the
            // same key.
            intent.putExtra("key_live", live)
            return intent
        }
    }

}
