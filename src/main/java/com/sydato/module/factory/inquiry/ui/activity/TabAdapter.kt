/*
 * Pages a fixed list of MyInquiryFragment through a FragmentPagerAdapter and returns each page
 * title as a SpannableString in the sans-serif font family.
 */
package com.sydato.module.factory.inquiry.ui.activity

import android.text.Spannable
import android.text.SpannableString
import android.text.style.TypefaceSpan
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.sydato.module.factory.inquiry.ui.fragment.MyInquiryFragment

/**
 * fragments and titles are read at the same position, so titles needs at least as many entries as
 * fragments, or getPageTitle throws.
 */
class TabAdapter(fm: FragmentManager, val fragments: List<MyInquiryFragment>, val titles: ArrayList<String>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getPageTitle(position: Int): CharSequence {
        val title = titles[position]
        val spannableString = SpannableString(title)
        val span = TypefaceSpan("sans-serif")
        // With INCLUSIVE_EXCLUSIVE, text later inserted at the start takes the font, but text
        // appended at the end does not.
        spannableString.setSpan(span, 0, title.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
