package com.sydato.app.lib.utils

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.sydato.app.lib.request.utils.StringUtils
import java.io.File
import java.io.FileInputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.util.regex.Pattern

object StringUtil {

    @JvmStatic
    fun isEmpty(str: CharSequence?): Boolean = str == null || str.isEmpty()

    /**
     * Each "[...]" part of text is shown without its brackets in the next colour of color (the
     * last colour repeats): formatColor("pay [12] yuan", intArrayOf(red)) shows "12" in red.
     */
    @JvmStatic
    fun formatColor(text: String?, color: IntArray): Spanned {
        val builder = SpannableStringBuilder()
        if (text == null) return builder
        val text = text.replace("<br>", "\n") // the line break the callers write
        var index = 0
        var pos = 0
        while (pos < text.length) {
            val open = text.indexOf('[', pos)
            val close = if (open < 0) -1 else text.indexOf(']', open)
            if (open < 0 || close < 0) {
                builder.append(text.substring(pos))
                break
            }
            builder.append(text, pos, open)
            val start = builder.length
            builder.append(text, open + 1, close)
            if (color.isNotEmpty()) {
                builder.setSpan(ForegroundColorSpan(color[minOf(index, color.size - 1)]), start, builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            index++
            pos = close + 1
        }
        return builder
    }

    @JvmStatic
    fun formatColor(text: String?, color: String): Spanned = formatColor(text, intArrayOf(Color.parseColor(color)))

    /** The same with one colour string ("#RRGGBB") per bracketed part. */
    @JvmStatic
    fun formatColor(text: String?, colors: Array<String>): Spanned = formatColor(text, IntArray(colors.size) { Color.parseColor(colors[it]) })

    /**
     * Bracketed parts in first, the rest of the text in other.
     */
    @JvmStatic
    fun formatColor(text: String?, first: Int, other: Int): Spanned {
        val spanned = SpannableStringBuilder(formatColor(text, intArrayOf(first)))
        var pos = 0
        val spans = spanned.getSpans(0, spanned.length, ForegroundColorSpan::class.java)
            .sortedBy { spanned.getSpanStart(it) }
        for (span in spans) {
            val start = spanned.getSpanStart(span)
            if (start > pos) spanned.setSpan(ForegroundColorSpan(other), pos, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            pos = spanned.getSpanEnd(span)
        }
        if (pos < spanned.length) spanned.setSpan(ForegroundColorSpan(other), pos, spanned.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spanned
    }

    @JvmStatic
    fun md5(str: String): String = StringUtils.md5(str)

    @JvmStatic
    fun md5Lcase(str: String): String = StringUtils.md5Lcase(str)

    /**
     * Lower-case hex MD5 of a file's bytes, "" when it cannot be read.
     */
    @JvmStatic
    @Throws(java.io.FileNotFoundException::class)
    fun getMd5ByFile(file: File?): String {
        if (file == null || !file.isFile) return ""
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    digest.update(buffer, 0, read)
                }
            }
            StringUtils.toHexString(digest.digest()).lowercase()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Milliseconds as "HH:mm:ss" (hours not wrapped), e.g. 3723000 gives "01:02:03".
     */
    @JvmStatic
    fun formatLongToTimeStr(ms: Long): String {
        val seconds = maxOf(ms, 0L) / 1000
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    /**
     * price at discount percent (95 = 95%), two decimals rounded half up.
     */
    @JvmStatic
    fun discountedPrice(price: String?, discount: Int): String {
        val value = price?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        return value.multiply(BigDecimal(discount)).divide(BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString()
    }

    /**
     * A discount percent as tenths, e.g. 95 gives "9.5" and 80 gives "8".
     */
    @JvmStatic
    fun formatDiscount(discount: Int): String =
        BigDecimal(discount).divide(BigDecimal(10)).stripTrailingZeros().toPlainString()

    /**
     * Emoji (characters outside the Basic Multilingual Plane, and the symbol block) replaced by
     * replace.
     */
    @JvmStatic
    fun emojsToString(text: String?, replace: String): String {
        if (text == null) return ""
        return text.replace(Regex("[\\x{10000}-\\x{10FFFF}]|[\\u2600-\\u27BF]"), replace)
    }

    /**
     * True for a password too simple to accept: one repeated character, or digits that each rise or
     * each fall by one (123456, 654321).
     */
    @JvmStatic
    fun hasNoCorrectPassword(password: String?): Boolean {
        if (password.isNullOrEmpty()) return true
        if (password.all { it == password[0] }) return true
        if (password.length > 1 && password.all { it.isDigit() }) {
            val rising = (1 until password.length).all { password[it] - password[it - 1] == 1 }
            val falling = (1 until password.length).all { password[it - 1] - password[it] == 1 }
            if (rising || falling) return true
        }
        return false
    }

    /**
     * Counts of 10000 and more as "1.2万"; smaller ones unchanged.
     */
    @JvmStatic
    fun formatBigNum(num: String?): String {
        val value = num?.toBigDecimalOrNull() ?: return num ?: ""
        if (value < BigDecimal(10000)) return num
        return value.divide(BigDecimal(10000), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "万"
    }

    @JvmStatic
    fun calculateProfit(value: Double): String = String.format("%.2f", value)

    @JvmStatic
    fun join(list: Collection<*>?, separator: String): String = list?.joinToString(separator) ?: ""

    /**
     * The first http(s) address in text, "" when there is none.
     */
    @JvmStatic
    fun getUrlString(text: String?): String {
        if (text == null) return ""
        val matcher = Pattern.compile("https?://[\\w\\-.~:/?#@!$&'()*+,;=%]+").matcher(text)
        return if (matcher.find()) matcher.group() else ""
    }

    @JvmStatic
    fun isDouble(text: String?): Boolean = text?.trim()?.toDoubleOrNull() != null

    /**
     * An 11-digit phone number with its middle four digits hidden: 138****5678.
     */
    @JvmStatic
    fun getHintPhoneNum(phone: String?): String {
        if (phone == null || phone.length != 11) return phone ?: ""
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }
}
