/*
 * Plays one on-demand video whose address comes in as an Intent extra, using a Tencent TXVodPlayer
 * that draws into a TXCloudVideoView. initView reads the address, binds the views and starts
 * playback. The player then calls onPlayEvent, which updates the seek bar and the two time labels,
 * and releasing the seek bar sends the chosen position back to the player. onResume and onPause
 * resume and pause that same player, and onDestroy detaches and stops it. The mTxVodPlayer field
 * is shared by all of these and stays null until a non-empty address has started playback.
 */
package com.galvito.pilaipiwang.ui.activity.video

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.DateUtils
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayConfig
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView

import kotlin.jvm.JvmStatic

class PlayVideoActivity : PPBaseActivity() , ITXVodPlayListener {

    lateinit var mTxCloudVideoView : TXCloudVideoView
    lateinit var mVideoProgress : SeekBar
    lateinit var mStartTime : TextView
    lateinit var mEndTime : TextView

    /**
     * Stays null when the address is empty, so every use goes through a null check or a safe call.
     */
    var mTxVodPlayer: TXVodPlayer? = null

    var mVideoUrl = ""

    /**
     * True means landscape was last requested; the direction button flips it on each tap.
     */
    var mOrientation = false

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initIntent(intent)
    }

    /**
     * Overwrites the address only when the extra exists, so an intent without it keeps the
     * previous address. When called from onNewIntent it does not restart playback.
     */
    fun initIntent(intent: Intent) {
        if (intent.getStringExtra(VIDEO_URL) != null){
            mVideoUrl = intent.getStringExtra(VIDEO_URL) ?: ""
        }
    }

    override fun initView() {
        initIntent(intent)
        initImmersionBar()
        mTxCloudVideoView = findViewById(R.id.player_cloud_view)
        mVideoProgress = findViewById(R.id.pb_video_play_progress)
        mStartTime = findViewById(R.id.tv_start_time)
        mEndTime = findViewById(R.id.tv_end_time)

        // Must run after the views are bound, because startLivePlay hands mTxCloudVideoView to the
        // player.
        startLivePlay()

        findViewById<ImageView>(R.id.iv_window_close).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.iv_direction).setOnClickListener {
            mOrientation = !mOrientation
            if (mOrientation){
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }else{
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }

        mVideoProgress.setOnSeekBarChangeListener(object :SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Seeks only on release, not while dragging. The bar's max is the duration from the
            // last progress event, so the position is in the same units the player reports.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                mVideoProgress.progress = seekBar!!.progress

                mTxVodPlayer?.let {
                    it.seek(seekBar.progress)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        if (mTxVodPlayer != null && mTxVodPlayer != null){
            mTxVodPlayer!!.resume()
        }
        initImmersionBar()
            .transparentStatusBar()
            .init()
    }

    override fun onPause() {
        super.onPause()
        if (mTxVodPlayer != null && mTxVodPlayer != null){
            mTxVodPlayer!!.pause()
        }
    }

    override fun onDestroy() {
        // The listener is cleared before the player is stopped, and the field is then nulled so
        // that later onResume and onPause calls do nothing.
        mTxVodPlayer?.setVodListener(null)
        mTxVodPlayer?.stopPlay(true)
        mTxVodPlayer = null
        super.onDestroy()
    }

    private fun startLivePlay() {
        // With no address no player is created, which leaves mTxVodPlayer null.
        if (TextUtils.isEmpty(mVideoUrl)) return

        if (mTxVodPlayer == null) mTxVodPlayer = TXVodPlayer(this)

        // portrait rotation, fill the view
        mTxVodPlayer?.setRenderRotation(0)
        mTxVodPlayer?.setRenderMode(0)

        val config = TXVodPlayConfig()
        mTxVodPlayer?.setConfig(config)
        mTxVodPlayer?.setMute(false)
        mTxVodPlayer?.setAutoPlay(true)
        //开启硬件加速
        mTxVodPlayer?.enableHardwareDecode(true)
        mTxVodPlayer?.setVodListener(this)
        mTxVodPlayer?.setPlayerView(mTxCloudVideoView)

            //开始新的播放
        if (mTxVodPlayer!!.isPlaying) {
            mTxVodPlayer?.resume()
        } else {
            mTxVodPlayer?.startVodPlay(mVideoUrl)
        }


        // Looping is switched on only after playback has been started.
        mTxVodPlayer?.setLoop(true)
    }

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?) {
        when (event) {
            2009, 2006, 2003 -> {
            }
            2013 -> {
                mTxVodPlayer!!.resume()
            }
            2005 -> {
                // Event 2005 carries the position and the total length. For example, progress 30
                // with duration 120 puts the thumb a quarter of the way along, and
                // DateUtils.liveVideo formats both labels.
                val progress = param!!.getInt("EVT_PLAY_PROGRESS")
                val duration = param.getInt("EVT_PLAY_DURATION")
                mVideoProgress.max = duration
                mVideoProgress.progress = progress

                mStartTime.text = DateUtils.liveVideo(progress)
                mEndTime.text = DateUtils.liveVideo(duration)
            }
            2004 -> {
            }
            else -> if (event < 0) {
                // Negative events are treated as errors: -2301 gets its own fixed message, and any
                // other one shows its raw code.
                if (event == -2301) {
                    PPToast.show("播放地址不合法，点播目前仅支持flv,hls,mp4播放发方式!")
                } else {
                    PPToast.show("event:$event")
                }
            }
        }

    }

    override fun onNetStatus(txVodPlayer: TXVodPlayer?, bundle: Bundle?) {
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_paly_video_layout
    }

    companion object {

        /**
         * Key shared by getVideoUrl and initIntent; both read the same mutable value, so the two
         * stay in step.
         */
        var VIDEO_URL = "video_url"

        @JvmStatic
        fun getVideoUrl(context: Context,videoUrl : String) : Intent{
            // Only builds the launch intent; the caller starts the activity.
            val intent = Intent(context,PlayVideoActivity::class.java)
            intent.putExtra(VIDEO_URL,videoUrl)
            return intent
        }
    }
}
