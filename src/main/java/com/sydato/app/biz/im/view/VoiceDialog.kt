/*
 * Shows the voice-recording dialog and swaps its microphone image to one of nine frames to reflect
 * the current volume level.
 */
package com.sydato.app.biz.im.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sydato.app.biz.im.R

class VoiceDialog : Dialog {
    private val micImage: ImageView
    private val recordingHint: TextView

    /**
     * The layout must be set before the two views are looked up; a null context throws here.
     */
    constructor(context: Context?) : super(context!!, R.style.newStyleDialogTheme) {
        setContentView(R.layout.biz_im_dialog_chat_voice_layout)
        micImage = findViewById<View>(R.id.mic_image) as ImageView
        recordingHint = findViewById<View>(R.id.recording_hint) as TextView
    }

    /**
     * Levels outside 1..9 are ignored, leaving the last shown frame in place.
     */
    fun setVolumeDrawable(level: Int) {
        // level 1..9 maps to the nine drawables at index 0..8
        if (level in 1..9)
            micImage.setImageResource(res[level - 1])
    }

    companion object {
        /**
         * The order matters: entry n-1 is the frame for level n.
         */
        private val res = intArrayOf(
            R.drawable.biz_im_record_animate_01,
            R.drawable.biz_im_record_animate_02,
            R.drawable.biz_im_record_animate_03,
            R.drawable.biz_im_record_animate_04,
            R.drawable.biz_im_record_animate_05,
            R.drawable.biz_im_record_animate_06,
            R.drawable.biz_im_record_animate_07,
            R.drawable.biz_im_record_animate_08,
            R.drawable.biz_im_record_animate_09
        )
    }

}
