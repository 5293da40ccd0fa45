/*
 * A TextWatcher that keeps an EditText's text matching a numeric pattern chosen by Type or by
 * digit counts. It trims a leading zero, turns a lone dot into "0.", and otherwise deletes the
 * last character when the text fails the pattern. It then passes the result, stripped of trailing
 * fractional zeros, to the open onTextChanged(String) hook. Its own edits change the Editable, so
 * the watcher fires again on them.
 */
package com.sydato.app.lib.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import java.util.regex.Pattern

/***
 * 小数点输入过滤工具类
 * [decimalLength] 保留小数点的长度
 */
open class DecimalInputTextWatcher(decimalInputEt: EditText, decimalLength: Int = 0, type: Type = Type.Decimal) : TextWatcher {

    private var mDecimalInputEt: EditText = decimalInputEt
    private var mPattern: Pattern? = null
    private var mDecimalLength: Int = decimalLength

    enum class Type {
        Integer, //整数
        Decimal, //浮点数
        Negative //负数,浮点
    }

    init {
        mPattern = when(type) {
            Type.Decimal -> {
                // With decimalLength 2, "12.34" matches but "12.345" does not, so its last
                // character is removed.
                Pattern.compile("^[0-9]+(\\.[0-9]{0,$decimalLength})?$");
            }
            Type.Integer -> {
                // Digits only: no dot and no fraction, whatever decimalLength is.
                Pattern.compile("^[0-9]*$")
            }
            Type.Negative -> {
                Pattern.compile("-?[0-9]*\\.?[0-9]{0,$decimalLength}");
            }
        }
    }

    constructor(
        decimalInputEt: EditText, integers: Int, decimals: Int
    ) : this(decimalInputEt, decimals) {
        // The pattern chosen in init is replaced. With integers 3 and decimals 2, "123.45" passes
        // but "1234" loses its final digit.
        mPattern = Pattern.compile("^[0-9]{0,$integers}+(\\.[0-9]{0,$decimals})?$");
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val text = mDecimalInputEt.getText();
        val strNew = s.toString();
        // "05" becomes "5", while "0." is kept so a fraction can follow.
        if (s.length > 1 && s[0] == '0' && s[1] != '.') {
            text.delete(0, 1)
        } else if (s.length > 2 && s[0] == '-' && s[1] == '0' && s[2] != '.') {
            text.delete(1, 2)
        } else if (strNew == ".") {
            text.insert(0, "0")
        } else {
            if (mPattern != null) {
                // Only the final character is removed, which assumes the rejected character was
                // typed at the end.
                if (!mPattern!!.matcher(strNew).matches() && s.isNotEmpty()) {
                    text.delete(s.length - 1, s.length)
                }
            }
        }

        // With zero decimals, a trailing dot is dropped, so "12." reports "12".
        val result = if (mDecimalLength == 0 && s.length > 1 && s[s.length - 1] == '.') {
            text.delete(s.length - 1, s.length).toString()
        } else {
            s.toString()
        }

        onTextChanged(removeRedundant0(result))
    }

    /***
     * 去除多余0
     */
    private fun removeRedundant0(str: String): String {
        var result = str
        // The trimming runs only when a dot follows at least one character: "1.500" gives "1.5",
        // and "2.0" gives "2." and then "2".
        if (str.indexOf(".") > 0) {
            //去掉多余的0
            result = str.replace("0+?$".toRegex(), "");
            //如最后一位是.则去掉
            result = result.replace("[.]$".toRegex(), "");
        }
        return result
    }

    open fun onTextChanged(s: String) {}
}
