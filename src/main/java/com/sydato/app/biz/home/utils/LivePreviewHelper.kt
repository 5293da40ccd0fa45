/*
 * Plays a muted, time-limited live FLV preview and returns the video view for the caller to
 * attach. startPlay stops any running preview, reuses one TXCloudVideoView across calls and builds
 * a fresh TXLivePlayer. It also schedules a main-thread runnable that stops playback once the
 * duration has passed and then calls the completion listener.
 */
package com.sydato.app.biz.home.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import java.lang.ref.SoftReference

class LivePreviewHelper(context: Context?) {

    private var mContext: Context? = null
    private var mTxCloudVideoView: TXCloudVideoView? = null
    private var mTxLivePlayer: TXLivePlayer? = null

    /**
     * Held softly, so the helper does not keep the callback alive. If the callback is collected,
     * the timeout still stops playback but notifies nobody.
     */
    private var mPlayCompleteListener: SoftReference<(() -> Unit)?>? = null
    private val mMainThreadHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Runs on the main thread after the duration and does nothing if no player has been created.
     */
    private val mPlayCompleteRunnable: Runnable = Runnable {
        mTxLivePlayer?.let {
            if (it.isPlaying) {
                it.stopPlay(true)
            }
            mPlayCompleteListener?.get()?.invoke()
        }
    }

    init {
        if (context != null) {
            mContext = context
        }
    }

    /**
     * 开播
     * @param flvUrl 播放视频流
     */
    fun startPlay(flvUrl: String?, duration: Long, playCompleteListener: (() -> Unit)?): TXCloudVideoView? = mContext?.let {
        // When the URL is null or empty, the method returns null before the current preview is
        // touched; a null context gives null as well.
        if (flvUrl.isNullOrEmpty()) {
            return null
        }
        stopCurrentPreview()
        mTxCloudVideoView = makeSureCloudVideoView()
        mTxLivePlayer = makeSureLivePlayer()
        mTxLivePlayer!!.setPlayerView(mTxCloudVideoView)
        // 监听计时，时长到了以后停止播放
        mMainThreadHandler.removeCallbacks(mPlayCompleteRunnable)
        mPlayCompleteListener = SoftReference(playCompleteListener)
        mMainThreadHandler.postDelayed(mPlayCompleteRunnable, duration)
        mTxLivePlayer!!.startLivePlay(flvUrl, TXLivePlayer.PLAY_TYPE_LIVE_FLV)
        // The view is shared between calls, so it is detached from its old parent before the
        // caller adds it elsewhere.
        if (mTxCloudVideoView?.parent is ViewGroup) {
            (mTxCloudVideoView!!.parent as ViewGroup).removeView(mTxCloudVideoView)
        }
        return mTxCloudVideoView
    }

    private fun makeSureCloudVideoView(): TXCloudVideoView {
        if (mTxCloudVideoView == null) {
            mTxCloudVideoView = TXCloudVideoView(mContext)
            mTxCloudVideoView?.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return mTxCloudVideoView!!
    }

    private fun makeSureLivePlayer(): TXLivePlayer {
        // The old stream is stopped before a new player takes its place in the shared view.
        stopCurrentPreview()
        val player = TXLivePlayer(mContext)
        player.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN) // 设置画面渲染方式为填充
        player.setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT) // 设置画面渲染直出
        player.setMute(true)
        player.enableHardwareDecode(true) // 设置开启硬解
        mTxLivePlayer = player
        return mTxLivePlayer!!
    }

    /** 停止 */
    fun stopCurrentPreview() {
        // This does not cancel the pending timeout runnable.
        mTxLivePlayer?.let {
            it.pause()
            it.stopPlay(true)
        }
    }

}
