/*
 * Keeps draft goods records in the local ORMLite database and copies any media given as an
 * absolute path into a private cache folder, so the record points at its own copy. save copies the
 * media, stores the attribute and spec lists as JSON columns, writes the record, and then adds one
 * GoodsImage row per photo and per size chart. findAll loads the current user's records, and
 * transformData rebuilds the photo, size-chart, attribute and spec lists from those columns.
 * updateNewGoodsInfo and delete first remove the image rows keyed by good_id, and then re-save or
 * remove the record.
 */
package com.sydato.module.goods

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.dao.Dao
import com.galvito.pilaipiwang.MyApp
import com.galvito.pilaipiwang.model.upload.GoodsImage
import com.galvito.pilaipiwang.model.upload.GoodsSpec
import com.galvito.pilaipiwang.model.upload.NewGoodsInfo
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.biz.base.utils.PPFileManager
import com.sydato.app.bundle.account.AccountManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.sql.SQLException

object NewGoodsInfoDao {
    fun save(goodsInfo: NewGoodsInfo): Boolean {
        try {
            // defaultImage keeps the old path only when it was copied. The photo loop can then
            // reuse that copy rather than copy the same file twice: a default of "/a/1.jpg"
            // becomes a cache path, and a photo "/a/1.jpg" maps to that same cache path.
            var defaultImage = ""
            if (goodsInfo.defaultImage.startsWith("/")) {
                defaultImage = goodsInfo.defaultImage
                goodsInfo.defaultImage = copyFile(goodsInfo.defaultImage)
            }
            // Entries that start with "/" are treated as local files and copied. Any other entry
            // is kept unchanged.
            goodsInfo.photo = goodsInfo.photo.map {
                if (it == defaultImage) {
                    goodsInfo.defaultImage
                } else if (it.startsWith("/")) {
                    copyFile(it)
                } else {
                    it
                }
            }
            goodsInfo.sizeChart = goodsInfo.sizeChart.map {
                if (it.startsWith("/")) {
                    copyFile(it)
                } else {
                    it
                }
            }
            if (goodsInfo.videoUrl.startsWith("/")) {
                goodsInfo.videoUrl = copyFile(goodsInfo.videoUrl,"video")
            }
            // Both lists are stored as JSON strings, and transformData parses them back when
            // reading.
            goodsInfo.goodsAttrDB = Gson().toJson(goodsInfo.goodsAttr)
            goodsInfo.goodsSpecDB = Gson().toJson(goodsInfo.goodsSpec)

            val dao: Dao<NewGoodsInfo, *>? = MyApp.dbHelper().getDao(NewGoodsInfo::class.java)
            dao!!.createOrUpdate(goodsInfo)

            // The image rows are written after the record and reference it as goodsInfo. save only
            // adds rows, so a caller that edits a record must delete the old rows first.
            GoodsImageDao.save(goodsInfo.photo.map {
                GoodsImage(photo = it, goodsInfo = goodsInfo)
            })
            GoodsImageDao.save(goodsInfo.sizeChart.map {
                GoodsImage(sizeChart = it, goodsInfo = goodsInfo)
            })
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            toast(e.message)
            return false
        }

    }

    fun updateNewGoodsInfo(goodsInfo: NewGoodsInfo) {
        try {
            // Every image row for this record is removed first, so that afterwards only the
            // current photo and size-chart lists remain. The Boolean result of save is ignored
            // here.
            var deleteBuilder = MyApp.dbHelper().getDao(GoodsImage::class.java).deleteBuilder()
            var where = deleteBuilder.where()
            where.eq("good_id", goodsInfo.id);
            deleteBuilder.delete()
            save(goodsInfo)
        } catch (e: Exception) {
            e.printStackTrace()
            toast("图片资源保存失败，请重新编辑")
        }
    }

