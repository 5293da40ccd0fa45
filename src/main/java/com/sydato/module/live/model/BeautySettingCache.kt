/*
 * Keeps the beauty, filter (LUT) and color settings for the live video effect SDK in process-wide
 * state, grouped by BeautyType. initDatas splits a supplied list of BeautyModel into three
 * per-category lists. It then restores each item's display value and the focused item from a model
 * stored under CACHE_KEY, and falls back to setDefaultData when nothing is stored. saveCacheData
 * writes the current values and focus back to PPCache. getAllSettingData collects the properties
 * to apply: non-zero beauty and color items plus the focused filter. auth passes a license URL and
 * key from V2LiveLicenseManager to LicenceCheck, and checkAuth authorizes and remembers success in
 * a flag. The getters read sDefProperties and sCategoryFocusProperty, so they return null before
 * initDatas has run and after clearDatas.
 */
package com.sydato.module.live.model

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.manager.V2LiveLicenseManager
import com.sydato.module.live.model.BeautyInfo.BeautyType
import com.tencent.xmagic.XmagicProperty
import com.tencent.xmagic.auth.Auth
import com.tencent.xmagic.auth.Json
import com.tencent.xmagic.license.LicenceCheck

object BeautySettingCache {
    const val TAG = "BeautySettingCache"

    /**
     * Maps each category to the item currently focused in it. It is filled while restoring the
     * cache, by setDefaultData and by getAutoBeautyData, and read by saveCacheData and
     * getAllSettingData, where the LUT entry decides which single filter is applied.
     */
    var sCategoryFocusProperty: MutableMap<BeautyType, BeautyInfo<*>> = HashMap()

    const val CACHE_KEY = "CACHE_BEAUTY_DATA"
    /**
     * Category used by the no-argument getProperties and getFocusProperty. It starts at BEAUTY,
     * and clearDatas sets it to null, so those getters then return null.
     */
    var sCheckedCategory: BeautyType? = BeautyType.BEAUTY
    /**
     * Holds the three lists built by initDatas. The elements are the same BeautyModel objects
     * passed in, so value changes made here are seen by anyone else holding those models.
     */
    private val sDefProperties: MutableMap<BeautyType, MutableList<BeautyModel>> = HashMap()
    /**
     * Within this object it is only reset, by clearDatas.
     */
    var sCurrProperty: BeautyInfo<*>? = null

    const val CACHE_FIRST_BEAUTY = "CACHE_FIRST_BEAUTY"
    const val CACHE_LIVE_MIRROR = "CACHE_LIVE_MIRROR"
    const val CACHE_LIVE_FRONT_CAMERA = "CACHE_LIVE_FRONT_CAMERA"

    /**
     * Once set to true it is never reset, because checkAuth returns early while it is true.
     */
    private var authorized: Boolean = false
    private var listener: OnAuthorizedListener? = null

    interface OnAuthorizedListener {
        fun onSuccess();
    }

    /**
     * 取license和key，这里是从V2LiveLicenseManager保存下来的结果中读取。
     */
    @JvmStatic
    fun auth(context: Context, listener: OnAuthorizedListener) {
        // Registered before setXMagicLicense so that a result reported through this callback is
        // not missed. A result code of 0 re-runs checkAuth with the same listener; any other code
        // is ignored.
        LicenceCheck.getInstance().setListener { nResult, msg ->
            if (nResult == 0) {
                checkAuth(context, listener)
            }
        }

        val manager = V2LiveLicenseManager.get();
        var productLicenseModel = manager.mProductLicenseModel
        val productMap = productLicenseModel?.productMap
        val specialEffectsList = productMap?.specialEffects
        // Without a special-effects license entry the method returns before checkAuth. The
        // listener is never notified, but the LicenceCheck callback above stays registered.
        if (specialEffectsList == null) return
        LicenceCheck.getInstance().setXMagicLicense(context, specialEffectsList.url, specialEffectsList.licenseKey);
        // Checks right away in case a license is already available. Otherwise success can only
        // arrive through the callback registered above.
        checkAuth(context, listener)
    }

