/*
 * Handles the video source dialog. The album choice picks one video through PPMediaPicker, and the
 * record choice goes to the permission check.
 */
package com.galvito.pilaipiwang.ui.activity.release

import com.galvito.pilaipiwang.ui.dialog.goods.OnSelectVideoListener
import com.sydato.app.lib.selector.PPMediaPicker

class VideoSourceSelectListener(private val activity: BaseReleaseActivity) : OnSelectVideoListener {
    override fun onSelectByAlbum() {
        // Allows videos only and no in-picker capture, and the result comes back under request
        // code 32.
        PPMediaPicker.from(activity)
            .choose(PPMediaPicker.PPImageSelectorType.VIDEO_ONLY)
            .capture(false)
            .maxSelectable(1)
            .showSingleMediaType(true)
            .forResult(32)
            .show()
    }

    override fun onSelectByRecord() {
        // Sets the same state as the non-whitelist branch of GoodVideoStepAction.
        activity.mRecorderType = 1
        activity.checkVideoPermissions(4, 0)
    }
}
