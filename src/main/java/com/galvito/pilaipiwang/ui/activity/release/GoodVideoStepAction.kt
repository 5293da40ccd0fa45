/*
 * Video step action. Whitelisted users get the video source dialog, and others go straight to the
 * recording permission check.
 */
package com.galvito.pilaipiwang.ui.activity.release

class GoodVideoStepAction(private val isWhiteList: Boolean,private val activity: BaseReleaseActivity): () -> Unit {
    override fun invoke() {
        if (isWhiteList) {
            activity.mSelectVideoDialog.show()
        } else {
            activity.mRecorderType = 1
            activity.checkVideoPermissions(4, 0)
        }
    }

}