    /**
     * Synchronized because it can be entered both from auth and from the LicenceCheck callback.
     * When both paths run after success, the second sees authorized and calls onSuccess again, so
     * a listener may be notified more than once.
     */
    @Synchronized
    private fun checkAuth(context: Context, listener: OnAuthorizedListener) {
        Log.d(TAG, "checkAuth: authorized=" + authorized)
        if (authorized) {
            listener.onSuccess()
            return
        }
        val licenceCheck = LicenceCheck.getInstance()
        // The base64 licence is preferred, and licensePathBase64 is only read when it is empty.
        // The error log fires only when that fallback is null, not when it is an empty string.
        var license = licenceCheck.base64Licence
        if (TextUtils.isEmpty(license)) {
            license = licenceCheck.licensePathBase64
            if (license == null) {
                Log.e(TAG, "auth: fail , licenseInfo is NULL")
            }
        }

        if (TextUtils.isEmpty(license)) {
            Log.d(TAG, "isSucceed=" + false)
            authorized = false
        } else {
            // The success flag of the SDK result becomes the cached authorized state. On failure
            // no callback is made, and a later call tries again.
            val result = Auth.authByBase64(context, license, "")
            val msgJson = Json.toJsonStr(result)
            Log.d(TAG, "isSucceed=" + result.isSucceed)
            Log.d(TAG, "msg=$msgJson")
            authorized = result.isSucceed
        }
        if (authorized) {
            listener.onSuccess()
        }
    }

