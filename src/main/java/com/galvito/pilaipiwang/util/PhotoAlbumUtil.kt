/*
 * Downloads a remote image or video and saves it to the device album. The outcome is reported
 * through IPhotoAlbumCallback.completion, with a success flag and an empty message. Images are
 * loaded as a Bitmap through Mario and passed to PPFileManager.saveBitmapToAlbum. Videos are
 * downloaded with OkGo into an app-specific videos directory and then handed to saveVideoToAlbum.
 * A blank url or a null context reports failure right away.
 */
package com.galvito.pilaipiwang.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Response
import com.sydato.app.biz.base.utils.PPFileManager
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.loader.Mario
import java.io.File

object PhotoAlbumUtil {

    @JvmStatic
    fun saveImage(context: Context?, url: String?, callback: IPhotoAlbumCallback) {
        // A null, empty or whitespace-only url fails before anything is loaded.
        if (url.isNullOrBlank()) {
            callback.completion(false, "")
            return
        }
        context?.let {
            Mario.with(it)
                .url(url)
                .asBitmap(object : SingleConfig.BitmapListener {
                    override fun onFail() {
                        callback.completion(false, "")
                    }

                    override fun onSuccess(bitmap: Bitmap?) {
                        // A null bitmap counts as a failure even though the load itself succeeded.
                        if (bitmap != null) {
                            PPFileManager.saveBitmapToAlbum(it, bitmap)
                            callback.completion(true, "")
                        } else {
                            callback.completion(false, "")
                        }
                    }
                })
        } ?: callback.completion(false, "")
    }

    @JvmStatic
    fun saveVideo(context: Context?, url: String?, callback: IPhotoAlbumCallback) {
        if (url.isNullOrBlank()) {
            callback.completion(false, "")
            return
        }
        context?.let { ctx ->
            val sb = PPFileManager.getExternalFilesDir(File.separator + "sydato" + File.separator + "videos")
            val storePath = sb?.absolutePath
            val lastSegment = Uri.parse(url).lastPathSegment.orEmpty()
            // The extension is everything from the last dot of the last path segment. A url ending
            // in "/clip.mp4" gives ".mp4", so the file is named with the current milliseconds
            // followed by ".mp4". A segment with no dot gives no extension.
            val substring = if (lastSegment.contains('.')) lastSegment.substring(lastSegment.lastIndexOf('.')) else ""
            val fileName = System.currentTimeMillis().toString() + substring
            // The request is tagged with this object, so pending downloads can be found in OkGo by
            // that tag.
            OkGo.get<File>(url)
                .tag(this@PhotoAlbumUtil)
                .execute(object : FileCallback(storePath, fileName) {
                    override fun onSuccess(response: Response<File>) {
                        PPLog.d("Album", "succ")
                        val file = response.body()
                        // Success is reported even when the body is null and nothing was added to
                        // the album.
                        file?.absolutePath?.let {
                            PPFileManager.saveVideoToAlbum(ctx, it)

                        }
                        callback.completion(true, "")
                    }

                    override fun onError(response: Response<File>) {
                        PPLog.d("Album", "fail")
                        callback.completion(false, "")
                        super.onError(response)
                    }

                })
        } ?: callback.completion(false, "")
    }

}
