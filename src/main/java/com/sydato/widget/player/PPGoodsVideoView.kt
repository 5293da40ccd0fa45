/*
 * Wraps a single Tencent TXVodPlayer behind a full-size TXCloudVideoView child and exposes play,
 * pause, resume, mute and teardown calls. Every constructor adds the video view and then calls
 * makeSurePlayer, which lazily builds the player, binds it to that view and attaches the private
 * event listener. Player events flow back through that listener to the optional OnVideoListener as
 * start, end and progress callbacks, while pause reports itself directly. mCurrentPlayUrl is the
 * shared state that lets startPlay tell a new source from a resume, and destroy clears the player,
 * the URL and the view together.
 */
package com.sydato.widget.player

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 *  商品视频播放视图
 */
class PPGoodsVideoView : FrameLayout {

    companion object {

        //视频缓存数量
        private const val DEFAULT_VIDEO_CACHE_SIZE = 10

        //预加载视频数量
        private const val DEFAULT_PRELOAD_SIZE = 1
    }

    //当前视频播放器
    private var mTXVodPlayer: TXVodPlayer? = null

    //当前播放的Url
    private var mCurrentPlayUrl: String? = null

    //视频回调监听
    private var mOnVideoListener: OnVideoListener? = null

    //视频容器
    private var mTXCloudVideoView: TXCloudVideoView? = TXCloudVideoView(context)

    constructor(context: Context) : super(context) {
        addView(
            mTXCloudVideoView, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        // Building the player here means pause and isPlaying work right after construction, before
        // any startPlay.
        makeSurePlayer()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addView(
            mTXCloudVideoView, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        makeSurePlayer()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        addView(
            mTXCloudVideoView, LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        makeSurePlayer()
    }

    /**
     *  设置视频状态监听
     */
    fun setOnVideoListener(l: OnVideoListener?) {
        this.mOnVideoListener = l
    }

    /**
     *  开始播放；与当前播放地址相同时恢复播放
     */
    fun startPlay(playUrl: String?, autoPlay: Boolean = true) {
        if (playUrl == null) return
        val vodPlayManager = makeSurePlayer()

        // Auto-play is set on every call, so passing false with a new URL loads it without
        // starting, and the flag stays on the player for later loads.
        vodPlayManager.setAutoPlay(autoPlay)

        // A changed URL restarts loading and records it; repeating the current URL, e.g. calling
        // startPlay(a) twice, only resumes.
        if (mCurrentPlayUrl == null || mCurrentPlayUrl != playUrl) {
            vodPlayManager.startVodPlay(playUrl)
            mCurrentPlayUrl = playUrl
        } else {
            // 同一地址：恢复播放
            vodPlayManager.resume()
        }
    }

    /**
     *  暂停
     */
    fun pause() {
        val vodPlayManager = makeSurePlayer()

        // The listener hears about a pause only when the player was actually playing, so repeated
        // pause calls notify once.
        if (vodPlayManager.isPlaying) {
            vodPlayManager.pause()
            mOnVideoListener?.onPlayPause()
        }
    }

    /**
     *  恢复
     */
    fun resume() {
        // Unlike pause, resume sends no OnVideoListener callback of its own.
        makeSurePlayer().resume()
    }

    fun setMute(isMute: Boolean) {
        // Uses the field directly, so muting before a player exists is ignored; makeSurePlayer
        // also resets mute to false whenever it builds a player.
        mTXVodPlayer?.setMute(isMute)
    }

    fun destroy() {
        // The listener is detached so no later events reach OnVideoListener, and the URL is
        // cleared so a later startPlay of the same address loads it again instead of resuming.
        mTXVodPlayer?.stopPlay(true)
        mTXVodPlayer?.setVodListener(null)
        mTXVodPlayer = null
        mCurrentPlayUrl = null
        mTXCloudVideoView?.onDestroy()
        mTXCloudVideoView = null
    }

    fun isPlaying(): Boolean {
        // Goes through makeSurePlayer, so querying after destroy builds a new, idle player.
        return makeSurePlayer().isPlaying
    }

    /**
     *  确保视频播放器初始化的唯一入口
     */
    private fun makeSurePlayer(): TXVodPlayer {
        // Only the first call, or the first after destroy, constructs and configures a player;
        // later calls return the same instance, so the settings below apply once per player.
        if (mTXVodPlayer == null) {
            mTXVodPlayer = TXVodPlayer(context)
            mTXVodPlayer?.run {
                setMute(false)
                setLoop(false)
                setPlayerView(mTXCloudVideoView)
                setVodListener(mTXVodPlayListener)
                enableHardwareDecode(true)
                setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)
                setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
                setConfig(TXVodPlayConfig())
            }
        }
        return mTXVodPlayer!!
    }

    /**
     * Maps player event codes to OnVideoListener calls; each code is logged first, and codes other
     * than begin, end and progress are ignored.
     */
    private val mTXVodPlayListener = object : ITXVodPlayListener {
        override fun onPlayEvent(player: TXVodPlayer?, event: Int, extras: Bundle?) {
            Log.d("ITXVodPlayListener", "onPlayEvent: $event")
            when (event) {
                TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                    mOnVideoListener?.onPlayStart()
                }
                TXLiveConstants.PLAY_EVT_PLAY_END -> {
                    mOnVideoListener?.onPlayEnd()
                }
                TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                    // A progress event without extras returns from onPlayEvent with no callback.
                    extras ?: return
                    val totalDuration = extras.getInt(TXLiveConstants.EVT_PLAY_DURATION)
                    val currentProgress = extras.getInt(TXLiveConstants.EVT_PLAY_PROGRESS)
                    // Duration and progress are read as whole ints and passed in that order.
                    mOnVideoListener?.onProgress(totalDuration, currentProgress)
                }
                else -> {
                }
            }
        }

        override fun onNetStatus(player: TXVodPlayer?, status: Bundle?) {

        }
    }

    /**
     *  视频播放状态监听者
     */
    interface OnVideoListener {
        //播放事件
        fun onPlayStart()

        //播放结束事件
        fun onPlayEnd()

        //播放进度事件
        fun onProgress(totalDuration: Int, currentProgress: Int)

        //暂停事件
        fun onPlayPause()
    }

}
