/*
 * Takes the result of a Luban image compression on the enterprise certification screen and routes
 * the compressed file by the request code this listener was created with. For three of the codes
 * the file path goes to the activity's upFildImg along with that same code. The organization code
 * instead stores the path on the activity and previews it locally with Glide.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import com.sydato.app.lib.toast.PPToast
import com.sydato.ppbase.utils.imageload.ImageUtils

import java.io.File

import top.zibin.luban.OnCompressListener

internal class ShopEnterpriseCertificationLubanListener(
    private val requestPhotoCode: Int,
    private val activity: ShopEnterpriseCertificationActivity
) :
    OnCompressListener {
    override fun onStart() {

    }

    override fun onSuccess(file: File?) {
        // A null file or an unmatched request code does nothing, so the activity gets no feedback
        // in those cases.
        if (file != null) {
            if (requestPhotoCode == activity.POSITIVE_IMAGE) {
                activity.upFildImg(file.path, activity.POSITIVE_IMAGE)
            } else if (requestPhotoCode == activity.REVERSE_IMAGE) {
                activity.upFildImg(file.path, activity.REVERSE_IMAGE)
            } else if (requestPhotoCode == activity.MERCHANTS_IMAGE) {
                activity.upFildImg(file.path, activity.MERCHANTS_IMAGE)
            } else if (requestPhotoCode == activity.ORGANIZATION_IMAGE) {
                activity.mOrganizationUrl = file.path
                ImageUtils.loadImageWithGlide(
                    activity,
                    activity.mOrganizationImage,
                    file.path
                )
            }
        }
    }

    /**
     * The throwable is dropped; only a fixed toast asks the user to choose the image again.
     */
    override fun onError(e: Throwable?) {
        PPToast.show("图片处理失败，请重新选择")
    }
}
