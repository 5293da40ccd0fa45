/*
 * Luban compression callback for the personal certification screen. When the request code this
 * listener was created with is one of three image codes, the compressed file's path goes to the
 * activity's upFildImg with that code. Start and error are only logged, each tagged with the
 * request code.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import com.sydato.app.lib.log.PPLog

import java.io.File

import top.zibin.luban.OnCompressListener

internal class ShopPersonalCertificationLubanListener(
    private val requestPhotoCode: Int,
    private val activity: ShopPersonalCertificationActivity
) :
    OnCompressListener {
    override fun onStart() {
        PPLog.i("变更主体", "lubanSize  onStart requestPhotoCode = $requestPhotoCode")

    }

    override fun onSuccess(file: File?) {
        // A null file or any other request code is ignored without feedback.
        if (file != null) {
            if (requestPhotoCode == activity.POSITIVE_IMAGE) {
                activity.upFildImg(file.path,activity.POSITIVE_IMAGE)
            } else if (requestPhotoCode == activity.REVERSE_IMAGE) {
                activity.upFildImg(file.path,activity.REVERSE_IMAGE)
            } else if (requestPhotoCode == activity.MERCHANTS_IMAGE) {
                activity.upFildImg(file.path,activity.MERCHANTS_IMAGE)
            }
        }
    }

    override fun onError(e: Throwable?) {
        PPLog.i("变更主体", "lubanSize requestPhotoCode = $requestPhotoCode , onError = $e")
    }
}
