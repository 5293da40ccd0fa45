/*
 * Saves GoodsImage rows through the app's ORMLite helper with insert-or-update, either one at a
 * time or as a list. An SQLException is printed and swallowed, so callers get no error signal.
 */
package com.sydato.module.goods

import com.j256.ormlite.dao.Dao
import com.galvito.pilaipiwang.MyApp
import com.galvito.pilaipiwang.model.upload.GoodsImage
import java.sql.SQLException

object GoodsImageDao {

    fun save(goodsImage: GoodsImage) {
        try {
            val dao: Dao<GoodsImage, *>? = MyApp.dbHelper().getDao(GoodsImage::class.java)
            dao!!.createOrUpdate(goodsImage)
        } catch (e: SQLException) {
            e.printStackTrace()
        }

    }

    fun save(goodsImage: List<GoodsImage>) {
        for (item in goodsImage) {
            save(item)
        }
    }

}
