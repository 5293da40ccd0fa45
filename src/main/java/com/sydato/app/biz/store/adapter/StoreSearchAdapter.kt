/*
 * Renders each search label with the current keyword shown before it in quotes. The keyword is
 * held in the adapter and used when rows are bound. setKeyword only stores it, so callers must
 * reload or refresh the rows for the new keyword to appear.
 */
package com.sydato.app.biz.store.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.sydato.app.biz.store.R
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class StoreSearchAdapter : PPBaseAdapter<String>(R.layout.biz_store_item_store_search) {

    private var keyword = ""

    override fun convert(helper: PPBaseViewHolder?, item: String?) {
        val tvSearchName: TextView = helper!!.getView(R.id.tv_search_name)
        // Keyword "ab" with label X gives “ab”X, and the span below runs over indices 0 to 4.
        val highlightString = SpannableStringBuilder("“".plus(keyword).plus("”").plus(item))
        // colour the quoted keyword, including both quote marks
        highlightString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_333333)), 0, keyword.length + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvSearchName.text = highlightString

    }

    fun setKeyword(keyword: String) {
        // An unchanged keyword returns early, and a new one is stored without refreshing any rows.
        if (this.keyword == keyword) return
        this.keyword = keyword
    }

}