    /**
     * 初始化化美颜道具数据，将所有的美颜功能分类，美颜默认参数读取缓存，如果缓存没有，则为默认值。
     */
    @JvmStatic
    fun initDatas(list: List<BeautyModel>?) {
        // A null list throws. An empty list produces three empty category lists, and
        // setDefaultData then has nothing to change.
        if (list == null) {
            throw UnsupportedOperationException("输入美颜功能列表不能为NUll")
        }
        // Null when nothing has been saved yet; in that case every item keeps its incoming value
        // until setDefaultData runs at the end.
        val beautyCacheModel = PPCache.getModel(
            CACHE_KEY,
            BeautyCacheModel::class.java
        )

        val allBeautys: MutableList<BeautyModel> = ArrayList()
        val lutBeautys: MutableList<BeautyModel> = ArrayList()
        val colorBeautys: MutableList<BeautyModel> = ArrayList()
        for (beauty in list) {
            val type = beauty.beautyInfo.beautyType
            // Items whose type is not BEAUTY, LUT or COLOR are placed in no list and are dropped.
            @Suppress("NON_EXHAUSTIVE_WHEN_STATEMENT") when (type) {
                BeautyType.BEAUTY -> {
                    // The cached beauty entries are scanned for each item. An entry named "一键美颜"
                    // does not stop the scan, while a name match stops it. Saving with the one-tap
                    // preset focused stores only that one entry, so restoring reapplies the preset
                    // to every item.
                    if (beautyCacheModel != null && !ArrayUtil.isEmpty(beautyCacheModel.beautyCache)) {
                        for (cache in beautyCacheModel.beautyCache!!) {
                            if (cache.name == "一键美颜") {
                                if (beauty.beautyInfo.displayName != "无" &&
                                    beauty.beautyInfo.displayName != "一键美颜"
                                ) {
                                    // Preset trace: "磨皮" 45, "美白" 60, "大眼" 40, "自然瘦脸" 40, "红润" 20,
                                    // and every other beauty item 0. The items "无" and "一键美颜" keep
                                    // their values.
                                    when (beauty.beautyInfo.displayName) {
                                        "磨皮" -> (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue =
                                            45f

                                        "美白" -> (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue =
                                            60f

                                        "大眼" -> (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue =
                                            40f

                                        "自然瘦脸" -> (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue =
                                            40f

                                        "红润" -> (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue =
                                            20f

                                        else -> (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue =
                                            0f
                                    }
                                }
                                // Restoring the one-tap entry always makes "一键美颜" the focused
                                // beauty item, whatever isFocused holds.
                                if (beauty.beautyInfo.displayName == "一键美颜") {
                                    sCategoryFocusProperty[BeautyType.BEAUTY] = beauty.beautyInfo
                                }
                            } else if (cache.name == beauty.beautyInfo.displayName) {

                                // A cached 0 does not overwrite the item's value. For example, a
                                // cached ("美白", 0) leaves the incoming value in place, while
                                // ("美白", 30) sets it to 30.
                                val smaller = (cache.value == 0f)
                                if (!smaller) {
                                    (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue =
                                        cache.value
                                }
                                if (cache.name == beauty.beautyInfo.displayName && cache.isFocused) {
                                    // Focus is restored only for the entry stored with isFocused
                                    // true.
                                    sCategoryFocusProperty[BeautyType.BEAUTY] = beauty.beautyInfo
                                }
                                // Only the first cache entry with a matching name is used; later
                                // duplicates are ignored.
                                break
                            }
                        }
                    }
                    allBeautys.add(beauty)
                }

                // Unlike BEAUTY and COLOR, a cached LUT value is applied even when it is 0.
                BeautyType.LUT -> {
                    if (beautyCacheModel != null && !ArrayUtil.isEmpty(beautyCacheModel.lutCache)) {
                        for (cache in beautyCacheModel.lutCache!!) {
                            if (cache.name == beauty.beautyInfo.displayName) {
                                (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue = cache.value
                                if (cache.isFocused) {
                                    sCategoryFocusProperty[BeautyType.LUT] = beauty.beautyInfo
                                }
                                break
                            }
                        }
                    }
                    lutBeautys.add(beauty)
                }

                // Follows the same rules as BEAUTY, without the preset entry: a cached 0 is
                // skipped, and focus comes only from isFocused.
                BeautyType.COLOR -> {
                    if (beautyCacheModel != null && !ArrayUtil.isEmpty(beautyCacheModel.colorCache)) {
                        for (cache in beautyCacheModel.colorCache!!) {
                            if (cache.name == beauty.beautyInfo.displayName) {
                                val smaller = (cache.value == 0f)
                                if (!smaller) {
                                    (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue =
                                        cache.value
                                }
                                if (cache.isFocused) {
                                    sCategoryFocusProperty[BeautyType.COLOR] = beauty.beautyInfo
                                }
                                break
                            }
                        }
                    }
                    colorBeautys.add(beauty)
                }
            }
        }
        // Replaces any lists from an earlier call. sCategoryFocusProperty is not cleared here, so
        // earlier focus entries stay unless overwritten or clearDatas ran first.
        sDefProperties[BeautyType.BEAUTY] = allBeautys
        sDefProperties[BeautyType.LUT] = lutBeautys
        sDefProperties[BeautyType.COLOR] = colorBeautys
        // Defaults apply only when no model is stored at all. A stored model with empty lists
        // leaves the incoming values untouched.
        if (beautyCacheModel == null) {
            setDefaultData()
        }
    }

    fun setListener(listener: OnAuthorizedListener?) {
        this.listener = listener
    }

    /*
    * 清除数据
    * */
    fun clearDatas() {
        // After this, the getters return null and getAllSettingData returns an empty list until
        // initDatas runs again.
        sDefProperties.clear()
        sCategoryFocusProperty.clear()
        sCurrProperty = null
        sCheckedCategory = null
    }

    @JvmStatic
    fun getAutoBeautyData(): ArrayList<XmagicProperty<*>> {
        val unroundedProeprties: ArrayList<XmagicProperty<*>> = ArrayList()
        // Before initDatas, or after clearDatas, this is null and an empty list is returned.
        val unrounded: List<BeautyModel>? = getProperties(BeautyType.BEAUTY)
        if (unrounded != null) for (beauty in unrounded) {
            if (TextUtils.equals(beauty.beautyInfo.displayName, "一键美颜")) {
                sCategoryFocusProperty[BeautyType.BEAUTY] = beauty.beautyInfo
            } else if (!TextUtils.equals(beauty.beautyInfo.displayName, "无")) {
                // 设置默认值，将其他基础美颜置为0
                when (beauty.beautyInfo.displayName) {
                    "磨皮" -> {
                        (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue = 45f
                        unroundedProeprties.add(beauty.beautyInfo.property)
                    }

                    "美白" -> {
                        (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue = 60f
                        unroundedProeprties.add(beauty.beautyInfo.property)
                    }

                    "大眼" -> {
                        (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue = 40f
                        unroundedProeprties.add(beauty.beautyInfo.property)
                    }

                    "自然瘦脸" -> {
                        (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue = 40f
                        unroundedProeprties.add(beauty.beautyInfo.property)
                    }

                    "红润" -> {
                        (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue = 20f
                        unroundedProeprties.add(beauty.beautyInfo.property)
                    }

                    else -> (beauty.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue = 0f
                }
            }
        }
        return unroundedProeprties
    }

    /**
     * 设置默认数据：基础美颜为一键美颜的默认值，LUT原图，清晰度80，其余为0.
     */
    @JvmStatic
    fun setDefaultData() {
        // Runs only for the beauty side effects; the returned list is discarded.
        getAutoBeautyData()
        val unroundedProeprties: ArrayList<XmagicProperty<*>> = ArrayList()
        val unroundedlut: List<BeautyModel>? = getProperties(
            BeautyType.LUT
        )
        val unroundedColor: List<BeautyModel>? = getProperties(
            BeautyType.COLOR
        )
        // Only focus changes for LUT; filter values are left as they are. If several items are
        // named "原图", the last one becomes the focus.
        if (unroundedlut != null) for (beauty: BeautyModel in unroundedlut) {
            if (TextUtils.equals(beauty.beautyInfo.displayName, "原图")) {
                sCategoryFocusProperty[BeautyType.LUT] = beauty.beautyInfo
            }
        }
        if (unroundedColor != null) for (beauty: BeautyModel in unroundedColor) {
            if (!TextUtils.equals(beauty.beautyInfo.displayName, "无")) {
                // With this default, getAllSettingData returns "清晰度" as the only color property,
                // with value 80.
                if (beauty.beautyInfo.displayName == "清晰度") {
                    (beauty
                        .beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue = 80f
                    sCategoryFocusProperty[BeautyType.COLOR] = beauty.beautyInfo
                } else {
                    (beauty
                        .beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue = 0f
                }
                unroundedProeprties.add(beauty.beautyInfo.property)
            }
        }
    }

    @JvmStatic
    fun saveCacheData() {
        // Builds a new model from scratch, so anything saved earlier is fully replaced.
        val beautys: ArrayList<BeautyCacheModel.CacheInfo> = ArrayList()
        val luts: ArrayList<BeautyCacheModel.CacheInfo> = ArrayList()
        val colors: ArrayList<BeautyCacheModel.CacheInfo> = ArrayList()
        val cacheModel = BeautyCacheModel()
        val originBeautys = getProperties(BeautyType.BEAUTY)
        val originLuts = getProperties(BeautyType.LUT)
        val originColors = getProperties(BeautyType.COLOR)
        //遍历原始美颜效果，如果焦点是一键美颜，则只存一键美颜；否则保存各项非0的基础美颜数据。
        if (originBeautys != null) {
            // Saving only the one-tap entry, with value 0f, means any item changes made while it
            // is focused are not persisted; initDatas rebuilds all values from the preset.
            if (getFocusProperty(BeautyType.BEAUTY)?.displayName == "一键美颜") {
                val displayName = getFocusProperty(BeautyType.BEAUTY)?.displayName.toString()
                val cacheInfo =
                    BeautyCacheModel.CacheInfo(
                        displayName, 0f, true
                    )
                beautys.add(cacheInfo)
            } else {
                for (model in originBeautys) {
                    if (TextUtils.equals(model.beautyInfo.displayName, "无") ||
                        TextUtils.equals(
                            model.beautyInfo.displayName,
                            "一键美颜"
                        )
                    ) {
                        continue
                    }
                    // Zero-valued beauty items are not stored, which matches initDatas ignoring
                    // cached zeros.
                    if ((model.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues)
                            .currentDisplayValue != 0f
                    ) {
                        // Focus is compared with ==, meaning BeautyInfo equality, against the
                        // currently focused beauty item.
                        if (model.beautyInfo == getFocusProperty(BeautyType.BEAUTY)) {
                            beautys.add(
                                BeautyCacheModel.CacheInfo(
                                    model.beautyInfo
                                        .displayName,
                                    (model.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue,
                                    true
                                )
                            )
                        } else {
                            beautys.add(
                                BeautyCacheModel.CacheInfo(
                                    model.beautyInfo
                                        .displayName, (model.beautyInfo
                                        .property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue, false
                                )
                            )
                        }
                    }
                }
            }
        }

        // Every filter except "原图" is stored, including zero values. If "原图" is focused, no stored
        // entry carries isFocused, so the next restore sets no LUT focus and getAllSettingData
        // adds no filter.
        if (originLuts != null) {
            for (model in originLuts) {
                if (TextUtils.equals(model.beautyInfo.displayName, "原图")) continue
                if (model.beautyInfo == getFocusProperty(BeautyType.LUT)) {
                    luts.add(
                        BeautyCacheModel.CacheInfo(
                            model.beautyInfo
                                .displayName,
                            (model.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue, true
                        )
                    )
                } else {
                    luts.add(
                        BeautyCacheModel.CacheInfo(
                            model.beautyInfo
                                .displayName,
                            (model.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue, false
                        )
                    )
                }
            }
        }

        if (originColors != null) {
            for (model in originColors) {
                // Color items follow the beauty rule: "无" and zero values are skipped, and the
                // focused one is flagged.
                if (TextUtils.equals(model.beautyInfo.displayName, "无")) continue
                if ((model.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues)
                        .currentDisplayValue != 0f
                ) {
                    if (model.beautyInfo == getFocusProperty(BeautyType.COLOR)) {
                        colors.add(
                            BeautyCacheModel.CacheInfo(
                                model.beautyInfo
                                    .displayName,
                                (model.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue, true
                            )
                        )
                    } else {
                        colors.add(
                            BeautyCacheModel.CacheInfo(
                                model.beautyInfo
                                    .displayName, (model.beautyInfo
                                    .property.effValue as XmagicProperty.XmagicPropertyValues).currentDisplayValue, false
                            )
                        )
                    }
                }
            }
        }

        cacheModel.beautyCache = beautys
        cacheModel.lutCache = luts
        cacheModel.colorCache = colors
        // This is the model that initDatas reads back under the same key.
        PPCache.setModel(CACHE_KEY, cacheModel)
    }

    
    fun getProperties(): MutableList<BeautyModel>? {
        // Returns the list for sCheckedCategory, or null when that category has no list or is
        // null.
        return sDefProperties[sCheckedCategory]
    }

    
    /**
     * Null until initDatas has stored a list for the given type.
     */
    fun getProperties(beautyType: BeautyType?): MutableList<BeautyModel>? {
        return sDefProperties[beautyType]
    }

    
    fun getFocusProperty(): BeautyInfo<*>? {
        // Returns the focus for sCheckedCategory, or null if none has been set.
        return sCategoryFocusProperty[sCheckedCategory]
    }

    
    fun getFocusProperty(beautyType: BeautyType?): BeautyInfo<*>? {
        return sCategoryFocusProperty[beautyType]
    }

    @JvmStatic
    fun getAllSettingData(): ArrayList<XmagicProperty<*>> {
        // Combines the three categories into one list of properties to apply, in the order beauty,
        // filter, color.
        val unroundedProeprties: ArrayList<XmagicProperty<*>> = ArrayList()
        val originBeautys = getProperties(BeautyType.BEAUTY)
        val originLuts = getProperties(BeautyType.LUT)
        val originColors = getProperties(BeautyType.COLOR)

        // "无" and "一键美颜" are skipped, and only beauty items with a non-zero value are included.
        if (originBeautys != null) {
            for (model in originBeautys) {
                if (TextUtils.equals(model.beautyInfo.displayName, "无") ||
                    TextUtils.equals(
                        model.beautyInfo.displayName,
                        "一键美颜"
                    )
                ) {
                    continue
                }
                if ((model.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues)
                        .currentDisplayValue != 0f
                ) {
                    unroundedProeprties.add(model.beautyInfo.property)
                }
            }
        }

        if (originLuts != null) {
            for (model in originLuts) {
                // At most one filter is added: the focused one. The loop stops when it finds it,
                // and adds nothing if the focus is "原图" or if there is no focus.
                if (model.beautyInfo == getFocusProperty(BeautyType.LUT)) {
                    if (TextUtils.equals(model.beautyInfo.displayName, "原图")) break
                    unroundedProeprties.add(model.beautyInfo.property)
                    break
                }
            }
        }

        // Color items with value 0 are left out. Under the defaults only "清晰度", at 80, is added.
        if (originColors != null) {
            for (model in originColors) {
                if (TextUtils.equals(model.beautyInfo.displayName, "无")) continue
                if ((model.beautyInfo.property.effValue as XmagicProperty.XmagicPropertyValues)
                        .currentDisplayValue != 0f
                ) {
                    unroundedProeprties.add(model.beautyInfo.property)
                }
            }
        }
        return unroundedProeprties
    }
}
