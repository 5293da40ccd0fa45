/*
 * Finds app-specific storage directories and copies images and videos into the shared DCIM/sydato
 * album. The directory helpers read PPContext.context. getCacheDir creates the external cache
 * directory, and each named subfolder getter creates one level below it. Saving branches on the
 * running SDK. Below Android 10 (Q) it writes a real file under the public DCIM directory and asks
 * the media scanner to index it. From Q on it inserts a MediaStore row, streams the content
 * through the returned Uri, sets IS_PENDING to 0, and deletes the row if any step throws.
 */
package com.sydato.app.biz.base.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.log.PPLog
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.nio.file.Files

class PPFileManager {
    companion object {
        private const val TAG = "PPFileManager"
        private const val IMAGE = "image"
        private const val VIDEO = "video"
        private const val SHARE = "share"
        private const val TENCENT = "tencent"

        /**
         * Volatile, so a thread that sees a non-null instance in the unlocked first check also
         * sees the fully built object.
         */
        @Volatile
        private var instance: PPFileManager? = null

        @JvmStatic
        fun get(): PPFileManager {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads that both passed the outer check from each
            // creating one.
            if (instance == null) {
                synchronized(PPFileManager::class.java) {
                    if (instance == null) {
                        instance = PPFileManager()
                    }
                }
            }
            return instance!!
        }

        private fun getFilesDir(): File? {
            return PPContext.context?.filesDir
        }

        /**
         * A Kotlin call with no argument resolves to the zero-parameter overload below, not to
         * this default. Passing null gives the root of the app's external files directory.
         */
        @JvmStatic
        fun getExternalFilesDir(type: String? = null): File? {
            return PPContext.context?.getExternalFilesDir(type)
        }

        @JvmStatic
        fun getExternalFilesDir(): File? {
            return PPContext.context?.getExternalFilesDir(null)
        }

        @JvmStatic
        fun getExternalCacheDir(): File? {
            return PPContext.context?.externalCacheDir
        }

        @JvmStatic
        fun getCacheDir(): File? {
            // Only the external cache directory is used. If it is null, null is returned and
            // nothing is created.
            val dir = getExternalCacheDir()
            if (dir != null) {
                if (!dir.exists()) {
                    dir.mkdir()
                }
            }
            return dir
        }

        @JvmStatic
        fun getShareCacheDir(): File {
            // File(parent, child) resolves the leading separator under the parent, giving
            // <externalCache>/share. mkdir creates just this one level and relies on getCacheDir
            // having created the parent.
            val dir = File(getCacheDir(), File.separator + SHARE)
            if (!dir.exists()) {
                dir.mkdir()
            }
            return dir
        }

        @JvmStatic
        fun getImageCacheDir(): File {
            val dir = File(getCacheDir(), File.separator + IMAGE)
            if (!dir.exists()) {
                dir.mkdir()
            }
            return dir
        }

        @JvmStatic
        fun getVideoCacheDir(): File {
            val dir = File(getCacheDir(), File.separator + VIDEO)
            if (!dir.exists()) {
                dir.mkdir()
            }
            return dir
        }

        @JvmStatic
        fun getTencentCacheDir(): File {
            val dir = File(getCacheDir(), File.separator + TENCENT)
            if (!dir.exists()) {
                dir.mkdir()
            }
            return dir
        }

        // --------------------图片保存相册--------------------

        @JvmStatic
        fun saveImageFileToAlbum(context: Context, imageFile: File?): Boolean {
            // A file BitmapFactory cannot decode gives a null Bitmap, which saveBitmapToAlbum
            // turns into false. The catch turns any exception from decoding or saving into false.
            try {
                // 通过文件路径，创建Bitmap
                val bitmap = BitmapFactory.decodeFile(imageFile?.absolutePath)
                return saveBitmapToAlbum(context, bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
                return false
            }
        }

        @JvmStatic
        fun saveBitmapToAlbum(context: Context, bitmap: Bitmap?): Boolean {
            if (bitmap == null) {
                return false
            }
            // RELATIVE_PATH and IS_PENDING, used by the MediaStore path, exist only from Android
            // 10 (Q), so older versions write straight into the public DCIM folder.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                saveBitmapToAlbumBeforeQ(context, bitmap)
            } else {
                saveBitmapToAlbumAfterQ(context, bitmap)
            }
        }

        @JvmStatic
        private fun saveBitmapToAlbumAfterQ(context: Context, bitmap: Bitmap): Boolean {
            val contentResolver = context.contentResolver
            val contentValues = ContentValues()
            contentValues.put(
                MediaStore.Images.ImageColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + File.separator + "sydato"
            )
            // The display name is the millisecond time as a plain number with no extension. The
            // MIME type below tells MediaStore it is a JPEG.
            contentValues.put(
                MediaStore.Images.ImageColumns.DISPLAY_NAME,
                System.currentTimeMillis().toString()
            )
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
            // insert returns null when no row can be created. uri!! then throws inside the try,
            // and the method returns false.
            val uri: Uri? = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            var outputStream: OutputStream? = null
            try {
                outputStream = contentResolver.openOutputStream(uri!!)
                // Quality 100 is the highest JPEG quality. This path does not recycle the bitmap,
                // unlike the pre-Q path.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream!!.flush()
                outputStream.close()
                // The values are cleared and reused so the update changes only IS_PENDING. A value
                // of 0 marks the item as available to other apps.
                contentValues.clear()
                contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                context.contentResolver.update(uri, contentValues, null, null)
            } catch (e: Exception) {
                // Deleting the inserted row on failure keeps an unfinished entry out of the
                // gallery.
                uri?.let { context.contentResolver.delete(it, null, null) }
                e.printStackTrace()
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return false
            }
            try {
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return true
        }

        private fun saveBitmapToAlbumBeforeQ(context: Context, bitmap: Bitmap): Boolean {
            // A recycled bitmap cannot be compressed, so this returns true at once without writing
            // any file.
            if (bitmap.isRecycled) {
                return true
            }
            val storeFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            // The name is the millisecond timestamp plus .jpg under DCIM/sydato. Two saves in the
            // same millisecond therefore target the same file.
            val imageFile = File(
                storeFile, "sydato" + File.separator + System.currentTimeMillis() + ".jpg"
            )
            var out: OutputStream? = null
            var isSuccess = false
            try {
                if (!imageFile.exists()) {
                    // Creates DCIM/sydato on the first save.
                    imageFile.parentFile.mkdirs()
                    imageFile.createNewFile()
                }
                out = BufferedOutputStream(FileOutputStream(imageFile))
                // Quality 50 here, against 100 in the MediaStore path. isSuccess takes the result
                // of compress and stays false if an IOException is thrown first.
                isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)
                // The bitmap is recycled after writing, so callers must not draw or reuse it after
                // a pre-Q save.
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    out?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            // Asks the media scanner to index the new file so gallery apps list it. The callback
            // only logs the scanned path and its content Uri.
            MediaScannerConnection.scanFile(
                context, arrayOf<String>(imageFile.absolutePath), arrayOf<String>("image/*")
            ) { path, uri ->
                PPLog.d(
                    TAG, "saveImgToAlbum: $path $uri"
                )
            }

            return isSuccess
        }

        // --------------------视频保存相册--------------------

        fun saveVideoToAlbum(context: Context?, videoFile: String): Boolean {
            // A null context returns false. videoFile is a filesystem path to the source video.
            if (context == null) {
                return false
            }
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                saveVideoToAlbumBeforeQ(context, videoFile)
            } else {
                saveVideoToAlbumAfterQ(context, videoFile)
            }
        }

        private fun saveVideoToAlbumAfterQ(context: Context, videoFile: String): Boolean {
            var insertedUri: Uri? = null
            try {
                //获取contentResovler
                val contentResolver = context.contentResolver
                val tempFile = File(videoFile)
                val contentValues =
                    getVideoContentValues(tempFile, System.currentTimeMillis())
                //taking the insert path of the video
                val localUri: Uri = contentResolver.insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    contentValues
                )!!
                // Kept outside the local value so the catch block can delete the row if copying,
                // updating or broadcasting throws.
                insertedUri = localUri

                //copy the file to the specified directory
                copyFileAfterQ(context, contentResolver, tempFile, localUri)
                //operation complete
                contentValues.clear()
                //for a pending item, a 0 IS_PENDING value signals to other
                //apps that the item is available for them
                contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0)
                context.contentResolver.update(localUri, contentValues, null, null)
                // Sends a media-scan broadcast for the new content Uri after the item is marked
                // available.
                val scannerIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                scannerIntent.data = localUri
                context.sendBroadcast(scannerIntent)
                return true
            } catch (e: Exception) {
                // If insert itself threw or returned null, insertedUri is still null and there is
                // nothing to delete.
                insertedUri?.let { context.contentResolver.delete(it, null, null) }
                e.printStackTrace()
            }
            return false
        }

        private fun saveVideoToAlbumBeforeQ(context: Context, videoFile: String): Boolean {
            val storeFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            var targetFile = File(videoFile)
            // Keeps the source file name, so an existing video with that name in DCIM/sydato is
            // overwritten.
            targetFile = File(storeFile, "sydato" + File.separator + targetFile.name)
            var inputStream: FileInputStream? = null
            var outputStream: BufferedOutputStream? = null
            try {
                inputStream = FileInputStream(File(videoFile))
                targetFile.parentFile?.mkdirs()
                outputStream = BufferedOutputStream(FileOutputStream(targetFile))
                // Copies in 1024-byte chunks. read returns -1 at end of stream, and the len <= 0
                // check ends the loop there.
                val byteArray = ByteArray(1024)
                while (true) {
                    val len = inputStream.read(byteArray)
                    if (len <= 0) {
                        break
                    }
                    outputStream.write(byteArray, 0, len)
                }
                // The scan is requested inside the try, so it runs only if the copy finished
                // without throwing.
                MediaScannerConnection.scanFile(
                    context,
                    arrayOf<String?>(targetFile.absolutePath),
                    arrayOf<String>("video/*")
                ) { path, uri ->
                    PPLog.d(
                        TAG, "saveVideoToAlbum: $path $uri"
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    inputStream?.close()
                    outputStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                return false
            }
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return true
        }

        /**
         * Streams the source file into the MediaStore item and then deletes the source, so the
         * caller's original file is used up on success.
         */
        private fun copyFileAfterQ(
            context: Context,
            localContentResolver: ContentResolver,
            tempFile: File,
            localUri: Uri
        ) {
            // Copy only on Android 10+ when the app targets API 29+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.Q
            ) {
                // openOutputStream can return null. os!! then throws, and the caller's catch
                // deletes the inserted row.
                val os = localContentResolver.openOutputStream(localUri)
                // use closes the stream even when Files.copy throws. java.nio.file.Files needs API
                // 26, which the Q check above already guarantees.
                os!!.use { Files.copy(tempFile.toPath(), it) }
                // The source is deleted only after the copy returns, so a failed copy leaves the
                // original in place.
                tempFile.delete()
            }
        }

        /**
         * Builds the MediaStore row for a video. Title and display name come from the source file
         * name, the size from its current length, and the MIME type is fixed to video/mp4 whatever
         * the real format.
         */
        private fun getVideoContentValues(paramFile: File, timestamp: Long): ContentValues {
            val values = ContentValues()
            // RELATIVE_PATH exists only from Q. The constant is read through the image columns,
            // but it names the same shared media column used for videos.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(
                    MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + File.separator + "sydato"
                )
            }
            values.put(MediaStore.Video.VideoColumns.TITLE, paramFile.name)
            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, paramFile.name)
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4")
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, timestamp)
            // DATE_TAKEN stays in milliseconds while DATE_MODIFIED and DATE_ADDED are in seconds.
            // For example, a timestamp of 1,234,567 ms is stored as 1234 here.
            values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, timestamp / 1000)
            values.put(MediaStore.Video.VideoColumns.DATE_ADDED, timestamp / 1000)
            // File.length() returns 0 when the file does not exist, so a missing source gives a
            // size of 0 rather than an error.
            values.put(MediaStore.Video.VideoColumns.SIZE, paramFile.length())
            return values
        }
    }
}
