/*
 * Keeps a play button and a cover image in step with a TXVodPlayer: both are hidden when playback
 * begins and shown again when it ends. All other play events and every network status report are
 * ignored.
 */
package com.sydato.module.factory.home.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer

class VodPlayListener(private val playSwitchIv: ImageView, private val coverIv: ImageView) :
    ITXVodPlayListener {

    override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
        when (event) {
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {//开始播放
                playSwitchIv.visibility = View.GONE
                coverIv.visibility = View.GONE
            }
            TXLiveConstants.PLAY_EVT_PLAY_END -> {
                playSwitchIv.visibility = View.VISIBLE
                coverIv.visibility = View.VISIBLE
            }
        }
    }

    override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {
    }
}
