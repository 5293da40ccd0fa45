/*
 * Plays one video URL, passed in through the launch intent, with a lazily created TXVodPlayer
 * drawing into the layout's TXCloudVideoView. The screen also has a seek bar, elapsed and total
 * time labels, a mute toggle, a play/pause button and a download action that saves the video.
 * Progress events arrive in onPlayEvent and move the seek bar, while drags on the seek bar go back
 * to the player as pause, seek and resume calls. The play/pause button appears on touch and is
 * hidden by a runnable posted on it two seconds later while playback continues. Lifecycle
 * callbacks pause, resume and finally stop the player.
 */
package com.sydato.module.video.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import butterknife.BindView
import butterknife.OnClick
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.util.PhotoAlbumUtil
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.DateUtils
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

class VideoDetailsActivity : PPBaseActivity(),
    ITXVodPlayListener, View.OnClickListener  {

    companion object {

        private const val KEY_VIDEO_URL = "videoUrl"

        /**
         * A null url is stored as it is; initView turns a missing value into "" and then shows the
         * error toast and finishes.
         */
        @JvmStatic
        fun getIntent(context: Context, videoUrl: String?): Intent {
            val data = Intent(context, VideoDetailsActivity::class.java)
            data.putExtra(KEY_VIDEO_URL, videoUrl)
            return data
        }
    }


    @BindView(R.id.v_status_bar)
    lateinit var mStatusBarV: View

    @BindView(R.id.video_view)
    lateinit var mTxCloudVideoView: TXCloudVideoView

    @BindView(R.id.iv_video_mute)
    lateinit var mVideoMuteIv: ImageView

    @BindView(R.id.tv_progress_time)
    lateinit var mProgressTimeTv: TextView

    @BindView(R.id.tv_total_time)
    lateinit var mTotalTimeTv: TextView

    @BindView(R.id.pb_video_play_progress)
    lateinit var mVideoProgress: SeekBar

    /**
     * This field and mPlayStatusIv are assigned by findViewById in initView rather than bound, so
     * nothing may read them before initView has run.
     */
    private lateinit var mVideoContainerRl: View
    private lateinit var mPlayStatusIv: ImageView


    /**
     * Stays null until makeSureLivePlayer creates it; the runnable, the touch listener and
     * switchPlayStatus use safe calls and do nothing before then.
     */
    private var mTxVodPlayer: TXVodPlayer? = null
    private var mVideoUrl: String = ""


    // Hides the play/pause button while playing, and keeps re-checking
    private val mDelaySwitchStatusTask = Runnable {
        mTxVodPlayer?.let {
            // The repost happens only in the branch that hides the button. The next run therefore
            // acts only if a touch has made the button visible again, and a paused player leaves
            // the button shown.
            if (it.isPlaying && mPlayStatusIv.visibility != View.GONE) {
                mPlayStatusIv.visibility = View.GONE
                startDelayTask()
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_tx_clound_video_details_layout
    }

    override fun initView() {
        if (intent.hasExtra(KEY_VIDEO_URL)) {
            mVideoUrl = intent.getStringExtra(KEY_VIDEO_URL) ?: ""
        }
        if (mVideoUrl.isBlank()) {
            showToast("视频播放地址错误")
            finish()
        }
        mVideoProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                // Only user drags, where p2 is true, seek the player. Progress set by onPlayEvent
                // arrives with p2 false, so it never feeds back into a seek; the value sought is
                // in the same unit onPlayEvent put on the bar.
                p2.takeIf { it }?.let {
                    val currentPlaybackTime: Int = makeSureLivePlayer().currentPlaybackTime.toInt()
                    makeSureLivePlayer().seek(progress)
                }
            }

            // The player is paused for the whole drag and resumed on release, so it does not play
            // between the intermediate seeks.
            override fun onStartTrackingTouch(p0: SeekBar?) {
                makeSureLivePlayer().pause()
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
                makeSureLivePlayer().resume()
                //快进快退结束执行
                if (mPlayStatusIv.visibility == View.VISIBLE) {
                    mPlayStatusIv.visibility = View.GONE
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(p0)
            }
        })
        mPlayStatusIv = findViewById(R.id.iv_video_play_status)
        mPlayStatusIv.setOnClickListener(this)
        mVideoContainerRl = findViewById(R.id.rl_video_container)
        // The touch is consumed only when it reveals the button during playback; otherwise
        // returning false lets it pass on. This listener posts no hide task itself, so only a
        // pending mDelaySwitchStatusTask run hides the button again.
        mVideoContainerRl.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(p0: View?, p1: MotionEvent?): Boolean {
                mTxVodPlayer?.let {
                    if (it.isPlaying && mPlayStatusIv.visibility != View.VISIBLE) {
                        mPlayStatusIv.visibility = View.VISIBLE
                        return true
                    }
                }
                return false
            }
        })

        // 调用播放器相关方法
        val vodPlayer = makeSureLivePlayer().apply {
            // This is the first call that creates the player, so every later makeSureLivePlayer
            // call reuses this instance and its view.
            setPlayerView(mTxCloudVideoView)
            startVodPlay(
                mVideoUrl
            )
        }
        mVideoMuteIv.setImageResource(R.drawable.ic_video_details_no_mute)
        // The tag holds the current mute state as a Boolean and starts false, matching
        // setMute(false) in makeSureLivePlayer; the click handler casts it, so it must stay a
        // Boolean.
        mVideoMuteIv.tag = false
        mVideoMuteIv.setOnClickListener {
            val tag: Boolean = mVideoMuteIv.tag as Boolean
            val muted = !tag
            makeSureLivePlayer().setMute(muted)
            mVideoMuteIv.tag = muted
            mVideoMuteIv.setImageResource(
                if (muted)
                    R.drawable.ic_video_details_mute
                else
                    R.drawable.ic_video_details_no_mute
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onResume() {
        super.onResume()
        setImmersionBar()
        makeSureLivePlayer().resume()
    }

    override fun onPause() {
        super.onPause()
        makeSureLivePlayer().pause()
    }

    override fun onDestroy() {
        // The player is stopped and the view destroyed before the pending hide runnable is
        // removed, so it cannot touch the button afterwards; any exception from the removal is
        // swallowed.
        mTxVodPlayer?.stopPlay(true)
        mTxCloudVideoView.onDestroy()
        try {
            mPlayStatusIv.removeCallbacks(mDelaySwitchStatusTask)
        } catch (e: Exception) {
        }
        super.onDestroy()

    }

    @OnClick(
        R.id.close, R.id.tv_download_video
    )
    fun onViewClick(view: View?) {
        when (view?.id) {
            R.id.tv_download_video -> {
                // The download starts only after the permission request reports granted; a refusal
                // shows a toast and does nothing else.
                PPPermission.with(this)
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request { _, granted ->
                        if (granted) {
                            downLoadVideo(mVideoUrl)
                        } else {
                            PPToast.show("存储权限被拒，请在设置中打开存储权限")
                        }
                    }
            }
            // This branch matches an id from another module's R class.
            com.sydato.app.biz.live.R.id.iv_close -> {
                finish()
            }
            else -> {}
        }

    }

    /**
     * Creates the player on the first call only, with resolution-fitted rendering, portrait
     * rotation, sound on and hardware decoding. It registers this activity as the listener, which
     * is how onPlayEvent and onNetStatus receive callbacks.
     */
    private fun makeSureLivePlayer(): TXVodPlayer {
        if (mTxVodPlayer == null) {
            mTxVodPlayer = TXVodPlayer(this).apply {
                setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION)
                setRenderRotation(TXLiveConstants.RENDER_ROTATION_PORTRAIT)
                setMute(false)
                enableHardwareDecode(true)
                setVodListener(this@VideoDetailsActivity)
            }
        }
        return mTxVodPlayer!!
    }


    private fun downLoadVideo(downLoadUrl: String) {
        // The loading dialog is dismissed in the callback for both success and failure.
        showLoadingDialog("下载中，请稍后...")
        PhotoAlbumUtil.saveVideo(
            PPContext.context,
            downLoadUrl
        ) { isSuccess, uri ->
            dismissLoadingDialog()
            if (isSuccess) {
                showToast("保存成功")
            } else {
                showToast("保存失败，请重试")
            }
        }
    }


    override fun onPlayEvent(p0: TXVodPlayer?, p1: Int, p2: Bundle?) {
        Log.d("VideoDetailsActivity", "播放时间回调码: $p1")
        when (p1) {
            TXLiveConstants.PLAY_EVT_PLAY_PROGRESS -> {
                // A missing bundle makes both values 0. For example, progress 30 and duration 120
                // set max to 120 and put the thumb a quarter of the way along, with both labels
                // formatted by DateUtils.liveVideo. Max is reset on every event, so it follows the
                // duration.
                val progress: Int = p2?.getInt(TXLiveConstants.EVT_PLAY_PROGRESS) ?: 0
                val duration: Int = p2?.getInt(TXLiveConstants.EVT_PLAY_DURATION) ?: 0
                mVideoProgress.max = duration
                mVideoProgress.progress = progress
                mProgressTimeTv.text = DateUtils.liveVideo(progress)
                mTotalTimeTv.text = DateUtils.liveVideo(duration)
            }
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                // 已经开始播放url中的视频了
                mPlayStatusIv.setImageResource(R.drawable.iv_video_details_pause)
            }
            TXLiveConstants.PLAY_EVT_PLAY_END -> {
                // 播放到视频的结尾了
                mPlayStatusIv.setImageResource(R.drawable.iv_video_details_continue_play)
                // The button is left visible with the continue icon, so a tap reaches
                // switchPlayStatus, which calls resume.
                mPlayStatusIv.visibility = View.VISIBLE
            }
        }
    }


    override fun onNetStatus(p0: TXVodPlayer?, p1: Bundle?) {
    }

    private fun setImmersionBar() {
        // The bar is built only on the first call and stored under TAG; every call, one on each
        // onResume, looks it up by TAG and runs init() again.
        if (null == mImmersionBar) {
            mImmersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarView(mStatusBarV)
                .statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .addTag(TAG)
        }
        mImmersionBar?.let { it.getTag(TAG)?.init() }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_video_play_status -> {
                // switchPlayStatus runs only when isFastDoubleClick(100) returns true, while the
                // tracking call below records every click.
                if (ButtonClickUtils.isFastDoubleClick(100)){
                    switchPlayStatus()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    private fun switchPlayStatus() {
        // If there is no player, the elvis return leaves everything unchanged. Pausing keeps the
        // button visible with the continue icon, and resuming switches to the pause icon and
        // schedules the hide.
        if (mTxVodPlayer?.isPlaying?:return) {
            mTxVodPlayer?.pause()
            mPlayStatusIv.setImageResource(R.drawable.iv_video_details_continue_play)
        } else {
            mTxVodPlayer?.resume()
            mPlayStatusIv.setImageResource(R.drawable.iv_video_details_pause)
            startDelayTask()
        }
    }

    private fun startDelayTask(){
        // Each call posts another run two seconds later; several can be queued, and each run
        // checks the state again before it acts.
        mPlayStatusIv.postDelayed(mDelaySwitchStatusTask, 2000L)
    }

}