    fun setFailMsg(id: Int, failMsg: String) {
        try {

            val dao: Dao<NewGoodsInfo, *> = MyApp.dbHelper().getDao(NewGoodsInfo::class.java)
            // When no record has this id, nothing is changed and no error is raised.
            val newInfo = dao.queryBuilder().where().eq("id", id).queryForFirst()
            newInfo?.let {
                newInfo.failMsg = failMsg
                dao.update(newInfo)
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }


    fun findAll(): List<NewGoodsInfo> {
        // The method returns an empty list when no user is logged in or when the query fails.
        AccountManager.getInstance().user?.let {
            try {
                val dao: Dao<NewGoodsInfo, *> = MyApp.dbHelper().getDao(NewGoodsInfo::class.java)
                var list = dao.queryBuilder().where().eq("userId", it.userId).query()
                return transformData(list)
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }
        return emptyList()
    }


    private fun transformData(list: List<NewGoodsInfo>): List<NewGoodsInfo> {
        for (newGoodsInfo in list) {
            // A row goes into the photo list or the size-chart list according to which field is
            // non-empty. save fills only one of the two fields per row.
            newGoodsInfo.photo = newGoodsInfo.goodsImageDB.filter {
                it.photo.isNotEmpty()
            }.map {
                it.photo
            }
            newGoodsInfo.sizeChart = newGoodsInfo.goodsImageDB.filter {
                it.sizeChart.isNotEmpty()
            }.map {
                it.sizeChart
            }
            var goodsAttrDB = object : TypeToken<ArrayList<String>>() {}.type
            newGoodsInfo.goodsAttr = Gson().fromJson<ArrayList<String>>(newGoodsInfo.goodsAttrDB, goodsAttrDB)
            var goodsSpec = object : TypeToken<ArrayList<GoodsSpec>>() {}.type
            newGoodsInfo.goodsSpec = Gson().fromJson<ArrayList<GoodsSpec>>(newGoodsInfo.goodsSpecDB, goodsSpec)
            // Each spec is rebuilt from five fields: id, color, size, specCode and stock.
            newGoodsInfo.goodsSpec = newGoodsInfo.goodsSpec.map {
                GoodsSpec(it.id, it.color, it.size, it.specCode, it.stock)
            }
            // The storage-side fields are cleared, so the returned objects carry only the parsed
            // lists.
            newGoodsInfo.goodsImageDB = emptyList()
            newGoodsInfo.goodsAttrDB = ""
            newGoodsInfo.goodsSpecDB = ""
        }
        return list
    }


    fun delete(id: Int) {
        try {
            // The image rows for the record go first, and then the record with that id.
            var deleteBuilder = MyApp.dbHelper().getDao(GoodsImage::class.java).deleteBuilder()
            var where = deleteBuilder.where()
            where.eq("good_id", id);
            deleteBuilder.delete()

            var delete2 = MyApp.dbHelper().getDao(NewGoodsInfo::class.java).deleteBuilder()
            var where2 = delete2.where()
            where2.eq("id", id);
            delete2.delete()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Copies a file into cache/sydato/.nomedia/<target> and returns the new absolute path. A path
     * already under that folder is returned as it is, and so is the original path on any failure
     * or when no image is found in MediaStore.
     */
    fun copyFile(path: String, target: String = "image"): String {
        try {
            val sydato = File(PPFileManager.getCacheDir(), "/sydato/.nomedia/" + target)

            // The return inside this branch leaves copyFile at once, so only the else branch
            // supplies the stream.
            var tempFile = if (path.startsWith(sydato.absolutePath)) {
                return path
            } else {
                if (!sydato.exists()) {
                    sydato.mkdirs()
                }
                if (target == "image") {
                    // Images are opened through the MediaStore entry that matches the file name.
                    // Video targets are read straight from the path.
                    val mediaUri = getMediaUriFromPath(MyApp.getContext(), path) ?: return path
                    MyApp.getContext().contentResolver.openInputStream(mediaUri)!!
                } else {
                    FileInputStream(path)
                }
            }
            return tempFile.use {
                // The new name is the current millisecond time plus the source suffix, so
                // "/x/a.png" becomes "<millis>.png".
                val file = File(sydato.absolutePath + File.separator + System.currentTimeMillis() + getFileSuffixName(path))
                FileOutputStream(file).use { fos ->
                    var read = 0
                    val buffer = ByteArray(1024)
                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((tempFile.read(buffer)).also { read = it } != -1) {
                        fos.write(buffer, 0, read)
                    }
                    fos.flush()
                }

                file.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toast(e.message)
            return path
        }
    }

    fun getFileSuffixName(path: String): String {
        // Returns everything from the last dot on, so "/a/b.jpg" gives ".jpg".
        return path.substring(path.lastIndexOf("."))
    }

    fun getMediaUriFromPath(context: Context, path: String): Uri? {
        try {
            val mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // Matches only on the text after the last "/", and the first matching row is used.
            val cursor = context.contentResolver.query(
                mediaUri,
                null,
                MediaStore.Images.Media.DISPLAY_NAME + "= ?",
                arrayOf(path.substring(path.lastIndexOf("/") + 1)),
                null
            )

            val uri = if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID))
                ContentUris.withAppendedId(mediaUri, id)
            } else {
                null
            }

            cursor?.close()

            return uri

        } catch (e: Exception) {
            // Any failure yields null, which copyFile treats as not found.
            return null
        }
    }
}
