/*
 * Colours every case-insensitive match of a keyword inside a text. The keyword can be matched
 * whole or, when cut, as separate single characters. Characters other than letters and digits are
 * escaped before each term is compiled as a regex.
 */
package com.sydato.app.lib.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import java.util.regex.Pattern

object TextViewUtil {

    @JvmStatic
    fun stringToHighLight(
        text: String,
        keyWord: String,
        isCut: Boolean = false
    ): SpannableStringBuilder {
        val spannedString = SpannableStringBuilder(text)
        // Any exception, such as a term that still fails to compile, is swallowed. The text is
        // then returned with whatever spans were already set.
        try {
            var str: MutableList<String> = mutableListOf()
            if (isCut) {   //是否分开搜索 例如 "鞋子" "鞋","子"
                val length: Int = keyWord.length
                // Splitting works per UTF-16 char, so "鞋子" yields "鞋" and "子", each highlighted
                // wherever it occurs, not only side by side.
                for (i in 0 until length) {
                    val temp: String = keyWord.substring(i, i + 1)
                    str.add(temp)
                }
            } else {
                str = arrayListOf(keyWord)
            }
            val size: Int = str.size
            for (j in 0 until size) {
                var temp = ""
                // Characters other than letters and digits are escaped before the term is compiled as a regex.
                if (str[j].any { !Character.isLetterOrDigit(it) && !Character.isSurrogate(it) }) { //判断包换特殊字符的增加 \ 作为转义
                    val charArray: CharArray = str[j].toCharArray()
                    for (charTemp in charArray) {
                        if (!Character.isLetterOrDigit(charTemp) && !Character.isSurrogate(charTemp)) { //转义
                            temp += "\\"
                            temp += charTemp
                        } else {
                            temp += charTemp
                        }
                    }
                    str[j] = temp
                }
                val pattern = Pattern.compile("(?i)" + str[j]) //忽略大小写
                val matcher = pattern.matcher(text)
                // Each match gets its own span with a freshly parsed colour. Overlapping matches
                // from separate terms simply stack spans on the same range.
                while (matcher.find()) {
                    spannedString.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF682F")),
                        matcher.start(),
                        matcher.end(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        } catch (e: Exception) {
        }
        return spannedString
    }
}
