/*
 * Keeps one process-wide keyword list and config bean; the getters return the live objects, so
 * every caller shares and can mutate the same state.
 */
package com.galvito.pilaipiwang.tencent.customer

import com.galvito.pilaipiwang.model.customer.BlackListConfigBean
import com.galvito.pilaipiwang.model.user.WeChatKeyWord
import kotlin.jvm.JvmStatic

object BalckListUtils {
    var mList = arrayListOf<WeChatKeyWord>()
    var mBlackListConfigBean = BlackListConfigBean()

    @JvmStatic
    fun setBalckListName(list: ArrayList<String>) {
        // Clearing first makes each call a full replacement, so an empty input list leaves no
        // keywords.
        mList.clear()
        for (str in list) {
            mList.add(WeChatKeyWord().apply {
                this.keyword = str;
            });
        }
    }

    @JvmStatic
    fun getBalckListName(): ArrayList<WeChatKeyWord> {
        return mList
    }

    @JvmStatic
    fun setBlackListConfigBean(blackListConfigBean: BlackListConfigBean) {
        this.mBlackListConfigBean = blackListConfigBean
    }

    @JvmStatic
    fun getBlackListConfigBean(): BlackListConfigBean {
        return mBlackListConfigBean
    }

}
