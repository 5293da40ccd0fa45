/*
 * Stores draft release data as JSON strings in a private SharedPreferences file named by
 * RELEASE_MODEL, with one key each for the release model, the selected colors, the selected sizes
 * and the categories. Every save serializes with the shared Gson instance and writes through
 * apply. The matching getter reads the same key back and returns null when nothing was saved under
 * it. A getter only sees what its paired save wrote.
 */
package com.galvito.pilaipiwang.ui.activity.release

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.main.ReleaseModel
import com.galvito.pilaipiwang.model.release.Cate
import com.galvito.pilaipiwang.model.release.SelectColor
import com.galvito.pilaipiwang.model.release.SelectSize

class ReleaseModelManager(context: Context) {
    companion object {
        private const val RELEASE_MODEL = "release_model"
        private const val REEASE_MODEL = "release"
        private const val SELECT_COLOR = "select_color"
        private const val SELECT_SIZE = "select_size"
        private const val REEASE_CATE = "cate"
    }

    /**
     * Lazy, so the preferences file is opened on the first save or read rather than at
     * construction.
     */
    private val mPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(RELEASE_MODEL, Context.MODE_PRIVATE)
    }

    private val mGson: Gson by lazy { Gson() }

    /**
     * Sets cateId, classify and weight to null on the passed object itself before serializing. The
     * caller's model loses these values too, and getReleaseModel never returns them.
     */
    fun saveReleaseModel(releaseModel: ReleaseModel) {
        releaseModel.cateId = null
        releaseModel.classify = null
        releaseModel.weight = null
        val editor = mPreferences.edit()
        editor.putString(REEASE_MODEL, mGson.toJson(releaseModel))
        editor.apply()
    }

    fun getReleaseModel(): ReleaseModel? {
        val model = mPreferences.getString(REEASE_MODEL, null) ?: return null
        return mGson.fromJson(model, ReleaseModel::class.java)
    }

    fun saveColors(selectColors: ArrayList<SelectColor>) {
        val editor = mPreferences.edit()
        editor.putString(SELECT_COLOR, mGson.toJson(selectColors))
        editor.apply()
    }

    fun getSelectColor(): ArrayList<SelectColor>? {
        val colors = mPreferences.getString(SELECT_COLOR, null) ?: return null
        // The TypeToken keeps the generic element type, so Gson builds SelectColor items instead
        // of generic maps. The size and category getters follow the same pattern.
        return mGson.fromJson(colors, object : TypeToken<ArrayList<SelectColor>>() {}.type)
    }

    fun saveSizes(selectSizes: ArrayList<SelectSize>) {
        val editor = mPreferences.edit()
        editor.putString(SELECT_SIZE, mGson.toJson(selectSizes))
        editor.apply()
    }

    fun getSelectSize(): ArrayList<SelectSize>? {
        val sizes = mPreferences.getString(SELECT_SIZE, null) ?: return null
        return mGson.fromJson(sizes, object : TypeToken<ArrayList<SelectSize>>() {}.type)
    }

    fun saveCates(cates: ArrayList<Cate>) {
        val editor = mPreferences.edit()
        editor.putString(REEASE_CATE, mGson.toJson(cates))
        editor.apply()
    }

    fun getCates(): ArrayList<Cate>? {
        val cates = mPreferences.getString(REEASE_CATE, null) ?: return null
        return mGson.fromJson(cates, object : TypeToken<ArrayList<Cate>>() {}.type)
    }
}
