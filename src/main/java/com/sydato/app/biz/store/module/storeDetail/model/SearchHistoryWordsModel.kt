/*
 * Holds an optional map from a string key to a list of words.
 */
package com.sydato.app.biz.store.module.storeDetail.model

import java.util.ArrayList
import java.util.HashMap

class SearchHistoryWordsModel {
    @JvmField var historyWordsMap: HashMap<String, ArrayList<String>>? = null

    fun setHistoryWordsMap(historyWordsMap: HashMap<String, ArrayList<String>>?) {
        this.historyWordsMap = historyWordsMap
    }

    fun getHistoryWordsMap(): HashMap<String, ArrayList<String>>? {
        return historyWordsMap
    }
}
