/*
 * Permission callback for video capture, chosen by recorderType. Type 0 opens the camera with
 * requestCode, and type 1 routes to the AI voice publish page. Each type also sets
 * mExplainVideoSource. A denial shows a toast for each refused camera or storage permission.
 */
package com.galvito.pilaipiwang.ui.activity.release

import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.toast.PPToast

class VideoPermissionCallback(private val recorderType: Int, private val activity: BaseReleaseActivity,private val requestCode: Int) :
    OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        // Any other recorderType value does nothing on grant.
        if (recorderType == 0) {
            activity.mExplainVideoSource = "2"
            activity.startCamera(requestCode)
        }
        if (recorderType == 1) {
            activity.mExplainVideoSource = "4"
            PRouter.build("/flutter/goods/publish/aiVoice")
                .withInt("srcType", activity.mReleasePresenter.getSrcType())
                .navigation()
        }
    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
        // Each matching denied permission gets its own toast, so both toasts may show.
        for (str in permissions) {
            if (str == "android.permission.CAMERA") {
                PPToast.show("您没有授权相机权限")
            }
            if (str == "android.permission.MANAGE_EXTERNAL_STORAGE") {
                PPToast.show("您没有授权读取权限")
            }
        }
    }

}
