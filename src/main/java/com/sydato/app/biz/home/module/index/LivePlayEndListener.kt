/*
 * Hides the given container once the live preview reports that playback has ended.
 */
package com.sydato.app.biz.home.module.index

import android.view.View
import android.view.ViewGroup

import com.galvito.pilaipiwang.tencent.live.LivePreviewConfig

class LivePlayEndListener(private val parent: ViewGroup): LivePreviewConfig.OnPlayEndListener {

    override fun onPlayEnd() {
        parent.visibility = View.GONE
    }
}
