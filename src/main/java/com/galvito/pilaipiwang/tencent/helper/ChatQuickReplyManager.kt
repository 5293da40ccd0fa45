/*
 * Keeps an in-memory cache of quick-reply lists per store, split by category, plus a list of reply
 * categories per store, behind one lazily created shared instance. The default-list methods pass a
 * fixed category key to the category methods, so default and category lists share one nested map.
 * Writes only fill empty slots: once a store/category pair or a store's category list is set,
 * later cache calls leave it unchanged. A null list is stored as an empty list, so a later get
 * tells "cached but empty" (empty list) apart from "never cached" (null).
 */
package com.galvito.pilaipiwang.tencent.helper

import com.galvito.pilaipiwang.model.chat.QuickReplyModel
import com.galvito.pilaipiwang.model.chat.QuickReplyTypeModel

/**
 * 1. 管理快捷回复列表缓存数据
 *
 */
class ChatQuickReplyManager private constructor() {

    companion object {
        private const val KEY_DEFAULT_CATE_ID = "default_cate_id"

        @Volatile
        private var me: ChatQuickReplyManager? = null

        @JvmStatic
        fun getInstance(): ChatQuickReplyManager {
            // Double-checked locking: the unlocked read skips the lock once the instance exists,
            // and the second check inside the lock stops two threads from each creating one.
            me ?: synchronized(ChatQuickReplyManager::class.java) {
                me ?: ChatQuickReplyManager().also { me = it }
            }

            return me!!
        }
    }

    /**
     * Outer key is the store id, inner key is the category id (or the default key), value is that
     * category's reply list.
     */
    private val mQuickReplyListCache = HashMap<String, HashMap<String, List<QuickReplyModel>>>(4)
    private val mQuickReplyTypeCache = HashMap<String, List<QuickReplyTypeModel>>(4)

    /**
     * 获取指定商户的默认快捷回复数据列表
     *
     * @param storeId 商户ID
     * @return 默认的快捷回复数据列表
     */
    fun getQuickReplyListData(storeId: String) =
        getQuickReplyListDataByCate(storeId, KEY_DEFAULT_CATE_ID)

    /**
     * 缓存指定商户的默认快捷回复数据列表
     */
    fun cacheQuickReplyListData(storeId: String, list: List<QuickReplyModel>?) {
        cacheQuickReplyListDataByCate(storeId, KEY_DEFAULT_CATE_ID, list)
    }

    fun getQuickReplyListDataByCate(storeId: String, cateId: String): List<QuickReplyModel>? {
        return if (!mQuickReplyListCache.containsKey(storeId)) {
            null
        } else {
            mQuickReplyListCache[storeId]?.get(cateId)
        }
    }

    fun cacheQuickReplyListDataByCate(
        storeId: String,
        cateId: String,
        list: List<QuickReplyModel>?
    ) {
        val map = if (!mQuickReplyListCache.containsKey(storeId)) {
            HashMap()
        } else {
            mQuickReplyListCache[storeId]!!
        }
        // An existing entry is never replaced, even by a new non-null list, so fresh data for an
        // already cached category is dropped.
        if (!map.containsKey(cateId)) {
            map[cateId] = list ?: emptyList()
            mQuickReplyListCache[storeId] = map
        }
    }

    fun getQuickReplyCateList(storeId: String): List<QuickReplyTypeModel>? {
        return if (mQuickReplyTypeCache.containsKey(storeId)) {
            mQuickReplyTypeCache[storeId]
        } else {
            null
        }
    }

    fun cacheQuickReplyCateList(storeId: String, cateList: List<QuickReplyTypeModel>?) {
        // Like the list cache, the first value stored for a store is kept and later calls are
        // ignored.
        if (!mQuickReplyTypeCache.containsKey(storeId)) {
            mQuickReplyTypeCache[storeId] = cateList ?: emptyList()
        }
    }

}
